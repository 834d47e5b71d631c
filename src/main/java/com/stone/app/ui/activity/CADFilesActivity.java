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

/**
 * Activity for viewing and editing CAD drawings. Holds the click listeners for
 * the top bar, the side menus and the edit toolbar, which dispatch to command handlers.
 */
public class CADFilesActivity extends BaseActivity
{
	/**
	 * Request codes passed to startActivityForResult. They must stay distinct so each result can
	 * be matched to the screen that returned it.
	 */
	private static final int MOVE_OR_COPY_FILE = 111;
	private static final int EXPORT_PDF_FILEPATH = 222;
	private static final int EXPORT_IMAGE_FILEPATH = 333;
	private static final int SETTING_CHANGE = 444;
	
	/**
	 * Static handle to the running activity. The model-space error dialogs use it as their
	 * Context, so it must be set before any menu click arrives.
	 */
	public static CADFilesActivity instance = null;
	public MyCADView m_MyCADView;
	
	public String openFileFromKey = "";
	public String m_OpenFilePath_OutApp = "";
	public String m_OpenFilePath_InApp = "";
	public String m_OpenFilePath_Current = "";
	
	public boolean isAppInOrOut = false;
	public boolean isNewFile = false;
	public boolean isOcfFile = false;
	public String mTestAction = null;
	
	private Context mContext;
	
	private TextView textViewTipsMessageValue = null;
	
	private EditText editTextValueNew = null;
	private EditText editTextImage_FileName;
	private EditText editTextPDF_FileName;
	private Spinner spinnerPaperUnit;
	private CADMarqueeTextView textViewImage_FilePath;
	private CADMarqueeTextView textViewPDF_FilePath;
	private RadioGroup radioGroupCommandInputPanel_First = null;
	private RadioButton m_rb0_First = null;
	private RadioGroup radioGroupCommandInputPanel_Second = null;
	private RadioButton m_rb0_Second = null;
	/**
	 * Static side menu. In the top bar, it is shown again only when leaving full screen in open
	 * mode 0.
	 */
	public static View layoutMenusNew;
	
	private int intCommandInputPanelCount = 0;
	
	private PopupWindow popupWindowTopMenus = null;
	private PopupWindow popupWindowEditColor = null;
	
	private View popupWindow_TopMenus = null;
	private View popupWindow_EditColor = null;
	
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
	
	private CADInputPanelMeasurePoint viewInputPanelMeasurePoint;//测量点面板
	private CADInputPanelMeasureLength viewInputPanelMeasureLength;//测量线长面板
	private CADInputPanelMeasureArea viewInputPanelMeasureArea;//测量面积面板
	
	private View viewInputPanelShow;//用于更改面板的显示和隐藏的容器

	private View viewTopBack;//返回
	private ImageButton viewTopExitScreen;//退出全屏模式
	private View viewTopFullScreen;//全屏模式
	private View viewTopSave;//保存文件
	private View viewTopUndo;//撤销上一步
	private View viewTopRedo;//取消撤销的步骤
	private View viewTopFitScreen;//全图显示
	private View viewTopMenusShow;//显示菜单列表
	
	private static View cmdTableDrawItemList = null;
	private static View cmdTableEditItemList = null;
	
	private static String view = "0,0";
	private static String full = "0,0";
	private static String win = "0,0";
	
	private String strHelpUrl = "";//本地帮助页面URL
	private boolean boolHelpSelf = false;//是否走本地帮助
	public boolean isFullScreen = false;//是否是全屏状态
	public boolean isModelSpace = true;//是否是模型空间
	private int isNewFlag = 0;
	private int m_iHelp = 0;
	
	public boolean boolExit_Save_Yes = false;
	public boolean boolFileStatusEdit = false;//文件是否经过编辑
	public boolean boolOpenModeChangeNow = false;//编辑模式切换标示
	public String strFontsLostsShow = "";
	public boolean isloadOk = false;
	public String strTipsMessageValue = "";
	private StringBuffer mFontsLostsBuffer = null;
	
	//以下用于进度条控制
	public View layoutProgressBar = null;
	//圆形进度条
	public CADRoundProgressView mRoundProgressBar = null;
	public ImageView mainPromptProgressLeft = null;
	public ImageView mainPromptProgressRight = null;
	public Button progressBarClose = null;
	public Dialog progressDialog = null;
	
	public boolean nowLoading = false;//是否有文件正在加载
	/**
	 * 1 means edit mode. Exiting full screen makes the drawing editable only for 1; any other
	 * value makes it read-only.
	 */
	public int intCurrentOpenModeValue = 1;//当前编辑模式
	
	/**
	 * Handler for the side menu. Each button toggles its panel. Closing a panel clears the view's
	 * down point and cancels the running keyword command. Opening a panel first hides the other
	 * toolbars so that only one panel is visible at a time.
	 */
	private View.OnClickListener myClickMenusNew = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)	
		{
			if (v.getId()==R.id.imageButtonCmd_new_layer)
			{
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
					
					// The layer command starts only once its panel is visible. The measure and
					// 3D-mode panels open without sending any command.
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
				// The visual style panel is offered only in model space. In any other space, the
				// user gets an error dialog and no panel opens.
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
						
						// strHelpUrl is used only while boolHelpSelf is true, so both are set
						// together. Closing the panel clears only the flag.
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
				showDialogForExport();
			}
			else if (v.getId()==R.id.imageButtonCmd_new_setting)
			{
				// Any running command is cancelled and the toolbars are hidden before the settings
				// screen covers this one.
				runCommandKeyWordCancel();
				hideToolbar();
				
				Intent settingIntent = new Intent(mContext,AppSettingActivity.class);
				// With CLEAR_TOP, if the settings activity is already in the task, the activities
				// above it are finished rather than a second copy being stacked.
				settingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				settingIntent.putExtra("extra_screen_mode", true);
				// The settings screen receives the current open mode. Its result comes back under
				// SETTING_CHANGE.
				settingIntent.putExtra("extra_open_mode", intCurrentOpenModeValue);
				startActivityForResult(settingIntent, SETTING_CHANGE);
			}
		}	
	};
	
	private CustomDialog openModeShowDialog = null;
	
	/**
	 * 菜单面板
	 */
	private View cmdTableMainMenus = null;
	private View cmdTableLayer = null;
	private View cmdTableMeasure = null;
	private View cmdTableColorItem = null;
	private View cmdTableView = null;
	private View cmdTableView3D = null;
	private View cmdTableLayoutItem = null;
	
	/**
	 * Handler for the top bar. Back, save, fit and full screen first send a panel cancel to the
	 * native side and then cancel the keyword command, so a half-finished command does not carry
	 * into the action. Undo and redo only hide the toolbars. Any exception is printed and
	 * swallowed, so a failing click cannot close the activity.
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
					// Cancel carries no values: a null array with a count of 0.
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
					// The input panel is hidden before the save dialog opens so that it does not
					// stay on screen behind the dialog.
					viewInputPanelShow.setVisibility(View.GONE);
					saveDialog();
				}
				else if (v.getId()==R.id.viewTopUndo)
				{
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
					// Leaving full screen restores editability from the open mode, because full
					// screen may have changed it. The view flag is reset only when the view
					// exists.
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
					
					// Only open mode 0 shows the side menu again. In other modes it keeps whatever
					// visibility it had.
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
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Handler for the main menu. Unlike the side menu handler, it cancels the keyword command on
	 * every click, before any panel toggles. For that reason, closing a panel here does not cancel
	 * again.
	 */
	private View.OnClickListener myClickMenus = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)	
		{
			runCommandKeyWordCancel();
			
			if (v.getId()==R.id.imageButtonCmd_draw)
			{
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
					// Closing the color panel turns local help off. Opening it points local help
					// at the color page.
					boolHelpSelf = false;
				}
				else
				{
					hideToolbar();
					cmdTableColorItem.setVisibility(View.VISIBLE);
					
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
				// Toolbars are hidden before the export dialog opens.
				hideToolbar();
				
				showDialogForExport();
			}
			else if (v.getId()==R.id.imageButtonCmd_setting)
			{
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
	 * Handler for the edit toolbar. clickCanvas runs before every button's own action.
	 */
	private View.OnClickListener myClickEdit = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)	
		{
			clickCanvas(v);
			
			if (v.getId()==R.id.buttonCmd_Edit_text)
			{
				// The flag on the JNI instance is set before the update-text command is issued.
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
				// Copy, move, rotate and mirror show the simulated mouse after their command
				// starts, so that points can be picked on the drawing.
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
				// Color starts no native command. It only opens a popup anchored to the pressed
				// button.
				showEditColorPopupWindow(v);
			}
		}	
	};
	
	private boolean boolEditToosShow = false;
}
