package app.dialog;

import android.view.View;

public class DialogCloseClickListener implements View.OnClickListener {
    public final BottomSheetManager sheet;

    public DialogCloseClickListener(BottomSheetManager dialog)
    {
        this.sheet = dialog;
    }

    @Override
    public void onClick(View v) {
        sheet.dismiss();
    }
}
