/*
 * Builds a generic four-direction hat panel: a 291 x 291 background, four triangle buttons
 * arranged in a cross, and the given name in the top-left corner. Each button receives its own
 * start and stop reading, so a subclass defines the commands only through constructor arguments.
 * The control registers with the state as a listener. Both callbacks are final and empty, so
 * neither incoming frames nor connection changes alter the buttons.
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
import com.prirevio.dcsvirtualcockpit.controls.base.BitmapButton;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;

public class HatControlBase extends DrawableControl implements NetworkListener
{
    public HatControlBase(final Rect bounds, final CockpitState state, boolean configMode,
                            final Reading leftStart,
                            final Reading leftStop,
                            final Reading upStart,
                            final Reading upStop,
                            final Reading rightStart,
                            final Reading rightStop,
                            final Reading downStart,
                            final Reading downStop,
                            final String name)
    {
        super(bounds, configMode);

        loadImage(R.drawable.hatpanel, 291, 291);

        // Each button is an 80-pixel square. The left and right squares sit in the middle band (y
        // 105 to 185), the up and down squares in the middle column (x 105 to 185), and the centre
        // square is left empty.
        addDrawable(new BitmapButton(new Rect(25, 105, 105, 185), R.drawable.triangleleft, leftStart, leftStop));
        addDrawable(new BitmapButton(new Rect(105, 25, 185, 105), R.drawable.triangleup, upStart, upStop));
        addDrawable(new BitmapButton(new Rect(185, 105, 265, 185), R.drawable.triangleright, rightStart, rightStop));
        addDrawable(new BitmapButton(new Rect(105, 185, 185, 265), R.drawable.triangledown, downStart, downStop));

        final Paint textPaint = new Paint();
        textPaint.setColor(Color.LTGRAY);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(20.0f);
        textPaint.setSubpixelText(true);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        addDrawable(new TextDrawable(new Rect(10, 10, 150, 50), name, textPaint));

        // Registration comes last, once every part exists.
        state.addListener(this);
    }

    @Override
    public final void onMessage(final MessageFrame frame) {}

    @Override
    public final void onStateChanged(boolean connected) {}
}
