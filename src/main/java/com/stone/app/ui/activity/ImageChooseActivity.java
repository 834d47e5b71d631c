/*
 * Lets the user pick up to a set number of images from the device, browse them by folder, take a
 * new photo, optionally crop or rotate it, and return the chosen paths to the caller as an
 * activity result. onCreate reads the caller's extras and builds the grid and folder list. It then
 * loads files and folders on a worker thread, whose handler fills both adapters on the main
 * thread. Selection is kept in two places: a list of paths shared by reference between the
 * activity and the grid adapter, and a selected flag on each PhotoFileModel that drives the
 * overlay. The camera, crop, preview and rotate screens are chained through
 * startActivityForResult, and most exits go through backAndFinish.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.PhotoFileModel;
import com.stone.app.model.PhotoFolderModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogLoadData;
import com.stone.tools.AnimationsUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.ImageCaptureHelper;
import com.stone.tools.ImageLoaderUtil;
import com.stone.tools.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a grid of images with a leading camera tile and a sliding folder list; the header right
 * button opens a preview of the current selection and the bottom button confirms it.
 */
public class ImageChooseActivity extends BaseActivity {

    // extra string
    public static final String EXTRA_IMAGE_COUNT_MAX = "extra_image_count_max";
    /**
     * Intent extra carrying paths the caller already selected, so they start checked in the grid.
     */
    public static final String EXTRA_IMAGE_SELECTED_LIST = "listDataFileModelsSelected";
    /**
     * Intent extra that turns on cropping; a gallery pick is only cropped when the maximum is also
     * 1.
     */
    public static final String EXTRA_IMAGE_CROPING = "extra_image_croping";

    /**
     * Request codes for startActivityForResult. PHOTO_ALBUM is the code used for the camera
     * capture launched by setCameraPhoto, VIDEO_CAMEIA the code used for ImageRotatingActivity,
     * and PHOTO_CUT the code used for the crop screen; onActivityResult switches on these.
     */
    private static final int PHOTO_CAMEIA = 1;
    private static final int PHOTO_ALBUM = 2;
    private static final int PHOTO_CUT = 3;
    private static final int VIDEO_CAMEIA = 4;
    private static final int AUDIO_CAMEIA = 5;

    private ListView listViewPhotoFolder;
    private GridView gridViewPhotoFile;
    private PhotoFolderAdapter mPhotoFolderAdapter;
    private PhotoFileAdapter mPhotoFileAdapter;
    /**
     * Static so the static nested adapters can reach the loader and options; onCreate assigns them
     * each time the activity is created.
     */
    private static ImageLoader mImageLoader;
    private static DisplayImageOptions mDisplayImageOptions;

    private Context mContext;
    private CustomDialogLoadData mDialog;
    /**
     * Stays null until the worker thread finishes; the folder adapter tolerates null by reporting
     * zero rows.
     */
    private List<PhotoFolderModel> listDataFolderModels;
    /**
     * Files of the folder currently shown; the grid places them after a leading camera cell, so
     * grid position p maps to index p - 1.
     */
    private List<PhotoFileModel> listDataFileModels;
    /**
     * 表示当前选中了的，list
     */
    private ArrayList<String> listDataFileModelsSelected;

    private Button buttonFolderChoose;
    private Button buttonImageChooseCount;
    /**
     * Static index of the highlighted folder row, read by PhotoFolderAdapter; it is shared by
     * every instance of this activity and is set to 0 once loading succeeds.
     */
    private static int intSelectedPhotoFolderIndex = -1;

    private int mSelectPhotoCountMAX = 8;
    private boolean boolPhotoCroping = false;

    /**
     * Path where the crop screen writes its output; getPhotoZoom sets it and the PHOTO_CUT result
     * reads it.
     */
    private String strPhotoPath = "";
    private String strVideoPath = "";
    private String strAudioPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_image_choose);

        mContext = this;
        mImageLoader = baseImageLoader;
        mDisplayImageOptions = ImageLoaderUtil.initDisplayImageOptions(R.drawable.default_image_show_choose);

        // getIntentValues must run before initViews, because the grid adapter is built from the
        // selected list, file list and maximum read here; startQuery runs last because its handler
        // fills adapters that initViews creates.
        getIntentValues();
        initViews();

        startQuery();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getTAG());
    }

    /**
     * 页面结束
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getTAG());
    }

    @Override
    protected String getTAG() {
        return ImageChooseActivity.class.getSimpleName();
    }

    @Override
    public void onBackPressed() {
        // While the folder list is showing, back slides it away instead of leaving; otherwise the
        // activity finishes with RESULT_CANCELED but still returns the current selection.
        if (listViewPhotoFolder.getVisibility() == View.VISIBLE) {
            closePhotoFolderChooseWithAnim();
        } else {
            backAndFinish(false);
        }
    }

    @SuppressWarnings("unchecked")
    private void getIntentValues() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey(EXTRA_IMAGE_COUNT_MAX)) {
                // getInt returns the stored value as given, so a caller can pass any count,
                // including 0.
                mSelectPhotoCountMAX = intent.getExtras().getInt(EXTRA_IMAGE_COUNT_MAX);
            }

            // 当前选中了的列表
            if (intent.getExtras().containsKey(EXTRA_IMAGE_SELECTED_LIST)) {
                listDataFileModelsSelected = intent.getExtras().getStringArrayList(EXTRA_IMAGE_SELECTED_LIST);
            }

            if (intent.getExtras().containsKey(EXTRA_IMAGE_CROPING)) {
                boolPhotoCroping = intent.getExtras().getBoolean(EXTRA_IMAGE_CROPING, false);
            }

        }

        // Loads the file list synchronously with an empty folder path, the same call startQuery
        // repeats on the worker thread, so the grid has data before the query finishes.
        listDataFileModels = FileUtils.getPhotoFilesList(mContext, "");

        // Both lists are made non-null because the adapter, the click handlers and the result
        // loops iterate them without null checks.
        if (listDataFileModelsSelected == null) {
            listDataFileModelsSelected = new ArrayList<String>();
        }

        if (listDataFileModels == null) {
            listDataFileModels = new ArrayList<PhotoFileModel>();
        }
    }

    /**
     * Starts the slide-out animation and only hides the list in onAnimationEnd, so the list stays
     * visible while it moves; afterwards the grid is raised above it so the grid receives touches
     * again.
     */
    private void closePhotoFolderChooseWithAnim() {
        Animation animation = AnimationsUtils.getTranslateAnimationToParent(0, 0, 0, 1, 500, true);
        listViewPhotoFolder.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listViewPhotoFolder.setVisibility(View.GONE);
                gridViewPhotoFile.bringToFront();
            }
        });
    }

    private void initViews() {
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAndFinish(false);
            }
        });
        hideHeaderButtonRight(false);
        getHeaderButtonRight().setText(getString(R.string.activity_image_choose_preview));
        getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same list object the grid adapter changes, so the preview sees the
                // current selection; nothing happens when the list is empty.
                ArrayList<String> listPhotos = listDataFileModelsSelected;
                if (null != listPhotos && listPhotos.size() > 0) {
                    Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                    // Passes the selection as both the full and thumbnail lists, starting at index
                    // 0; the answer comes back under request code 101, where deleted paths are
                    // removed from the selection.
                    intent.putExtra("type_from", 101);
                    intent.putStringArrayListExtra("photo_list_all", listPhotos);
                    intent.putStringArrayListExtra("photo_list_thumb_all", listPhotos);
                    intent.putExtra("photo_list_index", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 101);
                }
            }
        });
        getHeaderTextViewTitle().setText(getString(R.string.activity_image_choose_title));

        // 图片列表
        gridViewPhotoFile = (GridView) findViewById(R.id.gridViewPhotoFile);
        mPhotoFileAdapter = new PhotoFileAdapter(this, listDataFileModels, listDataFileModelsSelected, mSelectPhotoCountMAX);
        gridViewPhotoFile.setVerticalSpacing(1);
        gridViewPhotoFile.setHorizontalSpacing(1);
        // Each column is one third of the screen width, so the grid shows three images per row.
        gridViewPhotoFile.setColumnWidth(mPhotoFileAdapter.getItemViewWidth());
        gridViewPhotoFile.setAdapter(mPhotoFileAdapter);
        // Per the PauseOnScrollListener arguments (pauseOnScroll false, pauseOnFling true), image
        // loading pauses during a fling but not during a slow scroll.
        gridViewPhotoFile.setOnScrollListener(new PauseOnScrollListener(mImageLoader, false, true));
        gridViewPhotoFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because grid position 0 is the camera cell, whose own click
                // listener handles taps.
                PhotoFileModel item = listDataFileModels.get(position - 1);
                List<String> dataListSelected = mPhotoFileAdapter.getSelectData();

                // At the limit only deselection is allowed. With a maximum of 8 and 8 chosen,
                // tapping a checked image unchecks it, while tapping an unchecked one shows the
                // limit toast and selects nothing.
                if (dataListSelected.size() >= mSelectPhotoCountMAX) {
                    if (item.getImageSelected()) {
                        view.findViewById(R.id.linearLayoutSelected).setVisibility(View.GONE);
                        item.setImageSelected(!item.getImageSelected());
                        dataListSelected.remove(item.getImagePath());
                    } else {
                        ToastUtils.toastShort(mContext, getString(R.string.activity_image_choose_count_tip_pre) + mSelectPhotoCountMAX
                                + getString(R.string.activity_image_choose_count_tip_suf));
                    }
                } else {
                    // Below the limit a tap toggles: when unchecked, the path is added and the
                    // overlay shown; when checked, the path is removed and the overlay hidden. The
                    // model flag then flips.
                    if (!item.getImageSelected()) {
                        view.findViewById(R.id.linearLayoutSelected).setVisibility(View.VISIBLE);
                        dataListSelected.add(item.getImagePath());
                    } else if (item.getImageSelected()) {
                        view.findViewById(R.id.linearLayoutSelected).setVisibility(View.GONE);
                        dataListSelected.remove(item.getImagePath());
                    }
                    item.setImageSelected(!item.getImageSelected());
                }

                // Refreshes the confirm button label from the adapter's list after every tap.
                updateChooseCount();
            }
        });

        // 文件夹列表
        listViewPhotoFolder = (ListView) findViewById(R.id.listViewPhotoFolder);
        mPhotoFolderAdapter = new PhotoFolderAdapter(this, listDataFolderModels);
        listViewPhotoFolder.setAdapter(mPhotoFolderAdapter);
        listViewPhotoFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the list right after starting its slide, unlike
                // closePhotoFolderChooseWithAnim, which waits for the animation to end.
                if (listViewPhotoFolder.getVisibility() == View.VISIBLE) {
                    AnimationsUtils.setTranslateAnimationToParent(listViewPhotoFolder, 0, 0, 0, 1, 500, true);
                    listViewPhotoFolder.setVisibility(View.GONE);
                    gridViewPhotoFile.bringToFront();
                }

                // Tapping the already highlighted folder only closes the list; a different row
                // reloads the grid from that folder's path.
                if (intSelectedPhotoFolderIndex != position) {
                    intSelectedPhotoFolderIndex = position;

                    String strFolderPath = listDataFolderModels.get(intSelectedPhotoFolderIndex).getImageFolderPath();

                    listDataFileModels = FileUtils.getPhotoFilesList(mContext, strFolderPath);

                    // Fresh models from FileUtils carry no selection, so paths already chosen in
                    // other folders are re-marked here by case-insensitive comparison. The
                    // selected list itself is kept, so choices survive folder switches.
                    for (String selectedPhotoFile : listDataFileModelsSelected) {
                        for (PhotoFileModel photoFileModel : listDataFileModels) {
                            if (photoFileModel.getImagePath().equalsIgnoreCase(selectedPhotoFile)) {
                                photoFileModel.setImageSelected(true);
                            }
                        }
                    }

                    mPhotoFileAdapter.setData(listDataFileModels, listDataFileModelsSelected);
                    // Redraws the folder rows so the check mark moves to the new
                    // intSelectedPhotoFolderIndex.
                    mPhotoFolderAdapter.notifyDataSetChanged();
                    buttonFolderChoose.setText(listDataFolderModels.get(intSelectedPhotoFolderIndex).getImageFolderName());

                    updateChooseCount();
                }
            }
        });

        // 文件夹选择更改按钮
        buttonFolderChoose = (Button) findViewById(R.id.buttonFolderChoose);
        buttonFolderChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the folder list: when hidden, it slides in and is raised above the grid;
                // when shown, it slides out.
                if (listViewPhotoFolder.getVisibility() != View.VISIBLE) {
                    AnimationsUtils.setTranslateAnimationToParent(listViewPhotoFolder, 0, 0, 1, 0, 500, true);
                    listViewPhotoFolder.setVisibility(View.VISIBLE);
                    listViewPhotoFolder.bringToFront();
                } else {
                    closePhotoFolderChooseWithAnim();
                }
            }
        });

        // 选择个数
        buttonImageChooseCount = (Button) findViewById(R.id.buttonImageChooseCount);
        String.format(getString(R.string.done) + "\t(%d/%d)", 0, mSelectPhotoCountMAX);
        buttonImageChooseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the selection back from the adapter, which holds the list that the clicks
                // change.
                listDataFileModelsSelected = mPhotoFileAdapter.getSelectData();
                if (listDataFileModelsSelected == null) {
                    listDataFileModelsSelected = new ArrayList<String>();
                }

                if (listDataFileModelsSelected.size() > 0) {
                    // Cropping applies only with a single-image limit. The first selected file
                    // goes to the crop screen and the grid selection is cleared, so the PHOTO_CUT
                    // result later adds the crop output as the only returned path.
                    if (boolPhotoCroping && mSelectPhotoCountMAX == 1) {
                        String selectPhotoPathSRC = listDataFileModelsSelected.get(0);

                        // 裁切
                        getPhotoZoom(Uri.fromFile(new File(selectPhotoPathSRC)));
                        listDataFileModelsSelected.clear();
                        for (PhotoFileModel photoFileModel : listDataFileModels) {
                            photoFileModel.setImageSelected(false);
                        }
                        mPhotoFileAdapter.notifyDataSetChanged();
                        updateChooseCount();
                    } else {
                        // Confirming with at least one path returns RESULT_OK; confirming with
                        // none returns RESULT_CANCELED and an empty list.
                        backAndFinish(true);
                    }
                } else {
                    backAndFinish(false);
                }
            }
        });

        updateChooseCount();
    }

    /**
     * 裁剪图片方法实现
     */
    private void getPhotoZoom(Uri uri) {
        // Builds the crop intent for a square result (aspect 1:1) with scaling allowed.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        // 关闭人脸识别
        intent.putExtra("noFaceDetection", true);
        // Every crop writes to the same fixed file name under the app image directory, so a later
        // crop replaces the earlier output; the path is kept in strPhotoPath for the PHOTO_CUT
        // result.
        strPhotoPath = ApplicationStone.getInstance().getAppImagePath() + "tmp_crop_image.jpg";
        // Creates the parent directories so the crop screen has somewhere to write.
        new File(strPhotoPath).getParentFile().mkdirs();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(strPhotoPath)));

        startActivityForResult(intent, PHOTO_CUT);
    }

    private final int MSG_GET_ALL_IMAGE_FILE_DIR_SUCCESSED = 1;
    private final int MSG_GET_ALL_IMAGE_FILE_DIR_FAILED = 2;
    /**
     * Built on the main thread as an activity field, so handleMessage runs on the main looper and
     * may touch views and adapters after the worker thread posts to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is dismissed for every message, success or failure.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            switch (msg.what) {
                case MSG_GET_ALL_IMAGE_FILE_DIR_SUCCESSED: {
                    if (listDataFolderModels == null) {
                        listDataFolderModels = new ArrayList<PhotoFolderModel>();
                    }
                    // Prepends an all-pictures folder with an empty path, the same path used to
                    // load all files. Its cover is the first file and its count is the sum of all
                    // folder counts; for example, folders holding 12 and 30 images give 42.
                    PhotoFolderModel folderModel = new PhotoFolderModel();
                    folderModel.setImageFolderName(getString(R.string.activity_image_choose_all_picture));
                    folderModel.setImageFolderPath("");
                    if (listDataFileModels.size() > 0) {
                        folderModel.setImageFolderLogo(listDataFileModels.get(0).getImagePath());
                    }
                    int count = 0;
                    for (PhotoFolderModel photoFolderModel : listDataFolderModels) {
                        count += photoFolderModel.getImageCount();
                    }
                    folderModel.setImageCount(count);
                    listDataFolderModels.add(0, folderModel);

                    // Highlights the all-pictures row, matching the unfiltered file list just
                    // loaded.
                    intSelectedPhotoFolderIndex = 0;// 默认为第一个，即，getString(R.string.activity_image_choose_all_picture)
                    
                    // Uses the same case-insensitive re-marking as the folder click, so paths
                    // passed in through EXTRA_IMAGE_SELECTED_LIST appear checked.
                    for (String selectedPhotoFile : listDataFileModelsSelected) {
                        for (PhotoFileModel photoFileModel : listDataFileModels) {
                            if (photoFileModel.getImagePath().equalsIgnoreCase(selectedPhotoFile)) {
                                photoFileModel.setImageSelected(true);
                            }
                        }
                    }

                    mPhotoFolderAdapter.setData(listDataFolderModels);
                    // Hands the adapters the lists the worker thread assigned; passing
                    // listDataFileModelsSelected keeps the activity and the grid adapter on one
                    // shared list.
                    mPhotoFileAdapter.setData(listDataFileModels, listDataFileModelsSelected);

                    updateChooseCount();
                    break;
                }
                case MSG_GET_ALL_IMAGE_FILE_DIR_FAILED:
                    ToastUtils.toastLong(mContext, getString(R.string.toast_get_picture_failed));
                    break;
                default:
                    break;
            }
        }
    };

    // 开始查询相册中的图片
    private void startQuery() {
        // Shows a non-cancelable loading dialog that the handler dismisses.
        mDialog = new CustomDialogLoadData.Builder(this).setCanCancel(false).create();
        mDialog.show();
        // The worker only assigns fields and posts a message; all UI work happens in mHandler, and
        // any exception during the query sends the failure message, which shows a long toast.
        AppThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    listDataFileModels = FileUtils.getPhotoFilesList(mContext, "");
                    listDataFolderModels = FileUtils.getPhotoFoldersList(mContext, "");
                    mHandler.obtainMessage(MSG_GET_ALL_IMAGE_FILE_DIR_SUCCESSED).sendToTarget();
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(MSG_GET_ALL_IMAGE_FILE_DIR_FAILED);
                }
            }
        });
    }

    // 更新选择个数
    private void updateChooseCount() {
        // Re-reads the shared list from the adapter so the activity field and the adapter stay on
        // the same object.
        listDataFileModelsSelected = mPhotoFileAdapter.getSelectData();
        if (listDataFileModelsSelected == null) {
            listDataFileModelsSelected = new ArrayList<String>();
        }

        int currentSelectedCount = listDataFileModelsSelected.size();
        // With 3 of 8 chosen, the label becomes the done string, a tab, then (3/8); with none, it
        // is the done string alone.
        if (currentSelectedCount > 0) {
            String text = String.format(getString(R.string.done) + "\t(%d/%d)", currentSelectedCount, mSelectPhotoCountMAX);
            buttonImageChooseCount.setText(text);
        } else {
            buttonImageChooseCount.setText(getString(R.string.done));
        }
    }

    /**
     * Returns the current selection to the caller and closes. isAddCompleted selects RESULT_OK or
     * RESULT_CANCELED and is also sent as the is_add_completed extra, so callers get the paths in
     * selected_image_set in both cases.
     */
    private void backAndFinish(boolean isAddCompleted) {
        listDataFileModelsSelected = mPhotoFileAdapter.getSelectData();
        if (listDataFileModelsSelected == null) {
            listDataFileModelsSelected = new ArrayList<String>();
        }

        Intent intent = new Intent();
        intent.putExtra("selected_image_set", listDataFileModelsSelected);
        intent.putExtra("is_add_completed", isAddCompleted);
        setResult(isAddCompleted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Lists the folders; the row whose position equals the static intSelectedPhotoFolderIndex
     * shows a check mark.
     */
    private static class PhotoFolderAdapter extends BaseAdapter {
        private List<PhotoFolderModel> dataList;
        private Context context;

        public PhotoFolderAdapter(Context context, List<PhotoFolderModel> dataList) {
            this.dataList = dataList;
            this.context = context;
        }

        public void setData(List<PhotoFolderModel> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 while the folder list is still null, which is its state between initViews
            // and the end of the query.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Click handlers in this screen index the activity's lists directly instead of calling
            // getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Row reuse: new rows are inflated and their views cached in the tag, while recycled
            // rows read the cached holder.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.activity_image_choose_folder, null);
                holder.imageViewLogo = (ImageView) convertView.findViewById(R.id.imageViewLogo);
                holder.imageViewSelected = (ImageView) convertView.findViewById(R.id.imageViewSelected);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            PhotoFolderModel item = dataList.get(position);

            holder.count.setText(item.getImageCount() + "");
            holder.name.setText(item.getImageFolderName());
            String strImageFolderLogo = item.getImageFolderLogo();
            // Folders without a cover path, such as the all-pictures entry when no files were
            // found, fall back to a default drawable.
            if (!TextUtils.isEmpty(strImageFolderLogo)) {

                mImageLoader.displayImage("file://" + strImageFolderLogo, holder.imageViewLogo, mDisplayImageOptions);
            } else {
                holder.imageViewLogo.setImageResource(R.drawable.default_image_show_round);
            }

            if (position == intSelectedPhotoFolderIndex) {
                holder.imageViewSelected.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewSelected.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public CharSequence[] getAutofillOptions() {
            return null;
        }

        class Holder {
            private ImageView imageViewLogo;
            private ImageView imageViewSelected;
            private TextView name;
            private TextView count;
        }
    }

    /**
     * Feeds the image grid: cell 0 is always a camera tile and cell p shows dataList item p - 1,
     * so the count is the file count plus one.
     */
    private static class PhotoFileAdapter extends BaseAdapter {
        private final int GRID_ITEM_WIDTH;
        private final int GRID_ITEM_PADDING = 1;

        private List<PhotoFileModel> dataList;
        private ArrayList<String> dataListSelected;
        private int mCanSelectImageCount = 0;
        private Context context;

        public PhotoFileAdapter(Context context, List<PhotoFileModel> dataList, ArrayList<String> dataListSelected, int mCanSelectImageCount) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // One third of the screen width, rounded; for example, 1080 pixels gives 360 and 1081
            // gives round(360.33) = 360.
            this.GRID_ITEM_WIDTH = Math.round(screenWidth / 3f);
            this.context = context;
            this.dataList = dataList;
            this.dataListSelected = dataListSelected;
            this.mCanSelectImageCount = mCanSelectImageCount;
        }

        public int getItemViewWidth() {
            return GRID_ITEM_WIDTH;
        }

        /**
         * Returns the list itself, so callers that add or remove paths change the adapter's
         * selection directly.
         */
        public ArrayList<String> getSelectData() {
            return this.dataListSelected;
        }

        public void setData(List<PhotoFileModel> dataList, ArrayList<String> dataListSelected) {
            this.dataList = dataList;
            this.dataListSelected = dataListSelected;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The extra one is the camera cell at position 0; an empty or null list still yields
            // one cell.
            return (dataList != null ? dataList.size() : 0) + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.activity_image_choose_photo, null);
                holder.imageViewItem = (ImageView) convertView.findViewById(R.id.imageViewItem);
                holder.linearLayoutSelected = (LinearLayout) convertView.findViewById(R.id.linearLayoutSelected);
                holder.linearLayoutCamera = (LinearLayout) convertView.findViewById(R.id.linearLayoutCamera);
                // Each cell is sized to the column width minus one pixel, for example 360 - 1 =
                // 359 square. The same params object is applied to the image, the selected overlay
                // and the camera tile so all three line up.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imageViewItem.getLayoutParams();
                params.height = GRID_ITEM_WIDTH - GRID_ITEM_PADDING;
                params.width = GRID_ITEM_WIDTH - GRID_ITEM_PADDING;
                holder.imageViewItem.setLayoutParams(params);
                holder.linearLayoutSelected.setLayoutParams(params);
                holder.linearLayoutCamera.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == 0) {
                holder.imageViewItem.setVisibility(View.GONE);
                holder.linearLayoutCamera.setVisibility(View.VISIBLE);
                // The camera tile refuses to open when the selection is already at the limit,
                // showing the same toast as the grid click.
                holder.linearLayoutCamera.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dataListSelected.size() >= mCanSelectImageCount) {
                            ToastUtils.toastShort(context, context.getResources().getString(R.string.activity_image_choose_count_tip_pre)
                                    + mCanSelectImageCount + context.getResources().getString(R.string.activity_image_choose_count_tip_suf));
                        } else {
                            setCameraPhoto(context);
                        }
                    }
                });
            } else {
                holder.imageViewItem.setVisibility(View.VISIBLE);
                holder.linearLayoutCamera.setVisibility(View.GONE);
                // Clears the listener because a recycled view that was once the camera cell would
                // otherwise still launch the camera.
                holder.linearLayoutCamera.setOnClickListener(null);

                PhotoFileModel item = dataList.get(position - 1);

                String sourcePath = item.getImagePath();

                // 图片加载
                holder.imageViewItem.setTag(sourcePath);
                mImageLoader.displayImage("file://" + sourcePath, holder.imageViewItem, mDisplayImageOptions);

                // The overlay follows the model's selected flag, not the selected-path list, so
                // the click handlers must keep both in step.
                if (item.getImageSelected()) {
                    holder.linearLayoutSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.linearLayoutSelected.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        @Override
        public CharSequence[] getAutofillOptions() {
            return null;
        }

        private static class ViewHolder {
            ImageView imageViewItem;
            LinearLayout linearLayoutSelected;
            LinearLayout linearLayoutCamera;
        }
    }

    /**
     * Static, so it relies on the context being an Activity for the cast below; it launches the
     * camera with an output file under the app image directory.
     */
    private static void setCameraPhoto(Context context) {
        if (FileUtils.isSDExist()) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String strSaveImagePath = ApplicationStone.getInstance().getAppImagePath() + "tmp_image.jpg";
                File file = new File(strSaveImagePath);
                // Creates the directory and an empty file first so EXTRA_OUTPUT points at an
                // existing target.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                ((Activity) context).startActivityForResult(intent, PHOTO_ALBUM);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without external storage, the camera is not started and a short toast is shown.
            ToastUtils.toastShort(context, context.getResources().getString(R.string.app_sdcard_none));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled preview, camera, rotation or crop
        // leaves the screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101: {
                    if (data != null) {
                        // The preview returns the paths removed there; each one is unchecked in
                        // the grid models and dropped from the selection.
                        ArrayList<String> imageFilePathDeleted = data.getStringArrayListExtra("photo_list_delete");
                        if (imageFilePathDeleted != null && !imageFilePathDeleted.isEmpty()) {
                            for (String strFilePathDelete : imageFilePathDeleted) {
                                for (PhotoFileModel model : listDataFileModels) {
                                    if (strFilePathDelete.equalsIgnoreCase(model.getImagePath())) {
                                        model.setImageSelected(false);
                                    }
                                }
                                if (listDataFileModelsSelected != null) {
                                    int intSelectCount = listDataFileModelsSelected.size();
                                    // Walks backward so that removing index i does not shift
                                    // entries not yet checked; every copy of a matching path is
                                    // removed.
                                    for (int i = intSelectCount - 1; i >= 0; i--) {
                                        if (strFilePathDelete.equalsIgnoreCase(listDataFileModelsSelected.get(i))) {
                                            listDataFileModelsSelected.remove(i);
                                        }
                                    }
                                }
                            }
                            mPhotoFileAdapter.setData(listDataFileModels, listDataFileModelsSelected);
                            updateChooseCount();
                        }
                    }
                }
                    break;
                case PHOTO_ALBUM: {
                    // Reads the path from ImageCaptureHelper.getImagePathCache; with cropping on,
                    // the image goes to the crop screen, otherwise to ImageRotatingActivity.
                    String cameraPhotoPathSRC = ImageCaptureHelper.getImagePathCache();
                    // 裁切
                    if (boolPhotoCroping) {
                        getPhotoZoom(Uri.fromFile(new File(cameraPhotoPathSRC)));
                    } else {
                        // 选中相机图片，进入旋转图片的页面
                        Intent intent = new Intent(mContext, ImageRotatingActivity.class);
                        intent.putExtra("is_camera", true);
                        intent.putExtra("input_file_path", cameraPhotoPathSRC);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, VIDEO_CAMEIA);
                    }
                }
                    break;
                case VIDEO_CAMEIA: {
                    // The rotation screen returns its result file under output_file_path; the path
                    // is appended to the current selection and the activity finishes at once with
                    // RESULT_OK.
                    String cameraPath = data.getStringExtra("output_file_path");
                    listDataFileModelsSelected = mPhotoFileAdapter.getSelectData();
                    if (listDataFileModelsSelected == null) {
                        listDataFileModelsSelected = new ArrayList<String>();
                    }

                    PhotoFileModel photoFileModel = new PhotoFileModel();
                    photoFileModel.setImagePath(cameraPath);
                    listDataFileModelsSelected.add(photoFileModel.getImagePath());

                    backAndFinish(true);
                }
                    break;
                case PHOTO_CUT: {
                    // Appends the crop output file; after a gallery crop the selection was cleared
                    // before launching, so the returned list holds only this path.
                    listDataFileModelsSelected = mPhotoFileAdapter.getSelectData();
                    if (listDataFileModelsSelected == null) {
                        listDataFileModelsSelected = new ArrayList<String>();
                    }
                    listDataFileModelsSelected.add(strPhotoPath);

                    backAndFinish(true);
                }
                    break;
                default:
                    break;
            }
        }
    }
}
