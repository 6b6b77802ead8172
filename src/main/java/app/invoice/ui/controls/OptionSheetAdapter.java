/*
 * Backs a bottom-sheet list of ApprovalButton rows, each showing the item's label. A tap anywhere
 * on a row stores the adapter position, closes the sheet that owns the list, and reports the item
 * and position. The report goes through listener, which the tap handler casts to
 * PickerDialogs.OptionSheetCallback to reach both the sheet (owner) and its callback. listener
 * must therefore hold such an object before any row is tapped. items may be replaced or set to
 * null at any time, because the item count and getItem both treat null as an empty list.
 */
package app.invoice.ui.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.PickerDialogs;
import app.invoice.model.approval.ApprovalButton;

import dk.garnonor.navidocworkflowapproval.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows ApprovalButton rows in a bottom sheet. A tap closes the sheet and reports the tapped item
 * and its position.
 */
public class OptionSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read at bind time and tap time, so a replaced list shows on the next bind. Nothing here
     * notifies the RecyclerView when it changes.
     */
    public List<ApprovalButton> items = new ArrayList<>();
    public OptionListener listener;

    /**
     * Declares no methods, so reporting relies entirely on the cast in onClick.
     */
    public interface OptionListener {
    }

    /**
     * Stays -1 until the first tap. After that it holds the last tapped row's adapter position.
     */
    public int selectedPosition = -1;

    public OptionSheetAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root the layout's own root layout attributes are ignored, and RecyclerView
        // supplies default layout params for the row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottomsheet_dim_items_layout, null);
        return new OptionHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionHolder itemHolder = (OptionHolder) holder;
        // A position at or past the end of items binds nothing, so the row keeps the text it
        // already had.
        if (items == null || items.size() <= position) {
            return;
        }
        ApprovalButton item = getItem(position);
        itemHolder.label.setText(item.label);
    }

    @Nullable
    public ApprovalButton getItem(int position) {
        // Returns null when items is null or the position is at or past its end.
        if (items != null && position < items.size())
            return items.get(position);
        return null;
    }

    public class OptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout container;
        public TextView label;

        OptionHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.item_val);
            container = itemView.findViewById(R.id.dim_item);

            // The row, its container and its label all route to the same onClick, so a tap
            // anywhere on the row counts as a selection.
            container.setOnClickListener(this);
            label.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is stored on the adapter before the sheet closes, so it is still
            // readable after the callback has run.
            selectedPosition = getAdapterPosition();
            OptionListener listener = OptionSheetAdapter.this.listener;
            int selectedPosition = OptionSheetAdapter.this.selectedPosition;
            ApprovalButton selectedItem = getItem(selectedPosition);
            // the listener is always the dialog's handler: close the sheet, then report the choice
            PickerDialogs.OptionSheetCallback handler = (PickerDialogs.OptionSheetCallback) listener;
            handler.owner.dismiss();
            // The event name is always "clicked", followed by the tapped item and its position.
            handler.callback.onEvent("clicked", selectedItem, selectedPosition);
        }
    }
}
