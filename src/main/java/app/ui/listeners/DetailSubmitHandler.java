/*
 * Callback for a comment dialog tied to one approval button on the invoice detail screen. While
 * online, it stores the comment and two marking flags on the screen and tries a direct send for
 * the button with that comment. When that returns false, it opens the ledger screen and hands it
 * the same comment. Unlike DetailConfirmHandler, it reads data[0] and forwards it instead of an
 * empty string.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity.ActionClickListener;

public final class DetailSubmitHandler implements DialogManager.DialogCallback {

    private final ActionClickListener owner;
    private final ApprovalButton button;

    public DetailSubmitHandler(ActionClickListener owner, ApprovalButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void onAction(String type, Object[] data) {
        ActionClickListener listener = owner;
        ApprovalButton btn = button;
        if (type.equalsIgnoreCase("clicked")) {
            if (NetworkChecker.getInstance(listener.screen.activity).isOnline()) {
                // data is expected as a comment String followed by the marked and await-pay
                // Booleans; other types make the casts throw.
                listener.screen.commentsText = (String) data[0];
                listener.screen.marked = (Boolean) data[1];
                listener.screen.setAwaitPay = (Boolean) data[2];
                // A true result from trySendDirect ends the handler, and only false leads on to
                // the ledger.
                if (!InvoiceDetailActivity.trySendDirect(listener.screen, btn,
                        listener.screen.marked, listener.screen.commentsText)) {
                    // The arguments after the button are read from invoiceDetails or from the
                    // fields just set, so the ledger sees the dialog's choices.
                    ActivityLauncher.getInstance().startLedger(listener.screen.activity,
                            listener.screen.invoiceDetails.hasPostingRights, "", false, btn,
                            listener.screen.invoiceDetails.addNotesBtn,
                            listener.screen.invoiceDetails.onHoldBtn,
                            listener.screen.invoiceDetails.approveReleaseWithoutPosting,
                            listener.screen.invoiceDetails.withoutPostBtn,
                            listener.screen.invoice,
                            listener.screen.invoiceDetails.attNotesString,
                            listener.screen.commentsText,
                            listener.screen.invoiceDetails.postingDate,
                            listener.screen.marked, listener.screen.setAwaitPay,
                            listener.screen.invoiceDetails.status);
                }
            }
        }
    }
}
