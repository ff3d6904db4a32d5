/*
 * Shows a member's photos as a swipeable full-size preview and lets the viewer delete a photo or
 * make it the profile picture when the photos are their own. onCreate reads the image list and
 * options from the intent, feeds them to ImageAdapter inside a ViewFlow and wires the buttons,
 * which start API tasks that report back through the HttpResponeCallBack methods. Each page first
 * shows a cached thumbnail or a rotating placeholder and then loads the full image through a
 * Volley ImageLoader listener. Successful deletes and avatar changes are written back to the
 * application's current member, and the isOnSayHello and isUpdateImage flags decide whether the
 * activity finishes with RESULT_OK.
 */
package com.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.model.APISucceed;
import com.app.model.Image;
import com.app.model.Member;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.CircleFlowIndicator;
import com.app.widget.CustomAnimationDrawable;
import com.app.widget.RecyclingImageView;
import com.app.widget.ViewFlow;
import com.yy.core.AsyncTask;
import com.yy.util.LogUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MemberSpaceImagePreviewActivity extends YYBaseActivity implements HttpResponeCallBack {
	
	/**
	 * False until the first onStart, so the say-hello animation is only restarted on later starts,
	 * such as returning from another screen.
	 */
	private boolean isOnStart = false;
	private boolean isOnSayHello = false;
	private boolean isStartSayHelloAnim = false;
	/**
	 * Stopped in onStop and onDestroy and cleared in onDestroy; every use checks it for null
	 * first.
	 */
	private CustomAnimationDrawable mSayHelloAnim;
	private int currentImagePosition = 0;
	/**
	 * Set once a delete or avatar change succeeds; saved across recreation and makes onBackPressed
	 * return RESULT_OK.
	 */
	private boolean isUpdateImage = false;
	/**
	 * Size passed by the caller and used as the cache key size when looking up each page's
	 * thumbnail, so it must match the size the thumbnail was cached at; 0 if not supplied.
	 */
	private int thumbnailImageWidth = 0;
	private int thumbnailImageHeight = 0;
	
	private ViewFlow viewFlow;
	private ImageAdapter adapter;
	private CircleFlowIndicator indic;
	private APIInterface apiInterface;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_space_image_prview_layout);
		
		// Called by hand so the saved flags are restored before the view is set up; the framework
		// will call it again later with the same bundle.
		onRestoreInstanceState(savedInstanceState);
		
		ArrayList<Image> listImage = (ArrayList<Image>) getIntent().getSerializableExtra("listImage");
		int imagePosition = getIntent().getIntExtra("imagePosition", 0);
		currentImagePosition = imagePosition;
		String memberId = getIntent().getStringExtra("memberId");
		isStartSayHelloAnim = getIntent().getBooleanExtra("isSayHello", false);
		String from = getIntent().getStringExtra("from");
		
		thumbnailImageWidth = getIntent().getIntExtra("imageWidth", 0);
		thumbnailImageHeight = getIntent().getIntExtra("imageHeight", 0);
		
		apiInterface = new AchiveInterface(mContext, getBasicHandler());
		
		ImageView sayHelloAnimView = (ImageView) findViewById(R.id.say_hello_anim_view);
		LinearLayout sayHelloLayout = (LinearLayout) findViewById(R.id.say_hello_layout);
		LinearLayout imageManageLayout = (LinearLayout) findViewById(R.id.my_imge_manage_layout);
		
		// Only the owner of the photos gets the delete and set-avatar controls; everyone else
		// keeps the say-hello layout.
		if (isMe(memberId)) {
			sayHelloLayout.setVisibility(View.GONE);
			imageManageLayout.setVisibility(View.VISIBLE);
		}
		
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		adapter = new ImageAdapter(mContext);
		if (listImage != null) {
			int size = listImage.size();
			if (size > 0) {
				Image imageTemp = null;
				// Lists from "mySpace" carry their "empty" marker entry first, other lists carry
				// it last; only that one end is checked and removed, so no blank page is shown.
				if ("mySpace".equals(from)) {
					imageTemp = listImage.get(0);
				} else {
					imageTemp = listImage.get(size - 1);
				}
				
				if ("empty".equals(imageTemp.getThumbnailUrl())) {
					listImage.remove(imageTemp);
				}
			}
			
			adapter.setData(listImage);
		}
		// imagePosition is used as given, even when the marker entry was removed from the front of
		// the list.
		viewFlow.setAdapter(adapter, imagePosition);
		indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		
		TextView deleteImage = (TextView) findViewById(R.id.btn_delete_image);
		deleteImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the page shown at click time rather than the one saved earlier, because
				// the user may have swiped since.
				currentImagePosition = viewFlow.getSelectedItemPosition();
				Image image = (Image) viewFlow.getItemAtPosition(currentImagePosition);
				if (image != null) {
					if (LogUtils.DEBUG) {
						LogUtils.d("currentImagePosition === " + currentImagePosition + ", id " + image.getId() + ", url " + image.getImageUrl());
					}
					
					// This activity is the callback, so the result arrives in onResponeStart and
					// onSuccess or onFailure; registering the task lets cancelAllAsyncTask stop
					// it.
					APIAsyncTask task = apiInterface.deletePhotoAsync(image.getId(), MemberSpaceImagePreviewActivity.this);
					addAPIAsyncTask(task);
				}
			}
		});
		
		final TextView setUserImg = (TextView) findViewById(R.id.btn_set_user_image);
		Image image = (Image) viewFlow.getItemAtPosition(currentImagePosition);
		if (image != null) {
			// Images with state 9 hide the set-avatar button; the same rule is applied again in
			// onSwitched whenever the page changes.
			if (image.getState() == 9) {
				setUserImg.setVisibility(View.INVISIBLE);
			} else {
				setUserImg.setVisibility(View.VISIBLE);
			}
		}
		setUserImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentImagePosition = viewFlow.getSelectedItemPosition();
				Image image = (Image) viewFlow.getItemAtPosition(currentImagePosition);
				if (image != null) {
					if (LogUtils.DEBUG) {
						LogUtils.d("currentImagePosition === " + currentImagePosition + ", id " + image.getId() + ", state " + image.getState() + ", url " + image.getImageUrl());
					}
					
					// The reply is handled under tag 31 in onSuccess, which reads the selected
					// page again to update the member's image.
					APIAsyncTask task = apiInterface.setUserIconAsync(image.getId(), MemberSpaceImagePreviewActivity.this);
					addAPIAsyncTask(task);
				}
			}
		});
		
		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			
			@Override
			public void onSwitched(View view, int position) {
				Image image = (Image) viewFlow.getItemAtPosition(position);
				if (LogUtils.DEBUG) {
					LogUtils.d("onSwitched ==position= " + position + ", image " + image + ", state " + image.getState());
				}
				
				if (image != null) {
					if (image.getState() == 9) {
						setUserImg.setVisibility(View.INVISIBLE);
					} else {
						setUserImg.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		// Tells the caller to refresh when a greeting was sent or the photo list or avatar
		// changed; otherwise no result is set.
		if (isOnSayHello || isUpdateImage) {
			setResult(RESULT_OK);
		}
		
		super.onBackPressed();
	}
	
	private boolean isMe(String memberId) {
		YYApplication application = YYApplication.getInstance();
		Member currentMember = application.getCurrentMember();
		
		// False when no member is logged in.
		return currentMember != null && memberId.equals(currentMember.getId());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Only the two result flags are saved; the image list is read from the intent again on
		// recreation.
		if (outState != null) {
			outState.putBoolean("isOnSayHello", isOnSayHello);
			outState.putBoolean("isUpdateImage", isUpdateImage);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			isOnSayHello = savedInstanceState.getBoolean("isOnSayHello");
			isUpdateImage = savedInstanceState.getBoolean("isUpdateImage");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if (isOnStart) {
			// The animation is only restarted when it exists and isStartSayHelloAnim, read from
			// the intent, is false.
			if (mSayHelloAnim != null && !isStartSayHelloAnim) {
				mSayHelloAnim.start();
			}
		} else {
			isOnStart = true;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if (mSayHelloAnim != null && mSayHelloAnim.isRunning()) {
			mSayHelloAnim.stop();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels pending delete or avatar tasks so their callbacks do not run against a destroyed
		// activity.
		cancelAllAsyncTask();
		
		if (mSayHelloAnim != null && mSayHelloAnim.isRunning()) {
			mSayHelloAnim.stop();
		}
		mSayHelloAnim = null;
	}
	
	/**
	 * Builds the Volley listener for one page: defaultImage is shown when no bitmap comes back,
	 * errorImage on failure, and the sibling progress view is hidden once loading ends.
	 */
	public ImageLoader.ImageListener getImageListener(final View view, final Bitmap defaultImage, final Bitmap errorImage) {
		return new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImage != null) {
					setImage(view, errorImage);
				}
				
				try {
					// The progress spinner is a sibling inside the page's FrameLayout; if the
					// parent is some other type or has no spinner, the exception is caught and
					// only printed.
					final FrameLayout viewParent = (FrameLayout) view.getParent();
					viewParent.findViewById(R.id.image_progress).setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				if (bitmap != null) {
					String imageUrlTag = (String)view.getTag();
					// The view's tag holds the URL it currently wants; a response for a different
					// URL is ignored, because a recycled view may have moved on to another image.
					if (!StringUtils.isEmpty(imageUrlTag)) {
						if (VolleyUtil.isEquals(imageUrlTag, response.getRequestUrl())) {
							// An immediate response comes from the cache and is set directly; a
							// response that arrives later fades in over the current picture.
							if (isImmediate) {
								setImage(view, bitmap);
							} else {
								setTransition(view, bitmap);
							}
						}
					} else {
						if (isImmediate) {
							setImage(view, bitmap);
						} else {
							setTransition(view, bitmap);
						}
					}
					
					
					try {
						final FrameLayout viewParent = (FrameLayout) view.getParent();
						viewParent.findViewById(R.id.image_progress).setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (defaultImage != null) {
					setImage(view, defaultImage);
				}
			}
			
			private void setImage(View view, Bitmap bmp) {
				if (view instanceof ImageView) {
					((ImageView)view).setImageBitmap(bmp);
				} else {
					view.setBackgroundDrawable(new BitmapDrawable(bmp));
				}
			}
			
			// Cross-fades from the view's current drawable or background to the new bitmap over
			// 500 ms; if building the transition throws, the bitmap is set straight away without a
			// fade.
			private void setTransition(View view, Bitmap bmp) {
				TransitionDrawable td = null;
				if (view instanceof ImageView) {
					ImageView imageView = (ImageView)view;
					try {
						td = new TransitionDrawable(new Drawable[] { imageView.getDrawable(), new BitmapDrawable(view.getResources(), bmp) });
						imageView.setImageDrawable(td);
					} catch (Exception e) {
						imageView.setImageBitmap(bmp);
					}
				} else if (view instanceof View) {
					try {
						td = new TransitionDrawable(new Drawable[] { view.getBackground(), new BitmapDrawable(view.getResources(), bmp) });
						view.setBackgroundDrawable(td);
					} catch (Exception e) {
						view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bmp));
					}
				}
				if (td != null) {
					td.startTransition(500);
				}
			}
		};
	}
	
	/**
	 * Turns a byte count into a whole-number string with a unit; for example 1536 becomes 1536 /
	 * 1024 = 1 in integer division, giving "1KB", and 500 gives "500" with no suffix.
	 */
	private String formatSize(long size) {
		String suffix = null;
		
		float fSize = 0;
		
		if (size >= 1024) {
			suffix = "KB";
			// Dividing by 1024 again only happens while the value is still at least 1024, so each
			// step moves up at most one unit.
			fSize = size / 1024;
			if (fSize >= 1024) {
				suffix = "MB";
				fSize /= 1024;
			}
			if (fSize >= 1024) {
				suffix = "GB";
				fSize /= 1024;
			}
		} else {
			fSize = size;
		}
		DecimalFormat df = new DecimalFormat("#0");
		StringBuilder resultBuffer = new StringBuilder(df.format(fSize));
		if (suffix != null) {
			resultBuffer.append(suffix);
		}
		
		return resultBuffer.toString();
	}
	
	private int bgIndex = 0;
	/**
	 * Number of placeholder drawables; getLoadingImageResId cycles through indices 0 to 10.
	 */
	private int bgCount = 11;
	/**
	 * Returns the next placeholder in turn and advances the index; after index 10 the next call
	 * wraps back to index 0, so the twelfth call returns the first drawable again.
	 */
	private int getLoadingImageResId() {
		if (bgIndex > bgCount - 1) {
			bgIndex = 0;
		}
		
		int resId;
		switch (bgIndex) {
		case 0:
			resId = R.drawable.download_image_bg_0;
			break;
		case 1:
			resId = R.drawable.download_image_bg_1;
			break;
		case 2:
			resId = R.drawable.download_image_bg_2;
			break;
		case 3:
			resId = R.drawable.download_image_bg_3;
			break;
		case 4:
			resId = R.drawable.download_image_bg_4;
			break;
		case 5:
			resId = R.drawable.download_image_bg_5;
			break;
		case 6:
			resId = R.drawable.download_image_bg_6;
			break;
		case 7:
			resId = R.drawable.download_image_bg_7;
			break;
		case 8:
			resId = R.drawable.download_image_bg_8;
			break;
		case 9:
			resId = R.drawable.download_image_bg_9;
			break;
		case 10:
			resId = R.drawable.download_image_bg_10;
			break;
		default:
			resId = R.drawable.download_image_bg_0;
			break;
		}
		
		bgIndex++;
		
		return resId;
	}
	
	@Override
	public void onResponeStart(final int tag) {
		// Tags 30 and 31 get a loading dialog with their own text; tag 6 and any other tag show
		// none.
		if (tag != 6) {
			if (tag == 30) {
				showLoadingDialog("正在删除当前图片...");
			} else if (tag == 31) {
				showLoadingDialog("正设置头像...");
			}
		}
		
		LoadingDialog loadingDialog = getLoadingDialog();
		if (loadingDialog != null) {
			// Applies to whichever dialog is currently showing; backing out of it cancels every
			// pending task, not just the one that started.
			loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
				
				@Override
				public void onBackCancel(DialogInterface dialog) {
					cancelAllAsyncTask();
				}
			});
		}
	}
	
	@Override
	public void onLoading(int tag, long count, long current) {
	}
	
	@Override
	public void onSuccess(int tag, Object object) {
		// Tag 6 only records that the greeting was sent and shows the server message if there is
		// one.
		if (tag == 6) {
			if (object instanceof APISucceed) {
				APISucceed apiSayHello  = (APISucceed) object;
				if (LogUtils.DEBUG) {
					LogUtils.e("打招呼是否成功：" + apiSayHello.isSucceed());
				}
				
				String msg = apiSayHello.getMsg();
				if (!StringUtils.isEmpty(msg)) {
					Tools.showToast(msg);
				}
				
				isOnSayHello = true;
			}
			
		} else if (tag == 30) {
			if (object instanceof APISucceed) {
				APISucceed apiSucceed = (APISucceed) object;
				
				Tools.showToast(apiSucceed.getMsg());
				
				if (apiSucceed.isSucceed() && adapter != null && viewFlow != null) {
					// Removes the page that is selected when the reply arrives, which is assumed
					// to be the page the delete was started from.
					adapter.removeItem(viewFlow.getSelectedItemPosition());
					if (indic != null) {
						indic.invalidate();
					}
					
					// 更新会员图片列表
					YYApplication application = YYApplication.getInstance();
					Member member = application.getCurrentMember();
					if (member != null) {
						// The adapter's own list is stored on the member, so the member and the
						// preview share one list from now on.
						ArrayList<Image> listImage = adapter.getData();
						if (listImage != null) {
							member.setListImage(listImage);
							application.setCurrentMember(member);
							
							isUpdateImage = true;
							
							// 如果加载出来的图片个数为空，那么执行系统返回按钮
							if (listImage.size() == 0) {
								onBackPressed();
							}
						}
					}
				}
			}
		} else if (tag == 31) {
			if (object instanceof APISucceed) {
				APISucceed apiSucceed = (APISucceed) object;
				
				Tools.showToast(apiSucceed.getMsg());
				
				if (apiSucceed.isSucceed() && viewFlow != null) {
					Image image = (Image) viewFlow.getItemAtPosition(viewFlow.getSelectedItemPosition());
					
					YYApplication application = YYApplication.getInstance();
					Member member = application.getCurrentMember();
					// The avatar is only updated locally when both a logged-in member and a
					// selected image exist.
					if (member != null && image != null) {
						member.setImage(image);
						application.setCurrentMember(member);
						
						isUpdateImage = true;
					}
				}
			}
		}
		
		// Runs for every tag, including unknown ones, so the task record and dialog are always
		// cleared.
		removeAsyncTask(tag);
		dismissLoadingDialog();
	}
	
	@Override
	public void onFailure(final int tag, final Throwable t, final int errorNo, final String strMsg) {
		// The server's message takes priority; only a tag 6 failure without a message gets a fixed
		// text.
		if (!StringUtils.isEmpty(strMsg)) {
			Tools.showToast(strMsg);
		} else if (tag == 6) {
			Tools.showToast("打招呼失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
		}
		
		removeAsyncTask(tag);
		dismissLoadingDialog();
	}
	
	@Override
	protected void getNewMsgCount(int newMsgCount) {
		
	}
	
	/**
	 * Holds the image list shown by the ViewFlow; the list object is the one from the intent, and
	 * removeItem changes it in place.
	 */
	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Image> listImage;
		/**
		 * Starting page size from resources; overwritten with the 9:11 size the first time a page
		 * loads with a usable screen width.
		 */
		private int defaultWidth = 0;
		private int defaultHeight = 0;
		
		public ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			defaultWidth = (int) getResources().getDimension(R.dimen.image_preview_big_img_width);
			defaultHeight = (int) getResources().getDimension(R.dimen.image_preview_big_img_height);
		}
		
		public void setData(ArrayList<Image> data) {
			listImage = data;
		}
		
		@Override
		public int getCount() {
			return listImage != null ? listImage.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			// Returns null for any position outside the list, which the click and switch handlers
			// rely on instead of catching index errors.
			return listImage != null && position >= 0 && position < getCount()? listImage.get(position) : null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Removes one entry and refreshes the flow; when the last entry is removed, the flow is
		 * first asked to select the new count before the data change is announced.
		 */
		public void removeItem(int position) {
			if (listImage != null) {
				if (position == adapter.getCount() - 1) {
					listImage.remove(position);
					viewFlow.setSelection(adapter.getCount());
					notifyDataSetChanged();
				} else {
					listImage.remove(position);
					
					notifyDataSetChanged();
				}
			}
		}
		
		public ArrayList<Image> getData() {
			return listImage;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated without a parent, so the layout's root size settings are not applied
				// from a parent.
				convertView = inflater.inflate(R.layout.image_item, null);
				holder.imageView = (RecyclingImageView) convertView.findViewById(R.id.image_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Image image = (Image) getItem(position);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
			
			final Image image1 = image;
			if (image1 != null) {
				final ImageView imageView = holder.imageView;
				// Looks up the thumbnail cache off the main thread, then on the main thread shows
				// a placeholder and starts the full-size download.
				new AsyncTask<Void, Void, Bitmap>() {

					@Override
					protected Bitmap doInBackground(Void... params) {
						String thumbnailUrl = image1.getThumbnailUrl();
						// Uses the size passed in the intent, so a thumbnail cached at another
						// size is not found and a rotating placeholder is used instead.
						Bitmap thumbnailBitmap = YYApplication.getInstance().getPhotoAlbumImgLoader().getBitmapFromCache(thumbnailUrl, thumbnailImageWidth, thumbnailImageHeight);
						if (LogUtils.DEBUG) {
							LogUtils.e("缓存中是否有该图片：" + thumbnailBitmap + ", thumbnailImageWidth " + thumbnailImageWidth + ", thumbnailImageHeight " + thumbnailImageHeight);
						}
						
						return thumbnailBitmap;
					}
					
					@Override
					protected void onPostExecute(Bitmap bitmap) {
						Bitmap defaultBitmap;
						if (bitmap != null) {
							defaultBitmap = bitmap;
							imageView.setImageBitmap(bitmap);
						} else {
							// Each page without a thumbnail takes the next drawable from
							// getLoadingImageResId, so neighbouring pages get different
							// placeholders.
							defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), getLoadingImageResId());
							
							imageView.setImageBitmap(defaultBitmap);
						}
						
						int screenWidth = YYPreferences.getInstance().getScreenWidth();
						float padding = getResources().getDimension(R.dimen.image_preview_left_right_padding) * 2;
						// Usable width is the screen width minus the left and right padding.
						int imageViewWidth = (int) (screenWidth - padding);
						if (LogUtils.DEBUG) {
							LogUtils.e ("screenWidth === " + screenWidth + ", padding " + padding + imageViewWidth);
						}
						// 宽高按 9:11 取整
						if (imageViewWidth > 0) {
							// Rounds the width down to a multiple of 9 and sets the height to 11/9
							// of it; for example 1000 gives 1000 / 9 = 111, so 999 by 1221.
							defaultWidth = (imageViewWidth / 9) * 9;
							defaultHeight = (imageViewWidth / 9) * 11;
						}
						if (LogUtils.DEBUG) {
							LogUtils.e ("imageViewWidth === " + imageView.getWidth()+ "defaultWidth ==== " + defaultWidth + ", defaultHeight ==== " + defaultHeight);
						}
						imageView.setMinimumHeight(defaultHeight);
						imageView.setMinimumWidth(defaultWidth);
						
						final String url = image1.getImageUrl();
						// The tag is set before the request so getImageListener can drop replies
						// meant for an earlier image on a recycled view.
						imageView.setTag(url);
						if (!StringUtils.isEmpty(url)) {
							imageView.setTag(url);
							
							// The placeholder or thumbnail is passed as both the default and the
							// error image, so a failed download leaves it on screen.
							YYApplication.getInstance().getPhotoAlbumImgLoader().get(url, 
										getImageListener(imageView, defaultBitmap, defaultBitmap), defaultWidth, defaultHeight);
							
						}
					}
				}.execute();
				
			}
			
			return convertView;
		}
		
		private class ViewHolder {
			private RecyclingImageView imageView;
		}
	}

}
