package com.prirevio.dcsvirtualcockpit.display;

/**
 * Runs on the UI thread. Setting the label's connected flag turns off the settings shortcut while
 * connected.
 */
final class ConnectionStateUpdater implements Runnable {
    final ConnectionStatusView overlay;
    final boolean connected;

    ConnectionStateUpdater(ConnectionStatusView overlay, boolean connected) {
        this.overlay = overlay;
        this.connected = connected;
    }

    @Override
    public final void run() {
        overlay.statusLabel.setText(connected ? "Connected" : "Disconnected");
        overlay.connected = connected;
    }
}
