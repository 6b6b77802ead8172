package app.invoice.ui.controls;

import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import app.invoice.ApiClient;
import app.dialog.BottomSheetManager;
import app.dialog.DialogManager;
import app.logging.ErrorReporter;
import app.logging.TraceLogger;
import app.network.call.CallState;
import app.strings.StringUtils;
import app.ui.progress.LoadingController;
import app.util.AppState;
import app.util.LoadingDialog;
import app.util.NetworkChecker;
import app.workflow.model.DimensionEntry;
import app.workflow.model.DimensionRow;
import app.workflow.model.PostingLine;
import app.workflow.model.WorkflowSettings;

import retrofit2.Call;

/**
 * Dimension picker for one posting line. "On_Search" requests lookup values filtered by related
 * dimensions. "clicked" applies the picked row, updates the dependent fields and reloads that
 * dimension's values from the server.
 */
public final class DimensionPickListener implements BottomSheetManager.SelectionListener {
    public final PostingLinesAdapter.ServiceListener owner;
    public final PostingLine item;

    public DimensionPickListener(PostingLinesAdapter.ServiceListener owner, PostingLine item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onEvent(String s, Object[] o) {
        PostingLinesAdapter.ServiceListener holder = owner;
        PostingLine obj = item;
        boolean search = s.equalsIgnoreCase("On_Search");
        if(search) {
            DimensionRow row = null;
            if(o != null && o[0] != null) {
                row = (DimensionRow) o[0];
            }
            // Related rows are found by this entry's description, by "0" and by "4", and any that
            // are missing are sent as id -1. o[1] carries the search text.
            DimensionRow deprRow = PostingLinesAdapter.findEntry(holder.adapter, obj, row.dimensionEntry.description);
            DimensionRow projRow = PostingLinesAdapter.findEntry(holder.adapter, obj, "0");
            DimensionRow siteRow = PostingLinesAdapter.findEntry(holder.adapter, obj, "4");
            PostingLinesAdapter.requestLineDetails(holder.adapter,
                    holder.adapter.progressBar, holder.adapter.ledgerAccByLine.get(obj),
                    row.dimensionEntry, deprRow != null ? deprRow.id : -1, (String)o[1],
                    projRow != null ? projRow.id : -1, siteRow != null ? siteRow.id : -1, obj);
        } else if(s.equalsIgnoreCase("clicked")) {
            DimensionRow row = (DimensionRow)o[0];
            PostingLinesAdapter adpt = holder.adapter;
            String oldTxt;
            TextView txtView = adpt.findHeaderView(adpt.currentHolder, row.dimensionEntry);
            txtView.setTag(row);
            // The first header row clears this dimension. Its entry is removed, and the line's map
            // is dropped once it is empty, so entriesByLine never keeps empty maps.
            if(row.header && row.rowIndex == 0) {
                if(adpt.entriesByLine.containsKey(obj)) {
                    Map<String, DimensionRow> mp = adpt.entriesByLine.get(obj);
                    mp.remove(row.dimensionEntry.code);
                    if(mp.size() == 0) adpt.entriesByLine.remove(obj);
                    else adpt.entriesByLine.put(obj, mp);
                }
                txtView.setText("");
                if(row.dimensionEntry != null)
                    PostingLinesAdapter.applyTypedValue(adpt, row.dimensionEntry.code,
                            adpt.currentHolder, obj);
            } else {
                // A suggested VAT code replaces the current value only when it is non-blank; a
                // blank suggestion leaves the current value as it is.
                if(row.suggVatCode != null && !row.suggVatCode.trim().isEmpty()) {
                    adpt.currentHolder.vatModelValue.setText(row.suggVatCode);
                    adpt.vatModelByLine.put(obj, row.suggVatCode);
                }
                if(row.suggVatCode2 != null && !row.suggVatCode2.trim().isEmpty()) {
                    adpt.currentHolder.vatItemsValue.setText(row.suggVatCode2);
                    adpt.vatItemsByLine.put(obj, row.suggVatCode2);
                }
                // The previous text is kept so that applyTypedValue runs only when the shown value
                // really changes, compared ignoring case.
                if(txtView.getText() != null) {
                    oldTxt = txtView.getText().toString();
                } else {
                    oldTxt = "";
                }
                txtView.setText(row.text);
                Map<String, DimensionRow> mp;
                if(adpt.entriesByLine.containsKey(obj)) {
                    mp = adpt.entriesByLine.get(obj);
                } else {
                    mp = new HashMap<>();
                }
                // Entries are keyed by hCode, one per dimension per line, so a later pick for the
                // same code replaces the earlier one.
                mp.put(row.hCode, row);
                adpt.entriesByLine.put(obj, mp);
                if(row.dimensionEntry != null &&
                        !oldTxt.equalsIgnoreCase(txtView.getText().toString())) {
                    PostingLinesAdapter.applyTypedValue(adpt, row.hCode,
                            adpt.currentHolder, obj);
                }
                // suggestedLedgerAcc must be non-null. A non-blank value replaces the line's
                // ledger account and refills the fixed headers.
                if(!row.suggestedLedgerAcc.trim().isEmpty()) {
                    adpt.ledgerAccByLine.put(obj, row.suggestedLedgerAcc);
                    adpt.currentHolder.ledgerValue.setText(row.suggestedLedgerAcc);
                    adpt.fillFixedHeaders(adpt.currentHolder, obj);
                }
                // Dimension "3" may open the line-marking dialog. The dialog is skipped when
                // custom marking is off and either line marking is off or the adapter is clean
                // without mark rights. It is also skipped when the line already has a marking
                // other than "0".
                if(row.hCode.equalsIgnoreCase("3")) {
                    WorkflowSettings ps = adpt.postingData;
                    boolean earlyExit = !ps.customLineInvMark && (!ps.lineInvMark ||
                            (!adpt.dirty && !adpt.permissions.alreadySetMarkInvoice))
                            ||
                            (!adpt.markingByLine.isEmpty() && adpt.markingByLine.containsKey(obj) &&
                                    !adpt.markingByLine.get(obj).key.equalsIgnoreCase("0"));
                    if(!earlyExit) {
                        DialogManager.getInstance().showCheckboxDialog(adpt.activity,ps.customLineInvMark,
                                ps.lblLineInvMark, adpt.permissions, false,
                                false, new MarkingChoiceListener(owner, obj));
                    }
                }
                final DimensionEntry de = row.dimensionEntry;
                if (NetworkChecker.getInstance(adpt.activity).isOnline()) {
                    ErrorReporter listener = adpt.serviceListener;
                    int ownerId = adpt.invoice.ownerId, invId = adpt.invoice.pkId;
                    // While a loading dialog is showing, no request is sent, so repeated picks do
                    // not stack calls.
                    if(LoadingDialog.isLoadingShowing()) return;
                    // the ledger suggestions requested by the suggested account above wait for these
                    ApiClient.getLoadingController(listener).cancel();
                    // Parameters are written to the shared ApiClient.requestParams before the call reads
                    // them, so this order must stay.
                    ApiClient.prepareRequest(listener, ownerId, AppState.defaultPosition);
                    ApiClient.requestParams.addProperty("InvId", invId);
                    ApiClient.requestParams.addProperty("SelDimId", row.id);
                    LoadingController controller = ApiClient.getLoadingController(listener);
                    JsonObject params = ApiClient.requestParams;
                    Object[] extras = {109, de, obj};
                    CallState callState = controller.requestState;
                    TraceLogger logger = controller.loadingCallback;
                    // request the values of the selected dimension and enqueue the call
                    Call<JsonObject> call = callState.call = ApiClient.getService().getNaviDimSuggestions(params);
                    // Request type 13 and the extras {109, entry, line} are attached to the call
                    // state before the call is enqueued.
                    callState.requestCode = 13;
                    callState.args = extras;
                    StringUtils.attachListener(callState.new LoggingHolder<>(logger), call);
                }
            }
        }
    }
}
