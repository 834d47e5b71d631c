/*
 * Builds a dialog from the dialog layout with an optional title, message and up to two buttons;
 * any section whose text is missing is hidden. Builder collects texts and listeners, and create
 * inflates the layout, fills it, wires the buttons and sets the window width. show sets the width
 * again before the dialog appears. The width is 80% of the shorter screen side, so it does not
 * change between portrait and landscape. Message text size and gravity are read in create from the
 * static fields the Builder writes.
 */
package com.stone.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvoto.android.R;

/**
 * 自定义Dialog
 */
public class CustomDialog extends Dialog {
	
	/**
	 * These fields are static. A text size or gravity set through one Builder stays in force for
	 * every later CustomDialog until it is set again.
	 */
	private static int messageGravity = Gravity.LEFT;
	/**
	 * 0 keeps the layout's own text size; create applies only values above zero.
	 */
	private static float messageTextSize = 0;
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	@Override
	public void show() {
		// Sizing at show time uses the display metrics of that moment, so a dialog created earlier
		// still gets 80% of the current shorter side.
		setDialogWidth(this);
		super.show();
	}

	/**
	 * 设置弹出框的宽度
	 */
	public static void setDialogWidth(Dialog dialog) {
		setDialogWidth(dialog, 0.8f);
	}
	
	/**
	 * fDimAmount is the fraction of the shorter side used as the width: on a 1080x1920 display the
	 * shorter side is 1080, and 0.8 gives lp.width 864 pixels.
	 */
	public static void setDialogWidth(Dialog dialog, float fDimAmount) {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d); 
		// Taking the smaller of width and height makes the result the same in either orientation.
		int screenWidth = d.widthPixels > d.heightPixels ? d.heightPixels : d.widthPixels;
		
		lp.width = (int) (screenWidth * fDimAmount); // 宽度
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * 组合弹出框
	 */
	public static class Builder {
		private Context context;
		private String title;
		private CharSequence message;
		private String positiveButtonText;
		private String negativeButtonText;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;
		private OnCancelListener onCancelListener;

		/**
		 * When false, the positive button runs its listener but leaves the dialog open; the
		 * negative button always dismisses.
		 */
		private boolean isPositiveDismiss = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(
				CharSequence message) {
			this.message = message;
			return this;
		}
		
		public Builder setMessage(int message) {
			this.message = context.getText(message);
			return this;
		}

		public Builder setMessageTextSize(float messageTextSize) {
			// Writes the shared static field, not a Builder field.
			CustomDialog.messageTextSize = messageTextSize;
			return this;
		}
		
		public Builder setMessageGravity(int messageGravity) {
			CustomDialog.messageGravity = messageGravity;
			return this;
		}
		
		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}
		
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = context.getString(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = context.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public CustomDialog.Builder setOnCancelListener(
				OnCancelListener cancelListener) {
			this.onCancelListener = cancelListener;
			return this;
		}
		
		public Builder setPositiveDismiss(boolean isPositiveDismiss) {
			this.isPositiveDismiss = isPositiveDismiss;
			return this;
		}
		
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
			View viewDialogView = inflater.inflate(R.layout.dialog, null);
			dialog.addContentView(viewDialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			// TextUtils.isEmpty treats both null and "" as no title.
			if (TextUtils.isEmpty(title)) {
				viewDialogView.findViewById(R.id.textViewTitle).setVisibility(View.GONE);
			} else {
				viewDialogView.findViewById(R.id.textViewTitle).setVisibility(View.VISIBLE);
				((TextView) viewDialogView.findViewById(R.id.textViewTitle)).setText(title);
			}
			
			// set the content message
			if (TextUtils.isEmpty(message)) {// 隐藏内容区域
				viewDialogView.findViewById(R.id.viewMessageShow).setVisibility(View.GONE);
			} else {
				viewDialogView.findViewById(R.id.viewMessageShow).setVisibility(View.VISIBLE);
				// Size is applied only above 0, while gravity is always applied, Gravity.LEFT
				// unless it was changed.
				if (messageTextSize > 0) {
					((TextView) viewDialogView.findViewById(R.id.textViewMessage)).setTextSize(messageTextSize);
				}
				((TextView) viewDialogView.findViewById(R.id.textViewMessage)).setGravity(messageGravity);
				((TextView) viewDialogView.findViewById(R.id.textViewMessage)).setText(message);
			}
			
			// set the confirm button
			if (positiveButtonText != null) {
				Button dialog_ok = (Button) viewDialogView.findViewById(R.id.dialog_ok);
				dialog_ok.setText(positiveButtonText);
				
				// With text but no listener the button is shown but has no click handler, so
				// tapping it neither calls back nor dismisses.
				if (positiveButtonClickListener != null) {
					dialog_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
							if (isPositiveDismiss) {
								dialog.dismiss();
							}
						}
					});
				}
				
				// With no negative text this is the only button, so it gets the single-button
				// background.
				if (negativeButtonText == null) {
					dialog_ok.setBackgroundResource(R.drawable.selector_dialog_button_single);
				}
				
			} else {
				// if no confirm button just set the visibility to GONE
				viewDialogView.findViewById(R.id.dialog_ok).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				Button dialog_cancel = (Button) viewDialogView.findViewById(R.id.dialog_cancel);
				dialog_cancel.setText(negativeButtonText);
	
				if (negativeButtonClickListener != null) {
					dialog_cancel.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
							// Dismissal always follows the listener, unlike the positive button,
							// which depends on isPositiveDismiss.
							dialog.dismiss();
						}
					});
				}
				
				if (positiveButtonText == null) {
					dialog_cancel.setBackgroundResource(R.drawable.selector_dialog_button_single);
				}
			} else {
				viewDialogView.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
			}
			
			dialog.setContentView(viewDialogView);
			// A null listener is passed on as it is.
			dialog.setOnCancelListener(onCancelListener);
			
			// Sets the width here as well, so a dialog from create is already sized before show
			// sizes it again.
			CustomDialog.setDialogWidth(dialog, 0.8f);// 设置宽度
			
			return dialog;
		}
	}

}
