/*
 * Covers the ledger's posting lines: load, paging, adding and deleting lines, amounts typed on the
 * screen keyboard, account and dimension lookups, list sheets and date pickers. openLedger and
 * ledgerFromDetail walk from login to the ledger through the detail screen's option sheet. The
 * other helpers tap fields and wait until the server's replies and sheets have arrived. Most tests
 * change fields on the screen, post, and then read the stored lines back through line(pkId,
 * index). The amounts and values checked therefore come from the server's own data, not from the
 * screen.
 */
package dk.garnonor.navidocworkflowapproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import app.dialog.BottomSheetManager;
import app.invoice.ApiClient;
import app.invoice.ui.controls.OptionSheetAdapter;
import app.util.LoadingDialog;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.navidocworkflowapproval.activities.LedgerActivity;
import server.Data;

/** The ledger screen's posting lines: load, page, add, delete, amounts, accounts, dimensions, list sheets and dates. */
public class LedgerLinesTest extends AppTestBase {
	/**
	 * Set by openLedger and reused by ledgerFromDetail, so a second, read-only ledger can be
	 * opened from the same detail screen.
	 */
	InvoiceDetailActivity detail;

	/** Login, Approvals, the invoice, the detail screen's ledger button and its posting option (see posting or approve with posting). */
	LedgerActivity openLedger(String user, String password, int pkId, boolean view) {
		detail = detail(list(user, password), pkId);
		return ledgerFromDetail(view);
	}

	LedgerActivity ledgerFromDetail(boolean view) {
		detail.findViewById(R.id.load_ledger).performClick();
		OptionSheetAdapter items = (OptionSheetAdapter) sheet().getAdapter();
		int k = 0;
		while (view != items.getItem(k).dummy || items.getItem(k).id.contains("NoPost")) k++;
		tapRow(sheet(), k);
		if (shadowOf(detail).peekNextStartedActivity() == null) {
			// the button asks to mark the invoice first
			Dialog marks = ShadowDialog.getLatestDialog();
			((CheckBox) marks.findViewById(R.id.checkbox_btn)).setChecked(true);
			marks.findViewById(R.id.accept_btn).performClick();
		}
		LedgerActivity ledger = ledger(detail);
		// Idling runs the work the ledger posted during start-up before the test reads its pages.
		shadowOf(Looper.getMainLooper()).idle();
		return ledger;
	}

	/** The value field of the dimension header with that title on a page. */
	static TextView header(View page, String title) {
		LinearLayout headers = page.findViewById(R.id.headers_rl);
		// Matches on the title text, so a title must be unique on a page. If no row matches, the
		// test ends with an AssertionError that names the title.
		for (int k = 0; k < headers.getChildCount(); k++)
			if (text(headers.getChildAt(k), R.id.title_header).equals(title)) return headers.getChildAt(k).findViewById(R.id.header_value);
		throw new AssertionError("no header " + title);
	}

	/** Taps a field that looks something up, and waits for the sheet with the server's rows. */
	void lookup(View field) {
		field.performClick();
		// The sheet opens only after the lookup reply arrives, so the test waits for it rather
		// than checking at once.
		waitFor(() -> BottomSheetManager.getInstance().isShowing());
	}

	/** Waits until every reply, the suggestions included, has come back. */
	void replies() {
		// Both conditions are needed, because the loading dialog can close while a follow-up
		// request is still outstanding.
		waitFor(() -> !LoadingDialog.isLoadingShowing() && !ApiClient.hasPendingRequest());
	}

	static void keys(LedgerActivity l, String... keys) {
		// Each key is found by its view tag. For example, sep types the decimal separator and done
		// closes the keyboard.
		for (String k : keys) l.keyboard.findViewWithTag(k).performClick();
	}

	/** Taps post and waits for the server's reply. */
	void post(LedgerActivity l) {
		l.findViewById(R.id.post_image).performClick();
		settle();
	}

	Data.Line line(int pkId, int index) {
		// Reads the line the server stored, so assertions made after a post see what the ledger
		// sent rather than what the screen shows.
		return server.invoice(pkId).lines.get(index);
	}

	@Test
	public void loadShowsLinesAndHeaderAndSeeingPostingIsReadOnly() {
		LedgerActivity l = openLedger("anna", "anna123", 1001, false);
		Data.Invoice inv = server.invoice(1001);
		Data.User anna = server.user(1);
		// The counter shows the current page over the number of lines. Amounts use a dot for
		// thousands and a comma for decimals.
		assertEquals("1/2", text(l, R.id.total_lines));
		assertEquals("1.234,50", text(l, R.id.total_amount_value));
		assertEquals("DKK", text(l, R.id.currency_text_total));
		// Expected dates are formatted with Data.date for that user, so the test does not fix the
		// user's date format.
		assertEquals(Data.date(anna, inv.postingDate), text(l, R.id.posting_date_value));
		assertEquals(Data.date(anna, inv.dueDate), text(l, R.id.due_date_value));
		View p = page(l, 0);
		assertEquals("1", text(p, R.id.line_no));
		assertEquals("1.000,00", text(p, R.id.line_amount_value));
		assertEquals(Data.date(anna, inv.lines.get(0).date), text(p, R.id.line_date_value));
		assertEquals("Kontorstole", text(p, R.id.text_line_value));
		assertEquals("5000", text(p, R.id.ledger_acc_value));
		assertEquals("I25", text(p, R.id.app_vat_model_value));
		assertEquals("V25", text(p, R.id.app_vat_model_items_value));
		assertEquals("Administration", header(p, "Afdeling").getText().toString());
		// A dimension without a value shows an empty header field.
		assertEquals("", header(p, "Projekt").getText().toString());
		assertEquals("Levering", text(page(l, 1), R.id.text_line_value));
		assertEquals(View.VISIBLE, l.findViewById(R.id.add_line_btn).getVisibility());
		assertEquals(View.VISIBLE, l.findViewById(R.id.buttons).getVisibility());

		// Opens a second ledger from the same detail screen, this time through the read-only
		// option.
		LedgerActivity view = ledgerFromDetail(true);
		assertEquals(view.getString(R.string.ledger) + " (Avanceret bogføring)", text(view, R.id.title_ledger));
		assertEquals(View.GONE, view.findViewById(R.id.buttons).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.add_line_btn).getVisibility());
		View vp = page(view, 0);
		assertEquals("5000", text(vp, R.id.ledger_acc_value));
		assertEquals(View.GONE, vp.findViewById(R.id.line_delete).getVisibility());
		// performClick returns false because no click listener is set on the fields in this mode,
		// and no sheet opens.
		assertFalse(vp.findViewById(R.id.ledger_acc_value).performClick());
		assertFalse(header(vp, "Projekt").performClick());
		assertFalse(BottomSheetManager.getInstance().isShowing());
	}

	@Test
	public void pageAddAndDeleteLines() {
		LedgerActivity l = openLedger("anna", "anna123", 1001, false);
		ViewPager2 pager = l.findViewById(R.id.postings_lines);
		// Switching page without smooth scrolling, then idling the looper, moves the pager at
		// once, so the counter reads 2/2.
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/2", text(l, R.id.total_lines));
		lookup(page(l, 1).findViewById(R.id.contra_ledger_value));
		pick("1000 Kasse");

		// The new line is appended and the pager jumps to it. It starts at 0,00 with the same
		// account and text as the line shown before, so the lines total stays 1000 + 234,50 + 0 =
		// 1.234,50.
		l.findViewById(R.id.add_line_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, l.postingAdapter.getItemCount());
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/3", text(l, R.id.total_lines));
		View added = page(l, 2);
		assertEquals("3", text(added, R.id.line_no));
		assertEquals("0,00", text(added, R.id.line_amount_value));
		assertEquals("5000", text(added, R.id.ledger_acc_value));
		assertEquals("Levering", text(added, R.id.text_line_value));
		assertEquals("1.234,50", text(l, R.id.line_total_amount_value));

		// the pages that move up show their own lines
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		page(l, 0).findViewById(R.id.line_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		replies();
		assertEquals(2, l.postingAdapter.getItemCount());
		assertEquals("1/2", text(l, R.id.total_lines));
		assertEquals("234,50", text(l, R.id.line_total_amount_value));
		View first = page(l, 0), second = page(l, 1);
		assertEquals("1", text(first, R.id.line_no));
		assertEquals("234,50", text(first, R.id.line_amount_value));
		assertEquals("1000", text(first, R.id.contra_ledger_value));
		assertEquals("", text(first, R.id.app_vat_model_items_value));
		assertEquals("0,00", text(second, R.id.line_amount_value));
		assertEquals("", text(second, R.id.contra_ledger_value));

		// the added line takes the deleted line's amount, and the post stores the two lines
		second.findViewById(R.id.line_amount_value).performClick();
		// Reset clears the field before typing, so the keys give 1000 instead of adding to 0,00.
		// The total becomes 234,50 + 1000 = 1.234,50 again.
		second.findViewById(R.id.line_reset).performClick();
		keys(l, "1", "0", "0", "0", "done");
		assertEquals("1.234,50", text(l, R.id.line_total_amount_value));
		post(l);
		List<Data.Line> lines = server.invoice(1001).lines;
		assertEquals(2, lines.size());
		// The first stored line carries id 2, the id of the line that was second before the
		// delete.
		assertEquals(2, lines.get(0).id);
		assertEquals("1000", lines.get(0).contra);
		assertEquals(1000.0, lines.get(1).amount, 0.001);
		assertEquals("Levering", lines.get(1).text);
		assertEquals(3, server.invoice(1001).status);
	}

	@Test
	public void amountWithTheKeyboardIsCheckedAgainstTheInvoiceTotal() {
		LedgerActivity l = openLedger("anna", "anna123", 1001, false);
		View p = page(l, 0);
		EditText amount = p.findViewById(R.id.line_amount_value);
		amount.performClick();
		// Tapping the amount opens the screen's own keyboard view.
		assertEquals(View.VISIBLE, l.keyboard.getVisibility());
		p.findViewById(R.id.line_reset).performClick();
		assertEquals("", amount.getText().toString());
		assertEquals("234,50", text(l, R.id.line_total_amount_value));
		keys(l, "8", "0", "0");
		assertEquals("800", amount.getText().toString());
		assertEquals("1.034,50", text(l, R.id.line_total_amount_value));
		keys(l, "done");
		assertEquals("800,00", amount.getText().toString());
		assertEquals(View.GONE, l.keyboard.getVisibility());
		// line_total_amount_data turns selected while the lines total differs from the invoice
		// total of 1.234,50. It is cleared again once the totals match further down.
		assertTrue(l.findViewById(R.id.line_total_amount_data).isSelected());

		// back with the keyboard open keeps the amount and the screen
		EditText second = page(l, 1).findViewById(R.id.line_amount_value);
		second.performClick();
		page(l, 1).findViewById(R.id.line_reset).performClick();
		keys(l, "4", "3", "4");
		// Back with the keyboard open commits and formats the typed 434 and hides the keyboard,
		// without leaving the screen. The total 800 + 434 = 1.234,00 is still 0,50 short.
		l.onBackPressed();
		assertEquals("434,00", second.getText().toString());
		assertEquals(View.GONE, l.keyboard.getVisibility());
		assertFalse(l.isFinishing());
		assertEquals("1.234,00", text(l, R.id.line_total_amount_value));
		// A post with mismatched totals only shows the alert and sends nothing, so the status
		// stays at 2.
		l.findViewById(R.id.post_image).performClick();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(l.getString(R.string.amounts_not_same), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		alert.dismiss();
		assertEquals(2, server.invoice(1001).status);

		// an amount typed into the field is formatted and counted when the field loses focus
		amount.requestFocus();
		amount.setText("800,5");
		// Moving focus away is what formats and counts typed text. 800,5 becomes 800,50, and
		// 800,50 + 434 = 1.234,50 now matches.
		p.findViewById(R.id.text_line_value).requestFocus();
		assertEquals("800,50", amount.getText().toString());
		assertEquals("1.234,50", text(l, R.id.line_total_amount_value));
		assertFalse(l.findViewById(R.id.line_total_amount_data).isSelected());
		post(l);
		assertEquals(3, server.invoice(1001).status);
		assertEquals(800.5, line(1001, 0).amount, 0.001);
		assertEquals(434.0, line(1001, 1).amount, 0.001);
	}

	@Test
	public void ledgerAndContraAccountsAreLookedUpAndPicked() {
		LedgerActivity l = openLedger("anna", "anna123", 1001, false);
		View p = page(l, 0);
		lookup(p.findViewById(R.id.ledger_acc_value));
		// The account sheet lists a not-chosen row first, then each account as number and name.
		assertEquals(List.of("Ikke valgt", "1000 Kasse", "4000 Varekøb", "4300 Husleje og flytning", "5000 Kontorartikler", "6000 Rejser"), rows());
		((EditText) BottomSheetManager.getInstance().sheet.findViewById(R.id.dim_search_edit)).setText("flyt");
		// The search runs after a delay, so the looper is advanced 600 ms before waiting for the
		// rows to narrow to two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(() -> rows().size() == 2);
		pick("4300 Husleje og flytning");
		// Picking the account also brings server suggestions, here the Projekt value, and
		// replies() waits for them.
		replies();
		assertEquals("4300", text(p, R.id.ledger_acc_value));
		assertEquals("Kontorflytning", header(p, "Projekt").getText().toString());
		assertEquals("I25", text(p, R.id.app_vat_model_value));

		lookup(p.findViewById(R.id.contra_ledger_value));
		pick("1000 Kasse");
		// The contra field shows number and name, while the ledger account field shows only the
		// number.
		assertEquals("1000 Kasse", text(p, R.id.contra_ledger_value));
		post(l);
		assertEquals("4300", line(1001, 0).ledger);
		assertEquals("1000", line(1001, 0).contra);
		// The dimension values are stored by key as ids. The Afdeling value was already on the
		// line, and the Projekt value came with the account pick.
		assertEquals(Map.of("0", 102, "1", 113), line(1001, 0).dims);
		assertEquals("5000", line(1001, 1).ledger);
		assertEquals("", line(1001, 1).contra);
	}

	@Test
	public void dimensionValuesFollowTheirParentAndApplySuggestions() {
		LedgerActivity l = openLedger("anna", "anna123", 1001, false);
		View p = page(l, 0);
		lookup(header(p, "Projekt"));
		// The Projekt list holds only the value available under the line's existing Afdeling
		// value.
		assertEquals(List.of("Ikke valgt", "Kontorflytning"), rows());
		pick("Kontorflytning");
		replies();
		assertEquals("Kontorflytning", header(p, "Projekt").getText().toString());
		// Picking Projekt fills Aktivitet from the server's suggestion.
		assertEquals("Flytning", header(p, "Aktivitet").getText().toString());
		assertEquals("I25", text(p, R.id.app_vat_model_value));

		// without its parent a dimension asks for the parent first
		View second = page(l, 1);
		lookup(header(second, "Afdeling"));
		assertEquals(List.of("Ikke valgt", "Salg", "Administration", "Produktion"), rows());
		// Picking Ikke valgt clears the header to empty.
		pick("Ikke valgt");
		assertEquals("", header(second, "Afdeling").getText().toString());
		// With its parent now empty, tapping Projekt shows an alert that names the missing parent
		// instead of opening a sheet.
		header(second, "Projekt").performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(l.getString(R.string.slect_parent_first_start) + " Afdeling", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		assertFalse(BottomSheetManager.getInstance().isShowing());
		ask.dismiss();

		post(l);
		assertEquals(Map.of("0", 102, "1", 113, "2", 124), line(1001, 0).dims);
		assertEquals("4300", line(1001, 0).ledger);
	}

	@Test
	public void vatItemsVatAndApproverComeFromTheirSheets() {
		LedgerActivity l = openLedger("anna", "anna123", 1001, false);
		View p = page(l, 0);
		p.findViewById(R.id.app_vat_model_value).performClick();
		// The sheet lists VAT names while the field shows the code: Momsfri is shown as I0.
		assertEquals(List.of("Indgående moms 25%", "Momsfri"), rows());
		pick("Momsfri");
		p.findViewById(R.id.app_vat_model_items_value).performClick();
		pick("Varer 0%");
		p.findViewById(R.id.app1_value).performClick();
		pick("Bob Miller");
		assertEquals("I0", text(p, R.id.app_vat_model_value));
		assertEquals("V0", text(p, R.id.app_vat_model_items_value));
		assertEquals("Bob Miller", text(p, R.id.app1_value));
		// The line marking row stays hidden on this invoice.
		assertEquals(View.GONE, p.findViewById(R.id.line_marking_rl).getVisibility());
		post(l);
		assertEquals("I0", line(1001, 0).vat);
		assertEquals("V0", line(1001, 0).itemVat);
		// The approver is stored as the user's id in a string, not by name.
		assertEquals("2", line(1001, 0).app1);
	}

	@Test
	public void anApproverNoLongerListedLeavesTheLineBoundAndKept() {
		line(1001, 0).app1 = "4";		// Dora Nielsen, not a user of the company
		LedgerActivity l = openLedger("anna", "anna123", 1001, false);
		View p = page(l, 0);
		// An approver id that is not among the listed users shows as empty. Posting still sends
		// the stored id back unchanged.
		assertEquals("", text(p, R.id.app1_value));
		assertEquals("Administration", header(p, "Afdeling").getText().toString());
		post(l);
		assertEquals("4", line(1001, 0).app1);
	}

	@Test
	public void approversAndLineMarkingFromTheirSheetsAndTheCheckboxDialog() {
		LedgerActivity l = openLedger("anna", "anna123", 1008, false);
		View p = page(l, 0);
		p.findViewById(R.id.app2_value).performClick();
		// Unlike the account and dimension sheets, the approver sheets have no not-chosen row.
		assertEquals(List.of("Anna Jensen", "Bob Miller", "Carl Hansen"), rows());
		pick("Bob Miller");
		p.findViewById(R.id.app3_value).performClick();
		pick("Anna Jensen");
		p.findViewById(R.id.app4_value).performClick();
		pick("Carl Hansen");
		p.findViewById(R.id.line_marking_value).performClick();
		// The marking names are posted as codes: Ikke markeret goes as 1 and Markeret as 2, as the
		// assertions below show.
		assertEquals(List.of("Ikke valgt", "Ikke markeret", "Markeret"), rows());
		pick("Ikke markeret");
		assertEquals("Ikke markeret", text(p, R.id.line_marking_value));
		assertEquals("Bob Miller", text(p, R.id.app2_value));
		assertEquals("Anna Jensen", text(p, R.id.app3_value));
		assertEquals("Carl Hansen", text(p, R.id.app4_value));

		// the purpose dimension may be set without a ledger account; picking it asks whether to mark the line
		View second = page(l, 1);
		// Purpose stays disabled while the line has a ledger account, and turns enabled once the
		// account is cleared.
		assertFalse(header(second, "Purpose").isEnabled());
		lookup(second.findViewById(R.id.ledger_acc_value));
		pick("Ikke valgt");
		assertTrue(header(second, "Purpose").isEnabled());
		lookup(header(second, "Purpose"));
		pick("Representation");
		Dialog ask = ShadowDialog.getLatestDialog();
		((CheckBox) ask.findViewById(R.id.checkbox_btn)).setChecked(true);
		ask.findViewById(R.id.accept_btn).performClick();
		replies();
		assertEquals("Markeret", text(second, R.id.line_marking_value));
		post(l);
		assertEquals("1", line(1008, 0).marking);
		assertEquals("2", line(1008, 0).app2);
		assertEquals("1", line(1008, 0).app3);
		assertEquals("3", line(1008, 0).app4);
		assertEquals("2", line(1008, 1).marking);
		// The Purpose value is stored under dimension key 3.
		assertEquals(Integer.valueOf(231), line(1008, 1).dims.get("3"));
	}

	@Test
	public void combinedHeadersStayOpenBesideTheAccountAndCustomMarkingAsksOnEachLine() {
		LedgerActivity l = openLedger("dora", "dora123", 1201, false);
		View p = page(l, 0);
		assertEquals("6000", text(p, R.id.ledger_acc_value));
		// For this company the combined headers stay enabled beside a set account, and the marking
		// row is shown.
		assertTrue(header(p, "Purpose").isEnabled());
		assertTrue(header(p, "Region").isEnabled());
		assertEquals(View.VISIBLE, p.findViewById(R.id.line_marking_rl).getVisibility());
		lookup(header(p, "Purpose"));
		pick("Workshop");
		Dialog ask = ShadowDialog.getLatestDialog();
		// The dialog's title uses the company's own marking name.
		assertEquals("Line marking", text(ask.findViewById(R.id.mark_line_checkbox_title), R.id.mark_line_text));
		((CheckBox) ask.findViewById(R.id.checkbox_btn)).setChecked(true);
		ask.findViewById(R.id.accept_btn).performClick();
		replies();
		assertEquals("Marked", text(p, R.id.line_marking_value));
		post(l);
		// The company's Marked value is stored as code 2, and the account is kept as it was.
		assertEquals("2", line(1201, 0).marking);
		assertEquals(Map.of("0", 402, "3", 431), line(1201, 0).dims);
		assertEquals("6000", line(1201, 0).ledger);
	}

	@Test
	public void aSuggestedOnlyDimensionIsSetAndFixed() {
		LedgerActivity l = openLedger("dora", "dora123", 1201, false);
		View p = page(l, 0);
		lookup(p.findViewById(R.id.ledger_acc_value));
		pick("5500 Consulting");
		replies();
		// The account's suggestion fills Department and leaves its header disabled, so the value
		// cannot be changed on the screen.
		assertEquals("Advisory", header(p, "Department").getText().toString());
		assertFalse(header(p, "Department").isEnabled());
		post(l);
		assertEquals("5500", line(1201, 0).ledger);
		assertEquals(Integer.valueOf(401), line(1201, 0).dims.get("0"));
	}

	@Test
	public void datesFromPickersWithClearAndChecks() {
		LedgerActivity l = openLedger("anna", "anna123", 1001, false);
		TextView lineDate = page(l, 0).findViewById(R.id.line_date_value);
		lineDate.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's neutral button clears the date.
		picker.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", lineDate.getText().toString());
		lineDate.performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero. The field shows day, month and year separated
		// by dashes.
		picker.updateDate(2024, 0, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("15-01-2024", lineDate.getText().toString());

		TextView posting = l.findViewById(R.id.posting_date_value), due = l.findViewById(R.id.due_date_value);
		due.performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", due.getText().toString());
		post(l);
		// A cleared due date blocks the post with a field error, and the status stays at 2.
		assertEquals(l.getString(R.string.filed_missing_tittle), due.getError().toString());
		assertEquals(2, server.invoice(1001).status);

		due.performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2024, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("01-01-2024", due.getText().toString());
		// A due date earlier than the posting date puts the error on the posting field. Moving the
		// posting date before it clears both errors.
		assertEquals(l.getString(R.string.due_date_error), posting.getError().toString());
		posting.performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2023, 11, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(posting.getError());
		assertNull(due.getError());
		post(l);
		Data.Invoice inv = server.invoice(1001);
		assertEquals(3, inv.status);
		// LocalDate months count from one, so the picker's month 11 arrives as month 12.
		assertEquals(LocalDate.of(2023, 12, 20), inv.postingDate);
		assertEquals(LocalDate.of(2024, 1, 1), inv.dueDate);
		assertEquals(LocalDate.of(2024, 1, 15), inv.lines.get(0).date);
	}
}
