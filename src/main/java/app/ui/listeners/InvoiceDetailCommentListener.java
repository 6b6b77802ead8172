package app.ui.listeners;

import android.app.Activity;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

/**
 * Handles the forced-comment dialog for one approval button. The typed comment is stored and
 * passed on with the checkbox states.
 */
public final class InvoiceDetailCommentListener implements DialogManager.DialogCallback {
    public final InvoiceDetailActivity.ActionClickListener holder;
    public final ApprovalButton approvalButton;

    public InvoiceDetailCommentListener(InvoiceDetailActivity.ActionClickListener holder, ApprovalButton approvalButton) {
        this.holder = holder;
        this.approvalButton = approvalButton;
    }

    @Override
    public void onAction(String action, Object[] data) {
        InvoiceDetailActivity.ActionClickListener self = holder;
        ApprovalButton button = approvalButton;
        if (!action.equalsIgnoreCase("clicked")) {
            return;
        }
        Activity activity = self.owner.activity;
        if (!NetworkChecker.getInstance(activity).isOnline()) {
            return;
        }
        // data[0] is the comment, and data[1] and data[2] are the checkbox states. Each cast
        // throws if the dialog sends another type.
        self.owner.commentsText = (String) data[0];
        self.owner.marked = (Boolean) data[1];
        self.owner.setAwaitPay = (Boolean) data[2];
        // The same comment goes to the direct send and, only if that returns false, to the ledger
        // screen.
        if (InvoiceDetailActivity.trySendDirect(self.owner, button, self.owner.marked, self.owner.commentsText)) {
            return;
        }
        ActivityLauncher.getInstance().startLedger(self.owner.activity, self.owner.invoiceDetails.hasPostingRights, "", false, button, self.owner.invoiceDetails.addNotesBtn, self.owner.invoiceDetails.onHoldBtn, self.owner.invoiceDetails.approveReleaseWithoutPosting, self.owner.invoiceDetails.withoutPostBtn, self.owner.invoice, self.owner.invoiceDetails.attNotesString, self.owner.commentsText, self.owner.invoiceDetails.postingDate, self.owner.marked, self.owner.setAwaitPay, self.owner.invoiceDetails.status);
    }
}
