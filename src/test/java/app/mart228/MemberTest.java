/*
 * Robolectric tests of membership against the mart server that Mart runs: joining through the
 * form, logging in, automatic login from the saved login at splash, and editing member details.
 * The helpers joinForm and login fill the screens as a user would. After each click that makes a
 * request, Mart.settle waits for the app's threads, so toasts and server state are read once the
 * request is done. Results come from the latest toast, the next started activity, the preferences
 * named by the cafe id and direct calls to the server's pages.
 */
package app.mart228;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Switch;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/**
	 * Opens the join screen from the login screen and fills in the id, the password twice and the
	 * name; the caller clicks join.
	 */
	private JoinActivity joinForm(String id) {
		Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.memJoin_button).performClick();
		JoinActivity join = Mart.next(JoinActivity.class);
		Mart.type(join, R.id.joinedittext1, id);
		Mart.type(join, R.id.joinedittext4, "pass1");
		Mart.type(join, R.id.joinedittext4_2, "pass1");
		Mart.type(join, R.id.joinedittext2, "김철수");
		return join;
	}

	@Test
	public void joinAddsTheMemberOnceAndRefusesAShortId() throws Exception {
		Mart.saveLogin("", "");	// the device's phone number, no login
		JoinActivity join = joinForm("kim");
		assertFalse(join.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		join.findViewById(R.id.joinbutton1).performClick();
		Mart.settle();
		// The server's login answer for kim carries error Y, showing no member was added for the
		// refused id.
		assertEquals("아이디는 최소 4자 이상입니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(Mart.call("memLogin.php?loginID=kim&loginPW=pass1&userCafeID=wkdusdp").contains("<error>Y"));

		// kim1 meets the four-character minimum, so the first join succeeds and returns to login.
		// Joining the same id again is answered as already taken.
		joinForm("kim1").findViewById(R.id.joinbutton1).performClick();
		Mart.settle();
		assertEquals("회원 가입이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
		Mart.next(LoginActivity.class);

		joinForm("kim1").findViewById(R.id.joinbutton1).performClick();
		Mart.settle();
		assertEquals("이미 존재하는 아이디 입니다.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills in and submits the login form, then waits for the request, returning the screen for
	 * further checks.
	 */
	private LoginActivity login(String id, String pw) throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		Mart.type(login, R.id.userid, id);
		Mart.type(login, R.id.userpassword, pw);
		login.findViewById(R.id.sign_in_button).performClick();
		Mart.settle();
		return login;
	}

	@Test
	public void loginOpensMainAndSavesTheLogin() throws Exception {
		Mart.call("memJoin.php?userID=lee1&userPW=pw1234&userNM=lee&userPhone=010&userCafeID=wkdusdp");
		LoginActivity login = login("lee1", "");
		assertFalse(login.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// An empty password gets the failure message from the app's resources, and a volume key is
		// not handled.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_login_info_fail), ShadowToast.getTextOfLatestToast());
		login("lee1", "wrong");
		assertEquals("로그인 실패", ShadowToast.getTextOfLatestToast());
		// A wrong password only toasts the failure; no activity is started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Only the right password opens the main screen and stores id, password and autologin Y
		// under the cafe's preferences, the same keys Mart.saveLogin writes.
		login("lee1", "pw1234");
		Mart.next(MainActivity.class);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("wkdusdp", 0);
		assertEquals("lee1/pw1234/Y", prefs.getString("userid", "") + "/" + prefs.getString("userpw", "") + "/" + prefs.getString("autologin", ""));
	}

	@Test
	public void splashLogsInWithTheSavedLogin() throws Exception {
		Mart.main("park1");
		// Splash's automatic login puts the member's name in common; Mart.main joins park1 with
		// the name park1.
		assertEquals("park1", common.getUser_name());

		// A saved password the server rejects makes splash fall back to the login screen instead
		// of the main one.
		Mart.saveLogin("park1", "changed");
		Robolectric.setupActivity(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Mart.settle();
		Mart.next(LoginActivity.class);
	}

	@Test
	public void memberModifySendsTheNewDetails() throws Exception {
		MainActivity main = Mart.main("choi1");
		main.findViewById(R.id.btn_mymodify).performClick();
		MemberModifyActivity modify = Mart.next(MemberModifyActivity.class);
		Mart.type(modify, R.id.memmodify_name_edittext, "최영희");
		Mart.type(modify, R.id.memmodify_pass_edittext, "newpw1");
		Mart.type(modify, R.id.memmodify_pass_edittext2, "newpw2");
		modify.findViewById(R.id.memmodify_confirm_btn).performClick();
		// The mismatch toast appears without settle, so it does not wait on the server.
		assertEquals("비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());

		// With matching passwords and push switched off, the edit succeeds and closes the screen.
		// Logging in with the new password then returns the new name and push N.
		Mart.type(modify, R.id.memmodify_pass_edittext2, "newpw1");
		((Switch) modify.findViewById(R.id.memmodify_push_switch)).setChecked(false);
		modify.findViewById(R.id.memmodify_confirm_btn).performClick();
		Mart.settle();
		assertEquals("가입정보 수정이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(modify.isFinishing());
		assertTrue(Mart.call("memLogin.php?loginID=choi1&loginPW=newpw1&userCafeID=wkdusdp").contains("<error>N</error><userNM>최영희</userNM><userPush>N</userPush>"));

		main.findViewById(R.id.btn_mymodify).performClick();
		modify = Mart.next(MemberModifyActivity.class);
		// Mart.offline clicks confirm while the server is stopped: the edit fails with a toast and
		// the screen stays open. Exit then closes it with RESULT_CANCELED.
		Mart.offline(modify.findViewById(R.id.memmodify_confirm_btn));
		assertEquals("가입정보 수정에 실패했습니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(modify.isFinishing());
		modify.findViewById(R.id.memmodify_exit_btn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(modify).getResultCode());
		assertTrue(modify.isFinishing());
	}
}
