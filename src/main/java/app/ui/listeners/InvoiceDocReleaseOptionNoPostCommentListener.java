/*
 * Approves a document without posting after a comment dialog. An online click stores the comment
 * and both flags on the document activity, then sends an approve request built from those stored
 * fields.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

public final class InvoiceDocReleaseOptionNoPostCommentListener implements DialogManager.DialogCallback {
    /**
     * Its activity field is the document screen, and that screen's activity field is the context
     * for the network check and the request.
     */
    public final InvoiceDocActivity.ActionClickListener owner;

    @Override
    public final void onAction(String eventName, Object[] extras) {
        InvoiceDocActivity.ActionClickListener owner = this.owner;

        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            // Unlike the flag and approve listeners, this one caches the dialog comment and sends
            // it with the approval.
            owner.activity.comment = (String) extras[0];
            // Indexes 1 and 2 must be non-null Booleans, or unboxing throws.
            owner.activity.marked = (Boolean) extras[1];
            owner.activity.setAwaitPay = (Boolean) extras[2];
            // Only marked and the comment are sent, together with the invoice's ownerId and pkId;
            // setAwaitPay is kept on the screen only.
            ApiClient.approveNoPost(owner.activity.activity,
                    owner.activity.callback,
                    owner.activity.marked,
                    owner.activity.invoice.ownerId,
                    owner.activity.invoice.pkId,
                    owner.activity.comment);
        }
    }

    public InvoiceDocReleaseOptionNoPostCommentListener(InvoiceDocActivity.ActionClickListener listener){
        this.owner = listener;
    }
}
