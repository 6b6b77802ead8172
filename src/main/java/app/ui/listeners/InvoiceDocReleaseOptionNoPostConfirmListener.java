/*
 * Approves a document without posting from a confirm dialog that has no comment. An online click
 * stores the two flags on the document activity and sends the request with an empty comment.
 */
package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;

/**
 * Calls ApiClient.approveNoPost with an empty comment after storing the dialog's flags.
 */
public final class InvoiceDocReleaseOptionNoPostConfirmListener implements DialogManager.DialogCallback {
    /**
     * Gives access to the document screen through its activity field.
     */
    public final InvoiceDocActivity.ActionClickListener owner;

    /**
     * The listener is kept as given, and nothing is read from it until onAction runs.
     */
    public InvoiceDocReleaseOptionNoPostConfirmListener(InvoiceDocActivity.ActionClickListener listener) { this.owner = listener; }

    //region DialogCallback implementation (or listener)

    @Override
    public final void onAction(String eventName, Object[] args) {

        InvoiceDocActivity.ActionClickListener owner = this.owner;
        // Other events, in any letter case, leave the screen untouched.
        if (!eventName.equalsIgnoreCase("clicked")) return;

        {

            // When offline, the flags from the dialog are discarded.
            if (!NetworkChecker.getInstance(owner.activity.activity).isOnline()) return;

            InvoiceDocActivity screen = owner.activity;
            // args[0] is not read. args[1] and args[2] must be Booleans.
            screen.marked = (Boolean) args[1];
            screen.setAwaitPay = (Boolean) args[2];

            // marked is the mark flag. setAwaitPay is stored only.
            ApiClient.approveNoPost(screen.activity, screen.callback, screen.marked, screen.invoice.ownerId, screen.invoice.pkId, "");
        }
    }
    //endregion DialogCallback implementation (or listener)
}
