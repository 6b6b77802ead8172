package app.ui.listeners;

import app.invoice.ApiClient;
import app.dialog.DialogManager;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity.ActionClickListener;

/**
 * Runs after the dialog is confirmed. It stores the comment and two flags from data, then sends
 * approveNoPost with that comment.
 */
public final class DetailSaveHandler implements DialogManager.DialogCallback {

    private final ActionClickListener owner;

    public DetailSaveHandler(ActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(String type, Object[] data) {
        ActionClickListener o = owner;
        if (type.equalsIgnoreCase("clicked")) {
            // Offline clicks are dropped, and the screen fields are not updated.
            if (NetworkChecker.getInstance(o.screen.activity).isOnline()) {
                o.screen.commentsText = (String) data[0];
                o.screen.hasPostingRights = (Boolean) data[1];
                o.screen.partialLineApproval = (Boolean) data[2];
                ApiClient.approveNoPost(o.screen.activity, o.screen.serverCallback,
                        o.screen.hasPostingRights, o.screen.invoice.ownerId,
                        o.screen.invoice.pkId, o.screen.commentsText);
            }
        }
    }
}
