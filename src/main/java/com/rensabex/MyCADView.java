package com.rensabex;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.stone.app.ApplicationStone;

/**
 * The drawing view of the viewer. The engine paints it: onDraw hands the canvas to Draw2Device,
 * which fills JNIMethodCall.drawbuffer and blits it back through EndPaint. A new size is passed to
 * the engine, and touches go to the engine as gestures through GestureHandler.
 */
public class MyCADView extends View {
	/** Set by the activity while the toolbars are hidden (full screen). */
	public boolean bFullScreen = false;
	/** Set by the activity while a 3D model space is shown. */
	public boolean use3dView = false;
	/** True in 2D, false in 3D: the activity keeps it with the kind of drawing shown. */
	private boolean bSingleMove = true;
	/** The last finger-down point; cleared before a redraw that must not show it. */
	private boolean bDownPoint = false;
	private float mDownX = 0f;
	private float mDownY = 0f;
	private GestureHandler mGestureHandler;

	public MyCADView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		mGestureHandler = new GestureHandler(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mGestureHandler != null) {
			ApplicationStone.getInstance().getJNIMethodCall().Draw2Device(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0 && mGestureHandler != null) {
			ApplicationStone.getInstance().getJNIMethodCall().FireViewSizeChanged(0, w, h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureHandler == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			bDownPoint = true;
			mDownX = event.getX();
			mDownY = event.getY();
		}
		mGestureHandler.onTouchEvent(event);
		// The gesture detectors need the whole sequence, so the down event is always taken.
		return true;
	}

	public void setDowmPoint(boolean bDown) {
		bDownPoint = bDown;
		if (!bDown) {
			mDownX = mDownY = 0f;
		}
	}

	public void setSingleMove(boolean bSingle) {
		bSingleMove = bSingle;
	}

	/** Called when the activity goes: no more drawing or touches reach the engine. */
	public void releaseAll() {
		mGestureHandler = null;
		bDownPoint = false;
	}
}
