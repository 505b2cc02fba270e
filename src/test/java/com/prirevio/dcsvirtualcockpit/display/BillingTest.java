/*
 * Robolectric tests of the billing flow against StoreBillingService, which is registered with the
 * application for binding. setUp clears the singletons and registers a fresh store for each test;
 * own and owns set and read its purchases. The tests drive the layout editor's add popup,
 * FeatureUnlockActivity, HelpActivity's tap-triggered purchase reset and BillingManager.startSetup
 * directly. They use waitFor to poll while background queries run, and confirm to accept the
 * latest dialog. Tests that replace the store reset AppState first, so BillingManager uses the new
 * service.
 */
package com.prirevio.dcsvirtualcockpit.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.dcsvirtualcockpit.AppState;
import com.prirevio.dcsvirtualcockpit.EditLayoutActivity;
import com.prirevio.dcsvirtualcockpit.FeatureUnlockActivity;
import com.prirevio.dcsvirtualcockpit.HelpActivity;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.controls.a10.UHFControl;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.data.AvailableControl;
import com.prirevio.dcsvirtualcockpit.utilities.billing.BillingCallback;
import com.prirevio.dcsvirtualcockpit.utilities.billing.BillingManager;
import com.prirevio.dcsvirtualcockpit.utilities.billing.PurchasedControlsResult;
import com.prirevio.dcsvirtualcockpit.utilities.billing.SetupFinishedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stubs.StoreBillingService;

/** The controls the store unlocks, the unlock screen and the reset of purchases. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * own marks a SKU as purchased, and owns reports whether it still is.
     */
    private StoreBillingService store;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        store = new StoreBillingService().register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void addPopupListsOwnedControlsAndAddsThePickedOne() throws Exception {
        store.own("a10.control.uhf");
        EditLayoutView editor = newLayoutEditor();
        ListView list = openAddPopup(editor);
        assertEquals("UHF", list.getItemAtPosition(0).toString());
        // The entry that leads to the unlock screen follows the owned controls.
        assertEquals("Get more controls…", list.getItemAtPosition(1).toString());
        assertEquals(2, list.getCount());

        // Position 0 picks UHF, after which the editor holds exactly that one control.
        list.performItemClick(null, 0, 0);
        DrawableControl[] controls = editor.getDrawnControls();
        assertEquals(1, controls.length);
        assertTrue(controls[0] instanceof UHFControl);
    }

    @Test
    public void unpaidPopupOffersOnlyTheWayToTheUnlockScreen() throws Exception {
        EditLayoutView editor = newLayoutEditor();
        ListView list = openAddPopup(editor);
        // With nothing owned, the list shrinks to the single unlock entry.
        assertEquals(1, list.getCount());
        assertEquals("No controls available. Get controls…", list.getItemAtPosition(0).toString());

        list.performItemClick(null, 0, 0);
        // prompt on exit is on by default, so the editor asks before leaving
        confirm();
        Intent next = shadowOf(editor.activity).getNextStartedActivity();
        assertEquals(FeatureUnlockActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unlockScreenListsSkusAndReportsDeclinedPurchase() throws Exception {
        store.own("a10.control.uhf");
        FeatureUnlockActivity activity = Robolectric.buildActivity(FeatureUnlockActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.featureList);
        // The adapter is set after the background SKU query answers, so the test polls for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(18, list.getAdapter().getCount());

        ViewGroup uhf = null;
        // Rows are found by title text rather than position, so a change in SKU order does not
        // break the search.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            if ("a10.control.uhf".equals(((TextView) row.findViewById(R.id.featureTitle)).getText().toString())) {
                uhf = row;
            }
        }
        assertNotNull(uhf);
        // The buy button of an owned SKU is disabled.
        assertFalse(uhf.findViewById(R.id.featurePurchaseButton).isEnabled());

        ViewGroup first = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("a10.all", ((TextView) first.findViewById(R.id.featureTitle)).getText().toString());
        first.findViewById(R.id.featurePurchaseButton).performClick();
        // The purchase is declined, so a10.all stays unowned and the dialog reports the failure.
        assertFalse(store.owns("a10.all"));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Purchase failed"));
    }

    @Test
    public void unlockScreenShowsFailedSetup() throws Exception {
        AppState.reset();
        // Replaces the registered binding with a null service, so billing setup cannot reach the
        // store.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(null, null);
        FeatureUnlockActivity activity = Robolectric.buildActivity(FeatureUnlockActivity.class).setup().get();
        // Drains the looper so that the setup failure's dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Problem setting up in-app billing"));
    }

    @Test
    public void tenQuickTapsAndThreeConfirmationsConsumeEveryPurchase() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // the first reset sets billing up, the second finds it set up
        for (int reset = 0; reset < 2; reset++) {
            store.own("a10.control.uhf");
            store.own("a10.cdu");
            for (int i = 0; i < 10; i++) {
                // Each click runs synchronously, so the ten taps land back to back.
                help.findViewById(R.id.helpText).performClick();
            }
            // Each confirm presses OK on whichever dialog is latest, walking the three prompts in
            // turn.
            for (int i = 0; i < 3; i++) {
                confirm();
            }
            // Consumption runs in the background, so the test polls until both SKUs are gone.
            waitFor(() -> !store.owns("a10.control.uhf") && !store.owns("a10.cdu"));
            // In both rounds, setup must be done once the reset completes.
            assertEquals(true, BillingManager.getInstance().helper.setupDone);
        }
    }

    @Test
    public void purchasedControlsRules() throws Exception {
        // overlapping bundles unlock each control once
        store.own("a10.cdu");
        store.own("a10.control.laste");
        List<Object[]> results = purchasedControls();
        assertEquals(1, results.size());
        AvailableControl[] controls = (AvailableControl[]) results.get(0)[1];
        // Four controls with four distinct class names means no control was listed twice.
        assertEquals(4, controls.length);
        HashSet<String> names = new HashSet<>();
        for (AvailableControl control : controls) {
            names.add(control.className);
        }
        assertEquals(4, names.size());

        // a failed query reaches the callback once, as a failure
        AppState.reset();
        // getPurchases answers with RESPONSE_CODE 6 and no purchase lists, which makes the query
        // fail.
        StoreBillingService failing = new StoreBillingService() {
            @Override
            public android.os.Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                android.os.Bundle answer = new android.os.Bundle();
                answer.putInt("RESPONSE_CODE", 6);
                return answer;
            }
        }.register(RuntimeEnvironment.getApplication());
        failing.own("a10.all");
        results = purchasedControls();
        assertEquals(1, results.size());
        assertFalse(((PurchasedControlsResult) results.get(0)[0]).success);
        // The failure arrives with null in place of the controls.
        assertEquals(null, results.get(0)[1]);

        // a query asked for while another runs is answered once, busy
        AppState.reset();
        // The latch holds the first query inside getPurchases until the second request has been
        // answered.
        final CountDownLatch release = new CountDownLatch(1);
        new StoreBillingService() {
            @Override
            public android.os.Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.getPurchases(apiVersion, packageName, type, token);
            }
        }.register(RuntimeEnvironment.getApplication());
        final List<Object[]> first = new ArrayList<>();
        // The first setup, whose query blocks on the latch and keeps the helper busy.
        BillingManager.getInstance().startSetup(new SetupFinishedListener(BillingManager.getInstance(), new Handler(),
                (result, found) -> first.add(new Object[] {result, found})));
        shadowOf(Looper.getMainLooper()).idle();
        // This request arrives while the first query is waiting, so it is refused with the busy
        // message.
        results = purchasedControls();
        // Released only after the refusal arrives; releasing earlier could let the second query
        // succeed.
        release.countDown();
        assertEquals(1, results.size());
        assertEquals("IAB request already in progress.  Try again later.", ((PurchasedControlsResult) results.get(0)[0]).message);
        // The first query then completes once, successfully.
        waitFor(() -> first.size() == 1);
        assertTrue(((PurchasedControlsResult) first.get(0)[0]).success);
    }

    /** Sets billing up as the editor does and collects what reaches the callback. */
    private static List<Object[]> purchasedControls() throws Exception {
        // Every callback call is collected, so tests can count the calls as well as read them.
        final List<Object[]> results = new ArrayList<>();
        BillingCallback callback = (result, controls) -> results.add(new Object[] {result, controls});
        BillingManager.getInstance().startSetup(new SetupFinishedListener(BillingManager.getInstance(), new Handler(), callback));
        waitFor(() -> !results.isEmpty());
        // Waits 200 ms after the first result and drains the looper again, so a second, unwanted
        // callback would show up in the list.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    private static EditLayoutView newLayoutEditor() {
        // The new_layout extra opens the editor with no controls, which
        // addPopupListsOwnedControlsAndAddsThePickedOne counts on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLayoutActivity.class).putExtra("new_layout", true);
        EditLayoutActivity activity = Robolectric.buildActivity(EditLayoutActivity.class, intent).setup().get();
        // The editor view is the first child of the content frame.
        return (EditLayoutView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ListView openAddPopup(EditLayoutView editor) throws Exception {
        // A down and up at the centre of the add button open the popup, which may appear only
        // after a background query; hence the wait.
        int x = editor.addRect.centerX(), y = editor.addRect.centerY();
        long now = SystemClock.uptimeMillis();
        editor.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> ShadowListPopupWindow.getLatestListPopupWindow() != null);
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        return popup.getListView();
    }

    private static void confirm() {
        // Always presses OK on the latest dialog, so repeated calls walk a chain of dialogs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 10 s, draining the main looper each round so posted results are
     * delivered.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
