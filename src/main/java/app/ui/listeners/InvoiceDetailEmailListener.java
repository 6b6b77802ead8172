/*
 * Sends the invoice by email once the email dialog is confirmed while online. pendingAction is
 * cleared, then ApiClient.sendEmail receives the invoice ids, the partial-line flag and the three
 * dialog strings, and replies to serverCallback.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class InvoiceDetailEmailListener implements DialogManager.DialogCallback {
    /**
     * The reply handler whose activity holds the context, invoice, details and pendingAction used
     * here.
     */
    public final InvoiceDetailActivity.ReplyHandler owner;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDetailActivity.ReplyHandler owner = this.owner;

        // Every step below is skipped for other events or when the device is offline.
        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            // Cleared before the request starts, whatever its result.
            owner.activity.pendingAction = -1;
            // The three dialog strings are forwarded in index order. The partial-line flag comes
            // from invoiceDetails, not from the dialog.
            ApiClient.sendEmail(owner.activity.activity, owner.activity.serverCallback,
                            owner.activity.invoice.ownerId, owner.activity.invoice.pkId,
                            owner.activity.invoiceDetails.isPartialLineApr,
                            (String) extras[0], (String) extras[1], (String) extras[2]);
        }
    }

    /**
     * Stores the handler only; nothing is read until onAction.
     */
    public InvoiceDetailEmailListener(InvoiceDetailActivity.ReplyHandler handler) {
        this.owner = handler;
    }
}
