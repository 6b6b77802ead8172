/*
 * Robolectric tests that drive the invoice document screen the way a user reaches it: log in, open
 * the approval list, open an invoice's detail screen and tap its documents control. The helpers
 * keep the list, the detail activity and the intent that started the document screen in fields, so
 * later checks can hand the document screen's result back to the detail screen and see whether
 * that screen closes too. Each test then acts through the document screen's icons, option sheets,
 * dialogs and pager, and checks the result alert, which screens finish and what the shared test
 * server recorded.
 */
package dk.garnonor.navidocworkflowapproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.invoice.ApiClient;
import app.invoice.model.Invoice;
import app.invoice.model.approval.ApprovalButton;
import app.invoice.ui.controls.DocumentPagerAdapter;
import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.navidocworkflowapproval.activities.LedgerActivity;
import server.Data;

public class DocScreenTest extends AppTestBase {
	private ApprovalActivity list;
	private InvoiceDetailActivity detail;
	/**
	 * The intent the detail screen started the document screen with; receiveResult must be given
	 * this same intent so the detail screen takes the replayed result as the answer to its own
	 * request.
	 */
	private Intent docIntent;

	/** Logs in, opens Approvals and from there the invoice's document screen. */
	private InvoiceDocActivity open(String user, String password, int pkId) {
		list = list(user, password);
		return openFromList(pkId);
	}

	/** Opens the invoice's detail screen from the list, taps its documents control and waits for the pages. */
	private InvoiceDocActivity openFromList(int pkId) {
		detail = detail(list, pkId);
		detail.findViewById(R.id.load_doc).performClick();
		// peekNextStartedActivity reads the started intent without removing it from the queue, so
		// the intent is kept here and is still there for next() below.
		docIntent = shadowOf(detail).peekNextStartedActivity();
		InvoiceDocActivity doc = next(detail, InvoiceDocActivity.class);
		// The pages arrive through ApiClient; waiting until no request is pending and then idling
		// the main looper lets the reply's callbacks fill the pager before any test reads it.
		waitFor(() -> !ApiClient.hasPendingRequest());
		shadowOf(Looper.getMainLooper()).idle();
		return doc;
	}

	/** The pager's page at the position. */
	private DocumentPagerAdapter.DocumentHolder page(InvoiceDocActivity doc, int position) {
		// docViewPager is a ViewPager2, which keeps its pages in an internal RecyclerView as child
		// 0; the holder is null for a position not laid out yet, so callers only ask for pages
		// that are shown or were swiped to.
		RecyclerView pages = (RecyclerView) doc.docViewPager.getChildAt(0);
		return (DocumentPagerAdapter.DocumentHolder) pages.findViewHolderForAdapterPosition(position);
	}

	/** Taps the icon, then the option with the button id in the option sheet it opens. */
	private void pickOption(InvoiceDocActivity doc, int viewId, String buttonId) {
		// The sheet is checked against the document screen's own postingOptions list, not the
		// detail screen's.
		pickOption(doc.findViewById(viewId), doc.postingOptions, buttonId);
	}

	/** Checks the result alert, closes it, and checks that the document screen and then the detail screen close. */
	private void result(InvoiceDocActivity doc, int message) {
		// The alert only exists once the server's reply has been handled, so the test settles
		// before reading its text.
		settle();
		assertEquals(doc.getString(message), alertText());
		closeAlert();
		closesBoth(doc);
	}

	/**
	 * A finished action must end the document screen with RESULT_OK and "On Data Sent" true;
	 * replaying that result to the detail screen with the saved docIntent must then finish the
	 * detail screen as well, so both screens close together.
	 */
	private void closesBoth(InvoiceDocActivity doc) {
		assertTrue(doc.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(doc).getResultCode());
		assertTrue(shadowOf(doc).getResultIntent().getBooleanExtra("On Data Sent", false));
		shadowOf(detail).receiveResult(docIntent, shadowOf(doc).getResultCode(), shadowOf(doc).getResultIntent());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void loadShowsTheJpegPagesAndPagesThroughThem() {
		InvoiceDocActivity doc = open("anna", "anna123", 1001);
		assertEquals("Nordlys A/S", ((TextView) doc.findViewById(R.id.company_name)).getText().toString());
		// Invoice 1001's document gives three pager items, one per JPEG page, and the first shows
		// in the image view with the HTML view gone.
		assertEquals(3, doc.docViewPager.getAdapter().getItemCount());
		DocumentPagerAdapter.DocumentHolder first = page(doc, 0);
		assertEquals("1/3", first.pageCounter.getText().toString());
		assertEquals(View.VISIBLE, first.imageView.getVisibility());
		assertEquals(View.GONE, first.htmlView.getVisibility());
		assertNotNull(first.imageView.getDrawable());
		// All six action icons must be shown and enabled once the pages have loaded.
		for (int id : new int[]{R.id.load_ledger, R.id.approve_release, R.id.awaits, R.id.notes_btn, R.id.forward, R.id.email}) {
			assertEquals(View.VISIBLE, doc.findViewById(id).getVisibility());
			assertTrue(doc.findViewById(id).isEnabled());
		}
		// Each swipe drags left by 0.6 of the pager width and then idles one second so the pager
		// can settle; two swipes from position 0 are expected to land on position 2, whose counter
		// reads 3/3.
		for (int swipe = 0; swipe < 2; swipe++) {
			doc.docViewPager.beginFakeDrag();
			doc.docViewPager.fakeDragBy(-doc.docViewPager.getWidth() * 0.6f);
			doc.docViewPager.endFakeDrag();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(2, doc.docViewPager.getCurrentItem());
		assertEquals("3/3", page(doc, 2).pageCounter.getText().toString());

		// The back button must finish with "On Data Sent" false; the default passed is true, so a
		// missing extra fails the check. The detail screen, given that result, stays open.
		doc.findViewById(R.id.back_button).performClick();
		assertTrue(doc.isFinishing());
		assertFalse(shadowOf(doc).getResultIntent().getBooleanExtra("On Data Sent", true));
		shadowOf(detail).receiveResult(docIntent, shadowOf(doc).getResultCode(), shadowOf(doc).getResultIntent());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void htmlDocumentShowsInTheWebViewAndAMissingDocumentSaysSo() {
		InvoiceDocActivity doc = open("anna", "anna123", 1002);
		assertEquals(1, doc.docViewPager.getAdapter().getItemCount());
		DocumentPagerAdapter.DocumentHolder html = page(doc, 0);
		assertEquals(View.VISIBLE, html.htmlView.getVisibility());
		assertEquals(View.GONE, html.imageView.getVisibility());
		assertEquals("1/1", html.pageCounter.getText().toString());
		// The web view's last loadDataWithBaseURL content must contain the invoice text, showing
		// the HTML page went to the web view.
		assertTrue(shadowOf(html.htmlView).getLastLoadDataWithBaseURL().data.contains("Faktura 9902"));
		// Backing out of both screens returns to the list kept in the field, so openFromList can
		// open a fresh detail screen from it.
		doc.onBackPressed();
		detail.onBackPressed();

		// Changing the invoice's docId on the server before reopening makes the document lookup
		// come back empty: the checks expect a toast, no adapter on the pager and the
		// approve/release icon INVISIBLE.
		server.invoice(1001).docId = 99;
		InvoiceDocActivity none = openFromList(1001);
		assertEquals("No document found", ShadowToast.getTextOfLatestToast());
		assertNull(none.docViewPager.getAdapter());
		assertEquals(View.INVISIBLE, none.findViewById(R.id.approve_release).getVisibility());
	}

	@Test
	public void pinchZoomsThePageImage() {
		InvoiceDocActivity doc = open("anna", "anna123", 1001);
		PhotoView image = page(doc, 0).imageView;
		// A zero width would mean the page was never laid out and the centre computed below would
		// be meaningless.
		assertTrue(image.getWidth() > 0);
		// The X scale before any gesture, i.e. the fitted image; the pinch must take it past 1.5
		// times this value.
		float fitted = scale(image);
		float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The first finger goes down alone at 70 px up-left of the centre, which is where touch()
		// places pointer 0 for d = 70; the second finger's down event carries pointer index 1
		// shifted into the action.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 70, cy - 70, 0));
		image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 70));
		// Moving both fingers outward from 80 to 160 px off centre in steps of 10 widens their
		// spread to 160/70, about 2.3 times its start, which is enough for the scale to pass 1.5
		// times the fitted value.
		for (int d = 80; d <= 160; d += 10) image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, cx, cy, d));
		assertTrue(scale(image) > fitted * 1.5f);
	}

	/**
	 * Copies the image matrix and reads its X scale; PhotoView zooms through this matrix, so the
	 * value rises when a pinch zooms in.
	 */
	private static float scale(PhotoView image) {
		float[] values = new float[9];
		new Matrix(image.getImageMatrix()).getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** A two-finger event with the fingers d pixels left-above and right-below the centre. */
	private static MotionEvent touch(long down, int action, float cx, float cy, float d) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int k = 0; k < 2; k++) {
			props[k] = new MotionEvent.PointerProperties();
			props[k].id = k;
			props[k].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[k] = new MotionEvent.PointerCoords();
			coords[k].x = k == 0 ? cx - d : cx + d;
			coords[k].y = k == 0 ? cy - d : cy + d;
			coords[k].pressure = 1;
			coords[k].size = 1;
		}
		// Both pointers share the gesture's down time while the event time is now; the pointer ids
		// 0 and 1 must match the pointer index the caller puts in the action.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void approveWithoutPostingFromTheLedgerIconsSheetWithTheForcedComment() {
		// Adding the button id to the company's forceComment list makes this action ask for a
		// comment, which ends up at the end of the audit text.
		server.data.company(1).forceComment.add("appNoPostBtn");
		InvoiceDocActivity doc = open("anna", "anna123", 1001);
		// The option is picked from the ledger icon's sheet rather than the approve icon's.
		pickOption(doc, R.id.load_ledger, "appNoPostBtn");
		comment("Looks right");
		result(doc, R.string.invoice_approved);
		assertEquals(3, server.invoice(1001).status);
		assertEquals(2, server.invoice(1001).ownerId);
		assertEquals("Approved without posting by Anna Jensen: Looks right", audit(1001));
	}

	@Test
	public void approveWithPostingOpensTheLedgerWhosePostClosesBothScreens() {
		InvoiceDocActivity doc = open("anna", "anna123", 1001);
		pickOption(doc, R.id.approve_release, "advappPostBtn");
		// getNextStartedActivity takes the ledger intent off the queue; it must carry the chosen
		// button, the invoice and posting rights.
		Intent ledger = shadowOf(doc).getNextStartedActivity();
		assertEquals(LedgerActivity.class.getName(), ledger.getComponent().getClassName());
		assertEquals("advappPostBtn", ((ApprovalButton) ledger.getSerializableExtra("MenuButton")).id);
		assertEquals(1001, ((Invoice) ledger.getSerializableExtra("invoice")).pkId);
		assertTrue(ledger.getBooleanExtra("hasPostingRights", false));
		// Opening the ledger changes nothing on the server; the status is still 2 until the ledger
		// posts.
		assertEquals(2, server.invoice(1001).status);
		// Feeding the ledger's OK result with "On Data Sent" true back to the document screen
		// alone must close it and then the detail screen.
		shadowOf(doc).receiveResult(ledger, Activity.RESULT_OK, new Intent().putExtra("On Data Sent", true));
		closesBoth(doc);
	}

	@Test
	public void releaseFromTheApproveIconsSheet() {
		InvoiceDocActivity doc = open("anna", "anna123", 1004);
		pickOption(doc, R.id.approve_release, "releaseDocBtn");
		// The approve/release icon is selected after the reply, checked before result() closes the
		// alert.
		settle();
		assertTrue(doc.findViewById(R.id.approve_release).isSelected());
		result(doc, R.string.invoice_released);
		assertEquals(4, server.invoice(1004).status);
		assertEquals("Anna Jensen", server.invoice(1004).releaser);
	}

	@Test
	public void rejectBackFromTheApproveIconSendsTheComment() {
		// With the user unable to release and the invoice's lines cleared, tapping the
		// approve/release icon leads straight to the comment dialog, with no sheet.
		server.user(1).canRelease = false;
		server.invoice(1004).lines.clear();
		InvoiceDocActivity doc = open("anna", "anna123", 1004);
		doc.findViewById(R.id.approve_release).performClick();
		// An empty comment is refused with a toast and the dialog stays, so the second comment()
		// call can fill it.
		comment("");
		assertEquals("Please add a comment", ShadowToast.getTextOfLatestToast());
		comment("Wrong project");
		result(doc, R.string.invoice_rejected);
		assertEquals(2, server.invoice(1004).status);
		assertEquals(2, server.invoice(1004).ownerId);
		assertEquals("Wrong project", server.invoice(1004).comments);
	}

	@Test
	public void putOnHoldSendsTheCommentAndTheAmount() {
		InvoiceDocActivity doc = open("anna", "anna123", 1001);
		doc.findViewById(R.id.awaits).performClick();
		// The on-hold dialog's amount field starts from the invoice amount in comma-decimal form;
		// the typed "100,00" must reach the server as the reduction 100.0.
		EditText amount = ShadowDialog.getLatestDialog().findViewById(R.id.redamt);
		assertEquals("1.234,50", amount.getText().toString());
		amount.setText("100,00");
		comment("Waiting for a credit note");
		result(doc, R.string.invoice_awaits_one);
		assertEquals(5, server.invoice(1001).status);
		assertEquals("Waiting for a credit note", server.invoice(1001).message);
		assertEquals(100.0, server.invoice(1001).reduction, 0.001);
	}

	@Test
	public void addNotesSavesTheNoteAndApprovesNothing() {
		InvoiceDocActivity doc = open("anna", "anna123", 1001);
		// The notes icon is selected before any tap because the invoice already has a note, which
		// the dialog shows; the new note becomes entry 1 and the status stays 2.
		assertTrue(doc.findViewById(R.id.notes_btn).isSelected());
		doc.findViewById(R.id.notes_btn).performClick();
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.att_notes)).getText().toString().contains("Please check the delivery address"));
		comment("Address checked");
		result(doc, R.string.invoice_notes_added);
		assertEquals("Address checked", server.invoice(1001).notes.get(1).text);
		assertEquals(2, server.invoice(1001).status);
	}

	@Test
	public void forwardWithTheForcedCommentOpensTheForwardDialog() {
		server.data.company(1).forceComment.add("forwardBtn");
		InvoiceDocActivity doc = open("anna", "anna123", 1001);
		// With forwardBtn forced, the comment dialog comes first; settling then lets the forward
		// dialog with the user search field appear.
		doc.findViewById(R.id.forward).performClick();
		comment("Your department");
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.search_auto)).setText("Bob Miller");
		dialog.findViewById(R.id.accept_btn).performClick();
		result(doc, R.string.invoice_forwarded);
		assertEquals(2, server.invoice(1001).ownerId);
		assertEquals("Forwarded to Bob Miller by Anna Jensen: Your department", audit(1001));
	}

	@Test
	public void emailCarriesThePartialLineFlagOfTheDetailScreen() {
		InvoiceDocActivity doc = open("bob", "bob123", 1011);
		// partialLineApproval on the document screen follows the flag the detail screen passed,
		// and the mail the server records must keep it true.
		assertTrue(doc.partialLineApproval);
		doc.findViewById(R.id.email).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.email_editbox)).setText("faktura@kontorhuset.example");
		((EditText) dialog.findViewById(R.id.sub_editbox)).setText("Credit note CN-12");
		((EditText) dialog.findViewById(R.id.message)).setText("Received, thank you");
		dialog.findViewById(R.id.accept_btn).performClick();
		result(doc, R.string.invoice_email_sent);
		Data.Mail mail = server.invoice(1011).mails.get(0);
		assertEquals("faktura@kontorhuset.example", mail.to);
		assertEquals("Credit note CN-12", mail.subject);
		assertTrue(mail.partialLineApr);
	}

	@Test
	public void approvalWithPostingThatIsForcedWithoutPostingIsSentDirectly() {
		// For this user and invoice the approval with posting is sent without opening the ledger:
		// no activity starts after the comment and the audit reads as approved without posting.
		InvoiceDocActivity doc = open("dora", "dora123", 1101);
		pickOption(doc, R.id.approve_release, "advappPostBtn");
		comment("No posting needed");
		assertNull(shadowOf(doc).getNextStartedActivity());
		result(doc, R.string.invoice_approved);
		assertEquals(3, server.invoice(1101).status);
		assertEquals("Approved without posting by Dora Nielsen: No posting needed", audit(1101));
	}

	@Test
	public void invoiceWithoutPostingLinesGetsItsFirstLineInTheLedger() {
		InvoiceDocActivity doc = open("dora", "dora123", 1102);
		// The detail screen must start the document screen with ShowPost false for this invoice,
		// which has no posting lines; the true default makes a missing extra fail.
		assertFalse(docIntent.getBooleanExtra("ShowPost", true));
		// The ledger icon opens a checkbox dialog; tapping its checkbox and giving the comment
		// lead to the ledger, which starts with no lines.
		doc.findViewById(R.id.load_ledger).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_btn).performClick();
		comment("Kiosk supplies");
		LedgerActivity ledger = ledger(doc);
		assertEquals(0, ledger.postingAdapter.getItemCount());
		// Adding a line fills it with the invoice amount, shown as "95.00", and posting must send
		// that single line with the mark set by the checkbox.
		ledger.findViewById(R.id.add_line_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View line = page(ledger, 0);
		assertEquals("95.00", ((TextView) line.findViewById(R.id.line_amount_value)).getText().toString());
		// the approve button hides the ledger account: the ledger gets dimension suggestions only
		assertEquals(View.GONE, line.findViewById(R.id.ledger_accounts_rl).getVisibility());
		ledger.findViewById(R.id.post_image).performClick();
		settle();
		assertEquals(6, server.invoice(1102).status);
		assertEquals(1, server.invoice(1102).lines.size());
		assertEquals(95.0, server.invoice(1102).lines.get(0).amount, 0.001);
		assertTrue(server.invoice(1102).markInvoice);
		assertEquals("Posted by Dora Nielsen: Kiosk supplies", audit(1102));
	}

	@Test
	public void seePostingOpensTheLedgerToViewOnly() {
		InvoiceDocActivity doc = open("anna", "anna123", 1001);
		// The first posting option is a dummy that opens the ledger only to look: ShowPost true,
		// no posting rights, the document screen stays open and the status is unchanged.
		pickOption(doc, R.id.load_ledger, doc.postingOptions.get(0).id);
		Intent ledger = shadowOf(doc).getNextStartedActivity();
		assertEquals(LedgerActivity.class.getName(), ledger.getComponent().getClassName());
		assertTrue(((ApprovalButton) ledger.getSerializableExtra("MenuButton")).dummy);
		assertTrue(ledger.getBooleanExtra("ShowPost", false));
		assertFalse(ledger.getBooleanExtra("hasPostingRights", true));
		assertFalse(doc.isFinishing());
		assertEquals(2, server.invoice(1001).status);
	}
}
