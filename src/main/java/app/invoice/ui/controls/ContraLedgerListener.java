/*
 * Contra ledger picker for one posting line. A search asks the adapter for lookup 111 with the
 * typed text. A pick either clears the field or shows the row's text, and stores the row's value
 * in the adapter's contraByLine for this line.
 */
package app.invoice.ui.controls;

import app.dialog.BottomSheetManager;
import app.workflow.model.DimensionRow;
import app.workflow.model.PostingLine;

/**
 * Contra ledger picker for one posting line. "On_Search" sends params[1] as lookup 111, and "clicked" applies
 * the DimensionRow in params[0].
 */
public final class ContraLedgerListener implements BottomSheetManager.SelectionListener {
    public final PostingLinesAdapter.ServiceListener owner;
    public final PostingLine line;

    public ContraLedgerListener(PostingLinesAdapter.ServiceListener owner, PostingLine line) {
        this.owner = owner;
        this.line = line;
    }

    @Override
    public void onEvent(String event, Object[] params) {
        if(event.equalsIgnoreCase("On_Search")) {
            // Only params[1], the search text, is used here; params[0] is not read on a search.
            PostingLinesAdapter.requestLookup(owner.adapter,
                    (String)params[1], 111, line);
        } else if(event.equalsIgnoreCase("clicked")) {
            // A non-DimensionRow in params[0] throws here.
            DimensionRow row = (DimensionRow)params[0];
            // The first header row clears the contra ledger. Otherwise the row text is shown, and the
            // row value is stored in contraByLine.
            if(row.header && row.rowIndex == 0) {
                // The text goes to the adapter's currentHolder, so that holder must be the row
                // that opened the sheet.
                owner.adapter.currentHolder.contraValue.setText("");
                owner.adapter.contraByLine.remove(line);
            } else {
                owner.adapter.currentHolder.contraValue.setText(row.text);
                // The view shows the row text, while the map keeps the row value.
                owner.adapter.contraByLine.put(line, row.value);
            }
        }
    }
}
