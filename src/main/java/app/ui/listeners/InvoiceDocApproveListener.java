/*
 * Serves as the dialog callback for one ApprovalButton on the invoice document screen. On a
 * "clicked" event while the device is online, it copies the dialog's comment, mark and
 * await-payment values into the owning InvoiceDocActivity. It then asks
 * InvoiceDocActivity.tryPostDirect to handle the button, and only when that returns false does it
 * open the ledger screen through ActivityLauncher, passing the activity's posting state. Any other
 * event name, or no network, leaves the activity untouched.
 */
package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;

public final class InvoiceDocApproveListener implements DialogManager.DialogCallback {
    /**
     * The click listener whose activity field gives the screen that is read and written on each
     * callback.
     */
    public final InvoiceDocActivity.ActionClickListener owner;
    /**
     * The button the dialog was opened for, passed on unchanged to tryPostDirect and startLedger.
     */
    public final ApprovalButton item;

    public InvoiceDocApproveListener (InvoiceDocActivity.ActionClickListener listener, ApprovalButton button) {
        owner = listener;
        item = button;
    }

    //region DialogCallback implementation (or listener)

    @Override
    public final void onAction(String eventName, Object[] args) {

        InvoiceDocActivity.ActionClickListener owner = this.owner;
        ApprovalButton button = item;
        // The match ignores case, so "CLICKED" also passes, and a null eventName throws before
        // anything else runs.
        if (eventName.equalsIgnoreCase("clicked")) {

            // Offline, the callback returns without writing comment, marked or setAwaitPay, so the
            // activity keeps its previous values.
            if (NetworkChecker.getInstance(owner.activity.activity).isOnline()) {

                InvoiceDocActivity screen = owner.activity;
                // args must be [String, Boolean, Boolean]. The fields are written before
                // tryPostDirect and the ledger call read them.
                screen.comment = (String) args[0];
                screen.marked = (Boolean) args[1];
                screen.setAwaitPay = (Boolean) args[2];

                // When tryPostDirect returns true, this callback does nothing more.
                if (!InvoiceDocActivity.tryPostDirect(screen, button, screen.marked, screen.comment))
                {
                    // Passes the activity's showPostLabel, unlike InvoiceDocSubmitListener, which
                    // passes "".
                    ActivityLauncher.getInstance().startLedger(
                            screen.activity,
                            screen.hasPostingRights,
                            screen.showPostLabel,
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
