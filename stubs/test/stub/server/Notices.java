package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What arrived for a member since the time the app sends (getHeadMenu, getNotification), and
 * what the app reports: locations (uploadLocation), errors (uploadException) and analytics
 * (userStatistics, clientActivation, uninstallStat).
 * <p>
 * The "messageBoxId" the app keeps between these calls marks the newest letter to the member
 * (its message id): a poll with the same mark has nothing new to announce.
 */
final class Notices {
	private Notices() {
	}

	static void register(BackendServer s) {
		s.api("getHeadMenu", Notices::getHeadMenu);
		s.api("getNotification", Notices::getNotification);
		s.api("uploadLocation", Notices::uploadLocation);
		s.api("uploadException", Notices::uploadException);
		s.api("userStatistics", c -> analytics(c));
		s.api("clientActivation", c -> analytics(c));
		s.api("uninstallStat", c -> analytics(c));
	}

	/** Letters to the member after a time, oldest first, from members not blacklisted. */
	static List<Store.Msg> incoming(Store s, Store.Member me, long since) {
		List<Store.Msg> list = new ArrayList<Store.Msg>();
		for (Store.Msg m : s.messages) {
			if (m.to.equals(me.id) && m.time > since && !s.blocked(me.id, m.from)) {
				list.add(m);
			}
		}
		return list;
	}

	static String mark(Store s, Store.Member me, String old) {
		List<Store.Msg> all = incoming(s, me, -1);
		return all.isEmpty() ? (old == null || old.isEmpty() ? "0" : old) : String.valueOf(all.get(all.size() - 1).id);
	}

	/** Visitors after a time, newest first, each once. */
	static List<Store.Visit> visitorsSince(Store s, Store.Member me, long since) {
		List<Store.Visit> visits = s.visitsTo(me.id);
		List<Store.Visit> list = new ArrayList<Store.Visit>();
		Set<String> seen = new HashSet<String>();
		for (int i = visits.size() - 1; i >= 0; i--) {
			Store.Visit v = visits.get(i);
			if (v.time > since && s.members.containsKey(v.visitor) && !s.blocked(me.id, v.visitor) && seen.add(v.visitor)) {
				list.add(v);
			}
		}
		return list;
	}

	/** Members shown to the member (Store.candidates) who joined after a time and within the last day. */
	static List<Store.Member> newcomers(Store s, Store.Member me, long since) {
		List<Store.Member> list = new ArrayList<Store.Member>();
		for (Store.Member m : s.candidates(me)) {
			if (m.registerTime > since && m.registerTime > s.now() - 86400000L) {
				list.add(0, m);
			}
		}
		return list;
	}

	/**
	 * The banner: unread letters (type 1, a %d text the app fills), recent visitors (type 2), an
	 * unread letter of the service (type 3, its chat), the newest chat that has used up its free
	 * letters since (type 3, the paid service's page) and members who joined since (type 4, the
	 * recommend page).
	 */
	static JsonObject getHeadMenu(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		long since = Messages.parseTime(c.str("time"));
		JsonArray menu = new JsonArray();
		int unread = 0;
		for (Store.Box b : s.boxesOf(me.id)) {
			if (s.unread(b, me.id)) {
				unread++;
			}
		}
		if (unread > 0) {
			JsonObject o = new JsonObject();
			o.addProperty("type", 1);
			o.addProperty("text", "你有<font color='#f64d77'>%d</font>封未读信件");
			menu.add(o);
		}
		for (Store.Visit v : visitorsSince(s, me, since)) {
			if (menu.size() >= 3) {
				break;
			}
			Store.Member visitor = s.members.get(v.visitor);
			JsonObject o = new JsonObject();
			o.addProperty("type", 2);
			o.addProperty("text", "<font color='#f64d77'>" + visitor.nickName + "</font>刚刚看了你的资料");
			o.add("member", Json.member(c, visitor, me));
			menu.add(o);
		}
		Store.Box service = s.boxOf(me.id, Store.ADMIN_ID, false);
		if (service != null && s.unread(service, me.id)) {
			// the service's letter (payment and account questions): opens the chat with the service
			JsonObject o = new JsonObject();
			o.addProperty("type", 3);
			Store.Member admin = s.members.get(Store.ADMIN_ID);
			o.addProperty("text", "<font color='#f64d77'>" + admin.nickName + "</font>给你发来一封信");
			o.add("member", Json.member(c, admin, me));
			menu.add(o);
		}
		for (Store.Box b : s.boxesOf(me.id)) {
			Store.Member other = s.members.get(b.other(me.id));
			if (b.updated > since && Messages.payOnly(Messages.replyType(s, me, other))) {
				JsonObject o = new JsonObject();
				o.addProperty("type", 3);
				o.addProperty("text", "你已给<font color='#f64d77'>" + other.nickName + "</font>连发" + Messages.FREE_LETTERS
						+ "封信，开通免费发信继续聊");
				o.addProperty("url", Messages.PAY_URL);
				menu.add(o);
				break;
			}
		}
		int joined = newcomers(s, me, since).size();
		if (joined > 0) {
			JsonObject o = new JsonObject();
			o.addProperty("type", 4);
			o.addProperty("text", "<font color='#f64d77'>" + joined + "</font>位新朋友刚刚加入，去看看");
			o.addProperty("url", "/recommend.do");
			menu.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("listHeadMenu", menu);
		data.add("listMessageBox", Messages.boxes(c, Messages.changedSince(s, me, c.str("time")), me));
		data.addProperty("time", String.valueOf(s.now()));
		data.addProperty("messageBoxId", mark(s, me, c.str("messageBoxId")));
		data.addProperty("payUrl", "");
		data.addProperty("isShowQa", false);
		return data;
	}

	/** How long a member stays away before the poll calls them back (type 4). */
	static final long RECALL_AFTER = 3 * 86400000L;

	/**
	 * The background poll, one kind a time: new unread letters (type 1), else new visitors (type 2),
	 * else members who joined since (type 3, the recommend page), else, when the member's absence
	 * (no log-in for RECALL_AFTER) began since, a call back (type 4; code = the home tab to open:
	 * "3" messages when letters wait unread, else "1" the feed), else nothing (0).
	 */
	static JsonObject getNotification(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		long since = Messages.parseTime(c.str("time"));
		JsonObject data = new JsonObject();
		data.addProperty("time", String.valueOf(s.now()));
		data.addProperty("messageBoxId", mark(s, me, c.str("messageBoxId")));
		List<Store.Msg> letters = new ArrayList<Store.Msg>();
		for (Store.Msg m : incoming(s, me, since)) {
			Long read = s.boxes.get(m.boxId).lastRead.get(me.id);
			if (read == null || m.id > read) {
				letters.add(m);
			}
		}
		List<Store.Visit> visitors = visitorsSince(s, me, since);
		List<Store.Member> joined = newcomers(s, me, since);
		long away = me.lastLogin + RECALL_AFTER;
		if (!letters.isEmpty()) {
			Store.Msg last = letters.get(letters.size() - 1);
			Store.Member from = s.members.get(last.from);
			List<Store.Box> boxes = new ArrayList<Store.Box>();
			for (Store.Box b : Messages.changedSince(s, me, c.str("time"))) {
				if (s.unread(b, me.id)) {
					boxes.add(b);
				}
			}
			data.addProperty("type", 1);
			data.addProperty("msgType", 1);
			data.addProperty("title", letters.size() == 1 ? "你有一封新信件" : "你有" + letters.size() + "封新信件");
			data.addProperty("text", from.nickName + "：" + ("voice".equals(last.kind) ? "[语音]" : last.content));
			data.addProperty("memberImageUrl", Nearby.icon(c, from));
			data.add("member", Json.member(c, from, me));
			data.add("listMessageBox", Messages.boxes(c, boxes, me));
		} else if (!visitors.isEmpty()) {
			Store.Member visitor = s.members.get(visitors.get(0).visitor);
			data.addProperty("type", 2);
			data.addProperty("msgType", 2);
			data.addProperty("title", "有人看了你的资料");
			data.addProperty("text", visitor.nickName + "看了你的资料，去看看" + (visitor.gender == 1 ? "她" : "他") + "吧");
			data.addProperty("memberImageUrl", Nearby.icon(c, visitor));
			data.add("member", Json.member(c, visitor, me));
			data.add("listMessageBox", new JsonArray());
		} else if (!joined.isEmpty()) {
			Store.Member first = joined.get(0);
			data.addProperty("type", 3);
			data.addProperty("title", joined.size() + "位新朋友刚刚加入");
			data.addProperty("text", first.nickName + (joined.size() > 1 ? "等" + joined.size() + "位新朋友" : "") + "刚刚加入，去看看吧");
			data.addProperty("memberImageUrl", Nearby.icon(c, first));
			data.addProperty("url", "/recommend.do");
			data.add("listMessageBox", new JsonArray());
		} else if (away > since && away <= s.now()) {
			int unread = 0;
			for (Store.Box b : s.boxesOf(me.id)) {
				if (s.unread(b, me.id)) {
					unread++;
				}
			}
			data.addProperty("type", 4);
			data.addProperty("msgType", 4);
			data.addProperty("code", unread > 0 ? 3 : 1);
			data.addProperty("title", "好久不见");
			data.addProperty("text", unread > 0 ? "有" + unread + "位朋友给你写了信，快去看看吧" : "这几天又有不少新朋友，快来看看吧");
			data.add("listMessageBox", new JsonArray());
		} else {
			data.addProperty("type", 0);
			data.add("listMessageBox", new JsonArray());
		}
		if (!data.has("code")) {
			data.addProperty("code", 0);
		}
		if (!data.has("url")) {
			data.addProperty("url", "");
		}
		return data;
	}

	/** {locationInfo:{addrStr, province, city, …, latitude, longitude, …}} */
	static JsonObject uploadLocation(Call c) throws Biz {
		Store.Member me = c.me();
		JsonObject loc = c.obj("locationInfo");
		if (loc == null) {
			throw new Biz(Biz.BAD_REQUEST, "缺少位置");
		}
		loc.addProperty("time", c.store.format(c.store.now()));
		c.store.locations.put(me.id, loc);
		return Json.ok(true, "");
	}

	/** {name, requestInfo, responseInfo, exception}: kept with the member and the time. */
	static JsonObject uploadException(Call c) {
		JsonObject row = new JsonObject();
		for (String k : new String[] { "name", "requestInfo", "responseInfo", "exception" }) {
			row.addProperty(k, c.str(k));
		}
		Store.Member me = c.meOrNull();
		row.addProperty("memberId", me == null ? "" : me.id);
		row.addProperty("time", c.store.format(c.store.now()));
		c.store.reports.add(row);
		return Json.ok(true, "");
	}

	static JsonObject analytics(Call c) {
		JsonObject row = c.params.deepCopy();
		row.addProperty("function", c.function);
		row.addProperty("time", c.store.format(c.store.now()));
		c.store.analytics.add(row);
		return Json.ok(true, "");
	}
}
