/*
 * Opens the invoice detail screen when an invoice in the approval list is tapped, passing the
 * tapped invoice as the "invoice" extra.
 */
package app.ui.listeners;

import android.content.Intent;

import app.invoice.model.Invoice;
import app.invoice.ui.controls.InvoiceListAdapter;
import app.util.LoadingDialog;
import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public final class ApprovalToDetailNavigator implements InvoiceListAdapter.InvoiceClickListener {

    public final ApprovalActivity activity;

    public ApprovalToDetailNavigator(ApprovalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position, Invoice invoice) {
        ApprovalActivity approvalActivity = activity;

        ActivityLauncher.getInstance();
        Intent intent = new Intent(approvalActivity.activity, InvoiceDetailActivity.class);
        intent.putExtra("invoice", invoice);

        // The loading dialog is hidden before the detail screen starts. The position argument is
        // not used; only the invoice object is.
        LoadingDialog.hideLoading(approvalActivity.activity);
        approvalActivity.activity.startActivity(intent);
    }
}
