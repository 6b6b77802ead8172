/*
 * Shows one invoice's approval screen. onCreate reads the Invoice from the launching intent, fills
 * the header and disables the action buttons; when online and no loading dialog is up, it sends
 * one request for the approval details through ApiClient's shared request body. Every server reply
 * reaches ReplyHandler.report, which uses the subject string to choose a step: show and tag the
 * buttons the details allow, report a finished action, show an error, or open the forward or
 * e-mail dialog for a loaded list. All button clicks go through one ActionClickListener, which
 * dispatches on the view id and then on the id of the ApprovalButton stored in the view's tag. The
 * checkbox choices, comments, pending action and details are public fields on the screen, and the
 * dialog listener objects are constructed with the screen or a handler.
 */
package dk.garnonor.navidocworkflowapproval.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import dk.garnonor.navidocworkflowapproval.R;

import app.invoice.ui.controls.InvoicePagerAdapter;
import app.dialog.AlertDialogManager;
import app.dialog.BottomSheetManager;
import app.dialog.DialogManager;
import app.invoice.ApiClient;
import app.invoice.model.Invoice;
import app.invoice.model.LogEntry;
import app.invoice.model.approval.ApprovalButton;
import app.invoice.model.approval.ApprovalInfo;
import app.logging.ErrorReporter;
import app.network.call.CallState;
import app.strings.StringUtils;
import app.ui.progress.LoadingController;
import app.ui.listeners.ActivityLauncher;
import app.ui.listeners.DetailActionHandler;
import app.ui.listeners.DetailReleaseHandler;
import app.ui.listeners.InvoiceDetailActionListener;
import app.ui.listeners.InvoiceDetailAlertListener;
import app.ui.listeners.InvoiceDetailApproveListener;
import app.ui.listeners.InvoiceDetailDeleteListener;
import app.ui.listeners.InvoiceDetailButtonListener;
import app.ui.listeners.InvoiceDetailForwardCommentListener;
import app.ui.listeners.InvoiceDetailAddNotesListener;
import app.ui.listeners.InvoiceDetailReleaseOptionListener;
import app.ui.listeners.InvoiceDetailCommentListener;
import app.ui.listeners.InvoiceDetailReleaseRejectListener;
import app.ui.listeners.InvoiceDetailForwardListener;
import app.ui.listeners.InvoiceDetailEmailListener;
import app.ui.listeners.InvoiceDetailReleaseConfirmListener;
import app.ui.listeners.InvoiceDetailReleaseListener;
import app.ui.listeners.InvoiceDetailHoldListener;
import app.ui.listeners.InvoiceDetailLedgerRejectListener;
import app.ui.listeners.InvoiceDetailSubmitListener;
import app.ui.listeners.InvoiceDetailTabStrategy;
import app.ui.listeners.LocaleActivity;
import app.ui.listeners.PageChangeListener;
import app.util.AppState;
import app.util.AppUtils;
import app.util.LoadingDialog;
import app.util.NetworkChecker;

import java.util.ArrayList;

/**
 * Until the first successful details reply, invoiceDetails is null, the ledger button is gone, the
 * approve/release button is invisible and the document button is disabled, so the click branches
 * that read invoiceDetails can only be reached after that reply.
 */
public class InvoiceDetailActivity extends LocaleActivity {

    public ViewPager2 detailsPager;
    public TabLayout tabDots;
    /**
     * Built once, on the first successful details reply, and kept for any later success reply.
     */
    public InvoicePagerAdapter pagerAdapter;

    /**
     * Read from the "invoice" extra, and onCreate uses its fields at once, so the screen must be
     * launched with that extra.
     */
    public Invoice invoice;

    public TextView companyNameView, userNameView, invoiceTotalView, currencyView;
    /**
     * Buttons that dispatch by tag carry the ApprovalButton from the details reply as their view
     * tag.
     */
    public ImageView backButton, ledgerButton, loadDocButton, deleteDocButton, awaitsButton, notesButton, approveReleaseButton, forwardButton, emailButton;

    /**
     * forwardComment prefills the forward dialog and is cleared before forward users or e-mail
     * recipients are requested; commentsText is the comment text handed to every menu dialog.
     */
    public String forwardComment = "", commentsText = "";
    /**
     * The last marking and await-payment choices, both false at first; isMarkingChosen reads them,
     * and they are passed on to dialogs, approveNoPost and the ledger screen.
     */
    public boolean marked, setAwaitPay;

    /**
     * Set just before a list request so the OnKeyValueItems reply knows which dialog to open;
     * while it is -1 that reply opens none.
     */
    public int pendingAction = -1;  // 0 = forward, 1 = e-mail
    /**
     * Holds the list from the latest OnKeyValueItems reply, or null before any.
     */
    public ArrayList<LogEntry> pendingItems = null;

    public ApprovalInfo invoiceDetails = null;

    /**
     * One instance is passed to every ApiClient call made here, so all replies for this screen
     * pass through ReplyHandler.report.
     */
    public final ErrorReporter serverCallback = new ReplyHandler();

    /**
     * Dispatches on callSubject, ignoring case; what dataItems[0] holds depends on the subject:
     * ApprovalInfo, an int code, an error String or a list.
     */
    public class ReplyHandler implements ErrorReporter {

        /**
         * The outer screen, handed to dialogs, the pager adapter and the alert listener.
         */
        public final InvoiceDetailActivity activity = InvoiceDetailActivity.this;

        @Override
        public void report(String callSubject, Object... dataItems) {

            // Only an ApprovalInfo payload is acted on; any other first item makes the success
            // reply do nothing.
            if (callSubject.equalsIgnoreCase("OnSuccess")) {
                if (dataItems[0] instanceof ApprovalInfo) {
                    invoiceDetails = (ApprovalInfo) dataItems[0];

                    // When showPost is set, the first posting option becomes the ledger tag, so
                    // postingOptions must not be empty in that case.
                    if (invoiceDetails.showPost) {
                        showLedgerButton(invoiceDetails.postingOptions.get(0));
                    }

                    // A post or advanced post button, when present, then replaces that tag; the
                    // ledger is hidden only when neither exists and showPost is false. Example:
                    // showPost true and both buttons null leaves the ledger showing
                    // postingOptions.get(0).
                    if (invoiceDetails.postBtn != null || invoiceDetails.advPostBtn != null) {
                        showLedgerButton(invoiceDetails.postBtn != null ? invoiceDetails.postBtn : invoiceDetails.advPostBtn);

                    } else if (!invoiceDetails.showPost) ledgerButton.setVisibility(View.GONE);

                    // Each optional button is shown, tagged, enabled and wired only when the reply
                    // contains it; an absent one keeps the disabled state from onCreate.
                    if (invoiceDetails.onHoldBtn != null) {
                        awaitsButton.setVisibility(View.VISIBLE);
                        awaitsButton.setTag(invoiceDetails.onHoldBtn);
                        awaitsButton.setEnabled(true);
                        awaitsButton.setOnClickListener(clickListener);
                    }

                    // The delete button is only made visible here; it was wired in onCreate and is
                    // dispatched by view id, not by tag.
                    if (invoiceDetails.deleteDocBtn != null)
                        deleteDocButton.setVisibility(View.VISIBLE);

                    if (invoiceDetails.addNotesBtn != null) {
                        notesButton.setVisibility(View.VISIBLE);
                        notesButton.setTag(invoiceDetails.addNotesBtn);
                        notesButton.setOnClickListener(clickListener);
                        notesButton.setEnabled(true);
                        // Selected means notes already exist, that is attNotesString is non-null
                        // and non-empty.
                        notesButton.setSelected(invoiceDetails.attNotesString != null && !invoiceDetails.attNotesString.isEmpty());
                    }

                    if (invoiceDetails.forwardBtn != null) {
                        forwardButton.setVisibility(View.VISIBLE);
                        forwardButton.setTag(invoiceDetails.forwardBtn);
                        forwardButton.setOnClickListener(clickListener);
                        forwardButton.setEnabled(true);
                    }

                    if (invoiceDetails.emailBtn != null) {
                        emailButton.setVisibility(View.VISIBLE);
                        emailButton.setTag(invoiceDetails.emailBtn);
                        emailButton.setEnabled(true);
                        emailButton.setOnClickListener(clickListener);
                    }

                    // The approve/release button takes the first present of release, reject-back,
                    // without-post, post and advanced post, and stays invisible when none is
                    // present. Example: with both releaseBtn and postBtn sent, the tag is
                    // releaseBtn.
                    if (invoiceDetails.releaseBtn != null) {
                        approveReleaseButton.setVisibility(View.VISIBLE);
                        approveReleaseButton.setTag(invoiceDetails.releaseBtn);
                        approveReleaseButton.setEnabled(true);
                        approveReleaseButton.setOnClickListener(clickListener);

                    } else if (invoiceDetails.rejBackDocBtn != null) {
                        approveReleaseButton.setVisibility(View.VISIBLE);
                        approveReleaseButton.setTag(invoiceDetails.rejBackDocBtn);
                        approveReleaseButton.setEnabled(true);
                        approveReleaseButton.setOnClickListener(clickListener);

                    } else if (invoiceDetails.withoutPostBtn != null) {
                        approveReleaseButton.setVisibility(View.VISIBLE);
                        approveReleaseButton.setTag(invoiceDetails.withoutPostBtn);
                        approveReleaseButton.setEnabled(true);
                        approveReleaseButton.setOnClickListener(clickListener);

                    } else if (invoiceDetails.postBtn != null) {
                        approveReleaseButton.setVisibility(View.VISIBLE);
                        approveReleaseButton.setTag(invoiceDetails.postBtn);
                        approveReleaseButton.setEnabled(true);
                        approveReleaseButton.setOnClickListener(clickListener);

                    } else if (invoiceDetails.advPostBtn != null) {
                        approveReleaseButton.setVisibility(View.VISIBLE);
                        approveReleaseButton.setTag(invoiceDetails.advPostBtn);
                        approveReleaseButton.setEnabled(true);
                        approveReleaseButton.setOnClickListener(clickListener);
                    }
                    // An adapter made on an earlier success is reused, so it keeps the
                    // ApprovalInfo it was built with even though the invoiceDetails field is
                    // replaced.
                    if (pagerAdapter == null) pagerAdapter = new InvoicePagerAdapter(activity, invoice, invoiceDetails);
                    // The adapter is set and swiping enabled on every success reply, and a fresh
                    // mediator is attached each time.
                    detailsPager.setAdapter(pagerAdapter);
                    detailsPager.setUserInputEnabled(true);

                    // Links the dot tabs to the pager pages, with each tab set up by
                    // InvoiceDetailTabStrategy.
                    new TabLayoutMediator(tabDots, detailsPager, new InvoiceDetailTabStrategy(InvoiceDetailActivity.this)).attach();

                    // The server's company name replaces the invoice's companyName shown in
                    // onCreate.
                    companyNameView.setText(invoiceDetails.compName);
                    // The document screen reads invoiceDetails, so its button is enabled only now.
                    loadDocButton.setEnabled(true);
                }

            } else if (callSubject.equalsIgnoreCase("OnFailure") || callSubject.equalsIgnoreCase("On Data Sent")) {

                // Item 0 is the int code of the finished action; each known code picks its message
                // string, 101 and 102 also select the approve/release button and 103 selects the
                // notes button.
                if (callSubject.equalsIgnoreCase("On Data Sent")) {

                    String msg = "";

                    if ((int) dataItems[0] == 101) {
                        msg = getString(R.string.invoice_approved);
                        approveReleaseButton.setSelected(true);

                    } else if ((int) dataItems[0] == 102) {
                        msg = getString(R.string.invoice_released);
                        approveReleaseButton.setSelected(true);

                    } else if ((int) dataItems[0] == 105) {
                        msg = getString(R.string.invoice_forwarded);

                    } else if ((int) dataItems[0] == 103) {
                        msg = getString(R.string.invoice_notes_added);
                        notesButton.setSelected(true);

                    } else if ((int) dataItems[0] == 106) {
                        msg = getString(R.string.invoice_email_sent);

                    } else if ((int) dataItems[0] == 104) {

                        msg = getString(R.string.invoice_awaits_one);

                    } else if ((int) dataItems[0] == 114) {

                        msg = getString(R.string.invoice_rejected);

                    } else if ((int) dataItems[0] == 118) {

                        msg = getString(R.string.invoice_deleted);
                    }

                    // The alert is shown even for an unknown code, with an empty message; it gets
                    // the invoice status and the code, and InvoiceDetailAlertListener wraps this
                    // handler.
                    DialogManager.getInstance().showAlertDialog(activity, msg, invoice.invStatus, (int) dataItems[0], true, new InvoiceDetailAlertListener(this));

                } else if (dataItems.length > 1) {
                    AlertDialogManager.getInstance().showConfirmDialog(activity, getResources().getString(R.string.error), (String) dataItems[0], getResources().getString(R.string.ok), "", null);

                } else AppUtils.showShortToast(activity, (String) dataItems[0]);

            } else if (callSubject.equalsIgnoreCase("OnKeyValueItems")) {
                // Item 0 is cast to the list type without a check; the cast holds only if the
                // server layer puts an ArrayList of LogEntry there.
                pendingItems = (ArrayList<LogEntry>) dataItems[0];

                // A forward with a null or empty list returns without a dialog.
                if (pendingAction == 0) {  //   Forward
                    if (pendingItems == null || pendingItems.size() == 0) return;
                    // The forward dialog is prefilled with forwardComment; the conditional gives
                    // the same string either way, "" when empty.
                    DialogManager.getInstance().showForwardDialog(activity, getString(R.string.forward), forwardComment.isEmpty() ? "" : forwardComment, pendingItems, new InvoiceDetailForwardListener(this));

                }
                else if (pendingAction == 1) {  //   Email
                    // The e-mail dialog opens even when the list is null or empty.
                    DialogManager.getInstance().showEmailDialog(activity, pendingItems, new InvoiceDetailEmailListener(this));
                }
            }
        }
    }

    /**
     * One listener instance serves every clickable view on the screen.
     */
    public View.OnClickListener clickListener = new ActionClickListener();

    /**
     * Dispatches on the view id first; other views are handled only when they carry an
     * ApprovalButton tag, and untagged ones are ignored.
     */
    public class ActionClickListener implements View.OnClickListener {

        // The listener classes reach the screen under these three names.
        public final InvoiceDetailActivity activity = InvoiceDetailActivity.this;
        public final InvoiceDetailActivity owner = InvoiceDetailActivity.this;
        public final InvoiceDetailActivity screen = InvoiceDetailActivity.this;

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.back_button) {
                // Leaves the screen through the overridden onBackPressed, which finishes it.
                InvoiceDetailActivity.this.onBackPressed();

            } else if (view.getId() == R.id.load_ledger) {
                // With more than one posting option, an option sheet asks the user to choose, and
                // the ledger tag is not used; one option falls through to the tag.
                if (invoiceDetails.postingOptions.size() > 1) {
                    BottomSheetManager.getInstance().showOptionSheet(activity, invoiceDetails.postingOptions, new InvoiceDetailButtonListener(this));

                } else {
                    // The tag was set by showLedgerButton from a posting option or a post button.
                    ApprovalButton invBtn = (ApprovalButton) view.getTag();

                    // A dummy button only opens the ledger
                    if (invBtn.dummy) {
                        // Passes the details' posting date, notes and status, but false for
                        // marking and await payment and null for the notes, hold and without-post
                        // buttons.
                        ActivityLauncher.getInstance().startLedger(activity, false, invoiceDetails.showPostLabel, invoiceDetails.showPost,
                                invBtn, null, null, invoiceDetails.approveReleaseWithoutPosting, null, invoice, invoiceDetails.attNotesString, "", invoiceDetails.postingDate,
                                false, false, invoiceDetails.status);
                        return;
                    }

                    // Order for approval without posting: a forced comment dialog comes first,
                    // then the marking checkbox if needed, then the direct call.
                    if (invBtn.id.equalsIgnoreCase("appNoPostBtn")) {
                        if (invBtn.forceComment) {
                            DialogManager.getInstance().showMenuDialog(activity, getString(R.string.forced_cmnts), invBtn, "", commentsText, marked, setAwaitPay, 0, false, new DetailActionHandler(this));

                        } else {
                            // A confirmation dialog appears only when the marking the button asks
                            // for is not chosen yet and the button wants one. Otherwise the
                            // approval is sent at once if online, and nothing happens when
                            // offline.
                            if (!isMarkingChosen(InvoiceDetailActivity.this, invBtn) && invBtn.requiresMarking()) {
                                DialogManager.getInstance().showCheckboxDialog(activity, false, "", invBtn, marked, setAwaitPay, new InvoiceDetailApproveListener(this));

                            } else if (NetworkChecker.getInstance(activity).isOnline()) {
                                // Sends the current marked choice with an empty comment.
                                ApiClient.approveNoPost(activity, serverCallback, marked, invoice.ownerId, invoice.pkId, "");
                            }
                        }
                    } else if (invBtn.id.equalsIgnoreCase("appPostBtn") || invBtn.id.equalsIgnoreCase("advappPostBtn") || invBtn.id.equalsIgnoreCase("UsrpartialappDocBtn")) {

                        // Post approvals follow the same order, but the last step opens the ledger
                        // screen instead of calling the server.
                        if (invBtn.forceComment) {

                            // Forced comments before approving
                            DialogManager.getInstance().showMenuDialog(activity, getString(R.string.forced_cmnts), invBtn, "", commentsText, marked, setAwaitPay, 0, false, new InvoiceDetailActionListener(this, invBtn));

                        } else if (!isMarkingChosen(InvoiceDetailActivity.this, invBtn) && invBtn.requiresMarking()) {
                            DialogManager.getInstance().showCheckboxDialog(activity, false, "", invBtn, marked, setAwaitPay, new InvoiceDetailSubmitListener(this, invBtn));

                        } else {
                            // Passes the posting rights, notes, hold and without-post buttons, and
                            // the current marked and setAwaitPay choices.
                            ActivityLauncher.getInstance().startLedger(activity, invoiceDetails.hasPostingRights, "", false, invBtn, invoiceDetails.addNotesBtn,
                                    invoiceDetails.onHoldBtn, invoiceDetails.approveReleaseWithoutPosting, invoiceDetails.withoutPostBtn, invoice, invoiceDetails.attNotesString,
                                    "", invoiceDetails.postingDate, marked, setAwaitPay, invoiceDetails.status);
                        }
                    } else if (invBtn.id.equalsIgnoreCase("releaseDocBtn") || invBtn.id.equalsIgnoreCase("releaseNoPayDocBtn") || invBtn.id.equalsIgnoreCase("UsrpartialrelDocBtn")) {

                        // A release is sent only when online; offline nothing happens and no
                        // message is shown.
                        if (NetworkChecker.getInstance(activity).isOnline())
                            ApiClient.releaseInvoice(activity, serverCallback, invoice.ownerId, invoice.pkId, invoice.invStatus, invBtn.partialLineApr);

                    } else if (invBtn.id.equalsIgnoreCase("rejBackDocBtn")) {

                        // Rejecting back opens a menu dialog titled with the button's own label,
                        // with both marking flags false.
                        DialogManager.getInstance().showMenuDialog(activity, invBtn.label, invBtn, "", commentsText, false, false, 0, true, new InvoiceDetailLedgerRejectListener(this));
                    }
                }
            } else if (view.getId() == R.id.load_doc) {
                // The intent carries the invoice and each detail field; a button is added only
                // when present, so an absent one has no extra at all under its key.
                Intent intent = new Intent(activity, InvoiceDocActivity.class);
                intent.putExtra("invoice", invoice);
                intent.putExtra("attNotesString", invoiceDetails.attNotesString);
                intent.putExtra("approveRleaseWithOutPosting", invoiceDetails.approveReleaseWithoutPosting);
                intent.putExtra("ShowPostLabel", invoiceDetails.showPostLabel);
                intent.putExtra("ShowPost", invoiceDetails.showPost);
                intent.putExtra("postingDate", invoiceDetails.postingDate);
                intent.putExtra("hasPostingRights", invoiceDetails.hasPostingRights);
                intent.putExtra("IsPartialLineApr", invoiceDetails.isPartialLineApr);
                intent.putExtra("PartialStatus", invoiceDetails.status);
                if (invoiceDetails.onHoldBtn != null) intent.putExtra("OnHoldBtn", invoiceDetails.onHoldBtn);
                if (invoiceDetails.rejBackDocBtn != null) intent.putExtra("rejBackDocBtn", invoiceDetails.rejBackDocBtn);
                if (invoiceDetails.addNotesBtn != null) intent.putExtra("AddNotesBtn", invoiceDetails.addNotesBtn);
                if (invoiceDetails.forwardBtn != null) intent.putExtra("ForwardBtn", invoiceDetails.forwardBtn);
                if (invoiceDetails.releaseBtn != null) intent.putExtra("ReleaseBtn", invoiceDetails.releaseBtn);
                if (invoiceDetails.emailBtn != null) intent.putExtra("EmailBtn", invoiceDetails.emailBtn);
                if (invoiceDetails.withoutPostBtn != null) intent.putExtra("WithoutPostBtn", invoiceDetails.withoutPostBtn);
                if (invoiceDetails.postBtn != null) intent.putExtra("PostBtn", invoiceDetails.postBtn);
                if (invoiceDetails.advPostBtn != null) intent.putExtra("AdvPosyBtn", invoiceDetails.advPostBtn);
                intent.putExtra("postingOptions", invoiceDetails.postingOptions);
                // Hides any loading dialog still up before the document screen opens.
                LoadingDialog.hideLoading(activity);
                // onActivityResult does not check this request code; it reacts to any OK result
                // carrying "On Data Sent".
                activity.startActivityForResult(intent, 4);

            } else if (view.getId() == R.id.delete_doc) {

                // Uses the deleteDocBtn from the details, since the delete view itself has no tag.
                DialogManager.getInstance().showMenuDialog(activity, getString(R.string.delete_key), invoiceDetails.deleteDocBtn, "", commentsText,
                        false, false, 2, true, new InvoiceDetailDeleteListener(this));

            } else if (view.getId() == R.id.approve_release) {


                // Same choices as the ledger branch, but with its own listener classes, and
                // without the dummy-button check.
                if (invoiceDetails.postingOptions.size() > 1) {
                    BottomSheetManager.getInstance().showOptionSheet(activity, invoiceDetails.postingOptions, new InvoiceDetailReleaseOptionListener(this));

                } else {
                    // The tag was set in the success handler from the first present button in its
                    // chain.
                    ApprovalButton invBtn = (ApprovalButton) view.getTag();

                    // Release buttons go straight to the server when online.
                    if (invBtn.id.equalsIgnoreCase("releaseDocBtn") || invBtn.id.equalsIgnoreCase("releaseNoPayDocBtn") || invBtn.id.equalsIgnoreCase("UsrpartialrelDocBtn")) {

                        if (NetworkChecker.getInstance(activity).isOnline()) {
                            ApiClient.releaseInvoice(activity, serverCallback, invoice.ownerId, invoice.pkId, invoice.invStatus, invBtn.partialLineApr);
                        }

                    } else if (invBtn.id.equalsIgnoreCase("appNoPostBtn")) {
                        // A forced comment comes first, then the marking checkbox if needed, then
                        // a direct approval when online.
                        if (invBtn.forceComment) {
                            DialogManager.getInstance().showMenuDialog(activity, getString(R.string.forced_cmnts), invBtn, "", commentsText, marked, setAwaitPay, 0, false, new DetailReleaseHandler(this));

                        } else if (!isMarkingChosen(InvoiceDetailActivity.this, invBtn) && invBtn.requiresMarking()) {
                            DialogManager.getInstance().showCheckboxDialog(activity, false, "", invBtn, marked, setAwaitPay, new InvoiceDetailReleaseListener(this));

                        } else if (NetworkChecker.getInstance(activity).isOnline())
                            ApiClient.approveNoPost(activity, serverCallback, marked, invoice.ownerId, invoice.pkId, "");

                    } else if (invBtn.id.equalsIgnoreCase("appPostBtn") || invBtn.id.equalsIgnoreCase("advappPostBtn") || invBtn.id.equalsIgnoreCase("UsrpartialappDocBtn")) {

                        // Post approvals: forced comment first, then the marking checkbox, and
                        // only then the ledger screen with the current choices.
                        if (invBtn.forceComment) {

                            DialogManager.getInstance().showMenuDialog(activity, getString(R.string.forced_cmnts), invBtn, "", commentsText, marked, setAwaitPay, 0, false, new InvoiceDetailCommentListener(this, invBtn));

                        } else {
                            if (!isMarkingChosen(InvoiceDetailActivity.this, invBtn) && invBtn.requiresMarking()) {
                                DialogManager.getInstance().showCheckboxDialog(activity, false, "", invBtn, marked, setAwaitPay, new InvoiceDetailReleaseConfirmListener(this, invBtn));

                            } else {
                                ActivityLauncher.getInstance().startLedger(activity, invoiceDetails.hasPostingRights, "", false, invBtn, invoiceDetails.addNotesBtn,
                                        invoiceDetails.onHoldBtn, invoiceDetails.approveReleaseWithoutPosting, invoiceDetails.withoutPostBtn, invoice, invoiceDetails.attNotesString,
                                        "", invoiceDetails.postingDate, marked, setAwaitPay, invoiceDetails.status);
                            }
                        }
                    } else if (invBtn.id.equalsIgnoreCase("rejBackDocBtn")) {

                        // Rejecting back uses the same dialog as on the ledger path, with the
                        // release-path listener.
                        DialogManager.getInstance().showMenuDialog(activity, invBtn.label, invBtn, "", commentsText, false, false, 0, true, new InvoiceDetailReleaseRejectListener(this));
                    }
                }
            } else if (view.getTag() != null) {
                // These are the hold, notes, forward and e-mail buttons, whose tags come from the
                // success handler.
                ApprovalButton invBtn = (ApprovalButton) view.getTag();

                if (invBtn.id.equalsIgnoreCase("attNoteBtn")) {

                    // The notes dialog is prefilled with the notes already attached.
                    DialogManager.getInstance().showMenuDialog(activity, getString(R.string.add_notes), invBtn, invoiceDetails.attNotesString, commentsText, false, false, 2, true, new InvoiceDetailAddNotesListener(this));
                } else if (invBtn.id.equalsIgnoreCase("forwardBtn")) {

                    // A forced comment dialog comes first; otherwise the forward user list is
                    // requested, and its reply arrives as OnKeyValueItems.
                    if (invBtn.forceComment) {
                        //    Forced comments before forwarding
                        DialogManager.getInstance().showMenuDialog(activity, getString(R.string.forced_cmnts), invBtn, "", forwardComment,false,false ,0, true, new InvoiceDetailForwardCommentListener(this));

                    } else if (NetworkChecker.getInstance(activity).isOnline()) {
                        forwardComment = "";
                        // Must be set before the request, since the reply handler reads it to
                        // choose the forward dialog.
                        pendingAction = 0;
                        ApiClient.loadForwardUsers(activity, serverCallback, invoice.ownerId, invoice.pkId);
                    }
                } else if (invBtn.id.equalsIgnoreCase("newEmailThread")) {
                    if (NetworkChecker.getInstance(activity).isOnline()) {
                        forwardComment = "";
                        // Selects the e-mail dialog for the coming list reply.
                        pendingAction = 1;
                        ApiClient.loadEmailRecipients(activity, serverCallback, invoice.pkId);
                    }
                } else if (invBtn.id.equalsIgnoreCase("declineDocBtn")) {

                    //    On-hold dialog showing the invoice total
                    DialogManager.getInstance().showMenuDialog(activity, getString(R.string.put_onhold), invBtn, invoice.getTotalStr(), commentsText, false, false, 1, true, new InvoiceDetailHoldListener(this));
                }
            }
        }
    }

    /**
     * This method checks whether the marking an invoice button asks for is already chosen.
     *
     * @param detail the activity holding the checkbox choices last confirmed in a dialog.
     * @param button current invoiceButton.
     * @return true if the button requires marking and/or await payment and all of them are chosen.
     */
    public static boolean isMarkingChosen(InvoiceDetailActivity detail, final ApprovalButton button) {
        // The result follows from the two flags. With both markInvoice and awaitPay set, both
        // choices are needed. With only markInvoice, marked alone decides it. With only
        // awaitPay, setAwaitPay alone decides it. With neither, the result is false. For
        // example, markInvoice=true, awaitPay=false and marked=true give true, whatever
        // setAwaitPay is.
        return button.markInvoice && button.awaitPay ? detail.marked && detail.setAwaitPay
                : button.markInvoice ? detail.marked : button.awaitPay && detail.setAwaitPay;
    }

    /**
     * This method approves an invoice directly without any posting.
     *
     * @param detail the activity sending the call.
     * @param button current invoiceButton.
     * @return true if conditions are met and the call was sent.
     */
    public static boolean trySendDirect(InvoiceDetailActivity detail, final ApprovalButton button, final boolean marked, final String comment) {
        // Starts false, so any case where the condition fails returns false with no call made.
        boolean sentDirectly = false;
        // The call goes out only when the button both forces approval without posting and hides
        // the ledger account, and marked is false. A false return means nothing was
        // sent, and the caller must take another path.
        if ((button.forceAppNoPost && button.hideLedgerAcc) && !marked) {
            // marked is false whenever this line runs. Example: forceAppNoPost and hideLedgerAcc
            // true with marked false sends and returns true; marked true returns false.
            ApiClient.approveNoPost(detail.activity, detail.serverCallback, marked, detail.invoice.ownerId, detail.invoice.pkId, comment);
            sentDirectly = true;
        }
        return sentDirectly;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with no confirmation; the back button and an OK document result both
        // end here.
        this.finish();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The invoice is read only when extras exist; the header lines below use it right away.
        if (getIntent().getExtras() != null) {
            invoice = (Invoice) getIntent().getSerializableExtra("invoice");
        }

        // Set before NetworkChecker and LoadingDialog use it, both here and later in the click and
        // destroy paths.
        activity = this;

        ProgressBar progressBar = findViewById(R.id.progress_circular);
        backButton = findViewById(R.id.back_button);
        companyNameView = findViewById(R.id.company_name);
        companyNameView.setText(invoice.companyName);
        userNameView = findViewById(R.id.user_name);
        userNameView.setText(invoice.owner);
        invoiceTotalView = findViewById(R.id.invoice_total);
        invoiceTotalView.setText(invoice.getTotalStr());
        currencyView = findViewById(R.id.currency_invoice);
        currencyView.setText(invoice.currency);
        ledgerButton = findViewById(R.id.load_ledger);
        // Ledger stays gone and approve/release stays invisible (keeping its layout space) until
        // the success handler decides which to show.
        ledgerButton.setVisibility(View.GONE);
        loadDocButton = findViewById(R.id.load_doc);
        deleteDocButton = findViewById(R.id.delete_doc);
        LinearLayout buttonContainer = findViewById(R.id.buttons);
        awaitsButton = findViewById(R.id.awaits);
        notesButton = findViewById(R.id.notes_btn);
        approveReleaseButton = findViewById(R.id.approve_release);
        approveReleaseButton.setVisibility(View.INVISIBLE);
        forwardButton = findViewById(R.id.forward);
        emailButton = findViewById(R.id.email);

        // Action buttons start disabled; the success handler enables only those the server sends.
        awaitsButton.setEnabled(false);
        notesButton.setEnabled(false);
        forwardButton.setEnabled(false);
        emailButton.setEnabled(false);
        // the document screen reads the approval details, so its button waits for them too
        loadDocButton.setEnabled(false);

        // Only these four are wired here; the tagged action buttons are wired in the success
        // handler.
        backButton.setOnClickListener(clickListener);
        loadDocButton.setOnClickListener(clickListener);
        deleteDocButton.setOnClickListener(clickListener);
        ledgerButton.setOnClickListener(clickListener);

        detailsPager = findViewById(R.id.invoice_details_viewpager);
        tabDots = findViewById(R.id.table_dots);
        // Keeps up to two pages on each side of the current one built.
        detailsPager.setOffscreenPageLimit(2);
        detailsPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        detailsPager.registerOnPageChangeCallback(new PageChangeListener(this));

        // Offline, no request is sent and the buttons stay disabled.
        if (NetworkChecker.getInstance(activity).isOnline()) {
            // Request the approval details unless a request is already running
            if (!LoadingDialog.isLoadingShowing()) {
                // prepareRequest must run before InvId is added to the shared static request body.
                ApiClient.prepareRequest(serverCallback, invoice.ownerId, AppState.logOnUserId);
                // The invoice's pkId is sent as InvId.
                ApiClient.requestParams.addProperty("InvId", invoice.pkId);
                // The loading dialog goes up before the call; onDestroy or the document launch
                // hides it.
                LoadingDialog.showLoading(activity);
                // The controller is tied to serverCallback, so its reply reaches
                // ReplyHandler.report.
                LoadingController request = ApiClient.getLoadingController(serverCallback);
                CallState requestState = request.requestState;
                requestState.call = ApiClient.getService().createDocFrameModel(ApiClient.requestParams);
                // The request code and a single null argument travel with the call state.
                requestState.requestCode = 7;
                requestState.args = new Object[]{null};
                // The call is enqueued with a LoggingHolder wrapping the controller's
                // loadingCallback.
                StringUtils.enqueue(requestState.new LoggingHolder<>(request.loadingCallback), requestState.call);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so it points at this screen whenever it comes to the front.
        AppUtils.currentActivity = activity;
    }

    /**
     * Runs only from the success handler, after invoiceDetails is set, since it reads showPost.
     */
    public final void showLedgerButton(ApprovalButton postButton) {
        ledgerButton.setVisibility(View.VISIBLE);
        ledgerButton.setTag(postButton);
        ledgerButton.setSelected(invoiceDetails.showPost);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with an "On Data Sent" extra acts; true closes this screen, false
        // keeps it open.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("On Data Sent")) {
            Boolean reload = (Boolean) data.getExtras().get("On Data Sent");
            if (reload) this.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Hides a loading dialog still up from the details request before the screen is torn down.
        LoadingDialog.hideLoading(activity);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
