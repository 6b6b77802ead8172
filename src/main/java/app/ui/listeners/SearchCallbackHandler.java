/*
 * Receives search results or errors for the search screen. On success it stores the returned
 * session data and refreshes the list; on failure it shows params[0] as a short toast.
 */
package app.ui.listeners;

import android.view.View;

import app.logging.ErrorReporter;
import app.invoice.model.SessionData;
import app.util.AppUtils;
import dk.garnonor.navidocworkflowapproval.activities.SearchActivity;

public final class SearchCallbackHandler
        implements ErrorReporter {

    private final SearchActivity activity;

    public SearchCallbackHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void report(String code, Object[] params) {
        SearchActivity screen = activity;
        // The progress bar is hidden first for any code, including codes that match neither
        // branch.
        screen.progressBar.setVisibility(View.GONE);
        if (code.equalsIgnoreCase("OnSearchSuccess")) {
            screen.invoiceData = (SessionData) params[0];
            screen.refreshList();
        } else if (code.equalsIgnoreCase("OnFailure")) {
            AppUtils.showShortToast(screen.activity, (String) params[0]);
        }
    }
}
