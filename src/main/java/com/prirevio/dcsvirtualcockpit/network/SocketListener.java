package com.prirevio.dcsvirtualcockpit.network;

/**
 * Both callbacks run on the SocketClient background thread; BaseNetworkManager.stop() also calls
 * onConnectionChanged(false) on the thread that stops it.
 */
public interface SocketListener {
    void onConnectionChanged(boolean connected);

    void onData(byte[] data);
}
