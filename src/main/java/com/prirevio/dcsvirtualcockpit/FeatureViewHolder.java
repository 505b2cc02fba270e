/*
 * Caches a feature row's child views so FeatureListAdapter looks them up once per inflated row.
 */
package com.prirevio.dcsvirtualcockpit;

import android.widget.Button;
import android.widget.TextView;

/**
 * View holder to display data for FeatureItems in a list view.
 */
final class FeatureViewHolder {
    TextView titleView;
    TextView descriptionView;
    TextView priceView;
    Button purchaseButton;
}
