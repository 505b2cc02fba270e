package com.prirevio.dcsvirtualcockpit.display;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.SettingsActivity;

/**
 * Tapping the connection label opens settings only while navigating is false.
 * ConnectionStateUpdater sets navigating to the connected flag, so settings open only while
 * disconnected.
 */
final class SettingsClickListener implements View.OnClickListener {
    final ConnectionStatusView connectionStatus;
    final Activity activity;

    SettingsClickListener(ConnectionStatusView connectionStatus, Activity activity) {
        this.connectionStatus = connectionStatus;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // track settings button clicks
        if (!connectionStatus.navigating) {
            Bundle params = new Bundle();
            DCSVirtualCockpitApplication.getAnalytics().logEvent("settings_from_connection_status", params);
            this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
        }
    }
}
