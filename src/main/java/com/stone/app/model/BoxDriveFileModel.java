package com.stone.app.model;

import java.util.Date;

/**
 * A Box item (file or folder) as Box's REST API describes it with the fields the app asks for.
 * filePathLocal is the app's own: the local file an upload came from.
 */
public class BoxDriveFileModel {
    private String type;
    private String id;
    private String name;
    private long size;
    private Date modified_at;
    private Parent parent;
    private String filePathLocal;

    public BoxDriveFileModel() {
    }

    public boolean isDir() {
        return "folder".equals(type);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public Date getModified_at() {
        return modified_at;
    }

    public void setModified_at(Date modified_at) {
        this.modified_at = modified_at;
    }

    public Parent getParent() {
        return parent;
    }

    public void setParent(Parent parent) {
        this.parent = parent;
    }

    public String getFilePathLocal() {
        return filePathLocal;
    }

    public void setFilePathLocal(String filePathLocal) {
        this.filePathLocal = filePathLocal;
    }

    /** The folder an item sits in. */
    public static class Parent {
        private String id;
        private String name;

        public Parent() {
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
    }
}
