package com.app;

/**
 * 附近消息新回复数目的通知接口
 */
public interface IRefreshNewReplyMsgCount {
    /**
     * 更新新回复数目
     */
    void onRefreshMsgCount(int newMsgCount);
}
