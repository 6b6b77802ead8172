/*
 * The button is fixed at construction, so each instance serves one approval choice. The screen is
 * read through clickListener.owner when the click arrives. As a result, trySendDirect and the
 * ledger launch both see the marked and setAwaitPay values written just before. Posting rights,
 * notes, hold and without-post buttons, notes text, posting date and status all come from the
 * screen's invoiceDetails.
 */
package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;

/**
 * Dialog callback for the detail screen. On "clicked" while online, it stores the mark and
 * await-payment choices, then tries a direct post and falls back to the ledger screen.
 */
public final class InvoiceDetailReleaseConfirmListener implements DialogManager.DialogCallback {
    /**
     * Click handler whose owner field is the detail screen this callback updates.
     */
    public final InvoiceDetailActivity.ActionClickListener clickListener;
    /**
     * The button to approve. It is passed unchanged to trySendDirect and, on fallback, to the
     * ledger launch.
     */
    public final ApprovalButton approvalButton;

    public InvoiceDetailReleaseConfirmListener(InvoiceDetailActivity.ActionClickListener clickListener,
                                      ApprovalButton approvalButton) {
        this.clickListener = clickListener;
        this.approvalButton = approvalButton;
    }

    @Override
    public void onAction(String eventName, Object[] args) {
        InvoiceDetailActivity.ActionClickListener holder = clickListener;
        ApprovalButton btn = approvalButton;
        // Events other than "clicked" (case ignored) and offline taps return before marked or
        // setAwaitPay is written.
        if(eventName.equalsIgnoreCase("clicked") && NetworkChecker.getInstance(holder.owner.activity).isOnline()) {
            InvoiceDetailActivity screen = holder.owner;
            screen.marked = (Boolean)args[1];
            screen.setAwaitPay = (Boolean)args[2];
            // args[0] is ignored here. The ledger launch takes its buttons, notes, posting date and
            // status from invoiceDetails and uses an empty post label.
            if(!InvoiceDetailActivity.trySendDirect(screen, btn, screen.marked, "")) {
                // The fourth argument is always false and both string arguments are empty. Posting
                // rights come from invoiceDetails.hasPostingRights.
                ActivityLauncher.getInstance().startLedger(screen.activity, screen.invoiceDetails.hasPostingRights,
                        "", false, btn, screen.invoiceDetails.addNotesBtn,
                        screen.invoiceDetails.onHoldBtn,
                        screen.invoiceDetails.approveReleaseWithoutPosting,
                        screen.invoiceDetails.withoutPostBtn,
                        screen.invoice, screen.invoiceDetails.attNotesString, "",
                        screen.invoiceDetails.postingDate, screen.marked,
                        screen.setAwaitPay, screen.invoiceDetails.status);
            }
        }
    }
}
