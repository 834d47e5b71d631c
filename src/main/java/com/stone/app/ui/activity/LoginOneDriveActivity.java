/*
 * Drives a OneDrive sign-in screen: an embedded WebView loads the authorization page, and when a
 * navigation reaches the redirect address the WebView client takes its "code" query parameter and
 * posts it to the activity's Handler. The Handler trades that code for an access token through
 * NetdiskOneDriveUtils, which reports back to the same Handler with result codes, and on token
 * success the activity closes itself. If an access token and a refresh token are both stored, a
 * refresh is requested instead of showing the page, and a code arriving through a VIEW intent
 * skips the page too. Network results are written into one TextView, and a loading dialog stays up
 * until the page reaches full progress or a token arrives.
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
import com.stone.util.NetdiskOneDriveUtils;

import java.io.File;

public class LoginOneDriveActivity extends BaseActivity {
	
	/**
	 * Tag passed to LogUtils when logging each URL the WebView tries to open.
	 */
	private final static String TAG = LoginOneDriveActivity.class.getSimpleName();    
	
	private Context mContext;
	private CustomDialogProgressLoading mCustomDialogLoading;
	
	private String strAuthCodeURL;
	/**
	 * Authorization code, filled from a VIEW intent's data URI in initView or from the redirect
	 * URL through message 200, then handed to getAccess_token.
	 */
	private String code = "";
	
	private WebView mWebView;
	
    // Handler
    private Handler handlerFragmentChild = new Handler() {
        // The Handler is created with the activity on the main thread, so views can be updated
        // here directly; every asynchronous result is routed by msg.what.
        @Override
        public void handleMessage(Message msg) {
            String strInfo = "";
            
            switch (msg.what) {
            
                // Sent by the WebChromeClient when page progress reaches 100, so the loading
                // dialog closes once the authorization page has fully loaded.
                case 0:
                    hideDataLoadingProgress();
                    break;
                // Posted by GstarWebClient with the code taken from the redirect URL; the code is
                // shown and exchanged for a token at once, and any exception is only printed.
                case 200:
                	try {
                        if (msg.obj != null) {
                        	code = msg.obj.toString();
                			((TextView) findViewById(R.id.textViewAccessToken)).setText(code);
                			new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getAccess_token(code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Token exchange or refresh succeeded: the text is shown, the dialog closed and
                // the screen finished through AppManager, so the caller sees the screen disappear
                // after login.
                case NetdiskOneDriveUtils.ACCESS_TOKEN_SUCCESS:
                    strInfo = msg.obj.toString();
					((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    hideDataLoadingProgress();
                    AppManager.getInstance().finishActivity();
                    break;
                // This and every following result case only write msg.obj into the shared
                // TextView; msg.obj must be non-null because toString is called without a check.
                case NetdiskOneDriveUtils.ACCESS_TOKEN_ERROR:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                    
                case NetdiskOneDriveUtils.FILE_LIST_ERROR:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.UPLOAD_FILE_ERROR:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.DOWNLOAD_FILE_ERROR:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.UPDATE_FILE_ERROR:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.MOVE_FILE_ERROR:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.DELETE_FILE_ERROR:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.CREATE_FOLDER_ERROR:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.RENAME_FILE_ERROR:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.FILE_LIST_SUCCESS:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.UPLOAD_FILE_SUCCESS:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.DOWNLOAD_FILE_SUCCESS:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.UPDATE_FILE_SUCCESS:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.MOVE_FILE_SUCCESS:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.DELETE_FILE_SUCCESS:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.CREATE_FOLDER_SUCCESS:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                case NetdiskOneDriveUtils.RENAME_FILE_SUCCESS:
                    strInfo = msg.obj.toString();
                    ((TextView) findViewById(R.id.textViewAccessToken)).setText(strInfo);
                    break;
                default:
                    break;
            }
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 解决虚拟键盘遮挡输入框的问题
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE 
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// setContentLayout comes from BaseActivity; every view id looked up later in initView must
		// exist in this layout.
		setContentLayout(R.layout.activity_login_netdisk_drive);
		
		mContext = this;
		
		ApplicationStone.getInstance().clearWebViewCacheAll();
		
		initView();
	}
	
	/**
	 * Back always closes the whole screen through AppManager instead of stepping back through the
	 * WebView's history.
	 */
	@Override
	public void onBackPressed() {
		// 無論如何，返回本界面不做其它操作
		AppManager.getInstance().finishActivity();
	}

	@Override
	protected void onDestroy() {
		hideDataLoadingProgress();
		// Drops pending messages so a late token result or progress message is not handled after
		// the activity is gone.
		handlerFragmentChild.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void initView() {
		// 顯示或隱藏指定Title
		showBaseHeader();
		
		getHeaderTextViewTitle().setText(mContext.getString(R.string.networkdisk_onedrive));
		
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppManager.getInstance().finishActivity();
			}
		});
		
		hideHeaderButtonRight(true);
		
		// 此处開發調試用
		findViewById(R.id.viewTestBar).setVisibility(View.GONE);
		
		// Show progress bar
		showDataLoadingProgress();
		
		// 初始化WebView
		initWebView();
		
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();
		// A VIEW intent whose data URI carries a "code" query parameter supplies the code
		// directly; for any other launch code stays the empty string, and a missing parameter
		// yields null, which TextUtils.isEmpty also treats as empty.
		if(Intent.ACTION_VIEW.equals(action)){
			Uri uri = i_getvalue.getData();
			if(uri != null){
				code = uri.getQueryParameter("code");
				Log.d("OneDrive", "code received");
			}
		}

		
		// The branches below are tried in order: both stored tokens non-empty means refresh,
		// otherwise no code means loading the authorization page, otherwise the intent's code is
		// exchanged. initWebView must already have run because mWebView is used here.
		strAuthCodeURL = NetdiskOneDriveUtils.getAuthorizationURL();
        
    	// 檢查是否已經登錄，若Token存在，刷新之；若不存在，重新登錄
    	if (!TextUtils.isEmpty(NetdiskOneDriveUtils.getNetDiskOneDriveAccessToken())
    			&& !TextUtils.isEmpty(NetdiskOneDriveUtils.getNetDiskOneDriveRefreshToken())) {
    		// Refresh token
    		new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getRefreshToken();
    	} else if (TextUtils.isEmpty(code)) {
    		// Access Token
			mWebView.loadUrl(strAuthCodeURL);
    	} else {
			((TextView) findViewById(R.id.textViewAccessToken)).setText(code);
			new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getAccess_token(code);
		}

		// Each button below builds a fresh NetdiskOneDriveUtils bound to the same Handler, so its
		// result lands in the shared TextView.
		findViewById(R.id.buttonRefreshToken).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getRefreshToken();
			}
		});
		
		findViewById(R.id.buttonFileList).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileList("");
			}
		});
		
		findViewById(R.id.buttonFileUpload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uploads a fixed sample drawing from the app's sample path, passing an empty
				// string as the first argument.
				new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileUpload("", 
						new File(ApplicationStone.getInstance().getAppSamplePath() + "/CH_GPS_Fire Pump.dwg"));
			}
		});
		
		findViewById(R.id.buttonFileUpdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The folder name is made different on each click by appending
				// System.currentTimeMillis() to "Folder".
				new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getCreteFolder("", "Folder" + System.currentTimeMillis());
			}
		});
	}
	
	/**
	 * Creates the non-cancelable loading dialog on first use and reuses it afterwards; its cancel
	 * button only dismisses it, and exceptions while creating or showing it are printed and
	 * swallowed.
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
	 * Does nothing if the dialog was never created; exceptions from dismiss are printed and
	 * swallowed, which matters since onDestroy and Handler messages may call it late.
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

    @SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
        // Attaches the URL-intercepting client and a progress watcher that posts message 0 at 100
        // percent to close the loading dialog.
        mWebView = ViewUtils.findWebViewById(this, R.id.webviewLogin);

    	// 设置处理请求的WebViewClient
    	mWebView.setWebViewClient(new GstarWebClient());
        
        mWebView.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		if (100 == newProgress) {
        			handlerFragmentChild.sendEmptyMessage(0);
        		}
        		super.onProgressChanged(view, newProgress);
        	}
        });
    }

	/**
	 * Intercepts every navigation to capture the authorization code, and reports SSL errors in a
	 * dialog.
	 */
	public class GstarWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		// 需要在此处判断返回的url是否为回调地址，并从中取出授权code
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e(TAG, "WebView地址信息＝"+ url);
            boolean boolResult = false;
            // A URL containing the redirect address ends the flow: its code parameter (null if
            // absent) is posted as message 200 and the WebView is not sent there, e.g. the
            // redirect address followed by "?code=abc" posts "abc". Any other URL is loaded in the
            // same WebView, and true is returned in both cases so the system never hands the link
            // to another app.
            if (url.trim().contains(NetdiskOneDriveUtils.REDIRECT_URI)) {
            	
    			String code = Uri.parse(url).getQueryParameter("code");
                Message msg = handlerFragmentChild.obtainMessage();
                msg.what = 200;// msg.what 是一个自定义的int值用来区分消息
                msg.obj = code;
                handlerFragmentChild.sendMessage(msg);
                boolResult = true;
            } else {
            	view.loadUrl(url);
            	boolResult = true;
            }
            
            return boolResult;
        }
		
		@Override
		public void onPageFinished(WebView view, String url) {
			handlerFragmentChild.sendEmptyMessage(1);
		}
		
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        	// The request is cancelled before the dialog appears, so a page with a certificate
        	// error is not displayed; the dialog shows error.toString(), cannot be dismissed by
        	// touching outside or by back, and its OK listener has an empty body.
        	handler.cancel();
        	CustomDialog dialog = new CustomDialog.Builder(mContext)
					.setMessage(error.toString())
					.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
						}
					})
					.create();
		    dialog.setCanceledOnTouchOutside(false);
		    dialog.setCancelable(false);
		    dialog.show();
        }
      
	}
}
