/*
 * InvoiceDetailReleaseOptionListener creates this callback for the marking checkbox dialog. This
 * applies to non-dummy buttons that have no forced comment. It writes data[1] and data[2] into the
 * detail activity's marked and setAwaitPay. It then gives the stored button to
 * InvoiceDetailActivity.trySendDirect, and opens the ledger through ActivityLauncher only when
 * that returns false.
 */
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
    /**
     * Click handler whose owner field is the detail screen updated on each click.
     */
    public final InvoiceDetailActivity.ActionClickListener holder;
    /**
     * Button fixed at construction. The same instance goes to trySendDirect and to startLedger.
     */
    public final ApprovalButton approvalButton;

    public InvoiceDetailReleaseOptionConfirmListener(InvoiceDetailActivity.ActionClickListener holder, ApprovalButton approvalButton) {
        this.holder = holder;
        this.approvalButton = approvalButton;
    }

    @Override
    public void onAction(String action, Object[] data) {
        InvoiceDetailActivity.ActionClickListener listener = holder;
        ApprovalButton button = approvalButton;
        // Any action other than "clicked" (case ignored) returns before the owner's fields change.
        if (!action.equalsIgnoreCase("clicked")) {
            return;
        }
        // The screen's Android Activity is used for the online check, so offline taps leave marked
        // and setAwaitPay as they were.
        Activity activity = listener.owner.activity;
        if (!NetworkChecker.getInstance(activity).isOnline()) {
            return;
        }
        // Only data[1] and data[2] are read. Each must be a Boolean or the cast throws.
        listener.owner.marked = (Boolean) data[1];
        listener.owner.setAwaitPay = (Boolean) data[2];
        // A true result means the button was handled directly, so the ledger screen opens only on
        // false.
        if (InvoiceDetailActivity.trySendDirect(listener.owner, button, listener.owner.marked, "")) {
            return;
        }
        // Posting rights, notes, hold and without-post buttons, notes text, posting date and
        // status come from invoiceDetails. marked and setAwaitPay carry the values just chosen in
        // the dialog.
        ActivityLauncher.getInstance().startLedger(listener.owner.activity, listener.owner.invoiceDetails.hasPostingRights, "", false, button, listener.owner.invoiceDetails.addNotesBtn, listener.owner.invoiceDetails.onHoldBtn, listener.owner.invoiceDetails.approveReleaseWithoutPosting, listener.owner.invoiceDetails.withoutPostBtn, listener.owner.invoice, listener.owner.invoiceDetails.attNotesString, "", listener.owner.invoiceDetails.postingDate, listener.owner.marked, listener.owner.setAwaitPay, listener.owner.invoiceDetails.status);
    }
}
