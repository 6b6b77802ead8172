package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class InvoiceDetailSelectListener implements DialogManager.DialogCallback {
    public final InvoiceDetailActivity.ClickHandler owner;

    @Override
    public final void onEvent(String intent, Object[] extras) {
        InvoiceDetailActivity.ClickHandler owner = this.owner;

        // When the intent differs or the device is offline, nothing is stored or sent. The
        // connectivity check only runs for "clicked".
        if (intent.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.context).isOnline()) {
            // The text is kept on the activity only when a request is actually sent, so an offline
            // tap leaves the previous value in place.
            owner.activity.commentsText = (String) extras[0];
            owner.activity.pendingAction = -1;
            ApiClient.select(owner.activity.context, owner.activity.serverCallback,
                    owner.activity.invoice.ownerId,
                    owner.activity.invoice.pkId,
                    owner.activity.commentsText,
                    (String) extras[0]);
        }
    }

    public InvoiceDetailSelectListener(InvoiceDetailActivity.ClickHandler activity){
        this.owner = activity;
    }
}
