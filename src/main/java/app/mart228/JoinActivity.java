/*
 * Sign-up screen. On click it validates the id, password, confirmation, name and phone fields, and
 * if a mobile or Wi-Fi network is connected it sends them to the server on a background thread.
 * The worker parses the XML reply, collects the text of each "error" element into array_data, and
 * always posts message 1 to xmlHandler. On the main thread the handler reads the first collected
 * code: "N" reports success and returns to LoginActivity, "A" reports a duplicate id, and any
 * other code or an empty list reports failure.
 */
package app.mart228;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint({ "CommitPrefEdits", "HandlerLeak" })
public class JoinActivity extends Activity {
	
	EditText muserid;
	EditText muserpasswd;
	EditText muserpasswd2;
	EditText mname;
	EditText mphone;
	Button mjoinbutton;

	// Shared by the worker thread, which adds codes, and xmlHandler, which reads and clears them;
	// only the first element decides the outcome.
	ArrayList<String> array_data;

	Handler xmlHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			// 응답이 없으면 (통신 실패 등) 실패 처리
			if(msg.what == 1 && !array_data.isEmpty())
			{
				String retCode = array_data.get(0).toString();

				if (retCode.equals("N")){
					showMsg("회원 가입이 완료되었습니다.");					
					Intent it = new Intent(JoinActivity.this, LoginActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
					finish();
				}else if(retCode.equals("A")){
					showMsg("이미 존재하는 아이디 입니다."); 					
				}
				else {
					showMsg("회원 가입에 실패했습니다."); 					
				}
				// Clearing the list lets a later attempt start empty; otherwise the old code would
				// still sit at index 0 and be read again.
				array_data.clear();
			}else 
			{
				showMsg("회원 가입에 실패했습니다."); 				
			}                                                                                                                                                                                                 
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join);
		
		muserid          = (EditText)findViewById(R.id.joinedittext1);
		muserpasswd      = (EditText)findViewById(R.id.joinedittext4);
		muserpasswd2     = (EditText)findViewById(R.id.joinedittext4_2);
		mname            = (EditText)findViewById(R.id.joinedittext2);
		mphone           = (EditText)findViewById(R.id.joinedittext3);
		mjoinbutton      = (Button)findViewById(R.id.joinbutton1);

		array_data       = new ArrayList<String>();

		// The phone field is prefilled from common and not focusable; onClick makes it focusable
		// only when it turns out empty.
		mphone.setFocusable(false);
		mphone.setText(common.getSelfphone());
		
		mjoinbutton.setOnClickListener(new joinClickListener());		
	}
   
	private boolean setfilter(String data) {
		// Returns true when the id contains anything other than ASCII letters and digits, so
		// "abc_1" is rejected. An empty string matches the pattern, but onClick rejects an empty
		// id before this check runs.
		Pattern ps = Pattern.compile("^[a-zA-Z0-9]*$");
		return !ps.matcher(data).matches();
	}
	
	private void memJoin() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String ret        = "";
					String tagname    = "";
					// The field values are read on the worker thread at send time, after
					// validation has passed.
					String userID     = muserid.getText().toString();
					String userPW     = muserpasswd.getText().toString();
					String userNM     = mname.getText().toString();
					String userPhone  = mphone.getText().toString();

					// Parser 생성
					XmlPullParserFactory factory = null; // parser설정을 위한 객체
					factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();    
					// 서버 URL로 접속
					URL url = new URL("http://www.mart-server.example/app/mart/memJoin.php?userID="+URLEncoder.encode(userID, "UTF-8")+"&userPW="+URLEncoder.encode(userPW, "UTF-8")+"&userNM="+URLEncoder.encode(userNM, "UTF-8")+"&userPhone="+URLEncoder.encode(userPhone, "UTF-8")+"&userCafeID="+URLEncoder.encode(common.CAFEID, "UTF-8"));
					InputStream in = url.openStream();
					xpp.setInput(in, "UTF-8");
					// xml의 시작 태그 확인
					int eventType = xpp.getEventType();

					/*
					 * N:가입완료, A:이미사용중
					 */
					while (eventType != XmlPullParser.END_DOCUMENT) { 
						// Text is captured while the last start tag was "error" and added when the
						// matching end tag arrives, so <error>N</error> adds "N".
						switch (eventType) {
						case XmlPullParser.START_TAG:
							tagname = xpp.getName();
							break;

						case XmlPullParser.TEXT:
							if (tagname.equals("error")) ret = xpp.getText();
							break;

						case XmlPullParser.END_TAG:
							tagname = xpp.getName();
							if (tagname.equals("error")) array_data.add(ret);
							break;
						}
						eventType = xpp.next();
					}
					in.close();
				} catch (Exception e) {                
					// The exception is discarded, but the finally block still notifies the
					// handler, so every attempt ends with a toast.
					e.getMessage();
				}finally {
					xmlHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	

	class joinClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// The checks run in a fixed order and stop at the first failure, so only one toast
			// shows at a time: an id of "ab" fails the length check even when every other field is
			// empty. The password mismatch is checked last, after all the emptiness and length
			// checks.
			if (muserid.getText().toString().equals("")) {
				showMsg("아이디를 입력해 주세요.");
				muserid.requestFocus();
			}else if (muserid.getText().length() < 4) {
                showMsg("아이디는 최소 4자 이상입니다.");
                muserid.requestFocus();
			}else if (setfilter(muserid.getText().toString())) {
				showMsg("아이디에 사용할 수 없는 문자가 있습니다.");
				muserid.requestFocus();
			}else if (muserpasswd.getText().toString().equals("")) {
				showMsg("비밀번호를 입력해 주세요.");
				muserpasswd.requestFocus();
			}else if (muserpasswd2.getText().toString().equals("")) {
				showMsg("비밀번호확인을 입력해 주세요.");
				muserpasswd2.requestFocus();
			}else if (muserpasswd.getText().length() < 4) {
				showMsg("비밀번호는 최소 4자 이상입니다.");
				muserpasswd.requestFocus();
			}else if (mname.getText().toString().equals("")) {
				showMsg("이름을 입력해 주세요.");
				mname.requestFocus();
			}
			else if (mphone.getText().toString().equals("")) {
				mphone.setFocusable(true);
				showMsg("전화번호를 입력해 주세요.");
				mphone.requestFocus();
			}
			else if (!muserpasswd.getText().toString().equals(muserpasswd2.getText().toString())) {
				showMsg("비밀번호가 일치하지 않습니다.");
				muserpasswd.requestFocus();
			}  else {
				if (isNetWorkState())
				{
					memJoin();
				}else
				{
					showMsg("네트워크 연결이 되어있지 않습니다.");					
				}				
			}
		}
	}

	private void showMsg(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	private boolean isNetWorkState()
	{
		ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// 모바일 망이 없는 단말(와이파이 전용)에서는 null 이 올 수 있음
		if((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected()))
		{
			return true;
		}else
		{
			return false;
		}
			
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch( keyCode )
		{
		case KeyEvent.KEYCODE_BACK:
			this.finish();			
			break;
		}

		// Back is consumed after the activity finishes; other keys fall through to default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
