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
        sheet.dismiss();
    }
}
