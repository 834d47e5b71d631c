/*
 * Shows the details of one network-disk file passed in as a serialized model and lets the user
 * open, sync, move or delete it from a grid menu. onCreate reads the intent extras. If a model is
 * present it builds the header and views, wires the menu, sets the grid's column count and fills
 * everything through loadData; if not, it closes straight away. Each remote operation goes through
 * a new NetdiskDropBoxDriveUtils built with handlerFragmentChild, whose messages update the cached
 * model, redraw through formatDropBoxDriveData and loadData, and set boolReturnValue.
 * goBackForResult turns that flag into the activity result.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressTask;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.ToastUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileDetailDropBoxDriveActivity extends BaseActivity {
	
    /**
     * Extra key for the path text shown in the path row; it is only displayed, never used to reach
     * the file.
     */
    public static final String EXTRA_FILE_NETDISK_PATH = "extra_file_detail_path";
    /**
     * Extra key for the serialized file model; without it onCreate finishes at once with
     * RESULT_CANCELED.
     */
    public static final String EXTRA_FILE_NETDISK_MODEL = "extra_file_netdisk_model";

	/**
	 *上下文-
	 */
    private Context mContext;
    
    /**
     * User ID from NetdiskDropBoxDriveUtils, used to build the per-user download and conflict
     * folder paths.
     */
    private String strNetworkDiskName;
    
	private String inputFilePath_Netdisk_Show = "";
	
	/**
	 * Read from the "extra_file_from_key" extra and set to "netdisk" when missing or empty.
	 */
	private String openFileFromKey = "";

	/**
	 *返回值-
	 */
	private boolean boolReturnValue = false;
    
	/**
	 * Created lazily on first show and then reused, so its cancel listener is attached only once.
	 */
	private CustomDialogProgressLoading mCustomDialogLoading;
    
	/**
	 * Lazily created like the loading dialog; its cancel button also cancels mHttpCancelable when
	 * that is set.
	 */
	private CustomDialogProgressTask mCustomDialogProgressTask;
	
	private Callback.Cancelable mHttpCancelable;

	
	/**
	 * The model on screen; formatDropBoxDriveData and checkDownloadFiles change it in place, and
	 * loadData redraws from it.
	 */
	private FileModel_NetworkDisk mFileModel_NetworkDisk;
	
    private ImageView imageViewFileIcon;
    
    private TextView textViewFileName;
    private TextView textViewFileSize;
    private TextView textViewFilePath;
    private TextView textViewFileType;
    private TextView textViewFileTime;
    private TextView textViewFileStatus;
    
    private GridView gridViewMenuList;
	/**
	 * Parallel to mListMenuIcons: entry i of each list describes grid cell i, so both must be
	 * filled in the same order.
	 */
	private List<String> mListMenuInfos = new ArrayList<String>();// 列表listview内容数据
	private List<Integer> mListMenuIcons = new ArrayList<Integer>();// 列表listview内容数据资源图片
	/**
	 * Set when the loading dialog's Cancel is pressed; while it is true, DOWNLOAD_FILE_SUCCESS
	 * messages are dropped. showDataLoadingProgress and checkDownloadFiles reset it.
	 */
	private boolean boolCancelLoading = false;
    private String FOLDERDOWNLOAD_PATH = "";
    /**
     * Conflicting local copies are renamed and moved here in the sync case for state 4.
     */
    private String FOLDERCONFLICT_PATH = "";
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_detail_netdisk);
        mContext = this;
        
        // The user ID has to be read first because both folder paths below are derived from it.
        strNetworkDiskName = NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveUserID();
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppDropBoxDrivePathConflict(strNetworkDiskName);
        
        Intent data = getIntent();
		// Each extra is read only if its key is present, so a missing key keeps the field's
		// default.
		if (data != null && data.getExtras() != null) {
			if (data.getExtras().containsKey("extra_file_from_key")) {
				openFileFromKey = data.getExtras().getString("extra_file_from_key");
			}
			if (data.getExtras().containsKey(EXTRA_FILE_NETDISK_PATH)) {
				inputFilePath_Netdisk_Show = data.getExtras().getString(EXTRA_FILE_NETDISK_PATH);
			}
			if (data.getExtras().containsKey(EXTRA_FILE_NETDISK_MODEL)) {
				mFileModel_NetworkDisk = (FileModel_NetworkDisk) data.getExtras().getSerializable(EXTRA_FILE_NETDISK_MODEL);
			}
		}
		if (TextUtils.isEmpty(openFileFromKey)) {
			openFileFromKey = "netdisk";
		}
		//统计分析
		JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL");
        
		// The order matters: initViews finds the text views that loadData writes into, and
		// initMenuList must set gridViewMenuList before onScreenChangenOrPADMenus, which does
		// nothing while the grid is null.
		if (mFileModel_NetworkDisk != null) {
	        initViews();
        	initMenuList();
	        onScreenChangenOrPADMenus();
	        loadData();
		} else {
        	goBackForResult();
		}
    }

	@Override
	protected void onResume() {
		super.onResume();
		//统计分析MobclickAgent
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//统计分析MobclickAgent
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the loading dialog and drops queued handler messages, so no queued result
		// touches the views after the activity is destroyed.
		hideDataLoadingProgress();
		handlerFragmentChild.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
    
	/**
	 * 监听屏幕旋转
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        // Recomputes the grid column count for the new orientation.
        onScreenChangenOrPADMenus();
	}

	/**
	 * 返回按钮事件
	 */
	@Override
	public void onBackPressed() {
		goBackForResult();
	}

    /**
     * 结束页面并返回结果
     */
    private void goBackForResult() {
        try {
            // boolReturnValue is set by a sync attempt, by a successful download, update or
            // delete, by a move that returned RESULT_OK, or by a true refresh event. With it, the
            // caller gets RESULT_OK and this activity's own launching intent; without it,
            // RESULT_CANCELED with no data.
            if (boolReturnValue) {
                setResult(Activity.RESULT_OK, getIntent());
            } else {
                setResult(Activity.RESULT_CANCELED, null);
            }
            AppManager.getInstance().finishActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *初始化控件
     */
    private void initViews() {
        showBaseHeader();
		getHeaderTextViewTitle().setText(mContext.getString(R.string.file_detail));
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View mView) {
				goBackForResult();
			}
		});
        // Open starts hidden; loadData shows it only when the model is marked as downloaded.
        hideHeaderButtonRight(true);
        getHeaderButtonRight().setText(mContext.getString(R.string.open));
        getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View mView) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL_OPEN");
				// Opens the local path held in the model, which formatDropBoxDriveData or
				// checkDownloadFiles fill in from the cache.
				FileUtils.openFileByApp(mContext, "netdisk", mFileModel_NetworkDisk.getFilePath(), false, 110);
			}
		});
        
        imageViewFileIcon = (ImageView) findViewById(R.id.imageViewFileIcon);
        
        //文件信息
        textViewFileName = (TextView) findViewById(R.id.textViewFileName);
        textViewFileSize = (TextView) findViewById(R.id.textViewFileSize);
        textViewFilePath = (TextView) findViewById(R.id.textViewFilePath);
        textViewFileType = (TextView) findViewById(R.id.textViewFileType);
        textViewFileTime = (TextView) findViewById(R.id.textViewFileTime);
        textViewFileStatus = (TextView) findViewById(R.id.textViewFileStatus);
        
    }

    /**
     * 屏幕变化调整ui-旋转屏幕，横竖屏切换
     */
	private void onScreenChangenOrPADMenus() {
        try {
			// Tablets get 8 columns in landscape and 7 in portrait; phones get 6 and 4. Any other
			// orientation value leaves the current count as it is.
			if(gridViewMenuList != null){
				Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
		        int ori = mConfiguration.orientation; //获取屏幕方向
		        if(DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())){
		        	//pad
		            if(ori == Configuration.ORIENTATION_LANDSCAPE){
		                //横屏
		        		if(gridViewMenuList != null){
		        			gridViewMenuList.setNumColumns(8);
		        		}
		            }else if (ori == Configuration.ORIENTATION_PORTRAIT){
		            	//竖屏
		        		if(gridViewMenuList != null){
		        			gridViewMenuList.setNumColumns(7);
		        		}
		            }
		    	}else{
		    		//phone
		            if(ori == Configuration.ORIENTATION_LANDSCAPE){
		                //横屏
		        		if(gridViewMenuList != null){
		        			gridViewMenuList.setNumColumns(6);
		        		}
		            }else if (ori == Configuration.ORIENTATION_PORTRAIT){
		            	//竖屏
		        		if(gridViewMenuList != null){
		        			gridViewMenuList.setNumColumns(4);
		        		}
		            }
		    	}
	        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMenuList() {
        gridViewMenuList = (GridView) findViewById(R.id.gridViewMenuList);
        gridViewMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The action is chosen by the icon resource stored at the clicked position, not by
            	// the position itself, so the two lists can be reordered together safely. An icon
            	// that is not listed here does nothing.
            	switch (mListMenuIcons.get(position)) {
            	case R.drawable.selector_button_file_sync:
					syncNetworkFiles(mFileModel_NetworkDisk);
					break;
				case R.drawable.selector_button_file_move:
					moveDropBoxDriveFiles(mFileModel_NetworkDisk);
					break;
				case R.drawable.selector_button_file_delete:
					showDialogDeleteNetwork(mFileModel_NetworkDisk);
					break;
				default:
					break;
				}
            }
        });
    }
    
	/**
	 * 加载列表数据
	 */
	private void loadDataMenuList() {
		// Both lists are cleared before they are refilled, because loadData, and so this method,
		// runs again after every refresh; without the clear, menu entries would pile up.
		mListMenuInfos.clear();
		mListMenuInfos.add(mContext.getString(R.string.sync));
		mListMenuInfos.add(mContext.getString(R.string.move));
		mListMenuInfos.add(mContext.getString(R.string.delete));
		
		mListMenuIcons.clear();
		mListMenuIcons.add(R.drawable.selector_button_file_sync);
		mListMenuIcons.add(R.drawable.selector_button_file_move);
		mListMenuIcons.add(R.drawable.selector_button_file_delete);
		
		// A new adapter is set on every refresh. convert picks the icon for the same index from
		// mListMenuIcons and draws it above the label.
		gridViewMenuList.setAdapter(new QuickAdapter<String>(mContext, R.layout.public_detail_operation_item, mListMenuInfos) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.textViewMenusItem, item);
                ((TextView)helper.getView(R.id.textViewMenusItem)).setCompoundDrawablesWithIntrinsicBounds(0,
        				mListMenuIcons.get(helper.getPosition()), 0, 0);
                
            }

            @Override
            public CharSequence[] getAutofillOptions() {
                // Supplies no autofill options for the grid.
                return null;
            }
        });
		
	}

	/**
	 * 加载数据 - 网盘文件
	 */
    private void loadData() {
        //pic
		loadNetDiskThumbnailPic(mFileModel_NetworkDisk);
        //info
        textViewFileType.setText(mFileModel_NetworkDisk.getFileType());//文件类型
        // Each row shows the model's ready-formatted display strings as they are.
        textViewFileTime.setText(mFileModel_NetworkDisk.getFileDateShow());//修改时间
        textViewFileName.setText(mFileModel_NetworkDisk.getFileName());//文件名称
        textViewFileSize.setText(mFileModel_NetworkDisk.getFileSizeShow());//文件大小
        textViewFilePath.setText(inputFilePath_Netdisk_Show);//文件路径
        //file status
        int fileState = mFileModel_NetworkDisk.getFileState();
    	// These defaults cover any state outside 0–4. States 2, 3 and 4 share the sync icon and
    	// differ only in text; for example, state 4 shows the networkdisk_fie_status4 text.
    	String statusShow = mContext.getString(R.string.networkdisk_fie_status0);
    	int statusIcon = R.drawable.netdisk_state_network;
    	switch (fileState) {
    	case 0://未下载
    		statusShow = mContext.getString(R.string.networkdisk_fie_status0);
        	statusIcon = R.drawable.netdisk_state_network;
    		break;
    	case 1://下载中
    		statusShow = mContext.getString(R.string.networkdisk_fie_status1);
			statusIcon = R.drawable.netdisk_state_download;
    		break;
    	case 2:
    		statusShow = mContext.getString(R.string.networkdisk_fie_status2);
			statusIcon = R.drawable.netdisk_state_sync;
    		break;
    	case 3:
    		statusShow = mContext.getString(R.string.networkdisk_fie_status3);
			statusIcon = R.drawable.netdisk_state_sync;
    		break;
    	case 4:
        	//冲突
    		statusShow = mContext.getString(R.string.networkdisk_fie_status4);
			statusIcon = R.drawable.netdisk_state_sync;
    		break;
    	default:
    		break;
    	}
    	textViewFileStatus.setText(statusShow);// 显示文件状态
    	// The status icon goes in the right-hand drawable slot of the status text.
    	textViewFileStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, statusIcon, 0);
    	// The header Open button is shown only for files flagged as downloaded.
    	if (mFileModel_NetworkDisk.isDownload()) {
    		// 已下载,open
    		hideHeaderButtonRight(false);
    	} else {
    		// 未下载,hide
    		hideHeaderButtonRight(true);
    	}
    	// The default type icon is set first, so the view is never empty. Picasso replaces it only
    	// for a downloaded file of a supported drawing type with a non-empty local icon path, and
    	// falls back to the default icon while loading or on error.
    	int intDefaultResId = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(), mFileModel_NetworkDisk.getFileName());
    	// 先显示文件默认资源图片
    	imageViewFileIcon.setImageResource(intDefaultResId);
    	if (mFileModel_NetworkDisk.isDownload() && ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType()) && !TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
    		// 显示本地dwg文件图片
    		Picasso.with(mContext).load(new File(mFileModel_NetworkDisk.getFileIcon())).placeholder(intDefaultResId).error(intDefaultResId).into(imageViewFileIcon);
    	}
        //menus
		loadDataMenuList();
    }
    
    
	/**
	 * 显示数据加载
	 */
	private void showDataLoadingProgress() {
		try {
			// Reset on every show, so a cancel from an earlier operation does not hide this
			// operation's download result.
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				// setCancelable(false) makes the dialog's own Cancel button the only way out. That
				// button hides both dialogs and raises boolCancelLoading.
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDataLoadingProgress();
						hideProgressTask();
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
	 * 隐藏数据加载
	 */
	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示下载/上传进度条
	 */
	private void showProgressTask(String showTitle, String showMessage) {
		try {
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
					@Override
					public void onClick(View v, String messageAll) {
						hideProgressTask();
						hideDataLoadingProgress();
						if (mHttpCancelable != null) {
							mHttpCancelable.cancel();
							hideDataLoadingProgress();
						}
					}
				});
				
			}
			mCustomDialogProgressTask.setTitle(showTitle);
			mCustomDialogProgressTask.setMessage(showMessage);
			// Progress is reset to 0 of 0 each time the dialog is reused, so an old value does not
			// show for a new task.
			mCustomDialogProgressTask.setProgress(0L, 0L);
			if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
				mCustomDialogProgressTask.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示下载/上传进度条值
	 */
	private void showProgressTaskValue(long total, long current) {
		if (mCustomDialogProgressTask != null) {
			// Does nothing if the progress dialog has never been created.
			mCustomDialogProgressTask.setProgress(total, current);
		}
	}

	/**
	 * 隐藏下载/上传进度条
	 */
	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}
	
	/**
	 * 更新网盘文件信息
	 */
	private void formatDropBoxDriveData() {
		try {
			String fileIcon = "";
			boolean isDownload = false;//是否下载--true/false
			// The state comes from the cache, keyed by file ID and checked against the file size;
			// the local path is looked up by file ID.
			int fileState = NetdiskDropBoxDriveUtils.getDropBoxDriveFileState(mFileModel_NetworkDisk.getFileId(), mFileModel_NetworkDisk.getFileSize());
	        String filePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(mFileModel_NetworkDisk.getFileId());//判断本地文件
			if(isDownload) {//本地文件存在
	        	//缩略图地址
	        	if(ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())){//.dwg文件,读取本地dwg文件缩略图
	        		fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);//读取本地dwg文件缩略图
	        	}
	        }else{//本地文件不存在
	        	//缩略图地址
	        	if(ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())){//.dwg文件,获取网络dwg文件缩略图地址
	        		fileIcon = BaseAPI.getDrawingThumbUrl(mFileModel_NetworkDisk.getRefid());//.dwg文件,获取网络dwg文件缩略图地址
	        	}
	        }
			// Any state above zero counts as downloaded. For example, state 1 (downloading)
			// through state 4 (conflict) all set isDownload to true and so show Open, while state
			// 0 leaves it false.
			isDownload = fileState>0?true:false;
	        if(isDownload) {//本地文件存在
	        	//缩略图地址
	        	if(ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())){
	        		fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);//读取本地dwg文件缩略图
	        	}
	        }else{//本地文件不存在
	        	// A file that is not downloaded ends with an empty icon, so loadData shows only
	        	// the default type icon.
	        	fileIcon = "";
	        }
	        // The recomputed values are written back into the shared model before loadData redraws
	        // from it.
	        mFileModel_NetworkDisk.setFileIcon(fileIcon);
	        mFileModel_NetworkDisk.setFilePath(filePath);
			mFileModel_NetworkDisk.setFileState(fileState);
			mFileModel_NetworkDisk.setDownload(isDownload);
			//更新数据
			loadData();
		} catch (Exception e) {
			// On any exception the model may be partly updated and the screen keeps its previous
			// values.
			e.printStackTrace();
		}
	}

	/**
	 * 同步文件操作
	 */
	private void syncNetworkFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
    	JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		// Set before the outcome is known, so leaving after any sync attempt reports RESULT_OK.
		boolReturnValue = true;
		// The sync acts on the field model, which is the same one shown on screen.
		FileModel_NetworkDisk itemData = mFileModel_NetworkDisk;
		int fileState = itemData.getFileState();
    	String filePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(itemData.getFileId());
        //先清除本地缩略图缓存
        clearThumbnailPic(filePath);
		switch (fileState) {
		// State 0 reuses a local copy when one exists and downloads otherwise.
		case 0://未下载-检测文件是否存在，存在则复制到相应文件夹下，否则需要去下载
			checkDownloadFiles(false, itemData);
			break;
		// State 1 is already downloading, so only the dialogs are hidden.
		case 1://文件正在下载-do nothing
			hideDataLoadingProgress();
			hideProgressTask();
			break;
		// State 2 uploads the local file.
		case 2://更新文件
			updateDropBoxDriveFiles(itemData);
			break;
		// State 3 downloads the remote file again.
		case 3:
			downloadDropBoxDriveFiles(false, itemData);//下载文件
			break;
		case 4://冲突-重命名冲突文件，然后下载文件
			// For a conflict, the new name is the old base name plus "_" and the localized
			// conflict suffix, made unique inside FOLDERCONFLICT_PATH with the original extension.
			// The file is renamed in place first, because the move below builds its source from
			// the parent folder plus that new name. The download runs last, so the fresh copy does
			// not collide with the conflicting local file.
			String fileExtension = FileUtils.getFileExtensionPoint(filePath);
			String fileNameNew = FileUtils.getFileNameNoExtension(filePath)+"_"+mContext.getString(R.string.networkdisk_conflict);//拼接名称后缀
			fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameNew, fileExtension);
			FileUtils.renameFile(filePath, fileNameNew);
			FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath)+fileNameNew, FOLDERCONFLICT_PATH);//移到冲突文件夹下
			downloadDropBoxDriveFiles(false, itemData);//下载文件
			break;
		default:
			break;
		}
	}

	/**
	 * 检测本地文件，存在则复制，否则下载
	 */
	private void checkDownloadFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
		// A local copy shows no loading dialog to clear an earlier cancel, so it is cleared here.
		boolCancelLoading = false;
		try {
	        // Asks FileUtils for an existing local copy of this file; if there is none, the file
	        // is downloaded instead.
	        String filePathCheck = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
	        if (FileUtils.isFileExist(filePathCheck)) {
	        	//文件存在-从缓存中复制文件到下载目录下
	            //以文件id作为上级目录名
	            String fileName = fileModel_NetworkDisk.getFileName();
	            String fileId = fileModel_NetworkDisk.getFileId();
	            fileModel_NetworkDisk.getRefid();
	    		// Each file gets its own subfolder, named by file ID, inside the user's download
	    		// folder.
	    		String strSaveLocalFolder = ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveUserID()) 
	    		+ File.separator + fileId + File.separator;
	            FileUtils.createDir(strSaveLocalFolder);
	            FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);
	            // The copy keeps the source file name, so it is renamed afterwards to the model's
	            // file name.
	            String strFilePathNew = FileUtils.renameFile(strSaveLocalFolder + FileUtils.getFileName(filePathCheck), fileName);
	            fileModel_NetworkDisk.setFilePath(strFilePathNew);
	            // The MD5 of the new copy is stored as the baseline for later change checks, and
	            // the model is cached under its file ID.
	            fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
	            NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
	            // Posting a success message sends a local copy down the same handler path as a
	            // network download. arg1 marks whether the request came from an item click (100)
	            // or from a sync (-100).
	            Message message = handlerFragmentChild.obtainMessage();
	            message.what = NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_SUCCESS;
	            message.obj = fileModel_NetworkDisk;
	            if(boolOnItemClick) {
	            	message.arg1 = 100;//下载文件
                } else {
					message.arg1 = -100;//同步文件
                }
	            handlerFragmentChild.sendMessage(message);
	        } else {
	        	//文件不存在
	        	downloadDropBoxDriveFiles(false, fileModel_NetworkDisk);//下载文件
	        }
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
            Message message = new Message();
            message.what = NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_ERROR;
            handlerFragmentChild.sendMessage(message);
		}
	}

	/**
	 * 移动文件
	 */
	private void moveDropBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			// The single model is wrapped in a list, because the target activity receives a list
			// of items together with the localized "move" label as the operation type.
			List<FileModel_NetworkDisk> listTemp = new ArrayList<FileModel_NetworkDisk>();
            listTemp.add(fileModel_NetworkDisk);
			Intent intent = new Intent(mContext, FileUploadDropBoxDriveActivity.class);
			Bundle bundle = new Bundle();
			// 传递操作类型
			bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
			// 传递操作类Datas
			bundle.putSerializable("listOperationDatas", (Serializable) listTemp);
			intent.putExtras(bundle);
			// Request code 121 is matched in onActivityResult, where RESULT_OK closes this screen
			// with a positive result.
			startActivityForResult(intent, 121);
            
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * 删除文件弹窗
	 */
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			new AlertDialog.Builder(mContext)
            .setTitle(getResources().getString(R.string.delete))
            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                	//delete
                	JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                    // The loading dialog stays up until the handler receives DELETE_FILE_SUCCESS
                    // or DELETE_FILE_ERROR.
                    showDataLoadingProgress();
                    new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileDelete(fileModel_NetworkDisk.getFileId());
                }
            })
            .setNegativeButton(getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                }
            })
            .show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载文件
	 */
	private void downloadDropBoxDriveFiles(boolean boolItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			showDataLoadingProgress();
            // Both branches first cache the model under its file ID, so the success handler can
            // find it by ID. They differ only in the flag passed to getFileDownload.
            if(boolItemClick) {
            	//下载网盘文件
            	NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
    			new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, true);
            } else {
            	//下载网盘文件
            	NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
    			new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, false);
            }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新文件
	 */
	private void updateDropBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			// Nothing happens, and no dialog is shown, when showNetworkState returns false or the
			// local file is missing.
			if (showNetworkState()) {
	            File file = new File(fileModel_NetworkDisk.getFilePath());
	            if (file.exists()) {
	            	showDataLoadingProgress();
	            	//上传本地文件
	    			new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk, file);
	            }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 返回数据
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK for request 121, the move screen, is handled; every other result is
		// ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 121:
				boolReturnValue = true;
				goBackForResult();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
    
	/**
	 * A no-argument Handler bound to the looper of the thread that builds the activity. Every
	 * NetdiskDropBoxDriveUtils call and checkDownloadFiles report back through it.
	 */
	public Handler handlerFragmentChild = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_SUCCESS://下载成功
				// A download that the loading dialog's cancel gave up is not taken.
				if (boolCancelLoading) {
					break;
				}
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				 try {
					 if (msg.obj != null) {
						FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
						if(resultFileModel != null){
			                String tempFilePath = resultFileModel.getFilePath();
			                // The downloaded file is backed up first. Then the cached model gets
			                // the new path and an MD5 baseline, the old thumbnail is cleared, and
			                // formatDropBoxDriveData recomputes state and redraws.
			                FileUtils.backupDownloadFiles(tempFilePath);
			                //更新全局文件信息
			                String fileId = resultFileModel.getFileId();
			        		FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(fileId);
			        		if (fileModel_NetworkDisk != null) {
			        			fileModel_NetworkDisk.setFilePath(tempFilePath);
			        			fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(tempFilePath));
			        			NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
			        		}
			        		//清除上次缓存缩略图
			        		clearThumbnailPic(tempFilePath);
							formatDropBoxDriveData();
			                ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
			            }
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
				 break;
			case NetdiskDropBoxDriveUtils.UPDATE_FILE_SUCCESS://更新成功
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				try {
					// A missing or wrong-typed obj throws here; the exception is caught, so
					// neither the cache nor the screen is refreshed.
					FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
					//重置服务器-文件数据信息
					NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(resultFileModel.getFileId(), resultFileModel);
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					formatDropBoxDriveData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskDropBoxDriveUtils.DELETE_FILE_SUCCESS: //删除网络文件成功
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
				// After a delete the file no longer exists, so the screen closes with RESULT_OK.
				goBackForResult();
                break;
			case NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_ERROR:
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					// The failure toast appears only when the message carries an obj.
					if (msg.obj != null) {
						msg.obj.toString();
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
			        }
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskDropBoxDriveUtils.UPDATE_FILE_ERROR:
				// Only the loading dialog is hidden for update and delete errors; the
				// progress-task dialog is left alone.
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskDropBoxDriveUtils.DELETE_FILE_ERROR:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
    		}
    	}
	};

	//-------------------------Event Bus & Callback----------------------------

	@Override
	protected boolean isRegisterEventBus() {
		// Opts this activity in to EventBus delivery, so onReceiveEvent is called.
		return true;
	}

	@Override
	protected void onReceiveEvent(EventBusData event) {
		switch (event.getCode()) {
		case 1118481:
            // For this event code the data must be a Boolean: another type throws
            // ClassCastException, and null throws on unboxing. Only true triggers a refresh and a
            // positive result.
            if ((Boolean)(event.getData())) {
            	boolReturnValue = true;
            	//更新文件信息
            	formatDropBoxDriveData();
            }
			break;
		default:
			break;
		}
	}
	
}
