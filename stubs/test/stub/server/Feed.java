package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * What the app shows of other members: the feed (getYuanfen), search (getRecommend), the
 * quick-greet lists (getRecommendData, getPkData, getExitRecommend, getPriMsgInterest), the
 * inbox extras (getMsgCommon), the feed's ad and no-avatar intercept (getAdvert), and the couples
 * page (getShowLoveList, getBlessList, sendBlessing).
 */
final class Feed {
	private Feed() {
	}

	static void register(BackendServer s) {
		s.api("getYuanfen", Feed::getYuanfen);
		s.api("getRecommend", Feed::getRecommend);
		s.api("getRecommendData", Feed::getRecommendData);
		s.api("getPkData", Feed::getPkData);
		s.api("getExitRecommend", c -> recommendList(c, 3));
		s.api("getPriMsgInterest", Feed::getPriMsgInterest);
		s.api("getMsgCommon", Feed::getMsgCommon);
		s.api("getAdvert", Feed::getAdvert);
		s.api("getShowLoveList", Feed::getShowLoveList);
		s.api("getBlessList", Feed::getBlessList);
		s.api("sendBlessing", Feed::sendBlessing);
	}

	/** Online members first, then the most recently logged in. */
	static final Comparator<Store.Member> ACTIVE = (a, b) -> {
		if (a.online != b.online) {
			return a.online ? -1 : 1;
		}
		return Long.compare(b.lastLogin, a.lastLogin);
	};

	static boolean inArea(Store.Member m, JsonObject area) {
		if (area == null) {
			return true;
		}
		String pid = Call.str(area, "provinceId"), pname = Call.str(area, "provinceName");
		String cid = Call.str(area, "cityId"), cname = Call.str(area, "cityName");
		boolean anyProvince = empty(pid) && empty(pname);
		boolean anyCity = empty(cid) && empty(cname);
		if (anyProvince && anyCity) {
			return true;
		}
		if (m.area == null) {
			return false;
		}
		if (!anyProvince && !(same(pid, m.area.provinceId) || same(pname, m.area.provinceName))) {
			return false;
		}
		return anyCity || same(cid, m.area.cityId) || same(cname, m.area.cityName);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty() || "0".equals(s) || "-1".equals(s);
	}

	private static boolean same(String a, String b) {
		return !empty(a) && a.equals(b);
	}

	/** Whether a member would suit the viewer: the member's wished age fits the viewer. */
	static boolean suits(Store.Member m, Store.Member viewer) {
		return viewer != null && m.avatarId != null && m.matcherInfo != null && Store.inAgeRange(viewer.age, m.matcherInfo.age);
	}

	static JsonObject getYuanfen(Call c) {
		Store s = c.store;
		Store.Member me = c.meOrNull();
		JsonObject area = c.obj("area");
		List<Store.Member> all = new ArrayList<Store.Member>();
		for (Store.Member m : s.candidates(me)) {
			if (inArea(m, area)) {
				all.add(m);
			}
		}
		all.sort(ACTIVE);
		int pageNum = Math.max(1, c.num("pageNum", 1));
		int pageSize = Math.max(1, c.num("pageSize", 30));
		int online = 0;
		for (Store.Member m : all) {
			if (m.online || s.now() - m.lastLogin < 30 * 60000L) {
				online++;
			}
		}
		JsonArray list = new JsonArray();
		for (int i = (pageNum - 1) * pageSize; i < Math.min(all.size(), pageNum * pageSize); i++) {
			Store.Member m = all.get(i);
			JsonObject o = Json.member(c, m, me);
			o.addProperty("isRecommendMember", suits(m, me));
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.addProperty("totalCount", all.size());
		data.addProperty("pageSize", pageSize);
		data.addProperty("pageNum", pageNum);
		data.addProperty("totalPage", (all.size() + pageSize - 1) / pageSize);
		data.addProperty("onlineNum", online);
		data.add("listMember", list);
		return data;
	}

	/** Search: condition {area, minAge, maxAge, minHeight, maxHeight, incomeId}, paged. */
	static JsonObject getRecommend(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		JsonObject cond = c.obj("condition");
		int minAge = Store.toInt(Call.str(cond, "minAge"), 0), maxAge = Store.toInt(Call.str(cond, "maxAge"), 0);
		int minHeight = Store.toInt(Call.str(cond, "minHeight"), 0), maxHeight = Store.toInt(Call.str(cond, "maxHeight"), 0);
		int income = Store.toInt(Call.str(cond, "incomeId"), 0);
		List<Store.Member> found = new ArrayList<Store.Member>();
		for (Store.Member m : s.candidates(me)) {
			int age = Store.toInt(m.age, 0), height = Store.toInt(m.height, 0);
			if (cond != null && (!inArea(m, cond.has("area") && cond.get("area").isJsonObject() ? cond.getAsJsonObject("area") : null)
					|| (minAge > 0 && age < minAge) || (maxAge > 0 && age > maxAge)
					|| (minHeight > 0 && height < minHeight) || (maxHeight > 0 && height > maxHeight)
					|| (income > 0 && Store.toInt(m.income, 0) < income))) {
				continue;
			}
			found.add(m);
		}
		found.sort(ACTIVE);
		int pageNum = Math.max(1, c.num("pageNum", 1));
		int pageSize = Math.max(1, c.num("pageSize", 20));
		JsonArray list = new JsonArray();
		for (int i = (pageNum - 1) * pageSize; i < Math.min(found.size(), pageNum * pageSize); i++) {
			list.add(Json.recommend(c, found.get(i), me));
		}
		JsonObject data = new JsonObject();
		data.add("listRecommendMember", list);
		data.addProperty("totalCount", found.size());
		return data;
	}

	/** Members the viewer has not greeted yet, the most active first. */
	static List<Store.Member> notGreeted(Store s, Store.Member me) {
		List<Store.Member> list = new ArrayList<Store.Member>();
		for (Store.Member m : s.candidates(me)) {
			if (me == null || !s.greeted(me.id, m.id)) {
				list.add(m);
			}
		}
		list.sort(ACTIVE);
		return list;
	}

	static JsonObject getRecommendData(Call c) throws Biz {
		Store.Member me = c.me();
		JsonArray list = new JsonArray();
		for (Store.Member m : notGreeted(c.store, me)) {
			if (m.avatarId != null && list.size() < 6) {
				list.add(Json.memberBase(c, m, me));
			}
		}
		JsonObject data = new JsonObject();
		data.add("listMemberBase", list);
		return data;
	}

	/** Members in pairs for the PK screen: not greeted first, an even number, at least two. */
	static JsonArray pkMembers(Call c, Store.Member me, int max) {
		List<Store.Member> list = notGreeted(c.store, me);
		if (list.size() < 2) {
			for (Store.Member m : c.store.candidates(me)) {
				if (!list.contains(m) && list.size() < 2) {
					list.add(m);
				}
			}
		}
		int n = Math.min(max, list.size() - list.size() % 2);
		JsonArray a = new JsonArray();
		for (int i = 0; i < n; i++) {
			a.add(Json.member(c, list.get(i), me));
		}
		return a;
	}

	static JsonObject getPkData(Call c) throws Biz {
		JsonObject data = new JsonObject();
		data.add("listRecommendMember", pkMembers(c, c.me(), 6));
		return data;
	}

	static JsonObject recommendList(Call c, int max) throws Biz {
		Store.Member me = c.me();
		JsonArray list = new JsonArray();
		for (Store.Member m : notGreeted(c.store, me)) {
			if (list.size() < max) {
				list.add(Json.recommend(c, m, me));
			}
		}
		JsonObject data = new JsonObject();
		data.add("listRecommendMember", list);
		return data;
	}

	/** Members whose wishes fit the viewer, not greeted yet. */
	static JsonObject getPriMsgInterest(Call c) throws Biz {
		Store.Member me = c.me();
		JsonArray list = new JsonArray();
		for (Store.Member m : notGreeted(c.store, me)) {
			if (suits(m, me) && list.size() < 4) {
				list.add(Json.recommend(c, m, me));
			}
		}
		JsonObject data = new JsonObject();
		data.add("listRecommendMember", list);
		return data;
	}

	/**
	 * The inbox extras: members of interest and at most one ad that opens something: the smart
	 * reply (id 4 type 1) when three or more unread boxes hold only greetings, else a letter
	 * filter (id 4, its type); else the message helper; else the voice introduction (id 5).
	 */
	static JsonObject getMsgCommon(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		JsonObject data = recommendList(c, 3);
		int unreadGreetings = Messages.unreadGreetingBoxes(s, me).size();
		JsonArray ads = new JsonArray();
		if (unreadGreetings >= 3) {
			JsonObject ad = new JsonObject();
			ad.addProperty("id", 4);
			ad.addProperty("type", 1);
			ad.addProperty("url", "");
			ad.addProperty("imgUrl", "");
			ad.addProperty("autoOpen", 1);
			ad.addProperty("interceptMsg", "你有" + unreadGreetings + "封未回复的招呼信，开启智能回复，一键回复" + (me.gender == 0 ? "她们" : "他们") + "？");
			ads.add(ad);
		} else {
			JsonObject filter = letterFilterAd(s, me);
			if (filter != null) {
				ads.add(filter);
			}
		}
		JsonObject helper = msgHelperAd(s, me);
		if (helper != null) {
			ads.add(helper);
		}
		JsonObject voice = ads.size() == 0 ? voiceAd(s, me) : null;
		if (voice != null) {
			ads.add(voice);
		}
		data.add("ads", ads);
		return data;
	}

	/** The app's LetterFilterDiaLog texts of its filter types 2 to 5: %d letters, %d of them caught. */
	static final String[] FILTER_TEXTS = { "亲,你共收到%d封新私信,其中有%d封是无头像的异性发来的,需要过滤掉这些私信么?",
			"亲,你共收到%d封新私信,其中有%d封来自与你不同省市异性发来的,需要过滤掉这些私信么?",
			"亲,你共收到%d封新私信,其中有%d封不符合你的征友年龄的异性来信,需要过滤掉这些私信么?",
			"亲,你共收到%d封新私信,其中有%d封未验证身份证的异性来信,需要过滤掉这些私信么?" };

	/**
	 * The letter-filter ad when three or more letters wait unread: the first filter, in the app's
	 * order (Store.filtered), that would catch one of them.
	 */
	static JsonObject letterFilterAd(Store s, Store.Member me) {
		List<Store.Member> senders = new ArrayList<Store.Member>();
		for (Store.Box b : s.boxesOf(me.id)) {
			Store.Member other = s.members.get(b.other(me.id));
			if (s.unread(b, me.id) && !other.official) {
				senders.add(other);
			}
		}
		for (int type = 2; type <= 5 && senders.size() >= 3; type++) {
			int caught = 0;
			for (Store.Member m : senders) {
				caught += s.filtered(me, m, type) ? 1 : 0;
			}
			if (caught > 0) {
				JsonObject ad = new JsonObject();
				ad.addProperty("id", 4);
				ad.addProperty("type", type);
				ad.addProperty("url", "");
				ad.addProperty("imgUrl", "");
				ad.addProperty("autoOpen", 1);
				ad.addProperty("interceptMsg", String.format(FILTER_TEXTS[type - 2], senders.size(), caught));
				return ad;
			}
		}
		return null;
	}

	/**
	 * The voice-introduction ad (the app opens the recorder), once a day, to a woman without one
	 * who has greetings waiting unread (a recorded voice answers greetings: avoid info returnMsgType).
	 */
	static JsonObject voiceAd(Store s, Store.Member me) {
		Store.Settings set = s.settingsOf(me.id);
		String today = s.day(s.now());
		if (me.gender != 1 || set.voiceId != null || today.equals(set.voiceAdDay)
				|| Messages.unreadGreetingBoxes(s, me).isEmpty()) {
			return null;
		}
		set.voiceAdDay = today;
		JsonObject ad = new JsonObject();
		ad.addProperty("id", 5);
		ad.addProperty("type", 1);
		ad.addProperty("url", "");
		ad.addProperty("imgUrl", "");
		ad.addProperty("autoOpen", 1);
		return ad;
	}

	/**
	 * The message helper (收信宝) ad, once a day, to a member ten or more of whose greetings went
	 * unanswered: type 1 offers the helper, type 2 (helper on, no greeting yet) asks for the
	 * greeting it answers with.
	 */
	static JsonObject msgHelperAd(Store s, Store.Member me) {
		Store.Settings set = s.settingsOf(me.id);
		String today = s.day(s.now());
		if (today.equals(set.msgHelperAdDay) || (set.msgHelper && set.helloTemplate != null)) {
			return null;
		}
		int unanswered = 0;
		for (Store.Greeting g : s.greetings) {
			if (g.from.equals(me.id) && s.conversation(g.to, me.id).stream().noneMatch(m -> m.from.equals(g.to))) {
				unanswered++;
			}
		}
		if (unanswered < 10) {
			return null;
		}
		set.msgHelperAdDay = today;
		JsonObject ad = new JsonObject();
		ad.addProperty("id", 2);
		ad.addProperty("type", set.msgHelper ? 2 : 1);
		ad.addProperty("url", "");
		ad.addProperty("imgUrl", "");
		ad.addProperty("autoOpen", 1);
		return ad;
	}

	/**
	 * The feed's ad: the matchmaker entry (id 3) for members who have not joined it, else the
	 * membership banner (id 1, a web page) showing a member not greeted yet; and the intercept
	 * asking a member without an avatar to upload one.
	 */
	static JsonObject getAdvert(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		JsonObject data = new JsonObject();
		if (s.hnOf(me.id).isHNUser != 1) {
			JsonObject ad = new JsonObject();
			ad.addProperty("id", 3);
			ad.addProperty("type", Matchmaker.entryType(me));
			ad.addProperty("url", "");
			ad.addProperty("imgUrl", "");
			ad.addProperty("autoOpen", 0);
			data.add("ad", ad);
		} else {
			for (Store.Member m : notGreeted(s, me)) {
				if (m.avatarId != null) {
					JsonObject ad = new JsonObject();
					ad.addProperty("id", 1);
					ad.addProperty("type", 1);
					ad.addProperty("url", "/buyMember.do");
					ad.addProperty("imgUrl", c.url("/photo/" + m.avatarId + ".jpg"));
					ad.addProperty("autoOpen", 0);
					data.add("ad", ad);
					break;
				}
			}
		}
		if (s.options.noAvatarIntercept && me.avatarId == null) {
			JsonObject in = new JsonObject();
			in.addProperty("type", me.gender == 0 ? 1 : 2);
			in.addProperty("title", "上传头像");
			in.addProperty("text", "没有头像，" + (me.gender == 0 ? "她们" : "他们") + "不知道你长什么样。上传一张真实头像，收到的回信会更多！");
			JsonArray imgs = new JsonArray();
			for (Store.Member m : notGreeted(s, me)) {
				if (m.avatarId != null && imgs.size() < 3) {
					imgs.add(c.url("/photo/" + m.avatarId + ".jpg"));
				}
			}
			in.add("imgs", imgs);
			data.add("intecept", in);
		}
		return data;
	}

	// ---------------------------------------------------------------- couples (秀恩爱)

	/** Couples are members who follow each other; the id joins their ids, smaller first. */
	static List<String[]> couples(Store s) {
		List<String[]> list = new ArrayList<String[]>();
		for (String a : s.follows.keySet()) {
			for (String b : s.follows.get(a).keySet()) {
				if (a.compareTo(b) < 0 && s.follows(b, a)) {
					list.add(new String[] { a, b });
				}
			}
		}
		return list;
	}

	static long coupleId(String[] pair) {
		return Long.parseLong(pair[0] + pair[1]);
	}

	static String[] couple(Store s, long id) throws Biz {
		for (String[] pair : couples(s)) {
			if (coupleId(pair) == id) {
				return pair;
			}
		}
		throw new Biz(Biz.NOT_FOUND, "该恩爱秀不存在");
	}

	static JsonObject getShowLoveList(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		List<String[]> all = couples(s);
		int pageNum = Math.max(1, c.num("pageNum", 1));
		int pageSize = Math.max(1, c.num("pageSize", 20));
		JsonArray list = new JsonArray();
		for (int i = (pageNum - 1) * pageSize; i < Math.min(all.size(), pageNum * pageSize); i++) {
			String[] pair = all.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("showLoveId", coupleId(pair));
			o.add("member", Json.member(c, s.members.get(pair[0]), me));
			o.add("lover", Json.member(c, s.members.get(pair[1]), me));
			List<Store.Bless> b = s.blessings.get(coupleId(pair));
			o.addProperty("blessValue", b == null ? 0 : b.size());
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("listShowLove", list);
		data.addProperty("totalCount", all.size());
		return data;
	}

	static JsonObject getBlessList(Call c) throws Biz {
		Store s = c.store;
		c.me();
		long id = Long.parseLong(c.str("showLoveId", "0"));
		String[] pair = couple(s, id);
		long since = Math.max(s.follows.get(pair[0]).get(pair[1]), s.follows.get(pair[1]).get(pair[0]));
		List<Store.Bless> blesses = s.blessings.getOrDefault(id, new ArrayList<Store.Bless>());
		JsonArray list = new JsonArray();
		for (Store.Bless b : blesses) {
			JsonObject o = new JsonObject();
			o.addProperty("memberId", b.memberId);
			Store.Member m = s.members.get(b.memberId);
			o.addProperty("nickName", m == null ? "" : m.nickName);
			o.addProperty("time", s.format(b.time));
			list.add(o);
		}
		JsonObject data = new JsonObject();
		// love grows by a point an hour since they follow each other
		data.addProperty("loveValue", (s.now() - since) / 3600000L + 1);
		data.addProperty("blessValue", blesses.size());
		data.add("listBless", list);
		return data;
	}

	static JsonObject sendBlessing(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		long id = Long.parseLong(c.str("showLoveId", "0"));
		couple(s, id);
		List<Store.Bless> blesses = s.blessings.computeIfAbsent(id, k -> new ArrayList<Store.Bless>());
		for (Store.Bless b : blesses) {
			if (b.memberId.equals(me.id)) {
				return Json.ok(false, "你已经送过祝福了");
			}
		}
		Store.Bless b = new Store.Bless();
		b.memberId = me.id;
		b.time = s.now();
		blesses.add(b);
		return Json.ok(true, "祝福已送出");
	}
}
