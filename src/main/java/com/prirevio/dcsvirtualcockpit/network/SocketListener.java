package com.prirevio.dcsvirtualcockpit.network;

/**
 * Both callbacks run on the SocketClient background thread, not on the UI thread.
 */
public interface SocketListener {
    void onConnectionChanged(boolean connected);

    void onData(byte[] data);
}
