/*
 * Login screen that validates the fields, stores the server as the base URL for requests, and
 * sends the credentials. The shared errorReporter receives the reply, saves the credentials on
 * success, and registers the push token if alerts are on. It then moves on to the apps screen or
 * to the approval list. onCreate fills the fields from saved preferences and calls login itself
 * when both saved values exist.
 */
package dk.garnonor.navidocworkflowapproval;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.invoice.model.UserInfo;
import app.logging.ErrorReporter;
import app.login.ForgotPasswordCallback;
import app.network.call.CallState;
import app.strings.StringUtils;
import app.ui.listeners.ActivityLauncher;
import app.ui.listeners.LocaleActivity;
import app.ui.progress.LoadingController;
import app.util.AppUtils;
import app.util.LoadingDialog;
import app.util.NetworkChecker;
import app.util.PrefsStore;
import dk.garnonor.navidocworkflowapproval.activities.AppsActivity;

/**
 * The launcher screen: server, user name and password. It logs in by itself with the saved
 * credentials unless it was opened by logout ("ShowLogin"); opened from a notification ("Type",
 * "CompanyId") it goes on to the approval list on that tab and company.
 */
public class MainLoginActivity extends LocaleActivity {

    public EditText serverInput;
    public EditText userNameInput;
    public EditText passwordInput;
    /**
     * Set from the "Type" extra; above 0, a successful login opens the approval list with
     * companyId instead of the apps screen.
     */
    public int type = 0;
    public int companyId = -1;

    /**
     * Receives the tags of this screen's requests: "LoginSuccessfull", "LoginFailure", "OnFailure"
     * and "On Data Sent".
     */
    public final ErrorReporter errorReporter = new ErrorReporter() {
        @Override
        public void report(String tag, Object... data) {
            // The user name is saved trimmed and the password exactly as typed, the same forms
            // login sends, so the next launch can log in with them.
            if (tag.equalsIgnoreCase("LoginSuccessfull")) {
                PrefsStore.getInstance().putUserString(PrefsStore.getInstance().userIdKey, userNameInput.getText().toString().trim());
                PrefsStore.getInstance().putUserString(PrefsStore.getInstance().userPassKey, passwordInput.getText().toString());
                if (PrefsStore.getInstance().isAlertsEnabled()) {
                    // as the Settings screen's alerts-on path does on success; without a token nothing shows
                    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
                        PrefsStore.getInstance().putUserString(PrefsStore.getInstance().tokenKey, token);
                        // false sends IsRemove as false, so the token is registered rather than
                        // removed.
                        ApiClient.registerToken(getApplicationContext(), null, token, false);
                    });
                }
                if (type > 0) {
                    ActivityLauncher.getInstance().startApproval(activity, type, companyId);
                } else {
                    Intent intent = new Intent(activity, AppsActivity.class);
                    // data[0] must be the UserInfo. The login screen is then finished, so going
                    // back does not return to it.
                    intent.putExtra("LoginData", (UserInfo) data[0]);
                    startActivity(intent);
                    finish();
                }
            } else if (tag.equalsIgnoreCase("On Data Sent")) {
                // For this tag, data[1] holds the message text and data[0] a number.
                AppUtils.showLongToast(activity, (String) data[1]);
            } else if (data.length > 0 && data[0] != null) {
                // Any other tag shows its first value as text; an empty array or a null first
                // value shows nothing.
                AppUtils.showLongToast(activity, data[0].toString());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);
        // Set before the listeners and the automatic login below, all of which use it.
        activity = this;

        serverInput = findViewById(R.id.server_et);
        userNameInput = findViewById(R.id.user_name_et);
        passwordInput = findViewById(R.id.password_et);
        PrefsStore prefs = PrefsStore.getInstance();
        serverInput.setText(prefs.preferences.getString(prefs.userServerKey, ""));
        userNameInput.setText(prefs.getUserId());
        passwordInput.setText(prefs.getUserPass());

        findViewById(R.id.login_btn).setOnClickListener(v -> login());
        findViewById(R.id.forgot_password_tv).setOnClickListener(v -> {
            // The server must be valid first, because saveServer stores the base URL that the
            // dialog's request will use.
            if (saveServer()) DialogManager.getInstance().showForgotPasswordDialog(activity, new ForgotPasswordCallback(this));
        });

        type = getIntent().getIntExtra("Type", 0);
        companyId = getIntent().getIntExtra("CompanyId", -1);
        // Auto-login needs both the saved user and the saved password to be non-empty, and the
        // field checks in login still apply.
        if (!getIntent().getBooleanExtra("ShowLogin", false) && !prefs.getUserId().isEmpty()
                && !prefs.getUserPass().isEmpty()) {
            login();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this screen as the one AppUtils treats as current whenever it comes back to the
        // front.
        AppUtils.currentActivity = activity;
    }

    /** Sends IsNaviDocUserByType (request code 5, LoginHandler) with the typed credentials. */
    public void login() {
        String userName = userNameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Fields are checked in the order server, user, password, and only the first one that is
        // empty after trimming gets the error. For example, a blank user name with a blank
        // password marks only the user name.
        for (EditText input : new EditText[]{serverInput, userNameInput, passwordInput}) {
            if (input.getText().toString().trim().isEmpty()) {
                input.setError(getString(R.string.filed_missing_tittle));
                return;
            }
        }
        // saveServer runs before the network check, so a valid server is saved even when offline.
        // A loading dialog that is already showing stops a second submit.
        if (!saveServer() || !NetworkChecker.getInstance(activity).isOnline() || LoadingDialog.isLoadingShowing()) return;

        // requestParams is a static shared object that is replaced on every request.
        ApiClient.requestParams = new JsonObject();
        ApiClient.requestParams.addProperty("Uname", userName);
        ApiClient.requestParams.addProperty("Password", password);
        LoadingDialog.showLoading(activity);

        LoadingController loader = ApiClient.getLoadingController(errorReporter);
        CallState requestState = loader.requestState;
        requestState.call = ApiClient.getService().isNaviDocUserByType(ApiClient.requestParams);
        requestState.requestCode = 5;
        // The user name is passed along as the request's argument for the reply handler.
        requestState.args = new Object[]{userName};
        // The call is enqueued rather than run here, so login returns at once and errorReporter
        // hears the outcome later.
        StringUtils.enqueue(requestState.new LoggingHolder<>(loader.loadingCallback), requestState.call);
    }

    /** Stores the server field as the base URL of every request, if it is an http(s) URL. */
    public boolean saveServer() {
        String server = serverInput.getText().toString().trim();
        // isNetworkUrl accepts only http and https URLs, so a bare host name is rejected.
        if (!URLUtil.isNetworkUrl(server)) {
            serverInput.setError(getString(R.string.filed_missing_tittle));
            return false;
        }
        // The trimmed text is what gets stored.
        PrefsStore.getInstance().putUserString(PrefsStore.getInstance().userServerKey, server);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The approval list opened from a notification returns here when the user leaves the app.
        if (requestCode == 52 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
