/*
 * Two token strings filled by property name from the token JSON through the setters. A token the
 * answer leaves out stays null.
 */
package com.stone.app.model;

/** The answer of Dropbox's oauth2/token: the tokens of a sign-in. */
public class DropBoxDriveAccessToken {
    private String access_token;
    private String refresh_token;

    public DropBoxDriveAccessToken() {
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
