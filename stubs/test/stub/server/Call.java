package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * One call of the app: the function name and session id read from the path, the request JSON
 * (or the multipart fields), the uploaded files, and the base URL the app reached the server by.
 */
public final class Call {
	/** A server function: computes responseData.data from the call and the store. */
	public interface Api {
		JsonObject handle(Call c) throws Biz;
	}

	public final Store store;
	public final String function;
	public final String sessionId;
	public final JsonObject params;
	public final Map<String, Multipart.Part> files;
	/** "http://host[:port]/" as the app addressed this server. */
	public final String base;
	/** Set by login and register: the session id the answer carries. */
	String newSessionId;

	Call(Store store, String function, String sessionId, JsonObject params, Map<String, Multipart.Part> files, String base) {
		this.store = store;
		this.function = function;
		this.sessionId = sessionId;
		this.params = params;
		this.files = files;
		this.base = base;
	}

	/** The member of the session, or null. */
	public Store.Member meOrNull() {
		return sessionId == null ? null : store.memberOfSession(sessionId);
	}

	/** The member of the session; a business error when there is none. */
	public Store.Member me() throws Biz {
		Store.Member m = meOrNull();
		if (m == null) {
			throw new Biz(Biz.NOT_LOGGED_IN, "登录已失效，请重新登录");
		}
		return m;
	}

	/** The member named by a request field; a business error when unknown. */
	public Store.Member member(String key) throws Biz {
		String id = str(key);
		Store.Member m = id == null ? null : store.members.get(id);
		if (m == null) {
			throw new Biz(Biz.NOT_FOUND, "该用户不存在");
		}
		return m;
	}

	public String str(String key) {
		return str(params, key);
	}

	public String str(String key, String def) {
		String s = str(key);
		return s == null ? def : s;
	}

	public int num(String key, int def) {
		return Store.toInt(str(key), def);
	}

	public boolean bool(String key) {
		String s = str(key);
		return "true".equalsIgnoreCase(s) || "1".equals(s);
	}

	public JsonObject obj(String key) {
		JsonElement e = params.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	public JsonArray arr(String key) {
		JsonElement e = params.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
	}

	/** The app's platformInfo block, or an empty object. */
	public JsonObject platform() {
		JsonObject o = obj("platformInfo");
		return o == null ? new JsonObject() : o;
	}

	/** An absolute URL on this server for a path starting with "/". */
	public String url(String path) {
		if (path == null || path.isEmpty() || !path.startsWith("/")) {
			return path;
		}
		return base + path.substring(1);
	}

	static String str(JsonObject o, String key) {
		if (o == null) {
			return null;
		}
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}
}
