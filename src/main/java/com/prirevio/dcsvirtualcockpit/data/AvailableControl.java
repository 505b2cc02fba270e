/*
 * Pairs a control's display label with its class name; toString returns the label, while className
 * identifies the control class.
 */
package com.prirevio.dcsvirtualcockpit.data;

public final class AvailableControl {
    private final String displayName;

    public final String className;

    public AvailableControl(String displayName, String className) {
        this.displayName = displayName;
        this.className = className;
    }

    @Override
    public final String toString() {
        return this.displayName;
    }
}
