package app.mart228;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.MartServer;

// The tests' one helper: the mart's server stand-in, started once (and again after offline), and waiting for the app's work.
final class Mart {

	private static HttpServer server = start();

	private static HttpServer start() {
		try {
			return MartServer.start(80);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// the button's work while the mart's server can't be reached; it starts again empty
	static void offline(View button) throws InterruptedException {
		server.stop(0);
		try {
			button.performClick();
			settle();
		} finally {
			server = start();
		}
	}

	// waits until no other thread runs the app's code, running what they posted to the main looper
	static void settle() throws InterruptedException {
		for (int quiet = 0, i = 0; quiet < 3 && i < 400; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			quiet = busy() ? 0 : quiet + 1;
		}
	}

	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("app.mart228.")) {
					return true;
				}
			}
		}
		return false;
	}

	static String call(String page) throws IOException {
		try (InputStream in = new URL("http://" + common.SERVER_ADDRESS + "/app/mart/" + page).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	// a member of the mart who joined and whose login the device keeps: the app starts as it would
	static MainActivity main(String id) throws Exception {
		call("memJoin.php?userID=" + id + "&userPW=pw1234&userNM=" + id + "&userPhone=01012345678&userCafeID=" + common.CAFEID);
		saveLogin(id, "pw1234");
		Robolectric.setupActivity(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();
		return next(MainActivity.class);
	}

	static void saveLogin(String id, String pw) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+821012345678");
		app.getSharedPreferences(common.CAFEID, 0).edit().putString("userid", id).putString("userpw", pw).putString("autologin", "Y").commit();
	}

	// a broadcast of the push service, delivered to the app as the device would: receiver, then service
	static void deliver(Intent push) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(push.addCategory(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service;
		do {
			service = shadowOf(app).getNextStartedService();
		} while (service.getComponent() == null);
		Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
		settle();
	}

	// the activity that the app started last, created as the system would
	static <T extends Activity> T next(Class<T> type) {
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}
}
