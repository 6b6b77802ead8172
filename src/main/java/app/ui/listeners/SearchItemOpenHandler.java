package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;

import app.invoice.model.Invoice;
import app.invoice.ui.controls.InvoiceListAdapter;
import app.util.LoadingDialog;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.navidocworkflowapproval.activities.SearchActivity;

/**
 * Opens InvoiceDetailActivity for a tapped search result. The Invoice is passed under the
 * "invoice" extra, and position is not used.
 */
public final class SearchItemOpenHandler
        implements InvoiceListAdapter.InvoiceClickListener {

    private final SearchActivity activity;

    public SearchItemOpenHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position, Invoice invoice) {
        SearchActivity screen = activity;
        ActivityLauncher.getInstance();
        Activity context = screen.activity;
        Intent intent = new Intent(context, InvoiceDetailActivity.class);
        intent.putExtra("invoice", invoice);
        // The loading dialog is hidden before startActivity, as the other openers do: the detail
        // screen sends its request only while no loading dialog is showing.
        LoadingDialog.hideLoading(context);
        context.startActivity(intent);
    }
}
