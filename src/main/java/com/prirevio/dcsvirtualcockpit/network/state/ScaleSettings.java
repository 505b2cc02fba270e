/*
 * Held in CockpitState.positionSettings: positions from fields 8 to 11 and a mode from field 21.
 */
package com.prirevio.dcsvirtualcockpit.network.state;

public final class ScaleSettings {
    public int first = 1;
    public int second = 1;
    public int third = 1;
    public int fourth = 1;
    public int mode = 0;
}
