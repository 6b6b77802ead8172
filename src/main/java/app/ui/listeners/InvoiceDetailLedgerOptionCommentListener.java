/*
 * Handles a comment dialog tied to one ApprovalButton. On a click while online it copies the
 * comment, the marked flag and the await-pay flag onto the detail activity. It then lets
 * trySendDirect attempt the action with the button, the marked flag and the comment. Only when
 * that returns false does it open the ledger screen, passing the button, the stored values and
 * many fields of invoiceDetails.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

/**
 * Handles a submit dialog. It tries a direct send and falls back to opening the ledger screen only
 * when trySendDirect returns false.
 */
public final class InvoiceDetailLedgerOptionCommentListener implements DialogManager.DialogCallback {
    public final InvoiceDetailActivity.ActionClickListener owner;
    /**
     * The button this dialog was opened for; it is passed to both trySendDirect and startLedger.
     */
    public final ApprovalButton button;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDetailActivity.ActionClickListener owner = this.owner;
        ApprovalButton button = this.button;

        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            // Written before trySendDirect so the activity holds the dialog's comment and flags.
            // Indexes 1 and 2 must be non-null Booleans.
            owner.activity.commentsText = (String) extras[0];
            owner.activity.marked = (Boolean) extras[1];
            owner.activity.setAwaitPay = (Boolean) extras[2];
            // setAwaitPay is not passed to trySendDirect and reaches only the ledger screen. When
            // trySendDirect returns true, the method ends without opening any screen.
            if (!InvoiceDetailActivity.trySendDirect(owner.activity, button, owner.activity.marked,
                    owner.activity.commentsText))
                ActivityLauncher.getInstance().startLedger(owner.activity.activity,
                        owner.activity.invoiceDetails.hasPostingRights,
                        "", false,
                        button,
                        owner.activity.invoiceDetails.addNotesBtn,
                        owner.activity.invoiceDetails.onHoldBtn,
                        owner.activity.invoiceDetails.approveReleaseWithoutPosting,
                        owner.activity.invoiceDetails.withoutPostBtn,
                        owner.activity.invoice,
                        owner.activity.invoiceDetails.attNotesString,
                        owner.activity.commentsText,
                        owner.activity.invoiceDetails.postingDate,
                        owner.activity.marked,
                        owner.activity.setAwaitPay,
                        owner.activity.invoiceDetails.status);
        }
    }

    public InvoiceDetailLedgerOptionCommentListener(InvoiceDetailActivity.ActionClickListener listener, ApprovalButton button) {
        this.owner = listener;
        this.button = button;
    }
}
