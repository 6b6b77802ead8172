package app.dialog;

import android.view.View;

public class SheetCloseClickListener implements View.OnClickListener {
    public final BottomSheetManager sheet;

    public SheetCloseClickListener(BottomSheetManager dialog)
    {
        this.sheet = dialog;
    }

    @Override
    public void onClick(View v) {
        sheet.dismiss();
    }
}
