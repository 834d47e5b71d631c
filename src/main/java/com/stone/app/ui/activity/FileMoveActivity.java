/*
 * Lets the user browse folders and pick a destination for moving, copying or saving files, or just
 * for choosing a path, then hands the chosen folder back to the caller as an activity result.
 * onCreate reads the operation type, source paths and start folder from the intent, builds the
 * header, the folder list and the breadcrumb bar, then starts the first load. Each load rebuilds
 * the breadcrumb at once, lists the folder on a background thread and posts the list to
 * handlerMain, which drops stale results by serial number before sorting, filtering and showing
 * them. Confirm either returns at once for "select" or runs operationFiles; handlerMain's 200 and
 * 201 messages end a save.
 */
package com.stone.app.ui.activity;

import android.app.AlertDialog;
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
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.squareup.picasso.Picasso;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.FileUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件移动、复制
 */
public class FileMoveActivity extends BaseActivity {

	protected static final int TOLOCALFILESULTCODE = 2;
	protected static final int TOCADRESULTCODEFORCANCEL = 3;

	private Context mContext;
	/**
	 * Rows shown in the folder ListView. The item click handler indexes it by position, so it must
	 * stay the same list the adapter was last given. It starts null and is replaced as a whole in
	 * formatFileModels.
	 */
	private List<FileModel> m_ListFileModels = null;
	private QuickAdapter<FileModel> mQuickAdapter;
	private SwipeRefreshLayout swipeRefreshLayoutList;
	private ListView listViewFolders;

	private String strPageTitle = "";
	private String[] filePathArray = null; // 传递的文件路径多个
	private String fileOperateType = null; // 进入时执行的操作类型：移动，复制，保存
	private String strFolderPathSelected = ""; // 当前显示的文件夹路径
	/**
	 * Set when operationFiles shows a name-conflict alert and cleared by that alert's OK button.
	 * While it is set, the success toast and return at the end of operationFiles are skipped.
	 */
	private boolean isShowDialog = false;
	private String strOpenFilePath = ""; // 保存操作原文件路径
	private String strNewSaveFilePath = ""; // 保存操作新文件路径
	/**
	 * Confirm needs folder-operation permission on the current folder, or it shows a toast and
	 * does nothing else. With permission, "select" returns RESULT_OK at once. Other types run
	 * operationFiles, but only when source paths were passed; with none, confirm does nothing.
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.buttonMoveOK) {
				if (FileUtils.getFilePermissionFolderOperation(strFolderPathSelected)) {
					if ("select".equals(fileOperateType)) {
						goBackForResult(true);
					} else if (filePathArray != null && filePathArray.length > 0) {
						operationFiles();
					}
				} else {
					ToastUtils.showToastPublic(getString(R.string.file_permission_read));
				}
			} else if (v.getId() == R.id.buttonMoveCancel) {
				goBackForResult(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_move);
		this.mContext = this;
		try {
			// If reading the extras throws, the fields keep their initial values. A missing type
			// becomes "", which gets the select-path title and matches no operation branch. A
			// missing folder falls back to the storage root.
			fileOperateType = getIntent().getStringExtra("fileOperateType");
			filePathArray = getIntent().getStringArrayExtra("filePathArray");
			strFolderPathSelected = getIntent().getStringExtra("folderPath");
			if (TextUtils.isEmpty(fileOperateType)) {
				fileOperateType = "";
			}
			if (TextUtils.isEmpty(strFolderPathSelected)) {
				strFolderPathSelected = FileUtils.getStorageRoot();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Move and copy also report an analytics event through JNIMethodCall before their title is
		// set. Any unknown type gets the same title as "select".
		if ("save".equals(fileOperateType)) {
			strPageTitle = mContext.getString(R.string.save);
		} else if ("move".equals(fileOperateType)) {
			JNIMethodCall.setUmengDataAnalysis("OPEN_MOVE");
			strPageTitle = mContext.getString(R.string.move);
		} else if ("copy".equals(fileOperateType)) {
			JNIMethodCall.setUmengDataAnalysis("OPEN_COPY");
			strPageTitle = mContext.getString(R.string.copy);
		} else if ("select".equals(fileOperateType)) {
			strPageTitle = mContext.getString(R.string.select_path);
		} else {
			strPageTitle = mContext.getString(R.string.select_path);
		}
		// Order matters: initControl creates the list adapter and the swipe layout, and
		// initFilePathView creates the breadcrumb adapter. getLocalFileModels uses both, through
		// loadFilePathData and hideDataLoadingProgress.
		initControl();
		initFilePathView();
		getLocalFileModels(true, strFolderPathSelected);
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
	public void onBackPressed() {
		// Back is treated like the cancel button and returns RESULT_CANCELED.
		goBackForResult(false);
	}

	@Override
	protected void onDestroy() {
		hideDataLoadingProgress();
		// Removing pending messages keeps a listing that finishes late from touching the views of
		// a destroyed activity.
		handlerMain.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private CustomDialogProgressLoading mCustomDialogLoading;
	/**
	 * Set by the loading dialog's cancel button; a background listing that sees it set posts
	 * nothing.
	 */
	private boolean boolCancelLoading = false;
	/**
	 * Incremented by every load. Only a message carrying the latest value is shown: if folder A
	 * starts as load 1 and folder B as load 2, A's late result has arg1 1, which does not equal 2,
	 * so it is dropped.
	 */
	private int intLoadSerial = 0;

	/**
	 * The breadcrumb is rebuilt on the calling thread before the listing starts. That means the
	 * path bar shows the new folder even when its listing is later dropped or cancelled.
	 */
	private void getLocalFileModels(boolean isShowProgress, final String strPath) {
		// The serial is copied into a final local so the runnable can report which load produced
		// its list.
		final int intLoad = ++intLoadSerial;
		try {
			boolCancelLoading = false;
			if (isShowProgress) {
				showDataLoadingProgress();
			}
			loadFilePathData(new File(strPath));
			AppThreadManager.getInstance().start(new Runnable() {
				@Override
				public void run() {
					List<FileModel> listFileModelsTemp = new ArrayList<FileModel>();
					FileUtils.getFileModelListCurrent(new File(strPath), listFileModelsTemp);
					// A listing finished after the user pressed cancel is discarded. The flag is
					// reset whenever a new load starts, with or without the progress dialog.
					if (!boolCancelLoading) {
						Message msg = handlerMain.obtainMessage();
						msg.what = 100;
						msg.arg1 = intLoad;
						msg.obj = listFileModelsTemp;
						handlerMain.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			// If starting the load throws, message 400 only hides the progress indicators; the
			// list keeps its previous rows.
			if (!boolCancelLoading) {
				e.printStackTrace();
				Message msg = handlerMain.obtainMessage();
				msg.what = 400;
				handlerMain.sendMessage(msg);
			}
		}
	}

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that creates the
	 * activity, and its messages run where the views can be touched. Message 100 carries a folder
	 * listing, 200 and 201 end a save, and 400 ends a failed load.
	 */
	private Handler handlerMain = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// A result from a load that a newer load has replaced is dropped.
				if (msg.arg1 != intLoadSerial) {
					break;
				}
				try {
					hideDataLoadingProgress();
					List<FileModel> tempListFileModels = new ArrayList<FileModel>();
					// A null payload becomes an empty list, so the adapter is cleared instead of
					// keeping old rows.
					if (msg.obj != null) {
						tempListFileModels = (List<FileModel>) msg.obj;
					}
					loadLocalThumbnailPic(tempListFileModels);
					formatFileModels(tempListFileModels);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 200:
				try {
					// Success and failure both close the page through goBackForResult(true); only
					// the toast differs.
					mSaveDialog.dismiss();
					ToastUtils.showToastPublic(getString(R.string.toast_savesuccess));
					goBackForResult(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 201:
				try {
					mSaveDialog.dismiss();
					ToastUtils.showToastPublic(getString(R.string.toast_savefailed));
					goBackForResult(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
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
		}
	};

	/**
	 * Lists with more than one entry are sorted by file name, ascending. Any entry that
	 * FileUtils.isCompareFiles matches with a source directory is then removed, so a folder being
	 * moved or copied is not offered as a destination.
	 */
	private void formatFileModels(List<FileModel> listFileModels) {
		try {
			if (listFileModels != null && listFileModels.size() > 0) {
				int intStart = 0;
				if (listFileModels != null && listFileModels.size() > 1) {
					FileUtils.sortFileModelList(listFileModels, "fileName", true);
					if (filePathArray != null) {
						for (String strSourceFolder : filePathArray) {
							if (FileUtils.getFile(strSourceFolder).isDirectory()) {
								// The loop runs backwards from the last index down to intStart,
								// which is 0. Removing index i therefore shifts only entries
								// already checked. In a list of three, removing index 2 leaves
								// indexes 1 and 0 where they were.
								for (int i = listFileModels.size() - 1; i > intStart - 1; i--) {
									String strTargetFolder = listFileModels.get(i).getFilePath();
									if (FileUtils.isCompareFiles(strSourceFolder, strTargetFolder)) {
										listFileModels.remove(i);
									}
								}
							}
						}
					}
				}
			}
			if (mQuickAdapter != null) {
				if (listFileModels == null) {
					listFileModels = new ArrayList<FileModel>();
				}
				if (m_ListFileModels == null) {
					m_ListFileModels = new ArrayList<FileModel>();
				}
				// The field is pointed at the same list given to replaceAll, which keeps click
				// positions in step with the rows.
				m_ListFileModels = listFileModels;
				mQuickAdapter.replaceAll(m_ListFileModels);
				mQuickAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The left header button cancels. The right one has its text cleared and shows a folder-add
	 * icon; it opens the new-folder dialog only with folder permission on the current folder.
	 */
	private void initControl() {
		try {
			showBaseHeader();
			getHeaderTextViewTitle().setText(strPageTitle);
			hideHeaderButtonLeft(false);
			getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					goBackForResult(false);
				}
			});
			hideHeaderButtonRight(false);
			getHeaderButtonRight().setText(null);
			getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_folder_add1, 0);
			getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (FileUtils.getFilePermissionFolderOperation(strFolderPathSelected)) {
						showDialogFolderNew();
					} else {
						ToastUtils.showToastPublic(getString(R.string.file_permission_read));
					}
				}
			});

			listViewFolders = (ListView) findViewById(R.id.listViewFolders);
			listViewFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping a regular file does nothing. Any other path becomes the current
					// folder and is reloaded with the progress dialog.
					String strFilePath = m_ListFileModels.get(position).getFilePath();
					if (!new File(strFilePath).isFile()) {
						strFolderPathSelected = strFilePath;
						getLocalFileModels(true, strFolderPathSelected);
					}
				}
			});

			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
			// Pull-to-refresh starts disabled; the scroll listener enables it only while row 0 is
			// the first visible row. A refresh reloads without the dialog, and
			// hideDataLoadingProgress stops its spinner.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutList.setRefreshing(true);
					getLocalFileModels(false, strFolderPathSelected);
				}
			});
			listViewFolders.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (firstVisibleItem == 0) {
						swipeRefreshLayoutList.setEnabled(true);
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}
			});

			findViewById(R.id.buttonMoveOK).setOnClickListener(myClickListener);
			findViewById(R.id.buttonMoveCancel).setOnClickListener(myClickListener);
			setDataAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For "save", each path becomes strOpenFilePath and opens the save-name dialog. For move and
	 * copy, the target is the current folder plus the source's name: moving /sdcard/a/plan.dwg
	 * into /sdcard/b checks /sdcard/b/plan.dwg. Sources that do not exist are skipped.
	 */
	private void operationFiles() {
		try {
			for (String path : filePathArray) {
				if ("save".equals(fileOperateType)) {
					strOpenFilePath = path;
					showDialogSave();
				} else {
					File yFile = new File(path);
					if (yFile.exists()) {
						if ("move".equals(fileOperateType)) {
							String mNew = strFolderPathSelected + File.separator + FileUtils.getFileName(yFile);
							// On a name clash the alert is shown and the method returns. Later
							// sources are left alone, earlier ones stay moved, and the page stays
							// open.
							if (FileUtils.isFileExist(mNew)) {
								AlertDialog.Builder builder = new AlertDialog.Builder(FileMoveActivity.this);
								builder.setMessage(mContext.getResources().getString(R.string.toast_fileexist));
								builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										isShowDialog = false;
										dialog.dismiss();
									}
								});
								builder.create().show();
								isShowDialog = true;
								return;
							} else {
								FileUtils.moveFileTo(yFile, new File(strFolderPathSelected));
							}
						} else if ("copy".equals(fileOperateType)) {
							String mNew = strFolderPathSelected + File.separator + FileUtils.getFileName(yFile);
							if (FileUtils.isFileExist(mNew)) {
								AlertDialog.Builder builder = new AlertDialog.Builder(FileMoveActivity.this);
								builder.setMessage(mContext.getResources().getString(R.string.toast_fileexist));
								builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										isShowDialog = false;
										dialog.dismiss();
									}
								});
								builder.create().show();
								isShowDialog = true;
								return;
							} else {
								FileUtils.copyFileTo(yFile, new File(strFolderPathSelected));
							}
						}
					}
				}
			}
			// The success toast and return with RESULT_OK apply to move and copy only; save
			// finishes through handlerMain instead.
			if (!"save".equals(fileOperateType)) {
				if (!isShowDialog) {
					ToastUtils.showToastImage(mContext, getResources().getString(R.string.toast_success));
					goBackForResult(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On OK the current folder goes back under both "FolderPathNew" and "moveTopath".
	 * "NewSaveFilePath" stays "" unless the save dialog set it. Either way the page closes through
	 * AppManager and plays the slide-back animation.
	 */
	private void goBackForResult(boolean isSelectOK) {
		try {
			if (isSelectOK) {
				Intent intent = new Intent();
				intent.putExtra("NewSaveFilePath", strNewSaveFilePath);
				intent.putExtra("FolderPathNew", strFolderPathSelected);
				intent.putExtra("moveTopath", strFolderPathSelected);
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED, null);
			}
			AppManager.getInstance().finishActivity();
			overridePendingTransition(R.anim.back_lefttoright, R.anim.toright);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The typed name is trimmed. An empty name or an existing path only shows a toast, and dismiss
	 * is not called. Otherwise the folder is created, the list is reloaded only if createDir
	 * succeeds, and the dialog is dismissed either way.
	 */
	private void showDialogFolderNew() {
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			final CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
							String strDialogValue = builder.getEditText().getText().toString().trim();
							if (TextUtils.isEmpty(strDialogValue)) {
								ToastUtils.showToastPublic(getString(R.string.toast_fileinput));
							} else {
								String strFilePath = strFolderPathSelected + File.separator + strDialogValue;
								if (FileUtils.isFileExist(strFilePath)) {
									ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
								} else {
									if (FileUtils.createDir((strFilePath))) {
										getLocalFileModels(true, strFolderPathSelected);
									} else {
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
	 * The dialog is built once and reused, and back cannot dismiss it. Its cancel button hides it
	 * and sets boolCancelLoading so the running listing posts nothing.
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
			// The swipe spinner is stopped here as well, so loads started by pull-to-refresh end
			// in the same place as dialog loads.
			swipeRefreshLayoutList.setRefreshing(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is shown unless getAppPurchased is true. The new path is the current folder, the
	 * typed name and the extension string FileUtils.getFileExtensionPoint returns for the
	 * original. Typing plan2 in /sdcard/b gives /sdcard/b/plan2 followed by that extension.
	 */
	private void showDialogSave() {
		try {
			if (ApplicationStone.getInstance().getAppPurchased()) {
				final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
				final CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.save))
						.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String strDialogValue = builder.getEditText().getText().toString().trim();
								if (TextUtils.isEmpty(strDialogValue)) {
									ToastUtils.showToastPublic(getString(R.string.toast_fileinput));
								} else {
									strNewSaveFilePath = strFolderPathSelected + File.separator + strDialogValue + FileUtils.getFileExtensionPoint(strOpenFilePath);
									if (FileUtils.isFileExist(strNewSaveFilePath)) {
										ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
									} else {
										String mStr = getResources().getString(R.string.save) + "...";
										// handlerMain is passed to the task; its 200 and 201 cases
										// close the page after the save.
										new SaveFileAsyncTask(mContext, mStr, handlerMain, true).execute(new String[] { strNewSaveFilePath });
										dialog.dismiss();
									}
								}
							}
						}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				// Unless the original's name equals ".new.dwg" (ignoring case), the field gets a
				// hint and is prefilled with the original name without its extension, with the
				// cursor at the end. Otherwise it starts empty.
				if (!".new.dwg".equalsIgnoreCase(FileUtils.getFileName(strOpenFilePath))) {
					builder.getEditText().setHint(ApplicationStone.getInstance().getResources().getString(R.string.toast_fileinput));
					builder.getEditText().setText(FileUtils.getFileNameNoExtension(strOpenFilePath));
					ViewUtils.setEditTextCursorToLast(builder.getEditText());
				}
				dialogEdit.showDialog(builder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setDataAdapter() {
		mQuickAdapter = getQuickAdapter();
		listViewFolders.setAdapter(mQuickAdapter);
		swipeRefreshLayoutList.setVisibility(View.VISIBLE);
	}

	private QuickAdapter<FileModel> getQuickAdapter() {
		// The adapter is built over m_ListFileModels, which is still null here; formatFileModels
		// fills it later through replaceAll.
		QuickAdapter<FileModel> quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_local, m_ListFileModels) {
			@Override
			protected void convert(BaseAdapterHelper helper, FileModel item) {
				helper.setChecked(R.id.checkBoxFileSelect, true);
				helper.setText(R.id.textViewFileName, item.getFileName());
				helper.setText(R.id.textViewFileDate, item.getFileDateShow());
				helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
				final int intDefaultResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
				// A recycled row may still have a thumbnail request from an earlier item.
				// Cancelling it before setting the default icon keeps a late image from landing on
				// the wrong row.
				Picasso.with(mContext).cancelRequest((ImageView) helper.getView(R.id.imageViewFileIcon));
				helper.setImageResource(R.id.imageViewFileIcon, intDefaultResId);
				// Only files with a thumbnail path load an image, with the default icon as
				// placeholder and as error image. Folders keep the default icon and have their
				// size hidden.
				if (item.isFile() && !TextUtils.isEmpty(item.getFileIcon())) {
					Picasso.with(mContext).load(new File(item.getFileIcon())).placeholder(intDefaultResId).error(intDefaultResId)
							.into((ImageView) helper.getView(R.id.imageViewFileIcon));
				}
				if (item.isDir()) {
					helper.setVisible(R.id.textViewFileSize, false);
				} else {
					helper.setVisible(R.id.textViewFileSize, true);
				}
				helper.setVisible(R.id.imageViewFileDetail, false);
			}

			@Override
			public CharSequence[] getAutofillOptions() {
				// Returns null, so the list offers no autofill options.
				return null;
			}
		};
		return quickAdapter;
	}

	/**
	 * Breadcrumb folders, ordered from the topmost shown ancestor down to the current folder. The
	 * click handler indexes this list by position.
	 */
	private List<File> listFilePathShow = new ArrayList<File>();
	private RecyclerView mRecyclerView;
	private QuickAdapterRecyclerView<File> mQuickAdapterRecyclerView;

	private void initFilePathView() {
		try {
			listFilePathShow = new ArrayList<File>();
			mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
			mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			mRecyclerView.setLayoutManager(mLayoutManager);

			// Each crumb shows the root label for the storage root and the folder name otherwise.
			// Tapping one makes it the current folder; a long press is consumed and does nothing.
			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<File>(mContext, R.layout.public_file_path_item) {
				@Override
				protected void convert(BaseAdapterHelperRecyclerView helper, File item) {
					if (FileUtils.isStorageRoot(item.getPath())) {
						helper.setText(R.id.textViewValue, mContext.getString(R.string.root));
					} else {
						helper.setText(R.id.textViewValue, item.getName());
					}
				}
			};
			mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					String parentFilePath = listFilePathShow.get(position).getPath();
					strFolderPathSelected = parentFilePath;
					getLocalFileModels(true, strFolderPathSelected);
				}
			});

			mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(View view, int position) {
					return true;
				}
			});
			mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
			mQuickAdapterRecyclerView.addAll(listFilePathShow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the breadcrumb by walking up from the current folder and inserting each ancestor at
	 * the front. Ancestors that do not exist or are named "emulated" are skipped, and the walk
	 * stops right after inserting the storage root. If FileUtils.isStorageRoot accepts
	 * /storage/emulated/0, then /storage/emulated/0/A/B gives [0, A, B].
	 */
	private void loadFilePathData(final File parentFile) {
		try {
			if (listFilePathShow == null) {
				listFilePathShow = new ArrayList<File>();
			}
			listFilePathShow.clear();
			listFilePathShow.add(0, parentFile);
			if (!FileUtils.isStorageRoot(parentFile.getPath())) {
				File childFile = parentFile;
				// When no storage root is met on the way up, the walk continues to the filesystem
				// root.
				while (childFile != null && childFile.getParentFile() != null) {
					childFile = childFile.getParentFile();
					if (childFile.exists() && !childFile.getName().equalsIgnoreCase("emulated")) {
						if (FileUtils.isStorageRoot(childFile.getPath())) {
							listFilePathShow.add(0, childFile);
							break;
						} else {
							listFilePathShow.add(0, childFile);
						}
					}
				}
			}
			if (listFilePathShow != null && listFilePathShow.size() > 0) {
				mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
				mQuickAdapterRecyclerView.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
