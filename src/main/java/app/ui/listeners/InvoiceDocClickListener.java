package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity$ActionClickListener;

import app.dialog.DialogManager;
import app.api.ApiClient;
import app.util.NetworkChecker;

/**
 * Stores the dialog's comment and flags on the document activity, then sends an approve request.
 */
public final class InvoiceDocClickListener implements DialogManager.DialogCallback {
    public final InvoiceDocActivity$ActionClickListener owner;

    public InvoiceDocClickListener(InvoiceDocActivity$ActionClickListener listener) { this.owner = listener; }

    //region DialogCallback implementation (or listener)

    @Override
    public final void onEvent(String psEventID, Object[] poArgs) {
        InvoiceDocActivity$ActionClickListener owner = this.owner;
        if (!psEventID.equalsIgnoreCase("clicked")) return;

        {
            if (!NetworkChecker.getInstance(owner.activity.hostActivity).isOnline()) return;

            InvoiceDocActivity outerClass = owner.activity;
            // Expects poArgs as [String, Boolean, Boolean]. A wrong type at any index throws
            // ClassCastException.
            outerClass.comment = (String) poArgs[0];
            outerClass.hasApproveRight = (Boolean) poArgs[1];
            outerClass.postAllowed = (Boolean) poArgs[2];

            // hasApproveRight is passed as the approve flag. postAllowed is stored but not sent
            // here.
            ApiClient.approve(outerClass.hostActivity, outerClass.errorReporter, outerClass.hasApproveRight, outerClass.invoice.ownerId, outerClass.invoice.pkId, outerClass.comment);
        }
    }
    //endregion DialogCallback implementation (or listener)
}
