/*
 * Completes forwarding from the detail screen. It maps the user text chosen in the dialog to a key
 * through the activity's pendingItems, then calls ApiClient.forwardInvoice with that key and the
 * dialog's second string.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.invoice.model.LogEntry;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

/**
 * Forwards the invoice to the user picked in the dialog. Every "clicked" event is acted on here.
 */
public final class InvoiceDetailForwardListener implements DialogManager.DialogCallback {
    /**
     * Reply handler whose activity provides pendingItems, the invoice and serverCallback.
     */
    public final InvoiceDetailActivity.ReplyHandler owner;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDetailActivity.ReplyHandler owner = this.owner;

        // No connectivity check is made here, unlike the comment and hold listeners.
        if (eventName.equalsIgnoreCase("clicked")) {
            // Both fields are reset before the lookup and the request, whatever the lookup finds.
            owner.activity.pendingAction = -1;
            owner.activity.forwardComment = "";
            // Key of the entry whose value matches the chosen text, "0" if none does
            String userKey = "0";
            // A linear scan where the first case-insensitive match wins. An empty list or a null
            // extras[0] leaves "0"; an item with a null value throws.
            for (int i = 0; i < owner.activity.pendingItems.size(); i++) {
                LogEntry item = owner.activity.pendingItems.get(i);
                // For example, with an entry whose value is "Team B" and key is "7", extras[0]
                // "team b" sets userKey to "7".
                if (item.value.equalsIgnoreCase((String) extras[0])) {
                    userKey = item.key;
                    break;
                }
            }
            // extras[1] must be a String; it is passed through as the last argument without being
            // stored.
            ApiClient.forwardInvoice(owner.activity.activity,
                    owner.activity.serverCallback,
                    owner.activity.invoice.ownerId,
                    owner.activity.invoice.pkId,
                    userKey,
                    (String) extras[1]);
        }
    }

    public InvoiceDetailForwardListener(InvoiceDetailActivity.ReplyHandler handler) {
        this.owner = handler;
    }
}
