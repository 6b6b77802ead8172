/*
 * Callback for the checkbox dialog that DocButtonClickHandler opens when a button needs marking
 * and none is chosen yet. While online, it stores the two flags and tries a direct post for the
 * remembered button. If that returns false, it opens the ledger screen with the screen's invoice,
 * notes, posting date, flags and partial status.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity.ActionClickListener;

public final class DocConfirmHandler
        implements DialogManager.DialogCallback {

    private final ActionClickListener owner;
    /**
     * This is the button whose click opened the dialog, and it is passed both to tryPostDirect and
     * to the ledger.
     */
    private final ApprovalButton button;

    public DocConfirmHandler(ActionClickListener owner,
                             ApprovalButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void onAction(String type, Object[] data) {
        ActionClickListener listener = owner;
        ApprovalButton btn = button;
        if (type.equalsIgnoreCase("clicked")) {
            // When offline, the dialog's choices are dropped and nothing is sent.
            if (NetworkChecker.getInstance(listener.screen.activity).isOnline()) {
                // Only the two marking flags are read. data[0] is ignored, and an empty comment is
                // passed on.
                listener.screen.marked = (Boolean) data[1];
                listener.screen.setAwaitPay = (Boolean) data[2];
                if (!InvoiceDocActivity.tryPostDirect(listener.screen, btn, listener.screen.marked, "")) {
                    ActivityLauncher.getInstance().startLedger(listener.screen.activity,
                            listener.screen.hasPostingRights, "", false, btn,
                            listener.screen.addNotesButton, listener.screen.onHoldButton,
                            listener.screen.approveWithoutPosting, listener.screen.withoutPostButton,
                            listener.screen.invoice, listener.screen.attachmentNotes, "",
                            listener.screen.postingDate, listener.screen.marked,
                            listener.screen.setAwaitPay, listener.screen.partialStatus);
                }
            }
        }
    }
}
