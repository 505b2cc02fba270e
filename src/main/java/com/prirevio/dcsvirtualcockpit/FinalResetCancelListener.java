/*
 * Lets the user back out at the last purchase-reset warning. A click only dismisses the dialog, so
 * no purchases are consumed.
 */
package com.prirevio.dcsvirtualcockpit;

import android.content.DialogInterface;

/**
 * Handles clicks on the "cancel" button on the third and final danger, Will Robinson dialog.
 */
final class FinalResetCancelListener
    implements DialogInterface.OnClickListener {

    private final FinalResetConfirmListener parent;

    /**
     * ctor
     * @param parent The parent FinalResetConfirmListener.
     */
    FinalResetCancelListener(FinalResetConfirmListener parent) {

        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Dismissing here ends the reset chain before ResetPurchasesListener is reached.
        dialog.dismiss();
    }
}
