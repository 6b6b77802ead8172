/*
 * Reacts to edits in the search screen's text field once each change is complete, either clearing
 * the results or loading invoices for the new text.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import app.invoice.model.SessionData;
import app.util.AppState;
import app.util.AppUtils;
import dk.garnonor.navidocworkflowapproval.R;
import dk.garnonor.navidocworkflowapproval.activities.SearchActivity;

public class SearchTextWatcher implements TextWatcher {

    public final SearchActivity searchActivity;

    public SearchTextWatcher(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Null or empty text replaces the results with a new empty SessionData, redraws the list
        // and resets the search with true. Non-empty text resets it with false first.
        if (s == null || s.toString().isEmpty()) {

            searchActivity.invoiceData = new SessionData();
            searchActivity.refreshList();
            SearchActivity.resetSearch(searchActivity, true);

        } else {

            SearchActivity.resetSearch(searchActivity, false);
            SearchActivity activity = searchActivity;

            // A too-long period blocks the load and shows a long toast instead.
            if (activity.periodTooLong) {
                AppUtils.showLongToast(activity.activity, activity.getString(R.string.time_period_msg));
            } else {
                // The search text is passed as typed, along with the active user's id.
                activity.loadInvoices(AppState.getActiveUserId(), s.toString());
            }
        }
    }
}
