/*
 * Shows the files found by FileUtils.getFileModelListDWG under the storage root, in a list or a
 * grid, with an extension filter, sorting, a long-press menu for one item and a multi-select edit
 * mode. A scan runs on an AppThreadManager thread, saves its result as JSON in shared preferences
 * and posts it to handlerFragmentChild. The handler puts the result into m_ListFileModelsFilterAll
 * and m_ListFileModels and applies the filter and sort again before refilling the adapter.
 * m_ListFileModels is either the same list object as m_ListFileModelsFilterAll or a separate
 * filtered list, so deletes must update both. The selection lives in m_ListFileModelSelected,
 * matched by path, and drives the select-all box, the count and the bottom toolbar, while open,
 * search and move or copy screens report back through onActivityResult, which can start a rescan.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
 *
 * Function: 所有文件.
 */
public class FragmentTab1_1 extends BaseFragment {
	/**
	 * Set to the holding activity in initViewFragment; dialogs, adapters and string lookups here
	 * all read it.
	 */
	private Context mContext;
	private CheckBox checkBoxSelectAll;
	private TextView textViewSelectCount;
	private ListView appDataShow_ListView;
	private GridView appDataShow_GridView;
	private QuickAdapter<FileModel> mQuickAdapter;
	private SwipeRefreshLayout swipeRefreshLayoutList;
	private SwipeRefreshLayout swipeRefreshLayoutGrid;
	private ImageView imageViewFileSearch,imageViewFolderAdd,imageViewFileShowMode;
	private View viewOperationToolBarTop,viewOperationToolBarBottom;
	private TextView textViewFileSort;
	private TextView textViewFileFilter;
	/**
	 * Chooses which container is shown and which row layout the adapter inflates; the show-mode
	 * button flips it, and setDataAdapter then builds a new adapter.
	 */
	private boolean isGridView= false;
	/**
	 * Rows shown now, after filter and sort. It is the same object as m_ListFileModelsFilterAll
	 * when no extension filter is active, otherwise a separate list built by filterFileModelsShow.
	 * Positions from the list or grid index into it.
	 */
	private List<FileModel> m_ListFileModels;
	/**
	 * Rows picked in edit mode, compared with other models by path through
	 * FileUtils.isCompareFiles rather than by object identity.
	 */
	private List<FileModel> m_ListFileModelSelected = new ArrayList<>();
	/**
	 * Full scan or cache result before filtering; every filter pass starts from it.
	 */
	private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<>();
	private String strCurrectPath = "";
	/**
	 * True while multi-select edit mode is on; handlerFragmentChild flips it on messages 1 and 3,
	 * and showEditMode applies it to the views.
	 */
	private boolean boolEditMode = false; 
	private CustomDialogOperationMenus mCustomDialogOperationMenus;
	private CustomDialogProgressLoading mCustomDialogLoading;
	private PopupWindowsFileFilter mPopupWindowsFileFilter;
	/**
	 * Counts how often the fragment became invisible; setUserVisibleHint uses it to choose between
	 * restoring edit mode and loading data.
	 */
	private int intOnResumeCount = 0;
	
    @Override
	protected int getLayoutIdFragment() {
		return R.layout.activity_main_fragment_tab1_1;
	}
    @Override
	protected void initViewFragment(View view,Bundle savedInstanceState) {
		// Must be set before initView, because the default sort label and the listeners created
		// there read mContext.
		mContext = getHoldingActivity();
		initView(view);
		getHoldingActivity().onScreenChangen(appDataShow_GridView);
	}

	@Override
	protected void initDataFragment(View view) {
		// The adapter must exist first, since showEditMode and loadCacheData both call
		// mQuickAdapter; cached rows then appear without waiting for a scan.
		setDataAdapter();		
		showEditMode();
		loadCacheData();
		JNIMethodCall.setUmengDataAnalysis("CALL_LOCAL_ALLFILES");
	}
	/**
	 * Stores both arguments as serializable values under "param1" and "param2"; onCreate reads
	 * them back.
	 */
	public static FragmentTab1_1 newInstance(String param1, int param2) {
        FragmentTab1_1 fragment = new FragmentTab1_1();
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
        	String strParam1 = (String) getArguments().getSerializable("param1");
        	int intParam2 = getArguments().getInt("param2");
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);        
    }
	/**
	 * After the fragment has been hidden at least twice (count 2 or more), becoming visible only
	 * reapplies the edit-mode views. Otherwise a scan with progress starts if the cache is empty:
	 * on first display the count is 0, and a cache holding "[]" reads back as an empty list, so
	 * getLocalFileModels(true) runs.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) {
			if(intOnResumeCount>1) {
				// 恢复编辑状态
				showEditMode();
			}
			else {
				List<FileModel>listFileModelsTemp = getCacheLocalData();
				if(listFileModelsTemp==null || listFileModelsTemp.size()<1) {
					getLocalFileModels(true);
				}
			}
		}
		else {
			intOnResumeCount++;
		}
		LogUtils.d(FragmentTab1_1.class.getSimpleName(), "intOnResumeCount="+intOnResumeCount);
	}
	// 初始化View
	private void initView(View view) {
		try {		
			// Tool Bar
			viewOperationToolBarTop = view.findViewById(R.id.viewOperationToolBarTop);
			// The bottom toolbar starts hidden; showEditModeOperitionToolsBar shows it once edit
			// mode has a selection.
			viewOperationToolBarBottom = view.findViewById(R.id.viewOperationToolBarBottom);
			viewOperationToolBarBottom.setVisibility(View.GONE);
			setViewTouchEvent(viewOperationToolBarBottom);
			// The multi-select header stays hidden until showEditMode puts it in place of the
			// filter header.
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			// Checking the box selects every shown row, unchecking it clears the selection. Both
			// paths end in refreshFileModelSelected, which sets the box state again from the
			// counts and already updates the toolbar.
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(checkBoxSelectAll.isChecked()) {
						addFileModelSelected(m_ListFileModels);
					}					
					else {
						clearFileModelSelected();
					}
					showEditModeOperitionToolsBar();
				}
			});
			// All four bottom buttons share FileOperationOnClickListener, which tells them apart
			// by view id.
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);
			
			// 新建文件夹
			imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);
			imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);
			imageViewFileShowMode = (ImageView) view.findViewById(R.id.imageViewFileShowMode);
			//新建文件夹
			imageViewFolderAdd.setVisibility(View.GONE);
			
			imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialogFolderAdd();
				}
			});
			
			// 文件搜索
			imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Request code 123 makes onActivityResult rescan when the search screen
					// closes, whatever its result.
					JNIMethodCall.setUmengDataAnalysis("CALL_LOCAL_ALLFILES_SEARCH");
					Intent intent = new Intent(mContext, FileSearchActivity.class);
					intent.putExtra("File_search_type", 22);
					startActivityForResult(intent, 123);
				}
			});
			
			// 文件展示模式
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap switches mode and rebuilds the adapter for the new layout from
					// m_ListFileModels.
					isGridView = !isGridView;
					if(isGridView)
					{JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");}				
					setDataAdapter();
				}
			});			
			
			// 过滤
			textViewFileFilter = (TextView) view.findViewById(R.id.textViewFileFilter);			
			textViewFileFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the current filter value to the popup. The choice returns through
					// onPopupSelectItem, which tells filter from sort by the id of the tapped
					// view.
					showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
				}
			});
			// 排序
			textViewFileSort = (TextView) view.findViewById(R.id.textViewFileSort);
			textViewFileSort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
				}
			});
			// 默认按名称排序
			strSelectSort = mContext.getString(R.string.sort_name);
			textViewFileSort.setText(strSelectSort);
			
			// ListView,GridView
			appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
			// List and grid share the same click and long-click listeners, because both show the
			// same rows by position.
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
			
			appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
			
			// 下拉刷新
			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
			// Starts disabled; the scroll listener enables it when the first row is at the top and
			// edit mode is off.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// The swipe spinner stops at once, and the modal scan dialog from
					// getLocalFileModels(true) shows progress instead.
					swipeRefreshLayoutList.setRefreshing(false);
					getLocalFileModels(true);
				}
			});
			appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
									 int totalItemCount) {
					// Pull-to-refresh is enabled only when the first row is at the top and edit
					// mode is off, so pulling down in mid-list scrolls instead of rescanning.
					if(firstVisibleItem==0 && !boolEditMode) {
						swipeRefreshLayoutList.setEnabled(true);
					}
					else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}
			});
			// The grid follows the list: it starts disabled, hands the spinner over to the scan
			// dialog and uses the same top-row rule.
			swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
			swipeRefreshLayoutGrid.setEnabled(false);
			swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutGrid.setRefreshing(false);
					getLocalFileModels(true);
				}
			});
			appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
									 int totalItemCount) {
					if(firstVisibleItem==0 && !boolEditMode) {
						swipeRefreshLayoutGrid.setEnabled(true);
					}
					else {
						swipeRefreshLayoutGrid.setEnabled(false);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the selection with every row of the given list; a null list leaves the selection as
	 * it is, but the rows and counters still redraw. Only select-all uses it, so it logs the
	 * select-all event.
	 */
	private void addFileModelSelected(List<FileModel> list) {
		if(list!=null) {
			m_ListFileModelSelected.clear();
			m_ListFileModelSelected.addAll(list);
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}
	/**
	 * Adds without checking for duplicates, so callers first ask checkFileModelSelected. When the
	 * count reaches the row count, the select-all box is ticked; for example, the fifth pick in a
	 * list of five ticks it.
	 */
	private void addFileModelSelected(FileModel fileModel) {
		m_ListFileModelSelected.add(fileModel);
		if(m_ListFileModels.size()==m_ListFileModelSelected.size()) {
			checkBoxSelectAll.setChecked(true);
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}
	/**
	 * Walks from the end and removes only the first path match it finds, then redraws the rows and
	 * counters.
	 */
	private void removeFileModelSelected(FileModel fileModel) {
		if(m_ListFileModelSelected!=null && fileModel!=null) {
			int size = m_ListFileModelSelected.size();
			for(int i=size-1;i>=0;i--) {
				if(FileUtils.isCompareFiles(fileModel.getFilePath(),m_ListFileModelSelected.get(i).getFilePath())) {
					m_ListFileModelSelected.remove(i);
					break;
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}
	/**
	 * Also redraws the rows so their checkboxes untick, and resets the counter and toolbar.
	 */
	private void clearFileModelSelected() {
		if(m_ListFileModelSelected!=null) {
			m_ListFileModelSelected.clear();
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}
	/**
	 * Sets select-all from counts, not identities: the box is ticked when at least one row is
	 * selected and the selection size is at least the row count minus intFolderCount. With 8 rows,
	 * intFolderCount 0 and 8 selected, 8-0<=8 ticks it; with 7 selected it is cleared. The count
	 * reads like "(7)".
	 */
	private void refreshFileModelSelected() {
		if(m_ListFileModels==null) {
			m_ListFileModels = new ArrayList<>();
		}
		if(m_ListFileModelSelected==null) {
			m_ListFileModelSelected = new ArrayList<>();
		}
		if(m_ListFileModels!=null && m_ListFileModelSelected.size()>0 && m_ListFileModels.size()-intFolderCount<=m_ListFileModelSelected.size()) {
			checkBoxSelectAll.setChecked(true);
		}
		else {
			checkBoxSelectAll.setChecked(false);
		}
		textViewSelectCount.setText(String.format("(%d)",m_ListFileModelSelected.size()));
		showEditModeOperitionToolsBar();
	}
	/**
	 * Linear scan of the selection by path; returns false for a null model. It runs for each bound
	 * row, so the cost grows with selection size times visible rows.
	 */
	private boolean checkFileModelSelected(FileModel fileModel) {
		if(m_ListFileModelSelected!=null && fileModel!=null) {
			for(FileModel item : m_ListFileModelSelected) {
				if(FileUtils.isCompareFiles(fileModel.getFilePath(),item.getFilePath())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Set when the user cancels the scan dialog; getLocalFileModels drops results while it is
	 * true.
	 */
	private boolean boolCancelLoading = false;
	/**
	 * The dialog is built once and reused. Its cancel button hides it and raises both this flag
	 * and the static FileUtils.FILE_SEARCH_ALL_DWG_CANCEL, which the scan thread sets back to
	 * false before each scan.
	 */
	private void showDataLoadingProgress() {
		try {
			boolCancelLoading = false;
			if(mCustomDialogLoading==null) {
				CustomDialogProgressLoading.Builder builder = new CustomDialogProgressLoading.Builder(mContext);
				mCustomDialogLoading = builder.setTitle(mContext.getString(R.string.scan_all_files)).setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDataLoadingProgress();
						boolCancelLoading = true;
						FileUtils.FILE_SEARCH_ALL_DWG_CANCEL = true;
					}
				});
			}
			mCustomDialogLoading.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Besides closing the dialog, stops the spinner of whichever pull-to-refresh container is
	 * visible.
	 */
	private void hideDataLoadingProgress() {
		try {
			if(mCustomDialogLoading!=null) {
				mCustomDialogLoading.dismiss();
			}
			if(isGridView) {
				if (swipeRefreshLayoutGrid != null) {
					swipeRefreshLayoutGrid.setRefreshing(false);
				}
			}
			else {
				if (swipeRefreshLayoutList != null) {
					swipeRefreshLayoutList.setRefreshing(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Applies boolEditMode to the views. In edit mode, long press and pull-to-refresh are off and
	 * the multi-select header replaces the filter header; leaving edit mode restores them and
	 * clears the selection. The state is also saved in AppSharedPreferences, the main footer is
	 * hidden while editing, and rows redraw so their checkboxes appear or vanish.
	 */
	private void showEditMode() {
		try {
			if(boolEditMode) {
				AppSharedPreferences.getInstance().setAppListDataEditMode(true);
				appDataShow_ListView.setOnItemLongClickListener(null);
				appDataShow_GridView.setOnItemLongClickListener(null);
				swipeRefreshLayoutList.setEnabled(false);
				swipeRefreshLayoutGrid.setEnabled(false);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
			}
			else {
				AppSharedPreferences.getInstance().setAppListDataEditMode(false);
				appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
				appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
				swipeRefreshLayoutList.setEnabled(true);
				swipeRefreshLayoutGrid.setEnabled(true);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
				checkBoxSelectAll.setChecked(false);
				clearFileModelSelected();
				showEditModeOperitionToolsBar();
			}
			getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
			mQuickAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The bottom toolbar shows only in edit mode with at least one selected row. If any selected
	 * item is a folder, upload and its spacer are hidden, leaving move, copy and delete; with only
	 * files, all five views show.
	 */
	private void showEditModeOperitionToolsBar() {
		try {
			if(boolEditMode && m_ListFileModelSelected!=null && m_ListFileModelSelected.size()>0) {
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);
				// 文件夹
				boolean isDir = false; 
				for(FileModel item : m_ListFileModelSelected) {
					if(item.isDir()) { isDir=true; break;}
				}
				if(isDir) {
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.GONE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.GONE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setVisibility(View.VISIBLE);
				}
				else {
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setVisibility(View.VISIBLE);
				}
			}
			else {
				viewOperationToolBarBottom.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A new popup is built on each tap. Filter picks filter the list again and log an analytics
	 * event for the known types; sort picks set the sort key and sort again.
	 */
	private void showPopupWindowFilterAndSort(View view,List<String> listData,String strSelectValue) {
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelectValue);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {

			@Override
			public void onPopupSelectItem(View parentView, String strSelectItem) {
				
				if(parentView.getId() == R.id.textViewFileFilter) {
					strSelectFilter = strSelectItem;
					textViewFileFilter.setText(strSelectItem);
					filterFileModelsShow(strSelectItem);
					if(strSelectItem.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
					}
					else if(strSelectItem.equalsIgnoreCase("DWG")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
					}
					else if(strSelectItem.equalsIgnoreCase("OCF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
					}
					else if(strSelectItem.equalsIgnoreCase("DXF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
					}
					else if(strSelectItem.equalsIgnoreCase("DWS")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
					}
				}
				else {
					if(parentView.getId() == R.id.textViewFileSort) {
						strSelectSort = strSelectItem;
						textViewFileSort.setText(strSelectItem);
						if(strSelectItem.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
							// Each pick of a sort option flips the direction flag, so picking the
							// same option twice reverses the order. Starting from true, the first
							// pick of time sorts by "fileDate" with false passed to
							// sortFileModelList.
							boolSortAsc = !boolSortAsc;
							strSortValue = "fileDate";
							sortFileModelsShow();
							JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
						}
						else if(strSelectItem.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
							boolSortAsc = !boolSortAsc;
							strSortValue = "fileName";
							sortFileModelsShow();
							JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
						}
						else if(strSelectItem.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
							boolSortAsc = !boolSortAsc;
							strSortValue = "fileSize";
							sortFileModelsShow();
							JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
						}
						else if(strSelectItem.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
							boolSortAsc = !boolSortAsc;
							strSortValue = "fileType";
							sortFileModelsShow();
							JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
						}
						// The icon follows the flag as it stands after the pick, including when
						// the label matched none of the four options and the flag did not change.
						if(boolSortAsc) {
							textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_asc, 0, R.drawable.filter_arrows_down, 0);
						}
						else {
							textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_des, 0, R.drawable.filter_arrows_down, 0);
						}
					}
				}				
			}
		});
		mPopupWindowsFileFilter.show();
	}
	/**
	 * Both "" and the "all" label mean no filter.
	 */
	private String strSelectFilter = "";
	/**
	 * Rebuilds the shown list from m_ListFileModelsFilterAll. With a type filter, only files whose
	 * type equals it, ignoring case, are kept and folders drop out; for example "dwg" keeps a.DWG
	 * and drops b.dxf and every folder. With no filter, the shown list becomes the full list
	 * object itself. The result is then sorted with the current key and direction and given to the
	 * adapter.
	 */
	private void filterFileModelsShow(String strFilterValue) {
		try {
			if(!TextUtils.isEmpty(strFilterValue) && !strFilterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
				List<FileModel> tempListFileModels = new ArrayList<FileModel>();
				for(FileModel item : m_ListFileModelsFilterAll) {
					if(item.isFile()) {//文件过滤
						if(item.getFileType().equalsIgnoreCase(strFilterValue)) {//扩展名过滤
							tempListFileModels.add(item);
						}
					}
				}
				m_ListFileModels = tempListFileModels;
			}
			else {
				// Shared reference: a removal from one list shows in the other, which deleteFile
				// checks for by identity.
				m_ListFileModels = m_ListFileModelsFilterAll;
			}
			if(m_ListFileModels == null) {
				m_ListFileModels = new ArrayList<FileModel>();
			}
			FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);
			mQuickAdapter.replaceAll(m_ListFileModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private String strSelectSort = "";
	/**
	 * Key passed to FileUtils.sortFileModelList; the sort popup sets it to "fileDate", "fileName",
	 * "fileSize" or "fileType".
	 */
	private String strSortValue = "fileName";
	private boolean boolSortAsc = true;
	/**
	 * Sorts the shown list in place and refills the adapter; a null list is replaced by an empty
	 * one first.
	 */
	private void sortFileModelsShow() {
		try {
			if(m_ListFileModels == null) {
				m_ListFileModels = new ArrayList<FileModel>();
			}
			FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);
			mQuickAdapter.replaceAll(m_ListFileModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 新建文件夹
	private void showDialogFolderAdd() {
		try {
			// Refused with a toast when FileUtils denies folder operations on strCurrectPath.
			if(!FileUtils.getFilePermissionFolderOperation(strCurrectPath)) {
				ToastUtils.showToastPublic(getString(R.string.file_permission_read));
				return;
			}
			CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.folder_add)).setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
							String strDialogValue = builder.getEditText().getText().toString().trim();
							// An empty name or an existing path only shows a toast and leaves the
							// dialog open for another try; once creation is attempted, the dialog
							// closes whether or not it worked.
							if (TextUtils.isEmpty(strDialogValue)) {
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
							}// 文件夹或文件已存在
							else {
								String strFilePath = strCurrectPath + File.separator + strDialogValue;
								if (FileUtils.isFileExist(strFilePath)) {
									ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
								}// 保存成功
								else {
									if (FileUtils.createDir(strFilePath)) {
										// Rescans without the progress dialog so the new folder
										// appears.
										getLocalFileModels(false);
									}// 数据保存失败
									else {
										ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_error));
									}
									dialog.dismiss();
								}
							}
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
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
	 * Shows the cached scan at once: thumbnails are requested from the holding activity, both
	 * lists point at the cached list, and filter then sort are applied.
	 */
	private void loadCacheData() {
		List<FileModel>tempListFileModels = getCacheLocalData();
		getHoldingActivity().loadLocalThumbnailPic(tempListFileModels);
		m_ListFileModelsFilterAll = tempListFileModels;
		m_ListFileModels = tempListFileModels;
		filterFileModelsShow(strSelectFilter);
		sortFileModelsShow();
	}
	/**
	 * Subtracted from the row count when refreshFileModelSelected decides whether all rows are
	 * selected.
	 */
	private int intFolderCount = 0;
	// 加载所有文件
	private void getLocalFileModels(boolean isShowProgress) {
		// When no dialog is shown, the cancel flag is still cleared here, so a cancel left over
		// from an earlier scan does not drop these results. Success caches the list and posts
		// message 100 with it; an exception posts 400, which only hides progress.
		if(isShowProgress) {showDataLoadingProgress();}
		else {boolCancelLoading = false;}
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					String rootPath = FileUtils.getStorageRoot();
					List<FileModel>listFileModelsTemp = new ArrayList<FileModel>();
					
					FileUtils.FILE_SEARCH_ALL_DWG_CANCEL = false;
					FileUtils.getFileModelListDWG(new File(rootPath), listFileModelsTemp);
					
					// Results are posted and cached only while boolCancelLoading is false. Every
					// new scan resets it, so only a cancel made after that start stops the results.
					if(!boolCancelLoading) {
						// The cache is written on the worker thread before the view gets the list,
						// so a later loadCacheData shows this result.
						setCacheLocalData(listFileModelsTemp);
						Message msg = handlerFragmentChild.obtainMessage();
						msg.what = 100;
						msg.obj = listFileModelsTemp;
						handlerFragmentChild.sendMessage(msg);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = handlerFragmentChild.obtainMessage();
					msg.what = 400;
					handlerFragmentChild.sendMessage(msg);
				}
			}
		});
	}
	/**
	 * Parses only when the stored text contains both braces; an empty value or "[]" gives a new
	 * empty list.
	 */
	private List<FileModel> getCacheLocalData() {
		String json = AppSharedPreferences.getInstance().getStringValue("ListData_LocalALL", "");
		if (!TextUtils.isEmpty(json) && (json.contains("{") && json.contains("}"))) {
			return JSON.parseObject(json, new TypeReference<List<FileModel>>() {});
		}
		return new ArrayList<FileModel>();
	}
	/**
	 * A null list is stored as an empty JSON array.
	 */
	private void setCacheLocalData(List<FileModel> listFileModels) {
		String json = JSON.toJSONString(listFileModels==null ? new ArrayList<FileModel>() : listFileModels);
		AppSharedPreferences.getInstance().setStringValue("ListData_LocalALL", json);
	}
	
	/**
	 * Function: 设置ListView&GridView适配器
	 */
	private void setDataAdapter() {
		// Builds a fresh adapter for the current mode, attaches it to that mode's view, swaps
		// which refresh container is visible and sets the toggle icon to the other mode.
		if(isGridView) {
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
			swipeRefreshLayoutList.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
			appDataShow_GridView.setAdapter(mQuickAdapter);
			swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
			
		}
		else {
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);
			swipeRefreshLayoutGrid.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
			appDataShow_ListView.setAdapter(mQuickAdapter);
			swipeRefreshLayoutList.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Both adapters bind rows through HelperHolderView; only the row layout differs.
	 */
	private QuickAdapter<FileModel> getQuickAdapter() {
		QuickAdapter<FileModel> quickAdapter;
		if(isGridView) {
			quickAdapter = new QuickAdapter<FileModel>(mContext,R.layout.public_item_grid_local, m_ListFileModels) {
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
		else {
			quickAdapter = new QuickAdapter<FileModel>(mContext,R.layout.public_item_list_local, m_ListFileModels) {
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
	 * Function: 设置显示数据
	 * @param helper 辅助类容器
	 * @param item 当前实体类
	 */
	private void HelperHolderView(BaseAdapterHelper helper, FileModel item) {
		// Edit mode shows the row checkbox and hides the detail icon. The checkbox state comes
		// from the path match in checkFileModelSelected, so it stays right when rows are recycled.
		try {
			if(boolEditMode) {
				helper.setVisible(R.id.checkBoxFileSelect, true);
				helper.setVisible(R.id.imageViewFileDetail, false);
				if(isGridView) {helper.setVisible(R.id.imageViewFileDetail, false);}
			}
			else {
				helper.setVisible(R.id.checkBoxFileSelect, false);
				helper.setVisible(R.id.imageViewFileDetail, true);
				if(isGridView) {helper.setVisible(R.id.imageViewFileDetail, true);}
			}
			if (item != null) {
				if(checkFileModelSelected(item)) {helper.setChecked(R.id.checkBoxFileSelect, true);}
				else{helper.setChecked(R.id.checkBoxFileSelect, false);}
				
				helper.setText(R.id.textViewFileName, item.getFileName());
				helper.setText(R.id.textViewFileDate, item.getFileDateShow());
				helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
				int intDefaultResId = FileUtils.getFileIcon(item.isDir(),item.getFileName());
				// Any pending Picasso load on this recycled icon view is cancelled before the
				// default icon is set, so an image requested for an earlier row cannot overwrite
				// it. The thumbnail from getFileIcon is loaded only for files that have one, with
				// the type icon as placeholder and error image.
				Picasso.with(mContext).cancelRequest((ImageView)helper.getView(R.id.imageViewFileIcon));
				helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);
				// 图片 
				if(item.isFile() && !TextUtils.isEmpty(item.getFileIcon())) {
					Picasso.with(mContext).load(new File(item.getFileIcon())).placeholder(intDefaultResId).error(intDefaultResId).into((ImageView)helper.getView(R.id.imageViewFileIcon));
				}
				// 文件夹不显示文件大小
				if(item.isDir()) {
					helper.setVisible(R.id.textViewFileSize, false);
				}
				else {
					helper.setVisible(R.id.textViewFileSize, true);
				}
				// The adapter position is stored as the tag, so ListItemClickListener can find the
				// row for the detail screen.
				helper.setTag(R.id.imageViewFileDetail, helper.getPosition());
				helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** Handler: 数据加载回调及编辑模式切换 */
	public Handler handlerFragmentChild = new Handler() {
		// Bound to the looper of the thread that builds the fragment. 400 hides progress after a
		// failed scan, 100 installs a scan result, and 1 or 3 flip edit mode.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 400:
				try {
					hideDataLoadingProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 获取数据
			case 100:
				try {
					// A null payload becomes an empty list, so the view clears instead of keeping
					// old rows.
					List<FileModel>tempListFileModels = new ArrayList<FileModel>();
					if(msg.obj!=null) {
						tempListFileModels = (List<FileModel>)msg.obj;
					}
					if(tempListFileModels==null) {
						tempListFileModels = new ArrayList<FileModel>();
					}
					getHoldingActivity().loadLocalThumbnailPic(tempListFileModels);
					m_ListFileModelsFilterAll = tempListFileModels;
					m_ListFileModels = tempListFileModels;
					// The filter already sorts; the sort call after it sorts the same shown list
					// again.
					filterFileModelsShow(strSelectFilter);
					sortFileModelsShow();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Progress is hidden even if installing the result threw.
				hideDataLoadingProgress();
				break;
			case 1:
			case 3:
				// Both codes flip the mode; showEditMode then updates every affected view.
				boolEditMode = boolEditMode ? false : true;
				showEditMode();
				break;
			default:
				break;
			}
		}
	};
	// List单项点击事件
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(final AdapterView<?> parent, final View view, final int position,long id) {
			try {
				if(m_ListFileModels==null || m_ListFileModels.size()==0) {
					return;
				}
				// In edit mode a tap toggles the row's selection. Otherwise only regular files
				// open, with request code 110 so that onActivityResult rescans on return; tapping
				// a folder does nothing.
				if(boolEditMode) {
					FileModel fileModel = m_ListFileModels.get(position);
					
					if(checkFileModelSelected(fileModel)) {
						removeFileModelSelected(m_ListFileModels.get(position));
					}
					else {
						addFileModelSelected(m_ListFileModels.get(position));
					}
				}
				else {
					String strFilePath = m_ListFileModels.get(position).getFilePath();
					File file = new File(strFilePath);
					if(file.isFile()) {
						FileUtils.openFileByApp(mContext,"local",strFilePath,false,110);
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	// List单项长按事件
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position,
				long id) {
			// Shows the menu only outside edit mode; returning true consumes the press, so no
			// click follows it.
			if(!boolEditMode)
			{
				showDialogOperatioMenus(position);
			}
			return true;
		}
	};
	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.imageViewFileDetail) {//详情
				// The tag set in HelperHolderView holds the row position.
				int index = Integer.valueOf(v.getTag().toString());
				detailFile(index);
			}
		}
	};
	// 底部操作栏点击事件
	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Upload and copy go ahead without a permission check; move and delete first check
			// every selected path.
			if(v.getId() == R.id.buttonOperationUpload) {// Upload
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_UPLOAD");
				uploadFileMore();
			}
			else if(v.getId() == R.id.buttonOperationMove) {// Move
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
				for(FileModel itemData : m_ListFileModelSelected) {
					// The first path that fails FileUtils.getPermissionFileOperation stops the
					// whole batch with a toast naming that file; with three selected and the
					// second denied, nothing is moved.
					if(!FileUtils.getPermissionFileOperation(itemData.getFilePath())) {
						String msg = String.format("%s\"%s\" %s",
								getString(R.string.file_permission_read_tip3),
								itemData.getFileName(),
								getString(R.string.file_permission_read_tip2));
						ToastUtils.showToastPublic(msg);
						return;
					}
				}
				moveOrcopyFileMore("move");
			}
			else if(v.getId() == R.id.buttonOperationCopy) {// Copy
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_COPY");
				moveOrcopyFileMore("copy");
			}
			else if(v.getId() == R.id.buttonOperationDelete) {// Delete
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
				for(FileModel itemData : m_ListFileModelSelected) {
					if(!FileUtils.getPermissionFileOperation(itemData.getFilePath())) {
						String msg = String.format("%s\"%s\" %s",
								getString(R.string.file_permission_read_tip3),
								itemData.getFileName(),
								getString(R.string.file_permission_read_tip2));
						ToastUtils.showToastPublic(msg);
						return;
					}
				}
				
				deleteFileMore();
			}
		}
	};
	/** 长按操作菜单选项数据集 */
	private int[] intOperationMenus = null;
	/**
	 * Function: 显示操作多个选项对话框
	 * @param index 单项position
	 */
	private void showDialogOperatioMenus(final int index) {
		// Folders get the folder menu; files get one of two menus, depending on whether the path
		// is already a favorite.
		if(m_ListFileModels.get(index).isDir()) {
			intOperationMenus = AppConstants.MENUS_TAB1_FOLDER;// 文件夹
		}
		else {
			if(ApplicationStone.getInstance().checkFavoriteFile(m_ListFileModels.get(index).getFilePath())) {
				intOperationMenus = AppConstants.MENUS_TAB1_FILE1;// 已添加到收藏夹
			}
			else {
				intOperationMenus = AppConstants.MENUS_TAB1_FILE2;// 未添加到收藏夹
			}
		}
		mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext,intOperationMenus);
		mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
			@Override
			public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
				// Menu entries are told apart by their string resource id, not by their position.
				switch (intOperationMenus[position]) {
				case R.string.upload:// 上传
					uploadFile(m_ListFileModels.get(index));
					break;
				case R.string.share:// 分享
					shareFile(m_ListFileModels.get(index));
					break;
				case R.string.copy:// 复制
					moveOrcopyFile(m_ListFileModels.get(index), "copy");
					break;
				case R.string.move:// 移动
					if(!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath())) {
						ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3)+getString(R.string.file_permission_read_tip1));
						// Returning here skips the dismiss below, so the menu stays open after a
						// denied move, delete or rename.
						return;
					}
					moveOrcopyFile(m_ListFileModels.get(index), "move");
					break;
				case R.string.delete:// 删除
					if(!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath())) {
						ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3)+getString(R.string.file_permission_read_tip1));
						return;
					}
					deleteFile(index);
					break;
				case R.string.rename:// 重命名
					if(!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath())) {
						ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3)+getString(R.string.file_permission_read_tip1));
						return;
					}
					renameFile(index);
					break;
				case R.string.detail:// 详情
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
					detailFile(index);
					break;
				case R.string.cancel:// 取消
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
					mCustomDialogOperationMenus.dismiss();
					break;
				case R.string.favorite:
				case R.string.unfavorite:
					favoriteFile(m_ListFileModels.get(index));
					break;
				}
				// Every other choice closes the menu here; for cancel this is a second dismiss.
				mCustomDialogOperationMenus.dismiss();
			}
		});
		mCustomDialogOperationMenus.show();
	}
	private void shareFile(FileModel fileModel) {
		String strChooseTitle = mContext.getResources().getString(R.string.share_dwg);
		ShareUtils shareUtils = new ShareUtils(mContext);
		shareUtils.shareToSystem(getHoldingActivity(), fileModel.getFilePath(), strChooseTitle);
	}
	/**
	 * Opens the upload screen with a one-path array; no result is awaited, so the list is not
	 * rescanned.
	 */
	private void uploadFile(FileModel fileModel) {
		List<String> listFilePaths = new ArrayList<String>();
		listFilePaths.add(fileModel.getFilePath());
		Intent intent = new Intent(mContext,FileUploadActivity.class);
		intent.putExtra("fileOperateType", "upload");
		intent.putExtra("filePathArray", listFilePaths.toArray(new String[listFilePaths.size()]));
		startActivity(intent);
	}
	/**
	 * Toggles the favorite: removed if present, otherwise added with the source "local".
	 */
	private void favoriteFile(FileModel fileModel) {
		if(ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
			ApplicationStone.getInstance().removeFavoriteFile(fileModel.getFilePath());
		}
		else {
			ApplicationStone.getInstance().setFavoriteFile(fileModel.getFilePath(), "local");
		}
	}
	/**
	 * Function: 重命名
	 * @param index 单项position
	 */
	private void renameFile(int index) {
		// The field starts with the name without its extension, and a file gets its extension
		// added back; for example, typing "plan" for a file of type dwg gives "plan.dwg", while a
		// folder keeps the typed name. The target is checked in the same parent folder, and an
		// empty or taken name leaves the dialog open with a toast. On success the model gets the
		// new path and name and replaces its row in place, without a rescan.
		FileModel fileModel = m_ListFileModels.get(index);
		try {
			CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);

			CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
							String strDialogValue = builder.getEditText().getText().toString().trim();
							if (TextUtils.isEmpty(strDialogValue)) {
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
							}// 文件夹或文件已存在
							else {
								if(fileModel.isFile()) {//重命名文件
									strDialogValue = strDialogValue + "." + fileModel.getFileType();
								}
								
								String strFilePath = FileUtils.getFilePathOfParent(fileModel.getFilePath()) + File.separator + strDialogValue;
								if (FileUtils.isFileExist(strFilePath)) {
									ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
								}// 保存成功
								else {									
									String newfilePath = FileUtils.renameFile(fileModel.getFilePath(), strDialogValue);
									fileModel.setFilePath(newfilePath);
									fileModel.setFileName(strDialogValue);
									m_ListFileModels.set(index, fileModel);
									mQuickAdapter.set(index, fileModel);
									dialog.dismiss();
								}
							}
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			// 默认显示原名称（不带扩展名）
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel.getFileName()));
			// 光标定位到最后
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			dialogEdit.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Function: 删除文件
	 * @param index 单项position
	 */
	private void deleteFile(final int index) {
		try {
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			CustomDialog dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.delete))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
							// After confirmation the path is removed from disk if it still exists,
							// through deleteDir for folders, and every full-list entry with that
							// path, compared ignoring case, is dropped.
							FileModel fileModel = m_ListFileModels.get(index);
							String strFilePath = fileModel.getFilePath();
							if(FileUtils.isFileExist(strFilePath)) {
								if(fileModel.isFile()) {
									FileUtils.deleteFile(strFilePath);
								}
								else {
									FileUtils.deleteDir(strFilePath);
								}
							}
							int size = m_ListFileModelsFilterAll.size();
							for(int i=size-1;i>=0;i--) {
								FileModel fileModelFilterAll = m_ListFileModelsFilterAll.get(i);
								String strFilePathFilterAll = fileModelFilterAll.getFilePath();
								if(strFilePath.equalsIgnoreCase(strFilePathFilterAll)) {
									m_ListFileModelsFilterAll.remove(i);
								}
							}
							// While a filter is on, the shown list is a separate list and loses the row too.
							if (m_ListFileModels != m_ListFileModelsFilterAll) {
								m_ListFileModels.remove(index);
							}
							// The adapter row is removed at the same index the menu was opened
							// for.
							mQuickAdapter.remove(index);
							showEditModeOperitionToolsBar();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialogEdit.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Function: 移动or复制
	 * @param fileModel FileModel
	 * @param fileOperateType 操作类型
	 */
	private void moveOrcopyFile(FileModel fileModel,String fileOperateType) {
		// Request code 112: on RESULT_OK, onActivityResult rescans and clears the selection. The
		// empty folderPath is passed as it is.
		ArrayList<String> list = new ArrayList<String>();
		list.add(fileModel.getFilePath()); 
		Intent intent = new Intent(mContext,FileMoveActivity.class);
		intent.putExtra("fileOperateType", fileOperateType);
		intent.putExtra("filePathArray", list.toArray(new String[list.size()]));
		intent.putExtra("folderPath", "");
		startActivityForResult(intent, 112);
	}
	/**
	 * Function: 详情
	 * @param index 单项position
	 */
	private void detailFile(int index) {
		// Request code 109 gets no handling in onActivityResult, so returning from the detail
		// screen does not rescan.
		FileModel fileModel = m_ListFileModels.get(index);
		Intent intent = new Intent(mContext,FileDetailActivity.class);
		intent.putExtra("position", index);
		intent.putExtra("extra_file_from_key", "local");
		intent.putExtra("extra_file_detail_path", fileModel.getFilePath());
		startActivityForResult(intent, 109);
	}

	/**  选择多个文件：上传至云端 */
	private void uploadFileMore() {
		try
		{
			// Collects every selected path in selection order for the upload screen.
			List<String> listFilePaths = new ArrayList<String>();
			for(FileModel itemFileModel : this.m_ListFileModelSelected)
			{
				listFilePaths.add(itemFileModel.getFilePath());
			}
			
			Intent intent = new Intent(mContext,FileUploadActivity.class);
			intent.putExtra("fileOperateType", "upload");
			intent.putExtra("filePathArray", listFilePaths.toArray(new String[listFilePaths.size()]));
			startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/** 选择多个文件：移动/复制	*/
	private void moveOrcopyFileMore(String fileOperateType) {
		try
		{
			List<String> listFilePaths = new ArrayList<String>();
			for(FileModel itemFileModel : this.m_ListFileModelSelected)
			{
				listFilePaths.add(itemFileModel.getFilePath());
			}
			Intent intent = new Intent(mContext,FileMoveActivity.class);
			intent.putExtra("fileOperateType", fileOperateType);
			intent.putExtra("filePathArray", listFilePaths.toArray(new String[listFilePaths.size()]));
			intent.putExtra("folderPath", "");
			startActivityForResult(intent, 112);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/** 选择多个文件：删除	*/
	private void deleteFileMore() {
		try
		{
			// Deletes each selected path from disk and from the full list, then clears the
			// selection and runs the filter again. That rebuilds the shown list from the trimmed
			// full list instead of removing rows by index.
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			CustomDialog dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.delete)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
					for(FileModel fileModel : m_ListFileModelSelected) {
						String strFilePath = fileModel.getFilePath();
						if(FileUtils.isFileExist(strFilePath)) {
							if(fileModel.isFile()) {
								FileUtils.deleteFile(strFilePath);
							}
							else {
								FileUtils.deleteDir(strFilePath);
							}
						}
						int size = m_ListFileModelsFilterAll.size();
						for(int i=size-1;i>=0;i--) {
							FileModel fileModelFilterAll = m_ListFileModelsFilterAll.get(i);
							String strFilePathFilterAll = fileModelFilterAll.getFilePath();
							if(strFilePath.equalsIgnoreCase(strFilePathFilterAll)) {
								m_ListFileModelsFilterAll.remove(i);
							}
						}
					}
					clearFileModelSelected();
					showEditModeOperitionToolsBar();
					filterFileModelsShow(strSelectFilter);
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			dialogEdit.show();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Open (110) and search (123) rescan without a dialog whatever the result code, since
		// files may have changed in the meantime.
		switch (requestCode) {
			case 110://打开文件
			case 123://文件搜索页面
				getLocalFileModels(false);
				break;
		}
		// Move or copy (112) rescans only on RESULT_OK and drops the selection, whose paths may
		// have moved.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// 移动及复制返回
				case 112:
					getLocalFileModels(false);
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
		// Event code 1118481 starts a rescan without a dialog; 2236962 passes the grid to
		// onScreenChangen again.
		switch(event.getCode()) {
        case 1118481:
        	getLocalFileModels(false);
        	break;
        case 2236962:
        	getHoldingActivity().onScreenChangen(appDataShow_GridView);
        	break;
        default:
        	break;
    }
	}

}
