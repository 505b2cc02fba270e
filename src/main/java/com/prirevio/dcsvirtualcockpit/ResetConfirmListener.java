/*
 * First confirmation in the reset chain: confirming the first warning opens a second warning. Its
 * positive button continues to FinalResetConfirmListener and its negative button stops at
 * ResetConfirmCancelListener.
 */
package com.prirevio.dcsvirtualcockpit;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Handles clicks on the "ok" button on the danger, Will Robinson dialog.
 */
final class ResetConfirmListener
    implements DialogInterface.OnClickListener {

    /**
     * Package-visible so FinalResetConfirmListener can reach the activity through
     * parent.parent.activity.
     */
    final ResetClickListener parent;

    /**
     * ctor
     * @param parent The parent ResetClickListener.
     */
    ResetConfirmListener(ResetClickListener parent) {

        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // aaaaaand confirm again.
        new AlertDialog.Builder(this.parent.activity)

            .setTitle("NO, SERIOUSLY, TURN BACK")
            .setMessage("This will reset all purchases made on your account. There is no going back. Do not do this. Seriously, go back.")
            .setPositiveButton("I got it. I really want to continue.", new FinalResetConfirmListener(this))
            .setCancelable(true)
            .setNegativeButton("Oops. Go back!", new ResetConfirmCancelListener(this))
            .show();
    }
}
