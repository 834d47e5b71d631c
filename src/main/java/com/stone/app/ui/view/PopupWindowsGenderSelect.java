/*
 * Offers a male or female choice in a full-screen popup and returns the choice as localized
 * display text. initChooseGenderPopup must run before genderChoosePopupShow. It creates the popup
 * and attaches one shared click listener to the two choice buttons and the two cancel targets.
 * Each click dismisses the popup, and only the male and female buttons then call the listener
 * given to setChooseGenderInterface.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.belvoto.android.R;

public class PopupWindowsGenderSelect {
	/**
	 * Optional; while it is null, the choice buttons only close the popup.
	 */
	private ChooseGenderInterface chooseGenderInterface;
	private Context mContext;
	private PopupWindow mGenderChoosePopup;
	private View mParent;
	private LayoutInflater mLayoutInflater;

	public interface ChooseGenderInterface {
		public void chooseGender(String strGender);
	}

	public PopupWindowsGenderSelect(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void initChooseGenderPopup(View parent) {
		mParent = parent;
		View view = mLayoutInflater.inflate(R.layout.popup_gender_select, null);

		// The popup is created only on the first call, and the constructor's last argument makes
		// it focusable.
		if (mGenderChoosePopup == null) {
			mGenderChoosePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		mGenderChoosePopup.setFocusable(true);
		mGenderChoosePopup.setTouchable(true);
		mGenderChoosePopup.setOutsideTouchable(true);
		mGenderChoosePopup.setBackgroundDrawable(new BitmapDrawable());
		mGenderChoosePopup.setAnimationStyle(R.style.popup_photo_animation);
		mGenderChoosePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	    mGenderChoosePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mGenderChoosePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {

			}
		});

		Button buttonMale = (Button) view.findViewById(R.id.buttonMale);
		Button buttonFemale = (Button) view.findViewById(R.id.buttonFemale);
		Button buttonCancle = (Button) view.findViewById(R.id.buttonCancle);
		buttonMale.setOnClickListener(myOnClickListener);
		buttonFemale.setOnClickListener(myOnClickListener);
		buttonCancle.setOnClickListener(myOnClickListener);

		View linearLayoutCancel = view.findViewById(R.id.linearLayoutCancel);
		linearLayoutCancel.setOnClickListener(myOnClickListener);
	}

	/**
	 * One listener serves all four views and tells them apart by view id. As a field initializer
	 * it already exists when initChooseGenderPopup assigns it.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mGenderChoosePopup != null)
				mGenderChoosePopup.dismiss();

			// The cancel button and the cancel area match neither branch, so they only dismiss.
			// Example: tapping buttonFemale sends the account_female string as the user sees it,
			// not a fixed code.
			if (v.getId() == R.id.buttonMale) {
				if (chooseGenderInterface != null) {
					chooseGenderInterface.chooseGender(mContext.getResources().getString(R.string.account_male));
				}
			} else if (v.getId() == R.id.buttonFemale) {
				if (chooseGenderInterface != null) {
					chooseGenderInterface.chooseGender(mContext.getResources().getString(R.string.account_female));
				}
			}
		}
	};

	public void genderChoosePopupShow() {
		// Throws NullPointerException if initChooseGenderPopup has not been called yet, because
		// mGenderChoosePopup is still null then.
		if (!mGenderChoosePopup.isShowing()) {
			mGenderChoosePopup.getContentView().measure(0, 0);
			mGenderChoosePopup.getContentView().getMeasuredHeight();
			mGenderChoosePopup.showAtLocation(mParent, Gravity.CENTER, 0, 0);
			mGenderChoosePopup.update();
		}
	}

	public void setChooseGenderInterface(ChooseGenderInterface chooseGenderInterface) {
		this.chooseGenderInterface = chooseGenderInterface;
	}
}
