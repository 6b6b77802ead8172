/*
 * Calls the messaging service's callbacks directly, the way Firebase would, and checks the results
 * through Robolectric's notification manager and the base class's server. Data messages put Type
 * and CompanyId into the tap intent, and the login screen passes them on to the approval list.
 * Notification payloads use the channel they name, and the user's alerts preference decides
 * whether anything is shown. Tokens reach the server only after a login has supplied a user and a
 * server.
 */
package dk.garnonor.navidocworkflowapproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;

import app.util.AppState;
import app.util.PrefsStore;
import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;
import dk.garnonor.navidocworkflowapproval.services.MyFirebaseMessagingService;

/** The messaging service driven as Firebase drives it. */
public class PushTest extends AppTestBase {

	private static RemoteMessage message(String... kv) {
		Bundle b = new Bundle();
		// Reads alternating keys and values. An odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int k = 0; k < kv.length; k += 2) b.putString(kv[k], kv[k + 1]);
		return new RemoteMessage(b);
	}

	@Test
	public void messageIsShownWhileAlertsAreOnAndOpensTheLoginOnItsList() {
		login("anna", "anna123");
		MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager shown = shadowOf(manager);

		service.onMessageReceived(message("Type", "3", "CompanyId", "2", "Title", "Ny faktura", "Body", "Kontorhuset ApS"));
		// The first message also posts a group summary, so the content notification is found by
		// skipping summaries.
		Notification n = shown.getAllNotifications().stream().filter(x -> !x.isGroupSummary()).findFirst().get();
		assertEquals("Ny faktura", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Kontorhuset ApS", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("invoice_alerts", n.getChannelId());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainLoginActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(3, tap.getIntExtra("Type", 0));
		// Type and CompanyId travel as ints in the tap intent.
		assertEquals(2, tap.getIntExtra("CompanyId", -1));
		// with the saved credentials the login goes on to that tab and company of the list
		MainLoginActivity opened = Robolectric.buildActivity(MainLoginActivity.class, tap).setup().get();
		waitFor(() -> shadowOf(opened).peekNextStartedActivity() != null);
		Intent list = shadowOf(opened).getNextStartedActivity();
		assertEquals(ApprovalActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(3, list.getIntExtra("Type", 0));
		assertEquals(2, list.getIntExtra("CompanyId", -1));

		// a notification payload names its own channel, which must exist for the message to show
		service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Faktura", "gcm.n.body", "Til godkendelse",
				"gcm.n.android_channel_id", "approvals"));
		assertNotNull(manager.getNotificationChannel("approvals"));
		// The count is three at this point, and it is checked again after alerts are turned off.
		assertEquals(3, shown.size());
		// the newer notification opens its own list, not the first one's
		Intent tap2 = shadowOf(shown.getNotification(AppState.notificationId).contentIntent).getSavedIntent();
		assertEquals(0, tap2.getIntExtra("Type", -1));
		// This payload had no Type or CompanyId, so the tap intent carries Type 0 and no
		// CompanyId.
		assertFalse(tap2.hasExtra("CompanyId"));

		// With the user's alerts switch off, a message posts nothing and the count stays at three.
		PrefsStore.getInstance().putUserBoolean(PrefsStore.getInstance().alertsKey, false);
		service.onMessageReceived(message("Type", "2", "CompanyId", "1", "Title", "Ny faktura"));
		assertEquals(3, shown.size());
	}

	@Test
	public void loginRegistersTheTokenThatFirebaseHolds() throws Exception {
		// a token that Firebase fetched before and keeps in its own store
		FirebaseMessaging.getInstance();
		Field field = FirebaseMessaging.class.getDeclaredField("store");
		field.setAccessible(true);
		Object store = field.get(null);
		// The store's SharedPreferences are reached through its private field of the same name.
		field = store.getClass().getDeclaredField("store");
		field.setAccessible(true);
		SharedPreferences cache = (SharedPreferences) field.get(store);
		cache.edit().putString("|T|100000000000|*", "{\"token\":\"device-login\",\"appVersion\":\"6\",\"timestamp\":" + System.currentTimeMillis() + "}").commit();
		try {
			login("bob", "bob123");
			// Registration follows the login in the background, hence the wait. The token is also
			// kept in the app's preferences.
			waitFor(() -> server.user(2).tokens.contains("device-login"));
			assertEquals("device-login", PrefsStore.getInstance().preferences.getString(PrefsStore.getInstance().tokenKey, ""));
		} finally {
			// Clearing in finally keeps the cached token out of the tests that run after this one.
			cache.edit().clear().commit();
		}
	}

	@Test
	public void newTokenIsRegisteredWithTheServer() throws Exception {
		MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
		// before the first login there is no user, nor server, to register it with
		service.onNewToken("device-early");
		login("bob", "bob123");
		// Firebase calls it on a worker thread
		Thread worker = new Thread(() -> service.onNewToken("device-new"));
		worker.start();
		// join makes sure onNewToken has returned before the wait starts.
		worker.join();
		waitFor(() -> server.user(2).tokens.contains("device-new"));
		// The token received before any login is not sent afterwards.
		assertFalse(server.user(2).tokens.contains("device-early"));
	}
}
