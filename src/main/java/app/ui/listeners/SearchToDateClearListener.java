/*
 * Dialog button handler that clears the search screen's to-date, restores the field's hint and
 * resets the period flag.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import dk.garnonor.navidocworkflowapproval.activities.SearchActivity;

public final class SearchToDateClearListener implements DialogInterface.OnClickListener {
    /**
     * Its owner field is the search screen being edited.
     */
    public final SearchActivity.ClickHandler holder;

    public SearchToDateClearListener(SearchActivity.ClickHandler holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SearchActivity.ClickHandler handler = holder;
        // The same shared datePickerDialog that the from-date clear listener cancels.
        handler.owner.datePickerDialog.cancel();
        // The which argument is ignored, so every button wired to this clears the second date and
        // restores its hint.
        handler.owner.toDateView.setText("");
        handler.owner.toDateView.setHint("dd-mm-yyyy");
        // with a date gone there is no window to be too long
        handler.owner.periodTooLong = false;
    }
}
