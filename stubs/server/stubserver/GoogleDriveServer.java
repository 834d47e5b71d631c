/*
 * Replacement for Google Drive's file API and Google's sign-in (not the real services): the
 * endpoints of www.googleapis.com (drive v3 and its upload path) and accounts.google.com that the
 * app calls, keeping real files in a folder under StubServers.dataDir. Sign-in through the plain
 * stand-in SignIn; an unknown token gets 401.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves Google-shaped sign-in and Drive v3 file endpoints from a local folder. accounts handles
 * sign-in. api checks the bearer token through SIGN_IN, then lists, creates, reads, patches or
 * deletes items. create and update pick free names through store.unique, so equal names are
 * allowed. Every item is described by resource, which reads ids from the shared store that
 * register sets up.
 */
public class GoogleDriveServer {

	public static final SignIn SIGN_IN = new SignIn("google");
	public static final String FOLDER = "application/vnd.google-apps.folder";
	public static IdStore store;

	private GoogleDriveServer() {
	}

	static void register() {
		store = new IdStore(new File(StubServers.dataDir, "googledrive"), "0AGoogleRootFolder", "gd-");
		StubServers.register("accounts.google.com", GoogleDriveServer::accounts);
		StubServers.register("www.googleapis.com", GoogleDriveServer::api);
	}

	private static void accounts(HttpExchange exchange) throws IOException {
		switch (StubServers.path(exchange)) {
		case "/o/oauth2/auth":
			SIGN_IN.authorize(exchange);
			break;
		case "/o/oauth2/token":
			SIGN_IN.token(exchange, StubServers.params(exchange));
			break;
		case "/o/oauth2/revoke": {
			String token = StubServers.params(exchange).get("token");
			if (SIGN_IN.valid(token)) {
				SIGN_IN.revoke(token);
				StubServers.sendJson(exchange, 200, "{}");
			} else {
				StubServers.sendJson(exchange, 400, "{\"error\":\"invalid_token\"}");
			}
			break;
		}
		default:
			StubServers.send(exchange, 404, "text/plain", "not found");
		}
	}

	private static void api(HttpExchange exchange) throws IOException {
		if (!SIGN_IN.valid(SignIn.token(exchange))) {
			error(exchange, 401, "Invalid Credentials");
			return;
		}
		String path = StubServers.path(exchange);
		String method = exchange.getRequestMethod();
		Map<String, String> query = StubServers.decode(exchange.getRequestURI().getRawQuery());
		if (path.equals("/drive/v3/files") && method.equals("GET")) {
			// Only the first "'X' in parents" term of q is read; other terms, such as a name or
			// trashed filter, are ignored, while Drive applies the whole query.
			Matcher parent = Pattern.compile("'([^']*)' in parents").matcher(String.valueOf(query.get("q")));
			File folder = parent.find() ? folder(parent.group(1)) : store.root;
			if (folder == null) {
				error(exchange, 404, "File not found");
				return;
			}
			// Pages of pageSize (100 unless asked), the next page's token being its first index.
			List<File> children = store.children(folder);
			int from = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
			int to = Math.min(children.size(), from + (query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : 100));
			JSONArray files = new JSONArray();
			for (File child : children.subList(from, to)) {
				files.add(resource(child));
			}
			JSONObject answer = new JSONObject();
			answer.put("files", files);
			if (to < children.size()) {
				answer.put("nextPageToken", String.valueOf(to));
			}
			StubServers.sendJson(exchange, 200, answer.toJSONString());
		} else if (path.equals("/drive/v3/files") && method.equals("POST")) {
			JSONObject meta = JSON.parseObject(new String(StubServers.body(exchange), StandardCharsets.UTF_8));
			create(exchange, meta, null);
		} else if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
			List<Multipart> parts = Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), StubServers.body(exchange));
			if (parts.size() < 2) {
				error(exchange, 400, "Multipart body with metadata and media expected");
				return;
			}
			create(exchange, JSON.parseObject(parts.get(0).text()), parts.get(1).data);
		} else if (path.startsWith("/drive/v3/files/")) {
			File file = store.file(path.substring("/drive/v3/files/".length()));
			if (file == null || file.equals(store.root)) {
				error(exchange, 404, "File not found");
			} else if (method.equals("GET")) {
				if ("media".equals(query.get("alt"))) {
					StubServers.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				} else {
					StubServers.sendJson(exchange, 200, resource(file).toJSONString());
				}
			} else if (method.equals("DELETE")) {
				store.delete(file);
				StubServers.send(exchange, 204, "text/plain", "");
			} else if (method.equals("PATCH")) {
				update(exchange, file, query);
			} else {
				error(exchange, 405, "Method not allowed");
			}
		} else {
			error(exchange, 404, "Not found");
		}
	}

	/** A folder id or the 'root' alias. */
	private static File folder(String id) {
		File folder = "root".equals(id) ? store.root : store.file(id);
		return folder != null && folder.isDirectory() ? folder : null;
	}

	/** A folder (metadata only, folder type) or a file with the given bytes; Drive allows equal names. */
	private static void create(HttpExchange exchange, JSONObject meta, byte[] data) throws IOException {
		JSONArray parents = meta == null ? null : meta.getJSONArray("parents");
		File folder = parents == null || parents.isEmpty() ? store.root : folder(parents.getString(0));
		File file = folder == null || meta == null ? null : store.child(folder, meta.getString("name"));
		if (file == null) {
			error(exchange, 400, "Invalid parent or name");
			return;
		}
		file = store.unique(folder, file.getName());
		if (FOLDER.equals(meta.getString("mimeType"))) {
			file.mkdir();
		} else {
			Files.write(file.toPath(), data == null ? new byte[0] : data);
		}
		StubServers.sendJson(exchange, 200, resource(file).toJSONString());
	}

	/** PATCH: a new name from the body, a move by addParents/removeParents. */
	private static void update(HttpExchange exchange, File file, Map<String, String> query) throws IOException {
		byte[] body = StubServers.body(exchange);
		JSONObject meta = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
		File folder = file.getParentFile();
		if (query.containsKey("addParents")) {
			String current = store.id(folder);
			String remove = query.get("removeParents");
			if (remove == null || !java.util.Arrays.asList(remove.split(",")).contains(current)) {
				error(exchange, 403, "A file can only have one parent folder");
				return;
			}
			folder = folder(query.get("addParents"));
		}
		File target = folder == null ? null : store.child(folder, meta.containsKey("name") ? meta.getString("name") : file.getName());
		if (target == null) {
			error(exchange, 404, "Parent not found");
			return;
		}
		String id = store.id(file);
		if (!target.equals(file)) {
			store.move(file, store.unique(folder, target.getName()));
		}
		StubServers.sendJson(exchange, 200, resource(store.file(id)).toJSONString());
	}

	/**
	 * Always returns the full field set and ignores the fields parameter, where Drive v3 returns
	 * only the requested fields or a small default set.
	 */
	static JSONObject resource(File file) throws IOException {
		JSONObject json = new JSONObject(true);
		json.put("kind", "drive#file");
		json.put("id", store.id(file));
		json.put("name", file.getName());
		json.put("mimeType", file.isDirectory() ? FOLDER : "application/octet-stream");
		JSONArray parents = new JSONArray();
		parents.add(store.id(file.getParentFile()));
		json.put("parents", parents);
		json.put("trashed", false);
		json.put("explicitlyTrashed", false);
		json.put("modifiedTime", time(file.lastModified()));
		if (!file.isDirectory()) {
			json.put("size", String.valueOf(file.length()));
			json.put("md5Checksum", md5(Files.readAllBytes(file.toPath())));
		}
		return json;
	}

	static String time(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void error(HttpExchange exchange, int code, String message) throws IOException {
		StubServers.sendJson(exchange, code, "{\"error\":{\"code\":" + code + ",\"message\":" + JSON.toJSONString(message) + "}}");
	}
}
