/*
 * Lets the current member change their avatar, nickname and monologue, and opens an account-info
 * dialog. onCreate takes the member from the application when isCheckCurrentMember passes. init
 * then loads the avatar and wires the click listeners; it does nothing without a member. Each edit
 * starts an async call through a lazily created AchiveInterface, with this activity as the
 * callback. onResponeStart, onSuccess and onFailure branch on the request tag (7 upload, 32
 * nickname, 33 monologue), show and dismiss the loading dialog, and drop the finished task.
 */
package com.app.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.model.APISucceed;
import com.app.model.Image;
import com.app.model.Member;
import com.app.util.Tools;
import com.app.widget.AccountInfoDialog;
import com.app.widget.EditTextDialog;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;
import com.yy.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ModifyUserInfoActivity extends YYBaseActivity implements HttpResponeCallBack {

	private Member member;

	private APIInterface apiInterface;

	private String localUserImagePath = "";
	/**
	 * Hold the value sent with the latest request so onSuccess can copy it to the current member.
	 * A second edit sent before the first answers overwrites it.
	 */
	private String newNickName, newMonologue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.modify_user_info_layout);

		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.modify_info_action_bar_fragment);
		actionBarFragment.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		actionBarFragment.setTitleName(R.string.str_me);

		if (member == null) {
			YYApplication application = YYApplication.getInstance();
			if (isCheckCurrentMember())
				member = application.getCurrentMember();
		}

		init();
		
		refreshHeadMenu();
	}

	/**
	 * Also called again from onSuccess after an upload, which reloads the avatar and re-sets the
	 * same listeners.
	 */
	private void init() {
		if (member != null) {
			final ImageView userIconView = (ImageView) findViewById(R.id.member_space_user_image);
			try {
				// The default bitmap is shown at once and also passed to the Volley listener for
				// both its loading and error images.
				Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.my_space_user_default_icon);
				userIconView.setImageBitmap(defaultBitmap);

				Image image = member.getImage();
				if (image != null) {
					String url = image.getThumbnailUrl();
					if (!StringUtils.isEmpty(url)) {
						// The network request is sized to the view's layout-param width and
						// height.
						int imageWidth = userIconView.getLayoutParams().width;
						int imageHeight = userIconView.getLayoutParams().height;
						YYApplication.getInstance().getImageLoader().get(url,
								VolleyUtil.getImageListener(userIconView, defaultBitmap, defaultBitmap), imageWidth, imageHeight);
					} else {
						// With no image or an empty thumbnail URL, the add-picture icon is shown
						// instead.
						userIconView.setImageResource(R.drawable.my_space_user_add_icon_selector);
					}
				} else {
					userIconView.setImageResource(R.drawable.my_space_user_add_icon_selector);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			findViewById(R.id.modify_user_image_layout).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener() {
						public void onAddImageFinish(String path, Bitmap bitmap) {
							// The picked bitmap is previewed right away, before the upload result
							// arrives; onSuccess later reloads from the returned URL.
							if (bitmap != null)
								userIconView.setImageBitmap(bitmap);
							
							upload(path, 1);
						}
					});
				}
			});

			findViewById(R.id.modify_name_layout).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction ft = fragmentManager.beginTransaction();
					// Any fragment already tagged "dialog" is removed in the same transaction so
					// only one such dialog is shown. addToBackStack lets back pop it.
					Fragment prev = fragmentManager.findFragmentByTag("dialog");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);
					final String nickName = member.getNickName();
					EditTextDialog.newInstance("修改昵称", nickName, new EditTextDialog.IBtnOnClickListener() {

						public void onOk(View view, final String content) {
							// A request is sent only for non-empty text that differs from the
							// shown nickname, so confirming the unchanged name makes no call.
							if (!com.yy.util.string.StringUtils.isEmpty(content) && !content.equals(nickName)) {
								// Created on first use and shared by the nickname, monologue and
								// image requests.
								if (apiInterface == null)
									apiInterface = new AchiveInterface(mContext, getBasicHandler());
								
								newNickName = content;
								
								APIAsyncTask apiAsyncTask = apiInterface.setNickNameAsync(content, 1, ModifyUserInfoActivity.this);
								addAPIAsyncTask(apiAsyncTask);
							}
						}

						public void onCancel(View view) {

						}

						public void onBackCancel(DialogInterface dialog) {

						}
					}).show(ft, "dialog");
				}
			});

			findViewById(R.id.modify_signature_layout).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction ft = fragmentManager.beginTransaction();
					Fragment prev = fragmentManager.findFragmentByTag("dialog");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);
					final String monologue = member.getMonologue();
					EditTextDialog.newInstance(getString(R.string.str_modify_my_info_dubai_title), monologue, 150,
							new EditTextDialog.IBtnOnClickListener() {

								public void onOk(View view, final String content) {
									// Same guard as the nickname edit: empty or unchanged text
									// sends nothing.
									if (!com.yy.util.string.StringUtils.isEmpty(content) && !content.equals(monologue)) {
										if (apiInterface == null)
											apiInterface = new AchiveInterface(mContext, getBasicHandler());
										
										newMonologue = content;
										
										APIAsyncTask apiAsyncTask = apiInterface.setMonologueAsync(content, ModifyUserInfoActivity.this);
										addAPIAsyncTask(apiAsyncTask);
									}
								}

								public void onCancel(View view) {

								}

								public void onBackCancel(DialogInterface dialog) {

								}
							}).show(ft, "dialog");
				}
			});

			findViewById(R.id.account_info_layout).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction ft = fragmentManager.beginTransaction();
					Fragment prev = fragmentManager.findFragmentByTag("dialog");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);
					AccountInfoDialog.newInstance().show(ft, "dialog");
				}
			});

		}
	}

	/**
	 * Does nothing for an empty path or a missing member. Otherwise it opens the file, takes its
	 * size from available() on the fresh stream, and passes the open stream to uploadImageAsync;
	 * the stream is not closed here.
	 */
	private void upload(String path, int type) {
		if (!StringUtils.isEmpty(path) && member != null) {
			localUserImagePath = path;

			String imageSuffix = FileUtils.getFileExtName(path);
			File file;
			InputStream is = null;
			int imageSize = 0;
			try {
				file = new File(path);
				is = new FileInputStream(file);
				imageSize = is.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (apiInterface == null)
				apiInterface = new AchiveInterface(mContext, getBasicHandler());

			APIAsyncTask apiAsyncTask = apiInterface.uploadImageAsync(member.getId(), type, FileUtils.getFileName(path), imageSuffix, imageSize, is,
					this);
			addAPIAsyncTask(apiAsyncTask);
		}
	}

	/**
	 * Only tags 7, 32 and 33 open a dialog. The back-cancel listener is attached to whatever
	 * loading dialog exists and removes the task for this tag.
	 */
	public void onResponeStart(final int tag) {
		if (tag == 7) {
			showLoadingDialog("正在上传图片...");
		} else if (tag == 32) {
			showLoadingDialog("正在修改昵称...");
		} else if (tag == 33) {
			showLoadingDialog("正在修改内心独白...");
		}
		
		LoadingDialog loadingDialog = getLoadingDialog();
		if (loadingDialog != null) {
			loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
				public void onBackCancel(DialogInterface dialog) {
					removeAsyncTask(tag);
				}
			});
		}
	}

	public void onLoading(int tag, long progress, long length) {

	}

	public void onSuccess(int tag, Object object) {
		if (tag == 7) {
			// For tag 7 a String result is taken as the new thumbnail URL. An Image is created if
			// the member has none, shared with the application's current member, and init reloads
			// the avatar from it.
			if (object instanceof String) {
				if (member != null) {
					YYApplication application = YYApplication.getInstance();

					Image memberImage = member.getImage();
					if (memberImage == null) {
						memberImage = new Image();
						member.setImage(memberImage);
					}

					memberImage.setThumbnailUrl((String) object);

					Member currMember = application.getCurrentMember();
					if (currMember != null) {
						currMember.setImage(memberImage);
					}

					init();
				}
				Tools.showToast("上传图片成功" + (LogUtils.DEBUG ? (":" + (String) object) : ""));
			} else {
				Tools.showToast("上传图片失败");
			}
		} else if (tag == 32) {
			if (object instanceof APISucceed) {
				APISucceed apiSucceed = (APISucceed) object;
				Tools.showToast(apiSucceed.getMsg());
				if (apiSucceed.isSucceed()) {
					YYApplication application = YYApplication.getInstance();
					// This local shadows the field: it is the application's current member, which
					// gets the pending nickname only when the server reports success.
					Member member = application.getCurrentMember();
					if (member != null) {
						member.setNickName(newNickName);
					}
				}
			}
		} else if (tag == 33) {
			if (object instanceof APISucceed) {
				APISucceed apiSucceed = (APISucceed) object;
				Tools.showToast(apiSucceed.getMsg());
				if (apiSucceed.isSucceed()) {
					YYApplication application = YYApplication.getInstance();
					Member member = application.getCurrentMember();
					if (member != null) {
						member.setMonologue(newMonologue);
					}
				}
			}
		}

		// Runs for every tag, including unknown ones, after the branch-specific handling.
		removeAsyncTask(tag);

		dismissLoadingDialog();
	}

	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		// A server message wins. Otherwise a tag-specific text is shown, and the debug suffix
		// appends strMsg, which is empty in that branch.
		if (!StringUtils.isEmpty(strMsg)) {
			Tools.showToast(strMsg);
		} else {
			if (tag == 7) {
				Tools.showToast("上传图片失败" + (LogUtils.DEBUG ? ("：" + strMsg) : ""));
			} else if (tag == 32) {
				Tools.showToast("修改昵称失败" + (LogUtils.DEBUG ? ("：" + strMsg) : ""));
			} else if (tag == 33) {
				Tools.showToast("修改内心独白失败" + (LogUtils.DEBUG ? ("：" + strMsg) : ""));
			}
		}
		
		removeAsyncTask(tag);
		
		dismissLoadingDialog();
	}

	/**
	 * Empty override, so new-message counts are ignored on this screen.
	 */
	protected void getNewMsgCount(int newMsgCount) {

	}

}
