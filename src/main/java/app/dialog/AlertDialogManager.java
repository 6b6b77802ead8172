/*
 * Shows a titled confirmation dialog with optional OK and Cancel buttons through one shared
 * instance, which holds the open dialog so that showing a new one or pressing a button closes it.
 * Button presses report "On_OK" or "On_Cancel" to an optional ErrorReporter before the dialog is
 * closed.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.logging.ErrorReporter;

import androidx.appcompat.app.AlertDialog;

/**
 * Simple class that can show and dismiss a dialog.
 */
public class AlertDialogManager {

    /**
     * Created on first use by getInstance and shared by every caller.
     */
    public static AlertDialogManager instance;
    /**
     * The dialog currently open, or null once dismiss has run.
     */
    public AlertDialog dialog;

    public AlertDialogManager()
    {
    }

    public static AlertDialogManager getInstance()
    {
        if(instance == null)
            instance = new AlertDialogManager();
        return instance;
    }

    public void dismiss()
    {
        // Calling dismiss again, or with no dialog shown yet, does nothing.
        if(dialog != null)
        {
            // Without its cancel listener, which would run later and cancel the next dialog.
            dialog.setOnCancelListener(null);
            dialog.cancel();
            dialog = null;
        }
    }

    public void showConfirmDialog(Context context, String title, String message, String okLabel, String cancelLabel, final ErrorReporter reporter)
    {
        try {
            // Closes any earlier dialog first, so at most one confirmation is tracked at a time.
            dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(title);
            builder.setMessage(message);

            builder.setCancelable(true);
            // An empty or null label leaves that button out, so passing both empty gives a dialog
            // closable only by back press or an outside tap.
            if (!TextUtils.isEmpty(okLabel))
            {
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The reporter is optional; with null the press only closes the dialog.
                        if(reporter != null)
                            reporter.report("On_OK");
                        dismiss();
                    }
                };

                builder.setPositiveButton(okLabel, okListener);
            }

            if (!TextUtils.isEmpty(cancelLabel))
            {
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(reporter != null)
                            reporter.report("On_Cancel");
                        dismiss();
                    }
                };

                builder.setNegativeButton(cancelLabel, cancelListener);
            }

            dialog = builder.create();

            // Back press and outside taps cancel the dialog without a button, and this clears the
            // dialog field in that case too.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismiss();
                }
            });

            dialog.show();

        }
        catch (Exception e)
        {
            // Any failure while building or showing is printed and the method returns normally,
            // leaving dialog possibly null.
            e.printStackTrace();
        }
    }


}
