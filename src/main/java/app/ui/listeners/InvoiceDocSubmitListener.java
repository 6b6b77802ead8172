package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;

/**
 * Same flow as the detail variant, but on the document activity. Here the dialog's comment is kept
 * and passed on.
 */
public final class InvoiceDocSubmitListener implements DialogManager.DialogCallback {
    public final InvoiceDocActivity.ActionClickListener owner;
    public final ApprovalButton item;

    public InvoiceDocSubmitListener (InvoiceDocActivity.ActionClickListener listener, ApprovalButton button) {
        owner = listener;
        item = button;
    }

    //region DialogCallback implementation (or listener)

    @Override
    public final void onAction(String s, Object[] o) {
        InvoiceDocActivity.ActionClickListener o3 = owner;
        ApprovalButton oApprovalButton = item;
        if (s.equalsIgnoreCase("clicked")) {

            if (NetworkChecker.getInstance(o3.activity.activity).isOnline()) {

                InvoiceDocActivity outerClass = o3.activity;
                // Expects [String, Boolean, Boolean]. All three are stored before tryPostDirect
                // and the ledger call read them from the activity.
                outerClass.comment = (String) o[0];
                outerClass.hasApproveRight = (Boolean) o[1];
                outerClass.hasReleaseRight = (Boolean) o[2];

                // On false, the ledger screen opens with the stored values. On true, nothing more
                // happens.
                if (!InvoiceDocActivity.tryPostDirect(outerClass, oApprovalButton, outerClass.hasApproveRight, outerClass.comment))
                {
                    // The post label is "" here, unlike InvoiceDocApproveListener, which passes
                    // showPostLabel.
                    ActivityLauncher.getInstance().startLedger(
                            outerClass.activity,
                            outerClass.hasPostingRights,
                            "",
                            false,
                            oApprovalButton,
                            outerClass.addNotesButton,
                            outerClass.onHoldButton,
                            outerClass.approveWithoutPosting,
                            outerClass.withoutPostButton,
                            outerClass.invoice,
                            outerClass.attachmentNotes,
                            outerClass.comment,
                            outerClass.postingDate,
                            outerClass.hasApproveRight,
                            outerClass.hasReleaseRight,
                            outerClass.partialStatus);
                }
            }
        }
    }

    //endregion DialogCallback implementation (or listener)
}
