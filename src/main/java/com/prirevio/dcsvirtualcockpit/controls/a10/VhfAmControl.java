package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;

@ControlName(value = "VHF - AM")
public class VhfAmControl extends VhfBaseControl
{
    /**
     * AM variant: passes isPrimary true, so it uses modelOffset 55 and primaryClock.
     */
    public VhfAmControl ( Rect clipRect, CockpitState model, boolean isPreview )
    {
        super( clipRect, model, isPreview, true );
    }
}
