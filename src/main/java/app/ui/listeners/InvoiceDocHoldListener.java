/*
 * Put-on-hold callback for the document screen. On a "clicked" event while online, it stores
 * data[0] as the activity's comment and sets forwardMode to -1. It then calls ApiClient.putOnHold
 * with the invoice's ownerId and pkId, the comment and data[1]. Both the screen and its callback
 * are reached through holder.owner.
 */
package app.ui.listeners;

import android.app.Activity;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

public final class InvoiceDocHoldListener implements DialogManager.DialogCallback {
    /**
     * Click handler whose owner field is the document screen this callback writes to.
     */
    public final InvoiceDocActivity.ActionClickListener holder;

    public InvoiceDocHoldListener(InvoiceDocActivity.ActionClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAction(String action, Object[] data) {
        InvoiceDocActivity.ActionClickListener listener = holder;
        if (!action.equalsIgnoreCase("clicked")) {
            return;
        }
        // The same Android Activity is used for the online check and for the request.
        Activity activity = listener.owner.activity;
        // Offline returns before comment or forwardMode is written.
        if (!NetworkChecker.getInstance(activity).isOnline()) {
            return;
        }
        // data[0] is the comment and data[1] a String option sent as is. Either cast throws on
        // another type.
        listener.owner.comment = (String) data[0];
        // forwardMode is set to -1 before the request is sent.
        listener.owner.forwardMode = -1;
        // The stored comment field is sent, so the field and the request always match.
        ApiClient.putOnHold(listener.owner.activity, listener.owner.callback, listener.owner.invoice.ownerId, listener.owner.invoice.pkId, listener.owner.comment, (String) data[1]);
    }
}
