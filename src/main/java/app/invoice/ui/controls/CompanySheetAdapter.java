/*
 * Shows a list of UserCompany entries with radio buttons in a bottom sheet. On bind, pendingValue
 * pre-checks the first entry whose text matches, and after that the check follows selectedPosition
 * alone. A tap on any part of a row records its position, dismisses the sheet through the
 * listener, and then reports "clicked" with the entry and position. The items and listener are
 * assigned from outside after construction, and a null items list is treated as empty.
 */
package app.invoice.ui.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BottomSheetManager;
import app.invoice.model.UserCompany;

import dk.garnonor.navidocworkflowapproval.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio-style bottom-sheet list of UserCompany entries. A tap dismisses the sheet and reports the
 * chosen entry and position.
 */
public class CompanySheetAdapter extends RecyclerView.Adapter {
    /**
     * This must be set, and be a BottomSheetManager.SingleChoiceSheetCallback, before any row is
     * tapped.
     */
    public SingleChoiceListener listener;
    /**
     * Text of the entry to pre-check, compared case-insensitively on bind. It is cleared after the
     * first match, so later binds don't check it again.
     */
    public String pendingValue = null;
    /**
     * -1 means no row is checked, since no bound position equals it.
     */
    public int selectedPosition = -1;
    public List<UserCompany> items = new ArrayList<>();

    /**
     * The context is not kept.
     */
    public CompanySheetAdapter(Context activity) {}

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        else return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the row is inflated without parent layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottomsheet_item_layout, null);
        return new SingleChoiceHolder(view);
    }

    public UserCompany getItem(int pos) {
        // Null is returned for a null list or a position past the end. A negative pos passes the
        // size check and reaches items.get, which throws.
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
        final SingleChoiceHolder simpleChoiceHolder = (SingleChoiceHolder) holder;
        // With no list, the holder keeps whatever it showed before.
        if (items == null) return;

        if (items.size() > position) {
            UserCompany userCompany = getItem(position);
            // The bound entry is kept on the radio button as its tag.
            simpleChoiceHolder.radioButton.setTag(userCompany);

            // Both branches show the text; only a match also checks the radio button and records
            // the position.
            if (pendingValue != null && pendingValue.equalsIgnoreCase(userCompany.text)) {
                // For example, pendingValue "abc" matches text "ABC" at position 2: that row is
                // checked, selectedPosition becomes 2 and pendingValue is cleared, so later binds
                // check only position 2.
                simpleChoiceHolder.valueView.setText(userCompany.text);
                simpleChoiceHolder.radioButton.setChecked(true);
                selectedPosition = position;
                pendingValue = null;
            } else {
                simpleChoiceHolder.valueView.setText(userCompany.text);
                // A recycled holder may hold another entry's check; only the matched one keeps it.
                simpleChoiceHolder.radioButton.setChecked(position == selectedPosition);
            }

        }
    }

    /**
     * This interface declares nothing; the adapter relies on its listener being a
     * SingleChoiceSheetCallback.
     */
    public interface SingleChoiceListener {}

    public class SingleChoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView valueView;
        public AppCompatRadioButton radioButton;
        public RelativeLayout rowLayout;


        public SingleChoiceHolder(View view) {
            super(view);
            valueView = view.findViewById(R.id.item_val);
            radioButton = view.findViewById(R.id.item_radio_btn);
            rowLayout = view.findViewById(R.id.rl_client_item);

            // Every part of the row goes to the same handler, so a tap anywhere selects the row.
            radioButton.setOnClickListener(this);
            rowLayout.setOnClickListener(this);
            valueView.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tapped position also drives the check state of later binds.
            selectedPosition = getAdapterPosition();
            SingleChoiceListener listener = CompanySheetAdapter.this.listener;
            int position = selectedPosition;
            UserCompany userCompany = getItem(position);
            // The listener must be a BottomSheetManager.SingleChoiceSheetCallback, or this cast
            // throws.
            BottomSheetManager.SingleChoiceSheetCallback singleChoiceSheetCallback = (BottomSheetManager.SingleChoiceSheetCallback) listener;
            // The sheet is dismissed before the selection is reported.
            singleChoiceSheetCallback.manager.dismiss();
            // The entry and its boxed position arrive as params[0] and params[1].
            singleChoiceSheetCallback.selectionListener.onEvent("clicked", userCompany, position);
        }
    }
}
