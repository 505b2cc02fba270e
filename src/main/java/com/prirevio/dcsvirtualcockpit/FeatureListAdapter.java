/*
 * Supplies the rows of the feature list from an ArrayList of FeatureItem. A row is inflated from
 * feature_list_item only when the list view has no recycled row to offer, and its child views are
 * kept in a FeatureViewHolder stored as the row's tag. Each bind fills in title, description and
 * price. It then sets the price style and the button to either an unlocked or a purchasable state,
 * and attaches a FeatureClickListener only in the purchasable case.
 */
package com.prirevio.dcsvirtualcockpit;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.prirevio.dcsvirtualcockpit.display.FeatureItem;

import java.util.ArrayList;

/**
 * Adapter to handle the list of FeatureItems in the feature list view.
 */
public final class FeatureListAdapter
    extends BaseAdapter {

    /**
     * The list is kept by reference, so changes made to it elsewhere show up when the list view
     * binds its rows again.
     */
    private final ArrayList<FeatureItem> features;
    private final LayoutInflater inflater;

    /**
     * ctor
     */
    FeatureListAdapter(Context context, ArrayList<FeatureItem> features) {

        this.features = features;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {

        return this.features.size();
    }

    @Override
    public final Object getItem(int position) {

        return this.features.get(position);
    }

    @Override
    public final long getItemId(int position) {

        // Row ids are positions, so an id stays with the slot and not with a particular feature.
        return position;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {

        View row = v;
        FeatureViewHolder holder;

        // A null convertView means no recycled row is available, so the views are looked up by id
        // once here and kept as the tag.
        if (row == null) {

            row = this.inflater.inflate(R.layout.feature_list_item, parent, false);

            holder = new FeatureViewHolder();
            holder.titleView = row.findViewById(R.id.featureTitle);
            holder.descriptionView = row.findViewById(R.id.featureDescription);
            holder.priceView = row.findViewById(R.id.featurePrice);
            holder.purchaseButton = row.findViewById(R.id.featurePurchaseButton);
            row.setTag(holder);

        } else {

            // A recycled row keeps the holder and every setting from its previous bind. That is
            // why both branches below set the paint flag, text, colour, enabled state and listener
            // each time.
            holder = (FeatureViewHolder)row.getTag();
        }

        FeatureItem feature = this.features.get(position);

        if (feature == null) {

            Log.v("FeatureUnlockListAdapt", "Null details.");
        }

        holder.titleView.setText(feature.title);
        holder.descriptionView.setText(feature.description);
        holder.priceView.setText(feature.price);

        if (feature.unlocked) {

            holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.purchaseButton.setText(R.string.unlocked_button_text);
            holder.purchaseButton.setBackgroundColor(ContextCompat.getColor(row.getContext(), R.color.unlockedGray));
            holder.purchaseButton.setOnClickListener(null);
            holder.purchaseButton.setEnabled(false);

        } else {

            // The strike-through flag is cleared explicitly because a recycled row may still carry
            // it from an unlocked feature.
            holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() &~ Paint.STRIKE_THRU_TEXT_FLAG);

            holder.purchaseButton.setText(R.string.unlock_button_text);
            holder.purchaseButton.setBackgroundColor(ContextCompat.getColor(row.getContext(), R.color.unlockGreen));
            holder.purchaseButton.setEnabled(true);
            // The unlocked branch sets the listener to null, so a recycled button keeps no
            // listener left over from another feature.
            holder.purchaseButton.setOnClickListener(new FeatureClickListener(this, feature));
        }

        return row;
    }
}
