/*
 * Forwards a dialog's dismissal to the given manager's dismissDialog, which closes whatever dialog
 * that manager currently holds.
 */
package app.dialog;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnDismissListener {

    public final DialogManager dialogManager;

    public DismissListener(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialogManager.dismissDialog();
    }
}
