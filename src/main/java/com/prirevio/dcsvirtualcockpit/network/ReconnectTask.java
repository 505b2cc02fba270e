/*
 * Timer task that BaseNetworkManager.start schedules every second to retry the connection.
 */
package com.prirevio.dcsvirtualcockpit.network;

import java.util.TimerTask;

final class ReconnectTask
	extends TimerTask {

	private final BaseNetworkManager manager;

	ReconnectTask(BaseNetworkManager manager) {

		this.manager = manager;
	}

	@Override
	public final void run() {

		// Skips while an attempt is pending, so a slow connect is not restarted every second.
		if (!this.manager.connected && !this.manager.reconnectPending) {

			this.manager.connect();
		}

	}
}
