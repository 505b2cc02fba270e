package com.prirevio.dcsvirtualcockpit.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.prirevio.dcsvirtualcockpit.R;

/**
 * Generic dialog for obtaining confirmation from user.
 */
public final class ConfirmationDialog {
    /**
     * Displays a confirmation dialog.
     *
     * @param positiveListener  runs when the user confirms
     * @param context           Context
     */
    public static void showConfirmation(DialogInterface.OnClickListener
                                                positiveListener,
                                        Context context) {
        // The message is always the lose-unsaved-changes text; only the positive action varies.
        // The context must be able to host a window, such as an Activity; an application context
        // cannot show the dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.lose_unsaved_changes)
                .setTitle(R.string.confirmationTitle)
                .setPositiveButton(R.string.yes, positiveListener)
                .setNegativeButton(R.string.cancel,
                        new DismissDialogListener())
                .show();
    }
}
