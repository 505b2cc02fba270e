package com.prirevio.dcsvirtualcockpit.controls.base;

import com.prirevio.dcsvirtualcockpit.network.Reading;

/**
 * Holds a Reading with an int index. Both fields are package-visible.
 */
public final class IndexedCommand {
    int index;
    Reading command;

    public IndexedCommand(final int index, final Reading command) {
        this.index = index;
        this.command = command;
    }
}
