package app.mart228;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// KakaoTalk's link: an intent with a kakaolink:// URI that the installed KakaoTalk app handles
public class KakaoLink {

	private static final String KAKAO_LINK_URI = "kakaolink://sendurl";

	private Context context;

	private KakaoLink(Context context) {
		this.context = context;
	}

	public static KakaoLink getLink(Context context) {
		return new KakaoLink(context);
	}

	// 카카오톡 설치 여부
	public boolean isAvailableIntent() {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(KAKAO_LINK_URI));
		return !context.getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public void openKakaoAppLink(Activity activity, String url, String message, String appId,
			String appVer, String appName, String encoding, ArrayList<Map<String, String>> metaInfoArray) {
		JSONArray metaInfo = new JSONArray();
		// Each map becomes one JSON object, kept in list order; a null list throws here.
		for (Map<String, String> map : metaInfoArray) {
			metaInfo.put(new JSONObject(map));
		}
		try {
			String uri = KAKAO_LINK_URI
					+ "?url=" + URLEncoder.encode(url, encoding)
					+ "&msg=" + URLEncoder.encode(message, encoding)
					+ "&appid=" + URLEncoder.encode(appId, encoding)
					+ "&appver=" + URLEncoder.encode(appVer, encoding)
					+ "&appname=" + URLEncoder.encode(appName, encoding)
					+ "&metainfo=" + URLEncoder.encode(metaInfo.toString(), encoding);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name is rethrown unchecked, so callers need no throws clause.
			throw new IllegalArgumentException(e);
		}
	}
}
