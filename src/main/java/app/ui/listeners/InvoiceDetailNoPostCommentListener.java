/*
 * Callback for the forced-comment dialog of the approve-without-posting button. It copies the
 * comment and both checkbox flags into the detail activity reached through clickListener.owner. It
 * then sends ApiClient.approveNoPost with the mark flag, the invoice's ownerId and pkId, and the
 * comment. The same activity supplies the server callback.
 */
package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

import app.invoice.ApiClient;
import app.dialog.DialogManager;
import app.util.NetworkChecker;

public final class InvoiceDetailNoPostCommentListener implements DialogManager.DialogCallback {
    /**
     * Handler whose owner activity is written to and read from on each click.
     */
    public final InvoiceDetailActivity.ActionClickListener clickListener;

    public InvoiceDetailNoPostCommentListener(InvoiceDetailActivity.ActionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAction(String eventName, Object[] args) {
        InvoiceDetailActivity.ActionClickListener holder = clickListener;
        // Nothing happens unless the event is "clicked" and the device is online. args[0] must be the
        // comment String, and args[1] and args[2] non-null Booleans.
        if(eventName.equalsIgnoreCase("clicked") && NetworkChecker.getInstance(holder.owner.activity).isOnline()) {
            final InvoiceDetailActivity screen = holder.owner;
            // These values are stored on the activity before the call, so the approval request
            // sends the values just entered.
            screen.commentsText = (String)args[0];
            screen.marked = (Boolean)args[1];
            screen.setAwaitPay = (Boolean)args[2];
            // Only marked and the comment go into this request. setAwaitPay is kept on the
            // activity.
            ApiClient.approveNoPost(screen.activity, screen.serverCallback, screen.marked,
                    screen.invoice.ownerId, screen.invoice.pkId, screen.commentsText);
        }
    }
}
