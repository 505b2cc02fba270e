/*
 * Confirm button of the exit prompt EditLayoutView shows when promptOnExit is set; it finishes the
 * editor's activity without calling saveLayout.
 */
package com.prirevio.dcsvirtualcockpit.display;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final EditLayoutView editView;

    ExitClickListener(EditLayoutView editView) {
        this.editView = editView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        editView.activity.finish();
    }
}
