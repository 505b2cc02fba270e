package com.prirevio.dcsvirtualcockpit.display;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.SettingsActivity;

/**
 * Tapping the connection label opens settings only while disconnected. ConnectionStateUpdater
 * keeps the label's connected flag in step with the connection.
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
        if (!connectionStatus.connected) {
            DCSVirtualCockpitApplication.getAnalytics().logEvent("settings_from_connection_status", new Bundle());
            this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
        }
    }
}
