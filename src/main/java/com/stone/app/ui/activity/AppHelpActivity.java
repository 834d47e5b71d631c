package com.stone.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvoto.android.R;
import com.stone.app.AppManager;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.ViewUtils;

/**
 * The help page of the extra "htmlpath" (a URL), from the side menu and the viewer.
 */
public class AppHelpActivity extends BaseActivity {

	public static final String EXTRA_HTML_PATH = "htmlpath";

	private WebView mWebView;
	private String strURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_app_help);

		String strTitle = getString(R.string.app_help_title);
		strURL = getIntent().getStringExtra(EXTRA_HTML_PATH);

		showBaseHeader();
		getHeaderTextViewTitle().setText(strTitle);
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		hideHeaderButtonRight(true);

		final View progressBar = findViewById(R.id.progressBarWeb);
		mWebView = ViewUtils.findWebViewById(this, R.id.webview);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.loadUrl(strURL);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			AppManager.getInstance().finishActivity();
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
