/*
 * Checks that splash, with no saved login, waits two seconds and then opens the login screen.
 */
package app.mart228;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void opensLoginAfterItsWaitWithNoSavedLogin() {
		Robolectric.setupActivity(SplashActivity.class);
		// Nothing is started at 1.9 s; the next 100 ms reaches 2 s, when LoginActivity is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Mart.next(LoginActivity.class);
	}
}
