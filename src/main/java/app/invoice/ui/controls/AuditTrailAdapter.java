/*
 * Shows a list of LogEntry records in a RecyclerView, with each row putting the entry's key in a
 * date field and its value in a text field. Callers fill the public items list directly.
 * getItemCount and getItem treat a null list as empty and a position past the end as missing, so
 * binding only reads entries that exist. The constructor ignores its arguments, and taps on rows
 * do nothing.
 */
package app.invoice.ui.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.invoice.model.LogEntry;
import app.logging.MessageLogger;

import dk.garnonor.navidocworkflowapproval.R;

import java.util.ArrayList;

public class AuditTrailAdapter extends RecyclerView.Adapter {

    /**
     * Stays -1, meaning no row is selected; nothing in this class changes it.
     */
    public int selectedPosition = -1;
    public ArrayList<LogEntry> items = new ArrayList<>();

    public AuditTrailAdapter(Context context, MessageLogger logger) {
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        else return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the root layout parameters from the XML, so the
        // RecyclerView applies its own defaults to the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audit_track_item, null);
        return new AuditTrailHolder(view);
    }

    /**
     * Returns null when the list is null or pos is at or beyond its size. For example, pos 3 with
     * three items gives null.
     */
    public LogEntry getItem(int pos) {
        if (items == null) {
            return null;
        } else {
            if (items.size() > pos) {
                return items.get(pos);
            } else {
                return null;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AuditTrailHolder auditTrailHolder = (AuditTrailHolder) holder;

        if (getItemCount() > position) {
            LogEntry item = getItem(position);
            // The entry's key is shown as the date and its value as the text.
            auditTrailHolder.dateView.setText(item.key);
            auditTrailHolder.textView.setText(item.value);

        }
    }

    public class AuditTrailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView dateView;
        public TextView textView;

        public AuditTrailHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.audit_track_date);
            textView = view.findViewById(R.id.audit_track_text);

        }

        @Override
        public void onClick(View view) {

        }
    }
}
