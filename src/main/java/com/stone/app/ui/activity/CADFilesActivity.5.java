package com.stone.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.InputPanelUtils;
import com.rensabex.JNIMethodCall;
import com.rensabex.MyCADView;
import com.rensabex.cmd.OCS_RESTULT;
import com.rensabex.view.CADMarqueeTextView;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.DeviceUtils;
import com.stone.tools.ViewUtils;
import java.util.ArrayList;

public class CADFilesActivity extends BaseActivity {

    /**
     * Set to the live screen so the static helpers below can reach its views.
     */
    public static CADFilesActivity instance = null;
    private Context mContext;
    public static View layoutMenusNew;

    public MyCADView m_MyCADView;
    public String openFileFromKey = "";

    public String m_OpenFilePath_OutApp = "";
    public String m_OpenFilePath_InApp = "";
    public String m_OpenFilePath_Current = "";
    public boolean isAppInOrOut = false;

    private CADMarqueeTextView textViewPDF_FilePath;
    private CADMarqueeTextView textViewImage_FilePath;

    private TextView textViewTipsMessageValue = null;
    private RadioGroup radioGroupCommandInputPanel_First = null;
    private RadioButton m_rb0_First = null;
    private RadioGroup radioGroupCommandInputPanel_Second = null;
    private RadioButton m_rb0_Second = null;
    private int intCommandInputPanelCount = 0;

    private String strHelpUrl = "";
    private boolean boolHelpSelf = false;

    public boolean isFullScreen = false;
    public boolean isModelSpace = true;

    private int m_iHelp = 0;
    public boolean boolExit_Save_Yes = false;
    public boolean boolFileStatusEdit = false;
    public boolean boolOpenModeChangeNow = false;


    /**
     * Gates the fit-screen and full-screen actions until a drawing has loaded.
     */
    public boolean isloadOk = false;


    public String strTipsMessageValue = "";//保存命令历史记录

    public int intCurrentOpenModeValue = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Handled before the result code check, so the engine's background colour and
            // magnifier settings are reapplied even when that screen was cancelled.
            if (444 == requestCode) {
                ApplicationStone.getInstance().getJNIMethodCall().SetBgColor(ApplicationStone.getInstance().getBackgroundColor());
                ApplicationStone.getInstance().getJNIMethodCall().SetMagPos(ApplicationStone.getInstance().getMagnifierPosition());
                ApplicationStone.getInstance().getJNIMethodCall().SetMagSize(ApplicationStone.getInstance().getMagnifierSize());

                //换背景色
                changeBackgroundColor(ApplicationStone.getInstance().getBackgroundColor());
            }
            // A cancelled or failed result clears both pending flags, so a later successful save
            // neither closes the screen nor switches the open mode by surprise.
            if (resultCode != RESULT_OK) {
                boolExit_Save_Yes = false;
                boolOpenModeChangeNow = false;
                return;
            }
            switch (requestCode) {
                case 111:
                    m_OpenFilePath_Current = data.getExtras().getString("NewSaveFilePath");
                    boolFileStatusEdit = true;
                    // When the save was started by exiting, the screen closes right after saving
                    // and the path bookkeeping below is skipped.
                    if (boolExit_Save_Yes) {
                        AppManager.getInstance().finishActivity();
                        break;
                    }
                    if (boolOpenModeChangeNow) {
                        boolOpenModeChangeNow = false;
                        changeOpenModeUI(intCurrentOpenModeValue);
                    }
                    // Only the path for the current origin (out-of-app or in-app) is updated. The
                    // modify flag is reset only when the saved path really differs, compared
                    // ignoring case.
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
                case 222:
                    // Request 222 updates the PDF folder and 333 the image folder, both from
                    // "FolderPathNew".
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
     * An exception gives false, the same as the engine declining the keyword.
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
        try {
            // In full screen, Back only leaves full screen and never shows the exit dialog.
            if (!isFullScreen) {
                //先清空选择，再退出
                comdEndDo();
                showDialogBackTo();
            } else {
                //退出全屏
                isFullScreen = false;
                // This undoes the SetEditable(false) from fullscreenDone.
                ApplicationStone.getInstance().getJNIMethodCall().SetEditable(true);
                if (null != m_MyCADView) {
                    m_MyCADView.bFullScreen = isFullScreen;
                }
                ((LinearLayout) findViewById(R.id.linearLayoutParentToolsBar)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.linearLayoutTopToolsBarRightToFullScreen)).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void helpDone() {
        try {
            // boolHelpSelf chooses between the engine's help command and the app's own help page
            // at strHelpUrl.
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

    private void fullscreenDone() {
        try {
            // Full screen is only entered after loading. The static layoutMenusNew must already be
            // set, or the exception is caught after the toolbars have changed.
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
        // There is no null check here, so m_MyCADView must be set before this is called.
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
        try {
            // An empty path returns false without touching the engine.
            if (!TextUtils.isEmpty(strFilePathAndName)) {
                // 载入Dwg部分
                ApplicationStone.getInstance().getJNIMethodCall().SetScreenDensity(DeviceUtils.getScreenDensity(mContext));
                // The view size and density are passed before the document is prepared, using the
                // full screen size rather than the view's size.
                ApplicationStone.getInstance().getJNIMethodCall().FireViewSizeChanged(0, DeviceUtils.getScreenSizeWidth(mContext), DeviceUtils.getScreenSizeHeight(mContext));
                m_iHelp = ApplicationStone.getInstance().getJNIMethodCall().WillLoadDocument(
                        ApplicationStone.getInstance().getJNIInstance(),
                        ApplicationStone.getInstance().getJNIInstance(),
                        ApplicationStone.getInstance().getJNIInstance(),
                        ApplicationStone.getInstance().getJNIInstance(),
                        ApplicationStone.getInstance().getJNIInstance()
                );
                // Colour and magnifier settings are applied after WillLoadDocument and before the
                // file is loaded.
                ApplicationStone.getInstance().getJNIMethodCall().SetBgColor(ApplicationStone.getInstance().getBackgroundColor());
                ApplicationStone.getInstance().getJNIMethodCall().SetMagPos(ApplicationStone.getInstance().getMagnifierPosition());
                ApplicationStone.getInstance().getJNIMethodCall().SetMagSize(ApplicationStone.getInstance().getMagnifierSize());

                //换背景色
                changeBackgroundColor(ApplicationStone.getInstance().getBackgroundColor());

                // A zero result from WillLoadDocument exits the whole app, and false is returned.
                if (m_iHelp == 0) {
                    AppManager.getInstance().AppExit();
                } else {
                    // 载入数据
                    int m_OCS_OK = ApplicationStone.getInstance().getJNIMethodCall().LoadOcfFile(m_iHelp, strFilePathAndName.toString(), isNew, isRead);
                    // Only an OCS_OK result counts as success. The recent-file entry uses
                    // m_OpenFilePath_Current, not the path argument.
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
                // The view is only updated when the text differs ignoring case and surrounding
                // spaces. The history below is still appended every time, so the same tip twice
                // gives "A\nA".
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
        // Returns only the latest shown tip, trimmed. The full history is in strTipsMessageValue.
        return textViewTipsMessageValue.getText().toString();
    }

    /**
     * 根据提示文字和命令按钮的宽度选择显示哪一组命令按钮
     */
    private void countMessageTipsAndCommandButton() {
        try {
            if (textViewTipsMessageValue != null && textViewTipsMessageValue.getVisibility() == View.VISIBLE) {
                int width = DeviceUtils.getScreenSizeWidth(mContext);
                //  1. 文字需要显示的宽度
                int paddingWidth = ViewUtils.countTextViewWidthPadding(textViewTipsMessageValue);
                int intStringWidth = ViewUtils.countTextViewWidthString(textViewTipsMessageValue, textViewTipsMessageValue.getText().toString());
                //  2. 按钮占用的总宽度
                int intCommandButtonWidth = intCommandInputPanelCount * ViewUtils.countViewWidth(m_rb0_First);

                // The comparison is strict, so an exact fit also moves the buttons to the second
                // row.
                if (width > (paddingWidth + intStringWidth + intCommandButtonWidth)) {
                    radioGroupCommandInputPanel_First.setVisibility(View.VISIBLE);
                    radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
                } else {
                    radioGroupCommandInputPanel_First.setVisibility(View.GONE);
                    radioGroupCommandInputPanel_Second.setVisibility(View.VISIBLE);
                }
            } else {
                // With the tips hidden, only the second row is hidden. The first row keeps
                // whatever visibility it already had.
                radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
            }
            // With no command buttons, both rows are hidden whatever the width result was.
            if (intCommandInputPanelCount == 0) {
                radioGroupCommandInputPanel_First.setVisibility(View.GONE);
                radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void countUMengMessage(String cmdKey) {
        // Uses the same suffix order as the icon mapping, so both undo keys report the same event,
        // and an unmatched key reports nothing. There is no catch here, so cmdKey must not be
        // null.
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
        // A static helper that works through instance. If instance is null, the exception is
        // caught and nothing changes.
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
        try {
            //命令按钮数量
            intCommandInputPanelCount = 0;

            if (radioGroupCommandInputPanel_First != null && radioGroupCommandInputPanel_Second != null) {
                if (boolShow && listCmdKeys != null && listCmdValues != null) {
                    intCommandInputPanelCount = listCmdKeys.size();
                    // The fit-screen and full-screen buttons show only while there are no command
                    // buttons, because both share the top bar.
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
                    // listCmdValues must be at least as long as listCmdKeys. Otherwise get throws
                    // and the catch below stops the build part way.
                    for (int intCount = 0; intCount < intCommandInputPanelCount; intCount++) {
                        String cmdKey = listCmdKeys.get(intCount);
                        int cmdValue = listCmdValues.get(intCount);
                        // The first matching suffix wins. A key with no matching suffix keeps 0,
                        // which leaves the button without a top icon.
                        int iconResId = 0;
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


                        // Index 0 reuses the template button from the layout. The other buttons
                        // copy its layout params and padding, which the width calculation relies
                        // on.
                        if (intCount > 0) {
                            RadioButton rb = new RadioButton(mContext);
                            rb.setLayoutParams(m_rb0_First.getLayoutParams());
                            rb.setButtonDrawable(android.R.color.transparent);
                            rb.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
                            rb.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
                            rb.setPadding(m_rb0_First.getPaddingLeft(), m_rb0_First.getPaddingTop(), m_rb0_First.getPaddingRight(), m_rb0_First.getPaddingBottom());
                            // The command value is stored under the first group's id and the key
                            // under the second's. Both rows carry the same tags, so readers must
                            // use these same ids.
                            rb.setTag(R.id.radioGroupCommandInputPanel_First, cmdValue);
                            rb.setTag(R.id.radioGroupCommandInputPanel_Second, cmdKey);
                            rb.setGravity(Gravity.CENTER);

                            radioGroupCommandInputPanel_First.addView(rb);
                        } else {
                            m_rb0_First.setButtonDrawable(android.R.color.transparent);
                            m_rb0_First.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
                            m_rb0_First.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
                            m_rb0_First.setTag(R.id.radioGroupCommandInputPanel_First, cmdValue);
                            m_rb0_First.setTag(R.id.radioGroupCommandInputPanel_Second, cmdKey);
                            m_rb0_First.setGravity(Gravity.CENTER);
                        }
                        if (intCount > 0) {
                            RadioButton rb = new RadioButton(mContext);
                            rb.setLayoutParams(m_rb0_Second.getLayoutParams());
                            rb.setButtonDrawable(android.R.color.transparent);
                            rb.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
                            rb.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
                            rb.setPadding(m_rb0_Second.getPaddingLeft(), m_rb0_Second.getPaddingTop(), m_rb0_Second.getPaddingRight(), m_rb0_Second.getPaddingBottom());
                            rb.setTag(R.id.radioGroupCommandInputPanel_First, cmdValue);
                            rb.setTag(R.id.radioGroupCommandInputPanel_Second, cmdKey);
                            rb.setGravity(Gravity.CENTER);

                            radioGroupCommandInputPanel_Second.addView(rb);
                        } else {
                            m_rb0_Second.setButtonDrawable(android.R.color.transparent);
                            m_rb0_Second.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
                            m_rb0_Second.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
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
        // A static helper with no catch, so instance must be non-null when this is called.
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

    public void setModelSpace(boolean isModelSpace) {
        this.isModelSpace = isModelSpace;
        // Changing the space refreshes the 2D/3D view indicator right away.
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

}
