/*
 * Bottom-sheet handler for the invoice detail screen. It uses the tapped ApprovalButton's id and
 * flags to choose among an immediate server call, a comment or checkbox dialog, or the ledger
 * screen. Each dialog gets a follow-up callback built on the same host, so its result lands on the
 * same screen. The screen's commentsText, marked and setAwaitPay prefill the dialogs.
 * invoiceDetails supplies the ledger arguments. Only the direct ApiClient calls check the network;
 * dialogs and ledger launches run offline too.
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
 * Routes a bottom-sheet button on the invoice detail screen to its approval step. Flags come from
 * invoiceDetails and from the screen's mark and await-payment choices.
 */
public final class InvoiceDetailReleaseOptionListener implements BottomSheetManager.SelectionListener {

    /**
     * Detail screen's click handler. Every branch reads the screen through its activity field and
     * passes it on.
     */
    public final InvoiceDetailActivity.ActionClickListener host;

    /**
     * Keeps the handler only. Nothing is read from the screen until a tap arrives.
     */
    public InvoiceDetailReleaseOptionListener(InvoiceDetailActivity.ActionClickListener host) {
        this.host = host;
    }

    /**
     * Every outcome is a side effect: a request through ApiClient, a dialog through DialogManager,
     * or a ledger launch through ActivityLauncher.
     */
    @Override

    public final void onEvent(String eventName, Object[] args) {
        // The screen's current state is read at tap time, so a comment or flag stored by an
        // earlier dialog prefills the next one.
        InvoiceDetailActivity.ActionClickListener listener = host;

        // Only "clicked" events are handled; args[0] must be an ApprovalButton.
        if (eventName.equalsIgnoreCase("clicked")) {

            // Any other type in args[0] throws here. button.id must be non-null, since each branch
            // calls equalsIgnoreCase on it.
            ApprovalButton button = (ApprovalButton) args[0];

            // Approve without posting checks in this order: forced comment first, then the marking
            // check, then a direct call only when online. Offline, the tap is dropped.
            if (button.id.equalsIgnoreCase("appNoPostBtn")) {
                // A forced-comment button always gets the comment dialog, whatever its marking
                // state. The dialog is titled with the forced_cmnts string and prefilled with
                // commentsText, marked and setAwaitPay. The 0 and false arguments are fixed on
                // this path. InvoiceDetailNoPostCommentListener later stores the entered values
                // and sends the approval.
                if (button.forceComment) {
                    // forced comments
                    DialogManager.getInstance().showMenuDialog(
                            listener.activity.activity,
                            listener.activity.getString(R.string.forced_cmnts),
                            button, "", listener.activity.commentsText,
                            listener.activity.marked,
                            listener.activity.setAwaitPay,
                            0, false,
                            new InvoiceDetailNoPostCommentListener(listener));

                } else if (!InvoiceDetailActivity.isMarkingChosen(listener.activity, button) && button.requiresMarking()) {
                    // Shown when isMarkingChosen is false for this button and the button requires
                    // marking. InvoiceDetailFlagListener handles the result.
                    DialogManager.getInstance().showCheckboxDialog(
                            listener.activity.activity,
                            false, "", button,
                            listener.activity.marked,
                            listener.activity.setAwaitPay,
                            new InvoiceDetailFlagListener(listener));

                } else if (NetworkChecker.getInstance(listener.activity.activity).isOnline()) {
                    // Sent with an empty comment, since no dialog ran on this path.
                    ApiClient.approveNoPost(
                            listener.activity.activity,
                            listener.activity.serverCallback,
                            listener.activity.marked,
                            listener.activity.invoice.ownerId,
                            listener.activity.invoice.pkId,
                            "");
                }
            } else if (button.id.equalsIgnoreCase("releaseDocBtn") || button.id.equalsIgnoreCase("releaseNoPayDocBtn") || button.id.equalsIgnoreCase("UsrpartialrelDocBtn")) {
                // All three release ids share one call; only button.partialLineApr differs between
                // them.
                if (NetworkChecker.getInstance(listener.activity.activity).isOnline()) {
                    // The ids match ignoring case, so "RELEASEDOCBTN" also takes this path. The
                    // invoice's invStatus and the button's partialLineApr go with the request.
                    // Offline, the tap does nothing and no comment or flag is asked for.
                    ApiClient.releaseInvoice(
                            listener.activity.activity,
                            listener.activity.serverCallback,
                            listener.activity.invoice.ownerId,
                            listener.activity.invoice.pkId,
                            listener.activity.invoice.invStatus,
                            button.partialLineApr);
                }
            } else if (button.id.equalsIgnoreCase("rejBackDocBtn")) {
                // Reject-back always prompts, titled with the button's label. Unlike on the
                // document screen, the ninth argument is true here.
                DialogManager.getInstance().showMenuDialog(
                        listener.activity.activity,
                        button.label,
                        button, "",
                        listener.activity.commentsText,
                        false, false, 0, true,
                        new InvoiceDetailReleaseOptionRejectListener(listener));

            } else {
                // Dummy buttons skip the comment and marking checks and open the ledger with
                // posting rights false. The notes, hold and without-post buttons are null.
                if (button.dummy) {
                    // Because the dummy check comes first, a dummy button with forceComment true
                    // still opens the ledger directly, with no dialog. Only this launch passes
                    // showPostLabel and showPost from invoiceDetails. It sends false for marked
                    // and setAwaitPay instead of the screen's values.
                    ActivityLauncher.getInstance().startLedger(
                            listener.activity.activity,
                            false,
                            listener.activity.invoiceDetails.showPostLabel,
                            listener.activity.invoiceDetails.showPost,
                            button,
                            null, null,
                            listener.activity.invoiceDetails.approveReleaseWithoutPosting,
                            null,
                            listener.activity.invoice,
                            listener.activity.invoiceDetails.attNotesString,
                            "",
                            listener.activity.invoiceDetails.postingDate,
                            false, false,
                            listener.activity.invoiceDetails.status);

                } else if (button.forceComment) {
                    // Forced comment comes before the marking check. DetailSubmitHandler receives
                    // the button along with the dialog result.
                    DialogManager.getInstance().showMenuDialog(
                            listener.activity.activity,
                            listener.activity.getString(R.string.forced_cmnts),
                            button, "", listener.activity.commentsText,
                            listener.activity.marked,
                            listener.activity.setAwaitPay,
                            0, false,
                            new DetailSubmitHandler(listener, button));

                } else if (!InvoiceDetailActivity.isMarkingChosen(listener.activity, button) &&
                        button.requiresMarking()) {

                    // The marking result goes to InvoiceDetailReleaseOptionConfirmListener with the button.
                    DialogManager.getInstance().showCheckboxDialog(
                            listener.activity.activity,
                            false, "", button,
                            listener.activity.marked,
                            listener.activity.setAwaitPay,
                            new InvoiceDetailReleaseOptionConfirmListener(listener, button));
                } else {
                    // Default path opens the ledger with an empty post label, showPost false and
                    // the full button set from invoiceDetails.
                    ActivityLauncher.getInstance().startLedger(
                            listener.activity.activity,
                            listener.activity.invoiceDetails.hasPostingRights,
                            "",
                            false,
                            button,
                            listener.activity.invoiceDetails.addNotesBtn,
                            listener.activity.invoiceDetails.onHoldBtn,
                            listener.activity.invoiceDetails.approveReleaseWithoutPosting,
                            listener.activity.invoiceDetails.withoutPostBtn,
                            listener.activity.invoice,
                            listener.activity.invoiceDetails.attNotesString,
                            "",
                            listener.activity.invoiceDetails.postingDate,
                            listener.activity.marked,
                            listener.activity.setAwaitPay,
                            listener.activity.invoiceDetails.status);
                }
            }
        }
    }
}
