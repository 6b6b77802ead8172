package app.ui.listeners;

import app.invoice.ApiClient;
import app.dialog.BottomSheetManager;
import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.R;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity.ActionClickListener;

/**
 * Routes a click on an approval button from the bottom sheet. Depending on btn.id and the
 * button's flags, it opens a comment or approve dialog, calls the API directly, or opens the
 * ledger screen.
 */
public final class DocButtonClickHandler
        implements BottomSheetManager.SelectionListener {

    private final ActionClickListener owner;

    public DocButtonClickHandler(ActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(String eventName, Object[] params) {
        ActionClickListener listener = owner;
        // Events other than "clicked" (case-insensitive) are ignored. For "clicked", params[0]
        // must be an ApprovalButton or the cast throws.
        if (!eventName.equalsIgnoreCase("clicked")) {
            return;
        }
        ApprovalButton btn = (ApprovalButton) params[0];
        InvoiceDocActivity screen = listener.screen;
        // The id checks run first, so dummy is never consulted for these ids.
        // forceComment is consulted only for appNoPostBtn.
        if (btn.id.equalsIgnoreCase("appNoPostBtn")) {
            // A forced comment wins over isMarkingChosen and requiresMarking. The dialog opens
            // even when a comment would otherwise be skipped.
            if (btn.forceComment) {
                DialogManager.getInstance().showMenuDialog(screen.activity,
                        screen.getString(R.string.forced_cmnts), btn, "", screen.comment,
                        screen.marked, screen.setAwaitPay, 0, false,
                        new InvoiceDocNoPostCommentListener(listener));
                return;
            }
            if (InvoiceDocActivity.isMarkingChosen(screen, btn) || !btn.requiresMarking()) {
                // When offline, the approval is dropped with no dialog or message shown here.
                if (NetworkChecker.getInstance(screen.activity).isOnline()) {
                    ApiClient.approveNoPost(screen.activity, screen.callback,
                            screen.marked, screen.invoice.ownerId,
                            screen.invoice.pkId, "");
                }
                return;
            }
            DialogManager.getInstance().showCheckboxDialog(screen.activity, false, "", btn,
                    screen.marked, screen.setAwaitPay,
                    new InvoiceDocFlagListener(listener));
            return;
        }
        if (btn.id.equalsIgnoreCase("rejBackDocBtn")) {
            // Rejecting back always asks for a comment. Both marking choices are passed as
            // false, and the final flag is true only on this path.
            DialogManager.getInstance().showMenuDialog(screen.activity, btn.label, btn, "",
                    screen.comment, false, false, 0, true, new DocRejectHandler(listener));
            return;
        }
        // All three release ids send the same request and differ only in btn.partialLineApr. Nothing
        // is sent while offline.
        if (btn.id.equalsIgnoreCase("releaseDocBtn")
                || btn.id.equalsIgnoreCase("releaseNoPayDocBtn")
                || btn.id.equalsIgnoreCase("UsrpartialrelDocBtn")) {
            if (NetworkChecker.getInstance(screen.activity).isOnline()) {
                ApiClient.releaseInvoice(screen.activity, screen.callback,
                        screen.invoice.ownerId, screen.invoice.pkId,
                        screen.invoice.invStatus, btn.partialLineApr);
            }
            return;
        }
        // dummy is checked before forceComment, so a ledger button never shows the
        // forced-comment dialog.
        if (btn.dummy) {
            ActivityLauncher.getInstance().startLedger(screen.activity, false,
                    screen.showPostLabel, screen.showPost, btn, null, null,
                    screen.approveWithoutPosting, null, screen.invoice,
                    screen.attachmentNotes, "", screen.postingDate, false, false,
                    screen.partialStatus);
            return;
        }
        if (btn.forceComment) {
            DialogManager.getInstance().showMenuDialog(screen.activity,
                    screen.getString(R.string.forced_cmnts), btn, "", screen.comment,
                    screen.marked, screen.setAwaitPay, 0, false,
                    new InvoiceDocSubmitListener(listener, btn));
            return;
        }
        // With no comment needed, the ledger opens at once with an empty comment string.
        if (InvoiceDocActivity.isMarkingChosen(screen, btn) || !btn.requiresMarking()) {
            ActivityLauncher.getInstance().startLedger(screen.activity,
                    screen.hasPostingRights, "", false, btn,
                    screen.addNotesButton, screen.onHoldButton,
                    screen.approveWithoutPosting, screen.withoutPostButton,
                    screen.invoice, screen.attachmentNotes, "",
                    screen.postingDate, screen.marked,
                    screen.setAwaitPay, screen.partialStatus);
            return;
        }
        // Otherwise the approve dialog opens, and DocConfirmHandler continues once it is
        // confirmed.
        DialogManager.getInstance().showCheckboxDialog(screen.activity, false, "", btn,
                screen.marked, screen.setAwaitPay,
                new DocConfirmHandler(listener, btn));
    }
}
