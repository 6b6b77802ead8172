/*
 * Puts the invoice on hold from the hold dialog. On a click while online it stores the first
 * dialog string as commentsText, clears pendingAction, and calls ApiClient.putOnHold with the
 * invoice ids, that comment and the second dialog string.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class InvoiceDetailHoldListener implements DialogManager.DialogCallback {
    /**
     * Click listener that gives access to the detail activity.
     */
    public final InvoiceDetailActivity.ActionClickListener owner;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDetailActivity.ActionClickListener owner = this.owner;

        // When the event differs or the device is offline, nothing is stored or sent. The
        // connectivity check only runs for "clicked".
        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            // The text is kept on the activity only when a request is actually sent, so an offline
            // tap leaves the previous value in place.
            owner.activity.commentsText = (String) extras[0];
            // Reset only here, after commentsText is written; offline clicks leave it as it was.
            owner.activity.pendingAction = -1;
            // extras[1] goes straight to the request and is not kept on the activity.
            ApiClient.putOnHold(owner.activity.activity, owner.activity.serverCallback,
                    owner.activity.invoice.ownerId,
                    owner.activity.invoice.pkId,
                    owner.activity.commentsText,
                    (String) extras[1]);
        }
    }

    public InvoiceDetailHoldListener(InvoiceDetailActivity.ActionClickListener listener){
        this.owner = listener;
    }
}
