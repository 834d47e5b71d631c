/*
 * Lists every application the package manager reports, sorted by display label without regard to
 * case. Each row shows the app's icon, label and package name. Copying the apps into a new
 * ArrayList lets the list be sorted in place before it is handed to the adapter.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvoto.android.R;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.stone.app.AppManager;
import com.stone.app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Hidden debug tool: the apps installed on the device, by name, with their package names.
 */
public class AndroidDebugAppListActivity extends BaseActivity {

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_appinfo_list);
		mContext = this;

		showBaseHeader();
		getHeaderTextViewTitle().setText(getString(R.string.debug_app_list));
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});
		hideHeaderButtonRight(true);

		final PackageManager packageManager = getPackageManager();
		// Flag 0 asks for no extra metadata; the copy keeps the sort from touching the list the
		// package manager returned.
		List<ApplicationInfo> listApps = new ArrayList<ApplicationInfo>(packageManager.getInstalledApplications(0));
		Collections.sort(listApps, new Comparator<ApplicationInfo>() {
			@Override
			public int compare(ApplicationInfo a, ApplicationInfo b) {
				// Labels are loaded on every comparison, so sorting n apps loads about n log n
				// labels; String.valueOf turns a null label into "null" instead of throwing.
				return String.valueOf(a.loadLabel(packageManager)).compareToIgnoreCase(String.valueOf(b.loadLabel(packageManager)));
			}
		});
		ListView listView = (ListView) findViewById(R.id.listViewAppInfo);
		listView.setAdapter(new QuickAdapter<ApplicationInfo>(mContext, R.layout.activity_appinfo_list_item, listApps) {
			@Override
			protected void convert(BaseAdapterHelper helper, ApplicationInfo item) {
				((ImageView) helper.getView(R.id.imageViewAppIcon)).setImageDrawable(item.loadIcon(packageManager));
				helper.setText(R.id.textViewAppLabel, String.valueOf(item.loadLabel(packageManager)));
				helper.setText(R.id.textViewAppPackage, item.packageName);
			}
		});
	}
}
