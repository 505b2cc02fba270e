/*
 * Right MFCD: MFCDControl with side RIGHT, so it sends on device 3, shows PANEL mode and sets its
 * dial from state.scaleSettings.right; it logs its instantiation outside config mode.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;

@ControlName("Right MFCD")
public class RightMFCDControl extends MFCDControl
{
    public RightMFCDControl(final Rect bounds, final CockpitState state, boolean configMode)
    {
        super(bounds, state, MFCDSide.RIGHT, configMode);

        if(!configMode)
            DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" + this.getClass().getSimpleName(), null);
    }
}
