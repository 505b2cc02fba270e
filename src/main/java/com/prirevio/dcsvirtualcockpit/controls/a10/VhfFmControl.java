package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;

@ControlName( value = "VHF - FM" )
public class VhfFmControl extends VhfBaseControl
{
    /**
     * FM variant: passes isPrimary false, so it uses deviceId 56, secondaryClock and dark dial
     * images.
     */
    public VhfFmControl ( Rect bounds, CockpitState model, boolean configMode )
    {
        super( bounds, model, configMode, false );
    }
}
