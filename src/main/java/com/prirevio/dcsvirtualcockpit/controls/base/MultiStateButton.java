/*
 * A switch with several positions, each with its own bitmap and Reading at the same index; state
 * selects both. A vertical drag past the threshold moves one position, clamped at the ends, sends
 * that position's Reading and ends the gesture. A tap without such a drag advances through
 * IndexUtils.wrap and sends the new Reading. setState and setToggled change the position without
 * sending anything, and draw paints only the current state's image.
 */
package com.prirevio.dcsvirtualcockpit.controls.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.utilities.DisplayUtils;
import com.prirevio.dcsvirtualcockpit.utilities.IndexUtils;

import java.util.ArrayList;

public final class MultiStateButton extends ScalableDrawable implements TouchCommandSource {
    private final String tag = "MultiStateBitmapButton";
    private int state;
    private Bitmap[] images;
    private Reading[] commands;

    boolean pressed = false;
    boolean commandSent;
    Point anchor;

    private final int dragThreshold;

    public MultiStateButton(final Rect area, Reading[] commands, int[] bitmapResourceIds) {
        super(area);

        // Both arrays are indexed by state, so they must have equal length.
        if (commands.length != bitmapResourceIds.length) {
            throw new IllegalArgumentException("commands and bitmapResourceIds lengths must match");
        }

        this.commands = commands;

        images = new Bitmap[bitmapResourceIds.length];
        for (int i = 0; i < bitmapResourceIds.length; i++) {
            images[i] = DCSVirtualCockpitApplication.loadBitmap(bitmapResourceIds[i]);
        }

        // 15 density units, so a drag step needs 30 pixels at density 2.
        dragThreshold = (int) (15 * DisplayUtils.getDensity(DCSVirtualCockpitApplication.getAppContext()));
    }

    @Override
    public final void draw(final Canvas canvas) {
        canvas.drawBitmap(images[state], new Rect(0, 0, images[state].getWidth(), images[state].getHeight()), getScaledBounds(), DCSVirtualCockpitApplication.getPaint());
    }

    private Reading currentCommand() {
        return commands[state];
    }

    /**
     * No range check is made; callers must pass an index within the arrays, since draw and
     * currentCommand index with it directly.
     */
    public final synchronized void setState(int state) {
        Log.d(tag, "Current State set to " + state);
        this.state = state;
    }

    /**
     * For two-position switches, 0 selects state 0 and any other value, including a negative one,
     * selects state 1.
     */
    public final void setToggled(int argument) {
        setState((argument == 0) ? 0 : 1);
    }

    @Override
    public final synchronized ArrayList<Reading> handleTouch(MotionEvent event) {
        ArrayList<Reading> touchCommands = new ArrayList<>();
        Point p = new Point((int) event.getX(), (int) event.getY());

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Only a down inside the bounds arms the gesture, and it clears commandSent so the
                // up can still fire a tap.
                pressed = getScaledBounds().contains(p.x, p.y);
                if (pressed) {
                    anchor = p;
                    commandSent = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    boolean changed = false;
                    // Dragging up lowers the index and dragging down raises it. With the anchor at
                    // y = 200 and a threshold of 30, a move to 165 gives -35 and steps down. At an
                    // end the clamped state is unchanged but its Reading is still sent.
                    if (p.y - anchor.y < -dragThreshold) {
                        setState(Math.max(state - 1, 0));
                        changed = true;
                    } else if (p.y - anchor.y > dragThreshold) {
                        setState(Math.min(state + 1, images.length - 1));
                        changed = true;
                    }

                    // Clearing pressed makes the rest of the gesture, including its up, send
                    // nothing, so one drag yields one Reading.
                    if (changed) {
                        touchCommands.add(currentCommand());
                        pressed = false;
                        anchor = null;
                        commandSent = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a press released without a drag step advances through IndexUtils.wrap and
                // sends that state's Reading.
                if (pressed && !commandSent) {
                    setState(IndexUtils.wrap(images.length - 1, state + 1));
                    touchCommands.add(currentCommand());
                    commandSent = true;
                }
                // Every up clears the press, so the next gesture must begin with a new down inside
                // the bounds.
                pressed = false;
                anchor = null;
                break;
        }

        return touchCommands;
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
