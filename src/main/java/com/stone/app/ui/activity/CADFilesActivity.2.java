package com.stone.app.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.rensabex.MyCADView;
import com.rensabex.cmd.OCS_CMD_PANEL;
import com.rensabex.cmd.OCS_COLOR;
import com.rensabex.view.CADInputPanelClickListener;
import com.stone.app.ApplicationStone;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.FileUtils;
import com.stone.tools.ToastUtils;
import java.util.ArrayList;

public class CADFilesActivity extends BaseActivity {

    public static CADFilesActivity instance = null;
    private Context mContext;

    public MyCADView m_MyCADView;
    private ImageButton viewTopExitScreen;

    public String openFileFromKey = "";
    public String m_OpenFilePath_OutApp = "";
    public String m_OpenFilePath_InApp = "";
    public String m_OpenFilePath_Current = "";
    public boolean isAppInOrOut = false;

    public boolean isOcfFile = false;

    public String mTestAction = null;
    private PopupWindow popupWindowEditColor = null;
    private boolean boolHelpSelf = false;
    public boolean boolExit_Save_Yes = false;
    public boolean boolFileStatusEdit = false;
    public boolean boolOpenModeChangeNow = false;
    /**
     * Open mode to apply after a save when boolOpenModeChangeNow is set. It defaults to 1, the
     * same mode used for new files.
     */
    public int intCurrentOpenModeValue = 1;
    private View cmdTableMainMenus = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving orientation unspecified lets the drawing follow device rotation, and the
        // full-screen flag hides the status bar over the canvas.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentLayout(R.layout.cadmain);
        hideBaseHeader();

        // mContext must be set before getShowModeFilePath(), which passes it to
        // FileUtils.getRealPathFromUri() when resolving the intent data.
        this.mContext = this;
        // Static handle to the most recently created screen; it is overwritten on every onCreate
        // and never cleared here.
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The native engine's view state is saved after the framework has saved its own state.
        super.onSaveInstanceState(outState);
        //保存视图状态信息;
        ApplicationStone.getInstance().getJNIMethodCall().OnSaveState();
    }

    //获得启动参数路径
    private void getShowModeFilePath() {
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

            // A VIEW action always counts as an outside open, even if the caller passed
            // isAppInOrOut=true. The flag is forced to false and the outside path is taken from
            // the intent data.
            if (isAppInOrOut == false || Intent.ACTION_VIEW.equals(intent.getAction())) {
                isAppInOrOut = false;
                Uri uri = intent.getData();
                m_OpenFilePath_OutApp = FileUtils.getRealPathFromUri(mContext, uri);
            }
        }
    }

    public boolean isNewFile = false;
    public boolean isloadOk = false;

    //===========================================================================================================
    //===========================================显示打开文件的方式===============================================
    //===========================================================================================================
    private void showOpenMode() {
        try {
            //获得主程序启动参数路径
            getShowModeFilePath();

            if (FileUtils.getFileExtensionNoPoint(m_OpenFilePath_InApp).equalsIgnoreCase("ocf")
                    || FileUtils.getFileExtensionNoPoint(m_OpenFilePath_OutApp).equalsIgnoreCase("ocf")) {
                isOcfFile = true;
                openFileByOpenMode(0);
            } else {
                isOcfFile = false;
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


    //===========================================================================================================
    //===========================================初始化打开模式页面==============================================
    //===========================================================================================================
    public static View layoutMenusNew;

    /**
     * Wires every entry of the new-style menu to one listener and starts it hidden. layoutMenusNew
     * is static, so it keeps the view of the last screen that ran this.
     */
    private void initOpenModeNew() {
        try {
            layoutMenusNew = (View) findViewById(R.id.layoutMenusNew);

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
            // The background must be set natively first, because GetBackColor() is read back from
            // the engine and then applied to the Java view.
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
     * Drawing buttons. Every tap first goes through clickCanvas(v). Only line, pline, circle, arc,
     * rect, text and comment then show the simulated mouse; cloud, sketch and smartpen do not.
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
                // tk is set to true before the text command starts; the comment button does the
                // same.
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
     * Measuring hides the toolbar instead of calling clickCanvas(v), unlike the other button
     * groups.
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
     * Any open color popup is closed first. CMD_COLOR always runs, even for an id not listed
     * below, in which case no color is sent.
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
     * Each tap sends its tag to JNIMethodCall.setUmengDataAnalysis before the command. Only the
     * four display-mode buttons refresh the 2D/3D indicator; the fixed view directions do not.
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
            switch (msg.what) {
                case 200:
                    try {
                        if (mSaveDialog != null) {
                            mSaveDialog.dismiss();
                        }
                        ToastUtils.showToastPublic(getString(R.string.toast_savesuccess));
                        // After a successful save the order matters. A pending open-mode change
                        // wins over exit, and exit wins over reloading.
                        if (boolOpenModeChangeNow) {
                            boolOpenModeChangeNow = false;
                            changeOpenModeUI(intCurrentOpenModeValue);
                        } else if (boolExit_Save_Yes) {
                            exit();
                        } else {
                            if (isAppInOrOut) {
                                // The file is reloaded only when the current path is non-empty and
                                // differs, ignoring case, from the source path. The modify flag is
                                // reset to 0 before loadFile() so the reloaded file starts
                                // unmodified.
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

    private PopupWindow popupWindowExportPDF = null;
    private View contentViewExportPDF = null;
    /**
     * PDF export defaults are kept as strings: A4, portrait, color mode 0, select type 0, scale 1.
     */
    private String pdf_paperSize = "A4";
    private String pdf_portrait = "true";
    private String pdf_colorMode = "0";
    private String pdf_selectType = "0";
    private String pdf_scale = "1";
    private int intUnit = 0;
    private boolean boolSelectWindow = false;
    private PopupWindow popupWindowExportImage = null;
    private View contentViewExportImage = null;
    private String colorDepth = "0";
    private int imageWidth = 0;
    private int imageHeight = 0;
    private String strFormat_Image = "png";

    //=================================================================================================
    //==========================自定义控件初始化=========================================================
    //=================================================================================================
    public CADInputPanelClickListener onCADInputPanelClick = new CADInputPanelClickListener() {
        @Override
        public void onDone() {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYPAD_OK");
            // Finish and cancel carry no values, so null and 0 are passed. cmdTableMainMenus
            // starts null and must be assigned before the panel can call back, otherwise this
            // throws.
            ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelFinish.toInt(), null, 0);
            cmdTableMainMenus.setVisibility(View.VISIBLE);
            cmdTableMainMenus.bringToFront();
        }

        @Override
        public void onCancel() {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYPAD_CANCEL");
            ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelCancel.toInt(), null, 0);
            cmdTableMainMenus.setVisibility(View.VISIBLE);
            cmdTableMainMenus.bringToFront();
        }

        @Override
        public void onChange() {
            JNIMethodCall.setUmengDataAnalysis("CALL_KEYPAD_SWITCH");
            // Switches DYNPIFORMAT between 0 and 1. Any non-zero value becomes 0.
            if (ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("DYNPIFORMAT") == 0) {
                ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt("DYNPIFORMAT", 1);
            } else {
                ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt("DYNPIFORMAT", 0);
            }
        }
    };
    public int intPanelFormat = 0;
    public int intPanelInch = 0;
    public int intPanelPointCount = 0;
    public boolean boolkPanelNoReg = true;
    public boolean boolkPanelPending = true;
    public boolean boolkPanelDecimal = true;

    private ArrayList<View> listViewInputPanle = new ArrayList<View>();
    private View currentViewInputPanle = null;
    private boolean boolSimulatedMouseShow = false;
}
