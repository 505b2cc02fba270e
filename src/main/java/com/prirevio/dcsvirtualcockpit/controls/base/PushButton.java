/*
 * A touch region that sends one Reading when pressed inside its scaled bounds and another when
 * released. While held, it draws a translucent light-gray rounded highlight and nothing else.
 * BitmapButton extends it and reads the package-visible pressed flag for its own overlay.
 */
package com.prirevio.dcsvirtualcockpit.controls.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.prirevio.dcsvirtualcockpit.network.Reading;

import java.util.ArrayList;

public class PushButton extends ScalableDrawable implements TouchCommandSource {

    boolean pressed = false;
    private final Reading pressCommand, releaseCommand;

    public PushButton(final Rect area, Reading pressCommand, Reading releaseCommand) {
        super(area);
        this.pressCommand = pressCommand;
        this.releaseCommand = releaseCommand;
    }

    @Override
    public void draw(final Canvas canvas) {
        if (pressed) {

            final Paint pressedPaint = new Paint();

            pressedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            pressedPaint.setColor(Color.LTGRAY);
            pressedPaint.setStrokeWidth(1);
            // Alpha is set after the color because setColor also replaces alpha.
            pressedPaint.setAlpha(200);

            RectF scaledBounds = new RectF(getScaledBounds());

            // Corner radii are one twelfth of each side, so a 120 by 60 box gets radii of 10 by 5.
            canvas.drawRoundRect(scaledBounds, scaledBounds.width() / 12, scaledBounds.height() / 12, pressedPaint);
        }
    }

    @Override
    public final ArrayList<Reading> handleTouch(MotionEvent event) {
        ArrayList<Reading> commands = new ArrayList<>();
        // Coordinates of the event's first pointer are truncated to whole pixels for the hit test.
        int x = (int) event.getX(), y = (int) event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A down outside the bounds sends nothing and leaves pressed as it was.
                if (getScaledBounds().contains(x, y)) {
                    pressed = true;
                    commands.add(pressCommand);
                }
                break;
            // The release Reading is sent wherever the finger lifts, provided the press began
            // inside; moves are ignored, and an up without a press sends nothing.
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;
                    commands.add(releaseCommand);
                }
                break;
        }
        return commands;
    }

    /**
     * Alpha and color filters are ignored here; subclasses may override.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
    }
}
