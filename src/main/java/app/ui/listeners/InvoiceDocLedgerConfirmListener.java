/*
 * A "clicked" event while online writes args[1] and args[2] into the document activity's marked
 * and setAwaitPay. The fixed button and the new mark flag then go, with an empty comment, to
 * InvoiceDocActivity.tryPostDirect. On false, the ledger opens using the screen's own posting
 * rights, notes, hold and without-post buttons, attachment notes, posting date and partialStatus.
 */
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
    /**
     * Click handler whose owner field is the document screen read on each click.
     */
    public final InvoiceDocActivity.ActionClickListener clickListener;
    /**
     * Button chosen when the dialog was created. It is reused for the direct attempt and for the
     * ledger launch.
     */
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
        // Other events, or an offline device, leave marked and setAwaitPay unchanged and open
        // nothing.
        if(eventName.equalsIgnoreCase("clicked") && NetworkChecker.getInstance(holder.owner.activity).isOnline()) {
            InvoiceDocActivity screen = holder.owner;
            // args[1] and args[2] must be non-null Booleans; args[0] is not read.
            screen.marked = (Boolean)args[1];
            screen.setAwaitPay = (Boolean)args[2];
            // A true result means tryPostDirect handled the button, so the ledger opens only on
            // false.
            if(!InvoiceDocActivity.tryPostDirect(screen, btn, screen.marked, "")) {
                ActivityLauncher.getInstance().startLedger(screen.activity,
                        screen.hasPostingRights, "", false, btn,
                        screen.addNotesButton, screen.onHoldButton,
                        screen.approveWithoutPosting, screen.withoutPostButton, screen.invoice,
                        screen.attachmentNotes, "", screen.postingDate, screen.marked,
                        screen.setAwaitPay, screen.partialStatus);
            }
        }
    }
}
