/*
 * Holds one drive item: its id, name, size, modification time and parent folder reference, the
 * folder facet with its child count for folders only, and a local path the app keeps beside them.
 * The nested ParentReference and Folder types are plain holders of their own. isDir works out
 * whether the item is a folder from whether the facet is set, not from a stored flag.
 */
package com.stone.app.model;

import java.util.Date;

/**
 * A OneDrive driveItem (Microsoft Graph): a folder carries the folder facet. filePathLocal is the
 * app's own: the local file an upload came from.
 */
public class OneDriveFileModel {
    private String id;
    private String name;
    private long size;
    private Date lastModifiedDateTime;
    private ParentReference parentReference;
    /**
     * Null for a file; isDir reads only this field, so setting a Folder whose childCount is 0
     * still marks an empty folder.
     */
    private Folder folder;
    private String filePathLocal;

    public OneDriveFileModel() {
    }

    /**
     * An item whose folder facet is set counts as a directory whatever its size or name; an item
     * with folder left null gives false.
     */
    public boolean isDir() {
        return folder != null;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public void setLastModifiedDateTime(Date lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

    public ParentReference getParentReference() {
        return parentReference;
    }

    public void setParentReference(ParentReference parentReference) {
        this.parentReference = parentReference;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public String getFilePathLocal() {
        return filePathLocal;
    }

    public void setFilePathLocal(String filePathLocal) {
        this.filePathLocal = filePathLocal;
    }

    /** The folder an item sits in. */
    public static class ParentReference {
        private String id;
        private String path;

        public ParentReference() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /** The folder facet: present on folders only. */
    public static class Folder {
        /**
         * Defaults to 0 when never set, so 0 can mean an empty folder or a count that was not
         * filled in.
         */
        private int childCount;

        public Folder() {
        }

        public int getChildCount() {
            return childCount;
        }

        public void setChildCount(int childCount) {
            this.childCount = childCount;
        }
    }
}
