/*
 * Lets a signed-in member edit their password, name, push setting and auto-login choice, sends the
 * changes to the server and applies the reply locally. onCreate fills the form from the values
 * held by common and from the stored autologin preference. The confirm button runs memModify,
 * which checks the input on the UI thread and sends the request on a worker thread. That thread
 * collects the text of each error element in the XML reply into array_data, then posts message 2
 * to xmlHandler, which reads the list on the main thread to decide success or failure. The str*
 * fields carry the submitted values from memModify to the handler, so they are set before the
 * thread starts.
 */
package app.mart228;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint({"CommitPrefEdits", "HandlerLeak"})
public class MemberModifyActivity extends Activity {
	EditText userid,password,password2,name;
	Switch pushalarm,autologin;
	String strUserId = "",strPassword = "",strPassword2 = "",strName = "";
	String strPushalarm,strAutologin;
	ArrayList<String> array_data;
	
	// Runs on the main thread after the request thread finishes. An entry equal to N counts as
	// success; anything else, including the Y added on an exception, counts as failure. On the
	// first N it stores the submitted values in common and the autologin preference, then finishes
	// with RESULT_OK and stops looping. Each non-N entry before it shows the failure message. With
	// an empty list, for example a reply with no error element, nothing is shown and the screen
	// stays open.
	Handler xmlHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				for (int i = 0; i < array_data.size(); i++) {
					if (!array_data.get(i).toString().equals("N")) {
				        showMsg("가입정보 수정에 실패했습니다.");
				        setResult(Activity.RESULT_CANCELED);
					} else {
						common.setUser_pass(strPassword);
						common.setUser_name(strName);
						common.setUser_push(strPushalarm);
						common.setUser_autologin(strAutologin);
						
						// The preference file is keyed by common.CAFEID, the same file onCreate
						// reads autologin from, so the switch state carries over to the next
						// launch.
						SharedPreferences pref = getSharedPreferences(common.CAFEID, MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("autologin", strAutologin);
						editor.commit();
						showMsg("가입정보 수정이 완료되었습니다.");
						setResult(Activity.RESULT_OK);
						finish();
						break;
					}
				}
				// Clearing keeps this submission's entries out of the next submission's check.
				array_data.clear();
			}
		}
	};
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.hide();
			
		setContentView(R.layout.activity_member_modify);
		userid = (EditText)findViewById(R.id.memmodify_userid_edittext);
		password = (EditText)findViewById(R.id.memmodify_pass_edittext);
		password2 = (EditText)findViewById(R.id.memmodify_pass_edittext2);
		name = (EditText)findViewById(R.id.memmodify_name_edittext);
		pushalarm = (Switch)findViewById(R.id.memmodify_push_switch);
		autologin = (Switch)findViewById(R.id.memmodify_autologin_switch);
		
		Button mconfirm_ok = (Button) findViewById(R.id.memmodify_confirm_btn);
		Button mconfirm_exit = (Button) findViewById(R.id.memmodify_exit_btn);
		
		// Created before any submission can run, because the worker thread and xmlHandler both use
		// this one list.
		array_data = new ArrayList<String>();
		
		clickListener click = new clickListener();
		mconfirm_ok.setOnClickListener(click);
		mconfirm_exit.setOnClickListener(click);
		
		userid.setText(common.getUser_id());
		name.setText(common.getUser_name());
		if(common.getUser_push().equals("Y")) pushalarm.setChecked(true);
		else pushalarm.setChecked(false);
		
		// Auto-login is read from preferences rather than from common, unlike the push switch,
		// which is filled from common.getUser_push().
		SharedPreferences pref = getSharedPreferences(common.CAFEID, MODE_PRIVATE);
		String autologins = "";
		autologins = pref.getString("autologin","");
		
		if(autologins.equals("Y")) autologin.setChecked(true);
		else autologin.setChecked(false);
		
	}
	
	@SuppressLint("NewApi")
	private void memModify() {
		if (!isNetWorkState()) {
			showMsg("네트워크 연결이 되어있지 않습니다.");
		} else {
			
			// The user ID comes from common, not from the on-screen field, so edits to that field
			// are never sent.
			strUserId = common.getUser_id();
			strPassword = password.getText().toString().trim();
			strPassword2 = password2.getText().toString().trim();
			strName = name.getText().toString().trim();
			
			if(pushalarm.isChecked() == true) strPushalarm = "Y"; else strPushalarm = "N";
			if(autologin.isChecked() == true) strAutologin = "Y"; else strAutologin = "N";
			
			// empty password fields keep the current password
			if (strPassword.equals("") && strPassword2.equals("")) {
				strPassword = common.getUser_pass();
			} else {
				// Filling only one box counts as a mismatch, for example "abcd" against "", and
				// stops here before any request is made.
				if (!strPassword.equals(strPassword2)) {
					showMsg("비밀번호가 일치하지 않습니다.");
					return;
				}
				// Length is checked after trimming, so " ab " becomes "ab" (2 characters) and is
				// rejected.
				if (strPassword.length() < 4) {
					showMsg("비밀번호는 최소 4자 이상입니다.");
					return;
				}
			}
			
			new Thread(new Runnable() {
				public void run() {
					try {
						String ret = "";
						String tagname = "";
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						factory.setNamespaceAware(true);
						XmlPullParser xpp = factory.newPullParser();
						// Each value is URL-encoded as UTF-8 and sent in the query string. The
						// auto-login flag is not sent; it is only kept locally by the handler.
						URL url = new URL("http://www.mart-server.example/app/mart/memEdit.php" + "?userID="
								+ URLEncoder.encode(strUserId, "UTF-8") + "&userPW="
								+ URLEncoder.encode(strPassword, "UTF-8") + "&userNM="
								+ URLEncoder.encode(strName, "UTF-8") + "&userPush="
								+ URLEncoder.encode(strPushalarm, "UTF-8") + "&userCafeID="
								+ URLEncoder.encode(common.CAFEID, "UTF-8"));
						InputStream in = url.openStream();
						xpp.setInput(in, "UTF-8");
						int eventType = xpp.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							// tagname holds the most recent start or end tag, so text is captured
							// only inside an error element and is added to the list when that
							// element closes.
							if (eventType == XmlPullParser.START_TAG) {
								tagname = xpp.getName();
							} else if (eventType == XmlPullParser.TEXT) {
								if (tagname.equals("error")) {
									ret = xpp.getText();
								}
							} else if (eventType == XmlPullParser.END_TAG) {
								tagname = xpp.getName();
								if (tagname.equals("error")) {
									array_data.add(ret);
								}
							}
							eventType = xpp.next();
						}
						in.close();
					} catch (Exception e) {
						e.getMessage();
						// Any failure here (URL, network or parse) adds a Y entry, so the handler
						// reports failure instead of seeing an empty list.
						array_data.add("Y");
					} finally {
						// Sent in finally so the handler runs once per submission, whether parsing
						// succeeded or threw.
						xmlHandler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}
	
	// Returns true if either the mobile or the Wi-Fi network reports connected. A null NetworkInfo
	// for a type counts as not connected.
	private boolean isNetWorkState() {
		boolean bln_mobileconn = false;
		boolean bln_wificonn = false;
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		bln_mobileconn = mobile != null && mobile.isConnected();
		bln_wificonn = wifi != null && wifi.isConnected();
		return (bln_mobileconn || bln_wificonn);
	}
	
	private void showMsg(String msg) {
		Toast t = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		t.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	// Shared by both buttons and dispatches on view ID. Exit leaves with RESULT_CANCELED without
	// sending anything.
	class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.memmodify_confirm_btn:
				memModify();
				break;
			case R.id.memmodify_exit_btn:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			}
		}		
	}
}
