package app.invoice.ui.controls;

import app.dialog.BottomSheetManager;
import app.workflow.model.DimensionRow;
import app.workflow.model.PostingLine;

/**
 * Contra ledger picker for one posting line. "On_Search" sends o[1] as lookup 111, and "clicked" applies
 * the DimensionRow in o[0].
 */
public final class ContraLedgerListener implements BottomSheetManager.SelectionListener {
    public final PostingLinesAdapter.ServiceListener owner;
    public final PostingLine item;

    public ContraLedgerListener(PostingLinesAdapter.ServiceListener owner, PostingLine item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onEvent(String s, Object[] o) {
        PostingLinesAdapter.ServiceListener holder = owner;
        PostingLine obj = item;
        if(s.equalsIgnoreCase("On_Search")) {
            PostingLinesAdapter.requestLookup(holder.adapter,
                    (String)o[1], 111, obj);
        } else if(s.equalsIgnoreCase("clicked")) {
            DimensionRow row = (DimensionRow)o[0];
            // The first header row clears the contra ledger. Otherwise the row text is shown, and the
            // row value is stored in fullNameByLine.
            if(row.header && row.rowIndex == 0) {
                holder.adapter.currentHolder.contraValue.setText("");
                holder.adapter.fullNameByLine.remove(obj);
            } else {
                holder.adapter.currentHolder.contraValue.setText(row.text);
                holder.adapter.fullNameByLine.put(obj, row.value);
            }
        }
    }
}
