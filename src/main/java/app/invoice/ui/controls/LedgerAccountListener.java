/*
 * Handles bottom-sheet events from the ledger-account picker for one posting line. Results go into
 * the adapter's per-line maps and into the holder that was clicked last. A search event passes the
 * typed text to PostingLinesAdapter.requestLookup, and the reply arrives through the adapter's
 * serviceListener. A click either clears or stores the line's account, and the VAT fields are
 * cleared whenever the ledger field ends up blank.
 */
package app.invoice.ui.controls;

import app.dialog.BottomSheetManager;
import app.workflow.model.DimensionRow;
import app.workflow.model.PostingLine;

/**
 * Ledger-account picker for one posting line. "On_Search" sends the query in params[1] as lookup 108,
 * and "clicked" applies the DimensionRow in params[0].
 */
public final class LedgerAccountListener implements BottomSheetManager.SelectionListener {
    /**
     * Used only through its adapter field. Every view written below belongs to
     * adapter.currentHolder, not to a holder kept for line.
     */
    public final PostingLinesAdapter.ServiceListener owner;
    public final PostingLine line;

    public LedgerAccountListener(PostingLinesAdapter.ServiceListener owner, PostingLine line) {
        this.owner = owner;
        this.line = line;
    }

    @Override
    public void onEvent(String event, Object[] params) {
        if(event.equalsIgnoreCase("On_Search")) {
            PostingLinesAdapter.requestLookup(owner.adapter,
                    (String)params[1], 108, line);
        } else if(event.equalsIgnoreCase("clicked")) {
            DimensionRow row = (DimensionRow)params[0];
            PostingLinesAdapter adapter = owner.adapter;
            // Picking the first header row clears the choice: it drops the line's ledger account
            // and refills the fixed headers.
            if(row.header && row.rowIndex == 0) {
                adapter.ledgerAccByLine.remove(line);
                adapter.currentHolder.ledgerValue.setText("");
                adapter.fillFixedHeaders(adapter.currentHolder, line);
            } else {
                // The row's value, not its text, is stored and shown as the account. Setting a
                // non-blank value fires the holder's ledgerTextWatcher while it is attached, and
                // that watcher requests the ledger's suggestions.
                adapter.ledgerAccByLine.put(line, row.value);
                adapter.currentHolder.ledgerValue.setText(row.value);
            }
            // When no ledger account is left, the VAT model, the items VAT and their per-line map
            // entries are cleared as well.
            if(adapter.currentHolder.ledgerValue.getText().toString().trim().isEmpty()) {
                adapter.currentHolder.vatModelValue.setText("");
                adapter.vatModelByLine.remove(line);
                line.suggVat = "";
                adapter.currentHolder.vatItemsValue.setText("");
                adapter.vatItemsByLine.remove(line);
                line.suggItemsVat = "";
            }
        }
    }
}
