/*
 * Runs one API request, chosen by an integer tag, on the AsyncTask background thread and reports
 * its progress to an HttpResponeCallBack on the UI thread. doInBackground publishes a start
 * update, then sends the tag to the matching APIDataMode method, passing this task as the
 * EntityCallBack. On HttpResponseFailureException it publishes a failure update and returns a
 * marker string. Start, loading and failure events all go through publishProgress with an update
 * kind first, which onProgressUpdate switches on. onPostExecute hands non-marker results to
 * onSuccess, and cancel clears the callback so later events are dropped.
 */
package com.app.api;

import com.app.YYApplication;
import com.app.model.Area;
import com.app.model.CheckUserRelationshipRequest;
import com.app.model.Condition;
import com.app.model.GetMessageQARequest;
import com.app.model.GetMoreMsgRequest;
import com.app.model.GetMsgListRequest;
import com.app.model.GetMsgQARequest;
import com.app.model.LocationInfo;
import com.app.model.MatcherInfo;
import com.app.model.ModifyInfo;
import com.app.model.PushConfig;
import com.app.model.ReplyConfig;
import com.app.model.ReplyIntroduceSelfRequest;
import com.app.model.SendAnwersRequest;
import com.app.model.SendHNAnwersRequest;
import com.app.model.SendMsgAnwersRequest;
import com.app.model.SendVoiceMsgRequest;
import com.app.model.SetAvoidInfoRequest;
import com.app.model.SetMsgFilterRequest;
import com.app.model.UploadVoiceRequest;
import com.yy.core.AsyncTask;
import com.yy.model.HttpResponseFailureException;
import com.yy.util.LogUtils;
import com.yy.util.net.EntityCallBack;
import com.yy.util.net.HttpRequestParams;
import com.yy.util.net.HttpResponeCallBack;

import java.io.InputStream;
import java.util.List;

/**
 * Parameters are typed Object because each tag expects its own positional argument list, cast
 * inside its case. A wrong type or too few values throws ClassCastException or
 * ArrayIndexOutOfBoundsException, which the catch below does not handle, since it catches only
 * HttpResponseFailureException.
 */
public class APIAsyncTask extends AsyncTask<Object, Object, Object> implements EntityCallBack {

	/**
	 * 网络请求开始
	 */
	private static final int UPDATE_START = 0x01;

	/**
	 * 正在加载
	 */
	private static final int UPDATE_LOADING = 0x02;

	/**
	 * 网络请求失败
	 */
	private static final int UPDATE_FAILURE = 0x03;

	/**
	 * Every task uses the shared instance, and cancel calls stop on that instance's FinalHttp.
	 */
	private final APIDataMode mApiDataMode = APIDataMode.getInstance();

	/**
	 * Set to null by cancel, so every delivery checks it before use and events after cancel are
	 * dropped.
	 */
	private HttpResponeCallBack callback = null;

	/**
	 * Returned from doInBackground after a failure. onFailure has by then been queued through
	 * publishProgress, so onPostExecute only has to recognise this value with equals and skip
	 * onSuccess.
	 */
	protected final String failureException = "HttpResponseFailureException";

	/**
	 * Selects the API call in doInBackground and is passed back as the first argument of every
	 * callback, so one callback can tell several tasks apart.
	 */
	private int mTag = -1;
	
	/**
	 * 取得当前任务的ID
	 */
	public int getTag() {
		return mTag;
	}

	public APIAsyncTask(final int tag, final HttpResponeCallBack httpResponseCallBack) {
		super();
		mTag = tag;
		callback = httpResponseCallBack;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * The callback is cleared first so queued progress updates and onPostExecute find null. The
	 * HTTP client is then stopped, and cancel(true) also interrupts the background thread.
	 */
	public void cancel() {
		callback = null;
		if (mApiDataMode != null) {
			mApiDataMode.getFinalHttp().stop();
		}
		cancel(true);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// values[0] goes through String.valueOf and Integer.valueOf, so any value whose text is a
		// number works; for example UPDATE_START gives "1" and then 1.
		final int mUpdateTags = Integer.valueOf(String.valueOf(values[0]));
		switch (mUpdateTags) {
		case UPDATE_START:
			if (callback != null)
				callback.onResponeStart(Integer.valueOf(String.valueOf(values[1])));
			break;
		// Layout matches the catch in doInBackground: values[1] is the tag, [2] the exception, [3]
		// the Integer error code and [4] the message.
		case UPDATE_FAILURE:
			if (callback != null)
				callback.onFailure(Integer.valueOf(String.valueOf(values[1])), (Throwable) values[2],
						(Integer) values[3], (String) values[4]);
			break;

		// Layout matches callBack: values[1] is the tag, [2] the total count and [3] the current
		// amount, both turned into Long through their text. After this case, control runs on into
		// default, which only breaks.
		case UPDATE_LOADING:
			if (callback != null)
				callback.onLoading(Integer.valueOf(String.valueOf(values[1])),
						Long.valueOf(String.valueOf(values[2])), Long.valueOf(String.valueOf(values[3])));
		default:
			break;
		}
		super.onProgressUpdate(values);
	}

	@Override
	protected Object doInBackground(final Object... params) {
		// Published before the dispatch so that, for this task, onResponeStart reaches the
		// callback before any loading or failure event.
		publishProgress(UPDATE_START, mTag);
		Object result = null;
		try {
			// An unlisted tag matches no case and leaves result null. Because null is not a
			// String, onPostExecute still passes it to onSuccess.
			switch (mTag) {
			case 3:
				result = mApiDataMode.getPassword(this);
				break;
			case 11:
				result = mApiDataMode.addFollow((String) params[0], this);
				break;
			case 12:
				result = mApiDataMode.dragBlackList((String) params[0], this);
				break;
			case 2:
				result = mApiDataMode.login((String) params[0], (String) params[1],
						(Integer) params[2], this);
				break;
			case 4:
				result = mApiDataMode.getMemberInfo((String) params[0], this);
				break;
			case 6:
				result = mApiDataMode.sayHello((String) params[0], (Integer) params[1], (Integer) params[2], this);
				break;
			case 7:
				// Argument types must match exactly: this case needs String, Integer, String,
				// String, Long and InputStream. A boxed Integer in slot 4 fails the Long cast.
				result = mApiDataMode.uploadImage((String) params[0], (Integer) params[1], (String) params[2],
						(String) params[3], (Long) params[4], (InputStream) params[5], this);
				break;
			case 8:
				result = mApiDataMode.uploadAudio((String) params[0], (String) params[1], (String) params[2],
						(String) params[3], (Long) params[4], (InputStream) params[5], this);
				break;
			case 0:
				result = mApiDataMode.download((String) params[0], (HttpRequestParams) params[1], (String) params[2],
						(Boolean) params[3], (Integer) params[4], this);
				break;
			case 9:
				result = mApiDataMode.getMessageList((String) params[0], (String) params[1], this);
				break;
			case 14:
				result = mApiDataMode.sendMessage((String) params[0], (String) params[1], (String) params[2], this);
				break;
			case 10:
				result = mApiDataMode.getMessageBoxList((Integer) params[0], (Integer) params[1], this);
				break;
			case 18:
				result = mApiDataMode.getFollowList((String) params[0], (Integer) params[1], (Integer) params[2], this);
				break;
			case 13:
				Condition condition = (Condition) params[0];
				result = mApiDataMode.getRecommend(condition, (String) params[1], (Integer) params[2],
						(Integer) params[3], this);
				break;
			case 16:
				result = mApiDataMode.uploadMyInfo((String) params[0], (ModifyInfo) params[1], this);
				break;
			case 1:
				result = mApiDataMode.register((String) params[0], (String) params[1], (String) params[2],
						(Integer) params[3], this);
				break;
			case 17:
				result = mApiDataMode.isPayingMember((String) params[0], this);
				break;
			case 19:
				result = mApiDataMode.checkVersion(this);
				break;
			case 20:
				result = mApiDataMode.modifyPassword((String) params[0], (String) params[1], (String) params[2], this);
				break;
			case 21:
				result = mApiDataMode.autoReply((String) params[0], (ReplyConfig) params[1], this);
				break;
			case 22:
				result = mApiDataMode.askForPhotos((String) params[0], this);
				break;
			case 23:
				result = mApiDataMode.pushSet((String) params[0], (PushConfig) params[1], this);
				break;
			case 24:
				result = mApiDataMode.getConfigInfo((String) params[0], this);
				break;
			case 25:
				result = mApiDataMode.getWeiXinMessage((String) params[0], (Boolean) params[1], this);
				break;
			case 26:
				result = mApiDataMode.checkIn((String) params[0], this);
				break;
			case 27:
				result = mApiDataMode.getRewards((String) params[0], (Integer) params[1], this);
				break;
			case 28:
				result = mApiDataMode.getNotification((String) params[0], (String) params[1], (String) params[2], this);
				break;
			case 29:
				List<String> tempIDList = null;
				// If params[0] is not a List, the ClassCastException is printed and sayHellos
				// receives null instead.
				try {
					tempIDList = (List<String>) params[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = mApiDataMode.sayHellos(tempIDList, this);
				break;
			case 30:
				result = mApiDataMode.deletePhoto((String) params[0], this);
				break;
			case 31:
				result = mApiDataMode.setUserIcon((String) params[0], this);
				break;
			case 32:
				result = mApiDataMode.setNickName((String) params[0], (Integer) params[1], this);
				break;
			case 33:
				result = mApiDataMode.setMonologue((String) params[0], this);
				break;
			case 34:
				result = mApiDataMode.getHeadMenu((String) params[0], (String) params[1], this);
				break;
			case 35:
				result = mApiDataMode.getSeeMeList((Integer) params[0], (Integer) params[1], this);
				break;
			case 36:
				result = mApiDataMode.recordUserInfo((String) params[0], this);
				break;
			case 37:
				result = mApiDataMode.getRecommendData((Integer) params[0], this);
				break;
			case 38:
				result = mApiDataMode.uploadLocation((LocationInfo) params[0], this);
				break;
			case 39:
				result = mApiDataMode.deleteFollow((String) params[0], this);
				break;
			case 5:
				result = mApiDataMode.getYuanfen((Area) params[0], (Integer) params[1], (Integer) params[2],
						(Boolean) params[3], this);
				break;
			case 40:
				result = mApiDataMode.getBlessList((Long) params[0], this);
				break;
			case 41:
				result = mApiDataMode.sendBlessing((Long) params[0], this);
				break;
			case 42:
				result = mApiDataMode.getShowLoveList((Integer) params[0], (Integer) params[1], this);
				break;
			case 43:
				result = mApiDataMode.uploadMatcherInfo((String) params[0], (MatcherInfo) params[1], this);
				break;
			case 44:
				result = mApiDataMode.taskSayHello((Integer) params[0], this);
				break;
			case 45:
				result = mApiDataMode.uploadToken((String) params[0], this);
				break;
			case 46:
				result = mApiDataMode.recordPush((Integer) params[0], (String) params[1], (Integer) params[2], this);
				break;
			case 47:
				result = mApiDataMode.uploadTencentMid((String) params[0], this);
				break;
			case 48:
				result = mApiDataMode.getRegisterQA(this);
				break;
			case 49:
				result = mApiDataMode.sendAnwers((SendAnwersRequest) params[0], this);
				break;
			case 50:
				result = mApiDataMode.getMessageQA((GetMessageQARequest) params[0], this);
				break;
			case 51:
				result = mApiDataMode.sendMsgAnwers((SendMsgAnwersRequest) params[0], this);
				break;
			case 52:
				result = mApiDataMode.getMoreMsg((GetMoreMsgRequest) params[0], this);
				break;
			case 53:
				result = mApiDataMode.getAdvert(this);
				break;
			case 54:
				result = mApiDataMode.getPkData(this);
				break;
			case 55:
				result = mApiDataMode.getPriMsgInterestData(this);
				break;
			case 56:
				result = mApiDataMode.getExitRecommendData(this);
				break;
			case 57:
				result = mApiDataMode.obtainMsgHelper(this);
				break;
			case 58:
				result = mApiDataMode.setHelloTemplate((String) params[0], this);
				break;
			case 59:
				result = mApiDataMode.getMsgCommon(this);
				break;
			case 60:
				result = mApiDataMode.replyIntroduceSelf((ReplyIntroduceSelfRequest) params[0], this);
				break;
			case 61:
				result = mApiDataMode.sendHnAnswer((SendHNAnwersRequest) params[0], this);
				break;
			case 62:
				result = mApiDataMode.getAvoidInfo(this);
				break;
			case 63:
				result = mApiDataMode.setAvoidInfo((SetAvoidInfoRequest) params[0], this);
				break;
			case 64:
				result = mApiDataMode.getHNUnsubscribe(this);
				break;
			case 65:
				result = mApiDataMode.getHNInfo(this);
				break;
			case 66:
				result = mApiDataMode.setAutoReply(this);
				break;
			case 67:
				result = mApiDataMode.setMsgFilter((SetMsgFilterRequest) params[0], this);
				break;
			case 68:
				result = mApiDataMode.addHNInfo(this);
				break;
			case 69:
				result = mApiDataMode.sendVoiceMsg((SendVoiceMsgRequest) params[0], this);
				break;
			case 70:
				result = mApiDataMode.uploadVoice((UploadVoiceRequest) params[0], this);
				break;
			case 171:
				result = mApiDataMode.checkUserRelationship((CheckUserRelationshipRequest) params[0], this);
				break;
			case 172:
				result = mApiDataMode.getMsgQa((GetMsgQARequest) params[0], this);
				break;
			case 173:
				result = mApiDataMode.getMsgList((GetMsgListRequest) params[0], this);
				break;
			}
		} catch (HttpResponseFailureException e) {
			LogUtils.e(e);
			publishProgress(UPDATE_FAILURE, mTag, e, e.getErrorCode(), e.getErrorMsg());
			// The marker replaces any partial result, so onSuccess is never called for a failed
			// request.
			result = failureException;
		}
		return result;
	}

	@Override
	protected void onPostExecute(final Object result) {
		// With no callback, the marker check is skipped and only the follow-up switch below runs.
		if (callback != null) {
			if (result instanceof String) {
				String temp = (String) result;
				// Returning here also skips the tag switch below, so a failed register or login
				// does not request config info while a callback is set.
				if (failureException.equals(temp))
					return;
			}
			callback.onSuccess(mTag, result);
		}
		// After tags 1 and 2, config info is requested with "0" and no callback. No break is
		// needed because the switch ends there.
		switch (mTag) {
		// register and login
		case 1:
		case 2:
			YYApplication application = YYApplication.getInstance();
			AchiveInterface.getInstance(application).getConfigInfoAsync("0", null);
		}
	}

	@Override
	public void callBack(final long count, final long current, boolean mustNoticeUI) {
		if (callback != null) {
			publishProgress(UPDATE_LOADING, mTag, count, current);
		}
	}

}
