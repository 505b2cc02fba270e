/*
 * Robolectric tests of MainActivity's back-press exit dialog and of the review prompt that depends
 * on how many times the app has started. The exit test first presses Cancel. It then reopens the
 * dialog and presses OK while a temporary SecurityManager records the System.exit status and
 * throws instead of exiting, so the JVM survives. The review test builds and destroys the activity
 * four times and counts the dialogs shown. Both tests use click to press a button and drain the
 * main looper, and sessionStopped to detect a cancelled reconnect timer.
 */
package com.prirevio.dcsvirtualcockpit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.prirevio.dcsvirtualcockpit.network.BaseNetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Timer;
import java.util.TimerTask;

/** The exit dialog and the review request, whose event reaches the analytics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExitAndReviewTest {

    @Test
    public void backOpensExitDialogCancelDismissesCloseStopsAndExits() throws Exception {
        AppState.reset();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel must leave both the activity and the network session running.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(sessionStopped(activity));

        activity.onBackPressed();
        // An array lets the anonymous SecurityManager write the status; -1 means exit was never
        // called.
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission, including the later setSecurityManager(null), so that
            // only exit is intercepted.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing is what prevents the exit; the catch below swallows it.
                throw new SecurityException("exit");
            }
        });
        try {
            click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally, so later tests in the same JVM run without this manager.
            System.setSecurityManager(null);
        }
        // Close must have called System.exit with status 0.
        assertEquals(0, exitStatus[0]);
        assertTrue(activity.isFinishing());
        assertTrue(sessionStopped(activity));
        main.pause().stop().destroy();
    }

    @Test
    public void reviewRequestShowsOnThirdStartOnlyAndNoThanksIsLogged() throws Exception {
        AppState.reset();
        // Each pass builds a new activity, so the start count runs from 1 to 4.
        for (int start = 1; start <= 4; start++) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // Within one test, getShownDialogs keeps the dialog from the third start. Size 1 on
            // the fourth start therefore means no new prompt appeared.
            assertEquals(start < 3 ? 0 : 1, ShadowDialog.getShownDialogs().size());
            if (start == 3) {
                AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(main.get().getString(R.string.review_title), shadowOf(review).getTitle().toString());
                click(review, DialogInterface.BUTTON_NEGATIVE);
                // Robolectric's ShadowLog captures android.util.Log output, so the decline is
                // checked through the Analytics tag.
                assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(item -> item.msg.startsWith("decline_review")));
            }
            main.pause().stop().destroy();
        }
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Drains the main looper so that work posted by the click handler has run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stopped session has cancelled its reconnect timer, which then refuses new tasks. */
    private static boolean sessionStopped(MainActivity activity) throws Exception {
        Field field = BaseNetworkManager.class.getDeclaredField("timer");
        field.setAccessible(true);
        try {
            ((Timer) field.get(activity.sessionManager)).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            // The schedule succeeded, so the timer is still live; the 60 s delay keeps the empty
            // task from running during the test.
            return false;
        } catch (IllegalStateException cancelled) {
            // java.util.Timer throws IllegalStateException for any schedule call made after
            // cancel.
            return true;
        }
    }
}
