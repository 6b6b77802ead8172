/*
 * On a "clicked" event while online, args[0] becomes the document activity's comment. That comment
 * is sent with ApiClient.addComment through the activity's callback for the invoice's ownerId and
 * pkId. Any other event, or an offline device, leaves comment unchanged and sends nothing.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

/**
 * Saves a comment entered in a dialog on the document screen.
 */
public final class InvoiceDocAddNotesListener implements DialogManager.DialogCallback {

    /**
     * Handler whose activity field is the document screen updated on each click.
     */
    public final InvoiceDocActivity.ActionClickListener host;

    public InvoiceDocAddNotesListener(InvoiceDocActivity.ActionClickListener host) {
        this.host = host;
    }

    @Override
    public final void onAction(String eventName, Object[] args) {
        InvoiceDocActivity.ActionClickListener listener = host;

        // Event names are matched ignoring case. args[0] must be a String or the cast below
        // throws.
        if (eventName.equalsIgnoreCase("clicked") && NetworkChecker.getInstance(listener.activity.activity).isOnline()) {

            // Stored on the screen before sending, so later comment dialogs opened from this
            // screen receive it even if the call fails.
            listener.activity.comment = (String) args[0];

            ApiClient.addComment(
                    listener.activity.activity,
                    listener.activity.callback,
                    listener.activity.invoice.ownerId,
                    listener.activity.invoice.pkId,
                    listener.activity.comment);
        }
    }
}
