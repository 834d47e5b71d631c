/*
 * Checks a remote service for a newer build of the app and guides the user to install it.
 * getUpdateInfo sends the language, a fixed store tag, the package name and the installed version
 * code through BaseAPI. The success callback hands the JSON to checkUpdateInfo, which parses it
 * into mAppUpdateInfo and decides whether to prompt. The prompt sends the user to the app market.
 * Other paths download the package, either with xUtils into the public Downloads folder or through
 * the system DownloadManager. The boolAutoCheck field is set on each check and read later by the
 * asynchronous callbacks and dialogs, so automatic checks stay silent when there is nothing to
 * show.
 */
package com.stone.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.belvoto.android.R;
import com.debugTools.debugTool;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.AppUpdateInfo;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.view.CustomDialogAppUpdate;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.NetworkUtils;
import com.stone.tools.ToastUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * AppUpdateManager:应用自动更新管理类
 *
 */

public class AppUpdateManager {
    /**
     * Log tag passed to debugTool in the download paths.
     */
    private static final String TAG = "UpdateManager";

    private static final boolean UPDATE_Debug = false;
    /**
     * Sent as the store parameter of the update query in getUpdateInfo.
     */
    private static final String UPDATE_Tag = "all";

    /**
     * Handle returned by the xUtils download in downloadUpdate; the cancel button of the progress
     * dialog calls cancel on it.
     */
    private Callback.Cancelable mCancelable;
    private Context mContext;
    private Dialog noticeDialog;
    /**
     * Progress dialog built by showDownloadDialog222; the success callback in downloadUpdate
     * dismisses it, so it must exist before that download starts.
     */
    private Dialog downloadDialog;
    /**
     * Progress views are looked up in the dialog_update_progress layout when the progress dialog
     * is built.
     */
    private ProgressBar progressBarShow;
    private TextView textViewProgressShow;

    /**
     * Last parsed update response, written by checkUpdateInfo and read by showDownloadDialog and
     * showDownloadDialog222; it stays null until a check has succeeded.
     */
    private AppUpdateInfo mAppUpdateInfo = null;

    /**
     * Mode of the most recent check. Callbacks read it when they run, so calling getUpdateInfo
     * again before the first response arrives changes how that first response is handled.
     */
    private boolean boolAutoCheck = false;

    /**
     * 构造
     **/
    public AppUpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * 获取APP更新信息:boolCheckMode：true-自动检查，false-手动检查
     **/
    public void getUpdateInfo(boolean boolCheckMode) {
        try {
            boolAutoCheck = boolCheckMode;
            // Without a network no request is made; only a manual check tells the user why.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                if (!boolAutoCheck) {
                    ToastUtils.showToastPublic(mContext.getString(R.string.toast_network));
                }

                return;
            }

            // These four values form the query; the version code is turned into a string before it
            // is sent.
            String strLanguage = DeviceUtils.getLanguage();
            String strAppstore = UPDATE_Tag;
            String strPackage = DeviceUtils.getAppPackageName(ApplicationStone.getInstance());
            String strVersion_code = String.valueOf(DeviceUtils.getAppVersionCode(ApplicationStone.getInstance()));

            // The request is asynchronous: this method returns at once, and checkUpdateInfo runs
            // later in onSuccess.
            BaseAPI.getUpdateInfo(mContext, strLanguage, strAppstore, strPackage, strVersion_code, new xUtilsCallBackCommon<String>() {

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Request failures during an automatic check are silent; a manual check shows
                    // the network toast.
                    if (!boolAutoCheck) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_network));
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String result) {
                    checkUpdateInfo(result);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 有可用的正式版更新时提示；自动检查时仅在版本号不同时提示
    private void checkUpdateInfo(String strUpdateInfo) {
        try {
            // fastjson maps the response body onto AppUpdateInfo; a malformed body throws, the
            // exception is caught below, and no dialog appears.
            mAppUpdateInfo = JSON.parseObject(strUpdateInfo, new TypeReference<AppUpdateInfo>() {
            });
            if (mAppUpdateInfo != null) {
                // Installed version code as a string, for a text comparison with the server's
                // value.
                String strVersionCode = DeviceUtils.getAppVersionCode(ApplicationStone.getInstance()) + "";
                String version_code = mAppUpdateInfo.getVersion_code();
                boolean update_status = mAppUpdateInfo.isUpdate_status();
                boolean test_status = mAppUpdateInfo.isTest_status();

                // Only a release flagged for update and not flagged as a test build leads to a
                // prompt.
                if (update_status && !test_status) {
                    if (boolAutoCheck) {
                        // Compared as text, so any difference triggers the prompt: installed 57
                        // against server "58" shows it, against "57" does not, and a server value
                        // lower than the installed one also prompts.
                        if (!strVersionCode.equalsIgnoreCase(version_code)) {
                            showVersionUpdateDialog(mAppUpdateInfo);
                        }

                    } else {
                        // A manual check prompts whenever an update is flagged, even if the
                        // versions match.
                        showVersionUpdateDialog(mAppUpdateInfo);
                    }
                } else {
                    // Automatic checks with nothing flagged end silently; manual ones report that
                    // the app is current.
                    if (!boolAutoCheck) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.app_update_latest));
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示自定义版本更新信息提示
     **/
    private void showVersionUpdateDialog(AppUpdateInfo mAppUpdateInfo) {
        try {
            // The builder receives the whole AppUpdateInfo; the parameter shadows the field of the
            // same name and, when called from checkUpdateInfo, holds the same object.
            CustomDialogAppUpdate.Builder builder = new CustomDialogAppUpdate.Builder(mContext, mAppUpdateInfo);
            CustomDialogAppUpdate dialogEdit = builder.setPositiveButton(mContext.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming sends the user to the market page for this app's package
                            // instead of downloading here.
                            FileUtils.openMarketByPackageName(mContext, DeviceUtils.getAppPackageName(mContext));
                        }
                    }).setNegativeButton(mContext.getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialogEdit.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVersionUpdateDialog002(String strUpdateInfoShow, final String version_code) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.app_update_title));
            builder.setMessage(strUpdateInfoShow);
            // The checkbox is always created, but it is placed in the dialog only for automatic
            // checks, and the skip handler reads it only then.
            final CheckBox checkBoxShow = new CheckBox(mContext);
            checkBoxShow.setText(mContext.getString(R.string.app_update_skip));
            if (boolAutoCheck) {
                builder.setView(checkBoxShow);
            }
            builder.setPositiveButton(mContext.getString(R.string.app_update_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    FileUtils.openMarketByPackageName(mContext, DeviceUtils.getAppPackageName(mContext));
                }
            });
            builder.setNegativeButton(mContext.getString(R.string.app_update_skip), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (boolAutoCheck) {
                        boolean boolShowAgain = checkBoxShow.isChecked();
                        if (boolShowAgain) {
                            // When ticked, the server version code is saved under
                            // UpdateVersionCode in a private preferences file of the same name;
                            // commit writes synchronously before the dialog closes.
                            SharedPreferences shp_rencentFiles = mContext.getSharedPreferences("UpdateVersionCode", 0);
                            shp_rencentFiles.edit().putString("UpdateVersionCode", version_code).commit();
                        }
                    }
                    dialog.dismiss();
                }
            });

            noticeDialog = builder.create();
            noticeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示下载对话框
     **/
    protected void showDownloadDialog() {
        // Does nothing until checkUpdateInfo has stored a response.
        if (mAppUpdateInfo != null) {
            String update_path = mAppUpdateInfo.getUpdate_path();

            // Hands the download to the system DownloadManager, which keeps running on its own
            // after this call returns.
            downloadManagerApk(mContext, update_path);
        }
    }

    /**
     * 显示下载对话框
     **/
    protected void showDownloadDialog222() {
        debugTool.i(TAG, "showDownloadDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.download));
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_progress, null);
        progressBarShow = view.findViewById(R.id.progressBarShow);
        textViewProgressShow = view.findViewById(R.id.textViewProgressShow);
        builder.setView(view);

        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                debugTool.i(TAG, "showDownloadDialog1");

                dialog.dismiss();
                // Stops the xUtils download started below, through the handle saved in
                // mCancelable.
                mCancelable.cancel();
            }
        });
        downloadDialog = builder.create();
        downloadDialog.show();

        String update_path = mAppUpdateInfo.getUpdate_path();
        // Prefixing "0" lets the size text parse with a leading zero: a size of 1024 becomes
        // "01024", which parses to 1024.
        long target_size = Long.parseLong("0" + mAppUpdateInfo.getTarget_size());
        // The dialog is created and shown before the download starts, because the download's
        // success callback dismisses downloadDialog.
        downloadUpdate(update_path, target_size);

        debugTool.i(TAG, "showDownloadDialog2");
    }

    /**
     * 下载更新文件
     */
    private void downloadUpdate(String update_path, long update_size) {
        try {
            // The local file keeps the name taken from the URL and is placed in the public
            // Downloads folder.
            String update_localpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + FileUtils.getFileName(update_path);
            // A file of exactly the expected size counts as already downloaded and is opened
            // directly with no request; for example, an expected size of 1024 bytes and a
            // 1024-byte file on disk skips the network.
            if (FileUtils.isFileExist(update_localpath) && (FileUtils.getFileSize(update_localpath, false) == update_size)) {
                FileUtils.openFileBySystemApp(mContext, update_localpath);

            } else {
                // Any existing file whose size does not match is removed before fetching.
                FileUtils.deleteFile(update_localpath);

                RequestParams params = new RequestParams(update_path);
                params.setAutoResume(true);
                params.setSaveFilePath(update_localpath);
                // Keeping the handle lets the cancel button stop this request.
                mCancelable = x.http().get(params,
                        new Callback.ProgressCallback<File>() {
                            @Override
                            public void onSuccess(File result) {
                                // On success the progress dialog closes, a toast confirms the
                                // download, and the saved file is passed on to be opened by a
                                // system app.
                                downloadDialog.dismiss();
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_downloadsuccess));
                                FileUtils.openFileBySystemApp(mContext, result.getPath());
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                debugTool.e(TAG, ex.getMessage());
                                // On failure the progress dialog is left open; only the message is
                                // logged and a toast is shown.
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_downloadfailed));
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }

                            @Override
                            public void onWaiting() {

                            }

                            @Override
                            public void onStarted() {

                            }

                            @Override
                            public void onLoading(long total, long current, boolean isDownloading) {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it needs no instance; any exception inside is printed and swallowed, so callers
     * get no signal when enqueueing fails.
     */
    public static void downloadManagerApk(Context context, String fileUrl) {
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(fileUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // 下载网络选择：1-手机网络，2-Wifi
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            // 设置允许漫游状态下载
            request.setAllowedOverRoaming(true);

            // 设置下载中通知栏提示的标题
            request.setTitle(context.getString(R.string.app_name));
            // 设置下载中通知栏提示的介绍
            request.setDescription("下载最新升级包");
            // 设置自定义文件保存路径
            if (FileUtils.isSDExist()) {
                // Without external storage no destination is set, and DownloadManager uses its own
                // default location.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ExampleApp.apk");
            }

            // 设置是否允许扫描到媒体文件
            request.allowScanningByMediaScanner();
            // 通知栏显示状态
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);// 用户可见
            // Marks the file with the Android package MIME type.
            request.setMimeType("application/vnd.android.package-archive");//设置下载类型（MIME.MIME_apk）

            // enqueue returns at once with an id; the download itself runs in the system service.
            long download_id = downloadManager.enqueue(request);
            // The id is stored under download_id so that later code can find this download in
            // DownloadManager queries by that id.
            AppSharedPreferences.getInstance().setLongValue("download_id", download_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
