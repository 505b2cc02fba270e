/*
 * Dismiss button handler for dialogs on MainActivity: a click only closes the dialog it belongs
 * to, with no logging and no change of state.
 */
package com.prirevio.dcsvirtualcockpit;

import android.content.DialogInterface;

/**
 * Handles clicks on the "dismiss" button.
 */
final class MainDismissListener
    implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    /**
     * ctor
     */
    MainDismissListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
