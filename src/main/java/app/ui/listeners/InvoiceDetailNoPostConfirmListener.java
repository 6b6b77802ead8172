/*
 * Approval dialog callback on the detail screen. It works only on a "clicked" event while online.
 * It writes the dialog's two Booleans into the activity reached through owner.activity, then calls
 * ApiClient.approveNoPost using the stored mark flag and the invoice's ownerId and pkId. The
 * online check uses owner.activity.activity.
 */
package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;

/**
 * Stores the dialog's flags, then approves the current invoice with an empty comment.
 */
public final class InvoiceDetailNoPostConfirmListener implements DialogManager.DialogCallback {
    /**
     * Click handler whose activity field is the detail screen read on each event.
     */
    public final InvoiceDetailActivity.ActionClickListener owner;

    public InvoiceDetailNoPostConfirmListener(InvoiceDetailActivity.ActionClickListener listener) { this.owner = listener; }

    //region DialogCallback implementation (or listener)

    @Override public final void onAction(String eventName, Object[] args) {
        InvoiceDetailActivity.ActionClickListener owner = this.owner;
        // Names are compared ignoring case, so any other event returns before a flag is touched.
        if (!eventName.equalsIgnoreCase("clicked")) return;

        {
            // When offline, the flags are left unchanged and nothing is sent.
            if (!NetworkChecker.getInstance(owner.activity.activity).isOnline()) return;

            InvoiceDetailActivity screen = owner.activity;
            // args[0] is ignored. args[1] and args[2] must be Booleans.
            screen.marked = (Boolean) args[1];
            screen.setAwaitPay = (Boolean) args[2];

            // The last argument is the empty comment. Of the two stored flags, only marked goes
            // into the request.
            ApiClient.approveNoPost(screen.activity, screen.serverCallback, screen.marked, screen.invoice.ownerId, screen.invoice.pkId, "");
        }
    }
    //endregion DialogCallback implementation (or listener)
}
