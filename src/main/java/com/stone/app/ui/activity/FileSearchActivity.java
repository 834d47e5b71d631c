package com.stone.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;
import com.stone.app.AppConstants;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialog;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.ShareUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Launch it with FILE_SEARCH_TYPE set to one of the type constants below and, for the folder-based
 * types, FILE_SEARCH_ROOT set to the directory to search.
 */
public class FileSearchActivity extends BaseActivity {
    /**
     * Intent extra key for the source type. onCreate falls back to FILE_SEARCH_LOCAL_ALL when the
     * extra is absent.
     */
    public static final String FILE_SEARCH_TYPE = "File_search_type";
    /**
     * Intent extra key for the root directory. Only the local-all, cloud and netdisk searches read
     * it; the DWG search starts at the storage root, and recent and favorite read their lists from
     * ApplicationStone.
     */
    public static final String FILE_SEARCH_ROOT = "File_search_root";

    /**
     * Source type codes. getFileFrom maps each code to a source key and a title,
     * getLocalFileModels maps it to a search method, and showDialogOperatioMenus maps it to a menu
     * set, so a new code needs a case in all three.
     */
    public static final int FILE_SEARCH_HOME_RECENT = 11;
    public static final int FILE_SEARCH_HOME_FAVORITE = 12;
    public static final int FILE_SEARCH_LOCAL_ALL = 21;
    public static final int FILE_SEARCH_LOCAL_DWG = 22;
    public static final int FILE_SEARCH_CLOUD_DOWNLOAD = 32;
    public static final int FILE_SEARCH_CLOUD_DOWNLOAD_CONFLICT = 36;
    public static final int FILE_SEARCH_NETDISK_DOWNLOAD = 34;
    public static final int FILE_SEARCH_NETDISK_DOWNLOAD_CONFLICT = 38;

    /**
     * Chooses which of the two views and refresh layouts is visible and which item layout
     * getQuickAdapter inflates; the show-mode button flips it.
     */
    private boolean isGridView = false;
    private int intFileSearchType = 0;
    private String strSearchFileRoot = "";
    private String strSearchTitle = "";
    /**
     * Source key passed when opening, showing details of or favoriting a file. getFileFrom sets
     * "local", "cloud" or "netdisk" and leaves it "" for recent. In favorite mode it is
     * overwritten with the tapped item's own source before each use.
     */
    private String openFileFromKey = "";
    private Context mContext;
    //操作栏
    private View viewOperationToolBarTop;
    private View viewOperationToolBarBottom;
    private CheckBox checkBoxSelectAll;
    private TextView textViewSelectCount;
    //顶部按钮
    private ImageView imageViewFolderAdd;
    private ImageView imageViewFileSearch;
    private ImageView imageViewFileShowMode;
    private EditText editTextSearchValue;
    //底部按钮
    private TextView textViewFileFilter;
    private TextView textViewFileSort;
    //视图控件
    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;
    private SwipeRefreshLayout swipeRefreshLayoutList;
    private SwipeRefreshLayout swipeRefreshLayoutGrid;
    private QuickAdapter<FileModel> mQuickAdapter;
    /**
     * The rows on screen, in display order; every position from a click or a tag indexes this
     * list. It is null until the first search result or the first null-guarding call replaces it.
     * After filtering with "all" it is the same object as m_ListFileModelsFilterAll.
     */
    private List<FileModel> m_ListFileModels;
    /**
     * Selected rows in edit mode. Membership is tested by file path through
     * FileUtils.isCompareFiles, not by object identity.
     */
    private List<FileModel> m_ListFileModelSelected = new ArrayList<>();
    /**
     * Unfiltered results of the last search. The filter always rebuilds m_ListFileModels from this
     * list, so a filter change never needs a new search.
     */
    private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<>();
    private String strCurrectPath = "";
    /**
     * True while multi-select is active: clicks toggle selection, long-press and pull-to-refresh
     * are off, and rows show checkboxes.
     */
    private boolean boolEditMode = false;
    private PopupWindowsFileFilter mPopupWindowsFileFilter;
    private CustomDialogProgressLoading mCustomDialogLoading;
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    /**
     * A tap either toggles the row's selection in edit mode or opens the file. Folders are ignored
     * because only a path that is a regular file is opened. Request code 110 makes
     * onActivityResult rerun the search when the opened screen returns OK.
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (boolEditMode) {
                // Checking before adding keeps a path from entering the selection twice, because
                // addFileModelSelected does not test for duplicates.
                if (checkFileModelSelected(m_ListFileModels.get(position))) {
                    removeFileModelSelected(m_ListFileModels.get(position));
                } else {
                    addFileModelSelected(m_ListFileModels.get(position));
                }
            } else {
                String strFilePath = m_ListFileModels.get(position).getFilePath();
                if (intFileSearchType == FILE_SEARCH_HOME_FAVORITE) {
                    openFileFromKey = m_ListFileModels.get(position).getFileFrom();
                }
                File openFile = new File(strFilePath);
                if (openFile.isFile()) {
                    FileUtils.openFileByApp(mContext, openFileFromKey, strFilePath, false, 110);
                }
            }
        }
    };
    /**
     * Returning true consumes the long press, so the platform does not also deliver an item click
     * for the same touch. In edit mode the press is consumed without showing a menu.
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
     * The select-all check subtracts this from the shown row count. This class leaves it at 0, so
     * select-all turns on only when every shown row is selected.
     */
    private int intFolderCount = 0;
    private boolean boolCancelLoading = false;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so search threads post here instead of touching views directly.
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 flips edit mode, and showEditMode redraws the toolbar and rows to
                    // match.
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                case 100:
                    try {
                        // A null payload is treated as an empty result, so the screen empties
                        // instead of keeping stale rows.
                        List<FileModel> tempListFileModels = new ArrayList<>();
                        if (msg.obj != null) {
                            tempListFileModels = (List<FileModel>) msg.obj;
                        }
                        //加载离线图片
                        loadLocalThumbnailPic(tempListFileModels);

                        // Both fields point to the same list here. With the "all" filter they stay
                        // one object, which is why the delete code compares them by identity
                        // before removing from the second.
                        m_ListFileModelsFilterAll = tempListFileModels;
                        m_ListFileModels = tempListFileModels;
                        //过滤数据
                        filterFileModelsShow(strSelectFilter);
                        //排序
                        sortFileModelsShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Progress is hidden whether or not processing threw, so a bad result cannot
                    // leave the dialog up.
                    hideDataLoadingProgress();
                    break;
                // Message 400 comes from a search that threw. It only closes the progress UI and
                // leaves the current rows unchanged.
                case 400:
                    try {
                        hideDataLoadingProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Current filter label. It starts as "", which filterFileModelsShow treats the same as the
     * "all" label.
     */
    private String strSelectFilter = "";
    private String strSelectSort = "";
    /**
     * Sort key handed to FileUtils.sortFileModelList: "fileName", "fileDate", "fileSize" or
     * "fileType", set by the sort popup.
     */
    private String strSortValue = "fileName";
    /**
     * Sort direction. Every sort selection flips it, even when the key changes.
     */
    private boolean boolSortAsc = true;

    /**
     * Sets the source key and header title for intFileSearchType. It reads mContext, so it must
     * run after onCreate assigns it. Recent and favorite set only the title and leave
     * openFileFromKey at its current value.
     */
    private void getFileFrom() {
        switch (intFileSearchType) {
            case FILE_SEARCH_LOCAL_ALL:
                openFileFromKey = "local";
                strSearchTitle = mContext.getString(R.string.search_in_files);
                break;
            case FILE_SEARCH_LOCAL_DWG:
                openFileFromKey = "local";
                strSearchTitle = mContext.getString(R.string.search_in_drawings);
                break;
            case FILE_SEARCH_CLOUD_DOWNLOAD:
                openFileFromKey = "cloud";
                strSearchTitle = mContext.getString(R.string.search_in_mycloud_downloaded);
                break;
            case FILE_SEARCH_CLOUD_DOWNLOAD_CONFLICT:
                openFileFromKey = "cloud";
                strSearchTitle = mContext.getString(R.string.search_in_conflicted);
                break;
            case FILE_SEARCH_NETDISK_DOWNLOAD:
                openFileFromKey = "netdisk";
                strSearchTitle = mContext.getString(R.string.search_in_netdisk_downloaded);
                break;
            case FILE_SEARCH_NETDISK_DOWNLOAD_CONFLICT:
                openFileFromKey = "netdisk";
                strSearchTitle = mContext.getString(R.string.search_in_conflicted);
                break;
            case FILE_SEARCH_HOME_RECENT:
                strSearchTitle = mContext.getString(R.string.search_in_recent);
                break;
            case FILE_SEARCH_HOME_FAVORITE:
                strSearchTitle = mContext.getString(R.string.search_in_favorite);
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_file_search);

        mContext = this;


        // If reading the extras throws, the defaults stay: type 0, which matches no case, and an
        // empty root.
        try {
            intFileSearchType = getIntent().getIntExtra(FILE_SEARCH_TYPE, FILE_SEARCH_LOCAL_ALL);
            if (getIntent().hasExtra(FILE_SEARCH_ROOT)) {
                strSearchFileRoot = getIntent().getStringExtra(FILE_SEARCH_ROOT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getFileFrom();

        initViews();
        setDataAdapter();


        // Runs with the grid both at creation and on every configuration change.
        onScreenChangen(appDataShow_GridView);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking requires onResume and onPause to be reported in pairs for each
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, so it does not stay attached to a
        // finished window.
        hideDataLoadingProgress();
        // Drops messages already queued for this handler, so a result or failure posted before
        // destruction is not handled against destroyed views.
        handlerFragmentChild.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key and the header's left button both go through goBack, so leaving always uses
        // AppManager.
        goBack();
    }

    private void goBack() {
        AppManager.getInstance().finishActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        onScreenChangen(appDataShow_GridView);
    }

    /**
     * Wires the search box, the edit toolbars, the filter and sort buttons and both result views.
     * Long-press and scroll listeners are attached to the list and the grid alike, so switching
     * modes needs no rewiring.
     */
    private void initViews() {
        showBaseHeader();
        getHeaderTextViewTitle().setText(strSearchTitle);
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        hideHeaderButtonRight(true);

        editTextSearchValue = (EditText) findViewById(R.id.editTextSearchValue);
        editTextSearchValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The typed text is passed through FileUtils.getFileNameFilterSearch. If the
                // result differs it is written back; setText fires this watcher again, and the
                // recursion stops once the text passes through the filter unchanged.
                String editable = editTextSearchValue.getText().toString();
                String str = FileUtils.getFileNameFilterSearch(editable.toString());
                if (!editable.equals(str)) {
                    editTextSearchValue.setText(str);
                    //设置新的光标所在位置
                    ViewUtils.setEditTextCursorToLast(editTextSearchValue);
                }

                // The search-now button shows only while the filtered text is non-empty, so an
                // empty search cannot be started from it.
                if (TextUtils.isEmpty(str)) {
                    if (findViewById(R.id.imageViewFileSearchNow).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.imageViewFileSearchNow).setVisibility(View.GONE);
                    }
                } else {
                    if (findViewById(R.id.imageViewFileSearchNow).getVisibility() != View.VISIBLE) {
                        findViewById(R.id.imageViewFileSearchNow).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clearing the box also empties the rows. The null check covers a clear tapped before any
        // search has produced a list.
        findViewById(R.id.imageViewClearValue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextSearchValue.setText("");
                if (m_ListFileModels != null && mQuickAdapter != null) {
                    // When m_ListFileModels is the same object as m_ListFileModelsFilterAll, this
                    // also empties the unfiltered results, so a later filter change shows nothing
                    // until the next search.
                    m_ListFileModels.clear();
                    mQuickAdapter.clear();
                }
            }
        });

        findViewById(R.id.imageViewFileSearchNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search started by the user shows the blocking progress dialog; rerunning after
                // a detail or open screen returns does not.
                getLocalFileModels(true, "");
            }
        });

        viewOperationToolBarTop = findViewById(R.id.viewOperationToolBarTop);
        viewOperationToolBarBottom = findViewById(R.id.viewOperationToolBarBottom);
        // The bottom operation bar stays hidden until something is selected, and the multi-select
        // row until edit mode starts.
        viewOperationToolBarBottom.setVisibility(View.GONE);
        viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);

        checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
        textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
        // Checking replaces the selection with every shown row; unchecking clears it. Either way
        // the bottom bar is recomputed from the new selection size.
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
        viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setOnClickListener(FileOperationOnClickListener);
        viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
        viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setOnClickListener(FileOperationOnClickListener);
        viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);

        imageViewFolderAdd = (ImageView) findViewById(R.id.imageViewFolderAdd);
        imageViewFileSearch = (ImageView) findViewById(R.id.imageViewFileSearch);
        imageViewFileShowMode = (ImageView) findViewById(R.id.imageViewFileShowMode);
        // This screen has no folder creation or nested search, so those two header buttons are
        // hidden.
        imageViewFolderAdd.setVisibility(View.GONE);
        imageViewFileSearch.setVisibility(View.GONE);
        imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching modes builds a fresh adapter over the same m_ListFileModels, so the
                // current results carry over without a new search.
                isGridView = !isGridView;
                if (isGridView) {
                    JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                }
                setDataAdapter();
            }
        });

        textViewFileFilter = (TextView) findViewById(R.id.textViewFileFilter);
        textViewFileFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives the current selection, and its callback tells filter from
                // sort by the id of this anchor view.
                showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
            }
        });
        textViewFileSort = (TextView) findViewById(R.id.textViewFileSort);
        textViewFileSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
            }
        });

        // The label starts as the name sort so it matches the default strSortValue of "fileName".
        strSelectSort = mContext.getString(R.string.sort_name);
        textViewFileSort.setText(strSelectSort);


        // One empty-state widget serves both the list and the grid, since only one of them is
        // visible at a time.
        NoDataTipsWidget noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        noDataTipsView.setText(mContext.getString(R.string.nodata_search));
        noDataTipsView.setImage(R.drawable.nodata_search);


        appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
        appDataShow_ListView.setEmptyView(noDataTipsView);
        appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
        appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);


        appDataShow_GridView = (GridView) findViewById(R.id.appDataShow_GridView);
        appDataShow_GridView.setEmptyView(noDataTipsView);
        appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
        appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);


        swipeRefreshLayoutList = (SwipeRefreshLayout) ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
        // Pull-to-refresh starts off; the scroll listener turns it on only when the first row is
        // visible.
        swipeRefreshLayoutList.setEnabled(false);
        swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reruns the current query with the progress dialog, and
                // hideDataLoadingProgress later stops this spinner.
                swipeRefreshLayoutList.setRefreshing(true);
                getLocalFileModels(true, "");
            }
        });
        appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //当第一个可见Item位置为0时, 触发事件
                if (firstVisibleItem == 0 && !boolEditMode) {
                    swipeRefreshLayoutList.setEnabled(true);
                } else {
                    swipeRefreshLayoutList.setEnabled(false);
                }
            }
        });


        swipeRefreshLayoutGrid = (SwipeRefreshLayout) ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutGrid);
        swipeRefreshLayoutGrid.setEnabled(false);
        swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayoutGrid.setRefreshing(true);
                getLocalFileModels(true, "");
            }
        });
        appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //当第一个可见Item位置为0时, 触发事件
                if (firstVisibleItem == 0 && !boolEditMode) {
                    swipeRefreshLayoutGrid.setEnabled(true);
                } else {
                    swipeRefreshLayoutGrid.setEnabled(false);
                }
            }
        });
    }


    /**
     * Replaces the selection with all entries of the given list, which is why it clears first
     * instead of adding to it. A null list leaves the selection unchanged, but the rows and the
     * counter are still redrawn.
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
     * Adds without a duplicate test; the item-click path calls checkFileModelSelected first.
     * Setting select-all here is provisional, because refreshFileModelSelected recomputes it right
     * after.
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
     * Scans from the end and removes only the first match it finds, comparing paths with
     * FileUtils.isCompareFiles. Nothing is removed when the path is not selected or an argument is
     * null.
     */
    private void removeFileModelSelected(FileModel fileModel) {
        if (m_ListFileModelSelected != null && fileModel != null) {
            int size = m_ListFileModelSelected.size();
            for (int i = size - 1; i >= 0; i--) {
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

    /**
     * Recomputes select-all, the count label and the bottom bar from the two lists, creating empty
     * lists where a field is null. Example: 5 shown rows, intFolderCount 0 and 5 selected gives a
     * checked box and "(5)"; with 4 selected the box is unchecked and the label reads "(4)".
     */
    private void refreshFileModelSelected() {
        //刷新数量
        if (m_ListFileModels == null) {
            m_ListFileModels = new ArrayList<>();
        }
        if (m_ListFileModelSelected == null) {
            m_ListFileModelSelected = new ArrayList<>();
        }
        // The size > 0 test keeps an empty result list from showing select-all as checked, since 0
        // - 0 would otherwise equal 0.
        if (m_ListFileModels != null && m_ListFileModelSelected.size() > 0 && m_ListFileModels.size() - intFolderCount == m_ListFileModelSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        } else {
            checkBoxSelectAll.setChecked(false);
        }
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModelSelected.size()));

        showEditModeOperitionToolsBar();
    }

    /**
     * Linear scan by path. Row binding calls this for every visible row, so the cost grows with
     * the selection size.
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
     * The dialog is created once and reused on later searches. Its cancel button hides the
     * progress and, for the DWG search only, sets the static flag in FileUtils that searchLocalDWG
     * resets at start. For other types the background work runs on and its result still arrives as
     * message 100.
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
                        //取消全盘DWG搜索
                        if (intFileSearchType == FILE_SEARCH_LOCAL_DWG) {
                            FileUtils.FILE_SEARCH_ALL_DWG_CANCEL = true;
                        }
                    }
                });
            }
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only the refresh spinner of the visible mode. Exceptions are caught so that a dismiss
     * during teardown cannot crash the caller.
     */
    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
            if (isGridView) {
                swipeRefreshLayoutGrid.setRefreshing(false);
            } else {
                swipeRefreshLayoutList.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entering edit mode removes long-press and pull-to-refresh and swaps the filter row for the
     * multi-select row. Leaving restores them and clears the selection, so a later return to edit
     * mode always starts empty.
     */
    private void showEditMode() {
        try {
            if (boolEditMode) {
                //设置不能触发OnItem事件
                appDataShow_ListView.setOnItemLongClickListener(null);
                appDataShow_GridView.setOnItemLongClickListener(null);
                swipeRefreshLayoutList.setEnabled(false);
                swipeRefreshLayoutGrid.setEnabled(false);

                //选择区域
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
            } else {
                //重新加载OnItem事件
                appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
                appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
                // Both layouts are re-enabled whatever the scroll position; the next onScroll call
                // corrects this if the first row is not visible.
                swipeRefreshLayoutList.setEnabled(true);
                swipeRefreshLayoutGrid.setEnabled(true);

                //选择区域
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);

                checkBoxSelectAll.setChecked(false);
                clearFileModelSelected();
                showEditModeOperitionToolsBar();
            }

            // Rows must rebind so they switch between the checkbox and the detail icon in
            // HelperHolderView.
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the bottom bar only in edit mode with at least one selected row. Copy and delete keep
     * their own visibility, while upload and move, each with its spacer, show only when the first
     * shown row's path is in the conflict list.
     */
    private void showEditModeOperitionToolsBar() {
        try {
            if (boolEditMode && m_ListFileModelSelected != null && m_ListFileModelSelected.size() > 0) {
                viewOperationToolBarBottom.setVisibility(View.VISIBLE);

                boolean boolHasFolders = false;
                for (FileModel item : m_ListFileModelSelected) {
                    if (item.isDir()) {
                        boolHasFolders = true;
                        break;
                    }
                }
                boolean boolConflictState = false;
                //判断是否多选了云文件 判断规则取第一个文件路径是否在冲突列表中
                if (m_ListFileModels != null && m_ListFileModels.size() > 0 && ApplicationStone.getInstance().checkConflictFilePath(m_ListFileModels.get(0).getFilePath())) {
                    boolConflictState = true;
                }
                if (boolConflictState) {
                    //处理冲突
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMoveSpace).setVisibility(View.VISIBLE);
                } else {
                    //不处理冲突
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.GONE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.GONE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.GONE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMoveSpace).setVisibility(View.GONE);
                }


            } else {
                viewOperationToolBarBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new popup is built for each tap. On a filter pick the filter and then the sort are
     * reapplied to the last results without searching again. On a sort pick any label flips the
     * direction: from the default ascending, choosing name gives descending, and choosing time
     * next gives ascending by date. The left icon then shows the new direction.
     */
    private void showPopupWindowFilterAndSort(View view, List<String> listData, String strSelectValue) {
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelectValue);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View parentView, String strValue) {
                if (parentView.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = strValue;
                    textViewFileFilter.setText(strValue);
                    filterFileModelsShow(strValue);
                    sortFileModelsShow();

                    // Each known filter label sends its own key to
                    // JNIMethodCall.setUmengDataAnalysis; other labels send nothing.
                    if (strValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    } else if (strValue.equalsIgnoreCase("DWG")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    } else if (strValue.equalsIgnoreCase("OCF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    } else if (strValue.equalsIgnoreCase("DXF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    } else if (strValue.equalsIgnoreCase("DWS")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }
                } else if (parentView.getId() == R.id.textViewFileSort) {
                    strSelectSort = strValue;
                    textViewFileSort.setText(strValue);
                    if (strValue.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileDate";
                        sortFileModelsShow();

                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (strValue.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileName";
                        sortFileModelsShow();

                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (strValue.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileSize";
                        sortFileModelsShow();

                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (strValue.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileType";
                        sortFileModelsShow();

                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }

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
     * Any label other than "" or "all" keeps only files whose getFileType equals the label
     * ignoring case, so folders always drop out of a type filter; for example, a type "dwg"
     * matches the label "DWG". Otherwise the shown list becomes the unfiltered list itself.
     * Exceptions are caught, which leaves the adapter as it was.
     */
    private void filterFileModelsShow(String strFilterValue) {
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
            if (m_ListFileModels == null) {
                m_ListFileModels = new ArrayList<>();
            }
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FileUtils.sortFileModelList returns nothing, so the sort takes effect through the list
     * object passed in, which is then handed back to the adapter.
     */
    private void sortFileModelsShow() {
        try {
            if (m_ListFileModels == null) {
                m_ListFileModels = new ArrayList<>();
            }
            FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a background search for the trimmed query. Any exception on either thread posts
     * message 400 so the progress UI closes.
     */
    private void getLocalFileModels(boolean isShowProgress, String strPath) {

        try {

            // An empty query clears the rows and returns without searching. Both spinners are
            // stopped on this path.
            if (TextUtils.isEmpty(editTextSearchValue.getText().toString().trim())) {
                m_ListFileModels.clear();
                mQuickAdapter.clear();
                swipeRefreshLayoutList.setRefreshing(false);
                swipeRefreshLayoutGrid.setRefreshing(false);
                return;
            }

            // Asterisks are removed before searching, so " *plan* " is searched as "plan". Unlike
            // the emptiness test above, a query made only of asterisks passes through as "".
            final String searchValue = editTextSearchValue.getText().toString().trim().replace("*", "");


            // The dialog is shown before the thread starts, so the dismiss carried by message 100
            // or 400 always comes after it.
            if (isShowProgress) {
                showDataLoadingProgress();
            }


            AppThreadManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The two conflict types and the netdisk type all search strSearchFileRoot
                        // the same way; only the root passed in the intent differs.
                        switch (intFileSearchType) {
                            case FILE_SEARCH_LOCAL_ALL:
                                searchLocalAll(searchValue);
                                break;
                            case FILE_SEARCH_LOCAL_DWG:
                                searchLocalDWG(searchValue);
                                break;
                            case FILE_SEARCH_CLOUD_DOWNLOAD:
                                searchCloudDownload(searchValue);
                                break;
                            case FILE_SEARCH_CLOUD_DOWNLOAD_CONFLICT:
                                searchNetdiskDownload(searchValue);
                                break;
                            case FILE_SEARCH_NETDISK_DOWNLOAD:
                                searchNetdiskDownload(searchValue);
                                break;
                            case FILE_SEARCH_NETDISK_DOWNLOAD_CONFLICT:
                                searchNetdiskDownload(searchValue);
                                break;
                            case FILE_SEARCH_HOME_RECENT:
                                searchHomeRecent(searchValue);
                                break;
                            case FILE_SEARCH_HOME_FAVORITE:
                                searchHomeFavorite(searchValue);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = handlerFragmentChild.obtainMessage();
                        msg.what = 400;
                        handlerFragmentChild.sendMessage(msg);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Message msg = handlerFragmentChild.obtainMessage();
            msg.what = 400;
            handlerFragmentChild.sendMessage(msg);
        }
    }

    private void searchHomeRecent(String searchValue) {
        List<FileModel> listFileModelsTemp = new ArrayList<>();
        if (ApplicationStone.getInstance().getRecentOpenFile() != null && ApplicationStone.getInstance().getRecentOpenFile().size() > 0) {
            for (String item : ApplicationStone.getInstance().getRecentOpenFile()) {
                // Each entry has the form path_##time_##source. The separator must sit past index
                // 1. An entry without a source part gets an empty source.
                if (item.indexOf("_##") > 1) {
                    String[] dataArray = item.split("_##");
                    String mFilePath = dataArray[0];
                    String mRecentOpenTime = dataArray[1];
                    String mRecentOpenFrom = dataArray.length > 2 ? dataArray[2] : "";
                    // Entries whose file no longer exists are dropped, so the recent search never
                    // lists deleted files.
                    if (new File(mFilePath).exists()) {
                        FileModel itemData = FileUtils.getFileModel(mFilePath);
                        itemData.setFileFrom(mRecentOpenFrom);
                        // A time longer than 13 characters is parsed as formatted date text and
                        // shown as stored. A 13-digit millisecond value takes the else branch,
                        // where it is parsed as a number and formatted for display.
                        if (mRecentOpenTime.length() > 13) {
                            itemData.setFileDate(DateUtils.getStringToDate_YYYY_MM_DD_HH_MM_SS_EN(mRecentOpenTime).getTime());
                            itemData.setFileDateShow(mRecentOpenTime);
                        } else {
                            itemData.setFileDate(Long.parseLong(mRecentOpenTime));
                            itemData.setFileDateShow(DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(mRecentOpenTime));
                        }
                        listFileModelsTemp.add(itemData);
                    }
                }
            }
        }


        // Keeps names that contain the query ignoring case, so "Plan" matches "site_plan.dwg". The
        // loop runs backwards so a removal does not shift indices it has yet to visit.
        int size = listFileModelsTemp.size();
        for (int i = size - 1; i >= 0; i--) {
            String fileName = listFileModelsTemp.get(i).getFileName();
            if (!fileName.toLowerCase().contains(searchValue.toLowerCase())) {
                listFileModelsTemp.remove(i);
            }
        }

        Message msg = handlerFragmentChild.obtainMessage();
        msg.what = 100;
        msg.obj = listFileModelsTemp;
        handlerFragmentChild.sendMessage(msg);
    }

    /**
     * Removes non-matching entries directly from the list that getFavoriteFile returns, using the
     * same backward, case-insensitive name test as the recent search.
     */
    private void searchHomeFavorite(String searchValue) {
        List<FileModel> listFileModelsTemp = ApplicationStone.getInstance().getFavoriteFile();


        int size = listFileModelsTemp.size();
        for (int i = size - 1; i >= 0; i--) {
            String fileName = listFileModelsTemp.get(i).getFileName();
            if (!fileName.toLowerCase().contains(searchValue.toLowerCase())) {
                listFileModelsTemp.remove(i);
            }
        }

        Message msg = handlerFragmentChild.obtainMessage();
        msg.what = 100;
        msg.obj = listFileModelsTemp;
        handlerFragmentChild.sendMessage(msg);
    }

    /**
     * FileUtils.getFileModelListSearch_ALL fills listFileModelsTemp from strSearchFileRoot; the
     * filled list is then posted as message 100.
     */
    private void searchLocalAll(String searchValue) {
        String rootPath = strSearchFileRoot;
        List<FileModel> listFileModelsTemp = new ArrayList<>();
        FileUtils.getFileModelListSearch_ALL(new File(rootPath), listFileModelsTemp, searchValue);

        Message msg = handlerFragmentChild.obtainMessage();
        msg.what = 100;
        msg.obj = listFileModelsTemp;
        handlerFragmentChild.sendMessage(msg);
    }

    /**
     * Searches from FileUtils.getStorageRoot() whatever root the intent gave.
     */
    private void searchLocalDWG(String searchValue) {
        String rootPath = FileUtils.getStorageRoot();
        List<FileModel> listFileModelsTemp = new ArrayList<>();
        //重置取消标志
        FileUtils.FILE_SEARCH_ALL_DWG_CANCEL = false;
        FileUtils.getFileModelListSearch_DWG(new File(rootPath), listFileModelsTemp, searchValue);

        Message msg = handlerFragmentChild.obtainMessage();
        msg.what = 100;
        msg.obj = listFileModelsTemp;
        handlerFragmentChild.sendMessage(msg);
    }

    /**
     * Same walk and message as searchLocalAll, starting at the root taken from the intent.
     */
    private void searchCloudDownload(String searchValue) {
        String rootPath = strSearchFileRoot;
        List<FileModel> listFileModelsTemp = new ArrayList<>();
        FileUtils.getFileModelListSearch_ALL(new File(rootPath), listFileModelsTemp, searchValue);

        Message msg = handlerFragmentChild.obtainMessage();
        msg.what = 100;
        msg.obj = listFileModelsTemp;
        handlerFragmentChild.sendMessage(msg);
    }

    /**
     * Serves the netdisk type and both conflict types, each starting at the root passed in the
     * intent.
     */
    private void searchNetdiskDownload(String searchValue) {
        String rootPath = strSearchFileRoot;
        List<FileModel> listFileModelsTemp = new ArrayList<>();
        FileUtils.getFileModelListSearch_ALL(new File(rootPath), listFileModelsTemp, searchValue);

        Message msg = handlerFragmentChild.obtainMessage();
        msg.what = 100;
        msg.obj = listFileModelsTemp;
        handlerFragmentChild.sendMessage(msg);
    }

    /**
     * Reads the JSON list stored under "ListData_LocalALL". Text without both braces, including ""
     * and "[]", gives a new empty list instead of being parsed.
     */
    private List<FileModel> getCacheLocalData() {
        String json = AppSharedPreferences.getInstance().getStringValue("ListData_LocalALL", "");
        return !TextUtils.isEmpty(json) && json.contains("{") && json.contains("}")
                ? JSON.parseObject(json, new TypeReference<List<FileModel>>() {
        })
                : new ArrayList<FileModel>();
    }

    /**
     * A null list is stored as an empty JSON array, so the matching read always finds a list.
     */
    private void setCacheLocalData(List<FileModel> listFileModels) {
        //记录本地磁盘数据
        String json = JSON.toJSONString(listFileModels == null ? new ArrayList<FileModel>() : listFileModels);
        AppSharedPreferences.getInstance().setStringValue("ListData_LocalALL", json);
    }

    /**
     * Builds a new adapter over the current m_ListFileModels for the chosen mode, attaches it to
     * that view and shows only that view's refresh layout. mQuickAdapter always refers to the
     * adapter of the visible view.
     */
    private void setDataAdapter() {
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
     * Picks the item layout from two choices: grid or list, and favorite or other source. The
     * favorite layouts hold the source label and favorite button that HelperHolderView fills only
     * in favorite mode.
     */
    private QuickAdapter<FileModel> getQuickAdapter() {
        int itemLayoutResID;
        if (isGridView) {
            if (intFileSearchType == FILE_SEARCH_HOME_FAVORITE) {
                itemLayoutResID = R.layout.public_item_grid_favorite;
            } else {
                itemLayoutResID = R.layout.public_item_grid_local;
            }
        } else {
            if (intFileSearchType == FILE_SEARCH_HOME_FAVORITE) {
                itemLayoutResID = R.layout.public_item_list_favorite;
            } else {
                itemLayoutResID = R.layout.public_item_list_local;
            }
        }

        QuickAdapter<FileModel> quickAdapter = new QuickAdapter<FileModel>(mContext, itemLayoutResID, m_ListFileModels) {
            @Override
            protected void convert(BaseAdapterHelper helper, FileModel item) {
                HelperHolderView(helper, item);
            }
        };
        return quickAdapter;
    }

    /**
     * Binds one row: checkbox or detail icon by edit mode, checked state from the selection, text
     * fields, icon and click targets. Exceptions are caught per row, so one bad model leaves that
     * row partly bound instead of failing the whole list.
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel item) {
        try {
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
                if (checkFileModelSelected(item)) {
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                } else {
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }

                helper.setText(R.id.textViewFileName, item.getFileName());
                helper.setText(R.id.textViewFileDate, item.getFileDateShow());
                helper.setText(R.id.textViewFileSize, item.getFileSizeShow());


                int intDefaultResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
                // Rows are recycled, so any earlier Picasso load aimed at this ImageView is
                // cancelled first; otherwise a finishing load for a previous item could overwrite
                // this row's icon.
                Picasso.with(mContext).cancelRequest((ImageView) helper.getView(R.id.imageViewFileIcon));
                helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);
                //加载ImageView
                if (item.isFile() && !TextUtils.isEmpty(item.getFileIcon())) {
                    Picasso.with(mContext)
                            .load(new File(item.getFileIcon()))
                            .placeholder(intDefaultResId)
                            .error(intDefaultResId)
                            .into((ImageView) helper.getView(R.id.imageViewFileIcon));
                }


                if (item.isDir()) {
                    helper.setVisible(R.id.textViewFileSize, false);
                } else {
                    helper.setVisible(R.id.textViewFileSize, true);
                }

                // The row position is stored in the tag so the shared ListItemClickListener can
                // find the model in m_ListFileModels.
                helper.setTag(R.id.imageViewFileDetail, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);

                // Favorite mode hides the detail icon, shows the source label and sets the
                // favorite button. A file still in favorites shows the unfavorite drawable, so the
                // button shows what a tap will do.
                if (intFileSearchType == FILE_SEARCH_HOME_FAVORITE) {
                    helper.setVisible(R.id.imageViewFileDetail, false);
                    helper.setText(R.id.textViewFileFrom, AppConstants.getFileFromString(mContext, item.getFileFrom()));
                    if (ApplicationStone.getInstance().checkFavoriteFile(item.getFilePath())) {
                        helper.setImageResource(R.id.imageViewFileFavorite, R.drawable.selector_button_file_unfavorite1);
                    } else {
                        helper.setImageResource(R.id.imageViewFileFavorite, R.drawable.selector_button_file_favorite1);
                    }
                    helper.setTag(R.id.imageViewFileFavorite, helper.getPosition());
                    helper.setOnClickListener(R.id.imageViewFileFavorite, ListItemClickListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons read the position from their tag, which HelperHolderView sets at binding, and
     * index m_ListFileModels with it.
     */
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageViewFileDetail) {
                int pos = Integer.parseInt(v.getTag().toString());
                detailFile(m_ListFileModels.get(pos));
            } else if (v.getId() == R.id.imageViewFileFavorite) {
                int pos = Integer.parseInt(v.getTag().toString());
                favoriteFile(m_ListFileModels.get(pos));
            }
        }
    };

    /**
     * Menu entries for the open operations dialog, as string resource IDs. The menu callback maps
     * the clicked position back through this array, so it must not change while the dialog is
     * open.
     */
    private int[] intOperationMenus = null;

    /**
     * Chooses the menu set by source type, folder or file, favorite state and, for downloads,
     * conflict state. Conflicted downloads get the local-file menus instead of the download menus.
     */
    private void showDialogOperatioMenus(final int index) {
        FileModel fileModel = m_ListFileModels.get(index);
        //显示菜单
        switch (intFileSearchType) {
            case FILE_SEARCH_LOCAL_ALL:
            case FILE_SEARCH_LOCAL_DWG:
                //文件夹
                if (fileModel.isDir()) {
                    intOperationMenus = AppConstants.MENUS_TAB1_FOLDER;
                } else {
                    if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
                        //favorite图标替换为unfavorite图标
                        intOperationMenus = AppConstants.MENUS_TAB1_FILE1;
                    } else {
                        intOperationMenus = AppConstants.MENUS_TAB1_FILE2;
                    }
                }
                break;
            case FILE_SEARCH_CLOUD_DOWNLOAD:
            case FILE_SEARCH_CLOUD_DOWNLOAD_CONFLICT:
            case FILE_SEARCH_NETDISK_DOWNLOAD:
            case FILE_SEARCH_NETDISK_DOWNLOAD_CONFLICT:
                if (ApplicationStone.getInstance().checkConflictFilePath(fileModel.getFilePath())) {//如果存在于冲突列表中，
                    if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {

                        intOperationMenus = AppConstants.MENUS_TAB1_FILE1;
                    } else {
                        intOperationMenus = AppConstants.MENUS_TAB1_FILE2;
                    }
                } else {
                    if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
                        intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD1;
                    } else {
                        intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD2;
                    }
                }
                break;
            case FILE_SEARCH_HOME_RECENT:
                if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
                    intOperationMenus = AppConstants.MENUS_TAB0_RECENT1;
                } else {
                    intOperationMenus = AppConstants.MENUS_TAB0_RECENT2;
                }
                break;
            case FILE_SEARCH_HOME_FAVORITE:
                if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
                    intOperationMenus = AppConstants.MENUS_TAB0_FAVORITE1;
                } else {
                    intOperationMenus = AppConstants.MENUS_TAB0_FAVORITE2;
                }
                break;
        }

        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are matched by their string resource ID, so the order inside each menu
                // array does not matter here.
                switch (intOperationMenus[position]) {
                    case R.string.cancel:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                        mCustomDialogOperationMenus.dismiss();
                        break;
                    case R.string.copy:
                        moveOrcopyFile(m_ListFileModels.get(index), "copy");
                        break;
                    case R.string.delete:
                        // Delete, move and rename first check
                        // FileUtils.getPermissionFileOperation. On failure the return skips the
                        // dismiss below, so the menu stays open behind the toast.
                        if (!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath())) {
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
                        deleteFile(index);
                        break;
                    case R.string.detail:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        detailFile(m_ListFileModels.get(index));
                        break;
                    case R.string.move:
                        if (!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath())) {
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
                        moveOrcopyFile(m_ListFileModels.get(index), "move");
                        break;
                    case R.string.rename:
                        if (!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath())) {
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
                        renameFile(index);
                        break;
                    case R.string.share:
                        shareFile(m_ListFileModels.get(index));
                        break;
                    // Favorite and unfavorite both go to favoriteFile, which toggles the state
                    // based on the stored favorite list.
                    case R.string.favorite:
                        favoriteFile(m_ListFileModels.get(index));
                        break;
                    case R.string.unfavorite:
                        favoriteFile(m_ListFileModels.get(index));
                        break;
                    case R.string.upload:
                        uploadFile(m_ListFileModels.get(index));
                        break;

                }
                // Every other entry closes the menu after its action starts; cancel reaches this
                // line as well.
                mCustomDialogOperationMenus.dismiss();
            }
        });
        mCustomDialogOperationMenus.show();
    }

    /**
     * Passes the file path and a chooser title to ShareUtils.shareToSystem.
     */
    private void shareFile(FileModel fileModel) {
        String strChooseTitle = mContext.getResources().getString(R.string.share_dwg);
        new ShareUtils(mContext).shareToSystem(this, fileModel.getFilePath(), strChooseTitle);
    }

    //上传操作（跳转文件上传）
    private void uploadFile(FileModel fileModel) {
        List<String> listFilePaths = new ArrayList<>();
        listFilePaths.add(fileModel.getFilePath());

        Intent intent = new Intent(mContext, FileUploadActivity.class);
        intent.putExtra("fileOperateType", "upload");
        intent.putExtra("filePathArray", listFilePaths.toArray(new String[listFilePaths.size()]));
        startActivity(intent);
    }

    /**
     * Toggles favorite state by path. In favorite mode the item's own source is used, so re-adding
     * keeps its original source. Only the rows are redrawn; an unfavorited item stays listed with
     * its icon switched.
     */
    private void favoriteFile(FileModel fileModel) {
        //判断来源,与当前界面的来源主键关联

        if (intFileSearchType == FILE_SEARCH_HOME_FAVORITE) {
            openFileFromKey = fileModel.getFileFrom();
        }

        if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
            ApplicationStone.getInstance().removeFavoriteFile(fileModel.getFilePath());
        } else {
            ApplicationStone.getInstance().setFavoriteFile(fileModel.getFilePath(), openFileFromKey);
        }

        mQuickAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a dialog filled with the name minus its extension. On OK an empty name gives a toast
     * and the dialog stays open. A file gets its old type appended, so typing "site" for
     * "plan.dwg" targets "site.dwg" in the same folder; an existing target gives a toast, and
     * otherwise the file is renamed and the same model is updated in place at index.
     */
    private void renameFile(final int index) {
        final FileModel oldfileModel = m_ListFileModels.get(index);
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            final CustomDialogEdit dialogEdit = builder
                    .setTitle(mContext.getResources().getString(R.string.rename))
                    .setPositiveButton(
                            getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                                    //get value
                                    String strDialogValue = builder.getEditText().getText().toString().trim();
                                    if (TextUtils.isEmpty(strDialogValue)) {
                                        //提示，名称不能为空
                                        ToastUtils.showToastPublic(mContext.getResources()
                                                .getString(R.string.toast_fileinput));
                                    } else {
                                        //文件需补上原后缀名
                                        if (oldfileModel.isFile()) {
                                            strDialogValue += "." + oldfileModel.getFileType();
                                        }
                                        String strFilePath = FileUtils.getFilePathOfParent(oldfileModel.getFilePath()) + File.separator + strDialogValue;
                                        if (FileUtils.isFileExist(strFilePath)) {
                                            //提示，该名称的文件已存在
                                            ToastUtils.showToastPublic(mContext.getResources()
                                                    .getString(R.string.toast_fileexist));
                                        } else {
                                            String newfilePath = FileUtils.renameFile(oldfileModel.getFilePath(), strDialogValue);
                                            oldfileModel.setFilePath(newfilePath);
                                            oldfileModel.setFileName(strDialogValue);
                                            m_ListFileModels.set(index, oldfileModel);
                                            mQuickAdapter.set(index, oldfileModel);

                                            dialog.dismiss();
                                        }
                                    }
                                }
                            })
                    .setNegativeButton(
                            getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create();

            // The text is set after create() so the builder's edit field exists, and the cursor
            // moves to the end for typing.
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(oldfileModel.getFileName()));
            ViewUtils.setEditTextCursorToLast(builder.getEditText());

            dialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation, then deletes the file or folder at index if it still exists on disk.
     * The row is removed from the shown list whether or not the path existed.
     */
    private void deleteFile(final int index) {
        try {
            final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            final CustomDialog dialogEdit = builder
                    .setTitle(mContext.getResources().getString(R.string.delete))
                    .setPositiveButton(
                            getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");

                                    String filePath = m_ListFileModels.get(index).getFilePath();
                                    if (FileUtils.isFileExist(filePath)) {
                                        if (new File(filePath).isFile()) {
                                            FileUtils.deleteFile(filePath);
                                        } else {
                                            FileUtils.deleteDir(filePath);
                                        }
                                    }
                                    // When the shown and unfiltered lists are separate objects,
                                    // the removed model is also taken out of the unfiltered list,
                                    // so a later filter change does not bring it back.
                                    FileModel removedFileModel = m_ListFileModels.remove(index);
                                    if (m_ListFileModelsFilterAll != m_ListFileModels) {
                                        m_ListFileModelsFilterAll.remove(removedFileModel);
                                    }
                                    mQuickAdapter.remove(index);
                                    // Updating the bar here keeps its visibility in step with the
                                    // new rows.
                                    showEditModeOperitionToolsBar();
                                }
                            })
                    .setNegativeButton(
                            getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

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

    /**
     * Starts the move/copy screen for one path with request code 112; on an OK result
     * onActivityResult reruns the search with progress.
     */
    private void moveOrcopyFile(FileModel fileModel, String strMoveOrCopy) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(fileModel.getFilePath());
        Intent intent = new Intent(mContext, FileMoveActivity.class);
        intent.putExtra("fileOperateType", strMoveOrCopy);
        intent.putExtra("filePathArray", list.toArray(new String[list.size()]));
        intent.putExtra("folderPath", "");
        startActivityForResult(intent, 112);
    }

    /**
     * Opens the detail screen with request code 109, so an OK result reruns the search without the
     * dialog.
     */
    private void detailFile(FileModel fileModel) {
        if (intFileSearchType == FILE_SEARCH_HOME_FAVORITE) {
            openFileFromKey = fileModel.getFileFrom();
        }

        Intent intent = new Intent(mContext, FileDetailActivity.class);
        intent.putExtra("extra_file_from_key", openFileFromKey);
        intent.putExtra("extra_file_detail_path", fileModel.getFilePath());
        startActivityForResult(intent, 109);
    }

    //上传操作（跳转文件上传）
    private void uploadFileMore() {
        try {
            List<String> listFilePaths = new ArrayList<>();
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

    /**
     * Sends every selected path to the move/copy screen with request code 112, as the single-file
     * version does.
     */
    private void moveOrcopyFileMore(String strMoveOrCopy) {
        try {
            List<String> listFilePaths = new ArrayList<>();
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

    /**
     * After confirmation, deletes every selected path that still exists, then removes every shown
     * and unfiltered row with that path, comparing paths ignoring case. The backward loops keep
     * removals from skipping rows. The selection is cleared only after the loop, because the loop
     * iterates over it.
     */
    private void deleteFileMore() {
        try {
            final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            final CustomDialog dialogEdit = builder
                    .setTitle(mContext.getResources().getString(R.string.delete))
                    .setPositiveButton(
                            getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");

                                    for (FileModel item : m_ListFileModelSelected) {
                                        String filePath = item.getFilePath();
                                        if (FileUtils.isFileExist(filePath)) {
                                            if (item.isFile()) {
                                                FileUtils.deleteFile(filePath);
                                            } else {
                                                FileUtils.deleteDir(filePath);
                                            }
                                        }
                                        int size = m_ListFileModels.size();
                                        for (int i = size - 1; i >= 0; i--) {
                                            String oldFilePath = m_ListFileModels.get(i).getFilePath();
                                            if (filePath.equalsIgnoreCase(oldFilePath)) {
                                                m_ListFileModels.remove(i);
                                            }

                                        }
                                        if (m_ListFileModelsFilterAll != m_ListFileModels) {
                                            for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
                                                if (filePath.equalsIgnoreCase(m_ListFileModelsFilterAll.get(i).getFilePath())) {
                                                    m_ListFileModelsFilterAll.remove(i);
                                                }
                                            }
                                        }
                                    }
                                    clearFileModelSelected();
                                    // The adapter gets the pruned list in a single replacement
                                    // instead of a removal per row.
                                    mQuickAdapter.replaceAll(m_ListFileModels);

                                    showEditModeOperitionToolsBar();
                                }
                            })
                    .setNegativeButton(
                            getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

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

    /**
     * Shared by the four bottom-bar buttons, told apart by view id; each one acts on the whole
     * selection.
     */
    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buttonOperationUpload) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_UPLOAD");
                uploadFileMore();
            } else if (v.getId() == R.id.buttonOperationMove) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                moveOrcopyFileMore("move");
            } else if (v.getId() == R.id.buttonOperationCopy) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_COPY");
                moveOrcopyFileMore("copy");
            } else if (v.getId() == R.id.buttonOperationDelete) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                deleteFileMore();
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 109:
                    getLocalFileModels(false, "");
                    break;
                case 110:
                    getLocalFileModels(false, "");
                    break;
                case 112:
                    //移动或者复制回调，需要重新刷新数据源
                    swipeRefreshLayoutList.setRefreshing(true);
                    getLocalFileModels(true, "");
                    break;
            }
        }

    }

}
