package com.stone.app.ui.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.rensabex.MyCADView;
import com.rensabex.view.CADRoundProgressView;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialog;
import com.stone.tools.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class CADFilesActivity extends BaseActivity {

	public static CADFilesActivity instance = null;
	
	// 在CAD文件界面中，查看或编辑一个CAD文件的完整路径。
	// 无论是通过应用外打开还是应用内打开，此路径都将在此处中反应出来。
	// 通过此路径，可以判断当前显示的是哪一个文件。
	public String m_OpenFilePath_OutApp = "";
	public String m_OpenFilePath_InApp = "";
	public String m_OpenFilePath_Current = "";
	
	// 为判断文件打开的参数设置的。
	public boolean isAppInOrOut = false;

	// CAD图形操作View。
	public MyCADView m_MyCADView;

	// 总上下文。
	private Context mContext;

	// 顶部按钮栏。
	private View viewTopBack;
	private ImageButton viewTopExitScreen;
	private View viewTopFitScreen;
	private View viewTopFullScreen;
	private View viewTopMenusShow;
	private View viewTopRedo;
	private View viewTopSave;
	private View viewTopUndo;

	// 顶部文本提示及内存消息显示及内存消息历史记录。
	private TextView textViewTipsMessageValue = null;

	// 底部鼠标输入操作板部分。
	private RadioGroup radioGroupCommandInputPanel_First = null;
	private RadioGroup radioGroupCommandInputPanel_Second = null;
	private RadioButton m_rb0_First = null, m_rb0_Second = null;

	// 底部打开快捷菜单View。
	public static View layoutMenusNew;

	// Dialog弹出框系列
	private PopupWindow popupWindowTopMenus = null;

	// 在CAD图形操作界面中，底部命令表格输入控件显示。
	private static View cmdTableDrawItemList = null;
	private static View cmdTableEditItemList = null;

	// 判断是否点击了帮助键。
	private boolean boolHelpSelf = false;
	
	/**
	 * Returned to the caller as "EditStatus" when the file was opened inside the app.
	 */
	public boolean boolFileStatusEdit = false;

	// 记录内存消息。[包括Tips信息(命令操作及提示)]。
	public String strTipsMessageValue = "";
	
	// 在Main界面中，加载CAD图处理前提示View及相关控件。
	public View layoutProgressBar = null;
	public CADRoundProgressView mRoundProgressBar = null;
	public ImageView mainPromptProgressLeft = null;
	public ImageView mainPromptProgressRight = null;
	// 在Main界面中，加载CAD图处理前提示的关闭按钮。
	public Button progressBarClose = null;
	public Dialog progressDialog = null;
	// 当前是否正在加载中...
	public boolean nowLoading = false;

	// 当前选择的打开方式。0--View,1--Edit。
	public int intCurrentOpenModeValue = 1;
	// 设置默认打开方式。
	private CustomDialog openModeShowDialog = null;

	// 辅助画线类文本--显示和隐藏
	private View cmdTableMainMenus = null;
	private View cmdTableLayer = null;
	private View cmdTableMeasure = null;
	private View cmdTableColorItem = null;
	private View cmdTableView = null;
	private View cmdTableView3D = null;
	private View cmdTableLayoutItem = null;

	/**
	 * Decides whether hideToolbar() leaves the edit list visible or only invisible.
	 */
	private boolean boolEditToosShow = false;

	/**
	 * When true, onResume() shows the simulated mouse again.
	 */
	private boolean boolSimulatedMouseShow = false;


	@Override
	protected void onResume() {
		super.onResume();
		// Failures here are only logged, so onResume always completes after super.onResume().
		try {
			MobclickAgent.onResume(this);
			if (ApplicationStone.getInstance().getKeepScreenOn() == 1) {
				// 0x00000080 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON. It is set or
				// cleared on every resume, so a change to the keep-screen-on setting takes effect
				// when the user returns to this screen.
				getWindow().setFlags(0x00000080, 0x00000080);
			} else {
				getWindow().clearFlags(0x00000080);
			}
			// The simulated mouse is shown again after a pause only if it was on before.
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
		try {
			// Dismiss any earlier open-mode dialog first, so only one is ever on screen.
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
							// The checkbox state and the chosen mode are both saved to preferences
							// before the file is opened.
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

			// The dialog cannot be cancelled by back or by touching outside it. The user must pick
			// a mode or press cancel, and cancel exits.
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
			// Only 0 (view) and 1 (edit) change any state. Any other value leaves the toolbars as
			// they are but still goes on to getCADFilePath().
			if (intOpenMode == 0) {
				// 记录友盟统计数据
				JNIMethodCall.setUmengDataAnalysis("CALL_VIEWMODE");
				// View mode makes the native side read-only and replaces the main command table
				// with the open-menu layout. Save, undo and redo are removed.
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
			// The file is loaded only after the editable flag and the toolbars match the chosen
			// mode.
			getCADFilePath();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取CAD文件路径信息。
	private void getCADFilePath() {
		// When isAppInOrOut is false, the file came from outside the app and m_OpenFilePath_OutApp
		// is used. When it is true, m_OpenFilePath_InApp is used.
		if (!isAppInOrOut) {
			try {
				// Nothing happens while a load is already running, and the statistics event is not
				// recorded either.
				if (!nowLoading) {
					// 记录数据统计消息。
					JNIMethodCall.setUmengDataAnalysis("OPEN_OUTSIDE_DRAWING");
					// If no file is shown yet, or the requested path is empty, the requested path
					// becomes current and is loaded. For example, "" and "/a.dwg" loads "/a.dwg".
					if (TextUtils.isEmpty(m_OpenFilePath_Current)
							|| TextUtils.isEmpty(m_OpenFilePath_OutApp)) {
						m_OpenFilePath_Current = m_OpenFilePath_OutApp;
						loadFile();
					} else if (!m_OpenFilePath_Current
							.equalsIgnoreCase(m_OpenFilePath_OutApp)) {
						// Paths that differ only in case, such as "/A.DWG" and "/a.dwg", count as
						// the same file, and then nothing is reloaded. A really different path
						// shows a dialog instead of replacing the open drawing.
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
		try {
			// Saved out-of-app open data is restored in both branches before the screen closes.
			ApplicationStone.getInstance().restoreSaveOutOpenFileData();
			// Opened from outside the app: the whole app exits. Opened inside it: only this screen
			// finishes.
			if (!isAppInOrOut) {
				AppManager.getInstance().AppExit();
			} else {
				setEvnetOpenFileChange(boolFileStatusEdit);

				Intent intent = new Intent();
				intent.putExtra("EditStatus", boolFileStatusEdit);
				// The result must be set before finishing, or the caller receives no "EditStatus"
				// extra.
				setResult(RESULT_OK, intent);
				AppManager.getInstance().finishActivity();
				
				// The transition is overridden right after finish so the slide-back animation
				// replaces the default one.
				overridePendingTransition(R.anim.back_lefttoright, R.anim.toright);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false if the native call throws.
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
		// instance must already be assigned before this runs, since MyCADView and the progress
		// dialog are built from it.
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
			// m_rb0_First and m_rb0_Second keep the first button of each input panel.
			m_rb0_First = (RadioButton) radioGroupCommandInputPanel_First
					.getChildAt(0);
			m_rb0_Second = (RadioButton) radioGroupCommandInputPanel_Second
					.getChildAt(0);

			// The tips text and both input panels start hidden.
			textViewTipsMessageValue.setVisibility(View.GONE);
			radioGroupCommandInputPanel_First.setVisibility(View.GONE);
			radioGroupCommandInputPanel_Second.setVisibility(View.GONE);

			radioGroupCommandInputPanel_First
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// clearCheck() below calls this listener again with -1. The guard
							// keeps that second call from running a command.
							if (checkedId > -1) {
								try {
									RadioButton rb = (RadioButton) group
											.findViewById(checkedId);
									// The tag under the first id must hold an integer command
									// value, and the tag under the second id a key string for
									// statistics. If the value does not parse, nothing runs and
									// the error is only logged.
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

									comdEndDo();

									// Clearing the check lets the same button fire again on the
									// next tap.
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
			LinearLayout linearLayoutDrawings = (LinearLayout) findViewById(R.id.linearLayoutDrawings);
			linearLayoutDrawings.addView(m_MyCADView);
			linearLayoutDrawings.invalidate();

			// The progress views are built last, after the drawing view is in the layout.
			initProgressView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化打开CAD图的进度显示相关信息。
	 */
	private void initProgressView() {
		try {
			layoutProgressBar = View.inflate(mContext, R.layout.cadmain_loading, null);
			progressDialog = new Dialog(instance, R.style.CADProgressDialog);
			progressDialog.setContentView(layoutProgressBar);
			// The loading dialog cannot be dismissed with the back key.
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
		try {
			cmdTableMainMenus = (View) findViewById(R.id.cmdTableMainMenus);
			cmdTableDrawItemList = (View) findViewById(R.id.cmdTableDrawItem);
			cmdTableEditItemList = (View) findViewById(R.id.cmdTableEditItem);
			cmdTableLayer = (View) findViewById(R.id.cmdTableLayerItem);
			cmdTableMeasure = (View) findViewById(R.id.cmdTableMeasureItem);
			cmdTableColorItem = (View) findViewById(R.id.cmdTableColorItem);
			cmdTableView = (View) findViewById(R.id.cmdTableView);
			cmdTableView3D = (View) findViewById(R.id.cmdTableView3D);
			cmdTableLayoutItem = (View) findViewById(R.id.cmdTableLayoutItem);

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
		// An empty history shows a toast instead of opening the history screen.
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
		// A second tap on the menu button closes the popup instead of opening another.
		if (popupWindowTopMenus != null && popupWindowTopMenus.isShowing()) {
			popupWindowTopMenus.dismiss();
		} else {
			showTopMenusPopupWindow(viewTopMenusShow);
		}
	}

	public void clickCanvas(View view) {
		hideToolbar();
	}

	/**
	 * 隐藏底部的命令面板。
	 */
	public void hideToolbar() {
		try
		{
			// 如果正在进行命令操作中，则标记文件已修改
			boolean hasComd = ApplicationStone.getInstance()
					.getJNIMethodCall().hasCommandExecutingNow();
			// A command still running when the panels are hidden marks the opened file as
			// modified.
			if (hasComd) {
				ApplicationStone.getInstance().setOutOpenFileIsModify(1);
			}
			// 图层及Layout界面显示时，取消当前命令。
			if (cmdTableLayer.getVisibility() == View.VISIBLE
					|| cmdTableLayoutItem.getVisibility() == View.VISIBLE) {

				// The current command is cancelled only when the layer or layout panel was
				// showing. Other panels leave a running command as it is.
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
			// The edit list is never set to GONE here. INVISIBLE still keeps its space in the
			// layout, so the rest of the layout does not move.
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
}
