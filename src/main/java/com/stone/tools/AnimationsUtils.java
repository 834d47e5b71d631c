/*
 * Builds and starts slide animations whose positions are fractions of the parent's width and
 * height.
 */
package com.stone.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具类
 */
public class AnimationsUtils {

    /**
     * 相对父容器的平移动画，坐标为父容器宽高的比例。
     */
    public static Animation getTranslateAnimationToParent(float fromX, float toX, float fromY, float toY, long durationMillis, boolean fillAfter) {
        // With fromX 0 and toX 1 the view slides right by one full parent width. With fillAfter
        // true it stays drawn at the end position after the animation ends, although its layout
        // position does not change.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(durationMillis);
        animation.setFillAfter(fillAfter);
        return animation;
    }

    /** 在视图上启动相对父容器的平移动画 */
    public static void setTranslateAnimationToParent(View view, float fromX, float toX, float fromY, float toY, long durationMillis, boolean fillAfter) {
        view.startAnimation(getTranslateAnimationToParent(fromX, toX, fromY, toY, durationMillis, fillAfter));
    }
}
