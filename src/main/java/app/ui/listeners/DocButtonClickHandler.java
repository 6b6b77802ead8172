package app.ui.listeners;

import app.api.ApiClient;
import app.dialog.BottomSheetManager;
import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.R;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity.DocClickListener;

/**
 * Routes a click on an approval button from the bottom sheet. Depending on buttonId and the
 * button's flags, it opens a comment or approve dialog, calls the API directly, or opens the
 * ledger screen.
 */
public final class DocButtonClickHandler
        implements BottomSheetManager.SelectionListener {

    private final DocClickListener owner;

    public DocButtonClickHandler(DocClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(String eventName, Object[] params) {
        DocClickListener o = owner;
        // Events other than "clicked" (case-insensitive) are ignored. For "clicked", params[0]
        // must be an ApprovalButton or the cast throws.
        if (!eventName.equalsIgnoreCase("clicked")) {
            return;
        }
        ApprovalButton btn = (ApprovalButton) params[0];
        InvoiceDocActivity screen = o.screen;
        // The buttonId checks run first, so openLedger is never consulted for these ids.
        // forcedComments is consulted only for appNoPostBtn.
        if (btn.buttonId.equalsIgnoreCase("appNoPostBtn")) {
            // A forced comment wins over skipCommentDialog and requiresComment. The dialog opens
            // even when a comment would otherwise be skipped.
            if (btn.forcedComments) {
                DialogManager.getInstance().showCommentDialog(screen.activity,
                        screen.getString(R.string.forced_cmnts), btn, "", screen.comment,
                        screen.hasApproveRight, screen.hasReleaseRight, 0, false,
                        new DocNoPostForcedCommentHandler(o));
                return;
            }
            if (InvoiceDocActivity.skipCommentDialog(screen, btn) || !btn.requiresComment()) {
                // When offline, the approval is dropped with no dialog or message shown here.
                if (NetworkChecker.getInstance(screen.activity).isOnline()) {
                    ApiClient.approveNoPost(screen.activity, screen.callback,
                            screen.hasApproveRight, screen.invoice.ownerId,
                            screen.invoice.pkId, "");
                }
                return;
            }
            DialogManager.getInstance().showApproveDialog(screen.activity, false, "", btn,
                    screen.hasApproveRight, screen.hasReleaseRight,
                    new DocNoPostCommentHandler(o));
            return;
        }
        if (btn.buttonId.equalsIgnoreCase("rejBackDocBtn")) {
            // Rejecting back always asks for a comment. Approve and release rights are passed as
            // false, and the final flag is true only on this path.
            DialogManager.getInstance().showCommentDialog(screen.activity, btn.title, btn, "",
                    screen.comment, false, false, 0, true, new DocSelectHandler(o));
            return;
        }
        // All three release ids send the same request and differ only in btn.releaseValue. Nothing
        // is sent while offline.
        if (btn.buttonId.equalsIgnoreCase("releaseDocBtn")
                || btn.buttonId.equalsIgnoreCase("releaseNoPayDocBtn")
                || btn.buttonId.equalsIgnoreCase("UsrpartialrelDocBtn")) {
            if (NetworkChecker.getInstance(screen.activity).isOnline()) {
                ApiClient.releaseDocument(screen.activity, screen.callback,
                        screen.invoice.ownerId, screen.invoice.pkId,
                        screen.invoice.documentId, btn.releaseValue);
            }
            return;
        }
        // openLedger is checked before forcedComments, so a ledger button never shows the
        // forced-comment dialog.
        if (btn.openLedger) {
            ActivityLauncher.getInstance().startLedger(screen.activity, false,
                    screen.showPostLabel, screen.ledgerMode, btn, null, null,
                    screen.approveWithoutPosting, null, screen.invoice,
                    screen.attachmentNotes, "", screen.postingDate, false, false,
                    screen.partialStatus);
            return;
        }
        if (btn.forcedComments) {
            DialogManager.getInstance().showCommentDialog(screen.activity,
                    screen.getString(R.string.forced_cmnts), btn, "", screen.comment,
                    screen.hasApproveRight, screen.hasReleaseRight, 0, false,
                    new DocForcedCommentHandler(o, btn));
            return;
        }
        // With no comment needed, the ledger opens at once with an empty comment string.
        if (InvoiceDocActivity.skipCommentDialog(screen, btn) || !btn.requiresComment()) {
            ActivityLauncher.getInstance().startLedger(screen.activity,
                    screen.hasPostingRights, "", false, btn,
                    screen.addNotesButton, screen.onHoldButton,
                    screen.approveWithoutPosting, screen.withoutPostButton,
                    screen.invoice, screen.attachmentNotes, "",
                    screen.postingDate, screen.hasApproveRight,
                    screen.hasReleaseRight, screen.partialStatus);
            return;
        }
        // Otherwise the approve dialog opens, and DocConfirmHandler continues once it is
        // confirmed.
        DialogManager.getInstance().showApproveDialog(screen.activity, false, "", btn,
                screen.hasApproveRight, screen.hasReleaseRight,
                new DocConfirmHandler(o, btn));
    }
}
