package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity.ActionClickListener;

/**
 * Runs after the approve dialog is confirmed for a detail-screen button that needs no comment.
 */
public final class DetailConfirmHandler implements DialogManager.DialogCallback {

    private final ActionClickListener owner;
    private final ApprovalButton button;

    public DetailConfirmHandler(ActionClickListener owner, ApprovalButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void onAction(String type, Object[] data) {
        ActionClickListener o = owner;
        ApprovalButton btn = button;
        if (type.equalsIgnoreCase("clicked")) {
            if (NetworkChecker.getInstance(o.screen.activity).isOnline()) {
                // data[0] is not read here. The comment passed on is always "", unlike
                // DetailSubmitHandler.
                o.screen.hasPostingRights = (Boolean) data[1];
                o.screen.partialLineApproval = (Boolean) data[2];
                // The ledger opens only when trySendDirect returns false. The ledger receives
                // invoiceDetails.hasPostingRights as its second argument, while the value just
                // taken from the dialog goes in a later position.
                if (!InvoiceDetailActivity.trySendDirect(
                        o.screen, btn, o.screen.hasPostingRights, "")) {
                    ActivityLauncher.getInstance().startLedger(
                            o.screen.activity,
                            o.screen.invoiceDetails.hasPostingRights, "", false, btn,
                            o.screen.invoiceDetails.addNotesBtn,
                            o.screen.invoiceDetails.onHoldBtn,
                            o.screen.invoiceDetails.approveReleaseWithoutPosting,
                            o.screen.invoiceDetails.withoutPostBtn,
                            o.screen.invoice,
                            o.screen.invoiceDetails.attNotesString,
                            "", o.screen.invoiceDetails.postingDate,
                            o.screen.hasPostingRights,
                            o.screen.partialLineApproval,
                            o.screen.invoiceDetails.status);
                }
            }
        }
    }
}
