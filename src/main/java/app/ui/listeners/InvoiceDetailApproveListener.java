package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;

/**
 * Approves the current invoice without a comment, after storing the dialog's flags.
 */
public final class InvoiceDetailApproveListener implements DialogManager.DialogCallback {
    public final InvoiceDetailActivity.ActionClickListener owner;

    public InvoiceDetailApproveListener(InvoiceDetailActivity.ActionClickListener listener) { this.owner = listener; }

    //region DialogCallback implementation (or listener)

    @Override public final void onAction(String eventName, Object[] args) {
        InvoiceDetailActivity.ActionClickListener owner = this.owner;
        if (!eventName.equalsIgnoreCase("clicked")) return;

        {
            if (!NetworkChecker.getInstance(owner.activity.activity).isOnline()) return;

            InvoiceDetailActivity screen = owner.activity;
            // args[0] is ignored. args[1] and args[2] must be Booleans.
            screen.marked = (Boolean) args[1];
            screen.setAwaitPay = (Boolean) args[2];

            // marked is passed as the mark flag, and the comment is always "".
            ApiClient.approveNoPost(screen.activity, screen.serverCallback, screen.marked, screen.invoice.ownerId, screen.invoice.pkId, "");
        }
    }
    //endregion DialogCallback implementation (or listener)
}
