/*
 * Replacement for Box's REST API 2.0 and its sign-in (not the real services): the endpoints of
 * api.box.com, upload.box.com and account.box.com that the app calls, keeping real files in a
 * folder under StubServers.dataDir. Sign-in through the plain stand-in SignIn; an unknown token
 * gets 401.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves Box-shaped sign-in, folder, file and upload endpoints from a local folder. register
 * creates the IdStore and binds three hosts. api and upload check the bearer token through SIGN_IN
 * before any file work. Every reply describes an item through item(File), which reads ids from the
 * shared store, so register must run before any request reaches api or upload.
 */
public class BoxServer {

	public static final SignIn SIGN_IN = new SignIn("box");
	public static IdStore store;

	private BoxServer() {
	}

	static void register() {
		store = new IdStore(new File(StubServers.dataDir, "box"), "0", "");
		StubServers.register("account.box.com", exchange -> {
			if (StubServers.path(exchange).equals("/api/oauth2/authorize")) {
				SIGN_IN.authorize(exchange);
			} else {
				StubServers.send(exchange, 404, "text/plain", "not found");
			}
		});
		StubServers.register("api.box.com", BoxServer::api);
		StubServers.register("upload.box.com", BoxServer::upload);
	}

	private static void api(HttpExchange exchange) throws IOException {
		String path = StubServers.path(exchange);
		String method = exchange.getRequestMethod();
		if (path.equals("/oauth2/token")) {
			SIGN_IN.token(exchange, StubServers.params(exchange));
			return;
		}
		if (path.equals("/oauth2/revoke")) {
			SIGN_IN.revoke(StubServers.params(exchange).get("token"));
			StubServers.send(exchange, 200, "text/plain", "");
			return;
		}
		if (!SIGN_IN.valid(SignIn.token(exchange))) {
			StubServers.send(exchange, 401, "text/plain", "");
			return;
		}
		Matcher m = Pattern.compile("^/2\\.0/(files|folders)(?:/([^/]+))?(/items|/content)?$").matcher(path);
		if (!m.matches()) {
			error(exchange, 404, "not_found");
			return;
		}
		boolean folders = m.group(1).equals("folders");
		if (m.group(2) == null) {
			if (folders && method.equals("POST")) {
				JSONObject body = JSON.parseObject(new String(StubServers.body(exchange), StandardCharsets.UTF_8));
				File parent = item(body.getJSONObject("parent").getString("id"), true);
				File folder = parent == null ? null : store.child(parent, body.getString("name"));
				if (folder == null) {
					error(exchange, 404, "not_found");
				} else if (folder.exists()) {
					error(exchange, 409, "item_name_in_use");
				} else {
					folder.mkdir();
					StubServers.sendJson(exchange, 201, item(folder).toJSONString());
				}
			} else {
				error(exchange, 405, "method_not_allowed");
			}
			return;
		}
		File file = item(m.group(2), folders);
		Map<String, String> query = StubServers.decode(exchange.getRequestURI().getRawQuery());
		if (file == null) {
			error(exchange, 404, "not_found");
		} else if ("/items".equals(m.group(3)) && folders && method.equals("GET")) {
			JSONArray entries = new JSONArray();
			for (File child : store.children(file)) {
				entries.add(item(child));
			}
			JSONObject answer = new JSONObject(true);
			answer.put("total_count", entries.size());
			answer.put("entries", entries);
			answer.put("offset", 0);
			// Every child is returned at once with offset 0, whatever offset is asked, and limit
			// is only echoed back, whereas Box pages folder items by offset and limit.
			answer.put("limit", query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 100);
			StubServers.sendJson(exchange, 200, answer.toJSONString());
		} else if ("/content".equals(m.group(3)) && !folders && method.equals("GET")) {
			StubServers.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
		} else if (m.group(3) == null && method.equals("PUT")) {
			JSONObject body = JSON.parseObject(new String(StubServers.body(exchange), StandardCharsets.UTF_8));
			File parent = body.containsKey("parent") ? item(body.getJSONObject("parent").getString("id"), true) : file.getParentFile();
			File target = parent == null ? null : store.child(parent, body.containsKey("name") ? body.getString("name") : file.getName());
			String id = store.id(file);
			if (target == null || file.equals(store.root)) {
				error(exchange, 404, "not_found");
			} else if (!target.equals(file) && !store.move(file, target)) {
				error(exchange, 409, "item_name_in_use");
			} else {
				StubServers.sendJson(exchange, 200, item(store.file(id)).toJSONString());
			}
		} else if (m.group(3) == null && method.equals("DELETE")) {
			if (folders && store.children(file).size() > 0 && !"true".equals(query.get("recursive"))) {
				error(exchange, 400, "folder_not_empty");
			} else {
				store.delete(file);
				StubServers.send(exchange, 204, "text/plain", "");
			}
		} else {
			error(exchange, 405, "method_not_allowed");
		}
	}

	/** files/content (new file: attributes then file) and files/<id>/content (new version). */
	private static void upload(HttpExchange exchange) throws IOException {
		if (!SIGN_IN.valid(SignIn.token(exchange))) {
			StubServers.send(exchange, 401, "text/plain", "");
			return;
		}
		Matcher m = Pattern.compile("^/api/2\\.0/files(?:/([^/]+))?/content$").matcher(StubServers.path(exchange));
		List<Multipart> parts = Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), StubServers.body(exchange));
		Multipart content = null;
		JSONObject attributes = null;
		for (Multipart part : parts) {
			if ("attributes".equals(part.name)) {
				attributes = JSON.parseObject(part.text());
			} else if ("file".equals(part.name)) {
				content = part;
			}
		}
		if (!m.matches() || !exchange.getRequestMethod().equals("POST") || content == null) {
			error(exchange, 400, "bad_request");
			return;
		}
		File file;
		if (m.group(1) == null) {
			File parent = attributes == null ? null : item(attributes.getJSONObject("parent").getString("id"), true);
			file = parent == null ? null : store.child(parent, attributes.getString("name"));
			if (file != null && file.exists()) {
				error(exchange, 409, "item_name_in_use");
				return;
			}
		} else {
			file = item(m.group(1), false);
		}
		if (file == null) {
			error(exchange, 404, "not_found");
			return;
		}
		Files.write(file.toPath(), content.data);
		JSONArray entries = new JSONArray();
		entries.add(item(file));
		JSONObject answer = new JSONObject(true);
		answer.put("total_count", 1);
		answer.put("entries", entries);
		StubServers.sendJson(exchange, 201, answer.toJSONString());
	}

	/** The file (folders false) or folder (true) of an id. */
	private static File item(String id, boolean folders) {
		File file = store.file(id);
		return file != null && file.isDirectory() == folders ? file : null;
	}

	static JSONObject item(File file) {
		JSONObject json = new JSONObject(true);
		json.put("type", file.isDirectory() ? "folder" : "file");
		json.put("id", store.id(file));
		json.put("name", file.getName());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		json.put("created_at", format.format(new Date(file.lastModified())));
		// In this stub modified_at repeats created_at, both taken from the file's last-modified
		// time, where Box keeps separate creation and modification times.
		json.put("modified_at", format.format(new Date(file.lastModified())));
		json.put("size", file.isDirectory() ? folderSize(file) : file.length());
		JSONObject parent = new JSONObject(true);
		parent.put("type", "folder");
		parent.put("id", store.id(file.getParentFile()));
		parent.put("name", file.getParentFile().equals(store.root) ? "All Files" : file.getParentFile().getName());
		json.put("parent", parent);
		json.put("item_status", "active");
		return json;
	}

	private static long folderSize(File folder) {
		long size = 0;
		for (File child : store.children(folder)) {
			size += child.isDirectory() ? folderSize(child) : child.length();
		}
		return size;
	}

	private static void error(HttpExchange exchange, int status, String code) throws IOException {
		StubServers.sendJson(exchange, status, "{\"type\":\"error\",\"status\":" + status + ",\"code\":\"" + code + "\"}");
	}
}
