/*
 * Receives the result of the detail screen's action dialog for one approval button. On a "clicked"
 * event while online, it copies the comment and two marking flags from the dialog into the detail
 * screen. It then tries to send the action directly. If that attempt returns false, it opens the
 * ledger screen with the invoice details instead.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.invoice.model.approval.ApprovalInfo;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class InvoiceDetailActionListener implements DialogManager.DialogCallback {

    public final InvoiceDetailActivity.ActionClickListener host;
    public final ApprovalButton button;

    public InvoiceDetailActionListener(InvoiceDetailActivity.ActionClickListener host, ApprovalButton button) {
        this.host = host;
        this.button = button;
    }

    @Override
    public final void onAction(String eventName, Object[] args) {
        InvoiceDetailActivity.ActionClickListener listener = host;
        ApprovalButton buttonRef = button;

        // Both conditions must hold. Any other event name, or no network, leaves the screen
        // unchanged and does nothing.
        if (eventName.equalsIgnoreCase("clicked") && NetworkChecker.getInstance(listener.activity.activity).isOnline()) {

            // args must hold a String comment and two Booleans, in this order. They are stored
            // first because the direct send and the ledger call both read them back from the
            // screen.
            listener.activity.commentsText = (String) args[0];
            listener.activity.marked = (Boolean) args[1];
            listener.activity.setAwaitPay = (Boolean) args[2];

            if (!InvoiceDetailActivity.trySendDirect(listener.activity, buttonRef,
                    listener.activity.marked, listener.activity.commentsText)) {

                ApprovalInfo info = listener.activity.invoiceDetails;

                // Most values come from invoiceDetails, but the marking flags and the comment come
                // from the dialog values just stored. The post label is empty.
                ActivityLauncher.getInstance().startLedger(
                        listener.activity.activity,
                        info.hasPostingRights,
                        "",
                        false,
                        buttonRef,
                        info.addNotesBtn,
                        info.onHoldBtn,
                        info.approveReleaseWithoutPosting,
                        info.withoutPostBtn,
                        listener.activity.invoice,
                        info.attNotesString,
                        listener.activity.commentsText,
                        info.postingDate,
                        listener.activity.marked,
                        listener.activity.setAwaitPay,
                        info.status
                );
            }
        }
    }
}
