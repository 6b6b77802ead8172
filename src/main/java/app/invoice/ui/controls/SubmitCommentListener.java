/*
 * When a dialog reports "clicked", sends the typed text as notes for one posting line through
 * addNotesToInvLine. The invoice ids come from the posting-lines adapter reached through the
 * owner, and the line id comes from the stored line. The shared ApiClient.requestParams is filled
 * after prepareRequest and then read back for the call, so those steps must keep their order. The
 * request is skipped while offline or while a loading dialog shows, which blocks duplicate sends
 * from repeated taps. The call state is tagged with request code 9 and argument 116 so the
 * response can be told apart from the reject call.
 */
package app.invoice.ui.controls;

import android.app.Activity;

import com.google.gson.JsonObject;

import app.invoice.ApiClient;
import app.dialog.DialogManager;
import app.invoice.model.Invoice;
import app.logging.ErrorReporter;
import app.logging.TraceLogger;
import app.network.call.CallState;
import app.strings.StringUtils;
import app.ui.progress.LoadingController;
import app.util.AppState;
import app.util.LoadingDialog;
import app.util.NetworkChecker;
import app.invoice.ui.controls.PostingLinesAdapter.PostingLineHolder.LineClickListener;
import app.workflow.model.PostingLine;

import java.util.Objects;

import retrofit2.Call;

/**
 * Sends the comment typed in the dialog for one posting line as its notes through the AddNotesToInvLine service
 * call.
 */
public final class SubmitCommentListener implements DialogManager.DialogCallback {
    /**
     * owner.row.adapter gives access to the activity, invoice and service listener used below.
     */
    public final LineClickListener owner;
    public final PostingLine line;

    public SubmitCommentListener(LineClickListener owner, PostingLine line) {
        this.owner = owner;
        this.line = line;
    }

    @Override
    public void onAction(String event, Object[] params) {

        LineClickListener owner = this.owner;
        PostingLine line = this.line;
        Objects.requireNonNull(owner);

        // Event names are compared without regard to case, and anything other than "clicked" does
        // nothing.
        if (event.equalsIgnoreCase("clicked")) {

            if (NetworkChecker.getInstance(owner.row.adapter.activity).isOnline()) {
                PostingLinesAdapter postingAdapter = owner.row.adapter;
                Activity activity = postingAdapter.activity;
                ErrorReporter listener = postingAdapter.serviceListener;
                Invoice invoice = postingAdapter.invoice;
                int ownerId = invoice.ownerId;
                int pkId = invoice.pkId;
                int lineId = line.id;
                // The notes must arrive as a String in params[0], or the cast throws.
                String notes = (String) params[0];

                // A loading dialog that is already showing means a request is pending, so this tap
                // is dropped.
                if (!LoadingDialog.isLoadingShowing()) {
                    ApiClient.prepareRequest(listener, ownerId, AppState.logOnUserId);
                    ApiClient.requestParams.addProperty("InvId", pkId);
                    ApiClient.requestParams.addProperty("InvLineId", lineId);
                    // The notes travel under the same "Comments" key that the reject call uses.
                    ApiClient.requestParams.addProperty("Comments", notes);

                    LoadingDialog.showLoading(activity);
                    LoadingController loadingController = ApiClient.getLoadingController(listener);
                    JsonObject requestParams = ApiClient.requestParams;
                    // 116 sets this notes call apart from the reject call, 115, since both use
                    // request code 9.
                    Object[] callArgs = {116};
                    CallState callState = loadingController.requestState;
                    TraceLogger logger = loadingController.loadingCallback;
                    Objects.requireNonNull(callState);
                    // The call is stored on the call state, which then carries its request code
                    // and arguments.
                    Call<JsonObject> call = callState.call = ApiClient.getService().addNotesToInvLine(requestParams);
                    callState.requestCode = 9;
                    callState.args = callArgs;
                    // Sends the call asynchronously, with the result going to a LoggingHolder
                    // built on the call state and the controller's logger.
                    StringUtils.enqueue(callState.new LoggingHolder<>(logger), call);
                }

            }
        }
    }
}
