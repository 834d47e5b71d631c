/*
 * Shows one Google Drive folder at a time as a list or grid of files and subfolders, and runs the
 * drive actions on them: open, download, sync back to the cloud, conflict handling, move, rename,
 * delete and new folder. getGoogleDriveModel asks NetdiskGoogleDriveUtils for the folder at index
 * 0 of currentParentIds, or reads the local cache when there is no network. Replies arrive as
 * messages on handlerFragmentChild, which caches the listing and calls formatGoogleDriveData to
 * turn raw GoogleDriveFileModel entries into FileModel_NetworkDisk rows. filterFileModelsShow and
 * sortFileModelsShow then push the visible rows into the adapter. Multi-file sync and delete
 * advance one item per handler reply, through the syncListFileModel_NetworkDisks queue and the
 * deleteIndex counter, and boolSyncTaskCancelStutas halts the sync chain.
 */
package com.stone.app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.stone.app.AppConstants;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.GoogleDriveFileModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailGoogleDriveActivity;
import com.stone.app.ui.activity.FileSearchGoogleDriveActivity;
import com.stone.app.ui.activity.FileUploadGoogleDriveActivity;
import com.stone.app.ui.activity.LoginGoogleDriveActivity;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressTask;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskGoogleDriveUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclass of BaseFragment that supplies its layout through getLayoutIdFragment, fills the view
 * and data hooks initViewFragment and initDataFragment, and opts into the event bus so
 * onReceiveEvent gets called.
 */
public class FragmentTabGoogleDrive_0 extends BaseFragment {

    /**
     * Holding activity captured in initViewFragment; almost every helper here reads it, so nothing
     * that uses it may run before that hook.
     */
    private Context mContext;

    /**
     * Chooses which of the two adapter views and which swipe layout is live; the show-mode button
     * flips it and setDataAdapter applies it, and hideDataLoadingProgress stops only the spinner
     * of the mode it names.
     */
    private boolean isGridView = false;

    /**
     * The top bar holds either the filter, sort and path views or, in edit mode, the select-all
     * group; the bottom bar holds sync, move and delete and is shown only while files are selected
     * in edit mode.
     */
    private View viewOperationToolBarTop;
    private View viewOperationToolBarBottom;

    /**
     * The list and grid share the same click, long-click and scroll handlers, and only one of them
     * is bound to an adapter at a time.
     */
    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;

    private TextView textViewFileFilter;
    private TextView textViewFileSort;

    private ImageView imageViewFolderAdd;
    private ImageView imageViewFileSearch;
    private ImageView imageViewFileShowMode;

    /**
     * Horizontal breadcrumb strip built in initFilePathView and refilled by loadFilePathData from
     * the navigation stack.
     */
    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout swipeRefreshLayoutList;
    private SwipeRefreshLayout swipeRefreshLayoutGrid;

    /**
     * Replaced by a fresh instance each time setDataAdapter runs; every refresh of the rows goes
     * through whichever instance is current, so it must exist before showEditMode or the selection
     * helpers call it.
     */
    private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
    private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;

    private CustomDialogProgressLoading mCustomDialogLoading;
    private CustomDialogProgressTask mCustomDialogProgressTask;
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    private PopupWindowsFileFilter mPopupWindowsFileFilter;

    /**
     * Cancelled from the progress-task dialog's cancel button when it is not null.
     */
    private org.xutils.common.Callback.Cancelable mHttpCancelable;

    /**
     * Raw listing of the current folder, taken from a FILE_LIST_SUCCESS reply or from the local
     * cache; formatGoogleDriveData reads it and replaces null with an empty list.
     */
    private List<GoogleDriveFileModel> m_ListGoogleDriveFileInfos = new ArrayList<GoogleDriveFileModel>();


    /**
     * Rows currently shown after filtering and sorting; the item click, long-click and state-icon
     * handlers index into it by adapter position, so it must stay in step with the adapter
     * contents.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
    /**
     * Selection kept for edit mode; addFileModelSelected and the item click handler skip folders,
     * so it holds files only, matched by file id.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
    /**
     * Unfiltered rows of the current folder; the filter rebuilds the visible list from it and the
     * new-folder dialog checks names against it.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<FileModel_NetworkDisk>();
    /**
     * Work queue for a sync run; syncFileTask consumes it from the front, one item per handler
     * reply.
     */
    private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;

    private CheckBox checkBoxSelectAll;

    private TextView textViewSelectCount;

    /**
     * Login state read from NetdiskGoogleDriveUtils at start-up and on the re-login event; when
     * false, loads go to the login screen instead of the network.
     */
    private boolean boolLoggedIn;
    private boolean boolEditMode = false;

    /**
     * Navigation stack of folder ids with the current folder at index 0 and the root id "" at the
     * end; for example opening folder A then B from the root gives ["B", "A", ""].
     */
    private List<String> currentParentIds = new ArrayList<String>();
    /**
     * Display name for each id on the stack; the root "" maps to the drive's label string, and
     * entries are added as folders are opened.
     */
    private Map<String, String> currentParentName = new HashMap<String, String>();

    /**
     * User id from NetdiskGoogleDriveUtils; it keys the per-user download and conflict folders.
     */
    private String strNetworkDiskName;// Network driver name
    private String FOLDERDOWNLOAD_PATH = "";
    /**
     * Per-user folder that receives the renamed local copy when a sync finds state 4.
     */
    private String FOLDERCONFLICT_PATH = "";
    /**
     * Counts how often the fragment was hidden; setUserVisibleHint refreshes on becoming visible
     * only after this has passed 1.
     */
    private int intOnResumeCount = 0;
    /**
     * Set by the loading dialog's cancel button and cleared each time the dialog is shown.
     */
    private boolean boolCancelLoading = false;
    // Whether the synchronization task was cancelled
    private boolean boolSyncTaskCancelStutas = false;


    /**
     * Receiver for every NetdiskGoogleDriveUtils request made here, since each is constructed with
     * this handler, and for the messages this fragment posts to itself; the no-argument Handler
     * binds to the looper of the thread that creates the fragment, so the cases below run there
     * and may touch views.
     */
    @SuppressLint("HandlerLeak")
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // msg.what selects the outcome; msg.obj carries the payload (a list, a
            // GoogleDriveFileModel, a FileModel_NetworkDisk or an error text) and may be null.
            switch (msg.what) {
                // Message 1 flips edit mode and redraws the toolbars and rows through
                // showEditMode.
                case 1:
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                // The list is reset before the cast, so a null or unreadable payload shows an
                // empty folder instead of the previous folder's rows.
                case NetdiskGoogleDriveUtils.FILE_LIST_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        m_ListGoogleDriveFileInfos = new ArrayList<GoogleDriveFileModel>();
                        if (msg.obj != null) {
                            @SuppressWarnings("unchecked")
                            List<GoogleDriveFileModel> listTemp = (List<GoogleDriveFileModel>) msg.obj;
                            m_ListGoogleDriveFileInfos = listTemp;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Store data
                    NetdiskGoogleDriveUtils.setCacheGoogleDriveDataToLocal(currentParentIds.get(0), m_ListGoogleDriveFileInfos);
                    // The listing was cached under the current folder id just above, which is what
                    // the offline branch of getGoogleDriveModel and the start-up path of
                    // loadGoogleDriveInfo read back; formatting then rebuilds the visible rows.
                    formatGoogleDriveData();
                    break;
                // Upload reply whose payload is a GoogleDriveFileModel carrying the local path;
                // the cache entry for that id gets the local size, path and a fresh MD5, so later
                // state checks compare against the file just uploaded.
                case NetdiskGoogleDriveUtils.UPLOAD_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            GoogleDriveFileModel resultFileModel = (GoogleDriveFileModel) msg.obj;
                            if (resultFileModel != null) {
                                // Prompt Upload Successfully
                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
                                // Input file path
                                String filePath = resultFileModel.getFilePathLocal();
                                // Input file ID
                                String fileId = resultFileModel.getId();

                                // Update the cached data
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskGoogleDriveUtils
                                        .getCacheGoogleDriveNetworkModelOne(fileId);
                                // When no cache entry exists for the id, the cache is left as it
                                // is and only the thumbnail and follow-up steps run.
                                if (fileModel_NetworkDisk != null) {
                                    // file size
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
                                    // File Path
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    // Generate file MD5
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    // Update cached data
                                    NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }

                                // Clear the icon cache
                                getHoldingActivity().clearThumbnailPic(filePath);

                                // Update Success / If not in invoking synchronization, refresh the interface
                                if (!boolSyncTaskCancelStutas) {
                                    // Continue synchronization tasks
                                    syncFileTask(false);
                                } else {
                                    // With the sync chain cancelled, the reply only reloads the
                                    // current folder instead of taking the next queue item.
                                    getGoogleDriveModel(currentParentIds.get(0));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Download reply whose payload is a FileModel_NetworkDisk; arg1 of 100 marks a
                // request started by tapping the row (checkDownloadFiles posts 100 or -100), which
                // opens the file after the cache is updated.
                case NetdiskGoogleDriveUtils.DOWNLOAD_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                // Input file path
                                String filePath = resultFileModel.getFilePath();
                                // Back up the downloaded file
                                FileUtils.backupDownloadFiles(filePath);
                                // Input file id
                                String fileId = resultFileModel.getFileId();

                                // Update cached data
                                FileModel_NetworkDisk fileModel_NetworkDisk = (FileModel_NetworkDisk) NetdiskGoogleDriveUtils
                                        .getCacheGoogleDriveNetworkModelOne(fileId);
                                // The downloaded file is backed up first, then the cache entry
                                // gets the new path, size and MD5 so the file reads as in step
                                // with the cloud.
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, true));
                                    // Generate file MD5
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    // Update cached data
                                    NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }

                                // Clear the icon cache
                                getHoldingActivity().clearThumbnailPic(filePath);

                                // If no synchronization task is called, refresh the interface
                                if (!boolSyncTaskCancelStutas) {
                                    // Continue synchronization tasks
                                    syncFileTask(false);
                                    // While a sync run is live the next queue item is started
                                    // first, and a tapped file is opened as well.
                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                                    }
                                } else {
                                    // Cancelled or finished runs reformat the in-memory listing so
                                    // the row shows its new state, then either open the file or
                                    // show the download toast.
                                    formatGoogleDriveData();
                                    // Prompt Download Successfully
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
                // Update reply for a local file pushed to the cloud; the success toast is shown
                // before the payload is checked, and the queue step below runs whether or not a
                // payload came.
                case NetdiskGoogleDriveUtils.UPDATE_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                // Input file path
                                String filePath = resultFileModel.getFilePath();
                                // Input file id
                                String fileId = resultFileModel.getFileId();

                                // Update cached data
                                FileModel_NetworkDisk fileModel_NetworkDisk = (FileModel_NetworkDisk) NetdiskGoogleDriveUtils
                                        .getCacheGoogleDriveNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    // Generate file MD5
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    // Update cached data
                                    NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }

                                // Clear the icon cache
                                getHoldingActivity().clearThumbnailPic(filePath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If no synchronization task is called, refresh the interface
                    if (!boolSyncTaskCancelStutas) {
                        // Continue synchronization tasks
                        syncFileTask(false);
                    } else {
                        // Without a live sync run, the current folder is reloaded so the row
                        // reflects the new cloud copy.
                        getGoogleDriveModel(currentParentIds.get(0));
                    }
                    break;
                // One delete finished: the index moves on and deleteNetworkFilesTask(null)
                // rebuilds the id list from the selection; a single long-press delete starts at
                // index 0, and the reply raises it to 1, which is past the empty selection, so the
                // run ends and the folder reloads.
                case NetdiskGoogleDriveUtils.DELETE_FILE_SUCCESS:
                    // Continue with the next file to delete
                    try {
                        deleteIndex += 1;
                        deleteNetworkFilesTask(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Folder creation reply; the current folder is reloaded so the new folder appears.
                case NetdiskGoogleDriveUtils.CREATE_FOLDER_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        // Refresh the page
                        getGoogleDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Rename reply; reloading the current folder picks up the new name and the
                // re-sorted order.
                case NetdiskGoogleDriveUtils.RENAME_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        // Refresh the page
                        getGoogleDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Listing failure: the shown rows are left untouched, and the error is logged and
                // toasted only when the reply carries an error text.
                case NetdiskGoogleDriveUtils.FILE_LIST_ERROR:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("GoogleDrive", errorMessage);
                            // Prompt the error
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Upload failure moves the sync queue on only when an error text came with it; an
                // empty message stops the chain without a reload.
                case NetdiskGoogleDriveUtils.UPLOAD_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("GoogleDrive", errorMessage);
                            // Prompt for failed uploads
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
                            // Continue to perform synchronization operations
                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Download failure closes both dialogs; checkDownloadFiles posts this code without
                // a payload, in which case neither the toast nor the next queue step happens.
                case NetdiskGoogleDriveUtils.DOWNLOAD_FILE_ERROR:
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("GoogleDrive", errorMessage);
                            // Prompt for failed downloads
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
                            // Continue to perform synchronization operations
                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Update failure has no payload check, so the empty message posted by
                // updateGoogleDriveFiles still advances the sync queue past that item.
                case NetdiskGoogleDriveUtils.UPDATE_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        // Continue to perform synchronization operations
                        if (!boolSyncTaskCancelStutas) {
                            syncFileTask(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A failed delete still advances deleteIndex, so the remaining ids are tried after
                // one fails.
                case NetdiskGoogleDriveUtils.DELETE_FILE_ERROR:
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        deleteIndex += 1;
                        deleteNetworkFilesTask(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskGoogleDriveUtils.CREATE_FOLDER_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskGoogleDriveUtils.RENAME_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Message 777 only closes the loading dialog and the refresh spinners.
                case 777:
                    hideDataLoadingProgress();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tabdrive_0;
    }

    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        // INFO init view
        mContext = getHoldingActivity();
        // Initialize view
        initView(view);
        // Initialize route navigation
        initFilePathView(view);
        // Screen rotation layout
        getHoldingActivity().onScreenChangen(appDataShow_GridView);
    }

    /**
     * Loading network disk information
     */
    private void loadGoogleDriveInfo() {
        // Get Cloud Driver Name
        strNetworkDiskName = NetdiskGoogleDriveUtils.getNetDiskGoogleDriveUserID();
        // Initialize the download path
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppGoogleDrivePathDownload(strNetworkDiskName);
        // Download and conflict folders are derived from the user id fetched just above, so they
        // differ per signed-in account.
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppGoogleDrivePathConflict(strNetworkDiskName);
        // Initialize the root directory to download
        if (currentParentIds == null) {
            currentParentIds = new ArrayList<String>();
        }
        // The stack is reset to the root alone, whose id is the empty string, and the root label
        // is registered before the breadcrumbs are redrawn.
        currentParentIds.clear();
        currentParentIds.add(0, "");
        currentParentName.put("", mContext.getString(R.string.networkdisk_googledrive));
        // Refresh the routing navigation
        loadFilePathData();
        // Initializes the cloud disk list
        // Gets the current login status
        boolLoggedIn = NetdiskGoogleDriveUtils.getNetDiskGoogleDriveLogin();
        // Whether it is not logged in
        if (boolLoggedIn) {
            // Logged-in start-up shows the cached root listing when it has at least one entry and
            // goes to the network only when the cache is null or empty.
            m_ListGoogleDriveFileInfos = NetdiskGoogleDriveUtils.getCacheGoogleDriveDataToLocal(currentParentIds.get(0));

            if (m_ListGoogleDriveFileInfos != null && m_ListGoogleDriveFileInfos.size() > 0) {
                formatGoogleDriveData();
            } else {
                getGoogleDriveModel(currentParentIds.get(0));
            }
        } else {
            // Not signed in: nothing is loaded and the login screen is opened instead.
            loginGoogleDrive();
        }

    }

    /**
     * Login network disk
     */
    private void loginGoogleDrive() {
        // The loading dialog is closed first so it does not stay over the login screen; without
        // network nothing is opened.
        hideDataLoadingProgress();
        if (getHoldingActivity().checkNetworkAvailable(true)) {
            // Login page
            Intent intent = new Intent(mContext, LoginGoogleDriveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
            // Request code 150 has no case in onActivityResult; the listing reloads after sign-in
            // when event code 5592405 arrives.
            startActivityForResult(intent, 150);
        }
    }

    @Override
    protected void initDataFragment(View view) {
        // Instantiate the file list
        setDataAdapter();
        // Load display mode
        showEditMode();
        // Global data loading
        loadFilePathData();
        // Initialize Google Cloud Drive
        loadGoogleDriveInfo();
        // UMeng Statistics
        JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES");
    }

    /**
     * Both arguments are stored with putSerializable; the int is boxed to Integer, which
     * Bundle.getInt in onCreate can read back.
     */
    public static FragmentTabGoogleDrive_0 newInstance(String param1, int param2) {
        FragmentTabGoogleDrive_0 fragment = new FragmentTabGoogleDrive_0();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
        args.putSerializable("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them with
     * setArguments data.
     */
    public FragmentTabGoogleDrive_0() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read into locals only; nothing else in the fragment depends on them.
        if (getArguments() != null) {
            String param1 = (String) getArguments().getSerializable("param1");
            int param2 = getArguments().getInt("param2");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * On each hide the counter rises; on show the mode and rows are redrawn from memory when
     * logged in and the counter is above 1, for example hidden once gives 1 with no refresh,
     * hidden twice gives 2 and the next show refreshes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            if (boolLoggedIn && intOnResumeCount > 1) {
                // Load display mode
                showEditMode();
                // Refresh data
                formatGoogleDriveData();
            }
        } else {
            intOnResumeCount++;
        }

        LogUtils.d(FragmentTabGoogleDrive_0.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);

    }

    /**
     * Data loading progress
     */
    private void showDataLoadingProgress() {
        try {
            // The dialog is built once and reused; its cancel button only hides the dialogs and
            // sets both flags, so replies to requests already sent still reach the handler, where
            // the sync flag makes them reload rather than continue the queue.
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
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
     * Data loading progress
     */
    private void hideDataLoadingProgress() {
        // Closes the loading dialog and stops the refresh spinner of the view mode currently
        // selected; the other layout's spinner is left as it is.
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

    /**
     * Show progress of task execution
     *
     * @param message
     */
    private void showProgressTask(String title, String message) {
        // Built once with progress style 1; its cancel button marks the sync run cancelled and
        // cancels mHttpCancelable when set, and each call resets the title, message and progress
        // to 0 of 0.
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                mCustomDialogProgressTask.setProgressStyle(1);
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
            mCustomDialogProgressTask.setProgress(0L, 0L);

            if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
                mCustomDialogProgressTask.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Display progress value
     *
     * @param total   Total size
     * @param current Current progress size
     */
    private void showProgressTaskValue(long total, long current) {
        // Does nothing until showProgressTask has created the dialog.
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.setProgress(total, current);
        }
    }

    /**
     * Progress bar
     */
    private void hideProgressTask() {
        // Safe to call before the dialog exists; it only dismisses an existing instance.
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.dismiss();
        }
    }

    /**
     * Display edit mode
     */
    private void showEditMode() {
        try {
            // Edit mode is also written to shared preferences; in it, long-press menus and
            // pull-to-refresh are off and the select-all group replaces the filter and path views.
            if (boolEditMode) {

                AppSharedPreferences.getInstance().setAppListDataEditMode(true);
                // Set click events
                appDataShow_ListView.setOnItemLongClickListener(null);
                appDataShow_GridView.setOnItemLongClickListener(null);
                // Swipe Refresh
                swipeRefreshLayoutList.setEnabled(false);
                swipeRefreshLayoutGrid.setEnabled(false);
                // Display operation buttons
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);
            } else {

                // Leaving edit mode restores long-press and pull-to-refresh, unchecks select-all
                // and empties the selection, which hides the bottom bar.
                AppSharedPreferences.getInstance().setAppListDataEditMode(false);
                // Set the click event
                appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
                appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
                // Swipe Refresh
                swipeRefreshLayoutList.setEnabled(true);
                swipeRefreshLayoutGrid.setEnabled(true);
                // Disable the checkbox
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.VISIBLE);
                // Choose to initialize
                checkBoxSelectAll.setChecked(false);
                // Clear selected options
                clearFileModelSelected();
                // Display operation buttons
                showEditModeOperitionToolsBar();
            }
            // Set the display status of the user center
            getHoldingActivity().setMainFooterViewVisibility(boolEditMode ? false : true);
            // Set display mode
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Display edit mode operation toolbar
     */
    private void showEditModeOperitionToolsBar() {
        // The bottom bar is shown only when edit mode is on and at least one item is selected, and
        // hidden again if any selected item is a folder; for example two selected files show it,
        // an empty selection hides it.
        try {
            // Selected files
            if (boolEditMode && m_ListFileModel_NetworkDisksSelected != null && m_ListFileModel_NetworkDisksSelected.size() > 0) {
                // Display operation buttons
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
     * An empty filter is treated as "all" by filterFileModelsShow; strSortValue is one of the keys
     * passed to FileUtils.sortFileModel_NetworkDiskList, and boolSortAsc is flipped on every sort
     * pick.
     */
    private String strSelectFilter = "";
    private String strSelectSort = "";
    private String strSortValue = "fileName"; // Sort by
    private boolean boolSortAsc = true; // Descending ascending order

    /**
     * Display filtered popup window
     */
    private void showPopupWindowFilterAndSort(View view, List<String> listData, String strSelectValue) {
        // A new popup is built each time with the current pick marked; the callback tells filter
        // from sort by the id of the anchor view.
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelectValue);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View parentView, String arg) {
                // Filtering rebuilds the visible list from the unsorted full list, so the sort is
                // applied again straight after.
                if (parentView.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = arg;
                    // Set the display filter options
                    textViewFileFilter.setText(arg);
                    // List filtering
                    filterFileModelsShow(arg);
                    sortFileModelsShow();
                    // UMeng Statistics
                    if (arg.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    } else if (arg.equalsIgnoreCase("DWG")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    } else if (arg.equalsIgnoreCase("OCF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    } else if (arg.equalsIgnoreCase("DXF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    } else if (arg.equalsIgnoreCase("DWS")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }

                } else if (parentView.getId() == R.id.textViewFileSort) {
                    strSelectSort = arg;
                    // Set the display sorts
                    textViewFileSort.setText(arg);
                    // List sorting
                    // Ascending order
                    if (arg.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        // Every pick, even the key already in use, flips the direction; from the
                        // start state (name, ascending) a first tap on name sorts by name
                        // descending.
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                        // UMeng Statistics
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");

                    } else if (arg.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                        // UMeng Statistics
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");

                    } else if (arg.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                        // UMeng Statistics
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");

                    } else if (arg.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                        // UMeng Statistics
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");

                    }

                    // Set the sort icon
                    if (boolSortAsc) {
                        // The left icon shows the new direction after the flip.
                        textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_asc, 0, R.drawable.filter_arrows_down, 0);
                    } else {
                        textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_des, 0, R.drawable.filter_arrows_down, 0);
                    }
                }

            }
        });
        mPopupWindowsFileFilter.show();
    }

    private void filterFileModelsShow(String strFilterValue) {
        try {
            // A type filter drops folders and keeps files whose type equals the filter text
            // ignoring case, so "DWG" keeps a file whose type is "dwg"; otherwise the visible list
            // becomes the same list object as the full list, so sorting it also reorders the full
            // list.
            if (!TextUtils.isEmpty(strFilterValue) && !strFilterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<FileModel_NetworkDisk>();
                for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksFilterAll) {
                    if (!item.isDir() && item.getFileType().equalsIgnoreCase(strFilterValue)) {
                        tempListFileModels.add(item);
                    }
                }
                m_ListFileModel_NetworkDisks = tempListFileModels;
            } else {
                m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
            }
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            }
            // Notify modify data
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sortFileModelsShow() {
        try {
            // Sorting is done in place on the visible list, then copied into the adapter.
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            }
            FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
            // Notify modify data
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize view
     */
    private void initView(View view) {
        try {
            // Top-operation-toolbar
            viewOperationToolBarTop = view.findViewById(R.id.viewOperationToolBarTop);
            // Bottom-operation-toolbar
            viewOperationToolBarBottom = view.findViewById(R.id.viewOperationToolBarBottom);
            // The bottom bar starts hidden and is touch-blocked by setViewTouchEvent so taps on it
            // do not reach the rows underneath.
            viewOperationToolBarBottom.setVisibility(View.GONE);
            // When you click the toolbar at the bottom of the event monitoring, not to penetrate
            setViewTouchEvent(viewOperationToolBarBottom);
            // ToolBar-选择ALL
            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            // Select-all works on the rows currently shown, so with a type filter active it
            // selects only the matching files.
            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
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
            // Operation buttons
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
            // The three bottom buttons share one listener that tells them apart by view id.
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);

            // Top buttons
            // Add folders
            imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);
            // Search file
            imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);
            // Display mode
            imageViewFileShowMode = (ImageView) view.findViewById(R.id.imageViewFileShowMode);

            imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // New folder
                    showDialogFolderAdd();
                }
            });
            // Search file
            imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
                // Builds the shown path by prepending names from the current folder down to the
                // root; with stack ["B", "A", ""] it gives root label, then "A/B/", with a
                // trailing slash.
                @Override
                public void onClick(View v) {
                    // FOR
                    String filePathShow = "";
                    for (String key : currentParentIds) {
                        filePathShow = currentParentName.get(key) + "/" + filePathShow;
                    }
                    // UMeng Statistics
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_SEARCH");
                    // Search page
                    Intent intent = new Intent(mContext, FileSearchGoogleDriveActivity.class);
                    intent.putExtra("File_search_root", currentParentIds.get(0));
                    intent.putExtra("file_search_show_path", filePathShow);
                    // Request 122 reloads the current folder when the search screen returns,
                    // whatever its result.
                    startActivityForResult(intent, 122);
                }
            });
            // Display mode
            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling rebuilds the adapter for the other view, so rows keep the current
                    // list and selection.
                    isGridView = !isGridView;
                    // UMeng Statistics
                    if (isGridView) {
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }
                    // Notify change
                    setDataAdapter();
                }
            });

            // Filter
            textViewFileFilter = (TextView) view.findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
                }
            });

            // Sort
            textViewFileSort = (TextView) view.findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
                }
            });

            // Set default values
            strSelectSort = mContext.getString(R.string.sort_name);
            // The default label matches the initial strSortValue of "fileName"; the filter label
            // keeps its layout text until a filter is picked.
            textViewFileSort.setText(strSelectSort);

            // ListView data display
            appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
            // Set item events
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            // List and grid share the item listeners, so positions always refer to
            // m_ListFileModel_NetworkDisks.
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

            // GridView data display
            appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
            // Set item events
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
            // Pull-to-refresh starts disabled and is enabled by the scroll listener or by
            // showEditMode.
            swipeRefreshLayoutList.setEnabled(false);

            // Set down-refresh listening
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull reloads the current folder; without network getGoogleDriveModel falls
                    // back to the cache.
                    swipeRefreshLayoutList.setRefreshing(true);
                    getGoogleDriveModel(currentParentIds.get(0));
                }
            });

            // Set listener to control disabled states
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Pulling is allowed only while the first row is at the top and edit mode is
                    // off, so a downward scroll inside the list is not taken as a refresh.
                    if (firstVisibleItem == 0 && !boolEditMode) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            // Grid twin of the list's refresh setup; which layout is visible is decided by
            // setDataAdapter.
            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
            swipeRefreshLayoutGrid.setEnabled(false);

            // Set to refresh listening
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(true);
                    getGoogleDriveModel(currentParentIds.get(0));
                }
            });

            // Set listener to control disabled states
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
     * Add the list of selected files
     */
    private void addFileModelSelected(List<FileModel_NetworkDisk> list) {
        // The selection is replaced rather than extended, and folders are skipped; with a null
        // list the old selection stays but the view and counters are still refreshed.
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

        // UMeng Statistics
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * Add the selected file to the list
     */
    private void addFileModelSelected(FileModel_NetworkDisk fileModel) {
        // No duplicate check here; the item click handler calls checkFileModelSelected before
        // adding.
        m_ListFileModel_NetworkDisksSelected.add(fileModel);
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();

    }

    /**
     * Removes the file from the list of selected files
     */
    private void removeFileModelSelected(FileModel_NetworkDisk fileModel) {
        // Matches by file id ignoring case, searching from the end and removing the first match
        // found.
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
     * Clear the list of selected files
     */
    private void clearFileModelSelected() {
        // Besides emptying the selection, this redraws the rows and updates the counter, the
        // select-all box and the bottom bar.
        if (m_ListFileModel_NetworkDisksSelected != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Update selection status
     */
    private void refreshFileModelSelected() {
        // Select-all shows checked when the selected count reaches the number of shown files; with
        // 5 rows of which 2 are folders, 3 selected gives 5 - 2 = 3 <= 3, so it is checked and the
        // label reads "(3)".
        if (m_ListFileModel_NetworkDisks == null) {
            m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
        }
        if (m_ListFileModel_NetworkDisksSelected == null) {
            m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
        }
        int intShownFolderCount = FileUtils.countFolders(m_ListFileModel_NetworkDisks);
        if (m_ListFileModel_NetworkDisks != null && m_ListFileModel_NetworkDisksSelected.size() > 0
                && (m_ListFileModel_NetworkDisks.size() - intShownFolderCount) <= m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        } else {
            checkBoxSelectAll.setChecked(false);
        }
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
        showEditModeOperitionToolsBar();
    }

    /**
     * Check the list of selected files
     */
    private boolean checkFileModelSelected(FileModel_NetworkDisk fileModel) {
        // Membership is by file id ignoring case, not by object identity, so rows rebuilt by a
        // reload still match the selection.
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
     * Get cloud disk file directory
     */
    private void getGoogleDriveModel(String strNetworkDir) {
        // Global data loading
        loadFilePathData();

        // Breadcrumbs are redrawn first so they follow the stack even when the load fails; with
        // network a request is sent, without it the cached listing for that folder id is shown.
        try {
            if (boolLoggedIn) {
                // First to determine whether the current network, return data from the local cache when unavailable
                if (getHoldingActivity().checkNetworkAvailable(true)) {
                    // The dialog opened here is closed by whichever success or error case the
                    // reply hits.
                    showDataLoadingProgress();
                    // Load network drive data
                    new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileList(strNetworkDir);
                } else {
                    m_ListGoogleDriveFileInfos = NetdiskGoogleDriveUtils.getCacheGoogleDriveDataToLocal(strNetworkDir);
                    formatGoogleDriveData();
                }
            } else {
                loginGoogleDrive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Instantiate the cloud disk Model
     */
    private void formatGoogleDriveData() {
        // Converts the raw listing into display rows; the folder count is rebuilt alongside and
        // the refresh spinners are stopped at the start.
        try {
            // The folder count is rebuilt on every format.
            intFolderCount = 0;
            // Close pull-down refresh
            swipeRefreshLayoutList.setRefreshing(false);
            swipeRefreshLayoutGrid.setRefreshing(false);

            if (m_ListGoogleDriveFileInfos == null) {
                m_ListGoogleDriveFileInfos = new ArrayList<GoogleDriveFileModel>();
            }
            List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<FileModel_NetworkDisk>();
            for (GoogleDriveFileModel ent : m_ListGoogleDriveFileInfos) {
                // ID
                String fileId = ent.getId();
                String fileName = ent.getName();
                // Only folders and file types the app supports become rows; other drive entries
                // are dropped.
                if (ent.isDir() || ApplicationStone.getInstance().isSupportFileType_All(fileName)) {
                    // Parent's ID
                    String fileParentId = "";
                    // Parent ids are joined with commas and the leading comma removed; parents
                    // [p1, p2] give ",p1,p2" and then "p1,p2".
                    if (ent.getParents() != null) {
                        int count = ent.getParents().size();
                        for (int i = 0; i < count; i++) {
                            fileParentId = fileParentId + "," + ent.getParents().get(i).toString();
                        }
                        fileParentId = fileParentId.replaceFirst(",", "");
                    }
                    // Find the parent folder where the root was successfully found
                    if (NetdiskGoogleDriveUtils.RootID == null || NetdiskGoogleDriveUtils.RootID.equalsIgnoreCase("")) {
                        // When RootID is still unset, it is taken from the parents of the first
                        // row kept.
                        NetdiskGoogleDriveUtils.RootID = fileParentId;
                    }

                    // File Path
                    String filePath = "";
                    // file thumbnails
                    String fileIcon = "";
                    // File modification date
                    long fileDate = ent.getModifiedTime().getTime();
                    String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
                    // file size
                    long fileSize = ent.getSize();
                    // Formatting file size
                    String fileSizeShow = FileUtils.formatFileSize(fileSize);
                    // Document status, should be done in the document specific data processing, do not use the data to determine, because of synchronization information not updated, there will be uncertainty
                    int fileState = ent.isDir() ? -1 : 0;
                    // File type
                    String fileType = FileUtils.getFileExtensionNoPoint(fileName);
                    // Whether it is a directory
                    boolean isDir = ent.isDir();
                    // Whether the files do not have local
                    boolean isDownload = false;
                    // Is not a folder
                    if (!isDir) {
                        // Get the file status
                        fileState = NetdiskGoogleDriveUtils.getGoogleDriveFileState(fileId, fileSize);
                        // Gets the file path
                        filePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(fileId);
                        // Whether the files do not have local
                        isDownload = fileState > 0 ? true : false;
                        // Thumbnail icon, display the local file before downloading
                        if (isDownload) {
                            // Only downloaded DWG files get a generated thumbnail path; other
                            // files keep the empty icon and use the type icon.
                            if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                                fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
                            }
                        } else {
                            fileIcon = "";
                        }
                    } else {
                        // Folders +1
                        intFolderCount = intFolderCount + 1;
                    }

                    // Storage data
                    FileModel_NetworkDisk fileData = new FileModel_NetworkDisk();
                    // Driver type
                    fileData.setNetdiskType(mContext.getString(R.string.networkdisk_googledrive));
                    // MD5
                    fileData.setFileMD5_Old(ent.getMd5Checksum() == null ? "" : ent.getMd5Checksum());
                    // Parent ID
                    fileData.setParentId(fileParentId);
                    // ID
                    fileData.setFileId(fileId);
                    // filename
                    fileData.setFileName(fileName);
                    // file thumbnail, for path when the directory is empty
                    fileData.setFileIcon(fileIcon);
                    // File Path
                    fileData.setFilePath(filePath);
                    // File modification date
                    fileData.setFileDate(fileDate);
                    // Displayed file modification time
                    fileData.setFileDateShow(fileDateShow);
                    // file size
                    fileData.setFileSize(fileSize);
                    // Displays the file size processed
                    fileData.setFileSizeShow(fileSizeShow);
                    // Document status
                    fileData.setFileState(fileState);
                    // Document type
                    fileData.setFileType(fileType);
                    // Identify as a folder
                    fileData.setDir(isDir);
                    // Identifies as a file does not have a local
                    fileData.setDownload(isDownload);

                    // fileState is -1 for folders; for files it comes from
                    // NetdiskGoogleDriveUtils, and isDownload is true when that state is above 0.
                    tempListFileModels.add(fileData);
                }

            }

            // Load the thumbnail pictures
            getHoldingActivity().loadNetDiskThumbnailPic(tempListFileModels);

            // The same new list becomes both the full and the visible list, then filter and sort
            // narrow and order it before it reaches the adapter.
            m_ListFileModel_NetworkDisks = tempListFileModels;
            m_ListFileModel_NetworkDisksFilterAll = tempListFileModels;

            // Filter the list
            filterFileModelsShow(strSelectFilter);
            // Sort
            sortFileModelsShow();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set ListView data
     */
    private void setDataAdapter() {
        // A new adapter is created for the chosen mode and the other mode's swipe layout is
        // hidden, so only one view holds live rows.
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
     * Both adapters bind rows through HelperHolderView and differ only in item layout; they start
     * from the current list object, which replaceAll later refills.
     */
    private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
        QuickAdapter<FileModel_NetworkDisk> quickAdapter;
        // Whether the grid style display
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
     * Rows are recycled, so every visibility and enabled flag is set explicitly on both branches
     * instead of relying on the previous item's state.
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
        try {
            // In edit mode the state icon is disabled so taps go to row selection instead of the
            // sync dialogs.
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
                // Selected status
                if (checkFileModelSelected(item)) {
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                } else {
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }
                // File Name
                helper.setText(R.id.textViewFileName, item.getFileName());
                // File modification time
                helper.setText(R.id.textViewFileDate, item.getFileDateShow());
                // Display file size
                helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
                // Whether it is a folder
                if (item.isDir()) {
                    // hide delete view
                    if (boolEditMode) {
                        // In edit mode a folder's checkbox is made invisible rather than removed,
                        // which keeps its layout space.
                        helper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
                    } else {
                        helper.setVisible(R.id.checkBoxFileSelect, false);
                    }
                    // Folders are not displayed file size
                    helper.setVisible(R.id.textViewFileSize, false);
                    helper.setVisible(R.id.imageViewFileState, false);
                } else {
                    // show delete view
                    if (boolEditMode) {
                        helper.setVisible(R.id.checkBoxFileSelect, true);
                    } else {
                        helper.setVisible(R.id.checkBoxFileSelect, false);
                    }
                    helper.setVisible(R.id.textViewFileSize, true);
                    helper.setVisible(R.id.imageViewFileState, true);
                }

                // Click toggles state
                helper.setTag(R.id.imageViewFileState, helper.getPosition());
                // The row position stored as the tag is what ListItemClickListener parses back to
                // find the row.
                helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);

                // The file state judgment
                int fileState = item.getFileState();
                // Whether the files do not have local
                boolean isDownload = item.isDownload();
                // Thumbnail definition
                int intDefaultResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
                // Initialize
                helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);

                // If there is, according to different file types display different icons
                if (isDownload) {
                    // Only DWG files with a thumbnail are loaded locally
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType())
                            && !TextUtils.isEmpty(item.getFileIcon())) {
                        // Downloaded DWG files with a thumbnail path load it from disk, with the
                        // type icon as placeholder and error image.
                        getHoldingActivity().defaultLoadImage2View(mContext, new File(item.getFileIcon()),
                                helper.getView(R.id.imageViewFileIcon), intDefaultResId, intDefaultResId);
                    }
                } else if (item.isDir()) {
                    // Undownloaded folders get the folder icon; other undownloaded files keep the
                    // type icon set above.
                    helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
                }

                // States 0 to 4 pick the state icon, with 2 to 4 sharing the sync icon; any other
                // value, such as -1 for folders, hides it.
                switch (fileState) {
                    case 0:
                        // When the file is located at the end of sync status red
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
                        break;
                    case 1:
                        // When the file is located at the end of sync status green
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        // When the file is being synchronized to display the
                        // sync icon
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
     * Display subdirectories directly into the folder
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Taps on an empty list do nothing, so get(position) is not reached without rows.
                if (m_ListFileModel_NetworkDisks == null || m_ListFileModel_NetworkDisks.size() == 0) {
                    return;
                }
                // In edit mode a tap toggles selection of files; folder taps are ignored.
                if (boolEditMode) {
                    if (!m_ListFileModel_NetworkDisks.get(position).isDir()) {
                        if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
                            // Remove files
                            removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                        } else {
                            // Add files
                            addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                        }
                    }
                } else {
                    boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
                    // Whether it is a folder
                    boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();

                    // A file already held locally is opened straight from its stored path without
                    // asking the cloud.
                    if (isDownload) {
                        // Get the file path
                        String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                        FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                    } else {
                        // Document status
                        int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
                        // file id
                        String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
                        // file name
                        String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
                        // If it is a folder, to enter and to get the folder's data
                        if (isDir) {

                            // The id is pushed only when it is not already the current folder, so
                            // a repeated tap does not add a second stack entry.
                            if (!currentParentIds.get(0).equalsIgnoreCase(fileId)) {
                                // Add to Download List
                                currentParentIds.add(0, fileId);
                                currentParentName.put(fileId, fileName);
                            }
                            // Load a list of the next level directory from the
                            // cloud
                            getGoogleDriveModel(currentParentIds.get(0));

                        } else {
                            // State 0 checks for a local copy and downloads if needed; 1 and 2
                            // open the local file; 3 and 4 ask before syncing.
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
                                default:
                                    break;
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
     * Long press to show the operation menu
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning true consumes the long press so the item click does not also fire; the
            // menu opens only outside edit mode and with network.
            if (!boolEditMode) {
                // First to determine whether the network is available
                if (getHoldingActivity().checkNetworkAvailable(true)) {
                    showDialogOperatioMenus(position);
                }
            }
            return true;
        }
    };

    /**
     * Number of folders in the current list
     */
    private int intFolderCount = 1;

    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageViewFileState) {
                // The row position comes from the tag set in HelperHolderView.
                int pos = Integer.parseInt(v.getTag().toString());
                // Document status
                int fileState = m_ListFileModel_NetworkDisks.get(pos).getFileState();
                String fileId = m_ListFileModel_NetworkDisks.get(pos).getFileId();
                // Unlike a row tap, the state icon sends state 2 to the sync dialog, and state 0
                // asks before downloading.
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
                    default:
                        break;
                }

                // States above 1 also send the analytics event through JNIMethodCall.
                if (fileState > 1) {
                    // UMeng Statistics
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_RED");
                }
            }
        }
    };

    /**
     * Operation events
     */
    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // First detect the current network connection
            if (getHoldingActivity().checkNetworkAvailable(true)) {
                // Perform synchronization operations
                if (v.getId() == R.id.buttonOperationSync) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
                    syncNetworkFiles(false, null);
                } else if (v.getId() == R.id.buttonOperationMove) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                    // Move dialog box
                    moveGoogleDriveFiles(null);
                } else if (v.getId() == R.id.buttonOperationDelete) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                    // Delete dialog
                    showDialogDeleteNetwork(null);
                }
            }
        }
    };

    /**
     * Path names shown in the route navigation
     */
    private List<String> listFilePathShow = new ArrayList<String>();

    private void initFilePathView(View view) {
        try {
            // The breadcrumb strip is a horizontal RecyclerView; loadFilePathData fills it later.
            listFilePathShow = new ArrayList<String>();
            // Recyclerview View
            mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerViewFilePath);
            // Set the layout manager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // Set the Adapter
            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
                    // Position 0 shows its own text, position 1 the drive label, and deeper crumbs
                    // pass through FileUtils.getFileName.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.textViewValue, item);
                    } else if (helper.getPosition() == 1) {
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_googledrive));
                    } else {
                        helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
                    }
                }
            };

            // Set click events to navigate to the selected path level
            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Returns to the network drive list
                    if (position == 0) {
                        // The first crumb leaves this drive by asking FragmentTab3 to show the
                        // drive chooser.
                        backToNetDiskMain();
                    } else {
                        // Tapping crumb p pops size - p ids; with stack ["B", "A", ""] and crumbs
                        // [choose, root, A, B], tapping A (p = 2) pops one id and loads A, while
                        // tapping the current crumb pops none and reloads.
                        int size = currentParentIds.size();
                        // File level, folder level level
                        for (int removeCount = size - position; removeCount > 0; removeCount--) {
                            // Remove the data that needs to be cleared
                            currentParentIds.remove(0);
                        }
                        getGoogleDriveModel(currentParentIds.get(0));
                    }
                }
            });

            // Set the long press event
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(View view, int position) {
                    // Long presses on a crumb are consumed without action.
                    return true;
                }
            });

            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View view, int position, MotionEvent event) {
                    // Sets the application-wide onChildViewTouchScoll flag on finger down and
                    // clears it on finger up; returning false leaves the normal click handling in
                    // place.
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN: {
                            ApplicationStone.getInstance().onChildViewTouchScoll = true;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        }

                        case MotionEvent.ACTION_UP: {
                            ApplicationStone.getInstance().onChildViewTouchScoll = false;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        }

                        case MotionEvent.ACTION_MOVE: {
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        }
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
     * Load the data display route navigation
     */
    private void loadFilePathData() {
        // Names are inserted at the front while walking the stack from the current folder
        // downward, so the root ends up first; stack ["B", "A", ""] yields [root, A, B], then the
        // "choose" entry goes before it.
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<String>();
            }
            listFilePathShow.clear();

            // FOR
            for (String key : currentParentIds) {
                listFilePathShow.add(0, currentParentName.get(key));
            }
            // Choose files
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
     * Display dialog operation menu
     */
    private int[] intOperationMenus = null;

    private void showDialogOperatioMenus(final int index) {
        // Folders get no menu; for files the menu ids come from MENUS_TAB_NETDISK_ALL and the
        // clicked position indexes that array.
        if (!m_ListFileModel_NetworkDisks.get(index).isDir()) {
            intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;

            mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
            mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
                @Override
                public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (intOperationMenus[position]) {
                        case R.string.rename:
                            renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.move:
                            moveGoogleDriveFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.sync:
                            syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.delete:
                            showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.detail:
                            // UMeng Statistics
                            JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                            detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.cancel:
                            // UMeng Statistics
                            JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                            mCustomDialogOperationMenus.dismiss();
                            break;
                        default:
                            break;
                    }
                    // The menu is dismissed after every pick, whatever action ran.
                    mCustomDialogOperationMenus.dismiss();
                }
            });
            mCustomDialogOperationMenus.show();
        }
    }

    /**
     * Returns to the network drive file list
     */
    private void backToNetDiskMain() {
        try {
            // FragmentTab3 is looked up by its simple class name as the tag; if it is not found
            // nothing happens.
            FragmentTab3 fragmentTabMain = (FragmentTab3) getActivity().getSupportFragmentManager().findFragmentByTag(
                    FragmentTab3.class.getSimpleName());
            if (fragmentTabMain != null) {
                fragmentTabMain.showNetDiskMain(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * New folder dialog
     */
    private void showDialogFolderAdd() {
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // UMeng Statistics
                            JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
                            // Names are trimmed; an empty name or one matching an existing folder
                            // in the full list (ignoring case) shows a toast and keeps the dialog
                            // open.
                            String strDialogValue = builder.getEditText().getText().toString().trim();
                            if (!TextUtils.isEmpty(strDialogValue)) {
                                for (FileModel_NetworkDisk itemData : m_ListFileModel_NetworkDisksFilterAll) {
                                    // Duplicate file name
                                    if (itemData.isDir() && itemData.getFileName().equalsIgnoreCase(strDialogValue)) {
                                        ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                                        return;
                                    }
                                }

                                showDataLoadingProgress();
                                // Create a cloud disk folder
                                new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getCreteFolder(currentParentIds.get(0), strDialogValue);

                                // The dialog closes only after a valid request is sent; the reply
                                // refreshes the folder.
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
     * Account info, no local files, download files
     */
    private void downloadGoogleDriveFiles(boolean boolItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        // The row is written to the cache before the request so the download reply can find it by
        // id; the flag passed to getFileDownload differs between a row tap and other callers.
        try {
            showDataLoadingProgress();
            // Item click events, click to open the local file synchronization
            if (boolItemClick) {
                // Update cached data
                NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                // Synchronize file downloads to complete the open operation
                new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, true);

            } else {
                // Update cached data
                NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                // The operation is normal toggle
                new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload the local file to update the cloud file
     */
    private void updateGoogleDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        // The request is sent only when there is network and the local file exists.
        try {
            // Determine the current network status
            if (getHoldingActivity().checkNetworkAvailable(true)) {
                // With no network or no local file nothing is requested and an error reply is
                // posted, so a sync run advances past this item.
                File file = new File(fileModel_NetworkDisk.getFilePath());
                if (file.exists()) {
                    showDataLoadingProgress();
                    // Update cloud disk files
                    new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk, file);
                } else {
                    handlerFragmentChild.sendEmptyMessage(NetdiskGoogleDriveUtils.UPDATE_FILE_ERROR);
                }
            } else {
                handlerFragmentChild.sendEmptyMessage(NetdiskGoogleDriveUtils.UPDATE_FILE_ERROR);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Account data not in the local
     */
    private void showDialogState1(final boolean boolOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk) {
        // Without network nothing opens; a row tap goes straight to the local-copy check, while
        // the state icon asks first.
        try {
            // First determine whether the network, no network when the dialog is not popped up
            if (getHoldingActivity().checkNetworkAvailable(true)) {
                // Item click events
                if (boolOnItemClick) {
                    // Check the local file
                    checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
                } else {
                    // Gray operation prompts
                    MikyouCommonDialog dialog = new MikyouCommonDialog(mContext, mContext.getString(R.string.download),
                            mContext.getString(R.string.networkdisk_operation_gray), mContext.getString(R.string.ok),
                            mContext.getString(R.string.cancel), false);
                    dialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

                        @Override
                        public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
                            // Check the local file
                            checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
                        }

                        @Override
                        public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {
                        }
                    });
                    dialog.showDialog();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No data on the cloud
     */
    private void showDialogState2(boolean boolOnItemClick, String fileId) {
        // Opens the cached local path on a row tap; from the state icon it only shows the in-step
        // message.
        try {
            if (boolOnItemClick) {
                String filePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(fileId);
                // Open the current local file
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
     * When both the cloud and the local have data
     */
    private void showDialogState3(final boolean boolOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk, String syncMsg) {
        // A row tap without network opens the local copy; with network, or from the state icon
        // with network, a confirm dialog starts the sync.
        if (boolOnItemClick && !getHoldingActivity().checkNetworkAvailable(true)) {
            showDialogState2(true, fileModel_NetworkDisk.getFileId());
        } else if (boolOnItemClick || getHoldingActivity().checkNetworkAvailable(true)) {
            MikyouCommonDialog dialog = new MikyouCommonDialog(mContext, mContext.getString(R.string.networkdisk_sync), syncMsg,
                    mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false);
            dialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

                @Override
                public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
                    // Synchronization operation
                    syncNetworkFiles(boolOnItemClick, fileModel_NetworkDisk);
                }

                @Override
                public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {
                }
            });
            dialog.showDialog();
        }
    }

    /**
     * New fully implemented download, file replication, file synchronization code
     */
    private void syncNetworkFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        // UMeng Statistics
        JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
        // Create a new list
        syncListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();

        // If the operation for Item add selected data
        if (fileModel_NetworkDisk == null) {
            // The selection is copied into a new queue so later selection changes do not alter a
            // running sync.
            for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                syncListFileModel_NetworkDisks.add(data);
            }
        } else {
            syncListFileModel_NetworkDisks.add(fileModel_NetworkDisk);
        }

        // Initialize the task to reset the cancellation status
        boolSyncTaskCancelStutas = false;
        // Perform synchronization operations file processing queue
        syncFileTask(boolOnItemClick);
    }

    /**
     * Perform synchronization operations file processing queue
     */
    private void syncFileTask(boolean boolOnItemClick) {
        // Takes the head of the queue, removes it and dispatches by state; each branch ends in a
        // handler reply that calls this again, and state 1 recurses at once. Queue [a(2), b(1),
        // c(3)] runs update a, skips b, downloads c, then reloads.
        if (!boolSyncTaskCancelStutas) {
            // When the first object
            if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
                FileModel_NetworkDisk itemData = syncListFileModel_NetworkDisks.get(0);
                // Document status
                int fileState = itemData.getFileState();
                // file id
                String fileId = itemData.getFileId();
                // Gets the file path
                String filePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(fileId);

                // Clear the icon cache
                getHoldingActivity().clearThumbnailPic(filePath);

                // Remove the first one
                syncListFileModel_NetworkDisks.remove(0);

                // boolOnItemClick is passed only for the first item; handler replies continue with
                // false.
                switch (fileState) {
                    case 0:
                        // File state is not accurate at this time untrusted
                        checkDownloadFiles(boolOnItemClick, itemData);
                        break;
                    case 1:
                        syncFileTask(false);
                        break;
                    case 2:
                        updateGoogleDriveFiles(itemData);
                        break;
                    case 3:
                        // Download to a local empty folder, via file
                        downloadGoogleDriveFiles(boolOnItemClick, itemData);
                        break;
                    case 4:
                        // Directly rename the local file, and then download and synchronize the sync tool
                        String fileExtension = FileUtils.getFileExtensionPoint(filePath);
                        String fileNameNew = FileUtils.getFileNameNoExtension(filePath) + "_"
                                + mContext.getString(R.string.networkdisk_conflict);
                        fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameNew, fileExtension);
                        FileUtils.renameFile(filePath, fileNameNew);
                        FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) + fileNameNew, FOLDERCONFLICT_PATH);
                        // Then download the network drive side
                        downloadGoogleDriveFiles(boolOnItemClick, itemData);
                        break;
                    default:
                        break;
                }
            } else {
                // With the queue empty the dialogs close, the cancel flag is reset and the current
                // folder reloads from the network.
                hideDataLoadingProgress();
                hideProgressTask();
                // Initialize the task to reset the cancellation status
                boolSyncTaskCancelStutas = false;
                // Continue to load SD cache data
                getGoogleDriveModel(currentParentIds.get(0));
            }
        }
    }

    /**
     * Checks the local document
     */
    private void checkDownloadFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            // When a local copy exists it is copied into <download folder>/<fileId>/ and renamed
            // to the cloud name, its path and MD5 are cached, and a DOWNLOAD_FILE_SUCCESS is
            // posted so the usual reply path runs.
            String filePathCheck = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
            // If the file exists locally, the file is restored by using the
            // local file without the need to download
            if (FileUtils.isFileExist(filePathCheck)) {
                String fileName = fileModel_NetworkDisk.getFileName();
                String fileId = fileModel_NetworkDisk.getFileId();
                String refId = fileModel_NetworkDisk.getRefid();
                String strSaveLocalFolder = ApplicationStone.getInstance().getAppGoogleDrivePathDownload(
                        NetdiskGoogleDriveUtils.getNetDiskGoogleDriveUserID())
                        + File.separator + fileId + File.separator;
                // Create Folder
                FileUtils.createDir(strSaveLocalFolder);
                // Copy files to local folder validation code
                FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);
                // Rename downloaded files
                String strFilePathNew = FileUtils.renameFile(strSaveLocalFolder + FileUtils.getFileName(filePathCheck), fileName);
                fileModel_NetworkDisk.setFilePath(strFilePathNew);
                // Generate file MD5
                fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
                // Update cached data
                NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);

                // Get the file check, onItemClick
                Message message = handlerFragmentChild.obtainMessage();
                message.what = NetdiskGoogleDriveUtils.DOWNLOAD_FILE_SUCCESS;
                message.obj = fileModel_NetworkDisk;

                if (boolOnItemClick) {
                    // 100 makes the download reply open the file; -100 leaves it closed.
                    message.arg1 = 100;
                } else {
                    message.arg1 = -100;
                }
                handlerFragmentChild.sendMessage(message);
            } else {
                // No local copy: the file is fetched from the drive.
                downloadGoogleDriveFiles(boolOnItemClick, fileModel_NetworkDisk);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            // Posted without a payload, so the error case only closes the dialogs.
            Message message = new Message();
            message.what = NetdiskGoogleDriveUtils.DOWNLOAD_FILE_ERROR;
            handlerFragmentChild.sendMessage(message);
        }
    }

    /**
     * Details
     */
    private void detailNetworkFiles(FileModel_NetworkDisk fileModel) {
        // Builds the display path the same way as the search button before opening the detail
        // screen with request code 109.
        String filePathShow = "";
        // FOR
        for (String key : currentParentIds) {
            filePathShow = currentParentName.get(key) + "/" + filePathShow;
        }

        Intent intent = new Intent(mContext, FileDetailGoogleDriveActivity.class);
        intent.putExtra("extra_file_from_key", "netdisk");
        intent.putExtra("extra_file_detail_path", filePathShow);
        intent.putExtra("extra_file_netdisk_model", fileModel);
        startActivityForResult(intent, 109);
    }

    /**
     * Rename dialog
     */
    private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {

            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // UMeng Statistics
                            JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                            String strDialogValue = builder.getEditText().getText().toString().trim();
                            // Empty input keeps the dialog open; otherwise the extension is
                            // re-added from the file type, so "plan.dwg" shown as "plan" and
                            // changed to "site" is sent as "site.dwg".
                            if (TextUtils.isEmpty(strDialogValue)) {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                            } else {
                                // Supplement the file name postfix type
                                strDialogValue = strDialogValue + "." + fileModel_NetworkDisk.getFileType();
                                // Rename the network drive file
                                new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileRename(fileModel_NetworkDisk.getFileId(),
                                        strDialogValue);
                                dialog.dismiss();
                            }
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            // Set the original file name
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
            // Set the cursor to the end of
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            // Display dialog box
            dialogEdit.showDialog(builder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * File Move
     * If the operation for non-Item click on the left, select control functions set up
     */
    private void moveGoogleDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            // A null argument moves the whole selection; the list goes to
            // FileUploadGoogleDriveActivity as a Serializable extra with request code 121.
            List<FileModel_NetworkDisk> listTemp = new ArrayList<FileModel_NetworkDisk>();
            // If the operation for Item add selected data
            if (fileModel_NetworkDisk == null) {
                for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                    listTemp.add(data);
                }
            } else {
                listTemp.add(fileModel_NetworkDisk);
            }

            Intent intent = new Intent(mContext, FileUploadGoogleDriveActivity.class);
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
     * Delete folders
     * If the operation for non-Item click on the left, select control functions set up
     */
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        // Confirming resets deleteIndex to 0 before the first delete, so each run starts at the
        // first id.
        MikyouCommonDialog dialog = new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "",
                mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.cancel), false);
        dialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
                // UMeng Statistics
                JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                // Display progress bar
                showDataLoadingProgress();
                // The initialization of the delete reference subscript
                deleteIndex = 0;
                // Delete file processing
                deleteNetworkFilesTask(fileModel_NetworkDisk);
            }

            @Override
            public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {
            }
        });
        dialog.showDialog();
    }

    /**
     * Delete file processing
     */
    private int deleteIndex = -1;

    /**
     * Sends one delete per call for the id at deleteIndex; the handler raises the index and calls
     * back, and when it passes the end the folder reloads and the selection clears; three selected
     * files mean deletes at 0, 1 and 2, then the run finishes at 3.
     */
    private void deleteNetworkFilesTask(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            List<String> lisFileIDs = new ArrayList<String>();
            // If the operation for Item add selected data
            if (fileModel_NetworkDisk == null) {
                for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                    lisFileIDs.add(data.getFileId());
                }
            } else {
                lisFileIDs.add(fileModel_NetworkDisk.getFileId());
            }

            if (lisFileIDs != null && lisFileIDs.size() > 0 && lisFileIDs.size() > deleteIndex && deleteIndex >= 0) {
                new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDelete(lisFileIDs.get(deleteIndex));
            } else {
                hideDataLoadingProgress();
                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));

                getGoogleDriveModel(currentParentIds.get(0));
                // Clear option
                clearFileModelSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search returns are handled before the result check, so the folder reloads even when the
        // search was cancelled.
        if (requestCode == 122) {
            // Search to return to the upper level file list does not need to check resultCode
            getGoogleDriveModel(currentParentIds.get(0));
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A finished move reloads the folder and clears the selection; a detail screen
                // returning OK only reloads.
                case 121:
                    // Refresh the list
                    getGoogleDriveModel(currentParentIds.get(0));
                    // Clear option
                    clearFileModelSelected();
                    break;
                case 109:
                    // Refresh the list
                    getGoogleDriveModel(currentParentIds.get(0));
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

    @Override
    protected void onReceiveEvent(EventBusData event) {
        switch (event.getCode()) {
            // Code 1118481 reformats the in-memory listing when its data is true; code 5592405
            // re-reads the login state and reloads the current folder if signed in.
            case 1118481:
                // Wether to get netdisk info to refresh
                if ((Boolean) event.getData()) {
                    formatGoogleDriveData();
                }
                break;
            case 2236962:
                // Screen rotation layout
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;
            case 5592405:
                // Re-log in to get cloud data
                boolLoggedIn = NetdiskGoogleDriveUtils.getNetDiskGoogleDriveLogin();
                if (NetdiskGoogleDriveUtils.getNetDiskGoogleDriveLogin()) {
                    getGoogleDriveModel(currentParentIds.get(0));
                }
                break;
            default:
                break;
        }
    }

}
