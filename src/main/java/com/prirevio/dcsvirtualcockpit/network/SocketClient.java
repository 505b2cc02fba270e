/*
 * Keeps a TCP connection to the host on port 22268 open from an AsyncTask background thread. It
 * retries one second after each failure or close until stop clears running. Received bytes are
 * copied into exact-length arrays and passed to the listener's onData. Connection up and down go
 * to onConnectionChanged unless the client is marked replaced. Each sendMessage queues a packet
 * and starts a QueueFlusher thread, which writes one queued packet through the shared socket and
 * output while holding this object's lock.
 */
package com.prirevio.dcsvirtualcockpit.network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SocketClient extends AsyncTask {
    public SocketClient(SocketListener listener, String hostname) {
        this.tag = "SocketHandler";
        this.running = true;
        this.sendQueue = new ConcurrentLinkedQueue<>();
        this.host = hostname;
        this.port = 22268;
        this.listener = listener;
    }

    private final SocketListener listener;
    /**
     * Shared with QueueFlusher, which writes only while this socket exists and reports connected;
     * it is reassigned on each connection attempt.
     */
    Socket socket;
    OutputStream output;
    private final int port;
    private final String host;
    private final String tag;
    /**
     * Volatile because stop runs on another thread while the background loops read this flag to
     * end.
     */
    private volatile boolean running;

    final ConcurrentLinkedQueue<OutgoingMessage> sendQueue;

    public final void start() {
        // AsyncTask.execute throws if the task is already running, so calling start while it runs
        // does nothing.
        if (getStatus() != Status.RUNNING) {
            this.execute();
        }
    }

    /**
     * cancel(true) interrupts the background thread, which wakes a pending sleep; clearing running
     * then ends both the read loop and the reconnect loop after the current pass.
     */
    public final void stop() {
        this.cancel(true);
        this.running = false;
    }

    /**
     * Set by the manager when another client takes this one's place. A replaced client reports
     * nothing more, so a late report cannot change the state of the client that replaced it.
     */
    boolean replaced;

    private void report(boolean connected) {
        if (!this.replaced) {
            this.listener.onConnectionChanged(connected);
        }
    }

    /**
     * A null body is sent as a single zero byte. The message is queued before its flusher starts,
     * and each flusher takes whatever is at the head of the queue, so messages leave in queue
     * order even if the threads run out of order.
     */
    public final void sendMessage(int type, String messageBody) {
        byte[] messageData = new byte[]{0};
        if (messageBody != null) {
            messageData = messageBody.getBytes(Charset.forName("UTF-8"));
        }
        this.sendQueue.add(new OutgoingMessage(type, messageData));
        new Thread(new QueueFlusher(this)).start();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Time of the last received data; it is kept across reconnects and reset after every
        // close, and it drives the five-second inactivity close.
        long lastMessage = System.currentTimeMillis();
        do {
            try {
                try {
                    // Waits one second before every attempt, including the first, so a failing
                    // host is retried at most about once a second.
                    Thread.sleep(1000L, 0);
                } catch (InterruptedException e) {
                }
                try {
                    this.socket = new Socket(this.host, this.port);
                    this.socket.setTcpNoDelay(true);
                    // Small packets go out without delay, and the one-second read timeout bounds
                    // any blocking read.
                    this.socket.setSoTimeout(1000);
                } catch (IOException e) {
                    // continue jumps to the running check at the bottom, and the outer finally
                    // still runs on the way.
                    report(false);
                    continue;
                }
                try {
                    this.output = this.socket.getOutputStream();
                } catch (IOException e) {
                    Log.e(this.tag, "Exception", e);
                    e.printStackTrace();
                    this.socket.close();
                    report(false);
                    continue;
                }
                InputStream input;
                try {
                    input = this.socket.getInputStream();
                } catch (IOException e) {
                    Log.e(this.tag, "Exception", e);
                    e.printStackTrace();
                    this.socket.close();
                    report(false);
                    continue;
                }
                if (input == null) {
                    this.socket.close();
                    report(false);
                    // Ends the task without retrying; the outer finally still runs.
                    return null;
                }
                report(true);
                // Each read problem below closes the socket, which makes isClosed true and is how
                // this loop is left.
                while (this.running && this.socket.isConnected() && !this.socket.isClosed()) {
                    // A fresh buffer is used on each pass, and only receiveLen bytes are copied
                    // out, so listeners never see bytes beyond what was received.
                    byte[] buffer = new byte[102400];
                    try {
                        // read is called only when bytes are already waiting, so the loop polls
                        // rather than blocks; after more than 5000 ms with no data the socket is
                        // closed.
                        if (input.available() > 0) {
                            int receiveLen = input.read(buffer);
                            if (receiveLen > 0) {
                                byte[] outputBuffer = new byte[receiveLen];
                                System.arraycopy(buffer, 0, outputBuffer, 0, receiveLen);
                                this.listener.onData(outputBuffer);
                                lastMessage = System.currentTimeMillis();
                            }
                        } else if (System.currentTimeMillis() - lastMessage > 5000L) {
                            Log.e(this.tag, "Socket closed due to inactivity.");
                            this.socket.close();
                            lastMessage = System.currentTimeMillis();
                        }
                    } catch (SocketTimeoutException e) {
                        Log.e(this.tag, "Socket closed due to timeout.");
                        this.socket.close();
                        lastMessage = System.currentTimeMillis();
                    } catch (IOException e) {
                        Log.e(this.tag, "IOException while reading", e);
                        this.socket.close();
                        lastMessage = System.currentTimeMillis();
                    }
                    try {
                        Thread.sleep(0L, 1);
                    } catch (InterruptedException e) {
                    }
                }
                // The socket is still open here only when running went false or isConnected was
                // false.
                if (!this.socket.isClosed()) {
                    try {
                        this.socket.close();
                    } catch (IOException e) {
                        Log.e(this.tag, "IOException while closing socket", e);
                        e.printStackTrace();
                    } finally {
                        report(false);
                    }
                }
            } catch (Exception e) {
                Log.e(this.tag, "Exception", e);
                e.printStackTrace();
            } finally {
                // Every pass, including those ended by continue or return, reports false here, so
                // listeners see a disconnect before the next attempt.
                report(false);
            }
        } while (this.running);
        return null;
    }
}
