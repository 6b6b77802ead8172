/*
 * On a "clicked" dialog action while online, stores the dialog's comment, marked and await-pay
 * values on the owning document screen, then sends the no-post approval with that comment through
 * the screen's callback.
 */
package app.ui.listeners;

import android.app.Activity;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

public final class InvoiceDocActionListener implements DialogManager.DialogCallback {
    public final InvoiceDocActivity.ActionClickListener holder;

    public InvoiceDocActionListener(InvoiceDocActivity.ActionClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAction(String action, Object[] data) {
        InvoiceDocActivity.ActionClickListener listener = holder;
        if (!action.equalsIgnoreCase("clicked")) {
            return;
        }
        Activity activity = listener.owner.activity;
        // When offline, the dialog's values are neither stored nor sent.
        if (!NetworkChecker.getInstance(activity).isOnline()) {
            return;
        }
        // The owner fields are written first and then read back as the call's arguments, so the
        // screen keeps the values that were actually sent.
        listener.owner.comment = (String) data[0];
        listener.owner.marked = (Boolean) data[1];
        listener.owner.setAwaitPay = (Boolean) data[2];
        ApiClient.approveNoPost(listener.owner.activity, listener.owner.callback, listener.owner.marked, listener.owner.invoice.ownerId, listener.owner.invoice.pkId, listener.owner.comment);
    }
}
