/*
 * Single-method callback that an implementer uses to refresh message data on request.
 */
package com.app;

public interface IMessageTabRefreshOnClickListener {
    /**
     * 刷新消息数据
     */
    void onMessageTabRefresh();
}
