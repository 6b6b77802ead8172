/*
 * Shows SubstituteUser rows as a single-choice list, each with a label and a radio button, and
 * reports a tap through the listener. Binding and clicks share items, pendingValue and
 * checkedPosition. A bind whose text matches pendingValue sets checkedPosition, and a later tap
 * overwrites it. On a tap, onClick casts listener to SelectionBinder, dismisses that binder's
 * sheet, then sends "clicked" with the item and its position, so listener must be set before the
 * first tap.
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
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.SelectionBinder;
import app.invoice.model.SubstituteUser;

import dk.garnonor.navidocworkflowapproval.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list of SubstituteUser rows. A tap closes the sheet and reports the item.
 * pendingValue can preselect one row when the list first shows.
 */
public class SubstituteUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by getItemCount, onBindViewHolder and getItem, which all treat null as an empty list.
     */
    public List<SubstituteUser> items = new ArrayList<>();
    /**
     * Must be a SelectionBinder by the time a row is tapped, because onClick casts it; a null or
     * other listener makes the tap throw.
     */
    public SingleChoiceListener listener;
    /**
     * Text of the row to show as checked. It is compared with each row's text ignoring case, and
     * cleared on the first match, so at most one bind applies it.
     */
    public String pendingValue = null;
    /**
     * Stays -1 until a pendingValue match or a tap sets it.
     */
    public int checkedPosition = -1;

    public interface SingleChoiceListener {
    }

    public SubstituteUserAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return (items == null) ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottomsheet_item_layout, null);
        // Every row uses the same holder type, so viewType is not read.
        return new SingleChoiceHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SingleChoiceHolder itemHolder = (SingleChoiceHolder) holder;
        // Skips a position past the end of the current list, for example after items shrank; the
        // holder then keeps whatever it showed before.
        if (items == null || items.size() <= position) {
            return;
        }
        SubstituteUser item = getItem(position);
        // The radio button's tag carries the bound item.
        itemHolder.radioButton.setTag(item);
        // "abc" matches a row whose text is "ABC". The match only happens when that row is bound,
        // so a row that has not scrolled into view keeps pendingValue waiting.
        if (pendingValue != null && pendingValue.equalsIgnoreCase(item.text)) {
            itemHolder.label.setText(item.text);
            itemHolder.radioButton.setChecked(true);
            checkedPosition = position;
            pendingValue = null;
        } else {
            itemHolder.label.setText(item.text);
            // A recycled holder may show another row's check; only the matched row keeps one.
            itemHolder.radioButton.setChecked(position == checkedPosition);
        }
    }

    @Nullable
    public SubstituteUser getItem(int position) {
        if (items != null && position < items.size())
            return items.get(position);
        return null;
    }

    public class SingleChoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView label;
        public AppCompatRadioButton radioButton;
        public RelativeLayout container;

        SingleChoiceHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.item_val);
            radioButton =  itemView.findViewById(R.id.item_radio_btn);
            container = itemView.findViewById(R.id.rl_client_item);

            // All four views share one onClick, so tapping the radio, the label or anywhere else
            // on the row selects it.
            radioButton.setOnClickListener(this);
            container.setOnClickListener(this);
            label.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap replaces any position that was preselected through pendingValue.
            checkedPosition = getAdapterPosition();
            // checkedPosition is read back right after it is set, so selectedPosition equals the
            // holder's current adapter position.
            SingleChoiceListener listener = SubstituteUserAdapter.this.listener;
            int selectedPosition = SubstituteUserAdapter.this.checkedPosition;
            SubstituteUser selectedItem = getItem(selectedPosition); // item at checked position
            // the listener is always the dialog's binder: close the sheet, then report the choice
            SelectionBinder binder = (SelectionBinder) listener;
            // The sheet is dismissed first, and the choice is reported only after that call
            // returns.
            binder.manager.dismiss();
            // Sends the event name, item and position as separate arguments; a tap on the third
            // row, for example, reports position 2 with items.get(2).
            binder.listener.onEvent("clicked", selectedItem, selectedPosition);
        }
    }
}
