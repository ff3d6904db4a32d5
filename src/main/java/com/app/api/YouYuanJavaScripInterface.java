/*
 * Declares the calls a web page can make into the app: reading environment values by key, closing
 * or going back, starting Alipay, showing notes and loading state, and opening SMS, message or
 * user-space screens.
 */
package com.app.api;

public interface YouYuanJavaScripInterface {

    /**
     * Interface fields are implicitly static, so this name and ENV_KEY_ALIPAY_TYPE are shared
     * constants; the latter is a key for getEnv.
     */
    public final String JS_INTERFACE_NAME = "youyuan";
    /**
     * 环境变量值，记录支付宝的类型
     */
    public final String ENV_KEY_ALIPAY_TYPE = "alipay_type";

    /**
     * 获取系统环境变量
     */
    public String getEnv(String key);

    /**
     * 页面的关闭动作，如返回事件，完成页面提交
     */
    public void onClosePage();

    /**
     * 调用支付宝
     */
    public void alipay(String js);

    /**
     * 显示提示信息
     */
    public void showNote(String content, int nVal);

    /**
     * 启动发送短信界面
     */
    public boolean startSmsActivity(String target, String sms);

    /**
     * 显示管理员消息
     */
    public void enterAdminMessage(String content);

    /**
     * 进入消息列表
     */
    public void enterMessageList();

    /**
     * enterUserSpace
     */
    public void enterUserSpace(String userid);

    /**
     * hideLoadingArea
     */
    public void hideLoadingArea();
    /**
     * clientGoBack
     */
    public void clientGoBack();

    /**
     * 显示进度条
     */
    public void showLoading(String content);
}
