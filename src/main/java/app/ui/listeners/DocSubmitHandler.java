/*
 * The document screen's shared fields carry the data: the dialog's comment, marked flag and
 * await-pay flag are written to the screen first, and tryPostDirect and the ledger then read them
 * back from there. Nothing happens unless the event is "clicked" and the device is online.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity.ActionClickListener;

/**
 * Runs after a comment dialog for a document button. It stores the comment and marking, then tries
 * a direct post before falling back to the ledger.
 */
public final class DocSubmitHandler implements DialogManager.DialogCallback {

    private final ActionClickListener owner;
    /**
     * Set at construction, the same button goes to tryPostDirect and to the ledger.
     */
    private final ApprovalButton button;

    public DocSubmitHandler(ActionClickListener owner, ApprovalButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void onAction(String type, Object[] data) {
        ActionClickListener listener = owner;
        ApprovalButton btn = button;
        if (type.equalsIgnoreCase("clicked")) {
            if (NetworkChecker.getInstance(listener.screen.activity).isOnline()) {
                // data is expected as a String followed by two Booleans; a wrong type at data[1]
                // or data[2] throws after the comment is already stored.
                listener.screen.comment = (String) data[0];
                listener.screen.marked = (Boolean) data[1];
                listener.screen.setAwaitPay = (Boolean) data[2];
                if (!InvoiceDocActivity.tryPostDirect(
                        listener.screen, btn, listener.screen.marked, listener.screen.comment)) {
                    // Unlike DocConfirmHandler, this passes the comment to the ledger, and
                    // showPostLabel where DocConfirmHandler passes an empty string.
                    ActivityLauncher.getInstance().startLedger(listener.screen.activity,
                            listener.screen.hasPostingRights, listener.screen.showPostLabel, false, btn,
                            listener.screen.addNotesButton, listener.screen.onHoldButton,
                            listener.screen.approveWithoutPosting, listener.screen.withoutPostButton,
                            listener.screen.invoice, listener.screen.attachmentNotes,
                            listener.screen.comment, listener.screen.postingDate,
                            listener.screen.marked, listener.screen.setAwaitPay,
                            listener.screen.partialStatus);
                }
            }
        }
    }
}
