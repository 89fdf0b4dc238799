/*
 * Stand-in for the publisher's game server (login, servers, version, orders, payment check, fill
 * point, customer-service page): a small HTTP server on 127.0.0.1 that keeps its state in memory.
 * Plain JVM code (JDK com.sun.net.httpserver, JSON written by hand), so it runs beside Robolectric.
 */
package com.velrito.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the requests the actions send (see PROTOCOL): values are read from the request headers
 * (also from a urlencoded form body or the query), every {@code ticket} is checked as the MD5 of
 * the signed fields followed by the key.
 */
public class GameServer {

	public static final String KEY = "YOUR_MD5_SIGN_KEY";

	/** Version check: 300 below this version. */
	public volatile int latestVersion = 1;
	/** Version check: 400 while true. */
	public volatile boolean maintenance = false;
	/** Version check: the update address in every reply. */
	public volatile String updateUrl = "https://www.game-platform.example/download";

	private HttpServer server;
	private final List<Map<String, String>> servers = new ArrayList<Map<String, String>>();
	private final Map<String, String> loginIds = new HashMap<String, String>(); // openid -> loginid
	private final Map<String, String> userServers = new HashMap<String, String>(); // userid -> serverid
	private final Map<String, String> orders = new HashMap<String, String>(); // orderid -> userid|servercode
	private final Set<String> confirmedOrders = new HashSet<String>();
	private final Set<String> confirmedUsers = new HashSet<String>(); // userid|servercode
	private int nextLoginId = 100001;
	private int nextOrderId = 1;

	public GameServer() {
		addServer("s1", "Server 1", "9001", "0");
		addServer("s2", "Server 2", "9002", "0");
		addServer("s3", "Server 3", "9003", "1");
	}

	private void addServer(String id, String name, String port, String status) {
		Map<String, String> s = new LinkedHashMap<String, String>();
		s.put("serverid", id);
		s.put("name", name);
		s.put("address", "127.0.0.1");
		s.put("game", "WXWX");
		s.put("type", "1");
		s.put("iswalled", "0");
		s.put("vers", "1");
		s.put("md5", "");
		s.put("status", status);
		s.put("info", name);
		s.put("port", port);
		servers.add(s);
	}

	/**
	 * Binds 127.0.0.1 on a free port and returns the base address, e.g. "http://127.0.0.1:40123".
	 */
	public String start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String type = "application/json; charset=utf-8";
		String body;
		try {
			Map<String, String> p = params(ex);
			synchronized (this) {
				if (path.endsWith("/partner/login.jsp")) {
					body = login(p);
				} else if (path.endsWith("/server/user_server.jsp")) {
					body = userServer(p);
				} else if (path.endsWith("/server/server.jsp")) {
					body = oneServer(p);
				} else if (path.endsWith("/server/list.jsp")) {
					body = serverList(p);
				} else if (path.endsWith("/version/check.jsp")) {
					body = version(p);
				} else if (path.endsWith("/midashi/order.jsp")) {
					body = order(p);
				} else if (path.endsWith("/midashi/check.jsp")) {
					body = check(p);
				} else if (path.endsWith("/midashi/check_again.jsp")) {
					body = fillPoint(p);
				} else if (path.endsWith("/cs/index.jsp")) {
					type = "text/html; charset=utf-8";
					body = csPage(p);
				} else {
					status = 404;
					type = "text/plain; charset=utf-8";
					body = "not found: " + path;
				}
			}
		} catch (RuntimeException e) {
			status = 500;
			type = "text/plain; charset=utf-8";
			body = String.valueOf(e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// --------------------- handlers ---------------------

	private String login(Map<String, String> p) {
		String openid = p.get("openid");
		if (openid == null || openid.length() == 0 || !signed(p, "openid", "partner", "gamecode")) {
			return json(map("code", 401, "message", "bad ticket or openid"));
		}
		String loginId = loginIds.get(openid);
		if (loginId == null) {
			loginId = String.valueOf(nextLoginId++);
			loginIds.put(openid, loginId);
		}
		return json(map("code", 200, "message", "ok", "loginid", loginId));
	}

	private String userServer(Map<String, String> p) {
		if (!signed(p, "userid", "gamecode")) {
			return json(map("code", "9003", "message", "bad ticket"));
		}
		String userId = p.get("userid");
		Map<String, String> s = server(userServers.get(userId));
		if (s == null) {
			// A new user gets the newest open server, kept from now on.
			for (Map<String, String> each : servers) {
				if ("0".equals(each.get("status"))) {
					s = each;
				}
			}
			userServers.put(userId, s.get("serverid"));
		}
		return json(map("code", "9001", "message", "ok", "userService",
				map("userid", userId, "serverinfo", s)));
	}

	private String oneServer(Map<String, String> p) {
		if (!signed(p, "userid", "serverid", "gamecode")) {
			return json(map("code", "9003", "message", "bad ticket"));
		}
		Map<String, String> s = server(p.get("serverid"));
		if (s == null) {
			return json(map("code", "9002", "message", "server not found"));
		}
		userServers.put(p.get("userid"), s.get("serverid"));
		return json(map("code", "9001", "message", "ok", "noticeAlt",
				"Welcome to " + s.get("name"), "serverinfo", s));
	}

	private String serverList(Map<String, String> p) {
		if (!signed(p, "userid", "gamecode")) {
			return json(map("code", "9003", "message", "bad ticket"));
		}
		return json(map("code", "9001", "message", "ok", "serverlist", servers));
	}

	private String version(Map<String, String> p) {
		int version = Integer.parseInt(p.get("version"));
		if (maintenance) {
			return json(map("code", 400, "message", "The server is under maintenance", "url", updateUrl));
		}
		if (version < latestVersion) {
			return json(map("code", 300, "message", "A new version must be installed", "url", updateUrl));
		}
		return json(map("code", 200, "message", "The version is current", "url", updateUrl));
	}

	private String order(Map<String, String> p) {
		if (!signed(p, "userid", "comefrom", "gamecode", "servercode")) {
			return json(map("code", 401, "message", "bad ticket"));
		}
		String orderId = "WX" + (nextOrderId++);
		orders.put(orderId, p.get("userid") + "|" + p.get("servercode"));
		return json(map("code", 200, "message", "ok", "orderid", orderId));
	}

	private String check(Map<String, String> p) {
		if (!signed(p, "userid", "orderid", "gamecode", "servercode", "paystatus")) {
			return json(map("code", 401, "message", "bad ticket"));
		}
		String owner = p.get("userid") + "|" + p.get("servercode");
		String orderId = p.get("orderid");
		if (!owner.equals(orders.get(orderId))) {
			return json(map("code", 402, "message", "unknown order"));
		}
		if (!"0".equals(p.get("paystatus"))) {
			return json(map("code", 500, "message", "payment failed"));
		}
		if (!confirmedOrders.add(orderId)) {
			return json(map("code", 203, "message", "already confirmed"));
		}
		confirmedUsers.add(owner);
		String amt = p.get("amt");
		return json(map("code", 200, "message", "ok", "point", amt == null ? "" : amt));
	}

	private String fillPoint(Map<String, String> p) {
		if (!signed(p, "userid", "gamecode", "servercode")) {
			return json(map("code", 401, "message", "bad ticket"));
		}
		if (confirmedUsers.contains(p.get("userid") + "|" + p.get("servercode"))) {
			return json(map("code", 200, "message", "ok"));
		}
		return json(map("code", 501, "message", "no confirmed order"));
	}

	private String csPage(Map<String, String> p) {
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Customer service</title></head><body><h1>Customer service</h1><ul>");
		for (String name : new String[] { "userid", "username", "servercode", "serverName", "rolename" }) {
			sb.append("<li>").append(name).append(": ").append(html(p.get(name))).append("</li>");
		}
		return sb.append("</ul></body></html>").toString();
	}

	// --------------------- helpers ---------------------

	private Map<String, String> server(String id) {
		for (Map<String, String> s : servers) {
			if (s.get("serverid").equals(id)) {
				return s;
			}
		}
		return null;
	}

	/** True when the ticket is the MD5 of the named values (none missing) followed by the key. */
	private static boolean signed(Map<String, String> p, String... names) {
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			String v = p.get(name);
			if (v == null) {
				return false;
			}
			sb.append(v);
		}
		return md5(sb.append(KEY).toString()).equals(p.get("ticket"));
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Form body and query fields, then the headers (names in lower case) over them. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		decode(ex.getRequestURI().getRawQuery(), p);
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			p.put(h.getKey().toLowerCase(), h.getValue().get(0));
		}
		return p;
	}

	private static void decode(String form, Map<String, String> p) throws UnsupportedEncodingException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** JSON of a Map (object), List (array), Number/Boolean, or anything else as a string. */
	static String json(Object v) {
		if (v == null) {
			return "null";
		}
		if (v instanceof Number || v instanceof Boolean) {
			return v.toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (v instanceof List) {
			sb.append('[');
			for (Object o : (List<?>) v) {
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append(json(o));
			}
			return sb.append(']').toString();
		}
		sb.append('"');
		for (char c : v.toString().toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static String html(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
