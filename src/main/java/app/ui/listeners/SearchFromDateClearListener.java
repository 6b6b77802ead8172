/*
 * Dialog button handler that clears the search screen's from-date, restores the field's hint and
 * resets the period flag.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import dk.garnonor.navidocworkflowapproval.activities.SearchActivity;

public final class SearchFromDateClearListener implements DialogInterface.OnClickListener {
    /**
     * The click handler whose owner field is the search screen.
     */
    public final SearchActivity.ClickHandler holder;

    public SearchFromDateClearListener(SearchActivity.ClickHandler holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SearchActivity.ClickHandler handler = holder;
        // This is the shared datePickerDialog, the same one the to-date clear listener cancels.
        handler.owner.datePickerDialog.cancel();
        // The which argument is ignored, so every button wired to this clears the first date and
        // restores its hint.
        handler.owner.fromDateView.setText("");
        handler.owner.fromDateView.setHint("dd-mm-yyyy");
        // with a date gone there is no window to be too long
        handler.owner.periodTooLong = false;
    }
}
