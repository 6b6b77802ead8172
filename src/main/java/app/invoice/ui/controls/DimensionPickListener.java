/*
 * Handles one posting line's dimension sheet. A search sends the typed text together with the ids
 * of the related picks and the line's ledger account. A pick updates the header view and the
 * adapter's per-line maps, fills in any suggested VAT codes and ledger account, and refills
 * dependent headers when the shown value changed. For dimension "3" it may open the marking
 * dialog. Finally, when online and no dialog is showing, it cancels the running request and asks
 * for suggestions for the picked dimension through ApiClient's shared state, with request code 13.
 */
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
    public final PostingLine line;

    public DimensionPickListener(PostingLinesAdapter.ServiceListener owner, PostingLine line) {
        this.owner = owner;
        this.line = line;
    }

    @Override
    public void onEvent(String event, Object[] args) {
        boolean search = event.equalsIgnoreCase("On_Search");
        if(search) {
            DimensionRow row = null;
            // On a search, args[0] must be the sheet's DimensionRow; if it is null, row stays null
            // and reading row.dimensionEntry below throws a NullPointerException.
            if(args != null && args[0] != null) {
                row = (DimensionRow) args[0];
            }
            // Related rows are found by this entry's parentHeaderCode, by "0" and by "4", and any that
            // are missing are sent as id -1. args[1] carries the search text.
            DimensionRow parentRow = PostingLinesAdapter.findEntry(owner.adapter, line, row.dimensionEntry.parentHeaderCode);
            DimensionRow dim0Row = PostingLinesAdapter.findEntry(owner.adapter, line, "0");
            DimensionRow dim4Row = PostingLinesAdapter.findEntry(owner.adapter, line, "4");
            // The line's ledger account comes from ledgerAccByLine and may be null when none is
            // stored; for example, with no dimension "4" picked, -1 is sent in its place.
            PostingLinesAdapter.requestDimensionValues(owner.adapter,
                    owner.adapter.progressBar, owner.adapter.ledgerAccByLine.get(line),
                    row.dimensionEntry, parentRow != null ? parentRow.id : -1, (String)args[1],
                    dim0Row != null ? dim0Row.id : -1, dim4Row != null ? dim4Row.id : -1, line);
        } else if(event.equalsIgnoreCase("clicked")) {
            DimensionRow row = (DimensionRow)args[0];
            PostingLinesAdapter adapter = owner.adapter;
            String oldTxt;
            // The header view for this dimension is looked up in the current holder, and the
            // picked row is put on it as its tag.
            TextView txtView = adapter.findHeaderView(adapter.currentHolder, row.dimensionEntry);
            txtView.setTag(row);
            // The first header row clears this dimension. Its entry is removed, and the line's map
            // is dropped once it is empty, so entriesByLine never keeps empty maps.
            if(row.header && row.rowIndex == 0) {
                // Clearing a dimension on a line that has no picks changes no map.
                if(adapter.entriesByLine.containsKey(line)) {
                    Map<String, DimensionRow> entries = adapter.entriesByLine.get(line);
                    // The clear removes by dimensionEntry.code, while a pick stores by row.hCode,
                    // so the two codes must agree for a clear to remove the earlier pick.
                    entries.remove(row.dimensionEntry.code);
                    if(entries.size() == 0) adapter.entriesByLine.remove(line);
                    else adapter.entriesByLine.put(line, entries);
                }
                txtView.setText("");
                // Dependent headers are refilled after a clear as well, keyed by the entry code.
                if(row.dimensionEntry != null)
                    PostingLinesAdapter.refillDependentHeaders(adapter, row.dimensionEntry.code,
                            adapter.currentHolder, line);
            } else {
                // A suggested VAT code replaces the current value only when it is non-blank; a
                // blank suggestion leaves the current value as it is.
                if(row.suggVatCode != null && !row.suggVatCode.trim().isEmpty()) {
                    adapter.currentHolder.vatModelValue.setText(row.suggVatCode);
                    adapter.vatModelByLine.put(line, row.suggVatCode);
                }
                if(row.suggVatCode2 != null && !row.suggVatCode2.trim().isEmpty()) {
                    adapter.currentHolder.vatItemsValue.setText(row.suggVatCode2);
                    adapter.vatItemsByLine.put(line, row.suggVatCode2);
                }
                // The previous text is kept so that refillDependentHeaders runs only when the shown value
                // really changes, compared ignoring case.
                if(txtView.getText() != null) {
                    oldTxt = txtView.getText().toString();
                } else {
                    oldTxt = "";
                }
                // For example, an old text "A100" with a new text "a100" skips the refill, while
                // "" to "A100" runs it.
                txtView.setText(row.text);
                Map<String, DimensionRow> entries;
                if(adapter.entriesByLine.containsKey(line)) {
                    entries = adapter.entriesByLine.get(line);
                } else {
                    entries = new HashMap<>();
                }
                // Entries are keyed by hCode, one per dimension per line, so a later pick for the
                // same code replaces the earlier one.
                entries.put(row.hCode, row);
                adapter.entriesByLine.put(line, entries);
                if(row.dimensionEntry != null &&
                        !oldTxt.equalsIgnoreCase(txtView.getText().toString())) {
                    // The refill is keyed by hCode and runs after the new entry is stored, so it
                    // sees this pick.
                    PostingLinesAdapter.refillDependentHeaders(adapter, row.hCode,
                            adapter.currentHolder, line);
                }
                // suggestedLedgerAcc must be non-null. A non-blank value replaces the line's
                // ledger account and refills the fixed headers.
                if(!row.suggestedLedgerAcc.trim().isEmpty()) {
                    adapter.ledgerAccByLine.put(line, row.suggestedLedgerAcc);
                    adapter.currentHolder.ledgerValue.setText(row.suggestedLedgerAcc);
                    // The fixed headers are refilled after both the map and the view hold the new
                    // account.
                    adapter.fillFixedHeaders(adapter.currentHolder, line);
                }
                // Dimension "3" may open the line-marking dialog. The dialog is skipped when
                // custom marking is off and either line marking is off or marked and
                // menuButton.alreadySetMarkInvoice are both false. It is also skipped when the line already has a marking
                // other than "0".
                if(row.hCode.equalsIgnoreCase("3")) {
                    WorkflowSettings settings = adapter.postingData;
                    // The && binds tighter than ||. With customLineInvMark false, lineInvMark
                    // true, and both marked and alreadySetMarkInvoice false, the dialog is
                    // skipped. A line marked "2" skips it too, even with custom marking on.
                    boolean earlyExit = !settings.customLineInvMark && (!settings.lineInvMark ||
                            (!adapter.marked && !adapter.menuButton.alreadySetMarkInvoice))
                            ||
                            (!adapter.markingByLine.isEmpty() && adapter.markingByLine.containsKey(line) &&
                                    !adapter.markingByLine.get(line).key.equalsIgnoreCase("0"));
                    if(!earlyExit) {
                        // The choice made in the dialog goes to a MarkingChoiceListener for this
                        // line.
                        DialogManager.getInstance().showCheckboxDialog(adapter.activity,settings.customLineInvMark,
                                settings.lblLineInvMark, adapter.menuButton, false,
                                false, new MarkingChoiceListener(owner, line));
                    }
                }
                final DimensionEntry dimension = row.dimensionEntry;
                // Offline, the local changes above stay and no suggestions are requested.
                if (NetworkChecker.getInstance(adapter.activity).isOnline()) {
                    ErrorReporter listener = adapter.serviceListener;
                    int ownerId = adapter.invoice.ownerId, invId = adapter.invoice.pkId;
                    // While a loading dialog is showing, no request is sent, so repeated picks do
                    // not stack calls.
                    if(LoadingDialog.isLoadingShowing()) return;
                    // the ledger suggestions requested by the suggested account above wait for these
                    ApiClient.getLoadingController(listener).cancel();
                    // Parameters are written to the shared ApiClient.requestParams before the call reads
                    // them, so this order must stay.
                    ApiClient.prepareRequest(listener, ownerId, AppState.logOnUserId);
                    ApiClient.requestParams.addProperty("InvId", invId);
                    ApiClient.requestParams.addProperty("SelDimId", row.id);
                    // The listener has not changed, so this is the same controller that was
                    // cancelled above, now reused for the new call.
                    LoadingController controller = ApiClient.getLoadingController(listener);
                    JsonObject params = ApiClient.requestParams;
                    // 109, the dimension and the line travel with the call as its extras for the
                    // reply handler.
                    Object[] extras = {109, dimension, line};
                    CallState callState = controller.requestState;
                    TraceLogger logger = controller.loadingCallback;
                    // request the values of the selected dimension and enqueue the call
                    Call<JsonObject> call = callState.call = ApiClient.getService().getNaviDimSuggestions(params);
                    // Request type 13 and the extras {109, entry, line} are attached to the call
                    // state before the call is enqueued.
                    callState.requestCode = 13;
                    callState.args = extras;
                    // This enqueues just as ApiClient.send does, but shows no loading dialog.
                    StringUtils.enqueue(callState.new LoggingHolder<>(logger), call);
                }
            }
        }
    }
}
