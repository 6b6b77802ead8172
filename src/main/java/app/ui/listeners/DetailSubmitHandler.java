package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity.ActionClickListener;

/**
 * Runs after a comment dialog for a detail-screen button. It stores the typed comment and flags,
 * then tries a direct send before falling back to the ledger.
 */
public final class DetailSubmitHandler implements DialogManager.DialogCallback {

    private final ActionClickListener owner;
    private final ApprovalButton button;

    public DetailSubmitHandler(ActionClickListener owner, ApprovalButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void onAction(String type, Object[] data) {
        ActionClickListener o = owner;
        ApprovalButton btn = button;
        if (type.equalsIgnoreCase("clicked")) {
            if (NetworkChecker.getInstance(o.screen.activity).isOnline()) {
                o.screen.commentsText = (String) data[0];
                o.screen.hasPostingRights = (Boolean) data[1];
                o.screen.partialLineApproval = (Boolean) data[2];
                // Unlike DetailConfirmHandler, the typed comment goes to both trySendDirect and
                // the ledger. An empty comment therefore reaches both as "".
                if (!InvoiceDetailActivity.trySendDirect(o.screen, btn,
                        o.screen.hasPostingRights, o.screen.commentsText)) {
                    // The second argument is invoiceDetails.hasPostingRights, not the dialog value
                    // stored just above.
                    ActivityLauncher.getInstance().startLedger(o.screen.activity,
                            o.screen.invoiceDetails.hasPostingRights, "", false, btn,
                            o.screen.invoiceDetails.addNotesBtn,
                            o.screen.invoiceDetails.onHoldBtn,
                            o.screen.invoiceDetails.approveReleaseWithoutPosting,
                            o.screen.invoiceDetails.withoutPostBtn,
                            o.screen.invoice,
                            o.screen.invoiceDetails.attNotesString,
                            o.screen.commentsText,
                            o.screen.invoiceDetails.postingDate,
                            o.screen.hasPostingRights, o.screen.partialLineApproval,
                            o.screen.invoiceDetails.status);
                }
            }
        }
    }
}
