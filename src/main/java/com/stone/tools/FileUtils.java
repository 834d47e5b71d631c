/*
 * Handles files for the app's local browser and its cache of network-disk downloads, working on
 * java.io.File paths and mostly reporting failure as false, "" or 0 rather than throwing. Listing
 * and search build FileModel entries through getFileModel and append them to lists the caller
 * supplies; the sort methods then order those lists in place with folders first. Copy and move
 * share the private copy routine, which recurses through folders and writes each file through
 * writeFileFromStream; the download backup and the content-Uri import reuse these routines. The
 * only mutable static state is the search cancel flag. Nothing here sets it back to false, so a
 * caller must reset it before the next cancelable search.
 */
package com.stone.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.PhotoFileModel;
import com.stone.app.model.PhotoFolderModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 文件工具类：文件列表、搜索、排序、复制/移动/重命名/删除、打开方式、存储根目录、相册列表等。
 */
public class FileUtils {

    /** 全盘查找图纸时的取消标志：置为 true 后正在进行的查找尽快结束 */
    public static boolean FILE_SEARCH_ALL_DWG_CANCEL = false;

    /** 文件名中不允许的字符 */
    private static final String FILE_NAME_ILLEGAL = "\\/:*?\"<>|";

    /**
     * The source tag written into every FileModel that getFileModel builds.
     */
    private static final String FILE_FROM_LOCAL = "local";

    /** 图纸界面（按名称启动，免得工具类依赖界面类） */
    private static final String CAD_FILES_ACTIVITY = "com.stone.app.ui.activity.CADFilesActivity";

    // ---------------------------------------------------------------- 基本信息

    public static File getFile(String filePath) {
        // A null path becomes the empty path, so callers get a File that does not exist instead of
        // an exception.
        return new File(filePath == null ? "" : filePath);
    }

    public static boolean isFileExist(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    public static boolean isFileExist(File file) {
        return file != null && file.exists();
    }

    /** 外部存储是否已挂载 */
    public static boolean isSDExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 文件名（含扩展名） */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return "";
        }
        // File.getName keeps only the part after the last separator: "/a/b/plan.dwg" gives
        // "plan.dwg".
        return new File(filePath).getName();
    }

    public static String getFileName(File file) {
        return file == null ? "" : file.getName();
    }

    /** 文件名（不含扩展名）："a/plan.dwg" → "plan" */
    public static String getFileNameNoExtension(String filePath) {
        String name = getFileName(filePath);
        int dot = name.lastIndexOf('.');
        // The condition dot > 0 treats a leading dot as part of the name, so ".config" stays
        // ".config" and counts as having no extension.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** 扩展名（带点，保持原大小写）："plan.dwg" → ".dwg"，没有时为 "" */
    public static String getFileExtensionPoint(String filePath) {
        String name = getFileName(filePath);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "plan.v2.dwg" gives ".dwg", and ".config" gives "".
        return dot > 0 ? name.substring(dot) : "";
    }

    /** 扩展名（不带点，保持原大小写）："plan.dwg" → "dwg"，没有时为 "" */
    public static String getFileExtensionNoPoint(String filePath) {
        String ext = getFileExtensionPoint(filePath);
        return ext.length() > 0 ? ext.substring(1) : "";
    }

    /** 上级目录，以分隔符结尾："/a/b/plan.dwg" → "/a/b/" */
    public static String getFilePathOfParent(String filePath) {
        String parent = getFile(filePath).getParent();
        if (parent == null) {
            // A bare name such as "plan.dwg" has no parent, so the separator alone is returned.
            return File.separator;
        }
        return parent.endsWith(File.separator) ? parent : parent + File.separator;
    }

    /** 两个路径是否指同一个文件（忽略多余或结尾的分隔符） */
    public static boolean isCompareFiles(String filePath1, String filePath2) {
        if (filePath1 == null || filePath2 == null) {
            return false;
        }
        // Comparing absolute paths resolves relative paths against the working directory.
        // getAbsolutePath does not resolve ".." or symbolic links, so two such spellings of one
        // file compare unequal.
        return new File(filePath1).getAbsolutePath().equals(new File(filePath2).getAbsolutePath());
    }

    /**
     * 文件大小（字节）。includeFolder 为 true 时文件夹计算其中全部文件的大小，否则文件夹为 0。不存在时为 0。
     */
    public static long getFileSize(String filePath, boolean includeFolder) {
        return TextUtils.isEmpty(filePath) ? 0 : getFileSize(new File(filePath), includeFolder);
    }

    public static long getFileSize(File file, boolean includeFolder) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // With includeFolder false a folder's children are never listed, so the folder's size is
        // 0. Below the top level the recursion always passes true, so nested folders are counted
        // in full.
        File[] children = includeFolder ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child, true);
            }
        }
        return size;
    }

    /** 文件大小（KB） */
    public static long getFileSizeKB(String filePath, boolean includeFolder) {
        // Integer division truncates: 1536 bytes gives 1 KB.
        return getFileSize(filePath, includeFolder) / 1024;
    }

    /** 1023 → "1023 B"，1536 → "1.5 KB"，以此类推到 GB */
    public static String formatFileSize(long size) {
        // English symbols keep the decimal point a dot in every locale. The pattern "#.##" drops
        // trailing zeros, so 1048576 bytes gives "1 MB" and 1572864 gives "1.5 MB".
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024d) + " KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + " MB";
        }
        // Sizes of a terabyte or more stay in GB, for example "1024 GB".
        return df.format(size / (1024d * 1024 * 1024)) + " GB";
    }

    /** 小写十六进制的 MD5，文件不存在或读取失败时为 "" */
    public static String getFileMD5(String filePath) {
        return TextUtils.isEmpty(filePath) ? "" : getFileMD5(new File(filePath));
    }

    public static String getFileMD5(File file) {
        // Folders and missing files give "" without opening anything.
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is read in 8 KB blocks, so large drawings are hashed without being loaded
            // whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return StringUtils.toHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    public static String getFileMimeTypeFromFile(File file) {
        String ext = getFileExtensionNoPoint(file == null ? "" : file.getName()).toLowerCase(Locale.ENGLISH);
        // apk is mapped explicitly before the MimeTypeMap lookup. Extensions that MimeTypeMap does
        // not know become the generic binary type.
        if ("apk".equals(ext)) {
            return "application/vnd.android.package-archive";
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return TextUtils.isEmpty(mime) ? "application/octet-stream" : mime;
    }

    /** 列表中显示的默认图标：文件夹或按扩展名区分的文件 */
    public static int getFileIcon(boolean isDir, String fileNameOrPath) {
        if (isDir) {
            return R.drawable.folder_icon;
        }
        String ext = getFileExtensionNoPoint(fileNameOrPath).toLowerCase(Locale.ENGLISH);
        // The extension is lowercased first, so "PLAN.DWG" and "plan.dwg" get the same icon.
        // Unknown or missing extensions fall to the generic icon.
        switch (ext) {
            case "dwg":
                return R.drawable.file_icon_dwg;
            case "dxf":
                return R.drawable.file_icon_dxf;
            case "dws":
                return R.drawable.file_icon_dws;
            case "ocf":
                return R.drawable.file_icon_ocf;
            case "shx":
            case "ttf":
            case "ttc":
                return R.drawable.file_icon_font;
            case "pdf":
                return R.drawable.file_icon_pdf;
            case "jpg":
            case "jpeg":
            case "png":
            case "bmp":
            case "gif":
                return R.drawable.file_icon_jpg;
            default:
                return R.drawable.file_icon_other;
        }
    }

    // ---------------------------------------------------------------- 权限

    /** 文件（或文件夹）可以重命名、移动、删除：存在、可写且所在文件夹可写 */
    public static boolean getPermissionFileOperation(String filePath) {
        if (!isFileExist(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // The absolute form is needed because a relative File such as "plan.dwg" has no parent.
        // Renaming, moving and deleting change the parent folder's entries, so that folder must be
        // writable too.
        File parent = file.getAbsoluteFile().getParentFile();
        return file.canWrite() && parent != null && parent.canWrite();
    }

    /** 可以在此文件夹里新建、移入文件：是可写的文件夹 */
    public static boolean getFilePermissionFolderOperation(String folderPath) {
        File folder = getFile(folderPath);
        // A missing path or a plain file gives false.
        return folder.isDirectory() && folder.canWrite();
    }

    /** 打开图纸的读写方式：0 可读写，1 只读 */
    public static int getFilePermission(String filePath) {
        // Missing files also give 1, because canWrite is false for them.
        return getFile(filePath).canWrite() ? 0 : 1;
    }

    // ---------------------------------------------------------------- 新建、删除

    /** 创建文件夹（含上级），已经存在也返回 true */
    public static boolean createDir(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return false;
        }
        File folder = new File(folderPath);
        // mkdirs returns false when the folder already exists, so isDirectory turns that case into
        // true. A plain file at the path still gives false.
        return folder.mkdirs() || folder.isDirectory();
    }

    public static void checkAndMakeDir(String folderPath) {
        createDir(folderPath);
    }

    /** 删除文件；是文件夹时连同其内容删除 */
    public static boolean deleteFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && deleteFile(new File(filePath));
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Folders go through deleteDir. A missing path gives false.
        return file.isDirectory() ? deleteDir(file) : file.delete();
    }

    /** 删除文件夹及其全部内容 */
    public static boolean deleteDir(String folderPath) {
        return !TextUtils.isEmpty(folderPath) && deleteDir(new File(folderPath));
    }

    public static boolean deleteDir(File folder) {
        if (folder == null || !folder.exists()) {
            return false;
        }
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Results for individual children are not checked. The final folder.delete
                    // succeeds only once everything inside has been removed, so its result tells
                    // whether the whole tree is gone.
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return folder.delete();
    }

    // ---------------------------------------------------------------- 复制、移动、重命名

    /**
     * 复制文件或文件夹。destPath 以分隔符结尾或是已有的文件夹时复制到该文件夹下（同名覆盖），
     * 否则 destPath 就是新文件的路径。
     */
    public static boolean copyFileTo(String srcPath, String destPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File src = new File(srcPath);
        File dest = new File(destPath);
        // Examples: copyFileTo("/a/plan.dwg", "/b/") writes /b/plan.dwg. copyFileTo("/a/plan.dwg",
        // "/b/copy.dwg"), when /b/copy.dwg is not a folder, writes /b/copy.dwg.
        if (destPath.endsWith(File.separator) || dest.isDirectory()) {
            return copyFileTo(src, dest);
        }
        return copy(src, dest);
    }

    /** 把文件或文件夹复制到文件夹 destFolder 下（不存在时创建，同名覆盖） */
    public static boolean copyFileTo(File src, File destFolder) {
        if (src == null || destFolder == null || !src.exists()) {
            return false;
        }
        // copy creates the destination folder itself, through createDir or through the mkdirs on
        // the target's parent.
        return copy(src, new File(destFolder, src.getName()));
    }

    private static boolean copy(File src, File dest) {
        // Copying a file onto itself is refused, because opening the output would truncate the
        // source before it is read.
        if (!src.exists() || isCompareFiles(src.getPath(), dest.getPath())) {
            return false;
        }
        if (src.isDirectory()) {
            // 不能复制到自己里面
            if (dest.getAbsolutePath().startsWith(src.getAbsolutePath() + File.separator)) {
                return false;
            }
            if (!createDir(dest.getPath())) {
                return false;
            }
            // The &= operator keeps going after a failed child, so as much as possible is copied,
            // and the result is false if any child failed.
            boolean ok = true;
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= copy(child, new File(dest, child.getName()));
                }
            }
            return ok;
        }
        File parent = dest.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            // An existing file at dest is overwritten.
            return writeFileFromStream(dest.getPath(), in);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /** 把文件或文件夹移动到文件夹 destFolderPath 下（不存在时创建） */
    public static boolean moveFileTo(String srcPath, String destFolderPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destFolderPath)) {
            return false;
        }
        return moveFileTo(new File(srcPath), new File(destFolderPath));
    }

    public static boolean moveFileTo(File src, File destFolder) {
        if (src == null || destFolder == null || !src.exists()) {
            return false;
        }
        File dest = new File(destFolder, src.getName());
        // Moving an item into the folder it already lives in counts as success without touching
        // the file.
        if (isCompareFiles(src.getPath(), dest.getPath())) {
            return true;
        }
        createDir(destFolder.getPath());
        // renameTo is tried first because within one volume it moves the file without copying
        // bytes. The fallback deletes the source only after the copy fully succeeded.
        if (src.renameTo(dest)) {
            return true;
        }
        // 跨分区时重命名失败：复制后删除原文件
        return copy(src, dest) && deleteFile(src);
    }

    /**
     * 在同一文件夹内重命名。newName 是新的完整文件名（含扩展名）。
     *
     * @return 新路径；名称未变时为原路径；失败时为 ""
     */
    public static String renameFile(String oldPath, String newName) {
        return TextUtils.isEmpty(oldPath) ? "" : renameFile(new File(oldPath), newName);
    }

    public static String renameFile(File oldFile, String newName) {
        if (oldFile == null || !oldFile.exists() || TextUtils.isEmpty(newName)) {
            return "";
        }
        // The new name is resolved against the old file's own folder, so only the name changes.
        File newFile = new File(oldFile.getAbsoluteFile().getParentFile(), newName);
        if (isCompareFiles(oldFile.getPath(), newFile.getPath())) {
            // An unchanged name is reported as success and returns the old path.
            return oldFile.getPath();
        }
        return oldFile.renameTo(newFile) ? newFile.getPath() : "";
    }

    /**
     * 文件夹 folderPath 中还没有的文件名：name + extension，已存在时为 name(1) + extension、name(2) + extension…
     *
     * @param extension 带点的扩展名，可为 ""
     */
    public static String chooseUniqueFilename(String folderPath, String name, String extension) {
        String candidate = name + extension;
        int index = 1;
        // Example: with plan.dwg and plan(1).dwg present, name "plan" and extension ".dwg" give
        // "plan(2).dwg". The loop runs until it finds a free name.
        while (new File(folderPath, candidate).exists()) {
            candidate = name + "(" + index + ")" + extension;
            index++;
        }
        return candidate;
    }

    /** 把输入流写到文件（覆盖），不关闭输入流 */
    public static boolean writeFileFromStream(String filePath, InputStream in) {
        if (TextUtils.isEmpty(filePath) || in == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the stream's bytes replace the old
            // contents.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Only the output stream is closed here; the caller owns the input stream.
            closeQuietly(out);
        }
    }

    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- 网盘下载文件的备份

    /** 备份文件：备份根目录下直接以文件 MD5 命名的文件，启动时的清理可以按时间删除它 */
    private static File getBackupFile(String md5) {
        // All backups sit flat in one folder, keyed by content hash, so identical downloads share
        // one file.
        return new File(ApplicationStone.getInstance().getAppBackupPathRoot(), md5);
    }

    /**
     * 把下载的网盘文件复制一份到备份目录（按内容的 MD5 存放），以后同一内容无需再次下载。
     */
    public static void backupDownloadFiles(String filePath) {
        String md5 = getFileMD5(filePath);
        // A missing or unreadable file yields no hash, and then nothing is backed up.
        if (md5.length() == 0) {
            return;
        }
        File backup = getBackupFile(md5);
        // An existing backup with the same hash already holds the same content, so the copy is
        // skipped.
        if (!backup.exists()) {
            copy(new File(filePath), backup);
        }
    }

    /**
     * 查找与网盘文件相同的本地备份：按其上次下载内容的 MD5（FileMD5_Old）找，服务器的大小已知时大小也须相同。
     *
     * @return 备份文件的路径，没有时为 ""
     */
    public static String checkDownloadFilesExists(FileModel_NetworkDisk fileModel) {
        if (fileModel == null || TextUtils.isEmpty(fileModel.getFileMD5_Old())) {
            return "";
        }
        File file = getBackupFile(fileModel.getFileMD5_Old());
        // A backup is reused only if it passes three checks: it is a regular file; its length
        // matches the server size when that size is positive; and hashing its content again gives
        // the stored MD5, which rejects a damaged backup.
        if (file.isFile() && (fileModel.getFileSize() <= 0 || file.length() == fileModel.getFileSize())
                && fileModel.getFileMD5_Old().equals(getFileMD5(file))) {
            return file.getPath();
        }
        return "";
    }

    // ---------------------------------------------------------------- 文件名过滤

    /** 去掉文件名中不允许的字符 \ / : * ? " < > | 和控制字符；结果再过滤一次不变 */
    public static String getFileNameFilter(String fileName) {
        if (fileName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(fileName.length());
        for (int i = 0; i < fileName.length(); i++) {
            char c = fileName.charAt(i);
            // Example: "a:b?<c>.dwg" becomes "abc.dwg".
            if (FILE_NAME_ILLEGAL.indexOf(c) < 0 && !Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** 搜索关键字的过滤：规则同文件名；结果再过滤一次不变 */
    public static String getFileNameFilterSearch(String value) {
        // Delegates unchanged, so search keywords and file names follow the same rule.
        return getFileNameFilter(value);
    }

    // ---------------------------------------------------------------- 文件列表

    /** 文件或文件夹的数据（来源 local）；大小、时间带显示文字 */
    public static FileModel getFileModel(String filePath) {
        File file = getFile(filePath);
        FileModel fileModel = new FileModel();
        fileModel.setFilePath(file.getPath());
        fileModel.setFileName(file.getName());
        fileModel.setFileFrom(FILE_FROM_LOCAL);
        fileModel.setFileIcon("");
        boolean isDir = file.isDirectory();
        fileModel.setDir(isDir);
        fileModel.setFile(!isDir);
        // Folders get size 0 and empty type and size text. Files get the extension with its
        // original case and a formatted size.
        fileModel.setFileType(isDir ? "" : getFileExtensionNoPoint(file.getName()));
        long size = isDir ? 0 : file.length();
        fileModel.setFileSize(size);
        fileModel.setFileSizeShow(isDir ? "" : formatFileSize(size));
        fileModel.setFileDate(file.lastModified());
        // The same lastModified value feeds both the raw date used for sorting and the display
        // text. A missing path gives size 0 and date 0.
        fileModel.setFileDateShow(DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(file.lastModified()));
        return fileModel;
    }

    /**
     * A filter applied to files only; folders bypass it when listing.
     */
    private interface FileMatcher {
        boolean accept(File file);
    }

    private static final FileMatcher MATCH_SUPPORT_ALL = new FileMatcher() {
        @Override
        public boolean accept(File file) {
            // This matcher checks the whole file name, while the other two pass only the
            // extension.
            return ApplicationStone.getInstance().isSupportFileType_All(file.getName());
        }
    };

    private static final FileMatcher MATCH_DWG = new FileMatcher() {
        @Override
        public boolean accept(File file) {
            return ApplicationStone.getInstance().isSupportFileType_Dwg(getFileExtensionNoPoint(file.getName()));
        }
    };

    private static final FileMatcher MATCH_FONT = new FileMatcher() {
        @Override
        public boolean accept(File file) {
            return ApplicationStone.getInstance().isSupportFileType_Font(getFileExtensionNoPoint(file.getName()));
        }
    };

    private static boolean isHidden(File file) {
        // Any name starting with a dot counts as hidden.
        return file.getName().startsWith(".");
    }

    /** 文件夹内的子文件夹和匹配的文件（不含隐藏项，不递归） */
    private static void listCurrent(File folder, List<FileModel> out, FileMatcher matcher) {
        // listFiles returns null for a path that is not a folder or a folder that cannot be read,
        // and then nothing is added.
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (isHidden(file)) {
                continue;
            }
            // Every visible subfolder is listed whatever the matcher says. Results are appended to
            // out, which is never cleared here.
            if (file.isDirectory() || matcher.accept(file)) {
                out.add(getFileModel(file.getPath()));
            }
        }
    }

    /** 当前文件夹：子文件夹和 App 支持的文件（图纸、字体） */
    public static void getFileModelListCurrent(File folder, List<FileModel> out) {
        listCurrent(folder, out, MATCH_SUPPORT_ALL);
    }

    /** 当前文件夹：子文件夹和图纸 */
    public static void getFileModelListCurrentDwg(File folder, List<FileModel> out) {
        listCurrent(folder, out, MATCH_DWG);
    }

    /** 当前文件夹：子文件夹和字体文件 */
    public static void getFileModelListCurrentFont(File folder, List<FileModel> out) {
        listCurrent(folder, out, MATCH_FONT);
    }

    /**
     * 递归查找（跳过隐藏项）。includeDirs 为 true 时名称匹配的文件夹也加入；
     * cancelable 为 true 时 FILE_SEARCH_ALL_DWG_CANCEL 置位后停止。
     */
    private static void search(File folder, List<FileModel> out, FileMatcher matcher, String keyword, boolean includeDirs, boolean cancelable) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        // A null keyword becomes "", which every name contains, so every entry that passes the
        // matcher is found. Lowercasing both sides makes the match case-insensitive.
        String key = keyword == null ? "" : keyword.toLowerCase(Locale.getDefault());
        for (File file : files) {
            // The flag is checked before each entry. Once it is set, this level stops, and so does
            // each level above it as the recursive calls return.
            if (cancelable && FILE_SEARCH_ALL_DWG_CANCEL) {
                return;
            }
            if (isHidden(file)) {
                continue;
            }
            boolean nameMatches = file.getName().toLowerCase(Locale.getDefault()).contains(key);
            if (file.isDirectory()) {
                if (includeDirs && nameMatches) {
                    out.add(getFileModel(file.getPath()));
                }
                // Folders are always searched, even when their own name does not match.
                search(file, out, matcher, keyword, includeDirs, cancelable);
            } else if (nameMatches && matcher.accept(file)) {
                out.add(getFileModel(file.getPath()));
            }
        }
    }

    /** 全部图纸：从 root 起递归查找，可用 FILE_SEARCH_ALL_DWG_CANCEL 取消 */
    public static void getFileModelListDWG(File root, List<FileModel> out) {
        // Finds every drawing under root: the empty keyword matches all names, and folders
        // themselves are not added.
        search(root, out, MATCH_DWG, "", false, true);
    }

    /** 在 root 下递归查找名称含关键字（不分大小写）的文件夹和 App 支持的文件 */
    public static void getFileModelListSearch_ALL(File root, List<FileModel> out, String keyword) {
        search(root, out, MATCH_SUPPORT_ALL, keyword, true, false);
    }

    /** 在 root 下递归查找名称含关键字（不分大小写）的图纸，可用 FILE_SEARCH_ALL_DWG_CANCEL 取消 */
    public static void getFileModelListSearch_DWG(File root, List<FileModel> out, String keyword) {
        search(root, out, MATCH_DWG, keyword, false, true);
    }

    // ---------------------------------------------------------------- 排序

    /** 排序的取值：fileName / fileDate / fileSize / fileType */
    private static int compareByKey(String key, String name1, String name2, long date1, long date2,
                                    long size1, long size2, String type1, String type2) {
        int result = 0;
        if ("fileDate".equals(key)) {
            result = compareLong(date1, date2);
        } else if ("fileSize".equals(key)) {
            result = compareLong(size1, size2);
        } else if ("fileType".equals(key)) {
            result = String.CASE_INSENSITIVE_ORDER.compare(type1 == null ? "" : type1, type2 == null ? "" : type2);
        }
        // Ties, and any key other than the three handled above (fileName included), fall back to a
        // case-insensitive name comparison.
        if (result == 0) {
            result = String.CASE_INSENSITIVE_ORDER.compare(name1 == null ? "" : name1, name2 == null ? "" : name2);
        }
        return result;
    }

    private static int compareLong(long a, long b) {
        // Compares directly instead of subtracting, because a long difference cast to int could
        // overflow and flip the sign.
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /**
     * 就地排序：文件夹总在文件前面；按 key（fileName、fileDate、fileSize、fileType）升序或降序，
     * 相同时按名称。
     */
    public static void sortFileModelList(List<FileModel> list, final String key, final boolean asc) {
        if (list == null || list.size() < 2) {
            return;
        }
        Collections.sort(list, new Comparator<FileModel>() {
            @Override
            public int compare(FileModel a, FileModel b) {
                if (a.isDir() != b.isDir()) {
                    // The folder check comes before the asc flag, so folders lead in both
                    // ascending and descending order. Within each group, the tie-break by name is
                    // reversed along with the key.
                    return a.isDir() ? -1 : 1;
                }
                int result = compareByKey(key, a.getFileName(), b.getFileName(), a.getFileDate(), b.getFileDate(),
                        a.getFileSize(), b.getFileSize(), a.getFileType(), b.getFileType());
                return asc ? result : -result;
            }
        });
    }

    /** 网盘文件列表的排序，规则同 sortFileModelList */
    public static void sortFileModel_NetworkDiskList(List<FileModel_NetworkDisk> list, final String key, final boolean asc) {
        if (list == null || list.size() < 2) {
            return;
        }
        Collections.sort(list, new Comparator<FileModel_NetworkDisk>() {
            @Override
            public int compare(FileModel_NetworkDisk a, FileModel_NetworkDisk b) {
                if (a.isDir() != b.isDir()) {
                    // The same ordering as sortFileModelList, including folders first in either
                    // direction.
                    return a.isDir() ? -1 : 1;
                }
                int result = compareByKey(key, a.getFileName(), b.getFileName(), a.getFileDate(), b.getFileDate(),
                        a.getFileSize(), b.getFileSize(), a.getFileType(), b.getFileType());
                return asc ? result : -result;
            }
        });
    }

    /** 网盘文件列表中文件夹的个数 */
    public static int countFolders(List<FileModel_NetworkDisk> list) {
        int count = 0;
        for (FileModel_NetworkDisk item : list) {
            if (item.isDir()) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- 存储

    /** 主存储的根目录，如 /storage/emulated/0 */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** 是否为存储的根目录：主存储根、/storage 下的卷（如 SD 卡）或文件系统根 */
    public static boolean isStorageRoot(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path).getAbsoluteFile();
        // A path with no parent is the file-system root.
        if (isCompareFiles(file.getPath(), getStorageRoot()) || file.getParentFile() == null) {
            return true;
        }
        File parent = file.getParentFile();
        // Volumes directly under /storage, such as /storage/sdcard1, count as roots.
        // /storage/emulated and /storage/self are excluded.
        return "/storage".equals(parent.getPath()) && !"emulated".equalsIgnoreCase(file.getName()) && !"self".equals(file.getName());
    }

    /** App 的内部数据目录 */
    public static String getAvailableFilesPathSystem(Context context) {
        // The parent of the files folder is the app's private data folder.
        return context.getFilesDir().getParent();
    }

    /** 可用的存储卷（主存储和外置 SD 卡等）的根目录 */
    public static List<FileModel> getAvaliableStorageList(Context context) {
        List<FileModel> list = new ArrayList<FileModel>();
        List<String> roots = new ArrayList<String>();
        // The primary root is added first, so it is listed first, and the primary volume's app
        // folder below is recognised as already known.
        roots.add(getStorageRoot());
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                // .../Android/data/<包名>/files → 卷的根目录
                String path = dir.getPath();
                int index = path.indexOf(File.separator + "Android" + File.separator + "data");
                // Example: "/storage/sdcard1/Android/data/<package>/files" becomes
                // "/storage/sdcard1". A path without the Android/data part is kept whole.
                String root = index > 0 ? path.substring(0, index) : path;
                boolean known = false;
                for (String r : roots) {
                    // Duplicates are dropped by path comparison, so each volume appears once.
                    known |= isCompareFiles(r, root);
                }
                if (!known) {
                    roots.add(root);
                }
            }
        }
        for (String root : roots) {
            // Roots that do not exist, such as a removed card, are left out.
            if (new File(root).exists()) {
                list.add(getFileModel(root));
            }
        }
        return list;
    }

    /** 通知媒体库扫描新文件（如保存的图片） */
    public static void scanMediaFileDataBase(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        // No callback is passed, so the caller is not told when the scan finishes.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{filePath}, null, null);
    }

    // ---------------------------------------------------------------- 相册

    private static List<String> queryImagePaths(Context context) {
        List<String> paths = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // Only the file path column is read, newest modification first. getPhotoFoldersList
            // relies on this order, because it takes the first image it sees in each folder as
            // that folder's cover.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is empty or whose file is gone are skipped.
                if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            // If the query fails, the paths gathered so far are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    /** 相册中的图片（最新的在前）；folderPath 非空时只取该文件夹中的 */
    public static List<PhotoFileModel> getPhotoFilesList(Context context, String folderPath) {
        List<PhotoFileModel> list = new ArrayList<PhotoFileModel>();
        for (String path : queryImagePaths(context)) {
            // isCompareFiles returns false for a file with no parent, so such an image matches
            // only when folderPath is empty.
            if (TextUtils.isEmpty(folderPath) || isCompareFiles(new File(path).getParent(), folderPath)) {
                PhotoFileModel model = new PhotoFileModel();
                model.setImagePath(path);
                model.setImageSelected(false);
                list.add(model);
            }
        }
        return list;
    }

    /** 含有图片的文件夹：名称、路径、封面（最新的一张）和张数 */
    public static List<PhotoFolderModel> getPhotoFoldersList(Context context, String rootPath) {
        Map<String, PhotoFolderModel> folders = new LinkedHashMap<String, PhotoFolderModel>();
        for (String path : queryImagePaths(context)) {
            File parent = new File(path).getParentFile();
            // The root test is a plain string-prefix test on the folder path: a folder qualifies
            // when its path begins with rootPath.
            if (parent == null || (!TextUtils.isEmpty(rootPath) && !parent.getPath().startsWith(rootPath))) {
                continue;
            }
            PhotoFolderModel folder = folders.get(parent.getPath());
            if (folder == null) {
                folder = new PhotoFolderModel();
                folder.setImageFolderName(parent.getName());
                folder.setImageFolderPath(parent.getPath());
                // Because queryImagePaths returns newest first, the first path seen for a folder
                // is its newest image, and that image becomes the cover.
                folder.setImageFolderLogo(path);
                folder.setImageCount(0);
                folders.put(parent.getPath(), folder);
            }
            folder.setImageCount(folder.getImageCount() + 1);
        }
        // LinkedHashMap keeps folders in the order their newest images appeared, so the folder
        // with the most recent image comes first.
        return new ArrayList<PhotoFolderModel>(folders.values());
    }

    // ---------------------------------------------------------------- 打开

    /** 给其他应用使用的文件地址（FileProvider；未声明时为 file://） */
    public static Uri getUriForFile(Context context, File file) {
        try {
            // The authority is the package name plus ".fileprovider". When no provider matches, or
            // the file lies outside the provider's configured paths, the exception falls back to a
            // plain file Uri.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }

    private static void startActivitySafe(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException is logged and swallowed; other exceptions propagate to the
            // caller.
            e.printStackTrace();
        }
    }

    /** 用 App 的图纸界面打开文件；从界面调用时等待结果 requestCode */
    public static void openFileByApp(Context context, String fromKey, String filePath, boolean isNewFile, int requestCode) {
        Intent intent = getOpenFileIntent(context, fromKey, filePath, isNewFile);
        // Only an Activity can receive a result. Other contexts start the screen without one, and
        // then requestCode has no effect.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            startActivitySafe(context, intent);
        }
    }

    /** 用 App 的图纸界面打开文件，不等待结果 */
    public static void openFileByApp(Context context, String fromKey, String filePath, boolean isNewFile) {
        startActivitySafe(context, getOpenFileIntent(context, fromKey, filePath, isNewFile));
    }

    private static Intent getOpenFileIntent(Context context, String fromKey, String filePath, boolean isNewFile) {
        Intent intent = new Intent();
        intent.setClassName(context, CAD_FILES_ACTIVITY);
        intent.putExtra("fileName", filePath);
        intent.putExtra("fileFrom", fromKey);
        intent.putExtra("isAppInOrOut", true);
        intent.putExtra("isNewFile", isNewFile);
        return intent;
    }

    /** 用系统中能处理该类型的应用打开文件（如安装包） */
    public static void openFileBySystemApp(Context context, String filePath) {
        if (!isFileExist(filePath)) {
            return;
        }
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriForFile(context, file), getFileMimeTypeFromFile(file));
        // The read grant lets the receiving app open a content Uri from the FileProvider. The MIME
        // type comes from the file extension.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivitySafe(context, intent);
    }

    /** 用浏览器打开网址 */
    public static void openSystemWebView(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        startActivitySafe(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** 打开应用市场中的应用页，没有应用市场时用浏览器打开 */
    public static void openMarketByPackageName(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // resolveActivity returns null when no installed app handles market: links, and then the
        // store's web page is opened instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        startActivitySafe(context, intent);
    }

    /**
     * 外部传入的地址对应的本地路径：file:// 直接取路径；content:// 先查 _data 列，
     * 没有时把内容复制到 App 的临时目录再返回该副本的路径。失败时为 ""。
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        // Other schemes, such as http, give "".
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return "";
        }
        ContentResolver resolver = context.getContentResolver();
        String displayName = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    String path = cursor.getString(dataIndex);
                    // The _data path is used only if it can be read. Otherwise the content is
                    // copied below, so the caller still gets a readable file.
                    if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                        return path;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    displayName = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(displayName)) {
            // When there is no display name, the last segment of the Uri is used as the name.
            displayName = uri.getLastPathSegment();
        }
        // getFileName strips any folder part, and the filter removes characters not allowed in
        // names. A segment such as "a/b:c.dwg" becomes "bc.dwg".
        displayName = getFileNameFilter(getFileName(displayName));
        if (TextUtils.isEmpty(displayName)) {
            return "";
        }
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            // The copy goes into the app's temp folder under that name and overwrites an earlier
            // copy with the same name.
            File copy = new File(ApplicationStone.getInstance().getAppTempPath(), displayName);
            return writeFileFromStream(copy.getPath(), in) ? copy.getPath() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // The input stream is closed here because writeFileFromStream leaves it open.
            closeQuietly(in);
        }
    }
}
