package stub.server;

import com.google.gson.JsonObject;

/**
 * The app's configuration (getConfigInfo), updates (checkVersion) and the push and reply
 * settings (pushSet, autoReply, uploadToken, uploadTencentMid, recordPush).
 */
final class Config {
	private Config() {
	}

	static void register(BackendServer s) {
		s.api("getConfigInfo", Config::getConfigInfo);
		s.api("checkVersion", Config::checkVersion);
		s.api("pushSet", Config::pushSet);
		s.api("autoReply", Config::autoReply);
		s.api("uploadToken", c -> pushId(c, "token"));
		s.api("uploadTencentMid", c -> pushId(c, "mid"));
		s.api("recordPush", Config::recordPush);
	}

	static JsonObject getConfigInfo(Call c) {
		Store s = c.store;
		Store.Options o = s.options;
		Store.Member me = c.meOrNull();
		Store.Settings set = me == null ? new Store.Settings() : s.settingsOf(me.id);
		JsonObject other = new JsonObject();
		other.addProperty("isSwitchUserInfo", o.switchUserInfo);
		other.addProperty("isShowTaskActivity", o.showTaskActivity);
		other.addProperty("isShowCheckIn", o.showCheckIn);
		other.addProperty("buyMemberUrl", "/buyMember.do");
		other.addProperty("noFeeMsgUrl", "/noFeeMsg.do");
		other.addProperty("buyBeanCurrencyUrl", "/buyBeanCurrency.do");
		other.addProperty("identityIdUrl", "/identityId.do");
		other.addProperty("helpAnswerUrl", "/help.do");
		other.addProperty("newMsgIntervalTime", o.newMsgIntervalTime);
		other.addProperty("notifyIntervalTime", o.notifyIntervalTime);
		other.addProperty("refreshHeadMenuTime", o.refreshHeadMenuTime);
		other.addProperty("isShowSayHelloDialog", o.showSayHelloDialog);
		other.addProperty("maxSayHelloCount", o.maxSayHelloCount);
		other.addProperty("showSayHelloDialogTime", o.showSayHelloDialogTime);
		other.addProperty("checkInRewardNum", o.checkInRewardNum);
		other.addProperty("sayHelloRewardNum", o.sayHelloRewardNum);
		other.addProperty("uploadImgRewardNum", o.uploadImgRewardNum);
		other.addProperty("isOpenMMA", false);
		other.addProperty("isOpenPush", set.pushOpen);
		other.addProperty("isOpenLoop", true);
		other.addProperty("isOpenJPush", set.pushOpen);
		// -1: no voice intro yet (the app asks women for one), 1: one is on the server
		other.addProperty("voiceStatus", set.voiceId != null ? 1 : -1);
		JsonObject data = new JsonObject();
		data.add("otherConfig", other);
		data.add("pushConfig", pushConfig(set));
		JsonObject reply = new JsonObject();
		reply.addProperty("type", set.replyType);
		data.add("replyConfig", reply);
		return data;
	}

	static JsonObject pushConfig(Store.Settings set) {
		JsonObject push = new JsonObject();
		push.addProperty("isOpen", set.pushOpen);
		push.addProperty("startTime", set.pushStart);
		push.addProperty("endTime", set.pushEnd);
		return push;
	}

	/** Offers the configured version when it is newer than the app's platformInfo.version. */
	static JsonObject checkVersion(Call c) {
		Store s = c.store;
		Store.Update u = s.getUpdate();
		String current = Call.str(c.platform(), "version");
		JsonObject v = new JsonObject();
		boolean newer = u != null && compare(u.version, current) > 0;
		v.addProperty("isUpdate", newer);
		if (newer) {
			v.addProperty("url", c.url("/download/app-" + u.version + ".apk"));
			v.addProperty("type", u.forced ? 1 : 0);
			v.addProperty("updateInfo", u.info);
			v.addProperty("releaseDate", s.format(u.released).substring(0, 10));
			v.addProperty("newVersionCode", u.version);
		}
		JsonObject data = new JsonObject();
		data.add("updateVersion", v);
		return data;
	}

	/** Compares dotted versions numerically ("1.10" > "1.9"); a missing version is the lowest. */
	static int compare(String a, String b) {
		if (a == null || a.isEmpty()) {
			return b == null || b.isEmpty() ? 0 : -1;
		}
		if (b == null || b.isEmpty()) {
			return 1;
		}
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Store.toInt(x[i].replaceAll("[^0-9]", ""), 0) : 0;
			int q = i < y.length ? Store.toInt(y[i].replaceAll("[^0-9]", ""), 0) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	static JsonObject pushSet(Call c) throws Biz {
		Store.Member me = c.me();
		JsonObject push = c.obj("pushConfig");
		if (push == null) {
			throw new Biz(Biz.BAD_REQUEST, "缺少推送设置");
		}
		Store.Settings set = c.store.settingsOf(me.id);
		set.pushOpen = "true".equals(Call.str(push, "isOpen"));
		if (Call.str(push, "startTime") != null) {
			set.pushStart = Call.str(push, "startTime");
		}
		if (Call.str(push, "endTime") != null) {
			set.pushEnd = Call.str(push, "endTime");
		}
		return Json.ok(true, set.pushOpen ? "已开启消息推送" : "已关闭消息推送");
	}

	static JsonObject autoReply(Call c) throws Biz {
		Store.Member me = c.me();
		JsonObject reply = c.obj("replyConfig");
		Store.Settings set = c.store.settingsOf(me.id);
		set.replyType = reply == null ? 0 : Store.toInt(Call.str(reply, "type"), 0);
		return Json.ok(true, set.replyType == 0 ? "已关闭自动回复" : "已开启自动回复");
	}

	static JsonObject pushId(Call c, String key) throws Biz {
		Store.Member me = c.me();
		String value = c.str(key);
		if (value == null || value.isEmpty()) {
			throw new Biz(Biz.BAD_REQUEST, "缺少" + key);
		}
		JsonObject ids = c.store.pushIds.computeIfAbsent(me.id, k -> new JsonObject());
		ids.addProperty(key, value);
		return Json.ok(true, "");
	}

	/** recordPush {type, memberId, analysis}: counts how pushes were opened. */
	static JsonObject recordPush(Call c) {
		JsonObject row = new JsonObject();
		row.addProperty("function", "recordPush");
		row.addProperty("type", c.num("type", 0));
		row.addProperty("memberId", c.str("memberId"));
		row.addProperty("analysis", c.num("analysis", 0));
		row.addProperty("time", c.store.format(c.store.now()));
		c.store.analytics.add(row);
		return Json.ok(true, "");
	}
}
