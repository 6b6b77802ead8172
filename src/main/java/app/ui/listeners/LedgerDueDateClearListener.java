/*
 * Dialog button handler that clears the ledger screen's due date, reaching the LedgerActivity
 * through the wrapped ClickHandler's activity field.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import dk.garnonor.navidocworkflowapproval.activities.LedgerActivity;

public final class LedgerDueDateClearListener implements DialogInterface.OnClickListener {
    public final LedgerActivity.ClickHandler holder;

    public LedgerDueDateClearListener(LedgerActivity.ClickHandler holder) {
        this.holder = holder;
    }

    /**
     * Neither dialog nor which is used, so every button given this listener does the same
     * clearing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        LedgerActivity.ClickHandler handler = holder;
        // Closes the activity's due-date dialog and empties its field. The posting date is left
        // untouched.
        handler.activity.dueDatePicker.cancel();
        handler.activity.dueDateText.setText("");
    }
}
