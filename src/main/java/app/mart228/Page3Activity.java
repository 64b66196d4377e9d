/*
 * Fragment that shows the member's push notification history as a list fetched from the server as
 * JSON. onCreateView checks connectivity, attaches DataAdapter to the list and starts pushCall.
 * The task stores the response body in the jsonResult field on a background thread, then calls
 * ListDrwaer on the main thread, which parses the pushlist array into CVData rows. Tapping a row
 * copies the texts shown in that row into an Intent for PushLogExpActivity. Without a network, the
 * layout is returned with no adapter and no request.
 */
package app.mart228;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page3Activity extends Fragment { 
		
	private Button button01; 
	private ListView listView; 
	private String jsonResult; 
	private String url; 
	/**
	 * The adapter wraps this same list, so adapter.add also grows it.
	 */
	ArrayList<CVData> arrayList;
	DataAdapter adapter; 
	
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{ 
	    super.onCreate(savedInstanceState); 
	} 
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) 
	{ 
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.activity_page3, container,false);
		
		if (!isNetWorkState()) { 
			showMsg("네트워크가 연결되어 있지 않습니다."); 
			} else { 
			listView = (ListView)layout.findViewById(R.id.lv_push_log_list); 
			
			arrayList = new ArrayList<CVData >();
			adapter = new DataAdapter(getActivity(),arrayList);
			listView.setAdapter(adapter); 
			accessWebService(); 
			listView.setOnItemClickListener(new ListViewItemClickListener()); 
		}
		return layout;
	} 

	   // AsyncTask 비동기 방식으로 웹서버 접속하여 DB값을 읽어옴 
	
	public void accessWebService() { 
		// The user ID, phone number and cafe ID are joined into the query string as they are.
		// pushCall sends this URL as a POST.
		url = "http://www.mart-server.example/app/mart/"+"pushLogList.php?userID="+common.getUser_id()+"&userHP="+common.getSelfphone()+"&userCafeID="+common.CAFEID; 
		pushCall task = new pushCall(); 
		task.execute(url); 
	} 
	    // JSON 자료를 파싱함 
	
	public void ListDrwaer() { 
		// jsonResult stays null when the first request threw before a body was read, because
		// doInBackground leaves the field untouched on exceptions.
		if (jsonResult == null) { 
			showMsg("푸시 목록을 불러오지 못했습니다."); 
			return; 
		} 
		try { 
			JSONObject json = new JSONObject(jsonResult); 
			// getJSONArray throws if pushlist is missing or is not an array, which lands in the
			// catch below. optString returns an empty string for any missing field inside an
			// entry.
			JSONArray jsonArray = json.getJSONArray("pushlist"); 
			
			for (int i = 0; i < jsonArray.length(); i++) { 
				json = jsonArray.getJSONObject(i); 
				String title = json.optString("title"); 
				String content = json.optString("contents"); 
				String insertDate = json.optString("insertDT");
				String linkurl = json.optString("linkurl");
				String imgfile = json.optString("imgFile");
				String linktp = json.optString("linkTP");
				String errorlog = json.optString("error");
				// An entry with error Y ends parsing at once. Earlier entries stay added, later
				// ones are dropped, and the notifyDataSetChanged call below is skipped.
				if(errorlog.equals("Y")) {
					return;
				}
				
				adapter.add(new CVData(getActivity(),title, content, insertDate,linkurl,imgfile,linktp));
				
			} 
		} catch (JSONException e) { 
			showMsg("푸시 목록을 불러오지 못했습니다."); 
		} 
		// Reached after the loop ends normally or after a JSON error.
		adapter.notifyDataSetChanged(); 
		
	} 
	
	private boolean isNetWorkState() { 
		boolean bln_mobileconn = false; 
		boolean bln_wificonn = false; 
		ConnectivityManager conManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
		NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
		bln_mobileconn = mobile != null && mobile.isConnected(); 
		bln_wificonn = wifi != null && wifi.isConnected(); 
		return (bln_mobileconn || bln_wificonn); 
	} 

	private void showMsg(String msg) { 
		Toast t = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT); 
		t.show(); 
	} 
   
	/**
	 * Holds one push entry for the adapter. The Context argument is accepted but not stored.
	 */
	class CVData { 
		private String m_szData_title;
		private String m_szData_content;
		private String m_szData_insertDate; 
		private String m_szData_linkurl;
		private String m_szData_imgFile;
		private String m_szData_linkTP;
	    
		public CVData(Context context, String p_szDataTitle, String p_szDataContent ,String p_szDatainsertDate,String p_szDatalinkurl,String p_szDataimgfile,String p_szDatalinktp) 
		  { 
		   m_szData_title = p_szDataTitle; 
		   m_szData_content = p_szDataContent;
		   m_szData_insertDate = p_szDatainsertDate; 
		   m_szData_linkurl = p_szDatalinkurl;
		   m_szData_imgFile = p_szDataimgfile; 
		   m_szData_linkTP = p_szDatalinktp; 
		  } 
		   
	   public String getM_szData_title() 
	   { 
	     return m_szData_title; 
	   } 
	   public String getM_szData_content() 
	   { 
	     return m_szData_content; 
	   } 
	   public String getM_szData_insertDate() 
	   { 
	     return m_szData_insertDate; 
	   } 
	   public String getM_szData_linkurl() {
		   return m_szData_linkurl;
	   }
	   public String getM_szData_imgfile() {
		   return m_szData_imgFile;
	   }
	   public String getM_szData_linktp() {
		   return m_szData_linkTP;
	   }
	} 
		
	private class DataAdapter extends ArrayAdapter<CVData >
	{
		private LayoutInflater mInflater; 
		public DataAdapter(Context context, ArrayList<CVData > object) { 
			// Passes resource ID 0 because getView inflates push_list itself.
			super(context, 0, object); 
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		}
		@Override
		public View getView(int position, View v, ViewGroup parent) { 
			View view; 
			if (v == null) { 
				view = mInflater.inflate(R.layout.push_list, null); 
			} else { 
				view = v; 
			} 
			// Even positions get white and odd positions a cream color, so row 3 (3 & 1 = 1) is
			// cream. The color is set on every call because a recycled row keeps its old
			// background.
			if ((position & 1) == 0) 
			view.setBackgroundColor(Color.parseColor("#ffffff"));
		else
			view.setBackgroundColor(Color.parseColor("#FDFBF2"));
		
		CVData data = this.getItem(position);
		if (data !=null)
		{ 
			TextView tvid = (TextView) view.findViewById(R.id.lv_pushlist_title); 
			TextView tvinsertdate = (TextView) view.findViewById(R.id.lv_pushlist_insertdate);
			TextView tvContent = (TextView) view.findViewById(R.id.lv_pushlist_content);
			// The image file name, link URL and link type are also written into the row. The click
			// listener reads the image name back from here.
			TextView tvimgfile = (TextView) view.findViewById(R.id.tv_imgfile);
			TextView tvlink = (TextView) view.findViewById(R.id.tv_linkurl);
			TextView tvlinktp = (TextView) view.findViewById(R.id.tv_linktp);
			  
			tvid.setText(data.getM_szData_title());
			tvinsertdate.setText(data.getM_szData_insertDate()); 
			tvContent.setText(data.getM_szData_content()); 
			tvimgfile.setText(data.getM_szData_imgfile());
			tvlink.setText(data.getM_szData_linkurl());
			tvlinktp.setText(data.getM_szData_linktp());
		 } 
		return view; 
		} 
	}
	
	/**
	 * Values come from the tapped row's TextViews rather than from the adapter's CVData, so they
	 * match what getView wrote. The date is passed, but PushLogExpActivity reads only title,
	 * content and img.
	 */
	private class ListViewItemClickListener implements AdapterView.OnItemClickListener { 
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) { 
			TextView tvTitle = (TextView) view.findViewById(R.id.lv_pushlist_title); 
			TextView tvDate = (TextView) view.findViewById(R.id.lv_pushlist_insertdate);
			TextView tvContent = (TextView) view.findViewById(R.id.lv_pushlist_content);
			TextView tvImg = (TextView) view.findViewById(R.id.tv_imgfile);
			
			Intent it = new Intent(getActivity(),PushLogExpActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.putExtra("title",tvTitle.getText());
			it.putExtra("date", tvDate.getText());
			it.putExtra("content", tvContent.getText());
			it.putExtra("img", tvImg.getText());
			startActivity(it); 
		} 
	} 

	/**
	 * doInBackground always returns null. The body travels through the jsonResult field instead,
	 * which onPostExecute relies on through ListDrwaer.
	 */
	private class pushCall extends AsyncTask<String, Void, String> { 
		@Override
		protected String doInBackground(String... urls) { 
			HttpClient httpclient = new DefaultHttpClient(); 
			HttpPost httppost = new HttpPost(urls[0]); 
			try {
				HttpResponse response = httpclient.execute(httppost); 
				
				// Lines are joined without separators, which JSON parsing does not need.
				jsonResult = inputStreamToString(response.getEntity().getContent()).toString();
				} catch (ClientProtocolException e) {
					e.printStackTrace(); 
				} catch (IOException e) { 
					e.printStackTrace(); 
				} 
			
				return null; 
		} 
		@Override
		protected void onPostExecute(String result) { 
			ListDrwaer(); 
		} 
		
		/**
		 * On a read error, it shows the exception text as a toast on the UI thread and returns
		 * whatever was read up to that point.
		 */
		private StringBuilder inputStreamToString(InputStream is) {
			String rLine = "";
			StringBuilder answer = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			
			try { 
				while ((rLine = rd.readLine()) != null) { 
					answer.append(rLine); 
				} 
				rd.close(); 
			} catch (final IOException e) { 
				getActivity().runOnUiThread(new Runnable() { 
					public void run() { 
						Toast.makeText(getActivity(), e.toString(),Toast.LENGTH_LONG).show(); 
					} 
				}); 
			} 
			return answer; 
		}
	}
}
