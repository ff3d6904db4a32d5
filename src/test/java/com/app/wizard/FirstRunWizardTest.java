/*
 * Registers new members from WelcomeActivity and walks the first-run steps, checking which screen
 * the wizard ends on and what the Store recorded. A woman answers five Ask4InfoActivity steps,
 * then greets from a greeting page. A man answers five MaleAsk4InfoActivity rounds, and a chat can
 * also open Ask4InfoActivity for a nickname and a photo. register starts the app afresh and
 * returns the Store member of the first stored account.
 */
package com.app.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.os.Environment;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.ui.Ask4InfoActivity;
import com.app.ui.MaleAsk4InfoActivity;
import com.app.ui.NewHomeActivity;
import com.app.ui.WelcomeActivity;

import stub.server.Store;

/** The first-run wizard after registering, and its steps when a chat opens it. */
public class FirstRunWizardTest extends AppTestBase {
	@Test
	public void womanAnswersTheStepsAndGreetsTheRecommended() {
		Store.Member me = register("btn_women_layout");
		assertEquals(Ask4InfoActivity.class, device.top().getClass());
		// One tap per step; the checks below show the Store keeps codes, not the tapped labels.
		for (String answer : new String[] { "企业职员", "166-170cm", "5000-10000元", "旅游", "温柔" }) {
			device.tap(answer);
		}
		device.advance(Duration.ofSeconds(1)); // the greeting page shows its members after half a second
		device.tap("btn_sayhello");

		assertEquals(NewHomeActivity.class, device.top().getClass());
		assertEquals("6", me.work);
		assertEquals("3", me.income);
		// Height is stored as one number; any value from 166 to 170 inclusive passes.
		int height = Integer.parseInt(me.height);
		assertTrue(me.height, height >= 166 && height <= 170);
		assertEquals(Arrays.asList("9"), me.listHobby);
		assertEquals(Arrays.asList("20"), me.listDisposition);
		List<Store.Greeting> greetings = server.store().greetingsFrom(me.id);
		// Six greetings are sent, and each conversation must end with a greeting message.
		assertEquals(6, greetings.size());
		for (Store.Greeting greeting : greetings) {
			List<Store.Msg> letters = server.store().conversation(me.id, greeting.to);
			assertEquals("greeting", letters.get(letters.size() - 1).kind);
		}
	}

	@Test
	public void womanGreetingAtOnceWhenFewMenAreRecommendedGetsOneHomeScreen() {
		List<Store.Member> men = new ArrayList<Store.Member>();
		for (Store.Member m : server.store().members()) {
			if (m.gender == 0 && !m.official) {
				men.add(m);
			}
		}
		// subList is a view of men, so forEach changes the Store's own member objects; the finally
		// block restores gender 0 even when a step throws.
		List<Store.Member> away = men.subList(4, men.size()); // so four men are recommended to her
		away.forEach(m -> m.gender = 1);
		try {
			register("btn_women_layout");
			for (String answer : new String[] { "企业职员", "166-170cm", "5000-10000元", "旅游", "温柔" }) {
				device.tap(answer);
			}
			device.tap("btn_sayhello"); // at once, before the page has filled
			device.advance(Duration.ofSeconds(1));
		} finally {
			away.forEach(m -> m.gender = 0);
		}

		assertEquals(NewHomeActivity.class, device.top().getClass());
		// Exactly one NewHomeActivity on the back stack shows the early tap did not open the home
		// screen twice.
		assertEquals(1, device.stack.stream().filter(c -> c.get() instanceof NewHomeActivity).count());
	}

	@Test
	public void manAnswersTheQuestionsOfFiveWomen() {
		Store.Member me = register("btn_men_layout");
		assertEquals(MaleAsk4InfoActivity.class, device.top().getClass());
		List<String> answers = new ArrayList<String>();
		// Each round's header must read "(round/5)"; tapping the shown answer moves to the next
		// round, and the answers are kept in tap order.
		for (int round = 1; round <= 5; round++) {
			assertTrue(text("male_ask_info_question_num_tv").startsWith("征友问题(" + round + "/5)"));
			answers.add(text("male_ask_info_item_tv"));
			device.tap("male_ask_info_item_tv");
		}

		assertEquals(NewHomeActivity.class, device.top().getClass());
		List<String> given = new ArrayList<String>();
		// Qas addressed to the member are gathered in Store order and must equal the tapped order;
		// each answer must also be the last message in the chat with its asker.
		for (Store.Qa qa : server.store().qas()) {
			if (qa.to.equals(me.id)) {
				given.add(qa.answer);
				List<Store.Msg> letters = server.store().conversation(me.id, qa.from);
				assertEquals(qa.answer, letters.get(letters.size() - 1).content);
			}
		}
		assertEquals(answers, given);
	}

	@Test
	public void fromAChatTheNicknameStepNeedsANameThenTakesAPhoto() throws Exception {
		Store.Member me = server.store().addMember(1, "26");
		// A waiting message gives the new member a chat in the inbox, and opening it lands on
		// Ask4InfoActivity.
		server.store().deliver("1000008", me.id, "你好，认识一下？");
		signIn(me.id);
		Steps.home(device);
		device.tap("消息");
		device.tap("大鹏");
		assertEquals(Ask4InfoActivity.class, device.top().getClass());

		// Clearing the calls limits the check below to what the empty-nickname tap sent.
		server.clearCalls();
		device.tap("btn_ok");
		assertEquals("您还没有填写昵称哦~", ShadowToast.getTextOfLatestToast());
		assertFalse(server.calls().contains("setNickName"));

		device.type("ed_nick_name", "小芳");
		device.tap("btn_ok");
		assertEquals("小芳", me.nickName);
		device.tap("local_picture");
		File photo = picture();
		device.picture(photo);
		assertNotNull(me.avatarId);
		assertEquals(1, server.store().photosOf(me.id).size());
		// With no EXTRA_OUTPUT in the request, Device.picture copies the photo to this Pictures
		// path, so comparing bytes shows the app left that copy unchanged.
		File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getName());
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(picked.toPath())); // the gallery's photo is left as it was
	}

	/** Registers on the first start with the gender tapped and the age offered; returns the new member. */
	private Store.Member register(String gender) {
		device.start(WelcomeActivity.class, null);
		// Three seconds lets the welcome screen's delayed work run before the gender buttons are
		// tapped.
		device.advance(Duration.ofSeconds(3));
		device.tap(gender);
		device.tap("btn_ok");
		return server.store().member(storedAccounts().get(0).getMemberId());
	}

	private String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}
}
