/*
 * Launches the app under Robolectric with native graphics, pointed at a local StubServer, and
 * saves a PNG of the first screen it draws. The first activity is not hard-coded: it comes from
 * the package manager's launch intent and is loaded by class name, so the test follows whatever
 * the manifest declares. The server setting is written before the activity is built, so the app
 * reads the server's URL as it starts.
 */
package dk.garnonor.navidocworkflowapproval;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.util.PrefsStore;
import server.StubServer;

/**
 * The start command (see README): starts the stand-in server on 127.0.0.1, points the app's server
 * setting at it, starts the app from its MAIN/LAUNCHER activity and saves the screen it shows as
 * target/screen.png. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Integer.getInteger falls back to 0 when the stub.port property is unset or not a number.
		StubServer server = StubServer.start(Integer.getInteger("stub.port", 0));
		try {
			PrefsStore.getInstance().putUserString("pref_server", server.url());
			// The launch intent is the one Android would use for a home-screen tap; its component
			// names the activity class to build.
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Class<?> type = Class.forName(launcher.getComponent().getClassName());
			// asSubclass throws ClassCastException if the launch component is not an Activity.
			View screen = Robolectric.buildActivity(type.asSubclass(android.app.Activity.class), launcher)
					.setup().get().getWindow().getDecorView().getRootView();
			// Idling runs work the activity posted during setup, so the drawing includes it.
			shadowOf(Looper.getMainLooper()).idle();
			// The bitmap takes the decor view's laid-out size; createBitmap throws if either size
			// is zero.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("App started at " + type.getSimpleName() + " against " + server.url() + "; screen saved to target/screen.png");
		} finally {
			// Runs whether the launch or the file write fails, so the port is always released.
			server.stop();
		}
	}
}
