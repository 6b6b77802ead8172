package app.ui.listeners;

import android.content.DialogInterface;

import dk.garnonor.navidocworkflowapproval.activities.LedgerActivity;

public final class LedgerClearDialogListener implements DialogInterface.OnClickListener {
    public final LedgerActivity.FieldClickListener holder;

    public LedgerClearDialogListener(LedgerActivity.FieldClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LedgerActivity.FieldClickListener self = holder;
        // Closes the owner's second input dialog and empties its field. The first input is left
        // untouched.
        self.owner.secondInputDialog.cancel();
        self.owner.secondInput.setText("");
    }
}
