/*
 * Callback for the ledger screen's alert: an "alertClicked" event with a true first extra finishes
 * any stored search screen, then leaves the ledger through onBackPressed.
 */
package app.ui.listeners;

import android.app.Activity;

import app.dialog.DialogManager;
import app.util.AppUtils;
import dk.garnonor.navidocworkflowapproval.activities.LedgerActivity;

public final class LedgerAlertListener implements DialogManager.DialogCallback {
    public final LedgerActivity.ReplyHandler owner;

    @Override
    public final void onAction(String eventName, Object... extras) {
        LedgerActivity.ReplyHandler owner = this.owner;

        if (eventName.equalsIgnoreCase("alertClicked") && (Boolean) extras[0]) {
            // The search screen is read from the shared static AppUtils.searchActivity, and the
            // finish call is skipped when that field is null.
            Activity searchActivity = AppUtils.searchActivity;
            if (searchActivity != null) searchActivity.finish();
            owner.activity.onBackPressed();
        }
    }

    public LedgerAlertListener(LedgerActivity.ReplyHandler handler) {
        this.owner = handler;
    }
}
