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
        ApprovalActivity screen = activity;
        // Non-empty text filters the list by that text and the current filter type, then calls
        // resetSearch(false). Without an adapter nothing changes.
        if(editable != null && !editable.toString().isEmpty()) {
            if(screen.invoiceAdapter == null) return;
            screen.invoiceAdapter.filter(editable, screen.filterType);
            screen.resetSearch(false);
        } else {
            // Cleared text re-applies the type filter only when the adapter holds no more rows
            // than sessionData has invoices. resetSearch(true) runs even when there is no
            // adapter.
            if(screen.invoiceAdapter != null && screen.invoiceAdapter.getItemCount() <= screen.sessionData.invoiceList.size())
                screen.invoiceAdapter.filterByStatus(screen.filterType);
            // "All" reports no total of its own, so the header goes back to the session's total
            if(screen.invoiceAdapter != null && screen.filterType == 1)
                screen.showTotal(screen.sessionData.strTotalOfInvoices, screen.currency);
            activity.resetSearch(true);
        }
    }
}
