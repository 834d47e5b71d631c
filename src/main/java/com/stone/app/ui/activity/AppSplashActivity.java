/*
 * Shows a full-screen splash, does start-up bookkeeping in shared preferences, and after a 2 s
 * delay or an earlier back press hands over to MainActivityQQ6 and closes itself. onCreate fixes
 * the orientation, registers with AppManager, resets the list edit mode and clears the guide flag
 * when the installed version code is higher than the stored one. It may then seed the recent-files
 * list with a bundled sample, sets up the views and their language-dependent images, and last
 * schedules the redirect. When launched with isBackToFore true, the redirect just closes the
 * splash without starting another activity.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.tools.DeviceUtils;
import com.stone.tools.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class AppSplashActivity extends Activity {

	private static final String TAG=AppSplashActivity.class.getSimpleName();
	
	private Context mContext;
	
	private String mLanguage=Locale.getDefault().getLanguage();
	/**
	 * Stays false when the launching intent lacks the extra, in which case the redirect starts
	 * MainActivityQQ6.
	 */
	private boolean isBackToFore=false;
	
	private ImageView imageViewWelcome;
	private ImageView imageViewWelcomeLogo;

	private TextView textViewAppName;
	private TextView textViewAppSlogan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_splash);
		
		// Tablets may rotate freely, while phones are locked to portrait.
		if(DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
			
		//隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
		// Registered with AppManager, whose finishActivity is what redirectMainActivity calls to
		// close this screen.
		AppManager.getInstance().addActivity(this);
		
		mContext=this;
		
		if(this.getIntent()!=null) {
			this.isBackToFore=this.getIntent().getBooleanExtra("isBackToFore", false);
		}
		//重置列表编辑模式
		AppSharedPreferences.getInstance().setAppListDataEditMode(false);
		//判断应用是否升级了，升级后，将设为第一次打开
		if(DeviceUtils.getAppVersionCode(mContext)>AppSharedPreferences.getInstance().getAppVersionCode()){
			// A higher installed code counts as an upgrade: the guide is marked unseen and the new
			// code stored, so this runs once per upgrade; for example stored 5 and installed 6
			// resets the guide and stores 6, and on the next launch 6 > 6 is false.
			AppSharedPreferences.getInstance().setGuideShow(false);
			AppSharedPreferences.getInstance().setAppVersionCode(DeviceUtils.getAppVersionCode(mContext));
		}
		// Order matters: changedLanguageResource uses the views found by initViews, and
		// delayLoaded comes last so the timer starts only after all setup.
		this.autoRecentOpenFiles();
		this.initViews();
		this.changedLanguageResource();
		this.delayLoaded();
	}

	@Override
	public void onBackPressed() {
		// The pending 2 s redirect is dropped, so only this one redirect runs.
		mHandlerDelay.removeCallbacks(mRunnableRedirect);
		this.redirectMainActivity();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Called by the system when the device configuration changes while your activity is running.  
	 * Note that this will only be called if you have selected configurations you would like to 
	 * handle with the android:configChanges attribute in your manifest. If any configuration change occurs 
	 * that is not selected to be reported by that attribute, then instead of reporting it the system will stop 
	 * and restart the activity (to have it launched with the new configuration).
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread creating the
	 * activity; keeping one runnable instance lets onBackPressed cancel exactly the posted
	 * redirect.
	 */
	private final Handler mHandlerDelay=new Handler();
	private final Runnable mRunnableRedirect=new Runnable() {
		@Override
		public void run() {
			AppSplashActivity.this.redirectMainActivity();
		}
	};

	private void delayLoaded() {
		mHandlerDelay.postDelayed(mRunnableRedirect, 2000);
	}
	
	private void redirectMainActivity(){
		try {
			Intent intent=null;
			// MainActivityQQ6 is started only when isBackToFore is false; the splash is finished
			// in both cases, unless an exception is thrown first, which is printed and swallowed.
			if(isBackToFore==false) {
				intent=new Intent(mContext,MainActivityQQ6.class);
				startActivity(intent);
			}
			AppManager.getInstance().finishActivity();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViews(){
		try {
			imageViewWelcome=(ImageView)findViewById(R.id.imageViewWelcome);
			imageViewWelcomeLogo=(ImageView)findViewById(R.id.imageViewWelcomeLogo);
			textViewAppName=(TextView)findViewById(R.id.textViewAppName);
			textViewAppSlogan=(TextView)findViewById(R.id.textViewAppSlogan);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queries this intent to see if any activities can handle it.
	 */
	public static boolean deviceCanHandleIntent(Context context, Intent intent) {
		// True only when the package manager lists at least one activity for the intent, queried
		// with no match flags; a NullPointerException along the way yields false.
		boolean isValid=false;
		try {
			List<ResolveInfo> activities=context.getPackageManager().queryIntentActivities(intent, 0);
			isValid=!(activities.isEmpty());
		}catch (NullPointerException e) {
		}
        return isValid;
	}
	
	/**
	 * 自动最近打开文件列表
	 */
	private void autoRecentOpenFiles() {
		// A start is recorded under the current version code and the count for that code is read
		// back; the sample is seeded only when that count equals 1 and the recent list is empty.
		AppSharedPreferences.getInstance().setAppStartCount(DeviceUtils.getAppVersionCode(ApplicationStone.getInstance()));
		if(AppSharedPreferences.getInstance().getAppStartCount(DeviceUtils.getAppVersionCode(ApplicationStone.getInstance()))==1
				&&ApplicationStone.getInstance().getRecentOpenFile().size()<1) {
			String samplePath=ApplicationStone.getInstance().getAppSamplePath();
			File fileSample=new File(samplePath);
			// listFiles returns null when the sample path is not a readable directory, so the null
			// and length checks skip seeding in that case and for an empty folder.
			File[] preFiles=fileSample.listFiles();
			if(preFiles!=null&&preFiles.length>0) {
				// Simplified Chinese takes the first entry; other locales take the second when at
				// least two exist and otherwise the first, so three files in English give
				// preFiles[1] and one file gives preFiles[0].
				if(DeviceUtils.checkSimplifiedChinese()) {
					ApplicationStone.getInstance().setRecentOpenFile(preFiles[0].getPath(),"local");
				}else {
					if(preFiles.length<2) {
						ApplicationStone.getInstance().setRecentOpenFile(preFiles[0].getPath(),"local");
					}else {
						ApplicationStone.getInstance().setRecentOpenFile(preFiles[1].getPath(),"local");
					}
				}
			}
		}
	}
	
	private void changedLanguageResource() {
		try {
			int resIdWelcome=0,resIdWelcomeLogo=0;
			// Both branches use the same welcome image and show the app name; only the logo
			// differs, and the slogan is hidden outside simplified Chinese.
			if(DeviceUtils.checkSimplifiedChinese()==false){
				resIdWelcome=R.drawable.welcome;
				resIdWelcomeLogo=R.drawable.ic_launcher;
				textViewAppName.setVisibility(View.VISIBLE);
	            textViewAppSlogan.setVisibility(View.GONE);
			}else{
				resIdWelcome=R.drawable.welcome;
				resIdWelcomeLogo=R.drawable.app_icon_splash;
				textViewAppName.setVisibility(View.VISIBLE);
	            textViewAppSlogan.setVisibility(View.VISIBLE);
			}
			// If initViews left a view null, the resulting exception is caught below and the
			// splash keeps its layout defaults.
			imageViewWelcome.setImageBitmap(ImageUtils.getBitmapFromResID(mContext,resIdWelcome));
			imageViewWelcomeLogo.setImageBitmap(ImageUtils.getBitmapFromResID(mContext,resIdWelcomeLogo));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
