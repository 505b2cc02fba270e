/*
 * Holds one control's class name, its screen rectangle and the slot index given at construction,
 * as one entry of a layout.
 */
package com.prirevio.dcsvirtualcockpit.data;

import android.graphics.Rect;

public final class ControlPlacement {
    public String controlClass;
    public Rect bounds;
    private final int slot;

    public ControlPlacement(int controlSlotIndex, String controlClass, Rect bounds) {
        this.controlClass = controlClass;
        this.bounds = bounds;
        this.slot = controlSlotIndex;
    }
}
