/*
 * Sends a reject request from a comment dialog. An online click stores the first extra as the
 * document activity's comment and sends it with the invoice's ownerId and pkId, and the reply goes
 * to the activity's callback.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

public final class InvoiceDocReleaseRejectListener implements DialogManager.DialogCallback {
    /**
     * Its activity field is the document screen whose comment, callback and invoice are used.
     */
    public final InvoiceDocActivity.ActionClickListener owner;

    /**
     * Any event other than "clicked", in any letter case, does nothing.
     */
    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDocActivity.ActionClickListener owner = this.owner;

        // Offline taps are dropped without keeping the text.
        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            // The comment is cached before the request, and rejectBack receives that cached field. A
            // non-String extras[0] throws ClassCastException.
            owner.activity.comment = (String) extras[0];
            ApiClient.rejectBack(owner.activity.activity,
                    owner.activity.callback,
                    owner.activity.invoice.ownerId,
                    owner.activity.invoice.pkId,
                    owner.activity.comment);
        }
    }

    public InvoiceDocReleaseRejectListener(InvoiceDocActivity.ActionClickListener listener){
        this.owner = listener;
    }
}
