/*
 * Describes one list entry: raw size and date next to their display texts, two booleans for its
 * kind, and the path, name, type, icon and source strings. fastjson reads and writes it through
 * the no-argument constructor and the getter and setter pairs.
 */
package com.stone.app.model;

/**
 * A local file or folder as the file lists show it. Stored as JSON (fastjson) in the list caches.
 * fileFrom is the source key the file is opened with ("local", a drive name, ...).
 */
public class FileModel {
    private String filePath;
    private String fileName;
    private String fileType;
    private String fileIcon;
    private String fileFrom;
    private long fileSize;
    /**
     * Display text kept apart from fileSize. Nothing recomputes it when setFileSize changes the
     * number, so both need setting together.
     */
    private String fileSizeShow;
    private long fileDate;
    /**
     * Same split as for size: fileDateShow is not derived from fileDate here.
     */
    private String fileDateShow;
    /**
     * file and dir are independent fields that both default to false. Nothing keeps them opposite,
     * so the code building the model sets each one.
     */
    private boolean file;
    private boolean dir;

    public FileModel() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileIcon() {
        return fileIcon;
    }

    public void setFileIcon(String fileIcon) {
        this.fileIcon = fileIcon;
    }

    public String getFileFrom() {
        return fileFrom;
    }

    public void setFileFrom(String fileFrom) {
        this.fileFrom = fileFrom;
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

    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }
}
