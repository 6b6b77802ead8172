/*
 * Robolectric tests of the invoice detail screen, each opened by logging in and tapping the
 * invoice's row in the approval list. The tests act through the screen's icons, option sheets and
 * dialogs, then check the result alert, whether the screen finishes, the intents it starts for the
 * ledger and document screens, and what the shared test server recorded. The last tests call the
 * dialog and sheet managers directly to check that a dialog shown in place of another stays open,
 * and that the documents control starts nothing while the approval details are missing.
 */
package dk.garnonor.navidocworkflowapproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.BottomSheetManager;
import app.dialog.DialogManager;
import app.invoice.model.approval.ApprovalButton;
import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.navidocworkflowapproval.activities.LedgerActivity;
import server.Data;

public class InvoiceDetailTest extends AppTestBase {

	/** Logs in, opens the approval list and taps the invoice's row, as a user would. */
	private InvoiceDetailActivity open(String user, String password, int pkId) {
		return detail(list(user, password), pkId);
	}

	/** Taps the option with the button id in the option sheet that the view opens. */
	private void pickOption(InvoiceDetailActivity detail, int viewId, String buttonId) {
		// The sheet is checked against invoiceDetails.postingOptions, the options the detail
		// screen holds for the invoice.
		pickOption(detail.findViewById(viewId), detail.invoiceDetails.postingOptions, buttonId);
	}

	/** Waits for the reply, checks the result alert's message, closes it and checks the screen closes. */
	private void result(InvoiceDetailActivity detail, int message) {
		// The detail screen has no parent screen to replay its result to, so its finishing is the
		// whole check after the alert is closed.
		settle();
		assertEquals(detail.getString(message), alertText());
		closeAlert();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void openShowsFieldsButtonsAndAuditTrail() {
		InvoiceDetailActivity detail = open("bob", "bob123", 1003);
		assertEquals("Nordlys A/S", ((TextView) detail.findViewById(R.id.company_name)).getText().toString());
		assertEquals("Papirgrossisten A/S", text(detail, R.id.vendor_name_item));
		for (int id : new int[]{R.id.approve_release, R.id.awaits, R.id.notes_btn, R.id.forward, R.id.email, R.id.load_ledger}) {
			assertEquals(View.VISIBLE, detail.findViewById(id).getVisibility());
		}
		assertTrue(detail.findViewById(R.id.notes_btn).isEnabled());
		// The status field shows the next step for this invoice, and the second of the two tabs
		// holds the audit trail.
		assertEquals("Release", ((TextView) detail.findViewById(R.id.status_value)).getText().toString());
		assertEquals(2, detail.tabDots.getTabCount());
		// Switching tabs without smooth scrolling and then idling lays out the audit list, so its
		// holders exist when read.
		detail.detailsPager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView audit = detail.findViewById(R.id.audit_track_recycler);
		assertEquals(2, audit.getAdapter().getItemCount());
		// Row 1's text is read after it has been tapped and must hold the whole audit entry.
		tapRow(audit, 1);
		assertEquals("Approved by Anna Jensen", ((TextView) audit.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.audit_track_text)).getText().toString());
	}

	@Test
	public void lineApprovalRowShowsThePartialLineApprovalButton() {
		InvoiceDetailActivity detail = open("bob", "bob123", 1011);
		// For this invoice the line approval row is shown with the label of the partial line
		// approval button.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.line_approval).getVisibility());
		assertEquals("Approve lines with posting", text(detail, R.id.line_approval));
	}

	@Test
	public void approveWithoutPostingSendsTheForcedComment() {
		// Forcing a comment for appNoPostBtn makes the sheet choice open the comment dialog, and
		// the comment is appended to the audit text.
		server.data.company(1).forceComment.add("appNoPostBtn");
		InvoiceDetailActivity detail = open("anna", "anna123", 1001);
		pickOption(detail, R.id.approve_release, "appNoPostBtn");
		comment("Looks right");
		result(detail, R.string.invoice_approved);
		assertEquals(3, server.invoice(1001).status);
		assertEquals("Approved without posting by Anna Jensen: Looks right", audit(1001));
	}

	@Test
	public void approveAsksForTheMarkingWhereTheCompanyUsesIt() {
		// With markInvoice on for the company, approving without posting shows a checkbox dialog
		// instead of a comment; ticking it and pressing OK sends the mark, and the audit has no
		// comment part.
		server.data.company(1).markInvoice = true;
		InvoiceDetailActivity detail = open("anna", "anna123", 1002);
		pickOption(detail, R.id.approve_release, "appNoPostBtn");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.checkbox_btn)).setChecked(true);
		dialog.findViewById(R.id.accept_btn).performClick();
		result(detail, R.string.invoice_approved);
		assertTrue(server.invoice(1002).markInvoice);
		assertEquals("Approved without posting by Anna Jensen", audit(1002));
	}

	@Test
	public void approveWithPostingOpensTheLedgerAndItsPostClosesTheScreen() {
		InvoiceDetailActivity detail = open("anna", "anna123", 1001);
		// The ledger icon's sheet offers the posting approval; picking it starts the ledger with
		// posting rights and sends nothing, so the status stays 2.
		pickOption(detail, R.id.load_ledger, "advappPostBtn");
		Intent ledger = shadowOf(detail).getNextStartedActivity();
		assertEquals(LedgerActivity.class.getName(), ledger.getComponent().getClassName());
		assertTrue(ledger.getBooleanExtra("hasPostingRights", false));
		assertEquals("advappPostBtn", ((ApprovalButton) ledger.getSerializableExtra("MenuButton")).id);
		assertEquals(2, server.invoice(1001).status);
		// Only the ledger's OK result with "On Data Sent" true closes the detail screen.
		shadowOf(detail).receiveResult(ledger, Activity.RESULT_OK, new Intent().putExtra("On Data Sent", true));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void releaseFromTheOptionSheet() {
		InvoiceDetailActivity detail = open("anna", "anna123", 1004);
		pickOption(detail, R.id.approve_release, "releaseDocBtn");
		result(detail, R.string.invoice_released);
		assertEquals(4, server.invoice(1004).status);
		assertEquals("Anna Jensen", server.invoice(1004).releaser);
	}

	@Test
	public void rejectBackAsksForTheComment() {
		InvoiceDetailActivity detail = open("anna", "anna123", 1004);
		// Picked from the sheet; an empty comment is refused with a toast and the dialog stays for
		// the second try, whose text the server stores as the comment.
		pickOption(detail, R.id.approve_release, "rejBackDocBtn");
		comment("");
		assertEquals("Please add a comment", ShadowToast.getTextOfLatestToast());
		comment("Wrong project");
		result(detail, R.string.invoice_rejected);
		assertEquals(2, server.invoice(1004).status);
		assertEquals(2, server.invoice(1004).ownerId);
		assertEquals("Wrong project", server.invoice(1004).comments);
	}

	@Test
	public void putOnHoldSendsTheCommentAndTheTypedAmount() {
		InvoiceDetailActivity detail = open("anna", "anna123", 1001);
		detail.findViewById(R.id.awaits).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The amount field starts from the invoice amount in comma-decimal form; "100,00" must
		// reach the server as the reduction 100.0.
		EditText amount = dialog.findViewById(R.id.redamt);
		assertEquals("1.234,50", amount.getText().toString());
		amount.setText("100,00");
		comment("Waiting for a credit note");
		result(detail, R.string.invoice_awaits_one);
		assertEquals(5, server.invoice(1001).status);
		assertEquals("Waiting for a credit note", server.invoice(1001).message);
		assertEquals(100.0, server.invoice(1001).reduction, 0.001);
	}

	@Test
	public void addNotes() {
		InvoiceDetailActivity detail = open("anna", "anna123", 1001);
		// The notes icon is selected because the invoice already has a note, which the dialog
		// shows; the new note becomes entry 1.
		assertTrue(detail.findViewById(R.id.notes_btn).isSelected());
		detail.findViewById(R.id.notes_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.att_notes)).getText().toString().contains("Please check the delivery address"));
		comment("Address checked");
		result(detail, R.string.invoice_notes_added);
		assertEquals("Address checked", server.invoice(1001).notes.get(1).text);
	}

	@Test
	public void forwardToTheChosenUserWithTheForcedComment() {
		server.data.company(1).forceComment.add("forwardBtn");
		InvoiceDetailActivity detail = open("anna", "anna123", 1001);
		// With forwardBtn forced, the comment comes first; settling then brings up the forward
		// dialog with the user search field, and OK sends both.
		detail.findViewById(R.id.forward).performClick();
		comment("Your department");
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.search_auto)).setText("Bob Miller");
		dialog.findViewById(R.id.accept_btn).performClick();
		result(detail, R.string.invoice_forwarded);
		assertEquals(2, server.invoice(1001).ownerId);
		assertEquals("Forwarded to Bob Miller by Anna Jensen: Your department", audit(1001));
	}

	@Test
	public void sendAnEmail() {
		InvoiceDetailActivity detail = open("anna", "anna123", 1001);
		// Settling after the tap lets the email dialog appear before its fields are filled.
		detail.findViewById(R.id.email).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.email_editbox)).setText("faktura@kontorhuset.example");
		((EditText) dialog.findViewById(R.id.sub_editbox)).setText("Invoice 4711");
		((EditText) dialog.findViewById(R.id.message)).setText("Please send a credit note");
		dialog.findViewById(R.id.accept_btn).performClick();
		result(detail, R.string.invoice_email_sent);
		Data.Mail mail = server.invoice(1001).mails.get(0);
		assertEquals("faktura@kontorhuset.example", mail.to);
		assertEquals("Please send a credit note", mail.message);
	}

	@Test
	public void deleteAsksForTheComment() {
		InvoiceDetailActivity detail = open("anna", "anna123", 1002);
		// The delete icon is shown for this invoice; deleting always asks for a comment, which
		// ends the audit text.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.delete_doc).getVisibility());
		detail.findViewById(R.id.delete_doc).performClick();
		comment("Duplicate");
		result(detail, R.string.invoice_deleted);
		assertEquals(8, server.invoice(1002).status);
		assertEquals("Deleted by Anna Jensen: Duplicate", audit(1002));
	}

	@Test
	public void refusedActionShowsTheServersMessage() {
		InvoiceDetailActivity detail = open("anna", "anna123", 1002);
		// Moving the invoice to another owner on the server after the screen loaded makes the
		// server refuse the note; its message appears in a plain alert, the screen stays open and
		// no note is stored.
		server.invoice(1002).ownerId = 2;
		detail.findViewById(R.id.notes_btn).performClick();
		comment("Checked");
		settle();
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("Invoice 9902 is with Bob Miller, not with Anna Jensen", message.getText().toString());
		assertFalse(detail.isFinishing());
		assertTrue(server.invoice(1002).notes.isEmpty());
	}

	@Test
	public void approvalWithPostingThatIsForcedWithoutPostingIsSentDirectly() {
		// For this user and invoice the posting approval is sent without the ledger: after the
		// comment no activity starts and the audit reads as approved without posting.
		InvoiceDetailActivity detail = open("dora", "dora123", 1101);
		pickOption(detail, R.id.load_ledger, "advappPostBtn");
		comment("No posting needed");
		assertNull(shadowOf(detail).getNextStartedActivity());
		result(detail, R.string.invoice_approved);
		assertEquals(3, server.invoice(1101).status);
		assertEquals("Approved without posting by Dora Nielsen: No posting needed", audit(1101));
	}

	@Test
	public void awaitPaymentFromTheApproveDialogGoesWithThePost() {
		InvoiceDetailActivity detail = open("dora", "dora123", 1201);
		// both kinds of posting come; the simple one tags the icons
		assertEquals("appPostBtn", ((ApprovalButton) detail.findViewById(R.id.load_ledger).getTag()).id);
		assertTrue(detail.invoiceDetails.postingOptions.stream().anyMatch(b -> b.id.equals("advappPostBtn")));
		pickOption(detail, R.id.approve_release, "appPostBtn");
		// The approve dialog hides the line-marking checkbox here; ticking await payment and
		// pressing OK opens the ledger, whose post carries the flag into the audit.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.mark_line_checkbox_title).getVisibility());
		((CheckBox) dialog.findViewById(R.id.setawaitpay_checkbox_btn)).setChecked(true);
		dialog.findViewById(R.id.accept_btn).performClick();
		LedgerActivity ledger = ledger(detail);
		ledger.findViewById(R.id.post_image).performClick();
		settle();
		assertEquals(3, server.invoice(1201).status);
		assertTrue(server.invoice(1201).awaitPay);
		assertEquals("Approved with posting, awaiting payment, by Dora Nielsen", audit(1201));
	}

	@Test
	public void approvalWithoutPostingWhileReleasingReleases() {
		InvoiceDetailActivity detail = open("dora", "dora123", 1103);
		// approveReleaseWithoutPosting is "release" for this invoice, so approving without posting
		// releases it, as the audit text shows.
		assertEquals("release", detail.invoiceDetails.approveReleaseWithoutPosting);
		pickOption(detail, R.id.approve_release, "appNoPostBtn");
		ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
		result(detail, R.string.invoice_approved);
		assertEquals(4, server.invoice(1103).status);
		assertEquals("Released without posting by Dora Nielsen", audit(1103));
	}

	@Test
	public void releaseWithoutPayment() {
		InvoiceDetailActivity detail = open("dora", "dora123", 1103);
		// The approve/release icon's tag holds its default button, here the release without
		// payment.
		assertEquals("releaseNoPayDocBtn", ((ApprovalButton) detail.findViewById(R.id.approve_release).getTag()).id);
		pickOption(detail, R.id.approve_release, "releaseNoPayDocBtn");
		result(detail, R.string.invoice_released);
		assertEquals(4, server.invoice(1103).status);
		assertEquals("Released without payment by Dora Nielsen", audit(1103));
	}

	@Test
	public void partialReleaseReleasesTheLinesNotOnHold() {
		InvoiceDetailActivity detail = open("dora", "dora123", 1202);
		pickOption(detail, R.id.approve_release, "UsrpartialrelDocBtn");
		result(detail, R.string.invoice_released);
		assertEquals(4, server.invoice(1202).status);
		assertEquals("Released lines 1 by Dora Nielsen", audit(1202));
	}

	@Test
	public void theOnlyOptionAsksForTheForcedCommentAndTakesItToTheLedger() {
		InvoiceDetailActivity detail = open("dora", "dora123", 1102);
		// With a single posting option, tapping the icon skips the sheet and goes to the forced
		// comment, which then travels to the ledger as the forcedComment extra.
		assertEquals(1, detail.invoiceDetails.postingOptions.size());
		detail.findViewById(R.id.approve_release).performClick();
		comment("Kiosk supplies");
		Intent ledger = shadowOf(detail).getNextStartedActivity();
		assertEquals(LedgerActivity.class.getName(), ledger.getComponent().getClassName());
		assertEquals("advappPostBtn", ((ApprovalButton) ledger.getSerializableExtra("MenuButton")).id);
		assertEquals("Kiosk supplies", ledger.getStringExtra("forcedComment"));
	}

	@Test
	public void openDocumentsPassesTheInvoiceAndItsFlags() {
		InvoiceDetailActivity detail = open("anna", "anna123", 1001);
		assertEquals("Faktura 4711.pdf", detail.invoiceDetails.getAttFiles().get(0).fileName);
		// A real touch rather than performClick, so a disabled control would not start anything.
		tap(detail.findViewById(R.id.load_doc));
		Intent docs = shadowOf(detail).getNextStartedActivity();
		assertEquals(InvoiceDocActivity.class.getName(), docs.getComponent().getClassName());
		assertEquals(1001, ((app.invoice.model.Invoice) docs.getSerializableExtra("invoice")).pkId);
		// The document screen must get the invoice, the partial line flag and the on-hold button,
		// and its OK result with "On Data Sent" true closes the detail screen.
		assertTrue(docs.hasExtra("IsPartialLineApr"));
		assertEquals("declineDocBtn", ((ApprovalButton) docs.getSerializableExtra("OnHoldBtn")).id);
		shadowOf(detail).receiveResult(docs, Activity.RESULT_OK, new Intent().putExtra("On Data Sent", true));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aDialogOrSheetShownInPlaceOfAnotherStaysOpenAndTheAlertReportsOnce() {
		InvoiceDetailActivity detail = open("anna", "anna123", 1001);
		ApprovalButton button = detail.invoiceDetails.postingOptions.get(0);
		int[] reports = {0};
		// the checkbox dialog's OK opens the next dialog at once
		DialogManager.getInstance().showCheckboxDialog(detail, false, "", button, false, false,
				(type, args) -> DialogManager.getInstance().showAlertDialog(detail, "Sent", 0, 101, true, (t, a) -> reports[0]++));
		// The alert is opened from inside the checkbox dialog's OK; after idling it must still be
		// showing, and closing it must call its listener exactly once.
		ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		closeAlert();
		assertEquals(1, reports[0]);

		// A company sheet shown while the option sheet is up must stay showing; second is the
		// dialog returned for it.
		BottomSheetManager.getInstance().showOptionSheet(detail, detail.invoiceDetails.postingOptions, (type, args) -> { });
		Dialog second = BottomSheetManager.getInstance().showCompanySheet(detail, new java.util.ArrayList<>(), "", (type, args) -> { });
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(second.isShowing());
	}

	@Test
	public void documentButtonWaitsForTheApprovalDetails() {
		ApprovalActivity list = list("anna", "anna123");
		// Going offline before the row tap keeps the approval details from arriving, so a real
		// touch on the documents control must start no activity.
		offline();
		tapRow(list.invoicesRecycler, 0);
		InvoiceDetailActivity detail = next(list, InvoiceDetailActivity.class);
		tap(detail.findViewById(R.id.load_doc));
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** A finger's tap, which a disabled button ignores. */
	private static void tap(View view) {
		// Down and up share one timestamp at (1, 1) inside the view; the view posts the click on
		// release, so the main looper is idled to run it.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
