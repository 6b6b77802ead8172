package app.ui.listeners;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.network.call.ApiCall;
import app.network.request.ApiRequest;
import app.util.AppState;
import app.util.LoadingDialog;
import app.util.NetworkChecker;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

/**
 * Sends a comment typed in a dialog for the current invoice to the server.
 */
public final class InvoiceDetailApproveListener2 implements DialogManager.DialogCallback {

    public final InvoiceDetailActivity.ActionClickListener host;

    public InvoiceDetailApproveListener2(InvoiceDetailActivity.ActionClickListener host) {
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

            String comments = (String) args[0];

            // nothing is sent while the loading dialog is shown
            if (!LoadingDialog.isShowing()) {
                // initParams runs first; the InvId and Comments entries are then added to
                // ApiClient.params.
                ApiClient.initParams(
                        listener.activity.serverCallback,
                        listener.activity.invoice.ownerId,
                        AppState.sessionId);
                ApiClient.params.d("InvId", listener.activity.invoice.pkId);
                ApiClient.params.e("Comments", comments);
                // Shown before the request starts, so a second tap while sending is skipped by the
                // isShowing check.
                LoadingDialog.show(listener.activity.activity);

                ApiRequest request = ApiClient.createRequest(listener.activity.serverCallback);
                ApiCall apiCall = request.apiCall;
                m.d_2 call = apiCall.call = ApiClient.getService().sendComment(ApiClient.params);
                apiCall.requestCode = 9;
                apiCall.extras = new Object[]{118};
                e.a.a.a.a.g(apiCall.new ResponseCallback<>(request.listener, null), call);
            }
        }
    }
}
