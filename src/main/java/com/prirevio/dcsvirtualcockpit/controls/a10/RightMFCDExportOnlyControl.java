/*
 * Right export-only MFCD: ExportOnlyMFCDControl with side RIGHT, so the placeholder view uses
 * PANEL mode and the config-mode caption reads "Right MFCD - Export"; outside config mode it logs
 * its instantiation.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;

@ControlName("Right MFCD - Export Only")
public class RightMFCDExportOnlyControl extends ExportOnlyMFCDControl
{
    public RightMFCDExportOnlyControl(final Rect bounds, final CockpitState state, boolean configMode)
    {
        super(bounds, state, MFCDSide.RIGHT, configMode);

        // Logged only outside config mode (the layout editor).
        if(!configMode)
            DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" + this.getClass().getSimpleName(), null);
    }
}
