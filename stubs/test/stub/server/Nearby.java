package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby tab: people around (around_person_json), greeting them (call_user_round,
 * call_user_round_batch), and the message board with likes and comments (get_leave_words,
 * call_user_words, publish_leave_word, get_leave_words_person).
 */
final class Nearby {
	private Nearby() {
	}

	static void register(BackendServer s) {
		s.api("around_person_json", Nearby::aroundPersons);
		s.api("call_user_round", Nearby::callUserRound);
		s.api("call_user_round_batch", Nearby::callUserRoundBatch);
		s.api("get_leave_words", Nearby::leaveWords);
		s.api("call_user_words", Nearby::callUserWords);
		s.api("publish_leave_word", Nearby::publishLeaveWord);
		s.api("get_leave_words_person", Nearby::leaveWordsPerson);
	}

	static String icon(Call c, Store.Member m) {
		return m.avatarId == null ? "" : c.url("/photo/" + m.avatarId + ".jpg");
	}

	static String first(List<String> list) {
		return list == null || list.isEmpty() ? "" : list.get(0);
	}

	/** The name of a kvs id (hobbies and dispositions are ids), else the text as it is. */
	static String named(String list, String id) {
		String name = Dicts.get().name(list, id);
		return name != null ? name : id;
	}

	static int minutesAway(Store s, Store.Member m) {
		return (int) Math.max(0, (s.now() - m.lastLogin) / 60000);
	}

	/** Visible board posts, newest first. */
	static List<Store.Post> board(Store s, Store.Member me) {
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : s.posts) {
			if (s.members.containsKey(p.uid) && !s.blocked(me.id, p.uid)) {
				list.add(p);
			}
		}
		list.sort((a, b) -> Long.compare(b.time, a.time));
		return list;
	}

	/** People of the other gender, nearest first (those whose place is unknown last). */
	static JsonObject aroundPersons(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		List<Store.Member> people = s.candidates(me);
		people.sort((a, b) -> {
			long x = Json.metres(s, me, a), y = Json.metres(s, me, b);
			if (x < 0 || y < 0) {
				return x < 0 && y < 0 ? Feed.ACTIVE.compare(a, b) : (x < 0 ? 1 : -1);
			}
			return Long.compare(x, y);
		});
		JsonArray persons = new JsonArray();
		for (Store.Member m : people) {
			JsonObject o = new JsonObject();
			o.addProperty("iconUrl", icon(c, m));
			o.addProperty("uid", m.id);
			o.addProperty("name", m.nickName);
			o.addProperty("stature", m.height);
			o.addProperty("age", m.age);
			o.addProperty("character", named("character", first(m.listDisposition)));
			o.addProperty("intrst", named("interset", first(m.listHobby)));
			o.addProperty("distance", Json.distanceText(Json.metres(s, me, m)));
			o.addProperty("loginTime", minutesAway(s, m));
			persons.add(o);
		}
		JsonObject data = new JsonObject();
		data.addProperty("spaceUrl", "");
		data.add("roundPersons", persons);
		List<Store.Post> board = board(s, me);
		if (!board.isEmpty()) {
			Store.Post latest = board.get(0);
			Store.Member m = s.members.get(latest.uid);
			JsonObject o = new JsonObject();
			o.addProperty("iconUrl", icon(c, m));
			o.addProperty("uid", m.id);
			o.addProperty("name", m.nickName);
			o.addProperty("msgCount", String.valueOf(board.size()));
			o.addProperty("stature", m.height);
			o.addProperty("age", m.age);
			o.addProperty("photoCount", String.valueOf(m.photoIds.size()));
			o.addProperty("loginTime", minutesAway(s, m));
			o.addProperty("desc", latest.word);
			data.add("msgPerson", o);
		}
		return data;
	}

	static JsonObject result(boolean ok, String msg) {
		JsonObject data = new JsonObject();
		data.addProperty("type", ok ? 1 : 0);
		data.addProperty("msg", msg);
		data.addProperty("alert", 0);
		return data;
	}

	static JsonObject callUserRound(Call c) throws Biz {
		Store.Member me = c.me();
		Store.Member to = c.member("uid");
		String refused = c.store.greet(me, to, 8);
		return result(refused == null, refused == null ? "打招呼成功" : refused);
	}

	static JsonObject callUserRoundBatch(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		JsonArray ids = c.arr("ids");
		int done = 0;
		if (ids != null) {
			for (JsonElement e : ids) {
				String id = e.isJsonObject() ? Call.str(e.getAsJsonObject(), "id") : e.getAsString();
				Store.Member to = id == null ? null : s.members.get(id);
				if (to != null && s.greet(me, to, 8) == null) {
					done++;
				}
			}
		}
		return result(done > 0, done > 0 ? "已向" + done + "位打招呼" : "没有可以打招呼的对象");
	}

	static Store.Post post(Call c) throws Biz {
		long id = Store.toInt(c.str("msgId"), -1);
		for (Store.Post p : c.store.posts) {
			if (p.id == id) {
				return p;
			}
		}
		throw new Biz(Biz.NOT_FOUND, "该留言不存在");
	}

	static JsonObject leaveWords(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		List<Store.Post> board = board(s, me);
		int pageNum = Math.max(1, c.num("pageNum", 1));
		int pageSize = Math.max(1, c.num("pageSize", 10));
		JsonArray list = new JsonArray();
		for (int i = (pageNum - 1) * pageSize; i < Math.min(board.size(), pageNum * pageSize); i++) {
			Store.Post p = board.get(i);
			Store.Member m = s.members.get(p.uid);
			JsonObject o = new JsonObject();
			o.addProperty("iconUrl", icon(c, m));
			o.addProperty("msgId", String.valueOf(p.id));
			o.addProperty("uid", m.id);
			o.addProperty("name", m.nickName);
			o.addProperty("stature", m.height == null ? "" : m.height);
			o.addProperty("age", m.age == null ? "" : m.age);
			o.addProperty("distance", Json.distanceText(Json.metres(s, me, m)));
			o.addProperty("loginTime", Json.loginText(s, m));
			o.addProperty("msg", p.word);
			o.addProperty("praise_num", p.praises.size());
			o.addProperty("comment_num", p.comments.size());
			o.addProperty("isPraises", p.praises.containsKey(me.id) ? 1 : 0);
			o.addProperty("releaseTime", s.format(p.time));
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("msgPersions", list);
		data.addProperty("totalCount", board.size());
		return data;
	}

	/** Likes a post once. */
	static JsonObject callUserWords(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Post p = post(c);
		if (p.praises.containsKey(me.id)) {
			return result(false, "你已经喜欢过了");
		}
		p.praises.put(me.id, s.now());
		return result(true, "喜欢成功");
	}

	/** Whether the member has commented on or replied to a post before. */
	static boolean hasCommented(Store s, Store.Member me) {
		for (Store.Post p : s.posts) {
			for (Store.Comment cm : p.comments) {
				if (cm.uid.equals(me.id)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * type 2 a new post, 1 a comment on msgId, 3 a reply to the comment commentId of commentUid.
	 * A man's first comment or reply is free (the leave-message card); later ones need the
	 * membership, which members do not have: the answer is then the pay page's url.
	 */
	static JsonObject publishLeaveWord(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		String word = c.str("word", "").trim();
		JsonObject data = new JsonObject();
		if (word.isEmpty() || word.length() > 300) {
			data.addProperty("isSucceed", false);
			data.addProperty("url", "");
			return data;
		}
		int type = c.num("type", 2);
		if (type != 2 && me.gender == 0 && hasCommented(s, me)) {
			data.addProperty("isSucceed", false);
			data.addProperty("url", "/buyMember.do");
			return data;
		}
		if (type == 2) {
			Store.Post p = new Store.Post();
			p.id = s.nextId();
			p.uid = me.id;
			p.word = word;
			p.isTemplate = c.num("isTemplate", 0);
			p.time = s.now();
			s.posts.add(p);
			data.addProperty("msgId", String.valueOf(p.id));
		} else {
			Store.Post p = post(c);
			Store.Comment cm = new Store.Comment();
			cm.id = s.nextId();
			cm.uid = me.id;
			cm.text = word;
			cm.time = s.now();
			if (type == 3) {
				cm.replyToUid = c.str("commentUid");
				cm.replyToId = Store.toInt(c.str("commentId"), 0);
			}
			p.comments.add(cm);
			data.addProperty("commentId", cm.id);
		}
		data.addProperty("isSucceed", true);
		return data;
	}

	/** A post with its likes and a page of its comments, oldest first. */
	static JsonObject leaveWordsPerson(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Post p = post(c);
		Store.Member author = s.members.get(p.uid);
		JsonObject d = new JsonObject();
		d.addProperty("headImage", icon(c, author));
		d.addProperty("name", author.nickName);
		d.addProperty("time", s.format(p.time));
		d.addProperty("comment", p.word);
		d.addProperty("distance", Json.distanceText(Json.metres(s, me, author)));
		d.addProperty("praise_num", p.praises.size());
		d.addProperty("comment_num", p.comments.size());
		d.addProperty("isPraises", p.praises.containsKey(me.id) ? 1 : 0);
		JsonArray praises = new JsonArray();
		for (String uid : p.praises.keySet()) {
			Store.Member m = s.members.get(uid);
			JsonObject o = new JsonObject();
			o.addProperty("id", uid);
			o.addProperty("headImage", m == null ? "" : icon(c, m));
			praises.add(o);
		}
		d.add("praises", praises);
		int pageNum = Math.max(1, c.num("pageNum", 1));
		int pageSize = Math.max(1, c.num("pageSize", 10));
		JsonArray comments = new JsonArray();
		for (int i = (pageNum - 1) * pageSize; i < Math.min(p.comments.size(), pageNum * pageSize); i++) {
			Store.Comment cm = p.comments.get(i);
			Store.Member m = s.members.get(cm.uid);
			Store.Member to = cm.replyToUid == null ? null : s.members.get(cm.replyToUid);
			JsonObject o = new JsonObject();
			o.addProperty("headImage", m == null ? "" : icon(c, m));
			o.addProperty("name", m == null ? "" : m.nickName);
			o.addProperty("time", s.format(cm.time));
			o.addProperty("comment", cm.text);
			o.addProperty("uid", cm.uid);
			o.addProperty("id", cm.id);
			o.addProperty("replyName", to == null ? "" : to.nickName);
			comments.add(o);
		}
		d.add("comments", comments);
		JsonObject data = new JsonObject();
		data.add("topicDetailsData", d);
		return data;
	}
}
