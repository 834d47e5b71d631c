/*
 * Lets the user search one network-disk folder by file name, then open, download, sync, rename,
 * move or delete the matching files. Every remote request goes through a new NetdiskOneDriveUtils
 * bound to handlerFragmentChild, and the handler's cases turn the replies into cache updates,
 * toasts, folder reloads or the next step of a sync run. formatOneDriveData turns the raw
 * OneDriveFileModel list into FileModel_NetworkDisk rows, keeping only supported non-folder files
 * whose name contains the search text. filterFileModelsShow and sortFileModelsShow then narrow and
 * order those rows for the single QuickAdapter. A sync run is a queue in
 * syncListFileModel_NetworkDisks that is consumed one item per handler callback until it empties
 * or boolSyncTaskCancelStutas is set. Every reload targets currentParentIds.get(0), which
 * loadOneDriveInfo must fill during onCreate.
 */
package com.stone.app.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.stone.app.AppConstants;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.OneDriveFileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressTask;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskOneDriveUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds on BaseActivity, which provides setContentLayout, the header bar, checkNetworkAvailable,
 * onScreenChangen, defaultLoadImage2View, loadNetDiskThumbnailPic and the EventBus hooks
 * overridden at the end of the class.
 */
public class FileSearchOneDriveActivity extends BaseActivity {

    /**
     * Intent extra key for the id of the folder to search. onCreate stores its value in
     * strSearchFileRoot, and loadOneDriveInfo makes it the only entry of currentParentIds. If the
     * extra is missing, the empty string is used as the folder id.
     */
    public static final String FILE_SEARCH_ROOT = "File_search_root";
    /**
     * Intent extra key for the path text shown to the user. It is only forwarded to the detail
     * screen as "extra_file_detail_path".
     */
    public static final String FILE_SEARCH_SHOW_PATH = "file_search_show_path";

    /**
     * Set to this activity in onCreate. It is used wherever a Context is needed, including inside
     * anonymous listeners.
     */
    private Context mContext;

    //显示数据视图
    private boolean isGridView = false;
    /**
     * Tapping this icon flips isGridView. setDataAdapter then sets the icon to the mode the next
     * tap will switch to.
     */
    private ImageView imageViewFileShowMode;
    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;
    /**
     * Exactly one of the two refresh layouts is visible at a time, as chosen by isGridView in
     * setDataAdapter. hideDataLoadingProgress stops the spinner only on the visible one.
     */
    private SwipeRefreshLayout swipeRefreshLayoutGrid;
    private SwipeRefreshLayout swipeRefreshLayoutList;

    //适配器
    private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
    /**
     * The rows currently shown, after the type filter. Adapter positions and the position tags on
     * the state icons index into this list. When the filter is "all", it is the same list object
     * as m_ListFileModel_NetworkDisksFilterAll, so sorting in place reorders both.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
    /**
     * Every row produced by the last formatOneDriveData pass, before the type filter. It is the
     * source that filterFileModelsShow narrows.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<>();

    //登陆OneDrive
    private boolean boolLoggedIn;
    /**
     * Raw listing of the current folder. It comes either from a FILE_LIST_SUCCESS message or, when
     * offline, from the local cache that the same message wrote earlier.
     */
    private List<OneDriveFileModel> m_ListOneDriveFileInfos = new ArrayList<>();
    /**
     * User id of the signed-in account. It selects the per-account local download folder and
     * conflict folder.
     */
    private String strNetworkDiskName;

    //数据加载进度条
    private CustomDialogProgressLoading mCustomDialogLoading;
    //对话框 操作菜单
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    /**
     * Dialog with a horizontal progress bar. It is created lazily by showProgressTask and kept for
     * reuse after being dismissed.
     */
    private CustomDialogProgressTask mCustomDialogProgressTask;
    private org.xutils.common.Callback.Cancelable mHttpCancelable;

    //Edittext
    private EditText editTextSearchValue;

    //文件操作模式
    private boolean boolEditMode = false;
    private View viewOperationToolBarTop;
    private View viewOperationToolBarBottom;
    private CheckBox checkBoxSelectAll;
    private TextView textViewSelectCount;
    /**
     * Selected rows in edit mode. Membership is decided by comparing file ids case-insensitively,
     * not by object identity.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<>();

    /**
     * Both header icons are hidden in initView, because this screen neither creates folders nor
     * opens a nested search.
     */
    private ImageView imageViewFileSearch;
    private ImageView imageViewFolderAdd;

    //文件夹Id
    private List<String> currentParentIds = new ArrayList<>();

    //OneDrive文件夹
    private String FOLDERDOWNLOAD_PATH = "";
    /**
     * Local folder that receives the renamed local copy of a conflicting file (state 4) before the
     * cloud version is downloaded again.
     */
    private String FOLDERCONFLICT_PATH = "";

    //OND启动方式
    private String strSearchFileRoot = "";
    /**
     * Read from FILE_SEARCH_SHOW_PATH and only passed on to the detail screen.
     */
    private String strSearchFilePathShow = "";

    private boolean boolCancelLoading = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * every case below runs on the UI thread. Each case first hides the loading UI, then updates
     * caches, the list or the sync queue. Several cases call currentParentIds.get(0), which relies
     * on loadOneDriveInfo having run.
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 777:
                    hideDataLoadingProgress();
                    break;
                // Toggles edit mode. showEditMode then swaps the toolbars. Leaving edit mode also
                // clears the selection and the select-all box.
                case 1:
                    boolEditMode = !boolEditMode ? true : false;
                    showEditMode();
                    break;
                // The list is first reset to an empty list, so a null payload shows an empty
                // folder instead of keeping stale rows. The result is cached under the current
                // folder id, which is what getOneDriveModel reads back when the network is
                // unavailable.
                case NetdiskOneDriveUtils.FILE_LIST_SUCCESS://获取列表
                    hideDataLoadingProgress();
                    try {
                        m_ListOneDriveFileInfos = new ArrayList<OneDriveFileModel>();
                        if (msg.obj != null) {
                            List<OneDriveFileModel> listTemp = (List<OneDriveFileModel>) msg.obj;
                            m_ListOneDriveFileInfos = listTemp;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //设置缓存
                    NetdiskOneDriveUtils.setCacheOneDriveDataToLocal(currentParentIds.get(0), m_ListOneDriveFileInfos);
                    //格式化数据
                    formatOneDriveData();
                    break;
                // The payload is an OneDriveFileModel that carries the local path it was uploaded
                // from. The cached model for that id gets the file's current size, path and MD5,
                // so later state checks compare against the content that was just uploaded. A
                // stale thumbnail for that path is removed.
                case NetdiskOneDriveUtils.UPLOAD_FILE_SUCCESS://单项上传成功
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            OneDriveFileModel resultFileModel = (OneDriveFileModel) msg.obj;
                            if (resultFileModel != null) {
                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
                                String filePath = resultFileModel.getFilePathLocal();
                                String fileId = resultFileModel.getId();
                                //设置网盘数据缓存
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskOneDriveUtils.getCacheOneDriveNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                //清除本地缩略图
                                clearThumbnailPic(filePath);

                                // While a sync run is active, this moves on to the next queued
                                // item. Otherwise the current folder is fetched again so the row
                                // states reflect the upload.
                                if (!boolSyncTaskCancelStutas) {
                                    syncFileTask(false);

                                } else {
                                    //获取数据
                                    getOneDriveModel(currentParentIds.get(0));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Also reached synchronously from checkDownloadFiles when a matching local file
                // was copied instead of downloaded. The payload is a FileModel_NetworkDisk whose
                // path is the new local copy. The cached entry gets that path and a fresh MD5
                // baseline, but its size is left as it was.
                case NetdiskOneDriveUtils.DOWNLOAD_FILE_SUCCESS://单项下载成功
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                String filePath = resultFileModel.getFilePath();
                                //备份垃圾文件
                                FileUtils.backupDownloadFiles(filePath);
                                String fileId = resultFileModel.getFileId();
                                //设置网盘数据缓存
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskOneDriveUtils.getCacheOneDriveNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                //清除本地缩略图
                                clearThumbnailPic(filePath);

                                // The sync flag starts false. So the first download of a single
                                // file, before any sync run, also goes through syncFileTask: its
                                // empty queue then hides the dialogs, sets the flag to true and
                                // reloads the folder.
                                if (!boolSyncTaskCancelStutas) {
                                    syncFileTask(false);
                                    // arg1 is 100 when the download came from tapping the row
                                    // itself and -100 otherwise (see checkDownloadFiles). Only the
                                    // 100 case opens the file, for example a tapped "plan.dwg"
                                    // opens right after it arrives.
                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                                    }

                                } else {
                                    //格式化数据
                                    formatOneDriveData();
                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                                    } else {
                                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same cache refresh as an upload, but the payload is a FileModel_NetworkDisk. The
                // sync continuation sits outside the try, so the queue advances even if updating
                // the cache throws.
                case NetdiskOneDriveUtils.UPDATE_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                String filePath = resultFileModel.getFilePath();
                                String fileId = resultFileModel.getFileId();
                                //设置网盘数据缓存
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskOneDriveUtils.getCacheOneDriveNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                //清除本地缩略图
                                clearThumbnailPic(filePath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!boolSyncTaskCancelStutas) {
                        syncFileTask(false);

                    } else {
                        //获取数据
                        getOneDriveModel(currentParentIds.get(0));
                    }
                    break;
                // A multi-delete sends one request per file, so this case runs once per successful
                // delete. Each run reloads the folder and clears the selection again.
                case NetdiskOneDriveUtils.DELETE_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        //获取数据
                        getOneDriveModel(currentParentIds.get(0));
                        //清除选中
                        clearFileModelSelected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Creating a folder and renaming share the same reply handling: a success toast,
                // then a reload of the current folder so the new name appears.
                case NetdiskOneDriveUtils.CREATE_FOLDER_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        //获取数据
                        getOneDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskOneDriveUtils.RENAME_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        //获取数据
                        getOneDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Errors are logged and reported only when a message object is attached. The list
                // on screen is left as it was.
                case NetdiskOneDriveUtils.FILE_LIST_ERROR:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("OneDrive", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The sync queue advances only when the error carries a message object. An upload
                // error without a payload ends the chain without a further syncFileTask call.
                case NetdiskOneDriveUtils.UPLOAD_FILE_ERROR://单项上传失败
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("OneDrive", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));

                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // checkDownloadFiles posts this code with no payload when a resource lookup fails.
                // In that case no toast is shown and the queue is not advanced, though both
                // dialogs are still closed.
                case NetdiskOneDriveUtils.DOWNLOAD_FILE_ERROR://单项下载失败
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("OneDrive", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));

                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Unlike the upload and download errors, this case advances the queue even without
                // a payload. That is why updateOneDriveFiles can post a bare UPDATE_FILE_ERROR to
                // skip a file it cannot upload.
                case NetdiskOneDriveUtils.UPDATE_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));

                        if (!boolSyncTaskCancelStutas) {
                            syncFileTask(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Delete, create-folder and rename errors only show a toast. The list and the
                // selection stay unchanged.
                case NetdiskOneDriveUtils.DELETE_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskOneDriveUtils.CREATE_FOLDER_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskOneDriveUtils.RENAME_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * The order matters. The intent extras are read before loadOneDriveInfo uses
     * strSearchFileRoot. setDataAdapter creates mQuickAdapter before showEditMode calls
     * notifyDataSetChanged on it. No listing is requested here, so rows appear only after a
     * search, a pull-to-refresh or an event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentLayout(R.layout.activity_file_search_netdisk);
        mContext = this;

        // A missing extra leaves the root as the empty string, and that empty string is used as a
        // folder id.
        if (getIntent().hasExtra(FILE_SEARCH_ROOT)) {
            strSearchFileRoot = getIntent().getStringExtra(FILE_SEARCH_ROOT);
        } else {
            strSearchFileRoot = "";
        }
        if (getIntent().hasExtra(FILE_SEARCH_SHOW_PATH)) {
            strSearchFilePathShow = getIntent().getStringExtra(FILE_SEARCH_SHOW_PATH);
        } else {
            strSearchFilePathShow = "";
        }

        initView();
        setDataAdapter();
        showEditMode();
        loadOneDriveInfo();
        onScreenChangen(appDataShow_GridView);
    }

    /**
     * 监听屏幕旋转
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onScreenChangen(appDataShow_GridView);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first to avoid leaking its window.
        // removeCallbacksAndMessages(null) drops replies already queued on the handler, so they
        // are not processed after the screen is gone.
        hideDataLoadingProgress();
        handlerFragmentChild.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 获取OneDrive默认文件夹
     */
    private void loadOneDriveInfo() {
        // The user id is read first because both local folders are derived from it.
        // currentParentIds is then reset to exactly one entry, the search root, before any reload
        // can read index 0.
        strNetworkDiskName = NetdiskOneDriveUtils.getNetDiskOneDriveUserID();
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppOneDrivePathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppOneDrivePathConflict(strNetworkDiskName);
        //初始化面包屑
        currentParentIds.clear();
        currentParentIds.add(0, strSearchFileRoot);
        boolLoggedIn = NetdiskOneDriveUtils.getNetDiskOneDriveLogin();
        // If the account is not signed in, the login screen is opened. Its request code 140 has no
        // branch in onActivityResult, so returning from it does not start a reload.
        if (!boolLoggedIn) {
            loginOneDrive();
        }
    }

    /**
     * 跳转到 登陆界面
     */
    private void loginOneDrive() {
        // Nothing happens without a network connection. REORDER_TO_FRONT brings an existing login
        // screen forward instead of stacking a second one.
        hideDataLoadingProgress();
        if (checkNetworkAvailable(true)) {
            Intent intent = new Intent(mContext, LoginOneDriveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
            startActivityForResult(intent, 140);
        }
    }

    /**
     * 显示等待进度条
     */
    private void showDataLoadingProgress() {
        try {
            // The dialog is built once and reused. Its cancel button hides the dialogs, sets
            // boolCancelLoading and stops the sync queue; it does not stop the running request.
            boolCancelLoading = false;
            // The dialog is created once with setCancelable(false), so the back key cannot dismiss
            // it and only its cancel button closes it.
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDataLoadingProgress();
                        hideProgressTask();
                        boolCancelLoading = true;
                        boolSyncTaskCancelStutas = true;
                    }
                });
            }
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏等待进度条
     */
    private void hideDataLoadingProgress() {
        // This can be called when nothing is showing: a null dialog is skipped, and any exception
        // is swallowed. It also stops the pull-to-refresh spinner of the layout that matches the
        // current display mode.
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }

            if (isGridView) {
                swipeRefreshLayoutGrid.setRefreshing(false);
            } else {
                swipeRefreshLayoutList.setRefreshing(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示滚动等待框
     */
    private void showProgressTask(String title, String message) {
        // The dialog is created on the first call. Every call resets the title, the message and
        // the progress to 0 of 0. show() is called only when the dialog is not already visible, so
        // calling this repeatedly does not stack windows.
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                mCustomDialogProgressTask.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
                    @Override
                    public void onClick(View v, String messageAll) {
                        // Cancelling closes both dialogs. The sync run is stopped and the request
                        // cancelled only when a cancelable handle exists.
                        hideProgressTask();
                        hideDataLoadingProgress();
                        if (mHttpCancelable != null) {
                            boolSyncTaskCancelStutas = true;
                            mHttpCancelable.cancel();
                            hideDataLoadingProgress();
                        }
                    }
                });
            }
            mCustomDialogProgressTask.setTitle(title);
            mCustomDialogProgressTask.setMessage(message);
            mCustomDialogProgressTask.setProgress(0L, 0L);
            if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
                mCustomDialogProgressTask.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动等待框进度
     *
     * @param total
     * @param current
     */
    private void showProgressTaskValue(long total, long current) {
        // Does nothing until showProgressTask has created the dialog. The arguments are passed on
        // in the same (total, current) order.
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.setProgress(total, current);
        }
    }

    /**
     * 隐藏滚动框等待
     */
    private void hideProgressTask() {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.dismiss();
        }
    }

    /**
     * 文件操作模式
     */
    private void showEditMode() {
        // In edit mode, long-press menus and pull-to-refresh are switched off and the top bar
        // shows the multi-select controls instead of filter and sort. Leaving edit mode restores
        // both, unchecks select-all, clears the selection and hides the bottom bar.
        // notifyDataSetChanged makes HelperHolderView redraw the row checkboxes.
        try {
            if (boolEditMode) {
                appDataShow_ListView.setOnItemLongClickListener(null);
                appDataShow_GridView.setOnItemLongClickListener(null);
                swipeRefreshLayoutList.setEnabled(false);
                swipeRefreshLayoutGrid.setEnabled(false);
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);

            } else {
                appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
                appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
                swipeRefreshLayoutList.setEnabled(true);
                swipeRefreshLayoutGrid.setEnabled(true);
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
                checkBoxSelectAll.setChecked(false);
                clearFileModelSelected();
                showEditModeOperitionToolsBar();
            }
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示编辑模式文件操作框
     */
    private void showEditModeOperitionToolsBar() {
        try {
            // The bottom bar is shown only in edit mode with at least one selected row and no
            // folder in the selection. For example, two files selected shows it, but a file plus a
            // folder hides it.
            if (boolEditMode && m_ListFileModel_NetworkDisksSelected != null && m_ListFileModel_NetworkDisksSelected.size() > 0) {
                viewOperationToolBarBottom.setVisibility(View.VISIBLE);

                boolean isDir = false;
                for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksSelected) {
                    if (item.isDir()) {
                        isDir = true;
                        break;
                    }
                }

                if (isDir) {
                    viewOperationToolBarBottom.setVisibility(View.GONE);
                } else {
                    viewOperationToolBarBottom.setVisibility(View.VISIBLE);
                }

            } else {
                viewOperationToolBarBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示过滤选择弹窗
     */
    private PopupWindowsFileFilter mPopupWindowsFileFilter;
    private String strSelectFilter = "";
    private String strSelectSort = "";
    private String strSortValue = "fileName";
    private boolean boolSortAsc = true;

    /**
     * A new popup is built on every tap. The callback tells the two uses apart by the id of the
     * anchor view. The current choice is passed in as strSelectValue.
     */
    private void showPopupWindowFilterAndSort(View view, List<String> listData, String strSelectValue) {
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelectValue);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View parentView, String selectValue) {
                // A new filter first narrows the full row list, then sorts again so the narrowed
                // list keeps the current order.
                if (parentView.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = selectValue;
                    textViewFileFilter.setText(selectValue);
                    filterFileModelsShow(selectValue);
                    sortFileModelsShow();
                    if (selectValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    } else if (selectValue.equalsIgnoreCase("DWG")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    } else if (selectValue.equalsIgnoreCase("OCF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    } else if (selectValue.equalsIgnoreCase("DXF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    } else if (selectValue.equalsIgnoreCase("DWS")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }
                } else if (parentView.getId() == R.id.textViewFileSort) {
                    strSelectSort = selectValue;
                    textViewFileSort.setText(selectValue);
                    // Any sort choice flips the direction, including when the key changes. For
                    // example, starting ascending by name and picking size gives descending by
                    // size, and picking size again gives ascending.
                    if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        boolSortAsc = boolSortAsc ? false : true;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = boolSortAsc ? false : true;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = boolSortAsc ? false : true;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = boolSortAsc ? false : true;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }

                    // The left icon shows the direction that is now in effect. The right arrow
                    // icon stays the same in both cases.
                    if (boolSortAsc) {
                        textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_asc, 0, R.drawable.filter_arrows_down, 0);
                    } else {
                        textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_des, 0, R.drawable.filter_arrows_down, 0);
                    }

                }
            }
        });
        mPopupWindowsFileFilter.show();
    }

    /**
     * 根据条件过滤文件
     *
     * @param strFilterValue
     */
    private void filterFileModelsShow(final String strFilterValue) {
        try {
            // An empty value or the "all" entry shares the full list object instead of copying it.
            // Any other value keeps only files whose extension equals it, ignoring case, so "DWG"
            // also matches "plan.dwg". Folders never pass a type filter.
            if (TextUtils.isEmpty(strFilterValue) || strFilterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
            } else {
                List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<FileModel_NetworkDisk>();
                for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksFilterAll) {
                    if (!item.isDir() && item.getFileType().equalsIgnoreCase(strFilterValue)) {
                        tempListFileModels.add(item);
                    }
                }
                m_ListFileModel_NetworkDisks = tempListFileModels;
            }
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            }
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 排序文件
     */
    private void sortFileModelsShow() {
        // Sorts m_ListFileModel_NetworkDisks in place with the current key ("fileName",
        // "fileDate", "fileSize" or "fileType") and direction. The list is then handed to the
        // adapter again so the order is redrawn.
        try {
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            }
            FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图
     */
    private TextView textViewFileFilter;
    private TextView textViewFileSort;

    /**
     * Wires the header, the search box, the toolbars and both list views. Both views share the
     * same click and long-click listeners and the same empty-state widget. Everything runs inside
     * one try, so an exception skips every listener registered after it.
     */
    private void initView() {
        try {
            showBaseHeader();
            getHeaderTextViewTitle().setText(mContext.getString(R.string.search_in_netdisk));
            hideHeaderButtonLeft(false);
            getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppManager.getInstance().finishActivity();
                }
            });
            hideHeaderButtonRight(true);

            //搜索框
            editTextSearchValue = (EditText) findViewById(R.id.editTextSearchValue);
            // The typed text is passed through getFileNameFilterSearch. When that changes it,
            // setText fires this watcher again. The second pass sees an unchanged string, so the
            // recursion stops after one extra call.
            editTextSearchValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String editable = editTextSearchValue.getText().toString();
                    String str = FileUtils.getFileNameFilterSearch(editable.toString());
                    if (!editable.equals(str)) {
                        editTextSearchValue.setText(str);
                        ViewUtils.setEditTextCursorToLast(editTextSearchValue);
                    }

                    // The search button is shown only while the sanitized text is non-empty.
                    if (TextUtils.isEmpty(str)) {
                        if (findViewById(R.id.imageViewFileSearchNow).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.imageViewFileSearchNow).setVisibility(View.GONE);
                        }
                    } else {
                        if (findViewById(R.id.imageViewFileSearchNow).getVisibility() != View.VISIBLE) {
                            findViewById(R.id.imageViewFileSearchNow).setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            findViewById(R.id.imageViewClearValue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text also empties the shown list in place. When the filter is
                    // "all", that is the same object as the full row list, so the rows are gone
                    // until the next format.
                    editTextSearchValue.setText("");
                    if (m_ListFileModel_NetworkDisks != null && mQuickAdapter != null) {
                        m_ListFileModel_NetworkDisks.clear();
                        mQuickAdapter.clear();
                    }
                }
            });
            findViewById(R.id.imageViewFileSearchNow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-empty query fetches the folder again, and formatOneDriveData applies
                    // the text once the listing arrives. An empty query only re-formats the
                    // current raw list, which then shows every supported file.
                    String searchValue = editTextSearchValue.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchValue)) {
                        getOneDriveModel(currentParentIds.get(0));
                    } else {
                        formatOneDriveData();
                    }
                }
            });

            //多选操作
            viewOperationToolBarTop = findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = findViewById(R.id.viewOperationToolBarBottom);
            viewOperationToolBarBottom.setVisibility(View.GONE);
            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            //全选
            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Select-all takes the rows currently shown, so with a "DWG" filter only the
                    // DWG rows are selected.
                    if (checkBoxSelectAll.isChecked()) {
                        addFileModelSelected(m_ListFileModel_NetworkDisks);
                    } else {
                        clearFileModelSelected();
                    }
                    showEditModeOperitionToolsBar();
                }
            });

            // All three bottom-bar buttons share one listener that acts on the whole selection.
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);


            //文件过滤和排序
            imageViewFolderAdd = (ImageView) findViewById(R.id.imageViewFolderAdd);
            imageViewFileSearch = (ImageView) findViewById(R.id.imageViewFileSearch);
            imageViewFileShowMode = (ImageView) findViewById(R.id.imageViewFileShowMode);
            imageViewFolderAdd.setVisibility(View.GONE);
            imageViewFileSearch.setVisibility(View.GONE);
            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching modes builds a new adapter over the same row list, so the current
                    // selection and edit mode carry over.
                    isGridView = !isGridView;
                    if (isGridView) {
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }
                    setDataAdapter();
                }
            });
            textViewFileFilter = (TextView) findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
                }
            });
            textViewFileSort = (TextView) findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
                }
            });
            // The initial label matches the default sort key "fileName" and ascending order.
            strSelectSort = mContext.getString(R.string.sort_name);
            textViewFileSort.setText(strSelectSort);

            //列表
            NoDataTipsWidget noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
            noDataTipsView.setText(mContext.getString(R.string.nodata_search));
            noDataTipsView.setImage(R.drawable.nodata_search);
            appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
            appDataShow_ListView.setEmptyView(noDataTipsView);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

            appDataShow_GridView = (GridView) findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setEmptyView(noDataTipsView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
            // Both refresh layouts start disabled. showEditMode in onCreate enables them, and the
            // scroll listeners below then control them.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull reloads the current folder. The spinner is stopped by
                    // hideDataLoadingProgress or formatOneDriveData when the reply is handled.
                    swipeRefreshLayoutList.setRefreshing(true);
                    getOneDriveModel(currentParentIds.get(0));
                }
            });
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Pull-to-refresh is allowed only while the first row is at the top and edit
                    // mode is off. Dragging down in the middle of the list therefore scrolls
                    // instead of refreshing.
                    if (firstVisibleItem == 0 && !boolEditMode) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutGrid);
            swipeRefreshLayoutGrid.setEnabled(false);
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(true);
                    getOneDriveModel(currentParentIds.get(0));
                }
            });
            appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem == 0 && !boolEditMode) {
                        swipeRefreshLayoutGrid.setEnabled(true);
                    } else {
                        swipeRefreshLayoutGrid.setEnabled(false);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全选
     *
     * @param list
     */
    private void addFileModelSelected(List<FileModel_NetworkDisk> list) {
        // Replaces the selection with every given row. A null list leaves the selection unchanged,
        // but the views and the "(n)" counter are still refreshed.
        if (list != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
            m_ListFileModel_NetworkDisksSelected.addAll(list);
        }
        mQuickAdapter.notifyDataSetChanged();
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * 选中文件
     *
     * @param fileModel
     */
    private void addFileModelSelected(FileModel_NetworkDisk fileModel) {
        // Does not check for duplicates; the item-click listener checks membership first. The
        // select-all box turns on when the selection size equals the shown count, for example 5 of
        // 5.
        m_ListFileModel_NetworkDisksSelected.add(fileModel);
        if (m_ListFileModel_NetworkDisks.size() == m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        }
        mQuickAdapter.notifyDataSetChanged();
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
    }

    /**
     * 移除文件
     *
     * @param fileModel
     */
    private void removeFileModelSelected(FileModel_NetworkDisk fileModel) {
        // Scans from the end and removes only the first row found whose id matches, ignoring case.
        // Any mismatch between the selected and shown counts unchecks select-all.
        if (m_ListFileModel_NetworkDisksSelected != null && fileModel != null) {
            int size = m_ListFileModel_NetworkDisksSelected.size();
            for (int i = size - 1; i >= 0; i--) {
                if (fileModel.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFileId())) {
                    m_ListFileModel_NetworkDisksSelected.remove(i);
                    break;
                }
            }
        }
        if (m_ListFileModel_NetworkDisks.size() != m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(false);
        }
        mQuickAdapter.notifyDataSetChanged();
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
    }

    /**
     * 清除选择
     */
    private void clearFileModelSelected() {
        if (m_ListFileModel_NetworkDisksSelected != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
        }
        mQuickAdapter.notifyDataSetChanged();
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
    }

    /**
     * 判断数据是否选中
     *
     * @param fileModel
     * @return
     */
    private boolean checkFileModelSelected(FileModel_NetworkDisk fileModel) {
        // A linear scan comparing file ids case-insensitively. A null model or a null selection
        // list counts as not selected.
        if (m_ListFileModel_NetworkDisksSelected != null && fileModel != null) {
            for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksSelected) {
                if (fileModel.getFileId().equalsIgnoreCase(item.getFileId())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 获取数据
     *
     * @param strNetworkDir
     */
    private void getOneDriveModel(String strNetworkDir) {
        // The login state is read again on every call. Online, the loading dialog opens and the
        // listing request is bound to the handler, whose FILE_LIST cases finish the job. Offline,
        // the cached listing for that folder id is shown at once. Signed out, the login screen
        // opens instead.
        try {
            boolLoggedIn = NetdiskOneDriveUtils.getNetDiskOneDriveLogin();
            if (boolLoggedIn) {
                if (checkNetworkAvailable(true)) {
                    showDataLoadingProgress();
                    new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileList(strNetworkDir);
                } else {
                    m_ListOneDriveFileInfos = NetdiskOneDriveUtils.getCacheOneDriveDataToLocal(strNetworkDir);
                    formatOneDriveData();
                }
            } else {
                loginOneDrive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化数据
     */
    private void formatOneDriveData() {
        try {
            // "*" is removed, so wildcards have no effect. For example, "*.dwg" becomes ".dwg" and
            // matches names containing ".dwg". Matching is by substring and ignores case.
            String searchValue = editTextSearchValue.getText().toString().trim();
            searchValue = searchValue.replace("*", "");

            swipeRefreshLayoutList.setRefreshing(false);
            swipeRefreshLayoutGrid.setRefreshing(false);

            if (m_ListOneDriveFileInfos == null) {
                m_ListOneDriveFileInfos = new ArrayList<OneDriveFileModel>();
            }

            List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<FileModel_NetworkDisk>();
            for (OneDriveFileModel ent : m_ListOneDriveFileInfos) {
                String fileId = ent.getId();
                String fileName = ent.getName();
                //过滤内容
                if (ent.isDir() || !ApplicationStone.getInstance().isSupportFileType_All(fileName)
                        || !fileName.toLowerCase().contains(searchValue.toLowerCase())) {
                    continue;//直接进入下一次循环
                }

                // A missing parent reference leaves the parent id empty.
                String fileParentId = "";
                if (ent.getParentReference() != null) {
                    fileParentId = ent.getParentReference().getId();
                }
                String filePath = "";
                String fileIcon = "";
                long fileDate = ent.getLastModifiedDateTime().getTime();
                String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
                long fileSize = ent.getSize();
                String fileSizeShow = FileUtils.formatFileSize(fileSize);
                int fileState = ent.isDir() ? -1 : 0;
                String fileType = FileUtils.getFileExtensionNoPoint(fileName);
                boolean isDir = ent.isDir();
                boolean isDownload = false;

                if (!isDir) {
                    // NetdiskOneDriveUtils derives the sync state from the file id and the cloud
                    // size. Per the switches below, 0 means cloud only, 1 downloaded, and 2 to 4
                    // need syncing. Any state above 0 counts as having a local copy.
                    fileState = NetdiskOneDriveUtils.getOneDriveFileState(fileId, fileSize);
                    filePath = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(fileId);
                    isDownload = fileState > 0 ? true : false;
                    if (isDownload) {
                        // A preview icon path is requested only for downloaded files whose
                        // extension passes the DWG support check. Other files keep the default
                        // icon from their extension.
                        if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                            fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
                        }
                    } else {
                        fileIcon = "";
                    }
                } else {
                    intFolderCount = intFolderCount + 1;
                }

                FileModel_NetworkDisk fileData = new FileModel_NetworkDisk();
                fileData.setNetdiskType(mContext.getString(R.string.networkdisk_onedrive));
                fileData.setParentId(fileParentId);
                fileData.setFileId(fileId);
                fileData.setFileName(fileName);
                fileData.setFileIcon(fileIcon);
                fileData.setFilePath(filePath);
                fileData.setFileDate(fileDate);
                fileData.setFileDateShow(fileDateShow);
                fileData.setFileSize(fileSize);
                fileData.setFileSizeShow(fileSizeShow);
                fileData.setFileState(fileState);
                fileData.setFileType(fileType);
                fileData.setDir(isDir);
                fileData.setDownload(isDownload);
                tempListFileModels.add(fileData);
            }

            // The new rows go to the inherited thumbnail loader before they are published.
            loadNetDiskThumbnailPic(tempListFileModels);

            // Both fields point to the new list. The saved filter then narrows the shown list and
            // the saved sort key orders it, so a reload keeps the user's filter and sort.
            m_ListFileModel_NetworkDisks = tempListFileModels;
            m_ListFileModel_NetworkDisksFilterAll = tempListFileModels;

            //过滤数据
            filterFileModelsShow(strSelectFilter);
            //排序数据
            sortFileModelsShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置适配器
     */
    private void setDataAdapter() {
        // A new adapter is built on every switch, and mQuickAdapter is replaced. Every later
        // notify or replaceAll therefore targets whichever view is now visible.
        if (isGridView) {
            imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
            swipeRefreshLayoutList.setVisibility(View.GONE);
            mQuickAdapter = getQuickAdapter();
            appDataShow_GridView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);

        } else {
            imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);
            swipeRefreshLayoutGrid.setVisibility(View.GONE);
            mQuickAdapter = getQuickAdapter();
            appDataShow_ListView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回适配器
     *
     * @return 适配器
     */
    private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
        // Grid and list differ only in item layout. Both bind rows through HelperHolderView over
        // m_ListFileModel_NetworkDisks.
        QuickAdapter<FileModel_NetworkDisk> quickAdapter = null;
        if (isGridView) {
            quickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_grid_netdisk, m_ListFileModel_NetworkDisks) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
                    HelperHolderView(helper, item);
                }

                @Override
                public CharSequence[] getAutofillOptions() {
                    return null;
                }
            };
        } else {
            quickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk
                    , m_ListFileModel_NetworkDisks) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
                    HelperHolderView(helper, item);
                }

                @Override
                public CharSequence[] getAutofillOptions() {
                    return null;
                }
            };
        }
        return quickAdapter;
    }

    /**
     * ViewHolder实体
     *
     * @param helper
     * @param item
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
        try {
            //显示模式
            if (boolEditMode) {
                helper.setVisible(R.id.checkBoxFileSelect, true);
                helper.getView(R.id.imageViewFileState).setEnabled(false);
                helper.getView(R.id.imageViewFileState).setClickable(false);
            } else {
                helper.setVisible(R.id.checkBoxFileSelect, false);
                helper.getView(R.id.imageViewFileState).setEnabled(true);
                helper.getView(R.id.imageViewFileState).setClickable(true);
            }

            if (item != null) {

                if (checkFileModelSelected(item)) {
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                } else {
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }

                //设置文件
                helper.setText(R.id.textViewFileName, item.getFileName());
                helper.setText(R.id.textViewFileDate, item.getFileDateShow());
                helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
                // Folders hide their size and state icon.
                if (item.isDir()) {
                    helper.setVisible(R.id.textViewFileSize, false);
                    helper.setVisible(R.id.imageViewFileState, false);
                } else {
                    helper.setVisible(R.id.textViewFileSize, true);
                    helper.setVisible(R.id.imageViewFileState, true);
                }
                //设置状态
                helper.setTag(R.id.imageViewFileState, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);

                int fileState = item.getFileState();
                boolean isDownload = item.isDownload();
                //设置文件图标
                int intDefaultResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
                helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);
                if (isDownload) {
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType())) {
                        if (!TextUtils.isEmpty(item.getFileIcon())) {
                            defaultLoadImage2View(mContext, new File(item.getFileIcon()), helper.getView(R.id.imageViewFileIcon), intDefaultResId, intDefaultResId);
                        }
                    }

                } else {
                    if (item.isDir()) {
                        helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
                    }
                }
                // Maps the state to its icon: 0 cloud, 1 downloaded, 2 to 4 sync. Any other value,
                // such as the -1 given to folders, hides the icon.
                switch (fileState) {
                    case 0://停留在云端
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
                        break;
                    case 1://下载到了本地
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
                        break;
                    case 2://待同步
                    case 3:
                    case 4:
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_sync);
                        break;
                    default:
                        helper.setVisible(R.id.imageViewFileState, false);
                        break;

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 显示更多操作
     *
     * @param index
     */
    private int[] intOperationMenus = null;

    /**
     * Long-pressing a folder does nothing. The menu entries are string resource ids, and the
     * clicked position is looked up in intOperationMenus. index is read again from the shown list
     * at click time, so it points to whatever row holds that position then.
     */
    private void showDialogOperatioMenus(final int index) {
        if (!m_ListFileModel_NetworkDisks.get(index).isDir()) {
            intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;

            mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
            mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
                @Override
                public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (intOperationMenus[position]) {
                        case R.string.cancel:
                            JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                            mCustomDialogOperationMenus.dismiss();
                            break;
                        case R.string.delete://删除文件
                            showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.detail://文件详情
                            JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                            detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.move://文件移动
                            moveOneDriveFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.rename://文件重命名
                            renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.sync://文件同步
                            syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
                            break;
                    }
                    // Every choice dismisses the menu afterwards. Cancel dismisses it twice, which
                    // has no further effect.
                    mCustomDialogOperationMenus.dismiss();
                }
            });
            mCustomDialogOperationMenus.show();
        }
    }

    /**
     * 下载OneDrive下载
     *
     * @param boolItemClick
     * @param fileModel_NetworkDisk
     */
    private void downloadOneDriveFiles(final boolean boolItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk) {
        // The model is cached under its id before the request, so the DOWNLOAD_FILE_SUCCESS case
        // can find it and record the path and MD5. The two branches differ only in the flag passed
        // on.
        try {
            showDataLoadingProgress();
            if (boolItemClick) {
                //添加缓存
                NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, true);
            } else {
                //添加缓存
                NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步
     *
     * @param fileModel_NetworkDisk
     */
    private void updateOneDriveFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            // Needs network and an existing local file; otherwise nothing is uploaded and a 404
            // message moves the sync queue on.
            if (checkNetworkAvailable(true)) {
                File file = new File(fileModel_NetworkDisk.getFilePath());
                if (file.exists()) {
                    showDataLoadingProgress();
                    new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk, file);
                    return;
                }
            }
            handlerFragmentChild.sendEmptyMessage(NetdiskOneDriveUtils.UPDATE_FILE_ERROR);
        } catch (Exception e) {
            // An exception here posts no message, so an active sync queue does not advance past
            // this file.
            e.printStackTrace();
        }
    }


    /**
     * ListItem 点击 显示状态
     */
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag set in HelperHolderView. The flag false marks this
            // as an icon tap rather than a row tap. States 2, 3 and 4 open the same sync prompt
            // with different text.
            if (v.getId() == R.id.imageViewFileState) {
                int pos = Integer.parseInt(v.getTag().toString());
                int fileState = m_ListFileModel_NetworkDisks.get(pos).getFileState();
                String FileId = m_ListFileModel_NetworkDisks.get(pos).getFileId();
                switch (fileState) {
                    case 0://停留在云端
                        showDialogState1(false, m_ListFileModel_NetworkDisks.get(pos));
                        break;
                    case 1://下载到了本地
                        showDialogState2(false, FileId);
                        break;
                    case 2://待同步
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos),
                                mContext.getResources().getString(R.string.networkdisk_operation_sync1));
                        break;
                    case 3:
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos),
                                mContext.getResources().getString(R.string.networkdisk_operation_sync2));
                        break;
                    case 4:
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos),
                                mContext.getResources().getString(R.string.networkdisk_operation_sync3));
                        break;
                }
            }
        }
    };

    /**
     * 状态1点击
     *
     * @param fileModel_NetworkDisk
     */
    private void showDialogState1(final boolean boolOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk) {
        // Requires network. A row tap goes straight to the existence check and download. An icon
        // tap asks for confirmation first.
        try {
            if (checkNetworkAvailable(true)) {
                if (boolOnItemClick) {
                    //自动下载
                    checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
                } else {
                    //提示框
                    new MikyouCommonDialog(mContext, mContext.getString(R.string.download), mContext.getString(R.string.networkdisk_operation_gray),
                            mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false)
                            .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                                @Override
                                public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
                                    checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
                                }

                                @Override
                                public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {

                                }
                            })
                            .showDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 状态2 点击
     */
    private void showDialogState2(final boolean boolOnItemClick, final String fileId) {
        // A row tap opens the cached local path. An icon tap only shows a toast explaining the
        // state.
        try {
            if (boolOnItemClick) {
                //打开文件
                String filePath = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(fileId);
                FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
            } else {
                String msg = mContext.getResources().getString(R.string.networkdisk_operation_green);
                ToastUtils.showToastPublicBottom(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 状态3 状态4 点击
     */
    private void showDialogState3(final boolean boolOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk, final String syncMsg) {
        // A row tap while offline opens the local copy instead. A row tap, or an icon tap with
        // network, asks for confirmation and then syncs only that file. checkNetworkAvailable runs
        // at most once on each path because of the short-circuit operators.
        if (boolOnItemClick && !checkNetworkAvailable(true)) {
            showDialogState2(true, fileModel_NetworkDisk.getFileId());
        } else if (boolOnItemClick || checkNetworkAvailable(true)) {
            //提示框
            new MikyouCommonDialog(mContext, mContext.getString(R.string.networkdisk_sync), syncMsg,
                    mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false)
                    .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                        @Override
                        public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
                            syncNetworkFiles(boolOnItemClick, fileModel_NetworkDisk);
                        }

                        @Override
                        public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {

                        }
                    })
                    .showDialog();
        }
    }

    /**
     * 同步文件
     *
     * @param boolOnItemClick
     */
    private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;
    /**
     * Starts false, and is set true when the queue drains or either cancel button is used. The
     * handler cases read it to decide between continuing the queue and doing a plain refresh.
     */
    private boolean boolSyncTaskCancelStutas = false;
    private boolean boolSyncTaskRunning = false;

    /**
     * A null model means "use the selection", which is copied so later selection changes do not
     * alter the queue. The cancel flag is reset before the first step so the handler keeps the run
     * going.
     */
    private void syncNetworkFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
        syncListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
        if (fileModel_NetworkDisk == null) {
            for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                syncListFileModel_NetworkDisks.add(data);
            }
        } else {
            syncListFileModel_NetworkDisks.add(fileModel_NetworkDisk);
        }
        boolSyncTaskCancelStutas = false;
        boolSyncTaskRunning = true;
        syncFileTask(boolOnItemClick);
    }

    private void syncFileTask(final boolean boolOnItemClick) {
        // Before anything is dequeued, a cancelled run only marks itself as not running.
        if (boolSyncTaskCancelStutas) {
            boolSyncTaskRunning = false;
        } else {
            if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
                // The head is read, its cached thumbnail cleared and then removed. Every state
                // except 1 starts an async request whose handler reply calls this method again.
                // State 1 needs no work and recurses directly, once per consecutive downloaded
                // item.
                FileModel_NetworkDisk itemData = syncListFileModel_NetworkDisks.get(0);
                int fileState = itemData.getFileState();
                String fileId = itemData.getFileId();
                String filePath = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(fileId);
                clearThumbnailPic(filePath);
                syncListFileModel_NetworkDisks.remove(0);

                // A state not listed below drops the item without a request, and nothing calls
                // this method again for that run.
                switch (fileState) {
                    case 0://停留在云端
                        checkDownloadFiles(boolOnItemClick, itemData);
                        break;
                    case 1://下载到了本地
                        syncFileTask(false);
                        break;
                    case 2://待同步
                        updateOneDriveFiles(itemData);
                        break;
                    case 3://已经上传 待更新
                        downloadOneDriveFiles(boolOnItemClick, itemData);
                        break;
                    case 4://冲突
                        // For a conflict, the local copy becomes "name_" plus the conflict label,
                        // made unique inside the conflict folder and keeping the original
                        // extension. It is moved there, and the cloud version is then downloaded
                        // as the new local copy.
                        String fileExtension = FileUtils.getFileExtensionPoint(filePath);
                        String fileNameNew = FileUtils.getFileNameNoExtension(filePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
                        fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameNew, fileExtension);
                        FileUtils.renameFile(filePath, fileNameNew);
                        FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) + fileNameNew, FOLDERCONFLICT_PATH);
                        downloadOneDriveFiles(boolOnItemClick, itemData);
                        break;
                }

            } else {
                // With an empty queue, both dialogs close, the run is marked finished and the
                // folder is reloaded so all row states are current.
                hideDataLoadingProgress();
                hideProgressTask();
                boolSyncTaskCancelStutas = true;
                boolSyncTaskRunning = false;
                //获取数据
                getOneDriveModel(currentParentIds.get(0));
            }
        }
    }

    /**
     * 检测下载文件是否存在和是否已更新
     *
     * @param boolOnItemClick
     * @param fileModel_NetworkDisk
     */
    private void checkDownloadFiles(final boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            // If FileUtils finds an existing local file for this model, it is copied into
            // downloadFolder/fileId/ and renamed to the cloud name instead of being downloaded.
            // The cache and the MD5 baseline are updated, and the same success message a real
            // download produces is posted. Only Resources.NotFoundException is caught here; other
            // exceptions reach the caller.
            String filePathCheck = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
            if (FileUtils.isFileExist(filePathCheck)) {
                String fileName = fileModel_NetworkDisk.getFileName();
                String fileId = fileModel_NetworkDisk.getFileId();
                String refid = fileModel_NetworkDisk.getRefid();
                String strSaveLocalFolder = ApplicationStone.getInstance().getAppOneDrivePathDownload(NetdiskOneDriveUtils.getNetDiskOneDriveUserID()) + File.separator + fileId + File.separator;
                FileUtils.createDir(strSaveLocalFolder);
                FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);
                String strFilePathNew = FileUtils.renameFile(strSaveLocalFolder + FileUtils.getFileName(filePathCheck), fileName);
                fileModel_NetworkDisk.setFilePath(strFilePathNew);
                fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
                //添加缓存
                NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);

                //发送成功消息
                Message message = handlerFragmentChild.obtainMessage();
                message.what = NetdiskOneDriveUtils.DOWNLOAD_FILE_SUCCESS;
                message.obj = fileModel_NetworkDisk;
                // 100 marks a row tap, so the success case opens the file. -100 marks any other
                // origin.
                if (boolOnItemClick) {
                    message.arg1 = 100;
                } else {
                    message.arg1 = -100;
                }
                handlerFragmentChild.sendMessage(message);
            } else {
                downloadOneDriveFiles(boolOnItemClick, fileModel_NetworkDisk);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = NetdiskOneDriveUtils.DOWNLOAD_FILE_ERROR;
            handlerFragmentChild.sendMessage(message);
        }
    }

    /**
     * 显示网络详情
     *
     * @param fileModel
     */
    private void detailNetworkFiles(FileModel_NetworkDisk fileModel) {
        // Request 109 reloads the folder when the detail screen returns RESULT_OK.
        Intent intent = new Intent(mContext, FileDetailOneDriveActivity.class);
        intent.putExtra("extra_file_from_key", "netdisk");
        intent.putExtra("extra_file_detail_path", strSearchFilePathShow);
        intent.putExtra("extra_file_netdisk_model", fileModel);
        startActivityForResult(intent, 109);
    }

    /**
     * 重命名对话框
     *
     * @param fileModel_NetworkDisk
     */
    private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        // The edit box is prefilled with the name without its extension, and the old extension is
        // always appended again. For example, "plan.dwg" renamed to "site" is sent as "site.dwg".
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            final CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                                    String strDialogValue = builder.getEditText().getText().toString().trim();
                                    // On empty input the dialog stays open, because dismiss is
                                    // called only after a request is sent.
                                    if (TextUtils.isEmpty(strDialogValue)) {
                                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                    } else {
                                        strDialogValue = strDialogValue + "." + fileModel_NetworkDisk.getFileType();
                                        new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileRename(fileModel_NetworkDisk.getFileId(), strDialogValue);
                                        dialog.dismiss();
                                    }
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create();
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            dialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件移动
     *
     * @param fileModel
     */
    private void moveOneDriveFiles(FileModel_NetworkDisk fileModel) {
        // A null model means the whole selection, copied into an ArrayList so it can travel as a
        // Serializable extra. The move screen is told the operation by its localized "move"
        // string. Request 121 reloads and clears the selection on RESULT_OK.
        try {
            List<FileModel_NetworkDisk> listTemp = new ArrayList<FileModel_NetworkDisk>();
            if (fileModel == null) {
                for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                    listTemp.add(data);
                }
            } else {
                listTemp.add(fileModel);
            }
            Intent intent = new Intent(mContext, FileUploadOneDriveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
            bundle.putSerializable("listOperationDatas", (Serializable) listTemp);
            intent.putExtras(bundle);
            startActivityForResult(intent, 121);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除网络文件
     *
     * @param fileModel_NetworkDisk
     */
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        // The confirmation has an empty message. A null model deletes every selected file with a
        // separate request, iterating over a copy of the selection.
        new MikyouCommonDialog(mContext,
                mContext.getResources().getString(R.string.delete), "",
                mContext.getResources().getString(R.string.ok),
                mContext.getResources().getString(R.string.cancel), false)
                .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
                        JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                        showDataLoadingProgress();
                        if (fileModel_NetworkDisk == null) {
                            for (FileModel_NetworkDisk data : new ArrayList<FileModel_NetworkDisk>(m_ListFileModel_NetworkDisksSelected)) {
                                new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileDelete(data.getFileId());
                            }
                        } else {
                            new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileDelete(fileModel_NetworkDisk.getFileId());
                        }
                    }

                    @Override
                    public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {

                    }
                })
                .showDialog();
    }


    /**
     * OnItemClick
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In edit mode a tap toggles the row's selection and updates the bottom bar.
            if (boolEditMode) {
                if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
                    removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                } else {
                    addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                }
                showEditModeOperitionToolsBar();
            } else {
                boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
                boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
                // A downloaded file (any state from 1 to 4) opens its local path. A folder is
                // pushed onto currentParentIds and loaded. A cloud-only file is downloaded with
                // the row-tap flag, but only when the network is available.
                if (isDownload) {
                    //打开文件
                    String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                    FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                } else {
                    String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
                    if (isDir) {
                        currentParentIds.add(0, fileId);
                        getOneDriveModel(currentParentIds.get(0));
                    } else {
                        if (checkNetworkAvailable(true)) {
                            downloadOneDriveFiles(true, m_ListFileModel_NetworkDisks.get(position));
                        }
                    }
                }
            }
        }
    };

    /**
     * ListView 长按监听
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning true consumes the long press so no click follows it. In edit mode the
            // listener is removed anyway, so this check is a second guard.
            if (!boolEditMode) {
                showDialogOperatioMenus(position);
            }
            return true;
        }
    };

    private int intFolderCount = 1;

    /**
     * 文件操作点击事件
     */
    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button passes null to mean "the current selection" rather than a single file.
            if (v.getId() == R.id.buttonOperationSync) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
                syncNetworkFiles(false, null);
            } else if (v.getId() == R.id.buttonOperationMove) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                moveOneDriveFiles(null);

            } else if (v.getId() == R.id.buttonOperationDelete) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                showDialogDeleteNetwork(null);
            }
        }
    };

    /**
     * 复写 OnActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a refresh. Any other request code, including login's 140, falls
        // through.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 109://文件详情
                    getOneDriveModel(currentParentIds.get(0));
                    break;
                case 121://文件移动
                    getOneDriveModel(currentParentIds.get(0));
                    clearFileModelSelected();
                    break;
            }
        }
    }

    /**
     * 复写 让eventbus监听
     *
     * @return
     */
    @Override
    protected boolean isRegisterEventBus() {
        // Returning true opts this screen into the events delivered to onReceiveEvent.
        return true;
    }

    /**
     * 复写 让eventbus监听
     *
     * @param event
     */
    @Override
    protected void onReceiveEvent(EventBusData event) {
        // For the one code handled, a Boolean true payload re-formats the current raw list without
        // a network call. false does nothing, and a null payload would throw on unboxing.
        switch (event.getCode()) {
            case 1118481:
                boolean boolDataUpdate = (Boolean) event.getData();
                if (boolDataUpdate) {
                    //获取数据
                    formatOneDriveData();
                }
                break;
        }
    }
}
