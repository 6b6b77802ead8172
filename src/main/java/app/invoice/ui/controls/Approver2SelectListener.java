/*
 * Handles the approver 2 sheet for one posting line. On a "clicked" event, the picked LogEntry's
 * value is shown in the row's app2Value view and the whole entry is stored in the adapter's
 * app2ByLine, keyed by this line.
 */
package app.invoice.ui.controls;

import android.widget.TextView;

import app.dialog.BottomSheetManager;
import app.invoice.model.LogEntry;
import app.invoice.ui.controls.PostingLinesAdapter.PostingLineHolder.LineClickListener;
import app.workflow.model.PostingLine;

import java.util.Objects;

/**
 * Bottom-sheet selection handler for the approver 2 field of one posting line.
 */
public final class Approver2SelectListener implements BottomSheetManager.SelectionListener {
    /**
     * The row and its adapter are reached through owner.
     */
    public final LineClickListener owner;
    /**
     * This is the key under which the pick is stored in app2ByLine.
     */
    public final PostingLine line;

    public Approver2SelectListener(LineClickListener owner, PostingLine line) {
        this.owner = owner;
        this.line = line;
    }

    @Override
    public void onEvent(String event, Object[] params) {

        // A null owner throws here for every event, before the event name is checked.
        Objects.requireNonNull(owner);

        // Only a "clicked" event, in any letter case, acts. params[0] must be a LogEntry or the
        // cast throws.
        if (event.equalsIgnoreCase("clicked")) {

            LogEntry app2 = (LogEntry) params[0];
            TextView view = owner.row.app2Value;
            view.setText(app2.value);
            // The whole entry is kept per line, while the view shows only its value.
            owner.row.adapter.app2ByLine.put(line, app2);
        }
    }
}
