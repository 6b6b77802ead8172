/*
 * Writes the VAT items choice from a bottom sheet into one posting line's row. It shows the picked
 * LogEntry key and records it per line in the row adapter's vatItemsByLine.
 */
package app.invoice.ui.controls;

import android.widget.TextView;

import app.dialog.BottomSheetManager;
import app.invoice.model.LogEntry;
import app.invoice.ui.controls.PostingLinesAdapter.PostingLineHolder.LineClickListener;
import app.workflow.model.PostingLine;

import java.util.Objects;

/**
 * Bottom-sheet selection handler for the items VAT field of one posting line.
 */
public final class VatItemsSelectListener implements BottomSheetManager.SelectionListener {
    public final LineClickListener owner;
    /**
     * Key under which the choice is recorded, so each posting line keeps its own VAT items value.
     */
    public final PostingLine line;

    public VatItemsSelectListener(LineClickListener owner, PostingLine line) {

        this.owner = owner;
        this.line = line;
    }

    @Override
    public void onEvent(String event, Object[] params) {
        // Runs before the event check, so a null owner throws for every event.
        Objects.requireNonNull(owner);

        // Only a "clicked" event, in any letter case, acts. params[0] must be a LogEntry or the
        // cast throws.
        if (event.equalsIgnoreCase("clicked")) {

            LogEntry vatItem = (LogEntry) params[0];

            TextView view = owner.row.vatItemsValue;
            // Shows and stores the entry's key, not its value.
            view.setText(vatItem.key);
            owner.row.adapter.vatItemsByLine.put(line, vatItem.key);
        }

    }
}
