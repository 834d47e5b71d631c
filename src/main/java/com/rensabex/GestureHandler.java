/*
 * Turns touch events into tap, pan, long-press and pinch calls on the CADJniWrap taken from
 * ApplicationStone. onTouchEvent records the first and second pointer positions in fields before
 * feeding the detectors. The listeners report those fields rather than the events' own points. A
 * scale detector in progress takes the events, and the gesture detector sees them only otherwise.
 * endGesture closes whichever pan or press is open.
 */
package com.rensabex;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.stone.app.ApplicationStone;

public final class GestureHandler
{
	private GestureDetector mGestureDetector;
	private McOnGestureListener mGestureListener;
	private ScaleGestureDetector mScaleDetector;
	private GstarScaleGestureListener mScaleListener;
	private int mFirstX,mFirstY,mSecondX,mSecondY;

	private CADJniWrap mJNI = null;
	public GestureHandler(Context context)
	{
		super();
		mJNI = ApplicationStone.getInstance().getJNIMethodCall();
		mGestureListener = new McOnGestureListener();
		mGestureDetector = new GestureDetector(context,mGestureListener);
		mScaleListener = new GstarScaleGestureListener();
        mScaleDetector = new ScaleGestureDetector(context,mScaleListener);

		mFirstX = mFirstY = mSecondX = mSecondY = 0;
	}

	/**
	 * Returns the gesture detector's result, or true when the action is a cancel or a scale is in
	 * progress.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean rt = true;

		int act = event.getActionMasked();
		if(act == MotionEvent.ACTION_CANCEL)
		{
			if(mScaleDetector.isInProgress())
			{
				mScaleDetector.onTouchEvent(event);
			}

			mGestureListener.endGesture(event);
			mGestureDetector.onTouchEvent(event);
		}
		else
		{
			int pc = event.getPointerCount();
			mFirstX = (int)event.getX(0);
			mFirstY = (int)event.getY(0);
			if(pc > 1)
			{
				mSecondX = (int)event.getX(1);
				mSecondY = (int)event.getY(1);
			}

			// A second finger landing ends any open pan or press before a pinch can begin.
			if(act == MotionEvent.ACTION_POINTER_DOWN)
			{
				mGestureListener.endGesture(event);
			}

			boolean bLastScale = mScaleDetector.isInProgress();
			mScaleDetector.onTouchEvent(event);

			if(!mScaleDetector.isInProgress())
			{
				// When a pinch has just ended while two fingers still move, any open pan or press
				// is closed before the gesture detector sees the event.
				if(bLastScale && act == MotionEvent.ACTION_MOVE && pc>1)
				{
					mGestureListener.endGesture(event);
				}

				if(act == MotionEvent.ACTION_POINTER_UP || act == MotionEvent.ACTION_UP)
				{
					mGestureListener.endGesture(event);
					// Points mFirstX and mFirstY at the first pointer that is not lifting; with
					// pointers 0 and 1 down and pointer 0 lifting, they take pointer 1's position.
					for(int i=0; i<event.getPointerCount(); ++i)
					{
						if(i != event.getActionIndex())
						{
							mFirstX = (int)event.getX(i);
							mFirstY = (int)event.getY(i);
							break;
						}
					}
				}

				// Press moves are reported here from the raw move events as well as from onScroll.
				if(act == MotionEvent.ACTION_MOVE && mGestureListener.mLongPressing)
				{
					mJNI.OnGesturePressChange(mFirstX, mFirstY);
				}
				rt = mGestureDetector.onTouchEvent(event);
			}
		}
		return rt;
	}

	//手势
	public class McOnGestureListener implements GestureDetector.OnGestureListener
	{
		McOnGestureListener()
		{
			mLongPressing = mPanning = false;
		}

		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e)
		{
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			mJNI.OnGestureTap(mFirstX,mFirstY);
			return true;
		}

		/**
		 * The first scroll starts a pan and later ones update it; the scroll distances are ignored
		 * and only the tracked first pointer is sent.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			if(mLongPressing)
			{
				mJNI.OnGesturePressChange(mFirstX,mFirstY);
			}
			else if(mPanning)
			{
				mJNI.OnGesturePanChange(mFirstX,mFirstY);
			}
			else
			{
				mPanning = true;
				mJNI.OnGesturePanBegin(mFirstX,mFirstY);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
			mLongPressing = true;
			mJNI.OnGesturePressBegin(mFirstX,mFirstY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			return false;
		}

		/**
		 * Ends whichever of press or pan is open, reporting the last tracked position, and clears
		 * its flag so a later scroll begins a new pan.
		 */
		public void endGesture(MotionEvent e)
		{
			if(mLongPressing)
			{
				mJNI.OnGesturePressEnd(mFirstX,mFirstY);
				mLongPressing = false;
			}
			else if(mPanning)
			{
				mJNI.OnGesturePanEnd(mFirstX,mFirstY);
				mPanning = false;
			}
		}

		protected boolean mLongPressing;
		protected boolean mPanning;
	}

	//缩放
	public class GstarScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			mJNI.OnGesturePinchChange(mFirstX, mFirstY, mSecondX, mSecondY);
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			mJNI.OnGesturePinchBegin(mFirstX, mFirstY, mSecondX, mSecondY);
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			mJNI.OnGesturePinchEnd();
		}
	}
}
