/*
 * Searches the Google Drive listing of one folder, whether freshly fetched or cached, and shows
 * the matching supported files in a list or grid. From the results the user can open, download,
 * sync, rename, move or delete files. Network work goes through NetdiskGoogleDriveUtils, which
 * reports back by posting messages to handlerFragmentChild. That handler updates the per-file
 * cache, rebuilds the display and, while a sync run is active, calls syncFileTask to take the next
 * queued file. Every reload targets currentParentIds.get(0), which is seeded from the
 * FILE_SEARCH_ROOT extra. Both views share one adapter over m_ListFileModel_NetworkDisks, and
 * edit-mode selection is a separate list matched by file id.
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
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.GoogleDriveFileModel;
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
import com.stone.util.NetdiskGoogleDriveUtils;

import org.xutils.common.Callback.Cancelable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文件搜索显示页
 */
public class FileSearchGoogleDriveActivity extends BaseActivity {

	/**
	 * Intent extra key for the drive folder id whose listing is searched; without it, an empty
	 * string becomes the root id placed in currentParentIds.
	 */
	public static final String FILE_SEARCH_ROOT = "File_search_root";
	/**
	 * Intent extra key for the display path of the searched folder; here it is only forwarded to
	 * the detail page as its path text.
	 */
	public static final String FILE_SEARCH_SHOW_PATH = "file_search_show_path";

	/**
	 * 页面是否以网格模式显示
	 */
	private boolean isGridView = false;
	/**
	 * 设置网盘名称
	 */
	private String strNetworkDiskName;
	/**
	 * 网盘服务器数据文件数据list
	 */
	private List<GoogleDriveFileModel> m_ListGoogleDriveFileInfos = new ArrayList<GoogleDriveFileModel>();
	/**
	 * 当前页显示文件数据集合
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
	/**
	 * 当前编辑模式已选择的文件数据集合
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<>();
	/**
	 * 当前页显示的列表 过滤后的全部数据
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<>();
	/**
	 * 是否启用编辑模式
	 */
	private boolean boolEditMode = false;
	/**
	 * 是否登录网盘
	 */
	private boolean boolLoggedIn;
	/**
	 * 当前页显示文件路径ID列表数组 默认0为根目录，按层级顺序排列
	 */
	private List<String> currentParentIds = new ArrayList<String>();
	/**
	 * 下载文件夹
	 */
	private String FOLDERDOWNLOAD_PATH = "";
	/**
	 * 冲突文件保存文件夹
	 */
	private String FOLDERCONFLICT_PATH = "";
	/**
	 * 文件搜索设求上级节点目录
	 */
	private String strSearchFileRoot = "";
	/**
	 * 文件搜索设求显示的目录路径名称
	 */
	private String strSearchFilePathShow = "";

	/**
	 * 搜索内容输入框
	 */
	private EditText editTextSearchValue;

	/**
	 * 上下文对象
	 */
	private Context mContext;
	/**
	 * 当前页显示文件列表
	 */
	private ListView appDataShow_ListView;
	/**
	 * 当前页显示文件表格
	 */
	private GridView appDataShow_GridView;
	/**
	 * 数据列表下拉刷新
	 */
	private SwipeRefreshLayout swipeRefreshLayoutList;
	/**
	 * 数据表格下拉刷新
	 */
	private SwipeRefreshLayout swipeRefreshLayoutGrid;
	/**
	 * 文件管理编辑模式顶部工具栏
	 */
	private View viewOperationToolBarTop;
	/**
	 * 文件管理编辑模式底部工具栏
	 */
	private View viewOperationToolBarBottom;
	/**
	 * 全部文件多选
	 */
	private CheckBox checkBoxSelectAll;
	/**
	 * 文件多选已选择数量
	 */
	private TextView textViewSelectCount;

	/**
	 * 当前页显示模式切换
	 */
	private ImageView imageViewFileShowMode;
	/**
	 * 文件过滤
	 */
	private TextView textViewFileFilter;
	/**
	 * 按名称，时间，类型，大小显示列表排序
	 */
	private TextView textViewFileSort;

	/**
	 * 加号按钮
	 */
	private ImageView imageViewFolderAdd;
	/**
	 * 搜索按钮
	 */
	private ImageView imageViewFileSearch;

	/**
	 * 等待滚动对话框
	 */
	private CustomDialogProgressLoading mCustomDialogLoading;
	/**
	 * 等待加载进度对话框
	 */
	private CustomDialogProgressTask mCustomDialogProgressTask;
	/**
	 * 文件操作对话框菜单
	 */
	private CustomDialogOperationMenus mCustomDialogOperationMenus;
	/**
	 * 过滤与排序弹框
	 */
	private PopupWindowsFileFilter mPopupWindowsFileFilter;
	/**
	 * 文件搜索显示页列表适配器
	 */
	private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
	/**
	 * 取消请求
	 */
	private Cancelable mHttpCancelable;

	/**
	 * 用于刷新数据的Handler对象
	 */
	public Handler handlerFragmentChild = new Handler() {

		// Every branch catches its own exceptions and prints the stack trace, so a payload of an
		// unexpected shape never escapes the handler. Most result cases first dismiss the loading
		// dialog and stop the refresh spinners.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 flips edit mode (for example false becomes true) and then reapplies
				// the listener, refresh and toolbar state for the new mode.
				boolEditMode = boolEditMode == false ? true : false;
				showEditMode();
				break;
			// Message 777 only closes the loading dialog and stops the spinners.
			case 777:
				hideDataLoadingProgress();
				break;
			case NetdiskGoogleDriveUtils.FILE_LIST_SUCCESS:// 文件列表返回数据
				hideDataLoadingProgress();
				try {
					// The list is reset first so a null payload leaves an empty listing rather
					// than the previous one. A payload that is not a List throws
					// ClassCastException, which is caught here and also leaves the list empty.
					m_ListGoogleDriveFileInfos = new ArrayList<GoogleDriveFileModel>();
					if (msg.obj != null) {
						List<GoogleDriveFileModel> listTemp = (List<GoogleDriveFileModel>) msg.obj;
						m_ListGoogleDriveFileInfos = listTemp;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 缓存当前目录下所有数据到本地
				NetdiskGoogleDriveUtils.setCacheGoogleDriveDataToLocal(currentParentIds.get(0), m_ListGoogleDriveFileInfos);
				// The listing was just cached under the current folder id, which the offline path
				// in getGoogleDriveModel reloads. The display is then rebuilt with the current
				// search text, filter and sort applied.
				formatGoogleDriveData();
				break;
			case NetdiskGoogleDriveUtils.FILE_LIST_ERROR:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						// The raw error text goes only to the log; the user sees a generic error
						// toast, and nothing at all when the payload is null.
						String errorMessage = msg.obj.toString();
						LogUtils.e("GoogleDrive", errorMessage);
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// This handles the response to getFileUpdate. The cached record for the file id takes
			// the local file's size, path and MD5 as its new reference, so the state check sees
			// the file as matching.
			case NetdiskGoogleDriveUtils.UPDATE_FILE_SUCCESS:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					if (msg.obj != null) {
						FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
						if (resultFileModel != null) {
							String filePath = resultFileModel.getFilePath();
							String fileId = resultFileModel.getFileId();
							// 更新缓存网盘数据当前Item文件数据
							FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskGoogleDriveUtils.getCacheGoogleDriveNetworkModelOne(fileId);
							if (fileModel_NetworkDisk != null) {
								fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
								fileModel_NetworkDisk.setFilePath(filePath);
								// The current MD5 of the local file is stored through
								// setFileMD5_Old as the reference value for this copy.
								fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
							}
							// 清空所有缩率图缓存与本地生成的缩率图
							clearThumbnailPic(filePath);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 判断是否需要多文件同步任务
				if (boolSyncTaskCancelStutas == false) {
					syncFileTask(false);
				} else {
					getGoogleDriveModel(currentParentIds.get(0));
				}
				break;
			// Bulk delete sends one request per selected file, so this case can run once per file,
			// each time reloading the folder and clearing the selection.
			case NetdiskGoogleDriveUtils.DELETE_FILE_SUCCESS:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getGoogleDriveModel(currentParentIds.get(0));
					clearFileModelSelected();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A new folder or a rename only needs a reload of the current folder for the change to
			// appear.
			case NetdiskGoogleDriveUtils.CREATE_FOLDER_SUCCESS:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getGoogleDriveModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.RENAME_FILE_SUCCESS:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getGoogleDriveModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// An upload result carries a GoogleDriveFileModel rather than a FileModel_NetworkDisk,
			// so the local path and id come from getFilePathLocal and getId.
			case NetdiskGoogleDriveUtils.UPLOAD_FILE_SUCCESS:// 文件上传成功
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						GoogleDriveFileModel resultFileModel = (GoogleDriveFileModel) msg.obj;
						if (resultFileModel != null) {
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
							String filePath = resultFileModel.getFilePathLocal();
							String fileId = resultFileModel.getId();
							// 更新缓存网盘数据当前Item文件数据
							FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskGoogleDriveUtils.getCacheGoogleDriveNetworkModelOne(fileId);
							if (fileModel_NetworkDisk != null) {
								fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
								fileModel_NetworkDisk.setFilePath(filePath);
								fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
							}
							// 清空所有缩率图缓存与本地生成的缩率图
							clearThumbnailPic(filePath);
							// 判断是否需要多文件同步任务
							if (boolSyncTaskCancelStutas == false) {
								syncFileTask(false);
							} else {
								getGoogleDriveModel(currentParentIds.get(0));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A failed update also advances the sync queue so one failed file does not stop the
			// rest. This includes the payload-less error that updateGoogleDriveFiles posts when
			// offline or when the local file is missing.
			case NetdiskGoogleDriveUtils.UPDATE_FILE_ERROR:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					if (boolSyncTaskCancelStutas == false) {
						syncFileTask(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.CREATE_FOLDER_ERROR:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.DELETE_FILE_ERROR:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.RENAME_FILE_ERROR:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The progress dialog is closed as well as the loading dialog. Only a message with a
			// payload logs the error, shows the failure toast and advances the sync queue.
			case NetdiskGoogleDriveUtils.DOWNLOAD_FILE_ERROR:// 文件下载失败
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						String errorMessage = msg.obj.toString();
						LogUtils.e("GoogleDrive", errorMessage);
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
						if (boolSyncTaskCancelStutas == false) {
							syncFileTask(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Handles upload failures like download failures: the error is logged, a toast is
			// shown and the queue advances, but only when the message has a payload.
			case NetdiskGoogleDriveUtils.UPLOAD_FILE_ERROR:// 文件上传失败
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						String errorMessage = msg.obj.toString();
						LogUtils.e("GoogleDrive", errorMessage);
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
						if (boolSyncTaskCancelStutas == false) {
							syncFileTask(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A finished download is first backed up, then its path and MD5 become the cached
			// reference for its id. arg1 == 100 marks a download started by tapping the file,
			// which is then opened. For example, checkDownloadFiles posts 100 for a tap and -100
			// otherwise.
			case NetdiskGoogleDriveUtils.DOWNLOAD_FILE_SUCCESS:// 文件下载成功
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
						if (resultFileModel != null) {
							String filePath = resultFileModel.getFilePath();
							// 文件下载成功文件备份操作
							FileUtils.backupDownloadFiles(filePath);
							String fileId = resultFileModel.getFileId();
							// 更新缓存网盘数据当前Item文件数据
							FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskGoogleDriveUtils.getCacheGoogleDriveNetworkModelOne(fileId);
							if (fileModel_NetworkDisk != null) {
								fileModel_NetworkDisk.setFilePath(filePath);
								fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
							}
							// 清空所有缩率图缓存与本地生成的缩率图
							clearThumbnailPic(filePath);
							// 判断是否需要多文件同步任务
							if (boolSyncTaskCancelStutas == false) {
								// During a sync run, the next file is queued before the tapped
								// file is opened, so opening does not wait for the queue.
								syncFileTask(false);
								if (msg.arg1 == 100) {
									FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
								}
							} else {
								// With no sync run active, the list is rebuilt so the item shows
								// its new state icon. A download not started by a tap shows a
								// success toast instead of opening the file.
								formatGoogleDriveData();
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
			default:
				break;
			}
		}
	};

	/**
	 * 显示列表
	 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

		// In edit mode a tap toggles the row's selection by file id. Otherwise a downloaded file
		// opens from its local path, a folder is entered, and a remote-only file is downloaded and
		// opened once the network check passes.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (boolEditMode) {
				if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
					removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
				} else {
					addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
				}
				showEditModeOperitionToolsBar();
			} else {
				// The position indexes m_ListFileModel_NetworkDisks, which is the same filtered
				// and sorted list the adapter shows.
				boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
				boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
				if (isDownload) {
					String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
					FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
				} else {
					String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
					if (isDir == true) {
						// Inserting at index 0 makes the tapped folder the current parent that
						// every reload uses; earlier ids shift down, so the list runs
						// deepest-first.
						currentParentIds.add(0, fileId);
						getGoogleDriveModel(currentParentIds.get(0));
					} else {
						if (checkNetworkAvailable(true)) {
							downloadGoogleDriveFiles(true, m_ListFileModel_NetworkDisks.get(position));
						}
					}
				}
			}
		}
	};

	/**
	 * 显示列表长按
	 */
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {

		// The operation menu opens only outside edit mode. Returning true consumes the long press
		// in both modes, so the item click listener does not also fire.
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (boolEditMode == false) {
				showDialogOperatioMenus(position);
			}
			return true;
		}
	};
	/**
	 * 文件夹数量
	 */
	private int intFolderCount = 1;
	/**
	 * 列表点击事件
	 */
	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The state icon's tag holds the row position stored by HelperHolderView and is parsed
			// back here. States are -1 folder, 0 drive only, 1 downloaded, and 2 to 4 needing
			// sync. States 2 to 4 differ only in the message shown before syncing; for example, 3
			// means the remote version is newer.
			if (v.getId() == R.id.imageViewFileState) {
				int pos = Integer.parseInt(v.getTag().toString());
				int fileState = m_ListFileModel_NetworkDisks.get(pos).getFileState();
				String FileId = m_ListFileModel_NetworkDisks.get(pos).getFileId();
				switch (fileState) {
				case -1:
					// 文件夹
					break;
				case 0:
					// 网盘
					showDialogState1(false, m_ListFileModel_NetworkDisks.get(pos));
					break;
				case 1:
					// 已下载
					showDialogState2(false, FileId);
					break;
				case 2:
					// 需同步
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos), mContext.getResources().getString(R.string.networkdisk_operation_sync1));
					break;
				case 3:
					// 版本过期
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos), mContext.getResources().getString(R.string.networkdisk_operation_sync2));
					break;
				case 4:
					// 冲突
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(pos), mContext.getResources().getString(R.string.networkdisk_operation_sync3));
					break;
				}
			}
		}
	};

	/**
	 * 文件操作菜单点击事件
	 */
	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The bottom toolbar acts on the whole selection. Passing null tells each target
			// method to use m_ListFileModel_NetworkDisksSelected instead of a single file.
			if (v.getId() == R.id.buttonOperationSync) {
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
				syncNetworkFiles(false, null);
			} else if (v.getId() == R.id.buttonOperationMove) {
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
				moveGoogleDriveFiles(null);
			} else if (v.getId() == R.id.buttonOperationDelete) {
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
				showDialogDeleteNetwork(null);
			}
		}
	};

	/**
	 * The extras are read before loadGoogleDriveInfo, which seeds currentParentIds from
	 * strSearchFileRoot. initView must come before setDataAdapter and showEditMode, which use the
	 * views it finds and the adapter setDataAdapter creates. No listing is fetched here; results
	 * appear after a search, a pull to refresh, or a login return.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_search_netdisk);
		mContext = this;
		if (getIntent().hasExtra(FILE_SEARCH_ROOT)) {
			strSearchFileRoot = getIntent().getStringExtra(FILE_SEARCH_ROOT);
		} else {
			strSearchFileRoot = "";
		}
		if (getIntent().hasExtra(FILE_SEARCH_SHOW_PATH)) {
			strSearchFilePathShow = getIntent().getStringExtra(FILE_SEARCH_SHOW_PATH);
		} else {
			strSearchFilePathShow = "";
		}
		initView();
		setDataAdapter();
		showEditMode();
		loadGoogleDriveInfo();
		// The base-class screen hook is applied to the grid now and again on each configuration
		// change.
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
		// Removing all pending callbacks and messages keeps queued drive results from reaching the
		// handler after the page is destroyed.
		handlerFragmentChild.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 加载网盘登录信息
	 */
	private void loadGoogleDriveInfo() {
		// The drive user id selects the per-account download and conflict folders.
		// currentParentIds is reset to just the search root, so reloads target that folder until a
		// folder tap pushes another id.
		strNetworkDiskName = NetdiskGoogleDriveUtils.getNetDiskGoogleDriveUserID();
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppGoogleDrivePathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppGoogleDrivePathConflict(strNetworkDiskName);
		currentParentIds.clear();
		currentParentIds.add(0, strSearchFileRoot);
		boolLoggedIn = NetdiskGoogleDriveUtils.getNetDiskGoogleDriveLogin();
		// When not logged in, the login page is opened with request code 150; this page's
		// onActivityResult has no case for 150.
		if (boolLoggedIn == false) {
			loginGoogleDrive();
		}
	}

	/**
	 * 跳转登录页面
	 */
	private void loginGoogleDrive() {
		// The loading dialog is closed first. If the network check fails, nothing else happens.
		hideDataLoadingProgress();
		if (checkNetworkAvailable(true)) {
			Intent intent = new Intent(mContext, LoginGoogleDriveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 150);
		}
	}

	/**
	 * 显示加载数据对话框
	 */
	private void showDataLoadingProgress() {
		try {
			// Each call resets boolCancelLoading. The dialog is built once and reused. Its cancel
			// button closes both dialogs and sets the sync cancel flag, so later handler results
			// stop taking files from the queue.
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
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
	 * 隐藏加载数据对话框
	 */
	private void hideDataLoadingProgress() {
		try {
			// Only the spinner of the layout currently shown, chosen by isGridView, is stopped
			// here; formatGoogleDriveData stops both.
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
	 * 取消请求
	 */
	private boolean boolCancelLoading = false;

	/**
	 * 显示加载对话框
	 * 
	 * @param title
	 * @param message
	 */
	private void showProgressTask(String title, String message) {
		try {
			// The progress dialog is created once. Its cancel handler stops the sync run and
			// cancels the request only when mHttpCancelable is set. Progress is reset to 0 of 0 on
			// every call before the dialog is shown.
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(1);
				mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {

					@Override
					public void onClick(View v, String messageAll) {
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
			mCustomDialogProgressTask.setProgress(0L, 0L);
			if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
				mCustomDialogProgressTask.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示加载对话框百分比
	 * 
	 * @param total
	 * @param current
	 */
	private void showProgressTaskValue(long total, long current) {
		// Does nothing until showProgressTask has created the dialog.
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(total, current);
		}
	}

	/**
	 * 隐藏加载对话框
	 */
	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}

	/**
	 * 显示编辑模式
	 */
	private void showEditMode() {
		// Entering edit mode removes the long-press menu, disables pull to refresh and swaps the
		// filter bar for the multi-select bar. Leaving edit mode restores these, unchecks
		// select-all, clears the selection and hides the bottom toolbar. Either way the adapter is
		// refreshed so rows show or hide their checkboxes.
		try {
			if (boolEditMode) {
				appDataShow_ListView.setOnItemLongClickListener(null);
				appDataShow_GridView.setOnItemLongClickListener(null);
				swipeRefreshLayoutList.setEnabled(false);
				swipeRefreshLayoutGrid.setEnabled(false);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
			} else {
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示编辑模式操作控制栏，排除文件夹
	 */
	private void showEditModeOperitionToolsBar() {
		try {
			// The bottom toolbar shows only in edit mode with at least one selected item and no
			// folder among them. For example, two files selected show it, while a file plus a
			// folder hides it.
			if (boolEditMode && m_ListFileModel_NetworkDisksSelected != null && m_ListFileModel_NetworkDisksSelected.size() > 0) {
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);
				// The scan stops at the first folder, because one folder is enough to hide the
				// toolbar.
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

	/**
	 * 当前选择的过滤类型
	 */
	private String strSelectFilter = "";
	/**
	 * 当前选择的排序类型
	 */
	private String strSelectSort = "";

	/**
	 * 显示文件过滤与排序弹出框 到过滤框显示全部基础信息默认选择类型全部，排序为名称，升序排列
	 * 
	 * @param view
	 */
	private void showPopupWindowFilterAndSort(View view, List<String> listData, String strSelectValue) {
		// A new popup is built on each open with the option list and the current choice. The
		// single listener serves both the filter and the sort anchor, told apart by the anchor
		// view's id.
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelectValue);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {

			@Override
			public void onPopupSelectItem(View parentView, String value) {
				if (parentView.getId() == R.id.textViewFileFilter) {
					strSelectFilter = value;
					textViewFileFilter.setText(value);
					// The full list is re-filtered and then re-sorted, so the new subset follows
					// the current sort key and direction.
					filterFileModelsShow(value);
					sortFileModelsShow();
					// The remaining branches only pass an event name for the chosen filter to
					// JNIMethodCall; labels other than all, DWG, OCF, DXF and DWS send nothing.
					if (value.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
					} else if (value.equalsIgnoreCase("DWG")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
					} else if (value.equalsIgnoreCase("OCF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
					} else if (value.equalsIgnoreCase("DXF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
					} else if (value.equalsIgnoreCase("DWS")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
					}
				} else if (parentView.getId() == R.id.textViewFileSort) {
					strSelectSort = value;
					textViewFileSort.setText(value);
					// Every sort pick toggles the direction before sorting. From the default
					// ascending, the first pick of any item sorts descending and a second pick
					// sorts ascending again. strSortValue is the key handed to
					// FileUtils.sortFileModel_NetworkDiskList.
					if (value.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
						boolSortAsc = boolSortAsc = boolSortAsc == true ? false : true;
						strSortValue = "fileDate";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
					} else if (value.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
						boolSortAsc = boolSortAsc = boolSortAsc == true ? false : true;
						strSortValue = "fileName";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
					} else if (value.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
						boolSortAsc = boolSortAsc = boolSortAsc == true ? false : true;
						strSortValue = "fileSize";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
					} else if (value.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
						boolSortAsc = boolSortAsc = boolSortAsc == true ? false : true;
						strSortValue = "fileType";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
					}
					// The left icon is chosen after sorting so it shows the direction now in
					// effect.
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
	 * 排序列表,默认升序排列
	 */
	private String strSortValue = "fileName";
	/**
	 * 排序升序排列
	 */
	private boolean boolSortAsc = true;

	/**
	 * 过滤当前显示的列表
	 * 
	 * @param strFilterValue
	 */
	private void filterFileModelsShow(String strFilterValue) {
		try {
			// Filtering draws from m_ListFileModel_NetworkDisksFilterAll and drops folders,
			// matching the stored type ignoring case; for example, 'DWG' keeps both a.dwg and
			// b.DWG. An empty value or the all label makes the visible list the same object as the
			// full list, not a copy.
			if (TextUtils.isEmpty(strFilterValue) == false && strFilterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all)) == false) {
				List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<FileModel_NetworkDisk>();
				for (FileModel_NetworkDisk item : m_ListFileModel_NetworkDisksFilterAll) {
					if (item.isDir() == false && item.getFileType().equalsIgnoreCase(strFilterValue)) {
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
	 * 排序当前显示的列表
	 */
	private void sortFileModelsShow() {
		// Hands the visible list to the sort helper with the current key and direction, then
		// pushes that same list to the adapter.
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
	 * 初始化控件
	 */
	private void initView() {
		// Finds every view and wires every listener. setDataAdapter, showEditMode and the handler
		// all assume these fields are set, so this must run first.
		try {
			// 设置标题栏与内容
			showBaseHeader();
			getHeaderTextViewTitle().setText(mContext.getString(R.string.search_in_netdisk));
			// 设置标题栏左边按钮
			hideHeaderButtonLeft(false);
			getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AppManager.getInstance().finishActivity();
				}
			});
			// 设置标题栏右边按钮
			hideHeaderButtonRight(true);
			// 搜索输入框
			editTextSearchValue = (EditText) findViewById(R.id.editTextSearchValue);
			editTextSearchValue.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Each change strips what FileUtils.getFileNameFilterSearch removes. When that
					// changes the text, setText fires this watcher again with already-filtered
					// text, which then matches and stops. The search button is visible only while
					// the filtered text is non-empty.
					String editable = editTextSearchValue.getText().toString();
					String str = FileUtils.getFileNameFilterSearch(editable.toString());// 过滤输入内容
					if (!editable.equals(str)) {
						editTextSearchValue.setText(str);
						ViewUtils.setEditTextCursorToLast(editTextSearchValue);
					}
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
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			findViewById(R.id.imageViewClearValue).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Clearing empties the visible list and the adapter, but leaves the full
					// filtered list and the fetched drive entries untouched.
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
					// A non-empty trimmed query refetches the current folder, and the result is
					// filtered by the query in formatGoogleDriveData. Text of only spaces just
					// rebuilds from entries already held.
					String searchValue = editTextSearchValue.getText().toString().trim();
					if (TextUtils.isEmpty(searchValue) == false) {
						getGoogleDriveModel(currentParentIds.get(0));
					} else {
						formatGoogleDriveData();
					}
				}
			});
			// 底部功能菜单
			viewOperationToolBarTop = findViewById(R.id.viewOperationToolBarTop);
			viewOperationToolBarBottom = findViewById(R.id.viewOperationToolBarBottom);
			// Both edit toolbars start hidden; showEditMode and showEditModeOperitionToolsBar
			// control them afterwards.
			viewOperationToolBarBottom.setVisibility(View.GONE);
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checking select-all replaces the selection with every displayed row;
					// unchecking clears it.
					if (checkBoxSelectAll.isChecked()) {
						addFileModelSelected(m_ListFileModel_NetworkDisks);
					} else {
						clearFileModelSelected();
					}
					showEditModeOperitionToolsBar();
				}
			});
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);
			// 右边操作按钮
			imageViewFolderAdd = (ImageView) findViewById(R.id.imageViewFolderAdd);
			imageViewFileSearch = (ImageView) findViewById(R.id.imageViewFileSearch);
			imageViewFileShowMode = (ImageView) findViewById(R.id.imageViewFileShowMode);
			// Folder creation and the separate search button are hidden on this page.
			imageViewFolderAdd.setVisibility(View.GONE);
			imageViewFileSearch.setVisibility(View.GONE);
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switching view mode builds a fresh adapter over the same data list, so the
					// filter, sort and selection carry over.
					isGridView = !isGridView;
					if (isGridView) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					setDataAdapter();
				}
			});
			// 文件过滤
			textViewFileFilter = (TextView) findViewById(R.id.textViewFileFilter);
			textViewFileFilter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
				}
			});
			// 文件排序
			textViewFileSort = (TextView) findViewById(R.id.textViewFileSort);
			textViewFileSort.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
				}
			});
			// 默认显示名称升序排列
			strSelectSort = mContext.getString(R.string.sort_name);
			textViewFileSort.setText(strSelectSort);
			// 无数据提示
			NoDataTipsWidget noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
			noDataTipsView.setText(mContext.getString(R.string.nodata_search));
			noDataTipsView.setImage(R.drawable.nodata_search);
			// 文件列表
			appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
			// One empty-state widget serves both views and shows whenever the active adapter has
			// no rows.
			appDataShow_ListView.setEmptyView(noDataTipsView);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
			// 文件表格
			appDataShow_GridView = (GridView) findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setEmptyView(noDataTipsView);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
			// 下拉刷新
			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
			// Pull to refresh starts disabled. The scroll listener enables it only when the first
			// row is at the top and edit mode is off, so a downward swipe mid-list scrolls instead
			// of refreshing.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// A pull reloads the current folder. hideDataLoadingProgress or
					// formatGoogleDriveData stops the spinner when the result arrives.
					swipeRefreshLayoutList.setRefreshing(true);
					getGoogleDriveModel(currentParentIds.get(0));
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
			// 下拉刷新
			swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutGrid);
			// The grid refresh layout follows the same rules as the list: disabled at start and
			// enabled only at the top outside edit mode.
			swipeRefreshLayoutGrid.setEnabled(false);
			swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					swipeRefreshLayoutGrid.setRefreshing(true);
					getGoogleDriveModel(currentParentIds.get(0));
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

	/**
	 * 添加文件到选中选中列表
	 * 
	 * @param list
	 */
	private void addFileModelSelected(List<FileModel_NetworkDisk> list) {
		// A non-null list replaces the whole selection; a null list leaves it as is. The count
		// label then reads, for example, '(5)'. Only the select-all checkbox calls this overload,
		// so the select-all event name is always passed on.
		if (list != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
			m_ListFileModel_NetworkDisksSelected.addAll(list);
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}

	/**
	 * 添加单个文件到选中选中列表
	 * 
	 * @param fileModel
	 */
	private void addFileModelSelected(FileModel_NetworkDisk fileModel) {
		// The item is appended without a duplicate check; the only caller reaches this after
		// checkFileModelSelected returned false. When the selected count equals the displayed
		// count (for example 3 of 3), select-all becomes checked.
		m_ListFileModel_NetworkDisksSelected.add(fileModel);
		if (m_ListFileModel_NetworkDisks.size() == m_ListFileModel_NetworkDisksSelected.size()) {
			checkBoxSelectAll.setChecked(true);
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}

	/**
	 * 从选中列表移除单个文件
	 * 
	 * @param fileModel
	 */
	private void removeFileModelSelected(FileModel_NetworkDisk fileModel) {
		// The scan runs from the end and removes the first entry whose file id matches, ignoring
		// case. Select-all is unchecked whenever the counts then differ.
		if (m_ListFileModel_NetworkDisksSelected != null && fileModel != null) {
			int size = m_ListFileModel_NetworkDisksSelected.size();
			for (int i = size - 1; i >= 0; i--) {
				if (fileModel.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFileId())) {
					m_ListFileModel_NetworkDisksSelected.remove(i);
					break;
				}
			}
		}
		if (m_ListFileModel_NetworkDisks.size() != m_ListFileModel_NetworkDisksSelected.size()) {
			checkBoxSelectAll.setChecked(false);
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}

	/**
	 * 清空选中列表
	 */
	private void clearFileModelSelected() {
		// Also redraws rows so checkboxes clear, and resets the count label to '(0)'.
		if (m_ListFileModel_NetworkDisksSelected != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}

	/**
	 * 单个文件是否存在选中列表中
	 * 
	 * @param fileModel
	 * @return
	 */
	private boolean checkFileModelSelected(FileModel_NetworkDisk fileModel) {
		// Membership is by file id ignoring case, not object identity. Models rebuilt for the same
		// file after a reload therefore still show as selected.
		if (m_ListFileModel_NetworkDisksSelected != null && fileModel != null) {
			Iterator<FileModel_NetworkDisk> iterator = m_ListFileModel_NetworkDisksSelected.iterator();
			while (iterator.hasNext()) {
				FileModel_NetworkDisk item = iterator.next();
				if (fileModel.getFileId().equalsIgnoreCase(item.getFileId())) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * 获取网盘文件
	 * 
	 * @param strNetworkDir
	 */
	private void getGoogleDriveModel(String strNetworkDir) {
		try {
			// The login flag is re-read on every call. Online, the loading dialog shows and the
			// result arrives later as FILE_LIST_SUCCESS or FILE_LIST_ERROR. Offline, the cached
			// listing for the folder id is shown at once.
			boolLoggedIn = NetdiskGoogleDriveUtils.getNetDiskGoogleDriveLogin();
			if (boolLoggedIn) {
				if (checkNetworkAvailable(true)) {
					showDataLoadingProgress();
					new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileList(strNetworkDir);
				} else {
					// 加载本地数据
					m_ListGoogleDriveFileInfos = NetdiskGoogleDriveUtils.getCacheGoogleDriveDataToLocal(strNetworkDir);
					formatGoogleDriveData();
				}
			} else {
				// When not logged in, the login page opens instead of fetching.
				loginGoogleDrive();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 格式化网盘服务器文件数据,并显示gridview,listview
	 */
	private void formatGoogleDriveData() {
		// Converts the held drive entries into display models, stores them as both the full list
		// and the visible list, and reapplies the current filter and sort. An exception inside the
		// loop leaves the previous list on screen.
		try {
			String searchValue = editTextSearchValue.getText().toString().trim();
			// Stars are removed from the query, so 'plan*' searches for 'plan'.
			searchValue = searchValue.replace("*", "");
			swipeRefreshLayoutList.setRefreshing(false);
			swipeRefreshLayoutGrid.setRefreshing(false);
			if (m_ListGoogleDriveFileInfos == null) {
				m_ListGoogleDriveFileInfos = new ArrayList<GoogleDriveFileModel>();
			}
			List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<FileModel_NetworkDisk>();
			for (GoogleDriveFileModel ent : m_ListGoogleDriveFileInfos) {
				String fileId = ent.getId();
				String fileName = ent.getName();
				// 文件搜索只显示软件支持且名称匹配搜索内容的文件
				if (ent.isDir() == false && ApplicationStone.getInstance().isSupportFileType_All(fileName) && fileName.toLowerCase().contains(searchValue.toLowerCase())) {
					String fileParentId = "";
					// Parent ids are joined with commas and the leading comma is dropped; for
					// example, parents [a, b] give 'a,b'.
					if (ent.getParents() != null) {
						int count = ent.getParents().size();
						for (int i = 0; i < count; i++) {
							fileParentId = fileParentId + "," + ent.getParents().get(i).toString();
						}
						fileParentId = fileParentId.replaceFirst(",", "");
					}
					// The first parent string built becomes the shared
					// NetdiskGoogleDriveUtils.RootID when that is still empty.
					if (TextUtils.isEmpty(NetdiskGoogleDriveUtils.RootID)) {
						NetdiskGoogleDriveUtils.RootID = fileParentId;
					}
					String filePath = "";
					String fileIcon = "";
					// The modified time is kept as epoch milliseconds for sorting and also
					// formatted for display.
					long fileDate = ent.getModifiedTime().getTime();
					String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
					long fileSize = ent.getSize();
					String fileSizeShow = FileUtils.formatFileSize(fileSize);
					int fileState = ent.isDir() ? -1 : 0;
					String fileType = FileUtils.getFileExtensionNoPoint(fileName);
					boolean isDir = ent.isDir();
					boolean isDownload = false;

					// Entries in this branch are always files, so the state comes from
					// getGoogleDriveFileState using the id and remote size, and the path from the
					// per-id cache.
					if (isDir == false) {
						// 如果是文件状体为本地状态
						fileState = NetdiskGoogleDriveUtils.getGoogleDriveFileState(fileId, fileSize);
						filePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(fileId);
						// Any state above 0 means a local copy exists; for example, state 3 with
						// an outdated copy is still opened directly on a tap.
						isDownload = fileState > 0 ? true : false;
						if (isDownload == true) {
							// Only DWG-type downloaded files get an icon path from
							// ApplicationStone; the rest keep an empty icon and fall back to the
							// type icon.
							if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
								fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
							}
						} else {
							fileIcon = "";
						}
					} else {
						intFolderCount += 1;
					}
					FileModel_NetworkDisk fileData = new FileModel_NetworkDisk();
					fileData.setNetdiskType(mContext.getString(R.string.networkdisk_googledrive));
					// A null remote checksum is stored as an empty string.
					fileData.setFileMD5_Old(ent.getMd5Checksum() == null ? "" : ent.getMd5Checksum());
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
			// 生成缩略图
			loadNetDiskThumbnailPic(tempListFileModels);
			// Thumbnails are requested for the new models first. Then the visible and full lists
			// both point to the same new list, which filterFileModelsShow may replace with a
			// subset.
			m_ListFileModel_NetworkDisks = tempListFileModels;
			m_ListFileModel_NetworkDisksFilterAll = tempListFileModels;
			filterFileModelsShow(strSelectFilter);
			sortFileModelsShow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据是否为网格模式设置显示数据资源适配器对象
	 */
	private void setDataAdapter() {
		// Each call builds a new adapter for the view being shown and hides the other view's
		// refresh layout. The mode button uses the list selector in grid mode and the grid
		// selector in list mode.
		if (isGridView) {
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
			swipeRefreshLayoutList.setVisibility(View.GONE);
			// 显示网格文件
			mQuickAdapter = getQuickAdapter();
			appDataShow_GridView.setAdapter(mQuickAdapter);
			swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
		} else {
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);
			swipeRefreshLayoutGrid.setVisibility(View.GONE);
			// 显示列表文件
			mQuickAdapter = getQuickAdapter();
			appDataShow_ListView.setAdapter(mQuickAdapter);
			swipeRefreshLayoutList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取适配对象
	 * 
	 * @return
	 */
	private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
		// Both adapters wrap m_ListFileModel_NetworkDisks as it is at creation and bind rows
		// through HelperHolderView; only the row layout differs. getAutofillOptions returns null,
		// so no autofill choices are offered.
		QuickAdapter<FileModel_NetworkDisk> quickAdapter = null;
		if (isGridView) {
			// 文件显示为网格模式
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
			// 文件显示为列表模式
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
	 * 填充文件列表或表格视图数据和控件
	 * 
	 * @param helper
	 * @param item
	 */
	private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
		try {
			// In edit mode rows show a checkbox and the state icon no longer reacts to taps;
			// outside edit mode the reverse holds.
			if (boolEditMode) {
				helper.setVisible(R.id.checkBoxFileSelect, true);
				helper.getView(R.id.imageViewFileState).setEnabled(false);
				helper.getView(R.id.imageViewFileState).setClickable(false);
			} else {
				helper.setVisible(R.id.checkBoxFileSelect, false);
				helper.getView(R.id.imageViewFileState).setEnabled(true);
				helper.getView(R.id.imageViewFileState).setClickable(true);
			}
			if (item == null) {

			} else {
				if (checkFileModelSelected(item)) {
					helper.setChecked(R.id.checkBoxFileSelect, true);
				} else {
					helper.setChecked(R.id.checkBoxFileSelect, false);
				}
				helper.setText(R.id.textViewFileName, item.getFileName());
				helper.setText(R.id.textViewFileDate, item.getFileDateShow());
				helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
				if (item.isDir()) {
					// 文件夹隐藏文件大小与文件状态
					helper.setVisible(R.id.textViewFileSize, false);
					helper.setVisible(R.id.imageViewFileState, false);
				} else {
					helper.setVisible(R.id.textViewFileSize, true);
					helper.setVisible(R.id.imageViewFileState, true);
				}
				// The row position is stored as the state icon's tag so ListItemClickListener can
				// find the item again.
				helper.setTag(R.id.imageViewFileState, helper.getPosition());
				helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);
				int fileState = item.getFileState();
				boolean isDownload = item.isDownload();
				// 文件图标
				int intDefaultResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
				helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);
				if (isDownload) {
					if (ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType())) {
						if (TextUtils.isEmpty(item.getFileIcon()) == false) {
							defaultLoadImage2View(mContext, new File(item.getFileIcon()), helper.getView(R.id.imageViewFileIcon), intDefaultResId, intDefaultResId);
						}
					}
				} else {
					if (item.isDir()) {
						helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
					}
				}
				// 文件状态，切图
				switch (fileState) {
				case 0:
					// 网盘
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
					break;
				case 1:
					// 已下载
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
					break;
				case 2:
					// 需同步
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_sync);
					break;
				case 3:
					// 版本过期
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_sync);
					break;
				case 4:
					// 冲突
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_sync);
					break;
				default:
					// 文件夹及其他状态隐藏状态图标
					helper.setVisible(R.id.imageViewFileState, false);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前点击item操作的菜单
	 */
	private int[] intOperationMenus = null;

	/**
	 * 显示列表长按操作菜单栏
	 * 
	 * @param index
	 */
	private void showDialogOperatioMenus(final int index) {
		// Folders get no menu. Files get the full drive menu, and each entry is mapped through its
		// string resource id.
		if (m_ListFileModel_NetworkDisks.get(index).isDir()) {

		} else {
			intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
			mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
			mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {

				@Override
				public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
					// index was captured when the menu opened and still indexes the displayed list
					// when an entry is chosen; the dialog is dismissed after any choice.
					switch (intOperationMenus[position]) {
					case R.string.cancel:
						JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
						mCustomDialogOperationMenus.dismiss();
						break;
					case R.string.detail:
						JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
						detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
						break;
					case R.string.rename:
						renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
						break;
					case R.string.move:
						moveGoogleDriveFiles(m_ListFileModel_NetworkDisks.get(index));
						break;
					case R.string.sync:
						syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
						break;
					case R.string.delete:
						showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
						break;
					}
					mCustomDialogOperationMenus.dismiss();
				}
			});
			mCustomDialogOperationMenus.show();
		}
	}

	/**
	 * 下载文件夹开始下载
	 * 
	 * @param fileModel_NetworkDisk
	 */
	private void downloadGoogleDriveFiles(boolean boolItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
		// Both branches cache the model under its id before requesting, so the download result
		// handlers can find it by id. The flag is passed straight through to getFileDownload.
		try {
			showDataLoadingProgress();
			if (boolItemClick) {
				NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, true);
			} else {
				NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传文件开始上传并进行版本号管理
	 * 
	 * @param fileModel_NetworkDisk
	 */
	private void updateGoogleDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		// Sends the local file at the model's path to getFileUpdate for the drive file; the result
		// is handled in the UPDATE_FILE cases.
		try {
			if (checkNetworkAvailable(true)) {
				// No request is sent when offline or when the local file is missing. In that case
				// an error message is posted so the sync queue moves on.
				File file = new File(fileModel_NetworkDisk.getFilePath());
				if (file.exists()) {
					showDataLoadingProgress();
					new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk, file);
				} else {
					handlerFragmentChild.sendEmptyMessage(NetdiskGoogleDriveUtils.UPDATE_FILE_ERROR);
				}
			} else {
				handlerFragmentChild.sendEmptyMessage(NetdiskGoogleDriveUtils.UPDATE_FILE_ERROR);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示网盘状态
	 */
	private void showDialogState1(final boolean boolOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk) {
		// Works only online. A tap-driven call goes straight to checkDownloadFiles, while the
		// state icon asks for confirmation first. Both paths may reuse an existing local copy
		// instead of downloading.
		try {
			if (checkNetworkAvailable(true)) {
				if (boolOnItemClick) {
					checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
				} else {
					new MikyouCommonDialog(mContext, mContext.getString(R.string.download), mContext.getString(R.string.networkdisk_operation_gray),
							mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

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

	/**
	 * 显示本地已下载状态
	 */
	private void showDialogState2(boolean boolOnItemClick, String fileId) {
		// A tap opens the cached local path for the id; the state icon only shows a hint toast.
		try {
			if (boolOnItemClick) {
				String filePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(fileId);
				FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
			} else {
				String msg = mContext.getResources().getString(R.string.networkdisk_operation_green);
				ToastUtils.showToastPublicBottom(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示同步圆状态
	 */
	private void showDialogState3(final boolean boolOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk, String syncMsg) {
		// Offline taps fall back to opening the local copy. Otherwise the confirm dialog shows for
		// a tap, or for the icon only when online; the icon offline goes no further than the
		// network check.
		if (boolOnItemClick && checkNetworkAvailable(true) == false) {
			// 如果网络不可用列表点击预览文件
			showDialogState2(true, fileModel_NetworkDisk.getFileId());
		} else if (boolOnItemClick || checkNetworkAvailable(true)) {
			new MikyouCommonDialog(mContext, mContext.getString(R.string.networkdisk_sync), syncMsg, mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false)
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

	/**
	 * 同步网盘文件, 不传任何参数进行文件多选同步，传递单个文件只同步单个文件
	 * 
	 * @param fileModel_NetworkDisk
	 */
	private void syncNetworkFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
		// A null model copies the current selection into a fresh queue, and a single model queues
		// just that file. Clearing the cancel flag is what lets each later handler result continue
		// the queue.
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		syncListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
		// 文件多选同步
		if (fileModel_NetworkDisk == null) {
			for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
				syncListFileModel_NetworkDisks.add(data);
			}
		} else {
			syncListFileModel_NetworkDisks.add(fileModel_NetworkDisk);
		}
		boolSyncTaskCancelStutas = false;
		boolSyncTaskRunning = true;
		syncFileTask(boolOnItemClick);
	}

	/**
	 * 是否同步任务取消
	 */
	private boolean boolSyncTaskCancelStutas = false;
	/**
	 * 是否同步任务正在运行中
	 */
	private boolean boolSyncTaskRunning = false;

	/**
	 * 同步任务队列
	 */
	private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;

	/**
	 * 同步文件
	 */
	private void syncFileTask(boolean boolOnItemClick) {
		// Removes the head of the queue and dispatches by its state: 0 downloads or reuses a local
		// copy, 1 skips to the next item, 2 uploads, 3 downloads the newer version. State 4 moves
		// the local copy to the conflict folder and then downloads. Asynchronous cases continue
		// when the handler sees the result; an empty queue ends the run and reloads the folder.
		if (boolSyncTaskCancelStutas) {
			// 当前有同步任务已经取消了
			boolSyncTaskRunning = false;
		} else {
			if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
				FileModel_NetworkDisk itemData = syncListFileModel_NetworkDisks.get(0);
				int fileState = itemData.getFileState();
				String fileId = itemData.getFileId();
				String filePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(fileId);
				// Thumbnails for the current local path are cleared before the file is touched.
				clearThumbnailPic(filePath);
				syncListFileModel_NetworkDisks.remove(0);
				switch (fileState) {
				case -1:
					// 文件夹
					break;
				case 0:
					// 网盘
					checkDownloadFiles(boolOnItemClick, itemData);
					break;
				case 1:
					// 已下载
					syncFileTask(false);
					break;
				case 2:
					// 需同步
					updateGoogleDriveFiles(itemData);
					break;
				case 3:
					// 版本过期
					downloadGoogleDriveFiles(boolOnItemClick, itemData);
					break;
				case 4:
					// 冲突
					String fileExtension = FileUtils.getFileExtensionPoint(filePath);
					String fileNameNew = FileUtils.getFileNameNoExtension(filePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
					fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameNew, fileExtension);
					FileUtils.renameFile(filePath, fileNameNew);
					FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) + fileNameNew, FOLDERCONFLICT_PATH);
					downloadGoogleDriveFiles(boolOnItemClick, itemData);
					break;
				}
			} else {
				hideDataLoadingProgress();
				hideProgressTask();
				boolSyncTaskCancelStutas = true;
				boolSyncTaskRunning = false;
				getGoogleDriveModel(currentParentIds.get(0));
			}
		}
	}

	/**
	 * 下载前验证文件是否下载过且是最新版
	 * 
	 * @param fileModel_NetworkDisk
	 */
	private void checkDownloadFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
		// When the path from FileUtils.checkDownloadFilesExists names an existing file, it is
		// copied into a subfolder, named by file id, of the account's download folder and renamed
		// to the drive name. That path and its MD5 become the cached reference. Success is then
		// posted as if downloaded, with arg1 100 for a tap so the file opens. Otherwise a real
		// download starts.
		try {
			// 先检查文件是否已经下载且是最新文件
			String filePathCheck = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
			if (FileUtils.isFileExist(filePathCheck)) {
				String fileName = fileModel_NetworkDisk.getFileName();
				String fileId = fileModel_NetworkDisk.getFileId();
				fileModel_NetworkDisk.getRefid();
				String strSaveLocalFolder = ApplicationStone.getInstance().getAppGoogleDrivePathDownload(NetdiskGoogleDriveUtils.getNetDiskGoogleDriveUserID()) + File.separator + fileId + File.separator;
				FileUtils.createDir(strSaveLocalFolder);
				FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);
				String strFilePathNew = FileUtils.renameFile(strSaveLocalFolder + FileUtils.getFileName(filePathCheck), fileName);
				// 更新对应文件缓存数据,文件状态文件路径与文件md5
				fileModel_NetworkDisk.setFilePath(strFilePathNew);
				fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
				// 更新缓存网盘数据当前Item文件数据
				NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
				Message message = handlerFragmentChild.obtainMessage();
				message.what = NetdiskGoogleDriveUtils.DOWNLOAD_FILE_SUCCESS;
				message.obj = fileModel_NetworkDisk;
				if (boolOnItemClick) {
					message.arg1 = 100;
				} else {
					message.arg1 = -100;
				}
				handlerFragmentChild.sendMessage(message);
			} else {
				downloadGoogleDriveFiles(boolOnItemClick, fileModel_NetworkDisk);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = NetdiskGoogleDriveUtils.DOWNLOAD_FILE_ERROR;
			handlerFragmentChild.sendMessage(message);
		}
	}

	/**
	 * 跳转到文件详情页
	 * 
	 * @param fileModel
	 */
	private void detailNetworkFiles(FileModel_NetworkDisk fileModel) {
		// Opens the detail page with request code 109; a RESULT_OK return reloads the current
		// folder.
		Intent intent = new Intent(mContext, FileDetailGoogleDriveActivity.class);
		intent.putExtra("extra_file_from_key", "netdisk");
		intent.putExtra("extra_file_detail_path", strSearchFilePathShow);
		intent.putExtra("extra_file_netdisk_model", fileModel);
		startActivityForResult(intent, 109);
	}

	/**
	 * 重命名
	 * 
	 * @param fileModel_NetworkDisk
	 */
	private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		// The edit box is prefilled with the name minus its extension, and the old type is
		// appended back on confirm; for example, typing 'plan2' for 'plan.dwg' sends 'plan2.dwg'.
		// Empty input only shows a toast. No loading dialog is shown, and RENAME_FILE_SUCCESS
		// reloads the folder.
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			final CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename))
					.setPositiveButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
							String strDialogValue = builder.getEditText().getText().toString().trim();
							if (TextUtils.isEmpty(strDialogValue)) {
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
							} else {
								strDialogValue = strDialogValue + "." + fileModel_NetworkDisk.getFileType();
								new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileRename(fileModel_NetworkDisk.getFileId(), strDialogValue);
								dialog.dismiss();
							}
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {

						@Override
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

	/**
	 * 移动文件
	 * 
	 * @param fileModel_NetworkDisk
	 */
	private void moveGoogleDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		// The given file, or the selection when null, is copied into an ArrayList passed to the
		// upload page as a move operation. Request code 121 returns here, where RESULT_OK reloads
		// the folder and clears the selection.
		try {
			List<FileModel_NetworkDisk> listTemp = new ArrayList<FileModel_NetworkDisk>();
			if (fileModel_NetworkDisk == null) {
				// 批量操作
				for (FileModel_NetworkDisk data : m_ListFileModel_NetworkDisksSelected) {
					listTemp.add(data);
				}
			} else {
				listTemp.add(fileModel_NetworkDisk);
			}
			Intent intent = new Intent(mContext, FileUploadGoogleDriveActivity.class);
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
	 * 删除进行对话框确认
	 */
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		// The confirm dialog has no message text. Confirming sends one delete request per file in
		// a snapshot of the selection, or a single request for the given file.
		new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "", mContext.getResources().getString(R.string.ok), mContext
				.getResources().getString(R.string.cancel), false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

			@Override
			public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
				showDataLoadingProgress();
				if (fileModel_NetworkDisk == null) {
					for (FileModel_NetworkDisk data : new ArrayList<FileModel_NetworkDisk>(m_ListFileModel_NetworkDisksSelected)) {
						new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDelete(data.getFileId());
					}
				} else {
					new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDelete(fileModel_NetworkDisk.getFileId());
				}
			}

			@Override
			public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {

			}
		}).showDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns for codes 109 and 121 act; any other request code is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 109:
				// 文件详情页
				getGoogleDriveModel(currentParentIds.get(0));
				break;
			case 121:
				// 移动到操作结果处理
				getGoogleDriveModel(currentParentIds.get(0));
				clearFileModelSelected();
				break;
			}
		}
	}

	/**
	 * 是否启用EventBus注册
	 */
	@Override
	protected boolean isRegisterEventBus() {
		// Opts this page into event delivery through onReceiveEvent.
		return true;
	}

	/**
	 * 接收EventBus发送来的Event广播
	 */
	@Override
	protected void onReceiveEvent(EventBusData event) {
		// Event code 1118481 carries a Boolean. When it is true, the list is rebuilt from entries
		// already held, so icon paths are looked up again without a new fetch.
		switch (event.getCode()) {
		case 1118481:
			boolean boolThumbnail = (Boolean) event.getData();
			if (boolThumbnail) {
				formatGoogleDriveData();
			}
			break;
		default:
			break;
		}
	}
}
