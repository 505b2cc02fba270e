/*
 * Turns vertical drags into a stream of discrete increase or decrease Readings while spinning a
 * bitmap to follow the finger. handleTouch arms a drag on a down inside the scaled bounds. Each
 * move then rotates the image by the vertical delta, and emits one Reading whenever the finger has
 * travelled past a density-scaled threshold from the anchor, which then moves to the finger. An up
 * disarms the drag. draw applies the accumulated angle around the bounds' center and never changes
 * state.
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

public final class CommandDial extends ScalableDrawable implements TouchCommandSource {
    private final String tag = "CommandDial";
    private float angle = 0;
    private final Reading increaseCommand, decreaseCommand;

    boolean dragging;
    Point anchor, lastPoint;

    private Bitmap image;
    private final int dragThreshold;
    private final float sensitivity;

    private CommandDial(final Rect area, Reading increaseCommand, Reading decreaseCommand, int bitmapResId) {
        super(area);

        this.increaseCommand = increaseCommand;
        this.decreaseCommand = decreaseCommand;

        image = DCSVirtualCockpitApplication.loadBitmap(bitmapResId);
        // The threshold is 15 density units, so at density 2 each command needs 30 pixels of
        // vertical travel from the anchor.
        dragThreshold = (int) (15 * DisplayUtils.getDensity(DCSVirtualCockpitApplication.getAppContext()));
        // Pixel deltas are divided by this, so at density 2 it is 1.0 and a 10-pixel drag turns
        // the image 10 degrees.
        sensitivity = 0.5f * DisplayUtils.getDensity(DCSVirtualCockpitApplication.getAppContext());
    }

    public CommandDial(Point centerPoint, int radius, Reading increaseCommand, Reading decreaseCommand, int bitmapResId) {
        this(new Rect(
                centerPoint.x - radius,
                centerPoint.y - radius,
                centerPoint.x + radius,
                centerPoint.y + radius
        ), increaseCommand, decreaseCommand, bitmapResId);
    }

    @Override
    public final void draw(final Canvas canvas) {
        // save and restore keep the rotation from leaking into parts drawn later on the same
        // canvas.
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
                // Only a down inside the bounds starts a drag; a down elsewhere clears dragging,
                // so the following moves are ignored.
                dragging = getScaledBounds().contains(p.x, p.y);
                if (dragging) {
                    anchor = p;
                    lastPoint = p;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moving up makes y smaller, so the angle grows and the image turns clockwise,
                    // and moving down turns it back; the angle is never clamped.
                    angle -= (p.y - lastPoint.y) / sensitivity;
                    lastPoint = p;
                    // With the anchor at y = 100 and a threshold of 30, a move to y = 131 gives
                    // -31, so decrease is sent and the anchor becomes 131. One move event emits at
                    // most one Reading, however far it jumped.
                    if (anchor.y - p.y < -dragThreshold) {
                        anchor = p;
                        commands.add(decreaseCommand);
                    } else if (anchor.y - p.y > dragThreshold) {
                        anchor = p;
                        commands.add(increaseCommand);
                    }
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
