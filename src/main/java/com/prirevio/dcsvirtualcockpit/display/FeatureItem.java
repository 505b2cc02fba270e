/*
 * Immutable row data for the unlock list. FeatureUnlockActivity builds each item from the store's
 * SKU details and whether that SKU is owned, and passes itself as the callback so a pressed button
 * reports the SKU.
 */
package com.prirevio.dcsvirtualcockpit.display;

import com.prirevio.dcsvirtualcockpit.StringCallback;

/**
 * One SKU on the unlock screen. callback receives the SKU when its unlock button is pressed.
 */
public final class FeatureItem {
    public final String title;
    public final String description;
    public final String price;
    public final boolean unlocked;
    public final String sku;
    public final StringCallback callback;

    public FeatureItem(String title, String description, String price, boolean unlocked, String sku,
                       StringCallback callback) {
        this.title = title;
        this.description = description;
        this.price = price;
        this.unlocked = unlocked;
        this.sku = sku;
        this.callback = callback;
    }
}
