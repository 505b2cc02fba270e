/*
 * Renders the 48-lamp caution panel as a background image plus one green text label per lamp. The
 * constructor builds every label once, and getDrawables picks the labels to show on each call. A
 * lamp is lit when its entry in state.switches.bits is true. The control registers no listener; it
 * reads the shared state each time it is asked for its parts, so lit lamps follow whatever the
 * state holds at that moment.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlPart;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@ControlName("Warning Panel")
public class CautionWarningControl extends DrawableControl
{
    /**
     * Read on every getDrawables call rather than cached, which is what keeps lit lamps current
     * without a network listener.
     */
    private final CockpitState state;
    /**
     * One prebuilt label per lamp, in the order of the text array, so warnings[i] is shown exactly
     * when bit i is set.
     */
    private final ControlPart[] warnings;

    public CautionWarningControl(final Rect bounds, final CockpitState state, boolean configMode)
    {
        super(bounds, configMode);

        this.state = state;

        if(!configMode)
            DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" + this.getClass().getSimpleName(), null);

        // The label grid built below stays inside these 1268 x 444 dimensions: its largest x is
        // 1184 and its largest y is 395.
        loadImage(R.drawable.cwpanel, 1268, 444);

        // One Paint is shared by all 48 labels; centred alignment makes each computed x the middle
        // of its label.
        final Paint textPaint = new Paint();
        textPaint.setColor(Color.GREEN);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(18f);
        textPaint.setSubpixelText(true);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Row-major, four per row. Index i must match state.switches.bits[i], so reordering
        // labels rewires lamps.
        final String[] text = new String[] {
                "ENG START\nCYCLE",         "L-HYD\nPRESS",         "R-HYD\nPRESS",     "GUN\nUNSAFE",
                "ANTI-\nSKID",              "L-HYD\nRES",           "R-HYD\nRES",       "OXY\nLOW",
                "ELEV\nDISENG",             "--------",             "SEAT NOT\nARMED",  "BLEED AIR\nLEAK",
                "AIL\nDISENG",              "L-AIL\nTAB",           "R-AIL\nTAB",       "SERVICE AIR\nHOT",
                "PITCH\nSAS",               "L-ENG\nHOT",           "R-ENG\nHOT",       "WINDSHIELD\nHOT",
                "YAW\nSAS",                 "L-ENG\nOIL PRESS",     "R-ENG\nOIL PRESS","CICU",
                "GCAS",                     "L-MAN\nPUMP",          "R-MAN\nPUMP",      "--------",
                "LASTE",                    "L-WING\nPUMP",         "R-WING\nPUMP",     "HARS",
                "IFF\nMODE-4",              "L-MAIN\nFUEL LOW",     "R-MAIN\nFUEL LOW", "L-R TKS\nUNEQUAL",
                "EAC",                      "L-FUEL\nPRESS",        "R-FUEL\nPRESS",    "NAV",
                "STALL SYS",                "L-CONV",               "R-CONV",           "CADC",
                "APU\nGEN",                 "L-GEN",                "R-GEN",            "INST\nINV"
        };

        final List<TextDrawable> texts = new ArrayList<>();

        // two blocks of 4 x 6 lamps; single-line labels are moved down to stay centred
        for(int i = 0, x, y; i < 48; ++i) {
            // Four 158-pixel columns per block, with the second block shifted 632 pixels right.
            // For i = 29: column 29 % 4 = 1, right block, so x = 158 + 632 + 78 = 868.
            x = (i % 4) * 158 + (i > 23 ? 632 : 0) + 78;
            // The row restarts at 0 for the second block. For i = 29: (29 - 24) / 4 = 1, so y = 73
            // + 18 = 91, and "L-WING\nPUMP" has a line break, so y stays 91.
            y = (i > 23 ? (i-24) / 4 : i / 4)* 73 + 18;

            // For i = 24, "GCAS" has no line break, so y = 0 * 73 + 18 + 12 = 30 and x = 0 + 632 +
            // 78 = 710.
            if(!text[i].contains("\n"))
                y += 12;

            // Only the top-left corner is given; the rectangle has zero width and height.
            texts.add(new TextDrawable(new Rect(x, y, 0, 0), text[i], textPaint));
        }

        // Sized from the list, so it always has 48 entries, one per text label.
        warnings = new ControlPart[texts.size()];
        texts.toArray(warnings);
    }

    @Override
    public final ControlPart[] getDrawables()
    {
        // A fresh list on each call keeps the inherited drawables untouched; lit labels are
        // appended after them.
        final List<ControlPart> parts = new ArrayList<>();
        Collections.addAll(parts, drawables);

        // state.switches.bits must hold at least 48 entries or this throws
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i < warnings.length; ++i)
            if(state.switches.bits[i])
                parts.add(warnings[i]);

        // A new array is returned every time, holding the base parts plus zero to 48 labels.
        return parts.toArray(new ControlPart[parts.size()]);
    }
}
