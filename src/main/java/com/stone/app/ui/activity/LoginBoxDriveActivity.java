/*
 * Signs the user in to the Box Drive cloud disk inside a WebView and offers test buttons for drive
 * calls, all reporting back through one Handler. initView reads an authorization code from a VIEW
 * intent's URI. When either stored token is missing it loads the authorization page or exchanges
 * that code, and when both exist it refreshes the token. The WebView client catches the redirect
 * carrying the code and posts it as message 200, whose case exchanges it at most once.
 * NetdiskBoxDriveUtils receives the same Handler, whose cases print each result in
 * textViewAccessToken and close the screen after a successful token exchange.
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
import com.stone.util.NetdiskBoxDriveUtils;

import java.io.File;

public class LoginBoxDriveActivity extends BaseActivity {
    private Context mContext;
    private static final String TAG = LoginBoxDriveActivity.class.getSimpleName();
    private CustomDialogProgressLoading mCustomDialogLoading;
    
    private WebView mWebView;
    /**
     * Authorization code; starts empty and changes only when a VIEW intent or the redirect
     * supplies one.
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
        // Clears WebView caches through the application object before any login page is loaded.
        ApplicationStone.getInstance().clearWebViewCacheAll();
        initView();
    }

    @Override
    public void onBackPressed() {
            // Back closes through AppManager rather than the default finish, the same way the
            // header's left button does.
            AppManager.getInstance().finishActivity();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and drops every pending Handler message before teardown, so queued
        // results do not reach views of a finished activity.
        hideDataLoadingProgress();
        handlerFragmentChild.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
    	showBaseHeader();
    	getHeaderTextViewTitle().setText(mContext.getString(R.string.networkdisk_boxdrive));
    	hideHeaderButtonLeft(false);
    	getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppManager.getInstance().finishActivity();
			}
		});
        hideHeaderButtonRight(true);
        
    	findViewById(R.id.viewTestBar).setVisibility(View.GONE);
    	
    	// The loading dialog is shown before the WebView is set up; message 0, sent when page
    	// progress reaches 100, hides it, and a successful token exchange also hides it.
    	showDataLoadingProgress();
    	initWebView();
    	Intent i_getvalue = getIntent();
        String action = i_getvalue.getAction();
        
        // A VIEW intent carries the redirect URI; getQueryParameter returns null when "code" is
        // absent, which TextUtils.isEmpty below treats like the empty default.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = i_getvalue.getData();
    
            if (uri != null) {
                 code = uri.getQueryParameter("code");
                 Log.d("BoxDrive", "code received");
                 
            }
        }
        
		strAuthCodeURL = NetdiskBoxDriveUtils.getAuthorizationURL();
    	// Three cases: a missing access or refresh token with no code loads the authorization
    	// page, a missing token with a code exchanges that code, and both tokens present lead only
    	// to a refresh.
    	if (TextUtils.isEmpty(NetdiskBoxDriveUtils.getNetDiskBoxDriveAccessToken())
    			|| TextUtils.isEmpty(NetdiskBoxDriveUtils.getNetDiskBoxDriveRefreshToken())) {
    		if (TextUtils.isEmpty(code)) {
				// Invoke WebView
				mWebView.loadUrl(strAuthCodeURL);
			} else {
				((TextView) findViewById(R.id.textViewAccessToken)).setText(code);
				// A code that came with the launching intent is exchanged directly, without
				// loading the authorization page.
				NetdiskBoxDriveUtils netdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
				netdiskBoxDriveUtils.getAccess_token(code);
			}
    	} else {
    		NetdiskBoxDriveUtils netdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
			netdiskBoxDriveUtils.getRefreshToken();
    	}
    	
    	findViewById(R.id.buttonRefreshToken).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NetdiskBoxDriveUtils netdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
				netdiskBoxDriveUtils.getRefreshToken();
			}
		});
    	
    	findViewById(R.id.buttonFileList).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NetdiskBoxDriveUtils netdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
				netdiskBoxDriveUtils.getFileList("");
			}
		});
    	
    	findViewById(R.id.buttonFileUpload).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NetdiskBoxDriveUtils netdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
				// Uploads a fixed sample drawing from the app's sample folder, with the same empty
				// first argument that getFileList uses.
				netdiskBoxDriveUtils.getFileUpload("", new File(ApplicationStone.getInstance().getAppSamplePath() + "/CH_GPS_Fire Pump.dwg"));
			}
		});
    	
    	findViewById(R.id.buttonFileUpdate).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NetdiskBoxDriveUtils netdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
				// This button creates a folder; the millisecond timestamp gives each press a
				// different folder name.
				netdiskBoxDriveUtils.getCreteFolder("", "Folder" + System.currentTimeMillis());
			}
		});
    }
    
    /**
     * Builds the non-cancelable dialog once and reuses it; its cancel button only hides it.
     * Exceptions from building or showing are printed rather than thrown.
     */
    private void showDataLoadingProgress() {
		try {
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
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
     * Does nothing before the dialog exists, so onDestroy and the handler can call it at any
     * point; dismissal errors are printed.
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
    private void initWebView(){
        mWebView = ViewUtils.findWebViewById(this, R.id.webviewLogin);

        mWebView.setWebViewClient(new GstarWebClient());
        
        // Progress 100 posts message 0 so the handler hides the loading dialog.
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
    
    public class GstarWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Returns true for every URL, so the WebView never navigates on its own. The first URL
         * containing REDIRECT_URI becomes message 200 with its code, and any other URL is loaded
         * explicitly in the same view. Once login has succeeded, redirect URLs also fall to the
         * second branch.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	LogUtils.e(TAG, "WebView地址信息＝" + url);
        	boolean z = false;
            if (url.trim().contains(NetdiskBoxDriveUtils.REDIRECT_URI) && !boolLoginSuccess) {
                Message msg = handlerFragmentChild.obtainMessage();
                msg.what = 200;
                msg.obj = Uri.parse(url).getQueryParameter("code");
                handlerFragmentChild.sendMessage(msg);

                z = true;
            } else {
                view.loadUrl(url);
                z = true;
            }
            return z;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        	handlerFragmentChild.sendEmptyMessage(1);
        }

        /**
         * Cancels the load on any certificate error instead of proceeding, then shows the error
         * text in a non-cancelable dialog that touches outside cannot close.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
            final CustomDialog alertDialog =
                new CustomDialog.Builder(LoginBoxDriveActivity.this.mContext).setMessage(error.toString())
                .setNegativeButton(getString(com.belvoto.android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                    }
                }).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }
    
    /**
     * Set once a redirect code has been accepted; read both in the WebView client and in case 200.
     */
    private boolean boolLoginSuccess = false;
    /**
     * Created with the activity on the main thread, so drive results and WebView events handled
     * here may touch views. Each drive operation's success or error case prints msg.obj in
     * textViewAccessToken.
     */
    private Handler handlerFragmentChild = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	hideDataLoadingProgress();
            	break;
                
            case 1:
                break;
            // Token exchange finished: the result is shown, the dialog hidden and the screen
            // closed.
            case NetdiskBoxDriveUtils.ACCESS_TOKEN_SUCCESS:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	hideDataLoadingProgress();
            	AppManager.getInstance().finishActivity();
                break;
            case NetdiskBoxDriveUtils.FILE_LIST_SUCCESS:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.UPLOAD_FILE_SUCCESS:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.DOWNLOAD_FILE_SUCCESS:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.UPDATE_FILE_SUCCESS:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.MOVE_FILE_SUCCESS:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.DELETE_FILE_SUCCESS:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.CREATE_FOLDER_SUCCESS:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.RENAME_FILE_SUCCESS:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;

            // Redirect code from shouldOverrideUrlLoading; boolLoginSuccess is set before the
            // exchange so a second redirect cannot start another one, while a null code leaves the
            // flag clear.
            case 200:// 登录成功
            	try {
        			if (msg.obj != null && !boolLoginSuccess) {
        				boolLoginSuccess = true;
        				code = msg.obj.toString();
        				((TextView) findViewById(R.id.textViewAccessToken)).setText(code);
        				NetdiskBoxDriveUtils netdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
        				netdiskBoxDriveUtils.getAccess_token(code);
        			}
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
            	break;
    
            // Errors are only displayed; the activity stays open and the dialog is not hidden
            // here.
            case NetdiskBoxDriveUtils.ACCESS_TOKEN_ERROR:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.FILE_LIST_ERROR:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.UPLOAD_FILE_ERROR:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.DOWNLOAD_FILE_ERROR:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.UPDATE_FILE_ERROR:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.MOVE_FILE_ERROR:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.DELETE_FILE_ERROR:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.CREATE_FOLDER_ERROR:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            case NetdiskBoxDriveUtils.RENAME_FILE_ERROR:
            	((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
            	break;
            }

        }
    };

}
