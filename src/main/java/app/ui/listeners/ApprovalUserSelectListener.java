/*
 * Applies a substitute user picked in the approval screen's bottom sheet. A different user becomes
 * AppState.selectedUser, its text is shown, and invoices are reloaded for its id.
 */
package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;

import app.dialog.BottomSheetManager;
import app.invoice.model.SubstituteUser;
import app.util.AppState;

/**
 * Switches the active substitute user when a different one is picked in the bottom sheet.
 */
public final class ApprovalUserSelectListener implements BottomSheetManager.SelectionListener {
    public final ApprovalActivity.SelectorClickListener owner;
    public ApprovalUserSelectListener (ApprovalActivity.SelectorClickListener listener) { owner = listener; }

    //region SelectionListener implementation

    @Override
    public final void onEvent(String eventName, Object[] args) {
        ApprovalActivity.SelectorClickListener selector = owner;
        if (eventName.equalsIgnoreCase("clicked")) {

            // args[0] must be a SubstituteUser, and AppState.selectedUser must already be set,
            // because its id is compared next.
            SubstituteUser item = (SubstituteUser) args[0];
            // Reselecting the current user does nothing.
            if (AppState.selectedUser.id != item.id) {

                // Stored before loadInvoices, which is passed AppState.selectedUser.id and so gets
                // the new user's id.
                AppState.selectedUser = item;
                selector.activity.userNameView.setText(item.text);

                // Passes the user's id to loadInvoices, unlike the company switch, which passes
                // getActiveUserId().
                selector.activity.loadInvoices(AppState.selectedUser.id);
            }
        }
    }

    //endregion SelectionListener implementation
}
