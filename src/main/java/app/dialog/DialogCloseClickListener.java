/*
 * Closes whichever bottom sheet the manager holds when the clicked view is tapped.
 */
package app.dialog;

import android.view.View;

public class DialogCloseClickListener implements View.OnClickListener {
    public final BottomSheetManager manager;

    public DialogCloseClickListener(BottomSheetManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.dismiss();
    }
}
