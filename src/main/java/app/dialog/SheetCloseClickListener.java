/*
 * Closes whichever bottom sheet the manager holds when the clicked view is tapped.
 */
package app.dialog;

import android.view.View;

public class SheetCloseClickListener implements View.OnClickListener {
    public final BottomSheetManager manager;

    public SheetCloseClickListener(BottomSheetManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.dismiss();
    }
}
