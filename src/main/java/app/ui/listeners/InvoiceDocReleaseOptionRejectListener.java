/*
 * Rejects a document from an option dialog. An online click stores the dialog's comment on the
 * document activity and sends a reject request for its invoice, and the reply goes to the
 * activity's callback.
 */
package app.ui.listeners;

import android.app.Activity;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

public final class InvoiceDocReleaseOptionRejectListener implements DialogManager.DialogCallback {
    public final InvoiceDocActivity.ActionClickListener holder;

    public InvoiceDocReleaseOptionRejectListener(InvoiceDocActivity.ActionClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAction(String action, Object[] data) {
        InvoiceDocActivity.ActionClickListener listener = holder;
        if (!action.equalsIgnoreCase("clicked")) {
            return;
        }
        // holder.owner is the document activity, and its activity field is the context for both
        // the check and the request.
        Activity activity = listener.owner.activity;
        // Offline the comment in the dialog is discarded and not kept on the owner.
        if (!NetworkChecker.getInstance(activity).isOnline()) {
            return;
        }
        // data[0] must be a String. It is stored on the owner before the request is sent.
        listener.owner.comment = (String) data[0];
        ApiClient.rejectBack(listener.owner.activity, listener.owner.callback, listener.owner.invoice.ownerId, listener.owner.invoice.pkId, listener.owner.comment);
    }
}
