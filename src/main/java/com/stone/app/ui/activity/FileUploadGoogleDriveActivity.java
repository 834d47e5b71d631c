/*
 * Lets the user pick a Google Drive folder by browsing folders, then either uploads local files
 * into it or moves drive items into it, depending on the operation name in the intent. Navigation
 * keeps a stack of folder ids in currentParentIds, with the open folder at index 0 and the root
 * stored as the empty string. Each change to that stack is followed by getGoogleDriveModel, which
 * redraws the breadcrumb and fetches that folder's listing asynchronously. Network results arrive
 * as Messages in handlerFragmentChild, which refreshes the rows, reloads the folder or drives the
 * upload and move chains. The chains send one item per request, and each reply advances an index
 * and calls the task again until the input runs out. The activity then finishes with RESULT_OK
 * unless every attempted item failed.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.GoogleDriveFileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskGoogleDriveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for choosing a Google Drive folder by browsing folders only. OK either uploads the
 * local files in "filePathArray" or moves the items in "listOperationDatas" into the folder on top
 * of currentParentIds, one item at a time, and then finishes with RESULT_OK unless every item failed.
 */
public class FileUploadGoogleDriveActivity extends BaseActivity {
	private Context mContext;
	
	/**
	 * Intent extra key. Its value is compared, ignoring case, with the localized upload and move
	 * strings to pick the header title, the analytics event and what the OK button does.
	 */
	public static final String FILE_OPERATION_TYPE = "file_operation_type";
	private String fileOperationName;
	/**
	 * Local paths to upload, from the optional filePathArray extra. It stays null when the extra
	 * is absent, and the upload chain then finishes at once with RESULT_OK because nothing failed.
	 */
	private String[] filePathArray = null;
	
	private ListView listViewGoogleDriveFiles;
	private NetworkFileModelsAdapter m_NetworkFileModelsAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * Rows shown in the folder list, rebuilt as a new list on every formatGoogleDriveData call.
	 * The adapter and the click handlers read rows from it by list position, and the new-folder
	 * dialog scans it for duplicates.
	 */
	public List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
	private CustomDialogProgressLoading mCustomDialogLoading;
	/**
	 * Set when the loading dialog is cancelled. While it is true, uploadFileTask and moveFileTask
	 * return at once, so a running chain stops after its in-flight request.
	 * showDataLoadingProgress clears it again.
	 */
	private boolean boolCancelLoading = false;
	/**
	 * Increases with every listing request and once more on destroy. A listing reply is passed on
	 * only if its captured value still equals this field, so replies for a folder the user already
	 * left, or for a closed screen, are dropped.
	 */
	private int listRequestSerial = 0;
	
	private RecyclerView mRecyclerView;
	private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
	
	private boolean boolLoggedIn;
	/**
	 * Folder stack with the newest entry first. Index 0 is the open folder and the last entry is
	 * the root, stored as the empty string.
	 */
	private List<String> currentParentIds = new ArrayList<String>();
	/**
	 * Display name for each folder id on the stack; the root maps to the Google Drive label.
	 */
	private Map<String, String> currentParentName = new HashMap<String, String>();
	/**
	 * Raw listing of the open folder. It is replaced on each successful fetch, or by the local
	 * cache when the network is down.
	 */
	private List<GoogleDriveFileModel> listGoogleDriveFileModel = new ArrayList<GoogleDriveFileModel>();
	
	/**
	 * Single receiver for results of NetdiskGoogleDriveUtils requests, keyed by msg.what. It is
	 * created on the thread that constructs the activity, so its cases run there alongside other
	 * UI work.
	 */
	private Handler handlerFragmentChild = new Handler() {
		@SuppressWarnings("unchecked")
	    public void handleMessage(Message msg) {
			switch (msg.what) {
			case NetdiskGoogleDriveUtils.FILE_LIST_SUCCESS://刷新列表数据，返回数据刷新列表
				hideDataLoadingProgress();
				try {
					// Starts from an empty list, so a null payload clears the previous folder's
					// rows instead of showing them again.
					listGoogleDriveFileModel = new ArrayList<GoogleDriveFileModel>();
					if( null != msg.obj ){
						List<GoogleDriveFileModel> listTemp = (List<GoogleDriveFileModel>) msg.obj;
						listGoogleDriveFileModel = listTemp;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// 更新缓存
				NetdiskGoogleDriveUtils.setCacheGoogleDriveDataToLocal(currentParentIds.get(0), listGoogleDriveFileModel);
			
				// The cache above is keyed by the stack top at reply time. That still matches the
				// requested folder, because every change to currentParentIds is followed by a new
				// request, and the new request outdates older replies.
				formatGoogleDriveData();
				break;
			case NetdiskGoogleDriveUtils.UPLOAD_FILE_SUCCESS://push操作，先push第一条，push完之后，push第二条，push完成之后，push第三条，直到push完所有文件
				try {
					// Counts the finished upload and moves to the next path. uploadFileTask then
					// sends that path, skips it if the file is missing, or ends the run.
					uploadSuccessCount++;
					uploadIndex++;
					uploadFileTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.DOWNLOAD_FILE_SUCCESS://下载文件，返回下载文件路径
				// For a download, the handler records the local path and a fresh MD5 in the cached
				// model for that id, clears the file's thumbnail and rebuilds the rows. It then
				// either opens the file or only reports success.
				hideDataLoadingProgress();
				try {
					if( null != msg.obj ){
						FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
						if( null != resultFileModel ){
							String filePath = resultFileModel.getFilePath();
							
							String fileId = resultFileModel.getFileId();
							FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskGoogleDriveUtils.getCacheGoogleDriveNetworkModelOne(fileId);
							if( null != fileModel_NetworkDisk ){
								fileModel_NetworkDisk.setFilePath(filePath);
								// 下载完成，更新MD5值
								fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								// 更新缓存
								NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileId,fileModel_NetworkDisk);
							}
							// 删除缩略图
							clearThumbnailPic(filePath);
							formatGoogleDriveData();
							
							// An arg1 of 100 opens the file in the app; any other value only shows
							// the download toast.
							if( 100 == msg.arg1){
								FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
							}else{
								ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));						
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Updates, deletes, new folders and renames share one success pattern: hide the
			// dialog, show a toast, and fetch the open folder again so the rows show the change.
			case NetdiskGoogleDriveUtils.UPDATE_FILE_SUCCESS:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getGoogleDriveModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.MOVE_FILE_SUCCESS://移动文件，返回移动文件成功
				try {
					// Same chaining as uploads: count the move, advance the index and let
					// moveFileTask send the next item or finish.
					moveSuccessCount++;
					moveIndex++;
					moveFileTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.DELETE_FILE_SUCCESS://复制文件，返回复制文件成功
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getGoogleDriveModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.CREATE_FOLDER_SUCCESS://删除文件，返回删除成功
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getGoogleDriveModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.RENAME_FILE_SUCCESS://重命名，返回成功
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getGoogleDriveModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A listing failure keeps the previous rows on screen. The message text is only
			// logged, and the toast appears only when a message object is present.
			case NetdiskGoogleDriveUtils.FILE_LIST_ERROR://刷新列表，返回错误，返回错误信息
				hideDataLoadingProgress();
				try {
					if( null != msg.obj ){
						String errorMessage = msg.obj.toString();
						LogUtils.e("GoogleDrive", errorMessage);
						
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.UPLOAD_FILE_ERROR://上传文件，返回失败
				try {
					ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadfailed));
					// A failed upload also advances the index, so that file is skipped and the
					// chain carries on. The run still ends in the finish branch of
					// uploadFileTask.
					uploadFailCount++;
					uploadIndex++;
					uploadFileTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Download, update, delete, create-folder and rename errors only hide the dialog and
			// show a toast. Nothing is retried and the list is left as it was.
			case NetdiskGoogleDriveUtils.DOWNLOAD_FILE_ERROR://下载，返回下载错误信息
				hideDataLoadingProgress();
				try {
					if( null != msg.obj ){
						String errorMessage = msg.obj.toString();
						LogUtils.e("GoogleDrive", errorMessage);
						
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.UPDATE_FILE_ERROR://新建文件夹，返回错误
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A failed move is counted and skipped like a failed upload, so one bad item does not
			// stop the rest of the batch.
			case NetdiskGoogleDriveUtils.MOVE_FILE_ERROR://移动文件，返回移动错误
				try {
					ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_error));
					moveFailCount++;
					moveIndex++;
					moveFileTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.DELETE_FILE_ERROR://复制文件，返回复制错误
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.CREATE_FOLDER_ERROR://删除文件，返回删除错误
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.RENAME_FILE_ERROR://重命名，返回错误
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Message 777 sets the cancel flag and hides the dialog, which has the same effect as
			// the dialog's cancel button.
			case 777://取消loading界面
				boolCancelLoading = true;
				hideDataLoadingProgress();
				break;
			}
		}
	};

	/**
	 * Reads the operation and its inputs from the intent, seeds the folder stack with the root,
	 * builds the views, and then lists the root or opens the login screen. initControl and
	 * initFilePathView must run before the first getGoogleDriveModel, because that call uses the
	 * list adapter, the swipe layout and the breadcrumb adapter they create.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_upload_netdisk);
		mContext = this;
		
        fileOperationName = getIntent().getStringExtra(FILE_OPERATION_TYPE);
        if( getIntent().hasExtra("filePathArray") ) {
        	filePathArray = getIntent().getStringArrayExtra("filePathArray");
        }
        if ( fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))  ){
        	JNIMethodCall.setUmengDataAnalysis("OPEN_UPLOAD");
        }else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
        	JNIMethodCall.setUmengDataAnalysis("OPEN_MOVE");
		}
        // The move items arrive as a Serializable list. Without this extra the move chain finishes
        // at once with RESULT_OK, since no item can fail.
        if( getIntent().hasExtra("listOperationDatas") ) {
        	listOperationDatas = (List<FileModel_NetworkDisk>) getIntent().getSerializableExtra("listOperationDatas");
        }else{
        	listOperationDatas = null;
        }
        
		// Seeds the stack with the root as the empty id and names it with the Google Drive label
		// for the breadcrumb.
		currentParentIds.add(0, "");
		currentParentName.put("", mContext.getString(R.string.networkdisk_googledrive));
		
        // 实例化控件
        initControl();
        // 初始化路径视图
        initFilePathView();
        // 获取谷歌登录状态
        boolLoggedIn = NetdiskGoogleDriveUtils.getNetDiskGoogleDriveLogin();
		if( boolLoggedIn ){
			getGoogleDriveModel(currentParentIds.get(0));
		}else{
			// 登录
			loginGoogleDrive();
		}
	}
	
	/**
	 * Hides any loading dialog and, when the network check passes, opens the login screen with
	 * request code 150.
	 */
	private void loginGoogleDrive(){
		hideDataLoadingProgress();
		if( checkNetworkAvailable(true) ){
			Intent intent = new Intent(mContext, LoginGoogleDriveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 150);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Dropping queued messages and bumping listRequestSerial keep late listing replies away from
     * the views of a finished activity.
     */
    @Override
    protected void onDestroy() {
        hideDataLoadingProgress();
        handlerFragmentChild.removeCallbacksAndMessages(null);
        listRequestSerial++;
        super.onDestroy();
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 获取谷歌网盘数据，转换FileModel,执行刷新操作
	 * @param strNetworkDir 网络路径,网盘
	 * 异步方式执行
	 */
    private void getGoogleDriveModel(String strNetworkDir){
    	// Redraws the breadcrumb from the stack before any fetch, so it updates even when offline
    	// or when login is required.
    	loadFilePathData();
		try {
			// Taken before the login and network checks, so even a request that falls back to the
			// cache or to login outdates any listing still in flight.
			final int requestSerial = ++listRequestSerial;
			if( boolLoggedIn ){
				if( checkNetworkAvailable(true) ){
		    		// strNetworkDir为空，为根目录
			    	showDataLoadingProgress();
			    	// Asynchronous. The result comes back to handlerFragmentChild as 110 (list) or
			    	// 401 (error), and those cases hide the loading dialog.
				// Replies to an older request are dropped.
				new NetdiskGoogleDriveUtils(mContext, new Handler() {
					public void handleMessage(Message msg) {
						if( requestSerial == listRequestSerial ){
							handlerFragmentChild.handleMessage(msg);
						}
					}
				}).getFileList(strNetworkDir);
		    	}else{
		    		// 取缓存数据
		    		listGoogleDriveFileModel = NetdiskGoogleDriveUtils.getCacheGoogleDriveDataToLocal(strNetworkDir);
		    		// Offline, the cached listing of that folder is shown without a request. A
		    		// null cache becomes an empty list inside formatGoogleDriveData.
		    		formatGoogleDriveData();
		    	}
	    	}else{
	    		loginGoogleDrive();
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private int intFolderCount = 1;
    /**
     * 谷歌网盘数据，转换FileModel, 执行刷新列表
     */
    private void formatGoogleDriveData(){
		try {
			// Stops the pull-to-refresh spinner here as well, because the offline path never goes
			// through the handler.
			swipeRefreshLayout.setRefreshing(false);
			if( null == listGoogleDriveFileModel ){
				listGoogleDriveFileModel = new ArrayList<GoogleDriveFileModel>();
			}
			m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			
			String fileId = "0"; // ID
			String fileParentId = "0"; // 父类ID
			long fileDate; // 修改日期
			String fileDateShow; // 修改日期
			long fileSize; // 文件大小
			String fileSizeShow; // 文件大小
			String fileName; // 文件名
			String fileIcon; // 图标路径
			String filePath; // 文件路径
			String fileMD5_Old; // 文件MD5值
			String fileType;//文件类型
			int fileState; // 文件状态，-1是文件夹
			boolean isDownload; // 是否下载
			boolean isDir; // 是否是文件夹
			
			for( GoogleDriveFileModel ent : listGoogleDriveFileModel ){
				fileParentId = "";
				fileId = ent.getId();
				fileName = ent.getName();
				
				// The condition reduces to ent.isDir(). A file fails the right-hand !isDir() test
				// whatever its type, so a supported .dwg file is dropped just like an unsupported
				// one, and only folders become rows.
				if( !( ( !ent.isDir() && !ApplicationStone.getInstance().isSupportFileType_All(fileName) ) || !ent.isDir() ) ){// 只显示文件夹
					if( null != ent.getParents() ){
						// Joins all parent ids with commas. For example, parents a and b give
						// ",a,b", and replaceFirst strips the leading comma to leave "a,b".
						for (int i = 0, size = ent.getParents().size(); i < size; i++) {
							fileParentId += "," + ent.getParents().get(i).toString();
						}
						fileParentId = fileParentId.replaceFirst(",", "");
					}
					
					// 判断第一次的目录，根目录
					if( TextUtils.isEmpty(NetdiskGoogleDriveUtils.RootID) ){
						// Records the joined parent ids of the first row seen while the shared
						// RootID is empty. Because RootID is static, later screens keep this
						// value.
						NetdiskGoogleDriveUtils.RootID = fileParentId;
					}
					
					fileIcon = "";
					fileDate = ent.getModifiedTime().getTime();
					fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
					fileSize = ent.getSize();
					fileSizeShow = FileUtils.formatFileSize(fileSize);
					// Folders get state -1. The long-click handler ignores them, because it only
					// toggles rows with a positive state.
					fileState = ent.isDir() ? -1 : 0;
					fileMD5_Old = ent.getMd5Checksum() ==  null ? "" : ent.getMd5Checksum();
					fileType = FileUtils.getFileExtensionNoPoint(fileName);//文件类型
					isDir = ent.isDir();
					
					if( !isDir ){
						fileState = NetdiskGoogleDriveUtils.getGoogleDriveFileState(fileId, fileSize);
						filePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(fileId);
						isDownload = fileState > 0 ? true :false;
						if( isDownload ){
							if( ApplicationStone.getInstance().isSupportFileType_Dwg(fileType) ){
								fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
							}
						}else{
							fileIcon = "";
						}
					}else{
						intFolderCount++;
					}
					
					// The local copy is looked up by name in the app download folder, not by id.
					// Drive items with the same name therefore get the same local path and
					// download flag.
					if( FileUtils.isFileExist( ApplicationStone.getInstance().getAppDownloadPath() + fileName ) ) {
						isDownload = true;
						filePath = ApplicationStone.getInstance().getAppDownloadPath() + fileName;
					}else{
						filePath = "";
						isDownload = false;
					}
					
					FileModel_NetworkDisk fileData = new FileModel_NetworkDisk();
					fileData.setNetdiskType(mContext.getString(R.string.networkdisk_googledrive));
					fileData.setFileMD5_Old(fileMD5_Old);
					fileData.setParentId(fileParentId);
					fileData.setFileId(fileId);
					fileData.setFileName(fileName);
					fileData.setFileIcon(fileIcon);
					fileData.setFilePath(filePath);
					fileData.setFileDate(fileDate);
					fileData.setFileDateShow(fileDateShow);
					fileData.setFileSize(fileSize);;
					fileData.setFileSizeShow(fileSizeShow);
					fileData.setFileState(fileState);// -1是文件夹
					fileData.setFileType(fileType);
					fileData.setDir(isDir);
					fileData.setDownload(isDownload);
					
					m_ListFileModel_NetworkDisks.add(fileData);
				}
			}
			
			if( null != m_ListFileModel_NetworkDisks){
				// Sorting changes which row sits at each position, so old selections are cleared
				// before the list is redrawn.
				FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, "fileName", true);
				m_NetworkFileModelsAdapter.clearSelect();
				m_NetworkFileModelsAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * 实例化控件，并设定相关事件
     */
    private void initControl() {
		// Sets the header title and buttons, then wires the folder list, pull-to-refresh and the
		// OK and Cancel buttons. formatGoogleDriveData and hideDataLoadingProgress depend on the
		// adapter and swipe layout created here.
		try {
			showBaseHeader();
			
			if ( fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))  ){
				getHeaderTextViewTitle().setText(mContext.getString(R.string.upload_to_googledrive));
			}else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
				getHeaderTextViewTitle().setText(fileOperationName);
			}
			
			hideHeaderButtonLeft(false);
			// The left header button leaves with RESULT_CANCELED.
			getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goBackForResult(false);
				}
			});
			
			hideHeaderButtonRight(false);
			getHeaderButtonRight().setText(null);
			getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_folder_add1, 0);
			// The right header button opens the new-folder dialog for the open folder.
			getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showDialogFolderAdd();
				}
			});
			
			listViewGoogleDriveFiles = (ListView) findViewById(R.id.listViewNetDiskFiles);
			m_NetworkFileModelsAdapter = new NetworkFileModelsAdapter();
			listViewGoogleDriveFiles.setAdapter(m_NetworkFileModelsAdapter);
			
			listViewGoogleDriveFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Only folder rows react to a tap. The folder is pushed onto the stack unless
					// it is already on top, and the listing is fetched again either way.
					boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
					String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
					String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
					
					if( isDir ){
						if( !currentParentIds.get(0).equalsIgnoreCase(fileId) ){
							currentParentIds.add(0, fileId);
							currentParentName.put(fileId, fileName);
						}
						getGoogleDriveModel(currentParentIds.get(0));
					}
				}
			});
			
			listViewGoogleDriveFiles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
					// A long press toggles selection only for rows whose state is positive.
					int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
					if ( fileState > 0 ) {
						String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
						m_NetworkFileModelsAdapter.setSelectPosition(position,filePath);
					}
					return true;
				}
			});
			
			swipeRefreshLayout = ViewUtils.findSwipeRefreshLayoutById(FileUploadGoogleDriveActivity.this, R.id.swipeRefreshLayout);
			// Refresh starts disabled and is enabled by the scroll listener only while the first
			// row is at the top, so a pull gesture in the middle of the list scrolls instead of
			// refreshing.
			swipeRefreshLayout.setEnabled(false);
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayout.setRefreshing(true);
					// 刷新云端的目录
					getGoogleDriveModel(currentParentIds.get(0));
				}
			});
			listViewGoogleDriveFiles.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (firstVisibleItem == 0) {
						swipeRefreshLayout.setEnabled(true);
					} else {
						swipeRefreshLayout.setEnabled(false);
					}
				}
			});
			
			// Both buttons share fileOperateClick, which tells them apart by view id.
			findViewById(R.id.buttonUploadOK).setOnClickListener(fileOperateClick);
			findViewById(R.id.buttonUploadCancel).setOnClickListener(fileOperateClick);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 新建文件夹
     */
    private void showDialogFolderAdd(){
    	// Asks for a folder name and creates that folder under the open folder. Empty input, or a
    	// name matching an existing folder row while ignoring case, shows a toast and keeps the
    	// dialog open. The reply goes to handlerFragmentChild, which reloads the folder on
    	// success.
    	try {
    		CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
    		CustomDialogEdit dialogEdit = builder
                .setTitle(mContext.getResources().getString(R.string.folder_add))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                	@Override
                	public void onClick( DialogInterface dialog, int which) {
                		JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
                		String strDialogValue = builder.getEditText().getText().toString().trim();
                		if( !TextUtils.isEmpty(strDialogValue) ){ 
                			if( null != m_ListFileModel_NetworkDisks )
                			for( FileModel_NetworkDisk itemData : m_ListFileModel_NetworkDisks ){
                				if(  itemData.isDir() && itemData.getFileName().equalsIgnoreCase(strDialogValue) ){
                					ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                					// Returning before dismiss keeps the dialog up, so the user
                					// can change the name.
                					return;
                				}
                			}
                			showDataLoadingProgress();
                			new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getCreteFolder(currentParentIds.get(0), strDialogValue);
                			dialog.dismiss();
                			
                		}else{
                			ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
                		}
                	}
                }).setNegativeButton(getResources().getString(R.string.cad_cancel),new DialogInterface.OnClickListener() {
            	@Override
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
	 * 显示加载条
	 */
	private void showDataLoadingProgress() {
		// Shows one shared loading dialog, building it on first use. It clears boolCancelLoading
		// so an earlier cancel does not stop the new operation.
		try {
			boolCancelLoading = false;
			if( null == mCustomDialogLoading ){
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
				.setTitle("")
				.setCancelable(false)
				.create();
				// Cancel only hides the dialog and sets the flag. A request already sent still
				// completes, and its reply is still handled.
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
	 * 隐藏加载条
	 */
	private void hideDataLoadingProgress() {
		// Also stops the pull-to-refresh spinner, so every reply path that hides the dialog resets
		// the refresh state too.
		try {
			if( null != mCustomDialogLoading ){
				mCustomDialogLoading.dismiss();
			}
			swipeRefreshLayout.setRefreshing(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    private View.OnClickListener fileOperateClick = new View.OnClickListener(){
    	@Override
		public void onClick(View v) {
    		// OK resets the index and both counters before the first call, so every run starts at
    		// item 0 with fresh totals.
    		if( v.getId() == R.id.buttonUploadOK){
    			showDataLoadingProgress();
    			if( fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload)) ){
    				uploadIndex = 0;
    				uploadSuccessCount = 0;
    				uploadFailCount = 0;
    				uploadFileTask();
    			}else if ( fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move)) ){
    				moveIndex = 0;
    				moveSuccessCount = 0;
    				moveFailCount = 0;
    				moveFileTask();
    			}
    		}else if( v.getId() == R.id.buttonUploadCancel){
    			// Cancel finishes without calling setResult, so the caller receives the default
    			// RESULT_CANCELED.
    			AppManager.getInstance().finishActivity();
    		}
		}
    };
    
	/**
	 * Sets RESULT_OK or RESULT_CANCELED with no data intent and finishes through AppManager.
	 */
	private void goBackForResult(boolean boolSuccess){
		if( boolSuccess ){
			setResult(RESULT_OK, null);
		}else{
			setResult(RESULT_CANCELED, null);
		}
		AppManager.getInstance().finishActivity();
	}
	
	// 上传队列
  	private int uploadIndex = -1;
  	// push移动队列
  	private int moveIndex = -1;
  	/**
  	 * Per-run totals. The run ends without closing the screen only when at least one item failed
  	 * and none succeeded.
  	 */
  	private int uploadSuccessCount = 0;
  	private int uploadFailCount = 0;
  	private int moveSuccessCount = 0;
  	private int moveFailCount = 0;
  	/**
  	 * 执行上传任务上传
  	 * uploadIndex在文件上传后，handlerFragmentChild中已经加1， handleMessage（120）
  	 */
  	private void uploadFileTask(){
  		// Sends the file at uploadIndex to the open folder, or ends the run once the index passes
  		// the end of the array. A file missing on disk is skipped by recursion and counted as
  		// neither a success nor a failure. For example, with three paths where the second is
  		// missing: item 0 succeeds, item 1 is skipped, item 2 fails, and index 3 ends the run with
  		// one success, so the screen closes with RESULT_OK.
  		try {
			if( boolCancelLoading ){
				return;
			}
  			// Without a network connection the run stops here with a failure toast and the dialog
  			// hidden. Pressing OK again restarts from the first file.
  			if( checkNetworkAvailable(true) ){
  				if( null != filePathArray && filePathArray.length > 0 && uploadIndex < filePathArray.length && uploadIndex >= 0 ) {
  					File file = new File(filePathArray[uploadIndex]);
  					if( file.exists() ){
  						new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileUpload(currentParentIds.get(0), file);
  					}else{
  						// 没有此文件，跳过
  	  					uploadIndex++;
  	  					uploadFileTask();
  					}
  				}else if( uploadFailCount > 0 && uploadSuccessCount == 0 ){
  					hideDataLoadingProgress();
  				}else{
  					hideDataLoadingProgress();
					ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadsuccess));
					// 执行完毕
					goBackForResult(true);
  				}
  			}else{
  				hideDataLoadingProgress();
  				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadfailed));
  			}
		} catch (Exception e) {
			e.printStackTrace();
		}
  	}
  	/**
  	 * Drive items to move, from the listOperationDatas extra, or null when that extra is absent.
  	 */
  	public List<FileModel_NetworkDisk> listOperationDatas;
	/**
	 * 执行移动任务
	 * moveIndex在文件复制或移动后，handlerFragmentChild中已经加1，handleMessage（150）
	 */
	private void moveFileTask(){
		// Moves the item at moveIndex into the open folder, one request at a time.
		// handlerFragmentChild advances the index on each reply and calls back here. Past the last
		// item, the screen closes with RESULT_OK unless every move failed, in which case only the
		// dialog is hidden.
		try {
			if( boolCancelLoading ){
				return;
			}
			if( null != listOperationDatas && listOperationDatas.size() > 0 && moveIndex < listOperationDatas.size() && moveIndex >= 0 ){
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileMove(listOperationDatas.get(moveIndex), currentParentIds.get(0));
			}else if( moveFailCount > 0 && moveSuccessCount == 0 ){
				hideDataLoadingProgress();
			}else{
				// 移动完成
				hideDataLoadingProgress();
				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
				// 执行完毕
				goBackForResult(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	private List<String> listFilePathShow = new ArrayList<String>();
	/**
	 * 初始化路径视图
	 */
	private void initFilePathView(){
		// Builds the horizontal breadcrumb bar. loadFilePathData refills it from the folder stack,
		// so the bar must exist before the first getGoogleDriveModel call.
		try {
			listFilePathShow = new ArrayList<String>();
			
			mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
			
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
			mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			mRecyclerView.setLayoutManager(mLayoutManager);
			
			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
		        @Override
		        protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
		        	// The first crumb is always labelled with the Google Drive string. Deeper
		        	// crumbs show FileUtils.getFileName of the stored folder name.
		        	if( helper.getPosition() == 0 ){
		        		helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_googledrive));
		        	}else{
		        		helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
		        	}
		        }
		    };
			// 点击路径
			mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// Tapping a crumb pops every folder above it. For example, with stack [B, A,
					// root] the crumbs read root, A, B; tapping A at position 1 removes 3 - 1 - 1
					// = 1 entry and leaves A on top.
					int count = currentParentIds.size();
					int removeCount = count - position - 1;
					for( int i = removeCount; i > 0; i-- ){
						currentParentIds.remove(0);
					}
					getGoogleDriveModel(currentParentIds.get(0));
				}
			});
			
			mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(View view, int position) {
					return true;
				}
			});
			
			// Sets the shared onChildViewTouchScoll flag while a finger is down on a crumb and
			// clears it on release. Returning false leaves the event to normal handling.
			mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
				@Override
				public boolean onItemTouch(View view, int position, MotionEvent event) {
					switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	ApplicationStone.getInstance().onChildViewTouchScoll = true;
		            	LogUtils.d("child Touch="+ ApplicationStone.getInstance().onChildViewTouchScoll);
		                break;
		            case MotionEvent.ACTION_MOVE:
		            	LogUtils.d("child Touch="+ ApplicationStone.getInstance().onChildViewTouchScoll);
		                break;
		            case MotionEvent.ACTION_UP:
		            	ApplicationStone.getInstance().onChildViewTouchScoll = false;
		            	LogUtils.d("child Touch="+ ApplicationStone.getInstance().onChildViewTouchScoll);
		                break;
		            default:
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
	 * Rebuilds the crumb names from the stack. Inserting each name at index 0 turns the
	 * newest-first stack into root-first display order.
	 */
	private void loadFilePathData(){
		try {
			if( null == listFilePathShow ){
				listFilePathShow = new ArrayList<String>();
			}
			listFilePathShow.clear();
			for( String key : currentParentIds){
				listFilePathShow.add(0,currentParentName.get(key));
			}
			if( null != listFilePathShow && listFilePathShow.size() > 0 ){
				mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
				mQuickAdapterRecyclerView.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	/**
	 * On event code 5592405, re-reads the login state and, when logged in, fetches the open folder
	 * again. Other codes are ignored.
	 */
	@Override
	protected void onReceiveEvent(EventBusData event) {
		switch (event.getCode()) {
			case 5592405:
				// 刷新登录状态和列表
				boolLoggedIn = NetdiskGoogleDriveUtils.getNetDiskGoogleDriveLogin();
				if( NetdiskGoogleDriveUtils.getNetDiskGoogleDriveLogin() ){
					getGoogleDriveModel(currentParentIds.get(0));
		    	}
				break;
			default:
				break;
		}
	}
    /**
     * Adapter over m_ListFileModel_NetworkDisks with a checkbox on each row. Selection is kept as
     * two parallel lists, one of positions and one of file paths, and both are cleared whenever
     * the rows are rebuilt.
     */
    public class NetworkFileModelsAdapter extends BaseAdapter {
    	
    	private List<String> selectFilePath = new ArrayList<String>();
    	/**
    	 * Positions are stored as strings so that remove takes the remove(Object) overload instead
    	 * of List.remove(int), which would remove by index.
    	 */
    	private List<String> selectPosition = new ArrayList<String>();
    	public List<String> getSelectFilePath(){
    		return selectFilePath;
    	}
		public boolean checkSelectPosition(int position){
			if( null != selectPosition && selectPosition.size() > 0 ){
				String strPosition = String.valueOf(position);
				return selectPosition.contains(strPosition);
			}
			return false;
		}
    	public List<String> getSelectPosition(){
    		return selectPosition;
    	}
    	/**
    	 * Toggles one row by adding or removing its position and its path together. Both lists are
    	 * reversed on each call, so they stay aligned with each other. Out-of-range positions are
    	 * ignored.
    	 */
    	public void setSelectPosition(int position,String filePath) {
    		try {
    			if ( m_ListFileModel_NetworkDisks.size() > 0 && m_ListFileModel_NetworkDisks.size() > position && position >= 0) {
    				String strPosition = String.valueOf(position);
    				if( selectPosition.contains(strPosition) ){
    					selectPosition.remove(strPosition);
    					selectFilePath.remove(filePath);
    				}else{
    					selectPosition.add(strPosition);
    					selectFilePath.add(filePath);
    				}
    				Collections.reverse(selectPosition);
    				Collections.reverse(selectFilePath);
    				notifyDataSetChanged();
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	public void clearSelect(){
    		selectFilePath.clear();
    		selectPosition.clear();
    	}
    	@Override
    	public int getCount() {
    	    // Reports zero rows until the first formatGoogleDriveData call creates the list.
    	    return null != m_ListFileModel_NetworkDisks ? m_ListFileModel_NetworkDisks.size() : 0;
    	}
    	
    	@Override
    	public Object getItem(int position) {
    	    // Returns the position itself; the click handlers read rows from
    	    // m_ListFileModel_NetworkDisks instead of calling getItem.
    	    return position;
    	}

		@Override
		public long getItemId(int position) {
		    return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    try {
		    	final ViewHolder holder;
				// A newly inflated row gets one click listener that reads the position from the
				// checkbox tag. The same listener therefore stays correct when the view is
				// recycled for another row.
				if (convertView == null) {
	        		convertView = View.inflate(mContext, R.layout.public_item_list_netdisk, null);
	        		holder = new ViewHolder();
	        		holder.checkBoxFileSelect = (CheckBox) convertView.findViewById(R.id.checkBoxFileSelect);
	        		holder.imageViewFileIcon = (ImageView) convertView.findViewById(R.id.imageViewFileIcon);
	        		holder.textViewFileName = (TextView) convertView.findViewById(R.id.textViewFileName);
	        		holder.textViewFileDate = (TextView) convertView.findViewById(R.id.textViewFileDate);
	        		holder.textViewFileSize = (TextView) convertView.findViewById(R.id.textViewFileSize);
	        		holder.imageViewFileState = (ImageView) convertView.findViewById(R.id.imageViewFileState);
	        		
	        		final ViewHolder final_holder = holder;
	        		View.OnClickListener listener_Click = new View.OnClickListener() {
	        			@Override
	        			public void onClick(View v) {
	        				if( v == final_holder.checkBoxFileSelect ){
	        					final int position = Integer.parseInt(v.getTag().toString());
	        					String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
	        					setSelectPosition(position,filePath);
	        				}
	        			}
	        		};
	        		holder.checkBoxFileSelect.setOnClickListener(listener_Click);
	        		convertView.setTag(holder);
	        	}else{
	        		holder = (ViewHolder) convertView.getTag();
	        	}
				String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
				String fileIcon = m_ListFileModel_NetworkDisks.get(position).getFileIcon();
				String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
				String fileDateShow = m_ListFileModel_NetworkDisks.get(position).getFileDateShow();
				String fileSizeShow = m_ListFileModel_NetworkDisks.get(position).getFileSizeShow();
				m_ListFileModel_NetworkDisks.get(position).getFileState();
				boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
				boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
				
				if( isDownload ){//下载
					if(TextUtils.isEmpty(filePath)){
						// A downloaded row with no stored path falls back to the download folder
						// plus the file name.
						filePath = ApplicationStone.getInstance().getAppDownloadPath() + "/" + fileName;
					}
		        	
		        	String fileType = FileUtils.getFileExtensionNoPoint(filePath);
		        	// The icon follows the file type of the local path. DWG rows load the stored
		        	// icon with a type-based default; fonts, PDFs and png, jpg or bmp images use
		        	// fixed drawables.
		        	if( ApplicationStone.getInstance().isSupportFileType_Dwg(fileType) ){
		        		int intDefaultResId = FileUtils.getFileIcon(isDir,fileName);
		        		defaultLoadImage2View(mContext,fileIcon,holder.imageViewFileIcon,intDefaultResId,intDefaultResId);
		        	}else if( ApplicationStone.getInstance().isSupportFileType_Font(fileType) ){
		        		holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_font);
		        	}else if( fileType.equalsIgnoreCase("pdf") ){
		        		holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_pdf);
		        	}else if( fileType.equalsIgnoreCase("png") 
		        			|| fileType.equalsIgnoreCase("jpg")
		        			|| fileType.equalsIgnoreCase("bmp") ){
		        		holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_jpg);
		        	}
				}else if ( isDir){
	        		holder.imageViewFileIcon.setImageResource(R.drawable.folder_icon);
	        	}else{// 没下载
	        		holder.imageViewFileIcon.setImageResource(R.drawable.netdisk_state_network);
    	        }
				
				holder.checkBoxFileSelect.setTag(position);
				// Reset first, because recycled views keep the previous row's checked state.
				holder.checkBoxFileSelect.setChecked(false);
				if(checkSelectPosition(position)){
        				holder.checkBoxFileSelect.setChecked(true);
				}
				
				holder.textViewFileName.setText(fileName);
				holder.textViewFileDate.setText(fileDateShow);
				holder.textViewFileSize.setText(fileSizeShow);
                
				// Made visible again for recycled rows before folder rows hide it.
				holder.imageViewFileState.setVisibility(View.VISIBLE);
                holder.imageViewFileState.setTag(position);
                
                if( isDir ){// 是文件夹
                	holder.textViewFileSize.setText("");
                	holder.imageViewFileState.setVisibility(View.GONE);
                }
				
                convertView.setTag(holder);
		    	
		    } catch (Exception e1) {
		    	e1.printStackTrace();
		    }
		    
		    return convertView;
		}

		@Override
		public CharSequence[] getAutofillOptions() {
			return null;
		}
		
		/**
		 * Holds a row's views so that findViewById runs only when the row is inflated.
		 */
		private class ViewHolder {
			public CheckBox checkBoxFileSelect;
			public ImageView imageViewFileIcon;
			public TextView textViewFileName;
			public TextView textViewFileDate;
			public TextView textViewFileSize;
			public ImageView imageViewFileState;
		}
    }
}
