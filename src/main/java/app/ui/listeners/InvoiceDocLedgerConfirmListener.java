package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;

/**
 * Confirm callback for the document screen. It follows the same flow as InvoiceDocPostListener,
 * except that the ledger screen opens with an empty post label instead of showPostLabel.
 */
public final class InvoiceDocLedgerConfirmListener implements DialogManager.DialogCallback {
    public final InvoiceDocActivity.ActionClickListener clickListener;
    public final ApprovalButton ledgerButton;

    public InvoiceDocLedgerConfirmListener(InvoiceDocActivity.ActionClickListener clickListener,
                                   ApprovalButton ledgerButton) {
        this.clickListener = clickListener;
        this.ledgerButton = ledgerButton;
    }

    @Override
    public void onAction(String eventName, Object[] args) {
        InvoiceDocActivity.ActionClickListener holder = clickListener;
        ApprovalButton btn = ledgerButton;
        if(eventName.equalsIgnoreCase("clicked") && NetworkChecker.getInstance(holder.owner.activity).isOnline()) {
            InvoiceDocActivity act = holder.owner;
            // args[1] and args[2] must be non-null Booleans; args[0] is not read.
            act.marked = (Boolean)args[1];
            act.setAwaitPay = (Boolean)args[2];
            if(!InvoiceDocActivity.tryPostDirect(act, btn, act.marked, "")) {
                ActivityLauncher.getInstance().startLedger(act.activity,
                        act.hasPostingRights, "", false, btn,
                        act.addNotesButton, act.onHoldButton,
                        act.approveWithoutPosting, act.withoutPostButton, act.invoice,
                        act.attachmentNotes, "", act.postingDate, act.marked,
                        act.setAwaitPay, act.partialStatus);
            }
        }
    }
}
