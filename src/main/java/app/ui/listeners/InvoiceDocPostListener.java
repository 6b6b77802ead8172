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
            InvoiceDocActivity screen = holder.owner;
            // args[0] is not read here. args[1] and args[2] must be non-null Booleans, because unboxing a
            // null throws.
            screen.marked = (Boolean)args[1];
            screen.setAwaitPay = (Boolean)args[2];
            // The ledger screen opens only when the direct post returns false. It carries
            // showPostLabel and an empty forced comment.
            if(!InvoiceDocActivity.tryPostDirect(screen, btn, screen.marked, "")) {
                ActivityLauncher.getInstance().startLedger(screen.activity,
                        screen.hasPostingRights, screen.showPostLabel, false,
                        btn, screen.addNotesButton, screen.onHoldButton,
                        screen.approveWithoutPosting,
                        screen.withoutPostButton, screen.invoice,
                        screen.attachmentNotes, "", screen.postingDate,
                        screen.marked, screen.setAwaitPay, screen.partialStatus);
            }
        }
    }
}
