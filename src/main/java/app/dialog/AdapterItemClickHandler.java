/*
 * When an item in the suggestion list is picked, puts that item's value into the given
 * AutoCompleteTextView, replacing whatever text it held.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import app.invoice.ui.controls.ItemAutoCompleteAdapter;

public final class AdapterItemClickHandler implements AdapterView.OnItemClickListener {
    public final ItemAutoCompleteAdapter adapter;
    public final AutoCompleteTextView textView;

    public AdapterItemClickHandler(ItemAutoCompleteAdapter adapter, AutoCompleteTextView textView) {
        this.adapter = adapter;
        this.textView = textView;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        // The position is used as an index into the adapter, so it must match the adapter's
        // current items when the click arrives.
        textView.setText(adapter.getItem(position).value);
    }
}
