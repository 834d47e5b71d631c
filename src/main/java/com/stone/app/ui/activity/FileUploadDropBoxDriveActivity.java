/*
 * Lets the user pick a Dropbox folder as the target for uploading local files or for moving
 * Dropbox entries, then runs that operation one item at a time. Navigation is kept as a stack in
 * currentParentIds whose index 0 is the folder on screen. getDropBoxDriveModel requests that
 * folder's listing, handlerFragmentChild receives the replies from NetdiskDropBoxDriveUtils,
 * formatDropBoxDriveData turns them into FileModel_NetworkDisk rows for NetworkFileModelsAdapter,
 * and loadFilePathData rebuilds the breadcrumb. Uploads and moves are chained: each success or
 * error message advances uploadIndex or moveIndex and starts the next item, and goBackForResult
 * sets the result and finishes once the list is used up. A request counter drops stale listing
 * replies, and boolCancelLoading stops a chain once the loading dialog is cancelled.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.stone.app.model.DropBoxDriveFileModel;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.NetworkUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 上传
 */
public class FileUploadDropBoxDriveActivity extends BaseActivity {
    /**
     * Intent extra key. Its value is compared, ignoring case, with the localized upload and move
     * strings, and that comparison picks the title, the analytics event and which chain the OK
     * button starts.
     */
    public static final String FILE_OPERATION_TYPE = "file_operation_type";
    //parentFileIds
    private List<String> currentParentIds = new ArrayList<String>();
    // <fileId,fileName>
    private Map<String, String> currentParentName = new HashMap<String, String>();
    //列表Model
    private List<DropBoxDriveFileModel> listDropBoxDriveFileModel = new ArrayList<DropBoxDriveFileModel>();
    //文件选择数组。
    private String[] filePathArray = null;
    //刷新
    private SwipeRefreshLayout swipeRefreshLayout;
    //listView
    private ListView listViewDropBoxDriveFiles;
    //适配器
    private NetworkFileModelsAdapter m_NetworkFileModelsAdapter;
    //Model
    public List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
    //文件操作-onCreate
    private Context mContext;
    /**
     * Copied from the FILE_OPERATION_TYPE extra in onCreate. Every later equalsIgnoreCase call on
     * it expects the extra to have been supplied.
     */
    private String fileOperationName;
    /**
     * Dropbox entries to move into the selected folder. It is only read by moveFileTask and the
     * MOVE_FILE_ERROR branch, and it stays null when the extra is absent, which moveFileTask
     * treats as an empty list.
     */
    public List<FileModel_NetworkDisk> listOperationDatas;

    //path
    private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
    /**
     * Horizontal breadcrumb list. It is filled from listFilePathShow, and tapping an item pops
     * entries off currentParentIds.
     */
    private RecyclerView mRecyclerView;

    /**
     * Reads the intent, seeds the folder stack with the root, builds the views, and then either
     * loads the root listing or opens the login screen. The views are built before any load,
     * because the load writes to the adapter and the swipe layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_upload_netdisk);
        //初始参数
        mContext = this;
        // Upload and move are told apart here, case-insensitively, by comparing with
        // R.string.upload and R.string.move. Any other value gives no title, no analytics event
        // and a do-nothing OK button.
        fileOperationName = getIntent().getStringExtra(FILE_OPERATION_TYPE);
        if (getIntent().hasExtra("filePathArray")) {
            // Absolute paths of the local files to upload. uploadFileTask walks them in order
            // using uploadIndex.
            filePathArray = getIntent().getStringArrayExtra("filePathArray");
        }
        //JNI Umeng
        if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
            JNIMethodCall.setUmengDataAnalysis("OPEN_UPLOAD");
        } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
            JNIMethodCall.setUmengDataAnalysis("OPEN_MOVE");
        }
        if (getIntent().hasExtra("listOperationDatas")) {
            // The extra is expected to hold a serialized List of FileModel_NetworkDisk. The cast
            // is unchecked, so a different type only fails when an element is used.
            listOperationDatas = (List<FileModel_NetworkDisk>) getIntent().getSerializableExtra("listOperationDatas");
        } else {
            listOperationDatas = null;
        }
        //文件夹ID
        currentParentIds.add(0, "");
        // The empty string is the key for the Dropbox root. Its label is the Dropbox name, so the
        // breadcrumb always begins with it. Later folders are keyed by their display path.
        currentParentName.put("", mContext.getString(R.string.networkdisk_dropbox));
        //初始化界面控件
        initControl();
        // Must run before any listing load, because loadFilePathData calls replaceAll on the
        // breadcrumb adapter created here.
        initFilePathView();
        //获取登录状态。
        boolLoggedIn = NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveLogin();
        // The login state is read once here. onReceiveEvent re-reads it after a login elsewhere
        // and reloads the current folder.
        if (boolLoggedIn) {
            getDropBoxDriveModel(currentParentIds.get(0));
        } else {
            //未登录跳转登录界面。
            loginDropBoxDrive();
        }

    }

    /**
     * Dismisses any loading dialog first so it does not cover the login screen. Nothing is started
     * when the network is down, because showNetworkState returns false and shows a toast instead.
     */
    private void loginDropBoxDrive() {
        hideDataLoadingProgress();
        if (showNetworkState()) {
            Intent intent = new Intent(mContext, LoginDropBoxDriveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
            // The result of this request is not handled, since onActivityResult is empty. The list
            // refreshes only when onReceiveEvent gets its login event code.
            startActivityForResult(intent, 152);
        }
    }

    /**
     * Returns false and shows the network toast when no network is available. Callers use false to
     * skip a request or, in getDropBoxDriveModel, to fall back to the local cache.
     */
    @Override
    public boolean showNetworkState() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToastPublic(getString(R.string.toast_network));
            return false;
        }
        return true;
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

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so the window is not leaked, then removes pending messages from the
        // shared handler.
        hideDataLoadingProgress();
        handlerFragmentChild.removeCallbacksAndMessages(null);
        // Bumping the counter makes any listing reply still in flight fail the requestId check in
        // getDropBoxDriveModel's wrapper handler, so it is ignored.
        intListRequestId++;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads one folder's listing. The folder is the display path, or "" for the root. The
     * breadcrumb is refreshed first so it matches the stack before the reply arrives. Online, the
     * request runs through NetdiskDropBoxDriveUtils. Offline, the cached list for that folder is
     * shown at once. Not logged in, the login screen opens.
     */
    private void getDropBoxDriveModel(String strNetworkDir) {
        //刷新选择列表
        loadFilePathData();

        try {
            // Each call takes a new id. Example: open folder A (id 1), then quickly B (id 2). A's
            // reply still carries requestId 1 while intListRequestId is 2, so it is dropped and
            // only B's list is shown and cached.
            final int requestId = ++intListRequestId;
            if (boolLoggedIn) {
                if (showNetworkState()) {
                    showDataLoadingProgress();
                    // Wraps the shared handler so that only listing successes are checked for
                    // staleness. Errors and all other message codes pass straight through to
                    // handlerFragmentChild.
                    Handler requestHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // A listing reply from an older request is dropped.
                            if (msg.what == NetdiskDropBoxDriveUtils.FILE_LIST_SUCCESS && requestId != intListRequestId) {
                                return;
                            }
                            handlerFragmentChild.handleMessage(msg);
                        }
                    };
                    NetdiskDropBoxDriveUtils mDropBoxXhUtils = new NetdiskDropBoxDriveUtils(mContext, requestHandler);
                    mDropBoxXhUtils.getFileList(strNetworkDir);
                } else {
                    // Offline path: the last list cached for this folder by the FILE_LIST_SUCCESS
                    // branch is shown, and formatDropBoxDriveData turns a null cache result into
                    // an empty list.
                    listDropBoxDriveFileModel = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveDataToLocal(strNetworkDir);
                    formatDropBoxDriveData();
                }
            } else {
                //未登录跳转登录界面。
                loginDropBoxDrive();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds m_ListFileModel_NetworkDisks from listDropBoxDriveFileModel, sorts it by name,
     * clears the selection and redraws. Every exception is caught, so a bad entry leaves the list
     * as far as it got.
     */
    private void formatDropBoxDriveData() {
        try {
            // Stops any pull-to-refresh spinner, whether the data came from the network or from
            // the cache.
            swipeRefreshLayout.setRefreshing(false);
            if (listDropBoxDriveFileModel == null) {
                listDropBoxDriveFileModel = new ArrayList<DropBoxDriveFileModel>();
            }
            m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            for (DropBoxDriveFileModel ent : listDropBoxDriveFileModel) {
                //(1)fileId
                String fileId = ent.getId();
                String fileName = ent.getName();
                // Files of a type the app does not support are dropped first. The next check then
                // drops every non-folder entry, so only folders reach the target list.
                if (!ent.isDir() && !ApplicationStone.getInstance().isSupportFileType_All(fileName)) {
                    continue;
                }
                if(!ent.isDir()){
                    continue;
                }
                //(2)fileParentId
                String fileParentId = ent.getParentPath();
                //(3)filePath_network
                String filePath_network = ent.getPath_display();
                //(4)fileIcon
                String fileIcon = "";
                //(6)fileDate
                long fileDate = ent.getServer_modified().getTime();
                // Server modification time in milliseconds, formatted for the date column.
                String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
                //(8)fileSize
                long fileSize = ent.getSize();
                String fileSizeShow = FileUtils.formatFileSize(fileSize);
                //(9)fileState
                int fileState = 0;
                if (ent.isDir()) {
                    // Folders get state -1. The long-press handler in initControl selects only
                    // rows with a state above 0, so these rows cannot be selected that way.
                    fileState = -1;
                }
                //(10)fileType
                String fileType = FileUtils.getFileExtensionNoPoint(fileName);
                //(11)isDir
                boolean isDir = ent.isDir();
                //(12)filePath
                String filePath = "";
                if (!isDir) {
                    //文件状态
                    fileState = NetdiskDropBoxDriveUtils.getDropBoxDriveFileState(fileId, fileSize);
                    //文件路径
                    filePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(fileId);
                    //文件图标
                    boolean isDownload = false;
                    if (fileState > 0) {
                        isDownload = true;
                    }
                    if (isDownload) {
                        if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                            fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
                        }
                    } else {
                        fileIcon = "";
                    }
                } else {
                    intFolderCount = intFolderCount + 1;
                }
                //(13)isDownload
                boolean isDownload = false;
                // A row counts as downloaded when a file with the same name exists in the app
                // download folder. filePath is then reset to that local path, or to "" when no
                // such file exists.
                String sourceString = ApplicationStone.getInstance().getAppDownloadPath() + fileName;
                if (FileUtils.isFileExist(sourceString)) {
                    //文件状态
                    isDownload = true;
                    filePath = ApplicationStone.getInstance().getAppDownloadPath() + fileName;
                } else {
                    isDownload = false;
                    filePath = "";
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
                m_ListFileModel_NetworkDisks.add(fileData);
            }

            // The selection is cleared because positions index into the list just rebuilt, so old
            // positions would point at different rows.
            if (m_ListFileModel_NetworkDisks != null) {
                //排序
                FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, "fileName", true);
                //重置选择的数据
                m_NetworkFileModelsAdapter.clearSelect();
                m_NetworkFileModelsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //文件列表适配器
    public class NetworkFileModelsAdapter extends BaseAdapter {
        // 记录已被选中的文本框
        private List<String> selectFilePath = new ArrayList<String>();
        /**
         * Selected rows are kept as positions stored as strings, in parallel with selectFilePath.
         * Both lists are changed together in setSelectPosition and emptied together in
         * clearSelect.
         */
        private List<String> selectPosition = new ArrayList<String>();

        public List<String> getSelectFilePath() {
            return selectFilePath;
        }

        /**
         * Compares String.valueOf(position) with the stored strings, so position 3 matches the
         * entry "3". An empty list means nothing is selected.
         */
        public boolean checkSelectPosition(int position) {
            boolean isSelected = false;
            if (selectPosition != null && selectPosition.size() > 0) {
                String strPosition = String.valueOf(position);
                isSelected = selectPosition.contains(strPosition);
            }
            return isSelected;
        }

        public List<String> getSelectPosition() {
            return selectPosition;
        }

        /**
         * Toggles one row. Positions outside 0 to size-1 are ignored. Example: toggling 2 and then
         * 5 gives ["2"], then ["2","5"], which becomes ["5","2"] after the reverse. Toggling 2
         * again removes "2" by value.
         */
        public void setSelectPosition(int position, String filePath) {
            try {
                if (m_ListFileModel_NetworkDisks.size() > 0 && m_ListFileModel_NetworkDisks.size() > position && position >= 0) {
                    String strPosition = String.valueOf(position);
                    if (selectPosition.contains(strPosition)) {
                        selectPosition.remove(strPosition);
                        selectFilePath.remove(filePath);
                    } else {
                        selectPosition.add(strPosition);
                        selectFilePath.add(filePath);
                    }
                    // Both lists are reversed together, so every toggle flips their order. Lookups
                    // go by value, so order does not affect which rows are checked.
                    Collections.reverse(selectPosition);
                    Collections.reverse(selectFilePath);
                    notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Called from formatDropBoxDriveData, before notifyDataSetChanged, whenever the list is
         * rebuilt.
         */
        public void clearSelect() {
            selectFilePath.clear();
            selectPosition.clear();
        }

        @Override
        public int getCount() {
            // The list is null until the first formatDropBoxDriveData, and it shows zero rows
            // until then.
            return m_ListFileModel_NetworkDisks != null ? m_ListFileModel_NetworkDisks.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the model. Callers read rows from
            // m_ListFileModel_NetworkDisks by index instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row from m_ListFileModel_NetworkDisks. A recycled view reuses its ViewHolder
         * and its checkbox listener, so the per-row data is the position stored in the checkbox
         * tag, reset on every bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                final ViewHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.public_item_list_netdisk, null);
                    holder = new ViewHolder();
                    holder.checkBoxFileSelect = (CheckBox) convertView
                            .findViewById(R.id.checkBoxFileSelect);
                    holder.imageViewFileIcon = (ImageView) convertView
                            .findViewById(R.id.imageViewFileIcon);
                    holder.textViewFileName = (TextView) convertView
                            .findViewById(R.id.textViewFileName);
                    holder.textViewFileDate = (TextView) convertView
                            .findViewById(R.id.textViewFileDate);
                    holder.textViewFileSize = (TextView) convertView
                            .findViewById(R.id.textViewFileSize);
                    holder.imageViewFileState = (ImageView) convertView
                            .findViewById(R.id.imageViewFileState);

                    // Created once per inflated view. It reads the position from the tag rather
                    // than capturing it, so after recycling it still acts on the row currently
                    // shown.
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v == holder.checkBoxFileSelect) {
                                // The tag holds the Integer position set during binding, which
                                // toString and parseInt turn back into an int index.
                                int pos = Integer.parseInt(v.getTag().toString());
                                String filePath = m_ListFileModel_NetworkDisks.get(pos).getFilePath();
                                setSelectPosition(pos, filePath);
                            }
                        }
                    };
                    // 将点击事件注册到CheckBox
                    holder.checkBoxFileSelect.setOnClickListener(clickListener);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                //处理数据
                String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                String fileIcon = m_ListFileModel_NetworkDisks.get(position).getFileIcon();
                String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
                String fileDateShow = m_ListFileModel_NetworkDisks.get(position).getFileDateShow();
                String fileSizeShow = m_ListFileModel_NetworkDisks.get(position).getFileSizeShow();
                m_ListFileModel_NetworkDisks.get(position).getFileState();
                boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
                boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
                // Downloaded rows get an icon by extension: a rendered thumbnail for supported
                // drawing files when the icon file exists, otherwise fixed icons for font, pdf and
                // images. Rows not downloaded show the folder icon or the generic network icon.
                if (isDownload) {
                    //文件源
                    if (TextUtils.isEmpty(filePath)) {
                        // An empty path is rebuilt from the download folder and the file name, so
                        // the extension check below still has a name to read.
                        filePath = ApplicationStone.getInstance().getAppDownloadPath() + "/" + fileName;
                    }
                    String fileType = FileUtils.getFileExtensionNoPoint(filePath);
                    //dwg
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                        if (FileUtils.isFileExist(fileIcon)) {
                            // The image loader is given a file URI of the thumbnail made by the
                            // JNI icon call in formatDropBoxDriveData.
                            String mPath = "file://" + Uri.fromFile(new File(fileIcon)).getPath();
                            baseImageLoader.displayImage(mPath, holder.imageViewFileIcon, options_dwg);
                        } else {
                            holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_dwg);
                        }
                        //Font
                    } else if (ApplicationStone.getInstance().isSupportFileType_Font(fileType)) {
                        holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_font);
                        //pdf
                    } else if (fileType.equalsIgnoreCase("pdf")) {
                        holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_pdf);
                        //jpg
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
                //set show
                holder.checkBoxFileSelect.setTag(position);
                // 默认未选中，避免复用时勾选状态错乱
                holder.checkBoxFileSelect.setChecked(false);
                // ListView 重置
                if (checkSelectPosition(position)) {
                    holder.checkBoxFileSelect.setChecked(true);
                }
                // Date and size come preformatted from formatDropBoxDriveData. For folders the
                // size text is then blanked and the state icon hidden.
                holder.textViewFileName.setText(fileName);
                holder.textViewFileDate.setText(fileDateShow);
                holder.textViewFileSize.setText(fileSizeShow);
                holder.imageViewFileState.setVisibility(View.VISIBLE);
                holder.imageViewFileState.setTag(position);
                if (isDir) {
                    holder.textViewFileSize.setText("");
                    holder.imageViewFileState.setVisibility(View.GONE);
                }
                // (4)set holder to convertView.
                convertView.setTag(holder);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a view is first inflated.
         */
        private class ViewHolder {
            public CheckBox checkBoxFileSelect;
            public ImageView imageViewFileIcon;
            public TextView textViewFileName;
            public TextView textViewFileDate;
            public TextView textViewFileSize;
            public ImageView imageViewFileState;
        }

        /**
         * Returns null, so the adapter offers no autofill options.
         */
        @Override
        public CharSequence[] getAutofillOptions() {
            return null;
        }
    }

    /**
     * Receives every reply from NetdiskDropBoxDriveUtils, listings through the wrapper in
     * getDropBoxDriveModel and all other operations directly. Error cases dismiss the dialog and
     * show a toast. Refresh cases reload the folder on top of the stack. Upload and move cases
     * drive their chains.
     */
    private Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A toast appears only when the message carries an error object. A null obj just
                // closes the dialog without telling the user.
                case NetdiskDropBoxDriveUtils.FILE_LIST_ERROR:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("DropBoxDrive", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("DropBoxDrive", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.UPDATE_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.FILE_LIST_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        // A null payload leaves an empty list, which is still cached and shown, so
                        // the folder appears empty rather than keeping stale rows.
                        listDropBoxDriveFileModel = new ArrayList<DropBoxDriveFileModel>();
                        if (msg.obj != null) {
                            List<DropBoxDriveFileModel> listTemp = (List<DropBoxDriveFileModel>) msg.obj;
                            listDropBoxDriveFileModel = listTemp;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The cache key is the folder on top of the stack; replies from older
                    // requests are dropped before reaching this point.
                    NetdiskDropBoxDriveUtils.setCacheDropBoxDriveDataToLocal(currentParentIds.get(0), listDropBoxDriveFileModel);
                    // The list is cached before formatting, so the offline path in
                    // getDropBoxDriveModel can show it later.
                    formatDropBoxDriveData();
                    break;
                // The dialog stays open here, because uploadFileTask either sends the next file
                // or, past the end, dismisses it and finishes.
                case NetdiskDropBoxDriveUtils.UPLOAD_FILE_SUCCESS:
                    //文件上传
                    try {
                        uploadSuccessCount = uploadSuccessCount + 1;
                        uploadIndex = uploadIndex + 1;
                        uploadFileTask();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.UPLOAD_FILE_ERROR:
                    //文件上传
                    try {
                        ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadfailed));
                        // A failed file does not stop the batch; the next one is tried. When none
                        // are left, the activity closes with RESULT_OK only if a file was uploaded.
                        uploadIndex = uploadIndex + 1;
                        // Example: with 3 paths, a failure on index 2 moves the index to 3, so the
                        // chain ends here. It reports RESULT_OK only if uploadSuccessCount is at
                        // least 1.
                        if (filePathArray != null && filePathArray.length > 0 && filePathArray.length > uploadIndex && uploadIndex >= 0) {
                            uploadFileTask();
                        } else {
                            hideDataLoadingProgress();
                            goBackForResult(uploadSuccessCount > 0);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // After a successful update, the current folder is listed again so the change
                // shows.
                case NetdiskDropBoxDriveUtils.UPDATE_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getDropBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.DELETE_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getDropBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Moves to the next entry. moveFileTask ends the chain with RESULT_OK once
                // moveIndex reaches the list size.
                case NetdiskDropBoxDriveUtils.MOVE_FILE_SUCCESS:
                    try {
                        moveIndex = moveIndex + 1;
                        moveFileTask();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // A failed move is reported and skipped. If it was the last entry, the chain ends
                // with RESULT_CANCELED, even when earlier moves succeeded.
                case NetdiskDropBoxDriveUtils.MOVE_FILE_ERROR:
                    try {
                        ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_error));

                        moveIndex = moveIndex + 1;
                        if (listOperationDatas != null && listOperationDatas.size() > 0 && listOperationDatas.size() > moveIndex && moveIndex >= 0) {
                            moveFileTask();
                        } else {
                            hideDataLoadingProgress();
                            goBackForResult(false);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.DELETE_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.CREATE_FOLDER_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.RENAME_FILE_ERROR:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Stores the downloaded file's local path and MD5 in the cached network model,
                // clears any old thumbnail for that path, then rebuilds the list so the row shows
                // as downloaded.
                case NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_SUCCESS:
                    //文件下载
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                String filePath = resultFileModel.getFilePath();
                                String fileId = resultFileModel.getFileId();
                                //网盘ID
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                clearThumbnailPic(filePath);
                                formatDropBoxDriveData();
                                //是否是打开
                                if (msg.arg1 == 100) {
                                    // When arg1 is 100, the downloaded file is opened through
                                    // FileUtils.openFileByApp. Any other value only shows the
                                    // download-success toast.
                                    FileUtils.openFileByApp(mContext, "netdisk", filePath, false, 110);
                                } else {
                                    ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.CREATE_FOLDER_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        //注意：成功后，当前目录刷新一下
                        getDropBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case NetdiskDropBoxDriveUtils.RENAME_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        //注意：成功后，当前目录刷新一下
                        getDropBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Sets the same cancel flag as the dialog's cancel button, so a running upload or
                // move chain stops at its next step.
                case 777:
                    boolCancelLoading = true;
                    hideDataLoadingProgress();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Built lazily on first show and reused afterwards, so its cancel listener is attached only
     * once.
     */
    private CustomDialogProgressLoading mCustomDialogLoading;

    /**
     * Set in onCreate and onReceiveEvent. getDropBoxDriveModel reads it to choose between the
     * network, the cache and login.
     */
    private boolean boolLoggedIn;

    /**
     * Starts at 1 and is raised once per folder entry in formatDropBoxDriveData. It is never
     * reset, so it adds up across reloads.
     */
    private int intFolderCount = 1;

    /**
     * True after a cancel. uploadFileTask and moveFileTask return at once while it is set, and
     * showDataLoadingProgress clears it when the next load starts.
     */
    private boolean boolCancelLoading = false;

    /**
     * Raised for every listing request and in onDestroy. Only the reply whose captured id equals
     * it is used.
     */
    private int intListRequestId = 0;

    // 加载进度条
    private void showDataLoadingProgress() {
        try {
            // The flag is cleared first, so a new operation is not stopped by an earlier cancel.
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                // The dialog cannot be dismissed by back or an outside tap, so its cancel button
                // is the only way out. That button hides the dialog and sets the cancel flag.
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDataLoadingProgress();
                        boolCancelLoading = true;
                    }
                });
            }
            mCustomDialogLoading.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 隐藏进度条
    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
            // Also stops the pull-to-refresh spinner, so one call ends both kinds of loading
            // indicator.
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 上传/保存
    private void goBackForResult(boolean boolSuccess) {
        // RESULT_OK for a finished upload or move. RESULT_CANCELED for the back button or a chain
        // that ended in failure. The result carries no intent data either way.
        if (boolSuccess) {
            setResult(Activity.RESULT_OK, null);
        } else {
            setResult(Activity.RESULT_CANCELED, null);
        }
        // The screen is closed through AppManager rather than finish, after the result has been
        // set.
        AppManager.getInstance().finishActivity();
    }

    //上传文件数组-处理
    private View.OnClickListener fileOperateClick = new View.OnClickListener() {
        // OK resets the counters for the chosen operation and starts its chain with the dialog
        // showing. Cancel closes without setting a result.
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buttonUploadOK) {
                showDataLoadingProgress();

                //文件上传
                if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
                    // Both counters are reset on every press, so a second OK restarts from the
                    // first file.
                    uploadIndex = 0;
                    uploadSuccessCount = 0;
                    uploadFileTask();
                }
                //文件移动
                else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
                    // Moves always target the folder on top of the stack at the time each request
                    // is sent.
                    moveIndex = 0;
                    moveFileTask();
                }

            } else if (v.getId() == R.id.buttonUploadCancel) {
                AppManager.getInstance().finishActivity();
            }
        }
    };
    //上传文件数组-处理-index
    private int uploadIndex = -1;
    //移动文件数组-处理-index
    private int moveIndex = -1;

    /**
     * Counts upload successes. The UPLOAD_FILE_ERROR branch checks it when the last file fails, to
     * pick RESULT_OK or RESULT_CANCELED.
     */
    private int uploadSuccessCount = 0;

    /**
     * Sends the file at uploadIndex into the folder on top of the stack. The reply message calls
     * this again for the next index. Example: 3 paths with the second missing: index 0 is sent,
     * its success moves to index 1, which is skipped, index 2 is sent, and its success reaches 3
     * and finishes.
     */
    private void uploadFileTask() {
        try {
            if (boolCancelLoading) return;
            // Network is checked before each file. If it fails, a toast is shown, nothing is
            // sent, the loading dialog closes and uploadIndex stays where it is.
            if (!showNetworkState()) {
                hideDataLoadingProgress();
                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadfailed));
                return;
            }
            // Running past the end is how the chain finishes. An empty or null array reaches this
            // branch at once and also finishes with the success toast and RESULT_OK.
            if (filePathArray != null && filePathArray.length > 0 && filePathArray.length > uploadIndex && uploadIndex >= 0) {
                File file = new File(filePathArray[uploadIndex]);
                if (file.exists()) {
                    // Only one upload is in flight at a time. The next starts from the
                    // UPLOAD_FILE_SUCCESS or UPLOAD_FILE_ERROR message.
                    new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileUpload(currentParentIds.get(0), file);
                } else {
                    // 跳过不存在的文件，继续下一个
                    uploadIndex = uploadIndex + 1;
                    // Missing files are skipped by recursion, without a request, and are not
                    // counted in uploadSuccessCount.
                    uploadFileTask();
                }
            } else {
                hideDataLoadingProgress();
                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadsuccess));
                goBackForResult(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as uploadFileTask for moves: one move request per call, advanced by the
     * MOVE_FILE_SUCCESS and MOVE_FILE_ERROR messages, until moveIndex reaches the list size. There
     * is no network check before each step.
     */
    private void moveFileTask() {
        try {
            if (boolCancelLoading) return;
            if (listOperationDatas != null && listOperationDatas.size() > 0 && listOperationDatas.size() > moveIndex && moveIndex >= 0) {
                // Sends the entry at moveIndex to the current folder. The destination is re-read
                // from the stack on every step.
                new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileMove(listOperationDatas.get(moveIndex), currentParentIds.get(0));
            } else {
                // Reaching the end here means the last move succeeded, or the list was empty or
                // null, and both report RESULT_OK.
                hideDataLoadingProgress();
                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
                goBackForResult(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //文件夹创建
    private void showDialogFolderAdd() {
        // Asks for a folder name and creates it in the current folder. CREATE_FOLDER_SUCCESS then
        // reloads the listing. The dialog stays open for an empty or duplicate name, because
        // dismiss runs only after the request is sent.
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            //JNI Umeng
                            JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
                            // The name is trimmed, so input made only of spaces counts as empty.
                            String strDialogValue = builder.getEditText().getText().toString().trim();
                            //make sure the folder is not existed.
                            if (!TextUtils.isEmpty(strDialogValue)) {
                                // The duplicate check covers only the folders now listed, compared
                                // ignoring case. Example: with "Docs" listed, the input "docs" is
                                // refused.
                                if (m_ListFileModel_NetworkDisks != null)
                                for (FileModel_NetworkDisk itemData : m_ListFileModel_NetworkDisks) {
                                    if (itemData.isDir() && itemData.getFileName().equalsIgnoreCase(strDialogValue)) {
                                        ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                                        return;
                                    }
                                }
                                // The loading dialog is shown before the request so its reply,
                                // success or error, has a dialog to dismiss.
                                showDataLoadingProgress();
                                new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getCreteFolder(currentParentIds.get(0), strDialogValue);
                                dialog.dismiss();
                            } else {
                                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
                            }
                        }
                    }).setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.dismiss();
                        }
                    }).create();
            dialogEdit.showDialog(builder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //初始化界面
    private void initControl() {
        // Sets up the header, the list with its click and long-press handling, pull-to-refresh and
        // the OK and Cancel buttons. It must run before any listing load, because those loads
        // write to the adapter and swipeRefreshLayout.
        try {
            showBaseHeader();

            // The upload title is a fixed string, while the move title shows the operation name
            // from the intent.
            if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
                getHeaderTextViewTitle().setText(mContext.getString(R.string.upload_to_dropbox));
            } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
                getHeaderTextViewTitle().setText(fileOperationName);
            }
            hideHeaderButtonLeft(false);
            // The header back button finishes with RESULT_CANCELED, not a plain finish.
            getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    goBackForResult(false);
                }
            });
            hideHeaderButtonRight(false);
            getHeaderButtonRight().setText(null);
            getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.selector_button_folder_add1, 0);
            // The right header button is turned into an icon-only button that opens the new-folder
            // dialog.
            getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //文件夹创建
                    showDialogFolderAdd();
                }
            });
            //绑定数据。
            listViewDropBoxDriveFiles = (ListView) findViewById(R.id.listViewNetDiskFiles);
            // The adapter is attached before any data exists. getCount returns 0 until
            // formatDropBoxDriveData fills the list.
            m_NetworkFileModelsAdapter = new NetworkFileModelsAdapter();
            listViewDropBoxDriveFiles.setAdapter(m_NetworkFileModelsAdapter);
            listViewDropBoxDriveFiles
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                            // Taps act only on folders: the folder's display path is pushed onto
                            // the stack and its listing loaded. Taps on other rows do nothing.
                            boolean isDir = m_ListFileModel_NetworkDisks.get(arg2).isDir();
                            m_ListFileModel_NetworkDisks.get(arg2).getFileId();
                            String filePath_network = m_ListFileModel_NetworkDisks.get(arg2).getFilePath_network();
                            String fileName = m_ListFileModel_NetworkDisks.get(arg2).getFileName();
                            if (isDir) {
                                //防止初始路径反复操作
                                if (!currentParentIds.get(0).equalsIgnoreCase(filePath_network)) {
                                    // The display path is both the stack key and the key for the
                                    // breadcrumb label. The check above stops a repeated tap on
                                    // the folder already shown from being pushed twice.
                                    currentParentIds.add(0, filePath_network);
                                    currentParentName.put(filePath_network, fileName);
                                }
                                getDropBoxDriveModel(currentParentIds.get(0));
                            }
                        }
                    });
            //长按(长按设置为选择文件后，不再进行操作)
            listViewDropBoxDriveFiles
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent,
                                                       View view, int position, long id) {
                            //可用时设置选择。
                            if (m_ListFileModel_NetworkDisks.get(position).getFileState() > 0) {
                                // Long-press toggles selection only for rows with a positive
                                // state, and it always returns true so no item click follows.
                                String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                                m_NetworkFileModelsAdapter.setSelectPosition(position, filePath);
                            }
                            return true;
                        }
                    });
            //刷新
            swipeRefreshLayout = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayout);
            // Disabled at first, then switched by the scroll listener so that pulling refreshes
            // only when the list is at its top.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(true);
                    getDropBoxDriveModel(currentParentIds.get(0));
                }
            });
            listViewDropBoxDriveFiles.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Enabled only while row 0 is the first visible row, so a pull gesture in the
                    // middle of the list scrolls instead of refreshing.
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            });
            // Both buttons share fileOperateClick, which tells them apart by view id.
            findViewById(R.id.buttonUploadOK).setOnClickListener(fileOperateClick);
            findViewById(R.id.buttonUploadCancel).setOnClickListener(fileOperateClick);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Empty, so the login screen's result is ignored. The reload after login comes from
     * onReceiveEvent instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Breadcrumb labels, root first. loadFilePathData rebuilds it from currentParentIds on every
     * listing load.
     */
    private List<String> listFilePathShow = new ArrayList<String>();

    /**
     * Builds the horizontal breadcrumb. Tapping an item pops the stack back to that level and
     * reloads. Touch events set a flag on the application object while a finger is down on it.
     */
    private void initFilePathView() {
        try {
            listFilePathShow = new ArrayList<String>();

            mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);

            //横向列表
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            // A horizontal layout manager keeps the path on one scrolling line.
            mRecyclerView.setLayoutManager(mLayoutManager);

            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
                    // The first item always shows the Dropbox root label. Other items show
                    // FileUtils.getFileName of their stored label.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_dropbox));
                    } else {
                        helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
                    }
                }
            };

            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    int fileId_Index_Total = currentParentIds.size();
                    // Pops enough entries to make the tapped item the top. Example: stack
                    // ["/a/b","/a",""] has size 3. Tapping item 0 (root) removes 3-0-1=2 entries,
                    // leaving [""]. Tapping item 2 removes none and just reloads.
                    int fileId_Remove = fileId_Index_Total - position - 1;
                    for (int index = fileId_Remove; index > 0; index--) {
                        currentParentIds.remove(0);
                    }
                    getDropBoxDriveModel(currentParentIds.get(0));
                }
            });

            // Long presses are consumed and do nothing.
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(final View view, int position) {
                    return true;
                }
            });

            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View view, final int position, final MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:                                     //0
                            // The flag is set on down and cleared on up, so other code reading
                            // onChildViewTouchScoll can tell when a touch started on the
                            // breadcrumb.
                            ApplicationStone.getInstance().onChildViewTouchScoll = true;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        case MotionEvent.ACTION_UP:                                       //1
                            ApplicationStone.getInstance().onChildViewTouchScoll = false;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        case MotionEvent.ACTION_MOVE:                                     //2
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        default:
                            break;
                    }
                    // Returns false so the touch goes on to normal click and scroll handling.
                    return false;
                }
            });
            mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
            // listFilePathShow is still empty here. The first loadFilePathData call, made from
            // getDropBoxDriveModel, fills it.
            mQuickAdapterRecyclerView.addAll(listFilePathShow);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the breadcrumb from the folder stack. Because each label is inserted at index 0
     * while the stack is walked from the top, the root comes out first. Example: ["/a/b","/a",""]
     * gives [root, name of /a, name of /a/b].
     */
    private void loadFilePathData() {
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<String>();
            }
            listFilePathShow.clear();
            // Labels come from currentParentName, which is never pruned when the stack is popped,
            // so a stack key always has a label.
            for (String key : currentParentIds) {
                listFilePathShow.add(0, currentParentName.get(key));
            }
            if (listFilePathShow != null && listFilePathShow.size() > 0) {
                // The adapter is updated only when labels exist. The stack always holds the root,
                // so this runs on every call.
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returning true subscribes the activity to event bus events, which are delivered to
     * onReceiveEvent.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * On its one handled event code, the login flag is re-read and the folder on top of the stack
     * is reloaded if the user is now logged in. All other codes are ignored.
     */
    @Override
    protected void onReceiveEvent(EventBusData event) {
        switch (event.getCode()) {
            case 8947848:
                boolLoggedIn = NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveLogin();
                if (NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveLogin()) {
                    getDropBoxDriveModel(currentParentIds.get(0));
                }
                break;
            default:
                break;
        }
    }

}
