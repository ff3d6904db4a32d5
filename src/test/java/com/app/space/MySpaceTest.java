/*
 * Edits my own profile, my partner wishes, nickname, monologue and photos from my space, and
 * checks that each change reaches the stub store and, where the app keeps a copy, the current
 * member held by YYApplication. Every test starts with openMySpace and then walks through editors
 * and pickers by tapping view ids and option labels. Pickers confirm with "确定", and editors save
 * with btn_right or btn_ok. Photos come from picture() and are handed to the camera, gallery and
 * crop steps through device.picture.
 */
package com.app.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.app.YYApplication;
import com.app.ui.NewHomeActivity;
import com.app.ui.PhotoListActivity;
import com.app.widget.ModifyBasicInfoDialog;
import com.app.widget.ModifyMoreInfoDialog;

/** My space, my profile and my photos. */
public class MySpaceTest extends SpaceTestBase {
	/**
	 * Lists a member's photo ids in the order the store gives them, which the delete and avatar
	 * checks depend on.
	 */
	private List<String> photoIds(String memberId) {
		List<String> ids = new ArrayList<String>();
		for (stub.server.Store.Photo photo : server.store().photosOf(memberId)) {
			ids.add(photo.id);
		}
		return ids;
	}

	@Test
	public void editProfileAndPartnerAreSaved() {
		openMySpace("1000014");
		device.tap("btn_modify_info");
		device.tap("xueli");
		device.tap("博士");
		device.tap("确定");
		device.tap("btn_right");
		// The label picked in the editor is saved in the store as a code, here "6" for the chosen
		// degree.
		assertEquals("6", server.store().member("1000014").diploma);
		// Saving closes the editor and returns to home.
		assertEquals(NewHomeActivity.class, device.top().getClass());

		// kept: the editor shows it again, and leaving it unchanged asks nothing
		device.tap("btn_modify_info");
		assertEquals("博士", text("xueli"));
		// Going back from an unchanged editor leaves at once, with no dialog left over home.
		device.back();
		assertEquals(device.describe(), NewHomeActivity.class, device.top().getClass());

		device.tap("zhengyou_modify");
		device.tap("xueli2");
		device.tap("本科及以上");
		device.tap("确定");
		device.tap("btn_ok");
		// The partner's minimum degree is saved as the code "4", and the editor shows the label
		// again when it is reopened.
		assertEquals("4", server.store().member("1000014").matcherInfo.minimumDiploma);
		device.tap("zhengyou_modify");
		assertEquals("本科及以上", text("xueli2"));
	}

	@Test
	public void nicknameAndMonologueChangedEmptyRefused() {
		openMySpace("1000015");
		device.tap("modify_user_info_layout");
		device.tap("modify_name_layout");
		// An empty nickname is dropped before any setNickName call, and the old name stays.
		device.type("contact_text", "");
		device.tap("btn_ok");
		assertFalse(server.calls().contains("setNickName"));
		assertEquals("思思", server.store().member("1000015").nickName);

		device.tap("modify_name_layout");
		assertEquals("思思", text("contact_text"));
		device.type("contact_text", "新思思");
		device.tap("btn_ok");
		assertEquals("新思思", server.store().member("1000015").nickName);
		// The new name also reaches the in-memory current member, not only the store.
		assertEquals("新思思", YYApplication.getInstance().getCurrentMember().getNickName());

		device.tap("modify_signature_layout");
		device.type("contact_text", "周末喜欢爬山。");
		device.tap("btn_ok");
		assertEquals("周末喜欢爬山。", server.store().member("1000015").monologue);
	}

	@Test
	public void photoUploadShowsInAlbumAndAsAvatar() throws Exception {
		File photo = picture();
		openMySpace("1000016");
		device.tap("my_photots_layout");
		GridView grid = (GridView) device.find("myphoto_gridview");
		// Counting the cells first makes the check relative to the photo and upload cells already
		// shown.
		int cells = grid.getCount();
		device.tap("image_view"); // the first cell: upload
		device.tap("take_picture");
		device.picture(photo);
		assertEquals(cells + 1, grid.getCount());
		// The store already held one photo, so one upload gives two.
		assertEquals(2, server.store().photosOf("1000016").size());

		device.back();
		device.tap("modify_user_info_layout");
		device.tap("modify_user_image_layout");
		device.tap("local_picture");
		// Setting the avatar takes two pictures: one returned by the gallery and one by the crop
		// step.
		device.picture(photo); // the gallery
		device.picture(photo); // the crop
		List<String> ids = photoIds("1000016");
		String avatar = server.store().member("1000016").avatarId;
		// The new avatar is the last photo in the store, and the current member's thumbnail URL
		// ends with that id.
		assertEquals(ids.get(ids.size() - 1), avatar);
		assertTrue(YYApplication.getInstance().getCurrentMember().getImage().getThumbnailUrl().endsWith("/" + avatar + ".jpg"));
	}

	@Test
	public void ownPhotoPreviewDeletesAndSetsAvatar() {
		// The avatar is set before openMySpace so that the app loads it with the member.
		server.store().member("1000012").avatarId = "p1000012b";
		openMySpace("1000012");
		device.tap("my_photots_layout");
		GridView grid = (GridView) device.find("myphoto_gridview");
		// Position 3 is the third photo, because cell 0 is the upload cell; the set-avatar button
		// shows for a photo that is not the avatar.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		device.settle();
		assertEquals(View.VISIBLE, device.find("btn_set_user_image").getVisibility());

		device.tap("btn_delete_image");
		// Deleting photo c leaves a and b, and the preview moves on to b, which is the avatar.
		assertEquals(List.of("p1000012a", "p1000012b"), photoIds("1000012"));
		// now on the avatar, which cannot be set again
		assertEquals(View.INVISIBLE, device.top().findViewById(com.app.R.id.btn_set_user_image).getVisibility());

		device.back();
		assertEquals(PhotoListActivity.class, device.top().getClass());
		grid = (GridView) device.find("myphoto_gridview");
		// Two photos remain, plus the upload cell.
		assertEquals(3, grid.getCount());
		// Position 1 is photo a, and setting it there replaces b as the avatar.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		device.settle();
		device.tap("btn_set_user_image");
		assertEquals("p1000012a", server.store().member("1000012").avatarId);
	}

	@Test
	public void basicAndMoreInfoDialogsSave() {
		openMySpace("1000017");
		// The one-element array lets the anonymous listener record that onOk ran.
		final boolean[] ok = new boolean[1];
		ModifyBasicInfoDialog.IBtnOnClickListener basic = new ModifyBasicInfoDialog.IBtnOnClickListener() {
			public void onOk() {
				ok[0] = true;
			}

			public void onCancel() {
			}

			public void onBackCancel() {
			}
		};
		// The dialog is shown straight on the current activity's fragment manager, without opening
		// any screen.
		ModifyBasicInfoDialog.newInstance(basic).show(((FragmentActivity) device.top()).getSupportFragmentManager(), "dialog");
		device.settle();
		device.tap("hunyin");
		device.tap("未婚");
		device.tap("确定");
		device.tap("btn_ok");
		assertTrue(ok[0]);
		assertEquals("1", server.store().member("1000017").maritalStatus);

		// The more-info dialog is shown with no listener, and it still saves.
		ModifyMoreInfoDialog.newInstance(null).show(((FragmentActivity) device.top()).getSupportFragmentManager(), "dialog");
		device.settle();
		device.tap("interset");
		device.tap("电影");
		device.tap("确定");
		device.tap("btn_ok");
		// The whole saved hobby list is checked, in order, after a single pick.
		assertEquals(List.of("3", "4", "24"), server.store().member("1000017").listHobby);
		// After saving, the dialog is gone and only one window root remains.
		assertEquals(1, device.roots().size());
	}
}
