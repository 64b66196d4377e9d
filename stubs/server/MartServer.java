// Stand-in for the mart's own server ("Cafe Server", www.mart-server.example), which can't be had here.
// Members, their push registrations and each cafe's push log are kept in memory; push images are
// served from stubs/server/upload. Delivery through Google's push service is not rebuilt: the send
// page records the push and answers the registration ids it would be delivered to.
// Run from the project's folder: java stubs/server/MartServer.java  (127.0.0.1 port 80, so as root)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MartServer {

	static final File UPLOAD = new File("stubs/server/upload");

	static class Member {
		String pw, nm, phone, push = "Y", regId;
	}

	private final Map<String, Member> members = new HashMap<String, Member>();
	private final Map<String, List<Map<String, String>>> pushes = new HashMap<String, List<Map<String, String>>>();

	public static void main(String[] args) throws IOException {
		start(80);
	}

	public static HttpServer start(int port) throws IOException {
		MartServer mart = new MartServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/app/mart/", mart::handle);
		server.createContext("/upload/", mart::upload);
		server.start();
		return server;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = params((query == null ? "" : query) + "&" + body);
		String page = ex.getRequestURI().getPath().substring("/app/mart/".length());
		String cafe = p.get("userCafeID");
		String key = cafe + ":" + p.getOrDefault("userID", p.get("loginID"));
		Member m = members.get(key);
		String error = m == null ? "Y" : "N";
		StringBuilder xml = new StringBuilder();
		switch (page) {
		case "memJoin.php":
			if (m != null) {
				error = "A";
			} else {
				m = new Member();
				m.pw = p.get("userPW");
				m.nm = p.get("userNM");
				m.phone = p.get("userPhone");
				members.put(key, m);
				error = "N";
			}
			break;
		case "memLogin.php":
			if (m == null || !m.pw.equals(p.get("loginPW"))) {
				error = "Y";
			} else {
				xml.append(tag("userNM", m.nm)).append(tag("userPush", m.push));
			}
			break;
		case "memEdit.php":
			if (m != null) {
				m.pw = p.get("userPW");
				m.nm = p.get("userNM");
				m.push = p.get("userPush");
			}
			break;
		case "regAdd.php":
			if (m != null) {
				m.regId = p.get("userRegId");
				m.phone = p.get("userPhone");
			}
			break;
		case "pushLogList.php":
			StringBuilder json = new StringBuilder("{\"pushlist\":[");
			if (m == null) {
				json.append("{\"error\":\"Y\"}");
			} else {
				for (Map<String, String> push : pushes.getOrDefault(cafe, new ArrayList<Map<String, String>>())) {
					json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
					for (Map.Entry<String, String> e : push.entrySet()) {
						json.append(quote(e.getKey())).append(':').append(quote(e.getValue())).append(',');
					}
					json.append("\"error\":\"N\"}");
				}
			}
			answer(ex, 200, "application/json; charset=UTF-8", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
			return;
		case "pushSend.php":
			Map<String, String> push = new HashMap<String, String>();
			for (String field : new String[] { "title", "contents", "imgFile", "linkurl", "linkTP" }) {
				push.put(field, p.getOrDefault(field, ""));
			}
			push.put("insertDT", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			pushes.computeIfAbsent(cafe, k -> new ArrayList<Map<String, String>>()).add(0, push);
			for (Map.Entry<String, Member> e : members.entrySet()) {
				if (e.getKey().startsWith(cafe + ":") && "Y".equals(e.getValue().push) && e.getValue().regId != null) {
					xml.append(tag("regId", e.getValue().regId));
				}
			}
			error = "N";
			break;
		default:
			answer(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data>" + tag("error", error) + xml + "</data>";
		answer(ex, 200, "text/xml; charset=UTF-8", doc.getBytes(StandardCharsets.UTF_8));
	}

	private void upload(HttpExchange ex) throws IOException {
		File file = new File(UPLOAD, ex.getRequestURI().getPath().substring("/upload/".length()));
		if (file.isFile()) {
			answer(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
		} else {
			answer(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static void answer(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	private static String quote(String value) {
		StringBuilder s = new StringBuilder("\"");
		for (char c : value.toCharArray()) {
			if (c == '"' || c == '\\') {
				s.append('\\').append(c);
			} else if (c < ' ') {
				s.append(String.format("\\u%04x", (int) c));
			} else {
				s.append(c);
			}
		}
		return s.append('"').toString();
	}
}
