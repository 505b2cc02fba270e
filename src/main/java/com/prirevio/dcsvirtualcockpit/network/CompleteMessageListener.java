package com.prirevio.dcsvirtualcockpit.network;

/**
 * Receiver for completed message frames.
 */
public interface CompleteMessageListener {

    /**
     * Called upon message completion.
     * @param frame The completed message frame.
     */
    void onMessageComplete(final MessageFrame frame);
}
