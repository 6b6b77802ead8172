package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity$ActionClickListener;

import app.dialog.DialogManager;
import app.api.ApiClient;
import app.util.NetworkChecker;

/**
 * Calls ApiClient.approve with an empty comment after storing the dialog's flags.
 */
public final class InvoiceDocSignListener implements DialogManager.DialogCallback {
    public final InvoiceDocActivity$ActionClickListener owner;

    public InvoiceDocSignListener(InvoiceDocActivity$ActionClickListener listener) { this.owner = listener; }

    //region DialogCallback implementation (or listener)

    @Override
    public final void onEvent(String psEventID, Object[] poArgs) {

        InvoiceDocActivity$ActionClickListener owner = this.owner;
        if (!psEventID.equalsIgnoreCase("clicked")) return;

        {

            if (!NetworkChecker.getInstance(owner.activity.hostActivity).isOnline()) return;

            InvoiceDocActivity outerClass = owner.activity;
            // poArgs[0] is not read. poArgs[1] and poArgs[2] must be Booleans.
            outerClass.hasApproveRight = (Boolean) poArgs[1];
            outerClass.postAllowed = (Boolean) poArgs[2];

            // hasApproveRight is the approve flag. postAllowed is stored only.
            ApiClient.approve(outerClass.hostActivity, outerClass.errorReporter, outerClass.hasApproveRight, outerClass.invoice.ownerId, outerClass.invoice.pkId, "");
        }
    }
    //endregion DialogCallback implementation (or listener)
}
