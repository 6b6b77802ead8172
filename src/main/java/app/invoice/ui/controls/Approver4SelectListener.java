/*
 * Handles the approver 4 sheet for one posting line, as the approver 1 to 3 handlers do, writing
 * to app4Value and app4ByLine.
 */
package app.invoice.ui.controls;

import app.dialog.BottomSheetManager;
import app.invoice.model.LogEntry;
import app.workflow.model.PostingLine;

/**
 * Stores the LogEntry picked in params[0] as the line's app4 choice and shows its value in the row's
 * app4 field.
 */
public final class Approver4SelectListener implements BottomSheetManager.SelectionListener {
    public final PostingLinesAdapter.PostingLineHolder.LineClickListener owner;
    public final PostingLine line;

    public Approver4SelectListener(PostingLinesAdapter.PostingLineHolder.LineClickListener owner, PostingLine line) {
        this.owner = owner;
        this.line = line;
    }

    @Override
    public void onEvent(String event, Object[] params) {
        // Other events are ignored. Unlike the other approver handlers, a null owner only fails
        // when a "clicked" event arrives.
        if(event.equalsIgnoreCase("clicked")) {
            LogEntry entry = (LogEntry)params[0];
            owner.row.app4Value.setText(entry.value);
            owner.row.adapter.app4ByLine.put(line, entry);
        }
    }
}
