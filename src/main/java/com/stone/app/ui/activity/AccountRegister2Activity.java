/*
 * Takes the phone number passed from the first register step, shows it in a tip and, when the
 * register button is pressed, checks the password before sending it. The password must have at
 * least six characters and must not be flagged by hasChinese. On success the answer's rs payload
 * is saved as the signed-in user, and the main screen starts with every other tracked screen
 * closed.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.AppManager;
import com.stone.app.http.BaseAPI;
import com.stone.app.model.PublicResponse;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.StringUtils;
import com.stone.tools.ToastUtils;

/**
 * Register, step 2: the password for the phone number of step 1 (extra USER_ACCOUNT); the
 * account is registered and signed in, then the main screen opens.
 */
public class AccountRegister2Activity extends BaseActivity {

	/**
	 * Intent extra key that the starting screen must fill; without it, strAccount stays null.
	 */
	public static final String USER_ACCOUNT = "user_account";

	private Context mContext;
	private String strAccount;
	private EditText editTextPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_account_register2);
		mContext = this;
		strAccount = getIntent().getStringExtra(USER_ACCOUNT);

		showBaseHeader();
		getHeaderTextViewTitle().setText(getString(R.string.account_register_step2_title));
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});
		hideHeaderButtonRight(true);

		((TextView) findViewById(R.id.textViewAccount)).setText(getString(R.string.account_register_step2_tip, strAccount));
		editTextPassword = (EditText) findViewById(R.id.editTextPassword);
		findViewById(R.id.buttonRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = editTextPassword.getText().toString();
				if (password.length() < 6) {
					ToastUtils.showToastPublic(getString(R.string.account_password_size_error));
				} else if (StringUtils.hasChinese(password)) {
					ToastUtils.showToastPublic(getString(R.string.account_password_format_error));
				} else {
					InputKeyBoardTools.hideSoftInput(AccountRegister2Activity.this);
					userRegister(password);
				}
			}
		});
	}

	private void userRegister(final String password) {
		if (!showNetworkState()) {
			return;
		}
		// The phone is passed both as the account and again in a later argument, with an empty
		// string last; the callback body runs only on a successful answer.
		BaseAPI.userRegister(mContext, strAccount, password, strAccount, "", new AccountResponseCallBack() {
			@Override
			void onResponse(PublicResponse myRes) {
				// rs must be JSON holding uid, userName and token, which saveLoginInfo stores with
				// the phone as the login name.
				saveLoginInfo(strAccount, myRes.getRs());
				Intent intent = new Intent(mContext, MainActivityQQ6.class);
				// CLEAR_TOP drops any screens above an existing main screen, and finishAllActivity
				// then closes the screens AppManager tracks, so back does not lead to the register
				// steps.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				AppManager.getInstance().finishAllActivity();
			}
		});
	}
}
