/*
 * Draws one of two bitmaps loaded at construction, chosen on each draw by whether the fourth
 * character of data.frequencyInfo.label is 'Y'. A press that starts inside the scaled bounds is
 * turned into a single Reading on 3003 when it is released. It keeps no X/Y state of its own: the
 * picture changes only when the shared label does.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.TouchCommandSource;
import com.prirevio.dcsvirtualcockpit.controls.base.ScalableDrawable;

import java.util.ArrayList;

public class TacanXYButton extends ScalableDrawable implements TouchCommandSource {
    final Bitmap yBitmap;
    final Bitmap xBitmap;
    CockpitState data;
    /**
     * Set by each ACTION_DOWN to whether it landed inside the scaled bounds, and cleared when
     * ACTION_UP sends.
     */
    boolean pressed;

    public TacanXYButton(final Rect bounds, final CockpitState data) {
        super(bounds);
        this.data = data;

        xBitmap = DCSVirtualCockpitApplication.loadBitmap(R.drawable.tacanxselected);
        yBitmap = DCSVirtualCockpitApplication.loadBitmap(R.drawable.tacanyselected);
    }

    /**
     * Alpha and colour filters are ignored; both images are drawn with the shared application
     * Paint.
     */
    @Override
    public void setAlpha(final int alpha) {
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void draw(final Canvas canvas) {
        // Any fourth character other than 'Y' draws the X image; frequencyInfo.label needs at
        // least 4 characters.
        if(data.frequencyInfo.label.charAt(3) == 'Y')
            canvas.drawBitmap(yBitmap,
                              new Rect(0, 0, yBitmap.getWidth(), yBitmap.getHeight()),
                              getScaledBounds(),
                              DCSVirtualCockpitApplication.getPaint());
        else
            canvas.drawBitmap(xBitmap,
                              new Rect(0, 0, xBitmap.getWidth(), xBitmap.getHeight()),
                              getScaledBounds(),
                              DCSVirtualCockpitApplication.getPaint());
    }

    @Override
    public final ArrayList<Reading> handleTouch(final MotionEvent event) {
        ArrayList<Reading> commands = new ArrayList<>();

        final int x = (int) event.getX(); //get x and y of tap
        final int y = (int) event.getY();

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: //if touch event
                pressed = getScaledBounds().contains(x, y); //check if you clicked on button
                break;

            case MotionEvent.ACTION_UP: //if released event
                // The release position is not checked, so a press that starts inside sends even if
                // the finger ends outside.
                if(pressed) {  //if was previously pressed
                    pressed = false; //unmark button as selected

                    // Requests the other state: 0 while the label shows Y and 1 otherwise; draw
                    // follows only once the label itself changes.
                    if(data.frequencyInfo.label.charAt(3) == 'Y')
                        commands.add(new Reading(74, 3003, 0f));
                    else
                        commands.add(new Reading(74, 3003, 1f));
                }
                break;

            default:
                break;
        }
        // Empty for every other event, including ACTION_MOVE and a release with no press inside.
        return commands;
    }
}
