/*
 * Checks the login screen against the base class's server. A good login opens the home screen. A
 * failed login stays put with a toast or a field error. Saved credentials log in by themselves on
 * the next start, except when the screen is opened after logout. Forgot password shows the
 * server's reply as a toast.
 */
package dk.garnonor.navidocworkflowapproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.LoadingDialog;
import app.util.PrefsStore;
import dk.garnonor.navidocworkflowapproval.activities.AppsActivity;
import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;

public class LoginTest extends AppTestBase {

	@Test
	public void goodLoginOpensHomeWithUserNameAndApprovals() {
		AppsActivity home = login("bob", "bob123");
		assertEquals("Bob Miller", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
		assertEquals("bob", PrefsStore.getInstance().getUserId());
		home.findViewById(R.id.approve_app_icon).performClick();
		// getNextStartedActivity removes the intent it returns, so each started activity is
		// checked once.
		assertEquals(ApprovalActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsFailureAndStays() {
		MainLoginActivity login = loginScreen("bob", "wrong");
		settle();
		assertEquals(login.getString(R.string.login_error_message), ShadowToast.getTextOfLatestToast());
		// No started activity means the screen stayed.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldOrOfflineSendsNothing() {
		MainLoginActivity login = loginScreen("bob", "");
		// The empty password is caught on the screen: the field gets an error and no loading
		// dialog shows.
		assertNotNull(((EditText) login.findViewById(R.id.password_et)).getError());
		assertFalse(LoadingDialog.isLoadingShowing());

		offline();
		// While offline, the login stops at the internet-check toast and sends nothing.
		login = loginScreen("bob", "bob123");
		assertEquals(login.getString(R.string.check_interent), ShadowToast.getTextOfLatestToast());
		assertFalse(LoadingDialog.isLoadingShowing());
	}

	@Test
	public void savedCredentialsLogInByThemselvesButNotAfterLogout() {
		login("anna", "anna123");
		String stored = PrefsStore.getInstance().preferences.getString("pref_user_pass", "");
		// The stored password must be present and must not contain the typed text. The stored
		// value is the assertion's message if this fails.
		assertFalse(stored, stored.isEmpty() || stored.contains("anna123"));
		MainLoginActivity again = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		assertEquals("anna", ((EditText) again.findViewById(R.id.user_name_et)).getText().toString());
		// The automatic login runs on start, so the test waits for the home screen to be started.
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(AppsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// The ShowLogin extra, set as after logout, stops the automatic login: no loading dialog
		// shows and no activity starts.
		Intent afterLogout = new Intent(RuntimeEnvironment.getApplication(), MainLoginActivity.class).putExtra("ShowLogin", true);
		MainLoginActivity shown = Robolectric.buildActivity(MainLoginActivity.class, afterLogout).setup().get();
		settle();
		assertFalse(LoadingDialog.isLoadingShowing());
		assertNull(shadowOf(shown).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordShowsTheServersReply() {
		MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.server_et)).setText(server.url());
		for (String name : new String[]{"bob", "nobody"}) {
			login.findViewById(R.id.forgot_password_tv).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.user_name_tiet)).setText(name);
			dialog.findViewById(R.id.submit_btn).performClick();
			settle();
			// A known user gets the server's sent message and an unknown name gets the server's
			// error, both as toasts.
			String expected = name.equals("bob") ? "A new password has been sent to bob.miller@nordlys.example" : "Unknown user name";
			assertEquals(expected, ShadowToast.getTextOfLatestToast());
		}
	}
}
