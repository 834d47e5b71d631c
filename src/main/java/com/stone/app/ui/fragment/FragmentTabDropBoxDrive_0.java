/*
 * Shows one folder of a remote drive account as a list or grid. The user can move between folders
 * through a breadcrumb bar, filter and sort entries, and create, rename, move, delete, download,
 * upload and sync files. Raw folder entries come from NetdiskDropBoxDriveUtils calls, reported
 * through handlerFragmentChild, or from a local cache. formatDropBoxDriveData turns them into
 * FileModel_NetworkDisk rows, which then pass through filterFileModelsShow and sortFileModelsShow
 * into the adapter. The folder stack currentParentIds, with the current folder at index 0, drives
 * every reload, the breadcrumb and the path strings sent to other screens. Multi-file sync and
 * delete run as queues that advance one step per handler message, so each network result must come
 * back through the handler before the next item starts.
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
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.squareup.picasso.Picasso;
import com.stone.app.AppConstants;
import com.stone.app.ApplicationStone;
import com.stone.app.model.DropBoxDriveFileModel;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailDropBoxDriveActivity;
import com.stone.app.ui.activity.FileSearchDropBoxDriveActivity;
import com.stone.app.ui.activity.FileUploadDropBoxDriveActivity;
import com.stone.app.ui.activity.LoginDropBoxDriveActivity;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressTask;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.NetworkUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers for event bus events, since isRegisterEventBus returns true, and handles them in
 * onReceiveEvent. Its handler is public, so code outside the class can post to it, for example
 * message 1 to toggle edit mode.
 */
public class FragmentTabDropBoxDrive_0 extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Context mContext;

    /**
     * Chooses which of the two list widgets, refresh layouts and row layouts is active. The
     * show-mode button flips it, and setDataAdapter then rebuilds the adapter for the other view.
     */
    private boolean isGridView = false;

    private ListView appDataShow_ListView = null;
    private GridView appDataShow_GridView = null;

    private SwipeRefreshLayout swipeRefreshLayoutList;
    private SwipeRefreshLayout swipeRefreshLayoutGrid;

    private ImageView imageViewFolderAdd;
    private ImageView imageViewFileSearch;
    private ImageView imageViewFileShowMode;

    /**
     * One adapter serves whichever view is active. setDataAdapter replaces it on each mode switch,
     * so code has to reach it through this field rather than keep its own reference.
     */
    private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;

    private TextView textViewSelectCount;

    private PopupWindowsFileFilter mPopupWindowsFileFilter;

    /**
     * Raw entries of the current folder as last received from the server or the local cache.
     * formatDropBoxDriveData converts them, and re-rendering without a fetch reuses them.
     */
    private List<DropBoxDriveFileModel> m_ListDropBoxDriveFileInfos = new ArrayList<>();
    /**
     * Rows currently shown after filter and sort. Positions from the list or grid, and the
     * state-icon tag, index into this list, so it has to stay in step with the adapter's contents.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
    /**
     * Files selected in edit mode. Neither selection path adds folders. Sync, move and bulk delete
     * read this list when they are given no single item.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<>();

    /**
     * Every converted row of the current folder before the type filter is applied. The filter and
     * the new-folder name check read from it.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<>();

    private boolean boolEditMode = false;
    private CheckBox checkBoxSelectAll;

    /**
     * Folder stack: index 0 is the folder being shown and the last entry is the "" root that
     * loadDropBoxDriveInfo adds. For example, opening /a and then /a/b gives ["/a/b", "/a", ""].
     */
    private List<String> currentParentIds = new ArrayList<>();
    /**
     * Display name for each folder path on the stack. An entry is added when a folder is opened
     * and is not removed when the stack shrinks.
     */
    private Map<String, String> currentParentName = new HashMap<>();

    private String strNetworkDiskName;
    private String FOLDERDOWNLOAD_PATH = "";
    private String FOLDERCONFLICT_PATH = "";

    private boolean boolLoggedIn;

    /**
     * Counts how often the tab has been hidden. setUserVisibleHint re-renders on becoming visible
     * only once this count exceeds 1.
     */
    private int intOnResumeCount = 0;

    private CustomDialogOperationMenus mCustomDialogOperationMenus;

    private TextView textViewFileFilter;
    private TextView textViewFileSort;

    private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;

    private RecyclerView mRecyclerView;

    private boolean boolCancelLoading = false;

    private CustomDialogProgressLoading mCustomDialogLoading;

    private CustomDialogProgressTask mCustomDialogProgressTask;

    private org.xutils.common.Callback.Cancelable mHttpCancelable;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment. It is passed to every NetdiskDropBoxDriveUtils call here,
     * making it the single point where results arrive. The sync and delete queues continue only
     * from these cases.
     */
    public Handler handlerFragmentChild = new Handler() {// 创建消息处理器对象
        // 在主线程中处理从子线程发送过来的消息

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:

                    // Toggles edit mode; msg.obj is not read. showEditMode then redraws the
                    // toolbars and every row for the new mode.
                    boolEditMode = boolEditMode ? false : true;
                    showEditMode();

                    break;
                case NetdiskDropBoxDriveUtils.FILE_LIST_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        // Starts from an empty list, so a null payload, or one that fails the
                        // cast, renders an empty folder instead of the previous one.
                        m_ListDropBoxDriveFileInfos = new ArrayList<DropBoxDriveFileModel>();
                        if (msg.obj != null) {
                            List<DropBoxDriveFileModel> listTemp = (List<DropBoxDriveFileModel>) msg.obj;
                            m_ListDropBoxDriveFileInfos = listTemp;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Stores the received listing in the cache under the path at the top of the
                    // stack. A later offline getDropBoxDriveModel for that folder renders from
                    // this copy.
                    NetdiskDropBoxDriveUtils.setCacheDropBoxDriveDataToLocal(currentParentIds.get(0), m_ListDropBoxDriveFileInfos);

                    formatDropBoxDriveData();

                    break;

                case NetdiskDropBoxDriveUtils.UPLOAD_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            // Upload results carry the raw DropBoxDriveFileModel with its local
                            // path. Download results carry a FileModel_NetworkDisk, so each case
                            // reads its own getters.
                            DropBoxDriveFileModel resultFileModel = (DropBoxDriveFileModel) msg.obj;

                            if (resultFileModel != null) {
                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));

                                String filePath = resultFileModel.getFilePathLocal();
                                String fileId = resultFileModel.getId();

                                // Records the local size, path and MD5 of the uploaded file in its
                                // per-id cache entry. Nothing is recorded when no entry exists for
                                // that id.
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(fileId);

                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                getHoldingActivity().clearThumbnailPic(filePath);

                                // While a sync queue is running, the next item is started. After a
                                // cancel, the current folder is fetched again instead.
                                if (!boolSyncTaskCancelStutas) {
                                    syncFileTask(false);
                                } else {
                                    getDropBoxDriveModel(currentParentIds.get(0));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;

                            if (resultFileModel != null) {
                                String filePath = resultFileModel.getFilePath();
                                FileUtils.backupDownloadFiles(filePath);// 备份功能

                                String fileId = resultFileModel.getFileId();
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(fileId);

                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, true));
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                getHoldingActivity().clearThumbnailPic(filePath);
                                // arg1 is 100 when the download began from a row tap, so the file
                                // opens once stored. checkDownloadFiles sets -100 otherwise.
                                if (!boolSyncTaskCancelStutas) {
                                    syncFileTask(false);

                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", filePath, false, 110);
                                    }
                                } else {
                                    // After a cancel, the held entries are only re-rendered, not
                                    // fetched; a toast confirms when the file is not opened.
                                    formatDropBoxDriveData();

                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", filePath, false, 110);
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
                // msg.obj must be a FileModel_NetworkDisk. When it is null, the exception is
                // caught, and there is no toast.
                case NetdiskDropBoxDriveUtils.UPDATE_FILE_SUCCESS:
                    hideDataLoadingProgress();

                    try {
                        FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;

                        NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(resultFileModel.getFileId(), resultFileModel);

                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The sync queue moves on; after a cancel the folder is reloaded instead.
                    if (!boolSyncTaskCancelStutas) {
                        syncFileTask(false);
                    } else {
                        getDropBoxDriveModel(currentParentIds.get(0));
                    }
                    break;
                case NetdiskDropBoxDriveUtils.CREATE_FOLDER_SUCCESS:
                    hideDataLoadingProgress();

                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        // Reloads the current folder so the new folder appears. A rename success
                        // does the same below.
                        getDropBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Each delete result, success or failure, advances deleteIndex and starts the next
                // delete. The loading dialog stays up until deleteNetworkFilesTask runs out of
                // ids.
                case NetdiskDropBoxDriveUtils.DELETE_FILE_SUCCESS:
                    try {
                        deleteIndex++;
                        deleteNetworkFilesTask(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.RENAME_FILE_SUCCESS:
                    hideDataLoadingProgress();

                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getDropBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Only closes the loading dialog.
                case 777:
                    hideDataLoadingProgress();
                    break;
                case NetdiskDropBoxDriveUtils.FILE_LIST_ERROR:
                    hideDataLoadingProgress();
                    try {
                        // An error without a payload closes the dialog silently, with no toast and
                        // no log entry.
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();

                            LogUtils.e("DropBoxDrive", errorMessage);

                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.UPLOAD_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();

                            LogUtils.e("DropBoxDrive", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));

                            // A failed upload still moves the sync queue on, but only when msg.obj
                            // is non-null. updateDropBoxDriveFiles fills it with String.valueOf of
                            // the path, which is never null.
                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_ERROR:
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();

                            LogUtils.e("DropBoxDrive", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));

                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.UPDATE_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The loading dialog is not closed here, because more deletes may follow.
                case NetdiskDropBoxDriveUtils.DELETE_FILE_ERROR:

                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));

                        deleteIndex++;
                        deleteNetworkFilesTask(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.CREATE_FOLDER_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.RENAME_FILE_ERROR:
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
     * Current filter and sort labels as shown in the two toolbar texts. strSortValue is the key
     * passed to FileUtils.sortFileModel_NetworkDiskList and boolSortAsc is its direction; only the
     * sort popup changes either.
     */
    private String strSelectFilter = "";
    private String strSelectSort = "";
    private String strSortValue = "fileName";
    private boolean boolSortAsc = true;

    public FragmentTabDropBoxDrive_0() {
        // Required empty public constructor
    }
    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tabdrive_0;
    }

    /**
     * mContext must be set before initView and initFilePathView, which read strings from it and
     * build dialogs and adapters with it. initFilePathView also creates the breadcrumb adapter
     * that loadFilePathData fills later.
     */
    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {

        mContext = getHoldingActivity();

        initView(view);

        initFilePathView(view);

        getHoldingActivity().onScreenChangen(appDataShow_GridView);
    }

    /**
     * Resets navigation to the account root and shows it. The download and conflict folders are
     * derived from the account's user id; syncFileTask moves state-4 local copies into the
     * conflict folder. When logged in, a non-empty cached root listing is shown without a fetch,
     * while an empty or missing cache triggers a fetch. When not logged in, the login screen
     * opens.
     */
    private void loadDropBoxDriveInfo() {
        // 文件路径
        strNetworkDiskName = NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveUserID();

        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppDropBoxDrivePathConflict(strNetworkDiskName);

        if (currentParentIds == null) {
            currentParentIds = new ArrayList<String>();
        }
        // From here on the stack holds at least the root entry. The breadcrumb click handler
        // removes at most size minus 1 entries, so currentParentIds.get(0) keeps an element.
        currentParentIds.clear();
        currentParentIds.add(0, "");
        currentParentName.put("", mContext.getString(R.string.networkdisk_dropbox));

        // Rebuilds the breadcrumb from the reset stack before any data arrives.
        loadFilePathData();

        // 是否返回登录
        boolLoggedIn = NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveLogin();

        if (boolLoggedIn) {

            m_ListDropBoxDriveFileInfos = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveDataToLocal(currentParentIds.get(0));

            if (m_ListDropBoxDriveFileInfos != null && m_ListDropBoxDriveFileInfos.size() > 0) {
                formatDropBoxDriveData();
            } else {
                // 获取所有列表
                getDropBoxDriveModel(currentParentIds.get(0));
            }

        } else {
            loginDropBoxDrive();
        }

    }

    /**
     * Closes any loading dialog and opens the login screen only when the network is up, using
     * request code 152. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that
     * activity forward instead of stacking a new one. onActivityResult has no case for 152.
     */
    private void loginDropBoxDrive() {
        hideDataLoadingProgress();
        if (showNetworkState()) {

            Intent intent = new Intent(mContext, LoginDropBoxDriveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
            startActivityForResult(intent, 152);
        }
    }

    /**
     * Returns false and shows a bottom toast when no network is available, so callers that stop on
     * false need not tell the user themselves. Two calls in a row can show the toast twice.
     */
    public boolean showNetworkState() {
        boolean netState = true;
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            netState = false;
            // 网络不可用
            ToastUtils.showToastPublicBottom(getString(R.string.toast_network));
        }

        return netState;
    }

    /**
     * setDataAdapter runs first because showEditMode and the selection helpers call mQuickAdapter.
     * The first loadFilePathData runs with an empty stack and shows only the leading breadcrumb
     * label; loadDropBoxDriveInfo then builds the stack and rebuilds the breadcrumb.
     */
    @Override
    protected void initDataFragment(View view) {

        setDataAdapter();
        showEditMode();

        // 文件路径
        loadFilePathData();

        loadDropBoxDriveInfo();

        JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES");
    }

    /**
     * Stores both parameters in the arguments bundle as Serializable values; the int is autoboxed
     * to an Integer.
     */
    public static FragmentTabDropBoxDrive_0 newInstance(String param1, int param2) {
        FragmentTabDropBoxDrive_0 fragment = new FragmentTabDropBoxDrive_0();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = (String) getArguments().getSerializable(ARG_PARAM1);
            getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Example: the counter starts at 0 and grows by one each time the tab is hidden. After two
     * hides, becoming visible while logged in re-applies edit mode and re-renders the held entries
     * without a network fetch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (boolLoggedIn) {

                if (intOnResumeCount > 1) {
                    showEditMode();
                    formatDropBoxDriveData();
                }
            }
        } else {
            intOnResumeCount++;
        }
        LogUtils.d(FragmentTabDropBoxDrive_0.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
    }

    /**
     * The loading dialog is built once and then reused. It is created with setCancelable(false),
     * so its own cancel button is the way out. That button also sets boolSyncTaskCancelStutas,
     * which stops syncFileTask from starting more items and makes the success handlers reload
     * instead of continuing.
     */
    private void showDataLoadingProgress() {
        try {
            boolCancelLoading = false;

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
     * Also stops the pull-to-refresh spinner, but only for the visible mode. If the dialog was
     * never created, the dialog step is skipped.
     */
    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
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

    private void showProgressTask(String title, String message) {
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                mCustomDialogProgressTask.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {

                    @Override
                    public void onClick(View v, String messageAll) {
                        // http任务取消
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

            mCustomDialogProgressTask.setProgress(0L, 0L);

            if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
                mCustomDialogProgressTask.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * Applies boolEditMode to the whole screen. In edit mode, long-press menus and pull-to-refresh
     * are off, the multi-select bar replaces the filter and path bars, and the main footer is
     * hidden. Leaving edit mode restores these, unchecks select-all and empties the selection. The
     * mode is also saved to AppSharedPreferences. The final notifyDataSetChanged makes
     * HelperHolderView redraw every row's checkbox for the new mode.
     */
    private void showEditMode() {
        try {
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

                checkBoxSelectAll.setChecked(false);

                clearFileModelSelected();

                showEditModeOperitionToolsBar();
            }
            getHoldingActivity().setMainFooterViewVisibility(boolEditMode == true ? false : true);
            mQuickAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bottom action bar is visible only in edit mode, with at least one selected entry and no
     * folder among them. Example: two selected files show it, while an empty selection or a folder
     * in it hides it.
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
     * Builds a new popup on each call from the given labels, with strSelectValue marking the
     * current choice. The id of the tapped toolbar text decides whether a pick is treated as a
     * filter or a sort.
     */
    private void showPopupWindowFilterAndSort(View view, List<String> listData, String strSelectValue) {

        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelectValue);

        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {

            @Override
            public void onPopupSelectItem(View parentView, String strItemValue) {
                if (parentView.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = strItemValue;
                    textViewFileFilter.setText(strItemValue);

                    // Filtering replaces the shown list, so the current sort is applied to it
                    // again.
                    filterFileModelsShow(strItemValue);
                    sortFileModelsShow();

                    // 统计分析
                    if (strItemValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    } else {
                        if (strItemValue.equalsIgnoreCase("DWG")) {
                            JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                        } else if (strItemValue.equalsIgnoreCase("OCF")) {
                            JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                        } else if (strItemValue.equalsIgnoreCase("DXF")) {
                            JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                        } else if (strItemValue.equalsIgnoreCase("DWS")) {
                            JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                        }
                    }

                } else if (parentView.getId() == R.id.textViewFileSort) {
                    strSelectSort = strItemValue;
                    textViewFileSort.setText(strItemValue);

                    // Picking any of the four sort items flips the direction, even when switching
                    // to another key. Example: starting from name ascending, picking time sorts by
                    // date descending, and picking time again sorts ascending.
                    if (strItemValue.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        boolSortAsc = boolSortAsc == true ? false : true;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                        // 统计分析
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (strItemValue.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = boolSortAsc == true ? false : true;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                        // 统计分析
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (strItemValue.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = boolSortAsc == true ? false : true;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                        // 统计分析
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (strItemValue.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = boolSortAsc == true ? false : true;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                        // 统计分析
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }

                    // The left icon shows the resulting direction; the right arrow is the same
                    // either way.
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
     * An empty value or the "all" label shows the full list object itself, not a copy, so later
     * sorting reorders m_ListFileModel_NetworkDisksFilterAll too. Any other value keeps only files
     * whose extension matches, ignoring case, and drops every folder. Example: with "DWG", a.dwg
     * and B.DWG stay, while c.dxf and folder x are removed.
     */
    private void filterFileModelsShow(String strFilterValue) {
        try {

            if (TextUtils.isEmpty(strFilterValue) || strFilterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
            } else {
                List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<>();

                for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksFilterAll) {
                    if (!item.isDir()) {
                        if (item.getFileType().equalsIgnoreCase(strFilterValue)) {
                            tempListFileModels.add(item);
                        }
                    }
                }

                m_ListFileModel_NetworkDisks = tempListFileModels;
            }
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<>();
            }

            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sorts the shown list in place by strSortValue and boolSortAsc, then hands it to the adapter
     * again.
     */
    private void sortFileModelsShow() {
        try {
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<>();
            }

            FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);

            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private View viewOperationToolBarTop;
    private View viewOperationToolBarBottom;

    private void initView(View view) {
        try {
            viewOperationToolBarTop = view.findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = view.findViewById(R.id.viewOperationToolBarBottom);

            // The bottom bar starts hidden. showEditModeOperitionToolsBar shows it once files are
            // selected in edit mode.
            viewOperationToolBarBottom.setVisibility(View.GONE);
            setViewTouchEvent(viewOperationToolBarBottom);

            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);

            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);

            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Checking select-all selects every file in the shown, filtered list, leaving
                    // folders out. Unchecking it clears the whole selection.
                    if (checkBoxSelectAll.isChecked()) {
                        addFileModelSelected(m_ListFileModel_NetworkDisks);
                    } else {
                        clearFileModelSelected();
                    }
                    showEditModeOperitionToolsBar();
                }
            });

            viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);

            imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);
            imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);
            imageViewFileShowMode = (ImageView) view.findViewById(R.id.imageViewFileShowMode);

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

                    // Builds a readable path from the stack, root first. Example: stack ["/a/b",
                    // "/a", ""] with names b and a gives "<root name>/a/b/".
                    for (String key : currentParentIds) {
                        filePathShow = currentParentName.get(key) + "/" + filePathShow;
                    }

                    // 统计分析
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_SEARCH");

                    Intent intent = new Intent(mContext, FileSearchDropBoxDriveActivity.class);
                    // The search starts at the current folder's path. Request 122 makes
                    // onActivityResult reload the folder whatever the result code.
                    intent.putExtra("File_search_root", currentParentIds.get(0));
                    intent.putExtra("file_search_show_path", filePathShow);
                    startActivityForResult(intent, 122);
                }
            });

            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Switching mode builds a fresh adapter over the same rows, so no fetch
                    // happens.
                    isGridView = !isGridView;

                    if (isGridView) {
                        // 统计分析
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }

                    setDataAdapter();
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
            // The initial sort label matches the initial strSortValue of "fileName" and the
            // ascending direction.
            strSelectSort = mContext.getString(R.string.sort_name);
            textViewFileSort.setText(strSelectSort);

            appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

            appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
            // Pull-to-refresh starts disabled. The scroll listener below enables it only while the
            // first visible row is at index 0 and edit mode is off, so pulling down inside a
            // scrolled list scrolls rather than refreshes.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh reloads the current folder. The spinner stops in
                    // hideDataLoadingProgress or formatDropBoxDriveData.
                    swipeRefreshLayoutList.setRefreshing(true);
                    getDropBoxDriveModel(currentParentIds.get(0));
                }
            });

            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    if (firstVisibleItem == 0 && !boolEditMode) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            // Same arrangement as the list's refresh layout, for grid mode.
            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
            swipeRefreshLayoutGrid.setEnabled(false);
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(true);
                    getDropBoxDriveModel(currentParentIds.get(0));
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
     * Select-all: replaces the selection with every non-folder entry of the given list. A null
     * list leaves the selection as it is but still refreshes the rows and the counter.
     */
    private void addFileModelSelected(List<FileModel_NetworkDisk> list) {
        if (list != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
            for (FileModel_NetworkDisk fileModel : list) {
                if (!fileModel.isDir()) {
                    m_ListFileModel_NetworkDisksSelected.add(fileModel);
                }

            }
        }

        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();

        // 统计分析
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * Adds without checking for duplicates; the row click handler calls checkFileModelSelected
     * first.
     */
    private void addFileModelSelected(FileModel_NetworkDisk fileModel) {
        m_ListFileModel_NetworkDisksSelected.add(fileModel);
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Removes the first entry found, scanning from the end, whose file id matches, ignoring case.
     * A null model only triggers the refresh.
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

        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Empties the selection and redraws the rows, the checkbox, the counter and the bottom bar.
     * mQuickAdapter must already exist.
     */
    private void clearFileModelSelected() {
        if (m_ListFileModel_NetworkDisksSelected != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
        }

        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    private void refreshFileModelSelected() {
        if (m_ListFileModel_NetworkDisks == null) {
            m_ListFileModel_NetworkDisks = new ArrayList<>();
        }
        if (m_ListFileModel_NetworkDisksSelected == null) {
            m_ListFileModel_NetworkDisksSelected = new ArrayList<>();
        }

        // Folders cannot be selected, so "all selected" means the selection covers every
        // non-folder entry. For example, 5 entries including 2 folders with 3 files selected
        // checks the box. Folders are counted in the shown list, which a type filter leaves
        // without folders.
        int intShownFolderCount = FileUtils.countFolders(m_ListFileModel_NetworkDisks);
        if (m_ListFileModel_NetworkDisks != null && m_ListFileModel_NetworkDisksSelected.size() > 0 && (m_ListFileModel_NetworkDisks.size()
                - intShownFolderCount) <= m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        } else {
            checkBoxSelectAll.setChecked(false);
        }

        // Example: three selected files show "(3)".
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));

        showEditModeOperitionToolsBar();
    }

    /**
     * Selection is matched by file id, ignoring case, not by object identity. Rows rebuilt by
     * formatDropBoxDriveData therefore still show as selected when their ids are in the selection.
     */
    private boolean checkFileModelSelected(FileModel_NetworkDisk fileModel) {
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
     * Loads the given folder. Online, it shows the loading dialog and asks
     * NetdiskDropBoxDriveUtils for the listing, which arrives as FILE_LIST_SUCCESS or
     * FILE_LIST_ERROR. Offline, it renders the listing cached for that path, and a missing cache
     * becomes an empty list in formatDropBoxDriveData. Without a login it opens the login screen
     * instead. The breadcrumb is rebuilt first, so callers push or pop currentParentIds before
     * calling.
     */
    private void getDropBoxDriveModel(String strNetworkDir) {
        // 文件路径
        loadFilePathData();

        try {
            // 是否返回登录
            if (boolLoggedIn) {
                if (showNetworkState()) {
                    showDataLoadingProgress();
                    new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileList(strNetworkDir);
                } else {
                    m_ListDropBoxDriveFileInfos = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveDataToLocal(strNetworkDir);
                    formatDropBoxDriveData();
                }
            } else {
                loginDropBoxDrive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 文件夹数量
    private int intFolderCount = 1;

    /**
     * Turns the raw entries into rows, keeping folders and the file types the application supports
     * and dropping everything else. The new list replaces both the full list and the shown list,
     * and the current filter and sort are then applied again. The thumbnail request to the holding
     * activity happens before the rows reach the adapter.
     */
    private void formatDropBoxDriveData() {

        try {
            intFolderCount = 0;
            // Both spinners stop here, which also covers the offline path of getDropBoxDriveModel,
            // where hideDataLoadingProgress is not called.
            swipeRefreshLayoutList.setRefreshing(false);
            swipeRefreshLayoutGrid.setRefreshing(false);
            // 格式化数据
            if (m_ListDropBoxDriveFileInfos == null) {
                m_ListDropBoxDriveFileInfos = new ArrayList<>();
            }

            List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<>();
            for (DropBoxDriveFileModel ent : m_ListDropBoxDriveFileInfos) {
                String fileId = ent.getId();
                String fileName = ent.getName();

                // 文件夹，应用支持文件
                if (ent.isDir() || ApplicationStone.getInstance().isSupportFileType_All(fileName)) {

                    String fileParentId = ent.getParentPath();
                    String filePath_network = ent.getPath_display();
                    String filePath = "";
                    // 加载缩略图
                    String fileIcon = "";
                    long fileDate = ent.getServer_modified().getTime();
                    String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);

                    long fileSize = ent.getSize();
                    String fileSizeShow = FileUtils.formatFileSize(fileSize);
                    // Folders get state -1 and are never marked as downloaded.
                    int fileState = ent.isDir() ? -1 : 0;
                    String fileType = FileUtils.getFileExtensionNoPoint(fileName);

                    boolean isDir = ent.isDir();
                    boolean isDownload;

                    if (!isDir) {
                        // The state comes from getDropBoxDriveFileState using id and size. Any
                        // state above 0 counts as downloaded, so a row tap opens the local file
                        // instead of running the state dialogs. An icon path is requested only for
                        // downloaded DWG-type files.
                        fileState = NetdiskDropBoxDriveUtils.getDropBoxDriveFileState(fileId, fileSize);

                        filePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(fileId);

                        isDownload = fileState > 0;

                        if (isDownload) {
                            if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                                fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
                            }
                        } else {
                            fileIcon = "";
                        }
                    } else {
                        isDownload = false;
                        intFolderCount++;
                    }

                    FileModel_NetworkDisk fileData = new FileModel_NetworkDisk();
                    fileData.setNetdiskType(mContext.getString(R.string.networkdisk_dropbox));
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

            // The holding activity receives the new rows for thumbnail loading.
            getHoldingActivity().loadNetDiskThumbnailPic(tempListFileModels);
            // 过滤
            m_ListFileModel_NetworkDisks = tempListFileModels;
            m_ListFileModel_NetworkDisksFilterAll = tempListFileModels;

            filterFileModelsShow(strSelectFilter);
            sortFileModelsShow();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the active mode's refresh layout, hides the other, and gives the active view a new
     * adapter over m_ListFileModel_NetworkDisks. The button icon shows the mode a tap would switch
     * to.
     */
    private void setDataAdapter() {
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
     * List and grid adapters differ only in their row layout; both bind rows through
     * HelperHolderView.
     */
    private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
        QuickAdapter<FileModel_NetworkDisk> quickAdapter = null;
        if (isGridView) {
            quickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_grid_netdisk, m_ListFileModel_NetworkDisks) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
                    HelperHolderView(helper, item);
                }
            };

        } else {
            quickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk, m_ListFileModel_NetworkDisks) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
                    HelperHolderView(helper, item);
                }
            };
        }

        return quickAdapter;
    }

    /**
     * Binds one row. Rows are recycled, so each visibility, enabled state and image is set in both
     * branches, not only where it differs from the layout. In edit mode the state icon ignores
     * taps, so a row tap selects instead. Folders keep an invisible checkbox in edit mode to hold
     * its space.
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
        try {
            if (boolEditMode)
            {
                helper.setVisible(R.id.checkBoxFileSelect, true);
                helper.getView(R.id.imageViewFileState).setEnabled(false);
                helper.getView(R.id.imageViewFileState).setClickable(false);
            } else
            {
                helper.setVisible(R.id.checkBoxFileSelect, false);
                helper.getView(R.id.imageViewFileState).setEnabled(true);
                helper.getView(R.id.imageViewFileState).setClickable(true);
            }

            if (item != null) {
                if (checkFileModelSelected(item))
                {
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                } else
                {
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }

                helper.setText(R.id.textViewFileName, item.getFileName());
                helper.setText(R.id.textViewFileDate, item.getFileDateShow());

                helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
                // 根据编辑模式查看
                if (item.isDir())
                {
                    if (boolEditMode)
                    {
                        helper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);// 占位
                    } else
                    {
                        helper.setVisible(R.id.checkBoxFileSelect, false);
                    }
                    helper.setVisible(R.id.textViewFileSize, false);
                    helper.setVisible(R.id.imageViewFileState, false);
                } else
                {
                    if (boolEditMode)
                    {
                        helper.setVisible(R.id.checkBoxFileSelect, true);
                    } else
                    {
                        helper.setVisible(R.id.checkBoxFileSelect, false);
                    }

                    helper.setVisible(R.id.textViewFileSize, true);
                    helper.setVisible(R.id.imageViewFileState, true);
                }

                // 文件状态
                helper.setTag(R.id.imageViewFileState, helper.getPosition());
                // The tag set just above holds the row's adapter position, which
                // ListItemClickListener uses to index m_ListFileModel_NetworkDisks.
                helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);

                // State icon by state: 0 network, 1 downloaded, 2 to 4 sync. Any other value, such
                // as -1 for folders, hides the icon.
                int fileState = item.getFileState();
                boolean isDownload = item.isDownload();

                // 图标
                int intDefaultResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
                // Cancelling any pending Picasso load for this recycled ImageView stops an image
                // meant for an earlier row from landing here. The default icon is set right after.
                Picasso.with(mContext).cancelRequest((ImageView) helper.getView(R.id.imageViewFileIcon));
                helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);

                // 文件是否下载
                if (isDownload) {
                    // Only downloaded DWG-type files with an icon path get a loaded image, with
                    // the default icon used as placeholder and on error.
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType()) && !TextUtils.isEmpty(item.getFileIcon())) {
                        Picasso.with(mContext).load(new File(item.getFileIcon())).placeholder(intDefaultResId).error(intDefaultResId).into((ImageView) helper.getView(R.id.imageViewFileIcon));
                    }
                } else {
                    if (item.isDir()) {
                        helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
                    }
                }

                // 文件状态赋值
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

    /**
     * Outside edit mode, a tap opens a downloaded file, opens a folder by pushing its path, or
     * acts on a file's state through the showDialogState helpers with boolOnItemClick true. In
     * edit mode, a tap toggles the selection of a file and ignores folders. Only
     * Resources.NotFoundException is caught here.
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (m_ListFileModel_NetworkDisks != null && m_ListFileModel_NetworkDisks.size() != 0) {
                    if (boolEditMode)
                    {
                        if (!m_ListFileModel_NetworkDisks.get(position).isDir())
                        {
                            if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
                                removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                            } else {
                                addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                            }
                        }

                    } else
                    {
                        boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
                        boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();

                        if (isDownload)
                        {
                            String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                            FileUtils.openFileByApp(mContext, "netdisk", filePath, false, 110);
                        } else
                        {
                            int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
                            String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
                            String filePath_network = m_ListFileModel_NetworkDisks.get(position).getFilePath_network();
                            String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();

                            if (isDir)
                            {
                                // The push is skipped when the folder is already on top, so a
                                // repeated tap reloads it without growing the stack. Example: on
                                // [""], tapping /a gives ["/a", ""] and loads /a.
                                if (!currentParentIds.get(0).equalsIgnoreCase(filePath_network)) {// 当前路径不相同
                                    currentParentIds.add(0, filePath_network);
                                    currentParentName.put(filePath_network, fileName);
                                }
                                getDropBoxDriveModel(currentParentIds.get(0));
                            } else
                            {
                                switch (fileState) {
                                    case 0:
                                        // 非目录类型文件
                                        showDialogState1(true, m_ListFileModel_NetworkDisks.get(position));
                                        break;
                                    case 1:
                                        showDialogState2(true, fileId);
                                        break;
                                    case 2:
                                        showDialogState2(true, fileId);
                                        break;
                                    case 3:
                                        showDialogState3(true, m_ListFileModel_NetworkDisks.get(position), mContext.getResources().getString(R.string.networkdisk_operation_sync2));
                                        break;
                                    case 4:
                                        showDialogState3(true, m_ListFileModel_NetworkDisks.get(position), mContext.getResources().getString(R.string.networkdisk_operation_sync3));
                                        break;
                                    default:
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
     * Returns true so the long press is consumed and no item click follows. The menu opens only
     * outside edit mode and only with network.
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            if (!boolEditMode) {
                if (showNetworkState()) {
                    showDialogOperatioMenus(position);
                }
            }
            return true;
        }

    };

    /**
     * Handles a tap on a row's state icon, which differs from a row tap. State 0 asks before
     * downloading, state 1 only shows a toast, and states 2 to 4 ask before syncing. Each helper
     * gets boolOnItemClick false, so nothing opens afterwards.
     */
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageViewFileState) {
                int pos = Integer.parseInt(v.getTag().toString());

                int fileState = m_ListFileModel_NetworkDisks.get(pos).getFileState();

                String fileId = m_ListFileModel_NetworkDisks.get(pos).getFileId();

                switch (fileState) {
                    case 0:
                        // 非目录类型文件
                        showDialogState1(false, m_ListFileModel_NetworkDisks.get(pos));
                        break;
                    case 1:
                        showDialogState2(false, fileId);
                        break;
                    case 2:
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos), mContext.getResources()
                                .getString(R.string.networkdisk_operation_sync1));
                        break;
                    case 3:
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos), mContext.getResources()
                                .getString(R.string.networkdisk_operation_sync2));
                        break;
                    case 4:
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos), mContext.getResources()
                                .getString(R.string.networkdisk_operation_sync3));
                        break;
                    default:
                        break;
                }

                // setUmengDataAnalysis is called for states above 1, which are the ones drawn with
                // the sync icon.
                if (fileState > 1) {
                    // 统计分析
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_RED");
                }

            }
        }
    };

    /**
     * Bottom bar actions on the selection. Each passes null, so the helper reads
     * m_ListFileModel_NetworkDisksSelected. Without network nothing happens.
     */
    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (showNetworkState()) {
                if (v.getId() == R.id.buttonOperationSync) {
                    // 统计分析
                    JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
                    // 同步
                    syncNetworkFiles(false, null);
                } else if (v.getId() == R.id.buttonOperationMove)
                {
                    // 统计分析
                    JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                    // 移动
                    moveDropBoxDriveFiles(null);
                } else if (v.getId() == R.id.buttonOperationDelete)
                {
                    // 统计分析
                    JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                    // 删除
                    showDialogDeleteNetwork(null);
                }
            }
        }
    };

    /**
     * Breadcrumb labels: a leading label, the root name, then each folder name down to the current
     * folder. After loadFilePathData the list is one entry longer than the stack.
     */
    private List<String> listFilePathShow = new ArrayList<>();

    /**
     * Menu entries as string resource ids; the menu callback maps a picked position back through
     * this array.
     */
    private int[] intOperationMenus = null;

    private void initFilePathView(View view) {
        try {
            listFilePathShow = new ArrayList<>();

            mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerViewFilePath);
            // 将RecyclerView的布局管理器设置为LinearLayoutManager，并设置方向
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLayoutManager);

            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
                    // Position 0 shows its label as given, and position 1 always shows the root
                    // name. Deeper entries pass the folder name through FileUtils.getFileName.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.textViewValue, item);
                    } else if (helper.getPosition() == 1) {
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_dropbox));
                    } else {
                        helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
                    }

                }
            };

            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position 0 leaves this folder view through backToNetDiskMain. Any other
                    // position p pops stack-size minus p entries. Example: stack ["/a/b", "/a",
                    // ""] shows [lead, root, a, b]. Tapping root (1) pops two entries and loads
                    // "", while tapping b (3) pops none and reloads /a/b.
                    if (position == 0) {
                        backToNetDiskMain();
                    } else {
                        int size = currentParentIds.size();

                        int removeCount = size - position;

                        while (removeCount > 0) {
                            currentParentIds.remove(0);
                            removeCount--;
                        }

                        getDropBoxDriveModel(currentParentIds.get(0));
                    }

                }
            });

            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    return true;
                }
            });

            // Sets a flag on the application instance on ACTION_DOWN and clears it on ACTION_UP.
            // Returning false leaves the touch to normal handling.
            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View view, int position, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()) {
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

    /**
     * Walking the stack from the current folder to the root and inserting each name at index 0
     * reverses the order, so the root name comes first. The leading label is inserted last.
     * Example: stack ["/a", ""] gives [lead, root name, a].
     */
    private void loadFilePathData() {
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<>();
            }
            listFilePathShow.clear();
            for (String key : currentParentIds) {
                // 使用add(obj)、add(location,obj)将指定的对象插入链表，注意第二种方式的第一个参数必须小于等于当前链表的大小，而且不能为负数，否则会有异常...
                listFilePathShow.add(0, currentParentName.get(key));
            }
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
     * Long-press menu for files only; folders get no menu. index is the position in the shown list
     * at the time of the long press, and it is used again when a menu item is picked.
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
                            // 统计分析
                            JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                            mCustomDialogOperationMenus.dismiss();
                            break;
                        case R.string.delete:
                            showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.detail:
                            // 统计分析
                            JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                            detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.move:
                            moveDropBoxDriveFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.rename:
                            renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.sync:
                            syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
                            break;
                        default:
                            break;
                    }

                    // Every pick closes the menu, including cancel, which has already dismissed
                    // it.
                    mCustomDialogOperationMenus.dismiss();
                }
            });

            mCustomDialogOperationMenus.show();
        }
    }

    /**
     * Looks up FragmentTab3 in the activity's fragment manager, using its simple class name as the
     * tag, and calls showNetDiskMain(true). If no such fragment is found, nothing happens.
     */
    private void backToNetDiskMain() {
        try {
            FragmentTab3 fragmentTabMain = (FragmentTab3) getActivity().getSupportFragmentManager()
                    .findFragmentByTag(FragmentTab3.class.getSimpleName());

            if (fragmentTabMain != null) {
                fragmentTabMain.showNetDiskMain(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 添加文件夹
    private void showDialogFolderAdd() {
        // Creates a new folder in the current folder. An empty name shows a toast and keeps the
        // dialog open. Otherwise the request is sent, and the result returns as
        // CREATE_FOLDER_SUCCESS or CREATE_FOLDER_ERROR.
        try {
            CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.folder_add)).setPositiveButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 统计分析
                            JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");

                            String strDialogValue = builder.getEditText().getText().toString().trim();

                            if (!TextUtils.isEmpty(strDialogValue)) {
                                // 判断同级是否有文件名相同
                                for (FileModel_NetworkDisk itemData : m_ListFileModel_NetworkDisksFilterAll) {
                                    // Only folders in the unfiltered list are compared, ignoring
                                    // case. A file with the same name does not block the new
                                    // folder, but a matching folder is refused with the dialog
                                    // left open.
                                    if (itemData.isDir() && itemData.getFileName().equalsIgnoreCase(strDialogValue)) {
                                        ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                                        return;
                                    }
                                }
                                showDataLoadingProgress();

                                new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getCreteFolder(currentParentIds.get(0), strDialogValue);

                                dialog.dismiss();
                            } else {
                                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
                            }
                        }
                    }).setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
                @Override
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
     * Caches the model under its file id before downloading, because the success handler looks the
     * model up by that id to update its path, size and MD5. The row-tap flag is passed on to
     * getFileDownload.
     */
    private void downloadDropBoxDriveFiles(boolean boolItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            showDataLoadingProgress();

            if (boolItemClick) {
                NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, true);
            } else {
                NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateDropBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            if (showNetworkState()) {

                File file = new File(fileModel_NetworkDisk.getFilePath());
                // If the local file is missing or there is no network, nothing is sent and a 402
                // message moves the sync queue on.
                if (file.exists()) {
                    showDataLoadingProgress();
                    new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk, file);
                    return;
                }
            }
            Message message = handlerFragmentChild.obtainMessage();
            message.what = NetdiskDropBoxDriveUtils.UPLOAD_FILE_ERROR;
            // String.valueOf turns a null path into "null", so the error handler still sees a
            // non-null payload and moves the queue on.
            message.obj = String.valueOf(fileModel_NetworkDisk.getFilePath());
            handlerFragmentChild.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 云端存在，本地没有
    private void showDialogState1(final boolean boolOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk) {
        // A row tap downloads at once, while an icon tap asks first. Without network, nothing
        // happens beyond the toast from showNetworkState.
        try {

            if (showNetworkState()) {
                if (boolOnItemClick) {
                    checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(getResources().getString(R.string.networkdisk_operation_gray));

                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
                        }
                    });

                    builder.setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 云端本地都存在
    private void showDialogState2(final boolean boolOnItemClick, String fileId) {
        // A row tap opens the cached local copy for the id; an icon tap only shows a toast.
        try {
            if (boolOnItemClick) {
                String filePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(fileId);
                FileUtils.openFileByApp(mContext, "netdisk", filePath, false, 110);
            } else {
                String msg = mContext.getResources().getString(R.string.networkdisk_operation_green);
                ToastUtils.showToastPublicBottom(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 云端本地都存在需要同步
    private void showDialogState3(final boolean boolOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk, String syncMsg) {

        // A row tap without network opens the local copy instead of syncing. A row tap with
        // network, or an icon tap with network, shows a confirmation that starts a one-file sync.
        // An icon tap without network does nothing except show the toast.
        if (boolOnItemClick && !showNetworkState()) {
            showDialogState2(true, fileModel_NetworkDisk.getFileId());
        } else if (boolOnItemClick || showNetworkState()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(syncMsg);

                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        syncNetworkFiles(boolOnItemClick, fileModel_NetworkDisk);
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sync queue. syncFileTask always works on its head and removes the head after starting its
     * work.
     */
    private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;

    /**
     * Copies the selection, or the single model, into a new list, so later selection changes do
     * not affect a running sync. The cancel flag is cleared before the first item starts.
     */
    private void syncNetworkFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {

        // 统计分析
        JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");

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
     * Set by the cancel buttons of the loading and progress dialogs. It stops syncFileTask and
     * makes the success handlers reload or re-render instead of continuing. It is cleared when a
     * new sync starts or when the queue empties.
     */
    private boolean boolSyncTaskCancelStutas = false;

    /**
     * This processes the sync queue one item at a time from its head. States 0, 2, 3 and 4 start
     * asynchronous work, and the queue only moves on when handler messages 120, 130, 402 or 403
     * call back here. State 1, or state 2 without network or local file, needs no work, so the
     * next item is started at once. Only the first item can carry boolOnItemClick; every later
     * call passes false.
     */
    private void syncFileTask(boolean boolOnItemClick) {
        if (!boolSyncTaskCancelStutas) {
            if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
                FileModel_NetworkDisk itemData = syncListFileModel_NetworkDisks.get(0);

                // 文件状态
                int fileState = itemData.getFileState();
                String fileId = itemData.getFileId();
                String filePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(fileId);
                getHoldingActivity().clearThumbnailPic(filePath);

                // 文件状态赋值
                switch (fileState) {
                    case 0:
                        checkDownloadFiles(boolOnItemClick, itemData);
                        break;
                    case 2:
                        updateDropBoxDriveFiles(itemData);
                        break;
                    case 3:
                        downloadDropBoxDriveFiles(boolOnItemClick, itemData);
                        break;
                    // 本地文件改名移入冲突目录后重新下载
                    case 4:
                        // Example: a local plan.dwg gives the stem "plan_" plus the conflict
                        // label, with extension ".dwg". chooseUniqueFilename picks a name not yet
                        // used in the conflict folder. The file is renamed in place, moved there,
                        // and a fresh copy is downloaded.
                        String fileExtension = FileUtils.getFileExtensionPoint(filePath);
                        String fileNameNew = FileUtils.getFileNameNoExtension(filePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
                        fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameNew, fileExtension);
                        FileUtils.renameFile(filePath, fileNameNew);
                        FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) + fileNameNew, FOLDERCONFLICT_PATH);
                        downloadDropBoxDriveFiles(boolOnItemClick, itemData);
                        break;
                    default:
                        break;
                }
                // The head is removed right after its work starts, so when a result message calls
                // back, the next item is already at the head.
                syncListFileModel_NetworkDisks.remove(0);

                // State 1 starts no work and posts no message, so the next item has to be started
                // here.
                if (fileState == 1) {
                    syncFileTask(false);// 同步下一个文件
                }
            } else {
                // Empty queue: the dialogs close, the cancel flag resets, and the folder is
                // fetched again to show the new states.
                hideDataLoadingProgress();
                hideProgressTask();
                boolSyncTaskCancelStutas = false;
                getDropBoxDriveModel(currentParentIds.get(0));
            }
        }
    }

    /**
     * Before downloading, looks for a matching local file through
     * FileUtils.checkDownloadFilesExists. If one exists, it is copied into the account's download
     * folder under the file id, renamed to the remote name and recorded in the cache. A
     * DOWNLOAD_FILE_SUCCESS message is then posted just as a real download would post it, so the
     * handler and the sync queue behave the same. If no local file exists, a real download starts.
     */
    private void checkDownloadFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {

            String filePathCheck = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);

            if (FileUtils.isFileExist(filePathCheck)) {
                String fileName = fileModel_NetworkDisk.getFileName();
                String fileId = fileModel_NetworkDisk.getFileId();
                fileModel_NetworkDisk.getRefid();

                // 拷贝文件
                String strSaveLocalFolder = ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveUserID()) + File.separator
                        + fileId + File.separator;
                FileUtils.createDir(strSaveLocalFolder);

                FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);

                // Example: file id abc and remote name plan.dwg give <download
                // folder>/abc/plan.dwg once the copied file is renamed.
                String strFilePathNew = FileUtils.renameFile(strSaveLocalFolder + FileUtils.getFileName(filePathCheck), fileName);

                fileModel_NetworkDisk.setFilePath(strFilePathNew);
                fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
                NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);

                // 发送提示信息
                Message message = handlerFragmentChild.obtainMessage();
                message.what = NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_SUCCESS;
                message.obj = fileModel_NetworkDisk;

                if (boolOnItemClick) {
                    message.arg1 = 100;// 打开
                } else {
                    message.arg1 = -100;// 不打开
                }
                handlerFragmentChild.sendMessage(message);
            } else {
                downloadDropBoxDriveFiles(boolOnItemClick, fileModel_NetworkDisk);
            }
        } catch (Resources.NotFoundException e) {
            // Only Resources.NotFoundException is turned into DOWNLOAD_FILE_ERROR, and that
            // message carries no obj.
            e.printStackTrace();
            // 发送提示信息
            Message message = new Message();
            message.what = NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_ERROR;
            handlerFragmentChild.sendMessage(message);
        }

    }

    /**
     * Opens the detail screen with the readable path, built as for the search button, and the
     * model as extras. Request 109 reloads the folder on RESULT_OK.
     */
    private void detailNetworkFiles(FileModel_NetworkDisk fileModel) {
        String filePathShow = "";

        for (String key : currentParentIds) {
            filePathShow = currentParentName.get(key) + "/" + filePathShow;
        }

        Intent intent = new Intent(mContext, FileDetailDropBoxDriveActivity.class);
        intent.putExtra("extra_file_from_key", "netdisk");
        intent.putExtra("extra_file_detail_path", filePathShow);
        intent.putExtra("extra_file_netdisk_model", fileModel);
        startActivityForResult(intent, 109);
    }

    /**
     * The edit field is pre-filled with the name minus its extension, with the cursor at the end.
     * On OK the original extension is appended again. Example: renaming plan.dwg shows "plan";
     * typing "floor2" sends floor2.dwg. An empty entry only shows a toast and keeps the dialog
     * open. No loading dialog is shown; the result returns as RENAME_FILE_SUCCESS or
     * RENAME_FILE_ERROR.
     */
    private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 统计分析
                    JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");

                    String strDialogValue = builder.getEditText().getText().toString().trim();

                    if (TextUtils.isEmpty(strDialogValue)) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                    } else {
                        strDialogValue = strDialogValue + "." + fileModel_NetworkDisk.getFileType();
                        // 重命名
                        new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileRename(fileModel_NetworkDisk, strDialogValue);

                        dialog.dismiss();
                    }
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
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

    // 移动
    private void moveDropBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        // Sends the selection, or the single model, to FileUploadDropBoxDriveActivity as a
        // serializable ArrayList, with the move label as the operation type. On RESULT_OK for
        // request 121, the folder reloads and the selection is cleared.
        try {
            List<FileModel_NetworkDisk> listTemp = new ArrayList<>();

            if (fileModel_NetworkDisk == null) {
                for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                    listTemp.add(data);
                }
            } else {
                listTemp.add(fileModel_NetworkDisk);
            }

            Intent intent = new Intent(mContext, FileUploadDropBoxDriveActivity.class);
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
     * Position in the id list of the next delete. It is -1 until a delete is confirmed, then set
     * to 0 and advanced by each delete result in the handler.
     */
    private int deleteIndex = -1;

    /**
     * A null model means the current selection is deleted.
     */
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {

        try {
            new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.delete)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                    // 统计分析
                    JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                    // 显示loading
                    showDataLoadingProgress();
                    deleteIndex = 0;
                    deleteNetworkFilesTask(fileModel_NetworkDisk);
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
     * Deletes one id per call. The id list is rebuilt on every call, from the selection when the
     * model is null, and the handler's follow-up calls always pass null, so the selection must
     * stay unchanged until the run ends. Example: three selected ids are deleted at indexes 0, 1
     * and 2. At index 3 the bounds check fails, the dialog closes, a success toast shows, the
     * folder reloads and the selection clears. A single long-press delete happens outside edit
     * mode, so the follow-up call finds an empty selection and ends the run.
     */
    private void deleteNetworkFilesTask(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            List<String> lisFileIDs = new ArrayList<>();

            if (fileModel_NetworkDisk == null) {
                for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                    lisFileIDs.add(data.getFileId());
                }
            } else {
                lisFileIDs.add(fileModel_NetworkDisk.getFileId());
            }

            if (lisFileIDs != null && lisFileIDs.size() > 0 && lisFileIDs.size() > deleteIndex && deleteIndex >= 0) {
                new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileDelete(lisFileIDs.get(deleteIndex));
            } else {
                // 刷新数据
                hideDataLoadingProgress();

                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));

                getDropBoxDriveModel(currentParentIds.get(0));

                clearFileModelSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Search (122) reloads the current folder whatever the result code. Detail (109) and move
     * (121) reload only on RESULT_OK, and move also clears the selection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 122) {
            getDropBoxDriveModel(currentParentIds.get(0));
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 109:
                    getDropBoxDriveModel(currentParentIds.get(0));
                    break;
                case 121:
                    getDropBoxDriveModel(currentParentIds.get(0));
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
     * One code re-applies onScreenChangen to the grid. Another re-reads the login flag and reloads
     * the current folder when logged in. The third re-renders the held entries when the event data
     * is Boolean true; null data for that code throws when unboxed, and nothing here catches it.
     */
    @Override
    protected void onReceiveEvent(EventBusData event) {
        switch (event.getCode()) {

            case 2236962:
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;

            case 8947848:
                boolLoggedIn = NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveLogin();
                if (NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveLogin()) {
                    getDropBoxDriveModel(currentParentIds.get(0));
                }

                break;
            case 1118481:
                if ((Boolean) event.getData()) {
                    formatDropBoxDriveData();
                }

                break;
            default:
                break;
        }
    }

}
