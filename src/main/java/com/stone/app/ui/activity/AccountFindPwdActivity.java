/*
 * Runs a three-step password reset. The send button checks that the phone has 11 characters and
 * asks the server for a code. The check button sends that code and, on success, reveals the
 * password section. The done button validates the new password and submits it. strPhone, set only
 * by the send button, is the state all three steps share, so the check step is skipped until send
 * has run. Every request goes through AccountResponseCallBack, which reaches onResponse only when
 * the server answers with success.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvoto.android.R;
import com.stone.app.AppManager;
import com.stone.app.http.BaseAPI;
import com.stone.app.model.PublicResponse;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.StringUtils;
import com.stone.tools.ToastUtils;

/**
 * Find password: a verification code is sent to the phone and checked, then the new password is
 * set and the screen closes back to the login screen.
 */
public class AccountFindPwdActivity extends BaseActivity {

	/** Verification code business type: find password. */
	private static final String CODE_TYPE_FIND_PASSWORD = "2";

	private Context mContext;
	private EditText editTextUserName;
	private EditText editTextVerifyCode;
	private EditText editTextPassword;
	/**
	 * Captured when a code is requested, not when done is pressed; editing the phone field
	 * afterwards without sending again leaves the earlier number here.
	 */
	private String strPhone;

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.buttonVerifyCodeSend:
					strPhone = editTextUserName.getText().toString().trim();
					// Counts characters only, so any 11 characters pass: "12345678901" goes on,
					// while the 10-character "1234567890" shows the format toast.
					if (strPhone.length() != 11) {
						ToastUtils.showToastPublic(getString(R.string.account_phone_format_error));
					} else if (showNetworkState()) {
						BaseAPI.userSendSMS_Mobile(mContext, strPhone, CODE_TYPE_FIND_PASSWORD, new AccountResponseCallBack() {
							@Override
							void onResponse(PublicResponse myRes) {
							}
						});
					}
					break;
				case R.id.buttonVerifyCodeCheck:
					// strPhone is null until the send button has run, so pressing check before any
					// send does nothing and shows no message.
					if (strPhone != null && showNetworkState()) {
						BaseAPI.userCheckSMS(mContext, strPhone, editTextVerifyCode.getText().toString().trim(), new AccountResponseCallBack() {
							@Override
							void onResponse(PublicResponse myRes) {
								// The password section appears only after the server accepts the
								// code.
								findViewById(R.id.linearLayoutPassword).setVisibility(View.VISIBLE);
							}
						});
					}
					break;
				case R.id.buttonDone:
					String password = editTextPassword.getText().toString();
					// The length counts characters, so five are refused and six pass; after that,
					// hasChinese refuses any password it flags.
					if (password.length() < 6) {
						ToastUtils.showToastPublic(getString(R.string.account_password_size_error));
					} else if (StringUtils.hasChinese(password)) {
						ToastUtils.showToastPublic(getString(R.string.account_password_format_error));
					} else if (showNetworkState()) {
						BaseAPI.userPasswordFind(mContext, strPhone, password, new AccountResponseCallBack() {
							@Override
							void onResponse(PublicResponse myRes) {
								// Stores the phone as the login name, then closes this screen
								// through AppManager.
								AppSharedPreferences.getInstance().setLoginName(strPhone);
								ToastUtils.showToastPublic(getString(R.string.toast_success));
								AppManager.getInstance().finishActivity();
							}
						});
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_account_find_pwd);
		mContext = this;

		showBaseHeader();
		getHeaderTextViewTitle().setText(getString(R.string.account_findpassword_title));
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});
		hideHeaderButtonRight(true);

		editTextUserName = (EditText) findViewById(R.id.editTextUserName);
		editTextVerifyCode = (EditText) findViewById(R.id.editTextVerifyCode);
		editTextPassword = (EditText) findViewById(R.id.editTextPassword);
		findViewById(R.id.buttonVerifyCodeSend).setOnClickListener(myOnClickListener);
		findViewById(R.id.buttonVerifyCodeCheck).setOnClickListener(myOnClickListener);
		findViewById(R.id.buttonDone).setOnClickListener(myOnClickListener);
	}
}
