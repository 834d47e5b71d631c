/*
 * Lists cloud storage providers with a label per row showing whether the user is signed in, and
 * routes taps either to a provider login screen, a provider upload screen or a sign-out prompt.
 * Sign-in state is read from each provider's static login check, and loadData repaints every label
 * from it on create, on resume, after a sign-out, after any child screen returns and on certain
 * event bus codes. The files to upload arrive as the "filePathArray" extra of the intent that
 * started this screen and are passed on unchanged to the chosen upload screen. When any child
 * screen returns RESULT_OK, this screen closes with RESULT_OK.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.stone.app.AppManager;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.MikyouCommonDialog;
import com.stone.util.NetdiskBoxDriveUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;
import com.stone.util.NetdiskGoogleDriveUtils;
import com.stone.util.NetdiskOneDriveUtils;
import com.stone.util.NetdiskWebDAVUtils;
import com.umeng.analytics.MobclickAgent;

public class FileUploadActivity extends BaseActivity {

	private static final String TAG = FileUploadActivity.class.getSimpleName();
	/**
	 * Provider codes shared by the click listener, updateFragment and showDialogDeleteNetDisk to
	 * pick the provider; the value -1 matches the starting value of intNetworkDisk_Type, so it
	 * also means no provider chosen yet.
	 */
	public static final int NETWORKDISK_TYPE_MYCLOUD = -1;
	public static final int NETWORKDISK_TYPE_DROPBOX = 0;
	public static final int NETWORKDISK_TYPE_ONDEDRIVE = 2;
	public static final int NETWORKDISK_TYPE_GOOGLEDRIVE = 3;
	public static final int NETWORKDISK_TYPE_BOXDRIVE = 4;
	public static final int NETWORKDISK_TYPE_WebDAV = 5;
	private Context mContext;
	private View viewDropbox;
	private View viewOneDrive;
	private View viewGoogleDrive;
	private View viewBoxDrive;
	private View viewWebDAV;
	private TextView textViewDropboxStatus;
	private TextView textViewOneDriveStatus;
	private TextView textViewGoogleDriveStatus;
	private TextView textViewBoxDriveStatus;
	private TextView textViewWebDAVStatus;
	/**
	 * Provider picked by the last tap. The listener sets it just before calling updateFragment or
	 * showDialogDeleteNetDisk, and those use the value passed in rather than reading this field
	 * again.
	 */
	private int intNetworkDisk_Type = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initControl runs, because initControl looks up every row
		// and label by id in it.
		setContentLayout(R.layout.activity_file_upload);
		mContext = this;
		/** 初始化布局 */
		initControl();
		/** 加载数据 */
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		// Labels are rebuilt on each resume so that a sign-in or sign-out done on another screen
		// shows up here. On first start this runs right after the loadData call in onCreate, so
		// the labels are painted twice.
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The result has to be set before the screen finishes, because Android hands the caller
	 * whatever result was set at finish time. The data intent is null, so the caller only gets the
	 * result code.
	 */
	private void goBackForResult(boolean boolSuccess) {
		if (boolSuccess) {
			setResult(RESULT_OK, null);
		}else{
			setResult(RESULT_CANCELED, null);
		}
		AppManager.getInstance().finishActivity();
	}
	
	/**
	 * 初始化布局
	 */
	private void initControl() {
		showBaseHeader();
		getHeaderTextViewTitle().setText(mContext.getString(R.string.upload));
		hideHeaderButtonLeft(false);
		// The header back button leaves with RESULT_CANCELED, so the caller can tell a cancelled
		// upload from a finished one.
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goBackForResult(false);
			}
		});

		viewDropbox = this.findViewById(R.id.viewDropbox);
		textViewDropboxStatus = (TextView) this
				.findViewById(R.id.textViewDropboxStatus);
		// Each row and its status label share one listener, which tells them apart by view id. A
		// row tap opens the upload or login screen, and a label tap offers sign-out or opens
		// login.
		viewDropbox.setOnClickListener(NetDiskOnClick);
		textViewDropboxStatus.setOnClickListener(NetDiskOnClick);
		
		viewOneDrive = this.findViewById(R.id.viewOneDrive);
		textViewOneDriveStatus = (TextView) this
				.findViewById(R.id.textViewOneDriveStatus);
		viewOneDrive.setOnClickListener(NetDiskOnClick);
		textViewOneDriveStatus.setOnClickListener(NetDiskOnClick);
		viewGoogleDrive = this.findViewById(R.id.viewGoogleDrive);
		textViewGoogleDriveStatus = (TextView) this
				.findViewById(R.id.textViewGoogleDriveStatus);
		viewGoogleDrive.setOnClickListener(NetDiskOnClick);
		textViewGoogleDriveStatus.setOnClickListener(NetDiskOnClick);
		viewBoxDrive = this.findViewById(R.id.viewBoxDrive);
		textViewBoxDriveStatus = (TextView) this
				.findViewById(R.id.textViewBoxDriveStatus);
		viewBoxDrive.setOnClickListener(NetDiskOnClick);
		textViewBoxDriveStatus.setOnClickListener(NetDiskOnClick);
		viewWebDAV = this.findViewById(R.id.viewWebDAV);
		textViewWebDAVStatus = (TextView) this
				.findViewById(R.id.textViewWebDAVStatus);
		viewWebDAV.setOnClickListener(NetDiskOnClick);
		textViewWebDAVStatus.setOnClickListener(NetDiskOnClick);
		// Only the Dropbox row stays visible. The hidden rows still get their listeners, and
		// loadData still updates their labels, so making a row visible again is enough to enable
		// it.
		viewOneDrive.setVisibility(View.GONE);
		viewGoogleDrive.setVisibility(View.GONE);
		viewBoxDrive.setVisibility(View.GONE);
		viewWebDAV.setVisibility(View.GONE);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// For each provider the label names the action that a tap on it will perform. When signed
		// in it reads "logout" in red, and otherwise it reads "login" in the title text color.
		if (NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveLogin()) {
			textViewDropboxStatus.setText(mContext.getString(R.string.account_logout));
			textViewDropboxStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewDropboxStatus
					.setText(mContext.getString(R.string.account_login));
			textViewDropboxStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}
		if (NetdiskOneDriveUtils.getNetDiskOneDriveLogin()) {
			textViewOneDriveStatus.setText(mContext.getString(R.string.account_logout));
			textViewOneDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewOneDriveStatus
					.setText(mContext.getString(R.string.account_login));
			textViewOneDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}
		if (NetdiskGoogleDriveUtils.getNetDiskGoogleDriveLogin()) {
			textViewGoogleDriveStatus.setText(mContext.getString(R.string.account_logout));
			textViewGoogleDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewGoogleDriveStatus.setText(mContext
					.getString(R.string.account_login));
			textViewGoogleDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}
		if (NetdiskBoxDriveUtils.getNetDiskBoxDriveLogin()) {
			textViewBoxDriveStatus.setText(mContext.getString(R.string.account_logout));
			textViewBoxDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewBoxDriveStatus.setText(mContext.getString(R.string.account_login));
			textViewBoxDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}
		if (NetdiskWebDAVUtils.getNetDiskWebDAVLogin()) {
			textViewWebDAVStatus.setText(mContext.getString(R.string.account_logout));
			textViewWebDAVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewWebDAVStatus.setText(mContext.getString(R.string.account_login));
			textViewWebDAVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}

	}

	/**
	 * Every branch checks the provider's sign-in state at tap time rather than relying on the
	 * label, so a stale label never sends the user to the wrong screen.
	 */
	private View.OnClickListener	NetDiskOnClick		= new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														if (v.getId() == R.id.viewDropbox) {
															// When signed in, an analytics event is recorded,
															// the token is refreshed, and the provider code is
															// stored and passed to updateFragment, which opens
															// the Dropbox upload screen.
															if (NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveLogin()) {
																JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
																new NetdiskDropBoxDriveUtils(mContext, null)
																		.getRefreshToken();
																intNetworkDisk_Type = NETWORKDISK_TYPE_DROPBOX;
																updateFragment(intNetworkDisk_Type);
															} else {
																// When not signed in, the login screen opens only if
																// checkNetworkAvailable(true) passes.
																// REORDER_TO_FRONT brings an existing login screen
																// forward instead of stacking a new one, and the
																// "htmlpath" extra carries a help string resource.
																if (checkNetworkAvailable(true)) {
																	JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_DROPBOXLOGIN");
																	Intent intent = new Intent(
																			mContext,
																			LoginDropBoxDriveActivity.class);
																	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
																	intent.putExtra(
																			"htmlpath",
																			getResources()
																					.getString(
																							R.string.CAD_Help_Help));
																	// Request code 152 marks the Dropbox login.
																	// onActivityResult ignores the request code, so a
																	// login that returns RESULT_OK also closes this
																	// screen with RESULT_OK.
																	startActivityForResult(
																			intent,
																			152);
																}
															}
														} else if (v.getId() == R.id.textViewDropboxStatus) {
															// A tap on the label while signed in never uploads.
															// It only asks for confirmation before signing out.
															if (NetdiskDropBoxDriveUtils
																	.getNetDiskDropBoxDriveLogin()) {
																intNetworkDisk_Type = NETWORKDISK_TYPE_DROPBOX;
																showDialogDeleteNetDisk(intNetworkDisk_Type);
															} else {
																if (checkNetworkAvailable(true)) {
																	JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_DROPBOXLOGIN");
																	Intent intent = new Intent(
																			mContext,
																			LoginDropBoxDriveActivity.class);
																	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
																	intent.putExtra(
																			"htmlpath",
																			getResources()
																					.getString(
																							R.string.CAD_Help_Help));
																	startActivityForResult(
																			intent,
																			152);
																}
															}
														} else if (v.getId() == R.id.viewOneDrive) {
															// Same flow as Dropbox, but the sign-in path records
															// no analytics event.
															if (NetdiskOneDriveUtils.getNetDiskOneDriveLogin()) {
																JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
																new NetdiskOneDriveUtils(mContext, null)
																		.getRefreshToken();
																intNetworkDisk_Type = NETWORKDISK_TYPE_ONDEDRIVE;
																updateFragment(intNetworkDisk_Type);
															} else {
																if (checkNetworkAvailable(true)) {
																	Intent intent = new Intent(
																			mContext,
																			LoginOneDriveActivity.class);
																	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
																	intent.putExtra(
																			"htmlpath",
																			getResources()
																					.getString(
																							R.string.CAD_Help_Help));
																	// Request code 140 marks the OneDrive login.
																	startActivityForResult(
																			intent,
																			140);
																}
															}
														} else if (v.getId() == R.id.textViewOneDriveStatus) {
															if (NetdiskOneDriveUtils
																	.getNetDiskOneDriveLogin()) {
																intNetworkDisk_Type = NETWORKDISK_TYPE_ONDEDRIVE;
																showDialogDeleteNetDisk(intNetworkDisk_Type);
															} else {
																if (checkNetworkAvailable(true)) {
																	Intent intent = new Intent(
																			mContext,
																			LoginOneDriveActivity.class);
																	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
																	intent.putExtra(
																			"htmlpath",
																			getResources()
																					.getString(
																							R.string.CAD_Help_Help));
																	startActivityForResult(
																			intent,
																			140);
																}
															}
														} else if (v.getId() == R.id.viewGoogleDrive) {
															if (NetdiskGoogleDriveUtils.getNetDiskGoogleDriveLogin()) {
																JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
																new NetdiskGoogleDriveUtils(mContext, null)
																		.getRefreshToken();
																intNetworkDisk_Type = NETWORKDISK_TYPE_GOOGLEDRIVE;
																updateFragment(intNetworkDisk_Type);
															} else {
																if (checkNetworkAvailable(true)) {
																	Intent intent = new Intent(
																			mContext,
																			LoginGoogleDriveActivity.class);
																	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
																	intent.putExtra(
																			"htmlpath",
																			getResources()
																					.getString(
																							R.string.CAD_Help_Help));
																	// Request code 150 marks the Google Drive login.
																	startActivityForResult(
																			intent,
																			150);
																}
															}
														} else if (v.getId() == R.id.textViewGoogleDriveStatus) {
															if (NetdiskGoogleDriveUtils
																	.getNetDiskGoogleDriveLogin()) {
																intNetworkDisk_Type = NETWORKDISK_TYPE_GOOGLEDRIVE;
																showDialogDeleteNetDisk(intNetworkDisk_Type);
															} else {
																if (checkNetworkAvailable(true)) {
																	Intent intent = new Intent(
																			mContext,
																			LoginGoogleDriveActivity.class);
																	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
																	intent.putExtra(
																			"htmlpath",
																			getResources()
																					.getString(
																							R.string.CAD_Help_Help));
																	startActivityForResult(
																			intent,
																			150);
																}
															}
														} else if (v.getId() == R.id.viewBoxDrive) {
															if (NetdiskBoxDriveUtils.getNetDiskBoxDriveLogin()) {
																JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
																new NetdiskBoxDriveUtils(mContext, null)
																		.getRefreshToken();
																intNetworkDisk_Type = NETWORKDISK_TYPE_BOXDRIVE;
																updateFragment(intNetworkDisk_Type);
															} else {
																if (checkNetworkAvailable(true)) {
																	Intent intent = new Intent(
																			mContext,
																			LoginBoxDriveActivity.class);
																	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
																	intent.putExtra(
																			"htmlpath",
																			getResources()
																					.getString(
																							R.string.CAD_Help_Help));
																	// Request code 151 marks the Box login.
																	startActivityForResult(
																			intent,
																			151);
																}
															}
														} else if (v.getId() == R.id.textViewBoxDriveStatus) {
															if (NetdiskBoxDriveUtils
																	.getNetDiskBoxDriveLogin()) {
																intNetworkDisk_Type = NETWORKDISK_TYPE_BOXDRIVE;
																showDialogDeleteNetDisk(intNetworkDisk_Type);
															} else {
																if (checkNetworkAvailable(true)) {
																	Intent intent = new Intent(
																			mContext,
																			LoginBoxDriveActivity.class);
																	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
																	intent.putExtra(
																			"htmlpath",
																			getResources()
																					.getString(
																							R.string.CAD_Help_Help));
																	startActivityForResult(
																			intent,
																			151);
																}
															}
														} else if (v.getId() == R.id.viewWebDAV) {
															// WebDAV opens its upload screen right here with the
															// same extras and request code as updateFragment,
															// with no token refresh step.
															if (NetdiskWebDAVUtils.getNetDiskWebDAVLogin()) {
																intNetworkDisk_Type = NETWORKDISK_TYPE_WebDAV;
																if (gotoUpload) {
																	Intent intent = new Intent(mContext,
																				FileUploadWebDAVActivity.class);
																	intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
																	intent.putExtra("filePathArray", getIntent().getStringArrayExtra("filePathArray"));
																	startActivityForResult(intent, 200);
																}
															} else {
																// Unlike the other providers, the WebDAV login
																// screen opens without a network check.
																Intent intent = new Intent(mContext,
																		LoginWebDAVActivity.class);
																intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
																intent.putExtra(
																		"htmlpath",
																		getResources()
																				.getString(
																						R.string.CAD_Help_Help));
																// Request code 153 marks the WebDAV login.
																startActivityForResult(
																		intent,
																		153);
															}
														} else if (v.getId() == R.id.textViewWebDAVStatus) {
															if (NetdiskWebDAVUtils
																	.getNetDiskWebDAVLogin()) {
																intNetworkDisk_Type = NETWORKDISK_TYPE_WebDAV;
																showDialogDeleteNetDisk(intNetworkDisk_Type);
															} else {
																Intent intent = new Intent(mContext,
																		LoginWebDAVActivity.class);
																intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
																intent.putExtra(
																		"htmlpath",
																		getResources()
																				.getString(
																						R.string.CAD_Help_Help));
																startActivityForResult(
																		intent,
																		153);
															}
														}
													}
												};
	/**
	 * This flag guards every launch of an upload screen. While it is false, tapping a signed-in
	 * row stores the provider code but opens nothing.
	 */
	private boolean gotoUpload = true;

	/**
	 * Maps a provider code to its upload screen. Each case except WebDAV first refreshes the
	 * token. The "file_operation_type" extra is set to the localized upload string, and
	 * "filePathArray" is copied from the starting intent, which gives null if the caller sent
	 * none. All upload screens use request code 200, and a code with no case, such as -1, does
	 * nothing.
	 */
	private void updateFragment(int checkedid) {
		switch (checkedid) {
			case NETWORKDISK_TYPE_DROPBOX:
				if (gotoUpload) {
					// The Dropbox helper is built with a null second argument just to call
					// getRefreshToken before the upload screen starts.
					new NetdiskDropBoxDriveUtils(mContext, null)
							.getRefreshToken();
					Intent intent = new Intent(mContext,
							FileUploadDropBoxDriveActivity.class);
					intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
					intent.putExtra("filePathArray", getIntent().getStringArrayExtra("filePathArray"));
					startActivityForResult(intent, 200);
				}
				break;
			case NETWORKDISK_TYPE_ONDEDRIVE:
				if (gotoUpload) {
					new NetdiskOneDriveUtils(mContext, null)
							.getRefreshToken();
					Intent intent = new Intent(mContext,
							FileUploadOneDriveActivity.class);
					intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
					intent.putExtra("filePathArray", getIntent().getStringArrayExtra("filePathArray"));
					startActivityForResult(intent, 200);
				}
				break;
			case NETWORKDISK_TYPE_GOOGLEDRIVE:
				if (gotoUpload) {
					new NetdiskGoogleDriveUtils(mContext, null)
							.getRefreshToken();
					Intent intent = new Intent(mContext,
							FileUploadGoogleDriveActivity.class);
					intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
					intent.putExtra("filePathArray", getIntent().getStringArrayExtra("filePathArray"));
					startActivityForResult(intent, 200);
				}
				break;
			case NETWORKDISK_TYPE_BOXDRIVE:
				if (gotoUpload) {
					new NetdiskBoxDriveUtils(mContext, null)
							.getRefreshToken();
					Intent intent = new Intent(mContext,
							FileUploadBoxDriveActivity.class);
					intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
					intent.putExtra("filePathArray", getIntent().getStringArrayExtra("filePathArray"));
					startActivityForResult(intent, 200);
				}
				break;
			case NETWORKDISK_TYPE_WebDAV:
				if (gotoUpload) {
					Intent intent = new Intent(mContext,
						FileUploadWebDAVActivity.class);
					intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
					intent.putExtra("filePathArray", getIntent().getStringArrayExtra("filePathArray"));
					startActivityForResult(intent, 200);
					
				}
				break;
		}
	}

	/**
	 * Shows a confirm dialog for signing out of one provider. intType is final because the
	 * anonymous listener captures it. Cancel does nothing, and the sign-in state is left as it
	 * was.
	 */
	private void showDialogDeleteNetDisk(final int intType) {
		MikyouCommonDialog dialog = new MikyouCommonDialog(
				mContext,
				mContext.getResources().getString(R.string.account_logout),
				mContext.getResources().getString(
						R.string.account_logout_tips),
				mContext.getResources().getString(R.string.ok),
				mContext.getResources().getString(R.string.cancel), false);
		dialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

			@Override
			public void dialogPositiveListener(View mCustomView,
					DialogInterface dialog, int which) {
				// OK clears the chosen provider's cached data, which the label check then reads as
				// signed out. A code with no case clears nothing, but the labels are still
				// reloaded.
				switch (intType) {
					case NETWORKDISK_TYPE_DROPBOX:
						NetdiskDropBoxDriveUtils.clearDropBoxDriveCacheData();
						break;
					case NETWORKDISK_TYPE_ONDEDRIVE:
						NetdiskOneDriveUtils.clearOneDriveCacheData();
						break;
					case NETWORKDISK_TYPE_GOOGLEDRIVE:
						NetdiskGoogleDriveUtils.clearGoogleDriveCacheData();
						break;
					case NETWORKDISK_TYPE_BOXDRIVE:
						NetdiskBoxDriveUtils.clearBoxDriveCacheData();
						break;
					case NETWORKDISK_TYPE_WebDAV:
						NetdiskWebDAVUtils.clearWebDAVCacheData();
						break;
				}
				// The labels are reloaded right away, so the tapped label flips from "logout" to
				// "login" without waiting for a resume.
				loadData();
			}
			
			@Override
			public void dialogNegativeListener(View mCustomView,
					DialogInterface dialog, int which) {
			}
		});
		dialog.showDialog();
	}

	/**
	 * Every returning child screen triggers a label refresh, since a login screen may have changed
	 * the sign-in state. Any RESULT_OK then closes this screen with RESULT_OK, whatever the
	 * request code. For example, an upload screen returning OK under code 200 ends the flow, and
	 * so does a login screen returning OK under code 152.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loadData();
		if (resultCode == RESULT_OK) {
			goBackForResult(true);
		}
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	@Override
	protected void onReceiveEvent(EventBusData event) {
		// Only the five listed codes trigger a label refresh, and every other event code is
		// ignored.
		switch (event.getCode()) {
			case 5592405:
			case 6710886:
			case 7829367:
			case 8947848:
			case 10066329:
				loadData();
				break;
			default:
				break;
		}
	}
}
