/*
 * Sends a password reset request for the login name typed in the forgot-password dialog. onAction
 * checks the event name, then connectivity, then the loading dialog. It then replaces the shared
 * ApiClient.requestParams, shows the loading dialog and enqueues the forgetPassword call through a
 * LoadingController built from the login screen's error reporter. The request code and args are
 * stored on that controller's CallState, and the enqueued callback is created from that same
 * state.
 */
package app.login;

import android.app.Activity;

import dk.garnonor.navidocworkflowapproval.MainLoginActivity;

import app.invoice.ApiClient;
import app.dialog.DialogManager;
import app.logging.ErrorReporter;
import app.network.call.CallState;
import app.strings.StringUtils;
import app.ui.progress.LoadingController;
import app.util.LoadingDialog;
import app.util.NetworkChecker;

import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * Handles the forgot-password dialog by sending the entered login name as a reset request.
 */
public final class ForgotPasswordCallback implements DialogManager.DialogCallback {
    /**
     * Supplies the Activity used for the connectivity check and the loading dialog, and the
     * ErrorReporter used for the request.
     */
    public final MainLoginActivity loginActivity;

    public ForgotPasswordCallback(MainLoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    //region DialogCallback implementation

    @Override
    public final void onAction(String psEventID, Object[] poArgs) {
        // Every other event is ignored. Only "forgotpassword", in any letter case, starts a
        // request.
        if (!psEventID.equalsIgnoreCase("forgotpassword")) return;

        {
            // When offline, no request is sent and no loading dialog is shown.
            if (!NetworkChecker.getInstance(loginActivity.activity).isOnline()) return;

            Activity host = loginActivity.activity;
            ErrorReporter reporter = loginActivity.errorReporter;

            // poArgs[0] must be a String. Surrounding whitespace is trimmed before it is sent as
            // "Uname".
            String sLogInName = ((String) poArgs[0]).trim();
            // Blocks a second request while a loading dialog is still showing.
            if (LoadingDialog.isLoadingShowing()) return;

            // A fresh params object replaces the shared static one, so fields from an earlier
            // request never carry over.
            ApiClient.requestParams = new JsonObject();
            ApiClient.requestParams.addProperty("Uname", sLogInName);
            // Shown only after the params are built, just before the call is created.
            LoadingDialog.showLoading(host);

            LoadingController loader = ApiClient.getLoadingController(reporter);

            Object[] args = {null};
            CallState requestState = loader.requestState;
            // The call is stored on the shared CallState and also kept locally for enqueue.
            Call<JsonObject> call = requestState.call = ApiClient.getService().forgetPassword(ApiClient.requestParams);
            // Request code 9 and the null args are stored on the call state before the callback is
            // attached.
            requestState.requestCode = 9;
            requestState.args = args;
            // The LoggingHolder belongs to requestState, so it wraps loadingCallback together with
            // the code and args set above.
            StringUtils.enqueue(requestState.new LoggingHolder<>(loader.loadingCallback), call);
        }
    }
    //endregion DialogCallback implementation
}
