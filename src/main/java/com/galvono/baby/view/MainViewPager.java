/*
 * Both constructors call setCanScroll(false) right after the superclass constructor, so pagers
 * created in code and pagers inflated from layout start the same way.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 主界面的 ViewPager：页面只由底部导航切换，不能左右滑动（日历页内的左右滑动留给页内的日期翻页）。
 */
public class MainViewPager extends ViewPagerFixed {

    public MainViewPager(Context context) {
        super(context);
        setCanScroll(false);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCanScroll(false);
    }
}
