/*
 * Shared base for the app's Robolectric UI tests. Before each test it clears the app's static
 * singletons, installs the test key store and starts a StubServer on port 0; after the test it
 * stops that server. Helpers drive the real screens by clicking views. Each screen the app starts
 * is then built from the exact intent it sent. Server replies come back on another thread, so the
 * helpers poll with waitFor and idle the main looper between checks. Lists and bottom sheets are
 * laid out at a fixed large size so every row is bound before a test reads or taps it.
 */
package dk.garnonor.navidocworkflowapproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog.BottomSheetManager;
import app.dialog.DialogManager;
import app.invoice.model.Invoice;
import app.invoice.model.approval.ApprovalButton;
import app.util.AppState;
import app.util.AppUtils;
import app.util.LoadingDialog;
import app.util.NetworkChecker;
import app.util.PrefsStore;
import dk.garnonor.navidocworkflowapproval.activities.AppsActivity;
import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;
import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.navidocworkflowapproval.activities.LedgerActivity;
import server.Data;
import server.StubServer;

/**
 * Runs the app as Android starts it (the Application, then the launcher activity) against the
 * stand-in server on a free loopback port. The app's singletons are cleared first, as a new
 * process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Started fresh for each test, so subclasses can add to server.data before logging in and the
	 * changes affect only that test.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Statics survive between tests in one JVM, so each is cleared before anything calls
		// getInstance; later calls then build new instances.
		PrefsStore.instance = null;
		NetworkChecker.instance = null;
		DialogManager.instance = null;
		BottomSheetManager.instance = null;
		LoadingDialog.instance = null;
		LoadingDialog.ownerContext = null;
		AppUtils.currentActivity = null;
		AppState.reset();
		TestKeyStore.install();
		// Port 0, so each test gets its own free port and server.url() reflects it.
		server = StubServer.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds: replies come back from OkHttp's thread. */
	protected void waitFor(BooleanSupplier condition) {
		// Wall-clock deadline of 10 seconds, so a reply that never comes fails the test instead of
		// hanging it.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles first so callbacks posted from the network thread run before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			// The deadline is checked only after the condition, so a condition that holds right at
			// the deadline still passes.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				// A short sleep lets the network thread make progress between idles.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Takes the device offline: no active network. */
	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the active network info and the network list are cleared, so neither way of asking
		// reports a connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).clearAllNetworks();
	}

	/** Waits until no request is in flight (the loading dialog is gone). */
	protected void settle() {
		// Relies on the loading dialog being shown for every request in flight; a request that
		// shows no dialog is not waited for.
		waitFor(() -> !LoadingDialog.isLoadingShowing());
	}

	/** Opens the launcher screen, types server, user and password, and taps the login button. */
	protected MainLoginActivity loginScreen(String user, String password) {
		// setup() runs create, start and resume, so the fields exist before they are filled.
		MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.server_et)).setText(server.url());
		((EditText) login.findViewById(R.id.user_name_et)).setText(user);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		// The click only starts the login request; this method returns without waiting for the
		// reply.
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Logs in from the launcher screen and returns the home screen it opens. */
	protected AppsActivity login(String user, String password) {
		MainLoginActivity login = loginScreen(user, password);
		// peek leaves the intent in place, so next() can still consume it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, AppsActivity.class);
	}

	/** Builds, as Android would, the activity that the given one started last. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		return started(from, type).get();
	}

	/** Builds, as Android would, the activity that the given one started last; its controller pauses and resumes it. */
	protected <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so calling started twice for one launch
		// fails the assertNotNull.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// The class name is compared first, so a wrong screen fails here with a clear message
		// rather than in the build.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Builds the ledger screen that the given one started, as Android would, once its posting lines have loaded. */
	protected LedgerActivity ledger(Activity from) {
		LedgerActivity ledger = next(from, LedgerActivity.class);
		// postingAdapter is set only once the posting lines have arrived, so its being non-null is
		// taken as the loaded signal.
		waitFor(() -> ledger.postingAdapter != null);
		return ledger;
	}

	/** The ledger's page of line i. */
	protected static View page(LedgerActivity l, int i) {
		// Looks up the holder for line i at position i; the ledger must already show that line.
		return l.postingAdapter.findHolder(l.postingAdapter.getLine(i), i).itemView;
	}

	/** Logs in, taps the approve tile and returns the list it opens once its first load shows. */
	protected ApprovalActivity list(String user, String password) {
		return listController(user, password).get();
	}

	/** The list of {@link #list}, with the controller that pauses and resumes it. */
	protected ActivityController<ApprovalActivity> listController(String user, String password) {
		AppsActivity home = login(user, password);
		home.findViewById(R.id.approve_app_icon).performClick();
		ActivityController<ApprovalActivity> controller = started(home, ApprovalActivity.class);
		ApprovalActivity list = controller.get();
		// Waits for a non-empty first load, so a user with no invoices times out here after 10
		// seconds; such tests build the list another way.
		waitFor(() -> list.invoiceAdapter != null && list.invoiceAdapter.visibleItems != null && !list.invoiceAdapter.visibleItems.isEmpty());
		// Settles after the rows appear, so any request that follows the first load has also
		// finished.
		settle();
		return controller;
	}

	/** Switches the list to the invoice's company where needed, taps its row and returns the detail screen it opens, loaded. */
	protected InvoiceDetailActivity detail(ApprovalActivity list, int pkId) {
		// Gets the expected company name from the server's data for this invoice and compares it
		// with the header text.
		String company = server.data.company(server.invoice(pkId).companyId).name;
		if (!list.companyNameView.getText().toString().equals(company)) {
			list.companyNameView.performClick();
			pick(company);
			// After the company is switched, waits until the reloaded list holds the invoice.
			waitFor(() -> list.invoiceAdapter.visibleItems.stream().anyMatch(i -> i.pkId == pkId));
		}
		List<Invoice> items = list.invoiceAdapter.visibleItems;
		int row = 0;
		while (items.get(row).pkId != pkId) row++;
		tapRow(list.invoicesRecycler, row);
		InvoiceDetailActivity detail = next(list, InvoiceDetailActivity.class);
		// invoiceDetails being non-null is taken as the detail screen's loaded signal.
		waitFor(() -> detail.invoiceDetails != null);
		settle();
		return detail;
	}

	/** Measures and lays the view out 1080 pixels wide and tall enough for all its rows. */
	protected static void layout(View view) {
		// An exact height of 20000 pixels lets a RecyclerView bind every row as a child, not only
		// those that fit one screen, so the helpers below see all rows.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 20000);
	}

	/** Lays the list out and taps the row at the position. */
	protected static void tapRow(RecyclerView recycler, int position) {
		// Scroll, then lay out, so the holder for the position exists; without the layout
		// findViewHolderForAdapterPosition returns null.
		recycler.scrollToPosition(position);
		layout(recycler);
		recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
		// Runs the work the click posted, such as starting an activity or opening a dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays the list out and returns its rows' views, top to bottom. */
	protected static List<View> rows(RecyclerView recycler) {
		// Idles before layout so pending adapter updates, such as a new filter, are applied to the
		// rows read.
		shadowOf(Looper.getMainLooper()).idle();
		layout(recycler);
		List<View> rows = new ArrayList<>();
		// Children come in layout order, which matches top-to-bottom order after the layout above.
		for (int i = 0; i < recycler.getChildCount(); i++) rows.add(recycler.getChildAt(i));
		return rows;
	}

	/** The list of the open bottom sheet. */
	protected static RecyclerView sheet() {
		// Reads the BottomSheetManager singleton's current sheet, so a sheet must be open.
		return BottomSheetManager.getInstance().sheet.findViewById(R.id.bottom_sheet_recyclerview);
	}

	/** Taps the control, then the row of the button with the id in the option sheet it opens, which lists the options. */
	protected static void pickOption(View control, List<ApprovalButton> options, String buttonId) {
		control.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The option list's order must match the sheet's row order; the index of the matching id
		// is used as the row, and an absent id throws.
		int row = 0;
		while (!buttonId.equals(options.get(row).id)) row++;
		tapRow(sheet(), row);
	}

	/** The texts of the open bottom sheet's rows. */
	protected static List<String> rows() {
		RecyclerView sheet = sheet();
		layout(sheet);
		List<String> texts = new ArrayList<>();
		// Each row's text is read from its item_val view; layout first makes every row a child.
		for (int k = 0; k < sheet.getChildCount(); k++) texts.add(text(sheet.getChildAt(k), R.id.item_val));
		return texts;
	}

	/** Taps the row of the open bottom sheet that shows the text. */
	protected static void pick(String row) {
		// The text must match a shown row exactly; otherwise indexOf gives -1, getChildAt returns
		// null and the call fails.
		sheet().getChildAt(rows().indexOf(row)).findViewById(R.id.item_val).performClick();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Types the text into the latest comment dialog and accepts it. */
	protected static void comment(String text) {
		// Takes the most recently shown dialog, so the comment dialog must be the last one opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editbox)).setText(text);
		dialog.findViewById(R.id.accept_btn).performClick();
		// Runs the accept handler's posted work, which may send a request; callers settle() to
		// wait for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the latest result alert. */
	protected static String alertText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_text_msg)).getText().toString();
	}

	/** Closes the latest result alert. */
	protected static void closeAlert() {
		ShadowDialog.getLatestDialog().findViewById(R.id.close_alert).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the invoice's last audit entry on the server. */
	protected String audit(int pkId) {
		List<Data.Log> audit = server.invoice(pkId).audit;
		// Reads the last entry of the audit on the server; an invoice with no audit entries
		// throws.
		return audit.get(audit.size() - 1).text;
	}
}
