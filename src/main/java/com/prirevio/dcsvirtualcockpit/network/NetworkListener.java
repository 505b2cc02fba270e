/*
 * Callbacks for connection state changes and for received message frames.
 */
package com.prirevio.dcsvirtualcockpit.network;

/**
 * Interface to communicate network events to interested receivers.
 */
public interface NetworkListener {

	void onStateChanged(boolean newState);

	void onMessage(MessageFrame frame);
}
