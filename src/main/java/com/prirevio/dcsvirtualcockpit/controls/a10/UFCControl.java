/*
 * Builds a keypad from one panel image and 29 PushButtons, each sending a press Reading of 1 or -1
 * and then a release Reading of 0 on the same number. The buttons become the control's drawables
 * once in the constructor. The labels stay outside that array and are added per call by
 * getDrawables, so no listener is needed.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.PushButton;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlPart;

import java.util.ArrayList;

/**
 * UFC keypad: pushbuttons on device 8 plus master caution on device 24, with MASTER/CAUTION labels
 * shown only while switches.on.
 */
@ControlName(value = "UFC")
public class UFCControl extends DrawableControl {
    /**
     * Built once in the constructor and handed out only by getDrawables.
     */
    private final ControlPart masterLabel;
    private final ControlPart cautionLabel;
    /**
     * Read only for switches.on, once per getDrawables call.
     */
    private final CockpitState data;

    public UFCControl(final Rect bounds, final CockpitState data, final boolean configMode) {
        super(bounds, configMode);
        this.data = data;

        // The list exists only to build the array passed to addDrawables.
        final ArrayList<ControlPart> buttons = new ArrayList<>();

        if(!configMode)
            DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" +
                                                                       this.getClass()
                                                                           .getSimpleName(),
                                                                 null);

        loadImage(R.drawable.ufc, 2104, 440);

        //pushable buttons
        buttons.add(new PushButton(new Rect(197, 13, 303, 119),
                                   new Reading(8, 3001, 1f),
                                   new Reading(8, 3001, 0f)));
        // The first 18 keys form three rows of six with tops 13, 157 and 299 and lefts 197, 342,
        // 493, 640, 789 and 939; the numbers do not follow the layout, for example the top row
        // sends 3001, 3002, 3003, 3012, 3013 and 3016.
        buttons.add(new PushButton(new Rect(342, 13, 447, 119),
                                   new Reading(8, 3002, 1f),
                                   new Reading(8, 3002, 0f)));
        buttons.add(new PushButton(new Rect(493, 13, 599, 119),
                                   new Reading(8, 3003, 1f),
                                   new Reading(8, 3003, 0f)));
        buttons.add(new PushButton(new Rect(640, 13, 746, 119),
                                   new Reading(8, 3012, 1f),
                                   new Reading(8, 3012, 0f)));
        buttons.add(new PushButton(new Rect(789, 13, 895, 119),
                                   new Reading(8, 3013, 1f),
                                   new Reading(8, 3013, 0f)));
        // Its right edge is 1095, while the keys below it in this column end at 1043.
        buttons.add(new PushButton(new Rect(939, 13, 1095, 119),
                                   new Reading(8, 3016, 1f),
                                   new Reading(8, 3016, 0f)));
        buttons.add(new PushButton(new Rect(197, 157, 303, 264),
                                   new Reading(8, 3004, 1f),
                                   new Reading(8, 3004, 0f)));
        buttons.add(new PushButton(new Rect(342, 157, 447, 264),
                                   new Reading(8, 3005, 1f),
                                   new Reading(8, 3005, 0f)));
        buttons.add(new PushButton(new Rect(493, 157, 599, 264),
                                   new Reading(8, 3006, 1f),
                                   new Reading(8, 3006, 0f)));
        buttons.add(new PushButton(new Rect(640, 157, 746, 264),
                                   new Reading(8, 3010, 1f),
                                   new Reading(8, 3010, 0f)));
        buttons.add(new PushButton(new Rect(789, 157, 895, 264),
                                   new Reading(8, 3014, 1f),
                                   new Reading(8, 3014, 0f)));
        buttons.add(new PushButton(new Rect(939, 157, 1043, 264),
                                   new Reading(8, 3018, 1f),
                                   new Reading(8, 3018, 0f)));
        // The bottom row's keys are 110 tall, against 106 and 107 for the rows above.
        buttons.add(new PushButton(new Rect(197, 299, 303, 409),
                                   new Reading(8, 3007, 1f),
                                   new Reading(8, 3007, 0f)));
        buttons.add(new PushButton(new Rect(342, 299, 447, 409),
                                   new Reading(8, 3008, 1f),
                                   new Reading(8, 3008, 0f)));
        buttons.add(new PushButton(new Rect(493, 299, 599, 409),
                                   new Reading(8, 3009, 1f),
                                   new Reading(8, 3009, 0f)));
        buttons.add(new PushButton(new Rect(640, 299, 746, 409),
                                   new Reading(8, 3011, 1f),
                                   new Reading(8, 3011, 0f)));
        buttons.add(new PushButton(new Rect(789, 299, 895, 409),
                                   new Reading(8, 3015, 1f),
                                   new Reading(8, 3015, 0f)));
        buttons.add(new PushButton(new Rect(939, 299, 1043, 409),
                                   new Reading(8, 3017, 1f),
                                   new Reading(8, 3017, 0f)));

        // From here the keys come in pairs, each half with its own number: the first sends 1 and
        // the second -1, and both release with 0.
        buttons.add(new PushButton(new Rect(1600, 48, 1690, 141),
                                   new Reading(8, 3022, 1f),
                                   new Reading(8, 3022, 0f)));
        // This half starts at y 141 where the one above ends, so the two share that edge.
        buttons.add(new PushButton(new Rect(1600, 141, 1690, 236),
                                   new Reading(8, 3023, -1f),
                                   new Reading(8, 3023, 0f)));

        // Stacked at x 1811 to 1899 with the same y split as the pair at 1600.
        buttons.add(new PushButton(new Rect(1811, 48, 1899, 141),
                                   new Reading(8, 3024, 1f),
                                   new Reading(8, 3024, 0f)));
        buttons.add(new PushButton(new Rect(1811, 141, 1899, 236),
                                   new Reading(8, 3025, -1f),
                                   new Reading(8, 3025, 0f)));

        // This pair sits lower, from y 121 to 309, split at 215.
        buttons.add(new PushButton(new Rect(2000, 121, 2090, 215),
                                   new Reading(8, 3026, 1f),
                                   new Reading(8, 3026, 0f)));
        buttons.add(new PushButton(new Rect(2000, 215, 2090, 309),
                                   new Reading(8, 3027, -1f),
                                   new Reading(8, 3027, 0f)));

        // Side by side instead of stacked: the right half at 1749 sends 1 on 3028 and the left
        // half at 1648 sends -1 on 3029.
        buttons.add(new PushButton(new Rect(1749, 310, 1851, 404),
                                   new Reading(8, 3028, 1f),
                                   new Reading(8, 3028, 0f)));
        buttons.add(new PushButton(new Rect(1648, 310, 1748, 404),
                                   new Reading(8, 3029, -1f),
                                   new Reading(8, 3029, 0f)));

        // The only pair on the left edge, x 31 to 120, on 3020 and 3021.
        buttons.add(new PushButton(new Rect(31, 121, 120, 215),
                                   new Reading(8, 3020, 1f),
                                   new Reading(8, 3020, 0f)));
        buttons.add(new PushButton(new Rect(31, 215, 120, 309),
                                   new Reading(8, 3021, -1f),
                                   new Reading(8, 3021, 0f)));

        //master caution button; unlike the others it sends to device 24
        buttons.add(new PushButton(new Rect(1161, 14, 1515, 158),
                                   new Reading(24, 3001, 1f),
                                   new Reading(24, 3001, 0f)));

        //draw all the stuff
        ControlPart buttonDrawables[] = new ControlPart[buttons.size()];
        // toArray fills the presized array and keeps the list order.
        buttons.toArray(buttonDrawables);
        this.addDrawables(buttonDrawables);

        //make labels
        Paint paint = new Paint();
        // Yellow, bold, size 45 and centred, shared by both labels; TextDrawable rescales it from
        // 45 on each draw.
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(45f);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        // The labels are not added with the buttons; getDrawables appends them only while
        // switches.on. TextDrawable draws from left and top only, so the zero right/bottom
        // values are unused. x 1336 is close to the centre of the master caution button (1161 to
        // 1515, centre 1338), and Align.CENTER centres each word on it.
        masterLabel = new TextDrawable(new Rect(1336, 35, 0, 0), "MASTER", paint);
        cautionLabel = new TextDrawable(new Rect(1336, 90, 0, 0), "CAUTION", paint);
    }

    /**
     * Example: if this.drawables holds the 29 buttons, the returned array has 31 entries, with
     * masterLabel at index 29 and cautionLabel at 30.
     */
    @Override
    public final ControlPart[] getDrawables() {
        // A new array is made on every call while switches.on is true.
        if(data.switches.on) {
            //add the two on-top labels if we need em
            ControlPart[] drawables = new ControlPart[this.drawables.length + 2];
            // Copying leaves this.drawables unchanged, so the labels drop out as soon as
            // switches.on clears.
            System.arraycopy(this.drawables, 0, drawables, 0, this.drawables.length);
            // The labels take the last two slots, after every button.
            drawables[this.drawables.length] = masterLabel;
            drawables[this.drawables.length + 1] = cautionLabel;
            return drawables;
        }
        else
            return this.drawables;
    }
}
