/*
 * Confirms a submit dialog for one approval button. An online click caches the comment and flags
 * on the document activity. The same button is then either posted directly or, if that attempt is
 * refused, carried into the ledger screen together with the activity's state.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

/**
 * Handles a submit dialog. It caches the comment and both flags, then tries a direct post, and
 * opens the ledger screen only when that attempt returns false.
 */
public final class InvoiceDocReleaseCommentListener implements DialogManager.DialogCallback {
    public final InvoiceDocActivity.ActionClickListener owner;
    /**
     * The button whose dialog this listener handles; the same instance goes to both tryPostDirect
     * and startLedger.
     */
    public final ApprovalButton button;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDocActivity.ActionClickListener owner = this.owner;
        ApprovalButton button = this.button;

        // Other events and offline taps leave the activity untouched.
        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            // Index 0 must be a String, and indexes 1 and 2 non-null Booleans. These fields are
            // written first because startLedger reads them back from the activity.
            owner.activity.comment = (String) extras[0];
            owner.activity.marked = (Boolean) extras[1];
            owner.activity.setAwaitPay = (Boolean) extras[2];
            // A false result starts the ledger with the cached comment and flags, plus the
            // screen's buttons, invoice, notes, posting date and partial status. The label
            // argument here is always "", whereas the confirm listener passes showPostLabel.
            if (!InvoiceDocActivity.tryPostDirect(owner.activity, button,
                    owner.activity.marked, owner.activity.comment))
                ActivityLauncher.getInstance().startLedger(owner.activity.activity,
                        owner.activity.hasPostingRights,
                        "", false,
                        button, owner.activity.addNotesButton,
                        owner.activity.onHoldButton,
                        owner.activity.approveWithoutPosting,
                        owner.activity.withoutPostButton,
                        owner.activity.invoice,
                        owner.activity.attachmentNotes,
                        owner.activity.comment,
                        owner.activity.postingDate,
                        owner.activity.marked,
                        owner.activity.setAwaitPay,
                        owner.activity.partialStatus
                );
        }
    }

    public InvoiceDocReleaseCommentListener(InvoiceDocActivity.ActionClickListener listener, ApprovalButton button){
        this.owner = listener;
        this.button = button;
    }
}
