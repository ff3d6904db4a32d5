/*
 * Turns each nearby-feature operation into one JSON POST and a parsed result. Every public request
 * method takes the same path. RequestUtilsNearby builds the body, and the client from getFinalHttp
 * posts it to an endpoint name from InterfaceUrlConstantsNearby. A returned
 * HttpResponseFailureException is rethrown, a String that passes isCheckResponse is parsed by
 * NearbyJsonAnalysis, and anything else yields null. The singleton holds the context and handler
 * that AchiveInterfaceNearby installs, and requests use whatever is stored at that moment,
 * initially null.
 */
package com.app.api.nearby;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.model.APISucceed;
import com.app.model.nearby.NearbyDetails;
import com.app.model.nearby.NearbyLMsg;
import com.app.model.nearby.NearbyPerson;
import com.app.model.nearby.NearbyPersonData;
import com.yy.model.HttpResponseFailureException;
import com.yy.util.LogUtils;
import com.yy.util.net.EntityCallBack;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 处理逻辑拼接参数访问http端口请求数据处理返回数据
 */
public class APIDataModeNearby {
    /**
     * Used for the HTTP client and the JSON parser; null until setContext is called.
     */
    private Context mContext = null;
    /**
     * Receives the invalid-response message; it is only replaced by a non-null handler.
     */
    private Handler mHandler = null;

    private static APIDataModeNearby mApiDataModeNearby;

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setHandler(Handler handler) {
        // A null argument keeps the previous handler rather than clearing it.
        if (handler != null)  {
            mHandler = handler;
        }
    }

    /**
     * 获取实例
     */
    public static APIDataModeNearby getInstance() {
        // Created lazily on first use. Every caller after that gets the same instance, and so the
        // same context and handler.
        if (mApiDataModeNearby == null) {
            mApiDataModeNearby = new APIDataModeNearby();
        }
        return mApiDataModeNearby;
    }

    /**
     * 返回http实例
     */
    public YouYuanHttp getFinalHttp() {
        // Looked up on each call with the current context instead of being cached here.
        return YouYuanHttp.getInstance(mContext);
    }

    /**
     * 验证json字符是否正确
     */
    private boolean isCheckResponse(String json, Handler handler) {
        boolean isCorrect = false;
        // A response counts as valid when it is non-empty and contains the text responseData
        // anywhere, not necessarily as a key. No JSON parsing happens here.
        if (!StringUtils.isEmpty(json) && json.indexOf("responseData") > -1) {
            isCorrect = true;
        } else {
            if (handler != null) {
                // On a rejected response, the raw text goes to the handler as message what 2 under
                // the key message, and the calling method returns null.
                Bundle bundle = new Bundle();
                bundle.putString("message", json);
                Message msg = new Message();
                msg.what = 2;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
        return isCorrect;
    }

    /**
     * 获取附近的人
     */
    public NearbyPersonData getNearbyPersonLists(EntityCallBack callBack)
            throws HttpResponseFailureException {
        // An empty JSON object: this request sends no parameters.
        JSONObject param = new JSONObject();
        Object object = getFinalHttp().postJson(InterfaceUrlConstantsNearby.URL_NREARBY_PERSON, param, callBack);
        // postJson may hand back a failure as an exception object. It is rethrown here so that
        // blocking callers and the async task both see a checked failure.
        if (object instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) object;
        } else if (object instanceof String && isCheckResponse((String) object, mHandler)) {
            return NearbyJsonAnalysis.getInstance(mContext).analysisNearbyPersonData((String) object);
        }
        return null;
    }

    /**
     * 发起通话
     */
    public APISucceed callUserRound(String targetUid, EntityCallBack callBack)
            throws HttpResponseFailureException {
        JSONObject param = RequestUtilsNearby.callUser(targetUid);
        Object object = getFinalHttp().postJson(InterfaceUrlConstantsNearby.URL_CALL_USER_ROUND, param, callBack);
        if (object instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) object;
        } else if (object instanceof String && isCheckResponse((String) object, mHandler)) {
            // Unlike the list and detail parsers, this parser also receives the handler.
            return NearbyJsonAnalysis.getInstance(mContext).analysisCallUserRound((String) object, mHandler);
        }
        return null;
    }

    public APISucceed callUserRoundBatch(List<NearbyPerson> persons, EntityCallBack callback) throws HttpResponseFailureException {
        JSONObject param = RequestUtilsNearby.callUserRoundBatch(persons);
        Object object = getFinalHttp().postJson(InterfaceUrlConstantsNearby.URL_CALL_USER_ROUND_BATCH, param, callback);
        if (object instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) object;
        } else if (object instanceof String && isCheckResponse((String) object, mHandler)) {
            // Batch calls share the single-call response parser.
            return NearbyJsonAnalysis.getInstance(mContext).analysisCallUserRound((String) object, mHandler);
        }

        return null;
    }

    /**
     * 获取留言集合数据
     */
    public List<NearbyLMsg> getLeaveWords(int pageSize, int pageNum, EntityCallBack callBack) throws HttpResponseFailureException {
        // pageSize and pageNum go to the request builder unchanged.
        JSONObject param = RequestUtilsNearby.getLeaveWords(pageSize, pageNum);
        Object object = getFinalHttp().postJson(InterfaceUrlConstantsNearby.URL_LEAVE_WORDS, param, callBack);
        if (object instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) object;
        } else if (object instanceof String && isCheckResponse((String) object, mHandler)) {
            return NearbyJsonAnalysis.getInstance(mContext).analysisNearbyLMsg((String) object);
        }
        return null;
    }

    /**
     * 留言打电话
     */
    public APISucceed callUserWords(String msgId, String targetUser, EntityCallBack callBack) throws HttpResponseFailureException {
        JSONObject param = RequestUtilsNearby.callUserWord(msgId, targetUser);
        Object object = getFinalHttp().postJson(InterfaceUrlConstantsNearby.URL_CALL_USER_WORDS, param, callBack);
        if (object instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) object;
        } else if (object instanceof String && isCheckResponse((String) object, mHandler)) {
            // Leave-word calls also reuse the call-user parser and return an APISucceed.
            return NearbyJsonAnalysis.getInstance(mContext).analysisCallUserRound((String) object, mHandler);
        }
        return null;
    }

    /**
     * 发布留言
     */
    public String publishLeaveWord(int type, String content, String uid, String msgId, String msgCard,
                                   int msgIsTemplate, String commentUid, long commentId, EntityCallBack callBack)
                                   throws HttpResponseFailureException {
        JSONObject param = RequestUtilsNearby.publishLeaveWord(type, content, uid, msgId, msgCard, msgIsTemplate,
                                                               commentUid, commentId);
        Object object = getFinalHttp().postJson(InterfaceUrlConstantsNearby.URL_PUBLISH_LEAVE_WORD, param, callBack);
        if (object instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) object;
        } else if (object instanceof String && isCheckResponse((String) object, mHandler)) {
            // The raw response is logged under the tag Test before parsing.
            LogUtils.i("Test", "responseObj:" + object.toString());
            return NearbyJsonAnalysis.getInstance(mContext).analysisLeaveMsg((String) object);

        }
        return null;
    }

    /**
     * 获取留言话题详情
     */
    public NearbyDetails getTopicDetails(String msgId, String uid, int pageSize, int pageNum,
                                        EntityCallBack callBack) throws HttpResponseFailureException {

        JSONObject param = RequestUtilsNearby.getTopicDetails(msgId, uid, pageSize, pageNum);
        Object object = getFinalHttp().postJson(InterfaceUrlConstantsNearby.URL_TOPIC_DETAILS, param, callBack);
        if (object instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) object;
        } else if (object instanceof String && isCheckResponse((String) object, mHandler)) {
            return NearbyJsonAnalysis.getInstance(mContext).analysisNearbyDetails((String) object);
        }
        return null;
    }
}
