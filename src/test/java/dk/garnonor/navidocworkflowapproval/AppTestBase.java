package dk.garnonor.navidocworkflowapproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.dialog.BottomSheetManager;
import app.dialog.DialogManager;
import app.util.AppState;
import app.util.AppUtils;
import app.util.LoadingDialog;
import app.util.NetworkChecker;
import app.util.PrefsStore;
import dk.garnonor.navidocworkflowapproval.activities.AppsActivity;
import server.StubServer;

/**
 * Runs the app as Android starts it (the Application, then the launcher activity) against the
 * stand-in server on a free loopback port. The app's singletons are cleared first, as a new
 * process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		PrefsStore.instance = null;
		NetworkChecker.instance = null;
		DialogManager.instance = null;
		BottomSheetManager.instance = null;
		LoadingDialog.instance = null;
		LoadingDialog.appContext = null;
		AppUtils.currentActivity = null;
		AppState.reset();
		server = StubServer.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds: replies come back from OkHttp's thread. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until no request is in flight (the loading dialog is gone). */
	protected void settle() {
		waitFor(() -> !LoadingDialog.isLoadingShowing());
	}

	/** Opens the launcher screen, types server, user and password, and taps the login button. */
	protected MainLoginActivity loginScreen(String user, String password) {
		MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.server_et)).setText(server.url());
		((EditText) login.findViewById(R.id.user_name_et)).setText(user);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Logs in from the launcher screen and returns the home screen it opens. */
	protected AppsActivity login(String user, String password) {
		MainLoginActivity login = loginScreen(user, password);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, AppsActivity.class);
	}

	/** Builds, as Android would, the activity that the given one started last. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
