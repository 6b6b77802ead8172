/*
 * Provides a title-less, cancellable Android dialog; a static field holds one shared instance,
 * which dismissCurrent closes.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class LoadingDialog extends Dialog {
    public static LoadingDialog dialog;

    public LoadingDialog(Context context) {
        super(context);
        // This must run before any content is set, because Android rejects window features
        // requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Acts on the static dialog, not on this instance, and then clears it, so a second call does
     * nothing.
     */
    public void dismissCurrent() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override public void dismiss() {
        super.dismiss();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
