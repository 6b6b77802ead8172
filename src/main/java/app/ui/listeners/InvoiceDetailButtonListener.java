package app.ui.listeners;

import app.dialog.BottomSheetManager;
import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.R;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

/**
 * Routes a bottom-sheet selection to the flow for the chosen approval button. Ids compare ignoring
 * case, and the first matching branch wins.
 */
public final class InvoiceDetailButtonListener implements BottomSheetManager.SelectionListener {
    public final InvoiceDetailActivity.ActionClickListener holder;

    public InvoiceDetailButtonListener(InvoiceDetailActivity.ActionClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(String event, Object[] args) {
        InvoiceDetailActivity.ActionClickListener self = holder;
        if (!event.equalsIgnoreCase("clicked")) {
            return;
        }
        // args[0] must be the selected ApprovalButton or the cast throws ClassCastException.
        ApprovalButton button = (ApprovalButton) args[0];
        if (button.id.equalsIgnoreCase("appNoPostBtn")) {
            // A forced comment on appNoPostBtn goes through the comment dialog first. Otherwise it
            // is sent at once when the marking is chosen or not needed, else through the checkbox dialog.
            if (button.forceComment) {
                DialogManager.getInstance().showMenuDialog(self.owner.activity, self.owner.getString(R.string.forced_cmnts), button, null, self.owner.commentsText, self.owner.marked, self.owner.setAwaitPay, 0, false, new DetailSaveHandler(self));
                return;
            }
            if (InvoiceDetailActivity.isMarkingChosen(self.owner, button) || !button.requiresMarking()) {
                if (NetworkChecker.getInstance(self.owner.activity).isOnline()) {
                    ApiClient.approveNoPost(self.owner.activity, self.owner.serverCallback, self.owner.marked, self.owner.invoice.ownerId, self.owner.invoice.pkId, "");
                    return;
                }
                // Offline nothing is sent, and no message is shown here.
                return;
            }
            DialogManager.getInstance().showCheckboxDialog(self.owner.activity, false, "", button, self.owner.marked, self.owner.setAwaitPay, new InvoiceDetailNoPostConfirmListener(self));
        } else if (button.id.equalsIgnoreCase("releaseDocBtn") || button.id.equalsIgnoreCase("releaseNoPayDocBtn") || button.id.equalsIgnoreCase("UsrpartialrelDocBtn")) {
            if (NetworkChecker.getInstance(self.owner.activity).isOnline()) {
                ApiClient.releaseInvoice(self.owner.activity, self.owner.serverCallback, self.owner.invoice.ownerId, self.owner.invoice.pkId, self.owner.invoice.invStatus, button.partialLineApr);
            }
        } else if (button.id.equalsIgnoreCase("rejBackDocBtn")) {
            // Reject-back always opens the comment dialog with both checkboxes false.
            DialogManager.getInstance().showMenuDialog(self.owner.activity, button.label, button, null, self.owner.commentsText, false, false, 0, true, new InvoiceDetailLedgerOptionRejectListener(self));
        } else if (button.dummy) {
            ActivityLauncher.getInstance().startLedger(self.owner.activity, false, self.owner.invoiceDetails.showPostLabel, self.owner.invoiceDetails.showPost, button, null, null, self.owner.invoiceDetails.approveReleaseWithoutPosting, null, self.owner.invoice, self.owner.invoiceDetails.attNotesString, self.owner.commentsText, self.owner.invoiceDetails.postingDate, self.owner.marked, self.owner.setAwaitPay, self.owner.invoiceDetails.status);
        } else if (button.forceComment) {
            DialogManager.getInstance().showMenuDialog(self.owner.activity, self.owner.getString(R.string.forced_cmnts), button, null, self.owner.commentsText, self.owner.marked, self.owner.setAwaitPay, 0, false, new InvoiceDetailLedgerOptionCommentListener(self, button));
        } else if (InvoiceDetailActivity.isMarkingChosen(self.owner, button) || !button.requiresMarking()) {
            ActivityLauncher.getInstance().startLedger(self.owner.activity, self.owner.invoiceDetails.hasPostingRights, "", false, button, self.owner.invoiceDetails.addNotesBtn, self.owner.invoiceDetails.onHoldBtn, self.owner.invoiceDetails.approveReleaseWithoutPosting, self.owner.invoiceDetails.withoutPostBtn, self.owner.invoice, self.owner.invoiceDetails.attNotesString, "", self.owner.invoiceDetails.postingDate, self.owner.marked, self.owner.setAwaitPay, self.owner.invoiceDetails.status);
        } else {
            DialogManager.getInstance().showCheckboxDialog(self.owner.activity, false, "", button, self.owner.marked, self.owner.setAwaitPay, new DetailConfirmHandler(self, button));
        }
    }
}
