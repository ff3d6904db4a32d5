package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's own dictionaries, read from its assets (src/main/assets, found from the working
 * directory up): the kvs lists of kvs.txt (men) and kvs1.txt (women), whose ids are the profile
 * codes, and area.txt (province ids "1".."34" in file order, then city and district ids). The
 * server names with them what the app sends as ids. Without the assets every lookup misses.
 */
final class Dicts {
	private static Dicts instance;

	/** list key → id → name, kvs.txt first, then the ids only kvs1.txt has. */
	private final Map<String, Map<String, String>> kvs = new HashMap<String, Map<String, String>>();
	private JsonArray provinces = new JsonArray();

	private Dicts() {
	}

	static synchronized Dicts get() {
		if (instance == null) {
			instance = new Dicts();
			Path dir = Paths.get("").toAbsolutePath();
			while (dir != null && !Files.isRegularFile(dir.resolve("src/main/assets/area.txt"))) {
				dir = dir.getParent();
			}
			if (dir != null) {
				Path assets = dir.resolve("src/main/assets");
				try {
					instance.readKvs(assets.resolve("kvs.txt"));
					instance.readKvs(assets.resolve("kvs1.txt"));
					instance.provinces = JsonParser.parseString(read(assets.resolve("area.txt"))).getAsJsonArray();
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return instance;
	}

	private static String read(Path p) throws IOException {
		return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
	}

	private void readKvs(Path p) throws IOException {
		JsonObject o = JsonParser.parseString(read(p)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			Map<String, String> names = kvs.get(e.getKey());
			if (names == null) {
				names = new HashMap<String, String>();
				kvs.put(e.getKey(), names);
			}
			for (JsonElement x : e.getValue().getAsJsonArray()) {
				JsonObject pair = x.getAsJsonObject();
				names.putIfAbsent(pair.get("id").getAsString(), pair.get("name").getAsString());
			}
		}
	}

	/** The name of id in the kvs list, e.g. ("interset", "4") → "阅读"; null when unknown. */
	String name(String list, String id) {
		Map<String, String> names = kvs.get(list);
		return names == null || id == null ? null : names.get(id);
	}

	/** Sets the names of the province, city and district whose ids the area holds. */
	void fillNames(Store.Area a) {
		if (a == null) {
			return;
		}
		JsonObject p = find(provinces, a.provinceId);
		if (p != null) {
			a.provinceName = p.get("name").getAsString();
			JsonObject city = find(p.getAsJsonArray("cityList"), a.cityId);
			if (city != null) {
				a.cityName = city.get("name").getAsString();
				JsonObject area = find(city.getAsJsonArray("areaList"), a.areaId);
				if (area != null) {
					a.areaName = area.get("name").getAsString();
				}
			}
		}
	}

	/** The first province of area.txt with its first city and district (北京), named. */
	Store.Area firstArea() {
		Store.Area a = new Store.Area();
		if (provinces.size() > 0) {
			JsonObject p = provinces.get(0).getAsJsonObject();
			JsonObject city = p.getAsJsonArray("cityList").get(0).getAsJsonObject();
			a.provinceId = p.get("id").getAsString();
			a.cityId = city.get("id").getAsString();
			a.areaId = city.getAsJsonArray("areaList").get(0).getAsJsonObject().get("id").getAsString();
			fillNames(a);
		}
		return a;
	}

	private static JsonObject find(JsonArray list, String id) {
		if (list != null && id != null) {
			for (JsonElement e : list) {
				if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}
}
