package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;

@ControlName(value = "VHF - AM")
public class VhfAmControl extends VhfBaseControl
{
    /**
     * AM variant: passes isPrimary true, so it uses deviceId 55 and primaryClock.
     */
    public VhfAmControl ( Rect bounds, CockpitState model, boolean configMode )
    {
        super( bounds, model, configMode, true );
    }
}
