package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;

/**
 * Dialog callback for an approval button. It tries to send directly and otherwise opens the ledger
 * screen with the invoice details.
 */
public final class InvoiceDetailSubmitListener implements DialogManager.DialogCallback {
    public final InvoiceDetailActivity.ActionClickListener owner;
    public final ApprovalButton item;

    public InvoiceDetailSubmitListener(InvoiceDetailActivity.ActionClickListener listener, ApprovalButton item) {
        this.owner = listener;
        this.item = item;
    }

    //region DialogCallback implementation (or listener)

    @Override
    public final void onAction(String eventName, Object[] args) {
        InvoiceDetailActivity.ActionClickListener owner = this.owner;
        ApprovalButton button = this.item;
        if (!eventName.equalsIgnoreCase("clicked")) return;

        {
            if (!NetworkChecker.getInstance(owner.activity.activity).isOnline()) return;

            InvoiceDetailActivity screen = owner.activity;
            // Only args[1] and args[2] are read, and both must be Booleans. args[0] is
            // unused, so the comment passed on is "".
            screen.marked = (Boolean)args[1];
            screen.setAwaitPay = (Boolean)args[2];

            // On false, the ledger screen opens instead. On true, nothing more happens here.
            if (!InvoiceDetailActivity.trySendDirect(screen, button, screen.marked, ""))
            {
                // The post label and comment go as "", and showPost is false. The mark and
                // await-payment choices come from the dialog.
                ActivityLauncher.getInstance().startLedger(
                        screen.activity,
                        screen.invoiceDetails.hasPostingRights,
                        "",
                        false,
                        button,
                        screen.invoiceDetails.addNotesBtn,
                        screen.invoiceDetails.onHoldBtn,
                        screen.invoiceDetails.approveReleaseWithoutPosting,
                        screen.invoiceDetails.withoutPostBtn,
                        screen.invoice,
                        screen.invoiceDetails.attNotesString,
                        "",
                        screen.invoiceDetails.postingDate,
                        screen.marked,
                        screen.setAwaitPay,
                        screen.invoiceDetails.status);
            }
        }
    }
    //endregion DialogCallback implementation (or listener)
}
