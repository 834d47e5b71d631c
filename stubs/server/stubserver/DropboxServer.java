/*
 * Replacement for Dropbox's file API (not the real service): the endpoints of api.dropboxapi.com,
 * content.dropboxapi.com and www.dropbox.com that the app calls, keeping real files in a folder
 * under StubServers.dataDir. Sign-in through the plain stand-in SignIn; an unknown token gets 401.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves Dropbox-shaped sign-in, folder and file endpoints from the folder root. api handles the
 * JSON-body calls and content handles upload and download, and both check the bearer token through
 * SIGN_IN first. Paths and "id:N" ids both resolve through file. metadata hands out ids through
 * the shared IDS map, and move_v2 rewrites that map so an id keeps following its item.
 */
public class DropboxServer {

	public static final SignIn SIGN_IN = new SignIn("dropbox");
	/** The folder holding the drive's files (the drive's root). */
	public static File root;
	/** id ("id:N") -> path as displayed ("/A/b.dwg"). */
	private static final Map<String, String> IDS = new ConcurrentHashMap<>();
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private DropboxServer() {
	}

	static void register() {
		root = new File(StubServers.dataDir, "dropbox");
		root.mkdirs();
		StubServers.register("www.dropbox.com", exchange -> {
			if (StubServers.path(exchange).equals("/oauth2/authorize")) {
				SIGN_IN.authorize(exchange);
			} else {
				StubServers.send(exchange, 404, "text/plain", "not found");
			}
		});
		StubServers.register("api.dropboxapi.com", DropboxServer::api);
		StubServers.register("content.dropboxapi.com", DropboxServer::content);
	}

	private static void api(HttpExchange exchange) throws IOException {
		String path = StubServers.path(exchange);
		if (path.equals("/oauth2/token")) {
			SIGN_IN.token(exchange, StubServers.params(exchange));
			return;
		}
		String token = SignIn.token(exchange);
		if (!SIGN_IN.valid(token)) {
			StubServers.sendJson(exchange, 401, "{\"error_summary\":\"invalid_access_token/\"}");
			return;
		}
		if (path.equals("/2/auth/token/revoke")) {
			SIGN_IN.revoke(token);
			StubServers.sendJson(exchange, 200, "null");
			return;
		}
		JSONObject arg = JSON.parseObject(new String(StubServers.body(exchange), StandardCharsets.UTF_8));
		switch (path) {
		case "/2/files/list_folder": {
			File folder = file(arg.getString("path"));
			if (folder == null || !folder.isDirectory()) {
				notFound(exchange);
				return;
			}
			StringBuilder entries = new StringBuilder();
			File[] children = folder.listFiles();
			for (File child : children == null ? new File[0] : children) {
				entries.append(entries.length() == 0 ? "" : ",").append(metadata(child, true));
			}
			// has_more is always false and the cursor empty, so a folder comes back in one reply,
			// and a list_folder/continue call falls to the unknown-endpoint 404.
			StubServers.sendJson(exchange, 200, "{\"entries\":[" + entries + "],\"cursor\":\"\",\"has_more\":false}");
			return;
		}
		case "/2/files/move_v2": {
			File from = file(arg.getString("from_path"));
			File to = file(arg.getString("to_path"));
			if (from == null || !from.exists() || to == null) {
				notFound(exchange);
			} else if (to.exists() || !to.getParentFile().isDirectory()) {
				StubServers.sendJson(exchange, 409, "{\"error_summary\":\"to/conflict/\"}");
			} else {
				String fromPath = display(from);
				Files.move(from.toPath(), to.toPath());
				String toPath = display(to);
				for (Map.Entry<String, String> entry : IDS.entrySet()) {
					String old = entry.getValue();
					if (old.equals(fromPath) || old.startsWith(fromPath + "/")) {
						entry.setValue(toPath + old.substring(fromPath.length()));
					}
				}
				StubServers.sendJson(exchange, 200, "{\"metadata\":" + metadata(to, true) + "}");
			}
			return;
		}
		case "/2/files/delete_v2": {
			File target = file(arg.getString("path"));
			if (target == null || !target.exists() || target.equals(root)) {
				notFound(exchange);
				return;
			}
			String metadata = metadata(target, true);
			delete(target);
			StubServers.sendJson(exchange, 200, "{\"metadata\":" + metadata + "}");
			return;
		}
		case "/2/files/create_folder_v2": {
			File folder = file(arg.getString("path"));
			if (folder == null || folder.exists() || !folder.getParentFile().isDirectory()) {
				StubServers.sendJson(exchange, 409, "{\"error_summary\":\"path/conflict/folder/\"}");
				return;
			}
			folder.mkdir();
			StubServers.sendJson(exchange, 200, "{\"metadata\":" + metadata(folder, false) + "}");
			return;
		}
		default:
			StubServers.send(exchange, 404, "text/plain", "unknown endpoint " + path);
		}
	}

	private static void content(HttpExchange exchange) throws IOException {
		String path = StubServers.path(exchange);
		if (!SIGN_IN.valid(SignIn.token(exchange))) {
			StubServers.sendJson(exchange, 401, "{\"error_summary\":\"invalid_access_token/\"}");
			return;
		}
		String header = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
		JSONObject arg = JSON.parseObject(header != null ? header
				: StubServers.decode(exchange.getRequestURI().getRawQuery()).get("arg"));
		File target = arg == null ? null : file(arg.getString("path"));
		if (path.equals("/2/files/upload")) {
			if (target == null || !target.getParentFile().isDirectory()) {
				notFound(exchange);
				return;
			}
			JSONObject mode = arg.getJSONObject("mode");
			boolean overwrite = mode != null && "overwrite".equals(mode.getString(".tag"));
			if (target.exists() && !overwrite) {
				if (!arg.getBooleanValue("autorename")) {
					StubServers.sendJson(exchange, 409, "{\"error_summary\":\"path/conflict/file/\"}");
					return;
				}
				String name = target.getName();
				int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
				for (int i = 1; target.exists(); i++) {
					target = new File(target.getParentFile(), name.substring(0, dot) + " (" + i + ")" + name.substring(dot));
				}
			}
			Files.write(target.toPath(), StubServers.body(exchange));
			StubServers.sendJson(exchange, 200, metadata(target, true));
		} else if (path.equals("/2/files/download")) {
			if (target == null || !target.isFile()) {
				notFound(exchange);
				return;
			}
			byte[] data = Files.readAllBytes(target.toPath());
			exchange.getResponseHeaders().set("Dropbox-API-Result", metadata(target, true));
			String range = exchange.getRequestHeaders().getFirst("Range");
			// Only an open-ended bytes=N- range is honoured; any other Range form gets the whole
			// file with 200, where Dropbox also serves other byte ranges.
			if (range != null && range.matches("bytes=\\d+-")) {
				int from = Math.min(data.length, Integer.parseInt(range.substring(6, range.length() - 1)));
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
				byte[] part = new byte[data.length - from];
				System.arraycopy(data, from, part, 0, part.length);
				StubServers.send(exchange, 206, "application/octet-stream", part);
			} else {
				StubServers.send(exchange, 200, "application/octet-stream", data);
			}
		} else {
			StubServers.send(exchange, 404, "text/plain", "unknown endpoint " + path);
		}
	}

	/** The local file for a path ("" or "/..." ) or an id ("id:N"); null when it would leave the root. */
	private static File file(String path) throws IOException {
		if (path == null) {
			return null;
		}
		if (path.startsWith("id:")) {
			path = IDS.get(path);
			if (path == null) {
				return null;
			}
		}
		File file = new File(root, path).getCanonicalFile();
		File base = root.getCanonicalFile();
		return file.equals(base) || file.getPath().startsWith(base.getPath() + File.separator) ? file : null;
	}

	private static String display(File file) throws IOException {
		String base = root.getCanonicalPath();
		return file.getCanonicalPath().substring(base.length()).replace(File.separatorChar, '/');
	}

	/** The id of a path, made on first sight and kept through moves. */
	private static String id(String display) {
		for (Map.Entry<String, String> entry : IDS.entrySet()) {
			if (entry.getValue().equals(display)) {
				return entry.getKey();
			}
		}
		String id = "id:" + NEXT_ID.getAndIncrement();
		IDS.put(id, display);
		return id;
	}

	private static synchronized String metadata(File file, boolean withTag) throws IOException {
		String display = display(file);
		JSONObject json = new JSONObject(true);
		if (withTag) {
			json.put(".tag", file.isDirectory() ? "folder" : "file");
		}
		json.put("name", file.getName());
		json.put("id", id(display));
		json.put("path_lower", display.toLowerCase(Locale.ROOT));
		json.put("path_display", display);
		if (file.isFile()) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			json.put("server_modified", format.format(new Date(file.lastModified())));
			json.put("size", file.length());
		}
		return json.toJSONString();
	}

	private static void notFound(HttpExchange exchange) throws IOException {
		StubServers.sendJson(exchange, 409, "{\"error_summary\":\"path/not_found/\"}");
	}

	private static void delete(File file) throws IOException {
		File[] children = file.listFiles();
		for (File child : children == null ? new File[0] : children) {
			delete(child);
		}
		Files.deleteIfExists(file.toPath());
	}
}
