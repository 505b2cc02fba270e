/*
 * Lets the user back out at the second reset warning: the click only dismisses that dialog, ending
 * the chain before the final warning.
 */
package com.prirevio.dcsvirtualcockpit;

import android.content.DialogInterface;

/**
 * Handles clicks on the "cancel" button on the second danger, Will Robinson dialog.
 */
final class ResetConfirmCancelListener
    implements DialogInterface.OnClickListener {

    private final ResetConfirmListener parent;

    /**
     * ctor
     * @param parent The parent ResetConfirmListener.
     */
    ResetConfirmCancelListener(ResetConfirmListener parent) {

        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
