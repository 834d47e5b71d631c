/*
 * Runs the app's main screen: a slide-out side menu inside a DragLayout, a bottom radio bar that
 * swaps four tab fragments in one container, and a top radio bar whose two labels follow the
 * bottom selection. onCreate builds the views and then drives background work through
 * handlerMainActivity: a storage permission request after one second, and a message fetch that
 * repeats every 15 minutes and feeds the unread badge through an event bus. Tab fragments register
 * their own Handlers, and the activity routes top-bar changes, the manage button and activity
 * results to whichever tab the bottom index points at. Login state is read from shared preferences
 * for the current language and redrawn after logout, after activity results and on bus events.
 */
package com.stone.app.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.special.ResideMenu6.x.DragLayout;
import com.stone.app.AppManager;
import com.stone.app.AppUpdateManager;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.ActivityMessageModel;
import com.stone.app.model.EventBusData;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.fragment.FragmentTab0;
import com.stone.app.ui.fragment.FragmentTab1;
import com.stone.app.ui.fragment.FragmentTab3;
import com.stone.app.ui.fragment.FragmentTab4;
import com.stone.app.ui.view.PopupWindowsFileAdd;
import com.stone.permission.PermissionListener;
import com.stone.permission.PermissionsUtil;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.NetworkUtils;
import com.stone.tools.ShareUtils;
import com.stone.tools.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivityQQ6 extends BaseActivity implements OnClickListener {
    private RadioGroup radioGroupTopBar;
    private RadioGroup radioGroupBottomBar;
    private PopupWindowsFileAdd mPopupWindowsFileAdd;
    private ImageView roundImageViewUserHead;
    private TextView textViewUserName;
    private TextView textViewUserLogin;
    private TextView textViewMessageCount;

    /**
     * Holds the checked view id of the bottom bar, not an index; changeUI and changeTopUI switch
     * on this id.
     */
    private int intRadioGroupBottomBarSelected;
    /**
     * Index 0 to 3 of the visible bottom tab. onActivityResultFragment, sendMessageEdit and
     * sendMessageTab read it to pick the fragment or Handler to target, so changeUI must have set
     * it before any of them run.
     */
    private int intRadioGroupBottomBarCurrentIndex;
    /**
     * Checked view id of the top bar; set by initTopBar and its listener and passed on to
     * changeTopUI.
     */
    private int intRadioGroupTopBarSelected;
    /**
     * 0 when the top child with id radioButton0 is checked and 1 for any other child; tab Handlers
     * receive it as arg1.
     */
    private int intRadioGroupTopBarCurrentIndex = 0;

    /**
     * Assigned in changeUI. onActivityResultFragment also reads it, which works because initView's
     * first changeUI call sets it during onCreate.
     */
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    private DragLayout dragLayoutMenus;

    private Context mContext;
    /**
     * Back presses less than 2000 ms after the last recorded one exit the app. touchTime starts at
     * 0, so the first press always shows the toast.
     */
    private long waitTime = 2000;
    private long touchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status and navigation bar flags exist only from API 19, so older devices
        // keep the default bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentLayout(R.layout.activity_main_qq6);

        mContext = this;
        initDragLayout();

        // initView must run before loadLoginStatus and refreshMessageCount, because both write
        // into the TextViews it looks up.
        initView();
        hideBaseHeader();
        // Clearing both image caches on each creation means images are fetched again instead of
        // being served from earlier cached copies.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();

        // The scan runs on a worker thread, so onCreate does not wait for the backup folder to be
        // checked.
        clearAppBackupFiles();

        loadLoginStatus();
        // Both messages fire one second after creation: 333 asks for storage permissions, and 444
        // starts the periodic message and login refresh.
        handlerMainActivity.sendEmptyMessageDelayed(333, 1000);
        handlerMainActivity.sendEmptyMessageDelayed(444, 1000);
        new AppUpdateManager(mContext).getUpdateInfo(true);

        startAuthServerList("");
    }

    /**
     * Created as a field initializer with no Looper argument, so it runs on the main thread that
     * builds the activity, and UI calls in its cases are allowed. Codes: 100 carries a fetched
     * message list, 333 requests permissions, 444 refreshes on a timer, and 555 reopens the side
     * menu.
     */
    private Handler handlerMainActivity = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    try {
                        List<ActivityMessageModel> listAppTemp = new ArrayList<ActivityMessageModel>();
                        if (msg.obj != null) {
                            listAppTemp = (List<ActivityMessageModel>) msg.obj;
                        }
                        // The badge count comes from ApplicationStone's stored state, not from the
                        // list carried in msg.obj.
                        showMessageNewCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 333:
                    requestPermissions();
                    break;
                case 444:
                    getMessageList(mContext, getLanguageNow());
                    loadLoginStatus();
                    // Code 444 reschedules itself, so messages and login status refresh every 15 *
                    // 60 * 1000 = 900000 ms until onDestroy clears the queue.
                    handlerMainActivity.sendEmptyMessageDelayed(444, 15 * 60 * 1000);// 15 min
                    break;
                case 555://打开侧边栏
                    // Messages are reloaded before the menu reopens, so the side menu's badge is
                    // current after a configuration change.
                    getMessageList(mContext, getLanguageNow());
                    dragLayoutMenus.open();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message and callback. This ends the self-rescheduling
        // 444 loop and any queued 555, so neither runs against a destroyed activity.
        handlerMainActivity.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void requestPermissions(){
        // Read and write access to external storage are requested in one call. The listener only
        // logs the outcome, so a denial changes nothing in this class.
        PermissionsUtil.requestPermission(getApplication(), new PermissionListener() {
                    @Override
                    public void permissionGranted(String[] permissions) {
                        LogUtils.d("用户允许了访问:存储设备读取和写入");
                    }

                    @Override
                    public void permissionDenied(String[] permissions) {
                        LogUtils.d("用户拒绝了访问:存储设备读取和写入");
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // If the side menu is open during a configuration change, the DragLayout is looked up
        // again and closed, and message 555 reopens it 200 ms later.
        if (dragLayoutMenus.isOpened()) {
            initDragLayout();
            dragLayoutMenus.close();
            handlerMainActivity.sendEmptyMessageDelayed(555, 200);
        }
        // Event 2236962 is posted on every configuration change, whether or not the menu was open.
        EventBusUtils.sendEvent(new EventBusData<Object>(2236962, true));
    }

    @Override
    public void onBackPressed() {
        try {
            // While the list edit-mode flag is set, Back posts event 4473924 and does not count
            // toward exiting.
            if (AppSharedPreferences.getInstance().getAppListDataEditMode()) {
                EventBusUtils.sendEvent(new EventBusData<Object>(4473924, true));
            } else {
                long currentTime = System.currentTimeMillis();
                // Example: a press at t=10000 shows the toast and sets touchTime to 10000. A
                // second press at t=11500 gives 1500 < 2000, so the app exits. If the second press
                // instead came at t=12500, the toast would show again and touchTime would move to
                // 12500.
                if ((currentTime - touchTime) >= waitTime) {
                    Toast.makeText(this, getResources().getString(R.string.app_exit), Toast.LENGTH_SHORT).show();
                    touchTime = currentTime;
                } else {
                    AppManager.getInstance().AppExit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDragLayout() {
        // Called from onCreate and again from onConfigurationChanged; each call reassigns the
        // field and installs a new drag listener.
        dragLayoutMenus = (DragLayout) findViewById(R.id.dragLayoutMenus);
        dragLayoutMenus.setDragListener(new DragLayout.DragListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onDrag(float percent) {

            }
        });
    }

    private void initView() {
        roundImageViewUserHead = (ImageView) findViewById(R.id.roundImageViewUserHead);
        roundImageViewUserHead.setOnClickListener(this);
        textViewUserName = (TextView) findViewById(R.id.textViewUserName);
        textViewUserLogin = (TextView) findViewById(R.id.textViewUserLogin);
        textViewUserLogin.setOnClickListener(this);

        findViewById(R.id.viewMessage).setOnClickListener(this);
        textViewMessageCount = (TextView) findViewById(R.id.textViewMessageCount);

        findViewById(R.id.viewMessage).setOnClickListener(this);
        findViewById(R.id.buttonMenusHelp).setOnClickListener(this);
        findViewById(R.id.buttonMenusSocial).setOnClickListener(this);
        findViewById(R.id.buttonMenusFeedBack).setOnClickListener(this);
        findViewById(R.id.buttonMenusAbout).setOnClickListener(this);
        findViewById(R.id.buttonMenusShare).setOnClickListener(this);
        findViewById(R.id.buttonMenusQRCode).setOnClickListener(this);
        findViewById(R.id.buttonMenusQRCode).setVisibility(View.GONE);

        findViewById(R.id.viewMiddleNew).setOnClickListener(this);

        // Name and login label start hidden; loadLoginStatus decides which of them to show.
        textViewUserName.setVisibility(View.GONE);
        textViewUserLogin.setVisibility(View.GONE);

        initTopBar();

        radioGroupBottomBar = (RadioGroup) findViewById(R.id.radioGroupBottomBar);
        // Every bottom-bar change stores the checked id and reruns changeUI, which swaps the
        // fragment and relabels the top bar.
        radioGroupBottomBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedid) {
                intRadioGroupBottomBarSelected = checkedid;
                changeUI(intRadioGroupBottomBarSelected);
            }
        });
        // Assigning the field does not trigger the listener, so changeUI is called directly to
        // show the first tab at startup.
        intRadioGroupBottomBarSelected = R.id.radioButton0;
        changeUI(intRadioGroupBottomBarSelected);

        refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
    }

    public void setMainHeaderViewVisibility(boolean boolVisible) {
        if (boolVisible) {
            findViewById(R.id.main_header_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.main_header_view).setVisibility(View.GONE);
        }
    }

    public void setMainFooterViewVisibility(boolean boolVisible) {
        if (boolVisible)
            findViewById(R.id.main_footer_view).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.main_footer_view).setVisibility(View.GONE);
    }

    private void initTopBar() {
        // The header stays hidden until a caller passes true to setMainHeaderViewVisibility.
        setMainHeaderViewVisibility(false);

        findViewById(R.id.buttonTopMyCenter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeftMenus();
            }
        });
        findViewById(R.id.buttonTopMyManage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageEdit();
            }
        });
        radioGroupTopBar = (RadioGroup) findViewById(R.id.radioGroupTopBar);
        radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedid) {
                intRadioGroupTopBarSelected = checkedid;
                // Only the child with id radioButton0 maps to index 0; every other checked child
                // maps to 1.
                if (group.getCheckedRadioButtonId() == R.id.radioButton0) {
                    intRadioGroupTopBarCurrentIndex = 0;
                } else {
                    intRadioGroupTopBarCurrentIndex = 1;
                }
                // The labels are refreshed for the current bottom tab, and then that tab's Handler
                // receives message 2 with the new top index.
                changeTopUI(intRadioGroupTopBarSelected, intRadioGroupBottomBarSelected);

                sendMessageTab();
            }
        });

        // Only the stored id is set here; nothing is checked, so the top bar keeps whatever check
        // state its layout defines.
        intRadioGroupTopBarSelected = R.id.radioButton0;
    }

    public void openLeftMenus() {
        dragLayoutMenus.open();
        // Each menu open is also reported under the analytics key CALL_CMD_MENU.
        JNIMethodCall.setUmengDataAnalysis("CALL_CMD_MENU");
    }

    private void changeTopUI(int checkedIdTop, int checkedIdBottom) {
        // Labels are chosen by the bottom selection alone. For example, radioButton2 sets index 2
        // and shows the cloud label and the download label. An id outside the four buttons leaves
        // both the labels and the index unchanged.
        switch (checkedIdBottom) {
            case R.id.radioButton0:
                intRadioGroupBottomBarCurrentIndex = 0;
                ((RadioButton) radioGroupTopBar.getChildAt(0))
                        .setText(mContext.getResources().getString(R.string.menu_bottom_home_tab0));
                ((RadioButton) radioGroupTopBar.getChildAt(1))
                        .setText(mContext.getResources().getString(R.string.menu_bottom_home_tab1));
                break;
            case R.id.radioButton1:
                intRadioGroupBottomBarCurrentIndex = 1;
                ((RadioButton) radioGroupTopBar.getChildAt(0))
                        .setText(mContext.getResources().getString(R.string.menu_bottom_local_tab0));
                ((RadioButton) radioGroupTopBar.getChildAt(1))
                        .setText(mContext.getResources().getString(R.string.menu_bottom_local_tab1));
                break;
            case R.id.radioButton2:
                intRadioGroupBottomBarCurrentIndex = 2;
                ((RadioButton) radioGroupTopBar.getChildAt(0))
                        .setText(mContext.getResources().getString(R.string.menu_bottom_cloud_tab0));
                ((RadioButton) radioGroupTopBar.getChildAt(1))
                        .setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab_download));
                break;
            case R.id.radioButton3:
                intRadioGroupBottomBarCurrentIndex = 3;
                ((RadioButton) radioGroupTopBar.getChildAt(0))
                        .setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab0));
                ((RadioButton) radioGroupTopBar.getChildAt(1))
                        .setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab_download));
                break;
        }
    }

    private void showDialogLogout() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.account_logout));
            builder.setMessage(mContext.getString(R.string.account_logout_toast));
            builder.setPositiveButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Clears the stored login name, password, user id, name, icon and
                            // token, and marks this language's cloud login as off. loadLoginStatus
                            // then switches the side-menu label back to login.
                            AppSharedPreferences.getInstance().setLoginName("");
                            AppSharedPreferences.getInstance().setLoginPwd("");
                            AppSharedPreferences.getInstance().setCloudLoginStatus(getLanguageNow(), false);
                            AppSharedPreferences.getInstance().setUserId("");
                            AppSharedPreferences.getInstance().setUserName("");
                            AppSharedPreferences.getInstance().setUserIcon("");
                            AppSharedPreferences.getInstance().setUserToken("");

                            dialog.dismiss();
                            loadLoginStatus();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.cad_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // Back and outside taps cannot dismiss the dialog, so the user must pick one of the
            // two buttons.
            builder.setCancelable(false);

            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeUI(int checkedId) {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();

        Fragment fragment = null;
        String tag = null;

        // Fragments are looked up by their simple class name, which is the same tag used when they
        // are added below. Each tab is therefore added only once, and after that it is only hidden
        // or shown.
        FragmentTab0 fragmentTab0 = (FragmentTab0) mFragmentManager.findFragmentByTag(FragmentTab0.class.getSimpleName());
        FragmentTab1 fragmentTab1 = (FragmentTab1) mFragmentManager.findFragmentByTag(FragmentTab1.class.getSimpleName());
        FragmentTab3 fragmentTab3 = (FragmentTab3) mFragmentManager.findFragmentByTag(FragmentTab3.class.getSimpleName());
        FragmentTab4 fragmentTab4 = (FragmentTab4) mFragmentManager.findFragmentByTag(FragmentTab4.class.getSimpleName());

        // Every tab already present is hidden first. A missing tab gets a fresh instance, but only
        // the selected one is ever added to the transaction.
        if (fragmentTab0 != null) {
            mFragmentTransaction.hide(fragmentTab0);
        } else {
            fragmentTab0 = FragmentTab0.newInstance("", 0);
        }
        if (fragmentTab1 != null) {
            mFragmentTransaction.hide(fragmentTab1);
        } else {
            fragmentTab1 = FragmentTab1.newInstance("", 0);
        }
        if (fragmentTab3 != null) {
            mFragmentTransaction.hide(fragmentTab3);
        } else {
            fragmentTab3 = FragmentTab3.newInstance("", 0);
        }
        if (fragmentTab4 != null) {
            mFragmentTransaction.hide(fragmentTab4);
        } else {
            fragmentTab4 = FragmentTab4.newInstance("", 0);
        }

        // Bottom radioButton2 maps to FragmentTab3 and radioButton3 maps to FragmentTab4. An
        // unknown id leaves fragment null, so nothing is committed and the queued hides are
        // dropped.
        switch (checkedId) {
            case R.id.radioButton0:
                intRadioGroupBottomBarCurrentIndex = 0;
                tag = FragmentTab0.class.getSimpleName();
                fragment = fragmentTab0;
                break;
            case R.id.radioButton1:
                intRadioGroupBottomBarCurrentIndex = 1;
                tag = FragmentTab1.class.getSimpleName();
                fragment = fragmentTab1;
                break;
            case R.id.radioButton2:
                intRadioGroupBottomBarCurrentIndex = 2;
                tag = FragmentTab3.class.getSimpleName();
                fragment = fragmentTab3;
                break;
            case R.id.radioButton3:
                intRadioGroupBottomBarCurrentIndex = 3;
                tag = FragmentTab4.class.getSimpleName();
                fragment = fragmentTab4;
                break;
        }
        // changeTopUI reads the field intRadioGroupBottomBarSelected, not checkedId, so callers
        // set that field before calling changeUI.
        changeTopUI(intRadioGroupTopBarSelected, intRadioGroupBottomBarSelected);

        if (fragment != null) {
            if (fragment.isAdded()) {
                mFragmentTransaction.show(fragment);
            } else {
                mFragmentTransaction.add(R.id.main_fragment, fragment, tag);
            }
            // commitAllowingStateLoss lets the switch go through even after the activity's state
            // has been saved, at the cost of losing this change if that saved state is restored.
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 判断某个应用程序是否安装
     */
    public boolean isAppInstalled(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = ((PackageInfo) pinfo.get(i)).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有true，没有false
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewMiddleNew:
                createNewFile(mContext, v);
                break;
            case R.id.textViewUserLogin:
                // Both login and logout need a network; without one, only a toast is shown.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToastPublic(getString(R.string.toast_network));
                    return;
                }
                // Login status is stored per language, so the same user may show as logged out
                // after the app language changes.
                if (AppSharedPreferences.getInstance().getCloudLoginStatus(getLanguageNow())) {
                    showDialogLogout();
                } else {
                    gotoLoginPage();
                }
                break;
            case R.id.viewMessage:
                JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_MESSAGE");
                startActivity(new Intent(mContext, AppMessageActivity.class));
                break;
            case R.id.buttonMenusHelp:
                JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_HELP");
                Intent intent = new Intent(mContext, AppHelpActivity.class);
                // The help screen gets its page path from a string resource, so the path can
                // differ by locale.
                intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
                startActivity(intent);
                break;
            case R.id.buttonMenusSocial:
                showSocialView();
                break;
            case R.id.buttonMenusFeedBack:
                JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_AOUBT_FEEDBACK");
                Uri uri = Uri.parse("mailto:support@examplevendor.example");
                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps. The subject
                // carries the app name and the platform.
                Intent intentEmail = new Intent(Intent.ACTION_SENDTO, uri);
                intentEmail.putExtra(Intent.EXTRA_SUBJECT, "Send from " +
                        getResources().getString(R.string.app_name) + "(Android)");
                intentEmail.putExtra(Intent.EXTRA_TEXT, "Feedback");
                startActivity(Intent.createChooser(intentEmail, ""));
                break;
            case R.id.buttonMenusShare:
                JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_SHAREAPP");
                String shareText = mContext.getResources().getString(R.string.share_app_explain);
                String strChooseTitle = mContext.getResources().getString(R.string.share_app);
                // The share text and the chooser title both come from string resources.
                new ShareUtils(mContext).shareToSystem(this, shareText, strChooseTitle);
                break;
            case R.id.buttonMenusAbout:
                startActivity(new Intent(mContext, AppAboutActivity.class));
                break;
            case R.id.buttonMenusQRCode:
                startActivity(new Intent(mContext, com.stone.zxing.client.CaptureActivity.class));
                break;
        }
    }

    private void showSocialView(){
        // Each of the four link views dismisses the dialog before opening its profile page through
        // FileUtils.openSystemWebView.
        MikyouCommonDialog dialogSocial = new MikyouCommonDialog(MainActivityQQ6.this, R.layout.dialog_custom_social,
                "Follow ExampleVendor on", true)
                .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {

                    }

                    @Override
                    public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {

                    }
                });

        dialogSocial.getDialogView().findViewById(R.id.viewSocialFacebook)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSocial.dismissDialog();
                FileUtils.openSystemWebView(mContext, "https://www.facebook.com/examplevendor/");
            }
        });
        dialogSocial.getDialogView().findViewById(R.id.viewSocialYouTube)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSocial.dismissDialog();
                        FileUtils.openSystemWebView(mContext, "https://www.youtube.com/channel/examplevendor");
                    }
                });
        dialogSocial.getDialogView().findViewById(R.id.viewSocialTwitter)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSocial.dismissDialog();
                        FileUtils.openSystemWebView(mContext, "https://twitter.com/examplevendor");
                    }
                });
        dialogSocial.getDialogView().findViewById(R.id.viewSocialLinkedin)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSocial.dismissDialog();
                        FileUtils.openSystemWebView(mContext, "https://www.linkedin.com/company/examplevendor");
                    }
                });
        dialogSocial.showDialog();
    }

    private void createNewFile(Context context, View view) {
        JNIMethodCall.setUmengDataAnalysis("CALL_TOOLKIT");
        // A new popup, anchored to the tapped view, is built on every tap.
        mPopupWindowsFileAdd = new PopupWindowsFileAdd(context, view);
        mPopupWindowsFileAdd.setPopupSelectButton(new PopupWindowsFileAdd.PopupSelectButtonInterface() {
            @Override
            public void onPopupSelectButton(View parentView, String arg) {
                // Only "Add" (any letter case) acts: it opens the file path from ApplicationStone
                // with request code 110, and that result returns through onActivityResult to the
                // visible tab. "Close" does nothing further.
                if (arg.equalsIgnoreCase("Add")) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_TOOLKIT_NEW");

                    String filePath = ApplicationStone.getInstance().getCreateNewFile();
                    FileUtils.openFileByApp(mContext, "local", filePath, true, 110);
                } else if (arg.equalsIgnoreCase("Close")) {

                }
            }
        });
        mPopupWindowsFileAdd.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result goes to the visible tab fragment first, and then login state is redrawn in
        // case the returning screen changed it.
        onActivityResultFragment(requestCode, resultCode, data);
        loadLoginStatus();
    }

    private void loadLoginStatus() {
        // Reads the login flag stored for getLanguageNow(), the same key that showDialogLogout
        // clears.
        if (AppSharedPreferences.getInstance().getCloudLoginStatus(getLanguageNow())) {
            textViewUserName.setText(AppSharedPreferences.getInstance().getUserName());
            textViewUserName.setVisibility(View.VISIBLE);
            textViewUserLogin.setText(R.string.account_logout);
        } else {
            textViewUserName.setVisibility(View.GONE);
            textViewUserLogin.setText(R.string.account_login);
        }
        // The login label is shown in both branches, undoing the GONE that initView set.
        textViewUserLogin.setVisibility(View.VISIBLE);
    }

    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        String curFragmentTag = "";
        // Maps the bottom index to the same tags changeUI uses when adding fragments. An index
        // outside 0 to 3 leaves the tag empty, and the result is dropped.
        switch (intRadioGroupBottomBarCurrentIndex) {
            case 0:
                curFragmentTag = FragmentTab0.class.getSimpleName();
                break;
            case 1:
                curFragmentTag = FragmentTab1.class.getSimpleName();
                break;
            case 2:
                curFragmentTag = FragmentTab3.class.getSimpleName();
                break;
            case 3:
                curFragmentTag = FragmentTab4.class.getSimpleName();
                break;
        }
        if (!TextUtils.isEmpty(curFragmentTag)) {
            android.support.v4.app.Fragment f = mFragmentManager.findFragmentByTag(curFragmentTag);
            if (f != null) {
                // The fragment's onActivityResult is called directly, with the original request
                // code and data.
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Opts this activity into event-bus delivery, which arrives in onReceiveEvent.
        return true;
    }

    @Override
    protected void onReceiveEvent(EventBusData event) {
        switch (event.getCode()) {
            case 3355443:
                // Code 3355443 is the same code showMessageNewCount posts. Its payload is parsed
                // from its string form, so a non-numeric payload throws NumberFormatException.
                refreshMessageCount(Integer.parseInt(event.getData().toString()));
                break;
            case 3355455:
                // Code 3355455 only redraws the login area from preferences.
                loadLoginStatus();
                break;
        }
    }

    private void showMessageNewCount() {
        // The count is posted on the bus rather than set directly, so every subscriber to 3355443,
        // including this activity, receives it.
        int intCountRedPoint = ApplicationStone.getInstance().getActivityMessageNewCount();
        try {
            EventBusUtils.sendEvent(new EventBusData<Object>(3355443, intCountRedPoint));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshMessageCount(int intCountRedPoint) {
        // Example: 5 shows "5" and makes the badge visible. 0 or any negative count sets "0" and
        // makes it INVISIBLE, which keeps its layout space, unlike GONE.
        if (intCountRedPoint > 0) {
            textViewMessageCount.setText(intCountRedPoint + "");
            textViewMessageCount.setVisibility(View.VISIBLE);
        } else {
            textViewMessageCount.setText("0");
            textViewMessageCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tab fragments register these through setHandlerTab0 to setHandlerTab3. sendMessageEdit and
     * sendMessageTab pick one by the bottom index 0 to 3.
     */
    private Handler handlerFragmentTab0;
    private Handler handlerFragmentTab1;
    private Handler handlerFragmentTab2;
    private Handler handlerFragmentTab3;

    public void setHandlerTab0(Handler handler) {
        handlerFragmentTab0 = handler;
    }

    public void setHandlerTab1(Handler handler) {
        handlerFragmentTab1 = handler;
    }

    public void setHandlerTab2(Handler handler) {
        handlerFragmentTab2 = handler;
    }

    public void setHandlerTab3(Handler handler) {
        handlerFragmentTab3 = handler;
    }

    /**
     * Triggered by the top bar's manage button. Message what=1, with the current top index in
     * arg1, goes to the Handler registered for the visible bottom tab.
     */
    public void sendMessageEdit() {
        Handler handlerSend = null;
        switch (intRadioGroupBottomBarCurrentIndex) {
            case 0:
                handlerSend = handlerFragmentTab0;
                break;
            case 1:
                handlerSend = handlerFragmentTab1;
                break;
            case 2:
                handlerSend = handlerFragmentTab2;
                break;
            case 3:
                handlerSend = handlerFragmentTab3;
                break;
        }
        Message msg = new Message();
        msg.arg1 = intRadioGroupTopBarCurrentIndex;
        msg.what = 1;
        handlerSend.sendMessage(msg);
    }

    /**
     * Triggered by a top-bar change. Message what=2, with the new top index in arg1, goes to the
     * visible tab's Handler.
     */
    public void sendMessageTab() {
        Handler handlerSend = null;
        switch (intRadioGroupBottomBarCurrentIndex) {
            case 0:
                handlerSend = handlerFragmentTab0;
                break;
            case 1:
                handlerSend = handlerFragmentTab1;
                break;
            case 2:
                handlerSend = handlerFragmentTab2;
                break;
            case 3:
                handlerSend = handlerFragmentTab3;
                break;
        }
        Message msg = new Message();
        msg.arg1 = intRadioGroupTopBarCurrentIndex;
        msg.what = 2;
        handlerSend.sendMessage(msg);
    }

    /**
     * 14 * 24 * 60 * 60 * 1000 = 1209600000 ms, which is 14 days.
     */
    private long longTimeInterval = 1209600000;//24*14*60*60*1000;

    public void clearAppBackupFiles() {
        // The scan runs on a thread from AppThreadManager, so file I/O stays off the UI thread;
        // any exception is only printed.
        com.stone.app.AppThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    String backupFilePath = ApplicationStone.getInstance().getAppBackupPathRoot();
                    File fileBackup = new File(backupFilePath);
                    // listFiles returns null when the path is missing or not a directory, and then
                    // the loop is skipped. Only direct entries of the folder are checked.
                    File[] files = fileBackup.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            long lastModifiedTime = file.lastModified();
                            // Cutoff example: with now minus 14 days as the threshold, a file last
                            // modified 15 days ago falls before it and is deleted, while one
                            // modified 13 days ago is kept.
                            if ((System.currentTimeMillis() - longTimeInterval) > lastModifiedTime) {
                                //超过两周的就删除
                                file.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getMessageList(Context context, final String language) {
        BaseAPI.getAppMessage(context, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                // A null parse result becomes an empty list, so checkActivityMessageStatus always
                // receives a list.
                List<ActivityMessageModel> listTemp = JSON.parseArray(result, ActivityMessageModel.class);
                if (listTemp == null) {
                    listTemp = new ArrayList<>();
                }
                // The fetched list is merged into ApplicationStone's store for this language, and
                // then the stored list is read back. Only a non-empty stored list posts message
                // 100, which leads to the badge update.
                ApplicationStone.getInstance().checkActivityMessageStatus(language, listTemp);
                listTemp = ApplicationStone.getInstance().getActivityMessage(language);
                if (listTemp != null && listTemp.size() > 0) {
                    Message msg = handlerMainActivity.obtainMessage();
                    msg.what = 100;
                    msg.obj = listTemp;
                    handlerMainActivity.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                // Failures are only logged; the badge keeps its last value until the next 444
                // refresh or side-menu reopen.
                LogUtils.e("getMessageList", error.getMessage());
            }
        });
    }
}
