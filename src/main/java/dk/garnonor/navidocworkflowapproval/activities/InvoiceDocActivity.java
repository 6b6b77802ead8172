/*
 * Shows one invoice's document pages in a horizontal pager and turns the approval buttons passed
 * in the launching intent into tappable icons for approve, release, reject back, hold, notes,
 * forward and email. onCreate reads the invoice and button extras, disables the action icons and
 * requests the documents. The reply reaches the shared ReplyHandler, which fills the pager and
 * enables each icon whose button was supplied, storing that button as the view's tag.
 * ActionClickListener reads the tag's id to send an approval or release at once, open the ledger
 * screen, or show a checkbox, menu, forward or email dialog. Every "On Data Sent" reply sets
 * dataSent, which onBackPressed returns to the caller; a child screen's result carrying the same
 * flag closes this one too.
 */
package dk.garnonor.navidocworkflowapproval.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import dk.garnonor.navidocworkflowapproval.R;
import app.ui.listeners.ActivityLauncher;
import app.ui.listeners.DocActionHandler;
import app.ui.listeners.DocButtonClickHandler;
import app.ui.listeners.DocForwardCommentHandler;
import app.ui.listeners.DocSubmitHandler;
import app.ui.listeners.InvoiceDocActionListener;
import app.ui.listeners.InvoiceDocAlertListener;
import app.ui.listeners.InvoiceDocLedgerNoPostConfirmListener;
import app.ui.listeners.InvoiceDocButtonListener;
import app.ui.listeners.InvoiceDocAddNotesListener;
import app.ui.listeners.InvoiceDocConfirmListener;
import app.ui.listeners.InvoiceDocForwardListener;
import app.ui.listeners.InvoiceDocEmailListener;
import app.ui.listeners.InvoiceDocLedgerConfirmListener;
import app.ui.listeners.InvoiceDocPostListener;
import app.ui.listeners.InvoiceDocReleaseRejectListener;
import app.ui.listeners.InvoiceDocHoldListener;
import app.ui.listeners.InvoiceDocReleaseCommentListener;
import app.ui.listeners.InvoiceDocLedgerRejectListener;
import app.ui.listeners.LocaleActivity;
import app.ui.listeners.NoOpPageChangeListener;
import app.invoice.ui.controls.DocumentPagerAdapter;
import app.dialog.AlertDialogManager;
import app.dialog.BottomSheetManager;
import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.invoice.model.Invoice;
import app.invoice.model.InvoiceAttachment;
import app.invoice.model.LogEntry;
import app.invoice.model.approval.ApprovalButton;
import app.logging.ErrorReporter;
import app.network.call.CallState;
import app.strings.StringUtils;
import app.ui.progress.LoadingController;
import app.util.AppState;
import app.util.AppUtils;
import app.util.LoadingDialog;
import app.util.NetworkChecker;

import java.util.ArrayList;

public class InvoiceDocActivity extends LocaleActivity {
    /**
     * Filled by the last "OnKeyValueItems" reply with the entries offered by the forward or email
     * dialog; stays null until forward or email is first requested.
     */
    public ArrayList<LogEntry> keyValueItems = null;
    /**
     * The loaded document set; null until the "OnSuccess" reply arrives, and only while it is null
     * does onCreate ask the server for it.
     */
    public InvoiceAttachment docData;
    public Invoice invoice;
    public DocumentPagerAdapter docAdapter;
    /**
     * Action bar icons; each action icon starts disabled or hidden and gets its ApprovalButton tag
     * and click listener only once the documents have loaded.
     */
    public ImageView loadLedgerButton, backButton, awaitsButton, notesButton, approveReleaseButton, forwardView, emailView;
    public TextView companyNameView, userNameView, invoiceTotalView, currencyView;
    public ViewPager2 docViewPager;
    public ProgressBar progressBar;
    public String showPostLabel;
    public String attachmentNotes, postingDate, approveWithoutPosting;
    /**
     * marked and setAwaitPay hold the user's marking choices; they are passed into the checkbox
     * and menu dialogs and checked by isMarkingChosen before an approval goes straight through.
     */
    public boolean showPost, partialLineApproval, hasPostingRights, marked, setAwaitPay;
    /**
     * forwardMode records which list was last requested: 0 for forward, 1 for email; the initial
     * -1 makes an "OnKeyValueItems" reply open no dialog.
     */
    public int forwardMode = -1, partialStatus;
    /**
     * Starting texts handed to the dialogs; forwardComment is cleared before each forward or email
     * list request.
     */
    public String forwardComment = "", comment = "";
    /**
     * Returned to the caller under the "On Data Sent" key when the screen closes; set once any
     * action reports success.
     */
    public boolean dataSent = false;
    /**
     * Buttons read from the intent extras, each null when its extra is absent; which ones are
     * non-null decides which icons the loaded screen shows.
     */
    public ApprovalButton releaseButton, rejectBackButton, onHoldButton, addNotesButton, forwardButton, emailButton, postButton, advancedPostButton = null, withoutPostButton;
    /**
     * When it holds more than one entry, the ledger and main action icons open a bottom sheet of
     * these options instead of acting on their own tag.
     */
    public ArrayList<ApprovalButton> postingOptions;

    /**
     * Bypass holds only when the button forces approve-without-posting, hides the ledger account
     * and the invoice is not marked. Only then is the approval sent directly with the given comment.
     * A true return tells the caller to skip the ledger; on false nothing is sent.
     */
    public static boolean tryPostDirect(InvoiceDocActivity screen, ApprovalButton buttonTag, boolean marked, String comment){
        boolean isByPass = buttonTag.forceAppNoPost && buttonTag.hideLedgerAcc && !marked;
        // Because isByPass already requires marked to be false, the marked value sent here is
        // always false.
        if (isByPass) ApiClient.approveNoPost(screen.activity, screen.callback, marked, screen.invoice.ownerId, screen.invoice.pkId, comment);
        return isByPass;
    }

    /**
     * Needed choices depend on the two flags. markInvoice with awaitPay needs both marked and
     * setAwaitPay. markInvoice alone needs marked. awaitPay alone needs setAwaitPay. With neither
     * flag it returns false, so callers fall back to requiresMarking().
     */
    public static boolean isMarkingChosen(InvoiceDocActivity screen, ApprovalButton buttonTag) {
      // For example, with markInvoice true and awaitPay false, marked true and setAwaitPay false
      // gives true, since only marked is checked in that case.
      return buttonTag.markInvoice && buttonTag.awaitPay ? screen.marked && screen.setAwaitPay : buttonTag.markInvoice ? screen.marked : buttonTag.awaitPay && screen.setAwaitPay;
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_OK whether or not anything was sent; the caller reads the "On Data
        // Sent" flag to tell the two apart, and onActivityResult below reads the same key from
        // child screens.
        Intent intent = new Intent();
        intent.putExtra("On Data Sent", dataSent);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * One shared handler is passed to every ApiClient request this screen makes, so all replies
     * arrive through report below.
     */
    public final ReplyHandler callback = new ReplyHandler();

    /**
     * Dispatches server replies by a case-insensitive identifier: "OnSuccess" with an
     * InvoiceAttachment fills the screen, "OnFailure" and "On Data Sent" show the outcome, and
     * "OnKeyValueItems" opens the forward or email dialog. Other identifiers and other "OnSuccess"
     * payloads are ignored.
     */
    public class ReplyHandler implements ErrorReporter {
        public final InvoiceDocActivity activity = InvoiceDocActivity.this;

        @Override
        public void report(String identifier, final Object... data) {
            if (identifier.equalsIgnoreCase("OnSuccess")) {
                if (data[0] instanceof InvoiceAttachment) {
                    docData = (InvoiceAttachment) data[0];
                    // When showPost is set, the ledger icon first takes the first posting option;
                    // a post or advanced post button below replaces that tag, so with showPost
                    // true and postButton present the icon ends up tagged with postButton.
                    if (showPost)
                        showLedgerButton(postingOptions.get(0));
                    // postButton wins over advancedPostButton; with neither and showPost false the
                    // ledger icon stays hidden, as onCreate left it.
                    if (postButton!=null||advancedPostButton!=null)
                        showLedgerButton(postButton!=null?postButton:advancedPostButton);
                    else if (!showPost) loadLedgerButton.setVisibility(View.GONE);
                    // Each optional icon below becomes visible and clickable only if its button
                    // came in the intent; icons without one stay disabled from onCreate.
                    if (onHoldButton != null) {
                        awaitsButton.setVisibility(View.VISIBLE);
                        awaitsButton.setTag(onHoldButton);
                        awaitsButton.setEnabled(true);
                        awaitsButton.setOnClickListener(clickListener);
                    }
                    if (addNotesButton !=null) {
                        notesButton.setVisibility(View.VISIBLE);
                        notesButton.setTag(addNotesButton);
                        notesButton.setOnClickListener(clickListener);
                        notesButton.setEnabled(true);
                        // Shown as selected when notes already exist, so the icon reflects that
                        // the invoice carries notes.
                        notesButton.setSelected(attachmentNotes!=null && !attachmentNotes.isEmpty());
                    }
                    if (forwardButton != null) {
                        forwardView.setVisibility(View.VISIBLE);
                        forwardView.setTag(forwardButton);
                        forwardView.setOnClickListener(clickListener);
                        forwardView.setEnabled(true);
                    }
                    if (emailButton != null) {
                        emailView.setVisibility(View.VISIBLE);
                        emailView.setTag(emailButton);
                        emailView.setEnabled(true);
                        emailView.setOnClickListener(clickListener);
                    }
                    // The main action icon takes the first button present in this order: release,
                    // reject back, without posting, post, advanced post. With none of them it
                    // stays invisible and untagged.
                    if (releaseButton != null) {
                        approveReleaseButton.setVisibility(View.VISIBLE);
                        approveReleaseButton.setTag(releaseButton);
                        approveReleaseButton.setEnabled(true);
                        approveReleaseButton.setOnClickListener(clickListener);
                    }
                    else if (rejectBackButton != null) {
                        approveReleaseButton.setVisibility(View.VISIBLE);
                        approveReleaseButton.setTag(rejectBackButton);
                        approveReleaseButton.setEnabled(true);
                        approveReleaseButton.setOnClickListener(clickListener);
                    }
                    else if (withoutPostButton != null) {
                        approveReleaseButton.setVisibility(View.VISIBLE);
                        approveReleaseButton.setTag(withoutPostButton);
                        approveReleaseButton.setEnabled(true);
                        approveReleaseButton.setOnClickListener(clickListener);
                    }
                    else if (postButton != null) {
                        approveReleaseButton.setVisibility(View.VISIBLE);
                        approveReleaseButton.setTag(postButton);
                        approveReleaseButton.setEnabled(true);
                        approveReleaseButton.setOnClickListener(clickListener);
                    }
                    else if (advancedPostButton != null){
                        approveReleaseButton.setVisibility(View.VISIBLE);
                        approveReleaseButton.setTag(advancedPostButton);
                        approveReleaseButton.setEnabled(true);
                        approveReleaseButton.setOnClickListener(clickListener);
                    }
                    // The adapter is created once and reused, with its attachment replaced on
                    // every document reply.
                    if (docAdapter == null)
                        docAdapter = new DocumentPagerAdapter(activity);
                    docAdapter.attachment = docData;
                    docViewPager.setAdapter(docAdapter);
                    // Paging is enabled only now that pages exist.
                    docViewPager.setUserInputEnabled(true);
                }
            } else if (identifier.equalsIgnoreCase("OnFailure") || identifier.equalsIgnoreCase("On Data Sent")) {
                // data[0] must be an Integer result code; each known code picks a message, codes
                // 101 and 102 (approved and released messages) also mark the main icon selected,
                // and 103 marks the notes icon. An unknown code leaves the message empty but still
                // shows the dialog.
                if (identifier.equalsIgnoreCase("On Data Sent")) {
                    String alertMsg = "";
                    dataSent = true;
                    if ((int) data[0] == 101)
                        {
                        alertMsg = getString(R.string.invoice_approved);
                        approveReleaseButton.setSelected(true);
                    }
                    else if ((int) data[0] == 102)
                    {

                        alertMsg = getString(R.string.invoice_released);
                        approveReleaseButton.setSelected(true);
                    }
                    else if ((int) data[0] == 105)
                        alertMsg = getString(R.string.invoice_forwarded);
                    else if ((int) data[0] == 103) {
                        notesButton.setSelected(true);
                        alertMsg = getString(R.string.invoice_notes_added);
                    }
                    else if ((int) data[0] == 106)
                        alertMsg = getString(R.string.invoice_email_sent);
                    else if ((int) data[0] == 104)
                    {
                        alertMsg = getString(R.string.invoice_awaits_one);
                    }
                    else if ((int) data[0] == 114)
                    {
                        alertMsg = getString(R.string.invoice_rejected);
                    }

                    // The alert receives the invoice status and the raw code along with the
                    // message, and its listener gets this handler.
                    DialogManager.getInstance().showAlertDialog(activity, alertMsg,invoice.invStatus, (int) data[0], true, new InvoiceDocAlertListener(this));
                } else {
                    // A failure with more than one element shows data[0] as the message of an
                    // error dialog with a single OK button; a one-element failure shows it as a
                    // short toast.
                    if (data.length > 1)
                        AlertDialogManager.getInstance().showConfirmDialog(activity, getResources().getString(R.string.error), (String) data[0], getResources().getString(R.string.ok), "", null);
                    else
                        AppUtils.showShortToast(activity, (String) data[0]);
                }
            } else if (identifier.equalsIgnoreCase("OnKeyValueItems")) {
                // The unchecked cast expects the reply to carry a LogEntry list, which may be
                // null.
                keyValueItems = (ArrayList<LogEntry>) data[0];
                switch (forwardMode) {
                    case 0:
                        // An empty or null list opens no forward dialog, while the email dialog in
                        // case 1 opens even for an empty or null list.
                        if(keyValueItems == null || keyValueItems.size() == 0) return;
                        DialogManager.getInstance().showForwardDialog(activity, getString(R.string.forward), forwardComment.isEmpty() ? "" : forwardComment, keyValueItems, new InvoiceDocForwardListener(this));
                        break;
                    case 1:
                        DialogManager.getInstance().showEmailDialog(activity, keyValueItems, new InvoiceDocEmailListener(this));
                        break;
                }
            }
        }
    }

    /**
     * Makes the ledger icon visible with the given button as its tag; its selected state mirrors
     * showPost rather than anything on the button.
     */
    public final void showLedgerButton(ApprovalButton buttonTag) {
        loadLedgerButton.setVisibility(View.VISIBLE);
        loadLedgerButton.setTag(buttonTag);
        loadLedgerButton.setSelected(showPost);
    }

    /**
     * Shared by the back icon and every action icon; onClick tells them apart by view id and then
     * by the tag's id.
     */
    public ActionClickListener clickListener = new ActionClickListener();

    public class ActionClickListener implements View.OnClickListener {
        /**
         * Three names for the same enclosing activity, reachable from the handler objects created
         * below, which are given this listener.
         */
        public final InvoiceDocActivity owner = InvoiceDocActivity.this, activity = owner, screen = owner;

        @Override
        public void onClick(View v) {
            // The back icon closes the screen the same way as the system back action, returning
            // the dataSent flag.
            if (v.getId() == R.id.back_button) {
                onBackPressed();
                finish();
            } else {
                ApprovalButton buttonTag;
                DialogManager.DialogCallback buttonPressListener;
                // These defaults feed the shared showMenuDialog call at the end; each branch that
                // does not return fills in only what its dialog needs.
                String dialogTitle = "", message = "", commentText = "";
                // These locals shadow the choice fields and default to false. Only the
                // forced-comment and menu branches copy the field values, so the forwarded
                // forced-comment dialog always gets false for both.
                boolean marked = false, setAwaitPay = false;
                // menuType stays 0 for forced-comment and reject-back dialogs; hold uses 1 and
                // notes uses 2.
                int menuType = 0;
                boolean isComment = false;
                // The ledger icon branch; its tag was set by showLedgerButton, so it is a posting
                // option or the post or advanced post button.
                if (v.getId() == R.id.load_ledger) {
                    // With several posting options the user picks one from a bottom sheet and this
                    // click does nothing else; a single option falls through to the tag.
                    if (postingOptions != null && postingOptions.size() > 1 ){
                        BottomSheetManager.getInstance().showOptionSheet(activity, postingOptions, new DocButtonClickHandler(this));
                        return;
                    }

                    buttonTag = (ApprovalButton) v.getTag();
                    // A dummy button opens the ledger directly with posting rights passed as
                    // false, the notes, hold and without-posting buttons left null, and both
                    // marking choices false.
                    if(buttonTag.dummy) {
                         ActivityLauncher.getInstance().startLedger(activity, false,  showPostLabel,  showPost, buttonTag, null, null, approveWithoutPosting, null, invoice, attachmentNotes, "", postingDate, false, false, partialStatus);
                        return;
                    }

                    // Without a forced comment, the approval is sent at once when the user has
                    // chosen the needed marking or the button does not require it; otherwise a
                    // checkbox dialog asks first. When offline, nothing happens. With a forced
                    // comment, the menu dialog collects it using the stored comment.
                    if (buttonTag.id.equalsIgnoreCase("appNoPostBtn")){
                        if (!buttonTag.forceComment){
                            if (isMarkingChosen(InvoiceDocActivity.this, buttonTag) || !buttonTag.requiresMarking())
                            {
                                if (NetworkChecker.getInstance(activity).isOnline())
                                ApiClient.approveNoPost(activity, callback, InvoiceDocActivity.this.marked, invoice.ownerId, invoice.pkId, "");
                            }
                            else
                            {
                                // The checkbox dialog starts from the current marking choices and
                                // hands the user's answer to its listener.
                                DialogManager.getInstance().showCheckboxDialog(activity, isComment, message, buttonTag, InvoiceDocActivity.this.marked, InvoiceDocActivity.this.setAwaitPay, new InvoiceDocLedgerNoPostConfirmListener(this));
                            }
                            return;
                        }
                        else
                        {
                            dialogTitle = getString(R.string.forced_cmnts);
                            marked = InvoiceDocActivity.this.marked;
                            setAwaitPay = InvoiceDocActivity.this.setAwaitPay;
                            commentText = comment;
                            buttonPressListener = new DocActionHandler(this);
                        }
                    } else if (buttonTag.id.equalsIgnoreCase("appPostBtn") || buttonTag.id.equalsIgnoreCase("advappPostBtn") || buttonTag.id.equalsIgnoreCase("UsrpartialappDocBtn")) {
                        // Approving with posting makes no server call here: it opens the ledger,
                        // passing hasPostingRights and the current marking choices.
                        if (!buttonTag.forceComment){
                            if (isMarkingChosen(InvoiceDocActivity.this, buttonTag) || !buttonTag.requiresMarking())
                            {
                                // From the ledger icon the post label is passed empty and the
                                // showPost flag false.
                                ActivityLauncher.getInstance().startLedger(activity, hasPostingRights,  "",  false, buttonTag, addNotesButton, onHoldButton, approveWithoutPosting, withoutPostButton, invoice, attachmentNotes, "", postingDate, InvoiceDocActivity.this.marked, InvoiceDocActivity.this.setAwaitPay, partialStatus);
                            }
                            else{
                                DialogManager.getInstance().showCheckboxDialog(activity, isComment, message, buttonTag, InvoiceDocActivity.this.marked, InvoiceDocActivity.this.setAwaitPay, new InvoiceDocLedgerConfirmListener(this, buttonTag));
                            }
                            return;
                        }
                        else
                        {
                            dialogTitle = getString(R.string.forced_cmnts);
                            marked = InvoiceDocActivity.this.marked;
                            setAwaitPay = InvoiceDocActivity.this.setAwaitPay;
                            commentText = comment;
                            buttonPressListener = new DocSubmitHandler(this, buttonTag);
                        }
                    }
                    else if (buttonTag.id.equalsIgnoreCase("releaseDocBtn") || buttonTag.id.equalsIgnoreCase("releaseNoPayDocBtn")|| buttonTag.id.equalsIgnoreCase("UsrpartialrelDocBtn"))
                    {
                        // Release needs no dialog: when online it is sent at once with the tag's
                        // partial line flag, and offline nothing happens.
                        if (NetworkChecker.getInstance(activity).isOnline())
                            ApiClient.releaseInvoice( activity, callback, invoice.ownerId, invoice.pkId, invoice.invStatus, buttonTag.partialLineApr );
                        return;
                    }
                    else if (buttonTag.id.equalsIgnoreCase("rejBackDocBtn")) {
                        // Reject back titles the dialog with the button's own label rather than a
                        // fixed string and leaves both marking choices false.
                        dialogTitle = buttonTag.label;
                        commentText = comment;
                        buttonPressListener = new InvoiceDocLedgerRejectListener(this);
                    }
                    else return;
                }
                else if (v.getId() == R.id.approve_release) {
                    // The main action icon mirrors the ledger branch with its own listener
                    // classes; its post branch passes showPostLabel to the ledger where the ledger
                    // icon passes an empty label.
                    if (postingOptions != null && postingOptions.size() > 1){
                        BottomSheetManager.getInstance().showOptionSheet(activity, postingOptions, new InvoiceDocButtonListener(this));
                        return;
                    }
                    // Reached only with at most one posting option; the tag is the button chosen
                    // by the priority order in report.
                    buttonTag = (ApprovalButton) v.getTag();
                    if (buttonTag.id.equalsIgnoreCase("releaseDocBtn") || buttonTag.id.equalsIgnoreCase("releaseNoPayDocBtn")|| buttonTag.id.equalsIgnoreCase("UsrpartialrelDocBtn"))
                    {
                        if (NetworkChecker.getInstance(activity).isOnline())
                            ApiClient.releaseInvoice( activity, callback, invoice.ownerId, invoice.pkId, invoice.invStatus, buttonTag.partialLineApr );
                        return;
                    }
                    else if (buttonTag.id.equalsIgnoreCase("rejBackDocBtn")) {
                        dialogTitle = buttonTag.label;
                        commentText = comment;
                        buttonPressListener = new InvoiceDocReleaseRejectListener(this);
                    }
                    else if (buttonTag.id.equalsIgnoreCase("appNoPostBtn")){
                        if (!buttonTag.forceComment){
                            if (isMarkingChosen(InvoiceDocActivity.this, buttonTag) || !buttonTag.requiresMarking())
                            {
                                if (NetworkChecker.getInstance(activity).isOnline())
                                    ApiClient.approveNoPost(activity, callback, InvoiceDocActivity.this.marked, invoice.ownerId, invoice.pkId, "");
                            }
                            else
                            {
                                DialogManager.getInstance().showCheckboxDialog(activity, isComment, message, buttonTag, InvoiceDocActivity.this.marked, InvoiceDocActivity.this.setAwaitPay, new InvoiceDocConfirmListener(this));
                            }
                            return;
                        }
                        else
                        {
                            dialogTitle = getString(R.string.forced_cmnts);
                            marked = InvoiceDocActivity.this.marked;
                            setAwaitPay = InvoiceDocActivity.this.setAwaitPay;
                            commentText = comment;
                            buttonPressListener = new InvoiceDocActionListener(this);
                        }
                    }
                    else if (buttonTag.id.equalsIgnoreCase("appPostBtn") || buttonTag.id.equalsIgnoreCase("advappPostBtn") || buttonTag.id.equalsIgnoreCase("UsrpartialappDocBtn")) {
                        if (!buttonTag.forceComment){
                            if (isMarkingChosen(InvoiceDocActivity.this, buttonTag) || !buttonTag.requiresMarking()){
                                ActivityLauncher.getInstance().startLedger(activity, hasPostingRights, showPostLabel,  false, buttonTag, addNotesButton, onHoldButton, approveWithoutPosting, withoutPostButton, invoice, attachmentNotes, "", postingDate, InvoiceDocActivity.this.marked, InvoiceDocActivity.this.setAwaitPay, partialStatus);
                            }
                            else
                            {
                                DialogManager.getInstance().showCheckboxDialog(activity, isComment, message, buttonTag, InvoiceDocActivity.this.marked, InvoiceDocActivity.this.setAwaitPay, new InvoiceDocPostListener(this, buttonTag));
                            }
                            return;
                        }
                        else
                        {
                            dialogTitle = getString(R.string.forced_cmnts);
                            marked = InvoiceDocActivity.this.marked;
                            setAwaitPay = InvoiceDocActivity.this.setAwaitPay;
                            commentText = comment;
                            buttonPressListener = new InvoiceDocReleaseCommentListener(this, buttonTag);
                        }
                    }
                    else return;
                }
                else {
                    // The remaining views are the hold, notes, forward and email icons; an
                    // untagged view had no button in the intent and is ignored.
                    if (v.getTag() == null) return;
                    buttonTag = (ApprovalButton) v.getTag();
                    if (buttonTag.id.equalsIgnoreCase("declineDocBtn")) {
                        dialogTitle = getString(R.string.put_onhold);
                        // The hold dialog shows the invoice total as its message and asks for a
                        // comment, starting from the current marking choices.
                        message = invoice.getTotalStr();
                        commentText = comment;
                        marked = InvoiceDocActivity.this.marked;
                        setAwaitPay = InvoiceDocActivity.this.setAwaitPay;
                        buttonPressListener = new InvoiceDocHoldListener(this);
                        menuType = 1;
                        isComment = true;
                    } else if (buttonTag.id.equalsIgnoreCase("attNoteBtn")) {
                        dialogTitle = getString(R.string.add_notes);
                        // The notes dialog shows the existing notes as its message, which is null
                        // when the intent carried none.
                        message = attachmentNotes;
                        commentText = comment;
                        marked = InvoiceDocActivity.this.marked;
                        setAwaitPay = InvoiceDocActivity.this.setAwaitPay;
                        buttonPressListener = new InvoiceDocAddNotesListener(this);
                        menuType = 2;
                        isComment = true;
                    } else if (buttonTag.id.equalsIgnoreCase("forwardBtn")) {
                        // The comment is reset and mode 0 recorded before the user list loads. The
                        // forward dialog opens later from the "OnKeyValueItems" response. With a
                        // forced comment, the comment is asked for first, with both choices false.
                        if (!buttonTag.forceComment){
                            // Offline, the tap does nothing and forwardMode keeps its previous
                            // value.
                            if (NetworkChecker.getInstance(activity).isOnline()) {
                                forwardComment = "";
                                forwardMode = 0;
                                ApiClient.loadForwardUsers(activity, callback, invoice.ownerId, invoice.pkId);
                            }
                            return;
                        } else {
                            dialogTitle = getString(R.string.forced_cmnts);
                            // The forced comment starts from forwardComment rather than comment.
                            commentText = forwardComment;
                            marked = false;
                            setAwaitPay = false;
                            buttonPressListener = new DocForwardCommentHandler(this);
                            menuType = 0;
                            isComment = true;
                        }
                    } else if (buttonTag.id.equalsIgnoreCase("newEmailThread")) {
                            // Same flow as forward but with mode 1, so the "OnKeyValueItems" reply
                            // opens the email dialog; the recipients are requested by invoice id
                            // alone and no forced comment is asked.
                            if (NetworkChecker.getInstance(activity).isOnline()) {
                                forwardComment = "";
                                forwardMode = 1;
                                ApiClient.loadEmailRecipients(activity, callback, invoice.pkId);
                            }
                            return;
                        }
                    else return;
                }

                // Single exit for every branch that did not return: hold, notes, reject back and
                // the forced-comment cases all open the menu dialog with the values collected
                // above and the branch's listener.
                DialogManager.getInstance().showMenuDialog(activity, dialogTitle, buttonTag, message, commentText, marked, setAwaitPay, menuType, isComment, buttonPressListener);
            }
        }
    }

    /**
     * The screen is locked to portrait.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_doc);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Callers must supply the "invoice" extra, since the header views below read its fields
        // directly.
        if (getIntent().getExtras() != null)
            invoice = (Invoice) getIntent().getSerializableExtra("invoice");

        if (getIntent().getExtras() != null)
            attachmentNotes = getIntent().getStringExtra("attNotesString");

        // Flags default to false and partialStatus to 0 when their extras are missing.
        hasPostingRights = getIntent().getBooleanExtra("hasPostingRights", false);
        showPost = getIntent().getBooleanExtra("ShowPost", false);
        partialLineApproval = getIntent().getBooleanExtra("IsPartialLineApr", false);
        if (getIntent().hasExtra("ShowPostLabel"))
            showPostLabel = getIntent().getStringExtra("ShowPostLabel");
        partialStatus = getIntent().getIntExtra("PartialStatus", 0);
        // postingDate may be null; it is passed unchanged to the ledger screen.
        postingDate = getIntent().getStringExtra("postingDate");
        if(getIntent().hasExtra("approveRleaseWithOutPosting"))
        approveWithoutPosting = getIntent().getStringExtra("approveRleaseWithOutPosting");
        // Each button extra is read only when present, so absent ones keep their null default and
        // their icons stay hidden after loading.
        if(getIntent().hasExtra("postingOptions"))
            postingOptions = (ArrayList<ApprovalButton>) getIntent().getSerializableExtra("postingOptions");
        if (getIntent().hasExtra("OnHoldBtn"))
            onHoldButton = (ApprovalButton)getIntent().getSerializableExtra("OnHoldBtn");
        if (getIntent().hasExtra("rejBackDocBtn"))
        rejectBackButton = (ApprovalButton)getIntent().getSerializableExtra("rejBackDocBtn");
        if (getIntent().hasExtra("AddNotesBtn"))
        addNotesButton = (ApprovalButton)getIntent().getSerializableExtra("AddNotesBtn");
        if (getIntent().hasExtra("ForwardBtn"))
        forwardButton = (ApprovalButton)getIntent().getSerializableExtra("ForwardBtn");
        if (getIntent().hasExtra("EmailBtn"))
            emailButton = (ApprovalButton)getIntent().getSerializableExtra("EmailBtn");
        if (getIntent().hasExtra("ReleaseBtn"))
        releaseButton = (ApprovalButton)getIntent().getSerializableExtra("ReleaseBtn");
        if (getIntent().hasExtra("PostBtn"))
        postButton = (ApprovalButton)getIntent().getSerializableExtra("PostBtn");
        if (getIntent().hasExtra("AdvPosyBtn"))
        advancedPostButton = (ApprovalButton)getIntent().getSerializableExtra("AdvPosyBtn");
        if (getIntent().hasExtra("WithoutPostBtn"))
        withoutPostButton = (ApprovalButton)getIntent().getSerializableExtra("WithoutPostBtn");


        // Sets the activity reference that onResume and onDestroy use.
        activity = InvoiceDocActivity.this;

        progressBar = findViewById(R.id.progress_circular);
        backButton = findViewById(R.id.back_button);
        // Back works before the documents load; the other icons wait for the reply.
        backButton.setOnClickListener(clickListener);

        companyNameView = findViewById(R.id.company_name);
        companyNameView.setText(invoice.companyName);
        userNameView = findViewById(R.id.user_name);
        userNameView.setText(invoice.owner);

        invoiceTotalView = findViewById(R.id.invoice_total);
        invoiceTotalView.setText(invoice.getTotalStr());
        currencyView = findViewById(R.id.currency_invoice);
        currencyView.setText(invoice.currency);

        loadLedgerButton = findViewById(R.id.load_ledger);
        // Hidden until a document reply decides whether a ledger button applies.
        loadLedgerButton.setVisibility(View.GONE);
        loadLedgerButton.setOnClickListener(clickListener);
        awaitsButton = findViewById(R.id.awaits);
        notesButton = findViewById(R.id.notes_btn);
        approveReleaseButton = findViewById(R.id.approve_release);
        forwardView = findViewById(R.id.forward);
        emailView = findViewById(R.id.email);

        // Action icons start disabled and the main icon invisible, so nothing can be tapped before
        // report has tagged them.
        awaitsButton.setEnabled(false);
        notesButton.setEnabled(false);
        approveReleaseButton.setVisibility(View.INVISIBLE);
        forwardView.setEnabled(false);
        emailView.setEnabled(false);

        docViewPager = findViewById(R.id.doc_viewpager);
        // Keeps two pages on each side of the current one attached to the pager.
        docViewPager.setOffscreenPageLimit(2);
        docViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        NoOpPageChangeListener pageChangeCallback = new NoOpPageChangeListener(this);
        // registers the page change callback with the pager
        docViewPager.registerOnPageChangeCallback(pageChangeCallback);

        // docData is null on a fresh screen, so the documents are requested here; offline no
        // request is made and the pager stays empty.
        if (docData == null) {
            if (NetworkChecker.getInstance(activity).isOnline()) {
                ProgressBar bar = progressBar;
                // request the invoice documents unless another request is still running
                if (!LoadingDialog.isLoadingShowing() && !ApiClient.hasPendingRequest()) {
                    // The shared request parameters are prepared for this invoice's owner and the
                    // logged-on user, then the invoice id is added.
                    ApiClient.prepareRequest(callback, invoice.ownerId, AppState.logOnUserId);
                    ApiClient.requestParams.addProperty("InvId", invoice.pkId);
                    // The progress bar goes through ApiClient to the loading controller, which
                    // makes it visible while the request runs.
                    ApiClient.progressBar = bar;
                    LoadingController loadingController = ApiClient.getLoadingController(callback);
                    ProgressBar requestProgressBar = ApiClient.progressBar;
                    loadingController.progressBar = requestProgressBar;
                    loadingController.setProgressVisibility(View.VISIBLE);
                    CallState apiCall = loadingController.requestState;
                    // The document request is built from the shared parameters and stored in the
                    // controller's call state; its reply goes to callback and arrives in report.
                    apiCall.call = ApiClient.getService().createDocImageModel(ApiClient.requestParams);
                    apiCall.requestCode = 8;
                    apiCall.args = new Object[]{null};
                    // The call is queued with a logging holder around the controller's callback.
                    StringUtils.enqueue(apiCall.new LoggingHolder<>(loadingController.loadingCallback), apiCall.call);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded on every resume so shared helpers see this screen as the current one.
        AppUtils.currentActivity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that reports "On Data Sent" as true marks this screen too and closes it,
        // so the flag passes on to this screen's caller.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("On Data Sent") && (boolean) data.getExtras().get("On Data Sent")) {
            dataSent = true;
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Any loading dialog and the progress bar are hidden before the screen goes away, in case
        // a request is still running.
        LoadingDialog.hideLoading(activity);
        progressBar.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
