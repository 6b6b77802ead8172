package app.ui.listeners;

import android.util.Log;

import dk.garnonor.navidocworkflowapproval.R;
import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;

import app.dialog.AlertDialogManager;

/**
 * Shows the app-update confirm dialog when the result's m() returns 2. Any other result is only
 * logged.
 */
public final class UpdateAvailableListener implements e.c.a.d.a.h.b {

    public final ApprovalActivity activity;

    public UpdateAvailableListener(ApprovalActivity approvalActivity) {
        this.activity = approvalActivity;
    }

    @Override
    public final void c(Object o) {

        ApprovalActivity approvalActivity = activity;
        e.c.a.d.a.a.a result = (e.c.a.d.a.a.a) o;

        // Only the value 2 opens the dialog. The positive button is handled by
        // StoreRedirectListener.
        if (result.m() == 2) {

            AlertDialogManager.getInstance().showConfirmDialog(approvalActivity.hostActivity,
                    approvalActivity.getResources().getString(R.string.app_update),
                    approvalActivity.getResources().getString(R.string.update_available),
                    approvalActivity.getResources().getString(R.string.update),
                    approvalActivity.getResources().getString(R.string.later),
                    new StoreRedirectListener(approvalActivity));
        } else {
            Log.i("updateAvailablity", "" + result);
        }
    }
}
