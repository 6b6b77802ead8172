package dk.garnonor.navidocworkflowapproval;

import android.os.Bundle;

import app.logging.ErrorReporter;
import app.ui.listeners.LocaleActivity;
import app.util.AppUtils;

/**
 * The launcher screen (server, user name and password). Skeleton for now: it shows its layout and
 * carries the members other classes use; the login itself belongs to the login issue.
 */
public class MainLoginActivity extends LocaleActivity {

    /**
     * Receives the tags of this screen's requests: "LoginSuccessfull", "LoginFailure", "OnFailure"
     * and "On Data Sent". Nothing handles them yet.
     */
    public final ErrorReporter errorReporter = new ErrorReporter() {
        @Override
        public void report(String errorTitle, Object... data) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);
        activity = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.currentActivity = activity;
    }
}
