package com.stone.app.ui.activity;

import com.belvoto.android.R;

/**
 * The help page of the extra "htmlpath" (a URL), from the side menu and the viewer: the web
 * page screen under the help title.
 */
public class AppHelpActivity extends WebViewActivity {

	public static final String EXTRA_HTML_PATH = "htmlpath";

	@Override
	protected String pageTitle() {
		return getString(R.string.app_help_title);
	}

	@Override
	protected String pageUrl() {
		return getIntent().getStringExtra(EXTRA_HTML_PATH);
	}
}
