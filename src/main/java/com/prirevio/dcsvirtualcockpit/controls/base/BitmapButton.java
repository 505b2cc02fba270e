/*
 * Draws a bitmap push button. The image is stretched from its full pixel size into the scaled
 * bounds. While the inherited pressed flag is set, a translucent light-gray rounded rectangle is
 * laid over it. PushButton supplies the touch handling and the press and release Readings, because
 * its handleTouch is final.
 */
package com.prirevio.dcsvirtualcockpit.controls.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.network.Reading;

public final class BitmapButton extends PushButton {
    private final Bitmap image;

    /**
     * Integer halving drops an odd pixel, so w = 15 around x = 100 gives a rectangle from 93 to
     * 107, only 14 wide.
     */
    public BitmapButton(Point centerPoint, int w, int h, int bitmapResId, Reading pressCommand, Reading releaseCommand) {
        this(new Rect(
                centerPoint.x - (w / 2),
                centerPoint.y - (h / 2),
                centerPoint.x + (w / 2),
                centerPoint.y + (h / 2)
        ), bitmapResId, pressCommand, releaseCommand);
    }

    public BitmapButton(final Rect area, int bitmapResId, Reading pressCommand, Reading releaseCommand) {
        super(area, pressCommand, releaseCommand);
        image = DCSVirtualCockpitApplication.loadBitmap(bitmapResId);
    }

    @Override
    public final void draw(final Canvas canvas) {

        canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), getScaledBounds(), DCSVirtualCockpitApplication.getPaint());

        if (pressed) {

            final Paint pressedPaint = new Paint();

            pressedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            pressedPaint.setColor(Color.LTGRAY);
            pressedPaint.setStrokeWidth(1);
            // Alpha is set after the color because setColor also replaces alpha; 200 of 255 lets
            // the bitmap show through the highlight.
            pressedPaint.setAlpha(200);

            RectF scaledBounds = new RectF(getScaledBounds());

            // Corner radii are one twelfth of each side, so a 120 by 60 box gets radii of 10 by 5.
            canvas.drawRoundRect(scaledBounds, scaledBounds.width() / 12, scaledBounds.height() / 12, pressedPaint);
        }
    }
}
