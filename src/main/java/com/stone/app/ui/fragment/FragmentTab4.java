/*
 * Builds the settings tab and keeps its controls in step with settings held by ApplicationStone,
 * AppSharedPreferences and InputPanelUtils. initView first finds the widgets and wires their
 * listeners in initControl, then loadSettingData copies the stored values into them, so the
 * loading step must run after the lookups. Toggle and radio listeners write straight back to those
 * stores. The four list-style settings share one popup whose single callback tells them apart by
 * the id of the row that opened it. onAttach casts the host to MainActivityQQ6 and registers this
 * fragment's handler with it.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.InputPanelUtils;
import com.rensabex.JNIMethodCall;
import com.stone.app.AppConstants;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.AppSettingChildActivity;
import com.stone.app.ui.activity.FontsManageActivity;
import com.stone.app.ui.activity.MainActivityQQ6;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.PopupWindowsSelectPublicSetting;
import com.stone.app.ui.widget.CustomSwitchButton;
import com.stone.tools.EventBusUtils;
import com.stone.tools.ViewUtils;

import java.util.List;

/**
 * Settings screen shown as the fourth tab of MainActivityQQ6; most of its fields are widget
 * references found once in initTopBar and initControl.
 */
public class FragmentTab4 extends BaseFragment {

    /**
     * Holding activity, assigned in initViewFragment before any view setup, because the top bar
     * and every popup resolve strings and list data through it.
     */
    private Context mContext;
    /**
     * Set in onAttach by a cast, so attaching this fragment to any other activity type throws
     * ClassCastException.
     */
    private MainActivityQQ6 mainActivity;
    //UI组件
    private TextView textViewTitle;
    /**
     * Unread-message badge, found in initTopBar; refreshMessageCount works only after the view has
     * been built.
     */
    private TextView textViewMessageCount2;

    //handle 操作处理类
    public Handler handlerFragmentTab4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // No message type has a case, so every message sent through the handler registered
            // with the activity is ignored.
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Root of the settings list; every row and switch lookup after initControl goes through this
     * view.
     */
    private View viewSettingShow = null;

    /**
     * Read once near the end of initControl: only a value of 0 at that moment hides the
     * drawing-version and command-panel rows, and later changes do not show or hide them again.
     */
    public int intCurrentOpenModeValue = 1;//当前文件打开模式，0只读模式，1编辑模式
    private RadioGroup radioGroupBackgroundColor;//当前背景色
    private CustomSwitchButton customSwitchButtonFontsLost;//关于字体遗漏
    private CustomSwitchButton customSwitchButtonCmdPanel;//命令输入框
    private CustomSwitchButton customSwitchButtonSimulationMouse;//模拟鼠标
    private CustomSwitchButton customSwitchButtonObjectSnap;//对象捕捉
    private CustomSwitchButton customSwitchButtonObjectSnapTracking;//对象捕捉追踪
    private CustomSwitchButton customSwitchButtonPolarAxisTracking;//极轴追踪
    private CustomSwitchButton customSwitchButtonKeepScreenOn;//屏幕常亮
    private CustomSwitchButton customSwitchButtonDebug;//开发者模式

    //PopupWindow 下拉框
    private PopupWindowsSelectPublicSetting mPopupWindowsSelectPublicSetting;
    /**
     * Text of the open-mode entry now selected; it is passed to the popup as the preselected item
     * and is updated both on load and after each pick.
     */
    private String strSelectOpenMode = "";
    private TextView textViewOpenModeNow;//当前打开模式
    /**
     * Placeholder only; loadSettingData replaces it with the entry for the stored version index
     * before the user can open the popup.
     */
    private String strSelectDrawingVersion = "2010";//当前绘图版本
    private TextView textViewDrawingVersionNow;//当前绘图版本
    private String strSelectZoomSize = "";//当前放大镜尺寸
    private TextView textViewZoomSizeNow;//当前放大镜尺寸
    private String strSelectZoomPosition = "";//当前放大镜位置
    private TextView textViewZoomPositionNow;//当前放大镜位置

    /**
     * 刷新信息未读数
     */
    public void refreshMessageCount(int intCountRedPoint) {
        // Positive counts show as text, for example 5 shows "5". Zero or negative counts reset the
        // text to "0" and hide the badge; INVISIBLE keeps its layout space, so the top bar does
        // not shift.
        if (intCountRedPoint > 0) {
            // Concatenating with "" makes a String, so TextView.setText does not treat the int as
            // a string resource id.
            textViewMessageCount2.setText("" + intCountRedPoint);
            textViewMessageCount2.setVisibility(View.VISIBLE);
        } else {
            textViewMessageCount2.setText("0");
            textViewMessageCount2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tab4;
    }

    @Override
    protected void initViewFragment(View root, Bundle savedInstanceState) {
        // Must come before initView, because initTopBar already calls mContext.getString.
        mContext = getHoldingActivity();
        initView(root);
        // Seeds the badge with the application-wide unread count right after the badge view
        // exists.
        refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
    }

    @Override
    protected void initDataFragment(View root) {

    }

    /**
     * 创建实例并保存参数
     */
    public static FragmentTab4 newInstance(String param1, int param2) {
        // Both values go in as Serializable, the int boxed as Integer, under the keys "param1" and
        // "param2".
        FragmentTab4 fragment = new FragmentTab4();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param1", param1);
        bundle.putSerializable("param2", param2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = (String) getArguments().getSerializable("param1");
            int param2 = getArguments().getInt("param2");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers this tab's handler with the host through its setHandlerTab3 method, so the
        // activity can post messages that arrive at handleMessage above.
        mainActivity = (MainActivityQQ6) activity;
        //将Fragment中的handler设置到MainActivity中
        mainActivity.setHandlerTab3(handlerFragmentTab4);
    }

    /**
     * 初始化topBar
     */
    private void initTopBar(View view) {
        textViewMessageCount2 = (TextView) view.findViewById(R.id.textViewMessageCount2);
        // The personal-centre button opens the host's left menu.
        view.findViewById(R.id.buttonTopMyCenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openLeftMenus();
            }
        });
        view.findViewById(R.id.buttonTopMyManage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // This tab hides the manage button and the top-bar radio group, and shows only the title
        // set below.
        view.findViewById(R.id.buttonTopMyManage).setVisibility(View.GONE);
        view.findViewById(R.id.radioGroupTopBar).setVisibility(View.GONE);

        textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        // The title text comes from the left-menu setting string, so it matches the menu entry
        // that leads here.
        textViewTitle.setText(mContext.getString(R.string.menu_left_setting));
        textViewTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        // Order matters: loadSettingData writes into the widgets that initTopBar and initControl
        // look up, and would fail on null references if run first.
        initTopBar(view);
        initControl(view);
        loadSettingData();

        //上报统计
        JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS");
    }

    /**
     * 初始化控件
     *
     * @param view 当前layout
     */
    private void initControl(View view) {
        // All later lookups are scoped to this container, not to the fragment root.
        viewSettingShow = view.findViewById(R.id.viewSettingShow);

        //打开模式
        viewSettingShow.findViewById(R.id.viewOpenMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared popup anchored on this row; the row's id later tells the
                // callback that the pick is an open mode.
                showPopupWindowsSelectPublicSetting(v,
                        mContext.getString(R.string.open_mode_default),
                        AppConstants.getOpenModeData(mContext),
                        strSelectOpenMode);
            }
        });
        // Label updated by loadSettingData and by the popup callback.
        textViewOpenModeNow = (TextView) viewSettingShow.findViewById(R.id.textViewOpenModeNow);
        //背景颜色
        radioGroupBackgroundColor = (RadioGroup) viewSettingShow.findViewById(R.id.radioGroupBackgroundColor);
        // Maps button ids to values 0 to 2. loadSettingData selects a button by child index, so
        // radioButtonBgColor0 to 2 must stay children 0 to 2 in the layout. RadioGroup.check
        // during loading also fires this listener and writes back the value it just read.
        radioGroupBackgroundColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonBgColor0:
                        ApplicationStone.getInstance().setBackgroundColor(0);
                        break;
                    case R.id.radioButtonBgColor1:
                        ApplicationStone.getInstance().setBackgroundColor(1);
                        break;
                    case R.id.radioButtonBgColor2:
                        ApplicationStone.getInstance().setBackgroundColor(2);
                        break;
                }
            }
        });
        //绘图版本
        viewSettingShow.findViewById(R.id.viewDrawingVersion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowsSelectPublicSetting(v,
                        mContext.getString(R.string.setting_drawing_version_dwg),
                        AppConstants.getDrawingVersionData(mContext),
                        strSelectDrawingVersion);
            }
        });
        textViewDrawingVersionNow = (TextView) viewSettingShow.findViewById(R.id.textViewDrawingVersionNow);
        //关于字体遗漏
        customSwitchButtonFontsLost = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonFontsLost);
        // Stores 1 when switched on and 0 when off; loadSettingData treats any non-zero stored
        // value as on.
        customSwitchButtonFontsLost.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                // Logged on every change, before the value is stored.
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_TIPSOFMISSINGFONTS");
                if (isChecked) {
                    ApplicationStone.getInstance().setFontsShow(1);
                } else {
                    ApplicationStone.getInstance().setFontsShow(0);
                }
            }
        });
        //字体管理
        viewSettingShow.findViewById(R.id.viewFontsManage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_FONTS");
                // Passes the app fonts directory under "File_search_root" so the fonts screen
                // starts its search there.
                Intent intent = new Intent(mContext, FontsManageActivity.class);
                intent.putExtra("File_search_root", ApplicationStone.getInstance().getAppFontsPath());
                startActivity(intent);
            }
        });
        //命令输入框
        customSwitchButtonCmdPanel = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonCmdPanel);
        customSwitchButtonCmdPanel.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                // The state lives in InputPanelUtils, which loadSettingData reads back with
                // getPanelShowStatus; the event name logged depends on the new state.
                InputPanelUtils.setPanelShowStatus(isChecked);
                if (isChecked) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_KEYPAD_ON");
                } else {
                    JNIMethodCall.setUmengDataAnalysis("CALL_KEYPAD_OFF");
                }
            }
        });
        //模拟鼠标
        customSwitchButtonSimulationMouse = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonSimulationMouse);
        customSwitchButtonSimulationMouse.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                // Stored through InputPanelUtils and read back by getSimulationMouse when the
                // screen loads.
                InputPanelUtils.setSimulationMouse(isChecked);
                if (isChecked) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_SIMULATEDMOUSE_ON");
                } else {
                    JNIMethodCall.setUmengDataAnalysis("CALL_SIMULATEDMOUSE_OFF");
                }
            }
        });
        //放大镜尺寸
        viewSettingShow.findViewById(R.id.viewZoomSize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current size label is passed as the preselected entry of the size list.
                showPopupWindowsSelectPublicSetting(v,
                        mContext.getString(R.string.setting_zoomsize),
                        AppConstants.getZoomSizeData(mContext),
                        strSelectZoomSize);
            }
        });
        textViewZoomSizeNow = (TextView) viewSettingShow.findViewById(R.id.textViewZoomSizeNow);
        //放大镜位置
        viewSettingShow.findViewById(R.id.viewZoomPosition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preselects the folded index that loadSettingData produced, so any stored value
                // above 1 appears as the third entry.
                showPopupWindowsSelectPublicSetting(v,
                        mContext.getString(R.string.setting_zoomposition),
                        AppConstants.getZoomPositionData(mContext),
                        strSelectZoomPosition);
            }
        });
        textViewZoomPositionNow = (TextView) viewSettingShow.findViewById(R.id.textViewZoomPositionNow);
        //对象捕捉
        customSwitchButtonObjectSnap = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonObjectSnap);
        customSwitchButtonObjectSnap.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                // Order matters: setSnapModeStatus reads the flag back from InputPanelUtils, so it
                // must run after the new value is stored.
                InputPanelUtils.setObjectSnap(isChecked);
                setSnapModeStatus();
            }
        });
        //对象捕捉模式
        viewSettingShow.findViewById(R.id.viewObjectSnapMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snap-mode details open in a separate activity, passing false as
                // "extra_screen_mode"; setSnapModeStatus disables this row while snapping is off.
                Intent intent = new Intent(mContext, AppSettingChildActivity.class);
                intent.putExtra("extra_screen_mode", false);
                startActivity(intent);
            }
        });
        //对象捕捉追踪
        customSwitchButtonObjectSnapTracking = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonObjectSnapTracking);
        customSwitchButtonObjectSnapTracking.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                // Stored through InputPanelUtils; this switch can only be toggled while object
                // snap is on, because setSnapModeStatus disables it otherwise.
                InputPanelUtils.setObjectSnapTracking(isChecked);
            }
        });
        //极轴追踪
        customSwitchButtonPolarAxisTracking = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonPolarAxisTracking);
        customSwitchButtonPolarAxisTracking.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                // Stored through InputPanelUtils with no dependency on other switches.
                InputPanelUtils.setPolarAxisTracking(isChecked);
            }
        });
        //屏幕常亮
        customSwitchButtonKeepScreenOn = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonKeepScreenOn);
        customSwitchButtonKeepScreenOn.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                // Logged on every change; the stored value is 1 or 0, and loading treats any
                // non-zero value as on.
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_SCREENALWAYSON");
                if (isChecked) {
                    ApplicationStone.getInstance().setKeepScreenOn(1);
                } else {
                    ApplicationStone.getInstance().setKeepScreenOn(0);
                }
            }
        });
        //开发者模式
        customSwitchButtonDebug = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonDebug);
        customSwitchButtonDebug.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                // Switching server mode stores the new flag, then clears the login and every
                // cached server list and link before startAuthServerList runs, so the server list
                // is rebuilt under the new mode with no saved server data.
                AppSharedPreferences.getInstance().setAppServerDebug(isChecked);
                getHoldingActivity().clearLoginInfo();
                AppSharedPreferences.getInstance().setServerAuthPathList(null);
                AppSharedPreferences.getInstance().setServerList(null);
                AppSharedPreferences.getInstance().setServerListDefault(null);
                AppSharedPreferences.getInstance().setServerLink(null);
                // Broadcasts event code 3355455 with a false payload through EventBusUtils; the
                // code is shared with whatever subscribes to it.
                EventBusUtils.sendEvent(new EventBusData<Boolean>(3355455, false));
                getHoldingActivity().startAuthServerList("");
            }
        });
        // The developer row is shown only when the flag is already on. Nothing here hides it
        // again, so it stays visible until the view is rebuilt.
        if (AppSharedPreferences.getInstance().getAppServerDebug()) {
            viewSettingShow.findViewById(R.id.viewDebug).setVisibility(View.VISIBLE);
        }

        // Read-only mode hides the drawing-version and command-panel rows together with their
        // divider lines.
        if (intCurrentOpenModeValue == 0) {//如果是只读模式，则隐藏不需要显示的组件
            viewSettingShow.findViewById(R.id.viewDrawingVersion).setVisibility(View.GONE);
            viewSettingShow.findViewById(R.id.viewDrawingVersion_line).setVisibility(View.GONE);
            viewSettingShow.findViewById(R.id.viewDrawingCmdPanel).setVisibility(View.GONE);
            viewSettingShow.findViewById(R.id.viewDrawingCmdPanel_line).setVisibility(View.GONE);
        }
    }

    /**
     * 读取设置信息
     */
    private void loadSettingData() {
        // 当前打开模式
        int openmode = AppSharedPreferences.getInstance().getOpenFileMode();
        // The stored mode is used as an index into the open-mode list, so it must lie inside that
        // list's range or List.get throws. The popup stores only 0 or 1.
        strSelectOpenMode = AppConstants.getOpenModeData(mContext).get(openmode);
        textViewOpenModeNow.setText(strSelectOpenMode);
        // 当前背景色
        int color = ApplicationStone.getInstance().getBackgroundColor();
        // The stored colour is used as a child index; a value outside the group's children makes
        // getChildAt return null and the getId call throw.
        radioGroupBackgroundColor.check(radioGroupBackgroundColor.getChildAt(color).getId());
        // 当前绘图版本
        int version = ApplicationStone.getInstance().getVersions();
        // The stored version is also a list index, written directly from the popup position in the
        // callback below.
        strSelectDrawingVersion = AppConstants.getDrawingVersionData(mContext).get(version);
        textViewDrawingVersionNow.setText(strSelectDrawingVersion);
        // 关于字体遗漏状态
        int fonts = ApplicationStone.getInstance().getFontsShow();
        customSwitchButtonFontsLost.setSwitchOn(fonts != 0);
        // 命令输入框
        customSwitchButtonCmdPanel.setSwitchOn(InputPanelUtils.getPanelShowStatus());
        // 模拟鼠标
        customSwitchButtonSimulationMouse.setSwitchOn(InputPanelUtils.getSimulationMouse());
        // 当前放大镜尺寸
        int zoomSize = ApplicationStone.getInstance().getMagnifierSize();
        strSelectZoomSize = AppConstants.getZoomSizeData(mContext).get(zoomSize);
        textViewZoomSizeNow.setText(strSelectZoomSize);
        // 当前放大镜位置，大于1的值都对应列表中的第三项
        int zoomPosition = ApplicationStone.getInstance().getMagnifierPosition();
        // The popup stores 4 for its third entry (position 2), so any stored value above 1 is
        // folded back to index 2. For example, a stored 4 shows the third label, while 0 and 1 map
        // to themselves.
        if (zoomPosition > 1) {
            zoomPosition = 2;
        }
        strSelectZoomPosition = AppConstants.getZoomPositionData(mContext).get(zoomPosition);
        textViewZoomPositionNow.setText(strSelectZoomPosition);
        // 对象捕捉开关
        customSwitchButtonObjectSnap.setSwitchOn(InputPanelUtils.getObjectSnap());
        // 对象捕捉追踪开关
        customSwitchButtonObjectSnapTracking.setSwitchOn(InputPanelUtils.getObjectSnapTracking());
        // 极轴追踪开关
        customSwitchButtonPolarAxisTracking.setSwitchOn(InputPanelUtils.getPolarAxisTracking());
        // 保持屏幕常亮
        int keepScreenOn = ApplicationStone.getInstance().getKeepScreenOn();
        customSwitchButtonKeepScreenOn.setSwitchOn(keepScreenOn != 0);
        // Runs after the snap switches are set so the dependent rows match the stored snap flag on
        // first display.
        setSnapModeStatus();
        //开发者模式
        customSwitchButtonDebug.setSwitchOn(AppSharedPreferences.getInstance().getAppServerDebug());
    }

    /**
     * 根据对象捕捉开关设置相关控件的可用状态
     */
    private void setSnapModeStatus() {
        // Reads the stored flag, not the switch widget, so the result follows InputPanelUtils even
        // if the two differ.
        boolean isOn = InputPanelUtils.getObjectSnap();
        viewSettingShow.findViewById(R.id.viewObjectSnapMode).setClickable(isOn);
        viewSettingShow.findViewById(R.id.viewObjectSnapMode).setEnabled(isOn);
        viewSettingShow.findViewById(R.id.viewObjectSnapMode).setFocusable(isOn);
        viewSettingShow.findViewById(R.id.viewObjectSnapModeTracking).setClickable(isOn);
        viewSettingShow.findViewById(R.id.viewObjectSnapModeTracking).setEnabled(isOn);
        viewSettingShow.findViewById(R.id.viewObjectSnapModeTracking).setFocusable(isOn);
        // The tracking switch is locked both through the standard View flags and through
        // CustomSwitchButton's own setEnable.
        customSwitchButtonObjectSnapTracking.setClickable(isOn);
        customSwitchButtonObjectSnapTracking.setEnabled(isOn);
        customSwitchButtonObjectSnapTracking.setFocusable(isOn);
        customSwitchButtonObjectSnapTracking.setEnable(isOn);
        // Half transparency marks the two dependent rows as unavailable while snap is off.
        if (isOn) {
            ViewUtils.setViewAlpha(viewSettingShow.findViewById(R.id.viewObjectSnapMode), 1.0f);
            ViewUtils.setViewAlpha(viewSettingShow.findViewById(R.id.viewObjectSnapModeTracking), 1.0f);
        } else {
            ViewUtils.setViewAlpha(viewSettingShow.findViewById(R.id.viewObjectSnapMode), 0.5f);
            ViewUtils.setViewAlpha(viewSettingShow.findViewById(R.id.viewObjectSnapModeTracking), 0.5f);
        }
    }

    /**
     * 显示SelectPublicSetting列表框
     *
     * @param view        显示列表框的父控件，其id用于区分是哪一个设置
     * @param strTitle    设置的标题（列表框中显示）
     * @param listData    列表框的数据
     * @param strSelected 默认选中
     */
    private void showPopupWindowsSelectPublicSetting(View view, String strTitle, List<String> listData, String strSelected) {
        // A new popup is built on every call; the field only holds the most recent one.
        mPopupWindowsSelectPublicSetting = new PopupWindowsSelectPublicSetting(mContext, view, strTitle, listData, strSelected);
        mPopupWindowsSelectPublicSetting.setPopupItemClick(new PopupWindowsSelectPublicSetting.PopupItemClickInterface() {
            @Override
            public void onPopupItemClick(View parentView, int position) {
                // The anchor is the row that was clicked, so its id tells which setting the
                // position belongs to; ids without a case are ignored.
                switch (parentView.getId()) {//根据id判断是哪一个设置的弹出框
                    case R.id.viewOpenMode: //打开模式
                        // Position 0 stores mode 0 (view) and any other position stores mode 1
                        // (edit); the label is then taken from the same position in the list.
                        if (position == 0) {
                            JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_VIEWMODE");
                            AppSharedPreferences.getInstance().setOpenFileMode(0);
                        } else {
                            JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_EDITMODE");
                            AppSharedPreferences.getInstance().setOpenFileMode(1);
                        }
                        strSelectOpenMode = AppConstants.getOpenModeData(mContext).get(position);
                        textViewOpenModeNow.setText(strSelectOpenMode);
                        break;
                    case R.id.viewDrawingVersion: //绘图版本
                        // The position is stored unchanged as the version index, which
                        // loadSettingData uses again with the same list.
                        ApplicationStone.getInstance().setVersions(position);
                        strSelectDrawingVersion = AppConstants.getDrawingVersionData(mContext).get(position);
                        textViewDrawingVersionNow.setText(strSelectDrawingVersion);
                        break;
                    case R.id.viewZoomSize: //放大镜尺寸
                        ApplicationStone.getInstance().setMagnifierSize(position);
                        strSelectZoomSize = AppConstants.getZoomSizeData(mContext).get(position);
                        textViewZoomSizeNow.setText(strSelectZoomSize);
                        break;
                    case R.id.viewZoomPosition: //放大镜位置
                        // Positions 0 and 1 are stored as they are, and any higher position is
                        // stored as 4. The label uses the raw position, matching the folding done
                        // in loadSettingData.
                        if (position > 1) {
                            ApplicationStone.getInstance().setMagnifierPosition(4);
                        } else {
                            ApplicationStone.getInstance().setMagnifierPosition(position);
                        }
                        strSelectZoomPosition = AppConstants.getZoomPositionData(mContext).get(position);
                        textViewZoomPositionNow.setText(strSelectZoomPosition);
                        break;
                }
            }
        });
        // Listeners are attached before show so a pick made right away is still handled.
        mPopupWindowsSelectPublicSetting.show();
    }
}
