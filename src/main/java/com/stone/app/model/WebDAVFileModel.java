/*
 * Holds one WebDAV resource from a listing: its identifying paths and href, size, content type,
 * creation and modification dates, a directory flag, an entity tag and the local path the app
 * keeps beside them. Only getModified adds behaviour, filling in a default date on its first read.
 * Every other member stores and returns exactly what was set.
 */
package com.stone.app.model;

import java.util.Date;

/**
 * One WebDAV file or folder of a PROPFIND listing (id = href path, path = decoded path, ending in
 * "/" for a folder). Stored as JSON (fastjson) in the listing cache.
 */
public class WebDAVFileModel {
    private String id;
    private String name;
    private String path;
    private String parentPath;
    private String href;
    private long contentLength;
    private String contentType;
    private Date creation;
    private Date modified;
    /**
     * Set on its own and not derived from path, so a caller that fills one of the two must keep
     * the other in step.
     */
    private boolean directory;
    private String etag;
    private String filePathLocal;

    public WebDAVFileModel() {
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Date getCreation() {
        return creation;
    }

    public void setCreation(Date creation) {
        this.creation = creation;
    }

    /** Never null: a resource without a date shows the epoch. */
    public Date getModified() {
        // Replaces a missing date with new Date(0) and keeps it in the field, so later reads
        // return the same object and a setModified(null) is undone on the next get. Sorting by
        // this date puts such items at the epoch, before every item dated after it.
        if (modified == null) {
            modified = new Date(0);
        }
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getFilePathLocal() {
        return filePathLocal;
    }

    public void setFilePathLocal(String filePathLocal) {
        this.filePathLocal = filePathLocal;
    }
}
