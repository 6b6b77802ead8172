/*
 * These Robolectric tests drive the app's global search screen against the in-process test server.
 * Every test reaches the screen through login and the approvals list in searchScreen. Each search
 * is started by setting text and awaited with replied. assertShows then checks the count line, the
 * summed amount and the list size together. Some tests change invoice statuses on the server
 * between searches, which shows that each search fetches fresh data. The date helpers pick and
 * shown work relative to today, so the date assertions hold on any day.
 */
package dk.garnonor.navidocworkflowapproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.invoice.ApiClient;
import app.invoice.model.Invoice;
import app.util.PrefsStore;
import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.navidocworkflowapproval.activities.SearchActivity;

/** Global search, reached as the app does: login, home, approvals list, its global search icon. */
public class SearchTest extends AppTestBase {

	/**
	 * Logs in as anna and taps the approvals list's global search icon, so every result in this
	 * class comes from Anna's company.
	 */
	private SearchActivity searchScreen() {
		ApprovalActivity list = list("anna", "anna123");
		list.findViewById(R.id.global_search).performClick();
		return next(list, SearchActivity.class);
	}

	/** Waits for the request the last action sent (the progress bar shows until the reply). */
	private void replied(SearchActivity search) {
		// The wait ends only when the bar is hidden and ApiClient has nothing in flight, so the
		// assertions that follow see the reply's results.
		waitFor(() -> search.progressBar.getVisibility() == View.GONE && !ApiClient.hasPendingRequest());
	}

	private void type(SearchActivity search, String text) {
		// Setting the text alone starts a search, with no submit needed; the first test relies on
		// this.
		search.searchEdit.setText(text);
		replied(search);
	}

	private void assertShows(SearchActivity search, int count, String total) {
		// The count line is the localised "total" label, a colon and the count, e.g. "…: 2" for
		// two hits. The adapter's row count must match that same number.
		assertEquals(search.getString(R.string.total) + ": " + count, search.searchTotalView.getText().toString());
		assertEquals(total, search.invoicesTotalView.getText().toString());
		assertEquals(count, search.invoicesRecycler.getAdapter().getItemCount());
	}

	/** Opens a date field's picker and taps its button; for the OK button, the date is days back from today first. */
	private void pick(SearchActivity search, View field, int button, int daysBack) {
		field.performClick();
		// The latest dialog is the picker that the click on the field just opened.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Subtracts daysBack from today, so 300 sets the picker to the date 300 days ago. For
		// BUTTON_NEUTRAL the date is set but does not matter, since that button clears the field.
		c.add(Calendar.DAY_OF_MONTH, -daysBack);
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(button).performClick();
		// Runs the dialog's click handling and any search or toast it triggers before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A date as the Danish screen shows it: days back from today, then months on. */
	private static String shown(int daysBack, int monthsOn) {
		// The order matters: shown(300, 6) first goes back 300 days and then forward six months,
		// which is the to-date the screen derives from a from-date 300 days back.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysBack);
		c.add(Calendar.MONTH, monthsOn);
		return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
	}

	/**
	 * Amounts use Danish formatting, with dot thousands and comma decimals. Raising invoice 1004
	 * to status 2 drops it from the hits, and the total falls from 3.060,00 to 560,00. This agrees
	 * with the 2.500,00 that the detail test shows for 1004.
	 */
	@Test
	public void typingSearchKeyAndIconSearchTheCompanyAndShowCountTotalAndList() {
		SearchActivity search = searchScreen();
		assertEquals("Nordlys A/S", search.companyNameView.getText().toString());
		assertEquals("Anna Jensen", search.userNameView.getText().toString());
		type(search, "Frigiv");
		assertShows(search, 2, "3.060,00 DKK");
		type(search, "ingen faktura");
		assertShows(search, 0, "0,00 DKK");

		type(search, "Frigiv");
		server.invoice(1004).status = 2;
		search.searchIcon.performClick();
		replied(search);
		assertShows(search, 1, "560,00 DKK");
		server.invoice(1003).status = 2;
		// The keyboard's search action reruns the same text just as the icon does.
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		replied(search);
		assertShows(search, 0, "0,00 DKK");
	}

	@Test
	public void aPostedInvoiceScrolledIntoARecycledRowShowsNoIcon() {
		SearchActivity search = searchScreen();
		type(search, "Nordlys");
		// Lets the adapter lay out its first rows before scrolling.
		shadowOf(Looper.getMainLooper()).idle();
		// Thirty scrolls of 50 px bring the list's end on screen, so its bottom row reuses a view
		// holder that earlier showed another invoice.
		for (int k = 0; k < 30; k++) search.invoicesRecycler.scrollBy(0, 50);
		View last = search.invoicesRecycler.getChildAt(search.invoicesRecycler.getChildCount() - 1);
		assertEquals("7788", search.invoiceAdapter.getItem(search.invoicesRecycler.getChildAdapterPosition(last)).invNo);
		// The posted invoice 7788 must show no type icon, so a drawable left over from the
		// recycled row would fail here.
		assertNull(((ImageView) last.findViewById(R.id.invoice_type_icon)).getDrawable());
	}

	@Test
	public void datePickersWithClearButtonsAndThe184DayRule() {
		SearchActivity search = searchScreen();
		// The to-date defaults to today in the Danish pattern.
		assertEquals(shown(0, 0), search.toDateView.getText().toString());
		type(search, "3001");			// dated 250 days back, before the default six months
		assertShows(search, 0, "0,00 ");

		// BUTTON_NEUTRAL clears the from-date. With no lower bound, invoice 3001 from 250 days
		// back is found.
		pick(search, search.fromDateView, DialogInterface.BUTTON_NEUTRAL, 0);
		assertEquals("", search.fromDateView.getText().toString());
		search.searchIcon.performClick();
		replied(search);
		assertShows(search, 1, "2.999,00 DKK");
		pick(search, search.toDateView, DialogInterface.BUTTON_NEUTRAL, 0);
		assertEquals("", search.toDateView.getText().toString());

		// Setting to-date to today and then from-date to 300 days back moves the to-date to six
		// months after the from-date. This caps the span, and 3001, at 250 days back, still falls
		// inside it.
		pick(search, search.toDateView, DialogInterface.BUTTON_POSITIVE, 0);
		pick(search, search.fromDateView, DialogInterface.BUTTON_POSITIVE, 300);
		assertEquals(shown(300, 6), search.toDateView.getText().toString());
		search.searchIcon.performClick();
		replied(search);
		assertShows(search, 1, "2.999,00 DKK");

		// Setting to-date back to today makes the span 300 days, over the limit. From then on,
		// even typing shows only the message, sends no request and keeps the last results.
		pick(search, search.toDateView, DialogInterface.BUTTON_POSITIVE, 0);
		assertEquals(search.getString(R.string.time_period_msg), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		search.searchEdit.setText("Frigiv");
		assertEquals(search.getString(R.string.time_period_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(ApiClient.hasPendingRequest());
		assertEquals(View.GONE, search.progressBar.getVisibility());
		assertShows(search, 1, "2.999,00 DKK");
		// clearing a date lifts the block
		pick(search, search.fromDateView, DialogInterface.BUTTON_NEUTRAL, 0);
		// With the from-date cleared, "Frigiv" again finds both invoices up to today.
		search.searchIcon.performClick();
		replied(search);
		assertShows(search, 2, "3.060,00 DKK");
	}

	@Test
	public void resetIconOrEmptyTextClearsTheResults() {
		SearchActivity search = searchScreen();
		type(search, "Frigiv");
		// The reset icon shows only while there is text.
		assertEquals(View.VISIBLE, search.resetSearchButton.getVisibility());
		search.resetSearchButton.performClick();
		assertEquals("", search.searchEdit.getText().toString());
		assertEquals(View.GONE, search.resetSearchButton.getVisibility());
		// No replied call is needed here: clearing empties the results at once, without waiting on
		// a reply.
		assertShows(search, 0, "0,00 DKK");

		type(search, "Frigiv");
		assertShows(search, 2, "3.060,00 DKK");
		search.searchEdit.setText("");
		assertShows(search, 0, "0,00 DKK");
	}

	@Test
	public void tappingAResultOpensItsDetailScreenWhichLoadsIt() {
		SearchActivity search = searchScreen();
		type(search, "Frigiv");
		// Row 1 is the second "Frigiv" hit, invoice 1004. The peek leaves the intent queued so
		// that next can start it.
		tapRow(search.invoicesRecycler, 1);
		Invoice picked = (Invoice) shadowOf(search).peekNextStartedActivity().getSerializableExtra("invoice");
		assertEquals(1004, picked.pkId);
		InvoiceDetailActivity detail = next(search, InvoiceDetailActivity.class);
		// Lets the detail screen load its invoice before the checks; the total there shows no
		// currency.
		settle();
		assertTrue(detail.invoiceDetails != null);
		assertEquals("2.500,00", detail.invoiceTotalView.getText().toString());
		assertEquals("Nordlys A/S", detail.companyNameView.getText().toString());
	}

	@Test
	public void searchRerunsOnReturnAndRestartsAfterALanguageChange() {
		SearchActivity search = searchScreen();
		type(search, "Frigiv");
		server.invoice(1004).status = 2;
		// A pause and resume reruns the last search, so 1004's new status already shows.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(search);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(search);
		replied(search);
		assertShows(search, 1, "560,00 DKK");

		PrefsStore.getInstance().putUserString("pref_lang", search.getString(R.string.english));
		// After the stored language changes, resuming finishes the screen and starts a new one.
		// The new screen formats today as MM/dd/yyyy.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(search);
		assertTrue(search.isFinishing());
		SearchActivity english = next(search, SearchActivity.class);
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()), english.toDateView.getText().toString());
	}

	@Test
	public void offlineSendsNothingAndAnUnreachableServerShowsTheFailure() {
		SearchActivity search = searchScreen();
		String port = String.valueOf(server.port());
		server.stop();
		type(search, "Frigiv");
		// With the server stopped, the failure message names the port it could not reach.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(port));

		ShadowToast.reset();
		// When offline, typing shows the connectivity message, sends nothing and leaves the
		// progress bar hidden.
		offline();
		search.searchEdit.setText("Godkend");
		assertEquals(search.getString(R.string.check_interent), ShadowToast.getTextOfLatestToast());
		assertFalse(ApiClient.hasPendingRequest());
		assertEquals(View.GONE, search.progressBar.getVisibility());
	}
}
