/*
 * On a "clicked" dialog action while online, stores the dialog's marked and await-pay flags on the
 * owning detail screen and sends the no-post approval with an empty comment.
 */
package app.ui.listeners;

import android.app.Activity;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class InvoiceDetailReleaseListener implements DialogManager.DialogCallback {
    public final InvoiceDetailActivity.ActionClickListener holder;

    public InvoiceDetailReleaseListener(InvoiceDetailActivity.ActionClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAction(String action, Object[] data) {
        InvoiceDetailActivity.ActionClickListener listener = holder;
        if (!action.equalsIgnoreCase("clicked")) {
            return;
        }
        Activity activity = listener.owner.activity;
        // When offline, neither flag is stored.
        if (!NetworkChecker.getInstance(activity).isOnline()) {
            return;
        }
        // Only indexes 1 and 2 are read; data[0] is not, so any comment typed in the dialog is not
        // sent.
        listener.owner.marked = (Boolean) data[1];
        listener.owner.setAwaitPay = (Boolean) data[2];
        ApiClient.approveNoPost(listener.owner.activity, listener.owner.serverCallback, listener.owner.marked, listener.owner.invoice.ownerId, listener.owner.invoice.pkId, "");
    }
}
