/*
 * Handles a date picked for one posting line. It writes the year, month and day into the calendar
 * shared by the adapter reached through parent.row.adapter, shows the formatted date in the tapped
 * view, and records that text in the adapter's dateByLine map under the line. Other calendar
 * fields, such as the time of day, keep their earlier values.
 */
package app.invoice.ui.controls;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import app.util.AppUtils;
import app.invoice.ui.controls.PostingLinesAdapter.PostingLineHolder.LineClickListener;
import app.workflow.model.PostingLine;

import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final LineClickListener parent;
    public final View view;
    public final PostingLine line;

    public DateSetListener(LineClickListener parent, View view, PostingLine line) {
        this.parent = parent;
        this.view = view;
        this.line = line;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        LineClickListener parent = this.parent;
        View view = this.view;
        PostingLine line = this.line;
        parent.row.adapter.calendar.set(Calendar.YEAR, year);
        // DatePicker months count from 0, as Calendar.MONTH does, so the value goes in unchanged.
        parent.row.adapter.calendar.set(Calendar.MONTH, monthOfYear);
        parent.row.adapter.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The view handed to the constructor must be a TextView, or this cast throws.
        TextView tv = (TextView) view;
        tv.setText(AppUtils.formatDate(parent.row.adapter.calendar.getTime()));
        // The map stores the shown string, so a later pick for the same line replaces the earlier
        // one.
        parent.row.adapter.dateByLine.put(line, tv.getText().toString());
    }
}
