/*
 * Shows a dialog with a fixed three-button layout: praise, OK and cancel. Builder stores button
 * texts and listeners. create wires the praise and OK buttons to the positive listener, with
 * different which values, and the cancel button to the negative listener. Only cancel dismisses,
 * and show sets the width to 80% of the shorter screen side before the dialog appears.
 */
package com.stone.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belvoto.android.R;

/**
 * 自定义Dialog
 */
public class CustomDialogAppPraise extends Dialog {

	public CustomDialogAppPraise(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Private, so code outside this class has to pass a theme; create uses R.style.MyDialog.
	 */
	private CustomDialogAppPraise(Context context) {
		super(context);
	}

	@Override
	public void show() {
		// Sizing happens here only, not in create, so the width is set from the display at show
		// time.
		setDialogWidth(this);
		super.show();
	}

	/**
	 * 设置弹出框的宽度
	 */
	public static void setDialogWidth(Dialog dialog) {
		setDialogWidth(dialog, 0.8f);
	}
	
	public static void setDialogWidth(Dialog dialog, float fDimAmount) {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d); 
		// For 720x1280 the shorter side is 720, and at 0.8 the width becomes 576 pixels.
		int screenWidth = d.widthPixels > d.heightPixels ? d.heightPixels : d.widthPixels;
		
		lp.width = (int) (screenWidth * fDimAmount); // 宽度
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * 组合弹出框
	 */
	public static class Builder {
		private Context mContext;
		
		private String positiveBtContent;
		private OnClickListener positiveButtonClickListener;
		
		private String neutralBtContent;
		private OnClickListener neutralButtonClickListener;
		
		private String negativeBtContent;
		
		private OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		public String getNeutralBtContent() {
			return neutralBtContent;
		}

		/**
		 * These void setters change only the text; the setXxxButton variants also set the listener
		 * and return the Builder for chaining.
		 */
		public void setNeutralBtContent(String neutralBtContent) {
			this.neutralBtContent = neutralBtContent;
		}

		public void setNeutralBtContent(int neutralBtContent) {
			this.neutralBtContent = mContext.getString(neutralBtContent);
		}
		
		public Builder setNeutralButton(int neutralBtContent,
				OnClickListener listener) {
			this.neutralBtContent = mContext.getString(neutralBtContent);
			this.neutralButtonClickListener = listener;
			return this;
		}
		
		public Builder setNeutralButton(String neutralBtContent,
				OnClickListener listener) {
			this.neutralBtContent = neutralBtContent;
			this.neutralButtonClickListener = listener;
			return this;
		}

		public String getPositiveBtContent() {
			return positiveBtContent;
		}

		public void setPositiveBtContent(String positiveBtContent) {
			this.positiveBtContent = positiveBtContent;
		}

		public void setPositiveBtContent(int positiveBtContent) {
			this.positiveBtContent = mContext.getString(positiveBtContent);
		}
		
		/**
		 * Replaces any earlier positive listener; with null, both the praise and OK taps do
		 * nothing.
		 */
		public Builder setPositiveButton(int positiveBtContent,
				OnClickListener listener) {
			this.positiveBtContent = mContext.getString(positiveBtContent);
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveBtContent = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		public String getNegativeBtContent() {
			return negativeBtContent;
		}

		public void setNegativeBtContent(String negativeBtContent) {
			this.negativeBtContent = negativeBtContent;
		}

		public void setNegativeBtContent(int negativeBtContent) {
			this.negativeBtContent = mContext.getString(negativeBtContent);
		}
		
		/**
		 * With a null listener, cancel still dismisses the dialog.
		 */
		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeBtContent = mContext.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeBtContent = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public CustomDialogAppPraise create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialogAppPraise dialog = new CustomDialogAppPraise(mContext, R.style.MyDialog);
			// The three buttons are looked up by id in this layout, so it must contain
			// buttonDialogPraise, buttonDialogOK and buttonDialogCancel.
			View layout = inflater.inflate(R.layout.dialog_app_praise, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			
			layout.findViewById(R.id.buttonDialogPraise).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Praise and OK share positiveButtonClickListener and differ only by
					// BUTTON_NEUTRAL versus BUTTON_POSITIVE, so the listener has to check which
					// one it got. Without a listener the tap does nothing.
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEUTRAL);
					}
				}
			});
			
			// Neither OK nor praise closes the dialog here, so the listener has to dismiss it if
			// it should close.
			layout.findViewById(R.id.buttonDialogOK).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			
			
			layout.findViewById(R.id.buttonDialogCancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
					// Runs after the listener, whether or not one was set.
					dialog.dismiss();
				}
			});

			// Sets the same inflated view as the content, after it was already added above with
			// MATCH_PARENT width and WRAP_CONTENT height.
			dialog.setContentView(layout);
			// The back key and outside taps cannot close the dialog. The cancel button, which
			// dismisses after its listener, is the only built-in way out.
			dialog.setCancelable(false);
			
			return dialog;
		}
	}

}
