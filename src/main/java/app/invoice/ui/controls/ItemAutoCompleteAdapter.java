/*
 * Supplies LogEntry suggestions to an auto-complete text field. allItems holds the full list from
 * the caller, and filteredItems holds the subset now offered; getCount and getItem read only
 * filteredItems. The filter matches each entry's value without regard to case. Picking a
 * suggestion writes that value into the field. Each row shows the value and keeps the key as a
 * tag, and it shows the key as a name line only when showName is set.
 */
package app.invoice.ui.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.invoice.model.LogEntry;

import dk.garnonor.navidocworkflowapproval.R;

import java.util.ArrayList;

public class ItemAutoCompleteAdapter extends ArrayAdapter<LogEntry> {

    public LayoutInflater inflater;

    public ArrayList<LogEntry> allItems = new ArrayList<>();
    public ArrayList<LogEntry> filteredItems;

    public boolean showName;

    public ItemAutoCompleteAdapter(Context context, ArrayList<LogEntry> items, boolean showName) {
        // The layout and text id given to super let ArrayAdapter.getView build rows and fill
        // user_val; getView below then overwrites that text.
        super(context, R.layout.autocomplete_item, R.id.user_val);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showName = showName;

        allItems = items;
        // Both fields point at the caller's list object, so every item is offered before any
        // filtering.
        filteredItems = allItems;
    }

    @Override
    public int getCount() {
        if (filteredItems != null) return filteredItems.size();
        else return 0;
    }

    @Override
    public LogEntry getItem(int position) {
        if (filteredItems != null && position < filteredItems.size()) return filteredItems.get(position);
        else return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final LogEntry item = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.autocomplete_item, parent, false);
        }

        // super.getView reuses the view passed in and sets user_val from the item's toString, and
        // the lines below replace that text.
        convertView = super.getView(position, convertView, parent);

        TextView userVal = convertView.findViewById(R.id.user_val);
        TextView userName = convertView.findViewById(R.id.user_name);

        // A null item, from a position past the end, leaves the row as super filled it.
        if (item != null) {
            userVal.setText(item.value);
            // The key is kept as a tag, so code handling the row can recover the key behind the
            // shown value.
            userVal.setTag(item.key);

            if (showName) {
                userName.setVisibility(View.VISIBLE);
                userName.setText(item.key);
            } else {
                userName.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // A chosen suggestion is written into the field as its value rather than as its
                // toString text.
                if (resultValue instanceof LogEntry) {
                    return ((LogEntry) resultValue).value;
                } else {
                    return super.convertResultToString(resultValue);
                }

            }

            @Override
            public FilterResults performFiltering(CharSequence userInput) {

                String filterPattern = userInput.toString();
                FilterResults results = new FilterResults();
                ArrayList<LogEntry> searchResults = new ArrayList<>();

                // An empty pattern restores the full list. This runs on the filter thread, so the
                // result is built here and only publishResults replaces filteredItems.
                if (filterPattern.isEmpty()) { // if no pattern
                    searchResults = allItems;
                } else {

                    for (LogEntry item : allItems) {
                        // Both sides are lower-cased before the substring test, so the pattern
                        // "co" matches "Acme Co" and "cobalt".
                        if (item.value.toLowerCase().contains(filterPattern.toLowerCase())) {
                            searchResults.add(item);
                        }
                    }

                }


                results.values = searchResults;
                // The count lets publishResults tell an empty result apart from a filled one.
                results.count = searchResults.size();

                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {

                // set filtered items
                if (results != null && results.count > 0) {
                    // With no matches, filteredItems empties, and observers get an invalidation
                    // instead of a change.
                    filteredItems = (ArrayList<LogEntry>) results.values;
                    // Tells the dropdown to redraw from the new filteredItems.
                    notifyDataSetChanged();
                } else {
                    // An empty allItems also lands here, the same as a pattern with no matches.
                    filteredItems = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
