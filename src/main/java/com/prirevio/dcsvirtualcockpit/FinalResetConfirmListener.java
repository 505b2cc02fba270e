/*
 * Second step of the purchase-reset chain: confirming the second warning opens a third and final
 * dialog. Its positive button leads to ResetPurchasesListener and its negative button leads to
 * FinalResetCancelListener.
 */
package com.prirevio.dcsvirtualcockpit;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Handles clicks on the "ok" button on the second danger, Will Robinson dialog.
 */
final class FinalResetConfirmListener
    implements DialogInterface.OnClickListener {

    /**
     * Links back to ResetConfirmListener, whose own parent ResetClickListener holds the activity
     * the dialog is built on.
     */
    private final ResetConfirmListener parent;

    /**
     * ctor
     * @param parent The parent ResetConfirmListener.
     */
    FinalResetConfirmListener(ResetConfirmListener parent) {

        this.parent = parent;
    }

    /**
     * The dialog is cancelable, so the back button closes it without calling either listener and
     * nothing is reset.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // still not done? NO GOING BACK NOW!
        new AlertDialog.Builder(this.parent.parent.activity)

            .setTitle("I TRIED TO WARN YOU")
            .setMessage("This is your last chance. Purchases made with this account will be consumed. You really don't want to do this. Please don't do it. You've been warned. If you click this button, every in app purchase you've made will be gone. FOREVER.")
            .setPositiveButton("Nuke.", new ResetPurchasesListener(this))
            .setCancelable(true)
            .setNegativeButton("NO. KEEP MY PURCHASES!", new FinalResetCancelListener(this))
            .show();
    }
}
