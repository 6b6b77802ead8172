/*
 * Send-email callback for the document screen. On a "clicked" event while online, it sets the
 * activity's forwardMode to -1. It then calls ApiClient.sendEmail with the invoice's ownerId and
 * pkId, the activity's partialLineApproval and the three Strings from extras.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

public final class InvoiceDocEmailListener implements DialogManager.DialogCallback {
    /**
     * Reply handler whose activity field is the document screen.
     */
    public final InvoiceDocActivity.ReplyHandler owner;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDocActivity.ReplyHandler owner = this.owner;

        // The request is sent only for "clicked" while online. Otherwise forwardMode stays
        // unchanged.
        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            // Set before the request, so forwardMode reads -1 even if sendEmail throws.
            owner.activity.forwardMode = -1;
            // The partial-line flag is read from the activity's current field, not from extras.
            // The three dialog strings follow in index order.
            ApiClient.sendEmail(owner.activity.activity, owner.activity.callback,
                            owner.activity.invoice.ownerId, owner.activity.invoice.pkId,
                            owner.activity.partialLineApproval,
                            (String) extras[0], (String) extras[1], (String) extras[2]);
        }
    }

    /**
     * extras needs at least three entries, each a String or null, or the casts throw.
     */
    public InvoiceDocEmailListener(InvoiceDocActivity.ReplyHandler handler) {
        this.owner = handler;
    }
}
