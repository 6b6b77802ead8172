/*
 * Callback for the invoice detail screen's approval dialog. On a "clicked" event (any letter
 * case), and only while the device is online, it copies the dialog's choices onto the activity and
 * sends the approval through ApiClient.approveNoPost. Other events, or an offline device, change
 * nothing.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class InvoiceDetailFlagListener implements DialogManager.DialogCallback {
    public final InvoiceDetailActivity.ActionClickListener owner;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDetailActivity.ActionClickListener owner = this.owner;
        // Approval here uses the detail screen's serverCallback and the dialog's mark choice,
        // with an empty comment.
        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            // extras must hold at least three entries, or this throws
            // ArrayIndexOutOfBoundsException. extras[0] is not read here, and setAwaitPay is
            // stored on the activity but not passed to the call below.
            owner.activity.marked = (Boolean) extras[1];
            owner.activity.setAwaitPay = (Boolean) extras[2];
            ApiClient.approveNoPost(owner.activity.activity, owner.activity.serverCallback,
                    owner.activity.marked,
                    owner.activity.invoice.ownerId,
                    owner.activity.invoice.pkId, "");
        }
    }

    public InvoiceDetailFlagListener(InvoiceDetailActivity.ActionClickListener listener){
        this.owner = listener;
    }
}
