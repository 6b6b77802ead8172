package app.invoice.ui.controls;

import app.dialog.BottomSheetManager;
import app.invoice.model.LogEntry;
import app.workflow.model.PostingLine;

/**
 * Stores the LogEntry picked in o[0] as the line's app4 choice and shows its value in the detail
 * row's second header.
 */
public final class GroupSelectListener implements BottomSheetManager.SelectionListener {
    public final PostingLinesAdapter.DetailHolder.DetailRowHolder holder;
    public final PostingLine item;

    public GroupSelectListener(PostingLinesAdapter.DetailHolder.DetailRowHolder holder, PostingLine item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onEvent(String s, Object[] o) {
        PostingLinesAdapter.DetailHolder.DetailRowHolder h1 = holder;
        PostingLine obj = item;
        if(s.equalsIgnoreCase("clicked")) {
            LogEntry entry = (LogEntry)o[0];
            h1.detailHolder.headerTwoView.setText(entry.value);
            h1.detailHolder.adapter.app4ByLine.put(obj, entry);
        }
    }
}
