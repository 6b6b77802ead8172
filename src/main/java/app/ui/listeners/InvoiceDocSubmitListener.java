/*
 * Serves as the dialog callback for one ApprovalButton on the invoice document screen, with the
 * same flow as InvoiceDocApproveListener. A case-insensitive "clicked" event while online stores
 * the dialog's comment, mark and await-payment values on the owning InvoiceDocActivity. It then
 * tries InvoiceDocActivity.tryPostDirect and falls back to the ledger screen only when that
 * returns false.
 */
package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;

public final class InvoiceDocSubmitListener implements DialogManager.DialogCallback {
    /**
     * The listener whose activity is the screen this callback writes into.
     */
    public final InvoiceDocActivity.ActionClickListener owner;
    /**
     * The button passed on to both tryPostDirect and startLedger.
     */
    public final ApprovalButton item;

    public InvoiceDocSubmitListener (InvoiceDocActivity.ActionClickListener listener, ApprovalButton button) {
        owner = listener;
        item = button;
    }

    //region DialogCallback implementation (or listener)

    @Override
    public final void onAction(String eventName, Object[] args) {
        InvoiceDocActivity.ActionClickListener listener = owner;
        ApprovalButton button = item;
        if (eventName.equalsIgnoreCase("clicked")) {

            // Without a network the dialog's input is dropped, with no fields written and no post
            // attempted.
            if (NetworkChecker.getInstance(listener.activity.activity).isOnline()) {

                InvoiceDocActivity screen = listener.activity;
                // A wrong type in any of the three slots throws ClassCastException, and fields set
                // before that slot stay changed.
                screen.comment = (String) args[0];
                screen.marked = (Boolean) args[1];
                screen.setAwaitPay = (Boolean) args[2];

                // The values just stored are read back here, so these three writes must come
                // first.
                if (!InvoiceDocActivity.tryPostDirect(screen, button, screen.marked, screen.comment))
                {
                    // The post label is "" here, unlike InvoiceDocApproveListener, which passes
                    // showPostLabel.
                    ActivityLauncher.getInstance().startLedger(
                            screen.activity,
                            screen.hasPostingRights,
                            "",
                            false,
                            button,
                            screen.addNotesButton,
                            screen.onHoldButton,
                            screen.approveWithoutPosting,
                            screen.withoutPostButton,
                            screen.invoice,
                            screen.attachmentNotes,
                            screen.comment,
                            screen.postingDate,
                            screen.marked,
                            screen.setAwaitPay,
                            screen.partialStatus);
                }
            }
        }
    }

    //endregion DialogCallback implementation (or listener)
}
