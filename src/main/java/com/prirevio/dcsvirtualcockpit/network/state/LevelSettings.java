/*
 * Three positions decoded from fields 18 to 20 of message type 11.
 */
package com.prirevio.dcsvirtualcockpit.network.state;

public final class LevelSettings {
    public int first = 2;
    public int second = 2;
    public int mode = 1;
}
