/*
 * Runs a sign-in screen for a cloud drive, using NetdiskDropBoxDriveUtils for every network call
 * and a WebView for the authorization page. On start it picks one of three paths. If an access
 * token and a refresh token are both stored, it refreshes the token. Otherwise, if the launching
 * intent carried an authorization code, it exchanges that code. Otherwise it loads the
 * authorization URL and catches the redirect that carries the code. All results return as messages
 * to one main-thread Handler, which updates a status TextView and closes the screen once an access
 * token arrives.
 */
package com.stone.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialog;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.LogUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;

import java.io.File;

public class LoginDropBoxDriveActivity extends BaseActivity {

	private static final String TAG = LoginDropBoxDriveActivity.class.getSimpleName();

	private Context mContext = null;

	private WebView mWebView = null;

	private CustomDialogProgressLoading mCustomDialogLoading = null;

	/**
	 * Authorization code, taken from the launching VIEW intent or from the WebView redirect. It
	 * starts as "" and may become null when the URI has no code parameter.
	 */
	private String code = "";

	private String strAuthCodeURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentLayout(R.layout.activity_login_netdisk_drive);
		mContext = this;
		// The cache is cleared before initView, so it happens before any authorization page is
		// loaded into the WebView.
		ApplicationStone.getInstance().clearWebViewCacheAll();
		initView();
	}

	/**
	 * Back and the header's left button both close the screen through AppManager rather than the
	 * default back handling.
	 */
	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity();
	}

	@Override
	protected void onDestroy() {
		hideDataLoadingProgress();
		// Drops queued messages so that none of them run after destroy and touch the dismissed
		// dialog or the released views.
		handlerFragmentChild.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {

		showBaseHeader();
		getHeaderTextViewTitle().setText(mContext.getString(R.string.networkdisk_dropbox));
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppManager.getInstance().finishActivity();
			}
		});
		hideHeaderButtonRight(true);

		this.findViewById(R.id.viewTestBar).setVisibility(View.GONE);

		// The loading dialog is shown before any page or request starts. Message 0 hides it when a
		// page reaches 100% progress, and ACCESS_TOKEN_SUCCESS also hides it.
		showDataLoadingProgress();

		initWebView();

		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();
		// A VIEW intent whose data URI ends in "?code=abc" sets code to "abc". A URI without a
		// code parameter sets code to null, which the TextUtils.isEmpty check below treats the
		// same as "".
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = i_getvalue.getData();

			if (uri != null) {
				code = uri.getQueryParameter("code");
				Log.d("DropBoxDrive", "code=" + code);
			}
		}

		strAuthCodeURL = NetdiskDropBoxDriveUtils.getAuthorizationURL();

		// When both tokens are stored, the token is refreshed and the login page is never loaded,
		// so no progress message 0 arrives; the reply 100 hides the loading dialog.
		if (!TextUtils.isEmpty(NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveAccessToken())
				&& !TextUtils.isEmpty(NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveRefreshToken())) {
			/** 如果存在access_token 不为空并且refresh_token不为空 则刷新access_token */
			new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getRefreshToken();
		} else {
			// With no code, the login page is loaded and the code arrives later as message 200.
			// With a code, it is exchanged right away.
			if (TextUtils.isEmpty(code)) {
				mWebView.loadUrl(strAuthCodeURL);
			} else {
				((TextView) this.findViewById(R.id.textViewAccessToken)).setText(code);
				new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getAccess_token(code);
			}
		}

		// The buttons below each start a single NetdiskDropBoxDriveUtils call, and each reports
		// back through handlerFragmentChild.
		findViewById(R.id.buttonRefreshToken).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getRefreshToken();
			}
		});

		findViewById(R.id.buttonFileList).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileList("");
			}
		});

		findViewById(R.id.buttonFileUpload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uploads a fixed sample drawing from the app's sample path, using "" as the
				// target path argument.
				new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileUpload("", new File(
						ApplicationStone.getInstance().getAppSamplePath() + "/CH_GPS_Fire Pump.dwg"));
			}
		});

		findViewById(R.id.buttonFileUpdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The folder name gets the current epoch milliseconds as a suffix, for example
				// "Folder1700000000000", so that repeated taps request distinct names.
				new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getCreteFolder("",
						"Folder" + System.currentTimeMillis());
			}
		});
	}

	/**
	 * The dialog is built lazily on first use and then reused. Its cancel button only hides it,
	 * and any exception while showing is caught and logged.
	 */
	private void showDataLoadingProgress() {
		/** 显示 */
		try {
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false)

				.create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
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

	private void hideDataLoadingProgress() {
		/** 隐藏 */
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so the
	 * view updates below run on that thread. The switch labels 0, 1 and 200 must stay distinct
	 * from the NetdiskDropBoxDriveUtils constants, because duplicate case labels do not compile.
	 */
	private Handler handlerFragmentChild = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideDataLoadingProgress();
				break;
			// Sent by onPageFinished. It intentionally does nothing.
			case 1:
				break;
			// Shows the token text, hides the loader and closes the screen, which ends the login
			// flow.
			case NetdiskDropBoxDriveUtils.ACCESS_TOKEN_SUCCESS:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				hideDataLoadingProgress();
				AppManager.getInstance().finishActivity();
				break;
			// Sent by the redirect interception with the extracted code. A redirect without a code
			// gives a null obj, and in that case no exchange is started.
			case 200:
				try {
					if (msg.obj != null) {
						code = msg.obj.toString();
						((TextView) findViewById(R.id.textViewAccessToken)).setText(code);
						new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getAccess_token(code);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// This case and every error and success case below only write msg.obj into the status
			// TextView.
			case NetdiskDropBoxDriveUtils.ACCESS_TOKEN_ERROR:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.FILE_LIST_ERROR:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.UPLOAD_FILE_ERROR:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_ERROR:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.UPDATE_FILE_ERROR:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.MOVE_FILE_ERROR:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.DELETE_FILE_ERROR:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.CREATE_FOLDER_ERROR:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.RENAME_FILE_ERROR:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.FILE_LIST_SUCCESS:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.UPLOAD_FILE_SUCCESS:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.DOWNLOAD_FILE_SUCCESS:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.UPDATE_FILE_SUCCESS:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.MOVE_FILE_SUCCESS:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.DELETE_FILE_SUCCESS:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.CREATE_FOLDER_SUCCESS:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case NetdiskDropBoxDriveUtils.RENAME_FILE_SUCCESS:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// The custom client decides which URLs the WebView loads, while the chrome client only
		// watches progress in order to hide the loader.
		mWebView = ViewUtils.findWebViewById(this, R.id.webviewLogin);
		mWebView.setWebViewClient(new GstarWebClient());
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Progress reaches 100 once per completed page load, so message 0 may be sent
				// several times. Hiding an already hidden dialog is harmless.
				if (100 == newProgress) {
					handlerFragmentChild.sendEmptyMessage(0);
				}

				super.onProgressChanged(view, newProgress);
			}

		});
	}

	public class GstarWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			LogUtils.e(TAG, "WebView地址信息＝" + url);
			boolean bool = false;

			// Any URL that contains REDIRECT_URI is intercepted. Its code is sent as message 200
			// and the method returns true, so the WebView never loads the redirect target.
			if (url.trim().contains(NetdiskDropBoxDriveUtils.REDIRECT_URI)) {
				String code = Uri.parse(url).getQueryParameter("code");
				Message msg = handlerFragmentChild.obtainMessage();
				msg.what = 200;
				msg.obj = code;
				handlerFragmentChild.sendMessage(msg);
				bool = true;
			} else {
				// Every other URL is loaded explicitly in the same WebView, and the method then
				// returns true because that load is already handled.
				view.loadUrl(url);
				bool = true;
			}
			return bool;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			handlerFragmentChild.sendEmptyMessage(1);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

			// Cancelling aborts the load on any SSL error. The non-cancelable dialog then shows
			// the error's text, and its OK listener does nothing itself.
			handler.cancel();
			CustomDialog dialog = new CustomDialog.Builder(mContext).setMessage(error.toString()).setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
				}
			}).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

}
