/*
 * Shows a swipeable full-screen gallery of the image paths passed in through the launching Intent,
 * in one of two modes chosen by the PHOTO_FROM extra. onCreate reads the extras, then initViews
 * wires the header buttons, a row of indicator radio buttons with one per image, and a ViewPager
 * whose nested adapter loads each page through the static ImageLoader and display options. In
 * delete mode the right header button removes the current image from both the full-size and
 * thumbnail lists, and back() hands the removed paths to the caller. In save mode a long press
 * opens a menu whose save entry copies the current image out of the memory cache, the disk cache
 * or the local file into the app image folder. The loader, options and thumbnail list are static
 * so that the static adapter class can reach them, so they must be set before the adapter builds
 * its first page.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvoto.android.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.tools.FileUtils;
import com.stone.tools.ImageLoaderUtil;
import com.stone.tools.ImageUtils;
import com.stone.tools.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewActivity extends BaseActivity {
    /**
     * Values of the PHOTO_FROM extra; getIntentValues falls back to TYPE_FROM_PREVIEW_IMAGE_SAVE
     * when the extra is missing.
     */
    public static final int TYPE_FROM_CHOOSE_IMAGE_DELETE = 101;
    public static final int TYPE_FROM_PREVIEW_IMAGE_SAVE = 102;
    public static final String PHOTO_FROM = "type_from";
    public static final String PHOTO_LIST_INDEX = "photo_list_index";
    /**
     * The full-size and thumbnail lists are indexed with the same page position: remote pages read
     * the thumbnail at their own index, and deletePhoto removes the same index from both.
     */
    public static final String PHOTO_LIST_ALL = "photo_list_all";
    public static final String PHOTO_LIST_THUMB_ALL = "photo_list_thumb_all";
    public static final String PHOTO_LIST_DELETE = "photo_list_delete";
    /**
     * Saved files are named by appending the current time in milliseconds and ".jpg" straight onto
     * this value, so any folder separator has to be part of it; it is read once, when the class
     * loads.
     */
    private static final String SAVE_PATH = ApplicationStone
            .getInstance().getAppImagePath();
    /**
     * Static so the static pager adapter can read it; it is reassigned from the Intent each time
     * an instance is created.
     */
    private static ArrayList<String> mThumbImageFilePathList;
    /**
     * Set in onCreate from the base activity's loader; the assignment through this still writes
     * this shared static field.
     */
    private static ImageLoader mImageLoader;
    private static DisplayImageOptions mDisplayImageOptions;
    private int mFrom;
    private Context mContext;
    private int mInitialImagePosition;
    private ArrayList<String> mInitialImageFilePathList;
    private ViewPager mImagePager;
    private ImagePreviewPagerAdapter mImagePreviewAdapter;
    /**
     * Collects removed paths in deletion order; it is handed back under PHOTO_LIST_DELETE only in
     * delete mode.
     */
    private ArrayList<String> mImageFilePathDeleted;

    private RadioGroup radioGroupBanner = null;
    /**
     * Id of the indicator that matches the shown page; it is reset to the first child during setup
     * and to the child at the selected index on each page change.
     */
    private int radioGroupSelectID = R.id.radioButton0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentValues must run before initViews, which sizes the indicator row and builds the
        // adapter from the path list, and updateTitleShow must come after initViews because it
        // reads the pager found there.
        super.onCreate(savedInstanceState);
        // 获取布局
        setContentLayout(R.layout.activity_image_preview);
        //设置全局Context
        this.mContext = this;
        //获取公共ImageLoader
        this.mImageLoader = baseImageLoader;

        //设置图片加载选项
        mDisplayImageOptions = ImageLoaderUtil.initDisplayImageOptions();

        //获取传递进来的值
        getIntentValues();

        //初始化界面
        initViews();

        //设置大标题显示
        updateTitleShow();
    }

    @Override
    protected void onDestroy() {
        // clearMemoryCache empties the loader's whole memory cache, not only the bitmaps this
        // screen loaded.
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache(); // 清除内存缓存
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the cache is emptied on every resume, savePhoto's memory lookup only finds
        // bitmaps loaded since the last resume and otherwise falls back to the disk cache.
        ImageLoader.getInstance().clearMemoryCache(); // 清除内存缓存
        // Analytics page timing keyed by getTAG, closed by onPageEnd in onPause.
        MobclickAgent.onPageStart(getTAG());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getTAG());
    }

    @Override
    protected String getTAG() {
        return ImagePreviewActivity.class.getSimpleName();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back() runs ahead of the default key handling so that in delete mode the result is
        // already set when the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getIntentValues() {
        Intent data = getIntent();
        if (data != null) {
            // A missing type extra selects the save mode; a missing index opens the first page.
            mFrom = data.getIntExtra(PHOTO_FROM, TYPE_FROM_PREVIEW_IMAGE_SAVE);
            mInitialImagePosition = data.getIntExtra(PHOTO_LIST_INDEX, 0);
            mInitialImageFilePathList = data
                    .getStringArrayListExtra(PHOTO_LIST_ALL);
            mThumbImageFilePathList = data.getStringArrayListExtra(PHOTO_LIST_THUMB_ALL);
            // The deleted list starts empty for each launch, so a result only ever holds paths
            // removed on this screen.
            mImageFilePathDeleted = new ArrayList<String>();
        }
    }

    private void initViews() {
        //设置返回按钮监听
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                back();
            }
        });

        //设置右上按钮
        getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // In save mode the header that holds this button is hidden, so deletion is reached
                // there only through the long-press menu.
                deletePhoto();
            }
        });

        // Delete mode shows an icon-only delete button; any other mode hides the header and labels
        // the button with the save text.
        if (mFrom == TYPE_FROM_CHOOSE_IMAGE_DELETE) {
            getHeaderButtonRight().setText("");
            getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_image_delete, 0);
            hideHeaderButtonRight(false);
        } else {
            hideBaseHeader();
            getHeaderButtonRight().setText(getString(R.string.save));
        }


        // get the id of the first radiobutton in the radiogroup
        radioGroupBanner = (RadioGroup) findViewById(R.id.radioGroupBanner);
        // The indicator row is visible only outside delete mode, but it is still filled below so
        // that page changes can check a child in either mode.
        if (mFrom == TYPE_FROM_CHOOSE_IMAGE_DELETE) {
            radioGroupBanner
                    .setVisibility(View.GONE);
        } else {
            radioGroupBanner
                    .setVisibility(View.VISIBLE);
        }
        radioGroupSelectID = radioGroupBanner
                .getCheckedRadioButtonId();

        // addRadioGroupChild keeps the layout's first button and adds one for each further image,
        // so child i matches page i.
        addRadioGroupChild();

        // Selection starts on the first indicator.
        radioGroupSelectID = radioGroupBanner.getChildAt(0)
                .getId();
        radioGroupBanner.check(radioGroupSelectID);

        //设置ViewPager
        mImagePager = (ViewPager) findViewById(R.id.viewpager_multi_image_preview);

        mImagePager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                back();
            }
        });
        mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The title is recomputed from the pager's current item, which already equals
                // position here.
                updateTitleShow();

                // The indicator row was built with one child per initial image, so
                // getChildAt(position) stays in range as long as the list only shrinks.
                radioGroupSelectID = radioGroupBanner
                        .getChildAt(position).getId();
                radioGroupBanner.check(radioGroupSelectID);

                String imageFilePath = mImagePreviewAdapter.getItemAtPosition(position);
                if (!imageFilePath.toLowerCase().startsWith("http")) {

                }
            }
        });
        // The adapter holds the same list object as this activity, so removals in deletePhoto are
        // visible to it even before refreshData is called.
        mImagePreviewAdapter = new ImagePreviewPagerAdapter(this,
                mInitialImageFilePathList);
        mImagePager.setAdapter(mImagePreviewAdapter);
        // Opens on the index passed as PHOTO_LIST_INDEX.
        mImagePager.setCurrentItem(mInitialImagePosition);
        // Only the save mode gets the long-press menu; otherwise the adapter's listener stays null
        // and a long press does nothing.
        if (mFrom == TYPE_FROM_PREVIEW_IMAGE_SAVE) {
            mImagePreviewAdapter.setOnLongClickPhoto(new ImagePreviewPagerAdapter.OnLongClickPhoto() {
                @Override
                public void onLongClickPhoto(View v, int position) {
                    showOperationMenus();
                }
            });
        }
    }

    /**
     * 返回
     */
    private void back() {
        // In delete mode the result is always RESULT_OK with the removed paths, possibly an empty
        // list; other modes set no result, so the caller receives the platform default of
        // RESULT_CANCELED.
        if (mFrom == TYPE_FROM_CHOOSE_IMAGE_DELETE) {
            Intent data = new Intent();
            data.putStringArrayListExtra(PHOTO_LIST_DELETE, mImageFilePathDeleted);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * 保存图片
     */
    private void savePhoto() {
        // The current image is looked up in order: for a URL, first the loader's memory cache
        // (written out as JPEG at quality 100), then its disk cache (copied as is); a local path
        // is copied directly. A toast with the target path follows each successful write.
        if (FileUtils.isSDExist()) {
            String saveFilePath = SAVE_PATH + System.currentTimeMillis() + ".jpg";
            FileUtils.checkAndMakeDir(SAVE_PATH);
            //获取当前选中的条目
            int currentItem = mImagePager.getCurrentItem();
            String imageURL = mImagePreviewAdapter.getItemAtPosition(currentItem);
            //先从缓存中查找
            if (imageURL.toLowerCase().startsWith("http")) {
                MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
                Bitmap bitmapCache = memoryCache.get(imageURL);
                // A recycled bitmap can no longer be drawn or compressed, so it is treated as a
                // cache miss.
                if (bitmapCache != null && !bitmapCache.isRecycled()) {
                    ImageUtils.bitmapToFile(bitmapCache, saveFilePath, 100);
                    ToastUtils.toastLong(mContext, getString(R.string.toast_picture_save_pre) + new File(saveFilePath).getPath());
                    FileUtils.scanMediaFileDataBase(this, saveFilePath);
                } else {
                    DiskCache discCache = ImageLoader.getInstance().getDiskCache();
                    File fileCache = discCache.get(imageURL);
                    // When neither cache holds the URL, no file is written and no message is
                    // shown.
                    if (fileCache != null && fileCache.exists()) {
                        FileUtils.copyFileTo(fileCache.getPath(), saveFilePath);
                        ToastUtils.toastLong(mContext, getString(R.string.toast_picture_save_pre) + new File(saveFilePath).getPath());
                        FileUtils.scanMediaFileDataBase(this, saveFilePath);
                    }
                }
            } else {
                // Anything not starting with http is treated as a file path on the device.
                FileUtils.copyFileTo(imageURL, saveFilePath);
                ToastUtils.toastLong(mContext, getString(R.string.toast_picture_save_pre) + new File(saveFilePath).getPath());
                FileUtils.scanMediaFileDataBase(this, saveFilePath);
            }
        } else {
            ToastUtils.toastLong(mContext, getString(R.string.app_sdcard_none));
            return;
        }
    }

    /**
     * 删除图片
     */
    private void deletePhoto() {
        // Removes the current index from both lists, records its path and refreshes the pager; any
        // exception inside, such as an index out of range, is printed and the rest of the block is
        // skipped.
        try {
            int currentItem = mImagePager.getCurrentItem();
            //记住要删除的是哪张照片
            String deleteFilePath = mInitialImageFilePathList.get(currentItem);
            mImageFilePathDeleted.add(deleteFilePath);
            //删除源list
            mInitialImageFilePathList.remove(currentItem);
            //删除缩略图的链接路径
            mThumbImageFilePathList.remove(currentItem);
            // Passing the same list instance still triggers notifyDataSetChanged, which makes the
            // pager ask getItemPosition about each live page.
            mImagePreviewAdapter.refreshData(mInitialImageFilePathList);
            updateTitleShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This check sits outside the try so it runs even after an exception; deleting the only
        // image leaves a count of 0, and back() then returns that one path and closes the screen.
        if (mImagePreviewAdapter.getCount() == 0) {
            back();
        }
    }

    /**
     * 更新标题显示
     */
    private void updateTitleShow() {
        // The title is 1-based, e.g. index 0 of five images shows "1/5".
        int currentItem = mImagePager.getCurrentItem() + 1;
        getHeaderTextViewTitle().setText(String.format("%d/%d", currentItem, mInitialImageFilePathList.size()));
    }

    private static interface OnDownloadStatusChangeListener {
        void onDownloadStatusChange(int status, String message);
    }

    /**
     * Builds each page view on demand from a path list; every page carries a TagObject with its
     * path and index so getItemPosition can tell which pages survive a change to the list.
     */
    private static class ImagePreviewPagerAdapter extends PagerAdapter {
        public interface OnLongClickPhoto {
            void onLongClickPhoto(View v, int position);
        }

        /**
         * Holds the activity's list object rather than a copy, and is replaced through
         * refreshData.
         */
        private ArrayList<String> imageFilePathList;
        public Context context;
        private LayoutInflater inflater;
        /**
         * Stays null unless the activity installs it, which it does only in save mode.
         */
        private OnLongClickPhoto OnLongClickPhotoListener;

        public void setOnLongClickPhoto(OnLongClickPhoto listener) {
            OnLongClickPhotoListener = listener;
        }

        public ImagePreviewPagerAdapter(Context context,
                                        ArrayList<String> imageFilePathList) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageFilePathList = imageFilePathList;
        }

        public void refreshData(ArrayList<String> imageFilePathList) {
            this.imageFilePathList = imageFilePathList;
            notifyDataSetChanged();
        }

        public String getItemAtPosition(int position) {
            return imageFilePathList.get(position);
        }

        /**
         * A page stays only when its tagged index is still below the list size and
         * FileUtils.isCompareFiles accepts its tagged path against the path now at that index;
         * e.g. after deleting index 1 of three images, the page tagged 2 always returns
         * POSITION_NONE and is rebuilt, because 2 is not below the new size of 2.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object != null) {
                View v = (View) object;
                if (v.getTag() != null) {
                    TagObject tag = (TagObject) v.getTag();
                    if (tag.position < imageFilePathList.size() && FileUtils.isCompareFiles(tag.filePath, imageFilePathList.get(tag.position))) {
                        return POSITION_UNCHANGED;
                    }
                }
            }
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages rather than an exception.
            return imageFilePathList != null ? imageFilePathList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // The page key returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View pageView = inflater.inflate(R.layout.activity_image_preview_item, null);
            // Tapping the page or the photo closes the hosting activity through back().
            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    if (context instanceof ImagePreviewActivity) {
                        ((ImagePreviewActivity) context).back();
                    } else if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            ImageView imageViewThumb = (ImageView) pageView.findViewById(R.id.imageViewThumb);
            PhotoView photoViewShow = (PhotoView) pageView.findViewById(R.id.photoViewShow);
            photoViewShow.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    Context context = view.getContext();
                    if (context instanceof ImagePreviewActivity) {
                        ((ImagePreviewActivity) context).back();
                    } else if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            // The position is fixed when the page is built; pages whose index no longer holds
            // their path are rebuilt through getItemPosition, which keeps it current. Returning
            // true consumes the long press even when no listener is set.
            photoViewShow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (OnLongClickPhotoListener != null) {
                        OnLongClickPhotoListener.onLongClickPhoto(view, position);
                    }
                    return true;
                }
            });
            final View viewProgress = pageView.findViewById(R.id.viewProgress);
            // The progress view starts hidden and is shown only while a remote full-size image
            // loads.
            viewProgress.setVisibility(View.GONE);

            String filePath = imageFilePathList.get(position);
            // An empty or null path leaves both image views blank, but the page is still tagged
            // and added so the page count stays consistent.
            if (!TextUtils.isEmpty(filePath)) {
                if (filePath.toLowerCase().startsWith("http")) {
                    // For a remote image the thumbnail from the parallel list, with "!300"
                    // appended to its address, is shown under the full-size image while the latter
                    // loads; e.g. "x.jpg" is requested as "x.jpg!300".
                    mImageLoader.displayImage(mThumbImageFilePathList.get(position) + "!300", imageViewThumb, mDisplayImageOptions);
                    mImageLoader.displayImage(filePath, photoViewShow,
                            mDisplayImageOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                    viewProgress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    viewProgress.setVisibility(View.GONE);
                                    // Every outcome except start hides the progress view; only a
                                    // failure also shows a toast.
                                    ToastUtils.showToastImage(context, context.getResources().getString(R.string.toast_get_picture_failed), 0);
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    viewProgress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    viewProgress.setVisibility(View.GONE);
                                }
                            });
                } else {
                    // Local paths are turned into a file URI for the loader, and no thumbnail or
                    // progress view is used for them.
                    mImageLoader.displayImage("file:///" + filePath, photoViewShow,
                            mDisplayImageOptions);
                }
            }

            // The tag records what this page was built from, for the comparison in
            // getItemPosition.
            TagObject tag = new TagObject();
            tag.filePath = filePath;
            tag.position = position;
            pageView.setTag(tag);
            container.addView(pageView);
            return pageView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * 弹出操作对话框
     */
    private void showOperationMenus() {
        int currentItem = mImagePager.getCurrentItem();
        CustomDialogOperationMenus customDialogOperationMenus = new CustomDialogOperationMenus(mContext, new int[]{R.string.save_to_local, R.string.copy, R.string.delete, R.string.edit, R.string.transmit});
        customDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        savePhoto();
                        break;
                    case 1:
                        ToastUtils.toastLong(mContext, getString(R.string.copy));
                        break;
                    case 2:
                        deletePhoto();
                        break;
                }
            }
        });
        customDialogOperationMenus.show();
    }

    /**
     * Page tag read by getItemPosition; equality and hash use only the index, not the path, so two
     * tags with the same index are equal, and hashCode is 31 + position (index 4 gives 35).
     */
    private static class TagObject {
        String filePath;
        int position;

        @Override
        public int hashCode() {
            return 31 + position;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            TagObject other = (TagObject) obj;
            if (position != other.position)
                return false;
            return true;
        }

    }

    /**
     * 动态向RadioGroup添加RadioButton
     */
    private void addRadioGroupChild() {

        // Clears the check, then removes every child except the first from the end backwards, so
        // removing one child does not shift the ones still to be removed.
        radioGroupBanner.clearCheck();
        // 将原来的以及生成的全部清理掉
        for (int i = radioGroupBanner.getChildCount() - 1; i > 0; i--) {
            radioGroupBanner.removeViewAt(i);
        }
        // 生成动态按钮
        for (int i = 1; i < mInitialImageFilePathList.size(); i++) {
            RadioButton rb = new RadioButton(mContext);
            rb.setButtonDrawable(android.R.color.transparent);
            rb.setBackgroundResource(R.drawable.selector_banner_point);
            // Reuses the first child's layout parameters so that each dot is laid out the same
            // way.
            rb.setLayoutParams(radioGroupBanner.getChildAt(0)
                    .getLayoutParams());
            rb.setPadding(10, 10, 10, 10);
            rb.setTag(i);
            rb.setGravity(Gravity.CENTER);
            radioGroupBanner.addView(rb);
        }
    }

}
