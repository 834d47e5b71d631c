/*
 * Shows the text of the HistoryMessage extra in a single text view, under a header with only a
 * back button. A missing extra shows an empty view instead of failing.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.AppManager;
import com.stone.app.ui.base.BaseActivity;

/**
 * 命令历史记录: shows the drawing viewer's prompt history, one prompt a line, as sent in the
 * "HistoryMessage" extra.
 */
public class AppHistoryActivity extends BaseActivity {

	private Context mContext;

	private TextView textViewHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_app_history);

		// mContext must be set before initViews, which reads the title string through it.
		mContext = this;

		initViews();
	}

	private void initViews() {
		// top menu
		showBaseHeader();
		this.getHeaderTextViewTitle().setText(mContext.getString(R.string.cad_cmd_menus_history));

		this.hideHeaderButtonLeft(false);

		this.getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppManager.getInstance().finishActivity();
			}
		});
		this.hideHeaderButtonRight(true);

		textViewHistory = (TextView) findViewById(R.id.textViewHistory);
		String strHistory = getIntent().getStringExtra("HistoryMessage");
		// null becomes empty text, so a start without the extra shows a blank page.
		textViewHistory.setText(strHistory == null ? "" : strHistory);
	}
}
