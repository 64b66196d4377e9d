/*
 * Full-screen popup for an incoming push message, showing its title, its message text and an image
 * loaded from the server. The title, message and linkfile extras supply the content. callimg
 * downloads the image in the background, and its onPostExecute places the bitmap in iv02. The
 * close button finishes this screen, while the OK button opens SplashActivity with type pop and
 * then finishes.
 */
package app.mart228;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PushPopActivity extends Activity {
	
	ImageView iv02;
	private String url; 
	callimg task;
	Bitmap bmImg; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		     //window를 full screen으로
		setContentView(R.layout.activity_push_pop);


		// These flags let the window appear over the lock screen, dismiss a non-secure keyguard
		// and turn the screen on when it opens.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD| 
		WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
		WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// NOT_TOUCH_MODAL lets touches outside the window reach what lies behind it, and
		// BLUR_BEHIND below blurs that content.
		getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
		WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		Intent it = getIntent();
		String title = it.getStringExtra("title");
		String message = it.getStringExtra("message");
		String linkfile = it.getStringExtra("linkfile");
		TextView bodyview = (TextView) findViewById(R.id.textview02);
		iv02 = (ImageView) findViewById(R.id.imageview02);
		
		// A blank line separates the title from the message.
		bodyview.setText(title+"\r\n\r\n"+message);
		TextView headview = (TextView) findViewById(R.id.textview01);
		headview.setText("전화 : 000-000-0000");
		Button exit_btn = (Button) findViewById(R.id.button1); 
		Button ok_btn = (Button) findViewById(R.id.button2);
		
		
		
		exit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				ExitProcess();
			} 
		});
		
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PushPopActivity.this,SplashActivity.class);
				// CLEAR_TOP closes any activities above an existing SplashActivity in the task,
				// and the type extra carries the value pop.
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.putExtra("type", "pop");
				
				
				startActivity(it);
				finish();
			}
		});
		
		task = new callimg();
		task.execute("http://www.mart-server.example/upload/order_2/"+linkfile);
	} // oncreate 끝 
	  
	
	public void ExitProcess() { 
		super.onStop();
		finish();
	}
	
	private class callimg extends AsyncTask<String, Integer, Bitmap> { 
	
		@Override
		protected Bitmap doInBackground(String... urls) { 
			try {
				URL FileUrl = new URL(urls[0]); 
				HttpURLConnection conn = (HttpURLConnection) FileUrl.openConnection(); 
				conn.setDoInput(true); 
				conn.connect(); 
				InputStream is = conn.getInputStream(); 
				// Stored in the bmImg field, which stays null if the download throws;
				// onPostExecute then clears iv02.
				bmImg = BitmapFactory.decodeStream(is); 
				is.close(); 
			} catch (IOException e) { 
				e.printStackTrace(); 
			} 
			return bmImg; 
		} 
	
	@Override
	   protected void onPostExecute(Bitmap img) { 
		iv02.setImageBitmap(img); 
	} 
}
   
}
