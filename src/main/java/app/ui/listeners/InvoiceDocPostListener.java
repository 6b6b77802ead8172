package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;

/**
 * Dialog callback for the document screen. After a "clicked" event while online, it records both
 * marking flags and tries a direct post.
 */
public final class InvoiceDocPostListener implements DialogManager.DialogCallback {
    public final InvoiceDocActivity.ActionClickListener clickListener;
    public final ApprovalButton approvalButton;

    public InvoiceDocPostListener(InvoiceDocActivity.ActionClickListener clickListener,
                                  ApprovalButton approvalButton) {
        this.clickListener = clickListener;
        this.approvalButton = approvalButton;
    }

    @Override
    public void onAction(String eventName, Object[] args) {
        InvoiceDocActivity.ActionClickListener holder = clickListener;
        ApprovalButton btn = approvalButton;
        if(eventName.equalsIgnoreCase("clicked") && NetworkChecker.getInstance(holder.owner.activity).isOnline()) {
            InvoiceDocActivity act = holder.owner;
            // args[0] is not read here. args[1] and args[2] must be non-null Booleans, because unboxing a
            // null throws.
            act.marked = (Boolean)args[1];
            act.setAwaitPay = (Boolean)args[2];
            // The ledger screen opens only when the direct post returns false. It carries
            // showPostLabel and an empty forced comment.
            if(!InvoiceDocActivity.tryPostDirect(act, btn, act.marked, "")) {
                ActivityLauncher.getInstance().startLedger(act.activity,
                        act.hasPostingRights, act.showPostLabel, false,
                        btn, act.addNotesButton, act.onHoldButton,
                        act.approveWithoutPosting,
                        act.withoutPostButton, act.invoice,
                        act.attachmentNotes, "", act.postingDate,
                        act.marked, act.setAwaitPay, act.partialStatus);
            }
        }
    }
}
