package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class InvoiceDetailTextListener implements DialogManager.DialogCallback {
    public final InvoiceDetailActivity.ClickHandler owner;

    @Override
    public final void onEvent(String intent, Object[] extras) {
        InvoiceDetailActivity.ClickHandler owner = this.owner;

        // Offline or non-"clicked" events leave commentsText untouched and send nothing.
        if (intent.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.context).isOnline()) {
            // The field is set first because editText is given the field rather than the raw
            // extra. Index 0 must be a String.
            owner.activity.commentsText = (String) extras[0];
            ApiClient.editText(owner.activity.context, owner.activity.serverCallback,
                            owner.activity.invoice.ownerId, owner.activity.invoice.pkId,
                            owner.activity.commentsText);
        }
    }

    public InvoiceDetailTextListener(InvoiceDetailActivity.ClickHandler activity) {
        this.owner = activity;
    }
}
