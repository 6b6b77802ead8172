/*
 * Comment callback for the reject-back dialog that InvoiceDetailReleaseOptionListener opens from
 * the bottom sheet. On a "clicked" event while online, it stores extras[0] as the activity's
 * commentsText. It then sends ApiClient.rejectBack through the activity's serverCallback for the
 * invoice's ownerId and pkId.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class InvoiceDetailReleaseOptionRejectListener implements DialogManager.DialogCallback {
    /**
     * Click handler whose activity field is the detail screen written to and read from on each
     * click.
     */
    public final InvoiceDetailActivity.ActionClickListener owner;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDetailActivity.ActionClickListener owner = this.owner;

        // Offline or non-"clicked" events leave commentsText untouched and send nothing.
        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            // The field is set first because rejectBack is given the field rather than the raw
            // extra. Index 0 must be a String.
            owner.activity.commentsText = (String) extras[0];
            ApiClient.rejectBack(owner.activity.activity, owner.activity.serverCallback,
                            owner.activity.invoice.ownerId, owner.activity.invoice.pkId,
                            owner.activity.commentsText);
        }
    }

    /**
     * Keeps the handler only. Nothing is read until a click arrives.
     */
    public InvoiceDetailReleaseOptionRejectListener(InvoiceDetailActivity.ActionClickListener listener) {
        this.owner = listener;
    }
}
