/*
 * Shows one push log entry's title and content from the Intent extras, then loads its image. The
 * file name in the img extra is appended to the server upload path and fetched by imgCall in the
 * background. The resulting bitmap is set on the ImageView on the main thread.
 */
package app.mart228;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class PushLogExpActivity extends Activity {
	private ImageView img;
	private String gimg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_log_exp);
		
		Intent git = getIntent();
		String gtitle = git.getStringExtra("title");
		String gcontent= git.getStringExtra("content");
		gimg = git.getStringExtra("img");
		img = (ImageView) findViewById(R.id.imgview);
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(gtitle);
		
		TextView content = (TextView) findViewById(R.id.content);
		content.setText(gcontent);
		
		// load the image after a short delay
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) { 
				imgCall task = new imgCall(); 
				task.execute(gimg); 
			} 
		};
		// The fetch starts 500 ms after onCreate, from this Handler's message on the main thread,
		// which is where AsyncTask.execute is called.
		handler.sendEmptyMessageDelayed(0,500);
	}
	private class imgCall extends AsyncTask<String, Void, Bitmap> { 
		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap bmImg = null;
			try {
				URL FileUrl = new URL("http://www.mart-server.example/upload/order_2/"+urls[0]);
				HttpURLConnection conn = (HttpURLConnection) FileUrl.openConnection(); 
				conn.setDoInput(true); 
				conn.connect(); 
				InputStream is = conn.getInputStream(); 
				bmImg = BitmapFactory.decodeStream(is);
				is.close();
			 } catch (ClientProtocolException e) {
			   e.printStackTrace();
			 } catch (IOException e) {
			   e.printStackTrace();
			 }
			// Null when the request or the decode fails; setImageBitmap(null) then leaves the view
			// empty.
			return bmImg;
		}
		
		@Override
		protected void onPostExecute(Bitmap bmImg) {
			img.setImageBitmap(bmImg);
		}
	}
	
}
