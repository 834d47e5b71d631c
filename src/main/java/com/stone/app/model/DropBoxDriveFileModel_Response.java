package com.stone.app.model;

import java.util.List;

/** The answer of Dropbox's files/list_folder: the entries of one folder. */
public class DropBoxDriveFileModel_Response {
    private List<DropBoxDriveFileModel> entries;
    private String cursor;
    private boolean has_more;

    public DropBoxDriveFileModel_Response() {
    }

    public List<DropBoxDriveFileModel> getEntries() {
        return entries;
    }

    public void setEntries(List<DropBoxDriveFileModel> entries) {
        this.entries = entries;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }
}
