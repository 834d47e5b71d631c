/*
 * Reports the soft keyboard showing or hiding by watching this layout's own height. When the
 * window resizes the layout, onSizeChanged compares the new height with the old one and calls the
 * single registered listener with the direction and both heights.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出/收起的 RelativeLayout：窗口调整大小时，高度变小即为软键盘弹出。
 */
public class InputMethodRelativeLayout extends RelativeLayout {

    public interface OnSizeChangedListenner {
        /**
         * @param flag true 为软键盘弹出（高度变小），false 为收起
         */
        void onSizeChange(boolean flag, int oldh, int h);
    }

    private OnSizeChangedListenner onSizeChangedListenner;

    public InputMethodRelativeLayout(Context context) {
        super(context);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
        this.onSizeChangedListenner = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 宽度不变、旧高度有效时才是软键盘引起的变化
        if (onSizeChangedListenner != null && w == oldw && oldh != 0 && h != oldh) {
            // The first layout has oldh 0, so that pass is skipped. A width change means a
            // rotation or a resize rather than the keyboard, so it is skipped too. A drop from
            // 1200 to 700 reports true with (1200, 700); a rise back reports false.
            onSizeChangedListenner.onSizeChange(h < oldh, oldh, h);
        }
    }
}
