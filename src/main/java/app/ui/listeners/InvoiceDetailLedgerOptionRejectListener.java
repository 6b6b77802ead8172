/*
 * Comment dialog callback for reject-back on the detail screen. It works only on a "clicked" event
 * while the device is online. The comment goes into the activity's commentsText, and
 * ApiClient.rejectBack is called with the server callback and the invoice's ownerId and pkId. The
 * online check uses owner.activity.activity, and every other value is read through owner.activity.
 */
package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;

/**
 * Sends a reject-back request for the current invoice with the dialog's comment.
 */
public final class InvoiceDetailLedgerOptionRejectListener implements DialogManager.DialogCallback {
    /**
     * The detail screen's click handler. The activity, invoice and callback are read through it
     * each time onAction runs.
     */
    public final InvoiceDetailActivity.ActionClickListener owner;

    public InvoiceDetailLedgerOptionRejectListener(InvoiceDetailActivity.ActionClickListener listener) { this.owner = listener; }

    //region DialogCallback implementation (or listener)

    @Override
    public final void onAction(String eventName, Object[] args) {

        InvoiceDetailActivity.ActionClickListener owner = this.owner;
        // Names are matched ignoring case, so "Clicked" also passes. Any other name returns with
        // nothing changed.
        if (!eventName.equalsIgnoreCase("clicked")) return;

        {
            // When offline, no comment is stored and no request is sent.
            if (!NetworkChecker.getInstance(owner.activity.activity).isOnline()) return;

            InvoiceDetailActivity screen = owner.activity;
            // Only args[0] is read, and it must be a String. It is stored on the activity before
            // the request.
            screen.commentsText = (String)args[0];

            ApiClient.rejectBack(screen.activity, screen.serverCallback, screen.invoice.ownerId, screen.invoice.pkId, screen.commentsText);
        }
    }
    //endregion DialogCallback implementation (or listener)
}
