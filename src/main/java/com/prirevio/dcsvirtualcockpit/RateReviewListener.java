package com.prirevio.dcsvirtualcockpit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Handles clicks on the "rate" button of the review request: opens the app's store page.
 */
final class RateReviewListener
    implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    RateReviewListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Logged before startActivity, so the acceptance is counted whatever the store screen then
        // does.
        DCSVirtualCockpitApplication.getAnalytics().logEvent("accept_review", new Bundle());
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
