/*
 * Reacts to a company picked in the approval screen's bottom sheet. When the chosen company's id
 * differs from the active one, it updates AppState.activeCompany and companyId, shows the new name
 * and reloads invoices for the active user.
 */
package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;

import app.dialog.BottomSheetManager;
import app.invoice.model.UserCompany;
import app.util.AppState;

/**
 * Switches the active company when a different one is chosen in the bottom sheet.
 */
public final class ApprovalCompanySelectListener implements BottomSheetManager.SelectionListener {
    public final ApprovalActivity.SelectorClickListener owner;
    public ApprovalCompanySelectListener (ApprovalActivity.SelectorClickListener listener) { owner = listener; }

    //region SelectionListener implementation

    @Override
    public final void onEvent(String eventName, Object[] args) {

        ApprovalActivity.SelectorClickListener selector = owner;
        if (eventName.equalsIgnoreCase("clicked")) {

            UserCompany company = (UserCompany) args[0];
            // AppState.activeCompany must be set before any pick, because its id is read here.
            int activeId = AppState.activeCompany.id;
            int selectedId = company.id;
            // Picking the company that is already active does nothing, so no reload happens.
            if (activeId != selectedId) {

                AppState.activeCompany = company;
                AppState.companyId = selectedId;
                // The label reads the company just stored, so it shows the picked company's text.
                selector.activity.companyNameView.setText(AppState.activeCompany.text);

                // The reload runs only after activeCompany, companyId and the label are all
                // updated.
                AppState.companyId = AppState.activeCompany.id;
                // Invoices are reloaded for getActiveUserId(), not for a user taken from the
                // event.
                selector.activity.loadInvoices(AppState.getActiveUserId());
            }
        }
    }

    //endregion SelectionListener implementation
}
