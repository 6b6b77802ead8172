package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity.ActionClickListener;

/**
 * Runs after the approve dialog is confirmed for a document button that needs no comment.
 */
public final class DocConfirmHandler
        implements DialogManager.DialogCallback {

    private final ActionClickListener owner;
    private final ApprovalButton button;

    public DocConfirmHandler(ActionClickListener owner,
                             ApprovalButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void onAction(String type, Object[] data) {
        ActionClickListener o = owner;
        ApprovalButton btn = button;
        if (type.equalsIgnoreCase("clicked")) {
            if (NetworkChecker.getInstance(o.screen.activity).isOnline()) {
                // Only the two rights flags are read. data[0] is ignored, and an empty comment is
                // passed on.
                o.screen.hasApproveRight = (Boolean) data[1];
                o.screen.hasReleaseRight = (Boolean) data[2];
                // The ledger opens only when tryPostDirect returns false.
                if (!InvoiceDocActivity.tryPostDirect(o.screen, btn, o.screen.hasApproveRight, "")) {
                    ActivityLauncher.getInstance().startLedger(o.screen.activity,
                            o.screen.hasPostingRights, "", false, btn,
                            o.screen.addNotesButton, o.screen.onHoldButton,
                            o.screen.approveWithoutPosting, o.screen.withoutPostButton,
                            o.screen.invoice, o.screen.attachmentNotes, "",
                            o.screen.postingDate, o.screen.hasApproveRight,
                            o.screen.hasReleaseRight, o.screen.partialStatus);
                }
            }
        }
    }
}
