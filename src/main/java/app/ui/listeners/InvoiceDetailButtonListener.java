/*
 * Routes a "clicked" event from an approval button to the matching action on the invoice detail
 * screen, chosen by the button's id and flags. The values it needs are read from the owning screen
 * through the holder: the activity, comments text, marked and await-pay flags, invoice and its
 * details, and server callback. Depending on the button, it calls the API directly when the device
 * is online, opens a menu or checkbox dialog whose own listener continues the flow, or starts the
 * ledger screen. Branch order matters: the id checks run before the dummy, forced-comment and
 * marking checks, so a matching id takes priority over those flags.
 */
package app.ui.listeners;

import app.dialog.BottomSheetManager;
import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.R;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

/**
 * Selection listener for approval buttons; any event other than "clicked" (compared without case)
 * is ignored.
 */
public final class InvoiceDetailButtonListener implements BottomSheetManager.SelectionListener {
    /**
     * Reaches the owning screen's state through its owner field; set once in the constructor.
     */
    public final InvoiceDetailActivity.ActionClickListener holder;

    public InvoiceDetailButtonListener(InvoiceDetailActivity.ActionClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(String event, Object[] args) {
        InvoiceDetailActivity.ActionClickListener listener = holder;
        if (!event.equalsIgnoreCase("clicked")) {
            return;
        }
        // args[0] must be the clicked ApprovalButton; another type throws ClassCastException and
        // an empty array throws ArrayIndexOutOfBoundsException.
        ApprovalButton button = (ApprovalButton) args[0];
        if (button.id.equalsIgnoreCase("appNoPostBtn")) {
            // A forced comment on appNoPostBtn goes through the comment dialog first. Otherwise it
            // is sent at once when the marking is chosen or not needed, else through the checkbox dialog.
            if (button.forceComment) {
                DialogManager.getInstance().showMenuDialog(listener.owner.activity, listener.owner.getString(R.string.forced_cmnts), button, null, listener.owner.commentsText, listener.owner.marked, listener.owner.setAwaitPay, 0, false, new InvoiceDetailLedgerOptionNoPostCommentListener(listener));
                return;
            }
            if (InvoiceDetailActivity.isMarkingChosen(listener.owner, button) || !button.requiresMarking()) {
                // When offline nothing is sent and no dialog is shown; the tap simply has no
                // effect.
                if (NetworkChecker.getInstance(listener.owner.activity).isOnline()) {
                    ApiClient.approveNoPost(listener.owner.activity, listener.owner.serverCallback, listener.owner.marked, listener.owner.invoice.ownerId, listener.owner.invoice.pkId, "");
                    return;
                }
                return;
            }
            // Reached only when marking is required but not yet chosen; the confirm listener
            // carries the flow on after the checkbox dialog closes.
            DialogManager.getInstance().showCheckboxDialog(listener.owner.activity, false, "", button, listener.owner.marked, listener.owner.setAwaitPay, new InvoiceDetailNoPostConfirmListener(listener));
        } else if (button.id.equalsIgnoreCase("releaseDocBtn") || button.id.equalsIgnoreCase("releaseNoPayDocBtn") || button.id.equalsIgnoreCase("UsrpartialrelDocBtn")) {
            // The three release ids share one call, which passes the invoice's current status and
            // the button's partialLineApr; offline taps do nothing.
            if (NetworkChecker.getInstance(listener.owner.activity).isOnline()) {
                ApiClient.releaseInvoice(listener.owner.activity, listener.owner.serverCallback, listener.owner.invoice.ownerId, listener.owner.invoice.pkId, listener.owner.invoice.invStatus, button.partialLineApr);
            }
        } else if (button.id.equalsIgnoreCase("rejBackDocBtn")) {
            // Rejection titles the menu dialog with the button's own label and passes false for
            // the marked and await-pay flags, with the trailing flag true, unlike the
            // forced-comment dialogs.
            DialogManager.getInstance().showMenuDialog(listener.owner.activity, button.label, button, null, listener.owner.commentsText, false, false, 0, true, new InvoiceDetailLedgerOptionRejectListener(listener));
        } else if (button.dummy) {
            // Dummy buttons open the ledger with posting rights false and carry over the stored
            // comments text.
            ActivityLauncher.getInstance().startLedger(listener.owner.activity, false, listener.owner.invoiceDetails.showPostLabel, listener.owner.invoiceDetails.showPost, button, null, null, listener.owner.invoiceDetails.approveReleaseWithoutPosting, null, listener.owner.invoice, listener.owner.invoiceDetails.attNotesString, listener.owner.commentsText, listener.owner.invoiceDetails.postingDate, listener.owner.marked, listener.owner.setAwaitPay, listener.owner.invoiceDetails.status);
        } else if (button.forceComment) {
            // The comment listener is given the button so it can act on it once the comment is
            // entered.
            DialogManager.getInstance().showMenuDialog(listener.owner.activity, listener.owner.getString(R.string.forced_cmnts), button, null, listener.owner.commentsText, listener.owner.marked, listener.owner.setAwaitPay, 0, false, new InvoiceDetailLedgerOptionCommentListener(listener, button));
        } else if (InvoiceDetailActivity.isMarkingChosen(listener.owner, button) || !button.requiresMarking()) {
            // Marking is chosen or not needed, so the ledger opens at once with posting rights
            // from the invoice details and an empty comment.
            ActivityLauncher.getInstance().startLedger(listener.owner.activity, listener.owner.invoiceDetails.hasPostingRights, "", false, button, listener.owner.invoiceDetails.addNotesBtn, listener.owner.invoiceDetails.onHoldBtn, listener.owner.invoiceDetails.approveReleaseWithoutPosting, listener.owner.invoiceDetails.withoutPostBtn, listener.owner.invoice, listener.owner.invoiceDetails.attNotesString, "", listener.owner.invoiceDetails.postingDate, listener.owner.marked, listener.owner.setAwaitPay, listener.owner.invoiceDetails.status);
        } else {
            // Marking is required and unset, so the checkbox dialog asks first;
            // DetailConfirmHandler keeps the button to continue afterwards.
            DialogManager.getInstance().showCheckboxDialog(listener.owner.activity, false, "", button, listener.owner.marked, listener.owner.setAwaitPay, new DetailConfirmHandler(listener, button));
        }
    }
}
