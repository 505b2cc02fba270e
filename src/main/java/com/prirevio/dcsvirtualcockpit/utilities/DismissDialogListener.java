package com.prirevio.dcsvirtualcockpit.utilities;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param  dialog The dialog that received the click.
     * @param  which  The button that was clicked (e.g. BUTTON1) or the
     *                position of the item clicked.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored; any click only closes the dialog and runs nothing else.
        dialog.dismiss();
    }
}
