/*
 * Builds one MFCD bezel: a state-driven image view in the middle, twenty push buttons in four rows
 * of five around it, and a three-step dial. The side chooses the device number (2 or 3), the view
 * mode, and which scaleSettings value positions the dial. All parts are collected in a list and
 * added in one batch. The dial is set from state at construction and again on each frame of type
 * 11, after the control registers as a listener.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.network.MessageFrame;
import com.prirevio.dcsvirtualcockpit.network.NetworkListener;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlPart;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.controls.base.ImageStateDrawable;
import com.prirevio.dcsvirtualcockpit.controls.base.IndexedCommand;
import com.prirevio.dcsvirtualcockpit.controls.base.PushButton;
import com.prirevio.dcsvirtualcockpit.controls.base.SteppedDial;
import com.prirevio.dcsvirtualcockpit.controls.base.ViewMode;

import java.util.ArrayList;
import java.util.List;

public class MFCDControl extends DrawableControl implements NetworkListener
{
    /**
     * Kept after construction because updateDial uses it to choose between the left and right
     * scale values.
     */
    private final MFCDSide side;
    /**
     * Held as a field so updateDial can reposition it when a type-11 frame arrives.
     */
    private final SteppedDial dial;
    private final CockpitState state;

    public MFCDControl(final Rect bounds, final CockpitState state, final MFCDSide side, boolean configMode)
    {
        super(bounds, configMode);

        this.state = state;
        this.side = side;

        // LEFT gives device 2 and RIGHT gives device 3; every button and the dial use this number,
        // so both sides share the same command numbers.
        int device = side == MFCDSide.LEFT ? 2 : 3;

        // This local list shadows the inherited drawables field; its parts reach the control only
        // through addDrawables below.
        List<ControlPart> drawables = new ArrayList<>();

        loadImage(R.drawable.mfcd, 1456, 1456);

        // The view spans 972 x 973 pixels in the middle of the 1456 x 1456 bezel.
        drawables.add(new ImageStateDrawable(new Rect(234, 250, 1206, 1223), side == MFCDSide.LEFT ? ViewMode.FLAGS : ViewMode.PANEL, state));

        //line 1
        drawables.add(new PushButton(new Rect(326, 44, 487, 206),
                new Reading(device, 3001, new float[] {1.0f, 0.0f}),
                null));
        // Adjacent button rectangles overlap by a few pixels: the first ends at x 487 and this one
        // starts at 485.
        drawables.add(new PushButton(new Rect(485, 44, 645, 206),
                new Reading(device, 3002, new float[] {1.0f, 0.0f}),
                null));
        drawables.add(new PushButton(new Rect(642, 44, 802, 206),
                new Reading(device, 3003, new float[] {1.0f, 0.0f}),
                null));
        drawables.add(new PushButton(new Rect(801, 44, 962, 206),
                new Reading(device, 3004, new float[] {1.0f, 0.0f}),
                null));
        drawables.add(new PushButton(new Rect(957, 44, 1118, 206),
                new Reading(device, 3005, new float[] {1.0f, 0.0f}),
                null));

        //line 2
        drawables.add(new PushButton(new Rect(1276, 308, 1437, 470),
                new Reading(device, 3006, new float[] {1.0f, 0.0f}),
                null));
        // The right column numbers 3006 to 3010 from top to bottom, continuing on from the top
        // row.
        drawables.add(new PushButton(new Rect(1276, 467, 1437, 628),
                new Reading(device, 3007, new float[] {1.0f, 0.0f}),
                null));
        drawables.add(new PushButton(new Rect(1276, 623, 1437, 785),
                new Reading(device, 3008, new float[] {1.0f, 0.0f}),
                null));
        drawables.add(new PushButton(new Rect(1276, 783, 1437, 944),
                new Reading(device, 3009, new float[] {1.0f, 0.0f}),
                null));
        drawables.add(new PushButton(new Rect(1276, 938, 1437, 1100),
                new Reading(device, 3010, new float[] {1.0f, 0.0f}),
                null));

        //line 3
        drawables.add(new PushButton(new Rect(326, 1271, 487, 1433),
                new Reading(device, 3015, new float[] {1.0f, 0.0f}),
                null));
        // The bottom row counts down from 3015 at the left to 3011 at the right, so the numbering
        // runs clockwise around the bezel.
        drawables.add(new PushButton(new Rect(485, 1271, 645, 1433),
                new Reading(device, 3014, new float[] {1.0f, 0.0f}),
                null));
        drawables.add(new PushButton(new Rect(642, 1271, 802, 1433),
                new Reading(device, 3013, new float[] {1.0f, 0.0f}),
                null));
        drawables.add(new PushButton(new Rect(801, 1271, 962, 1433),
                new Reading(device, 3012, new float[] {1.0f, 0.0f}),
                null));
        drawables.add(new PushButton(new Rect(957, 1271, 1118, 1433),
                new Reading(device, 3011, new float[] {1.0f, 0.0f}),
                null));

        //line 4
        drawables.add(new PushButton(new Rect(16, 308, 178, 470),
                new Reading(device, 3020, new float[] {1.0f, 0.0f}),
                null));
        // The left column runs 3020 at the top down to 3016 at the bottom, completing the
        // clockwise order that starts at 3001 in the top-left corner.
        drawables.add(new PushButton(new Rect(16, 467, 178, 628),
                new Reading(device, 3019, new float[] {1.0f, 0.0f}),
                null));
        drawables.add(new PushButton(new Rect(16, 623, 178, 785),
                new Reading(device, 3018, new float[] {1.0f, 0.0f}),
                null));
        drawables.add(new PushButton(new Rect(16, 783, 178, 944),
                new Reading(device, 3017, new float[] {1.0f, 0.0f}),
                null));
        drawables.add(new PushButton(new Rect(16, 938, 178, 1100),
                new Reading(device, 3016, new float[] {1.0f, 0.0f}),
                null));

        //dial
        dial = new SteppedDial(new Rect(130, 1298, 255, 1424),
                new IndexedCommand[] {
                new IndexedCommand(25, new Reading(device, 3036, 0.0f)),
                new IndexedCommand(0, new Reading(device, 3036, 0.1f)),
                new IndexedCommand(335, new Reading(device, 3036, 0.2f)),
               }, R.drawable.mfcddial);

        // The dial is added after the twenty buttons. Its steps are listed with indices 25, 0 and
        // 335 for values 0.0, 0.1 and 0.2.
        drawables.add(dial);

        // The side caption appears only in config mode, over the top-left of the view.
        if(configMode) {
            final Paint textPaint = new Paint();
            textPaint.setColor(Color.LTGRAY);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(20.0f);
            textPaint.setSubpixelText(true);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.LEFT);

            drawables.add(new TextDrawable(new Rect(250, 300, 0, 0),
                    side == MFCDSide.LEFT ? "Left MFCD" : "Right MFCD", textPaint));
        }

        // All collected parts are added in a single call, with the caption last when it is
        // present.
        ControlPart[] parts = new ControlPart[drawables.size()];
        drawables.toArray(parts);
        addDrawables(parts);

        // Runs before the listener is added, so the dial starts at the scale held in the state at
        // construction.
        updateDial();

        this.state.addListener(this);
    }

    private void updateDial()
    {
        // LEFT reads scaleSettings.left and RIGHT reads scaleSettings.right; no other side value
        // is possible.
        dial.setPosition(side == MFCDSide.LEFT ? state.scaleSettings.left : state.scaleSettings.right);
    }

    @Override
    public final void onMessage(final MessageFrame frame) {
        // Only type 11 moves the dial; other frame types are ignored.
        switch (frame.type) {
            case 11:
                updateDial();
                break;
        }
    }

    /**
     * Connection changes leave the dial and buttons as they are.
     */
    @Override
    public final void onStateChanged(boolean connected) {}
}
