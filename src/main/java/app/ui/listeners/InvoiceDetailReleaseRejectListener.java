/*
 * Reject-back callback for the detail screen. On a "clicked" event while online, it caches
 * extras[0] on the activity as commentsText. It then sends ApiClient.rejectBack through the
 * activity's serverCallback for the current invoice's ownerId and pkId.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class InvoiceDetailReleaseRejectListener implements DialogManager.DialogCallback {
    /**
     * Click handler whose activity field is the detail screen this callback writes to.
     */
    public final InvoiceDetailActivity.ActionClickListener owner;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        // Read once into a local. The screen and invoice are still reached through it when the
        // click arrives.
        InvoiceDetailActivity.ActionClickListener owner = this.owner;

        // Nothing is cached or sent for other events or while offline.
        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            // rejectBack is given the cached field, so the two must stay in this order. Index 0 must
            // be a String.
            owner.activity.commentsText = (String) extras[0];
            ApiClient.rejectBack(owner.activity.activity,
                    owner.activity.serverCallback,
                    owner.activity.invoice.ownerId,
                    owner.activity.invoice.pkId,
                    owner.activity.commentsText);
        }
    }

    /**
     * Keeps the handler only. Nothing is read from the screen here.
     */
    public InvoiceDetailReleaseRejectListener(InvoiceDetailActivity.ActionClickListener listener){
        this.owner = listener;
    }
}
