/*
 * Lets a member sign in against a remote server, either automatically from saved preferences or
 * from the id and password fields. onCreate checks connectivity and schedules a process exit if
 * there is none. Otherwise it stores the device phone number in common, wires the listeners, and
 * calls Login when saved credentials carry the autologin flag "Y". Login runs a worker thread that
 * reads an XML reply, collects the error, userNM and userPush texts into array_data, then posts
 * message 0 to xmlHandler. On the main thread, xmlHandler judges success, saves the credentials
 * and opens MainActivity; it clears array_data and both fields after every reply.
 */
package app.mart228;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint({ "CommitPrefEdits", "HandlerLeak" })
public class LoginActivity extends Activity {
	TextView titleLabel;
	EditText userId;
	EditText userPassword;
	Button loginBtn;
	Button memJoin;

	// True during the two seconds after a first back press; exitHandler's message 0 resets it.
	private boolean mFlag = false;
	private Handler exitHandler;
	boolean autoLoginChk = false;
	boolean firstuseridposition = false;
	// Filled by the worker thread in element order; xmlHandler reads index 0 as the error flag, 1
	// as the user name and 2 as the push setting.
	ArrayList<String> array_data;
	String tagname;
	String content;
	// Copied from the fields inside the worker thread so xmlHandler saves exactly what was sent.
	String guserid;
	String guserpw;
	// The "type" intent extra, possibly null, forwarded unchanged to MainActivity.
	private String strType = "";

	// Posted two seconds after the no-network toast so the toast can be read before ExitProcess
	// ends the process.
	Handler handlerExit = new Handler() {
		public void handleMessage(android.os.Message msg) {
			LoginActivity.this.ExitProcess();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		exitHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mFlag = false;
					break;
				}
			}
		};
		// Without a network no views are looked up or wired; the delayed exit is the only path
		// left.
		if (isNetWorkState() == false) {
			Toast.makeText(getApplicationContext(), "네트워크 연결을 확인해 주세요.\n프로그램을 종료합니다.",
					Toast.LENGTH_LONG).show();
			handlerExit.sendEmptyMessageDelayed(0, 2000);
		} else {
			try {
				TelephonyManager telManager = (TelephonyManager) this
						.getSystemService(Context.TELEPHONY_SERVICE);

				// getLine1Number can return null, in which case the phone number in common is left
				// unset.
				if (telManager.getLine1Number() != null) {
				
					// The country prefix is replaced by a leading zero, so a number like
					// "+8210..." is stored as "010...".
					if(telManager.getLine1Number().startsWith("+82")) {
						common.setSelfphone("0" + telManager.getLine1Number().substring(3));
					} else {
						common.setSelfphone(telManager.getLine1Number().toString());
					}
				}
			} catch (Exception e) {
				// A failure here only logs and does not stop the rest of setup.
				Log.e("getphone", e.getMessage());
			}

			userId = (EditText) findViewById(R.id.userid);
			userPassword = (EditText) findViewById(R.id.userpassword);
			loginBtn = (Button) findViewById(R.id.sign_in_button);
			memJoin = (Button) findViewById(R.id.memJoin_button);
			
			array_data = new ArrayList<String>();
			array_data.clear();

			// One listener instance serves both buttons and dispatches by view id.
			clickListener click = new clickListener();
			loginBtn.setOnClickListener(click);
			memJoin.setOnClickListener(click);

			strType = getIntent().getStringExtra("type");
			// The preferences file is named by common.CAFEID; xmlHandler writes the same three
			// keys after a successful login.
			SharedPreferences CookiePrefs = getSharedPreferences(common.CAFEID, MODE_PRIVATE);
			String strid = CookiePrefs.getString("userid", "");
			String strpw = CookiePrefs.getString("userpw", "");
			String strautologin = CookiePrefs.getString("autologin", "");

			// Auto login needs autologin "Y" and a non-empty saved id and password; the fields are
			// filled and disabled so Login reads the saved values.
			if (strautologin != null && strautologin.equals("Y")
					&& strid != null && !strid.equals("") && strpw != null
					&& !strpw.equals("")) {
				userId.setText(strid);
				userPassword.setText(strpw);
				autoLoginChk = true;
				userId.setEnabled(false);
				userPassword.setEnabled(false);
				Login();

			}

			userId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus == true) {
						ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) userId
								.getLayoutParams();
						// Each time the id field gains focus its top margin is set to 500 pixels.
						mlp.topMargin = 500;
						userId.setLayoutParams(mlp);
					}
				}
			});

			userPassword
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Accepts the keyboard's Done action or a hardware Enter, then
							// validates exactly as the sign-in button does.
							if ((actionId == EditorInfo.IME_ACTION_DONE)
									|| ((event != null)
											&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
								if (userId.getText().toString().equals("")
										|| userPassword.getText().toString()
												.equals("")) {
									Toast.makeText(LoginActivity.this,
											R.string.text_login_info_fail,
											Toast.LENGTH_SHORT).show();
								} else {
									if (isNetWorkState() == false) {
										Toast.makeText(LoginActivity.this,
												R.string.text_network_state,
												Toast.LENGTH_SHORT).show();
										return false;
									}
									autoLoginChk = false;
									Login();
								}
							}
							// Returning false leaves the event unconsumed, so the keyboard's
							// default handling still runs.
							return false;
						}
					});
		}
	}

	class clickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sign_in_button:
				if (userId.getText().toString().equals("")
						|| userPassword.getText().toString().equals("")) {
					Toast.makeText(LoginActivity.this,
							R.string.text_login_info_fail, Toast.LENGTH_SHORT)
							.show();
				} else {
					if (isNetWorkState() == false) {
						Toast.makeText(LoginActivity.this,
								R.string.text_network_state, Toast.LENGTH_SHORT)
								.show();
						// Leaves the switch without starting Login, so the button stays enabled.
						break;
					}
					autoLoginChk = false;
					Login();
				}
				break;
			case R.id.memJoin_button:
				Intent it = new Intent(LoginActivity.this, JoinActivity.class);
				// CLEAR_TOP reuses an existing JoinActivity in the task instead of stacking a new
				// one.
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			}
		}
	}

	// The button stays disabled until xmlHandler re-enables it on failure; on success the activity
	// finishes.
	private void Login() {
		loginBtn.setEnabled(false);
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					String ret = "";
					String id = userId.getText().toString();
					String password = userPassword.getText().toString();
					String tagname = "";
					guserid = id;
					guserpw = password;
					XmlPullParserFactory factory = null;
					factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();

					// Id, password and cafe id are URL-encoded as query parameters, and the reply
					// is parsed as XML.
					URL newUrl = new URL(
							"http://www.mart-server.example/app/mart/memLogin.php?loginID="
									+ URLEncoder.encode(id, "UTF-8")
									+ "&loginPW="
									+ URLEncoder
											.encode(password, "UTF-8")
									+ "&userCafeID="
									+ URLEncoder.encode(common.CAFEID, "UTF-8"));

					InputStream in = newUrl.openStream();
					xpp.setInput(in, "UTF-8");

					int eventType = xpp.getEventType();

					// tagname holds the latest start or end tag name. Text under error, userNM or
					// userPush goes into ret, and that element's end tag appends ret. For example,
					// <error>N</error><userNM>Kim</userNM><userPush>Y</userPush> yields
					// ["N","Kim","Y"]. An element with no text appends whatever ret last held.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_TAG) {
							tagname = xpp.getName();

						} else if (eventType == XmlPullParser.TEXT) {
							if (tagname.equals("error")) {
								ret = xpp.getText();
							} else if (tagname.equals("userNM")) {
								ret = xpp.getText();
							} else if (tagname.equals("userPush")) {
								ret = xpp.getText();
							}
						} else if (eventType == XmlPullParser.END_TAG) {
							tagname = xpp.getName();
							if (tagname.equals("error")) {
								array_data.add(ret);
							} else if (tagname.equals("userNM")) {
								array_data.add(ret);
							} else if (tagname.equals("userPush")) {
								array_data.add(ret);
							}
						}

						eventType = xpp.next();
					}
					in.close();
				} catch (Exception e) {
					e.getMessage();
				}
				// Sent in every case, so the handler always runs and can re-enable input after a
				// failure.
				xmlHandler.sendEmptyMessage(0);
			}

		});
		th.start();
	}

	// Created on the main thread, so it may touch views. Success needs at least three entries, a
	// first entry equal to "N" and a second entry that is not "N". For example, ["N","Kim","Y"]
	// logs in, while ["Y"] or an empty list shows the failure toast.
	Handler xmlHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				if (array_data.size() > 2
						&& array_data.get(0).toString().equals("N")
						&& !array_data.get(1).toString().equals("N")) {
					common.setUser_id(guserid);
					common.setUser_pass(guserpw);
					common.setUser_name(array_data.get(1).toString());
					common.setUser_push(array_data.get(2).toString());

					SharedPreferences CookiePrefs = getSharedPreferences(
							common.CAFEID, MODE_PRIVATE);
					SharedPreferences.Editor CookiePrefsEdit = CookiePrefs
							.edit();
					CookiePrefsEdit.putString("userid", userId.getText()
							.toString());
					CookiePrefsEdit.putString("userpw", userPassword.getText()
							.toString());
					// Setting "Y" makes the next onCreate log in automatically with these values.
					CookiePrefsEdit.putString("autologin", "Y");
					CookiePrefsEdit.commit();

					Intent it = new Intent(LoginActivity.this,
							MainActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					it.putExtra("type", strType);
					startActivity(it);
					finish();
				} else {
					showMsg("로그인 실패");
					userId.setEnabled(true);
					userPassword.setEnabled(true);
					loginBtn.setEnabled(true);
				}

				// Clearing after both outcomes ensures the next attempt starts with an empty list
				// and empty fields.
				array_data.clear();
				userId.setText("");
				userPassword.setText("");
			}
		}
	};

	// Only mobile or Wi-Fi count; a connection of any other type reports false.
	private boolean isNetWorkState() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if ((mobileNetwork != null && mobileNetwork.isConnected())
				|| (wifiNetwork != null && wifiNetwork.isConnected())) {
			return true;
		} else {
			return false;
		}
	}

	private void showMsg(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	// 핸드폰 뒤로가기 키 작동
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows a toast and opens a two-second window; a second press inside
		// it kills the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFlag == false) {
				showMsg("뒤로 버튼을 한번 더 누르시면 종료됩니다.");
				mFlag = true;
				this.exitHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
		// Back is always consumed, so the default finish never runs; other keys go to the
		// superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public void ExitProcess() {
		// onStop is invoked directly before the task is moved back and the process is killed.
		super.onStop();

		moveTaskToBack(true);// 태스크를 백그라운드로 이동

		android.os.Process.killProcess(android.os.Process.myPid()); // 앱 프로세스 종료

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returns true with no items added.
		return true;
	}
}
