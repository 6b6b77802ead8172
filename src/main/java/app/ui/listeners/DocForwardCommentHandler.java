package app.ui.listeners;

import app.invoice.ApiClient;
import app.dialog.DialogManager;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity.ActionClickListener;

/**
 * Forwards the document after the dialog is confirmed.
 */
public final class DocForwardCommentHandler implements DialogManager.DialogCallback {

    private final ActionClickListener owner;

    public DocForwardCommentHandler(ActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(String type, Object[] data) {
        ActionClickListener o = owner;
        if (type.equalsIgnoreCase("clicked")) {
            if (NetworkChecker.getInstance(o.screen.activity).isOnline()) {
                // The comment is kept in forwardComment and forwardMode is set to 0 before the request.
                // forwardDocument itself receives only the owner and invoice ids.
                o.screen.forwardComment = (String) data[0];
                o.screen.forwardMode = 0;
                ApiClient.loadForwardUsers(o.screen.activity, o.screen.callback,
                        o.screen.invoice.ownerId, o.screen.invoice.pkId);
            }
        }
    }
}
