package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Letters and greetings: message boxes (getMessageBoxList, getNewMessage), chats (getMessageList,
 * getMsgList, sendMessage, sendVoiceMsg, replyIntroduceSelf, getUserRelation), greetings
 * (sayHello, sayHellos), the Q&A chats (getRegisterQA, sendAnwers, getMsgQA, sendMsgAnwers,
 * getMessageQA, getMoreMsg), the letter helpers (setHelloTemplate, obtainMsgHelper, setAutoReply,
 * setMsgFilter) and the official account's posts (getWeiXinMessage).
 */
final class Messages {
	private Messages() {
	}

	static void register(BackendServer s) {
		s.api("getMessageBoxList", Messages::getMessageBoxList);
		s.api("getNewMessage", Messages::getNewMessage);
		s.api("getMessageList", c -> messageList(c, c.member("memberId"), c.str("lastMsgId", "0")));
		s.api("getMsgList", c -> messageList(c, c.member("uid"), c.str("lastMsgId", "0")));
		s.api("sendMessage", Messages::sendMessage);
		s.api("sendVoiceMsg", Messages::sendVoiceMsg);
		s.api("replyIntroduceSelf", Messages::replyIntroduceSelf);
		s.api("getUserRelation", Messages::getUserRelation);
		s.api("sayHello", Messages::sayHello);
		s.api("sayHellos", Messages::sayHellos);
		s.api("getRegisterQA", Messages::getRegisterQA);
		s.api("sendAnwers", Messages::sendAnwers);
		s.api("getMsgQA", Messages::getMsgQA);
		s.api("sendMsgAnwers", Messages::sendMsgAnwers);
		s.api("getMessageQA", Messages::getMessageQA);
		s.api("getMoreMsg", Messages::getMoreMsg);
		s.api("setHelloTemplate", Messages::setHelloTemplate);
		s.api("obtainMsgHelper", Messages::obtainMsgHelper);
		s.api("setAutoReply", Messages::setAutoReply);
		s.api("setMsgFilter", Messages::setMsgFilter);
		s.api("getWeiXinMessage", Messages::getWeiXinMessage);
	}

	// ---------------------------------------------------------------- boxes

	static JsonArray boxes(Call c, List<Store.Box> list, Store.Member me) {
		JsonArray a = new JsonArray();
		for (Store.Box b : list) {
			a.add(Json.box(c, b, me));
		}
		return a;
	}

	/** My boxes changed after a time (millis; "0" or empty means all), newest first. */
	static List<Store.Box> changedSince(Store s, Store.Member me, String time) {
		long since = parseTime(time);
		List<Store.Box> list = new ArrayList<Store.Box>();
		for (Store.Box b : s.boxesOf(me.id)) {
			if (b.updated > since && !s.blocked(me.id, b.other(me.id))) {
				list.add(b);
			}
		}
		return list;
	}

	/** The time cursor the app sends back: millis as text; anything else counts as 0. */
	static long parseTime(String time) {
		try {
			return time == null || time.isEmpty() ? 0 : Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JsonObject getMessageBoxList(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		List<Store.Box> all = changedSince(s, me, "0");
		int pageNum = Math.max(1, c.num("pageNum", 1));
		int pageSize = Math.max(1, c.num("pageSize", 20));
		List<Store.Box> page = all.subList(Math.min(all.size(), (pageNum - 1) * pageSize), Math.min(all.size(), pageNum * pageSize));
		JsonObject data = new JsonObject();
		data.add("listMessageBox", boxes(c, page, me));
		data.addProperty("messageBoxId", Notices.mark(s, me, "0"));
		data.addProperty("time", String.valueOf(s.now()));
		data.addProperty("totalCount", all.size());
		return data;
	}

	static JsonObject getNewMessage(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		List<Store.Box> changed = changedSince(s, me, c.str("time"));
		JsonObject data = new JsonObject();
		data.addProperty("messageBoxId", Notices.mark(s, me, c.str("messageBoxId")));
		data.add("listMessageBox", boxes(c, changed, me));
		data.addProperty("time", String.valueOf(s.now()));
		return data;
	}

	// ---------------------------------------------------------------- chat

	/** The chat with a member after lastMsgId, both ways; reading it marks the box read. */
	static JsonObject messageList(Call c, Store.Member other, String lastMsgId) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		long after = parseTime(lastMsgId);
		Store.Box box = s.boxOf(me.id, other.id, false);
		JsonArray list = new JsonArray();
		long last = after;
		if (box != null) {
			for (Store.Msg m : s.messagesOf(box)) {
				if (m.id > after) {
					list.add(Json.message(c, m, me.id));
					last = Math.max(last, m.id);
				}
			}
			s.markRead(box, me.id);
		}
		JsonObject data = new JsonObject();
		data.addProperty("lastMsgId", String.valueOf(last));
		data.addProperty("hasDouBiRelation", 0);
		data.add("listMessage", list);
		int replyType = replyType(s, me, other);
		data.addProperty("replyType", replyType);
		data.addProperty("payUrl", payOnly(replyType) ? PAY_URL : "");
		return data;
	}

	/**
	 * Reply modes of getMessageList and getUserRelation, as the chat screen reads them; with
	 * REPLY_PAY_PAGE the chat opens the pay page instead (NewMessageContentActivity).
	 */
	static final int REPLY_NONE = 0, REPLY_INPUT = 1, REPLY_PAY = 2, REPLY_INTRODUCE = 3, REPLY_PAY_PAGE = 5;
	/** Letters a member (all are unpaid) may write to another in a row without an answer. */
	static final int FREE_LETTERS = 3;
	/** The page of the paid "free letters" service: it says payment is not available. */
	static final String PAY_URL = "/noFeeMsg.do";

	/** My letters to a member since the member last wrote to me. */
	static int unanswered(Store s, Store.Member me, Store.Member other) {
		int run = 0;
		for (Store.Msg m : s.conversation(me.id, other.id)) {
			run = m.from.equals(me.id) ? run + 1 : 0;
		}
		return run;
	}

	/**
	 * How I may answer a member: not at all when it is the official account or it has blacklisted
	 * me; with a self-introduction when it has only greeted me so far; only through the paid
	 * service once I have written FREE_LETTERS letters in a row without an answer ("reply and ask
	 * for contact" when the member has written to me, else there is nothing to reply to and the
	 * chat goes straight to the pay page); else freely.
	 */
	static int replyType(Store s, Store.Member me, Store.Member other) {
		if (other.official || s.blocked(other.id, me.id)) {
			return REPLY_NONE;
		}
		List<Store.Msg> letters = s.conversation(me.id, other.id);
		boolean greetedOnly = !letters.isEmpty();
		for (Store.Msg m : letters) {
			greetedOnly &= m.from.equals(other.id) && "greeting".equals(m.kind);
		}
		if (greetedOnly) {
			return REPLY_INTRODUCE;
		}
		if (unanswered(s, me, other) < FREE_LETTERS) {
			return REPLY_INPUT;
		}
		return letters.stream().anyMatch(m -> m.from.equals(other.id)) ? REPLY_PAY : REPLY_PAY_PAGE;
	}

	/** Whether a reply mode leaves only the paid service. */
	static boolean payOnly(int replyType) {
		return replyType == REPLY_PAY || replyType == REPLY_PAY_PAGE;
	}

	/** Why a member may not write to another, or null. */
	static String refusal(Store s, Store.Member me, Store.Member to) {
		if (to.id.equals(me.id)) {
			return "不能给自己写信";
		}
		if (to.official) {
			return "官方账号不接收回信";
		}
		if (s.blocked(to.id, me.id)) {
			return "对方已将你拉黑，无法发信";
		}
		Store.Box box = s.boxOf(me.id, to.id, false);
		boolean answered = false;
		if (box != null) {
			for (Store.Msg m : s.messagesOf(box)) {
				answered |= m.from.equals(to.id);
			}
		}
		// the recipient's anti-harassment settings only stop strangers
		return answered ? null : s.avoidReason(me, to);
	}

	static JsonObject sendMessage(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Member to = c.member("memberId");
		String content = c.str("content", "");
		try {
			content = java.net.URLDecoder.decode(content, "UTF-8");
		} catch (Exception e) {
			// not encoded: keep it as sent
		}
		if (content.trim().isEmpty()) {
			throw new Biz(Biz.BAD_REQUEST, "消息内容不能为空");
		}
		String refused = refusal(s, me, to);
		if (refused != null) {
			return Json.ok(false, refused);
		}
		if (payOnly(replyType(s, me, to))) {
			JsonObject data = Json.ok(false, unpaidMsg(to));
			data.addProperty("url", PAY_URL);
			return data;
		}
		Store.Msg m = s.post(me.id, to.id, "text", content, null, 0);
		JsonObject data = Json.ok(true, "");
		data.addProperty("messageId", String.valueOf(m.id));
		return data;
	}

	/** Multipart: memberId, msgId, playTime, fileType, fileSize, file, fileName. */
	static JsonObject sendVoiceMsg(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Member to = c.member("memberId");
		Multipart.Part file = c.files.get("file");
		if (file == null || file.data.length == 0) {
			throw new Biz(Biz.BAD_REQUEST, "没有收到语音");
		}
		JsonObject data = new JsonObject();
		String refused = refusal(s, me, to);
		if (refused != null) {
			data.addProperty("isSucceed", 0);
			data.addProperty("msg", refused);
			return data;
		}
		if (payOnly(replyType(s, me, to))) {
			data.addProperty("isSucceed", 0);
			data.addProperty("msg", unpaidMsg(to));
			data.addProperty("url", PAY_URL);
			return data;
		}
		Store.Media media = Matchmaker.saveSound(c, me, file);
		Store.Msg m = s.post(me.id, to.id, "voice", "[语音]", media.id, media.playTime);
		data.addProperty("isSucceed", 1);
		data.addProperty("msg", "");
		data.addProperty("url", "");
		data.addProperty("verifyType", 0);
		data.addProperty("verifyUrl", "");
		data.addProperty("messageId", String.valueOf(m.id));
		return data;
	}

	static String unpaidMsg(Store.Member to) {
		return "你已连续发了" + FREE_LETTERS + "封信，" + (to.gender == 1 ? "她" : "他") + "回信后才能继续免费发信";
	}

	/** Writes a self-introduction from the profile to a member. */
	static JsonObject replyIntroduceSelf(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Member to = c.member("memberId");
		String refused = refusal(s, me, to);
		if (refused == null && payOnly(replyType(s, me, to))) {
			refused = unpaidMsg(to);
		}
		if (refused != null) {
			return Json.ok(false, refused);
		}
		StringBuilder sb = new StringBuilder("你好，");
		if (!Store.isDefaultNick(me.nickName)) {
			sb.append("我是").append(me.nickName).append("，");
		}
		String about = Json.describe(me);
		if (!about.isEmpty()) {
			sb.append(about.replace(" · ", "，")).append("。");
		}
		if (me.monologue != null && !me.monologue.isEmpty()) {
			sb.append(me.monologue);
		} else {
			sb.append("希望能和你多聊聊。");
		}
		s.post(me.id, to.id, "text", sb.toString(), null, 0);
		return Json.ok(true, "自我介绍已发送");
	}

	/** An open question from the member to me. */
	static Store.Qa pendingQa(Store s, String from, String to) {
		for (int i = s.qas.size() - 1; i >= 0; i--) {
			Store.Qa q = s.qas.get(i);
			if (q.from.equals(from) && q.to.equals(to) && q.answer == null) {
				return q;
			}
		}
		return null;
	}

	static Store.Qa lastQa(Store s, String from, String to) {
		for (int i = s.qas.size() - 1; i >= 0; i--) {
			Store.Qa q = s.qas.get(i);
			if (q.from.equals(from) && q.to.equals(to)) {
				return q;
			}
		}
		return null;
	}

	static JsonObject getUserRelation(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Member other = c.member("memberId");
		JsonObject data = new JsonObject();
		data.addProperty("isShowQa", pendingQa(s, other.id, me.id) != null ? 1 : 0);
		int replyType = replyType(s, me, other);
		data.addProperty("replyType", replyType);
		data.addProperty("payUrl", payOnly(replyType) ? PAY_URL : "");
		data.addProperty("content", "");
		data.addProperty("btnText", "");
		data.addProperty("userInfoBtnType", 0);
		data.addProperty("writeCardCount", freeLetters(s, me, other));
		return data;
	}

	/** The letters I may still write to a member before it answers (the app's "write cards"). */
	static int freeLetters(Store s, Store.Member me, Store.Member other) {
		return Math.max(0, FREE_LETTERS - unanswered(s, me, other));
	}

	// ---------------------------------------------------------------- greetings

	static JsonObject sayHello(Call c) throws Biz {
		Store.Member me = c.me();
		Store.Member to = c.member("memberId");
		String refused = c.store.greet(me, to, c.num("sayHelloType", 0));
		JsonObject data = Json.ok(refused == null, refused == null ? "打招呼成功" : refused);
		data.addProperty("alert", 0);
		return data;
	}

	static JsonObject sayHellos(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		JsonArray ids = c.arr("memberIds");
		if (ids == null || ids.size() == 0) {
			throw new Biz(Biz.BAD_REQUEST, "请选择打招呼的对象");
		}
		int done = 0;
		for (JsonElement e : ids) {
			Store.Member to = s.members.get(e.getAsString());
			if (to != null && s.greet(me, to, 4) == null) {
				done++;
			}
		}
		JsonObject data = Json.ok(done > 0, done > 0 ? "已向" + done + "位打招呼" : "没有可以打招呼的对象");
		data.addProperty("alert", 0);
		return data;
	}

	// ---------------------------------------------------------------- Q&A

	/** Members with a question for newcomers, of the other gender, the newcomer has not answered. */
	static List<Store.Member> qaCandidates(Store s, Store.Member me) {
		List<Store.Member> list = new ArrayList<Store.Member>();
		for (Store.Member m : s.candidates(me)) {
			Store.Qa last = lastQa(s, m.id, me.id);
			if (m.question != null && m.answers != null && !m.answers.isEmpty() && (last == null || last.answer == null)) {
				list.add(m);
			}
		}
		return list;
	}

	/** The next member's question for a newcomer; it is put to the newcomer when first shown. */
	static JsonObject getRegisterQA(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		List<Store.Member> list = qaCandidates(s, me);
		JsonArray qaList = new JsonArray();
		if (!list.isEmpty()) {
			Store.Member m = list.get(0);
			Store.Qa q = pendingQa(s, m.id, me.id);
			if (q == null) {
				q = s.ask(m.id, me.id, m.question, m.answers);
				q.tag = "reg" + m.id;
			}
			JsonObject info = new JsonObject();
			info.addProperty("memberId", m.id);
			info.addProperty("name", m.nickName);
			info.addProperty("age", m.age);
			info.addProperty("memberImageUrl", m.avatarId == null ? "" : c.url("/photo/" + m.avatarId + ".jpg"));
			info.addProperty("question", q.question);
			info.addProperty("tag", q.tag);
			JsonArray answers = new JsonArray();
			for (int i = 0; i < q.choices.size(); i++) {
				JsonObject a = new JsonObject();
				a.addProperty("id", i + 1);
				a.addProperty("text", q.choices.get(i));
				answers.add(a);
			}
			info.add("listAnwers", answers);
			qaList.add(info);
		}
		JsonObject data = new JsonObject();
		data.addProperty("qaQuestion", "回答" + (me.gender == 0 ? "她" : "他") + "的问题，开始聊天");
		data.add("qaList", qaList);
		return data;
	}

	/** Answers a question: the answer goes to the asker as a letter and counts as a greeting. */
	static Store.Qa answer(Store s, Store.Member me, Store.Member asker, String answer) throws Biz {
		Store.Qa q = pendingQa(s, asker.id, me.id);
		if (q == null) {
			throw new Biz(Biz.NOT_FOUND, "这个问题已经回答过了");
		}
		q.answer = answer;
		q.answered = s.now();
		s.post(me.id, asker.id, "qa", answer, null, 0);
		if (!s.greeted(me.id, asker.id)) {
			Store.Greeting g = new Store.Greeting();
			g.from = me.id;
			g.to = asker.id;
			g.type = 7;
			g.time = s.now();
			s.greetings.add(g);
		}
		return q;
	}

	/** SendAnwersRequest {tag, anwersId, memberId, qIndex}. */
	static JsonObject sendAnwers(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Member asker = c.member("memberId");
		Store.Qa q = pendingQa(s, asker.id, me.id);
		int index = c.num("anwersId", 0) - 1;
		if (q == null || index < 0 || index >= q.choices.size()) {
			throw new Biz(Biz.BAD_REQUEST, "请选择一个答案");
		}
		answer(s, me, asker, q.choices.get(index));
		return Json.ok(true, "回答已发送");
	}

	static JsonObject qaMsg(Call c, Store.Member from, String text, long time, Store.Member viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("type", 1);
		o.addProperty("msg", text);
		o.addProperty("time", c.store.format(time));
		o.addProperty("qHit", "");
		JsonObject user = Json.member(c, from, viewer);
		o.add("userBase", user);
		if (user.has("image")) {
			o.add("image", user.get("image"));
		}
		return o;
	}

	/** The Q&A chat with a member: the member's last question to me and my answer. */
	static JsonObject getMsgQA(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Member other = c.member("memberId");
		Store.Qa q = lastQa(s, other.id, me.id);
		JsonArray list = new JsonArray();
		JsonArray answers = new JsonArray();
		if (q != null) {
			list.add(qaMsg(c, other, q.question, q.asked, me));
			if (q.answer != null) {
				list.add(qaMsg(c, me, q.answer, q.answered, me));
			} else {
				answers = Json.strings(q.choices);
			}
		}
		JsonObject data = new JsonObject();
		data.add("listAnswer", answers);
		data.addProperty("isReply", q != null && q.answer != null ? 1 : 0);
		data.addProperty("payUrl", PAY_URL);
		data.add("listQaMsg", list);
		data.addProperty("replyHint", "选一个答案回复" + (other.gender == 1 ? "她" : "他"));
		data.addProperty("waitHit", "等待" + (other.gender == 1 ? "她" : "他") + "的回复…");
		data.addProperty("writeCardCount", freeLetters(s, me, other));
		return data;
	}

	/** SendMsgAnwersRequest {memberId, question, answer}. */
	static JsonObject sendMsgAnwers(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Member asker = c.member("memberId");
		String text = c.str("answer", "").trim();
		if (text.isEmpty()) {
			throw new Biz(Biz.BAD_REQUEST, "请选择一个答案");
		}
		answer(s, me, asker, text);
		return Json.ok(true, "回答已发送");
	}

	/**
	 * The Q&A page of a member (QaActivity): profile, question and answers, and the member's
	 * letters to me besides the Q&A; answering those letters goes through the paid service.
	 */
	static JsonObject getMessageQA(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Member other = c.member("memberId");
		Store.Qa q = lastQa(s, other.id, me.id);
		JsonObject data = new JsonObject();
		data.add("qaUserInfo", Json.member(c, other, me));
		data.addProperty("payUrl", PAY_URL);
		data.addProperty("question", q == null ? "" : q.question);
		data.add("listAnswer", q == null || q.answer != null ? new JsonArray() : Json.strings(q.choices));
		JsonArray msgs = new JsonArray();
		for (Store.Msg m : s.conversation(me.id, other.id)) {
			if (m.from.equals(other.id) && !"qa".equals(m.kind)) {
				msgs.add(Json.message(c, m, me.id));
			}
		}
		data.add("messages", msgs);
		data.addProperty("time", q == null ? "" : s.format(q.asked));
		data.addProperty("type", 1);
		data.addProperty("isReply", q != null && q.answer != null);
		data.addProperty("isSucceed", true);
		return data;
	}

	/** Every letter with a member, as Q&A messages (QaChatHistoryActivity). */
	static JsonObject getMoreMsg(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Member other = c.member("memberId");
		JsonArray list = new JsonArray();
		for (Store.Msg m : s.conversation(me.id, other.id)) {
			list.add(qaMsg(c, m.from.equals(me.id) ? me : other, m.content, m.time, me));
		}
		JsonObject data = new JsonObject();
		data.add("listQaMsg", list);
		return data;
	}

	// ---------------------------------------------------------------- letter helpers

	static JsonObject setHelloTemplate(Call c) throws Biz {
		Store.Member me = c.me();
		String text = c.str("helloTemplate", "").trim();
		if (text.isEmpty() || text.length() > 100) {
			throw new Biz(Biz.BAD_REQUEST, "招呼语须为1-100个字");
		}
		c.store.settingsOf(me.id).helloTemplate = text;
		return Json.ok(true, "招呼语设置成功");
	}

	/** Turns on the message helper (收信宝): greetings are answered with the hello template. */
	static JsonObject obtainMsgHelper(Call c) throws Biz {
		Store.Member me = c.me();
		Store.Settings set = c.store.settingsOf(me.id);
		if (set.msgHelper) {
			return Json.ok(false, "你已经开通了收信宝");
		}
		set.msgHelper = true;
		return Json.ok(true, set.helloTemplate == null ? "收信宝已开通，设置招呼语后将自动回复招呼" : "收信宝已开通，将用你的招呼语自动回复招呼");
	}

	/** My unread boxes in which the other member has only greeted me and I have not written. */
	static List<Store.Box> unreadGreetingBoxes(Store s, Store.Member me) {
		List<Store.Box> list = new ArrayList<Store.Box>();
		for (Store.Box b : s.boxesOf(me.id)) {
			if (!s.unread(b, me.id)) {
				continue;
			}
			boolean onlyGreetings = true;
			for (Store.Msg m : s.messagesOf(b)) {
				onlyGreetings &= m.to.equals(me.id) && "greeting".equals(m.kind);
			}
			if (onlyGreetings) {
				list.add(b);
			}
		}
		return list;
	}

	static JsonObject filterResult(String msg, List<String> ids) {
		JsonObject data = new JsonObject();
		data.addProperty("msg", msg);
		data.add("ids", Json.strings(ids));
		return data;
	}

	/** Answers every unread greeting with my greeting text and marks those boxes read. */
	static JsonObject setAutoReply(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		List<String> ids = new ArrayList<String>();
		for (Store.Box b : unreadGreetingBoxes(s, me)) {
			String other = b.other(me.id);
			if (s.post(me.id, other, "text", s.greetingText(me), null, 0) != null) {
				ids.add(other);
			}
			s.markRead(b, me.id);
		}
		return filterResult(ids.isEmpty() ? "没有需要回复的招呼信" : "已自动回复" + ids.size() + "人", ids);
	}

	/**
	 * Sets the letter filter (a type of Store.filtered), which also applies to letters delivered
	 * later: the unread letters it catches are marked read (they stay in the box) and the unread
	 * greetings it lets through are answered with my greeting. ids: the members of those boxes.
	 */
	static JsonObject setMsgFilter(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		int type = c.num("type", 0);
		s.settingsOf(me.id).msgFilterType = type;
		List<Store.Box> greetingsOnly = unreadGreetingBoxes(s, me);
		List<String> ids = new ArrayList<String>();
		int answered = 0;
		for (Store.Box b : s.boxesOf(me.id)) {
			Store.Member other = s.members.get(b.other(me.id));
			if (!s.unread(b, me.id) || other.official) {
				continue;
			}
			if (s.filtered(me, other, type)) {
				s.markRead(b, me.id);
				ids.add(other.id);
			} else if (greetingsOnly.contains(b) && s.post(me.id, other.id, "text", s.greetingText(me), null, 0) != null) {
				answered++;
				ids.add(other.id);
			}
		}
		int filtered = ids.size() - answered;
		String msg = filtered > 0 ? "已过滤" + filtered + "封信件" : "没有需要过滤的信件";
		return filterResult(answered > 0 ? msg + "，已代你回复" + answered + "人" : msg, ids);
	}

	/** The official account's letters to me after localMsgId (all with isAll). */
	static JsonObject getWeiXinMessage(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		long after = c.bool("isAll") ? 0 : parseTime(c.str("localMsgId"));
		JsonArray list = new JsonArray();
		long last = after;
		for (Store.Msg m : s.conversation(me.id, Store.ADMIN_ID)) {
			if (m.from.equals(Store.ADMIN_ID) && m.id > after) {
				JsonObject o = new JsonObject();
				o.addProperty("id", String.valueOf(m.id));
				o.addProperty("title", "官方消息");
				o.addProperty("content", m.content);
				o.addProperty("releaseDate", s.format(m.time));
				list.add(o);
				last = Math.max(last, m.id);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("localMsgId", String.valueOf(last));
		data.addProperty("time", String.valueOf(s.now()));
		data.add("listWeiXinMessage", list);
		return data;
	}
}
