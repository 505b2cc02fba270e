/*
 * Drives MainActivity and EditLayoutActivity under Robolectric the way a user would. Synthetic
 * MotionEvents go straight to onTouchEvent, menu entries are clicked by label and dialogs by
 * button, and the main looper is idled after every step so posted work has run before each
 * assertion. The editor is never launched by the framework: openEditor builds it from the intent
 * MainActivity started. Toolbar buttons are reached through private Rect fields read by
 * reflection, and stored() reads the raw layouts string so a refused or no-op action can be shown
 * to leave storage unchanged.
 */
package com.prirevio.dcsvirtualcockpit.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prirevio.dcsvirtualcockpit.AppState;
import com.prirevio.dcsvirtualcockpit.EditLayoutActivity;
import com.prirevio.dcsvirtualcockpit.MainActivity;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.controls.a10.CDUControl;
import com.prirevio.dcsvirtualcockpit.controls.a10.LasteControl;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.data.ControlPlacement;
import com.prirevio.dcsvirtualcockpit.data.ViewLayout;
import com.prirevio.dcsvirtualcockpit.data.ViewLayoutRepository;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The menu and the layout editor, reached from MainActivity as a user reaches them, then the
 * rules they rest on: snapping and minimum size, z order ends, placements, the store by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LayoutJobsTest {

    @Test
    public void edgeTouchOpensMenuAndChosenLayoutIsShown() throws Exception {
        AppState.reset();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // Saved after the activity is set up; the pause and resume that follow come before the
        // menu check, which expects Alpha among the entries.
        ViewLayoutRepository.getInstance().saveLayout(new ViewLayout("Alpha", new ControlPlacement[] {
                new ControlPlacement(0, CDUControl.class.getName(), new Rect(100, 100, 500, 600))}, null));
        main.pause().resume();

        // The qualifiers give a 1280 by 800 landscape screen at mdpi, where one dp is one pixel: x
        // 640 is the centre and leaves the menu hidden, while x 1270 is 10 pixels from the right
        // edge and opens it.
        touch(AppState.cockpitView(activity), MotionEvent.ACTION_DOWN, 640, 400);
        assertEquals(View.GONE, activity.menuView.getVisibility());
        touch(AppState.cockpitView(activity), MotionEvent.ACTION_DOWN, 1270, 400);
        assertEquals(View.VISIBLE, activity.menuView.getVisibility());
        // Saved layouts come first, in name order (Alpha before Demo View here, Demo View before
        // Mine later), then the three fixed actions.
        assertEquals(Arrays.asList("Alpha", "Demo View", "Edit layout", "New layout", "Help"), entries(activity));

        choose(activity, "Alpha");
        assertEquals(View.GONE, activity.menuView.getVisibility());
        assertEquals(Arrays.asList(CDUControl.class), shown(activity));
        main.pause().stop().destroy();
    }

    @Test
    public void newLayoutIsEditedSavedShownAndKeptAfterRestart() throws Exception {
        AppState.reset();
        Context app = RuntimeEnvironment.getApplication();
        // The snap size is stored as a string; 50 makes the snapped drags below land on multiples
        // of 50.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_snap_size_key), "50").commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();

        // Main is paused before the editor starts and resumed only after the editor is destroyed,
        // matching the lifecycle when one activity covers another.
        main.pause();
        ActivityController<EditLayoutActivity> edit = openEditor(activity, "New layout");
        EditLayoutView editor = editorOf(edit);
        // Added as the add popup adds them (ControlItemClickListener), which needs billing.
        CockpitState state = new CockpitState(app);
        editor.addControl(new LasteControl(new Rect(100, 100, 600, 600), state, true));
        editor.addControl(new CDUControl(new Rect(800, 100, 1200, 600), state, true));
        DrawableControl laste = editor.getDrawnControls()[0];
        drag(editor, 350, 350, 73, 121);
        // The left edge goes from 100 to 150, a multiple of 50, not to 100 + 73 = 173; the size is
        // 500 by 136, not the 500 by 500 rect the control was added with.
        assertEquals(new Rect(150, 400, 650, 536), laste.getBounds());
        // Starting one pixel inside the bottom-right corner (650, 536) makes this drag a resize
        // rather than a move: the bottom lands on 550, a multiple of 50, and the width follows the
        // height, so 549 by 150 keeps about the aspect of 500 by 136.
        drag(editor, 649, 535, 0, 50);
        assertEquals(new Rect(150, 400, 699, 550), laste.getBounds());

        // A drag with no offset inside the CDU (800..1200 by 100..600) selects it without moving
        // it, so the delete that follows removes the CDU and leaves only laste.
        drag(editor, 1000, 350, 0, 0);
        tap(editor, "deleteRect");
        assertEquals(Arrays.asList(laste), Arrays.asList(editor.getDrawnControls()));

        tap(editor, "saveRect");
        assertEquals("Layout saved.", ShadowToast.getTextOfLatestToast());
        tap(editor, "editRect");
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Mine");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        tap(editor, "saveRect");
        // Nothing is found under the starting name after the rename and second save, and the menu
        // later lists only Demo View and Mine, so the rename replaced the first saved entry
        // instead of adding another.
        assertNull(ViewLayoutRepository.getInstance().findLayout("New Layout"));

        // Prompt-on-exit has not been turned off yet, so close only shows a confirmation; the
        // activity starts finishing once its positive button is clicked.
        tap(editor, "closeRect");
        assertFalse(edit.get().isFinishing());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.get().isFinishing());
        edit.pause().stop().destroy();

        // Resuming main after the editor is gone shows the saved layout as the current one, with
        // the LasteControl still at top 400.
        main.resume();
        assertEquals(Arrays.asList(LasteControl.class), shown(activity));
        touch(AppState.cockpitView(activity), MotionEvent.ACTION_DOWN, 1270, 400);
        assertEquals(Arrays.asList("Demo View", "Mine", "Edit layout", "New layout", "Help"), entries(activity));
        choose(activity, "Mine");
        assertEquals(Arrays.asList(LasteControl.class), shown(activity));
        assertEquals(400, AppState.cockpitView(activity).getDrawableControls()[0].getBounds().top);

        // The demo layout refuses to save; close does not ask with prompt-on-exit off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_prompt_on_edit_exit_key), false).commit();
        String stored = stored();
        choose(activity, "Demo View");
        edit = openEditor(activity, "Edit layout");
        tap(editorOf(edit), "saveRect");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.cant_edit_demo_view), shadowOf(notice).getMessage().toString());
        assertEquals(stored, stored());
        tap(editorOf(edit), "closeRect");
        assertTrue(edit.get().isFinishing());
        // An identity check: the newest dialog is still the demo notice, so close opened no
        // confirmation.
        assertTrue(notice == ShadowAlertDialog.getLatestAlertDialog());
        edit.pause().stop().destroy();

        // In portrait the editor edits and saves the portrait set and keeps the landscape one.
        choose(activity, "Mine");
        // Switches the running configuration to portrait; the editor opened next sees the portrait
        // placements of Mine, which are empty.
        RuntimeEnvironment.setQualifiers("+port");
        edit = openEditor(activity, "Edit layout");
        editor = editorOf(edit);
        assertEquals(0, editor.getDrawnControls().length);
        editor.addControl(new CDUControl(new Rect(0, 100, 400, 600), state, true));
        tap(editor, "saveRect");
        edit.pause().stop().destroy();
        // Main shows the CDU after the pause and resume in portrait, so the current layout now
        // draws its portrait set.
        main.pause().resume();
        assertEquals(Arrays.asList(CDUControl.class), shown(activity));
        main.pause().stop().destroy();
        state.stop();

        AppState.reset();
        ViewLayout kept = ViewLayoutRepository.getInstance().findLayout("Mine");
        // Index 1 is portrait and 2 is landscape, the android.content.res.Configuration
        // orientation values; the landscape set still holds only the LasteControl at its resized
        // bounds.
        assertEquals(CDUControl.class.getName(), kept.getPlacements(1)[0].controlClass);
        assertEquals(1, kept.getPlacements(2).length);
        assertEquals(new Rect(150, 400, 699, 550), kept.getPlacements(2)[0].bounds);
    }

    @Test
    public void handleResizeSnapsTowardZeroKeepsAspectAndMinimumHeight() throws Exception {
        AppState.reset();
        CockpitState state = new CockpitState(RuntimeEnvironment.getApplication());
        DrawableControl laste = new LasteControl(new Rect(0, 0, 842, 230), state, true);
        // -47 and 47 become -40 and 40, so the offset is snapped toward zero rather than to the
        // nearest step; starting at (400, 100), well inside the control, makes this a move.
        resize(laste, 400, 100, -47, 47);
        assertEquals(new Rect(-40, 40, 802, 270), laste.getBounds());
        // One pixel inside the bottom-right corner, so this is a resize: the bottom goes from 270
        // to 240 for a height of 200, and the width becomes 732, keeping the 842:230 aspect (200 ×
        // 842 / 230 ≈ 732).
        resize(laste, 801, 269, 0, -30);
        assertEquals(new Rect(-40, 40, 692, 240), laste.getBounds());
        // Shrinking by 180 more would leave a height of 20; the expected bounds are the ones from
        // before, so this resize does not change them.
        resize(laste, 691, 239, 0, -180);
        assertEquals(new Rect(-40, 40, 692, 240), laste.getBounds());
        state.stop();
    }

    @Test
    public void moveControlLeavesFirstAndLastInPlace() throws Exception {
        AppState.reset();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("current_layout", "Demo View").commit();
        ActivityController<EditLayoutActivity> edit = Robolectric.buildActivity(EditLayoutActivity.class).setup();
        EditLayoutView editor = editorOf(edit);
        // Cloned so that the recorded order is not affected if the editor reorders the array it
        // returns.
        List<DrawableControl> order = Arrays.asList(editor.getDrawnControls().clone());
        // Moving the first control with false and the last with true changes nothing, so false
        // moves toward the start and true toward the end of getDrawnControls, and neither wraps
        // around.
        editor.moveControl(order.get(0), false);
        editor.moveControl(order.get(2), true);
        assertEquals(order, Arrays.asList(editor.getDrawnControls()));
        editor.moveControl(order.get(0), true);
        assertEquals(Arrays.asList(order.get(1), order.get(0), order.get(2)), Arrays.asList(editor.getDrawnControls()));
        edit.pause().stop().destroy();
    }

    @Test
    public void placementsByOrientationAndStoreByName() throws Exception {
        AppState.reset();
        ControlPlacement[] landscape = {new ControlPlacement(0, CDUControl.class.getName(), new Rect(0, 0, 10, 10))};
        ControlPlacement[] portrait = {};
        ViewLayout layout = new ViewLayout("A", landscape, portrait);
        // Orientation 1 gives the portrait array itself and 2 the landscape one; 0, the undefined
        // orientation, falls back to landscape.
        assertSame(portrait, layout.getPlacements(1));
        assertSame(landscape, layout.getPlacements(2));
        assertSame(landscape, layout.getPlacements(0));

        ViewLayoutRepository repository = ViewLayoutRepository.getInstance();
        // Saving a second layout named A replaces the first: the count below is two, not three,
        // and findLayout returns the object saved last.
        repository.saveLayout(new ViewLayout("A", portrait, portrait));
        repository.saveLayout(layout);
        assertEquals(2, repository.getSortedLayouts().length);
        assertSame(layout, repository.findLayout("A"));
        String stored = stored();
        repository.deleteLayout("Unknown");
        assertEquals(2, repository.getSortedLayouts().length);
        assertEquals(stored, stored());
    }

    private static String stored() {
        // Returns the raw layouts string from the "ViewLayouts" preferences file, or an empty
        // string when none has been written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ViewLayouts", 0).getString("ViewLayouts", "");
    }

    private static List<Class<?>> shown(MainActivity activity) {
        List<Class<?>> shown = new ArrayList<>();
        for (DrawableControl control : AppState.cockpitView(activity).getDrawableControls()) {
            shown.add(control.getClass());
        }
        return shown;
    }

    private static List<String> entries(MainActivity activity) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < activity.menuView.getCount(); i++) {
            entries.add((String) activity.menuView.getItemAtPosition(i));
        }
        return entries;
    }

    private static void choose(MainActivity activity, String entry) {
        activity.menuView.performItemClick(null, entries(activity).indexOf(entry), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<EditLayoutActivity> openEditor(MainActivity activity, String entry) {
        choose(activity, entry);
        // Robolectric does not start the activity that MainActivity asked for, so the recorded
        // intent is used to build and set up EditLayoutActivity, and the editor gets the same
        // extras.
        return Robolectric.buildActivity(EditLayoutActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    private static EditLayoutView editorOf(ActivityController<EditLayoutActivity> edit) {
        return (EditLayoutView) ((ViewGroup) edit.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, int x, int y, int dx, int dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** Taps the middle of a toolbar button; its rect depends on the icon sizes. */
    private static void tap(EditLayoutView editor, String rectName) throws Exception {
        Field field = EditLayoutView.class.getDeclaredField(rectName);
        field.setAccessible(true);
        Rect rect = (Rect) field.get(editor);
        touch(editor, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        touch(editor, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
    }

    private static void resize(DrawableControl control, int x, int y, int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        // Events go straight to the control's handleResize with no view in between, so only the
        // control's own move and resize rules are exercised.
        control.handleResize(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        control.handleResize(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        control.handleResize(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
