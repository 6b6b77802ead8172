package app.ui.listeners;

import android.app.Activity;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

/**
 * Handles the confirm dialog for one approval button. No comment is read from the dialog, so an
 * empty comment is always passed on.
 */
public final class InvoiceDetailReleaseOptionConfirmListener implements DialogManager.DialogCallback {
    public final InvoiceDetailActivity.ActionClickListener holder;
    public final ApprovalButton approvalButton;

    public InvoiceDetailReleaseOptionConfirmListener(InvoiceDetailActivity.ActionClickListener holder, ApprovalButton approvalButton) {
        this.holder = holder;
        this.approvalButton = approvalButton;
    }

    @Override
    public void onAction(String action, Object[] data) {
        InvoiceDetailActivity.ActionClickListener self = holder;
        ApprovalButton button = approvalButton;
        // Any action other than "clicked" (case ignored) returns before the owner's fields change.
        if (!action.equalsIgnoreCase("clicked")) {
            return;
        }
        Activity activity = self.owner.activity;
        if (!NetworkChecker.getInstance(activity).isOnline()) {
            return;
        }
        // Only data[1] and data[2] are read. Each must be a Boolean or the cast throws.
        self.owner.marked = (Boolean) data[1];
        self.owner.setAwaitPay = (Boolean) data[2];
        // A true result means the button was handled directly, so the ledger screen opens only on
        // false.
        if (InvoiceDetailActivity.trySendDirect(self.owner, button, self.owner.marked, "")) {
            return;
        }
        ActivityLauncher.getInstance().startLedger(self.owner.activity, self.owner.invoiceDetails.hasPostingRights, "", false, button, self.owner.invoiceDetails.addNotesBtn, self.owner.invoiceDetails.onHoldBtn, self.owner.invoiceDetails.approveReleaseWithoutPosting, self.owner.invoiceDetails.withoutPostBtn, self.owner.invoice, self.owner.invoiceDetails.attNotesString, "", self.owner.invoiceDetails.postingDate, self.owner.marked, self.owner.setAwaitPay, self.owner.invoiceDetails.status);
    }
}
