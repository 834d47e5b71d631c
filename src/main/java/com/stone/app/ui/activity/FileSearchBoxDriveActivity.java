/*
 * Searches one cloud-drive folder for supported files by name, and lets the user open, download,
 * sync, rename, move, delete or view details of the matches. A search or pull-to-refresh asks
 * NetdiskBoxDriveUtils for the listing of the folder id at the head of currentParentIds. The
 * result comes back as a Message to handlerFragmentChild, is cached, and formatBoxDriveData turns
 * it into display models that are filtered by type, sorted and handed to a QuickAdapter bound to
 * either the list or the grid view. File operations report back through the same handler, and sync
 * runs as a queue: each success or failure message calls syncFileTask for the next item until the
 * queue empties or boolSyncTaskCancelStutas is set. Edit mode keeps a selection list, matched by
 * file id, that drives the select-all box, the count label and the bottom toolbar.
 */
package com.stone.app.ui.activity;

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
import com.stone.app.AppConstants;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.BoxDriveFileModel;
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
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskBoxDriveUtils;

import org.xutils.common.Callback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class FileSearchBoxDriveActivity extends BaseActivity {

	/**
	 * Intent extra key for the id of the cloud folder to search in; onCreate falls back to an
	 * empty string when it is absent, and that value becomes the only entry of currentParentIds.
	 */
	public static final String FILE_SEARCH_ROOT 		= "File_search_root";
	/**
	 * Intent extra key for a display path; it is not shown on this screen but is passed on to the
	 * detail screen as "extra_file_detail_path".
	 */
	public static final String FILE_SEARCH_SHOW_PATH 	= "file_search_show_path";

	private Context			mContext;
	private SwipeRefreshLayout swipeRefreshLayoutList;
	private ListView 		appDataShow_ListView;
	private SwipeRefreshLayout swipeRefreshLayoutGrid;
	private GridView 		appDataShow_GridView;
	private EditText		editTextSearchValue;
	private ImageView		imageViewFolderAdd;
	private ImageView		imageViewFileShowMode;
	private ImageView		imageViewFileSearch;
	private TextView		textViewFileFilter;
	private TextView		textViewFileSort;
	private PopupWindowsFileFilter mPopupWindowsFileFilter;
	private View			viewOperationToolBarTop, viewOperationToolBarBottom;
	private CheckBox 		checkBoxSelectAll;
	private TextView 		textViewSelectCount;

	private CustomDialogProgressLoading  mCustomDialogLoading = null;
	private CustomDialogProgressTask	 mCustomDialogProgressTask = null;
	private CustomDialogOperationMenus   mCustomDialogOperationMenus = null;

	private boolean			isGridView = false;
	private QuickAdapter<FileModel_NetworkDisk> 	mQuickAdapter;
	/**
	 * Raw listing of the current folder as last received from the server or read from the local
	 * cache; formatBoxDriveData rebuilds the display models from it, so a new search text can be
	 * applied without a new request.
	 */
	private List<BoxDriveFileModel>    		  		m_ListBoxDriveFileInfos = new ArrayList<BoxDriveFileModel>();
	/**
	 * Models currently given to the adapter. Item clicks, long clicks and state-icon clicks index
	 * into this list by adapter position, so it must be replaced whenever the adapter contents
	 * change.
	 */
	private List<FileModel_NetworkDisk>				m_ListFileModel_NetworkDisks;
	/**
	 * Edit-mode selection. Membership is tested by file id, compared ignoring case, rather than by
	 * object identity, so rebuilt models for the same cloud file still count as selected.
	 */
	private List<FileModel_NetworkDisk>				m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
	private List<FileModel_NetworkDisk>				m_ListFileModel_NetworkDisksFilterAll = new ArrayList<FileModel_NetworkDisk>(); //用来暂存筛选的数据
	private boolean			boolEditMode = false;

	/**
	 * Stack of folder ids with the newest at index 0. Every refresh, search and post-operation
	 * reload lists currentParentIds.get(0), and opening a folder pushes its id onto the front.
	 */
	private List<String>	currentParentIds = new ArrayList<String>();
	private String 			strNetworkDiskName;
	/**
	 * Per-user local folders from loadBoxDriveInfo; downloads are copied under the first, and sync
	 * state 4 moves the renamed local copy into the second before downloading again.
	 */
	private String			FOLDERDOWNLOAD_PATH = "";
	private String			FOLDERCONFLICT_PATH = "";
	private String			strSearchFileRoot = "";
	private String 			strSearchFilePathShow = "";//根据传入的路劲，显示
	private Callback.Cancelable		 mHttpCancelable;
	private boolean			boolLoggedIn = false;
	private boolean			boolCancelLoading = false;

	/**
	 * 处理网盘操作的返回结果
	 */
	public Handler handlerFragmentChild = new Handler() {
		// Runs on the main thread for results posted by NetdiskBoxDriveUtils and by
		// checkDownloadFiles. Each branch first hides the loading dialog. Branches that can be
		// part of a sync call syncFileTask(false) while boolSyncTaskCancelStutas is false, so the
		// queue only moves on when a reply arrives.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// A message with what == 1 flips edit mode; showEditMode then rewires long-click,
				// refresh and toolbar state to match.
				case 1:	//切换编辑模式
					boolEditMode = !boolEditMode;
					showEditMode();
					break;
				case NetdiskBoxDriveUtils.FILE_LIST_SUCCESS:	//文件列表
					hideDataLoadingProgress();
					try {
						// The list is reset before the cast, so a null or wrongly typed obj leaves
						// an empty listing instead of the previous folder's data.
						m_ListBoxDriveFileInfos = new ArrayList<BoxDriveFileModel>();
						if (msg.obj != null) {
							List<BoxDriveFileModel> listTemp = (List<BoxDriveFileModel>) msg.obj;
							m_ListBoxDriveFileInfos = listTemp;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Caches the listing under the folder id at the stack head, which
					// getBoxDriveModel reads back when the network is unavailable.
					NetdiskBoxDriveUtils.setCacheBoxDriveDataToLocal(currentParentIds.get(0), m_ListBoxDriveFileInfos);
					formatBoxDriveData();
					break;
				case NetdiskBoxDriveUtils.UPLOAD_FILE_SUCCESS:	//上传成功
					hideDataLoadingProgress();
					try {
						if (msg.obj != null) {
							BoxDriveFileModel resultFileModel = (BoxDriveFileModel) msg.obj;
							if (resultFileModel != null) {
								ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
								String filePath = resultFileModel.getFilePathLocal();
								String fileId = resultFileModel.getId();
								// The model was cached by id before the request started, so the
								// upload result is matched back to it through the cache; size,
								// path and MD5 are refreshed from the local file so the next state
								// check compares against what was just uploaded.
								FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
								if (fileModel_NetworkDisk != null) {
									fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
									fileModel_NetworkDisk.setFilePath(filePath);
									fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
									NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
								}
								// The thumbnail is cleared because the file content may have
								// changed.
								clearThumbnailPic(filePath);
								// While a sync is running this moves to the next queued file;
								// otherwise only the folder is reloaded.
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
				case NetdiskBoxDriveUtils.DOWNLOAD_FILE_SUCCESS:	//下载成功
					hideDataLoadingProgress();
					hideProgressTask();
					try {
						if (msg.obj != null) {
							FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
							if (resultFileModel != null) {
								String filePath = resultFileModel.getFilePath();
								// The freshly downloaded file is backed up first, and then its
								// path and MD5 are stored in the cached model so later state
								// checks have a baseline.
								FileUtils.backupDownloadFiles(filePath);
								String fileId = resultFileModel.getFileId();
								FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
								if (fileModel_NetworkDisk != null) {
									fileModel_NetworkDisk.setFilePath(filePath);
									fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
									NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
								}
								clearThumbnailPic(filePath);
								// With the flag still false and no queue (a plain item-click
								// download), syncFileTask lands in its empty-queue branch, which
								// reloads the list and sets the flag. arg1 == 100 marks a download
								// started by tapping a row, so the file is opened right away.
								if (!boolSyncTaskCancelStutas) {
									syncFileTask(false);
									if (msg.arg1 == 100) {
										FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
									}
								} else {
									// Outside a sync the list is only reformatted from the raw
									// listing already held, and a toast replaces opening the file
									// unless arg1 is 100.
									formatBoxDriveData();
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
				case NetdiskBoxDriveUtils.UPDATE_FILE_SUCCESS:	//更新成功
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
								clearThumbnailPic(filePath);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This runs even when obj is null, so the sync queue still advances after an
					// update reply.
					if (!boolSyncTaskCancelStutas) {
						syncFileTask(false);
					} else {
						getBoxDriveModel(currentParentIds.get(0));
					}
					break;
				case NetdiskBoxDriveUtils.DELETE_FILE_SUCCESS:
					hideDataLoadingProgress();
					try {
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
						// Each successful delete reloads the folder and empties the selection; a
						// multi-file delete therefore reloads once per file.
						getBoxDriveModel(currentParentIds.get(0));
						clearFileModelSelected();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case NetdiskBoxDriveUtils.CREATE_FOLDER_SUCCESS:
				case NetdiskBoxDriveUtils.RENAME_FILE_SUCCESS:
					hideDataLoadingProgress();
					try {
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
						getBoxDriveModel(currentParentIds.get(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case NetdiskBoxDriveUtils.FILE_LIST_ERROR:
					hideDataLoadingProgress();
					try {
						// Error details are logged and a toast is shown only when obj carries a
						// message; with a null obj the branch just hides the dialog.
						if (msg.obj != null) {
							String errorMessage = msg.obj.toString();
							LogUtils.e("BoxDrive", errorMessage);
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case NetdiskBoxDriveUtils.UPLOAD_FILE_ERROR:	//上传失败
					hideDataLoadingProgress();
					try {
						if (msg.obj != null) {
							String errorMessage = msg.obj.toString();
							LogUtils.e("BoxDrive", errorMessage);
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
							// A failed upload or download still moves the sync queue on, so one
							// failing file does not stall the rest.
							if (!boolSyncTaskCancelStutas) {
								syncFileTask(false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case NetdiskBoxDriveUtils.DOWNLOAD_FILE_ERROR:	//下载失败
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
				case NetdiskBoxDriveUtils.UPDATE_FILE_ERROR:
					hideDataLoadingProgress();
					try {
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
						if (!boolSyncTaskCancelStutas) {
							syncFileTask(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case NetdiskBoxDriveUtils.DELETE_FILE_ERROR:
				case NetdiskBoxDriveUtils.CREATE_FOLDER_ERROR:
				case NetdiskBoxDriveUtils.RENAME_FILE_ERROR:
					hideDataLoadingProgress();
					try {
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Message 777 only closes the loading dialog.
				case 777:
					hideDataLoadingProgress();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_search_netdisk);
		mContext = this;

		// Both extras default to empty strings, so later code never sees null for the root id or
		// the display path.
		if(getIntent().hasExtra(FILE_SEARCH_ROOT)){
			strSearchFileRoot = getIntent().getStringExtra(FILE_SEARCH_ROOT);
		}else{
			strSearchFileRoot = "";
		}

		if(getIntent().hasExtra(FILE_SEARCH_SHOW_PATH)){
			strSearchFilePathShow = getIntent().getStringExtra(FILE_SEARCH_SHOW_PATH);
		}else{
			strSearchFilePathShow = "";
		}

		// Order matters: initView finds the views, setDataAdapter then creates the adapter that
		// showEditMode calls notifyDataSetChanged on.
		initView();
		setDataAdapter();
		showEditMode();

		//获取网盘数据
		loadBoxDriveInfo();

		onScreenChangen(appDataShow_GridView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		onScreenChangen(appDataShow_GridView);
	}

	@Override
	protected void onDestroy() {
		hideDataLoadingProgress();
		// Removing pending messages stops replies that arrive after destroy from touching views
		// that are gone.
		handlerFragmentChild.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 加载Box网盘的一些静态信息
	 */
	private void loadBoxDriveInfo(){
		// The user id names the per-user download and conflict folders used by checkDownloadFiles
		// and sync state 4.
		strNetworkDiskName = NetdiskBoxDriveUtils.getNetDiskBoxDriveUserID();
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppBoxDrivePathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppBoxDrivePathConflict(strNetworkDiskName);

		// Resets the folder stack to just the search root, so every later reload starts from it.
		currentParentIds.clear();
		currentParentIds.add(0, strSearchFileRoot);

		// The login flag is read once here and again in getBoxDriveModel before each listing
		// request.
		boolLoggedIn = NetdiskBoxDriveUtils.getNetDiskBoxDriveLogin();
		if(!boolLoggedIn) {
			loginBoxDrive();	//登录网盘，加载网盘数据
		}
	}

	/**
	 * Opens the login screen only when the network is available, with request code 151;
	 * onActivityResult does not handle that code.
	 */
	private void loginBoxDrive(){
		hideDataLoadingProgress();
		if(checkNetworkAvailable(true)) {
			Intent intent = new Intent(mContext, LoginBoxDriveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 151);
		}
	}

	/**
	 * 显示Loading
	 */
	private void showDataLoadingProgress(){
		// The dialog is built once and reused; its cancel button stops both the loading state and
		// any running sync, so later success messages do not restart the queue.
		try{
			boolCancelLoading = false;
			if(mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
						.setTitle("")
						.setCancelable(false).create();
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
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only the refresh indicator of the visible layout is stopped, chosen by isGridView.
	 */
	private void hideDataLoadingProgress(){
		try{
			if(mCustomDialogLoading != null){
				mCustomDialogLoading.dismiss();
			}
			if(isGridView) {
				swipeRefreshLayoutGrid.setRefreshing(false);
			}else{
				swipeRefreshLayoutList.setRefreshing(false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 显示Task进度
	 * @param title
	 * @param message
	 */
	private void showProgressTask(String title, String message){
		// The progress dialog is created on first use. Its cancel button sets the sync cancel flag
		// and cancels mHttpCancelable only when that reference is non-null.
		try {
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(1);
				mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
					@Override
					public void onClick(View v, String message) {
						hideProgressTask();
						hideDataLoadingProgress();

						if (mHttpCancelable != null) {
							boolSyncTaskCancelStutas = true;
							mHttpCancelable.cancel();
							hideDataLoadingProgress();
						}
					}
				});
			}
			mCustomDialogProgressTask.setTitle(title);
			mCustomDialogProgressTask.setMessage(message);
			mCustomDialogProgressTask.setProgress(0, 0);
			if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing())
				mCustomDialogProgressTask.show();
		}catch (Exception e){e.printStackTrace();}
	}
	/**
	 * Passes byte totals through to the progress dialog when it exists.
	 */
	private void showProgressTaskValue(long total, long current){
		if(mCustomDialogProgressTask != null){
			mCustomDialogProgressTask.setProgress(total, current);
		}
	}
	private void hideProgressTask(){
		if(mCustomDialogProgressTask != null){
			mCustomDialogProgressTask.dismiss();
		}
	}

	/**
	 * In edit mode, long-press menus and pull-to-refresh are turned off and the multi-select bar
	 * replaces the filter bar. Leaving edit mode unticks select-all, clears the selection and
	 * hides the bottom toolbar. The adapter is notified in both cases so rows show or hide their
	 * checkboxes.
	 */
	private void showEditMode(){
		try {
			if(boolEditMode) {
				appDataShow_ListView.setOnItemLongClickListener(null);
				appDataShow_GridView.setOnItemLongClickListener(null);
				swipeRefreshLayoutList.setEnabled(false);
				swipeRefreshLayoutGrid.setEnabled(false);

				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
			}else{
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

			mQuickAdapter.notifyDataSetChanged();
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * The bottom toolbar is visible only in edit mode with at least one item selected and no
	 * folder among the selection; for example, two files selected show it, while a file plus a
	 * folder hide it.
	 */
	private void showEditModeOperitionToolsBar(){
		try{
			if(boolEditMode && m_ListFileModel_NetworkDisksSelected != null && m_ListFileModel_NetworkDisksSelected.size() > 0){

				viewOperationToolBarBottom.setVisibility(View.VISIBLE);

				boolean isDir = false;
				for(FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksSelected){
					if(item.isDir()){
						isDir = true;
						break;
					}
				}

				//不允许同时选中文件和文件夹
				if(isDir){
					viewOperationToolBarBottom.setVisibility(View.GONE);
				}else{
					viewOperationToolBarBottom.setVisibility(View.VISIBLE);
				}

			}else{
				viewOperationToolBarBottom.setVisibility(View.GONE);
			}
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Current filter and sort labels plus the sort key and direction given to
	 * FileUtils.sortFileModel_NetworkDiskList; the defaults sort by name ascending, which matches
	 * the label set in initView.
	 */
	private String strSelectFilter = "";
	private String strSelectSort = "";
	private String strSortValue = "fileName";
	private boolean boolSortAsc = true;
	/**
	 * One popup serves both the filter and the sort bar. The clicked view's id decides which state
	 * is updated, and the chosen label is written back onto that bar.
	 */
	private void showPopupWindowFilterAndSort(View view, List<String> listData, String strSelectValue){
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelectValue);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
			@Override
			public void onPopupSelectItem(View parentView, String selectedValue) {
				if(parentView.getId() == R.id.textViewFileFilter) {
					strSelectFilter = selectedValue;
					textViewFileFilter.setText(selectedValue);
					// Filtering rebuilds the display list from the full list, so it has to be
					// sorted again afterwards.
					filterFileModelsShow(selectedValue);
					sortFileModelsShow();

					if(selectedValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))){
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
					}else if(selectedValue.equalsIgnoreCase("DWG")){
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
					}else if(selectedValue.equalsIgnoreCase("OCF")){
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
					}else if(selectedValue.equalsIgnoreCase("DXF")){
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
					}else if(selectedValue.equalsIgnoreCase("DWS")){
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
					}

				}else if(parentView.getId() == R.id.textViewFileSort){
					strSelectSort = selectedValue;
					textViewFileSort.setText(selectedValue);

					// Any sort choice flips the direction, even when the key changes. Starting
					// ascending, choosing time gives descending, and choosing name next gives
					// ascending.
					if(selectedValue.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileDate";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
					}else if(selectedValue.equalsIgnoreCase(mContext.getString(R.string.sort_name))){
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileName";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
					}else if(selectedValue.equalsIgnoreCase(mContext.getString(R.string.sort_size))){
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileSize";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
					}else if(selectedValue.equalsIgnoreCase(mContext.getString(R.string.sort_type))){
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileType";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
					}

					// The left icon shows the direction that was just applied.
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

	private void filterFileModelsShow(String strFilterValue){
		try{
			// An empty value or the "all" label makes the display list the very same object as the
			// full list, so sorting or clearing it also changes the full list.
			if(TextUtils.isEmpty(strFilterValue) || strFilterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))){
				m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
			}else{
				List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<FileModel_NetworkDisk>();
				for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksFilterAll) {
					// A type filter keeps only files whose extension equals the value ignoring
					// case, so "DWG" matches a file whose type is "dwg"; folders never pass a type
					// filter.
					if(!item.isDir()){
						if(item.getFileType().equalsIgnoreCase(strFilterValue)) {
							tempListFileModels.add(item);
						}
					}
				}
				m_ListFileModel_NetworkDisks = tempListFileModels;
			}

			if(m_ListFileModel_NetworkDisks == null){
				m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			}

			// The result is pushed to the adapter here; sortFileModelsShow is expected to run
			// next.
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		}catch(Exception e){e.printStackTrace();}
	}

	private void sortFileModelsShow(){
		try{
			if(m_ListFileModel_NetworkDisks == null){
				m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			}

			// Sorting is done in place on the display list and then pushed to the adapter.
			FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		}catch(Exception e){e.printStackTrace();}
	}

	private void initView(){
		try {
			showBaseHeader();
			getHeaderTextViewTitle().setText(mContext.getString(R.string.search_in_netdisk));
			hideHeaderButtonLeft(false);
			getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppManager.getInstance().finishActivity();
				}
			});
			hideHeaderButtonRight(true);

			//搜索框
			editTextSearchValue = (EditText) findViewById(R.id.editTextSearchValue);
			editTextSearchValue.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The text is cleaned with getFileNameFilterSearch. When cleaning changes it,
					// setText fires this listener again, and that second pass stops because the
					// text is then unchanged. The search button is shown only while the cleaned
					// text is non-empty.
					String editable = editTextSearchValue.getText().toString();
					String filteredValue = FileUtils.getFileNameFilterSearch(editable.toString());
					if (!editable.equals(filteredValue)) {
						editTextSearchValue.setText(filteredValue);
						ViewUtils.setEditTextCursorToLast(editTextSearchValue);
					}

					if (TextUtils.isEmpty(filteredValue)) {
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
			findViewById(R.id.imageViewClearValue).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Emptying the display list here also empties the full list when no type
					// filter is active, because the two can be the same object.
					editTextSearchValue.setText("");
					if (m_ListFileModel_NetworkDisks != null && mQuickAdapter != null) {
						m_ListFileModel_NetworkDisks.clear();
						mQuickAdapter.clear();
					}
				}
			});
			findViewById(R.id.imageViewFileSearchNow).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A non-empty query fetches the folder again; an empty one reformats the held
					// listing, and since every name contains the empty string, all supported files
					// are shown.
					String searchValue = editTextSearchValue.getText().toString().trim();
					if (!TextUtils.isEmpty(searchValue)) {
						getBoxDriveModel(currentParentIds.get(0));
					} else {
						formatBoxDriveData();
					}
				}
			});


			//编辑模式工具栏
			viewOperationToolBarTop = findViewById(R.id.viewOperationToolBarTop);
			viewOperationToolBarBottom = findViewById(R.id.viewOperationToolBarBottom);
			viewOperationToolBarBottom.setVisibility(View.GONE);

			// The multi-select bar starts hidden until edit mode is switched on.
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Select-all copies the whole display list into the selection, while unticking
					// empties the selection.
					if(checkBoxSelectAll.isChecked()){
						addFileModelSelected(m_ListFileModel_NetworkDisks); //全选
					}else{
						clearFileModelSelected(); //取消全选
					}
					showEditModeOperitionToolsBar();
				}
			});
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);


			imageViewFolderAdd   = (ImageView) findViewById(R.id.imageViewFolderAdd);
			imageViewFileSearch   = (ImageView) findViewById(R.id.imageViewFileSearch);
			imageViewFileShowMode= (ImageView) findViewById(R.id.imageViewFileShowMode);

			// Folder creation and the extra search icon are hidden on this screen.
			imageViewFolderAdd.setVisibility(View.GONE);
			imageViewFileSearch.setVisibility(View.GONE);
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching mode builds a new adapter for the other view over the same display
					// list.
					isGridView = !isGridView;
					if(isGridView) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					setDataAdapter();
				}
			});

			textViewFileFilter = (TextView) findViewById(R.id.textViewFileFilter);
			textViewFileFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
			// Sets the initial sort label to match the default sort key.
			strSelectSort = mContext.getString(R.string.sort_name);
			textViewFileSort.setText(strSelectSort);



			// One empty-state view serves as the empty view for both the list and the grid.
			NoDataTipsWidget noDataTipsView = (NoDataTipsWidget)findViewById(R.id.nodata_tipsview);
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

			//解决SwipeRefreshLayout和ListView 滑动冲突问题
			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
			// Pull-to-refresh starts disabled; the scroll listener below enables it only when the
			// first row is visible and edit mode is off, so scrolling up inside the list does not
			// trigger a refresh.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutList.setRefreshing(true);
					// A refresh always reloads the folder at the head of the stack.
					getBoxDriveModel(currentParentIds.get(0));
				}
			});
			appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (firstVisibleItem == 0 && !boolEditMode) {
						swipeRefreshLayoutList.setEnabled(true);
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}
			});


			//解决SwipeRefreshLayout和GridView 滑动冲突问题
			swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutGrid);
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

		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * [批量模式]全选时，或者ListView数据点击时
	 * @param list
	 */
	private void addFileModelSelected(List<FileModel_NetworkDisk> list){
		// Replaces the selection with the whole list instead of appending, so selecting all twice
		// does not duplicate entries. A null list leaves the selection as it is but still
		// refreshes the count label.
		if(list != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
			m_ListFileModel_NetworkDisksSelected.addAll(list);
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}
	private void addFileModelSelected(FileModel_NetworkDisk fileModel){
		// Ticks select-all once the selection is as large as the display list; with three rows
		// shown, selecting the third ticks it.
		m_ListFileModel_NetworkDisksSelected.add(fileModel);
		if(m_ListFileModel_NetworkDisks.size() == m_ListFileModel_NetworkDisksSelected.size()){
			checkBoxSelectAll.setChecked(true);
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}
	private void removeFileModelSelected(FileModel_NetworkDisk fileModel){
		if(m_ListFileModel_NetworkDisksSelected != null && fileModel != null){
			// Walks the selection from the end and removes only the first entry with an equal file
			// id, ignoring case.
			for(int i = m_ListFileModel_NetworkDisksSelected.size()-1; i>=0; i--){
				if(fileModel.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFileId())){
					m_ListFileModel_NetworkDisksSelected.remove(i);
					break;
				}
			}
		}
		// Any gap between the shown and selected counts unticks select-all.
		if(m_ListFileModel_NetworkDisks.size() != m_ListFileModel_NetworkDisksSelected.size()){
			checkBoxSelectAll.setChecked(false);
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}
	/**
	 * Also refreshes the adapter and sets the count label to "(0)".
	 */
	private void clearFileModelSelected(){
		if(m_ListFileModel_NetworkDisksSelected != null){
			m_ListFileModel_NetworkDisksSelected.clear();
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}
	/**
	 * A linear scan by file id, ignoring case; null input or a null selection list returns false.
	 */
	private boolean checkFileModelSelected(FileModel_NetworkDisk fileModel){
		if(m_ListFileModel_NetworkDisksSelected != null && fileModel != null){
			for(FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksSelected){
				if(fileModel.getFileId().equalsIgnoreCase(item.getFileId())){
					return true;
				}
			}
		}
		return false;
	}
	
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// In edit mode a tap toggles selection. Otherwise a downloaded file opens from its
			// local path, a folder is pushed onto the stack and listed, and any other file is
			// downloaded with the open-after-download flag.
			if(boolEditMode){
				if(checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))){
					removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
				}else{
					addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
				}
				showEditModeOperitionToolsBar();
			}else{
				boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
				boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
				if(isDownload){ //文件已经下载过
					String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
					FileUtils.openFileByApp(mContext, "netdisk", filePath, false);//打开'已下载的'网盘文件
				}else{ //文件没有下载
					String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
					if(isDir) {//文件夹
						currentParentIds.add(0, fileId);
						getBoxDriveModel(currentParentIds.get(0));
					}else{ //文件
						if(checkNetworkAvailable(true)){
							downloadBoxDriveFiles(true, m_ListFileModel_NetworkDisks.get(position));
						}
					}
				}
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Returning true consumes the long press, so the normal click does not also fire; in
			// edit mode nothing is shown.
			if(!boolEditMode) {
				showDialogOperatioMenus(position);
			}
			return true;
		}
	};


	private int intFolderCount  = 1;
	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The state icon's tag holds the row position set in HelperHolderView, and it is
			// parsed back here to find the model. States 2, 3 and 4 share one confirmation dialog
			// with a different message.
			if (v.getId() == R.id.imageViewFileState) {
				int pos = Integer.parseInt(v.getTag().toString());
				int fileState = m_ListFileModel_NetworkDisks.get(pos).getFileState();
				String FileId = m_ListFileModel_NetworkDisks.get(pos).getFileId();

				switch (fileState) {
					case 0:	//网络
						showDialogState1(false, m_ListFileModel_NetworkDisks.get(pos));
						break;
					case 1:	//已下载
						showDialogState2(false, FileId);
						break;
					case 2:	//本地较新
						showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos),
								mContext.getResources().getString(R.string.networkdisk_operation_sync1));
						break;
					case 3:	//远程较新
						showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos),
								mContext.getResources().getString(R.string.networkdisk_operation_sync2));
						break;
					case 4:	//冲突
						showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos),
								mContext.getResources().getString(R.string.networkdisk_operation_sync3));
						break;
				}
			}
		}
	};

	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Passing null to the three operations makes them act on the whole selection.
			if(v.getId() == R.id.buttonOperationSync){
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
				syncNetworkFiles(false, null);
			}else if(v.getId() == R.id.buttonOperationMove){	//云端移动
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
				moveBoxDriveFiles(null);
			}else if(v.getId() == R.id.buttonOperationDelete){
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
				showDialogDeleteNetwork(null);
			}
		}
	};

	/**
	 * Holds the menu entries so the click callback can map a menu position back to a string
	 * resource id.
	 */
	private int[] intOperationMenus = null;
	private void showDialogOperatioMenus(final int index){
		// The menu is offered only for files; a long press on a folder does nothing.
		if(!m_ListFileModel_NetworkDisks.get(index).isDir()){
			intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
			mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
			mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
				@Override
				public void onItemMenuClick(AdapterView<?> parent, View view,
												int position, long id) {
					switch (intOperationMenus[position]) {
						case R.string.detail:
							JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
							detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
							break;
						case R.string.move:	//云端移动
							moveBoxDriveFiles(m_ListFileModel_NetworkDisks.get(index));
							break;
						case R.string.rename:
							renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
							break;
						case R.string.sync:
							syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
							break;
						case R.string.delete:
							showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
							break;
						case R.string.cancel:
							JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
							mCustomDialogOperationMenus.dismiss();
							break;
					}
					// The menu is closed after every choice, including cancel, which has already
					// closed it once.
					mCustomDialogOperationMenus.dismiss();
				}
			});
			mCustomDialogOperationMenus.show();
		}
	}

	/**
	 * 下载网盘文件
	 * @param boolItemClick
	 * @param fileModel_NetworkDisk
	 */
	private void downloadBoxDriveFiles(boolean boolItemClick, FileModel_NetworkDisk fileModel_NetworkDisk){
		// The model is cached by file id before the request so the DOWNLOAD_FILE_SUCCESS branch
		// can find it again by id. The two branches differ only in the flag passed to
		// getFileDownload.
		try {
			showDataLoadingProgress();
			if(boolItemClick){
				NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
				new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, true);
			}else {
				NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
				new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, false);
			}
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * 更新网盘文件
	 * @param fileModel_NetworkDisk
	 */
	private void updateBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk){
		// Uploads the local copy to replace the remote file; the reply arrives as
		// UPDATE_FILE_SUCCESS or UPDATE_FILE_ERROR, and both continue the sync queue.
		try {
			if(checkNetworkAvailable(true)) {
				// The upload only happens when the network is available and the local file exists.
				// Otherwise no request is sent and no reply is posted, so the sync queue moves on here.
				File file = new File(fileModel_NetworkDisk.getFilePath());
				if(file.exists()) {
					showDataLoadingProgress();
					new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk, file);
					return;
				}
			}
			if (!boolSyncTaskCancelStutas) {
				syncFileTask(false);
			}
		}catch(Exception e){e.printStackTrace();}
	}

	/** 网络:0 */
	private void showDialogState1(final boolean boolOnItemClick, 
			final FileModel_NetworkDisk fileModel_NetworkDisk) {
		try{
			// Everything depends on the network check. A row tap skips the confirmation and goes
			// straight to checkDownloadFiles, while an icon tap first asks the user.
			if(checkNetworkAvailable(true)) {
				if (boolOnItemClick) {
					checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
				} else {
					MikyouCommonDialog mikyouCommonDialog = new MikyouCommonDialog(
							mContext,
							mContext.getString(R.string.download),
							mContext.getString(R.string.networkdisk_operation_gray),
							mContext.getString(R.string.ok),
							mContext.getString(R.string.cancel), false);
					mikyouCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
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
		}catch (Exception e){e.printStackTrace();}
	}

	
	/** 已下载:1 */
	private void showDialogState2(final boolean boolOnItemClick, final String fileId){
		try {
			// A row tap opens the cached local path; an icon tap only shows a bottom toast.
			if(boolOnItemClick){
				String filePath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(fileId);
				FileUtils.openFileByApp(mContext, "netdisk", filePath, false);//打开'已下载的'网盘文件
			}else{
				String msg = mContext.getResources().getString(R.string.networkdisk_operation_green);
				ToastUtils.showToastPublicBottom(msg);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    /** 同步:2,3,4*/
    private void showDialogState3(final boolean boolOnItemClick,
									final FileModel_NetworkDisk fileModel_NetworkDisk,
									final String syncMsg){
    	// Offline, a row tap falls back to opening the local copy. Offline from the state icon, no
    	// dialog is shown.
    	if(boolOnItemClick && !checkNetworkAvailable(true)){
    		showDialogState2(true, fileModel_NetworkDisk.getFileId());
    	}else{
    		if(boolOnItemClick || checkNetworkAvailable(true)){
				MikyouCommonDialog mikyouCommonDialog = new MikyouCommonDialog(
						mContext,
						mContext.getString(R.string.networkdisk_sync),
						syncMsg,
						mContext.getString(R.string.ok),
						mContext.getString(R.string.cancel), false);
				mikyouCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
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
    }

	private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;
	private void syncNetworkFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk){
		// A null model queues a snapshot of the current selection, so later selection changes do
		// not alter the running sync. The cancel flag is reset before syncFileTask starts the
		// chain.
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		syncListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
		if(fileModel_NetworkDisk == null) {
			for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
				syncListFileModel_NetworkDisks.add(data);
			}
		}else{
			syncListFileModel_NetworkDisks.add(fileModel_NetworkDisk);
		}

		//开始同步
		boolSyncTaskCancelStutas = false;
		boolSyncTaskRunning = true;
		syncFileTask(boolOnItemClick);
	}
	private boolean boolSyncTaskCancelStutas = false; //如果单击弹出对话框取消操作，设置为true
	private boolean boolSyncTaskRunning = false;
	/**
	 * Takes the head of the queue, removes it, and dispatches on its state. States 0, 2, 3 and 4
	 * start one asynchronous request whose reply calls back into this method; state 1 needs no
	 * work and recurses at once. An empty queue ends the sync: dialogs are hidden, the cancel flag
	 * is set so later replies do not restart it, and the folder is reloaded.
	 */
	private void syncFileTask(boolean boolOnItemClick){
		if(boolSyncTaskCancelStutas){
			boolSyncTaskRunning = false;
		}else{
			if(syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
				FileModel_NetworkDisk itemData = syncListFileModel_NetworkDisks.get(0);
				int fileState = itemData.getFileState();
				String fileId = itemData.getFileId();
				// The local path comes from the cache by file id, not from the queued model.
				String filePath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(fileId);
				clearThumbnailPic(filePath);
				syncListFileModel_NetworkDisks.remove(0);

				switch (fileState) {
					case 0:		//网络
						checkDownloadFiles(boolOnItemClick, itemData);
						break;
					case 1:		//已下载
						syncFileTask(false);
						break;
					case 2://本地较新
						updateBoxDriveFiles(itemData);
						break;
					case 3://远程较新
						downloadBoxDriveFiles(boolOnItemClick, itemData);
						break;
					case 4://冲突(重命名本地文件，下载同步)
						// For a conflict the local file is renamed to its base name plus the
						// localized conflict suffix, made unique inside the conflict folder, and
						// moved there; the remote version is then downloaded into the usual place.
						String fileExtension = FileUtils.getFileExtensionPoint(filePath);
						String fileNameNew = FileUtils.getFileNameNoExtension(filePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
						fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameNew, fileExtension);
						FileUtils.renameFile(filePath, fileNameNew);
						FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) + fileNameNew, FOLDERCONFLICT_PATH);

						downloadBoxDriveFiles(boolOnItemClick, itemData);
						break;
				}
			}else{
				hideDataLoadingProgress();
				hideProgressTask();
				boolSyncTaskCancelStutas = true;
				boolSyncTaskRunning = false;
				getBoxDriveModel(currentParentIds.get(0));
			}
		}
	}

	/**
	 * 如果本地文件下载过，就直接将本地文件拷贝并重命名
	 * @param boolOnItemClick 如果为点击事件直接,需要返回打开文件
	 * @param fileModel_NetworkDisk
	 */
	private void checkDownloadFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk){
		try {
			// When FileUtils finds an existing local file for this model, it is copied into the
			// per-file download folder named after the file id and renamed to the cloud name. A
			// DOWNLOAD_FILE_SUCCESS is then posted as if it had been downloaded, with arg1 set to
			// 100 for a row tap or -100 otherwise.
			String filePathCheck = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
			if(FileUtils.isFileExist(filePathCheck)){
				String fileName = fileModel_NetworkDisk.getFileName();
				String fileId = fileModel_NetworkDisk.getFileId();
				fileModel_NetworkDisk.getRefid();
				String strSaveLocalFolder = ApplicationStone.getInstance().getAppBoxDrivePathDownload(NetdiskBoxDriveUtils.getNetDiskBoxDriveUserID())
						+ File.separator + fileId + File.separator;
				FileUtils.createDir(strSaveLocalFolder);

				FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);
				String strFilePathNew = FileUtils.renameFile(strSaveLocalFolder+FileUtils.getFileName(filePathCheck), fileName);
				fileModel_NetworkDisk.setFilePath(strFilePathNew);
				fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
				NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);

				Message message = handlerFragmentChild.obtainMessage();
				message.what = NetdiskBoxDriveUtils.DOWNLOAD_FILE_SUCCESS;
				message.obj  = fileModel_NetworkDisk;
				if(boolOnItemClick){
					message.arg1 = 100;
				}else{
					message.arg1 = -100;
				}
				handlerFragmentChild.sendMessage(message);
			}else{
				// With no local match a real download is started.
				downloadBoxDriveFiles(boolOnItemClick, fileModel_NetworkDisk);
			}
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
			Message message = new Message();
			message.what = NetdiskBoxDriveUtils.DOWNLOAD_FILE_ERROR;
			handlerFragmentChild.sendMessage(message);
		}
	}

	/*
     * 文件详情
     */
	private void detailNetworkFiles(FileModel_NetworkDisk fileModel){
		// Request code 109; a RESULT_OK reply reloads the folder.
		Intent intent = new Intent(mContext, FileDetailBoxDriveActivity.class);
		intent.putExtra("extra_file_from_key", "netdisk");
		intent.putExtra("extra_file_detail_path", strSearchFilePathShow);
		intent.putExtra("extra_file_netdisk_model", fileModel);
		startActivityForResult(intent, 109);
	}
	/*
	 * 重命名
	 */
	private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk){
		try{
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
							// The user edits the name without its extension, and the original type
							// is appended back before the rename request; an empty name only shows
							// a toast and leaves the dialog open.
							String strDialogValue = builder.getEditText().getText().toString().trim();
							if(TextUtils.isEmpty(strDialogValue)){
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
							}else{
								strDialogValue = strDialogValue + "." + fileModel_NetworkDisk.getFileType();
								new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileRename(fileModel_NetworkDisk.getFileId(), strDialogValue);
								dialog.dismiss();
							}
						}
					})
					.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			dialogEdit.showDialog(builder);
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * 移动网盘中的文件
	 * @param fileModel_NetworkDisk
	 */
	private void moveBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk){
		try{
			List<FileModel_NetworkDisk> listTemp = new ArrayList<FileModel_NetworkDisk>();

			if(fileModel_NetworkDisk == null) {
				for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
					listTemp.add(data);
				}
			}else{
				listTemp.add(fileModel_NetworkDisk);
			}

			// Hands the files to FileUploadBoxDriveActivity as a serializable list together with
			// the move label, using request code 121; a RESULT_OK reply reloads and clears the
			// selection.
			Intent intent = new Intent(mContext, FileUploadBoxDriveActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
			bundle.putSerializable("listOperationDatas", (Serializable)listTemp);
			intent.putExtras(bundle);
			startActivityForResult(intent, 121);
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * 删除网盘文件或文件夹
	 * @param fileModel_NetworkDisk 为null时删除所有选中的文件
	 */
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		MikyouCommonDialog mikyouCommonDialog = new MikyouCommonDialog(
				mContext,
				mContext.getResources().getString(R.string.delete),
				"",
				mContext.getResources().getString(R.string.ok),
				mContext.getResources().getString(R.string.cancel), false);
		mikyouCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
				// Each file gets its own delete request. The loop runs over a copy because the
				// DELETE_FILE_SUCCESS branch clears the selection list.
				showDataLoadingProgress();
				if(fileModel_NetworkDisk == null) {
					for (FileModel_NetworkDisk data : new ArrayList<FileModel_NetworkDisk>(m_ListFileModel_NetworkDisksSelected)) {
						new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDelete(data.getFileId());
					}
				}else{
					new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDelete(fileModel_NetworkDisk.getFileId());
				}
			}

			@Override
			public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {
			}
		}).showDialog();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies for codes 109 and 121 are handled; every other code, including
		// 151, is ignored here.
		if(resultCode == RESULT_OK) {
			switch (requestCode){
				case 109:	//FileDetailBoxDriveActivity 返回
					getBoxDriveModel(currentParentIds.get(0));
					break;
				case 121:	//FileUploadBoxDriveActivity移动文件回调，刷新界面
					getBoxDriveModel(currentParentIds.get(0));
					clearFileModelSelected();
					break;
			}
		}
	}
	
	//============================BoxDrive Crud操作============================//
	/*
	 * 获取网盘数据
	 */
	private void getBoxDriveModel(String strNetworkDir){
		try{
			// The login state is read again on every call, so a session that ended sends the user
			// to login instead of making a request.
			boolLoggedIn = NetdiskBoxDriveUtils.getNetDiskBoxDriveLogin();
			if(boolLoggedIn){
				if(checkNetworkAvailable(true)){
					showDataLoadingProgress();
					new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileList(strNetworkDir);
				}else{
					// Offline, the listing cached for this folder id by the FILE_LIST_SUCCESS
					// branch is shown instead.
					m_ListBoxDriveFileInfos = NetdiskBoxDriveUtils.getCacheBoxDriveDataToLocal(strNetworkDir);
					formatBoxDriveData();// 网盘本地缓存数据返回
				}
			}else{
				loginBoxDrive();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/*
	 * 格式化数据
	 */
	private void formatBoxDriveData(){
		try{
			// Asterisks are removed from the query, so "Pl*an" searches for "plan" and matches
			// "floorplan.dwg", because both sides are lowercased before contains().
			String searchValue = editTextSearchValue.getText().toString().trim();
			searchValue = searchValue.replace("*", "");
			swipeRefreshLayoutList.setRefreshing(false);
			swipeRefreshLayoutGrid.setRefreshing(false);
			
			String fileId, fileName, fileParentId, filePath, fileIcon, fileType, fileDateShow, fileSizeShow;
			long fileDate; long fileSize;
			int fileState;
			boolean isDir, isDownload;
			FileModel_NetworkDisk fileData;

			if(m_ListBoxDriveFileInfos == null){
				m_ListBoxDriveFileInfos = new ArrayList<BoxDriveFileModel>();
			}
			List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<FileModel_NetworkDisk>();
			for(BoxDriveFileModel ent : m_ListBoxDriveFileInfos){
				fileId        = ent.getId();
				fileName	  = ent.getName();

				//只保留支持的文件类型，并按搜索值过滤
				if(!ent.isDir() && ApplicationStone.getInstance().isSupportFileType_All(fileName)
						&& fileName.toLowerCase().contains(searchValue.toLowerCase())) {
					fileParentId  = "";
					if(ent.getParent() != null){
						fileParentId  = ent.getParent().getId();
					}
					filePath      = "";
					fileIcon      = "";
					fileDate      = ent.getModified_at().getTime();
					fileDateShow  = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
					fileSize      = ent.getSize();
					fileSizeShow  = FileUtils.formatFileSize(fileSize);
					if(ent.isDir()){
						fileState = -1;
					}else{
						fileState = 0;
					}
					fileType 	  = FileUtils.getFileExtensionNoPoint(fileName);
					isDir         = ent.isDir();
					isDownload    = false;

					//文件，网盘数据同步判断
					if(!isDir){
						// The sync state comes from the stored id and the remote size. Any state
						// above 0 means a local copy exists, and only then is a DWG thumbnail path
						// requested.
						fileState = NetdiskBoxDriveUtils.getBoxDriveFileState(fileId, fileSize);

						//本地存储状态
						filePath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(fileId);

						if(fileState > 0){
							isDownload = true;
						}else{
							isDownload = false;
						}

						if(isDownload) {
							if(ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)){
								fileIcon  = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
							}
						}else{
							fileIcon = "";
						}
					}else{
						intFolderCount++;
					}

					fileData = new FileModel_NetworkDisk();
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

			// The same new list becomes both the full list and the display list, and the saved
			// filter and sort are applied again so the view keeps the user's choices.
			loadNetDiskThumbnailPic(tempListFileModels);
			m_ListFileModel_NetworkDisks = tempListFileModels;
			m_ListFileModel_NetworkDisksFilterAll = tempListFileModels;

			filterFileModelsShow(strSelectFilter);
			sortFileModelsShow();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/*
	 * 显示界面并且处理数据 [ListView + GridView]
	 */
	private void setDataAdapter(){
		// The mode icon shows the mode a tap will switch to, and only the active refresh layout is
		// visible.
		if(isGridView){
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
			swipeRefreshLayoutList.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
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
		QuickAdapter<FileModel_NetworkDisk> quickAdapter = null;
		if(isGridView){
			// Both layouts bind through HelperHolderView, so row logic is shared and only the item
			// layout differs.
			quickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_grid_netdisk, m_ListFileModel_NetworkDisks){
				@Override
				protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
					HelperHolderView(helper, item);
				}
				@Override
				public CharSequence[] getAutofillOptions() {
					return null;
				}
			};
		}else{
			quickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk, m_ListFileModel_NetworkDisks){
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
	private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk item){
		try{
			// In edit mode the state icon is made inert so taps fall through to the row click that
			// toggles selection.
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
				if(checkFileModelSelected(item)){
					helper.setChecked(R.id.checkBoxFileSelect, true);
				}else{
					helper.setChecked(R.id.checkBoxFileSelect, false);
				}
				helper.setText(R.id.textViewFileName, item.getFileName());
				helper.setText(R.id.textViewFileDate, item.getFileDateShow());
				helper.setText(R.id.textViewFileSize, item.getFileSizeShow());

				if(item.isDir()){
					helper.setVisible(R.id.textViewFileSize, false);
					helper.setVisible(R.id.imageViewFileState, false);
				}else{
					helper.setVisible(R.id.textViewFileSize, true);
					helper.setVisible(R.id.imageViewFileState, true);
				}
				
				// The row position is stored as the tag that ListItemClickListener parses back
				// into an index.
				helper.setTag(R.id.imageViewFileState, helper.getPosition());
				helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);
				
				int fileState = item.getFileState();
				boolean isDownload = item.isDownload();
				// The type-based default icon is set first and also serves as placeholder and
				// error image when a downloaded DWG has a thumbnail file.
				int intDefaultResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
				helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);

				if(!isDownload){
					if(item.isDir()){
						helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
					}
				}else{
					if(ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType()) &&
							!TextUtils.isEmpty(item.getFileIcon())){
						defaultLoadImage2View(mContext, new File(item.getFileIcon()), helper.getView(R.id.imageViewFileIcon), intDefaultResId, intDefaultResId);
					}
				}
				
				// States 2, 3 and 4 share one sync icon; any other value, such as the -1 set for
				// folders, hides the state icon.
				switch(fileState){
					case 0://网络
						helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
						break;
					case 1://下载
						helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
						break;
					case 2://本地较新
					case 3://远程较新
					case 4://冲突
						helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_sync);
						break;
					default:
						helper.setVisible(R.id.imageViewFileState, false);//不知道的状态隐藏
						break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}


	@Override
	protected void onReceiveEvent(EventBusData event) {
		switch (event.getCode()) {
			// An event with code 1118481 carrying true reformats the listing already held, with no
			// new request.
			case 1118481:
				boolean boolLoginStatus = (Boolean) event.getData();
				if (boolLoginStatus) {
					formatBoxDriveData();
				}
				break;
		}
	}
}
