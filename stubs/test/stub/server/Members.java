package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Profiles, photos and relations: getMemberInfo, recordUserInfo and getSeeMeList (visits),
 * uploadImage, deletePhoto, setUserIcon, uploadMyInfo, setNickName, setMonologue,
 * uploadMatcherInfo, addFollow, deleteFollow, getFollowList, dragBlackList, askForPhotos,
 * isPayingMember.
 */
final class Members {
	private Members() {
	}

	static void register(BackendServer s) {
		s.api("getMemberInfo", Members::getMemberInfo);
		s.api("recordUserInfo", Members::recordUserInfo);
		s.api("getSeeMeList", Members::getSeeMeList);
		s.api("uploadImage", Members::uploadImage);
		s.api("deletePhoto", Members::deletePhoto);
		s.api("setUserIcon", Members::setUserIcon);
		s.api("uploadMyInfo", Members::uploadMyInfo);
		s.api("setNickName", Members::setNickName);
		s.api("setMonologue", Members::setMonologue);
		s.api("uploadMatcherInfo", Members::uploadMatcherInfo);
		s.api("addFollow", Members::addFollow);
		s.api("deleteFollow", Members::deleteFollow);
		s.api("getFollowList", Members::getFollowList);
		s.api("dragBlackList", Members::dragBlackList);
		s.api("askForPhotos", Members::askForPhotos);
		s.api("isPayingMember", c -> Json.ok(false, "你还不是付费会员，付费服务暂未开放"));
	}

	static JsonObject withMember(Call c, boolean ok, String msg, Store.Member me) {
		JsonObject o = Json.ok(ok, msg);
		o.add("member", Json.member(c, me, me));
		return o;
	}

	static JsonObject getMemberInfo(Call c) throws Biz {
		Store.Member m = c.member("memberId");
		JsonObject data = new JsonObject();
		data.add("member", Json.member(c, m, c.meOrNull()));
		return data;
	}

	static JsonObject recordUserInfo(Call c) throws Biz {
		Store.Member me = c.me();
		Store.Member m = c.member("memberId");
		c.store.visit(me.id, m.id);
		return Json.ok(true, "");
	}

	/** Who looked at my space: the latest visit of each visitor, newest first. */
	static JsonObject getSeeMeList(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		List<Store.Visit> visits = s.visitsTo(me.id);
		List<Store.Visit> latest = new ArrayList<Store.Visit>();
		Set<String> seen = new HashSet<String>();
		for (int i = visits.size() - 1; i >= 0; i--) {
			Store.Visit v = visits.get(i);
			if (seen.add(v.visitor) && s.members.containsKey(v.visitor) && !s.blocked(me.id, v.visitor)) {
				latest.add(v);
			}
		}
		int pageNum = Math.max(1, c.num("pageNum", 1));
		int pageSize = Math.max(1, c.num("pageSize", 20));
		JsonArray list = new JsonArray();
		for (int i = (pageNum - 1) * pageSize; i < Math.min(latest.size(), pageNum * pageSize); i++) {
			list.add(Json.seeMe(c, latest.get(i), me));
		}
		JsonObject data = new JsonObject();
		data.add("listSeeMe", list);
		data.addProperty("totalCount", latest.size());
		return data;
	}

	/** Multipart: memberId, uploadType ("1" avatar, "3" album), imageName, imageSuffix, imageSize, image. */
	static JsonObject uploadImage(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Multipart.Part image = c.files.get("image");
		if (image == null || image.data.length == 0) {
			throw new Biz(Biz.BAD_REQUEST, "没有收到图片");
		}
		String suffix = c.str("imageSuffix", "jpg").toLowerCase().replace(".", "");
		String type = image.contentType != null && image.contentType.startsWith("image/") ? image.contentType
				: "png".equals(suffix) ? "image/png" : "gif".equals(suffix) ? "image/gif" : "image/jpeg";
		Store.Photo p = s.addPhoto(me, image.data, type, "1".equals(c.str("uploadType")));
		Store.Tasks t = s.tasksOf(me.id);
		String today = s.day(s.now());
		if (!today.equals(t.uploadDay)) {
			t.uploadDay = today;
			t.uploadCount = 0;
		}
		t.uploadCount++;
		JsonObject data = new JsonObject();
		data.addProperty("imageUrl", c.url("/photo/" + p.id + ".jpg"));
		data.addProperty("imageId", p.id);
		return data;
	}

	static Store.Photo myPhoto(Call c, Store.Member me) throws Biz {
		Store.Photo p = c.store.photos.get(c.str("photoId", ""));
		if (p == null || !p.ownerId.equals(me.id)) {
			throw new Biz(Biz.NOT_FOUND, "照片不存在");
		}
		return p;
	}

	static JsonObject deletePhoto(Call c) throws Biz {
		Store.Member me = c.me();
		Store.Photo p = myPhoto(c, me);
		c.store.photos.remove(p.id);
		me.photoIds.remove(p.id);
		if (p.id.equals(me.avatarId)) {
			me.avatarId = me.photoIds.isEmpty() ? null : me.photoIds.get(0);
		}
		return Json.ok(true, "照片已删除");
	}

	static JsonObject setUserIcon(Call c) throws Biz {
		Store.Member me = c.me();
		Store.Photo p = myPhoto(c, me);
		me.avatarId = p.id;
		return Json.ok(true, "头像设置成功");
	}

	static Store.Area area(JsonObject o) {
		return o == null ? null : Json.GSON.fromJson(o, Store.Area.class);
	}

	static List<String> strings(JsonElement e) {
		List<String> list = new ArrayList<String>();
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				list.add(x.getAsString());
			}
		}
		return list;
	}

	/** The constellation of a birthday. */
	static String constellation(LocalDate d) {
		String[] names = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
		int[] starts = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		int m = d.getMonthValue();
		return d.getDayOfMonth() < starts[m - 1] ? names[m - 1] : names[m];
	}

	/** modifyInfo: the profile fields the request carries replace the member's. */
	static JsonObject uploadMyInfo(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		String memberId = c.str("memberId");
		if (memberId != null && !memberId.isEmpty() && !memberId.equals(me.id)) {
			throw new Biz(Biz.FORBIDDEN, "只能修改自己的资料");
		}
		JsonObject info = c.obj("modifyInfo");
		if (info == null) {
			throw new Biz(Biz.BAD_REQUEST, "没有要修改的资料");
		}
		Map<String, String> text = new LinkedHashMap<String, String>();
		for (String k : new String[] { "monologue", "nickName", "birthday", "diploma", "height", "weight", "bloodType", "income",
				"work", "charm", "houseStatus", "maritalStatus", "iLikeType", "mobile", "yiDiLian", "premaritalSex",
				"parentsLiveWith", "childStatus" }) {
			String v = Call.str(info, k);
			if (v != null) {
				text.put(k, v);
			}
		}
		if (text.containsKey("nickName") && text.get("nickName").trim().isEmpty()) {
			throw new Biz(Biz.BAD_REQUEST, "昵称不能为空");
		}
		for (Map.Entry<String, String> e : text.entrySet()) {
			try {
				Store.Member.class.getField(e.getKey()).set(me, e.getValue());
			} catch (ReflectiveOperationException ex) {
				throw new IllegalStateException(ex);
			}
		}
		if (info.has("area") && info.get("area").isJsonObject()) {
			me.area = area(info.getAsJsonObject("area"));
			Dicts.get().fillNames(me.area);
		}
		if (info.has("listHobby")) {
			me.listHobby = strings(info.get("listHobby"));
		}
		if (info.has("listDisposition")) {
			me.listDisposition = strings(info.get("listDisposition"));
		}
		if (me.birthday != null && me.birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
			LocalDate born = LocalDate.parse(me.birthday);
			me.age = String.valueOf(Period.between(born, LocalDate.parse(s.day(s.now()))).getYears());
			me.constellation = constellation(born);
		}
		return withMember(c, true, "资料修改成功", me);
	}

	static JsonObject setNickName(Call c) throws Biz {
		Store.Member me = c.me();
		String nick = c.str("nickName", "").trim();
		if (nick.isEmpty() || nick.length() > 12) {
			throw new Biz(Biz.BAD_REQUEST, "昵称须为1-12个字");
		}
		if (Store.isDefaultNick(nick)) {
			throw new Biz(Biz.BAD_REQUEST, "请换一个昵称");
		}
		me.nickName = nick;
		return Json.ok(true, "昵称修改成功");
	}

	static JsonObject setMonologue(Call c) throws Biz {
		Store.Member me = c.me();
		String text = c.str("monologue", "").trim();
		if (text.isEmpty() || text.length() > 200) {
			throw new Biz(Biz.BAD_REQUEST, "内心独白须为1-200个字");
		}
		me.monologue = text;
		return Json.ok(true, "内心独白修改成功");
	}

	static JsonObject uploadMatcherInfo(Call c) throws Biz {
		Store.Member me = c.me();
		JsonObject info = c.obj("matcherInfo");
		if (info == null) {
			throw new Biz(Biz.BAD_REQUEST, "没有择偶条件");
		}
		Store.Matcher m = new Store.Matcher();
		m.area = info.has("area") && info.get("area").isJsonObject() ? area(info.getAsJsonObject("area")) : null;
		Dicts.get().fillNames(m.area);
		m.age = Call.str(info, "age");
		m.height = Call.str(info, "height");
		m.minimumDiploma = Call.str(info, "minimumDiploma");
		m.income = Call.str(info, "income");
		me.matcherInfo = m;
		return withMember(c, true, "择偶条件已保存", me);
	}

	static JsonObject addFollow(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Member m = c.member("memberId");
		if (m.id.equals(me.id)) {
			return Json.ok(false, "不能关注自己");
		}
		LinkedHashMap<String, Long> f = s.follows.computeIfAbsent(me.id, k -> new LinkedHashMap<String, Long>());
		if (f.containsKey(m.id)) {
			return Json.ok(false, "你已经关注了TA");
		}
		f.put(m.id, s.now());
		return Json.ok(true, "关注成功");
	}

	static JsonObject deleteFollow(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Member m = c.member("memberId");
		LinkedHashMap<String, Long> f = s.follows.get(me.id);
		if (f == null || f.remove(m.id) == null) {
			return Json.ok(false, "你还没有关注TA");
		}
		return Json.ok(true, "已取消关注");
	}

	/** The members I follow, the latest first. */
	static JsonObject getFollowList(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		List<String> ids = new ArrayList<String>();
		LinkedHashMap<String, Long> f = s.follows.get(me.id);
		if (f != null) {
			ids.addAll(f.keySet());
		}
		java.util.Collections.reverse(ids);
		int pageNum = Math.max(1, c.num("pageNum", 1));
		int pageSize = Math.max(1, c.num("pageSize", 20));
		JsonArray list = new JsonArray();
		for (int i = (pageNum - 1) * pageSize; i < Math.min(ids.size(), pageNum * pageSize); i++) {
			Store.Member m = s.members.get(ids.get(i));
			if (m != null) {
				list.add(Json.member(c, m, me));
			}
		}
		JsonObject data = new JsonObject();
		data.add("listMember", list);
		data.addProperty("totalCount", ids.size());
		return data;
	}

	static JsonObject dragBlackList(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Member m = c.member("memberId");
		if (m.id.equals(me.id) || m.official) {
			return Json.ok(false, "不能拉黑该用户");
		}
		if (!s.blacklist.computeIfAbsent(me.id, k -> new HashSet<String>()).add(m.id)) {
			return Json.ok(false, "TA已在你的黑名单中");
		}
		LinkedHashMap<String, Long> f = s.follows.get(me.id);
		if (f != null) {
			f.remove(m.id);
		}
		return Json.ok(true, "已加入黑名单，你将不再收到TA的信件");
	}

	static JsonObject askForPhotos(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Member m = c.member("memberId");
		if (m.id.equals(me.id)) {
			return Json.ok(false, "不能向自己索要照片");
		}
		if (s.post(me.id, m.id, "text", "你好，我想多看看你的照片，可以上传几张吗？", null, 0) == null) {
			return Json.ok(false, "对方已拒收你的信件");
		}
		return Json.ok(true, "已向TA索要照片");
	}
}
