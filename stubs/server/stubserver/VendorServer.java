/*
 * Replacement for the app maker's servers (not the real services): update check, messages, app
 * settings, the sign-in hosts' server list, the server link and customer login, ad pings, the
 * maker's web site, help pages and user agreement, and a plain account stand-in (register,
 * verification code, find password, login) that keeps the accounts it registered. Orders and
 * purchases always answer unpaid. All state lives here, in memory, for the life of the JVM.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class VendorServer {

	/** The sign-in hosts the app tries for its server list. */
	public static final String[] AUTH_HOSTS = { "auth.alpha-two.example", "auth.beta-one.example",
			"auth.gamma-one.example", "cnauth.alpha-one.example", "cnauth.beta-one.example", "cnauth.delta.example",
			"cnauth.epsilon-one.example", "cnauth.gamma-one.example", "krauth.alpha-one.example",
			"krauth.alpha-two.example", "krauth.beta-one.example", "krauth.epsilon-two.example",
			"krauth.gamma-two.example", "usauth.alpha-two.example", "usauth.beta-one.example",
			"usauth.epsilon-two.example", "usauth.gamma-two.example" };

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final AtomicInteger IDS = new AtomicInteger(1000);

	/** Released versions by package: version code, shown name, size in KB, log. */
	private static final Map<String, JSONObject> RELEASES = new ConcurrentHashMap<>();
	private static final List<JSONObject> MESSAGES = new CopyOnWriteArrayList<>();
	private static final JSONObject APP_SETTING = new JSONObject();
	private static final Map<String, JSONObject> ACCOUNTS = new ConcurrentHashMap<>();
	private static final Map<String, String> CODES_SENT = new ConcurrentHashMap<>();
	private static final Set<String> CODES_CHECKED = ConcurrentHashMap.newKeySet();
	private static final Map<String, String[]> CUSTOMERS = new ConcurrentHashMap<>();
	private static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<>();
	private static final Map<String, String> LAST_PARAMS = new ConcurrentHashMap<>();

	private VendorServer() {
	}

	static void register() {
		StubServers.register("update-cn.example", VendorServer::update);
		StubServers.register("update-intl.example", VendorServer::update);
		StubServers.register("support.example", VendorServer::messages);
		StubServers.register("settings.example", VendorServer::appSetting);
		for (String host : AUTH_HOSTS) {
			StubServers.register(host, VendorServer::serverList);
		}
		StubServers.register("cloud.vendor.example", VendorServer::cloud);
		StubServers.register("user.vendor.example", VendorServer::user);
		StubServers.register("api.vendor.example", VendorServer::unpaid);
		StubServers.register("yuntu.vendor.example", VendorServer::site);
		StubServers.register("examplevendor.example", VendorServer::site);
		StubServers.register("ads.example", VendorServer::ads);
		// the app's built-in customer login for the cloud host
		CUSTOMERS.put("demo_customer", new String[] { "YOUR_CUSTOMER_PASSWORD", String.valueOf(IDS.incrementAndGet()), "" });
		JSONObject splash = new JSONObject();
		splash.put("maxWaitTime", 3);
		splash.put("coolingTime", 120);
		splash.put("showTime", 4);
		splash.put("status", 0);
		APP_SETTING.put("ad_setting", splash);
		APP_SETTING.put("ad_setting_hometop", new JSONArray());
		APP_SETTING.put("ad_setting_hometop_interval", 5);
		APP_SETTING.put("ad_setting_hometop_status", 0);
		APP_SETTING.put("guide_setting", "");
		APP_SETTING.put("splash_setting", "");
	}

	// ---------------------------------------------------------------- what the maker publishes

	/** Publishes a release of a package; the update check answers from these. */
	public static void publishVersion(String pkg, int versionCode, String versionShow, long sizeKB, String log) {
		JSONObject release = new JSONObject();
		release.put("version_code", versionCode);
		release.put("version_show", versionShow);
		release.put("target_size", String.valueOf(sizeKB));
		release.put("update_log", log);
		release.put("update_path", "http://update-intl.example/Apk/" + pkg + "-" + versionCode + ".apk");
		RELEASES.put(pkg, release);
	}

	/** Posts a message to every client; returns its id. flag 1 = permanent and opens its link. */
	public static String postMessage(String title, String content, String link, int flag, String expiry) {
		JSONObject message = new JSONObject();
		String id = String.valueOf(IDS.incrementAndGet());
		message.put("id", id);
		message.put("column_name", title);
		message.put("column_content", content);
		message.put("column_link", link);
		message.put("column_flag", flag);
		message.put("column_buffer", expiry);
		message.put("type", "0");
		message.put("pic_url", "");
		MESSAGES.add(message);
		return id;
	}

	public static void clearMessages() {
		MESSAGES.clear();
	}

	/** The verification code last sent to a phone number or address (what the SMS would carry). */
	public static String codeSentTo(String loginName) {
		return CODES_SENT.get(loginName);
	}

	/** Whether an account exists with this login name and password. */
	public static boolean accountMatches(String loginName, String password) {
		JSONObject account = ACCOUNTS.get(loginName);
		return account != null && password.equals(account.getString("password"));
	}

	/** Requests seen for a host and folded path, e.g. "ads.example/ping/1". */
	public static int hits(String hostAndPath) {
		AtomicInteger count = HITS.get(hostAndPath);
		return count == null ? 0 : count.get();
	}

	/** The parameters of the last request to a host and folded path. */
	public static Map<String, String> lastParams(String hostAndPath) {
		String json = LAST_PARAMS.get(hostAndPath);
		Map<String, String> map = new ConcurrentHashMap<>();
		if (json != null) {
			for (Map.Entry<String, Object> e : JSONObject.parseObject(json).entrySet()) {
				map.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		return map;
	}

	// ---------------------------------------------------------------- handlers

	private static Map<String, String> record(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String key = host + StubServers.path(exchange);
		Map<String, String> params = StubServers.params(exchange);
		HITS.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
		LAST_PARAMS.put(key, JSONObject.toJSONString(params));
		return params;
	}

	private static void ok(HttpExchange exchange, Object rs) throws IOException {
		JSONObject answer = new JSONObject();
		answer.put("code", "0");
		answer.put("success", true);
		answer.put("msg", "ok");
		answer.put("rs", rs);
		StubServers.sendJson(exchange, 200, answer.toJSONString());
	}

	private static void fail(HttpExchange exchange, String code, String msg) throws IOException {
		JSONObject answer = new JSONObject();
		answer.put("code", code);
		answer.put("success", false);
		answer.put("msg", msg);
		StubServers.sendJson(exchange, 200, answer.toJSONString());
	}

	/** E1: GET /Apk/?action=index&package=..&version_code=.. answers a bare update object. */
	private static void update(HttpExchange exchange) throws IOException {
		Map<String, String> params = record(exchange);
		if (!"index".equals(params.get("action"))) {
			StubServers.send(exchange, 404, "text/plain", "unknown action");
			return;
		}
		String installed = params.getOrDefault("version_code", "0");
		JSONObject release = RELEASES.get(params.getOrDefault("package", ""));
		JSONObject answer = new JSONObject();
		answer.put("test_status", false);
		if (release == null) {
			answer.put("update_status", false);
			answer.put("version_code", installed);
		} else {
			answer.putAll(release);
			answer.put("version_code", String.valueOf(release.getIntValue("version_code")));
			answer.put("update_status", release.getIntValue("version_code") > Integer.parseInt("0" + installed.replaceAll("\\D", "")));
		}
		StubServers.sendJson(exchange, 200, answer.toJSONString());
	}

	/** E2: POST /SupportData.php answers the bare list of posted messages; other paths are help pages. */
	private static void messages(HttpExchange exchange) throws IOException {
		if (!"/SupportData.php".equals(StubServers.path(exchange))) {
			site(exchange);
			return;
		}
		record(exchange);
		StubServers.sendJson(exchange, 200, new JSONArray(new ArrayList<Object>(MESSAGES)).toJSONString());
	}

	/** E3: POST /api/v2/AppSetting. */
	private static void appSetting(HttpExchange exchange) throws IOException {
		record(exchange);
		if (!"/api/v2/AppSetting".equals(StubServers.path(exchange))) {
			StubServers.send(exchange, 404, "text/plain", "not found");
			return;
		}
		ok(exchange, APP_SETTING);
	}

	/** E4: POST /v1/serverList: the node list; the default is the node the code names, else by debug. */
	private static void serverList(HttpExchange exchange) throws IOException {
		Map<String, String> params = record(exchange);
		if (!"/v1/serverList".equals(StubServers.path(exchange))) {
			StubServers.send(exchange, 404, "text/plain", "not found");
			return;
		}
		// a code names the node wanted; otherwise the debug flag picks the debug node
		String wanted = params.getOrDefault("code", "");
		if (!wanted.equals("main") && !wanted.equals("debug")) {
			wanted = "1".equals(params.get("debug")) ? "debug" : "main";
		}
		JSONArray authPath = new JSONArray();
		for (String host : AUTH_HOSTS) {
			authPath.add("https://" + host);
		}
		JSONArray list = new JSONArray();
		for (String code : new String[] { "main", "debug" }) {
			JSONObject all = new JSONObject();
			all.put("country", "all");
			all.put("authPath", authPath.clone());
			JSONObject node = new JSONObject();
			node.put("code", code);
			node.put("serverDefault", code.equals(wanted));
			node.put("cloudSever", "https://cloud.vendor.example/v1/serverLink/" + code);
			node.put("authPathList", new JSONArray(java.util.Collections.singletonList(all)));
			list.add(node);
		}
		ok(exchange, list);
	}

	/** E5 GET /v1/serverLink/{node} and E6 POST /customer/getinfo.do. */
	private static void cloud(HttpExchange exchange) throws IOException {
		Map<String, String> params = record(exchange);
		String path = StubServers.path(exchange);
		if (path.startsWith("/v1/serverLink/")) {
			JSONObject link = new JSONObject();
			link.put("user_login", "https://user.vendor.example/api/v2/login");
			link.put("user_server", "https://user.vendor.example");
			link.put("api_server", "https://api.vendor.example");
			link.put("cloud_server", "https://cloud.vendor.example");
			link.put("yuntu_server", "https://yuntu.vendor.example");
			ok(exchange, link);
		} else if (path.equals("/customer/getinfo.do")) {
			String[] customer = CUSTOMERS.get(params.getOrDefault("name", ""));
			if (customer == null || !customer[0].equals(params.get("pwd"))) {
				fail(exchange, "10001", "wrong customer name or password");
				return;
			}
			synchronized (customer) {
				if (customer[2].isEmpty() || !"false".equals(params.get("updatetoken"))) {
					customer[2] = token();
				}
			}
			JSONObject rs = new JSONObject();
			rs.put("id", customer[1]);
			rs.put("token", customer[2]);
			ok(exchange, rs);
		} else {
			fail(exchange, "4001", "unpaid");
		}
	}

	/** The account calls on user_server. */
	private static void user(HttpExchange exchange) throws IOException {
		String path = StubServers.path(exchange);
		if (path.startsWith("/api/v2/getUserAgreement")) {
			site(exchange);
			return;
		}
		Map<String, String> params = record(exchange);
		switch (path) {
			case "/api/v2/sendVerificationCode":
			case "/api/v2/sendVerificationCodeEmail": {
				String to = params.containsKey("mobile") ? params.get("mobile") : params.getOrDefault("email", "");
				if (to.isEmpty()) {
					fail(exchange, "2001", "no phone number or address");
					return;
				}
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				CODES_SENT.put(to, code);
				CODES_CHECKED.remove(to);
				ok(exchange, new JSONObject());
				return;
			}
			case "/api/v2/checkVerificationCode": {
				String name = params.getOrDefault("loginName", "");
				String code = CODES_SENT.get(name);
				if (code == null || !code.equals(params.get("code"))) {
					fail(exchange, "2002", "wrong verification code");
					return;
				}
				CODES_SENT.remove(name);
				CODES_CHECKED.add(name);
				ok(exchange, new JSONObject());
				return;
			}
			case "/api/v2/checkLoginNameExist": {
				JSONObject rs = new JSONObject();
				rs.put("exist", ACCOUNTS.containsKey(params.getOrDefault("loginName", "")));
				ok(exchange, rs);
				return;
			}
			case "/api/v2/register": {
				String mobile = params.getOrDefault("mobile", "");
				String email = params.getOrDefault("email", "");
				String password = params.getOrDefault("password", "");
				String loginName = mobile.isEmpty() ? email : mobile;
				if (loginName.isEmpty() || password.length() < 6) {
					fail(exchange, "3001", "phone number or address and a password of 6 characters are needed");
					return;
				}
				JSONObject account = new JSONObject();
				account.put("uid", String.valueOf(IDS.incrementAndGet()));
				account.put("userName", params.getOrDefault("userName", loginName));
				account.put("mobile", mobile);
				account.put("email", email);
				account.put("password", password);
				if (ACCOUNTS.putIfAbsent(loginName, account) != null) {
					fail(exchange, "3002", "account exists");
					return;
				}
				ok(exchange, signIn(account));
				return;
			}
			case "/api/v2/login": {
				JSONObject account = ACCOUNTS.get(params.getOrDefault("loginName", ""));
				if (account == null || !account.getString("password").equals(params.get("password"))) {
					fail(exchange, "104", "wrong login name or password");
					return;
				}
				ok(exchange, signIn(account));
				return;
			}
			case "/api/v2/update4Findpwd": {
				String mobile = params.getOrDefault("mobile", "");
				JSONObject account = ACCOUNTS.get(mobile);
				String password = params.getOrDefault("password", "");
				if (account == null || !CODES_CHECKED.remove(mobile) || password.length() < 6) {
					fail(exchange, "3003", "unknown account, unchecked code or short password");
					return;
				}
				account.put("password", password);
				ok(exchange, new JSONObject());
				return;
			}
			default:
				fail(exchange, "4001", "unpaid");
		}
	}

	private static JSONObject signIn(JSONObject account) {
		account.put("token", token());
		JSONObject rs = new JSONObject();
		rs.put("uid", account.getString("uid"));
		rs.put("userName", account.getString("userName"));
		rs.put("token", account.getString("token"));
		return rs;
	}

	private static String token() {
		return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
	}

	/** Orders, purchases, privileges and the cloud file calls: nothing is ever paid here. */
	private static void unpaid(HttpExchange exchange) throws IOException {
		record(exchange);
		fail(exchange, "4001", "unpaid");
	}

	/** The maker's web pages (site, help topics, user agreement): a page naming what was asked. */
	private static void site(HttpExchange exchange) throws IOException {
		record(exchange);
		String path = StubServers.path(exchange);
		String topic = path.replaceAll("\\.html?$", "").replaceAll("^/+", "").replace('/', ' ').replace('_', ' ').trim();
		if (topic.isEmpty()) {
			topic = "home";
		}
		topic = topic.replace("&", "&amp;").replace("<", "&lt;");
		StubServers.send(exchange, 200, "text/html; charset=utf-8", "<html><head><title>" + topic
				+ "</title></head><body><h1>" + topic + "</h1></body></html>");
	}

	/** E7: ad exposure and click pings; each is counted, the answer is empty. */
	private static void ads(HttpExchange exchange) throws IOException {
		record(exchange);
		StubServers.send(exchange, 204, "text/plain", "");
	}
}
