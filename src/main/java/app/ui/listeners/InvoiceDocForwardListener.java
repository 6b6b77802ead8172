/*
 * Forward callback for the document screen. On a "clicked" event while online, it clears
 * forwardMode and forwardComment. It then looks in keyValueItems for the entry whose value matches
 * extras[0]. Finally it sends ApiClient.forwardInvoice with that entry's key and the comment in
 * extras[1], through the activity's callback.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.invoice.model.LogEntry;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

public final class InvoiceDocForwardListener implements DialogManager.DialogCallback {
    /**
     * Reply handler whose activity field is the document screen holding keyValueItems and the
     * forward state.
     */
    public final InvoiceDocActivity.ReplyHandler owner;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDocActivity.ReplyHandler owner = this.owner;

        // Unlike the detail-screen version, the reset and the request happen only while online.
        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            owner.activity.forwardMode = -1;
            // Both forward fields are reset before the lookup, so they stay cleared even if a
            // later cast throws.
            owner.activity.forwardComment = "";
            // Key of the entry whose value matches the chosen text, "0" if none does
            String userKey = "0";
            // The first case-insensitive match wins. An empty list or a null extras[0] sends key
            // "0", and an entry with a null value throws.
            for (int i = 0; i < owner.activity.keyValueItems.size(); i++) {
                // With entries ("12","Sales") and ("7","Legal") and extras[0] "legal", the loop
                // stops at index 1 and sends key "7".
                LogEntry item = owner.activity.keyValueItems.get(i);
                if (item.value.equalsIgnoreCase((String) extras[0])) {
                    userKey = item.key;
                    break;
                }
            }
            // extras[1] must be a String, or the cast throws before the request.
            ApiClient.forwardInvoice(owner.activity.activity, owner.activity.callback,
                            owner.activity.invoice.ownerId, owner.activity.invoice.pkId,
                            userKey, (String) extras[1]);
        }
    }

    /**
     * Keeps the handler only. Nothing is read until a click arrives.
     */
    public InvoiceDocForwardListener(InvoiceDocActivity.ReplyHandler handler) {
        this.owner = handler;
    }
}
