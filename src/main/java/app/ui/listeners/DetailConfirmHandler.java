/*
 * Callback for a confirmation dialog tied to one approval button on the invoice detail screen.
 * While online, it copies the dialog's two marking flags onto the screen and tries a direct send
 * for that button. If that returns false, it opens the ledger screen with the invoice, the detail
 * settings and the flags. The comment is passed as an empty string on both paths.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity.ActionClickListener;

public final class DetailConfirmHandler implements DialogManager.DialogCallback {

    private final ActionClickListener owner;
    private final ApprovalButton button;

    public DetailConfirmHandler(ActionClickListener owner, ApprovalButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void onAction(String type, Object[] data) {
        ActionClickListener listener = owner;
        ApprovalButton btn = button;
        if (type.equalsIgnoreCase("clicked")) {
            if (NetworkChecker.getInstance(listener.screen.activity).isOnline()) {
                // data[0] is not read; data[1] and data[2] must be Booleans or the casts throw.
                listener.screen.marked = (Boolean) data[1];
                listener.screen.setAwaitPay = (Boolean) data[2];
                // The ledger is opened only when trySendDirect returns false, and a true result
                // ends the handler here.
                if (!InvoiceDetailActivity.trySendDirect(
                        listener.screen, btn, listener.screen.marked, "")) {
                    ActivityLauncher.getInstance().startLedger(
                            listener.screen.activity,
                            listener.screen.invoiceDetails.hasPostingRights, "", false, btn,
                            listener.screen.invoiceDetails.addNotesBtn,
                            listener.screen.invoiceDetails.onHoldBtn,
                            listener.screen.invoiceDetails.approveReleaseWithoutPosting,
                            listener.screen.invoiceDetails.withoutPostBtn,
                            listener.screen.invoice,
                            listener.screen.invoiceDetails.attNotesString,
                            "", listener.screen.invoiceDetails.postingDate,
                            listener.screen.marked,
                            listener.screen.setAwaitPay,
                            listener.screen.invoiceDetails.status);
                }
            }
        }
    }
}
