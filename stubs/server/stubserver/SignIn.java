/*
 * Plain sign-in stand-in for the drives' OAuth services (not the real services): authorize answers
 * with a redirect to the app's redirect URI carrying a fresh code; the token endpoint exchanges a
 * code it issued (once) or a refresh token it issued for tokens; revoke forgets a token; valid()
 * tells the file APIs whether a token is one it issued and has not revoked.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignIn {

	private final String name;
	private final Set<String> codes = ConcurrentHashMap.newKeySet();
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();

	/** name goes into the codes and tokens, so that one service's tokens are told from another's. */
	public SignIn(String name) {
		this.name = name;
	}

	/** The authorize page: 302 to redirect_uri?code=...&state=... (400 without a redirect_uri). */
	public void authorize(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServers.params(exchange);
		String redirect = params.get("redirect_uri");
		if (redirect == null || redirect.isEmpty()) {
			StubServers.send(exchange, 400, "text/plain", "missing redirect_uri");
			return;
		}
		String code = name + "-code-" + UUID.randomUUID();
		codes.add(code);
		String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + URLEncoder.encode(code, "UTF-8");
		if (params.containsKey("state")) {
			location += "&state=" + URLEncoder.encode(params.get("state"), "UTF-8");
		}
		exchange.getResponseHeaders().set("Location", location);
		StubServers.send(exchange, 302, "text/plain", "");
	}

	/**
	 * The token endpoint on form fields (grant_type authorization_code with code, or refresh_token
	 * with refresh_token): 200 with the token JSON, or 400 invalid_grant.
	 */
	public void token(HttpExchange exchange, Map<String, String> params) throws IOException {
		String grant = params.get("grant_type");
		boolean ok;
		if ("authorization_code".equals(grant)) {
			ok = params.get("code") != null && codes.remove(params.get("code"));
		} else if ("refresh_token".equals(grant)) {
			ok = params.get("refresh_token") != null && refreshTokens.contains(params.get("refresh_token"));
		} else {
			ok = false;
		}
		if (!ok) {
			StubServers.sendJson(exchange, 400, "{\"error\":\"invalid_grant\"}");
			return;
		}
		String access = name + "-access-" + UUID.randomUUID();
		accessTokens.add(access);
		String refresh = params.get("refresh_token");
		if (refresh == null) {
			refresh = name + "-refresh-" + UUID.randomUUID();
			refreshTokens.add(refresh);
		}
		StubServers.sendJson(exchange, 200, "{\"access_token\":\"" + access + "\",\"token_type\":\"bearer\",\"expires_in\":14400,"
				+ "\"refresh_token\":\"" + refresh + "\",\"account_id\":\"" + name + "-account\",\"uid\":\"1\"}");
	}

	/** Forgets an access or refresh token. */
	public void revoke(String token) {
		if (token != null) {
			accessTokens.remove(token);
			refreshTokens.remove(token);
		}
	}

	public boolean valid(String accessToken) {
		return accessToken != null && accessTokens.contains(accessToken);
	}

	/** The token a request carries: Authorization header, else the authorization or access_token parameter ("Bearer " dropped). */
	public static String token(HttpExchange exchange) {
		String token = exchange.getRequestHeaders().getFirst("Authorization");
		if (token == null) {
			Map<String, String> query = StubServers.decode(exchange.getRequestURI().getRawQuery());
			token = query.containsKey("authorization") ? query.get("authorization") : query.get("access_token");
		}
		if (token != null && token.regionMatches(true, 0, "Bearer ", 0, 7)) {
			token = token.substring(7);
		}
		return token == null ? null : token.trim();
	}
}
