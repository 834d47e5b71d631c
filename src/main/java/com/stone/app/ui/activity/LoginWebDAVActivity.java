/*
 * Collects a WebDAV server address, user name and password, checks that none is blank and passes
 * them to NetdiskWebDAVUtils.getLogin, which answers through the activity's Handler with
 * ACCESS_TOKEN_SUCCESS or ACCESS_TOKEN_ERROR. The three fields are prefilled with the stored
 * values NetdiskWebDAVUtils returns. Each field has a clear icon whose visibility a shared focus
 * listener and one TextWatcher per field keep in step with its text and focus. A loading dialog
 * covers the request, and leaving the screen goes through goBackForResult, which sets the activity
 * result and finishes with a slide animation.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.AppManager;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.ToastUtils;
import com.stone.util.NetdiskWebDAVUtils;

public class LoginWebDAVActivity extends BaseActivity {
	
	private Context mContext;
	private CustomDialogProgressLoading mCustomDialogLoading;
	
	private EditText editTextWebDAV_Server;
	private EditText editTextWebDAV_UserName;
	private EditText editTextWebDAV_Password;
	// 控件开始
	private ImageView imageViewClear_Server;
	private ImageView imageViewClear_UserName;
	private ImageView imageViewClear_Password;
	
	public static String USER_ACCOUNT = "user_account";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.activity_login_netdisk_webdav);
		
		mContext = this;
		
		// 顯示或隱藏指定Title
		hideBaseHeader();
		
		initViews();
	}
	
	@Override
	public void onBackPressed() {
		// Back counts as cancelling, so the caller receives RESULT_CANCELED.
		goBackForResult(false);
	}

	@Override
	protected void onDestroy() {
		hideDataLoadingProgress();
		// Removes pending login results so the Handler does not touch the dialog or finish the
		// screen after destruction.
		handlerFragmentChild.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Sets RESULT_OK or RESULT_CANCELED with no data Intent, finishes through AppManager, then
	 * overrides the transition; overridePendingTransition has to come right after the finish for
	 * the exit animation to apply.
	 */
	private void goBackForResult(boolean boolSuccess) {
		if (boolSuccess) {
			setResult(RESULT_OK, null);
		} else {
			setResult(RESULT_CANCELED, null);
		}
		
		AppManager.getInstance().finishActivity();
		overridePendingTransition(R.anim.back_lefttoright, R.anim.toright);
	}
	
	private void initViews() {
		((TextView) findViewById(R.id.textViewTitle2)).setText(getString(R.string.networkdisk_webdav));
		// 返回
		findViewById(R.id.imageButtonBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackForResult(false);
			}
		});
		// INVISIBLE rather than GONE keeps the close button's space in the layout.
		findViewById(R.id.imageButtonClose).setVisibility(View.INVISIBLE);
        
		editTextWebDAV_Server = (EditText) findViewById(R.id.editTextWebDAV_Server);
		editTextWebDAV_UserName = (EditText) findViewById(R.id.editTextWebDAV_UserName);
		editTextWebDAV_Password = (EditText) findViewById(R.id.editTextWebDAV_Password);
		
		imageViewClear_Server = (ImageView) findViewById(R.id.imageViewClear_Server);
		imageViewClear_UserName = (ImageView) findViewById(R.id.imageViewClear_UserName);
		imageViewClear_Password = (ImageView) findViewById(R.id.imageViewClear_Password);
		
		editTextWebDAV_Server.addTextChangedListener(new myOnEditTextWatcher(editTextWebDAV_Server));
		editTextWebDAV_Server.setOnFocusChangeListener(myOnEditTextFocusChangeListener);
		imageViewClear_Server.setOnClickListener(myOnEditTextClearListener);
		// Clear icons start hidden; the watchers switch them on once their field holds non-blank
		// text.
		imageViewClear_Server.setVisibility(View.GONE);
		
		editTextWebDAV_UserName.addTextChangedListener(new myOnEditTextWatcher(editTextWebDAV_UserName));
		editTextWebDAV_UserName.setOnFocusChangeListener(myOnEditTextFocusChangeListener);
		imageViewClear_UserName.setOnClickListener(myOnEditTextClearListener);
		imageViewClear_UserName.setVisibility(View.GONE);
		
		editTextWebDAV_Password.addTextChangedListener(new myOnEditTextWatcher(editTextWebDAV_Password));
		editTextWebDAV_Password.setOnFocusChangeListener(myOnEditTextFocusChangeListener);
		imageViewClear_Password.setOnClickListener(myOnEditTextClearListener);
		imageViewClear_Password.setVisibility(View.GONE);
		
		findViewById(R.id.buttonOK).setOnClickListener(myOnClickListener);
		
		// The watchers are already attached, so prefilling fires afterTextChanged and a non-blank
		// stored value shows its clear icon at once, before the field ever gains focus.
		editTextWebDAV_Server.setText(NetdiskWebDAVUtils.getNetDiskWebDAV_Server());
		editTextWebDAV_UserName.setText(NetdiskWebDAVUtils.getNetDiskWebDAV_UserName());
		editTextWebDAV_Password.setText(NetdiskWebDAVUtils.getNetDiskWebDAV_Password());
	}
	
	// Control onEditText Start
    // 该Activity包含多个TextEdit，所以要区分当前焦点是哪一个
	private View.OnFocusChangeListener myOnEditTextFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The view id selects which field's icon to update: on gaining focus the icon shows
			// only if the trimmed text is non-empty, and on losing focus it is hidden; a field
			// holding only spaces keeps its icon hidden because trim leaves nothing.
			switch (v.getId()) {
				case R.id.editTextWebDAV_Server:
					if (hasFocus) {
		    			if (TextUtils.isEmpty(editTextWebDAV_Server.getText().toString().trim())) {
		    				imageViewClear_Server.setVisibility(View.GONE);
		    			} else {
		    				imageViewClear_Server.setVisibility(View.VISIBLE);
		    			}
		    		} else {
						imageViewClear_Server.setVisibility(View.GONE);
		    		}
					break;
					
				case R.id.editTextWebDAV_UserName:
					if (hasFocus) {
		    			if (TextUtils.isEmpty(editTextWebDAV_UserName.getText().toString().trim())) {
		    				imageViewClear_UserName.setVisibility(View.GONE);
		    			} else {
		    				imageViewClear_UserName.setVisibility(View.VISIBLE);
		    			}
		    		} else {
						imageViewClear_UserName.setVisibility(View.GONE);
		    		}
					break;
					
				case R.id.editTextWebDAV_Password:
					if (hasFocus) {
		    			if (TextUtils.isEmpty(editTextWebDAV_Password.getText().toString().trim())) {
		    				imageViewClear_Password.setVisibility(View.GONE);
		    			} else {
		    				imageViewClear_Password.setVisibility(View.VISIBLE);
		    			}
		    		} else {
						imageViewClear_Password.setVisibility(View.GONE);
		    		}
					break;
			}
		}
    };
	
	// 监听清除按钮
    private View.OnClickListener myOnEditTextClearListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Setting the text to "" fires that field's watcher, which then hides the icon that
			// was just clicked.
			switch (v.getId()) {
				case R.id.imageViewClear_Server:
					editTextWebDAV_Server.setText("");
					break;
					
				case R.id.imageViewClear_UserName:
					editTextWebDAV_UserName.setText("");
					break;
					
				case R.id.imageViewClear_Password:
					editTextWebDAV_Password.setText("");
					break;
			}
		}
	};
	
	// 监听文本框内容变化
	public class myOnEditTextWatcher implements TextWatcher {
		
		/**
		 * The field this watcher belongs to; afterTextChanged switches on its id and reads that
		 * field instead of the Editable argument.
		 */
		private EditText view;
		
		public myOnEditTextWatcher(EditText view) {
			this.view = view;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the icon for non-blank trimmed text and hides it otherwise, whether or not the
			// field has focus.
			switch (view.getId()) {
				case R.id.editTextWebDAV_Server:
	    			if (TextUtils.isEmpty(editTextWebDAV_Server.getText().toString().trim())) {
	    				imageViewClear_Server.setVisibility(View.GONE);
	    			} else {
	    				imageViewClear_Server.setVisibility(View.VISIBLE);
	    			}
					break;
					
				case R.id.editTextWebDAV_UserName:
	    			if (TextUtils.isEmpty(editTextWebDAV_UserName.getText().toString().trim())) {
	    				imageViewClear_UserName.setVisibility(View.GONE);
	    			} else {
	    				imageViewClear_UserName.setVisibility(View.VISIBLE);
	    			}
					break;
					
				case R.id.editTextWebDAV_Password:
	    			if (TextUtils.isEmpty(editTextWebDAV_Password.getText().toString().trim())) {
	    				imageViewClear_Password.setVisibility(View.GONE);
	    			} else {
	    				imageViewClear_Password.setVisibility(View.VISIBLE);
	    			}
					break;
			}
		}
	};
	// Control onEditText End

	// 監聽按鈕
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.buttonOK:
					// Inputs are trimmed before validation and before sending, so surrounding
					// spaces never reach getLogin.
					String strServer = editTextWebDAV_Server.getText().toString().trim();
					String strUserName = editTextWebDAV_UserName.getText().toString().trim();
					String strPassword = editTextWebDAV_Password.getText().toString().trim();
					// 检查服务器、用户名、密码
					String message = checkInput(strServer, strUserName, strPassword);
					if (!TextUtils.isEmpty(message)) {
						ToastUtils.showToastPublic(message);
					} else {
						// 开始登录
						// 显示加载进度条
						showDataLoadingProgress();

						// The dialog opened above closes when the Handler receives one of the two
						// result codes, when its cancel button is pressed, or on destroy.
						new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getLogin(strServer, strUserName, strPassword);
					}
					break;
			}
		}
	};
	
    // Handler
    private Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Login success closes the dialog and leaves through goBackForResult with false,
                // so the caller receives RESULT_CANCELED.
                case NetdiskWebDAVUtils.ACCESS_TOKEN_SUCCESS:
                	hideDataLoadingProgress();
                	goBackForResult(false);
                    break;
                // Failure keeps the screen open with the entered values and shows a general WebDAV
                // error toast.
                case NetdiskWebDAVUtils.ACCESS_TOKEN_ERROR:
                    hideDataLoadingProgress();
                    ToastUtils.showToastPublic(mContext.getString(R.string.webdav_error_tip));
                    break;
                default:
                    break;
            }
        }
    };
	
	/**
	 * Builds the non-cancelable loading dialog once and reuses it; its cancel button only
	 * dismisses it, and exceptions while creating or showing it are printed and swallowed.
	 */
	private void showDataLoadingProgress() {
		try {
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = 
					new CustomDialogProgressLoading.Builder(mContext)
					.setTitle("")
					.setCancelable(false)
					.create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDataLoadingProgress();
					}
				});
			}
			mCustomDialogLoading.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing before the dialog exists; exceptions from dismiss are printed and swallowed,
	 * since onDestroy and the Handler may call it late.
	 */
	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Method used to test whether the data is OK.  
	 * @return the hint for the first missing field, or an empty string if all are filled
	 */
	private String checkInput(String strServer, String strUserName, String strPassword) {
		// Fields are checked in the order server, user name, password, so with server and password
		// both empty only the server hint is returned.
		String message = "";
		if (TextUtils.isEmpty(strServer)) {
			message = mContext.getString(R.string.webdav_server_hint);
		} else if (TextUtils.isEmpty(strUserName)) {
    		message = mContext.getString(R.string.webdav_username_hint);
    	} else if (TextUtils.isEmpty(strPassword)) {
    		message = mContext.getString(R.string.webdav_password_hint);
    	}
		
		return message;
	}

}
