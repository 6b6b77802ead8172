package app.ui.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;

import app.logging.ErrorReporter;

public class StoreRedirectListener implements ErrorReporter {
    public final ApprovalActivity activity;

    public StoreRedirectListener(ApprovalActivity approvalActivity) {
        this.activity = approvalActivity;
    }

    //region ErrorReporter implementation

    @Override
    public void report(String tag, Object... args) {

        // The tag is matched ignoring case, args is never read, and any other tag does nothing.
        if (tag.equalsIgnoreCase("On_OK")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(new StringBuilder().append("market://details?id=")
                                .append(activity.getPackageName())
                                .toString()));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(new StringBuilder().
                                append("https://play.google.com/store/apps/details?id=")
                                .append(activity.getPackageName()).toString()));
                activity.startActivity(intent);
            }
        }
    }
    //endregion ErrorReporter implementation
}
