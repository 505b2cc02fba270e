/*
 * A continuous dial holding a value from 0 to 1 in steps of 0.01. Vertical drags past a
 * density-sized threshold nudge the value one step and emit a Reading carrying the device id, the
 * control id and the new value. handleTouch arms on a down inside the scaled bounds, each step
 * resets the anchor, and an up disarms. Unlike CommandDial, the drawn angle is derived from the
 * value rather than accumulated from finger travel.
 */
package com.prirevio.dcsvirtualcockpit.controls.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.utilities.DisplayUtils;

import java.util.ArrayList;

public final class FluidDial extends ScalableDrawable implements TouchCommandSource {
    private final String tag = "FluidDial";
    private final float minValue, maxValue, stepSize;
    private float angle = 0, value = 0;

    boolean dragging;
    Point anchor, lastPoint;
    private final int deviceId, controlId;

    private Bitmap image;
    private final int dragThreshold;

    private FluidDial(final Rect area, int deviceId, int controlId, int bitmapResId) {
        super(area);

        this.deviceId = deviceId;
        this.controlId = controlId;
        minValue = 0.0f;
        maxValue = 1.0f;
        stepSize = 0.01f;

        image = DCSVirtualCockpitApplication.loadBitmap(bitmapResId);
        // One density unit, so at density 2 each step needs only 2 pixels, and the full range of
        // 100 steps takes about 200 pixels.
        dragThreshold = (int) DisplayUtils.getDensity(DCSVirtualCockpitApplication.getAppContext());
    }

    public FluidDial(Point centerPoint, int radius, int deviceId, int controlId, int bitmapResId) {
        this(new Rect(
                centerPoint.x - radius,
                centerPoint.y - radius,
                centerPoint.x + radius,
                centerPoint.y + radius
        ), deviceId, controlId, bitmapResId);
    }

    @Override
    public final void draw(final Canvas canvas) {

        canvas.save();
        canvas.rotate(angle, getScaledBounds().exactCenterX(), getScaledBounds().exactCenterY());
        canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), getScaledBounds(), DCSVirtualCockpitApplication.getPaint());
        canvas.restore();
    }

    @Override
    public final synchronized ArrayList<Reading> handleTouch(MotionEvent event) {
        ArrayList<Reading> commands = new ArrayList<>();

        Point p = new Point((int) event.getX(), (int) event.getY());

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                dragging = getScaledBounds().contains(p.x, p.y);
                if (dragging) {
                    anchor = p;
                    lastPoint = p;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    lastPoint = p;
                    // Moving down past the threshold lowers the value and moving up raises it. At
                    // a limit the step is swallowed, so at value 0 a downward drag sends nothing.
                    if (anchor.y - p.y < -dragThreshold) {
                        anchor = p;
                        if (value > minValue) {
                            // Math.max and Math.min clamp float steps that would overshoot the
                            // range.
                            value = Math.max(minValue, value - stepSize);
                            commands.add(new Reading(deviceId, controlId, value));
                        }
                    } else if (anchor.y - p.y > dragThreshold) {
                        anchor = p;
                        if (value < maxValue) {
                            value = Math.min(maxValue, value + stepSize);
                            commands.add(new Reading(deviceId, controlId, value));
                        }
                    }

                    // Recomputed on every move, even without a step. One full turn spans the
                    // range, so 0.25 draws at 90 degrees and 1.0 looks the same as 0.
                    angle = (value / (maxValue - minValue)) * 360.0f;
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                anchor = null;
                break;
        }

        return commands;
    }

    /**
     * Alpha and color filters are ignored; drawing always uses the application's shared Paint.
     */
    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(final ColorFilter cf) {
    }
}
