/*
 * A movable, resizable cockpit panel. It holds an ordered array of ControlParts, fits a background
 * image of a given design size into its area, draws every part with the panel's offset and scale,
 * and forwards touches to parts that produce Readings. loadImage must run before drawControl or
 * handleResize, since it sets the bounds, scale and aspect ratio they read. When outlined, a
 * selected panel shows its bounds as text and four corner handles. handleResize then moves or
 * resizes the bounds on a snap grid, keeps the design aspect ratio and recomputes the scale.
 */
package com.prirevio.dcsvirtualcockpit.controls.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.utilities.DisplayUtils;

import java.util.ArrayList;

public abstract class DrawableControl {
    private final String logTag = "DrawableControl";

    private int designWidth;
    private int designHeight;

    /**
     * snapSize is the grid step in pixels taken from preferences; handleSize is the side of each
     * square corner handle in pixels.
     */
    private int snapSize = 20;
    private int handleSize = 28;

    private float aspectRatio;
    /**
     * A down sets only the flag of the first handle it hits; up or cancel clears all four.
     */
    private boolean resizingBottomLeft, resizingTopLeft, resizingTopRight, resizingBottomRight = false;

    public boolean selected = false;
    /**
     * These hold the touch point and a copy of the bounds at the down. Each move is measured from
     * them rather than from the previous move, so snapping does not accumulate error.
     */
    protected Point dragStart = null;
    protected Rect dragStartBounds = null;

    /**
     * area is the region handed in at construction and stays fixed. bounds is the on-screen
     * rectangle that loadImage fits inside it and handleResize later moves freely.
     */
    protected final Rect area;
    /**
     * Array order is draw order, with later parts painted over earlier ones. A part must therefore
     * be added after loadImage to appear above the background.
     */
    protected ControlPart[] drawables = new ControlPart[0];
    protected float scale = 1.0f;
    protected Rect bounds;
    protected final boolean outlined;

    public DrawableControl(Rect boundingBox, boolean outlined) {

        Context context = DCSVirtualCockpitApplication.getAppContext();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // A preference that fails to parse as an integer falls back to a 20-pixel grid.
        try {
            snapSize = Integer.parseInt(preferences.getString(context.getString(R.string.pref_snap_size_key), "20"));
        } catch (Exception e) {
            snapSize = 20;
        }

        // 28 density units, so handles are 56 pixels square at density 2.
        handleSize = (int) (28 * DisplayUtils.getDensity(context));

        area = boundingBox;
        this.outlined = outlined;
    }

    /**
     * Each call copies the whole array into one that is a slot longer.
     */
    public final void addDrawable(ControlPart drawable) {
        ControlPart[] newDrawables = new ControlPart[drawables.length + 1];
        System.arraycopy(drawables, 0, newDrawables, 0, drawables.length);
        newDrawables[drawables.length] = drawable;
        drawables = newDrawables;
    }

    /**
     * The parameter shadows the field, hence this.drawables; the new parts are appended in the
     * given order after the existing ones.
     */
    public final void addDrawables(ControlPart[] drawables) {
        Log.v(logTag, String.format("Currently have %s drawables, adding %s", this.drawables.length, drawables.length));
        ControlPart[] newDrawables = new ControlPart[this.drawables.length + drawables.length];
        System.arraycopy(this.drawables, 0, newDrawables, 0, this.drawables.length);
        System.arraycopy(drawables, 0, newDrawables, this.drawables.length, drawables.length);
        this.drawables = newDrawables;
    }

    /**
     * Fits the design size into area without distortion and centers it. For example, an area of
     * 1000 by 500 with a 400 by 300 design is relatively wider, so scale = 500 / 300 ≈ 1.667. The
     * width becomes (int) 666.67 = 666 and is offset by (1000 - 666) / 2 = 167 from area.left.
     */
    public final void loadImage(int imageResourceId, int designWidth, int designHeight) {
        Bitmap background = DCSVirtualCockpitApplication.loadBitmap(imageResourceId);
        float areaAspectRatio = area.height() / (float) area.width();
        float relativeHeight = designHeight / (float) designWidth;
        this.designHeight = designHeight;
        this.designWidth = designWidth;
        this.aspectRatio = (float) this.designHeight / (float) this.designWidth;
        int heightDiff;
        int widthDiff;
        int newWidth;
        int newHeight;
        // Defines the dimensions on-screen. It may be centered and smaller than what
        // will fill the screen.
        bounds = new Rect();

        // A larger height-to-width ratio means the area is relatively taller, so the width limits
        // the scale and the gap is split above and below.
        if (areaAspectRatio > relativeHeight) {
            Log.d(logTag, "Skinnier than draw area");
            this.scale = area.width() / (float) designWidth;
            newHeight = (int) (designHeight * scale);
            heightDiff = (area.bottom - area.top - newHeight) / 2;
            bounds.set(area.left, area.top + heightDiff, area.right, area.top + heightDiff + newHeight);
        } else {
            Log.d(logTag, "Wider or same as draw area");
            this.scale = area.height() / (float) designHeight;
            newWidth = (int) (designWidth * scale);
            widthDiff = (area.right - area.left - newWidth) / 2;
            bounds.set(area.left + widthDiff, area.top, area.left + widthDiff + newWidth, area.bottom);
        }

        // Antialias, filtering and dither copy the shared application Paint, so the background
        // matches parts drawn with that Paint.
        TransformedBitmapDrawable backgroundDrawable = new TransformedBitmapDrawable(new Rect(0, 0, designWidth, designHeight), DCSVirtualCockpitApplication.getAppContext().getResources(), background);
        backgroundDrawable.setAntiAlias(DCSVirtualCockpitApplication.getPaint().isAntiAlias());
        backgroundDrawable.setFilterBitmap(DCSVirtualCockpitApplication.getPaint().isFilterBitmap());
        backgroundDrawable.setDither(DCSVirtualCockpitApplication.getPaint().isDither());

        backgroundDrawable.setBounds(bounds);
        this.addDrawable(backgroundDrawable);
    }

    public final boolean isOutlined() {
        return this.outlined;
    }

    /**
     * Every part gets the bounds' top-left as its offset and the panel scale right before it
     * draws, so a move or resize shows on the next draw. Null parts are skipped.
     */
    public final void drawControl(Canvas canvas) {
        Point positionOffset = new Point(bounds.left, bounds.top);
        ControlPart[] parts = getDrawables();
        if (parts != null && parts.length > 0) {
            for (ControlPart part : parts) {
                if (part != null) {
                    part.setOffset(positionOffset);
                    part.setScale(scale);
                    part.draw(canvas);
                }
            }
        }

        if (outlined) {
            Paint outlinePaint = new Paint();
            outlinePaint.setStyle(Paint.Style.STROKE);

            if (selected) {
                outlinePaint.setColor(Color.argb(255, 51, 153, 255));
                outlinePaint.setTextSize(32);
                outlinePaint.setTextAlign(Paint.Align.CENTER);
                outlinePaint.setAntiAlias(true);
                outlinePaint.setHinting(Paint.HINTING_ON);
                Paint.FontMetricsInt metrics = outlinePaint.getFontMetricsInt();
                // The label's baseline sits 8 pixels above the top edge. If bounds.top is less
                // than the text height, it moves inside the box instead; for example, top 20 and
                // text height 40 give a baseline at 68.
                int textHeight = Math.abs(metrics.top) + metrics.bottom;
                int textVerticalOffset = (bounds.top - 8);
                if (bounds.top < textHeight) {
                    textVerticalOffset = bounds.top + textHeight + 8;
                }
                // The label reads left, top, width, height in pixels.
                String sizeInfo = bounds.left + ", " + bounds.top + ", " + bounds.width() + ", " + bounds.height();
                canvas.drawText(sizeInfo, bounds.left + (bounds.width() / 2), textVerticalOffset, outlinePaint);
            } else {
                outlinePaint.setColor(Color.LTGRAY);

            }
            outlinePaint.setStrokeWidth(4);
            canvas.drawRect(bounds, outlinePaint);

            // Switching to FILL reuses the outline color for solid corner squares that match the
            // hit areas handleResize tests.
            outlinePaint.setStyle(Paint.Style.FILL);
            if (selected) {
                canvas.drawRect(bounds.left, bounds.top, bounds.left + handleSize, bounds.top + handleSize, outlinePaint);
                canvas.drawRect(bounds.right - handleSize, bounds.top, bounds.right, bounds.top + handleSize, outlinePaint);
                canvas.drawRect(bounds.left, bounds.bottom - handleSize, bounds.left + handleSize, bounds.bottom, outlinePaint);
                canvas.drawRect(bounds.right - handleSize, bounds.bottom - handleSize, bounds.right, bounds.bottom, outlinePaint);
            }
        }
    }

    public final Rect getBounds() {
        return this.bounds;
    }

    protected ControlPart[] getDrawables() {
        return this.drawables;
    }

    /**
     * Every event goes to each TouchCommandSource part whatever its position, so each part must do
     * its own hit test. Readings are concatenated in array order, and parts that are not sources,
     * such as the background, are skipped.
     */
    public final ArrayList<Reading> dispatchTouch(MotionEvent event) {
        ArrayList<Reading> commands = new ArrayList<>();
        for (ControlPart part : this.drawables) {
            if (part instanceof TouchCommandSource) {
                commands.addAll(((TouchCommandSource) part).handleTouch(event));
            }
        }
        return commands;
    }

    /**
     * For a down, returns true when a handle or the body was hit. For a move, returns true when
     * the bounds or the flags were acted on. For up and cancel, and for any event on a panel that
     * is not outlined, returns false.
     */
    public final boolean handleResize(MotionEvent event) {
        boolean changed = false;

        if (outlined) {
            // Coordinates come from the pointer at the action index. Only the masked down, up (or
            // cancel) and move actions are handled.
            int x = (int) event.getX(event.getActionIndex());
            int y = (int) event.getY(event.getActionIndex());
            switch (event.getActionMasked()) {
                // Handles are tested top-left, top-right, bottom-left, bottom-right, then the
                // body. Where handles overlap on a small panel the earlier one wins, and a down
                // outside the bounds starts nothing.
                case MotionEvent.ACTION_DOWN:
                    Rect topLeftHandle = new Rect(bounds.left, bounds.top, bounds.left + handleSize, bounds.top + handleSize);
                    if (topLeftHandle.contains(x, y)) {
                        dragStart = new Point(x, y);
                        dragStartBounds = new Rect(bounds);
                        resizingTopLeft = true;
                        return true;
                    }

                    Rect topRightHandle = new Rect(bounds.right - handleSize, bounds.top, bounds.right, bounds.top + handleSize);
                    if (topRightHandle.contains(x, y)) {
                        dragStart = new Point(x, y);
                        dragStartBounds = new Rect(bounds);
                        resizingTopRight = true;
                        return true;
                    }

                    Rect bottomLeftHandle = new Rect(bounds.left, bounds.bottom - handleSize, bounds.left + handleSize, bounds.bottom);
                    if (bottomLeftHandle.contains(x, y)) {
                        dragStart = new Point(x, y);
                        dragStartBounds = new Rect(bounds);
                        resizingBottomLeft = true;
                        return true;
                    }

                    Rect bottomRightHandle = new Rect(bounds.right - handleSize, bounds.bottom - handleSize, bounds.right, bounds.bottom);
                    if (bottomRightHandle.contains(x, y)) {
                        dragStart = new Point(x, y);
                        dragStartBounds = new Rect(bounds);
                        resizingBottomRight = true;
                        return true;
                    }

                    if (bounds.contains(x, y)) {
                        dragStart = new Point(x, y);
                        dragStartBounds = new Rect(bounds);
                        return true;
                    }

                    break;
                // Cancel is handled like up: it logs an analytics event naming the corner that was
                // resized, then ends the gesture. A plain move logs nothing.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dragStart = null;
                    dragStartBounds = null;

                    if (resizingBottomLeft) {
                        DCSVirtualCockpitApplication.getAnalytics().logEvent("resized_bl", null);
                    } else if (resizingTopLeft) {
                        DCSVirtualCockpitApplication.getAnalytics().logEvent("resized_tl", null);
                    } else if (resizingBottomRight) {
                        DCSVirtualCockpitApplication.getAnalytics().logEvent("resized_br", null);
                    } else if (resizingTopRight) {
                        DCSVirtualCockpitApplication.getAnalytics().logEvent("resized_tr", null);
                    }

                    resizingBottomRight = false;
                    resizingBottomLeft = false;
                    resizingTopRight = false;
                    resizingTopLeft = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (resizingTopLeft) {
                        // Only vertical travel drives a resize. If the start top is 100 and the
                        // finger rose 37, newTop is 63, and the modulo with a 20 grid snaps it to
                        // 60, rounding toward zero.
                        int newTop = dragStartBounds.top - (dragStart.y - y);
                        newTop = newTop - newTop % snapSize;
                        // A step that would leave the height under two handles is skipped, so the
                        // handles never overlap. changed is still set true.
                        if (bounds.bottom - newTop >= (handleSize * 2)) {
                            bounds.top = newTop;
                            // The width follows from height and design ratio with the right edge
                            // fixed: a height of 300 at ratio 0.75 gives a width of 400.
                            bounds.left = (int) (bounds.right - (bounds.height() / aspectRatio));
                        }
                        changed = true;
                    } else if (resizingTopRight) {
                        int newTop = dragStartBounds.top - (dragStart.y - y);
                        newTop = newTop - newTop % snapSize;
                        if (bounds.bottom - newTop >= (handleSize * 2)) {
                            bounds.top = newTop;
                            bounds.right = (int) (bounds.left + (bounds.height() / aspectRatio));
                        }
                        changed = true;
                    } else if (resizingBottomLeft) {
                        // Bottom handles move the bottom edge. Bottom-left keeps the right edge
                        // fixed and bottom-right keeps the left edge fixed, as the top pair does.
                        int newBottom = dragStartBounds.bottom - (dragStart.y - y);
                        newBottom = newBottom - newBottom % snapSize;
                        if (newBottom - bounds.top >= (handleSize * 2)) {
                            bounds.bottom = newBottom;
                            bounds.left = (int) (bounds.right - (bounds.height() / aspectRatio));
                        }
                        changed = true;
                    } else if (resizingBottomRight) {
                        int newBottom = dragStartBounds.bottom - (dragStart.y - y);
                        newBottom = newBottom - newBottom % snapSize;
                        if (newBottom - bounds.top >= (handleSize * 2)) {
                            bounds.bottom = newBottom;
                            bounds.right = (int) (bounds.left + (bounds.height() / aspectRatio));
                        }
                        changed = true;
                    } else if (dragStart != null) {
                        int left = dragStartBounds.left - (dragStart.x - x);
                        int top = dragStartBounds.top - (dragStart.y - y);
                        left = left - left % snapSize;
                        top = top - top % snapSize;
                        bounds.offsetTo(left, top);
                        changed = true;
                    }

                    if (changed) {
                        // A taller-than-design rectangle is limited by its width, otherwise by its
                        // height. For example, bounds of 400 by 300 with an 800 by 600 design give
                        // a ratio of 0.75, not greater, so scale = 300 / 600 = 0.5.
                        if (((float) bounds.height() / bounds.width()) > aspectRatio) {
                            this.scale = bounds.width() / (float) this.designWidth;
                        } else {
                            this.scale = bounds.height() / (float) this.designHeight;
                        }
                    }
                    break;
            }
        }
        return changed;
    }
}
