/*
 * Receives push events from the GCM library and turns them into output the user sees. On
 * registration the id is kept in a static field and sent to the server on a background thread,
 * together with the user id, phone number and CAFEID from common. New-message and deleted-message
 * events go to common.displayMessage and then to generateNotification. generateNotification splits
 * the payload on "||" into title, body and link, posts a status-bar notification that opens
 * SplashActivity, and launches PushPopActivity with those fields unless one of three app screens
 * is on top. The error callbacks only display a message.
 */
package app.mart228;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	
	public GCMIntentService() {
		super(common.SENDER_ID); 
	}

	public GCMIntentService(String sender_id) {
		super(common.SENDER_ID);
	}

	/** 라이브 프로세스 활성여부 체크 */
	public static boolean isForegroundActivity(Context context) {
		// These are the three screens that count as the app being in front; any other top
		// activity, SplashActivity included, leads generateNotification to launch the popup.
		final Class<?> appmain              = MainActivity.class;
	    final Class<?> membermodify         = MemberModifyActivity.class;
	    final Class<?> kakaolink            = KakaoLink.class;
      
		boolean isForeground = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Only the most recent task is requested, and its top activity is compared by fully
		// qualified class name against the three classes.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
		ComponentName componentInfo = taskInfo.topActivity;

		if (componentInfo != null) {
			isForeground = 
					(appmain.getName().equals(componentInfo.getClassName()))   || 
					(membermodify.getName().equals(componentInfo.getClassName())) || 
                    (kakaolink.getName().equals(componentInfo.getClassName()));
		}
		return isForeground;
	}	

	 /**
	  * Scans the running processes for one whose name equals strPackage exactly, logging each name
	  * on the way, and returns false when none matches.
	  */
	 static public boolean isRunningProcess(Context context, String strPackage) { 
	    	ActivityManager actMng = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
	    	List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses();
	    	boolean isRunning = false; 
	    
	    	for(ActivityManager.RunningAppProcessInfo rap : list){
	    		Log.i(TAG,"PROCESSNAME = "+rap.processName.toString());
	    		if(rap.processName.equals(strPackage)){ 
	    			isRunning = true; 
	    			break; 
	    		} 
	    	} 
	    
	    	return isRunning; 
	    }	

	/**
	 * Method called on device registered
	 **/
  
	// GCM 단말등록 PID 값 줄때 서버쪽에 디비저장 
	private static String userRegId = "";
	  
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		// The id is kept in a static field because RegId_Add's thread reads it after this callback
		// returns; an empty id is stored but never sent.
		userRegId = registrationId;
		if(!registrationId.equals("")){
		    RegId_Add();	
		}
	}

	 private void RegId_Add() {
		 
		 // The HTTP request blocks, so it runs on a new thread; any failure is only printed as a
		 // stack trace and nothing retries it here.
		 new Thread(new Runnable() {
	            public void run() {
	                try {
	                    // Parser 생성
	                    XmlPullParserFactory factory = null; // parser설정을 위한 객체
	                    factory = XmlPullParserFactory.newInstance();
	                    factory.setNamespaceAware(true);
	                    XmlPullParser xpp = factory.newPullParser();    
	                         
	                    // 서버 URL로 접속
	                    URL url = new URL("http://www.mart-server.example/app/mart/regAdd.php?userID="+URLEncoder.encode(common.getUser_id(), "UTF-8")+"&userRegId="+URLEncoder.encode(GCMIntentService.userRegId, "UTF-8")+"&userPhone="+URLEncoder.encode(common.getSelfphone(), "UTF-8")+"&userCafeID="+URLEncoder.encode(common.CAFEID, "UTF-8"));
	                    // Opening the stream sends the GET request carrying the four URL-encoded
	                    // values; the response is handed to the parser but no event is read from
	                    // it before the stream is closed.
	                    InputStream in = url.openStream();
	                    xpp.setInput(in, "UTF-8");
	                    in.close();
	                    
	                    } catch (Exception e) {                
	                        e.printStackTrace();
	                    }
	            }
	        }).start();
	}

	/**
	 * Method called on device un registred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	/**
	 * Method called on Receiving a new message from GCM server
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		// The whole payload travels in the "message" extra; generateNotification calls split on
		// it, so the extra is expected to be present.
		String message = intent.getStringExtra("message");

		common.displayMessage(context, message);
		// notifies user
		generateNotification(context, message);
	}

	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		// total is the number of messages the server discarded, formatted into gcm_deleted; that
		// text contains no "||", so it becomes the notification title and the body stays empty.
		String message = getString(R.string.gcm_deleted, total);

		common.displayMessage(context, message);
		// notifies user
		generateNotification(context, message);
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId) {
		common.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		common.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
		// After showing the message, the base class decides whether registration is retried.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message) {
		 
		int icon          = R.drawable.ic_launcher;    // 통보창 아이콘.png 입력
		long when         = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context            
				                    .getSystemService(Context.NOTIFICATION_SERVICE);

		// Splits on the literal "||" (both pipes escaped for the regex), and trailing empty parts
		// are dropped. For example, "Sale||50% off||event.html" gives title "Sale", body "50% off"
		// and linkfile "event.html". With more than three parts, linkfile keeps the last one.
		String[] arrBody  = message.split("\\|\\|");
		String title      = ""; // 푸시 제목 타이틀
		String body       = ""; // 푸시 내용
		String linkfile   = ""; // 푸쉬 연결 파일정보
		
		for(int i=0;i<arrBody.length;i++) {
		    if(i==0){
		        title = arrBody[i];
		    }else if(i==1){
		        body += arrBody[i];
		    }else{
		        linkfile = arrBody[i];
		    }
		}

		// An empty first segment, as in "||body", falls back to the app name as the title.
		if(title.equals("")) {
		   title = context.getString(R.string.app_name);
		}
		    
		Notification notification = new Notification(icon, body, when);
		    
		Intent notificationIntent = new Intent(context, SplashActivity.class);
		// set intent so it does not start a new activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent =
				PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, title, body, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// default sound
		notification.defaults |= Notification.DEFAULT_SOUND;
		// Because the id is fixed at 0, each new push replaces the previous notification instead
		// of stacking below it.
		notificationManager.notify(0, notification);
		
		// When none of the three screens is on top, the popup starts at once through a one-shot
		// PendingIntent carrying title, body and linkfile; FLAG_ACTIVITY_NEW_TASK is set because
		// the launch comes from a service context.
		if(!isForegroundActivity(context)){
		    
        Intent popupIntent = new Intent(context,PushPopActivity.class);
        // 액티비티 재사용 및 중복 방지
        popupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        popupIntent.putExtra("title", title);
        popupIntent.putExtra("message", body);
        popupIntent.putExtra("linkfile", linkfile);
    
    
        PendingIntent pie = PendingIntent.getActivity(context, 0, popupIntent, PendingIntent.FLAG_ONE_SHOT);
        
        try {
            // A CanceledException is ignored, so a failed popup leaves only the notification.
            pie.send();
        } catch (PendingIntent.CanceledException e) { } 
      }      
		    
	}

  
}
