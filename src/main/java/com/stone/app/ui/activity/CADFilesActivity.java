/*
 * Runs the screen that opens one CAD file in the native engine, reached through ApplicationStone's
 * JNI wrapper, and lets the user view, edit, measure, save and export it. onCreate reads the
 * intent into the in-app or outside-app path and builds every view. showOpenMode then picks view
 * mode 0 or edit mode 1, and getCADFilePath passes the path to loadFile, whose result is applied
 * on the main looper. Buttons send command strings or keywords to the engine, while public methods
 * such as setCommandButton and showInputPanelStatus redraw the prompt, the keyword buttons and the
 * input panels. Flags such as boolExit_Save_Yes and boolOpenModeChangeNow tell handlerMain and
 * onActivityResult what should follow a finished save.
 */
package com.stone.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.rensabex.MyCADView;
import com.rensabex.cmd.OCS_CMD_PANEL;
import com.rensabex.view.CADInputPanelAngle_GZ;
import com.rensabex.view.CADInputPanelCircle_GZ;
import com.rensabex.view.CADInputPanelCircle_YZ;
import com.rensabex.view.CADInputPanelCoords_GZ;
import com.rensabex.view.CADInputPanelCoords_YZ;
import com.rensabex.view.CADInputPanelDigital_GZ;
import com.rensabex.view.CADInputPanelDigital_YZ;
import com.rensabex.view.CADInputPanelLine_GZ;
import com.rensabex.view.CADInputPanelLine_YZ;
import com.rensabex.view.CADInputPanelMeasureArea;
import com.rensabex.view.CADInputPanelMeasureLength;
import com.rensabex.view.CADInputPanelMeasurePoint;
import com.rensabex.view.CADInputPanelRectangle_GZ;
import com.rensabex.view.CADInputPanelRectangle_YZ;
import com.rensabex.view.CADInputPanelSegment_GZ;
import com.rensabex.view.CADInputPanelSegment_YZ;
import com.rensabex.view.CADMarqueeTextView;
import com.rensabex.view.CADRoundProgressView;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import com.rensabex.cmd.OCS_COLOR;
import com.rensabex.view.CADInputPanelClickListener;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.tools.FileUtils;
import com.stone.tools.ToastUtils;
import java.util.ArrayList;
import android.widget.CheckBox;
import com.stone.app.AppManager;
import com.umeng.analytics.MobclickAgent;
import android.view.Gravity;
import android.widget.ListView;
import com.rensabex.InputPanelUtils;
import com.rensabex.cmd.OCS_RESTULT;
import com.stone.tools.DeviceUtils;
import com.stone.tools.ViewUtils;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import com.rensabex.CADJniWrap;
import com.stone.tools.ClipboardManagerUtils;
import com.stone.tools.InputKeyBoardTools;
import java.io.File;
import java.util.Set;
import java.util.TreeSet;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import com.rensabex.cmd.OCS_CMD;
import com.stone.tools.LogUtils;
import android.util.TypedValue;
import android.util.Xml;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Locale;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;
import android.view.ViewTreeObserver;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.view.CustomDialogMouse;
import com.stone.tools.EventBusUtils;
import android.app.Activity;
import android.os.Build;
import android.text.InputType;

/**
 * Activity for viewing and editing CAD drawings. Holds the click listeners for
 * the top bar, the side menus and the edit toolbar, which dispatch to command handlers.
 */
public class CADFilesActivity extends BaseActivity
{
	/**
	 * Request codes for the screens started for a result. onActivityResult and the
	 * startActivityForResult calls use the same numbers as literals (111, 222, 333, 444), so
	 * changing a value here means changing those literals too.
	 */
	private static final int MOVE_OR_COPY_FILE = 111;
	private static final int EXPORT_PDF_FILEPATH = 222;
	private static final int EXPORT_IMAGE_FILEPATH = 333;
	private static final int SETTING_CHANGE = 444;
	
	/**
	 * Static handle to the running activity. The model-space error dialogs use it as their
	 * Context, so it must be set before any menu click arrives.
	 * Set to the live screen so the static helpers below can reach its views.
	 */
	public static CADFilesActivity instance = null;
	// CAD图形操作View。
	public MyCADView m_MyCADView;
	
	/**
	 * Where the file came from. It is taken from the "fileFrom" extra, or set to "other" when the
	 * extra is absent, and it goes with the path into the recent-file list and to the file detail
	 * screen.
	 */
	public String openFileFromKey = "";
	// 在CAD文件界面中，查看或编辑一个CAD文件的完整路径。
	// 无论是通过应用外打开还是应用内打开，此路径都将在此处中反应出来。
	// 通过此路径，可以判断当前显示的是哪一个文件。
	public String m_OpenFilePath_OutApp = "";
	/**
	 * Path from the "fileName" extra, used when isAppInOrOut is true. It becomes an empty string
	 * when the extra is missing.
	 */
	public String m_OpenFilePath_InApp = "";
	/**
	 * The file actually loaded. getCADFilePath and handlerMain compare it, ignoring case, with the
	 * active source path: an empty value means load at once, and a different value means another
	 * file was requested while this one is open.
	 */
	public String m_OpenFilePath_Current = "";
	
	// 为判断文件打开的参数设置的。
	public boolean isAppInOrOut = false;
	/**
	 * Read from the "isNewFile" extra. A new file skips the open-mode dialog and always opens in
	 * edit mode 1.
	 */
	public boolean isNewFile = false;
	// 是否为OCF文件
	public boolean isOcfFile = false;
	/**
	 * Raw "TestAction" extra, which is null when the intent does not carry it.
	 */
	public String mTestAction = null;
	
	// 总上下文。
	private Context mContext;
	
	// 顶部文本提示及内存消息显示及内存消息历史记录。
	private TextView textViewTipsMessageValue = null;
	
    // 比例输入
	private EditText editTextValueNew = null;
	/**
	 * Image export file name field. It is looked up again from the popup each time
	 * showPopWindowExportImage runs.
	 */
	private EditText editTextImage_FileName;
    // 文件名输入框
	private EditText editTextPDF_FileName;
    // 单位
	private Spinner spinnerPaperUnit;
	/**
	 * Image export folder. onActivityResult fills it from the folder picker under request 333.
	 */
	private CADMarqueeTextView textViewImage_FilePath;
    // 路径显示框
	private CADMarqueeTextView textViewPDF_FilePath;
	// 底部鼠标输入操作板部分。
	private RadioGroup radioGroupCommandInputPanel_First = null;
	/**
	 * Template button at index 0 of the first row. setCommandButton never removes it and copies
	 * its layout params, padding and text size into every added button, and
	 * countMessageTipsAndCommandButton uses its width to size the row.
	 */
	private RadioButton m_rb0_First = null;
	/**
	 * Second row of keyword buttons, holding the same buttons as the first.
	 * countMessageTipsAndCommandButton shows one row or the other depending on whether the prompt
	 * and the buttons fit the screen width together.
	 */
	private RadioGroup radioGroupCommandInputPanel_Second = null;
	/**
	 * Template button at index 0 of the second row, handled exactly like m_rb0_First.
	 */
	private RadioButton m_rb0_Second = null;
	/**
	 * Menu bar used in view mode 0. It is static so static code can reach it, and onDestroy nulls
	 * it only when the destroyed activity still owns instance.
	 */
	public static View layoutMenusNew;
	
	/**
	 * Number of keyword buttons set by the last setCommandButton call. Zero makes
	 * countMessageTipsAndCommandButton hide both rows.
	 */
	private int intCommandInputPanelCount = 0;
	
	// Dialog弹出框系列
	private PopupWindow popupWindowTopMenus = null;
	/**
	 * Popup for recoloring selected objects. It is built on first use and reused afterwards.
	 */
	private PopupWindow popupWindowEditColor = null;
	
	/**
	 * Content view of popupWindowTopMenus. Its file info, help, history and two open-mode entries
	 * are bound once, when the popup is first built.
	 */
	private View popupWindow_TopMenus = null;
	/**
	 * Content view of popupWindowEditColor, holding the eight color buttons that are wired to
	 * myClickColor.
	 */
	private View popupWindow_EditColor = null;
	
	/**
	 * These panels come in pairs. showInputPanelStatus picks the _YZ variant only when LUNITS is 3
	 * or 4 and the engine left kPanelDecimal unset; every other case gets the _GZ variant.
	 */
	private CADInputPanelSegment_GZ viewInputPanelSegment_GZ;//输入长度值
	private CADInputPanelSegment_YZ viewInputPanelSegment_YZ;//输入长度值
	private CADInputPanelAngle_GZ viewInputPanelAngle_GZ;//输入角度值
	private CADInputPanelDigital_GZ viewInputPanelDigital_GZ;//输入数字值
	private CADInputPanelDigital_YZ viewInputPanelDigital_YZ;//输入数字值
	private CADInputPanelCoords_GZ viewInputPanelCoords_GZ;//输入点坐标
	private CADInputPanelCoords_YZ viewInputPanelCoords_YZ;//输入点坐标
	private CADInputPanelLine_GZ viewInputPanelLine_GZ;//输入直线Line值
	private CADInputPanelLine_YZ viewInputPanelLine_YZ;//输入直线Line值
	private CADInputPanelCircle_GZ viewInputPanelCircle_GZ;//输入圆值
	private CADInputPanelCircle_YZ viewInputPanelCircle_YZ;//输入圆值
	private CADInputPanelRectangle_GZ viewInputPanelRectangle_GZ;//输入矩形值
	private CADInputPanelRectangle_YZ viewInputPanelRectangle_YZ;//输入矩形值
	
	/**
	 * Each measuring panel has a single variant and receives the LUNITS value directly instead of
	 * being paired.
	 */
	private CADInputPanelMeasurePoint viewInputPanelMeasurePoint;//测量点面板
	private CADInputPanelMeasureLength viewInputPanelMeasureLength;//测量线长面板
	private CADInputPanelMeasureArea viewInputPanelMeasureArea;//测量面积面板
	
	/** 显示动态输入面板布局 **/
	private View viewInputPanelShow;//用于更改面板的显示和隐藏的容器

	// 顶部按钮栏。
	private View viewTopBack;//返回
	/**
	 * Typed as ImageButton so that changeBackgroundColor can swap its icon to contrast with the
	 * canvas background.
	 */
	private ImageButton viewTopExitScreen;//退出全屏模式
    // 弹窗显示的锚点视图
	private View viewTopFullScreen;//全屏模式
	/**
	 * Save, undo and redo are hidden in view mode 0 and shown in edit mode 1, by
	 * openFileByOpenMode and changeOpenModeUI.
	 */
	private View viewTopSave;//保存文件
	private View viewTopUndo;//撤销上一步
	private View viewTopRedo;//取消撤销的步骤
	/**
	 * Runs FullView only after a load attempt has finished, because fitscreenDone checks isloadOk.
	 */
	private View viewTopFitScreen;//全图显示
	/**
	 * Tapping this button opens popupWindowTopMenus, and tapping it again closes it.
	 */
	private View viewTopMenusShow;//显示菜单列表
	
	// 在CAD图形操作界面中，底部命令表格输入控件显示。
	private static View cmdTableDrawItemList = null;
	/**
	 * Both edit and draw tables are static. The edit toolbar is made INVISIBLE rather than GONE
	 * when hidden, so its space in the layout stays reserved. onDestroy clears both only for the
	 * activity that still owns instance.
	 */
	private static View cmdTableEditItemList = null;
	
	/**
	 * These three fields hold width,height pairs for the current view, the full extent and the
	 * user-picked window, as read by getSizeXML from the engine's size element. getScale splits
	 * each one on the comma. Being static, they keep the values from the last parse until
	 * getSizeXML runs again.
	 */
	private static String view = "0,0";
	private static String full = "0,0";
	private static String win = "0,0";
	
	//弹出帮助文档html的路径
	private String strHelpUrl = "";//本地帮助页面URL
	// 判断是否点击了帮助键。
	private boolean boolHelpSelf = false;//是否走本地帮助
	/**
	 * Set by fullscreenDone and cleared by the exit-full-screen button or by back. While it is
	 * true, onKeyDown swallows the menu key.
	 */
	public boolean isFullScreen = false;//是否是全屏状态
	// 是否为模型空间
	public boolean isModelSpace = true;//是否是模型空间
	/**
	 * Passed to LoadOcfFile as its isNew argument: 1 when the path is not a saved or saved-as
	 * file, 0 otherwise.
	 */
	private int isNewFlag = 0;
	/**
	 * Document handle returned by WillLoadDocument. A value of 0 makes openOCFFile exit the app,
	 * and onDestroy passes the handle to CloseDocumented before resetting it to 0.
	 */
	private int m_iHelp = 0;
	
	// 在“退出”对话框中，点击“保存”会出现一个“保存到”对话框，如果点击此对话框的“取消”，则将退出操作取消，继续停留本界面
	public boolean boolExit_Save_Yes = false;
	/**
	 * Set true by saveDo and by a Save As result. exit() hands it back as the "EditStatus" extra
	 * and in the open-file event.
	 */
	public boolean boolFileStatusEdit = false;//文件是否经过编辑
	// 标示，是否是用户点击“打开浏览模式”按钮退出
	public boolean boolOpenModeChangeNow = false;//编辑模式切换标示
	/**
	 * Newline-separated names of missing fonts. showFontsLosts turns them into a sorted,
	 * deduplicated list and clears this text after its dialog.
	 */
	public String strFontsLostsShow = "";
	/**
	 * True once a load attempt ends, whether it worked or not. It gates fit-screen, full-screen
	 * and the command cancel in onDestroy, and it keeps showOpenMode from asking for the open mode
	 * again.
	 */
	public boolean isloadOk = false;
	// 记录内存消息。[包括Tips信息(命令操作及提示)]。
	public String strTipsMessageValue = "";//保存命令历史记录
	/**
	 * Built by showFontsLosts from strFontsLostsShow and dropped when its dialog is closed.
	 */
	private StringBuffer mFontsLostsBuffer = null;
	
	//以下用于进度条控制
	public View layoutProgressBar = null;
	//圆形进度条
	public CADRoundProgressView mRoundProgressBar = null;
	/**
	 * Left and right images of the loading layout, looked up in initProgressView.
	 */
	public ImageView mainPromptProgressLeft = null;
	public ImageView mainPromptProgressRight = null;
	// 在Main界面中，加载CAD图处理前提示的关闭按钮。
	public Button progressBarClose = null;
	/**
	 * Dialog holding layoutProgressBar, built in initProgressView with the CADProgressDialog
	 * style. The user cannot cancel it.
	 */
	public Dialog progressDialog = null;
	
	// 当前是否正在加载中...
	public boolean nowLoading = false;//是否有文件正在加载
	/**
	 * 1 means edit mode. Exiting full screen makes the drawing editable only for 1; any other
	 * value makes it read-only.
	 * Open mode to apply after a save when boolOpenModeChangeNow is set. It defaults to 1, the
	 * same mode used for new files.
	 * The default mode is 1. Mode 0 is treated differently by the menu visibility and by
	 * changeOpenModeDone().
	 * 当前打开方式
	 */
	public int intCurrentOpenModeValue = 1;//当前编辑模式
	
	/**
	 * Listener for the view-mode menu bar (layoutMenusNew). A panel button toggles its panel: a
	 * second tap hides the panel, clears the touch point and cancels the engine command. A first
	 * tap runs hideToolbar so only one panel is open, then shows the panel.
	 */
	private View.OnClickListener myClickMenusNew = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)	
		{
			if (v.getId()==R.id.imageButtonCmd_new_layer)
			{
				// Opening the layer panel starts CMD_LAYER, and closing it cancels that command;
				// the layout panel below works the same way with CMD_LAYOUT.
				if (cmdTableLayer.getVisibility()==View.VISIBLE)
				{
					cmdTableLayer.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
					runCommandKeyWordCancel();
				}
				else
				{
					hideToolbar();
					cmdTableLayer.setVisibility(View.VISIBLE);
					
					ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_LAYER");
				}
			}
			else if (v.getId()==R.id.imageButtonCmd_new_layout)
			{
				if (cmdTableLayoutItem.getVisibility()==View.VISIBLE)
				{
					cmdTableLayoutItem.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
					runCommandKeyWordCancel();
				}
				else
				{
					hideToolbar();
					cmdTableLayoutItem.setVisibility(View.VISIBLE);
					
					ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_LAYOUT");
				}
			}
			else if (v.getId()==R.id.imageButtonCmd_new_measure)
			{
				// Opening the measure or 3D panel starts no engine command; only the buttons
				// inside those panels do.
				if (cmdTableMeasure.getVisibility()==View.VISIBLE)
				{
					cmdTableMeasure.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
					runCommandKeyWordCancel();
				}
				else
				{
					hideToolbar();
					cmdTableMeasure.setVisibility(View.VISIBLE);
				}
			}
			else if (v.getId()==R.id.imageButtonCmd_new_view3d_mode)
			{
				if (cmdTableView3D.getVisibility()==View.VISIBLE)
				{
					cmdTableView3D.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
					runCommandKeyWordCancel();
				}
				else
				{
					hideToolbar();
					cmdTableView3D.setVisibility(View.VISIBLE);
				}
			}
			else if (v.getId()==R.id.imageButtonCmd_new_view3d_change)
			{
				// Visual styles are offered only in model space. In a layout, the user gets an
				// error dialog instead of the panel.
				if (isModelSpace)
				{
					if (cmdTableView.getVisibility()==View.VISIBLE)
					{
						cmdTableView.setVisibility(View.GONE);
						m_MyCADView.setDowmPoint(false);
						boolHelpSelf = false;
					}
					else
					{
						hideToolbar();
						cmdTableView.setVisibility(View.VISIBLE);
						
						// While this panel is open, helpDone opens this local page instead of
						// asking the engine for help.
						strHelpUrl = getResources().getString(R.string.CAD_Help_VisualStyle);//本地帮助
						boolHelpSelf = true;//需要走本地帮助
						
						JNIMethodCall.setUmengDataAnalysis("CALL_CMD_VISUALSTYLE");
					}
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(CADFilesActivity.instance);
					builder.setMessage(mContext.getResources().getString(R.string.cad_modelchanage_error));
					builder.setPositiveButton(mContext.getResources().getString(R.string.ok),new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
			else if (v.getId()==R.id.imageButtonCmd_new_export)
			{
				// Unlike the other entries, export does not hide the open panels first; it goes
				// straight to the export choice dialog.
				showDialogForExport();
			}
			else if (v.getId()==R.id.imageButtonCmd_new_setting)
			{
				// Cancels any running command before leaving for settings. The result returns in
				// onActivityResult under SETTING_CHANGE, which re-applies the background and
				// magnifier settings.
				runCommandKeyWordCancel();
				hideToolbar();
				
				Intent settingIntent = new Intent(mContext,AppSettingActivity.class);
				settingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				settingIntent.putExtra("extra_screen_mode", true);
				settingIntent.putExtra("extra_open_mode", intCurrentOpenModeValue);
				startActivityForResult(settingIntent, SETTING_CHANGE);
			}
		}	
	};
	
	// 设置默认打开方式。
	private CustomDialog openModeShowDialog = null;
	
	/**
	 * 菜单面板
	 * 功能按钮区域
	 */
	private View cmdTableMainMenus = null;
	private View cmdTableLayer = null;
	private View cmdTableMeasure = null;
	private View cmdTableColorItem = null;
	private View cmdTableView = null;
	private View cmdTableView3D = null;
	private View cmdTableLayoutItem = null;
	
	/**
	 * Top-bar listener. Back, save, fit and full screen first send kPanelCancel to the engine's
	 * input panel and cancel any keyword command, so no half-entered input carries over into these
	 * actions.
	 */
	private View.OnClickListener myClickTopBar = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			try
			{	
				int id = v.getId();
				if (id==R.id.viewTopBack)
				{
					ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelCancel.toInt(), null, 0);
					runCommandKeyWordCancel();
					JNIMethodCall.setUmengDataAnalysis("CALL_CMD_EDITMODE_EXIT");
					backDone();
				}
				else if (id==R.id.viewTopSave)
				{
					ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelCancel.toInt(), null, 0);
					runCommandKeyWordCancel();
					JNIMethodCall.setUmengDataAnalysis("CALL_CMD_EDITMODE_SAVE");
					// The input panel container is hidden before the save dialog opens, so the
					// dialog shows without it.
					viewInputPanelShow.setVisibility(View.GONE);
					saveDialog();
				}
				else if (v.getId()==R.id.viewTopUndo)
				{
					// Undo and redo only close open panels. They do not cancel the running command
					// first.
					hideToolbar();
					
					ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_UNDO");
				}
				else if (v.getId()==R.id.viewTopRedo)
				{
					hideToolbar();
					
					ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_REDO");
				}
				else if (id==R.id.viewTopFitScreen)
				{
					ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelCancel.toInt(), null, 0);
					runCommandKeyWordCancel();
					JNIMethodCall.setUmengDataAnalysis("CALL_CMD_EDITMODE_FULLDRAWING");
					fitscreenDone();
				}
				else if (id==R.id.viewTopFullScreen)
				{
					ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelCancel.toInt(), null, 0);
					runCommandKeyWordCancel();
					JNIMethodCall.setUmengDataAnalysis("CALL_CMD_EDITMODE_FULLDSCREEN");
					fullscreenDone();
				}
				else if (id==R.id.viewTopExitScreen)
				{
					// Leaving full screen restores editing only in edit mode 1, undoing the
					// SetEditable(false) that fullscreenDone applied.
					isFullScreen = false;
					//1为编辑模式
					if (intCurrentOpenModeValue==1)
					{
						ApplicationStone.getInstance().getJNIMethodCall().SetEditable(true);
					}
					else
					{
						ApplicationStone.getInstance().getJNIMethodCall().SetEditable(false);
					}
					
					if (m_MyCADView!=null)
					{
						m_MyCADView.bFullScreen = false;
					}
					
					((LinearLayout)findViewById(R.id.linearLayoutTopToolsBarRightToFullScreen)).setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.linearLayoutParentToolsBar)).setVisibility(View.VISIBLE);
					
					// The view-mode menu bar, hidden on entering full screen, comes back only in
					// view mode.
					if (intCurrentOpenModeValue==0)
					{
						layoutMenusNew.setVisibility(View.VISIBLE);
					}
				}
				else if (id==R.id.viewTopMenusShow)
				{
					menusShowDone();
				}
			}
			catch(Exception e)
			{
				// A failure in any top-bar action is printed, and the tap otherwise has no effect.
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Listener for the edit-mode main menu. Every tap first cancels the running keyword command,
	 * then toggles its panel as myClickMenusNew does. The export and setting entries close all
	 * panels first.
	 */
	private View.OnClickListener myClickMenus = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)	
		{
			runCommandKeyWordCancel();
			
			if (v.getId()==R.id.imageButtonCmd_draw)
			{
				// A second tap on the same entry closes its panel and clears the canvas touch
				// point.
				if (cmdTableDrawItemList.getVisibility()==View.VISIBLE)
				{
					cmdTableDrawItemList.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
				}
				else
				{
					hideToolbar();
					cmdTableDrawItemList.setVisibility(View.VISIBLE);
				}
			}
			else if (v.getId()==R.id.imageButtonCmd_layer)
			{
				if (cmdTableLayer.getVisibility()==View.VISIBLE)
				{
					cmdTableLayer.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
				}
				else
				{
					hideToolbar();
					cmdTableLayer.setVisibility(View.VISIBLE);
					
					ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_LAYER");
				}
			}
			else if (v.getId()==R.id.imageButtonCmd_measure)
			{
				if (cmdTableMeasure.getVisibility()==View.VISIBLE)
				{
					cmdTableMeasure.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
				}
				else
				{
					hideToolbar();
					cmdTableMeasure.setVisibility(View.VISIBLE);
				}
			}
			else if (v.getId()==R.id.imageButtonCmd_color)
			{
				if (cmdTableColorItem.getVisibility()==View.VISIBLE)
				{
					cmdTableColorItem.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
					boolHelpSelf = false;
				}
				else
				{
					hideToolbar();
					cmdTableColorItem.setVisibility(View.VISIBLE);
					
					// The color panel points help at the local color page until hideToolbar or a
					// second tap resets boolHelpSelf.
					strHelpUrl = getResources().getString(R.string.CAD_Help_Color);//本地帮助
					boolHelpSelf = true;//需要走本地帮助
				}
			}
			else if (v.getId()==R.id.imageButtonCmd_layout)
			{
				if (cmdTableLayoutItem.getVisibility()==View.VISIBLE)
				{
					cmdTableLayoutItem.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
				}
				else
				{
					hideToolbar();
					cmdTableLayoutItem.setVisibility(View.VISIBLE);
					
					ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_LAYOUT");
				}
			}
			else if (v.getId()==R.id.imageButtonCmd_view3d_mode)
			{
				if (cmdTableView3D.getVisibility()==View.VISIBLE)
				{
					cmdTableView3D.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
				}
				else
				{
					hideToolbar();
					cmdTableView3D.setVisibility(View.VISIBLE);
				}
			}
			else if (v.getId()==R.id.imageButtonCmd_view3d_change)
			{
				if (isModelSpace)
				{
					if (cmdTableView.getVisibility()==View.VISIBLE)
					{
						cmdTableView.setVisibility(View.GONE);
						m_MyCADView.setDowmPoint(false);
						boolHelpSelf = false;
					}
					else
					{
						hideToolbar();
						cmdTableView.setVisibility(View.VISIBLE);
						
						strHelpUrl = getResources().getString(R.string.CAD_Help_VisualStyle);//本地帮助
						boolHelpSelf = true;//需要走本地帮助
						
						JNIMethodCall.setUmengDataAnalysis("CALL_CMD_VISUALSTYLE");
					}
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(CADFilesActivity.instance);
					builder.setMessage(mContext.getResources().getString(R.string.cad_modelchanage_error));
					builder.setPositiveButton(mContext.getResources().getString(R.string.ok),new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
			else if (v.getId()==R.id.imageButtonCmd_export)
			{
				hideToolbar();
				
				showDialogForExport();
			}
			else if (v.getId()==R.id.imageButtonCmd_setting)
			{
				// The command was already canceled at the top of this listener, so the setting
				// entry only closes panels before starting the settings screen.
				hideToolbar();
				
				Intent settingIntent = new Intent(mContext,AppSettingActivity.class);
				settingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				settingIntent.putExtra("extra_screen_mode", true);
				settingIntent.putExtra("extra_open_mode", intCurrentOpenModeValue);
				startActivityForResult(settingIntent, SETTING_CHANGE);
			}
		}	
	};
	
	/**
	 * Listener for the edit toolbar, which acts on the current selection. clickCanvas closes the
	 * menu panels first, and most buttons then start one engine command. Commands that need points
	 * picked also call showSimulatedMouse, which shows its tip only until the user confirms it
	 * once.
	 */
	private View.OnClickListener myClickEdit = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)	
		{
			clickCanvas(v);
			
			if (v.getId()==R.id.buttonCmd_Edit_text)
			{
				// Same pattern as the text and comment drawing commands: tk is set true on the JNI
				// instance before the command starts.
				ApplicationStone.getInstance().getJNIInstance().tk = true;
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_UPDATE_TEXT");
			}
			else if (v.getId()==R.id.buttonCmd_Edit_erase)
			{
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_ERASE");
			}
			else if (v.getId()==R.id.buttonCmd_Edit_copy)
			{
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_COPY");
				showSimulatedMouse();
			}
			else if (v.getId()==R.id.buttonCmd_Edit_move)
			{
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_MOVE");
				showSimulatedMouse();
			}
			else if (v.getId()==R.id.buttonCmd_Edit_rotate)
			{
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_ROTATE");
				showSimulatedMouse();
			}
			else if (v.getId()==R.id.buttonCmd_Edit_mirror)
			{
				JNIMethodCall.setUmengDataAnalysis("CALL_MIRROR");
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_MIRROR");
				showSimulatedMouse();
			}
			else if (v.getId()==R.id.buttonCmd_Edit_color)
			{
				JNIMethodCall.setUmengDataAnalysis("CALL_EDITCOLOR");
				// No command starts here. The popup's buttons go through myClickColor, which runs
				// CMD_COLOR and then sets the color.
				showEditColorPopupWindow(v);
			}
		}	
	};
	
	/**
	 * Remembered edit toolbar state. hideToolbar and a kPanelNone panel restore the toolbar to
	 * this value.
	 */
	private boolean boolEditToosShow = false;// 编辑栏动态显示

    /**
     * Sets instance to this before initControl, because MyCADView and the progress dialog are
     * built from instance. The intent is read before initControl. showOpenMode comes last because
     * it changes the menus and top-bar views that initControl looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentLayout(R.layout.cadmain);
        hideBaseHeader();

        // mContext is set before getShowModeFilePath, which needs it to resolve the intent's data
        // URI into a path.
        this.mContext = this;
        // Static handle to the most recently created screen; it is overwritten on every onCreate
        // and cleared in onDestroy.
        instance = this;

        //获得主程序启动参数路径
        getShowModeFilePath();

        //是否修改
        boolFileStatusEdit = false;

        //初始化所有控件
        initControl();

        //显示模式
        showOpenMode();

    }

    /**
     * Lets the engine store its own view state whenever the system saves this activity's state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存视图状态信息;
        ApplicationStone.getInstance().getJNIMethodCall().OnSaveState();
    }

    //获得启动参数路径
    private void getShowModeFilePath() {
        // Reads the launch intent into the path fields and flags. It runs from onCreate, again
        // inside showOpenMode, and from onNewIntent after setIntent, so it always reflects the
        // latest intent.
        Intent intent = getIntent();
        if (intent != null) {
            //获得启动参数路径
            if (intent.hasExtra("fileName")) {
                m_OpenFilePath_InApp = intent.getStringExtra("fileName");
            } else {
                m_OpenFilePath_InApp = "";
            }

            if (intent.hasExtra("fileFrom")) {
                openFileFromKey = intent.getStringExtra("fileFrom");
            } else {
                openFileFromKey = "other";
            }
            isAppInOrOut = intent.getBooleanExtra("isAppInOrOut", false);
            // New File
            isNewFile = intent.getBooleanExtra("isNewFile", false);
            mTestAction = intent.getStringExtra("TestAction");

            // Example: an intent with isAppInOrOut true and no action keeps in-app mode. The same
            // intent with ACTION_VIEW resets the flag to false and resolves the data URI into
            // OutApp, which getCADFilePath then uses.
            if (isAppInOrOut == false || Intent.ACTION_VIEW.equals(intent.getAction())) {
                isAppInOrOut = false;
                Uri uri = intent.getData();
                m_OpenFilePath_OutApp = FileUtils.getRealPathFromUri(mContext, uri);
            }
        }
    }

    //===========================================================================================================
    //===========================================显示打开文件的方式===============================================
    //===========================================================================================================
    private void showOpenMode() {
        // Chooses the open mode. An .ocf path in either source field always opens in view mode 0.
        // Otherwise the mode dialog appears only when the preference asks for it, nothing has
        // loaded yet and the file is not new. A new file opens in edit mode; any other file opens
        // in the stored mode.
        try {
            //获得主程序启动参数路径
            getShowModeFilePath();

            // The extension test ignores case, so ".OCF" also counts as an OCF file.
            if (FileUtils.getFileExtensionNoPoint(m_OpenFilePath_InApp).equalsIgnoreCase("ocf")
                    || FileUtils.getFileExtensionNoPoint(m_OpenFilePath_OutApp).equalsIgnoreCase("ocf")) {
                isOcfFile = true;
                openFileByOpenMode(0);
            } else {
                isOcfFile = false;
                // isloadOk keeps a later intent from showing the dialog again once a load attempt
                // has finished.
                if ((AppSharedPreferences.getInstance().getOpenFileModeDialog() == false) && isloadOk == false && isNewFile == false) {
                    showDialogOpenFileMode();
                } else {
                    if (isNewFile) {
                        openFileByOpenMode(1);
                    } else {
                        openFileByOpenMode(AppSharedPreferences.getInstance().getOpenFileMode());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the seven view-mode menu buttons to myClickMenusNew and starts the bar GONE.
     * openFileByOpenMode(0) shows it later.
     */
    private void initOpenModeNew() {
        try {
            layoutMenusNew = findViewById(R.id.layoutMenusNew);

            layoutMenusNew.findViewById(R.id.imageButtonCmd_new_layout).setOnClickListener(myClickMenusNew);
            layoutMenusNew.findViewById(R.id.imageButtonCmd_new_layer).setOnClickListener(myClickMenusNew);
            layoutMenusNew.findViewById(R.id.imageButtonCmd_new_measure).setOnClickListener(myClickMenusNew);
            layoutMenusNew.findViewById(R.id.imageButtonCmd_new_view3d_mode).setOnClickListener(myClickMenusNew);
            layoutMenusNew.findViewById(R.id.imageButtonCmd_new_view3d_change).setOnClickListener(myClickMenusNew);
            layoutMenusNew.findViewById(R.id.imageButtonCmd_new_export).setOnClickListener(myClickMenusNew);
            layoutMenusNew.findViewById(R.id.imageButtonCmd_new_setting).setOnClickListener(myClickMenusNew);

            layoutMenusNew.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //切换背景颜色并更新颜色按钮与全屏按钮图标
    private void changeBackgroundColor(int intBackground) {
        // Applies background 0, 1 or 2. Background 0 hides the black color button and uses the
        // black exit-full-screen icon. Backgrounds 1 and 2 hide the white button and use the white
        // icon. Any other value only reaches the stored setting and the engine.
        try {
            ApplicationStone.getInstance().setBackgroundColor(intBackground);
            switch (intBackground) {
                case 0:
                    findViewById(R.id.buttonColor_black).setVisibility(View.GONE);
                    findViewById(R.id.buttonColor_black_padding).setVisibility(View.GONE);
                    findViewById(R.id.buttonColor_white).setVisibility(View.VISIBLE);
                    findViewById(R.id.buttonColor_white_padding).setVisibility(View.VISIBLE);
                    viewTopExitScreen.setImageResource(R.drawable.selector_cad_button_top_exitfullscreen_black);
                    break;
                case 1:
                    findViewById(R.id.buttonColor_black).setVisibility(View.VISIBLE);
                    findViewById(R.id.buttonColor_black_padding).setVisibility(View.VISIBLE);
                    findViewById(R.id.buttonColor_white).setVisibility(View.GONE);
                    findViewById(R.id.buttonColor_white_padding).setVisibility(View.GONE);
                    viewTopExitScreen.setImageResource(R.drawable.selector_cad_button_top_exitfullscreen_white);
                    break;
                case 2:
                    findViewById(R.id.buttonColor_black).setVisibility(View.VISIBLE);
                    findViewById(R.id.buttonColor_black_padding).setVisibility(View.VISIBLE);
                    findViewById(R.id.buttonColor_white).setVisibility(View.GONE);
                    findViewById(R.id.buttonColor_white_padding).setVisibility(View.GONE);
                    viewTopExitScreen.setImageResource(R.drawable.selector_cad_button_top_exitfullscreen_white);
                    break;
                default:
                    break;
            }
            // The view is painted with the color the engine reports back, not with the index
            // passed in.
            ApplicationStone.getInstance().getJNIMethodCall().SetBgColor(intBackground);
            int backcolor = (int) ApplicationStone.getInstance().getJNIMethodCall().GetBackColor();
            if (m_MyCADView != null) {
                m_MyCADView.setBackgroundColor(backcolor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener for the drawing panel. Each button closes the panels through clickCanvas and starts
     * one engine drawing command. Point-picking commands also call showSimulatedMouse; cloud,
     * sketch and smart pen do not.
     */
    private View.OnClickListener myClickDraw = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickCanvas(v);
            if (v.getId() == R.id.buttonCmd_line) {
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_LINE");
                showSimulatedMouse();
            } else if (v.getId() == R.id.buttonCmd_pline) {
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_PLINE");
                showSimulatedMouse();
            } else if (v.getId() == R.id.buttonCmd_circ) {
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_CIRCLE");
                showSimulatedMouse();
            } else if (v.getId() == R.id.buttonCmd_arc) {
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_ARC");
                showSimulatedMouse();
            } else if (v.getId() == R.id.buttonCmd_rect) {
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_RECTANG");
                showSimulatedMouse();
            } else if (v.getId() == R.id.buttonCmd_cloud) {
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_CLOUD");
            } else if (v.getId() == R.id.buttonCmd_sketch) {
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_SKETCH");
            } else if (v.getId() == R.id.buttonCmd_smartpen) {
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_SMARTPEN");
            } else if (v.getId() == R.id.buttonCmd_text) {
                ApplicationStone.getInstance().getJNIInstance().tk = true;
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_TEXT");
                showSimulatedMouse();
            } else if (v.getId() == R.id.buttonCmd_comment) {
                ApplicationStone.getInstance().getJNIInstance().tk = true;
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_COMMENT");
                showSimulatedMouse();
            }
        }
    };

    /**
     * Measure buttons close the panels with hideToolbar and start length or area measuring. An
     * unknown view id only closes the panels.
     */
    private View.OnClickListener myClickMeasure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideToolbar();
            if (v.getId() == R.id.buttonCmd_lenth) {
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_MEASURE");
                showSimulatedMouse();
            } else if (v.getId() == R.id.buttonCmd_area) {
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_AREA");
                showSimulatedMouse();
            }
        }
    };

    /**
     * Shared by the color panel and the edit-color popup. The popup is dismissed, panels are
     * closed and help is reset, then CMD_COLOR starts and onSetColor sends the chosen color. An id
     * outside the eight colors starts CMD_COLOR with no color sent.
     */
    private View.OnClickListener myClickColor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindowEditColor != null && popupWindowEditColor.isShowing()) {
                popupWindowEditColor.dismiss();
            }
            clickCanvas(v);
            boolHelpSelf = false;
            ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_COLOR");
            if (v.getId() == R.id.buttonColor_red) {
                ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORRED.toInt());
            } else if (v.getId() == R.id.buttonColor_yellow) {
                ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORYELLOW.toInt());
            } else if (v.getId() == R.id.buttonColor_green) {
                ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORGREEN.toInt());
            } else if (v.getId() == R.id.buttonColor_cyan) {
                ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORCYAN.toInt());
            } else if (v.getId() == R.id.buttonColor_blue) {
                ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORBLUE.toInt());
            } else if (v.getId() == R.id.buttonColor_purple) {
                ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORPURPLE.toInt());
            } else if (v.getId() == R.id.buttonColor_white) {
                ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORWHILE.toInt());
            } else if (v.getId() == R.id.buttonColor_black) {
                ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORBLACK.toInt());
            }
        }
    };

    /**
     * Visual-style buttons also call showViewType2D_3D, so the menus follow the new style.
     * View-direction buttons only change the viewpoint and leave the menus alone.
     */
    private View.OnClickListener myClickView3D = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickCanvas(v);
            boolHelpSelf = false;
            if (v.getId() == R.id.buttonView_2D) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_2D");
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_2DOPTIMIZED");
                showViewType2D_3D();
            } else if (v.getId() == R.id.buttonView_3D) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_3DWIREFRAME");
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_WIREFRAME");
                showViewType2D_3D();
            } else if (v.getId() == R.id.buttonView_3DReal) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_3DREALISTIC");
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_GOURAUDSHADED");
                showViewType2D_3D();
            } else if (v.getId() == R.id.buttonView_3DHide) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_3DHIDE");
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_HIDDENLINE");
                showViewType2D_3D();
            } else if (v.getId() == R.id.buttonView3D_back) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_3D_BACK");
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_BACK");
            } else if (v.getId() == R.id.buttonView3D_up) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_3D_TOP");
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_UP");
            } else if (v.getId() == R.id.buttonView3D_down) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_3D_BOTTOM");
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_DOWN");
            } else if (v.getId() == R.id.buttonView3D_front) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_3D_FRONT");
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_FRONT");
            } else if (v.getId() == R.id.buttonView3D_left) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_3D_LEFT");
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_LEFT");
            } else if (v.getId() == R.id.buttonView3D_right) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_3D_RIGHT");
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_RIGHT");
            } else if (v.getId() == R.id.buttonView3D_es) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_3D_ES_ISOMETRIC");
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_ES");
            } else if (v.getId() == R.id.buttonView3D_ws) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_3D_WS_ISOMETRIC");
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_WS");
            } else if (v.getId() == R.id.buttonView3D_en) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_3D_EN_ISOMETRIC");
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_EN");
            } else if (v.getId() == R.id.buttonView3D_wn) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_3D_WN_ISOMETRIC");
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_WN");
            }
        }
    };

    //保存是否成功
    private Handler handlerMain = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives save results. 200 is handled as success, 201 as failure, and anything else
            // is ignored. This Handler is created as a field during construction, so it is bound
            // to the main thread's looper and its dialog and toast calls run there.
            switch (msg.what) {
                case 200:
                    try {
                        // The save progress dialog is closed for both outcomes.
                        if (mSaveDialog != null) {
                            mSaveDialog.dismiss();
                        }
                        ToastUtils.showToastPublic(getString(R.string.toast_savesuccess));
                        // After a successful save, only one follow-up runs: a pending mode switch
                        // toggles the mode; otherwise a pending exit leaves the screen; otherwise
                        // a newer path waiting in the source field is loaded.
                        if (boolOpenModeChangeNow) {
                            boolOpenModeChangeNow = false;
                            changeOpenModeUI(intCurrentOpenModeValue);
                        } else if (boolExit_Save_Yes) {
                            exit();
                        } else {
                            // When the source field holds a path other than the one just saved, as
                            // after the save-first choice in showDialogForOutOpen, that path
                            // becomes current and loads, with the modify flag reset. Example:
                            // Current "a.dwg" and InApp "b.dwg" leads to loading "b.dwg".
                            if (isAppInOrOut) {
                                if (!TextUtils.isEmpty(m_OpenFilePath_Current) && !m_OpenFilePath_Current.equalsIgnoreCase(m_OpenFilePath_InApp)) {
                                    ApplicationStone.getInstance().setOutOpenFileIsModify(0);
                                    m_OpenFilePath_Current = m_OpenFilePath_InApp;
                                    loadFile();
                                }
                            } else {
                                if (!TextUtils.isEmpty(m_OpenFilePath_Current) && !m_OpenFilePath_Current.equalsIgnoreCase(m_OpenFilePath_OutApp)) {
                                    ApplicationStone.getInstance().setOutOpenFileIsModify(0);
                                    m_OpenFilePath_Current = m_OpenFilePath_OutApp;
                                    loadFile();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // On failure only the dialog closes and a toast appears; no follow-up action runs.
                case 201:
                    try {
                        if (mSaveDialog != null) {
                            mSaveDialog.dismiss();
                        }
                        ToastUtils.showToastPublic(getString(R.string.toast_savefailed));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 输出pdf对话框
    private PopupWindow popupWindowExportPDF = null;
    // 输出pdf编辑对话框
    private View contentViewExportPDF = null;
    /**
     * PDF export settings, kept as strings for xmlPDF and kept across popups: the paper name,
     * "true" or "false" for orientation, color mode "0" to "2", range "0" (view), "1" (full) or
     * "2" (window), and the scale.
     */
    private String pdf_paperSize = "A4";
    // 方向
    private String pdf_portrait = "true";
    // 颜色
    private String pdf_colorMode = "0";
    // 范围
    private String pdf_selectType = "0";
    // 比例
    private String pdf_scale = "1";
    /**
     * Unit index from the unit spinner: 0 is millimeters and 1 is inches. getScale divides by 25.4
     * when it is 1.
     */
    private int intUnit = 0;
    /**
     * True while the engine waits for the user to pick an export window. It keeps the dismiss
     * listener from canceling that command and makes the next showPopWindowExportPDF skip
     * rebinding its controls.
     */
    private boolean boolSelectWindow = false;
    // 输出Image对话框
    private PopupWindow popupWindowExportImage = null;
    private View contentViewExportImage = null;
    /**
     * Image export options. colorDepth follows the radio index "0" to "2", and the width and
     * height are the canvas size when the popup opens.
     */
    private String colorDepth = "0";
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Format extension appended to the image file name. The format spinner overwrites it when it
     * reports a selection.
     */
    private String strFormat_Image = "png";

    //=================================================================================================
    //==========================自定义控件初始化=========================================================
    //=================================================================================================
    public CADInputPanelClickListener onCADInputPanelClick = new CADInputPanelClickListener() {
        // Done sends kPanelFinish to the engine and brings the main edit menu to the front. It
        // shows cmdTableMainMenus in either open mode.
        @Override
        public void onDone() {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYPAD_OK");
            ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelFinish.toInt(), null, 0);
            cmdTableMainMenus.setVisibility(View.VISIBLE);
            cmdTableMainMenus.bringToFront();
        }

        // Cancel mirrors onDone but sends kPanelCancel instead.
        @Override
        public void onCancel() {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYPAD_CANCEL");
            ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelCancel.toInt(), null, 0);
            cmdTableMainMenus.setVisibility(View.VISIBLE);
            cmdTableMainMenus.bringToFront();
        }

        // Switch flips DYNPIFORMAT: 0 becomes 1, and any other value becomes 0.
        @Override
        public void onChange() {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYPAD_SWITCH");
            if (ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("DYNPIFORMAT") == 0) {
                ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt("DYNPIFORMAT", 1);
            } else {
                ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt("DYNPIFORMAT", 0);
            }
        }
    };
	/**
	 * 动态输入参数
	 */
    public int intPanelFormat = 0;// 动态输入数据格式
    /**
     * LUNITS value read in showInputPanelStatus. Values 3 and 4 are the only ones that allow the
     * _YZ panels.
     */
    public int intPanelInch = 0;// 动态输入标注测量单位格式
    /**
     * Decimal places for coordinate input, read from LUPREC and limited to 0 through 4 by
     * showInputPanelStatus.
     */
    public int intPanelPointCount = 0;// 坐标动态输入保留小数位数
    /**
     * These three flags mirror bits of the flags argument and are refreshed on every
     * showInputPanelStatus call.
     */
    public boolean boolkPanelNoReg = true;// 无注册文件标志
    public boolean boolkPanelPending = true;// 待定状态标志
    public boolean boolkPanelDecimal = true;// 是否以小数显示，true:显示

    /**
     * Panels in the order they were shown. hideInputPanelAll hides and removes only the last one,
     * and a panel shown twice is listed twice.
     */
    private ArrayList<View> listViewInputPanle = new ArrayList<View>();// 动态输入框
    /**
     * Panel chosen by the latest showInputPanelStatus call. It is null for kPanelNone or for a
     * type the switch does not handle.
     */
    private View currentViewInputPanle = null;
    /**
     * True from the moment the simulated-mouse tip is shown until its OK button is pressed.
     * onResume shows the tip again while this is still true.
     */
    private boolean boolSimulatedMouseShow = false;// 模拟鼠标提示框


	/**
	 * Reapplies the window flag from getKeepScreenOn on every resume: 1 sets the flag and any
	 * other value clears it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
			if (ApplicationStone.getInstance().getKeepScreenOn() == 1) {
				getWindow().setFlags(0x00000080, 0x00000080);
			} else {
				getWindow().clearFlags(0x00000080);
			}
			// Returning from the help page opened by the tip's cancel button lands here with the
			// flag still set, so the tip shows again.
			if(boolSimulatedMouseShow)
			{
				showSimulatedMouse();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	/**
	 * 对于打开方式的设置。
	 */
	private void showDialogOpenFileMode() {
		// Asks for the open mode with a dialog the user cannot cancel. The close icon leaves the
		// screen without loading. Each mode button stores the checkbox state and the chosen mode
		// before opening: a checked box stores true, which makes showOpenMode skip this dialog
		// next time and use the stored mode.
		try {
			// Only one mode dialog exists at a time; a previous one is dismissed before a new one
			// is built.
			if (openModeShowDialog != null) {
				openModeShowDialog.dismiss();
			}
			openModeShowDialog = new CustomDialog(mContext, R.style.MyDialog);
			openModeShowDialog.setTitle(mContext
					.getString(R.string.cad_open_mode_default));

			final View contentViewOpenMode = View.inflate(mContext,
					R.layout.cadmain_popupwindow_open_mode, null);
			openModeShowDialog.setContentView(contentViewOpenMode);

			contentViewOpenMode.findViewById(R.id.imageViewOpenModeCancel)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openModeShowDialog.dismiss();
							exit();
						}
					});

			contentViewOpenMode.findViewById(R.id.buttonOpenMode0)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openModeShowDialog.dismiss();
							boolean showStatus = ((CheckBox) contentViewOpenMode
									.findViewById(R.id.checkBoxShowAgain))
									.isChecked();
							AppSharedPreferences.getInstance()
									.setOpenFileModeDialog(showStatus);
							AppSharedPreferences.getInstance()
									.setOpenFileMode(0);
							openFileByOpenMode(0);
						}
					});

			contentViewOpenMode.findViewById(R.id.buttonOpenMode1)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openModeShowDialog.dismiss();
							boolean showStatus = ((CheckBox) contentViewOpenMode
									.findViewById(R.id.checkBoxShowAgain))
									.isChecked();
							AppSharedPreferences.getInstance()
									.setOpenFileModeDialog(showStatus);
							AppSharedPreferences.getInstance()
									.setOpenFileMode(1);
							openFileByOpenMode(1);
						}
					});

			openModeShowDialog.setCanceledOnTouchOutside(false);
			openModeShowDialog.setCancelable(false);
			CustomDialog.setDialogWidth(openModeShowDialog, 0.8f);
			openModeShowDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openFileByOpenMode(int intOpenMode) {
		try {
			// 取消正在进行的命令
			runCommandKeyWordCancel();
			// Mode 0 makes the drawing read-only, shows the view-mode menu and hides save, undo
			// and redo. Mode 1 reverses all of these. Any other value leaves the mode and the
			// views unchanged but still reaches getCADFilePath and opens the file.
			if (intOpenMode == 0) {
				// 记录友盟统计数据
				JNIMethodCall.setUmengDataAnalysis("CALL_VIEWMODE");
				intCurrentOpenModeValue = 0;
				ApplicationStone.getInstance().getJNIMethodCall()
						.SetEditable(false);
				// 设置部分View
				cmdTableMainMenus.setVisibility(View.INVISIBLE);
				layoutMenusNew.setVisibility(View.VISIBLE);
				layoutMenusNew.bringToFront();
				viewTopSave.setVisibility(View.GONE);
				viewTopUndo.setVisibility(View.GONE);
				viewTopRedo.setVisibility(View.GONE);
			}
			if (intOpenMode == 1) {
				// 记录友盟统计数据
				JNIMethodCall.setUmengDataAnalysis("CALL_EDITMODE");
				intCurrentOpenModeValue = 1;
				ApplicationStone.getInstance().getJNIMethodCall()
						.SetEditable(true);
				// 设置部分View
				layoutMenusNew.setVisibility(View.INVISIBLE);
				cmdTableMainMenus.setVisibility(View.VISIBLE);
				cmdTableMainMenus.bringToFront();
				viewTopSave.setVisibility(View.VISIBLE);
				viewTopUndo.setVisibility(View.VISIBLE);
				viewTopRedo.setVisibility(View.VISIBLE);
			}
			getCADFilePath();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取CAD文件路径信息。
	private void getCADFilePath() {
		// Does nothing while a load is running. Example: on first open Current is empty, so it
		// takes the source path and loads. A later intent with a different path asks first through
		// showDialogForOutOpen. The same path, compared ignoring case, changes nothing.
		if (!isAppInOrOut) {
			try {
				if (!nowLoading) {
					// 记录数据统计消息。
					JNIMethodCall.setUmengDataAnalysis("OPEN_OUTSIDE_DRAWING");
					if (TextUtils.isEmpty(m_OpenFilePath_Current)
							|| TextUtils.isEmpty(m_OpenFilePath_OutApp)) {
						m_OpenFilePath_Current = m_OpenFilePath_OutApp;
						loadFile();
					} else if (!m_OpenFilePath_Current
							.equalsIgnoreCase(m_OpenFilePath_OutApp)) {
						showDialogForOutOpen();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				if (!nowLoading) {
					// 记录数据统计消息。
					JNIMethodCall.setUmengDataAnalysis("OPEN_INSIDE_DRAWING");
					if (TextUtils.isEmpty(m_OpenFilePath_Current)
							|| TextUtils.isEmpty(m_OpenFilePath_InApp)) {
						m_OpenFilePath_Current = m_OpenFilePath_InApp;
						loadFile();
					} else if (!m_OpenFilePath_Current
							.equalsIgnoreCase(m_OpenFilePath_InApp)) {
						showDialogForOutOpen();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 应用退出处理程序。
	 */
	public void exit() {
		// Restores the saved outside-file data, then ends by source. Outside opens close the whole
		// app. In-app opens post the edit event, return RESULT_OK with "EditStatus", and finish
		// with a back animation.
		try {
			ApplicationStone.getInstance().restoreSaveOutOpenFileData();
			if (!isAppInOrOut) {
				AppManager.getInstance().AppExit();
			} else {
				setEvnetOpenFileChange(boolFileStatusEdit);

				Intent intent = new Intent();
				intent.putExtra("EditStatus", boolFileStatusEdit);
				setResult(RESULT_OK, intent);
				AppManager.getInstance().finishActivity();
				
				overridePendingTransition(R.anim.back_lefttoright, R.anim.toright);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the engine's isUpdate result, or false when the call throws. showDialogBackTo and
	 * changeOpenModeDone use it to decide whether to offer saving.
	 */
	public boolean goutType() {
		boolean isout = false;
		try
		{
			isout = ApplicationStone.getInstance().getJNIMethodCall().isUpdate();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return isout;
	}

	/**
	 * 初始化控件
	 */
	private void initControl() {
		// Finds and wires every view. showOpenMode, which runs after this, needs the panel tables,
		// layoutMenusNew and the top-bar buttons that are set here.
		try {
			viewTopBack = findViewById(R.id.viewTopBack);
			viewTopSave = findViewById(R.id.viewTopSave);
			viewTopUndo = findViewById(R.id.viewTopUndo);
			viewTopRedo = findViewById(R.id.viewTopRedo);
			viewTopFitScreen = findViewById(R.id.viewTopFitScreen);
			viewTopFullScreen = findViewById(R.id.viewTopFullScreen);
			viewTopExitScreen = (ImageButton) findViewById(R.id.viewTopExitScreen);
			viewTopMenusShow = findViewById(R.id.viewTopMenusShow);

			viewTopBack.setOnClickListener(myClickTopBar);
			viewTopSave.setOnClickListener(myClickTopBar);
			viewTopUndo.setOnClickListener(myClickTopBar);
			viewTopRedo.setOnClickListener(myClickTopBar);
			viewTopFitScreen.setOnClickListener(myClickTopBar);
			viewTopFullScreen.setOnClickListener(myClickTopBar);
			viewTopExitScreen.setOnClickListener(myClickTopBar);
			viewTopMenusShow.setOnClickListener(myClickTopBar);

			textViewTipsMessageValue = (TextView) findViewById(R.id.textViewTipsMessageValue);

			// 鼠标输入操作板。
			radioGroupCommandInputPanel_First = (RadioGroup) findViewById(R.id.radioGroupCommandInputPanel_First);
			radioGroupCommandInputPanel_Second = (RadioGroup) findViewById(R.id.radioGroupCommandInputPanel_Second);
			m_rb0_First = (RadioButton) radioGroupCommandInputPanel_First
					.getChildAt(0);
			m_rb0_Second = (RadioButton) radioGroupCommandInputPanel_Second
					.getChildAt(0);

			// The prompt and both button rows start hidden; setTipsMessageValue and
			// setCommandButton show them.
			textViewTipsMessageValue.setVisibility(View.GONE);
			radioGroupCommandInputPanel_First.setVisibility(View.GONE);
			radioGroupCommandInputPanel_Second.setVisibility(View.GONE);

			radioGroupCommandInputPanel_First
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// clearCheck below fires this listener again with -1, which this test
							// ignores. Clearing the check lets the same keyword button be tapped
							// twice in a row.
							if (checkedId > -1) {
								try {
									RadioButton rb = (RadioButton) group
											.findViewById(checkedId);
									// Each button carries two tags keyed by the group ids: the int
									// command value under the first id and the string key under
									// the second. setCommandButton sets both.
									int cmdValue = Integer.parseInt(rb
											.getTag(
													R.id.radioGroupCommandInputPanel_First)
											.toString());

									String cmdKey = rb
											.getTag(
													R.id.radioGroupCommandInputPanel_Second)
											.toString();
									// 进行选择后的处理
									runCommandKeyWord(cmdValue);
									// Umeng进行记录
									countUMengMessage(cmdKey);

									// After the keyword runs, the touch point is cleared if the
									// engine has no command still running.
									comdEndDo();

									group.clearCheck();
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						}
					});

			radioGroupCommandInputPanel_Second
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							if (checkedId > -1) {
								try {
									RadioButton rb = (RadioButton) group
											.findViewById(checkedId);
									int cmdValue = Integer.parseInt(rb
											.getTag(
													R.id.radioGroupCommandInputPanel_First)
											.toString());
									String cmdKey = rb
											.getTag(
													R.id
															.radioGroupCommandInputPanel_Second)
											.toString();
									// 进行选择后的处理
									runCommandKeyWord(cmdValue);
									// Umeng进行记录
									countUMengMessage(cmdKey);

									comdEndDo();
									
									group.clearCheck();
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						}
					});

			// 初始化底部按钮栏
			initBottomToolsBar();
			// 初始化底部命令输入面板
			initInputPanelView();
			// 初始化底部菜单打开选项
			initOpenModeNew();

			// 获取MyCADView作为CAD显示主界面。
			m_MyCADView = new MyCADView(instance);
			// The canvas is created only after the toolbars and input panels, then added to the
			// drawing layout. instance already refers to this activity at this point.
			LinearLayout linearLayoutDrawings = (LinearLayout) findViewById(R.id.linearLayoutDrawings);
			linearLayoutDrawings.addView(m_MyCADView);
			linearLayoutDrawings.invalidate();

			initProgressView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化打开CAD图的进度显示相关信息。
	 */
	private void initProgressView() {
		// Builds the loading dialog from the cadmain_loading layout and finds its progress ring,
		// close button and side images. setCancelable(false) keeps back from closing it.
		try {
			layoutProgressBar = View.inflate(mContext, R.layout.cadmain_loading, null);
			progressDialog = new Dialog(instance, R.style.CADProgressDialog);
			progressDialog.setContentView(layoutProgressBar);
			progressDialog.setCancelable(false);
			
			mRoundProgressBar = (CADRoundProgressView) layoutProgressBar.findViewById(R.id.roundProgressBarView);
			progressBarClose = (Button) layoutProgressBar
					.findViewById(R.id.progressBarClose);
			mainPromptProgressLeft = (ImageView) layoutProgressBar
					.findViewById(R.id.main_prompt_progress0);
			mainPromptProgressRight = (ImageView) layoutProgressBar
					.findViewById(R.id.main_prompt_progress1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 初始化底部命令按钮栏操作方式。
	 */
	private void initBottomToolsBar() {
		// Looks up the nine panel tables, then wires each panel's buttons. hideToolbar and the
		// menu listeners read these fields, so they must be set before any click arrives.
		try {
			cmdTableMainMenus = findViewById(R.id.cmdTableMainMenus);
			cmdTableDrawItemList = findViewById(R.id.cmdTableDrawItem);
			cmdTableEditItemList = findViewById(R.id.cmdTableEditItem);
			cmdTableLayer = findViewById(R.id.cmdTableLayerItem);
			cmdTableMeasure = findViewById(R.id.cmdTableMeasureItem);
			cmdTableColorItem = findViewById(R.id.cmdTableColorItem);
			cmdTableView = findViewById(R.id.cmdTableView);
			cmdTableView3D = findViewById(R.id.cmdTableView3D);
			cmdTableLayoutItem = findViewById(R.id.cmdTableLayoutItem);

			initToolsMain();
			initToolsDraw();
			initToolsMeasure();
			initToolsColor();
			initToolsEdit();
			initTools2D_3D();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 主菜单操作系列。
	 */
	private void initToolsMain() {
		// All nine main menu buttons share myClickMenus, which tells them apart by view id.
		try {

			// 画线
			findViewById(R.id.imageButtonCmd_draw)
					.setOnClickListener(myClickMenus);
			// 图层
			findViewById(R.id.imageButtonCmd_layer)
					.setOnClickListener(myClickMenus);
			// 测量
			findViewById(R.id.imageButtonCmd_measure)
					.setOnClickListener(myClickMenus);
			// 颜色
			findViewById(R.id.imageButtonCmd_color)
					.setOnClickListener(myClickMenus);
					
			// 布局空间
			findViewById(R.id.imageButtonCmd_layout)
					.setOnClickListener(myClickMenus);
			// 2D/3D模式选择
			findViewById(R.id.imageButtonCmd_view3d_mode)
					.setOnClickListener(myClickMenus);
			// 3D选择
			findViewById(R.id.imageButtonCmd_view3d_change)
					.setOnClickListener(myClickMenus);
			// 导出
			findViewById(R.id.imageButtonCmd_export)
					.setOnClickListener(myClickMenus);
					
			// 系统设置
			findViewById(R.id.imageButtonCmd_setting)
			.setOnClickListener(myClickMenus);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绘图操作系列。
	 */
	private void initToolsDraw() {
		// All ten drawing buttons share myClickDraw.
		try {

			// 线段
			findViewById(R.id.buttonCmd_line)
					.setOnClickListener(myClickDraw);
			// 多段线
			findViewById(R.id.buttonCmd_pline)
					.setOnClickListener(myClickDraw);
			// 圆
			findViewById(R.id.buttonCmd_circ)
					.setOnClickListener(myClickDraw);
			// 弧
			findViewById(R.id.buttonCmd_arc)
					.setOnClickListener(myClickDraw);
			// 矩形
			findViewById(R.id.buttonCmd_rect)
					.setOnClickListener(myClickDraw);
			// 云线
			findViewById(R.id.buttonCmd_cloud)
					.setOnClickListener(myClickDraw);
			// 自由画线
			findViewById(R.id.buttonCmd_sketch)
					.setOnClickListener(myClickDraw);
			// 智能笔
			findViewById(R.id.buttonCmd_smartpen)
					.setOnClickListener(myClickDraw);
			// 文本
			findViewById(R.id.buttonCmd_text)
					.setOnClickListener(myClickDraw);
			// 批注
			findViewById(R.id.buttonCmd_comment)
					.setOnClickListener(myClickDraw);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initToolsMeasure() {
		try {
			// 测量的长度命令
			findViewById(R.id.buttonCmd_lenth)
					.setOnClickListener(myClickMeasure);
			// 测量的面积命令
			findViewById(R.id.buttonCmd_area)
					.setOnClickListener(myClickMeasure);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These ids are the color panel's buttons. The edit-color popup has buttons with the same ids,
	 * wired separately in showEditColorPopupWindow.
	 */
	private void initToolsColor() {
		try {

			// 红色
			findViewById(R.id.buttonColor_red)
					.setOnClickListener(myClickColor);
			// 黄色
			findViewById(R.id.buttonColor_yellow)
					.setOnClickListener(myClickColor);
			// 绿色
			findViewById(R.id.buttonColor_green)
					.setOnClickListener(myClickColor);
			// 青色
			findViewById(R.id.buttonColor_cyan)
					.setOnClickListener(myClickColor);
			// 蓝色
			findViewById(R.id.buttonColor_blue)
					.setOnClickListener(myClickColor);
			// 紫色
			findViewById(R.id.buttonColor_purple)
					.setOnClickListener(myClickColor);
			// 白色
			findViewById(R.id.buttonColor_white)
					.setOnClickListener(myClickColor);
			// 黑色
			findViewById(R.id.buttonColor_black)
					.setOnClickListener(myClickColor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All seven edit buttons share myClickEdit; setTextEditShow decides which of them are visible.
	 */
	private void initToolsEdit() {
		try {
			// 文本编辑命令
			findViewById(R.id.buttonCmd_Edit_text)
					.setOnClickListener(myClickEdit);
			// 删除对象命令
			findViewById(R.id.buttonCmd_Edit_erase)
					.setOnClickListener(myClickEdit);

			// 复制命令
			findViewById(R.id.buttonCmd_Edit_copy)
					.setOnClickListener(myClickEdit);
			// 移动命令
			findViewById(R.id.buttonCmd_Edit_move)
					.setOnClickListener(myClickEdit);
			// 旋转对象命令
			findViewById(R.id.buttonCmd_Edit_rotate)
					.setOnClickListener(myClickEdit);
			// 镜像对象
			findViewById(R.id.buttonCmd_Edit_mirror)
					.setOnClickListener(myClickEdit);
			// 修改对象颜色
			findViewById(R.id.buttonCmd_Edit_color)
					.setOnClickListener(myClickEdit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Four visual-style buttons and ten view-direction buttons share myClickView3D.
	 */
	private void initTools2D_3D() {
		try {
			// 2D
			Button buttonView_2D = (Button) findViewById(R.id.buttonView_2D);
			buttonView_2D.setOnClickListener(myClickView3D);
			// 3D
			Button buttonView_3D = (Button) findViewById(R.id.buttonView_3D);
			buttonView_3D.setOnClickListener(myClickView3D);
			// 3D真实
			Button buttonView_3DReal = (Button) findViewById(R.id.buttonView_3DReal);
			buttonView_3DReal.setOnClickListener(myClickView3D);
			// 3D隐藏
			Button buttonView_3DHide = (Button) findViewById(R.id.buttonView_3DHide);
			buttonView_3DHide.setOnClickListener(myClickView3D);
			findViewById(R.id.buttonView3D_back).setOnClickListener(
					myClickView3D);
			findViewById(R.id.buttonView3D_down).setOnClickListener(
					myClickView3D);
			findViewById(R.id.buttonView3D_en).setOnClickListener(myClickView3D);
			findViewById(R.id.buttonView3D_es).setOnClickListener(myClickView3D);
			findViewById(R.id.buttonView3D_front).setOnClickListener(
					myClickView3D);
			findViewById(R.id.buttonView3D_left).setOnClickListener(
					myClickView3D);
			findViewById(R.id.buttonView3D_right).setOnClickListener(
					myClickView3D);
			findViewById(R.id.buttonView3D_up).setOnClickListener(myClickView3D);
			findViewById(R.id.buttonView3D_wn).setOnClickListener(myClickView3D);
			findViewById(R.id.buttonView3D_ws).setOnClickListener(myClickView3D);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * History按键触发命令。
	 */
	private void historyDone(boolean isOpen) {
		// Passes the accumulated prompt history to the history screen, or shows a toast when
		// nothing has been recorded.
		if (!TextUtils.isEmpty(strTipsMessageValue)) {
			Intent intent = new Intent(mContext, AppHistoryActivity.class);
			intent.putExtra("HistoryMessage", strTipsMessageValue);
			startActivity(intent);
		} else {
			ToastUtils.showToastPublic(mContext
					.getResources()
					.getString(R.string.cad_history_nothing));
		}
	}

	private void menusShowDone() {
		// A second tap on the menu button closes the popup instead of showing it again.
		if (popupWindowTopMenus != null && popupWindowTopMenus.isShowing()) {
			popupWindowTopMenus.dismiss();
		} else {
			showTopMenusPopupWindow(viewTopMenusShow);
		}
	}

	/**
	 * Closes the menu panels through hideToolbar before a drawing or edit command starts.
	 */
	public void clickCanvas(View view) {
		hideToolbar();
	}

	/**
	 * 隐藏底部的命令面板。
	 */
	public void hideToolbar() {
		// Closes every menu panel. A running command first marks the outside-opened file as
		// modified. An open layer or layout panel cancels its command, since opening those panels
		// started CMD_LAYER or CMD_LAYOUT. Help falls back to the engine, and the edit toolbar
		// returns to the state held in boolEditToosShow.
		try
		{
			// 如果正在进行命令操作中，则标记文件已修改
			boolean hasComd = ApplicationStone.getInstance()
					.getJNIMethodCall().hasCommandExecutingNow();
			if (hasComd) {
				ApplicationStone.getInstance().setOutOpenFileIsModify(1);
			}
			// 图层及Layout界面显示时，取消当前命令。
			if (cmdTableLayer.getVisibility() == View.VISIBLE
					|| cmdTableLayoutItem.getVisibility() == View.VISIBLE) {

				m_MyCADView.setDowmPoint(false);
				runCommandKeyWordCancel();
			}

			// 取消帮助选择状态。
			boolHelpSelf = false;
			cmdTableDrawItemList.setVisibility(View.GONE);
			cmdTableLayer.setVisibility(View.GONE);
			cmdTableMeasure.setVisibility(View.GONE);
			cmdTableColorItem.setVisibility(View.GONE);
			cmdTableView.setVisibility(View.GONE);
			cmdTableView3D.setVisibility(View.GONE);
			cmdTableLayoutItem.setVisibility(View.GONE);
			if(boolEditToosShow)
			{
				cmdTableEditItemList.setVisibility(View.VISIBLE);
			}
			else
			{
				cmdTableEditItemList.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//显示在线帮助文档
	public void showHelpHtmlBySO(String helpURL){
		//弹出网页帮助文档
		boolHelpSelf = false;
		// Stores the given URL as the current help page and opens it in AppHelpActivity.
		// boolHelpSelf is reset, so the help menu asks the engine again next time.
		strHelpUrl = helpURL;
		Intent helpIntent = new Intent(mContext, AppHelpActivity.class);
		helpIntent.putExtra("htmlpath",strHelpUrl);
		startActivity(helpIntent);
	}

	/**
	 * Three-button dialog: PDF starts CMD_EXPORTPDF, image starts CMD_EXPORTIMAGE, and cancel just
	 * closes. The popups with file settings open through ShowExportPDFFileView and
	 * ShowExportImageFileView, not from here.
	 */
	private void showDialogForExport(){
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.cad_export_title));

			builder.setPositiveButton(mContext.getResources().getString(R.string.cad_export_pdf), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_EXPORTPDF");
				}
			});

			builder.setNeutralButton(mContext.getResources().getString(R.string.cad_export_image), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_EXPORTIMAGE");
				}
			});

			builder.setNegativeButton(mContext.getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.setCancelable(true);
			builder.create().show();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//设置编辑工具
	/**
	 * 设置工具条显示哪些图标
	 * @param intEditType 0：不包含文字工具，1：包含文字工具，2：仅完全显示标记工具
	 */
	public void setTextEditShow(int intEditType){
		// Each button has a padding view beside it that follows its visibility. Type 0 hides only
		// text editing, 1 shows all seven buttons, and 2 keeps erase and color. Any other value
		// leaves the toolbar as it is.
		try
		{
			switch (intEditType)
			{
				case 0://0：不包含文字工具，
					findViewById(R.id.buttonCmd_Edit_text).setVisibility(View.GONE);
					findViewById(R.id.buttonCmd_Edit_erase).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_copy).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_move).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_rotate).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_mirror).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_color).setVisibility(View.VISIBLE);

					findViewById(R.id.buttonCmd_Edit_text_padding).setVisibility(View.GONE);
					findViewById(R.id.buttonCmd_Edit_erase_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_copy_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_move_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_rotate_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_mirror_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_color_padding).setVisibility(View.VISIBLE);
					break;
				case 1://1：包含文字工具，
					findViewById(R.id.buttonCmd_Edit_text).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_erase).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_copy).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_move).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_rotate).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_mirror).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_color).setVisibility(View.VISIBLE);

					findViewById(R.id.buttonCmd_Edit_text_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_erase_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_copy_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_move_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_rotate_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_mirror_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_color_padding).setVisibility(View.VISIBLE);
					break;
				case 2://2：仅完全显示标记工具（只留下颜色和删除功能）
					findViewById(R.id.buttonCmd_Edit_text).setVisibility(View.GONE);
					findViewById(R.id.buttonCmd_Edit_erase).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_copy).setVisibility(View.GONE);
					findViewById(R.id.buttonCmd_Edit_move).setVisibility(View.GONE);
					findViewById(R.id.buttonCmd_Edit_rotate).setVisibility(View.GONE);
					findViewById(R.id.buttonCmd_Edit_mirror).setVisibility(View.GONE);
					findViewById(R.id.buttonCmd_Edit_color).setVisibility(View.VISIBLE);

					findViewById(R.id.buttonCmd_Edit_text_padding).setVisibility(View.GONE);
					findViewById(R.id.buttonCmd_Edit_erase_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonCmd_Edit_copy_padding).setVisibility(View.GONE);
					findViewById(R.id.buttonCmd_Edit_move_padding).setVisibility(View.GONE);
					findViewById(R.id.buttonCmd_Edit_rotate_padding).setVisibility(View.GONE);
					findViewById(R.id.buttonCmd_Edit_mirror_padding).setVisibility(View.GONE);
					findViewById(R.id.buttonCmd_Edit_color_padding).setVisibility(View.VISIBLE);
					break;
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	//显示或隐藏编辑命令菜单
	public void showcmdTableEditItem(boolean boolShow){
		// Also stores the state, so hideToolbar and a kPanelNone panel can restore it later.
		try{
			boolEditToosShow = boolShow;
			if (boolEditToosShow){
				cmdTableEditItemList.setVisibility(View.VISIBLE);
			}else{
				cmdTableEditItemList.setVisibility(View.INVISIBLE);
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	//显示和隐藏 3D和2D相关的按钮
	private void showViewType2D_3D(){
		// Recomputes menu visibility from three inputs: whether the engine reports a 3D drawing,
		// isModelSpace, and the open mode. A 3D drawing in model space turns off single move,
		// hides measure, export and setting (and in edit mode draw and color too), and shows the
		// 3D-mode button. Any other case restores those buttons and hides the 3D-mode button. For
		// OCF files, both 3D buttons in both menus are hidden afterwards, overriding the earlier
		// choice.
		try
		{
			if (is3DDwgNow() && isModelSpace){
				m_MyCADView.setSingleMove(false);

				if (intCurrentOpenModeValue == 0){
					//显示：3D模式
					//隐藏：测量、导出、设置
					findViewById(R.id.imageButtonCmd_new_measure).setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_new_export).setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_new_setting).setVisibility(View.GONE);

					findViewById(R.id.imageButtonCmd_new_measure_padding).setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_new_export_padding).setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_new_setting_padding).setVisibility(View.GONE);

					findViewById(R.id.imageButtonCmd_new_view3d_mode).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_view3d_mode_padding).setVisibility(View.VISIBLE);
				}
				else{
					//显示：3D模式
					//隐藏：绘图、测量、颜色、导出、设置
					findViewById(R.id.imageButtonCmd_draw).setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_measure).setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_color).setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_export).setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_setting).setVisibility(View.GONE);

					findViewById(R.id.imageButtonCmd_draw_padding).setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_measure_padding).setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_color_padding).setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_export_padding).setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_setting_padding).setVisibility(View.GONE);

					findViewById(R.id.imageButtonCmd_view3d_mode).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_view3d_mode_padding).setVisibility(View.VISIBLE);
				}
				m_MyCADView.use3dView = true;
			}
			else{
				m_MyCADView.setSingleMove(true);

				if (intCurrentOpenModeValue == 0){
					//显示：布局、测量、图层、导出、设置
					//隐藏：3D模式
					findViewById(R.id.imageButtonCmd_new_layer).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_measure).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_export).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_setting).setVisibility(View.VISIBLE);

					findViewById(R.id.imageButtonCmd_new_layer_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_layout_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_measure_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_export_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_setting_padding).setVisibility(View.VISIBLE);

					findViewById(R.id.imageButtonCmd_new_view3d_mode).setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_new_view3d_mode_padding).setVisibility(View.GONE);

				}else{
					//显示：绘图、图层、测量、颜色、布局、导出、设置
					//隐藏：3D模式
					findViewById(R.id.imageButtonCmd_draw).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_layer).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_measure).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_color).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_export).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_setting).setVisibility(View.VISIBLE);

					findViewById(R.id.imageButtonCmd_draw_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_layer_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_measure_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_color_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_layout_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_export_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_setting_padding).setVisibility(View.VISIBLE);

					findViewById(R.id.imageButtonCmd_view3d_mode).setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_view3d_mode_padding).setVisibility(View.GONE);
				}
				m_MyCADView.use3dView = false;
			}

			if (isOcfFile){
				findViewById(R.id.imageButtonCmd_new_view3d_change).setVisibility(View.GONE);
				findViewById(R.id.imageButtonCmd_new_view3d_change_padding).setVisibility(View.GONE);
				findViewById(R.id.imageButtonCmd_new_view3d_mode).setVisibility(View.GONE);
				findViewById(R.id.imageButtonCmd_new_view3d_mode_padding).setVisibility(View.GONE);

				findViewById(R.id.imageButtonCmd_view3d_change).setVisibility(View.GONE);
				findViewById(R.id.imageButtonCmd_view3d_change_padding).setVisibility(View.GONE);
				findViewById(R.id.imageButtonCmd_view3d_mode).setVisibility(View.GONE);
				findViewById(R.id.imageButtonCmd_view3d_mode_padding).setVisibility(View.GONE);
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	//打开保存对话框
	private void saveDialog(){
		// Cancels the running command and clears the file's thumbnail, then asks
		// isFileSaveOrSaveAs. True offers Save, Save As and Cancel; false goes straight to the
		// Save As screen.
		try
		{
			//如果有命令在执行，则先取消命令
			runCommandKeyWordCancel();

			clearThumbnailPic(m_OpenFilePath_Current);

			if (ApplicationStone.getInstance().isFileSaveOrSaveAs(m_OpenFilePath_Current))//保存到
			{
				showDialogSaveTo();

			}
			else{
				showDialogSaveAs();
			}
		}
		catch (Exception ex ){
			ex.printStackTrace();
		}
	}


	/**
	 * Exit dialog. boolExit_Save_Yes starts false, so an earlier canceled save cannot end the
	 * screen. In view mode, or when goutType reports no change, it offers exit and cancel.
	 * Otherwise it offers save, don't save and cancel; save sets the flag so exit() runs only
	 * after the save finishes, in handlerMain or in onActivityResult.
	 */
	private void showDialogBackTo(){
		try
		{
			//重置退出保存标志
			boolExit_Save_Yes = false;

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.cad_exit));

			boolean isEdite= goutType();
			if (intCurrentOpenModeValue == 0){
				isEdite = false;
			}
			if (isEdite){
				JNIMethodCall.setUmengDataAnalysis("EXIT_DIA_SHOW_SAVE");
				builder.setPositiveButton(getResources().getString(R.string.cad_exit_save_yes),
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Every choice that saves or leaves first clears the recorded
								// prompt history.
								if (!"".equals(strTipsMessageValue))
								{
									strTipsMessageValue = "";
								}
								boolExit_Save_Yes = true;
								saveDialog();
							}
						});

				builder.setNeutralButton(getResources().getString(R.string.cad_exit_save_no),
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (!"".equals(strTipsMessageValue))
								{
									strTipsMessageValue = "";
								}
								exit();
							}
						});

			}
			else{
				if (intCurrentOpenModeValue == 0){
					JNIMethodCall.setUmengDataAnalysis("EXIT_DIA_SHOW_VIEWMODE");
				}else{
					JNIMethodCall.setUmengDataAnalysis("EXIT_DIA_SHOW_EDITMODE");
				}
				builder.setPositiveButton(getResources().getString(R.string.cad_exit), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (!"".equals(strTipsMessageValue))
						{
							strTipsMessageValue = "";
						}
						exit();
					}
				});
			}
			builder.setNegativeButton(getResources().getString(R.string.cad_cancel),
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							boolExit_Save_Yes = false;
						}
					});
			builder.setCancelable(false);
			builder.create().show();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


	/**
	 * Toggles the open mode. The argument is the current mode and (mode + 1) % 2 is applied, so 1
	 * becomes 0 and 0 becomes 1. Each branch sets editability, swaps the two menu bars and shows
	 * or hides save, undo and redo. showViewType2D_3D then refreshes the 3D-dependent buttons.
	 */
	private void changeOpenModeUI(int intOpenModeNow)
	{
		try
		{
			intOpenModeNow +=1;
			intOpenModeNow = intOpenModeNow % 2;
			if (intOpenModeNow == 0)
			{
				JNIMethodCall.setUmengDataAnalysis("CALL_VIEWMODE");
				intCurrentOpenModeValue = 0;
				ApplicationStone.getInstance().getJNIMethodCall().SetEditable(false);

				cmdTableMainMenus.setVisibility(View.INVISIBLE);

				layoutMenusNew.setVisibility(View.VISIBLE);
				layoutMenusNew.bringToFront();

				viewTopSave.setVisibility(View.GONE);
				viewTopUndo.setVisibility(View.GONE);
				viewTopRedo.setVisibility(View.GONE);
			}
			if (intOpenModeNow == 1)
			{
				JNIMethodCall.setUmengDataAnalysis("CALL_EDITMODE");
				intCurrentOpenModeValue = 1;
				ApplicationStone.getInstance().getJNIMethodCall().SetEditable(true);

				layoutMenusNew.setVisibility(View.INVISIBLE);
				cmdTableMainMenus.setVisibility(View.VISIBLE);
				cmdTableMainMenus.bringToFront();

				viewTopSave.setVisibility(View.VISIBLE);
				viewTopUndo.setVisibility(View.VISIBLE);
				viewTopRedo.setVisibility(View.VISIBLE);
			}

			//处理2d/3d的显示
			showViewType2D_3D();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Confirms a mode switch without saving, used when there is nothing to save. OK toggles the
	 * mode through changeOpenModeUI, passing the current mode.
	 */
	private void changeOpenMode(){
		try
		{
			String strTips = "";
			if (intCurrentOpenModeValue == 0)//当前状态为：浏览模式
			{
				strTips = mContext.getString(R.string.cad_open_mode_look2edit);
			}
			else
			{
				strTips = mContext.getString(R.string.cad_open_mode_edit2look);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.app_name));
			builder.setMessage(strTips);
			builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					changeOpenModeUI(intCurrentOpenModeValue);
				}
			});

			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setCancelable(false);
			builder.create().show();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


	/**
	 * Offered when leaving edit mode with changes. Save sets boolOpenModeChangeNow, so the toggle
	 * happens only after the save succeeds. Don't save undoes the changes through reloadFile,
	 * which also toggles the mode. Cancel keeps everything as it is.
	 */
	private void changeOpenModeByEdit(){
		try
		{
			// Cleared first, so a flag left over from an earlier canceled save cannot trigger a
			// toggle.
			boolOpenModeChangeNow = false;
			String strTips = "";
			if (intCurrentOpenModeValue == 0){//当前状态为：浏览模式
				strTips = mContext.getString(R.string.cad_open_mode_look2edit);
			}else{
				//当前状态为：编辑模式,点击，进行切换时
				strTips = mContext.getString(R.string.cad_open_mode_edit2look_modify);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(strTips);
			builder.setPositiveButton(getResources().getString(R.string.cad_open_mode_save_yes), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					boolOpenModeChangeNow = true;
					saveDialog();
				}
			});
			builder.setNeutralButton(getResources().getString(R.string.cad_open_mode_save_no), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					reloadFile();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.cad_cancel),
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setCancelable(false);
			builder.create().show();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//弹出的保存到对话框
	private void showDialogSaveTo(){
		// Shown only when getAppPurchased is true. Save writes over the current path with a
		// progress dialog, Save As opens the folder screen, and Cancel clears boolExit_Save_Yes so
		// any pending exit is dropped.
		try
		{
			if (ApplicationStone.getInstance().getAppPurchased()){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(getResources().getString(R.string.cad_filesavedlg));
				builder.setPositiveButton(getResources().getString(R.string.save),
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								saveDo(true, m_OpenFilePath_Current);
							}
						});

				builder.setNeutralButton(getResources().getString(R.string.cad_saveas),
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								showDialogSaveAs();
							}
						});

				builder.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								boolExit_Save_Yes = false;

							}
						});
				builder.setCancelable(false);
				builder.create().show();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Checks write permission first and shows a toast when writing is not allowed. Otherwise it
	 * clears the thumbnail, marks the file as edited and starts SaveFileAsyncTask, which reports
	 * back to handlerMain.
	 */
	private void saveDo(boolean isShowPro, String pOpenFilePath)
	{
		//对文件的读写权限进行判断
		if (!(FileUtils.getPermissionFileOperation(pOpenFilePath))) {

			//如果无读写权限，则提示用户
			String strPermisssionTips = getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1);
			ToastUtils.showToastPublic(strPermisssionTips);
		} else {

			clearThumbnailPic(pOpenFilePath);

			boolFileStatusEdit = true;

			String mStr = getResources().getString(R.string.save) + "...";//"保存..";
			new SaveFileAsyncTask(mContext, mStr,handlerMain, isShowPro).execute(pOpenFilePath);
		}
	}

	/**
	 * Opens FileMoveActivity in "save" mode with the current path. The chosen path comes back in
	 * onActivityResult under request 111 as "NewSaveFilePath". Nothing opens unless
	 * getAppPurchased is true.
	 */
	private void showDialogSaveAs(){
		try
		{
			if (ApplicationStone.getInstance().getAppPurchased()){

				String[] fileListArray = new String[1];
				fileListArray[0] = m_OpenFilePath_Current;

				Intent fileMoveIntent = new Intent(mContext, FileMoveActivity.class);
				fileMoveIntent.putExtra("fileOperateType", "save");
				fileMoveIntent.putExtra("filePathArray", fileListArray);
				fileMoveIntent.putExtra("folderPath", "");
				startActivityForResult(fileMoveIntent, 111);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 444 (settings) is applied before the result check, so background and magnifier
        // settings take effect even when settings returns without RESULT_OK. Any non-OK result
        // clears the pending exit and mode-switch flags, which drops the action that started the
        // save.
        try {
            if (444 == requestCode) {
                ApplicationStone.getInstance().getJNIMethodCall().SetBgColor(ApplicationStone.getInstance().getBackgroundColor());
                ApplicationStone.getInstance().getJNIMethodCall().SetMagPos(ApplicationStone.getInstance().getMagnifierPosition());
                ApplicationStone.getInstance().getJNIMethodCall().SetMagSize(ApplicationStone.getInstance().getMagnifierSize());

                //换背景色
                changeBackgroundColor(ApplicationStone.getInstance().getBackgroundColor());
            }
            if (resultCode != RESULT_OK) {
                boolExit_Save_Yes = false;
                boolOpenModeChangeNow = false;
                return;
            }
            switch (requestCode) {
                // Save As result: the new path becomes current. A pending exit leaves at once;
                // otherwise a pending mode switch toggles. The source path field is then set to
                // the new path with the modify flag reset, so getCADFilePath sees the two as
                // equal.
                case 111:
                    m_OpenFilePath_Current = data.getExtras().getString("NewSaveFilePath");
                    boolFileStatusEdit = true;
                    if (boolExit_Save_Yes) {
                        exit();
                        break;
                    }
                    if (boolOpenModeChangeNow) {
                        boolOpenModeChangeNow = false;
                        changeOpenModeUI(intCurrentOpenModeValue);
                    }
                    if (!isAppInOrOut) {
                        if (!TextUtils.isEmpty(m_OpenFilePath_Current) && !m_OpenFilePath_Current.equalsIgnoreCase(m_OpenFilePath_OutApp)) {
                            ApplicationStone.getInstance().setOutOpenFileIsModify(0);
                            m_OpenFilePath_OutApp = m_OpenFilePath_Current;
                        }
                    } else {
                        if (!TextUtils.isEmpty(m_OpenFilePath_Current) && !m_OpenFilePath_Current.equalsIgnoreCase(m_OpenFilePath_InApp)) {
                            ApplicationStone.getInstance().setOutOpenFileIsModify(0);
                            m_OpenFilePath_InApp = m_OpenFilePath_Current;
                        }
                    }
                    break;
                // Folder picks for the PDF popup (222) and the image popup (333) write the chosen
                // folder into their path fields.
                case 222:
                    textViewPDF_FilePath.setText(data.getExtras().getString("FolderPathNew"));
                    break;
                case 333:
                    textViewImage_FilePath.setText(data.getExtras().getString("FolderPathNew"));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a keyword by its int value and returns the engine's answer, or false when the call
     * throws.
     */
    private boolean runCommandKeyWord(int cmdKeyWord) {
        boolean isClickAction = false;
        try {
            isClickAction = ApplicationStone.getInstance().getJNIMethodCall().OnClickCommandKeyWord(cmdKeyWord);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isClickAction;
    }

    /**
     * Clears the selection first, then cancels the keyword command. It returns the cancel result,
     * or false when either call throws.
     */
    private boolean runCommandKeyWordCancel() {
        boolean isClickAction = false;
        try {
            //先选择舍弃
            ApplicationStone.getInstance().getJNIMethodCall().OnClearSelection();
            isClickAction = ApplicationStone.getInstance().getJNIMethodCall().OnCancelKeyWord();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isClickAction;
    }

    /**
     * 点击返回按钮
     */
    private void backDone() {
        // Outside full screen, it clears the touch point if the engine is idle and opens the exit
        // dialog. In full screen, it only leaves full screen, following the same steps as the
        // exit-full-screen button.
        try {
            if (!isFullScreen) {
                //先清空选择，再退出
                comdEndDo();
                showDialogBackTo();
            } else {
                //退出全屏
                isFullScreen = false;
                // This undoes the SetEditable(false) from fullscreenDone in edit mode.
                ApplicationStone.getInstance().getJNIMethodCall().SetEditable(intCurrentOpenModeValue == 1);
                if (null != m_MyCADView) {
                    m_MyCADView.bFullScreen = isFullScreen;
                }
                ((LinearLayout) findViewById(R.id.linearLayoutParentToolsBar)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.linearLayoutTopToolsBarRightToFullScreen)).setVisibility(View.GONE);
                if (intCurrentOpenModeValue == 0) {
                    layoutMenusNew.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the local page in strHelpUrl while a color or visual-style panel has set boolHelpSelf;
     * otherwise it asks the engine with CMD_HELP.
     */
    private void helpDone() {
        try {
            if (!boolHelpSelf) {
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_HELP");
            } else {
                Intent intent = new Intent(mContext, AppHelpActivity.class);
                intent.putExtra("htmlpath", strHelpUrl);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing until a load attempt has finished.
     */
    private void fitscreenDone() {
        try {
            //全屏显示
            if (isloadOk) {
                ApplicationStone.getInstance().getJNIMethodCall().FullView();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Full screen turns editing off, hides the normal toolbars and the view-mode menu, and shows
     * the exit bar. Back or the exit button reverses all of this.
     */
    private void fullscreenDone() {
        try {
            if (isloadOk) {
                ApplicationStone.getInstance().getJNIMethodCall().SetEditable(false);
                if (null != m_MyCADView) {
                    m_MyCADView.bFullScreen = true;
                }
                //进入全屏
                isFullScreen = true;
                ((LinearLayout) findViewById(R.id.linearLayoutParentToolsBar)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.linearLayoutTopToolsBarRightToFullScreen)).setVisibility(View.VISIBLE);
                layoutMenusNew.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 重绘画布
     */
    public void notifyViewNeedRedraw() {
        // Asks the canvas to redraw on its next frame.
        m_MyCADView.invalidate();
    }

    /**
     * 打开DWG文件
     *
     * @param strFilePathAndName
     * @param isNew
     * @param isRead
     */
    public boolean openOCFFile(String strFilePathAndName, int isNew, int isRead) {
        // Prepares the engine and loads the file. Screen density and size are set first, then
        // WillLoadDocument returns a handle stored in m_iHelp, and background and magnifier
        // settings are applied. LoadOcfFile then loads with isNew and the read flag. The method
        // returns true only for a result equal to OCS_OK's ordinal; a zero handle exits the app,
        // and an empty path returns false.
        try {
            if (!TextUtils.isEmpty(strFilePathAndName)) {
                // 载入Dwg部分
                ApplicationStone.getInstance().getJNIMethodCall().SetScreenDensity(DeviceUtils.getScreenDensity(mContext));
                ApplicationStone.getInstance().getJNIMethodCall().FireViewSizeChanged(0, DeviceUtils.getScreenSizeWidth(mContext), DeviceUtils.getScreenSizeHeight(mContext));
                // The same JNI instance is passed for all five arguments.
                m_iHelp = ApplicationStone.getInstance().getJNIMethodCall().WillLoadDocument(
                        ApplicationStone.getInstance().getJNIInstance(),
                        ApplicationStone.getInstance().getJNIInstance(),
                        ApplicationStone.getInstance().getJNIInstance(),
                        ApplicationStone.getInstance().getJNIInstance(),
                        ApplicationStone.getInstance().getJNIInstance()
                );
                ApplicationStone.getInstance().getJNIMethodCall().SetBgColor(ApplicationStone.getInstance().getBackgroundColor());
                ApplicationStone.getInstance().getJNIMethodCall().SetMagPos(ApplicationStone.getInstance().getMagnifierPosition());
                ApplicationStone.getInstance().getJNIMethodCall().SetMagSize(ApplicationStone.getInstance().getMagnifierSize());

                //换背景色
                changeBackgroundColor(ApplicationStone.getInstance().getBackgroundColor());

                if (m_iHelp == 0) {
                    AppManager.getInstance().AppExit();
                } else {
                    // 载入数据
                    int m_OCS_OK = ApplicationStone.getInstance().getJNIMethodCall().LoadOcfFile(m_iHelp, strFilePathAndName.toString(), isNew, isRead);
                    // The engine returns a plain int, which is matched against the enum constant's
                    // position.
                    if (OCS_RESTULT.OCS_OK.ordinal() == m_OCS_OK) {
                        ApplicationStone.getInstance().setRecentOpenFile(m_OpenFilePath_Current, openFileFromKey);
                        return true;
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置操作提示信息
     *
     * @param strValue
     */
    public void setTipsMessageValue(String strValue) {
        // Shows a trimmed prompt and appends it to the history; an empty value only hides the
        // prompt. The view text changes only when it differs ignoring case, but the history always
        // grows: after "A" then "B" it holds "A\nB". In every case the button row choice is
        // recomputed for the new prompt width.
        try {
            if (TextUtils.isEmpty(strValue)) {
                if (textViewTipsMessageValue.getVisibility() == View.VISIBLE) {
                    textViewTipsMessageValue.setVisibility(View.GONE);
                }
            } else {
                if (textViewTipsMessageValue.getVisibility() != View.VISIBLE) {
                    textViewTipsMessageValue.setVisibility(View.VISIBLE);
                }
                String s = strValue.trim();
                String strValueOld = textViewTipsMessageValue.getText().toString().trim();
                if (!strValueOld.equalsIgnoreCase(s)) {
                    textViewTipsMessageValue.setText(s);
                }
                //保存提示记录
                if (TextUtils.isEmpty(strTipsMessageValue)) {
                    strTipsMessageValue += s;
                } else {
                    strTipsMessageValue += "\n" + s;
                }
            }
            //计算按钮宽度
            countMessageTipsAndCommandButton();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取操作提示信息文本
     *
     * @return
     */
    public String getTipsMessageValue() {
        // Returns the text currently in the prompt view, which setTipsMessageValue stores trimmed.
        return textViewTipsMessageValue.getText().toString();
    }

    /**
     * 根据提示文字和命令按钮的宽度选择显示哪一组命令按钮
     */
    private void countMessageTipsAndCommandButton() {
        // Shows the buttons in the first row when the screen width exceeds the prompt padding plus
        // the text width plus count times the template width, and in the second row otherwise.
        // Example: width 1080, padding 40, text 500 and 3 buttons of 150 give 990, so the first
        // row. With text 700 the sum is 1190, so the second row. With no visible prompt the second
        // row is hidden, and a zero count hides both.
        try {
            if (textViewTipsMessageValue != null && textViewTipsMessageValue.getVisibility() == View.VISIBLE) {
                int width = DeviceUtils.getScreenSizeWidth(mContext);
                //  1. 文字需要显示的宽度
                int paddingWidth = ViewUtils.countTextViewWidthPadding(textViewTipsMessageValue);
                int intStringWidth = ViewUtils.countTextViewWidthString(textViewTipsMessageValue, textViewTipsMessageValue.getText().toString());
                //  2. 按钮占用的总宽度
                int intCommandButtonWidth = intCommandInputPanelCount * ViewUtils.countViewWidth(m_rb0_First);

                if (width > (paddingWidth + intStringWidth + intCommandButtonWidth)) {
                    radioGroupCommandInputPanel_First.setVisibility(View.VISIBLE);
                    radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
                } else {
                    radioGroupCommandInputPanel_First.setVisibility(View.GONE);
                    radioGroupCommandInputPanel_Second.setVisibility(View.VISIBLE);
                }
            } else {
                radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
            }
            if (intCommandInputPanelCount == 0) {
                radioGroupCommandInputPanel_First.setVisibility(View.GONE);
                radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps a keyword key to an analytics event by its suffix. The first matching suffix wins, both
     * undo keys share one event, and a key that matches none sends nothing.
     */
    private void countUMengMessage(String cmdKey) {
        if (cmdKey.endsWith(InputPanelUtils.Finish)) {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYWORDS_OK");
        } else if (cmdKey.endsWith(InputPanelUtils.Cancel)) {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYWORDS_CANCEL");
        } else if (cmdKey.endsWith(InputPanelUtils.CMD_AREA_New)) {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYWORDS_NEW");
        } else if (cmdKey.endsWith(InputPanelUtils.CMD_AREA_Undo)) {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYWORDS_UNDO");
        } else if (cmdKey.endsWith(InputPanelUtils.CMD_PLINE_Close)) {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYWORDS_CLOSE");
        } else if (cmdKey.endsWith(InputPanelUtils.CMD_PLINE_Line)) {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYWORDS_LINE");
        } else if (cmdKey.endsWith(InputPanelUtils.CMD_PLINE_Arc)) {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYWORDS_ARC");
        } else if (cmdKey.endsWith(InputPanelUtils.CMD_PLINE_Undo)) {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYWORDS_UNDO");
        } else if (cmdKey.endsWith(InputPanelUtils.CMD_SMARTPEN_Multi)) {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYWORDS_CONTINUOUS");
        } else if (cmdKey.endsWith(InputPanelUtils.CMD_SMARTPEN_Single)) {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYWORDS_SINGLE");
        }
    }

    /**
     * 设置顶部界面按钮显示或隐藏
     *
     * @param isBoolShow
     */
    public static void setButtonScreenShow(boolean isBoolShow) {
        // Static, so it works through instance. It shows or hides back, save, fit and full screen
        // together; a null instance throws inside the try and is only printed.
        try {
            if (isBoolShow) {
                instance.findViewById(R.id.viewTopBack).setVisibility(View.VISIBLE);
                instance.findViewById(R.id.viewTopSave).setVisibility(View.VISIBLE);
                instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.VISIBLE);
                instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.VISIBLE);
            } else {
                instance.findViewById(R.id.viewTopBack).setVisibility(View.GONE);
                instance.findViewById(R.id.viewTopSave).setVisibility(View.GONE);
                instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.GONE);
                instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 创建命令按钮
     *
     * @param boolShow
     * @param listCmdKeys
     * @param listCmdValues
     */
    public void setCommandButton(boolean boolShow, ArrayList<String> listCmdKeys, ArrayList<Integer> listCmdValues) {
        // Rebuilds both rows of keyword buttons from parallel key and value lists. The count comes
        // from the key list, so the value list must be at least as long. With buttons present, fit
        // and full screen are hidden. With no buttons, with boolShow false or with null lists,
        // those two buttons return and both rows are hidden.
        try {
            //命令按钮数量
            intCommandInputPanelCount = 0;

            if (radioGroupCommandInputPanel_First != null && radioGroupCommandInputPanel_Second != null) {
                if (boolShow && listCmdKeys != null && listCmdValues != null) {
                    intCommandInputPanelCount = listCmdKeys.size();
                    // The fit-screen and full-screen buttons show only while there are no command
                    // buttons.
                    if (intCommandInputPanelCount < 1) {
                        instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.VISIBLE);
                        instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.VISIBLE);

                        radioGroupCommandInputPanel_First.setVisibility(View.GONE);
                        radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
                    } else {
                        instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.GONE);
                        instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.GONE);

                        radioGroupCommandInputPanel_First.setVisibility(View.VISIBLE);
                        radioGroupCommandInputPanel_Second.setVisibility(View.VISIBLE);
                    }
                    //  1. 先清空按钮（保留第一个），两组都按第一组的数量清理
                    int intChildCount = radioGroupCommandInputPanel_First.getChildCount();
                    for (int intCount = intChildCount - 1; intCount > 0; intCount--) {
                        radioGroupCommandInputPanel_First.removeViewAt(intCount);
                    }
                    for (int intCount = intChildCount - 1; intCount > 0; intCount--) {
                        radioGroupCommandInputPanel_Second.removeViewAt(intCount);
                    }
                    for (int intCount = 0; intCount < intCommandInputPanelCount; intCount++) {
                        // Example: a key "abc-Close" shows "Close". A key without '-' shows in
                        // full, since lastIndexOf returns -1 and the substring then starts at 0.
                        String cmdKey = listCmdKeys.get(intCount);
                        int cmdValue = listCmdValues.get(intCount);
                        int iconResId = 0;
                        // The icon is chosen by key suffix in the same order as countUMengMessage.
                        // An unmatched key keeps 0, which sets no top icon.
                        if (cmdKey.endsWith(InputPanelUtils.Finish)) {
                            iconResId = R.drawable.input_panel_cmd_done;
                        } else if (cmdKey.endsWith(InputPanelUtils.Cancel)) {
                            iconResId = R.drawable.input_panel_cmd_cancel;
                        } else if (cmdKey.endsWith(InputPanelUtils.CMD_AREA_New)) {
                            iconResId = R.drawable.input_panel_cmd_new;
                        } else if (cmdKey.endsWith(InputPanelUtils.CMD_AREA_Undo)) {
                            iconResId = R.drawable.input_panel_cmd_undo;
                        } else if (cmdKey.endsWith(InputPanelUtils.CMD_PLINE_Close)) {
                            iconResId = R.drawable.input_panel_cmd_closed;
                        } else if (cmdKey.endsWith(InputPanelUtils.CMD_PLINE_Line)) {
                            iconResId = R.drawable.input_panel_cmd_line;
                        } else if (cmdKey.endsWith(InputPanelUtils.CMD_PLINE_Arc)) {
                            iconResId = R.drawable.input_panel_cmd_arc;
                        } else if (cmdKey.endsWith(InputPanelUtils.CMD_PLINE_Undo)) {
                            iconResId = R.drawable.input_panel_cmd_undo;
                        } else if (cmdKey.endsWith(InputPanelUtils.CMD_SMARTPEN_Multi)) {
                            iconResId = R.drawable.input_panel_cmd_continuous;
                        } else if (cmdKey.endsWith(InputPanelUtils.CMD_SMARTPEN_Single)) {
                            iconResId = R.drawable.input_panel_cmd_single;
                        }
                        // the keyword's own word, the part of its key after the last '-'
                        String strCmdWord = cmdKey.substring(cmdKey.lastIndexOf('-') + 1);


                        // Index 0 reuses the template button from the layout. The other buttons
                        // copy its layout params and padding, which the width calculation relies
                        // on, and its text size, so that the word fits.
                        if (intCount > 0) {
                            RadioButton rb = new RadioButton(mContext);
                            rb.setLayoutParams(m_rb0_First.getLayoutParams());
                            rb.setButtonDrawable(android.R.color.transparent);
                            rb.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
                            rb.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
                            rb.setText(strCmdWord);
                            rb.setPadding(m_rb0_First.getPaddingLeft(), m_rb0_First.getPaddingTop(), m_rb0_First.getPaddingRight(), m_rb0_First.getPaddingBottom());
                            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_rb0_First.getTextSize());
                            rb.setTag(R.id.radioGroupCommandInputPanel_First, cmdValue);
                            rb.setTag(R.id.radioGroupCommandInputPanel_Second, cmdKey);
                            rb.setGravity(Gravity.CENTER);

                            radioGroupCommandInputPanel_First.addView(rb);
                        } else {
                            // The template keeps its own layout params and padding; only its look,
                            // text and tags are replaced.
                            m_rb0_First.setButtonDrawable(android.R.color.transparent);
                            m_rb0_First.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
                            m_rb0_First.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
                            m_rb0_First.setText(strCmdWord);
                            m_rb0_First.setTag(R.id.radioGroupCommandInputPanel_First, cmdValue);
                            m_rb0_First.setTag(R.id.radioGroupCommandInputPanel_Second, cmdKey);
                            m_rb0_First.setGravity(Gravity.CENTER);
                        }
                        // The second row repeats the same steps against its own template.
                        if (intCount > 0) {
                            RadioButton rb = new RadioButton(mContext);
                            rb.setLayoutParams(m_rb0_Second.getLayoutParams());
                            rb.setButtonDrawable(android.R.color.transparent);
                            rb.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
                            rb.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
                            rb.setText(strCmdWord);
                            rb.setPadding(m_rb0_Second.getPaddingLeft(), m_rb0_Second.getPaddingTop(), m_rb0_Second.getPaddingRight(), m_rb0_Second.getPaddingBottom());
                            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_rb0_Second.getTextSize());
                            rb.setTag(R.id.radioGroupCommandInputPanel_First, cmdValue);
                            rb.setTag(R.id.radioGroupCommandInputPanel_Second, cmdKey);
                            rb.setGravity(Gravity.CENTER);

                            radioGroupCommandInputPanel_Second.addView(rb);
                        } else {
                            m_rb0_Second.setButtonDrawable(android.R.color.transparent);
                            m_rb0_Second.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
                            m_rb0_Second.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
                            m_rb0_Second.setText(strCmdWord);
                            m_rb0_Second.setTag(R.id.radioGroupCommandInputPanel_First, cmdValue);
                            m_rb0_Second.setTag(R.id.radioGroupCommandInputPanel_Second, cmdKey);
                            m_rb0_Second.setGravity(Gravity.CENTER);
                        }
                    }
                    //计算按钮宽度
                    countMessageTipsAndCommandButton();
                } else {
                    instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.VISIBLE);
                    instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.VISIBLE);

                    radioGroupCommandInputPanel_First.setVisibility(View.GONE);
                    radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
                }
            } else {
                instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.VISIBLE);
                instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.VISIBLE);

                radioGroupCommandInputPanel_First.setVisibility(View.GONE);
                radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 返回布局列表的ListView
     *
     * @return
     */
    public static ListView getCmdLayoutListView() {
        // Static lookups through instance; they need a live activity, because a null instance
        // throws here.
        ListView CmdListView = (ListView) instance.findViewById(R.id.listViewLayout);
        return CmdListView;
    }

    /**
     * 返回图层列表的ListView
     *
     * @return
     */
    public static ListView getCmdLayerListView() {
        ListView CmdListView = (ListView) instance.findViewById(R.id.listViewLayer);
        return CmdListView;
    }

    /**
     * Menu visibility depends on model space, so it is refreshed as soon as the value changes.
     */
    public void setModelSpace(boolean isModelSpace) {
        this.isModelSpace = isModelSpace;
        showViewType2D_3D();
    }

    /**
     * 判断打开的是否是3D DWG文件
     *
     * @return
     */
    @SuppressWarnings("unused")
    private boolean is3DDwgNow() {
        return ApplicationStone.getInstance().getJNIMethodCall().is3DDwg();
    }

    @Override
    protected void onDestroy() {
        // Cancels any command on a loaded drawing, closes the engine document by its handle, and
        // releases the canvas.
        try {
            if (isloadOk) {
                m_MyCADView.setDowmPoint(false);//刷新前要清除手指位置
                runCommandKeyWordCancel();
            }
            ApplicationStone.getInstance().getJNIMethodCall().CloseDocumented(m_iHelp);
            JNIMethodCall.drawbuffer = null;
            m_MyCADView.releaseAll();
            m_MyCADView = null;
            m_iHelp = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Static fields are cleared only when no newer activity has replaced instance, so a newer
        // screen keeps its views.
        if (instance == this) {
            instance = null;
            layoutMenusNew = null;
            cmdTableDrawItemList = null;
            cmdTableEditItemList = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it hides the keyboard, cancels the input panel and keyword
        // command, and runs backDone. Volume up zooms by 1.2 and volume down by 0.8. The menu key
        // is swallowed in full screen, and other keys go to default handling.
        boolean result = false;
        try {
            // 全屏时屏蔽菜单键
            if (isFullScreen && keyCode == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                InputKeyBoardTools.hideSoftInput(mContext, viewTopBack);
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelCancel.toInt(), null, 0);
                runCommandKeyWordCancel();
                backDone();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // The zoom center is half the screen size, for example (540, 960) on a 1080 by
                // 1920 screen.
                int x_ZoomIn = DeviceUtils.getScreenSizeWidth(mContext) / 2;
                int y_ZoomIn = DeviceUtils.getScreenSizeHeight(mContext) / 2;
                ApplicationStone.getInstance().getJNIMethodCall().OnTouchZoomMessage(x_ZoomIn, y_ZoomIn, 1.2f);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                int x_ZoomOut = DeviceUtils.getScreenSizeWidth(mContext) / 2;
                int y_ZoomOut = DeviceUtils.getScreenSizeHeight(mContext) / 2;
                ApplicationStone.getInstance().getJNIMethodCall().OnTouchZoomMessage(x_ZoomOut, y_ZoomOut, 0.8f);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * A downward wheel turn (negative VSCROLL) zooms by 0.8, and any other scroll, including zero,
     * zooms by 1.25, both around the screen center. Other pointer actions and other sources go to
     * default handling.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Check that the event came from a mouse or touchpad
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_SCROLL:
                    // Process the scroll wheel movement...
                    if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                        int x_ZoomOut = DeviceUtils.getScreenSizeWidth(mContext) / 2;
                        int y_ZoomOut = DeviceUtils.getScreenSizeHeight(mContext) / 2;
                        ApplicationStone.getInstance().getJNIMethodCall().OnTouchZoomMessage(x_ZoomOut, y_ZoomOut, 0.8f);

                    } else {
                        int x_ZoomIn = DeviceUtils.getScreenSizeWidth(mContext) / 2;
                        int y_ZoomIn = DeviceUtils.getScreenSizeHeight(mContext) / 2;
                        ApplicationStone.getInstance().getJNIMethodCall().OnTouchZoomMessage(x_ZoomIn, y_ZoomIn, 1.25f);
                    }
                    return true;
            }
        }
        // Pass through to super method if this is not a mouse or touchpad event.
        return super.onGenericMotionEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On a configuration change this activity handles itself, the top menu popup is closed,
        // the row choice is redone for the new width, and the engine's selection is canceled.
        super.onConfigurationChanged(newConfig);
        try {
            if (popupWindowTopMenus != null
                    && popupWindowTopMenus.isShowing()) {
                popupWindowTopMenus.dismiss();
            }
            countMessageTipsAndCommandButton();
            ApplicationStone.getInstance().getJNIMethodCall().OnCancelSelect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 撤销最多50步操作并刷新当前打开模式的界面
     */
    private void reloadFile() {
        // Sends CMD_UNDO a fixed 50 times, however many steps exist, then toggles the open mode.
        // It is the don't-save path of changeOpenModeByEdit.
        for (int i = 50; i > 0; i--) {
            ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_UNDO");
        }
        changeOpenModeUI(intCurrentOpenModeValue);
    }

    /**
     * 加载方法
     */
    private void loadFile() {
        // Rejects an unsupported file type at once with a toast and exit(). Otherwise it logs the
        // size in KB, makes sure the JNI wrapper exists, sets nowLoading and hands the work to
        // packageCall. The runnable runs loadFileDelay; on success a main-looper Handler applies
        // the results, and on failure it clears nowLoading, shows a toast and exits.
        try {
            boolean fileType_dwg = ApplicationStone.getInstance().isSupportFileType_Dwg(m_OpenFilePath_Current);
            if (!fileType_dwg) {
                JNIMethodCall.setUmengDataAnalysis("OPEN_FILE_ERROR");//模块统计Umeng
                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.cad_filetype_error));
                // isloadOk is set even on this failure, marking the load attempt as finished.
                isloadOk = true;
                exit();
                return;
            }
            JNIMethodCall.setUmengDataAnalysis("OPEN_SIZE_DRAWING", new Long(FileUtils.getFileSizeKB(m_OpenFilePath_Current, false)).intValue());

            ApplicationStone instance = ApplicationStone.getInstance();

            CADJniWrap jniWrap = instance.getJNIMethodCall();
            // A missing wrapper is created by preparing the looper wrapper before it is fetched
            // again.
            if(null == jniWrap){
                instance.m_LoopWrap.onLooperPrepared();
                jniWrap = instance.getJNIMethodCall();
            }
            // nowLoading keeps getCADFilePath from starting another load until the result arrives.
            nowLoading = true;
            jniWrap.packageCall(new Runnable() {
                public void run() {
                    boolean isOk = loadFileDelay();
                    // 返回结果
                    if (isOk) {
                        boolean is3d = ApplicationStone.getInstance().getJNIMethodCall().is3DDwg();
                        // The result is handled by a Handler on the main looper, so view changes
                        // run on the UI thread whichever thread ran the runnable.
                        Handler handle = new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                try {
                                    // Model space is read from the engine after the load, so
                                    // showViewType2D_3D picks the right menus.
                                    isModelSpace = ApplicationStone.getInstance().getJNIMethodCall().isModelSpace();

                                    showViewType2D_3D();

                                    isloadOk = true;
                                    nowLoading = false;

                                    if (m_MyCADView != null) {
                                        m_MyCADView.postInvalidate();
                                    }

                                    String mSamplePath = ApplicationStone.getInstance().getAppSamplePath();
                                    String mFileName = FileUtils.getFileName(m_OpenFilePath_Current);

                                    // If a file with the same name exists in the sample folder,
                                    // the missing-font text is dropped; otherwise the missing-font
                                    // dialog is offered.
                                    boolean isExist = FileUtils.isFileExist(mSamplePath + File.separator + mFileName);
                                    if (isExist) {
                                        // 如果存在自定义字体包
                                        strFontsLostsShow = "";
                                    } else {
                                        showFontsLosts();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        Message message = new Message();
                        message.obj = is3d;
                        handle.sendMessage(message);
                    } else {
                        nowLoading = false;
                        JNIMethodCall.setUmengDataAnalysis("OPEN_FILE_ERROR");//模块统计Umeng
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.cad_openfile_error));
                        isloadOk = true;
                        exit();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载方法
     */
    private boolean loadFileDelay() {
        // Returns false when the file is missing, after a toast. Otherwise it records the file as
        // recent, sets isNewFlag from isFileSaveOrSaveAs, reads the file permission flag and
        // returns openOCFFile's result.
        boolean result = false;
        try {
            boolean isOk = false;
            boolean isFileExist = FileUtils.isFileExist(m_OpenFilePath_Current);
            if (!isFileExist) {
                ToastUtils.showToastPublic(getString(R.string.cad_file_notexist) + ":" + m_OpenFilePath_Current);
                isloadOk = true;
            } else {
                // 最新文件栏
                ApplicationStone.getInstance().setRecentOpenFile(m_OpenFilePath_Current, openFileFromKey);
                boolean isSaveSave = ApplicationStone.getInstance().isFileSaveOrSaveAs(m_OpenFilePath_Current);
                if (!isSaveSave) {
                    // isNewFlag is 1 only for a path that is neither saved nor saved-as.
                    isNewFlag = 1;
                } else {
                    isNewFlag = 0;
                }
                int iflag = FileUtils.getFilePermission(m_OpenFilePath_Current);
                isOk = openOCFFile(m_OpenFilePath_Current, isNewFlag, iflag);
            }
            result = isOk;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 展示缺失字体列表
     */
    private void showFontsLosts() {
        // Turns strFontsLostsShow into a sorted list of names that contain a dot. Example:
        // "A.TTF\nb.shx\na.ttf\nC" lowercases to the set {a.ttf, b.shx, c}, and only the dotted
        // entries stay, giving "a.ttf\nb.shx\n". The dialog shows only when getFontsShow() is 1
        // and the list is not empty; copy and close both clear the stored text.
        try {
            if (strFontsLostsShow == null || "".equals(strFontsLostsShow)) {
                return;
            }
            mFontsLostsBuffer = new StringBuffer();
            // The TreeSet removes duplicates and keeps the names in sorted order.
            Set<String> set = new TreeSet<String>();
            String[] mS = strFontsLostsShow.split("\n");
            for (String font : mS) {
                set.add(font.toLowerCase());
            }
            for (String s : set) {
                if (s.contains(".")) {
                    mFontsLostsBuffer.append(s + "\n");
                }
            }
            final String mBuffer = mFontsLostsBuffer.toString();
            int showFontsLosts = ApplicationStone.getInstance().getFontsShow();
            if (showFontsLosts == 1 && !TextUtils.isEmpty(mBuffer)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                builder.setTitle(mContext.getResources().getString(R.string.cad_fonts_lost));
                builder.setMessage(mBuffer);

                builder.setPositiveButton(mContext.getResources().getString(R.string.cad_edit_copy),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManagerUtils.setClipboardText(mContext, mBuffer);
                                strFontsLostsShow = "";
                                mFontsLostsBuffer = null;
                                set.clear();
                                ToastUtils.showToastPublic(getString(R.string.toast_copy_success));
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.cad_close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                strFontsLostsShow = "";
                                mFontsLostsBuffer = null;
                                set.clear();
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 顶部右上按钮的popupWindow（文件信息、帮助、编辑记录）
     */
    private void showTopMenusPopupWindow(View viewParent) {
        // Builds the more-menu popup once: half the smaller screen side wide and wrap-content (-2)
        // high. Its entries are bound at that time. The open-mode entries are updated on every
        // show: both are hidden for OCF files; otherwise only the entry that switches away from
        // the current mode shows. Both entries call changeOpenModeDone.
        try {
            JNIMethodCall.setUmengDataAnalysis("CALL_MORE");//模块统计Umeng
            if (popupWindowTopMenus == null) {
                popupWindow_TopMenus = View.inflate(mContext, R.layout.cadmain_popupwindow_top_menus, null);
                popupWindowTopMenus = new PopupWindow(popupWindow_TopMenus);

                popupWindowTopMenus.setWidth(DeviceUtils.getScreenSizeMin(mContext) / 2);
                popupWindowTopMenus.setHeight(-2);
                popupWindowTopMenus.setFocusable(true);
                popupWindowTopMenus.setTouchable(true);
                popupWindowTopMenus.setOutsideTouchable(false); // 设置点击外围无效
                popupWindowTopMenus.setBackgroundDrawable(new BitmapDrawable());
                popupWindowTopMenus.setAnimationStyle(android.R.style.Animation_Toast);
                popupWindowTopMenus.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWindowTopMenus.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                popupWindow_TopMenus.findViewById(R.id.textViewMenusFileInfo).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindowTopMenus.dismiss();
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILEINFORMATION");//模块统计Umeng
                        Intent intent = new Intent(mContext, FileDetailActivity.class);
                        intent.putExtra("extra_file_from_key", openFileFromKey);
                        intent.putExtra("extra_file_detail_path", m_OpenFilePath_Current);
                        intent.putExtra("extra_file_detail_read_status", true);
                        startActivityForResult(intent, 0x6D);
                    }
                });

                popupWindow_TopMenus.findViewById(R.id.textViewMenusHelp).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindowTopMenus.dismiss();
                        JNIMethodCall.setUmengDataAnalysis("CALL_CMD_EDITMODE_HELP");//模块统计Umeng
                        helpDone();
                    }
                });
                popupWindow_TopMenus.findViewById(R.id.textViewMenusHistory).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindowTopMenus.dismiss();
                        JNIMethodCall.setUmengDataAnalysis("CALL_CMD_EDITMODE_HISTORY");//模块统计Umeng
                        historyDone(false);
                    }
                });
                popupWindow_TopMenus.findViewById(R.id.textViewMenusOpenModeLook).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindowTopMenus.dismiss();
                        // The engine's input panel and keyword command are canceled before the
                        // mode switch starts.
                        ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelCancel.toInt(), null, 0);
                        runCommandKeyWordCancel();
                        changeOpenModeDone();
                    }
                });
                popupWindow_TopMenus.findViewById(R.id.textViewMenusOpenModeEdit).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindowTopMenus.dismiss();
                        ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelCancel.toInt(), null, 0);
                        runCommandKeyWordCancel();
                        changeOpenModeDone();
                    }
                });
            }
            if (isOcfFile) {
                popupWindow_TopMenus.findViewById(R.id.textViewMenusOpenModeLook).setVisibility(View.GONE);
                popupWindow_TopMenus.findViewById(R.id.textViewMenusOpenModeEdit).setVisibility(View.GONE);
            }else{
                if (intCurrentOpenModeValue == 0) {
                    popupWindow_TopMenus.findViewById(R.id.textViewMenusOpenModeLook).setVisibility(View.GONE);
                    popupWindow_TopMenus.findViewById(R.id.textViewMenusOpenModeEdit).setVisibility(View.VISIBLE);
                } else {
                    popupWindow_TopMenus.findViewById(R.id.textViewMenusOpenModeLook).setVisibility(View.VISIBLE);
                    popupWindow_TopMenus.findViewById(R.id.textViewMenusOpenModeEdit).setVisibility(View.GONE);
                }
            }
            // A tap on the popup background closes it.
            popupWindow_TopMenus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindowTopMenus != null) {
                        popupWindowTopMenus.dismiss();
                    }
                }
            });
            popupWindowTopMenus.showAsDropDown(viewParent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑中的颜色调节弹窗
     */
    private void showEditColorPopupWindow(View viewParent) {
        // Built once and shown centered over the anchor. Background 0 hides the black button and
        // shows the white one, and any other background does the reverse, matching
        // changeBackgroundColor. Only the white button's padding view follows.
        try {
            if (popupWindowEditColor == null) {
                popupWindow_EditColor = View.inflate(mContext, R.layout.cadmain_popupwindow_edit_color, null);
                popupWindowEditColor = new PopupWindow(popupWindow_EditColor);

                popupWindowEditColor.setWidth(DeviceUtils.getScreenSizeMin(mContext) / 2);
                popupWindowEditColor.setHeight(-2);
                popupWindowEditColor.setFocusable(true);
                popupWindowEditColor.setTouchable(true);
                popupWindowEditColor.setOutsideTouchable(false); // 设置点击外围无效
                popupWindowEditColor.setBackgroundDrawable(new BitmapDrawable());
                popupWindowEditColor.setAnimationStyle(android.R.style.Animation_Toast);
                popupWindowEditColor.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWindowEditColor.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                popupWindow_EditColor.findViewById(R.id.buttonColor_red).setOnClickListener(myClickColor);
                popupWindow_EditColor.findViewById(R.id.buttonColor_yellow).setOnClickListener(myClickColor);
                popupWindow_EditColor.findViewById(R.id.buttonColor_green).setOnClickListener(myClickColor);
                popupWindow_EditColor.findViewById(R.id.buttonColor_cyan).setOnClickListener(myClickColor);
                popupWindow_EditColor.findViewById(R.id.buttonColor_blue).setOnClickListener(myClickColor);
                popupWindow_EditColor.findViewById(R.id.buttonColor_purple).setOnClickListener(myClickColor);
                popupWindow_EditColor.findViewById(R.id.buttonColor_white).setOnClickListener(myClickColor);
                popupWindow_EditColor.findViewById(R.id.buttonColor_black).setOnClickListener(myClickColor);
            }
            if (ApplicationStone.getInstance().getBackgroundColor() == 0) {
                popupWindow_EditColor.findViewById(R.id.buttonColor_black).setVisibility(View.GONE);
                popupWindow_EditColor.findViewById(R.id.buttonColor_white).setVisibility(View.VISIBLE);
                popupWindow_EditColor.findViewById(R.id.buttonColor_white_padding).setVisibility(View.VISIBLE);
            } else {
                popupWindow_EditColor.findViewById(R.id.buttonColor_black).setVisibility(View.VISIBLE);
                popupWindow_EditColor.findViewById(R.id.buttonColor_white).setVisibility(View.GONE);
                popupWindow_EditColor.findViewById(R.id.buttonColor_white_padding).setVisibility(View.GONE);
            }
            popupWindow_EditColor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindowEditColor != null) {
                        popupWindowEditColor.dismiss();
                    }
                }
            });
            popupWindowEditColor.showAtLocation(viewParent, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the panels, then picks the switch dialog. From view mode it shows a plain confirm.
     * From edit mode the command is canceled and goutType decides between the save-or-discard
     * dialog and the plain confirm. The top popup is closed afterwards.
     */
    private void changeOpenModeDone() {
        JNIMethodCall.setUmengDataAnalysis("CALL_SWITCHBUTTON"); // 模块统计Umeng

        hideToolbar();

        if (intCurrentOpenModeValue == 0) {
            changeOpenMode();
        } else {
            runCommandKeyWordCancel();
            boolean isEdite = goutType();
            if (isEdite) {
                changeOpenModeByEdit();
            } else {
                changeOpenMode();
            }
        }
        if (popupWindowTopMenus != null) {
            popupWindowTopMenus.dismiss();
        }
    }

    /**
     * @Title: 提示框
     */
    private void showDialogForOutOpen()
    {
        // Asked when a different file is requested while one is open. With the outside-file modify
        // flag at 1 it offers save first, which runs saveDialog and lets handlerMain load the new
        // file once the save succeeds, or opening without saving. Otherwise it offers Open. Cancel
        // keeps the current file, and the new path waits in the source field.
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(getResources().getString(R.string.app_name));

            builder.setMessage(mContext.getResources().getString(R.string.cad_open_newfile_title));

            if (ApplicationStone.getInstance().getOutOpenFileIsModify() == 1)
            {
                builder.setPositiveButton(mContext.getResources()
                        .getString(R.string.cad_open_newfile_save_yes), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        if (!"".equals(strTipsMessageValue))
                        {
                            strTipsMessageValue = "";
                        }
                        saveDialog();
                    }
                });

                builder.setNeutralButton(mContext.getResources()
                        .getString(R.string.cad_open_newfile_save_no), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        if (!"".equals(strTipsMessageValue))
                        {
                            strTipsMessageValue = "";
                        }
                        // Current switches to the active source path before loading.
                        if (!isAppInOrOut)
                        {
                            m_OpenFilePath_Current = m_OpenFilePath_OutApp;
                        }
                        else
                        {
                            m_OpenFilePath_Current = m_OpenFilePath_InApp;
                        }
                        loadFile();
                    }
                });
            }
            else
            {
                builder.setPositiveButton(getResources().getString(R.string.open),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                if (!isAppInOrOut)
                                {
                                    m_OpenFilePath_Current = m_OpenFilePath_OutApp;
                                }
                                else
                                {
                                    m_OpenFilePath_Current = m_OpenFilePath_InApp;
                                }
                                loadFile();
                            }
                        });
            }

            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });

            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * @Title: 第二次打开不同的文件的情况
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        // A repeat launch replaces the intent, so getShowModeFilePath reads the new paths.
        // showOpenMode then loads directly or asks first.
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtils.d("", ">>>>>>>>>>>>>>>>>onNewIntent" + intent);
        getShowModeFilePath();
        showOpenMode();
    }

    /**
     * @Title: 完成操作处理
     */
    public void comdEndDo()
    {
        try
        {
            // Clears the canvas touch point only when the engine has no command running, so an
            // active command keeps its point.
            boolean hasComd = ApplicationStone.getInstance().getJNIMethodCall().hasCommandExecutingNow();
            if (!hasComd)
            {
                m_MyCADView.setDowmPoint(false);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * true shows the PDF popup anchored at the full-screen button, with the size XML passed
     * through. false dismisses the popup if it was ever built.
     */
    public void ShowExportPDFFileView(boolean bShow, String defualtfilename, String sizeXml, boolean bInit)
    {
        try
        {

            if (bShow)
            {
                showPopWindowExportPDF(viewTopFullScreen, sizeXml);
            }
            else
            {
                if (null != popupWindowExportPDF)
                {
                    popupWindowExportPDF.dismiss();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same as the PDF version, but for the image popup, which needs no size data.
     */
    public void ShowExportImageFileView(boolean bShow, String defualtfilename)
    {
        try
        {
            if (bShow)
            {
                showPopWindowExportImage(viewTopFullScreen);
            }
            else
            {
                if (null != popupWindowExportImage)
                {
                    popupWindowExportImage.dismiss();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * @Description: 输出pdf对话框
     */
    private void showPopWindowExportPDF(View view, String sizeXml)
    {
        // Parses the size XML into view, full and win first, because getScale reads those fields.
        // The popup is built once, and its controls are bound only while boolSelectWindow is
        // false, so returning from a window pick keeps the name, folder and choices. Each show
        // recomputes the scale and sets a dismiss listener that cancels the export command unless
        // a window pick is pending.
        try
        {
            JNIMethodCall.setUmengDataAnalysis("CALL_CMD_EXPORTTOPDF");
            sizeXml = getSizeXML(sizeXml);
            if (popupWindowExportPDF == null)
            {
                contentViewExportPDF = View.inflate(mContext, R.layout.cadmain_popupwindow_export_pdf, null);
                popupWindowExportPDF = new PopupWindow(mContext);
                popupWindowExportPDF.setContentView(contentViewExportPDF);
                popupWindowExportPDF.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindowExportPDF.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindowExportPDF.setFocusable(true);
                popupWindowExportPDF.setTouchable(true);
                popupWindowExportPDF.setOutsideTouchable(true);
                popupWindowExportPDF.setAnimationStyle(android.R.style.Animation_Toast);
                popupWindowExportPDF.setBackgroundDrawable(new BitmapDrawable());
                popupWindowExportPDF.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWindowExportPDF.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            if(!boolSelectWindow) {
	            // FileName
	            editTextPDF_FileName = (EditText) contentViewExportPDF
	                    .findViewById(R.id.editTextPDF_FileName);
	            textViewPDF_FilePath = (CADMarqueeTextView) contentViewExportPDF
	                    .findViewById(R.id.textViewPDF_FilePath);
	
	            editTextValueNew = (EditText) contentViewExportPDF
	                    .findViewById(R.id.editTextValueNew);
	            editTextValueNew.setEnabled(false);
	            // 0.7F
	            ViewUtils.setViewAlpha(editTextValueNew, 0.7F);
	
	            // The default name is the base file name with ".new" replaced by "new"; for
	            // example, a base name "plan.new" becomes "plannew".
	            String fileNameExport = FileUtils
	                    .getFileNameNoExtension(m_OpenFilePath_Current);
	            fileNameExport = fileNameExport.replace(".new", "new");
	            editTextPDF_FileName.setText(fileNameExport);
	
	            String strParentFilePath = FileUtils.getFilePathOfParent(m_OpenFilePath_Current);
	            // 示例文件目录下的文件导出到根目录
	            if (FileUtils.isCompareFiles(strParentFilePath, ApplicationStone.getInstance().getAppSamplePath())) {
	                textViewPDF_FilePath.setText(ApplicationStone.getInstance().getAppRootPath());
	            } else {
	                textViewPDF_FilePath.setText(FileUtils.getFilePathOfParent(m_OpenFilePath_Current));
	            }
	            // 光标移至最后
	            ViewUtils.setEditTextCursorToLast(editTextPDF_FileName);
	
	            // buttonSelectFilePath
	            contentViewExportPDF.findViewById(R.id.buttonSelectFilePath).setOnClickListener(
	                    new OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	
	                            InputKeyBoardTools.hideSoftInput(mContext, editTextPDF_FileName);
	
	                            Intent intent = new Intent(mContext, FileMoveActivity.class);
	                            intent.putExtra("fileOperateType", "select");
	
	                            intent.putExtra("folderPath", textViewPDF_FilePath.getText().toString());
	                            startActivityForResult(intent, 222);
	                        }
	                    });
	            // These paper names must match the A0 to A4 cases in getScale.
	            final String[] arrayPageSize = new String[]{"A4", "A3", "A2", "A1", "A0"};
	
	            Spinner spinnerPaperSize = (Spinner) contentViewExportPDF
	                    .findViewById(R.id.spinnerPaperSize);
	
	            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
	                    android.R.layout.simple_spinner_dropdown_item, arrayPageSize);
	
	            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
	            spinnerPaperSize.setAdapter(adapter1);
	            // default select index 0
	            spinnerPaperSize.setSelection(0);
	
	            spinnerPaperSize.setOnItemSelectedListener(new OnItemSelectedListener() {
	                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	
	                    // Every setting that affects the scale rewrites editTextValueNew with a
	                    // new getScale result.
	                    pdf_paperSize = arrayPageSize[arg2];
	                    editTextValueNew.setText(getScale(pdf_paperSize, pdf_portrait, pdf_selectType, intUnit));
	                }
	
	                public void onNothingSelected(AdapterView<?> arg0) {
	
	                }
	            });
	
	            // 页面范围
	            final String[] arrayPageRange = new String[]{
	                    (mContext.getResources().getString(R.string.cad_export_pdf_range_view)),
	                    (mContext.getResources().getString(R.string.cad_export_pdf_range_full)),
	                    (mContext.getResources().getString(R.string.cad_export_pdf_range_window))
	            };
	
	            final View buttonEditWindow = contentViewExportPDF.findViewById(R.id.buttonEditWindow);
	
	            final Spinner spinnerPaperWindow = (Spinner) contentViewExportPDF.findViewById(R.id.spinnerPaperWindow);
	
	            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
	                    R.layout.cadmain_simple_spinner_item, arrayPageRange);
	
	            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
	            spinnerPaperWindow.setAdapter(adapter2);
	
	            // default select index 0
	            spinnerPaperWindow.setSelection(0);
	
	            spinnerPaperWindow.setOnItemSelectedListener(new OnItemSelectedListener() {
	                @Override
	                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	
	                    // Choosing position 2 starts CMD_EXPORT_SELECT and sets boolSelectWindow;
	                    // choosing 0 or 1 leaves the flag cleared.
	                    boolSelectWindow = false;
	                    switch (position) {
	                        case 0:
	                            pdf_selectType = "0";
	                            buttonEditWindow.setVisibility(View.GONE);
	                            break;
	                        case 1:
	                            buttonEditWindow.setVisibility(View.GONE);
	                            pdf_selectType = "1";
	                            break;
	                        case 2:
	                            InputKeyBoardTools.hideSoftInput(mContext, editTextPDF_FileName);
	                            buttonEditWindow.setVisibility(View.VISIBLE);
	                            pdf_selectType = "2";
	                            boolSelectWindow = true;
	                            runCommandKeyWord(OCS_CMD.CMD_EXPORT_SELECT.toInt());
	                            break;
	                    }
	
	                    editTextValueNew.setText(getScale(pdf_paperSize, pdf_portrait, pdf_selectType, intUnit));
	                }
	
	                @Override
	                public void onNothingSelected(AdapterView<?> parent) {
	                }
	            });
	
	            // 窗口选择
	            buttonEditWindow.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    InputKeyBoardTools.hideSoftInput(mContext, editTextPDF_FileName);
	                    runCommandKeyWord(OCS_CMD.CMD_EXPORT_SELECT.toInt());
	                }
	            });
	
	            final String[] arrayPageUnit = new String[]{
	                    (mContext.getResources().getString(R.string.cad_export_pdf_unit_mm)),
	                    (mContext.getResources().getString(R.string.cad_export_pdf_unit_in))
	            };
	
	            spinnerPaperUnit = (Spinner) contentViewExportPDF.findViewById(R.id.spinnerPaperUnit);
	
	            ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
	                    R.layout.cadmain_simple_spinner_item, arrayPageUnit);
	
	            adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
	            spinnerPaperUnit.setAdapter(adapter3);
	
	            spinnerPaperUnit.setOnItemSelectedListener(new OnItemSelectedListener() {
	                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	                    intUnit = arg2;
	                    editTextValueNew.setText(getScale(pdf_paperSize, pdf_portrait, pdf_selectType, intUnit));
	                }
	
	                public void onNothingSelected(AdapterView<?> arg0) {
	                }
	            });
	
	            // The unit spinner starts disabled. The full-screen radio group enables it
	            // together with the scale field.
	            spinnerPaperUnit.setEnabled(false);
	
	            RadioGroup radioGroupPortrait = (RadioGroup) contentViewExportPDF
	                    .findViewById(R.id.radioGroupPortrait);
	            radioGroupPortrait.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	                @Override
	                public void onCheckedChanged(RadioGroup group, int checkedId) {
	                    switch (checkedId) {
	                        case R.id.radioButton0:
	                            pdf_portrait = "true";
	                            break;
	                        case R.id.radioButton1:
	                            pdf_portrait = "false";
	                            break;
	                    }
	                    editTextValueNew.setText(getScale(pdf_paperSize, pdf_portrait, pdf_selectType, intUnit));
	                }
	            });
	
	            RadioGroup radioGroupColor = (RadioGroup) contentViewExportPDF
	                    .findViewById(R.id.radioGroupColor);
	            radioGroupColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	                @Override
	                public void onCheckedChanged(RadioGroup group, int checkedId) {
	                    switch (checkedId) {
	                        case R.id.radioButton0:
	                            pdf_colorMode = "0";
	                            break;
	                        case R.id.radioButton1:
	                            pdf_colorMode = "1";
	                            break;
	                        case R.id.radioButton2:
	                            pdf_colorMode = "2";
	                            break;
	                    }
	                }
	            });
	
	            RadioGroup radioGroupFullScreen = (RadioGroup) contentViewExportPDF
	                    .findViewById(R.id.radioGroupFullScreen);
	            radioGroupFullScreen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	                @Override
	                public void onCheckedChanged(RadioGroup group, int checkedId) {
	                    // radioButton0 locks the scale field at the computed value, shown at alpha
	                    // 0.7, and disables the unit. radioButton1 unlocks both for typing.
	                    switch (checkedId) {
	                        case R.id.radioButton0:
	                            editTextValueNew.setEnabled(false);
	                            ViewUtils.setViewAlpha(editTextValueNew, 0.7F);
	                            spinnerPaperUnit.setEnabled(false);
	                            break;
	                        case R.id.radioButton1:
	                            editTextValueNew.setEnabled(true);
	                            ViewUtils.setViewAlpha(editTextValueNew, 1.0F);
	                            spinnerPaperUnit.setEnabled(true);
	                            break;
	                    }
	                }
	            });
	
	
	            contentViewExportPDF.findViewById(R.id.buttonBackPDF).setOnClickListener(
	                    new OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	
	                            // Back cancels the export command and clears boolSelectWindow, so
	                            // the dismiss listener cancels it as well.
	                            boolSelectWindow = false;
	
	                            runCommandKeyWordCancel();
	
	                            InputKeyBoardTools.hideSoftInput(mContext, editTextPDF_FileName);
	
	                            popupWindowExportPDF.dismiss();
	                        }
	                    });
	
	
	            contentViewExportPDF.findViewById(R.id.buttonSavePDF).setOnClickListener(
	                    new OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	
	                            // Save checks its input before exporting: an empty name or an
	                            // existing target keeps the popup open with a toast. Example:
	                            // folder "/docs" and name "plan" give "/docs/plan.pdf". The
	                            // settings go to the engine as XML through onText, then
	                            // CMD_EXPORT_EXECUTE runs, and a true result cancels the command
	                            // and shows success. An empty folder skips the export but still
	                            // closes the popup.
	                            boolSelectWindow = false;
	
	                            String fileName = editTextPDF_FileName.getText().toString();
	                            String filePath = textViewPDF_FilePath.getText().toString();
	
	                            if (TextUtils.isEmpty(fileName)) {
	                                ToastUtils.showToastPublic(getString(R.string.toast_fileinput));
	                                return;
	                            }
	
	                            String saveFilePath = filePath + "/" + fileName + ".pdf";
	
	                            if (FileUtils.isFileExist(saveFilePath)) {
	                                ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
	                                return;
	                            }
	
	                            // A typed scale replaces the computed one here.
	                            pdf_scale = editTextValueNew.getText().toString();
	                            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(filePath)) {
	                                fileName = filePath + "/" + fileName + ".pdf";
	                                // 获取xml
	                                String xml = xmlPDF(fileName,
	                                        pdf_paperSize, pdf_portrait, pdf_colorMode,
	                                        pdf_selectType, pdf_scale);
	
	                                ApplicationStone.getInstance().getJNIMethodCall().onText(xml);
	
	                                boolean rt = runCommandKeyWord(OCS_CMD.CMD_EXPORT_EXECUTE.toInt());
	
	                                if (rt) {
	                                    runCommandKeyWordCancel();
	                                    ToastUtils.showToastPublic(mContext.getResources().getString(R.string.cad_export_success));
	                                }
	
	                            }
	                            InputKeyBoardTools.hideSoftInput(mContext, editTextPDF_FileName);
	
	                            popupWindowExportPDF.dismiss();
	
	                        }
	                    });
        	}

            // Recomputed on every show, since view, full and win may have changed since the last
            // parse.
            editTextValueNew.setText(getScale(pdf_paperSize, pdf_portrait, pdf_selectType, intUnit));


            popupWindowExportPDF.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    // 窗口选择时不取消命令
                    if(!boolSelectWindow) {
                        runCommandKeyWordCancel();
                    }
                }
            });

            popupWindowExportPDF.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
	
	/**
	 * Unlike the PDF popup, this one rebinds its fields, defaults and listeners every time it
	 * opens, so earlier entries go back to the defaults. The image size is the canvas size at that
	 * moment, and dismissing always cancels the export command.
	 */
	private void showPopWindowExportImage(View view){
		try {
			JNIMethodCall.setUmengDataAnalysis("CALL_CMD_EXPORTTOIMAGE");
			if (popupWindowExportImage == null){
				contentViewExportImage = View.inflate(mContext, R.layout.cadmain_popupwindow_export_image,null);
				popupWindowExportImage = new PopupWindow(mContext);
				popupWindowExportImage.setContentView(contentViewExportImage);
				popupWindowExportImage.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				popupWindowExportImage.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				popupWindowExportImage.setFocusable(true);
				popupWindowExportImage.setTouchable(true);
				popupWindowExportImage.setOutsideTouchable(false);// 设置是否允许在外点击使其消失。
				popupWindowExportImage.setAnimationStyle(android.R.style.Animation_Toast);
				popupWindowExportImage.setBackgroundDrawable(new BitmapDrawable());
				popupWindowExportImage.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupWindowExportImage.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			} 
			
			editTextImage_FileName = (EditText) contentViewExportImage.findViewById(R.id.editTextImage_FileName);
			textViewImage_FilePath = (CADMarqueeTextView) contentViewExportImage.findViewById(R.id.textViewImage_FilePath);
			
			String fileNameExport = FileUtils.getFileNameNoExtension(m_OpenFilePath_Current);
			// Uses the same default-name rule as the PDF popup.
			fileNameExport = fileNameExport.replace(".new", "new");
			editTextImage_FileName.setText(fileNameExport);
			
			//文件默认路径
			String strParentFilePath = FileUtils.getFilePathOfParent(m_OpenFilePath_Current);
			if (FileUtils.isCompareFiles(strParentFilePath, ApplicationStone.getInstance().getAppSamplePath())) {
				textViewImage_FilePath.setText(ApplicationStone.getInstance().getAppRootPath());
			} else {
				textViewImage_FilePath.setText(FileUtils.getFilePathOfParent(m_OpenFilePath_Current));
			}
			ViewUtils.setEditTextCursorToLast(editTextImage_FileName);
			
			//选择路径
			contentViewExportImage.findViewById(R.id.buttonSelectFilePath).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					InputKeyBoardTools.hideSoftInput(mContext, editTextImage_FileName);
					Intent intent = new Intent(mContext, FileMoveActivity.class);
					intent.putExtra("fileOperateType", "select");
					intent.putExtra("folderPath", textViewImage_FilePath.getText().toString());
					startActivityForResult(intent, 333);
				}
			});
			
			//导出格式
			final String[] arrayImageFormat = {"bmp", "jpg", "png"};
			Spinner spinnerFormat = (Spinner) contentViewExportImage.findViewById(R.id.spinnerFormat);
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.cadmain_simple_spinner_item, arrayImageFormat);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerFormat.setAdapter(adapter2);
			spinnerFormat.setSelection(0);
			spinnerFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// jpg (position 1) relabels the options as quality levels, while bmp and png
					// label them as bit depths 32, 24 and 16. colorDepth keeps the radio index
					// either way.
					strFormat_Image = arrayImageFormat[position];
					//文字选项
					if (position == 1){
						((TextView) contentViewExportImage.findViewById(R.id.textViewParamsName)).setText(mContext.getResources().getString(R.string.cad_export_imagequality));
						((RadioButton) contentViewExportImage.findViewById(R.id.radioButton0)).setText(mContext.getResources().getString(R.string.cad_export_image_gao));
						((RadioButton) contentViewExportImage.findViewById(R.id.radioButton1)).setText(mContext.getResources().getString(R.string.cad_export_image_zhong));
						((RadioButton) contentViewExportImage.findViewById(R.id.radioButton2)).setText(mContext.getResources().getString(R.string.cad_export_image_di));
					} else {
						((TextView) contentViewExportImage.findViewById(R.id.textViewParamsName)).setText(mContext.getResources().getString(R.string.cad_export_imagedepth));
						((RadioButton) contentViewExportImage.findViewById(R.id.radioButton0)).setText("32");
						((RadioButton) contentViewExportImage.findViewById(R.id.radioButton1)).setText("24");
						((RadioButton) contentViewExportImage.findViewById(R.id.radioButton2)).setText("16");
					}
				}
			    @Override
			    public void onNothingSelected(AdapterView<?> parent) {}
			});
			
			//图像精度
			RadioGroup radioGroupQuality = (RadioGroup) contentViewExportImage.findViewById(R.id.radioGroupQuality);
			radioGroupQuality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				public void onCheckedChanged(RadioGroup group, int checkedId){
					switch (checkedId) {
						case R.id.radioButton0:
							colorDepth = "0";
							break;
						case R.id.radioButton1:
							colorDepth = "1";
							break;
						case R.id.radioButton2:
							colorDepth = "2";
							break;
					}
				}
			});
			
			imageWidth = m_MyCADView.getWidth();
			imageHeight = m_MyCADView.getHeight();
			
			contentViewExportImage.findViewById(R.id.buttonBackImage).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					runCommandKeyWordCancel();
					//隐藏输入法
					InputKeyBoardTools.hideSoftInput(mContext, editTextImage_FileName);
					popupWindowExportImage.dismiss();
				}
			});
			
			contentViewExportImage.findViewById(R.id.buttonSaveImage).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					// 导出图像
					String fileName = editTextImage_FileName.getText().toString();
					String filePath = textViewImage_FilePath.getText().toString();
					
					if (TextUtils.isEmpty(fileName)){
						ToastUtils.showToastPublic(getString(R.string.toast_fileinput));
					} else {
						// Example: folder "/docs", name "plan" and format "png" give
						// "/docs/plan.png". An existing file keeps the popup open with a toast.
						String saveFilePath = filePath + "/" + fileName + "." + strFormat_Image;
						if (FileUtils.isFileExist(saveFilePath)){
							ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
						} else {
							if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(filePath)) {
								fileName = filePath + "/" + fileName + "." + strFormat_Image;
								
								// The width and height sent are the canvas pixels captured when
								// the popup opened.
								String xml = xmlImage(fileName, colorDepth, String.valueOf(imageWidth), String.valueOf(imageHeight));
								ApplicationStone.getInstance().getJNIMethodCall().onText(xml);
								boolean rt = runCommandKeyWord(OCS_CMD.CMD_EXPORT_EXECUTE.toInt());
								if (rt) {
									runCommandKeyWordCancel();
									ToastUtils.showToastPublic(mContext.getResources().getString(R.string.cad_export_success));
								}
							}
							
							//隐藏输入法
							InputKeyBoardTools.hideSoftInput(mContext, editTextImage_FileName);
							popupWindowExportImage.dismiss();
						}
					}
				}
			});
			
			popupWindowExportImage.setOnDismissListener(new PopupWindow.OnDismissListener(){
				@Override
				public void onDismiss(){
					runCommandKeyWordCancel();
				}
			});
			
			popupWindowExportImage.showAtLocation(view, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Computes the scale that fits the chosen range onto the paper. Paper millimeters come from
	 * the name and orientation ("false" is landscape, anything else portrait). The range is the
	 * width,height string in view, full or win, and the smaller paper-to-range ratio is used so
	 * both sides fit; unit 1 divides by 25.4. Example: A4 portrait, 210 by 297, with range
	 * "100,200" compares 2.1 with 1.485 and gives "1.4850", or "0.0585" in inches. Unparsable
	 * numbers give "1".
	 */
	private String getScale(String paperSize,String portrait,String selectType, int unit) {
		// 纸张尺寸(mm)按方向确定，比例为所选范围适配到纸张上的缩放
		try {
			double picSizeWidth = 0;
			double picSizeHeight = 0;
			// Unknown paper names leave both sizes at 0, so a nonzero range gives "0.0000".
			if (portrait.equalsIgnoreCase(String.valueOf(false))) {
				if (paperSize.equalsIgnoreCase("A0")) {
					picSizeWidth = 1188;
					picSizeHeight = 840;
				} else if (paperSize.equalsIgnoreCase("A1")) {
					picSizeWidth = 840;
					picSizeHeight = 594;
				} else if (paperSize.equalsIgnoreCase("A2")) {
					picSizeWidth = 594;
					picSizeHeight = 420;
				} else if (paperSize.equalsIgnoreCase("A3")) {
					picSizeWidth = 420;
					picSizeHeight = 297;
				} else if (paperSize.equalsIgnoreCase("A4")) {
					picSizeWidth = 297;
					picSizeHeight = 210;
				}
			} else {
				//纵向
				if (paperSize.equalsIgnoreCase("A0")) {
					picSizeWidth = 840;
					picSizeHeight = 1188;
				} else if (paperSize.equalsIgnoreCase("A1")) {
					picSizeWidth = 594;
					picSizeHeight = 840;
				} else if (paperSize.equalsIgnoreCase("A2")) {
					picSizeWidth = 420;
					picSizeHeight = 594;
				} else if (paperSize.equalsIgnoreCase("A3")) {
					picSizeWidth = 297;
					picSizeHeight = 420;
				} else if (paperSize.equalsIgnoreCase("A4")) {
					picSizeWidth = 210;
					picSizeHeight = 297;
				}
			}

			// An unknown range type keeps the view size.
			String layout = view;
			if (selectType.equalsIgnoreCase("0")) {
				layout = view;
			} else if (selectType.equalsIgnoreCase("1")) {
				layout = full;
			} else if (selectType.equalsIgnoreCase("2")) {
				layout = win;
			}
			
			String[] temp = layout.split(",");
			double scopeTypeWidth = Double.parseDouble(temp[0]);
			double scopeTypeHeight = Double.parseDouble(temp[1]);
			double mmPerUnit = 0.0;
			if (((picSizeWidth / scopeTypeWidth) > (picSizeHeight / scopeTypeHeight))) {
				mmPerUnit = picSizeHeight / scopeTypeHeight;//图纸的高度除以图形视图矩形高度
			} else {
				mmPerUnit = picSizeWidth / scopeTypeWidth;//图纸的宽度除以图形视图矩形宽度
			}
			
			if (unit == 1) {
				mmPerUnit /= 25.4;
			}
			return String.format(Locale.ENGLISH, "%.4f", mmPerUnit);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "1";
		}
	}
	/**
	 * 获取size相关信息
	 */
	public static String getSizeXML(String XML){
		// Pull-parses the engine's XML. For each size element it stores the view, full and win
		// attributes in the static fields that getScale reads, and appends them to the result.
		// Example: <size view="10,20" full="30,40" win="5,6"/> yields ":10,20:30,40:5,6". A parse
		// error returns an empty string and leaves any fields already set.
		String strSize = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			ByteArrayInputStream inputStream = new ByteArrayInputStream(XML.getBytes());
			parser.setInput(inputStream, "UTF-8");
			int event_type = parser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
					case XmlPullParser.START_TAG:
						if ("size".equals(parser.getName())){
							view = parser.getAttributeValue(null, "view");//获取正在查看视图
							full = parser.getAttributeValue(null, "full");//获取范围
							win = parser.getAttributeValue(null, "win");//获取用户指定
						
							strSize += ":";
							strSize += view;
							strSize += ":";
							strSize += full;
							strSize += ":";
							strSize += win;
						}
						break;
				}
				try {
					event_type = parser.next();
				} catch (IOException e){
					e.printStackTrace();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "";
		}
		return strSize;
	}
    /**
     * Writes a UTF-8 XML document whose single data element carries the export settings as
     * attributes; it is sent to the engine through onText before CMD_EXPORT_EXECUTE. Any
     * serializer error returns an empty string.
     */
    public static String xmlPDF(String fileName,String paperSize,String portrait,String colorMode,String selectType,String scale){
    	try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();

			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("UTF-8", null);
			xmlSerializer.startTag("", "data");

			xmlSerializer.attribute("", "fileName", fileName);
			xmlSerializer.attribute("", "paperSize", paperSize);
			xmlSerializer.attribute("", "portrait", portrait);
			xmlSerializer.attribute("", "colorMode", colorMode);
			xmlSerializer.attribute("", "selectType", selectType);
			xmlSerializer.attribute("", "scale", scale);
			
			xmlSerializer.endTag("", "data");
			xmlSerializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return "";
    }
    
    /**
     * Same shape for image export: file name, color depth index, width and height.
     */
    public static String xmlImage(String fileName,String colorDepth,String width,String height) {
    	try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();

			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("UTF-8", null);
			xmlSerializer.startTag("", "data");

			xmlSerializer.attribute("", "fileName", fileName);
			xmlSerializer.attribute("", "colorDepth", colorDepth);
			xmlSerializer.attribute("", "width", width);
			xmlSerializer.attribute("", "height", height);
			
			xmlSerializer.endTag("", "data");
			xmlSerializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return "";
	}

	/**
	 * Looks up the input panels and gives all sixteen of them the same click listener.
	 */
	private void initInputPanelView() {
		viewInputPanelShow = findViewById(R.id.viewInputPanelShow);
		
		viewInputPanelLine_GZ = (CADInputPanelLine_GZ) findViewById(R.id.viewInputPanelLine_GZ);// 直线
		viewInputPanelLine_YZ = (CADInputPanelLine_YZ) findViewById(R.id.viewInputPanelLine_YZ);
		viewInputPanelSegment_GZ = (CADInputPanelSegment_GZ) findViewById(R.id.viewInputPanelSegment_GZ);// 多段线
		viewInputPanelSegment_YZ = (CADInputPanelSegment_YZ) findViewById(R.id.viewInputPanelSegment_YZ);
		viewInputPanelCircle_GZ = (CADInputPanelCircle_GZ) findViewById(R.id.viewInputPanelCircle_GZ);// 圆
		viewInputPanelCircle_YZ = (CADInputPanelCircle_YZ) findViewById(R.id.viewInputPanelCircle_YZ);
		viewInputPanelRectangle_GZ = (CADInputPanelRectangle_GZ) findViewById(R.id.viewInputPanelRectangle_GZ);// 矩形
		viewInputPanelRectangle_YZ = (CADInputPanelRectangle_YZ) findViewById(R.id.viewInputPanelRectangle_YZ);
		viewInputPanelCoords_GZ = (CADInputPanelCoords_GZ) findViewById(R.id.viewInputPanelCoords_GZ);// 坐标修改
		viewInputPanelCoords_YZ = (CADInputPanelCoords_YZ) findViewById(R.id.viewInputPanelCoords_YZ);
		viewInputPanelDigital_GZ = (CADInputPanelDigital_GZ) findViewById(R.id.viewInputPanelDigital_GZ);// 纯数字
		viewInputPanelDigital_YZ = (CADInputPanelDigital_YZ) findViewById(R.id.viewInputPanelDigital_YZ);
		viewInputPanelAngle_GZ = (CADInputPanelAngle_GZ) findViewById(R.id.viewInputPanelAngle_GZ);// 角度输入
		// 测量面积
		viewInputPanelMeasureArea = (CADInputPanelMeasureArea) findViewById(R.id.viewInputPanelMeasureArea);
		// 测量距离
		viewInputPanelMeasureLength = (CADInputPanelMeasureLength) findViewById(R.id.viewInputPanelMeasureLength);
		// 测量点坐标
		viewInputPanelMeasurePoint = (CADInputPanelMeasurePoint) findViewById(R.id.viewInputPanelMeasurePoint);

		viewInputPanelLine_GZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelLine_YZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelSegment_GZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelSegment_YZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelCircle_GZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelCircle_YZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelRectangle_GZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelRectangle_YZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelCoords_GZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelCoords_YZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelDigital_GZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelDigital_YZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelAngle_GZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelMeasureArea.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelMeasureLength.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelMeasurePoint.setOnPanelClickListener(onCADInputPanelClick);

		// The container's width is set once, just before its first draw, and the listener removes
		// itself during that call.
		ViewTreeObserver vto = viewInputPanelShow.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				viewInputPanelShow.getViewTreeObserver().removeOnPreDrawListener(this);
				setInputPanelSize();
				return true;
			}
		});
	}

	/**
	 * The width is the shorter screen side times a pad or phone factor from InputPanelUtils, so
	 * the panel keeps the same width in either orientation. The height stays as laid out, and
	 * missing layout params mean no change.
	 */
	private void setInputPanelSize() {
		ViewGroup.LayoutParams lp = viewInputPanelShow.getLayoutParams();
		if (lp != null) {
			int w = DeviceUtils.getScreenSizeWidth(ApplicationStone.getInstance());
			int h = DeviceUtils.getScreenSizeHeight(ApplicationStone.getInstance());
			int minSize = Math.min(w, h);
			if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
				minSize *= InputPanelUtils.PANELSIZE_WIDTH_PAD;
			} else {
				minSize *= InputPanelUtils.PANELSIZE_WIDTH_PHONE;
			}
			lp.width = minSize;

			viewInputPanelShow.setLayoutParams(lp);
		}
	}

	/**
	 * Hides and removes only the most recently shown panel; an empty list does nothing.
	 */
	private void hideInputPanelAll() {
		if (listViewInputPanle != null && listViewInputPanle.size() > 0) {
			int size = listViewInputPanle.size();
			listViewInputPanle.get(size-1).setVisibility(View.GONE);
			listViewInputPanle.remove(size-1);
		}
	}

	/**
	 * 显示动态输入状态
	 * 根据面板类型及标志位选择并显示对应的输入面板
	 */
	public void showInputPanelStatus(int flags, double[] data, int count) {
		// 判断面板类型并弹出输入框
		String strMessage = "面板信息";
		// The bits under kPanelTypeMask give the panel type, and other bits carry the NoReg,
		// Pending and Decimal flags tested below. The matching panel is filled from data and
		// count. kPanelNone hides the top panel and restores the toolbars; any other type shows
		// the container and reports the panel's size.
		int flags_panel = (flags&OCS_CMD_PANEL.kPanelTypeMask.toInt());
		OCS_CMD_PANEL panelType = OCS_CMD_PANEL.covertEnum(flags_panel);

		// Units and precision are read from the engine again on every call.
		intPanelFormat = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("DYNPIFORMAT");
		intPanelInch = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("LUNITS");// 获取标注测量单位格式
		intPanelPointCount = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("LUPREC");// 获取动态输入保留小数位数
		// Examples: LUPREC 6 becomes 4, 3 stays 3, and 0 or -2 become 0.
		if (intPanelPointCount > 4)
			intPanelPointCount = 4;
		if (intPanelPointCount < 1)
			intPanelPointCount = 0;
		
		currentViewInputPanle = null;
		// 无注册文件标志
		if ((OCS_CMD_PANEL.kPanelNoReg.toInt() & flags) != 0)
			boolkPanelNoReg = true;
		else
			boolkPanelNoReg = false;

		// 待定状态标志
		if ((OCS_CMD_PANEL.kPanelPending.toInt() & flags) != 0)
			boolkPanelPending = true;
		else
			boolkPanelPending = false;

		// 是否以小数显示，true:显示
		if ((OCS_CMD_PANEL.kPanelDecimal.toInt() & flags) == 0 && (intPanelInch == 3 || intPanelInch == 4))
			boolkPanelDecimal = false;
		else
			boolkPanelDecimal = true;

		// When covertEnum returns null, nothing is shown or hidden.
		if (null != panelType) {
			boolean boolPanelNone = false;
			switch (panelType) {
			case kPanelNone:// 隐藏面板
				strMessage = "隐藏面板";
				boolPanelNone = true;
				break;
			case kPanelLine:// 直线面板
				strMessage = "直线面板";
				// LUNITS 3 or 4 with the decimal flag off selects the _YZ panel, which also
				// receives LUNITS. Every other case uses _GZ, and the shape panels below follow
				// the same rule.
				if (intPanelInch == 3 || intPanelInch == 4) {
					if (boolkPanelDecimal) {// 判断以小数显示状态
						currentViewInputPanle = viewInputPanelLine_GZ;
						viewInputPanelLine_GZ.getInputPanelData(intPanelFormat, data, count);
					} else {// 判断以分母结构显示状态
						currentViewInputPanle = viewInputPanelLine_YZ;
						viewInputPanelLine_YZ.getInputPanelData(intPanelFormat, intPanelInch, data, count);
					}
				} else {
					currentViewInputPanle = viewInputPanelLine_GZ;
					viewInputPanelLine_GZ.getInputPanelData(intPanelFormat, data, count);
				}
				break;
			case kPanelPLine:// 多段线面板
				strMessage = "多段线面板";
				if (intPanelInch == 3 || intPanelInch == 4) {
					if (boolkPanelDecimal) {// 判断以小数显示状态
						currentViewInputPanle = viewInputPanelSegment_GZ;
						viewInputPanelSegment_GZ.getInputPanelData(intPanelFormat, data, count);
					} else {// 判断以分母结构显示状态
						currentViewInputPanle = viewInputPanelSegment_YZ;
						viewInputPanelSegment_YZ.getInputPanelData(intPanelFormat, intPanelInch, data, count);
					}
				} else {
					currentViewInputPanle = viewInputPanelSegment_GZ;
					viewInputPanelSegment_GZ.getInputPanelData(intPanelFormat, data, count);
				}

				break;
			case kPanelCircle:// 圆面板
				strMessage = "圆面板";
				if (intPanelInch == 3 || intPanelInch == 4) {
					if (boolkPanelDecimal) {// 判断以小数显示状态
						currentViewInputPanle = viewInputPanelCircle_GZ;
						viewInputPanelCircle_GZ.getInputPanelData(data, count);
					} else {// 判断以分母结构显示状态
						currentViewInputPanle = viewInputPanelCircle_YZ;
						viewInputPanelCircle_YZ.getInputPanelData(intPanelInch, data, count);
					}
				} else {
					currentViewInputPanle = viewInputPanelCircle_GZ;
					viewInputPanelCircle_GZ.getInputPanelData(data, count);
				}

				break;
			case kPanelRect:// 矩形面板
				strMessage = "矩形面板";
				if (intPanelInch == 3 || intPanelInch == 4) {
					if (boolkPanelDecimal) {// 判断以小数显示状态
						currentViewInputPanle = viewInputPanelRectangle_GZ;
						viewInputPanelRectangle_GZ.getInputPanelData(data, count);
					} else {// 判断以分母结构显示状态
						currentViewInputPanle = viewInputPanelRectangle_YZ;
						viewInputPanelRectangle_YZ.getInputPanelData(intPanelInch, data, count);
					}
				} else {
					currentViewInputPanle = viewInputPanelRectangle_GZ;
					viewInputPanelRectangle_GZ.getInputPanelData(data, count);
				}
				break;
			case kPanelPoint:// 坐标修改面板
				// The point panel first sends kPanelHilight to the engine with a single value of
				// 0.0.
				strMessage = "坐标修改面板";
				// 通知高亮
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(),
						new double[] { 0.0 }, 1);

				if (intPanelInch == 3 || intPanelInch == 4) {
					if (boolkPanelDecimal) {// 判断以小数显示状态
						currentViewInputPanle = viewInputPanelCoords_GZ;
						viewInputPanelCoords_GZ.getInputPanelData(data, count);
					} else {// 判断以分母结构显示状态
						currentViewInputPanle = viewInputPanelCoords_YZ;
						viewInputPanelCoords_YZ.getInputPanelData(intPanelInch, data, count);
					}
				} else {
					currentViewInputPanle = viewInputPanelCoords_GZ;
					viewInputPanelCoords_GZ.getInputPanelData(data, count);
				}

				break;
			case kPanelDigit:// 纯数字面板
				strMessage = "纯数字面板";
				if (intPanelInch == 3 || intPanelInch == 4) {
					if (boolkPanelDecimal) {// 判断以小数显示状态
						currentViewInputPanle = viewInputPanelDigital_GZ;
						viewInputPanelDigital_GZ.getInputPanelData(data, count);
					} else {// 判断以分母结构显示状态
						currentViewInputPanle = viewInputPanelDigital_YZ;
						viewInputPanelDigital_YZ.getInputPanelData(intPanelInch, data, count);
					}
				} else {
					currentViewInputPanle = viewInputPanelDigital_GZ;
					viewInputPanelDigital_GZ.getInputPanelData(data, count);
				}
				break;
			case kPanelAngle:// 角度面板
				strMessage = "角度面板";
				// Angle input has one variant for all unit settings.
				currentViewInputPanle = viewInputPanelAngle_GZ;
				viewInputPanelAngle_GZ.getInputPanelData(data, count);
				break;
			case kPanelCoord:// 测量单点功能面板
				strMessage = "测量单点功能面板";
				currentViewInputPanle = viewInputPanelMeasurePoint;
				viewInputPanelMeasurePoint.getInputPanelData(intPanelInch, data, count);
				break;
			case kPanelLength:// 测量距离面板
				strMessage = "测量长度功能面板";
				currentViewInputPanle = viewInputPanelMeasureLength;
				viewInputPanelMeasureLength.getInputPanelData(intPanelInch, data, count);
				break;
			case kPanelArea1:// 测量面积功能面板1
				strMessage = "测量面积功能面板1";
				currentViewInputPanle = viewInputPanelMeasureArea;
				// All three area stages share one panel, which is told its stage as 1, 2 or 3.
				viewInputPanelMeasureArea.getInputPanelData(intPanelInch, data, count, 1);
				break;
			case kPanelArea2:// 测量面积功能面板2
				strMessage = "测量面积功能面板2";
				currentViewInputPanle = viewInputPanelMeasureArea;
				viewInputPanelMeasureArea.getInputPanelData(intPanelInch, data, count, 2);
				break;
			case kPanelArea3:// 测量面积功能面板3
				strMessage = "测量面积功能面板3";
				currentViewInputPanle = viewInputPanelMeasureArea;
				viewInputPanelMeasureArea.getInputPanelData(intPanelInch, data, count, 3);
				break;
			default:
				break;
			}

			LogUtils.d("", "InputPanel=" + flags_panel + strMessage + data.toString());

			// kPanelNone hides the last panel and restores the edit toolbar and the mode's menu
			// bar.
			if (boolPanelNone) {
				hideInputPanelAll();
				showcmdTableEditItem(boolEditToosShow);
				dealWithInputPanelTools(true);
			} else {
				viewInputPanelShow.setVisibility(View.VISIBLE);
				viewInputPanelShow.bringToFront();

				// A type the switch does not handle leaves currentViewInputPanle null, so the
				// container shows with no panel added.
				if (currentViewInputPanle != null) {
					dealWithInputPanelTools(false);

					if (currentViewInputPanle.getVisibility()!= View.VISIBLE) {
						currentViewInputPanle.setVisibility(View.VISIBLE);
					}

					// The coordinate panels are hidden unless they are the one being shown; other
					// earlier panels keep their visibility.
					if (!(currentViewInputPanle instanceof CADInputPanelCoords_GZ)) {
						viewInputPanelCoords_GZ.setVisibility(View.GONE);
					}
					if (!(currentViewInputPanle instanceof CADInputPanelCoords_YZ)) {
						viewInputPanelCoords_YZ.setVisibility(View.GONE);
					}

					// The panel is pushed every time, so a panel shown again is listed again.
					listViewInputPanle.add(currentViewInputPanle);
					currentViewInputPanle.bringToFront();

					// 返回面板控件宽高
					getInputPanelSize2SO(currentViewInputPanle);
				}
			}
		}
	}

	/**
	 * 处理动态输入面板时工具栏显示问题
	 * @param boolToolsShow  true：显示工具栏；false，隐藏工具栏
	 */
	private void dealWithInputPanelTools(boolean boolToolsShow) {
		// Hiding the tools hides both menu bars and the edit toolbar in either mode. Showing them
		// brings back only the bar for the current mode.
		if (intCurrentOpenModeValue == 0) {
			if (boolToolsShow) {
				cmdTableMainMenus.setVisibility(View.INVISIBLE);
				layoutMenusNew.setVisibility(View.VISIBLE);
				layoutMenusNew.bringToFront();
			} else {
				cmdTableMainMenus.setVisibility(View.INVISIBLE);
				layoutMenusNew.setVisibility(View.INVISIBLE);
				cmdTableEditItemList.setVisibility(View.INVISIBLE);
			}

		} else {
			if (boolToolsShow) {
				layoutMenusNew.setVisibility(View.INVISIBLE);
				cmdTableMainMenus.setVisibility(View.VISIBLE);
				cmdTableMainMenus.bringToFront();
			} else {
				cmdTableMainMenus.setVisibility(View.INVISIBLE);
				layoutMenusNew.setVisibility(View.INVISIBLE);
				cmdTableEditItemList.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 动态输入面板控件宽高
	 */
	public void getInputPanelSize2SO(View view) {
		// Measures the panel with unspecified specs to get its natural size, then sends [width,
		// height] to the engine with kPanelPopup. A null view sends nothing.
		if (view != null) {
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(w, h);
			int height = view.getMeasuredHeight();
			int width = view.getMeasuredWidth();
			double[] inpnutPanelSizeData = { width, height };
			LogUtils.d("", "InputPanel=" + String.format("w=%d h=%d", width, height));

			ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelPopup.toInt(),
					inpnutPanelSizeData, inpnutPanelSizeData.length);
		}
	}

	/**
	 * Shows the simulated-mouse tip until the user confirms it once; after OK the preference is
	 * set and the tip never appears again. Cancel opens the help page without clearing
	 * boolSimulatedMouseShow.
	 */
	private void showSimulatedMouse() {
		if (AppSharedPreferences.getInstance().getAppSimulatedMouseFirstUser()) {
		} else {
			try {
				CustomDialogMouse dialogMouse = new CustomDialogMouse.Builder(mContext).setTitle("")
						.setPositiveButton(instance.getResources().getString(R.string.ok),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int arg1) {
										AppSharedPreferences.getInstance().setAppSimulatedMouseFirstUser(true);
										boolSimulatedMouseShow = false;
										dialog.dismiss();
									}
								})
						.setNegativeButton(mContext.getResources().getString(R.string.cancel),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int arg1) {
										Intent intent = new Intent(mContext, AppHelpActivity.class);
										intent.putExtra("htmlpath",
												mContext.getResources().getString(R.string.CAD_Help_SimulatedMouse));
										startActivity(intent);
									}
								})
						.create();
				dialogMouse.show();
				boolSimulatedMouseShow = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送打开文件状态变化事件
	 * @param isEdit 事件携带的状态值
	 */
	private void setEvnetOpenFileChange(boolean isEdit) {
		// Wraps isEdit in an EventBusData with a fixed event code and posts it. exit() sends it
		// only for in-app opens.
		try {
			EventBusUtils.sendEvent(new EventBusData<Boolean>(1118481, isEdit));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 输入面板不弹出软键盘: the input panels have their own keys, so the field keeps its caret and
	 * takes their text, but no soft keyboard opens for it.
	 */
	public void hiddenSoftInputMode(Activity activity, EditText editText) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// On API 21 and later the field keeps its input type and only stops the keyboard from
		// opening on focus. Older versions set TYPE_NULL on the field instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			editText.setShowSoftInputOnFocus(false);
		} else {
			editText.setInputType(InputType.TYPE_NULL);
		}
	}
}
