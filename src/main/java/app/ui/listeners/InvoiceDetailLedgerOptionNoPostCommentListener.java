/*
 * Confirms approval without posting. It follows the ledger comment listener but has no direct-send
 * step or ledger fallback. On an online click it updates the screen's comment and flags, then
 * calls ApiClient.approveNoPost, with serverCallback receiving the result.
 */
package app.ui.listeners;

import app.invoice.ApiClient;
import app.dialog.DialogManager;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity.ActionClickListener;

/**
 * Runs after the dialog is confirmed. It stores the comment and two flags from data, then sends
 * approveNoPost with that comment.
 */
public final class InvoiceDetailLedgerOptionNoPostCommentListener implements DialogManager.DialogCallback {

    /**
     * Screen access for the activity, invoice, callback and the three stored fields.
     */
    private final ActionClickListener owner;

    public InvoiceDetailLedgerOptionNoPostCommentListener(ActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(String type, Object[] data) {
        ActionClickListener listener = owner;
        if (type.equalsIgnoreCase("clicked")) {
            // Offline clicks are dropped, and the screen fields are not updated.
            if (NetworkChecker.getInstance(listener.screen.activity).isOnline()) {
                listener.screen.commentsText = (String) data[0];
                listener.screen.marked = (Boolean) data[1];
                listener.screen.setAwaitPay = (Boolean) data[2];
                // Receives marked and the comment but not setAwaitPay, which stays only on the
                // screen; data[1] and data[2] must be Booleans or the casts above throw.
                ApiClient.approveNoPost(listener.screen.activity, listener.screen.serverCallback,
                        listener.screen.marked, listener.screen.invoice.ownerId,
                        listener.screen.invoice.pkId, listener.screen.commentsText);
            }
        }
    }
}
