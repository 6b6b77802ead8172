/*
 * Forwards a two-value callback arriving through the MessageLogger interface to the search
 * screen's total display.
 */
package app.ui.listeners;

import app.logging.MessageLogger;
import dk.garnonor.navidocworkflowapproval.activities.SearchActivity;

/**
 * Hands the two strings in data[0] and data[1] to showTotal. Both casts throw if either value is
 * not a String.
 */
public final class SearchTotalListener implements MessageLogger {

    private final SearchActivity activity;

    public SearchTotalListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void log(String msg, Object[] data) {
        // Nothing is logged here; the two values go straight to showTotal in index order.
        activity.showTotal((String) data[0], (String) data[1]);
    }
}
