package com.prirevio.dcsvirtualcockpit.controls.base;

import com.prirevio.dcsvirtualcockpit.network.Reading;

/**
 * Holds a Reading with the dial angle, in degrees, that sends it. Both fields are package-visible.
 */
public final class IndexedCommand {
    int angle;
    Reading command;

    public IndexedCommand(final int angle, final Reading command) {
        this.angle = angle;
        this.command = command;
    }
}
