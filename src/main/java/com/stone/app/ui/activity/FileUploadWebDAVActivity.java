/*
 * Lets the user pick a folder on a WebDAV server and then either upload local files into it or
 * move remote items into it. onCreate reads the intent extras and seeds a folder stack with the
 * root path "". It then either lists the root or opens the login screen. getWebDAVModel starts an
 * asynchronous listing, and its reply reaches the shared handler only while its request id is
 * still current. formatWebDAVData turns that reply into folder-only rows for the ListView. Uploads
 * and moves run one item at a time: each success or error message advances an index and calls the
 * task again, and once the index runs past the end the screen finishes with a result code.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.WebDAVFileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskWebDAVUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen keeps two views in step: a ListView of the current folder's subfolders and a
 * horizontal breadcrumb bar built from the folder stack. The confirm button acts on whatever
 * folder is on top of that stack.
 */
public class FileUploadWebDAVActivity extends BaseActivity {
    /**
     * Intent extra key. Its value is compared, ignoring case, with the localized upload and move
     * strings to pick the header title and the task the confirm button starts. Any other value
     * selects neither.
     */
    public final static String FILE_OPERATION_TYPE = "file_operation_type";
    /**
     * Read from NetdiskWebDAVUtils in onCreate and again when the login event arrives.
     * getWebDAVModel checks it before every listing and sends the user to the login screen while
     * it is false.
     */
    private boolean boolLoggedIn;
    private String fileOperationName;
    /**
     * Remote items to move, taken from the intent as a Serializable. It is null when the extra is
     * absent. moveFileTask walks it by moveIndex.
     */
    public List<FileModel_NetworkDisk> listOperationDatas;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Folder stack with the current folder at index 0 and the root "" at the bottom. get(0) is the
     * target for listing, uploading, moving and creating folders, so every push and pop must keep
     * the root in place.
     */
    private List<String> currentParentIds = new ArrayList<String>();// 当前的父类Id
    /**
     * Display names keyed by folder path, read when the breadcrumb labels are built. The root ""
     * maps to the localized WebDAV label. Entries are added on navigation and never removed here.
     */
    private Map<String, String> currentParentName = new HashMap<String, String>();// 当前的父类Name
    private ListView listViewWebDAVFiles;
    /**
     * Rows the adapter shows. formatWebDAVData replaces it with a new list on every reload, which
     * is why the adapter always reads this field rather than keeping its own reference.
     */
    public List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
    private NetworkFileModelsAdapter m_NetworkFileModelsAdapter;
    private CustomDialogProgressLoading mCustomDialogLoading;
    /**
     * Raw listing from the last server reply, or from the local cache when offline.
     * formatWebDAVData treats null as empty.
     */
    private List<WebDAVFileModel> listWebDAVFileModel = new ArrayList<WebDAVFileModel>();
    /**
     * Local paths to upload, taken from the intent. It stays null when the extra is absent, and
     * uploadFileTask then ends at once as a success.
     */
    private String[] filePathArray = null;
    /**
     * Central dispatcher for the result codes that NetdiskWebDAVUtils posts. Folder listings reach
     * it only through the request-id filter in getWebDAVModel. Uploads, moves and folder creation
     * post to it directly.
     */
    private Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetdiskWebDAVUtils.FILE_LIST_SUCCESS:// 获取文件列表
                    hideDataLoadingProgress();
                    try {
                        // Reset first, so a null payload leaves an empty listing instead of the
                        // rows of the folder shown before.
                        listWebDAVFileModel = new ArrayList<WebDAVFileModel>();
                        if (msg.obj != null) {
                            List<WebDAVFileModel> listTemp = (List<WebDAVFileModel>) msg.obj;
                            listWebDAVFileModel = listTemp;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stores the listing under the current folder's path. This is the cache that
                    // getWebDAVModel reads back when the network is unavailable.
                    NetdiskWebDAVUtils.setCacheWebDAVDataToLocal(currentParentIds.get(0), listWebDAVFileModel);
                    formatWebDAVData();
                    break;
                case NetdiskWebDAVUtils.UPLOAD_FILE_SUCCESS:// 文件上传成功
                    try {
                        // 自动上传下一个文件
                        uploadIndex++;
                        uploadFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.DOWNLOAD_FILE_SUCCESS: {// 文件下载成功
                    // 关闭数据加载提示框，刷新数据列表
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                String filePath = resultFileModel.getFilePath();
                                String fileId = resultFileModel.getFileId();
                                // Updates the cached record for this file id with the downloaded
                                // local path and its MD5, but only when a cached record already
                                // exists.
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskWebDAVUtils.getCacheWebDAVNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                formatWebDAVData();
                                // arg1 of 100 opens the downloaded file with an app. Any other
                                // value only shows a toast.
                                if (msg.arg1 == 100) {// 打开文件
                                    FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                                } else {
                                    ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case NetdiskWebDAVUtils.UPDATE_FILE_SUCCESS:// 操作成功
                    hideDataLoadingProgress();
                    try {
                        String toastShow = getResources().getString(R.string.toast_success);
                        ToastUtils.showToastPublic(toastShow);
                        // After a successful change, the current folder is listed again so the
                        // rows reflect the server.
                        getWebDAVModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.MOVE_FILE_SUCCESS:// 文件移动下一个
                    try {
                        // Advances to the next item to move. moveFileTask ends the chain when
                        // moveIndex passes the end of listOperationDatas.
                        moveIndex++;
                        moveFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.DELETE_FILE_SUCCESS:// 文件移动成功
                    hideDataLoadingProgress();
                    try {
                        String toastShow = getResources().getString(R.string.toast_success);
                        ToastUtils.showToastPublic(toastShow);
                        // Same reload-after-success pattern as the other change codes.
                        getWebDAVModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.CREATE_FOLDER_SUCCESS:// 文件复制成功
                    hideDataLoadingProgress();
                    try {
                        String toastShow = getResources().getString(R.string.toast_success);
                        ToastUtils.showToastPublic(toastShow);
                        getWebDAVModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.RENAME_FILE_SUCCESS:// 文件删除成功
                    hideDataLoadingProgress();
                    try {
                        String toastShow = getResources().getString(R.string.toast_success);
                        ToastUtils.showToastPublic(toastShow);
                        getWebDAVModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.FILE_LIST_ERROR:// 网络连接失败
                    hideDataLoadingProgress();
                    try {
                        // A null payload only hides the loading dialog, with no log and no toast.
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("WebDAV", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.DOWNLOAD_FILE_ERROR:// 文件下载失败
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("WebDAV", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.UPLOAD_FILE_ERROR:// 文件上传失败
                    try {// 自动上传下一个文件
                        ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadfailed));
                        // A failure still moves on to the next file. The bounds check is done here
                        // so that a failure on the last file finishes with RESULT_CANCELED instead
                        // of success. Example with three paths: if the third fails, uploadIndex
                        // goes from 2 to 3, 3 < 3 is false, and the screen closes as cancelled.
                        // Had the third succeeded, uploadFileTask would see index 3 and close with
                        // RESULT_OK.
                        uploadIndex++;
                        if (filePathArray != null && filePathArray.length > 0 && filePathArray.length
                                > uploadIndex&& uploadIndex>= 0){
                            uploadFileTask();
                        }else{
                            hideDataLoadingProgress();
                            goBackForResult(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 777:// 手动点击取消数据加载
                    // Sets the flag that makes the next uploadFileTask or moveFileTask call return
                    // without doing anything, which stops a running chain after its current item.
                    boolCancelLoading = true;
                    hideDataLoadingProgress();
                    break;
                case NetdiskWebDAVUtils.UPDATE_FILE_ERROR:// 文件夹添加失败
                    hideDataLoadingProgress();
                    try {
                        String toastShow = getResources().getString(R.string.toast_error);
                        ToastUtils.showToastPublic(toastShow);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.MOVE_FILE_ERROR:// 文件移动下一个
                    try {
                        ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_error));
                        // Mirrors the upload-error case. A failed move is skipped, and a failure
                        // on the last item finishes with RESULT_CANCELED.
                        moveIndex++;
                        if (listOperationDatas != null && listOperationDatas.size() > 0
                                && listOperationDatas.size() > moveIndex && moveIndex >= 0) {
                            moveFileTask();
                        } else {
                            hideDataLoadingProgress();
                            goBackForResult(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.DELETE_FILE_ERROR:// 文件移动失败
                    hideDataLoadingProgress();
                    try {
                        String toastShow = getResources().getString(R.string.toast_error);
                        ToastUtils.showToastPublic(toastShow);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.CREATE_FOLDER_ERROR:// 文件复制失败
                    hideDataLoadingProgress();
                    try {
                        String toastShow = getResources().getString(R.string.toast_error);
                        ToastUtils.showToastPublic(toastShow);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskWebDAVUtils.RENAME_FILE_ERROR:// 文件删除失败
                    hideDataLoadingProgress();
                    try {
                        String toastShow = getResources().getString(R.string.toast_error);
                        ToastUtils.showToastPublic(toastShow);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Context mContext;
    /**
     * Incremented once for each folder row built in formatWebDAVData and never reset in this
     * class.
     */
    private int intFolderCount = 1;
    /**
     * Cleared by showDataLoadingProgress and set by the loading dialog's cancel button or message
     * 777. It is checked at the start of every uploadFileTask and moveFileTask call.
     */
    private boolean boolCancelLoading = false;
    /**
     * Generation counter for listings. Each request captures the value after incrementing it, and
     * only replies whose captured value still matches are handled. onDestroy also increments it,
     * so replies that arrive after the screen closes are ignored.
     */
    private int listRequestId = 0;
    private View.OnClickListener fileOperateClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Confirm restarts the chosen chain from index 0, which also resets any earlier run.
            // Cancel closes the screen without setting a result.
            if (v.getId() == R.id.buttonUploadOK) {
                showDataLoadingProgress();
                if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
                    uploadIndex = 0;
                    uploadFileTask();
                } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
                    moveIndex = 0;
                    moveFileTask();
                }
            } else if (v.getId() == R.id.buttonUploadCancel) {
                AppManager.getInstance().finishActivity();
            }
        }
    };
    /**
     * Both indexes start at -1. The task methods treat any index outside the list as finished.
     */
    private int uploadIndex = -1;
    private int moveIndex = -1;
    private RecyclerView mRecyclerView;
    private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
    /**
     * Breadcrumb labels ordered from root to current folder, rebuilt by loadFilePathData.
     */
    private List<String> listFilePathShow = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_upload_netdisk);
        mContext = this;
        // Both later string comparisons call equalsIgnoreCase on this value, so the extra is
        // expected to be present.
        fileOperationName = getIntent().getStringExtra(FILE_OPERATION_TYPE);
        if (getIntent().hasExtra("filePathArray")) {
            filePathArray = getIntent().getStringArrayExtra("filePathArray");
        }
        if (getIntent().hasExtra("listOperationDatas")) {
            listOperationDatas = (List<FileModel_NetworkDisk>) getIntent().getSerializableExtra("listOperationDatas");
        } else {
            listOperationDatas = null;
        }
        // Pushes the root path "" so the stack is never empty before the first
        // currentParentIds.get(0).
        currentParentIds.add(0, "");
        currentParentName.put("", mContext.getString(R.string.networkdisk_webdav));
        initControl();
        initFilePathView();
        boolLoggedIn = NetdiskWebDAVUtils.getNetDiskWebDAVLogin();
        if (boolLoggedIn) {
            // Logged in: list the root right away. Otherwise the login screen opens, and the
            // listing follows either the login event or, on failure, onActivityResult closes this
            // screen.
            getWebDAVModel(currentParentIds.get(0));
        } else {
            loginWebDAV();
        }
    }

    // 登录WebDAV
    private void loginWebDAV() {
        // Opens the login screen for request code 153 only when the network is available. Without
        // a network the user stays on an empty list.
        hideDataLoadingProgress();
        // 登录WebDAV
        if (checkNetworkAvailable(true)) {
            Intent intent = new Intent(mContext, LoginWebDAVActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
            startActivityForResult(intent, 153);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages and incrementing listRequestId together stop late callbacks
        // from touching views after the activity is gone.
        hideDataLoadingProgress();
        handlerFragmentChild.removeCallbacksAndMessages(null);
        listRequestId++;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * First rebuilds the breadcrumb bar from the stack, then uses one of three sources: a remote
     * listing when logged in and online, the cached listing when offline, or the login screen. The
     * id is incremented even on the offline path, so a remote reply still pending is discarded and
     * cannot overwrite the cached rows.
     */
    private void getWebDAVModel(String strNetworkDir) {
        loadFilePathData();
        try {
            final int requestId = ++listRequestId;
            if (boolLoggedIn) {
                if (checkNetworkAvailable(true)) {
                    showDataLoadingProgress();
                    // A new wrapper handler is created for each request so that it can capture
                    // that request's id.
                    NetdiskWebDAVUtils networkdDiskUtils = new NetdiskWebDAVUtils(mContext, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Replies of a superseded listing are dropped.
                            if (requestId == listRequestId) {
                                handlerFragmentChild.handleMessage(msg);
                            }
                        }
                    });
                    networkdDiskUtils.getFileList(strNetworkDir);
                } else {
                    // Reads what the success handler cached for this path. formatWebDAVData
                    // handles a null result as an empty list.
                    listWebDAVFileModel = NetdiskWebDAVUtils.getCacheWebDAVDataToLocal(strNetworkDir);
                    formatWebDAVData();
                }
            } else {// 登录WebDAV
                loginWebDAV();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法描述：获取WebDAV列表数据成功之后，格式化为客户端列表数据
     */
    private void formatWebDAVData() {
        try {
            swipeRefreshLayout.setRefreshing(false);
            if (listWebDAVFileModel == null) {
                listWebDAVFileModel = new ArrayList<WebDAVFileModel>();
            }
            // 重点：用于格式化存储未在界面显示的数据，一定要清空
            m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            // 用于特殊需求加载数据
            for (WebDAVFileModel ent : listWebDAVFileModel) {
                String fileId = ent.getId();
                String fileName = ent.getName();
                // 只展示文件夹
                if ((ent.isDirectory() || ApplicationStone.getInstance().isSupportFileType_All(fileName))
                        && (ent.isDirectory())) {
                    String fileParentId = ent.getParentPath();
                    String filePath_network = ent.getPath();
                    String fileIcon = "";
                    // getModified() is used without a null check. An exception here is caught
                    // below and leaves the rows added so far.
                    long fileDate = ent.getModified().getTime();
                    String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
                    long fileSize = ent.getContentLength();
                    String fileSizeShow = FileUtils.formatFileSize(fileSize);
                    // -1 marks a folder. Long press in the list only reacts to states above 0.
                    int fileState = ent.isDirectory() ? -1 : 0;
                    String fileType = FileUtils.getFileExtensionNoPoint(fileName);
                    boolean isDir = ent.isDirectory();
                    if (!isDir) {
                        fileState = NetdiskWebDAVUtils.getWebDAVFileState(fileId, fileSize);
                        NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(fileId);
                        boolean isDownload = fileState > 0 ? true : false;
                        fileIcon = isDownload ? "" : "";
                    } else {
                        intFolderCount++;
                    }
                    boolean isDownload = false;
                    String filePath = "";
                    // 按照默认路径查找下载文件
                    if (FileUtils.isFileExist(ApplicationStone.getInstance().getAppDownloadPath() + fileName)) {
                        isDownload = true;
                        filePath = ApplicationStone.getInstance().getAppDownloadPath() + fileName;
                    }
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
                    m_ListFileModel_NetworkDisks.add(fileData);
                }
            }
            if (m_ListFileModel_NetworkDisks != null) {
                // 文件列表排序
                FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, "fileName", true);
                // Selections are stored as positions in the old list, so they are cleared before
                // the new rows are shown.
                m_NetworkFileModelsAdapter.clearSelect();
                m_NetworkFileModelsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initControl() {
        try {
            showBaseHeader();
            // Sets the header title from the operation type. Upload uses a fixed WebDAV title, and
            // move shows the operation name itself.
            if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
                getHeaderTextViewTitle().setText(mContext.getString(R.string.upload_to_webdav));
            } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
                getHeaderTextViewTitle().setText(fileOperationName);
            }
            hideHeaderButtonLeft(false);
            getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Going back through the header button always reports RESULT_CANCELED.
                    goBackForResult(false);
                }
            });
            hideHeaderButtonRight(false);
            getHeaderButtonRight().setText(null);
            getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.selector_button_folder_add1, 0);
            getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The right header button is turned into an icon-only add-folder button.
                    showDialogFolderAdd();
                }
            });
            listViewWebDAVFiles = (ListView) findViewById(R.id.listViewNetDiskFiles);
            m_NetworkFileModelsAdapter = new NetworkFileModelsAdapter();
            listViewWebDAVFiles.setAdapter(m_NetworkFileModelsAdapter);
            listViewWebDAVFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
                    String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
                    String filePath_network = m_ListFileModel_NetworkDisks.get(position).getFilePath_network();
                    String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
                    if (isDir) {// 文件夹跳转
                        // Pushes the folder only when it is not already on top of the stack, so
                        // tapping again or reloading does not stack duplicates. Its name is stored
                        // for the breadcrumb label.
                        if (!currentParentIds.get(0).equalsIgnoreCase(filePath_network)) {
                            currentParentIds.add(0, filePath_network);
                            currentParentName.put(filePath_network, fileName);
                        }
                        getWebDAVModel(currentParentIds.get(0));
                    }
                }
            });
            listViewWebDAVFiles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Long press toggles selection only for rows whose state is above 0. It
                    // returns true so that a normal click does not also fire.
                    if (m_ListFileModel_NetworkDisks.get(position).getFileState() > 0) {
                        String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                        m_NetworkFileModelsAdapter.setSelectPosition(position, filePath);
                    }
                    return true;
                }
            });
            swipeRefreshLayout = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayout);
            // Pull-to-refresh starts disabled. The scroll listener below enables it only while the
            // first row is visible, so dragging down inside the list scrolls instead of
            // refreshing.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // 刷新事件
                    swipeRefreshLayout.setRefreshing(true);
                    getWebDAVModel(currentParentIds.get(0));
                }
            });
            listViewWebDAVFiles.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Example: after scrolling so that row 3 is at the top, firstVisibleItem is 3
                    // and refresh stays off until the list returns to row 0.
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            });
            findViewById(R.id.buttonUploadOK).setOnClickListener(fileOperateClick);
            findViewById(R.id.buttonUploadCancel).setOnClickListener(fileOperateClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 添加文件夹
    private void showDialogFolderAdd() {
        // Asks for a folder name and creates it inside the current folder. The request goes
        // through the shared handler, so its success reloads the listing.
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            final CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String strDialogValue = builder.getEditText().getText().toString().trim();
                            // The name is trimmed first, so a name of only spaces is rejected as
                            // empty. In that case and in the duplicate case below, the dialog
                            // stays open.
                            if (!TextUtils.isEmpty(strDialogValue)) {
                                // 判断文件夹文件是否存在
                                for (FileModel_NetworkDisk itemData : m_ListFileModel_NetworkDisks) {
                                    boolean isDir = itemData.isDir();
                                    String fileName = itemData.getFileName();
                                    // The duplicate check ignores case and only compares against
                                    // folders, and only against the rows already loaded.
                                    if (isDir && fileName.equalsIgnoreCase(strDialogValue)) {
                                        ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                                        return;
                                    }
                                }
                                showDataLoadingProgress();
                                NetdiskWebDAVUtils networkdDiskUtils = new NetdiskWebDAVUtils(mContext,
                                        handlerFragmentChild);
                                networkdDiskUtils.getCreteFolder(currentParentIds.get(0), strDialogValue);
                                dialog.dismiss();
                            } else {
                                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
                            }
                        }
                    }).setNegativeButton(getResources().getString(R.string.cad_cancel),
                            new DialogInterface.OnClickListener() {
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
     * 显示数据加载中提示
     */
    private void showDataLoadingProgress() {
        // Creates the dialog once and reuses it afterwards. Every show clears the cancel flag, so
        // a new operation starts with cancellation off.
        try {
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("")
                        .setCancelable(false).create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Hides the dialog first and then sets the flag. The running remote call
                        // is not stopped, only the next chain step.
                        hideDataLoadingProgress();
                        boolCancelLoading = true;
                    }
                });
            }
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏数据加载中提示
     */
    private void hideDataLoadingProgress() {
        // Also stops the swipe spinner, because every completed or failed request ends up here.
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法描述：返回上一界面并传递成功之后的数据
     */
    private void goBackForResult(boolean boolSuccess) {
        // Sets the result and then closes the top activity through AppManager.
        if (boolSuccess) {
            setResult(Activity.RESULT_OK, null);
        } else {
            setResult(Activity.RESULT_CANCELED, null);
        }
        AppManager.getInstance().finishActivity();
    }

    // FileUploadWebDAVActivity:上传任务
    private void uploadFileTask() {
        // Uploads filePathArray[uploadIndex] into the current folder. The handler calls back in
        // with the next index after each success or error. Paths whose files are missing are
        // skipped through direct recursion. Example: for [a, missing, c], a is uploaded; on
        // success index 1 is skipped and c is sent; after c succeeds, index 3 is past the end and
        // the screen closes with RESULT_OK. With no network the chain stops without finishing the
        // screen.
        try {
            if (boolCancelLoading) {
                return;
            }
            if (checkNetworkAvailable(true)) {
                if (filePathArray != null && filePathArray.length > 0 && filePathArray.length > uploadIndex
                        && uploadIndex >= 0) {
                    File file = new File(filePathArray[uploadIndex]);
                    if (file.exists()) {
                        NetdiskWebDAVUtils networkdDiskUtils = new NetdiskWebDAVUtils(mContext, handlerFragmentChild);
                        networkdDiskUtils.getFileUpload(currentParentIds.get(0), file);
                    } else {
                        // 自动上传下一个文件
                        uploadIndex++;
                        uploadFileTask();
                    }
                } else {
                    hideDataLoadingProgress();
                    ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadsuccess));
                    goBackForResult(true);
                }
            } else {
                hideDataLoadingProgress();
                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadfailed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveFileTask() {
        // Moves listOperationDatas[moveIndex] into the current folder. Each success or error
        // message advances moveIndex and calls this again. An index past the end, or a null or
        // empty list, finishes with success.
        try {
            if (boolCancelLoading) {
                return;
            }
            if (listOperationDatas != null && listOperationDatas.size() > 0 && listOperationDatas.size() > moveIndex
                    && moveIndex >= 0) {
                NetdiskWebDAVUtils networkdDiskUtils = new NetdiskWebDAVUtils(mContext, handlerFragmentChild);
                networkdDiskUtils.getFileMove(listOperationDatas.get(moveIndex), currentParentIds.get(0));
            } else {
                hideDataLoadingProgress();
                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
                goBackForResult(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件路径显示
     */
    private void initFilePathView() {
        // Builds the horizontal breadcrumb bar. Tapping an entry pops the stack back to that
        // level. The labels come from loadFilePathData.
        try {
            listFilePathShow = new ArrayList<String>();
            mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
                    // Position 0 always shows the localized WebDAV name, whatever its item holds.
                    // Later positions show FileUtils.getFileName of the stored display name.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_webdav));
                    } else {
                        helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
                    }
                }
            };
            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    int size = currentParentIds.size();
                    // Pops the folders above the tapped level. Example: with stack [B, A, root] of
                    // size 3, tapping position 0 (root) gives clickSize 2 and removes B and A.
                    // Tapping position 2 (B) removes nothing and reloads B. The root is never
                    // removed.
                    int clickSize = size - position - 1;
                    for (int i = clickSize; i > 0; i--) {
                        currentParentIds.remove(0);
                    }
                    getWebDAVModel(currentParentIds.get(0));
                }
            });
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    return true;
                }
            });
            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View view, int position, MotionEvent event) {
                    switch (event.getAction()) {
                        // Records on the application singleton whether a finger is down on the
                        // bar. Returning false leaves the event for normal handling.
                        case MotionEvent.ACTION_DOWN: {
                            ApplicationStone.getInstance().onChildViewTouchScoll = true;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                        }
                        break;
                        case MotionEvent.ACTION_UP: {
                            ApplicationStone.getInstance().onChildViewTouchScoll = false;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                        }
                        break;
                        case MotionEvent.ACTION_MOVE: {
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                        }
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
     * 加载文件路径
     */
    private void loadFilePathData() {
        // Rebuilds the labels from the stack. Because each label is inserted at index 0, the order
        // reverses to root first. Example: stack ["/a/b/", "/a/", ""] gives [WebDAV label, name of
        // /a/, name of /a/b/].
        try {
            // 加载文件路径
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<String>();
            }
            listFilePathShow.clear();
            for (String key : currentParentIds) {
                listFilePathShow.add(0, currentParentName.get(key));
            }
            // The root is always on the stack, so this is normally true and the adapter contents
            // are replaced.
            if (listFilePathShow != null && listFilePathShow.size() > 0) {
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 153:// 登录WebDAV
                // Only the login result (code 153) is handled. A failed login closes this screen
                // as cancelled. A successful one is picked up through the login event instead.
                if (!NetdiskWebDAVUtils.getNetDiskWebDAVLogin()) {// 登录失败
                    goBackForResult(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * 接收EventBus发送过来的消息
     *
     * @param event
     */
    @Override
    protected void onReceiveEvent(EventBusData event) {
        // On event 10066329 the stored login state is read again, and the current folder is listed
        // only when the login succeeded.
        switch (event.getCode()) {
            case 10066329:// 登录
                boolLoggedIn = NetdiskWebDAVUtils.getNetDiskWebDAVLogin();
                if (NetdiskWebDAVUtils.getNetDiskWebDAVLogin()) {// 登录成功
                    getWebDAVModel(currentParentIds.get(0));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 网盘数据Adapter
     */
    public class NetworkFileModelsAdapter extends BaseAdapter {
        private List<String> selectFilePath = new ArrayList<String>();
        private List<String> selectPosition = new ArrayList<String>();

        public List<String> getSelectFilePath() {
            return selectFilePath;
        }

        /**
         * Matches by the position's string form, for example 5 as "5", because positions are
         * stored as strings.
         */
        public boolean checkSelectPosition(int position) {
            boolean contains = false;
            if (selectPosition != null && selectPosition.size() > 0) {
                String strPosition = String.valueOf(position);
                contains = selectPosition.contains(strPosition);
            }
            return contains;
        }

        public List<String> getSelectPosition() {
            return selectPosition;
        }

        /**
         * Toggles a row in or out of the selection, ignoring positions outside the current rows.
         * Both lists are then reversed together, which keeps them parallel. The path is removed by
         * value, so when two selected rows share a path the first match goes.
         */
        public void setSelectPosition(int position, String filePath) {
            try {
                if (m_ListFileModel_NetworkDisks.size() > 0 && m_ListFileModel_NetworkDisks.size() > position
                        && position >= 0) {
                    String strPosition = String.valueOf(position);
                    if (selectPosition.contains(strPosition)) {
                        selectPosition.remove(strPosition);
                        selectFilePath.remove(filePath);
                    } else {
                        selectPosition.add(strPosition);
                        selectFilePath.add(filePath);
                    }
                    Collections.reverse(selectPosition);
                    Collections.reverse(selectFilePath);
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void clearSelect() {
            selectFilePath.clear();
            selectPosition.clear();
        }

        @Override
        public int getCount() {
            // A null row list is shown as empty.
            return m_ListFileModel_NetworkDisks != null ? m_ListFileModel_NetworkDisks.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row model. Callers read
            // m_ListFileModel_NetworkDisks directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.public_item_list_netdisk, null);
                    holder = new ViewHolder();
                    holder.checkBoxFileSelect = (CheckBox) convertView.findViewById(R.id.checkBoxFileSelect);
                    holder.imageViewFileIcon = (ImageView) convertView.findViewById(R.id.imageViewFileIcon);
                    holder.textViewFileName = (TextView) convertView.findViewById(R.id.textViewFileName);
                    holder.textViewFileDate = (TextView) convertView.findViewById(R.id.textViewFileDate);
                    holder.textViewFileSize = (TextView) convertView.findViewById(R.id.textViewFileSize);
                    holder.imageViewFileState = (ImageView) convertView.findViewById(R.id.imageViewFileState);
                    final ViewHolder holderFinal = holder;
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v == holderFinal.checkBoxFileSelect) {
                                int pos = Integer.parseInt(v.getTag().toString());
                                String filePath = m_ListFileModel_NetworkDisks.get(pos).getFilePath();
                                setSelectPosition(pos, filePath);
                            }
                        }
                    };
                    holder.checkBoxFileSelect.setOnClickListener(clickListener);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                String fileIcon = m_ListFileModel_NetworkDisks.get(position).getFileIcon();
                String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
                String fileDateShow = m_ListFileModel_NetworkDisks.get(position).getFileDateShow();
                String fileSizeShow = m_ListFileModel_NetworkDisks.get(position).getFileSizeShow();
                int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
                boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
                boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
                // 加载图标
                if (isDownload) {
                    if (TextUtils.isEmpty(filePath)) {
                        // When no local path is recorded, the icon check falls back to download
                        // path + "/" + name. The extension is only read for the icon.
                        filePath = ApplicationStone.getInstance().getAppDownloadPath() + "/" + fileName;
                    }
                    String fileType = FileUtils.getFileExtensionNoPoint(filePath);
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                        int intDefaultResId = FileUtils.getFileIcon(isDir, fileName);
                        defaultLoadImage2View(mContext, fileIcon, holder.imageViewFileIcon, intDefaultResId,
                                intDefaultResId);
                    } else if (ApplicationStone.getInstance().isSupportFileType_Font(fileType)) {
                        holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_font);
                    } else if (fileType.equalsIgnoreCase("pdf")) {
                        holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_pdf);
                    } else if (fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("jpg")
                            || fileType.equalsIgnoreCase("bmp")) {
                        holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_jpg);
                    }
                } else {
                    if (isDir) {
                        holder.imageViewFileIcon.setImageResource(R.drawable.folder_icon);
                    } else {
                        holder.imageViewFileIcon.setImageResource(R.drawable.netdisk_state_network);
                    }
                }
                // 加载选中状态
                holder.checkBoxFileSelect.setTag(position);
                // Unchecked first because recycled views keep their last state, and then checked
                // only when this position is selected.
                holder.checkBoxFileSelect.setChecked(false);
                if (checkSelectPosition(position)) {
                    holder.checkBoxFileSelect.setChecked(true);
                }
                // 加载文件信息
                holder.textViewFileName.setText(fileName);
                holder.textViewFileDate.setText(fileDateShow);
                holder.textViewFileSize.setText(fileSizeShow);
                // 加载文件同步状态
                holder.imageViewFileState.setVisibility(View.VISIBLE);
                holder.imageViewFileState.setTag(position);
                // Folders show no size and hide the state icon, overriding the defaults set just
                // above.
                if (isDir) {
                    holder.textViewFileSize.setText("");
                    holder.imageViewFileState.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {
            public CheckBox checkBoxFileSelect;
            public ImageView imageViewFileIcon;
            public TextView textViewFileName;
            public TextView textViewFileDate;
            public TextView textViewFileSize;
            public ImageView imageViewFileState;
        }

        @Override
        public CharSequence[] getAutofillOptions() {
            // Returns no autofill options for this list.
            return null;
        }
    }
}
