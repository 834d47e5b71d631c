package com.stone.app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.belvoto.android.R;
import com.rensabex.CADJniWrap;
import com.rensabex.JNIMethodCall;
import com.rensabex.MyCADView;
import com.rensabex.cmd.OCS_CMD_PANEL;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.ClipboardManagerUtils;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.ToastUtils;
import java.io.File;
import java.util.Set;
import java.util.TreeSet;

public class CADFilesActivity extends BaseActivity {

    public static CADFilesActivity instance = null;
    private Context mContext;
    public MyCADView m_MyCADView;
    public String openFileFromKey = "";
    public String m_OpenFilePath_Current = "";
    public boolean isOcfFile = false;
    private View viewTopBack;


    private PopupWindow popupWindowTopMenus = null;
    private PopupWindow popupWindowEditColor = null;
    private View popupWindow_TopMenus = null;
    private View popupWindow_EditColor = null;

    public boolean isFullScreen = false;
    public boolean isModelSpace = true;

    /**
     * Passed to openOCFFile. It becomes 1 when the path is neither a saved nor a saved-as file.
     */
    private int isNewFlag = 0;

    /**
     * This handle is passed to CloseDocumented on destroy and zeroed afterwards.
     */
    private int m_iHelp = 0;

    public boolean isloadOk = false;

    public boolean nowLoading = false;
    private StringBuffer mFontsLostsBuffer = null;

    /**
     * The default mode is 1. Mode 0 is treated differently by the menu visibility and by
     * changeOpenModeDone().
     */
    public int intCurrentOpenModeValue = 1;

    @Override
    protected void onDestroy() {
        try {
            // isloadOk is also set true on the failure paths before exit(), so these cancel calls
            // run whenever a load was attempted. They must come before CloseDocumented while the
            // document is still open.
            if (isloadOk) {
                m_MyCADView.setDowmPoint(false);//刷新前要清除手指位置
                runCommandKeyWordCancel();
            }
            ApplicationStone.getInstance().getJNIMethodCall().CloseDocumented(m_iHelp);
            JNIMethodCall.drawbuffer = null;
            // The view is released only after the native document is closed and the shared draw
            // buffer is dropped. An exception anywhere in this block skips the remaining steps,
            // but super.onDestroy() still runs.
            m_MyCADView.releaseAll();
            m_MyCADView = null;
            m_iHelp = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        try {
            // 全屏时屏蔽菜单键
            if (isFullScreen && keyCode == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                InputKeyBoardTools.hideSoftInput(mContext, viewTopBack);
                // Back cancels any pending panel input and keyword command before backDone(), so
                // nothing half-entered survives leaving.
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelCancel.toInt(), null, 0);
                runCommandKeyWordCancel();
                backDone();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // The zoom is centred on the middle of the whole screen, not the CAD view. For
                // example, 1080×1920 gives (540, 960).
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
                        // 0.8 and 1.25 are exact inverses (0.8 × 1.25 = 1.0), so one wheel notch
                        // out and one back in restores the scale. A zero VSCROLL value counts as
                        // zoom in.
                        ApplicationStone.getInstance().getJNIMethodCall().OnTouchZoomMessage(x_ZoomIn, y_ZoomIn, 1.25f);
                    }
                    // Only scroll actions are consumed here. Other pointer events, and events from
                    // non-pointer sources, reach super.
                    return true;
            }
        }
        // Pass through to super method if this is not a mouse or touchpad event.
        return super.onGenericMotionEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The top menu is dismissed on rotation. Its width was fixed from the screen size when
            // it was first built.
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
        // This always sends exactly 50 undo commands, whether the drawing has fewer or more steps
        // to undo. Changes older than 50 steps stay in place, and the open-mode UI is rebuilt
        // afterwards either way.
        for (int i = 50; i > 0; i--) {
            ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_UNDO");
        }
        changeOpenModeUI(intCurrentOpenModeValue);
    }

    /**
     * 加载方法
     */
    private void loadFile() {
        try {
            boolean fileType_dwg = ApplicationStone.getInstance().isSupportFileType_Dwg(m_OpenFilePath_Current);
            if (!fileType_dwg) {
                JNIMethodCall.setUmengDataAnalysis("OPEN_FILE_ERROR");//模块统计Umeng
                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.cad_filetype_error));
                isloadOk = true;
                exit();
                return;
            }
            // The size in KB is narrowed to int with intValue(), so values beyond int range wrap
            // around.
            JNIMethodCall.setUmengDataAnalysis("OPEN_SIZE_DRAWING", new Long(FileUtils.getFileSizeKB(m_OpenFilePath_Current, false)).intValue());

            ApplicationStone instance = ApplicationStone.getInstance();

            CADJniWrap jniWrap = instance.getJNIMethodCall();
            // With no JNI wrapper yet, the looper is prepared first and the wrapper fetched again,
            // so packageCall has a target.
            if(null == jniWrap){
                instance.m_LoopWrap.onLooperPrepared();
                jniWrap = instance.getJNIMethodCall();
            }
            jniWrap.packageCall(new Runnable() {
                public void run() {
                    boolean isOk = loadFileDelay();
                    // 返回结果
                    if (isOk) {
                        boolean is3d = ApplicationStone.getInstance().getJNIMethodCall().is3DDwg();
                        // Loading finishes inside packageCall, but view state and dialogs must be
                        // touched on the UI thread, so they are posted to the main looper.
                        Handler handle = new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                try {
                                    isModelSpace = ApplicationStone.getInstance().getJNIMethodCall().isModelSpace();

                                    showViewType2D_3D();

                                    isloadOk = true;
                                    nowLoading = true;

                                    if (m_MyCADView != null) {
                                        m_MyCADView.postInvalidate();
                                    }

                                    String mSamplePath = ApplicationStone.getInstance().getAppSamplePath();
                                    String mFileName = FileUtils.getFileName(m_OpenFilePath_Current);

                                    // If a file with the same name exists in the sample folder,
                                    // the missing-font list is discarded and no dialog appears.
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
        boolean result = false;
        try {
            boolean isOk = false;
            boolean isFileExist = FileUtils.isFileExist(m_OpenFilePath_Current);
            if (!isFileExist) {
                ToastUtils.showToastPublic(getString(R.string.cad_file_notexist) + ":" + m_OpenFilePath_Current);
                // A missing file still marks loading as finished, so onDestroy runs the cancel
                // steps. The method then returns false, which sends the caller to its error
                // branch.
                isloadOk = true;
            } else {
                // 最新文件栏
                ApplicationStone.getInstance().setRecentOpenFile(m_OpenFilePath_Current, openFileFromKey);
                boolean isSaveSave = ApplicationStone.getInstance().isFileSaveOrSaveAs(m_OpenFilePath_Current);
                if (!isSaveSave) {
                    // isNewFlag is only ever set to 1 and never reset, so once one path in this
                    // activity is neither saved nor saved-as, every later open here passes 1.
                    isNewFlag = 1;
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
     * This is a newline-separated list of font names. It is cleared when the dialog closes or when
     * a same-named sample file exists.
     */
    public String strFontsLostsShow = "";

    /**
     * 展示缺失字体列表
     */
    private void showFontsLosts() {
        try {
            if (strFontsLostsShow == null || "".equals(strFontsLostsShow)) {
                return;
            }
            mFontsLostsBuffer = new StringBuffer();
            // The TreeSet removes duplicates after lower-casing and sorts the names. Only entries
            // containing a dot survive. Example: "SimHei.TTF\nsimhei.ttf\nTXT" gives
            // "simhei.ttf\n".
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
            // The dialog appears only when the fonts setting is 1 and at least one dotted name
            // remained. Both buttons clear the list, so it is shown once per load.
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
        try {
            JNIMethodCall.setUmengDataAnalysis("CALL_MORE");//模块统计Umeng
            // The popup and its click listeners are built only once. The mode items' visibility is
            // recomputed on every show.
            if (popupWindowTopMenus == null) {
                popupWindow_TopMenus = View.inflate(mContext, R.layout.cadmain_popupwindow_top_menus, null);
                popupWindowTopMenus = new PopupWindow(popupWindow_TopMenus);

                // The width is half the smaller screen side, for example 540 on a 1080×1920
                // screen. A height of -2 is WRAP_CONTENT.
                popupWindowTopMenus.setWidth(DeviceUtils.getScreenSizeMin(mContext) / 2);
                popupWindowTopMenus.setHeight(-2);
                popupWindowTopMenus.setFocusable(true);
                popupWindowTopMenus.setTouchable(true);
                popupWindowTopMenus.setOutsideTouchable(false); // 设置点击外围无效
                popupWindowTopMenus.setBackgroundDrawable(new BitmapDrawable());
                popupWindowTopMenus.setAnimationStyle(android.R.anim.fade_in);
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
                        // Both mode items do the same thing: cancel the input, then toggle through
                        // changeOpenModeDone().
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
            // OCF files hide both mode items. Otherwise mode 0 offers only Edit, and any other
            // mode offers only Look.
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
            // A tap on the popup's root view outside the items closes it, because outside touches
            // are disabled.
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
                popupWindowEditColor.setAnimationStyle(android.R.anim.fade_in);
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
            // When the background value is 0, white and its padding are offered and black is
            // hidden. Any other value shows black instead. This runs on every show, so a changed
            // background is picked up.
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
            // Unlike the top menu, this popup is centred on the parent's window instead of
            // dropping down from the anchor.
            popupWindowEditColor.showAtLocation(viewParent, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeOpenModeDone() {
        JNIMethodCall.setUmengDataAnalysis("CALL_SWITCHBUTTON"); // 模块统计Umeng

        hideToolbar();

        // Mode 0 switches straight away. Any other mode first cancels the running keyword, then
        // goutType() picks the edit path or the plain switch.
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
        // The top menu is dismissed here as well, because this can be reached while it is showing.
        if (popupWindowTopMenus != null) {
            popupWindowTopMenus.dismiss();
        }
    }
}
