/*
 * Declares the nearby-feature operations, each in two forms. The blocking form posts the request
 * on the calling thread, reports transfer progress to an EntityCallBack, and returns the parsed
 * result or null. The Async form returns an APIAsyncTaskNearby that runs the same request and
 * reports to an HttpResponeCallBack.
 */
package com.app.api.nearby;

import com.app.model.APISucceed;
import com.app.model.nearby.NearbyDetails;
import com.app.model.nearby.NearbyLMsg;
import com.app.model.nearby.NearbyPerson;
import com.app.model.nearby.NearbyPersonData;
import com.yy.model.HttpResponseFailureException;
import com.yy.util.net.EntityCallBack;
import com.yy.util.net.HttpResponeCallBack;

import java.util.List;

/**
 * Blocking methods throw HttpResponseFailureException on a server failure. Async methods declare
 * no checked exception; their failures reach onFailure instead, followed by onSuccess with null.
 * An implementation's Async methods must use the tags and argument orders that the switch in
 * APIAsyncTaskNearby reads.
 */
public interface APIInterfaceNearby {

    /**
     * 获取附近的人
     */
    public NearbyPersonData getNearbyPersonLists(EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * 获取附近的人
     */
    public APIAsyncTaskNearby getNearbyPersonListsAsync(HttpResponeCallBack callBack);

    /**
     * 发起通话
     */
    public APISucceed callUserRound(String targetUid, EntityCallBack callBack) throws HttpResponseFailureException;
    /**
     * 发起通话(异步)
     */
    public APIAsyncTaskNearby callUserRoundAsync(String targetUid, HttpResponeCallBack callBack);


    /**
     * 批量拨打电话
     */
    public APISucceed callUserRoundBatch(List<NearbyPerson> persons, EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * 批量拨打电话 (异步)
     */
    public APIAsyncTaskNearby callUserRoundBatchAsync(List<NearbyPerson> persons, HttpResponeCallBack callBack);


    /**
     * 获取留言集合数据
     */
    public List<NearbyLMsg> getLeaveWords(int pageSize, int pageNum, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * 获取留言集合数据(异步)
     */
    public APIAsyncTaskNearby getLeaveWordsAsync(int pageSize, int pageNum, HttpResponeCallBack callBack);


    /**
     * 留言打电话
     */
    public APISucceed callUserWords(String msgId, String targetUser, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * 留言打电话（异步）
     */
    public APIAsyncTaskNearby callUserWordsAsync(String msgId, String targetUser, HttpResponeCallBack callBack);


    /**
     * 发布留言
     */
    public String publishLeaveWord(int type, String content, String uid, String msgId, String msgCard,
                                   int msgIsTemplate, String commentUid, long commentId, EntityCallBack callBack)
                                   throws HttpResponseFailureException;

    /**
     * 发布留言（异步）
     */
    public APIAsyncTaskNearby publishLeaveWordAsync(int type, String content, String uid, String msgId,
                                                    String msgCard, int msgIsTemplate, String commentUid,
                                                    long commentId, HttpResponeCallBack callBack);

    /**
     * 获取留言话题详情
     */
    public NearbyDetails getTopicDetails(String msgId, String uid, int pageSize, int pageNum,
                                         EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * 获取留言话题详情(异步)
     */
    public APIAsyncTaskNearby getTopicDetailsAsync(String msgId, String uid, int pageSize, int pageNum,
                                                   HttpResponeCallBack callBack);

}
