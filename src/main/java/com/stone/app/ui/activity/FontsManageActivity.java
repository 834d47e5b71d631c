/*
 * Shows the font files found in one folder and lets the user add, delete and relocate them.
 * Scanning runs off the main thread through AppThreadManager and reports back through
 * handlerFragmentChild: code 100 carries the found entries and code 400 means failure. On code 100
 * the handler drops folders, sorts the entries by name and feeds the adapter. strCurrectPath names
 * the scanned folder, and m_ListFileModels holds the shown entries. Their positions must match the
 * adapter rows, because delete and rename work by index. Picker screens report back through
 * onActivityResult, where each accepted request code ends with a fresh scan.
 */
package com.stone.app.ui.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.stone.app.AppConstants;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialog;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.tools.FileUtils;
import com.stone.tools.ShareUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen built on BaseActivity's header. Its rows come only from scan results after the handler
 * has removed directories, or from edits applied to both list and adapter.
 */
public class FontsManageActivity extends BaseActivity {

    public final static String FILE_SEARCH_ROOT = "File_search_root";

    /**
     * Entries currently shown. This stays null until the first scan result arrives, then each scan
     * replaces it whole. Index i here and row i in mQuickAdapter must name the same file, so
     * removals and replacements are applied to both.
     */
    private List<FileModel> m_ListFileModels;
    /**
     * Entries that the multi-file upload, move and delete methods act on. They read it as they
     * find it.
     */
    private List<FileModel> m_ListFileModelSelected = new ArrayList<FileModel>();
    /**
     * Refilled on each scan with the same entries, with folders already removed.
     */
    private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<FileModel>();

    private ListView appDataShow_ListView;
    private QuickAdapter<FileModel> mQuickAdapter;
    private SwipeRefreshLayout swipeRefreshLayoutList;
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    private CustomDialogProgressLoading mCustomDialogLoading;
    private Context mContext;
    /**
     * Folder that every scan reads. It starts from the app's font path and is replaced, and saved
     * back, when a new folder returns under request 113.
     */
    private String strCurrectPath = "";
    private TextView textViewFontsFolder;
    /**
     * When true, rows show their checkbox, long-press is off and pull-to-refresh stays disabled.
     * Handler code 1 flips it.
     */
    private boolean boolEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_fonts_manage);

        mContext = this;
        // The folder must be known before initViews, which writes it into textViewFontsFolder.
        strCurrectPath = ApplicationStone.getInstance().getAppFontsPath();
        // Order matters here. Views come first because the adapter attaches to
        // appDataShow_ListView, and the adapter comes before the scan because the scan result
        // calls mQuickAdapter.replaceAll.
        initViews();
        setDataAdapter();
        getLocalFileModels(true, "");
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
        hideDataLoadingProgress();
        // Clears pending messages, so a code 100 or 400 posted by a late scan is not handled after
        // the screen has gone.
        handlerFragmentChild.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same AppManager call that the header's left button makes.
        goBack();
    }

    private void goBack() {
        AppManager.getInstance().finishActivity();
    }

    private void initViews() {
        showBaseHeader();
        getHeaderTextViewTitle().setText(mContext.getString(R.string.setting_fonts_manage));
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getInstance().finishActivity();
            }
        });
        hideHeaderButtonRight(false);
        // The right header button shows only the add icon, with its text cleared.
        getHeaderButtonRight().setText(null);
        getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_file_add, 0);
        getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_FONTS_ADD");

                // Opens the picker limited to the "font" type. The chosen paths come back under
                // request 114, where each one is copied into the current folder.
                Intent intent = new Intent(mContext, FileSelectActivity.class);
                intent.putExtra("extra_file_select_type", "font");
                intent.putExtra("extra_file_select_root", "");
                startActivityForResult(intent, 114);
            }
        });

        textViewFontsFolder = (TextView) findViewById(R.id.textViewFontsFolder);
        textViewFontsFolder.setText(strCurrectPath);
        findViewById(R.id.buttonSelectFontsFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_FONTS_PATH");

                // Opens FileMoveActivity in "select" mode at the current folder. The picked folder
                // returns under request 113 as the "FolderPathNew" extra.
                Intent intent = new Intent(mContext, FileMoveActivity.class);
                intent.putExtra("fileOperateType", "select");
                intent.putExtra("folderPath", strCurrectPath);
                startActivityForResult(intent, 113);
            }
        });

        //无数据提醒
        NoDataTipsWidget noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        noDataTipsView.setText(mContext.getString(R.string.nodata_public));
        noDataTipsView.setImage(R.drawable.nodata_fonts);

        appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
        // With no rows, the list shows the no-data tips widget in its place.
        appDataShow_ListView.setEmptyView(noDataTipsView);
        appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
        appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

        swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
        // Pull-to-refresh starts disabled. The scroll listener below turns it on only at the top
        // of the list.
        swipeRefreshLayoutList.setEnabled(false);
        swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull runs a full scan with the dialog as well. hideDataLoadingProgress later
                // stops both the dialog and this spinner.
                swipeRefreshLayoutList.setRefreshing(true);
                getLocalFileModels(true, "");
            }
        });

        appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, firstVisibleItem 0 with boolEditMode false enables the pull.
                // Scrolled to item 5, or at item 0 in edit mode, it is disabled, so a pull only
                // starts from the top outside edit mode.
                if (firstVisibleItem == 0 && !boolEditMode) {
                    swipeRefreshLayoutList.setEnabled(true);
                } else {
                    swipeRefreshLayoutList.setEnabled(false);
                }
            }
        });
    }

    /**
     * 显示加载对话框
     */
    private void showDataLoadingProgress() {
        try {
            // The dialog is built once and reused by later calls, and it is cancelable so the user
            // can close it before the scan ends. Errors here are printed and swallowed, so
            // getLocalFileModels still starts the scan.
            if (null == mCustomDialogLoading) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
                        .setTitle("")
                        .setCancelable(true)
                        .create();
            }
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏加载对话框
     */
    private void hideDataLoadingProgress() {
        try {
            if (null != mCustomDialogLoading) {
                mCustomDialogLoading.dismiss();
            }
            // Also ends the pull-to-refresh spinner, so one call resets both ways a scan can
            // start.
            swipeRefreshLayoutList.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示编辑模式
     */
    private void showEditMode() {
        try {
            // Entering edit mode removes the long-press listener and locks the pull. Leaving it
            // restores both, until the scroll listener next re-checks the position.
            if (boolEditMode) {
                appDataShow_ListView.setOnItemLongClickListener(null);
                swipeRefreshLayoutList.setEnabled(false);
            } else {
                appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
                swipeRefreshLayoutList.setEnabled(true);
            }
            // Rebinding every row makes HelperHolderView show or hide the checkboxes for the new
            // mode.
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 排序
     */
    private void sortFileModelsShow() {
        // A null list is replaced by an empty one, so the sort and replaceAll have a list even
        // before any scan has filled it.
        if (m_ListFileModels == null) {
            m_ListFileModels = new ArrayList<FileModel>();
        }
        // Sorts m_ListFileModels itself, so the field and the adapter end up in the same order.
        FileUtils.sortFileModelList(m_ListFileModels, "fileName", true);
        mQuickAdapter.replaceAll(m_ListFileModels);
    }

    /**
     * 获取数据
     */
    private void getLocalFileModels(final boolean showProgress, final String strPath) {
        try {
            // With showProgress false, no dialog is shown but the scan still runs.
            if (showProgress == true) {
                showDataLoadingProgress();
            }
            AppThreadManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<FileModel> listFileModelsTemp = new ArrayList<FileModel>();
                        // The worker reads strCurrectPath when it runs, so a folder change made
                        // just before the start is picked up.
                        File fileDir = new File(strCurrectPath);
                        FileUtils.getFileModelListCurrentFont(fileDir, listFileModelsTemp);

                        // Views may only be touched on the main thread, so the list travels back
                        // as a message rather than being applied here.
                        Message msg = handlerFragmentChild.obtainMessage();
                        msg.what = 100;
                        msg.obj = listFileModelsTemp;
                        handlerFragmentChild.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in the scan still sends code 400, so the loading dialog and
                        // the spinner are closed.
                        Message msg = handlerFragmentChild.obtainMessage();
                        msg.what = 400;
                        handlerFragmentChild.sendMessage(msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The same code 400 is sent if the worker cannot even be started.
            Message msg = handlerFragmentChild.obtainMessage();
            msg.what = 400;
            handlerFragmentChild.sendMessage(msg);
        }
    }

    /**
     * 设置Adapter数据
     */
    private void setDataAdapter() {
        // The adapter is created while m_ListFileModels is still null. The first scan fills it
        // through replaceAll.
        mQuickAdapter = getQuickAdapter();
        appDataShow_ListView.setAdapter(mQuickAdapter);
        swipeRefreshLayoutList.setVisibility(View.VISIBLE);
    }

    /**
     * 获取自定义adapter
     */
    private QuickAdapter<FileModel> getQuickAdapter() {
        // Each row uses public_item_list_fonts and is bound by HelperHolderView on every convert
        // call.
        QuickAdapter<FileModel> quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_fonts, m_ListFileModels) {
            @Override
            protected void convert(BaseAdapterHelper helper, FileModel item) {
                HelperHolderView(helper, item);
            }

            @Override
            public CharSequence[] getAutofillOptions() {
                return null;
            }
        };
        return quickAdapter;
    }

    /**
     * HelperHolderView初始化列表具体数据
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel item) {
        try {
            // Checkbox visibility follows boolEditMode on every bind, so notifyDataSetChanged
            // alone is enough to switch it.
            if (boolEditMode) {
                helper.setVisible(R.id.checkBoxFileSelect, true);
            } else {
                helper.setVisible(R.id.checkBoxFileSelect, false);
            }

            if (item != null) {
                helper.setText(R.id.textViewFileName, item.getFileName());
                helper.setText(R.id.textViewFileDate, item.getFileDateShow());
                helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
                helper.setImageResource(R.id.imageViewFileIcon, FileUtils.getFileIcon(item.isDir(), item.getFilePath()));

                // The size text shows only for files.
                if (item.isDir()) {
                    helper.setVisible(R.id.textViewFileSize, false);
                } else {
                    helper.setVisible(R.id.textViewFileSize, true);
                }

                // The checkbox carries the file path, and the delete icon carries the row position
                // for the click listener to read back.
                helper.setTag(R.id.checkBoxFileSelect, item.getFilePath());
                // The position is stored at bind time. It stays correct only while the list and
                // the adapter keep the same order.
                helper.setTag(R.id.imageViewFileDelete, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileDelete, ListItemClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return true;
        }
    };

    //ListView按钮点击监听事件
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageViewFileDelete) {
                // The tag is read back as text. A row bound at position 3 yields 3 and opens the
                // confirmation for m_ListFileModels.get(3).
                int index = Integer.valueOf(v.getTag().toString());
                deleteFile(index);
            }
        }
    };

    /**
     * Created with the activity on the main thread. All list and view updates from scans therefore
     * run here.
     */
    public Handler handlerFragmentChild = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Code 1 flips edit mode and rebinds the rows.
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                case 100:
                    try {
                        hideDataLoadingProgress();
                        List<FileModel> tempListFileModels = new ArrayList<FileModel>();
                        // A message without obj leaves an empty list, so the screen falls back to
                        // the no-data widget.
                        if (msg.obj != null) {
                            tempListFileModels = (List) msg.obj;
                        }
                        if (tempListFileModels == null) {
                            tempListFileModels = new ArrayList<FileModel>();
                        }

                        //删除文件夹
                        int count = tempListFileModels.size();
                        // Removes from the end, so each removal leaves the indices still to visit
                        // in place. For example, with [dirA, f1, dirB] and count 3: i=2 drops
                        // dirB, i=1 keeps f1, i=0 drops dirA, leaving [f1].
                        for (int i = count - 1; i >= 0; i--) {
                            if (tempListFileModels.get(i).isDir()) {
                                tempListFileModels.remove(i);
                            }
                        }

                        m_ListFileModelsFilterAll.clear();
                        m_ListFileModelsFilterAll.addAll(tempListFileModels);

                        // The new list becomes the field before sorting, and the sort then pushes
                        // it into the adapter.
                        m_ListFileModels = tempListFileModels;
                        sortFileModelsShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 400:
                    try {
                        // The failure path only closes the loading UI; the current rows stay as
                        // they were.
                        hideDataLoadingProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Menu entries for the open operation dialog. Each is a string resource id that also serves as
     * the switch key when picked.
     */
    private int[] intOperationMenus = null;

    private void showDialogOperatioMenus(final int index) {
        // A favorite file gets MENUS_TAB1_FILE1 and any other file gets MENUS_TAB1_FILE2. The
        // click handler reads the same field to map a position back to its id.
        if (ApplicationStone.getInstance().checkFavoriteFile(
                m_ListFileModels.get(index).getFilePath())) {
            intOperationMenus = AppConstants.MENUS_TAB1_FILE1;
        } else {
            intOperationMenus = AppConstants.MENUS_TAB1_FILE2;
        }

        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                // index is the list position captured when the dialog opened. Every action below
                // uses that position.
                switch (intOperationMenus[position]) {
                    case R.string.cancel:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                        mCustomDialogOperationMenus.dismiss();
                        break;
                    case R.string.copy:
                        moveOrcopyFile(m_ListFileModels.get(index), "copy");
                        break;
                    case R.string.delete:
                        deleteFile(index);
                        break;
                    case R.string.detail:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        detailFile(m_ListFileModels.get(index));
                        break;
                    case R.string.move:
                        moveOrcopyFile(m_ListFileModels.get(index), "move");
                        break;
                    case R.string.rename:
                        renameFile(index);
                        break;
                    case R.string.share:
                        shareFile(m_ListFileModels.get(index));
                        break;
                    case R.string.upload:
                        uploadFile(m_ListFileModels.get(index));
                        break;
                    default:
                        break;
                }
                // Each choice ends by dismissing the dialog.
                mCustomDialogOperationMenus.dismiss();
            }
        });
        mCustomDialogOperationMenus.show();
    }

    //分享文件
    private void shareFile(FileModel fileModel) {
        String strChooseTitle = mContext.getResources().getString(R.string.share_dwg);
        // Hands the file path to the system share chooser under the share_dwg title.
        new ShareUtils(mContext).shareToSystem(this, fileModel.getFilePath(), strChooseTitle);
    }

    //上传文件，通过系统分享
    private void uploadFile(FileModel fileModel) {
        String strChooseTitle = mContext.getResources().getString(R.string.share_dwg);
        // Uses the same system share chooser and title as shareFile.
        new ShareUtils(mContext).shareToSystem(this, fileModel.getFilePath(), strChooseTitle);
    }

    //重命名文件
    private void renameFile(final int index) {
        // The entry is fetched once up front, and the dialog's callback renames and updates this
        // same object.
        final FileModel fileModel = m_ListFileModels.get(index);

        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            final CustomDialogEdit dialogEdit = builder
                    .setTitle(mContext.getResources().getString(R.string.rename))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");

                                    String strDialogValue = builder.getEditText().getText().toString().trim();
                                    // Empty or blank input only shows a toast. The dialog stays
                                    // open because dismiss runs only after a rename.
                                    if (TextUtils.isEmpty(strDialogValue)) {
                                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                    } else {
                                        // The target is the current parent folder plus the new
                                        // name; parent /fonts with input b.ttf gives /fonts/b.ttf.
                                        // If that path exists, a toast shows and nothing is
                                        // renamed.
                                        String strFilePath = FileUtils.getFilePathOfParent(fileModel.getFilePath()) + File.separator + strDialogValue;
                                        if (FileUtils.isFileExist(strFilePath)) {
                                            ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
                                        } else {
                                            String newfilePath = FileUtils.renameFile(fileModel.getFilePath(), strDialogValue);
                                            // The path comes from FileUtils.renameFile's return.
                                            // The model, the list slot and the adapter row at
                                            // index are updated together to keep them aligned.
                                            fileModel.setFilePath(newfilePath);
                                            fileModel.setFileName(strDialogValue);
                                            m_ListFileModels.set(index, fileModel);
                                            mQuickAdapter.set(index, fileModel);
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();

            // Prefills the current name and places the cursor at its end.
            builder.getEditText().setText(fileModel.getFileName());
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            dialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //删除文件
    private void deleteFile(final int index) {
        try {
            // Asks for confirmation first; nothing is removed unless OK is pressed. index comes
            // from the row's delete icon tag.
            final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            final CustomDialog dialogEdit = builder
                    .setTitle(mContext.getResources().getString(R.string.delete))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The list and the adapter drop the same index so their
                                    // positions stay aligned. The index was fixed when the dialog
                                    // opened. The font file itself goes from the folder first.
                                    FileUtils.deleteFile(m_ListFileModels.get(index).getFilePath());
                                    m_ListFileModels.remove(index);
                                    mQuickAdapter.remove(index);
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            dialogEdit.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //移动或拷贝文件
    private void moveOrcopyFile(FileModel fileModel, String strMoveOrCopy) {
        // Wraps the single path in the array form that FileMoveActivity takes. Request 112
        // triggers a rescan when it returns OK.
        ArrayList<String> list = new ArrayList<String>();
        list.add(fileModel.getFilePath());

        Intent intent = new Intent(mContext, FileMoveActivity.class);
        intent.putExtra("fileOperateType", strMoveOrCopy);
        intent.putExtra("filePathArray", list.toArray(new String[list.size()]));
        intent.putExtra("folderPath", "");
        startActivityForResult(intent, 112);
    }

    //文件详情
    private void detailFile(FileModel fileModel) {
        // Passes the "local" source key and the file path. This is a plain start with no result
        // awaited.
        Intent intent = new Intent(mContext, FileDetailActivity.class);
        intent.putExtra("extra_file_from_key", "local");
        intent.putExtra("extra_file_detail_path", fileModel.getFilePath());
        startActivity(intent);
    }

    /**
     * 同时上传多个文件
     */
    private void uploadFileMore() {
        try {
            // Builds the path list from m_ListFileModelSelected, keeping its order.
            List<String> listFilePaths = new ArrayList<String>();
            for (FileModel item : m_ListFileModelSelected) {
                listFilePaths.add(item.getFilePath());
            }

            Intent intent = new Intent(mContext, FileUploadActivity.class);
            intent.putExtra("fileOperateType", "upload");
            intent.putExtra("filePathArray", listFilePaths.toArray(new String[listFilePaths.size()]));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同时移动多个文件
     */
    private void moveOrcopyFileMore(String strMoveOrCopy) {
        try {
            // Sends the same kind of path list to FileMoveActivity with the given operation.
            // Request 112 rescans on return.
            List<String> listFilePaths = new ArrayList<String>();
            for (FileModel item : m_ListFileModelSelected) {
                listFilePaths.add(item.getFilePath());
            }

            Intent intent = new Intent(mContext, FileMoveActivity.class);
            intent.putExtra("fileOperateType", strMoveOrCopy);
            intent.putExtra("filePathArray", listFilePaths.toArray(new String[listFilePaths.size()]));
            intent.putExtra("folderPath", "");
            startActivityForResult(intent, 112);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同时删除多个文件
     */
    private void deleteFileMore() {
        try {
            final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            final CustomDialog dialogEdit = builder
                    .setTitle(mContext.getResources().getString(R.string.delete))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                                    // Each selected entry that still exists is removed from disk:
                                    // files through deleteFile, anything else through deleteDir.
                                    // The entry then leaves m_ListFileModels even if it was
                                    // already gone from disk.
                                    for (FileModel item : m_ListFileModelSelected) {
                                        String filePath = item.getFilePath();
                                        if (FileUtils.isFileExist(filePath)) {
                                            if (item.isFile()) {
                                                FileUtils.deleteFile(filePath);
                                            } else {
                                                FileUtils.deleteDir(filePath);
                                            }
                                        }
                                        int size = m_ListFileModels.size();
                                        // The backward scan removes every entry whose path
                                        // matches, ignoring case, so /f/A.ttf also drops an entry
                                        // for /f/a.ttf.
                                        for (int i = size - 1; i >= 0; i--) {
                                            String oldFilePath = m_ListFileModels.get(i).getFilePath();
                                            if (filePath.equalsIgnoreCase(oldFilePath)) {
                                                m_ListFileModels.remove(i);
                                            }
                                        }
                                    }
                                    // The adapter is rebuilt from the list once, after all
                                    // removals.
                                    mQuickAdapter.replaceAll(m_ListFileModels);
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            dialogEdit.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 112:
                    // Moving or copying can change the folder contents, so the folder is scanned
                    // again.
                    getLocalFileModels(true, "");
                    break;
                case 113:
                    // The new folder replaces strCurrectPath, the label and the saved app setting
                    // before the rescan reads it.
                    strCurrectPath = data.getExtras().getString("FolderPathNew");
                    textViewFontsFolder.setText(strCurrectPath);
                    ApplicationStone.getInstance().setAppFontsPath(strCurrectPath);
                    getLocalFileModels(true, "");
                    break;
                case 114:
                    // Each returned path that exists is copied into strCurrectPath, and missing
                    // ones are skipped. The toast and the rescan happen only when the array is
                    // present.
                    String[] filePathArray = data.getStringArrayExtra("filePathArray");
                    if (filePathArray != null) {
                        for (String path : filePathArray) {
                            if (FileUtils.isFileExist(path)) {
                                FileUtils.copyFileTo(path,strCurrectPath);
                            }
                        }
                        ToastUtils.showToastPublic(getString(R.string.toast_success));
                        getLocalFileModels(true, "");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
