/*
 * Shows the splash layout, records the carrier name and the device's own number in common, then
 * after about two seconds decides where to go. If saved preferences hold auto-login "Y" with a
 * non-empty id and password, Login runs the server check on a worker thread, collects the XML
 * reply into array_data and posts to xmlHandler, which opens MainActivity or LoginActivity.
 * Otherwise LoginChk opens LoginActivity directly. gid and gpw are set before Login starts, and
 * every route forwards the incoming "type" extra.
 */
package app.mart228;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SplashActivity extends Activity {
	
	protected static final String EXTRA_MESSAGE = null;
	
	/**
	 * Holds the launching intent's "type" extra, which may be null, and is passed unchanged to
	 * whichever activity opens next.
	 */
	private static String strType = "";

	/**
	 * Filled by the login worker thread in document order and read by xmlHandler once message 0
	 * arrives.
	 */
	ArrayList<String> array_data;
	boolean autoLoginChk = false;
	
	String gid = "";
	String gpw = "";
	
	Handler xmlHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 0 means parsing has ended, even after a failure, so the decision rests only
            // on what array_data holds; any other code ends the process.
            if (msg.what == 0) {
            	// error, user name and push flag are expected in this order
            	if(array_data.size() >= 3 &&
            	   array_data.get(0).toString().equals("N") &&
            	   !array_data.get(1).toString().equals("N") &&
            	   !array_data.get(2).toString().equals("N")) {
            		// Reached only with at least three entries, the first exactly "N" and the next
            		// two not "N". For example ["N","name","Y"] opens the main screen, while an
            		// empty list or ["E"] falls to the login screen.
            		common.setUser_id(gid);
            		common.setUser_pass(gpw);
            		common.setUser_name(array_data.get(1).toString());
            		common.setUser_push(array_data.get(2).toString());
            		
            		Intent it = new Intent(SplashActivity.this,MainActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    
                    it.putExtra("type", strType);
                    
 	  	   		    startActivity(it);
            	}
            	else {
	            	// LoginActivity main screen
            		Intent it = new Intent(SplashActivity.this,LoginActivity.class);
                	it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
                	it.putExtra("type", strType);
                
                	startActivity(it);
            	}

            	// Clearing the list leaves it empty for any later fill, and finish takes the
            	// splash off the back stack.
            	array_data.clear();
            	finish();
            }
            else {
            	// Code 1 is queued when the server stream cannot be opened.
            	android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
	};	// End xmlHandler
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		strType = getIntent().getStringExtra("type");
		
		array_data = new ArrayList<String>();
	    array_data.clear();
	    
		try {
			// Any exception from the telephony calls is printed and ignored, so the delayed check
			// below still runs.
			TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			common.setUser_network(telManager.getNetworkOperatorName().toString());
			
			if(telManager.getLine1Number() != null) {
				// A number in +82 international form becomes domestic form, e.g. "+821012345678"
				// becomes "01012345678".
				if(telManager.getLine1Number().startsWith("+82")) {
					common.setSelfphone("0" + telManager.getLine1Number().substring(3));
				}
				else {
					common.setSelfphone(telManager.getLine1Number());
				}
			} 
		}
	    catch(Exception ex) { ex.printStackTrace(); }
	    
		
	    // The handler is built on the main thread, so LoginChk runs there about 2000 ms after
	    // onCreate.
	    new Handler() {
		   public void handleMessage(Message msg) {
			   LoginChk();
		   }
	    }.sendEmptyMessageDelayed(0, 2000);
	    
	} // End onCreate()


	private void LoginChk() {
	    // Preferences are read from the store named by common.CAFEID, and missing keys default to
	    // "".
	    SharedPreferences prefs = getSharedPreferences(common.CAFEID, MODE_PRIVATE);
	    String strid = prefs.getString("userid", "");
	    String strpw = prefs.getString("userpw", "");
	    String strautologin = prefs.getString("autologin", "");
	    
	    // Any missing or empty value, or a flag other than "Y", leads to the login screen.
	    if(strautologin != null && strautologin.equals("Y") &&
	       strid != null && !strid.equals("")  	         &&
	       strpw != null && !strpw.equals(""))         	 {
	    	
	    	// check login
	    	gid = strid;
	    	gpw = strpw;

	    	// Login reads gid and gpw on its own thread, so both must be assigned before this
	    	// call.
	    	common.setUser_autologin("Y");
	    	Login();
	    }
	    else {
	    	
	    	common.setUser_autologin("N");
	    	// LoginActivity main screen
	    	Intent it = new Intent(SplashActivity.this,LoginActivity.class);
	        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	    
   	    	it.putExtra("type", strType);
   	    
   	    	startActivity(it);
   	    	finish();
	    }
	}
	
	
	private void Login() {
		// The network request runs off the main thread, and its result returns only through
		// xmlHandler.
		new Thread(new Runnable() {
			public void run() {
				try {
		   		    String ret = "";
		   		    String id = gid;
		   		    String password = gpw;
		   		    String tagname = "";
		   		    
		   		    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		   		    factory.setNamespaceAware(true);
		   		    XmlPullParser xpp = factory.newPullParser();
		   		    // Id, password and CAFEID are each URL-encoded as UTF-8 query values.
		   		    URL url = new URL("http://www.mart-server.example/app/mart/memLogin.php?loginID=" + URLEncoder.encode(id,"UTF-8") + "&loginPW=" + URLEncoder.encode(password,"UTF-8") + "&userCafeID=" + URLEncoder.encode(common.CAFEID,"UTF-8"));
		   		    InputStream in = null;
		   		    try {
		   		        in = url.openStream();
		   		        xpp.setInput(in, "UTF-8");
		            }
		   		    // no network !!
		   		    catch (IOException e) {
	                   xmlHandler.sendEmptyMessage(1);
		   		    }
		   		    
		   		    // tagname holds the name of the latest start or end tag. Text inside error,
		   		    // userNM or userPush goes into ret and is appended at the matching end tag, so
		   		    // <error>N</error><userNM>x</userNM><userPush>Y</userPush> yields [N, x, Y].
		   		    int eventType = xpp.getEventType();
		   		    while (eventType != XmlPullParser.END_DOCUMENT) {
		   		    	if(eventType == XmlPullParser.START_TAG) {
		   		    		tagname = xpp.getName();
		   		    	} else if(eventType == XmlPullParser.TEXT) {
		   		    		if(tagname.equals("error")) {
		   		    			ret = xpp.getText();
		   		    		}
		   		    		else if(tagname.equals("userNM")) {
		   		    			ret = xpp.getText();
		   		    		}
		   		    		else if(tagname.equals("userPush")) {
		   		    			ret = xpp.getText();
		   		    		}
		   		    	} else if(eventType == XmlPullParser.END_TAG) {
		   		    		tagname = xpp.getName();
		   		    		if(tagname.equals("error")) {
		   		    			array_data.add(ret);
		   		    		} 
		   		    		else if(tagname.equals("userNM")) {
		   		    			array_data.add(ret);
		   		    		} 
		   		    		else if(tagname.equals("userPush")) {
		   		    			array_data.add(ret);
		   		    		} 
                     	}
		   		    	eventType = xpp.next();
		   		    }
		   		    in.close();
		   		}
				catch(Exception e) { e.getMessage(); }
		        
				// Sent after the try block whether parsing succeeded or threw.
				xmlHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
}
