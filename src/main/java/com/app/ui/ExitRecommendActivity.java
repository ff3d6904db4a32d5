/*
 * Shows a list of recommended members fetched from the server, and lets the user send each one a
 * greeting by tapping the row or its button. The activity is the callback for every request it
 * starts, and it tells responses apart by caseKey: 56 is the list load (its result is a
 * GetExitRecommendResponse) and 6 is the greeting (its result is an APISucceed). A successful list
 * load replaces the adapter's rows. getView builds each row from the member's fields, using a
 * placeholder picked by getLoadingImageResId while the thumbnail loads.
 */
package com.app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.business.YYDataPool;
import com.app.model.APISucceed;
import com.app.model.Area;
import com.app.model.GetExitRecommendResponse;
import com.app.model.Image;
import com.app.model.Member;
import com.app.model.RecommendMember;
import com.app.util.Tools;
import com.app.widget.RecyclingImageView;
import com.yy.util.LogUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Both request kinds report to this same object, so a handler has to check caseKey before it reads
 * the result.
 */
public class ExitRecommendActivity extends YYBaseActivity implements HttpResponeCallBack
{
	private ListView mListView;
	private ExitRecommendAdapter mAdapter;
	private LayoutInflater mInflater;

	/**
	 * This is the activity itself. It is kept as a field so listeners and the inner adapter can
	 * reach the base-class helpers for dialogs and task tracking.
	 */
	private YYBaseActivity mContext;
	private APIInterface apiInterface;
	/**
	 * bgIndex is the next placeholder slot. getLoadingImageResId wraps it back to 0 once it passes
	 * bgCount - 1, and bgCount matches the eleven drawable cases in that switch.
	 */
	private int bgIndex = 0;
	private int bgCount = 11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_recommend_layout);
		
		mContext = this;
		// Every request from this screen goes through this one instance. Each response comes back
		// to the HttpResponeCallBack methods below.
		apiInterface = new AchiveInterface(mContext, mContext.getBasicHandler());
		mInflater = LayoutInflater.from(mContext);
		initView();
		// Data is loaded after initView because onSuccess calls mAdapter.setData, so the adapter
		// must already exist.
		loadData();
	}
	
	@Override
	protected void getNewMsgCount(int newMsgCount)
	{
	}
	
	private void initView()
	{
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		ImageView btnRightImg = (ImageView) findViewById(R.id.btn_right_img);
		btnRightImg.setVisibility(View.VISIBLE);
		btnRightImg.setImageResource(R.drawable.action_bar_refresh_icon);
		// The refresh button shows its own loading message and then runs the same request as the
		// first load. onResponeStart may show the loading dialog again for caseKey 56.
		btnRightImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mContext.showLoadingDialog("正在刷新...");
				loadData();
			}
		});
		
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText(R.string.app_name);
		
		ImageView back = (ImageView) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		back.setImageResource(R.drawable.modify_my_info_dialog_close);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		mListView = (ListView) findViewById(R.id.exit_recommend_listview);
		mAdapter = new ExitRecommendAdapter();
		mListView.setAdapter(mAdapter);
		// A row tap sends the same greeting request as the row's button, with the same arguments.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// getItemAtPosition gets its value from the adapter's getItem, which returns null
				// for a position past the end, so that case sends nothing.
				Object obj = parent.getItemAtPosition(position);
				if (obj != null)
				{
					RecommendMember recommendMember = (RecommendMember) obj;
					Member member = recommendMember.getMember();
					String memberId = member.getId();
					
					if (apiInterface != null)
					{
						APIAsyncTask task = apiInterface.sayHelloAsync(memberId,
								2, ExitRecommendActivity.this);
						mContext.addAPIAsyncTask(task);
					}
				}
			}
		});
	}
	
	private void loadData()
	{
		// When apiInterface is null, no request is made and no callback follows.
		if (apiInterface != null)
		{
			APIAsyncTask task = apiInterface.getExitRecommendDataAsync(this);
			mContext.addAPIAsyncTask(task);
		}
	}
	
	@Override
	public void onResponeStart(int caseKey)
	{
		// Only the list load shows a dialog. A greeting runs without one.
		if (caseKey == 56)
		{
			mContext.showLoadingDialog("加载中...");
		}
	}
	
	@Override
	public void onLoading(int caseKey, long count, long current)
	{
	}
	
	@Override
	public void onSuccess(int caseKey, Object object)
	{
		if (caseKey == 56)
		{
			if (object instanceof GetExitRecommendResponse)
			{
				GetExitRecommendResponse response = (GetExitRecommendResponse) object;
				ArrayList<RecommendMember> listRecommendMember = response.getListRecommendMember();
				
				// A null or empty list keeps the rows already shown, so a refresh that returns
				// nothing does not clear the screen.
				if (listRecommendMember != null && listRecommendMember.size() > 0)
				{
					mAdapter.setData(listRecommendMember);
					mAdapter.notifyDataSetChanged();
				}
			}
			
			// The task is removed and the dialog closed even when the result is not the expected
			// type.
			mContext.removeAsyncTask(caseKey);
			mContext.dismissLoadingDialog();
		}
		else if (caseKey == 6)
		{
			if (object instanceof APISucceed)
			{
				APISucceed apiSayHello = (APISucceed) object;
				
				if (LogUtils.DEBUG)
				{
					LogUtils.e("打招呼是否成功：" + apiSayHello.isSucceed());
				}
				
				String msg = apiSayHello.getMsg();
				if (!StringUtils.isEmpty(msg))
				{
					Tools.showToast(msg);
				}
			}
		}
	}
	
	@Override
	public void onFailure(int caseKey, Throwable t, int errorNo, String strMsg)
	{
		// A server message takes priority. The generic text is used only for a failed greeting, so
		// a failed list load with no message shows no toast.
		if (!StringUtils.isEmpty(strMsg))
		{
			Tools.showToast(strMsg);
		}
		else
		{
			if (caseKey == 6)
			{
				Tools.showToast("打招呼失败！");
			}
		}
		
		// Cleanup runs for every failure, whatever the caseKey.
		mContext.removeAsyncTask(caseKey);
		mContext.dismissLoadingDialog();
	}
	
	private class ViewHolder
	{
		private RecyclingImageView userImage;
		private TextView userName;
		private TextView userInfo;
		private TextView userHobby;
		private TextView userDisposition;
		private TextView btnSayHello;
	}
	
	class ExitRecommendAdapter extends BaseAdapter
	{
		/**
		 * The list starts empty, so getCount is 0 until the first successful load.
		 */
		private ArrayList<RecommendMember> listRecommendMember = new ArrayList<RecommendMember>();
		/**
		 * This separator joins the parts of the info line.
		 */
		private String mark = " | ";
		
		@Override
		public int getCount()
		{
			return listRecommendMember.size();
		}
		
		/**
		 * Replaces the items already held, so each successful load shows only the latest
		 * results.
		 */
		public void setData(ArrayList<RecommendMember> listRecommendMember)
		{
			// The adapter keeps its own list and copies the entries into it, so it does not hold
			// the caller's list object.
			if (this.listRecommendMember == null)
			{
				this.listRecommendMember = new ArrayList<RecommendMember>();
			}
			
			this.listRecommendMember.clear();
			this.listRecommendMember.addAll(listRecommendMember);
		}
		
		@Override
		public Object getItem(int position)
		{
			// Returns null for a position at or past the end, which the row-click handler checks
			// for.
			return listRecommendMember != null && position < getCount() ? listRecommendMember.get(position) : null;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			// Views are inflated once and then reused. The ViewHolder stored in the tag saves
			// repeating the findViewById lookups on each bind.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.pri_msg_interest_list_item, null);
				viewHolder.userImage = (RecyclingImageView) convertView.findViewById(R.id.result_user_image);
				viewHolder.userName = (TextView) convertView.findViewById(R.id.result_user_name);
				viewHolder.userInfo = (TextView) convertView.findViewById(R.id.result_user_info);
				viewHolder.userHobby = (TextView) convertView.findViewById(R.id.result_user_hobby);
				viewHolder.userDisposition = (TextView) convertView.findViewById(R.id.result_user_disposition);
				viewHolder.btnSayHello = (TextView) convertView.findViewById(R.id.result_say_hello);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// A null entry returns the view unchanged, so a reused view keeps whatever the
			// previous row bound to it.
			RecommendMember recommendMember = listRecommendMember.get(position);
			if (recommendMember == null)
			{
				return convertView;
			}
			
			Member member = recommendMember.getMember();
			if (member != null)
			{
				//显示头像
				Image image = member.getImage();
				
				// Each bind decodes a placeholder and advances bgIndex, so rows bound one after
				// another get different placeholder backgrounds.
				Bitmap defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), getLoadingImageResId());
				viewHolder.userImage.setImageBitmap(defaultBitmap);
				// The tag is reset first, so a reused view without an image does not keep the
				// previous row's URL.
				viewHolder.userImage.setTag("");
				if (image != null)
				{
					String url = image.getThumbnailUrl();
					viewHolder.userImage.setTag(url);
					if (!StringUtils.isEmpty(url))
					{
						int imgWidth = viewHolder.userImage.getLayoutParams().width;
						int imgHeight = viewHolder.userImage.getLayoutParams().height;
						YYApplication.getInstance().getImageLoader()
								.get(url,
									VolleyUtil.getImageListener(viewHolder.userImage,
											defaultBitmap, defaultBitmap), imgWidth, imgHeight);
					}
				}
				
				//显示昵称
				viewHolder.userName.setText(member.getNickName());
				
				// The parts are joined as area, height, age, weight, and each part except weight
				// ends with the separator. For example, with no area, height "170", age "0" and
				// weight empty, the line is the formatted height followed by " | ", trailing
				// separator included.
				StringBuffer resultBuffer = new StringBuffer();
				//显示地区
				Area area = member.getArea();
				if (area != null)
				{
					// The area falls back from province to city to area name, and the first
					// non-empty one is used.
					String user_area = area.getProvinceName();
					if (StringUtils.isEmpty(user_area))
					{
						user_area = area.getCityName();
					}
					
					if (StringUtils.isEmpty(user_area))
					{
						user_area = area.getAreaName();
					}
					
					if (!StringUtils.isEmpty(user_area))
					{
						resultBuffer.append(user_area).append(mark);
					}
				}
				
				//显示身高
				String user_height = member.getHeight();
				// The value "0" counts as unset, just like an empty value, so no zero is shown.
				if (!StringUtils.isEmpty(user_height)
						&& !"0".equals(user_height))
				{
					String format = getString(R.string.str_height_unit_format);
					resultBuffer.append(String.format(format, user_height)).append(mark);
				}
				
				//显示年龄
				String user_age = member.getAge();
				if (!StringUtils.isEmpty(user_age)
						&& !"0".equals(user_age))
				{
					String format = getString(R.string.str_age_unit_format);
					resultBuffer.append(String.format(format, user_age)).append(mark);
				}
				
				//显示体重
				String user_weight = member.getWeight();
				if (!StringUtils.isEmpty(user_weight)
						&& !"0".equals(user_weight))
				{
					String format = getString(R.string.str_weight_unit_format);
					resultBuffer.append(String.format(format, user_weight));
				}
				
				viewHolder.userInfo.setText(resultBuffer);
				
				//显示爱好
				YYDataPool dataPool = YYDataPool.getInstance(mContext);
				// Only the first name from this lookup is shown. If that first name is empty, the
				// hobby view is hidden and later names are not tried.
				List<String> listHobby = dataPool.getKvsNames(dataPool.getInterset(),
						member.getListHobby());

				String hobby = "";
				if (listHobby != null && listHobby.size() > 0)
				{
					hobby = listHobby.get(0);
					if (!StringUtils.isEmpty(hobby))
					{
						viewHolder.userHobby.setText(hobby);
						viewHolder.userHobby.setVisibility(View.VISIBLE);
					}
					else
					{
						viewHolder.userHobby.setVisibility(View.GONE);
					}
				}
				else
				{
					viewHolder.userHobby.setVisibility(View.GONE);
				}
				
				//显示性格
				List<String> listDisposition = dataPool.getKvsNames(dataPool.getCharacter_opposite(),
						member.getListDisposition());

				if (LogUtils.DEBUG)
				{
					LogUtils.e("name ============> " + member.getNickName());
					LogUtils.e("member listDisposition " + member.getListDisposition());
					LogUtils.e("listDisposition " + listDisposition);
				}

				String disposition = "";
				// The disposition falls back once, from the first entry to the second. If both are
				// empty, the view is hidden.
				if (listDisposition != null && listDisposition.size() > 0)
				{
					disposition = listDisposition.get(0);
					if (StringUtils.isEmpty(disposition)
							&& listDisposition.size() > 1)
					{
						disposition = listDisposition.get(1);
					}

					if (LogUtils.DEBUG)
					{
						LogUtils.e("disposition " + disposition);
					}

					if (!StringUtils.isEmpty(disposition))
					{
						viewHolder.userDisposition.setText(disposition);
						viewHolder.userDisposition.setVisibility(View.VISIBLE);
					}
					else
					{
						viewHolder.userDisposition.setVisibility(View.GONE);
					}
				}
				else
				{
					viewHolder.userDisposition.setVisibility(View.GONE);
				}

				//打招呼
				viewHolder.btnSayHello.setTag(member.getId());
				viewHolder.btnSayHello.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Object obj = v.getTag();
						if (obj instanceof String)
						{
							String memberId = (String) obj;
							
							if (apiInterface != null)
							{
								APIAsyncTask task = apiInterface.sayHelloAsync(memberId,
										2, ExitRecommendActivity.this);
								mContext.addAPIAsyncTask(task);
							}
						}
					}
				});
			}
			
			return convertView;
		}
	}
	
	/**
	 * The index is wrapped before the switch. For example, on the twelfth call bgIndex is 11, so
	 * it is reset to 0, bg_0 is returned, and bgIndex becomes 1. The default case is reached only
	 * if bgCount is set above 11.
	 */
	private int getLoadingImageResId()
	{
		int resId = 0;
		if (bgIndex > bgCount - 1)
		{
			bgIndex = 0;
		}
		
		switch (bgIndex)
		{
			case 0:
			{
				resId = R.drawable.download_image_bg_0;
			}
			break;
			case 1:
			{
				resId = R.drawable.download_image_bg_1;
			}
			break;
			case 2:
			{
				resId = R.drawable.download_image_bg_2;
			}
			break;
			case 3:
			{
				resId = R.drawable.download_image_bg_3;
			}
			break;
			case 4:
			{
				resId = R.drawable.download_image_bg_4;
			}
			break;
			case 5:
			{
				resId = R.drawable.download_image_bg_5;
			}
			break;
			case 6:
			{
				resId = R.drawable.download_image_bg_6;
			}
			break;
			case 7:
			{
				resId = R.drawable.download_image_bg_7;
			}
			break;
			case 8:
			{
				resId = R.drawable.download_image_bg_8;
			}
			break;
			case 9:
			{
				resId = R.drawable.download_image_bg_9;
			}
			break;
			case 10:
			{
				resId = R.drawable.download_image_bg_10;
			}
			break;
			default:
			{
				resId = R.drawable.download_image_bg_0;
			}
			break;
		}
		
		// The index is advanced after the pick, so the next call gets the following drawable.
		bgIndex++;
		return resId;
	}
}
