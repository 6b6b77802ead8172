package app.invoice.ui.controls;

import app.dialog.BottomSheetManager;
import app.invoice.model.LogEntry;
import app.workflow.model.PostingLine;

/**
 * Stores the LogEntry picked in o[0] as the line's marking and shows its value in the detail row's
 * first header.
 */
public final class GroupSelectTextListener implements BottomSheetManager.SelectionListener {
    public final PostingLinesAdapter.DetailHolder.DetailRowHolder holder;
    public final PostingLine item;

    public GroupSelectTextListener(PostingLinesAdapter.DetailHolder.DetailRowHolder holder, PostingLine item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onEvent(String s, Object[] o) {
        PostingLinesAdapter.DetailHolder.DetailRowHolder h1 = holder;
        PostingLine obj = item;
        if(s.equalsIgnoreCase("clicked")) {
            LogEntry entry = (LogEntry)o[0];
            h1.detailHolder.headerOneView.setText(entry.value);
            h1.detailHolder.adapter.markingByLine.put(obj, entry);
        }
    }
}
