/*
 * Shows the header details of one invoice. onCreateView reads an Invoice object and several
 * display strings from the fragment arguments and finds every view. onStart then writes those
 * values into the views, picks the status icon, and shows or hides the notes icon, the ledger
 * label and the line approval text. The fields are the state shared by the two callbacks, so
 * onCreateView must run first. Tapping the notes icon opens a message dialog holding the notes
 * text.
 */
package app.invoice.detail;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import app.dialog.DialogManager;
import app.invoice.model.Invoice;

import dk.garnonor.navidocworkflowapproval.R;

public class InvoiceDetailFragment extends Fragment {


    /**
     * Read from the "invoice" argument in onCreateView and dereferenced throughout onStart, so
     * callers must put it in the bundle.
     */
    public Invoice invoice;
    public ImageView invoiceTypeIcon, awaitNotesIcon;
    public TextView vendorName,postingType, totalAmount, statusValue, invoiceNoValue, ownerNameValue, vendorAccNoValue, totalValue, navidocNoValue, docDateValue,
            releasedValue, postedValue,approvedValue, distributionValue,docDueDateValue,typeValue,subtypeValue,lineApprovalValue;

    /**
     * owner, releaser, postBy, approver, distribution and statusStr fall back to "" when their key
     * is missing, while postLabel falls back to null; onStart treats a null or blank postLabel as
     * having no ledger label.
     */
    public String owner = "",statusStr,postLabel,releaser,postBy,approver,distribution;
    /**
     * Null when the "lineApproval" key is absent; onStart fills and shows the line approval view
     * only for a non-empty value.
     */
    public String lineApproval = null;
    /**
     * Text shown in the dialog; when empty, the notes icon stays hidden in onStart.
     */
    public String awaitNotes = "";

    public InvoiceDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle should hold "invoice" and may hold the string keys read in onCreateView: owner,
     * ShowPostLabel, releaser, postBy, approver, distribution, lineApproval, awaitNotes and
     * StatusStr.
     */
    public static InvoiceDetailFragment newInstance(Bundle args) {
        InvoiceDetailFragment fragment = new InvoiceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.invoice_detail_fragment, container, false);

        invoice = (Invoice) getArguments().getSerializable("invoice");
        owner = getArguments().getString("owner", "");
        // The key is "ShowPostLabel", and unlike most keys here its default is null rather than
        // "".
        postLabel = getArguments().getString("ShowPostLabel",null);
        releaser = getArguments().getString("releaser", "");
        postBy = getArguments().getString("postBy", "");
        approver = getArguments().getString("approver", "");
        distribution = getArguments().getString("distribution", "");
        lineApproval = getArguments().getString("lineApproval",null);
        awaitNotes = getArguments().getString("awaitNotes", "");
        // This key is capitalised as "StatusStr", unlike the other string keys.
        statusStr = getArguments().getString("StatusStr", "");

        invoiceTypeIcon = rootView.findViewById(R.id.invoice_type_icon);
        vendorName = rootView.findViewById(R.id.vendor_name_item);
        totalAmount = rootView.findViewById(R.id.total_amount_item);
        statusValue = rootView.findViewById(R.id.status_value);
        invoiceNoValue = rootView.findViewById(R.id.invoice_no_value);
        ownerNameValue = rootView.findViewById(R.id.owner_name_value);
        vendorAccNoValue = rootView.findViewById(R.id.vendor_accno_value);
        totalValue = rootView.findViewById(R.id.total_value);
        navidocNoValue = rootView.findViewById(R.id.navidoc_no_value);
        docDateValue = rootView.findViewById(R.id.doc_date_value);
        docDueDateValue = rootView.findViewById(R.id.doc_due_date_value);
        typeValue = rootView.findViewById(R.id.type_value);
        subtypeValue = rootView.findViewById(R.id.subtype_value);
        releasedValue = rootView.findViewById(R.id.released_value);
        postedValue = rootView.findViewById(R.id.posted_value);
        approvedValue = rootView.findViewById(R.id.approved_value);
        distributionValue = rootView.findViewById(R.id.distribution_value);
        lineApprovalValue = rootView.findViewById(R.id.line_approval);
        awaitNotesIcon = rootView.findViewById(R.id.await_notes);
        postingType = rootView.findViewById(R.id.posting_type);
        // The listener reads the awaitNotes field when tapped, so it shows the value loaded from
        // the arguments above.
        awaitNotesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().showMessageDialog(getActivity(),awaitNotes);
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        vendorName.setText(invoice.creditor);
        totalAmount.setText(invoice.getTotalStr() + " " + invoice.currency);
        // Both optional views are hidden first on every start, so a view shown on an earlier start
        // does not stay visible once its condition no longer holds.
        awaitNotesIcon.setVisibility(View.GONE);
        postingType.setVisibility(View.GONE);
        // Codes 2 and 10 share the approve icon, while 3, 4 and 5 each get their own; any other
        // code leaves the icon as the layout or an earlier start set it.
        switch (invoice.invStatus){
            case 2:
                invoiceTypeIcon.setImageDrawable(getActivity().getDrawable(R.drawable.approve_svg));
                break;
            case 10:
                invoiceTypeIcon.setImageDrawable(getActivity().getDrawable(R.drawable.approve_svg));
                break;
            case 3:
                invoiceTypeIcon.setImageDrawable(getActivity().getDrawable(R.drawable.release_icon_svg));
                break;
            case 4:
                invoiceTypeIcon.setImageDrawable(getActivity().getDrawable(R.drawable.await_post_svg));
                break;
            case 5:
                // Only status 5 can reveal the notes icon, and only when awaitNotes is non-empty.
                if(!awaitNotes.isEmpty()){
                    awaitNotesIcon.setVisibility(View.VISIBLE);
                }
                invoiceTypeIcon.setImageDrawable(getActivity().getDrawable(R.drawable.await_svg));
                break;
        }

        // trim makes a label of only spaces count as empty. For example, postLabel "ABC" is shown
        // as the ledger string followed by " (ABC)".
        if(postLabel != null && !postLabel.trim().isEmpty()){
            postingType.setVisibility(View.VISIBLE);
            String strPost = getString(R.string.ledger) + " (" +postLabel +")";
            postingType.setText(strPost);
        }

        // Unlike the two views above, lineApprovalValue is not hidden at the start of onStart, so
        // when lineApproval is null or empty its visibility is whatever the layout or an earlier
        // start left.
        if(lineApproval !=null && !lineApproval.isEmpty()){
            lineApprovalValue.setVisibility(View.VISIBLE);
            lineApprovalValue.setText(lineApproval);
        }

        statusValue.setText(statusStr);
        invoiceNoValue.setText(invoice.invNo);
        ownerNameValue.setText(owner);
        vendorAccNoValue.setText(invoice.creditorAccNo);
        // Same text as totalAmount above: a total string "100.00" with currency "EUR" gives
        // "100.00 EUR".
        totalValue.setText(invoice.getTotalStr() + " " + invoice.currency);
        // For example, navidocNo 1234 is shown as "#1234".
        navidocNoValue.setText(new StringBuilder("#").append(invoice.navidocNo).toString());
        docDateValue.setText(invoice.strDate);
        docDueDateValue.setText(invoice.strDueDate);
        typeValue.setText(invoice.typeStr);
        subtypeValue.setText(invoice.subTypeStr);
        releasedValue.setText(releaser);
        postedValue.setText(postBy);
        approvedValue.setText(approver);
        distributionValue.setText(distribution);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
}
