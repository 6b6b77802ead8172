/*
 * Builds and shows the app's modal dialogs through one shared manager: comment and amount menus, a
 * checkbox confirmation, a document viewer, alerts, plain messages, and forgot-password, email and
 * forward forms. Each show method first closes whatever dialog the manager holds and then stores
 * the new activity and dialog in shared fields. It styles a centered, untitled, dimmed window,
 * wires the buttons and returns the shown dialog. Results go back through DialogCallback as a type
 * string plus values, and every submit handler calls dismissDialog before the callback. Every
 * dialog's dismiss listener routes back to dismissDialog, which hides the custom numeric keyboard
 * and the soft keyboard.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.textfield.TextInputEditText;

import dk.garnonor.navidocworkflowapproval.R;
import dk.garnonor.navidocworkflowapproval.custom.KeyBoards.NumericKeyboard;

import app.format.NumberSettings;
import app.invoice.model.InvoiceAttachment;
import app.invoice.model.LogEntry;
import app.invoice.model.approval.ApprovalButton;
import app.invoice.ui.controls.ItemAutoCompleteAdapter;
import app.logging.EventLogger;
import app.util.AppState;
import app.util.AppUtils;

import java.util.ArrayList;

public class DialogManager {

    /**
     * Receives a dialog's result; type is "clicked", "alertClicked" or "forgotpassword" in the
     * code here, and param holds that dialog's values in the order each show method passes them.
     */
    public interface DialogCallback {
        void onAction(String type, Object... param);
    }

    /**
     * Created lazily by getInstance, so every caller of it shares one manager and therefore one
     * current dialog.
     */
    public static DialogManager instance;
    /**
     * Activity from the most recent show call; used for toasts, for hiding the soft keyboard and,
     * by ForgotPasswordClickListener, for string resources.
     */
    public Activity activity;
    /**
     * The current dialog; each show method replaces it after closing the previous one, and
     * dismissDialog acts on whatever it holds at the moment it runs.
     */
    public Dialog dialog;
    /**
     * Custom numeric keyboard from the menu dialog layout; only showMenuDialog assigns it, and
     * showKeyboard and hideKeyboard do nothing while it is null.
     */
    public NumericKeyboard keyboard;
    /**
     * Amount text shared by the menu dialog's listeners: taken from info on open, reformatted on
     * focus loss and replaced by the formatted field text on accept.
     */
    public String amount;

    public static DialogManager getInstance() {

        if (instance == null)
            instance = new DialogManager();
        return instance;
    }

    public void dismissDialog() {

        // Before any dialog has been shown this does nothing.
        if (dialog != null) {
            // Passing true lets a visible keyboard run its own dismiss instead of just being set
            // GONE.
            hideKeyboard(true);
            try {
                // Any exception here, such as from a null window, is caught below; otherwise the
                // soft input is set to stay hidden for this window.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (activity != null)
                    AppUtils.hideKeyboard(activity);
            } catch (Exception e) {
                e.printStackTrace();
                // The failure is shown as a long toast with its message, and dismissal still goes
                // ahead below.
                AppUtils.showLongToast(AppUtils.appContext, "hiddenCalled:" + e.getMessage());
            }
            // Placed outside the try, so the dialog closes even if hiding the keyboards throws.
            // Its dismiss listener is removed first: posted later, it would close the next dialog.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    /**
     * menuMode 0 and 2 show the notes, and 1 shows the amount field. The checkboxes appear only
     * when hideCheckboxes is false. In mode 1 the callback gets ("clicked", text, amount). Otherwise
     * it gets ("clicked", text, markChecked, awaitChecked).
     */
    public Dialog showMenuDialog(final Activity activity, String titleText, ApprovalButton button, String info, String commentText,
                                 boolean marked, boolean awaitPayment, int menuMode, boolean hideCheckboxes, final DialogCallback callback) {

        // Closing the previous dialog first keeps only one dialog open and resets the keyboards
        // before the new layout is built.
        dismissDialog();

        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.menu_dialogue);
        // Back and outside touches both cancel the dialog, which triggers the dismiss listener set
        // after show.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The transparent window background lets the layout draw its own background, and
        // FLAG_DIM_BEHIND with dimAmount 0.5 darkens the screen behind it by half.
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.5f;
        window.setAttributes(windowParams);

        final TextView title = dialog.findViewById(R.id.dialogue_tittle);
        final TextView editBoxTitle = dialog.findViewById(R.id.editbox_tittle);
        final EditText editText = dialog.findViewById(R.id.editbox);

        title.setText(titleText);

        // Each checkbox and its label sit inside a row view; rows are made visible only in the
        // branches below, with checked state restored from marked and awaitPayment.
        final CheckBox markLineCheckbox = dialog.findViewById(R.id.mark_line_checkbox_title).findViewById(R.id.checkbox_btn);
        View markLayoutView = dialog.findViewById(R.id.mark_line_checkbox_title);
        final TextView markLineCheckboxText = markLayoutView.findViewById(R.id.mark_line_text);
        final CheckBox awaitPaymentCheckbox = dialog.findViewById(R.id.setawaitpay_checkbox_title).findViewById(R.id.setawaitpay_checkbox_btn);
        View awaitPaymentLayoutView = dialog.findViewById(R.id.setawaitpay_checkbox_title);
        final TextView awaitPaymentCheckboxText = awaitPaymentLayoutView.findViewById(R.id.setawaitpay_text);

        // When this is skipped, the checkboxes keep their layout state, yet accept outside mode 1
        // still reports their checked values.
        if (!hideCheckboxes && button != null) {
            if (button.markInvoice) {
                markLayoutView.setVisibility(View.VISIBLE);
                markLineCheckboxText.setText(button.markInvLabel);
                markLineCheckbox.setChecked(marked);
            }
            if (button.awaitPay) {
                awaitPaymentLayoutView.setVisibility(View.VISIBLE);
                awaitPaymentCheckboxText.setText(button.awaitPayText);
                awaitPaymentCheckbox.setChecked(awaitPayment);
            }
        }

        final RelativeLayout notes_rl = dialog.findViewById(R.id.current_notes);
        final RelativeLayout amount_rl = dialog.findViewById(R.id.redamt_rl);
        notes_rl.setVisibility(View.GONE);
        amount_rl.setVisibility(View.GONE);

        keyboard = dialog.findViewById(R.id.keyboard);
        final EditText amountEdit = amount_rl.findViewById(R.id.redamt);

        // button.helpText must be non-null whenever button is non-null, since isEmpty is called on
        // it.
        if (button != null && !button.helpText.isEmpty()) {
            editBoxTitle.setText(button.helpText);
            editBoxTitle.setVisibility(View.VISIBLE);
        } else editBoxTitle.setVisibility(View.GONE);

        // Mode values other than 0, 1 and 2 show neither notes nor amount, and accept then takes
        // the non-amount branch.
        if (menuMode == 2 || menuMode == 0) {

            if (info != null && !info.isEmpty()) {

                notes_rl.setVisibility(View.VISIBLE);

                final TextView current_notes_txt = notes_rl.findViewById(R.id.att_notes);
                current_notes_txt.setText(info);
            }
        } else if (menuMode == 1) {

            amount_rl.setVisibility(View.VISIBLE);
            // Typed characters are limited to the digit set NumberSettings returns for the current
            // locale.
            amountEdit.setKeyListener(DigitsKeyListener.getInstance(NumberSettings.getAllowedDigits(AppState.locale)));

            // In amount mode info carries the starting amount rather than notes text.
            amount = info;
            amountEdit.setText(amount == null ? "" : info);

            amountEdit.setOnClickListener(view -> {
                showKeyboard(DialogManager.this, amountEdit);
                AppUtils.keepSoftInputHidden(activity);
            });

            // Returning true consumes the touch, so the field's own touch handling does not run
            // and only the custom keyboard is offered.
            amountEdit.setOnTouchListener((view, motionEvent) -> {
                showKeyboard(DialogManager.this, amountEdit);
                AppUtils.keepSoftInputHidden(activity);
                return true;
            });

            // On focus loss this reformats the stored amount, not the field's current text, and
            // writes it back.
            amountEdit.setOnFocusChangeListener((view, b) -> {
                // Gaining focus hides the system soft keyboard; losing it also hides the custom
                // keyboard by setting it GONE, without its dismiss step.
                if (b) {
                    AppUtils.hideKeyboard(activity);
                } else {
                    if (amount != null && !amount.isEmpty()) {
                        amount = AppUtils.formatAmount(amount);
                        amountEdit.setText(amount);
                    }
                    AppUtils.hideKeyboard(activity);
                    hideKeyboard(false);
                }
            });
        }

        // A null or empty commentText leaves the comment box with the layout's own text.
        if (commentText != null && !commentText.isEmpty())
            editText.setText(commentText);

        Button accept = dialog.findViewById(R.id.accept_btn);
        final Button reject = dialog.findViewById(R.id.reject_btn);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuMode == 1) {

                    // Both modes require a non-empty comment; a null callback also only shows the
                    // toast, and the dialog stays open.
                    if (editText.getText() == null || editText.getText().toString().isEmpty() || callback == null) {
                        AppUtils.showLongToast(activity, "Please add a comment");
                    } else {
                        // dismissDialog runs before the callback because it acts on the dialog
                        // field: if the callback opens another dialog, dismissing afterwards would
                        // close that new one.
                        dismissDialog();
                        amount = amountEdit.getText().toString();
                        // An empty field is reported as the fixed text "0,00"; any other text goes
                        // through AppUtils.formatAmount. For example, accepting with comment "ok"
                        // and an empty field reports ("clicked", "ok", "0,00").
                        amount = amount == null || amount.isEmpty() ? "0,00" : AppUtils.formatAmount(amount);
                        callback.onAction("clicked", editText.getText().toString(), amount);
                    }
                } else {

                    if (editText.getText() == null || editText.getText().toString().isEmpty() || callback == null) {
                        AppUtils.showLongToast(activity, "Please add a comment");
                    } else {
                        dismissDialog();
                        // The checkbox values are read even when their rows were never made
                        // visible.
                        callback.onAction("clicked", editText.getText().toString(), markLineCheckbox.isChecked(),
                                awaitPaymentCheckbox.isChecked());
                    }
                }
            }
        });

        // The shared rejectListener closes only for the ids reject_btn or close_btn, and this
        // button is reject_btn.
        reject.setOnClickListener(rejectListener);
        dialog.show();
        // Attached after show, so back or an outside touch also runs dismissDialog and hides both
        // keyboards.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialog();
            }
        });

        return dialog;
    }

    // if keyboard is showing then hide it when dialog is dismissed
    public void hideKeyboard(boolean dialogDismiss) {

        // With dialogDismiss true and the keyboard visible, the keyboard's own dismiss runs; in
        // every other case a non-null keyboard is simply set GONE.
        if (dialogDismiss && keyboard != null && keyboard.getVisibility() == View.VISIBLE) {
            keyboard.dismiss();
        } else {
            if (keyboard != null)
                keyboard.setVisibility(View.GONE);
        }
    }

    // show the numeric keyboard
    public static void showKeyboard(DialogManager instance, EditText amtValue) {
        // Attaches only while the keyboard is not visible, so repeated taps do not attach it
        // again; it gets the target field, the decimal separator and keyboardListener for its
        // results.
        if (instance.keyboard != null && instance.keyboard.getVisibility() != View.VISIBLE) {
            instance.keyboard.attach(amtValue, NumberSettings.getDecimalSeparator(), instance.keyboardListener);
            instance.keyboard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keyboard result handler: on "done" or "dismiss", args[0] must be the entered text and
     * args[1] the target EditText; any other key name is ignored.
     */
    public EventLogger keyboardListener = (keyname, args) -> {

        if (keyname.equalsIgnoreCase("done") || keyname.equalsIgnoreCase("dismiss")) {

            String amt = (String) args[0];
            EditText viewRef = (EditText) args[1];
            // The formatted text is written to the field with the cursor after its last character,
            // then the keyboard is hidden without its dismiss step.
            amt = AppUtils.formatAmount(amt);
            viewRef.setText(amt);
            viewRef.setSelection(viewRef.getText().length());
            hideKeyboard(false);
        }
    };

    /**
     * Shows an attachment: the first bitmap of attachment.images in a zoomable image view when
     * there is at least one, otherwise attachment.html in the web view. attachment must be
     * non-null.
     */
    public Dialog showDocumentDialog(Activity activity, final InvoiceAttachment attachment) {

        dismissDialog();

        this.activity = activity;
        dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.doc_dialogue);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.5f;
        window.setAttributes(windowParams);

        final WebView webView = dialog.findViewById(R.id.invoice_webview);
        // The web view is set up for HTML documents: initial scale 100, JavaScript on, pinch zoom
        // without on-screen controls, a wide viewport and a minimum font size of 18.
        webView.setInitialScale(100);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setMinimumFontSize(18);

        PhotoView imgView = dialog.findViewById(R.id.doc_image);

        final TextView image_name_txt = dialog.findViewById(R.id.image_name);
        image_name_txt.setVisibility(View.VISIBLE);
        // The file name label is shown for both image and HTML attachments.
        image_name_txt.setText(attachment.fileName);

        ImageView close = dialog.findViewById(R.id.close_alert);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // images may be null, but when it is not, its bitmaps list must be non-null; only index 0
        // is shown even when there are more bitmaps.
        if (attachment.images != null && attachment.images.bitmaps.size() > 0) {

            Bitmap img = attachment.images.bitmaps.get(0);
            webView.setVisibility(View.GONE);
            imgView.setVisibility(View.VISIBLE);
            imgView.setZoomable(true);
            imgView.setImageBitmap(img);
        } else {

            // Any bitmap is cleared and visibility swapped, so only the web view is on screen.
            imgView.setImageBitmap(null);
            imgView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            // Null or empty html leaves the web view visible with nothing loaded.
            if (attachment.html != null && !attachment.html.isEmpty()) {
                try {
                    // The HTML string is loaded with an empty base URL and history URL and UTF-8
                    // encoding.
                    webView.loadDataWithBaseURL("", attachment.html, "text/html; charset=UTF-8", "utf-8", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                }
            }
        }
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialog();
            }
        });
        return dialog;
    }

    /**
     * button must be non-null. When customLineInvMark is true, lineInvMarkLabel must be non-null. The callback
     * receives "" in place of comment text.
     */
    public Dialog showCheckboxDialog(Activity activity, boolean customLineInvMark, String lineInvMarkLabel, ApprovalButton button, boolean marked,
                                     boolean awaitPayment, final DialogCallback callback) {

        // Same window setup and layout as showMenuDialog, but only the checkbox rows and the two
        // buttons stay in use.
        dismissDialog();
        this.activity = activity;
        dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.menu_dialogue);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.5f;
        window.setAttributes(windowParams);

        final TextView title = dialog.findViewById(R.id.dialogue_tittle);
        final TextView editBoxTitle = dialog.findViewById(R.id.editbox_tittle);
        final EditText editText = dialog.findViewById(R.id.editbox);

        final CheckBox markLineCheckbox = dialog.findViewById(R.id.mark_line_checkbox_title).findViewById(R.id.checkbox_btn);
        View markLayoutView = dialog.findViewById(R.id.mark_line_checkbox_title);
        final TextView markLineCheckboxText = markLayoutView.findViewById(R.id.mark_line_text);
        final CheckBox awaitPaymentCheckbox = dialog.findViewById(R.id.setawaitpay_checkbox_title).findViewById(R.id.setawaitpay_checkbox_btn);
        View awaitPaymentLayoutView = dialog.findViewById(R.id.setawaitpay_checkbox_title);
        final TextView awaitPaymentCheckboxText = awaitPaymentLayoutView.findViewById(R.id.setawaitpay_text);

        // Custom line marking shows the mark checkbox even when the button does not offer it.
        if (button.markInvoice || customLineInvMark) {
            markLayoutView.setVisibility(View.VISIBLE);
            // The line marking label is used only when it is non-empty; otherwise the button's label is
            // used.
            markLineCheckboxText.setText((customLineInvMark && !lineInvMarkLabel.isEmpty()) ? lineInvMarkLabel : button.markInvLabel);
            markLineCheckbox.setChecked(marked);
        }
        if (button.awaitPay) {
            awaitPaymentLayoutView.setVisibility(View.VISIBLE);
            awaitPaymentCheckboxText.setText(button.awaitPayText);
            awaitPaymentCheckbox.setChecked(awaitPayment);
        }

        final RelativeLayout notes_rl = dialog.findViewById(R.id.current_notes);
        final RelativeLayout amount_rl = dialog.findViewById(R.id.redamt_rl);
        // Title, comment box, notes and amount areas are emptied or hidden, leaving only the
        // checkboxes to answer.
        title.setText("");
        editBoxTitle.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        notes_rl.setVisibility(View.GONE);
        amount_rl.setVisibility(View.GONE);

        final Button accept = dialog.findViewById(R.id.accept_btn);
        // The accept label is replaced by the ok string resource.
        accept.setText(this.activity.getString(R.string.ok));
        final Button reject = dialog.findViewById(R.id.reject_btn);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null callback, accept does nothing and the dialog stays open.
                if (callback != null) {
                    dismissDialog();
                    // Same value order as showMenuDialog outside mode 1: text, then the mark
                    // state, then the await state.
                    callback.onAction("clicked", "", markLineCheckbox.isChecked(),
                            awaitPaymentCheckbox.isChecked());
                }
            }
        });

        reject.setOnClickListener(rejectListener);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialog();
            }
        });
        return dialog;
    }

    /**
     * The request code picks the icon first. Only unmatched codes fall back to invStatus,
     * and the approve icon is the default.
     */
    public Dialog showAlertDialog(Activity activity, String message, int invStatus, int requestCode, final boolean isDashBoardRefresh, final DialogCallback callback) {

        dismissDialog();

        this.activity = activity;
        dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.alert_dialogue);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.5f;
        window.setAttributes(windowParams);

        TextView msg_text = dialog.findViewById(R.id.alert_text_msg);
        TextView msg_text2 = dialog.findViewById(R.id.alert_text_msg_two);
        ImageView img = dialog.findViewById(R.id.alert_icon);
        msg_text.setText(message);
        // The second message line is always emptied.
        msg_text2.setText("");

        Drawable selectedDrawable;

        // Example: requestCode 102 shows the release icon whatever invStatus is; requestCode 0
        // with invStatus 3 also shows release; requestCode 0 with invStatus 4 gets the approve
        // icon.
        if (requestCode == 104 || requestCode == 115) {
            selectedDrawable = activity.getDrawable(R.drawable.await_svg);
        } else if (requestCode == 102) {
            selectedDrawable = activity.getDrawable(R.drawable.release_icon_svg);
        } else if (requestCode == 101) {
            selectedDrawable = activity.getDrawable(R.drawable.approve_svg);
        } else {
            if (invStatus == 5)
                selectedDrawable = activity.getDrawable(R.drawable.await_svg);
            else if (invStatus == 3)
                selectedDrawable = activity.getDrawable(R.drawable.release_icon_svg);
            else
                selectedDrawable = activity.getDrawable(R.drawable.approve_svg);
        }

        img.setImageDrawable(selectedDrawable);

        ImageView close = dialog.findViewById(R.id.close_alert);
        // The close button and the icon both close the dialog and report ("alertClicked",
        // isDashBoardRefresh).
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means a dialog opened by the callback is not closed afterwards.
                dismissDialog();
                if (callback != null) {
                    callback.onAction("alertClicked", isDashBoardRefresh);
                }
            }
        });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (callback != null) {
                    callback.onAction("alertClicked", isDashBoardRefresh);
                }
            }
        });

        dialog.show();
        // Back and outside touches also report "alertClicked" with the refresh flag; the icons'
        // dismissDialog removes this listener, so they report once.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialog();
                if (callback != null) {
                    callback.onAction("alertClicked", isDashBoardRefresh);
                }
            }
        });

        return dialog;
    }

    /**
     * Shows a plain message with only a close icon; nothing is reported back.
     */
    public Dialog showMessageDialog(Activity activity, String message) {

        dismissDialog();

        this.activity = activity;
        dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.alert_msg_dialogue);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.5f;
        window.setAttributes(windowParams);

        TextView msg_text = dialog.findViewById(R.id.alert_msg);
        msg_text.setText(message);

        ImageView close = dialog.findViewById(R.id.close_alert);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialog();
            }
        });

        return dialog;
    }

    /**
     * The submit button reports ("forgotpassword", typed user name) through ForgotPasswordClickListener.
     */
    public Dialog showForgotPasswordDialog(Activity activity, final DialogCallback callback) {

        dismissDialog();

        this.activity = activity;
        dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.forgot_password_dialogue);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.5f;
        window.setAttributes(windowParams);

        // The typed user name is checked by ForgotPasswordClickListener, which also closes this
        // dialog when the name is accepted.
        final TextInputEditText textInput = dialog.findViewById(R.id.user_name_tiet);
        Button submit = dialog.findViewById(R.id.submit_btn);
        submit.setOnClickListener(new ForgotPasswordClickListener(this, textInput, callback));

        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialog();
            }
        });

        return dialog;
    }

    /**
     * Collects a recipient, a subject and a message and reports ("clicked", email, subject,
     * message); emailsUsed feeds the recipient suggestions.
     */
    public Dialog showEmailDialog(Activity activity, ArrayList<LogEntry> emailsUsed, final DialogCallback callback) {

        dismissDialog();

        this.activity = activity;
        dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.email_dialogue);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.5f;
        window.setAttributes(windowParams);
        final EditText subBox = dialog.findViewById(R.id.sub_editbox);
        final AutoCompleteTextView emailBox = dialog.findViewById(R.id.email_editbox);

        final EditText messageBox = dialog.findViewById(R.id.message);

        ItemAutoCompleteAdapter adapter = new ItemAutoCompleteAdapter(this.activity, emailsUsed, true);

        // The item click handler and the field share the same adapter built from emailsUsed.
        emailBox.setOnItemClickListener(new AdapterItemClickHandler(adapter, emailBox));
        emailBox.setAdapter(adapter);

        Button accept = dialog.findViewById(R.id.accept_btn);
        Button reject = dialog.findViewById(R.id.reject_btn);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three fields must be non-empty and the callback non-null; otherwise a toast
                // is shown and the dialog stays open.
                if (messageBox.getText() == null || messageBox.getText().toString().isEmpty() || subBox.getText() == null ||
                        subBox.getText().toString().isEmpty() || emailBox.getText() == null || emailBox.getText().toString().isEmpty() || callback == null) {
                    AppUtils.showLongToast(activity, "Please provide email,subject and message");
                } else {
                    dismissDialog();
                    callback.onAction("clicked", emailBox.getText().toString(), subBox.getText().toString(), messageBox.getText().toString());
                }
            }
        });

        reject.setOnClickListener(rejectListener);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialog();
            }
        });

        return dialog;
    }

    /**
     * The callback gets ("clicked", typed user, comment). An empty user or a null callback shows
     * a toast instead.
     */
    public Dialog showForwardDialog(Activity activity, String forwardText, String comment, ArrayList<LogEntry> usersLst, final DialogCallback callback) {

        dismissDialog();

        this.activity = activity;
        dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.forward_search_dialogue);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.5f;
        window.setAttributes(windowParams);

        final AutoCompleteTextView editText = dialog.findViewById(R.id.search_auto);
        final TextView title = dialog.findViewById(R.id.dialogue_tittle);
        // forwardText becomes the dialog title.
        title.setText(forwardText);

        Button accept = dialog.findViewById(R.id.accept_btn);
        final Button reject = dialog.findViewById(R.id.reject_btn);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText.getText() == null || editText.getText().toString().isEmpty() || callback == null) {
                    AppUtils.showLongToast(activity, "Please add a User");
                } else {
                    dismissDialog();
                    // comment is passed through unchanged, since this dialog has no field for it.
                    callback.onAction("clicked", editText.getText().toString(), comment);
                }
            }
        });

        reject.setOnClickListener(rejectListener);

        // Suggestions come from usersLst; AdapterItemClickListener receives the same adapter and
        // field.
        ItemAutoCompleteAdapter adapter = new ItemAutoCompleteAdapter(this.activity, usersLst, false);
        editText.setOnItemClickListener(new AdapterItemClickListener(adapter, editText));
        editText.setAdapter(adapter);

        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialog();
            }
        });

        return dialog;
    }

    // closes the dialog when its reject or close button is clicked
    public View.OnClickListener rejectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any other id is ignored, and the dialog stays open.
            if (view.getId() == R.id.reject_btn || view.getId() == R.id.close_btn) {
                dismissDialog();
            }
        }
    };

}
