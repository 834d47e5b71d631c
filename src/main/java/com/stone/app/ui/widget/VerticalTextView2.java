/*
 * TextView that skips normal text layout and paints its text one character per row, top to bottom,
 * below an optional bitmap set with setDrawableTop. onMeasure copies the text and the bitmap size
 * into fields that onDraw then uses, so a new text or bitmap size is only picked up on the next
 * measure pass.
 */
package com.stone.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerticalTextView2 extends TextView {

    private String title = "";

    private Bitmap bmp;
    private Paint paint;

    // 文本的宽度
    private float txtW;

    // 背景图片的高度
    private int bmpH;
    // 背景图片的宽度
    private int bmpW;

    public VerticalTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = this.getPaint();
    }

    /**
     * super.onDraw is not called, so TextView's own text is not drawn. showText runs first because
     * it leaves txtW at the last character's width, which showDrawableTop uses.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 自行绘制竖排文字和顶部图片
        this.showText(canvas, title);
        this.showDrawableTop(canvas);
    }

    private void showText(Canvas canvas, String text) {
        int len = text.length();

        // Each character's width serves as its row height, and pY is its baseline: with a bitmap
        // 30 high and characters 12 wide, the baselines are 42, 54 and 66.
        float pY = bmpH;
        float pX = 0;

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            txtW = paint.measureText(text, i, i + 1);
            // 如果背景图的宽度不为0, 则以图的宽度为界限, 让文字居中显示
            if (bmpW != 0) {
                // With bitmap width 30 and character width 12, x is 9.
                pX = bmpW > txtW ? (bmpW - txtW) / 2 : 0;
            }
            pY += txtW;
            canvas.drawText(String.valueOf(c), pX, pY, paint);
        }
    }

    // 在View的顶部, 显示背景图
    private void showDrawableTop(Canvas canvas) {
        if (bmp != null) {
            float pX = 0;
            // Centres the bitmap when the text is wider than it.
            if (txtW > bmpW) {
                pX = (txtW - bmpW) / 2;
            }
            float pY = 0;
            canvas.drawBitmap(bmp, pX, pY, new Paint());

        }
    }

    /**
     * 改变文字颜色
     * 
     * @param color
     */
    @Override
    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setDrawableTop(int drawableID) {
        bmp = BitmapFactory.decodeResource(getResources(), drawableID);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size that super measures is replaced by setMeasuredDimension below.
        super.onMeasure(20, heightMeasureSpec);

        if (bmp != null) {
            bmpH = bmp.getHeight();
            bmpW = bmp.getWidth();
        }
        title = getText().toString();
        int len = title.length();
        float msH = 0;
        if (len > 0) {
            // Height assumes every character is as wide as the first: 4 characters of width 12
            // with a 30-pixel bitmap give 48+5+30=83. Width is the larger of the bitmap width and
            // the character width, plus one.
            txtW = paint.measureText(title, 0, 1);
            msH = txtW * len;
        }
        // 设置当前View的最终宽高
        if (bmpW > txtW) {
            setMeasuredDimension(bmpW + 1, (int) msH + 5 + bmpH);
        } else {
            setMeasuredDimension((int) txtW + 1, (int) msH + 5 + bmpH);
        }

    }

}
