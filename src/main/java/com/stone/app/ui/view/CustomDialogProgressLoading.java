/*
 * Builds a loading dialog with a message and a cancel button that starts hidden, plus a second
 * factory that wraps any view in a full-screen dialog. Builder.create() inflates the loading
 * layout, sets the message text when the title is non-empty, and records the cancel button on the
 * dialog so getCancelButton() can reveal it later. create() and show() both print and swallow
 * exceptions, so create() can return null and callers must check for it.
 */
package com.stone.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvoto.android.R;

public class CustomDialogProgressLoading extends Dialog {

	/**
	 * create() sets this on the dialog it builds.
	 */
	private View buttonDialogCancel;

	public CustomDialogProgressLoading(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialogProgressLoading(Context context) {
		super(context);
	}

	/**
	 * Reveals the cancel button that create() hides.
	 */
	public View getCancelButton() {
		// The field is null when the dialog did not come from the no-argument create(), for
		// example when it was built through a constructor or create(Context, View); the method
		// then returns null and changes no view.
		if (buttonDialogCancel != null) {
			buttonDialogCancel.setVisibility(View.VISIBLE);
		}

		return buttonDialogCancel;
	}

	/**
	 * Any Exception from super.show() is printed and dropped, so show() never throws one to the
	 * caller.
	 */
	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Width is the display's full pixel width times factor: 1080 pixels with factor 0.9 gives 972.
	 * Because it uses the current width rather than the smaller side, the result changes with
	 * orientation.
	 */
	public static void setDialogWidth(Dialog dialog, float factor) {

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

		lp.width = (int) (dm.widthPixels * factor); // 宽度
		dialogWindow.setAttributes(lp);
	}

	public static interface IDialogListener {
		void dialogListener(Object data);
	}

	public static class Builder {
		private Context mContext;
		private String title;
		/**
		 * Applied both to back-press cancel and to touch-outside cancel; false by default.
		 */
		private boolean isCancelable = false;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setTitle(int title) {
			this.title = this.mContext.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setCancelable(boolean flag) {
			isCancelable = flag;
			return this;
		}

		public CustomDialogProgressLoading create() {
			CustomDialogProgressLoading dialog = null;
			try {
				dialog = new CustomDialogProgressLoading(mContext, R.style.MyDialogLoading);
				View viewDialogView = View.inflate(mContext, R.layout.dialog_progress_loading, null);
				dialog.addContentView(viewDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				// A null or empty title leaves the layout's default message text.
				if (!TextUtils.isEmpty(title)) {
					((TextView) viewDialogView.findViewById(R.id.text_dialog_progress_msg)).setText(title);
				}

				View buttonDialogCancel = viewDialogView.findViewById(R.id.buttonDialogCancel);
				buttonDialogCancel.setVisibility(View.GONE);

				dialog.setContentView(viewDialogView);
				dialog.buttonDialogCancel = buttonDialogCancel;
				dialog.setCancelable(isCancelable);
				dialog.setCanceledOnTouchOutside(isCancelable);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while building yields null rather than a partly built dialog.
				dialog = null;
			}
			return dialog;
		}

		/**
		 * Ignores title and isCancelable and uses the given context instead of the Builder's. The
		 * supplied view is appended to the layout's content container, and the window fills the
		 * screen with its decor padding removed.
		 */
		public Dialog create(Context context, View view) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 实例化自定义的CustomDialog样式
			CustomDialogProgressLoading dialog = new CustomDialogProgressLoading(context, R.style.MyDialog);
			// 得到加载的View
			View viewDialogView = inflater.inflate(R.layout.dialog_base_layout, null);
			LinearLayout content = (LinearLayout) viewDialogView.findViewById(R.id.content);
			// 设置对话框的主界面Content
			content.addView(view);
			dialog.addContentView(viewDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			Window win = dialog.getWindow();
			win.getDecorView().setPadding(0, 0, 0, 0);
			win.setGravity(Gravity.CENTER);

			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			win.setAttributes(lp);

			return dialog;
		}
	}

}
