package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity.ActionClickListener;

/**
 * Runs after a comment dialog for a document button. It stores the comment and rights, then tries
 * a direct post before falling back to the ledger.
 */
public final class DocSubmitHandler implements DialogManager.DialogCallback {

    private final ActionClickListener owner;
    private final ApprovalButton button;

    public DocSubmitHandler(ActionClickListener owner, ApprovalButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void onAction(String type, Object[] data) {
        ActionClickListener o = owner;
        ApprovalButton btn = button;
        if (type.equalsIgnoreCase("clicked")) {
            if (NetworkChecker.getInstance(o.screen.activity).isOnline()) {
                o.screen.comment = (String) data[0];
                o.screen.hasApproveRight = (Boolean) data[1];
                o.screen.hasReleaseRight = (Boolean) data[2];
                // The ledger opens only when tryPostDirect returns false. It then receives
                // showPostLabel and the typed comment, where DocConfirmHandler passes empty
                // strings.
                if (!InvoiceDocActivity.tryPostDirect(
                        o.screen, btn, o.screen.hasApproveRight, o.screen.comment)) {
                    ActivityLauncher.getInstance().startLedger(o.screen.activity,
                            o.screen.hasPostingRights, o.screen.showPostLabel, false, btn,
                            o.screen.addNotesButton, o.screen.onHoldButton,
                            o.screen.approveWithoutPosting, o.screen.withoutPostButton,
                            o.screen.invoice, o.screen.attachmentNotes,
                            o.screen.comment, o.screen.postingDate,
                            o.screen.hasApproveRight, o.screen.hasReleaseRight,
                            o.screen.partialStatus);
                }
            }
        }
    }
}
