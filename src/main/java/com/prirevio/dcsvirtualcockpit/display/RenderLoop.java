package com.prirevio.dcsvirtualcockpit.display;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Build;

import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.utilities.Stopwatch;

final class RenderLoop implements Runnable {
    final Stopwatch renderWatch;

    final CockpitSurfaceView view;

    final Stopwatch frameWatch;

    final long[] frameTimes;

    RenderLoop(CockpitSurfaceView view, Stopwatch frameWatch, Stopwatch renderWatch, long[] frameTimes) {
        this.view = view;
        this.frameWatch = frameWatch;
        this.renderWatch = renderWatch;
        this.frameTimes = frameTimes;
    }

    @Override
    public final void run() {
        //generate a black paint to clear the screen each frame
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.BLACK);
        bgPaint.setStyle(Style.FILL);

        Canvas canvas = null;

        //we keep a fixed number of historical frame times
        int frameCounter = 0;

        //loop while we're running
        while (view.running) {
            // Both watches restart every pass. frameWatch also counts the sleep, while renderWatch
            // does not.
            frameWatch.start();
            renderWatch.start();
            try {
                if (!view.surfaceReady || !view.holder.getSurface().isValid())
                    continue;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    canvas = view.holder.getSurface().lockHardwareCanvas();
                else
                    canvas = view.holder.lockCanvas();

                if (canvas != null) {
                    try {
                        //clear the screen
                        canvas.drawPaint(bgPaint);
                        //let the view draw itself
                        view.draw(canvas);
                        //get the full set of controls at this moment
                        DrawableControl[] controls = view.getDrawnControls();
                        //render them
                        for (DrawableControl control: controls) {
                            control.drawControl(canvas);
                        }
                        //render the overlay
                        view.drawOverlay(canvas);
                    } finally {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            view.holder.getSurface().unlockCanvasAndPost(canvas);
                        else
                            view.holder.unlockCanvasAndPost(canvas);
                    }
                }
            } finally {
                //update the counter and if necessary reset it to zero
                frameCounter += 1;

                //calculate the time we've taken for this frame so far
                renderWatch.stop();
                //target no more than 60 fps for the render thread
                long remainingNanos = 16666666 - renderWatch.elapsedNanos;
                int sleepMillis = (remainingNanos > 0 ? (int) remainingNanos / 1000000 : 0);
                // When the budget is already spent, this sleeps 0 ms and 1 ns, which hardly
                // pauses.
                int sleepNanos = (int) (remainingNanos > 0 ? remainingNanos - (sleepMillis * 1000000) : 1);
                //if we have time left over sleep
                try {
                    // An interrupt from stop or surfaceDestroyed ends the sleep early. The while
                    // condition then sees running as false.
                    Thread.sleep(sleepMillis, sleepNanos);
                } catch (Exception ignored) {
                }
                //stop the frame timer
                frameWatch.stop();
                //record the time this frame took
                frameTimes[frameCounter - 1] = frameWatch.elapsedNanos;
                if (frameCounter >= frameTimes.length)
                    frameCounter = 0;
            }
        }
    }
}
