/*
 * Searches one Dropbox folder by file name and shows the matching files in a list or grid, with
 * per-file open, download, upload, rename, move, delete and sync. A search tap, pull-to-refresh or
 * a returning child screen calls getDropBoxDriveModel, which asks NetdiskDropBoxDriveUtils for the
 * folder listing, or reads the local cache when offline. Replies arrive as messages on
 * handlerFragmentChild, and formatDropBoxDriveData turns the raw entries into
 * FileModel_NetworkDisk rows that filterFileModelsShow and sortFileModelsShow then narrow and
 * order for the one active QuickAdapter. Selection, the shown list and the sync queue are plain
 * fields, changed from listeners, lifecycle calls and handler messages on the UI thread.
 * syncFileTask handles its queue one file at a time: each step starts an asynchronous operation,
 * and the matching success or error message calls it again.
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

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;
import com.stone.app.AppConstants;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.DropBoxDriveFileModel;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressTask;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.NetworkUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileSearchDropBoxDriveActivity extends BaseActivity{
	
	/**
	 * Set to this activity in onCreate; used wherever a Context is needed, including inside
	 * anonymous listeners.
	 */
	private Context mContext;
	
	//dialog
	private CustomDialogProgressLoading mCustomDialogLoading;
	/**
	 * Built lazily by showProgressTask and reused afterwards; its cancel button also marks the
	 * sync queue as cancelled.
	 */
	private CustomDialogProgressTask mCustomDialogProgressTask;
	/**
	 * Recreated for every long press in showDialogOperatioMenus; the field keeps the latest one so
	 * its own item listener can dismiss it.
	 */
	private CustomDialogOperationMenus mCustomDialogOperationMenus;
		
	//view
	private ImageView imageViewFolderAdd;
	private ImageView imageViewFileSearch;
	private ImageView imageViewFileShowMode;
	private SwipeRefreshLayout swipeRefreshLayoutList;
	private SwipeRefreshLayout swipeRefreshLayoutGrid;
	private ListView appDataShow_ListView;
	private GridView appDataShow_GridView;
	/**
	 * Chooses which of the two swipe layouts and adapter layouts is active; toggled by the
	 * show-mode button, which then rebuilds the adapter in setDataAdapter.
	 */
	private boolean isGridView = false;
	//view:edit
	private View viewOperationToolBarTop;
	private CheckBox checkBoxSelectAll;
	private TextView textViewSelectCount;
	/**
	 * Holds the sync, move and delete buttons; showEditModeOperitionToolsBar shows it only for a
	 * non-empty selection with no folder in it.
	 */
	private View viewOperationToolBarBottom;
	//view:Filter
	private TextView textViewFileFilter;
	private TextView textViewFileSort;
	private EditText editTextSearchValue;
	/**
	 * A new popup is created for each tap on the filter or sort label, so this holds only the most
	 * recent one.
	 */
	private PopupWindowsFileFilter mPopupWindowsFileFilter;

	//model
	private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
	/**
	 * Rows the adapter shows after filtering and sorting. With no type filter it is the very same
	 * list object as m_ListFileModel_NetworkDisksFilterAll, so sorting one sorts the other.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;//列表显示
	/**
	 * Raw folder entries from the last listing reply or from the offline cache;
	 * formatDropBoxDriveData rebuilds the shown rows from it, so it can re-filter without a new
	 * request.
	 */
	private List<DropBoxDriveFileModel> m_ListDropBoxDriveFileInfos = new ArrayList<DropBoxDriveFileModel>();	
	/**
	 * Rows picked in edit mode; membership is tested by file id, ignoring case, not by object
	 * identity.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
	/**
	 * Every row formatDropBoxDriveData built for the current search, before any type filter;
	 * filterFileModelsShow always starts from this list.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<FileModel_NetworkDisk>();
	
	/**
	 * Toggled by handler message 1; in edit mode, taps change the selection instead of opening
	 * files, and pull-to-refresh and long-press menus are off.
	 */
	private boolean boolEditMode = false;
	/**
	 * Stack of folder paths with the current folder at index 0; loadDropBoxDriveInfo resets it to
	 * the search root, and a folder tap pushes onto the front. Each fetch and cache write uses
	 * element 0.
	 */
	private List<String> currentParentIds = new ArrayList<String>();
	private String strNetworkDiskName;
	/**
	 * Only cancelled from the progress-task dialog's cancel button, and only when it is non-null.
	 */
	private org.xutils.common.Callback.Cancelable mHttpCancelable;
	/**
	 * Per-user download folder, resolved from the user id in loadDropBoxDriveInfo.
	 */
	private String FOLDERDOWNLOAD_PATH = "";
	/**
	 * Per-user folder that receives renamed local copies when syncFileTask handles a file in
	 * conflict state 4.
	 */
	private String FOLDERCONFLICT_PATH = "";	
	/**
	 * Read in loadDropBoxDriveInfo and again before each fetch. While it is false,
	 * getDropBoxDriveModel opens the login screen instead of fetching.
	 */
	private boolean boolLoggedIn;//是否登录
	/**
	 * Folder path the search starts from, taken from the FILE_SEARCH_ROOT extra; an empty string
	 * when the extra is absent.
	 */
	private String strSearchFileRoot="";
	/**
	 * Display path from the FILE_SEARCH_SHOW_PATH extra, passed on unchanged to the detail screen.
	 */
	private String strSearchFilePathShow="";
	/**
	 * Intent extra keys that a caller uses to pass the search root and the display path into this
	 * screen.
	 */
	public static final String FILE_SEARCH_ROOT = "File_search_root";
	public static final String FILE_SEARCH_SHOW_PATH = "file_search_show_path";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentLayout comes from BaseActivity and is used here in place of setContentView.
		setContentLayout(R.layout.activity_file_search_netdisk);
		mContext = this;
		
		//获取参数
		if(getIntent().hasExtra(FILE_SEARCH_ROOT)){
			// getStringExtra can still return null when the key is present with a null value; the
			// else branch only covers a missing key.
			strSearchFileRoot = getIntent().getStringExtra(FILE_SEARCH_ROOT);
		}else{
			strSearchFileRoot = "";
		}
		if(getIntent().hasExtra(FILE_SEARCH_SHOW_PATH)){
			strSearchFilePathShow = getIntent().getStringExtra(FILE_SEARCH_SHOW_PATH);
		}else{
			strSearchFilePathShow = "";
		}
		
		// Order matters: initView creates the views, setDataAdapter builds mQuickAdapter from
		// them, and showEditMode calls notifyDataSetChanged on that adapter.
		initView();
		setDataAdapter();
		showEditMode();	
		
		//加载网盘信息
		loadDropBoxDriveInfo();
		
		// Run on create and on every configuration change, each time with the grid view, so any
		// grid layout that depends on screen size is applied again after rotation.
		onScreenChangen(appDataShow_GridView);

	}	
	
	@Override
	protected boolean isRegisterEventBus() {
		// Returning true has BaseActivity deliver events to onReceiveEvent.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onScreenChangen(appDataShow_GridView);
	}

	@Override
	protected void onDestroy() {
		hideDataLoadingProgress();
		// Drops pending messages so that a late network reply cannot update views or start sync
		// steps after the activity is gone.
		handlerFragmentChild.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	//加载网盘信息
	private void loadDropBoxDriveInfo(){
		//用户信息
		strNetworkDiskName = NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveUserID();
		//最终路径
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(strNetworkDiskName);
		// The conflict folder is per user too, so it must be resolved after strNetworkDiskName is
		// read.
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppDropBoxDrivePathConflict(strNetworkDiskName);
		//加载数据
		currentParentIds.clear();
		// Clearing first leaves the stack holding exactly one entry, the search root.
		currentParentIds.add(0,strSearchFileRoot);
		//是否登录
		boolLoggedIn = NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveLogin();
		if(!boolLoggedIn){
			// A missing login opens the login screen now, and getDropBoxDriveModel checks the
			// login again before every fetch.
			loginDropBoxDrive();//登录
		}
	}
			
	//登录
	private void loginDropBoxDrive(){
		// Any open loading dialog or pull spinner is dismissed before the login screen takes over.
		hideDataLoadingProgress();
		if(showNetworkState()){
			Intent intent = new Intent(mContext,LoginDropBoxDriveActivity.class);
			intent.addFlags(131072);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			// Started for a result with request code 150; onActivityResult has no case for 150, so
			// returning from login does not reload the folder.
			startActivityForResult(intent, 150);
		}
	}

	//网络连接状态
	@Override
	public boolean showNetworkState() {
		// Returns false and shows a bottom toast when no network is available; callers use the
		// result to decide whether to make a request.
		boolean bool = true;
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			ToastUtils.showToastPublicBottom(getString(R.string.toast_network));
			bool = false;
		}
		return bool;
	}
	
	//显示数据加载框
	private boolean boolCancelLoading = false;
	/**
	 * Builds the non-cancelable loading dialog once and reuses it; each show resets
	 * boolCancelLoading to false.
	 */
	private void showDataLoadingProgress(){
		try{
			boolCancelLoading=false;
			if(mCustomDialogLoading == null){
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
				.setTitle("")
				.setCancelable(false)
				.create();
				// The dialog's own cancel button is the only way out of it; besides hiding both
				// dialogs, it sets boolSyncTaskCancelStutas, so the next syncFileTask call stops
				// the queue.
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						//隐藏加载进度框
						hideDataLoadingProgress();
						hideProgressTask();
						boolCancelLoading=true;
						boolSyncTaskCancelStutas = true;
					}
				});
			}
			mCustomDialogLoading.show();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//隐藏数据加载框
	private void hideDataLoadingProgress(){
		try{
			if(mCustomDialogLoading != null){
				mCustomDialogLoading.dismiss();
			}
			// Stops only the spinner of the layout that is currently visible, chosen by
			// isGridView.
			if(isGridView){
				swipeRefreshLayoutGrid.setRefreshing(false);
			}else{
				swipeRefreshLayoutList.setRefreshing(false);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//显示进度条：同步
	private void showProgressTask(String title,String message){
		// Builds the task dialog on first use; each later call only retitles it, resets the
		// progress to 0 of 0 and shows it if it is hidden.
		try{
			if(mCustomDialogProgressTask == null){
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(1);
				//取消对话框
				mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
					@Override
					public void onClick(View v, String fileName) {	
						// Cancel hides both dialogs; the sync is marked cancelled only when an
						// HTTP cancel handle has been stored.
						hideProgressTask();
						hideDataLoadingProgress();
						if(mHttpCancelable != null){
							boolSyncTaskCancelStutas = true;
							mHttpCancelable.cancel();
							hideDataLoadingProgress();
						}	
					}
				});
			}
			//创建对话框
			mCustomDialogProgressTask.setTitle(title);
			mCustomDialogProgressTask.setMessage(message);
			mCustomDialogProgressTask.setProgress(0, 0);
			if(mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()){
				mCustomDialogProgressTask.show();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Forwards progress to the task dialog, but only once showProgressTask has created it.
	 */
	private void showProgressTaskValue(long total,long current){
		if(mCustomDialogProgressTask != null){
			mCustomDialogProgressTask.setProgress(total, current);
		}
	}
	
	private void hideProgressTask(){
		if(mCustomDialogProgressTask != null){
			//关闭对话框
			mCustomDialogProgressTask.dismiss();
		}
	}
	
	//设置编辑
	private void showEditMode(){
		// Entering edit mode turns off long-press menus and pull-to-refresh and swaps the filter
		// bar for the multi-select bar.
		try{
			if(boolEditMode){
				appDataShow_ListView.setOnItemLongClickListener(null);
				appDataShow_GridView.setOnItemLongClickListener(null);
				swipeRefreshLayoutList.setEnabled(false);
				swipeRefreshLayoutGrid.setEnabled(false);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
			}else{
				// Leaving edit mode restores the listeners, unchecks select-all and clears the
				// selection; with an empty selection, showEditModeOperitionToolsBar then hides the
				// bottom bar.
				appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
				appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
				swipeRefreshLayoutList.setEnabled(true);
				swipeRefreshLayoutGrid.setEnabled(true);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
				checkBoxSelectAll.setChecked(false);
				clearFileModelSelected();//清空Model
				showEditModeOperitionToolsBar();//显示工具栏
			}	
			// Rows must be redrawn so that HelperHolderView shows or hides each row's checkbox for
			// the new mode.
			mQuickAdapter.notifyDataSetChanged();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//计算多选操作栏显示(包含文件夹)
	private void showEditModeOperitionToolsBar(){
		try{
			// The bar is considered only in edit mode with at least one selected row.
			if(boolEditMode && m_ListFileModel_NetworkDisksSelected!=null && m_ListFileModel_NetworkDisksSelected.size()>0){
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);
				//判断是否有文件夹
				boolean isDir=false;
				// One selected folder is enough to hide the bar: selecting two files shows it, and
				// adding a folder to them hides it again.
				for(FileModel_NetworkDisk item:m_ListFileModel_NetworkDisksSelected){
					if(item.isDir()){
						isDir = true;
						break;
					}
				}
				//控制按钮显示隐藏
				if(isDir){
					viewOperationToolBarBottom.setVisibility(View.GONE);
				}else{						
					viewOperationToolBarBottom.setVisibility(View.VISIBLE);						
				}
			}else{
				viewOperationToolBarBottom.setVisibility(View.GONE);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//弹出层菜单事件
	private void showPopupWindowFilterAndSort(View view, List<String> listData,String strSelectValue){
		// The popup lists the given options and marks strSelectValue as the current choice.
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData,strSelectValue);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
			@Override
			public void onPopupSelectItem(View parentView, String value) {
				// The anchor view's id tells which label opened the popup: the filter label or the
				// sort label.
				if(parentView.getId() == R.id.textViewFileFilter){
					strSelectFilter = value;
					textViewFileFilter.setText(value);//显示选择
					//过滤操作
					filterFileModelsShow(strSelectFilter);
					sortFileModelsShow();
					//事件统计
					if(strSelectFilter.equalsIgnoreCase(mContext.getString(R.string.filter_all))){
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
					}else if(strSelectFilter.equalsIgnoreCase("DWG")){
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
					}else if(strSelectFilter.equalsIgnoreCase("OCF")){
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
					}else if(strSelectFilter.equalsIgnoreCase("DXF")){
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
					}else if(strSelectFilter.equalsIgnoreCase("DWS")){
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
					}
				}else if(parentView.getId() == R.id.textViewFileSort){
					strSelectSort = value;
					textViewFileSort.setText(value);//显示选择
					//排序操作
					if(strSelectSort.equalsIgnoreCase(mContext.getString(R.string.sort_time))){
						boolSortAsc=boolSortAsc?false:true;
						strSortValue="fileDate";
						sortFileModelsShow();//排序
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
					}else if(strSelectSort.equalsIgnoreCase(mContext.getString(R.string.sort_name))){
						boolSortAsc=boolSortAsc?false:true;
						strSortValue="fileName";
						sortFileModelsShow();//排序
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
					}else if(strSelectSort.equalsIgnoreCase(mContext.getString(R.string.sort_size))){
						boolSortAsc=boolSortAsc?false:true;
						strSortValue="fileSize";
						sortFileModelsShow();//排序
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
					}else if(strSelectSort.equalsIgnoreCase(mContext.getString(R.string.sort_type))){
						boolSortAsc=boolSortAsc?false:true;
						strSortValue="fileType";
						sortFileModelsShow();//排序
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
					}
					
					//排序方向图标
					if(boolSortAsc){
						textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_asc, 0,R.drawable.filter_arrows_down, 0);
					}else{
						textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_des, 0,R.drawable.filter_arrows_down, 0);
					}
				}				
			}
		});
		mPopupWindowsFileFilter.show();
	}

	//过滤文件列表
	private void filterFileModelsShow(String strFilterValue){
		try {
			// An empty value or the "all" label means no filter; these are compared ignoring case.
			if(!TextUtils.isEmpty(strFilterValue) && !strFilterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))){
				List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<FileModel_NetworkDisk>();
				for(FileModel_NetworkDisk item:m_ListFileModel_NetworkDisksFilterAll){
					// Folders never pass a type filter. With "DWG", a file whose type is "dwg" is
					// kept, since the compare ignores case.
					if(!item.isDir() && item.getFileType().equalsIgnoreCase(strFilterValue)){
						tempListFileModels.add(item);
					}
				}
				m_ListFileModel_NetworkDisks = tempListFileModels;
			}else{
				// Shares the unfiltered list object instead of copying it, so the clear button,
				// which clears the shown list, and sortFileModelsShow act on this list as well.
				m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
			}	
			if(m_ListFileModel_NetworkDisks==null){
				m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			}
			// replaceAll hands the list to the adapter; it must be called after every
			// reassignment, because the adapter does not see a field that points at a new list.
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Sort
	private void sortFileModelsShow(){
		try {
			if(m_ListFileModel_NetworkDisks==null){
				m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			}
			// Sorts in place by the key in strSortValue ("fileName", "fileDate", "fileSize" or
			// "fileType") in the direction set by boolSortAsc.
			FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);//排序
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//初始控件
	private void initView(){
		try{
			//导航标题栏;
			showBaseHeader();
			getHeaderTextViewTitle().setText(mContext.getString(R.string.search_in_netdisk));
			hideHeaderButtonLeft(false);
			getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View view) {
					// The back button closes the current activity through AppManager instead of
					// calling finish() here.
					AppManager.getInstance().finishActivity();
				}
			});
			hideHeaderButtonRight(true);
			
			//布局
			//Filter
			editTextSearchValue = (EditText)findViewById(R.id.editTextSearchValue);
			editTextSearchValue.addTextChangedListener(new TextWatcher() {			
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					//上次与现在不一样,存在非法字符
					String editable = editTextSearchValue.getText().toString();
					// The text is passed through FileUtils.getFileNameFilterSearch. When the
					// result differs, setText writes it back, which runs this listener again with
					// text that already equals its filtered form.
					String str = FileUtils.getFileNameFilterSearch(editable.toString());
					if(!editable.equals(str)){
						editTextSearchValue.setText(str);
						//设置新的光标所在位置  
						ViewUtils.setEditTextCursorToLast(editTextSearchValue);
					}
					//隐藏显示，搜索按钮
					if(TextUtils.isEmpty(str)){
						if(findViewById(R.id.imageViewFileSearchNow).getVisibility() == View.VISIBLE){
							findViewById(R.id.imageViewFileSearchNow).setVisibility(View.GONE);
						}
					}else{
						if(findViewById(R.id.imageViewFileSearchNow).getVisibility() != View.VISIBLE){
							findViewById(R.id.imageViewFileSearchNow).setVisibility(View.VISIBLE);
						}
					}
				}		
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
					
				}		
				@Override
				public void afterTextChanged(Editable s) {
										
				}
			});
			//清空
			findViewById(R.id.imageViewClearValue).setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					// Clears the box and the shown rows, but not m_ListDropBoxDriveFileInfos, so a
					// later reformat can bring the rows back without a request.
					editTextSearchValue.setText("");
					//清空list
					if(m_ListFileModel_NetworkDisks!=null && mQuickAdapter!=null){
						m_ListFileModel_NetworkDisks.clear();
						mQuickAdapter.clear();
					}
				}
			});
			//搜索
			findViewById(R.id.imageViewFileSearchNow).setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					String searchValue = editTextSearchValue.getText().toString().trim();
					// Text with real characters starts a fetch of the current folder. Text that is
					// only spaces trims to empty and re-runs formatDropBoxDriveData on the cached
					// entries; an empty search then matches every name.
					if(!TextUtils.isEmpty(searchValue)){
						getDropBoxDriveModel(currentParentIds.get(0));//加载网盘数据
					}else{
						formatDropBoxDriveData();//排序
					}
				}
			});
			//顶部操作栏工具
			viewOperationToolBarTop = findViewById(R.id.viewOperationToolBarTop);
			//底部操作栏工具
			viewOperationToolBarBottom = findViewById(R.id.viewOperationToolBarBottom);
			viewOperationToolBarBottom.setVisibility(View.GONE);
			//多选
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			// The select-all box and count label sit inside the top bar, so they are looked up
			// from it.
			checkBoxSelectAll = (CheckBox)viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView)viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking selects every shown row and unchecking clears them all; the bottom
					// bar is then worked out again from the new selection.
					if(checkBoxSelectAll.isChecked()){
						addFileModelSelected(m_ListFileModel_NetworkDisks);//全选
					}else{
						clearFileModelSelected();//取消全选
					}
					showEditModeOperitionToolsBar();//显示工具栏
				}
			});
			//底部操作栏
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);
			//功能按钮
			imageViewFolderAdd = (ImageView)findViewById(R.id.imageViewFolderAdd);
			imageViewFileSearch = (ImageView)findViewById(R.id.imageViewFileSearch);
			imageViewFileShowMode = (ImageView)findViewById(R.id.imageViewFileShowMode);
			//控制按钮显示隐藏
			imageViewFolderAdd.setVisibility(View.GONE);
			imageViewFileSearch.setVisibility(View.GONE);
			//ShowMode
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					// Flips between list and grid; setDataAdapter then builds a new adapter for
					// the chosen layout over the same rows.
					isGridView=isGridView?false:true;
					if(isGridView){
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					//切换视图
					setDataAdapter();
				}
			});	
			//List-Filter
			textViewFileFilter = (TextView)findViewById(R.id.textViewFileFilter);
			textViewFileFilter.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext),strSelectFilter);
				}
			});	
			//List-Sort
			textViewFileSort = (TextView)findViewById(R.id.textViewFileSort);
			textViewFileSort.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext),strSelectSort);
				}
			});	
			// The sort label starts as "name" to match strSortValue's initial "fileName";
			// strSelectFilter stays empty, which means no type filter.
			strSelectSort = mContext.getString(R.string.sort_name);
			textViewFileSort.setText(strSelectSort);
			
			//数据展示
			NoDataTipsWidget noDataTipsView = (NoDataTipsWidget)findViewById(R.id.nodata_tipsview);
			noDataTipsView.setText(mContext.getString(R.string.nodata_search));
			noDataTipsView.setImage(R.drawable.nodata_search);
			//list
			appDataShow_ListView = (ListView)findViewById(R.id.appDataShow_ListView);
			// Both views share one empty-state widget, which shows the no-search-results text and
			// image.
			appDataShow_ListView.setEmptyView(noDataTipsView);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
			//grid
			appDataShow_GridView = (GridView)findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setEmptyView(noDataTipsView);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
			
			//SwipeRefreshLayout 获取焦点
			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
			// Starts disabled; the scroll listener below enables it once the list reports its
			// first visible item.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutList.setRefreshing(true);//刷新
					// A pull reloads the folder at the top of the stack; the spinner stops in
					// hideDataLoadingProgress or formatDropBoxDriveData.
					getDropBoxDriveModel(currentParentIds.get(0));//加载网盘数据
				}
			});
			appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {				
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				}				
				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
					// Pull-to-refresh works only when the first row is visible and edit mode is
					// off, so scrolling back up inside the list does not start a refresh.
					if(firstVisibleItem==0&&!boolEditMode){
						swipeRefreshLayoutList.setEnabled(true);
					}else{
						swipeRefreshLayoutList.setEnabled(false);
					}
				}
			});
			
			//SwipeRefreshLayout 获取焦点
			swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutGrid);
			swipeRefreshLayoutGrid.setEnabled(false);
			swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutGrid.setRefreshing(true);//刷新
					getDropBoxDriveModel(currentParentIds.get(0));//加载网盘数据
				}
			});	
			appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {				
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				}				
				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
					// Same rule for the grid: refresh is possible only at the top and outside edit
					// mode.
					if(firstVisibleItem==0&&!boolEditMode){
						swipeRefreshLayoutGrid.setEnabled(true);
					}else{
						swipeRefreshLayoutGrid.setEnabled(false);
					}
				}
			});
						
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//添加文件到本地Model
	private void addFileModelSelected(List<FileModel_NetworkDisk> list){
		// A null list leaves the selection as it was, but the count label and redraw still run.
		if(list != null){
			// Clearing before addAll replaces the selection rather than adding to it, so no row is
			// selected twice.
			m_ListFileModel_NetworkDisksSelected.clear();
			m_ListFileModel_NetworkDisksSelected.addAll(list);
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
		//统计
		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}
	
	//添加文件到本地Model
	private void addFileModelSelected(FileModel_NetworkDisk fileModel){
		// Adds without a duplicate check, so callers must first test checkFileModelSelected, as
		// the item-click listener does.
		m_ListFileModel_NetworkDisksSelected.add(fileModel);
		//check_select_all
		if(m_ListFileModel_NetworkDisks.size()==m_ListFileModel_NetworkDisksSelected.size()){
			checkBoxSelectAll.setChecked(true);
		}			
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}
	
	//删除
	private void removeFileModelSelected( FileModel_NetworkDisk fileModel){
		if(m_ListFileModel_NetworkDisksSelected != null && fileModel!=null){
			// Walks backwards and stops at the first row whose id matches, ignoring case, so
			// exactly one copy is removed.
			for(int i= m_ListFileModel_NetworkDisksSelected.size()-1;i>=0;i--){
				if(fileModel.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFileId())){
					m_ListFileModel_NetworkDisksSelected.remove(i);
					break;
				}
			}
		}
		//check_select_all
		if(m_ListFileModel_NetworkDisks.size()!=m_ListFileModel_NetworkDisksSelected.size()){
			checkBoxSelectAll.setChecked(false);
		}		
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}
	
	//清空
	private void clearFileModelSelected(){
		if(m_ListFileModel_NetworkDisksSelected != null){
			m_ListFileModel_NetworkDisksSelected.clear();
		}
		mQuickAdapter.notifyDataSetChanged();
		// The count label shows the size in brackets, such as "(0)" after clearing.
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}
	
	//检查
	private boolean checkFileModelSelected( FileModel_NetworkDisk fileModel){
		if(m_ListFileModel_NetworkDisksSelected != null && fileModel!=null){
			for(FileModel_NetworkDisk item:m_ListFileModel_NetworkDisksSelected){
				if(fileModel.getFileId().equalsIgnoreCase(item.getFileId())){
					return true;
				}
			}
		}	
		return false;
	}
			
	//网盘列表获取
	private void getDropBoxDriveModel(String strNetworkDir){
		try {
			// Login is read fresh on every call, so a sign-out between fetches sends the user to
			// the login screen.
			boolLoggedIn = NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveLogin();
			if (boolLoggedIn) {
				//获取文件
				if (showNetworkState()) {
					showDataLoadingProgress();
					// Asynchronous: the listing comes back as FILE_LIST_SUCCESS or FILE_LIST_ERROR
					// on handlerFragmentChild, which hides the loading dialog.
					new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileList(strNetworkDir);
				}else{
					// When offline, the folder's cached listing is shown at once, with no dialog
					// and no request.
					m_ListDropBoxDriveFileInfos = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveDataToLocal(strNetworkDir);//本地缓存
					formatDropBoxDriveData();//排序
				}
			} else {
				// loginDropBoxDrive shows the login screen only when a network is available.
				loginDropBoxDrive();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	//网盘列表格式化处理:将网盘列表中的数据组装到本地列表(包含网盘与本地的列表)
	private void formatDropBoxDriveData(){
		try {
			String searchValue = editTextSearchValue.getText().toString().trim();
			// Asterisks are removed before matching, so "*plan" searches for "plan" and matches
			// "FloorPlan.dwg".
			searchValue = searchValue.replace("*", "");
			//刷新
			swipeRefreshLayoutList.setRefreshing(false);
			swipeRefreshLayoutGrid.setRefreshing(false);
			if(m_ListDropBoxDriveFileInfos==null){
				m_ListDropBoxDriveFileInfos = new ArrayList<DropBoxDriveFileModel>();
			}
			List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<FileModel_NetworkDisk>();
			// Builds display rows only for files whose type the app supports and whose name
			// contains the search text, ignoring case. Folders are always skipped.
			for (DropBoxDriveFileModel ent : m_ListDropBoxDriveFileInfos) {
				String fileId = ent.getId();
				String fileName = ent.getName();
				if(!ent.isDir()){
					//文件类型校验
					if(!ApplicationStone.getInstance().isSupportFileType_All(fileName)){
						continue;
					}
					//是否包含搜索内容
					if(!fileName.toLowerCase().contains(searchValue.toLowerCase())){
						continue;
					}
				}else{
					//跳过文件夹
					continue;
				}
				String fileParentId = ent.getParentPath();
				String filePath_network = ent.getPath_display();
				String filePath = "";
				String fileIcon = "";
				// The server modification time becomes epoch milliseconds for sorting, plus a
				// formatted string for display.
				long fileDate = ent.getServer_modified().getTime();
				String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
				long fileSize = ent.getSize();
				String fileSizeShow = FileUtils.formatFileSize(fileSize);
				// State codes, as the trailing note lists: -1 folder, 0 in the cloud only, 1
				// local, 2 update, 3 overwrite, 4 conflict. For files the value is replaced below.
				int fileState = ent.isDir()?-1:0;//（-1：文件夹；0：云；1：本地；2：更新；3：覆盖；4：冲突）
				String fileType = FileUtils.getFileExtensionNoPoint(fileName);
				boolean isDir = ent.isDir();
				boolean isDownload = false;//是否下载本地
				//处理
				if(isDir){
					intFolderCount++;
				}else{
					// State comes from the file id and the server size; any state above 0 means a
					// local copy exists, so the row counts as downloaded.
					fileState = NetdiskDropBoxDriveUtils.getDropBoxDriveFileState(fileId,fileSize);
					filePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(fileId);//本地文件路径
					if(fileState>0){
						isDownload = true;
					}else{
						isDownload = false;
					}
					if(isDownload){
						// Only downloaded DWG files get a generated icon from their local path;
						// every other row keeps an empty icon path and shows its default icon.
						if(ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)){
							fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);//获取文件Icon图标
						}
					}else{
						fileIcon = "";
					}
				}
				//文件信息
				FileModel_NetworkDisk fileData = new FileModel_NetworkDisk();
				// The network-disk type is taken from a string resource, so it follows the app's
				// resources.
				fileData.setNetdiskType(mContext.getString(R.string.networkdisk_dropbox));
				fileData.setParentId(fileParentId);//父路径ID用于查询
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
				//数据组装
				tempListFileModels.add(fileData);
			}
						
			//加载文件缩略图
			loadNetDiskThumbnailPic(tempListFileModels);

			//DropBoxDrive赋值
			m_ListFileModel_NetworkDisks = tempListFileModels;
			// Both fields point at the same new list; the filter and sort below then produce what
			// is shown.
			m_ListFileModel_NetworkDisksFilterAll = tempListFileModels;
			//过滤文件类型
			filterFileModelsShow(strSelectFilter);
			//排序
			sortFileModelsShow();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void setDataAdapter(){
		//切换视图
		if(isGridView){
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
			swipeRefreshLayoutList.setVisibility(View.GONE);
			mQuickAdapter=getQuickAdapter();
			appDataShow_GridView.setAdapter(mQuickAdapter);
			swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
		}else{
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);
			swipeRefreshLayoutGrid.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
			appDataShow_ListView.setAdapter(mQuickAdapter);
			swipeRefreshLayoutList.setVisibility(View.VISIBLE);
		}
	}
	
	private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter(){
		QuickAdapter<FileModel_NetworkDisk> quickAdapter;
		if(isGridView){
			 // Grid and list differ only in the row layout; both bind rows through
			 // HelperHolderView.
			 quickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_grid_netdisk, m_ListFileModel_NetworkDisks) {
				@Override
				protected void convert(BaseAdapterHelper helper,FileModel_NetworkDisk item) {
					HelperHolderView(helper,item);
				}
				@Override
				public CharSequence[] getAutofillOptions() {
					// Both adapters return null autofill options.
					return null;
				}					
			};
		}else{
			quickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk, m_ListFileModel_NetworkDisks) {
				@Override
				protected void convert(BaseAdapterHelper helper,FileModel_NetworkDisk item) {
					HelperHolderView(helper,item);
				}
				@Override
				public CharSequence[] getAutofillOptions() {
					return null;
				}	
			};
		}
		return quickAdapter;
	}
	
	private void HelperHolderView(BaseAdapterHelper helper,FileModel_NetworkDisk item){
		try{
			//ViewHolder
			if(boolEditMode){
				helper.setVisible(R.id.checkBoxFileSelect, true);
				helper.getView(R.id.imageViewFileState).setEnabled(false);
				helper.getView(R.id.imageViewFileState).setClickable(false);
			}else{
				helper.setVisible(R.id.checkBoxFileSelect, false);
				helper.getView(R.id.imageViewFileState).setEnabled(true);
				helper.getView(R.id.imageViewFileState).setClickable(true);
			}
			
			if(item != null){
				//ViewHolder:Edit
				if(checkFileModelSelected(item)){
					helper.setChecked(R.id.checkBoxFileSelect, true);
				}else{
					helper.setChecked(R.id.checkBoxFileSelect, false);
				}
				
				//ViewHolder
				helper.setText(R.id.textViewFileName, item.getFileName());			
				helper.setText(R.id.textViewFileDate, item.getFileDateShow());	
				helper.setText(R.id.textViewFileSize, item.getFileSizeShow());	
				// The size and state icon are hidden for folder rows and shown again for file
				// rows, because a recycled view may have had either.
				if(item.isDir()){
					helper.setVisible(R.id.textViewFileSize, false);
					helper.setVisible(R.id.imageViewFileState, false);
				}else{
					helper.setVisible(R.id.textViewFileSize, true);
					helper.setVisible(R.id.imageViewFileState, true);
				}
				// The row position is stored in the state icon's tag; ListItemClickListener reads
				// it back to find the row.
				helper.setTag(R.id.imageViewFileState, helper.getPosition());
				helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);
				int fileState = item.getFileState();
				boolean isDownload = item.isDownload();
				//设置图标
				int intDefaultResId = FileUtils.getFileIcon(item.isDir(),item.getFileName());
				// Cancelling any earlier image load on a recycled view stops an old thumbnail from
				// overwriting this row's icon.
				Picasso.with(mContext).cancelRequest((ImageView)helper.getView(R.id.imageViewFileIcon));
				helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);	
				// A downloaded DWG row with an icon path loads that file, using the default icon
				// as placeholder and on error; other downloaded types keep the default.
				if(isDownload){
					if(ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType())){
						if(!TextUtils.isEmpty(item.getFileIcon())){
							Picasso.with(mContext).load(new File(item.getFileIcon())).placeholder(intDefaultResId).error(intDefaultResId).into((ImageView)helper.getView(R.id.imageViewFileIcon));
						}					
					}
				}else if(item.isDir()){
					helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
				}
				//设置状态
				switch(fileState){
					case 0://（0：云；1：本地；2：更新；3：覆盖；4：冲突）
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
		}catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	//显示操作菜单
	private int[] intOperationMenus = null;
	/**
	 * Offers the menu only for files; a long press on a folder row opens nothing.
	 */
	private void showDialogOperatioMenus(final int index){
		if(!m_ListFileModel_NetworkDisks.get(index).isDir()){
			intOperationMenus= AppConstants.MENUS_TAB_NETDISK_ALL;
			mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
			mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
				@Override
				public void onItemMenuClick(AdapterView<?> parent, View view,int position, long id) {
					// Menu positions index intOperationMenus, which holds string resource ids, so
					// the switch can compare against R.string values.
					switch(intOperationMenus[position]){
						case R.string.detail:
							JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
							detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
						break;
						case R.string.rename:
							renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
						break;
						case R.string.delete:
							showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
						break;
						case R.string.move:
							moveDropBoxDriveFiles(m_ListFileModel_NetworkDisks.get(index));
							break;
						case R.string.sync:
							syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
							break;
						case R.string.cancel:
							JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
							mCustomDialogOperationMenus.dismiss();
						break;
					}
					// Every choice, Cancel included, dismisses the menu here.
					mCustomDialogOperationMenus.dismiss();
				}			
			});		
			mCustomDialogOperationMenus.show();
		}		
	}
	
	//下载文件
	private void downloadDropBoxDriveFiles(boolean boolItemClick,FileModel_NetworkDisk fileModel_NetworkDisk){
		try {
			showDataLoadingProgress();
			if(boolItemClick){
				// Caches the row by id before downloading so that the DOWNLOAD_FILE_SUCCESS
				// handler can find and update it.
				NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
				// The flag is passed on to getFileDownload; both branches differ only in that
				// value.
				new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk,true);
			}else{
				//1.保存数据
				NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
				//2.下载处理
				new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk,false);
			}				
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	//更新文件
	private void updateDropBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk){
		try {
			if(showNetworkState()){				
				// Uploads the local copy only when online and the file exists; the reply comes
				// back as an upload message on the handler.
				File file = new File(fileModel_NetworkDisk.getFilePath());				
				if(file.exists()){
					showDataLoadingProgress();
					new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk,file);
					return;
				}
			}		
			// In every other case an UPLOAD_FILE_ERROR message carrying the path is posted, so the
			// error branch can report it and move the sync queue on.
			Message message = handlerFragmentChild.obtainMessage();
			message.what = NetdiskDropBoxDriveUtils.UPLOAD_FILE_ERROR;
			message.obj = String.valueOf(fileModel_NetworkDisk.getFilePath());
			handlerFragmentChild.sendMessage(message);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// In edit mode a tap toggles the row's selection and re-evaluates the bottom bar.
			if(boolEditMode){
				if(checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))){
					removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
				}else{
					addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
				}
				showEditModeOperitionToolsBar();//显示工具栏
			}else{
				boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
				boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
				// A downloaded file opens from its local path through FileUtils.openFileByApp with
				// code 110; otherwise a folder is entered or the file is downloaded.
				if(isDownload){
					String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
					FileUtils.openFileByApp(mContext,"netdisk",filePath, false, 110);//打开文件
				}else{
					String FileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
					String filePath_network = m_ListFileModel_NetworkDisks.get(position).getFilePath_network();
					if(isDir){
						// Entering a folder pushes its path onto the front of the stack, so later
						// fetches and cache writes use it.
						currentParentIds.add(0, filePath_network);//保存处理
						getDropBoxDriveModel(currentParentIds.get(0));//加载数据
					}else{
						if(showNetworkState()){
							// The download passes true, so on success the file opens instead of
							// only showing a toast.
							downloadDropBoxDriveFiles(true,m_ListFileModel_NetworkDisks.get(position));//下载文件						
						}
					}					
				}
			}
		}
	};
	
	//长按事件
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			// In edit mode a long press does nothing; it still returns true, marking the event as
			// handled.
			if(!boolEditMode){
				showDialogOperatioMenus(position);
			}
			return true;
		}
	};
	
	//文件夹数量
	private int intFolderCount = 1;//根目录
	//排序方法
	private String strSelectFilter="";
	private String strSelectSort="";
	private String strSortValue = "fileName";
	/**
	 * Initial sort is by name; each sort pick in the popup flips this flag before sorting.
	 */
	private boolean boolSortAsc = true;//true为正，false为反
	
	//点击事件
	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the per-row state icon uses this listener, tagged with its row position in
			// HelperHolderView.
			if(v.getId() == R.id.imageViewFileState){
				//获取行位置
				int pos = Integer.parseInt(v.getTag().toString());
				int fileState = m_ListFileModel_NetworkDisks.get(pos).getFileState();
				String FileId = m_ListFileModel_NetworkDisks.get(pos).getFileId();
				//（0：云；1：本地；2：更新；3：覆盖；4：冲突）
				switch(fileState){
					case 0:
						showDialogState1(false,m_ListFileModel_NetworkDisks.get(pos));
					break;
					case 1:
						showDialogState2(false,FileId);
					break;
					case 2:
						showDialogState3(false,m_ListFileModel_NetworkDisks.get(pos),mContext.getResources().getString(R.string.networkdisk_operation_sync1));
					break;
					case 3:
						showDialogState3(false,m_ListFileModel_NetworkDisks.get(pos),mContext.getResources().getString(R.string.networkdisk_operation_sync2));
					break;
					case 4:
						showDialogState3(false,m_ListFileModel_NetworkDisks.get(pos),mContext.getResources().getString(R.string.networkdisk_operation_sync3));
					break;
				}
			}
		}
	};
	
	//按钮事件
	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.buttonOperationSync){
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
				// A null row means "act on the whole selection" in syncNetworkFiles,
				// moveDropBoxDriveFiles and showDialogDeleteNetwork.
				syncNetworkFiles(false, null);
			}else if(v.getId()==R.id.buttonOperationMove){
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
				moveDropBoxDriveFiles(null);
			}else if(v.getId()==R.id.buttonOperationDelete){
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
				showDialogDeleteNetwork(null);
			}
		}
	};
	
	//状态弹出层
	private void showDialogState1(final boolean boolOnItemClick,final FileModel_NetworkDisk fileModel_NetworkDisk){
		try {
			// Nothing happens when offline, apart from the toast that showNetworkState shows.
			if(showNetworkState()){
				if(boolOnItemClick){
					checkDownloadFiles(boolOnItemClick,fileModel_NetworkDisk);
				}else{
					// From the state icon, the user confirms first; only OK goes on to
					// checkDownloadFiles.
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(getResources().getString(R.string.app_name));
					builder.setMessage(getResources().getString(R.string.networkdisk_operation_gray));
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							checkDownloadFiles(boolOnItemClick,fileModel_NetworkDisk);
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setCancelable(false);
					builder.create().show();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void showDialogState2(boolean boolOnItemClick,String fileId){
		try{
			// From an item tap the cached local copy opens; from the state icon only a toast
			// explains the downloaded state.
			if(boolOnItemClick){
				String filePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(fileId);
				FileUtils.openFileByApp(mContext,"netdisk",filePath, false, 110);
			}else{
				String msg = mContext.getResources().getString(R.string.networkdisk_operation_green);
				ToastUtils.showToastPublicBottom(msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void showDialogState3(final boolean boolOnItemClick,final FileModel_NetworkDisk fileModel_NetworkDisk,String syncMsg){
		// An offline item tap opens the local copy instead. showNetworkState runs at most once:
		// for a tap the second test short-circuits, and otherwise the first does.
		if(boolOnItemClick && !showNetworkState()){
			showDialogState2(true,fileModel_NetworkDisk.getFileId());
		}else if(boolOnItemClick || showNetworkState()){
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage(syncMsg);
				// The message text tells the states apart (update, overwrite, conflict); OK starts
				// a sync of this single row.
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						syncNetworkFiles(boolOnItemClick, fileModel_NetworkDisk);
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setCancelable(false);
				builder.create().show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	//同步操作:网络访问
	private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;
	/**
	 * Set by either dialog's cancel button or by the queue finishing; syncFileTask stops when it
	 * finds it true, and result handlers reload instead of continuing.
	 */
	private boolean boolSyncTaskCancelStutas = false;
	private boolean boolSyncTaskRunning = false;
	private void syncNetworkFiles(boolean boolOnItemClick,FileModel_NetworkDisk fileModel_NetworkDisk){
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		// The queue is a fresh copy, so changes to the selection while the sync runs do not alter
		// it.
		syncListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
		if(fileModel_NetworkDisk == null){
			for(FileModel_NetworkDisk data:m_ListFileModel_NetworkDisksSelected){
				syncListFileModel_NetworkDisks.add(data);
			}
		}else{
			syncListFileModel_NetworkDisks.add(fileModel_NetworkDisk);
		}
		// Clears any earlier cancel so that this run can proceed.
		boolSyncTaskCancelStutas = false;
		boolSyncTaskRunning = true;
		//同步到本地（更新、覆盖、冲突）
		syncFileTask(boolOnItemClick);
	}
	
	private void syncFileTask(boolean boolOnItemClick){
		// A cancel stops the queue and leaves the remaining items unprocessed.
		if(boolSyncTaskCancelStutas){
			boolSyncTaskRunning = false;
		}else if(syncListFileModel_NetworkDisks!=null && syncListFileModel_NetworkDisks.size()>0){
			// Handles only the head item; its asynchronous reply calls syncFileTask(false) again
			// for the next one.
			FileModel_NetworkDisk itemData = syncListFileModel_NetworkDisks.get(0);
			int fileState = itemData.getFileState();//（0：云；1：本地；2：更新；3：覆盖；4：冲突）
			String fileId = itemData.getFileId();
			String filePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(fileId);//获取本地文件
			//清空缩略图
			clearThumbnailPic(filePath);
			switch(fileState){
				case 0:
					checkDownloadFiles(boolOnItemClick,itemData);//补充下载
				break;
				case 2:
					updateDropBoxDriveFiles(itemData);
				break;
				case 3:
					downloadDropBoxDriveFiles(boolOnItemClick,itemData);
				break;
				// Conflict: the local copy gets a conflict suffix, such as "plan_<label>" with its
				// extension, made unique within the conflict folder and moved there; the cloud
				// copy is then downloaded.
				case 4:
					String fileExtension = FileUtils.getFileExtensionPoint(filePath);//获取后缀(扩展名)
					String fileNameNew = FileUtils.getFileNameNoExtension(filePath)+"_"+mContext.getString(R.string.networkdisk_conflict);
					fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameNew, fileExtension);			
					FileUtils.renameFile(filePath,fileNameNew);//重命名
					FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath)+fileNameNew, FOLDERCONFLICT_PATH);//移动
					downloadDropBoxDriveFiles(boolOnItemClick,itemData);
				break;
			}
			//移除
			syncListFileModel_NetworkDisks.remove(0);
			// State 1 starts nothing asynchronous, so no reply will come; the next item is handled
			// at once by direct recursion.
			if(fileState == 1){
				syncFileTask(false);
			}			
		}else{
			// An empty or missing queue ends the run: dialogs close, the cancel flag is set so
			// late replies do not loop back here, and the folder reloads.
			hideDataLoadingProgress();
			hideProgressTask();
			boolSyncTaskCancelStutas = true;
			boolSyncTaskRunning = false;
			//刷新本地文件
			getDropBoxDriveModel(currentParentIds.get(0));//加载网盘数据
		}
	}
	
	//检查本地是否存在
	private void checkDownloadFiles(boolean boolOnItemClick,FileModel_NetworkDisk fileModel_NetworkDisk){
		try{
			//拷贝文件
			String filePathCheck = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);		
			if(FileUtils.isFileExist(filePathCheck)){
				String fileName = fileModel_NetworkDisk.getFileName();
				String fileId = fileModel_NetworkDisk.getFileId();
				String refid = fileModel_NetworkDisk.getRefid();		
				//1.创建文件路径
				String strSaveLocalFolder = ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveUserID())+File.separator+fileId+File.separator;
				FileUtils.createDir(strSaveLocalFolder);
				//2.拷贝文件
				FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);
				//3.重命名
				String strFilePathNew = FileUtils.renameFile(strSaveLocalFolder+FileUtils.getFileName(filePathCheck),fileName);
				//4.更新本地model
				fileModel_NetworkDisk.setFilePath(strFilePathNew);
				// The MD5 of the copy is stored as the baseline for later change checks, and the
				// row is cached by id.
				fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
				NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(),fileModel_NetworkDisk);
				//5.打开文件
				Message message = handlerFragmentChild.obtainMessage();
				message.what=NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_SUCCESS;
				message.obj = fileModel_NetworkDisk;
				// arg1 of 100 makes the success handler open the file; -100 only reports success.
				if(boolOnItemClick){
					message.arg1=100;
				}else{
					message.arg1=-100;
				}					
				handlerFragmentChild.sendMessage(message);		
			}else{
				// No usable local copy, so the file is downloaded from the server.
				downloadDropBoxDriveFiles(boolOnItemClick,fileModel_NetworkDisk);
			}
		}catch(Resources.NotFoundException ex){
			ex.printStackTrace();
			//下载错误
			Message message = new Message();
			message.what = NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_ERROR;
			handlerFragmentChild.sendMessage(message);
		}
	}
	
	//详情
	private void detailNetworkFiles(FileModel_NetworkDisk fileModel){
		Intent intent = new Intent(mContext,FileDetailDropBoxDriveActivity.class);
		intent.putExtra("extra_file_from_key", "netdisk");
		intent.putExtra("extra_file_detail_path", strSearchFilePathShow);
		intent.putExtra("extra_file_netdisk_model",fileModel);
		// Request code 109; a RESULT_OK return reloads the current folder.
		startActivityForResult(intent, 109);
	}
	
	//重命名
	private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk){
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			// Positive handler: empty input shows a toast and leaves the dialog open; otherwise a
			// rename request is sent and the dialog closes.
			final CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
							//弹出框
							String strDialogValue = builder.getEditText().getText().toString().trim();
							if(TextUtils.isEmpty(strDialogValue)){
								String msg = mContext.getResources().getString(R.string.toast_fileinput);
								ToastUtils.showToastPublic(msg);
							}else{
								// The original extension is appended again, so "plan.dwg" edited
								// to "plan2" is renamed to "plan2.dwg".
								strDialogValue=strDialogValue+"."+fileModel_NetworkDisk.getFileType();
								new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileRename(fileModel_NetworkDisk, strDialogValue);
								dialog.dismiss();
							}
						}
			}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			// The box is pre-filled with the name without its extension, and the cursor is placed
			// at the end.
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
			//设置新的光标所在位置  
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			//显示Dialog
			dialogEdit.showDialog(builder);
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	
	//移动文件
	private void moveDropBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk){
		try {
			List<FileModel_NetworkDisk>listTemp = new ArrayList<FileModel_NetworkDisk>();
			
			// A null row moves the whole selection; the list is copied so the target screen gets a
			// fixed set.
			if(fileModel_NetworkDisk == null){
				for(FileModel_NetworkDisk data:m_ListFileModel_NetworkDisksSelected){
					listTemp.add(data);
				}
			}else{
				listTemp.add(fileModel_NetworkDisk);
			}
			
			Intent intent = new Intent(mContext,FileUploadDropBoxDriveActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
			// The list is passed as a Serializable extra along with the operation type label.
			bundle.putSerializable("listOperationDatas", (Serializable) listTemp);
			intent.putExtras(bundle);
			// Request code 121; a RESULT_OK return reloads the folder and clears the selection.
			startActivityForResult(intent, 121);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	//删除网盘文件
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk){
		try {
			new AlertDialog.Builder(mContext)
			.setTitle(getResources().getString(R.string.delete))
		    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) { 
		        	dialog.dismiss();
		        	//弹出框
		        	JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
		        	showDataLoadingProgress();
	            	// A non-null row deletes just that file; otherwise one delete request goes out
	            	// for each selected file.
	            	if(fileModel_NetworkDisk != null){
	            		new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileDelete(fileModel_NetworkDisk.getFileId());
	            	}else{
	            		// Iterates over a copy, because each DELETE_FILE_SUCCESS reply clears the
	            		// selection.
	            		for(FileModel_NetworkDisk data:new ArrayList<FileModel_NetworkDisk>(m_ListFileModel_NetworkDisksSelected)){
	            			new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileDelete(data.getFileId());
	            		}
	            	}
		        }
		    }).setNegativeButton(getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.dismiss();
		        }
		    }).show();			
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	
	//处理业务
	public Handler handlerFragmentChild = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 777:
				hideDataLoadingProgress();
				break;
			//编辑模式
			case 1:
				// Message 1 flips edit mode and reapplies it to the views.
				boolEditMode=boolEditMode?false:true;
				showEditMode();
			break;
			//文件列表
			case NetdiskDropBoxDriveUtils.FILE_LIST_SUCCESS:
				hideDataLoadingProgress();
				try {		
					//获取最新的file_list
					m_ListDropBoxDriveFileInfos = new ArrayList<DropBoxDriveFileModel>();
					if(msg.obj!=null){
						List<DropBoxDriveFileModel> listTemp = (List<DropBoxDriveFileModel>)msg.obj;
						m_ListDropBoxDriveFileInfos = listTemp;
					}
				} catch (Exception ex) {
				  ex.printStackTrace();
				}
				//保存网盘信息
				NetdiskDropBoxDriveUtils.setCacheDropBoxDriveDataToLocal(currentParentIds.get(0), m_ListDropBoxDriveFileInfos);
				//组装数据
				formatDropBoxDriveData();
			break;
			case NetdiskDropBoxDriveUtils.UPLOAD_FILE_SUCCESS:
				hideDataLoadingProgress();
				try {		
					if(msg.obj != null){
						DropBoxDriveFileModel resultFileModel = (DropBoxDriveFileModel)msg.obj; 
						if(resultFileModel != null){
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
							String filePath = resultFileModel.getFilePathLocal();//本地路径
							String fileId = resultFileModel.getId();
							// Refreshes the cached row with the local file's size, path and MD5,
							// so the next state check sees the upload.
							FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(fileId);
							if(fileModel_NetworkDisk != null){
								//更新缓存
								fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath,false));//本地文件大小
								fileModel_NetworkDisk.setFilePath(filePath);
								fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
							}
							//清空缩略图
							clearThumbnailPic(filePath);
							//同步操作
							if(!boolSyncTaskCancelStutas){					
								syncFileTask(false);						
							}else{
								getDropBoxDriveModel(currentParentIds.get(0));//加载网盘数据
							}	
						}
					}
				} catch (Exception ex) {
				  ex.printStackTrace();
				}
			break;
			case NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_SUCCESS:
				//returnCode=100
				hideDataLoadingProgress();
				hideProgressTask();
				try {		
					if(msg.obj != null){
						FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk)msg.obj; 
						if(resultFileModel != null){
							String filePath = resultFileModel.getFilePath();//本地路径
							//备份文件到[downloads]
							FileUtils.backupDownloadFiles(filePath);
							String fileId = resultFileModel.getFileId();
							FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(fileId);
							if(fileModel_NetworkDisk != null){
								//更新缓存
								fileModel_NetworkDisk.setFilePath(filePath);
								fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
							}
							//清空缩略图
							clearThumbnailPic(filePath);
							// A single item-tap download also takes this path when no sync was
							// cancelled: with no queue, syncFileTask falls to its last branch,
							// which reloads the folder and sets the cancel flag.
							if(!boolSyncTaskCancelStutas){					
								syncFileTask(false);
								//returnCode=100
								if(msg.arg1==100){
									FileUtils.openFileByApp(mContext, "netdisk",filePath, false, 110);//打开文件
								}								
							}else{
								//加载网盘数据
								formatDropBoxDriveData();
								//returnCode=100
								if(msg.arg1==100){
									FileUtils.openFileByApp(mContext, "netdisk",filePath, false, 110);//打开文件
								}else{
									String toastMsg = getResources().getString(R.string.toast_downloadsuccess);
									ToastUtils.showToastPublic(toastMsg);
								}
							}
						}
					}
				} catch (Exception ex) {
				  ex.printStackTrace();
				}
			break;
			case NetdiskDropBoxDriveUtils.UPDATE_FILE_SUCCESS:
				hideDataLoadingProgress();
				try {
					FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk)msg.obj; 
					//数据保存
					NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(resultFileModel.getFileId(), resultFileModel);
					String toastMsg = getResources().getString(R.string.toast_success);
					ToastUtils.showToastPublic(toastMsg);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The sync queue moves on; after a cancel the folder is reloaded instead.
				if(!boolSyncTaskCancelStutas){
					syncFileTask(false);
				}else{
					getDropBoxDriveModel(currentParentIds.get(0));//加载网盘数据
				}
			break;
			case NetdiskDropBoxDriveUtils.DELETE_FILE_SUCCESS:
				hideDataLoadingProgress();
				try {
					String toastMsg = getResources().getString(R.string.toast_success);
					ToastUtils.showToastPublic(toastMsg);
					//重新加载
					getDropBoxDriveModel(currentParentIds.get(0));//加载网盘数据
					//清空
					clearFileModelSelected();//清空
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			break;			
			case NetdiskDropBoxDriveUtils.CREATE_FOLDER_SUCCESS:
				hideDataLoadingProgress();
				try {
					String toastMsg = getResources().getString(R.string.toast_success);
					ToastUtils.showToastPublic(toastMsg);
					//重新加载
					getDropBoxDriveModel(currentParentIds.get(0));//加载网盘数据
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			break;
			case NetdiskDropBoxDriveUtils.RENAME_FILE_SUCCESS:
				hideDataLoadingProgress();
				try {
					String toastMsg = getResources().getString(R.string.toast_success);
					ToastUtils.showToastPublic(toastMsg);
					//重新加载
					getDropBoxDriveModel(currentParentIds.get(0));//加载网盘数据
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			break;
			case NetdiskDropBoxDriveUtils.FILE_LIST_ERROR:
				hideDataLoadingProgress();
				try {
					if(msg.obj!=null){
						// The error text goes to the log and the user sees only a generic toast.
						String errorMessage = msg.obj.toString();
						LogUtils.e("DropBoxDrive",errorMessage);
						String toastMsg = getResources().getString(R.string.toast_error);
						ToastUtils.showToastPublic(toastMsg);
					}					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			break;
			case NetdiskDropBoxDriveUtils.UPLOAD_FILE_ERROR:
				hideDataLoadingProgress();
				try {
					if(msg.obj!=null){
						String errorMessage = msg.obj.toString();
						LogUtils.e("DropBoxDrive",errorMessage);
						String toastMsg = getResources().getString(R.string.toast_uploadfailed);
						ToastUtils.showToastPublic(toastMsg);
						//同步操作
						if(!boolSyncTaskCancelStutas){					
							syncFileTask(false);						
						}
					}					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			break;
			case NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_ERROR:
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					// Only errors that carry a message are reported and move the queue on; a reply
					// with no obj just closes the dialogs.
					if(msg.obj!=null){
						String errorMessage = msg.obj.toString();
						LogUtils.e("DropBoxDrive",errorMessage);
						String toastMsg = getResources().getString(R.string.toast_downloadfailed);
						ToastUtils.showToastPublic(toastMsg);
						//同步操作
						if(!boolSyncTaskCancelStutas){					
							syncFileTask(false);						
						}
					}					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			break;
			case NetdiskDropBoxDriveUtils.UPDATE_FILE_ERROR:
				hideDataLoadingProgress();
				try {
					String toastMsg = getResources().getString(R.string.toast_error);
					ToastUtils.showToastPublic(toastMsg);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			break;
			case NetdiskDropBoxDriveUtils.DELETE_FILE_ERROR:
				hideDataLoadingProgress();
				try {
					String toastMsg = getResources().getString(R.string.toast_error);
					ToastUtils.showToastPublic(toastMsg);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			break;
			case NetdiskDropBoxDriveUtils.CREATE_FOLDER_ERROR:
				hideDataLoadingProgress();
				try {
					String toastMsg = getResources().getString(R.string.toast_error);
					ToastUtils.showToastPublic(toastMsg);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			break;
			case NetdiskDropBoxDriveUtils.RENAME_FILE_ERROR:
				hideDataLoadingProgress();
				try {
					String toastMsg = getResources().getString(R.string.toast_error);
					ToastUtils.showToastPublic(toastMsg);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			break;
			}
		}
	};
	
	//注册回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful returns act; codes 109 (detail) and 121 (move) reload the current
		// folder.
		if(resultCode == RESULT_OK){
			switch(requestCode){	
				case 109:
					getDropBoxDriveModel(currentParentIds.get(0));//加载网盘数据
				break;	
				case 121:
					getDropBoxDriveModel(currentParentIds.get(0));//加载网盘数据
					clearFileModelSelected();//清空
				break;	
			}	
		}
	}
	
	@Override
	protected void onReceiveEvent(EventBusData event) {
		switch (event.getCode()) {
		// A true payload rebuilds the rows from the cached listing without a network request.
		case 1118481:
			Boolean dataChanged = (Boolean)event.getData();
			if(dataChanged){
				//重新加载文件
				formatDropBoxDriveData();//排序
			}			
		break;
		}
	}
}
