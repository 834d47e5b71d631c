/*
 * Shows the details of one file or folder whose path arrives in the launching intent, and offers a
 * grid of operations on it. onCreate reads the extras, builds the FileModel, then runs initViews,
 * initMenuList, onScreenChangenOrPADMenus and loadData in that order; loadData fills the labels
 * and ends by rebuilding the menu through loadDataMenuList. Operations that may change the file or
 * its favorite state set boolReturnValue, and goBackForResult then returns RESULT_OK with the
 * current path so the caller can refresh. Results from the opener (request 110) reload the model
 * in place, while results from the copy/move screen (request 112) close this screen.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.stone.app.model.FileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialog;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.ShareUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for a single file or folder; each action acts on the path held in fileModel.
 */
public class FileDetailActivity extends BaseActivity {
    /**
     * Intent key for the input path; goBackForResult also uses it as the key for the path it hands
     * back.
     */
    public static final String EXTRA_FILE_DETAIL_PATH = "extra_file_detail_path";
    /**
     * Intent key for a boolean that turns on read-only mode, which hides the Open button and the
     * operation grid.
     */
    public static final String EXTRA_FILE_DETAIL_READ_STATUS = "extra_file_detail_read_status";
    private Context mContext;
    private ImageView imageViewFileIcon;
    private TextView textViewFileName;
    private TextView textViewFileSize;
    private TextView textViewFilePath;
    private TextView textViewFileType;
    private TextView textViewFileTime;
    /**
     * Menu labels, kept index-aligned with mListMenuIcons; the adapter shows labels and the click
     * handler reads icons by the same position, so both lists must keep the same length and order.
     */
    private List<String> mListMenuInfos;
    private List<Integer> mListMenuIcons;
    private GridView gridViewMenuList;

    /**
     * Stays null when there is no path extra or FileUtils.getFileModel returns null; onCreate then
     * closes the screen at once.
     */
    private FileModel fileModel;
    private String inputFilePath = "";
    /**
     * Where the file came from; defaults to "local", and the values "cloud" and "netdisk" change
     * both the menu and the displayed location.
     */
    private String openFileFromKey = "";
    private boolean openFileReadStatus = false;

    /**
     * Set by any action that may have changed the file or its favorite state; goBackForResult
     * picks RESULT_OK or RESULT_CANCELED from it.
     */
    private boolean boolReturnValue = false;

    /**
     * Both lists are created here so loadDataMenuList can clear and refill them on every rebuild.
     */
    public FileDetailActivity() {
        mListMenuInfos = new ArrayList<String>();
        mListMenuIcons = new ArrayList<Integer>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_detail);
        mContext = this;
        Intent data = getIntent();
        // Every extra is optional; missing ones keep the field defaults.
        if (data != null && data.getExtras() != null) {
            if (data.getExtras().containsKey(EXTRA_FILE_DETAIL_READ_STATUS)) {
                openFileReadStatus = data.getExtras().getBoolean(EXTRA_FILE_DETAIL_READ_STATUS);
            }
            if (data.getExtras().containsKey("extra_file_from_key")) {
                openFileFromKey = data.getExtras().getString("extra_file_from_key");
            }
            if (data.getExtras().containsKey(EXTRA_FILE_DETAIL_PATH)) {
                inputFilePath = data.getExtras().getString(EXTRA_FILE_DETAIL_PATH);
                fileModel = FileUtils.getFileModel(inputFilePath);
            }
        }
        // isEmpty covers both a null from getString and an empty value, so the later
        // equalsIgnoreCase calls on openFileFromKey never meet null.
        if (TextUtils.isEmpty(openFileFromKey)) {
            openFileFromKey = "local";
        }
        JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL");
        // The order matters: loadData writes into the views found by initViews, and
        // onScreenChangenOrPADMenus returns early unless initMenuList has already set
        // gridViewMenuList.
        if (fileModel != null) {
            initViews();
            initMenuList();
            onScreenChangenOrPADMenus();
            loadData();
            // Applied after loadData because initViews has just shown the right header button;
            // read-only mode hides it again along with the grid.
            if (openFileReadStatus) {
                hideHeaderButtonRight(true);
                gridViewMenuList.setVisibility(View.GONE);
            }
        } else {
            // Without a model boolReturnValue is still false, so the caller gets RESULT_CANCELED
            // and the screen closes.
            goBackForResult();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The device orientation may have changed, so the grid column count is recomputed.
        onScreenChangenOrPADMenus();
    }

    @Override
    public void onBackPressed() {
        // Back goes through goBackForResult so the caller always receives a result code.
        goBackForResult();
    }

    /**
     * When boolReturnValue is true, fileModel must be non-null; the flag is only set by actions
     * that run after the model was loaded. Any exception is printed and swallowed, so a failure
     * here leaves the screen open.
     */
    private void goBackForResult() {
        try {
            if (boolReturnValue) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_FILE_DETAIL_PATH, fileModel.getFilePath());
                this.setResult(RESULT_OK, intent);
            } else {
                this.setResult(RESULT_CANCELED, null);
            }
            // Finishes through AppManager, then plays the right-sliding exit animation.
            AppManager.getInstance().finishActivity();
            this.overridePendingTransition(R.anim.back_lefttoright, R.anim.toright);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        showBaseHeader();
        // Folders hide the size rows and get the folder title instead of the file title.
        if (fileModel.isFile()) {
            findViewById(R.id.viewFileSizeLine).setVisibility(View.VISIBLE);
            findViewById(R.id.viewFileSizeAll).setVisibility(View.VISIBLE);
            getHeaderTextViewTitle().setText(mContext.getString(R.string.file_detail));
        } else {
            findViewById(R.id.viewFileSizeLine).setVisibility(View.GONE);
            findViewById(R.id.viewFileSizeAll).setVisibility(View.GONE);
            getHeaderTextViewTitle().setText(mContext.getString(R.string.folder_detail));
        }
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBackForResult();
            }
        });
        // The right header button becomes Open; loadData hides it again for folders.
        hideHeaderButtonRight(false);
        getHeaderButtonRight().setText(mContext.getString(R.string.open));
        getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL_OPEN");
                // Request code 110 is matched in onActivityResult, which reloads the model once
                // the opener returns RESULT_OK.
                FileUtils.openFileByApp(mContext, openFileFromKey, fileModel.getFilePath(), false, 110);
            }
        });

        imageViewFileIcon = (ImageView) findViewById(R.id.imageViewFileIcon);
        textViewFileName = (TextView) findViewById(R.id.textViewFileName);
        textViewFileSize = (TextView) findViewById(R.id.textViewFileSize);
        textViewFilePath = (TextView) findViewById(R.id.textViewFilePath);
        textViewFileType = (TextView) findViewById(R.id.textViewFileType);
        textViewFileTime = (TextView) findViewById(R.id.textViewFileTime);
    }

    /**
     * Picks the column count from device class and orientation: tablets get 8 in landscape and 7
     * in portrait, phones get 6 and 4. Any other orientation value leaves the count unchanged. For
     * example, a phone in portrait showing the seven-item file menu lays it out as 4 + 3 in two
     * rows, while the four-item folder menu fits in one row.
     */
    private void onScreenChangenOrPADMenus() {
        try {
            if (gridViewMenuList == null) {
                return;
            }
            Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
            int nCurOrientation = mConfiguration.orientation; // 获取屏幕方向
            // Uses the application context only to decide the device class.
            if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
                if (nCurOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                    if (gridViewMenuList != null) {
                        gridViewMenuList.setNumColumns(8);
                    }
                } else if (nCurOrientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                    if (gridViewMenuList != null) {
                        gridViewMenuList.setNumColumns(7);
                    }
                }
            } else {
                if (nCurOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                    if (gridViewMenuList != null) {
                        gridViewMenuList.setNumColumns(6);
                    }
                } else if (nCurOrientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                    if (gridViewMenuList != null) {
                        gridViewMenuList.setNumColumns(4);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener dispatches on the icon id at the clicked position rather than on the position
     * itself, so it works for the seven-item and both four-item menus that loadDataMenuList can
     * build.
     */
    private void initMenuList() {
        gridViewMenuList = (GridView) findViewById(R.id.gridViewMenuList);
        gridViewMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                switch (mListMenuIcons.get(position)) {
                    case R.drawable.selector_button_file_share:
                        shareFile();
                        break;
                    case R.drawable.selector_button_file_upload:
                        uploadFile();
                        break;
                    case R.drawable.selector_button_file_favorite:
                        favoriteFile();
                        break;
                    case R.drawable.selector_button_file_rename:
                        // Rename, move and delete are refused with a toast when
                        // FileUtils.getPermissionFileOperation reports no permission for the path;
                        // share, upload, favorite and copy are not checked.
                        if (!FileUtils.getPermissionFileOperation(fileModel.getFilePath())) {
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
                        renameFile();
                        break;
                    case R.drawable.selector_button_file_copy:
                        // Copy is offered without the permission check that move has.
                        moveFiles("copy", fileModel.getFilePath());
                        break;
                    case R.drawable.selector_button_file_move:
                        if (!FileUtils.getPermissionFileOperation(fileModel.getFilePath())) {
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
                        moveFiles("move", fileModel.getFilePath());
                        break;
                    case R.drawable.selector_button_file_delete:
                        if (!FileUtils.getPermissionFileOperation(fileModel.getFilePath())) {
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
                        deleteFile();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Starts from the full seven-item menu, then swaps in a shorter one. A cloud or netdisk file
     * whose path fails checkConflictFilePath gets share, favorite, copy and delete; such a file
     * that passes the check, and every local file, keeps all seven. Folders always get rename,
     * copy, move and delete.
     */
    private void loadDataMenuList() {
        mListMenuInfos.clear();
        mListMenuInfos.add(mContext.getString(R.string.share));
        mListMenuInfos.add(mContext.getString(R.string.upload));
        mListMenuInfos.add(mContext.getString(R.string.favorite));
        mListMenuInfos.add(mContext.getString(R.string.rename));
        mListMenuInfos.add(mContext.getString(R.string.copy));
        mListMenuInfos.add(mContext.getString(R.string.move));
        mListMenuInfos.add(mContext.getString(R.string.delete));

        mListMenuIcons.clear();
        mListMenuIcons.add(R.drawable.selector_button_file_share);
        mListMenuIcons.add(R.drawable.selector_button_file_upload);
        mListMenuIcons.add(R.drawable.selector_button_file_favorite);
        mListMenuIcons.add(R.drawable.selector_button_file_rename);
        mListMenuIcons.add(R.drawable.selector_button_file_copy);
        mListMenuIcons.add(R.drawable.selector_button_file_move);
        mListMenuIcons.add(R.drawable.selector_button_file_delete);

        // The shorter lists are cleared and refilled together so labels and icons stay aligned.
        if (fileModel.isFile()) {
            if (openFileFromKey.equalsIgnoreCase("cloud") || openFileFromKey.equalsIgnoreCase("netdisk")) {
                if (!ApplicationStone.getInstance().checkConflictFilePath(fileModel.getFilePath())) {
                    mListMenuInfos.clear();
                    mListMenuInfos.add(mContext.getString(R.string.share));
                    mListMenuInfos.add(mContext.getString(R.string.favorite));
                    mListMenuInfos.add(mContext.getString(R.string.copy));
                    mListMenuInfos.add(mContext.getString(R.string.delete));

                    mListMenuIcons.clear();
                    mListMenuIcons.add(R.drawable.selector_button_file_share);
                    mListMenuIcons.add(R.drawable.selector_button_file_favorite);
                    mListMenuIcons.add(R.drawable.selector_button_file_copy);
                    mListMenuIcons.add(R.drawable.selector_button_file_delete);
                }
            }
        } else {
            mListMenuInfos.clear();
            //文件夹操作菜单
            mListMenuInfos.add(mContext.getString(R.string.rename));
            mListMenuInfos.add(mContext.getString(R.string.copy));
            mListMenuInfos.add(mContext.getString(R.string.move));
            mListMenuInfos.add(mContext.getString(R.string.delete));

            mListMenuIcons.clear();
            mListMenuIcons.add(R.drawable.selector_button_file_rename);
            mListMenuIcons.add(R.drawable.selector_button_file_copy);
            mListMenuIcons.add(R.drawable.selector_button_file_move);
            mListMenuIcons.add(R.drawable.selector_button_file_delete);
        }
        // A new adapter is set on every rebuild, so the favorite row is re-checked each time, for
        // example right after favoriteFile toggles it.
        gridViewMenuList.setAdapter(new QuickAdapter<String>(mContext, R.layout.public_detail_operation_item, mListMenuInfos) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                // The favorite row is found by comparing its label with the favorite string, and
                // its label and icon follow the current favorite state rather than mListMenuIcons.
                if (item.equalsIgnoreCase(mContext.getString(R.string.favorite))) {
                    if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
                        helper.setText(R.id.textViewMenusItem, mContext.getString(R.string.unfavorite));
                        ((TextView) helper.getView(R.id.textViewMenusItem)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_button_file_unfavorite, 0, 0);
                    } else {
                        helper.setText(R.id.textViewMenusItem, mContext.getString(R.string.favorite));
                        ((TextView) helper.getView(R.id.textViewMenusItem)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_button_file_favorite, 0, 0);
                    }
                } else {
                    // Other rows take their icon from mListMenuIcons at the adapter position,
                    // which relies on the two lists being index-aligned.
                    helper.setText(R.id.textViewMenusItem, item);
                    ((TextView) helper.getView(R.id.textViewMenusItem)).setCompoundDrawablesWithIntrinsicBounds(0, mListMenuIcons.get(helper.getPosition()), 0, 0);
                }

            }
        });
    }

    /**
     * Fills every label from fileModel and rebuilds the menu; it is called again after a rename
     * and after the opener returns, so it must tolerate repeated calls.
     */
    private void loadData() {
        loadLocalThumbnailPic(fileModel);
        textViewFileName.setText(fileModel.getFileName());
        textViewFileSize.setText(fileModel.getFileSizeShow());
        // Cloud and netdisk files show a fixed location built from menu labels rather than their
        // real parent folder; a path that passes checkConflictFilePath adds the conflict folder as
        // a third segment, for example cloud/download/conflict/.
        if (openFileFromKey.equalsIgnoreCase("cloud")) {
            textViewFilePath.setText(String.format("%s/%s/", mContext.getString(R.string.menu_bottom_cloud), mContext.getString(R.string.menu_bottom_netdisk_tab_download)));
            if (ApplicationStone.getInstance().checkConflictFilePath(fileModel.getFilePath())) {
                textViewFilePath.setText(String.format("%s/%s/%s/", mContext.getString(R.string.menu_bottom_cloud), mContext.getString(R.string.menu_bottom_netdisk_tab_download), mContext.getString(R.string.networkdisk_conflict_folder)));
            }
        } else if (openFileFromKey.equalsIgnoreCase("netdisk")) {
            textViewFilePath.setText(String.format("%s/%s/", mContext.getString(R.string.menu_bottom_netdisk), mContext.getString(R.string.menu_bottom_netdisk_tab_download)));
            if (ApplicationStone.getInstance().checkConflictFilePath(fileModel.getFilePath())) {
                textViewFilePath.setText(String.format("%s/%s/%s/", mContext.getString(R.string.menu_bottom_netdisk), mContext.getString(R.string.menu_bottom_netdisk_tab_download), mContext.getString(R.string.networkdisk_conflict_folder)));
            }
        } else {
            // Local items show their real parent directory.
            textViewFilePath.setText(FileUtils.getFilePathOfParent(fileModel.getFilePath()));
        }
        if (fileModel.isFile()) {
            textViewFileType.setText(fileModel.getFileType());
        } else {
            textViewFileType.setText(mContext.getString(R.string.folder));
            // Folders have no size to show and cannot be opened, so the size text and the Open
            // button are hidden.
            textViewFileSize.setVisibility(View.GONE);
            hideHeaderButtonRight(true);
        }
        textViewFileTime.setText(fileModel.getFileDateShow());
        // 加载文件图标
        final int intDefaultResId = FileUtils.getFileIcon(fileModel.isDir(), fileModel.getFileName());
        imageViewFileIcon.setImageResource(intDefaultResId);
        if (fileModel.isFile()) {
            if (!TextUtils.isEmpty(fileModel.getFileIcon())) {
                Picasso.with(mContext).load(new File(fileModel.getFileIcon())).placeholder(intDefaultResId).error(intDefaultResId).into(imageViewFileIcon);
            }
        }
        // The menu is rebuilt last so it reflects the name and favorite state just loaded.
        loadDataMenuList();
    }

    private void shareFile() {
        String strChooseTitle = mContext.getResources().getString(R.string.share_dwg);
        // Hands the path to the system share chooser, using the share_dwg string as the chooser
        // title.
        new ShareUtils(mContext).shareToSystem(this, fileModel.getFilePath(), strChooseTitle);
    }

    /**
     * Starts the upload screen with a one-element path array; no result is awaited and
     * boolReturnValue stays unchanged.
     */
    private void uploadFile() {
        List<String> listFilePaths = new ArrayList<String>();
        listFilePaths.add(fileModel.getFilePath());
        Intent intent = new Intent(mContext, FileUploadActivity.class);
        intent.putExtra("fileOperateType", "upload");
        intent.putExtra("filePathArray", listFilePaths.toArray(new String[listFilePaths.size()]));
        startActivity(intent);
    }

    /**
     * 收藏文件
     */
    private void favoriteFile() {
        // Toggles the favorite entry for this path. Favoriting stores openFileFromKey along with
        // the path, and the menu is rebuilt so the label flips between favorite and unfavorite.
        boolReturnValue = true;
        if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
            ApplicationStone.getInstance().removeFavoriteFile(fileModel.getFilePath());
        } else {
            ApplicationStone.getInstance().setFavoriteFile(fileModel.getFilePath(), openFileFromKey);
        }
        loadDataMenuList();
    }

    /**
     * 重命名文件/文件夹
     */
    private void renameFile() {
        // Opens an edit dialog prefilled with the name without its extension. On OK the input is
        // trimmed; for files the original type is appended, so for "plan.dwg" of type "dwg" the
        // input "site" becomes "site.dwg" under the same parent folder. An existing target only
        // shows a toast; otherwise the file is renamed and the model takes the new path and name
        // when renameFile returns a non-empty one.
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            final CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                    // Set before validation, so even input that is later rejected makes the screen
                    // return RESULT_OK.
                    boolReturnValue = true;
                    String strDialogValue = builder.getEditText().getText().toString().trim();
                    // 如果输入为空
                    if (TextUtils.isEmpty(strDialogValue)) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                        return;
                    }
                    if (fileModel.isFile()) {
                        strDialogValue = strDialogValue + "." + fileModel.getFileType();
                    }
                    String strFilePath = FileUtils.getFilePathOfParent(fileModel.getFilePath()) + File.separator + strDialogValue;
                    if (FileUtils.isFileExist(strFilePath)) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
                    } else {
                        String newfilePath = FileUtils.renameFile(fileModel.getFilePath(), strDialogValue);
                        if (!TextUtils.isEmpty(newfilePath)) {
                            fileModel.setFilePath(newfilePath);
                            fileModel.setFileName(strDialogValue);
                        }
                        // loadData runs even when renameFile returned an empty path, so the labels
                        // are redrawn from the unchanged model.
                        loadData();
                        dialog.dismiss();
                    }
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            // The text is set after create, from the current file name with its extension removed,
            // and the cursor is moved to the end.
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel.getFileName()));
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            dialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件/文件夹
     */
    private void deleteFile() {
        // Shows a confirmation dialog; on OK it deletes the path with deleteFile or deleteDir
        // depending on the model's type, then closes with RESULT_OK whether or not the path still
        // existed.
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            CustomDialog dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.delete)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before the deletion and before the screen closes.
                    dialog.dismiss();
                    JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                    boolReturnValue = true;
                    String filePath = fileModel.getFilePath();
                    if (FileUtils.isFileExist(filePath)) {
                        if (fileModel.isFile()) {
                            FileUtils.deleteFile(filePath);
                        } else {
                            FileUtils.deleteDir(filePath);
                        }
                    }
                    goBackForResult();
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            dialogEdit.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the copy/move screen with type "copy" or "move", a one-element path array and an
     * empty folderPath. boolReturnValue is set before that screen returns, so backing out
     * afterwards still reports RESULT_OK.
     */
    private void moveFiles(String type, String strFilePath) {
        try {
            boolReturnValue = true;
            List<String> listFilePaths = new ArrayList<String>();
            listFilePaths.add(strFilePath);
            Intent intent = new Intent(mContext, FileMoveActivity.class);
            intent.putExtra("fileOperateType", type);
            intent.putExtra("filePathArray", listFilePaths.toArray(new String[listFilePaths.size()]));
            intent.putExtra("folderPath", "");
            // Request code 112 is matched in onActivityResult, which closes this screen after a
            // successful copy or move.
            startActivityForResult(intent, 112);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 110:
                    boolReturnValue = true;
                    FileModel reloadedModel = FileUtils.getFileModel(fileModel.getFilePath());
                    if (reloadedModel != null) {
                        fileModel = reloadedModel;
                    }
                    loadData();
                    break;
                case 112:
                    boolReturnValue = true;
                    goBackForResult();
                    break;
                default:
                    break;
            }
        }
    }

}
