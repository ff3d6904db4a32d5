/*
 * Exposes the app's server API through one object that offers most requests in two forms. The
 * blocking form runs on the caller's thread and forwards its arguments and an EntityCallBack to
 * the APIDataMode held in mApiDataMode, returning its result or throwing
 * HttpResponseFailureException. The async form builds an APIAsyncTask from an integer operation
 * code and a HttpResponeCallBack, then starts it on one static pool of three threads with the
 * call's arguments in order. Callers get the shared instance through getInstance, whose first call
 * fixes the context and handler given to the data mode. Some operations, such as
 * obtainMsgHelperAsync and checkUserRelationship, exist only in the async form.
 */
package com.app.api;

import android.content.Context;
import android.os.Handler;

import com.app.model.APICheckIn;
import com.app.model.APICheckVersion;
import com.app.model.APIGetBlessList;
import com.app.model.APIGetConfigInfo;
import com.app.model.APIGetFollowList;
import com.app.model.APIGetHeadMenu;
import com.app.model.APIGetMessageBoxList;
import com.app.model.APIGetMessageList;
import com.app.model.APIGetNewMessage;
import com.app.model.APIGetNotification;
import com.app.model.APIGetPassword;
import com.app.model.APIGetRecommend;
import com.app.model.APIGetRecommendData;
import com.app.model.APIGetSeeMeList;
import com.app.model.APIGetShowLoveList;
import com.app.model.APIGetWeiXinMessage;
import com.app.model.APIGetYuanfen;
import com.app.model.APILogin;
import com.app.model.APIRegister;
import com.app.model.APISucceed;
import com.app.model.APISuccess;
import com.app.model.Area;
import com.app.model.CheckUserRelationshipRequest;
import com.app.model.Condition;
import com.app.model.GetAdvertResponse;
import com.app.model.GetAvoidInfoResponse;
import com.app.model.GetExitRecommendResponse;
import com.app.model.GetMessageQARequest;
import com.app.model.GetMessageQAResponse;
import com.app.model.GetMoreMsgRequest;
import com.app.model.GetMoreMsgResponse;
import com.app.model.GetMsgListRequest;
import com.app.model.GetMsgQARequest;
import com.app.model.GetPKResponse;
import com.app.model.GetPriMsgInterestResponse;
import com.app.model.GetRegisterQAResponse;
import com.app.model.LocationInfo;
import com.app.model.MatcherInfo;
import com.app.model.Member;
import com.app.model.ModifyInfo;
import com.app.model.MsgFilterResponse;
import com.app.model.PushConfig;
import com.app.model.ReplyConfig;
import com.app.model.ReplyIntroduceSelfRequest;
import com.app.model.ReplyIntroduceSelfResponse;
import com.app.model.SendAnwersRequest;
import com.app.model.SendHNAnwersRequest;
import com.app.model.SendMsgAnwersRequest;
import com.app.model.SendVoiceMsgRequest;
import com.app.model.SendVoiceMsgResponse;
import com.app.model.SetAvoidInfoRequest;
import com.app.model.SetAvoidInfoResponse;
import com.app.model.SetMsgFilterRequest;
import com.app.model.UploadVoiceRequest;
import com.yy.model.HttpResponseFailureException;
import com.yy.util.net.EntityCallBack;
import com.yy.util.net.HttpRequestParams;
import com.yy.util.net.HttpResponeCallBack;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per-instance state is only mApiDataMode; the thread factory and pool are static, so every
 * instance, including one built directly with new rather than through getInstance, shares the same
 * three threads.
 */
public class AchiveInterface implements APIInterface {
	/**
	 * Null until the first getInstance call; it is assigned only while null, so later calls return
	 * that first instance whatever context or handler they pass.
	 */
	private static APIInterface api;
	/**
	 * Set in both constructors from APIDataMode.getInstance() and used by every blocking method;
	 * the async methods never touch it in this class.
	 */
	private final APIDataMode mApiDataMode;
	/**
	 * Supplies the pool's threads, giving each a numbered name and a priority one below normal.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		// Starts at 1 so the first thread is numbered 1; getAndIncrement is atomic, so two threads
		// created at the same moment never share a number.
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			// The name is the fixed prefix plus the counter, giving #1, #2 and #3 for the three
			// workers; a fixed pool replaces a worker that dies from an uncaught exception, and
			// the replacement continues at #4 and up.
			Thread tread = new Thread(r, "YouYuanHttp #" + mCount.getAndIncrement());
			// NORM_PRIORITY is 5, so pool threads run at priority 4.
			tread.setPriority(Thread.NORM_PRIORITY - 1);
			return tread;
		}
	};
	
	/**
	 * Read once, when the executor below is created; changing this field afterwards does not
	 * resize the pool.
	 */
	private static int httpThreadCount = 3;// 默认支持的并发
	/**
	 * Static fields initialise top to bottom, so this line must stay below sThreadFactory and
	 * httpThreadCount: moved above them, it would see a count of 0, which newFixedThreadPool
	 * rejects with IllegalArgumentException. The fixed pool queues without bound, so a fourth
	 * concurrent request waits until one of the three threads is free.
	 */
	private static final Executor executor = Executors.newFixedThreadPool(httpThreadCount, sThreadFactory);
	
	/**
	 * Sets only the context, so whatever handler the data mode already holds is left unchanged;
	 * getInstance never uses this constructor.
	 */
	public AchiveInterface(Context context) {
		mApiDataMode = APIDataMode.getInstance();
		mApiDataMode.setContext(context);
	}
	
	/**
	 * Used by getInstance; setHandler is called even when handler is null, so a first call through
	 * getInstance(context) stores a null handler on the data mode.
	 */
	public AchiveInterface(Context context,Handler handler){
		mApiDataMode = APIDataMode.getInstance();
		mApiDataMode.setContext(context);
		mApiDataMode.setHandler(handler);
	}
	
	/**
	 * Passes a null handler; this only has an effect if it is the first call to either
	 * getInstance.
	 */
	public static APIInterface getInstance(Context context){
		return getInstance(context,null);
	}
	
	/**
	 * The context and handler are used only while api is still null; on every later call both
	 * arguments are ignored.
	 */
	public static APIInterface getInstance(Context context,Handler handler){
		if(api == null) api = new AchiveInterface(context,handler);
		return api;
	}

	/**
	 * Starts a download as operation code 0; isResume and connectMode are boxed to Boolean and
	 * Integer because they travel in one argument list with the Strings and the params object.
	 */
	@Override
	public APIAsyncTask download(String url, HttpRequestParams params, String target, boolean isResume, int connectMode,
			HttpResponeCallBack ajaxCallBack) {
		APIAsyncTask task = new APIAsyncTask(0, ajaxCallBack);
		task.executeOnExecutor(executor, url, params, target, isResume, connectMode);
		return task;
	}

	/**
	 * Blocking registration; confirmPass is forwarded unchanged, and no check that it matches
	 * password is made here.
	 */
	@Override
	public APIRegister register(String account, String password, String confirmPass, int gender, EntityCallBack entityCallBack)
			throws HttpResponseFailureException {
		return mApiDataMode.register(account, password, confirmPass, gender,entityCallBack);
	}

	
	/**
	 * Not the async twin of register: operation code 1 takes phoneNumber, mac, deviceId and a
	 * boxed gender, in that order, instead of account and passwords.
	 */
	@Override
	public APIAsyncTask registerAsync(String phoneNumber, String mac, String deviceId, int gender, HttpResponeCallBack callBack) {
		APIAsyncTask task = new APIAsyncTask(1, callBack);
		task.executeOnExecutor(executor, phoneNumber, mac, deviceId, gender);
		return task;
	}

	/**
	 * Blocking login; connectMode is passed straight through to the data mode.
	 */
	@Override
	public APILogin login(String account, String password, int connectMode, EntityCallBack entityCallBack)
			throws HttpResponseFailureException {
		return mApiDataMode.login(account, password, connectMode,entityCallBack);
	}

	@Override
	public APIAsyncTask loginAsync(String account, String password, int connectMode, HttpResponeCallBack callBack) {
		// Code 2 receives account, password and a boxed connectMode, in the same order as the
		// blocking login.
		APIAsyncTask task = new APIAsyncTask(2, callBack);
		task.executeOnExecutor(executor, account, password, connectMode);
		return task;
	}
	
	
	/**
	 * Takes no request arguments besides the callback.
	 */
	@Override
	public APIGetPassword getPassword(EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getPassword(entityCallBack);
	}

	@Override
	public APIAsyncTask getPasswordAsync(HttpResponeCallBack callBack) {
		// Code 3 is started with no arguments, so the task receives an empty argument array.
		APIAsyncTask task = new APIAsyncTask(3, callBack);
		task.executeOnExecutor(executor);
		return task;
	}

	@Override
	public Member getMemberInfo(String remoteMemberId,EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getMemberInfo(remoteMemberId,entityCallBack);
	}

	@Override
	public APIAsyncTask getMemberInfoAsync(String remoteMemberId,HttpResponeCallBack callBack) {
		// Code 4 receives the single remoteMemberId.
		APIAsyncTask task = new APIAsyncTask(4, callBack);
		task.executeOnExecutor(executor,remoteMemberId);
		return task;
	}

	/**
	 * Paging values and ageAdd are forwarded without range checks, so a zero or negative pageNo
	 * reaches the data mode as is.
	 */
	@Override
	public APIGetYuanfen getYuanfen(Area area, int pageNo, int pageSize,boolean ageAdd,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getYuanfen(area, pageNo, pageSize,ageAdd,entityCallBack);
	}

	@Override
	public APIAsyncTask getYuanfenAsync(Area area, int pageNo, int pageSize,boolean ageAdd, HttpResponeCallBack callBack) {
		// Code 5 gets area, pageNo, pageSize and ageAdd in the blocking method's order, with the
		// numbers and the flag boxed.
		APIAsyncTask task = new APIAsyncTask(5, callBack);
		task.executeOnExecutor(executor, area, pageNo, pageSize,ageAdd);
		return task;
	}

	/**
	 * Short form that fixes cIndex at 0, so calling it sends the same request as the four-argument
	 * overload called with cIndex 0.
	 */
	@Override
	public APISucceed sayHello(String remoteMemberId, int type,EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.sayHello(remoteMemberId, type,0,entityCallBack);
	}
	
	/**
	 * Full form; cIndex is forwarded unchanged.
	 */
	@Override
	public APISucceed sayHello(String remoteMemberId, int type,int cIndex,EntityCallBack entityCallBack) throws HttpResponseFailureException{
		return mApiDataMode.sayHello(remoteMemberId, type,cIndex, entityCallBack);
	}

	@Override
	public APIAsyncTask sayHelloAsync(String remoteMemberId, int type,HttpResponeCallBack callBack) {
		// Shares code 6 with the overload below and appends a literal 0 as cIndex, so code 6
		// always receives three arguments: id, type, index.
		APIAsyncTask task = new APIAsyncTask(6, callBack);
		task.executeOnExecutor(executor, remoteMemberId, type,0);
		return task;
	}
	
	@Override
	public APIAsyncTask sayHelloAsync(String remoteMemberId, int sayHelloType,int cIndex, HttpResponeCallBack callBack) {
		// Same code 6 and argument layout as the short form; only the cIndex value comes from the
		// caller.
		APIAsyncTask task = new APIAsyncTask(6, callBack);
		task.executeOnExecutor(executor, remoteMemberId, sayHelloType,cIndex);
		return task;
	}


	/**
	 * Forwards the stream together with its declared imageSize; nothing here checks that the size
	 * matches the stream's length.
	 */
	@Override
	public String uploadImage(String memberId, int uploadType, String imageName,
			String imageSuffix, long imageSize, InputStream image, EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.uploadImage(memberId, uploadType, imageName, imageSuffix, imageSize, image,entityCallBack);
	}

	@Override
	public APIAsyncTask uploadImageAsync(String memberId, int uploadType, String imageName,
			String imageSuffix, long imageSize, InputStream image, HttpResponeCallBack callBack) {
		// Code 7 gets six arguments with imageSize boxed to Long; the InputStream is handed on as
		// the same object.
		APIAsyncTask task = new APIAsyncTask(7, callBack);
		task.executeOnExecutor(executor, memberId, uploadType, imageName, imageSuffix, imageSize, image);
		return task;
	}
	
	
	/**
	 * audioTime is a String while audioSize is a long; the order memberId, time, name, suffix,
	 * size, stream is kept for the data mode.
	 */
	@Override
	public String uploadAudio(String memberId, String audioTime,
			String audioName, String audioSuffix, long audioSize, InputStream audio, EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.uploadAudio(memberId,audioTime,audioName,audioSuffix,audioSize, audio,entityCallBack);
	}

	@Override
	public APIAsyncTask uploadAudioAsync(String memberId, String audioTime,
			String audioName, String audioSuffix, long audioSize, InputStream audio, HttpResponeCallBack callBack) {
		// Code 8 receives the same six values in the blocking method's order.
		APIAsyncTask task = new APIAsyncTask(8, callBack);
		task.executeOnExecutor(executor, memberId,audioTime,audioName,audioSuffix, audioSize, audio);
		return task;
	}
	
	
	
	/**
	 * msgTimeStamp stays a String; it is not parsed or checked here.
	 */
	@Override
	public APIGetMessageList getMessageList(String fromMemberId, String msgTimeStamp,EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getMessageList(fromMemberId,msgTimeStamp,entityCallBack);
	}

	@Override
	public APIAsyncTask getMessageListAsync(String fromMemberId, String msgTimeStamp,HttpResponeCallBack callBack) {
		// Code 9 gets fromMemberId, then msgTimeStamp.
		APIAsyncTask task = new APIAsyncTask(9, callBack);
		task.executeOnExecutor(executor, fromMemberId,msgTimeStamp);
		return task;
	}

	/**
	 * month and pageIndex are forwarded as plain ints without validation.
	 */
	@Override
	public APIGetMessageBoxList getMessageBoxList(int month, int pageIndex,EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getMessageBoxList(month,pageIndex,entityCallBack);
	}

	@Override
	public APIAsyncTask getMessageBoxListAsync(int month, int pageIndex,HttpResponeCallBack callBack) {
		// Code 10 gets a boxed month and pageIndex.
		APIAsyncTask task = new APIAsyncTask(10, callBack);
		task.executeOnExecutor(executor, month,pageIndex);
		return task;
	}
	
	

	/**
	 * Blocking follow request; deleteFollow further down is its counterpart.
	 */
	@Override
	public APISucceed addFollow(String remoteMemberId,EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.addFollow(remoteMemberId,entityCallBack);
	}

	@Override
	public APIAsyncTask addFollowAsync(String remoteMemberId,HttpResponeCallBack callBack) {
		// Code 11 with the remote id; its counterpart deleteFollowAsync uses code 39.
		APIAsyncTask task = new APIAsyncTask(11, callBack);
		task.executeOnExecutor(executor, remoteMemberId);
		return task;
	}
	
	@Override
	public APISucceed dragBlackList(String remoteMemberId,EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.dragBlackList(remoteMemberId,entityCallBack);
	}

	@Override
	public APIAsyncTask dragBlackListAsync(String remoteMemberId,HttpResponeCallBack callBack) {
		// Code 12 with the remote id only.
		APIAsyncTask task = new APIAsyncTask(12, callBack);
		task.executeOnExecutor(executor, remoteMemberId);
		return task;
	}

	@Override
	public APIGetRecommend getRecommend(Condition condition, String playId,
			int pageIndex,int pageSize, EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getRecommend(condition, playId,pageIndex,pageSize,entityCallBack);
	}
	
	@Override
	public APIAsyncTask getRecommendAsync(Condition condition, String playId,
			int pageIndex, int pageSize, HttpResponeCallBack callBack) {
		// Code 13 gets condition, playId, pageIndex and pageSize, with the two page values boxed.
		APIAsyncTask task = new APIAsyncTask(13, callBack);
		task.executeOnExecutor(executor, condition, playId, pageIndex,pageSize);
		return task;
	}

	
	/**
	 * The caller's localMsgId is forwarded alongside toId and content.
	 */
	@Override
	public APISucceed sendMessage(String toId, String content,String localMsgId,EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.sendMessage(toId,content,localMsgId,entityCallBack);
	}
	
	@Override
	public APIAsyncTask sendMessageAsync(String toId, String content,String localMsgId,HttpResponeCallBack callBack) {
		// Code 14 gets toId, content and localMsgId, in that order.
		APIAsyncTask task = new APIAsyncTask(14, callBack);
		task.executeOnExecutor(executor, toId, content,localMsgId);
		return task;
	}

	/**
	 * isCommentList goes fourth, after the three String keys.
	 */
	@Override
	public APIGetNewMessage getNewMessage(String messageTime, String messageId, String memberId, boolean isCommentList,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getNewMessage(messageTime, messageId, memberId, isCommentList,entityCallBack);
	}

	@Override
	public APIAsyncTask getNewMessageAsync(String messageTime, String messageId, String memberId, boolean isCommentList,
			HttpResponeCallBack callBack) {
		// Code 15 gets the three Strings and a boxed isCommentList.
		APIAsyncTask task = new APIAsyncTask(15, callBack);
		task.executeOnExecutor(executor, messageTime, messageId, memberId, isCommentList);
		return task;
	}

	/**
	 * weddingTime is passed as a separate String next to the ModifyInfo object.
	 */
	@Override
	public APISucceed uploadMyInfo(String weddingTime, ModifyInfo modifyInfo,EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.uploadMyInfo(weddingTime, modifyInfo,entityCallBack);
	}

	@Override
	public APIAsyncTask uploadMyInfoAsync(String weddingTime, ModifyInfo modifyInfo, HttpResponeCallBack callBack) {
		// Code 16 gets weddingTime, then modifyInfo.
		APIAsyncTask task = new APIAsyncTask(16, callBack);
		task.executeOnExecutor(executor, weddingTime, modifyInfo);
		return task;
	}

	/**
	 * Returns an APISucceed for the given userId rather than a boolean.
	 */
	@Override
	public APISucceed isPayingMember(String userId,EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.isPayingMember(userId,entityCallBack);
	}

	@Override
	public APIAsyncTask isPayingMemberAsync(String userId,HttpResponeCallBack callBack) {
		// Code 17 gets the userId.
		APIAsyncTask task = new APIAsyncTask(17, callBack);
		task.executeOnExecutor(executor, userId);
		return task;
	}

	/**
	 * pageType is a String while the paging values are ints.
	 */
	@Override
	public APIGetFollowList getFollowList(String pageType, int pageIndex, int pageSize,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getFollowList(pageType, pageIndex, pageSize,entityCallBack);
	}

	@Override
	public APIAsyncTask getFollowListAsync(String pageType, int pageIndex, int pageSize,HttpResponeCallBack callBack) {
		// Code 18 gets pageType, pageIndex and pageSize.
		APIAsyncTask task = new APIAsyncTask(18, callBack);
		task.executeOnExecutor(executor, pageType, pageIndex, pageSize);
		return task;
	}

	/**
	 * Needs no request arguments besides the callback.
	 */
	@Override
	public APICheckVersion checkVersion(EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.checkVersion(entityCallBack);
	}

	@Override
	public APIAsyncTask checkVersionAsync(HttpResponeCallBack callBack) {
		// Code 19 is started with no arguments.
		APIAsyncTask task = new APIAsyncTask(19, callBack);
		task.executeOnExecutor(executor);
		return task;
	}

	/**
	 * The old and new password Strings are forwarded with userId; they are not compared here.
	 */
	@Override
	public APISucceed modifyPassword(String userId, String old_PWD, String new_PWD,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.modifyPassword(userId, old_PWD, new_PWD,entityCallBack);
	}

	@Override
	public APIAsyncTask modifyPasswordAsync(String userId, String old_PWD, String new_PWD,
			HttpResponeCallBack callBack) {
		// Code 20 gets userId, old_PWD and new_PWD, in that order.
		APIAsyncTask task = new APIAsyncTask(20, callBack);
		task.executeOnExecutor(executor, userId, old_PWD, new_PWD);
		return task;
	}

	/**
	 * Takes a ReplyConfig; setAutoReply further down is a separate call with its own code and no
	 * config argument.
	 */
	@Override
	public APISucceed autoReply(String userId, ReplyConfig replyConfig,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.autoReply(userId, replyConfig,entityCallBack);
	}

	@Override
	public APIAsyncTask autoReplyAsync(String userId, ReplyConfig replyConfig,
			HttpResponeCallBack callBack) {
		// Code 21 gets userId and replyConfig.
		APIAsyncTask task = new APIAsyncTask(21, callBack);
		task.executeOnExecutor(executor, userId, replyConfig);
		return task;
	}

	@Override
	public APISucceed askForPhotos(String toMemberId,EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.askForPhotos(toMemberId,entityCallBack);
	}

	@Override
	public APIAsyncTask askForPhotosAsync(String toMemberId, HttpResponeCallBack callBack) {
		// Code 22 gets toMemberId.
		APIAsyncTask task = new APIAsyncTask(22, callBack);
		task.executeOnExecutor(executor, toMemberId);
		return task;
	}

	@Override
	public APISucceed pushSet(String memberId, PushConfig pushConfig,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.pushSet(memberId,pushConfig,entityCallBack);
	}

	@Override
	public APIAsyncTask pushSetAsync(String memberId, PushConfig pushConfig,
			HttpResponeCallBack callBack) {
		// Code 23 gets memberId and pushConfig.
		APIAsyncTask task = new APIAsyncTask(23, callBack);
		task.executeOnExecutor(executor, memberId, pushConfig);
		return task;
	}

	@Override
	public APIGetConfigInfo getConfigInfo(String userId,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getConfigInfo(userId,entityCallBack);
	}

	@Override
	public APIAsyncTask getConfigInfoAsync(String userId,
			HttpResponeCallBack callBack) {
		// Code 24 gets userId.
		APIAsyncTask task = new APIAsyncTask(24, callBack);
		task.executeOnExecutor(executor, userId);
		return task;
	}

	@Override
	public APIGetWeiXinMessage getWeiXinMessage(String userId, boolean isGuide,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getWeiXinMessage(userId,isGuide,entityCallBack);
	}

	@Override
	public APIAsyncTask getWeiXinMessageAsync(String userId, boolean isGuide,
			HttpResponeCallBack callBack) {
		// Code 25 gets userId and a boxed isGuide.
		APIAsyncTask task = new APIAsyncTask(25, callBack);
		task.executeOnExecutor(executor, userId, isGuide);
		return task;
	}

	@Override
	public APICheckIn checkIn(String userId,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.checkIn(userId,entityCallBack);
	}

	@Override
	public APIAsyncTask checkInAsync(String userId,
			HttpResponeCallBack callBack) {
		APIAsyncTask task = new APIAsyncTask(26, callBack);
		task.executeOnExecutor(executor, userId);
		return task;
	}

	/**
	 * taskType is an int forwarded unchanged.
	 */
	@Override
	public APISucceed getRewards(String userId, int taskType, EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getRewards(userId,taskType,entityCallBack);
	}

	@Override
	public APIAsyncTask getRewardsAsync(String userId, int taskType,HttpResponeCallBack callBack) {
		// Code 27 gets userId and a boxed taskType.
		APIAsyncTask task = new APIAsyncTask(27, callBack);
		task.executeOnExecutor(executor, userId,taskType);
		return task;
	}

	/**
	 * Uses the same three String keys as getNewMessage but without the isCommentList flag.
	 */
	@Override
	public APIGetNotification getNotification(String messageTime, String messageId, String memberId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getNotification(messageTime,messageId,memberId,entityCallBack);
	}

	@Override
	public APIAsyncTask getNotificationAsync(String messageTime, String messageId, String memberId, HttpResponeCallBack callBack) {
		// Code 28 gets messageTime, messageId and memberId.
		APIAsyncTask task = new APIAsyncTask(28, callBack);
		task.executeOnExecutor(executor, messageTime,messageId,memberId);
		return task;
	}

	/**
	 * The list is forwarded as given; an empty list is not rejected here.
	 */
	@Override
	public APISucceed sayHellos(List<String> toMemberIds, EntityCallBack entityCallBack)
			throws HttpResponseFailureException {
		return mApiDataMode.sayHellos(toMemberIds,entityCallBack);
	}
	
	@Override
	public APIAsyncTask sayHellosAsync(List<String> toMemberIds, HttpResponeCallBack callBack) {
		APIAsyncTask task = new APIAsyncTask(29, callBack);
		// The List is passed as one element of the argument array, not spread into separate ids,
		// so code 29 receives a single argument.
		task.executeOnExecutor(executor, toMemberIds);
		return task;
	}

	@Override
	public APISucceed deletePhoto(String photoId,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.deletePhoto(photoId,entityCallBack);
	}

	@Override
	public APIAsyncTask deletePhotoAsync(String photoId,
			HttpResponeCallBack callBack) {
		// Code 30 gets photoId.
		APIAsyncTask task = new APIAsyncTask(30,callBack);
		task.executeOnExecutor(executor, photoId);
		return task;
	}

	@Override
	public APISucceed setUserIcon(String photoId, EntityCallBack entityCallBack)
			throws HttpResponseFailureException {
		return mApiDataMode.setUserIcon(photoId,entityCallBack);
	}

	@Override
	public APIAsyncTask setUserIconAsync(String photoId,HttpResponeCallBack callBack) {
		// Code 31 gets photoId, the same kind of id that deletePhoto takes.
		APIAsyncTask task = new APIAsyncTask(31,callBack);
		task.executeOnExecutor(executor, photoId);
		return task;
	}

	@Override
	public APISucceed setNickName(String nickName, int gender,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.setNickName(nickName,gender,entityCallBack);
	}

	@Override
	public APIAsyncTask setNickNameAsync(String nickName, int gender,
			HttpResponeCallBack callBack) {
		// Code 32 gets nickName and a boxed gender.
		APIAsyncTask task = new APIAsyncTask(32,callBack);
		task.executeOnExecutor(executor, nickName,gender);
		return task;
	}

	@Override
	public APISucceed setMonologue(String monologue,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.setMonologue(monologue,entityCallBack);
	}

	@Override
	public APIAsyncTask setMonologueAsync(String monologue,HttpResponeCallBack callBack) {
		// Code 33 gets monologue.
		APIAsyncTask task = new APIAsyncTask(33,callBack);
		task.executeOnExecutor(executor, monologue);
		return task;
	}

	@Override
	public APIGetHeadMenu getHeadMenu(String messageId,
			String memberId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getHeadMenu(messageId,memberId,entityCallBack);
	}

	@Override
	public APIAsyncTask getHeadMenuAsync(String messageId,
			String memberId, HttpResponeCallBack callBack) {
		// Code 34 gets messageId, then memberId.
		APIAsyncTask task = new APIAsyncTask(34,callBack);
		task.executeOnExecutor(executor, messageId,memberId);
		return task;
	}

	@Override
	public APIGetSeeMeList getSeeMeList(int pageIndex, int pageSize,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getSeeMeList(pageIndex, pageSize, entityCallBack);
	}

	@Override
	public APIAsyncTask getSeeMeListAsync(int pageIndex, int pageSize,
			HttpResponeCallBack callBack) {
		// Code 35 gets boxed pageIndex and pageSize.
		APIAsyncTask task = new APIAsyncTask(35,callBack);
		task.executeOnExecutor(executor, pageIndex,pageSize);
		return task;
	}

	/**
	 * ip is a String forwarded as is.
	 */
	@Override
	public APISucceed recordUserInfo(String ip, EntityCallBack entityCallBack)
			throws HttpResponseFailureException {
		return mApiDataMode.recordUserInfo(ip,entityCallBack);
	}

	@Override
	public APIAsyncTask recordUserInfoAsync(String ip, HttpResponeCallBack callBack) {
		// Code 36 gets ip.
		APIAsyncTask task = new APIAsyncTask(36,callBack);
		task.executeOnExecutor(executor, ip);
		return task;
	}

	@Override
	public APIGetRecommendData getRecommendData(int action,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getRecommendData(action,entityCallBack);
	}
	
	@Override
	public APIAsyncTask getRecommendDataAsync(int action, HttpResponeCallBack callBack) {
		// Code 37 gets a boxed action.
		APIAsyncTask task = new APIAsyncTask(37,callBack);
		task.executeOnExecutor(executor, action);
		return task;
	}

	@Override
	public APISucceed uploadLocation(LocationInfo uploadLocation,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.uploadLocation(uploadLocation,entityCallBack);
	}

	@Override
	public APIAsyncTask uploadLocationAsync(LocationInfo uploadLocation,
			HttpResponeCallBack callBack) {
		// Code 38 gets the LocationInfo object.
		APIAsyncTask task = new APIAsyncTask(38,callBack);
		task.executeOnExecutor(executor, uploadLocation);
		return task;
	}

	@Override
	public APISucceed deleteFollow(String remoteMemberId,EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.deleteFollow(remoteMemberId,entityCallBack);
	}

	@Override
	public APIAsyncTask deleteFollowAsync(String remoteMemberId,HttpResponeCallBack callBack) {
		// Code 39 gets remoteMemberId, mirroring addFollowAsync.
		APIAsyncTask task = new APIAsyncTask(39,callBack);
		task.executeOnExecutor(executor, remoteMemberId);
		return task;
	}

	/**
	 * attachImageId is a long here, unlike the String ids of most other calls.
	 */
	@Override
	public APIGetBlessList getBlessList(long attachImageId,EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getBlessList(attachImageId,entityCallBack);
	}

	@Override
	public APIAsyncTask getBlessListAsync(long attachImageId,HttpResponeCallBack callBack) {
		// Code 40 gets attachImageId boxed to Long.
		APIAsyncTask task = new APIAsyncTask(40,callBack);
		task.executeOnExecutor(executor, attachImageId);
		return task;
	}

	@Override
	public APISucceed sendBlessing(long attachId,EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.sendBlessing(attachId,entityCallBack);
	}

	@Override
	public APIAsyncTask sendBlessingAsync(long attachId,HttpResponeCallBack callBack) {
		// Code 41 gets attachId boxed to Long.
		APIAsyncTask task = new APIAsyncTask(41,callBack);
		task.executeOnExecutor(executor, attachId);
		return task;
	}
	
	@Override
	public APIGetShowLoveList getShowLoveList(int pageIndex,
			int pageSize,EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.getShowLoveList(pageIndex,pageSize,entityCallBack);
	}

	@Override
	public APIAsyncTask getShowLoveListAsync(int pageIndex, int pageSize,HttpResponeCallBack callBack) {
		// Code 42 gets boxed pageIndex and pageSize.
		APIAsyncTask task = new APIAsyncTask(42,callBack);
		task.executeOnExecutor(executor, pageIndex,pageSize);
		return task;
	}

	@Override
	public APISucceed uploadMatcherInfo(String memberId,
			MatcherInfo matcherInfo, EntityCallBack entityCallBack) throws HttpResponseFailureException {
		return mApiDataMode.uploadMatcherInfo(memberId, matcherInfo,entityCallBack);
	}

	@Override
	public APIAsyncTask uploadMatcherInfoAsync(String memberId,
			MatcherInfo matcherInfo, HttpResponeCallBack callBack) {
		// Code 43 gets memberId, then matcherInfo.
		APIAsyncTask task = new APIAsyncTask(43,callBack);
		task.executeOnExecutor(executor, memberId,matcherInfo);
		return task;
	}

	@Override
	public APISucceed taskSayHello(int taskId , EntityCallBack entityCallBack)
			throws HttpResponseFailureException {
		return mApiDataMode.taskSayHello(taskId,entityCallBack);
	}

	@Override
	public APIAsyncTask taskSayHelloAsync(int taskId , HttpResponeCallBack callBack) {
		// Code 44 gets a boxed taskId.
		APIAsyncTask task = new APIAsyncTask(44,callBack);
		task.executeOnExecutor(executor, taskId);
		return task;
	}

	@Override
	public APISucceed uploadToken(String token, EntityCallBack entityCallBack)
			throws HttpResponseFailureException {
		return mApiDataMode.uploadToken(token,entityCallBack);
	}

	@Override
	public APIAsyncTask uploadTokenAsync(String token,
			HttpResponeCallBack callBack) {
		// Code 45 gets token.
		APIAsyncTask task = new APIAsyncTask(45,callBack);
		task.executeOnExecutor(executor, token);
		return task;
	}

	@Override
	public APISucceed recordPush(int typeId, String pushId,
			int pushResult, EntityCallBack entityCallBack)
			throws HttpResponseFailureException {
		// typeId, pushId and pushResult are forwarded in this order.
		return mApiDataMode.recordPush(typeId,pushId,pushResult,entityCallBack);
	}

	@Override
	public APIAsyncTask recordPushAsync(int typeId,
			String pushId, int pushResult, HttpResponeCallBack callBack) {
		// Code 46 gets typeId, pushId and pushResult, with the ints boxed.
		APIAsyncTask task = new APIAsyncTask(46,callBack);
		task.executeOnExecutor(executor, typeId,pushId,pushResult);
		return task;
	}
	
	@Override
	public APISucceed uploadTencentMid(String token,
			EntityCallBack entityCallBack) throws HttpResponseFailureException {
		// Same parameter name as uploadToken but forwarded to a different data mode method.
		return mApiDataMode.uploadTencentMid(token,entityCallBack);
	}

	@Override
	public APIAsyncTask uploadTencentMidAsync(String token,
			HttpResponeCallBack callBack) {
		// Code 47 gets token.
		APIAsyncTask task = new APIAsyncTask(47,callBack);
		task.executeOnExecutor(executor, token);
		return task;
	}

	@Override
	public GetRegisterQAResponse getRegisterQA(EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.getRegisterQA(callBack);
	}

	@Override
	public APIAsyncTask getRegisterQAAsync(HttpResponeCallBack callBack) {
		// Code 48 is started with no arguments.
		APIAsyncTask task = new APIAsyncTask(48,callBack);
		task.executeOnExecutor(executor);
		return task;
	}
	@Override
	public APISucceed sendAnwers(SendAnwersRequest request, EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.sendAnwers(request, callBack);
	}
	@Override
	public APIAsyncTask sendAnwersAsync(SendAnwersRequest request,HttpResponeCallBack callBack) {
		// Code 49 gets the whole request object as its only argument.
		APIAsyncTask task = new APIAsyncTask(49,callBack);
		task.executeOnExecutor(executor,request);
		return task;
	}

	@Override
	public GetMessageQAResponse getMessageQA(GetMessageQARequest request, EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.getMessageQA(request, callBack);
	}

	@Override
	public APIAsyncTask getMessageQAAsync(GetMessageQARequest request,
			HttpResponeCallBack callBack) {
		// Code 50 gets the GetMessageQARequest.
		APIAsyncTask task = new APIAsyncTask(50,callBack);
		task.executeOnExecutor(executor,request);
		return task;
	}

	@Override
	public APISucceed sendMsgAnwers(SendMsgAnwersRequest request, EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.sendMsgAnwers(request, callBack);
	}
	@Override
	public APIAsyncTask sendMsgAnwersAsync(SendMsgAnwersRequest request,HttpResponeCallBack callBack) {
		// Code 51 gets the SendMsgAnwersRequest.
		APIAsyncTask task = new APIAsyncTask(51,callBack);
		task.executeOnExecutor(executor,request);
		return task;
	}

	@Override
	public GetMoreMsgResponse getMoreMsg(GetMoreMsgRequest request,EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.getMoreMsg(request, callBack);
	}
	@Override
	public APIAsyncTask getMoreMsgAsync(GetMoreMsgRequest request,HttpResponeCallBack callBack) {
		// Code 52 gets the GetMoreMsgRequest.
		APIAsyncTask task = new APIAsyncTask(52,callBack);
		task.executeOnExecutor(executor,request);
		return task;
	}

	@Override
	public GetAdvertResponse getAdvert(EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.getAdvert(callBack);
	}

	@Override
	public APIAsyncTask getAdvertAsync(HttpResponeCallBack callBack) {
		// Code 53 is started with no arguments.
		APIAsyncTask task = new APIAsyncTask(53,callBack);
		task.executeOnExecutor(executor);
		return task;
	}

	@Override
	public GetPKResponse getPkData(EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.getPkData(callBack);
	}

	@Override
	public APIAsyncTask getPkDataAsync(HttpResponeCallBack callBack) {
		// Code 54 is started with no arguments.
		APIAsyncTask task = new APIAsyncTask(54,callBack);
		task.executeOnExecutor(executor);
		return task;
	}

	@Override
	public GetPriMsgInterestResponse getPriMsgInterestData(EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.getPriMsgInterestData(callBack);
	}

	@Override
	public APIAsyncTask getPriMsgInterestDataAsync(HttpResponeCallBack callBack) {
		// Code 55 is started with no arguments.
		APIAsyncTask task = new APIAsyncTask(55,callBack);
		task.executeOnExecutor(executor);
		return task;
	}

	@Override
	public GetExitRecommendResponse getExitRecommendData(EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.getExitRecommendData(callBack);
	}

	@Override
	public APIAsyncTask getExitRecommendDataAsync(HttpResponeCallBack callBack) {
		// Code 56 is started with no arguments.
		APIAsyncTask task = new APIAsyncTask(56,callBack);
		task.executeOnExecutor(executor);
		return task;
	}

	/**
	 * Async only; code 57 with no arguments.
	 */
	@Override
	public APIAsyncTask obtainMsgHelperAsync(HttpResponeCallBack callBack) {
		APIAsyncTask task = new APIAsyncTask(57,callBack);
		task.executeOnExecutor(executor);
		return task;
	}

	/**
	 * Async only; code 58 with content as its single argument.
	 */
	@Override
	public APIAsyncTask setHelloTemplateAsync(String content,
			HttpResponeCallBack callBack) {
		APIAsyncTask task = new APIAsyncTask(58,callBack);
		task.executeOnExecutor(executor,content);
		return task;
	}

	/**
	 * Async only; code 59 with no arguments.
	 */
	@Override
	public APIAsyncTask getMsgCommonAsync(HttpResponeCallBack callBack) {
		APIAsyncTask task = new APIAsyncTask(59,callBack);
		task.executeOnExecutor(executor);
		return task;
	}

	@Override
	public ReplyIntroduceSelfResponse replyIntroduceSelf(
			ReplyIntroduceSelfRequest request, EntityCallBack callBack)
			throws HttpResponseFailureException {
		return mApiDataMode.replyIntroduceSelf(request, callBack);
	}

	@Override
	public APIAsyncTask replyIntroduceSelfAsync(
			ReplyIntroduceSelfRequest request, HttpResponeCallBack callBack) {
		// Code 60 gets the ReplyIntroduceSelfRequest.
		APIAsyncTask task = new APIAsyncTask(60,callBack);
		task.executeOnExecutor(executor,request);
		return task;
	}

	/**
	 * Returns APISuccess, a different type from the APISucceed that most other blocking calls
	 * return.
	 */
	@Override
	public APISuccess sendHnAnswer(SendHNAnwersRequest request,
			EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.sendHnAnswer(request, callBack);
	}

	@Override
	public APIAsyncTask sendHnAnswerAsync(SendHNAnwersRequest request,
			HttpResponeCallBack callBack) {
		// Code 61 gets the SendHNAnwersRequest.
		APIAsyncTask task = new APIAsyncTask(61,callBack);
		task.executeOnExecutor(executor,request);
		return task;
	}

	@Override
	public GetAvoidInfoResponse getAvoidInfo(
			EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.getAvoidInfo(callBack);
	}

	@Override
	public APIAsyncTask getAvoidInfoAsync(
			HttpResponeCallBack callBack) {
		// Code 62 is started with no arguments.
		APIAsyncTask task = new APIAsyncTask(62,callBack);
		task.executeOnExecutor(executor);
		return task;
	}

	@Override
	public SetAvoidInfoResponse setAvoidInfo(SetAvoidInfoRequest request,
			EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.setAvoidInfo(request, callBack);
	}

	@Override
	public APIAsyncTask setAvoidInfoAsync(SetAvoidInfoRequest request,
			HttpResponeCallBack callBack) {
		// Code 63 gets the SetAvoidInfoRequest.
		APIAsyncTask task = new APIAsyncTask(63,callBack);
		task.executeOnExecutor(executor,request);
		return task;
	}

	/**
	 * Async only, though the name lacks the suffix; code 64 with no arguments.
	 */
	@Override
	public APIAsyncTask getHNUnsubscribe(HttpResponeCallBack callBack) {
		APIAsyncTask task = new APIAsyncTask(64,callBack);
		task.executeOnExecutor(executor);
		return task;
	}

	@Override
	public APIAsyncTask getHNInfo(HttpResponeCallBack callBack) {
		// Async only; code 65 with no arguments.
		APIAsyncTask task = new APIAsyncTask(65,callBack);
		task.executeOnExecutor(executor);
		return task;
	}
	
	/**
	 * Takes only the callback and returns MsgFilterResponse, the same type that setMsgFilter
	 * returns.
	 */
	@Override
	public MsgFilterResponse setAutoReply(EntityCallBack callBack)
			throws HttpResponseFailureException {
		return mApiDataMode.setAutoReply(callBack);
	}
	@Override
	public APIAsyncTask setAutoReplyAsync(HttpResponeCallBack callBack) {
		// Code 66 is started with no arguments, unlike autoReplyAsync's code 21.
		APIAsyncTask task = new APIAsyncTask(66,callBack);
		task.executeOnExecutor(executor);
		return task;
	}
	@Override
	public MsgFilterResponse setMsgFilter(SetMsgFilterRequest request,
			EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.setMsgFilter(request, callBack);
	}

	@Override
	public APIAsyncTask setMsgFilterAsync(SetMsgFilterRequest request,
			HttpResponeCallBack callBack) {
		// Code 67 gets the SetMsgFilterRequest.
		APIAsyncTask task = new APIAsyncTask(67,callBack);
		task.executeOnExecutor(executor,request);
		return task;
	}

	@Override
	public APIAsyncTask addHNUser(HttpResponeCallBack callBack) {
		// Async only; code 68 with no arguments.
		APIAsyncTask task = new APIAsyncTask(68,callBack);
		task.executeOnExecutor(executor);
		return task;
	}

	@Override
	public SendVoiceMsgResponse sendVoiceMsg(SendVoiceMsgRequest request,
			EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.sendVoiceMsg(request, callBack);
	}

	@Override
	public APIAsyncTask sendVoiceMsgAsync(SendVoiceMsgRequest request,
			HttpResponeCallBack callBack) {
		// Code 69 gets the SendVoiceMsgRequest.
		APIAsyncTask task = new APIAsyncTask(69,callBack);
		task.executeOnExecutor(executor,request);
		return task;
	}

	@Override
	public APISuccess uploadVoice(UploadVoiceRequest request,
			EntityCallBack callBack) throws HttpResponseFailureException {
		return mApiDataMode.uploadVoice(request, callBack);
	}

	@Override
	public APIAsyncTask uploadVoiceAsync(UploadVoiceRequest request,
			HttpResponeCallBack callBack) {
		// Code 70 gets the UploadVoiceRequest.
		APIAsyncTask task = new APIAsyncTask(70,callBack);
		task.executeOnExecutor(executor,request);
		return task;
	}

	@Override
	public APIAsyncTask checkUserRelationship(
			CheckUserRelationshipRequest request, HttpResponeCallBack callBack) {
		// Codes jump from 70 to 171 here; 171, 172 and 173 are used by this method and the next
		// two.
		APIAsyncTask task = new APIAsyncTask(171,callBack);
		task.executeOnExecutor(executor,request);
		return task;
	}

	@Override
	public APIAsyncTask getMsgQAAsync(GetMsgQARequest request,
			HttpResponeCallBack callBack) {
		// Code 172 takes a GetMsgQARequest, a different type and code from getMessageQAAsync's
		// GetMessageQARequest and code 50.
		APIAsyncTask task = new APIAsyncTask(172,callBack);
		task.executeOnExecutor(executor,request);
		return task;
	}

	@Override
	public APIAsyncTask getMsgListAsync(GetMsgListRequest request,
			HttpResponeCallBack callBack) {
		// Code 173 gets the GetMsgListRequest as its only argument.
		APIAsyncTask task = new APIAsyncTask(173,callBack);
		task.executeOnExecutor(executor,request);
		return task;
	}

	
}
