/*
 * Immutable store listing for one SKU. The constructor is package-private, so only billing code
 * creates these, and the price is kept as text rather than as a number.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

/**
 * Title, description and price of one SKU as the store lists it.
 */
public final class SkuDetails {
    public final String sku;
    public final String title;
    public final String description;
    public final String price;

    SkuDetails(String sku, String title, String description, String price) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
    }
}
