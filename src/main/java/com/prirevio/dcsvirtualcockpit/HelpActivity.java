/*
 * Records when the help screen opened and counts taps on the help text through ResetClickListener;
 * onResetRequested logs the reset request and starts the count over.
 */
package com.prirevio.dcsvirtualcockpit;

import android.app.Activity;
import android.os.Bundle;

import java.util.Date;

/**
 * Shows how to use the app. Ten quick taps on the text lead to the reset of purchases.
 */
public final class HelpActivity extends Activity {
    Date openedAt;
    int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        openedAt = new Date();
        findViewById(R.id.helpText).setOnClickListener(new ResetClickListener(this, this));
    }

    /**
     * Starts the count again, so the next reset needs ten more taps.
     */
    void onResetRequested() {
        clickCount = 0;
        DCSVirtualCockpitApplication.getAnalytics().logEvent("reset_purchases_requested", new Bundle());
    }
}
