package com.stone.app.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvoto.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.squareup.picasso.Picasso;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.services.IntentServiceSingleTask;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.tools.DeviceUtils;
import com.stone.tools.EventBusUtils;
import com.stone.tools.ImageLoaderUtil;
import com.stone.tools.NetworkUtils;
import com.stone.tools.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.List;

/**
 * The base of every screen: a shared header (activity_base_header_view) above the screen's own
 * layout (setContentLayout), the screen stack (AppManager), the event bus, the network check and
 * the drawing thumbnails of file lists.
 */
public class BaseActivity extends FragmentActivity {

    /** Image loader and its display options, shared by all screens (and static adapters). */
    public static ImageLoader baseImageLoader = ImageLoader.getInstance();
    public static DisplayImageOptions options_default = ImageLoaderUtil.initDisplayImageOptions(R.drawable.default_image_show_choose);
    public static DisplayImageOptions options_dwg = ImageLoaderUtil.initDisplayImageOptions(R.drawable.file_icon_dwg);

    /** The progress dialog of a running save (SaveFileAsyncTask shows it, the handler closes it). */
    public Dialog mSaveDialog;

    private View viewBaseHeader;
    private Button buttonLeft;
    private Button buttonRight;
    private TextView textViewTitle;
    private ImageButton imageButtonRight1;
    private ImageButton imageButtonRight2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        if (isRegisterEventBus()) {
            EventBusUtils.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (isRegisterEventBus()) {
            EventBusUtils.unregister(this);
        }
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    // ---------------------------------------------------------------- layout and header

    /** Shows the screen's layout under the shared header. */
    public void setContentLayout(int layoutResID) {
        setContentView(R.layout.activity_base_main);
        viewBaseHeader = findViewById(R.id.base_header);
        buttonLeft = (Button) findViewById(R.id.buttonLeft);
        buttonRight = (Button) findViewById(R.id.buttonRight);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        imageButtonRight1 = (ImageButton) findViewById(R.id.imageButtonRight1);
        imageButtonRight2 = (ImageButton) findViewById(R.id.imageButtonRight2);
        FrameLayout content = (FrameLayout) findViewById(R.id.base_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
    }

    public void showBaseHeader() {
        viewBaseHeader.setVisibility(View.VISIBLE);
    }

    public void hideBaseHeader() {
        viewBaseHeader.setVisibility(View.GONE);
    }

    public TextView getHeaderTextViewTitle() {
        return textViewTitle;
    }

    public Button getHeaderButtonLeft() {
        return buttonLeft;
    }

    public Button getHeaderButtonRight() {
        return buttonRight;
    }

    public ImageButton getHeaderImageButtonRight1() {
        return imageButtonRight1;
    }

    public ImageButton getHeaderImageButtonRight2() {
        return imageButtonRight2;
    }

    /** true hides the button, false shows it. */
    public void hideHeaderButtonLeft(boolean hide) {
        buttonLeft.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void hideHeaderButtonRight(boolean hide) {
        buttonRight.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void hideHeaderImageButtonRight1(boolean hide) {
        imageButtonRight1.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void hideHeaderImageButtonRight2(boolean hide) {
        imageButtonRight2.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /** The light header: white background, dark text. */
    public void setHeaderStyleWhite() {
        int textColor = getResources().getColor(R.color.base_header_text_dark);
        viewBaseHeader.setBackgroundColor(getResources().getColor(R.color.base_header_background_white));
        textViewTitle.setTextColor(textColor);
        buttonLeft.setTextColor(textColor);
        buttonRight.setTextColor(textColor);
    }

    /** The main screen shows or hides its bottom bar; other screens have none. */
    public void setMainFooterViewVisibility(boolean boolVisible) {
    }

    protected String getTAG() {
        return getClass().getSimpleName();
    }

    // ---------------------------------------------------------------- network, language, account

    /** True when a network is there; otherwise false, with a toast when asked. */
    public boolean checkNetworkAvailable(boolean showToast) {
        boolean available = NetworkUtils.isNetworkAvailable(this);
        if (!available && showToast) {
            ToastUtils.showToastPublic(getString(R.string.toast_network));
        }
        return available;
    }

    /** True when a network is there; otherwise a toast and false. */
    public boolean showNetworkState() {
        return checkNetworkAvailable(true);
    }

    /** The language key messages and the login state are kept under. */
    public String getLanguageNow() {
        return DeviceUtils.getLanguage();
    }

    public void gotoLoginPage() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.stone.app.ui.activity.AccountLoginActivity");
        startActivity(intent);
    }

    /** Asks the service for the server list (then link and customer info; code picks a server) and the app settings. */
    public void startAuthServerList(String code) {
        Intent intent = new Intent(this, IntentServiceSingleTask.class);
        intent.putExtra(IntentServiceSingleTask.PARAM_TASK_TYPE, IntentServiceSingleTask.TASK_TYPE_SERVER_LIST);
        intent.putExtra(IntentServiceSingleTask.PARAM_TASK_VALUE, code);
        startService(intent);
        startService(new Intent(this, IntentServiceSingleTask.class).putExtra(IntentServiceSingleTask.PARAM_TASK_TYPE, IntentServiceSingleTask.TASK_TYPE_SETTING));
    }

    /** Keeps the user that the account server signed in (rs: uid, userName, token) and toasts it. */
    public void saveLoginInfo(String loginName, String rs) {
        JSONObject user = JSON.parseObject(rs);
        AppSharedPreferences.getInstance().setLoginName(loginName);
        AppSharedPreferences.getInstance().setUserId(user.getString("uid"));
        AppSharedPreferences.getInstance().setUserName(user.getString("userName"));
        AppSharedPreferences.getInstance().setUserToken(user.getString("token"));
        AppSharedPreferences.getInstance().setCloudLoginStatus(getLanguageNow(), true);
        ToastUtils.showToastPublic(getString(R.string.toast_login_success));
    }

    /** Forgets the signed-in user: name, password, login state, id, user name, icon, token. */
    public void clearLoginInfo() {
        AppSharedPreferences.getInstance().setLoginName("");
        AppSharedPreferences.getInstance().setLoginPwd("");
        AppSharedPreferences.getInstance().setCloudLoginStatus(getLanguageNow(), false);
        AppSharedPreferences.getInstance().setUserId("");
        AppSharedPreferences.getInstance().setUserName("");
        AppSharedPreferences.getInstance().setUserIcon("");
        AppSharedPreferences.getInstance().setUserToken("");
    }

    // ---------------------------------------------------------------- file lists

    /** Columns of a file grid for the device and orientation. */
    public void onScreenChangen(GridView gridView) {
        if (gridView == null) {
            return;
        }
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (DeviceUtils.isTabletOrPad(this)) {
            gridView.setNumColumns(landscape ? 6 : 4);
        } else {
            gridView.setNumColumns(landscape ? 5 : 3);
        }
    }

    /** Gives each drawing of the list its thumbnail picture. */
    public void loadLocalThumbnailPic(List<FileModel> list) {
        if (list == null) {
            return;
        }
        for (FileModel fileModel : list) {
            loadLocalThumbnailPic(fileModel);
        }
    }

    public void loadLocalThumbnailPic(FileModel fileModel) {
        if (fileModel != null && fileModel.isFile()
                && ApplicationStone.getInstance().isSupportFileType_Dwg(fileModel.getFilePath())) {
            fileModel.setFileIcon(ApplicationStone.getInstance().getJNIDWGFileIcon(fileModel.getFilePath()));
        }
    }

    /** Gives each downloaded drawing of a drive list its thumbnail picture. */
    public void loadNetDiskThumbnailPic(List<FileModel_NetworkDisk> list) {
        if (list == null) {
            return;
        }
        for (FileModel_NetworkDisk fileModel : list) {
            loadNetDiskThumbnailPic(fileModel);
        }
    }

    public void loadNetDiskThumbnailPic(FileModel_NetworkDisk fileModel) {
        if (fileModel != null && fileModel.isDownload() && !TextUtils.isEmpty(fileModel.getFilePath())
                && ApplicationStone.getInstance().isSupportFileType_Dwg(fileModel.getFileType())) {
            fileModel.setFileIcon(ApplicationStone.getInstance().getJNIDWGFileIcon(fileModel.getFilePath()));
        }
    }

    /** Drops a drawing's thumbnail (file and image caches) after the drawing changed. */
    public void clearThumbnailPic(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath) || !ApplicationStone.getInstance().isSupportFileType_Dwg(filePath)) {
                return;
            }
            String icon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
            if (TextUtils.isEmpty(icon)) {
                return;
            }
            File fileIcon = new File(icon);
            String uri = "file://" + fileIcon.getPath();
            if (baseImageLoader.isInited()) {
                MemoryCacheUtils.removeFromCache(uri, baseImageLoader.getMemoryCache());
                DiskCacheUtils.removeFromCache(uri, baseImageLoader.getDiskCache());
            }
            Picasso.with(this).invalidate(fileIcon);
            fileIcon.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void defaultLoadImage2View(Context context, File file, ImageView imageView, int placeholder, int error) {
        GlideUtils.display(context, imageView, file, placeholder, error);
    }

    public void defaultLoadImage2View(Context context, String path, ImageView imageView, int placeholder, int error) {
        GlideUtils.display(context, imageView, path, placeholder, error);
    }

    // ---------------------------------------------------------------- event bus

    /** A screen that returns true gets the bus's events in onReceiveEvent, on the main thread. */
    protected boolean isRegisterEventBus() {
        return false;
    }

    protected void onReceiveEvent(EventBusData event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventBusData event) {
        if (event != null) {
            onReceiveEvent(event);
        }
    }
}
