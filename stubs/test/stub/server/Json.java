package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Builds the JSON shapes the app parses (Member, Image, Area, MessageBox, Message,
 * RecommendMember, SeeMe) from the store's records, as seen by one member.
 */
final class Json {
	static final Gson GSON = new Gson();

	private Json() {
	}

	static JsonObject ok(boolean succeed, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("isSucceed", succeed);
		o.addProperty("msg", msg);
		return o;
	}

	static JsonArray strings(List<String> list) {
		JsonArray a = new JsonArray();
		if (list != null) {
			for (String s : list) {
				a.add(s);
			}
		}
		return a;
	}

	static JsonElement tree(Object o) {
		return GSON.toJsonTree(o);
	}

	static JsonObject area(Store.Area a) {
		return a == null ? new JsonObject() : GSON.toJsonTree(a).getAsJsonObject();
	}

	static JsonObject image(Call c, Store.Photo p, String avatarId) {
		JsonObject o = new JsonObject();
		o.addProperty("id", p.id);
		o.addProperty("state", p.id.equals(avatarId) ? 9 : 1);
		String url = c.url("/photo/" + p.id + ".jpg");
		o.addProperty("thumbnailUrl", url);
		o.addProperty("imageUrl", url);
		return o;
	}

	/** Where a member is: the last uploaded location, else the data file's. Null if unknown. */
	static double[] where(Store s, Store.Member m) {
		JsonObject loc = s.locations.get(m.id);
		if (loc != null && loc.has("latitude") && loc.has("longitude")) {
			try {
				return new double[] { loc.get("latitude").getAsDouble(), loc.get("longitude").getAsDouble() };
			} catch (RuntimeException e) {
				// not numbers: fall through
			}
		}
		if (m.latitude != null && m.longitude != null) {
			return new double[] { m.latitude, m.longitude };
		}
		return null;
	}

	/** Metres between two members, or -1 when either place is unknown. */
	static long metres(Store s, Store.Member a, Store.Member b) {
		double[] p = where(s, a), q = where(s, b);
		if (p == null || q == null) {
			return -1;
		}
		double r = 6371000, dLat = Math.toRadians(q[0] - p[0]), dLon = Math.toRadians(q[1] - p[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(p[0])) * Math.cos(Math.toRadians(q[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return Math.round(2 * r * Math.asin(Math.sqrt(h)));
	}

	/** "0.8km", "12.5km", "300m", or "" when unknown. */
	static String distanceText(long metres) {
		if (metres < 0) {
			return "";
		}
		if (metres < 1000) {
			return metres + "m";
		}
		return String.format("%.1fkm", metres / 1000.0);
	}

	/** The login time as the app shows it: "在线", "N分钟前", "N小时前", "N天前". */
	static String loginText(Store s, Store.Member m) {
		long minutes = (s.now() - m.lastLogin) / 60000;
		if (minutes < 30) {
			return "在线";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 60 * 24) {
			return (minutes / 60) + "小时前";
		}
		return (minutes / (60 * 24)) + "天前";
	}

	/** A member as the viewer sees it; the account and password only go to the member itself. */
	static JsonObject member(Call c, Store.Member m, Store.Member viewer) {
		Store s = c.store;
		boolean self = viewer != null && viewer.id.equals(m.id);
		JsonObject o = new JsonObject();
		o.addProperty("id", m.id);
		o.addProperty("nickName", m.nickName);
		if (m.avatarId != null && s.photos.containsKey(m.avatarId)) {
			o.add("image", image(c, s.photos.get(m.avatarId), m.avatarId));
		}
		o.addProperty("age", m.age);
		o.addProperty("gender", m.gender);
		o.add("area", area(m.area));
		o.addProperty("height", m.height);
		o.addProperty("weight", m.weight);
		o.addProperty("diploma", m.diploma);
		o.addProperty("monologue", m.monologue);
		o.add("listHobby", strings(m.listHobby));
		o.add("listDisposition", strings(m.listDisposition));
		JsonArray images = new JsonArray();
		for (String id : m.photoIds) {
			Store.Photo p = s.photos.get(id);
			if (p != null) {
				images.add(image(c, p, m.avatarId));
			}
		}
		o.add("listImage", images);
		o.addProperty("iLikeType", m.iLikeType);
		o.addProperty("constellation", m.constellation);
		o.addProperty("income", m.income);
		o.addProperty("work", m.work);
		o.addProperty("houseStatus", m.houseStatus);
		o.addProperty("bloodType", m.bloodType);
		o.addProperty("maritalStatus", m.maritalStatus);
		o.addProperty("credit", m.credit);
		o.addProperty("charmlevel", m.charmlevel);
		o.addProperty("charm", m.charm);
		o.addProperty("childStatus", m.childStatus);
		o.addProperty("birthday", m.birthday);
		o.addProperty("yiDiLian", m.yiDiLian);
		o.addProperty("premaritalSex", m.premaritalSex);
		o.addProperty("parentsLiveWith", m.parentsLiveWith);
		o.addProperty("messageChatHint", m.messageChatHint);
		if (m.matcherInfo != null) {
			o.add("matcherInfo", tree(m.matcherInfo));
		}
		o.addProperty("isVip", false);
		o.addProperty("isVipUser", false);
		o.addProperty("isAdv", false);
		o.addProperty("isRecommendMember", false);
		o.addProperty("goldBeanCount", m.goldBeanCount);
		o.addProperty("beanCurrencyCount", m.beanCurrencyCount);
		o.addProperty("infoLevel", String.valueOf(s.infoLevel(m)));
		o.addProperty("loginTime", loginText(s, m));
		if (viewer != null && !self) {
			o.addProperty("isFollow", s.follows(viewer.id, m.id));
			o.addProperty("isSayHello", s.greeted(viewer.id, m.id));
			long d = metres(s, viewer, m);
			o.addProperty("distance", d < 0 ? "" : String.valueOf(d));
			o.addProperty("messageBoxId", Store.boxId(viewer.id, m.id));
		}
		if (self) {
			o.addProperty("account", m.account);
			o.addProperty("password", m.password);
			o.addProperty("mobile", m.mobile);
			JsonArray seeMe = new JsonArray();
			List<Store.Visit> visits = s.visitsTo(m.id);
			for (int i = visits.size() - 1; i >= 0 && seeMe.size() < 5; i--) {
				seeMe.add(seeMe(c, visits.get(i), m));
			}
			o.add("listSeeMe", seeMe);
		}
		return o;
	}

	/** The MemberBase part of a member (getRecommendData). */
	static JsonObject memberBase(Call c, Store.Member m, Store.Member viewer) {
		JsonObject full = member(c, m, viewer);
		JsonObject o = new JsonObject();
		for (String k : new String[] { "id", "nickName", "image", "age", "gender", "height", "weight", "diploma", "area", "monologue", "isSayHello" }) {
			if (full.has(k)) {
				o.add(k, full.get(k));
			}
		}
		return o;
	}

	static JsonObject seeMe(Call c, Store.Visit v, Store.Member viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("id", v.id);
		o.addProperty("time", c.store.format(v.time));
		Store.Member visitor = c.store.members.get(v.visitor);
		if (visitor != null) {
			o.add("member", member(c, visitor, viewer));
		}
		return o;
	}

	/** A RecommendMember: isSayHello 1 when the viewer has greeted the member. */
	static JsonObject recommend(Call c, Store.Member m, Store.Member viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("isSayHello", viewer != null && c.store.greeted(viewer.id, m.id) ? 1 : 0);
		o.addProperty("id", m.id);
		o.addProperty("recommendDescribe", describe(m));
		o.add("member", member(c, m, viewer));
		return o;
	}

	/** "北京 · 28岁 · 165cm" from what the profile has. */
	static String describe(Store.Member m) {
		StringBuilder sb = new StringBuilder();
		if (m.area != null && m.area.provinceName != null && !m.area.provinceName.isEmpty()) {
			sb.append(m.area.provinceName);
		}
		if (m.age != null && !m.age.isEmpty()) {
			sb.append(sb.length() > 0 ? " · " : "").append(m.age).append("岁");
		}
		if (m.height != null && !m.height.isEmpty() && !"0".equals(m.height)) {
			sb.append(sb.length() > 0 ? " · " : "").append(m.height).append("cm");
		}
		return sb.toString();
	}

	/** A MessageBox as its owner sees it. */
	static JsonObject box(Call c, Store.Box b, Store.Member me) {
		Store s = c.store;
		JsonObject o = new JsonObject();
		o.addProperty("id", b.id);
		Store.Member other = s.members.get(b.other(me.id));
		JsonObject m = member(c, other, me);
		o.add("member", m);
		o.addProperty("time", s.format(b.updated).substring(0, 16));
		o.addProperty("isRead", !s.unread(b, me.id));
		o.addProperty("ownedMemberId", me.id);
		o.addProperty("hasDouBiRelation", 0);
		return o;
	}

	/**
	 * A chat Message as one member sees it. messageType: 1 their text, 2 their voice, 3 my text,
	 * 4 my voice.
	 */
	static JsonObject message(Call c, Store.Msg msg, String me) {
		boolean mine = msg.from.equals(me);
		boolean voice = "voice".equals(msg.kind);
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(msg.id));
		o.addProperty("content", msg.content);
		o.addProperty("createDate", c.store.format(msg.time));
		o.addProperty("messageType", mine ? (voice ? 4 : 3) : (voice ? 2 : 1));
		o.addProperty("sendType", 2);
		if (voice) {
			o.addProperty("audioUrl", c.url("/media/" + msg.audioId + ".amr"));
			o.addProperty("audioTime", String.valueOf(msg.audioTime));
		}
		o.addProperty("memberId", mine ? msg.to : msg.from);
		return o;
	}
}
