/*
 * Binds an invoice's posting lines into recycled row holders and keeps every user edit in
 * adapter-level maps keyed by PostingLine, so values survive recycling and the screen can read
 * them back. Every tap on a row field goes through the holder's LineClickListener, which first
 * records selectedPosition and currentHolder. It then edits a map directly, opens a picker whose
 * listener writes back into the maps, or starts a server request. Requests share ApiClient's
 * static request state and are skipped while another one is pending. Results return through
 * serviceListener, which dispatches on the int tag from the request extras: 107 from
 * requestDimensionValues, 108 and 111 from requestLookup, and 110 from the ledger text watcher.
 * Dimension headers are rebuilt from postingData.dimModels on every bind and linked through
 * parentHeaderCode. Amount edits are formatted and the whole totals map is published on eventBus
 * after each change.
 */
package app.invoice.ui.controls;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import app.invoice.ApiClient;
import app.dialog.AlertDialogManager;
import app.dialog.BottomSheetManager;
import app.dialog.DialogManager;
import app.invoice.model.Invoice;
import app.invoice.model.InvoiceAttachment;
import app.invoice.model.LogEntry;
import app.invoice.model.approval.ApprovalButton;
import app.logging.ErrorReporter;
import app.logging.EventLogger;
import app.logging.MessageLogger;
import app.logging.TraceLogger;
import app.network.ApiService;
import app.format.NumberSettings;
import app.network.call.CallState;
import app.strings.StringUtils;
import app.ui.progress.LoadingController;
import app.util.AppState;
import app.util.AppUtils;
import app.util.LoadingDialog;
import app.util.NetworkChecker;
import app.workflow.model.DimensionEntry;
import app.workflow.model.DimensionOption;
import app.workflow.model.DimensionResult;
import app.workflow.model.DimensionRow;
import app.workflow.model.EnableDisableItem;
import app.workflow.model.PostingLine;
import app.workflow.model.WorkflowSettings;

import dk.garnonor.navidocworkflowapproval.R;
import dk.garnonor.navidocworkflowapproval.custom.KeyBoards.NumericKeyboard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

/**
 * RecyclerView adapter for an invoice's posting lines. Edits are kept in maps keyed by PostingLine
 * rather than in the recycled views. On every bind the stored value takes precedence over the
 * line's own field. Lookups therefore depend on how PostingLine defines equality.
 */
public class PostingLinesAdapter extends RecyclerView.Adapter {
    /**
     * Supplies ownerId and pkId to every request, currency to each bind, and invStatus when
     * holders are created. It must be set before the first holder is built.
     */
    public Invoice invoice;
    /**
     * Receives "totals" with the whole totalsByLine map, and "delete" with the position of the
     * deleted row.
     */
    public final MessageLogger eventBus;
    /**
     * Used for inflation, strings, dialogs and network checks. Every dialog this adapter opens is
     * attached to it.
     */
    public final Activity activity;
    /**
     * Per line, the dimension rows keyed by dimension code. removeEntries drops a line's inner map
     * once it becomes empty, so it never leaves an empty map behind.
     */
    public Map<PostingLine, Map<String, DimensionRow>> entriesByLine = new HashMap<PostingLine, Map<String, DimensionRow>>();
    /**
     * Filled in onBindViewHolder and emptied only by delete. Binding a recycled holder to another
     * line adds a new key without removing the old one, so a holder can stay mapped to a line it
     * no longer shows.
     */
    public Map<PostingLine, PostingLineHolder> holdersByLine = new HashMap<PostingLine, PostingLineHolder>();
    /**
     * Amounts stored here have already been passed through AppUtils.formatAmount. An empty result
     * removes the key instead of storing "". The whole map is published on eventBus as "totals"
     * after each change.
     */
    public Map<PostingLine, String> totalsByLine = new HashMap<PostingLine, String>();
    /**
     * Holds the date text as shown. It is seeded from line.lineDate on the first bind.
     */
    public Map<PostingLine, String> dateByLine = new HashMap<PostingLine, String>();
    /**
     * Seeded from line.suggLineText on the first bind and removed by delete.
     */
    public Map<PostingLine, String> textByLine = new HashMap<PostingLine, String>();
    /**
     * The header click sends this value as LedgerAcc when it asks for dimension values. It is null
     * for a line with no stored account.
     */
    public Map<PostingLine, String> ledgerAccByLine = new HashMap<PostingLine, String>();
    /**
     * Read on bind and cleared on delete. bindLine never seeds it from the line.
     */
    public Map<PostingLine, String> contraByLine = new HashMap<PostingLine, String>();
    /**
     * The VAT model and items VAT maps are seeded from suggVat and suggItemsVat.
     * LedgerAccountListener clears both when the ledger field ends up blank.
     */
    public Map<PostingLine, String> vatModelByLine = new HashMap<PostingLine, String>();
    public Map<PostingLine, String> vatItemsByLine = new HashMap<PostingLine, String>();
    /**
     * Keeps the whole LogEntry. The field shows its value, while its key is what findByKey
     * matched.
     */
    public Map<PostingLine, LogEntry> markingByLine = new HashMap<PostingLine, LogEntry>();
    /**
     * app1ByLine to app4ByLine hold the entry chosen for each of the four approver fields, all
     * resolved against postingData.approverList.
     */
    public Map<PostingLine, LogEntry> app1ByLine = new HashMap<PostingLine, LogEntry>();
    public Map<PostingLine, LogEntry> app2ByLine = new HashMap<PostingLine, LogEntry>();
    public Map<PostingLine, LogEntry> app3ByLine = new HashMap<PostingLine, LogEntry>();
    public Map<PostingLine, LogEntry> app4ByLine = new HashMap<PostingLine, LogEntry>();
    /**
     * Shared by all rows. showKeyboard attaches it to one amount field at a time.
     */
    public final NumericKeyboard keyboard;
    /**
     * Its partialEditable, partialLineApr and isSimplePost flags decide which fields can be edited
     * and which are shown. It must be set before holders are created and bound.
     */
    public ApprovalButton menuButton;
    /**
     * Supplies the line list, the dimension models, the pick lists, and the visibility flags and
     * labels. Almost every method reads it, so it must be set before the adapter is attached.
     */
    public WorkflowSettings postingData;
    /**
     * Attachments already fetched, keyed by fileId. The doc buttons show the cached attachment
     * instead of fetching it again.
     */
    public Map<Integer, InvoiceAttachment> documents = new HashMap<Integer, InvoiceAttachment>();
    /**
     * Decides which characters the amount field accepts.
     */
    public final Locale locale;
    /**
     * Read when holders are created and on every bind. When true, the value fields get no click
     * listeners and the delete button is hidden.
     */
    public boolean readOnly = false;
    /**
     * Holds the picker shown last. A new one is created on every date tap.
     */
    public DatePickerDialog datePicker;
    /**
     * Index of the row last clicked. The click handler and findHeaderView's fallback
     * all read it.
     */
    public int selectedPosition = 0;
    public final Calendar calendar = Calendar.getInstance();
    /**
     * Set in bindLine from the dimension models with code "3" and "4", and only while
     * isLedgerDimHdrCombineAllowed is false. fillFixedHeaders reads them. Each keeps the last
     * matching model bound.
     */
    public DimensionEntry header3, header4;
    /**
     * The latest result of each kind: dimValuesResult for tag 107, dimResult for 109, lookupResult
     * for 108 and 111, and updateResult for 110. Each is overwritten by the next result of its
     * kind.
     */
    public DimensionResult dimResult, dimValuesResult, updateResult, lookupResult;
    /**
     * Hidden at the start of every server callback and handed to requests, so it must be set
     * before any result can arrive.
     */
    public ProgressBar progressBar;
    public boolean marked;
    /**
     * The holder the last click came from. serviceListener writes all async results into this
     * holder.
     */
    public PostingLineHolder currentHolder;

    /**
     * Only stores its arguments. invoice, postingData, menuButton and progressBar are public
     * fields that the caller sets afterwards.
     */
    public PostingLinesAdapter(NumericKeyboard keyboard, Locale locale,Activity context, MessageLogger eventBus)
    {
        this.activity = context;
        this.eventBus = eventBus;
        this.locale = locale;
        this.keyboard = keyboard;
    }

    /**
     * Attaches only while the keyboard is hidden. While it is visible, tapping another amount
     * field does not move it to that field.
     */
    public static void showKeyboard(PostingLinesAdapter adapter, final EditText edtInputValue, final EventLogger listener)
    {
        if(adapter.keyboard.getVisibility()!=View.VISIBLE) {
            // Key events go to listener, which every shown caller passes as the holder's
            // lineInputListener. That listener commits the typed amount to the line.
            adapter.keyboard.attach(edtInputValue, NumberSettings.getDecimalSeparator(), listener);
            adapter.keyboard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts an account search for one line, with lookupType carried in extras next to the line.
     * The click handlers pass 108 for the ledger and 111 for the contra ledger. When offline
     * nothing is sent and nothing is shown.
     */
    public static void requestLookup(PostingLinesAdapter adapter, final String lookupText, int lookupType, PostingLine line)
    {
        if (NetworkChecker.getInstance(adapter.activity).isOnline())
        {
            final ProgressBar progressBar = adapter.progressBar;
            final ErrorReporter serviceListener = adapter.serviceListener;
            int ownerId = adapter.invoice.ownerId;
            int invoiceId = adapter.invoice.pkId;
            // Non-blank search text cancels the running request so the newest search replaces it.
            // Empty text, which is what the clicks pass, cancels nothing, so the guard below drops
            // the call while another request is pending.
            if (lookupText != null && !lookupText.trim().isEmpty()) {
                ApiClient.getLoadingController(serviceListener).cancel();
            }
            if(!LoadingDialog.isLoadingShowing() && !ApiClient.hasPendingRequest())
            {
                // ApiClient.requestParams and ApiClient.progressBar are shared static fields. Each
                // request therefore fills them right after prepareRequest and reads them back before
                // enqueueing.
                ApiClient.prepareRequest(serviceListener,ownerId, AppState.logOnUserId);
                ApiClient.requestParams.addProperty("InvId", invoiceId);
                ApiClient.requestParams.addProperty("searchText", lookupText);
                ApiClient.progressBar = progressBar;
                LoadingController controller = ApiClient.getLoadingController(serviceListener);
                ProgressBar bar = ApiClient.progressBar;
                JsonObject params = ApiClient.requestParams;
                Object[] extras = {lookupType, line};
                // The controller shows the bar now, and serviceListener hides it again when any
                // result arrives.
                controller.progressBar = bar;
                controller.setProgressVisibility(View.VISIBLE);
                CallState callState = controller.requestState;
                TraceLogger callback = controller.loadingCallback;
                Call<JsonObject> call = callState.call = ApiClient.getService().getNaviLedgerAcc(params);
                // Every request in this adapter uses request code 13, so only the tag in args
                // distinguishes the results.
                callState.requestCode = 13;
                callState.args = extras;
                // Runs asynchronously. By the time the result arrives another row may have been
                // tapped, and the result is then applied to that row's holder.
                StringUtils.enqueue(callState.new LoggingHolder<>(callback), call);
            }
        }
    }

    /**
     * Returns the row stored under key code for the line. It does so only if that row's dimension
     * code equals code ignoring case. The result is null when the line has no entries, when code
     * is empty or when the codes differ. code must not be null.
     */
    public static DimensionRow findEntry(PostingLinesAdapter adapter, PostingLine line, String code)
    {
        DimensionRow row = null;
        if(adapter.entriesByLine.containsKey(line))
        {
            Map<String, DimensionRow> headers = adapter.entriesByLine.get(line);
            // An empty code returns null. For a header without a parent, the click handler then
            // sends PDimId -1.
            if (headers != null && !code.isEmpty()) {
                DimensionRow p = headers.get(code);
                // Example: key "4" holding a row whose dimension code is "4" returns that row. If
                // the row's dimension is null or has another code, null is returned.
                if (p != null && p.dimensionEntry != null && p.dimensionEntry.code.equalsIgnoreCase(code)) {
                    row = p;
                }
            }
        }
        return row;
    }

    /**
     * Requests the dimension values for one header of a line, tagged 107 in extras together with
     * the header and line. The caller passes -1 for parentDimId, dim0Id or dim4Id
     * when there is no matching row. Those values are sent as PDimId, HD0Id and Hd4Id.
     */
    public static void requestDimensionValues(PostingLinesAdapter adapter, ProgressBar progressBar, String ledgerCode, DimensionEntry header, int parentDimId, String searchText, int dim0Id, int dim4Id, PostingLine line)
   {
       if (NetworkChecker.getInstance(adapter.activity).isOnline())
       {
           final ErrorReporter serviceListener = adapter.serviceListener;
           int ownerId = adapter.invoice.ownerId;
           int invoiceId = adapter.invoice.pkId;
           // The header's own code is sent as DimHeader and its parent's code as PHC.
           String dimCode = header.code;
           String parentCode = header.parentHeaderCode;
           // The same cancel-then-guard rule as requestLookup: only a non-blank search cancels a
           // pending request.
           if (searchText != null && !searchText.trim().isEmpty()) {
               ApiClient.getLoadingController(serviceListener).cancel();
           }
           if(!LoadingDialog.isLoadingShowing() && !ApiClient.hasPendingRequest())
           {
               ApiClient.prepareRequest(serviceListener,ownerId, AppState.logOnUserId);
               ApiClient.requestParams.addProperty("InvId", invoiceId);
               ApiClient.requestParams.addProperty("DimHeader", dimCode);
               ApiClient.requestParams.addProperty("PHC", parentCode);
               ApiClient.requestParams.addProperty("PDimId", parentDimId);
               ApiClient.requestParams.addProperty("searchText", searchText);
               // Sent exactly as given, even when the line has no stored ledger account.
               ApiClient.requestParams.addProperty("LedgerAcc", ledgerCode);
               ApiClient.requestParams.addProperty("HD0Id", dim0Id);
               ApiClient.requestParams.addProperty("Hd4Id", dim4Id);
               ApiClient.progressBar = progressBar;
               LoadingController controller = ApiClient.getLoadingController(serviceListener);
               ProgressBar bar = ApiClient.progressBar;
               JsonObject params = ApiClient.requestParams;
               Object[] extras = {107, header, line};
               controller.progressBar = bar;
               controller.setProgressVisibility(View.VISIBLE);
               CallState callState = controller.requestState;
               TraceLogger callback = controller.loadingCallback;
               Call<JsonObject> call = callState.call = ApiClient.getService().getNaviDimValues(params);
               callState.requestCode = 13;
               callState.args = extras;
               StringUtils.enqueue(callState.new LoggingHolder<>(callback), call);
           }
       }
   }

    /**
     * Applies server suggestions to a line by suggestedType, ignoring case. Any other type is
     * skipped.
     */
    public static void applyLineEntries(PostingLinesAdapter adapter, ArrayList<DimensionRow> suggestions, final PostingLineHolder viewHolder, PostingLine line) {
        if (suggestions != null && !suggestions.isEmpty()) {
            DimensionRow row;
            for (int x = 0; x < suggestions.size(); x++) {
                row = suggestions.get(x);
                // For "dim", a blank text is filled from data. The header stays editable
                // unless the row is suggestedOnly. Nothing is set if the row has no header view in
                // this holder.
                if (row.suggestedType.equalsIgnoreCase("dim")) {
                    // Resolves the model by hCode, ignoring case. Rows whose header has no view in
                    // this holder are skipped below.
                    row.dimensionEntry = adapter.findDimension(row.hCode);
                    if(adapter.findHeaderView(viewHolder, row.dimensionEntry)!=null)
                    {
                        if(row.text==null||row.text.trim().isEmpty())
                        {
                            row.text=row.data;
                        }
                        // row.text is passed as dimValue, so a suggestedOnly row still shows its
                        // text even though its header is disabled.
                        adapter.setHeaderValue(adapter.findHeaderView(viewHolder, row.dimensionEntry), !row.suggestedOnly, row, row.text, line);
                    }

                } else if (row.suggestedType.equalsIgnoreCase("vat")) {
                    // The VAT model is always overwritten, even with a blank code. VAT items are
                    // removed from the map when blank, so bindLine later falls back to the line's
                    // own value.
                    viewHolder.vatModelValue.setText(row.suggVatCode);
                    adapter.vatModelByLine.put(line, row.suggVatCode);
                    viewHolder.vatItemsValue.setText(row.suggVatCode2);
                    if (row.suggVatCode2.trim().isEmpty()) {
                        adapter.vatItemsByLine.remove(line);
                    } else {
                        adapter.vatItemsByLine.put(line, row.suggVatCode2);
                    }
                } else if (row.suggestedType.equalsIgnoreCase("acc")) {
                    // A blank suggested ledger account removes the stored one rather than storing
                    // "".
                    if (!row.suggestedLedgerAcc.trim().isEmpty()) {
                        adapter.ledgerAccByLine.put(line, row.suggestedLedgerAcc);
                    } else {
                        adapter.ledgerAccByLine.remove(line);
                    }
                    // Set even when blank, which empties the visible field.
                    viewHolder.ledgerValue.setText(row.suggestedLedgerAcc);
                }
            }
        }
    }

    /**
     * Enables or disables dimension headers by headerCode. Codes with no dimension model are
     * skipped. Disabled codes are collected and removed from entriesByLine in one call after the
     * loop.
     */
    public static void applyDimensions(PostingLinesAdapter adapter, ArrayList<EnableDisableItem> headers, final PostingLineHolder viewHolder, PostingLine line) {
        if (headers != null && !headers.isEmpty()) {
            final ArrayList<String> rejectedHeaders = new ArrayList<String>();
            DimensionEntry hd;
            for (int x = 0; x < headers.size(); x++) {
                final EnableDisableItem dim = headers.get(x);
                hd = adapter.findDimension(dim.headerCode);
                if (hd != null) {
                    // setDisable is inverted because addHeaderEntry takes an enabled flag.
                    adapter.addHeaderEntry(rejectedHeaders, hd, !dim.setDisable, viewHolder, line);
                }
            }
            // Example: code "1" with setDisable false and code "2" with setDisable true keep
            // header 1 editable. Because header 2 has a view, the line's stored row for "2" is
            // dropped here.
            if (rejectedHeaders.size() > 0) {
                adapter.removeEntries(line, rejectedHeaders);
            }
        }
    }

    /**
     * Refills the headers that depend on a changed one. It runs only when the line already has entries.
     * parentCode is matched against the parentHeaderCode of each stored row's dimension. The matching
     * header, and then each header that depends on one whose view is still blank, is filled from line.dimensions.
     * Headers whose option text is blank end up in rejectedHeaders and are removed at the end.
     */
    public static void refillDependentHeaders(PostingLinesAdapter adapter, String parentCode, final PostingLineHolder viewHolder, PostingLine line) {
        if (adapter.entriesByLine.containsKey(line)) {
            Map<String, DimensionRow> headers = adapter.entriesByLine.get(line);
            ArrayList<String> rejectedHeaders = new ArrayList<String>();
            DimensionEntry hd = null;
            // Only stored rows are searched, so a header never stored for this line cannot be
            // found here.
            hd = adapter.findDependentHeader(parentCode, headers);
            if (hd != null && adapter.findHeaderView(viewHolder, hd) != null) {
                TextView tv = adapter.findHeaderView(viewHolder, hd);
                DimensionRow row;
                // Starts as a new row. The option loop below fills it only if line.dimensions has
                // an option for this header.
                row = new DimensionRow(true);
                row.dimensionEntry = hd;
                row.postingLine = line;
                // The first option whose headerCode matches, ignoring case, supplies the id, text
                // and value.
                for (int x = 0; x < line.dimensions.size(); x++) {
                    DimensionOption option = line.dimensions.get(x);
                    if(option.headerCode.equalsIgnoreCase(hd.code))
                    {
                        row.id=option.valueId;
                        row.text=option.label;
                        row.value=option.code;
                        break;
                    }
                }
                if(!row.text.trim().isEmpty())
                {
                    row.header=false;
                    headers.put(hd.code, row);
                    adapter.entriesByLine.put(line, headers);
                    tv.setText(row.text);
                }
                else {
                    tv.setText(row.text);
                    rejectedHeaders.add(hd.code);
                }
                // The tag is updated in both cases, so a later header click reads this row.
                tv.setTag(row);

                // refill the headers that depend on a header that is still empty
                for (int x = 0; x < adapter.postingData.dimModels.size(); x++) {
                    DimensionEntry model = adapter.postingData.dimModels.get(x);
                    if (adapter.findHeaderView(viewHolder, model) != null) {
                        TextView textView = adapter.findHeaderView(viewHolder, model);
                        if (textView != null && (textView.getText() == null || textView.getText().toString().trim().isEmpty())) {
                            // The model's code is matched against stored descriptions here, the
                            // same way parentCode was above.
                            hd = adapter.findDependentHeader(model.code, headers);
                            if (hd != null && adapter.findHeaderView(viewHolder, hd) != null) {
                                tv = adapter.findHeaderView(viewHolder, hd);
                                row = new DimensionRow(true);
                                row.dimensionEntry = hd;
                                row.postingLine = line;
                                for (int y = 0; y < line.dimensions.size(); y++) {
                                    DimensionOption option = line.dimensions.get(y);
                                    if(option.headerCode.equalsIgnoreCase(hd.code))
                                    {
                                        row.id=option.valueId;
                                        row.text=option.label;
                                        row.value=option.code;
                                        break;
                                    }
                                }
                                if(!row.text.trim().isEmpty())
                                {
                                    row.header=false;
                                    headers.put(hd.code, row);
                                    adapter.entriesByLine.put(line, headers);
                                    tv.setText(row.text);

                                }
                                else {
                                    tv.setText(row.text);
                                    rejectedHeaders.add(hd.code);
                                }
                                tv.setTag(row);

                            }
                        }
                    }
                }

            }
            // Called in every case; removeEntries does nothing for an empty list.
            adapter.removeEntries(line,rejectedHeaders);
        }
    }

    /**
     * Returns the first stored row's dimension whose parentHeaderCode equals the argument, ignoring
     * case. Rows without a dimension are skipped, and null is returned when none match. HashMap
     * order is unspecified, so when two rows share a parentHeaderCode either one may be returned.
     */
    public final DimensionEntry findDependentHeader(String parentCode, Map<String, DimensionRow> headers) {
        Iterator it = headers.entrySet().iterator();
        DimensionEntry hd = null;
         while (it.hasNext()) {
             Map.Entry pair = (Map.Entry) it.next();
             DimensionRow row = headers.get(pair.getKey());
             if(row.dimensionEntry!=null) {
                 DimensionEntry rowDimension = row.dimensionEntry;
                 // Every stored row's dimension must have a non-null parentHeaderCode.
                 if (rowDimension.parentHeaderCode.equalsIgnoreCase(parentCode)) {
                     hd = rowDimension;
                     break;
                 }
             }
         }
         return hd;
    }

    /**
     * Handles every server callback for this adapter. The status string is compared ignoring case.
     * The progress bar is hidden first, whatever the status. Attachment results are tested before
     * anything else, so they never reach the int cast of args[1]. All other successes branch on
     * the int in args[1], the same value these requests put first in their extras.
     */
    public final ErrorReporter serviceListener = new ServiceListener();

    /**
     * The class of serviceListener. The sheet and dialog listeners it creates reach the adapter
     * through adapter.
     */
    public class ServiceListener implements ErrorReporter {
        public final PostingLinesAdapter adapter = PostingLinesAdapter.this;

        @Override
        public void report(String status, Object... args) {
            progressBar.setVisibility(View.GONE);
            if (status.equalsIgnoreCase("OnSuccess")) {
                // The attachment is cached by fileId before the dialog opens, so the next tap on
                // that doc button shows it without a download.
                if (args[0] instanceof InvoiceAttachment) {
                    InvoiceAttachment attachment = (InvoiceAttachment) args[0];
                    documents.put(attachment.fileId, attachment);
                    DialogManager.getInstance().showDocumentDialog(activity, attachment);
                } else if ((int)args[1] == 107) {
                    // Needs at least one row, because it reads rows.get(0). The header TextView
                    // found for that row's dimension carries its current row as its tag. If a sheet
                    // is already open it is refreshed in place; otherwise a new sheet is opened
                    // for the line.
                    dimValuesResult = (DimensionResult) args[0];
                    PostingLine line = dimValuesResult.postingLine;
                    // The first row decides which header is meant. currentHolder must still show
                    // that header, because findHeaderView searches only that holder.
                    TextView textView = findHeaderView(currentHolder, dimValuesResult.rows.get(0).dimensionEntry);
                    DimensionRow currentRow = (DimensionRow) textView.getTag();
                    if (BottomSheetManager.getInstance().isShowing()) {
                        BottomSheetManager.getInstance().refreshSheet(dimValuesResult.rows, currentRow, line);
                    } else {
                        // DimensionPickListener receives the new sheet's later events for this
                        // line.
                        BottomSheetManager.getInstance().showDimensionSheet(activity, dimValuesResult.rows, currentRow, line, new DimensionPickListener(this,line));
                    }
                }
                else if ((int)args[1] == 109) {
                    // Suggested rows are applied only when there are any. The enable and disable
                    // list is applied in every case.
                    dimResult = (DimensionResult) args[0];
                    // The result's postingLine decides which line's maps change, while the views
                    // written are still currentHolder's.
                    PostingLine line = dimResult.postingLine;
                    if (dimResult.rows.size() > 0) {
                        applyLineEntries(PostingLinesAdapter.this, dimResult.rows, currentHolder, line);
                    }
                    applyDimensions(PostingLinesAdapter.this, dimResult.enableDisableItems, currentHolder, line);
                }
                else if ((int)args[1] == 108) {
                    // Ledger lookup result. It opens or refreshes the sheet without a current row,
                    // then applies the enable and disable list that came with it.
                    lookupResult = (DimensionResult) args[0];
                    String v = currentHolder.ledgerValue.getText() != null ? currentHolder.ledgerValue.getText().toString().trim() : "";
                    PostingLine line = lookupResult.postingLine;
                    if (BottomSheetManager.getInstance().isShowing()) {
                        BottomSheetManager.getInstance().refreshSheet(lookupResult.rows, null, line);
                    } else {
                        BottomSheetManager.getInstance().showDimensionSheet(activity, lookupResult.rows, null, line, new LedgerAccountListener(this,line));
                    }
                    applyDimensions(PostingLinesAdapter.this, lookupResult.enableDisableItems, currentHolder, line);
                }
                else if ((int)args[1] == 110) {
                    // Same as the branch above, plus fillFixedHeaders. A ledger change decides
                    // whether header3 and header4 may be edited, so they are re-evaluated after
                    // the new entries are applied.
                    updateResult = (DimensionResult) args[0];
                    PostingLine line = updateResult.postingLine;
                    if (updateResult.rows.size() > 0) {
                        applyLineEntries(PostingLinesAdapter.this, updateResult.rows, currentHolder, line);
                    }
                    applyDimensions(PostingLinesAdapter.this, updateResult.enableDisableItems, currentHolder, line);
                    fillFixedHeaders(currentHolder, line);
                }
                else if ((int)args[1] == 111) {
                    // Contra ledger lookup result. It only opens or refreshes the sheet. It
                    // applies no enable or disable changes.
                    lookupResult = (DimensionResult) args[0];
                    String v = currentHolder.contraValue.getText() != null ? currentHolder.contraValue.getText().toString().trim() : "";
                    PostingLine line = lookupResult.postingLine;
                    if (BottomSheetManager.getInstance().isShowing()) {
                        BottomSheetManager.getInstance().refreshSheet(lookupResult.rows, null, line);
                    } else {
                        BottomSheetManager.getInstance().showDimensionSheet(activity, lookupResult.rows, null, line, new ContraLedgerListener(this,line));
                    }
                }
            }
            else if (status.equalsIgnoreCase("On Data Sent")) {
                // Code 115 uses the server text in args[1] when one is given and not blank, and
                // falls back to line_awaits otherwise. Code 116 always uses line_notes_added. Any
                // other code shows an empty message.
                String message = "";
                // In this status the action code is in args[0], whereas OnSuccess carries its tag
                // in args[1].
                int actionUpdateCode = (int) args[0];
                if (actionUpdateCode == 115) {
                    message = args.length > 1 ? (String) args[1] : "";
                    message = message.trim().isEmpty() ? activity.getString(R.string.line_awaits) : message;
                } else if (actionUpdateCode == 116) {
                    message = activity.getString(R.string.line_notes_added);
                }
                // The code goes to both the dialog and AlertClickListener, which handles the
                // button press.
                DialogManager.getInstance().showAlertDialog(activity, message, invoice.invStatus,  (int) args[0], false, new AlertClickListener(this,actionUpdateCode));
            }
            else if (status.equalsIgnoreCase("OnFailure")) {
                // With more than one argument the failure text in args[0] is shown in a confirm
                // dialog. With a single argument it is shown as a long toast.
                if (args.length > 1) {
                    // The dialog has an OK button, an empty second label and no listener.
                    AlertDialogManager.getInstance().showConfirmDialog(activity, activity.getResources().getString(R.string.error), (String) args[0], activity.getResources().getString(R.string.ok), "", null);
                } else {
                    AppUtils.showLongToast(activity, (String) args[0]);
                }
            }
        }
    }

    /**
     * Binds one line into a recycled holder. Amount and text are disabled first and re-enabled at
     * the end only when not readOnly. Ledger, VAT, marking and approver values are cleared so
     * the previous line's values do not show.
     */
    public final void bindLine(final PostingLine line, final PostingLineHolder holder) {
        holder.amountValue.setEnabled(false);
        holder.amountValue.setFocusable(false);
        holder.amountValue.setFocusableInTouchMode(false);
        holder.amountValue.setClickable(false);
        holder.textValue.setEnabled(false);
        holder.textValue.setFocusable(false);
        holder.textValue.setFocusableInTouchMode(false);
        holder.textValue.setClickable(false);
        holder.ledgerValue.setText("");
        holder.vatItemsValue.setText("");
        holder.vatModelValue.setText("");
        holder.markingValue.setText("");
        holder.app1Value.setText("");
        holder.app2Value.setText("");
        holder.app3Value.setText("");
        holder.app4Value.setText("");
        // The contra value is restored only from its map. It is never seeded from the line.
        holder.contraValue.setText(contraByLine.containsKey(line) ? contraByLine.get(line) : "");
        // On the first bind the line's own date seeds dateByLine. Later binds show the stored
        // edit. The amount and text fields below follow the same rule.
        if (dateByLine.containsKey(line)) {
            holder.dateValue.setText(dateByLine.get(line));
        } else {
            holder.dateValue.setText(line.lineDate);
            dateByLine.put(line, line.lineDate);
        }

        holder.amountValue.setText("");
        if (totalsByLine.containsKey(line)) {
            holder.amountValue.setText(totalsByLine.get(line));
        } else {
            holder.amountValue.setText(line.lineTotal);
            totalsByLine.put(line, line.lineTotal);
        }
        // setText leaves the cursor at the start; this moves it to the end.
        holder.amountValue.setSelection(holder.amountValue.getText().length());
        if (textByLine.containsKey(line)) {
            holder.textValue.setText(textByLine.get(line));
        } else {
            holder.textValue.setText(line.suggLineText);
            textByLine.put(line, line.suggLineText);
        }
        holder.textValue.setSelection(holder.textValue.getText().length());

        // Only a non-blank ledgerAccount is seeded into the map. A blank one leaves the field
        // empty.
        if (postingData.showLedger) {
            holder.ledgerLayout.setVisibility(View.VISIBLE);
            holder.ledgerTitle.setText(postingData.lblLedger);
            if (ledgerAccByLine.containsKey(line)) {
                holder.ledgerValue.setText(ledgerAccByLine.get(line));
            } else if (line.suggLedger != null && !line.suggLedger.trim().isEmpty()) {
                ledgerAccByLine.put(line, line.suggLedger);
                holder.ledgerValue.setText(line.suggLedger);
            }
        } else {
            holder.ledgerLayout.setVisibility(View.GONE);
        }
        if (postingData.contraLedger) {
            holder.contraLayout.setVisibility(View.VISIBLE);
            holder.contraTitle.setText(postingData.lblContraLedger);
        } else {
            holder.contraLayout.setVisibility(View.GONE);
        }
        if (postingData.showItemsVat) {
            holder.vatItemsLayout.setVisibility(View.VISIBLE);
            holder.vatItemsTitle.setText(postingData.lblItemsVat);
            if (vatItemsByLine.containsKey(line)) {
                holder.vatItemsValue.setText(vatItemsByLine.get(line));
            } else if (line.suggItemsVat != null && !line.suggItemsVat.isEmpty()) {
                holder.vatItemsValue.setText(line.suggItemsVat);
                vatItemsByLine.put(line, line.suggItemsVat);
            }
        } else {
            holder.vatItemsLayout.setVisibility(View.GONE);
        }
        // The VAT model row appears only when at least one VAT model is configured.
        if (postingData.vatModels.size() > 0) {
            holder.vatModelLayout.setVisibility(View.VISIBLE);
            holder.vatModelTitle.setText(postingData.lblVat);
            if (vatModelByLine.containsKey(line)) {
                holder.vatModelValue.setText(vatModelByLine.get(line));
            } else if (line.suggVat != null && !line.suggVat.isEmpty()) {
                holder.vatModelValue.setText(line.suggVat);
                vatModelByLine.put(line, line.suggVat);
            }
        } else {
            holder.vatModelLayout.setVisibility(View.GONE);
        }
        // Shown when either marking flag is set.
        if (postingData.lineInvMark || postingData.customLineInvMark) {
            holder.markingLayout.setVisibility(View.VISIBLE);
            holder.markingTitle.setText(postingData.lblLineInvMark);
            if (markingByLine.containsKey(line)) {
                holder.markingValue.setText(markingByLine.get(line).value);
            } else if (line.lineMarkingValue != null && !line.lineMarkingValue.trim().isEmpty()) {
                // findByKey matches on key, ignoring case. The stored LogEntry's value is what
                // the field shows.
                // A code with no match in the list stores and shows nothing.
                LogEntry entry = findByKey(postingData.lineMarkingList, line.lineMarkingValue);
                if (entry != null) {
                    markingByLine.put(line, entry);
                    holder.markingValue.setText(entry.value);
                }
            }
        } else {
            holder.markingLayout.setVisibility(View.GONE);
        }
        // Each approver field follows the marking pattern. A stored entry wins; otherwise the
        // line's approver id is looked up by key in approverList, and a match is cached and shown.
        if (postingData.showApp1) {
            holder.app1Layout.setVisibility(View.VISIBLE);
            holder.app1Title.setText(postingData.lblApp1);
            if (app1ByLine.containsKey(line)) {
                holder.app1Value.setText(app1ByLine.get(line).value);
            } else if (line.app1Id != null && !line.app1Id.trim().isEmpty()) {
                LogEntry entry = findByKey(postingData.approverList, line.app1Id);
                if (entry != null) {
                    app1ByLine.put(line, entry);
                    holder.app1Value.setText(entry.value);
                }
            }
        } else {
            holder.app1Layout.setVisibility(View.GONE);
        }
        if (postingData.showApp2) {
            holder.app2Layout.setVisibility(View.VISIBLE);
            holder.app2Title.setText(postingData.lblApp2);
            if (app2ByLine.containsKey(line)) {
                holder.app2Value.setText(app2ByLine.get(line).value);
            } else if (line.app2Id != null && !line.app2Id.trim().isEmpty()) {
                LogEntry entry = findByKey(postingData.approverList, line.app2Id);
                if (entry != null) {
                    app2ByLine.put(line, entry);
                    holder.app2Value.setText(entry.value);
                }
            }
        } else {
            holder.app2Layout.setVisibility(View.GONE);
        }
        if (postingData.showApp3) {
            holder.app3Layout.setVisibility(View.VISIBLE);
            holder.app3Title.setText(postingData.lblApp3);
            if (app3ByLine.containsKey(line)) {
                holder.app3Value.setText(app3ByLine.get(line).value);
            } else if (line.app3Id != null && !line.app3Id.trim().isEmpty()) {
                LogEntry entry = findByKey(postingData.approverList, line.app3Id);
                if (entry != null) {
                    app3ByLine.put(line, entry);
                    holder.app3Value.setText(entry.value);
                }
            }
        } else {
            holder.app3Layout.setVisibility(View.GONE);
        }
        if (postingData.showApp4) {
            holder.app4Layout.setVisibility(View.VISIBLE);
            holder.app4Title.setText(postingData.lblApp4);
            if (app4ByLine.containsKey(line)) {
                holder.app4Value.setText(app4ByLine.get(line).value);
            } else if (line.app4Id != null && !line.app4Id.trim().isEmpty()) {
                LogEntry entry = findByKey(postingData.approverList, line.app4Id);
                if (entry != null) {
                    app4ByLine.put(line, entry);
                    holder.app4Value.setText(entry.value);
                }
            }
        } else {
            holder.app4Layout.setVisibility(View.GONE);
        }
        // Header rows are rebuilt from scratch on every bind. Each one is tagged with its
        // DimensionEntry so findHeaderView can locate it through findViewWithTag.
        holder.headersLayout.removeAllViews();
        // Whatever its previous state, the layout ends up visible.
        holder.headersLayout.setVisibility(View.GONE);
        holder.headersLayout.setVisibility(View.VISIBLE);
        holder.headersLayout.setTag(line);

        for (int x = 0; x < postingData.dimModels.size(); x++) {
            DimensionEntry hEntry = postingData.dimModels.get(x);
            // Inflated without attaching and then added explicitly, so the header rows follow the
            // order of dimModels.
            View rlBox = activity.getLayoutInflater().inflate(R.layout.header_layout, holder.headersLayout, false);
            rlBox.setTag(hEntry);
            holder.headersLayout.addView(rlBox);
            TextView titleHeader = (TextView) rlBox.findViewById(R.id.title_header);
            titleHeader.setText(hEntry.name);
            TextView headerValue = (TextView) rlBox.findViewById(R.id.header_value);
            // Enabled again on every bind. fillFixedHeaders may disable it later through
            // setHeaderValue.
            headerValue.setEnabled(true);
            // A row is built for every header, whether or not it ends up stored.
            DimensionRow entry = new DimensionRow(true);
            entry.hCode = hEntry.code;
            entry.dimensionEntry = hEntry;
            entry.postingLine = line;
            // A row already stored for this line and code takes precedence over line.dimensions.
            // Options are read only when nothing is stored.
            Map<String, DimensionRow> existPerLine = null;
            if(entriesByLine.containsKey(line)) {
                final Map<String, DimensionRow> toCheck = entriesByLine.get(line);
                if(toCheck.containsKey(hEntry.code)) {
                    existPerLine = toCheck;
                }
            }
            if(existPerLine==null) {
                for (int y = 0; y < line.dimensions.size(); y++) {
                    DimensionOption option = line.dimensions.get(y);
                    if(option.headerCode.equalsIgnoreCase(hEntry.code))
                    {
                        entry.id=option.valueId;
                        entry.text=option.label;
                        entry.value=option.code;
                        break;
                    }
                }
            }
            else {
                // The stored row replaces the new one completely, including its header flag and
                // text.
                entry = existPerLine.get(hEntry.code);
            }
            if(!postingData.isLedgerDimHdrCombineAllowed) {
                if (hEntry.code.equalsIgnoreCase("3")) {
                    header3 = hEntry;
                } else if (hEntry.code.equalsIgnoreCase("4")) {
                    header4 = hEntry;
                }
            }
            // A non-blank value turns the row into a real entry. Only such rows are stored and
            // given text; header-only rows stay out of entriesByLine.
            if(!entry.value.trim().isEmpty()) {
                entry.header=false;
            }
            if(!entry.header) {
                // The line's map is created only when first needed, so a line with only
                // header-only rows gets no entry.
                Map<String, DimensionRow> toUpdate = entriesByLine.containsKey(line)?entriesByLine.get(line):new HashMap<String, DimensionRow>();
                toUpdate.put(hEntry.code, entry);
                entriesByLine.put(line, toUpdate);
                // Header-only rows get no text here, so their rebuilt views stay blank.
                headerValue.setText(entry.text);
            }
            // The tag is set even for header-only rows, because the header_value click reads it.
            headerValue.setTag(entry);
            if(!readOnly) {
                // Set on every bind because the header views are recreated each time.
                headerValue.setOnClickListener(holder.lineClickListener);
            }
       }
        // Runs after all header views are added, because addHeaderEntry finds them by tag.
        fillFixedHeaders(holder, line);
        // Published on every bind, since a first bind may have seeded new totals.
        eventBus.log("totals", totalsByLine);
        if(!readOnly) {
            holder.textValue.setEnabled(true);
            holder.textValue.setFocusable(true);
            holder.textValue.setFocusableInTouchMode(true);
            holder.textValue.setClickable(true);
            // The amount listeners read the line from this tag.
            holder.amountValue.setTag(line);
            // Amount editing needs partialEditable without partialLineApr. The holder constructor
            // uses the same condition when it wires the amount listeners.
            if(menuButton.partialEditable && !menuButton.partialLineApr) {
                holder.amountValue.setEnabled(true);
                holder.amountValue.setFocusable(true);
                holder.amountValue.setFocusableInTouchMode(true);
                holder.amountValue.setClickable(true);
            }
            holder.dateValue.requestFocus();
        }
    }

    /**
     * Holder for one posting line. The constructor reads readOnly, menuButton and
     * invoice.invStatus once, when the holder is created, to decide which views get click
     * listeners. Those fields must be set before the first onCreateViewHolder. Changing them later
     * does not rewire holders that already exist.
     */
    public class PostingLineHolder extends RecyclerView.ViewHolder {

        public RelativeLayout lineLayout;
        public LinearLayout titleLayout;
        public View lineDivider;
        public TextView lineNumber;
        public ImageView deleteButton;
        public ImageView notesButton;
        public ImageView onHoldButton;
        public ImageView doc1Button;
        public ImageView doc2Button;
        public RelativeLayout dateLayout;
        public TextView dateValue;
        public RelativeLayout amountLayout;
        public ImageView resetButton;
        public EditText amountValue;
        public TextView currencyText;
        public EditText textValue;
        public RelativeLayout ledgerLayout;
        public TextView ledgerTitle;
        public TextView ledgerValue;
        public RelativeLayout vatModelLayout;
        public TextView vatModelTitle;
        public TextView vatModelValue;
        public RelativeLayout vatItemsLayout;
        public TextView vatItemsTitle;
        public TextView vatItemsValue;
        public RelativeLayout markingLayout;
        public TextView markingTitle;
        public TextView markingValue;
        public LinearLayout headersLayout;
        public RelativeLayout contraLayout;
        public TextView contraTitle;
        public TextView contraValue;
        public RelativeLayout app1Layout;
        public TextView app1Title;
        public TextView app1Value;
        public RelativeLayout app2Layout;
        public TextView app2Title;
        public TextView app2Value;
        public RelativeLayout app3Layout;
        public TextView app3Title;
        public TextView app3Value;
        public RelativeLayout app4Layout;
        public TextView app4Title;
        public TextView app4Value;

        public final PostingLinesAdapter adapter = PostingLinesAdapter.this;

        public PostingLineHolder(View itemView) {
            super(itemView);
            this.lineLayout = (RelativeLayout) itemView.findViewById(R.id.posting_line);
            this.titleLayout = (LinearLayout) itemView.findViewById(R.id.line_title_ll);
            this.lineDivider = itemView.findViewById(R.id.viewpager_line);
            this.lineNumber = (TextView) itemView.findViewById(R.id.line_no);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.line_delete);
            this.notesButton = (ImageView) itemView.findViewById(R.id.line_notes);
            this.onHoldButton = (ImageView) itemView.findViewById(R.id.on_hold);
            this.doc1Button = (ImageView) itemView.findViewById(R.id.line_doc_1);
            this.doc2Button = (ImageView) itemView.findViewById(R.id.line_doc_2);
            this.dateLayout = (RelativeLayout) itemView.findViewById(R.id.line_date_rl);
            this.dateValue = (TextView) itemView.findViewById(R.id.line_date_value);
            this.amountLayout = (RelativeLayout) itemView.findViewById(R.id.line_amount_rl);
            this.amountValue = (EditText) itemView.findViewById(R.id.line_amount_value);
            // Returning true consumes the touch, so the EditText's own handling does not run. The
            // NumericKeyboard is shown in its place.
            this.amountValue.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Keystrokes go to this holder's lineInputListener, which reads the line from
                    // amountValue's tag.
                    showKeyboard(adapter, amountValue, lineInputListener);
                    AppUtils.keepSoftInputHidden(activity);
                    return true;
                }
            });
            this.currencyText = (TextView) itemView.findViewById(R.id.currency_text);
            this.resetButton = (ImageView) itemView.findViewById(R.id.line_reset);
            this.textValue = (EditText) itemView.findViewById(R.id.text_line_value);
            this.ledgerLayout = (RelativeLayout) itemView.findViewById(R.id.ledger_accounts_rl);
            this.ledgerTitle = (TextView) itemView.findViewById(R.id.ledger_acc_title);
            this.ledgerValue = (TextView) itemView.findViewById(R.id.ledger_acc_value);
            this.vatModelLayout = (RelativeLayout) itemView.findViewById(R.id.app_vat_model_rl);
            this.vatModelTitle = (TextView) itemView.findViewById(R.id.app_vat_model_title);
            this.vatModelValue = (TextView) itemView.findViewById(R.id.app_vat_model_value);
            this.vatItemsLayout = (RelativeLayout) itemView.findViewById(R.id.app_vat_model_items_rl);
            this.vatItemsTitle = (TextView) itemView.findViewById(R.id.app_vat_model_items_title);
            this.vatItemsValue = (TextView) itemView.findViewById(R.id.app_vat_model_items_value);
            this.markingLayout = (RelativeLayout) itemView.findViewById(R.id.line_marking_rl);
            this.markingTitle = (TextView) itemView.findViewById(R.id.line_marking_title);
            this.markingValue = (TextView) itemView.findViewById(R.id.line_marking_value);
            this.headersLayout = (LinearLayout) itemView.findViewById(R.id.headers_rl);
            this.contraLayout = (RelativeLayout) itemView.findViewById(R.id.contra_ledger_rl);
            this.contraTitle = (TextView) itemView.findViewById(R.id.contra_ledger_title);
            this.contraValue = (TextView) itemView.findViewById(R.id.contra_ledger_value);
            this.app1Layout = (RelativeLayout) itemView.findViewById(R.id.app1_rl);
            this.app1Title = (TextView) itemView.findViewById(R.id.app1_title);
            this.app1Value = (TextView) itemView.findViewById(R.id.app1_value);
            this.app2Layout = (RelativeLayout) itemView.findViewById(R.id.app2_rl);
            this.app2Title = (TextView) itemView.findViewById(R.id.app2_title);
            this.app2Value = (TextView) itemView.findViewById(R.id.app2_value);
            this.app3Layout = (RelativeLayout) itemView.findViewById(R.id.app3_rl);
            this.app3Title = (TextView) itemView.findViewById(R.id.app3_title);
            this.app3Value = (TextView) itemView.findViewById(R.id.app3_value);
            this.app4Layout = (RelativeLayout) itemView.findViewById(R.id.app4_rl);
            this.app4Title = (TextView) itemView.findViewById(R.id.app4_title);
            this.app4Value = (TextView) itemView.findViewById(R.id.app4_value);
            // Value fields are clickable only when not readOnly. Delete and marking additionally
            // need partialEditable.
            if (!readOnly) {
                this.ledgerValue.setOnClickListener(lineClickListener);
                this.contraValue.setOnClickListener(lineClickListener);
                this.vatItemsValue.setOnClickListener(lineClickListener);
                this.vatModelValue.setOnClickListener(lineClickListener);
                if (menuButton.partialEditable) {
                    this.deleteButton.setOnClickListener(lineClickListener);
                    this.markingValue.setOnClickListener(lineClickListener);
                    this.markingTitle.setOnClickListener(lineClickListener);
                }
                this.app1Value.setOnClickListener(lineClickListener);
                this.app2Value.setOnClickListener(lineClickListener);
                this.app3Value.setOnClickListener(lineClickListener);
                this.app4Value.setOnClickListener(lineClickListener);
                if(menuButton.partialEditable && !menuButton.partialLineApr) {
                    this.resetButton.setOnClickListener(lineClickListener);
                    this.dateValue.setOnClickListener(lineClickListener);
                    this.amountValue.setOnClickListener(lineClickListener);
                    // Uses the same commit rule as lineInputListener's done branch, so leaving the
                    // field also saves and publishes the amount. Gaining focus only hides the
                    // system keyboard.
                    this.amountValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if(!hasFocus)
                            {
                                String text = amountValue.getText().toString();
                                // Empty text skips the commit, so a field emptied by hand leaves
                                // whatever totalsByLine already holds for the line.
                                if(!text.isEmpty()) {
                                    String amount = AppUtils.formatAmount(text);
                                    PostingLine line = (PostingLine) amountValue.getTag();
                                    if (amount.isEmpty()) {
                                        totalsByLine.remove(line);
                                    } else {
                                        totalsByLine.put(line, amount);
                                    }
                                    amountValue.setText(amount);
                                    eventBus.log("totals", totalsByLine);
                                    AppUtils.hideKeyboard(activity);
                                    keyboard.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                AppUtils.hideKeyboard(adapter.activity);
                            }
                        }
                    });
                }
            }
            // The on-hold button needs editing allowed, invoice status other than 5, and
            // partialLineApr. In all other cases it is hidden.
            if(!readOnly && invoice.invStatus!=5&&menuButton.partialLineApr) {
                this.onHoldButton.setVisibility(View.VISIBLE);
                this.onHoldButton.setOnClickListener(lineClickListener);
            }
            else {
                this.onHoldButton.setVisibility(View.GONE);
            }
            // The doc and notes buttons are wired even when readOnly. Their visibility is decided
            // on bind.
            this.doc1Button.setOnClickListener(lineClickListener);
            this.doc2Button.setOnClickListener(lineClickListener);
            this.notesButton.setOnClickListener(lineClickListener);
        }

        /**
         * Receives NumericKeyboard events with the raw text in arguments[0]. "done" and "dismiss"
         * commit the formatted amount to the field. "updatedValue" only updates the map, so the
         * text being typed is left alone. Only "done" hides the keyboard.
         */
        public EventLogger lineInputListener = new EventLogger() {
            @Override
            public void logEvent(String action, Object... arguments) {
                if (action.equalsIgnoreCase("done")||action.equalsIgnoreCase("dismiss")) {
                    // arguments[0] is formatted rather than the field text, so the keyboard's
                    // value is what gets committed.
                    String amount = AppUtils.formatAmount((String) arguments[0]);
                    // The line comes from the amount tag set on bind, so the value goes to
                    // whichever line this holder shows now.
                    PostingLine line = (PostingLine) amountValue.getTag();
                    if (amount.isEmpty()) {
                        totalsByLine.remove(line);
                    } else {
                        totalsByLine.put(line, amount);
                    }
                    amountValue.setText(amount);
                    // The cursor moves to the decimal separator only when one exists after the
                    // first character. A result of -1 or 0 leaves it where setText put it.
                    int pos = amount.indexOf(NumberSettings.getDecimalSeparator());
                    if(pos>0) {
                        // Example: for an amount such as "12,50" with separator ",", pos is 2, so
                        // the cursor sits just before the separator.
                        amountValue.setSelection(pos);
                    }
                    eventBus.log("totals", totalsByLine);
                }
                else if(action.equalsIgnoreCase("updatedValue"))
                {
                    String amount = AppUtils.formatAmount((String) arguments[0]);
                    PostingLine line = (PostingLine) amountValue.getTag();
                    if (amount.isEmpty()) {
                        totalsByLine.remove(line);
                    } else {
                        totalsByLine.put(line, amount);
                    }
                    eventBus.log("totals", totalsByLine);
                }
                if(action.equalsIgnoreCase("done")) {
                    keyboard.setVisibility(View.GONE);
                }
            }
        };

        /**
         * Any non-blank change to the ledger text requests that ledger's dimensions, tagged 110,
         * for this holder's line. A TextWatcher also
         * fires for setText, so the ledger values set by applyLineEntries trigger it
         * too. Blank text sends nothing.
         */
        public TextWatcher ledgerTextWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (!arg0.toString().trim().isEmpty()) {
                    String ledgerAcc = arg0.toString();
                    // The line comes from the amount field's tag, because ledgerValue is given no
                    // tag of its own.
                    PostingLine line = (PostingLine) amountValue.getTag();
                    if (NetworkChecker.getInstance(activity).isOnline()) {
                        ErrorReporter listener = serviceListener;
                        int ownerId = invoice.ownerId;
                        int invoiceId = invoice.pkId;
                        // Unlike requestLookup, nothing is cancelled here, so a change made while
                        // another request is pending sends nothing.
                        if (!LoadingDialog.isLoadingShowing() && !ApiClient.hasPendingRequest()) {
                            ApiClient.prepareRequest(listener, ownerId, AppState.logOnUserId);
                            ApiClient.requestParams.addProperty("InvId", invoiceId);
                            ApiClient.requestParams.addProperty("LedgerAcc", ledgerAcc);
                            LoadingController controller = ApiClient.getLoadingController(listener);
                            JsonObject params = ApiClient.requestParams;
                            // Tag 110 routes the reply to the branch that also runs
                            // fillFixedHeaders.
                            Object[] extras = {110, line};
                            CallState callState = controller.requestState;
                            TraceLogger callback = controller.loadingCallback;
                            ApiService service = ApiClient.getService();
                            Call<JsonObject> call = callState.call = service.getNaviLedgerDimSuggestions(params);
                            callState.requestCode = 13;
                            callState.args = extras;
                            StringUtils.enqueue(callState.new LoggingHolder<>(callback), call);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
        };

        /**
         * Shared click handler for every clickable view in the holder. It first records
         * selectedPosition and currentHolder for this row. Every branch below uses them, and so do
         * the server responses handled later in serviceListener. A response that arrives after
         * another row was tapped is applied to that later row's holder.
         */
        public View.OnClickListener lineClickListener = new LineClickListener();

        /**
         * The class of lineClickListener. The sheet, dialog and date listeners it creates reach
         * the holder through row.
         */
        public class LineClickListener implements View.OnClickListener {
            public final PostingLineHolder row = PostingLineHolder.this;

            @Override
            public void onClick(final View v) {
                PostingLineHolder holder = PostingLineHolder.this;
                holder.adapter.selectedPosition =  holder.getAdapterPosition();
                // selectedPosition here is the adapter field just set, so the line matches this
                // row's position.
                PostingLine line = getLine(selectedPosition);
                // findHolder resolves the holder through holdersByLine, so the result is null for
                // a line whose mapping delete has removed.
                currentHolder = findHolder(line, selectedPosition);
                // Clears every per-line map and the visible values, then drops the holder mapping.
                // The line list itself is not changed here; the position is reported on eventBus
                // as "delete".
                if (v.getId() == R.id.line_delete) {
                    // Every per-line map is cleared, so if this line object is bound again it
                    // starts from its own fields.
                    textByLine.remove(line);
                    dateByLine.remove(line);
                    totalsByLine.remove(line);
                    vatModelByLine.remove(line);
                    vatItemsByLine.remove(line);
                    markingByLine.remove(line);
                    app1ByLine.remove(line);
                    app2ByLine.remove(line);
                    app3ByLine.remove(line);
                    app4ByLine.remove(line);
                    ledgerAccByLine.remove(line);
                    contraByLine.remove(line);
                    entriesByLine.remove(line);
                    currentHolder.textValue.setText("");
                    currentHolder.ledgerValue.setText("");
                    currentHolder.amountValue.setText("");
                    currentHolder.dateValue.setText("");
                    currentHolder.contraValue.setText("");
                    currentHolder.vatModelValue.setText("");
                    currentHolder.vatItemsValue.setText("");
                    currentHolder.markingValue.setText("");
                    currentHolder.app1Value.setText("");
                    currentHolder.app2Value.setText("");
                    currentHolder.app3Value.setText("");
                    currentHolder.app4Value.setText("");
                    holdersByLine.remove(line);
                    eventBus.log("delete", selectedPosition);
                } else if (v.getId() == R.id.line_doc_1) {
                    // A cached attachment opens directly. Otherwise it is fetched only when
                    // online; offline, the tap does nothing.
                    if(documents.containsKey(line.receiptId))
                    {
                        DialogManager.getInstance().showDocumentDialog(activity, documents.get(line.receiptId));
                    }
                    else if (NetworkChecker.getInstance(activity).isOnline()) {
                        // serviceListener is passed, and its first branch caches and shows
                        // InvoiceAttachment results.
                        ApiClient.loadLineDocument(progressBar, serviceListener,
                                invoice.ownerId,
                                invoice.pkId,
                                line.receiptId,
                                line.receiptName);
                    }
                } else if (v.getId() == R.id.line_doc_2) {
                    if(documents.containsKey(line.receipt2Id))
                    {
                        DialogManager.getInstance().showDocumentDialog(activity, documents.get(line.receipt2Id));
                    }
                    else if (NetworkChecker.getInstance(activity).isOnline()) {
                        ApiClient.loadLineDocument(progressBar, serviceListener,
                                invoice.ownerId,
                                invoice.pkId,
                                line.receipt2Id,
                                line.receipt2Name);
                    }
                } else if (v.getId() == R.id.line_notes) {
                    // With partialLineApr the notes open in an editable menu dialog. Otherwise
                    // they are only displayed.
                    if(menuButton.partialLineApr) {
                        // SubmitCommentListener receives what is entered in the dialog for this
                        // line.
                        DialogManager.getInstance().showMenuDialog(activity, activity.getString(R.string.add_notes), menuButton, line.expNotes, "", false, false, 2, true, new SubmitCommentListener(this, line));
                    }
                    else {
                        DialogManager.getInstance().showMessageDialog(activity, line.expNotes);
                    }
                } else if (v.getId() == R.id.on_hold) {
                    // Opens with no preset text. RejectCommentListener receives the result for
                    // this line.
                    DialogManager.getInstance().showMenuDialog(activity, activity.getString(R.string.put_onhold), menuButton, null, "", false, false, 0, true,
                            new RejectCommentListener(this, line));
                } else if (v.getId() == R.id.line_reset) {
                    // Clears the amount and republishes the totals, so listeners see the line
                    // without an amount.
                    currentHolder.amountValue.setText("");
                    totalsByLine.remove(line);
                    eventBus.log("totals", totalsByLine);
                } else if (v.getId() == R.id.line_amount_value) {
                    showKeyboard(adapter, amountValue, lineInputListener);
                    AppUtils.hideKeyboard(activity);
                } else if (v.getId() == R.id.app_vat_model_value) {
                    // Each pick list gets its own listener, which stores the choice for this line.
                    BottomSheetManager.getInstance().showSelectionSheet(activity, postingData.vatModels, new VatModelSelectListener(this,line));
                } else if (v.getId() == R.id.app_vat_model_items_value) {
                    BottomSheetManager.getInstance().showSelectionSheet(activity, postingData.itemsVatModels, new VatItemsSelectListener(this,line));
                } else if (v.getId() == R.id.line_marking_value || v.getId() == R.id.line_marking_title) {
                    BottomSheetManager.getInstance().showSelectionSheet(activity, postingData.lineMarkingList, new MarkingSelectListener(this,line));
                } else if (v.getId() == R.id.app1_value) {
                    BottomSheetManager.getInstance().showSelectionSheet(activity, postingData.approverList, new Approver1SelectListener(this,line));
                } else if (v.getId() == R.id.app2_value) {
                    BottomSheetManager.getInstance().showSelectionSheet(activity, postingData.approverList, new Approver2SelectListener(this,line));
                } else if (v.getId() == R.id.app3_value) {
                    BottomSheetManager.getInstance().showSelectionSheet(activity, postingData.approverList, new Approver3SelectListener(this,line));
                } else if (v.getId() == R.id.app4_value) {
                    BottomSheetManager.getInstance().showSelectionSheet(activity, postingData.approverList, new Approver4SelectListener(this,line));
                } else if (v.getId() == R.id.ledger_acc_value) {
                    // Passes empty search text, so this does not cancel a pending request and is
                    // skipped while one runs.
                    requestLookup(PostingLinesAdapter.this, "", 108,getLine(selectedPosition));
                } else if (v.getId() == R.id.contra_ledger_value) {
                    // Same as the ledger lookup but tagged 111, so the reply opens the contra
                    // sheet and changes no headers.
                    requestLookup(PostingLinesAdapter.this, "", 111,getLine(selectedPosition));
                } else if (v.getId() == R.id.line_date_value) {
                    TextView dateValue = (TextView) v;
                    if (dateValue.getText() != null && !dateValue.getText().toString().isEmpty()) {
                        // calendar is shared by every row. An empty date field opens the picker at
                        // the last date parsed for any row, or at the current date if none was
                        // parsed yet.
                        calendar.setTime(AppUtils.parseDate(dateValue.getText().toString()));
                    }
                    // Calendar's zero-based month is passed unchanged, which is the form
                    // DatePickerDialog expects.
                    datePicker = new DatePickerDialog(activity, new DateSetListener(this,v, line), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // A neutral "Clear" button is added alongside the picker's own buttons.
                    datePicker.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", new ClearDateListener(this,v, line));
                    datePicker.show();
                } else if (v.getId() == R.id.header_value) {
                    // When the header's parentHeaderCode is not empty, the line must already hold an
                    // entry keyed by that parentHeaderCode. Otherwise the user is asked to pick the
                    // parent dimension first, named from the model whose code equals that
                    // parentHeaderCode. An empty parentHeaderCode skips the check.
                    if (v.getTag() != null) {
                        // The tag is the DimensionRow set by bindLine or setHeaderValue, and its
                        // dimensionEntry must be non-null.
                        DimensionRow currentRow = (DimensionRow) v.getTag();
                        String parentCode = currentRow.dimensionEntry.parentHeaderCode;
                        boolean found = true;
                        if (!parentCode.isEmpty()) {
                            // Example: a header whose parentHeaderCode is "2" stays blocked until
                            // this line's map holds the exact key "2".
                            found = entriesByLine.containsKey(line) ? entriesByLine.get(line).containsKey(parentCode) : false;
                        }
                        if (found) {
                            DimensionRow parentRow = findEntry(PostingLinesAdapter.this, line, currentRow.dimensionEntry.parentHeaderCode);
                            // The rows for codes "0" and "4" are sent whichever header was tapped.
                            DimensionRow dim0Row = findEntry(PostingLinesAdapter.this, line, "0");
                            DimensionRow dim4Row = findEntry(PostingLinesAdapter.this, line, "4");
                            // Rows that are missing are sent as -1.
                            requestDimensionValues(PostingLinesAdapter.this, progressBar, ledgerAccByLine.get(line), currentRow.dimensionEntry, parentRow != null?parentRow.id:-1, "", dim0Row != null?dim0Row.id:-1, dim4Row != null?dim4Row.id:-1,line);
                        } else {
                            for (int x = 0; x < postingData.dimModels.size(); x++) {
                                DimensionEntry hd = postingData.dimModels.get(x);
                                // Only the first model with the parent's code shows the dialog. If
                                // no model matches, the tap does nothing.
                                if(currentRow.dimensionEntry.parentHeaderCode.equalsIgnoreCase(hd.code)) {
                                    AlertDialogManager.getInstance().showConfirmDialog(activity, activity.getResources().getString(R.string.select_parent), activity.getResources().getString(R.string.slect_parent_first_start) + " " + postingData.dimModels.get(x).name, activity.getResources().getString(R.string.ok), "", null);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // With no line list the adapter shows zero rows.
        if(postingData.postingLines == null) return 0;
        return postingData.postingLines.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Exceptions during binding are caught and printed, so a bind that fails midway leaves the
        // row partly bound instead of stopping the list.
        PostingLineHolder viewHolder = (PostingLineHolder)holder;
        try {
            // A position past the end binds nothing.
            if(getItemCount() > position) {
                PostingLine line = getLine(position);
                viewHolder.lineLayout.setTag(line);
                // Row numbers shown are 1-based.
                viewHolder.lineNumber.setText(String.valueOf(position + 1));
                // Set here as well because bindLine sets the amount tag only when not readOnly,
                // and the listeners read the line from it.
                viewHolder.amountValue.setTag(line);
                viewHolder.dateValue.setTag(line);
                viewHolder.currencyText.setText(invoice.currency);
                // The watcher is removed before bindLine sets ledgerValue and added back
                // afterwards, so binding alone never sends a request.
                viewHolder.ledgerValue.removeTextChangedListener(viewHolder.ledgerTextWatcher);
                bindLine(line, viewHolder);
                // Simple posting hides the title, amount and date rows, although bindLine still
                // fills them.
                if (menuButton.isSimplePost) {
                    viewHolder.lineDivider.setVisibility(View.GONE);
                    viewHolder.titleLayout.setVisibility(View.GONE);
                    viewHolder.amountLayout.setVisibility(View.GONE);
                    viewHolder.dateLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.lineDivider.setVisibility(View.VISIBLE);
                    viewHolder.titleLayout.setVisibility(View.VISIBLE);
                    viewHolder.amountLayout.setVisibility(View.VISIBLE);
                    viewHolder.dateLayout.setVisibility(View.VISIBLE);
                    // The amount's accepted characters follow the locale, and are set only when
                    // the amount row is visible.
                    viewHolder.amountValue.setKeyListener(DigitsKeyListener.getInstance(NumberSettings.getAllowedDigits(locale)));
                }
                if(readOnly || menuButton.partialLineApr) {
                    viewHolder.deleteButton.setVisibility(View.GONE);
                }
                // The notes button is shown when there are notes, or when notes can be added under
                // partialLineApr.
                if (line.expNotes.trim().isEmpty() && !menuButton.partialLineApr) {
                    viewHolder.notesButton.setVisibility(View.GONE);
                } else {
                    viewHolder.notesButton.setVisibility(View.VISIBLE);
                }
                // A doc id above 0 means the line has that document.
                if(line.receiptId > 0) {
                    viewHolder.doc1Button.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.doc1Button.setVisibility(View.GONE);
                }
                if(line.receipt2Id > 0) {
                    viewHolder.doc2Button.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.doc2Button.setVisibility(View.GONE);
                }
                // Records which holder currently shows the line; findHolder and the click handler
                // read this.
                holdersByLine.put(line, viewHolder);
                if (!readOnly) {
                    viewHolder.ledgerValue.addTextChangedListener(viewHolder.ledgerTextWatcher);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PostingLineHolder viewHolder = null;
        try {
            // Inflated without attaching, since RecyclerView attaches the row itself.
            View view = LayoutInflater.from(activity).inflate(R.layout.posting_lines_layout, viewGroup, false);
            viewHolder = new PostingLineHolder(view);
        }catch (Exception e)
        {
            e.printStackTrace();
            viewHolder = null;
            throw e;
        }
        return viewHolder;
    }

    /**
     * Shows one header on a line as editable or disabled, building the row from line.dimensions when
     * none is stored. It returns the same list it received. hd.code is appended only when the
     * header view exists and enabled is false. A header with no view in this holder is never
     * rejected.
     */
    public final ArrayList<String> addHeaderEntry(ArrayList<String> rejectedHeaders, DimensionEntry hd, boolean enabled, PostingLineHolder holder, PostingLine line)
    {
        // The size test adds nothing to containsKey. Both lead here when the line has no stored
        // rows.
        if (entriesByLine.size() <= 0 || !entriesByLine.containsKey(line)) {
            // The line has no stored rows, so the row is built from line.dimensions and shown. An
            // enabled header with a view is never rejected.
            DimensionRow entry = new DimensionRow(true);
            entry.hCode = hd.code;
            entry.dimensionEntry = hd;
            entry.postingLine = line;
            for (int y = 0; y < line.dimensions.size(); y++) {
                DimensionOption option = line.dimensions.get(y);
                if(option.headerCode.equalsIgnoreCase(hd.code))
                {
                    entry.id=option.valueId;
                    entry.text=option.label;
                    entry.value=option.code;
                    break;
                }
            }
            // Here the text, not the value as in bindLine, decides whether the row counts as a
            // real entry.
            if (!entry.text.trim().isEmpty()) {
                entry.header = false;
            }
            if (findHeaderView(holder, hd) != null) {
                // dimValue is null, so a disabled header shows empty text.
                setHeaderValue(findHeaderView(holder, hd), enabled, entry, null, line);
                if (enabled) return rejectedHeaders;
            }
            else {
                return rejectedHeaders;
            }
        }
        else {
            Map<String, DimensionRow> toUpdate = entriesByLine.get(line);
            // Rows are stored, but not for this code, so the handling matches the no-rows case
            // above.
            if(!toUpdate.containsKey(hd.code)) {
                DimensionRow entry = new DimensionRow(true);
                entry.hCode = hd.code;
                entry.dimensionEntry = hd;
                entry.postingLine = line;
                for (int y = 0; y < line.dimensions.size(); y++) {
                    DimensionOption option = line.dimensions.get(y);
                    if(option.headerCode.equalsIgnoreCase(hd.code))
                    {
                        entry.id=option.valueId;
                        entry.text=option.label;
                        entry.value=option.code;
                        break;
                    }
                }
                if (!entry.text.trim().isEmpty()) {
                    entry.header = false;
                }
                if (findHeaderView(holder, hd) != null) {
                    setHeaderValue(findHeaderView(holder, hd), enabled, entry, null, line);
                    if (enabled) return rejectedHeaders;
                }
                else {
                    return rejectedHeaders;
                }
            }
            else {
                // A row for this code is already stored.
                DimensionRow entry = toUpdate.get(hd.code);
                DimensionEntry storedDimension = entry.dimensionEntry;
                if(findHeaderView(holder, hd)!=null)
                {
                    // An enabled header keeps its stored row. A disabled one gets a fresh row
                    // rebuilt from line.dimensions, keeping only the dimension.
                    entry = enabled?entry:new DimensionRow(true);
                    if (!enabled) {
                        entry.dimensionEntry = storedDimension;
                        for (int y = 0; y < line.dimensions.size(); y++) {
                            DimensionOption option = line.dimensions.get(y);
                            if(option.headerCode.equalsIgnoreCase(storedDimension.code))
                            {
                                entry.id=option.valueId;
                                entry.text=option.label;
                                entry.value=option.code;
                                break;
                            }
                        }
                    }
                    setHeaderValue(findHeaderView(holder, hd), enabled, entry, null, line);
                    if (enabled) return rejectedHeaders;
                }
                else {
                    return rejectedHeaders;
                }

            }
        }
        // Reached only for a header that has a view and is disabled.
        rejectedHeaders.add(hd.code);
        return rejectedHeaders;
    }

    /**
     * Used only when ledger and dimension headers may not be combined. Then header3 and header4
     * are editable only while the ledger value is blank after trim; " " counts as blank. Once a
     * ledger account is set, both are disabled and their rows removed.
     */
    public final void fillFixedHeaders(final PostingLineHolder holder, PostingLine line)
    {
        if (!postingData.isLedgerDimHdrCombineAllowed) {
            // Example: a ledger text of "4000" makes enabled false, so both headers are disabled
            // and their rows removed below.
            boolean enabled = holder.ledgerValue.getText() == null || holder.ledgerValue.getText().toString().trim().isEmpty();
            ArrayList<String> rejectedHeaders = new ArrayList<String>();
            if (header3 != null) {
                this.addHeaderEntry(rejectedHeaders, header3, enabled, holder, line);
            }
            if (header4 != null) {
                this.addHeaderEntry(rejectedHeaders, header4, enabled, holder, line);
            }
            // Nothing is removed when enabled, since addHeaderEntry never rejects an enabled
            // header.
            if (!enabled) {
                removeEntries(line, rejectedHeaders);
            }
        }
    }

    /**
     * Enabled with a null entry: the view is only enabled. Enabled with an entry: a down arrow is
     * added unless readOnly, and the row is stored only if its text is not blank. Disabled: the
     * arrow is removed, the text becomes dimValue or "", and any entry is stored whatever its
     * text, until removeEntries drops it. Rows are keyed by entry.hCode.
     */
    public final void setHeaderValue(TextView tv, boolean enable, DimensionRow entry, String dimValue, PostingLine line) {
        boolean doSet = true;
        // The enabled state is applied first, whatever the entry.
        tv.setEnabled(enable);
        if (enable) {
            doSet = entry != null;
            if (doSet) {
                if (!readOnly) {
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, activity.getDrawable(R.drawable.down_arrow_svg), null);
                }
                doSet = !entry.text.trim().isEmpty();
                if (doSet) {
                    tv.setText(entry.text);
                    Map<String, DimensionRow> headers = entriesByLine.containsKey(line)?entriesByLine.get(line):new HashMap<String, DimensionRow>();
                    headers.put(entry.hCode, entry);
                    entriesByLine.put(line, headers);
                }
                // The tag is set even when the text is blank, so a click on the header still sees
                // this row.
                tv.setTag(entry);
            }
        } else {
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            if (dimValue != null && !dimValue.isEmpty()) {
                tv.setText(dimValue);
            } else {
                tv.setText("");
            }
            DimensionRow entryv = entry;
            if (entryv != null) {
                tv.setTag(entryv);
                Map<String, DimensionRow> headers = entriesByLine.containsKey(line)?entriesByLine.get(line):new HashMap<String, DimensionRow>();
                headers.put(entryv.hCode, entryv);
                entriesByLine.put(line, headers);
            }
        }
    }

    /**
     * Returns the first dimension model whose code equals hCode ignoring case, or null. hCode must
     * not be null.
     */
    public final DimensionEntry findDimension(String hCode)
    {
        DimensionEntry p = null;
        // Scans dimModels in order, so when codes repeat the first one wins.
        for (int y = 0; y < postingData.dimModels.size(); y++) {
            p = postingData.dimModels.get(y);
            if(hCode.equalsIgnoreCase(p.code))
            {
                return p;
            }
        }
        return null;
    }

    /**
     * A null holder falls back to the holder of the row at selectedPosition. findViewWithTag
     * compares tags with equals. The result is null when no header row in the holder carries that
     * DimensionEntry.
     */
    public final TextView findHeaderView(PostingLineHolder holder, DimensionEntry dimension) {
        if(holder==null)
        {
            holder = findHolder(null, selectedPosition);
        }
        if (holder==null) {
            holder = findHolder(null, selectedPosition);
        }
        LinearLayout headersLayout = holder.headersLayout;
        RelativeLayout headerRow = null;
        if(headersLayout!=null) {
            // Matches header rows by the DimensionEntry tag that bindLine gave them when it
            // inflated them.
            headerRow = (RelativeLayout) headersLayout.findViewWithTag(dimension);
        }
        if (headerRow != null) {
            // Returns the value TextView inside the matched row, not the row itself.
            return headerRow.findViewById(R.id.header_value);
        }
        return null;
    }

    /**
     * Returns null when there are no lines. Otherwise the index must be within the list.
     */
    public PostingLine getLine(int position) {
        PostingLine line = null;
        if(postingData.postingLines!=null && postingData.postingLines.size()>0) {
            line = postingData.postingLines.get(position);
        }
        return line;
    }

    /**
     * Matches on key ignoring case. The result is null for a null or empty list, an empty key
     * or no match. key must not be null.
     */
    public final LogEntry findByKey(ArrayList<LogEntry> entries, String key) {
        LogEntry entry = null;
        if (entries != null && entries.size() > 0 && !key.isEmpty()) {
            for (int x = 0; x < entries.size(); x++) {
                // The first match wins when keys repeat.
                if (key.equalsIgnoreCase(entries.get(x).key)) {
                    return entries.get(x);
                }
            }
        }
        return entry;
    }

    /**
     * Removes the listed codes from the line. The line itself is dropped once no rows remain, so
     * containsKey(line) means at least one row.
     */
    public final void removeEntries(PostingLine line, ArrayList<String> rejectedHeaders) {
        if(rejectedHeaders.size()>0)
        {
            if(entriesByLine.containsKey(line)) {
                Map<String, DimensionRow> headers = entriesByLine.get(line);
                for (int x = 0; x < rejectedHeaders.size(); x++) {
                    headers.remove(rejectedHeaders.get(x));
                }
                if(headers.size()>0) {
                    entriesByLine.put(line, headers);
                }
                else
                {
                    entriesByLine.remove(line);
                }
            }
        }
    }

    /**
     * Looks up by line when one is given, otherwise by the line at position. When no holder is
     * recorded it logs and returns null.
     */
    public PostingLinesAdapter.PostingLineHolder findHolder(PostingLine line, int position)
    {
        PostingLinesAdapter.PostingLineHolder holder = line!=null?holdersByLine.get(line):holdersByLine.get(getLine(position));
        if(holder==null) {
            // The holder is logged as missing and null is returned, so callers must allow for
            // null.
            Log.e("error", "viewholdernull");
        }
        return holder;
    }

}
