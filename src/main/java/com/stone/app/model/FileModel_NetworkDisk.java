/*
 * Describes one cloud entry with its local and drive paths, the drive's ids, display values and a
 * sync state, and it passes between screens by Java serialization. Every field is a String, long,
 * int or boolean, so the object serializes with no custom code. fileState and dir can each mark a
 * folder (-1 and true), but no method links them, so the code that builds an entry sets both.
 */
package com.stone.app.model;

import java.io.Serializable;

/**
 * A file or folder of a cloud drive as the drive lists show it. filePath is the local copy's path,
 * filePath_network the drive's path, fileState 0 cloud / 1 local / 2 update / 3 overwrite / 4 conflict,
 * -1 folder. Passed between screens as a Serializable extra.
 */
public class FileModel_NetworkDisk implements Serializable {
    /**
     * Fixed so that a stream written by one build of the class still reads back after compatible
     * field changes. Without it, the JVM would compute a value from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private String netdiskType;
    private String parentId;
    private String fileId;
    private String refid;
    private String fileName;
    private String filePath;
    private String filePath_network;
    private String fileIcon;
    private String fileType;
    private long fileSize;
    /**
     * fileSizeShow and fileDateShow are display texts set apart from fileSize and fileDate, and
     * nothing here keeps them in step.
     */
    private String fileSizeShow;
    private long fileDate;
    private String fileDateShow;
    /**
     * An int defaults to 0, so an entry whose state is never set reads as cloud-only. No value
     * outside the listed ones is rejected.
     */
    private int fileState;
    private boolean dir;
    /**
     * Defaults to false. It is set apart from fileState, which can also say the file is local.
     */
    private boolean download;
    /** MD5 of the drive's copy when it was last downloaded or uploaded. */
    private String fileMD5_Old;

    public FileModel_NetworkDisk() {
    }

    public String getNetdiskType() {
        return netdiskType;
    }

    public void setNetdiskType(String netdiskType) {
        this.netdiskType = netdiskType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath_network() {
        return filePath_network;
    }

    public void setFilePath_network(String filePath_network) {
        this.filePath_network = filePath_network;
    }

    public String getFileIcon() {
        return fileIcon;
    }

    public void setFileIcon(String fileIcon) {
        this.fileIcon = fileIcon;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSizeShow() {
        return fileSizeShow;
    }

    public void setFileSizeShow(String fileSizeShow) {
        this.fileSizeShow = fileSizeShow;
    }

    public long getFileDate() {
        return fileDate;
    }

    public void setFileDate(long fileDate) {
        this.fileDate = fileDate;
    }

    public String getFileDateShow() {
        return fileDateShow;
    }

    public void setFileDateShow(String fileDateShow) {
        this.fileDateShow = fileDateShow;
    }

    public int getFileState() {
        return fileState;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public String getFileMD5_Old() {
        return fileMD5_Old;
    }

    public void setFileMD5_Old(String fileMD5_Old) {
        this.fileMD5_Old = fileMD5_Old;
    }
}
