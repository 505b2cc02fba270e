/*
 * Negative button of the first reset warning: it dismisses that dialog, so the chain of
 * confirmations never starts.
 */
package com.prirevio.dcsvirtualcockpit;

import android.content.DialogInterface;

/**
 * Handles clicks on the "dismiss" button on the danger, Will Robinson dialog.
 */
final class ResetDismissListener
    implements DialogInterface.OnClickListener {

    private final ResetClickListener parent;

    /**
     * ctor
     * @param parent The parent ResetClickListener.
     */
    ResetDismissListener(ResetClickListener parent) {

        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
