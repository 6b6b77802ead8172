package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

/**
 * Handles the confirmation dialog for approving without posting on the document screen.
 */
public final class InvoiceDocConfirmListener implements DialogManager.DialogCallback {

    public final InvoiceDocActivity.ActionClickListener host;

    public InvoiceDocConfirmListener(InvoiceDocActivity.ActionClickListener host) {
        this.host = host;
    }

    @Override
    public final void onAction(String eventName, Object[] args) {
        InvoiceDocActivity.ActionClickListener listener = host;

        if (eventName.equalsIgnoreCase("clicked") && NetworkChecker.getInstance(listener.activity.activity).isOnline()) {

            // args[1] and args[2] are Boolean dialog results. They overwrite the screen's marking
            // flags before the call, so the call uses the updated mark flag. args[0] is not
            // read.
            listener.activity.marked = (Boolean) args[1];
            listener.activity.setAwaitPay = (Boolean) args[2];

            ApiClient.approveNoPost(
                    listener.activity.activity,
                    listener.activity.callback,
                    listener.activity.marked,
                    listener.activity.invoice.ownerId,
                    listener.activity.invoice.pkId,
                    "");
        }
    }
}
