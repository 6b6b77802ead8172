/*
 * Starts an invoice search from the keyboard's search or done action, using the field's text and
 * the active user's id. When the screen flags the chosen period as too long, it shows a long toast
 * instead.
 */
package app.ui.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.util.AppState;
import app.util.AppUtils;
import dk.garnonor.navidocworkflowapproval.R;
import dk.garnonor.navidocworkflowapproval.activities.SearchActivity;

public final class SearchEditorActionListener
        implements TextView.OnEditorActionListener {

    private final SearchActivity activity;

    public SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        SearchActivity screen = activity;
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE) {
            if (!screen.periodTooLong) {
                screen.loadInvoices(AppState.getActiveUserId(), view.getText().toString());
                AppUtils.hideKeyboard(screen.activity);
                // Only a started search reports the action as handled; a too-long period or any
                // other action id returns false.
                handled = true;
            } else {
                AppUtils.showLongToast(screen.activity, screen.getString(R.string.time_period_msg));
            }
        }
        return handled;
    }
}
