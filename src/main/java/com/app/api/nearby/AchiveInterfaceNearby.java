/*
 * Implements the nearby API. Blocking calls are delegated straight to the APIDataModeNearby
 * singleton, and each Async call is wrapped in an APIAsyncTaskNearby run on a private pool of
 * three low-priority threads. Constructing it installs the given context and handler on that
 * shared data mode, so the latest construction decides what every request uses. getInstance keeps
 * the first instance, while getInstanceReset rebuilds it to swap in a new context or handler. Each
 * Async method pairs a fixed tag with arguments in the order the task's switch reads them.
 */
package com.app.api.nearby;

import android.content.Context;
import android.os.Handler;

import com.app.model.APISucceed;
import com.app.model.nearby.NearbyDetails;
import com.app.model.nearby.NearbyLMsg;
import com.app.model.nearby.NearbyPerson;
import com.app.model.nearby.NearbyPersonData;
import com.yy.model.HttpResponseFailureException;
import com.yy.util.net.EntityCallBack;
import com.yy.util.net.HttpResponeCallBack;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 实现接口APIInterfaceNearby
 */
public class AchiveInterfaceNearby implements APIInterfaceNearby {
    private static APIInterfaceNearby api;
    private final APIDataModeNearby mApiDataModeNearby;
    /**
     * Read once when the pool below is created at class load; changing it later does not resize
     * the pool.
     */
    private static int httpThreadCount = 3;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        // Starts at 1, so threads are named YouYuanHttp #1, #2 and so on.
        private final AtomicInteger mCount = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            Thread tread = new Thread(r, "YouYuanHttp #" + mCount.getAndIncrement());
            // MIN_PRIORITY is 1, so pool threads run at priority 4, one below the normal 5.
            tread.setPriority(Thread.MIN_PRIORITY + 3);
            return tread;
        }
    };

    /**
     * A fixed pool: at most three Async requests run at once, and further ones wait in its queue.
     * It is static, so all instances share it.
     */
    private static final Executor executor = Executors.newFixedThreadPool(httpThreadCount, sThreadFactory);

    public AchiveInterfaceNearby(Context context, Handler handler) {
        mApiDataModeNearby = APIDataModeNearby.getInstance();
        mApiDataModeNearby.setContext(context);
        // A null handler leaves the data mode's previous handler in place.
        mApiDataModeNearby.setHandler(handler);
    }

    /**
     * 获取实例，存在返回否则初始化
     *
     */
    public static APIInterfaceNearby getInstance(Context context, Handler handler) {
        // The arguments are used only on the first call. Later calls return the existing instance,
        // still bound to the earlier context and handler.
        if (api == null) {
            api = new AchiveInterfaceNearby(context, handler);
        }
        return api;
    }

    /**
     * 重置api
     */
    public static APIInterfaceNearby getInstanceReset(Context context, Handler handler) {
        // Always constructs anew, which rebinds context and handler on the shared data mode.
        api = new AchiveInterfaceNearby(context, handler);
        return api;
    }

    @Override
    public NearbyPersonData getNearbyPersonLists(EntityCallBack entityCallBack)
            throws HttpResponseFailureException{
        // Blocking: runs on the caller's thread and throws server failures.
        return mApiDataModeNearby.getNearbyPersonLists(entityCallBack);
    }

    @Override
    public APIAsyncTaskNearby getNearbyPersonListsAsync(HttpResponeCallBack callBack) {
        // 48: 获取附近的人
        APIAsyncTaskNearby api = new APIAsyncTaskNearby(48, callBack);
        // The local api shadows the static field, so the singleton is untouched. The task starts
        // on the pool and is returned so the caller can cancel it.
        api.executeOnExecutor(executor);
        return api;
    }

    @Override
    public APISucceed callUserRound(String targetUid, EntityCallBack entityCallBack)
            throws HttpResponseFailureException {
        return mApiDataModeNearby.callUserRound(targetUid, entityCallBack);
    }

    @Override
    public APIAsyncTaskNearby callUserRoundAsync(String targetUid, HttpResponeCallBack callBack) {
        // 49: 发起通话
        APIAsyncTaskNearby api = new APIAsyncTaskNearby(49, callBack);
        api.executeOnExecutor(executor, targetUid);
        return api;
    }

    @Override
    public APISucceed callUserRoundBatch(List<NearbyPerson> persons, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        return mApiDataModeNearby.callUserRoundBatch(persons, entityCallBack);
    }

    @Override
    public APIAsyncTaskNearby callUserRoundBatchAsync(List<NearbyPerson> persons, HttpResponeCallBack callBack) {
        // 50: 批量拨打电话
        APIAsyncTaskNearby api = new APIAsyncTaskNearby(50, callBack);
        // The list goes in as params[0] and is cast back to List<NearbyPerson> in the task.
        api.executeOnExecutor(executor, persons);
        return api;
    }

    @Override
    public List<NearbyLMsg> getLeaveWords(int pageSize, int pageNum, EntityCallBack entityCallBack)
            throws HttpResponseFailureException {
        return mApiDataModeNearby.getLeaveWords(pageSize, pageNum, entityCallBack);
    }

    @Override
    public APIAsyncTaskNearby getLeaveWordsAsync(int pageSize, int pageNum, HttpResponeCallBack callBack) {
        // 51: 获取留言集合
        APIAsyncTaskNearby api = new APIAsyncTaskNearby(51, callBack);
        // Order matters: params[0] is pageSize and params[1] is pageNum, both boxed to Integer.
        api.executeOnExecutor(executor, pageSize, pageNum);
        return api;
    }

    @Override
    public APISucceed callUserWords(String msgId, String targetUser, EntityCallBack entityCallBack)
            throws HttpResponseFailureException {
        return mApiDataModeNearby.callUserWords(msgId, targetUser, entityCallBack);
    }

    @Override
    public APIAsyncTaskNearby callUserWordsAsync(String msgId, String targetUser, HttpResponeCallBack callBack) {

        // 52: 留言打电话
        APIAsyncTaskNearby api = new APIAsyncTaskNearby(52, callBack);
        api.executeOnExecutor(executor, msgId, targetUser);
        return api;
    }


    @Override
    public String publishLeaveWord(int type, String content, String uid, String msgId, String msgCard,
                                   int msgIsTemplate, String commentUid, long commentId, EntityCallBack entityCallBack)
                                   throws HttpResponseFailureException {
        return mApiDataModeNearby.publishLeaveWord(type, content, uid, msgId, msgCard, msgIsTemplate, commentUid,
                                                   commentId, entityCallBack);
    }

    @Override
    public APIAsyncTaskNearby publishLeaveWordAsync(int type, String content, String uid, String msgId,
                                                    String msgCard, int msgIsTemplate, String commentUid,
                                                    long commentId, HttpResponeCallBack callBack) {
        // 53: 发布留言
        APIAsyncTaskNearby api = new APIAsyncTaskNearby(53, callBack);
        // The ints type and msgIsTemplate box to Integer and commentId to Long, matching the casts
        // at params 0, 5 and 7 in the task.
        api.executeOnExecutor(executor, type, content, uid, msgId, msgCard, msgIsTemplate, commentUid, commentId);
        return api;
    }

    @Override
    public NearbyDetails getTopicDetails(String msgId, String uid, int pageSize, int pageNum,
                                        EntityCallBack entityCallBack) throws HttpResponseFailureException {
        return mApiDataModeNearby.getTopicDetails(msgId, uid, pageSize, pageNum, entityCallBack);
    }

    @Override
    public APIAsyncTaskNearby getTopicDetailsAsync(String msgId, String uid, int pageSize, int pageNum,
                                                   HttpResponeCallBack callBack) {
        // 54: 留言话题详情
        APIAsyncTaskNearby api = new APIAsyncTaskNearby(54, callBack);
        // pageSize and pageNum box to Integer for the casts at params 2 and 3.
        api.executeOnExecutor(executor, msgId, uid, pageSize, pageNum);
        return api;
    }

}
