/*
 * Replacement for OneDrive through Microsoft Graph v1.0 and Microsoft's sign-in (not the real
 * services): the endpoints of graph.microsoft.com (/me/drive) and login.microsoftonline.com that
 * the app calls, keeping real files in a folder under StubServers.dataDir. Sign-in through the
 * plain stand-in SignIn; an unknown token gets 401.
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
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves Microsoft-shaped sign-in and Graph /me/drive endpoints from a local folder. api checks
 * the bearer token through SIGN_IN and parses the path into an item (root or an id), an optional
 * child name and an optional /children or /content suffix. It then dispatches on those parts and
 * the HTTP method. Each reply describes items through driveItem, which reads ids from the shared
 * store that register makes.
 */
public class GraphServer {

	public static final SignIn SIGN_IN = new SignIn("onedrive");
	public static final String DRIVE_ID = "b!stubdrive";
	public static IdStore store;

	private GraphServer() {
	}

	static void register() {
		store = new IdStore(new File(StubServers.dataDir, "onedrive"), "ROOT!101", "ITEM!");
		StubServers.register("login.microsoftonline.com", exchange -> {
			switch (StubServers.path(exchange)) {
			case "/common/oauth2/v2.0/authorize":
				SIGN_IN.authorize(exchange);
				break;
			case "/common/oauth2/v2.0/token":
				SIGN_IN.token(exchange, StubServers.params(exchange));
				break;
			default:
				StubServers.send(exchange, 404, "text/plain", "not found");
			}
		});
		StubServers.register("graph.microsoft.com", GraphServer::api);
	}

	private static void api(HttpExchange exchange) throws IOException {
		if (!SIGN_IN.valid(SignIn.token(exchange))) {
			error(exchange, 401, "InvalidAuthenticationToken");
			return;
		}
		// root | items/<id>, then :/<name>: (a child by name), then /children or /content
		Matcher m = Pattern.compile("^/v1\\.0/me/drive/(root|items/([^/:]+))(?::/([^:]+):)?(/children|/content)?$")
				.matcher(StubServers.path(exchange));
		if (!m.matches()) {
			error(exchange, 404, "itemNotFound");
			return;
		}
		String method = exchange.getRequestMethod();
		Map<String, String> query = StubServers.decode(exchange.getRequestURI().getRawQuery());
		File item = m.group(2) == null ? store.root : store.file(m.group(2));
		if (item == null) {
			error(exchange, 404, "itemNotFound");
			return;
		}
		if (m.group(3) != null) {
			// upload by name: PUT <folder>:/<name>:/content
			File file = item.isDirectory() ? store.child(item, m.group(3)) : null;
			if (file == null || !"/content".equals(m.group(4)) || !method.equals("PUT")) {
				error(exchange, 400, "invalidRequest");
				return;
			}
			if (file.exists() && "rename".equals(query.get("@microsoft.graph.conflictBehavior"))) {
				file = store.unique(item, file.getName());
			}
			Files.write(file.toPath(), StubServers.body(exchange));
			StubServers.sendJson(exchange, 201, driveItem(file).toJSONString());
		} else if ("/children".equals(m.group(4)) && method.equals("GET")) {
			// All children go into one value array with no @odata.nextLink, where Graph pages long
			// listings.
			JSONArray value = new JSONArray();
			for (File child : store.children(item)) {
				value.add(driveItem(child));
			}
			JSONObject answer = new JSONObject();
			answer.put("value", value);
			StubServers.sendJson(exchange, 200, answer.toJSONString());
		} else if ("/children".equals(m.group(4)) && method.equals("POST")) {
			JSONObject body = JSON.parseObject(new String(StubServers.body(exchange), StandardCharsets.UTF_8));
			File folder = store.child(item, body.getString("name"));
			if (folder == null || !body.containsKey("folder")) {
				error(exchange, 400, "invalidRequest");
				return;
			}
			if (folder.exists()) {
				if (!"rename".equals(body.getString("@microsoft.graph.conflictBehavior"))) {
					error(exchange, 409, "nameAlreadyExists");
					return;
				}
				folder = store.unique(item, folder.getName());
			}
			folder.mkdir();
			StubServers.sendJson(exchange, 201, driveItem(folder).toJSONString());
		} else if ("/content".equals(m.group(4)) && !item.isDirectory() && method.equals("GET")) {
			StubServers.send(exchange, 200, "application/octet-stream", Files.readAllBytes(item.toPath()));
		} else if ("/content".equals(m.group(4)) && !item.isDirectory() && method.equals("PUT")) {
			Files.write(item.toPath(), StubServers.body(exchange));
			StubServers.sendJson(exchange, 200, driveItem(item).toJSONString());
		} else if (m.group(4) == null && item != store.root && method.equals("PATCH")) {
			JSONObject body = JSON.parseObject(new String(StubServers.body(exchange), StandardCharsets.UTF_8));
			File parent = item.getParentFile();
			JSONObject reference = body.getJSONObject("parentReference");
			if (reference != null) {
				parent = reference.containsKey("id") ? store.file(reference.getString("id"))
						: "/drive/root:".equals(reference.getString("path")) ? store.root : null;
			}
			File target = parent == null || !parent.isDirectory() ? null
					: store.child(parent, body.containsKey("name") ? body.getString("name") : item.getName());
			String id = store.id(item);
			if (target == null) {
				error(exchange, 400, "invalidRequest");
			} else if (!target.equals(item) && !store.move(item, target)) {
				error(exchange, 409, "nameAlreadyExists");
			} else {
				StubServers.sendJson(exchange, 200, driveItem(store.file(id)).toJSONString());
			}
		} else if (m.group(4) == null && item != store.root && method.equals("DELETE")) {
			store.delete(item);
			StubServers.send(exchange, 204, "text/plain", "");
		} else {
			error(exchange, 405, "invalidRequest");
		}
	}

	static JSONObject driveItem(File file) {
		JSONObject json = new JSONObject(true);
		json.put("id", store.id(file));
		json.put("name", file.getName());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		json.put("createdDateTime", format.format(new Date(file.lastModified())));
		// lastModifiedDateTime repeats createdDateTime, both taken from the file's last-modified
		// time, where Graph keeps the two apart.
		json.put("lastModifiedDateTime", format.format(new Date(file.lastModified())));
		json.put("size", size(file));
		JSONObject parent = new JSONObject(true);
		parent.put("driveId", DRIVE_ID);
		parent.put("id", store.id(file.getParentFile()));
		String parentPath = store.root.toPath().relativize(file.getParentFile().toPath()).toString();
		parent.put("path", "/drive/root:" + (parentPath.isEmpty() ? "" : "/" + parentPath));
		json.put("parentReference", parent);
		JSONObject facet = new JSONObject();
		if (file.isDirectory()) {
			facet.put("childCount", store.children(file).size());
			json.put("folder", facet);
		} else {
			facet.put("mimeType", "application/octet-stream");
			json.put("file", facet);
		}
		return json;
	}

	private static long size(File file) {
		long size = file.isDirectory() ? 0 : file.length();
		for (File child : store.children(file)) {
			size += size(child);
		}
		return size;
	}

	private static void error(HttpExchange exchange, int status, String code) throws IOException {
		StubServers.sendJson(exchange, status, "{\"error\":{\"code\":\"" + code + "\",\"message\":\"" + code + "\"}}");
	}
}
