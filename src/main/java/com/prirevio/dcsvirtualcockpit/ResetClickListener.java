/*
 * Guards purchase reset behind rapid repeated clicks. A click within 3 seconds of the previous
 * click, or of the time stored when HelpActivity opened, adds one to HelpActivity's click count.
 * From the tenth such click on, a reset request is reported and the first warning dialog opens.
 * Every click, counted or not, restarts the 3 second window by storing a new time.
 */
package com.prirevio.dcsvirtualcockpit;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import java.util.Date;

/**
 * Handles clicks that lead to resetting purchases.
 *
 * Protects this dangerous feature with a series of annoying but effective mechanisms.
 */
final class ResetClickListener
    implements View.OnClickListener {

    private final HelpActivity helpActivity;
    /**
     * Package-visible because ResetConfirmListener builds its dialog on this activity through its
     * parent link.
     */
    final Activity activity;

    /**
     * ctor
     */
    ResetClickListener(HelpActivity helpActivity, Activity activity) {
        this.helpActivity = helpActivity;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        long now = new Date().getTime();

        // do not allow for multiple clicks beyond 3 seconds
        if ((now - this.helpActivity.openedAt.getTime()) < 3000) {

            // A click after a gap of 3 s or more is not counted but leaves the count unchanged, so
            // the ten quick clicks need not come in one unbroken run.
            this.helpActivity.clickCount++;

            // danger will robinson
            if (this.helpActivity.clickCount >= 10) {

                // Runs before the dialog is shown. The count is not reset here, so every further
                // quick click repeats the request and opens another dialog.
                this.helpActivity.onResetRequested();

                new AlertDialog.Builder(this.activity)

                    .setTitle("DANGER WILL ROBINSON")
                    .setMessage("Reset purchases?")
                    .setPositiveButton(android.R.string.ok, new ResetConfirmListener(this))
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancel, new ResetDismissListener(this))
                    .show();
            }
        }

        // if we get another click, it needs to occur before
        // three seconds from now.
        this.helpActivity.openedAt = new Date();
    }
}
