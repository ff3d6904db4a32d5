/*
 * Shows a profile page for the question-and-answer member passed in the launching intent, with the
 * portrait, name, place, age/height/education line, a horizontal photo strip and the signature.
 * onCreate reads the extras first, then initView finds the views and builds the adapter, and
 * initData fills them, so the views and adapter exist before any data is bound. Tapping a photo
 * opens a full-size preview at that position. When a pay URL was supplied, the reply button opens
 * a web page at a session-tagged address.
 */
package com.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.business.YYDataPool;
import com.app.model.Area;
import com.app.model.IdNamePair;
import com.app.model.Image;
import com.app.model.QaUserInfo;
import com.app.util.cache.YYPreferences;
import com.app.widget.AlignLeftGallery;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QaUserSpaceActivity extends YYBaseActivity implements HttpResponeCallBack {
	/**
	 * Holds this activity itself, so the anonymous listeners and the adapter can reach it as a
	 * context.
	 */
	private YYBaseActivity mContext;
	
	private QaUserSpaceAdapter mAdapter;
	
	/**
	 * Stays 0 until the adapter's constructor sets it, and is then passed to the preview page as
	 * the image size.
	 */
	private int defaultWidth = 0;
    private int defaultHeight = 0;
	
	private QaUserInfo mQaUserInfo;
	private String mPayUrl;
    /**  头像背景 */
    private final int bgResId = R.drawable.ask_4_info_sayhello_user_img_default;
    
    private ImageView mPortraitIv;
    private TextView mNameTv;
    private TextView mCityTv, mInfoTv;
    private TextView mPhotosTv;
    private AlignLeftGallery mGallery;
    private TextView mSigntureTv;
    private TextView mReplyTv;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_user_space_activity_layout);
        mContext = this;

        // Both extras may be absent; initData does nothing when the member is null, and the reply
        // button is hidden when the URL is empty.
        mQaUserInfo = (QaUserInfo) getIntent().getSerializableExtra("qaMember");
        mPayUrl = getIntent().getStringExtra("payUrl");
        initView();
        initData();
	}
	
	private void initView() {
        ActionBarFragment fragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.action_bar_fragment);
        fragment.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {

            @Override
            public void onClick(View view) {
                QaUserSpaceActivity.this.finish();
            }
        });
        fragment.setTitleName(R.string.app_name);
        
        //头像
        mPortraitIv = (ImageView) findViewById(R.id.qa_user_space_portrait_iv);
        //名字
        mNameTv = (TextView) findViewById(R.id.qa_user_space_name_tv);
        //城市
        mCityTv = (TextView) findViewById(R.id.qa_user_space_city_tv);
        //基本信息
        mInfoTv = (TextView) findViewById(R.id.qa_user_space_info_tv);
        //照片
        mPhotosTv = (TextView) findViewById(R.id.qa_user_space_photos_tv);
        mGallery = (AlignLeftGallery) findViewById(R.id.qa_user_space_photos_gallery);
        mGallery.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showBigImagePreview(position);
            }
        });
        //签名
        mSigntureTv = (TextView) findViewById(R.id.qa_user_space_signture_tv);
        //回复
        mReplyTv = (TextView) findViewById(R.id.qa_user_space_reply_tv);
        // Without a pay URL the reply button is removed from the layout entirely instead of
        // getting a listener.
        if (StringUtils.isEmpty(mPayUrl)) {
        	mReplyTv.setVisibility(View.GONE);
        } else {
        	mReplyTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startReplyPage(mPayUrl);
				}
			});
        }
        
        // Creating the adapter here also fills defaultWidth and defaultHeight, which
        // showBigImagePreview later sends.
        mAdapter = new QaUserSpaceAdapter();
        mGallery.setAdapter(mAdapter);
	}
	
	public void startReplyPage(String url) {
		YYPreferences preferences = YYPreferences.getInstance(mContext);
        // Joins the host, the session id in parentheses and the relative URL. For example, host
        // "H", session "abc" and url "/pay" give "H(abc)/pay".
        final String payUrl = YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")"
                + url;
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", payUrl);
        intent.putExtra("title", getString(R.string.str_title_update_vip));
        intent.putExtra("from", "message");
        startActivity(intent);
	}

	private void initData() {
		if (mQaUserInfo != null) {
			//bind头像
			mPortraitIv.setImageResource(bgResId); //设置默认
			Image image = mQaUserInfo.getImage();
			if (image != null) {
				String imageUrl = image.getImageUrl();
				if (!StringUtils.isEmpty(imageUrl)) {
					int maxW = 0;
					int maxH = 0;
					try {
						// The width and height come from the layout params. These are negative for
						// match_parent or wrap_content, and null params throw here and leave both
						// at 0. Either case falls through to the dimension resources below.
						maxW = mPortraitIv.getLayoutParams().width;
						maxH = mPortraitIv.getLayoutParams().height;
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (maxH <= 0 || maxW <= 0) {
						maxW = (int) mContext.getResources().getDimension(
								R.dimen.yf_qa_user_space_portrait_width);
						maxH = (int) mContext.getResources().getDimension(
								R.dimen.yf_qa_user_space_portrait_height);
					}
					if (LogUtils.DEBUG) {
						LogUtils.d("bindDefaultItem imageLoader.get = maxW "
								+ maxW + ", maxH " + maxH);
					}
					
					YYApplication
							.getInstance()
							.getImageLoader()
							.get(imageUrl,
									VolleyUtil.getImageListener(mPortraitIv),
									maxW, maxH, false);
				}
			}
			//名字
			mNameTv.setText(mQaUserInfo.getNickName());
			//城市
			Area area = mQaUserInfo.getArea();
			// Uses the first non-empty name in this order: province, then city, then area. For
			// example, an empty province with city "X" shows "X".
			if (area != null) {
				String aregString = area.getProvinceName();
				if (StringUtils.isEmpty(aregString)) {
					aregString = area.getCityName();
				}
				if (StringUtils.isEmpty(aregString)) {
					aregString = area.getAreaName();
				}
				mCityTv.setText(aregString);
			}
			//基本信息
			String diplomaId = mQaUserInfo.getDiploma();
			String diploma = "";

			ArrayList<IdNamePair> xueli = YYDataPool.getInstance(mContext)
					.getXueli();
			// Searches the pooled education pairs linearly for a matching id. A null id or no
			// match leaves diploma as the empty string.
			if (diplomaId != null) {
				for (int i = 0; i < xueli.size(); i++) {
					if (diplomaId.equals(xueli.get(i).getId())) {
						diploma = xueli.get(i).getName();
						break;
					}
				}
			}
			
			// Joins the formatted age, the formatted height and the education name with "|". The
			// last part is empty when no education was found, so the text then ends in "|".
			mInfoTv.setText(getString(R.string.str_age_unit_format,
					mQaUserInfo.getAge())
					+ "|"
					+ getString(R.string.str_height_unit_format,
							mQaUserInfo.getHeight()) + "|" + diploma);
			
			//照片
			List<Image> listImage = mQaUserInfo.getListImage();
			// The photo count label and the gallery are shown only when there is at least one
			// image; otherwise both are hidden.
			if (listImage != null && listImage.size() > 0) {
				mPhotosTv.setText(getString(R.string.str_qa_chat_history_photo,listImage.size()));
				mAdapter.setData(listImage);
				mAdapter.notifyDataSetChanged();
			} else {
				mPhotosTv.setVisibility(View.GONE);
				mGallery.setVisibility(View.GONE);
			}
			
			//签名
			mSigntureTv.setText(mQaUserInfo.getMonologue());
		}
	}

	@Override
    protected void getNewMsgCount(int newMsgCount) {
        
    }
	
	@Override
    public void onResponeStart(int requesyCode) {
        
    }

    @Override
    public void onLoading(int requestCode, long total, long current) {
        
    }
    
    @Override
    public void onSuccess(int requesyCode, Object obj) {
        // Both completion callbacks drop the finished request from the activity's task bookkeeping
        // by its code.
        mContext.removeAsyncTask(requesyCode);
    }

    @Override
    public void onFailure(int requesyCode, Throwable error, int errorNo, String strMsg) {
        mContext.removeAsyncTask(requesyCode);
    }
    
    /**
     * Sends the tapped position, the list item size and a copy of the member's images to the
     * preview screen. The member extras are added only when a member was loaded.
     */
    private void showBigImagePreview(int imagePosition) {
        Intent intent = new Intent(this, MemberSpaceImagePreviewActivity.class);
        intent.putExtra("extra_open_anim_in", -1);
        intent.putExtra("imagePosition", imagePosition);
        intent.putExtra("imageWidth", defaultWidth);
        intent.putExtra("imageHeight", defaultHeight);
        if (mQaUserInfo != null) {
            ArrayList<Image> listImage = new ArrayList<Image>();
            if (mQaUserInfo.getListImage() != null) {
                listImage.addAll(mQaUserInfo.getListImage());
            }
            intent.putExtra("listImage", listImage);
            intent.putExtra("memberId", mQaUserInfo.getId());
        }

        startActivity(intent);
    }
    
    static class ViewHolder {
        ImageView imageView;
    }
    
    /**
     * Backs the photo gallery. Each cell shows the default drawable first and then loads that
     * image's URL.
     */
    class QaUserSpaceAdapter extends BaseAdapter {
    	ArrayList<Image> listImages = new ArrayList<Image>();
    	
    	public QaUserSpaceAdapter() {
    		// Writes the outer activity's default size fields as a side effect of construction.
    		defaultWidth = (int) getResources().getDimension(R.dimen.member_space_list_image_item_width);
            defaultHeight = (int) getResources().getDimension(R.dimen.member_space_list_image_item_height);
    	}
    	
		@Override
		public int getCount() {
			return listImages.size();
		}
		
		public void setData(List<Image> list) {
			// Appends to the current list instead of replacing it. initData calls it once and then
			// notifies the gallery.
			listImages.addAll(list);
		}

		@Override
		public Object getItem(int position) {
			// Returns null when the list is empty or the position is at or beyond the count,
			// instead of throwing.
			return getCount() > 0 && position < getCount() ? listImages.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell is inflated only when there is no recycled view. The holder stored as the
			// tag lets recycled cells skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.qa_user_space_list_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.qa_user_space_item_portrait_iv);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
            
			// This resets a recycled cell so it does not keep showing a previous position's photo
			// while the new one loads.
			holder.imageView.setImageResource(bgResId);
			Image image = listImages.get(position);
			if (image != null) {
				String imageUrl = image.getImageUrl();
				if (!StringUtils.isEmpty(imageUrl)) {
					int maxW = 0;
					int maxH = 0;
					try {
						maxW = holder.imageView.getLayoutParams().width;
						maxH = holder.imageView.getLayoutParams().height;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (maxH <= 0 || maxW <= 0) {
						maxW = (int) mContext.getResources().getDimension(R.dimen.yf_slip_finished_title_iv_width);
						maxH = (int) mContext.getResources().getDimension(R.dimen.yf_slip_finished_title_iv_height);
					}
					if (LogUtils.DEBUG) {
						LogUtils.d("bindDefaultItem imageLoader.get = maxW " + maxW + ", maxH " + maxH);
					}
					
			        // When the layout params give no positive size, the request is capped at the
			        // fallback dimensions. The default drawable is passed for both the loading and
			        // the error image.
			        YYApplication.getInstance().getImageLoader().get(
			        		imageUrl, VolleyUtil.getImageListener(holder.imageView, bgResId,bgResId, false), maxW, maxH, false);
				}
			}
			
			return convertView;
		}
    }
}
