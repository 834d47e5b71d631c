/*
 * Lists the folders of a cloud drive account as a list or grid and lets the user browse, filter,
 * sort, select, download, upload, sync, rename, move and delete entries. Each request creates a
 * NetdiskOneDriveUtils bound to handlerFragmentChild. The result codes that come back drive the
 * next step: list replies become FileModel_NetworkDisk rows in formatOneDriveData, and success or
 * error codes either reload the open folder or advance the sync or delete run. Navigation is a
 * stack of folder IDs, currentParentIds, with the open folder at index 0 and the root "" at the
 * bottom; currentParentName maps those IDs to breadcrumb labels. Click handlers, adapters and the
 * queue methods all read and replace the same shared lists: the raw list, the full formatted list,
 * the filtered and sorted list that is shown, and the selection. initViewFragment must run before
 * initDataFragment, because loading data uses the views and adapters it builds.
 */
package com.stone.app.ui.fragment;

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
import com.stone.app.model.OneDriveFileModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailOneDriveActivity;
import com.stone.app.ui.activity.FileSearchOneDriveActivity;
import com.stone.app.ui.activity.FileUploadOneDriveActivity;
import com.stone.app.ui.activity.LoginOneDriveActivity;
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
import com.stone.util.NetdiskOneDriveUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The no-argument Handler below runs its messages on the looper of the thread that created the
 * fragment, so result handling and the click listeners work on the same fields without extra
 * locking.
 */
public class FragmentTabOneDrive_0 extends BaseFragment {
    /**
     * View
     */
    private Context mContext;
    /**
     * The top bar switches between the select-all strip and the filter and path strips as edit
     * mode changes. The bottom bar holds sync, move and delete for the current selection.
     */
    private View viewOperationToolBarTop, viewOperationToolBarBottom;
    private ImageView imageViewFileShowMode, imageViewFolderAdd, imageViewFileSearch;
    //PopupWindow
    private TextView textViewFileFilter, textViewFileSort;
    /**
     * Both views exist in the layout, but only the one chosen by isGridView is visible, inside its
     * own SwipeRefreshLayout.
     */
    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;
    private SwipeRefreshLayout swipeRefreshLayoutGrid;
    private SwipeRefreshLayout swipeRefreshLayoutList;
    /**
     * Rebuilt by setDataAdapter at every list/grid switch; every later refresh goes through
     * whichever adapter is current.
     */
    private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
    //任务进度
    private org.xutils.common.Callback.Cancelable mHttpCancelable;
    private CustomDialogProgressTask mCustomDialogProgressTask;
    //加载、操作滚动条
    private CustomDialogProgressLoading mCustomDialogLoading;
    //弹出窗口
    private PopupWindowsFileFilter mPopupWindowsFileFilter;
    /**
     * Built again each time a long press opens the per-file menu.
     */
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    //全选
    private CheckBox checkBoxSelectAll;
    private TextView textViewSelectCount;
    /**
     * Data
     */
    private boolean isGridView = false;
    /**
     * User ID of the signed-in account; the download and conflict folders are derived from it.
     */
    private String strNetworkDiskName;
    /**
     * Read from NetdiskOneDriveUtils in loadOneDriveInfo and on the login event; getOneDriveModel
     * sends no request while it is false and opens the login screen instead.
     */
    private boolean boolLoggedIn;
    //文件模式
    private List<OneDriveFileModel> m_ListOneDriveFileInfos = new ArrayList<>();
    /**
     * m_ListFileModel_NetworkDisks is what the adapter shows after filtering and sorting.
     * m_ListFileModel_NetworkDisksFilterAll holds every formatted row of the open folder. The
     * selected list holds only files. syncListFileModel_NetworkDisks is the pending sync queue,
     * taken from index 0.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks, syncListFileModel_NetworkDisks,
            m_ListFileModel_NetworkDisksSelected = new ArrayList<>(),
            m_ListFileModel_NetworkDisksFilterAll = new ArrayList<>();
    /**
     * When true, row taps toggle selection, long press and pull-to-refresh are off, and the bottom
     * bar carries the actions.
     */
    private boolean boolEditMode = false;
    //翻页逻辑、路径
    private List<String> currentParentIds = new ArrayList<>();
    /**
     * Maps folder ID to display name for breadcrumbs and path text; the root ID "" maps to the
     * drive label. It pairs with currentParentIds above, which keeps the open folder at index 0
     * and the root at the end.
     */
    private Map<String, String> currentParentName = new HashMap<>();
    /**
     * The conflict path is the local folder where a state-4 file's local copy is moved before the
     * cloud version is fetched again.
     */
    private String FOLDERDOWNLOAD_PATH = "", FOLDERCONFLICT_PATH = "";
    //退出本界面次数
    private int intOnResumeCount = 0;
    //是否加载被取消掉
    private boolean boolCancelLoading = false;
    /**
     * Event
     */
    public Handler handlerFragmentChild = new Handler() {
        // Receives each result code from NetdiskOneDriveUtils requests, plus the local codes 1 and
        // 777. Success branches update the per-file cache kept by NetdiskOneDriveUtils, then
        // either continue the sync queue or reload the open folder. Error branches show a toast,
        // and for sync steps they can move on to the next queued file.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //编辑模式切换
                case 1:
                    // Code 1 flips between browse and edit mode, and showEditMode applies
                    // whichever state results.
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                //文件列表
                case NetdiskOneDriveUtils.FILE_LIST_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        // Starts from an empty list, so a null obj or a failed cast still gives an
                        // empty folder instead of the previous folder's entries.
                        m_ListOneDriveFileInfos = new ArrayList<>();
                        if (msg.obj != null) {
                            List<OneDriveFileModel> listTemp = (List<OneDriveFileModel>) msg.obj;
                            m_ListOneDriveFileInfos = listTemp;
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    //缓存文件列表
                    NetdiskOneDriveUtils.setCacheOneDriveDataToLocal(currentParentIds.get(0), m_ListOneDriveFileInfos);
                    // The reply was cached under currentParentIds.get(0), so it is stored for
                    // whichever folder is open when it arrives. formatOneDriveData then rebuilds
                    // the rows from m_ListOneDriveFileInfos.
                    formatOneDriveData();
                    break;
                //上传
                case NetdiskOneDriveUtils.UPLOAD_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            // obj carries the uploaded model. Its local path and ID are used to
                            // bring the cached FileModel_NetworkDisk up to date with the size,
                            // path and MD5 of the file just sent.
                            OneDriveFileModel resultFileModel = (OneDriveFileModel) msg.obj;
                            if (resultFileModel != null) {
                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
                                //上传成功，更新模型
                                String filePath = resultFileModel.getFilePathLocal();
                                String fileId = resultFileModel.getId();
                                //本地缓存文件模型
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskOneDriveUtils.getCacheOneDriveNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    //刷新md5
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                //清空缓存图片
                                getHoldingActivity().clearThumbnailPic(filePath);
                                // While a sync run is live, the next queued file is processed, and
                                // an empty queue ends in a folder reload. After a cancel, the
                                // folder is reloaded directly.
                                if (!boolSyncTaskCancelStutas) {
                                    //刷新文件
                                    syncFileTask(false);
                                } else {
                                    //更新列表
                                    getOneDriveModel(currentParentIds.get(0));
                                }
                            }
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                //下载
                case NetdiskOneDriveUtils.DOWNLOAD_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            // obj is either the model that was downloaded or, when posted by
                            // checkDownloadFiles, the model whose existing local file was copied
                            // in. An arg1 of 100 marks a file the user tapped, which should open
                            // once it is ready.
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                //下载成功，更新模型
                                String filePath = resultFileModel.getFilePath();
                                //下载成功后备份
                                FileUtils.backupDownloadFiles(filePath);
                                //本地缓存文件模型
                                String fileId = resultFileModel.getFileId();
                                // A null lookup leaves the cache untouched. downloadOneDriveFiles
                                // and checkDownloadFiles both cache the model by ID before posting
                                // or requesting, so the lookup normally finds it.
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskOneDriveUtils.getCacheOneDriveNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    //文件已经下载下来，更新文件大小
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, true));
                                    //刷新md5
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                //下载新的，清除老的
                                getHoldingActivity().clearThumbnailPic(filePath);
                                // With a live sync run the queue continues first, and a tapped
                                // file opens at once. After a cancel, the rows are rebuilt from
                                // the last fetched list without a network call; a tapped file
                                // opens, and any other file gets a success toast.
                                if (!boolSyncTaskCancelStutas) {
                                    //刷新文件
                                    syncFileTask(false);
                                    //更新完成，打开文件
                                    if (msg.arg1 == 100)
                                        FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                                } else {
                                    formatOneDriveData();
                                    //更新完成，打开文件
                                    if (msg.arg1 == 100)
                                        FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                                    else
                                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
                                }
                            }
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                //操作成功后更新文件模型
                case NetdiskOneDriveUtils.UPDATE_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        // Success of an update request. Like the upload branch, it records the
                        // local file's size, path and MD5 in the cache and drops the stale
                        // thumbnail.
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                String filePath = resultFileModel.getFilePath();
                                //本地缓存文件模型
                                String fileId = resultFileModel.getFileId();
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskOneDriveUtils.getCacheOneDriveNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    //刷新md5
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                //清空缓存图片
                                getHoldingActivity().clearThumbnailPic(filePath);
                            }
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    // Sits outside the try, so even an unreadable result lets the sync run
                    // continue or the folder reload.
                    if (!boolSyncTaskCancelStutas) {
                        //刷新文件
                        syncFileTask(false);
                    } else {
                        //更新列表
                        getOneDriveModel(currentParentIds.get(0));
                    }
                    break;
                //删除下一个
                case NetdiskOneDriveUtils.DELETE_FILE_SUCCESS:
                    try {
                        // Every delete reply, success or error, advances deleteIndex and asks
                        // deleteNetworkFilesTask for the next ID. The loading dialog stays up
                        // until the IDs run out.
                        deleteIndex++;
                        deleteNetworkFilesTask(null);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                case NetdiskOneDriveUtils.CREATE_FOLDER_SUCCESS:
                    // Reloads the open folder so the new folder appears; the duplicate-name check
                    // was done before the request.
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        //更新列表
                        getOneDriveModel(currentParentIds.get(0));
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                case NetdiskOneDriveUtils.RENAME_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        //更新列表
                        getOneDriveModel(currentParentIds.get(0));
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                //--------错误处理
                case NetdiskOneDriveUtils.FILE_LIST_ERROR:
                    // Closes the dialog in all cases, but logs and shows a toast only when the
                    // error carries a message object.
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("OneDrive", errorMessage);
                            //界面提示
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                //上传失败
                case NetdiskOneDriveUtils.UPLOAD_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("OneDrive", errorMessage);
                            //界面提示
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
                            // Only an upload error that carries a message moves the sync queue on.
                            if (!boolSyncTaskCancelStutas) {
                                //刷新文件
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                //下载失败
                case NetdiskOneDriveUtils.DOWNLOAD_FILE_ERROR:
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("OneDrive", errorMessage);
                            //界面提示
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
                            // Only a download error that carries a message moves the queue on. The
                            // error posted by checkDownloadFiles has no obj, so for it this branch
                            // just closes both dialogs.
                            if (!boolSyncTaskCancelStutas) {
                                //刷新文件
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                case NetdiskOneDriveUtils.UPDATE_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        //界面提示
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        // Unlike the upload and download errors, this one continues the queue even
                        // without a message. A file that updateOneDriveFiles could not send
                        // therefore still lets the run go on.
                        if (!boolSyncTaskCancelStutas) {
                            //刷新文件
                            syncFileTask(false);
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                case NetdiskOneDriveUtils.DELETE_FILE_ERROR:
                    // A failed delete is reported but does not stop the batch; the next ID is
                    // still tried.
                    try {
                        //界面提示
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        //进行下一个删除
                        deleteIndex++;
                        deleteNetworkFilesTask(null);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                case NetdiskOneDriveUtils.CREATE_FOLDER_ERROR:
                    // Only the toast is shown; the list of the open folder is left as it was.
                    hideDataLoadingProgress();
                    try {
                        //界面提示
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                case NetdiskOneDriveUtils.RENAME_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        //界面提示
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                // Code 777 only closes the loading dialog and stops the refresh spinner.
                case 777:
                    hideDataLoadingProgress();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 过滤与排序
     */
    private String strSelectFilter = "";
    /**
     * Label of the chosen sort entry. It is shown on textViewFileSort and passed back to the popup
     * to mark the current choice.
     */
    private String strSelectSort = "";
    /**
     * Key passed to FileUtils.sortFileModel_NetworkDiskList; the sort popup sets it to fileName,
     * fileDate, fileSize or fileType.
     */
    private String strSortValue = "fileName";
    /**
     * Every pick in the sort popup flips this flag, so choosing the same entry twice reverses the
     * order.
     */
    private boolean boolSortAsc = true;
    /**
     * Handles taps on list and grid rows. position indexes m_ListFileModel_NetworkDisks, the list
     * the adapter shows after filtering and sorting.
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (m_ListFileModel_NetworkDisks == null || m_ListFileModel_NetworkDisks.size() == 0)
                    return;
                // In edit mode a tap toggles the file's selection; folders cannot be selected.
                if (boolEditMode) {//编辑模式
                    if (!m_ListFileModel_NetworkDisks.get(position).isDir()) {
                        if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
                            removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                        } else {
                            addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                        }
                    }
                } else {
                    // formatOneDriveData sets isDownload exactly when a file's state is above 0,
                    // so any row with a local copy opens its file here without a sync check.
                    boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
                    boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
                    if (isDownload) {
                        //不进行点击状态下的同步操作
                        String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                        FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                    } else {
                        int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
                        String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
                        String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
                        // Opening a folder pushes its ID on the stack and loads it. The equality
                        // check stops a repeated tap from pushing the open folder a second time;
                        // put simply replaces any earlier name for that ID.
                        if (isDir) {
                            if (!currentParentIds.get(0).equalsIgnoreCase(fileId)) {//判断不能一样
                                currentParentIds.add(0, fileId);
                                currentParentName.put(fileId, fileName);//加入路径过程中不能重复加
                            }
                            getOneDriveModel(currentParentIds.get(0));
                        } else {
                            // Files without a local copy are dispatched by state. State 0
                            // downloads at once, with no confirmation on a tap. States 1 and 2
                            // open the cached path. States 3 and 4 ask before syncing, each with
                            // its own message.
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
     * Long press opens the per-file menu only in browse mode and with network; showEditMode also
     * removes this listener in edit mode. Returning true keeps the long press from also firing a
     * tap.
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!boolEditMode) {//编辑模式
                if (getHoldingActivity().checkNetworkAvailable(true))
                    showDialogOperatioMenus(position);
            }
            return true;
        }
    };
    /**
     * Number of folders in the last list built by formatOneDriveData, which resets it to 0 before
     * counting.
     */
    private int intFolderCount = 1;
    //图标状态
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles the state icon on each row; HelperHolderView disables the icon in edit mode.
            if (v.getId() == R.id.imageViewFileState) {
                // The tag is the row position stored by HelperHolderView, which indexes the shown
                // list.
                int pos = Integer.parseInt(v.getTag().toString());
                int fileState = m_ListFileModel_NetworkDisks.get(pos).getFileState();
                String fileId = m_ListFileModel_NetworkDisks.get(pos).getFileId();
                // State 0 asks before downloading, state 1 only shows a hint, and states 2 to 4
                // ask before syncing, each with its own message. Unlike a row tap, state 2 here
                // offers a sync, which syncFileTask turns into an upload, instead of opening the
                // file.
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
                if (fileState > 1)
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_RED");
            }
        }
    };
    /**
     * 多选操作
     */
    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three bottom-bar actions need network and pass null, which makes each one act on
            // the current selection instead of a single file.
            if (getHoldingActivity().checkNetworkAvailable(true)) {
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
        }
    };
    //--添加文件基础路径
    private List<String> listFilePathShow = new ArrayList<>();
    /**
     * Adapter for the breadcrumb bar over listFilePathShow. Its first entry leads back to the
     * drive chooser, and the rest map to levels of currentParentIds.
     */
    private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
    private RecyclerView mRecyclerView;
    //Menus
    private int[] intOperationMenus = null;
    //取消同步任务的状态
    private boolean boolSyncTaskCancelStutas = false;
    //删除索引
    private int deleteIndex = -1;

    public FragmentTabOneDrive_0() {
    }

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tabdrive_0;
    }

    @Override
    protected void initViewFragment(View v, Bundle savedInstanceState) {
        // mContext is the holding activity, so dialogs and intents built later use an activity
        // context.
        mContext = getHoldingActivity();
        initView(v);
        initFilePathView(v);
        // The holding activity gets the grid now and again on event 2236962.
        getHoldingActivity().onScreenChangen(appDataShow_GridView);
    }

    /**
     * Resets browsing to the drive root. The list comes from the cached root listing or, if that
     * is empty, from the network; without a login, the login screen opens instead.
     */
    private void loadOneDriveInfo() {
        //得到当前OneDrive用户ID
        strNetworkDiskName = NetdiskOneDriveUtils.getNetDiskOneDriveUserID();
        // The download and conflict folders are per user ID, so different accounts use separate
        // local folder trees.
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppOneDrivePathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppOneDrivePathConflict(strNetworkDiskName);
        //重设置，增加一个""做为root节点
        if (currentParentIds == null) {
            currentParentIds = new ArrayList<>();
        }
        // The stack is emptied and reseeded with "" as the root ID. Every later get(0) relies on
        // the stack never being empty, and breadcrumb taps always leave at least the root entry.
        currentParentIds.clear();
        currentParentIds.add(0, "");//最上面就是最新的位置，index=0
        currentParentName.put("", mContext.getString(R.string.networkdisk_onedrive));//主要用来生成路径显示使用
        loadFilePathData();
        boolLoggedIn = NetdiskOneDriveUtils.getNetDiskOneDriveLogin();
        // The cache is tried first, so a return to the tab shows the last listing without a
        // request; a missing or empty cache falls back to getOneDriveModel.
        if (boolLoggedIn) {
            m_ListOneDriveFileInfos = NetdiskOneDriveUtils.getCacheOneDriveDataToLocal(currentParentIds.get(0));
            if (m_ListOneDriveFileInfos != null && m_ListOneDriveFileInfos.size() > 0) {
                formatOneDriveData();
            } else {
                //请求文件列表
                getOneDriveModel(currentParentIds.get(0));
            }
        } else {
            loginOneDrive();
        }
    }

    /**
     * Any loading dialog is closed first so it does not sit over the login screen; with no network
     * nothing else happens.
     */
    private void loginOneDrive() {
        hideDataLoadingProgress();
        if (getHoldingActivity().checkNetworkAvailable(true)) {
            Intent intent = new Intent(mContext, LoginOneDriveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
            // onActivityResult has no case for request code 140. The list is reloaded when event
            // 6710886 finds the user logged in.
            startActivityForResult(intent, 140);//登陆
        }
    }

    /**
     * initDataFragment(初始化UI数据)
     * initViewFragment 之后
     */
    @Override
    protected void initDataFragment(View view) {
        // Order matters: setDataAdapter must create mQuickAdapter before showEditMode and the data
        // load call notifyDataSetChanged or replaceAll on it.
        setDataAdapter();
        showEditMode();
        loadFilePathData();
        loadOneDriveInfo();
        JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES");
    }


    public static FragmentTabOneDrive_0 newInstance(String param1, int param2) {
        FragmentTabOneDrive_0 fragment = new FragmentTabOneDrive_0();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
        args.putSerializable("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = (String) getArguments().getSerializable("param1");
            int mParam2 = getArguments().getInt("param2");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Counts how many times the tab has been hidden. Once it has been hidden twice, each reshow
     * rebuilds the rows from the last fetched list without a network call, re-reading each file's
     * local state. Example: hide (count 1), show (no rebuild), hide (count 2), show (rebuild).
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //用户可见，刷新数据
            if (boolLoggedIn)
                if (intOnResumeCount > 1) {
                    showEditMode();
                    formatOneDriveData();
                }
        } else {
            //用户不可见，计数
            intOnResumeCount++;
        }
        LogUtils.d(FragmentTabOneDrive_0.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
    }

    /**
     * Shows the shared loading dialog, creating it only once. Each show clears boolCancelLoading.
     * The dialog's cancel button closes both dialogs, sets that flag and stops the sync queue.
     */
    private void showDataLoadingProgress() {
        try {
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
                        .setTitle("").setCancelable(false).create();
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
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Stops the pull-to-refresh spinner of the visible view only; formatOneDriveData stops both.
     */
    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null)
                mCustomDialogLoading.dismiss();
            if (isGridView) {
                if (swipeRefreshLayoutGrid != null)
                    swipeRefreshLayoutGrid.setRefreshing(false);
            } else {
                if (swipeRefreshLayoutList != null)
                    swipeRefreshLayoutList.setRefreshing(false);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private void showProgressTask(String title, String strValueZero) {
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                mCustomDialogProgressTask.setProgressStyle(1);
                mCustomDialogProgressTask.setOnClickButtonCancel(
                        new CustomDialogProgressTask.OnClickButtonCancel() {
                            @Override
                            public void onClick(View v, String strMsg) {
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
            mCustomDialogProgressTask.setMessage(strValueZero);
            mCustomDialogProgressTask.setProgress(0L, 0L);
            if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing())
                mCustomDialogProgressTask.show();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private void showProgressTaskValue(long total, long current) {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.setProgress(total, current);
        }
    }

    /**
     * Does nothing when the task dialog was never created.
     */
    private void hideProgressTask() {
        if (mCustomDialogProgressTask != null)
            mCustomDialogProgressTask.dismiss();
    }

    /**
     * 编辑模式
     */
    private void showEditMode() {
        // Applies boolEditMode to the whole screen. It stores the mode in AppSharedPreferences and
        // swaps the top bar between the select-all strip and the filter and path strips. In edit
        // mode it turns off long press and pull-to-refresh and hides the main footer. Leaving edit
        // mode also clears the selection and unticks select-all.
        try {
            if (boolEditMode) {//编辑模式
                AppSharedPreferences.getInstance().setAppListDataEditMode(true);
                appDataShow_ListView.setOnItemLongClickListener(null);
                appDataShow_GridView.setOnItemLongClickListener(null);
                swipeRefreshLayoutList.setEnabled(false);
                swipeRefreshLayoutGrid.setEnabled(false);
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);
            } else {//浏览模式
                AppSharedPreferences.getInstance().setAppListDataEditMode(false);
                appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
                appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
                swipeRefreshLayoutList.setEnabled(true);
                swipeRefreshLayoutGrid.setEnabled(true);
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.VISIBLE);
                checkBoxSelectAll.setChecked(false);
                //浏览模式，清空选中状态
                clearFileModelSelected();
                showEditModeOperitionToolsBar();
            }
            //编辑模式隐藏底部导航栏
            getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
            // Rows redraw so their checkboxes and the state icon's enabled flag follow the mode.
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 显示编辑模式下的按钮
     */
    private void showEditModeOperitionToolsBar() {
        // The bottom action bar shows only in edit mode, with at least one item selected and no
        // folder among them.
        try {
            if (boolEditMode && m_ListFileModel_NetworkDisksSelected != null
                    && m_ListFileModel_NetworkDisksSelected.size() > 0) {
                viewOperationToolBarBottom.setVisibility(View.VISIBLE);
                boolean isDir = false;
                for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksSelected) {
                    if (item.isDir()) {
                        isDir = true;
                        break;
                    }
                }
                //选中文件夹时隐藏操作栏
                if (isDir) {
                    viewOperationToolBarBottom.setVisibility(View.GONE);
                } else {
                    viewOperationToolBarBottom.setVisibility(View.VISIBLE);
                }
            } else {
                viewOperationToolBarBottom.setVisibility(View.GONE);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 初始化，展示PopupWindow
     */
    private void showPopupWindowFilterAndSort(View view, List<String> listData, String strSelectValue) {
        // A new popup is built on each open. One callback serves both the filter and the sort
        // label, told apart by the id of the anchor view.
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelectValue);
        //设置监听，监听用户选中了哪一项
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View view, String strSelectedValue) {
                // A filter change reapplies the filter to the full list and then sorts the result.
                if (view.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = strSelectedValue;
                    textViewFileFilter.setText(strSelectFilter);
                    filterFileModelsShow(strSelectFilter);
                    sortFileModelsShow();
                    if (strSelectedValue.equalsIgnoreCase(mContext.getString(R.string.filter_all)))
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    else if (strSelectedValue.equalsIgnoreCase("DWG"))
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    else if (strSelectedValue.equalsIgnoreCase("OCF"))
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    else if (strSelectedValue.equalsIgnoreCase("DXF"))
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    else if (strSelectedValue.equalsIgnoreCase("DWS"))
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                } else if (view.getId() == R.id.textViewFileSort) {
                    strSelectSort = strSelectedValue;
                    textViewFileSort.setText(strSelectedValue);
                    // Each sort entry sets its key and flips the direction, so even moving from
                    // name to time reverses the order in use. Example: ascending by name, then
                    // pick time, gives descending by date.
                    if (strSelectedValue.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (strSelectedValue.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (strSelectedValue.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (strSelectedValue.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }
                    // The drawable shows the direction now in force.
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
     * 过滤文件
     */
    private void filterFileModelsShow(String strFilterValue) {
        // Rebuilds the shown list from m_ListFileModel_NetworkDisksFilterAll. Any value other than
        // empty or the all entry keeps only files whose type matches it, ignoring case, and drops
        // every folder. Example: filter DWG over a.dwg, b.dxf and one folder leaves only a.dwg.
        try {
            if (!TextUtils.isEmpty(strFilterValue) && !strFilterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                //过滤文件类型，特殊处理
                List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<>();
                for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksFilterAll) {
                    if (!item.isDir()) {
                        if (item.getFileType().equalsIgnoreCase(strFilterValue))
                            tempListFileModels.add(item);
                    }
                }
                m_ListFileModel_NetworkDisks = tempListFileModels;
            } else {//强制赋值原始值
                // With no filter, the shown list becomes the same list object as the full list.
                m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
            }
            if (m_ListFileModel_NetworkDisks == null)
                m_ListFileModel_NetworkDisks = new ArrayList<>();
            //更新（刷新显示）
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 排序文件
     */
    private void sortFileModelsShow() {
        // Sorts the shown list with the current key and direction and hands it to the adapter. It
        // runs after filterFileModelsShow, which may replace the list.
        try {
            if (m_ListFileModel_NetworkDisks == null)
                m_ListFileModel_NetworkDisks = new ArrayList<>();
            FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
            //更新（刷新显示）
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Binds the toolbar, edit-mode, filter, sort and list views and their listeners.
     * Pull-to-refresh starts disabled and is turned on by the scroll listeners or by showEditMode.
     */
    private void initView(View v) {
        try {
            //Operation
            viewOperationToolBarTop = v.findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = v.findViewById(R.id.viewOperationToolBarBottom);
            // The bottom bar starts hidden; showEditModeOperitionToolsBar decides later.
            viewOperationToolBarBottom.setVisibility(View.GONE);
            setViewTouchEvent(viewOperationToolBarBottom);
            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            //编辑全选
            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox state after the click decides. Checked selects every file in
                    // the shown list, skipping folders; unchecked clears the whole selection.
                    if (checkBoxSelectAll.isChecked())
                        addFileModelSelected(m_ListFileModel_NetworkDisks);
                    else
                        clearFileModelSelected();
                    showEditModeOperitionToolsBar();
                }
            });
            //编辑按钮
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);
            //文件夹增加、文件搜索
            imageViewFolderAdd = (ImageView) v.findViewById(R.id.imageViewFolderAdd);
            imageViewFileSearch = (ImageView) v.findViewById(R.id.imageViewFileSearch);
            //列表、缩略图切换
            imageViewFileShowMode = (ImageView) v.findViewById(R.id.imageViewFileShowMode);
            imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogFolderAdd();
                }
            });
            imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //拼接当前显示路径，第一个必然是ROOT
                    String filePathShow = "";
                    // The loop prepends names from the open folder outward, so the root ends up
                    // first. Example: stack [B, A, ""] gives "<root label>/A/B/".
                    for (String key : currentParentIds) {
                        filePathShow = currentParentName.get(key) + "/" + filePathShow;
                    }
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_SEARCH");
                    // Search starts in the open folder. Request code 122 makes onActivityResult
                    // reload the folder whatever the result.
                    Intent intent = new Intent(mContext, FileSearchOneDriveActivity.class);
                    //搜索起点为当前目录
                    intent.putExtra("File_search_root", currentParentIds.get(0));
                    intent.putExtra("file_search_show_path", filePathShow);
                    startActivityForResult(intent, 122);
                }
            });
            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching view mode builds a new adapter over the current shown list, so
                    // filter, sort and selection carry over.
                    isGridView = !isGridView;
                    if (isGridView) {
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }
                    setDataAdapter();
                }
            });
            //文件过滤、排序
            textViewFileFilter = (TextView) v.findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
                }
            });
            textViewFileSort = (TextView) v.findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
                }
            });
            // The sort label starts on the name entry, matching strSortValue fileName and
            // ascending order.
            strSelectSort = mContext.getString(R.string.sort_name);
            textViewFileSort.setText(strSelectSort);
            //本地列表
            appDataShow_ListView = (ListView) v.findViewById(R.id.appDataShow_ListView);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
            //本地缩略图
            appDataShow_GridView = (GridView) v.findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
            //定义下拉刷新控件
            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(v, R.id.swipeRefreshLayoutList);
            // Stays disabled until the list scroll listener sees the top row at index 0 outside
            // edit mode.
            swipeRefreshLayoutList.setEnabled(false);
            // A pull reloads the open folder from the network; hideDataLoadingProgress or
            // formatOneDriveData stops the spinner.
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutList.setRefreshing(true);
                    getOneDriveModel(currentParentIds.get(0));
                }
            });
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int state) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Pull-to-refresh is allowed only while item 0 is the first visible row and
                    // edit mode is off, so a downward swipe mid-list scrolls instead of reloading.
                    if (firstVisibleItem == 0 && !boolEditMode) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });
            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(v, R.id.swipeRefreshLayoutGrid);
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
                public void onScrollStateChanged(AbsListView absListView, int state) {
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
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    //-----------------------------------File CheckBox Begin------------------------------------/
    /**
     * 加入多选文件队列
     */
    private void addFileModelSelected(List<FileModel_NetworkDisk> list) {
        // Replaces the selection with every file in the given list, skipping folders. A null list
        // keeps the current selection but still redraws the rows and updates the count.
        if (list != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
            for (FileModel_NetworkDisk fileModel : list) {
                if (!fileModel.isDir())
                    m_ListFileModel_NetworkDisksSelected.add(fileModel);
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * 加入多选文件队列
     */
    private void addFileModelSelected(FileModel_NetworkDisk fileModel) {
        // Adds without a duplicate check; the row tap calls checkFileModelSelected first.
        m_ListFileModel_NetworkDisksSelected.add(fileModel);
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * 移除多选文件队列
     */
    private void removeFileModelSelected(FileModel_NetworkDisk fileModel) {
        if (m_ListFileModel_NetworkDisksSelected != null && fileModel != null) {
            int size = m_ListFileModel_NetworkDisksSelected.size();
            // Entries are matched by file ID, ignoring case, because formatOneDriveData builds new
            // row objects on each rebuild. Only the first match from the end is removed.
            for (int i = size - 1; i >= 0; i--) {//经典逆序查找后删除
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
     * 清空多选文件队列
     */
    private void clearFileModelSelected() {
        // Called when edit mode ends, after a delete or a move, and when select-all is unticked.
        if (m_ListFileModel_NetworkDisksSelected != null)
            m_ListFileModel_NetworkDisksSelected.clear();
        //先刷新数据源再更新状态显示
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * 更新多选文件数显示
     */
    private void refreshFileModelSelected() {
        if (m_ListFileModel_NetworkDisks == null)
            m_ListFileModel_NetworkDisks = new ArrayList<>();
        if (m_ListFileModel_NetworkDisksSelected == null)
            m_ListFileModel_NetworkDisksSelected = new ArrayList<>();
        // Select-all shows checked when the selection covers every non-folder row, with folders
        // counted in the shown list. Example: 10 rows with 3 folders need at least 7 selected
        // files. An empty selection never checks it.
        int intShownFolderCount = FileUtils.countFolders(m_ListFileModel_NetworkDisks);
        if (m_ListFileModel_NetworkDisks != null && m_ListFileModel_NetworkDisksSelected.size() > 0
                && m_ListFileModel_NetworkDisks.size() - intShownFolderCount <= m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        } else {
            checkBoxSelectAll.setChecked(false);
        }
        // The count shows as, for example, (3).
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
        showEditModeOperitionToolsBar();
    }

    /**
     * 检测文件模型是否已被选中，以FileId比较
     *
     * @return true：此项被选中 false：此项未被选中
     */
    private boolean checkFileModelSelected(FileModel_NetworkDisk fileModel) {
        // Compared by file ID, ignoring case, so a selected model still matches after the rows are
        // rebuilt.
        if (m_ListFileModel_NetworkDisksSelected == null || fileModel == null) {
            return false;
        }
        // Linear scan, so each row drawn costs one pass over the selection.
        for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksSelected) {
            if (fileModel.getFileId().equalsIgnoreCase(item.getFileId()))
                return true;
        }
        return false;
    }
    //-----------------------------------File CheckBox End------------------------------------/

    //-----------------------------------FileSystem Start------------------------------------/
    private void getOneDriveModel(String strNetworkDir) {
        // Loads one folder by ID, refreshing the breadcrumbs from currentParentIds first. Online,
        // a request is sent and the reply arrives as FILE_LIST_SUCCESS or FILE_LIST_ERROR.
        // Offline, the cached listing for that ID is shown; when logged out, the login screen
        // opens.
        loadFilePathData();
        try {
            if (boolLoggedIn) {
                if (getHoldingActivity().checkNetworkAvailable(true)) {
                    showDataLoadingProgress();
                    // Each request gets its own NetdiskOneDriveUtils bound to
                    // handlerFragmentChild, which receives the result.
                    NetdiskOneDriveUtils networkDiskUtils = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
                    networkDiskUtils.getFileList(strNetworkDir);
                } else {
                    //离线加载缓存
                    m_ListOneDriveFileInfos = NetdiskOneDriveUtils.getCacheOneDriveDataToLocal(strNetworkDir);
                    // A missing cache becomes an empty list inside formatOneDriveData.
                    formatOneDriveData();
                }
            } else {
                loginOneDrive();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private void formatOneDriveData() {
        try {
            // Turns m_ListOneDriveFileInfos into display rows, keeping only folders and supported
            // file types, then reapplies the current filter and sort. The folder count restarts
            // here.
            intFolderCount = 0;
            // Both spinners stop, whichever view is visible.
            swipeRefreshLayoutList.setRefreshing(false);
            swipeRefreshLayoutGrid.setRefreshing(false);
            if (m_ListOneDriveFileInfos == null)
                m_ListOneDriveFileInfos = new ArrayList<>();
            List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<>();
            for (OneDriveFileModel ent : m_ListOneDriveFileInfos) {
                String fileId = ent.getId();
                String fileName = ent.getName();
                // Entries that are neither folders nor accepted by isSupportFileType_All are
                // skipped.
                boolean isDir = false;
                //过滤出可处理文件
                if (ent.isDir()) {
                    isDir = true;
                } else if (ApplicationStone.getInstance().isSupportFileType_All(fileName)) {
                    isDir = false;
                } else {
                    continue;
                }
                String fileParentId = "";
                if (ent.getParentReference() != null) {
                    fileParentId = ent.getParentReference().getId();
                }
                String filePath = "";
                String fileIcon = "";
                // The last-modified time in milliseconds drives the date sort; the formatted text
                // is for display.
                long fileDate = ent.getLastModifiedDateTime().getTime();
                String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
                long fileSize = ent.getSize();//字节
                String fileSizeShow = FileUtils.formatFileSize(fileSize);
                // Folders keep state -1, which HelperHolderView treats as having no state icon.
                // Files get their state from NetdiskOneDriveUtils by ID and cloud size.
                int fileState = isDir ? -1 : 0;
                String fileType = (FileUtils.getFileExtensionNoPoint(fileName));
                boolean isDownload = false;
                if (!isDir) {
                    //缓存地址
                    fileState = NetdiskOneDriveUtils.getOneDriveFileState(fileId, fileSize);
                    filePath = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(fileId);
                    // Any state above 0 counts as a local copy, and only then does a DWG-type file
                    // get an icon path from getJNIDWGFileIcon.
                    isDownload = fileState > 0 ? true : false;
                    if (isDownload) {
                        if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                            fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
                        }
                    } else {
                        fileIcon = "";
                    }
                } else {
                    // Only folders are counted into intFolderCount.
                    intFolderCount++;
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
            //缩略图，异步
            getHoldingActivity().loadNetDiskThumbnailPic(tempListFileModels);
            // The shown list and the full list start as the same new list; filterFileModelsShow
            // may then replace the shown list with a filtered one.
            m_ListFileModel_NetworkDisks = tempListFileModels;
            //原始值
            m_ListFileModel_NetworkDisksFilterAll = tempListFileModels;
            filterFileModelsShow(strSelectFilter);//赋值
            sortFileModelsShow();//赋值
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 设置Adapter，决定ListView和GridView相关UI显示层
     */
    private void setDataAdapter() {
        // Builds a fresh adapter for the chosen mode, attaches it to that view and hides the other
        // view's refresh layout. The mode button's icon shows the mode it will switch to.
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
     * @return 适配器
     */
    private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
        // Both modes share HelperHolderView and differ only in row layout; the adapter starts over
        // the current shown list.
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
     * 为列表项填充数据
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
        // Fills one row. The checkbox and the state icon follow the mode and the item kind, and
        // the position tag lets ListItemClickListener find the model.
        try {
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
                if (checkFileModelSelected(item))
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                else
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                helper.setText(R.id.textViewFileName, item.getFileName());
                helper.setText(R.id.textViewFileDate, item.getFileDateShow());
                helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
                if (item.isDir()) {
                    // Folders in edit mode get INVISIBLE, which keeps the checkbox's space, so
                    // folder names line up with file rows.
                    if (boolEditMode)
                        helper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
                    else
                        helper.setVisible(R.id.checkBoxFileSelect, false);
                    helper.setVisible(R.id.textViewFileSize, false);
                    helper.setVisible(R.id.imageViewFileState, false);
                } else {
                    if (boolEditMode)
                        helper.setVisible(R.id.checkBoxFileSelect, true);
                    else
                        helper.setVisible(R.id.checkBoxFileSelect, false);
                    helper.setVisible(R.id.textViewFileSize, true);
                    helper.setVisible(R.id.imageViewFileState, true);
                }
                // The tag is the adapter position, which matches the index in
                // m_ListFileModel_NetworkDisks.
                helper.setTag(R.id.imageViewFileState, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);
                int fileState = item.getFileState();
                boolean isDownload = item.isDownload();
                // The type icon is set first as a fallback. Downloaded DWG-type files with a
                // stored icon path then load that image over it, and folders without a local copy
                // get the folder icon.
                int intDefaultResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
                helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);
                if (isDownload) {
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType())) {
                        if (!TextUtils.isEmpty(item.getFileIcon())) {
                            getHoldingActivity().defaultLoadImage2View(mContext, new File(item.getFileIcon()), helper.getView(R.id.imageViewFileIcon),
                                    intDefaultResId, intDefaultResId);
                        }
                    }
                } else {
                    if (item.isDir()) {
                        helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
                    }
                }
                //文件状态图标
                switch (fileState) {
                    // State 0 uses the network icon, 1 the download icon, and 2 to 4 the sync
                    // icon. Folders (-1) and any other value hide the icon.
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
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
    //-----------------------------------FileSystem End------------------------------------/

    //------------------------------------展示路径--------------------------------------
    private void initFilePathView(View v) {
        try {
            // Sets up the horizontal breadcrumb bar. Entry 0 leads back to the drive chooser,
            // entry 1 is the drive root, and each later entry is one opened folder.
            listFilePathShow = new ArrayList<>();
            mRecyclerView = (RecyclerView) v.findViewById(R.id.RecyclerViewFilePath);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
                    // Position 1 always shows the drive label; later positions pass the stored
                    // name through FileUtils.getFileName.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.textViewValue, item);
                    } else if (helper.getPosition() == 1) {
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_onedrive));
                    } else {
                        helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
                    }
                }
            };
            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (position == 0) {//主界面
                        backToNetDiskMain();
                    } else {//其他
                        // Pops folders until the tapped one is on top. The bar has one more entry
                        // than the stack, so removing size minus position leaves the tapped level.
                        // Example: stack [B, A, root] (size 3); tapping entry 2 (A) removes 1 and
                        // opens A, and tapping entry 1 removes 2 and opens the root.
                        int size = currentParentIds.size();
                        int removeCount = size - position;
                        for (int i = removeCount; i > 0; i--) {
                            currentParentIds.remove(0);
                        }
                        getOneDriveModel(currentParentIds.get(0));
                    }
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
                    // Touch down and up set a flag on ApplicationStone while a finger is on the
                    // breadcrumb bar. Returning false lets the bar still handle the touch for
                    // scrolling and clicks.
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
                    //返回值如果是true,那么上层View就不会响应了
                    return false;
                }
            });
            mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
            mQuickAdapterRecyclerView.addAll(listFilePathShow);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Rebuilds the breadcrumb labels from the stack. Names are prepended, so [B, A, root] becomes
     * [root, A, B], and then the chooser label goes in front: [chooser, root, A, B].
     */
    private void loadFilePathData() {
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<>();
            }
            listFilePathShow.clear();
            for (String key : currentParentIds) {
                listFilePathShow.add(0, currentParentName.get(key));
            }
            listFilePathShow.add(0, mContext.getString(R.string.networkdisk_choose));
            if (listFilePathShow != null && listFilePathShow.size() > 0) {
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Menus操作，仅针对文件
     */
    private void showDialogOperatioMenus(final int index) {
        // The menu appears only for files. Each item acts on the row at index in the shown list,
        // and the dialog is dismissed after any choice.
        if (!m_ListFileModel_NetworkDisks.get(index).isDir()) {
            intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
            mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
            mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
                @Override
                public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                    // Menu entries are string resource IDs, so the switch compares resource IDs,
                    // not texts.
                    switch (intOperationMenus[position]) {
                        //Main
                        case R.string.detail:
                            JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                            detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.rename:
                            renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.move:
                            moveOneDriveFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.sync:
                            syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.delete:
                            showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        //其他
                        case R.string.cancel:
                            JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                            mCustomDialogOperationMenus.dismiss();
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

    private void backToNetDiskMain() {
        try {
            // Looks up FragmentTab3 by its simple class name as tag; if no such fragment is found,
            // nothing happens.
            FragmentTab3 fragmentTabMain = (FragmentTab3) getActivity().getSupportFragmentManager().findFragmentByTag(FragmentTab3.class.getSimpleName());
            if (fragmentTabMain != null)
                fragmentTabMain.showNetDiskMain(true);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    //-----------------------------------Operation Start------------------------------------/
    private void showDialogFolderAdd() {
        try {
            // Asks for a folder name and creates the folder inside the open folder. Empty input,
            // or a name that matches an existing folder ignoring case, shows a toast and keeps the
            // dialog open.
            CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            final CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
                            String strDialogValue = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(strDialogValue)) {
                                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
                            } else {
                                //检测重名
                                for (FileModel_NetworkDisk itemData : m_ListFileModel_NetworkDisksFilterAll) {
                                    // Only folders in the unfiltered list are checked, so a file
                                    // with the same name does not block the new folder.
                                    if (itemData.isDir()) {
                                        if (itemData.getFileName().equalsIgnoreCase(strDialogValue)) {
                                            ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                                            return;
                                        }
                                    }
                                }
                                showDataLoadingProgress();
                                NetdiskOneDriveUtils networkDiskUtils = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
                                // The result comes back as CREATE_FOLDER_SUCCESS or
                                // CREATE_FOLDER_ERROR.
                                networkDiskUtils.getCreteFolder(currentParentIds.get(0), strDialogValue);
                                dialog.dismiss();
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialogEdit.showDialog(builder);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Starts a cloud download for one file. The model is cached by ID first so the success handler
     * can find it. The two branches differ only in the boolean passed to getFileDownload.
     */
    private void downloadOneDriveFiles(boolean boolItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            showDataLoadingProgress();
            if (boolItemClick) {
                NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                NetdiskOneDriveUtils networkDiskUtils = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
                networkDiskUtils.getFileDownload(fileModel_NetworkDisk, true);
            } else {
                //不进行下载完成的跳转
                NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                NetdiskOneDriveUtils networkDiskUtils = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
                networkDiskUtils.getFileDownload(fileModel_NetworkDisk, false);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Uploads only when the network is available and the local file exists. Otherwise nothing is
     * sent, and message 404 moves the sync queue on.
     */
    private void updateOneDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            if (getHoldingActivity().checkNetworkAvailable(true)) {
                File file = new File(fileModel_NetworkDisk.getFilePath());
                if (file.exists()) {
                    showDataLoadingProgress();
                    NetdiskOneDriveUtils networkDiskUtils = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
                    networkDiskUtils.getFileUpdate(fileModel_NetworkDisk, file);
                    return;
                }
            }
            // The handler answers this code with an error toast.
            handlerFragmentChild.sendEmptyMessage(NetdiskOneDriveUtils.UPDATE_FILE_ERROR);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Handles state 0 and needs network. A row tap downloads at once, while the state icon asks
     * first. Both go through checkDownloadFiles, which reuses a local file when one is found.
     */
    private void showDialogState1(final boolean boolOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            if (getHoldingActivity().checkNetworkAvailable(true)) {
                if (boolOnItemClick) {//点击列表图标
                    checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
                } else {//点击按钮图标
                    MikyouCommonDialog commonDialog = new MikyouCommonDialog(mContext, mContext.getString(R.string.download), mContext.getString(R.string.networkdisk_operation_gray), mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false);
                    commonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                        @Override
                        public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
                            checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
                        }

                        @Override
                        public void dialogNegativeListener(View view, DialogInterface dialog, int which) {

                        }
                    }).showDialog();
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * A row tap opens the cached local path; the state icon only shows a hint toast.
     */
    private void showDialogState2(boolean boolOnItemClick, String fileId) {
        try {
            //点击直接打开
            if (boolOnItemClick) {
                String filePath = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(fileId);
                FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
            } else {
                String msg = mContext.getResources().getString(R.string.networkdisk_operation_green);
                ToastUtils.showToastPublicBottom(msg);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * A row tap while offline opens the local copy. Otherwise, a row tap or an icon tap with
     * network shows a confirmation with syncMsg that syncs this one file. An icon tap while
     * offline goes no further.
     */
    private void showDialogState3(final boolean boolOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk, String syncMsg) {
        if (boolOnItemClick && !getHoldingActivity().checkNetworkAvailable(true)) {
            //点击直接打开，在不可用网络下依然打开
            showDialogState2(true, fileModel_NetworkDisk.getFileId());
        } else if (boolOnItemClick || getHoldingActivity().checkNetworkAvailable(true)) {
            MikyouCommonDialog commonDialog = new MikyouCommonDialog(mContext, mContext.getString(R.string.networkdisk_sync),
                    syncMsg, mContext.getString(R.string.ok),
                    mContext.getString(R.string.cancel), false);
            commonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                @Override
                public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
                    syncNetworkFiles(boolOnItemClick, fileModel_NetworkDisk);
                }

                @Override
                public void dialogNegativeListener(View view, DialogInterface dialog, int which) {

                }
            }).showDialog();
        }
    }

    /**
     * Builds the sync queue from one given file, or from a copy of the selection when null, clears
     * the cancel flag and starts processing. Because the queue is its own list, later selection
     * changes do not alter it.
     */
    private void syncNetworkFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
        syncListFileModel_NetworkDisks = new ArrayList<>();
        if (fileModel_NetworkDisk == null) {//可以同步多个
            for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                syncListFileModel_NetworkDisks.add(data);
            }
        } else {
            syncListFileModel_NetworkDisks.add(fileModel_NetworkDisk);
        }
        boolSyncTaskCancelStutas = false;//重载为false
        syncFileTask(boolOnItemClick);
    }

    /**
     * Processes the head of the queue: each step removes one file and starts its action. The
     * handler calls back here with false when that action ends, so only the first file can carry
     * the tap flag. An empty queue closes the dialogs, clears the flag and reloads the folder.
     * While cancelled, a call does nothing.
     */
    private void syncFileTask(boolean boolOnItemClick) {
        if (!boolSyncTaskCancelStutas) {//操作为可操作状态
            if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
                FileModel_NetworkDisk itemData = syncListFileModel_NetworkDisks.get(0);
                int fileState = itemData.getFileState();
                String fileId = itemData.getFileId();
                // The path is read from the cache by ID, not from the row, and its thumbnail is
                // cleared before the file changes.
                String filePath = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(fileId);
                //更新完删除缓存图片
                getHoldingActivity().clearThumbnailPic(filePath);
                //一调用删除一个对象
                syncListFileModel_NetworkDisks.remove(0);
                // State 0 fetches the file or reuses a local copy, 1 moves on to the next file, 2
                // uploads local changes, 3 downloads the cloud version, and 4 moves the local copy
                // aside and then downloads.
                switch (fileState) {
                    case 0:
                        checkDownloadFiles(boolOnItemClick, itemData);
                        break;
                    // State 1 needs no action, so the next file is taken at once by a recursive
                    // call.
                    case 1:
                        syncFileTask(false);
                        break;
                    case 2:
                        updateOneDriveFiles(itemData);
                        break;
                    case 3:
                        downloadOneDriveFiles(boolOnItemClick, itemData);
                        break;
                    case 4:
                        String fileExtension = FileUtils.getFileExtensionPoint(filePath);
                        // The conflict copy is named base name + "_" + the conflict label, made
                        // unique against FOLDERCONFLICT_PATH by chooseUniqueFilename. The file is
                        // renamed where it is and then moved into that folder.
                        String fileNameNew = FileUtils.getFileNameNoExtension(filePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
                        fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameNew, fileExtension);
                        FileUtils.renameFile(filePath, fileNameNew);
                        //移入冲突目录
                        FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) + fileNameNew, FOLDERCONFLICT_PATH);
                        downloadOneDriveFiles(boolOnItemClick, itemData);
                        break;
                    default:
                        break;
                }
            } else {
                // End of the run: dialogs close and the open folder reloads with the new states.
                hideDataLoadingProgress();
                hideProgressTask();
                boolSyncTaskCancelStutas = false;
                //刷新界面
                getOneDriveModel(currentParentIds.get(0));
            }
        }
    }

    /**
     * If FileUtils.checkDownloadFilesExists finds an existing local file, it is copied into the
     * download folder under its file ID, renamed to the cloud name and recorded in the cache.
     * DOWNLOAD_FILE_SUCCESS is then posted as if it had been downloaded; if no local file is
     * found, a real download starts.
     */
    private void checkDownloadFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            String filePathCheck = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
            if (FileUtils.isFileExist(filePathCheck)) {
                //本地已存在，复制到下载目录并更新模型
                String fileName = fileModel_NetworkDisk.getFileName();
                String fileId = fileModel_NetworkDisk.getFileId();
                String refid = fileModel_NetworkDisk.getRefid();
                String strSaveLocalFolder = ApplicationStone.getInstance().getAppOneDrivePathDownload(NetdiskOneDriveUtils.getNetDiskOneDriveUserID());
                // Each file gets a folder named by its ID, so two cloud files with the same name
                // do not overwrite each other locally.
                strSaveLocalFolder = strSaveLocalFolder + File.separator + fileId + File.separator;
                FileUtils.createDir(strSaveLocalFolder);
                FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);//备份文件
                // The copy keeps the local file's name, so it is renamed to the cloud file name
                // afterwards.
                String strFilePathNew = FileUtils.renameFile(strSaveLocalFolder + FileUtils.getFileName(filePathCheck), fileName);
                fileModel_NetworkDisk.setFilePath(strFilePathNew);
                //刷新md5
                fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
                NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                Message message = handlerFragmentChild.obtainMessage();
                message.what = NetdiskOneDriveUtils.DOWNLOAD_FILE_SUCCESS;
                message.obj = fileModel_NetworkDisk;
                // An arg1 of 100 tells the handler to open the file; -100 does not.
                if (boolOnItemClick)
                    message.arg1 = 100;
                else
                    message.arg1 = -100;
                handlerFragmentChild.sendMessage(message);
            } else {
                //下载
                downloadOneDriveFiles(boolOnItemClick, fileModel_NetworkDisk);
            }
        } catch (Resources.NotFoundException err) {
            // Only a missing resource is caught. The error message carries no obj, so the handler
            // closes the dialogs without a toast.
            err.printStackTrace();
            Message message = new Message();
            message.what = NetdiskOneDriveUtils.DOWNLOAD_FILE_ERROR;
            handlerFragmentChild.sendMessage(message);
        }
    }

    /**
     * 云文件详情
     */
    private void detailNetworkFiles(FileModel_NetworkDisk fileModel) {
        //拼接当前显示路径，第一个必然是ROOT
        String filePathShow = "";
        // Same path building as the search button: root label first, open folder last.
        for (String key : currentParentIds) {
            filePathShow = currentParentName.get(key) + "/" + filePathShow;
        }
        // Request code 109 makes onActivityResult reload the folder on RESULT_OK.
        Intent intent = new Intent(mContext, FileDetailOneDriveActivity.class);
        intent.putExtra("extra_file_from_key", "netdisk");
        intent.putExtra("extra_file_detail_path", filePathShow);
        intent.putExtra("extra_file_netdisk_model", fileModel);
        startActivityForResult(intent, 109);
    }

    /**
     * 云文件重命名
     */
    private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            // The name field starts with the name minus its extension, and the stored type is
            // appended back, so the extension cannot be changed here. Example: plan.dwg renamed to
            // site becomes site.dwg. Empty input shows a toast and keeps the dialog open.
            final CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                                    String strDialogValue = builder.getEditText().getText().toString().trim();
                                    if (TextUtils.isEmpty(strDialogValue)) {
                                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                    } else {
                                        strDialogValue = strDialogValue + "." + fileModel_NetworkDisk.getFileType();
                                        NetdiskOneDriveUtils networkDiskUtils = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
                                        networkDiskUtils.getFileRename(fileModel_NetworkDisk.getFileId(), strDialogValue);
                                        dialog.dismiss();
                                    }
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            dialogEdit.showDialog(builder);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Sends the given file, or a copy of the selection when null, to FileUploadOneDriveActivity,
     * with the move label as the operation type. Request code 121 reloads the folder and clears
     * the selection on RESULT_OK.
     */
    private void moveOneDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            List<FileModel_NetworkDisk> listTemp = new ArrayList<>();
            if (fileModel_NetworkDisk == null) {
                for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                    listTemp.add(data);
                }
            } else {
                listTemp.add(fileModel_NetworkDisk);
            }
            Intent intent = new Intent(mContext, FileUploadOneDriveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
            bundle.putSerializable("listOperationDatas", (Serializable) listTemp);
            intent.putExtras(bundle);
            startActivityForResult(intent, 121);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Confirmation dialog; on OK the delete run starts at index 0 for the given file, or for the
     * selection when null.
     */
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        MikyouCommonDialog commonDialog = new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "",
                mContext.getResources().getString(R.string.ok),
                mContext.getResources().getString(R.string.cancel), false);
        commonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
                JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                showDataLoadingProgress();
                deleteIndex = 0;
                deleteNetworkFilesTask(fileModel_NetworkDisk);
            }

            @Override
            public void dialogNegativeListener(View view, DialogInterface dialog, int which) {

            }
        }).showDialog();
    }

    /**
     * 云端文件删除
     */
    private void deleteNetworkFilesTask(FileModel_NetworkDisk fileModel_NetworkDisk) {
        // Deletes one ID per call and rebuilds the ID list each time. The handler's follow-up
        // calls pass null, so those steps read m_ListFileModel_NetworkDisksSelected, and
        // deleteIndex picks the next entry.
        try {
            List<String> lisFileIDs = new ArrayList<>();
            if (fileModel_NetworkDisk == null) {//可以删除多个
                for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                    lisFileIDs.add(data.getFileId());
                }
            } else {
                lisFileIDs.add(fileModel_NetworkDisk.getFileId());
            }
            // An index in range sends one delete; otherwise the run is over. Example: three
            // selected IDs send deletes for index 0, 1 and 2, and index 3 finishes the run.
            if (lisFileIDs != null && lisFileIDs.size() > 0 && lisFileIDs.size() > deleteIndex && deleteIndex >= 0) {
                NetdiskOneDriveUtils networkDiskUtils = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
                networkDiskUtils.getFileDelete(lisFileIDs.get(deleteIndex));
            } else {
                // Finishing shows a success toast, reloads the folder and clears the selection,
                // even if some deletes failed.
                hideDataLoadingProgress();
                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
                //更新界面
                getOneDriveModel(currentParentIds.get(0));
                clearFileModelSelected();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    //-----------------------------------Operation End------------------------------------/

    /**
     * @param requestCode 发出请求码
     * @param resultCode  返回结果码
     * @param data        返回数据
     *                    将activity跳转过程中返回的处理放在对应的fragment中
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 122 (search) reloads the folder whatever the result. 109 (detail) and 121 (move)
        // reload only on RESULT_OK, and 121 also clears the selection.
        super.onActivityResult(requestCode, resultCode, data);
        //搜索界面返回，不判断结果码
        if (requestCode == 122) {
            getOneDriveModel(currentParentIds.get(0));
        }
        //判断返回码
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //云文件详情，更新界面
                case 109:
                    getOneDriveModel(currentParentIds.get(0));
                    break;
                case 121:
                    //刷新列表
                    getOneDriveModel(currentParentIds.get(0));
                    //清理选中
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

    @Override
    protected void onReceiveEvent(EventBusData event) {
        //事件处理，EventBus，实现不同模块间通讯
        switch (event.getCode()) {
            // Event 1118481 with data true rebuilds the rows from the last fetched list,
            // re-reading local file states; no request is sent.
            case 1118481:
                if ((boolean) event.getData()) {
                    formatOneDriveData();
                }
                break;
            // Event 2236962 passes the grid to the holding activity's onScreenChangen again.
            case 2236962:
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;
            case 6710886:
                // Event 6710886 re-reads the login flag and, if the user is logged in, reloads the
                // open folder.
                boolLoggedIn = NetdiskOneDriveUtils.getNetDiskOneDriveLogin();
                if (NetdiskOneDriveUtils.getNetDiskOneDriveLogin()) {
                    //登录状态更新列表
                    getOneDriveModel(currentParentIds.get(0));
                }
                break;
            default:
                break;
        }
    }
}
