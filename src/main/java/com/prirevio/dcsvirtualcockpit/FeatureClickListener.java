/*
 * Connects an unlock button to its feature: a click passes the feature's SKU to the callback
 * stored on that FeatureItem, and that callback decides what happens.
 */
package com.prirevio.dcsvirtualcockpit;

import android.view.View;

import com.prirevio.dcsvirtualcockpit.display.FeatureItem;

/**
 * Handles clicks on unlock buttons for feature items.
 */
final class FeatureClickListener
    implements View.OnClickListener {

    private final FeatureListAdapter adapter;
    private final FeatureItem feature;

    /**
     * ctor
     */
    FeatureClickListener(FeatureListAdapter adapter, FeatureItem feature) {

        this.adapter = adapter;
        this.feature = feature;
    }

    @Override
    public final void onClick(View v) {

        // A new listener is made each time a row is bound, so the SKU reported is the one for the
        // feature shown when the listener was set.
        this.feature.callback.report(this.feature.sku);
    }
}
