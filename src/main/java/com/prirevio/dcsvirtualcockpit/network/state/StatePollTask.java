/*
 * Timer task that, while the state is connected, asks again for every requested stream that has
 * had no frame for over 3000 ms.
 */
package com.prirevio.dcsvirtualcockpit.network.state;

import java.util.TimerTask;

final class StatePollTask extends TimerTask {

    StatePollTask(CockpitState parent) {
        this.state = parent;
    }

    final CockpitState state;

    @Override
    public final void run() {
        if (this.state.connected) {
            long now = System.currentTimeMillis();
            // The flag is cleared only so that the request method sets it again and sends the
            // code; for example, a status frame 3200 ms old triggers code 2.
            if (this.state.statusRequested && now - this.state.statusTime > 3000L) {
                this.state.statusRequested = false;
                this.state.requestStatus();
            }
            if (this.state.flagsRequested && now - this.state.flagsTime > 3000L) {
                this.state.flagsRequested = false;
                this.state.requestFlags();
            }
            if (this.state.panelRequested && now - this.state.panelTime > 3000L) {
                this.state.panelRequested = false;
                this.state.requestPanel();
            }
        }
    }
}
