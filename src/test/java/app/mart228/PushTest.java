/*
 * Robolectric tests of push handling. They cover the GCM registration answer reaching the server,
 * received messages shown as a notification plus a toast or a popup depending on the task in
 * front, the popup's buttons, and the push log tab with its detail screen. Mart.deliver runs the
 * GCM receiver and then GCMIntentService as the device would, and inFront fakes the front task
 * through the activity manager's shadow. A push message is one string of title, text and image
 * file joined by "||", and the images are loaded from the server.
 */
package app.mart228;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fails unless the ImageView shows a bitmap drawable, so a width check also proves the image
	 * was set.
	 */
	private static int imageWidth(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void registrationAnswerIsSentToTheServer() throws Exception {
		Mart.main("yoon1");
		// The registration answer stores the id on the device. The app must also pass it to the
		// server, whose send page lists the ids of members with push on.
		Mart.deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-yoon1"));
		assertEquals("reg-yoon1", GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()));
		assertTrue(Mart.call("pushSend.php?userCafeID=wkdusdp&title=t&contents=c").contains("<regId>reg-yoon1</regId>"));
	}

	/**
	 * Makes the activity manager report a single task topped by the given component; the
	 * toast-or-popup choice follows it.
	 */
	private static void inFront(ComponentName top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	private static String notified(String extra) {
		Context app = RuntimeEnvironment.getApplication();
		// Every check reads notification id 0, so each push must replace that same notification.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		return n.extras.getCharSequence(extra).toString();
	}

	@Test
	public void pushMessageNotifiesAndShowsItself() throws Exception {
		MainActivity main = Mart.main("jung1");
		// With the main screen in front, a push notifies and toasts its text without starting the
		// popup.
		inFront(main.getComponentName());
		Mart.deliver(new Intent(RECEIVE).putExtra("message", "세일||오늘 특가||sale.png"));
		assertEquals("세일", notified(Notification.EXTRA_TITLE));
		assertEquals("오늘 특가", notified(Notification.EXTRA_TEXT));
		assertEquals("오늘 특가", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// With another app in front, the popup is started with title, message and linkfile extras.
		// An empty title falls back to the app name in both the notification and the popup.
		inFront(new ComponentName("com.other.app", "com.other.app.Home"));
		Mart.deliver(new Intent(RECEIVE).putExtra("message", "||본문||sale.png"));
		assertEquals(main.getString(R.string.app_name), notified(Notification.EXTRA_TITLE));
		Intent pop = shadowOf(main).getNextStartedActivity();
		assertEquals(PushPopActivity.class.getName(), pop.getComponent().getClassName());
		assertEquals(main.getString(R.string.app_name) + "/본문/sale.png",
				pop.getStringExtra("title") + "/" + pop.getStringExtra("message") + "/" + pop.getStringExtra("linkfile"));

		// A deleted-messages broadcast reaches onDeletedMessages with 3 parsed from the string
		// extra, and the notification title is gcm_deleted formatted with that count.
		Mart.deliver(new Intent(RECEIVE).putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertEquals(main.getString(R.string.gcm_deleted, 3), notified(Notification.EXTRA_TITLE));
	}

	@Test
	public void pushPopupShowsThePushAndOpensItsPage() throws Exception {
		Mart.main("seo1");
		// The popup is started with the same extras the service gave it above.
		Intent push = new Intent().putExtra("title", "세일").putExtra("message", "오늘 특가").putExtra("linkfile", "sale.png");
		PushPopActivity pop = Robolectric.buildActivity(PushPopActivity.class, push).setup().get();
		Mart.settle();
		// Title and message are joined by two CRLF pairs.
		assertEquals("세일\r\n\r\n오늘 특가", text(pop, R.id.textview02));
		assertEquals(120, imageWidth(pop, R.id.imageview02));

		// button2 closes the popup and restarts the app through splash, whose login opens the main
		// screen on the third page, the push log.
		pop.findViewById(R.id.button2).performClick();
		assertTrue(pop.isFinishing());
		Mart.next(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Mart.settle();
		MainActivity main = Mart.next(MainActivity.class);
		assertEquals(MainActivity.FRAGMENT_PAGE3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(main.findViewById(R.id.Page3Btn).isSelected());

		// button1 closes the popup.
		pop = Robolectric.buildActivity(PushPopActivity.class, push).setup().get();
		pop.findViewById(R.id.button1).performClick();
		assertTrue(pop.isFinishing());
	}

	@Test
	public void pushLogListsTheMartsPushesNewestFirst() throws Exception {
		// Both pushes are sent before this member joins, yet the log shows them. It lists the
		// cafe's pushes newest first, because the server adds each push at the front.
		Mart.call("pushSend.php?userCafeID=wkdusdp&title=first&contents=one&imgFile=sale.png&linkurl=&linkTP=N");
		Mart.call("pushSend.php?userCafeID=wkdusdp&title=second&contents=two&imgFile=sale.png&linkurl=&linkTP=N");
		MainActivity main = Mart.main("oh1");
		main.findViewById(R.id.Page3Btn).performClick();
		Mart.settle();
		ListView list = (ListView) main.findViewById(R.id.lv_push_log_list);
		ListAdapter adapter = list.getAdapter();
		// Row views are built straight from the adapter, so no layout pass is needed to read them.
		View second = adapter.getView(0, null, list);
		View first = adapter.getView(1, null, list);
		assertEquals("second", ((TextView) second.findViewById(R.id.lv_pushlist_title)).getText().toString());
		assertEquals("two", ((TextView) second.findViewById(R.id.lv_pushlist_content)).getText().toString());
		assertTrue(((TextView) second.findViewById(R.id.lv_pushlist_insertdate)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));
		assertEquals("first", ((TextView) first.findViewById(R.id.lv_pushlist_title)).getText().toString());

		// Clicking the newest row opens its detail screen; half a second of looper time runs the
		// work it posts before settle.
		list.performItemClick(second, 0, 0);
		PushLogExpActivity exp = Mart.next(PushLogExpActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Mart.settle();
		assertEquals("second/two", text(exp, R.id.title) + "/" + text(exp, R.id.content));
		assertEquals(120, imageWidth(exp, R.id.imgview));

		// For an id the server doesn't know, the log answer holds only an error entry and the list
		// stays empty.
		common.setUser_id("nobody");
		main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.Page3Btn).performClick();
		Mart.settle();
		assertEquals(0, ((ListView) main.findViewById(R.id.lv_push_log_list)).getAdapter().getCount());

		// With the server stopped, opening the log tab shows the load failure toast.
		main = Robolectric.setupActivity(MainActivity.class);
		Mart.offline(main.findViewById(R.id.Page3Btn));
		assertEquals("푸시 목록을 불러오지 못했습니다.", ShadowToast.getTextOfLatestToast());
	}
}
