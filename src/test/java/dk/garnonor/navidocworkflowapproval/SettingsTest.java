/*
 * These tests cover the settings and user-settings screens, opened from the approvals list's
 * settings icon. They check what the screens show from the test server's users, and how taps
 * change PrefsStore, AppState, the server's device tokens and the activities started. The list's
 * controller stays in a field so a test can resume the list after settings and watch it restart.
 * The three logout tests share their end checks in assertLoggedOut.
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
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.BottomSheetManager;
import app.util.AppState;
import app.util.PrefsStore;
import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;
import dk.garnonor.navidocworkflowapproval.activities.SettingsActivity;
import dk.garnonor.navidocworkflowapproval.activities.UserSettingsActivity;

public class SettingsTest extends AppTestBase {
	/**
	 * Holds the approvals list behind settings. languageSheetSwitches… resumes it to check the
	 * language restart.
	 */
	private ActivityController<ApprovalActivity> list;

	/** Login, home, approvals tile, the loaded list, its settings icon. */
	private SettingsActivity openSettings(String user, String password) {
		list = listController(user, password);
		list.get().findViewById(R.id.settings).performClick();
		// Pausing the list as settings opens imitates its going to the background, so the later
		// list.resume() runs its resume-time checks.
		list.pause();
		return next(list.get(), SettingsActivity.class);
	}

	private static boolean switchedOn(Activity a, int id) {
		// Tells on from off by the resource the drawable was created from. Only switch_on_svg
		// counts as on.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.switch_on_svg;
	}

	@Test
	public void showsTheUsersSettingsAndBackCloses() {
		SettingsActivity settings = openSettings("anna", "anna123");
		assertEquals("Dansk", text(settings, R.id.crnt_language));
		assertEquals("Nordlys A/S", text(settings, R.id.default_company));
		// The version line joins the app name, its version and the server URL with no separators.
		assertEquals("Navidoc Workflow1.0.0.6" + server.url(), text(settings, R.id.app_version));
		assertTrue(switchedOn(settings, R.id.alerts_btn));
		assertEquals("Afdeling", text(settings, R.id.dimensions_header_one));
		assertEquals("200 Administration", text(settings, R.id.dimen_strng_one));
		// Only the first dimension row is visible for this user.
		assertFalse(settings.findViewById(R.id.dimensions_two).isShown());
		settings.findViewById(R.id.back_button_settings).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void languageSheetSwitchesAndTheListComesBackInTheNewLanguage() {
		SettingsActivity settings = openSettings("anna", "anna123");
		// The list starts in Danish.
		assertEquals("Godkend", text(list.get(), R.id.approve_total_lbl));
		settings.findViewById(R.id.lang_settings).performClick();
		Dialog sheet = BottomSheetManager.getInstance().sheet;
		assertTrue(((RadioButton) sheet.findViewById(R.id.danish)).isChecked());
		sheet.findViewById(R.id.english).performClick();
		// Choosing a language closes the sheet at once.
		assertFalse(sheet.isShowing());
		// The new language is named in the screen's current Danish.
		assertEquals("Engelsk", text(settings, R.id.crnt_language));
		assertEquals("Engelsk", PrefsStore.getInstance().getLanguage());

		settings.findViewById(R.id.back_button_settings).performClick();
		// Resuming the list after the change finishes it and starts a new list that shows English
		// labels.
		list.resume();
		assertTrue(list.get().isFinishing());
		assertEquals("Approve", text(next(list.get(), ApprovalActivity.class), R.id.approve_total_lbl));

		// The settings screen stays usable after the list restarts, and switching back stores a
		// language other than English.
		settings.findViewById(R.id.lang_settings).performClick();
		BottomSheetManager.getInstance().sheet.findViewById(R.id.danish).performClick();
		assertEquals("Dansk", text(settings, R.id.crnt_language));
		assertFalse(PrefsStore.getInstance().getLanguage().contains("Eng"));
	}

	@Test
	public void companySheetStoresTheDefaultCompanyForTheUser() {
		SettingsActivity settings = openSettings("anna", "anna123");
		settings.findViewById(R.id.default_company_rl).performClick();
		RecyclerView rows = BottomSheetManager.getInstance().sheet.findViewById(R.id.bottom_sheet_recyclerview);
		// The sheet's rows must be laid out first, or findViewHolderForAdapterPosition returns
		// null.
		shadowOf(Looper.getMainLooper()).idle();
		// Row 2 is Fjord Trading ApS, whose company id is 2.
		rows.findViewHolderForAdapterPosition(2).itemView.performClick();
		// Unlike the language sheet, which is only hidden, choosing a company drops the manager's
		// sheet reference.
		assertNull(BottomSheetManager.getInstance().sheet);
		assertEquals("Fjord Trading ApS", text(settings, R.id.default_company));
		assertEquals(2, (int) PrefsStore.getInstance().getCompanyId());
	}

	@Test
	public void alertsOffUnregistersTheStoredTokenAndOnFailsWithoutGoogle() {
		SettingsActivity settings = openSettings("anna", "anna123");
		// a token registered when alerts were last turned on
		PrefsStore.getInstance().putUserString(PrefsStore.getInstance().tokenKey, "device-1");
		server.user(1).tokens.add("device-1");

		// Turning alerts off sends the unregister request; settle lets it finish so the server's
		// token list can be checked.
		settings.findViewById(R.id.alerts_rl).performClick();
		assertFalse(switchedOn(settings, R.id.alerts_btn));
		settle();
		assertFalse(server.user(1).tokens.contains("device-1"));

		// Turning alerts on fails in this environment without Google services. The wait therefore
		// needs both the flag still off and a new toast, since the failure arrives asynchronously.
		int toasts = ShadowToast.shownToastCount();
		settings.findViewById(R.id.alerts_rl).performClick();
		waitFor(() -> !PrefsStore.getInstance().isAlertsEnabled() && ShadowToast.shownToastCount() > toasts);
		assertFalse(switchedOn(settings, R.id.alerts_btn));
	}

	@Test
	public void supportLinkAndUserSettingsWithTheUsersDetails() {
		SettingsActivity settings = openSettings("anna", "anna123");
		settings.findViewById(R.id.support_rl).performClick();
		// Taking the browser intent off the queue leaves the user-settings intent as the next
		// started activity.
		Intent browser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(settings.getString(R.string.support_link), browser.getDataString());

		settings.findViewById(R.id.user_settings).performClick();
		UserSettingsActivity user = next(settings, UserSettingsActivity.class);
		assertEquals("Anna Jensen", text(user, R.id.user_name));
		// The e-mail field shows the login name "anna".
		assertEquals("anna", text(user, R.id.user_email));
		assertEquals("1001", text(user, R.id.employ_no));
		assertEquals("AJ", text(user, R.id.initilas));
		assertEquals("Økonomi", text(user, R.id.department));
	}

	@Test
	public void faceIdOffWhenOnAndOnOnlyAfterEnrolment() {
		SettingsActivity settings = openSettings("bob", "bob123");
		settings.findViewById(R.id.user_settings).performClick();
		UserSettingsActivity user = next(settings, UserSettingsActivity.class);
		assertFalse(switchedOn(user, R.id.face_id));
		// The shadow lets the test choose what canAuthenticate answers.
		ShadowBiometricManager biometrics = Shadow.extract(user.getSystemService(BiometricManager.class));
		// the shadow answers a set authenticator type that is no authenticator as the result code
		biometrics.setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);

		// With no biometrics enrolled, the tap offers enrolment instead of switching on.
		user.findViewById(R.id.face_id_rl).performClick();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(user.getString(R.string.biometric_set), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
		// Accepting starts the system enrolment screen, but the switch stays off until that screen
		// returns.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent enrol = shadowOf(user).getNextStartedActivity();
		assertEquals(Settings.ACTION_BIOMETRIC_ENROLL, enrol.getAction());
		assertFalse(switchedOn(user, R.id.face_id));

		// A type of 0 makes the shadow answer BIOMETRIC_SUCCESS. The RESULT_OK for the enrolment
		// intent then turns face ID on.
		biometrics.setAuthenticatorType(0);
		shadowOf(user).receiveResult(enrol, Activity.RESULT_OK, new Intent());
		assertTrue(PrefsStore.getInstance().isFaceIdEnabled());
		assertTrue(switchedOn(user, R.id.face_id));

		// When face ID is on, one tap turns it off with no dialog.
		user.findViewById(R.id.face_id_rl).performClick();
		assertFalse(PrefsStore.getInstance().isFaceIdEnabled());
		assertFalse(switchedOn(user, R.id.face_id));
	}

	@Test
	public void logoutUnregistersClearsTheUserAndOpensTheLogin() {
		SettingsActivity settings = openSettings("bob", "bob123");
		PrefsStore.getInstance().putUserString(PrefsStore.getInstance().tokenKey, "device-2");
		server.user(2).tokens.add("device-2");

		settings.findViewById(R.id.logout_rl).performClick();
		// Logout runs asynchronously, so the test waits until it starts the login screen.
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		assertFalse(server.user(2).tokens.contains("device-2"));
		assertLoggedOut(settings);
	}

	@Test
	public void logoutWithoutAStoredTokenShowsNoMessage() {
		SettingsActivity settings = openSettings("bob", "bob123");
		int toasts = ShadowToast.shownToastCount();
		settings.findViewById(R.id.logout_rl).performClick();
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		// With no stored token, nothing is unregistered and no message appears.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertLoggedOut(settings);
	}

	@Test
	public void logoutEndsAtTheLoginEvenWhenTheServerFails() {
		SettingsActivity settings = openSettings("bob", "bob123");
		server.stop();
		int toasts = ShadowToast.shownToastCount();
		settings.findViewById(R.id.logout_rl).performClick();
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		// A failing server adds exactly one message, but the user is still logged out.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertLoggedOut(settings);
	}

	private void assertLoggedOut(SettingsActivity settings) {
		PrefsStore prefs = PrefsStore.getInstance();
		assertEquals("", prefs.getUserId());
		assertEquals("", prefs.getUserPass());
		// The "x" default shows the token key is kept with an empty value rather than removed.
		assertEquals("", prefs.preferences.getString(prefs.tokenKey, "x"));
		assertEquals(-1, AppState.logOnUserId);
		assertNull(AppState.substituteUsers);
		// ShowLogin makes the started screen a login form, not the startup route.
		assertTrue(shadowOf(settings).peekNextStartedActivity().getBooleanExtra("ShowLogin", false));
		MainLoginActivity login = next(settings, MainLoginActivity.class);
		assertEquals("", text(login, R.id.user_name_et));
		// The login screen starts nothing further, so the cleared credentials leave it waiting for
		// input.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
