/*
 * Writes the VAT model chosen in a bottom sheet into one posting line's row. The picked LogEntry
 * key is shown in vatModelValue and recorded per line in the adapter's vatModelByLine.
 */
package app.invoice.ui.controls;

import android.widget.TextView;

import app.dialog.BottomSheetManager;
import app.invoice.model.LogEntry;
import app.invoice.ui.controls.PostingLinesAdapter.PostingLineHolder.LineClickListener;
import app.workflow.model.PostingLine;

import java.util.Objects;

/**
 * Bottom-sheet selection handler for the VAT model field of one posting line.
 */
public final class VatModelSelectListener implements BottomSheetManager.SelectionListener {
    public final LineClickListener owner;
    /**
     * Key for vatModelByLine, so each posting line records its own VAT model.
     */
    public final PostingLine line;

    public VatModelSelectListener(LineClickListener owner, PostingLine line) {
        this.owner = owner;
        this.line = line;
    }

    @Override
    public void onEvent(String event, Object[] params) {
        // Checked before the event name, so a null owner throws even for events that would be
        // ignored.
        Objects.requireNonNull(owner);

        // Only a "clicked" event, in any letter case, acts. params[0] must be a LogEntry or the
        // cast throws.
        if (event.equalsIgnoreCase("clicked")) {

            LogEntry vatModel = (LogEntry) params[0];
            TextView view = owner.row.vatModelValue;

            // Shows and stores the entry's key, where the approver 1, 2 and 3 handlers use its
            // value.
            view.setText(vatModel.key);

            owner.row.adapter.vatModelByLine.put(line, vatModel.key);
        }
    }
}
