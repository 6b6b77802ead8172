package app.dialog;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final BottomSheetManager sheet;

    public DialogDismissListener(BottomSheetManager dialog)
    {
        this.sheet = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Delivered later: a sheet shown since then stays open.
        if (sheet.sheet != null && sheet.sheet != dialog) return;
        sheet.dismiss();
    }
}
