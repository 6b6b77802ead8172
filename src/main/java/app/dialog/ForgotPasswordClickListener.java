/*
 * Submit handler for the forgot-password dialog: it checks the typed user name, then either marks
 * the field with an error or closes the manager's dialog and reports the name.
 */
package app.dialog;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import dk.garnonor.navidocworkflowapproval.R;

public class ForgotPasswordClickListener implements View.OnClickListener {

    public final TextInputEditText textInput;
    public final DialogManager.DialogCallback callback;
    public final DialogManager dialogManager;

    @Override
    public void onClick(View view) {
        // A null callback is treated like an empty name, so the error shows and the dialog stays
        // open; the error text is read through the manager's activity, which must be set.
        if (textInput.getText() == null || textInput.getText().toString().isEmpty() || callback == null) {
            textInput.setError(dialogManager.activity.getResources().getString(R.string.please_enter_username));
        } else {
            textInput.setError(null);
            // The dialog is closed before the callback, so a dialog the callback opens is not
            // closed with it.
            dialogManager.dismissDialog();
            callback.onAction("forgotpassword", textInput.getText().toString());
        }
    }

    public ForgotPasswordClickListener(DialogManager dialogManager, TextInputEditText textInput, DialogManager.DialogCallback callback) {
        this.dialogManager = dialogManager;
        this.textInput = textInput;
        this.callback = callback;
    }
}
