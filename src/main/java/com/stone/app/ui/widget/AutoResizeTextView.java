/*
 * Shrinks the font so the text fits on one line. Both text changes and width changes call
 * resizeText, which measures with a copy of the paint and steps the size down one pixel at a time
 * from the size read at construction.
 */
package com.stone.app.ui.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字过长时自动缩小字号以放进一行的 TextView（不小于原字号的一半），文字变短时恢复原字号。
 */
public class AutoResizeTextView extends TextView {

    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before the first layout getWidth() is 0, so resizeText returns early and the
        // onSizeChanged call does the first fit.
        resizeText(this, maxTextSize, getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            resizeText(this, maxTextSize, w);
        }
    }

    /**
     * 给 view 设一个字号，使文字在 width 内一行放下：从 maxTextSize 起逐步缩小，最小为其一半。
     */
    static void resizeText(TextView view, float maxTextSize, int width) {
        if (maxTextSize <= 0) {
            return;
        }
        int available = width - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        CharSequence text = view.getText();
        if (available <= 0 || text == null) {
            return;
        }
        // Works on a copy, so the trial sizes never touch the view's own paint.
        TextPaint paint = new TextPaint(view.getPaint());
        float minTextSize = maxTextSize / 2;
        float size = maxTextSize;
        paint.setTextSize(size);
        // Example: a maximum of 40 px gives a floor of 20 px. Text 300 px wide at 40 px, with 200
        // px of room, stops at the first size where it fits, or at 20 px if no size fits.
        while (size > minTextSize && paint.measureText(text, 0, text.length()) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Clamps to a fractional floor: with a maximum of 41 px the floor is 20.5, and stepping
        // down from 21 lands on 20, which becomes 20.5.
        size = Math.max(size, minTextSize);
        // The size is set only when it changed, which avoids a needless re-layout. Units are
        // pixels because getTextSize reports pixels.
        if (size != view.getTextSize()) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
