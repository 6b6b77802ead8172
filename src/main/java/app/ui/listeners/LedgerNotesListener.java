/*
 * Sends the notes typed in a ledger dialog as a comment on the invoice. An online click stores the
 * text as the ledger screen's notesDefault and passes it along with the invoice's ownerId and
 * pkId.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.LedgerActivity;

public final class LedgerNotesListener implements DialogManager.DialogCallback {
    /**
     * Its activity field is the ledger screen that holds notesDefault, serviceListener and
     * invoice.
     */
    public final LedgerActivity.ClickHandler owner;

    @Override
    public final void onAction(String eventName, Object... extras) {
        LedgerActivity.ClickHandler owner = this.owner;

        // The notes are sent only for "clicked" while online, and the reply goes to the activity's
        // serviceListener.
        if (eventName.equalsIgnoreCase("clicked") &&
                NetworkChecker.getInstance(owner.activity.activity).isOnline()) {
            // The entered text becomes notesDefault before the request, so the field holds the last
            // notes actually sent.
            owner.activity.notesDefault = (String) extras[0];
            // extras[0] must be a String or the cast throws ClassCastException, and an empty
            // extras array throws ArrayIndexOutOfBoundsException.
            ApiClient.addComment(owner.activity.activity, owner.activity.serviceListener,
                    owner.activity.invoice.ownerId,
                    owner.activity.invoice.pkId, owner.activity.notesDefault);

        }
    }

    public LedgerNotesListener(LedgerActivity.ClickHandler handler) {
        this.owner = handler;
    }
}
