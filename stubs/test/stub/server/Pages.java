package stub.server;

/**
 * The web pages the app opens in its WebView ({HOST}({sid})/page.do): the pay pages
 * (buyMember, buyBeanCurrency, noFeeMsg) and identity check (identityId) say that payment and
 * verification are not available here; help and about are plain pages; recommend lists who joined
 * today, each opening the member's space through the app's JavaScript bridge.
 */
final class Pages {
	private Pages() {
	}

	/** The page for a function, or null when there is none. */
	static String page(Call c) {
		Store.Member me = c.meOrNull();
		switch (c.function) {
		case "buyMember":
			return html("开通会员", "支付暂不可用，现在无法开通会员。" + beans(me));
		case "buyBeanCurrency":
			return html("购买豆币", "支付暂不可用，现在无法购买豆币。" + beans(me));
		case "noFeeMsg":
			return html("免费发信", "支付暂不可用，现在无法开通免费发信。");
		case "identityId":
			return html("身份证验证", "身份验证暂不可用。");
		case "help":
			return html("帮助答疑", "<p>怎样认识新朋友？在缘分页和附近页向喜欢的人打招呼，对方回信后就可以聊天。</p>"
					+ "<p>忘记密码怎么办？在登录页点“忘记密码”，按提示发送短信即可取回。</p>"
					+ "<p>怎样不被打扰？在设置的“免打扰”里选择只接收哪些人的信件，或把对方拉黑。</p>");
		case "recommend":
			return html("新朋友", newcomers(c, me));
		case "about":
			return html("联系我们", "本服务为测试用的服务端替身，不提供客服。");
		default:
			return null;
		}
	}

	/** Who joined today, each a link the app's "youyuan" bridge opens as the member's space. */
	private static String newcomers(Call c, Store.Member me) {
		if (me == null) {
			return "请先登录。";
		}
		StringBuilder sb = new StringBuilder();
		for (Store.Member m : Notices.newcomers(c.store, me, 0)) {
			sb.append("<p><a href=\"javascript:window.youyuan.enterUserSpace('").append(m.id).append("')\">")
					.append(m.nickName).append("，").append(m.age).append("岁</a></p>");
		}
		return sb.length() == 0 ? "今天还没有新朋友加入。" : sb.toString();
	}

	private static String beans(Store.Member me) {
		return me == null ? "" : "你现在有" + me.beanCurrencyCount + "豆币。";
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + (body.startsWith("<") ? body : "<p>" + body + "</p>") + "</body></html>";
	}
}
