/*
 * Robolectric tests of the main screen as a logged-in member reaches it through Mart.main. They
 * cover the push registration request sent at start, the four tab buttons kept in step with the
 * pager, the sliding panel's toggle, the two-press back exit and the KakaoTalk recommendation
 * button. Each test drives clicks and key events, then advances the main looper so posted or
 * delayed work has run. Only then does it check views, toasts, started intents and whether the
 * process was killed.
 */
package app.mart228;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tabsPanelBackKeyAndPushRegistrationRequest() throws Exception {
		MainActivity main = Mart.main("han1");
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Reaching the main screen must ask GCM to register, with the app's configured sender id
		// as the sender extra.
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("YOUR_GCM_SENDER_ID", register.getStringExtra("sender"));

		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		int[] tabs = { R.id.Page1Btn, R.id.Page2Btn, R.id.Page3Btn, R.id.Page4Btn };
		assertEquals(0, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.Page1Btn).isSelected());
		// The order 3, 1, 2, 0 makes every click change the page and ends back on the first one.
		// After each click, exactly one button, the one for the current page, must be selected.
		for (int page : new int[] { 3, 1, 2, 0 }) {
			main.findViewById(tabs[page]).performClick();
			// Running the main looper lets any work the click posted finish before the pager is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(page, pager.getCurrentItem());
			for (int i = 0; i < tabs.length; i++) {
				assertEquals(i == page, main.findViewById(tabs[i]).isSelected());
			}
		}

		ImageButton open = (ImageButton) main.findViewById(R.id.openBtn01);
		View panel = main.findViewById(R.id.slidingPage01);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		open.performClick();
		// One second of looper time runs work the click scheduled for later, so visibility and the
		// icon are checked after the panel has settled; the second click reverses both.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(R.drawable.av_return_from_close_screen, shadowOf(open.getDrawable()).getCreatedFromResId());
		open.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals(R.drawable.av_return_from_full_screen, shadowOf(open.getDrawable()).getCreatedFromResId());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("뒤로 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		// After two seconds the first press no longer counts. The next press starts the count over
		// and must not kill the process; only the third press, right after it, exits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void otherKeysAndPushesAfterTheScreenIsGoneAreLeftAlone() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Keys other than back are not consumed, so onKeyDown answers false.
		assertFalse(main.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Once the activity is destroyed, a push passed to common.displayMessage must not raise a
		// toast.
		main.destroy();
		common.displayMessage(RuntimeEnvironment.getApplication(), "세일||오늘 특가||sale.png");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void kakaoRecommendationNeedsKakaoTalk() throws Exception {
		MainActivity main = Mart.main("kang1");
		main.findViewById(R.id.btn_kakao).performClick();
		// With no activity for the kakaolink scheme, the button only toasts that KakaoTalk is
		// missing.
		assertEquals("카카오톡이 설치 되어있지 않습니다.", ShadowToast.getTextOfLatestToast());

		ComponentName kakaoTalk = new ComponentName("com.kakao.talk", "com.kakao.talk.Main");
		ShadowPackageManager pm = shadowOf(main.getPackageManager());
		// A KakaoTalk activity with a VIEW filter for the kakaolink scheme makes
		// KakaoLink.isAvailableIntent true on the next click.
		pm.addActivityIfNotPresent(kakaoTalk);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// The default category is needed because the availability check queries with
		// MATCH_DEFAULT_ONLY.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("kakaolink");
		pm.addIntentFilterForActivity(kakaoTalk, filter);
		main.findViewById(R.id.btn_kakao).performClick();

		// getQueryParameter URL-decodes, so the parameters compare with plain strings.
		Uri link = shadowOf(main).getNextStartedActivity().getData();
		assertEquals("kakaolink", link.getScheme());
		assertEquals("https://play.google.com/store/apps/details?id=app.mart228", link.getQueryParameter("url"));
		assertTrue(link.getQueryParameter("msg").contains("kang1입니다."));
		assertEquals("app.mart228", link.getQueryParameter("appid"));
		assertEquals("1.1.1", link.getQueryParameter("appver"));
		// metainfo is org.json array text, which escapes each '/' as '\/', hence the escaped
		// market URL.
		assertTrue(link.getQueryParameter("metainfo").contains("\"installurl\":\"market:\\/\\/details?id=app.mart228\""));
	}
}
