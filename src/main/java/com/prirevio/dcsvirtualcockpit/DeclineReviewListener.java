/*
 * Logs a decline_review analytics event when the user turns down the review request. It does not
 * touch the dialog or the stored activity.
 */
package com.prirevio.dcsvirtualcockpit;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Handles clicks on the "No thanks" button of the review request dialog.
 */
final class DeclineReviewListener
    implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    /**
     * ctor
     */
    DeclineReviewListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // An empty Bundle is passed, so the event carries no parameters.
        DCSVirtualCockpitApplication.getAnalytics().logEvent("decline_review", new Bundle());
    }
}
