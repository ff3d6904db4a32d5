/*
 * Runs one nearby-feature request off the caller's thread and relays its life cycle to an
 * HttpResponeCallBack. The tag given at construction picks which APIDataModeNearby call
 * doInBackground makes, and the untyped params must arrive in the order that call's arguments
 * expect. Start, progress and server failures travel as progress values: the first element is an
 * UPDATE_ constant and the second is the tag. Whatever doInBackground returns, null included, is
 * handed to onSuccess.
 */
package com.app.api.nearby;

import com.app.model.nearby.NearbyPerson;
import com.yy.core.AsyncTask;
import com.yy.model.HttpResponseFailureException;
import com.yy.util.LogUtils;
import com.yy.util.net.EntityCallBack;
import com.yy.util.net.HttpResponeCallBack;

import java.util.List;

/**
 * 附近接口的异步类
 */
public class APIAsyncTaskNearby extends AsyncTask<Object, Object, Object> implements EntityCallBack {
    private final APIDataModeNearby mApiDataMode;
    private static final int UPDATE_START = 1;
    private static final int UPDATE_LOADING = 2;
    private static final int UPDATE_FAILURE = 3;

    /** 请求标识 */
    private int mTag = -1;
    /**
     * Cleared by cancel(), after which every callback path below does nothing.
     */
    private HttpResponeCallBack callback = null;

    public APIAsyncTaskNearby(int tag, HttpResponeCallBack callback) {
        super();
        this.mApiDataMode = APIDataModeNearby.getInstance();
        this.mTag = tag;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Announced before the switch, so onResponeStart fires even for an unknown tag, which
        // falls to the default case and returns null.
        publishProgress(UPDATE_START, mTag);
        try {
            switch (mTag) {
                // 获取附近的人
                case 48:
                    return mApiDataMode.getNearbyPersonLists(this);

                // 发起通话
                case 49:
                    return mApiDataMode.callUserRound((String) params[0], this);

                // 批量拨打电话
                case 50:
                    // A server failure is passed on to the outer handler. Any other Exception is
                    // caught and printed here, so no failure event is published and the task
                    // returns null.
                    try {
                        List<NearbyPerson> persons = (List<NearbyPerson>) params[0];
                        return mApiDataMode.callUserRoundBatch(persons, this);
                    } catch (HttpResponseFailureException e) {
                        throw e;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // 留言打电话
                case 52:
                    return mApiDataMode.callUserWords((String) params[0], (String) params[1], this);

                // 发布留言
                case 53:
                    return mApiDataMode.publishLeaveWord((Integer) params[0], (String) params[1], (String) params[2],
                                                         (String) params[3], (String) params[4], (Integer) params[5], (String) params[6], (Long) params[7], this);

                // 留言话题详情
                case 54:
                    return mApiDataMode.getTopicDetails((String) params[0], (String) params[1], (Integer) params[2], (Integer) params[3], this);

                // 获取留言集合
                case 51:
                    return mApiDataMode.getLeaveWords((Integer) params[0], (Integer) params[1], this);
                default:
                    break;
            }
        } catch (HttpResponseFailureException e) {
            LogUtils.e(e);
            // The failure payload is [kind, tag, exception, error code, message], and
            // onProgressUpdate reads indexes 2 to 4 in that order. The method then returns null,
            // so onSuccess still follows with a null result.
            publishProgress(UPDATE_FAILURE, mTag, e, e.getErrorCode(), e.getErrorMsg());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null result reaches onSuccess both after a failure event and when APIDataModeNearby
        // rejected the response.
        if (callback != null) {
            callback.onSuccess(mTag, result);
        }
    }

    public int getTag() {
        return mTag;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * 清空引用
     */
    public void cancel() {
        // The callback is dropped first so nothing more is delivered. Then the HTTP client is
        // stopped and the task is cancelled with interruption.
        callback = null;
        if (mApiDataMode != null) {
            mApiDataMode.getFinalHttp().stop();
        }
        cancel(true);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Kind and tag are parsed from their string form, which accepts any boxed integer type.
        int update = Integer.valueOf(String.valueOf(values[0]));
        switch (update) {
            case UPDATE_START:
                if (callback != null) {
                    callback.onResponeStart(Integer.valueOf(String.valueOf(values[1])));
                }
                break;

            case UPDATE_LOADING:
                if (callback != null) {
                    // The loading payload is [kind, tag, count, current] as built by callBack. For
                    // example, a Long 2048 is read back through "2048" as 2048L.
                    callback.onLoading(Integer.valueOf(String.valueOf(values[1])),
                                       Long.valueOf(String.valueOf(values[2])),
                                       Long.valueOf(String.valueOf(values[3])));
                }

                break;

            case UPDATE_FAILURE:
                if (callback != null) {
                    // Error code and message are cast directly, so they must be an Integer and a
                    // String as built in doInBackground.
                    callback.onFailure(Integer.valueOf(String.valueOf(values[1])), (Throwable) values[2],
                                       (Integer) values[3], (String) values[4]);
                }
                break;
            default:
                break;
        }
        super.onProgressUpdate(values);
    }

    @Override
    public void callBack(long count, long current, boolean mustNoticeUI) {
        // Transfer progress from the HTTP layer is republished as an UPDATE_LOADING event. The
        // mustNoticeUI flag is not used, and nothing is published once the callback is gone.
        if (callback != null) { publishProgress(UPDATE_LOADING, mTag, count, current); }
    }
}
