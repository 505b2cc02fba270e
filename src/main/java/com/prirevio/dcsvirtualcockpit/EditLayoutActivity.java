/*
 * Chooses the layout to edit from the intent flag and the stored current layout, builds the editor
 * view around it, and ties the editor's start and stop to this activity's creation and
 * destruction.
 */
package com.prirevio.dcsvirtualcockpit;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.prirevio.dcsvirtualcockpit.data.ControlPlacement;
import com.prirevio.dcsvirtualcockpit.data.ViewLayout;
import com.prirevio.dcsvirtualcockpit.data.ViewLayoutRepository;
import com.prirevio.dcsvirtualcockpit.display.EditLayoutView;

/**
 * Hosts the layout editor, for the current layout or for a new, empty one. The editor's close
 * button finishes this activity.
 */
public final class EditLayoutActivity extends Activity {
    /**
     * Intent extra: true asks for an empty layout, while absent or false edits the stored current
     * layout.
     */
    static final String EXTRA_NEW_LAYOUT = "new_layout";

    private EditLayoutView editView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewLayout layout = null;
        if (!getIntent().getBooleanExtra(EXTRA_NEW_LAYOUT, false)) {
            layout = ViewLayoutRepository.getInstance().findLayout(PreferenceManager
                    .getDefaultSharedPreferences(this).getString(MainActivity.currentLayoutKey, null));
        }
        // Covers both the new-layout request and a stored name that findLayout does not resolve,
        // so the editor always gets a layout.
        if (layout == null) {
            layout = new ViewLayout(getString(R.string.new_layout_name), new ControlPlacement[0], new ControlPlacement[0]);
        }
        editView = new EditLayoutView(this, layout);
        setContentView(editView);
        editView.start();
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so the editor shuts down while the activity is still
        // intact.
        editView.stop();
        super.onDestroy();
    }
}
