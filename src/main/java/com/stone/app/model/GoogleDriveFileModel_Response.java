package com.stone.app.model;

import java.util.List;

/**
 * Google Drive's answer to a files list: the files of one page.
 */
public class GoogleDriveFileModel_Response {
    private List<GoogleDriveFileModel> files;

    public GoogleDriveFileModel_Response() {
    }

    public List<GoogleDriveFileModel> getFiles() {
        return files;
    }

    public void setFiles(List<GoogleDriveFileModel> files) {
        this.files = files;
    }
}
