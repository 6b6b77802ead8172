package app.ui.listeners;

import app.invoice.ApiClient;
import app.dialog.DialogManager;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity.ActionClickListener;

/**
 * Runs after the no-post approve dialog is confirmed. It stores the comment and both rights, then
 * sends the approval.
 */
public final class DocActionHandler implements DialogManager.DialogCallback {

    private final ActionClickListener owner;

    public DocActionHandler(ActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(String action, Object[] params) {
        ActionClickListener o = owner;
        if (action.equalsIgnoreCase("clicked")) {
            if (NetworkChecker.getInstance(o.screen.activity).isOnline()) {
                o.screen.comment = (String) params[0];
                // The hasApproveRight value taken from params[1] is also the rights argument
                // passed to approveNoPost below.
                o.screen.hasApproveRight = (Boolean) params[1];
                o.screen.hasReleaseRight = (Boolean) params[2];
                ApiClient.approveNoPost(o.screen.activity, o.screen.callback,
                        o.screen.hasApproveRight, o.screen.invoice.ownerId,
                        o.screen.invoice.pkId, o.screen.comment);
            }
        }
    }
}
