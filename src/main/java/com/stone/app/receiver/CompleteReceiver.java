/*
 * Reacts to DownloadManager broadcasts: when a completed download's id equals the one stored under
 * "download_id" in AppSharedPreferences, it looks up the downloaded file's URI and opens the
 * package installer on it. The static instanllApk overloads turn a path or File into a file URI
 * and all end in the Uri version, which starts a view activity with the APK MIME type.
 */
package com.stone.app.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.stone.app.sharedpreferences.AppSharedPreferences;

import java.io.File;
import java.io.FileNotFoundException;

public class CompleteReceiver extends BroadcastReceiver {
	private DownloadManager downloadManager;
	private boolean successDownlaod = false;
	private long download_id = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		successDownlaod = false;
		download_id = 0;
		String action = intent.getAction();
		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			long download_id_temp = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			// Only the download the app recorded under "download_id" starts an install;
			// completions of any other download are ignored.
			if (download_id_temp == AppSharedPreferences.getInstance().getLongValue("download_id", 0L)) {
				download_id = download_id_temp;
				successDownlaod = true;

				// 下载完成，自动安装更新。
				downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Uri path = downloadManager.getUriForDownloadedFile(download_id);
				// The URI is null when the manager has no finished file for this id, in which case
				// no installer is started.
				if (path != null) {
					instanllApk(context, path);
				}

			}
		} else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
			if (successDownlaod == true) {
				downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				try {
					downloadManager.openDownloadedFile(download_id);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void instanllApk(Context context, String apkPath) {
		instanllApk(context, Uri.fromFile(new File(apkPath)));
	}

	public static void instanllApk(Context context, File file) {
		instanllApk(context, Uri.fromFile(file));
	}

	public static void instanllApk(Context context, Uri path) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because a receiver context is not an Activity; the read grant lets
		// the installer open a content URI.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		i.setDataAndType(path, "application/vnd.android.package-archive");
		context.startActivity(i);
	}

}
