/*
 * Lists LogEntry choices in a bottom sheet, showing each entry's value in the same row layout the
 * dimension sheet uses. A tap anywhere on a row stores its position in selectedPosition, closes
 * the sheet, and passes a "clicked" event with the entry and its position to the callback's
 * selectionListener. The listener field must hold a BottomSheetManager.ItemSheetCallback, because
 * the click handler casts it to that type; ItemListener declares no methods.
 */
package app.invoice.ui.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BottomSheetManager;
import app.invoice.model.LogEntry;

import dk.garnonor.navidocworkflowapproval.R;

import java.util.ArrayList;
import java.util.List;

public class ItemSheetAdapter extends RecyclerView.Adapter {

    /**
     * -1 until the first tap.
     */
    public int selectedPosition = -1;
    public ItemSheetAdapter.ItemListener listener;
    public List<LogEntry> items = new ArrayList<>();

    public ItemSheetAdapter(Context context) {}

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        else return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This layout supplies the item_val and dim_item views that ItemHolder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottomsheet_dim_items_layout, null);
        return new ItemSheetAdapter.ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemSheetAdapter.ItemHolder itemHolder = (ItemSheetAdapter.ItemHolder) holder;
        // The same bounds test as getItem, so only positions inside the list are bound.
        if (items != null && items.size() > position) {
            LogEntry item = getItem(position);

            itemHolder.valueView.setText(item.value);

        }
    }

    /**
     * Gives null for a null list or a position at or beyond the end.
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

    public interface ItemListener {
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout dimItemLayout;
        public TextView valueView;

        public ItemHolder(View view) {
            super(view);

            valueView = view.findViewById(R.id.item_val);
            dimItemLayout = view.findViewById(R.id.dim_item);

            // The layout, the text and the row all use this holder as their handler, so every part
            // of the row responds.
            dimItemLayout.setOnClickListener(this);
            valueView.setOnClickListener(this);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            selectedPosition = getAdapterPosition();
            ItemSheetAdapter.ItemListener listener = ItemSheetAdapter.this.listener;
            int position = selectedPosition;
            // The entry is looked up by the tapped position and passed on even if the lookup gives
            // null.
            LogEntry item = getItem(position);

            BottomSheetManager.ItemSheetCallback itemSheetCallback = (BottomSheetManager.ItemSheetCallback) listener;
            // The sheet closes before the selection is reported.
            itemSheetCallback.manager.dismiss();

            // The event goes to the callback's own selectionListener, unlike the dimension sheet,
            // which uses the manager's listener.
            itemSheetCallback.selectionListener.onEvent("clicked", item, position);
        }
    }
}
