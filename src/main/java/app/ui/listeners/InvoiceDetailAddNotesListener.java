/*
 * Connects the add-notes dialog to ApiClient.addComment. A click while online copies the typed
 * text to the detail activity's commentsText and sends it with the invoice's owner and pk ids,
 * with the response going to serverCallback.
 */
package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;

/**
 * Dialog callback that stores the entered comment and sends the add-notes request for the current
 * invoice.
 */
public final class InvoiceDetailAddNotesListener implements DialogManager.DialogCallback {
    /**
     * Gives the detail activity whose network context, callback, invoice and comment field are
     * used.
     */
    public final InvoiceDetailActivity.ActionClickListener owner;

    public InvoiceDetailAddNotesListener(InvoiceDetailActivity.ActionClickListener listener) { this.owner = listener; }

    //region DialogCallback implementation (or listener)

    @Override public final void onAction(String eventName, Object[] args) {
        InvoiceDetailActivity.ActionClickListener owner = this.owner;
        // Only "clicked" events are handled, in any letter case.
        if (!eventName.equalsIgnoreCase("clicked")) return;

        {
            // When offline, nothing is stored and nothing is sent.
            if (!NetworkChecker.getInstance(owner.activity.activity).isOnline()) return;

            // owner.activity is the InvoiceDetailActivity, and its own activity field is the
            // context the requests use.
            InvoiceDetailActivity screen = owner.activity;
            // args[0] must be a String. The comment is kept on the activity before the request
            // reads it.
            screen.commentsText = (String) args[0];

            // The comment argument is read from commentsText, so this call sees the value just
            // stored.
            ApiClient.addComment(screen.activity, screen.serverCallback, screen.invoice.ownerId, screen.invoice.pkId, screen.commentsText);
        }
    }
    //endregion DialogCallback implementation (or listener)
}
