/*
 * Shows a full-screen popup offering camera capture, album selection or cancel, fades a shadow
 * overlay in over the anchor view, and starts the matching activity for result.
 * initImageCapturePopup must run before imageCapturePopupShow, because it creates the popup, the
 * shadow and the button listeners. Camera output goes to one fixed file under the directory given
 * to the constructor. Album picking goes through ImageChooseActivity with optional extras from
 * setParams. LOCAL_ALBUM and CAMERA_CAPTURE are the request codes the calling Activity gets back.
 */
package com.stone.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.ImageChooseActivity;

import java.io.File;
import java.io.IOException;

/**
 * @Description: 拍照或从相册选择图片的弹出框
 */
public class ImageCaptureHelper {

	public static final int LOCAL_ALBUM = 1; // 本地相册
	public static final int CAMERA_CAPTURE = 2; // 调用摄像机拍照
	public static final int PREVIEW = 3;// 看大图
	public static final int ROTATING = 4; // 图片旋转
	public static final int PUBLIC_CHOOSE_PHOTO = 111;
	/**
	 * Used only as a button type, never as a request code.
	 */
	private static final int CANCEL = 5; // 取消

	/**
	 * Target file of the latest camera request.
	 */
	private File file = null;
	private LinearLayout mShadow;
	private String mImageDir;

	private ChoosePictureInterface choosePictureInterface = null;

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private View mParent;
	private PopupWindow mPhotoChoosePopup;

	private Bundle intentParams;
	private Animation mShadowEnter;
	private Animation mShadowExit;

	/**
	 * fileDir is joined to the file name without a separator, so it has to end with one.
	 */
	public ImageCaptureHelper(Context context, String fileDir) {
		mImageDir = fileDir;

		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);

		mShadowEnter = AnimationUtils.loadAnimation(mContext,
				R.anim.shadow_enter);
		mShadowExit = AnimationUtils
				.loadAnimation(mContext, R.anim.shadow_exit);
	}

	public void initImageCapturePopup(View view) {
		this.mParent = view;
		View contentView = mLayoutInflater.inflate(R.layout.popup_choose_pic,
				null);

		// The popup is built on the first call only.
		if (null == mPhotoChoosePopup) {
			mPhotoChoosePopup = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		}

		// A background is set so that touches outside the window can dismiss it.
		mPhotoChoosePopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		mPhotoChoosePopup.setOutsideTouchable(true);

		mPhotoChoosePopup.setAnimationStyle(R.style.popup_photo_animation);

		mShadow = (LinearLayout) mLayoutInflater.inflate(
				R.layout.popup_shadow, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// mParent must be a ViewGroup. The shadow fills it and stays hidden until the popup is
		// shown.
		mShadow.setLayoutParams(layoutParams);
		((ViewGroup) mParent).addView(mShadow);
		mShadow.setVisibility(View.GONE);

		// Every dismissal, whether from an outside touch or a button click, hides the shadow and
		// plays the exit animation.
		mPhotoChoosePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mShadow.setVisibility(View.GONE);
				mShadow.startAnimation(mShadowExit);
			}
		});

		// 为了避免重复代码采取如下方法
		Button buttonPhotograph = (Button) contentView
				.findViewById(R.id.buttonPhotograph);
		Button buttonLocalPhoto = (Button) contentView
				.findViewById(R.id.buttonLocalPhoto);
		Button buttonCancel = (Button) contentView
				.findViewById(R.id.buttonCancel);
		buttonPhotograph
				.setOnClickListener(new MyOnClickListener(CAMERA_CAPTURE));
		buttonLocalPhoto
				.setOnClickListener(new MyOnClickListener(LOCAL_ALBUM));
		buttonCancel.setOnClickListener(new MyOnClickListener(CANCEL));
	}

	/**
	 * @Description: 选择图片弹出框显示
	 */
	public void imageCapturePopupShow() {
		if (!mPhotoChoosePopup.isShowing()) {
			// Measuring with unspecified specs gives the content's natural height h, and the popup
			// is then shifted up by h-1 from the anchor's bottom, e.g. 300 gives an offset of
			// -299.
			mPhotoChoosePopup.getContentView().measure(0, 0);
			int popupHeight = mPhotoChoosePopup.getContentView()
					.getMeasuredHeight();
			mPhotoChoosePopup
					.showAsDropDown(mParent, 0, -(popupHeight - 1));
			mPhotoChoosePopup.update();

			mShadow.setVisibility(View.VISIBLE);
			mShadow.startAnimation(mShadowEnter);
		}
	}

	/**
	 * @Description: 选择图片弹出框的监听器
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int type;

		public MyOnClickListener(int i) {
			this.type = i;
		}

		@Override
		public void onClick(View v) {
			// Dismissing first hides the shadow before the chosen action starts.
			if (mPhotoChoosePopup != null)
				mPhotoChoosePopup.dismiss();
			switch (type) {
			case LOCAL_ALBUM:
				setLocalPhoto(mContext);
				break;
			case CAMERA_CAPTURE:
				setCameraPhoto(mContext);
				break;
			case CANCEL:
				if (choosePictureInterface != null) {
					choosePictureInterface.cancelChoosePicture();
				}
				break;
			default:
				break;
			}
		}
	}

	public void setParams(Bundle bundle) {
		this.intentParams = bundle;
	}

	/**
	 * @Description: 从相册选取图片
	 */
	private void setLocalPhoto(Context context) {
		// Without external storage, only a toast is shown.
		if (FileUtils.isSDExist()) {
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Launches ImageChooseActivity with request code LOCAL_ALBUM. A context that is
				// not an Activity starts nothing and shows no message.
				if (context instanceof Activity) {
					Intent pickAlbumIntent = new Intent(context,ImageChooseActivity.class);
					if(intentParams != null){
						pickAlbumIntent.putExtras(intentParams);
					}
					((Activity) context).startActivityForResult(pickAlbumIntent,LOCAL_ALBUM);
				}
			} catch (ActivityNotFoundException e) {
				ToastUtils.toastShort(context, mContext.getResources()
						.getString(R.string.toast_picture_not_find));
			}
		} else {
			ToastUtils
					.toastShort(context, mContext.getResources().getString(
							R.string.app_sdcard_none));
		}
	}

	/**
	 * @Description: 调用摄像机拍照
	 */
	private void setCameraPhoto(Context context) {
		if (FileUtils.isSDExist()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The same file is reused for every capture, so a new photo overwrites the previous
			// one.
			file = new File(this.getImagePath());
			try {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				// The camera writes its image to this file. If creating the file throws, the
				// intent is still sent, but without EXTRA_OUTPUT.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The result comes back with request code CAMERA_CAPTURE; if no camera app is found, a
			// toast is shown instead.
			try {
				if (context instanceof Activity) {
					((Activity) context).startActivityForResult(intent,CAMERA_CAPTURE);
				}
			} catch (ActivityNotFoundException e) {
				ToastUtils.toastShort(context, mContext.getResources()
						.getString(R.string.toast_picture_no_camera));
			}
		} else {
			ToastUtils
					.toastShort(context, mContext.getResources().getString(
							R.string.app_sdcard_none));
		}
	}

	/**
	 * @Description: 拍照or相册保存的图片路径
	 * @return
	 */
	public String getImagePath() {
		// e.g. "/sdcard/app/img/" gives "/sdcard/app/img/tmp_image.jpg".
		return mImageDir + "tmp_image.jpg";
	}
	
	/**
	 * Same file name under the application's image path, usable without an instance.
	 */
	public static String getImagePathCache() {
		ApplicationStone application = ApplicationStone.getInstance();
		return application.getAppImagePath() + "tmp_image.jpg";
	}

	public void setChoosePictureInterface(
			ChoosePictureInterface choosePictureInterface) {
		this.choosePictureInterface = choosePictureInterface;
	}

	/**
	 * @Description: 图片选择接口
	 */
	public interface ChoosePictureInterface {
		public void cancelChoosePicture();
	}

}
