/*
 * Callback for the invoice document screen's approval dialog. On a "clicked" event while online,
 * it stores extras[1] and extras[2] as the activity's mark and await-pay flags, then approves the
 * activity's invoice with an empty comment and reports to the activity's callback.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

public final class InvoiceDocFlagListener implements DialogManager.DialogCallback {
    public final InvoiceDocActivity.ActionClickListener owner;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDocActivity.ActionClickListener owner = this.owner;

        // The online check runs before any extras are read, so an offline click leaves both flags
        // unchanged.
        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            owner.activity.marked = (Boolean) extras[1];
            owner.activity.setAwaitPay = (Boolean) extras[2];
            ApiClient.approveNoPost(owner.activity.activity, owner.activity.callback,
                    owner.activity.marked,
                    owner.activity.invoice.ownerId,
                    owner.activity.invoice.pkId, "");
        }
    }

    public InvoiceDocFlagListener(InvoiceDocActivity.ActionClickListener listener){
        this.owner = listener;
    }
}
