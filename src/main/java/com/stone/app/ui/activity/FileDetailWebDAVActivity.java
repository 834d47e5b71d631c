/*
 * Shows the details of one WebDAV network-disk file passed in through intent extras and lets the
 * user act on it. onCreate reads the extras, builds the header and grid menu, sets the grid's
 * column count and fills the views with loadData. Menu clicks go to actions that call
 * NetdiskWebDAVUtils with handlerFragmentChild. Their result messages close the dialogs, update
 * the cached model and call formatWebDAVData, which re-reads the file state and runs loadData
 * again. Any action that may change the file sets boolReturnValue, and goBackForResult turns that
 * flag into RESULT_OK for the caller.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressTask;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.ToastUtils;
import com.stone.util.NetdiskWebDAVUtils;

import org.xutils.common.Callback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileDetailWebDAVActivity extends BaseActivity {
    /**
     * Intent extra key for the display path written into textViewFilePath; if it is absent the
     * path text stays empty.
     */
    public static final String EXTRA_FILE_NETDISK_PATH = "extra_file_detail_path";
    /**
     * Intent extra key for the serialized FileModel_NetworkDisk; without it onCreate skips all
     * setup and leaves through goBackForResult.
     */
    public static final String EXTRA_FILE_NETDISK_MODEL = "extra_file_netdisk_model";

    private Context mContext;

    /**
     * Only displayed; no file operation reads this path.
     */
    private String inputFilePath_Netdisk_Show = "";
    private String openFileFromKey = "";
    /**
     * Model that every view and action reads; formatWebDAVData changes it in place and then
     * redraws from it.
     */
    private FileModel_NetworkDisk mFileModel_NetworkDisk;

    /**
     * Set by every action that may change the file; goBackForResult sends RESULT_OK with the
     * launching intent when it is true and RESULT_CANCELED otherwise.
     */
    private boolean boolReturnValue = false;

    /**
     * Per-account folders, built from the WebDAV user ID in onCreate; the conflict folder is used
     * when state 4 is synced.
     */
    private String FOLDERDOWNLOAD_PATH = "";
    private String FOLDERCONFLICT_PATH = "";
    private String strNetworkDiskName = "";

    private ImageView imageViewFileIcon;
    private TextView textViewFileName;
    private TextView textViewFileSize;
    private TextView textViewFilePath;
    private TextView textViewFileType;
    private TextView textViewFileTime;
    private TextView textViewFileStatus;

    private GridView gridViewMenuList;
    /**
     * Parallel to mListMenuIcons: index i of both lists describes one grid cell, so they must keep
     * the same length and order.
     */
    private List<String> mListMenuInfos = new ArrayList<String>();
    /**
     * The click listener picks the action by the icon resource at the clicked position, not by the
     * position itself.
     */
    private List<Integer> mListMenuIcons = new ArrayList<>();

    private CustomDialogProgressLoading mCustomDialogLoading;
    private CustomDialogProgressTask mCustomDialogProgressTask;
    /**
     * Cancelled from the progress-task dialog's cancel button, but only when it is non-null.
     */
    private Callback.Cancelable mHttpCancelable;
    /**
     * True once the user cancels the loading dialog; each showDataLoadingProgress resets it, and
     * while it is true DOWNLOAD_FILE_SUCCESS messages are ignored.
     */
    private boolean boolCancelLoading = false;

    @Override
    protected boolean isRegisterEventBus() {
        // Returning true subscribes this screen to the event bus, so onReceiveEvent gets called.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_detail_netdisk);

        mContext = this;
        // The user ID names the per-account download and conflict folders, so every path here is
        // kept apart per account.
        strNetworkDiskName = NetdiskWebDAVUtils.getNetDiskWebDAVUserID();

        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppWebDAVPathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppWebDAVPathConflict(strNetworkDiskName);

        Intent mIntent = getIntent();
        // getExtras can be null when the intent carries no extras, so every key check sits behind
        // this test.
        if ((mIntent != null) && (mIntent.getExtras() != null)) {
            if (mIntent.getExtras().containsKey("extra_file_from_key")) {
                openFileFromKey = mIntent.getExtras().getString("extra_file_from_key");
            }

            if (mIntent.getExtras().containsKey(EXTRA_FILE_NETDISK_PATH)) {
                inputFilePath_Netdisk_Show = mIntent.getExtras().getString(EXTRA_FILE_NETDISK_PATH);
            }
            if (mIntent.getExtras().containsKey(EXTRA_FILE_NETDISK_MODEL)) {
                mFileModel_NetworkDisk = (FileModel_NetworkDisk) mIntent.getExtras().getSerializable(EXTRA_FILE_NETDISK_MODEL);
            }
        }
        // Falls back to "netdisk" when the extra is missing or empty.
        if (TextUtils.isEmpty(openFileFromKey)) {
            openFileFromKey = "netdisk";
        }

        // Order matters: loadData writes into the views that initViews looks up,
        // onScreenChangenOrPADMenus does nothing until initMenuList has set gridViewMenuList, and
        // loadData last attaches the grid's adapter.
        if (mFileModel_NetworkDisk != null) {
            initViews();
            initMenuList();
            onScreenChangenOrPADMenus();
            loadData();
        } else {
            goBackForResult();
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
        // Dismisses the dialog so it does not outlive the window.
        hideDataLoadingProgress();
        // Removes queued result messages so that none of them run against views of a finished
        // activity.
        handlerFragmentChild.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recomputes the column count for the new orientation.
        onScreenChangenOrPADMenus();
    }

    @Override
    public void onBackPressed() {
        goBackForResult();
    }

    /**
     * On OK the original intent is returned, so the caller gets back the same extras it sent; any
     * exception while finishing is only printed.
     */
    private void goBackForResult() {
        try {
            if (boolReturnValue) {
                setResult(RESULT_OK, getIntent());
            } else {
                setResult(RESULT_CANCELED, null);
            }
            AppManager.getInstance().finishActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        showBaseHeader();

        getHeaderTextViewTitle().setText(mContext.getString(R.string.file_detail));

        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackForResult();
            }
        });

        // Starts hidden; loadData shows it only when the model says the file is downloaded.
        hideHeaderButtonRight(true);
        getHeaderButtonRight().setText(mContext.getString(R.string.open));
        getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read at click time, so it picks up the local path that
                // formatWebDAVData last stored.
                FileUtils.openFileByApp(mContext, "netdisk", mFileModel_NetworkDisk.getFilePath(), false);
            }
        });

        imageViewFileIcon = (ImageView) findViewById(R.id.imageViewFileIcon);
        textViewFileName = (TextView) findViewById(R.id.textViewFileName);
        textViewFileSize = (TextView) findViewById(R.id.textViewFileSize);
        textViewFilePath = (TextView) findViewById(R.id.textViewFilePath);
        textViewFileType = (TextView) findViewById(R.id.textViewFileType);
        textViewFileTime = (TextView) findViewById(R.id.textViewFileTime);
        textViewFileStatus = (TextView) findViewById(R.id.textViewFileStatus);
    }

    /**
     * Column table: tablet landscape 8 and portrait 7, phone landscape 6 and portrait 4. Any other
     * orientation value leaves the current count unchanged. For example, a phone turned to
     * landscape gets 6 columns.
     */
    private void onScreenChangenOrPADMenus() {
        try {
            if (gridViewMenuList != null) {
                Configuration mConfiguration = getResources().getConfiguration();
                int orientation = mConfiguration.orientation;

                if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (gridViewMenuList != null) {
                            gridViewMenuList.setNumColumns(8);
                        }
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (gridViewMenuList != null) {
                            gridViewMenuList.setNumColumns(7);
                        }
                    }
                } else {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (gridViewMenuList != null) {
                            gridViewMenuList.setNumColumns(6);
                        }
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (gridViewMenuList != null) {
                            gridViewMenuList.setNumColumns(4);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Icons not listed in the switch do nothing. Only download is put in the list by
     * loadDataMenuList, so move and delete run only if their icons are added there.
     */
    private void initMenuList() {
        gridViewMenuList = (GridView) findViewById(R.id.gridViewMenuList);
        gridViewMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (mListMenuIcons.get(position)) {
                    case R.drawable.selector_button_file_move: {
                        moveWebDAVFiles(mFileModel_NetworkDisk);
                        break;
                    }
                    case R.drawable.selector_button_file_download: {
                        syncNetworkFiles(mFileModel_NetworkDisk);
                        break;
                    }
                    case R.drawable.selector_button_file_delete: {
                        showDialogDeleteNetwork(mFileModel_NetworkDisk);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Both lists are cleared and rebuilt on each call, and a new adapter replaces the old one.
     * Repeated loadData calls therefore never add duplicate menu entries.
     */
    private void loadDataMenuList() {
        mListMenuInfos.clear();
        mListMenuInfos.add(mContext.getString(R.string.download));
        mListMenuIcons.clear();
        mListMenuIcons.add(R.drawable.selector_button_file_download);

        QuickAdapter mAdapter = new QuickAdapter<String>(mContext, R.layout.public_detail_operation_item, mListMenuInfos) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.textViewMenusItem, item);
                ((TextView) (helper.getView(R.id.textViewMenusItem))).setCompoundDrawablesWithIntrinsicBounds(0, mListMenuIcons.get(helper.getPosition()), 0, 0);
            }
        };
        gridViewMenuList.setAdapter(mAdapter);
    }

    /**
     * Called once from onCreate and again by formatWebDAVData after each change, so it must fully
     * redraw from the model and not depend on earlier view state.
     */
    private void loadData() {
        loadNetDiskThumbnailPic(mFileModel_NetworkDisk);

        textViewFileType.setText(mFileModel_NetworkDisk.getFileType());
        textViewFileTime.setText(mFileModel_NetworkDisk.getFileDateShow());
        textViewFileName.setText(mFileModel_NetworkDisk.getFileName());
        textViewFileSize.setText(mFileModel_NetworkDisk.getFileSizeShow());
        textViewFilePath.setText(inputFilePath_Netdisk_Show);

        // States 0 to 4 choose the label and icon: 0 uses the network icon, 1 the download icon,
        // and 2, 3 and 4 the sync icon. Any other value keeps the state-0 defaults set just above.
        // For example, state 3 shows networkdisk_fie_status3 with netdisk_state_sync.
        int fileState = mFileModel_NetworkDisk.getFileState();
        String statusShow = mContext.getString(R.string.networkdisk_fie_status0);
        int statusIcon = R.drawable.netdisk_state_network;
        switch (fileState) {
            case 0: {
                statusShow = mContext.getString(R.string.networkdisk_fie_status0);
                statusIcon = R.drawable.netdisk_state_network;
                break;
            }
            case 1: {
                statusShow = mContext.getString(R.string.networkdisk_fie_status1);
                statusIcon = R.drawable.netdisk_state_download;
                break;
            }
            case 2: {
                statusShow = mContext.getString(R.string.networkdisk_fie_status2);
                statusIcon = R.drawable.netdisk_state_sync;
                break;
            }
            case 3: {
                statusShow = mContext.getString(R.string.networkdisk_fie_status3);
                statusIcon = R.drawable.netdisk_state_sync;
                break;
            }
            case 4: {
                statusShow = mContext.getString(R.string.networkdisk_fie_status4);
                statusIcon = R.drawable.netdisk_state_sync;
                break;
            }
        }
        textViewFileStatus.setText(statusShow);
        textViewFileStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, statusIcon, 0);

        // The Open button appears only for a downloaded file, since it opens the local path.
        if (mFileModel_NetworkDisk.isDownload()) {
            hideHeaderButtonRight(false);
        } else {
            hideHeaderButtonRight(true);
        }

        // The type-based icon is always set first. It is replaced by the image at getFileIcon only
        // for a downloaded file of a supported drawing type with a non-empty icon path, and the
        // type icon is passed as the placeholder and as the error image.
        int intDefaultResId = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(), mFileModel_NetworkDisk.getFileName());
        imageViewFileIcon.setImageResource(intDefaultResId);
        if (mFileModel_NetworkDisk.isDownload() && ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType()) && !TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
            defaultLoadImage2View(mContext, new File(mFileModel_NetworkDisk.getFileIcon()), imageViewFileIcon, intDefaultResId, intDefaultResId);
        }

        loadDataMenuList();
    }

    /**
     * One dialog is created lazily and reused. It is built non-cancelable, so only its own cancel
     * button closes it, and that button marks the load as cancelled and hides both dialogs.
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
                    }
                });
            }
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One dialog is created lazily and reused. Each call resets its title, message and progress to
     * 0 of 0, and it is shown only if not already showing. Its cancel button closes both dialogs
     * and cancels the pending HTTP call when there is one.
     */
    private void showProgressTask(String title, String message) {
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                mCustomDialogProgressTask.setProgressStyle(1);
                mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {

                    @Override
                    public void onClick(View view, String strMessage) {
                        hideProgressTask();
                        hideDataLoadingProgress();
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
            if ((mCustomDialogProgressTask != null) && !mCustomDialogProgressTask.isShowing()) {
                mCustomDialogProgressTask.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing until showProgressTask has created the dialog.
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
     * Refreshes the model from the local cache by file ID and size, then redraws. Any exception is
     * printed and the views are left as they were.
     */
    private void formatWebDAVData() {
        try {
            boolean isDownload = false;
            // The state comes from the cache each time, not from the model, so the screen shows
            // what the last operation wrote there.
            int fileState = NetdiskWebDAVUtils.getWebDAVFileState(mFileModel_NetworkDisk.getFileId(), mFileModel_NetworkDisk.getFileSize());
            String filePath = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(mFileModel_NetworkDisk.getFileId());
            if (!isDownload && ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
                String strUrlPic = BaseAPI.getDrawingThumbUrl(mFileModel_NetworkDisk.getRefid());
            }
            // Any state above 0 counts as downloaded: states 1 to 4 give true and 0 gives false.
            if (fileState > 0) {
                isDownload = true;
            } else {
                isDownload = false;
            }

            String fileIcon = "";
            if (isDownload) {
                fileIcon = "";
            } else {
                fileIcon = "";
            }

            // All four fields are written before loadData, so the redraw sees a consistent model.
            mFileModel_NetworkDisk.setFileIcon(fileIcon);
            mFileModel_NetworkDisk.setFilePath(filePath);
            mFileModel_NetworkDisk.setFileState(fileState);
            mFileModel_NetworkDisk.setDownload(isDownload);

            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the return flag before branching, so even state 1, which only closes the dialogs, makes
     * the screen return RESULT_OK.
     */
    private void syncNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        boolReturnValue = true;

        FileModel_NetworkDisk itemData = mFileModel_NetworkDisk;
        int fileState = itemData.getFileState();
        // Cached local path of the file; only the state-4 branch uses it.
        String filePath = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(itemData.getFileId());
        // 0 copies an existing local file or downloads, 2 uploads the local file, 3 downloads
        // again, and 4 keeps a conflict copy and downloads again.
        switch (fileState) {
            case 0: {
                checkDownloadFiles(false, itemData);
                break;
            }
            case 1: {
                hideDataLoadingProgress();
                hideProgressTask();
                break;
            }
            case 2: {
                updateWebDAVFiles(itemData);
                break;
            }
            case 3: {
                downloadWebDAVFiles(false, itemData);
                break;
            }
            case 4: {
                // Both sides changed: move the local copy into the conflict folder, then download again
                String fileExtension = FileUtils.getFileExtensionPoint(filePath);
                // The new base name is the cached file's base name plus "_" plus the localized
                // conflict string. chooseUniqueFilename then adjusts it against the conflict
                // folder so an earlier conflict copy is not overwritten.
                String fileNameNew = FileUtils.getFileNameNoExtension(filePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
                fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameNew, fileExtension);
                FileUtils.renameFile(filePath, fileNameNew);

                // The move path is built from the parent folder and fileNameNew, so it relies on
                // renameFile having given the file exactly that name.
                FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) + fileNameNew, FOLDERCONFLICT_PATH);
                downloadWebDAVFiles(false, itemData);
                break;
            }
        }
    }

    /**
     * If a local copy is found, it is copied into download/<fileId>/, renamed to the remote file
     * name, given its MD5 as setFileMD5_Old and cached. DOWNLOAD_FILE_SUCCESS is then posted, so
     * the result goes through the same handler path as a network download. If no local copy is
     * found, the file is downloaded.
     */
    private void checkDownloadFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        // A local copy shows no loading dialog to clear an earlier cancel, so it is cleared here.
        boolCancelLoading = false;
        try {
            String filePathCheck = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
            if (FileUtils.isFileExist(filePathCheck)) {
                String strFilePathNew = "";

                String fileName = fileModel_NetworkDisk.getFileName();
                String fileId = fileModel_NetworkDisk.getFileId();
                String refid = fileModel_NetworkDisk.getRefid();
                // For example, file ID abc gives the account's download folder followed by /abc/
                // as the target folder.
                String strSaveLocalFolder = ApplicationStone.getInstance().getAppWebDAVPathDownload(NetdiskWebDAVUtils.getNetDiskWebDAVUserID()) + File.separator + fileId + File.separator;
                FileUtils.createDir(strSaveLocalFolder);
                FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);
                strFilePathNew = FileUtils.renameFile(strSaveLocalFolder + FileUtils.getFileName(filePathCheck), fileName);
                fileModel_NetworkDisk.setFilePath(strFilePathNew);

                fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
                NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);

                // arg1 records the caller: 100 for an item click and -100 otherwise.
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
                downloadWebDAVFiles(false, fileModel_NetworkDisk);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = NetdiskWebDAVUtils.DOWNLOAD_FILE_ERROR;
            handlerFragmentChild.sendMessage(message);
        }
    }

    /**
     * Wraps the single model in a list and opens FileUploadWebDAVActivity with the localized move
     * label as the operation type. Request code 121 matches onActivityResult, which closes this
     * screen with RESULT_OK when the move succeeds.
     */
    private void moveWebDAVFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            List<FileModel_NetworkDisk> listTemp = new ArrayList<FileModel_NetworkDisk>();
            listTemp.add(fileModel_NetworkDisk);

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
     * Nothing is sent until the user confirms. The delete request uses the remote path, and its
     * result comes back as DELETE_FILE_SUCCESS or DELETE_FILE_ERROR.
     */
    @SuppressWarnings("deprecation")
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            new AlertDialog.Builder(mContext).setTitle(this.getResources().getString(R.string.delete)).setPositiveButton(
                    mContext.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            showDataLoadingProgress();
                            NetdiskWebDAVUtils mNetdiskWebDAV = new NetdiskWebDAVUtils(mContext, handlerFragmentChild);
                            mNetdiskWebDAV.getFileDelete(fileModel_NetworkDisk.getFilePath_network());
                        }
                    }).setNegativeButton(mContext.getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {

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
     * The model is cached by file ID before the request in both branches, so the success handler
     * can look it up again by that ID.
     */
    private void downloadWebDAVFiles(boolean boolItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            showDataLoadingProgress();
            if (boolItemClick) {
                NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                NetdiskWebDAVUtils mNetdiskWebDAV = new NetdiskWebDAVUtils(mContext, handlerFragmentChild);
                mNetdiskWebDAV.getFileDownload(fileModel_NetworkDisk, true);
            } else {
                NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                NetdiskWebDAVUtils mNetdiskWebDAV = new NetdiskWebDAVUtils(mContext, handlerFragmentChild);
                mNetdiskWebDAV.getFileDownload(fileModel_NetworkDisk, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing, not even show a dialog, when the network check fails or the local file is
     * missing, so no result message arrives in those cases.
     */
    private void updateWebDAVFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            if (checkNetworkAvailable(true)) {
                File file = new File(fileModel_NetworkDisk.getFilePath());
                if (file.exists()) {
                    showDataLoadingProgress();
                    new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk, file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the cases below may touch views.
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Update and delete errors close only the loading dialog and show a generic error
                // toast.
                case NetdiskWebDAVUtils.UPDATE_FILE_ERROR:
                case NetdiskWebDAVUtils.DELETE_FILE_ERROR: {
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case NetdiskWebDAVUtils.DOWNLOAD_FILE_ERROR: {
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        // The toast is shown only when the message carries an object; a plain
                        // error message just closes the dialogs.
                        if (msg.obj != null) {
                            String strResponse = msg.obj.toString();
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Caches the returned model first, because formatWebDAVData reads the file state
                // from the cache.
                case NetdiskWebDAVUtils.UPDATE_FILE_SUCCESS: {
                    hideDataLoadingProgress();
                    hideProgressTask();
                    boolReturnValue = true;

                    try {
                        // A non-model obj throws ClassCastException here, which the catch below
                        // prints, skipping the toast and the refresh.
                        FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                        NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(resultFileModel.getFileId(), resultFileModel);
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));

                        formatWebDAVData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // After a delete the file is gone, so the screen closes at once with RESULT_OK.
                case NetdiskWebDAVUtils.DELETE_FILE_SUCCESS: {
                    hideDataLoadingProgress();
                    hideProgressTask();
                    boolReturnValue = true;
                    ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
                    goBackForResult();
                    break;
                }
                case NetdiskWebDAVUtils.DOWNLOAD_FILE_SUCCESS: {
                    // A download that the loading dialog's cancel gave up is not taken.
                    if (boolCancelLoading) {
                        break;
                    }
                    hideDataLoadingProgress();
                    hideProgressTask();
                    boolReturnValue = true;

                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                // Backs up the downloaded file, then merges its path and MD5 into
                                // the model cached before the request, and finally redraws through
                                // formatWebDAVData.
                                String filePath = resultFileModel.getFilePath();
                                FileUtils.backupDownloadFiles(filePath);

                                String fileId = resultFileModel.getFileId();
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskWebDAVUtils.getCacheWebDAVNetworkModelOne(fileId);
                                // On a cache miss the path and MD5 are not stored, but the screen
                                // is still refreshed.
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }

                                formatWebDAVData();
                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

    };

    /**
     * Only a RESULT_OK for request 121, the move, has an effect: this screen closes with RESULT_OK
     * too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK: {
                switch (requestCode) {
                    case 121: {
                        boolReturnValue = true;
                        goBackForResult();
                        break;
                    }
                }
                break;
            }
            case RESULT_CANCELED: {

                break;
            }
        }
    }

    @Override
    protected void onReceiveEvent(EventBusData event) {
        switch (event.getCode()) {
            case 1118481: {
                // The event data is cast and unboxed, so it must be a non-null Boolean; when it is
                // true the screen is marked as changed and refreshed from the cache.
                if ((boolean) event.getData()) {
                    boolReturnValue = true;

                    formatWebDAVData();
                }
                break;
            }
        }
    }

}
