/*
 * Draws a two-state switch: an on or off background drawable stretched inside the padding, with a
 * knob bitmap on top that snaps to the right or left edge. Pressing on the knob lets it be dragged
 * horizontally. On release the state is chosen from which half of the view the finger is in, and
 * OnSwitchChangeListener is told. The drawables and the starting state come from the
 * CustomSwitchButton styleable attributes read in init.
 */
package com.stone.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belvoto.android.R;

public class CustomSwitchButton extends View {
	// 是否处于按钮上
	private boolean mIsInSwitchButton = false;

	// 是否已经打开
	private boolean mIsOn = false;
	
	// 是否使能
	public boolean boolEnabled = true;

	// 开关按钮
	private SwitchButtonInner mSwitchButton;

	// 图片资源(打开和关闭时的背景)
	private Drawable mOnDrawable;
	private Drawable mOffDrawable;

	// 绘制的矩形区域
	private Rect mBackgrounRect;

	private OnSwitchChangeListener mOnSwitchChangeListener;

	public CustomSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustomSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Only redraws; the change listener is not called for changes made in code.
	 */
	public void setSwitchOn(boolean isOn) {
		mIsOn = isOn;
		invalidate();
	}

	public boolean getIsOn() {
		return mIsOn;
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		mOnSwitchChangeListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();

		// Built from the view size at the first draw and reused after that.
		if (mBackgrounRect == null) {
			mBackgrounRect = new Rect(this.getPaddingLeft(),
					this.getPaddingTop(), this.getWidth()
							- this.getPaddingRight(), this.getHeight()
							- this.getPaddingBottom());
		}
		// Centres the knob vertically, e.g. view height 60 and knob 40 give y=10; y=0 is taken to
		// mean not yet placed.
		if (mSwitchButton.getY() == 0) {
			mSwitchButton.setY((getHeight() - mSwitchButton.getHeight()) / 2);

		}

		// While dragging, the knob stays where the finger put it; otherwise it snaps to an edge,
		// e.g. width 100, right padding 10 and knob 30 put it at x=60 when on.
		if (!mIsInSwitchButton) {
			if (mIsOn) {

				mSwitchButton.setX(this.getWidth() - this.getPaddingRight()
						- mSwitchButton.getWidth());
			} else {

				mSwitchButton.setX(this.getPaddingLeft());
			}

		}

		if (mIsOn) {
			mOnDrawable.setBounds(mBackgrounRect);
			mOnDrawable.draw(canvas);
		} else {
			mOffDrawable.setBounds(mBackgrounRect);
			mOffDrawable.draw(canvas);
		}

		// The knob is drawn after restore, on top of the background.
		canvas.restore();

		mSwitchButton.draw(canvas);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// boolEnabled gates all touch handling; setEnable keeps it in step with View's enabled
		// flag, but writing the public field directly does not.
		if (boolEnabled) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a press strictly inside the knob's bitmap bounds starts a drag.
				if (mSwitchButton.inset(x, y)) {

					mIsInSwitchButton = true;

				}

				break;
			case MotionEvent.ACTION_MOVE:

				// The finger's x becomes the knob's left edge only inside an open range. With
				// width 100, padding 10 and knob 30 that range is 11 to 59; other moves leave the
				// knob where it was.
				if (mIsInSwitchButton && x > this.getPaddingLeft()
						&& x < this.getWidth() - this.getPaddingRight()
								- mSwitchButton.getWidth()) {
					mSwitchButton.setX(x);
				}

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:

				// Releasing on the right half turns it on. A width of 100 with 10 padding on each
				// side gives a threshold of 50, measured from the view's left edge. The listener
				// fires on every release or cancel, even when the state did not change or the
				// touch started off the knob.
				if (x >= this.getPaddingLeft() + (this.getWidth() - this.getPaddingLeft() - this
						.getPaddingRight()) / 2) {
					mIsOn = true;
				} else {
					mIsOn = false;
				}

				fireOnSwitchChanged(mIsOn);
				mIsInSwitchButton = false;

				break;
			default:
				break;
			}

			// Redraws after every handled event. The method returns true even when disabled, so
			// the view still consumes the gesture.
			invalidate();

		}
		return true;
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CustomSwitchButton);

		// The styleable array is read by index: 0 is the knob, 1 the on background, 2 the off
		// background, and 3 the initial state, which defaults to off. The knob drawable must be a
		// BitmapDrawable or the cast fails.
		mOnDrawable = array.getDrawable(1);
		mOffDrawable = array.getDrawable(2);

		Drawable switchDrawable = array.getDrawable(0);
		Bitmap switchBitmap = ((BitmapDrawable) switchDrawable).getBitmap();

		mIsOn = array.getBoolean(3, false);

		mSwitchButton = new SwitchButtonInner();
		mSwitchButton.setSwitchBitmap(switchBitmap);

		array.recycle();
	}

	/**
	 * Knob state: x and y are its top-left corner in view coordinates, and width and height are
	 * cached from the bitmap for the hit test.
	 */
	private class SwitchButtonInner {

		private int x = 0;
		private int y = 0;

		private int width;
		private int height;

		private Bitmap switchBitmap;

		public void setX(int x) {
			this.x = x;
		}

		public int getY() {
			return y;
		}

		public void setY(int y) {
			this.y = y;
		}

		public int getHeight() {
			return switchBitmap.getHeight();
		}

		public int getWidth() {
			return switchBitmap.getWidth();
		}

		public void setSwitchBitmap(Bitmap switchBitmap) {
			width = switchBitmap.getWidth();
			height = switchBitmap.getHeight();
			this.switchBitmap = switchBitmap;
		}

		/**
		 * 判断是否点击在按钮上
		 * 
		 * @param mX
		 * @param mY
		 * @return
		 */
		public boolean inset(float mX, float mY) {

			return mX > x && mX < x + width && mY > y && mY < y + height;

		}

		private void draw(Canvas mCanvas) {
			mCanvas.drawBitmap(switchBitmap, x, y, null);
		}

	}

	public interface OnSwitchChangeListener {
		public void onSwitchChanged(View switchView, boolean isOpen);
	}

	private void fireOnSwitchChanged(boolean isOpen) {
		if (mOnSwitchChangeListener != null) {
			mOnSwitchChangeListener.onSwitchChanged(this, isOpen);
		}
	}
	
	/**
	 * Sets both the touch gate and View's own enabled state.
	 */
	public void setEnable(boolean enabled) {
		boolEnabled = enabled;
		this.setEnabled(enabled);
	}

}
