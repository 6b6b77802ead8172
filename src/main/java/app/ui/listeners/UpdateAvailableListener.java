/*
 * Acts as the success listener for a Play Core AppUpdateInfo lookup. When an update is available
 * it uses AlertDialogManager to show a confirm dialog with localized title, message and
 * update/later labels. It hands the dialog a new StoreRedirectListener bound to the same
 * ApprovalActivity.
 */
package app.ui.listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.UpdateAvailability;

import dk.garnonor.navidocworkflowapproval.R;
import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;

import app.dialog.AlertDialogManager;

/**
 * Shows the app-update confirm dialog when an update is available. Any other result is only
 * logged.
 */
public final class UpdateAvailableListener implements OnSuccessListener<AppUpdateInfo> {

    /**
     * The screen that hosts the dialog and supplies its strings and package name.
     */
    public final ApprovalActivity activity;

    public UpdateAvailableListener(ApprovalActivity approvalActivity) {
        this.activity = approvalActivity;
    }

    @Override
    public final void onSuccess(AppUpdateInfo result) {

        ApprovalActivity approvalActivity = activity;

        // Only UPDATE_AVAILABLE (2) opens the dialog. The positive button is handled by
        // StoreRedirectListener.
        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

            // The dialog is shown on the activity's activity field, while the text comes from the
            // ApprovalActivity's own resources.
            AlertDialogManager.getInstance().showConfirmDialog(approvalActivity.activity,
                    approvalActivity.getResources().getString(R.string.app_update),
                    approvalActivity.getResources().getString(R.string.update_available),
                    approvalActivity.getResources().getString(R.string.update),
                    approvalActivity.getResources().getString(R.string.later),
                    new StoreRedirectListener(approvalActivity));
        } else {
            // Other availability states, such as no update or one already in progress, write only
            // the result's string form to the log.
            Log.i("updateAvailablity", "" + result);
        }
    }
}
