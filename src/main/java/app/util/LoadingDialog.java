/*
 * Keeps one process-wide, non-cancelable spinner dialog and remembers the context that showed it
 * in static fields. showLoading reuses the dialog for the same context; for any other context it
 * dismisses the dialog and builds a new one. hideLoading acts only for that owner, while
 * dismissLoading closes the dialog from anywhere and clears all three fields.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import dk.garnonor.navidocworkflowapproval.R;

public class LoadingDialog extends Dialog {

    public static LoadingDialog instance;
    public static ProgressBar progressBar;
    public static Context ownerContext;

    public LoadingDialog(Context context) {
        super(context, R.style.MyProgressDialog);
    }

    public static void showLoading(Context context) {
        // Create a new dialog only when none exists for this context
        if (instance == null ||
                ownerContext == null ||
                context != ownerContext) {

            // Ensure no existing dialog is open
            dismissLoading();

            ownerContext = context;
            instance = new LoadingDialog(context);
            instance.setCancelable(false);
            progressBar = new ProgressBar(context);
            progressBar.getIndeterminateDrawable().setColorFilter(ownerContext.getColor(R.color.gray),
                    PorterDuff.Mode.SRC_IN);
            instance.addContentView(progressBar,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        instance.show();
    }

    public static void hideLoading(Context context) {
        // Only hide for the context that showed the dialog
        if (ownerContext == null || context == ownerContext) {
            dismissLoading();
            instance = null;
        }
    }

    public static void dismissLoading() {
        if (instance != null) {
            instance.dismiss();
        }
        instance = null;
        // Drops the references to the activity that showed it.
        ownerContext = null;
        progressBar = null;
    }

    public static boolean isLoadingShowing() {
        return instance != null && instance.isShowing();
    }
}
