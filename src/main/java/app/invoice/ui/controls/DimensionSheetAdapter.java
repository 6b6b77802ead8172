/*
 * Lists DimensionRow choices in a bottom sheet, one text per row. A tap stores the row's position
 * and item in selectedPosition and selectedItem. If the item has no posting line yet, it gets the
 * adapter's postingLine. The tap then closes the sheet and reports a "clicked" event with the item
 * and position through the manager held by the listener. The listener must be a
 * BottomSheetManager.DimensionSheetCallback, because the click handler casts it to that type;
 * DimensionListener itself declares no methods.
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
import app.workflow.model.DimensionRow;
import app.workflow.model.PostingLine;

import dk.garnonor.navidocworkflowapproval.R;

import java.util.ArrayList;

public class DimensionSheetAdapter extends RecyclerView.Adapter {

    public DimensionRow selectedItem = null;
    /**
     * The line the choice is made for. While it is null, tapped items keep whatever postingLine
     * they already had.
     */
    public PostingLine postingLine = null;
    /**
     * -1 until the first tap.
     */
    public int selectedPosition = -1;
    public DimensionListener listener;
    public ArrayList<DimensionRow> items = new ArrayList<>();

    public DimensionSheetAdapter(Context context) {}


    @Override
    public int getItemCount() {
        if (items == null) return 0;
        else return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottomsheet_dim_items_layout, null);
        return new DimensionHolder(view);
    }

    public DimensionRow getItem(int pos) {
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
        final DimensionHolder dimensionHolder = (DimensionHolder) holder;
        if (items != null && items.size() > position) {
            DimensionRow item = getItem(position);

            dimensionHolder.valueView.setText(item.text);

        }
    }

    public interface DimensionListener {
    }

    public class DimensionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout dimItemLayout;
        public TextView valueView;

        public DimensionHolder(View view) {
            super(view);

            valueView = view.findViewById(R.id.item_val);
            dimItemLayout = view.findViewById(R.id.dim_item);

            // The layout, the text and the whole row all share one handler, so a tap anywhere on
            // the row selects it.
            dimItemLayout.setOnClickListener(this);
            valueView.setOnClickListener(this);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {


            // The position is read at tap time from the adapter, so it matches the list as it is
            // now.
            selectedPosition = getAdapterPosition();

            selectedItem = getItem(selectedPosition);
            if (postingLine != null) {
                // Fills in only a missing postingLine; an item already tied to a line keeps that
                // line.
                if (selectedItem.postingLine == null) selectedItem.postingLine = postingLine;
            }

            DimensionSheetAdapter.DimensionListener listener = DimensionSheetAdapter.this.listener;
            int position = selectedPosition;
            DimensionRow selectedItem = DimensionSheetAdapter.this.selectedItem;
            BottomSheetManager.DimensionSheetCallback dimensionSheetCallback = (BottomSheetManager.DimensionSheetCallback) listener;
            // The sheet is dismissed before the event goes out, so the receiver finds it already
            // closed.
            dimensionSheetCallback.manager.dismiss();

            // The event goes to the manager's listener, not to the callback object.
            dimensionSheetCallback.manager.listener.onEvent("clicked", selectedItem, position);

        }
    }
}
