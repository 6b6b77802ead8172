/*
 * Handles a company picked from a bottom sheet on the settings screen: it shows the company's
 * text, keeps the company and its id on the activity, and saves that id under "pref_company_id" as
 * a user preference.
 */
package app.ui.listeners;

import app.dialog.BottomSheetManager;
import app.invoice.model.UserCompany;
import app.util.PrefsStore;
import dk.garnonor.navidocworkflowapproval.activities.SettingsActivity;

public final class CompanySettingHandler
        implements BottomSheetManager.SelectionListener {

    private final SettingsActivity activity;

    public CompanySettingHandler(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(String eventName, Object[] params) {
        SettingsActivity screen = activity;
        // Events other than "clicked", in any letter case, change nothing, and params[0] must be a
        // UserCompany or the cast throws.
        if (eventName.equalsIgnoreCase("clicked")) {
            screen.selectedCompany = (UserCompany) params[0];
            screen.defaultCompanyText.setText(screen.selectedCompany.text);
            screen.selectedCompanyId = screen.selectedCompany.id;
            PrefsStore.getInstance().putUserInt("pref_company_id", screen.selectedCompanyId);
        }
    }
}
