/*
 * Shows invoices as tappable rows and narrows them by status and by search text. allItems is the
 * full set that both filters read, and visibleItems is what the rows show; setItems, filter and
 * filterByStatus each replace visibleItems and reset selectedPosition to -1. The filters also sum
 * the kept invoices' amounts into totalText and log it together with lastCurrency, which binding
 * rows sets as a side effect. A row tap goes to the optional clickListener with its adapter
 * position and invoice.
 */
package app.invoice.ui.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.invoice.model.Invoice;
import app.logging.MessageLogger;
import app.strings.StringUtils;
import app.util.AppUtils;

import dk.garnonor.navidocworkflowapproval.R;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final MessageLogger tracker;
    /**
     * -1 means no row is selected; a tap sets it and every list change resets it.
     */
    public int selectedPosition = -1;
    /**
     * Source list for both filter methods; callers fill it directly, and setItems does not touch
     * it.
     */
    public List<Invoice> allItems = new ArrayList<>();
    /**
     * Null shows zero rows.
     */
    public List<Invoice> visibleItems;
    /**
     * Currency of the most recently bound row, so the logged currency depends on which rows were
     * last drawn.
     */
    public String lastCurrency = "";
    /**
     * Comma-decimal running total; it is only reset to "0,00" when a filter narrows, so with
     * status -1 or 1 and no search text it keeps its earlier value.
     */
    public String totalText = "0,00";

    public InvoiceListAdapter(Context context, MessageLogger tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    @Override
    public int getItemCount() {
        return (visibleItems == null) ? 0 : visibleItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_item, null);
        return new InvoiceHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InvoiceHolder invoiceHolder = (InvoiceHolder) holder;
        if (getItemCount() > position) {
            // Non-null here, because the guard above keeps position within visibleItems.
            Invoice invoice = getItem(position);
            // Binding has a side effect: it updates lastCurrency for the next filter log.
            lastCurrency = invoice.currency;

            // Null text fields show as empty rather than as the word "null".
            invoiceHolder.dateView.setText((invoice.strDate != null) ? invoice.strDate : "");
            invoiceHolder.vendorView.setText((invoice.creditor != null) ? invoice.creditor : "");

            switch (invoice.invStatus) {
                // Statuses 2 and 10 share the approve icon. Any status not listed here shows no
                // icon, so a recycled row drops the previous invoice's one.
                case 2:
                case 10:
                    invoiceHolder.typeIcon.setImageDrawable(context.getDrawable(R.drawable.approve_svg));
                    break;
                case 3:
                    invoiceHolder.typeIcon.setImageDrawable(context.getDrawable(R.drawable.release_icon_svg));
                    break;
                case 4:
                    invoiceHolder.typeIcon.setImageDrawable(context.getDrawable(R.drawable.await_post_svg));
                    break;
                case 5:
                    invoiceHolder.typeIcon.setImageDrawable(context.getDrawable(R.drawable.await_svg));
                    break;
                default:
                    invoiceHolder.typeIcon.setImageDrawable(null);
            }

            // A navidocNo of 1234 shows as "#1234".
            invoiceHolder.numberView.setText(StringUtils.newBuilder("#").append(invoice.navidocNo).toString());
            invoiceHolder.dueDateView.setText((invoice.strDueDate != null) ? invoice.strDueDate : "");
            // Joins getTotalStr() and currency with a space; a null currency would print "null".
            invoiceHolder.amountView.setText(String.format("%s %s", invoice.getTotalStr(), invoice.currency));
            invoiceHolder.typeView.setText((invoice.typeStr != null) ? invoice.typeStr : "");
            invoiceHolder.subtypeView.setText(invoice.subTypeStr);
        }
    }

    @Nullable
    public Invoice getItem(int position) {
        if (visibleItems != null && position < visibleItems.size())
            return visibleItems.get(position);
        return null;
    }

    /**
     * Keeps the given list by reference and does not notify the RecyclerView, so the caller must.
     */
    public void setItems(List<Invoice> list) {
        visibleItems = list;
        selectedPosition = -1;
    }

    // listener
    public interface InvoiceClickListener {
        void onItemClick(int selectedPosition, Invoice selectedItem);
    }

    /**
     * While null, taps on rows are ignored.
     */
    public InvoiceClickListener clickListener;

    /**
     * Finds each row's views once and listens for taps on the whole row.
     */
    public class InvoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dateView, vendorView, dueDateView, amountView, typeView, subtypeView, numberView;
        public ImageView typeIcon;

        public InvoiceHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.invoice_date);
            typeIcon = itemView.findViewById(R.id.invoice_type_icon);
            vendorView = itemView.findViewById(R.id.vendor_name_item);
            numberView = itemView.findViewById(R.id.navidoc_no_item);
            amountView = itemView.findViewById(R.id.total_amount_item);
            dueDateView = itemView.findViewById(R.id.invoice_due_date);
            typeView = itemView.findViewById(R.id.invoice_type);
            subtypeView = itemView.findViewById(R.id.invoice_subtype);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap while the list changes has no position yet, and is dropped.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Stores the tapped position as the selection before the listener sees it.
                selectedPosition = getAdapterPosition();
                clickListener.onItemClick(selectedPosition, getItem(selectedPosition));
            }
        }
    }

    /**
     * Runs a status stage, then an optional search stage over that stage's result. Say allItems
     * holds three invoices, two with status 4: filter("12", 4) first keeps those two, then keeps
     * whichever of them match "12" and sums only those. totalText therefore reflects only the last
     * stage that ran, and the RecyclerView is notified once at the end.
     */
    public void filter(CharSequence charSequence, int status) {
        // charSequence must be non-null.
        String charString = charSequence.toString();
        List<Invoice> filteredList = new ArrayList<>();
        // filter by status; -1 and 1 keep every item
        if (status == -1 || status == 1) {
            filteredList.addAll(allItems);
        } else {
            totalText = "0,00";
            for (Invoice item : allItems) {
                if (item.invStatus == status) {
                    filteredList.add(item);
                    // Each kept invoice's amount is added to the text total, starting from "0,00".
                    totalText = AppUtils.addAmounts(item.getTotalStr(), totalText);
                }
            }
        }
        // Without search text the status stage's list is the result.
        List<Invoice> visibleList = charString.isEmpty() ? filteredList : new ArrayList<>();
        // Holds the status result briefly so the search loop reads from it; it is replaced again
        // below.
        visibleItems = filteredList; // set visible list
        // filter by search text
        if (!charString.isEmpty()) {
            // The search total restarts, so amounts summed in the status stage are dropped.
            totalText = "0,00";
            for (Invoice item : visibleItems) {
                // invNo and navidocNo match as case-sensitive substrings; creditor matches ignoring
                // case. Searching "12" matches invNo "A1203". invNo is read with no null check, so
                // every item needs one.
                if (item.invNo.contains(charString)
                        || String.valueOf(item.navidocNo).contains(charString)
                        || (item.creditor != null && item.creditor.toLowerCase().contains(charString.toLowerCase()))
                ) {
                    visibleList.add(item);
                    totalText = AppUtils.addAmounts(item.getTotalStr(), totalText);
                }
            }
            // Logs only when search text was given; a status-only call to filter does not log,
            // unlike filterByStatus.
            tracker.log("Filtered", totalText, lastCurrency);
        }
        visibleItems = visibleList;
        selectedPosition = -1;
        // Rebinds every row, which also refreshes lastCurrency.
        notifyDataSetChanged();
    }

    /**
     * Same status stage as filter with empty search text, except that it logs the total whenever
     * the status narrows the list.
     */
    public void filterByStatus(int status) {
        List<Invoice> visibleList = new ArrayList<>();
        // -1 and 1 keep every item
        if (status == -1 || status == 1) {
            visibleList.addAll(allItems);
        } else {
            totalText = "0,00";
            for (Invoice invoice : allItems) {
                if (invoice.invStatus == status) {
                    visibleList.add(invoice);
                    totalText = AppUtils.addAmounts(invoice.getTotalStr(), totalText);
                }
            }
            // Logs the total for the kept invoices with the currency of the last bound row.
            tracker.log("Filtered", totalText, lastCurrency);
        }
        visibleItems = visibleList;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

}
