/*
 * Shows a panel image with two two-state switches and two stepped dials, all mirroring the shared
 * CockpitState. The constructor adds each part to the control, seeds the parts from
 * data.offsetSettings, then registers as a listener. After that, every message frame of type 11
 * re-reads offsetSettings into the parts, while connection changes do nothing.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.network.NetworkListener;
import com.prirevio.dcsvirtualcockpit.network.MessageFrame;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.IndexedCommand;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;
import com.prirevio.dcsvirtualcockpit.controls.base.MultiStateButton;
import com.prirevio.dcsvirtualcockpit.controls.base.SteppedDial;

@ControlName(value = "STEER")
public class SteerPanelControl extends DrawableControl implements NetworkListener {
    private final MultiStateButton leftSwitch;
    private final MultiStateButton rightSwitch;
    private final SteppedDial dialA;
    private final SteppedDial dialB;
    /**
     * Shared state read by updateDials; this class never writes to it.
     */
    private final CockpitState data;

    public SteerPanelControl(final Rect bounds, final CockpitState data, final boolean configMode) {
        super(bounds, configMode);

        this.data = data;

        if(!configMode)
            DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" +
                                                                       this.getClass()
                                                                           .getSimpleName(),
                                                                 null);

        loadImage(R.drawable.steerpanel, 370, 180);

        // Readings and images are listed in matching order: value 1 with the up image and value 0
        // with the down image, both on 3005.
        leftSwitch = new MultiStateButton(new Rect(145, 15, 175, 65),
                                          new Reading[]{new Reading(22, 3005, 1f),
                                                        new Reading(22, 3005, 0f),},
                                          new int[]{R.drawable.tristateswitchup,
                                                    R.drawable.tristateswitchdown,});

        this.addDrawable(leftSwitch);

        rightSwitch = new MultiStateButton(new Rect(220, 15, 250, 65),
                                           new Reading[]{new Reading(22, 3006, 1f),
                                                         new Reading(22, 3006, 0f),},
                                           new int[]{R.drawable.tristateswitchup,
                                                     R.drawable.tristateswitchdown,});

        this.addDrawable(rightSwitch);

        // Three stops whose first numbers step by 45 modulo 360 (270, 315, 0) while the sent value
        // rises by 0.1 per stop, from 0 to 0.2 on 3001.
        dialA = new SteppedDial(
                new Rect(77, 87, 131, 141),
                new IndexedCommand[]{
                        new IndexedCommand(270, new Reading(22, 3001, 0)),
                        new IndexedCommand(315, new Reading(22, 3001, 0.1f)),
                        new IndexedCommand(0, new Reading(22, 3001, 0.2f)),},
                R.drawable.diala);

        this.addDrawable(dialA);

        // Same pattern as dialA plus a fourth stop, 45 sending 0.3, on 3004.
        dialB = new SteppedDial(new Rect(265, 87, 319, 141),
                                new IndexedCommand[]{
                                        new IndexedCommand(270, new Reading(22, 3004, 0)),
                                        new IndexedCommand(315, new Reading(22, 3004, 0.1f)),
                                        new IndexedCommand(0, new Reading(22, 3004, 0.2f)),
                                        new IndexedCommand(45, new Reading(22, 3004, 0.3f)),},
                                R.drawable.dialb);

        this.addDrawable(dialB);

        // Seeding before addListener lets the parts show the current state without waiting for the
        // first type 11 frame.
        this.updateDials();

        data.addListener(this);
    }

    /**
     * Maps offsetSettings onto the parts: first and second set the left and right switches, x
     * positions dialA and y positions dialB.
     */
    private void updateDials() {
        leftSwitch.setToggled(data.offsetSettings.first);
        rightSwitch.setToggled(data.offsetSettings.second);
        dialB.setPosition(data.offsetSettings.y);
        dialA.setPosition(data.offsetSettings.x);
    }

    /**
     * Left empty, so the parts keep their last positions while disconnected.
     */
    @Override
    public final void onStateChanged(boolean connected) {
    }

    @Override
    public final void onMessage(MessageFrame frame) {
        // Other frame types are ignored; this class refreshes the parts only on type 11.
        if(frame.type == 11)
            updateDials();
    }
}
