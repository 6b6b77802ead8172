package app.ui.listeners;

import app.api.ApiClient;
import app.dialog.DialogManager;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity.DocClickListener;

/**
 * Forwards the document after the dialog is confirmed.
 */
public final class DocSaveHandler implements DialogManager.DialogCallback {

    private final DocClickListener owner;

    public DocSaveHandler(DocClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(String type, Object[] data) {
        DocClickListener o = owner;
        if (type.equalsIgnoreCase("clicked")) {
            if (NetworkChecker.getInstance(o.screen.activity).isOnline()) {
                // The comment is kept in forwardComment and mode is set to 0 before the request.
                // forwardDocument itself receives only the owner and invoice ids.
                o.screen.forwardComment = (String) data[0];
                o.screen.mode = 0;
                ApiClient.forwardDocument(o.screen.activity, o.screen.callback,
                        o.screen.invoice.ownerId, o.screen.invoice.pkId);
            }
        }
    }
}
