package com.stone.app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.rensabex.MyCADView;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.FileUtils;
import com.stone.tools.ToastUtils;

public class CADFilesActivity extends BaseActivity {

	private Context mContext;

	public MyCADView m_MyCADView;
	/**
	 * Path of the open file. Save, save-as and thumbnail clearing all use it.
	 */
	public String m_OpenFilePath_Current = "";

	// 是否为OCF文件
	public boolean isOcfFile = false;

	//弹出帮助文档html的路径
	private String strHelpUrl = "";
	private boolean boolHelpSelf = false;

	// 是否为模型空间
	public boolean isModelSpace = true;
	
	// 在“退出”对话框中，点击“保存”会出现一个“保存到”对话框，如果点击此对话框的“取消”，则将退出操作取消，继续停留本界面
	public boolean boolExit_Save_Yes = false;

	// 文件状态是否修改过，true：修改过，false：未修改过
	public boolean boolFileStatusEdit = false;
	// 标示，是否是用户点击“打开浏览模式”按钮退出
	public boolean boolOpenModeChangeNow = false;
	// 系统提示信息
	public String strTipsMessageValue = "";

	public int intCurrentOpenModeValue = 1;//值为：0，，浏览模式；1，编辑模式

	private View cmdTableMainMenus = null;
	private boolean boolEditToosShow = false;
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	private static View cmdTableEditItemList = null;
	private View viewTopSave,viewTopUndo,viewTopRedo;

	public static View layoutMenusNew;

	//显示在线帮助文档
	public void showHelpHtmlBySO(String helpURL){
		//弹出网页帮助文档
		boolHelpSelf = false;
		strHelpUrl = helpURL;
		Intent helpIntent = new Intent(mContext, AppHelpActivity.class);
		// The URL reaches AppHelpActivity under the "htmlpath" extra.
		helpIntent.putExtra("htmlpath",strHelpUrl);
		startActivity(helpIntent);
	}

	private void showDialogForExport(){
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.cad_export_title));

			builder.setPositiveButton(mContext.getResources().getString(R.string.cad_export_pdf), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The dialog is dismissed first, then the export starts as a command string
					// handed to the native side.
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

			// Unlike the exit and mode dialogs, this one can be closed with back.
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
		try
		{
			// Each tool button has a matching _padding view that is switched with it. A value
			// other than 0, 1 or 2 matches no case and leaves every view as it was. Mode 2 keeps
			// only erase and color.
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
		try{
			// The flag is stored before the view is touched, so it changes even when the call
			// below throws into the catch. INVISIBLE keeps the menu's space in the layout, unlike
			// GONE.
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
		try
		{
			// 3D controls apply only when the drawing is 3D and model space is current. A 3D
			// drawing shown in a layout takes the 2D branch. Mode 0 (browse) sets the "new" button
			// set and mode 1 sets the edit-menu set.
			if (is3DDwgNow() && isModelSpace){
				// Single move is off in 3D and on in 2D, and use3dView is set to match at the end
				// of each branch.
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

			// Runs last, so it overrides the view3d_mode buttons made visible above. For an OCF
			// file the 3D change and mode buttons stay hidden in both menus.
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
		try
		{
			//如果有命令在执行，则先取消命令
			runCommandKeyWordCancel();

			// This runs after any active command has been cancelled. isFileSaveOrSaveAs then picks
			// the save-to dialog, which also offers save-as, or goes straight to save-as.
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


	private void showDialogBackTo(){
		try
		{
			//重置退出保存标志
			boolExit_Save_Yes = false;

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.cad_exit));

			boolean isEdite= goutType();
			// In browse mode the exit dialog never offers saving, whatever goutType() returns.
			if (intCurrentOpenModeValue == 0){
				isEdite = false;
			}
			if (isEdite){
				JNIMethodCall.setUmengDataAnalysis("EXIT_DIA_SHOW_SAVE");
				builder.setPositiveButton(getResources().getString(R.string.cad_exit_save_yes),
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Any pending tips message is cleared on leaving, whichever exit
								// button is chosen.
								if (!"".equals(strTipsMessageValue))
								{
									strTipsMessageValue = "";
								}
								// Set before saveDialog so the save flow can tell it was started
								// from the exit dialog.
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
			// Not cancelable, so back or an outside tap cannot close it; the user must pick a
			// button.
			builder.setCancelable(false);
			builder.create().show();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


	/**
	 * Switches the menus, the top save/undo/redo buttons and the native editable flag together.
	 * The 2D/3D refresh runs after both branches because its button sets depend on
	 * intCurrentOpenModeValue, which is set here.
	 */
	private void changeOpenModeUI(int intOpenModeNow)
	{
		try
		{
			// Flips the mode it is given: 0 becomes 1 and 1 becomes 0, so callers pass the current
			// mode, not the target. Other non-negative values land on 0 or 1 by parity (2 gives
			// 1). A negative value such as -2 gives -1, matches neither branch, and leaves only
			// the 2D/3D refresh.
			intOpenModeNow +=1;
			intOpenModeNow = intOpenModeNow % 2;
			if (intOpenModeNow == 0)
			{
				JNIMethodCall.setUmengDataAnalysis("CALL_VIEWMODE");
				intCurrentOpenModeValue = 0;
				// The native side is made read-only along with the UI change.
				ApplicationStone.getInstance().getJNIMethodCall().SetEditable(false);

				cmdTableMainMenus.setVisibility(View.INVISIBLE);

				layoutMenusNew.setVisibility(View.VISIBLE);
				// Brought to front so the browse menu is drawn above the edit menu in the same
				// space.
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
				// Brought to front so the edit menu is drawn above the browse menu.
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
					// Passes the current mode, which changeOpenModeUI flips. AlertDialog buttons
					// dismiss the dialog on their own.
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


	private void changeOpenModeByEdit(){
		try
		{
			// Reset on each prompt. Only the save choice sets it to true, which marks the save as
			// started by a mode switch.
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
		try
		{
			// The dialog is built only when getAppPurchased() is true. Otherwise nothing is shown
			// and boolExit_Save_Yes keeps its value.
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

	private void saveDo(boolean isShowPro, String pOpenFilePath)
	{
		//对文件的读写权限进行判断
		if (!(FileUtils.getPermissionFileOperation(pOpenFilePath))) {

			//如果无读写权限，则提示用户
			String strPermisssionTips = getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1);
			// Without file permission nothing is saved and the fields are left unchanged. The
			// message joins two strings, tip3 then tip1.
			ToastUtils.showToastPublic(strPermisssionTips);
		} else {

			clearThumbnailPic(pOpenFilePath);

			// Set to true before the save task starts, however the save then ends.
			boolFileStatusEdit = true;

			String mStr = getResources().getString(R.string.save) + "...";//"保存..";
			// The save runs in SaveFileAsyncTask with the path as its only argument. handlerMain
			// and isShowPro are passed along with it.
			new SaveFileAsyncTask(mContext, mStr,handlerMain, isShowPro).execute(pOpenFilePath);
		}
	}

	private void showDialogSaveAs(){
		try
		{
			// The save-as screen opens only when getAppPurchased() is true; otherwise the call
			// does nothing.
			if (ApplicationStone.getInstance().getAppPurchased()){

				String[] fileListArray = new String[1];
				fileListArray[0] = m_OpenFilePath_Current;

				Intent fileMoveIntent = new Intent(mContext, FileMoveActivity.class);
				fileMoveIntent.putExtra("fileOperateType", "save");
				fileMoveIntent.putExtra("filePathArray", fileListArray);
				fileMoveIntent.putExtra("folderPath", "");
				// 111 is the request code the FileMoveActivity result returns with. The current
				// path goes in a one-element array, and "save" selects the operation.
				startActivityForResult(fileMoveIntent, 111);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
