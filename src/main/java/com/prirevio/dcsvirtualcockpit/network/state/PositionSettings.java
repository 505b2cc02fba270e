package com.prirevio.dcsvirtualcockpit.network.state;

/**
 * left and right are the left and right MFCD dials: the field values times ten, truncated. For
 * example, "1.25" gives 12.
 */
public final class PositionSettings {
    public int left = 0;
    public int right = 0;
}
