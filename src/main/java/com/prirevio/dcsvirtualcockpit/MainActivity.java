/*
 * Builds a frame whose bottom child is the cockpit view for the current layout and whose top child
 * is the connection status view with its menu, and creates and starts one CockpitState for the
 * activity's life. onViewSelected is the single path that stores the chosen layout name and swaps
 * the cockpit view. onResume calls it with the stored name, or with a newly appeared layout, found
 * by comparing against the snapshot taken at creation and at every pause. Creation also counts app
 * starts for the one-time review request.
 */
package com.prirevio.dcsvirtualcockpit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.prirevio.dcsvirtualcockpit.data.ViewLayout;
import com.prirevio.dcsvirtualcockpit.data.ViewLayoutRepository;
import com.prirevio.dcsvirtualcockpit.display.ConnectionStatusView;
import com.prirevio.dcsvirtualcockpit.display.LayoutCockpitView;
import com.prirevio.dcsvirtualcockpit.display.MenuHost;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;

import java.util.Arrays;
import java.util.List;

/**
 * The cockpit screen: the current layout's controls with the connection label and the menu over
 * them. The session with the export server runs from creation until the app closes.
 */
public final class MainActivity extends Activity implements OnViewSelectedListener {
    /**
     * Preference key for the shown layout's name, also read by the layout editor and the start
     * runner.
     */
    static final String currentLayoutKey = "current_layout";
    private static final String startCountKey = "start_count";
    private static final int startsBeforeReview = 3;

    public CockpitState sessionManager;
    public NavigationMenu menuView;
    private FrameLayout root;
    private LayoutCockpitView cockpitView;
    /**
     * Snapshot of the sorted layouts, taken in onCreate and onPause, that onResume compares
     * against.
     */
    private List<ViewLayout> layoutsBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context keeps the session from holding this activity.
        sessionManager = new CockpitState(getApplicationContext());
        root = new FrameLayout(this);
        ConnectionStatusView statusView = new ConnectionStatusView(this, this, sessionManager, this);
        menuView = statusView.menu;
        root.addView(statusView);
        setContentView(root);
        // Taken before the first onResume, so layouts that exist at creation do not count as new.
        layoutsBefore = Arrays.asList(ViewLayoutRepository.getInstance().getSortedLayouts());
        sessionManager.start();
        askForReview();
    }

    /**
     * Shows the current layouts again, since the editor may have saved, renamed or added one; a
     * layout saved meanwhile is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so renamed or added layouts appear in the menu.
        menuView.setupMenu(this);
        String layoutName = PreferenceManager.getDefaultSharedPreferences(this).getString(currentLayoutKey, null);
        for (ViewLayout layout : ViewLayoutRepository.getInstance().getSortedLayouts()) {
            // contains uses ViewLayout's equals. When several layouts are new, the last in sorted
            // order wins: with A and B before and A, B and C after, C is shown.
            if (!layoutsBefore.contains(layout)) {
                layoutName = layout.name;
            }
        }
        onViewSelected(layoutName);
    }

    @Override
    protected void onPause() {
        // Taken on pause, so only layouts created while another activity was in front count as new
        // on the next resume.
        layoutsBefore = Arrays.asList(ViewLayoutRepository.getInstance().getSortedLayouts());
        super.onPause();
    }

    /**
     * Shows the named layout, or the first by name when there is no such layout.
     */
    @Override
    public void onViewSelected(String layoutName) {
        ViewLayoutRepository repository = ViewLayoutRepository.getInstance();
        ViewLayout layout = repository.findLayout(layoutName);
        if (layout == null) {
            ViewLayout[] layouts = repository.getSortedLayouts();
            // With no layouts at all, an empty-named layout with null placements is shown, and its
            // empty name is stored.
            layout = layouts.length > 0 ? layouts[0] : new ViewLayout("", null, null);
        }
        // Storing the name makes the next resume or start reopen this layout.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(currentLayoutKey, layout.name).apply();
        if (cockpitView != null) {
            // The old view is stopped and removed before the new one is added, so only one cockpit
            // view runs at a time.
            cockpitView.stop();
            root.removeView(cockpitView);
        }
        cockpitView = new LayoutCockpitView(this, new MenuHost(this), layout, sessionManager);
        // Index 0 puts the cockpit view under the status view, since a FrameLayout draws later
        // children on top.
        root.addView(cockpitView, 0);
        cockpitView.start();
    }

    @Override
    protected void onDestroy() {
        cockpitView.stop();
        sessionManager.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.close, new ExitAppListener(this))
                .setNegativeButton(R.string.cancel, new MainCancelListener(this))
                .show();
    }

    /**
     * Asks once, on the third start, for a review.
     */
    private void askForReview() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Every creation counts and the count keeps rising past three, so the equality test below
        // is met on exactly one start.
        int starts = prefs.getInt(startCountKey, 0) + 1;
        prefs.edit().putInt(startCountKey, starts).apply();
        if (starts == startsBeforeReview) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.review_title)
                    .setMessage(R.string.review_message)
                    .setPositiveButton(R.string.rate, new RateReviewListener(this))
                    .setNeutralButton(R.string.later, new MainDismissListener(this))
                    .setNegativeButton(R.string.no_thanks, new DeclineReviewListener(this))
                    .show();
        }
    }
}
