/*
 * Reaches the matchmaker service through the settings and checks joining, managing and leaving
 * against the Store's Hn record for each member. openMatchmaker signs in, opens the 我 tab, backs
 * out of any dialog and taps settings, then the matchmaker row. Three members reach three screens:
 * questions for a member with a photo and a profile, the service screen for an active member, and
 * the upload and profile steps for a newcomer.
 */
package com.app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.ui.Ask4InfoActivity;
import com.app.ui.MatchMakerActivity;
import com.app.ui.SettingActivity;
import com.app.ui.SettingMatchmakerServeActivity;

import stub.server.Store;

/** The matchmaker (红娘) service, from the settings' row. */
public class MatchmakerTest extends AppTestBase {
	@Test
	public void womanJoinsAndAnswersTheMatchmakersQuestions() {
		openMatchmaker("1000014");
		device.tap("free_of_charge_button"); // photo and profile are there: straight to the questions
		assertEquals(MatchMakerActivity.class, device.top().getClass());
		device.tap("match_maker_answer_height_2_tv");
		device.tap("有上进心");
		device.tap("开朗");
		device.tap("人品");

		// Clearing the calls lets the check at 361 prove neither refused submit reached
		// submitHNAnswer.
		server.clearCalls();
		device.tap("match_maker_5_submit_tv");
		// The checks run in order: surname first, then hometown.
		assertEquals("请填写你的姓氏", ShadowToast.getTextOfLatestToast());
		device.type("match_maker_5_name_et", "林");
		device.tap("match_maker_5_submit_tv");
		assertEquals("请选择你的老家", ShadowToast.getTextOfLatestToast());
		assertFalse(server.calls().contains("submitHNAnswer"));
		device.tap("match_maker_5_home_tv");
		// 确定 accepts the picker's default, which is stored as 北京 for both home and abode.
		device.tap("确定");
		device.tap("match_maker_5_address_tv");
		device.tap("确定");
		device.type("match_maker_5_job_et", "护士");
		device.tap("match_maker_5_submit_tv");

		assertEquals(SettingActivity.class, device.top().getClass());
		Store.Hn hn = server.store().hn("1000014");
		assertEquals(1, hn.isHNUser);
		Map<String, String> answers = new LinkedHashMap<String, String>();
		// Keys are question numbers in order; the height answer is the option index, 2 from
		// match_maker_answer_height_2_tv, and the text answers are the tapped labels.
		answers.put("1", "2");
		answers.put("2", "有上进心");
		answers.put("3", "开朗");
		answers.put("4", "1");
		assertEquals(answers, hn.answers);
		assertEquals(Arrays.asList("林", "北京", "北京", "护士"), Arrays.asList(hn.name, hn.home, hn.abode, hn.post));
	}

	@Test
	public void memberSeesChangesAndLeavesTheService() {
		// The member is made an active user directly in the Store, so the row opens the service
		// screen.
		Store.Hn hn = server.store().hn("1000016");
		hn.isHNUser = 1;
		hn.since = server.store().now();
		hn.answers.put("2", "孝顺父母");
		hn.answers.put("3", "温柔");
		hn.name = "陈";
		openMatchmaker("1000016");
		assertEquals(SettingMatchmakerServeActivity.class, device.top().getClass());

		device.tap("see_service_button");
		assertTrue(text("see_message").startsWith("你的红娘服务开通于" + server.store().day(hn.since) + "，红娘已为你推荐了"));
		device.back();
		device.tap("change_button");
		device.tap("like_me");
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// The like_me choice stores serve as "2".
		assertEquals("2", hn.serve);
		device.tap("change_text");
		assertTrue(text("see_message").startsWith("我喜欢温柔[修改]的人，希望我的伴侣孝顺父母[修改]；我姓陈"));
		TextView message = (TextView) device.find("see_message");
		((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
		device.settle();
		device.tap("活泼"); // the character asked again
		assertEquals("活泼", hn.answers.get("3"));
		assertTrue(text("see_message").startsWith("我喜欢活泼[修改]的人"));
		device.back();
		device.back();

		device.tap("cancel_service_button");
		assertEquals("退订成功", ShadowToast.getTextOfLatestToast());
		// Cancelling clears isHNUser and returns to the settings screen.
		assertEquals(0, hn.isHNUser);
		assertEquals(SettingActivity.class, device.top().getClass());
	}

	@Test
	public void newcomerUploadsAPhotoAndFillsTheProfileFirst() throws Exception {
		// A fresh woman with no photo or profile, so joining first asks for both.
		Store.Member me = server.store().addMember(1, "25");
		openMatchmaker(me.id);
		device.tap("free_of_charge_button");
		device.tap("upload_img_button");
		device.tap("local_picture");
		File photo = picture();
		device.picture(photo); // the gallery
		device.picture(photo); // the crop app
		assertNotNull(me.avatarId);
		assertEquals(Ask4InfoActivity.class, device.top().getClass());
		for (String answer : new String[] { "企业职员", "166-170cm", "5000-10000元", "旅游", "温柔" }) {
			device.tap(answer);
		}

		assertEquals(MatchMakerActivity.class, device.top().getClass());
		// String.valueOf renders the one-item lists as "[9]" and "[20]".
		assertEquals(Arrays.asList("6", "3", "[9]", "[20]"),
				Arrays.asList(me.work, me.income, String.valueOf(me.listHobby), String.valueOf(me.listDisposition)));
		assertEquals(1, server.store().hn(me.id).isHNUser);
	}

	/** Signs in a woman and taps the matchmaker row of the settings (on the 我 tab). */
	private void openMatchmaker(String memberId) {
		signIn(memberId);
		Steps.home(device);
		device.tap("我");
		// One second lets the tab's delayed work run, so any dialog it brings is up before the
		// loop clears it.
		device.advance(Duration.ofSeconds(1));
		// More than one root means a dialog is over the activity; pressing back closes it until
		// only the activity is left.
		while (device.roots().size() > 1) {
			device.back();
		}
		device.tap("btn_setting");
		device.tap("help_hongniang_item");
	}

	private String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}
}
