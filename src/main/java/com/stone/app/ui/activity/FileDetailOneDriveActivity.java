/*
 * Shows the details of one OneDrive file that the caller passes in by intent, and offers sync,
 * move and delete on it. onCreate reads the serialized file model and an optional display path,
 * resolves the per-user conflict folder, then builds the header, menu grid and fields; without a
 * model it closes at once. Sync, update and delete start NetdiskOneDriveUtils requests that report
 * back through handlerFragmentChild, whose success cases refresh the shared model via
 * formatOneDriveData and redraw the screen. boolReturnValue is raised by any change and decides
 * whether the caller gets RESULT_OK when the screen closes.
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
import com.stone.util.NetdiskOneDriveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileDetailOneDriveActivity extends BaseActivity {

	/**
	 * The activity itself, set in onCreate and used for strings, dialogs and the network helpers.
	 */
	private Context mContext;
	// 文件显示路径
	private String inputFilePath_Netdisk_Show = "";
	// 打开方式
	private String openFileFromKey = "";
	/**
	 * Intent extra keys; the model under EXTRA_FILE_NETDISK_MODEL is required, the display path is
	 * optional and defaults to empty.
	 */
	public static final String EXTRA_FILE_NETDISK_PATH = "extra_file_detail_path";
	public static final String EXTRA_FILE_NETDISK_MODEL = "extra_file_netdisk_model";
	private ImageView imageViewFileIcon;
	private TextView textViewFileName, textViewFileSize, textViewFileTime,
			textViewFilePath, textViewFileType, textViewFileStatus;
	// 整个返回值
	private boolean boolReturnValue = false;
	/**
	 * The one file every action works on; formatOneDriveData mutates this same object after a
	 * sync, update or event, and loadData then redraws from it.
	 */
	private FileModel_NetworkDisk mFileModel_NetworkDisk;
	/**
	 * Both dialogs are built on first show and reused afterwards, so their listeners are attached
	 * only once.
	 */
	private CustomDialogProgressLoading mCustomDialogLoading;
	private CustomDialogProgressTask mCustomDialogProgressTask;
	private String FOLDERDOWNLOAD_PATH = "";
	/**
	 * Per-user folder resolved once in onCreate; the conflict case of a sync moves the renamed
	 * local copy here.
	 */
	private String FOLDERCONFLICT_PATH = "";

	// 菜单GridView
	private GridView gridViewMenuList;
	/**
	 * Parallel lists: index i of labels matches index i of icons, and the click handler switches
	 * on the icon at the clicked position, so both must be filled in the same order.
	 */
	private List<String> mListMenuInfos = new ArrayList<String>();
	private List<Integer> mListMenuIcons = new ArrayList<Integer>();
	private org.xutils.common.Callback.Cancelable mHttpCancelable;
	// 是否取消下载标识
	private boolean boolCancelLoading = false;

	/**
	 * OneDrive user ID that keys the per-user folders.
	 */
	private String strNetworkDiskName;

	/**
	 * Order matters: views must be found before loadData writes to them, and initMenuList must
	 * create the grid before onScreenChangenOrPADMenus, which does nothing while the grid is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_detail_netdisk);
		mContext = this;

		strNetworkDiskName = NetdiskOneDriveUtils.getNetDiskOneDriveUserID();
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance()
				.getAppOneDrivePathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance()
				.getAppOneDrivePathConflict(strNetworkDiskName);

		// 获取其他界面传来的数据
		Intent data = getIntent();
		// Extras may be absent; each key is read only when present, so a missing path leaves the
		// empty default.
		if (data != null && data.getExtras() != null) {

			// 打开文件的来源
			if (data.getExtras().containsKey("extra_file_from_key")) {
				openFileFromKey = data.getExtras().getString(
						"extra_file_from_key");
			}

			if (data.getExtras().containsKey(EXTRA_FILE_NETDISK_PATH)) {
				inputFilePath_Netdisk_Show = data.getExtras().getString(
						EXTRA_FILE_NETDISK_PATH);
			}
			if (data.getExtras().containsKey(EXTRA_FILE_NETDISK_MODEL)) {
				mFileModel_NetworkDisk = (FileModel_NetworkDisk) data
						.getExtras().getSerializable(EXTRA_FILE_NETDISK_MODEL);
			}
		}
		// With no source given, the source defaults to "netdisk".
		if (TextUtils.isEmpty(openFileFromKey)) {
			openFileFromKey = "netdisk";
		}

		JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL");

		// Without a model nothing can be shown, so the screen closes with RESULT_CANCELED because
		// boolReturnValue is still false.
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
		// Keeps the analytics session paired with the activity lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the loading dialog and drops queued handler messages, so a late network result
		// does not reach views of a destroyed activity.
		hideDataLoadingProgress();
		handlerFragmentChild.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This callback runs only when the activity handles the change itself, so the column count
		// must be re-applied here.
		onScreenChangenOrPADMenus();
	}

	@Override
	public void onBackPressed() {
		goBackForResult();
	}

	/**
	 * RESULT_OK carries the original intent back when any action changed the file, telling the
	 * caller to refresh; otherwise RESULT_CANCELED with no data.
	 */
	private void goBackForResult() {
		try {
			if (boolReturnValue) {
				// 返回刷新
				Intent data = getIntent();
				setResult(RESULT_OK, data);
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
		getHeaderTextViewTitle()
				.setText(mContext.getString(R.string.file_detail));

		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goBackForResult();
			}
		});
		// Starts hidden; loadData shows it only once a local copy exists, since the open action
		// uses the model's local file path.
		hideHeaderButtonRight(true);
		getHeaderButtonRight().setText(mContext.getString(R.string.open));
		getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL_OPEN");
				FileUtils.openFileByApp(mContext,
						"netdisk",
						mFileModel_NetworkDisk.getFilePath(), false);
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

	/**
	 * 横竖屏或者平板切换操作
	 */
	private void onScreenChangenOrPADMenus() {
		// Picks the column count from device class and orientation: tablet 8 landscape or 7
		// portrait, phone 6 or 4. With three menu items a phone in portrait gets 4 columns and one
		// empty cell. Other orientation values keep the current count.
		try {
			if (gridViewMenuList != null) {
				// 横竖屏切换
				Configuration mConfiguration = getResources()
						.getConfiguration();
				// 获取屏幕方向
				int ori = mConfiguration.orientation;
				if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
					if (ori == Configuration.ORIENTATION_LANDSCAPE) {
						// 横屏
						if (gridViewMenuList != null)
							gridViewMenuList.setNumColumns(8);
					} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
						// 竖屏
						if (gridViewMenuList != null)
							gridViewMenuList.setNumColumns(7);
					}
				} else {
					if (ori == Configuration.ORIENTATION_LANDSCAPE) {
						// 横屏
						if (gridViewMenuList != null)
							gridViewMenuList.setNumColumns(6);
					} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
						// 竖屏
						if (gridViewMenuList != null)
							gridViewMenuList.setNumColumns(4);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化menu操作
	 */
	private void initMenuList() {
		// Only wires the click listener; the items and adapter come from loadDataMenuList at the
		// end of loadData.
		gridViewMenuList = (GridView) findViewById(R.id.gridViewMenuList);
		gridViewMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Dispatches by icon id, not by position: position 0 holds the sync icon, so the
				// first cell syncs, and reordering works as long as both lists move together.
				switch (mListMenuIcons.get(arg2)) {
				case R.drawable.selector_button_file_delete:
					showDialogDeleteNetwork(mFileModel_NetworkDisk);
					break;
				case R.drawable.selector_button_file_sync:
					syncNetworkFiles(mFileModel_NetworkDisk);
					break;
				case R.drawable.selector_button_file_move:
					moveOneDriveFiles(mFileModel_NetworkDisk);
					break;
				}
			}
		});
	}

	/**
	 * 注册menu操作
	 */
	private void loadDataMenuList() {
		// 菜单初始化
		mListMenuInfos.clear();
		// 同步、移动、删除
		mListMenuInfos.add(mContext.getString(R.string.sync));
		mListMenuInfos.add(mContext.getString(R.string.move));
		mListMenuInfos.add(mContext.getString(R.string.delete));

		// Both lists are cleared first because loadData runs again after every refresh; without
		// this each refresh would append another sync, move and delete triple.
		mListMenuIcons.clear();
		mListMenuIcons.add(R.drawable.selector_button_file_sync);
		mListMenuIcons.add(R.drawable.selector_button_file_move);
		mListMenuIcons.add(R.drawable.selector_button_file_delete);

		// A new adapter each call; convert looks up the icon by the row's position in
		// mListMenuIcons and draws it above the label.
		gridViewMenuList.setAdapter(new QuickAdapter<String>(mContext,
				R.layout.public_detail_operation_item, mListMenuInfos) {
			@Override
			protected void convert(BaseAdapterHelper helper, String item) {
				helper.setText(R.id.textViewMenusItem, item);
				((TextView) helper.getView(R.id.textViewMenusItem))
						.setCompoundDrawablesWithIntrinsicBounds(0,
								mListMenuIcons.get(helper.getPosition()), 0, 0);
			}

			// Reports no autofill options for the grid's entries.
			@Override
			public CharSequence[] getAutofillOptions() {
				return null;
			}
		});
	}

	/**
	 * Fills every field from the model; it runs at start and again after each refresh, so
	 * everything it sets is overwritten, not added to.
	 */
	private void loadData() {

		// 显示缩略图
		loadNetDiskThumbnailPic(mFileModel_NetworkDisk);

		// 文件类型
		textViewFileType.setText(mFileModel_NetworkDisk.getFileType());
		// 文件时间
		textViewFileTime.setText(mFileModel_NetworkDisk.getFileDateShow());
		// 文件名称
		textViewFileName.setText(mFileModel_NetworkDisk.getFileName());
		// 文件大小
		textViewFileSize.setText(mFileModel_NetworkDisk.getFileSizeShow());

		// 文件的显示路径
		textViewFilePath.setText(inputFilePath_Netdisk_Show);

		// 文件状态
		int fileState = mFileModel_NetworkDisk.getFileState();
		// These defaults stand for states outside 0 to 4; for example, state 5 shows the network
		// text and icon.
		String statusShow = mContext
				.getString(R.string.networkdisk_fie_status0);
		int statusIcon = R.drawable.netdisk_state_network;
		// For example, state 2 shows the needs-update text; states 2, 3 and 4 share the sync icon
		// and differ only in text.
		switch (fileState) {
		case 0:
			// 网络文件
			statusShow = mContext.getString(R.string.networkdisk_fie_status0);
			statusIcon = R.drawable.netdisk_state_network;
			break;
		case 1:
			// 下载中
			statusShow = mContext.getString(R.string.networkdisk_fie_status1);
			statusIcon = R.drawable.netdisk_state_download;
			break;
		case 2:
			// 需更新
			statusShow = mContext.getString(R.string.networkdisk_fie_status2);
			statusIcon = R.drawable.netdisk_state_sync;
			break;
		case 3:
			// 需下载
			statusShow = mContext.getString(R.string.networkdisk_fie_status3);
			statusIcon = R.drawable.netdisk_state_sync;
			break;
		case 4:
			// 冲突文件
			statusShow = mContext.getString(R.string.networkdisk_fie_status4);
			statusIcon = R.drawable.netdisk_state_sync;
			break;
		}
		textViewFileStatus.setText(statusShow);
		textViewFileStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				statusIcon, 0);

		if (mFileModel_NetworkDisk.isDownload()) {
			hideHeaderButtonRight(false);
		} else {
			hideHeaderButtonRight(true);
		}

		// The generic icon comes from the folder flag and name; it is replaced by the stored
		// thumbnail only for a downloaded, DWG-supported file with a non-empty icon path.
		int intDefaultResId = FileUtils.getFileIcon(
				mFileModel_NetworkDisk.isDir(),
				mFileModel_NetworkDisk.getFileName());

		imageViewFileIcon.setImageResource(intDefaultResId);

		// 判断文件是否已下载，获取最新的文件图标
		if (mFileModel_NetworkDisk.isDownload()) {
			if (ApplicationStone.getInstance().isSupportFileType_Dwg(
					mFileModel_NetworkDisk.getFileType())) {
				if (!TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
					defaultLoadImage2View(mContext, new File(
							mFileModel_NetworkDisk.getFileIcon()),
							imageViewFileIcon, intDefaultResId,
							intDefaultResId);
				}
			}
		}

		// The menu is rebuilt last, after all fields are filled.
		loadDataMenuList();
	}

	/**
	 * 显示加载进度对话框
	 */
	private void showDataLoadingProgress() {
		// Clears the cancel flag on every show. The dialog is not cancelable, so only its cancel
		// button closes it; that button closes both dialogs and sets boolCancelLoading, which
		// makes the handler drop a later download success.
		try {
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(
						mContext).setTitle("").setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(
						new View.OnClickListener() {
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
	 * 隐藏加载进度对话框
	 */
	private void hideDataLoadingProgress() {
		try {
			// Does nothing when the dialog was never created, which onDestroy relies on.
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示进度条
	 */
	private void showProgressTask(String title, String message) {
		// Built once with progress style 1; each call resets the title, message and progress to 0
		// of 0 and shows the dialog only if not already visible. Its cancel button closes both
		// dialogs and cancels mHttpCancelable when one is set.
		try {
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(
						mContext);
				mCustomDialogProgressTask
						.setProgressStyle(1);
				mCustomDialogProgressTask
						.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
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
			mCustomDialogProgressTask.setTitle(title);
			mCustomDialogProgressTask.setMessage(message);
			mCustomDialogProgressTask.setProgress(0L, 0L);
			if (mCustomDialogProgressTask != null
					&& !mCustomDialogProgressTask.isShowing()) {
				mCustomDialogProgressTask.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示进度条
	 */
	private void showProgressTaskValue(long total, long current) {
		// Does nothing until showProgressTask has created the dialog; total and current pass
		// straight through.
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(total, current);
		}
	}

	/**
	 * 取消显示进度条
	 */
	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}

	/**
	 * 设置OneDrive文件
	 */
	private void formatOneDriveData() {
		// Re-reads the file's state by id and size and its cached local path, treats any state
		// above 0 as downloaded, and writes icon, path, state and flag into the shared model
		// before loadData redraws.
		try {
			// 获取OneDrive文件
			String fileIcon = "";
			boolean isDownload = false;

			int fileState = NetdiskOneDriveUtils.getOneDriveFileState(
					mFileModel_NetworkDisk.getFileId(),
					mFileModel_NetworkDisk.getFileSize());
			String filePath = NetdiskOneDriveUtils
					.getCacheOneDriveFilePathOne(mFileModel_NetworkDisk
							.getFileId());

			if (isDownload) {
				if (ApplicationStone.getInstance().isSupportFileType_Dwg(
						mFileModel_NetworkDisk.getFileType())) {
					fileIcon = ApplicationStone.getInstance()
							.getJNIDWGFileIcon(filePath);
				}
			} else {
				if (ApplicationStone.getInstance().isSupportFileType_Dwg(
						mFileModel_NetworkDisk.getFileType())) {
					fileIcon = BaseAPI.getDrawingThumbUrl(mFileModel_NetworkDisk.getRefid());
				}
			}

			// For example, state 2 or 4 counts as downloaded, and 0 does not.
			if (fileState > 0) {
				isDownload = true;
			} else {
				isDownload = false;
			}

			if (isDownload) {
				if (ApplicationStone.getInstance().isSupportFileType_Dwg(
						mFileModel_NetworkDisk.getFileType())) {
					fileIcon = ApplicationStone.getInstance()
							.getJNIDWGFileIcon(filePath);
				}
			} else {
				// With no local copy the icon path is emptied, so loadData keeps the generic icon.
				fileIcon = "";
			}

			mFileModel_NetworkDisk.setFileIcon(fileIcon);
			mFileModel_NetworkDisk.setFilePath(filePath);
			mFileModel_NetworkDisk.setFileState(fileState);
			mFileModel_NetworkDisk.setDownload(isDownload);

			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步文件
	 * 
	 * @param fileModel_NetworkDisk
	 */
	private void syncNetworkFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		// boolReturnValue is raised before the action finishes, so closing reports a change even
		// if the sync later fails.
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		boolReturnValue = true;
		// Works on the field, not the parameter; the only caller passes that same field.
		FileModel_NetworkDisk itemData = mFileModel_NetworkDisk;
		int fileState = itemData.getFileState();
		String filePath = NetdiskOneDriveUtils
				.getCacheOneDriveFilePathOne(itemData.getFileId());
		// OOM清理当前的缩略图
		clearThumbnailPic(filePath);

		// Dispatches by state: 0 checks for a local copy, 1 only closes dialogs, 2 uploads the
		// local file, 3 downloads, 4 backs up the local copy and then downloads. Other states do
		// nothing.
		switch (fileState) {
		case 0:
			checkDownloadFiles(false, itemData);
			break;
		case 1:
			// 下载中
			hideDataLoadingProgress();
			hideProgressTask();
			break;
		case 2:
			// 可更新
			updateOneDriveFiles(itemData);
			break;
		case 3:
			// 需下载
			downloadOneDriveFiles(false, itemData);
			break;
		case 4:
			// 冲突文件

			// 备份当前文件
			String fileExtension = FileUtils.getFileExtensionPoint(filePath);
			// Backup name is the local file's name without extension, then "_", then the localized
			// conflict word, made unique inside the conflict folder with the original extension.
			String fileNameNew = FileUtils.getFileNameNoExtension(filePath)
					+ "_"
					+ mContext.getString(R.string.networkdisk_conflict);
			fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH,
					fileNameNew, fileExtension);
			// Renaming must come before the move, because the move locates the file by its parent
			// folder plus the new name.
			FileUtils.renameFile(filePath, fileNameNew);
			FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath)
					+ fileNameNew, FOLDERCONFLICT_PATH);
			downloadOneDriveFiles(false, itemData);
			break;
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param fileModel_NetworkDisk
	 */
	private void checkDownloadFiles(boolean boolOnItemClick,
			final FileModel_NetworkDisk fileModel_NetworkDisk) {
		// A local copy shows no loading dialog to clear an earlier cancel, so it is cleared here.
		boolCancelLoading = false;
		// If FileUtils finds an existing local file for this model, it is copied into download
		// folder/fileId/, renamed to the cloud name, and its MD5 and the model are cached;
		// otherwise the file is downloaded.
		try {
			// 路径更新文件状态
			String filePathCheck = FileUtils
					.checkDownloadFilesExists(fileModel_NetworkDisk);

			if (FileUtils.isFileExist(filePathCheck)) {
				String fileName = fileModel_NetworkDisk.getFileName();
				String fileId = fileModel_NetworkDisk.getFileId();
				String refid = fileModel_NetworkDisk.getRefid();

				// 文件存在
				String strSaveLocalFolder = ApplicationStone.getInstance()
						.getAppOneDrivePathDownload(
								NetdiskOneDriveUtils.getNetDiskOneDriveUserID())
						+ File.separator + fileId + File.separator;

				// 创建文件夹
				FileUtils.createDir(strSaveLocalFolder);

				// 覆盖
				FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);

				// 强制更改名称
				String strFilePathNew = FileUtils.renameFile(strSaveLocalFolder
						+ FileUtils.getFileName(filePathCheck), fileName);
				fileModel_NetworkDisk.setFilePath(strFilePathNew);
				fileModel_NetworkDisk.setFileMD5_Old(FileUtils
						.getFileMD5(strFilePathNew));
				NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(
						fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);

				// The result goes through the same handler as a real download, so post-processing
				// is shared; arg1 is 100 for an item click, else -100.
				Message message = handlerFragmentChild.obtainMessage();
				message.what = NetdiskOneDriveUtils.DOWNLOAD_FILE_SUCCESS;
				message.obj = fileModel_NetworkDisk;
				if (boolOnItemClick) {
					message.arg1 = 100;
				} else {
					message.arg1 = -100;
				}
				handlerFragmentChild.sendMessage(message);
			} else {
				downloadOneDriveFiles(false, fileModel_NetworkDisk);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = NetdiskOneDriveUtils.DOWNLOAD_FILE_ERROR;
			handlerFragmentChild.sendMessage(message);
		}
	}

	/**
	 * 移动OneDrive文件
	 * 
	 * @param fileModel_NetworkDisk
	 */
	private void moveOneDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		// Wraps the single file in a list and passes the localized "move" text as the operation
		// type; request code 121 is matched in onActivityResult.
		try {
			List<FileModel_NetworkDisk> listTemp = new ArrayList<FileModel_NetworkDisk>();
			listTemp.add(fileModel_NetworkDisk);

			Intent intent = new Intent(mContext,
					FileUploadOneDriveActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("file_operation_type",
					mContext.getString(R.string.move));
			bundle.putSerializable(
					"listOperationDatas",
					(Serializable) listTemp);
			intent.putExtras(bundle);
			startActivityForResult(intent, 121);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除提示
	 */
	private void showDialogDeleteNetwork(
			final FileModel_NetworkDisk fileModel_NetworkDisk) {
		// Asks for confirmation; OK shows the loading dialog and starts deleting by file id, with
		// the outcome arriving as DELETE_FILE_SUCCESS or DELETE_FILE_ERROR. Cancel does nothing.
		new MikyouCommonDialog(mContext, mContext.getResources().getString(
				R.string.delete), "",
				mContext.getResources().getString(R.string.ok), mContext
						.getResources().getString(R.string.cancel), false)
				.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					@Override
					public void dialogPositiveListener(View customView,
							DialogInterface dialogInterface, int which) {
						JNIMethodCall
								.setUmengDataAnalysis("OPEN_DELETE");
						showDataLoadingProgress();
						new NetdiskOneDriveUtils(mContext,
								handlerFragmentChild)
								.getFileDelete(fileModel_NetworkDisk.getFileId());
					}

					@Override
					public void dialogNegativeListener(View customView,
							DialogInterface dialogInterface, int which) {

					}
				}).showDialog();
	}

	/**
	 * 下载OneDrive文件
	 * 
	 * @param boolItemClick
	 * @param fileModel_NetworkDisk
	 */
	private void downloadOneDriveFiles(boolean boolItemClick,
			final FileModel_NetworkDisk fileModel_NetworkDisk) {
		// Both branches cache the model under its id before downloading, so the success handler
		// can find it by id; they differ only in the flag passed to getFileDownload.
		try {
			showDataLoadingProgress();

			if (boolItemClick) {
				NetdiskOneDriveUtils
						.setCacheOneDriveNetworkModelOne(
								fileModel_NetworkDisk.getFileId(),
								fileModel_NetworkDisk);
				new NetdiskOneDriveUtils(mContext, handlerFragmentChild)
						.getFileDownload(fileModel_NetworkDisk, true);
			} else {
				NetdiskOneDriveUtils
						.setCacheOneDriveNetworkModelOne(
								fileModel_NetworkDisk.getFileId(),
								fileModel_NetworkDisk);
				new NetdiskOneDriveUtils(mContext, handlerFragmentChild)
						.getFileDownload(fileModel_NetworkDisk, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新下载的文件
	 * 
	 * @param fileModel_NetworkDisk
	 */
	private void updateOneDriveFiles(
			final FileModel_NetworkDisk fileModel_NetworkDisk) {
		// Needs a network and an existing local file; if either is missing it returns without
		// showing any dialog.
		try {
			if (checkNetworkAvailable(true)) {
				File file = new File(fileModel_NetworkDisk.getFilePath());
				if (file.exists()) {
					// 显示进度条
					showDataLoadingProgress();
					// 上传文件
					new NetdiskOneDriveUtils(mContext, handlerFragmentChild)
							.getFileUpdate(fileModel_NetworkDisk, file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created without an explicit Looper during activity construction, so its messages run on the
	 * main thread and may touch views.
	 */
	public Handler handlerFragmentChild = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NetdiskOneDriveUtils.DOWNLOAD_FILE_SUCCESS:
				// A download that the loading dialog's cancel gave up is not taken.
				if (boolCancelLoading) {
					break;
				}
				// 文件下载成功
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				try {
					// Backs up the downloaded file, updates the cached model's path and MD5 only
					// if the cache holds one for that id, clears the old thumbnail, then
					// re-derives the displayed state.
					if (msg.obj != null) {
						FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
						if (resultFileModel != null) {
							// 下载成功的路径
							String filePath = resultFileModel.getFilePath();

							// 文件移动到备份目录
							FileUtils.backupDownloadFiles(filePath);

							// FileId
							String fileId = resultFileModel.getFileId();
							FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskOneDriveUtils
									.getCacheOneDriveNetworkModelOne(fileId);

							if (fileModel_NetworkDisk != null) {
								fileModel_NetworkDisk.setFilePath(filePath);
								// MD5
								fileModel_NetworkDisk.setFileMD5_Old(FileUtils
										.getFileMD5(filePath));

								NetdiskOneDriveUtils
										.setCacheOneDriveNetworkModelOne(fileId,
												fileModel_NetworkDisk);
							}
							// OOM清理当前的缩略图
							clearThumbnailPic(filePath);

							formatOneDriveData();
							ToastUtils.showToastPublic(getResources().getString(
									R.string.toast_downloadsuccess));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Caches the returned model first, so formatOneDriveData reads the new state.
			case NetdiskOneDriveUtils.UPDATE_FILE_SUCCESS:
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				try {
					FileModel_NetworkDisk resultFileModel = (FileModel_NetworkDisk) msg.obj;
					// 更新缓存文件
					NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(
							resultFileModel.getFileId(), resultFileModel);

					ToastUtils.showToastPublic(getResources().getString(
							R.string.toast_success));
					formatOneDriveData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// boolReturnValue is set before closing, so the caller receives RESULT_OK and
			// refreshes.
			case NetdiskOneDriveUtils.DELETE_FILE_SUCCESS:
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				ToastUtils.showToastPublicBottom(getResources().getString(
						R.string.toast_success));
				goBackForResult();
				break;
			// Errors only close the loading dialog and toast; the shown model stays unchanged.
			case NetdiskOneDriveUtils.UPDATE_FILE_ERROR:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(
							R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskOneDriveUtils.DELETE_FILE_ERROR:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(
							R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The toast appears only when the message carries an obj.
			case NetdiskOneDriveUtils.DOWNLOAD_FILE_ERROR:
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						String filePath = msg.obj.toString();
						ToastUtils.showToastPublic(getResources().getString(
								R.string.toast_downloadfailed));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful move under request code 121 is handled; the file has left this
		// location, so the screen closes reporting a change.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 121:
				// 文件移动
				boolReturnValue = true;
				goBackForResult();
				break;
			}
		}
	}

	@Override
	protected boolean isRegisterEventBus() {
		// Opting in makes the base class deliver bus events to onReceiveEvent.
		return true;
	}

	@Override
	protected void onReceiveEvent(EventBusData event) {
		// Code 1118481 with true data marks a change and refreshes the shown state; other codes
		// and false data are ignored.
		switch (event.getCode()) {
		case 1118481:
			if (((Boolean) event.getData())) {
				// 写入数据成功
				boolReturnValue = true;
				formatOneDriveData();
			}
			break;
		}
	}
}
