package com.prirevio.dcsvirtualcockpit.display;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.data.AvailableControl;
import com.prirevio.dcsvirtualcockpit.utilities.billing.BillingCallback;
import com.prirevio.dcsvirtualcockpit.utilities.billing.PurchasedControlsResult;

import java.util.Arrays;

/**
 * Receives the controls available to add. On success it lists them in a popup under the toolbar;
 * on failure it shows the message as a toast. Both paths clear controlsRequested so the add button
 * works again.
 */
final class ControlsPurchaseListener implements BillingCallback {
    final EditLayoutView editView;

    ControlsPurchaseListener(EditLayoutView editView) {
        this.editView = editView;
    }

    @Override
    public final void onPurchaseResult(PurchasedControlsResult result, AvailableControl[] options) {
        if (result.success) {
            Log.v("EditDynamicView", "Get purchased controls completed successfully.");
            ListPopupWindow popup = new ListPopupWindow(editView.activity);
            View anchor = new View(editView.activity);
            // the anchor spans from the add button to the edit button
            anchor.setLeft(editView.addRect.left);
            anchor.setTop(editView.addRect.top);
            anchor.setRight(editView.editRect.left);
            anchor.setBottom(editView.addRect.bottom);

            // add the more controls button here
            AvailableControl[] newOptions = Arrays.copyOf(options, options.length + 1);
            String moreControlsLabel = options.length == 0 ? editView.activity.getString(R.string.no_controls_available) : editView.activity.getString(R.string.get_more_controls);
            newOptions[options.length] = new AvailableControl(moreControlsLabel, "");
            popup.setAdapter(new ArrayAdapter<>(editView.activity, R.layout.edit_view_list_items, R.id.editViewListLabel, newOptions));
            popup.setOnItemClickListener(new ControlItemClickListener(this, newOptions, popup));
            popup.setModal(true);
            popup.setAnchorView(anchor);
            popup.show();
        } else {
            Log.v("EditDynamicView", "Get purchased controls failed. " + result.message);
            Toast.makeText(editView.activity, result.message, Toast.LENGTH_SHORT).show();
        }

        editView.controlsRequested = false;
    }
}
