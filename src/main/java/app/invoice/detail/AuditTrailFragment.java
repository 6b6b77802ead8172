/*
 * Shows a list of log entries, passed in the fragment arguments, in a vertical RecyclerView.
 * onCreateView inflates the layout, reads the optional "loggerList" entry, finds the recycler and
 * builds the adapter with a logger that does nothing. onStart then hands the list to the adapter,
 * clears its selection and attaches it. The list and adapter are fields shared by these two
 * callbacks, so onCreateView has to run before onStart, as the fragment lifecycle ensures.
 */
package app.invoice.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.invoice.model.LogEntry;
import app.invoice.ui.controls.AuditTrailAdapter;
import app.logging.MessageLogger;

import dk.garnonor.navidocworkflowapproval.R;

import java.util.ArrayList;

public class AuditTrailFragment extends Fragment{

    /**
     * Stays null when the arguments carry no "loggerList" key, and that null is then handed to the
     * adapter in onStart.
     */
    public ArrayList<LogEntry> loggerList = null;
    public RecyclerView auditTrailRecycler;
    public AuditTrailAdapter adapter;
    /**
     * Logger given to the adapter; its log method discards every message and argument.
     */
    public MessageLogger logger = new MessageLogger() {
        @Override
        public void log(String message,Object... args) {

        }
    };

    public AuditTrailFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the bundle as the fragment's arguments so onCreateView can read "loggerList" from it;
     * Android keeps arguments when it recreates the fragment.
     */
    public static AuditTrailFragment newInstance(Bundle args) {
        AuditTrailFragment fragment = new AuditTrailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.invoice_detail_fragment_two, container, false);

        // The stored value is cast to a raw ArrayList, so the element type is not checked at this
        // point.
        if (getArguments().containsKey("loggerList")) {
            loggerList = (ArrayList) getArguments().getSerializable("loggerList");
        }

        auditTrailRecycler = rootView.findViewById(R.id.audit_track_recycler);
        // The adapter starts without items; they are assigned in onStart, just before it is
        // attached.
        adapter = new AuditTrailAdapter(getActivity(),logger);
        auditTrailRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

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
        // Items are assigned again on every start. selectedPosition is reset to -1 before the adapter
        // is reattached and refreshed.
        adapter.items = loggerList;
        adapter.selectedPosition = -1;
        auditTrailRecycler.setAdapter(adapter);
        // items was replaced by direct field assignment rather than through adapter methods, so a
        // full data-set change is signalled to rebind every row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
