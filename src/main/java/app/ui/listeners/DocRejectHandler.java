/*
 * Links the reject dialog to ApiClient.rejectBack. On a click while online, the typed comment goes
 * onto the document screen and is sent with the invoice's owner and pk ids, and the result goes to
 * the screen's callback.
 */
package app.ui.listeners;

import app.invoice.ApiClient;
import app.dialog.DialogManager;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity.ActionClickListener;

/**
 * Completes the reject-back flow. Only data[0] (the comment) is read. It is stored on the screen
 * and sent with rejectBack.
 */
public final class DocRejectHandler implements DialogManager.DialogCallback {

    private final ActionClickListener owner;

    public DocRejectHandler(ActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(String type, Object[] data) {
        ActionClickListener listener = owner;
        if (type.equalsIgnoreCase("clicked")) {
            // Nothing is stored or sent while offline.
            if (NetworkChecker.getInstance(listener.screen.activity).isOnline()) {
                // data[0] must be a String; the request then reads the comment back from the
                // screen field just written.
                listener.screen.comment = (String) data[0];
                ApiClient.rejectBack(listener.screen.activity, listener.screen.callback,
                        listener.screen.invoice.ownerId, listener.screen.invoice.pkId, listener.screen.comment);
            }
        }
    }
}
