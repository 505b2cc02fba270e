/*
 * Negative button of EditLayoutView's rename dialog: it cancels the dialog, so RenameClickListener
 * never runs and the layout name stays as it was.
 */
package com.prirevio.dcsvirtualcockpit.display;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final EditLayoutView editView;

    CancelClickListener(EditLayoutView editView) {
        this.editView = editView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
