/*
 * Handles the search or done key on the approval screen's text field. It filters that screen's
 * invoice list by the typed text and the screen's current filter type, then hides the keyboard.
 */
package app.ui.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.util.AppUtils;
import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;

public final class ApprovalEditorActionListener implements TextView.OnEditorActionListener {

    public final ApprovalActivity activity;

    public ApprovalEditorActionListener(ApprovalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        ApprovalActivity approvalActivity = activity;

        // Any other action returns false, so the default handling of that key still runs.
        // Returning true marks the event as consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            if (approvalActivity.invoiceAdapter != null) {
                approvalActivity.invoiceAdapter.filter(
                        v.getText(),
                        approvalActivity.filterType);
            }

            AppUtils.hideKeyboard(approvalActivity.activity);
            return true;
        }
        return false;
    }
}
