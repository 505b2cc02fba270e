/*
 * Drives the LASTE panel with a reset button, two two-position switches and one three-position
 * switch, sending commands on devices 38 and 67. Switch positions are copied from
 * state.levelSettings once in the constructor and again on each frame of type 11. Connection
 * changes leave the panel as it is.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.network.MessageFrame;
import com.prirevio.dcsvirtualcockpit.network.NetworkListener;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.BitmapButton;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.controls.base.MultiStateButton;

@ControlName("LASTE")
public class LasteControl extends DrawableControl implements NetworkListener
{
    /**
     * The three switch fields are kept so that updateSwitches can reposition them after
     * construction.
     */
    private final MultiStateButton leftSwitch;
    private final MultiStateButton middleSwitch;
    private final MultiStateButton rightSwitch;
    private final CockpitState state;

    public LasteControl(final Rect bounds, final CockpitState state, boolean configMode)
    {
        super(bounds, configMode);

        this.state = state;

        if(!configMode)
            DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" + this.getClass().getSimpleName(), null);

        loadImage(R.drawable.lastepanel, 421, 115);

        // The reset, interference and heat readings carry a pair of values, 1.0 then 0.0, while
        // the two laser readings each carry a single value.
        final Reading lasteResetCommand = new Reading(38, 3002, new float[] {1.0f, 0.0f});
        final Reading maintMasterLaserCommand = new Reading(67, 3001, 1.0f);
        final Reading maintMasterLaserOffCommand = new Reading(67, 3001, 0.0f);
        final Reading maintMasterInterfCommand = new Reading(38, 3027, new float[] {1.0f, 0.0f});
        final Reading maintMasterHeatCommand = new Reading(38, 3026, new float[] {1.0f, 0.0f});

        // The reset button has a press reading only; its second reading is null.
        addDrawable(new BitmapButton(new Rect(210, 38, 240, 68), R.drawable.smallblackbutton, lasteResetCommand, null));

        // The two positions send different commands (3027 and 3026 on device 38), in the order of
        // the up and down images.
        leftSwitch = new MultiStateButton(new Rect(20, 30, 50, 80),
                new Reading[] {
                        maintMasterInterfCommand,
                        maintMasterHeatCommand,
                },
                new int[] {
                        R.drawable.redtristateswitchup,
                        R.drawable.redtristateswitchdown
                });

        addDrawable(leftSwitch);

        // Both positions use command 3001 on device 67, with 1.0 for up and 0.0 for down.
        middleSwitch = new MultiStateButton(new Rect(115, 30, 145, 80),
                new Reading[] {
                        maintMasterLaserCommand,
                        maintMasterLaserOffCommand,
                },
                new int[] {
                        R.drawable.redtristateswitchup,
                        R.drawable.redtristateswitchdown
                });

        addDrawable(middleSwitch);

        // Three readings on device 38, command 3001, with values 1, 0 and -1, matched in order to
        // the up, middle and down images.
        rightSwitch = new MultiStateButton(new Rect(280, 30, 310, 80),
                new Reading[] {
                        new Reading(38, 3001, 1.0f),
                        new Reading(38, 3001, 0.0f),
                        new Reading(38, 3001, -1.0f),
                },
                new int[] {
                        R.drawable.tristateswitchup,
                        R.drawable.tristateswitchmiddle,
                        R.drawable.tristateswitchdown
                });

        addDrawable(rightSwitch);

        updateSwitches();

        this.state.addListener(this);
    }

    private void updateSwitches()
    {
        // The left and middle switches take a boolean from the state; the right switch takes mode
        // directly as its state, and its states are listed up, middle, down.
        leftSwitch.setToggled(state.levelSettings.first);
        middleSwitch.setToggled(state.levelSettings.second);
        rightSwitch.setState(state.levelSettings.mode);
    }

    @Override
    public final void onMessage(final MessageFrame frame)
    {
        // Only type 11 refreshes the switches; other frame types are ignored.
        switch (frame.type) {
            case 11:
                updateSwitches();
                break;
        }
    }

    /**
     * Connection changes do not affect this panel.
     */
    @Override
    public final void onStateChanged(boolean connected)
    {
    }
}
