/*
 * Confirms a forward dialog on the document screen. When online, it records the typed comment and
 * forwardMode on the screen, then starts loadForwardUsers for the invoice's owner and pk ids, with
 * the screen's callback receiving the result.
 */
package app.ui.listeners;

import app.invoice.ApiClient;
import app.dialog.DialogManager;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity.ActionClickListener;

/**
 * Forwards the document after the dialog is confirmed.
 */
public final class DocForwardCommentHandler implements DialogManager.DialogCallback {

    /**
     * Gives access to the screen whose activity, callback, invoice and forward fields this handler
     * uses.
     */
    private final ActionClickListener owner;

    public DocForwardCommentHandler(ActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(String type, Object[] data) {
        ActionClickListener listener = owner;
        if (type.equalsIgnoreCase("clicked")) {
            if (NetworkChecker.getInstance(listener.screen.activity).isOnline()) {
                // The comment is kept in forwardComment and forwardMode is set to 0 before the request.
                // loadForwardUsers itself receives only the owner and invoice ids.
                listener.screen.forwardComment = (String) data[0];
                listener.screen.forwardMode = 0;
                ApiClient.loadForwardUsers(listener.screen.activity, listener.screen.callback,
                        listener.screen.invoice.ownerId, listener.screen.invoice.pkId);
            }
        }
    }
}
