/*
 * OK button of the alert EditLayoutView shows when saving the demo view; it only dismisses the
 * dialog, and nothing is saved.
 */
package com.prirevio.dcsvirtualcockpit.display;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final EditLayoutView editView;

    DismissClickListener(EditLayoutView editView) {
        this.editView = editView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
