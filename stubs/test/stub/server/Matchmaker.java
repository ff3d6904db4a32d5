package stub.server;

import com.google.gson.JsonObject;

/**
 * The matchmaker (红娘) service (getHNInfo, submitHNAnswer, addHNUser, hnUnsubscribe), the
 * anti-harassment settings (getAvoidInfo, setAvoidInfo) and sound uploads (uploadVoice,
 * uploadAudio).
 */
final class Matchmaker {
	/** Answers of the matchmaker steps 1 to 5; step 5 carries name, home, abode, company, post. */
	static final int LAST_STEP = 5;

	private Matchmaker() {
	}

	static void register(BackendServer s) {
		s.api("getHNInfo", Matchmaker::getHNInfo);
		s.api("submitHNAnswer", Matchmaker::submitHNAnswer);
		s.api("addHNUser", Matchmaker::addHNUser);
		s.api("hnUnsubscribe", Matchmaker::hnUnsubscribe);
		s.api("getAvoidInfo", Matchmaker::getAvoidInfo);
		s.api("setAvoidInfo", Matchmaker::setAvoidInfo);
		s.api("uploadVoice", Matchmaker::uploadVoice);
		s.api("uploadAudio", Matchmaker::uploadAudio);
	}

	static void join(Store s, Store.Hn h) {
		if (h.isHNUser != 1) {
			h.isHNUser = 1;
			h.since = s.now();
		}
	}

	/** How many members the matchmaker has for the member: same province when one is set. */
	static int matches(Store s, Store.Member me) {
		int n = 0;
		for (Store.Member m : s.candidates(me)) {
			boolean sameProvince = me.area == null || me.area.provinceId == null || me.area.provinceId.isEmpty()
					|| (m.area != null && me.area.provinceId.equals(m.area.provinceId));
			if (sameProvince) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Which way the app's matchmaker entry goes (the "type" of getHNInfo and of the feed's
	 * matchmaker ad), from what the member still lacks: 0 a photo, then the profile questions;
	 * 5 a photo only; 2 the profile questions only; 3 nothing, straight to the matchmaker's
	 * questions.
	 */
	static int entryType(Store.Member me) {
		boolean profile = me.work != null && me.height != null && me.income != null && me.listHobby != null
				&& !me.listHobby.isEmpty() && me.listDisposition != null && !me.listDisposition.isEmpty();
		if (me.avatarId == null) {
			return profile ? 5 : 0;
		}
		return profile ? 3 : 2;
	}

	static JsonObject getHNInfo(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Hn h = s.hnOf(me.id);
		JsonObject data = new JsonObject();
		data.addProperty("isHNUser", h.isHNUser);
		data.addProperty("name", h.name);
		data.addProperty("companyName", h.companyName);
		data.addProperty("post", h.post);
		data.addProperty("home", h.home);
		data.addProperty("abode", h.abode);
		data.addProperty("answerTwo", h.answers.get("2"));
		data.addProperty("answerThree", h.answers.get("3"));
		data.addProperty("count", h.isHNUser == 1 ? matches(s, me) : 0);
		data.addProperty("time", h.isHNUser == 1 ? s.day(h.since) : "");
		data.addProperty("type", entryType(me));
		return data;
	}

	/**
	 * SendHNAnwersRequest {questionId, answer, name, companyName, post, home, abode}. Without a
	 * questionId the answer changes the kind of service. Answering the last step joins the service.
	 */
	static JsonObject submitHNAnswer(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Hn h = s.hnOf(me.id);
		String question = c.str("questionId");
		String answer = c.str("answer");
		JsonObject data = new JsonObject();
		if (question == null || question.isEmpty()) {
			if (answer == null || answer.isEmpty()) {
				throw new Biz(Biz.BAD_REQUEST, "请选择服务");
			}
			h.serve = answer;
			data.addProperty("isSucceed", 1);
			data.addProperty("msg", "红娘服务已修改");
			return data;
		}
		int step = Store.toInt(question, 0);
		if (step < 1 || step > LAST_STEP) {
			throw new Biz(Biz.BAD_REQUEST, "没有这个问题");
		}
		if (step == LAST_STEP) {
			h.name = pick(c.str("name"), h.name);
			h.home = pick(c.str("home"), h.home);
			h.abode = pick(c.str("abode"), h.abode);
			h.companyName = pick(c.str("companyName"), h.companyName);
			h.post = pick(c.str("post"), h.post);
		} else {
			if (answer == null || answer.isEmpty()) {
				throw new Biz(Biz.BAD_REQUEST, "请选择一个答案");
			}
			h.answers.put(question, answer);
		}
		String msg = "";
		if (step == LAST_STEP && h.isHNUser != 1) {
			join(s, h);
			msg = "红娘服务已开通";
		}
		data.addProperty("isSucceed", 1);
		data.addProperty("msg", msg);
		return data;
	}

	private static String pick(String value, String old) {
		return value == null || value.isEmpty() ? old : value;
	}

	static JsonObject addHNUser(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		join(s, s.hnOf(me.id));
		JsonObject data = new JsonObject();
		data.addProperty("isSucceed", 1);
		return data;
	}

	static JsonObject hnUnsubscribe(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Hn h = s.hnOf(me.id);
		JsonObject data = new JsonObject();
		if (h.isHNUser != 1) {
			data.addProperty("isSucceed", 0);
			data.addProperty("url", "");
			return data;
		}
		h.isHNUser = 0;
		data.addProperty("isSucceed", 1);
		return data;
	}

	static JsonObject avoidInfo(Call c, Store.Member me) {
		Store.Settings set = c.store.settingsOf(me.id);
		JsonObject a = new JsonObject();
		a.addProperty("memberId", me.id);
		a.addProperty("returnMsgType", set.returnMsgType);
		a.addProperty("icon", set.icon);
		a.addProperty("province", set.province);
		a.addProperty("age", set.age);
		a.addProperty("mobile", set.mobile);
		a.addProperty("voiceStatus", set.voiceStatus);
		a.addProperty("voiceUrl", set.voiceId == null ? "" : c.url("/media/" + set.voiceId + ".amr"));
		return a;
	}

	static JsonObject getAvoidInfo(Call c) throws Biz {
		JsonObject data = new JsonObject();
		data.add("avoidInfo", avoidInfo(c, c.me()));
		return data;
	}

	/**
	 * Applies the switches. "Only members with an avatar" needs three photos of one's own (code 1);
	 * "only verified members" needs one's identity verified first (code 2, with the page's url).
	 */
	static JsonObject setAvoidInfo(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		JsonObject in = c.obj("avoidInfo");
		if (in == null) {
			throw new Biz(Biz.BAD_REQUEST, "缺少设置");
		}
		Store.Settings set = s.settingsOf(me.id);
		int icon = Store.toInt(Call.str(in, "icon"), 0), mobile = Store.toInt(Call.str(in, "mobile"), 0);
		JsonObject data = new JsonObject();
		if (icon == 1 && set.icon != 1 && me.photoIds.size() < 3) {
			data.addProperty("isSucceed", 0);
			data.addProperty("code", 1);
			data.addProperty("msg", "设置此项，需先上传3张本人照片");
			return data;
		}
		if (mobile == 1 && set.mobile != 1 && !set.identityVerified) {
			data.addProperty("isSucceed", 0);
			data.addProperty("code", 2);
			data.addProperty("msg", "设置此项，需先验证身份证");
			data.addProperty("url", "/identityId.do");
			return data;
		}
		set.returnMsgType = Store.toInt(Call.str(in, "returnMsgType"), 0);
		set.icon = icon;
		set.province = Store.toInt(Call.str(in, "province"), 0);
		set.age = Store.toInt(Call.str(in, "age"), 0);
		set.mobile = mobile;
		data.addProperty("isSucceed", 1);
		data.addProperty("code", 0);
		data.addProperty("msg", "设置成功");
		return data;
	}

	/**
	 * Keeps an uploaded sound (voice message, voice intro, audio). A sound sent with its fileName
	 * (a voice letter) is kept under it, in the member's folder: its URL ends in the name the app
	 * finds its own letter by.
	 */
	static Store.Media saveSound(Call c, Store.Member me, Multipart.Part file) {
		Store s = c.store;
		Store.Media m = new Store.Media();
		String name = c.str("fileName", "");
		m.id = name.isEmpty() ? "a" + s.nextId() : me.id + "/" + name;
		m.ownerId = me.id;
		m.bytes = file.data;
		String type = c.str("fileType", c.str("audioSuffix", "amr")).toLowerCase().replace(".", "");
		m.contentType = file.contentType != null && file.contentType.startsWith("audio/") ? file.contentType : "audio/" + type;
		m.playTime = Store.toInt(c.str("playTime", c.str("audioTime", "0")), 0);
		s.media.put(m.id, m);
		return m;
	}

	/** Multipart: playTime, fileType, fileSize, file. The voice intro is approved at once (status 2). */
	static JsonObject uploadVoice(Call c) throws Biz {
		Store.Member me = c.me();
		Multipart.Part file = c.files.get("file");
		if (file == null || file.data.length == 0) {
			throw new Biz(Biz.BAD_REQUEST, "没有收到语音");
		}
		Store.Media m = saveSound(c, me, file);
		Store.Settings set = c.store.settingsOf(me.id);
		set.voiceId = m.id;
		set.voiceStatus = 2;
		JsonObject data = new JsonObject();
		data.addProperty("isSucceed", 1);
		data.addProperty("msg", "语音上传成功");
		return data;
	}

	/** Multipart: memberId, audioTime, audioName, audioSuffix, audioSize, audio. */
	static JsonObject uploadAudio(Call c) throws Biz {
		Store.Member me = c.me();
		Multipart.Part file = c.files.get("audio");
		if (file == null || file.data.length == 0) {
			throw new Biz(Biz.BAD_REQUEST, "没有收到音频");
		}
		Store.Media m = saveSound(c, me, file);
		JsonObject data = new JsonObject();
		data.addProperty("audioUrl", c.url("/media/" + m.id + "." + m.contentType.substring(6)));
		return data;
	}
}
