/*
 * Callback for a dialog on the invoice detail screen: on a "clicked" event while online it copies
 * the dialog's comment and two flags onto the detail screen, then sends an approve-without-posting
 * request for the screen's invoice.
 */
package app.ui.listeners;

import app.invoice.ApiClient;
import app.dialog.DialogManager;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity.ActionClickListener;

public final class DetailActionHandler implements DialogManager.DialogCallback {

    private final ActionClickListener owner;

    public DetailActionHandler(ActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(String action, Object[] params) {
        ActionClickListener listener = owner;
        if (action.equalsIgnoreCase("clicked")) {
            // When offline, nothing is stored or sent, so the screen keeps its earlier comment and
            // flags.
            if (NetworkChecker.getInstance(listener.screen.activity).isOnline()) {
                listener.screen.commentsText = (String) params[0];
                listener.screen.marked = (Boolean) params[1];
                listener.screen.setAwaitPay = (Boolean) params[2];
                ApiClient.approveNoPost(listener.screen.activity, listener.screen.serverCallback,
                        listener.screen.marked, listener.screen.invoice.ownerId,
                        listener.screen.invoice.pkId, listener.screen.commentsText);
            }
        }
    }
}
