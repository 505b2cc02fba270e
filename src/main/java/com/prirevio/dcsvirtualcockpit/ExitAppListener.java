/*
 * Ends the app on request: it logs a manually_closed_app event, stops the activity's session
 * manager, finishes the activity and then ends the process.
 */
package com.prirevio.dcsvirtualcockpit;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Handles clicks on the "close" button for exiting the associated application.
 */
final class ExitAppListener
    implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    /**
     * ctor
     */
    ExitAppListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        DCSVirtualCockpitApplication.getAnalytics().logEvent("manually_closed_app", new Bundle());
        this.activity.sessionManager.stop();
        activity.finish();
        // System.exit(0) ends the process, so the logging and session stop above must come first
        // or they would never run.
        System.exit(0);
    }
}
