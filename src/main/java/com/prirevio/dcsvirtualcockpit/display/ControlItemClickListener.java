/*
 * Handles a pick in the controls popup that ControlsPurchaseListener builds. An entry with an
 * empty class name is the appended "more controls" item and leads to FeatureUnlockActivity, either
 * directly or through a confirmation when promptOnExit is set. Any other entry is built by
 * reflection, added to the edit view and logged to analytics. The popup is dismissed after every
 * pick.
 */
package com.prirevio.dcsvirtualcockpit.display;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.FeatureUnlockActivity;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.data.AvailableControl;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.utilities.ConfirmationDialog;

final class ControlItemClickListener implements AdapterView.OnItemClickListener {
    final ControlsPurchaseListener listener;
    final AvailableControl[] options;
    final ListPopupWindow popup;

    ControlItemClickListener(ControlsPurchaseListener listener, AvailableControl[] options, ListPopupWindow popup) {
        this.listener = listener;
        this.options = options;
        this.popup = popup;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes the same array the popup adapter was built from, so the appended
        // placeholder is the last index.
        AvailableControl info = options[position];
        Log.v("EditDynamicView", "Info classPath: '" + info.className + "'");

        // TextUtils.isEmpty is also true for a null class name, so such an entry is treated as the
        // placeholder too.
        if (TextUtils.isEmpty(info.className)) {
            // this is the placeholder click
            if (!listener.editView.promptOnExit) {
                listener.editView.activity.startActivity(new Intent(listener.editView.activity, FeatureUnlockActivity.class));
            } else {
                ConfirmationDialog.showConfirmation(new UnlockClickListener(listener.editView, listener.editView.activity), listener.editView.activity);
            }
        } else {
            try {
                // The class must be a DrawableControl with a public (Rect, CockpitState, boolean)
                // constructor; it starts at 0,0 to 500,500 with its own new CockpitState.
                DrawableControl control = (DrawableControl) Class.forName(info.className).getConstructor(
                        Rect.class, CockpitState.class, boolean.class).newInstance(new Rect(0, 0, 500, 500),
                        new CockpitState(listener.editView.getContext()), true);
                listener.editView.addControl(control);
                // track added panels
                Bundle params = new Bundle();
                params.putString("class_name", info.className);
                DCSVirtualCockpitApplication.getAnalytics().logEvent("add_panel", params);
            } catch (Exception e) {
                // Any lookup, constructor or cast failure ends here, so nothing is added and no
                // analytics event is sent, but the popup still closes.
                Log.e("EditDynamicView", "Exception", e);
                e.printStackTrace();
            }
        }

        popup.dismiss();
    }
}
