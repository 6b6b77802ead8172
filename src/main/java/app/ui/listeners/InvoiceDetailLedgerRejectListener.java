/*
 * Reject-back callback for the invoice detail screen. On a "clicked" event while online, it saves
 * the dialog's comment on the activity reached through holder.owner. It then sends
 * ApiClient.rejectBack for that activity's invoice ownerId and pkId through its serverCallback.
 */
package app.ui.listeners;

import android.app.Activity;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class InvoiceDetailLedgerRejectListener implements DialogManager.DialogCallback {
    /**
     * Click handler whose owner field is the detail screen this callback writes to.
     */
    public final InvoiceDetailActivity.ActionClickListener holder;

    public InvoiceDetailLedgerRejectListener(InvoiceDetailActivity.ActionClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAction(String action, Object[] data) {
        InvoiceDetailActivity.ActionClickListener listener = holder;
        if (!action.equalsIgnoreCase("clicked")) {
            return;
        }
        // This Android Activity is used for the online check and is also the first argument to
        // rejectBack.
        Activity activity = listener.owner.activity;
        if (!NetworkChecker.getInstance(activity).isOnline()) {
            // Offline keeps the previous commentsText.
            return;
        }
        // data[0] must be a String. It replaces commentsText, which later menu dialogs on this
        // screen are given.
        listener.owner.commentsText = (String) data[0];
        // The request carries the just-stored commentsText, so the field and the sent comment
        // match.
        ApiClient.rejectBack(listener.owner.activity, listener.owner.serverCallback, listener.owner.invoice.ownerId, listener.owner.invoice.pkId, listener.owner.commentsText);
    }
}
