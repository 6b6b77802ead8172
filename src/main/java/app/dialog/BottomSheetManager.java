/*
 * Shows one Material bottom sheet at a time (a company picker, a searchable dimension picker, a
 * log entry list or an approval option list) and closes it again. Each show method first calls
 * dismiss, builds the sheet from a layout, wires the adapter's callback, the close icon and a
 * dismiss listener, then shows and returns the dialog. The open sheet lives in a field of the
 * shared instance; only the dimension sheet also stores its recycler view, adapter, search field,
 * activity and listener in fields, so isShowing, refreshSheet and the keyboard hiding in dismiss
 * apply to it alone. Its search text reaches the listener as "On_Search" events.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.invoice.model.approval.ApprovalButton;
import app.invoice.model.LogEntry;
import app.invoice.model.UserCompany;
import app.invoice.ui.controls.OptionSheetAdapter;
import app.invoice.ui.controls.DimensionSheetAdapter;
import app.invoice.ui.controls.ItemSheetAdapter;
import app.invoice.ui.controls.CompanySheetAdapter;
import app.workflow.model.DimensionRow;
import app.workflow.model.PostingLine;

import dk.garnonor.navidocworkflowapproval.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class BottomSheetManager
{
    /**
     * Receives events by name with free-form parameters; the dimension sheet sends "On_Search"
     * with the selected row and the search text.
     */
    public interface SelectionListener
    {
        void onEvent(String eventName, Object... params);

    }

    /** The company sheet's adapter listener: closes the sheet, then reports to selectionListener. */
    public static final class SingleChoiceSheetCallback implements CompanySheetAdapter.SingleChoiceListener
    {
        public final BottomSheetManager manager;
        public final SelectionListener selectionListener;

        public SingleChoiceSheetCallback(BottomSheetManager manager, SelectionListener selectionListener)
        {
            this.manager = manager;
            this.selectionListener = selectionListener;
        }
    }

    /** The dimension sheet's adapter listener: reports through the manager's own listener. */
    public static final class DimensionSheetCallback implements DimensionSheetAdapter.DimensionListener
    {
        public final BottomSheetManager manager;

        public DimensionSheetCallback(BottomSheetManager manager)
        {
            this.manager = manager;
        }
    }

    /** The selection sheet's adapter listener: closes the sheet, then reports to selectionListener. */
    public static final class ItemSheetCallback implements ItemSheetAdapter.ItemListener
    {
        public final BottomSheetManager manager;
        public final SelectionListener selectionListener;

        public ItemSheetCallback(BottomSheetManager manager, SelectionListener selectionListener)
        {
            this.manager = manager;
            this.selectionListener = selectionListener;
        }
    }

    /**
     * Set only by showDimensionSheet and used to look up the input method service when hiding the
     * keyboard.
     */
    public Activity activity;
    /**
     * Set only by showDimensionSheet; the search callbacks read it when they fire, so setting it
     * to null stops reports from a closed sheet.
     */
    public SelectionListener listener;
    /**
     * The sheet that is currently open, or null after dismiss.
     */
    public BottomSheetDialog sheet;
    /**
     * Only the dimension sheet fills recyclerView and adapter; the other show methods use locals
     * of the same names.
     */
    public RecyclerView recyclerView;
    public DimensionSheetAdapter adapter;
    public EditText searchEdit;
    public static BottomSheetManager instance;

    public BottomSheetManager()
    {
    }

    /**
     * Lazily creates the single shared manager on first call.
     */
    public static BottomSheetManager getInstance()
    {
        if(instance == null)
            instance = new BottomSheetManager();
        return instance;
    }

    public boolean isShowing()
    {
        // True only while a dimension sheet is open, because the other sheets never set
        // recyclerView or adapter.
        return ((sheet != null) && (recyclerView != null) && (adapter != null));
    }

    public void dismiss()
    {
        if(sheet != null)
        {
            // A non-null adapter means a dimension sheet is open, the only case in which activity
            // and searchEdit were set for hiding the keyboard.
            if(adapter != null)
            {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
            // The sheet's dismiss listener fires later; by then sheet is null, so its guard lets
            // it through and its call to dismiss does nothing.
            sheet.dismiss();
            // Clearing these makes isShowing false and turns a repeated dismiss into a no-op.
            adapter = null;
            recyclerView = null;
            sheet = null;
        }
    }

    public Dialog showCompanySheet(Context ctx, ArrayList<UserCompany> items, String currentValue, SelectionListener listener) {
        // Closes any open sheet so the new one replaces it in the sheet field.
        dismiss();
        sheet = new BottomSheetDialog(ctx);
        sheet.setContentView(R.layout.bottomsheet_layout);
        sheet.setCancelable(true);
        // These locals shadow the recyclerView and adapter fields, which therefore stay null and
        // keep isShowing false for this sheet.
        RecyclerView recyclerView = sheet.findViewById(R.id.bottom_sheet_recyclerview);
        ImageView imgClose = sheet.findViewById(R.id.close_alert);
        TextView lbl = sheet.findViewById(R.id.selection_msg);
        lbl.setText(ctx.getString(R.string.choose_default_company));
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        CompanySheetAdapter adapter = new CompanySheetAdapter(ctx);
        adapter.items = items;
        // The adapter is given the current company value, presumably to mark it as chosen.
        adapter.pendingValue = currentValue;
        // The callback gets this manager so that a pick can close the sheet before being reported.
        adapter.listener = new SingleChoiceSheetCallback(this, listener);

        recyclerView.setAdapter(adapter);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Delivered later: a sheet shown since then stays open.
                if (sheet != null && sheet != dialog) return;
                dismiss();
            }
        });
        sheet.show();
        return sheet;

    }


    /**
     * Clearing adapter and recyclerView first makes the dismiss below skip hiding the keyboard, so
     * an earlier sheet is closed without using the old activity and search field.
     */
    public Dialog showDimensionSheet(Activity act, ArrayList<DimensionRow> items, DimensionRow currentValue, PostingLine postingLine, SelectionListener listener) {
        adapter = null;
        recyclerView = null;
        dismiss();
        // Stored for dismiss and the search action, which both need the activity's input method
        // service.
        this.activity = act;
        sheet = new BottomSheetDialog(act);
        sheet.setContentView(R.layout.bottomsheet_dims_layout);
        sheet.setCancelable(true);
        recyclerView = sheet.findViewById(R.id.bottom_sheet_recyclerview);
        ImageView imgClose = sheet.findViewById(R.id.close_alert);
        searchEdit = sheet.findViewById(R.id.dim_search_edit);
        // Kept on the manager rather than captured, so the close icon and dismiss listener can cut
        // off later search events by setting it to null.
        this.listener = listener;

        // search is reported only after typing has paused for 500 ms
        searchEdit.addTextChangedListener(new TextWatcher() {

            // Each watcher owns one handler and one pending runnable, replaced on every edit.
            Handler handler = null;
            private Runnable pending;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Cancels the search scheduled by the previous edit; typing "a" at 0 ms and "ab"
                // at 300 ms drops the first and reports "ab" once at 800 ms.
                if (handler != null) handler.removeCallbacks(pending);
                handler = null; pending = null;
                handler = new Handler(Looper.getMainLooper());

                pending = new Runnable() {
                    @Override
                    public void run() {
                        // Read when the delay ends, so a sheet closed in between, which has
                        // cleared the listener, sends nothing.
                        SelectionListener current = BottomSheetManager.this.listener;
                        if(current != null)
                        {
                            // Reads the selected row and the text at firing time; unlike the
                            // keyboard search key, this text is not trimmed.
                            current.onEvent("On_Search", adapter.selectedItem, editable.toString());
                        }
                    }
                };
                handler.postDelayed(pending, 500);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key is handled; it hides the keyboard and reports the
                // trimmed text at once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                        BottomSheetManager.this.listener.onEvent("On_Search", adapter.selectedItem, v.getText().toString().trim());

                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        adapter = new DimensionSheetAdapter(act);

        // Lets the window resize when the keyboard opens, so the search field and list stay on
        // screen.
        sheet.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // configure the sheet's behavior
        sheet.getBehavior().setSkipCollapsed(true);
        // Opens the sheet fully expanded, and with skipCollapsed set, dragging it down hides it
        // instead of stopping half open.
        sheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        recyclerView.setLayoutManager(new LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false));

        adapter.items = items;
        // The current row and posting line go to the adapter and are also sent with each search
        // event as adapter.selectedItem.
        adapter.selectedItem = currentValue;
        adapter.postingLine = postingLine;
        // Unlike the other sheets' callbacks, this one gets no listener and reports through the
        // manager's listener field.
        adapter.listener = new DimensionSheetCallback(this);

        recyclerView.setAdapter(adapter);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is cleared before closing so a search still waiting on its delay
                // finds no one to report to.
                BottomSheetManager.this.listener = null;
                dismiss();
            }
        });

        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Also covers back press and outside taps, which dismiss the sheet without the
                // close icon. Delivered later, so a sheet shown since then keeps its listener.
                if (sheet != null && sheet != dialog) return;
                BottomSheetManager.this.listener = null;
                dismiss();
            }
        });
        sheet.show();
        return sheet;

    }

    /**
     * Updates only an open dimension sheet. When selectedRow is null, the current selection and posting
     * line are kept and only the items are replaced.
     */
    public void refreshSheet(ArrayList<DimensionRow> items, DimensionRow selectedRow, PostingLine postingLine)
    {
        // Does nothing unless a dimension sheet is open, since only that sheet sets the adapter
        // field.
        if(isShowing())
        {
            if(selectedRow != null)
            {
                adapter.selectedItem = selectedRow;
                adapter.postingLine = postingLine;
            }
            adapter.items = items;
            // Shows the sheet again before the adapter redraws the whole list from the new items.
            sheet.show();
            adapter.notifyDataSetChanged();
        }
    }


    // shows the items in a bottom sheet without a heading message
    public Dialog showSelectionSheet(Context ctx, ArrayList<LogEntry> items, SelectionListener listener) {
        // Closes any open sheet so this list replaces it.
        dismiss();
        sheet = new BottomSheetDialog(ctx);
        sheet.setContentView(R.layout.bottomsheet_layout);
        sheet.setCancelable(true);
        RecyclerView recyclerView = sheet.findViewById(R.id.bottom_sheet_recyclerview);
        ImageView imgClose = sheet.findViewById(R.id.close_alert);
        TextView lbl = sheet.findViewById(R.id.selection_msg);
        // The shared layout's message label is blanked, which is what leaves this sheet without a
        // heading.
        lbl.setText("");
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        // A local adapter, so the adapter field stays null and refreshSheet cannot update this
        // sheet.
        ItemSheetAdapter adapter = new ItemSheetAdapter(ctx);
        adapter.items = items;
        // The callback gets the manager so a picked entry can close the sheet before the listener
        // hears of it.
        adapter.listener = new ItemSheetCallback(this, listener);

        recyclerView.setAdapter(adapter);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Delivered later: a sheet shown since then stays open.
                if (sheet != null && sheet != dialog) return;
                dismiss();
            }
        });
        sheet.show();
        return sheet;

    }
    // shows the approval buttons in a bottom sheet without a heading message
    public Dialog showOptionSheet(Context ctx, ArrayList<ApprovalButton> items, SelectionListener listener) {
        // Closes any open sheet so these options replace it.
        dismiss();
        sheet = new BottomSheetDialog(ctx);
        sheet.setContentView(R.layout.bottomsheet_layout);
        sheet.setCancelable(true);
        RecyclerView recyclerView = sheet.findViewById(R.id.bottom_sheet_recyclerview);
        ImageView imgClose = sheet.findViewById(R.id.close_alert);
        TextView lbl = sheet.findViewById(R.id.selection_msg);
        lbl.setText("");
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        OptionSheetAdapter adapter = new OptionSheetAdapter(ctx);
        adapter.items = items;
        // The callback type comes from PickerDialogs and receives this manager together with the
        // caller's listener.
        adapter.listener = new PickerDialogs.OptionSheetCallback(this, listener);

        recyclerView.setAdapter(adapter);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Delivered later: a sheet shown since then stays open.
                if (sheet != null && sheet != dialog) return;
                dismiss();
            }
        });
        sheet.show();
        return sheet;

    }


}
