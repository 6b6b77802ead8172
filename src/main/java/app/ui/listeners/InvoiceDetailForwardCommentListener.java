/*
 * After the forward comment dialog is confirmed while online, keeps the comment on the detail
 * activity, sets pendingAction to 0 and requests the forward users for the invoice, with
 * serverCallback receiving them.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class InvoiceDetailForwardCommentListener implements DialogManager.DialogCallback {
    /**
     * The click listener whose activity is read and written here.
     */
    public final InvoiceDetailActivity.ActionClickListener owner;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDetailActivity.ActionClickListener owner = this.owner;

        // Other events and offline clicks change nothing.
        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            // The dialog text is stored as forwardComment, although the user-list request carries only
            // the two ids.
            owner.activity.forwardComment = (String) extras[0];
            // Set to 0 here, where the other detail listeners use -1.
            owner.activity.pendingAction = 0;
            // Runs only after both fields are set.
            ApiClient.loadForwardUsers(owner.activity.activity, owner.activity.serverCallback,
                    owner.activity.invoice.ownerId,
                    owner.activity.invoice.pkId);
        }
    }

    public InvoiceDetailForwardCommentListener(InvoiceDetailActivity.ActionClickListener listener){
        this.owner = listener;
    }
}
