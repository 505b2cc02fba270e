/*
 * Owns the connection to the server named in the app's shared preferences and turns raw socket
 * bytes into MessageFrames. start() schedules a ReconnectTask every second and tries to connect at
 * once. connect() creates a SocketClient; that client's onConnectionChanged callback records the
 * new state, informs the subclass and clears the pending flag. stop() cancels the timer and
 * reports a disconnect. Incoming data is pushed onto a MessageQueue and drained by a
 * MessageParserTask thread, which hands each finished frame to the subclass's onMessageComplete.
 */
package com.prirevio.dcsvirtualcockpit.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prirevio.dcsvirtualcockpit.R;

import java.util.Timer;

/**
 * Manages the socket between the client and the DCS Server.
 * This also handles the socket reconnection and message parsing.
 *
 * Create a new instance of this to connect to server.
 * Call start() to start the network manager.
 * Call stop() to stop it.
 *
 * When a message frame has been received and parsed,
 * onMessageComplete is called.
 */
public abstract class BaseNetworkManager
	implements
		        CompleteMessageListener,
		        SocketListener {

    final protected Context context;

    /**
     * Updated in onConnectionChanged. sendCode reads it to decide whether to send, and
     * ReconnectTask reads it to decide whether to reconnect.
     */
    public boolean connected;
	private Timer timer;
    public SocketClient client;
	/**
	 * True from the moment connect() starts a SocketClient until that client reports a state
	 * change. While it is set, connect() and ReconnectTask do nothing, which keeps connection
	 * attempts from overlapping.
	 */
	boolean reconnectPending;

	private final String tag;

	private final MessageQueue messageQueue =
			new MessageQueue(this);

	/**
	 * ctor
	 * @param context App context.
	 */
	public BaseNetworkManager(
		Context context) {

		this.tag = "NetworkManager";
		this.enabled = false;
		this.context = context;
		this.reconnectPending = false;
	}

	/*
	 * Methods
	 */

	/**
	 * Starts the network manager.
	 */
	public final void start() {

		// The first reconnect check runs after one second and then every second. A new Timer is
		// created on every start because a cancelled Timer cannot accept new tasks.
		this.timer = new Timer();
        this.timer.schedule(
				new ReconnectTask(this),
				1000,
				1000);

        this.connect();
    }

	/**
	 * Stops the network manager.
	 */
	public void stop() {

		// timer is still null if stop() is called before start().
		if (this.timer != null) {

			this.timer.cancel();
			this.timer.purge();
		}

		this.disconnect();
		// Reporting false clears connected and reconnectPending and tells the subclass, even when
		// no client existed.
		this.onConnectionChanged(false);
	}

	/**
	 * Called when the connection state changes.
	 * @param connected The new connection state.
	 */
	public abstract void handleConnectionChange(boolean connected);

    /**
	 * Connects to the server.
	 */
	void connect() {

		if (this.reconnectPending || this.connected) {

			return;
		}

		// Any older client is stopped before a new one is created in its place.
		this.disconnect();

		final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(
                this.context);

        String serverName =
			prefs.getString(
	            this.context.getString(R.string.pref_server_name_key),
				"");

        // do nothing if there is no server
		if (serverName == null || serverName.length() <= 0) {

			// An empty or missing server name leaves the manager unconnected. ReconnectTask calls
			// connect again every second, so a server name set later is picked up without a
			// restart.
			return;
		}

        this.reconnectPending = true;
		this.client = new SocketClient(this, serverName);
		this.client.start();
	}

	/**
	 * Disconnects from the server.
	 */
	private void disconnect() {

		if (this.client != null) {

			this.client.replaced = true;
			this.client.stop();
		}

		if (this.messageQueue != null) {

			// Clearing running lets the next onData start a fresh parser thread.
			this.messageQueue.running = false;
		}
	}

	@Override
	public final void onConnectionChanged(boolean value) {

		// connected is updated before the subclass hook runs so the hook sees the new value, and
		// reconnectPending is cleared last.
		this.connected = value;
		this.handleConnectionChange(value);
		this.reconnectPending = false;
	}

	/**
	 * Receives new data from the socket instance.
	 *
	 * @param data Incoming data from the socket.
	 */
	@Override
	public final void onData(byte[] data) {

		MessageQueue q = this.messageQueue;

		// The pending queue is a concurrent one because this method and the parser thread touch it
		// from different threads.
		q.pending.add(data);

		// Only one parser thread is started while running is true. Later chunks wait in the queue
		// until that same thread polls them.
		if (!q.running) {

			q.running = true;
			new Thread(new MessageParserTask(q)).start();
		}
	}

	/**
	 * Sends a message to the server.
	 * @param code Message code to send.
	 */
	public final void sendCode(int code) {
		
		// A code sent while disconnected is dropped; nothing is queued for later.
		if (this.connected) {
		
			this.client.sendMessage(code, null);
		}
	}

	/**
	 * Whether this manager is enabled.
	 */
	private final boolean enabled;
}
