/*
 * Gallery subclass that turns each fling into a single DPAD left or right key press instead of
 * running Gallery's own fling scroll, then notifies an optional HandlerMsgListener.
 * onInterceptTouchEvent keeps a small rest/scrolling state from the touch stream and takes the
 * gesture from child views as soon as the finger moves horizontally.
 */
package com.stone.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

import com.stone.tools.LogUtils;

/**
 * @Description: 可以监听到onFling方法
 */
public class CustomGallery extends Gallery {

    private final static String TAG = CustomGallery.class.getSimpleName();

    private static final int TOUCH_STATE_REST = 0;

    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Rest from ACTION_DOWN until a move with horizontal travel is seen; UP or CANCEL resets it to
     * rest.
     */
    private int mTouchState = TOUCH_STATE_REST;

    private float mLastMotionX;

    private float mLastMotionY;

    private int mTouchSlop;// 判断是否为滑动

    /**
     * super.onFling is never called, so Gallery's velocity-based scroll does not run. onKeyDown
     * gets a null KeyEvent, and the listener is told only after the key has been handled.
     * Returning true marks the fling as consumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        LogUtils.i(TAG, "--------------onFling---------------");

        /*
         * 第二个点的X大于第一个点时按左键处理, 否则按右键处理.
         */
        int keyCode;
        // A finger moving right (e2 to the right of e1) maps to DPAD_LEFT, e.g. from x=100 to
        // x=300 gives LEFT, and from 300 to 100 gives RIGHT.
        if (isScrollingLeft(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }

        /*
         * 触发按键, 实现gallery滑动的效果.
         */
        onKeyDown(keyCode, null);
        if (handlerMsgListener != null) {
            handlerMsgListener.restartSendMessage();
        }
        return true;
    }

    /**
     * 是否往左侧滑动
     *
     * @param e1
     * @param e2
     * @return
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        /*
         * 第二个点的X大于第一个点的X时返回true
         */
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Once scrolling has been flagged, later moves are intercepted at once without updating
        // the stored position.
        if ((action == MotionEvent.ACTION_MOVE)
                && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionX = x;
            mLastMotionY = y;
            mTouchState = TOUCH_STATE_REST;
            break;
        case MotionEvent.ACTION_MOVE:
            // Any difference of one whole pixel or more after the int cast counts as scrolling:
            // 100.0 to 100.6 gives 0 and stays at rest, while 100.0 to 101.2 gives 1 and claims
            // the gesture.
            final int xDiff = (int) Math.abs(mLastMotionX - x);
            if (xDiff > 0) {
                mTouchState = TOUCH_STATE_SCROLLING;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            mTouchState = TOUCH_STATE_REST;
            break;
        default:
            break;
        }
        // Only a scrolling MOVE returns true and takes the gesture from children; DOWN, UP and
        // CANCEL always leave the state at rest, so they return false.
        return mTouchState != TOUCH_STATE_REST;
    }

    // 定义接口，回调 发送handler
    public interface HandlerMsgListener {
        void restartSendMessage();
    }

    private HandlerMsgListener handlerMsgListener;

    // 暴露set方法
    public void setHandlerMsgListener(HandlerMsgListener handler) {
        this.handlerMsgListener = handler;
    }
}
