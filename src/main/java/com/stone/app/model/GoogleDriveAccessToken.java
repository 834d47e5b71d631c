/*
 * Two token strings filled by property name from the token JSON through the setters. A field the
 * answer leaves out stays null.
 */
package com.stone.app.model;

/**
 * Google's OAuth token answer (authorization code and refresh grants).
 */
public class GoogleDriveAccessToken {
    private String access_token;
    private String refresh_token;

    public GoogleDriveAccessToken() {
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
