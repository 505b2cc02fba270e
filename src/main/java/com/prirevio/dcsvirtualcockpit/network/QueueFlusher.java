package com.prirevio.dcsvirtualcockpit.network;

import android.util.Log;

import java.io.IOException;

/**
 * Runs on its own thread and sends at most one message from the client's queue.
 */
final class QueueFlusher implements Runnable {

    QueueFlusher(SocketClient parent) {
        this.client = parent;
    }

    final SocketClient client;

    @Override
    public final void run() {
        // The poll and the write happen under one lock, so messages leave in the order they were
        // queued. When the socket is not made yet or not connected the message stays queued for a
        // later flusher.
        synchronized (this.client) {
            if (this.client.socket != null && this.client.socket.isConnected()) {
                OutgoingMessage queuedMessage = this.client.sendQueue.poll();
                if (queuedMessage != null) {
                    try {
                        this.client.output.write(queuedMessage.packet);
                        this.client.output.flush();
                    } catch (IOException e) {
                        Log.e("SocketHandler", "IOException", e);
                        e.printStackTrace();
                        // A write failure stops the whole client instead of retrying.
                        this.client.stop();
                    }
                }
            }
        }
    }
}
