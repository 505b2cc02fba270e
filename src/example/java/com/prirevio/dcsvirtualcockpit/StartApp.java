/*
 * Builds MainActivity under Robolectric on a 1280x800 landscape screen and, when a server is
 * given, waits up to fifteen seconds for a live session. It then draws every control of the
 * current layout into one bitmap and prints each control's name and bounds. The server name goes
 * into the default shared preferences before the activity exists, because the activity starts its
 * session as it is created. If the session is connected, a down and up touch pair is sent to the
 * first control, and the session is stopped at the end.
 */
package com.prirevio.dcsvirtualcockpit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.display.LayoutCockpitView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.StoreBillingService;

/**
 * Starts the app the way the launcher does, with Robolectric as its host, and prints what the
 * screen holds. Not a test: the README's start command runs it. With -Dserver=NAME the server
 * name is stored as Settings stores it, the app connects, and a press of the LASTE reset button
 * is sent. The screen is also drawn to target/screen.png. The store's billing stand-in is handed
 * to the app, unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new StoreBillingService().register(RuntimeEnvironment.getApplication());
        String server = System.getProperty("server", "");
        if (!server.isEmpty()) {
            // commit, unlike apply, writes synchronously, so the value is in place when setup()
            // below creates the activity.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(app.getString(R.string.pref_server_name_key), server).commit();
        }
        // setup() drives the activity through create, start and resume, so the session has been
        // started and the layout view placed before the view is looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LayoutCockpitView view = AppState.cockpitView(activity);
        TextView label = activity.findViewById(R.id.connectionLabel);

        // With no server the deadline is now, so the loop below never runs. Otherwise it waits at
        // most 15000 ms for the session to be connected, the label to read "Connected" and a
        // status to have arrived.
        long end = System.currentTimeMillis() + (server.isEmpty() ? 0 : 15000);
        while (System.currentTimeMillis() < end && !(activity.sessionManager.connected
                && "Connected".equals(label.getText().toString()) && activity.sessionManager.hasStatus)) {
            // Runs the work queued on the main looper, which Robolectric holds until idled, so
            // label updates posted by the session take effect; the sleep gives background work
            // time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        System.out.println("Layout: " + PreferenceManager.getDefaultSharedPreferences(app).getString(MainActivity.currentLayoutKey, ""));
        // 1280 by 800 pixels match the configured w1280dp-h800dp at mdpi, where one dp is one
        // pixel.
        Bitmap screen = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        for (DrawableControl control : view.getDrawableControls()) {
            control.drawControl(canvas);
            Rect b = control.getBounds();
            // getAnnotation returns null for a class without @ControlName, so every control class
            // drawn here must carry it or this line throws.
            System.out.println("  control: " + control.getClass().getAnnotation(ControlName.class).value()
                    + " at " + b.left + "," + b.top + " " + b.width() + "x" + b.height());
        }
        // The path is relative to the working directory, and target must already exist, else
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Connection: " + label.getText());

        if (activity.sessionManager.connected) {
            DrawableControl laste = view.getDrawableControls()[0];
            Rect b = laste.getBounds();
            // The point is the same fraction of the first control's bounds at any drawn size:
            // bounds at 100,50 sized 842x230 give x = 100 + 225*842/421 = 550 and y = 50 +
            // 53*230/115 = 156.
            float x = b.left + 225 * b.width() / 421f, y = b.top + 53 * b.height() / 115f;
            long now = SystemClock.uptimeMillis();
            // Both events share downTime now, and the up event comes 50 ms later at the same
            // point, making one tap.
            view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            System.out.println("Pressed LASTE reset at " + (int) x + "," + (int) y);
            // Gives work started by the tap a second of real time before the session is stopped
            // below.
            Thread.sleep(1000);
        }
        activity.sessionManager.stop();
    }
}
