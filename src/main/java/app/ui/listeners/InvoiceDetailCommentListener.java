/*
 * Handles a dialog's "clicked" result for a detail-screen approval button. When the device is
 * online, it copies the comment, marked and await-pay values from the dialog into the owning
 * screen, then either sends the approval directly or opens the ledger screen.
 */
package app.ui.listeners;

import android.app.Activity;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class InvoiceDetailCommentListener implements DialogManager.DialogCallback {
    public final InvoiceDetailActivity.ActionClickListener holder;
    public final ApprovalButton approvalButton;

    public InvoiceDetailCommentListener(InvoiceDetailActivity.ActionClickListener holder, ApprovalButton approvalButton) {
        this.holder = holder;
        this.approvalButton = approvalButton;
    }

    @Override
    public void onAction(String action, Object[] data) {
        InvoiceDetailActivity.ActionClickListener listener = holder;
        ApprovalButton button = approvalButton;
        if (!action.equalsIgnoreCase("clicked")) {
            return;
        }
        Activity activity = listener.owner.activity;
        // When offline, the dialog's values are dropped and nothing is stored.
        if (!NetworkChecker.getInstance(activity).isOnline()) {
            return;
        }
        // data holds comment String, marked Boolean and await-pay Boolean in that order; a null
        // Boolean throws NullPointerException on unboxing. These values are stored first so both
        // paths below read the new ones.
        listener.owner.commentsText = (String) data[0];
        listener.owner.marked = (Boolean) data[1];
        listener.owner.setAwaitPay = (Boolean) data[2];
        // A true result means the button was handled directly, so the ledger is not opened.
        if (InvoiceDetailActivity.trySendDirect(listener.owner, button, listener.owner.marked, listener.owner.commentsText)) {
            return;
        }
        // Unlike the direct ledger path, this passes the newly entered comment.
        ActivityLauncher.getInstance().startLedger(listener.owner.activity, listener.owner.invoiceDetails.hasPostingRights, "", false, button, listener.owner.invoiceDetails.addNotesBtn, listener.owner.invoiceDetails.onHoldBtn, listener.owner.invoiceDetails.approveReleaseWithoutPosting, listener.owner.invoiceDetails.withoutPostBtn, listener.owner.invoice, listener.owner.invoiceDetails.attNotesString, listener.owner.commentsText, listener.owner.invoiceDetails.postingDate, listener.owner.marked, listener.owner.setAwaitPay, listener.owner.invoiceDetails.status);
    }
}
