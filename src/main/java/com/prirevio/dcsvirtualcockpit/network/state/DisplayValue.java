/*
 * Frequency readout from field 1 of type 11: a four-character label and one digit.
 */
package com.prirevio.dcsvirtualcockpit.network.state;

public final class DisplayValue {
    public String label = "----";
    public int value = 0;
}
