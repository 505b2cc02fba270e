/*
 * Confirm button of the prompt ControlItemClickListener shows, when promptOnExit is set, before
 * the editor opens the feature unlock screen.
 */
package com.prirevio.dcsvirtualcockpit.display;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.prirevio.dcsvirtualcockpit.FeatureUnlockActivity;

final class UnlockClickListener implements DialogInterface.OnClickListener {
    final EditLayoutView editView;
    final Activity activity;

    UnlockClickListener(EditLayoutView editView, Activity activity) {
        this.editView = editView;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Starts FeatureUnlockActivity from the given activity; the editor activity is not
        // finished here.
        activity.startActivity(new Intent(activity, FeatureUnlockActivity.class));
    }
}
