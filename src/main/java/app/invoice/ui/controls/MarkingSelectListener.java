package app.invoice.ui.controls;

import app.dialog.BottomSheetManager;
import app.invoice.model.LogEntry;
import app.workflow.model.PostingLine;

/**
 * Stores the LogEntry picked in o[0] as the line's marking and shows its value in the row's marking
 * field.
 */
public final class MarkingSelectListener implements BottomSheetManager.SelectionListener {
    public final PostingLinesAdapter.PostingLineHolder.LineClickListener holder;
    public final PostingLine item;

    public MarkingSelectListener(PostingLinesAdapter.PostingLineHolder.LineClickListener holder, PostingLine item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onEvent(String s, Object[] o) {
        PostingLinesAdapter.PostingLineHolder.LineClickListener h1 = holder;
        PostingLine obj = item;
        if(s.equalsIgnoreCase("clicked")) {
            LogEntry entry = (LogEntry)o[0];
            h1.row.markingValue.setText(entry.value);
            h1.row.adapter.markingByLine.put(obj, entry);
        }
    }
}
