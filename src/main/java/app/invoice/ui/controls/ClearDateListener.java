/*
 * Dialog button that clears one posting line's date. It cancels the adapter's date picker, empties
 * the text of the given view and removes the line from the adapter's dateByLine, whichever button
 * was pressed.
 */
package app.invoice.ui.controls;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.invoice.ui.controls.PostingLinesAdapter.PostingLineHolder.LineClickListener;
import app.workflow.model.PostingLine;

/**
 * Dialog button handler that clears the date of one posting line.
 */
public final class ClearDateListener implements DialogInterface.OnClickListener {
    public final LineClickListener owner;
    /**
     * This view is expected to be the row's date field; it is cast to TextView when clicked.
     */
    public final View view;
    public final PostingLine line;

    public ClearDateListener(LineClickListener owner, View view, PostingLine line) {
        this.owner = owner;
        this.view = view;
        this.line = line;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LineClickListener owner = this.owner;
        View view = this.view;
        PostingLine line = this.line;
        // Closes the adapter's picker before clearing the view.
        owner.row.adapter.datePicker.cancel();
        // A view that is not a TextView throws here, after the picker has already been cancelled.
        TextView tv = (TextView) view;

        tv.setText("");
        // The entry is removed rather than set to an empty string, so the line has no recorded
        // date.
        owner.row.adapter.dateByLine.remove(line);
    }
}
