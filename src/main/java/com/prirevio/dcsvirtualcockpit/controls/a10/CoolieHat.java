/*
 * Maps the four-way Coolie Hat to device 17 by handing HatControlBase one start and one stop
 * reading per direction. Each direction presses with its own command (541 left, 539 up, 542 right,
 * 540 down), and every direction releases with the same command 543 and value 1.0f.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;

@ControlName("Coolie Hat")
public class CoolieHat extends HatControlBase
{
    public CoolieHat(final Rect bounds, final CockpitState state, boolean configMode)
    {
        // The eight readings must follow the parameter order left, up, right, down, each start
        // before its stop; swapping a pair sends another direction's command.
        super(bounds, state, configMode,
                new Reading(17,
                        541,
                        1.0f),
                new Reading(17,
                        543,
                        1.0f),
                new Reading(17,
                        539,
                        1.0f),
                new Reading(17,
                        543,
                        1.0f),
                new Reading(17,
                        542,
                        1.0f),
                new Reading(17,
                        543,
                        1.0f),
                new Reading(17,
                        540,
                        1.0f),
                new Reading(17,
                        543,
                        1.0f),
                "Coolie Hat");

        // Logged only outside config mode (the layout editor).
        if(!configMode)
            DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" + this.getClass().getSimpleName(), null);
    }
}
