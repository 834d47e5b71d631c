/*
 * Lets the user browse the folders of a network disk, pick the current folder as a destination,
 * and then upload local files into it or move disk entries into it, one item at a time.
 * NetdiskBoxDriveUtils does the disk work and reports each result as a handler message.
 * handlerFragmentChild dispatches every result code, while list requests go through a per-request
 * wrapper handler that drops replies from superseded requests. Navigation state is the
 * currentParentIds stack, with the current folder at index 0 and the root "" at the bottom, plus
 * the currentParentName map; the breadcrumb bar is rebuilt from both on every load.
 * formatBoxDriveData turns raw entries into the folder-only rows the ListView adapter draws, and
 * the upload and move loops advance by index as each reply arrives, finishing with RESULT_OK
 * unless every attempted item failed, the network is lost or the user cancels.
 */
package com.stone.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.rensabex.JNIMethodCall;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.BoxDriveFileModel;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskBoxDriveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传或移动文件到BoxDrive
 */
public class FileUploadBoxDriveActivity extends BaseActivity {

    /**
     * Intent extra key for the operation name. Its value is compared case-insensitively with the
     * localized upload and move strings to pick the header title, the analytics event and which
     * loop the OK button starts.
     */
    public static final String FILE_OPERATION_TYPE = "file_operation_type";
    private Context mContext;
    private ListView listViewBoxDriveFiles;
    /**
     * Adapter that draws m_ListFileModel_NetworkDisks. It also holds the current row selection,
     * which formatBoxDriveData clears whenever the rows are rebuilt.
     */
    private NetworkFileModelsAdapter m_NetworkFileModelsAdapter;
    //显示的数据
    public List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
    //要移动的数据
    public List<FileModel_NetworkDisk> listOperationDatas;
    /**
     * Pull-to-refresh wrapper around the list. It starts disabled and is enabled only while the
     * first row is at the top; formatBoxDriveData and hideDataLoadingProgress both stop its
     * spinner, so every load outcome clears it.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**当前文件夹路径.**/
    private List<String> currentParentIds = new ArrayList<String>();
    /**当前文件夹名称.**/
    private Map<String, String> currentParentName = new HashMap<>();
    //返回数据
    private List<BoxDriveFileModel> listBoxDriveFileModel = new ArrayList<BoxDriveFileModel>();
    /**
     * Local paths to upload, taken from the filePathArray extra. It stays null when the extra is
     * absent.
     */
    private String[] filePathArray = null;
    /**
     * Cached login state from NetdiskBoxDriveUtils. While it is false, getBoxDriveModel opens the
     * login screen instead of loading, and onReceiveEvent re-reads it.
     */
    private boolean boolLoggedIn;//登录成功
    private String fileOperationName;//文件操作名称

    /**
     * Single dispatcher for every result code NetdiskBoxDriveUtils reports. It is created as an
     * activity field on the main thread, so the UI work below runs on that thread. List replies
     * reach it only through the serial-checked wrapper in getBoxDriveModel, while folder creation,
     * upload and move requests post to it directly. Each case wraps its work in a catch, so a bad
     * payload or a failing toast does not break later messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerFragmentChild = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Generic error cases close the dialog and show the shared error toast; nothing is
                // reloaded.
                case NetdiskBoxDriveUtils.UPDATE_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A listing failure logs the text and toasts only when a payload is attached;
                // without one it just closes the dialog.
                case NetdiskBoxDriveUtils.FILE_LIST_ERROR:
                    hideDataLoadingProgress();
                    try {
                        if(msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("BoxDrive", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskBoxDriveUtils.FILE_LIST_SUCCESS://获取文件列表
                    hideDataLoadingProgress();
                    try {
                        // Starts from an empty list so that a missing payload shows an empty
                        // folder rather than the previous folder's entries.
                        listBoxDriveFileModel = new ArrayList<BoxDriveFileModel>();
                        if(msg.obj != null) {
                            List<BoxDriveFileModel> listTemp =  (List<BoxDriveFileModel>) msg.obj;
                            listBoxDriveFileModel = listTemp;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The listing is cached under the folder at the top of the stack. Every stack
                    // change is followed by a new request that bumps listRequestSerial, so a reply
                    // that passes the serial check belongs to that folder. The offline branch of
                    // getBoxDriveModel reads the same key back.
                    NetdiskBoxDriveUtils.setCacheBoxDriveDataToLocal(currentParentIds.get(0), listBoxDriveFileModel);
                    formatBoxDriveData();
                    break;
                case NetdiskBoxDriveUtils.DOWNLOAD_FILE_SUCCESS://文件下载
                    hideDataLoadingProgress();
                    try {
                        if(msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk)msg.obj;
                            if(resultFileModel != null) {
                                String filePath = resultFileModel.getFilePath();
                                String fileId = resultFileModel.getFileId();
                                //更新缓存的文件路径
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
                                // The cached model for this id, if there is one, gets the
                                // downloaded path and that file's MD5 as its old MD5, and is then
                                // written back to the cache.
                                if(fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                // The thumbnail for this path is cleared and the rows are rebuilt
                                // so the list reflects the new local copy.
                                clearThumbnailPic(filePath);
                                formatBoxDriveData();
                                // arg1 selects the follow-up: 100 opens the downloaded file with
                                // an app, and any other value only shows the download-success
                                // toast.
                                if(msg.arg1 == 100) {
                                    //打开文件
                                    FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                                } else {
                                    ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskBoxDriveUtils.DOWNLOAD_FILE_ERROR://文件下载失败
                    hideDataLoadingProgress();
                    try {
                        // As with listing errors, the failure toast appears only when a payload is
                        // present.
                        if(msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("BoxDrive", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The progress dialog is not hidden here, because uploadFileTask moves straight on
                // to the next index. The dialog is closed only when the loop ends.
                case NetdiskBoxDriveUtils.UPLOAD_FILE_SUCCESS://文件上传，继续下一个
                    try {
                        uploadSuccessCount++;
                        uploadIndex++;
                        uploadFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A failure shows a toast but still advances the index, so one bad file does not
                // stop the rest. The success and failure counts decide the outcome at the end.
                case NetdiskBoxDriveUtils.UPLOAD_FILE_ERROR://文件上传失败
                    try {
                        ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadfailed));
                        uploadFailCount++;
                        uploadIndex++;
                        uploadFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A successful update reloads the current folder so the list matches the disk.
                // Delete, folder creation and rename successes below follow the same pattern.
                case NetdiskBoxDriveUtils.UPDATE_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        //刷新列表
                        getBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskBoxDriveUtils.DELETE_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        //刷新列表
                        getBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Move replies step exactly like upload replies: the counter and index are bumped,
                // then the next move starts.
                case NetdiskBoxDriveUtils.MOVE_FILE_SUCCESS://文件移动，继续下一个
                    try {
                        moveSuccessCount++;
                        moveIndex++;
                        moveFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskBoxDriveUtils.MOVE_FILE_ERROR://文件移动失败
                    try {
                        ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_error));
                        moveFailCount++;
                        moveIndex++;
                        moveFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Delete, folder-creation and rename failures only close the dialog and toast; the
                // list is left as it was.
                case NetdiskBoxDriveUtils.DELETE_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskBoxDriveUtils.CREATE_FOLDER_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskBoxDriveUtils.RENAME_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskBoxDriveUtils.CREATE_FOLDER_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        //刷新列表
                        getBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskBoxDriveUtils.RENAME_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        //刷新列表
                        getBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Message 777 raises the cancel flag, which stops uploadFileTask and moveFileTask
                // before their next step, and then closes the dialog.
                case 777://取消加载中提示
                    boolCancelLoading = true;
                    hideDataLoadingProgress();
                    break;
            }
        }
    };
    private int intFolderCount = 1;
    /**
     * Set by the dialog's cancel button or by message 777, and cleared each time
     * showDataLoadingProgress opens the dialog. The upload and move loops check it before every
     * step.
     */
    private boolean boolCancelLoading = false;
    //文件列表请求序号，只处理最近一次请求的结果
    private int listRequestSerial = 0;

    /**
     * Reads the operation name, the upload paths and the move items from the intent. It then seeds
     * the folder stack with the root, builds the views, and either loads the root listing or opens
     * login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_upload_netdisk);
        mContext = FileUploadBoxDriveActivity.this;
        //文件操作名称
        fileOperationName = getIntent().getStringExtra(FILE_OPERATION_TYPE);

        if(getIntent().hasExtra("filePathArray")) {
            filePathArray = getIntent().getStringArrayExtra("filePathArray");
        }
        // FILE_OPERATION_TYPE must be present in the intent: its value is dereferenced here
        // without a null check.
        if(fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
            JNIMethodCall.setUmengDataAnalysis("OPEN_UPLOAD");
        } else if(fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
            JNIMethodCall.setUmengDataAnalysis("OPEN_MOVE");
        }
        if(getIntent().hasExtra("listOperationDatas")) {
            // Move items arrive as a serialized list through an unchecked cast. Without the extra,
            // the list stays null.
            listOperationDatas = (List<FileModel_NetworkDisk>)this.getIntent().getSerializableExtra("listOperationDatas");
        } else {
            listOperationDatas = null;
        }
        //根目录
        currentParentIds.add(0, "");
        //根目录名稱
        currentParentName.put("", mContext.getString(R.string.networkdisk_boxdrive));
        // The root id must be on the stack before these calls, since initControl, initFilePathView
        // and getBoxDriveModel all read currentParentIds.get(0). initControl must also run before
        // the first load, because formatBoxDriveData and hideDataLoadingProgress use the adapter
        // and swipe layout it creates.
        initControl();
        initFilePathView();
        //是否有登录成功记录
        boolLoggedIn = NetdiskBoxDriveUtils.getNetDiskBoxDriveLogin();
        // With a saved login the root listing loads at once. Otherwise the login screen opens, and
        // the listing loads when the login event reaches onReceiveEvent.
        if(boolLoggedIn) {
            //加载数据
            getBoxDriveModel(currentParentIds.get(0));
        } else {
            //登录成功后加载数据
            loginBoxDrive();
        }
    }

    /**
     * 登录
     */
    private void loginBoxDrive() {
        // Any open progress dialog is closed first. If the network check fails, no login screen
        // opens.
        hideDataLoadingProgress();
        if(checkNetworkAvailable(true)) {
            //登录成功后加载数据
            Intent intent = new Intent(mContext, LoginBoxDriveActivity.class);
            // Request code 151 is not read by onActivityResult, which is empty; the reload after
            // login comes from onReceiveEvent.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
            //登录成功后加载数据
            startActivityForResult(intent, 151);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking through MobclickAgent, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog and drops queued messages on the shared handler. Bumping
        // listRequestSerial makes any list reply still in flight fail the wrapper's serial check.
        hideDataLoadingProgress();
        handlerFragmentChild.removeCallbacksAndMessages(null);
        listRequestSerial++;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing beyond the base state is saved, so after recreation onCreate restarts the folder
        // stack at the root.
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取数据
     * @param strNetworkDir 文件夹ID
     */
    private void getBoxDriveModel(String strNetworkDir) {
        // The breadcrumb is rebuilt from the stack first, so it already shows the target folder
        // while the listing loads.
        loadFilePathData();
        try {
            // Every call takes a new serial, even on the offline and login paths, so any earlier
            // list request is ignored when it answers. Example: opening folder A takes serial 1;
            // tapping the root crumb before A answers takes serial 2, so A's reply, tagged 1, is
            // dropped.
            final int requestSerial = ++listRequestSerial;
            if(boolLoggedIn) {
                if(checkNetworkAvailable(true)) {
                    showDataLoadingProgress();
                    @SuppressLint("HandlerLeak")
                    Handler listHandler = new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            // Forwards only if no newer request has started; the reply is then
                            // handled exactly as if it had been posted to handlerFragmentChild.
                            if(requestSerial == listRequestSerial) {
                                handlerFragmentChild.handleMessage(msg);
                            }
                        }
                    };
                    NetdiskBoxDriveUtils boxDriveUtils = new NetdiskBoxDriveUtils(mContext, listHandler);
                    boxDriveUtils.getFileList(strNetworkDir);
                } else {
                    //数据格式化
                    listBoxDriveFileModel = NetdiskBoxDriveUtils.getCacheBoxDriveDataToLocal(strNetworkDir);
                    // Offline, the folder's last cached listing, saved on each successful fetch,
                    // is shown instead, without a progress dialog.
                    formatBoxDriveData();
                }
            } else {
                loginBoxDrive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据格式化（只显示文件夹）
     */
    private void formatBoxDriveData() {
        try {
            // The rows are rebuilt from listBoxDriveFileModel on every call, and any
            // pull-to-refresh spinner is stopped first. A null raw list yields an empty folder.
            swipeRefreshLayout.setRefreshing(false);
            if(listBoxDriveFileModel == null) {
                listBoxDriveFileModel = new ArrayList<BoxDriveFileModel>();
            }
            m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            for(BoxDriveFileModel ent : listBoxDriveFileModel) {
                String fileId = ent.getId();//文件ID
                String fileName = ent.getName();//文件名称
                // Only folders get past these two checks; files are skipped whether or not their
                // type is supported.
                if(ent.isDir() || ApplicationStone.getInstance().isSupportFileType_All(fileName)) {
                    if(!ent.isDir()) {
                        continue;
                    }
                    String fileParentId = "";//文件父目录ID
                    // Entries without a parent get an empty parent id.
                    if(ent.getParent() != null) {
                        fileParentId = ent.getParent().getId();//文件父目录ID
                    }
                    String fileIcon = "";//文件图标
                    // getModified_at must be non-null. An exception from any entry ends the whole
                    // loop, leaving the rows built so far and skipping the sort and refresh below.
                    long fileDate = ent.getModified_at().getTime();//获取文件时间
                    String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);//获取文件显示时间
                    long fileSize = ent.getSize();//获取文件大小
                    String fileSizeShow = FileUtils.formatFileSize(fileSize);//获取文件大小显示
                    // -1 marks a folder and 0 a network file that is not downloaded. Positive
                    // values come from getBoxDriveFileState for downloaded files.
                    int fileState = ent.isDir() == true ? -1 : 0;//文件状态 （-1:文件夹,0:网络文件)
                    String fileType = FileUtils.getFileExtensionNoPoint(fileName);
                    String filePath = "";//文件路径
                    boolean isDownload = false;//是否下载
                    boolean isDir = ent.isDir();
                    if(!isDir) {
                        fileState = NetdiskBoxDriveUtils.getBoxDriveFileState(fileId, fileSize);//文件状态 （大于0:已下载）
                        filePath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(fileId);//获取文件路径
                        isDownload = fileState > 0 ? true:false;
                        if(isDownload) {
                            if(ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                                fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
                            }
                        } else {
                            fileIcon = "";//文件图标
                        }
                    } else {
                        intFolderCount++;
                    }
                    //判断文件是否存在
                    if(FileUtils.isFileExist(ApplicationStone.getInstance().getAppDownloadPath()+fileName)) {
                        isDownload = true;
                        filePath = ApplicationStone.getInstance().getAppDownloadPath()+fileName;
                    } else {
                        isDownload = false;
                        filePath = "";
                    }
                    FileModel_NetworkDisk fileData = new FileModel_NetworkDisk();
                    // The disk type is stored as the localized drive-name string.
                    fileData.setNetdiskType(mContext.getString(R.string.networkdisk_boxdrive));//网盘类型
                    fileData.setParentId(fileParentId);//文件父目录ID
                    fileData.setFileId(fileId);//文件ID
                    fileData.setFileName(fileName);//文件名称
                    fileData.setFileIcon(fileIcon);//文件图标
                    fileData.setFilePath(filePath);//文件路径
                    fileData.setFileDate(fileDate);//获取文件时间
                    fileData.setFileDateShow(fileDateShow);//获取文件显示时间
                    fileData.setFileSize(fileSize);//获取文件大小
                    fileData.setFileSizeShow(fileSizeShow);//获取文件大小显示
                    fileData.setFileState(fileState);//文件状态
                    fileData.setFileType(fileType);//文件类型
                    fileData.setDir(isDir);//文件类型 是否是文件夹
                    fileData.setDownload(isDownload);//是否下载
                    m_ListFileModel_NetworkDisks.add(fileData);
                }
            }
            if(m_ListFileModel_NetworkDisks != null) {
                //根据字段排序
                FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks,"fileName", true);
                // Rows are sorted by their fileName field. The old selection is cleared because it
                // refers to positions in the previous list.
                m_NetworkFileModelsAdapter.clearSelect();
                m_NetworkFileModelsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控件初始化
     */
    private void initControl() {
        // Sets the header title from the operation name and wires the back and new-folder buttons,
        // the folder list, pull-to-refresh, and the OK and cancel buttons. Everything is in one
        // catch, so an exception stops the remaining wiring.
        try {
            showBaseHeader();
            if(fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
                getHeaderTextViewTitle().setText(mContext.getString(R.string.upload_to_boxdrive));
            } else if(fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
                getHeaderTextViewTitle().setText(fileOperationName);
            }
            hideHeaderButtonLeft(false);
            getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back returns RESULT_CANCELED to the caller.
                    goBackForResult(false);
                }
            });
            hideHeaderButtonRight(false);
            getHeaderButtonRight().setText(null);
            getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_folder_add1, 0);
            getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //弹出框创建文件夹
                    showDialogFolderAdd();
                }
            });
            this.listViewBoxDriveFiles = ((ListView)findViewById(R.id.listViewNetDiskFiles));
            this.m_NetworkFileModelsAdapter = new NetworkFileModelsAdapter();
            this.listViewBoxDriveFiles.setAdapter(m_NetworkFileModelsAdapter);
            //点击事件
            this.listViewBoxDriveFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
                    String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
                    String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
                    // Tapping a folder descends into it: the folder id is pushed and its name
                    // stored for the breadcrumb. The push is skipped when that id already tops the
                    // stack, so a repeated tap only reloads instead of adding a duplicate crumb.
                    // Taps on other rows do nothing.
                    if(isDir) {
                        if(!currentParentIds.get(0).equalsIgnoreCase(fileId)) {
                            currentParentIds.add(0, fileId);
                            currentParentName.put(fileId, fileName);
                        }
                        getBoxDriveModel(currentParentIds.get(0));
                    }
                }
            });
            this.listViewBoxDriveFiles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only rows with a positive file state toggle selection. Every row built here
                    // is a folder carrying -1, so the press is consumed without effect, and
                    // returning true keeps a click from following.
                    int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();//文件状态
                    if(fileState > 0) {
                        String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                        m_NetworkFileModelsAdapter.setSelectPosition(position, filePath);
                    }
                    return true;
                }
            });

            //下拉刷新
            swipeRefreshLayout = ViewUtils.findSwipeRefreshLayoutById(FileUploadBoxDriveActivity.this, R.id.swipeRefreshLayout);
            // Starts disabled; the scroll listener turns it on only while the first row is
            // visible, so a pull in mid-list scrolls instead of refreshing.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is shown explicitly, and each load path clears it through
                    // formatBoxDriveData or hideDataLoadingProgress.
                    swipeRefreshLayout.setRefreshing(true);
                    //刷新列表
                    getBoxDriveModel(currentParentIds.get(0));
                }
            });
            //滑动监听
            this.listViewBoxDriveFiles.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    if (firstVisibleItem == 0) {
                        //到顶时允许下拉刷新
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        //不在顶部时禁用下拉刷新
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            });

            // Both buttons share fileOperateClick, which branches on the view id.
            findViewById(R.id.buttonUploadOK).setOnClickListener(fileOperateClick);
            findViewById(R.id.buttonUploadCancel).setOnClickListener(fileOperateClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出框创建文件夹
     */
    private void showDialogFolderAdd() {
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            final CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
                                    // The input is trimmed. An empty name is rejected with a toast
                                    // and the dialog stays open.
                                    String strDialogValue = builder.getEditText().getText().toString().trim();
                                    if (!TextUtils.isEmpty(strDialogValue)) {
                                        //查找存在的文件夹名称
                                        if (m_ListFileModel_NetworkDisks != null)
                                        for (FileModel_NetworkDisk itemData:m_ListFileModel_NetworkDisks) {
                                            // Names are compared case-insensitively with the
                                            // folders in the current listing. A clash shows a
                                            // toast and returns before dismiss, leaving the dialog
                                            // open for another try.
                                            if (itemData.isDir() && itemData.getFileName().equalsIgnoreCase(strDialogValue)) {
                                                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                                                return;
                                            }
                                        }
                                        showDataLoadingProgress();
                                        // The request posts straight to handlerFragmentChild, not
                                        // through the serial-checked wrapper, so its reply is
                                        // handled even after the user navigates away. On success,
                                        // the folder current at that moment is reloaded.
                                        NetdiskBoxDriveUtils boxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
                                        boxDriveUtils.getCreteFolder(currentParentIds.get(0), strDialogValue);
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
     * 数据加载中提示
     */
    private CustomDialogProgressLoading mCustomDialogLoading;
    /**
     * Clears the cancel flag on every show, so each new load or operation starts uncancelled. The
     * dialog is built once with setCancelable(false) and then reused; its cancel button hides it
     * and raises the flag that the upload and move loops check.
     */
    private void showDataLoadingProgress() {
        try {
            boolCancelLoading = false;
            if(mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("")
                        .setCancelable(false).create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
        // Works when no dialog has been created yet and also stops the pull-to-refresh spinner.
        // Before initControl has run, the swipe layout is null and the resulting exception is
        // caught.
        try {
            if(mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets RESULT_OK after a finished upload or move, or RESULT_CANCELED from the back button,
     * with no data intent, then asks AppManager to finish. The cancel button finishes without
     * calling this, leaving Android's default RESULT_CANCELED.
     */
    private void goBackForResult(boolean boolSuccess) {
        if(boolSuccess) {
            this.setResult(Activity.RESULT_OK, null);
        } else {
            this.setResult(Activity.RESULT_CANCELED, null);
        }
        AppManager.getInstance().finishActivity();
    }

    /**
     * 文件上传 OR 文件移动
     */
    private View.OnClickListener fileOperateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // OK resets the counters and starts the matching loop at index 0 under one progress
            // dialog; the operation name from the intent decides which loop runs.
            if(v.getId() == R.id.buttonUploadOK) {
                showDataLoadingProgress();
                if(fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
                    uploadIndex = 0;
                    uploadSuccessCount = 0;
                    uploadFailCount = 0;
                    uploadFileTask();
                } else if(fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
                    moveIndex = 0;
                    moveSuccessCount = 0;
                    moveFailCount = 0;
                    moveFileTask();
                }
            } else if(v.getId() == R.id.buttonUploadCancel) {
                AppManager.getInstance().finishActivity();
            }
        }
    };

    /**
     * 文件上传
     */
    private int uploadIndex = -1;
    private int uploadSuccessCount = 0;
    private int uploadFailCount = 0;
    /**
     * Runs one step of the upload loop. It is called at the start and again from every upload
     * reply, so only one upload is in flight at a time. Each step sends filePathArray[uploadIndex]
     * to the folder on top of the stack.
     */
    private void uploadFileTask() {
        try {
            //已取消则停止后续文件
            if(boolCancelLoading) {
                return;
            }
            // Losing the network ends the loop with a failure toast and keeps the screen open; the
            // remaining files are not tried.
            if(checkNetworkAvailable(true)) {
                if (filePathArray != null && filePathArray.length > 0 && filePathArray.length > uploadIndex && uploadIndex >= 0) {
                    File file = new File(filePathArray[uploadIndex]);
                    // A missing local file is skipped by recursing to the next index, without
                    // counting as a success or a failure.
                    if(file.exists()) {
                        NetdiskBoxDriveUtils boxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
                        boxDriveUtils.getFileUpload(currentParentIds.get(0), file);
                    } else {
                        uploadIndex++;
                        uploadFileTask();
                    }
                } else if (uploadFailCount > 0 && uploadSuccessCount == 0) {
                    hideDataLoadingProgress();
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

    /**
     * 文件移动
     */
    private int moveIndex = -1;
    private int moveSuccessCount = 0;
    private int moveFailCount = 0;
    /**
     * Move counterpart of uploadFileTask. It moves listOperationDatas[moveIndex] into the folder
     * on top of the stack, one item per reply, and checks the cancel flag first.
     */
    private void moveFileTask() {
        try {
            //已取消则停止后续文件
            if(boolCancelLoading) {
                return;
            }
            if(listOperationDatas != null && listOperationDatas.size() > 0 && listOperationDatas.size() > moveIndex && moveIndex >= 0) {
                NetdiskBoxDriveUtils boxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
                boxDriveUtils.getFileMove(listOperationDatas.get(moveIndex), currentParentIds.get(0));
            } else if (moveFailCount > 0 && moveSuccessCount == 0) {
                hideDataLoadingProgress();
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
     * 当前文件路径控件
     */
    private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
    private RecyclerView mRecyclerView;
    private List<String> listFilePathShow = new ArrayList<>();
    /**
     * Builds the horizontal breadcrumb bar. It starts empty and is filled by loadFilePathData on
     * each load.
     */
    private void initFilePathView() {
        try {
            //当前文件路径
            listFilePathShow = new ArrayList<>();
            this.mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
            //1.使用自带的线性显示布局，横向显示
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.mRecyclerView.setLayoutManager(mLayoutManager);
            //2.实例化适配器
            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, final String item) {
                    // The first crumb is always labeled with the drive name; the others show the
                    // file-name part of the stored folder name.
                    if(helper.getPosition() == 0) {
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_boxdrive));
                    } else {
                        helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
                    }
                }
            };
            //3.添加item点击事件
            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping crumb p pops the newer folders off the top of the stack and keeps
                    // that crumb's folder and everything below it. Example: the stack [C, B, A,
                    // ""] shows the crumbs root, A, B, C; tapping crumb 1 (A) gives removeCount 4
                    // - 1 - 1 = 2, leaving [A, ""]. Tapping the last crumb removes nothing and
                    // reloads. The root is never removed.
                    int size = currentParentIds.size();
                    int removeCount = size - position - 1;
                    for(int i = removeCount; i > 0; i--) {
                        currentParentIds.remove(0);
                    }
                    getBoxDriveModel(currentParentIds.get(0));
                }
            });
            //4.添加item长按事件
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {

                    // A long press is consumed with no action.
                    return true;
                }
            });
            //5.添加item触摸事件
            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {

                @Override
                public boolean onItemTouch(View view, int position, MotionEvent ev) {
                    // While a finger is down on a crumb, the shared onChildViewTouchScoll flag on
                    // ApplicationStone is true. Returning false lets the touch go on to the normal
                    // click handling.
                    switch (ev.getAction()) {
                        //点击
                        case MotionEvent.ACTION_DOWN:
                            ApplicationStone.getInstance().onChildViewTouchScoll = true;
                            LogUtils.d("child Touch="+ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        //松开
                        case MotionEvent.ACTION_UP:
                            ApplicationStone.getInstance().onChildViewTouchScoll = false;
                            LogUtils.d("child Touch="+ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        //滑动
                        case MotionEvent.ACTION_MOVE:
                            LogUtils.d("child Touch="+ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                    }
                    return false;
                }
            });
            //6.最后再放入适配器当中
            this.mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
            //7.填充数据
            mQuickAdapterRecyclerView.addAll(listFilePathShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件路径绑定数据
     */
    private void loadFilePathData() {
        try {
            if(listFilePathShow == null) {
                listFilePathShow = new ArrayList<>();
            }
            listFilePathShow.clear();
            // The stack holds the current folder first, so inserting each name at index 0 gives
            // root-first display order. For example, the stack [B, A, ""] gives the drive name,
            // then A's name, then B's name.
            for (String key:currentParentIds) {
                listFilePathShow.add(0, currentParentName.get(key));
            }
            if(listFilePathShow != null && listFilePathShow.size() > 0) {
                // replaceAll swaps the adapter contents. The list is never empty here, since the
                // root always stays on the stack.
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login results are not read here; reloading after login is driven by onReceiveEvent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onReceiveEvent(EventBusData event) {
        switch (event.getCode()) {
            // Event code 7829367 re-reads the stored login state and, once logged in, loads the
            // folder on top of the stack.
            case 7829367:
                //是否有登录成功记录
                boolLoggedIn = NetdiskBoxDriveUtils.getNetDiskBoxDriveLogin();
                if (NetdiskBoxDriveUtils.getNetDiskBoxDriveLogin()) {
                    //加载数据
                    getBoxDriveModel(currentParentIds.get(0));
                }
                break;
        }
    }

    /**
     * Draws the folder rows from m_ListFileModel_NetworkDisks. It tracks a selection as two lists
     * kept in step: row positions stored as strings and the matching file paths.
     */
    public class NetworkFileModelsAdapter extends BaseAdapter {
        private List<String> selectFilePath = new ArrayList<String>();//选中的文件路径
        private List<String> selectPosition = new ArrayList<String>();//选中的索引

        public List<String> getSelectFilePath() {
            return this.selectFilePath;
        }

        /**
         * Positions are stored as strings, so the int is converted the same way before the lookup;
         * for example, row 3 is found as "3".
         */
        public boolean checkSelectPosition(int position) {
            boolean isSelected = false;
            if(selectPosition != null && selectPosition.size() > 0) {
                String strPosition = String.valueOf(position);
                isSelected = selectPosition.contains(strPosition);
            }
            return isSelected;
        }

        public List<String> getSelectPosition() {
            return this.selectPosition;
        }

        /**
         * Toggles one row: an existing position is removed together with its path, and a new one
         * is added with its path. Out-of-range positions are ignored. Both lists are then reversed
         * together, which changes their order but keeps each position aligned with its path.
         */
        public void setSelectPosition(int position, String filePath) {
            try {
                if (m_ListFileModel_NetworkDisks.size() > 0 && m_ListFileModel_NetworkDisks.size() > position && position >= 0) {
                    String strPosition = String.valueOf(position);
                    if(selectPosition.contains(strPosition)) {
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

        /**
         * The row count follows the shown list and is 0 before the first format.
         */
        public int getCount() {
            return m_ListFileModel_NetworkDisks != null ? m_ListFileModel_NetworkDisks.size():0;
        }

        /**
         * Returns the position itself rather than a model; callers index
         * m_ListFileModel_NetworkDisks directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through ViewHolder. The checkbox listener is attached once per inflated row
         * and reads the row's position from the tag set on every bind, so a recycled row toggles
         * the right entry.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final ViewHolder clickHolder;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.public_item_list_netdisk, null);
                    clickHolder = new ViewHolder();
                    clickHolder.checkBoxFileSelect = (CheckBox)convertView.findViewById(R.id.checkBoxFileSelect);
                    clickHolder.imageViewFileIcon = (ImageView)convertView.findViewById(R.id.imageViewFileIcon);
                    clickHolder.textViewFileName = (TextView)convertView.findViewById(R.id.textViewFileName);
                    clickHolder.textViewFileDate = (TextView)convertView.findViewById(R.id.textViewFileDate);
                    clickHolder.textViewFileSize = (TextView)convertView.findViewById(R.id.textViewFileSize);
                    clickHolder.imageViewFileState = (ImageView)convertView.findViewById(R.id.imageViewFileState);
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(v == clickHolder.checkBoxFileSelect) {
                                int pos = Integer.parseInt(v.getTag().toString());
                                String filePath = m_ListFileModel_NetworkDisks.get(pos).getFilePath();
                                setSelectPosition(pos, filePath);
                            }
                        }
                    };
                    clickHolder.checkBoxFileSelect.setOnClickListener(clickListener);
                    convertView.setTag(clickHolder);
                } else {
                    clickHolder = (ViewHolder)convertView.getTag();
                }
                //-文件路径
                String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                //-文件图标
                String fileIcon = m_ListFileModel_NetworkDisks.get(position).getFileIcon();
                //-文件名称
                String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
                //-文件时间
                String fileDateShow = m_ListFileModel_NetworkDisks.get(position).getFileDateShow();
                //-文件大小
                String fileSizeShow = m_ListFileModel_NetworkDisks.get(position).getFileSizeShow();
                //-是否下载
                boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
                //-是否文件夹
                boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
                //显示文件图标
                if(isDownload) {
                    // A downloaded row without a stored path falls back to the download folder
                    // plus the name, used only to read the extension for the icon choice.
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = ApplicationStone.getInstance().getAppDownloadPath() + "/" + fileName;
                    }
                    String fileType = FileUtils.getFileExtensionNoPoint(filePath);
                    if(ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                        // DWG files load their icon from the stored icon value, with the type's
                        // default resource id passed for both fallback arguments.
                        int intDefaultResId = FileUtils.getFileIcon(isDir, fileName);
                        defaultLoadImage2View(mContext, fileIcon, clickHolder.imageViewFileIcon, intDefaultResId, intDefaultResId);
                    } else if(ApplicationStone.getInstance().isSupportFileType_Font(fileType)) {
                        clickHolder.imageViewFileIcon.setImageResource(R.drawable.file_icon_font);
                    } else if(fileType.equalsIgnoreCase("pdf")) {
                        clickHolder.imageViewFileIcon.setImageResource(R.drawable.file_icon_pdf);
                    } else if(fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("bmp")) {
                        clickHolder.imageViewFileIcon.setImageResource(R.drawable.file_icon_jpg);
                    }
                } else {
                    if(isDir) {
                        clickHolder.imageViewFileIcon.setImageResource(R.drawable.folder_icon);
                    } else {
                        clickHolder.imageViewFileIcon.setImageResource(R.drawable.netdisk_state_network);
                    }
                }
                //选中状态
                clickHolder.checkBoxFileSelect.setTag(position);
                // The check is reset first because rows are recycled; otherwise a reused view
                // would keep another row's check.
                clickHolder.checkBoxFileSelect.setChecked(false);
                if(checkSelectPosition(position)) {
                    clickHolder.checkBoxFileSelect.setChecked(true);
                }
                //显示文件夹名称
                clickHolder.textViewFileName.setText(fileName);
                //显示文件夹修改时间
                clickHolder.textViewFileDate.setText(fileDateShow);
                //显示文件夹大小
                clickHolder.textViewFileSize.setText(fileSizeShow);
                clickHolder.imageViewFileState.setVisibility(View.VISIBLE);
                clickHolder.imageViewFileState.setTag(position);
                // Folders show no size and hide the state icon; the state icon was made visible
                // just above, so a recycled non-folder row shows it again.
                if(isDir) {
                    clickHolder.textViewFileSize.setText("");
                    clickHolder.imageViewFileState.setVisibility(View.GONE);
                }
                convertView.setTag(clickHolder);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

        /**
         * Holds the row's child views so that findViewById runs only when a row is inflated.
         */
        private class ViewHolder {
            public CheckBox checkBoxFileSelect;//复选框
            public ImageView imageViewFileIcon;//文件图标
            public TextView textViewFileName;//文件名称
            public TextView textViewFileDate;//文件日期
            public TextView textViewFileSize;//文件大小
            public ImageView imageViewFileState;//文件状态
        }

        @Override
        public CharSequence[] getAutofillOptions() {
            // No autofill options are offered for the list.
            return null;
        }
    }
}
