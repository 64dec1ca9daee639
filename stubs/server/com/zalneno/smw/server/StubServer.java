package com.zalneno.smw.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in: an HTTP server on 127.0.0.1 that answers the app's proxies with the envelope
 * {"rtnCode","rtnMsg","body"}. State lives in memory, seeded from /seed.json (stubs/server/seed.json).
 * Each area registers its paths in an XxxRoutes class, called once in the constructor below.
 */
public class StubServer {
	public static final String OK = "000000";
	public static final String TICKET_INVALID = "900902";

	/** Answers one request; its return value is the envelope's body (Gson-serialised, or a Raw). */
	public interface Route {
		Object handle(Request req) throws Exception;
	}

	/** Thrown by a route: answered as {"rtnCode":code,"rtnMsg":msg,"body":null}. */
	public static class Fail extends RuntimeException {
		public final String code;

		public Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A route's answer sent as it is, without the envelope (images, 404). */
	public static class Raw {
		public final int status;
		public final String contentType;
		public final byte[] bytes;

		public Raw(int status, String contentType, byte[] bytes) {
			this.status = status;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	public class Request {
		public final String path;
		/** The query's and the body's parameters (of a JSON body, its top-level values). */
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		Request(HttpExchange exchange) throws Exception {
			this.path = exchange.getRequestURI().getPath();
			readForm(exchange.getRequestURI().getRawQuery());
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{") || text.startsWith("[") || (type != null && type.contains("json"))) {
				JsonElement json = text.isEmpty() ? null : JsonParser.parseString(text);
				if (json != null && json.isJsonObject()) {
					for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
						if (e.getValue().isJsonPrimitive()) {
							params.put(e.getKey(), e.getValue().getAsString());
						}
					}
				}
			} else {
				readForm(new String(body, StandardCharsets.ISO_8859_1));
			}
		}

		private void readForm(String form) throws Exception {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}

		/** The parameter, or "" when it was not sent. */
		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The parameter; a Fail("100001") when it is missing or empty. */
		public String required(String name) {
			String v = param(name);
			if (v.isEmpty()) {
				throw new Fail("100001", "缺少参数 " + name);
			}
			return v;
		}

		/** The user behind parameter "accessTicket"; a Fail("900902") for an unknown or expired ticket. */
		public JsonObject user() {
			return userOfTicket(param("accessTicket"));
		}

		/** Copies of the page of list that parameter "pageNo" (from 1; 1 when missing) asks for, size items a page. */
		public JsonArray page(List<JsonObject> list, int size) {
			return slice(list, (Math.max(1, num(param("pageNo"), 1)) - 1) * size, size);
		}
	}

	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, Route> prefixRoutes = new LinkedHashMap<String, Route>();
	private final Gson gson = new Gson();
	/** The in-memory state, seeded from /seed.json; routes read and change it. */
	public final JsonObject data;
	/** accessTicket -> {"userid","expiresAt"} (server time, ms). */
	final Map<String, JsonObject> tickets = new HashMap<String, JsonObject>();
	private long clockOffset;
	private HttpServer server;

	public StubServer() {
		InputStream in = StubServer.class.getResourceAsStream("/seed.json");
		if (in == null) {
			throw new IllegalStateException("seed.json is not on the class path");
		}
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		UserRoutes.register(this);
		ServiceRoutes.register(this);
		LoginRoutes.register(this);
		StartRoutes.register(this);
		WalletRoutes.register(this);
		ListRoutes.register(this);
		NewsRoutes.register(this);
		VoiceRoutes.register(this);
	}

	/** Answers requests to exactly this path, e.g. "/sso/service/login". */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Answers requests to every path that starts with this one (when no exact route matches). */
	public void routePrefix(String prefix, Route route) {
		prefixRoutes.put(prefix, route);
	}

	/** Starts on 127.0.0.1; port 0 takes a free port. Returns the port. */
	public int start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The server's clock (ms): the real one moved by advance(). */
	public long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	/** Moves the server's clock on, e.g. past a ticket's expiry. */
	public void advance(long millis) {
		clockOffset += millis;
	}

	public void log(String msg) {
		System.out.println("[StubServer] " + msg);
	}

	public JsonArray array(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** data[name] as an object (a map kept by the routes, e.g. "smsCodes"), made empty on first use. */
	public JsonObject object(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonObject());
		}
		return data.getAsJsonObject(name);
	}

	/** The server's time as the answers carry it: "yyyy-MM-dd HH:mm:ss". */
	public String time() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now()));
	}

	/** Copies of list[from, from+size): one page. */
	public static JsonArray slice(List<JsonObject> list, int from, int size) {
		JsonArray page = new JsonArray();
		for (int i = Math.max(0, from); i < list.size() && i < from + size; i++) {
			page.add(list.get(i).deepCopy());
		}
		return page;
	}

	/** A number parameter; dflt when it is empty or no number. */
	public static int num(String value, int dflt) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** The first object of data[arrayName] whose field equals value, or null. */
	public JsonObject find(String arrayName, String field, String value) {
		List<JsonObject> found = all(arrayName, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The objects of data[arrayName] whose field equals value, in their order. */
	public List<JsonObject> all(String arrayName, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : array(arrayName)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				found.add(o);
			}
		}
		return found;
	}

	/** Orders objects by the text of field, the greatest (the newest time) first. */
	public static Comparator<JsonObject> newestFirst(String field) {
		return (a, b) -> UserRoutes.str(b, field).compareTo(UserRoutes.str(a, field));
	}

	public JsonObject userById(String userid) {
		return find("users", "userid", userid);
	}

	/** Issues a new ticket for the user: {"accessTicket","refreshIn","expiresIn"} (seconds). */
	public JsonObject newTicket(String userid) {
		JsonObject life = data.getAsJsonObject("ticketLife");
		long refreshIn = life.get("refreshIn").getAsLong(), expiresIn = life.get("expiresIn").getAsLong();
		String ticket = UUID.randomUUID().toString().replace("-", "");
		JsonObject t = new JsonObject();
		t.addProperty("userid", userid);
		t.addProperty("expiresAt", now() + expiresIn * 1000);
		synchronized (tickets) {
			tickets.put(ticket, t);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("accessTicket", ticket);
		answer.addProperty("refreshIn", refreshIn);
		answer.addProperty("expiresIn", expiresIn);
		return answer;
	}

	/** The user of a live ticket; a Fail("900902") for an unknown or expired one. */
	public JsonObject userOfTicket(String ticket) {
		JsonObject t;
		synchronized (tickets) {
			t = tickets.get(ticket);
		}
		JsonObject user = t == null || t.get("expiresAt").getAsLong() <= now() ? null : userById(t.get("userid").getAsString());
		if (user == null) {
			throw new Fail(TICKET_INVALID, "票据无效或已过期");
		}
		return user;
	}

	/** Ends a ticket (it is answered "900902" from then on). */
	public void dropTicket(String ticket) {
		synchronized (tickets) {
			tickets.remove(ticket);
		}
	}

	private void serve(HttpExchange exchange) {
		try {
			Object answer;
			JsonObject envelope = new JsonObject();
			try {
				Request req = new Request(exchange);
				Route route = routes.get(req.path);
				if (route == null) {
					for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
						if (req.path.startsWith(e.getKey())) {
							route = e.getValue();
							break;
						}
					}
				}
				if (route == null) {
					log("404 " + req.path);
					answer = new Raw(404, "text/plain", ("no route " + req.path).getBytes(StandardCharsets.UTF_8));
				} else {
					synchronized (this) {
						answer = route.handle(req);
					}
					log(req.path + " " + req.params);
					envelope.addProperty("rtnCode", OK);
					envelope.addProperty("rtnMsg", "成功");
					envelope.add("body", gson.toJsonTree(answer));
				}
			} catch (Fail f) {
				answer = null;
				log(exchange.getRequestURI().getPath() + " -> " + f.code + " " + f.getMessage());
				envelope.addProperty("rtnCode", f.code);
				envelope.addProperty("rtnMsg", f.getMessage());
				envelope.add("body", JsonNull.INSTANCE);
			}
			if (answer instanceof Raw) {
				Raw raw = (Raw) answer;
				send(exchange, raw.status, raw.contentType, raw.bytes);
			} else {
				send(exchange, 200, "application/json; charset=UTF-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			log("500 " + exchange.getRequestURI() + ": " + e);
			e.printStackTrace();
			try {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Runs the stand-in on its own: java ... com.zalneno.smw.server.StubServer [port] (default 8686). */
	public static void main(String[] args) throws Exception {
		int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
		System.out.println("StubServer on http://127.0.0.1:" + port + "/");
	}
}
