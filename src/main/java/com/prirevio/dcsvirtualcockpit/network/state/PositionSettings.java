package com.prirevio.dcsvirtualcockpit.network.state;

/**
 * x and y are the field values times ten, truncated. For example, "1.25" gives 12.
 */
public final class PositionSettings {
    public int x = 0;
    public int y = 0;
}
