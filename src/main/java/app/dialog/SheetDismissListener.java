package app.dialog;

import android.content.DialogInterface;

public class SheetDismissListener implements DialogInterface.OnDismissListener {
    public final BottomSheetManager sheet;

    public SheetDismissListener(BottomSheetManager dialog)
    {
        this.sheet = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        sheet.dismiss();
    }
}
