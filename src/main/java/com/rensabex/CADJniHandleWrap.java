/*
 * Runs a message on the thread of a CADJniLoopWrap and blocks the caller until it is done.
 * jnisendMessage either dispatches inline when already on that thread, hands the message to an
 * active RunUILoop queue, or posts it to the Looper and polls jnilock. handleMessage and RunUILoop
 * move jnilock from PENDING through EXECUTING to FINISHED, and RunUILoop sets it to CANCELD when a
 * new loop level starts.
 */
package com.rensabex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.debugTools.debugTool;

public abstract class CADJniHandleWrap extends Handler
{
	private static final String TAG = CADJniHandleWrap.class.getSimpleName();

	public CADJniHandleWrap(Looper looper)
	{
		super(looper);
		debugTool.i(TAG,"JniHandleWrap");
	}

	public boolean jnisendMessage(Message msg)
	{
		debugTool.i(TAG,"jnisendMessage");
		boolean Ok = true;

		CADJniLoopWrap jniLoopWrap = (CADJniLoopWrap)getLooper().getThread();
		if(Thread.currentThread() == jniLoopWrap)
		{
			dispatchMessage(msg);
			debugTool.i(TAG,"jnisendMessage1");
		}
		else if(jniLoopWrap.isRunLooping() && jniLoopWrap.SendMessage(this, msg))
		{
			debugTool.i(TAG,"jnisendMessage2");
		}
		else
		{
			jnilock = PENDING;
			mMsg = msg;
			// Registering as the current UI handle lets a RunUILoop that starts now cancel this
			// wait. The previous handle is kept and put back once this call returns, so nested
			// callers stack.
			CADJniHandleWrap ThisLoop = jniLoopWrap.SetUIHandle(this);
			// A RunUILoop that began since the check above serves only its own queue, so the
			// message goes there; else it goes to the Looper.
			if(!jniLoopWrap.SendMessage(this, msg))
			{
				Ok = super.sendMessage(msg);
			}
			mMsg = null;
			if(jnilock != FINISHED && jnilock != CANCELD && Ok)
			{
				synchronized (this)
				{
					do
					{
						try
						{
							this.wait(1000);
						}
						catch (InterruptedException e)
						{
						}
					}while(jnilock != FINISHED && jnilock != CANCELD);
				}
			}
			jniLoopWrap.SetUIHandle(ThisLoop);
			debugTool.i(TAG,"jnisendMessage3");
		}
		return Ok;
	}

	@Override
	public void handleMessage(Message msg)
	{
		debugTool.i(TAG,"handleMessage1");
        synchronized (this)
        {
			jnilock = EXECUTING;
        }
		handleMessageWrap(msg);
		synchronized (this)
		{
			jnilock = FINISHED;
			notify();
		}
		debugTool.i(TAG,"handleMessage2");
	}

	abstract void handleMessageWrap(Message msg);

	int jnilock = PENDING;
	Message mMsg;
	final static int PENDING = 1;
	final static int EXECUTING = 2;
	final static int FINISHED = 3;
	final static int CANCELD = 4;
	final static int QUITLOOP = 123456;
};
