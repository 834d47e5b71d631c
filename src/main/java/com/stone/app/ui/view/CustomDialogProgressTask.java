/*
 * Shows a non-cancelable dialog that reports task progress as a bar, a percent text and a size
 * text, with a cancel button that only notifies a listener. Views exist only after onCreate().
 * setTitle() and setMessage() called earlier store their text and onCreate() applies it; the other
 * setters do nothing before then. onStart() and onStop() track whether the dialog is started, and
 * setProgress() moves the bar only while it is.
 */
package com.stone.app.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.tools.FileUtils;

public class CustomDialogProgressTask extends AlertDialog {

	private boolean mHasStarted;
	private Button buttonDialogCancel;
	private CharSequence mTitle;
	private CharSequence mMessage;
	private ProgressBar progressBarValue;
	private TextView textViewTitle;
	private TextView textViewMessage;
	private TextView textViewProgressPercent;
	private TextView textViewProgressNumber;
	private OnClickButtonCancel mOnClickButtonCancel;

	public static interface OnClickButtonCancel {
		public void onClick(View v, String s);
	}

	public void setOnClickButtonCancel(OnClickButtonCancel listener) {
		mOnClickButtonCancel = listener;
	}

	public CustomDialogProgressTask(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_progress_task);

		progressBarValue = (ProgressBar) this.findViewById(R.id.progressBarValue);
		textViewTitle = (TextView) this.findViewById(R.id.textViewTitle);
		textViewMessage = (TextView) this.findViewById(R.id.textViewMessage);
		textViewProgressPercent = (TextView) this.findViewById(R.id.textViewProgressPercent);
		textViewProgressNumber = (TextView) this.findViewById(R.id.textViewProgressNumber);

		// Cancel passes an empty string and does not dismiss; the listener must close the dialog
		// itself.
		this.findViewById(R.id.buttonDialogCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickButtonCancel != null) {
					mOnClickButtonCancel.onClick(v, "");
				}
			}
		});

		if (mTitle != null) {
			setTitle(mTitle);
		}

		if (mMessage != null) {
			setMessage(mMessage);
		}

		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	public void setProgressStyle(int style) {
	}

	public void setIndeterminate(boolean indeterminate) {
		if (progressBarValue != null) {
			progressBarValue.setIndeterminate(indeterminate);
		}
	}

	/**
	 * Before onCreate the title is kept in mTitle and applied there; afterwards it goes straight
	 * to the view.
	 */
	public void setTitle(CharSequence title) {
		if (textViewTitle != null) {
			textViewTitle.setText(title);
		} else {
			mTitle = title;
		}
	}

	public void setMessage(CharSequence message) {
		if (textViewMessage != null) {
			textViewMessage.setText(message);
		} else {
			mMessage = message;
		}
	}

	protected void onStart() {
		super.onStart();
		mHasStarted = true;
	}

	protected void onStop() {
		super.onStop();
		mHasStarted = false;
	}

	public void setProgress(long max, long progress) {
		int value = 0;
		if (max > 0) {
			// The percent uses truncating long division. Progress 50 of max 200 gives 25. Progress
			// 300 of 200 gives 150, shown as 150% while the bar is clamped to 100.
			value = (int) (progress * 100 / max);

			setProgressPercent(value + "%");
			// Both numbers pass through FileUtils.formatFileSize, so this text shows formatted
			// sizes rather than raw counts.
			setProgressNumber(String.format("%s/%s", FileUtils.formatFileSize(progress), FileUtils.formatFileSize(max)));

			// The texts above update at any time, but the bar moves only between onStart() and
			// onStop().
			if (mHasStarted) {
				if (progressBarValue != null) {
					if (value < 0) value = 0;
					if (value > 100) value = 100;
					if (progressBarValue != null) {
						progressBarValue.setProgress(value);
					}
				}
			}
		} else {
			// A max of zero or less shows 0% with a fixed zero text and resets the bar, even when
			// the dialog is not started.
			setProgressPercent(0 + "%");
			setProgressNumber("0M/0M");
			if (progressBarValue != null) {
				progressBarValue.setProgress(0);
			}
		}
	}

	public void setProgressPercent(String strPercent) {
		if (textViewProgressPercent != null) {
			textViewProgressPercent.setText(strPercent);
		}
	}

	public void setProgressNumber(String strNumber) {
		if (textViewProgressNumber != null) {
			textViewProgressNumber.setText(strNumber);
		}
	}

}
