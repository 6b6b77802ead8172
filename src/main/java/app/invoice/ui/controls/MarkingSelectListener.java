/*
 * Applies a marking picked from a bottom sheet to one line. Unlike MarkingChoiceListener, it
 * writes to the holder that opened the sheet, through owner.row, and it does not check the
 * network.
 */
package app.invoice.ui.controls;

import app.dialog.BottomSheetManager;
import app.invoice.model.LogEntry;
import app.workflow.model.PostingLine;

/**
 * Stores the LogEntry picked in params[0] as the line's marking and shows its value in the row's marking
 * field.
 */
public final class MarkingSelectListener implements BottomSheetManager.SelectionListener {
    public final PostingLinesAdapter.PostingLineHolder.LineClickListener owner;
    public final PostingLine line;

    public MarkingSelectListener(PostingLinesAdapter.PostingLineHolder.LineClickListener owner, PostingLine line) {
        this.owner = owner;
        this.line = line;
    }

    @Override
    public void onEvent(String event, Object[] params) {
        if(event.equalsIgnoreCase("clicked")) {
            LogEntry entry = (LogEntry)params[0];
            owner.row.markingValue.setText(entry.value);
            owner.row.adapter.markingByLine.put(line, entry);
        }
    }
}
