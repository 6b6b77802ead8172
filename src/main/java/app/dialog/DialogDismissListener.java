/*
 * Closes the manager's bottom sheet when a dialog is dismissed, unless the manager already holds a
 * newer sheet.
 */
package app.dialog;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final BottomSheetManager manager;

    public DialogDismissListener(BottomSheetManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Delivered later: a sheet shown since then stays open.
        if (manager.sheet != null && manager.sheet != dialog) return;
        // With no sheet open, this call does nothing.
        manager.dismiss();
    }
}
