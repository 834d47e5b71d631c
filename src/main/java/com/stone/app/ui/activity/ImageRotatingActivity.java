/*
 * Lets the user turn a picture in 90-degree steps and write the result to a file, reporting both
 * paths back to the caller. onCreate reads the extras, runs the input through
 * ImageUtils.compressUploadPhoto and loads that file into mBitmap; each turn button replaces
 * mBitmap with a rotated copy shown in the ImageView. Confirming shows a blocking progress dialog
 * and writes the bitmap on a worker thread, whose outcome is posted to the main-thread handler
 * that either finishes with RESULT_OK or shows an error. mSaving is shared between that worker and
 * onDestroy so that the bitmap is not recycled while it is being written.
 */
package com.stone.app.ui.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.belvoto.android.R;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.ImageUtils;
import com.stone.tools.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 图片的旋转的页面
 */
public class ImageRotatingActivity extends BaseActivity implements View.OnClickListener {
    public static final String INPUT_FILE_PATH = "input_file_path";
    public static final String OUTPUT_FILE_PATH = "output_file_path";
    public static final String IS_CAMERA = "is_camera";
    /**
     * what codes that the worker posts to the handler.
     */
    private static final int SAVE_FILE_OK = 0;
    private static final int SAVE_FILE_FAIL = 1;
    /**
     * Custom result code sent when the input cannot be decoded, distinct from RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    private int RESULT_IMAGE_FAILED = 2;
    private ImageView mImageView;
    private Bitmap mBitmap;
    private Context mContext;
    private ProgressDialog progressDialog;
    private boolean mIsCamera = false;
    private String strInputFilePath = "";
    private String strOutputFilePath = "";
    /**
     * volatile because the worker thread clears it while onDestroy reads it on the main thread.
     */
    private volatile boolean mSaving = false;

    /**
     * Created during construction on the main thread, so its messages are handled there and it can
     * touch the dialog and finish the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_FILE_OK:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // 返回源文件位置
                    Intent intent = new Intent();
                    // This is the path returned by compressUploadPhoto, not necessarily the path
                    // the caller passed in.
                    intent.putExtra(INPUT_FILE_PATH, strInputFilePath);

                    // 返回压缩后新文件位置
                    intent.putExtra(OUTPUT_FILE_PATH, strOutputFilePath);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.push_top_2_bottom_exit);
                    break;
                case SAVE_FILE_FAIL:
                    // On failure the screen stays open, so the user can turn the picture again or
                    // retry the save.
                    progressDialog.dismiss();
                    ToastUtils.toastShort(ImageRotatingActivity.this,
                            getString(R.string.toast_get_picture_failed));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取布局
        setContentLayout(R.layout.activity_image_rotating);
        // 设置全局Context
        this.mContext = this;
        initView();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.app_please_wait));
        progressDialog.setCancelable(false);

        mIsCamera = getIntent().getBooleanExtra(IS_CAMERA, false);
        strInputFilePath = getIntent().getStringExtra(INPUT_FILE_PATH);
        strOutputFilePath = getIntent().getStringExtra(OUTPUT_FILE_PATH);

        // Every later read, including the load below and the result, uses the path this call
        // returns.
        strInputFilePath = ImageUtils.compressUploadPhoto(mContext,
                strInputFilePath);
        // The chooser passes no output path; the turned picture then replaces its input.
        if (TextUtils.isEmpty(strOutputFilePath)) {
            strOutputFilePath = strInputFilePath;
        }
        // A picture that cannot be decoded ends the screen at once with RESULT_IMAGE_FAILED and no
        // result data.
        mBitmap = ImageUtils.getBitmapFromFile(strInputFilePath);
        if (mBitmap == null) {
            setResult(RESULT_IMAGE_FAILED, null);
            finish();
            overridePendingTransition(0, R.anim.push_top_2_bottom_exit);
        } else {
            mImageView.setImageBitmap(mBitmap);
        }
    }

    private void initView() {
        //设置返回按钮监听
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The back button closes the screen through AppManager instead of calling finish
                // here.
                AppManager.getInstance().finishActivity();
            }
        });

        hideHeaderButtonRight(true);

        getHeaderTextViewTitle().setText(
                getString(R.string.activity_image_rotate_title));
        mImageView = (ImageView) findViewById(R.id.image_rotating);
        findViewById(R.id.button_rotating_delete).setOnClickListener(this);
        findViewById(R.id.button_rotating_turn_left).setOnClickListener(this);
        findViewById(R.id.button_rotating_turn_right).setOnClickListener(this);
        findViewById(R.id.button_rotating_sure).setOnClickListener(this);
    }

    /**
     * 图片旋转
     *
     * @param bitmap 原图
     * @param degree 旋转的角度
     * @return Bitmap 新图
     */
    private Bitmap rotaingImageView(Bitmap bitmap, int degree) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        mImageView.setImageBitmap(resizedBitmap);

        if (bitmap != resizedBitmap) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getTAG());
        //加清除通知
        getInstance(getApplicationContext()).cancel(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getTAG());
    }

    @Override
    protected String getTAG() {
        return ImageRotatingActivity.class.getSimpleName();
    }

    private synchronized NotificationManager getInstance(Context mContext) {
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return mNotificationManager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_rotating_delete:
                finish();
                overridePendingTransition(0, R.anim.push_top_2_bottom_exit);
                break;
            case R.id.button_rotating_turn_left:
                // Negative degrees turn counterclockwise on screen and positive degrees clockwise;
                // the returned copy replaces mBitmap, and the old one is already recycled.
                mBitmap = rotaingImageView(mBitmap, -90);
                break;
            case R.id.button_rotating_turn_right:
                mBitmap = rotaingImageView(mBitmap, 90);
                break;
            case R.id.button_rotating_sure:
                // The dialog is not cancelable, so the buttons cannot be used while the worker is
                // writing.
                progressDialog.show();
                saveBitmapToSD();
                break;
            default:
                break;
        }
    }

    public void saveBitmapToSD() {
        // The flag is raised before the worker starts, so onDestroy leaves the bitmap alone from
        // this point until the write ends.
        mSaving = true;
        AppThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // When no output path was passed, this writes over the compressed input file.
                    ImageUtils.SaveBitmapToSD(mContext, mBitmap,
                            strOutputFilePath);
                    handler.sendEmptyMessage(SAVE_FILE_OK);
                } catch (Exception e) {
                    handler.sendEmptyMessage(SAVE_FILE_FAIL);
                    e.printStackTrace();
                } finally {
                    // Cleared in finally so a failed write also lets onDestroy recycle the bitmap
                    // again.
                    mSaving = false;
                }
            }
        });
    }


    /**
     * 删除源文件
     */
    private void deleteFile() {
        AppThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    File f = new File(strInputFilePath);
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The bitmap is recycled through the ImageView's drawable, which the rotate and load steps
        // set to mBitmap. The isRecycled check skips a second recycle; while a save is running the
        // bitmap is left to the garbage collector.
        if (!mSaving && mBitmap != null && !mBitmap.isRecycled()) {
            // The drawable is the BitmapDrawable that setImageBitmap created, and detaching its
            // callback before recycling keeps it from asking the view to redraw.
            BitmapDrawable bd = (BitmapDrawable) this.mImageView.getDrawable();
            this.mImageView.setBackgroundResource(0);
            bd.setCallback(null);
            bd.getBitmap().recycle();
        }
        super.onDestroy();
    }

}
