package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

/**
 * Handles an approval dialog. On a "clicked" event while online, it stores the dialog's two
 * permission flags and sends an approval with an empty comment.
 */
public final class InvoiceDocApproveListener2 implements DialogManager.DialogCallback {
    public final InvoiceDocActivity.ClickHandler owner;

    @Override
    public final void onEvent(String intent, Object[] extras) {
        InvoiceDocActivity.ClickHandler owner = this.owner;

        if (intent.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.context).isOnline()) {
            // extras needs at least three entries. Indexes 1 and 2 must be non-null Booleans, or
            // the cast or unboxing throws.
            owner.activity.hasApproveRight = (Boolean) extras[1];
            owner.activity.postAllowed    = (Boolean) extras[2];
            ApiClient.approve(owner.activity.context, owner.activity.callback,
                    owner.activity.hasApproveRight,
                    owner.activity.invoice.ownerId,
                    owner.activity.invoice.pkId, "");
        }
    }

    public InvoiceDocApproveListener2(InvoiceDocActivity.ClickHandler activity){
        this.owner = activity;
    }
}
