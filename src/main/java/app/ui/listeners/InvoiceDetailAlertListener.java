package app.ui.listeners;

import app.dialog.DialogManager;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class InvoiceDetailAlertListener implements DialogManager.DialogCallback {
    public final InvoiceDetailActivity.ReplyHandler owner;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDetailActivity.ReplyHandler owner = this.owner;

        // Only an "alertClicked" event whose first extra is true closes the screen. A null flag
        // throws on unboxing, and any other event is ignored.
        if (eventName.equalsIgnoreCase("alertClicked") &&
                (Boolean) extras[0]) {
            owner.activity.onBackPressed();
        }
    }

    public InvoiceDetailAlertListener(InvoiceDetailActivity.ReplyHandler handler) {
        this.owner = handler;
    }
}
