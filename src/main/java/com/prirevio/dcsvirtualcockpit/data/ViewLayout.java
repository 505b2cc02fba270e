/*
 * Names a layout and keeps two placement arrays, one per orientation; getPlacements picks between
 * them by an Android orientation code.
 */
package com.prirevio.dcsvirtualcockpit.data;

import android.content.res.Configuration;

public class ViewLayout {
    public String name;

    /**
     * Used for landscape and every non-portrait code; the array is stored as passed in, so the
     * caller's array and this one are the same object.
     */
    private final ControlPlacement[] defaultPlacements;
    /**
     * Returned only for portrait; in the repository's demo layout its rectangles use the display's
     * short side as width.
     */
    private final ControlPlacement[] alternatePlacements;

    /**
     * Only ORIENTATION_PORTRAIT selects the alternate placements; landscape, undefined and every
     * other value return the default set.
     */
    public final ControlPlacement[] getPlacements(int orientation) {
        return orientation == Configuration.ORIENTATION_PORTRAIT
                ? this.alternatePlacements : this.defaultPlacements;
    }

    public ViewLayout(String name, ControlPlacement[] defaultPlacements,
                      ControlPlacement[] alternatePlacements) {
        this.name = name;
        this.defaultPlacements = defaultPlacements;
        this.alternatePlacements = alternatePlacements;
    }
}
