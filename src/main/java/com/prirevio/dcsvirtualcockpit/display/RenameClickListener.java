/*
 * Positive button of the rename dialog: it copies the typed text into the edited layout's name,
 * which the toolbar label shows at once. The stored entry only changes when saveLayout next runs.
 */
package com.prirevio.dcsvirtualcockpit.display;

import android.content.DialogInterface;
import android.widget.EditText;

final class RenameClickListener implements DialogInterface.OnClickListener {
    final EditLayoutView editView;
    final EditText nameInput;

    RenameClickListener(EditLayoutView editView, EditText nameInput) {
        this.editView = editView;
        this.nameInput = nameInput;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        editView.layout.name = nameInput.getText().toString();
    }
}
