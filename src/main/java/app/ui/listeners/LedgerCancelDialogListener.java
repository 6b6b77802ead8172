package app.ui.listeners;

import android.content.DialogInterface;

import dk.garnonor.navidocworkflowapproval.activities.LedgerActivity;

public final class LedgerCancelDialogListener implements DialogInterface.OnClickListener {
    public final LedgerActivity.FieldClickListener holder;

    public LedgerCancelDialogListener(LedgerActivity.FieldClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LedgerActivity.FieldClickListener self = holder;
        // Closes the owner's first input dialog, not the passed one, and empties its field.
        self.owner.firstInputDialog.cancel();
        self.owner.firstInput.setText("");
    }
}
