/*
 * Starts ApprovalActivity and LedgerActivity for a result from the given activity, hiding the
 * loading dialog before each launch. Callers reach it through a lazily created shared instance.
 * The approval screen gets type and company extras only for a positive type. The ledger screen
 * receives the invoice, its approval buttons and its state flags as extras.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;

import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;
import dk.garnonor.navidocworkflowapproval.activities.LedgerActivity;

import app.invoice.model.Invoice;
import app.invoice.model.approval.ApprovalButton;
import app.util.LoadingDialog;

/** Launches LedgerActivity and ApprovalActivity intents. */
public class ActivityLauncher {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    public static ActivityLauncher instance;

    public static ActivityLauncher getInstance() {
        if(instance == null) instance = new ActivityLauncher();
        return instance;
    }

    public void startApproval(Activity activity, int type, int companyId) {
        Intent intent = new Intent(activity, ApprovalActivity.class);
        LoadingDialog.hideLoading(activity);
        // A type of 0 or less starts ApprovalActivity with no extras or flags. A positive type,
        // such as 3, adds Type 3, the company id and FLAG_ACTIVITY_CLEAR_TOP, which clears
        // activities above an existing ApprovalActivity in the task.
        if(type > 0) {
            intent.putExtra("Type", type);
            intent.putExtra("CompanyId", companyId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        LoadingDialog.hideLoading(activity);
        // Request code 52 lets the caller's onActivityResult tell this launch apart from the
        // ledger launch.
        activity.startActivityForResult(intent, 52);
    }

    public void startLedger(Activity activity, boolean postRights, String showPostLabel,
                            boolean showPost, ApprovalButton menuBtn,
                            ApprovalButton addNotesButton, ApprovalButton onHoldButton,
                            String approveWithoutPosting,
                            ApprovalButton withoutPostButton, Invoice invoice,
                            String attachmentNotes, String forcedComment,
                            String postingDate, boolean marked,
                            boolean setAwaitPay, int partialStatus) {
        Intent intent = new Intent(activity, LedgerActivity.class);
        intent.putExtra("invoice", invoice);
        intent.putExtra("MenuButton", menuBtn);
        intent.putExtra("NoPostButton", withoutPostButton);
        // NotesButton, onHoldButton, attNotesString and forcedComment are added only when
        // non-null. The menu and no-post buttons and all other values are put as given, even if
        // null.
        if(addNotesButton != null) intent.putExtra("NotesButton", addNotesButton);
        if(onHoldButton != null) intent.putExtra("onHoldButton", onHoldButton);
        intent.putExtra("hasPostingRights", postRights);
        intent.putExtra("approveRleaseWithOutPosting", approveWithoutPosting);
        if(attachmentNotes != null) intent.putExtra("attNotesString", attachmentNotes);
        if(forcedComment != null) intent.putExtra("forcedComment", forcedComment);
        intent.putExtra("ShowPostLabel", showPostLabel);
        intent.putExtra("ShowPost", showPost);
        intent.putExtra("marked", marked);
        intent.putExtra("setAwaitPay", setAwaitPay);
        intent.putExtra("postingDate", postingDate);
        intent.putExtra("PartialStatus", partialStatus);
        LoadingDialog.hideLoading(activity);
        // Results from the ledger screen come back to the caller with request code 4.
        activity.startActivityForResult(intent, 4);
    }
}
