/*
 * Dialog button handler that clears the ledger screen's posting date, reached through the wrapped
 * ClickHandler's activity field.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import dk.garnonor.navidocworkflowapproval.activities.LedgerActivity;

public final class LedgerPostingDateClearListener implements DialogInterface.OnClickListener {
    public final LedgerActivity.ClickHandler holder;

    public LedgerPostingDateClearListener(LedgerActivity.ClickHandler holder) {
        this.holder = holder;
    }

    /**
     * The which argument is ignored, so every button using this listener clears the date, and the
     * due date stays as it is.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        LedgerActivity.ClickHandler handler = holder;
        // Closes the activity's posting-date dialog, not the passed one, and empties its field.
        handler.activity.postingDatePicker.cancel();
        handler.activity.postingDateText.setText("");
    }
}
