/*
 * Shows a placeholder for an empty list. The constructor inflates the layout into this vertical,
 * centered LinearLayout and wires the clicks once; the setters change the text, image, button
 * visibility and callbacks afterwards. The image and the text share one click handler and the
 * button has its own. Each handler reads its callback field at click time, so callbacks may be set
 * or replaced at any point after construction, and a null callback makes the click do nothing.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvoto.android.R;

/**
 * 列表无数据时的提示视图（布局 public_nodata_tipsview）：图片、文字和一个默认隐藏的按钮。
 * 点击图片或文字触发 TipsOnClickListener（一般为重新加载），点击按钮触发 ButtonOnClickListener。
 */
public class NoDataTipsWidget extends LinearLayout {

    public interface TipsOnClickListener {
        void OnClick();
    }

    public interface ButtonOnClickListener {
        void OnClick();
    }

    private ImageView tipImage;
    private TextView tipText;
    private Button buttonTips;
    private TipsOnClickListener tipsClickListener;
    private ButtonOnClickListener buttonClickListener;

    public NoDataTipsWidget(Context context) {
        this(context, null);
    }

    public NoDataTipsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // attachToRoot is true, so the layout's views become children of this widget and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.public_nodata_tipsview, this, true);
        tipImage = (ImageView) findViewById(R.id.tipImage);
        tipText = (TextView) findViewById(R.id.tipText);
        // The button is looked up by the buttonLoginCloud id but acts as the widget's general
        // action button. It starts hidden until setButtonVisible(true) is called.
        buttonTips = (Button) findViewById(R.id.buttonLoginCloud);
        buttonTips.setVisibility(View.GONE);

        // A single handler is used for both the image and the text, so tapping either one runs the
        // same tips callback.
        OnClickListener tipsClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsClickListener != null) {
                    tipsClickListener.OnClick();
                }
            }
        };
        tipImage.setOnClickListener(tipsClick);
        tipText.setOnClickListener(tipsClick);
        buttonTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.OnClick();
                }
            }
        });
    }

    public void setText(String text) {
        tipText.setText(text);
    }

    public void setImage(int resId) {
        tipImage.setImageResource(resId);
    }

    public void setButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button takes no space and the image and text
        // stay centered.
        buttonTips.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTipsClickListener(TipsOnClickListener listener) {
        tipsClickListener = listener;
    }

    public void setButtonClickListener(ButtonOnClickListener listener) {
        buttonClickListener = listener;
    }
}
