/*
 * Approves a document without posting it once the comment dialog is confirmed while online. The
 * comment and both flags are written to the document activity first, and the request is then built
 * from those stored fields.
 */
package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;

/**
 * Stores the dialog's comment and flags on the document activity, then sends an approve request.
 */
public final class InvoiceDocNoPostCommentListener implements DialogManager.DialogCallback {
    /**
     * Its activity field is the document screen that every value is read from and written to.
     */
    public final InvoiceDocActivity.ActionClickListener owner;

    public InvoiceDocNoPostCommentListener(InvoiceDocActivity.ActionClickListener listener) { this.owner = listener; }

    //region DialogCallback implementation (or listener)

    @Override
    public final void onAction(String eventName, Object[] args) {
        InvoiceDocActivity.ActionClickListener owner = this.owner;
        // Any other event, in any letter case, returns before anything is stored.
        if (!eventName.equalsIgnoreCase("clicked")) return;

        {
            // When offline, the dialog's values are dropped and the screen keeps its earlier
            // comment and flags.
            if (!NetworkChecker.getInstance(owner.activity.activity).isOnline()) return;

            InvoiceDocActivity screen = owner.activity;
            // Expects args as [String, Boolean, Boolean]. A wrong type at any index throws
            // ClassCastException.
            screen.comment = (String) args[0];
            screen.marked = (Boolean) args[1];
            screen.setAwaitPay = (Boolean) args[2];

            // marked is passed as the mark flag. setAwaitPay is stored but not sent
            // here.
            ApiClient.approveNoPost(screen.activity, screen.callback, screen.marked, screen.invoice.ownerId, screen.invoice.pkId, screen.comment);
        }
    }
    //endregion DialogCallback implementation (or listener)
}
