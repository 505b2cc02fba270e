/*
 * Positions from fields 6 and 7, and digits x and y from field 5, of type 11.
 */
package com.prirevio.dcsvirtualcockpit.network.state;

public final class OffsetSettings {
    public int first = 2;
    public int second = 2;
    public int x = 0;
    public int y = 0;
}
