/*
 * Plain mutable holder whose public fields are overwritten in place; before any message it shows
 * dashes, zero positions and zero digits.
 */
package com.prirevio.dcsvirtualcockpit.network.state;

/**
 * UHF radio state, set from field 2 of a type-11 message. text holds at least 6 characters once a
 * message has been parsed.
 */
public final class SpeedInfo {
    public int channelPosition = 0;
    public String text = "------";
    public int bandPosition = 0;
    public String title = "--";
    public int digit1 = 0;
    public int digit2 = 0;
    public int digit3 = 0;
    public int digit4 = 0;
    public int leftPosition = 0;
    public int rightPosition = 0;
}
