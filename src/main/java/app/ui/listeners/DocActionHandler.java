package app.ui.listeners;

import app.invoice.ApiClient;
import app.dialog.DialogManager;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity.ActionClickListener;

/**
 * Runs after the no-post approve dialog is confirmed. It stores the comment and both marking flags, then
 * sends the approval.
 */
public final class DocActionHandler implements DialogManager.DialogCallback {

    private final ActionClickListener owner;

    public DocActionHandler(ActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(String action, Object[] params) {
        ActionClickListener listener = owner;
        if (action.equalsIgnoreCase("clicked")) {
            if (NetworkChecker.getInstance(listener.screen.activity).isOnline()) {
                listener.screen.comment = (String) params[0];
                // The marked value taken from params[1] is also the mark argument
                // passed to approveNoPost below.
                listener.screen.marked = (Boolean) params[1];
                listener.screen.setAwaitPay = (Boolean) params[2];
                ApiClient.approveNoPost(listener.screen.activity, listener.screen.callback,
                        listener.screen.marked, listener.screen.invoice.ownerId,
                        listener.screen.invoice.pkId, listener.screen.comment);
            }
        }
    }
}
