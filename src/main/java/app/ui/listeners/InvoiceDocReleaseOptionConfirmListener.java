/*
 * Confirm callback for a dialog without a comment field. An online click caches the two flags on
 * the document activity and tries a direct post for the button. If that fails, it falls back to
 * opening the ledger with an empty comment.
 */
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
    /**
     * Passed unchanged to both tryPostDirect and startLedger.
     */
    public final ApprovalButton approvalButton;

    public InvoiceDocReleaseOptionConfirmListener(InvoiceDocActivity.ActionClickListener holder, ApprovalButton approvalButton) {
        this.holder = holder;
        this.approvalButton = approvalButton;
    }

    @Override
    public void onAction(String action, Object[] data) {
        InvoiceDocActivity.ActionClickListener listener = holder;
        ApprovalButton button = approvalButton;
        // Events other than "clicked" return before the network check.
        if (!action.equalsIgnoreCase("clicked")) {
            return;
        }
        // listener.owner is the document activity, and its activity field is the context used for
        // the network check.
        Activity activity = listener.owner.activity;
        if (!NetworkChecker.getInstance(activity).isOnline()) {
            return;
        }
        // data[0] is never read. data[1] and data[2] must be Booleans or the casts throw
        // ClassCastException, and they are stored before tryPostDirect and startLedger read them
        // back.
        listener.owner.marked = (Boolean) data[1];
        listener.owner.setAwaitPay = (Boolean) data[2];
        // A true result means the button was posted directly and the ledger is skipped.
        if (InvoiceDocActivity.tryPostDirect(listener.owner, button, listener.owner.marked, "")) {
            return;
        }
        // All ledger arguments come from fields of the document activity itself, including its
        // partial status.
        ActivityLauncher.getInstance().startLedger(listener.owner.activity, listener.owner.hasPostingRights, listener.owner.showPostLabel, false, button, listener.owner.addNotesButton, listener.owner.onHoldButton, listener.owner.approveWithoutPosting, listener.owner.withoutPostButton, listener.owner.invoice, listener.owner.attachmentNotes, "", listener.owner.postingDate, listener.owner.marked, listener.owner.setAwaitPay, listener.owner.partialStatus);
    }
}
