package com.stone.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvoto.android.R;
import com.stone.app.AppManager;
import com.stone.app.http.BaseAPI;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.ViewUtils;

/**
 * A web page inside the app: extras "title" and "url". Started without a url (the register
 * screen's terms link), it shows the user agreement.
 */
public class WebViewActivity extends BaseActivity {

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_URL = "url";

	private Context mContext;
	private WebView mWebView;
	private String strURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_webview);
		mContext = this;

		String strTitle = pageTitle();
		strURL = pageUrl();

		showBaseHeader();
		getHeaderTextViewTitle().setText(strTitle == null ? "" : strTitle);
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

	/** The header's title: the extra "title", or the user agreement's when there is no url. */
	protected String pageTitle() {
		return TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_URL)) ? getString(R.string.account_user_agreement) : getIntent().getStringExtra(EXTRA_TITLE);
	}

	/** The page to load: the extra "url", or the user agreement. */
	protected String pageUrl() {
		String url = getIntent().getStringExtra(EXTRA_URL);
		return TextUtils.isEmpty(url) ? BaseAPI.userAgreement(mContext) : url;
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
