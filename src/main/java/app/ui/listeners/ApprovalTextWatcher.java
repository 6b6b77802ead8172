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
        // resetSearch(false). Without an adapter nothing changes.
        if(editable != null && !editable.toString().isEmpty()) {
            if(act.invoiceAdapter == null) return;
            act.invoiceAdapter.filter(editable, act.filterType);
            act.resetSearch(false);
        } else {
            // Cleared text re-applies the type filter only when the adapter holds no more rows
            // than sessionData has invoices. resetSearch(true) runs even when there is no
            // adapter.
            if(act.invoiceAdapter != null && act.invoiceAdapter.getItemCount() <= act.sessionData.invoiceList.size())
                act.invoiceAdapter.filterByStatus(act.filterType);
            // "All" reports no total of its own, so the header goes back to the session's total
            if(act.invoiceAdapter != null && act.filterType == 1)
                act.showTotal(act.sessionData.strTotalOfInvoices, act.currency);
            activity.resetSearch(true);
        }
    }
}
