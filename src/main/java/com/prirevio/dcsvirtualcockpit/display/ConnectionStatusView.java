/*
 * Overlay bar that shows the navigation menu and the link state reported by a CockpitState. The
 * constructor inflates the overlay layout, wires the menu to the selection listener, registers
 * itself with the state and sets the label text from state.connected. Each onStateChanged call
 * posts a ConnectionStateUpdater, which rewrites the label and the connected flag that the label's
 * SettingsClickListener reads. Incoming message frames are ignored.
 */
package com.prirevio.dcsvirtualcockpit.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirevio.dcsvirtualcockpit.NavigationMenu;
import com.prirevio.dcsvirtualcockpit.OnViewSelectedListener;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.network.MessageFrame;
import com.prirevio.dcsvirtualcockpit.network.NetworkListener;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;

@SuppressLint("ViewConstructor")
public final class ConnectionStatusView extends LinearLayout implements NetworkListener {
    public final NavigationMenu menu;
    final TextView statusLabel;
    private final Activity activity;
    boolean connected = false;

    public ConnectionStatusView(Context context, OnViewSelectedListener viewSelectedListener, CockpitState state, Activity activity) {
        super(context);
        inflate(context, R.layout.overlay, this);
        menu = findViewById(R.id.menuView);
        menu.setupMenu(viewSelectedListener);
        state.addListener(this);
        statusLabel = findViewById(R.id.connectionLabel);
        this.activity = activity;
        statusLabel.setText(state.connected ? "Connected" : "Disconnected");
        statusLabel.setOnClickListener(new SettingsClickListener(this, activity));
    }

    @Override
    public final void onStateChanged(boolean connected) {
        // runOnUiThread runs the update at once when already on the UI thread and otherwise queues
        // it there, so the label and flag only change on the UI thread.
        activity.runOnUiThread(new ConnectionStateUpdater(this, connected));
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public final void onMessage(MessageFrame frame) {

    }
}
