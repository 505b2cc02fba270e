package com.prirevio.dcsvirtualcockpit.data;

public class ViewLayout {
    public String name;

    private final ControlPlacement[] defaultPlacements;
    private final ControlPlacement[] alternatePlacements;

    /**
     * Only index 1 selects the alternate placements; 0 and every other value, including negatives,
     * return the default set.
     */
    public final ControlPlacement[] getPlacements(int itemIndex) {
        return itemIndex == 1 ? this.alternatePlacements : this.defaultPlacements;
    }

    public ViewLayout(String name, ControlPlacement[] defaultPlacements,
                      ControlPlacement[] alternatePlacements) {
        this.name = name;
        // The arrays are stored as passed, not copied.
        this.defaultPlacements = defaultPlacements;
        this.alternatePlacements = alternatePlacements;
    }
}
