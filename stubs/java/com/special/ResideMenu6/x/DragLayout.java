/*
 * Stand-in (stubs/): the side-menu layout of com.special.ResideMenu6.x (not published). Two
 * children: the first is the menu, the second the main content. Dragging the content to the right
 * (or open()) slides it aside and shows the menu; close() slides it back. Drags are ignored while
 * a child view has the touch (ApplicationStone.onChildViewTouchScoll).
 */
package com.special.ResideMenu6.x;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.stone.app.ApplicationStone;

public class DragLayout extends FrameLayout {

    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }

    private final ViewDragHelper dragHelper;
    private DragListener dragListener;
    private View mainView;
    private int range;
    private int mainLeft;
    private boolean opened;
    private ValueAnimator animator;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == mainView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return range;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(0, Math.min(left, range));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mainLeft = left;
                dispatchDrag();
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                if (animator != null) {
                    animator.cancel();
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (xvel > 0 || (xvel == 0 && mainLeft > range / 2)) {
                    open();
                } else {
                    close();
                }
            }
        });
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        slideTo(range, true);
    }

    public void close() {
        slideTo(0, false);
    }

    private void slideTo(int left, boolean open) {
        boolean changed = opened != open;
        opened = open;
        if (animator != null) {
            animator.cancel();
        }
        if (mainView != null) {
            animator = ValueAnimator.ofInt(mainView.getLeft(), left);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    moveMainTo((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
        if (changed && dragListener != null) {
            if (open) {
                dragListener.onOpen();
            } else {
                dragListener.onClose();
            }
        }
    }

    private void moveMainTo(int left) {
        mainLeft = left;
        mainView.offsetLeftAndRight(left - mainView.getLeft());
        dispatchDrag();
    }

    private void dispatchDrag() {
        if (dragListener != null) {
            dragListener.onDrag(range == 0 ? 0 : mainLeft / (float) range);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainView = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        range = (int) (w * 0.7f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mainView != null) {
            if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE && (animator == null || !animator.isRunning())) {
                mainLeft = opened ? range : 0;
            }
            mainView.layout(mainLeft, 0, mainLeft + getWidth(), getHeight());
        }
    }

    private boolean childHasTouch() {
        ApplicationStone app = ApplicationStone.getInstance();
        return app != null && app.onChildViewTouchScoll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (childHasTouch()) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (childHasTouch()) {
            return false;
        }
        try {
            dragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

}
