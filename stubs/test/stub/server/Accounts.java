package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Accounts: register (a new account and password, gender and age from the request), login
 * (account or mobile + password), getPassword (the SMS that brings the password back) and
 * modifyPassword.
 */
final class Accounts {
	private Accounts() {
	}

	static void register(BackendServer s) {
		s.api("register", Accounts::registerMember);
		s.api("login", Accounts::login);
		s.api("getPassword", Accounts::getPassword);
		s.api("modifyPassword", Accounts::modifyPassword);
	}

	static JsonObject registerMember(Call c) throws Biz {
		Store s = c.store;
		int gender = c.num("gender", 0) == 1 ? 1 : 0;
		int age = Math.max(18, Math.min(65, c.num("age", 25)));
		Store.Member m = s.createMember(gender, String.valueOf(age));
		String phone = c.str("account");
		if (phone != null && phone.matches("\\+?[0-9]{11,14}") && s.findByAccount(phone) == null) {
			m.mobile = phone;
		}
		c.newSessionId = s.openSession(m, Call.str(c.platform(), "pid"));
		Store.Member admin = s.members.get(Store.ADMIN_ID);
		if (admin != null) {
			s.post(admin.id, m.id, "text", "欢迎来到这里！你的账号是" + m.account + "，密码是" + m.password
					+ "，请牢记。上传头像、完善资料，会有更多人认识你。", null, 0);
		}
		JsonObject data = new JsonObject();
		data.add("member", Json.member(c, m, m));
		data.addProperty("serverTime", String.valueOf(s.now()));
		data.addProperty("qaSwitch", gender == 0 && s.options.registerQa && !Messages.qaCandidates(s, m).isEmpty());
		// a page of six for the first-run wizard's greeting step
		data.add("listRecommendMember", Feed.pkMembers(c, m, 6));
		return data;
	}

	static JsonObject login(Call c) throws Biz {
		Store s = c.store;
		String account = c.str("account", "").trim();
		String password = c.str("password", "");
		if (account.isEmpty()) {
			throw new Biz(Biz.BAD_REQUEST, "请输入账号");
		}
		Store.Member m = s.findByAccount(account);
		if (m == null || m.official) {
			throw new Biz(Biz.NO_ACCOUNT, "账号不存在");
		}
		if (!password.equals(m.password)) {
			throw new Biz(Biz.BAD_PASSWORD, "密码错误，请重新输入");
		}
		boolean firstToday = !s.day(m.lastLogin).equals(s.day(s.now()));
		c.newSessionId = s.openSession(m, Call.str(c.platform(), "pid"));
		JsonObject data = new JsonObject();
		data.add("member", Json.member(c, m, m));
		data.addProperty("serverTime", s.now());
		// the quick-greet pairs (PK) come with the first login of a day
		data.add("listRecommendMember", firstToday ? Feed.pkMembers(c, m, 4) : new JsonArray());
		return data;
	}

	static JsonObject getPassword(Call c) {
		Store s = c.store;
		Store.Member me = c.meOrNull();
		String account = me != null ? me.account : s.devices.get(Call.str(c.platform(), "pid"));
		String number = s.options.smsNumber;
		JsonObject data = new JsonObject();
		data.addProperty("number", number);
		data.addProperty("content", account != null ? "MM" + account : "MM");
		data.addProperty("description", (account != null ? "本机最近登录的账号是" + account + "。" : "")
				+ "编辑短信“" + (account != null ? "MM" + account : "MM") + "”发送到" + number + "，密码会以短信发给你。");
		return data;
	}

	static JsonObject modifyPassword(Call c) throws Biz {
		Store.Member me = c.me();
		String old = c.str("password", "");
		String next = c.str("newPassword", "");
		if (!old.equals(me.password)) {
			throw new Biz(Biz.BAD_PASSWORD, "原密码错误");
		}
		if (next.length() < 6 || next.length() > 16) {
			throw new Biz(Biz.BAD_REQUEST, "新密码须为6-16位");
		}
		me.password = next;
		return Json.ok(true, "密码修改成功");
	}
}
