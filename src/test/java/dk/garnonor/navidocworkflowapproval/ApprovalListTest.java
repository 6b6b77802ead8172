/*
 * Tests the approval list screen from login onward against the StubServer's default data. They
 * cover the header, the per-status counters and totals, tab filtering, search, sorting, and
 * switching company and user. They also cover navigation to detail, search and settings, the
 * app-update prompt, the language restart, the double-back exit and opening from a notification.
 * The expected amounts follow the app's format, with a dot for thousands and a comma for decimals,
 * and the figures in the server's seeded data. Each test builds its own list through AppTestBase,
 * so no test depends on another's state.
 */
package dk.garnonor.navidocworkflowapproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BottomSheetManager;
import app.invoice.model.Invoice;
import app.invoice.model.UserCompany;
import app.invoice.model.approval.SettingsData;
import dk.garnonor.navidocworkflowapproval.activities.AppsActivity;
import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.navidocworkflowapproval.activities.SearchActivity;
import dk.garnonor.navidocworkflowapproval.activities.SettingsActivity;
import server.Data;

public class ApprovalListTest extends AppTestBase {

	/** The creditor names the list shows, top to bottom. */
	private static List<String> creditors(ApprovalActivity list) {
		// Uses rows(), which idles and lays the recycler out, so the names reflect the current
		// filter and sort.
		List<String> names = new ArrayList<>();
		for (View row : rows(list.findViewById(R.id.invoices_recycler))) names.add(text(row, R.id.vendor_name_item));
		return names;
	}

	private static int icon(View row) {
		// Compares resources, not pixels: the shadow reports which drawable resource the row's
		// icon was created from.
		return shadowOf(((ImageView) row.findViewById(R.id.invoice_type_icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void loadShowsHeaderCountersAndInvoicesOfTheDefaultCompany() {
		ApprovalActivity list = list("anna", "anna123");
		assertEquals("Anna Jensen", text(list, R.id.user_name));
		assertEquals("Nordlys A/S", text(list, R.id.company_name));
		// the first load asks for the default company: with CompanyId 0 the server would add Fjord Trading's invoices
		assertEquals("27.785,75 DKK", text(list, R.id.invoices_total));
		// Counters in order: all, approve, release, await-post and await; the all count equals the
		// others' sum, 5 = 2 + 1 + 1 + 1.
		assertEquals("5 2 1 1 1", text(list, R.id.all_total) + " " + text(list, R.id.approve_total) + " " + text(list, R.id.release_total)
				+ " " + text(list, R.id.awaitpost_total) + " " + text(list, R.id.await_total));
		List<View> rows = rows(list.findViewById(R.id.invoices_recycler));
		assertEquals(5, rows.size());
		View first = rows.get(0);
		assertEquals("Kontorhuset ApS", text(first, R.id.vendor_name_item));
		assertEquals("#5001", text(first, R.id.navidoc_no_item));
		assertEquals("1.234,50 DKK", text(first, R.id.total_amount_item));
		// Each status shows its own icon; rows 0, 2, 3 and 4 cover the approve, release,
		// await-post and await icons.
		assertEquals(R.drawable.approve_svg, icon(first));
		assertEquals(R.drawable.release_icon_svg, icon(rows.get(2)));
		assertEquals(R.drawable.await_post_svg, icon(rows.get(3)));
		assertEquals(R.drawable.await_svg, icon(rows.get(4)));
	}

	@Test
	public void failedLoadShowsItsMessage() {
		AppsActivity home = login("anna", "anna123");
		// Stopping the server after login makes the list's first request fail to connect.
		server.stop();
		home.findViewById(R.id.approve_app_icon).performClick();
		ApprovalActivity list = next(home, ApprovalActivity.class);
		// settle() also ends on failure, because the loading dialog goes away when the request
		// fails.
		settle();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
		// A failed load leaves the list empty rather than showing stale rows.
		assertEquals(0, ((RecyclerView) list.findViewById(R.id.invoices_recycler)).getChildCount());
	}

	@Test
	public void tabsFilterTheListAndShowTheirTotals() {
		ApprovalActivity list = list("anna", "anna123");
		// Each pair holds a view to click and the row count expected. The views are of different
		// kinds (a tab's row layout, total, label and image), which shows that any of a tab's
		// views selects it; for example, approve_rl gives 2 rows totalling 19.984,50 DKK.
		int[][] tabs = {{R.id.approve_rl, 2}, {R.id.release_total, 1}, {R.id.awaitpost_total_lbl, 1}, {R.id.all_await_image, 1}, {R.id.all_image, 5}};
		String[] totals = {"19.984,50 DKK", "2.500,00 DKK", "980,25 DKK", "4.321,00 DKK", "27.785,75 DKK"};
		int[] selected = {R.id.all_approve_image, R.id.all_release_image, R.id.awaitpost_image, R.id.all_await_image, R.id.all_image};
		for (int t = 0; t < tabs.length; t++) {
			list.findViewById(tabs[t][0]).performClick();
			assertEquals(tabs[t][1], creditors(list).size());
			assertEquals(totals[t], text(list, R.id.invoices_total));
			assertTrue(list.findViewById(selected[t]).isSelected());
			// (t + 1) % 5 checks the next tab's image is not selected; for the last tab, t = 4, it
			// wraps to the first.
			assertFalse(list.findViewById(selected[(t + 1) % 5]).isSelected());
		}
		list.findViewById(R.id.all_release_image).performClick();
		assertEquals("[Elektro Nord ApS]", creditors(list).toString());
	}

	@Test
	public void searchFiltersAndClearingRestoresTheTab() {
		ApprovalActivity list = list("anna", "anna123");
		EditText search = list.findViewById(R.id.list_search_edit);
		// Filtering runs as the text changes, without pressing search; the lowercase "nord"
		// matches both creditors whose names are capitalised.
		search.setText("nord");
		assertEquals("[Elektro Nord ApS, Nordic Travel A/S]", creditors(list).toString());
		assertEquals("6.821,00 DKK", text(list, R.id.invoices_total));
		assertEquals(View.VISIBLE, list.findViewById(R.id.reset_search).getVisibility());
		// Clearing the text restores the current tab's full list, here all 5 rows.
		search.setText("");
		assertEquals(5, creditors(list).size());
		assertEquals("27.785,75 DKK", text(list, R.id.invoices_total));
		// A search action with empty text leaves the list as it is.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(5, creditors(list).size());

		// Switches to the approve tab first, so the search below works within that tab's 2 rows.
		list.findViewById(R.id.approve_total).performClick();
		search.setText("4711");
		list.findViewById(R.id.list_search).performClick();
		assertEquals("[Kontorhuset ApS]", creditors(list).toString());
		assertEquals("1.234,50 DKK", text(list, R.id.invoices_total));
		// Reset empties the field and returns to the approve tab's 2 rows, not to all 5.
		list.findViewById(R.id.reset_search).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(2, creditors(list).size());
		assertEquals("19.984,50 DKK", text(list, R.id.invoices_total));
	}

	@Test
	public void aRowTappedWhileTheListChangesOpensNothing() {
		ApprovalActivity list = list("anna", "anna123");
		// The row view is taken before the search changes the list; tapping this stale view must
		// start no activity.
		View row = rows(list.findViewById(R.id.invoices_recycler)).get(0);
		((EditText) list.findViewById(R.id.list_search_edit)).setText("nord");
		row.performClick();
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/** The texts of the open sheet's checked rows once a user has scrolled it to its end. */
	private static List<String> checkedAfterScrolling() {
		RecyclerView sheet = sheet();
		shadowOf(Looper.getMainLooper()).idle();
		// 30 scrolls of 50 pixels reach the end of the long sheet, so rows scrolled off the top
		// have been recycled; an empty result shows no reused row keeps a checked radio button.
		for (int k = 0; k < 30; k++) sheet.scrollBy(0, 50);
		List<String> checked = new ArrayList<>();
		for (int k = 0; k < sheet.getChildCount(); k++)
			if (((RadioButton) sheet.getChildAt(k).findViewById(R.id.item_radio_btn)).isChecked()) checked.add(text(sheet.getChildAt(k), R.id.item_val));
		return checked;
	}

	@Test
	public void longCompanyAndUserSheetsCheckNoRowButTheCurrentOne() {
		// Before login, adds companies and users with ids 10 to 29 and gives user 1 access to
		// each, which makes both sheets long enough to scroll.
		for (int id = 10; id < 30; id++) {
			Data.Company c = new Data.Company();
			Data.User u = new Data.User();
			c.id = u.id = id;
			c.name = u.name = u.uname = "Firma " + id;
			server.data.companies.add(c);
			server.data.users.add(u);
			server.user(1).companies.add(id);
			server.user(1).substitutes.add(id);
		}
		ApprovalActivity list = list("anna", "anna123");
		list.findViewById(R.id.company_name).performClick();
		assertEquals("[]", checkedAfterScrolling().toString());
		BottomSheetManager.getInstance().dismiss();
		list.findViewById(R.id.user_name).performClick();
		assertEquals("[]", checkedAfterScrolling().toString());
	}

	@Test
	public void sortByNameDateAndDueDateEachToggles() {
		ApprovalActivity list = list("anna", "anna123");
		// Tapping the same sort item again reverses its order. For example, name then name changes
		// the first row, while date after due date starts over from the first date order.
		int[] items = {R.id.name, R.id.name, R.id.date, R.id.due_date, R.id.due_date, R.id.date};
		String[] expected = {"Byg & Bo A/S", "Rengøringsservice A/S", "Byg & Bo A/S", "Byg & Bo A/S", "Elektro Nord ApS", "Elektro Nord ApS"};
		for (int k = 0; k < items.length; k++) {
			list.findViewById(R.id.sort).performClick();
			// performIdentifierAction returns true only if the menu handled the item.
			assertTrue(list.sortPopup.getMenu().performIdentifierAction(items[k], 0));
			assertEquals(expected[k], creditors(list).get(0));
		}
	}

	@Test
	public void rowSearchAndSettingsOpenTheirScreens() {
		ApprovalActivity list = list("anna", "anna123");
		tapRow(list.findViewById(R.id.invoices_recycler), 1);
		// Each getNextStartedActivity call consumes an intent, so every later check sees only the
		// intent of its own click.
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(InvoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The tapped row's invoice travels as the serializable "invoice" extra; row 1 holds pkId
		// 1002.
		assertEquals(1002, ((Invoice) detail.getSerializableExtra("invoice")).pkId);

		list.findViewById(R.id.global_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		list.findViewById(R.id.settings).performClick();
		Intent settings = shadowOf(list).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("Anna Jensen", ((SettingsData) settings.getSerializableExtra("SettingsData")).name);
		// The settings screen receives the user's 3 companies and the default one as separate
		// extras.
		assertEquals(3, ((ArrayList<?>) settings.getSerializableExtra("UserCompanies")).size());
		assertEquals("Nordlys A/S", ((UserCompany) settings.getSerializableExtra("defaultCompany")).text);
	}

	@Test
	public void switchCompanyReloadsTheList() {
		ApprovalActivity list = list("anna", "anna123");
		list.findViewById(R.id.company_name).performClick();
		RecyclerView sheet = sheet();
		// The company at sheet row 2 is checked before the tap, so the tap picks a known company.
		assertEquals("Fjord Trading ApS", text(rows(sheet).get(2), R.id.item_val));
		tapRow(sheet, 2);
		settle();
		assertEquals("Fjord Trading ApS", text(list, R.id.company_name));
		assertEquals("[Hotel Fjordgaarden, Service Partner AS]", creditors(list).toString());
		// The total switches currency with the company, here to EUR.
		assertEquals("19.700,00 EUR", text(list, R.id.invoices_total));
	}

	@Test
	public void switchUserReloadsTheListAndAnEmptyReloadStaysEmpty() {
		ApprovalActivity list = list("anna", "anna123");
		list.findViewById(R.id.user_name).performClick();
		RecyclerView sheet = sheet();
		assertEquals("Carl Hansen", text(rows(sheet).get(2), R.id.item_val));
		tapRow(sheet, 2);
		settle();
		assertEquals("Carl Hansen", text(list, R.id.user_name));
		// The chosen user has no invoices, so every counter reads 0.
		assertEquals(0, creditors(list).size());
		assertEquals("0", text(list, R.id.all_total));
		// Changing the tab or the search on an empty list must not bring back the previous user's
		// rows.
		list.findViewById(R.id.approve_rl).performClick();
		((EditText) list.findViewById(R.id.list_search_edit)).setText("o");
		assertEquals(0, creditors(list).size());

		// Switching company keeps the chosen user, whose list there has one row.
		list.findViewById(R.id.company_name).performClick();
		tapRow(sheet(), 2);
		settle();
		assertEquals("[Fjord Logistics AS]", creditors(list).toString());
	}

	@Test
	public void updateAvailableOffersTheStoreLink() {
		ActivityController<ApprovalActivity> controller = listController("anna", "anna123");
		ApprovalActivity list = controller.get();
		FakeAppUpdateManager updates = new FakeAppUpdateManager(list);
		updates.setUpdateAvailable(7);
		// Set before pause and resume, so the update check on resume uses the fake manager.
		list.appUpdateManager = updates;
		controller.pause().resume();
		settle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(list.getString(R.string.update_available), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The positive button opens the store page for this package through an ACTION_VIEW market
		// URI.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + list.getPackageName(), store.getDataString());
	}

	@Test
	public void languageChangedInSettingsRestartsTheListInIt() {
		ActivityController<ApprovalActivity> controller = listController("anna", "anna123");
		ApprovalActivity list = controller.get();
		// Label before the change; after the switch to English it reads "All".
		assertEquals("Alle", text(list, R.id.all_total_lbl));
		list.findViewById(R.id.settings).performClick();
		SettingsActivity settings = next(list, SettingsActivity.class);
		settings.findViewById(R.id.lang_settings).performClick();
		BottomSheetManager.getInstance().sheet.findViewById(R.id.english).performClick();
		settings.findViewById(R.id.back_button_settings).performClick();
		// Resuming after settings changed the language makes the list finish and start a new copy
		// of itself.
		controller.pause().resume();
		assertTrue(list.isFinishing());
		ApprovalActivity again = next(list, ApprovalActivity.class);
		settle();
		assertEquals("All", text(again, R.id.all_total_lbl));
		assertEquals(5, creditors(again).size());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		ApprovalActivity list = list("anna", "anna123");
		list.onBackPressed();
		assertEquals(list.getString(R.string.exitfromapp), ShadowToast.getTextOfLatestToast());
		// Idling 2100 ms moves past the two-second window, so the next back press only shows the
		// toast again; the third press falls within the window and exits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		list.onBackPressed();
		assertFalse(list.isFinishing());
		list.onBackPressed();
		assertTrue(list.isFinishing());
		// On exit the list returns RESULT_OK with the "On Data Sent" flag set.
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("On Data Sent", false));
	}

	@Test
	public void notificationOpensTheListOnItsTabAndCompany() {
		// The earlier login lets the later launch with notification extras open the list directly
		// instead of the login form.
		login("anna", "anna123");
		// The extras pick the list's tab and company: as asserted below, Type 2 selects the
		// approve tab and CompanyId 2 the company shown.
		Intent tapped = new Intent(RuntimeEnvironment.getApplication(), MainLoginActivity.class).putExtra("Type", 2).putExtra("CompanyId", 2);
		MainLoginActivity start = Robolectric.buildActivity(MainLoginActivity.class, tapped).setup().get();
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		ApprovalActivity list = next(start, ApprovalActivity.class);
		settle();
		assertEquals("Fjord Trading ApS", text(list, R.id.company_name));
		assertTrue(list.findViewById(R.id.all_approve_image).isSelected());
		assertEquals("[Hotel Fjordgaarden]", creditors(list).toString());
		assertEquals("7.200,00 EUR", text(list, R.id.invoices_total));
	}
}
