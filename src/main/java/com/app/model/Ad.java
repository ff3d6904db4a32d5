/*
 * Describes one ad from the server (id, type, urls, auto-open flag and intercept text) and, in the
 * nested Tool class, turns it into an action. execAd branches first on id and then on type. Some
 * cases start screens or schedule a dialog themselves, while id 1 only maps to an Action code that
 * the caller acts on. loadUrl opens a WebViewActivity on a host url that carries the stored
 * session id.
 */
package com.app.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.app.ui.NewHomeActivity;
import com.app.ui.NewMessageListFragment;
import com.app.ui.TranscribeVoiceActivity;
import com.app.ui.WebViewActivity;
import com.app.ui.receive.ReceiveBaoActivity;
import com.app.ui.receive.ReceiveBaoCallActivity;
import com.app.util.cache.YYPreferences;
import com.app.widget.dialog.LetterFilterDiaLog;
import com.yy.util.net.YouYuanHttp;

public class Ad {
	
	/**
	 * Codes shared with callers; apart from NOT_SUPPORT, WEB and DOWNLOAD are the only values
	 * execAd can return.
	 */
	public static interface Action {
		//无效
		public static final int NOT_SUPPORT = -1;
		public static final int WEB = 0;
		public static final int DOWNLOAD = 1;
		public static final int MSG_HELPER=2;
		public static final int HELLO_TEMPLATE = 3;
		
	}
	
	private int id;
	private int type;
	private String url;
	private String imgUrl;
	private int autoOpen;//是否自动弹出
	private String interceptMsg; //拦截文案
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getAutoOpen() {
		return autoOpen;
	}
	public void setAutoOpen(int autoOpen) {
		this.autoOpen = autoOpen;
	}
	public String getInterceptMsg() {
		return interceptMsg;
	}
	public void setInterceptMsg(String interceptMsg) {
		this.interceptMsg = interceptMsg;
	}

	public static class Tool {
		
		/**
		 * @param ad
		 * @param context
		 * @return	Action.WEB 或 Action.DOWNLOAD 交给调用方处理；
		 * 			-1 调用方无需再处理
		 */
		public static int execAd(Ad ad, final Context context, final Fragment fragment){
			// Stays -1 (Action.NOT_SUPPORT) in every branch except id 1 with type 1 or 2. For
			// example, id 1 with type 2 returns 1, which is Action.DOWNLOAD.
			int adIndex = -1;
			int id = ad.getId();
			final int type = ad.getType();
			
			if(id == 1) {
				if(type == 1) { //浏览器
					adIndex = 0;
				} else if(type == 2) { //下载
					adIndex = 1;
				}
			} else if(id == 2) {
				if(type == 1) {
					ReceiveBaoActivity.launch(context);
				} else if(type == 2) {
					ReceiveBaoCallActivity.launch(context);
				}
			} else if(id == 4) { //编辑信件筛选器
				// For id 4 the fragment must be a NewMessageListFragment and the context a
				// NewHomeActivity, since both are cast without a check. The flag is cleared right
				// after the delayed dialog is scheduled, before it runs, so the dialog is
				// scheduled at most once until setIsShowDialog(true) is called again.
				if(((NewMessageListFragment)fragment).isShowDialog()){

				
				final String interceptMsg = ad.getInterceptMsg();
				if(type == 1) {
					// Waits 500 ms on the current thread's Looper, then shows the dialog only if
					// the home activity is still on tab 3000. Type 1 offers smart reply, and its
					// OK button calls setAutoReply.
					new Handler().postDelayed(new Runnable() {   
						@Override   
						public void run() {
							if(((NewHomeActivity)context).getCurrentTabId() == 3000) {
								LetterFilterDiaLog.Tools.showSmartReply(((NewHomeActivity)context).getSupportFragmentManager(), 
										new String[]{interceptMsg},
										new LetterFilterDiaLog.DialogListener() {

									@Override
									public void onClickOk() {
										if(fragment instanceof NewMessageListFragment) {
											((NewMessageListFragment)fragment).setAutoReply();
										}
									}

									@Override
									public void onClickCancal() {
									}
									
								} );
							}
						}      
					}, 500);   
				} else {
					// Any other type shows the letter filter dialog for that type and hands the
					// same type to setMsgFilter on OK.
					new Handler().postDelayed(new Runnable() {   
						@Override   
						public void run() {
							if(((NewHomeActivity)context).getCurrentTabId() == 3000) {
								LetterFilterDiaLog.Tools.showLetterFiler(((NewHomeActivity)context).getSupportFragmentManager(), type,
										new String[]{interceptMsg},
										new LetterFilterDiaLog.DialogListener() {

									@Override
									public void onClickOk() {
										if(fragment instanceof NewMessageListFragment) {
											((NewMessageListFragment)fragment).setMsgFilter(type);
										}
									}

									@Override
									public void onClickCancal() {
									}
									
								});
							}
						}      
					}, 500);
				}
					((NewMessageListFragment)fragment).setIsShowDialog(false);
				}
				
			} else if(id == 5) { //录音发消息
				// Opens the voice recording screen, tagging the launch with from=priMsg; the
				// method still returns -1.
				Intent intent = new Intent(context, TranscribeVoiceActivity.class);
				intent.putExtra("from", "priMsg");
				context.startActivity(intent);
			}
			return adIndex;
		}
		
		public static void loadUrl(String url, Context c, String title) {
			YYPreferences instance = YYPreferences.getInstance(c);
			// Puts the session id in parentheses between host and path. For example, url "/pay"
			// with session "abc" gives URL_HOST + "(abc)/pay".
			String nextUrl = YouYuanHttp.URL_HOST + "(" + instance.getSessionId() + ")"
					+ url;
			Intent intent = new Intent(c, WebViewActivity.class);
			// NEW_TASK lets this start from a non-Activity Context such as the application
			// context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", nextUrl);
			intent.putExtra("title", title);
			c.startActivity(intent);
		}
	}
}
