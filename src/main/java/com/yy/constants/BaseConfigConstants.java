/*
 * Holds app-wide configuration values that are copied into static fields from BaseApplication when
 * the class is first loaded. Each initializer calls BaseApplication.getInstance(), so touching any
 * field before the application instance exists fails. Later changes made in BaseApplication are
 * not seen here.
 */
package com.yy.constants;

import com.yy.BaseApplication;
import com.yy.util.LogUtils;

/**
 * 所有配置
 * 
 */
public class BaseConfigConstants {

    /* javascript */
    public static String JS_INTERFACE_NAME = BaseApplication.getInstance().jsInterfaceName();
    
    /* 请求URL */
    public static String INTERFACE_URL_SUFFIX = BaseApplication.getInstance().getInterfaceUrlSuffix();
    public static String INTERFACE_URL_HOST = BaseApplication.getInstance().getInterfaceUrlHost();

    /** ums调试开关 **/
    public static boolean UMS_DEBUG = LogUtils.DEBUG;
    public static String UMS_APP_NAME = BaseApplication.getInstance().getUmsAppName();
    public static String UMS_UPLOAD_URL = BaseApplication.getInstance().getUmsUploadUrl();

    // 是否展示浏览器
    public static boolean UNINSTALL_SHOW_BROWSER = BaseApplication.getInstance().isShowBrowser();
    // 卸载后打开的浏览器地址
    public static String UNINSTALL_BROWSER_URL = BaseApplication.getInstance().getBrowserUrl();
    // 发送HTTP请求的域名
    public static String UNINSTALL_DEST_REQ_HOST = BaseApplication.getInstance().getDestReqHost();
    // 域名对应的链接
    public static String UNINSTALL_DEST_REQ_URL = BaseApplication.getInstance().getDestReqUrl();
    public static String UNINSTALL_DEST_IP = BaseApplication.getInstance().getDestIp();
    // 卸载后需要监听的目录
    public static String UNINSTALL_APP_DIR = BaseApplication.getInstance().getAppDir();
    /**
     * Built from the app directory plus a fixed relative path. For an app directory of
     * /data/data/x, the value is /data/data/x/lib/libyouyuan.so.
     */
    public static String UNINSTALL_APP_FILES_DIR = BaseApplication.getInstance().getAppDir() + "/lib/libyouyuan.so";
    /**
     * Fixed at 80 rather than read from BaseApplication like the other values.
     */
    public static int UNINSTALL_DEST_PORT = 80;

    public BaseConfigConstants() {
    }
}
