package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

public final class InvoiceDocFlagListener implements DialogManager.DialogCallback {
    public final InvoiceDocActivity.ClickHandler owner;

    @Override
    public final void onEvent(String intent, Object[] extras) {
        InvoiceDocActivity.ClickHandler owner = this.owner;

        // On "clicked" while online, the flags are cached and an approval is sent with an empty
        // comment. extras[0] is not read.
        if (intent.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.context).isOnline()) {
            // Indexes 1 and 2 must be non-null Booleans, so extras needs at least three entries.
            owner.activity.hasApproveRight = (Boolean) extras[1];
            owner.activity.postAllowed = (Boolean) extras[2];
            ApiClient.approve(owner.activity.context, owner.activity.callback,
                    owner.activity.hasApproveRight,
                    owner.activity.invoice.ownerId,
                    owner.activity.invoice.pkId, "");
        }
    }

    public InvoiceDocFlagListener(InvoiceDocActivity.ClickHandler activity){
        this.owner = activity;
    }
}
