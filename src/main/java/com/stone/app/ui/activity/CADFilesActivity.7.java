package com.stone.app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.rensabex.MyCADView;
import com.rensabex.cmd.OCS_CMD;
import com.rensabex.view.CADMarqueeTextView;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.FileUtils;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;

/**
 * 描述：Activity 之 文件操作相关
 */
public class CADFilesActivity extends BaseActivity
{

    private Context mContext;
    public MyCADView m_MyCADView;

    public String m_OpenFilePath_OutApp = "";
    public String m_OpenFilePath_InApp = "";
    public String m_OpenFilePath_Current = "";
    public boolean isAppInOrOut = false;

    public String strTipsMessageValue = "";

    /**
     * @Title: 提示框
     */
    private void showDialogForOutOpen()
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(getResources().getString(R.string.app_name));

            builder.setMessage(mContext.getResources().getString(R.string.cad_open_newfile_title));

            // A value of 1 means the file open now was modified. The user is then offered save or
            // discard before the new file opens; otherwise a plain open is offered.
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
                        // Saving here does not set m_OpenFilePath_Current or call loadFile.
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
                        // isAppInOrOut false takes the path opened from outside the app, true the
                        // path chosen inside the app.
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

            // Back and outside taps do not close this dialog, so the user must pick one of its
            // buttons.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();

        }
        catch (Exception ex)
        {
            // A failure while building the dialog is only logged, and no dialog is shown.
            ex.printStackTrace();
        }
    }

    /**
     * @Title: 第二次打开不同的文件的情况
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent instead of the one that first
        // started the activity.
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
            boolean hasComd = ApplicationStone.getInstance().getJNIMethodCall().hasCommandExecutingNow();
            // The down-point state is cleared only when no command is still running.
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

    // /////////////////// pdf 导出配置start ///////////////////////////////////////////////
    // 弹窗显示的锚点视图
    private View viewTopFullScreen;
    // 文件名输入框
    private EditText editTextPDF_FileName;
    // 路径显示框
    private CADMarqueeTextView textViewPDF_FilePath;

    /**
     * bShow true shows the export popup anchored on viewTopFullScreen, with sizeXml passed on.
     * False only dismisses it, if it was ever built.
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
     * bShow true shows the image export popup; false dismisses it if it exists.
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

    // 输出pdf对话框
    private PopupWindow popupWindowExportPDF = null;
    // 输出pdf编辑对话框
    private View contentViewExportPDF = null;
    // 比例输入
    private EditText editTextValueNew;
    // 尺寸
    private String pdf_paperSize = "A4";
    // 方向
    private String pdf_portrait = "true";
    // 颜色
    private String pdf_colorMode = "0";
    // 范围
    private String pdf_selectType = "0";
    // 比例
    private String pdf_scale = "1";
    // 单位
    private Spinner spinnerPaperUnit;
    private int intUnit = 0;

    private boolean boolSelectWindow = false;

    /**
     * @Description: 输出pdf对话框
     */
    private void showPopWindowExportPDF(View view, String sizeXml)
    {
        try
        {
            JNIMethodCall.setUmengDataAnalysis("CALL_CMD_EXPORTTOPDF");
            sizeXml = getSizeXML(sizeXml);
            // The popup and its content view are built once and reused on later shows.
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
                popupWindowExportPDF.setAnimationStyle(android.R.anim.fade_in);
                // PopupWindow needs a background drawable before outside touches and the back key
                // will dismiss it on older Android releases.
                popupWindowExportPDF.setBackgroundDrawable(new BitmapDrawable());
                popupWindowExportPDF.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWindowExportPDF.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            // The controls are wired only when no window pick is in progress. Coming back from
            // picking a window on the drawing, the rebuild is skipped, so the file name, folder
            // and range choice stay as the user left them. A rebuild would call setSelection(0)
            // and put the range back to the view option.
            if(!boolSelectWindow) {
	            // FileName
	            editTextPDF_FileName = (EditText) contentViewExportPDF
	                    .findViewById(R.id.editTextPDF_FileName);
	            textViewPDF_FilePath = (CADMarqueeTextView) contentViewExportPDF
	                    .findViewById(R.id.textViewPDF_FilePath);
	
	            editTextValueNew = (EditText) contentViewExportPDF
	                    .findViewById(R.id.editTextValueNew);
	            // The scale field starts read-only and dimmed, which matches the default
	            // radioButton0 in the scale group.
	            editTextValueNew.setEnabled(false);
	            // 0.7F
	            ViewUtils.setViewAlpha(editTextValueNew, 0.7F);
	
	            String fileNameExport = FileUtils
	                    .getFileNameNoExtension(m_OpenFilePath_Current);
	            // Only the first text ".new" is touched, for example "plan.new" becomes "plannew";
	            // other names are left as they are.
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
	                            // The chosen folder comes back in the activity result under
	                            // request code 222.
	                            startActivityForResult(intent, 222);
	                        }
	                    });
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
	
	                    // arg2 indexes arrayPageSize. The listener also fires for the initial
	                    // selection, so pdf_paperSize is set to "A4" on every rebuild.
	                    pdf_paperSize = arrayPageSize[arg2];
	                    // Size, orientation, range and unit all feed the scale, so each of their
	                    // listeners recomputes it. The color mode does not.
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
	
	                    // Every range change clears the flag first. Only the window option sets it
	                    // again, so the flag never outlives that choice.
	                    boolSelectWindow = false;
	                    switch (position) {
	                        case 0:
	                            // The codes "0", "1" and "2" follow the order of arrayPageRange:
	                            // view, full, window.
	                            pdf_selectType = "0";
	                            buttonEditWindow.setVisibility(View.GONE);
	                            break;
	                        case 1:
	                            buttonEditWindow.setVisibility(View.GONE);
	                            pdf_selectType = "1";
	                            break;
	                        case 2:
	                            // The keyboard is hidden before the drawing is used to pick the
	                            // window.
	                            InputKeyBoardTools.hideSoftInput(mContext, editTextPDF_FileName);
	                            buttonEditWindow.setVisibility(View.VISIBLE);
	                            pdf_selectType = "2";
	                            boolSelectWindow = true;
	                            // Choosing the window range starts the selection command at once.
	                            // The edit button below lets the user pick the window again later.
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
	                    // The unit index follows arrayPageUnit: 0 is millimetres, 1 is inches.
	                    intUnit = arg2;
	                    editTextValueNew.setText(getScale(pdf_paperSize, pdf_portrait, pdf_selectType, intUnit));
	                }
	
	                public void onNothingSelected(AdapterView<?> arg0) {
	                }
	            });
	
	            // The unit can be changed only after radioButton1 in the scale group is checked,
	            // the same as the scale field.
	            spinnerPaperUnit.setEnabled(false);
	
	            RadioGroup radioGroupPortrait = (RadioGroup) contentViewExportPDF
	                    .findViewById(R.id.radioGroupPortrait);
	            radioGroupPortrait.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	                @Override
	                public void onCheckedChanged(RadioGroup group, int checkedId) {
	                    switch (checkedId) {
	                        // The three radio groups reuse the ids radioButton0 to radioButton2.
	                        // Each listener only receives ids from its own group, so the same case
	                        // labels mean different options in each group.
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
	
	                            // The explicit cancel is followed by a second cancel from the
	                            // dismiss listener, because the flag is now false.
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
	
	                            // Clearing the flag first lets the dismiss listener cancel the
	                            // command.
	                            boolSelectWindow = false;
	
	                            String fileName = editTextPDF_FileName.getText().toString();
	                            String filePath = textViewPDF_FilePath.getText().toString();
	
	                            // An empty name is rejected and the popup stays open so the user
	                            // can type one.
	                            if (TextUtils.isEmpty(fileName)) {
	                                ToastUtils.showToastPublic(getString(R.string.toast_fileinput));
	                                return;
	                            }
	
	                            // For example, folder "/sdcard/CAD" and name "plan" give
	                            // "/sdcard/CAD/plan.pdf".
	                            String saveFilePath = filePath + "/" + fileName + ".pdf";
	
	                            // An existing file is never overwritten; the user must choose
	                            // another name or folder.
	                            if (FileUtils.isFileExist(saveFilePath)) {
	                                ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
	                                return;
	                            }
	
	                            pdf_scale = editTextValueNew.getText().toString();
	                            // The name was already checked above, so only an empty folder
	                            // skips the export here. The popup is still dismissed in that
	                            // case.
	                            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(filePath)) {
	                                fileName = filePath + "/" + fileName + ".pdf";
	                                // 获取xml
	                                String xml = xmlPDF(fileName,
	                                        pdf_paperSize, pdf_portrait, pdf_colorMode,
	                                        pdf_selectType, pdf_scale);
	
	                                // The settings XML is handed over before the execute command
	                                // runs.
	                                ApplicationStone.getInstance().getJNIMethodCall().onText(xml);
	
	                                boolean rt = runCommandKeyWord(OCS_CMD.CMD_EXPORT_EXECUTE.toInt());
	
	                                // Only a successful run cancels the command and shows the
	                                // success toast. A failed run gives no message but still
	                                // closes the popup.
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

            // This runs on every show, including when the rebuild above was skipped, so the scale
            // shown matches the current size, orientation, range and unit.
            editTextValueNew.setText(getScale(pdf_paperSize, pdf_portrait, pdf_selectType, intUnit));


            // A new listener replaces the previous one each time the popup is shown.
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
    // /////////////////// pdf 导出配置end ///////////////////////////////////////

    // 输出Image对话框
    private PopupWindow popupWindowExportImage = null;



}
