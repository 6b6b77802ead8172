package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;

public class ApprovalTextWatcher implements TextWatcher {
    public final ApprovalActivity activity;

    public ApprovalTextWatcher(ApprovalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        ApprovalActivity act = activity;
        // Non-empty text filters the list by that text and the current filter type, then calls
        // updateSubmitState(false). Without an adapter nothing changes.
        if(editable != null && !editable.toString().isEmpty()) {
            if(act.listAdapter == null) return;
            act.listAdapter.filter(editable, act.filterType);
            act = activity;
            act.updateSubmitState(false);
        } else {
            // Cleared text re-applies the type filter only when the adapter holds no more rows
            // than approvalData has items. updateSubmitState(true) runs even when there is no
            // adapter.
            if(act.listAdapter != null && act.listAdapter.getItemCount() <= act.approvalData.items.size())
                act.listAdapter.filterByType(act.filterType);
            activity.updateSubmitState(true);
        }
    }
}
