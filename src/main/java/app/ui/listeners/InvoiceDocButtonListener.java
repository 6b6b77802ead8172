/*
 * Dispatches a button chosen from the invoice document screen's bottom sheet. Only "clicked"
 * events act. args[0] is the chosen ApprovalButton, and its id, compared ignoring case, picks the
 * branch: approve without posting, release, reject back, or any other button. Buttons that need a
 * comment or an unchosen marking first open a dialog whose listener finishes the action. Otherwise
 * the code calls the server at once when online, or opens the ledger screen. All state read or
 * written lives on the host screen, reached through the host listener.
 */
package app.ui.listeners;

import app.dialog.BottomSheetManager;
import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.R;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

public final class InvoiceDocButtonListener implements BottomSheetManager.SelectionListener {

    public final InvoiceDocActivity.ActionClickListener host;

    public InvoiceDocButtonListener(InvoiceDocActivity.ActionClickListener host) {
        this.host = host;
    }

    @Override
    public final void onEvent(String eventName, Object[] args) {
        InvoiceDocActivity.ActionClickListener listener = host;

        if (eventName.equalsIgnoreCase("clicked")) {
            ApprovalButton button = (ApprovalButton) args[0];

            // Approve without posting checks in order: forced comment first, then missing marking,
            // and only then sends the request. A button that forces a comment therefore always
            // gets the comment dialog, even if its marking is already chosen.
            if (button.id.equalsIgnoreCase("appNoPostBtn")) {
                if (button.forceComment) {
                    // The comment dialog is titled with the forced-comment string and prefilled
                    // with the screen's current comment and marking flags. Its listener completes
                    // the no-post approval.
                    DialogManager.getInstance().showMenuDialog(
                            listener.activity.activity,
                            listener.activity.getString(R.string.forced_cmnts),
                            button, "", listener.activity.comment,
                            listener.activity.marked, listener.activity.setAwaitPay,
                            0,
                            false,
                            new InvoiceDocReleaseOptionNoPostCommentListener(listener));
                } else if (!InvoiceDocActivity.isMarkingChosen(listener.activity, button) && button.requiresMarking()) {
                    // Shown only when the marking for this button is not chosen and the button
                    // requires marking. InvoiceDocReleaseOptionNoPostConfirmListener handles the result.
                    DialogManager.getInstance().showCheckboxDialog(
                            listener.activity.activity,
                            false,
                            "",
                            button,
                            listener.activity.marked,
                            listener.activity.setAwaitPay,
                            new InvoiceDocReleaseOptionNoPostConfirmListener(listener));
                } else if (NetworkChecker.getInstance(listener.activity.activity).isOnline()) {
                    // Sends the no-post approval with the screen's marking flag, the invoice's
                    // owner and key ids, and an empty comment. The response goes to the screen's
                    // callback. When offline, this branch does nothing.
                    ApiClient.approveNoPost(
                            listener.activity.activity,
                            listener.activity.callback,
                            listener.activity.marked,
                            listener.activity.invoice.ownerId,
                            listener.activity.invoice.pkId,
                            "");
                }
            } else if (button.id.equalsIgnoreCase("releaseDocBtn") || button.id.equalsIgnoreCase("releaseNoPayDocBtn") || button.id.equalsIgnoreCase("UsrpartialrelDocBtn")) {
                // The three release ids share one request. The invoice status and the button's
                // partial-line approval value go with it, and no dialog comes first.
                if (NetworkChecker.getInstance(listener.activity.activity).isOnline()) {
                    ApiClient.releaseInvoice(
                            listener.activity.activity,
                            listener.activity.callback,
                            listener.activity.invoice.ownerId,
                            listener.activity.invoice.pkId,
                            listener.activity.invoice.invStatus,
                            button.partialLineApr);
                }
            } else if (button.id.equalsIgnoreCase("rejBackDocBtn")) {
                // Reject-back always asks for a comment titled with the button's own label. Both
                // marking flags are passed as false.
                DialogManager.getInstance().showMenuDialog(
                        listener.activity.activity,
                        button.label,
                        button,
                        "",
                        listener.activity.comment,
                        false, false, 0, false,
                        new InvoiceDocReleaseOptionRejectListener(listener));
            } else {
                // Any other id is treated as an approve action. A dummy button goes straight to
                // the ledger screen without posting rights, note, hold or without-post buttons,
                // and with both marking flags false. Its forced comment and marking are therefore
                // not checked.
                if (button.dummy) {
                    ActivityLauncher.getInstance().startLedger(
                            listener.activity.activity,
                            false,
                            listener.activity.showPostLabel,
                            listener.activity.showPost,
                            button,
                            null,
                            null,
                            listener.activity.approveWithoutPosting,
                            null,
                            listener.activity.invoice,
                            listener.activity.attachmentNotes,
                            "",
                            listener.activity.postingDate,
                            false, false,
                            listener.activity.partialStatus);
                } else if (button.forceComment) {
                    // A forced comment takes precedence over marking here too.
                    // InvoiceDocApproveListener receives the dialog result along with this button.
                    DialogManager.getInstance().showMenuDialog(
                            listener.activity.activity,
                            listener.activity.getString(R.string.forced_cmnts), button,
                            "", listener.activity.comment, listener.activity.marked,
                            listener.activity.setAwaitPay, 0, false,
                            new InvoiceDocApproveListener(listener, button));
                } else if (!InvoiceDocActivity.isMarkingChosen(listener.activity, button) &&
                        button.requiresMarking()) {
                    // Reached only when no comment is forced, the marking for this button is not
                    // yet chosen, and the button requires it.
                    DialogManager.getInstance().showCheckboxDialog(
                            listener.activity.activity,
                            false,
                            "",
                            button,
                            listener.activity.marked,
                            listener.activity.setAwaitPay,
                            new InvoiceDocReleaseOptionConfirmListener(listener, button));
                } else {
                    // With no dialog needed, the ledger screen opens with the screen's own posting
                    // rights, buttons and marking flags, and an empty comment. The third argument
                    // is false here, unlike the dummy case, which passes showPost.
                    ActivityLauncher.getInstance().startLedger(
                            listener.activity.activity,
                            listener.activity.hasPostingRights,
                            listener.activity.showPostLabel,
                            false, button,
                            listener.activity.addNotesButton,
                            listener.activity.onHoldButton,
                            listener.activity.approveWithoutPosting,
                            listener.activity.withoutPostButton,
                            listener.activity.invoice,
                            listener.activity.attachmentNotes,
                            "",
                            listener.activity.postingDate,
                            listener.activity.marked, listener.activity.setAwaitPay,
                            listener.activity.partialStatus);
                }
            }
        }
    }
}
