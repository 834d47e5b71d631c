/*
 * Queues calls to the CAD engine interface JNIMethodCall on the looper owned by a CADJniLoopWrap,
 * instead of calling it on the caller's frame. Every wrapper builds a one-off CADJniHandleWrap on
 * m_LoopThread's looper and packs its arguments into one of three places: Message.arg1/arg2, a
 * Bundle set as the message data, or the shared mMap. It then sends the message with
 * jnisendMessage, and the handler's handleMessageWrap unpacks the same slots and invokes
 * JNIMethodCall. Results come back through the jni_*_return fields: the handler writes them and
 * the wrapper reads them right after sending. The constructor must have stored a looper source
 * before any wrapper is called.
 */
package com.rensabex;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.debugTools.debugTool;
import com.stone.app.ui.activity.CADFilesActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance pairs one JNIMethodCall with one loop. The wrappers share nothing with each other
 * except the result fields and mMap.
 */
public class CADJniWrap {
	
	/**
	 * Tag for every debugTool.i call. Most wrappers emit a marker ending in 1 before building the
	 * message and one ending in 2 after jnisendMessage returns, so each send is bracketed by a
	 * pair.
	 */
	private static String TAG = CADJniWrap.class.getSimpleName();
	private Context mContext;
	/**
	 * Handlers use this instance for most engine calls. Others call static members directly on the
	 * JNIMethodCall class, and those paths never read this field.
	 */
	public JNIMethodCall m_JNIMethodCall;
	/**
	 * Every handler is built on the looper this returns. FireViewSizeChanged also calls
	 * resize_surface on it from inside its handler.
	 */
	protected CADJniLoopWrap m_LoopThread;
	private int jnilock;
	/**
	 * Result fields are shared by all wrappers with the same return type. A handler writes one,
	 * and the wrapper returns it once jnisendMessage comes back. Because they are shared, a
	 * wrapper returns its own handler's result only if that handler ran before jnisendMessage
	 * returned. Otherwise it returns the last value any handler stored, which starts as 0, false,
	 * 0.0 or null.
	 */
	private int jni_int_return = 0;
	private boolean jni_bool_return = false;
	private long jni_long_return = 0;
	private String jni_string_return;
	private ArchData jni_arch_return;
	private EngineerData jni_engineer_return;
	private double jni_double_return;
	
	/**
	 * Carries arguments that do not fit a Bundle here, such as a Runnable or plain Objects.
	 * packageCall, WillLoadDocument and Draw2Device each clear it and refill keys "1" to "5".
	 * Handlers read it when they run, not when the message is built, so a clear between send and
	 * dispatch changes what a handler sees.
	 */
	private Map<String,Object> mMap = null;
	
	/**
	 * Stores the collaborators and creates mMap, but sends nothing to the engine. The looper
	 * argument must be non-null, because every wrapper dereferences m_LoopThread to get its
	 * looper.
	 */
	public CADJniWrap(Context context,CADJniLoopWrap looper,JNIMethodCall jniMethodCall){
		debugTool.i(TAG, "CADJniWrap1");
		mContext = context;
		m_LoopThread = looper;
		jnilock = 0;
		m_JNIMethodCall = jniMethodCall;
		mMap = new HashMap<String, Object>();
		debugTool.i(TAG, "CADJniWrap2");
	}
	
	/**
	 * Runs any Runnable through the same looper route as the engine calls, so caller code gets
	 * queued alongside them. The Runnable goes through mMap key "1" because a Message argument
	 * slot cannot hold an arbitrary object here.
	 */
	public void packageCall(Runnable run){
		try{
			debugTool.i(TAG, "packageCall1");
			// A fresh anonymous handler is created for each call. Its handleMessageWrap reads this
			// instance's mMap when the message is handled.
			CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

				@Override
				public void handleMessageWrap(Message msg) {
					// If key "1" holds nothing by the time the message is handled, the message is
					// dropped without running anything. This happens, for example, after another
					// wrapper clears mMap between send and dispatch.
					if(mMap.get("1") == null){
						return;
					}
					// The entry under "1" must be a Runnable at handling time, or this cast
					// throws.
					Runnable abc = (Runnable) mMap.get("1");
					abc.run();
				}
			};
			msgTest.obtainMessage();
			// Clearing before the put leaves only this call's Runnable in the map.
			mMap.clear();
			mMap.put("1", run);
			msgTest.jnisendMessage(msgTest.obtainMessage());
			debugTool.i(TAG, "packageCall2");
		}catch(Exception x){
			x.printStackTrace();
		}
	}
	
	/**
	 * Takes no arguments and yields no result, so it writes none of the result fields.
	 */
	public void InitAndoidApplication(){
		debugTool.i(TAG, "InitAndoidApplication1");
		CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {
				
				m_JNIMethodCall.InitAndoidApplication();
			}
		};
		msgTest.jnisendMessage(msgTest.obtainMessage());
		debugTool.i(TAG, "InitAndoidApplication2");
	}
	
	/**
	 * Writes jni_int_return. The same field is written by isAppExist, OnLayout, IsDrawImmediately,
	 * WillLoadDocument, LoadOcfFile, CloseDocumented, JavaSaveDocument, SetMcFontPath and
	 * GetSysVarInt.
	 */
	public int InitS1_c(){
		debugTool.i(TAG, "InitS1_c1");
		CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {
				
				jni_int_return = m_JNIMethodCall.InitS1_c();
			}
		};
		// The read of jni_int_return below comes after jnisendMessage returns, and every returning
		// wrapper in this class follows this pattern. It yields this call's result only if the
		// handler has already run. Otherwise it yields whatever the last int-returning handler
		// stored, or 0 if none has run.
		msgTest.jnisendMessage(msgTest.obtainMessage());
		debugTool.i(TAG, "InitS1_c2");
		return jni_int_return;
	}
	
    /**
     * Boolean queries share jni_bool_return with the command, text, layer, panel and touch
     * wrappers. Its initial value is false.
     */
    public boolean isNewDoc(){
    	debugTool.i(TAG, "isNewDoc1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {
				
				jni_bool_return = m_JNIMethodCall.isNewDoc();
			}
		};
		msgTest.jnisendMessage(msgTest.obtainMessage());
		debugTool.i(TAG, "isNewDoc2");
    	return jni_bool_return;
    }
	
    /**
     * A String cannot travel in arg1/arg2, so the name goes into a Bundle under key "1", and the
     * handler reads the same key. Changing one key without the other delivers null to the engine.
     */
    public void SetFileName(String strFileName){
    	debugTool.i(TAG, "SetFileName1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {
				
				m_JNIMethodCall.SetFileName(msg.getData().getString("1"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", strFileName);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "SetFileName2");
    }
    
    /**
     * Returns jni_string_return, which starts as null. The same field is written by
     * PreReadThumbnailPic, getProgressStatus, GetCompiledTime and the angle and number formatters.
     */
    public String GetFileName(){
    	debugTool.i(TAG, "GetFileName1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {
				
				jni_string_return = m_JNIMethodCall.GetFileName();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "GetFileName2");
		return jni_string_return;
    }
    
    /**
     * Uses the same int field and send-then-read order as InitS1_c.
     */
    public int isAppExist(){
    	debugTool.i(TAG, "isAppExist1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {
				
				jni_int_return = m_JNIMethodCall.isAppExist();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "isAppExist2");
		return jni_int_return;
    }
	
	/**
	 * Sends an empty message. The handler needs neither arguments nor a result field.
	 */
	public void ZoomExtend(){
		debugTool.i(TAG, "ZoomExtend1");
		CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {
				
				m_JNIMethodCall.ZoomExtend();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "ZoomExtend2");
	}
	
	/**
	 * A single int fits in Message.arg1, so no Bundle is allocated. The handler reads msg.arg1
	 * back unchanged; for example, 0 arrives as 0.
	 */
	public void SetBgColor(int nBgColor){
		debugTool.i(TAG, "SetBgColor1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {
				
				m_JNIMethodCall.SetBgColor(msg.arg1);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgArg0.arg1 = nBgColor;
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "SetBgColor2");
	}
	
	/**
	 * jni_long_return is shared only with getCurrentColor and starts at 0.
	 */
	public long GetBackColor(){
		debugTool.i(TAG, "GetBackColor1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {	
				jni_long_return = m_JNIMethodCall.GetBackColor();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "GetBackColor2");
		return jni_long_return;
	}
	
	/**
	 * Uses the same arg1 route as SetBgColor. SetMagSize and SetMagPos below repeat it with their
	 * own engine calls.
	 */
	public void SetSsCount(int nSsCount){
		debugTool.i(TAG, "SetSsCount1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {	
				m_JNIMethodCall.SetSsCount(msg.arg1);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgArg0.arg1 = nSsCount;
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "SetSsCount2");
	}
	
	public void SetMagSize(int nMagSize){
		debugTool.i(TAG, "SetMagSize1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {	
				m_JNIMethodCall.SetMagSize(msg.arg1);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgArg0.arg1 = nMagSize;
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "SetMagSize2");
	}
	
	public void SetMagPos(int nMagPos){
		debugTool.i(TAG, "SetMagPos1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {	
				m_JNIMethodCall.SetMagPos(msg.arg1);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgArg0.arg1 = nMagPos;
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "SetMagPos2");
	}
	
	/**
	 * Message has no float field, so the density goes into a Bundle under "density" and the
	 * handler reads it with getFloat. Both log markers in this method use the same text.
	 */
	public void SetScreenDensity(float density){
		debugTool.i(TAG, "SetScreenDensity");
		CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {	
				float mDensity = msg.getData().getFloat("density");
				m_JNIMethodCall.SetScreenDensity(mDensity);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle data = new Bundle();
		data.putFloat("density", density);
		msgArg0.setData(data);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "SetScreenDensity");
	}
	
	/**
	 * Three ints exceed the two int slots of a Message. nType goes in arg1, cx in arg2, and cy in
	 * the Bundle under "cy".
	 */
	public void FireViewSizeChanged(int nType, int cx, int cy){
		debugTool.i(TAG, "FireViewSizeChanged1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {	
				// The surface is resized before the engine is notified. For example, cx=1080 and
				// cy=1920 give resize_surface(1080, 1920) and then FireViewSizeChanged(nType,
				// 1080, 1920).
				m_LoopThread.resize_surface(msg.arg2, msg.getData().getInt("cy"));
				m_JNIMethodCall.FireViewSizeChanged(msg.arg1,msg.arg2,msg.getData().getInt("cy"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgArg0.arg1 = nType;
		msgArg0.arg2 = cx;
		Bundle b = new Bundle();
		b.putInt("cy", cy);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "FireViewSizeChanged2");
	}
	
	/**
	 * The command id travels in arg1, and the engine's boolean comes back through jni_bool_return.
	 */
	public boolean OnClickCommand(int iCmdId){
		debugTool.i(TAG, "OnClickCommand1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {	
				jni_bool_return = m_JNIMethodCall.OnClickCommand(msg.arg1);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgArg0.arg1 = iCmdId;
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnClickCommand2");
		return jni_bool_return;
	}
	
	/**
	 * The key string goes in Bundle "1". The handler also logs that key together with the boolean
	 * the engine returned.
	 */
	public boolean OnExecuteCommand(String strCmdKey){
		debugTool.i(TAG, "OnExecuteCommand1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {
				jni_bool_return = m_JNIMethodCall.OnExecuteCommand(msg.getData().getString("1"));
				// This log runs inside the handler, so its position relative to the outer markers
				// shows when the engine call happened.
				debugTool.i(TAG, "LAI LE:"+msg.getData().getString("1")+ ","+jni_bool_return);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1",strCmdKey);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnExecuteCommand2");
		return jni_bool_return;
	}
	
	/**
	 * The color value goes in arg1 unchanged, including any sign bit, and the result comes back
	 * through the boolean field.
	 */
	public boolean onSetColor(int nColorValue){
		debugTool.i(TAG, "onSetColor1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {
				jni_bool_return = m_JNIMethodCall.onSetColor(msg.arg1);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgArg0.arg1 = nColorValue;
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "onSetColor2");
		return jni_bool_return;
	}
	
	/**
	 * Shares jni_long_return with GetBackColor, so it yields this call's value only under the same
	 * timing rule as the int field.
	 */
	public long getCurrentColor(){
		debugTool.i(TAG, "getCurrentColor1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {	
				jni_long_return = m_JNIMethodCall.getCurrentColor();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "getCurrentColor2");
		return jni_long_return;
	}
	
    /**
     * The text goes in Bundle "1", the same key layout SetFileName uses.
     */
    public boolean onText(String strText){
		debugTool.i(TAG, "onText1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_bool_return = m_JNIMethodCall.onText(msg.getData().getString("1"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1",strText);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "onText2");
		return jni_bool_return;
	}
	 
	/**
	 * The name and four ints go under Bundle keys "1" to "5", and the handler passes them in key
	 * order. Key k must therefore match argument k. The flags stay ints rather than booleans.
	 */
	public boolean onLayer(String sName, int bOpen, int bLock, int bFrozen, int color){
		debugTool.i(TAG, "onLayer1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {
				jni_bool_return = m_JNIMethodCall.onLayer(msg.getData().getString("1"),msg.getData().getInt("2"),msg.getData().getInt("3"),msg.getData().getInt("4"),msg.getData().getInt("5"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1",sName);
		b.putInt("2",bOpen);
		b.putInt("3",bLock);
		b.putInt("4",bFrozen);
		b.putInt("5",color);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "onLayer2");
		return jni_bool_return;
	}
	
	/**
	 * Keys are local to each message, so "1" can hold an int here and a String in other wrappers
	 * without conflict.
	 */
	public boolean onPanelInput(int type, String sName){
		debugTool.i(TAG, "onPanelInput1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {
				jni_bool_return = m_JNIMethodCall.onPanelInput(msg.getData().getInt("1"), msg.getData().getString("2"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1",type);
		b.putString("2",sName);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "onPanelInput2");
		return jni_bool_return;
	}
	
	/**
	 * The layout index goes in arg1, and the result comes back through the shared int field.
	 */
	public int OnLayout(int curLyIndex){
		debugTool.i(TAG, "OnLayout1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {	
				jni_int_return = m_JNIMethodCall.OnLayout(msg.arg1);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgArg0.arg1 = curLyIndex;
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnLayout2");
		return jni_int_return;
	}
	
	/**
	 * This wrapper and the next four emit no debug markers, unlike most others. Their
	 * send-and-read pattern is otherwise identical.
	 */
	public boolean OnClickCommandKeyWord(int cmdKeyWord){
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {				
				jni_bool_return = m_JNIMethodCall.OnClickCommandKeyWord(msg.arg1);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgArg0.arg1 = cmdKeyWord;
		msgTest.jnisendMessage(msgArg0);
		return jni_bool_return;
	}
	
	/**
	 * Takes no arguments. The result comes back through jni_bool_return.
	 */
	public boolean OnCancelKeyWord(){
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {	
				jni_bool_return = m_JNIMethodCall.OnCancelKeyWord();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
		return jni_bool_return;
	}
	
	public void OnCancelSelect(){
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {	
				m_JNIMethodCall.OnCancelSelect();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
	}
	
	public void OnClearSelection(){
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				m_JNIMethodCall.OnClearSelection();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
	}
	
	public void OnSaveState(){
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {	
				// The call goes through the JNIMethodCall class rather than m_JNIMethodCall, so it
				// does not depend on the instance field.
				JNIMethodCall.OnSaveState();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
	}
	
	/**
	 * More than two ints means a Bundle is needed. Keys "1" to "4" carry message id, x, y and
	 * point index, in that order, matching the handler's reads.
	 */
	public boolean OnTouchMessage(int iMsgID,int x,int y,int iPntIndex){
		debugTool.i(TAG, "OnTouchMessage1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_bool_return = m_JNIMethodCall.OnTouchMessage(msg.getData().getInt("1"),msg.getData().getInt("2"),msg.getData().getInt("3"),msg.getData().getInt("4"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", iMsgID);
		b.putInt("2", x);
		b.putInt("3", y);
		b.putInt("4", iPntIndex);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnTouchMessage2");
		return jni_bool_return;
	}
	
	/**
	 * Two-point touch: key "1" holds the id, "2" and "3" the first point, and "4" and "5" the
	 * second.
	 */
	public boolean OnTouch2Message(int iMsgID,int xP1,int yP1,int xP2,int yP2){
		debugTool.i(TAG, "OnTouch2Message1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {	
				jni_bool_return = m_JNIMethodCall.OnTouch2Message(msg.getData().getInt("1"),msg.getData().getInt("2"),msg.getData().getInt("3"),msg.getData().getInt("4"),msg.getData().getInt("5"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", iMsgID);
		b.putInt("2", xP1);
		b.putInt("3", yP1);
		b.putInt("4", xP2);
		b.putInt("5", yP2);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnTouch2Message2");
		return jni_bool_return;
	}
	
	/**
	 * The scale is stored with putFloat and read with getFloat under "3". Reading it with getInt
	 * would return the default 0 instead.
	 */
	public boolean OnTouchZoomMessage(int x,int y,float scale){
		debugTool.i(TAG, "OnTouchZoomMessage1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_bool_return = m_JNIMethodCall.OnTouchZoomMessage(msg.getData().getInt("1"),msg.getData().getInt("2"),msg.getData().getFloat("3"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", x);
		b.putInt("2", y);
		b.putFloat("3", scale);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnTouchZoomMessage2");
		return jni_bool_return;
	}
	
	public void OnGestureTap(int x,int y){
		debugTool.i(TAG, "OnGestureTap");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.OnGestureTap(msg.getData().getInt("1"),msg.getData().getInt("2"));
			}
		};
		// Runs on the calling thread before the message is sent, so the toolbar is hidden
		// regardless of when the engine handles the tap. CADFilesActivity.instance must be
		// non-null; otherwise this throws and nothing is sent.
		CADFilesActivity.instance.hideToolbar();
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", x);
		b.putInt("2", y);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnGestureTap");
	}
	
	/**
	 * Single-point gestures share one layout, x under "1" and y under "2", and call static
	 * JNIMethodCall members.
	 */
	public void OnGestureDoubleTap(int x,int y){
		debugTool.i(TAG, "OnGestureDoubleTap");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.OnGestureDoubleTap(msg.getData().getInt("1"),msg.getData().getInt("2"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", x);
		b.putInt("2", y);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnGestureDoubleTap");
	}
	
	/**
	 * Pan arrives as three separate wrappers: begin, change and end. Each reaches the engine as
	 * its own message, so callers must issue them in that order.
	 */
	public void OnGesturePanBegin(int x,int y){
		debugTool.i(TAG, "OnGesturePanBegin");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.OnGesturePanBegin(msg.getData().getInt("1"),msg.getData().getInt("2"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", x);
		b.putInt("2", y);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnGesturePanBegin");
	}
	
	public void OnGesturePanChange(int x,int y){
		debugTool.i(TAG, "OnGesturePanChange");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.OnGesturePanChange(msg.getData().getInt("1"),msg.getData().getInt("2"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", x);
		b.putInt("2", y);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnGesturePanChange");
	}
	
	public void OnGesturePanEnd(int x,int y){
		debugTool.i(TAG, "OnGesturePanEnd");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.OnGesturePanEnd(msg.getData().getInt("1"),msg.getData().getInt("2"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", x);
		b.putInt("2", y);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnGesturePanEnd");
	}
	
	/**
	 * Pinch carries both fingers: "1" and "2" hold the first point, "3" and "4" the second.
	 */
	public void OnGesturePinchBegin(int x1,int y1,int x2,int y2){
		debugTool.i(TAG, "OnGesturePinchBegin");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.OnGesturePinchBegin(msg.getData().getInt("1"),msg.getData().getInt("2"),msg.getData().getInt("3"),msg.getData().getInt("4"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", x1);
		b.putInt("2", y1);
		b.putInt("3", x2);
		b.putInt("4", y2);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnGesturePinchBegin");
	}
	
	public void OnGesturePinchChange(int x1,int y1,int x2,int y2){
		debugTool.i(TAG, "OnGesturePinchChange");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.OnGesturePinchChange(msg.getData().getInt("1"),msg.getData().getInt("2"),msg.getData().getInt("3"),msg.getData().getInt("4"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", x1);
		b.putInt("2", y1);
		b.putInt("3", x2);
		b.putInt("4", y2);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnGesturePinchChange");
	}
	
	/**
	 * Pinch end sends an empty message, unlike pan and press end, which still carry x and y.
	 */
	public void OnGesturePinchEnd(){
		debugTool.i(TAG, "OnGesturePinchEnd");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.OnGesturePinchEnd();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnGesturePinchEnd");
	}
	
	/**
	 * Press begin, change and end use the same two-key layout and ordering as pan.
	 */
	public void OnGesturePressBegin(int x,int y){
		debugTool.i(TAG, "OnGesturePressBegin");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.OnGesturePressBegin(msg.getData().getInt("1"),msg.getData().getInt("2"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", x);
		b.putInt("2", y);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnGesturePressBegin");
	}
	
	public void OnGesturePressChange(int x,int y){
		debugTool.i(TAG, "OnGesturePressChange");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.OnGesturePressChange(msg.getData().getInt("1"),msg.getData().getInt("2"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", x);
		b.putInt("2", y);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnGesturePressChange");
	}
	
	public void OnGesturePressEnd(int x,int y){
		debugTool.i(TAG, "OnGesturePressEnd");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.OnGesturePressEnd(msg.getData().getInt("1"),msg.getData().getInt("2"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", x);
		b.putInt("2", y);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnGesturePressEnd");
	}
	
	/**
	 * len travels separately and is not checked against value.length here. For example, a
	 * three-element array with len 2 reaches the engine as is.
	 */
	public boolean onPanelInputDouble(int flags, double[] value, int len){
		debugTool.i(TAG, "onPanelInputDouble");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_bool_return = JNIMethodCall.onPanelInputDouble(msg.getData().getInt("1"),msg.getData().getDoubleArray("2"),msg.getData().getInt("3"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", flags);
		b.putDoubleArray("2", value);
		b.putInt("3", len);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "onPanelInputDouble");
		return jni_bool_return;
	}
	
	/**
	 * The string goes in Bundle "1". No result field is written.
	 */
	public void onPanelInputString(String value){
		debugTool.i(TAG, "onPanelInputString");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.onPanelInputString(msg.getData().getString("1"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", value);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "onPanelInputString");
	}
	
	/**
	 * Takes a file path and returns a string through jni_string_return. If the handler has not run
	 * when jnisendMessage returns, the previous string or null comes back instead.
	 */
	public String PreReadThumbnailPic(String strFilePath){
		debugTool.i(TAG, "PreReadThumbnailPic1");
	  	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

				@Override
				public void handleMessageWrap(Message msg) {		
					jni_string_return = m_JNIMethodCall.PreReadThumbnailPic(msg.getData().getString("1"));
				}
		};
			Message msgArg0 =msgTest.obtainMessage();
			Bundle b = new Bundle();
			b.putString("1", strFilePath);
			msgArg0.setData(b);
			msgTest.jnisendMessage(msgArg0);
			debugTool.i(TAG, "PreReadThumbnailPic2");
			return jni_string_return;
	}
	
	/**
	 * Sends an empty message that triggers the call. Nothing is returned.
	 */
	public void FullView(){
		debugTool.i(TAG, "FullView1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				m_JNIMethodCall.FullView();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "FullView2");
	}
	
	/**
	 * Returns an int through the shared jni_int_return field.
	 */
	public int IsDrawImmediately(){
		debugTool.i(TAG, "IsDrawImmediately1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_int_return = m_JNIMethodCall.IsDrawImmediately();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "IsDrawImmediately2");
		return jni_int_return;
	}
	
	/**
	 * The five callback objects go through mMap keys "1" to "5" because they are plain Objects.
	 * The handler reads them at dispatch time, not when this method fills them.
	 */
	public int WillLoadDocument(Object objPrompt, Object objDynBar, Object objDrawNotify, Object objDevice, Object objSystemNotify){
		debugTool.i(TAG, "WillLoadDocument1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_int_return = m_JNIMethodCall.WillLoadDocument(mMap.get("1"),mMap.get("2"),mMap.get("3"),mMap.get("4"),mMap.get("5"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		// The map must be filled before jnisendMessage. Creating the message first has no effect
		// on what the handler later reads.
		mMap.clear();
		mMap.put("1", objPrompt);
		mMap.put("2", objDynBar);
		mMap.put("3", objDrawNotify);
		mMap.put("4", objDevice);
		mMap.put("5", objSystemNotify);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "WillLoadDocument2");
		return jni_int_return;
	}
	
	
	/**
	 * The help handle, path and two int flags go in Bundle keys "1" to "4", in the order the
	 * handler passes them to LoadOcfFile.
	 */
	public int LoadOcfFile(int iHelp, String strFilePath, int isNew, int isEditAble){
		debugTool.i(TAG, "LoadOcfFile1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {	
				jni_int_return = m_JNIMethodCall.LoadOcfFile(msg.getData().getInt("1"),msg.getData().getString("2"),msg.getData().getInt("3"),msg.getData().getInt("4"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", iHelp);
		b.putString("2",strFilePath);
		b.putInt("3", isNew);
		b.putInt("4",isEditAble);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "LoadOcfFile2");
		return jni_int_return;
	}
	
	/**
	 * The handle goes in arg1, and the result comes back through the shared int field.
	 */
	public int CloseDocumented(int iHelp){
		debugTool.i(TAG, "CloseDocumented1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_int_return = m_JNIMethodCall.CloseDocumented(msg.arg1);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgArg0.arg1 = iHelp;
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "CloseDocumented2");
		return jni_int_return;
	}
	
	/**
	 * The path goes under "1" and the version int under "2". The int result comes back through the
	 * shared field.
	 */
	public int JavaSaveDocument(String strFilePath, int nDwgver){
		debugTool.i(TAG, "JavaSaveDocument1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_int_return = m_JNIMethodCall.JavaSaveDocument(msg.getData().getString("1"),msg.getData().getInt("2"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1",strFilePath);
		b.putInt("2", nDwgver);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "JavaSaveDocument2");
		return jni_int_return;
	}

	
	/**
	 * Uses the same mMap route as WillLoadDocument with a single entry under "1". The cleared map
	 * leaves only vParam for the handler to read.
	 */
	public boolean Draw2Device(Object vParam){
		debugTool.i(TAG, "Draw2Device1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_bool_return = m_JNIMethodCall.Draw2Device(mMap.get("1"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		mMap.clear();
		mMap.put("1", vParam);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "Draw2Device2");
		return jni_bool_return;
	}
	
	/**
	 * Returns 0 without sending a message or calling the engine. All three arguments are ignored.
	 */
	public int JavaTest(int d1,int d2,int d3){
		return 0;
	}
    
    /**
     * Takes no arguments. The result comes back through jni_bool_return.
     */
    public boolean isUpdate(){
		debugTool.i(TAG, "isUpdate1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_bool_return = m_JNIMethodCall.isUpdate();
			}
		};
		Message msgArg0f = msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "isUpdate2");
		return jni_bool_return;
	}
	
	/**
	 * Calls the engine through the class, not the instance. The result comes back through the
	 * boolean field.
	 */
	public boolean hasCommandExecutingNow(){
		debugTool.i(TAG, "hasCommandExecutingNow1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_bool_return = JNIMethodCall.hasCommandExecutingNow();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "hasCommandExecutingNow2");
		return jni_bool_return;
	}
	
	/**
	 * The timer key goes in arg1 and is passed to a static engine call. Nothing is returned.
	 */
	public void OnTimer(int key){
		debugTool.i(TAG, "OnTimer1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.OnTimer(msg.arg1);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgArg0.arg1 = key;
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnTimer2");
	}
	
	/**
	 * Takes no arguments. The result comes back through jni_bool_return.
	 */
	public boolean is3DDwg(){
		debugTool.i(TAG, "is3DDwg1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_bool_return = m_JNIMethodCall.is3DDwg();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "is3DDwg2");
		return jni_bool_return;
	}
	
	/**
	 * The script text goes in Bundle "1". No result field is written.
	 */
	public void exeLisp(String strlisp){
		debugTool.i(TAG, "exeLisp1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				m_JNIMethodCall.exeLisp(msg.getData().getString("1"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", strlisp);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "exeLisp2");
	}
	
	/**
	 * Returns a boolean through the shared field, with the same timing rule as the other queries.
	 */
	public boolean isModelSpace(){
		debugTool.i(TAG, "isModelSpace");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_bool_return = m_JNIMethodCall.isModelSpace();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "isModelSpace2");
		return jni_bool_return;
	}
	
	/**
	 * The int handle goes in arg1, and the handler stores the engine's String in
	 * jni_string_return.
	 */
	public String getProgressStatus(int h){
		debugTool.i(TAG, "getProgressStatus1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_string_return = m_JNIMethodCall.getProgressStatus(msg.arg1);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgArg0.arg1 = h;
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "getProgressStatus2");
		return jni_string_return;
	}
	
	/**
	 * Takes the same arg1 handle as getProgressStatus. Nothing is returned.
	 */
	public void OnMeterCancel(int h){
		debugTool.i(TAG, "OnMeterCancel1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				m_JNIMethodCall.OnMeterCancel(msg.arg1);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgArg0.arg1 = h;
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "OnMeterCancel2");
	}
	
	/**
	 * Sends an empty message that triggers the call. Nothing is returned.
	 */
	public void LoopCanEnd(){
		debugTool.i(TAG, "LoopCanEnd1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				m_JNIMethodCall.LoopCanEnd();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "LoopCanEnd2");
	}
	
	/**
	 * The boolean is encoded in arg1 as 1 for true and 0 for false. The handler maps 0 to false
	 * and any non-zero value to true, so the round trip preserves it.
	 */
	public void SetEditable(boolean bEditable){
		debugTool.i(TAG, "SetEditable1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				m_JNIMethodCall.SetEditable(msg.arg1==0?false:true);
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgArg0.arg1 = bEditable?1:0;
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "SetEditable2");
	}
	
	/**
	 * The handler calls getCompiledTime, and the string comes back through jni_string_return.
	 */
	public String GetCompiledTime() {
		debugTool.i(TAG, "GetCompiledTime1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_string_return = m_JNIMethodCall.getCompiledTime();
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "GetCompiledTime2");
		return jni_string_return;
	}
	
	/**
	 * The markers here read SetFontPath, and the handler calls the static setFontPath. The path
	 * goes in Bundle "1", and the int result comes back through the shared field.
	 */
	public int SetMcFontPath(String strPath){
		debugTool.i(TAG, "SetFontPath1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_int_return = JNIMethodCall.setFontPath(msg.getData().getString("1"));
			}
		};
		Message msgArg0 =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", strPath);
		msgArg0.setData(b);
		msgTest.jnisendMessage(msgArg0);
		debugTool.i(TAG, "SetFontPath2");
		return jni_int_return;
	}
	
	/**
	 * val passes through Math.abs before sending, so -3.5 and 3.5 yield the same ArchData, and the
	 * caller must keep the sign. jni_arch_return is written only by this handler and stays null
	 * until it first runs.
	 */
	public ArchData DoubleToArch(double val){
		debugTool.i(TAG, "r2Arch1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_arch_return = JNIMethodCall.DoubleToArch(msg.getData().getDouble("1"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putDouble("1", Math.abs(val));
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "r2Arch12");
		return jni_arch_return;
	}
	
	/**
	 * Only rFeet goes through Math.abs; inch, numerator and denominator pass unchanged. For
	 * example, (-2, 6, 1, 2) is sent as (2, 6, 1, 2). jni_double_return is shared with
	 * EngineerToDouble and GetSysVarDouble and starts at 0.0.
	 */
	public double ArchToDouble(double rFeet, double rInch, double rNumerator, int nDenominator){
		debugTool.i(TAG, "arch2r1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_double_return = JNIMethodCall.ArchToDouble(msg.getData().getDouble("1"), msg.getData().getDouble("2"), msg.getData().getDouble("3"), msg.getData().getInt("4"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putDouble("1", Math.abs(rFeet));
		b.putDouble("2", rInch);
		b.putDouble("3", rNumerator);
		b.putInt("4", nDenominator);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "arch2r2");
		return jni_double_return;
	}
	
	/**
	 * Drops the sign through Math.abs, as DoubleToArch does. jni_engineer_return is written only
	 * by this handler.
	 */
	public EngineerData DoubleToEngineer(double val){
		debugTool.i(TAG, "DoubleToEngineer1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_engineer_return = JNIMethodCall.DoubleToEngineer(msg.getData().getDouble("1"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putDouble("1", Math.abs(val));
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "DoubleToEngineer2");
		return jni_engineer_return;
	}
	
	/**
	 * As in ArchToDouble, only the feet value loses its sign. For example, (-1, 3) is sent as (1,
	 * 3).
	 */
	public double EngineerToDouble(double rFeet, double rInch){
		debugTool.i(TAG, "EngineerToDouble1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_double_return = JNIMethodCall.EngineerToDouble(msg.getData().getDouble("1"), msg.getData().getDouble("2"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putDouble("1", Math.abs(rFeet));
		b.putDouble("2", rInch);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "EngineerToDouble2");
		return jni_double_return;
	}
	
	/**
	 * The angle goes through Math.abs, so -0.5 and 0.5 produce the same string.
	 */
	public String AngleToString(double val){
		debugTool.i(TAG, "AngleToString1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_string_return = JNIMethodCall.AngleToString(msg.getData().getDouble("1"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putDouble("1", Math.abs(val));
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "AngleToString3");
		return jni_string_return;
	}
	
	/**
	 * rAng loses its sign, while unit and prec go under "2" and "3" as given.
	 */
	public String McdbAngleToString(double rAng, int unit, int prec){
		debugTool.i(TAG, "McdbAngleToString1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_string_return = JNIMethodCall.McdbAngleToString(msg.getData().getDouble("1"),msg.getData().getInt("2"),msg.getData().getInt("3"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putDouble("1", Math.abs(rAng));
		b.putInt("2",  unit);
		b.putInt("3",  prec);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "McdbAngleToString2");
		return jni_string_return;
	}
	
	/**
	 * Unlike the angle formatters, val keeps its sign, so -2.5 reaches the engine as -2.5.
	 */
	public String McdbDoubleToString(double val, int unit, int prec){
		debugTool.i(TAG, "McdbDoubleToString1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_string_return = JNIMethodCall.McdbDoubleToString(msg.getData().getDouble("1"),msg.getData().getInt("2"),msg.getData().getInt("3"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putDouble("1",val);
		b.putInt("2",unit);
		b.putInt("3",prec);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "McdbDoubleToString2");
		return jni_string_return;
	}
	
	/**
	 * The variable name goes in Bundle "1", and the int result comes back through jni_int_return.
	 */
	public int GetSysVarInt(String sName){
		debugTool.i(TAG, "getSysVarInt1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				jni_int_return = JNIMethodCall.GetSysVarInt(msg.getData().getString("1"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", sName);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "getSysVarInt2");
		return jni_int_return;
	}
	
	/**
	 * The name goes under "1" and the value under "2". No result field is written.
	 */
	public void SetSysVarInt(String sName, int val){
		debugTool.i(TAG, "setSysVarInt1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.SetSysVarInt(msg.getData().getString("1"),msg.getData().getInt("2"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", sName);
		b.putInt("2",val);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "setSysVarInt2");
	}
	
	/**
	 * The name goes in Bundle "1", and the double result comes back through jni_double_return.
	 */
	public double GetSysVarDouble(String sName){
		debugTool.i(TAG, "GetSysVarDouble1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {			
				jni_double_return = JNIMethodCall.GetSysVarDouble(msg.getData().getString("1"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1",sName);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "GetSysVarDouble2");
		return jni_double_return;
	}
	
	/**
	 * The name goes under "1" and the double under "2", stored with putDouble and read with
	 * getDouble.
	 */
	public void SetSysVarDouble(String sName, double val){
		debugTool.i(TAG, "SetSysVarDouble1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.SetSysVarDouble(msg.getData().getString("1"),msg.getData().getDouble("2"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", sName);
		b.putDouble("2", val);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "SetSysVarDouble2");
	}
    
    /**
     * The mode goes in arg1 and is passed to a static engine call.
     */
    public void SetSimulatedMousePosMode(int nMode){
		debugTool.i(TAG, "setSimulatedMousePosMode1");
    	CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {			
				JNIMethodCall.SetSimulatedMousePosMode(msg.arg1);
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		msgArg0f.arg1 = nMode;
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "setSimulatedMousePosMode2");
	}
    
    /**
     * The search text goes under "1", and type, options and range under "2" to "4", in handler
     * argument order.
     */
    public void OnFind(String sFind, int nType, int nOptions, int nRange){

    	debugTool.i(TAG, "OnFind1");
        CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.OnFind(msg.getData().getString("1"), msg.getData().getInt("2"), msg.getData().getInt("3"), msg.getData().getInt("4"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1",sFind);
		b.putInt("2",nType);
		b.putInt("3",nOptions);
		b.putInt("4",nRange);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "OnFind2");
    }
    
    /**
     * The replacement text goes under "1" and the index under "2".
     */
    public void OnReplace(String sReplace, int nIndex){

    	debugTool.i(TAG, "OnReplace1");
        CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.OnReplace(msg.getData().getString("1"),msg.getData().getInt("2"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1",sReplace);
		b.putInt("2",nIndex);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "OnReplace2");
    }
    
    /**
     * The index goes in arg1, so no Bundle is needed.
     */
    public void SetFindIndex(int nIndex){

    	debugTool.i(TAG, "SetFindIndex1");
        CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.SetFindIndex(msg.arg1);
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		msgArg0f.arg1 = nIndex;
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "SetFindIndex2");
    }
    
    /**
     * The mode goes in arg1 and is passed to the static SetEditCmdMode.
     */
    public void SetEditCmdMode(int nMode){

    	debugTool.i(TAG, "SetEditCmdMode1");
        CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.SetEditCmdMode(msg.arg1);
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		msgArg0f.arg1 = nMode;
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "SetEditCmdMode2");
    }
    
    /**
     * Sends an empty message that triggers the call. Nothing is returned.
     */
    public void SetEditCmdSelect(){

    	debugTool.i(TAG, "SetEditCmdSelect1");
        CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {			
				JNIMethodCall.SetEditCmdSelect();
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "SetEditCmdSelect2");
    }
    
    /**
     * Message has no double field, so the distance goes in Bundle "1".
     */
    public void SetOffsetCmdDist(double dDist){

    	debugTool.i(TAG, "SetOffsetCmdDist1");
        CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.SetOffsetCmdDist(msg.getData().getDouble("1"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putDouble("1",dDist);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "SetOffsetCmdDist2");
    }
    
    /**
     * Two ints would fit in arg1/arg2, but this wrapper uses Bundle keys "1" and "2". Either route
     * works as long as the handler reads the same place.
     */
    public void SetOffsetCmdOptions(int nOptions, int nVal){

    	debugTool.i(TAG, "SetOffsetCmdOptions1");
        CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.SetOffsetCmdOptions(msg.getData().getInt("1"),msg.getData().getInt("2"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1",nOptions);
		b.putInt("2",nVal);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "SetOffsetCmdOptions2");
    }
    
    /**
     * The mode int goes under "1", and the two doubles under "2" and "3".
     */
    public void SetChamferCmdParam(int nChamferMode, double dFirstParam, double dSecondParam){

    	debugTool.i(TAG, "SetChamferCmdParam1");
        CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.SetChamferCmdParam(msg.getData().getInt("1"),msg.getData().getDouble("2"),msg.getData().getDouble("3"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1",nChamferMode);
		b.putDouble("2",dFirstParam);
		b.putDouble("3",dSecondParam);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "SetChamferCmdParam2");
    }
    
    /**
     * The radius goes in Bundle "1" as a double.
     */
    public void SetFilletCmdParam(double dRad){

    	debugTool.i(TAG, "SetFilletCmdParam1");
        CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.SetFilletCmdParam(msg.getData().getDouble("1"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putDouble("1",dRad);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "SetFilletCmdParam2");
    }
    
    /**
     * Three int options go under "1" to "3". SetFilletOptions below uses the identical layout with
     * its own engine call.
     */
    public void SetChamferOptions(int nPolylineMode, int nNotTrim,int nMultipeMode){
    	debugTool.i(TAG, "SetChamferOptions1");
        CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {			
				JNIMethodCall.SetChamferOptions(msg.getData().getInt("1"),msg.getData().getInt("2"),msg.getData().getInt("3"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1",nPolylineMode);
		b.putInt("2",nNotTrim);
		b.putInt("3",nMultipeMode);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "SetChamferOptions2");
    }
    
    /**
     * Uses the same three-key layout as SetChamferOptions, so the argument order must stay aligned
     * with that method.
     */
    public void SetFilletOptions(int nPolylineMode, int nNotTrim,int nMultipeMode){
    	debugTool.i(TAG, "SetFilletOptions1");
        CADJniHandleWrap msgTest = new CADJniHandleWrap(m_LoopThread.getLooper()){

			@Override
			public void handleMessageWrap(Message msg) {		
				JNIMethodCall.SetFilletOptions(msg.getData().getInt("1"),msg.getData().getInt("2"),msg.getData().getInt("3"));
			}
		};
		Message msgArg0f =msgTest.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1",nPolylineMode);
		b.putInt("2",nNotTrim);
		b.putInt("3",nMultipeMode);
		msgArg0f.setData(b);
		msgTest.jnisendMessage(msgArg0f);
		debugTool.i(TAG, "SetFilletOptions2");
    }
}
