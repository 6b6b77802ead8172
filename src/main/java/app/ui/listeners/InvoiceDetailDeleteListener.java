/*
 * Turns a confirmed delete dialog into a deleteDocument request. After the event and connectivity
 * checks it clears pendingAction. Unless a loading dialog is up, it then fills
 * ApiClient.requestParams through prepareRequest plus InvId and Comments, shows the loading
 * dialog, and enqueues the call through a LoadingController built on the detail screen's
 * serverCallback.
 */
package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.network.call.CallState;
import app.strings.StringUtils;
import app.ui.progress.LoadingController;
import app.util.AppState;
import app.util.LoadingDialog;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * Deletes the current invoice, sending the comment typed in the dialog to the server.
 */
public final class InvoiceDetailDeleteListener implements DialogManager.DialogCallback {

    /**
     * The detail screen's click listener; its activity supplies the context, callback, invoice and
     * pendingAction.
     */
    public final InvoiceDetailActivity.ActionClickListener host;

    public InvoiceDetailDeleteListener(InvoiceDetailActivity.ActionClickListener host) {
        this.host = host;
    }

    @Override
    public final void onAction(String eventName, Object[] args) {
        InvoiceDetailActivity.ActionClickListener listener = host;
        // Offline, or for non-click events, nothing happens and pendingAction keeps its value.
        if (eventName.equalsIgnoreCase("clicked") && NetworkChecker.getInstance(listener.activity.activity).isOnline()) {

            // Cleared before the loading check, so pendingAction is reset even when the send is
            // skipped.
            listener.activity.pendingAction = -1;

            // args[0] must be a String; it is read even when the send is then skipped.
            String comments = (String) args[0];

            // nothing is sent while the loading dialog is shown
            if (!LoadingDialog.isLoadingShowing()) {
                // prepareRequest runs first; the InvId and Comments entries are then added to
                // ApiClient.requestParams.
                ApiClient.prepareRequest(
                        listener.activity.serverCallback,
                        listener.activity.invoice.ownerId,
                        AppState.logOnUserId);
                // The invoice's pkId goes in as InvId; the owner id was already passed to
                // prepareRequest.
                ApiClient.requestParams.addProperty("InvId", listener.activity.invoice.pkId);
                ApiClient.requestParams.addProperty("Comments", comments);
                // Shown before the request starts, so a second tap while sending is skipped by the
                // isShowing check.
                LoadingDialog.showLoading(listener.activity.activity);

                LoadingController controller = ApiClient.getLoadingController(listener.activity.serverCallback);
                CallState state = controller.requestState;
                // Built from requestParams only after all properties are added, so the request
                // carries InvId and Comments.
                Call<JsonObject> call = state.call = ApiClient.getService().deleteDocument(ApiClient.requestParams);
                state.requestCode = 9;
                // The forgot-password request stores {null} under the same code 9, while this
                // state carries 118 as its only argument.
                state.args = new Object[]{118};
                StringUtils.enqueue(state.new LoggingHolder<>(controller.loadingCallback), call);
            }
        }
    }
}
