package app.mart228;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.MartServer;

// The tests' one helper: the mart's server stand-in, started once, and waiting for the app's work.
final class Mart {

	static {
		try {
			MartServer.start(80);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// lets the activities' background threads answer, then runs what they posted to the main looper
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String call(String page) throws IOException {
		try (InputStream in = new URL("http://" + common.SERVER_ADDRESS + "/app/mart/" + page).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// the activity that the app started last, created as the system would
	static <T extends Activity> T next(Class<T> type) {
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}
}
