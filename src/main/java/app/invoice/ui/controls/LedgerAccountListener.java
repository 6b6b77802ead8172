package app.invoice.ui.controls;

import app.dialog.BottomSheetManager;
import app.workflow.model.DimensionRow;
import app.workflow.model.PostingLine;

/**
 * Ledger-account picker for one posting line. "On_Search" sends the query in o[1] as lookup 108,
 * and "clicked" applies the DimensionRow in o[0].
 */
public final class LedgerAccountListener implements BottomSheetManager.SelectionListener {
    public final PostingLinesAdapter.ServiceListener owner;
    public final PostingLine item;

    public LedgerAccountListener(PostingLinesAdapter.ServiceListener owner, PostingLine item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onEvent(String s, Object[] o) {
        PostingLinesAdapter.ServiceListener holder = owner;
        PostingLine obj = item;
        if(s.equalsIgnoreCase("On_Search")) {
            PostingLinesAdapter.requestLookup(holder.adapter,
                    (String)o[1], 108, obj);
        } else if(s.equalsIgnoreCase("clicked")) {
            DimensionRow row = (DimensionRow)o[0];
            PostingLinesAdapter adpt = holder.adapter;
            // Picking the first header row clears the choice: it drops the line's ledger account
            // and refills the fixed headers.
            if(row.header && row.rowIndex == 0) {
                adpt.ledgerAccByLine.remove(obj);
                adpt.currentHolder.ledgerValue.setText("");
                adpt.fillFixedHeaders(adpt.currentHolder, obj);
            } else {
                adpt.ledgerAccByLine.put(obj, row.value);
                adpt.currentHolder.ledgerValue.setText(row.value);
            }
            // When no ledger account is left, the VAT model, the items VAT and their per-line map
            // entries are cleared as well.
            if(adpt.currentHolder.ledgerValue.getText().toString().trim().isEmpty()) {
                adpt.currentHolder.vatModelValue.setText("");
                adpt.vatModelByLine.remove(obj);
                obj.suggVat = "";
                adpt.currentHolder.vatItemsValue.setText("");
                adpt.vatItemsByLine.remove(obj);
                obj.suggItemsVat = "";
            }
        }
    }
}
