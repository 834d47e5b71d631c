/*
 * ViewPager whose swiping can be switched off at runtime through setScrollable. While it is off,
 * touches are neither intercepted from child views nor consumed by the pager.
 */
package com.stone.app.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @Description: ViewPaper 拦截触摸事件, 可以禁止ViewPaper的滑动
 */
public class StoneViewPaper extends ViewPager {

    public StoneViewPaper(Context context) {
        super(context);
    }

    public StoneViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while not scrollable skips ViewPager's drag handling entirely; page
        // changes made in code are not touched by these overrides.
        return isScrollable ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollable ? super.onInterceptTouchEvent(ev) : false;
    }

    /**
     * 设置默认支持滑动切换
     */
    private boolean isScrollable = true;

    public boolean isScrollable() {
        return isScrollable;
    }

    public void setScrollable(boolean isScrollable) {
        this.isScrollable = isScrollable;
    }
}
