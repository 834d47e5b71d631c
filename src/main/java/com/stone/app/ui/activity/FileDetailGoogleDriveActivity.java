/*
 * Shows the details of one cloud-drive file passed in through the launching Intent, and offers
 * sync, move and delete on it. onCreate reads the serialized model and the display path from the
 * extras, then builds the header, the menu grid and the fields; with no model it returns at once.
 * Each action hands work to a new NetdiskGoogleDriveUtils, which reports back as messages on
 * handlerFragmentChild; success paths call formatGoogleDriveData, which re-derives state, path and
 * icon and re-renders through loadData. Any change sets boolReturnValue, so goBackForResult
 * reports RESULT_OK to the launcher, while boolCancelLoading makes a download result arriving
 * after a cancelled loading dialog be ignored.
 */
package com.stone.app.ui.activity;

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
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ToastUtils;
import com.stone.util.NetdiskGoogleDriveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 详情界面
 * 
 */
public class FileDetailGoogleDriveActivity extends BaseActivity {

	/** 需要展示的文件路径 */
	public static final String EXTRA_FILE_NETDISK_PATH = "extra_file_detail_path";

	/** 需要展示的云盘文件Model */
	public static final String EXTRA_FILE_NETDISK_MODEL = "extra_file_netdisk_model";

	/**
	 * Set to this activity in onCreate and used for every string, dialog and helper below.
	 */
	private Context mContext;

	private ImageView imageViewFileIcon;
	private TextView textViewFileName;
	private TextView textViewFileSize;
	private TextView textViewFilePath;
	private TextView textViewFileType;
	private TextView textViewFileTime;
	private TextView textViewFileStatus;

	private CustomDialogProgressLoading mCustomDialogLoading;
	private CustomDialogProgressTask mCustomDialogProgressTask;
	private org.xutils.common.Callback.Cancelable mHttpCancelable;

	/**
	 * The file being shown; formatGoogleDriveData and the handler update it in place, and onCreate
	 * closes the screen when it is null.
	 */
	private FileModel_NetworkDisk mFileModel_NetworkDisk;
	/** 需要显示的云盘文件路径 */
	private String inputFilePath_Netdisk_Show = "";
	/**
	 * Falls back to "netdisk" when the extra is absent or empty.
	 */
	private String openFileFromKey = "";
	/** 返回启动界面时是否回传结果 */
	private boolean boolReturnValue = false;

	/**
	 * User id used to pick the per-user download and conflict folders.
	 */
	private String strNetworkDiskName;

	private GridView gridViewMenuList;
	/**
	 * mListMenuInfos and mListMenuIcons are parallel lists: the label at index i is drawn with the
	 * icon at index i, and a click picks its action by that icon id, so both lists must be changed
	 * together.
	 */
	private List<String> mListMenuInfos = new ArrayList<String>();
	private List<Integer> mListMenuIcons = new ArrayList<Integer>();
	/** 下载文件路径：网盘目录 */
	private String FOLDERDOWNLOAD_PATH = "";
	/** 冲突文件路径：网盘目录 */
	private String FOLDERCONFLICT_PATH = "";
	/**
	 * Set true by the loading dialog's cancel button and reset whenever that dialog is shown again
	 * or checkDownloadFiles starts; while true, DOWNLOAD_FILE_SUCCESS messages are dropped.
	 */
	private boolean boolCancelLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_detail_netdisk);

		mContext = this;
		// The user id must be known before the download and conflict folders can be resolved.
		strNetworkDiskName = NetdiskGoogleDriveUtils.getNetDiskGoogleDriveUserID();
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppGoogleDrivePathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppGoogleDrivePathConflict(strNetworkDiskName);
		Intent data = getIntent();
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

		JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL");

		// Order matters: initViews finds the views loadData writes to, initMenuList creates the
		// grid that onScreenChangenOrPADMenus sizes (it does nothing while the grid is null), and
		// loadData finally fills the grid through loadDataMenuList.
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
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the loading dialog and drops queued handler messages, so no pending result can
		// reach the views once the screen is gone.
		hideDataLoadingProgress();
		handlerFragmentChild.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the column count when the activity receives the configuration change itself
		// instead of being recreated.
		onScreenChangenOrPADMenus();
	}

	@Override
	public void onBackPressed() {
		goBackForResult();
	}

	/** 返回上一界面 */
	private void goBackForResult() {
		try {
			// RESULT_OK returns the original Intent so the launcher knows to refresh; otherwise
			// RESULT_CANCELED with no data. Finishing goes through AppManager.
			if (boolReturnValue) {
				setResult(RESULT_OK, getIntent());
			} else {
				setResult(RESULT_CANCELED, null);
			}
			AppManager.getInstance().finishActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		showBaseHeader();
		getHeaderTextViewTitle().setText(mContext.getString(R.string.file_detail));
		// 返回
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goBackForResult();
			}
		});
		// 打开
		hideHeaderButtonRight(true);
		// The Open button stays hidden here; loadData shows it only when the model says the file
		// is downloaded.
		getHeaderButtonRight().setText(mContext.getString(R.string.open));
		getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL_OPEN");
				// Opens the local copy's path, which exists only after a download.
				FileUtils.openFileByApp(mContext, "netdisk", mFileModel_NetworkDisk.getFilePath(), false);
			}
		});

		imageViewFileIcon = (ImageView) findViewById(R.id.imageViewFileIcon);
		textViewFileName = (TextView) findViewById(R.id.textViewFileName);
		textViewFileSize = (TextView) findViewById(R.id.textViewFileSize);
		textViewFilePath = (TextView) findViewById(R.id.textViewFilePath);
		textViewFileType = (TextView) findViewById(R.id.textViewFileType);
		textViewFileTime = (TextView) findViewById(R.id.textViewFileTime);
		textViewFileStatus = (TextView) findViewById(R.id.textViewFileStatus);
	}

	/** 适配屏幕切换或者ipad */
	private void onScreenChangenOrPADMenus() {
		try {
			if (gridViewMenuList != null) {
				Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
		        int ori = mConfiguration.orientation; //获取屏幕方向
		        		        
				// Columns: tablet landscape 8, tablet portrait 7, phone landscape 6, phone
				// portrait 4; any other orientation value keeps the previous count. For example, a
				// phone turned to landscape gets 6 columns, so the three menu items fill half a
				// row.
				if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
					if (ori == Configuration.ORIENTATION_LANDSCAPE) {
						// 横屏
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(8);
						}
					} else if (ori == Configuration.ORIENTATION_PORTRAIT) { 
						// 竖屏
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(7);
						}
					}
				} else {
					if (ori == Configuration.ORIENTATION_LANDSCAPE) {
						// 横屏
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(6);
						}
					} else if (ori == Configuration.ORIENTATION_PORTRAIT) { 
						// 竖屏
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(4);
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/** 加载MenuList */
	private void initMenuList() {
		gridViewMenuList = (GridView) findViewById(R.id.gridViewMenuList);
		gridViewMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dispatches on the icon resource id at the clicked position, not on the position
				// itself, so reordering the lists does not remap actions.
				switch (mListMenuIcons.get(position)) {
				case R.drawable.selector_button_file_delete:
					// 删除
					showDialogDeleteNetwork(mFileModel_NetworkDisk);
					break;
				case R.drawable.selector_button_file_move:
					// 移动
					moveGoogleDriveFiles(mFileModel_NetworkDisk);
					break;
				case R.drawable.selector_button_file_sync:
					// 同步
					syncNetworkFiles(mFileModel_NetworkDisk);
					break;
				default:
					break;
				}
			}
		});
	}

	/** 加载MenuListData */
	private void loadDataMenuList() {
		// Both lists are cleared first because loadData runs again after every refresh; without
		// this the items would repeat.
		mListMenuInfos.clear();
		mListMenuInfos.add(mContext.getString(R.string.sync));
		mListMenuInfos.add(mContext.getString(R.string.move));
		mListMenuInfos.add(mContext.getString(R.string.delete));
		mListMenuIcons.clear();
		mListMenuIcons.add(R.drawable.selector_button_file_sync);
		mListMenuIcons.add(R.drawable.selector_button_file_move);
		mListMenuIcons.add(R.drawable.selector_button_file_delete);

		// A new adapter is set on every refresh; convert takes each item's top icon from
		// mListMenuIcons at the same position.
		gridViewMenuList.setAdapter(new QuickAdapter<String>(mContext, R.layout.public_detail_operation_item, mListMenuInfos) {
			@Override
			protected void convert(BaseAdapterHelper helper, String item) {
				helper.setText(R.id.textViewMenusItem, item);
				((TextView) helper.getView(R.id.textViewMenusItem)).setCompoundDrawablesWithIntrinsicBounds(0, mListMenuIcons.get(helper.getPosition()), 0, 0);
			}

			@Override
			public CharSequence[] getAutofillOptions() {
				return null;
			}

		});
	}

	private void loadData() {
		// 加载图片
		loadNetDiskThumbnailPic(mFileModel_NetworkDisk);
		
		// Fills the fields from the model; the path shown is the one passed in the Intent, not the
		// model's local file path.
		textViewFileType.setText(mFileModel_NetworkDisk.getFileType());
		textViewFileTime.setText(mFileModel_NetworkDisk.getFileDateShow());
		textViewFileName.setText(mFileModel_NetworkDisk.getFileName());
		textViewFileSize.setText(mFileModel_NetworkDisk.getFileSizeShow());
		textViewFilePath.setText(inputFilePath_Netdisk_Show);
		// Maps the stored state to text and icon: 0 shows status0 with the network icon, 1 status1
		// with the download icon, 2 to 4 their own text with the sync icon. Any other value keeps
		// the status0 defaults set just above.
		int fileState = mFileModel_NetworkDisk.getFileState();
		String statusShow = mContext.getString(R.string.networkdisk_fie_status0);
		int statusIcon = R.drawable.netdisk_state_network;
		switch (fileState) {
		case 0:
			statusShow = mContext.getString(R.string.networkdisk_fie_status0);
			statusIcon = R.drawable.netdisk_state_network;
			break;
		case 1:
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
			statusShow = mContext.getString(R.string.networkdisk_fie_status4);
			statusIcon = R.drawable.netdisk_state_sync;
			break;
		default:
			break;
		}
		textViewFileStatus.setText(statusShow);
		textViewFileStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, statusIcon, 0);

		// Open is offered only for a downloaded file.
		if (mFileModel_NetworkDisk.isDownload()) {
			hideHeaderButtonRight(false);
		} else {
			hideHeaderButtonRight(true);
		}

		// The generic type icon is set first; only a downloaded, supported drawing with a
		// non-empty icon path has it replaced by its thumbnail, and the generic id also serves as
		// placeholder and error image.
		int intDefaultResId = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(), mFileModel_NetworkDisk.getFileName());
		imageViewFileIcon.setImageResource(intDefaultResId);
		if (mFileModel_NetworkDisk.isDownload() && ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
			if (!TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
				defaultLoadImage2View(mContext, new File(mFileModel_NetworkDisk.getFileIcon()), imageViewFileIcon, intDefaultResId, intDefaultResId);
			}
		}
		// The menu is rebuilt last, after the fields are filled.
		loadDataMenuList();
	}

	/** 显示加载Progress */
	private void showDataLoadingProgress() {
		try {
			// Reset on every show, so a cancel counts only against the operation that opened the
			// dialog.
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				// Built once and reused. The cancel button closes both dialogs and only sets the
				// flag, so the handler later discards the download result.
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

	/** 隐藏加载Progress */
	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 显示下载更新上传进度 */
	private void showProgressTask(String title, String message) {
		try {
			// Built once with a horizontal bar; its cancel button closes both dialogs and cancels
			// mHttpCancelable when one is held.
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
					@Override
					public void onClick(View v, String messageAll) {
						// 网络下载取消同步
						hideProgressTask();
						hideDataLoadingProgress();
						// 取消
						if (mHttpCancelable != null) {
							mHttpCancelable.cancel();
							hideDataLoadingProgress();
						}
					}
				});
			}
			mCustomDialogProgressTask.setTitle(title);
			mCustomDialogProgressTask.setMessage(message);
			// Each call resets title, message and progress to 0 of 0 before showing.
			mCustomDialogProgressTask.setProgress(0, 0);

			if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
				mCustomDialogProgressTask.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 显示下载更新上传进度值 */
	private void showProgressTaskValue(long total, long current) {
		// Guarded because the task dialog exists only after showProgressTask has run once.
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(total, current);
		}
	}

	/** 隐藏下载更新上传进度 */
	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}

	/** 更新云盘信息 */
	private void formatGoogleDriveData() {
		try {
			String fileIcon = "";
			boolean isDownload = false;
			// State is recomputed from the file id and size rather than taken from the model, and
			// the path comes from the local cache for that id.
			int fileState = NetdiskGoogleDriveUtils.getGoogleDriveFileState(mFileModel_NetworkDisk.getFileId(), mFileModel_NetworkDisk.getFileSize());

			String filePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(mFileModel_NetworkDisk.getFileId());
			if (isDownload) {
				if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
					fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
				}
			} else {
				if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
					fileIcon = BaseAPI.getDrawingThumbUrl(mFileModel_NetworkDisk.getRefid());
				}
			}

			// A state above 0 counts as downloaded. For example, state 3 gives isDownload true
			// and, for a supported drawing, an icon made from the local file; state 0 gives an
			// empty icon, so loadData keeps the generic one.
			if (fileState > 0) {
				isDownload = true;
			} else {
				isDownload = false;
			}
			if (isDownload) {
				if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
					fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
				}
			} else {
				fileIcon = "";
			}
			// The model is updated in place, then loadData redraws fields, button and menu from
			// it.
			mFileModel_NetworkDisk.setFileIcon(fileIcon);
			mFileModel_NetworkDisk.setFilePath(filePath);
			mFileModel_NetworkDisk.setFileState(fileState);
			mFileModel_NetworkDisk.setDownload(isDownload);

			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 同步文件 */
	private void syncNetworkFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		// 增加统计数据
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		// Marks the screen as changed before any work, so going back reports RESULT_OK even if the
		// sync fails.
		boolReturnValue = true;
		FileModel_NetworkDisk itemData = mFileModel_NetworkDisk;

		// Dispatches on the state stored in the model, which formatGoogleDriveData last refreshed.
		int fileState = itemData.getFileState();
		// The thumbnail cached for the local path is cleared first so that a new copy gets a new
		// preview.
		String filePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(itemData.getFileId());
		// 清除缓存数据
		clearThumbnailPic(filePath);

		switch (fileState) {
		case 0:
			// 文件不存在
			checkDownloadFiles(false, itemData);
			break;
		case 1:
			// 文件存在，正在下载
			hideDataLoadingProgress();
			hideProgressTask();
			break;
		case 2:
			// 文件存在，有合并数据
			updateGoogleDriveFiles(itemData);
			break;
		case 3:
			// 文件存在，有更新未下载
			downloadGoogleDriveFiles(false, itemData);
			break;
		case 4:
			// 文件存在，有冲突
			String fileExtension = FileUtils.getFileExtensionPoint(filePath);
			// For example, a local file plan.dwg becomes plan_ plus the localized conflict label
			// plus .dwg; chooseUniqueFilename checks that name against the conflict folder before
			// the copy is renamed and moved there.
			String fileNameNew = FileUtils.getFileNameNoExtension(filePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
			fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameNew, fileExtension);
			// 移动文件并命名
			FileUtils.renameFile(filePath, fileNameNew);
			FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) + fileNameNew, FOLDERCONFLICT_PATH);
			// 下载合并文件
			downloadGoogleDriveFiles(false, itemData);
			break;
		default:
			break;
		}
	}

	private void checkDownloadFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
		// A local copy shows no loading dialog to clear an earlier cancel, so it is cleared here.
		boolCancelLoading = false;
		// 判断文件服务器是否有重名文件
		try {
			// Looks for an already-downloaded copy of this model elsewhere on the device; if none
			// is found, a real download runs.
			String filePathCheck = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
			// 存在下载文件则直接复制
			if (FileUtils.isFileExist(filePathCheck)) {
				// 文件存在，复制到下载目录
				String fileName = fileModel_NetworkDisk.getFileName();
				String fileId = fileModel_NetworkDisk.getFileId();
				fileModel_NetworkDisk.getRefid();
				// The folder is download path, then fileId, then a trailing separator, so
				// appending the copied file's name gives its full path for the rename.
				String strSaveLocalFolder = ApplicationStone.getInstance().getAppGoogleDrivePathDownload(NetdiskGoogleDriveUtils.getNetDiskGoogleDriveUserID()) + File.separator + fileId + File.separator;
				FileUtils.createDir(strSaveLocalFolder);
				FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);

				// The copy is renamed to the drive file's name, and its MD5 is stored as
				// FileMD5_Old.
				String strFilePathNew = FileUtils.renameFile(strSaveLocalFolder + FileUtils.getFileName(filePathCheck), fileName);
				fileModel_NetworkDisk.setFilePath(strFilePathNew);
				fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));

				// 更新缓存当前文件
				NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
				Message message = handlerFragmentChild.obtainMessage();
				message.what = NetdiskGoogleDriveUtils.DOWNLOAD_FILE_SUCCESS;
				message.obj = fileModel_NetworkDisk;
				// arg1 is 100 for an item click and -100 otherwise. The copy takes the same
				// handler path as a finished network download.
				if (boolOnItemClick) {
					message.arg1 = 100;
				} else {
					message.arg1 = -100;
				}
				handlerFragmentChild.sendMessage(message);
			} else {
				downloadGoogleDriveFiles(false, fileModel_NetworkDisk);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = NetdiskGoogleDriveUtils.DOWNLOAD_FILE_ERROR;
			handlerFragmentChild.sendMessage(message);
		}
	}

	/** 移动文件 */
	private void moveGoogleDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			// The move screen takes a list, so the single file is wrapped; the operation type is
			// the localized "move" label.
			List<FileModel_NetworkDisk> listTemp = new ArrayList<FileModel_NetworkDisk>();
			listTemp.add(fileModel_NetworkDisk);
			Intent intent = new Intent(mContext, FileUploadGoogleDriveActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
			bundle.putSerializable("listOperationDatas", (Serializable) listTemp);
			intent.putExtras(bundle);
			// Request code 121 is matched in onActivityResult, where a successful move closes this
			// screen with RESULT_OK.
			startActivityForResult(intent, 121);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 删除提示框 */
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		MikyouCommonDialog dialog = new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "", mContext.getResources().getString(R.string.ok), mContext.getResources().getString(
				R.string.cancel), false);
		dialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
				// The loading dialog stays up until DELETE_FILE_SUCCESS or DELETE_FILE_ERROR
				// reaches the handler; cancelling does nothing.
				showDataLoadingProgress();
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDelete(fileModel_NetworkDisk.getFileId());
			}

			@Override
			public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {

			}
		});
		dialog.showDialog();
	}

	/** 下载文件 */
	private void downloadGoogleDriveFiles(boolean boolItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			// Progress
			showDataLoadingProgress();
			// Both branches cache the model under its file id before starting; they differ only in
			// the flag passed to getFileDownload.
			if (boolItemClick) {
				NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, true);
			} else {
				// 下载
				NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 更新文件 */
	private void updateGoogleDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			// 网络连接状态
			if (checkNetworkAvailable(true)) {
				File file = new File(fileModel_NetworkDisk.getFilePath());
				if (file.exists()) {
					showDataLoadingProgress();
					new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk, file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isRegisterEventBus() {
		// Opts this screen into event-bus delivery, which arrives in onReceiveEvent.
		return true;
	}

	@Override
	protected void onReceiveEvent(EventBusData event) {
		switch (event.getCode()) {
		case 1118481:
			// 格式化数据
			if ((Boolean) event.getData()) {
				boolReturnValue = true;
				formatGoogleDriveData();
			}
			break;
		default:
			break;
		}
	}

	/** 移动结果返回 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are acted on; a cancelled move leaves this screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 121:
				boolReturnValue = true;
				goBackForResult();
				break;
			default:
				break;
			}
		}
	}

	/** 持有一个Handler，用于处理接收传递过来的Message */
	public Handler handlerFragmentChild = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NetdiskGoogleDriveUtils.DOWNLOAD_FILE_SUCCESS:
				// A download that the loading dialog's cancel gave up is not taken.
				if (boolCancelLoading) {
					break;
				}
				// 当前Item文件下载成功
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				try {
					if (msg.obj != null) {
						// The downloaded file is backed up, and if a cached model exists for the
						// id, it takes the new path and that file's MD5.
						FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
						if (resultFileModel != null) {
							String filePath = resultFileModel.getFilePath();
							FileUtils.backupDownloadFiles(filePath);
							String fileId = resultFileModel.getFileId();
							FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskGoogleDriveUtils.getCacheGoogleDriveNetworkModelOne(fileId);
							if (fileModel_NetworkDisk != null) {
								fileModel_NetworkDisk.setFilePath(filePath);
								fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
							}

							// 清除缓存数据
							clearThumbnailPic(filePath);

							// 格式化Item
							formatGoogleDriveData();
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.UPDATE_FILE_SUCCESS:
				// Runs even if the loading dialog was cancelled, and refreshes the model like a
				// download does.
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;

				ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
				// 格式化Item
				formatGoogleDriveData();
				break;
			case NetdiskGoogleDriveUtils.DELETE_FILE_SUCCESS:
				hideDataLoadingProgress();
				hideProgressTask();
				// Set before goBackForResult so the launcher receives RESULT_OK and can drop the
				// deleted file.
				boolReturnValue = true;

				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
				// 关闭当前界面
				goBackForResult();
				break;
			case NetdiskGoogleDriveUtils.DOWNLOAD_FILE_ERROR:
				// 下载失败
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						msg.obj.toString();
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskGoogleDriveUtils.UPDATE_FILE_ERROR:
				// Only the loading dialog is dismissed here; the progress task dialog is left as
				// it was.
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
			default:
				break;
			}
		}
	};

}
