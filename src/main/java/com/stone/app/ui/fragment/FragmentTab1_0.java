/*
 * Shows the files and folders of one local directory in a list or a grid, with a row of parent
 * folders above it, and lets the user open, filter, sort, select and act on the entries.
 * getLocalFileModels lists a directory on a worker thread and posts the result to
 * handlerFragmentChild. The handler replaces the master list m_ListFileModelsFilterAll, derives
 * the shown list m_ListFileModels through the current filter and sorts both. The adapter, the
 * click listeners and the operation dialogs all index into m_ListFileModels by position, so it
 * must stay in step with mQuickAdapter. Edit mode, toggled by message 1, turns rows into
 * checkboxes, fills m_ListFileModelSelected and drives a bottom toolbar of batch operations.
 * Moves, copies, details, searches and file opens are launched for a result, and onActivityResult
 * reloads the current directory afterwards.
 */
package com.stone.app.ui.fragment;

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
import com.newbieguide.NewbieGuideManager;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.squareup.picasso.Picasso;
import com.stone.app.AppConstants;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailActivity;
import com.stone.app.ui.activity.FileMoveActivity;
import com.stone.app.ui.activity.FileSearchActivity;
import com.stone.app.ui.activity.FileUploadActivity;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.CustomDialog;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ShareUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前选中Table1_0的本地选项
 */
public class FragmentTab1_0 extends BaseFragment {

    /**
     * The list and the grid both exist at all times. setDataAdapter shows one by hiding the
     * other's refresh layout, and both share the same click and long-click listeners.
     */
    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;
    private ImageView imageViewFolderAdd;
    private ImageView imageViewFileSearch;
    private ImageView imageViewFileShowMode;
    private TextView textViewFileFilter;
    private TextView textViewFileSort;

    /**
     * Select-all box in the top toolbar. refreshFileModelSelected keeps its checked state in line
     * with the selection count.
     */
    private CheckBox checkBoxSelectAll;
    private TextView textViewSelectCount;
    /**
     * Each view mode has its own pull-to-refresh wrapper. hideDataLoadingProgress stops only the
     * one that belongs to the current mode.
     */
    private SwipeRefreshLayout swipeRefreshLayoutList;
    private SwipeRefreshLayout swipeRefreshLayoutGrid;

    private Context mContext;

    private View viewOperationToolBarTop;
    private View viewOperationToolBarBottom;
    private CustomDialogProgressLoading mCustomDialogLoading;
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    /**
     * setDataAdapter rebuilds this adapter on every view mode switch. Code that updates rows must
     * go through this field rather than keep its own reference.
     */
    private QuickAdapter<FileModel> mQuickAdapter;
    /**
     * Adapter for the horizontal row of path segments, which loadFilePathData refills on every
     * load.
     */
    private QuickAdapterRecyclerView<File> mQuickAdapterRecyclerView;

    private RecyclerView mRecyclerView;

    private NewbieGuideManager mNewbieGuideManager;
    private PopupWindowsFileFilter mPopupWindowsFileFilter;

    /**
     * False shows the ListView and true shows the GridView. It also picks the row layout in
     * getQuickAdapter and decides which refresh layout hideDataLoadingProgress stops.
     */
    private boolean isGridView = false;
    /**
     * Entries selected in edit mode. Membership is decided by comparing file paths through
     * FileUtils.isCompareFiles, not by object identity, so a rebuilt FileModel with the same path
     * still counts as selected.
     */
    private List<FileModel> m_ListFileModelSelected = new ArrayList<FileModel>();
    /**
     * Entries currently shown, and the list that every position-based handler indexes into. With
     * no filter it is the same list object as m_ListFileModelsFilterAll; otherwise it is a
     * filtered copy built by filterFileModelsShow.
     */
    private List<FileModel> m_ListFileModels;
    /**
     * Master list of everything read from the current directory. Filtering always starts from it,
     * and deletions remove entries from it by path.
     */
    private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<FileModel>();


    /**
     * Directory being shown. getLocalFileModels overwrites it before each listing, and new
     * folders, search roots and reloads all use it.
     */
    private String strCurrectPath = "";

    /**
     * When true, rows show checkboxes and taps toggle selection instead of opening the entry.
     * Message 1 flips it.
     */
    private boolean boolEditMode = false;
    /**
     * Counts how often setUserVisibleHint has reported the fragment as hidden.
     */
    private int intOnResumeCount = 0;
    /**
     * Set by the loading dialog's cancel button. The worker in getLocalFileModels checks it before
     * posting its result.
     */
    private boolean boolCancelLoading = false;
    /**
     * Each getLocalFileModels call increments this and the worker sends the value back as arg1, so
     * only the newest load's result is applied. For example, if folder A starts load 3 and the
     * user then opens folder B as load 4, the message for A with arg1 3 arrives later and is
     * ignored.
     */
    private int intLoadingSerial = 0;

    /**
     * Bound to the looper of the thread that builds the fragment, so worker results reach the
     * views through it. Code 1 toggles edit mode, 88 and 99 call the guide methods, 100 carries a
     * listing result and 400 reports a failed listing.
     */
    public Handler handlerFragmentChild = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                case 88:
                    showGuidePage1();
                    break;
                case 99:
                    showGuidePage2();
                    break;
                case 100: {
                    // A result from a load that a newer load has replaced is dropped.
                    if (msg.arg1 != intLoadingSerial) {
                        break;
                    }
                    try {
                        // An empty list is used when the message carries no object, so a result
                        // with a null obj empties the view instead of failing.
                        List<FileModel> tempListFileModels = new ArrayList<FileModel>();
                        if (msg.obj != null) {
                            tempListFileModels = (List<FileModel>) msg.obj;
                        }

                        if (tempListFileModels == null) {
                            tempListFileModels = new ArrayList<FileModel>();
                        }

                        // The holding activity gets the full result before any filter is applied,
                        // so it receives every entry of the directory.
                        getHoldingActivity().loadLocalThumbnailPic(tempListFileModels);
                        // The master and shown lists start as the same list. filterFileModelsShow
                        // then replaces the shown list with a filtered copy if a filter other than
                        // all is active.
                        m_ListFileModelsFilterAll = tempListFileModels;
                        m_ListFileModels = tempListFileModels;

                        // The filter runs before the sort, and the sort orders both the master and
                        // the shown list. A later filter change keeps the master order, so its
                        // rows also come out sorted.
                        filterFileModelsShow(strSelectFilter);
                        sortFileModelsShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sits outside the try, so the loading dialog and the refresh spinner close
                    // even if applying the result throws.
                    hideDataLoadingProgress();
                }
                break;
                case 400: {
                    try {
                        // Sent only when the worker's listing throws. It closes the progress UI
                        // and leaves the current rows unchanged.
                        hideDataLoadingProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Filter label last picked in the popup. It stays empty until the user picks one, and
     * filterFileModelsShow treats empty the same as the all filter.
     */
    private String strSelectFilter = "";
    private String strSelectSort = "";
    /**
     * Sort key handed to FileUtils.sortFileModelList. The sort popup sets it to fileName,
     * fileDate, fileSize or fileType.
     */
    private String strSortValue = "fileName";
    /**
     * Sort direction. Each pick in the sort popup flips it.
     */
    private boolean boolSortAsc = true;

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tab1_0;
    }

    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        // mContext must be set before initView, which reads strings through it, and before
        // initFilePathView builds its adapter.
        mContext = getHoldingActivity();
        initView(view);
        // The path adapter has to exist before the first load, because getLocalFileModels calls
        // loadFilePathData, which writes into it.
        initFilePathView(view);
        getHoldingActivity().onScreenChangen(appDataShow_GridView);
    }

    @Override
    protected void initDataFragment(View view) {
        // The adapter must exist before showEditMode and before any listing result arrives,
        // because both call mQuickAdapter.
        setDataAdapter();
        showEditMode();
        // Starts from the path held by ApplicationStone and falls back to the storage root when
        // that path no longer exists.
        strCurrectPath = ApplicationStone.getInstance().getLocalFilePath();
        if(!FileUtils.isFileExist(strCurrectPath)){
            strCurrectPath =  FileUtils.getStorageRoot();
        }
        getLocalFileModels(true,strCurrectPath);
        //下一步引导
        handlerFragmentChild.sendEmptyMessageDelayed(88, 400);
        JNIMethodCall.setUmengDataAnalysis("OPEN_LOCAL_FILELIST");
    }

    public FragmentTab1_0() {
        // Required empty public constructor
    }

    public static FragmentTab1_0 newInstance(String param1, int param2) {
        FragmentTab1_0 fragment = new FragmentTab1_0();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param1", param1);
        bundle.putSerializable("param2", param2);
        fragment.setArguments(bundle);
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
     * Each hide adds one to intOnResumeCount, and a show re-applies edit mode only once the count
     * is above 1. For example, after two hides the count is 2, so the next show calls showEditMode
     * and the toolbars, footer and rows are redrawn from boolEditMode.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (intOnResumeCount > 1) {
                showEditMode();
            }
        } else {
            intOnResumeCount++;
        }
        LogUtils.d(FragmentTab1_0.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
    }

    private void showGuidePage1() {
    }

    private void showGuidePage2() {
    }

    /**
     * Creates the loading dialog once and reuses it afterwards, and every show resets
     * boolCancelLoading. The cancel button closes the dialog and sets the flag, which stops the
     * running load from posting its result.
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
     * Closes both kinds of progress: the dialog, and the spinner of whichever refresh layout
     * belongs to the current view mode.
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
     * 显示是否多选状态，否则显示浏览模式
     */
    private void showEditMode() {
        // Applies boolEditMode to the whole screen. It stores the mode in AppSharedPreferences,
        // swaps the top toolbar between the selection bar and the filter and path bars, and hides
        // the holding activity's footer while editing.
        try {
            if (boolEditMode) {
                AppSharedPreferences.getInstance().setAppListDataEditMode(true);
                // In edit mode long press is removed and pull-to-refresh is turned off, so a pull
                // does not reload the list while items are selected. The scroll listeners keep it
                // off while edit mode is on.
                appDataShow_ListView.setOnItemLongClickListener(null);
                appDataShow_GridView.setOnItemLongClickListener(null);
                swipeRefreshLayoutList.setEnabled(false);
                swipeRefreshLayoutGrid.setEnabled(false);
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);
            } else {
                // Leaving edit mode restores long press and refresh, unticks select-all and
                // empties the selection. Emptying the selection also hides the bottom toolbar
                // through showEditModeOperitionToolsBar.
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

            getHoldingActivity().setMainFooterViewVisibility(boolEditMode?false:true);
            // Rows are redrawn so that HelperHolderView swaps checkboxes and detail buttons for
            // the new mode.
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示文件操作工具栏
     */
    private void showEditModeOperitionToolsBar() {
        try {
            // The bottom bar appears only in edit mode with at least one entry selected. If any
            // selected entry is a folder, upload and its spacer are hidden while move, copy and
            // delete stay; a selection of files only shows all five.
            if (boolEditMode && m_ListFileModelSelected != null && m_ListFileModelSelected.size() > 0) {
                viewOperationToolBarBottom.setVisibility(View.VISIBLE);
                boolean isDir = false;
                for (FileModel item : m_ListFileModelSelected) {
                    if (item.isDir()) {
                        isDir = true;
                        break;
                    }
                }
                if (isDir) {
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.GONE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.GONE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setVisibility(View.VISIBLE);
                } else {
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setVisibility(View.VISIBLE);
                }
            } else {
                viewOperationToolBarBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPopupWindowFilterAndSort(View view, List<String> listData, String strSelectValue) {
        // A new popup is built on every open, listing listData with strSelectValue marked. The
        // callback tells filter from sort by the id of the anchor view it was opened from.
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelectValue);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View parentView, String strItem) {
               if (parentView.getId() == R.id.textViewFileFilter) {
                    // The label is stored so that later reloads and deletions reapply the same
                    // filter. The rest of this branch only reports an event tag through
                    // JNIMethodCall for the known labels.
                    strSelectFilter = strItem;
                    textViewFileFilter.setText(strItem);
                    filterFileModelsShow(strItem);
                    if(strItem.equalsIgnoreCase(mContext.getString(R.string.filter_all))){
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    }else if(strItem.equalsIgnoreCase("DWG")){
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    }else if(strItem.equalsIgnoreCase("OCF")){
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    }else if(strItem.equalsIgnoreCase("DXF")){
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    }else if(strItem.equalsIgnoreCase("DWS")){
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }
                } else if (parentView.getId() == R.id.textViewFileSort) {
                    strSelectSort = strItem;
                    textViewFileSort.setText(strItem);
                    // Every sort pick flips the direction, even when the key changes. From the
                    // default of ascending by name, picking time sorts by date descending, and
                    // picking time again sorts by date ascending.
                    if (strItem.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        boolSortAsc = boolSortAsc?false:true;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (strItem.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = boolSortAsc?false:true;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (strItem.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = boolSortAsc?false:true;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (strItem.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = boolSortAsc?false:true;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }
                    // The left icon shows the direction now in effect, and the right arrow stays
                    // the same.
                    if(boolSortAsc){
                        textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_asc, 0, R.drawable.filter_arrows_down, 0);
                    }else{
                        textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_des, 0, R.drawable.filter_arrows_down, 0);
                    }
                }
            }
        });
        mPopupWindowsFileFilter.show();
    }

    /**
     * 过滤指定类型文件
     *
     * @param strFilterValue
     */
    private void filterFileModelsShow(String strFilterValue) {
        // Builds the shown list from the master list. An empty value or the all label shows every
        // entry. Any other value keeps only files whose type matches it, ignoring case, so folders
        // are dropped. For example, with filter DWG a file of type dwg is kept and every folder is
        // removed.
        try {
            if (!TextUtils.isEmpty(strFilterValue) && !strFilterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                List<FileModel> tempListFileModels = new ArrayList<>();
                for (FileModel item : m_ListFileModelsFilterAll) {
                    if (item.isFile() && item.getFileType().equalsIgnoreCase(strFilterValue)) {
                        tempListFileModels.add(item);
                    }
                }
                m_ListFileModels = tempListFileModels;
            } else {
                m_ListFileModels = m_ListFileModelsFilterAll;
            }
            // Ensures that the adapter and the position-based handlers never receive a null shown
            // list.
            if(m_ListFileModels == null){
                m_ListFileModels = new ArrayList<FileModel>();
            }
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 排序文件
     *
     */
    private void sortFileModelsShow() {
        // Sorts the master list as well as the shown list, so the next filter change produces rows
        // in the same order. When no filter is active, both fields refer to one list, which is
        // sorted twice.
        try {
            if(m_ListFileModels == null){
                m_ListFileModels = new ArrayList<FileModel>();
            }

            FileUtils.sortFileModelList(m_ListFileModelsFilterAll, strSortValue, boolSortAsc);
            FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);
            // replaceAll hands the sorted rows to the adapter; without it the view would keep its
            // old order.
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared by the list and the grid. The position indexes m_ListFileModels, which matches the
     * adapter rows only while every change to one is also applied to the other.
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (m_ListFileModels == null || m_ListFileModels.size() == 0)
                    return;

                if (boolEditMode) {
                    // In edit mode a tap toggles the entry in the selection, and membership is
                    // checked by path.
                    if (checkFileModelSelected(m_ListFileModels.get(position))) {
                        removeFileModelSelected(m_ListFileModels.get(position));
                    } else {
                        addFileModelSelected(m_ListFileModels.get(position));
                    }
                } else {
                    String strFilePath = m_ListFileModels.get(position).getFilePath();
                    File openFile = new File(strFilePath);
                    // Files are opened with request code 110, which onActivityResult reloads on.
                    // Any other path is treated as a folder and becomes the new current directory.
                    if (openFile.isFile()) {
                        FileUtils.openFileByApp(mContext, "local", strFilePath, false, 110);
                    } else {
                        //如果点击的是文件夹
                        strCurrectPath = strFilePath;
                        getLocalFileModels(true, strCurrectPath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns true in every case, so the long press is consumed and no item click follows it. The
     * menu opens only outside edit mode.
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!boolEditMode) {
                showDialogOperatioMenus(position);
            }
            return true;
        }
    };

    /**
     * Subtracted from the shown count when refreshFileModelSelected decides whether every entry is
     * selected.
     */
    private int intFolderCount = 0;


    private void initView(View view) {
        try {
            viewOperationToolBarTop = view.findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = view.findViewById(R.id.viewOperationToolBarBottom);
            viewOperationToolBarBottom.setVisibility(View.GONE);
            setViewTouchEvent(viewOperationToolBarBottom);
            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
            // Ticking select-all replaces the selection with every shown entry, folders included,
            // and unticking it empties the selection. Either way the bottom toolbar is recomputed.
            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBoxSelectAll.isChecked()) {
                        addFileModelSelected(m_ListFileModels);
                    } else {
                        clearFileModelSelected();
                    }
                    showEditModeOperitionToolsBar();
                }
            });

            // Upload, move, copy and delete share one listener that branches on the clicked view's
            // id. The upload spacer gets no listener.
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setOnClickListener(FileOperationOnClickListener);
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
                    JNIMethodCall.setUmengDataAnalysis("CALL_LOCAL_FILELIST_SEARCH");
                    Intent intent = new Intent(mContext, FileSearchActivity.class);
                    // FileSearchActivity receives search type 21 and the current directory as its
                    // root. Request code 123 makes onActivityResult reload the directory on
                    // return, whatever the result.
                    intent.putExtra("File_search_type", 21);
                    //以当前目录作为搜索根目录
                    intent.putExtra("File_search_root", strCurrectPath);
                    startActivityForResult(intent,123);
                }
            });

            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling the mode rebuilds the adapter for the other view from the current
                    // shown list.
                    isGridView = !isGridView;
                    if(isGridView) {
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

            // The sort label starts as name, matching the default key fileName and the ascending
            // default order.
            strSelectSort = mContext.getString(R.string.sort_name);  //默认按文件名排序
            textViewFileSort.setText(strSelectSort);

            appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

            appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
            // Refresh starts disabled. The scroll listener below enables it once the list is at
            // its first row and edit mode is off.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The swipe spinner is stopped at once, and the reload shows the loading
                    // dialog instead.
                    swipeRefreshLayoutList.setRefreshing(false);
                    getLocalFileModels(true,strCurrectPath);
                }
            });

            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Runs on every scroll callback, so refresh is allowed only while row 0 is the
                    // first visible row and edit mode is off. A pull therefore reloads only from
                    // the top of the list.
                    if (firstVisibleItem == 0 && !boolEditMode) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
            swipeRefreshLayoutGrid.setEnabled(false);
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(false);
                    getLocalFileModels(true,strCurrectPath);
                }
            });

            appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Applies the same rule to the grid: refresh works only at the top and outside
                    // edit mode.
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
     * Replaces the selection with the given list rather than adding to it; a null list leaves the
     * selection as it was. Every call also reports the select-all event tag.
     */
    private void addFileModelSelected(List<FileModel> list) {
        if (list != null) {
            m_ListFileModelSelected.clear();
            m_ListFileModelSelected.addAll(list);
        }

        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * Appends without checking for duplicates, so callers check membership first. Select-all is
     * ticked when the counts match, and refreshFileModelSelected then recomputes it along with the
     * count label.
     */
    private void addFileModelSelected(FileModel fileModel) {
        m_ListFileModelSelected.add(fileModel);
        if (m_ListFileModels.size() == m_ListFileModelSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Scans from the end and removes only the first entry whose path matches.
     */
    private void removeFileModelSelected(FileModel fileModel) {
        if (m_ListFileModelSelected != null && fileModel != null) {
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

    /**
     * Empties the selection and then redraws the rows, the count label and the toolbars.
     */
    private void clearFileModelSelected() {
        if (m_ListFileModelSelected != null) {
            m_ListFileModelSelected.clear();
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    private void refreshFileModelSelected() {
        //全选
        if(m_ListFileModels == null){
            m_ListFileModels = new ArrayList<FileModel>();
        }
        if (m_ListFileModelSelected == null) {
            m_ListFileModelSelected = new ArrayList<FileModel>();
        }
        // Select-all is ticked when something is selected and the selection count reaches the
        // shown count minus intFolderCount. For example, with 5 shown entries, intFolderCount 0
        // and 5 selected, 5 - 0 <= 5 ticks it; with 4 selected it is cleared. The label then reads
        // (5) or (4).
        if (m_ListFileModels != null && m_ListFileModelSelected.size() > 0 && (m_ListFileModels.size() - intFolderCount) <= m_ListFileModelSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        } else {
            checkBoxSelectAll.setChecked(false);
        }
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModelSelected.size()));
        showEditModeOperitionToolsBar();
    }

    /**
     * Comparing paths lets a freshly loaded FileModel match an older selected object for the same
     * file.
     */
    private boolean checkFileModelSelected(FileModel fileModel) {
        if (m_ListFileModelSelected != null && fileModel != null) {
            for (FileModel item : m_ListFileModelSelected) {
                if (FileUtils.isCompareFiles(fileModel.getFilePath(), item.getFilePath())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Shows a toast and stops when the current directory fails
     * FileUtils.getFilePermissionFolderOperation; otherwise it asks for a folder name.
     */
    private void showDialogFolderAdd() {
        try {
            if(!FileUtils.getFilePermissionFolderOperation(strCurrectPath)) {
                ToastUtils.showToastPublic(getString(R.string.file_permission_read));
            }else {
                final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
                final CustomDialogEdit dialogEdit = builder
                        .setTitle(mContext.getResources().getString(R.string.folder_add))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
                                // The trimmed name is joined to the current directory with the
                                // platform separator, so /a/b plus Plans gives /a/b/Plans. An
                                // empty name or an existing path shows a toast and leaves the
                                // dialog open for another try.
                                String strDialogValue = builder.getEditText().getText().toString().trim();
                                if (TextUtils.isEmpty(strDialogValue)) {
                                    ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                } else {
                                    String strFilePath = strCurrectPath + File.separator + strDialogValue;
                                    if (FileUtils.isFileExist(strFilePath)) {
                                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
                                    } else {
                                        // On success the directory is reloaded without the loading
                                        // dialog so the new folder appears; on failure only a
                                        // toast is shown. The dialog closes in both cases.
                                        boolean b = FileUtils.createDir(strFilePath);
                                        if (b) {
                                            getLocalFileModels(false, strCurrectPath);
                                        } else {
                                            ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_error));
                                        }
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialogEdit.showDialog(builder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //读取当前选中的文件夹下的所有文件信息
    private void getLocalFileModels(boolean isShowProgress,String strPath) {

        // Each call starts a new load. The cancel flag is cleared and the serial taken before
        // anything else, which makes any load still running stale.
        boolCancelLoading = false;
        final int intSerial = ++intLoadingSerial;
        if (isShowProgress) {
            showDataLoadingProgress();
        }

        // The current path and the path row are updated at once, before the listing is ready, so
        // the path row changes while the old rows are still shown.
        strCurrectPath = strPath;
        loadFilePathData(new File(strCurrectPath));

        // The directory listing runs off the UI thread through AppThreadManager, and its results
        // return only through handlerFragmentChild.
        AppThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    List<FileModel> listFileModelsTemp = new ArrayList<FileModel>();
                    FileUtils.getFileModelListCurrent(new File(strPath), listFileModelsTemp);
                    // The flag is read only after the listing finishes, so a cancelled load still
                    // runs to the end and its result is then dropped. The cancel button sets the
                    // flag, and every new load clears it.
                    if (!boolCancelLoading) {
                        Message msg = handlerFragmentChild.obtainMessage();
                        msg.what = 100;
                        // arg1 carries the serial that the handler compares against
                        // intLoadingSerial.
                        msg.arg1 = intSerial;
                        msg.obj = listFileModelsTemp;
                        handlerFragmentChild.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while listing posts 400, so the loading dialog still closes.
                    Message msg = handlerFragmentChild.obtainMessage();
                    msg.what = 400;
                    handlerFragmentChild.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 设置数据适配器
     */
    private void setDataAdapter() {
        // Builds a fresh adapter from the shown list as it is now and attaches it to the visible
        // view. The mode icon switches to the mode the user can change to next.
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
     * The two branches differ only in row layout, and both fill their rows through
     * HelperHolderView. getAutofillOptions returns null in both.
     */
    private QuickAdapter<FileModel> getQuickAdapter() {
        QuickAdapter<FileModel> quickAdapter;
        if (isGridView) {
            quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_grid_local, m_ListFileModels) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel item) {
                    HelperHolderView(helper, item);
                }

                @Override
                public CharSequence[] getAutofillOptions() {
                    return null;
                }
            };

        } else {
            quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_local, m_ListFileModels) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel item) {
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

    private void HelperHolderView(BaseAdapterHelper helper, FileModel item) {
        try {
            // Edit mode shows the selection checkbox and hides the detail button, and browse mode
            // does the reverse.
            if (boolEditMode) {
                helper.setVisible(R.id.checkBoxFileSelect, true);
                helper.setVisible(R.id.imageViewFileDetail, false);
                if (isGridView) {
                    helper.setVisible(R.id.imageViewFileDetail, false);
                }
            } else {
                helper.setVisible(R.id.checkBoxFileSelect, false);
                helper.setVisible(R.id.imageViewFileDetail, true);
                if (isGridView) {
                    helper.setVisible(R.id.imageViewFileDetail, true);
                }
            }

            if (item != null) {
                // The checkbox is set both ways from the selection list by path, so a recycled row
                // never keeps the state of the row it showed before.
                if(checkFileModelSelected(item)){
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                }else{
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }

                helper.setText(R.id.textViewFileName, item.getFileName());
                helper.setText(R.id.textViewFileDate, item.getFileDateShow());
                helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
                int intDefaultResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
                // Any pending Picasso load into this recycled icon is cancelled and the type icon
                // is set first, so a thumbnail meant for an earlier row cannot land here.
                Picasso.with(mContext).cancelRequest((ImageView) helper.getView(R.id.imageViewFileIcon));
                helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);

                // Only files with a non-empty icon path get a thumbnail from disk, and the type
                // icon serves as both placeholder and error image.
                if(item.isFile() && !TextUtils.isEmpty(item.getFileIcon())) {
                    Picasso.with(mContext).load(new File(item.getFileIcon())).
                            placeholder(intDefaultResId).error(intDefaultResId).into((ImageView) helper.getView(R.id.imageViewFileIcon));
                }

                // Folders hide the size text, and files show it.
                if (item.isDir()) {
                    helper.setVisible(R.id.textViewFileSize, false);
                } else {
                    helper.setVisible(R.id.textViewFileSize, true);
                }

                // The row position is stored as the detail button's tag, and ListItemClickListener
                // reads it back.
                helper.setTag(R.id.imageViewFileDetail, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageViewFileDetail) {
                // The tag holds the adapter position set in HelperHolderView, which is also an
                // index into m_ListFileModels.
                int index = Integer.valueOf(v.getTag().toString());
                detailFile(index);
            }
        }
    };

    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Upload and copy start at once. Move and delete first check every selected path with
            // FileUtils.getPermissionFileOperation and stop at the first failing entry with a
            // toast that names it.
            if (v.getId() == R.id.buttonOperationUpload) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_UPLOAD");
                uploadFileMore();
            }else if (v.getId() == R.id.buttonOperationMove) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                for(FileModel itemData : m_ListFileModelSelected){
                    if(!FileUtils.getPermissionFileOperation(itemData.getFilePath())){
                        // The message is tip3, then the entry name in quotes, then tip2.
                        String msg = String.format("%s\"%s\" %s",getString(R.string.file_permission_read_tip3),itemData.getFileName(),getString(R.string.file_permission_read_tip2));
                        ToastUtils.showToastPublic(msg);
                        return;
                    }
                }

                moveOrcopyFileMore("move");
            } else if (v.getId() == R.id.buttonOperationCopy) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_COPY");
                moveOrcopyFileMore("copy");
            } else if (v.getId() == R.id.buttonOperationDelete) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                for(FileModel itemData : m_ListFileModelSelected){
                    if(!FileUtils.getPermissionFileOperation(itemData.getFilePath())){
                        String msg = String.format("%s\"%s\" %s",getString(R.string.file_permission_read_tip3),itemData.getFileName(),getString(R.string.file_permission_read_tip2));
                        ToastUtils.showToastPublic(msg);
                        return;
                    }
                }
                deleteFileMore();
            }

        }
    };


    private void initFilePathView(View view) {
        try {

             // List of File objects for the path row, ordered by loadFilePathData from the storage
             // root down to the current directory.
             listFilePathShow = new ArrayList<File>();

            mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerViewFilePath);
            // The horizontal layout makes the path segments read left to right.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLayoutManager);

            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<File>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, File item) {
                    // The storage root shows the root label instead of its folder name.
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

                    // Tapping a segment loads that directory with the loading dialog. The bounds
                    // check ignores positions the list no longer holds.
                    if (listFilePathShow != null && listFilePathShow.size() > 0 && listFilePathShow.size() > position) {
                        String parentFilePath = listFilePathShow.get(position).getPath();
                        getLocalFileModels(true,parentFilePath);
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
                    // Sets ApplicationStone's onChildViewTouchScoll while a finger is down on a
                    // segment and clears it on release. Returning false leaves the touch to normal
                    // handling, so scrolling and clicks still work.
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

    private List<File> listFilePathShow = new ArrayList<File>();

    /**
     * Records the path in ApplicationStone as the last local path, then rebuilds the path row by
     * walking up the parents of the current directory to the storage root.
     */
    private void loadFilePathData(File parentFile) {
        try {
            final String strFilePath = parentFile.getPath();
            ApplicationStone.getInstance().setLocalFilePathLast(strFilePath);

            if(listFilePathShow == null){
                listFilePathShow = new ArrayList<File>();
            }

            // The current directory goes in first, and each parent is inserted at index 0, so the
            // list ends up with the root first.
            listFilePathShow.clear();
            listFilePathShow.add(0, parentFile);

            if (!FileUtils.isStorageRoot(parentFile.getPath())) {
                File childFile = parentFile;
                // Parents that do not exist or are named emulated are skipped, but the walk goes
                // on. It stops after adding the storage root, or when there is no parent left. For
                // example, if /s is the storage root, /s/a/b gives [/s, /s/a, /s/a/b].
                while (null != childFile && null != childFile.getParentFile()) {
                    childFile = childFile.getParentFile();
                   if(childFile.exists() && !childFile.getName().equalsIgnoreCase("emulated")){//跳过emulated文件夹
                       if (FileUtils.isStorageRoot(childFile.getPath())) {
                           listFilePathShow.add(0, childFile);
                           break;
                       }

                       listFilePathShow.add(0, childFile);
                   }
                }
            }

            if (listFilePathShow != null && listFilePathShow.size() > 0) {
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
                // Message 99 is posted 400 ms later on every rebuild of the path row.
                handlerFragmentChild.sendEmptyMessageDelayed(99, 400);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Menu entries as string resource ids. The click listener maps a clicked position back to an
     * action through this array.
     */
    private int[] intOperationMenus = null;

    private void showDialogOperatioMenus(final int index) {
        // Folders get the folder menu. Files get one of two menus, depending on whether
        // ApplicationStone already lists the path as a favorite.
        if (m_ListFileModels.get(index).isDir()) {
            intOperationMenus = AppConstants.MENUS_TAB1_FOLDER;
        } else {
            if (ApplicationStone.getInstance().checkFavoriteFile(m_ListFileModels.get(index).getFilePath())) {
                intOperationMenus = AppConstants.MENUS_TAB1_FILE1;
            } else {
                intOperationMenus = AppConstants.MENUS_TAB1_FILE2;
            }
        }

        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches on the string id at the clicked position, so the entry order in
                // AppConstants decides what each menu row does.
                switch (intOperationMenus[position]) {
                    case R.string.cancel:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                        mCustomDialogOperationMenus.dismiss();
                        break;
                    case R.string.share:
                        shareFile(m_ListFileModels.get(index));
                        break;
                    case R.string.upload:
                        uploadFile(m_ListFileModels.get(index));
                        break;
                    case R.string.favorite:
                    case R.string.unfavorite:
                        favoriteFile(m_ListFileModels.get(index));
                        break;
                    case R.string.move:
                        // Move, rename and delete check FileUtils.getPermissionFileOperation
                        // first. On failure the toast is shown, and the return skips the dismiss
                        // at the end, so the menu stays shown. Copy has no check.
                        if(!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath())){
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
                        moveOrcopyFile(m_ListFileModels.get(index), "move");
                        break;
                    case R.string.copy:
                        moveOrcopyFile(m_ListFileModels.get(index), "copy");
                        break;
                    case R.string.rename:
                        if (!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath())){
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
                        renameFile(index);
                        break;
                    case R.string.delete:
                        if (!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath())){
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
                        deleteFile(index);
                        break;
                    case R.string.detail:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        detailFile(index);
                        break;
                }
                // Every branch that does not return reaches this line, so the menu closes once the
                // action has started.
                mCustomDialogOperationMenus.dismiss();
            }
        });

        mCustomDialogOperationMenus.show();
    }

    private void shareFile(FileModel fileModel) {
        // Hands the path to the system share sheet through ShareUtils, with the share title
        // string.
        String strChooseTitle = mContext.getResources().getString(R.string.share_dwg);
        ShareUtils mShareToUtils = new ShareUtils(mContext);
        mShareToUtils.shareToSystem(getHoldingActivity(), fileModel.getFilePath(), strChooseTitle);
    }

    private void uploadFile(FileModel fileModel) {
        // Single-file upload uses the same intent extras as the batch upload: operation type
        // upload and a one-element path array.
        List<String> listFilePaths = new ArrayList<String>();
        listFilePaths.add(fileModel.getFilePath());
        Intent intent = new Intent(mContext, FileUploadActivity.class);
        intent.putExtra("fileOperateType", "upload");
        intent.putExtra("filePathArray", listFilePaths.toArray(new String[listFilePaths.size()]));
        startActivity(intent);
    }

    private void favoriteFile(FileModel fileModel) {
        // Toggles the favorite: a favorite path is removed, and any other path is added with the
        // local tag.
        if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
            ApplicationStone.getInstance().removeFavoriteFile(fileModel.getFilePath());
        } else {
            ApplicationStone.getInstance().setFavoriteFile(fileModel.getFilePath(), "local");
        }
    }

    /**
     * Edits only the base name, and for a file the old extension is added back.
     */
    private void renameFile(final int index) {
        final FileModel fileModel = m_ListFileModels.get(index);
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            final CustomDialogEdit dialogEdit = builder
                    .setTitle(mContext.getResources().getString(R.string.rename))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                            String strDialogValue = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(strDialogValue)) {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                            } else {
                                // For example, renaming plan.dwg to site gives site.dwg in the
                                // same folder, while a folder takes the typed name as it is.
                                if (fileModel.isFile())
                                    strDialogValue += "." + fileModel.getFileType();
                                String strFilePath = FileUtils.getFilePathOfParent(fileModel.getFilePath()) + File.separator + strDialogValue;
                                if (FileUtils.isFileExist(strFilePath)) {
                                    ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
                                } else {
                                    // Only a non-empty returned path counts as success. The model
                                    // is then updated in place and the adapter row replaced at the
                                    // same index. The dialog closes after any attempt that passes
                                    // the name checks.
                                    String newfilePath = FileUtils.renameFile(fileModel.getFilePath(), strDialogValue);
                                    if (!TextUtils.isEmpty(newfilePath)) {
                                        fileModel.setFilePath(newfilePath);
                                        fileModel.setFileName(strDialogValue);
                                        m_ListFileModels.set(index, fileModel);
                                        mQuickAdapter.set(index, fileModel);
                                    }

                                    dialog.dismiss();
                                }
                            }
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            // The field starts with the name without its extension, and the cursor at its end.
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel.getFileName()));
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            dialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation, then deletes the file or folder on disk if it still exists and
     * removes it from the shown rows.
     */
    private void deleteFile(final int index) {
        try {
            final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            final CustomDialog dialogEdit = builder
                    .setTitle(mContext.getResources().getString(R.string.delete))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                            FileModel item = m_ListFileModels.get(index);
                            String filePath = item.getFilePath();
                            if (FileUtils.isFileExist(filePath)) {
                                if (item.isFile()) {
                                    FileUtils.deleteFile(filePath);
                                } else {
                                    FileUtils.deleteDir(filePath);
                                }
                            }

                            //前端显示
                            for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
                                String oldFilePath = m_ListFileModelsFilterAll.get(i).getFilePath();
                                //不分大小写
                                if (filePath.equalsIgnoreCase(oldFilePath)) {
                                    m_ListFileModelsFilterAll.remove(i);
                                }
                            }
                            // While a filter is on, the shown list is a separate list and loses the row too.
                            if (m_ListFileModels != m_ListFileModelsFilterAll) {
                                m_ListFileModels.remove(index);
                            }
                            // The adapter row at the same index is removed too, keeping adapter
                            // positions aligned with m_ListFileModels.
                            mQuickAdapter.remove(index);
                            showEditModeOperitionToolsBar();
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialogEdit.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //移动和复制单个文件
    private void moveOrcopyFile(FileModel fileModel, String strMoveOrCopy) {
        try {
            // Starts FileMoveActivity with the single path, the move or copy string and an empty
            // folderPath. Request code 112 makes onActivityResult reload and clear the selection
            // on RESULT_OK.
            ArrayList<String> list = new ArrayList<String>();
            list.add(fileModel.getFilePath());
            Intent intent = new Intent(mContext, FileMoveActivity.class);
            intent.putExtra("fileOperateType", strMoveOrCopy);
            intent.putExtra("filePathArray", list.toArray(new String[list.size()]));
            intent.putExtra("folderPath", "");
            startActivityForResult(intent, 112);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //文件详情
    private void detailFile(int index) {

        try {
            // Passes the index and the path to FileDetailActivity with request code 109. A
            // RESULT_OK return reloads the directory without the loading dialog.
            FileModel fileModel = m_ListFileModels.get(index);
            Intent intent = new Intent(mContext, FileDetailActivity.class);
            intent.putExtra("position", index);
            intent.putExtra("extra_file_from_key", "local");
            intent.putExtra("extra_file_detail_path", fileModel.getFilePath());
            startActivityForResult(intent, 109);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadFileMore() {
        try {
            // Collects the path of every selected entry in selection order. FileUploadActivity is
            // started without asking for a result, so no reload follows.
            List<String> listFilePaths = new ArrayList<String>();
            for (FileModel item : m_ListFileModelSelected) {
                listFilePaths.add(item.getFilePath());
            }
            Intent intent = new Intent(mContext, FileUploadActivity.class);
            intent.putExtra("fileOperateType", "upload");
            intent.putExtra("filePathArray", listFilePaths.toArray(new String[listFilePaths.size()]));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //移动和复制多个文件
    private void moveOrcopyFileMore(String strMoveOrCopy) {
        try {
            // Same path collection as the batch upload, but FileMoveActivity is started with
            // request code 112, so a confirmed move or copy reloads the directory.
            List<String> listFilePaths = new ArrayList<String>();
            for (FileModel item : m_ListFileModelSelected) {
                listFilePaths.add(item.getFilePath());
            }
            Intent intent = new Intent(mContext, FileMoveActivity.class);
            intent.putExtra("fileOperateType", strMoveOrCopy);
            intent.putExtra("filePathArray", listFilePaths.toArray(new String[listFilePaths.size()]));
            intent.putExtra("folderPath", "");
            startActivityForResult(intent, 112);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除多个文件
    private void deleteFileMore() {
        try {
            final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            final CustomDialog dialogEdit = builder
                    .setTitle(mContext.getResources().getString(R.string.delete))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");

                            // Each selected entry is deleted on disk if it still exists and
                            // removed from the master list by case-insensitive path match.
                            for (FileModel item : m_ListFileModelSelected) {
                                String filePath = item.getFilePath();
                                if (FileUtils.isFileExist(filePath)) {
                                    if (item.isFile()) {
                                        FileUtils.deleteFile(filePath);
                                    } else {
                                        FileUtils.deleteDir(filePath);
                                    }
                                }

                                //前端显示
                                for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
                                    String oldFilePath = m_ListFileModelsFilterAll.get(i).getFilePath();
                                    //不分大小写
                                    if (filePath.equalsIgnoreCase(oldFilePath)) {
                                        m_ListFileModelsFilterAll.remove(i);
                                    }
                                }
                            }

                            // After all deletions the selection is emptied, and the shown list is
                            // rebuilt from the master list through the current filter, which also
                            // replaces the adapter rows.
                            clearFileModelSelected();
                            showEditModeOperitionToolsBar();
                            filterFileModelsShow(strSelectFilter);
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialogEdit.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 110 and 123 reload whatever the result code is. The switch below handles the codes
        // that need RESULT_OK.
        if (requestCode == 110||requestCode == 123) { //打开文件或搜索返回后刷新
            getLocalFileModels(false,strCurrectPath);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 109:
                    getLocalFileModels(false,strCurrectPath);
                    break;
                case 112:
                    // After a confirmed move or copy, the directory is reloaded with the loading
                    // dialog and the selection is emptied.
                    getLocalFileModels(true,strCurrectPath);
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
        // Handles a single event code. It posts message 99 after 400 ms and hands the grid to the
        // holding activity's onScreenChangen again, as initViewFragment does.
        switch (event.getCode()) {
            case 2236962:
                handlerFragmentChild.sendEmptyMessageDelayed(99, 400);
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;

            default:
                break;
        }
    }
}
