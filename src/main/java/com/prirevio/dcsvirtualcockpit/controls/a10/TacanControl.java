/*
 * Lays out a panel image with a five-stop tuner, two CommandDials, a FluidDial knob, four
 * one-character text labels and a TacanXYButton, all built once in the constructor. The labels and
 * tuner mirror data.frequencyInfo: updateLabels copies them in at the end of construction and
 * again on each type 11 message frame. The XY button reads the same label on every draw.
 * Connection changes do nothing.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.network.NetworkListener;
import com.prirevio.dcsvirtualcockpit.network.MessageFrame;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.CommandDial;
import com.prirevio.dcsvirtualcockpit.controls.base.FluidDial;
import com.prirevio.dcsvirtualcockpit.controls.base.IndexedCommand;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;
import com.prirevio.dcsvirtualcockpit.controls.base.SteppedDial;

@ControlName(value = "TACAN")
public class TacanControl extends DrawableControl implements NetworkListener {
    private final FluidDial modeKnob;
    private final SteppedDial tuner;
    private final CockpitState data;
    /**
     * Fixed at four, one per character of frequencyInfo.label from left to right; updateLabels
     * loops over exactly these four.
     */
    private final TextDrawable[] labels = new TextDrawable[4];

    public TacanControl(final Rect bounds, final CockpitState data, final boolean configMode) {
        super(bounds, configMode);
        this.data = data;

        if(!configMode)
            DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" +
                                                                       this.getClass()
                                                                           .getSimpleName(),
                                                                 null);

        loadImage(R.drawable.tacanpanel, 842, 360);

        // Placed by a Point and an int rather than a Rect; its five stops step by 45 modulo 360
        // from 270 to 90, sending 0 to 0.4 in steps of 0.1 on 3006.
        tuner = new SteppedDial(
                new Point(574, 225),
                57,
                new IndexedCommand[]{new IndexedCommand(270, new Reading(74, 3006, 0f)),
                                     new IndexedCommand(315, new Reading(74, 3006, 0.1f)),
                                     new IndexedCommand(0, new Reading(74, 3006, 0.2f)),
                                     new IndexedCommand(45, new Reading(74, 3006, 0.3f)),
                                     new IndexedCommand(90, new Reading(74, 3006, 0.4f)),},
                R.drawable.diala);

        this.addDrawable(tuner);

        // Each CommandDial holds two Readings on one number, +0.1 and -0.1; this one uses 3001 and
        // the one at x 395 uses 3002.
        this.addDrawable(new CommandDial(new Point(130, 258),
                                         40,
                                         new Reading(74, 3001, 0.1f),
                                         new Reading(74, 3001, -0.1f),
                                         R.drawable.dialblackworn));

        this.addDrawable(new CommandDial(new Point(395, 258),
                                         40,
                                         new Reading(74, 3002, 0.1f),
                                         new Reading(74, 3002, -0.1f),
                                         R.drawable.dialblackworn));

        // The FluidDial takes 74 and 3005 directly instead of a Reading, the same pair of leading
        // arguments that the panel's Readings use.
        modeKnob = new FluidDial(new Point(485, 84),
                                 20,
                                 74,
                                 3005,
                                 R.drawable.blankdarkgraydial);
        this.addDrawable(modeKnob);

        // One Paint serves all four labels; each TextDrawable records 60 as its base size and
        // resets the size on every draw, so the labels render alike.
        final Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTextSize(60f);
        paint.setTextAlign(Paint.Align.CENTER);

        // TextDrawable.draw reads only left and top, so right and bottom here do not affect
        // drawing; with Align.CENTER each character is centred on its left value, 174, 225, 277 or
        // 329.
        labels[0] = new TextDrawable(new Rect(174, 86, 155, 174), "-", paint);
        labels[1] = new TextDrawable(new Rect(225, 86, 225, 174), "-", paint);
        labels[2] = new TextDrawable(new Rect(277, 86, 277, 174), "-", paint);
        labels[3] = new TextDrawable(new Rect(329, 86, 329, 174), "-", paint);
        this.addDrawables(labels);

        this.addDrawable(new TacanXYButton(new Rect(200, 220, 320, 298), data));

        data.addListener(this);
        // Runs after addListener and after the labels exist. frequencyInfo.label must have at
        // least 4 characters, or substring throws.
        updateLabels();
    }

    /**
     * Example: a label of "012X" gives the texts "0", "1", "2" and "X"; characters past the fourth
     * are not shown.
     */
    private void updateLabels() { //updates the channel characters and the tuner position
        //one character of the channel text per label
        for(int i = 0; i < 4; i++)
            labels[i].text = data.frequencyInfo.label.substring(i, i + 1);

        // The tuner position comes from frequencyInfo.value, independent of the label text.
        tuner.setPosition(data.frequencyInfo.value);
    }

    @Override
    public final void onStateChanged(final boolean connected) {
    }

    @Override
    public final void onMessage(final MessageFrame frame) {
        if(frame.type == 11)
            updateLabels();
    }
}
