/*
 * Left MFCD: MFCDControl with side LEFT, so it sends on device 2, shows FLAGS mode and sets its
 * dial from state.scaleSettings.left; it logs its instantiation outside config mode.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;

@ControlName("Left MFCD")
public class LeftMFCDControl extends MFCDControl
{
    public LeftMFCDControl(final Rect bounds, final CockpitState state, boolean configMode)
    {
        super(bounds, state, MFCDSide.LEFT, configMode);

        if(!configMode)
            DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" + this.getClass().getSimpleName(), null);
    }
}
