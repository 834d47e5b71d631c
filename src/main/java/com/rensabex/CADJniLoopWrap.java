/*
 * Runs a dedicated thread that owns an offscreen EGL context and serves CADJniHandleWrap messages
 * both through its Looper and through a nested loop of its own. onLooperPrepared sets up EGL and
 * creates the JNIMethodCall and CADJniWrap on this thread. RunUILoop drains m_JniHandleWraps,
 * where SendMessage inserts at the head and waits and PostMessage appends without waiting.
 * m_LoopDepths counts active levels, and each QuitUILoop marker ends one.
 */
package com.rensabex;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.debugTools.debugTool;

import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class CADJniLoopWrap extends HandlerThread
{
	private static String TAG=CADJniLoopWrap.class.getSimpleName();
	/**
	 * The handle whose caller is blocked in jnisendMessage with its message in the Looper queue;
	 * RunUILoop cancels it on entry.
	 */
	CADJniHandleWrap m_CurrentUIHandle = null;
	public Vector<CADJniHandleWrap> m_JniHandleWraps;
	/**
	 * Number of RunUILoop levels now running; it is raised on entry and lowered when a level's
	 * quit marker is dequeued, both under this object's lock.
	 */
	private int m_LoopDepths = 0;

	public CADJniLoopWrap(Context context)
	{
		super("cadJni");
		debugTool.i(TAG, "CadJniLoopWrap constructor1");
		mContext = context;
		m_JniHandleWraps = new Vector<CADJniHandleWrap>();
		m_LoopDepths = 0;
		debugTool.i(TAG, "CadJniLoopWrap constructor2");
	}

	private EGL10 egl; /// EGL 接口
    private EGLDisplay eglDisplay = null; /// EGL Display 对象
    private EGLSurface eglSurface = null; /// EGL Surface 对象
    private EGLContext  eglContext = null; /// EGL Context 对象
    /**
     * Builds a 512x512 pbuffer surface with an 8-bit RGB, 16-bit depth config and makes it current
     * on the calling thread, so GL calls from this thread have a context. Every failing step calls
     * destroyEGL and returns false.
     */
    private boolean initEGL()
    {
		debugTool.i(TAG, "initEGL start");
        egl = (EGL10)EGLContext.getEGL( ); ///获取EGL对象
		debugTool.i(TAG, "CadJniLoopWrap getEGLok");
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		debugTool.i(TAG, "CadJniLoopWrap eglGetDisplayok");
        if (EGL10.EGL_NO_DISPLAY == eglDisplay) //不兼容设备
        {
			debugTool.i(TAG, "initEGL failed1");
            destroyEGL();
            return false; ///初始化失败
        }

        int version[] = new int[2];
        if (!egl.eglInitialize(eglDisplay, version))
        {
            destroyEGL();
			debugTool.i(TAG, "initEGL failed2");
            return false; ///初始化失败
        }
	    	
		debugTool.i(TAG, "EGL version = "+version[0]+"."+version[1]);
	    
		EGLConfig eglConfig = null;
        int attributes[] = new int[]  {
			EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
			EGL10.EGL_RED_SIZE, 8,  //指定R,G,B组建值的位数
			EGL10.EGL_GREEN_SIZE, 8,
			EGL10.EGL_BLUE_SIZE, 8,
			EGL10.EGL_DEPTH_SIZE, 16, //指定深度缓存区的位段
            EGL10.EGL_NONE //总是以EGL_NONE结尾
		};

        // Only one config is asked for; configsNum receives how many matched, and zero counts as
        // failure.
        int configsNum[] = new int[1];
        EGLConfig[] eglConfigs = new EGLConfig[1];
        if (!egl.eglChooseConfig(
				eglDisplay, attributes, eglConfigs, 1, configsNum
			) || (configsNum[0] <= 0)
		)
		{
			destroyEGL();
			debugTool.i(TAG, "initEGL failed3");
			return false;
		}
        eglConfig = eglConfigs[0];
		debugTool.i(TAG, "initEGL eglConfigok");

        //创建渲染上下文
        eglContext = egl.eglCreateContext(
			eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, null
		);
		debugTool.i(TAG, "initEGL eglCreateContextok");

        if (EGL10.EGL_NO_CONTEXT == eglContext)
        {
        	destroyEGL();
			debugTool.i(TAG, "initEGL failed4");
            return false; ///创建上下文失败
        }
	     	
        //类型 属性值
        int s_PbufferAttrs[]=
		{	
			EGL10.EGL_WIDTH, 512,
            EGL10.EGL_HEIGHT, 512,
            EGL10.EGL_LARGEST_PBUFFER, 1,
            EGL10.EGL_NONE
		};

        // With EGL_LARGEST_PBUFFER set, EGL gives the largest pbuffer it can instead of failing
        // when 512x512 cannot be allocated.
        eglSurface = egl.eglCreatePbufferSurface(
			eglDisplay, eglConfig, s_PbufferAttrs
		);
        if (EGL10.EGL_NO_SURFACE == eglSurface)
        {
        	destroyEGL();
			debugTool.i(TAG, "initEGL failed5");
            return false; ///创建Surface失败
        }
        if ( ! egl.eglMakeCurrent( eglDisplay, eglSurface, eglSurface, eglContext) )
        {
        	destroyEGL();
			debugTool.i(TAG, "initEGL failed6");
            return false; ///设置EGL当前 上下文 失败
        }
		debugTool.i(TAG, "initEGL stop");
        return true;
    }

    /**
     * Releases the context and surface only when a surface exists. Both are detached first because
     * EGL defers freeing a surface or context while it is still current.
     */
    private void destroyEGL()
    {
        if (eglSurface != null)
        {
			egl.eglMakeCurrent(
				eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT
			);
			egl.eglDestroyContext(eglDisplay, eglContext);
			egl.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = null;
            eglContext = null;
            egl = null;
		}
    }

	/**
	 * Replaces the pbuffer with one of the given size and keeps the same context current. Each
	 * side is clamped to at least 1, so a 0x600 request makes a 1x600 surface. Returns false on
	 * the main thread.
	 */
	boolean resize_surface(int width,int height)
	{
		debugTool.i(TAG, "surface start");
		if(Looper.getMainLooper().getThread() == Thread.currentThread())
		{
			debugTool.i(TAG, "surface failed1");
        	return false;
		}

		// onLooperPrepared runs initEGL only while m_JNIMethodCall is still null; otherwise egl
		// stays null and the check below returns false.
		if(null == egl)
		{
			onLooperPrepared();
		}
		// Without EGL on this host (initEGL failed) there is no surface to resize.
		if(null == egl)
		{
			debugTool.i(TAG, "surface failed0");
			return false;
		}
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

        int attributes[] = new int[]  {
			EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
			EGL10.EGL_RED_SIZE, 8,  //指定R,G,B组建值的位数
			EGL10.EGL_GREEN_SIZE, 8,
			EGL10.EGL_BLUE_SIZE, 8,
			EGL10.EGL_DEPTH_SIZE, 16, //指定深度缓存区的位段
            EGL10.EGL_NONE //总是以EGL_NONE结尾
		};

        int configsNum[] = new int[1];
        EGLConfig[] eglConfigs = new EGLConfig[1];
        if (!egl.eglChooseConfig(
				eglDisplay, attributes, eglConfigs, 1, configsNum
			) || (configsNum[0] <= 0)
		)
		{
			destroyEGL();
			debugTool.i(TAG, "surface failed2");
			return false;
		}
        EGLConfig eglConfig = eglConfigs[0];
		
		//type,value
		int[] PBufAttribs={ 
			EGL10.EGL_WIDTH, (width<1)?1:width,
			EGL10.EGL_HEIGHT, (height<1)?1:height,
			EGL10.EGL_LARGEST_PBUFFER, 1,
            EGL10.EGL_NONE
		};
			
		egl.eglDestroySurface(eglDisplay, eglSurface);

        eglSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig, PBufAttribs);
		if (EGL10.EGL_NO_SURFACE == eglSurface)
        {
        	destroyEGL();
			debugTool.i(TAG, "surface failed3");
            return false; ///创建Surface失败
        }
        if ( ! egl.eglMakeCurrent( eglDisplay, eglSurface, eglSurface, eglContext) )
        {
        	destroyEGL();
			debugTool.i(TAG, "surface failed4");
            return false; ///设置EGL当前 上下文 失败
        }		
		debugTool.i(TAG, "surface stop");
       
        return true;
	}

	/**
	 * Runs on this thread before its Looper starts, so the EGL context becomes current here. Any
	 * throwable from initEGL is swallowed, and the wrappers are created even without EGL. If
	 * getCADJniInstance ran first, this skips both initEGL and creating cadJniWrap.
	 */
	@Override
	public void onLooperPrepared()
	{
		debugTool.i(TAG, "onLooperPrepared1");
		if(m_JNIMethodCall == null)
		{
			debugTool.i(TAG, "onLooperPrepared2");
			try
			{
				initEGL();
			}catch(Throwable e)
			{}
			m_JNIMethodCall = new JNIMethodCall(mContext,this);
			cadJniWrap = new CADJniWrap(mContext,this,m_JNIMethodCall);
			debugTool.i(TAG, "onLooperPrepared3");
		}
		debugTool.i(TAG, "onLooperPrepared4");
	}
	
	private com.rensabex.CADJniWrap cadJniWrap;

	public com.rensabex.CADJniWrap getCADJniWrap()
	{
		if (cadJniWrap == null)
		{
			cadJniWrap = new com.rensabex.CADJniWrap(mContext, this, getCADJniInstance());
		}
		return cadJniWrap;
	}
	public JNIMethodCall m_JNIMethodCall;
	/**
	 * Created on first request if onLooperPrepared has not made it yet; once it is set,
	 * onLooperPrepared no longer initializes EGL.
	 */
	public JNIMethodCall getCADJniInstance()
	{
		if (m_JNIMethodCall == null)
		{
			m_JNIMethodCall = new JNIMethodCall(mContext, this);
		}
		return m_JNIMethodCall;
	}
    public Context mContext;

	/**
	 * Inserts at the head so this runs before posted handles, then blocks, rechecking every
	 * second, until the handle is FINISHED or CANCELD. It must not be called from the thread
	 * running RunUILoop. With no RunUILoop running it queues nothing and returns false; the
	 * check is made under the lock that ends a loop level, so no handle waits on an ended loop.
	 */
	boolean SendMessage(CADJniHandleWrap Handle, Message msg)
	{
		debugTool.i(TAG, "SendMessage1");
        synchronized (this)
        {
			if(m_LoopDepths == 0)
			{
				return false;
			}
			// The handle is reset to PENDING before it is queued, so the wait below cannot see a
			// finished state left from an earlier use.
			Handle.mMsg = msg;
			Handle.jnilock = CADJniHandleWrap.PENDING;
			m_JniHandleWraps.insertElementAt(Handle, 0);
			this.notify();
        }
        
		// The wait is on the handle's own monitor, outside this object's lock, so RunUILoop can
		// still take the queue lock to dequeue and run the handle.
		do
		{
			synchronized (Handle)
			{
				try
				{
					Handle.wait(1000);
				}catch (InterruptedException e)
				{}
			}
		}while(Handle.jnilock != CADJniHandleWrap.FINISHED && Handle.jnilock != CADJniHandleWrap.CANCELD);
		debugTool.i(TAG, "SendMessage2");
		return true;
	}

	void PostMessage(CADJniHandleWrap Handle)
	{
		debugTool.i(TAG, "PostMessage1");
        synchronized (this)
        {
			Handle.jnilock = CADJniHandleWrap.PENDING;
            m_JniHandleWraps.add(Handle);
            this.notify();
        }
		debugTool.i(TAG, "PostMessage2");
	}

	/**
	 * Takes from the head, so SendMessage's head inserts run before earlier posts; returns null
	 * when the queue is empty.
	 */
	CADJniHandleWrap getAndRemoveFirstMessage()
	{
		debugTool.i(TAG, "getAndRemoveFirstMessage1");
        synchronized (this)
        {
			if(m_JniHandleWraps.size() > 0)
        	{
            	CADJniHandleWrap MsgHandle = m_JniHandleWraps.elementAt(0);
            	m_JniHandleWraps.remove(0);
				// Taking a quit marker ends its loop level under this lock, so SendMessage
				// queues nothing for a loop that is ending.
				Message msg = MsgHandle.mMsg;
				if(msg != null && msg.getTarget() == null && msg.arg1 == CADJniHandleWrap.QUITLOOP)
				{
					--m_LoopDepths;
				}
				debugTool.i(TAG, "getAndRemoveFirstMessage2");
            	return MsgHandle;
        	}
        }		
		debugTool.i(TAG, "getAndRemoveFirstMessage3");

		return null;
	}

	synchronized boolean isRunLooping()
	{
		debugTool.i(TAG, "isRunLooping");
		return m_LoopDepths>0;
	}

	/**
	 * Swaps in the given handle and returns the previous one, so jnisendMessage can restore it
	 * afterwards.
	 */
	synchronized CADJniHandleWrap SetUIHandle(CADJniHandleWrap uiHandle)
	{
		debugTool.i(TAG, "SetUIHandle1");
		CADJniHandleWrap SaveUi = m_CurrentUIHandle;
		m_CurrentUIHandle = uiHandle;
		debugTool.i(TAG, "SetUIHandle2");
		return SaveUi;
	}

	/**
	 * Blocks its caller, draining the queue until a quit marker ends this level. On entry it
	 * cancels any waiting jnisendMessage caller whose message sits in the Looper queue. When this
	 * runs on the loop thread, that message cannot be handled until the level ends.
	 */
	public void RunUILoop()
	{
		debugTool.i(TAG, "RunUILoop1");
        boolean bLoopRuning;
        synchronized (this)
        {
			if(m_CurrentUIHandle != null)
			{
				synchronized(m_CurrentUIHandle)
				{
					m_CurrentUIHandle.jnilock = CADJniHandleWrap.CANCELD;
					m_CurrentUIHandle.notifyAll();
				}
			}
			++m_LoopDepths;
			bLoopRuning = true;
        }
		while(bLoopRuning)
		{
			CADJniHandleWrap handlewrap = getAndRemoveFirstMessage();
			// Drains every queued handle before waiting. Each one is marked EXECUTING, dispatched,
			// then set FINISHED with a notify that wakes its sender.
			while(handlewrap != null)
			{
				Message msg;
                synchronized (handlewrap)
                {
					handlewrap.jnilock = CADJniHandleWrap.EXECUTING;
					msg = handlewrap.mMsg;
                }

				if(msg != null)
				{
					// A quit marker ends only this level; handles still queued stay for an outer
					// level.
					if(msg.getTarget() == null && msg.arg1 == CADJniHandleWrap.QUITLOOP)
					{
						bLoopRuning = false;
						synchronized (handlewrap)
						{
							handlewrap.jnilock = CADJniHandleWrap.FINISHED;
							handlewrap.notify();
						}
						break;
					}
					handlewrap.dispatchMessage(msg);
					synchronized (handlewrap)
                	{
						handlewrap.jnilock = CADJniHandleWrap.FINISHED;
						handlewrap.notify();
                	}
                }
                handlewrap = getAndRemoveFirstMessage();
			}
			if(bLoopRuning)
			{
				synchronized (this)
				{
					try
					{
						this.wait(1000);
					}
					catch (InterruptedException e)
					{
					}
				}
			}
		}

		debugTool.i(TAG, "RunUILoop2");
	}

	/**
	 * Appends a quit marker at the tail through PostMessage, so handles already posted run first,
	 * and returns without waiting. The marker is recognised by its null target and arg1 QUITLOOP
	 * in RunUILoop and getAndRemoveFirstMessage.
	 */
	public void QuitUILoop()
	{
		debugTool.i(TAG, "QuitUILoop1");
		CADJniHandleWrap handle = new CADJniHandleWrap(getLooper())
		{
				public void handleMessageWrap(Message msg)
				{}
		};
		Message quitmsg = handle.obtainMessage();
		quitmsg.arg1 = CADJniHandleWrap.QUITLOOP;
		quitmsg.setTarget(null);
		handle.mMsg = quitmsg;
		PostMessage(handle);
		debugTool.i(TAG, "QuitUILoop2");
	}

}
