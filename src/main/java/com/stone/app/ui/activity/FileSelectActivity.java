/*
 * Lets the user browse local folders and tick files, then returns the chosen paths to the calling
 * activity. onCreate reads the filter type and start folder from the intent, builds the header,
 * the breadcrumb bar and the file list, then calls getLocalFileModels. That method rebuilds the
 * breadcrumb, lists the folder on a worker thread and posts the result to handlerMain, which sorts
 * it and swaps it into the list adapter. Tapping a folder row or a breadcrumb entry starts a new
 * load, while tapping a file toggles it in m_ListFileModelSelected, and every selection change
 * redraws the rows, the count label and the select-all box. intLoadSerial tags each load so that
 * only the newest listing reaches the screen.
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
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.FileUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择文件
 */
public class FileSelectActivity extends BaseActivity {

    /**
     * Only "dwg" and "font" change which files are listed; "all", a missing value or any other
     * value lists every file and gets the generic title.
     */
    public static final String EXTRA_FILE_SELECT_TYPE = "extra_file_select_type";//all(全部),dwg(仅dwg文件)
    /**
     * Folder to open first; a missing or empty value falls back to FileUtils.getStorageRoot().
     */
    public static final String EXTRA_FILE_SELECT_ROOT = "extra_file_select_root";

    protected static final int TOLOCALFILESULTCODE = 2;
    protected static final int TOCADRESULTCODEFORCANCEL = 3;

    private Context mContext = null;

    private CheckBox checkBoxSelectAll = null;
    private TextView textViewSelectCount = null;
    private ListView listViewFolders = null;
    private SwipeRefreshLayout swipeRefreshLayoutList = null;

    /**
     * Entries of the folder now on screen, exactly as last installed by formatFileModels; list row
     * positions index straight into it, and it stays null until the first listing arrives.
     */
    private List<FileModel> m_ListFileModels = null;
    /**
     * Navigation never clears this list, so files ticked in one folder stay selected after moving
     * to another; only the select-all box resets it, by replacing it with the current folder's
     * files or by emptying it.
     */
    private List<FileModel> m_ListFileModelSelected = new ArrayList<FileModel>();//修改后，获得选中的对象，返回，刷新选中文件

    private String strPageTitle = "";   //页面标题
    private String fileOperateType = null;    //all(全部),dwg(仅dwg文件)
    private QuickAdapter<FileModel> mQuickAdapter = null;

    /**
     * Folder the list shows; new folders are created inside it and pull-to-refresh reloads it.
     */
    private String strFolderPathSelected = "";    //当前文件夹
    private boolean isShowDialog = false;   //是否显示了对话框。
    private String strOpenFilePath = "";  //打开文件路径
    private String strNewSaveFilePath = "";  //本次新保存的文件路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_select);
        mContext = this;
        // Both extras are read inside the try, so a failure here leaves the fields as they were
        // before the title choice below.
        try {
            fileOperateType = getIntent().getStringExtra(EXTRA_FILE_SELECT_TYPE);
            strFolderPathSelected = getIntent().getStringExtra(EXTRA_FILE_SELECT_ROOT);
            // Normalising to "" makes the equals checks below and in the loader fall through to
            // the "all" branch.
            if (TextUtils.isEmpty(fileOperateType)) {
                fileOperateType = "";
            }
            if (TextUtils.isEmpty(strFolderPathSelected)) {
                strFolderPathSelected = FileUtils.getStorageRoot();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("all".equals(fileOperateType)) {
            strPageTitle = mContext.getString(R.string.select_file);
        } else if ("dwg".equals(fileOperateType)) {
            strPageTitle = mContext.getString(R.string.select_file_dwg);
        } else if ("font".equals(fileOperateType)) {
            strPageTitle = mContext.getString(R.string.select_file_font);
        } else {
            strPageTitle = mContext.getString(R.string.select_file);
        }

        // Order matters: initControl creates the list adapter and the swipe layout that the
        // handler and hideDataLoadingProgress use, and initFilePathView creates the breadcrumb
        // adapter that loadFilePathData fills, so both must exist before the first load.
        initControl();

        //Part2:当前文件路径
        initFilePathView();

        //Part3:文件列表
        getLocalFileModels(true, strFolderPathSelected);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计--启动
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // The system back key acts like the cancel button and returns RESULT_CANCELED.
        this.goBackForResult(false);
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog and drops any handler messages still queued, so a queued
        // listing or save result is not applied to this activity as it is torn down.
        hideDataLoadingProgress();
        handlerMain.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //----------------------- ----------------------- Functions  Load Data -----------------------------------------------------------------------------------------

    private boolean boolCancelLoading = false;
    /**
     * Load counter. Each load pre-increments it and stamps its result with the new value, and
     * tapping cancel on the loading dialog increments it again. Example: load 3 is running and the
     * user cancels, so the counter becomes 4 and the result stamped 3 is ignored when it arrives.
     */
    private int intLoadSerial = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so every case below runs on the UI thread and may touch views. It handles 100
     * (listing ready), 200 and 201 (save finished) and 400 (listing failed).
     */
    private Handler handlerMain = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {//加载数据到列表。
                    // Results from an older or cancelled load are discarded here, and the loading
                    // dialog is left alone because a newer load owns it.
                    if (msg.arg1 != intLoadSerial) {
                        break;
                    }
                    try {
                        hideDataLoadingProgress();
                        List<FileModel> tempListFileModels = new ArrayList<FileModel>();
                        if (msg.obj != null) {
                            tempListFileModels = (List<FileModel>) msg.obj;
                        }
                        // Counts the folders in the new listing for the select-all test in
                        // refreshFileModelSelected. Example: 2 folders and 3 files give 2, so
                        // ticking those 3 files counts as all selected.
                        intFolderCount = 0;
                        for (FileModel fileModel : tempListFileModels) {
                            if (fileModel.isDir()) {
                                intFolderCount = intFolderCount + 1;
                            }
                        }
                        //加载缓存图片
                        loadLocalThumbnailPic(tempListFileModels);
                        // Sorting and installing the list happen only after the folder count is
                        // updated, so any later selection change compares against numbers from the
                        // same listing.
                        formatFileModels(tempListFileModels);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 200://保存成功
                    try {
                        // Messages 200 and 201 come from the SaveFileAsyncTask started in
                        // showDialogSave. Both outcomes close the save dialog, show a toast and
                        // finish through goBackForResult(true), so the caller gets RESULT_OK with
                        // the selected paths either way.
                        mSaveDialog.dismiss();
                        ToastUtils.showToastPublic(getString(R.string.toast_savesuccess));
                        goBackForResult(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 201://保存失败
                    try {
                        mSaveDialog.dismiss();
                        ToastUtils.showToastPublic(getString(R.string.toast_savefailed));
                        goBackForResult(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Sent only from the catch block in getLocalFileModels, when starting a load
                // failed on the calling thread.
                case 400: { //加载数据失败
                    try {
                        hideDataLoadingProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    //获取本地文件夹及文件
    private void getLocalFileModels(boolean isShowProgress, final String strPath) {
        // Captured as a final copy so the worker thread stamps its result with this load's number
        // even if later loads change the field.
        final int intLoad = ++intLoadSerial;
        try {
            if (isShowProgress) {
                showDataLoadingProgress();
            }
            // The breadcrumb is rebuilt at once on the calling thread, so the path bar shows the
            // target folder while its contents are still loading.
            this.loadFilePathData(new File(strPath));
            // Listing the folder runs off the main thread. The filter is picked from
            // fileOperateType, and an exception thrown inside the Runnable is not caught by the
            // catch below, so no 400 message is sent for it.
            AppThreadManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    Message msg;
                    List<FileModel> listFileModelsTemp = new ArrayList<FileModel>();
                    if ("dwg".equals(fileOperateType)) {
                        FileUtils.getFileModelListCurrentDwg(new File(strPath), listFileModelsTemp);
                    } else if ("font".equals(fileOperateType)) {
                        FileUtils.getFileModelListCurrentFont(new File(strPath), listFileModelsTemp);
                    } else {//all
                        FileUtils.getFileModelListCurrent(new File(strPath), listFileModelsTemp);
                    }
                    // Cancelling from the dialog does not stop the listing. The finished result
                    // carries its load number and is dropped on the main thread unless it belongs
                    // to the latest load.
                    msg = handlerMain.obtainMessage();
                    msg.what = 100;
                    msg.arg1 = intLoad;
                    msg.obj = listFileModelsTemp;
                    handlerMain.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            // A failure while starting the load posts 400 to close the dialog, unless the user has
            // already cancelled and the dialog is gone.
            if (!boolCancelLoading) {
                e.printStackTrace();
                Message msg = handlerMain.obtainMessage();
                msg.what = 400;
                handlerMain.sendMessage(msg);
            }
        }
    }

    private void formatFileModels(List<FileModel> listFileModels) {
        try {
            // A null result becomes an empty list, so the adapter is cleared rather than left
            // showing the previous folder.
            if (listFileModels == null) {
                listFileModels = new ArrayList<FileModel>();
            }
            //按照文件名排序
            FileUtils.sortFileModelList(listFileModels, "fileName", true);
            // Without an adapter the listing is discarded and m_ListFileModels keeps its old
            // value.
            if (mQuickAdapter != null) {
                if (m_ListFileModels == null) {
                    m_ListFileModels = new ArrayList<FileModel>();
                }
                //赋值对象给全局对象。
                m_ListFileModels = listFileModels;
                // The adapter is given the same list object that row clicks index, which keeps
                // positions and models in step.
                mQuickAdapter.replaceAll(m_ListFileModels);
                mQuickAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------------- ----------------------- Functions  UIControl -----------------------------------------------------------------------------------------
    private void initControl() {
        try {
            //Part1:标题栏
            showBaseHeader();

            // The left header button acts as cancel; the right one is hidden but still wired to
            // create a folder.
            this.getHeaderTextViewTitle().setText(strPageTitle);
            this.hideHeaderButtonLeft(false);
            this.getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBackForResult(false);
                }
            });
            this.hideHeaderButtonRight(true);
            this.getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // FileUtils decides from the current folder whether it is writable; if not,
                    // only a toast appears and no dialog opens.
                    if (FileUtils.getFilePermissionFolderOperation(strFolderPathSelected)) {//文件夹有写权限
                        //新建文件夹，弹出对话框
                        showDialogFolderNew();
                    } else { //文件夹只有读权限
                        ToastUtils.showToastPublic(getString(R.string.file_permission_read));
                    }
                }
            });

            //Part3:文件列表
            checkBoxSelectAll = (CheckBox) findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) findViewById(R.id.textViewSelectCount);
            // A click listener reads the box after the click has already toggled it, so
            // isChecked() is the new state the user asked for.
            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBoxSelectAll.isChecked()) {//全选
                        // Ticking replaces the whole selection with the current folder's files,
                        // dropping any files chosen in other folders.
                        addFileModelSelected(m_ListFileModels);
                    } else { //全不选
                        clearFileModelSelected();
                    }
                }
            });

            listViewFolders = (ListView) findViewById(R.id.listViewFolders);
            listViewFolders.setOnItemClickListener(OnItemClickListener);
            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
            // Pull-to-refresh starts disabled, and the scroll listener enables it only while the
            // first row is at the top, so pulling down in the middle of the list scrolls instead
            // of refreshing.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutList.setRefreshing(true);
                    // Refresh reloads without the loading dialog; hideDataLoadingProgress stops
                    // the swipe spinner when the result or a failure arrives.
                    getLocalFileModels(false, strFolderPathSelected);
                }
            });
            listViewFolders.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            this.findViewById(R.id.buttonSelectFileOK).setOnClickListener(myClickListener);
            this.findViewById(R.id.buttonSelectFileCancel).setOnClickListener(myClickListener);
            // The adapter is built here while m_ListFileModels is still null; formatFileModels
            // fills it once the first listing arrives.
            setDataAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------------- ----------------------- Functions  OnItemClickListener -----------------------------------------------------------------------------------------
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes m_ListFileModels, the same list last handed to the adapter.
            String strFilePath = m_ListFileModels.get(position).getFilePath();
            // Files and folders are told apart by asking the file system at click time, not by the
            // model, so a path that is no longer a regular file, for example one just deleted, is
            // treated as a folder and loaded.
            if ((new File(strFilePath)).isFile()) {
                if (checkFileModelSelected(m_ListFileModels.get(position))) {
                    removeFileModelSelected(m_ListFileModels.get(position));
                } else {
                    addFileModelSelected(m_ListFileModels.get(position));
                }
            } else {
                strFolderPathSelected = strFilePath;
                getLocalFileModels(true, strFolderPathSelected);
            }
        }
    };

    /**
     * Replaces the selection with every non-folder entry of the given list. On a null list the
     * selection is left as it is, but the rows and labels are still redrawn.
     */
    private void addFileModelSelected(List<FileModel> list) {
        if (list != null) {
            m_ListFileModelSelected.clear();
            for (FileModel fileModel : list) {
                if (!fileModel.isDir()) {
                    m_ListFileModelSelected.add(fileModel);
                }
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * The caller must check checkFileModelSelected first, since nothing here stops the same file
     * being added twice.
     */
    private void addFileModelSelected(FileModel fileModel) {
        m_ListFileModelSelected.add(fileModel);
        // This compares against the entry count including folders; refreshFileModelSelected below
        // then sets the box again from its own count, so its result is the one that holds.
        if (m_ListFileModels.size() == m_ListFileModelSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Matching is by FileUtils.isCompareFiles on the paths, not by object identity, so a model
     * from a fresh listing still removes an entry added from an older one; at most one match is
     * removed.
     */
    private void removeFileModelSelected(FileModel fileModel) {
        if (m_ListFileModelSelected != null && fileModel != null) {
            //逆向删除，否则有问题。
            for (int i = m_ListFileModelSelected.size() - 1; i >= 0; i--) {
                if (FileUtils.isCompareFiles(fileModel.getFilePath(), m_ListFileModelSelected.get(i).getFilePath())) {
                    m_ListFileModelSelected.remove(i);
                    break;
                }
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    private void clearFileModelSelected() {
        if (m_ListFileModelSelected != null) {
            m_ListFileModelSelected.clear();
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    private void refreshFileModelSelected() {
        if (m_ListFileModels == null) {
            m_ListFileModels = new ArrayList<FileModel>();
        }
        if (m_ListFileModelSelected == null) {
            m_ListFileModelSelected = new ArrayList<FileModel>();
        }

        // The select-all box is ticked only when at least one file is selected and the number of
        // the current folder's files that are selected equals the entry count minus folders.
        // Example: 5 entries with 2 folders tick it once those 3 files are selected.
        // intFolderCount must therefore be updated before the list reaches this method.
        int intSelectedHere = 0;
        for (FileModel fileModel : m_ListFileModels) {
            if (!fileModel.isDir() && checkFileModelSelected(fileModel)) {
                intSelectedHere++;
            }
        }
        if (m_ListFileModels != null && intSelectedHere > 0 && (m_ListFileModels.size() - intFolderCount) == intSelectedHere) {
            checkBoxSelectAll.setChecked(true);
        } else {
            checkBoxSelectAll.setChecked(false);
        }
        // The label counts the whole selection, across folders, while the box considers only the
        // current folder. Example: 2 files ticked in folder A, then 1 in folder B, shows "(3)".
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModelSelected.size()));
    }

    /**
     * Linear scan by path comparison; it runs once for every row drawn, so its cost grows with the
     * selection size.
     */
    private boolean checkFileModelSelected(FileModel fileModel) {
        if (m_ListFileModelSelected != null && fileModel != null) {
            for (FileModel f : m_ListFileModelSelected) {
                if (FileUtils.isCompareFiles(fileModel.getFilePath(), f.getFilePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True returns RESULT_OK with the selected paths, in selection order, under "filePathArray";
     * false returns RESULT_CANCELED with no data.
     */
    private void goBackForResult(boolean isSelectOK) {
        try {
            if (isSelectOK) {
                List<String> listFilePaths = new ArrayList<String>();
                for (FileModel fileModel : m_ListFileModelSelected) {
                    listFilePaths.add(fileModel.getFilePath());
                }
                Intent intent = new Intent();
                intent.putExtra("filePathArray", listFilePaths.toArray(new String[listFilePaths.size()]));
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED, null);
            }

            // The activity is closed through AppManager and then given the slide-out animation,
            // which must follow the finish call to apply to it.
            AppManager.getInstance().finishActivity();
            //右右动画
            overridePendingTransition(R.anim.back_lefttoright, R.anim.toright);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of folder entries in the latest listing delivered to the handler;
     * refreshFileModelSelected subtracts it from the entry count.
     */
    private int intFolderCount = 0;
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // OK with nothing selected is reported to the caller as a cancel, not as an empty
            // result.
            if (v.getId() == R.id.buttonSelectFileOK) {//确定
                if (m_ListFileModelSelected != null && m_ListFileModelSelected.size() > 0) {
                    goBackForResult(true);
                } else {
                    goBackForResult(false);
                }
            } else if (v.getId() == R.id.buttonSelectFileCancel) {//退出
                goBackForResult(false);
            }
        }
    };

    //----------------------- ----------------------- Functions  ListItem -----------------------------------------------------------------------------------------
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    //----------------------- ----------------------- Functions  Loading -----------------------------------------------------------------------------------------
    private CustomDialogProgressLoading mCustomDialogLoading;

    /**
     * The dialog is built once and reused. It cannot be dismissed by back or an outside tap, only
     * by its own cancel button, and each show clears the cancel flag for the new load.
     */
    private void showDataLoadingProgress() {
        try {
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
                        .setTitle("")
                        .setCancelable(false)
                        .create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling only hides the dialog and bumps the load counter; the listing
                        // keeps running and its result is dropped when it arrives.
                        hideDataLoadingProgress();
                        boolCancelLoading = true;
                        intLoadSerial++;
                    }
                });
            }
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends both kinds of loading, the dialog and the swipe spinner; if the swipe layout does not
     * exist yet the exception is caught and printed.
     */
    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
            swipeRefreshLayoutList.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------------- ----------------------- Functions  Dialog -----------------------------------------------------------------------------------------
    //新建文件夹，弹出对话框
    private void showDialogFolderNew() {
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            final CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
                            // The entered name is trimmed. An empty name or a name that already
                            // exists shows a toast and keeps the dialog open so the user can edit
                            // it; only an attempted create closes it.
                            String strDialogValue = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(strDialogValue)) {
                                ToastUtils.showToastPublic(getString(R.string.toast_fileinput));
                            } else {
                                String strFilePath = strFolderPathSelected + File.separator + strDialogValue;
                                if (FileUtils.isFileExist(strFilePath)) {//文件重名不允许，已存在！
                                    ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
                                } else {//保存新文件
                                    // On success the current folder is reloaded with the dialog so
                                    // the new folder appears in the sorted list; on failure only
                                    // an error toast is shown.
                                    if (FileUtils.createDir(strFilePath)) {
                                        getLocalFileModels(true, strFolderPathSelected);
                                    } else {
                                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_error));
                                    }
                                    dialog.dismiss();
                                }
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();

            dialogEdit.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------------- ----------------------- Functions  Save -----------------------------------------------------------------------------------------
    private void showDialogSave() {
        try {
            //是否已购买。
            final boolean isCommercial = ApplicationStone.getInstance().getAppPurchased();//true商业版；false普通版。
            // The save dialog exists only when the app reports a purchase; otherwise this method
            // does nothing.
            if (isCommercial) {
                final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
                final CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.save))
                        .setPositiveButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String strDialogValue = builder.getEditText().getText().toString().trim();
                                if (TextUtils.isEmpty(strDialogValue)) {
                                    ToastUtils.showToastPublic(getString(R.string.toast_fileinput));
                                } else {
                                    // The new path is the current folder, the trimmed name, and
                                    // whatever FileUtils.getFileExtensionPoint returns for
                                    // strOpenFilePath, appended directly.
                                    strNewSaveFilePath = strFolderPathSelected + File.separator + strDialogValue + FileUtils.getFileExtensionPoint(strOpenFilePath);
                                    if (FileUtils.isFileExist(strNewSaveFilePath)) {//文件重名不允许，已存在！
                                        ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
                                    } else {//保存新文件
                                        String mStr = getResources().getString(R.string.save) + "...";
                                        // SaveFileAsyncTask reports back through handlerMain with
                                        // 200 or 201, and those cases close mSaveDialog and finish
                                        // the activity.
                                        new SaveFileAsyncTask(mContext, mStr, handlerMain, true).execute(strNewSaveFilePath);
                                        dialog.dismiss();
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                //.dwg默认文件，不允许直接保存，需要另保存。
                if (!".new.dwg".equalsIgnoreCase(FileUtils.getFileName(strOpenFilePath))) {
                    // The name box is pre-filled with the open file's name without its extension,
                    // and the cursor is moved to its end.
                    builder.getEditText().setHint(ApplicationStone.getInstance().getResources().getString(R.string.toast_fileinput));
                    builder.getEditText().setText(FileUtils.getFileNameNoExtension(strOpenFilePath));
                    ViewUtils.setEditTextCursorToLast(builder.getEditText());
                }
                dialogEdit.showDialog(builder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------------- ----------------------- Functions  Local Data -----------------------------------------------------------------------------------------
    private void setDataAdapter() {
        // The swipe layout becomes visible only once the list has an adapter attached.
        mQuickAdapter = getQuickAdapter();
        listViewFolders.setAdapter(mQuickAdapter);
        swipeRefreshLayoutList.setVisibility(View.VISIBLE);
    }

    private QuickAdapter<FileModel> getQuickAdapter() {
        // Every row is drawn through HelperHolderView, so selection state and icons are recomputed
        // each time a row is bound.
        QuickAdapter<FileModel> quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_local, m_ListFileModels) {
            @Override
            protected void convert(BaseAdapterHelper helper, FileModel item) {
                HelperHolderView(helper, item);
            }

            // Returning null from this platform hook means the list offers no autofill options.
            @Override
            public CharSequence[] getAutofillOptions() {
                return null;
            }
        };
        return quickAdapter;
    }

    private void HelperHolderView(BaseAdapterHelper helper, FileModel item) {
        try {
            // Rows are recycled, so every visibility, check state and icon is set explicitly for
            // each item rather than relying on the previous item's view.
            helper.setVisible(R.id.checkBoxFileSelect, true);
            helper.setVisible(R.id.imageViewFileDetail, false);
            if (item != null) {
                if (checkFileModelSelected(item)) {
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                } else {
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }
                helper.setText(R.id.textViewFileName, item.getFileName());
                helper.setText(R.id.textViewFileDate, item.getFileDateShow());
                helper.setText(R.id.textViewFileSize, item.getFileSizeShow());

                //Part3：图标
                int intDefaultResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());//默认的文件图标
                // The type icon is set first, so it shows immediately and also serves as Picasso's
                // placeholder and error image for a thumbnail loaded from the file path in
                // getFileIcon.
                helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);
                if (item.isFile() && !TextUtils.isEmpty(item.getFileIcon())) {
                    Picasso.with(mContext)
                            .load(new File(item.getFileIcon()))
                            .placeholder(intDefaultResId)
                            .error(intDefaultResId)
                            .into((ImageView) helper.getView(R.id.imageViewFileIcon));
                } else {
                    // Cancelling any pending load stops a thumbnail meant for the row's previous
                    // item from landing on this reused view.
                    Picasso.with(mContext).cancelRequest((ImageView) helper.getView(R.id.imageViewFileIcon));
                }

                //Part4：文件夹没有选择框，文件隐藏大小；文件有选择框，大小显示。
                if (item.isDir()) {
                    // Folders hide the checkbox with INVISIBLE rather than GONE, so names stay
                    // aligned with file rows.
                    helper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
                    helper.setVisible(R.id.textViewFileSize, false);
                } else {
                    helper.setVisible(R.id.checkBoxFileSelect, true);
                    helper.setVisible(R.id.textViewFileSize, true);
                }
                // The row position is stored as the detail icon's tag, and the icon gets
                // ListItemClickListener.
                helper.setTag(R.id.imageViewFileDetail, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------------- ----------------------- Functions  FilePath -----------------------------------------------------------------------------------------
    private RecyclerView mRecyclerView;
    private QuickAdapterRecyclerView<File> mQuickAdapterRecyclerView;
    private List<File> listFilePathShow = new ArrayList<File>();//当前已显示的，点击显示的文件夹的路径。

    /**
     * 初始化显示当前的路径。
     */
    private void initFilePathView() {
        try {
            // The breadcrumb is a horizontal list of folders from the storage root down to the
            // current folder; loadFilePathData fills it on each load.
            listFilePathShow = new ArrayList<File>();
            mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<File>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, File item) {
                    // The storage root is shown by the localized root label instead of its
                    // directory name.
                    if (FileUtils.isStorageRoot(item.getPath())) {
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.root));
                    } else {
                        helper.setText(R.id.textViewValue, item.getName());
                    }
                }
            };
            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping a breadcrumb entry makes that folder current and loads it, which
                    // also trims the breadcrumb back to it.
                    String parentFilePath = listFilePathShow.get(position).getPath();
                    strFolderPathSelected = parentFilePath;
                    getLocalFileModels(true, strFolderPathSelected);
                }
            });
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    // Returning true consumes the long press so it does nothing and triggers no
                    // click.
                    return true;
                }
            });
            mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
            mQuickAdapterRecyclerView.addAll(listFilePathShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the breadcrumb by walking up from the target folder and inserting each kept
     * ancestor at index 0, so the list reads from the top down. Example: target R/A/B with R the
     * storage root gives [B], then [A, B], then [R, A, B], and the walk stops at R.
     */
    private void loadFilePathData(File parentFile) {
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<File>();
            }
            listFilePathShow.clear();
            listFilePathShow.add(0, parentFile);
            if (!FileUtils.isStorageRoot(parentFile.getPath())) {//不是跟目录
                File childFile = parentFile;
                //排除/storage/emulated/0，因为这个是系统手机目录根目录，但都是空目录。
                while (childFile != null && childFile.getParentFile() != null) {
                    childFile = childFile.getParentFile();
                    // Ancestors that do not exist or are named "emulated" are skipped but the walk
                    // continues upward. If no ancestor is a storage root, it ends at the
                    // file-system root, whose getParentFile() is null.
                    if (childFile.exists() && !childFile.getName().equalsIgnoreCase("emulated")) {
                        if (FileUtils.isStorageRoot(childFile.getPath())) {//是跟目录，终止。
                            listFilePathShow.add(0, childFile);
                            break;
                        } else {
                            listFilePathShow.add(0, childFile);
                        }
                    }
                }
            }
            if (listFilePathShow != null && listFilePathShow.size() > 0) {
                // The adapter's contents are swapped for the new path list and redrawn, so the bar
                // always matches the folder being loaded.
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
