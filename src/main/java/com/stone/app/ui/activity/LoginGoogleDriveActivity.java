/*
 * Runs the Google Drive sign-in and shows each result in a text view. On creation it clears
 * WebView caches and sets up the header. If an access token and a refresh token are both stored,
 * it refreshes them. Otherwise it opens the authorization URL, or exchanges an authorization code
 * that came with the launching intent. A code can also arrive later, either through onNewIntent or
 * when the embedded WebView reaches the redirect URI. Every NetdiskGoogleDriveUtils reply and
 * WebView progress event goes back as a Message to handlerFragmentChild, which updates the text
 * view, hides the loading dialog or closes the activity.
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
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskBoxDriveUtils;
import com.stone.util.NetdiskGoogleDriveUtils;

import java.io.File;

/** 网盘登录 - Google Drive */
public class LoginGoogleDriveActivity extends BaseActivity{
	private static final String TAG=LoginGoogleDriveActivity.class.getSimpleName();
	private Context mContext;
	private CustomDialogProgressLoading mCustomDialogLoading;
	private WebView mWebView;
	private String strAuthCodeURL;
	/**
	 * Authorization code. It starts empty and is replaced by getAuthCode or by message 200; it can
	 * become null when a URI has no "code" parameter, and TextUtils.isEmpty treats null and "" the
	 * same.
	 */
	private String code = "";
	private boolean booFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//定义随着键盘的出现，主页的内容随着窗体自动调整大小,不遮住编辑框：
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | 
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentLayout(R.layout.activity_login_netdisk_drive);
		this.mContext=this;
		// Clears WebView caches through the application object before any page is loaded here.
		ApplicationStone.getInstance().clearWebViewCacheAll();
		initView();
	}

	private void initView() {
		showBaseHeader();
		getHeaderTextViewTitle().setText(mContext.getString(R.string.networkdisk_googledrive));
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppManager.getInstance().finishActivity();
			}
		});
		hideHeaderButtonRight(true);
		
		findViewById(R.id.viewTestBar).setVisibility(View.GONE);		
		
		// WebView
		initWebView();
		
		// Must run before the branch below, which reads code; a launch intent carrying ?code=...
		// therefore goes straight to the token exchange instead of opening the authorization URL
		// again.
		getAuthCode();
		strAuthCodeURL = NetdiskGoogleDriveUtils.getAuthorizationURL();
		// Both stored tokens must be non-empty to take the refresh path; if either is missing, the
		// authorization path runs.
		if(!TextUtils.isEmpty(NetdiskGoogleDriveUtils.getNetDiskGoogleDriveAccessToken())
				&&!TextUtils.isEmpty(NetdiskGoogleDriveUtils.getNetDiskGoogleDriveRefreshToken())){
			new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getRefreshToken();
		}else{
			/* 1.授权用户登录 */
			if(TextUtils.isEmpty(code)){
				// With no code yet, the authorization URL is handed to
				// FileUtils.openSystemWebView, and the code is expected back through onNewIntent.
				FileUtils.openSystemWebView(this, strAuthCodeURL);
			}else{
				((TextView) findViewById(R.id.textViewAccessToken)).setText(code);
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getAccess_token(code);
			}
		}

		// Each button builds a fresh NetdiskGoogleDriveUtils bound to the same handler, so its
		// reply arrives in handleMessage and is shown in the text view.
		findViewById(R.id.buttonRefreshToken).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getRefreshToken();
			}
		});

		findViewById(R.id.buttonFileList).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileList("");
			}
		});

		findViewById(R.id.buttonFileUpload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileUpload("", 
						new File(ApplicationStone.getInstance().getAppSamplePath()+"/CH_GPS_Fire Pump.dwg"));
			}
		});

		findViewById(R.id.buttonFileUpdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The folder name is "Folder" followed by the current millisecond time, so
				// repeated clicks ask for different names.
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getCreteFolder("", "Folder"+System.currentTimeMillis());
			}
		});

	}

	/**
	 * Builds the non-cancelable loading dialog on first use and reuses it afterwards; its cancel
	 * button only dismisses it. Any exception while building or showing is printed and swallowed.
	 */
	private void showDataLoadingProgress(){
		try {
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
				.setTitle("")
				.setCancelable(false)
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
	/**
	 * Does nothing when the dialog was never created.
	 */
	private void hideDataLoadingProgress(){
		try {
			if(mCustomDialogLoading!=null){
				mCustomDialogLoading.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back closes the activity through AppManager instead of the default handling.
		AppManager.getInstance().finishActivity();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Needed because getAuthCode reads getIntent(); without it the old intent would be read
		// again and the new code would be missed.
		setIntent(intent);
		getAuthCode();
		if(!TextUtils.isEmpty(code)){
			((TextView) findViewById(R.id.textViewAccessToken)).setText(code);
			new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getAccess_token(code);
		}
	}

	/**
	 * Only an ACTION_VIEW intent with non-null data updates code; any other intent leaves the
	 * previous value. Example: data ...?code=abc sets code to "abc", while a URI with no code
	 * parameter sets it to null.
	 */
	private void getAuthCode(){
		//通过intent.getData()可以得到你之前传入的URL，url = intent.getData();
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = i_getvalue.getData();
			if (uri != null) {
				code = uri.getQueryParameter("code");
				// Logs only whether a code is present, never its value.
				Log.d("GoogleDrive", "code received="+!TextUtils.isEmpty(code));
			}
		} 
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void initWebView() {
		mWebView = ViewUtils.findWebViewById(this, R.id.webviewLogin);
		mWebView.getSettings();
		
		mWebView.setWebViewClient(new GstarWebClient());
		// Reaching 100% progress sends message 0, which hides the loading dialog.
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(100 == newProgress)
					handlerFragmentChild.sendEmptyMessage(0);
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
			boolean handled = false;
			LogUtils.e(TAG, "WebView地址信息＝"+url);
			if (url.trim().contains(NetdiskGoogleDriveUtils.getRedirect_URI())){
				// getCodeURL
				String  code=Uri.parse(url).getQueryParameter("code");
				Message msg =handlerFragmentChild.obtainMessage();
				msg.what=200;
				msg.obj=code;
				handlerFragmentChild.sendMessage(msg);
				handled = true; 
			}
			else{
				view.loadUrl(url);
				handled = true;
			}
			return handled;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			handlerFragmentChild.sendEmptyMessage(1);
		}

		@Override
		public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error){
			// 当webview遇到SSL证书错误时会走这里
			handler.cancel();// Android默认的处理方式
			CustomDialog dialog=new CustomDialog.Builder(mContext)
			.setMessage(error.toString())
			.setNegativeButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
				}
			}).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Created while the activity is being constructed on the main thread, so with the no-argument
	 * Handler constructor messages run on that thread and can touch views.
	 */
	private Handler handlerFragmentChild = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideDataLoadingProgress();
				break;
			// Shows the text carried by the message, then closes the activity.
			case 100:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				AppManager.getInstance().finishActivity();
				
				break;
			case 200://成功获取到code
				try {
					// A null obj leaves code unchanged; any exception during the token exchange is
					// printed and swallowed.
					if(msg.obj!=null){
						code=msg.obj.toString();
						((TextView) findViewById(R.id.textViewAccessToken)).setText(code);
						new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getAccess_token(code);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The cases 110 to 180 and 400 to 408 only show msg.obj in the text view; they need a
			// non-null obj, since toString is called on it without a check.
			case 110:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 120:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 130:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 140:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 150:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 160:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 170:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 180:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 400:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 401:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 402:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 403:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 404:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 405:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 406:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 407:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			case 408:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				break;
			// Any other code, including message 1 from onPageFinished, is ignored.
			default:
				break;
			}
		}
	};
}
