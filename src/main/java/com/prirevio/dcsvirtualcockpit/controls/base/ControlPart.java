/*
 * A drawable piece of a control; its owner sets offset and scale before each draw call.
 */
package com.prirevio.dcsvirtualcockpit.controls.base;

import android.graphics.Canvas;
import android.graphics.Point;

public interface ControlPart {
    public void setScale(float scale);
    public void setOffset(Point offset);
    public void draw(Canvas canvas);
}
