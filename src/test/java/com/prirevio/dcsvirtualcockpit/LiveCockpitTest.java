/*
 * End-to-end Robolectric tests that start MainActivity against a local ExportServer and poll with
 * await until the network threads and the main looper reach an expected state. start writes the
 * server name and the layout name into the default shared preferences, optionally after saving a
 * layout through layout, and then builds and sets up the activity. tearDown destroys the activity
 * and closes the server. Assertions read the session through activity.sessionManager, the
 * connection label and the cockpit view's controls. The UFC key test works on a control directly,
 * with no activity.
 */
package com.prirevio.dcsvirtualcockpit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prirevio.dcsvirtualcockpit.controls.a10.ArmControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.CDUControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.CautionWarningControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.IlsControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.LasteControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.LeftMFCDControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.RightMFCDControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.SteerPanelControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.TacanControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.UFCControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.UHFControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.VhfAmControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.VhfFmControl;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.data.ControlPlacement;
import com.prirevio.dcsvirtualcockpit.data.ViewLayout;
import com.prirevio.dcsvirtualcockpit.data.ViewLayoutRepository;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.network.state.ClockInfo;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.network.state.SpeedInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import exportserver.ExportServer;

/** Connection, live screens, cockpit state, commands, settings and the rate control: the app as MainActivity starts it, against the export-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveCockpitTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own server.
     */
    private final ExportServer server = new ExportServer(22268);
    /**
     * Null when no activity is running. tearDown checks for null, and
     * connectsAndReconnectsAfterDrop sets it to null after destroying the activity itself.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset before anything starts, so no repository still holds layouts from
        // an earlier test.
        AppState.reset();
        server.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs even when a test fails, so the next test can start its own server.
        server.close();
    }

    /** Connects to the server named in Settings and connects again after the server drops it; closing ends every timer. */
    @Test
    public void connectsAndReconnectsAfterDrop() throws Exception {
        // A snapshot of live threads, so that only Timer threads started by this test are checked
        // at the end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        start("localhost", null);
        // All three must agree: the session flag, the label and exactly one client on the server.
        // A duplicate connection would fail the wait.
        await("connection", () -> activity.sessionManager.connected && label().equals("Connected") && server.clientCount() == 1);
        // The server closes its side; the session must notice, show Disconnected and reconnect on
        // its own.
        server.dropClients();
        await("loss", () -> label().equals("Disconnected"));
        await("reconnection", () -> activity.sessionManager.connected && label().equals("Connected") && server.clientCount() == 1);
        controller.pause().stop().destroy();
        controller = null;
        // java.util.Timer names its threads Timer-N. Each new one must end within 5 s of the
        // activity being destroyed, otherwise a reconnect timer has outlived it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                thread.join(5000);
                assertFalse("still running: " + thread.getName(), thread.isAlive());
            }
        }
    }

    /** Left MFCD, Right MFCD and CDU request their streams, request each again as it arrives and draw it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void streamsAreRequestedAgainAndDrawn() throws Exception {
        // The three stream controls are stacked in this order, and the test pairs control i with
        // server stream i.
        start("localhost", layout(LeftMFCDControl.class, RightMFCDControl.class, CDUControl.class));
        await("connection", () -> activity.sessionManager.connected);
        // Recorded at connection time, so the first requests can be held to within one second of
        // it.
        long connectedAt = System.currentTimeMillis();
        await("first requests", () -> server.imageRequests(0) > 0 && server.imageRequests(1) > 0 && server.imageRequests(2) > 0);
        assertTrue("requested on connecting", System.currentTimeMillis() - connectedAt < 1000);
        // More than 20 requests per stream shows that each arriving image triggers the next
        // request.
        await("20 requests of each stream", () -> server.imageRequests(0) > 20 && server.imageRequests(1) > 20 && server.imageRequests(2) > 20);

        // 400x1200 covers the three stacked 400-pixel boxes, so each control draws into its own
        // band.
        Bitmap screen = Bitmap.createBitmap(400, 1200, Bitmap.Config.ARGB_8888);
        DrawableControl[] controls = AppState.cockpitView(activity).getDrawableControls();
        // A point in the right margin of each live view (MFCD view 234,250-1206,1223 of 1456 square,
        // CDU view 195,15-995,520 of 1193x1419) and the colour of its stream.
        float[][] points = {{0.79f, 0.5f}, {0.79f, 0.5f}, {0.79f, 0.19f}};
        int[] colours = {Color.rgb(170, 40, 40), Color.rgb(40, 140, 60), Color.rgb(40, 70, 190)};
        for (int i = 0; i < 3; i++) {
            controls[i].drawControl(new Canvas(screen));
            Rect bounds = controls[i].getBounds();
            // The probe is scaled from the control's bounds; with bounds 0,0-400,400 it is pixel
            // ((int)(0.79*400), (int)(0.5*400)) = (316, 200). Colours are compared as hex strings
            // so that a mismatch reads clearly.
            assertEquals("stream " + i, Integer.toHexString(colours[i]), Integer.toHexString(screen.getPixel(
                    bounds.left + (int) (points[i][0] * bounds.width()), bounds.top + (int) (points[i][1] * bounds.height()))));
        }
    }

    /** A state line and a lamp frame from the server set the panels. */
    @Test
    public void stateAndLampFramesSetThePanels() throws Exception {
        // Fields are given already split; the expected values below are what the app derives from
        // them.
        server.state = "ILS07,T117Y4,325.1501112,12.3.425AM11,13.4.550FM21,34,1,1,2,2,2,1,0,0,0,0,0,0,1,1,2,1,0.1,0.2".split(",");
        // Lamps 0 and 47 are lit, and the assertions read them back as bits 0 and 47, with bit 1
        // still off.
        server.lamps[0] = server.lamps[47] = true;
        server.masterCaution = true;
        start("localhost", layout(LasteControl.class, SteerPanelControl.class, ArmControl.class, LeftMFCDControl.class, IlsControl.class,
                TacanControl.class, UHFControl.class, VhfAmControl.class, VhfFmControl.class, UFCControl.class, CautionWarningControl.class));
        DrawableControl[] controls = AppState.cockpitView(activity).getDrawableControls();
        // The part counts are taken before the await below lets state arrive, so the later +2 is
        // measured against the unlit panels.
        int ufcParts = ((UFCControl) controls[9]).getDrawables().length;
        int warningParts = ((CautionWarningControl) controls[10]).getDrawables().length;
        // MainActivity's session manager is itself the CockpitState that the panels read.
        CockpitState state = activity.sessionManager;
        StringBuilder clocks = new StringBuilder();
        // Waits for one value from the state line and one from the lamp frame, so both have been
        // applied before any field is checked.
        await("state and lamps", () -> state.secondaryClock.suffix.equals("FM") && state.switches.on);

        // fields joins each panel's values into one string, so a mismatch shows every value at
        // once.
        assertEquals("LASTE", "0 0 0", fields(state.levelSettings.first, state.levelSettings.second, state.levelSettings.mode));
        assertEquals("STEER", "0 0 3 4", fields(state.offsetSettings.first, state.offsetSettings.second, state.offsetSettings.x, state.offsetSettings.y));
        assertEquals("Arming", "0 0 0 0 2", fields(state.positionSettings.first, state.positionSettings.second, state.positionSettings.third,
                state.positionSettings.fourth, state.positionSettings.mode));
        assertEquals("MFCD dials", "1 2", fields(state.scaleSettings.left, state.scaleSettings.right));
        assertEquals("ILS", "ILS75", state.displayText.text);
        assertEquals("TACAN", "117Y 4", fields(state.frequencyInfo.label, state.frequencyInfo.value));
        SpeedInfo uhf = state.speedInfo;
        assertEquals("UHF", "325150 03 1 2 5 1 2 2 1 1", fields(uhf.text, uhf.title, uhf.channelPosition, uhf.digit1, uhf.digit2, uhf.digit3,
                uhf.digit4, uhf.bandPosition, uhf.leftPosition, uhf.rightPosition));
        // Both radios' clocks are joined with ; separators and compared as a single string.
        for (ClockInfo clock : new ClockInfo[] {state.primaryClock, state.secondaryClock}) {
            clocks.append(fields(clock.hours, clock.minutes, clock.seconds, clock.fraction, clock.suffix, clock.leftPosition, clock.rightPosition)).append(';');
        }
        assertEquals("VHF AM;VHF FM", "12 3 4 25 AM 1 1;13 4 5 50 FM 2 1;", clocks.toString());
        assertEquals("lamps", "true false true", fields(state.switches.bits[0], state.switches.bits[1], state.switches.bits[47]));
        // The UFC shows MASTER CAUTION and the warning panel its two lit lamps.
        assertEquals(ufcParts + 2, ((UFCControl) controls[9]).getDrawables().length);
        assertEquals(warningParts + 2, ((CautionWarningControl) controls[10]).getDrawables().length);
    }

    /** A touch on the LASTE reset button sends its press, then its release, to the server. */
    @Test
    public void touchSendsCommands() throws Exception {
        start("localhost", null);
        await("connection", () -> activity.sessionManager.connected);
        // With no layout name the app shows the demo layout, whose first control is LASTE, as
        // StartTest checks.
        DrawableControl laste = AppState.cockpitView(activity).getDrawableControls()[0];
        // Parts learn their place on screen when drawn; the render loop does that on a device.
        laste.drawControl(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        Rect bounds = laste.getBounds();
        // The button's position is given in a 421x115 frame and scaled to the real bounds; for a
        // control 421 pixels wide, x is simply left + 225.
        float x = bounds.left + 225 * bounds.width() / 421f, y = bounds.top + 53 * bounds.height() / 115f;
        long now = SystemClock.uptimeMillis();
        // Dispatched through the decor view, so the touch follows the normal path down to the
        // cockpit view.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Waits for at least two commands, then requires exactly press then release; an extra
        // command would fail the equality.
        await("both commands", () -> server.commands.size() >= 2);
        // The press carries 1.000000 and the release 0.000000 for the same command.
        assertEquals(Arrays.asList("C,38,3002,1.000000", "C,38,3002,0.000000"), server.commands);
    }

    /** The last key of the UFC keypad's third row sends its own command, 3017. */
    @Test
    public void ufcKeySendsItsOwnCommand() {
        // Needs no activity: the state is built from the application context.
        CockpitState state = new CockpitState(app);
        // The rect and the bitmap are the same size, so touch coordinates equal bitmap pixels.
        UFCControl ufc = new UFCControl(new Rect(0, 0, 2104, 440), state, true);
        // Drawn first because parts learn their screen position when they are drawn.
        ufc.drawControl(new Canvas(Bitmap.createBitmap(2104, 440, Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // dispatchTouch returns the readings that the press produces, and the first one carries
        // the key's code.
        List<Reading> press = ufc.dispatchTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 991, 354, 0));
        // Nothing else owns this state, so the test stops it itself.
        state.stop();
        assertEquals(3017, press.get(0).code);
    }

    /** The label opens Settings while disconnected; a new server name there reconnects the session. */
    @Test
    public void settingsFromTheLabelReconnectToANewServerName() throws Exception {
        // Starts with a name other than localhost, so the connection that counts is the one made
        // after the Settings change.
        start("127.0.0.2", null);
        TextView label = activity.findViewById(R.id.connectionLabel);
        label.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Built from the intent that was started; setText writes the preference, and the reconnect
        // shows MainActivity reacts to it.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        ((EditTextPreference) screen.findPreference(app.getString(R.string.pref_server_name_key))).setText("localhost");
        await("connection to the new server name", () -> label().equals("Connected") && server.clientCount() == 1);
        label.performClick();
        assertNull("no settings while connected", shadowOf(activity).getNextStartedActivity());
    }

    /** CockpitState.checkRate: few images over 2 s ask for a lower rate (50), a fast stream for a higher one (51). */
    @Test
    public void rateControlAsksLowerThenHigher() throws Exception {
        // This layout holds no stream control, so no images arrive during the first 2.5 s.
        start("localhost", layout(LasteControl.class));
        await("connection", () -> activity.sessionManager.connected);
        long quietUntil = System.currentTimeMillis() + 2500;
        await("2.5 s without images", () -> System.currentTimeMillis() > quietUntil);
        // The demo layout includes Left MFCD and CDU, whose streams bring a fast image flow.
        activity.onViewSelected("Demo View");
        await("a lower rate", () -> server.rateRequests(50) == 1);
        await("a higher rate", () -> server.rateRequests(51) > 0);
        // The higher rate requests must not have been followed by a second lower one.
        assertEquals(1, server.rateRequests(50));
    }

    /**
     * commit writes synchronously, so both preferences are in place before the activity reads them
     * while it starts.
     */
    private void start(String serverName, String layoutName) {
        serverName(serverName);
        // Passing null to putString removes the key, so the app chooses its layout itself.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(MainActivity.currentLayoutKey, layoutName).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void serverName(String name) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_server_name_key), name).commit();
    }

    /** Saves a layout holding the controls one under the other, 400 x 400 px each. */
    private static String layout(Class<?>... controls) {
        // Control i gets id i+1 and rect 0,i*400-400,i*400+400; for example, the third control
        // sits at 0,800-400,1200.
        ControlPlacement[] placements = new ControlPlacement[controls.length];
        for (int i = 0; i < controls.length; i++) {
            placements[i] = new ControlPlacement(i + 1, controls[i].getName(), new Rect(0, i * 400, 400, i * 400 + 400));
        }
        // The same array is passed for both placement arguments of ViewLayout.
        ViewLayoutRepository.getInstance().saveLayout(new ViewLayout("Test", placements, placements));
        return "Test";
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.connectionLabel)).getText().toString();
    }

    /**
     * String.valueOf turns nulls into "null" and booleans into true/false, giving strings such as
     * "0 0 3 4".
     */
    private static String fields(Object... values) {
        return Arrays.stream(values).map(String::valueOf).collect(Collectors.joining(" "));
    }

    /**
     * Polls every 20 ms for up to 20 s. Each round drains the main looper so posted UI updates run
     * while the network threads work in real time.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
