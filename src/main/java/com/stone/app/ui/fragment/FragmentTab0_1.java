/*
 * Shows the user's favourite files in a list or a grid, with filtering by file type, sorting, and
 * per-file actions. getLocalFileModels reads the favourites on a worker thread and posts message
 * 100 with the list, or 400 on failure, to handlerFragmentChild. That handler stores the list in
 * m_ListFileModelsFilterAll, then calls filterFileModelsShow and sortFileModelsShow to build
 * m_ListFileModels and push it into mQuickAdapter. Item clicks, long-press menus and the favourite
 * button all index into m_ListFileModels, so it must stay in step with the adapter. Returning from
 * a started activity, becoming visible again, pull-to-refresh and one event code all trigger a
 * fresh load.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;
import com.stone.app.AppConstants;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel;
import com.stone.app.ui.activity.FileDetailActivity;
import com.stone.app.ui.activity.FileSearchActivity;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.NoDataTipsWidget;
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
 * Description：文件收藏
 */

public class FragmentTab0_1 extends BaseFragment {

    /**
     * Header controls. The folder-add button is hidden in initView, so only search, display mode,
     * filter and sort are active here.
     */
    private ImageView imageViewFolderAdd, imageViewFileSearch, imageViewFileShowMode;
    private TextView textViewFileFilter, textViewFileSort;
    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;
    /**
     * Selects which of the two views and row layouts is in use. It is read by setDataAdapter,
     * getQuickAdapter and hideDataLoadingProgress.
     */
    private boolean isGridView = false;
    private Context mContext;
    private QuickAdapter<FileModel> mQuickAdapter;
    /**
     * m_ListFileModelsFilterAll holds every loaded favourite; m_ListFileModels holds the filtered
     * subset the adapter shows. With no filter they are the same list object. m_ListFileModels has
     * no initial value and stays null until the first load result arrives.
     */
    private List<FileModel> m_ListFileModels, m_ListFileModelsFilterAll = new ArrayList<>();
    /**
     * Counts how many times the fragment has been hidden. setUserVisibleHint uses it to tell the
     * first showing apart from a return to the tab.
     */
    private int intOnResumeCount = 0;
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter position maps straight into m_ListFileModels, because every change to
            // that list is followed by replaceAll on the adapter with it.
            String strFilePath = m_ListFileModels.get(position).getFilePath();
            String strFileFrom = m_ListFileModels.get(position).getFileFrom();
            if (FileUtils.isFileExist(strFilePath)) {
                // Request code 110 makes onActivityResult reload the favourites when the opened
                // file's screen returns.
                FileUtils.openFileByApp(mContext, strFileFrom, strFilePath, false, 110);
            } else {
                ToastUtils.showToastImage(mContext, mContext.getString(R.string.cad_file_notexist), 0);
            }
        }
    };
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The file must still exist on disk before the menu is offered; a favourite can point
            // at a deleted file.
            String strFilePath = m_ListFileModels.get(position).getFilePath();
            if (FileUtils.isFileExist(strFilePath)) {
                showDialogOperatioMenus(position);
            } else {
                ToastUtils.showToastImage(mContext, mContext.getString(R.string.cad_file_notexist), 0);
            }
            // Returning true consumes the long press, so the plain item click does not also fire.
            return true;
        }
    };
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    /**
     * Current filter and sort labels, as shown on the two header text views. An empty filter means
     * no filtering, the same as the "all" entry.
     */
    private String strSelectFilter = "", strSelectSort = "";
    private SwipeRefreshLayout swipeRefreshLayoutList, swipeRefreshLayoutGrid;
    /**
     * Sort key passed to FileUtils.sortFileModelList. It is one of fileDate, fileName, fileSize or
     * fileType, as set in the sort popup handler.
     */
    private String strSortValue = "fileDate";
    /**
     * Direction flag for sortFileModelList. It starts true, and each sort-menu choice flips it
     * before sorting.
     */
    private boolean boolSortAsc = true;
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageViewFileFavorite) {
                // The row position is carried in the button's tag, set as an Integer in
                // HelperHolderView, and read back here through its string form.
                int pos = Integer.parseInt(v.getTag().toString());
                favoriteFile(pos);
            }
        }
    };
    //popup弹窗
    private PopupWindowsFileFilter mPopupWindowsFileFilter;
    private CustomDialogProgressLoading mCustomDialogLoading;
    /**
     * Set by the loading dialog's cancel button. The worker checks it after the fetch returns and
     * posts no result if it is set.
     */
    private boolean boolCancelLoading = false;
    /**
     * Created on the thread that builds the fragment, normally the main thread, so the worker's
     * results are applied to views from there.
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    //加载数据完成
                    try {
                        hideDataLoadingProgress();
                        // A null payload becomes an empty list, so filtering and sorting always
                        // run on a non-null list and the empty-view tips appear.
                        List<FileModel> tempListFileModels = new ArrayList<>();

                        if (msg.obj != null) {
                            tempListFileModels = (List<FileModel>) msg.obj;
                        }
                        if (tempListFileModels == null) {
                            tempListFileModels = new ArrayList<>();
                        }

                        //读取本地已经存在的缩略图
                        getHoldingActivity().loadLocalThumbnailPic(tempListFileModels);

                        // Both fields take the same new list here. filterFileModelsShow then
                        // either keeps that shared reference or builds a separate subset for the
                        // current filter.
                        m_ListFileModelsFilterAll = tempListFileModels;
                        m_ListFileModels = tempListFileModels;
                        // The filter runs before the sort, so whatever list ends up in
                        // m_ListFileModels is the one that gets sorted and shown.
                        filterFileModelsShow(strSelectFilter);
                        sortFileModelsShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A failed load only closes the progress UI; the previously shown data stays in
                // place.
                case 400:
                    try {
                        //异常失败
                        hideDataLoadingProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Resource ids of the entries in the menu that is currently open. The dialog callback indexes
     * this array with the clicked position to find which action was chosen.
     */
    private int[] intOperationMenus = null;

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tab0_1;
    }

    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        // mContext must be set before initView, because initView reads strings through it.
        mContext = getHoldingActivity();
        initView(view);

        //开始监听屏幕的变化
        getHoldingActivity().onScreenChangen(appDataShow_GridView);
    }

    @Override
    protected void initDataFragment(View view) {
        // The adapter has to exist before the load starts, because the handler's filter and sort
        // steps call replaceAll on mQuickAdapter.
        setDataAdapter();
        //获取收藏的文件信息数据
        getLocalFileModels(true);

        //友盟统计
        JNIMethodCall.setUmengDataAnalysis("OPEN_HOME_FAVORITE");
    }

    /**
     * Stores both arguments in the fragment's Bundle. onCreate reads them back but keeps them only
     * in local variables.
     */
    public static FragmentTab0_1 newInstance(String param1, int param2) {
        FragmentTab0_1 fragment = new FragmentTab0_1();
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: the first time the tab is hidden the count becomes 1, so the next time it
        // becomes visible the favourites are reloaded. A first visible hint with a count of 0
        // leaves loading to initDataFragment.
        if (isVisibleToUser) {
            //可见
            if (intOnResumeCount > 0) {
                //跳转到其他页面后再回来，刷新数据
                refreshData();
            }
        } else {
            //不可见
            intOnResumeCount++;
        }
        LogUtils.d(FragmentTab0_1.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
    }

    /**
     * Public entry point that reloads the favourites with the progress dialog shown.
     */
    public void refreshData() {
        //获取收藏的文件信息数据
        getLocalFileModels(true);
    }

    /**
     * Wires every header control, the empty-view tips, and both list and grid views with their
     * pull-to-refresh wrappers. Any exception here is caught and printed, leaving later views
     * unset.
     */
    private void initView(View view) {
        try {
            imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);
            imageViewFolderAdd.setVisibility(View.GONE);
            imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);
            imageViewFileShowMode = (ImageView) view.findViewById(R.id.imageViewFileShowMode);
            // Opens the search screen with type 12. Request code 123 makes onActivityResult reload
            // the favourites on return.
            imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //友盟统计
                    JNIMethodCall.setUmengDataAnalysis("OPEN_HOME_FAVORITE_SERACH");
                    Intent intent = new Intent(mContext, FileSearchActivity.class);
                    intent.putExtra("File_search_type", 12);
                    startActivityForResult(intent, 123);
                }
            });
            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the mode rebuilds the adapter for the other layout from the current
                    // m_ListFileModels; no reload is needed.
                    isGridView = !isGridView;

                    if (isGridView) {
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }

                    //设置数据适配器
                    setDataAdapter();
                }
            });
            //筛选文件--全部 DWG DXF DWS OCF
            textViewFileFilter = (TextView) view.findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both popups pass the current selection so it can be marked. The selection
                    // callback tells filter from sort by the id of the anchor view.
                    showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
                }
            });
            //文件排序
            textViewFileSort = (TextView) view.findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
                }
            });
            //默认按照时间排序
            strSelectSort = mContext.getString(R.string.sort_time);
            // Time is the default label, matching the initial strSortValue of fileDate.
            textViewFileSort.setText(strSelectSort);

            // One empty-view widget is shared by the list and the grid. Tapping it retries the
            // load.
            NoDataTipsWidget noDataTipsView = (NoDataTipsWidget) view.findViewById(R.id.nodata_tipsview);
            noDataTipsView.setText(mContext.getString(R.string.nodata_favorite));
            noDataTipsView.setImage(R.drawable.nodata_favorite);
            noDataTipsView.setTipsClickListener(new NoDataTipsWidget.TipsOnClickListener() {
                @Override
                public void OnClick() {
                    getLocalFileModels(true);
                }
            });
            //ListView
            appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
            // Both views get the same item listeners, so click and long-press behave the same in
            // either display mode.
            appDataShow_ListView.setEmptyView(noDataTipsView);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
            //GridView
            appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setEmptyView(noDataTipsView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
            // Pull-to-refresh starts disabled; the scroll listener below enables it only while the
            // first row is at the top.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull reloads with the progress dialog as well as the spinner.
                    // hideDataLoadingProgress stops both when the result or the failure arrives.
                    swipeRefreshLayoutList.setRefreshing(true);
                    getLocalFileModels(true);
                }
            });
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    // Refresh is enabled only when item 0 is the first visible item, so a downward
                    // drag in the middle of the list scrolls instead of refreshing.
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            // The grid wrapper repeats the list wrapper's setup: refresh disabled until item 0 is
            // first visible, and a pull reloads with the dialog.
            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
            swipeRefreshLayoutGrid.setEnabled(false);
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(true);
                    getLocalFileModels(true);
                }
            });
            appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    if (firstVisibleItem == 0) {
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
     * 开始加载数据
     */
    private void showDataLoadingProgress() {
        // With no holding activity there is nothing to show, and the dialog is not created.
        try {
            if (getHoldingActivity() != null) {
                // The flag is also reset at the start of every load, so a cancel only drops the
                // result of the load that was running.
                boolCancelLoading = false;
                // The dialog is built once and reused. Because it is not cancelable, its cancel
                // button is the only way to dismiss it while loading.
                if (mCustomDialogLoading == null) {
                    mCustomDialogLoading = new CustomDialogProgressLoading.Builder(getHoldingActivity())
                            .setTitle("").setCancelable(false).create();
                    // Cancelling hides the dialog and marks the running load as unwanted. The
                    // worker keeps running, but its result message is not sent.
                    mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideDataLoadingProgress();
                            boolCancelLoading = true;
                        }
                    });
                }
                mCustomDialogLoading.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载数据完成或异常失败
     */
    private void hideDataLoadingProgress() {
        // Called on success, on failure and on cancel. It is safe to call before any dialog or
        // view exists because each one is null-checked.
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
            // Only the refresh wrapper of the current display mode is reset. A mode switch during
            // a load leaves the other wrapper's indicator as it was.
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
     * 筛选和排序的popup弹窗
     */
    private void showPopupWindowFilterAndSort(View view, List<String> listData, String strSelectValue) {
        // A new popup is built on every tap, with the given list of entries and the current
        // selection.
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelectValue);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View parentView, String strItemValue) {
                // Choosing a filter stores it, labels the header, rebuilds m_ListFileModels from
                // the full list, and records an analytics event for the known types.
                if (parentView.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = strItemValue;
                    textViewFileFilter.setText(strItemValue);
                    filterFileModelsShow(strItemValue);

                    //友盟统计
                    if (strItemValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    } else if (strItemValue.equalsIgnoreCase("DWG")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    } else if (strItemValue.equalsIgnoreCase("OCF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    } else if (strItemValue.equalsIgnoreCase("DXF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    } else if (strItemValue.equalsIgnoreCase("DWS")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }
                } else if (parentView.getId() == R.id.textViewFileSort) {
                    strSelectSort = strItemValue;
                    textViewFileSort.setText(strItemValue);
                    // Every sort choice flips the direction, even when it repeats the current key.
                    // Example: from the starting value true, choosing time gives false, and
                    // choosing time again gives true.
                    if (strItemValue.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        //按照时间排序
                        boolSortAsc = (boolSortAsc ? false : true);
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                        //友盟统计
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (strItemValue.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        //按照名称排序
                        boolSortAsc = (boolSortAsc ? false : true);
                        strSortValue = "fileName";
                        sortFileModelsShow();
                        //友盟统计
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (strItemValue.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        //按照大小排序
                        boolSortAsc = (boolSortAsc ? false : true);
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                        //友盟统计
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (strItemValue.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        //按照类型排序
                        boolSortAsc = (boolSortAsc ? false : true);
                        strSortValue = "fileType";
                        sortFileModelsShow();
                        //友盟统计
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }

                    //显示升序和降序的图标
                    if (boolSortAsc) {
                        // The icon follows the direction that was just used: file_sort_asc when
                        // true, file_sort_des when false. The drop-down arrow is always kept.
                        textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_asc, 0,
                                R.drawable.filter_arrows_down, 0);
                    } else {
                        textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_des, 0,
                                R.drawable.filter_arrows_down, 0);
                    }
                }
            }
        });
        mPopupWindowsFileFilter.show();
    }

    /**
     * 按照类型筛选文件
     */
    private void filterFileModelsShow(String strFilterValue) {
        try {
            // An empty value or the localized "all" label restores the full list. Any other value
            // is compared against each file's type, ignoring case.
            if (!(TextUtils.isEmpty(strFilterValue) || strFilterValue.equalsIgnoreCase(mContext
                    .getString(R.string.filter_all)))) {
                List<FileModel> tempListFileModels = new ArrayList<>();
                for (FileModel item : m_ListFileModelsFilterAll) {
                    // Folders never pass a type filter. Example: with filter "DWG", an entry whose
                    // getFileType is "dwg" is kept and any directory is dropped.
                    if (item.isFile()) {
                        if (item.getFileType().equalsIgnoreCase(strFilterValue)) {
                            tempListFileModels.add(item);
                        }
                    }
                }
                m_ListFileModels = tempListFileModels;
            } else {
                m_ListFileModels = m_ListFileModelsFilterAll;
            }
            // Covers the case where the full list was never loaded, so the adapter always receives
            // a non-null list.
            if (m_ListFileModels == null) {
                m_ListFileModels = new ArrayList<>();
            }
            //使用QuickAdapter
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对列表的文件进行排序
     */
    private void sortFileModelsShow() {
        try {
            // Guards the second sort against a null m_ListFileModels before the first load.
            if (m_ListFileModels == null) {
                m_ListFileModels = new ArrayList<>();
            }
            // The full list is sorted as well, so a later filter change, which copies from the
            // full list in order, keeps the chosen sort order. When no filter is set both calls
            // sort the same list.
            FileUtils.sortFileModelList(m_ListFileModelsFilterAll, strSortValue, boolSortAsc);
            FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);
            //使用QuickAdapter
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取收藏的文件数据
     */
    private void getLocalFileModels(boolean isShowProgress) {
        // Without a holding activity nothing is loaded, and no message is sent.
        if (getHoldingActivity() != null) {
            boolCancelLoading = false;
            if (isShowProgress) {
                showDataLoadingProgress();
            }
            // The favourites are read on a background thread, and results return only through
            // handlerFragmentChild as message 100 or 400.
            AppThreadManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    //耗时线程
                    try {
                        // The result reflects the favourites stored in ApplicationStone at the
                        // time of the call.
                        List<FileModel> listFileModelsTemp = ApplicationStone.getInstance()
                                .getFavoriteFile();
                        // A load cancelled through the dialog posts nothing, so the list on screen
                        // stays as it was.
                        if (!boolCancelLoading) {
                            //发送成功的消息
                            Message msg = handlerFragmentChild.obtainMessage();
                            msg.what = 100;
                            msg.obj = listFileModelsTemp;
                            handlerFragmentChild.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //发送异常失败的消息
                        Message msg = handlerFragmentChild.obtainMessage();
                        msg.what = 400;
                        handlerFragmentChild.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * 设置数据适配器
     */
    private void setDataAdapter() {
        // The hidden wrapper is set to GONE before the visible one is shown. The shared empty-view
        // widget is attached to both views.
        if (isGridView) {
            //改变按钮的样式
            imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
            //设置GridView为显示状态
            swipeRefreshLayoutList.setVisibility(View.GONE);

            //使用QuickAdapter
            mQuickAdapter = getQuickAdapter();
            // A new adapter replaces the field, so later replaceAll and notifyDataSetChanged calls
            // reach only the view that is currently shown.
            appDataShow_GridView.setAdapter(mQuickAdapter);

            swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
        } else {
            //改变按钮的样式
            imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);
            //设置ListView为显示状态
            swipeRefreshLayoutGrid.setVisibility(View.GONE);
            //使用QuickAdapter
            mQuickAdapter = getQuickAdapter();
            appDataShow_ListView.setAdapter(mQuickAdapter);

            swipeRefreshLayoutList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按照当前显示模式创建QuickAdapter
     */
    private QuickAdapter<FileModel> getQuickAdapter() {
        QuickAdapter<FileModel> quickAdapter;
        if (isGridView) {
            // Grid and list differ only in row layout; both bind rows through HelperHolderView.
            quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_grid_favorite, m_ListFileModels) {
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
            // The list layout counterpart of the grid adapter above. It is also built from the
            // current m_ListFileModels.
            quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_favorite, m_ListFileModels) {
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

    /**
     * 设置默认的信息
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel item) {
        // Binds one favourite row: name, date, size, source, icon, and the favourite toggle. The
        // selection checkbox is hidden on every row.
        try {
            //设置数据
            helper.setVisible(R.id.checkBoxFileSelect, false);
            if (item != null) {
                helper.setChecked(R.id.checkBoxFileSelect, true);
                helper.setText(R.id.textViewFileName, item.getFileName());
                helper.setText(R.id.textViewFileDate, item.getFileDateShow());
                helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
                helper.setText(R.id.textViewFileFrom, AppConstants.getFileFromString(mContext,
                        item.getFileFrom()));

                final int intDefaultResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
                // Recycled rows may still have a thumbnail request in flight for an earlier item,
                // so it is cancelled before the default icon is set.
                Picasso.with(mContext).cancelRequest((ImageView) helper.getView(R.id.imageViewFileIcon));
                helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);
                // A thumbnail is loaded only for files with a stored icon path. The type icon
                // serves as both placeholder and error image.
                if (item.isFile() && !TextUtils.isEmpty(item.getFileIcon())) {
                    Picasso.with(mContext).load(new File(item.getFileIcon())).placeholder(
                            intDefaultResId).error(intDefaultResId).into((ImageView) helper.getView(R.id
                            .imageViewFileIcon));
                }

                if (item.isDir()) {
                    helper.setVisible(R.id.textViewFileSize, false);
                } else {
                    helper.setVisible(R.id.textViewFileSize, true);
                }
                // A file that is already a favourite gets the unfavourite image, so the button
                // shows the action a tap will perform.
                if (ApplicationStone.getInstance().checkFavoriteFile(item.getFilePath())) {
                    helper.setImageResource(R.id.imageViewFileFavorite, R.drawable
                            .selector_button_file_unfavorite1);
                } else {
                    helper.setImageResource(R.id.imageViewFileFavorite, R.drawable
                            .selector_button_file_favorite1);
                }

                //设置点击事件
                helper.setTag(R.id.imageViewFileFavorite, helper.getPosition());
                // favoriteFile uses the tagged position as its index, so it acts on the matching
                // entry of m_ListFileModels.
                helper.setOnClickListener(R.id.imageViewFileFavorite, ListItemClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 长按LIST ITEM，操作文件的对话框
     */
    private void showDialogOperatioMenus(final int index) {
        // The menu variant depends on the file's current favourite state. The selected array is
        // kept in a field so the callback can map a position to an action.
        if (ApplicationStone.getInstance().checkFavoriteFile(m_ListFileModels.get(index).getFilePath())) {
            //取消收藏
            intOperationMenus = AppConstants.MENUS_TAB0_FAVORITE1;
        } else {
            //收藏
            intOperationMenus = AppConstants.MENUS_TAB0_FAVORITE2;
        }
        // index is captured when the menu opens, so each action uses the row that was
        // long-pressed.
        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                // Each menu entry is identified by its string resource id, so the order of entries
                // in the array does not change which action runs.
                switch (intOperationMenus[position]) {
                    case R.string.detail:
                        //友盟统计
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        //查看文件详细信息
                        detailFile(m_ListFileModels.get(index));
                        break;
                    case R.string.unfavorite:
                    case R.string.favorite:
                        //收藏
                        favoriteFile(index);
                        break;
                    case R.string.share:
                        //分享
                        shareFile(m_ListFileModels.get(index));
                        break;
                    case R.string.cancel:
                        //友盟统计
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                        mCustomDialogOperationMenus.dismiss();
                        break;
                    default:
                        break;
                }
                // The menu is dismissed after every choice, including the unknown ones that fall
                // to default.
                mCustomDialogOperationMenus.dismiss();
            }
        });
        mCustomDialogOperationMenus.show();
    }

    /**
     * 分享文件选择
     *
     * @param fileModel 选择分享的文件
     */
    private void shareFile(FileModel fileModel) {
        // Hands the file path to the system share chooser, using the localized title string.
        String strChooseTitle = mContext.getResources().getString(R.string.share_dwg);
        ShareUtils mShareUtils = new ShareUtils(mContext);
        mShareUtils.shareToSystem(getHoldingActivity(), fileModel.getFilePath(), strChooseTitle);
    }

    /**
     * 收藏或取消收藏文件，并刷新列表
     */
    private void favoriteFile(int index) {
        // index must be a valid position in m_ListFileModels as currently shown.
        FileModel fileModel = m_ListFileModels.get(index);
        // Toggles membership: a favourite is removed, and anything else is added with its path and
        // source.
        if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
            //从收藏夹中移除
            //友盟统计
            JNIMethodCall.setUmengDataAnalysis("CALL_HOME_FAVORITE_REMOVE");

            ApplicationStone.getInstance().removeFavoriteFile(fileModel.getFilePath());
        } else {
            //添加到收藏夹中
            //友盟统计
            JNIMethodCall.setUmengDataAnalysis("CALL_HOME_FAVORITE_ADD");

            ApplicationStone.getInstance().setFavoriteFile(fileModel.getFilePath(), fileModel.getFileFrom());
        }
        // Only the rows are redrawn, so an unfavourited file stays listed with its icon switched
        // until the next load.
        mQuickAdapter.notifyDataSetChanged();
    }

    /**
     * 查看文件详细信息
     */
    private void detailFile(FileModel fileModel) {
        //查看文件详细信息
        Intent intent = new Intent(mContext, FileDetailActivity.class);
        // The detail screen receives the file's source and path. Request code 109 makes
        // onActivityResult reload the favourites on return.
        intent.putExtra("extra_file_from_key", fileModel.getFileFrom());
        intent.putExtra("extra_file_detail_path", fileModel.getFilePath());
        startActivityForResult(intent, 109);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, because the opened file, search or detail screen may have
        // changed which files are favourites.
        switch (requestCode) {
            case 110://cad文件编辑界面
            case 123://收藏中的搜索文件界面返回
            case 109://文件详情界面返回
                getLocalFileModels(true);
                break;
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onReceiveEvent(EventBusData event) {
        // The first code re-applies the screen-change handling to the grid. The second reloads
        // without the progress dialog, so the refresh happens without the loading dialog.
        switch (event.getCode()) {
            case 2236962:
                //现在屏幕发生了改变
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;
            case 1118481:
                //刷新数据
                getLocalFileModels(false);
                break;
        }
    }

}
