package app.login;

import android.app.Activity;

import dk.garnonor.navidocworkflowapproval.MainLoginActivity;

import e.c.c.r;

import app.api.ApiClient;
import app.dialog.DialogManager;
import app.logging.ErrorReporter;
import app.logging.ResponseListener;
import app.network.call.CallState;
import app.ui.progress.LoadingController;
import app.util.LoadingDialog;
import app.util.NetworkChecker;

/**
 * Handles the forgot-password dialog by sending the entered login name as a reset request.
 */
public final class LoginClickListener implements DialogManager.DialogCallback {
    public final MainLoginActivity activity;

    public LoginClickListener(MainLoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    //region DialogCallback implementation

    @Override
    public final void onEvent(String psEventID, Object[] poArgs) {
        MainLoginActivity loginActivity = activity;
        // Every other event is ignored. Only "forgotpassword", in any letter case, starts a
        // request.
        if (!psEventID.equalsIgnoreCase("forgotpassword")) return;

        {
            // When offline, no request is sent and no loading dialog is shown.
            if (!NetworkChecker.getInstance(loginActivity.currentActivity).isOnline()) return;

            Activity host = loginActivity.currentActivity;
            ErrorReporter reporter = loginActivity.errorReporter;

            // poArgs[0] must be a String. Surrounding whitespace is trimmed before it is sent as
            // "Uname".
            String sLogInName = ((String) poArgs[0]).trim();
            // Blocks a second request while a loading dialog is still showing.
            if (LoadingDialog.isLoadingShowing()) return;

            // A fresh params object replaces the shared static one, so fields from an earlier
            // request never carry over.
            ApiClient.requestParams = new r();
            ApiClient.requestParams.e("Uname", sLogInName);
            LoadingDialog.showLoading(host);

            LoadingController loader = ApiClient.newLoader(reporter);
            r requestParams = ApiClient.requestParams;

            Object[] args = {(Object)null};
            CallState requestState = loader.requestState;
            ResponseListener loadingCallback = loader.loadingCallback;
            m.d_2 call = requestState.call = ApiClient.getService().forgotPassword(requestParams);
            // Request code 9 and the null args are stored on the call state before the callback is
            // attached.
            requestState.requestCode = 9;
            requestState.args = args;
            e.a.a.a.a.g(requestState.new ResponseCallback<>(loadingCallback, null), call);
        }
    }
    //endregion DialogCallback implementation
}
