package com.stone.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.belvoto.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rensabex.CADJniLoopWrap;
import com.rensabex.CADJniWrap;
import com.rensabex.JNIMethodCall;
import com.stone.app.model.ActivityMessageModel;
import com.stone.app.model.FileModel;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;

import org.xutils.x;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The application: app folders, recent and favourite files, messages with their read flags, the
 * viewer settings, and the CAD engine (started on first use).
 */
public class ApplicationStone extends Application {

    private static ApplicationStone instance;

    /** Set while a child view (breadcrumb, bottom bar) handles a touch, so DragLayout leaves it. */
    public boolean onChildViewTouchScoll = false;

    public final String NETDISK_DROPBOX_NAME = "Netdisk_DropBox_Name";
    public final String NETDISK_GOOGLEDRIVE_NAME = "Netdisk_GoogleDrive_Name";

    /** Record separator of the recent and favourite stores: "path_##time_##source". */
    private static final String SP = "_##";
    private static final int RECENT_MAX = 50;
    /** Name of the blank drawing a new file is opened from; it is saved only with "save as". */
    private static final String CREATE_NEW_FILE_NAME = ".new.dwg";

    /** Purchase state: nothing in the app sets it; only tests may. */
    static boolean appPurchased = false;

    /** 1 while the drawing open now has unsaved changes. */
    private int intOutOpenFileIsModify = 0;

    private SharedPreferences preferences;

    public static ApplicationStone getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = getSharedPreferences("app_stone_data", Context.MODE_PRIVATE);
        x.Ext.init(this);
        x.Ext.setDebug(false);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        copySampleFiles();
    }

    /** Puts the sample drawings (res/raw) into the sample folder, those not there yet. */
    private void copySampleFiles() {
        int[] resIds = {R.raw.sample_dwg, R.raw.sample_dxf, R.raw.sample_ocf};
        String[] names = {"Sample.dwg", "Sample.dxf", "Sample.ocf"};
        String folder = getAppSamplePath();
        for (int i = 0; i < resIds.length; i++) {
            File file = new File(folder, names[i]);
            if (file.exists()) {
                continue;
            }
            InputStream in = null;
            try {
                in = getResources().openRawResource(resIds[i]);
                FileUtils.writeFileFromStream(file.getPath(), in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ---------------------------------------------------------------- folders

    private String getFolder(String parent, String name) {
        File folder = new File(parent, name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getPath();
    }

    public String getAppRootPath() {
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getPath();
    }

    /** The sample drawings (no trailing separator). */
    public String getAppSamplePath() {
        return getFolder(getAppRootPath(), "Sample");
    }

    public String getAppFontsPath() {
        String path = preferences.getString("AppFontsPath", "");
        if (TextUtils.isEmpty(path)) {
            path = getFolder(getAppRootPath(), "Fonts");
        }
        return path;
    }

    public void setAppFontsPath(String path) {
        preferences.edit().putString("AppFontsPath", path).commit();
    }

    public String getAppSystemPath() {
        return getFolder(getAppRootPath(), "System");
    }

    public String getAppWorkPath() {
        return getFolder(getAppRootPath(), "Work");
    }

    public String getAppTempPath() {
        return getFolder(getAppRootPath(), "Temp");
    }

    /** Ends with a separator. */
    public String getAppImagePath() {
        return getFolder(getAppRootPath(), "Images") + File.separator;
    }

    /** Ends with a separator. */
    public String getAppDownloadPath() {
        return getFolder(getAppRootPath(), "Download") + File.separator;
    }

    public String getAppBackupPathRoot() {
        return getFolder(getAppRootPath(), "Backup");
    }

    /** The blank drawing that "new file" opens; created empty when missing. */
    public String getCreateNewFile() {
        File file = new File(getAppSystemPath(), CREATE_NEW_FILE_NAME);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    private String getNetDiskPath(String diskName, String userId, String folder) {
        return getFolder(getAppRootPath() + File.separator + "NetDisk" + File.separator + diskName
                + File.separator + userId, folder);
    }

    public String getAppOneDrivePathDownload(String userId) {
        return getNetDiskPath("OneDrive", userId, "Download");
    }

    public String getAppOneDrivePathConflict(String userId) {
        return getNetDiskPath("OneDrive", userId, "Conflict");
    }

    public String getAppGoogleDrivePathDownload(String userId) {
        return getNetDiskPath("GoogleDrive", userId, "Download");
    }

    public String getAppGoogleDrivePathConflict(String userId) {
        return getNetDiskPath("GoogleDrive", userId, "Conflict");
    }

    public String getAppBoxDrivePathDownload(String userId) {
        return getNetDiskPath("BoxDrive", userId, "Download");
    }

    public String getAppBoxDrivePathConflict(String userId) {
        return getNetDiskPath("BoxDrive", userId, "Conflict");
    }

    public String getAppDropBoxDrivePathDownload(String userId) {
        return getNetDiskPath("DropBoxDrive", userId, "Download");
    }

    public String getAppDropBoxDrivePathConflict(String userId) {
        return getNetDiskPath("DropBoxDrive", userId, "Conflict");
    }

    public String getAppWebDAVPathDownload(String userId) {
        return getNetDiskPath("WebDAV", userId, "Download");
    }

    public String getAppWebDAVPathConflict(String userId) {
        return getNetDiskPath("WebDAV", userId, "Conflict");
    }

    /** True when the file lies in a cloud drive's conflict folder. */
    public boolean checkConflictFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        String netDisk = getAppRootPath() + File.separator + "NetDisk" + File.separator;
        if (!filePath.startsWith(netDisk)) {
            return false;
        }
        String[] parts = filePath.substring(netDisk.length()).split(File.separator);
        // drive / user / Conflict / ...
        return parts.length > 3 && "Conflict".equals(parts[2]);
    }

    /** The last folder the local file browser showed, as setLocalFilePathLast stored it. */
    public String getLocalFilePath() {
        return preferences.getString("LocalFilePathLast", "");
    }

    public void setLocalFilePathLast(String path) {
        preferences.edit().putString("LocalFilePathLast", path).commit();
    }

    // ---------------------------------------------------------------- file types

    private static String getExtension(String nameOrExt) {
        if (nameOrExt == null) {
            return "";
        }
        int dot = nameOrExt.lastIndexOf('.');
        return (dot >= 0 ? nameOrExt.substring(dot + 1) : nameOrExt).toLowerCase();
    }

    /** A drawing the engine opens; takes an extension (with or without the dot) or a path. */
    public boolean isSupportFileType_Dwg(String nameOrExt) {
        String ext = getExtension(nameOrExt);
        return "dwg".equals(ext) || "dxf".equals(ext) || "dws".equals(ext) || "ocf".equals(ext);
    }

    public boolean isSupportFileType_Font(String nameOrExt) {
        String ext = getExtension(nameOrExt);
        return "shx".equals(ext) || "ttf".equals(ext) || "ttc".equals(ext);
    }

    /** Every file the drive lists show: drawings, fonts and the exported PDFs and pictures. */
    public boolean isSupportFileType_All(String fileName) {
        String ext = getExtension(fileName);
        return isSupportFileType_Dwg(ext) || isSupportFileType_Font(ext) || "pdf".equals(ext)
                || "png".equals(ext) || "jpg".equals(ext) || "bmp".equals(ext);
    }

    // ---------------------------------------------------------------- recent files

    private List<String> getStoredList(String key) {
        List<String> list = null;
        try {
            String json = preferences.getString(key, "");
            if (!TextUtils.isEmpty(json)) {
                list = JSON.parseArray(json, String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<String>() : list;
    }

    private void setStoredList(String key, List<String> list) {
        preferences.edit().putString(key, JSON.toJSONString(list)).commit();
    }

    private static String getRecordPath(String record) {
        int index = record.indexOf(SP);
        return index < 0 ? record : record.substring(0, index);
    }

    private static int indexOfPath(List<String> records, String filePath) {
        for (int i = 0; i < records.size(); i++) {
            if (getRecordPath(records.get(i)).equals(filePath)) {
                return i;
            }
        }
        return -1;
    }

    /** Records "path_##time_##source", the last opened first. */
    public List<String> getRecentOpenFile() {
        return getStoredList("RecentOpenFile");
    }

    /** Puts the file first with the time now; an older record of the same path goes. */
    public void setRecentOpenFile(String filePath, String fromKey) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        List<String> records = getRecentOpenFile();
        int index = indexOfPath(records, filePath);
        if (index >= 0) {
            records.remove(index);
        }
        records.add(0, filePath + SP + System.currentTimeMillis() + SP + fromKey);
        while (records.size() > RECENT_MAX) {
            records.remove(records.size() - 1);
        }
        setStoredList("RecentOpenFile", records);
    }

    public void removeRecentOpenFiles(String filePath) {
        List<String> records = getRecentOpenFile();
        int index = indexOfPath(records, filePath);
        if (index >= 0) {
            records.remove(index);
            setStoredList("RecentOpenFile", records);
        }
    }

    // ---------------------------------------------------------------- favourites

    public boolean checkFavoriteFile(String filePath) {
        return indexOfPath(getStoredList("FavoriteFile"), filePath) >= 0;
    }

    /** Adds the file first, with its source key; a file is kept once. */
    public void setFavoriteFile(String filePath, String fromKey) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        List<String> records = getStoredList("FavoriteFile");
        int index = indexOfPath(records, filePath);
        if (index >= 0) {
            records.remove(index);
        }
        records.add(0, filePath + SP + System.currentTimeMillis() + SP + fromKey);
        setStoredList("FavoriteFile", records);
    }

    public void removeFavoriteFile(String filePath) {
        List<String> records = getStoredList("FavoriteFile");
        int index = indexOfPath(records, filePath);
        if (index >= 0) {
            records.remove(index);
            setStoredList("FavoriteFile", records);
        }
    }

    /** A new list of the favourites whose files exist, the last added first. */
    public List<FileModel> getFavoriteFile() {
        List<FileModel> list = new ArrayList<FileModel>();
        for (String record : getStoredList("FavoriteFile")) {
            String[] parts = record.split(SP);
            if (!new File(parts[0]).exists()) {
                continue;
            }
            FileModel fileModel = FileUtils.getFileModel(parts[0]);
            String fromKey = parts.length > 2 ? parts[2] : "";
            fileModel.setFileFrom(TextUtils.isEmpty(fromKey) || "null".equalsIgnoreCase(fromKey) ? "local" : fromKey);
            list.add(fileModel);
        }
        return list;
    }

    // ---------------------------------------------------------------- messages

    /** The stored messages of a language, each with its read flag. */
    public List<ActivityMessageModel> getActivityMessage(String language) {
        List<ActivityMessageModel> list = null;
        try {
            String json = preferences.getString("ActivityMessage_" + language, "");
            if (!TextUtils.isEmpty(json)) {
                list = JSON.parseArray(json, ActivityMessageModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<ActivityMessageModel>() : list;
    }

    private void setActivityMessage(String language, List<ActivityMessageModel> list) {
        preferences.edit().putString("ActivityMessage_" + language, JSON.toJSONString(list)).commit();
    }

    /** Stores the server's list for the language; a message read before stays read. */
    public void checkActivityMessageStatus(String language, List<ActivityMessageModel> listServer) {
        List<String> readIds = new ArrayList<String>();
        for (ActivityMessageModel item : getActivityMessage(language)) {
            if (item.getActivityNewStatus() != 0) {
                readIds.add(item.getId());
            }
        }
        for (ActivityMessageModel item : listServer) {
            item.setActivityNewStatus(readIds.contains(item.getId()) ? 1 : 0);
        }
        setActivityMessage(language, listServer);
    }

    /** Marks one message read; an empty id marks them all. */
    public void changeActivityMessageStatus(String language, String id) {
        List<ActivityMessageModel> list = getActivityMessage(language);
        for (ActivityMessageModel item : list) {
            if (TextUtils.isEmpty(id) || id.equals(item.getId())) {
                item.setActivityNewStatus(1);
            }
        }
        setActivityMessage(language, list);
    }

    /** Unread messages of the language now in use. */
    public int getActivityMessageNewCount() {
        int count = 0;
        for (ActivityMessageModel item : getActivityMessage(DeviceUtils.getLanguage())) {
            if (item.getActivityNewStatus() == 0) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- viewer settings

    /** Background of the drawing: 0, 1 or 2. */
    public int getBackgroundColor() {
        return preferences.getInt("BackgroundColor", 0);
    }

    public void setBackgroundColor(int value) {
        preferences.edit().putInt("BackgroundColor", value).commit();
    }

    /** Index of the drawing version a save writes (AppConstants.getDrawingVersionData); 3 = 2010. */
    public int getVersions() {
        return preferences.getInt("Versions", 3);
    }

    public void setVersions(int value) {
        preferences.edit().putInt("Versions", value).commit();
    }

    /** 1 = list the missing fonts after a drawing loads. */
    public int getFontsShow() {
        return preferences.getInt("FontsShow", 1);
    }

    public void setFontsShow(int value) {
        preferences.edit().putInt("FontsShow", value).commit();
    }

    public int getKeepScreenOn() {
        return preferences.getInt("KeepScreenOn", 0);
    }

    public void setKeepScreenOn(int value) {
        preferences.edit().putInt("KeepScreenOn", value).commit();
    }

    /** Index of the magnifier size: 0..2. */
    public int getMagnifierSize() {
        return preferences.getInt("MagnifierSize", 1);
    }

    public void setMagnifierSize(int value) {
        preferences.edit().putInt("MagnifierSize", value).commit();
    }

    /** Magnifier position: 0, 1 or 4. */
    public int getMagnifierPosition() {
        return preferences.getInt("MagnifierPosition", 0);
    }

    public void setMagnifierPosition(int value) {
        preferences.edit().putInt("MagnifierPosition", value).commit();
    }

    // ---------------------------------------------------------------- purchase, open files, web

    /** Paid features (save, save as) answer to this; there is no purchase in the app. */
    public boolean getAppPurchased() {
        return appPurchased;
    }

    public int getOutOpenFileIsModify() {
        return intOutOpenFileIsModify;
    }

    public void setOutOpenFileIsModify(int value) {
        intOutOpenFileIsModify = value;
    }

    /** Called when the drawing screen closes: the open drawing's state is given up. */
    public void restoreSaveOutOpenFileData() {
        intOutOpenFileIsModify = 0;
    }

    /**
     * True when the drawing can be saved where it is; false when it must be saved as a new file
     * (the blank new-file drawing, or a file that cannot be written).
     */
    public boolean isFileSaveOrSaveAs(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (CREATE_NEW_FILE_NAME.equalsIgnoreCase(file.getName())) {
            return false;
        }
        return file.exists() && file.canWrite();
    }

    /** Drops the cookies and caches the sign-in pages left, so the next sign-in starts clean. */
    public void clearWebViewCacheAll() {
        try {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
            WebStorage.getInstance().deleteAllData();
            WebView webView = new WebView(this);
            webView.clearCache(true);
            webView.destroy();
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- CAD engine

    /** The engine's thread; created with the engine on first use. */
    public CADJniLoopWrap m_LoopWrap;

    private synchronized void startEngine() {
        if (m_LoopWrap == null) {
            System.loadLibrary("cadengine");
            CADJniLoopWrap loopWrap = new CADJniLoopWrap(this);
            loopWrap.start();
            // The engine objects are made on the engine thread before its loop runs
            // (onLooperPrepared); a first message through the loop waits for them.
            final CountDownLatch prepared = new CountDownLatch(1);
            new Handler(loopWrap.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    prepared.countDown();
                }
            });
            boolean interrupted = false;
            while (true) {
                try {
                    while (!prepared.await(100, TimeUnit.MILLISECONDS)) {
                        if (!loopWrap.isAlive()) {
                            throw new IllegalStateException("The engine thread ended while starting");
                        }
                    }
                    break;
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            m_LoopWrap = loopWrap;
        }
    }

    /** The engine calls, each run on the engine thread. */
    public CADJniWrap getJNIMethodCall() {
        startEngine();
        return m_LoopWrap.getCADJniWrap();
    }

    /** The engine itself (its callbacks and flags). */
    public JNIMethodCall getJNIInstance() {
        startEngine();
        return m_LoopWrap.getCADJniInstance();
    }

    /** The thumbnail picture the engine gives for a drawing, or "" when there is none. */
    public String getJNIDWGFileIcon(String filePath) {
        try {
            String icon = getJNIMethodCall().PreReadThumbnailPic(filePath);
            if (!TextUtils.isEmpty(icon) && new File(icon).exists()) {
                return icon;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
