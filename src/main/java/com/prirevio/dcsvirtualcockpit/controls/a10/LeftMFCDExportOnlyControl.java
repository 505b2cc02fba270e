/*
 * Left export-only MFCD: ExportOnlyMFCDControl with side LEFT, so the placeholder view uses FLAGS
 * mode and the config caption reads "Left MFCD - Export"; it logs its instantiation outside config
 * mode.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;

@ControlName("Left MFCD - Export Only")
public class LeftMFCDExportOnlyControl extends ExportOnlyMFCDControl
{
    public LeftMFCDExportOnlyControl(final Rect bounds, final CockpitState state, boolean configMode)
    {
        super(bounds, state, MFCDSide.LEFT, configMode);

        if(!configMode)
            DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" + this.getClass().getSimpleName(), null);
    }
}
