/*
 * Callback for the invoice document screen's alert: an "alertClicked" event (any letter case)
 * whose first extra is true leaves the screen through onBackPressed, and every other event is
 * ignored.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

public final class InvoiceDocAlertListener implements DialogManager.DialogCallback {
    public final InvoiceDocActivity.ReplyHandler owner;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDocActivity.ReplyHandler owner = this.owner;

        if (eventName.equalsIgnoreCase("alertClicked") && (Boolean) extras[0]) {
            owner.activity.onBackPressed();
        }
    }

    public InvoiceDocAlertListener(InvoiceDocActivity.ReplyHandler handler) {
        this.owner = handler;
    }
}
