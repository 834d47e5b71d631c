package com.stone.app.model;

import java.util.List;

/**
 * Google Drive's answer to a files list: the files of one page, and the next page's token when
 * there is one.
 */
public class GoogleDriveFileModel_Response {
    private List<GoogleDriveFileModel> files;
    private String nextPageToken;

    public GoogleDriveFileModel_Response() {
    }

    public List<GoogleDriveFileModel> getFiles() {
        return files;
    }

    public void setFiles(List<GoogleDriveFileModel> files) {
        this.files = files;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
