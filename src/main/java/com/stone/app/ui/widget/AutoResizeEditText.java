/*
 * An editable field that shrinks its font to keep the text on one line. It hands every text change
 * and width change to AutoResizeTextView.resizeText, using the size read at construction as the
 * upper bound.
 */
package com.stone.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入过长时自动缩小字号以放进一行的 EditText（规则同 AutoResizeTextView）。
 */
public class AutoResizeEditText extends EditText {

    private float maxTextSize;

    public AutoResizeEditText(Context context) {
        this(context, null);
    }

    public AutoResizeEditText(Context context, AttributeSet attrs) {
        // Passing the platform editTextStyle keeps the normal EditText look and behaviour when the
        // view is inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoResizeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        AutoResizeTextView.resizeText(this, maxTextSize, getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change can change what fits on the line, so changes to the height alone are
        // ignored.
        if (w != oldw) {
            AutoResizeTextView.resizeText(this, maxTextSize, w);
        }
    }
}
