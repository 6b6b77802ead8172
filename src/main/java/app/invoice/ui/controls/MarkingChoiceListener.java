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
    public final PostingLine item;

    public MarkingChoiceListener(PostingLinesAdapter.ServiceListener owner, PostingLine item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onAction(String s, Object[] objects) {
        PostingLinesAdapter.ServiceListener holder = owner;
        PostingLine obj = item;
        if(s.equalsIgnoreCase("clicked")) {
            if(!NetworkChecker.getInstance(holder.adapter.activity).isOnline()) return;
            LogEntry entry;
            // objects[1] must be a non-null Boolean. True selects marking entry "2" and false
            // selects entry "1"; the result is stored per line and shown in the marking field.
            if((boolean)objects[1]) {
                entry = holder.adapter.findAccount(holder.adapter.postingData.lineMarkingList, "2");
            } else {
                entry = holder.adapter.findAccount(holder.adapter.postingData.lineMarkingList, "1");
            }
            holder.adapter.markingByLine.put(obj, entry);
            holder.adapter.currentHolder.markingValue.setText(entry.value);
        }
    }
}
