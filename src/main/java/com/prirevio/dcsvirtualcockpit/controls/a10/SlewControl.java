/*
 * Builds the Slew hat control by passing HatControlBase four pairs of Readings and a label, so all
 * behaviour comes from the base class; the constructor itself only adds an instancing analytics
 * event outside config mode.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;

@ControlName(value = "Slew")
public class SlewControl extends HatControlBase {
    public SlewControl(final Rect bounds, final CockpitState data, final boolean configMode) {
        // The four pairs differ only in the first Reading's second number (88, 90, 89, 91); every
        // pair's second Reading is the same (17, 235, 1f).
        super(bounds,
              data,
              configMode,
              new Reading(17, 88, 1f),   new Reading(17, 235, 1f),
              new Reading(17, 90, 1f),  new Reading(17, 235, 1f),
              new Reading(17, 89, 1f), new Reading(17, 235, 1f),
              new Reading(17, 91, 1f),  new Reading(17, 235, 1f),
              "Slew");
        // Analytics is logged only outside config mode (the layout editor).
        if(!configMode)
            DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" +
                                                                        this.getClass()
                                                                            .getSimpleName(),
                                                                 null);
    }
}
