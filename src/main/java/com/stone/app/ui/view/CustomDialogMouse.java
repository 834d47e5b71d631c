/*
 * Shows a modal dialog that lets the user turn simulated-mouse input on or off. It has a title, OK
 * and Cancel buttons, and an image that mirrors the switch. Builder collects the title and button
 * listeners, then create() inflates the layout, loads the current setting from InputPanelUtils
 * into the switch and wires up the buttons. Toggling the switch only changes the Builder's
 * boolSwitch and the image; the setting is written back only when OK is pressed. show() sizes the
 * window each time, since create() sets no width.
 */
package com.stone.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.InputPanelUtils;
import com.stone.app.ui.widget.CustomSwitchButton;
import com.stone.tools.DeviceUtils;

public class CustomDialogMouse extends Dialog {
	public CustomDialogMouse(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialogMouse(Context context) {
		super(context);
	}

	/**
	 * The width is applied here rather than in create(), so every show recomputes it from the
	 * current screen, using factor 1.0 (two thirds of the smaller side).
	 */
	@Override
	public void show() {
		setDialogWidth(this);
		super.show();
	}

	public static void setDialogWidth(Dialog dialog) {
		setDialogWidth(dialog, 1.0f);
	}

	/**
	 * Width is two thirds of the smaller screen side, scaled by factor, so it is the same in
	 * portrait and landscape. Example: smaller side 1080 gives 720, and factor 0.8 gives 576.
	 */
	public static void setDialogWidth(Dialog dialog, float factor) {
		Window dialogWindow = dialog.getWindow();
		// Keeps the soft keyboard hidden when the window opens, and lets the window resize if the
		// keyboard does appear.
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
		int minWidth = DeviceUtils.getScreenSizeMin(dialog.getContext()) * 2 / 3;
		windowParams.width = (int) (minWidth * factor);
		dialogWindow.setAttributes(windowParams);
	}

	/**
	 * The click and switch listeners that create() installs read this Builder's fields at event
	 * time, not at build time. Later setter calls, or a second create() on the same Builder,
	 * therefore change what earlier dialogs see, including the shared boolSwitch.
	 */
	public static class Builder {

		private Context context;
		private String title;
		private String positiveBtContent;
		private String negativeBtContent;
		/**
		 * When false, create() hides the title view even if a title was set.
		 */
		private boolean hasTitle = true;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;

		private CustomSwitchButton customSwitchButtonSimulationMouse;
		private ImageView imageViewSwitchShow;

		/**
		 * Pending switch state: loaded from InputPanelUtils in create(), changed by the switch
		 * listener, and saved only by the OK button.
		 */
		private boolean boolSwitch = false;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public boolean isHasTitle() {
			return hasTitle;
		}

		public void setHasTitle(boolean hasTitle) {
			this.hasTitle = hasTitle;
		}

		public String getPositiveBtContent() {
			return positiveBtContent;
		}

		/**
		 * Unlike the setPositiveButton and setNegativeButton methods, these return void and set
		 * only the text, leaving any listener as it was.
		 */
		public void setPositiveBtContent(String positiveBtContent) {
			this.positiveBtContent = positiveBtContent;
		}

		public void setPositiveBtContent(int positiveBtContent) {
			this.positiveBtContent = context.getString(positiveBtContent);
		}

		public String getNegativeBtContent() {
			return negativeBtContent;
		}

		public void setNegativeBtContent(String negativeBtContent) {
			this.negativeBtContent = negativeBtContent;
		}

		public void setNegativeBtContent(int negativeBtContent) {
			this.negativeBtContent = context.getString(negativeBtContent);
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeBtContent = context.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeBtContent = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int positiveBtContent, DialogInterface.OnClickListener listener) {
			this.positiveBtContent = context.getString(positiveBtContent);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveBtContent, DialogInterface.OnClickListener listener) {
			this.positiveBtContent = positiveBtContent;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * @desc create dialog
		 */
		public CustomDialogMouse create() {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 实例化自定义的CustomDialog样式
			final CustomDialogMouse dialog = new CustomDialogMouse(context, R.style.MyDialog);
			// 得到加载的View
			View layout = inflater.inflate(R.layout.dialog_cad_mouse, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			// With hasTitle true but a null or empty title, the title view keeps whatever
			// visibility the layout gives it.
			if (hasTitle) {
				if (!TextUtils.isEmpty(title)) {
					((TextView) layout.findViewById(R.id.textViewTitle)).setVisibility(View.VISIBLE);
					((TextView) layout.findViewById(R.id.textViewTitle)).setText(title);
				}
			} else {
				((TextView) layout.findViewById(R.id.textViewTitle)).setVisibility(View.GONE);
			}

			/**
			 * @desc 设置positive按钮，并为按钮设置监听器
			 */
			Button buttonDialogOK = ((Button) layout.findViewById(R.id.buttonDialogOK));
			buttonDialogOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Saves the pending state before notifying the listener, so a listener that
					// reads InputPanelUtils.getSimulationMouse() already sees the new value.
					InputPanelUtils.setSimulationMouse(boolSwitch);
					// A positive listener, when set, is called directly.
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					// The dialog is dismissed after the listener returns, whether or not a
					// listener was set.
					dialog.dismiss();
				}

			});

			/**
			 * @desc 设置negative按钮，并为按钮设置监听器
			 */
			Button buttonDialogCancel = ((Button) layout.findViewById(R.id.buttonDialogCancel));
			buttonDialogCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A negative listener, when set, is called directly.
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					// Cancel leaves the stored setting untouched, so any toggling done in this
					// dialog is discarded.
					dialog.dismiss();
				}
			});

			customSwitchButtonSimulationMouse = ((CustomSwitchButton) layout.findViewById(R.id.customSwitchButtonSimulationMouse));
			// The listener updates imageViewSwitchShow, which is looked up below before
			// setSwitchOn runs, so the view exists if that call reports a change.
			customSwitchButtonSimulationMouse.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {

				@Override
				public void onSwitchChanged(View v, boolean isOn) {
					boolSwitch = isOn;
					if (boolSwitch) {
						imageViewSwitchShow.setImageResource(R.drawable.simulated_mouse_on);
					} else {
						imageViewSwitchShow.setImageResource(R.drawable.simulated_mouse_off);
					}
				}
			});
			
			imageViewSwitchShow = ((ImageView) layout.findViewById(R.id.imageViewSwitchShow));
			// Starts from the stored setting on every create(), so a reopened dialog shows the
			// last saved value rather than an unsaved toggle.
			boolSwitch = InputPanelUtils.getSimulationMouse();
			customSwitchButtonSimulationMouse.setSwitchOn(boolSwitch);
			if (boolSwitch) {
				imageViewSwitchShow.setImageResource(R.drawable.simulated_mouse_on);
			} else {
				imageViewSwitchShow.setImageResource(R.drawable.simulated_mouse_off);
			}

			dialog.setContentView(layout);
			// Back press does not close the dialog; it closes only through OK or Cancel.
			dialog.setCancelable(false);
			return dialog;

		}
	}

}
