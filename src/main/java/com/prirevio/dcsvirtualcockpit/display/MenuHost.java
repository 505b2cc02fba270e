/*
 * Wraps the MainActivity that creates a cockpit view, giving the view access to that activity.
 */
package com.prirevio.dcsvirtualcockpit.display;

import com.prirevio.dcsvirtualcockpit.MainActivity;

/**
 * Lets a cockpit view reach the activity that hosts it, whose menu view it opens.
 */
public final class MenuHost {
    public final MainActivity host;

    public MenuHost(MainActivity host) {
        this.host = host;
    }
}
