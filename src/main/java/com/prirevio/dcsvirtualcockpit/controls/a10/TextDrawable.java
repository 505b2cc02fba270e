/*
 * Draws a string with one line per newline-separated part. The first baseline sits one ascent
 * below the scaled top, and each later line is lower by the font height plus 15 percent.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.controls.base.ScalableDrawable;

public class TextDrawable extends ScalableDrawable {
    String text;
    private final Paint paint;
    /**
     * Captured once so each draw scales from the original size instead of compounding the previous
     * scale.
     */
    private final float baseTextSize;

    TextDrawable(final Rect bounds, final String text, final Paint paint) {
        super(bounds);
        this.text = text;
        this.paint = paint;

        baseTextSize = paint.getTextSize();
    }

    @Override
    public void setAlpha(final int alpha) {
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void draw(final Canvas canvas) {
        final Rect scaledBounds = getScaledBounds();
        paint.setTextSize(baseTextSize * getScale()); //so text sizes accurately with layout
        int yPos = scaledBounds.top + (int) Math.abs(
                paint.ascent()); // get the correct height based on text ascent

        final float lineHeight = -paint.ascent() + paint.descent(); //font height
        final float lineSpacing = 0.15f * lineHeight;

        for(String line : text.split(
                "\n")) // for multiple lines of text, splits on the new line characters
        {
            canvas.drawText(line, scaledBounds.left, yPos, paint);
            // yPos is an int, so each step truncates: with top 0, ascent -40 and descent 10, the
            // step is 50 plus 7.5, and 40 + 57.5 stores 97.
            yPos += lineHeight + lineSpacing;
        }
    }
}
