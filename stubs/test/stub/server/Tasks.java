package stub.server;

import com.google.gson.JsonObject;

/**
 * Daily tasks and their bean rewards: checkIn (once a day), taskSayHello (greets members for
 * the member), getRewards (1: ten greetings today, 2: a photo uploaded today; once a day each).
 */
final class Tasks {
	static final int HELLO_GOAL = 10;
	static final int UPLOAD_GOAL = 1;

	private Tasks() {
	}

	static void register(BackendServer s) {
		s.api("checkIn", Tasks::checkIn);
		s.api("getRewards", Tasks::getRewards);
		s.api("taskSayHello", Tasks::taskSayHello);
	}

	static JsonObject checkIn(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Tasks t = s.tasksOf(me.id);
		String today = s.day(s.now());
		if (today.equals(t.checkInDay)) {
			return Json.ok(false, "今天已经签到过了，明天再来吧");
		}
		t.checkInDay = today;
		t.checkIns++;
		me.beanCurrencyCount += s.options.checkInRewardNum;
		return Json.ok(true, "签到成功，获得" + s.options.checkInRewardNum + "豆币");
	}

	static JsonObject getRewards(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		Store.Tasks t = s.tasksOf(me.id);
		String today = s.day(s.now());
		int type = c.num("taskType", 0);
		int reward;
		if (type == 1) {
			if (!today.equals(t.helloDay) || t.helloCount < HELLO_GOAL) {
				int done = today.equals(t.helloDay) ? t.helloCount : 0;
				return Json.ok(false, "今天还需再打" + (HELLO_GOAL - done) + "个招呼才能领取");
			}
			reward = s.options.sayHelloRewardNum;
		} else if (type == 2) {
			if (!today.equals(t.uploadDay) || t.uploadCount < UPLOAD_GOAL) {
				return Json.ok(false, "今天还没有上传照片");
			}
			reward = s.options.uploadImgRewardNum;
		} else {
			throw new Biz(Biz.BAD_REQUEST, "没有这个任务");
		}
		if (!t.rewarded.add(today + ":" + type)) {
			return Json.ok(false, "今天的奖励已经领过了");
		}
		me.beanCurrencyCount += reward;
		return Json.ok(true, "已领取" + reward + "豆币");
	}

	/** Greets up to count members the member has not greeted yet. */
	static JsonObject taskSayHello(Call c) throws Biz {
		Store s = c.store;
		Store.Member me = c.me();
		int count = c.num("count", 0);
		int done = 0;
		for (Store.Member m : Feed.notGreeted(s, me)) {
			if (done >= count) {
				break;
			}
			if (s.greet(me, m, 9) == null) {
				done++;
			}
		}
		return Members.withMember(c, done > 0, done > 0 ? "已向" + done + "位打招呼" : "没有可以打招呼的对象了", me);
	}
}
