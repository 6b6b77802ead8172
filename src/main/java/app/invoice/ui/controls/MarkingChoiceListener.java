/*
 * Turns a two-way choice from a DialogManager dialog into a marking entry for one posting line,
 * and shows that entry in the holder that was clicked last.
 */
package app.invoice.ui.controls;

import app.dialog.DialogManager;
import app.invoice.model.LogEntry;
import app.util.NetworkChecker;
import app.workflow.model.PostingLine;

/**
 * Line-marking choice for one posting line. It is ignored while the device is offline.
 */
public final class MarkingChoiceListener implements DialogManager.DialogCallback {
    public final PostingLinesAdapter.ServiceListener owner;
    public final PostingLine line;

    public MarkingChoiceListener(PostingLinesAdapter.ServiceListener owner, PostingLine line) {
        this.owner = owner;
        this.line = line;
    }

    @Override
    public void onAction(String event, Object[] params) {
        if(event.equalsIgnoreCase("clicked")) {
            // Checked before params is read, so an offline click changes neither the map nor the
            // field.
            if(!NetworkChecker.getInstance(owner.adapter.activity).isOnline()) return;
            LogEntry entry;
            // params[1] must be a non-null Boolean. True selects marking entry "2" and false
            // selects entry "1"; the result is stored per line and shown in the marking field.
            if((boolean)params[1]) {
                entry = owner.adapter.findByKey(owner.adapter.postingData.lineMarkingList, "2");
            } else {
                entry = owner.adapter.findByKey(owner.adapter.postingData.lineMarkingList, "1");
            }
            owner.adapter.markingByLine.put(line, entry);
            // The field written is currentHolder's, which is the row clicked last and not
            // necessarily the row showing line.
            owner.adapter.currentHolder.markingValue.setText(entry.value);
        }
    }
}
