package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that answers the app's calls
 * from its own state (Store), with the other members read from stubs/server-members.json.
 * <p>
 * Wire format, as the app sends it: POST {HOST}({sessionId})/{function}.do with the request JSON
 * (plus "platformInfo") URL-encoded as the body, or as a form field; uploads as
 * multipart/form-data; photos, voices and update APKs by GET (with Range). Answers are
 * {"notification":{…}, "responseData":{"sessionId":…, "data":{…}}}; a business error is HTTP 200
 * with the headers errorCode and errorMsg (URL-encoded UTF-8).
 * <p>
 * Run alone: {@code java stub.server.BackendServer [port]} (port 80 by default). The data file is
 * found through the system property stub.server.members, else stubs/server-members.json in the
 * working directory or a parent of it.
 */
public final class BackendServer {
	private final HttpServer http;
	private final ExecutorService executor;
	private final Store store = new Store();
	private final Map<String, Call.Api> apis = new HashMap<String, Call.Api>();
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private BackendServer(int port, Path members) throws IOException {
		store.load(members);
		Accounts.register(this);
		Config.register(this);
		Feed.register(this);
		Members.register(this);
		Messages.register(this);
		Nearby.register(this);
		Tasks.register(this);
		Matchmaker.register(this);
		Notices.register(this);
		http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.server.ip", "127.0.0.1"), port), 50);
		executor = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::handle);
		http.createContext("/push/", new Push(store));
		http.start();
	}

	/** Starts a server on 127.0.0.1:port with the data file found as the class comment says. */
	public static BackendServer start(int port) throws IOException {
		return start(port, findMembersFile());
	}

	public static BackendServer start(int port, Path membersFile) throws IOException {
		return new BackendServer(port, membersFile);
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public Store store() {
		return store;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The functions called so far, in order (e.g. "login", "getConfigInfo"). */
	public List<String> calls() {
		synchronized (calls) {
			return new ArrayList<String>(calls);
		}
	}

	public void clearCalls() {
		calls.clear();
	}

	void api(String function, Call.Api api) {
		apis.put(function, api);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		BackendServer server = start(port);
		System.out.println("stub server listening on " + System.getProperty("stub.server.ip", "127.0.0.1") + ":" + server.port());
		Thread.currentThread().join();
	}

	static Path findMembersFile() {
		String prop = System.getProperty("stub.server.members");
		if (prop != null && !prop.isEmpty()) {
			return Paths.get(prop);
		}
		Path dir = Paths.get("").toAbsolutePath();
		while (dir != null) {
			Path p = dir.resolve("stubs").resolve("server-members.json");
			if (Files.isRegularFile(p)) {
				return p;
			}
			dir = dir.getParent();
		}
		throw new IllegalStateException("stubs/server-members.json not found (set -Dstub.server.members)");
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/photo/")) {
				servePhoto(ex, path.substring(7));
				return;
			}
			if (path.startsWith("/media/")) {
				serveMedia(ex, path.substring(7));
				return;
			}
			if (path.startsWith("/download/")) {
				serveDownload(ex, path.substring(10));
				return;
			}
			String sid = sessionOf(path);
			String function = functionOf(path);
			byte[] body = readAll(ex.getRequestBody());
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, Multipart.Part> files = new HashMap<String, Multipart.Part>();
			JsonObject params = params(ex.getRequestURI().getRawQuery(), body, contentType, files);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
			Call call = new Call(store, function, sid, params, files, base);
			calls.add(function);
			Call.Api api = apis.get(function);
			if (api != null) {
				answer(ex, call, api);
				return;
			}
			String html;
			synchronized (store) {
				html = Pages.page(call);
			}
			if (html != null) {
				send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", ("no such function: " + function).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void answer(HttpExchange ex, Call call, Call.Api api) throws IOException {
		JsonObject data;
		JsonObject envelope = new JsonObject();
		JsonObject responseData = new JsonObject();
		synchronized (store) {
			try {
				data = api.handle(call);
			} catch (Biz b) {
				ex.getResponseHeaders().add("errorCode", b.code);
				ex.getResponseHeaders().add("errorMsg", URLEncoder.encode(b.getMessage(), "UTF-8"));
				envelope.add("notification", new JsonObject());
				responseData.addProperty("sessionId", call.sessionId == null ? "" : call.sessionId);
				responseData.add("data", new JsonObject());
				envelope.add("responseData", responseData);
				send(ex, 200, "application/json; charset=UTF-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			String sid = call.newSessionId != null ? call.newSessionId : call.sessionId;
			Store.Member me = sid == null ? null : store.memberOfSession(sid);
			envelope.add("notification", store.takeNotice(me == null ? null : me.id));
		}
		responseData.addProperty("sessionId", call.newSessionId != null ? call.newSessionId : (call.sessionId == null ? "" : call.sessionId));
		responseData.add("data", data == null ? new JsonObject() : dropNulls(data));
		envelope.add("responseData", responseData);
		send(ex, 200, "application/json; charset=UTF-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Leaves out null values: the app's org.json parsers read a JSON null with optString as the
	 * text "null".
	 */
	static JsonElement dropNulls(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (String key : new ArrayList<String>(o.keySet())) {
				if (o.get(key).isJsonNull()) {
					o.remove(key);
				} else {
					dropNulls(o.get(key));
				}
			}
		} else if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				dropNulls(x);
			}
		}
		return e;
	}

	/** The session id: what stands in the last "(…)" of the path; null when absent or empty. */
	static String sessionOf(String path) {
		int close = path.lastIndexOf(')');
		int open = close < 0 ? -1 : path.lastIndexOf('(', close);
		if (open < 0) {
			return null;
		}
		String sid = path.substring(open + 1, close).trim();
		return sid.isEmpty() || "null".equals(sid) ? null : sid;
	}

	/** The function: the last path segment after any "(…)", without ".do". */
	static String functionOf(String path) {
		String last = path;
		int close = last.lastIndexOf(')');
		if (close >= 0) {
			last = last.substring(close + 1);
		}
		int slash = last.lastIndexOf('/');
		if (slash >= 0) {
			last = last.substring(slash + 1);
		}
		if (last.endsWith(".do")) {
			last = last.substring(0, last.length() - 3);
		}
		return last;
	}

	/**
	 * The request's fields: the query string, then the body. A body is JSON (raw or URL-encoded),
	 * a form whose values are JSON objects (merged) or plain fields, or multipart (text parts as
	 * fields, file parts into files).
	 */
	static JsonObject params(String rawQuery, byte[] body, String contentType, Map<String, Multipart.Part> files) {
		JsonObject params = new JsonObject();
		if (rawQuery != null && !rawQuery.isEmpty()) {
			merge(params, text(rawQuery));
		}
		if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			for (Multipart.Part part : Multipart.parse(body, contentType).values()) {
				if (part.isFile()) {
					files.put(part.name, part);
				} else {
					String value = part.text();
					JsonObject json = jsonObject(value);
					if (json != null && "data".equals(part.name)) {
						merge(params, json);
					} else {
						params.addProperty(part.name, value);
					}
					files.put(part.name, part);
				}
			}
			return params;
		}
		if (body.length > 0) {
			merge(params, text(new String(body, StandardCharsets.UTF_8)));
		}
		return params;
	}

	private static JsonObject text(String s) {
		String t = s.trim();
		JsonObject direct = jsonObject(t);
		if (direct != null) {
			return direct;
		}
		if (t.regionMatches(true, 0, "%7B", 0, 3)) {
			JsonObject decoded = jsonObject(decode(t));
			if (decoded != null) {
				return decoded;
			}
		}
		JsonObject form = new JsonObject();
		if (t.contains("=")) {
			for (String pair : t.split("&")) {
				int eq = pair.indexOf('=');
				String key = decode(eq < 0 ? pair : pair.substring(0, eq));
				String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
				JsonObject json = jsonObject(value.trim());
				if (json != null) {
					merge(form, json);
				} else if (!key.isEmpty()) {
					form.addProperty(key, value);
				}
			}
			return form;
		}
		JsonObject decoded = jsonObject(decode(t));
		return decoded != null ? decoded : form;
	}

	private static JsonObject jsonObject(String s) {
		if (s == null || !s.startsWith("{")) {
			return null;
		}
		try {
			JsonElement e = JsonParser.parseString(s);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void merge(JsonObject into, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			into.add(e.getKey(), e.getValue());
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head ? -1 : (bytes.length == 0 ? -1 : bytes.length));
		if (!head && bytes.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.flush();
		}
	}

	// ---------------------------------------------------------------- files

	private void servePhoto(HttpExchange ex, String name) throws IOException {
		String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
		Store.Photo p;
		byte[] bytes;
		synchronized (store) {
			p = store.photos.get(id);
			bytes = p == null ? null : store.photoBytes(p);
		}
		if (p == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "no such photo".getBytes(StandardCharsets.UTF_8));
			return;
		}
		sendRange(ex, p.contentType, bytes);
	}

	private void serveMedia(HttpExchange ex, String name) throws IOException {
		String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
		Store.Media m = store.media(id);
		if (m == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		sendRange(ex, m.contentType, m.bytes);
	}

	private void serveDownload(HttpExchange ex, String name) throws IOException {
		Store.Update u = store.getUpdate();
		if (u == null || u.apk == null || !name.equals("app-" + u.version + ".apk")) {
			send(ex, 404, "text/plain; charset=UTF-8", "no such download".getBytes(StandardCharsets.UTF_8));
			return;
		}
		sendRange(ex, "application/vnd.android.package-archive", u.apk);
	}

	/** Sends bytes, or the part a "Range: bytes=N-[M]" header asks for (206), or 416 past the end. */
	static void sendRange(HttpExchange ex, String type, byte[] bytes) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && range.trim().toLowerCase(Locale.ROOT).startsWith("bytes=")) {
			String spec = range.trim().substring(6);
			int dash = spec.indexOf('-');
			long start = dash > 0 ? Long.parseLong(spec.substring(0, dash).trim()) : 0;
			long end = dash >= 0 && dash < spec.length() - 1 ? Long.parseLong(spec.substring(dash + 1).trim()) : bytes.length - 1;
			if (start >= bytes.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
				send(ex, 416, "text/plain; charset=UTF-8", new byte[0]);
				return;
			}
			end = Math.min(end, bytes.length - 1);
			byte[] part = new byte[(int) (end - start + 1)];
			System.arraycopy(bytes, (int) start, part, 0, part.length);
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
			send(ex, 206, type, part);
			return;
		}
		send(ex, 200, type, bytes);
	}
}
