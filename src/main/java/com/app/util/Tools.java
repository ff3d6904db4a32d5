/*
 * Gathers static helpers used across the app: a paid-member check, hiding the soft keyboard,
 * dp-to-pixel conversion, nickname and package-name checks, push registration with a bounded retry
 * count, random name generation, and deep copying by serialization. The push retry counter lives
 * in YYPreferences. registerXgPush resets it to 0, and reRegisterXgPush raises it by one before
 * each attempt until it reaches MAX_RETRYXG.
 */
package com.app.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.YYApplication;
import com.app.model.Member;
import com.app.util.cache.YYPreferences;
import com.yy.BaseApplication;
import com.yy.util.BaseTools;
import com.yy.util.string.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;

public class Tools extends BaseTools {

    /**
     * Target length of the string that ranString returns.
     */
    private static final int FILE_NAME_LEN = 20;
    /**
     * The sixteen hexadecimal digits that ranString picks from.
     */
    private static final char[] R_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * With the counter starting at 0, reRegisterXgPush can make at most four attempts after each
     * registerXgPush.
     */
    private static final int MAX_RETRYXG = 4;

    /**
     * @return true 付费用户 false 非付费用户
     */
    public static boolean isPay() {
        Member user = YYApplication.getInstance().getCurrentMember();
        // Either VIP flag counts as paid, and a missing current member counts as unpaid.
        if (user != null && (user.isVip() || user.isVipUser())) {
            return true;
        }
        return false;
    }

    /**
     * @Description 界面关闭，键盘就收起
     */
    public static void hideSystemSoftInputKeyboard(EditText view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) YYApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The token comes from the view, so the view must still be attached to a window for
            // the keyboard to close.
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * @param nickName 昵称
     * @return true 默认昵称 false 已经修改昵称
     * @Description 是否是默认昵称
     */
    public static boolean isDefaultNickName(String nickName) {

        return StringUtils.isEmpty(nickName) || "男士".equals(nickName) || "女士".equals(nickName);
    }

    public static int dp2px(float dipValue) {
        final float scale = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; for
        // example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5 instead of 4.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * @param mainPackgae 包名
     * @return true 为单身版本 false 其他单身版本
     * @Description 判断是否单身约会
     */
    public static boolean isCheckSingleDatingVersion(String mainPackgae) {
        if ("com.single.dating".equals(mainPackgae)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * @Description Xg推送
     */
    public static void registerXgPush(Context mContext) {
        YYPreferences.getInstance().setRetryXG(0);
        doRegisterXgPush(mContext);
    }

    /**
     * @Description 重新连接
     */
    public static void reRegisterXgPush(Context mContext) {
        YYPreferences preferences = YYPreferences.getInstance();
        int retryXG = preferences.getRetryXG();
        // Once the counter reaches MAX_RETRYXG, further calls do nothing until registerXgPush
        // resets it.
        if (retryXG < MAX_RETRYXG) {
            preferences.setRetryXG(retryXG + 1);
            doRegisterXgPush(mContext);
        }
    }

    private static void doRegisterXgPush(Context mContext) {
    }

    /**
     * @Description 生成长度为20位的随机字符组合：时间戳 + A + 随机十六进制字符
     */
    public static String ranString() {
        StringBuffer sb = new StringBuffer();
        sb.append(System.currentTimeMillis());
        Random ran = new Random();
        // A 13-digit timestamp gives len = 20 - 13 - 1 = 6, so the result is 13 digits, then "A",
        // then six hex characters: 20 in all.
        int len = FILE_NAME_LEN - sb.length() - 1;
        sb.append("A");
        for (int i = 0; i < len; i++) {
            // Math.abs leaves Integer.MIN_VALUE negative, but that value is a multiple of 16, so
            // its remainder is 0 and the index always falls in 0 to 15.
            int index = Math.abs(ran.nextInt()) % R_CHARS.length;
            sb.append(R_CHARS[index]);
        }
        return sb.toString();
    }

    /**
     * @Description 深拷贝：把对象序列化后再读回，obj 及其引用的对象都必须可序列化
     */
    public static Object cloneObject(Object obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // Writing walks the whole object graph, so any reachable object that is not
            // Serializable makes this throw, which is caught below.
            oos.writeObject(obj);
            oos.close();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            Object copy = ois.readObject();
            ois.close();
            return copy;
        } catch (Exception e) {
            // Any failure, whether in writing or in reading back, is rethrown unchecked with its
            // cause, so callers never receive null.
            throw new IllegalStateException("cloneObject failed", e);
        }
    }
}
