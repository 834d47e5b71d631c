/*
 * Connects a native CAD engine to the Android UI in both directions: native methods carry calls
 * into the engine, and the public methods are callbacks the engine makes back. The engine draws
 * into the static pixel array drawbuffer, which CreateDeviceContext sizes. DrawImage,
 * DrawClipImage and DrawMCText paint over it through temporary Bitmaps and copy the result back,
 * and EndPaint scales it onto the view's Canvas. Callbacks that touch views post their work to a
 * Handler on the main Looper and reach the screen through CADFilesActivity.instance. While a
 * document loads, a modal UI loop runs and a 200 ms timer polls progress XML, updating a dialog
 * until the status stops being "meter".
 */
package com.rensabex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belvoto.android.R;
import com.debugTools.debugTool;
import com.rensabex.cmd.McEditType;
import com.rensabex.cmd.OCS_IMAGETYPE;
import com.rensabex.cmd.OCS_RESTULT;
import com.rensabex.view.CADRoundProgressView;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.view.CustomDialogEditCAD;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.LogUtils;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;

/**
 * The constructor starts the native side; the engine's keyword, layout, layer and progress state
 * then lives in the instance fields below and is filled by count-then-value callback sequences.
 */
public class JNIMethodCall {
	/**
	 * Command names for preset view directions and, from MC_RENDER_3dWireframe on, render styles;
	 * they are public constants for other code and are not read inside this class.
	 */
	public static final String MC_VIEWCMD_WS_VIEW = "CMD_VIEW_WS";
	public static final String MC_VIEWCMD_WN_VIEW = "CMD_VIEW_WN";
	public static final String MC_VIEWCMD_ES_VIEW = "CMD_VIEW_ES";
	public static final String MC_VIEWCMD_EN_VIEW = "CMD_VIEW_EN";
	public static final String MC_VIEWCMD_UP_VIEW = "CMD_VIEW_UP";
	public static final String MC_VIEWCMD_DOWN_VIEW = "CMD_VIEW_DOWN";
	public static final String MC_VIEWCMD_LEFT_VIEW = "CMD_VIEW_LEFT";
	public static final String MC_VIEWCMD_RIGHT_VIEW = "CMD_VIEW_RIGHT";
	public static final String MC_VIEWCMD_FRONT_VIEW = "CMD_VIEW_FRONT";
	public static final String MC_VIEWCMD_BACK_VIEW = "CMD_VIEW_BACK";
	public static final String MC_RENDER_3dWireframe = "CMD_VIEW_WIREFRAME";
	public static final String MC_RENDER_GouraudShaded = "CMD_VIEW_GOURAUDSHADED";
	public static final String MC_RENDER_GouraudShadedWithWireframe = "CMD_VIEW_GOURAUDSHADEDWITHWIREFRAME";
	public static final String MC_RENDER_HIDE = "CMD_VIEW_HIDDENLINE";
	public static final String MC_RENDER_2DOptimized = "CMD_VIEW_2DOPTIMIZED";

	/**
	 * Row-major ARGB pixels, width * height long, with a row stride of width. It is static, so
	 * every instance shares one frame, and each compositing method overwrites all of it with
	 * getPixels.
	 */
	public static int[] drawbuffer = null; // bmp mem buffer
	public static boolean bRedraw = false;
	public static int x1 = 0;
	public static int y1 = 0;
	public static int x2 = 0;
	public static int y2 = 0;
	/**
	 * Set by InitView and cleared after RunModelLoop's UI loop returns, so it is true while a
	 * document-load loop is running.
	 */
	public static boolean isBackPerform = false; // isback

	
	/**
	 * Pixel size of drawbuffer, set by CreateDeviceContext; every temporary Bitmap built here uses
	 * these two values.
	 */
	public int width, height; // Pixels
	private Context mContext = null;
	private CADJniLoopWrap mJniLoop = null;
	/**
	 * Built by newImageInfo, drawn by DrawImage and dropped by releaseImageInfo.
	 */
	public ImageInfo myimageInfo = null;// jni
	/**
	 * Built by newClipImageInfo, filled point by point through setPolygonPnt, drawn by
	 * DrawClipImage2 and dropped by releaseClipImageInfo.
	 */
	public ImageClipParam myClipParaminfo = null;
	/**
	 * Created on first use by GetTextWidth and replaced with the same bold sans face on every
	 * DrawMCText call.
	 */
	private Typeface font; // font type
	
	/**
	 * Engine handle stored by InitView; the progress poll and both cancel paths pass it to native
	 * calls.
	 */
	public int mHandle = 0;
	/**
	 * Divisor from buffer pixels to view pixels in EndPaint. It starts at 1 and SetDrawRatio
	 * multiplies it, so successive ratios build up instead of replacing each other.
	 */
	public double ratio = 1.0d;
	/**
	 * showEditView uses this flag up: it shows one dialog and resets it to false, so each text
	 * request needs the flag set again.
	 */
	public boolean tk = false; // false:不处理editview. true处理 editview
	/**
	 * One Timer per engine timer key, kept by setTimmer so a key can be restarted or cancelled.
	 */
	private Map<Integer, Timer> mtimerMap = new HashMap<Integer, Timer>();
	/**
	 * Capacity set by setKWCount; setKWValue accepts only indices below it.
	 */
	private int mapCmdKeyCount = 0;
	private int layoutCount = 0;
	private int layerCount = 0;
	/**
	 * Parallel to listCmdValues: the same position holds a keyword's prompt and its value. Both
	 * list objects are handed to the activity by showDynBar.
	 */
	private ArrayList<String> listCmdKeys = new ArrayList<String>();
	private ArrayList<Integer> listCmdValues = new ArrayList<Integer>();
	/**
	 * Layout names keyed by engine index; listLayoutKey holds the same entries in arrival order as
	 * rows for the list adapter.
	 */
	private Map<Integer, String> mapLayoutKey = new HashMap<Integer, String>();
	private List<Map<String, Object>> listLayoutKey = new ArrayList<Map<String, Object>>();
	/**
	 * The layer adapter keeps this exact list, so toggling a row in the layer view changes these
	 * LayerModel objects.
	 */
	private List<LayerModel> m_ListLayerData = new ArrayList<LayerModel>();
	private int tempLayoutSelected = 0;

	/**
	 * Filled on first use by getHelpURL, from help key to the html resource string.
	 */
	public Map<String, String> mapHelpUrl = new HashMap<String, String>();

	/**
	 * Runs only while the engine asks for animation; NotifyViewNeedAnimate creates and cancels it.
	 */
	private Timer timerForAnimation;
	/**
	 * Created by showProgressBar and cancelled by hideProgressBar.
	 */
	private Timer progressTimer; // 读取进度百分比
	/**
	 * Written by the animation timer thread and read-and-cleared by IsRedrawForAnimation.
	 */
	private boolean redrawForAnimation;
	private boolean boolCancel = false;
	/**
	 * Progress views and dialog taken from the activity in InitView; showProgressBar only runs
	 * when layoutProgressBar is non-null.
	 */
	private View layoutProgressBar = null;
	private CADRoundProgressView mRoundProgressBar = null;
	private ImageView mainPromptProgressLeft = null;
	private ImageView mainPromptProgressRight = null;
	private Button progressBarClose = null;
	private Dialog progressDialog = null;

	/**
	 * Returns null once hideProgressBar has dismissed the dialog, until InitView fetches it from
	 * the activity again.
	 */
	public Dialog getDialog() {
		return progressDialog;
	}
	
	/**
	 * Most recent parse of the native progress XML, replaced on each timer tick.
	 */
	private List<Envelope> envelopes = null;
	/**
	 * Digit images indexed by value 0 to 9; showProgress picks one per decimal digit of the
	 * percentage.
	 */
	private int[] mImages = { R.drawable.cad_progress_count_0,
			R.drawable.cad_progress_count_1, R.drawable.cad_progress_count_2,
			R.drawable.cad_progress_count_3, R.drawable.cad_progress_count_4,
			R.drawable.cad_progress_count_5, R.drawable.cad_progress_count_6,
			R.drawable.cad_progress_count_7, R.drawable.cad_progress_count_8,
			R.drawable.cad_progress_count_9 }; 

	
	/*
	 * PURPOSE : BeginPaint! PARAMETERS : PARAM :CANVAS RETVALUE : TRUE
	 */
	public boolean BeginPaint(Object Param) {
		// Nothing to prepare: drawing goes to drawbuffer, and only EndPaint touches the Canvas.
		return true;
	}

	/*
	 * PURPOSE : EndPaint! PARAMETERS : PARAM :CANVAS RETVALUE : TRUE
	 */
	public boolean EndPaint(Object Param) {
		// With no buffer allocated yet, nothing is drawn but true is still returned.
		if (drawbuffer != null) {
			Canvas canvas = (Canvas) Param;
			Bitmap bmp = Bitmap.createBitmap(drawbuffer, width, height,
					Bitmap.Config.ARGB_8888);
			// Destination is the buffer size divided by ratio: with width 2000 and ratio 2.0, the
			// 2000-pixel-wide frame is drawn 1000 pixels wide from the Canvas origin.
			Rect rect1 = new Rect(0, 0, (int) (width / ratio),
					(int) (height / ratio)); // dst
			Rect rect2 = new Rect(0, 0, bmp.getWidth(), bmp.getHeight()); // src
			canvas.drawBitmap(bmp, rect2, rect1, null);
		}
		return true;
	}

	/*
	 * PURPOSE : Notify View ReDraw! PARAMETERS : RETVALUE : VOID
	 */
	public void NotifyViewNeedRedraw() {
		// A Handler on the main Looper makes invalidate run on the UI thread whatever thread the
		// engine calls from; it does nothing if the activity or its CAD view is gone.
		Handler handle1 = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// UI
				if (CADFilesActivity.instance != null
						&& CADFilesActivity.instance.m_MyCADView != null) {

					CADFilesActivity.instance.m_MyCADView.invalidate();
				}
			}
		};

		handle1.sendMessage(Message.obtain());

	}

	/*
	 * PURPOSE : Notify View Animate! PARAMETERS : RETVALUE : VOID
	 */
	public void NotifyViewNeedAnimate(boolean needs, int fps) {
		// false stops any running timer. true starts one only if none is running, so a later call
		// with a different fps keeps the first rate. fps must be positive: 0 throws
		// ArithmeticException in 1000 / fps, and above 1000 the integer period is 0, which
		// Timer.schedule rejects. Example: fps 30 gives a 33 ms period.
		if (!needs) {
			if (timerForAnimation != null) {
				timerForAnimation.cancel();
				timerForAnimation = null;
			}
		} else if (timerForAnimation == null) {
			// A daemon timer thread, so it does not keep the process alive.
			timerForAnimation = new Timer(true);
			redrawForAnimation = false;
			timerForAnimation.schedule(new TimerTask() {
				public void run() {
					// The flag is set before the redraw request so the draw that follows sees it
					// through IsRedrawForAnimation.
					redrawForAnimation = true;
					NotifyViewNeedRedraw();
				}
			}, 0, 1000 / fps);
		}
	}

	/*
	 * PURPOSE : Notify SetDrawRatio ! PARAMETERS : RETVALUE : VOID
	 */
	public void SetDrawRatio(double dRatio) {
		// Zero and negative ratios are ignored. Others multiply: starting at 1.0, calls with 2.0
		// then 1.5 leave ratio at 3.0.
		if (dRatio > 0.0d) {
			ratio = ratio * dRatio;
		}

	}

	/*
	 * PURPOSE : isRedrawForAnimation? PARAMETERS : RETVALUE : TRUE after an animation tick
	 */
	public boolean IsRedrawForAnimation() {
		// Read-and-clear: it returns true at most once per animation tick, then false until the
		// timer sets the flag again.
		boolean wasRedrawForAnimation = redrawForAnimation;
		redrawForAnimation = false;
		return wasRedrawForAnimation;
	}

	/**
	 * Returns the same application system path as GetSysPath.
	 */
	public String GetExecutePath() {
		return ApplicationStone.getInstance().getAppSystemPath();
	}

	public String GetSysPath() {
		return ApplicationStone.getInstance().getAppSystemPath();
	}

	public String GetFontPath() {
		return ApplicationStone.getInstance().getAppFontsPath();
	}

	public String GetWorkPath() {
		return ApplicationStone.getInstance().getAppWorkPath();
	}

	public String GetTempPath() {
		return ApplicationStone.getInstance().getAppTempPath();
	}

	/**
	 * Order matters: the fields are stored before the native init calls, which may call back into
	 * this object. Any InitS1_c result other than OCS_OK's ordinal ends the process with exit code
	 * -1.
	 */
	public JNIMethodCall(Context context, CADJniLoopWrap JniLoop) {
		mContext = context;
		mJniLoop = JniLoop;
		InitAndoidApplication();

		int ret = InitS1_c();
		if (ret != OCS_RESTULT.OCS_OK.ordinal()) {
			System.exit(-1);
		}
	}

	/**
	 * Entry points into the native engine library; calling any of them before the library is
	 * loaded throws UnsatisfiedLinkError.
	 */
	public native boolean onText(String text);

	public native boolean onLayer(String sName, int bOpen, int bLock,
			int bFrozen, int color);

	public native boolean onPanelInput(int flags, String val);

	public native boolean onSetColor(int color);

	public native long GetBackColor();

	public native void SetBgColor(int color);

	public native boolean is3DDwg();

	public native int IsDrawImmediately();

	public native void ZoomExtend();

	public native void FullView();

	public native void FireViewSizeChanged(int x, int y, int editor);

	public native void SetMagPos(int editor);

	public native void SetMagSize(int editor);

	public native int JavaTest(int a, int b, int c);

	public native void InitAndoidApplication();

	public native int LoadOcfFile(int handle, String ocfPath, int mode,
			int len);

	public native void OnMeterCancel(int handle);

	public native void exeLisp(String cmd);

	public native int JavaSaveDocument(String fileName, int type);

	public native int isAppExist();

	public native boolean OnTouchMessage(int flags, int type, int x, int y);

	public native boolean OnTouchZoomMessage(int x, int y, float val);

	public native boolean OnTouch2Message(int type, int x1, int y1, int x2,
			int y2);

	public native void LoopCanEnd();

	public native int InitS1_c();

	public native void SetFileName(String fileName);

	public native String GetFileName();

	public native void SetSsCount(int count);

	public native String PreReadThumbnailPic(String path);

	public native boolean isUpdate();
	
	/**
	 * Returns the progress XML that showProgressBar's timer parses with getEnvelopes every 200 ms.
	 */
	public native String getProgressStatus(int handle);	//Get Open Graphics Progress Information.

	public native int CloseDocumented(int editor);

	public native int WillLoadDocument(Object path, Object strExt,
			Object strPswd, Object drawing, Object bXRef);

	public native boolean isModelSpace();

	public native boolean isNewDoc();

	public native void SetEditable(boolean bEdit);

	public native boolean Draw2Device(Object Param);

	public native boolean OnCancelKeyWord();

	public native int OnLayout(int index);

	public native void SetScreenDensity(float screenScale);

	public native void OnCancelSelect();

	public native void OnClearSelection();

	public native boolean OnExecuteCommand(String cmd);

	public native boolean OnClickCommand(int iAction);

	public native boolean OnClickCommandKeyWord(int iAction);

	public native long getCurrentColor();

	public native String getCompiledTime();

	/**
	 * Static gesture and system-variable entry points, callable without an instance.
	 */
	public static native void OnGesturePressBegin(int x, int y);

	public static native void OnGesturePressChange(int x, int y);

	public static native void OnGesturePressEnd(int x, int y);

	public static native void OnGesturePinchBegin(int x1, int y1, int x2, int y2);

	public static native void OnGesturePinchChange(int x1, int y1, int x2, int y2);

	public static native void OnGesturePinchEnd();

	public static native void OnGesturePanBegin(int x, int y);

	public static native void OnGesturePanChange(int x, int y);

	public static native void OnGesturePanEnd(int x, int y);

	public static native void OnGestureTap(int x, int y);

	public static native void OnGestureDoubleTap(int x, int y);

	public static native void SetSysVarInt(String name, int value);

	public static native void SetSysVarDouble(String name, double value);

	public static native int GetSysVarInt(String name);

	public static native double GetSysVarDouble(String name);

	public static native boolean hasCommandExecutingNow();

	public static native String getCurCommandName();

	public static native void OnFind(String littleStr, int flag, int bMatCase,
			int bUseRegExp);

	public static native void OnReplace(String replace, int bReplaceAll);

	public static native void SetFindIndex(int index);

	public static native String getLocalStringFromChineseKey(String sKey);

	public static native String getLocalStringFromEnglish(String sLang,
			String sKey);

	public static native void setSaveLogFile(String Logfile);

	public static native boolean onPanelInputDouble(int flags, double[] arr, int len);

	public static native void onPanelInputString(String val);

	// the setting methond of Edit Command
	public static native void SetEditCmdSelect();

	public static native void SetEditCmdMode(int iRemoveObj);

	// the setting method of Fillet Command
	public static native void SetFilletOptions(int iRadiusMode, int iTrim,
			int iMulti);

	public static native void SetFilletCmdParam(double dRadius);

	// the setting method of Chamfer Command
	public static native void SetChamferOptions(int iTrim, int iAngleMode,
			int iMulti);

	public static native void SetChamferCmdParam(int iDistOrAngle,
			double dDistance, double dAngle);

	// the setting method of Offset Sub Command
	public static native void SetOffsetCmdOptions(int iFlag, int iMulti);

	public static native void SetOffsetCmdDist(double dDist);

	public static native void SetSimulatedMousePosMode(int iMode);

	public static native int setFontPath(String FontsPath);

	public static native void OnSaveState();

	public static native void OnTimer(int uTimerID);

	/*
	 * PURPOSE : DrawImage! Draws myimageInfo into drawbuffer. RETVALUE : VOID
	 */
	public void DrawImage() {
		// Only the ImageInfo's U and V x/y components and its origin are used; the z components
		// are ignored.
		if (myimageInfo != null) {
			if (myimageInfo.m_imageFormat == OCS_IMAGETYPE.eBmp.toInt()) {
			} else if (myimageInfo.m_imageFormat == OCS_IMAGETYPE.eJPg.toInt()) {
			}
			Matrix matrix = new Matrix();
			// Row-major 3x3 affine [Ux Vx Ox; Uy Vy Oy; 0 0 1]: the unit square's corner (1,0)
			// maps to origin+U and (0,1) to origin+V, so the image fills the parallelogram the
			// engine gave.
			float value[] = new float[] { myimageInfo.m_imageU.x,
					myimageInfo.m_imageV.x, myimageInfo.m_imageOrig.x,
					myimageInfo.m_imageU.y, myimageInfo.m_imageV.y,
					myimageInfo.m_imageOrig.y, (float) 0.0, (float) 0.0,
					(float) 1.0 };
			matrix.setValues(value);
			String strLog = "drawimage bmp size=";
			strLog += String.valueOf(myimageInfo.m_dataSize);
			debugTool.i("JNIMethodCall DrawImage():", strLog);
			// The raw bytes are decoded by BitmapFactory, which reads the format from the data
			// itself.
			Bitmap bm = BitmapFactory.decodeByteArray(
					myimageInfo.imgDrawBufer, 0, myimageInfo.m_dataSize); // src
			Bitmap bitmap = Bitmap
					.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The temporary bitmap is seeded with the current frame so the image lands on top of
			// it; getPixels at the end writes the result back into drawbuffer.
			Canvas canvastext = new Canvas(bitmap);
			canvastext.drawBitmap(drawbuffer, 0, width, 0, 0, width, height,
					false, null);
			Matrix mtx = new Matrix();
			// Flips about y = 0.5, so y becomes 1 - y: (0,0) goes to (0,1). Pre-concatenated, the
			// flip acts on the unit square before the U/V mapping, turning the bitmap's top-down
			// rows the other way up.
			mtx.setScale(1F, -1F, 0F, 0.5F);
			matrix.preConcat(mtx);
			canvastext.setMatrix(matrix);

			// Destination is the unit square, so the whole decoded bitmap is first squeezed into
			// 1x1 and then stretched by the matrix to its real placement.
			Rect rect1 = new Rect(0, 0, 1, 1);
			Rect rect2 = new Rect(0, 0, bm.getWidth(), bm.getHeight()); // src
			canvastext.drawBitmap(bm, rect2, rect1, null);
			bitmap.getPixels(drawbuffer, 0, width, 0, 0, width, height);
		}

	}

	/*
	 * PURPOSE : DrawClipImage with myClipParaminfo! RETVALUE : VOID
	 */
	public void DrawClipImage2() {
		DrawClipImage(myClipParaminfo);
	}

	/*
	 * PURPOSE : DrawClipImage! PARAMETERS : param: clip image info RETVALUE :
	 * VOID
	 */
	public void DrawClipImage(ImageClipParam param) {

		// Wraps the engine's pixels (m_srctWidth by m_srcHeight) in a Bitmap and draws it over the
		// frame at the destination point, unscaled and clipped to the union of the polygons.
		Matrix matrix = new Matrix();
		Bitmap bmptmp = Bitmap.createBitmap(param.m_imgDrawBufer,
				param.m_srctWidth, param.m_srcHeight, Bitmap.Config.ARGB_8888);

		Bitmap bitmap = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvastext = new Canvas(bitmap);
		canvastext.drawBitmap(drawbuffer, 0, width, 0, 0, width, height, false,
				null);

		Path totalpath = new Path();
		// Polygons with fewer than two points are skipped; each other one runs from point 0
		// through its last point and is closed back to the start. With the Path's default winding
		// fill, whether an inner polygon cuts a hole depends on its point order.
		for (int j = 2, i = 0; i < param.m_PolygonCount; i++) {
			if (param.m_PolyonPointCount[i] < 2) {
				continue;
			}
			Path path = new Path();
			path.moveTo(param.getPolygonPnt(i, 0).x,
					param.getPolygonPnt(i, 0).y);
			for (int k = 1; k < param.m_PolyonPointCount[i]; k++) {
				GePnt2d pnt = param.getPolygonPnt(i, k);
				path.lineTo(pnt.x, pnt.y);

			}
			path.close();
			totalpath.addPath(path);
		}
		// The clip applies to the following drawBitmap only; pixels outside every polygon keep
		// their current frame value.
		canvastext.clipPath(totalpath);
		canvastext.drawBitmap(bmptmp, param.m_imageDestPnt.x,
				param.m_imageDestPnt.y, null); // blt to Memoey Bitmap
		debugTool.i("JNIMethodCall DrawClipImage(ImageClipParam param)", "1111");
		bitmap.getPixels(drawbuffer, 0, width, 0, 0, width, height);

	}

	/**
	 * Returns the width of the tight glyph bounds of the text in bold sans at this size, not its
	 * advance width; an empty string gives 0.
	 */
	public float GetTextWidth(String strText, float height) {
		Paint tmpPaint2 = new Paint();
		tmpPaint2.setTextSize(height);// height
		if (font == null)
			font = Typeface.create("sans", Typeface.BOLD); // font type
		tmpPaint2.setTypeface(font);
		Rect bounds = new Rect();
		tmpPaint2.getTextBounds(strText, 0, strText.length(), bounds);

		return bounds.width();
	}

	/*
	 * PURPOSE :drawText! PARAMETERS : xPos:X PARAM yPos: Y PARAM text:String
	 * angle:radians dheight:text height RETVALUE : VOID
	 */
	public void DrawMCText(float xPos, float yPos, String text, double angle,
			double dheight, int justifies, int bHighLight)

	{

		// Text size is cut to an int, so 12.7 becomes 12. Highlighted text (bHighLight 1) is
		// opaque gray; otherwise the engine's current color is read through the application's
		// JNIMethodCall.
		Paint paint = new Paint();
		paint.setTextSize((int) dheight); // height
		int color;
		if (1 == bHighLight) {
			color = 0xFF7F7F7F;
			paint.setColor(color);
		} else {
			color = (int) ApplicationStone.getInstance().getJNIMethodCall().getCurrentColor();
			paint.setColor(color);
		}
		paint.setAntiAlias(true);
		font = Typeface.create("sans", Typeface.BOLD); // font type
		paint.setTypeface(font);
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvastext = new Canvas(bitmap);
		canvastext.drawBitmap(drawbuffer, 0, width, 0, 0, width, height, false,
				null);

		canvastext.save(); // save

		// Radians become degrees around the baseline start: angle PI/2 gives a 90-degree turn
		// about (xPos, yPos). restore() then undoes the rotation.
		canvastext.rotate((float) (180.0 * angle / Math.PI), (float) xPos,
				(float) yPos); // axis
		canvastext.drawText(text, xPos, yPos, paint); // Draw Text
		canvastext.restore(); // restore

		bitmap.getPixels(drawbuffer, 0, width, 0, 0, width, height);

	}

	/*
	 * PURPOSE : CreateDeviceContext! PARAMETERS : width:width of CAD document
	 * PARAM heigth: heigth of CAD document PARAM colorbit:color bit RETVALUE :
	 * true on success
	 */
	public boolean CreateDeviceContext(int iWidth, int iHeight, int ColorBit) {

		// The buffer is replaced only when the pixel count changes: going from 100x200 to 200x100
		// keeps the same array and its contents, now read with the new row stride. Because
		// drawbuffer is static, this resizes the frame every instance uses.
		width = iWidth; // Pixels
		height = iHeight; // Pixels
		try {
			if (drawbuffer == null || drawbuffer.length != width * height) {

				drawbuffer = new int[width * height];
				debugTool.i("JNIMethodCall CreateDeviceContext drawbuffer",
						"" + drawbuffer);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Starts a new keyword set: it clears both lists, stores the capacity and returns it.
	 */
	public int setKWCount(int iKWCnt) {
		int result = 0;
		mapCmdKeyCount = iKWCnt;
		listCmdKeys.clear();
		listCmdValues.clear();
		result = mapCmdKeyCount;
		return result;
	}

	/**
	 * The index is only range-checked, never used as a position: entries go in call order, so the
	 * engine must send indices ascending, and a repeated index adds a second entry. Returns 0 when
	 * stored and -1 when the index is at or past the count.
	 */
	public int setKWValue(int iKWIndex, int iKWValue, String strKWPrompt) {
		int nResult = 0;
		if (mapCmdKeyCount >= iKWIndex + 1) {
			listCmdKeys.add(strKWPrompt);
			listCmdValues.add(iKWValue);
			nResult = 0;
		} else {
			nResult = -1;
		}
		return nResult;
	}

	public int showDynBar(boolean bShow) {
		// The main thread gets the list objects themselves, not copies, so a setKWCount before the
		// message runs empties what the activity shows.
		Handler handle1 = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (CADFilesActivity.instance != null) {// UI
					boolean bShow1 = msg.arg1 == 0 ? false : true;
					CADFilesActivity.instance.setCommandButton(bShow1,
							listCmdKeys, listCmdValues);
				}
			}
		};
		Message m = new Message();
		m.arg1 = bShow ? 1 : 0;
		handle1.sendMessage(m);
		return 0;
	}

	/**
	 * The prompt travels in msg.obj to the main thread and is dropped if the activity is gone; the
	 * return is always 0.
	 */
	public int writePrompt(String prompt) {
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				String prompt = (String) msg.obj;
				if (CADFilesActivity.instance != null) {
					CADFilesActivity.instance.setTipsMessageValue(prompt);// UI
				}
			}
		};
		Message m = new Message();
		m.obj = prompt;
		handle.sendMessage(m);

		return 0;
	}

	public int clearPrompt() {
		// Posted to the main thread like writePrompt: the engine calls this on its own thread.
		return writePrompt("");
	}

	/*
	 * copy file oldPath to newPath
	 */
	public boolean copyfile(String oldPath, String newPath) {
		
		// A missing source throws FileNotFoundException, which is caught and gives false.
		File oldfile = new File(oldPath);
		File newfile = new File(newPath);
		
		// Directory paths on either side return false. An existing target is truncated by
		// FileOutputStream. Errors are printed and give false.
		if(oldfile.isDirectory() || newfile.isDirectory()){
			return false;
		}
		
		FileInputStream in = null;
		FileOutputStream out = null;
		try
		{
			int iRead; // read byte
			in = new FileInputStream(oldfile); // FileInputStream
			out = new FileOutputStream(newfile); // FileOutputStream
			
			final int BUFFER_SIZE = 1024;//byte
			byte[] buffer = new byte[BUFFER_SIZE];//byte buffer
			
			// Copies in 1024-byte chunks until read returns -1; an empty source gives an empty
			// target.
			while ((iRead = in.read(buffer)) != -1)//read to buffer and get read len
			{
				/*
				 * 从输入流中取得数据块到b中，从序号为0的字节写起，最多写indexBufferSize个字节。返回实际读取的字节数。
				 * 如果没有数据可读时，就返回-1。
				 */
				out.write(buffer, 0, iRead);// write byte to outfilepath
			}
			// The streams are closed here on success; closeQuietly in finally covers the path
			// where an exception skipped these lines.
			out.flush();
			out.close();
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
		}
		
		
		return true;
	}

	/*
	 * move file
	 */
	public boolean movefile(String oldPath, String newPath) {
		
		File oldfile = new File(oldPath);
		File newfile = new File(newPath);
		
		if(oldfile.isDirectory() || newfile.isDirectory()){
			return false;
		}
		
		FileInputStream in = null;
		FileOutputStream out = null;
		try
		{
			int iRead; // read byte
			in = new FileInputStream(oldfile); // FileInputStream
			out = new FileOutputStream(newfile); // FileOutputStream
			
			final int BUFFER_SIZE = 1024;//byte
			byte[] buffer = new byte[BUFFER_SIZE];//byte buffer
			
			while ((iRead = in.read(buffer)) != -1)//read to buffer and get read len
			{
				/*
				 * 从输入流中取得数据块到b中，从序号为0的字节写起，最多写indexBufferSize个字节。返回实际读取的字节数。
				 * 如果没有数据可读时，就返回-1。
				 */
				out.write(buffer, 0, iRead);// write byte to outfilepath
			}
			
			out.flush();
			out.close();
			in.close();
			
			oldfile.delete();//delete oldfile
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
		}
		
		return true;
	}

	/**
	 * Only the low byte of mode is checked. 4 tests existence only; 6 tests existence and
	 * canWrite; any other mode returns false. Example: 0x104 has low byte 4, so it is an existence
	 * test.
	 */
	public boolean access(String path, int mode) {

		if((mode&0xff) == 0x4){//test read
			
			File tempf = new File(path);
			if(tempf.exists()){
				return true;
			}
		}else if((mode&0xff) == 6){//test write
			File tempf = new File(path);
			if(tempf.exists()){
				if(tempf.canWrite()){
					return true;
				}
				
			}
		}
		
		return false;
	}

	public boolean makepath(String inputPath, String path, String dgn,
			String control) {

		return true;
	}

	public void setEntColor(int iColorRgb) {
		textColor = iColorRgb;
	}

	/**
	 * Starts a new layout set, clearing both the index map and the adapter rows.
	 */
	public void setSelectLayoutCnt(int iKWCnt) {
		layoutCount = iKWCnt;
		mapLayoutKey.clear();
		listLayoutKey.clear();
	}

	/**
	 * Index must be below the count. The map keeps the last name per index, but the list gets a
	 * row on every call, so a repeated index shows twice. Each row carries "cmdKey", the engine
	 * index, and "cmdValue", the shown name.
	 */
	public int setSelectLayoutValue(int iKWIndex, String strKWPrompt) {
		int nResult = -1;
		if (layoutCount >= iKWIndex + 1) {
			mapLayoutKey.put(iKWIndex, strKWPrompt);
			Map<String, Object> mapTmp = new HashMap<String, Object>();
			mapTmp.put("cmdKey", iKWIndex);
			mapTmp.put("cmdValue", strKWPrompt);
			listLayoutKey.add(mapTmp);
			nResult = 0;
		}
		return nResult;
	}

	/**
	 * The current layout index rides in arg1 to the main thread, where selectLayoutBar builds the
	 * list.
	 */
	public void showSelectLayoutBar(int curSel) {
		Handler handle1 = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// UI
				selectLayoutBar(msg.arg1);
			}
		};

		Message m = new Message();
		m.arg1 = curSel;
		handle1.sendMessage(m);
	}
	private int textColor;

	/**
	 * Needs CADFilesActivity.instance and its layout list view; it is only called on the main
	 * thread through showSelectLayoutBar.
	 */
	private void selectLayoutBar(int curSel) {
		tempLayoutSelected = curSel;
		final ListView listViewLayout = CADFilesActivity.getCmdLayoutListView();
		ViewGroup.LayoutParams linearParams = listViewLayout.getLayoutParams();
		DisplayMetrics metric = CADFilesActivity.instance.getResources()
				.getDisplayMetrics();
		// heightPixels / 4 is integer division before Math.round, so 1923 pixels gives 480.
		linearParams.height = Math.round(metric.heightPixels / 4);// 高度设为屏幕高度的1/4
		listViewLayout.setLayoutParams(linearParams);
		SimpleAdapter layoutSimple = new SimpleAdapter(mContext, listLayoutKey,
				android.R.layout.simple_list_item_single_choice,
				new String[] { "cmdValue" },
				new int[] { android.R.id.text1 }
				);
		listViewLayout.setAdapter(layoutSimple);
		listViewLayout.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // 设置listveiw的选择模式...SINGLE是指单选
		listViewLayout.setSelected(true);
		// Marks the engine-supplied current layout; an index past the rows marks nothing.
		listViewLayout.setItemChecked(tempLayoutSelected, true); // 设置当前布局为选中状态
		listViewLayout
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The clicked row becomes the selection, the engine switches layout, then
						// the activity gets the click on the clicked view.
						tempLayoutSelected = arg2;
						dealWithLayout(tempLayoutSelected);
						CADFilesActivity.instance.clickCanvas(arg1);
					}
				});

	}

	/**
	 * Sends the stored cmdKey, the engine's index, rather than the row position; the two match
	 * when values arrived in index order. Out-of-range positions do nothing.
	 */
	private void dealWithLayout(int intSelectIndex) {
		if (listLayoutKey != null
				&& (listLayoutKey.size() >= 0 && intSelectIndex >= 0)
				&& (listLayoutKey.size() > intSelectIndex)) {
			Map<String, Object> mapSelect = listLayoutKey.get(intSelectIndex);
			String cmdKey = mapSelect.get("cmdKey").toString();
			String cmdValue = mapSelect.get("cmdValue").toString();
			int cmdKeyIndex = Integer.valueOf(cmdKey);
			ApplicationStone.getInstance().getJNIMethodCall()
					.OnLayout(cmdKeyIndex);
			// Exact, case-sensitive match: only a layout named "Model" sets model space and fits
			// the view; any other name sets paper space.
			if ("Model".equals(cmdValue)) {
				CADFilesActivity.instance.setModelSpace(true);

				// 模型空间下充满可视区域
				ApplicationStone.getInstance().getJNIMethodCall().FullView();
			} else {
				CADFilesActivity.instance.setModelSpace(false);
			}
		}
	}

	/**
	 * Starts a new layer set; setLayerValue then appends rows up to this count.
	 */
	public void setSelectLayerCnt(int iKWCnt) {
		layerCount = iKWCnt;
		m_ListLayerData.clear();
	}

	/**
	 * The last decimal digit picks the color: 13 gives DKGRAY, 10 the purple default. A negative
	 * index has a negative remainder (-3 % 10 is -3) and also gets the default.
	 */
	public int getLayerColor(int intIndex) {
		int nResult = -1;
		switch (intIndex % 10) {
		case 1:
			nResult = Color.BLUE;
			break;
		case 2:
			nResult = Color.CYAN;
			break;
		case 3:
			nResult = Color.DKGRAY;
			break;
		case 4:
			nResult = Color.GRAY;
			break;
		case 5:
			nResult = Color.GREEN;
			break;
		case 6:
			nResult = Color.LTGRAY;
			break;
		case 7:
			nResult = Color.MAGENTA;
			break;
		case 8:
			nResult = Color.RED;
			break;
		case 9:
			nResult = Color.YELLOW;
			break;
		case 0:
		default:
			nResult = Color.rgb(0x7D, 0, 0xC8);
			break;
		}
		return nResult;
	}

	/**
	 * Index must be below the count; rows go in call order, not at layerIndex. Returns 0 when
	 * stored and -1 otherwise.
	 */
	public int setLayerValue(String sName, boolean bOpen, boolean bLock,
			boolean bFrozen, int color, int layerIndex) {
		int nResult = -1;
		if (layerCount > layerIndex) {
			LayerModel itemData = new LayerModel();
			itemData.setsName(sName);
			itemData.setbOpen(bOpen);
			itemData.setbLock(bLock);
			itemData.setbFrozen(bFrozen);
			itemData.setColor(color);
			m_ListLayerData.add(itemData);
			nResult = 0;
		}
		return nResult;
	}

	public void NotifyShowLaOperUi() {
		Handler handle1 = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// UI
				showLaOperUi();
			}
		};

		handle1.sendMessage(Message.obtain());

	}

	/**
	 * The list is sized to a third of the screen: 1920 pixels gives 640.
	 */
	private void showLaOperUi() {
		final ListView listViewLayer = CADFilesActivity.getCmdLayerListView();
		ViewGroup.LayoutParams linearParams = listViewLayer.getLayoutParams();
		DisplayMetrics metric = CADFilesActivity.instance.getResources()
				.getDisplayMetrics();
		linearParams.height = Math.round(metric.heightPixels / 3);// 高度设为屏幕高度的1/3
		listViewLayer.setLayoutParams(linearParams);
		listViewLayer
				.setAdapter(new LayerListView(mContext, m_ListLayerData));
		listViewLayer
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Reaches the adapter through the row's parent ListView and bounds-checks
						// the position against its list.
						ListView v = (ListView) arg1.getParent();
						LayerListView ap = (LayerListView) v.getAdapter();
						if (arg2 < ap.m_List.size()) {
							LayerModel itemData = ap.m_List.get(arg2);
							// A tap toggles only visibility; the row redraws, then the engine gets
							// the layer's full state with booleans as 1 or 0.
							if (itemData.isbOpen()) {
								itemData.setbOpen(false);
							} else {
								itemData.setbOpen(true);
							}
							ap.notifyDataSetChanged();
							String sName = itemData.getsName();
							int bOpen = itemData.isbOpen() ? 1 : 0;
							int bLock = itemData.isbLock() ? 1 : 0;
							int bFrozen = itemData.isbFrozen() ? 1 : 0;
							int color = itemData.getColor();
							ApplicationStone.getInstance().getJNIMethodCall()
									.onLayer(sName, bOpen, bLock, bFrozen,
											color);
						}

					}
				});
	}

	/**
	 * Adapter over the shared layer list; getItem returns the position, not the LayerModel.
	 */
	public class LayerListView extends BaseAdapter {
		public Context context;
		public List<LayerModel> m_List = new ArrayList<LayerModel>();

		public LayerListView(Context context, List<LayerModel> list) {
			this.context = context;
			if (list != null) {
				this.m_List = list;
			} else {
				this.m_List = new ArrayList<LayerModel>();
			}

		}

		public int getCount() {
			return m_List.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		

		public class ViewHolder {
			ImageButton layerOn;
			ImageButton layerLock;
			TextView layerName;
			ImageButton layerColor;
		}

		/**
		 * Recycles rows: a new row is inflated and its views cached in a ViewHolder tag, and a
		 * reused row reads the holder back from its tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(this.context,
						R.layout.cadmain_layer_items, null);
				holder.layerColor = (ImageButton) convertView
						.findViewById(R.id.layerColor);
				holder.layerOn = (ImageButton) convertView
						.findViewById(R.id.layerOn);
				holder.layerLock = (ImageButton) convertView
						.findViewById(R.id.layerLock);
				holder.layerName = (TextView) convertView
						.findViewById(R.id.layerName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LayerModel itemData = m_List.get(position);
			int color = itemData.getColor();
			// Pure white and pure black layers get a swatch from the background setting: white
			// when the app background color value is 0, black otherwise.
			if (color == Color.WHITE || color == Color.BLACK) {
				if(ApplicationStone.getInstance().getBackgroundColor() == 0){
					color = Color.WHITE;
				}else{
					color = Color.BLACK;
				}
				
			}
			holder.layerColor.setBackgroundColor(color);
			// Visible layers show a white name and the on icon; hidden ones a gray name and the
			// off icon.
			if (itemData.isbOpen()) {
				holder.layerName.setTextColor(Color.WHITE);
				holder.layerOn.setImageResource(R.drawable.cad_layer_on);
			} else {
				holder.layerName.setTextColor(Color.GRAY);
				holder.layerOn.setImageResource(R.drawable.cad_layer_off);
			}
			if (itemData.isbLock()) {
				holder.layerLock.setImageResource(R.drawable.cad_layer_lock);
			} else {
				holder.layerLock.setImageResource(R.drawable.cad_layer_unlock);
			}

			holder.layerName.setText(itemData.getsName());
			return convertView;
		}

		/**
		 * No autofill options are offered for these rows.
		 */
		@Override
		public CharSequence[] getAutofillOptions() {
			return null;
		}
	}

	/*
	 * PURPOSE : NotifyReceiveText! PARAMETERS : RETVALUE : VOID
	 */
	public void NotifyReceiveText(final String def) {

		// Bundle key "1" carries the default text and "2" the prompt, here null; showEditView acts
		// only while tk is true.
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// UI
				showEditView(msg);
			}
		};
		Message m = new Message();
		Bundle b = new Bundle();
		b.putString("1", def);
		b.putString("2", null);
		m.setData(b);
		handle.sendMessage(m);

	}
	
	/*
	 * Show help view
	 */
	private void showHelpView(final String html, int helpId) {
		// The key is resolved to html through getHelpURL and shown by the activity on the caller's
		// thread.
		CADFilesActivity.instance.showHelpHtmlBySO(getHelpURL(html));
	}


	/*
	 * Return the help html for the key, or the "Help" page if unknown
	 */
	public String getHelpURL(String strHelpkey) {
		// The table is filled on first use, detected by both "Help" and "Line" being absent. Keys
		// match exactly and are case-sensitive; an unknown key returns the "Help" page, as do
		// "Scale" and "ClearSelction".
		if (mapHelpUrl == null)
			mapHelpUrl = new HashMap<String, String>();
		if (!mapHelpUrl.containsKey("Help") && !mapHelpUrl.containsKey("Line")) {
			mapHelpUrl.put("Help",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_Help));
			mapHelpUrl.put("Line",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_Line));
			mapHelpUrl.put("Polyline",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_Polyline));
			mapHelpUrl.put("Rectangle",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_Rectangle));
			mapHelpUrl.put("Revcloud",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_Revcloud));
			mapHelpUrl.put("Text",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_Text));
			mapHelpUrl.put("Arc",ApplicationStone.getInstance().getString(R.string.CAD_Help_Arc));
			mapHelpUrl.put("Circle",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_Circle));
			mapHelpUrl.put("Notation",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_Notation));
			mapHelpUrl.put("Sketch",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_Sketch));
			mapHelpUrl.put("Smart Pen",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_SmartPen));
			mapHelpUrl.put("Copy", ApplicationStone.getInstance().getString(R.string.CAD_Help_Copy));
			mapHelpUrl.put("Move", ApplicationStone.getInstance().getString(R.string.CAD_Help_Move));
			mapHelpUrl.put("Rotate",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_Rotate));
			mapHelpUrl.put("Mirror",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_Mirror));
			mapHelpUrl.put("Color", ApplicationStone.getInstance().getString(R.string.CAD_Help_Color));
			mapHelpUrl.put("Edit Color",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_EditColor));
			mapHelpUrl.put("Layout", ApplicationStone.getInstance().getString(R.string.CAD_Help_Layout));
			mapHelpUrl.put("Layer", ApplicationStone.getInstance().getString(R.string.CAD_Help_Layer));
			mapHelpUrl.put("Visual Style",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_VisualStyle));
			mapHelpUrl.put("Export",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_Export));
			mapHelpUrl.put("Area",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_MEASURE_Area));
			mapHelpUrl.put("Distance",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_MEASURE_Distance));
			mapHelpUrl.put("ID",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_MEASURE_ID));
			mapHelpUrl.put("Scale", ApplicationStone.getInstance().getString(R.string.CAD_Help_Help));
			mapHelpUrl.put("Delete",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_Delete));
			mapHelpUrl.put("Edit Text",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_EditText));
			mapHelpUrl.put("ClearSelction",
					ApplicationStone.getInstance().getString(R.string.CAD_Help_Help));
		}
		String html = "";
		if (mapHelpUrl.containsKey(strHelpkey)) {
			html = mapHelpUrl.get(strHelpkey);
		} else {
			html = mapHelpUrl.get("Help");
		}
		return html;
	}

	/*
	 * NotifyShowHelpWindow
	 */
	public void NotifyShowHelpWindow(String s, int helpID) {

		// Runs directly on the calling thread, with no Handler post.
		showHelpView(s, helpID);
	}

	/*
	 * NotifyReceiveMText
	 */
	public void NotifyReceiveMText(final String def, final String prompt) {
		// Same path as NotifyReceiveText, but with the prompt in Bundle key "2", which becomes the
		// dialog title.
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// UI
				showEditView(msg);
			}
		};
		Message m = new Message();
		Bundle b = new Bundle();
		b.putString("1", def);
		b.putString("2", prompt);
		m.setData(b);
		handle.sendMessage(m);
	}

	/*
	 * NotifyShowEditBar
	 */
	public void NotifyShowEditBar(final boolean bShow, final int editType) {
		// arg1 carries the edit type and arg2 the show flag. Showing hides the toolbar, shows the
		// edit items only when the open mode is nonzero, then picks text-edit mode 0, 1 or 2 by
		// type; other types leave the mode as it was. Hiding only hides the edit items.
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (CADFilesActivity.instance == null) {
					return;
				}
				int intType = msg.arg1;
				boolean bShow = msg.arg2 == 0 ? false : true;
				if (bShow) {
					CADFilesActivity.instance.hideToolbar();
					if (CADFilesActivity.instance.intCurrentOpenModeValue != 0) {
						CADFilesActivity.instance.showcmdTableEditItem(bShow);
					}
					if (msg.arg1 == McEditType.editNone.toInt()) {
						CADFilesActivity.instance.setTextEditShow(0);
					} else if (intType == McEditType.editText.toInt()
							|| intType == McEditType.editMText.toInt()) {
						CADFilesActivity.instance.setTextEditShow(1);
					} else if (msg.arg1 == McEditType.editOnlyErase.toInt()) {
						CADFilesActivity.instance.setTextEditShow(2);
					}
				} else {
					CADFilesActivity.instance.showcmdTableEditItem(bShow);
				}
			}
		};
		Message m = new Message();
		m.arg1 = editType;
		m.arg2 = bShow ? 1 : 0;
		handle.sendMessage(m);
	}

	/*
	 * NotifyShowEditBar
	 */
	public void NotifyShowEditBar() {
		
	}

	/*
	 * NotifyClearInput
	 */
	public void NotifyClearInput() {
	}
	
	
	/**
	 * Scans the asset root listing; if several names end in ".object" the last one wins. Returns
	 * null when none match or listing fails.
	 */
	public File getresetFile(){
		File setfile = null;
		
		try {
		    String[] strs = mContext.getResources().getAssets().list(""); //get path files
		    for (int i = 0; i < strs.length; i++) {
		        if(strs[i].endsWith(".object")){//find object file
		        	setfile = new File("file:///android_asset/"+strs[i]);
		        }
		        
		    }
		} catch (IOException e) {
		}
		
		return setfile;
	}
	
	
	/*
	 * PURPOSE : GetThumbnail! Saves a scaled PNG of drawbuffer to path.
	 * RETVALUE : VOID
	 */
	public void GetThumbnail(String path, float fWidth,
			float fHeight) {
		// Convert CAD memory to bmp
		Bitmap sbitmap = Bitmap.createBitmap(drawbuffer, width, height,
				Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		float mfWidth = (float) (fWidth / (sbitmap.getWidth())); // X zoom
		float mfHeight = (float) (fHeight / sbitmap.getHeight()); // Y zoom
		matrix.postScale(mfWidth, mfHeight); // scale
		Bitmap bit = Bitmap.createBitmap(sbitmap, 0, 0, sbitmap.getWidth(),
				sbitmap.getHeight(), matrix, true); // create bmp
		FileOutputStream outer = null;
		try {
			outer = new FileOutputStream(path);
			// PNG is lossless, so the quality of 100 has no effect. Write errors are printed.
			if (bit.compress(Bitmap.CompressFormat.PNG, 100, outer)) { // compress
																		// bmp
				outer.flush();
				outer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(outer);
		}
	}

	/*
	 * PURPOSE : newImageInfo! RETVALUE : true if the image memory was allocated
	 */
	public boolean newImageInfo(int Image_Format_Buf_In, int nDataSize_In,
			int Width_Buf_In, int Height_Buf_In, float OriginX, float OriginY,
			float OriginZ, float ImageU_X, float ImageU_Y, float ImageU_Z,
			float ImageV_X, float ImageV_Y, float ImageV_Z) {
		// Returns the ImageInfo's own allocation flag. If the constructor throws, false is
		// returned and myimageInfo keeps its previous value.
		GePnt3d imageOrig = new GePnt3d(OriginX, OriginY, OriginZ);
		GeVector3d imageU = new GeVector3d(ImageU_X, ImageU_Y, ImageU_Z);
		GeVector3d imageV = new GeVector3d(ImageV_X, ImageV_Y, ImageV_Z);
		try {
			myimageInfo = new ImageInfo(Image_Format_Buf_In, nDataSize_In,
					Width_Buf_In, Height_Buf_In, imageOrig, imageU, imageV);
			return myimageInfo.bAllocMemoOk;
		} catch (Exception e) {
			return false;
		}
	}

	/*
	 * PURPOSE : newClipImageInfo! RETVALUE : true on success
	 */
	public boolean newClipImageInfo(int PolygonCount, int SrcWidth,
			int SrcHeight, int DestX, int destY, int DestWidth, int DestHeight) {
		// True unless the ImageClipParam constructor throws; myClipParaminfo then keeps its
		// previous value.
		try {
			GePnt2d destpnt = new GePnt2d(DestX, destY);
			myClipParaminfo = new ImageClipParam(PolygonCount, SrcWidth,
					SrcHeight, destpnt, DestWidth, DestHeight);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/*
	 * PURPOSE : setPolygonPnt! RETVALUE : VOID
	 */
	public void setPolygonPnt(int PolygonIdx, float x, float y) {
		// newClipImageInfo must have run first; with myClipParaminfo null this throws
		// NullPointerException.
		myClipParaminfo.setPolygonPnt(PolygonIdx, x, y);
	}

	/*
	 * PURPOSE :releaseImageInfo! RETVALUE : VOID
	 */
	public void releaseImageInfo() {
		myimageInfo = null;
	}

	/*
	 * PURPOSE : releaseClipImageInfo! RETVALUE : VOID
	 */
	public void releaseClipImageInfo() {
		myClipParaminfo = null;
	}

	/*
	 * PURPOSE : getCPUSerial! PARAMETERS : RETVALUE : serial from /proc/cpuinfo
	 */
	public String getCPUSerial() {

		// Reads at most 99 lines of /proc/cpuinfo and takes the first line containing "Serial".
		// The text after its first colon is trimmed and returned; a line with no colon returns
		// whole, since indexOf gives -1 and the substring starts at 0. If no line matches or
		// reading fails, the default string is returned.
		String cpuAddress = "0000000000000000";
		Process pp = null;
		LineNumberReader input = null;
		try {

			pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);

			for (int i = 1; i < 100; i++) {
				String str = input.readLine();
				if (str != null) {

					if (str.indexOf("Serial") > -1) {

						cpuAddress = str.substring(str.indexOf(":") + 1,
								str.length()).trim();
						break;
					}
				} else {
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			FileUtils.closeQuietly(input);
			if (pp != null) {
				pp.destroy();
			}
		}

		return cpuAddress;

	}

	public String FileDialog(String szDefaultFilePath,
			String szDefaultExtension, String szFilter, int nFileMode) {
		return null;
	}

	public int AlertDialog(String szMessage, int bJustSaveAndExitButton) {
		return 0;
	}

	public int popSetColorDialog(boolean bAllowMetaColor, int nCur) {
		return 0;
	}

	/**
	 * elapse 0 cancels and forgets the key's timer. Otherwise a new daemon timer replaces the
	 * key's old one, which is cancelled, fires at once and then every elapse ms, and posts
	 * OnTimer(key) on the main thread each time. A negative elapse makes Timer.schedule throw
	 * IllegalArgumentException.
	 */
	public void setTimmer(int elapse, int key) {
		debugTool.i("setTimmer", "elapse:" + elapse + ",key:" + key);

		if (elapse == 0) {
			Timer mTimer = mtimerMap.get(key);
			if (mTimer != null) {
				mtimerMap.remove(key);
				mTimer.cancel();
			}
		} else {
			final int mkey = key;
			Timer mTimer = new Timer(true);
			Timer oldTimer = mtimerMap.put(key, mTimer);
			if (oldTimer != null) {
				oldTimer.cancel();
			}
			mTimer.schedule(new TimerTask() {
				public void run() {
					try {
						Handler handle1 = new Handler(Looper.getMainLooper()) {
							@Override
							public void handleMessage(Message msg) {
								// UI

								ApplicationStone.getInstance()
										.getJNIMethodCall().OnTimer(mkey);
							}
						};
						handle1.sendMessage(Message.obtain());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0, elapse);
		}
	}

	public void NotifyShowMessageDialog(String strMsg) {
	}

	public void NotifyMenuChange() {
	}

	/**
	 * Adds the font name in angle brackets to the activity's missing-font text, one per line: "a"
	 * then "b" gives "<a>\n<b>". Always returns an empty string, and requires
	 * CADFilesActivity.instance to be set.
	 */
	public static String substituteFont(String font, int type) {
		debugTool.i("font", "font:" + font + "," + "type:" + type);
		if (TextUtils.isEmpty(CADFilesActivity.instance.strFontsLostsShow)) {
			CADFilesActivity.instance.strFontsLostsShow += "<" + font + ">";
		} else {
			CADFilesActivity.instance.strFontsLostsShow += "\n<" + font + ">";
		}

		return "";
	}

	/**
	 * Type 0 records a plain event; any other type records a counted event with EventValue and an
	 * empty attribute map.
	 */
	public static void DataAnalysis(String strEvent, int EvenType,
			int EventValue) {
		if (EvenType == 0) {
			MobclickAgent.onEvent(ApplicationStone.getInstance(), strEvent);
		} else {
			MobclickAgent.onEventValue(ApplicationStone.getInstance(),
					strEvent, new HashMap<String, String>(), EventValue);
		}
	}

	public static void setUmengDataAnalysis(String strEvent) {

	}

	public static void setUmengDataAnalysis(String strEvent, int intEventValue) {

	}

	public void NotifySingleChoose(String[] items, int def, String prompt) {
	}

	public static native double ArchToDouble(double Feet, double Inches,
			double FractionDenominator, int Numerator);

	public static native EngineerData DoubleToEngineer(double length);

	public static native ArchData DoubleToArch(double length);

	public static native double EngineerToDouble(double Feet, double Inches);

	public static native String AngleToString(double Radians);

	public static native String McdbAngleToString(double Angle,
			int FormatPrecision, int LUnitPrecision);

	public static native String McdbDoubleToString(double adValue, int unit,
			int precision);

	// OPM
	public void OPM_updatePropertyXML(String inputXML, int size) {
	}

	public void OPM_NotifyPropertyChanged() {
	}

	/**
	 * Needs CADFilesActivity.instance; returns the density in dots per inch from its display
	 * metrics.
	 */
	public int GetScreenDPI() {
		DisplayMetrics metric = CADFilesActivity.instance.getResources()
				.getDisplayMetrics();
		int iDpi = metric.densityDpi;
		debugTool.i("GetScreenDPI", "" + iDpi);
		return iDpi;
	}

	/**
	 * Language and country joined by "-", such as "en-US"; a locale with no country gives "en-".
	 */
	public String GetLocalLanguageName() {
		Resources resources = ApplicationStone.getInstance().getResources();
		Configuration config = resources.getConfiguration();
		Locale locale = config.locale;
		String localeName = locale.getLanguage()+"-"+locale.getCountry();
		return localeName;
	}

	/**
	 * Only the language part counts and the match ignores case, so "pt-BR" gives 22; any language
	 * not listed gives the English id 9.
	 */
	public int GetLocalLanguageId() {
		Resources resources = ApplicationStone.getInstance().getResources();
		Configuration config = resources.getConfiguration();
		Locale locale = config.locale;
		String localeName = locale.getLanguage();
		int iCurrentId = 9;

		if (localeName.equalsIgnoreCase("zh")) {
			// Chinese: 4 = Simplified, 31748 = Traditional
			if(DeviceUtils.checkSimplifiedChinese()){
				iCurrentId = 4;
			}else{
				iCurrentId = 31748;
			}
			
		} else if (localeName.equalsIgnoreCase("en")) {
			// English
			iCurrentId = 9;
		} else if (localeName.equalsIgnoreCase("cs")) {
			// Czech
			iCurrentId = 5;
		} else if (localeName.equalsIgnoreCase("de")) {
			// German
			iCurrentId = 19;
		} else if (localeName.equalsIgnoreCase("es")) {
			// Spanish
			iCurrentId = 10;
		} else if (localeName.equalsIgnoreCase("fr")) {
			// French
			iCurrentId = 12;
		} else if (localeName.equalsIgnoreCase("hu")) {
			// Hungarian
			iCurrentId = 14;
		} else if (localeName.equalsIgnoreCase("it")) {
			// Italian
			iCurrentId = 16;
		} else if (localeName.equalsIgnoreCase("ja")) {
			// Japanese
			iCurrentId = 17;
		} else if (localeName.equalsIgnoreCase("ko")) {
			// Korean
			iCurrentId = 18;
		} else if (localeName.equalsIgnoreCase("pl")) {
			// Polish
			iCurrentId = 21;
		} else if (localeName.equalsIgnoreCase("pt")) {
			// Portuguese
			iCurrentId = 22;
		} else if (localeName.equalsIgnoreCase("ru")) {
			// Russian
			iCurrentId = 25;
		} else if (localeName.equalsIgnoreCase("sk")) {
			// Slovak
			iCurrentId = 27;
		} else if (localeName.equalsIgnoreCase("tr")) {
			// Turkish
			iCurrentId = 31;
		}
		return iCurrentId;
	}

	public int GetLanguageCodepageId() {
		int iCurrentId = 1;
		return iCurrentId;
	}

	/**
	 * Called before RunModelLoop. The back key on the dialog and the close button both cancel
	 * through OnMeterCancel(mHandle). If something throws, for example with no activity, the error
	 * is printed and the remaining steps are skipped.
	 */
	public void InitView(int breturn, int handle) {
		try {
			mHandle = handle;
			layoutProgressBar = CADFilesActivity.instance.layoutProgressBar;
			progressDialog = CADFilesActivity.instance.progressDialog;
			
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean isEventDone = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						OnMeterCancel(mHandle);
						isEventDone = true;
					}
					return isEventDone;
				}
			});
			mRoundProgressBar = CADFilesActivity.instance.mRoundProgressBar;
			mainPromptProgressLeft = CADFilesActivity.instance.mainPromptProgressLeft;
			mainPromptProgressRight = CADFilesActivity.instance.mainPromptProgressRight;
			progressBarClose = CADFilesActivity.instance.progressBarClose;
			progressBarClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OnMeterCancel(mHandle);
				}
			});
			isBackPerform = true;
			Handler proCloseHandle = new Handler(Looper.getMainLooper()) {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1: 
						progressBarClose.setVisibility(View.GONE);
						break;
					case 2: 
						progressBarClose.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			};

			// breturn 0 hides the close button and any other value shows it, posted to the main
			// thread.
			if (breturn == 0) {
				proCloseHandle.sendEmptyMessage(1);
			} else {
				proCloseHandle.sendEmptyMessage(2);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void EndViewMessage(int handle) {
	}

	/**
	 * Order matters: showProgressBar starts the progress timer before RunUILoop is entered, and
	 * isBackPerform is cleared only once RunUILoop returns after hideProgressBar calls QuitUILoop.
	 */
	public void RunModelLoop(int handle) {
		showProgressBar();
		mJniLoop.RunUILoop();
		isBackPerform = false;
	}

	/**
	 * Runs only after InitView has stored the progress layout. The dialog is shown on the main
	 * thread if the activity is alive and it is not already showing.
	 */
	private void showProgressBar() {
		try {
			
			if (layoutProgressBar != null) {
				Handler handle1 = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						try{
							if (null != CADFilesActivity.instance && !CADFilesActivity.instance.isFinishing()) {
								if (progressDialog != null && !progressDialog.isShowing()) {
									progressDialog.show();
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}
				};
				handle1.sendMessage(Message.obtain());

				// First poll after 200 ms, then every 200 ms. Exceptions are caught inside the
				// task so one bad or empty XML does not stop the timer.
				progressTimer = new Timer(true);
				progressTimer.schedule(new TimerTask() {
					public void run() {
						try{
							String xmlValue = getProgressStatus(mHandle); 
							envelopes = getEnvelopes(string2InputStream(xmlValue));
							showProgress(envelopes);
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}
				}, 200, 200);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Called from the progress timer thread, through showProgress. Cancelling the timer from its
	 * own task makes this the last run. QuitUILoop is called right away, without waiting for the
	 * dialog to be dismissed.
	 */
	private void hideProgressBar() {
		try{
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
			Handler handle1 = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					try{
						if (null != CADFilesActivity.instance && !CADFilesActivity.instance.isFinishing()) {
							// The dialog and envelopes are cleared only if the dialog was still
							// showing; InitView must fetch the dialog again for the next load.
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
								progressDialog = null;
								envelopes = null;
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};
			handle1.sendMessage(Message.obtain());
			ApplicationStone.getInstance().m_LoopWrap.QuitUILoop();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Only the first envelope counts. Status "meter" posts a display update; any other status,
	 * null included, closes the progress UI and ends the loop. An empty list throws, and the timer
	 * task catches it.
	 */
	public void showProgress(List<Envelope> envelopes) {
		String status = envelopes.get(0).getStatus();
		if ("meter".equals(status)) {
			Message msg = new Message();
			msg.obj = envelopes;
			new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Object obj = msg.obj;
					try{
						if (null != obj) {
							@SuppressWarnings("unchecked")
							List<Envelope> envelopes = (List<Envelope>) msg.obj;
							int metercurrent = envelopes.get(0).getMetercurrent();
							int metermax = envelopes.get(0).getMetermax();
							int metermin = envelopes.get(0).getMetermin();

							int max = metermax - metermin;
							int current = metercurrent - metermin;
							// The max check guards against dividing by zero. Integer math gives
							// the percent: min 0, max 250, current 100 gives 40, shown as digit
							// images 4 and 0. A current equal to min is not drawn. There are two digit
							// images, so 100 is shown as 99 while the ring fills.
							if (max != 0 && current != 0) {
								int progress = Math.min(99, Math.round(current * 100 / max));

								// Below 10 only the right digit image changes; the left image
								// keeps whatever visibility and digit it already had.
								if (progress < 10) {
									mainPromptProgressRight
											.setBackgroundResource(mImages[progress]);
								} else {
									int tens = progress / 10;
									int units = progress % 10;
									mainPromptProgressLeft.setVisibility(View.VISIBLE);
									mainPromptProgressLeft
											.setBackgroundResource(mImages[tens]);
									mainPromptProgressRight
											.setBackgroundResource(mImages[units]);
								}
								// The ring gets the raw range, not the percentage: min 0, max 250,
								// current 100 sets max 250 and progress 100.
								mRoundProgressBar.setMax(max);
								mRoundProgressBar.setProgress(current);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
				};
			}.sendMessage(msg);
		} else {
			hideProgressBar();
		}

	}
	
	/**
	 * Pull-parses the progress XML. Each envelope tag starts a record, and its status, metermin,
	 * metermax, metercurrent and prompt child tags fill it; the record is added at the closing
	 * envelope tag. Child tags outside an envelope and unknown tags are skipped, missing numeric
	 * tags stay 0, and non-integer meter text throws NumberFormatException to the caller.
	 */
	public List<Envelope> getEnvelopes(InputStream inputStream)
			throws Exception {

		List<Envelope> mEnvelopes = null;
		Envelope envelope = null;

		XmlPullParser parser = Xml.newPullParser();

		parser.setInput(inputStream, "UTF-8");

		int event = parser.getEventType();

		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {

			case XmlPullParser.START_DOCUMENT:
				mEnvelopes = new ArrayList<Envelope>();
				break;

			case XmlPullParser.START_TAG:

				if ("envelope".equals(parser.getName())) {
					envelope = new Envelope();
				}
				if (envelope != null) {
					if ("status".equals(parser.getName())) {
						envelope.setStatus(parser.nextText());

					} else if ("metermin".equals(parser.getName())) {
						envelope.setMetermin(Integer.parseInt(parser.nextText()));
					} else if ("metermax".equals(parser.getName())) {
						envelope.setMetermax(Integer.parseInt(parser.nextText()));
					} else if ("metercurrent".equals(parser.getName())) {
						envelope.setMetercurrent(Integer.parseInt(parser.nextText()));
					} else if ("prompt".equals(parser.getName())) {

						envelope.setPrompt(parser.nextText());
					}
				}

				break;
			case XmlPullParser.END_TAG:

				if ("envelope".equals(parser.getName())) {
					mEnvelopes.add(envelope);
					envelope = null;
				}
				break;

			}

			event = parser.next();

		}

		return mEnvelopes;

	}

	/**
	 * Encodes as UTF-8 to match the encoding getEnvelopes passes to the parser; null input throws
	 * NullPointerException.
	 */
	public static InputStream string2InputStream(String in) throws Exception {

		InputStream is = new ByteArrayInputStream(in.getBytes("UTF-8"));

		return is;

	}
	
	/**
	 * One progress record from the XML; showProgress reads the status and the three meter numbers.
	 */
	class Envelope {

		private String status;

		private int metermin;

		private int metermax;

		private int metercurrent;

		private String prompt;

		public String getStatus() {

			return status;

		}

		public void setStatus(String status) {

			this.status = status;

		}

		public int getMetermin() {

			return metermin;

		}

		public void setMetermin(int metermin) {

			this.metermin = metermin;

		}

		public int getMetermax() {

			return metermax;

		}

		public void setMetermax(int metermax) {

			this.metermax = metermax;

		}

		public int getMetercurrent() {

			return metercurrent;

		}

		public void setMetercurrent(int metercurrent) {

			this.metercurrent = metercurrent;

		}

		public String getPrompt() {

			return prompt;

		}

		public void setPrompt(String prompt) {

			this.prompt = prompt;

		}

	}
	
	public int getHandle(){
		return mHandle;
	}

	public void OnShowSelectPicture(String PathFileName, String Ext) {

	}

	/**
	 * Bundle key "1" is the default text and "2" the prompt; null or empty values become "".
	 */
	private void showEditView(final Message msg) {

		if (tk) {
			tk = false;
			String text = "", prompt = "";
			text = msg.getData().getString("1");
			prompt = msg.getData().getString("2");
			if (TextUtils.isEmpty(text)) {
				text = "";
			}
			if (TextUtils.isEmpty(prompt)) {
				prompt = "";
			}
			showTextEdit(text, prompt);
		}

	}

	private void showTextEdit(String text, String prompt) {
		try{
			if (TextUtils.isEmpty(text)) {
				text = ""; 
			}
			
			// The title is the prompt when given; otherwise the edit-text string if there is
			// default text, or the new-text string if there is none.
			String title = "";
			if (!TextUtils.isEmpty(prompt)) {
				title = prompt;
			} else {
				if(!TextUtils.isEmpty(text)){
					title = CADFilesActivity.instance.getResources().getString(R.string.cad_edit_textedit);
				}else{
					title = CADFilesActivity.instance.getResources().getString(R.string.cad_edit_text);
				}
			}
			
			
			CustomDialogEditCAD.Builder builder = new CustomDialogEditCAD.Builder(
					CADFilesActivity.instance);
			final CustomDialogEditCAD dialogEdit = builder
					.setTitle(title)
					.setPositiveButton(
							CADFilesActivity.instance.getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog, int which) {
									String strDialogValue = builder
											.getEditText().getText().toString()
											.trim();
									// OK with only whitespace clears the tip, resets the view's
									// down point and cancels the keyword; otherwise the trimmed
									// text goes to the engine.
									if (TextUtils.isEmpty(strDialogValue)) {
										CADFilesActivity.instance.setTipsMessageValue("");
										CADFilesActivity.instance.m_MyCADView.setDowmPoint(false);
										ApplicationStone.getInstance()
											.getJNIMethodCall().OnCancelKeyWord();
									} else {
										ApplicationStone
												.getInstance()
												.getJNIMethodCall()
												.onPanelInputString(
														strDialogValue);
									}
									InputKeyBoardTools.hideSoftInput(
											CADFilesActivity.instance,
											builder.getEditText());
									dialog.dismiss();
								}
							})
					.setNegativeButton(
							CADFilesActivity.instance.getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									CADFilesActivity.instance.setTipsMessageValue("");
									CADFilesActivity.instance.m_MyCADView.setDowmPoint(false);
									ApplicationStone.getInstance()
											.getJNIMethodCall()
											.onPanelInputString(null);
									InputKeyBoardTools.hideSoftInput(
											CADFilesActivity.instance,
											builder.getEditText());
									dialog.dismiss();
								}
							}).create(); // 创建Dialog对象，同时参数设置。
			// The default text is set after create, with the cursor placed at its end.
			builder.getEditText().setText(text); // 修改编辑框内容
			ViewUtils.setEditTextCursorToLast(builder.getEditText());

			// Both buttons call dismiss, so this listener runs after either of them as well. The
			// engine receives a null input after every close, following any value OK already sent.
			dialogEdit
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(final DialogInterface dialog) {
							CADFilesActivity.instance.setTipsMessageValue("");
							CADFilesActivity.instance.m_MyCADView.setDowmPoint(false);
							ApplicationStone.getInstance().getJNIMethodCall()
									.onPanelInputString(null);
							InputKeyBoardTools.hideSoftInput(
									CADFilesActivity.instance,
									builder.getEditText());
						}
					});
			dialogEdit.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Show or hide the export image file view.
	 * 
	 * @param isShow
	 *            if true to show export image file view; false to hide
	 * @param defaultfilename
	 *            default file name
	 * @return always true
	 */
	public boolean NotifyShowExportImageFileView(final boolean isShow,
			final String defaultfilename) {
		// The flag and default name travel through Bundle keys "show" and "defaultFN" to the main
		// thread, where the activity shows or hides the view.
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				boolean isShow = msg.getData().getBoolean("show");
				String strDefFileName = msg.getData().getString("defaultFN");
				CADFilesActivity.instance.ShowExportImageFileView(isShow,
						strDefFileName);
			}
		};

		Message msg = new Message();
		Bundle b = new Bundle();
		b.putBoolean("show", isShow);
		b.putString("defaultFN", defaultfilename);
		msg.setData(b);
		handle.sendMessage(msg);
		return true;
	}

	/**
	 * Show or hide the export PDF file view.
	 * 
	 * @param isShow
	 *            if true to show export PDF file view; false to hide
	 * @param defaultfilename
	 *            default file name
	 * @param sizeXml
	 *            size settings as XML
	 * @param bInit
	 *            passed on to the view as the init flag
	 * @return always true
	 */
	public boolean NotifyShowExportPDFFileView(final boolean isShow,
			final String defaultfilename, String sizeXml, final boolean bInit) {
		// Like the image export, with the size XML under "size" and the init flag under "init".
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				boolean isShow = msg.getData().getBoolean("show");
				String strDefFileName = msg.getData().getString("defaultFN");
				String strSize = msg.getData().getString("size");
				boolean bInit = msg.getData().getBoolean("init");
				CADFilesActivity.instance.ShowExportPDFFileView(isShow,
						strDefFileName, strSize, bInit);
			}
		};

		Message msg = new Message();
		Bundle b = new Bundle();
		b.putBoolean("show", isShow);
		b.putString("defaultFN", defaultfilename);
		b.putString("size", sizeXml);
		b.putBoolean("init", bInit);
		msg.setData(b);
		handle.sendMessage(msg);
		return true;
	}
	/**
	 * The handler uses the captured parameters, not the empty message, and skips the update when
	 * the activity or its CAD view is gone.
	 */
	public void SetPanelDoubleArrayValue(final int flags,final double[] arr,final int len) {
		LogUtils.d("", "InputPanel JNI="+flags);
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if(null != CADFilesActivity.instance
						&& null != CADFilesActivity.instance.m_MyCADView){
					CADFilesActivity.instance.showInputPanelStatus(flags, arr, len);
				}
			}
		};
		Message msg = new Message();
		handle.sendMessage(msg);
		
	}
	/**
	 * Reuses the text-dialog path, so like NotifyReceiveText it shows nothing unless tk is true.
	 */
	public void SetPanelStringValue(int flags, String val,String prompt) {
		
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				showEditView(msg);
			}
		};
		
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("1", val);
		b.putString("2", prompt);
		msg.setData(b);
		handle.sendMessage(msg);
	}

	public void setFindResultsCnt(int nCnts) {

	}

	public int setFindResultValue(String strContents, int nRange, int nType,
			int color, boolean bReplaced, int nIndex) {
		return -1;
	}

	public void NotifyFindResults() {

	}

	private void showFindResultsViewUI() {

		
	}

	public void NotifyReplaceSucces(int nRet) {
		
	}

	public void NotifyReplaceAllSucces(int nReplace, int nSucces, int nLocked,
			int nXref) {
		
	}

	public void NotifyChangeFindIndex(int nIndex) {
	}

	private void showFindIndex(int nIndex) {
		
	}

	public void NotifyMeasureResult(String strMode, String strSimple,
			String strComplex, double dScale, String strLayout) {
		
	}

	public static void RecordCannotLoadXref(String xrefName, int errorId) {

	}

	public void NotifyOutputPrompt(String strPrompt) {
		
	}

	public void NotifyEditCmdSelectPrompt(String strPrompt, int nButtonMarks) {
	}

	public void NotifyEditCmdDistChange(final double dValue) {
		
	}
}
