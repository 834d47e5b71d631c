/*
 * Describes one Drive file with its id, name, MIME type, parent ids, modified time, size and
 * checksum, filled by property name through the setters. isDir compares mimeType with the folder
 * constant, so an item's kind comes from its MIME type alone.
 */
package com.stone.app.model;

import java.util.Date;
import java.util.List;

/**
 * A Google Drive file resource with the fields the app asks for. A folder is the file whose
 * mimeType is Drive's folder type. filePathLocal is the app's own: the local file an upload came from.
 */
public class GoogleDriveFileModel {
    /**
     * Public and final, so any code can compare against or send the same string that isDir tests
     * against.
     */
    public static final String MIME_TYPE_FOLDER = "application/vnd.google-apps.folder";

    private String id;
    private String name;
    private String mimeType;
    private List<String> parents;
    private Date modifiedTime;
    /**
     * A long defaults to 0, so an entry whose JSON carries no size, folders included, reads as 0
     * bytes.
     */
    private long size;
    private String md5Checksum;
    private String filePathLocal;

    public GoogleDriveFileModel() {
    }

    /**
     * Calls equals on the constant, so a null mimeType gives false instead of throwing.
     */
    public boolean isDir() {
        return MIME_TYPE_FOLDER.equals(mimeType);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public List<String> getParents() {
        return parents;
    }

    public void setParents(List<String> parents) {
        this.parents = parents;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5Checksum() {
        return md5Checksum;
    }

    public void setMd5Checksum(String md5Checksum) {
        this.md5Checksum = md5Checksum;
    }

    public String getFilePathLocal() {
        return filePathLocal;
    }

    public void setFilePathLocal(String filePathLocal) {
        this.filePathLocal = filePathLocal;
    }
}
