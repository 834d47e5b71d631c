/*
 * Shows the About screen: a header with a back button, the app version, and four tappable views
 * that share one click listener. Tapping the version-check text asks a new AppUpdateManager for
 * update info, and the official-site view opens WebViewActivity with a title and URL taken from
 * string resources. Ten taps on the logo open a dialog of app and device details, and ten taps on
 * the app name open AndroidDebugSDCardActivity. The tap counts are static fields, so they carry
 * over between visits to this screen within the same process.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.stone.app.AppManager;
import com.stone.app.AppUpdateManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.AppUpdateInfo;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialog;
import com.stone.tools.DeviceUtils;

/**
 * 关于信息
 */
public class AppAboutActivity extends BaseActivity {

	private Context mContext;

	private ImageView imageViewAppLogo;
	private TextView textViewVersion;

	private AppUpdateInfo mAppUpdateInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews has to run after setContentLayout, because its findViewById calls look up
		// views in this layout.
		setContentLayout(R.layout.activity_app_about);

		mContext = this;

		initViews();
	}

	private void initViews() {
		// top menu
		showBaseHeader();
		this.getHeaderTextViewTitle().setText(mContext.getString(R.string.menu_left_about));

		this.hideHeaderButtonLeft(false);

		this.getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppManager.getInstance().finishActivity();
			}
		});
		this.hideHeaderButtonRight(true);

		imageViewAppLogo = (ImageView) findViewById(R.id.imageViewAppLogo);
		textViewVersion = (TextView) findViewById(R.id.textViewVersion);

		// The version name gets a V prefix, so a version name of 2.1.0 is shown as V2.1.0.
		final String strVersion = String.format("V%s", DeviceUtils
				.getAppVersionName(ApplicationStone.getInstance()));
		textViewVersion.setText(strVersion);

		// One listener serves all four views and tells them apart by view id inside onClick.
		findViewById(R.id.imageViewAppLogo).setOnClickListener(myOnClickListener);
		findViewById(R.id.textViewAppName).setOnClickListener(myOnClickListener);
		findViewById(R.id.textViewVersionCheck).setOnClickListener(myOnClickListener);
		findViewById(R.id.viewAppAboutOfficial).setOnClickListener(myOnClickListener);
	}

	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imageViewAppLogo) {
				showAppInfo();
			} else if (v.getId() == R.id.textViewAppName) {
				showAppDebug();
			} else if (v.getId() == R.id.textViewVersionCheck) {
				// The event name is recorded through JNIMethodCall first, and then an update check
				// starts through a fresh AppUpdateManager bound to this activity.
				JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_AOUBT_CHECKNEWVERSION");
				new AppUpdateManager(mContext).getUpdateInfo(false);
			} else if (v.getId() == R.id.viewAppAboutOfficial) {
                //官网
                JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_AOUBT_OFFICIALWEBSITE");
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_about_official));
                intent.putExtra("url", getString(R.string.app_website_url_official));
                // FLAG_ACTIVITY_CLEAR_TOP brings back a WebViewActivity already in the task and
                // closes the activities above it, rather than stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
		}
	};

	/**
	 * The counter is static, so it survives leaving and reopening this screen and resets only when
	 * it reaches the limit.
	 */
	private static int intCountDebug = 0;
	private static int intCountDebug_MAX = 10;

	/**
	 * Each tap adds one to the count. On the tenth tap (10 >= 10) the count returns to 0 and the
	 * debug SD-card screen opens, so the next opening needs ten more taps.
	 */
	private void showAppDebug() {
		intCountDebug++;
		if (intCountDebug >= intCountDebug_MAX) {
			intCountDebug = 0;

			startActivity(new Intent(mContext, AndroidDebugSDCardActivity.class));
		}
	}

	private static int intCountAppInfo = 0;
	private static int intCountAppInfo_MAX = 10;
	/**
	 * This uses the same ten-tap gate as showAppDebug with its own counter, so taps on the logo
	 * and taps on the name are counted separately.
	 */
	private void showAppInfo() {
		intCountAppInfo++;
		if (intCountAppInfo >= intCountAppInfo_MAX) {
			intCountAppInfo = 0;

			// An exception while collecting the details or building the dialog is only printed,
			// and the counter has already been reset, so that tap yields no dialog.
			try {
				String strMessageInfo = (DeviceUtils.isApkDebug(mContext)) ? "Debug版本" : "Release版本";
				{
					//软件信息
					strMessageInfo += "\n";
					strMessageInfo += "\n软件名称：\t\t" + mContext.getResources().getString(R.string.app_name);
					strMessageInfo += "\n软件包名：\t\t" + DeviceUtils.getAppPackageName(mContext);
					strMessageInfo += "\n软件版本：\t\t" + DeviceUtils.getAppVersionName(mContext);
					strMessageInfo += "\n版本编号：\t\t" + DeviceUtils.getAppVersionCode(mContext);
					strMessageInfo += "\n友盟Key：\t\t" + DeviceUtils.getAppMetaData_Application(mContext, "UMENG_APPKEY");
					strMessageInfo += "\n友盟渠道：\t\t" + DeviceUtils.getAppMetaData_Application(mContext, "UMENG_CHANNEL");
					// The lower-level version line shows the compiled time reported by the
					// JNIMethodCall instance held by ApplicationStone.
					strMessageInfo += "\n底层版本：\t\t" + ApplicationStone.getInstance().getJNIMethodCall().GetCompiledTime();
				}

				{
					//设备信息
					strMessageInfo += "\n设备名称：\t\t" + ((DeviceUtils.getDeviceModel().length()>25)?DeviceUtils.getDeviceModel().substring(0,25):DeviceUtils.getDeviceModel());
					strMessageInfo += "\n设备版本：\t\t" + DeviceUtils.getOSVersion();
					strMessageInfo += "\n设备DID：\t\t" + DeviceUtils.getIMEI(mContext);
					strMessageInfo += "\n设备MAC：\t\t" + DeviceUtils.getMacAddress(mContext);
					strMessageInfo += "\n屏幕尺寸：\t\t" + DeviceUtils.getResolution_px(mContext);
					strMessageInfo += "\n屏幕密度：\t\t" + DeviceUtils.getDensity(mContext);;
				}

				{
					// facebook信息
					strMessageInfo += "\nFacebookId：\t\t" + DeviceUtils.getAppMetaData_Application(mContext, "com.facebook.sdk.ApplicationId");
					strMessageInfo += "\nFacebookKey：\t\t" + DeviceUtils.printKeyHash(mContext);

				}

				CustomDialog dialog = new CustomDialog.Builder(mContext)
						.setTitle("软件设备信息")
						.setMessage(strMessageInfo)
						.setMessageTextSize(14)
						.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				// Because the dialog is not cancelable, it closes only through the OK button,
				// whose handler dismisses it.
				dialog.setCancelable(false);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
