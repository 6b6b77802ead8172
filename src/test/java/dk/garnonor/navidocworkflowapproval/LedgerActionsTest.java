/*
 * Drives the ledger screen's actions end to end against the server object held by the base class.
 * Each test logs in, opens an invoice's detail screen, picks a posting option from the ledger icon
 * and lands on the ledger. It then taps notes, hold, documents, post or back, and checks both the
 * screen and the invoice the server stored. The private ledger helpers build that path and keep
 * the detail activity in a field, so a test can hand the ledger's result back to it and see
 * whether the detail screen closes as well.
 */
package dk.garnonor.navidocworkflowapproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.invoice.ApiClient;
import app.invoice.model.Invoice;
import app.invoice.ui.controls.PostingLinesAdapter.PostingLineHolder;
import app.util.LoadingDialog;
import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.navidocworkflowapproval.activities.LedgerActivity;
import server.Data;

/** The ledger screen's line notes, line on hold, line documents, post and invoice notes, reached from an invoice's detail screen. */
public class LedgerActionsTest extends AppTestBase {
	/**
	 * Set by each call of ledger(list, ...). Tests read it after the ledger finishes to pass the
	 * ledger's result back through onActivityResult.
	 */
	private InvoiceDetailActivity detail;

	@Test
	public void lineNotesAndLineOnHoldEachSendTheirOwnCall() {
		LedgerActivity ledger = ledger("bob", "bob123", "CN-12", "Approve lines with posting");
		line(ledger, 0).notesButton.performClick();
		answer(R.string.add_notes, "Checked against the order");
		assertEquals(ledger.getString(R.string.line_notes_added), alertText());
		// The server stores a note prefixed with the user's display name. A second note on the
		// same line is appended after a newline, as the hold reason below shows.
		Data.Line line = server.invoice(1011).lines.get(0);
		assertEquals("Bob Miller: Checked against the order", line.notes);
		assertFalse(line.onHold);

		// The alert is closed and the reply settled before the hold button is read, so the holder
		// has been rebound with the line's new state.
		closeAlert();
		settle();
		assertEquals(View.VISIBLE, line(ledger, 0).onHoldButton.getVisibility());
		line(ledger, 0).onHoldButton.performClick();
		answer(R.string.put_onhold, "Wrong quantity");
		assertEquals("Line 1 is on hold", alertText());
		assertTrue(line.onHold);
		assertEquals("Bob Miller: Checked against the order\nBob Miller: Wrong quantity", line.notes);
		// Putting the only line on hold also moves the whole invoice's status on the server, to 4.
		assertEquals(4, server.invoice(1011).status);
		// closing the alert of the only line's hold leaves the ledger as sent
		closeAlert();
		assertTrue(ledger.isFinishing());
		assertTrue(shadowOf(ledger).getResultIntent().getBooleanExtra("On Data Sent", false));
	}

	@Test
	public void lineDocumentsOpenTheirPagesInTheDocumentDialog() {
		ApprovalActivity list = list("anna", "anna123");
		list.findViewById(R.id.company_name).performClick();
		pick("Fjord Trading ApS");
		// The company pick reloads the list. The wait covers both the loading dialog closing and
		// the wanted invoice appearing, because either one alone could pass before the list is
		// ready.
		waitFor(() -> !LoadingDialog.isLoadingShowing() && list.invoiceAdapter.visibleItems.stream().anyMatch(i -> i.invNo.equals("EXP-12")));
		LedgerActivity ledger = ledger(list, "EXP-12", "Godkend med bogføring");
		line(ledger, 0).doc1Button.performClick();
		// The document is fetched in the background, so the dialog is read only once no request is
		// pending.
		waitFor(() -> !ApiClient.hasPendingRequest());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Receipt hotel", ((TextView) dialog.findViewById(R.id.image_name)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.invoice_webview).getVisibility());
		assertTrue(shadowOf((WebView) dialog.findViewById(R.id.invoice_webview)).getLastLoadDataWithBaseURL().data.contains("Hotel Fjordgaarden"));

		// The first line's document is loaded as data into the web view. This second one, named as
		// a .jpg, hides the web view and fills the image view with a drawable instead.
		line(ledger, 1).doc1Button.performClick();
		waitFor(() -> !ApiClient.hasPendingRequest());
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Kvittering taxa.jpg", ((TextView) dialog.findViewById(R.id.image_name)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.invoice_webview).getVisibility());
		assertNotNull(((ImageView) dialog.findViewById(R.id.doc_image)).getDrawable());
	}

	@Test
	public void postChecksTheAmountsSendsTheLinesAndClosesBackToTheList() {
		LedgerActivity ledger = ledger("anna", "anna123", "4711", "Godkend med bogføring");
		line(ledger, 1).resetButton.performClick();
		ledger.findViewById(R.id.post_image).performClick();
		assertEquals(ledger.getString(R.string.amounts_not_same), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		assertFalse(LoadingDialog.isLoadingShowing());
		assertEquals(2, server.invoice(1001).status);

		line(ledger, 1).amountValue.performClick();
		// The tagged keyboard keys type 234,5, with sep giving the decimal separator. Done formats
		// the value, which brings the lines back to 1000 + 234,50 = 1.234,50, so the next post
		// passes the check.
		for (String key : new String[]{"2", "3", "4", "sep", "5", "done"}) ledger.keyboard.findViewWithTag(key).performClick();
		line(ledger, 0).textValue.setText("Kontorstole, 4 stk.");
		ledger.findViewById(R.id.post_image).performClick();
		settle();
		assertEquals("Invoice 4711 approved", alertText());
		Data.Invoice invoice = server.invoice(1001);
		assertEquals(3, invoice.status);
		assertEquals(2, invoice.ownerId);
		assertEquals(2, invoice.lines.size());
		assertEquals("Kontorstole, 4 stk.", invoice.lines.get(0).text);
		assertEquals(234.50, invoice.lines.get(1).amount, 0.001);
		assertEquals("", invoice.lines.get(0).contra);

		closeAlert();
		assertTrue(ledger.isFinishing());
		// Robolectric does not route a finished activity's result by itself, so the ledger's
		// result code and intent are passed to the detail screen by hand. After a post the detail
		// screen finishes too.
		detail.onActivityResult(4, shadowOf(ledger).getResultCode(), shadowOf(ledger).getResultIntent());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aPostTheServerRefusesShowsItsReasonAndKeepsTheLedgerOpen() {
		LedgerActivity ledger = ledger("anna", "anna123", "4711", "Godkend med bogføring");
		// meanwhile the invoice was rejected elsewhere
		server.invoice(1001).status = 7;
		ledger.findViewById(R.id.post_image).performClick();
		settle();
		// The server's refusal text is shown word for word in the alert. The ledger stays open and
		// the status set above is left as it was.
		assertEquals("ApprovePost is not possible for invoice 4711 in status Afvist",
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		assertFalse(ledger.isFinishing());
		assertEquals(7, server.invoice(1001).status);
	}

	@Test
	public void invoiceNotesFromTheLedgerAreAddedToTheInvoice() {
		LedgerActivity ledger = ledger("anna", "anna123", "4711", "Godkend med bogføring");
		ledger.findViewById(R.id.notes_btn).performClick();
		answer(R.string.add_notes, "Leveret til lager 2");
		assertEquals(ledger.getString(R.string.invoice_notes_added), alertText());
		// The notes button turns selected once the invoice has notes. Adding notes does not change
		// the status, which stays at 2.
		assertTrue(ledger.findViewById(R.id.notes_btn).isSelected());
		Data.Invoice invoice = server.invoice(1001);
		assertEquals("Leveret til lager 2", invoice.notes.get(invoice.notes.size() - 1).text);
		assertEquals(2, invoice.status);
	}

	@Test
	public void leavingWithoutPostingChangesNothing() {
		LedgerActivity ledger = ledger("anna", "anna123", "4711", "Godkend med bogføring");
		line(ledger, 0).textValue.setText("Something else");
		ledger.findViewById(R.id.back_button_ledger).performClick();
		assertTrue(ledger.isFinishing());
		// Back finishes the ledger with On Data Sent false. The default of true in getBooleanExtra
		// makes the assertion fail if the extra is missing.
		assertFalse(shadowOf(ledger).getResultIntent().getBooleanExtra("On Data Sent", true));
		detail.onActivityResult(4, shadowOf(ledger).getResultCode(), shadowOf(ledger).getResultIntent());
		assertFalse(detail.isFinishing());
		Data.Invoice invoice = server.invoice(1001);
		assertEquals(2, invoice.status);
		// The edited line text is never sent, so the server still holds the original text.
		assertEquals("Kontorstole", invoice.lines.get(0).text);
	}

	private LedgerActivity ledger(String user, String password, String invNo, String option) {
		// Logs in as the given user, opens the approval list and continues as the overload below
		// does.
		return ledger(list(user, password), invNo, option);
	}

	/** The invoice's detail screen from the list, loaded → the posting option of the ledger icon → the ledger, loaded. */
	private LedgerActivity ledger(ApprovalActivity list, String invNo, String option) {
		// findFirst().get() throws if the invoice number is not among the visible items, so the
		// invoice must be on the tab and company the list currently shows.
		Invoice invoice = list.invoiceAdapter.visibleItems.stream().filter(i -> i.invNo.equals(invNo)).findFirst().get();
		detail = detail(list, invoice.pkId);
		detail.findViewById(R.id.load_ledger).performClick();
		pick(option);
		// When no activity was started, the option opened the mark-invoice dialog instead. The
		// dialog is accepted so that the ledger starts, and ledger(detail) then takes over the
		// started ledger.
		if (shadowOf(detail).peekNextStartedActivity() == null) {
			// the mark-invoice check comes first where the company marks invoices
			ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
		}
		return ledger(detail);
	}

	private PostingLineHolder line(LedgerActivity ledger, int index) {
		// The decor view is laid out first so the pager has bound its pages, and a holder exists
		// for the line before findHolder looks it up.
		layout(ledger.getWindow().getDecorView());
		return ledger.postingAdapter.findHolder(ledger.postingAdapter.getLine(index), index);
	}

	/** Checks the comment dialog's title, types the text, accepts, and waits for the reply. */
	private void answer(int title, String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checking the title makes sure the latest dialog is the comment dialog for the expected
		// action, not an alert left over from an earlier step.
		assertEquals(dialog.getContext().getString(title), ((TextView) dialog.findViewById(R.id.dialogue_tittle)).getText().toString());
		comment(text);
		settle();
	}
}
