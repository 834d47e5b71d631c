package com.stone.app.model;

import java.util.Date;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One Dropbox file or folder as files/list_folder and files/upload return it. Stored as JSON
 * (fastjson) in the listing cache; filePathLocal is the local file an upload came from.
 */
public class DropBoxDriveFileModel {
    private String tag;
    private String id;
    private String name;
    private String path_display;
    private Date server_modified;
    private long size;
    private String filePathLocal;

    public DropBoxDriveFileModel() {
    }

    @JSONField(name = ".tag")
    public String getTag() {
        return tag;
    }

    @JSONField(name = ".tag")
    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isDir() {
        return "folder".equals(tag);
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

    public String getPath_display() {
        return path_display;
    }

    public void setPath_display(String path_display) {
        this.path_display = path_display;
    }

    /** The folder holding this entry: path_display without its last part ("" for the root). */
    public String getParentPath() {
        if (path_display == null || path_display.lastIndexOf('/') < 0) {
            return "";
        }
        return path_display.substring(0, path_display.lastIndexOf('/'));
    }

    /** Never null: Dropbox sends no date for folders, which then show the epoch. */
    public Date getServer_modified() {
        if (server_modified == null) {
            server_modified = new Date(0);
        }
        return server_modified;
    }

    public void setServer_modified(Date server_modified) {
        this.server_modified = server_modified;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFilePathLocal() {
        return filePathLocal;
    }

    public void setFilePathLocal(String filePathLocal) {
        this.filePathLocal = filePathLocal;
    }
}
