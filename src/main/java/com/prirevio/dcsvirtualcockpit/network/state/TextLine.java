/*
 * Display text from field 0 of type 11: three characters plus a two-digit suffix.
 */
package com.prirevio.dcsvirtualcockpit.network.state;

public final class TextLine {
    public String text = "-----";
}
