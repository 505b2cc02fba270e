/*
 * Type 5 flags: 48 bits from characters 0 onward, and on from character 48.
 */
package com.prirevio.dcsvirtualcockpit.network.state;

public final class SwitchBank {
    public final boolean[] bits = new boolean[48];
    public boolean on;
}
