/*
 * Base surface view that keeps an ordered array of drawable controls. A background RenderLoop
 * thread draws the array, and the UI thread reads it for touches; both read it under one lock.
 * Every add, remove or move builds a new array and swaps it in, so a reference the render loop
 * already holds never changes under it. Subclasses supply the first array through
 * getDrawableControls, which start stores before launching the thread. A touch at the far right
 * edge opens the menu; other touches go to controls from the top down, and their readings go to
 * the exporter's client while it is connected.
 */
package com.prirevio.dcsvirtualcockpit.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.utilities.Stopwatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public abstract class CockpitSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Null until start runs, so addControl, removeControl and moveControl need start first. Later
     * entries are drawn later, so they appear on top and are offered touches first.
     */
    private DrawableControl[] controls;

    protected final CockpitState exporter;

    private final MenuHost menu;

    /**
     * X coordinate in pixels at or beyond which a touch-down opens the menu.
     */
    private final float swipeThreshold;

    /**
     * Guards every read and replacement of controls, which are shared by the render thread and the
     * UI thread.
     */
    private final Object lock = new Object();

    final SurfaceHolder holder;

    private final Thread renderThread;

    private final int frameHistorySize = 80;

    /**
     * Set by the surface callbacks on the UI thread and checked by the render loop before every
     * frame.
     */
    boolean surfaceReady = false;

    /**
     * The render loop keeps running while this is true; stop and surfaceDestroyed clear it.
     */
    protected boolean running;

    /**
     * Returns the current reference only; the caller may iterate it after the lock is released
     * because arrays are replaced, never edited in place.
     */
    protected DrawableControl[] getDrawnControls() {
        synchronized (lock) {
            return controls;
        }
    }

    public final void addControl(DrawableControl control) {
        synchronized (lock) {
            DrawableControl[] newControls = new DrawableControl[controls.length + 1];
            System.arraycopy(controls, 0, newControls, 0, controls.length);
            newControls[newControls.length - 1] = control;
            controls = newControls;
        }
    }

    /**
     * Matches by identity and expects the control to be present exactly once, since the new array
     * is sized one shorter.
     */
    public final void removeControl(DrawableControl control) {
        synchronized (lock) {
            DrawableControl[] newControls = new DrawableControl[controls.length - 1];
            int offset = 0;
            for (DrawableControl test : controls) {
                if (test != control) {
                    newControls[offset] = test;
                    offset += 1;
                }
            }
            controls = newControls;
        }
    }

    /**
     * Forward swaps the control with the next entry, which is drawn later and so on top; backward
     * swaps it with the previous one. The first or last entry is left alone when it cannot move
     * further. Like addControl, the swap is made in a copy that then replaces the array.
     */
    public final void moveControl(DrawableControl control, boolean forward) {
        synchronized (lock) {
            // Finds the position with equals, the first match counting.
            int index = Arrays.asList(controls).indexOf(control);
            if (forward && index >= controls.length - 1) {
                return;
            }
            if (!forward && index == 0) {
                return;
            }

            int delta = forward ? 1 : -1;
            // Cloned so the array the render loop may be iterating keeps its old order.
            DrawableControl[] newControls = controls.clone();
            DrawableControl temp = newControls[index];
            newControls[index] = newControls[index + delta];
            newControls[index + delta] = temp;
            controls = newControls;
        }
    }

    public CockpitSurfaceView(Context context, MenuHost menu, CockpitState exporter) {
        super(context);

        this.menu = menu;

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Leaves the rightmost 2% of the display width as the menu zone; on a 1080-pixel-wide
        // screen the threshold is 1080 - 21.6 = 1058.4.
        swipeThreshold = size.x - size.x * .02f;

        this.exporter = exporter;

        holder = this.getHolder();
        holder.addCallback(this);

        // Set before the thread exists so the loop condition already holds when start runs it.
        running = true;

        final Stopwatch frameWatch = new Stopwatch();
        final Stopwatch renderWatch = new Stopwatch();

        // One slot per recent frame; RenderLoop writes frame durations here, wrapping back to slot
        // 0 after 80 frames.
        final long[] frameHistory = new long[frameHistorySize];

        // Instantiate the render thread.
        renderThread = new Thread(new RenderLoop(this, frameWatch, renderWatch, frameHistory));
    }

    /**
     * A Java Thread can be started only once, so start can succeed only once per view.
     */
    public void start() {
        controls = getDrawableControls();

        // Start the thread.
        renderThread.start();
    }

    public void stop() {
        running = false;
        renderThread.interrupt();
    }

    public abstract DrawableControl[] getDrawableControls();

    /**
     * Called by the render loop each frame after all controls are drawn; draws nothing by default.
     */
    public void drawOverlay(Canvas canvas) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The join waits for the render loop to finish its current frame, so no canvas is locked on
     * the surface after this returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;

        running = false;

        renderThread.interrupt();
        try {
            renderThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a touch-down in the edge zone is taken for the menu; a touch that starts elsewhere
        // and moves into the zone still goes to the controls.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //if the pointer is covering the menu touch area, throw the menu open action
            if (event.getX() >= swipeThreshold) {
                // With no menu host, the edge touch is still consumed.
                if (menu != null) {
                    DCSVirtualCockpitApplication.getAnalytics().logEvent("swipe_menu_show", new Bundle());
                    menu.host.menuView.setVisibility(View.VISIBLE);
                }

                return true;
            }
        }

        synchronized (lock) {
            //go in reverse order so top view items get touch precedence
            for (int i = controls.length - 1;i >= 0;i--) {
                DrawableControl control = controls[i];
                if (!control.isOutlined()) {
                    //if the current view is not being highlighted for resize/move, dispatch the touch event to it
                    ArrayList<Reading> readings = control.dispatchTouch(event);
                    for (Reading reading : readings) {
                        if (reading != null) {
                            //export them
                            for (float value : reading.values) {
                                if (exporter.connected) {
                                    // Locale.US keeps the decimal point; a reading with deviceId
                                    // 12, code 3 and value 1.5 becomes C,12,3,1.500000, one
                                    // message per value.
                                    String message = String.format(Locale.US, "C,%d,%d,%f", reading.deviceId, reading.code, value);
                                    exporter.client.sendMessage(3, message);
                                }
                            }
                        }
                    }
                    // Runs once for each non-outlined control the event reaches, whether or not it
                    // returned readings.
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                } else if (control.handleResize(event)) {
                    //if it moved, deselect other views
                    for (DrawableControl c : controls) {
                        c.selected = false;
                    }
                    //select this one
                    control.selected = true;
                    return true;
                }
            }
        }
        // Every touch is consumed, whether or not any control used it.
        return true;
    }

}
