/*
 * Shows one WebDAV folder at a time as a list or grid and runs every remote action on it:
 * browsing, pull-to-refresh, filtering and sorting, multi-select, folder creation, rename, move,
 * delete and file sync. Each remote call goes through a new NetdiskWebDAVUtils that is given
 * handlerFragmentChild, and the result comes back as a message to that handler. The handler
 * updates the per-file cache and then starts the next step or reloads the listing.
 * currentParentIds is the navigation stack whose first entry is the folder on screen. Sync and
 * delete run as queues that send one request at a time and advance from the handler.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.stone.app.AppConstants;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.WebDAVFileModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailWebDAVActivity;
import com.stone.app.ui.activity.FileSearchWebDAVActivity;
import com.stone.app.ui.activity.FileUploadWebDAVActivity;
import com.stone.app.ui.activity.LoginWebDAVActivity;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressTask;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskWebDAVUtils;

import org.xutils.common.Callback.Cancelable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTabWebDAV_0 extends BaseFragment {
    private Context mContext;
    private View viewOperationToolBarTop, viewOperationToolBarBottom;
    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;
    private SwipeRefreshLayout swipeRefreshLayoutList, swipeRefreshLayoutGrid;
    private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
    /**
     * Chooses which of the two views and refresh layouts setDataAdapter shows, which adapter
     * layout getQuickAdapter inflates, and which refresh spinner hideDataLoadingProgress stops.
     */
    private boolean isGridView = false;
    private PopupWindowsFileFilter mPopupWindowsFileFilter;// 筛选
    private CheckBox checkBoxSelectAll;
    private ImageView imageViewFileSearch, imageViewFolderAdd;
    private TextView textViewSelectCount, textViewFileFilter, textViewFileSort;
    /**
     * Raw entries of the folder on screen, as delivered by a list request or read from the local
     * cache. formatWebDAVData is the only step that turns them into rows.
     */
    private List<WebDAVFileModel> m_ListWebDAVFileInfos = new ArrayList<>();
    /**
     * The first list is what the adapter shows after filtering and sorting. It starts null, so the
     * adapter is first built on null and later filled through replaceAll. The second list holds
     * the files picked in edit mode; entries are compared by file id, never by reference.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks, m_ListFileModel_NetworkDisksSelected = new ArrayList<>();
    /**
     * Converted listing before any filter. Filtering always starts from this list, so switching
     * back to a wider filter brings entries back. When no filter applies it is the very same
     * object as the shown list, so sorting reorders both.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<>();
    /**
     * Pending sync items. syncFileTask takes the head off before it sends that item's request, so
     * an item that fails is not retried.
     */
    private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;
    /**
     * Edit mode is flipped by handler message 1 and applied by showEditMode. The login flag is
     * read from NetdiskWebDAVUtils in loadWebDAVInfo and again on the login event.
     */
    private boolean boolEditMode = false, boolLoggedIn;
    /**
     * Folder stack with the current folder path at index 0 and the root "" as the last entry.
     * Entering a folder adds at index 0 and going back removes from index 0. Example: root then
     * "/a" then "/a/b" gives ["/a/b", "/a", ""].
     */
    private List<String> currentParentIds = new ArrayList<>();
    /**
     * Maps a folder path to the label shown in the breadcrumb and in path strings. The root key ""
     * maps to the networkdisk_webdav string.
     */
    private Map<String, String> currentParentName = new HashMap<>();
    /**
     * Per-account local folders, filled in loadWebDAVInfo from the WebDAV user id. The conflict
     * folder receives local copies set aside by sync state 4.
     */
    private String FOLDERDOWNLOAD_PATH = "", FOLDERCONFLICT_PATH = "";
    private CustomDialogOperationMenus mCustomDialogOperationMenus;// 列表操作
    private CustomDialogProgressLoading mCustomDialogLoading;// 读取数据进度
    private CustomDialogProgressTask mCustomDialogProgressTask;// 同步进度
    /**
     * Counts how often the fragment has been hidden. setUserVisibleHint refreshes on becoming
     * visible only once this is above 1.
     */
    private int intOnResumeCount = 0;
    private boolean boolCancelLoading = false;
    private Cancelable mHttpCancelable;

    /**
     * Single entry point for every result of NetdiskWebDAVUtils and for the fragment's own
     * follow-up messages. Built with the no-argument constructor, it runs on the looper of the
     * thread that creates the fragment, so each case may touch views. Each case hides the progress
     * dialogs it owns before it continues a queue or reloads.
     */
    public Handler handlerFragmentChild = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 toggles edit mode. The handler is public, so this can be posted
                    // from outside the fragment.
                    boolEditMode = boolEditMode == true ? false : true;
                    showEditMode();
                    break;
                case NetdiskWebDAVUtils.FILE_LIST_SUCCESS:// 获取列表成功返回
                    hideDataLoadingProgress();
                    try {
                        // Reset first, so a null or unreadable result leaves an empty listing
                        // rather than the previous folder's entries.
                        m_ListWebDAVFileInfos = new ArrayList<>();
                        if (msg.obj != null) {
                            List<WebDAVFileModel> listTemp = (List<WebDAVFileModel>) msg.obj;
                            m_ListWebDAVFileInfos = listTemp;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The result is cached under the folder now at the top of the stack. A later
                    // getWebDAVModel for that folder without network, or loadWebDAVInfo at the
                    // root, shows these entries without a request.
                    NetdiskWebDAVUtils.setCacheWebDAVDataToLocal(currentParentIds.get(0), m_ListWebDAVFileInfos);
                    formatWebDAVData();
                    break;
                case NetdiskWebDAVUtils.UPLOAD_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            WebDAVFileModel resultFileModel = (WebDAVFileModel) msg.obj;
                            if (resultFileModel != null) {
                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
                                String filePath = resultFileModel.getFilePathLocal();
                                String fileId = resultFileModel.getId();
                                // The cached model was stored by id before the request. The new
                                // local size, path and MD5 are recorded against it, so the next
                                // formatWebDAVData computes the state from the updated record.
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskWebDAVUtils.getCacheWebDAVNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                // While a sync queue is running, the next item starts. After a
                                // cancel, the current folder is fetched again instead, so the rows
                                // show the new state.
                                if (boolSyncTaskCancelStutas == false) {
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
                case NetdiskWebDAVUtils.DOWNLOAD_FILE_SUCCESS:// 下载成功
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                String filePath = resultFileModel.getFilePath();
                                // A backup copy of the downloaded file is made before the cache is
                                // pointed at it.
                                FileUtils.backupDownloadFiles(filePath);// 备份
                                String fileId = resultFileModel.getFileId();
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskWebDAVUtils.getCacheWebDAVNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, true));
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                if (boolSyncTaskCancelStutas == false) {
                                    syncFileTask(false);
                                    // arg1 of 100 marks a download that began from tapping the
                                    // row, so the file opens once it arrives. checkDownloadFiles
                                    // sets 100 or -100, and other senders leave it at 0.
                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                                    }
                                } else {
                                    // With the queue cancelled, rows are rebuilt from the listing
                                    // already in memory rather than fetched again. The state icon
                                    // still changes because formatWebDAVData reads file states
                                    // from the cache just updated.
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
                case NetdiskWebDAVUtils.UPDATE_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                String filePath = resultFileModel.getFilePath();
                                String fileId = resultFileModel.getFileId();
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskWebDAVUtils.getCacheWebDAVNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                // The host drops the thumbnail for this path, since the file
                                // content has just changed.
                                getHoldingActivity().clearThumbnailPic(filePath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Unlike the upload and download success cases, this continuation runs even
                    // when obj is null or the cache update throws.
                    if (boolSyncTaskCancelStutas == false) {
                        syncFileTask(false);
                    } else {
                        getWebDAVModel(currentParentIds.get(0));
                    }
                    break;
                case NetdiskWebDAVUtils.DELETE_FILE_SUCCESS:// 删除文件成功
                    // Success and failure both move the index on and call the task again, so one
                    // failing path does not stop the deletes after it.
                    deleteIndex++;
                    try {
                        deleteNetworkFilesTask(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.CREATE_FOLDER_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        // The new folder appears only after this reload, because the handler gets
                        // no entry to insert.
                        getWebDAVModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.RENAME_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getWebDAVModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.FILE_LIST_ERROR:// 失败
                    hideDataLoadingProgress();
                    try {
                        String errorMessage = "";
                        // The error toast appears only when a message object came with the error;
                        // otherwise only the progress dialog is hidden.
                        if (msg.obj != null) {
                            errorMessage = msg.obj.toString();
                            LogUtils.e("WebDAV", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.UPLOAD_FILE_ERROR:// 失败
                    hideDataLoadingProgress();
                    try {
                        String errorMessage = "";
                        if (msg.obj != null) {
                            errorMessage = msg.obj.toString();
                            LogUtils.e("WebDAV", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
                            // The failed item was already taken off the queue, so the queue goes
                            // on with the next item. When obj is null the queue is not advanced
                            // from here.
                            if (boolSyncTaskCancelStutas == false) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.DOWNLOAD_FILE_ERROR:// 失败
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        String errorMessage = "";
                        if (msg.obj != null) {
                            errorMessage = msg.obj.toString();
                            LogUtils.e("WebDAV", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
                            // Same rule as for uploads: with an error object, the next queued item
                            // starts; without one, only the dialogs close.
                            if (boolSyncTaskCancelStutas == false) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.UPDATE_FILE_ERROR:// 失败
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        // Also reached from updateWebDAVFiles when no network or no local file was
                        // found. The queue then moves past that item without a request.
                        if (boolSyncTaskCancelStutas == false) {
                            syncFileTask(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.DELETE_FILE_ERROR:// 失败
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        // A failed delete is reported but still counted, so the remaining paths
                        // are tried.
                        deleteIndex++;
                        deleteNetworkFilesTask(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.CREATE_FOLDER_ERROR:// 失败
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.RENAME_FILE_ERROR:// 失败
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 777:
                    // Only closes the loading dialog and stops the refresh spinner; no data
                    // changes.
                    hideDataLoadingProgress();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * strSelectFilter is the last filter label picked and is applied again after every reload.
     * strSelectSort is the last sort label and is passed back to the popup as the current choice.
     */
    private String strSelectFilter = "", strSelectSort = "";
    /**
     * Key passed to FileUtils.sortFileModel_NetworkDiskList: fileName, fileDate, fileSize or
     * fileType. boolSortAsc flips on every pick in the sort popup.
     */
    private String strSortValue = "fileName";
    private boolean boolSortAsc = true;

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tabdrive_0;
    }

    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        // The host activity is kept as the context for every dialog, string and request. It must
        // be set before initView, because the listeners and dialogs built there use it.
        mContext = getHoldingActivity();
        initView(view);
        initFilePathView(view);
        // The host adapts the grid to the screen here and again on the screen-change event in
        // onReceiveEvent.
        getHoldingActivity().onScreenChangen(appDataShow_GridView);
    }

    private String strNetworkDiskName;

    private void loadWebDAVInfo() {
        // The WebDAV user id names the per-account download and conflict folders.
        strNetworkDiskName = NetdiskWebDAVUtils.getNetDiskWebDAVUserID();
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppWebDAVPathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppWebDAVPathConflict(strNetworkDiskName);
        // 路径初始化
        if (currentParentIds == null) {
            currentParentIds = new ArrayList<>();
        }
        // The stack is reset to the root alone, so each call starts browsing from the root
        // whatever folder was open.
        currentParentIds.clear();
        currentParentIds.add(0, "");
        currentParentName.put("", mContext.getString(R.string.networkdisk_webdav));
        loadFilePathData();
        // 判断用户是否已登录
        boolLoggedIn = NetdiskWebDAVUtils.getNetDiskWebDAVLogin();
        if (boolLoggedIn) {
            // Cache first: a non-empty cached root listing shows at once without a request. Only a
            // missing or empty cache triggers a fetch. Without a login the login screen opens
            // instead.
            m_ListWebDAVFileInfos = NetdiskWebDAVUtils.getCacheWebDAVDataToLocal(currentParentIds.get(0));
            if (m_ListWebDAVFileInfos != null && m_ListWebDAVFileInfos.size() > 0) {
                formatWebDAVData();
            } else {
                getWebDAVModel(currentParentIds.get(0));
            }
        } else {
            loginWebDAV();
        }
    }

    private void loginWebDAV() {
        // Any loading dialog is hidden before the login screen opens, and nothing opens when
        // checkNetworkAvailable fails.
        hideDataLoadingProgress();
        // 登入界面
        if (getHoldingActivity().checkNetworkAvailable(true)) {
            Intent intent = new Intent(mContext, LoginWebDAVActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
            // The result for request 153 is not handled in onActivityResult. The list reloads when
            // the login event reaches onReceiveEvent.
            startActivityForResult(intent, 153);
        }
    }

    @Override
    protected void initDataFragment(View view) {
        // 初始数据加载
        setDataAdapter();
        showEditMode();
        loadFilePathData();
        loadWebDAVInfo();
    }

    /**
     * Both arguments are stored with putSerializable, so the int is kept as a boxed Integer.
     * getInt in onCreate can still read it back.
     */
    public static FragmentTabWebDAV_0 newInstance(String param1, int param2) {
        FragmentTabWebDAV_0 fragment = new FragmentTabWebDAV_0();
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
            String strParam1 = (String) getArguments().getSerializable("param1");
            int intParam2 = getArguments().getInt("param2");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (boolLoggedIn && intOnResumeCount > 1) {
                showEditMode();
                formatWebDAVData();
            }
        } else {
            intOnResumeCount++;
        }
        LogUtils.d(FragmentTabWebDAV_0.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
    }

    /**
     * 显示读取进度
     */
    private void showDataLoadingProgress() {
        try {
            // Cleared on each show, so a cancel from an earlier request does not carry over.
            boolCancelLoading = false;
            // The dialog is built once and reused. Its cancel closes both dialogs, sets
            // boolCancelLoading and stops the sync queue; no request is cancelled here.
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
            // Every call shows the same cached dialog instance, so nested calls from a queue do
            // not open more dialogs.
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏读取进度
     */
    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
            // Only the spinner of the layout in use is stopped; the hidden one is left untouched.
            if (isGridView) {
                if (swipeRefreshLayoutGrid != null) {
                    swipeRefreshLayoutGrid.setRefreshing(false);
                }
            } else {
                if (swipeRefreshLayoutList != null) {
                    swipeRefreshLayoutList.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示进度对话框
     */
    private void showProgressTask(String title, String message) {
        try {
            // Built on first use and reused. Its cancel button hides both dialogs and sets the
            // sync cancel flag, so syncFileTask starts nothing more. It also cancels
            // mHttpCancelable when that is set.
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                mCustomDialogProgressTask.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
                    @Override
                    public void onClick(View v, String messageAll) {
                        hideProgressTask();
                        hideDataLoadingProgress();
                        boolSyncTaskCancelStutas = true;
                        if (mHttpCancelable != null) {
                            mHttpCancelable.cancel();
                            hideDataLoadingProgress();
                        }
                    }
                });
            }
            mCustomDialogProgressTask.setTitle(title);
            mCustomDialogProgressTask.setMessage(message);
            // Progress is reset to 0 each time, so a new task never shows the bar of the previous
            // one.
            mCustomDialogProgressTask.setProgress(0L, 0L);
            // Showing only when hidden lets repeated calls change title and message without
            // stacking windows.
            if (mCustomDialogProgressTask != null && mCustomDialogProgressTask.isShowing() == false) {
                mCustomDialogProgressTask.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新进度对话框
     */
    private void showProgressTaskValue(long total, long current) {
        // Updates before the dialog was first built are ignored.
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.setProgress(total, current);
        }
    }

    /**
     * 隐藏进度对话框
     */
    private void hideProgressTask() {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.dismiss();
        }
    }

    /**
     * 编辑模式显示控制
     */
    private void showEditMode() {
        try {
            // Edit mode removes long-press menus and pull-to-refresh, and swaps the filter and
            // path bar for the select-all bar. Taps then toggle selection in OnItemClickListener
            // instead of opening files or folders.
            if (boolEditMode) {
                AppSharedPreferences.getInstance().setAppListDataEditMode(true);
                appDataShow_ListView.setOnItemLongClickListener(null);
                appDataShow_GridView.setOnItemLongClickListener(null);
                swipeRefreshLayoutList.setEnabled(false);
                swipeRefreshLayoutGrid.setEnabled(false);
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);
            } else {
                AppSharedPreferences.getInstance().setAppListDataEditMode(false);
                appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
                appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
                swipeRefreshLayoutList.setEnabled(true);
                swipeRefreshLayoutGrid.setEnabled(true);
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.VISIBLE);
                // 数据初始化
                checkBoxSelectAll.setChecked(false);
                clearFileModelSelected();
                // 显示编辑操作栏
                showEditModeOperitionToolsBar();
            }
            // The host's footer is hidden while editing and shown otherwise.
            getHoldingActivity().setMainFooterViewVisibility(boolEditMode ? false : true);
            // Redraws every row so HelperHolderView shows or hides the checkboxes for the new
            // mode.
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEditModeOperitionToolsBar() {
        try {
            // The bottom bar shows only in edit mode with at least one item picked and no folder
            // among the picks. A single folder in the selection hides it.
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
     * 显示筛选和排序菜单
     */
    private void showPopupWindowFilterAndSort(View view, List<String> listData, String strSelectValue) {
        // A new popup is made on every open. The anchor's id decides whether a pick sets the
        // filter or the sort.
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelectValue);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View parentView, String selectedItem) {
                if (parentView.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = selectedItem;
                    textViewFileFilter.setText(selectedItem);
                    // 按照指定格式显示数据
                    filterFileModelsShow(selectedItem);
                    sortFileModelsShow();
                } else if (parentView.getId() == R.id.textViewFileSort) {
                    strSelectSort = selectedItem;
                    textViewFileSort.setText(selectedItem);
                    if (selectedItem.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        // Each pick flips the direction, even when the same key is picked again.
                        // Example: starting ascending, the first pick of name sorts descending and
                        // a second pick of name sorts ascending.
                        boolSortAsc = boolSortAsc == true ? false : true;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                    } else if (selectedItem.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = boolSortAsc == true ? false : true;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                    } else if (selectedItem.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = boolSortAsc == true ? false : true;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                    } else if (selectedItem.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = boolSortAsc == true ? false : true;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                    }
                    // The left icon shows the direction now in force, whatever key was picked.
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
     * 筛选数据显示
     */
    private void filterFileModelsShow(String strFilterValue) {
        try {
            // A non-empty label other than the all label keeps only files whose type matches it,
            // ignoring case; folders are dropped. Example: the label dwg keeps a.dwg and B.DWG and
            // hides every folder.
            if (TextUtils.isEmpty(strFilterValue) == false && strFilterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all)) == false) {
                List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<>();
                for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksFilterAll) {
                    if (item.isDir() == false && item.getFileType().equalsIgnoreCase(strFilterValue)) {
                        tempListFileModels.add(item);
                    }
                }
                m_ListFileModel_NetworkDisks = tempListFileModels;
            } else {
                m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
            }

            // Guards the null that the list may still be before the first listing is formatted.
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<>();
            }
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 排序数据显示
     */
    private void sortFileModelsShow() {
        try {
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<>();
            }
            // Sorting works on the shown list in place, and the adapter is then handed that list
            // again.
            FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        try {
            viewOperationToolBarTop = view.findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = view.findViewById(R.id.viewOperationToolBarBottom);
            // The bottom bar starts hidden; showEditModeOperitionToolsBar decides when it appears.
            viewOperationToolBarBottom.setVisibility(View.GONE);
            setViewTouchEvent(viewOperationToolBarBottom);
            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Select-all picks every file in the shown list, which respects the filter;
                    // folders are skipped. Unchecking clears the whole selection.
                    if (checkBoxSelectAll.isChecked()) {
                        addFileModelSelected(m_ListFileModel_NetworkDisks);
                    } else {
                        clearFileModelSelected();
                    }
                    // 显示编辑操作栏
                    showEditModeOperitionToolsBar();
                }
            });
            // 底部操作菜单提示
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);

            imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);
            imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);
            imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogFolderAdd();
                }
            });
            imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String filePathShow = "";
                    // Builds a display path from the root down. Example: stack ["/a/b", "/a", ""]
                    // with labels B, A and Root gives "Root/A/B/".
                    for (String key : currentParentIds) {
                        filePathShow = currentParentName.get(key) + "/" + filePathShow;
                    }
                    Intent intent = new Intent(mContext, FileSearchWebDAVActivity.class);
                    // The folder on screen is passed as the root of the search. Request 122
                    // reloads this folder on any result.
                    intent.putExtra("File_search_root", currentParentIds.get(0));
                    intent.putExtra("file_search_show_path", filePathShow);
                    startActivityForResult(intent, 122);
                }
            });
            textViewFileFilter = (TextView) view.findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
                }
            });
            textViewFileSort = (TextView) view.findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
                }
            });
            // The default sort label matches the default key fileName and ascending order.
            strSelectSort = mContext.getString(R.string.sort_name);
            textViewFileSort.setText(strSelectSort);

            appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
            appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
            // Starts disabled; the scroll listener enables it once the list reports it is at the
            // top.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutList.setRefreshing(true);
                    // A pull reloads the folder on screen. Without network, getWebDAVModel falls
                    // back to that folder's cache.
                    getWebDAVModel(currentParentIds.get(0));
                }
            });
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Pull-to-refresh is allowed only while the first row is at the top and edit
                    // mode is off, so a downward drag in the middle of the list scrolls it
                    // instead.
                    if (firstVisibleItem == 0 && !boolEditMode) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });
            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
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
     * 添加所有选择项
     */
    private void addFileModelSelected(List<FileModel_NetworkDisk> list) {
        // Replaces the selection with every file in the given list; folders are never added. A
        // null list only clears nothing and refreshes the counters.
        if (list != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
            for (FileModel_NetworkDisk fileModel : list) {
                if (fileModel.isDir() == false) {
                    m_ListFileModel_NetworkDisksSelected.add(fileModel);
                }
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * 添加选择项
     */
    private void addFileModelSelected(FileModel_NetworkDisk fileModel) {
        // No duplicate check is made here, so callers check with checkFileModelSelected before
        // adding.
        m_ListFileModel_NetworkDisksSelected.add(fileModel);
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * 删除选择项
     */
    private void removeFileModelSelected(FileModel_NetworkDisk fileModel) {
        if (m_ListFileModel_NetworkDisksSelected != null && fileModel != null) {
            // Walks from the end and removes only the first entry whose file id matches, ignoring
            // case.
            for (int i = (m_ListFileModel_NetworkDisksSelected.size() - 1); i >= 0; i--) {
                if (fileModel.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFileId())) {
                    m_ListFileModel_NetworkDisksSelected.remove(i);
                    break;
                }
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * 清除选择项
     */
    private void clearFileModelSelected() {
        if (m_ListFileModel_NetworkDisksSelected != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * 刷新选择项
     */
    private void refreshFileModelSelected() {
        if (m_ListFileModel_NetworkDisks == null) {
            m_ListFileModel_NetworkDisks = new ArrayList<>();
        }
        if (m_ListFileModel_NetworkDisksSelected == null) {
            m_ListFileModel_NetworkDisksSelected = new ArrayList<>();
        }
        // Folders can't be selected, so select-all shows as checked once the selection covers the
        // entries minus the folders in the shown list. Example:
        // 5 entries with 2 folders and 3 selected files gives 5 - 2 <= 3, so it is checked.
        int intShownFolderCount = FileUtils.countFolders(m_ListFileModel_NetworkDisks);
        if (m_ListFileModel_NetworkDisks != null && m_ListFileModel_NetworkDisksSelected.size() > 0 && (m_ListFileModel_NetworkDisks.size() - intShownFolderCount) <= m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        } else {
            checkBoxSelectAll.setChecked(false);
        }
        // The count shown is the number of selected files, for example "(3)".
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
        // 底部操作菜单提示
        showEditModeOperitionToolsBar();
    }

    /**
     * 判断是否选中
     */
    private boolean checkFileModelSelected(FileModel_NetworkDisk fileModel) {
        // Matches by file id, ignoring case, so a row rebuilt after a reload still shows as picked
        // when its id is in the selection.
        if (m_ListFileModel_NetworkDisksSelected != null && fileModel != null) {
            for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksSelected) {
                if (fileModel.getFileId().equalsIgnoreCase(item.getFileId())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 获得网络云盘数据
     */
    private void getWebDAVModel(String strNetworkDir) {
        // The breadcrumb is refreshed before the request, so it already shows the target folder
        // while loading. Logged in with network: spinner and list request, answered by
        // FILE_LIST_SUCCESS or FILE_LIST_ERROR. Logged in without network: that folder's cache.
        // Not logged in: the login screen.
        loadFilePathData();
        try {
            if (boolLoggedIn) {
                if (getHoldingActivity().checkNetworkAvailable(true)) {
                    showDataLoadingProgress();
                    NetdiskWebDAVUtils networkDiskUtils = new NetdiskWebDAVUtils(mContext, handlerFragmentChild);
                    networkDiskUtils.getFileList(strNetworkDir);
                } else {
                    // Offline, the cached listing for the requested folder is shown directly, with
                    // no progress dialog and no error toast.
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

    /**
     * 格式化网络云盘数据
     */
    private void formatWebDAVData() {
        try {
            // The folder counter is rebuilt on each call, and both spinners stop because this runs
            // for fetched and cached data alike.
            intFolderCount = 0;
            swipeRefreshLayoutList.setRefreshing(false);
            swipeRefreshLayoutGrid.setRefreshing(false);
            if (m_ListWebDAVFileInfos == null) {
                m_ListWebDAVFileInfos = new ArrayList<>();
            }
            List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<>();
            for (WebDAVFileModel webDAVFile : m_ListWebDAVFileInfos) {
                // 映射Model
                String fileId = webDAVFile.getId();
                String fileName = webDAVFile.getName();
                // 文件筛选
                if (webDAVFile.isDirectory() || ApplicationStone.getInstance().isSupportFileType_All(fileName)) {

                } else {
                    continue;
                }
                String fileParentId = webDAVFile.getParentPath();
                String filePath_network = webDAVFile.getPath();
                String filePath = "", fileIcon = "";
                long fileDate = webDAVFile.getModified().getTime();
                String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
                long fileSize = webDAVFile.getContentLength();
                String fileSizeShow = FileUtils.formatFileSize(fileSize);
                // Folders carry state -1, which hides the status icon and matches none of the sync
                // cases.
                int fileState = webDAVFile.isDirectory() ? -1 : 0;
                String fileType = FileUtils.getFileExtensionNoPoint(fileName);
                boolean isDir = webDAVFile.isDirectory();
                boolean isDownload = false;
                // 获得本地最新文件
                if (isDir == false) {
                    // For files the state comes from the cached local record and the remote size.
                    // The local path comes from the same cache, which the handler cases keep
                    // updated.
                    fileState = NetdiskWebDAVUtils.getWebDAVFileState(fileId, fileSize);
                    filePath = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(fileId);
                    // Any state above 0 counts as having a local copy. A tap on such a row opens
                    // the local file instead of downloading it.
                    isDownload = fileState > 0 ? true : false;
                    if (isDownload) {
                        fileIcon = "";
                    } else {
                        fileIcon = "";
                    }
                } else {
                    intFolderCount++;
                }
                // 文件Model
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
            // 加载缩略图
            getHoldingActivity().loadNetDiskThumbnailPic(tempListFileModels);
            // Both fields point at one new list. filterFileModelsShow then either narrows the
            // shown field to a new list or leaves the two shared.
            m_ListFileModel_NetworkDisks = tempListFileModels;
            m_ListFileModel_NetworkDisksFilterAll = tempListFileModels;
            // 按照指定格式显示数据
            filterFileModelsShow(strSelectFilter);
            // 排序
            sortFileModelsShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置数据适配器
     */
    private void setDataAdapter() {
        // Builds the adapter for the mode in use and shows only that mode's refresh layout.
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
     * 获得数据适配器
     */
    private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
        QuickAdapter<FileModel_NetworkDisk> quickAdapter;
        if (isGridView) {
            // The adapter starts on the shown list as it is when built, and it may be null. Data
            // arrives later through replaceAll, and both layouts bind rows with HelperHolderView.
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
     * 列表赋值数据显示
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
        try {
            // Binds one row from the model and the fragment state. Edit mode shows the checkbox
            // and turns off the status icon so a tap only toggles selection.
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
                if (item.isDir()) {
                    if (boolEditMode) {
                        // In edit mode a folder's checkbox is INVISIBLE rather than gone, so the
                        // row keeps the same layout as file rows but offers nothing to tick.
                        helper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
                    } else {
                        helper.setVisible(R.id.checkBoxFileSelect, false);
                    }
                    helper.setVisible(R.id.textViewFileSize, false);
                    helper.setVisible(R.id.imageViewFileState, false);
                } else {
                    if (boolEditMode) {
                        helper.setVisible(R.id.checkBoxFileSelect, true);
                    } else {
                        helper.setVisible(R.id.checkBoxFileSelect, false);
                    }
                    helper.setVisible(R.id.textViewFileSize, true);
                    helper.setVisible(R.id.imageViewFileState, true);
                }
                // The position is stored on the status icon so ListItemClickListener can find the
                // model in the shown list.
                helper.setTag(R.id.imageViewFileState, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);
                int fileState = item.getFileState();
                boolean isDownload = item.isDownload();
                // A type-based icon is set first and stays unless a more specific image applies.
                int intDefaultResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
                helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);
                if (isDownload) {
                    // Only a downloaded drawing with a non-empty icon path loads an image from
                    // disk; the type icon is used as placeholder and error image.
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType())) {
                        if (TextUtils.isEmpty(item.getFileIcon()) == false) {
                            getHoldingActivity().defaultLoadImage2View(mContext, new File(item.getFileIcon()), helper.getView(R.id.imageViewFileIcon),
                                    intDefaultResId, intDefaultResId);
                        }
                    }
                } else {
                    if (item.isDir()) {
                        helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
                    }
                }
                // 0 gives the network icon, 1 the downloaded icon, and 2 to 4 the sync icon. Any
                // other value, such as a folder's -1, hides the icon.
                switch (fileState) {
                    case 0:
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
                        break;
                    case 1:
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_sync);
                        break;
                    default:
                        helper.setVisible(R.id.imageViewFileState, false);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RecyclerView mRecyclerView;
    private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
    private List<String> listFilePathShow = new ArrayList<>();

    /**
     * 初始化文件路径
     */
    private void initFilePathView(View view) {
        try {
            // The breadcrumb starts empty; loadFilePathData fills it from the stack.
            listFilePathShow = new ArrayList<>();
            mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerViewFilePath);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
                    // Position 0 shows its own text, position 1 always shows the WebDAV label, and
                    // later positions show the last path part of the stored label.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.textViewValue, item);
                    } else if (helper.getPosition() == 1) {
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_webdav));
                    } else {
                        helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
                    }
                }
            };
            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position 0 leaves WebDAV for the disk chooser. Any other position pops the
                    // stack down to that depth and loads the folder then on top.
                    if (position == 0) {
                        backToNetDiskMain();
                    } else {
                        int size = currentParentIds.size();
                        // Breadcrumb position p matches stack depth p. Example: stack ["/a/b",
                        // "/a", ""] (size 3), tapping position 2 removes 1 entry, leaving "/a" on
                        // top; tapping position 1 removes 2, leaving the root.
                        for (int removeCount = (size - position); removeCount > 0; removeCount--) {
                            currentParentIds.remove(0);
                        }
                        getWebDAVModel(currentParentIds.get(0));
                    }
                }
            });
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    // Long-presses on the breadcrumb are consumed and do nothing.
                    return true;
                }
            });
            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View view, int position, MotionEvent event) {
                    // ApplicationStone.onChildViewTouchScoll is set while a finger is down on a
                    // breadcrumb item and cleared on release. Returning false leaves the touch to
                    // normal handling.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ApplicationStone.getInstance().onChildViewTouchScoll = true;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        case MotionEvent.ACTION_UP:
                            ApplicationStone.getInstance().onChildViewTouchScoll = false;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
            mQuickAdapterRecyclerView.addAll(listFilePathShow);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadFilePathData() {
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<>();
            }
            listFilePathShow.clear();
            // Each stack entry is inserted at the front, which turns the top-first stack into a
            // root-first path. Example: ["/a/b", "/a", ""] gives [Root, A, B].
            for (String key : currentParentIds) {
                listFilePathShow.add(0, currentParentName.get(key));
            }
            // A first entry for the disk chooser is put in front, so the breadcrumb reads chooser,
            // Root, A, B.
            listFilePathShow.add(0, mContext.getString(R.string.networkdisk_choose));
            if (listFilePathShow != null && listFilePathShow.size() > 0) {
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示操作菜单
     */
    private int[] intOperationMenus = null;

    private void showDialogOperatioMenus(final int index) {
        // Only files get the menu; a long-press on a folder opens nothing.
        boolean isDir = m_ListFileModel_NetworkDisks.get(index).isDir();
        if (isDir == false) {
            intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
            mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
            mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
                @Override
                public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (intOperationMenus[position]) {
                        case R.string.cancel:
                            mCustomDialogOperationMenus.dismiss();
                            break;
                        case R.string.delete:
                            showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.detail:
                            detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.sync:
                            syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.move:
                            moveWebDAVFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.rename:
                            renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        default:
                            break;
                    }
                    // The menu closes after any entry, including those that open a further dialog
                    // or screen.
                    mCustomDialogOperationMenus.dismiss();
                }
            });
            mCustomDialogOperationMenus.show();
        }
    }

    /**
     * 返回网盘主界面
     */
    private void backToNetDiskMain() {
        try {
            // The parent fragment is looked up by its simple class name as tag, and nothing
            // happens if it is not found.
            FragmentTab3 fragmentTabMain = (FragmentTab3) getActivity().getSupportFragmentManager().findFragmentByTag(FragmentTab3.class.getSimpleName());
            if (fragmentTabMain != null) {
                fragmentTabMain.showNetDiskMain(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表数据区点击事件
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // A tap in edit mode toggles selection for files only. Outside edit mode, a file
                // with a local copy opens, a folder is entered and reloaded, and any other file
                // goes to the state dialogs.
                if (m_ListFileModel_NetworkDisks != null && m_ListFileModel_NetworkDisks.size() != 0) {
                    if (boolEditMode) {
                        if (m_ListFileModel_NetworkDisks.get(position).isDir() != true) {
                            if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
                                removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                            } else {
                                addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                            }
                        }
                    } else {
                        boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
                        boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
                        if (isDownload) {
                            String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                            FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                        } else {
                            int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
                            String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
                            String filePath_network = m_ListFileModel_NetworkDisks.get(position).getFilePath_network();
                            String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
                            if (isDir) {
                                // The folder is pushed only when it isn't already on top, so a
                                // repeated tap just reloads it.
                                if (currentParentIds.get(0).equalsIgnoreCase(filePath_network) == false) {
                                    currentParentIds.add(0, filePath_network);
                                    currentParentName.put(filePath_network, fileName);
                                }
                                getWebDAVModel(currentParentIds.get(0));
                            } else {
                                switch (fileState) {
                                    case 0:
                                        showDialogState1(true, m_ListFileModel_NetworkDisks.get(position));
                                        break;
                                    case 1:
                                        showDialogState2(true, fileId);
                                        break;
                                    case 2:
                                        showDialogState2(true, fileId);
                                        break;
                                    case 3:
                                        showDialogState3(true, m_ListFileModel_NetworkDisks.get(position),
                                                mContext.getResources().getString(R.string.networkdisk_operation_sync2));
                                        break;
                                    case 4:
                                        showDialogState3(true, m_ListFileModel_NetworkDisks.get(position),
                                                mContext.getResources().getString(R.string.networkdisk_operation_sync3));
                                        break;
                                }
                            }
                        }
                    }
                }

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 列表数据区长点击事件
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // The menu opens only outside edit mode and only when checkNetworkAvailable passes.
            // Returning true consumes the long-press so no tap follows it.
            if (boolEditMode == false) {
                if (getHoldingActivity().checkNetworkAvailable(true)) {
                    showDialogOperatioMenus(position);
                }
            }
            return true;
        }
    };

    /**
     * Reset to 0 and counted again by each formatWebDAVData, one per folder in the converted
     * listing.
     */
    private int intFolderCount = 1;
    /**
     * 数据列表每项里面按钮点击事件
     */
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageViewFileState) {
                // The tag holds the adapter position set in HelperHolderView. The state decides
                // between starting a download, showing a note, or asking to sync with a
                // state-specific message.
                int pos = Integer.parseInt(v.getTag().toString());
                int fileState = m_ListFileModel_NetworkDisks.get(pos).getFileState();
                String fileId = m_ListFileModel_NetworkDisks.get(pos).getFileId();
                switch (fileState) {
                    case 0:
                        showDialogState1(false, m_ListFileModel_NetworkDisks.get(pos));
                        break;
                    case 1:
                        showDialogState2(false, fileId);
                        break;
                    case 2:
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
     * 文件操作点击事件
     */
    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Bulk sync, move and delete from the bottom bar start only when checkNetworkAvailable
            // passes. A null model means they act on the whole selection.
            if (getHoldingActivity().checkNetworkAvailable(true)) {
                if (v.getId() == R.id.buttonOperationSync) {
                    syncNetworkFiles(false, null);
                } else if (v.getId() == R.id.buttonOperationMove) {
                    moveWebDAVFiles(null);
                } else if (v.getId() == R.id.buttonOperationDelete) {
                    showDialogDeleteNetwork(null);
                }
            }
        }
    };

    /**
     * 增加文件夹对话框
     */
    private void showDialogFolderAdd() {
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            final CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty name is rejected, and so is a name equal to an existing
                            // folder in the unfiltered list, ignoring case. Both cases return
                            // before any request or dismiss. Example: with folder Docs present,
                            // entering docs shows the file-exists toast.
                            String strDialogValue = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(strDialogValue) == false) {
                                for (FileModel_NetworkDisk itemData : m_ListFileModel_NetworkDisksFilterAll) {
                                    if (itemData.isDir() && itemData.getFileName().equalsIgnoreCase(strDialogValue)) {
                                        ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                                        return;
                                    }
                                }
                                showDataLoadingProgress();
                                NetdiskWebDAVUtils networkDiskUtils = new NetdiskWebDAVUtils(mContext, handlerFragmentChild);
                                // The folder is created inside the folder on screen;
                                // CREATE_FOLDER_SUCCESS reloads it so the folder appears.
                                networkDiskUtils.getCreteFolder(currentParentIds.get(0), strDialogValue);
                                dialog.dismiss();
                            } else {
                                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
                            }
                        }
                    }).setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件同步提示--同步
     */
    private void downloadWebDAVFiles(boolean boolItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            showDataLoadingProgress();
            if (boolItemClick) {
                // The model is cached by id before the request, so DOWNLOAD_FILE_SUCCESS can find
                // and update it. The flag is passed on to getFileDownload unchanged.
                NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                NetdiskWebDAVUtils networkDiskUtils = new NetdiskWebDAVUtils(mContext, handlerFragmentChild);
                networkDiskUtils.getFileDownload(fileModel_NetworkDisk, true);
            } else {
                NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                NetdiskWebDAVUtils networkDiskUtils = new NetdiskWebDAVUtils(mContext, handlerFragmentChild);
                networkDiskUtils.getFileDownload(fileModel_NetworkDisk, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件同步提示--更新
     */
    private void updateWebDAVFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            if (getHoldingActivity().checkNetworkAvailable(true)) {
                // The local file named in the model is uploaded through getFileUpdate, answered by
                // UPDATE_FILE_SUCCESS or UPDATE_FILE_ERROR.
                File file = new File(fileModel_NetworkDisk.getFilePath());
                // When the network check fails or the local file is missing, no request is sent
                // and message 404 moves the queue on.
                if (file.exists()) {
                    showDataLoadingProgress();
                    NetdiskWebDAVUtils networkDiskUtils = new NetdiskWebDAVUtils(mContext, handlerFragmentChild);
                    networkDiskUtils.getFileUpdate(fileModel_NetworkDisk, file);
                    return;
                }
            }
            handlerFragmentChild.sendEmptyMessage(NetdiskWebDAVUtils.UPDATE_FILE_ERROR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件同步--状态0，有网络时下载
     */
    private void showDialogState1(boolean boolOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            if (getHoldingActivity().checkNetworkAvailable(true)) {
                // A row tap starts the download at once. A tap on the status icon asks first, and
                // only OK starts it. Nothing happens when checkNetworkAvailable fails.
                if (boolOnItemClick) {
                    checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
                } else {
                    String msg = mContext.getResources().getString(R.string.networkdisk_operation_gray);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(msg);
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
                    builder.create().show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件同步--状态1
     */
    private void showDialogState2(boolean boolOnItemClick, String fileId) {
        try {
            // A row tap opens the local copy at the cached path. A tap on the status icon only
            // shows a note.
            if (boolOnItemClick) {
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

    /**
     * 文件同步--状态2 ++
     */
    private void showDialogState3(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk, String syncMsg) {
        // Without network, a row tap opens the local copy instead of syncing. Otherwise a confirm
        // dialog shows the given message, and OK queues this one file for sync.
        if (boolOnItemClick && getHoldingActivity().checkNetworkAvailable(true) == false) {
            showDialogState2(true, fileModel_NetworkDisk.getFileId());
        } else {
            if (boolOnItemClick || getHoldingActivity().checkNetworkAvailable(true)) {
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
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件同步任务
     */
    private boolean boolSyncTaskCancelStutas = false;

    private void syncNetworkFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        // The queue is a fresh copy of the selection, or of the one given file, so later selection
        // changes do not alter a running sync.
        syncListFileModel_NetworkDisks = new ArrayList<>();
        if (fileModel_NetworkDisk == null) {
            for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                syncListFileModel_NetworkDisks.add(data);
            }
        } else {
            syncListFileModel_NetworkDisks.add(fileModel_NetworkDisk);
        }
        boolSyncTaskCancelStutas = false;
        syncFileTask(boolOnItemClick);
    }

    /**
     * Takes one item off the queue and starts the action for its state; the handler calls this
     * again when that action ends. Example: queue [A state 1, B state 3] skips A at once,
     * downloads B, and after B's success finds the queue empty and reloads the folder.
     */
    private void syncFileTask(boolean boolOnItemClick) {
        if (boolSyncTaskCancelStutas == false) {
            if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
                FileModel_NetworkDisk itemData = syncListFileModel_NetworkDisks.get(0);
                int fileState = itemData.getFileState();
                String fileId = itemData.getFileId();
                String filePath = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(fileId);
                // The item leaves the queue before its request, so an error moves on to the next
                // item instead of repeating this one.
                syncListFileModel_NetworkDisks.remove(0);
                switch (fileState) {
                    case 0:
                        checkDownloadFiles(boolOnItemClick, itemData);
                        break;
                    case 1:
                        // State 1 needs no request, so the next item starts right away with the
                        // item-click flag cleared.
                        syncFileTask(false);
                        break;
                    case 2:
                        updateWebDAVFiles(itemData);
                        break;
                    case 3:
                        downloadWebDAVFiles(boolOnItemClick, itemData);
                        break;
                    case 4:
                        // State 4 first moves the local copy to the conflict folder. The new name
                        // is the old base name, an underscore and the conflict label, made unique
                        // within that folder. The remote version is then downloaded, so the local
                        // edit is kept apart.
                        String fileExtension = FileUtils.getFileExtensionPoint(filePath);
                        String fileNameNew = FileUtils.getFileNameNoExtension(filePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
                        fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameNew, fileExtension);
                        FileUtils.renameFile(filePath, fileNameNew);// 重命名原文件
                        FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) + fileNameNew, FOLDERCONFLICT_PATH);
                        downloadWebDAVFiles(boolOnItemClick, itemData);
                        break;
                }
            } else {
                // An empty queue ends the sync: dialogs close, the cancel flag clears, and the
                // folder is reloaded so the rows show the new states.
                hideDataLoadingProgress();
                hideProgressTask();
                boolSyncTaskCancelStutas = false;
                getWebDAVModel(currentParentIds.get(0));
            }
        }
    }

    /**
     * 点击文件检查下载文件是否已经在本地存在
     */
    private void checkDownloadFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            // Looks for an existing local file for this model. If one exists, it is copied into
            // the account download folder under <fileId>/, renamed to the remote name, and
            // reported as a finished download without any request.
            String filePathCheck = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
            if (FileUtils.isFileExist(filePathCheck)) {
                String fileName = fileModel_NetworkDisk.getFileName();
                String fileId = fileModel_NetworkDisk.getFileId();
                String fileRefID = fileModel_NetworkDisk.getRefid();
                String strSaveLocalFolder = ApplicationStone.getInstance().getAppWebDAVPathDownload(NetdiskWebDAVUtils.getNetDiskWebDAVUserID()) + File.separator + fileId + File.separator;
                FileUtils.createDir(strSaveLocalFolder);
                FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);
                String strFilePathNew = FileUtils.renameFile(strSaveLocalFolder + FileUtils.getFileName(filePathCheck), fileName);// 重命名文件
                fileModel_NetworkDisk.setFilePath(strFilePathNew);
                fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
                NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                // The result goes through the handler rather than a direct call, so the success
                // case runs after this method returns, just as a real download would.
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
        } catch (Resources.NotFoundException e) {
            // A missing resource is reported as a failed download. The message carries no object,
            // so the error case hides the dialogs but does not continue a queue.
            e.printStackTrace();
            Message message = new Message();
            message.what = NetdiskWebDAVUtils.DOWNLOAD_FILE_ERROR;
            handlerFragmentChild.sendMessage(message);
        }
    }

    /**
     * 文件详细
     */
    private void detailNetworkFiles(FileModel_NetworkDisk fileModel) {
        String filePathShow = "";
        // Same root-first path string as the search button, passed to the detail screen. Request
        // 109 reloads the folder only on RESULT_OK.
        for (String key : currentParentIds) {
            filePathShow = currentParentName.get(key) + "/" + filePathShow;
        }
        Intent intent = new Intent(mContext, FileDetailWebDAVActivity.class);
        intent.putExtra("extra_file_from_key", "netdisk");
        intent.putExtra("extra_file_detail_path", filePathShow);
        intent.putExtra("extra_file_netdisk_model", fileModel);
        startActivityForResult(intent, 109);
    }

    /**
     * 文件重命名
     */
    private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            final CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String strDialogValue = builder.getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(strDialogValue)) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                    } else {
                        // The extension is taken from the model's type, so only the base name can
                        // change. Example: plan.dwg is shown as plan, and entering site sends
                        // site.dwg.
                        strDialogValue = strDialogValue + "." + fileModel_NetworkDisk.getFileType();
                        NetdiskWebDAVUtils networkDiskUtils = new NetdiskWebDAVUtils(mContext, handlerFragmentChild);
                        networkDiskUtils.getFileRename(fileModel_NetworkDisk, strDialogValue);
                        dialog.dismiss();
                    }
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            // The edit box starts with the current base name and the cursor at its end.
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            dialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动文件-进入上传界面
     */
    private void moveWebDAVFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            // Moves act on the whole selection when no single file is given. The list goes as one
            // Serializable extra with the move label as operation type, and request 121 reloads
            // and clears the selection on RESULT_OK.
            List<FileModel_NetworkDisk> listTemp = new ArrayList<>();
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
     * 删除对话框
     */
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.delete)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showDataLoadingProgress();
                    // The counter is reset before the first request. Each DELETE_FILE_SUCCESS or
                    // DELETE_FILE_ERROR then raises it and calls the task again.
                    deleteIndex = 0;
                    deleteNetworkFilesTask(fileModel_NetworkDisk);
                }
            }).setNegativeButton(getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the next path to delete; only values from 0 up to the path count minus 1 send a
     * request.
     */
    private int deleteIndex = -1;

    /**
     * 删除文件任务
     */
    private void deleteNetworkFilesTask(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            // The path list is rebuilt on every call. A null model takes the paths from the
            // current selection, which is how the handler continues a bulk delete.
            List<String> lisFilePaths = new ArrayList<>();
            if (fileModel_NetworkDisk == null) {
                for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                    lisFilePaths.add(data.getFilePath_network());
                }
            } else {
                lisFilePaths.add(fileModel_NetworkDisk.getFilePath_network());
            }
            // Example: three selected files give requests for index 0, 1 and 2. The third result
            // raises the index to 3, which fails the bounds test and ends the task.
            if (lisFilePaths != null && lisFilePaths.size() > 0 && lisFilePaths.size() > deleteIndex && deleteIndex >= 0) {
                NetdiskWebDAVUtils networkDiskUtils = new NetdiskWebDAVUtils(mContext, handlerFragmentChild);
                networkDiskUtils.getFileDelete(lisFilePaths.get(deleteIndex));
            } else {
                // The end of the run reports success, reloads the folder on screen and clears the
                // selection, whatever the individual results were.
                hideDataLoadingProgress();
                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
                getWebDAVModel(currentParentIds.get(0));
                clearFileModelSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 122 reloads the folder whatever the result code; the other requests reload only
        // on RESULT_OK.
        if (requestCode == 122) {
            getWebDAVModel(currentParentIds.get(0));
        }
        if (resultCode == Activity.RESULT_OK) {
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

    /**
     * EventBusHandler
     */
    @Override
    protected boolean isRegisterEventBus() {
        // Returning true makes the base fragment deliver EventBusData to onReceiveEvent.
        return true;
    }

    @Override
    protected void onReceiveEvent(EventBusData event) {
        switch (event.getCode()) {
            case 2236962:// 切换横竖屏幕数据展示控制
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;
            case 10066329:// 注册/登入成功
                // The login flag is read again, and the folder on top of the stack is fetched only
                // when logged in.
                boolLoggedIn = NetdiskWebDAVUtils.getNetDiskWebDAVLogin();
                if (NetdiskWebDAVUtils.getNetDiskWebDAVLogin()) {
                    getWebDAVModel(currentParentIds.get(0));
                }
                break;
            case 1118481:
                // The event data must be a Boolean. True rebuilds the rows from the listing in
                // memory without a request.
                boolean isOpen = (Boolean) event.getData();
                if (isOpen) {
                    formatWebDAVData();
                }
                break;
            default:
                break;
        }
    }
}
