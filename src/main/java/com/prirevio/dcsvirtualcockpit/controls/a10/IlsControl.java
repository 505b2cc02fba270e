/*
 * Drives the ILS panel on device 53 with two stepped dials and a five-character readout. The
 * glide-slope dial sends command 3002 and the localizer dial command 3003, each step carrying a
 * value. The readout mirrors the first five characters of state.displayText.text. It is filled
 * once in the constructor, refreshed on frames of type 11, and blanked to "-" on disconnect. The
 * dials are never repositioned from state.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.network.MessageFrame;
import com.prirevio.dcsvirtualcockpit.network.NetworkListener;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.controls.base.IndexedCommand;
import com.prirevio.dcsvirtualcockpit.controls.base.SteppedDial;

@ControlName("ILS")
public class IlsControl extends DrawableControl implements NetworkListener
{
    /**
     * Kept so that every refresh reads the current display text.
     */
    private final CockpitState state;
    private final SteppedDial glideSlopeDial;
    private final SteppedDial localizerDial;
    /**
     * Fixed at five; updateDigits reads exactly this many characters.
     */
    private final TextDrawable[] digits = new TextDrawable[5];

    public IlsControl(final Rect bounds, final CockpitState state, boolean configMode)
    {
        super(bounds, configMode);

        this.state = state;

        if(!configMode)
            DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" + this.getClass().getSimpleName(), null);

        loadImage(R.drawable.ilspanel, 842, 200);

        // Four steps with indices 25, 50, 75 and 100, carrying values 0.0 to 0.3 in 0.1
        // increments.
        glideSlopeDial = new SteppedDial(new Rect(80, 50, 160, 130),
                new IndexedCommand[] {
                new IndexedCommand(25, new Reading(53, 3002, 0.0f)),
                new IndexedCommand(50, new Reading(53, 3002, 0.1f)),
                new IndexedCommand(75, new Reading(53, 3002, 0.2f)),
                new IndexedCommand(100, new Reading(53, 3002, 0.3f)),
        }, R.drawable.dialblackworn);
        addDrawable(glideSlopeDial);

        IndexedCommand[] localizerSteps = new IndexedCommand[10];

        // Ten evenly spaced indices from 0 to 324 with values 0.0 to 0.9; for i = 3 the step is
        // index 108 with value 3 * 0.1f.
        for(int i = 0; i < 10; ++i)
            localizerSteps[i] = new IndexedCommand(i * 36, new Reading(53, 3003, i * 0.1f));

        localizerDial = new SteppedDial(new Rect(635, 50, 715, 130), localizerSteps, R.drawable.dialblackworn);
        addDrawable(localizerDial);

        final Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTextSize(60f);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The digits are centred at x 319, 361 and 403, then at 459 and 500 after a wider gap.
        digits[0] = new TextDrawable(new Rect(319, 73, 319, 141), "-", textPaint);
        digits[1] = new TextDrawable(new Rect(361, 73, 361, 141), "-", textPaint);
        digits[2] = new TextDrawable(new Rect(403, 73, 403, 141), "-", textPaint);
        digits[3] = new TextDrawable(new Rect(459, 73, 459, 141), "-", textPaint);
        digits[4] = new TextDrawable(new Rect(500, 73, 500, 141), "-", textPaint);
        addDrawables(digits);
        // Runs before the listener is added, so the display text must already hold five characters
        // at construction.
        updateDigits();

        // From here on, type-11 frames and connection changes reach onMessage and onStateChanged.
        this.state.addListener(this);
    }

    /**
     * displayText.text must hold at least five characters or substring throws
     * StringIndexOutOfBoundsException.
     */
    private void updateDigits()
    {
        for(int i = 0; i < digits.length; i++) {
            digits[i].text = state.displayText.text.substring(i, i + 1);
        }
    }

    @Override
    public final void onStateChanged(boolean connected)
    {
        // A disconnect blanks every digit to "-". A connect leaves them as they are.
        if(!connected) {
            for (int i = 0; i < digits.length; ++i) {
                digits[i].text = "-";
            }
        }
    }

    @Override
    public final void onMessage(final MessageFrame frame)
    {
        // Only type 11 refreshes the digits; other frame types are ignored.
        switch (frame.type) {
            case 11:
                updateDigits();
                break;
        }
    }
}
