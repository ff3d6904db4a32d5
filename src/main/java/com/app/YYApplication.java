/*
 * Android Application subclass that serves as one shared holder for session state: platform
 * details built at startup, the current member, server config, cached nearby-people and recommend
 * results, list positions and assorted flags. onCreate stores the instance in a static field and
 * builds a PlatformInfo from manifest meta-data, saved screen size, telephony ids and network
 * info. getUrlPlatformInfo and getPlatformInfoRequest later attach that PlatformInfo to server
 * requests. getYuanfen, getNewYuanfen and getRecommend page through the cached results on a
 * background task and hand each page to an ILocalData listener. initFirstLoginTime compares the
 * stored login time with today, resets or recomputes the daily unclaimed reward count, and then
 * notifies login-time observers; a separate observer list carries unread message counts.
 */
package com.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.app.api.RequestUtils;
import com.app.constants.ConfigConstants;
import com.app.db.YouYuanDb;
import com.app.model.APICheckVersion;
import com.app.model.APIGetConfigInfo;
import com.app.model.APIGetHeadMenu;
import com.app.model.APIGetRecommend;
import com.app.model.APIGetYuanfen;
import com.app.model.AdapterModeMember;
import com.app.model.DBTask;
import com.app.model.GetRegisterQAResponse;
import com.app.model.Member;
import com.app.model.MemberBase;
import com.app.model.OtherConfig;
import com.app.model.PlatformInfo;
import com.app.model.RecommendMember;
import com.app.util.cache.YYPreferences;
import com.yy.BaseApplication;
import com.yy.BasePreferences;
import com.yy.core.AsyncTask;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.net.NetworkUtils;
import com.yy.util.string.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YYApplication extends BaseApplication {
	// 管理员id
	public final static String ADMIN_MEMBER_ID = "1000001";
	/**
	 * Set in onCreate, so getInstance returns null for any code that runs before the application
	 * object is created.
	 */
	private static YYApplication instance;
	/**
	 * Stays null until the first attachRefreshMsgCount call creates it; a notify before that ends
	 * in the catch block without calling anyone.
	 */
	private ArrayList<IRefreshNewReplyMsgCount> refreshMsgCountObserver;// 接口回调
	private PlatformInfo platformInfo;// 新增：平台信息
	private Member currentMember;// 当前用户对像
	private APIGetConfigInfo configInfo;// 配置文件
	private ArrayList<Member> listYuanFenMember; // 附近的人数据
	/**
	 * Cached nearby-people result that the paging methods read from; while it is null, getYuanfen
	 * and getNewYuanfen start no task and never call their listener.
	 */
	private APIGetYuanfen apiGetYuanfen = null;
	private ArrayList<Member> listRecommendMember;// 推荐
	private APIGetRecommend apiGetRecommend = null;
	private APIGetHeadMenu apiGetHeadMenu;// 头像菜单
	/**
	 * Replaced by a new player on every playMusic call, so it only refers to the most recently
	 * started sound.
	 */
	public MediaPlayer mMediaPlayer = null;
	/**
	 * Public, so it can be written directly as well as through setMsgCount and
	 * setMsgCountAndPlayAudio.
	 */
	public int MsgCount;// 未读消息数，私信、没有已读的、系统消息
	private APICheckVersion apiCheckVersion = null;// 升级版本控制信息
	private boolean isShowDownloadDialog = false;// 是否显示下载更新弹出框
	
	/**
	 * The value -1 in these four fields means nothing has been recorded yet.
	 */
	private int yuanfenListScrollX = -1;  //记录附近的人列表滚动的位置
	private int yuanfenListScrollY = -1;
	private int yuanfenLastLoadSize = -1; //记录附近的人列表最后一次加载的长度
	private int yuanfenLastLoadIndex = -1;  //记录附近的人列表最后一次加载的下标
	
	private boolean isUpdateMySpaceInfo = false; //是否更新了空间信息
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Screen width and height come from values saved in BasePreferences rather than from the
		// display, so they are whatever was stored there earlier.
		BasePreferences pref = BasePreferences.getInstance();
		int width = pref.getScreenWidth();// 屏幕宽度
		int height = pref.getScreenHeight();// 屏幕高度
		TelephonyManager tm = (TelephonyManager) (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		
		// Null device and subscriber ids are replaced with empty strings before being stored. The
		// network type and IP address are captured once here and are not refreshed anywhere in
		// this class.
		setPlatformInfo(new PlatformInfo(getVersion(), getFid(), getPlatform(), getProdcut(), Build.MODEL, (tm.getDeviceId() == null ? "" : tm.getDeviceId()), width, height, Build.VERSION.RELEASE, NetworkUtils.getNetworkTypeId(getApplicationContext()), (tm.getSubscriberId() == null ? "" : tm.getSubscriberId()), NetworkUtils.getLocalIpAddress(),getBuildVersion()));
	}
	
	public static YYApplication getInstance() {
		return instance;
	}
	
	/**
	 * Overwrites the static reference that getInstance returns to every caller.
	 */
	public void setInstance(YYApplication instance) {
		YYApplication.instance = instance;
	}
	
	// fid
	public String getFid() {
		// Reads the "fid" entry from the manifest meta-data through toString; a
		// NameNotFoundException leaves the empty default.
		String fid = "";
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			fid = ai.metaData.get("fid").toString();
			if(fid == null) fid = "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return fid;
	}
	
	// 版本号
	public String getVersion() {
		// Same lookup as getFid but for the "version" meta-data entry, returning the empty string
		// when the package lookup fails.
		String version = "";
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			version = ai.metaData.get("version").toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	// 产品版本号
	public String getBuildVersion() {
		// Reads the "buildVersion" meta-data entry; the result ends up as the last parameter that
		// getUrlPlatformInfo adds.
		String version = "";
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			version = ai.metaData.get("buildVersion").toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	// 产品 android
	private String getProdcut() {
		// Fixed code that is passed into PlatformInfo as the product and later appended to URLs
		// without encoding.
		return "5";
	}
	
	// 渠道
	private String getPlatform() {
		// Fixed code stored as the platform field of PlatformInfo and appended to URLs without
		// encoding.
		return "3";
	}
	
	/**
	 * @title getPlatformInfo
	 * @param 新增：平台信息
	 */
	public PlatformInfo getPlatformInfo() {
		return platformInfo;
	}
	
	public void setPlatformInfo(PlatformInfo platformInfo) {
		this.platformInfo = platformInfo;
	}
	
	/**
	 * @title getCurrentMember
	 * @param 当前用户对像
	 */
	public Member getCurrentMember() {
		return currentMember;
	}
	
	public void setCurrentMember(Member currentMember) {
		// Saves a non-null member's gender to YYPreferences before storing the member. Passing
		// null clears the member but leaves the saved gender as it was.
		if(currentMember!=null){
			YYPreferences.getInstance().setGender(currentMember.getGender());
		}
		this.currentMember = currentMember;
	}
	
	/**
	 * @title getConfigInfo
	 * @param 配置文件
	 */
	public APIGetConfigInfo getConfigInfo() {
		// Creates an empty config object on demand, so this getter never returns null, even after
		// setConfigInfo(null).
		if (configInfo == null) {
			configInfo = new APIGetConfigInfo();
		}
		return configInfo;
	}
	
	public void setConfigInfo(APIGetConfigInfo configInfo) {
		this.configInfo = configInfo;
	}

	/**
	 * @title getListYuanFenMember
	 * @param listYuanFenMember
	 *            附近的人数据
	 */
	public Member getListYuanFenMember(int position) {
		// No null or range check here: the caller must pass an index inside a list that has
		// already been set.
		return listYuanFenMember.get(position);
	}
	
	public ArrayList<Member> getListYuanFenMember() {
		return listYuanFenMember;
	}
	
	public void setListYuanFenMember(ArrayList<Member> listYuanFenMember) {
		this.listYuanFenMember = listYuanFenMember;
	}
	
	public void addListYuanFenMember(ArrayList<Member> listMember) {
		// If no list has been set yet, or the batch is null, the batch is silently dropped.
		if (listYuanFenMember != null && listMember != null) {
			listYuanFenMember.addAll(listMember);
		}
	}

	/**
	 * 清空缓存数据
	 */
	public void clearYuanFenMember() {
		// Empties the current list object in place rather than replacing it.
		if (listYuanFenMember != null) {
			listYuanFenMember.clear();
		}
	}

	public APIGetYuanfen getApiGetYuanfen() {
		return apiGetYuanfen;
	}
	
	public void setApiGetYuanfen(APIGetYuanfen apiGetYuanfen) {
		// The saved return position and map key belong to the previous result, so both are reset
		// whenever the nearby cache is replaced.
		setLastYuanfenToSpacePosition(-1);
		setLastYuanfenToSpaceMapKey(null);
		this.apiGetYuanfen = apiGetYuanfen;
	}
	
	/**
	 * 清空附近的人数据的缓存
	 */
	public void clearApiGetYuanfenCache() {
		// Clears both lists held by the cached result, then drops the reference; the paging
		// methods do nothing until setApiGetYuanfen stores a new result.
		if (apiGetYuanfen != null) {
			ArrayList<AdapterModeMember> list = apiGetYuanfen.getListAdapterModeMember();
			if (list != null) {
				list.clear();
			}
			ArrayList<Member> listMember = apiGetYuanfen.getListMember();
			if (listMember != null) {
				listMember.clear();
			}
			apiGetYuanfen = null;
		}
	}
	
	/**
	 * 增加附近的人刷选缓存
	 * 
	 * @param listMembers
	 */
	public void addApiGetYuanfen(ArrayList<AdapterModeMember> listMembers) {
		// Appends only to the adapter-mode list; addNewApiGetYuanfen below appends to the plain
		// member list that getNewYuanfen pages through.
		if (apiGetYuanfen != null && listMembers != null) {
			ArrayList<AdapterModeMember> list = apiGetYuanfen.getListAdapterModeMember();
			if (list != null) {
				list.addAll(listMembers);
			}
		}
	}
	
	/**
	 * 增加附近的人刷选缓存
	 * 
	 * @param listMembers
	 */
	public void addNewApiGetYuanfen(ArrayList<Member> listMembers) {
		if (apiGetYuanfen != null) {
			ArrayList<Member> list = apiGetYuanfen.getListMember();
			if (list != null && listMembers != null) {
				list.addAll(listMembers);
			}
		}
	}

	/**
	 * Returns page number page of the adapter-mode list, 3 items per page, through the listener.
	 * For example, with 5 cached items, page 2 gives index 3 and items 3 and 4; page 3 gives index
	 * 6, which is not below 5, so the listener gets null. A negative page is treated as page 1. An
	 * empty or missing list also yields null.
	 */
	public void getYuanfen(final int page, final ILocalData<ArrayList<AdapterModeMember>> listener) {
		if (apiGetYuanfen != null) {
			new AsyncTask<Void, Void, ArrayList<AdapterModeMember>>() {
				// Captured when the task object is built on the calling thread, so the task keeps
				// reading this list even if the cache is replaced before it runs.
				final ArrayList<AdapterModeMember> allMembers = apiGetYuanfen.getListAdapterModeMember();
				private int pagesize = 3;
				private int index; // 每页3个，当前索引
				private int nowpage; // 当前读取的页

				@Override
				protected ArrayList<AdapterModeMember> doInBackground(Void... params) {
					if (LogUtils.DEBUG) {
						LogUtils.e("allMembers === " + (allMembers != null ? allMembers.size() : 0) + ", page " + page);
					}
					if (allMembers != null) {
						int size = allMembers.size();
						if (size > 0) {
							nowpage = page < 0 ? 1 : page;
							index = (nowpage - 1) * pagesize;
							if (LogUtils.DEBUG) {
								LogUtils.e("index === " + index + ", pagesize === " + pagesize);
							}
							if (index != -1 && index < size) {
								ArrayList<AdapterModeMember> list = new ArrayList<AdapterModeMember>();
								// The loop walks to the end of the list but only adds indices
								// below nowpage * pagesize, so each page holds at most pagesize
								// items. For page 0 the index is -3: get throws for the negative
								// indices, the catch skips them, and the upper bound 0 stops the
								// rest, giving an empty list.
								for (int i = index; i < size; i++) {
									if (i < nowpage * pagesize) {
										try {
											AdapterModeMember adapterModeMember = allMembers.get(i);
											if (LogUtils.DEBUG) {
												LogUtils.e(nowpage * pagesize + "===================>" + i);
												LogUtils.e("======getItemMap============>" + adapterModeMember.getItemMap());
												LogUtils.e("<========end===========>");
											}
											list.add(adapterModeMember);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								return list;
							}
						}
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(ArrayList<AdapterModeMember> result) {
					// The result can be null (empty cache or page past the end), so the listener
					// must handle null.
					listener.onResult(result);
				}
			}.execute();
		}
	}

	/**
	 * Same paging scheme as getYuanfen, but over the plain member list with 8 items per page. For
	 * example, with 20 cached members, page 2 gives index 8 and items 8 through 15, and page 3
	 * gives items 16 through 19.
	 */
	public void getNewYuanfen(final int page, final ILocalData<ArrayList<Member>> listener) {
		if (apiGetYuanfen != null) {
			new AsyncTask<Void, Void, ArrayList<Member>>() {
				final ArrayList<Member> allMembers = apiGetYuanfen.getListMember();
				private int pagesize = 8;
				private int index; // 每页8个，当前索引
				private int nowpage; // 当前读取的页

				@Override
				protected ArrayList<Member> doInBackground(Void... params) {
					if (LogUtils.DEBUG) {
						LogUtils.e("allMembers === " + (allMembers != null ? allMembers.size() : 0) + ", page " + page);
					}
					if (allMembers != null) {
						int size = allMembers.size();
						if (size > 0) {
							nowpage = page < 0 ? 1 : page;
							index = (nowpage - 1) * pagesize;
							if (LogUtils.DEBUG) {
								LogUtils.e("index === " + index + ", pagesize === " + pagesize);
							}
							if (index != -1 && index < size) {
								ArrayList<Member> list = new ArrayList<Member>();
								for (int i = index; i < size; i++) {
									if (i < nowpage * pagesize) {
										try {
											Member member = allMembers.get(i);
											if (LogUtils.DEBUG) {
												LogUtils.e(nowpage * pagesize + "===================>" + i);
												LogUtils.e("======getItem============>" + member);
												LogUtils.e("<========end===========>");
											}
											list.add(member);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								return list;
							}
						}
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(ArrayList<Member> result) {
					listener.onResult(result);
				}
			}.execute();
		}
	}

	public APIGetRecommend getApiGetRecommend() {
		return apiGetRecommend;
	}
	
	/**
	 * Clears the saved search return position because it referred to the previous recommend
	 * result.
	 */
	public void setApiGetRecommend(APIGetRecommend apiGetRecommend) {
		setLastSearchToSpacePosition(-1);
		this.apiGetRecommend = apiGetRecommend;
	}
	
	public void clearApiGetRecommendCache() {
		// Clears the recommend list held by the cached result and drops the reference, so
		// getRecommend does nothing until a new result is set.
		if (apiGetRecommend != null) {
			ArrayList<RecommendMember> list = apiGetRecommend.getListRecommendMember();
			if (list != null) {
				list.clear();
			}
			apiGetRecommend = null;
		}
	}

	/**
	 * Pages the cached recommend list 10 items at a time, delivering null past the end. For
	 * example, with 25 cached entries, page 3 gives index 20 and the five items 20 through 24, and
	 * page 4 gives null.
	 */
	public void getRecommend(final int page, final ILocalData<ArrayList<RecommendMember>> listener) {
		if (apiGetRecommend != null) {
			new AsyncTask<Void, Void, ArrayList<RecommendMember>>() {
				final ArrayList<RecommendMember> allRecommend = apiGetRecommend.getListRecommendMember();
				private int pagesize = 10;
				private int index; // 每页10个，当前索引
				private int nowpage; // 当前读取的页

				@Override
				protected ArrayList<RecommendMember> doInBackground(Void... params) {
					if (LogUtils.DEBUG) {
						LogUtils.e("allMembers === " + (allRecommend != null ? allRecommend.size() : 0) + ", page " + page);
					}
					if (allRecommend != null) {
						int size = allRecommend.size();
						if (size > 0) {
							nowpage = page < 0 ? 1 : page;
							index = (nowpage - 1) * pagesize;
							if (LogUtils.DEBUG) {
								LogUtils.e("index === " + index + ", pagesize === " + pagesize);
							}
							if (index != -1 && index < size) {
								ArrayList<RecommendMember> list = new ArrayList<RecommendMember>();
								for (int i = index; i < size; i++) {
									if (i < nowpage * pagesize) {
										try {
											RecommendMember recommendMember = allRecommend.get(i);
											if (LogUtils.DEBUG) {
												LogUtils.e(nowpage * pagesize + "===================>" + i);
												LogUtils.e("======getMember============>" + recommendMember.getMember());
												LogUtils.e("<========end===========>");
											}
											list.add(recommendMember);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								return list;
							}
						}
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(ArrayList<RecommendMember> result) {
					listener.onResult(result);
				}
			}.execute();
		}
	}

	/**
	 * @title playNewMessageMusic
	 * @param 新消息铃声通知
	 */
	public void playNewMessageMusic() {
		// Only this sound adjusts stream volume before playing; playAddCoinMusic passes false and
		// plays at the current volume.
		playMusic(true, "music/yy_app_ms.mp3");
	}

	/**
	 * @title playAddCoinMusic
	 * @param 领豆铃声通知
	 */
	public void playAddCoinMusic() {
		playMusic(false, "music/yy_app_coin.mp3");
	}
	
	/**
	 * Each call creates a new player and overwrites mMediaPlayer. The completion listener releases
	 * the player whose playback has ended.
	 */
	private void playMusic(final boolean isSetStreamVolume, final String sucFilePath) {
		// prepare runs synchronously on the calling thread. The completion listener is attached
		// only after start, and an IOException, such as a missing asset, is printed only when
		// debug logging is on.
		mMediaPlayer = new MediaPlayer();
		if(isSetStreamVolume){
			setStreamVolume(AudioManager.STREAM_RING);
		}
		AssetFileDescriptor afd;
		try {
			afd = getAssets().openFd(sucFilePath);
			mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					LogUtils.i("Player", "mMediaPlayer.isEnd");
					mp.release();
				}
			});
		} catch (IOException e) {
			if(LogUtils.DEBUG){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @title setStreamVolume
	 * @param type
	 *            设置音量
	 */
	public void setStreamVolume(int type) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Sets the music stream, not the given stream, to the maximum index of the given stream
		// type; FLAG_PLAY_SOUND asks the system to play its volume-change sound.
		am.setStreamVolume(AudioManager.STREAM_MUSIC,am.getStreamMaxVolume(type),AudioManager.FLAG_PLAY_SOUND);
	}
	
	/**
	 * @title getApiCheckVersion
	 * @param 升级版本控制信息
	 */
	public APICheckVersion getApiCheckVersion() {
		return apiCheckVersion;
	}
	
	public void setApiCheckVersion(APICheckVersion apiCheckVersion) {
		if (LogUtils.DEBUG) {
			// Element 1 of a fresh stack trace is the caller of this setter, so the debug log
			// shows which file, method and line replaced the value.
			StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
			String flag = tmpStaTraEle[1].getFileName() +
					"->" + tmpStaTraEle[1].getMethodName() +
					"->" + tmpStaTraEle[1].getLineNumber() + ":";
			String output = String.format("[%s] %s", flag, "调用setApiCheckVersion == " + apiCheckVersion);
			LogUtils.v(output);
		}
		
		this.apiCheckVersion = apiCheckVersion;
	}
	
	/**
	 * @title getMsgCount
	 * @param 未读消息数量（私信、没有已读的、系统消息）
	 */
	public int getMsgCount() {
		return MsgCount;
	}
	
	public void setMsgCountAndPlayAudio(int msgCount) {
		// Plays the sound before storing the count, and neither this nor setMsgCount notifies the
		// message-count observers.
		playNewMessageMusic();
		MsgCount = msgCount;
	}
	
	/**
	 * @title setMsgCount
	 * @param msgCount
	 *            未读消息数量（私信、没有已读的、系统消息）
	 */
	public void setMsgCount(int msgCount) {
		MsgCount = msgCount;
	}
	
	/**
	 * @title isShowDownloadDialog
	 * @param 是否显示过下载对话框
	 */
	public boolean isShowDownloadDialog() {
		return isShowDownloadDialog;
	}
	
	public void setShowDownloadDialog(boolean isShowDownloadDialog) {
		this.isShowDownloadDialog = isShowDownloadDialog;
	}
	
	/**
	 * @title getYuanfenListScrollX
	 * @param 附近的人的滚动位置x
	 */
	public int getYuanfenListScrollX() {
		return yuanfenListScrollX;
	}

	public void setYuanfenListScrollX(int yuanfenListScrollX) {
		this.yuanfenListScrollX = yuanfenListScrollX;
	}

	/**
	 * @title getYuanfenListScrollY
	 * @param 附近的人滚动位置y
	 */
	public int getYuanfenListScrollY() {
		return yuanfenListScrollY;
	}

	public void setYuanfenListScrollY(int yuanfenListScrollY) {
		this.yuanfenListScrollY = yuanfenListScrollY;
	}

	/**
	 * @title getYuanfenLastLoadSize
	 * @param 附近的人加载的最后长度
	 */
	public int getYuanfenLastLoadSize() {
		return yuanfenLastLoadSize;
	}
	
	public void setYuanfenLastLoadSize(int yuanfenLastLoadSize) {
		this.yuanfenLastLoadSize = yuanfenLastLoadSize;
	}
	
	/**
	 * @title getYuanfenLastLoadIndex 附近的人最后一次加载的下标
	 */
	public int getYuanfenLastLoadIndex() {
		return yuanfenLastLoadIndex;
	}
	
	public void setYuanfenLastLoadIndex(int yuanfenLastLoadIndex) {
		this.yuanfenLastLoadIndex = yuanfenLastLoadIndex;
	}
	
	/**
	 * @title isUpdateMySpaceInfo 是否更新了个人空间信息
	 */
	public boolean isUpdateMySpaceInfo() {
		return isUpdateMySpaceInfo;
	}

	public void setUpdateMySpaceInfo(boolean isUpdateMySpaceInfo) {
		this.isUpdateMySpaceInfo = isUpdateMySpaceInfo;
	}

	/**
	 * Observers added here are not removed after a notification, so each later notification
	 * reaches all of them again. An observer passed to initFirstLoginTime more than once is
	 * registered, and called, more than once.
	 */
	private List<YouYuanDb.IGetDBCallBack<String>> listGetFirstLoginTimeObs = new ArrayList<YouYuanDb.IGetDBCallBack<String>>();
	/**
	 * The empty string means the login time has not been loaded yet; initFirstLoginTime reads the
	 * database only in that state.
	 */
	private String loginTime = "";
	/**
	 *  加入onCreate调用initFirstLoginTime时保存时间的观察者
	 */
	public void initFirstLoginTime(YouYuanDb.IGetDBCallBack<String> observer) {
		listGetFirstLoginTimeObs.add(observer);
		// The database is read only while no login time is cached in this object. The callback
		// below sets that cache with setFirstLoginTime.
		if(StringUtils.isEmpty(loginTime)){
		// These locals are final so that the anonymous callback below can use them.
		final YouYuanDb db = YouYuanDb.getInstance(instance);
		final YYPreferences instancePref = YYPreferences.getInstance(instance);
        db.getLoginTime(new YouYuanDb.IGetDBCallBack<String>() {

			@Override
			public void callBack(String loginTime) {
				// The callback's loginTime parameter hides the field; every assignment and call
				// inside the callback uses the parameter.
				if(LogUtils.DEBUG){
					LogUtils.e("登录时间：" + loginTime + ", 是否今天登录：" + DateUtils.isToday(loginTime));
				}
				if(!DateUtils.isToday(loginTime)){ //跨天登录
					//清除领豆任务状态表
					db.clearTaskState();
					loginTime = DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss");
					db.setLoginTime(loginTime);
					//保存登录时间后才允许弹交友任务领豆框
					instancePref.setShowYuanFenTaskDialog(true);
					//更新每日领豆
					DBTask dbTask = new DBTask(loginTime);
					db.saveTaskState(dbTask,loginTime);
					APIGetConfigInfo configInfo = getConfigInfo();
					if (null!=configInfo) {
						OtherConfig otherConfig = configInfo.getOtherConfig();
						if (null!=otherConfig) {
							int checkInRewardCount = otherConfig.getCheckInRewardNum();//每日登录领的豆数
							int sayhelloRewardCount = otherConfig.getSayHelloRewardNum();//每日一次一键打招呼后领取的豆数
							int uploadImgRewardCount = otherConfig.getUploadImgRewardNum();//每日一次上传头像领取的豆数
							//更新未领豆数
							instancePref.setResidueBeanCount(checkInRewardCount+sayhelloRewardCount+uploadImgRewardCount);
						}
					}
				} else { //同一天登录
					if(LogUtils.DEBUG) LogUtils.d("未领豆数："+instancePref.getResidueBeanCount());
					// With nothing left to claim, the callback caches and delivers the time and
					// returns here.
					if(instancePref.getResidueBeanCount() == 0) {
						setFirstLoginTime(loginTime);
						nodifyLoginTimeObserver(loginTime);
						return;
					}
					// Same-day path with rewards still pending: the count is rebuilt from the task
					// record. If the record is null, the stored count stays unchanged.
					final DBTask task = db.getTaskState();
					final APIGetConfigInfo configInfo = getConfigInfo();
					if(null!=configInfo&&null!=task){
						final OtherConfig otherConfig = configInfo.getOtherConfig();
						if (null!=otherConfig) {
							// Resets the count to zero and then adds only the rewards that are
							// still unclaimed. With the numbers above, a claimed say-hello (state
							// 2), an unclaimed upload and no check-in give 0 + 2 + 5 = 7.
							instancePref.setResidueBeanCount(0); 
							// 状态2表示已领取
							int sayhelloRewardCount = otherConfig.getSayHelloRewardNum();//每日一次一键打招呼后领取的豆数
							if(task.getSayhelloBtnState() != 2){
					    		instancePref.setResidueBeanCount(instancePref.getResidueBeanCount()+sayhelloRewardCount);
					    	}
							int uploadImgRewardCount = otherConfig.getUploadImgRewardNum();//每日一次上传头像领取的豆数
							if(task.getUploadImgBtnState() != 2){
					    		instancePref.setResidueBeanCount(instancePref.getResidueBeanCount()+uploadImgRewardCount);
					    	}
							int checkInRewardCount = otherConfig.getCheckInRewardNum();//每日登录领的豆数
							if(!task.isCheckIn()){
								instancePref.setResidueBeanCount(instancePref.getResidueBeanCount()+checkInRewardCount);
							}
						}
					}
				}
				// Both the new-day path and the same-day recompute path end here, caching the time
				// and notifying observers.
				setFirstLoginTime(loginTime);
				nodifyLoginTimeObserver(loginTime);
			}
        });
	  }
       // Runs right after the database read is started, so observers get whatever loginTime holds
       // at that moment. That is empty unless the callback has already run, and they are notified
       // again once it does.
       nodifyLoginTimeObserver(loginTime);
	}
	
	/**
	 * Only caches the value in memory; the database copy is written separately in
	 * initFirstLoginTime.
	 */
	public void setFirstLoginTime(String time) {
		YYApplication.this.loginTime = time;
	}
	
	public void addLoginTimeObserver(YouYuanDb.IGetDBCallBack<String> observer){
		listGetFirstLoginTimeObs.add(observer);
	}
	public void removeLoginTimeObserver(YouYuanDb.IGetDBCallBack<String> observer){
		synchronized (listGetFirstLoginTimeObs) {
			listGetFirstLoginTimeObs.remove(observer);
		}
	}
	/**
	 * An exception thrown by one observer ends the loop in the catch block, so the observers after
	 * it are not called for that notification.
	 */
	private void nodifyLoginTimeObserver(String loginTime){
		try {
		  for(YouYuanDb.IGetDBCallBack<String> obs : listGetFirstLoginTimeObs){
			 obs.callBack(loginTime);
		   }	
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public String getFirstLoginTime() {
		return loginTime;
	}
	
	/**
	 * 获取余额不足显示的推荐列表
	 */
	public ArrayList<Member> getListRecommendMember() {
		return listRecommendMember;
	}
	
	public void setListRecommendMember(ArrayList<Member> listRecommendMember) {
		if (LogUtils.DEBUG) {
			StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
			String flag = tmpStaTraEle[1].getFileName() +
					"->" + tmpStaTraEle[1].getMethodName() +
					"->" + tmpStaTraEle[1].getLineNumber() + ":";
			String output = String.format("[%s] %s", flag, "setListRecommendMember " + listRecommendMember);
			LogUtils.v(output);
		}
		this.listRecommendMember = listRecommendMember;
	}
	
	/**
	 * Zero means the head menu has not been refreshed yet; the units of the stored value are
	 * whatever callers pass in.
	 */
	private long lastRefreshHeadMenu = 0;
	
	/**
	 * @title getLastRefreshHeadMenu
	 * @param 上次刷新头像菜单的时间
	 */
	public long getLastRefreshHeadMenu() {
		return lastRefreshHeadMenu;
	}
	
	public void setLastRefreshHeadMenu(long lastRefreshHeadMenu) {
		this.lastRefreshHeadMenu = lastRefreshHeadMenu;
	}
	
	public APIGetHeadMenu getApiGetHeadMenu() {
		return apiGetHeadMenu;
	}
	
	public void setApiGetHeadMenu(APIGetHeadMenu apiGetHeadMenu) {
		this.apiGetHeadMenu = apiGetHeadMenu;
	}

	/**
	 * 推送到空间的用户对象
	 */
	private Member tempPushUserSpace = null;

	public Member getTempPushUserSpace() {
		return tempPushUserSpace;
	}

	public void setTempPushUserSpace(Member tempPushUserSpace) {
		this.tempPushUserSpace = tempPushUserSpace;
	}

	/**
	 * 记录附近的人点击头像到空间查看"更多"的初始位置 以便退回时能准确定位
	 */
	private int lastYuanfenToSpacePosition = -1;

	/**
	 * Reset to -1 by setApiGetYuanfen whenever the nearby cache is replaced.
	 */
	public int getLastYuanfenToSpacePosition() {
		return lastYuanfenToSpacePosition;
	}

	public void setLastYuanfenToSpacePosition(int lastYuanfenToSpacePosition) {
		this.lastYuanfenToSpacePosition = lastYuanfenToSpacePosition;
	}

	/**
	 * 记录附近的人点击头像到空间查看"更多"时初始请求的MapKey
	 */
	private String lastYuanfenToSpaceMapKey = null;

	/**
	 * Reset to null along with the position whenever setApiGetYuanfen replaces the nearby cache.
	 */
	public String getLastYuanfenToSpaceMapKey() {
		return lastYuanfenToSpaceMapKey;
	}

	public void setLastYuanfenToSpaceMapKey(String lastYuanfenToSpaceMapKey) {
		this.lastYuanfenToSpaceMapKey = lastYuanfenToSpaceMapKey;
	}

	/**
	 * 记录搜区点击头像到空间查看"更多"的初始位置 以便退回时能准确定位
	 */
	private int lastSearchToSpacePosition = -1;

	/**
	 * Reset to -1 by setApiGetRecommend whenever the recommend cache is replaced.
	 */
	public int getLastSearchToSpacePosition() {
		return lastSearchToSpacePosition;
	}

	public void setLastSearchToSpacePosition(int lastSearchToSpacePosition) {
		this.lastSearchToSpacePosition = lastSearchToSpacePosition;
	}

	/**
	 * 余额为0时打招呼弹出框里推荐列表
	 */
	private ArrayList<MemberBase> listMemberBase;

	public ArrayList<MemberBase> getListMemberBase() {
		return listMemberBase;
	}

	public void setListMemberBase(ArrayList<MemberBase> listMemberBase) {
		this.listMemberBase = listMemberBase;
	}
	
	/**
	 * 记录余额为0时打招呼弹出框里上次选择的推荐人下标
	 */
	private int lastSayHelloDialogUserIndex = -1;

	public int getLastSayHelloDialogUserIndex() {
		return lastSayHelloDialogUserIndex;
	}

	public void setLastSayHelloDialogUserIndex(int lastSayHelloDialogUserIndex) {
		this.lastSayHelloDialogUserIndex = lastSayHelloDialogUserIndex;
	}
	
	/**
	 * 缓存默认问题
	 */
	private int[] defaultQuestionArray = null;

	public int[] getDefaultQuestionArray() {
		return defaultQuestionArray;
	}

	public void setDefaultQuestionArray(int[] defaultQuestionArray) {
		this.defaultQuestionArray = defaultQuestionArray;
	}
	
	/**
	 * 记录一键打招呼已发放人数
	 */
	private int showSayHelloUserCount = 0;

	public int getShowSayHelloUserCount() {
		return showSayHelloUserCount;
	}
	
	public void setShowSayHelloUserCount(int showSayHelloUserCount) {
		this.showSayHelloUserCount = showSayHelloUserCount;
	}

	@Override
	public String getUmsAppName() {
		return ConfigConstants.umsAppName;
	}

	@Override
	public String getUmsUploadUrl() {
		return ConfigConstants.umsUploadUrl;
	}

	@Override
	public String jsInterfaceName() {
		return "youyuan";
	}

	@Override
	public boolean isOpenMAA() {
		// getConfigInfo never returns null, so only a missing other-config section makes this
		// return false; otherwise it returns the config's isOpenMMA flag.
		APIGetConfigInfo configInfo = getConfigInfo();
		if(null != configInfo){
			OtherConfig otherConfig = configInfo.getOtherConfig();
			if(null != otherConfig){
				return otherConfig.isOpenMMA();
			}
		}
		return false;
	}
	
    @Override
	public JSONObject getPlatformInfoRequest() {
		// Builds the request JSON from the PlatformInfo created in onCreate.
		return RequestUtils.platformInfoRequest(getPlatformInfo());
	}

	// 将平台信息加入到url中请求服务器
	@Override
	public String getUrlPlatformInfo(String url) {
		// Appends every platform field that the URL does not already name, using '&' if the URL
		// already has a '?' and '?' otherwise. For example, "a.do" becomes
		// "a.do?version=...&fid=...&...&buildVersion=...". The check is a plain substring search,
		// so any occurrence of a key such as "w=" anywhere in the URL suppresses that parameter.
		PlatformInfo platformInfo = getPlatformInfo();
		StringBuffer sbf = new StringBuffer(url);
		// 请求参数
		if (url.indexOf("?") >= 0) {
			sbf.append("&");
		} else {
			sbf.append("?");
		}
		if (url.indexOf("version=") < 0) {
			sbf.append("version=" + encodeParam(platformInfo.getVersion()));
			sbf.append("&");
		}
		if (url.indexOf("fid=") < 0) {

			sbf.append("fid=" + encodeParam(platformInfo.getFid()));
			sbf.append("&");
		}
		if (url.indexOf("platform=") < 0) {
			// Platform, product, width, height and network type are appended without encoding; the
			// text fields go through encodeParam.
			sbf.append("platform=" + platformInfo.getPlatform());
			sbf.append("&");
		}
		if (url.indexOf("product=") < 0) {
			sbf.append("product=" + platformInfo.getProduct());
			sbf.append("&");
		}
		if (url.indexOf("phonetype=") < 0) {
			sbf.append("phonetype=" + encodeParam(platformInfo.getPhonetype()));
			sbf.append("&");
		}
		if (url.indexOf("pid=") < 0) {
			sbf.append("pid=" + encodeParam(platformInfo.getPid()));
			sbf.append("&");
		}
		if (url.indexOf("w=") < 0) {
			sbf.append("w=" + platformInfo.getW());
			sbf.append("&");
		}
		if (url.indexOf("h=") < 0) {
			sbf.append("h=" + platformInfo.getH());
			sbf.append("&");
		}
		if (url.indexOf("systemVersion=") < 0) {
			sbf.append("systemVersion=" + encodeParam(platformInfo.getSystemVersion()));
			sbf.append("&");
		}
		if (url.indexOf("netType=") < 0) {
			sbf.append("netType=" + platformInfo.getNetType());
			sbf.append("&");
		}
		if (url.indexOf("imsi=") < 0) {
			sbf.append("imsi=" + encodeParam(platformInfo.getImsi()));
			sbf.append("&");
		}
		if (url.indexOf("mobileIP=") < 0) {

			sbf.append("mobileIP=" + encodeParam(platformInfo.getMobileIP()));
			sbf.append("&");
		}
		if(url.indexOf("buildVersion=") < 0){
		// No '&' is added after this last parameter, so a URL without buildVersion ends cleanly
		// with its value.
		sbf.append("buildVersion=" + encodeParam(platformInfo.getBuildVersion()));
		}
		return sbf.toString();
	}

	private static String encodeParam(Object value) {
		try {
			// String.valueOf turns a null value into the text "null" before encoding. Form
			// encoding also turns spaces into '+', so "Android 4.4" becomes "Android+4.4".
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	/**
	 * 装入接口url的后缀
	 * 
	 * @return
	 */
	@Override
	public String getInterfaceUrlSuffix() {
		return ".do";
	}

	/**
	 * 设置所有接口的地址
	 * 
	 * @return
	 */
	@Override
	public String getInterfaceUrlHost() {
		return ConfigConstants.URL_HOST;
	}
	

	/**
	 * 退出客户端的根activity名称
	 * 
	 * @return
	 */
	@Override
	public String getExitRootActivityName() {
		return ConfigConstants.rootActivityName;
	}

	/**
	 * 卸载业务中是否显示浏览器
	 * 
	 * @return
	 */
	@Override
	public boolean isShowBrowser() {
		return ConfigConstants.UNINSTALL_SHOW_BROWSER;
	}
	
	/**
	 * 设置卸载中释放浏览器链接地址
	 * 
	 * @return
	 */
	@Override
	public String getBrowserUrl() {
		return ConfigConstants.UNINSTALL_BROWSER_URL;
	}
	
	/**
	 * 设置卸载的目的请求host
	 * 
	 * @return
	 */
	@Override
	public String getDestReqHost() {
		return ConfigConstants.UNINSTALL_DEST_REQ_HOST;
	}

	
	/**
	 * 设置卸载的目的请求url
	 * 
	 * @return
	 */
	@Override
	public String getDestReqUrl() {
		return ConfigConstants.UNINSTALL_DEST_REQ_URL;
	}
	

	/**
	 * 设置卸载的目的请IP
	 * 
	 * @return
	 */

	@Override
	public String getDestIp() {
		return ConfigConstants.UNINSTALL_DEST_IP;
	}

	@Override
	public String getAppDir() {
		return getString(R.string.uninstall_app_dir);
	}

	@Override
	public boolean isLogDebug() {
		return false;
	}

	@Override
	public String getActivationName() {
		return ConfigConstants.URL_CLIENT_ACTIVATION;
	}

	/**
	 * 刷新消息未读数观察者
	 * @param observer
	 */
	public void attachRefreshMsgCount(IRefreshNewReplyMsgCount observer){
		// The list is created on the first attach, and the contains check keeps one observer from
		// being registered twice.
		if(refreshMsgCountObserver == null){
			refreshMsgCountObserver = new ArrayList<IRefreshNewReplyMsgCount>();
		}
		if(!refreshMsgCountObserver.contains(observer)){
			refreshMsgCountObserver.add(observer);
		}
	}
	
	public void detachRefreshMsgCount(IRefreshNewReplyMsgCount observer){
		if(refreshMsgCountObserver != null){
			// Passing null removes every observer at once instead of a single one.
			if(observer == null){
				refreshMsgCountObserver.clear();
			}else{
				refreshMsgCountObserver.remove(observer);
			}
		}
	}
	
	public void nodifyRefreshMsgCountObservers(int newMsgCount){
		try {
			// Observers are called on the caller's thread in the order they were attached; an
			// exception from one skips the rest.
			for (IRefreshNewReplyMsgCount observer : refreshMsgCountObserver) {
				observer.onRefreshMsgCount(newMsgCount);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 注册简易向导问题
	 */
	private GetRegisterQAResponse registerQA;
	
	public GetRegisterQAResponse getRegisterQA() {
		return registerQA;
	}
	
	public void setRegisterQA(GetRegisterQAResponse registerQA) {
		this.registerQA = registerQA;
	}
	
	/**
	 * 是否有兴趣
	 */
	private boolean isInterest;
	
	public boolean isInterest() {
		return isInterest;
	}

	public void setInterest(boolean isInterest) {
		this.isInterest = isInterest;
	}

	/**
	 * 注册向导广告类型 
	 */
	private int adType;
	
	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}
	
	/**
	 * 是否HN用户
	 */
	private int isHNUser;
	
	public int getIsHNUser() {
		return isHNUser;
	}

	public void setIsHNUser(int isHNUser) {
		this.isHNUser = isHNUser;
	}

	/**
	 * 是否来自附近的人
	 */
	private boolean isFromYuanfen = false;
	
	public boolean isFromYuanfen() {
		return isFromYuanfen;
	}

	public void setFromYuanfen(boolean isFromYuanfen) {
		this.isFromYuanfen = isFromYuanfen;
	}
	
	private boolean mIsShowHn; //标记是否显示Hn标识

	public boolean isShowHn() {
		return mIsShowHn;
	}

	public void setIsShowHn(boolean isShowHn) {
		this.mIsShowHn = isShowHn;
	}

	/**
	 * 读取数据回调
	 */
	public interface ILocalData<T> {
		/**
		 * The paging methods call this with null when there is no page to return, so
		 * implementations must accept null.
		 */
		public void onResult(T object);
	}
}
