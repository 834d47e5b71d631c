/*
 * Shows one cloud-drive account's folders and files in a list or grid, lets the user browse into
 * folders, filter and sort the rows, and select files to sync, move or delete. Raw listings,
 * fetched through NetdiskBoxDriveUtils or read from its local cache, pass through
 * formatBoxDriveData into FileModel_NetworkDisk rows; filterFileModelsShow and sortFileModelsShow
 * then narrow and order them before the QuickAdapter shows them. Each NetdiskBoxDriveUtils request
 * is given handlerFragmentChild, and the results arriving there hide the loading dialog, update
 * the cached file models and either continue a multi-step task or reload the current folder. The
 * folder stack currentParentIds, its name map and the shown, unfiltered and selected row lists are
 * shared by the listeners, dialogs and handler. A row position is meaningful only against the
 * shown list.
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
import com.stone.app.model.BoxDriveFileModel;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailBoxDriveActivity;
import com.stone.app.ui.activity.FileSearchBoxDriveActivity;
import com.stone.app.ui.activity.FileUploadBoxDriveActivity;
import com.stone.app.ui.activity.LoginBoxDriveActivity;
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
import com.stone.util.NetdiskBoxDriveUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works through getHoldingActivity for network checks, thumbnails, footer visibility and screen
 * changes, and overrides isRegisterEventBus and onReceiveEvent to react to EventBusData codes.
 */
public class FragmentTabBoxDrive_0 extends BaseFragment {

    /**
     * Set to the holding activity in initViewFragment; it is null before that, so every helper
     * that reads strings or builds dialogs must run afterwards.
     */
    private Context mContext;
    /**
     * Rebuilt by setDataAdapter on every list/grid switch, so it is always the adapter of
     * whichever view is currently visible; calls such as replaceAll and notifyDataSetChanged go to
     * that one.
     */
    private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
    /**
     * Adapter of the horizontal breadcrumb; loadFilePathData replaces its contents from the folder
     * stack.
     */
    private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
    private RecyclerView mRecyclerView;

    //init
    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;
    private View viewOperationToolBarTop, viewOperationToolBarBottom;
    private CheckBox checkBoxSelectAll;
    private TextView textViewSelectCount, textViewFileFilter, textViewFileSort;
    private ImageView imageViewFolderAdd, imageViewFileSearch, imageViewFileShowMode;

    //view list change
    private boolean isGridView = false;

    //all file models
    private List<BoxDriveFileModel> m_ListBoxDriveFileInfos = new ArrayList<BoxDriveFileModel>();
    /**
     * Rows currently shown, after the type filter and the sort. Adapter positions, including the
     * position tag HelperHolderView puts on each state icon, index into this list, so it must
     * change only together with a replaceAll on mQuickAdapter. It stays null until
     * formatBoxDriveData or one of the null guards creates it.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;

    //all file model selected
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
    /**
     * Unfiltered rows of the current folder, rebuilt by formatBoxDriveData. The type filter reads
     * from it and the new-folder duplicate check scans it. When the filter is "all", the shown
     * list is this same object, so sorting in place reorders both.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<FileModel_NetworkDisk>();

    //edit mode switch
    private boolean boolEditMode = false;

    //current folder structure id
    private String strNetworkDiskName;
    /**
     * Folder stack with the current folder at index 0 and the root entry, pushed by
     * loadBoxDriveInfo, at the end. Opening root, then A, then B gives [B, A, root]. Listing
     * requests, cache keys, new folders and search roots all take index 0.
     */
    private List<String> currentParentIds = new ArrayList<String>();
    /**
     * Maps the ids on the folder stack to display names for the breadcrumb and the path strings.
     * An entry is added whenever a folder is opened and none are ever removed, so a name survives
     * after its folder is popped.
     */
    private Map<String, String> currentParentName = new HashMap<String, String>();

    //current folder path
    private String FOLDERDOWNLOAD_PATH = "";
    /**
     * Both per-account folders are filled in by loadBoxDriveInfo from the current user id. During
     * sync, a local copy whose state is 4 is renamed and moved into the conflict folder.
     */
    private String FOLDERCONFLICT_PATH = "";

    /**
     * Counts the hidden-visibility calls to setUserVisibleHint; only once it is above 1 does
     * becoming visible again re-show the edit state and the cached rows.
     */
    private int intOnResumeCount = 0;

    private SwipeRefreshLayout swipeRefreshLayoutList;
    private SwipeRefreshLayout swipeRefreshLayoutGrid;
    private CustomDialogProgressLoading mCustomDialogLoading;
    private CustomDialogProgressTask mCustomDialogProgressTask;
    /**
     * Cancelled by the progress-task dialog's cancel button when it is not null.
     */
    private org.xutils.common.Callback.Cancelable mHttpCancelable;

    /**
     * Login flag read in loadBoxDriveInfo and again on the login event; getBoxDriveModel goes to
     * the sign-in screen while it is false.
     */
    private boolean boolLoggedIn;
    /**
     * Set by the loading dialog's cancel button and reset to false each time that dialog is shown.
     */
    private boolean boolCancelLoading = false;

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tabdrive_0;
    }

    /**
     * initView looks up the toolbar, list, grid and swipe layouts, and initFilePathView builds the
     * breadcrumb adapter that loadFilePathData fills later. The grid is handed to the holding
     * activity only after initView has found it, since the field is null before.
     */
    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        mContext = getHoldingActivity();
        initView(view);
        initFilePathView(view);

        getHoldingActivity().onScreenChangen(appDataShow_GridView);
    }

    /**
     * setDataAdapter must come before showEditMode, which notifies mQuickAdapter. This first
     * loadFilePathData runs with an empty folder stack, so the breadcrumb holds only the
     * disk-chooser entry until loadBoxDriveInfo pushes the root and refreshes it.
     */
    @Override
    protected void initDataFragment(View view) {
        setDataAdapter();
        showEditMode();
        loadFilePathData();
        loadBoxDriveInfo();

        //设置UMeng数据分析
        JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES");
    }

    /**
     * Resets browsing to the drive root of the signed-in account. It reads the user id, derives
     * the download and conflict folders from it, rebuilds the folder stack with only the root,
     * then shows data: when logged in, the cached root listing if it has rows, otherwise a network
     * fetch; when not logged in, the sign-in screen.
     */
    private void loadBoxDriveInfo() {
        //获取网盘信息
        strNetworkDiskName = NetdiskBoxDriveUtils.getNetDiskBoxDriveUserID();
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppBoxDrivePathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppBoxDrivePathConflict(strNetworkDiskName);

        if (currentParentIds == null) {
            currentParentIds = new ArrayList<String>();
        }
        // Clearing before inserting leaves the root as the only stack entry, discarding any
        // folders opened earlier, and the root gets the drive's display name.
        currentParentIds.clear();
        currentParentIds.add(0, "");
        currentParentName.put("", mContext.getString(R.string.networkdisk_boxdrive));
        loadFilePathData();

        //判断登录状态
        boolLoggedIn = NetdiskBoxDriveUtils.getNetDiskBoxDriveLogin();
        if (boolLoggedIn) {
            //已登录则先读取缓存数据
            m_ListBoxDriveFileInfos = NetdiskBoxDriveUtils.getCacheBoxDriveDataToLocal(currentParentIds.get(0));
            // A missing or empty cache counts as no data, so the root is fetched from the network
            // instead of showing an empty list.
            if (m_ListBoxDriveFileInfos != null && m_ListBoxDriveFileInfos.size() > 0) {
                formatBoxDriveData();
            } else {
                getBoxDriveModel(currentParentIds.get(0));
            }
        } else {
            //未登录则跳转登录界面
            loginBoxDrive();
        }
    }

    /**
     * Hides the loading dialog and swipe spinner first, then opens the sign-in screen under
     * request 151, but only when the holding activity reports a network; otherwise nothing is
     * opened.
     */
    private void loginBoxDrive() {
        hideDataLoadingProgress();
        if (getHoldingActivity().checkNetworkAvailable(true)) {
            Intent intent = new Intent(mContext, LoginBoxDriveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
            startActivityForResult(intent, 151);
        }
    }

    /**
     * Stores both parameters as Serializable values in the argument bundle; onCreate reads param2
     * back with getInt, which works because the int was boxed to an Integer when stored.
     */
    public static FragmentTabBoxDrive_0 newInstance(String param1, int param2) {
        FragmentTabBoxDrive_0 fragment = new FragmentTabBoxDrive_0();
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
            String param1 = (String) getArguments().getSerializable("param1");
            int param2 = getArguments().getInt("param2");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Becoming hidden bumps intOnResumeCount; becoming visible while logged in and with a count
     * above 1 re-applies the edit state and rebuilds the rows from the raw listing, which re-reads
     * each file's state. Example: two hidden calls give a count of 2, so the next visible call
     * refreshes; after only one hidden call it does not.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (boolLoggedIn && intOnResumeCount > 1) {
                showEditMode();
                formatBoxDriveData();
            }
        } else {
            intOnResumeCount++;
        }
        LogUtils.d(FragmentTabBoxDrive_0.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
    }

    /**
     * Builds the loading dialog once and reuses it. Each show clears boolCancelLoading, so a
     * cancel from an earlier run does not carry over.
     */
    private void showDataLoadingProgress() {
        try {
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).
                        setTitle("").setCancelable(false).create();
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
     * Also stops the pull-to-refresh spinner of whichever view is active, because a swipe refresh
     * and a dialog-backed load both end through this call. Does nothing for a dialog that was
     * never created.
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

    /**
     * Builds the progress-task dialog once and reuses it. Each call resets its title, message and
     * progress to 0 of 0, and shows it only if it is not already showing, so repeated calls do not
     * stack windows.
     */
    private void showProgressTask(String title, String message) {
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                mCustomDialogProgressTask.setProgressStyle(1);
                mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
                    @Override
                    public void onClick(View v, String messageAll) {
                        // Cancelling hides both dialogs, sets the sync cancel flag and, when a
                        // cancelable request is held, cancels it.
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
     * Ignored until showProgressTask has created the dialog.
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

    //编辑模式切换
    private void showEditMode() {
        // Applies boolEditMode to the whole screen: long-press menus, pull-to-refresh, the top
        // toolbar's sections, the holding activity's footer and each row's checkbox. Any exception
        // is printed and the remaining steps are skipped.
        try {
            // In edit mode, long-press and pull-to-refresh are turned off so drags and taps only
            // change the selection, and the top bar shows the select-all controls in place of the
            // filter and path.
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
                // Leaving edit mode restores long-press and refresh, unchecks select-all and
                // empties the selection; that emptying also hides the bottom toolbar through
                // refreshFileModelSelected.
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
            // The footer is hidden while editing. The adapter is notified so HelperHolderView
            // redraws every row with the checkbox shown or hidden.
            getHoldingActivity().setMainFooterViewVisibility(boolEditMode ? false : true);
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示或隐藏文件操作工具条
    private void showEditModeOperitionToolsBar() {
        // The bottom toolbar shows only when editing, at least one row is selected and none of the
        // selected rows is a folder; in any other case it is hidden.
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

    private PopupWindowsFileFilter mPopupWindowsFileFilter;

    /**
     * One popup serves both the filter and the sort control; the id of the view that opened it
     * decides which branch handles the pick.
     */
    private void showPopupWindowFilterAndSort(final View view, List<String> listData, String strSelectValue) {
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelectValue);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View parentView, String selectedValue) {
                // Filtering runs before sorting because a type filter builds a fresh list from the
                // unfiltered rows, which then needs ordering.
                if (parentView.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = selectedValue;
                    textViewFileFilter.setText(selectedValue);
                    filterFileModelsShow(selectedValue);
                    sortFileModelsShow();

                    //设置UMeng数据分析
                    if (selectedValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    } else if (selectedValue.equalsIgnoreCase("DWG")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    } else if (selectedValue.equalsIgnoreCase("OCF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    } else if (selectedValue.equalsIgnoreCase("DXF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    } else if (selectedValue.equalsIgnoreCase("DWS")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }
                } else if (parentView.getId() == R.id.textViewFileSort) {
                    strSelectSort = selectedValue;
                    textViewFileSort.setText(selectedValue);
                    // Every sort pick flips the direction, including a switch to a different key.
                    // Example: sorted ascending by name, picking time sorts by date descending;
                    // picking time again sorts by date ascending.
                    if (selectedValue.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        boolSortAsc = boolSortAsc ? false : true;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (selectedValue.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = boolSortAsc ? false : true;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (selectedValue.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = boolSortAsc ? false : true;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (selectedValue.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = boolSortAsc ? false : true;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }
                    //设置箭头指向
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
     * A non-empty filter other than "all" keeps only files whose type equals the filter, ignoring
     * case, and drops every folder. Example: rows [folder X, a.dwg, b.dxf] with filter DWG give
     * [a.dwg]. An empty or "all" filter reuses the unfiltered list itself.
     */
    private void filterFileModelsShow(String strFilterValue) {
        try {
            if (!TextUtils.isEmpty(strFilterValue) && !strFilterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<FileModel_NetworkDisk>();
                for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksFilterAll) {
                    if (!item.isDir()
                            && item.getFileType().equalsIgnoreCase(strFilterValue)) {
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
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the shown list in place by strSortValue, which holds one of fileName, fileDate,
     * fileSize or fileType, in the direction boolSortAsc gives, then hands the list to the adapter
     * so positions match again.
     */
    private void sortFileModelsShow() {
        try {
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            }
            FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the top and bottom toolbars, the folder, search, view-mode, filter and sort buttons,
     * both data views and both swipe layouts. Any exception is printed and the remaining wiring is
     * skipped.
     */
    private void initView(View view) {
        try {
            //FILE OPERATION TOP
            viewOperationToolBarTop = view.findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = view.findViewById(R.id.viewOperationToolBarBottom);
            // The bottom toolbar starts hidden and appears only through
            // showEditModeOperitionToolsBar once files are selected.
            viewOperationToolBarBottom.setVisibility(View.GONE);
            setViewTouchEvent(viewOperationToolBarBottom);

            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
            // Checking selects every non-folder row of the shown list, so an active type filter
            // limits it to matching files; unchecking empties the selection. Either way the bottom
            // toolbar is re-evaluated.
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

            //FILE OPERATION BUTTONS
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
                    // Builds a path by prepending each stack entry's name. With stack [B, A, root]
                    // it becomes "Root/A/B/". Search starts from the current folder, and request
                    // 122 reloads that folder on return whatever the result.
                    String filePathShow = "";
                    for (String key : currentParentIds) {
                        filePathShow = currentParentName.get(key) + "/" + filePathShow;
                    }
                    //设置UMeng数据分析
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_SEARCH");
                    Intent intent = new Intent(mContext, FileSearchBoxDriveActivity.class);
                    intent.putExtra("File_search_root", currentParentIds.get(0));
                    intent.putExtra("file_search_show_path", filePathShow);
                    startActivityForResult(intent, 122);
                }
            });

            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the mode and builds a new adapter for the view that becomes
                    // visible.
                    isGridView = !isGridView;
                    if (isGridView) {
                        //设置UMeng数据分析
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }
                    setDataAdapter();
                }
            });

            //FILE FILTER AND SORT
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
            // The default sort label matches the initial strSortValue of fileName with ascending
            // order.
            strSelectSort = mContext.getString(R.string.sort_name);
            textViewFileSort.setText(strSelectSort);

            //appDataShow
            appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

            appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            //SwipeRefreshLayoutList
            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutList.setRefreshing(true);
                    getBoxDriveModel(currentParentIds.get(0));
                }
            });

            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Pull-to-refresh is allowed only while the first row is at the top and not in
                    // edit mode, so pulling down inside a scrolled list scrolls it instead of
                    // reloading.
                    if (firstVisibleItem == 0 && !boolEditMode) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            //SwipeRefreshLayoutGrid
            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
            swipeRefreshLayoutGrid.setEnabled(false);
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(true);
                    getBoxDriveModel(currentParentIds.get(0));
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

    //ADD ALL FILE
    private void addFileModelSelected(List<FileModel_NetworkDisk> list) {
        // Replaces the selection with every non-folder row of the given list. A null list leaves
        // the selection as it was, but the rows and counters are still refreshed.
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

        //设置UMeng数据分析
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    //ADD FILE
    private void addFileModelSelected(FileModel_NetworkDisk filemodel) {
        // No duplicate check here; the item click handler calls it only after
        // checkFileModelSelected has returned false for that row.
        m_ListFileModel_NetworkDisksSelected.add(filemodel);
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    //REMOVE FILE BY ID
    private void removeFileModelSelected(FileModel_NetworkDisk filemodel) {
        // Matches by file id, ignoring case, scanning from the end and removing only the first
        // match found.
        if (m_ListFileModel_NetworkDisksSelected != null && filemodel != null) {
            int size = m_ListFileModel_NetworkDisksSelected.size();
            for (int i = size - 1; i >= 0; i--) {
                if (filemodel.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFileId())) {
                    m_ListFileModel_NetworkDisksSelected.remove(i);
                    break;
                }
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    //CLEAR ALL FILE MODEL
    private void clearFileModelSelected() {
        // Empties the selection, then redraws the rows and the select-all state and count.
        if (m_ListFileModel_NetworkDisksSelected != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
        }

        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    //REFRESH FILE MODEL
    private int intFolderCount = 1;

    /**
     * Recomputes the select-all box and the count label, then the bottom toolbar, after any
     * selection change.
     */
    private void refreshFileModelSelected() {
        if (m_ListFileModel_NetworkDisks == null) {
            m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
        }
        if (m_ListFileModel_NetworkDisksSelected == null) {
            m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
        }
        // Select-all counts as checked once the selection covers every row that is not a folder,
        // since folders can never be selected. With 5 rows of which 2 are folders, 3 selected
        // files tick the box. Folders are counted in the shown rows, which a type filter may
        // have narrowed.
        int intShownFolderCount = FileUtils.countFolders(m_ListFileModel_NetworkDisks);
        if (m_ListFileModel_NetworkDisks != null && m_ListFileModel_NetworkDisksSelected.size() > 0
                && m_ListFileModel_NetworkDisks.size() - intShownFolderCount <= m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        } else {
            checkBoxSelectAll.setChecked(false);
        }

        // The label shows the selection size in parentheses, e.g. three selected files give "(3)".
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));

        showEditModeOperitionToolsBar();
    }

    //CHECK FILE MODEL BY ID
    private boolean checkFileModelSelected(FileModel_NetworkDisk filemodel) {
        // Linear search by file id, ignoring case; a null row or list gives false.
        if (m_ListFileModel_NetworkDisksSelected != null && filemodel != null) {
            for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksSelected) {
                if (filemodel.getFileId().equalsIgnoreCase(item.getFileId())) {
                    return true;
                }
            }
        }
        return false;
    }

    //#################################  LIST/GRID ITEM CLICK LISTENER  ######################################
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // An empty or missing shown list ignores the tap. In edit mode a tap toggles a file's
            // selection and a folder is ignored; otherwise the row is opened, browsed into or
            // downloaded.
            try {
                if (m_ListFileModel_NetworkDisks != null && m_ListFileModel_NetworkDisks.size() != 0) {
                    if (boolEditMode) {
                        if (!m_ListFileModel_NetworkDisks.get(position).isDir()) {
                            if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
                                removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                            } else {
                                addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                            }
                        }
                    } else {
                        //单击条目
                        boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
                        boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
                        // A row with isDownload set opens its local copy straight away, whatever
                        // its sync state; formatBoxDriveData sets isDownload for every file whose
                        // state is above 0.
                        if (isDownload) {
                            String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                            FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                        } else {
                            int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
                            String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
                            String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
                            if (isDir) {
                                // Skips the push when the folder is already on top, so tapping it
                                // twice does not put its id on the stack twice.
                                if (!currentParentIds.get(0).equalsIgnoreCase(fileId)) {
                                    currentParentIds.add(0, fileId);
                                    currentParentName.put(fileId, fileName);
                                }
                                getBoxDriveModel(currentParentIds.get(0));
                            } else {
                                // Dispatches by file state: 0 downloads without a prompt through
                                // showDialogState1, 1 and 2 open the cached local copy, 3 and 4
                                // ask to sync with a message for that state.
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
                                        showDialogState3(true, m_ListFileModel_NetworkDisks.get(position), mContext.getResources().getString(R.string.networkdisk_operation_sync2));
                                        break;
                                    case 4:
                                        showDialogState3(true, m_ListFileModel_NetworkDisks.get(position), mContext.getResources().getString(R.string.networkdisk_operation_sync3));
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

    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            //长按条目显示操作菜单
            if (!boolEditMode && getHoldingActivity().checkNetworkAvailable(true)) {
                showDialogOperatioMenus(position);
            }

            return true;
        }
    };

    //#################################   ITEM STATE CLICK EVENT   ######################################
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles a tap on a row's state icon. The row index comes from the tag
            // HelperHolderView set, so it indexes the shown list. State 0 confirms a download, 1
            // shows a toast, and 2 to 4 confirm a sync with a message for that state.
            if (v.getId() == R.id.imageViewFileState) {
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
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos), mContext.getResources().getString(R.string.networkdisk_operation_sync1));
                        break;
                    case 3:
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos), mContext.getResources().getString(R.string.networkdisk_operation_sync2));
                        break;
                    case 4:
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos), mContext.getResources().getString(R.string.networkdisk_operation_sync3));
                        break;
                }
                // Only states above 1 are reported to analytics.
                if (fileState > 1) {
                    //设置UMeng数据分析
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_RED");
                }
            }
        }
    };

    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bottom toolbar buttons act on the whole selection, passing null for the single
            // file, and do nothing without a network.
            if (getHoldingActivity().checkNetworkAvailable(true)) {
                if (v.getId() == R.id.buttonOperationSync) {
                    //设置UMeng数据分析
                    JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
                    syncNetworkFiles(false, null);
                } else if (v.getId() == R.id.buttonOperationMove) {
                    //设置UMeng数据分析
                    JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                    moveBoxDriveFiles(null);
                } else if (v.getId() == R.id.buttonOperationDelete) {
                    //设置UMeng数据分析
                    JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                    showDialogDeleteNetwork(null);
                }
            }
        }
    };

    // #################################   设置DATA ADAPTER  #################################################
    private List<String> listFilePathShow = new ArrayList<String>();
    /**
     * Empty until a filter is picked; filterFileModelsShow treats empty like "all".
     */
    private String strSelectFilter = "";
    private String strSelectSort = "";
    /**
     * Sort key handed to FileUtils.sortFileModel_NetworkDiskList; the sort popup sets it to
     * fileDate, fileName, fileSize or fileType.
     */
    private String strSortValue = "fileName";
    /**
     * Flipped on every sort pick, before the sort runs.
     */
    private boolean boolSortAsc = true;
    /**
     * String resource ids of the long-press menu entries, in display order; the menu's click
     * position indexes it.
     */
    private int[] intOperationMenus = null;


    /**
     * Hides one swipe layout, shows the other and gives the view inside it a new adapter over the
     * shown rows. The mode icon shows the mode a tap would switch to.
     */
    private void setDataAdapter() {
        if (isGridView) {
            //按网格显示
            imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
            swipeRefreshLayoutList.setVisibility(View.GONE);
            mQuickAdapter = getQuickAdapter();
            appDataShow_GridView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
        } else {
            //按列表显示
            imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);
            swipeRefreshLayoutGrid.setVisibility(View.GONE);
            mQuickAdapter = getQuickAdapter();
            appDataShow_ListView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both adapters bind rows through HelperHolderView and differ only in the row layout.
     */
    private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
        QuickAdapter<FileModel_NetworkDisk> quickAdapter;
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
     * Binds one row: checkbox visibility and state, name, date, size, icon and state icon. Any
     * exception is printed and the rest of that row is left as it was.
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
        try {
            if (boolEditMode) {
                helper.setVisible(R.id.checkBoxFileSelect, true);
                // In edit mode the state icon is disabled and unclickable, so a tap on it falls to
                // the row and toggles selection.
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

                // Folders never show size or state. In edit mode their checkbox is INVISIBLE
                // rather than hidden, which keeps its space in the row.
                if (item.isDir()) {
                    if (boolEditMode) {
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

                // The adapter position stored here is read back by ListItemClickListener to find
                // the row in the shown list.
                helper.setTag(R.id.imageViewFileState, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);

                int fileState = item.getFileState();
                boolean isDownload = item.isDownload();
                // Starts with the type icon, then uses a thumbnail for a downloaded dwg that has a
                // thumbnail path, or the folder icon for a folder.
                int intDefaultResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
                helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);
                if (isDownload) {
                    //处理dwg缩略图
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType()) && !TextUtils.isEmpty(item.getFileIcon())) {
                        getHoldingActivity().defaultLoadImage2View(mContext, new File(item.getFileIcon()), helper.getView(R.id.imageViewFileIcon), intDefaultResId, intDefaultResId);
                    }
                } else {
                    if (item.isDir()) {
                        helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
                    }
                }
                // State 0 shows the network icon, 1 the download icon, 2 to 4 the sync icon;
                // folders carry -1 and so fall to the default, which hides the icon.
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
     * Builds the horizontal breadcrumb. Position 0 is the disk chooser, position 1 always shows
     * the drive name, and deeper positions show folder names from the path list.
     */
    private void initFilePathView(View view) {
        try {
            listFilePathShow = new ArrayList<String>();
            mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerViewFilePath);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
                    if (helper.getPosition() == 0) {
                        //network disk chooser
                        helper.setText(R.id.textViewValue, item);
                    } else if (helper.getPosition() == 1) {
                        //root directory
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_boxdrive));
                    } else {
                        String strFolderName;
                        strFolderName = FileUtils.getFileName(item);
                        helper.setText(R.id.textViewValue, strFolderName);
                    }
                }
            };
            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position 0 returns to the disk chooser. Any other position pops size minus
                    // position entries off the stack. Example: stack [C, B, root] shows [chooser,
                    // root, B, C]; tapping root (1) pops 2, leaving [root]; tapping C (3) pops
                    // none and reloads it.
                    if (position == 0) {
                        backToNetDiskMain();
                    } else {
                        int size = currentParentIds.size();
                        for (int i = size - position; i > 0; i--) {
                            currentParentIds.remove(0);
                        }
                        getBoxDriveModel(currentParentIds.get(0));
                    }
                }
            });

            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    return true;
                }
            });

            // Sets a shared application flag while a finger is down on a breadcrumb item and
            // clears it on release; moves only log the flag.
            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View view, int position, MotionEvent event) {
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
     * Rebuilds the breadcrumb labels from the stack by inserting each name at the front, then puts
     * the chooser label first. Example: stack [B, A, root] gives [chooser, Root, A, B].
     */
    private void loadFilePathData() {
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<String>();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ################################### ShowDialog ####################################################
    private CustomDialogOperationMenus mCustomDialogOperationMenus;

    /**
     * Only files get the menu; a long press on a folder does nothing.
     */
    private void showDialogOperatioMenus(final int index) {
        if (!m_ListFileModel_NetworkDisks.get(index).isDir()) {
            intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
            mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
            mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
                @Override
                public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                    // Menu positions map to string resource ids, and each id picks its action;
                    // every pick then dismisses the menu.
                    switch (intOperationMenus[position]) {
                        case R.string.cancel:
                            //设置UMeng数据分析
                            JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                            mCustomDialogOperationMenus.dismiss();
                            break;
                        case R.string.delete:
                            showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.detail:
                            //设置UMeng数据分析
                            JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                            detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.move:
                            moveBoxDriveFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.rename:
                            renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                            break;
                        case R.string.sync:
                            syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
                            break;
                    }
                    mCustomDialogOperationMenus.dismiss();
                }
            });
            mCustomDialogOperationMenus.show();
        }
    }

    //INTENT
    private void backToNetDiskMain() {
        // Looks up the parent tab by its class-name tag and calls showNetDiskMain(true) on it;
        // nothing happens if that fragment is not found.
        try {
            FragmentTab3 fragmentTabMain = (FragmentTab3) (getActivity().getSupportFragmentManager().
                    findFragmentByTag(FragmentTab3.class.getSimpleName()));
            if (fragmentTabMain != null) {
                fragmentTabMain.showNetDiskMain(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a folder name and creates it in the current folder. The dialog stays open when the
     * name is empty or already taken, because those paths return or toast before dismiss.
     */
    private void showDialogFolderAdd() {
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //设置UMeng数据分析
                                    JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
                                    String strDialogValue = builder.getEditText().getText().toString().trim();
                                    if (!TextUtils.isEmpty(strDialogValue)) {
                                        // Duplicates are checked against the unfiltered rows,
                                        // ignoring case and only among folders, so a file with the
                                        // same name does not block the folder.
                                        for (FileModel_NetworkDisk itemData : m_ListFileModel_NetworkDisksFilterAll) {
                                            if (itemData.isDir() && itemData.getFileName().equalsIgnoreCase(strDialogValue)) {
                                                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                                                return;
                                            }
                                        }
                                        showDataLoadingProgress();
                                        new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getCreteFolder(currentParentIds.get(0), strDialogValue);
                                        dialog.dismiss();
                                    } else {
                                        ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
                                    }
                                }
                            }).setNegativeButton(getResources().getString(R.string.cad_cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            dialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //#################################   DOWNLOAD BOXDRIVE FILES ###################################

    private void downloadBoxDriveFiles(boolean boolItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        // Both branches cache the model under its id before requesting the download; the flag is
        // passed along to getFileDownload.
        try {
            showDataLoadingProgress();
            if (boolItemClick) {
                NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, true);
            } else {
                NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //#################################   UPDATE BOXDRIVE FILES ###########################################
    private void updateBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        // Uploads the local copy when there is a network and the file exists. Otherwise this file
        // is skipped and the sync queue moves straight to the next one.
        try {
            if (getHoldingActivity().checkNetworkAvailable(true)) {
                File file = new File(fileModel_NetworkDisk.getFilePath());
                if (file.exists()) {
                    showDataLoadingProgress();
                    new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk, file);
                } else {
                    syncFileTask(false);
                }
            } else {
                syncFileTask(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //#################################   ITEM CLICK OPERATION   #########################################
    private void showDialogState1(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        // Needs a network. A row tap downloads directly; a state-icon tap first asks for
        // confirmation.
        try {
            if (getHoldingActivity().checkNetworkAvailable(true)) {
                if (boolOnItemClick == true) {
                    checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
                } else {
                    new MikyouCommonDialog(mContext,
                            mContext.getString(R.string.download),
                            mContext.getString(R.string.networkdisk_operation_gray),
                            mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false)
                            .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                                @Override
                                public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
                                    checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
                                }

                                @Override
                                public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {
                                }
                            }).showDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //#################################   ITEM CLICK OPENAFILE   #########################################
    private void showDialogState2(boolean boolOnItemClick, String fileId) {
        // A row tap opens the cached local copy of that file id; a state-icon tap only shows an
        // explanatory toast.
        try {
            if (boolOnItemClick) {
                String filePath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(fileId);
                FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
            } else {
                String msg = mContext.getResources().getString(R.string.networkdisk_operation_green);
                ToastUtils.showToastPublicBottom(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //#################################   ITEM CLICK SYNC   #########################################
    private void showDialogState3(final boolean boolOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk, String syncMsg) {
        // A row tap without a network opens the local copy instead of syncing. A row tap with a
        // network, or an icon tap with a network, asks for confirmation and then syncs that one
        // file.
        if (boolOnItemClick && !getHoldingActivity().checkNetworkAvailable(true)) {
            showDialogState2(true, fileModel_NetworkDisk.getFileId());
        } else if (boolOnItemClick || getHoldingActivity().checkNetworkAvailable(true)) {
            new MikyouCommonDialog(mContext,
                    mContext.getString(R.string.networkdisk_sync),
                    syncMsg,
                    mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false)
                    .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                        @Override
                        public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
                            syncNetworkFiles(boolOnItemClick, fileModel_NetworkDisk);
                        }

                        @Override
                        public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {
                        }
                    }).showDialog();
        }

    }

    //#################################   SYNC NETWORK FILES   #########################################
    private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;
    /**
     * Set by either cancel button. While true, syncFileTask starts nothing and the result handlers
     * reload or reformat instead of continuing. syncNetworkFiles and the empty-queue branch reset
     * it.
     */
    private boolean boolSyncTaskCancelStutas = false;

    /**
     * A null model queues a copy of the whole selection, otherwise just that file. The cancel flag
     * is cleared before processing starts.
     */
    private void syncNetworkFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        //设置UMeng数据分析
        JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
        syncListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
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
     * Processes the sync queue one file at a time. Each upload, update or download result
     * re-enters here through the handler, and an empty queue hides the dialogs and reloads the
     * folder. Example: [A state 1, B state 2] skips A at once, updates B, and the next call finds
     * the queue empty.
     */
    private void syncFileTask(boolean boolOnItemClick) {
        if (!boolSyncTaskCancelStutas) {
            if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
                FileModel_NetworkDisk itemData = syncListFileModel_NetworkDisks.get(0);
                int fileState = itemData.getFileState();
                String fileId = itemData.getFileId();
                String filePath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(fileId);

                getHoldingActivity().clearThumbnailPic(filePath);
                // The head is removed before dispatch, so the re-entry from a handler result picks
                // the next file rather than the same one.
                syncListFileModel_NetworkDisks.remove(0);
                switch (fileState) {
                    case 0:
                        checkDownloadFiles(boolOnItemClick, itemData);
                        break;
                    case 1:
                        // State 1 needs no work, so the next file is taken immediately.
                        syncFileTask(false);
                        break;
                    case 2:
                        updateBoxDriveFiles(itemData);
                        break;
                    case 3:
                        downloadBoxDriveFiles(boolOnItemClick, itemData);
                        break;
                    // The local copy is renamed with a conflict suffix and moved into the conflict
                    // folder before the remote copy is downloaded. Example: plan.dwg becomes plan_
                    // plus the conflict label plus .dwg, made unique within the conflict folder.
                    case 4:
                        String fileExtension = FileUtils.getFileExtensionPoint(filePath);
                        String fileNameNew = FileUtils.getFileNameNoExtension(filePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
                        fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameNew, fileExtension);
                        FileUtils.renameFile(filePath, fileNameNew);
                        FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) + fileNameNew, FOLDERCONFLICT_PATH);
                        downloadBoxDriveFiles(boolOnItemClick, itemData);
                        break;
                }
            } else {
                // Empty queue: clears both dialogs and the cancel flag, then reloads the current
                // folder so the rows show the new states.
                hideDataLoadingProgress();
                hideProgressTask();
                boolSyncTaskCancelStutas = false;
                getBoxDriveModel(currentParentIds.get(0));
            }
        }
    }

    //#################################   CHECK FILE EXIST   #########################################
    private void checkDownloadFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            // If FileUtils finds an existing copy of this file, it is copied into
            // download/<fileId>/ and renamed to the remote name. Its path and MD5 are stored in
            // the cached model, and a success message is posted so the handler treats it like a
            // finished download. Otherwise the file is downloaded.
            String filePathCheck = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
            if (FileUtils.isFileExist(filePathCheck)) {
                String fileName = fileModel_NetworkDisk.getFileName();
                String fileId = fileModel_NetworkDisk.getFileId();
                String fileRefId = fileModel_NetworkDisk.getRefid();

                String strSaveLocalFolder = ApplicationStone.getInstance().getAppBoxDrivePathDownload(NetdiskBoxDriveUtils.getNetDiskBoxDriveUserID()) + File.separator + fileId + File.separator;
                FileUtils.createDir(strSaveLocalFolder);
                FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);
                String strFilePathNew = FileUtils.renameFile(strSaveLocalFolder + FileUtils.getFileName(filePathCheck), fileName);
                fileModel_NetworkDisk.setFilePath(strFilePathNew);
                fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
                NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                Message message = handlerFragmentChild.obtainMessage();
                message.what = NetdiskBoxDriveUtils.DOWNLOAD_FILE_SUCCESS;
                message.obj = fileModel_NetworkDisk;
                // arg1 100 asks the success handler to open the file afterwards; -100 does not.
                if (boolOnItemClick) {
                    message.arg1 = 100;
                } else {
                    message.arg1 = -100;
                }
                handlerFragmentChild.sendMessage(message);
            } else {
                downloadBoxDriveFiles(boolOnItemClick, fileModel_NetworkDisk);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            // This error message carries no obj, and the download-error case acts only when obj is
            // set, so no toast appears and the sync queue is not advanced.
            Message message = new Message();
            message.what = NetdiskBoxDriveUtils.DOWNLOAD_FILE_ERROR;
            handlerFragmentChild.sendMessage(message);
        }
    }

    //#################################   DETAIL NETWORK FILES   #########################################
    private void detailNetworkFiles(FileModel_NetworkDisk fileModel) {
        // Builds the same root-first path string as the search button, e.g. "Root/A/B/", for the
        // detail screen; request 109 reloads the folder on RESULT_OK.
        String filePathShow = "";
        for (String key : currentParentIds) {
            filePathShow = currentParentName.get(key) + "/" + filePathShow;
        }
        Intent intent = new Intent(mContext, FileDetailBoxDriveActivity.class);
        intent.putExtra("extra_file_from_key", "netdisk");
        intent.putExtra("extra_file_detail_path", filePathShow);
        intent.putExtra("extra_file_netdisk_model", fileModel);
        startActivityForResult(intent, 109);
    }

    //#################################   RENAME NETWORK FILES   #########################################
    private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //设置UMeng数据分析
                                    JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                                    // An empty entry only toasts and leaves the dialog open.
                                    String strDialogValue = builder.getEditText().getText().toString().trim();
                                    if (TextUtils.isEmpty(strDialogValue)) {
                                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                    } else {
                                        // The original extension is re-added to the typed name.
                                        // Example: plan.dwg is prefilled as "plan"; typing "site"
                                        // renames it to site.dwg.
                                        strDialogValue = strDialogValue + "." + fileModel_NetworkDisk.getFileType();
                                        new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileRename(fileModel_NetworkDisk.getFileId(), strDialogValue);
                                        dialog.dismiss();
                                    }
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel),
                            new android.content.DialogInterface.OnClickListener() {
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

    //#################################   MOVE NETWORK FILES   #########################################
    private void moveBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            // Takes a copy of the selection, or just the one file, so later selection changes do
            // not alter what is passed. Request 121 reloads and clears the selection on RESULT_OK.
            final List<FileModel_NetworkDisk> listTemp = new ArrayList<FileModel_NetworkDisk>();
            if (fileModel_NetworkDisk == null) {
                for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                    listTemp.add(data);
                }
            } else {
                listTemp.add(fileModel_NetworkDisk);
            }
            Intent intent = new Intent(mContext, FileUploadBoxDriveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
            bundle.putSerializable("listOperationDatas", (Serializable) listTemp);
            intent.putExtras(bundle);
            startActivityForResult(intent, 121);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //#################################   DELETE FILES   #########################################
    private int deleteIndex = -1;

    /**
     * Confirms once, then shows the loading dialog and starts the delete chain at index 0.
     */
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        new MikyouCommonDialog(mContext,
                mContext.getResources().getString(R.string.delete),
                "",
                mContext.getResources().getString(R.string.ok),
                mContext.getResources().getString(R.string.cancel), false)
                .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
                        //设置UMeng数据分析
                        JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                        showDataLoadingProgress();
                        deleteIndex = 0;
                        deleteNetworkFilesTask(fileModel_NetworkDisk);
                    }

                    @Override
                    public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {
                    }
                }).showDialog();
    }

    /**
     * Deletes one id per call. The success and error handlers bump deleteIndex and call again with
     * null, so later steps index into the selection, which showEditMode empties whenever edit mode
     * is off. Example: 3 selected ids delete at 0, 1 and 2; at 3 the chain finishes, toasts,
     * reloads and clears the selection.
     */
    private void deleteNetworkFilesTask(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            List<String> lisFileIDs = new ArrayList<String>();
            if (fileModel_NetworkDisk == null) {
                for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
                    lisFileIDs.add(data.getFileId());
                }
            } else {
                lisFileIDs.add(fileModel_NetworkDisk.getFileId());
            }
            if (lisFileIDs != null && lisFileIDs.size() > 0 && lisFileIDs.size() > deleteIndex && deleteIndex >= 0) {
                new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDelete(lisFileIDs.get(deleteIndex));
            } else {
                hideDataLoadingProgress();
                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
                getBoxDriveModel(currentParentIds.get(0));
                clearFileModelSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //#################################   LOAD DATA   #########################################
    private void getBoxDriveModel(String strNetworkDir) {
        // Refreshes the breadcrumb first so it matches the stack. Logged in with a network, it
        // requests the listing, and FILE_LIST_SUCCESS formats it. Logged in without a network, it
        // shows the cached listing for that folder. Not logged in, it goes to sign-in.
        loadFilePathData();
        try {
            if (boolLoggedIn) {
                if (getHoldingActivity().checkNetworkAvailable(true)) {
                    showDataLoadingProgress();
                    new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileList(strNetworkDir);
                } else {
                    m_ListBoxDriveFileInfos = NetdiskBoxDriveUtils.getCacheBoxDriveDataToLocal(strNetworkDir);
                    formatBoxDriveData();
                }
            } else {
                loginBoxDrive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //#################################   格式化BoxDrive   #########################################
    private void formatBoxDriveData() {
        // Turns the raw listing into display rows. It keeps folders and supported file types,
        // works out each file's state, local path, download flag and dwg thumbnail, then
        // re-applies the current filter and sort. It also counts the folders into intFolderCount
        // and stops both swipe spinners.
        try {
            intFolderCount = 0;
            swipeRefreshLayoutList.setRefreshing(false);
            swipeRefreshLayoutGrid.setRefreshing(false);

            if (m_ListBoxDriveFileInfos == null) {
                m_ListBoxDriveFileInfos = new ArrayList<BoxDriveFileModel>();
            }

            String fileId;
            String fileName;
            String fileParentId;
            String filePath;
            String fileIcon;
            long fileDate;
            String fileDateShow;
            long fileSize;
            String fileSizeShow;
            int fileState;
            String fileType;
            boolean isDir;
            boolean isDownload;

            List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<FileModel_NetworkDisk>();
            for (BoxDriveFileModel ent : m_ListBoxDriveFileInfos) {
                fileId = ent.getId();
                fileName = ent.getName();
                // Unsupported file types are dropped here, so they never reach the filter,
                // selection or sync.
                if (ent.isDir() || ApplicationStone.getInstance().isSupportFileType_All(fileName)) {
                    fileParentId = "";
                    if (ent.getParent() != null) {
                        fileParentId = ent.getParent().getId();
                    }
                    filePath = "";
                    fileIcon = "";
                    fileDate = ent.getModified_at().getTime();
                    fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
                    fileSize = ent.getSize();
                    fileSizeShow = FileUtils.formatFileSize(fileSize);
                    if (ent.isDir()) {
                        fileState = -1;
                    } else {
                        fileState = 0;
                    }
                    fileType = FileUtils.getFileExtensionNoPoint(fileName);
                    isDir = ent.isDir();
                    isDownload = false;
                    //判断文件状态
                    if (!isDir) {
                        // A file's state comes from NetdiskBoxDriveUtils using its id and remote
                        // size. Any state above 0 marks the file as downloaded, and only then is a
                        // dwg thumbnail path read from the cached local copy.
                        fileState = NetdiskBoxDriveUtils.getBoxDriveFileState(fileId, fileSize);
                        filePath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(fileId);
                        if (fileState > 0) {
                            isDownload = true;
                        } else {
                            isDownload = false;
                        }
                        if (isDownload) {
                            //处理dwg缩略图
                            if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                                fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
                            }
                        } else {
                            fileIcon = "";
                        }
                    } else {
                        intFolderCount++;
                    }

                    //整理数据
                    FileModel_NetworkDisk fileData = new FileModel_NetworkDisk();
                    fileData.setNetdiskType(mContext.getString(R.string.networkdisk_boxdrive));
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
            }

            getHoldingActivity().loadNetDiskThumbnailPic(tempListFileModels);
            m_ListFileModel_NetworkDisks = tempListFileModels;
            // Both lists point at the new rows before filtering, so the filter and sort chosen
            // earlier apply to every reload.
            m_ListFileModel_NetworkDisksFilterAll = tempListFileModels;
            filterFileModelsShow(strSelectFilter);
            sortFileModelsShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Handler built with no looper argument, so its messages run on the thread that created this
     * fragment. It receives every result of the NetdiskBoxDriveUtils requests this fragment starts
     * and drives the next step.
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A message with what 1 toggles edit mode and applies it to the screen.
                case 1:
                    boolEditMode = boolEditMode ? false : true;
                    showEditMode();
                    break;
                // A null result caches and shows an empty folder. The listing is cached under the
                // folder on top of the stack when the reply arrives.
                case NetdiskBoxDriveUtils.FILE_LIST_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        m_ListBoxDriveFileInfos = new ArrayList<BoxDriveFileModel>();
                        if (msg.obj != null) {
                            List<BoxDriveFileModel> listTemp = (List<BoxDriveFileModel>) msg.obj;
                            m_ListBoxDriveFileInfos = listTemp;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NetdiskBoxDriveUtils.setCacheBoxDriveDataToLocal(currentParentIds.get(0), m_ListBoxDriveFileInfos);
                    formatBoxDriveData();
                    break;
                // Records the uploaded file's size, path and MD5 in the cached model and drops its
                // old thumbnail. It then continues the sync queue, or reloads the folder if the
                // sync was cancelled.
                case NetdiskBoxDriveUtils.UPLOAD_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            BoxDriveFileModel resultFileModel = (BoxDriveFileModel) msg.obj;
                            if (resultFileModel != null) {
                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
                                String filePath = resultFileModel.getFilePathLocal();
                                String fileId = resultFileModel.getId();
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                getHoldingActivity().clearThumbnailPic(filePath);
                                if (!boolSyncTaskCancelStutas) {
                                    syncFileTask(false);
                                } else {
                                    getBoxDriveModel(currentParentIds.get(0));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Backs up the downloaded file and updates the cached model's path, size and MD5.
                // Without a cancel, the queue continues and arg1 100 opens the file. After a
                // cancel, the rows are rebuilt and the file is opened for arg1 100, otherwise a
                // toast reports success.
                case NetdiskBoxDriveUtils.DOWNLOAD_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                String filePath = resultFileModel.getFilePath();
                                FileUtils.backupDownloadFiles(filePath);
                                String fileId = resultFileModel.getFileId();
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, true));
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                getHoldingActivity().clearThumbnailPic(filePath);
                                if (!boolSyncTaskCancelStutas) {
                                    syncFileTask(false);
                                    //判断是否需要直接打开
                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                                    }
                                } else {
                                    formatBoxDriveData();
                                    //判断是否需要直接打开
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
                // The sync queue continues, or the folder reloads after a cancel, even when the
                // result carries no model.
                case NetdiskBoxDriveUtils.UPDATE_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        if (msg.obj != null) {
                            FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
                            if (resultFileModel != null) {
                                String filePath = resultFileModel.getFilePath();
                                String fileId = resultFileModel.getFileId();
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
                                    fileModel_NetworkDisk.setFilePath(filePath);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }
                                getHoldingActivity().clearThumbnailPic(filePath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!boolSyncTaskCancelStutas) {
                        syncFileTask(false);
                    } else {
                        getBoxDriveModel(currentParentIds.get(0));
                    }
                    break;
                case NetdiskBoxDriveUtils.CREATE_FOLDER_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskBoxDriveUtils.RENAME_FILE_SUCCESS:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Each success advances to the next id in the delete chain.
                case NetdiskBoxDriveUtils.DELETE_FILE_SUCCESS:
                    try {
                        deleteIndex++;
                        deleteNetworkFilesTask(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The error is logged and toasted only when the message carries an obj.
                case NetdiskBoxDriveUtils.FILE_LIST_ERROR:
                    //錯誤
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("BoxDrive", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskBoxDriveUtils.UPDATE_FILE_ERROR:
                    //錯誤
                    hideDataLoadingProgress();
                    // A failed update still moves the sync queue on unless it was cancelled.
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        if (!boolSyncTaskCancelStutas) {
                            syncFileTask(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskBoxDriveUtils.CREATE_FOLDER_ERROR:
                    //錯誤
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskBoxDriveUtils.RENAME_FILE_ERROR:
                    //錯誤
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The toast and the queue step both depend on obj being set; a failure without obj
                // stops the queue here.
                case NetdiskBoxDriveUtils.UPLOAD_FILE_ERROR:
                    //错误
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("BoxDrive", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskBoxDriveUtils.DOWNLOAD_FILE_ERROR:
                    //错误
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            String errorMessage = msg.obj.toString();
                            LogUtils.e("BoxDrive", errorMessage);
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NetdiskBoxDriveUtils.DELETE_FILE_ERROR:
                    //错误
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        deleteIndex++;
                        deleteNetworkFilesTask(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Only hides the loading dialog.
                case 777:
                    hideDataLoadingProgress();
                    break;
            }
        }
    };

    /**
     * Search (122) reloads the current folder whatever the result. Detail (109) and move (121)
     * reload only on RESULT_OK, and move also clears the selection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 122) {
            getBoxDriveModel(currentParentIds.get(0));
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 109:
                    //刷新界面
                    getBoxDriveModel(currentParentIds.get(0));
                    break;
                case 121:
                    //刷新界面
                    getBoxDriveModel(currentParentIds.get(0));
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
     * Code 2236962 passes the grid to the holding activity again. Code 7829367 re-reads the login
     * flag and reloads the current folder when logged in. Code 1118481 carries a Boolean, and true
     * rebuilds the rows from the raw listing without a fetch.
     */
    @Override
    protected void onReceiveEvent(EventBusData event) {
        switch (event.getCode()) {
            case 2236962:
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;
            case 7829367:
                //登录
                boolLoggedIn = NetdiskBoxDriveUtils.getNetDiskBoxDriveLogin();
                if (NetdiskBoxDriveUtils.getNetDiskBoxDriveLogin()) {
                    getBoxDriveModel(currentParentIds.get(0));
                }
                break;
            case 1118481:
                boolean connect = (Boolean) event.getData();
                if (connect) {
                    formatBoxDriveData();
                }
                break;
        }
    }

}
