/*
 * Replacement servers for the hosts the app calls (stubs/hosts sends their names to 127.0.0.1):
 * one HTTPS server on 443 and one HTTP server on 80, each request handed to the handler registered
 * for its Host header. Started in-process by the tests and by the start command. Not the real services.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {

	private static final Map<String, HttpHandler> HANDLERS = new ConcurrentHashMap<>();
	private static HttpServer http;
	private static HttpsServer https;
	/** The folder under which the replacement servers keep their files. */
	public static File dataDir;

	private StubServers() {
	}

	/** Starts both servers once per JVM, with every host's handler registered. */
	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		dataDir = Files.createTempDirectory("stub-servers").toFile();
		DropboxServer.register();
		WebDavServer.start();
		GoogleDriveServer.register();
		BoxServer.register();
		GraphServer.register();
		VendorServer.register();

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", StubServers::dispatch);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}

	public static void register(String host, HttpHandler handler) {
		HANDLERS.put(host, handler);
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceAll(":\\d+$", "");
		HttpHandler handler = HANDLERS.get(host);
		try {
			if (handler == null) {
				send(exchange, 404, "text/plain", "no such host: " + host);
			} else {
				handler.handle(exchange);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-certs/server.jks"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** The request path with runs of slashes folded into one (the app's URLs have "//"). */
	public static String path(HttpExchange exchange) {
		// "//api/x" would parse as an authority, so the path is taken from the request's own text
		String raw = exchange.getRequestURI().toString().replaceFirst("[?#].*$", "");
		return java.net.URI.create("http://h" + raw.replaceAll("/{2,}", "/")).getPath();
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Query parameters, and form fields when the body is url-encoded. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = decode(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			params.putAll(decode(new String(body(exchange), StandardCharsets.UTF_8)));
		}
		return params;
	}

	public static Map<String, String> decode(String encoded) {
		Map<String, String> map = new LinkedHashMap<>();
		if (encoded == null || encoded.isEmpty()) {
			return map;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			try {
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				map.put(pair, "");
			}
		}
		return map;
	}

	public static void send(HttpExchange exchange, int code, String contentType, String text) throws IOException {
		send(exchange, code, contentType, text.getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange exchange, int code, String contentType, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		}
	}

	public static void sendJson(HttpExchange exchange, int code, String json) throws IOException {
		send(exchange, code, "application/json; charset=utf-8", json);
	}
}
