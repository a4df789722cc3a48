/*
 * Stand-in for the app's backend, the "watermaster" HTTP API the app talks to at UrlUtils.URL
 * (replies {code, msg, data}, code 10000 = success). It keeps
 * accounts, verification codes (printed here as the SMS would be sent, and checked by /regist and
 * /resetpwd), sessions, and per account
 * the profile, plan, drink rows and head images; it serves firmware entries and the firmware files
 * in stubs/test/resources/firmware. JDK com.sun.net.httpserver on 127.0.0.1.
 * Run alone (port default 18081): mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
 *   && java -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.solvalix.cupcx.server.StandInServer [port]
 */
package com.solvalix.cupcx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
	public static final int PORT = 18081;
	public static final int OK = 10000;
	private static final String BASE = "/watermaster/";
	private static final String SESSION = "JSESSIONID";
	private static StandInServer shared;

	private final SecureRandom random = new SecureRandom();
	// State is held in JDK types only, in one map kept in the system properties: Robolectric loads
	// this class once per sandbox, and every sandbox of the JVM must see the one running server.
	private final Map<String, Object> root;
	private final Map<String, String> passwords; // phone -> MD5 hex as the app sends it
	private final Map<String, Integer> codes; // phone -> last code sent
	private final Map<String, String> sessions; // session id -> phone
	private final Map<String, String> users; // phone -> profile JSON
	private final Map<String, String> plans; // phone -> plan JSON
	private final Map<String, Map<String, String>> drinks; // phone -> drinkid -> row JSON
	private final Map<String, byte[]> heads; // path -> image bytes
	private final Map<String, String> firmware; // product -> entry JSON
	private final Map<String, Integer> hits; // API path -> requests answered

	@SuppressWarnings("unchecked")
	private StandInServer(Map<String, Object> root) {
		this.root = root;
		passwords = (Map<String, String>) root.computeIfAbsent("passwords", k -> new HashMap<>());
		codes = (Map<String, Integer>) root.computeIfAbsent("codes", k -> new HashMap<>());
		sessions = (Map<String, String>) root.computeIfAbsent("sessions", k -> new HashMap<>());
		users = (Map<String, String>) root.computeIfAbsent("users", k -> new HashMap<>());
		plans = (Map<String, String>) root.computeIfAbsent("plans", k -> new HashMap<>());
		drinks = (Map<String, Map<String, String>>) root.computeIfAbsent("drinks", k -> new HashMap<>());
		heads = (Map<String, byte[]>) root.computeIfAbsent("heads", k -> new LinkedHashMap<>());
		firmware = (Map<String, String>) root.computeIfAbsent("firmware", k -> new HashMap<>());
		hits = (Map<String, Integer>) root.computeIfAbsent("hits", k -> new HashMap<>());
	}

	/** Starts the server on 127.0.0.1:18081 once per JVM (the tests' cx.server.url) and returns it. */
	public static synchronized StandInServer ensureStarted() {
		if (shared == null) {
			shared = start(PORT);
		}
		return shared;
	}

	@SuppressWarnings("unchecked")
	private static StandInServer start(int port) {
		Properties props = System.getProperties();
		synchronized (props) {
			String key = "cx.standin.state." + port;
			Map<String, Object> root = (Map<String, Object>) props.get(key);
			if (root != null) {
				return new StandInServer(root);
			}
			StandInServer server = new StandInServer(new HashMap<>());
			try {
				HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				http.createContext("/", server::handle);
				http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stand-in-server");
					t.setDaemon(true);
					return t;
				}));
				http.start();
			} catch (IOException e) {
				throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
			}
			server.reset();
			props.put(key, server.root);
			return server;
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("Stand-in server: http://127.0.0.1:" + port + BASE + "  (Ctrl-C stops it)");
	}

	// ---------------------------------------------------------------- state for tests

	/** Forgets every account, code, session and stored item; firmware entries back to 0.0.1. */
	public void reset() {
		synchronized (root) {
			for (Object m : root.values()) {
				((Map<?, ?>) m).clear();
			}
			setFirmware(1, "0.0.1", 1, "", "firmware/c_cup.bin");
			setFirmware(2, "0.0.1", 1, "", "firmware/x_cup.hex");
		}
	}

	/** Creates an account as /regist would, from the plain password. */
	public void register(String phone, String plainPassword) {
		synchronized (root) {
			passwords.put(phone, md5(plainPassword));
		}
	}

	/** The MD5 password the account has, or null when there is no such account. */
	public String password(String phone) {
		synchronized (root) {
			return passwords.get(phone);
		}
	}

	/** The last code sent to the phone by /sendmsg or /findpwd, or null. */
	public Integer lastCode(String phone) {
		synchronized (root) {
			return codes.get(phone);
		}
	}

	/** The profile uploaded for the account, or null. */
	public JsonObject user(String phone) {
		synchronized (root) {
			return parse(users.get(phone));
		}
	}

	/** The plan uploaded for the account, or null. */
	public JsonObject plan(String phone) {
		synchronized (root) {
			return parse(plans.get(phone));
		}
	}

	/** The account's drink rows, in upload order. */
	public List<JsonObject> drinks(String phone) {
		synchronized (root) {
			List<JsonObject> list = new ArrayList<>();
			for (String row : drinks.getOrDefault(phone, new LinkedHashMap<>()).values()) {
				list.add(parse(row));
			}
			return list;
		}
	}

	/** Stores drink rows for the account as /uploaddrink would (e.g. made on another phone). */
	public void putDrinks(String phone, JsonArray rows) {
		synchronized (root) {
			Map<String, String> mine = drinks.computeIfAbsent(phone, k -> new LinkedHashMap<>());
			for (JsonElement e : rows) {
				JsonObject row = e.getAsJsonObject();
				row.addProperty("userid", phone);
				mine.put(row.get("drinkid").getAsString(), row.toString());
			}
		}
	}

	/** Stores the account's profile or plan as the uploads would. */
	public void putUser(String phone, JsonObject user) {
		synchronized (root) {
			users.put(phone, user.toString());
		}
	}

	public void putPlan(String phone, JsonObject plan) {
		synchronized (root) {
			plans.put(phone, plan.toString());
		}
	}

	/** Number of head images stored. */
	public int headCount() {
		synchronized (root) {
			return heads.size();
		}
	}

	/** The image stored under the path /uploadhead returned, or null. */
	public byte[] head(String path) {
		synchronized (root) {
			return heads.get(path);
		}
	}

	/** Ends every session: later data calls answer 未登陆 until the app logs in again. */
	public void expireSessions() {
		synchronized (root) {
			sessions.clear();
		}
	}

	/** Whether the account has a live session. */
	public boolean loggedIn(String phone) {
		synchronized (root) {
			return sessions.containsValue(phone);
		}
	}

	/** How many requests to an API path (e.g. "/login") were answered. */
	public int hits(String path) {
		synchronized (root) {
			return hits.getOrDefault(path, 0);
		}
	}

	/**
	 * Sets what /firmwareupdate offers for a product (1 = C cup, 2 = X cup); address is relative to
	 * the base URL, e.g. "firmware/c_cup.bin", served from stubs/test/resources/firmware.
	 */
	public void setFirmware(int product, String versionName, int versionNum, String description, String address) {
		JsonObject entry = new JsonObject();
		entry.addProperty("versionName", versionName);
		entry.addProperty("versionNum", versionNum);
		entry.addProperty("description", description);
		entry.addProperty("address", address);
		synchronized (root) {
			firmware.put(String.valueOf(product), entry.toString());
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			// The app joins "…/watermaster/" and "/login", so slashes are doubled.
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
			if (!path.startsWith(BASE)) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String name = path.substring(BASE.length() - 1);
			Map<String, String> params = form(ex.getRequestURI().getRawQuery());
			Map<String, byte[]> files = new HashMap<>();
			byte[] body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
			} else if (body.length > 0) {
				params.putAll(form(new String(body, StandardCharsets.UTF_8)));
			}
			byte[] file = file(name.substring(1));
			if (file != null) {
				send(ex, 200, "application/octet-stream", file);
				return;
			}
			JsonObject reply;
			synchronized (root) {
				reply = api(ex, name, params, files);
				if (reply != null) {
					hits.merge(name, 1, Integer::sum);
				}
			}
			if (reply == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A stored head image or a firmware file, or null. */
	private byte[] file(String rel) throws IOException {
		synchronized (root) {
			if (heads.containsKey(rel)) {
				return heads.get(rel);
			}
		}
		if (rel.startsWith("firmware/") && !rel.contains("..")) {
			InputStream in = StandInServer.class.getResourceAsStream("/" + rel);
			return in == null ? null : readAll(in);
		}
		return null;
	}

	private JsonObject api(HttpExchange ex, String name, Map<String, String> p, Map<String, byte[]> files) {
		String phone = p.get("userid");
		switch (name) {
		case "/sendmsg":
			return sendCode(p.get("p"));
		case "/findpwd":
			if (!passwords.containsKey(phone)) {
				return fail(10003, "该手机号未注册");
			}
			return sendCode(phone);
		case "/regist":
			if (!isPhone(phone) || empty(p.get("password"))) {
				return fail(10001, "参数错误");
			}
			if (passwords.containsKey(phone)) {
				return fail(10002, "该手机号已注册");
			}
			Integer sent = codes.get(phone);
			if (sent == null || !String.valueOf(sent).equals(p.get("code"))) {
				return fail(10005, "验证码无效");
			}
			passwords.put(phone, p.get("password"));
			codes.remove(phone);
			return ok(null);
		case "/login":
			if (!passwords.containsKey(phone)) {
				return fail(10003, "该手机号未注册");
			}
			if (!passwords.get(phone).equalsIgnoreCase(String.valueOf(p.get("password")))) {
				return fail(10004, "密码错误");
			}
			String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			sessions.put(id, phone);
			ex.getResponseHeaders().add("Set-Cookie", SESSION + "=" + id + "; Path=/; HttpOnly");
			return ok(null);
		case "/resetpwd":
			if (!passwords.containsKey(phone)) {
				return fail(10003, "该手机号未注册");
			}
			Integer code = codes.get(phone);
			if (code == null || !String.valueOf(code).equals(p.get("code"))) {
				return fail(10005, "验证码无效");
			}
			if (empty(p.get("password"))) {
				return fail(10001, "参数错误");
			}
			passwords.put(phone, p.get("password"));
			codes.remove(phone);
			return ok(null);
		case "/firmwareupdate":
			JsonArray entries = new JsonArray();
			if (firmware.containsKey(p.get("product"))) {
				entries.add(parse(firmware.get(p.get("product"))));
			}
			return ok(entries);
		case "/uploaduser":
		case "/downloaduser":
		case "/uploadplan2":
		case "/downloadplan2":
		case "/uploaddrink":
		case "/downloaddrink":
		case "/uploadhead":
			String account = sessions.get(cookie(ex));
			if (account == null) {
				return fail(10006, "用户未登陆");
			}
			return data(name, account, p, files);
		default:
			return null;
		}
	}

	/** The calls that need a session; account is the session's. */
	private JsonObject data(String name, String account, Map<String, String> p, Map<String, byte[]> files) {
		switch (name) {
		case "/uploaduser":
			JsonObject user = parse(p.get("list"));
			if (user == null) {
				return fail(10001, "参数错误");
			}
			user.addProperty("userid", account);
			user.remove("userpwd");
			// Head addresses are kept relative to the base, as /uploadhead gives them.
			String head = user.has("uheader") ? user.get("uheader").getAsString() : "";
			int at = head.indexOf(BASE);
			if (head.startsWith("http") && at >= 0) {
				user.addProperty("uheader", head.substring(at + BASE.length()).replaceAll("^/+", ""));
			}
			users.put(account, user.toString());
			return ok(null);
		case "/downloaduser":
			JsonObject stored = parse(users.get(account));
			return ok(stored == null ? new JsonObject() : stored);
		case "/uploadplan2":
			JsonArray plan = array(p.get("list"));
			if (plan == null || plan.size() == 0) {
				return fail(10001, "参数错误");
			}
			plans.put(account, plan.get(0).toString());
			return ok(null);
		case "/downloadplan2":
			JsonArray out = new JsonArray();
			if (plans.containsKey(account)) {
				out.add(parse(plans.get(account)));
			}
			return ok(out);
		case "/uploaddrink":
			JsonArray rows = array(p.get("list"));
			if (rows == null) {
				return fail(10001, "参数错误");
			}
			Map<String, String> mine = drinks.computeIfAbsent(account, k -> new LinkedHashMap<>());
			for (JsonElement e : rows) {
				JsonObject row = e.getAsJsonObject();
				row.addProperty("userid", account);
				mine.put(row.get("drinkid").getAsString(), row.toString());
			}
			return ok(null);
		case "/downloaddrink":
			Set<String> known = new HashSet<>(Arrays.asList(String.valueOf(p.get("list")).split(";")));
			JsonArray fresh = new JsonArray();
			for (Map.Entry<String, String> row : drinks.getOrDefault(account, new HashMap<>()).entrySet()) {
				if (!known.contains(row.getKey())) {
					fresh.add(parse(row.getValue()));
				}
			}
			return ok(fresh);
		default: // "/uploadhead"
			byte[] image = files.get("uheader");
			if (image == null || image.length == 0) {
				return fail(10001, "没有图片");
			}
			String path = "upload/head/" + account + "_" + (heads.size() + 1) + ".jpg";
			heads.put(path, image);
			JsonObject profile = parse(users.get(account));
			if (profile != null) {
				profile.addProperty("uheader", path);
				users.put(account, profile.toString());
			}
			return ok(new com.google.gson.JsonPrimitive(path));
		}
	}

	private JsonObject sendCode(String phone) {
		if (!isPhone(phone)) {
			return fail(10001, "手机号无效");
		}
		int code = 100000 + random.nextInt(900000);
		codes.put(phone, code);
		System.out.println("[SMS to " + phone + "] 验证码 " + code);
		return ok(null);
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", OK);
		o.addProperty("msg", "成功");
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	private static JsonObject fail(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String cookie(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
			for (String part : header.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(SESSION)) {
					return kv[1].replace("\"", "");
				}
			}
		}
		return "";
	}

	private static JsonObject parse(String json) {
		try {
			JsonElement e = json == null ? null : JsonParser.parseString(json);
			return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JsonArray array(String json) {
		try {
			JsonElement e = json == null ? null : JsonParser.parseString(json);
			return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Map<String, String> form(String query) {
		Map<String, String> map = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	/** Splits a multipart/form-data body into fields and files. */
	private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
		byte[] sep = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0 && pos + sep.length + 2 <= body.length && body[pos + sep.length] != '-') {
			int start = pos + sep.length + 2;
			int next = indexOf(body, sep, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				return;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			Matcher m = NAME.matcher(head);
			if (m.find()) {
				if (head.contains("filename=")) {
					files.put(m.group(1), content);
				} else {
					fields.put(m.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}


	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (in) {
			return in.readAllBytes();
		}
	}
}
