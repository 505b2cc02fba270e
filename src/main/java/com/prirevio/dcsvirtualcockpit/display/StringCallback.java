package com.prirevio.dcsvirtualcockpit.display;

import com.prirevio.dcsvirtualcockpit.MainActivity;

/**
 * Lets a cockpit view reach the activity that hosts it, whose menu view it opens.
 */
public final class StringCallback {
    public final MainActivity host;

    public StringCallback(MainActivity host) {
        this.host = host;
    }
}
