package com.stone.app.model;

import java.util.List;

/** The answer of Dropbox's files/list_folder: the entries of one folder. */
public class DropBoxDriveFileModel_Response {
    private List<DropBoxDriveFileModel> entries;

    public DropBoxDriveFileModel_Response() {
    }

    public List<DropBoxDriveFileModel> getEntries() {
        return entries;
    }

    public void setEntries(List<DropBoxDriveFileModel> entries) {
        this.entries = entries;
    }
}
