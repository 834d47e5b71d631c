/*
 * Lets the user pick a destination folder on OneDrive and then either uploads local files into it
 * or moves OneDrive items into it, one item at a time. Browsing state is a stack of folder ids in
 * currentParentIds, with the current folder at index 0 and the root id "" at the end. Every
 * listing, upload, move and folder creation targets index 0, and the breadcrumb bar is rebuilt
 * from that stack. NetdiskOneDriveUtils reports back as Messages to handlerFragmentChild, which
 * hides the progress dialog, caches and formats listings, and for uploads and moves advances an
 * index and starts the next step, so each batch runs as a chain of callbacks. Listing replies pass
 * through a per-request wrapper handler so that only the newest listing reaches the shared
 * handler.
 */
package com.stone.app.ui.activity;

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
import com.rensabex.JNIMethodCall;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.OneDriveFileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskOneDriveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传-移动-获取网盘文件夹_One_drive
 */

public class FileUploadOneDriveActivity extends BaseActivity {

  /**
   * 文件上传-移动
   */
  public static final String FILE_OPERATION_TYPE = "file_operation_type";
  /**
   * Set to this activity in onCreate and used for resources, dialogs and NetdiskOneDriveUtils
   * construction.
   */
  private Context mContext;
  private SwipeRefreshLayout swipeRefreshLayout;
  private ListView listViewOneDriveFiles;
  /**
   * Rows currently shown in the folder list. formatOneDriveData replaces it with a new list on
   * each listing, and the adapter and click listeners index into it by list position.
   */
  public List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
  /**
   * Read from NetdiskOneDriveUtils at creation and on the refresh event. While it is false,
   * getOneDriveModel opens the login screen instead of listing.
   */
  private boolean boolLoggedIn;
  /**
   * Created lazily by the first showDataLoadingProgress call and reused afterwards.
   */
  private CustomDialogProgressLoading mCustomDialogLoading;

  /**
   * Index 0 is always the folder being shown. Entering a folder inserts at 0 and breadcrumb taps
   * remove from 0, so the root "" stays last. For example, root then folder A then folder B gives
   * ["B","A",""].
   */
  private List<String> currentParentIds = new ArrayList<>();//当前文件夹id集（从网盘主目录""开始，，依次存储下级目录id）
  /**
   * Filled when a folder is entered and not pruned on the way back, so it can hold names of
   * folders no longer on the stack. loadFilePathData looks up each stack id here.
   */
  private Map<String, String> currentParentName = new HashMap<>();//当前文件夹id对应的名
  /**
   * Items to move, taken from the launching Intent. It is null when the extra is absent, and
   * moveFileTask then goes straight to its finishing branch.
   */
  public List<FileModel_NetworkDisk> listOperationDatas;//操作数据
  /**
   * Raw entries of the last listing, taken from a FILE_LIST_SUCCESS reply or from the local cache.
   * formatOneDriveData turns them into m_ListFileModel_NetworkDisks.
   */
  private List<OneDriveFileModel> listOneDriveFileModel = new ArrayList<OneDriveFileModel>();

  /**
   * Upload sources. uploadFileTask reads them in array order through uploadIndex.
   */
  private String[] filePathArray = null;//文件上传本地完整路径
  /**
   * Created during field initialisation, so it is bound to the looper of the thread that
   * constructs the activity, which is the main thread, and the view updates below rely on that.
   * Upload, move and folder-creation replies arrive here directly, while listing replies come
   * through the filtering wrapper in getOneDriveModel.
   */
  private Handler handlerFragmentChild = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {

        // Handles a listing failure by logging the message text and showing a generic error toast.
        // No toast is shown when no message object was sent.
        case NetdiskOneDriveUtils.FILE_LIST_ERROR: {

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
        }
        break;

        // Marks loading as cancelled, which makes uploadFileTask and moveFileTask return at their
        // next call, and hides the dialog.
        case 777: {
          boolCancelLoading = true;
          hideDataLoadingProgress();
        }
        break;

        // Counts the success and advances to the next file. uploadFileTask then either starts the
        // next upload or ends the batch.
        case NetdiskOneDriveUtils.UPLOAD_FILE_SUCCESS: {

          try {
            uploadSuccessCount++;
            uploadIndex++;
            uploadFileTask();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;

        // A failed file does not stop the batch. The failure is counted, a toast is shown, and the
        // chain continues with the next index.
        case NetdiskOneDriveUtils.UPLOAD_FILE_ERROR: {

          try {
            ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadfailed));
            uploadFailCount++;
            uploadIndex++;
            uploadFileTask();
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
        break;

        // Uses the same chaining as uploads. The counters decide at the end whether the batch
        // finishes with RESULT_OK.
        case NetdiskOneDriveUtils.MOVE_FILE_SUCCESS: {

          try {
            moveSuccessCount++;
            moveIndex++;
            moveFileTask();
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
        break;

        case NetdiskOneDriveUtils.FILE_LIST_SUCCESS: {

          hideDataLoadingProgress();
          try {
            // Reset first so that a null reply leaves an empty list rather than the previous
            // folder's entries. The result is then cached under currentParentIds.get(0). That is
            // still the folder that was requested, because every change to the stack is followed
            // by a new listing that supersedes the older reply.
            listOneDriveFileModel = new ArrayList<OneDriveFileModel>();
            if (msg.obj != null) {
              List<OneDriveFileModel> listTemp = (List<OneDriveFileModel>) msg.obj;
              listOneDriveFileModel = listTemp;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          //***重要，在目录数据缓存
          NetdiskOneDriveUtils.setCacheOneDriveDataToLocal(currentParentIds.get(0), listOneDriveFileModel);

          // Rebuilds the visible rows from the list just stored.
          formatOneDriveData();
        }
        break;

        // Handles a finished download. It updates the cached model for that file id with the local
        // path and its MD5, calls clearThumbnailPic for the path, and refreshes the rows, then
        // either opens the file or shows a toast.
        case NetdiskOneDriveUtils.DOWNLOAD_FILE_SUCCESS: {

          hideDataLoadingProgress();
          try {
            if (msg.obj != null) {
              FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
              if (resultFileModel != null) {
                String filePath = resultFileModel.getFilePath();
                String fileId = resultFileModel.getFileId();

                //***更新文件缓存信息
                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskOneDriveUtils.getCacheOneDriveNetworkModelOne(fileId);
                // The cached model may be absent. In that case only the refresh and the open or
                // toast steps run.
                if (fileModel_NetworkDisk != null) {
                  fileModel_NetworkDisk.setFilePath(filePath);
                  fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                  NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                }
                //***更新文件缓存信息

                clearThumbnailPic(filePath);

                formatOneDriveData();

                // An arg1 of 100 opens the downloaded file through FileUtils.openFileByApp. Any
                // other value only shows the download toast.
                if (msg.arg1 == 100) {//打开文件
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

        case NetdiskOneDriveUtils.MOVE_FILE_ERROR: {

          try {
            ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_error));
            moveFailCount++;
            moveIndex++;
            moveFileTask();
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
        break;

        // Update, delete, create-folder and rename successes all end the same way: a toast, then a
        // relisting of the current folder so the rows show the change.
        case NetdiskOneDriveUtils.UPDATE_FILE_SUCCESS: {

          hideDataLoadingProgress();
          try {
            ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
            getOneDriveModel(currentParentIds.get(0));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;

        // Shows a download-specific toast rather than the generic one, again only when a message
        // object is present.
        case NetdiskOneDriveUtils.DOWNLOAD_FILE_ERROR: {

          hideDataLoadingProgress();
          try {
            if (msg.obj != null) {
              String errorMessage = msg.obj.toString();
              LogUtils.e("OneDrive", errorMessage);

              ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;

        case NetdiskOneDriveUtils.DELETE_FILE_SUCCESS: {

          hideDataLoadingProgress();
          try {
            ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
            getOneDriveModel(currentParentIds.get(0));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;

        case NetdiskOneDriveUtils.CREATE_FOLDER_SUCCESS: {

          hideDataLoadingProgress();
          try {
            ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
            getOneDriveModel(currentParentIds.get(0));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;

        case NetdiskOneDriveUtils.RENAME_FILE_SUCCESS: {

          hideDataLoadingProgress();
          try {
            ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
            getOneDriveModel(currentParentIds.get(0));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;

        // These errors only hide the dialog and show a toast. The current folder is not relisted.
        case NetdiskOneDriveUtils.UPDATE_FILE_ERROR:
        case NetdiskOneDriveUtils.DELETE_FILE_ERROR: {

          hideDataLoadingProgress();
          try {
            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
        break;

        case NetdiskOneDriveUtils.RENAME_FILE_ERROR: {

          hideDataLoadingProgress();
          try {
            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
        break;

        case NetdiskOneDriveUtils.CREATE_FOLDER_ERROR: {

          hideDataLoadingProgress();
          try {
            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
        break;
      }
    }
  };
  /**
   * Incremented once per folder row in formatOneDriveData. It starts at 1 and is not reset between
   * listings.
   */
  private int intFolderCount = 1;
  /**
   * Cleared by showDataLoadingProgress and set by the dialog's cancel button or by message 777.
   * While it is true, the upload and move chains stop at their next step.
   */
  private boolean boolCancelLoading = false;
  /**
   * Generation counter for listings. getOneDriveModel takes the incremented value for each
   * request, and onDestroy bumps it so that replies arriving after destruction are dropped too.
   * For example, opening A (id 5) and then B (id 6) before A answers drops A's reply, because 5 !=
   * 6.
   */
  private int listRequestId = 0;
  private View.OnClickListener fileOperateClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // OK starts the chosen batch from index 0 with zeroed counters. showDataLoadingProgress runs
      // first and clears boolCancelLoading, so a batch cancelled earlier can be started again.
      if (v.getId() == R.id.buttonUploadOK) {
        showDataLoadingProgress();
        if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
          uploadIndex = 0;
          uploadSuccessCount = 0;
          uploadFailCount = 0;
          uploadFileTask();
        } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
          moveIndex = 0;
          moveSuccessCount = 0;
          moveFailCount = 0;
          moveFileTask();
        }
      } else if (v.getId() == R.id.buttonUploadCancel) {
        // Cancel closes without calling setResult.
        AppManager.getInstance().finishActivity();
      }
    }
  };
  /**
   * Taken from the Intent and compared, ignoring case, with the localized upload and move strings.
   * Any other value makes OK show the dialog but start no batch.
   */
  private String fileOperationName;
  private NetworkFileModelsAdapter m_NetworkFileModelsAdapter;


  //文件路径显示
  private RecyclerView mRecyclerView;
  /**
   * Breadcrumb adapter that shows the path from the root to the current folder.
   */
  private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
  //文件上传参数
  private int uploadIndex = -1;

  //文件移动参数
  private int moveIndex = -1;
  /**
   * Outcome counters for the running batch. The end branches compare them to choose between
   * finishing with RESULT_OK and only hiding the dialog.
   */
  private int uploadSuccessCount = 0;
  private int uploadFailCount = 0;
  private int moveSuccessCount = 0;
  private int moveFailCount = 0;

  /**
   * Breadcrumb labels with the root first, rebuilt from currentParentIds by loadFilePathData.
   */
  private List<String> listFilePathShow = new ArrayList<>();

  /**
   * Reads the operation type, local paths and move list from the Intent, seeds the folder stack
   * with the root, builds the views, then lists the root or starts login. The operation extra must
   * be present, because fileOperationName is dereferenced without a null check and a missing value
   * throws here.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.activity_file_upload_netdisk);

    mContext = FileUploadOneDriveActivity.this;

    fileOperationName = getIntent().getStringExtra(FILE_OPERATION_TYPE);
    if (getIntent().hasExtra("filePathArray")) {
      filePathArray = getIntent().getStringArrayExtra("filePathArray");
    }

    //umeng-Count
    if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
      JNIMethodCall.setUmengDataAnalysis("OPEN_UPLOAD");
    } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
      JNIMethodCall.setUmengDataAnalysis("OPEN_MOVE");
    }

    if (getIntent().hasExtra("listOperationDatas")) {
      listOperationDatas = (List<FileModel_NetworkDisk>) getIntent().getSerializableExtra("listOperationDatas");
    } else {
      listOperationDatas = null;
    }

    // Seeds the stack with the root id "" under the OneDrive label. Every request and view reads
    // index 0 from here on.
    currentParentIds.add(0, "");
    currentParentName.put("", mContext.getString(R.string.networkdisk_onedrive));

    // Both view setups must run before any listing. formatOneDriveData and hideDataLoadingProgress
    // use the list adapter and swipe layout, and loadFilePathData uses the breadcrumb adapter.
    initControl();
    initFilePathView();

    boolLoggedIn = NetdiskOneDriveUtils.getNetDiskOneDriveLogin();
    if (boolLoggedIn) {
      getOneDriveModel(currentParentIds.get(0));
    } else {
      loginOneDrive();
    }
  }

  /**
   * Hides any progress dialog and, if the network is available, opens LoginOneDriveActivity with
   * request code 140. Nothing is started when offline.
   */
  private void loginOneDrive() {

    hideDataLoadingProgress();
    if (checkNetworkAvailable(true)) {
      Intent LoginIntent = new Intent(mContext, LoginOneDriveActivity.class);
      LoginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      LoginIntent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
      startActivityForResult(LoginIntent, 140);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  /**
   * Hides the dialog, drops queued messages of the shared handler, and bumps listRequestId so that
   * wrapper handlers still waiting on a listing discard their replies.
   */
  @Override
  protected void onDestroy() {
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
   * The login screen's result is ignored here. A listing after login is triggered in
   * onReceiveEvent, when its event arrives and the login flag reads true.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  /**
   * Refreshes the breadcrumb first, then lists the folder online or from cache. The wrapper
   * handler captures this call's requestId, so only the most recent listing is forwarded to
   * handlerFragmentChild, whose success and error branches then run as usual.
   */
  private void getOneDriveModel(String strNetworkDir) {

    //刷新Path
    loadFilePathData();
    try {
      // Incremented even when offline or logged out, which also invalidates any listing still in
      // flight.
      final int requestId = ++listRequestId;
      if (boolLoggedIn) {//已登录
        if (checkNetworkAvailable(true)) {
          showDataLoadingProgress();
          NetdiskOneDriveUtils mNetdiskOneDriveUtils = new NetdiskOneDriveUtils(mContext, new Handler() {
            @Override
            public void handleMessage(Message msg) {
              // Replies of a superseded listing are dropped.
              if (requestId == listRequestId) {
                handlerFragmentChild.handleMessage(msg);
              }
            }
          });
          mNetdiskOneDriveUtils.getFileList(strNetworkDir);
        } else {
          //使用缓存
          listOneDriveFileModel = NetdiskOneDriveUtils.getCacheOneDriveDataToLocal(strNetworkDir);
          // When offline, the folder's cached entries are shown without a network call. If the
          // cache returns null, formatOneDriveData treats it as an empty list.
          formatOneDriveData();
        }
      } else {//未登录
        // When not logged in, the login screen opens instead of a listing.
        loginOneDrive();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Converts listOneDriveFileModel into display rows, sorts them by file name, and clears the
   * selection because positions from the old list no longer apply.
   */
  private void formatOneDriveData() {

    //输出格式到文件列表（只列出文件夹）
    try {
      // Stops a pull-to-refresh spinner even when the data came from the cache.
      swipeRefreshLayout.setRefreshing(false);

      if (null == listOneDriveFileModel) {
        listOneDriveFileModel = new ArrayList<OneDriveFileModel>();
      }

      m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
      for (OneDriveFileModel ent : listOneDriveFileModel) {
        String fileId = ent.getId();
        String fileName = ent.getName();

        // The whole condition reduces to ent.isDir(). For a folder the negated clause is true, and
        // for a file the second clause is false. So a folder named Plans passes, while a file
        // named a.dwg does not, whatever its type.
        if (!(!ent.isDir() && !ApplicationStone.getInstance().isSupportFileType_All(fileName)) && ent.isDir()) {

          String fileParentId = "";
          if (ent.getParentReference() != null) {
            fileParentId = ent.getParentReference().getId();
          }
          String fileIcon = "";
          // Expects a non-null modification date. A null date throws, and the catch abandons the
          // rest of the listing.
          long fileDate = ent.getLastModifiedDateTime().getTime();
          String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
          long fileSize = ent.getSize();
          String fileSizeShow = FileUtils.formatFileSize(fileSize);
          // -1 marks folders. For files the state comes from NetdiskOneDriveUtils, and a positive
          // value means a local copy exists.
          int fileState = ent.isDir() ? -1 : 0;
          String fileType = FileUtils.getFileExtensionNoPoint(fileName);
          boolean isDownload = false;
          boolean isDir = ent.isDir();
          String filePath = "";
          if (!isDir) {
            fileState = NetdiskOneDriveUtils.getOneDriveFileState(fileId, fileSize);
            filePath = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(fileId);
            isDownload = (fileState > 0) ? true : false;
            if (isDownload) {//已下载
              if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
              }
            }
          } else {//folder
            intFolderCount++;
          }

          // Folders take the else branch, so folder rows end with isDownload false and an empty
          // path, whatever was set above.
          if (!isDir && FileUtils.isFileExist(ApplicationStone.getInstance().getAppDownloadPath() + fileName)) {
            isDownload = true;
            filePath = ApplicationStone.getInstance().getAppDownloadPath()
                + fileName;
          } else {
            isDownload = false;
            filePath = "";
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

          m_ListFileModel_NetworkDisks.add(fileData);
        }
      }

      if (null != m_ListFileModel_NetworkDisks) {
        FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, "fileName", true);

        // The selection stores row positions, so it is cleared before the adapter redraws the new
        // rows.
        m_NetworkFileModelsAdapter.clearSelect();

        m_NetworkFileModelsAdapter.notifyDataSetChanged();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets the header title by operation type and wires the back and new-folder buttons, the row
   * taps, the pull-to-refresh, and the OK and Cancel buttons. Everything sits in one try block, so
   * an exception leaves the remaining views unwired.
   */
  private void initControl() {

    try {
      showBaseHeader();

      if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
        getHeaderTextViewTitle().setText(mContext.getString(R.string.upload_to_onedrive));
      } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
        // For a move, the title is the operation string itself.
        getHeaderTextViewTitle().setText(fileOperationName);
      }

      hideHeaderButtonLeft(false);
      getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Back finishes with RESULT_CANCELED.
          goBackForResult(false);
        }
      });

      hideHeaderButtonRight(false);
      getHeaderButtonRight().setText(null);
      getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_folder_add1, 0);
      getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showDialogFolderAdd();
        }
      });

      listViewOneDriveFiles = (ListView) findViewById(R.id.listViewNetDiskFiles);
      m_NetworkFileModelsAdapter = new NetworkFileModelsAdapter();
      listViewOneDriveFiles.setAdapter(m_NetworkFileModelsAdapter);
      listViewOneDriveFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

          // Only folder rows react to a tap. The folder is pushed onto the stack and then listed.
          boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
          String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
          String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();

          if (isDir) {//进入文件夹
            // Tapping a row whose id is already at index 0 pushes no duplicate and only relists.
            if (!currentParentIds.get(0).equalsIgnoreCase(fileId)) {
              currentParentIds.add(0, fileId);
              currentParentName.put(fileId, fileName);
            }

            getOneDriveModel(currentParentIds.get(0));
          }
        }
      });
      listViewOneDriveFiles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

          // Selection toggles only for rows with a positive file state. Folder rows carry -1, so
          // long-pressing them selects nothing. Returning true consumes the press, so no tap event
          // follows.
          int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
          if (fileState > 0) {
            String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
            m_NetworkFileModelsAdapter.setSelectPosition(position, filePath);
          }

          return true;
        }
      });

      swipeRefreshLayout = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayout);
      // Starts disabled. The scroll listener enables it only while the first row is visible, so a
      // pull gesture further down the list scrolls instead of refreshing.
      swipeRefreshLayout.setEnabled(false);
      swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          // Relists the current folder. hideDataLoadingProgress or formatOneDriveData stops the
          // spinner when the reply or cache data arrives.
          swipeRefreshLayout.setRefreshing(true);
          getOneDriveModel(currentParentIds.get(0));
        }
      });

      listViewOneDriveFiles.setOnScrollListener(new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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

  /**
   * Asks for a new folder name in the current folder. An empty name, or one matching a listed
   * folder while ignoring case, shows a toast and leaves the dialog open. Otherwise the create
   * request is sent and CREATE_FOLDER_SUCCESS relists the folder.
   */
  private void showDialogFolderAdd() {

    try {
      CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
      CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
          .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

              //umeng-新建文件夹
              JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");

              String strDialogValue = builder.getEditText().getText().toString().trim();
              if (!TextUtils.isEmpty(strDialogValue)) {
                for (FileModel_NetworkDisk itemData : m_ListFileModel_NetworkDisks) {
                  // Checks only the rows of the current listing. For example, with a folder
                  // "Plans" listed, "plans" is rejected.
                  if (itemData.isDir() && itemData.getFileName().equalsIgnoreCase(strDialogValue)) {
                    ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                    return;
                  }
                }

                showDataLoadingProgress();
                // Replies go straight to the shared handler, so they are not filtered by
                // listRequestId.
                NetdiskOneDriveUtils mNetdiskOneDriveUtils = new NetdiskOneDriveUtils(FileUploadOneDriveActivity.this, handlerFragmentChild);
                mNetdiskOneDriveUtils.getCreteFolder(currentParentIds.get(0), strDialogValue);

                dialog.dismiss();
              } else {
                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
              }
            }
          })
          .setNegativeButton(getResources().getString(R.string.cad_cancel),
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(
                    DialogInterface dialog, int which) {

                  dialog.dismiss();
                }
              })
          .create();

      dialogEdit.showDialog(builder);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the shared progress dialog and clears boolCancelLoading so a new operation starts
   * uncancelled. The dialog's cancel button hides it and sets the flag.
   */
  private void showDataLoadingProgress() {

    try {
      boolCancelLoading = false;
      if (mCustomDialogLoading == null) {
        mCustomDialogLoading = new CustomDialogProgressLoading.Builder(
            mContext).setTitle("").setCancelable(false).create();
        mCustomDialogLoading.getCancelButton().setOnClickListener(
            new View.OnClickListener() {

              @Override
              public void onClick(View v) {

                // The flag stops only the next upload or move step. A request that was already
                // sent still delivers its reply to the handler.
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
   * Also stops the pull-to-refresh spinner, so each reply branch that calls this resets both
   * indicators.
   */
  private void hideDataLoadingProgress() {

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
   * Sets RESULT_OK after a finished batch or RESULT_CANCELED from the back button, then closes the
   * activity through AppManager.
   */
  private void goBackForResult(boolean boolSuccess) {

    if (boolSuccess == true) {
      setResult(RESULT_OK, null);
    } else {
      setResult(RESULT_CANCELED, null);
    }

    AppManager.getInstance().finishActivity();
  }

  /**
   * Uploads the file at uploadIndex into the current folder, or ends the batch once the index is
   * past the array. Each reply bumps uploadIndex and calls back in through the handler, so files
   * go one at a time. For example, with three paths where the second is missing, index 0 uploads,
   * its reply makes the index 1, the missing file skips to index 2, which uploads, and its reply
   * makes the index 3, which ends the batch.
   */
  private void uploadFileTask() {
    try {
      if (boolCancelLoading) {
        return;
      }
      // When offline, the batch stops with a failure toast, no further files are tried, and the
      // counters keep their values.
      if (checkNetworkAvailable(true)) {

        //***************逐一上传
        if (filePathArray != null && filePathArray.length > 0 && filePathArray.length > uploadIndex && uploadIndex >= 0) {
          //获取文件信息
          File file = new File(filePathArray[uploadIndex]);
          // A missing local file is skipped without being counted as a success or a failure.
          if (file.exists()) {
            NetdiskOneDriveUtils mNetdiskOneDriveUtils = new NetdiskOneDriveUtils(FileUploadOneDriveActivity.this, handlerFragmentChild);
            mNetdiskOneDriveUtils.getFileUpload(currentParentIds.get(0), file);
          } else {
            //不存在
            uploadIndex++;
            // The recursion goes one level deeper for each consecutive missing file.
            uploadFileTask();
          }
        } else if (uploadFailCount > 0 && uploadSuccessCount == 0) {
          // When every attempted upload failed, the dialog is hidden and the activity stays open
          // with no result set.
          hideDataLoadingProgress();
        } else {
          // Reached when uploadIndex has passed the last entry. The batch counts as done even if
          // some files failed or were missing, unless every upload failed.
          hideDataLoadingProgress();

          //****上传结束
          ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadsuccess));
          // With a null or empty path array, this branch is reached at once and the activity still
          // finishes with RESULT_OK.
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
   * Moves listOperationDatas[moveIndex] into the current folder, chained through MOVE_FILE_SUCCESS
   * and MOVE_FILE_ERROR the same way as uploads. There is no network check or skip step here. At
   * the end, if every move failed, only the dialog is hidden. Otherwise a success toast is shown
   * and the activity finishes with RESULT_OK, including when some moves failed.
   */
  private void moveFileTask() {
    try {
      if (boolCancelLoading) {
        return;
      }
      if (listOperationDatas != null && listOperationDatas.size() > 0 && listOperationDatas.size() > moveIndex && moveIndex >= 0) {
        //****逐一移动
        NetdiskOneDriveUtils mNetdiskOneDriveUtils = new NetdiskOneDriveUtils(FileUploadOneDriveActivity.this, handlerFragmentChild);
        mNetdiskOneDriveUtils.getFileMove(listOperationDatas.get(moveIndex), this.currentParentIds.get(0));
      } else if (moveFailCount > 0 && moveSuccessCount == 0) {
        hideDataLoadingProgress();
      } else {
        hideDataLoadingProgress();

        //****移动结束
        ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
        goBackForResult(true);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected boolean isRegisterEventBus() {
    return true;
  }

  /**
   * Handles only the one code shown. It rereads the login flag and, when logged in, relists the
   * current folder. Other codes are ignored.
   */
  @Override
  protected void onReceiveEvent(EventBusData event) {
    switch (event.getCode()) {
      case 0x666666: {
        //初始化/刷新-OneDrive
        boolLoggedIn = NetdiskOneDriveUtils.getNetDiskOneDriveLogin();

        if (NetdiskOneDriveUtils.getNetDiskOneDriveLogin()) {
          getOneDriveModel(currentParentIds.get(0));
        }
      }
      break;
    }
  }

  /**
   * Builds the horizontal breadcrumb bar. Tapping position p trims the stack so that p's folder
   * becomes index 0. For example, the stack ["B","A",""] shows root, A, B. Tapping root at
   * position 0 gives removeCount = 3 - 0 - 1 = 2, leaving [""].
   */
  private void initFilePathView() {
    try {
      listFilePathShow = new ArrayList<String>();
      mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
      //创建默认的线性LayoutManager
      LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
      mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      mRecyclerView.setLayoutManager(mLayoutManager);

      // 创建Adapter，并指定数据集
      //不用将Item的View抽离出来，从数据源就可以对Item进行操作，当然用了会更简洁
      //文件名称
      mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
        @Override
        protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
          // Position 0 always shows the root label. Other labels come from the stored folder names
          // through FileUtils.getFileName.
          if (helper.getPosition() == 0) {
            helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_onedrive));
          } else {
            helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
          }
        }
      };

      // 设置Item点击监听
      mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
          int size = currentParentIds.size();
          int removeCount = (size - position - 1);

          while (0 < removeCount) {
            currentParentIds.remove(0);
            removeCount--;
          }

          getOneDriveModel(currentParentIds.get(0));
        }
      });

      // 设置Item长按监听
      mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(View view, int position) {
          return true;
        }
      });

      // 设置Item触摸监听
      mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
        @Override
        public boolean onItemTouch(View view, int position, MotionEvent event) {
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              // Sets the shared onChildViewTouchScoll flag while a finger is down on a breadcrumb
              // item and clears it on release. Returning false leaves the event to normal
              // handling.
              ApplicationStone.getInstance().onChildViewTouchScoll = true;
              LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
              break;
            case MotionEvent.ACTION_MOVE:
              LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
              break;
            case MotionEvent.ACTION_UP:
              ApplicationStone.getInstance().onChildViewTouchScoll = false;
              LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
              break;
          }
          return false;
        }
      });

      // 设置适配器
      mRecyclerView.setAdapter(mQuickAdapterRecyclerView);

      // The list is still empty here. loadFilePathData fills it on the first listing.
      mQuickAdapterRecyclerView.addAll(listFilePathShow);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds breadcrumb labels from the stack, inserting each at index 0 so the root comes first.
   * For example, ["B","A",""] gives [root name, name of A, name of B].
   */
  private void loadFilePathData() {

    try {
      if (null == listFilePathShow) {
        listFilePathShow = new ArrayList<String>();
      }

      listFilePathShow.clear();
      for (String key : currentParentIds) {
        listFilePathShow.add(0, currentParentName.get(key));
      }

      if (listFilePathShow != null && listFilePathShow.size() > 0) {
        mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
        mQuickAdapterRecyclerView.notifyDataSetChanged();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adapter for the folder rows in m_ListFileModel_NetworkDisks. It keeps a selection as two lists
   * changed together: row positions stored as strings, and the matching file paths.
   */
  public class NetworkFileModelsAdapter extends BaseAdapter {

    private List<String> selectFilePath = new ArrayList<String>();
    private List<String> selectPosition = new ArrayList<String>();

    public List<String> getSelectFilePath() {
      return this.selectFilePath;
    }

    /**
     * 判断当前位置是否已选中
     *
     * @param position 列表位置
     * @return 是否已选中
     */
    public boolean checkSelectPosition(int position) {

      boolean boolChose = false;
      if (selectPosition != null && selectPosition.size() > 0) {
        // Positions are stored as strings, so the lookup converts the int the same way. For
        // example, row 3 is found as "3".
        String strPosition = String.valueOf(position);
        boolChose = selectPosition.contains(strPosition);
      }

      return boolChose;
    }

    public List<String> getSelectPosition() {
      return this.selectPosition;
    }

    /**
     * Toggles the selection of a row. Positions outside the current list are ignored. After each
     * toggle both lists are reversed, and the view is redrawn.
     */
    public void setSelectPosition(int position, String filePath) {
      try {
        if (m_ListFileModel_NetworkDisks.size() > 0 && m_ListFileModel_NetworkDisks.size() > position && position >= 0) {
          //select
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

          //更新View
          this.notifyDataSetChanged();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * 清除选中
     */
    public void clearSelect() {
      selectFilePath.clear();
      selectPosition.clear();
    }

    @Override
    public int getCount() {
      return (m_ListFileModel_NetworkDisks != null) ? m_ListFileModel_NetworkDisks
          .size() : 0;
    }

    /**
     * Returns the position rather than the row model. Callers read rows from
     * m_ListFileModel_NetworkDisks directly.
     */
    @Override
    public Object getItem(int position) {

      return position;
    }

    @Override
    public long getItemId(int position) {

      return position;
    }

    @Override
    public CharSequence[] getAutofillOptions() {
      return null;
    }

    private class ViewHolder {

      public CheckBox checkBoxFileSelect;
      public ImageView imageViewFileIcon;
      public TextView textViewFileName;
      public TextView textViewFileDate;
      public TextView textViewFileSize;
      public ImageView imageViewFileState;

    }

    /**
     * Reuses the row view and its ViewHolder, then fills the icon, checkbox, name, date and size
     * from the row at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;

      try {
        if (convertView == null) {
          convertView = View.inflate(mContext, R.layout.public_item_list_netdisk,
              null);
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

                // The checkbox tag is reset to the bound position on every getView call. So this
                // listener, attached once per recycled view, acts on the row the view currently
                // shows.
                int pos = Integer.parseInt(v.getTag().toString());
                String filePath = m_ListFileModel_NetworkDisks.get(pos).getFilePath();
                NetworkFileModelsAdapter.this.setSelectPosition(pos, filePath);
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

        // Downloaded files get an icon by extension. DWG files go through defaultLoadImage2View,
        // with FileUtils.getFileIcon as the fallback resource. Fonts, PDF and png, jpg or bmp
        // files get fixed icons.
        if (isDownload) {
          if (TextUtils.isEmpty(filePath)) {
            // With an empty stored path, the extension is taken from the download folder path
            // joined with the name.
            filePath = ApplicationStone.getInstance().getAppDownloadPath() + "/" + fileName;
          }

          String fileType = FileUtils.getFileExtensionNoPoint(filePath);
          if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
            int intDefaultResId = FileUtils.getFileIcon(isDir, fileName);
            defaultLoadImage2View(mContext, fileIcon, holder.imageViewFileIcon, intDefaultResId, intDefaultResId);
          } else if (ApplicationStone.getInstance().isSupportFileType_Font(fileType)) {
            holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_font);
          } else if (fileType.equalsIgnoreCase("pdf")) {
            holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_pdf);
          } else if (fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("bmp")) {
            holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_jpg);
          }
        } else {
          if (isDir) {
            holder.imageViewFileIcon.setImageResource(R.drawable.folder_icon);
          } else {
            holder.imageViewFileIcon.setImageResource(R.drawable.netdisk_state_network);
          }
        }

        holder.checkBoxFileSelect.setTag(position);
        // Reset before the check, because a recycled view keeps its old checked state.
        holder.checkBoxFileSelect.setChecked(false);
        if (checkSelectPosition(position)) {
          holder.checkBoxFileSelect.setChecked(true);
        }

        holder.textViewFileName.setText(fileName);
        holder.textViewFileDate.setText(fileDateShow);
        holder.textViewFileSize.setText(fileSizeShow);
        holder.imageViewFileState.setVisibility(View.VISIBLE);
        holder.imageViewFileState.setTag(position);

        // Folder rows hide the size text and the state icon.
        if (isDir) {//folder
          holder.textViewFileSize.setText("");
          holder.imageViewFileState.setVisibility(View.GONE);
        }

        convertView.setTag(holder);
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      return convertView;
    }
  }
}
