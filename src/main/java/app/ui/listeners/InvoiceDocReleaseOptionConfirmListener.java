package app.ui.listeners;

import android.app.Activity;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

/**
 * Confirm callback for one button on the document screen. No comment is read, so an empty string
 * is passed on.
 */
public final class InvoiceDocReleaseOptionConfirmListener implements DialogManager.DialogCallback {
    public final InvoiceDocActivity.ActionClickListener holder;
    public final ApprovalButton approvalButton;

    public InvoiceDocReleaseOptionConfirmListener(InvoiceDocActivity.ActionClickListener holder, ApprovalButton approvalButton) {
        this.holder = holder;
        this.approvalButton = approvalButton;
    }

    @Override
    public void onAction(String action, Object[] data) {
        InvoiceDocActivity.ActionClickListener self = holder;
        ApprovalButton button = approvalButton;
        if (!action.equalsIgnoreCase("clicked")) {
            return;
        }
        Activity activity = self.owner.activity;
        if (!NetworkChecker.getInstance(activity).isOnline()) {
            return;
        }
        self.owner.marked = (Boolean) data[1];
        self.owner.setAwaitPay = (Boolean) data[2];
        // A true result means the button was posted directly and the ledger is skipped.
        if (InvoiceDocActivity.tryPostDirect(self.owner, button, self.owner.marked, "")) {
            return;
        }
        // All ledger arguments come from fields of the document activity itself, including its
        // partial status.
        ActivityLauncher.getInstance().startLedger(self.owner.activity, self.owner.hasPostingRights, self.owner.showPostLabel, false, button, self.owner.addNotesButton, self.owner.onHoldButton, self.owner.approveWithoutPosting, self.owner.withoutPostButton, self.owner.invoice, self.owner.attachmentNotes, "", self.owner.postingDate, self.owner.marked, self.owner.setAwaitPay, self.owner.partialStatus);
    }
}
