/*
 * Shows the details of one drive file passed in through the intent, and offers sync, move and
 * delete actions for it. onCreate reads the extras, builds the header and menu grid, sets the
 * column count, and then lets loadData fill the views from the model. Without a model the page
 * closes at once. Menu actions start work through NetdiskBoxDriveUtils, which posts results to
 * handlerFragmentChild; the handler hides dialogs, then either refreshes the model through
 * formatBoxDriveData and loadData or closes the page. boolReturnValue is set by sync, by
 * successful results and by a refresh event, and it decides what goBackForResult returns.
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
import com.stone.util.NetdiskBoxDriveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资料包的文件详细信息：
 * 1、文件详细信息；
 * 2、功能菜单列表；
 */
public class FileDetailBoxDriveActivity extends BaseActivity {
	/**
	 * Set to this activity in onCreate and used for strings, dialogs and the NetdiskBoxDriveUtils
	 * helpers.
	 */
	private Context mContext;
	/**
	 * Intent keys that callers must use: the path is only shown as text, while the model is
	 * required for the page to stay open.
	 */
	public static final String EXTRA_FILE_NETDISK_PATH = "extra_file_detail_path";
	public static final String EXTRA_FILE_NETDISK_MODEL = "extra_file_netdisk_model";
	// =============BEGIN Views================
	private GridView gridViewMenuList;
	private TextView textViewFileName, textViewFileTime, textViewFileSize, textViewFilePath, textViewFileStatus,
			textViewFileType;
	private ImageView imageViewFileIcon;

	/**
	 * The model this page shows. It is read from the intent, and formatBoxDriveData rewrites its
	 * icon, path, state and download flag in place.
	 */
	private FileModel_NetworkDisk mFileModel_NetworkDisk;
	/**
	 * openFileFromKey falls back to "netdisk" when the extra is missing or empty.
	 */
	private String inputFilePath_Netdisk_Show = "", openFileFromKey = "";

	/**
	 * Once true it is never reset here, and it makes goBackForResult return RESULT_OK with the
	 * launching intent.
	 */
	private boolean boolReturnValue = false;
	private CustomDialogProgressLoading mCustomDialogLoading;
	private CustomDialogProgressTask mCustomDialogProgressTask;

	private org.xutils.common.Callback.Cancelable mHttpCancelable;
	/**
	 * Both folders are worked out for the current drive user ID in onCreate; sync state 4 moves
	 * conflicting local copies into FOLDERCONFLICT_PATH.
	 */
	private String FOLDERDOWNLOAD_PATH = "", FOLDERCONFLICT_PATH = "", strNetworkDiskName;

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	@Override
	protected void onReceiveEvent(EventBusData event) {// Called when the event bus has received the sent data
		switch (event.getCode()) {
		case 1118481:// Refresh this page
			boolean boolBack = (boolean) event.getData();
			if (boolBack) {
				boolReturnValue = true;
				formatBoxDriveData();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {// Just created
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_detail_netdisk);
		mContext = this;

		// The user ID is read before the extras so that both folder paths match the signed-in
		// drive user.
		strNetworkDiskName = NetdiskBoxDriveUtils.getNetDiskBoxDriveUserID();
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppBoxDrivePathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppBoxDrivePathConflict(strNetworkDiskName);

		Intent data = getIntent();
		if (data != null) {
			if (data.getExtras() != null) {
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
		}
		if (TextUtils.isEmpty(openFileFromKey)) {
			openFileFromKey = "netdisk";
		}
		JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL");
		// The order matters. initViews binds the TextViews that loadData writes, and initMenuList
		// binds the grid, which onScreenChangenOrPADMenus needs or it does nothing. loadData ends
		// by setting the grid adapter.
		if (mFileModel_NetworkDisk != null) {
			initViews();
			initMenuList();
			onScreenChangenOrPADMenus();
			loadData();
		} else {
			// boolReturnValue is still false here, so the caller gets RESULT_CANCELED.
			goBackForResult();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// Statistical time--in the page
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the loading dialog and drops queued handler messages, so late network results
		// do not touch a destroyed page.
		hideDataLoadingProgress();
		handlerFragmentChild.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {// Monitor the screen is vertical or horizontal
		super.onConfigurationChanged(newConfig);
		// Recomputes only the grid column count for the new orientation; the data is not reloaded.
		onScreenChangenOrPADMenus();
	}

	@Override
	public void onBackPressed() {
		goBackForResult();
	}

	/**
	 * RESULT_OK hands back the unchanged launching intent as data, while RESULT_CANCELED carries
	 * none; any exception is printed and swallowed.
	 */
	private void goBackForResult() {
		try {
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

		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goBackForResult();
			}
		});

		// The Open button starts hidden, and loadData shows it only for files whose model says
		// they are downloaded.
		hideHeaderButtonRight(true);
		getHeaderButtonRight().setText(mContext.getString(R.string.open));
		getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL_OPEN");
				// Opens whatever path the model holds now, which formatBoxDriveData may have
				// replaced after a download.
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

	/**
	 * Tablets get 8 columns in landscape and 7 in portrait, phones 6 and 4. Any other orientation
	 * value leaves the count unchanged, and nothing happens while the grid is unbound.
	 */
	private void onScreenChangenOrPADMenus() {
		try {
			if (gridViewMenuList != null) {
				Configuration mConfiguration = getResources().getConfiguration();
				int ori = mConfiguration.orientation; // Get orientation value
				if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
					if (ori == Configuration.ORIENTATION_LANDSCAPE) {
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(8);
						}
					} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(7);
						}
					}
				} else {
					if (ori == Configuration.ORIENTATION_LANDSCAPE) {
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(6);
						}
					} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(4);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parallel lists: index i holds the label and drawable of menu item i, so they must stay the
	 * same length and in the same order.
	 */
	private List<String> mListMenuInfos = new ArrayList<String>();
	private List<Integer> mListMenuIcons = new ArrayList<Integer>();

	private void initMenuList() {
		gridViewMenuList = (GridView) findViewById(R.id.gridViewMenuList);
		gridViewMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Dispatches on the clicked item's icon resource rather than its position, so
				// reordering the menu keeps each action right; an icon not listed does nothing.
				switch (mListMenuIcons.get(arg2)) {
				case R.drawable.selector_button_file_sync:
					syncNetworkFiles(mFileModel_NetworkDisk);
					break;
				case R.drawable.selector_button_file_move:
					moveBoxDriveFiles(mFileModel_NetworkDisk);
					break;
				case R.drawable.selector_button_file_delete:
					showDialogDeleteNetwork(mFileModel_NetworkDisk);
					break;
				}
			}
		});
	}

	/**
	 * Rebuilt on every loadData call; clearing first keeps repeated refreshes at exactly three
	 * items. A new adapter is set each time.
	 */
	private void loadDataMenuList() {
		mListMenuInfos.clear();
		mListMenuInfos.add(mContext.getString(R.string.sync));
		mListMenuInfos.add(mContext.getString(R.string.move));
		mListMenuInfos.add(mContext.getString(R.string.delete));

		mListMenuIcons.clear();
		mListMenuIcons.add(R.drawable.selector_button_file_sync);
		mListMenuIcons.add(R.drawable.selector_button_file_move);
		mListMenuIcons.add(R.drawable.selector_button_file_delete);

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

	/**
	 * Fills the views from the model and sets a status text and icon from the file state. For
	 * example, state 3 gives networkdisk_fie_status3 with the sync icon, while a value outside 0
	 * to 4 keeps the state-0 defaults set just above.
	 */
	private void loadData() {
		loadNetDiskThumbnailPic(mFileModel_NetworkDisk);
		textViewFileType.setText(mFileModel_NetworkDisk.getFileType());
		textViewFileTime.setText(mFileModel_NetworkDisk.getFileDateShow());
		textViewFileName.setText(mFileModel_NetworkDisk.getFileName());
		textViewFileSize.setText(mFileModel_NetworkDisk.getFileSizeShow());
		textViewFilePath.setText(inputFilePath_Netdisk_Show);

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
		}
		textViewFileStatus.setText(statusShow);
		textViewFileStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, statusIcon, 0);

		if (mFileModel_NetworkDisk.isDownload()) {
			hideHeaderButtonRight(false);
		} else {
			hideHeaderButtonRight(true);
		}

		// The type icon from FileUtils is always set first. Only a downloaded drawing file with a
		// non-empty icon path then loads that file, with the type icon as its placeholder and
		// error image.
		int intDefaultResId = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(), mFileModel_NetworkDisk.getFileName());
		imageViewFileIcon.setImageResource(intDefaultResId);
		if (mFileModel_NetworkDisk.isDownload() && ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType()) && !TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
			defaultLoadImage2View(mContext, new File(mFileModel_NetworkDisk.getFileIcon()), imageViewFileIcon, intDefaultResId, intDefaultResId);
		}
		loadDataMenuList();

	}

	/**
	 * Set to true by the loading dialog's cancel button and reset by each showDataLoadingProgress
	 * and checkDownloadFiles call; while it is true the download-success message is dropped.
	 */
	private boolean boolCancelLoading = false;

	/**
	 * Builds the dialog once and reuses it. It cannot be cancelled by Back, and its cancel button
	 * only hides both dialogs and sets the cancel flag.
	 */
	private void showDataLoadingProgress() {
		try {
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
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
	 * Builds the progress dialog once in style 1. Each call resets the title, message and progress
	 * to 0 of 0, then shows the dialog if it is hidden; its cancel button also cancels
	 * mHttpCancelable when one is set.
	 */
	private void showProgressTask(String title, String message) {
		try {

			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(1);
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

			mCustomDialogProgressTask.setTitle(title);
			mCustomDialogProgressTask.setMessage(message);
			mCustomDialogProgressTask.setProgress(0, 0);

			if (mCustomDialogProgressTask != null) {
				if (!mCustomDialogProgressTask.isShowing()) {
					mCustomDialogProgressTask.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has no effect until showProgressTask has created the dialog.
	 */
	private void showProgressTaskValue(long total, long current) {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(total, current);
		}
	}

	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}

	/**
	 * Re-derives the model's local state from the drive cache by file ID and size, then redraws
	 * the page through loadData; any exception leaves the model and views as they were.
	 */
	private void formatBoxDriveData() {
		try {
			boolean isDownload = false;
			int fileState = 0;
			String filePath = "", fileIcon = "";

			fileState = NetdiskBoxDriveUtils.getBoxDriveFileState(mFileModel_NetworkDisk.getFileId(), mFileModel_NetworkDisk.getFileSize());
			filePath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(mFileModel_NetworkDisk.getFileId());
			if (isDownload) {
				// 是否绘图文件
				if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
					fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
				}
			} else {
				// 是否绘图文件
				if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
					fileIcon = BaseAPI.getDrawingThumbUrl(mFileModel_NetworkDisk.getRefid());
				}
			}
			// Any positive state counts as downloaded. For example, state 2 on a drawing file
			// takes its icon from getJNIDWGFileIcon on the cached path, while state 0 clears the
			// icon to "".
			if (fileState > 0) {
				isDownload = true;
			} else {
				isDownload = false;
			}
			if (isDownload) {
				// 是否绘图文件
				if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
					fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
				}
			} else {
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
	 * Acts on mFileModel_NetworkDisk, the same object the menu click passes in, and marks the
	 * result as changed before anything else. It clears the thumbnail of the cached local path,
	 * then branches on the file state. State 0 tries a local copy, then a download. State 1 only
	 * hides dialogs. State 2 uploads the local file. State 3 downloads again. State 4 moves the
	 * local copy aside, then downloads.
	 */
	private void syncNetworkFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		boolReturnValue = true;
		FileModel_NetworkDisk itemData = mFileModel_NetworkDisk;
		int fileState = itemData.getFileState();
		String fileExtension = "", fileNameNew = "", filePath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(itemData.getFileId());
		clearThumbnailPic(filePath);
		switch (fileState) {
		case 0:// @下载
			checkDownloadFiles(false, itemData);
			break;
		case 1:
			hideDataLoadingProgress();
			hideProgressTask();
			break;
		case 2:// @更新
			updateBoxDriveFiles(itemData);
			break;
		case 3:
			downloadBoxDriveFiles(false, itemData);
			break;
		case 4:
			// @原文件名-冲突
			fileExtension = FileUtils.getFileExtensionPoint(filePath);
			fileNameNew = FileUtils.getFileNameNoExtension(filePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
			fileNameNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameNew, fileExtension);// @冲突文件生成唯一的可读文件名
			FileUtils.renameFile(filePath, fileNameNew);
			FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) + fileNameNew, FOLDERCONFLICT_PATH);
			downloadBoxDriveFiles(false, itemData);
			break;
		}
	}

	/**
	 * When FileUtils reports an existing copy of this file, that copy goes into the user's
	 * download folder under a subfolder named by file ID. It is renamed to the drive file name,
	 * and its path and MD5 are stored as the model's baseline and cached. Success is then posted
	 * as if it were a download; with no local copy, a network download starts instead.
	 */
	private void checkDownloadFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
		// A local copy shows no loading dialog to clear an earlier cancel, so it is cleared here.
		boolCancelLoading = false;
		try {
			String filePathCheck = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
			if (FileUtils.isFileExist(filePathCheck)) {
				String fileName = "", strSaveLocalFolder = "";
				fileName = fileModel_NetworkDisk.getFileName();
				String fileId = fileModel_NetworkDisk.getFileId(), refId = fileModel_NetworkDisk.getRefid();
				strSaveLocalFolder = ApplicationStone.getInstance().getAppBoxDrivePathDownload(NetdiskBoxDriveUtils.getNetDiskBoxDriveUserID()) + File.separator + fileId + File.separator;
				FileUtils.createDir(strSaveLocalFolder);
				FileUtils.copyFileTo(filePathCheck, strSaveLocalFolder);
				String strFilePathNew = FileUtils.renameFile(strSaveLocalFolder + FileUtils.getFileName(filePathCheck), fileName);
				fileModel_NetworkDisk.setFilePath(strFilePathNew);
				fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
				NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);

				// Posting the message, rather than refreshing directly, sends a local copy through
				// the same success path as a network download: backup, cache update, thumbnail
				// reset and refresh.
				Message message = handlerFragmentChild.obtainMessage();
				message.what = NetdiskBoxDriveUtils.DOWNLOAD_FILE_SUCCESS;
				message.obj = fileModel_NetworkDisk;
				if (boolOnItemClick) {
					// arg1 records whether the copy came from an item click (100) or from sync
					// (-100).
					message.arg1 = 100;
				} else {
					message.arg1 = -100;
				}
				handlerFragmentChild.sendMessage(message);
			} else {
				downloadBoxDriveFiles(false, fileModel_NetworkDisk);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = NetdiskBoxDriveUtils.DOWNLOAD_FILE_ERROR;
			handlerFragmentChild.sendMessage(message);
		}
	}

	/**
	 * Wraps the single model in a list and starts the move page with request code 121.
	 * onActivityResult closes this page with RESULT_OK when that page returns RESULT_OK.
	 */
	private void moveBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			List<FileModel_NetworkDisk> listTemp = new ArrayList<FileModel_NetworkDisk>();
			listTemp.add(fileModel_NetworkDisk);
			Intent intent = new Intent(mContext, FileUploadBoxDriveActivity.class);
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
	 * Asks for confirmation first; only the positive button shows the loading dialog and asks the
	 * drive for deletion by file ID. The outcome arrives as DELETE_FILE_SUCCESS or
	 * DELETE_FILE_ERROR.
	 */
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "", mContext.getResources().getString(R.string.ok), // 设置确定按钮的显示内容
				mContext.getResources().getString(R.string.cancel), // 设置取消按钮的显示内容
				false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
				showDataLoadingProgress();
				new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDelete(fileModel_NetworkDisk.getFileId());
			}

			@Override
			public void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which) {
			}
		}).showDialog();
	}

	/**
	 * Both branches cache the model by file ID before starting the download, and they differ only
	 * in the flag passed to getFileDownload. The success handler later looks the model up in this
	 * cache.
	 */
	private void downloadBoxDriveFiles(boolean boolItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			showDataLoadingProgress();
			if (boolItemClick) {
				NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);// @先把文件缓存
				new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, true);
			} else {
				NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);// @先把文件缓存
				new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads the local file only when checkNetworkAvailable passes and the file exists. Otherwise
	 * no dialog is shown and nothing is posted.
	 */
	private void updateBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			if (checkNetworkAvailable(true)) {
				File file = new File(fileModel_NetworkDisk.getFilePath());
				if (file.exists()) {
					showDataLoadingProgress();
					new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk, file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the move page (request 121) is acted on; other results and codes
		// are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 121:// @移动文件后
				boolReturnValue = true;
				goBackForResult();
				break;
			}
		}
	}

	// ============子线程的handler接收处理=============
	public Handler handlerFragmentChild = new Handler() {
		// The handler is created without an explicit Looper while the activity is being built, so
		// it runs on the main thread and can touch views. It handles download, update and delete
		// results by message code.
		@Override
		public void handleMessage(Message msg) {
			FileModel_NetworkDisk resultFileModel = null;
			String fileId = "", filePath = "";
			switch (msg.what) {
			// When the loading dialog was cancelled, the result is dropped and both dialogs are
			// left as they are.
			case NetdiskBoxDriveUtils.DOWNLOAD_FILE_SUCCESS:
				// A download that the loading dialog's cancel gave up is not taken.
				if (boolCancelLoading) {
					break;
				}
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				try {
					if (msg.obj != null) {
						resultFileModel = (FileModel_NetworkDisk) msg.obj;
						if (resultFileModel != null) {
							filePath = resultFileModel.getFilePath();
							FileUtils.backupDownloadFiles(filePath);
							fileId = resultFileModel.getFileId();
							// The cached model, when one exists, gets the new path and an MD5
							// baseline before the page re-reads its state through
							// formatBoxDriveData.
							FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
							if (fileModel_NetworkDisk != null) {
								fileModel_NetworkDisk.setFilePath(filePath);
								fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
							}
							clearThumbnailPic(filePath);
							formatBoxDriveData();
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Both dialogs are hidden in every case, but the failure toast shows only when the
			// message carries an object.
			case NetdiskBoxDriveUtils.DOWNLOAD_FILE_ERROR:
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						msg.obj.toString();
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));// 文件下载失败
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskBoxDriveUtils.UPDATE_FILE_SUCCESS:
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				try {
					// msg.obj must be the updated model; a null or mistyped object is caught,
					// which skips the cache write, toast and refresh.
					resultFileModel = (FileModel_NetworkDisk) msg.obj;
					NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(resultFileModel.getFileId(), resultFileModel);
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					formatBoxDriveData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A deleted file has nothing left to show, so the page closes with RESULT_OK.
			case NetdiskBoxDriveUtils.DELETE_FILE_SUCCESS:
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
				goBackForResult();
				break;
			// Only the loading dialog is hidden here; the progress-task dialog is left as it is.
			case NetdiskBoxDriveUtils.UPDATE_FILE_ERROR:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetdiskBoxDriveUtils.DELETE_FILE_ERROR:
				// As with update errors, the progress-task dialog stays as it is and only a
				// generic error toast is shown.
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}
