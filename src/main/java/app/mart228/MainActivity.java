/*
 * Hosts the main screen shown after login: a four-page ViewPager switched by four buttons and kept
 * in step through onPageSelected, a sliding panel toggled with two animations, a share button and
 * a link to the member edit screen. onCreate also registers with GCM and installs a broadcast
 * receiver that shows the second "||"-separated part of each message; onDestroy unregisters it. A
 * "type" extra of "pop" opens the third page, and two back presses within two seconds end the
 * process.
 */
package app.mart228;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Returned by getCount; it must match the cases in getItem, because any other position yields
	 * a null fragment.
	 */
	private int NUM_PAGES = 4;
	private boolean mFlag = false;
	/**
	 * These page positions are shared by the adapter, the button clicks and the page-change
	 * listener.
	 */
	public static final int FRAGMENT_PAGE1 = 0;
	public static final int FRAGMENT_PAGE2 = 1;
	public static final int FRAGMENT_PAGE3 = 2;
	public static final int FRAGMENT_PAGE4 = 3;
	ImageButton kakao_btn;
	ImageButton myinfo_change_btn;
	ImageButton openBtn01;

	ViewPager mViewPager;
	Button page1Btn, page2Btn, page3Btn, page4Btn;

	private TextView tv_title;
	private Handler mHandler;
	
	private String strType = "";

	
	/**
	 * Holds the registration id read in GcmChk; an empty string means none is stored yet.
	 */
	private static String userRegId = "";
	
	/**
	 * Flipped only when an animation ends, so a click during an animation still sees the old
	 * state.
	 */
	boolean isPageOpen = false;
	Animation translateBottomAnim;
	Animation translateTopAnim;
	LinearLayout slidingPage01;
	
	private static int gpage;

	// Create a broadcast receiver to get message and show on screen
	private final BroadcastReceiver mHandleMessageReceiver =
			new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The pipes are escaped because split takes a regex; only index 1 is kept. For
			// example, "A||Hello||B" shows "Hello", and a message without "||" shows an empty
			// toast.
			String[] arrBody = intent.getExtras().getString("message").split("\\|\\|");
			String body = "";
			for ( int i=0; i<arrBody.length; i++){
				if ( i==1 ){
					body = body + arrBody[i];
				}
			}
			showMsg(body);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ActionBar ab = getActionBar();
		// The bar is hidden; tv_title in the layout serves as the title instead.
		ab.hide();

		tv_title = (TextView)findViewById(R.id.tv_action_title);
		tv_title.setText("예시상점 상담전화 : 010-0000-0000");
		
		mViewPager = (ViewPager)findViewById(R.id.pager);
		mViewPager.setAdapter(new pagerAdapter(getSupportFragmentManager()));
		mViewPager.setCurrentItem(FRAGMENT_PAGE1);

		page1Btn = (Button)findViewById(R.id.Page1Btn);
		page1Btn.setOnClickListener(this);
		page2Btn = (Button)findViewById(R.id.Page2Btn);
		page2Btn.setOnClickListener(this);
		page3Btn = (Button)findViewById(R.id.Page3Btn);
		page3Btn.setOnClickListener(this);
		page4Btn = (Button)findViewById(R.id.Page4Btn);
		page4Btn.setOnClickListener(this);

		kakao_btn = (ImageButton)findViewById(R.id.btn_kakao);
		kakao_btn.setOnClickListener(this);
		myinfo_change_btn = (ImageButton)findViewById(R.id.btn_mymodify);
		myinfo_change_btn.setOnClickListener(this);

		openBtn01 = (ImageButton)findViewById(R.id.openBtn01);
		openBtn01.setOnClickListener(this);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// All four buttons are cleared first, so exactly one stays selected for positions
				// 0 to 3.
				page1Btn.setSelected(false);
				page2Btn.setSelected(false);
				page3Btn.setSelected(false);
				page4Btn.setSelected(false);

				switch( position ) {
				case FRAGMENT_PAGE1:
					page1Btn.setSelected(true);
					break;
				case FRAGMENT_PAGE2:
					page2Btn.setSelected(true);
					break;
				case FRAGMENT_PAGE3:
					page3Btn.setSelected(true);
					break;
				case FRAGMENT_PAGE4:
					page4Btn.setSelected(true);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

		// The pager was put on page 1 before this listener was attached, so that button is
		// selected by hand.
		page1Btn.setSelected(true);


		//////////////// 뒤로가기 두번 클릭시 종료
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mFlag = false;
					break;
				}
			}
		};

		// Registers mHandleMessageReceiver, which onDestroy unregisters, so registration happens
		// once per onCreate.
		GcmChk();
		strType = getIntent().getStringExtra("type");
		// Selecting the button as well as the page keeps both in step; onPageSelected then
		// reapplies the same selection.
		if ( strType != null && strType.equals("pop")) {
			// 팝업창 클릭
			page3Btn.setSelected(true);
			mViewPager.setCurrentItem(FRAGMENT_PAGE3);
		}


		// 슬라이딩 페이지 로드
		slidingPage01 = (LinearLayout) findViewById(R.id.slidingPage01);
		// 애니메이션 로드
		translateTopAnim = AnimationUtils.loadAnimation(this,
				R.anim.translate_top);
		// Both animations share one listener, which toggles isPageOpen when either ends.
		translateBottomAnim = AnimationUtils.loadAnimation(this,
				R.anim.translate_bottom);
		// 슬라이딩 이벤트 첨가
		SlidingPageAnimationListener animListener = new SlidingPageAnimationListener();
		translateTopAnim.setAnimationListener(animListener);
		translateBottomAnim.setAnimationListener(animListener);

	}

	/**
	 * At the end of the closing animation it hides the panel and marks it closed; at the end of
	 * the opening one it only marks it open.
	 */
	private class SlidingPageAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			// 애니메이션이 종료되면 토글 처리를 한다.
			if (isPageOpen) {

				slidingPage01.setVisibility(View.INVISIBLE);
				isPageOpen = false;
			} else {
				isPageOpen = true;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	private void checkNotNull(Object reference, String name) {
		// Throws with a configuration message that names the missing value.
		if (reference == null) {
			throw new NullPointerException(
					getString(R.string.error_config, name));
		}
	}
	// gcm 설정
	private void GcmChk(){
		// SENDER_ID must be non-null before the GCM device and manifest checks run and the display
		// receiver is registered.
		checkNotNull(common.SENDER_ID, "SENDER_ID");
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);
		// Register custom Broadcast receiver to show messages.
		IntentFilter filter = new IntentFilter(
				common.DISPLAY_MESSAGE_ACTION);
		registerReceiver(mHandleMessageReceiver, filter);

		// Get GCM registration id
		userRegId = GCMRegistrar.getRegistrationId(getApplicationContext());

		// Check if regid already presents
		if (userRegId.equals("")) {
			// Registration is not present, register now with GCM
			GCMRegistrar.register(getApplicationContext(), common.SENDER_ID);
		}
		else {
			GCMRegistrar.register(getApplicationContext(), common.SENDER_ID);
		}

	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.Page1Btn:
			mViewPager.setCurrentItem(FRAGMENT_PAGE1);
			break;
		case R.id.Page2Btn:
			mViewPager.setCurrentItem(FRAGMENT_PAGE2);
			break;
		case R.id.Page3Btn:
			mViewPager.setCurrentItem(FRAGMENT_PAGE3);
			break;
		case R.id.Page4Btn:
			mViewPager.setCurrentItem(FRAGMENT_PAGE4);
			break;

		case R.id.btn_mymodify:
			try {
				Intent it = new Intent(this, MemberModifyActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Started for a result with request code 0; CLEAR_TOP reuses an existing instance
				// in the task.
				startActivityForResult(it, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.btn_kakao:
			try {
				// The only checked failure is the lookup of this app's own version name, which is
				// printed.
				sendAppData(v);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;

		case R.id.openBtn01:
			try {
				// 버튼 이미지 변경
                if (isPageOpen) {
                    openBtn01.setImageResource(R.drawable.av_return_from_full_screen);
                    slidingPage01.startAnimation(translateBottomAnim);
                } else {
                    openBtn01.setImageResource(R.drawable.av_return_from_close_screen);
                    slidingPage01.setVisibility(View.VISIBLE);
                    slidingPage01.startAnimation(translateTopAnim);
                }

			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * Builds one Android metadata map with install and execute URLs. If no app can take the share
	 * intent, it shows a toast and returns; otherwise it sends a greeting that includes the user
	 * name and this app's version name.
	 */
	public void sendAppData(View v) throws PackageManager.NameNotFoundException {
		ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();
		// The capacity of 1 is only an initial size; the table grows for the four entries.
		Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
		metaInfoAndroid.put("os", "android");

		metaInfoAndroid.put("devicetype", "phone");

		metaInfoAndroid.put("installurl",
				"market://details?id=app.mart228");

		metaInfoAndroid.put("executeurl", "kakaoLinkTest://starActivity");

		metaInfoArray.add(metaInfoAndroid);

		KakaoLink kakaoLink = KakaoLink.getLink(getApplicationContext());
		if (!kakaoLink.isAvailableIntent()) {
			showMsg("카카오톡이 설치 되어있지 않습니다.");
			return;
		}

		kakaoLink
				.openKakaoAppLink(
						this,
						"https://play.google.com/store/apps/details?id=app.mart228",
						"안녕하세요" + "\r\n" + common.getUser_name()
								+ "입니다." + "\r\n" + "마트알림 어플 보내드립니다."
								+ "\r\n" + "\r\n"
								+ "어플 설치하시고 별5개 부탁드립니다.~" + "\r\n" + "\r\n"
								+ "^^~♥", this.getPackageName(), this
								.getPackageManager().getPackageInfo(
										this.getPackageName(), 0).versionName,
						"예시상점", "UTF-8", metaInfoArray);
	}

	// 핸드폰 뒤로가기 키 작동
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same two-press pattern as the login screen, but the second press goes through
		// ExitProcess.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFlag == false) {
				showMsg("뒤로 버튼을 한번 더 누르시면 종료됩니다.");
				mFlag = true;
				mHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				ExitProcess();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call made in GcmChk.
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}

	public void ExitProcess() {
		// onStop is invoked directly, then the process is killed without moving the task back.
		super.onStop();
		android.os.Process.killProcess(android.os.Process.myPid()); // 앱 프로세스 종료
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * FragmentPagerAdapter calls getItem only when a page's fragment is first needed.
	 */
	private class pagerAdapter extends FragmentPagerAdapter {
		public pagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int positon) {
			Fragment fragment = null;
			switch( positon ) {
			case FRAGMENT_PAGE1:
				fragment = new Page1Activity();
				break;
			case FRAGMENT_PAGE2:
				fragment = new Page2Activity();
				break;
			case FRAGMENT_PAGE3:
				fragment = new Page3Activity();
				break;
			case FRAGMENT_PAGE4:
				fragment = new Page4Activity();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}
}
