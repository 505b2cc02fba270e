package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;

/**
 * Right MFCD as a placeholder with the live view, without buttons.
 */
@ControlName("Right MFCD - Export Only")
public class RightMFCDExportOnlyControl extends ExportOnlyMFCDControl
{
    public RightMFCDExportOnlyControl(final Rect bounds, final CockpitState state, boolean forExport)
    {
        super(bounds, state, MFCDSide.RIGHT, forExport);

        // Logged only for on-screen instances, never when built for export.
        if(!forExport)
            DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" + this.getClass().getSimpleName(), null);
    }
}
