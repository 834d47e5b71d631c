/*
 * Android screen that searches one folder of a WebDAV network disk and lists the matching files,
 * which the user can open, download, sync, move, rename, delete or inspect. Each network call goes
 * through a new NetdiskWebDAVUtils bound to handlerFragmentChild, and results come back as
 * messages to that handler. Each handler case hides the loading dialog, updates the cached record
 * for the file, and then either reloads the current folder or advances the sync queue. Raw
 * WebDAVFileModel listings pass through formatWebDAVData, then filterFileModelsShow and
 * sortFileModelsShow, before reaching the adapter. The shared state is currentParentIds, whose
 * first entry is the folder every reload queries, plus the edit-mode selection and the sync queue
 * with its cancel flag.
 */
package com.stone.app.ui.activity;

import android.app.AlertDialog;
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
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.stone.app.AppConstants;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.WebDAVFileModel;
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
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskWebDAVUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理-搜索网盘云盘
 */
public class FileSearchWebDAVActivity extends BaseActivity {
    /**
     * Intent extra read in onCreate. Its value becomes index 0 of currentParentIds, so it is the
     * folder path handed to getFileList on every reload. A missing extra leaves an empty string.
     */
    public static final String FILE_SEARCH_ROOT = "File_search_root";//搜索云盘的ID
    /**
     * Intent extra read into strSearchFilePathShow. That value is only forwarded to the detail
     * screen as extra_file_detail_path.
     */
    public static final String FILE_SEARCH_SHOW_PATH = "file_search_show_path";//搜索本地的位置

    private Context mContext;
    /**
     * Read by setDataAdapter, getQuickAdapter and hideDataLoadingProgress to pick between grid and
     * list. It starts as false, so the list layout is used unless this is changed.
     */
    private boolean isGridView = false;

    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;
    /**
     * Each view has its own refresh layout. setDataAdapter hides the one that does not match
     * isGridView, and both are stopped when a listing is formatted.
     */
    private SwipeRefreshLayout swipeRefreshLayoutList, swipeRefreshLayoutGrid;
    //网盘
    private String strNetworkDiskName;

    /**
     * Re-read from NetdiskWebDAVUtils before each load, so a login finished elsewhere is picked up
     * on the next refresh.
     */
    private boolean boolLoggedIn;
    /**
     * Raw result of the last listing. It is replaced by FILE_LIST_SUCCESS or by the offline cache
     * read, and formatWebDAVData rebuilds the rows from it.
     */
    private List<WebDAVFileModel> m_ListWebDAVFileInfos = new ArrayList<WebDAVFileModel>();

    /**
     * Rows shown by the adapter, after filtering and sorting. Click positions index this list, so
     * every change to it is followed by replaceAll on the adapter to keep row order in step.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
    /**
     * Created in setDataAdapter. Every row is bound through HelperHolderView.
     */
    private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;

    /**
     * Files picked in edit mode. Membership is tested by file id, ignoring case, through
     * checkFileModelSelected.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
    /**
     * Unfiltered rows from the last formatWebDAVData. A filter choice always starts again from
     * this list, so switching filters never loses rows.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<FileModel_NetworkDisk>();
    /**
     * Flipped by handler message 1. It controls checkbox visibility, long-press, pull-to-refresh
     * and what a row tap does.
     */
    private boolean boolEditMode = false;

    // 文件夹层级
    private List<String> currentParentIds = new ArrayList<String>();
    // 保存位置
    private String FOLDERDOWNLOAD_PATH = "";
    /**
     * Folder that local copies are moved into when syncFileTask handles a state-4 file. It is set
     * per user in loadWebDAVInfo.
     */
    private String FOLDERCONFLICT_PATH = "";
    //高级搜索
    private String strSearchFileRoot = "", strSearchFilePathShow = "";//高级搜索云盘下面的某个文件夹ID
    //多选
    private TextView textViewSelectCount;
    /**
     * The top bar switches between filter controls and multi-select controls. The bottom bar holds
     * the sync, move and delete buttons for the selection.
     */
    private View viewOperationToolBarTop, viewOperationToolBarBottom;
    /**
     * Checked automatically when the selection size equals the shown row count, and cleared when
     * they differ.
     */
    private CheckBox checkBoxSelectAll;
    // 弹窗
    private PopupWindowsFileFilter mPopupWindowsFileFilter;
    /**
     * Rebuilt on each long-press with the operation list taken from AppConstants.
     */
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    //搜索
    private ImageView imageViewFolderAdd,imageViewFileSearch;
    /**
     * Its text is cleaned on each change and is read by formatWebDAVData as the name filter.
     */
    private EditText editTextSearchValue;
    //筛选排序
    private TextView textViewFileFilter, textViewFileSort;
    //对话框 提示框
    private CustomDialogProgressLoading mCustomDialogLoading;
    /**
     * Reset to false each time the loading dialog is shown, and set to true by that dialog's
     * cancel button.
     */
    private boolean boolCancelLoading = false;
    /**
     * Built lazily in showProgressTask. Its cancel button hides both dialogs.
     */
    private CustomDialogProgressTask mCustomDialogProgressTask;
    private org.xutils.common.Callback.Cancelable mHttpCancelable;

    /**
     * Reads the two search extras, builds the views, and prepares the account paths and root
     * folder. No listing is requested here: rows stay empty until the user searches or pulls to
     * refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_search_netdisk);
        mContext = this;

        // Without the extra the root is the empty string, and that empty path is what later
        // reloads query.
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

        // Must run first. setDataAdapter, showEditMode and the handler all dereference the views
        // that initView looks up.
        initView();
        setDataAdapter();
        // Starts in non-edit mode. This installs the long-press listener and resets the selection
        // and select-all state.
        showEditMode();
        // Sets the download and conflict folders, seeds currentParentIds with the root, and opens
        // the login screen if the account is not logged in.
        loadWebDAVInfo();
        // The same call is repeated from onConfigurationChanged, so the grid layout is adjusted on
        // rotation as well as at start.
        onScreenChangen(appDataShow_GridView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // checks the orientation of the screen
        onScreenChangen(appDataShow_GridView);
    }

    /**
     * Closes the loading dialog and clears queued handler messages before the activity goes away.
     * Messages already waiting therefore cannot reach views of a finished screen.
     */
    @Override
    protected void onDestroy() {
        hideDataLoadingProgress();
        handlerFragmentChild.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Per-user setup taken from NetdiskWebDAVUtils and ApplicationStone. It does not fetch a
     * listing.
     */
    private void loadWebDAVInfo() {
        // 用户网盘
        strNetworkDiskName = NetdiskWebDAVUtils.getNetDiskWebDAVUserID();
        // 保存位置
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppWebDAVPathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppWebDAVPathConflict(strNetworkDiskName);
        // 当前打开的文件夹
        currentParentIds.clear();
        // The list is cleared first so a repeat call cannot leave stale folders in front of the
        // root. Folder taps later push entries at index 0, making that entry the current folder.
        currentParentIds.add(0, strSearchFileRoot);
        // 是否登录
        boolLoggedIn = NetdiskWebDAVUtils.getNetDiskWebDAVLogin();
        // Not logged in means the login screen is started. onActivityResult has no branch for its
        // request code 153, so returning from login triggers no reload.
        if (!boolLoggedIn) {
            loginWebDAV();
        }
    }

    /**
     * Any open loading dialog is closed first so it does not sit over the login screen. If
     * checkNetworkAvailable returns false, no login screen opens.
     */
    private void loginWebDAV() {
        hideDataLoadingProgress();//关闭显示刷新的对话框
        if (checkNetworkAvailable(true)) {
            Intent intent = new Intent(mContext, LoginWebDAVActivity.class);
            // REORDER_TO_FRONT brings an existing login activity forward instead of stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
            startActivityForResult(intent, 153);
        }
    }

    /**
     * Used by every network request here. Exceptions from building or showing the dialog are
     * printed and swallowed, so the caller's request still goes ahead without a dialog.
     */
    private void showDataLoadingProgress() {
        try {
            boolCancelLoading = false;
            // The dialog is built once and reused. Its cancel button hides both progress dialogs,
            // sets boolCancelLoading and stops the sync queue.
            if (mCustomDialogLoading == null) {
                // Not cancelable by back or outside touch. The only way to close it is its cancel
                // button or a handler result.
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
     * Safe to call repeatedly. It dismisses the dialog if one exists and stops the refresh
     * spinner.
     */
    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
            // Only the spinner of the layout currently in use, chosen by isGridView, is stopped
            // here. formatWebDAVData stops both.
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
     * Shows a determinate task dialog with a title and message, creating it once and reusing it
     * afterwards.
     */
    private void showProgressTask(String title, String message) {
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                mCustomDialogProgressTask.setProgressStyle(1);
                // Cancel hides both dialogs. The sync queue is marked cancelled and the request
                // cancelled only when mHttpCancelable is non-null.
                mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
                    @Override
                    public void onClick(View v, String messageAll) {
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
            // Progress is reset to zero of zero on every show, so a reused dialog does not start
            // at the previous task's value.
            mCustomDialogProgressTask.setProgress(0, 0);
            if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
                mCustomDialogProgressTask.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes total and current straight to the dialog. It does nothing if the dialog was never
     * built.
     */
    private void showProgressTaskValue(long total, long current) {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.setProgress(total, current);
        }
    }

    private void hideProgressTask() {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.dismiss();
        }
    }

    /**
     * Created as a field during construction on the main thread, so every result is handled on the
     * UI thread and may touch views. The what codes come from NetdiskWebDAVUtils, except 1 and
     * 777.
     */
    public Handler handlerFragmentChild = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String errorMessage = "";
            switch (msg.what) {
                // Flipping the flag and then calling showEditMode means leaving edit mode also
                // clears the selection and hides the bottom bar.
                case 1:
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;

                // Listing result for currentParentIds.get(0). It is cached under that folder so
                // offline reloads in getWebDAVModel can reuse it, and then the rows are rebuilt.
                case NetdiskWebDAVUtils.FILE_LIST_SUCCESS: // 查询
                    hideDataLoadingProgress();
                    try {
                        // Reset first so that a null obj, or one that fails the cast, leaves an
                        // empty listing instead of the previous folder's files.
                        m_ListWebDAVFileInfos = new ArrayList<WebDAVFileModel>();
                        if (msg.obj != null) {
                            List<WebDAVFileModel> listTemp = (List<WebDAVFileModel>) msg.obj;
                            m_ListWebDAVFileInfos = listTemp;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 缓存到本地
                    NetdiskWebDAVUtils.setCacheWebDAVDataToLocal(currentParentIds.get(0), m_ListWebDAVFileInfos);
                    //格式化
                    formatWebDAVData();
                    break;
                // Upload finished. The cached record for the returned id gets the local file's
                // size, path and MD5, so later state checks compare against what was uploaded.
                case NetdiskWebDAVUtils.UPLOAD_FILE_SUCCESS: //上传
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            WebDAVFileModel resultFileModel = (WebDAVFileModel) msg.obj;
                            if (resultFileModel != null) {
                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
                                String filePath = resultFileModel.getFilePathLocal();
                                String fileId = resultFileModel.getId();
                                //更新更新
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskWebDAVUtils.getCacheWebDAVNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                // While a sync is running the next queued file is processed.
                                // Otherwise only the current folder is reloaded.
                                if (!boolSyncTaskCancelStutas) {
                                    syncFileTask(false);
                                } else {
                                    getWebDAVModel(currentParentIds.get(0));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent both by real downloads and by checkDownloadFiles when a local copy is
                // reused. arg1 100 is what checkDownloadFiles sets for item-click requests, and it
                // makes the file open straight away.
                case NetdiskWebDAVUtils.DOWNLOAD_FILE_SUCCESS: //下载
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                String filePath = resultFileModel.getFilePath();
                                // 备份下载的文件
                                FileUtils.backupDownloadFiles(filePath);
                                // The cached record is updated with the new local path and its
                                // MD5. The size is left as it was.
                                String fileId = resultFileModel.getFileId();
                                //更新本地的数据
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskWebDAVUtils.getCacheWebDAVNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                //更新信息
                                if (!boolSyncTaskCancelStutas) {
                                    // Inside a sync the queue advances. The open request is still
                                    // honoured, so a tapped file opens while later items keep
                                    // syncing.
                                    syncFileTask(false);
                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                                    }
                                } else {
                                    // Outside a sync the rows are rebuilt from the last raw
                                    // listing without a network call, which redraws the state
                                    // icons. Without an open request, a toast confirms the
                                    // download instead.
                                    formatWebDAVData();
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
                // Local changes were pushed. The cached record gets the new size, path and MD5,
                // and the thumbnail cache for that path is cleared so the icon is regenerated.
                case NetdiskWebDAVUtils.UPDATE_FILE_SUCCESS: //更新
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                String filePath = resultFileModel.getFilePath();
                                String fileId = resultFileModel.getFileId();
                                //更新本地的数据
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskWebDAVUtils.getCacheWebDAVNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                //清理本地图文件缓存
                                clearThumbnailPic(filePath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This sits outside the try, so the queue still advances or the folder reloads
                    // even when obj is null or the cache update threw.
                    if (!boolSyncTaskCancelStutas) {
                        syncFileTask(false);
                    } else {
                        getWebDAVModel(currentParentIds.get(0));
                    }
                    break;
                // Reloads and clears the selection. A multi-file delete sends one request per
                // file, so this can run once for each request that reports success.
                case NetdiskWebDAVUtils.DELETE_FILE_SUCCESS: //转移
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getWebDAVModel(currentParentIds.get(0));
                        clearFileModelSelected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The folder is reloaded so the change shows up in the list.
                case NetdiskWebDAVUtils.CREATE_FOLDER_SUCCESS: //删除
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getWebDAVModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reloading fetches the renamed entry, because rows are rebuilt from the server
                // listing and never patched in place.
                case NetdiskWebDAVUtils.RENAME_FILE_SUCCESS: //文件重命名
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getWebDAVModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Only closes the dialog and leaves the rows untouched.
                case 777://取消
                    hideDataLoadingProgress();
                    break;
                // The error text is logged and a toast shown only when obj carries a message. The
                // previous rows stay on screen.
                case NetdiskWebDAVUtils.FILE_LIST_ERROR: // error
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            errorMessage = msg.obj.toString();
                            LogUtils.e("WebDAV", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // After a failed upload the sync queue moves to its next file, but only when an
                // error object was supplied.
                case NetdiskWebDAVUtils.UPLOAD_FILE_ERROR: // 上传失败
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            errorMessage = msg.obj.toString();
                            LogUtils.e("WebDAV", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
                            //重新同步
                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Both dialogs are closed. A message without obj, as checkDownloadFiles sends on a
                // missing resource, only hides them and shows nothing else.
                case NetdiskWebDAVUtils.DOWNLOAD_FILE_ERROR: // 下载失败
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            errorMessage = msg.obj.toString();
                            LogUtils.e("WebDAV", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
                            //重新同步
                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // updateWebDAVFiles also sends this itself when there is no network or no local
                // file, so a running sync skips that file and continues.
                case NetdiskWebDAVUtils.UPDATE_FILE_ERROR: // 更新点错误
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        //重新同步
                        if (!boolSyncTaskCancelStutas) {
                            syncFileTask(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Delete, folder and rename failures only show a generic toast. Nothing is
                // reloaded.
                case NetdiskWebDAVUtils.DELETE_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.CREATE_FOLDER_ERROR: // 转移失败
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.RENAME_FILE_ERROR: // 删除失败
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Current filter label, passed back to the popup so it can mark the selected entry. Empty
     * means all types.
     */
    private String strSelectFilter = "";
    private String strSelectSort = "";
    /**
     * One of fileName, fileDate, fileSize or fileType, passed to
     * FileUtils.sortFileModel_NetworkDiskList.
     */
    private String strSortValue = "fileName";
    /**
     * Toggled before every recognised sort pick. From the initial true, choosing Name once sorts
     * descending, and choosing it again sorts ascending.
     */
    private boolean boolSortAsc = true;

    /**
     * Applies boolEditMode to the views. Edit mode removes long-press and pull-to-refresh and
     * shows the multi-select bar in place of the filter bar.
     */
    private void showEditMode() {
        try {
            if (boolEditMode) {
                appDataShow_ListView.setOnItemLongClickListener(null);
                appDataShow_GridView.setOnItemLongClickListener(null);
                swipeRefreshLayoutList.setEnabled(false);
                swipeRefreshLayoutGrid.setEnabled(false);
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
            } else {
                // On return to normal mode the long-press menu and refresh come back, and the
                // selection is emptied so stale picks do not carry into the next edit session.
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
            // Rows are redrawn so HelperHolderView can show or hide each checkbox.
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bottom bar shows only in edit mode with at least one pick and no folder among the picks.
     * Two files selected shows it. A file plus a folder hides it.
     */
    private void showEditModeOperitionToolsBar() {
        try {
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
     * A new popup is built on each tap. The callback tells filter from sort by the id of the
     * anchor view.
     */
    private void showPopupWindowFilterAndSort(View view, List<String> listData, String strSelectValue) {
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelectValue);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {

            @Override
            public void onPopupSelectItem(View parentView, String arg) {
                if (parentView.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = arg;
                    textViewFileFilter.setText(arg);
                    // A filter rebuilds the shown list from the full list in its stored order, so
                    // the current sort is applied again afterwards.
                    filterFileModelsShow(arg);
                    sortFileModelsShow();
                } else if (parentView.getId() == R.id.textViewFileSort) {
                    strSelectSort = arg;
                    textViewFileSort.setText(arg);
                    // Any recognised option flips the direction, so picking the same option twice
                    // reverses the order. Switching to another option also flips it. An
                    // unrecognised label only changes the text.
                    if (arg.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                    } else if (arg.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                    } else if (arg.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                    } else if (arg.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                    }
                    // The icon follows boolSortAsc after the flip, so it always matches the order
                    // just applied.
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
     * Empty or the all label shows the full list itself, not a copy, so the sort that follows
     * reorders the full list too. Any other value keeps only non-folder rows whose fileType equals
     * it, ignoring case.
     */
    private void filterFileModelsShow(String strFilterValue) {
        try {
            if (TextUtils.isEmpty(strFilterValue) || strFilterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
            } else {
                List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<FileModel_NetworkDisk>();
                for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksFilterAll) {
                    if (!item.isDir()) {
                        if (item.getFileType().equalsIgnoreCase(strFilterValue)) {
                            tempListFileModels.add(item);
                        }
                    }
                }
                m_ListFileModel_NetworkDisks = tempListFileModels;
            }
            // A null here comes from a null full list. An empty list is used instead so replaceAll
            // has something to show.
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            }
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the shown list in place with the current key and direction, then hands it to the
     * adapter.
     */
    private void sortFileModelsShow() {
        try {
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            }
            // 排序
            FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view and wires its listeners. Any exception is printed, which would leave
     * later views null and break the calls made after initView in onCreate.
     */
    private void initView() {
        try {
            // 标题
            showBaseHeader();
            getHeaderTextViewTitle().setText(mContext.getString(R.string.search_in_netdisk));
            hideHeaderButtonLeft(false);
            getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AppManager.getInstance().finishActivity();
                }
            });
            hideHeaderButtonRight(true);
            editTextSearchValue = (EditText) findViewById(R.id.editTextSearchValue);
            editTextSearchValue.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The text is passed through FileUtils.getFileNameFilterSearch. If that
                    // changes it, setText re-enters this callback with the cleaned text, which
                    // then compares equal and stops the loop.
                    String editable = editTextSearchValue.getText().toString();
                    String str = FileUtils.getFileNameFilterSearch(editable.toString());
                    if (!editable.equals(str)) {
                        editTextSearchValue.setText(str);
                        ViewUtils.setEditTextCursorToLast(editTextSearchValue);
                    }
                    // The search button shows only while the cleaned text is non-empty.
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
                public void onClick(View arg0) {
                    // Empties the shown rows and the adapter. When no filter is set the shown list
                    // is the same object as the full list, so that is emptied as well.
                    editTextSearchValue.setText("");
                    if (m_ListFileModel_NetworkDisks != null && mQuickAdapter != null) {
                        m_ListFileModel_NetworkDisks.clear();
                        mQuickAdapter.clear();
                    }
                }
            });
            findViewById(R.id.imageViewFileSearchNow).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Non-empty text triggers a fresh listing of the current folder, which
                    // formatWebDAVData filters by name. Empty text rebuilds from the last raw
                    // listing, and every supported file matches an empty string.
                    String searchValue = editTextSearchValue.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchValue)) {
                        getWebDAVModel(currentParentIds.get(0));
                    } else {
                        formatWebDAVData();
                    }
                }
            });
            //底部多选Bar
            viewOperationToolBarTop = findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = findViewById(R.id.viewOperationToolBarBottom);
            viewOperationToolBarBottom.setVisibility(View.GONE);
            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
            // Checking copies every shown row into the selection, and unchecking clears it. The
            // bottom bar is re-evaluated either way.
            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBoxSelectAll.isChecked()) {
                        addFileModelSelected(m_ListFileModel_NetworkDisks);
                    } else {
                        clearFileModelSelected();
                    }
                    showEditModeOperitionToolsBar();
                }
            });
            // All three buttons share one listener, which sends a null file so the action applies
            // to the whole selection.
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);
            imageViewFolderAdd = (ImageView) findViewById(R.id.imageViewFolderAdd);
            imageViewFileSearch = (ImageView) findViewById(R.id.imageViewFileSearch);
            // Creating folders and the advanced-search shortcut are hidden on this screen.
            imageViewFolderAdd.setVisibility(View.GONE);
            imageViewFileSearch.setVisibility(View.GONE);
            //筛选排序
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
            // The starting label matches the initial strSortValue of fileName, so the shown sort
            // agrees with the sort actually applied.
            strSelectSort = mContext.getString(R.string.sort_name);
            textViewFileSort.setText(strSelectSort);
            // 显示数据
            NoDataTipsWidget noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
            noDataTipsView.setText(mContext.getString(R.string.nodata_search));
            noDataTipsView.setImage(R.drawable.nodata_search);
            appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
            // One empty-state widget serves both views and shows the no-results message.
            appDataShow_ListView.setEmptyView(noDataTipsView);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

            appDataShow_GridView = (GridView) findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setEmptyView(noDataTipsView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
            // 刷新-列表
            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
            // Disabled at start. The scroll listener turns it on only when the first row is at the
            // top and edit mode is off.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh reloads the folder at index 0 of currentParentIds, using the
                    // network or the cache.
                    swipeRefreshLayoutList.setRefreshing(true);
                    getWebDAVModel(currentParentIds.get(0));
                }
            });
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Enabling refresh only at the top keeps the swipe gesture from fighting
                    // normal upward scrolling. Edit mode keeps it off.
                    if (firstVisibleItem == 0 && !boolEditMode) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            // 刷新-格子
            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutGrid);
            swipeRefreshLayoutGrid.setEnabled(false);
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(true);
                    getWebDAVModel(currentParentIds.get(0));
                }
            });
            appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Same rule as the list: refresh is allowed only at the first row and outside
                    // edit mode.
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
     * Replaces the selection with every given row. A null list leaves the selection unchanged, but
     * the adapter and the count text, for example "(3)", are still refreshed.
     */
    private void addFileModelSelected(List<FileModel_NetworkDisk> list) {
        if (list != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
            m_ListFileModel_NetworkDisksSelected.addAll(list);
        }
        mQuickAdapter.notifyDataSetChanged();
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
    }

    /**
     * Appends without checking for duplicates, so callers test checkFileModelSelected first.
     * Select-all is checked when the counts match, for example 5 picked of 5 shown.
     */
    private void addFileModelSelected(FileModel_NetworkDisk fileModel) {
        m_ListFileModel_NetworkDisksSelected.add(fileModel);
        if (m_ListFileModel_NetworkDisks.size() == m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        }
        mQuickAdapter.notifyDataSetChanged();
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
    }

    /**
     * Scans from the end and removes the first entry with the same file id, ignoring case, then
     * unchecks select-all whenever the counts differ.
     */
    private void removeFileModelSelected(FileModel_NetworkDisk fileModel) {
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
     * Empties the selection and shows "(0)". The checkbox state is left to the caller.
     */
    private void clearFileModelSelected() {
        if (m_ListFileModel_NetworkDisksSelected != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
        }
        mQuickAdapter.notifyDataSetChanged();
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
    }

    /**
     * Linear scan by file id, ignoring case. A null model gives false.
     */
    private boolean checkFileModelSelected(FileModel_NetworkDisk fileModel) {
        boolean boolExists = false;
        if (m_ListFileModel_NetworkDisksSelected != null && fileModel != null) {
            for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksSelected) {
                if (fileModel.getFileId().equalsIgnoreCase(item.getFileId())) {
                    boolExists = true;
                    break;
                }
            }
        }
        return boolExists;
    }

    /**
     * 底部OnItemClick
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

        // In edit mode a tap toggles the row's selection. Otherwise a downloaded file opens from
        // its local path, a folder is entered, and an undownloaded file is downloaded and opened.
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (boolEditMode) {
                //选择文件
                if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(arg2))) {
                    removeFileModelSelected(m_ListFileModel_NetworkDisks.get(arg2));
                } else {
                    addFileModelSelected(m_ListFileModel_NetworkDisks.get(arg2));
                }
                showEditModeOperitionToolsBar();
            } else {
                //判断是目录还是文件
                boolean isDownload = m_ListFileModel_NetworkDisks.get(arg2).isDownload();
                boolean isDir = m_ListFileModel_NetworkDisks.get(arg2).isDir();
                if (isDownload) {
                    String filePath = m_ListFileModel_NetworkDisks.get(arg2).getFilePath();
                    FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                } else {
                    String id = m_ListFileModel_NetworkDisks.get(arg2).getFileId();
                    String filePath_network = m_ListFileModel_NetworkDisks.get(arg2).getFilePath_network();
                    if (isDir) {
                        // Pushing the folder's network path to index 0 makes it the target of
                        // every later reload.
                        currentParentIds.add(0, filePath_network);
                        getWebDAVModel(currentParentIds.get(0));
                    } else {
                        if (checkNetworkAvailable(true)) {
                            // true marks this as an item-click download, which leads to arg1 100
                            // and opening the file on success.
                            downloadWebDAVFiles(true, m_ListFileModel_NetworkDisks.get(arg2));
                        }
                    }
                }
            }
        }

    };

    /**
     * 底部OnItemLongClickListener
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {

        // Returning true consumes the event, so a long-press never also fires the item click. In
        // edit mode it is consumed with no action.
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!boolEditMode) {
                showDialogOperatioMenus(position);
            }
            return true;
        }
    };

    /**
     * Logged in and online: a list request is sent with the loading dialog shown. Logged in and
     * offline: the cached listing for that folder is formatted at once. Not logged in: the login
     * screen opens.
     */
    private void getWebDAVModel(String strNetworkDir) {
        try {
            boolLoggedIn = NetdiskWebDAVUtils.getNetDiskWebDAVLogin();
            if (boolLoggedIn) {
                if (checkNetworkAvailable(true)) {
                    showDataLoadingProgress();
                    new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileList(strNetworkDir);
                } else {
                    // The cache is written under the folder in FILE_LIST_SUCCESS, so offline reads
                    // only find folders listed online before.
                    m_ListWebDAVFileInfos = NetdiskWebDAVUtils.getCacheWebDAVDataToLocal(strNetworkDir);
                    formatWebDAVData();
                }
            } else {
                loginWebDAV();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int intFolderCount = 1;

    /**
     * Turns the raw listing into display rows. It keeps entries that are not folders, have a
     * supported file type, and whose name contains the search text ignoring case. Then it applies
     * the current filter and sort.
     */
    private void formatWebDAVData() {
        try {
            String searchValue = editTextSearchValue.getText().toString().trim();
            // Asterisks are dropped, so "*.dwg" is matched as the plain substring ".dwg".
            searchValue=searchValue.replace("*","");
            // Both spinners are stopped here, because formatting also ends offline loads that
            // never reach hideDataLoadingProgress.
            swipeRefreshLayoutList.setRefreshing(false);//刷新
            swipeRefreshLayoutGrid.setRefreshing(false);
            if (m_ListWebDAVFileInfos == null) {
                m_ListWebDAVFileInfos = new ArrayList<WebDAVFileModel>();
            }
            List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<FileModel_NetworkDisk>();
            for (WebDAVFileModel ent : m_ListWebDAVFileInfos) {
                String fileId = ent.getId();
                String fileName = ent.getName();
                // Search "PLAN" keeps "floor_plan.dwg" because both names are lower-cased before
                // contains.
                if (!ent.isDirectory() && ApplicationStone.getInstance().isSupportFileType_All(fileName) && fileName.toLowerCase().contains(searchValue.toLowerCase())) {
                    String fileParentId = ent.getParentPath();
                    String filePath_network = ent.getPath();
                    String filePath = "";
                    String fileIcon = "";
                    // Modified time in epoch milliseconds. It is stored for date sorting and also
                    // formatted for display.
                    long fileDate = ent.getModified().getTime();
                    String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
                    long fileSize = ent.getContentLength();
                    String fileSizeShow = FileUtils.formatFileSize(fileSize);
                    int fileState = 0;
                    if (ent.isDirectory()) {
                        fileState = -1;
                    }
                    //文件类型，不含“.”
                    String fileType = FileUtils.getFileExtensionNoPoint(fileName);
                    //是否是目录
                    boolean isDir = ent.isDirectory();
                    boolean isDownload = false;//是否已经下载
                    if (!isDir) {
                        // State comes from NetdiskWebDAVUtils using the id and remote size. Any
                        // positive state, for example 2, counts as downloaded, and state 0 does
                        // not.
                        fileState = NetdiskWebDAVUtils.getWebDAVFileState(fileId, fileSize);
                        //文件的路径
                        filePath = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(fileId);
                        if (fileState > 0) {
                            isDownload = true;
                        } else {
                            isDownload = false;
                        }
                        if (isDownload) {
                            fileIcon = "";
                        } else {
                            fileIcon = "";
                        }
                    } else {
                        intFolderCount += 1;
                    }
                    // 放到数据表中显示
                    FileModel_NetworkDisk fileData = new FileModel_NetworkDisk();
                    fileData.setNetdiskType(mContext.getString(R.string.networkdisk_webdav));
                    fileData.setParentId(fileParentId);
                    fileData.setFilePath_network(filePath_network);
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
            }
            //增加缓存图片
            loadNetDiskThumbnailPic(tempListFileModels);
            //最终赋值
            m_ListFileModel_NetworkDisks = tempListFileModels;
            // Both fields point at the same new list. The filter then either keeps it or replaces
            // the shown field with a subset.
            m_ListFileModel_NetworkDisksFilterAll = tempListFileModels;
            //过滤、排序分离
            filterFileModelsShow(strSelectFilter);
            // Sorting after the filter means the shown order follows strSortValue whatever filter
            // is active.
            sortFileModelsShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches an adapter to the view that matches isGridView and hides the other view's refresh
     * layout. Called once from onCreate, after initView.
     */
    private void setDataAdapter() {
        if (isGridView) {
            swipeRefreshLayoutList.setVisibility(View.GONE);
            mQuickAdapter = getQuickAdapter();
            appDataShow_GridView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayoutGrid.setVisibility(View.GONE);
            mQuickAdapter = getQuickAdapter();
            appDataShow_ListView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Grid and list differ only in item layout. Both bind rows through HelperHolderView, so any
     * binding change applies to both views.
     */
    private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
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
            quickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk, m_ListFileModel_NetworkDisks) {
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
     * Binds one row: the checkbox for edit mode, name, date and size, the type or thumbnail icon,
     * and a state icon that opens a state-specific action.
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
        try {
            // In edit mode the state icon is disabled and not clickable, so a tap goes to the row
            // and toggles selection.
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
                helper.setText(R.id.textViewFileName, item.getFileName());
                helper.setText(R.id.textViewFileDate, item.getFileDateShow());
                helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
                // Folders hide size and state. Files show both.
                if (item.isDir()) {
                    helper.setVisible(R.id.textViewFileSize, false);
                    helper.setVisible(R.id.imageViewFileState, false);//隐藏文件状态
                } else {
                    helper.setVisible(R.id.textViewFileSize, true);
                    helper.setVisible(R.id.imageViewFileState, true);//显示文件状态
                }
                // The row position is stored as the tag so ListItemClickListener can find the
                // model in m_ListFileModel_NetworkDisks.
                helper.setTag(R.id.imageViewFileState, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);
                //文件状态
                int fileState = item.getFileState();

                boolean isDownload = item.isDownload();

                // A type-based icon is always set first, and it is also the placeholder and error
                // image for a thumbnail.
                int intDefaultResId = FileUtils.getFileIcon(item.isDir(),item.getFileName());
            	helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);
            	// Only downloaded files of a DWG-supported type with a non-empty fileIcon path get
            	// a thumbnail loaded from that file.
            	if (isDownload) {
            		if (ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType())){//dwg显示缩略图
            			if (!TextUtils.isEmpty(item.getFileIcon())) {
                            defaultLoadImage2View(mContext, new File(item.getFileIcon()), helper.getView(R.id.imageViewFileIcon), intDefaultResId, intDefaultResId);
                        }
                    }
                } else {
                    if (item.isDir()) {
                        helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
                    }
                }
                //设置文件状态
                switch (fileState) {
                    case 0://未下载
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
                        break;
                    case 1://已下载
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
                        break;
                    case 2://已更新
                    case 3://已更新
                    case 4://冲突
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_sync);
                        break;
                    default:
                        helper.setVisible(R.id.imageViewFileState, false);//隐藏文件状态
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =============================================================================================
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        // Reads the row position from the tag and branches on the file state. Every branch passes
        // false, so confirmation dialogs are used instead of direct actions.
        public void onClick(View v) {
            if (v.getId() == R.id.imageViewFileState) {
                int pos = Integer.parseInt(v.getTag().toString());
                int fileState = m_ListFileModel_NetworkDisks.get(pos).getFileState();//文件或者目录的状态
                String FileId = m_ListFileModel_NetworkDisks.get(pos).getFileId();
                // State 0 asks before downloading, 1 only shows a toast, and 2 to 4 ask before
                // syncing, with a message chosen per state.
                switch (fileState) {
                    case 0: //未下载
                        showDialogState1(false, m_ListFileModel_NetworkDisks.get(pos));
                        break;
                    case 1: //已下载
                        showDialogState2(false, FileId);
                        break;
                    case 2:
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos), mContext.getResources().getString(R.string.networkdisk_operation_sync1));
                        break;
                    case 3: //已更新
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos), mContext.getResources().getString(R.string.networkdisk_operation_sync2));
                        break;
                    case 4: //有冲突
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos), mContext.getResources().getString(R.string.networkdisk_operation_sync3));
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * A null argument makes sync, move and delete use the current selection.
     */
    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buttonOperationSync) {
                syncNetworkFiles(false, null);
            } else if (v.getId() == R.id.buttonOperationMove) {
                moveWebDAVFiles(null);
            } else if (v.getId() == R.id.buttonOperationDelete) {
                showDialogDeleteNetwork(null);
            }
        }
    };

    /**
     * Kept as a field so the menu callback can map a clicked position to the menu's string id.
     */
    private int[] intOperationMenus = null;

    // 下拉菜单
    private void showDialogOperatioMenus(int index) {
        // Long-press offers the menu only for files. On a folder nothing appears.
        if (!m_ListFileModel_NetworkDisks.get(index).isDir()) {
            intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
            mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
            mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {

                @Override
                public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each entry is identified by its string resource id. Every branch, cancel
                    // included, ends in the dismiss after the switch.
                    switch (intOperationMenus[position]) {
                        case R.string.cancel:
                            mCustomDialogOperationMenus.dismiss();
                            break;
                        case R.string.sync:
                            syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.delete:
                            showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.move:
                            moveWebDAVFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.detail:
                            detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.rename:
                            renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        default:
                            break;
                    }
                    mCustomDialogOperationMenus.dismiss();
                }
            });
            mCustomDialogOperationMenus.show();
        }
    }

    /**
     * The model is cached under its id before the request, so the success handler can find and
     * update it. The flag is passed on to getFileDownload.
     */
    private void downloadWebDAVFiles(boolean boolItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            showDataLoadingProgress();
            if (boolItemClick) {
                NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk,true);
            } else {
                NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the local copy back to the server. With no network or a missing local file it sends
     * UPDATE_FILE_ERROR itself, so a running sync still moves on.
     */
    private void updateWebDAVFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            if (checkNetworkAvailable(true)) {
                File file = new File(fileModel_NetworkDisk.getFilePath());
                if (file.exists()) {
                    showDataLoadingProgress();
                    new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk, file);
                    return;
                }
            }
            handlerFragmentChild.sendEmptyMessage(NetdiskWebDAVUtils.UPDATE_FILE_ERROR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // =============================================================================================

    // =============================================================================================
    // 菜单-----------------------------------------------------------------
    private void showDialogState1(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        // Offline, nothing happens. From an item click the download check runs directly. Otherwise
        // a non-cancelable confirmation comes first.
        try {
            if(checkNetworkAvailable(true)){
            	if (boolOnItemClick) {
            		checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
            	} else {
            		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            		builder.setTitle(getResources().getString(R.string.app_name));
            		builder.setMessage(getResources().getString(R.string.networkdisk_operation_gray));
            		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int which) {
            				dialog.dismiss();
            				checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
            			}
            		});
            		builder.setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int which) {
            				dialog.dismiss();
            			}
            		});
            		builder.setCancelable(false);
            		AlertDialog dialog = builder.create();
            		dialog.show();
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From an item click the cached local copy is opened. Otherwise a toast tells the user the
     * file is already downloaded.
     */
    private void showDialogState2(boolean boolOnItemClick, String fileId) {
        try {
            if (boolOnItemClick) {
                // 打开文件
                String filePath = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(fileId);

                FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
            } else {
                String msg = mContext.getResources().getString(R.string.networkdisk_operation_green);
                ToastUtils.showToastPublicBottom(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialogState3(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk, String syncMsg) {
        // Offline item click opens the local copy instead. Offline non-item click does nothing.
        // Online, a confirmation starts a one-file sync.
        if (boolOnItemClick && !checkNetworkAvailable(true)) {
            // 打开文件
            showDialogState2(true, fileModel_NetworkDisk.getFileId());
        } else if (!boolOnItemClick && !checkNetworkAvailable(true)) {
        } else {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(syncMsg);
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        syncNetworkFiles(boolOnItemClick, fileModel_NetworkDisk);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queue of files waiting to sync. syncFileTask takes from the front, and handler results call
     * it again for the next file.
     */
    private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;
    /**
     * Set by both cancel buttons and when the queue empties. Handler success cases check it to
     * choose between continuing the queue and plain reloading.
     */
    private boolean boolSyncTaskCancelStutas = false;
    /**
     * True from syncNetworkFiles until the queue ends or is cancelled.
     */
    private boolean boolSyncTaskRunning = false;

    /**
     * Builds the queue from a copy of the selection when no file is given, or from the one file,
     * clears the cancel flag, and starts processing.
     */
    private void syncNetworkFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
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

    /**
     * Handles one file per call by its state: 0 downloads, 1 skips, 2 uploads local changes, 3
     * downloads, and 4 moves the local copy aside then downloads. Queue [A state 1, B state 3]
     * skips A, downloads B, and B's result empties the queue and reloads.
     */
    private void syncFileTask(boolean boolOnItemClick) {
        if (boolSyncTaskCancelStutas) {
            boolSyncTaskRunning = false;
        } else {
            if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
                FileModel_NetworkDisk itemData = syncListFileModel_NetworkDisks.get(0);
                int fileState = itemData.getFileState();
                String fileId = itemData.getFileId();
                String filePath = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(fileId);
                // The item is removed before it is handled, so a failure that re-enters the queue
                // cannot process the same file again.
                syncListFileModel_NetworkDisks.remove(0);
                switch (fileState) {
                    case 0://未下载
                        // 判断是否已经存在文件
                        checkDownloadFiles(boolOnItemClick, itemData);
                        break;
                    case 1://已下载
                        // Nothing is sent for a file already in step, so the method recurses
                        // straight to the next one.
                        syncFileTask(false);
                        break;
                    case 2://不是最新
                        // Local changes are pushed with an update request. If the local file is
                        // missing or there is no network, a 404 message advances the queue.
                        updateWebDAVFiles(itemData);
                        break;
                    case 3://不是最新
                        downloadWebDAVFiles(boolOnItemClick, itemData);
                        break;
                    case 4://冲突
                        // For local "plan.dwg", the new base name is "plan_" plus the conflict
                        // label. chooseUniqueFilename makes it unique with ".dwg" in the conflict
                        // folder, and the renamed copy is moved there before downloading.
                        String fileExtension = FileUtils.getFileExtensionPoint(filePath);
                        String fileNameNew = FileUtils.getFileNameNoExtension(filePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
                        fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameNew, fileExtension);
                        FileUtils.renameFile(filePath, fileNameNew);
                        FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) + fileNameNew, FOLDERCONFLICT_PATH);
                        downloadWebDAVFiles(boolOnItemClick, itemData);
                        break;
                    default:
                        break;
                }
            } else {
                // End of queue. Both dialogs close and the cancel flag is set, so late results
                // only reload instead of restarting the queue, and then the folder is reloaded.
                hideDataLoadingProgress();
                hideProgressTask();
                boolSyncTaskCancelStutas = true;
                boolSyncTaskRunning = false;
                getWebDAVModel(currentParentIds.get(0));
            }
        }
    }

    /**
     * If FileUtils.checkDownloadFilesExists finds an existing local copy, it is copied into the
     * user's download folder under a folder named by file id, renamed to the remote name, and
     * recorded. A DOWNLOAD_FILE_SUCCESS message is then posted as if downloaded. Otherwise a real
     * download starts.
     */
    private void checkDownloadFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        //判断是否已经存在文件--备份文件夹中的文件
    	try{
    		String filePathCheck = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
            if (FileUtils.isFileExist(filePathCheck)) {
                String fileName = fileModel_NetworkDisk.getFileName();
                String fileId = fileModel_NetworkDisk.getFileId();
                String refid = fileModel_NetworkDisk.getRefid();
                // 将文件copy一份到下载目录
                String strSaveLocalFolder = ApplicationStone.getInstance().getAppWebDAVPathDownload(NetdiskWebDAVUtils.getNetDiskWebDAVUserID()) + File.separator + fileId + File.separator;
                //创建文件夹
                FileUtils.createDir(strSaveLocalFolder);
                FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);
                //重命名
                String strFilePathNew = FileUtils.renameFile(strSaveLocalFolder + FileUtils.getFileName(filePathCheck), fileName);
                //更新本地的数据
                fileModel_NetworkDisk.setFilePath(strFilePathNew);
                fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
                // 请求更新UI,更新本地的数据
                NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                // arg1 100 marks an item click so the success case opens the file. -100 only lets
                // the success case continue the sync.
                Message message = handlerFragmentChild.obtainMessage();
                message.what = NetdiskWebDAVUtils.DOWNLOAD_FILE_SUCCESS;
                message.obj = fileModel_NetworkDisk;
                if (boolOnItemClick) {
                    message.arg1 = 100;
                } else {
                    message.arg1 = -100;
                }
                handlerFragmentChild.sendMessage(message);
            } else {
                downloadWebDAVFiles(boolOnItemClick, fileModel_NetworkDisk);
            }
    	}catch (Resources.NotFoundException e) {
    		e.printStackTrace();
            Message message = new Message();
            message.what = NetdiskWebDAVUtils.DOWNLOAD_FILE_ERROR;
            handlerFragmentChild.sendMessage(message);
        }
    }
    
    /**
     * Opens the detail screen with the row model and the shown search path. On RESULT_OK, request
     * 109 reloads the folder.
     */
    private void detailNetworkFiles(FileModel_NetworkDisk fileModel) {
        // 文件详情页
        Intent intent = new Intent(mContext, FileDetailWebDAVActivity.class);
        intent.putExtra("extra_file_from_key", "netdisk");
        intent.putExtra("extra_file_detail_path", strSearchFilePathShow);
        intent.putExtra("extra_file_netdisk_model", fileModel);
        startActivityForResult(intent, 109);
    }

    /**
     * The edit box is prefilled with the name without its extension, and the old extension is
     * added back on confirm. For "plan.dwg", typing "floor" sends "floor.dwg".
     */
    private void renameNetworkFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    String strDialogValue = builder.getEditText().getText().toString().trim();
                    // Empty input shows a toast and leaves the dialog open, because dismiss is
                    // only reached after a request is sent.
                    if (TextUtils.isEmpty(strDialogValue)) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                    } else {
                        strDialogValue = strDialogValue + "." + fileModel_NetworkDisk.getFileType();
                        new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileRename(fileModel_NetworkDisk, strDialogValue);
                        dialog.dismiss();
                    }
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                }
            }).create();
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            dialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the file, or a copy of the selection when the argument is null, to the upload screen
     * as a serializable list with the move label. On RESULT_OK, request 121 reloads and clears the
     * selection.
     */
    private void moveWebDAVFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            List<FileModel_NetworkDisk> listTemp = new ArrayList<FileModel_NetworkDisk>();
            if (fileModel_NetworkDisk == null) {
                for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                    listTemp.add(data);
                }
            } else {
                listTemp.add(fileModel_NetworkDisk);
            }

            Intent intent = new Intent(mContext, FileUploadWebDAVActivity.class);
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
     * After confirmation the loading dialog shows and a delete is sent for each target's network
     * path: each selected file when the argument is null, otherwise the one file.
     */
    private void showDialogDeleteNetwork(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.delete)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showDataLoadingProgress();
                    if (fileModel_NetworkDisk == null) {
                        for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                            new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileDelete(data.getFilePath_network());
                        }
                    } else {
                        new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileDelete(fileModel_NetworkDisk.getFilePath_network());
                    }
                }
            }).setNegativeButton(getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only RESULT_OK results act. Detail and move both reload the current folder, and move also
     * clears the selection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 109:
                    getWebDAVModel(currentParentIds.get(0));
                    break;
                case 121:
                    getWebDAVModel(currentParentIds.get(0));
                    clearFileModelSelected();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * For event code 1118481, a Boolean payload of true rebuilds the rows from the last raw
     * listing, which recomputes each file's state and local path.
     */
    @Override
    protected void onReceiveEvent(EventBusData event) {
        switch (event.getCode()) {
            case 1118481:
                boolean boolDownloadAll = (Boolean) event.getData();
                if (boolDownloadAll) {
                    formatWebDAVData();
                }
                break;
            default:
                break;
        }
    }
    // =============================================================================================
}
