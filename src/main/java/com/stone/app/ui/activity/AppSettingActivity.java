/*
 * A settings screen that reads its orientation and open-mode options from the launching intent,
 * builds every control, fills the controls from stored values, and writes each change straight
 * back to ApplicationStone, AppSharedPreferences or InputPanelUtils as soon as the user touches
 * it. Options picked from a list share one popup, whose click callback routes the choice by the id
 * of the row that opened it; the String fields hold the current label and are handed to the popup
 * as its preselected value. The step order in onCreate matters: extras first, then layout, then
 * initControl, then loadSettingData, because loading writes into views that initControl looks up.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.InputPanelUtils;
import com.rensabex.JNIMethodCall;
import com.stone.app.AppConstants;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.PopupWindowsSelectPublicSetting;
import com.stone.app.ui.widget.CustomSwitchButton;
import com.stone.tools.EventBusUtils;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AppSettingActivity extends BaseActivity {

    /**
     * Boolean extra; when true the screen drops its orientation lock, and the same flag is
     * forwarded to the snap-mode child screen.
     */
    public static final String EXTRA_SCREEN_MODE = "extra_screen_mode";// 屏幕方向值
    /**
     * Int extra; the value 0 hides the drawing-version and command-panel rows (and their divider
     * lines) in initControl.
     */
    public static final String EXTRA_OPEN_MODE = "extra_open_mode";// 需要使用的打开方式

    private Context mContext;
    /**
     * 设置显示的框
     */
    private View viewSettingShow = null;

    /**
     * 为 true 时不限定屏幕方向
     */
    public boolean boolSettingMode = false;

    /**
     * 当前打开模式，浏览模式下隐藏图纸版本和命令面板设置
     */
    public int intCurrentOpenModeValue = 1;

    /**
     * Taps on the spacer row counted in memory for this instance only; it resets to zero on
     * reaching 5, so the debug row appears on every fifth tap.
     */
    private int intDebugCount = 0;

    /**
     * 选择的打开模式
     */
    private String strSelectOpenMode = "";

    /**
     * Shows the open-mode label and is kept in step with strSelectOpenMode by both loadSettingData
     * and the popup callback.
     */
    private TextView textViewOpenModeNow;

    /**
     * The radio buttons must be ordered so that child index equals the stored background color 0,
     * 1 or 2, because loadSettingData selects a button with getChildAt(color).
     */
    private RadioGroup radioGroupBackgroundColor;

    /**
     * 选择的DWG 版本
     */
    private String strSelectDrawingVersion = "2010";

    /**
     * Updated together with strSelectDrawingVersion whenever a version is loaded or picked.
     */
    private TextView textViewDrawingVersionNow;

    /**
     * On means setFontsShow(1), off means setFontsShow(0); loading treats any nonzero value as on.
     */
    private CustomSwitchButton customSwitchButtonFontsLost;

    /**
     * Mirrors InputPanelUtils panel-show status; its row is hidden when the open mode is 0.
     */
    private CustomSwitchButton customSwitchButtonCmdPanel;

    /**
     * Mirrors the InputPanelUtils simulated-mouse flag.
     */
    private CustomSwitchButton customSwitchButtonSimulationMouse;

    /**
     * 选择的放大镜查看尺寸
     */
    private String strSelectZoomSize = "";
    /**
     * Shows the label for the magnifier size index read from ApplicationStone.
     */
    private TextView textViewZoomSizeNow;

    /**
     * 选择的放大镜查看位置
     */
    private String strSelectZoomPosition = "";
    /**
     * Shows the position label; stored positions above 1 are displayed with the third label.
     */
    private TextView textViewZoomPositionNow;

    /**
     * Master switch for object snap; its state decides whether the snap-mode rows and the tracking
     * switch can be used.
     */
    private CustomSwitchButton customSwitchButtonObjectSnap;

    /**
     * Enabled only while object snap is on; see setSnapModeStatus.
     */
    private CustomSwitchButton customSwitchButtonObjectSnapTracking;

    private CustomSwitchButton customSwitchButtonPolarAxisTracking;

    /**
     * Toggling this resets server and login state, not just a flag.
     */
    private CustomSwitchButton customSwitchButtonDebug;

    /**
     * On means setKeepScreenOn(1), off means setKeepScreenOn(0); loading treats any nonzero value
     * as on.
     */
    private CustomSwitchButton customSwitchButtonKeepScreenOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Absent extra leaves the default false, so the orientation request below is skipped.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_SCREEN_MODE)) {
            boolSettingMode = getIntent().getExtras().getBoolean(EXTRA_SCREEN_MODE);
        }

        // Absent extra keeps the default 1, which leaves the version and command-panel rows
        // visible.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_OPEN_MODE)) {
            intCurrentOpenModeValue = getIntent().getExtras().getInt(EXTRA_OPEN_MODE);
        }

        // The orientation is requested before the layout is set; when the flag is false no
        // orientation call is made here.
        if (boolSettingMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Must run before initControl, which looks up every view with findViewById.
        setContentLayout(R.layout.activity_app_setting);

        mContext = this;

        // initControl assigns the view fields and listeners that loadSettingData writes into;
        // swapping these two calls would dereference null TextView and switch fields.
        initControl();

        loadSettingData();

        // Reports the opening of the settings screen with this event name through the native
        // bridge.
        JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics SDK can time the visible session of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 控件初始化
     */
    private void initControl() {

        showBaseHeader();
        // The header arrow below leaves through backResult, the same path as the system back key.
        getHeaderTextViewTitle().setText(mContext.getString(R.string.menu_left_setting));

        hideHeaderButtonLeft(false);

        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backResult();
            }
        });

        viewSettingShow = findViewById(R.id.viewSettingShow);
        // 打开模式
        viewSettingShow.findViewById(R.id.viewOpenMode).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tapped row is passed as the popup's view, and its id later selects the
                // branch in the item-click switch; the current label lets the popup mark the
                // present choice.
                showPopupWindowsSelectPublicSetting(v, mContext.getString(R.string.open_mode_default), AppConstants.getOpenModeData(mContext),
                        strSelectOpenMode);
            }
        });
        textViewOpenModeNow = (TextView) viewSettingShow.findViewById(R.id.textViewOpenModeNow);

        radioGroupBackgroundColor = (RadioGroup) viewSettingShow.findViewById(R.id.radioGroupBackgroundColor);
        radioGroupBackgroundColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button id to color 0, 1 or 2 in the same order as the group's
                // children; an unknown id changes nothing.
                switch (checkedId) {
                    case R.id.radioButtonBgColor0 :
                        ApplicationStone.getInstance().setBackgroundColor(0);
                        break;
                    case R.id.radioButtonBgColor1 :
                        ApplicationStone.getInstance().setBackgroundColor(1);
                        break;
                    case R.id.radioButtonBgColor2 :
                        ApplicationStone.getInstance().setBackgroundColor(2);
                        break;
                    default :
                        break;
                }
            }
        });

        // 图纸版本
        viewSettingShow.findViewById(R.id.viewDrawingVersion).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPopupWindowsSelectPublicSetting(v, mContext.getString(R.string.setting_drawing_version_dwg),
                        AppConstants.getDrawingVersionData(mContext), strSelectDrawingVersion);
            }
        });
        textViewDrawingVersionNow = (TextView) viewSettingShow.findViewById(R.id.textViewDrawingVersionNow);

        // 缺失字体
        customSwitchButtonFontsLost = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonFontsLost);
        customSwitchButtonFontsLost.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean boolStatus) {
                // The analytics event is sent on every toggle, in both directions.
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_TIPSOFMISSINGFONTS");
                if (boolStatus) {
                    ApplicationStone.getInstance().setFontsShow(1);
                } else {
                    ApplicationStone.getInstance().setFontsShow(0);
                }

            }
        });

        // 字体管理
        viewSettingShow.findViewById(R.id.viewFontsManage).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_FONTS");
                // The fonts directory from ApplicationStone is passed under the key
                // "File_search_root" for the fonts screen to search.
                Intent intent = new Intent(mContext, FontsManageActivity.class);
                intent.putExtra("File_search_root", ApplicationStone.getInstance().getAppFontsPath());
                startActivity(intent);
            }
        });

        // 命令面板
        customSwitchButtonCmdPanel = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonCmdPanel);
        customSwitchButtonCmdPanel.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean boolStatus) {
                // The status is stored first, then an on or off analytics event is sent to match
                // it.
                InputPanelUtils.setPanelShowStatus(boolStatus);
                if (boolStatus) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_KEYPAD_ON");
                } else {
                    JNIMethodCall.setUmengDataAnalysis("CALL_KEYPAD_OFF");
                }
            }
        });

        // 模拟鼠标
        customSwitchButtonSimulationMouse = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonSimulationMouse);
        customSwitchButtonSimulationMouse.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean boolStatus) {
                // The simulated-mouse flag is stored before the analytics event is sent.
                InputPanelUtils.setSimulationMouse(boolStatus);
                if (boolStatus) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_SIMULATEDMOUSE_ON");
                } else {
                    JNIMethodCall.setUmengDataAnalysis("CALL_SIMULATEDMOUSE_OFF");
                }
            }
        });

        // 放大镜尺寸
        viewSettingShow.findViewById(R.id.viewZoomSize).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPopupWindowsSelectPublicSetting(v, mContext.getString(R.string.setting_zoomsize), AppConstants.getZoomSizeData(mContext),
                        strSelectZoomSize);
            }
        });
        textViewZoomSizeNow = (TextView) viewSettingShow.findViewById(R.id.textViewZoomSizeNow);

        // 放大镜位置
        viewSettingShow.findViewById(R.id.viewZoomPosition).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPopupWindowsSelectPublicSetting(v, mContext.getString(R.string.setting_zoomposition), AppConstants.getZoomPositionData(mContext),
                        strSelectZoomPosition);
            }
        });
        textViewZoomPositionNow = (TextView) viewSettingShow.findViewById(R.id.textViewZoomPositionNow);

        // 目标捕捉
        customSwitchButtonObjectSnap = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonObjectSnap);
        customSwitchButtonObjectSnap.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean boolStatus) {
                // After storing the flag, setSnapModeStatus re-reads it so the dependent rows and
                // tracking switch are enabled or dimmed to match.
                InputPanelUtils.setObjectSnap(boolStatus);
                setSnapModeStatus();
            }
        });

        // 捕捉模式
        viewSettingShow.findViewById(R.id.viewObjectSnapMode).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, AppSettingChildActivity.class);
                // Forwards the orientation flag so the child screen applies the same orientation
                // rule.
                intent.putExtra(EXTRA_SCREEN_MODE, boolSettingMode);
                startActivity(intent);
            }
        });

        // 目标捕捉追踪
        customSwitchButtonObjectSnapTracking = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonObjectSnapTracking);
        customSwitchButtonObjectSnapTracking.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean boolStatus) {
                // Only stores the flag; while snap is off this switch is disabled by
                // setSnapModeStatus.
                InputPanelUtils.setObjectSnapTracking(boolStatus);
            }
        });

        // 极轴追踪
        customSwitchButtonPolarAxisTracking = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonPolarAxisTracking);
        customSwitchButtonPolarAxisTracking.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean boolStatus) {
                // Polar tracking is stored independently of object snap.
                InputPanelUtils.setPolarAxisTracking(boolStatus);
            }
        });

        // 屏幕保持常亮
        customSwitchButtonKeepScreenOn = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonKeepScreenOn);
        customSwitchButtonKeepScreenOn.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean boolStatus) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_SCREENALWAYSON");
                if (boolStatus) {
                    // The analytics event is sent before the value is stored, on both on and off.
                    ApplicationStone.getInstance().setKeepScreenOn(1);
                } else {
                    ApplicationStone.getInstance().setKeepScreenOn(0);
                }

            }
        });

        // 进入调试
        customSwitchButtonDebug = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonDebug);
        customSwitchButtonDebug.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean boolStatus) {

                // Stores the debug flag, clears the login info and sets all four cached server
                // entries to null, posts an event with code 3355455 and value false, and finally
                // starts fetching the auth server list with an empty argument; the caches are
                // cleared before that fetch starts.
                AppSharedPreferences.getInstance().setAppServerDebug(boolStatus);
                clearLoginInfo();
                AppSharedPreferences.getInstance().setServerAuthPathList(null);
                AppSharedPreferences.getInstance().setServerList(null);
                AppSharedPreferences.getInstance().setServerListDefault(null);
                AppSharedPreferences.getInstance().setServerLink(null);
                EventBusUtils.sendEvent(new EventBusData<Boolean>(3355455, false));
                startAuthServerList("");
            }
        });
        // 连续点击 5 次显示调试入口
        viewSettingShow.findViewById(R.id.viewSpace).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Example: the counter goes 1, 2, 3, 4, 5; on the fifth tap it goes back to 0 and
                // the debug row is shown, and nothing here hides it again.
                intDebugCount++;
                if (intDebugCount >= 5) {
                    intDebugCount = 0;
                    viewSettingShow.findViewById(R.id.viewDebug).setVisibility(View.VISIBLE);
                }
            }
        });
        // Once the debug flag has been stored, the row is visible on every later opening without
        // the tap sequence.
        if (AppSharedPreferences.getInstance().getAppServerDebug()) {
            viewSettingShow.findViewById(R.id.viewDebug).setVisibility(View.VISIBLE);
        }

        // Open mode 0 hides the version and command-panel rows together with their divider lines.
        if (intCurrentOpenModeValue == 0) {
            viewSettingShow.findViewById(R.id.viewDrawingVersion).setVisibility(View.GONE);
            viewSettingShow.findViewById(R.id.viewDrawingVersion_line).setVisibility(View.GONE);
            viewSettingShow.findViewById(R.id.viewDrawingCmdPanel).setVisibility(View.GONE);
            viewSettingShow.findViewById(R.id.viewDrawingCmdPanel_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        backResult();
    }

    /**
     * Always reports RESULT_OK whether or not anything changed, since each setting is saved as
     * soon as it is changed.
     */
    private void backResult() {
        AppSettingActivity.this.setResult(Activity.RESULT_OK);
        // The activity is finished through AppManager, and the exit animation is applied right
        // after that request.
        AppManager.getInstance().finishActivity();
        AppSettingActivity.this.overridePendingTransition(R.anim.back_lefttoright, R.anim.toright);
    }

    /**
     * 加载配置数据
     */
    private void loadSettingData() {

        // The stored mode is used directly as a list index, so it must be within the open-mode
        // list; the popup only ever writes 0 or 1.
        int openmode = AppSharedPreferences.getInstance().getOpenFileMode();
        strSelectOpenMode = AppConstants.getOpenModeData(mContext).get(openmode);
        textViewOpenModeNow.setText(strSelectOpenMode);

        int color = ApplicationStone.getInstance().getBackgroundColor();
        // The stored color selects a child by index; a value outside the group's child range would
        // yield no child.
        radioGroupBackgroundColor.check(radioGroupBackgroundColor.getChildAt(color).getId());

        // The stored version is an index into the drawing-version list, written by the popup as
        // the picked position.
        int version = ApplicationStone.getInstance().getVersions();
        strSelectDrawingVersion = AppConstants.getDrawingVersionData(mContext).get(version);
        textViewDrawingVersionNow.setText(strSelectDrawingVersion);

        int fonts = ApplicationStone.getInstance().getFontsShow();
        customSwitchButtonFontsLost.setSwitchOn(fonts != 0);

        customSwitchButtonCmdPanel.setSwitchOn(InputPanelUtils.getPanelShowStatus());

        customSwitchButtonSimulationMouse.setSwitchOn(InputPanelUtils.getSimulationMouse());

        int zoomSize = ApplicationStone.getInstance().getMagnifierSize();
        strSelectZoomSize = AppConstants.getZoomSizeData(mContext).get(zoomSize);
        textViewZoomSizeNow.setText(strSelectZoomSize);

        int zoomPosition = ApplicationStone.getInstance().getMagnifierPosition();
        // Positions above 1 collapse to index 2, undoing the popup's mapping; example: a stored 4
        // becomes index 2 and shows the third label.
        if (zoomPosition > 1) {
            zoomPosition = 2;
        }
        strSelectZoomPosition = AppConstants.getZoomPositionData(mContext).get(zoomPosition);
        textViewZoomPositionNow.setText(strSelectZoomPosition);

        customSwitchButtonObjectSnap.setSwitchOn(InputPanelUtils.getObjectSnap());

        customSwitchButtonObjectSnapTracking.setSwitchOn(InputPanelUtils.getObjectSnapTracking());

        customSwitchButtonPolarAxisTracking.setSwitchOn(InputPanelUtils.getPolarAxisTracking());

        int keepScreenOn = ApplicationStone.getInstance().getKeepScreenOn();
        customSwitchButtonKeepScreenOn.setSwitchOn(keepScreenOn != 0);

        // Runs after the snap switch is set so the dependent rows start in the matching enabled or
        // dimmed state.
        setSnapModeStatus();

        // Set last, matching the flag that also decided the debug row's visibility in initControl.
        customSwitchButtonDebug.setSwitchOn(AppSharedPreferences.getInstance().getAppServerDebug());

    }

    /**
     * 开关目标捕捉相关内容
     */
    private void setSnapModeStatus() {
        // The stored snap flag, not the switch widget, decides the state of both snap rows and the
        // tracking switch.
        boolean enable = InputPanelUtils.getObjectSnap();
        viewSettingShow.findViewById(R.id.viewObjectSnapMode).setClickable(enable);
        viewSettingShow.findViewById(R.id.viewObjectSnapMode).setEnabled(enable);
        viewSettingShow.findViewById(R.id.viewObjectSnapMode).setFocusable(enable);

        viewSettingShow.findViewById(R.id.viewObjectSnapModeTracking).setClickable(enable);
        viewSettingShow.findViewById(R.id.viewObjectSnapModeTracking).setEnabled(enable);
        viewSettingShow.findViewById(R.id.viewObjectSnapModeTracking).setFocusable(enable);

        customSwitchButtonObjectSnapTracking.setClickable(enable);
        customSwitchButtonObjectSnapTracking.setEnabled(enable);
        customSwitchButtonObjectSnapTracking.setFocusable(enable);

        // The custom switch's own setEnable is called in addition to the standard View setters.
        customSwitchButtonObjectSnapTracking.setEnable(enable);

        // Enabled rows are drawn at full opacity; disabled ones at half opacity.
        if (enable) {
            ViewUtils.setViewAlpha(viewSettingShow.findViewById(R.id.viewObjectSnapMode), 1.0f);
            ViewUtils.setViewAlpha(viewSettingShow.findViewById(R.id.viewObjectSnapModeTracking), 1.0f);
        } else {
            ViewUtils.setViewAlpha(viewSettingShow.findViewById(R.id.viewObjectSnapMode), 0.5f);
            ViewUtils.setViewAlpha(viewSettingShow.findViewById(R.id.viewObjectSnapModeTracking), 0.5f);
        }
    }

    /** PopupWindowsSelectPublicSetting pop **/
    private PopupWindowsSelectPublicSetting mPopupWindowsSelectPublicSetting;

    /**
     * Each call builds a new popup and replaces the field, so only the latest popup's callback is
     * kept; the stored value is written and the label refreshed inside that callback.
     */
    private void showPopupWindowsSelectPublicSetting(View view, String strTitleValue, List<String> listData, String strSelectValue) {
        mPopupWindowsSelectPublicSetting = new PopupWindowsSelectPublicSetting(mContext, view, strTitleValue, listData, strSelectValue);
        mPopupWindowsSelectPublicSetting.setPopupItemClick(new PopupWindowsSelectPublicSetting.PopupItemClickInterface() {
            @Override
            public void onPopupItemClick(View parentView, int intPosition) {

                switch (parentView.getId()) {
                    case R.id.viewOpenMode :
                        // Position 0 stores mode 0 with the view-mode event; any other position
                        // stores mode 1 with the edit-mode event.
                        if (intPosition == 0) {
                            JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_VIEWMODE");
                            AppSharedPreferences.getInstance().setOpenFileMode(0);
                        } else {
                            JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_EDITMODE");
                            AppSharedPreferences.getInstance().setOpenFileMode(1);
                        }
                        strSelectOpenMode = AppConstants.getOpenModeData(mContext).get(intPosition);
                        textViewOpenModeNow.setText(strSelectOpenMode);
                        break;
                    case R.id.viewDrawingVersion :
                        // The picked position is stored as the version index that loadSettingData
                        // later reads.
                        ApplicationStone.getInstance().setVersions(intPosition);
                        strSelectDrawingVersion = AppConstants.getDrawingVersionData(mContext).get(intPosition);
                        textViewDrawingVersionNow.setText(strSelectDrawingVersion);
                        break;
                    case R.id.viewZoomSize :
                        // The picked position is stored directly as the magnifier size index.
                        ApplicationStone.getInstance().setMagnifierSize(intPosition);
                        strSelectZoomSize = AppConstants.getZoomSizeData(mContext).get(intPosition);
                        textViewZoomSizeNow.setText(strSelectZoomSize);
                        break;
                    case R.id.viewZoomPosition :
                        // Positions 0 and 1 are stored as they are, while position 2 or above is
                        // stored as 4; example: picking the third entry stores 4, which
                        // loadSettingData maps back to index 2.
                        if (intPosition > 1) {
                            ApplicationStone.getInstance().setMagnifierPosition(4);
                        } else {
                            ApplicationStone.getInstance().setMagnifierPosition(intPosition);
                        }

                        // The label comes from the picked position, not from the stored value, so
                        // a pick of the third entry shows the third label even though 4 is stored.
                        strSelectZoomPosition = AppConstants.getZoomPositionData(mContext).get(intPosition);
                        textViewZoomPositionNow.setText(strSelectZoomPosition);
                        break;
                    default :
                        break;
                }
            }
        });
        // The popup is shown only after its item-click callback is set, so no choice can be
        // missed.
        mPopupWindowsSelectPublicSetting.show();
    }

}
