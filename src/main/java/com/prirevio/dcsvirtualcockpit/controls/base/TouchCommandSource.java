/*
 * Parts that turn a touch event into zero or more Readings; DrawableControl forwards each event to
 * every such part.
 */
package com.prirevio.dcsvirtualcockpit.controls.base;

import android.view.MotionEvent;

import com.prirevio.dcsvirtualcockpit.network.Reading;

import java.util.ArrayList;

public interface TouchCommandSource {
    ArrayList<Reading> handleTouch(MotionEvent event);
}
