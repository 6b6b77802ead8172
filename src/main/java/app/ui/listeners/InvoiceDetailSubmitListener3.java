package app.ui.listeners;

import android.app.Activity;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

/**
 * Handles the confirm dialog for one approval button. No comment is read from the dialog, so an
 * empty comment is always passed on.
 */
public final class InvoiceDetailSubmitListener3 implements DialogManager.DialogCallback {
    public final InvoiceDetailActivity.ActionClickListener holder;
    public final ApprovalButton request;

    public InvoiceDetailSubmitListener3(InvoiceDetailActivity.ActionClickListener holder, ApprovalButton request) {
        this.holder = holder;
        this.request = request;
    }

    @Override
    public void onAction(String action, Object[] data) {
        InvoiceDetailActivity.ActionClickListener self = holder;
        ApprovalButton button = request;
        // Any action other than "clicked" (case ignored) returns before the owner's fields change.
        if (!action.equalsIgnoreCase("clicked")) {
            return;
        }
        Activity activity = self.owner.activity;
        if (!NetworkChecker.getInstance(activity).isOnline()) {
            return;
        }
        // Only data[1] and data[2] are read. Each must be a Boolean or the cast throws.
        self.owner.firstOptionChecked = (Boolean) data[1];
        self.owner.secondOptionChecked = (Boolean) data[2];
        // A true result means the button was handled directly, so the ledger screen opens only on
        // false.
        if (InvoiceDetailActivity.trySendDirect(self.owner, button, self.owner.firstOptionChecked, "")) {
            return;
        }
        ActivityLauncher.getInstance().startLedger(self.owner.activity, self.owner.approvalInfo.hasPostingRights, "", false, button, self.owner.approvalInfo.addNotesBtn, self.owner.approvalInfo.onHoldBtn, self.owner.approvalInfo.approveReleaseWithoutPosting, self.owner.approvalInfo.withoutPostBtn, self.owner.invoice, self.owner.approvalInfo.attNotesString, "", self.owner.approvalInfo.postingDate, self.owner.firstOptionChecked, self.owner.secondOptionChecked, self.owner.approvalInfo.status);
    }
}
