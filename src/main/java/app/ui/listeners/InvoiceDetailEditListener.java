package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class InvoiceDetailEditListener implements DialogManager.DialogCallback {
    public final InvoiceDetailActivity.ClickHandler owner;

    @Override
    public final void onEvent(String intent, Object[] extras) {
        InvoiceDetailActivity.ClickHandler owner = this.owner;

        // Nothing is cached or sent for other intents or while offline.
        if (intent.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.context).isOnline()) {
            // editText is given the cached field, so the two must stay in this order. Index 0 must
            // be a String.
            owner.activity.commentsText = (String) extras[0];
            ApiClient.editText(owner.activity.context,
                    owner.activity.serverCallback,
                    owner.activity.invoice.ownerId,
                    owner.activity.invoice.pkId,
                    owner.activity.commentsText);
        }
    }

    public InvoiceDetailEditListener(InvoiceDetailActivity.ClickHandler activity){
        this.owner = activity;
    }
}
