/*
 * Supplies one icon resource ID per page, plus the page count.
 */
package com.app.widget;

public interface IconPagerAdapter {

    /** 获取图片资源的ID（通常是从R.drawable中获取） */
    int getIconResId(int index);

    /** 获取pager的个数 */
    int getCount();

}
