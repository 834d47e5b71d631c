/*
 * Shows the recently opened files as a list or a grid and lets the user filter, sort, open, share,
 * favorite, clear or inspect them. getLocalFileModels parses the application's recent-file entries
 * on a worker thread, keeps only paths that still exist, and posts them as message 100 to
 * handlerFragmentChild, which stores them and reapplies the current filter and sort. Two lists are
 * shared state: m_ListFileModelsFilterAll holds everything loaded, m_ListFileModels holds what the
 * adapter shows, and every click position indexes the latter. setDataAdapter needs the views found
 * by initView, and its adapter must exist before a load result arrives, because filtering and
 * sorting write into it.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.debugTools.debugTool;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.newbieguide.NewbieGuideManager;
import com.squareup.picasso.Picasso;
import com.stone.app.AppConstants;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.AppSetting_Ad_Home;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel;
import com.stone.app.ui.activity.FileDetailActivity;
import com.stone.app.ui.activity.FileSearchActivity;
import com.stone.app.ui.activity.MainActivityQQ6;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.CustomDialog;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ShareUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 【最近使用】模块
 * 
 */
public class FragmentTab0_0 extends BaseFragment {
	/**
	 * Set in onAttach by casting the host activity, so attaching to any other activity type throws
	 * ClassCastException there.
	 */
	private MainActivityQQ6 mainActivity;
	private Context mContext;
	private ImageView imageViewFileShowMode, imageViewFolderAdd, imageViewFileSearch, imageViewHomeAd;
	private SwipeRefreshLayout swipeRefreshLayoutGrid, swipeRefreshLayoutList;
	private ListView appDataShow_ListView;
	private GridView appDataShow_GridView;
	/**
	 * Chooses the grid or the list, the row layout the adapter inflates, and which refresh layout
	 * hideDataLoadingProgress stops.
	 */
	private boolean isGridView = false;
	/**
	 * Either the same object as m_ListFileModelsFilterAll (no filter or "all") or a separate
	 * filtered list; adapter positions and menu indexes refer to this list.
	 */
	private List<FileModel> m_ListFileModels;
	/**
	 * Starts empty, so a filter chosen before the first load produces an empty list rather than a
	 * NullPointerException.
	 */
	private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<FileModel>();
	private QuickAdapter<FileModel> mQuickAdapter;
	private CustomDialogProgressLoading mCustomDialogLoading;
	// 文件过滤
	private TextView textViewFileFilter, textViewFileSort;
	private PopupWindowsFileFilter mPopupWindowsFileFilter;

	// 新手引导
	private NewbieGuideManager mNewbieGuideManager;

	@Override
	protected int getLayoutIdFragment() {
		return R.layout.activity_main_fragment_tab0_0;
	}

	@Override
	protected void initViewFragment(View view, Bundle savedInstanceState) {
		// The holding activity is used as the Context for resources, dialogs, adapters and image
		// loading.
		mContext = getHoldingActivity();
		initView(view);
		initAdHome(view);
		getHoldingActivity().onScreenChangen(appDataShow_GridView);
	}

	@Override
	protected void initDataFragment(View savedInstanceState) {
		// The adapter is created before the first load so the result handler's replaceAll has a
		// target.
		setDataAdapter();
		// The first load shows the blocking progress dialog; later reloads from events, visibility
		// or returning activities do not.
		getLocalFileModels(true);
		// After 400 ms the handler runs case 88, which calls showGuidePage1.
		handlerFragmentChild.sendEmptyMessageDelayed(88, 400);
		// Records an analytics event each time this tab's data is initialised.
		JNIMethodCall.setUmengDataAnalysis("OPEN_HOME_RECENT");
	}

	/**
	 * Stores both values as arguments; onCreate reads them back from the same keys.
	 */
	public static FragmentTab0_0 newInstance(String param1, int param2) {
		FragmentTab0_0 fragment = new FragmentTab0_0();
		Bundle args = new Bundle();
		args.putSerializable("param1", param1);
		args.putSerializable("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	public FragmentTab0_0() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) { // 初始化方法参数
			String mParam1 = (String) getArguments().getSerializable("param1");
			getArguments().getInt("param2");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivityQQ6) activity;  
	}

	/**
	 * Reloads only on becoming visible after at least one hide, so the first display does not
	 * repeat the load started by initDataFragment. Example: first visible with count 0, no reload;
	 * hidden, count 1; visible again, refreshData runs without a dialog.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (intOnResumeCount > 0) {
				refreshData();
			}
		} else {
			intOnResumeCount++;
		}
		LogUtils.d(FragmentTab0_0.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	@Override
	protected void onReceiveEvent(EventBusData event) {
		switch (event.getCode()) {
		case 1118481:
			getLocalFileModels(false);
			break;

		case 2236962:
			handlerFragmentChild.sendEmptyMessageDelayed(99, 400);
			getHoldingActivity().onScreenChangen(appDataShow_GridView);
			break;

		default:
			break;
		}
	}

	/**
	 * 处理新手引导、数据加载结果与首页广告轮播
	 */
	public Handler handlerFragmentChild = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				showGuidePage2();
				break;
			case 88:
				showGuidePage1();
				break;
			case 99:
				showGuidePage2();
				break;
			case 555: { // 首页广告轮播
				try {
					// The position grows without bound and the modulo wraps it: with three ads,
					// positions 0,1,2,3 show ads 0,1,2,0. An empty list throws ArithmeticException
					// and a null list a NullPointerException before the reschedule, so the
					// rotation stops.
					m_AdHomeCurrent = m_AdHomeList.get(intAdHomePlayPosition % m_AdHomeList.size());
					Picasso.with(mContext).load(m_AdHomeCurrent.getAd_icon()).into(imageViewHomeAd);
					intAdHomePlayPosition++;
					// Reschedules itself, so the interval is in seconds: the default of 1 gives
					// 1000 ms between images.
					handlerFragmentChild.sendEmptyMessageDelayed(555, intAdHomePlayInterval * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 100: {
				try {
					hideDataLoadingProgress();
					// A null payload becomes an empty list, so the view shows its empty tips
					// instead of failing.
					List<FileModel> tempListFileModels = new ArrayList<FileModel>();
					if (msg.obj != null) {
						tempListFileModels = (List<FileModel>) msg.obj;
					}
					getHoldingActivity().loadLocalThumbnailPic(tempListFileModels);
					// Both fields first point at the same list; filterFileModelsShow may then
					// replace the shown one with a subset, and sortFileModelsShow orders both.
					m_ListFileModelsFilterAll = tempListFileModels;
					m_ListFileModels = tempListFileModels;
					filterFileModelsShow(strSelectFilter);
					sortFileModelsShow();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Sent only when the worker throws; the lists stay as they were and only the dialog
			// and refresh spinner are cleared.
			case 400:
				try {
					hideDataLoadingProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	private void showGuidePage1() {
	}

	private void showGuidePage2() {
	}

	/**
	 * Public entry for a reload without the progress dialog.
	 */
	public void refreshData() {
		getLocalFileModels(false);
	}

	/**
	 * Counts how often this fragment was hidden; setUserVisibleHint reads it to skip the first
	 * visible call.
	 */
	private int intOnResumeCount = 0;
	private void initView(View view) {
		try {
			imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);
			// The folder-add and search buttons are hidden here; the search listener below stays
			// attached.
			imageViewFolderAdd.setVisibility(View.GONE);
			
			imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);
			imageViewFileSearch.setVisibility(View.GONE);
			imageViewFileShowMode = (ImageView) view.findViewById(R.id.imageViewFileShowMode); 
			
			imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					Intent intent = new Intent(mContext, FileSearchActivity.class);
					// The search screen receives type 11 under the "File_search_type" extra.
					intent.putExtra("File_search_type", 11);
					startActivity(intent);
				}
			});
			
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching modes builds a new adapter over the current m_ListFileModels, so
					// the active filter and sort carry over.
					isGridView = !isGridView;
					if (isGridView) {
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
			// The default sort label matches the initial strSortValue of "fileDate", so the shown
			// label agrees with the starting order.
			strSelectSort = mContext.getString(R.string.sort_time);
			textViewFileSort.setText(strSelectSort);
			// Filter and sort controls start invisible; their listeners are still attached.
			textViewFileFilter.setVisibility(View.INVISIBLE);
			textViewFileSort.setVisibility(View.INVISIBLE);
			
			NoDataTipsWidget noDataTipsView = (NoDataTipsWidget)view.findViewById(R.id.nodata_tipsview);
			noDataTipsView.setText(mContext.getString(R.string.nodata_recent));
			noDataTipsView.setImage(R.drawable.nodata_recent);
			// Tapping the empty-state tips reloads with the progress dialog.
			noDataTipsView.setTipsClickListener(new NoDataTipsWidget.TipsOnClickListener() {
				
				@Override
				public void OnClick() {
					getLocalFileModels(true);
				}
			});
			
			appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
			// Both views share one empty view, so the tips appear in either mode when the adapter
			// is empty.
			appDataShow_ListView.setEmptyView(noDataTipsView);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
			appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setEmptyView(noDataTipsView);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
			// Pull-to-refresh starts disabled; the scroll listener below enables it only while the
			// first item is the top visible one, so pulling down inside a scrolled list scrolls
			// instead of refreshing.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() { 
					// The spinner is stopped later by hideDataLoadingProgress, which stops only
					// the layout of the current mode.
					swipeRefreshLayoutList.setRefreshing(true);
					getLocalFileModels(true);
				}
			});
			appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScrollStateChanged(AbsListView absListView, int scrollState) {

				}

				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (firstVisibleItem == 0) {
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
					swipeRefreshLayoutGrid.setRefreshing(true);
					getLocalFileModels(true);
				}
			});
			appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScrollStateChanged(AbsListView absListView, int scrollState) {

				}

				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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
	 * Set when the user presses cancel on the loading dialog. A worker result that arrives while
	 * this is true is dropped. Every new load clears it again.
	 */
	private boolean boolCancelLoading = false;

	/**
	 * Builds the dialog once and reuses it; setCancelable(false) leaves its cancel button as the
	 * only way to close it, and each show clears the cancel flag for the new load.
	 */
	private void showDataLoadingProgress() { 
		try {
			if (getHoldingActivity() != null) {
				boolCancelLoading = false;
				if (mCustomDialogLoading == null) {
					mCustomDialogLoading = new CustomDialogProgressLoading.Builder(getHoldingActivity()).setTitle("").setCancelable(false).create();
					mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The worker checks the flag only after parsing every entry, so
							// cancelling does not shorten the work; it only drops the result.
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
	 * Works before any dialog exists and before the views are found, so the result handler can
	 * call it at any point.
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
	
	private AppSetting_Ad_Home m_AdHomeCurrent;
	private List<AppSetting_Ad_Home> m_AdHomeList;
	/**
	 * Seconds between ad images in the rotation driven by message 555.
	 */
	private int intAdHomePlayInterval = 1;
	private int intAdHomePlayPosition = 0;
	/**
	 * A click acts only when a current ad exists and its count URL is non-empty: it opens the
	 * target URL, then requests the count URL, whose callbacks only log. The image starts hidden.
	 */
	private void initAdHome(View view) {
		imageViewHomeAd = (ImageView) view.findViewById(R.id.imageViewHomeAd);
		imageViewHomeAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_AdHomeCurrent != null && !TextUtils.isEmpty(m_AdHomeCurrent.getAd_url())) {
					try {
						String strAdTargetUrl = m_AdHomeCurrent.getTarget_url();
						final String strAdCountUrl = m_AdHomeCurrent.getAd_url();
						
						FileUtils.openSystemWebView(mContext, strAdTargetUrl);
						BaseAPI.getAdCount(mContext,strAdCountUrl, 
								new xUtilsCallBackCommon<String>() {
							@Override
							public void onSuccess(String result) {
								debugTool.d("getAdCount", "getAdCount:" + strAdCountUrl + ":" + result);
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								debugTool.e("getAdCount", "getAdCount:" + strAdCountUrl + ":" + ex.getMessage());
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		imageViewHomeAd.setVisibility(View.GONE);
	}
	

	/**
	 * An empty filter is treated like "all" by filterFileModelsShow; the initial sort is by date,
	 * descending.
	 */
	private String strSelectFilter = "", strSelectSort = "";
	private String strSortValue = "fileDate";
	private boolean boolSortAsc = false;

	/**
	 * A new popup is built on each tap; the id of the anchor view decides whether the chosen value
	 * is a filter or a sort.
	 */
	private void showPopupWindowFilterAndSort(View view, List<String> listData, String strSelectValue) {
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelectValue);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
			@Override
			public void onPopupSelectItem(View parentView, String strPopupValue) {
				if (parentView.getId() == R.id.textViewFileFilter) {
					strSelectFilter = strPopupValue;
					textViewFileFilter.setText(strPopupValue);
					filterFileModelsShow(strPopupValue);
					if (strPopupValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
					} else if (strPopupValue.equalsIgnoreCase("DWG")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
					} else if (strPopupValue.equalsIgnoreCase("OCF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
					} else if (strPopupValue.equalsIgnoreCase("DXF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
					} else if (strPopupValue.equalsIgnoreCase("DWS")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
					}
				} else if (parentView.getId() == R.id.textViewFileSort) {
					strSelectSort = strPopupValue;
					textViewFileSort.setText(strPopupValue);
					if (strPopupValue.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
						// Every sort choice flips the direction, even when the key changes.
						// Example: starting descending by date, picking name gives ascending by
						// name, then picking time gives descending by time.
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileDate";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
					} else if (strPopupValue.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileName";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
					} else if (strPopupValue.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileSize";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
					} else if (strPopupValue.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileType";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
					}
					// The left icon mirrors the direction just set; the right arrow is the same in
					// both cases.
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
	 * Always filters from the full list, so choices do not compound. Only files whose type equals
	 * the value case-insensitively are kept, and directories drop out. Example: full list [a.dwg,
	 * b.dxf, folder] with "DWG" gives [a.dwg].
	 */
	private void filterFileModelsShow(String strFilterValue) {
		try {
			if (!TextUtils.isEmpty(strFilterValue) && !strFilterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
				List<FileModel> tempListFileModels = new ArrayList<FileModel>();
				for (FileModel item : m_ListFileModelsFilterAll) {
					if (item.isFile() && item.getFileType().equalsIgnoreCase(strFilterValue)) {
						tempListFileModels.add(item);
					}
				}
				m_ListFileModels = tempListFileModels;
			} else {
				m_ListFileModels = m_ListFileModelsFilterAll;
			}
			// A null full list with no filter leaves the shown list null; it is replaced by an
			// empty list so replaceAll gets a list.
			if (m_ListFileModels == null) {
				m_ListFileModels = new ArrayList<FileModel>();
			}
			mQuickAdapter.replaceAll(m_ListFileModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts in place with the current key and direction, then hands the shown list to the adapter.
	 */
	private void sortFileModelsShow() {
		try {
			if (m_ListFileModels == null) {
				m_ListFileModels = new ArrayList<FileModel>();
			}
			// Sorts in place. The full list is reordered as well, so a later filter change keeps
			// the chosen order.
			FileUtils.sortFileModelList(m_ListFileModelsFilterAll, strSortValue, boolSortAsc);
			FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);
			mQuickAdapter.replaceAll(m_ListFileModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while no activity holds the fragment. The silent path still clears the cancel
	 * flag, so an earlier cancel does not swallow this result.
	 */
	private void getLocalFileModels(final boolean isShowProgress) {
		if (getHoldingActivity() != null) {
			if (isShowProgress) {
				showDataLoadingProgress();
			} else {
				boolCancelLoading = false;
			}
			AppThreadManager.getInstance().start(new Runnable() {
				@Override
				public void run() {
					try {
						final String sp = "_##";
						String[] dataArray;
						String mFilePath;
						File mFile;
						String mRecentOpenTime;
						String strFileFromKey;
						List<FileModel> listFileModelsTemp = new ArrayList<FileModel>();
						FileModel itemData;
						for (String item : ApplicationStone.getInstance().getRecentOpenFile()) {
							// Each entry is path, separator, open time and an optional source key;
							// entries with no separator, or one at index 0 or 1, are skipped.
							if (item.indexOf(sp) > 1) {
								dataArray = item.split(sp);
								mFilePath = dataArray[0];
								mRecentOpenTime = dataArray[1];
								// A missing, empty or literal "null" source key defaults to
								// "local".
								strFileFromKey = dataArray.length > 2 ? dataArray[2] : "";
								if (TextUtils.isEmpty(strFileFromKey) || "null".equalsIgnoreCase(strFileFromKey)) {
									strFileFromKey = "local";
								}
								mFile = new File(mFilePath);
								// Paths that no longer exist are left out without touching the
								// stored entries.
								if (mFile.exists()) {
									itemData = FileUtils.getFileModel(mFilePath);
									itemData.setFileFrom(strFileFromKey);
									// 长度超过13位为格式化的日期字符串，否则为毫秒时间戳
									if (mRecentOpenTime.length() > 13) {
										itemData.setFileDate(DateUtils.getStringToDate_YYYY_MM_DD_HH_MM_SS_EN(mRecentOpenTime).getTime());
										itemData.setFileDateShow(mRecentOpenTime);
									} else {
										// A short time value that is not numeric makes parseLong
										// throw, which ends the whole load with message 400.
										itemData.setFileDate(Long.parseLong(mRecentOpenTime));
										itemData.setFileDateShow(DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(mRecentOpenTime));
									}
									listFileModelsTemp.add(itemData);
								}
							}
						}
						// A cancelled load sends nothing, not even 400; the cancel button has
						// already hidden the dialog.
						if (!boolCancelLoading) {
							Message msg = handlerFragmentChild.obtainMessage();
							msg.what = 100;
							msg.obj = listFileModelsTemp;
							handlerFragmentChild.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure discards the partial list and only asks the handler to clear
						// the progress indicators.
						Message msg = handlerFragmentChild.obtainMessage();
						msg.what = 400;
						handlerFragmentChild.sendMessage(msg);
					}
				}
			});
		} 
	}

	// 网格视图与列表视图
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
	 * Positions match m_ListFileModels because the adapter is always refilled from it. Existence
	 * is checked again at click time since the file may be gone after loading; request code 110
	 * triggers a reload in onActivityResult.
	 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String strFilePath = m_ListFileModels.get(position).getFilePath();
			String strFileFrom = m_ListFileModels.get(position).getFileFrom();
			if (FileUtils.isFileExist(strFilePath)) {
				FileUtils.openFileByApp(mContext, strFileFrom, strFilePath, false, 110);
			} else {
				ToastUtils.showToastImage(mContext, mContext.getString(R.string.cad_file_notexist), 0);
			}
		}
	};

	/**
	 * Returning true consumes the long press, so the normal item click does not also fire.
	 */
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			String strFilePath = m_ListFileModels.get(position).getFilePath();
			if (FileUtils.isFileExist(strFilePath)) {
				showDialogOperatioMenus(position);
			} else {
				ToastUtils.showToastImage(mContext, mContext.getString(R.string.cad_file_notexist), 0);
			}
			return true;
		}
	};

	// 【List】操作按钮事件监听
	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imageViewFileDetail) {
				detailFile((FileModel) v.getTag());
			}
		}
	};

	// 适配器
	private QuickAdapter<FileModel> getQuickAdapter() {
		QuickAdapter<FileModel> quickAdapter;
		if (isGridView) {
			quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_grid_recent, m_ListFileModels) {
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
			quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_recent, m_ListFileModels) {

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
	 * Rows are recycled, so every visible state is set on each bind.
	 */
	private void HelperHolderView(BaseAdapterHelper helper, FileModel item) {
		try {
			helper.setVisible(R.id.checkBoxFileSelect, false); 
			if (isGridView) {
				helper.setVisible(R.id.imageViewFileDetail, true);
			}
			if (item != null) {
				helper.setChecked(R.id.checkBoxFileSelect, true);
				helper.setText(R.id.textViewFileName, item.getFileName());
				helper.setText(R.id.textViewFileDate, item.getFileDateShow());
				helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
				helper.setText(R.id.textViewFileFrom, AppConstants.getFileFromString(mContext, item.getFileFrom()));

				// 先设置默认图标，有缩略图时再加载缩略图
				int intDefaultResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
				// Cancelling the pending image load for this recycled view keeps a late thumbnail
				// from an earlier item from landing on this row.
				Picasso.with(mContext).cancelRequest((ImageView) helper.getView(R.id.imageViewFileIcon));
				helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);
				if (item.isFile() && !TextUtils.isEmpty(item.getFileIcon())) {
					Picasso.with(mContext).load(new File(item.getFileIcon())).placeholder(intDefaultResId).error(intDefaultResId).into((ImageView) helper.getView(R.id.imageViewFileIcon));
				}
				// Size is made visible first and hidden only for directories, so a recycled
				// directory row does not leave it hidden for a file.
				helper.setVisible(R.id.textViewFileSize, true);
				if (item.isDir()) {
					helper.setVisible(R.id.textViewFileSize, false);
				}
				helper.setTag(R.id.imageViewFileDetail, item);
				helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 操作菜单
	// 分享到2.favorite 3.delete 5.file detail
	private CustomDialogOperationMenus mCustomDialogOperationMenus;
	/**
	 * Holds string resource ids; menu positions map to these entries, and the set depends on
	 * whether the file is already a favorite.
	 */
	private int[] intOperationMenus = null;

	private void showDialogOperatioMenus(final int index) {
		if (ApplicationStone.getInstance().checkFavoriteFile(m_ListFileModels.get(index).getFilePath())) {
			intOperationMenus = AppConstants.MENUS_TAB0_RECENT1;
		} else {
			intOperationMenus = AppConstants.MENUS_TAB0_RECENT2;
		}
		mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
		mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
			@Override
			public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
				// Switches on the resource id at the clicked position; the dialog is dismissed
				// after every choice.
				switch (intOperationMenus[position]) {
				case R.string.share:
					shareFile(m_ListFileModels.get(index));
					break;
				case R.string.favorite:
				case R.string.unfavorite:
					favoriteFile(m_ListFileModels.get(index));
					break;
				case R.string.clear:
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CLEAR");
					deleteFile(index);
					break;
				case R.string.detail:
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
					detailFile(m_ListFileModels.get(index));
					break;
				case R.string.cancel:
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
					mCustomDialogOperationMenus.dismiss();
					break; 
				default:
					break;
				}
				mCustomDialogOperationMenus.dismiss();
			}
		});
		mCustomDialogOperationMenus.show();
	}

	// 1、分享到
	private void shareFile(FileModel fileModel) {
		String strChooseTitle = mContext.getResources().getString(R.string.share_dwg);
		new ShareUtils(mContext).shareToSystem(getHoldingActivity(), fileModel.getFilePath(), strChooseTitle);
	}
 
	// 2、收藏
	private void favoriteFile(FileModel fileModel) {
		// Toggles: a favorite path is removed, otherwise it is added with its source key.
		if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
			ApplicationStone.getInstance().removeFavoriteFile(fileModel.getFilePath());
		} else {
			ApplicationStone.getInstance().setFavoriteFile(fileModel.getFilePath(), fileModel.getFileFrom());
		}
	}

	// 3、删除
	private void deleteFile(final int index) {
		try {
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			CustomDialog dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.clear)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ApplicationStone.getInstance().removeRecentOpenFiles(m_ListFileModels.get(index).getFilePath());
					FileModel removedModel = m_ListFileModels.remove(index);
					// When a filter is active the shown list is a separate object, so the item
					// must also leave the full list or it would reappear on the next filter
					// change; when both names refer to one list, the single removal covers both.
					if (m_ListFileModels != m_ListFileModelsFilterAll && m_ListFileModelsFilterAll != null) {
						m_ListFileModelsFilterAll.remove(removedModel);
					}
					mQuickAdapter.remove(index);
					dialog.dismiss();
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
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

	// 5、file detail文件详情
	private void detailFile(FileModel fileModel) {
		Intent intent = new Intent(mContext, FileDetailActivity.class);
		intent.putExtra("extra_file_from_key", fileModel.getFileFrom());
		intent.putExtra("extra_file_detail_path", fileModel.getFilePath());
		// Request code 109 makes onActivityResult reload the list after the detail screen closes.
		startActivityForResult(intent, 109);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从打开文件、搜索或文件详情返回后重新加载列表
		if (requestCode == 110 || requestCode == 123 || requestCode == 109) {
			getLocalFileModels(false);
		}
	}
}
