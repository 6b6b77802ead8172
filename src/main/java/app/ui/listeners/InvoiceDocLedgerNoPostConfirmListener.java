/*
 * Values are written to the document activity reached through owner.activity before
 * ApiClient.approveNoPost reads them back. The request therefore carries the mark flag just
 * chosen, with the invoice's ownerId and pkId and the activity's callback.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

/**
 * Handles an approval dialog. On a "clicked" event while online, it stores the dialog's two
 * checkbox choices and sends an approval with an empty comment.
 */
public final class InvoiceDocLedgerNoPostConfirmListener implements DialogManager.DialogCallback {
    /**
     * Click handler whose activity field is the document screen updated on each click.
     */
    public final InvoiceDocActivity.ActionClickListener owner;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDocActivity.ActionClickListener owner = this.owner;

        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            // extras needs at least three entries. Indexes 1 and 2 must be non-null Booleans, or
            // the cast or unboxing throws.
            owner.activity.marked = (Boolean) extras[1];
            owner.activity.setAwaitPay    = (Boolean) extras[2];
            // Only marked goes into this request. setAwaitPay stays on the screen.
            ApiClient.approveNoPost(owner.activity.activity, owner.activity.callback,
                    owner.activity.marked,
                    owner.activity.invoice.ownerId,
                    owner.activity.invoice.pkId, "");
        }
    }

    /**
     * Keeps the handler only. Nothing is read from the screen here.
     */
    public InvoiceDocLedgerNoPostConfirmListener(InvoiceDocActivity.ActionClickListener listener){
        this.owner = listener;
    }
}
