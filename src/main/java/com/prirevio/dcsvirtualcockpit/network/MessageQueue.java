/*
 * State shared between BaseNetworkManager.onData and the MessageParserTask thread: a concurrent
 * queue of raw chunks plus the parser's progress carried from one chunk to the next.
 */
package com.prirevio.dcsvirtualcockpit.network;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds the message queue and a boolean lock to determine whether or not
 * the receiver is still processing anything.
 */
public final class MessageQueue {

    final CompleteMessageListener listener;
    final ConcurrentLinkedQueue<byte[]> pending;

    /**
     * The frame whose payload is still being filled; null between messages.
     */
    MessageFrame current;
    boolean parsing;
    /**
     * True while a parser thread is draining pending; onData starts a new thread only when this is
     * false.
     */
    boolean running;
    /**
     * Starts empty and holds the trailing bytes of an incomplete header.
     */
    byte[] leftover;

    /**
     * ctor
     */
    public MessageQueue(CompleteMessageListener listener) {

        this.pending = new ConcurrentLinkedQueue<>();
        this.running = false;
        this.leftover = new byte[0];
        this.listener = listener;
    }
}
