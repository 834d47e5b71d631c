/*
 * Plain holder for one server link: five address strings and a time value, each reached only
 * through its getter and setter, with no checks, defaults or derived values. Every string
 * therefore stays null, and the time stays 0, until a setter runs.
 */
package com.stone.app.model;

/**
 * Server addresses of one cloud server (server link).
 */
public class MyCloudLookup {
    private String user_login;
    private String user_server;
    private String api_server;
    private String cloud_server;
    private String yuntu_server;
    /**
     * Stored as given and never set, compared or converted inside the class, so its unit and
     * meaning rest with the callers.
     */
    private long localCacheTime;

    public MyCloudLookup() {
    }

    public String getUser_login() {
        return user_login;
    }

    public void setUser_login(String user_login) {
        this.user_login = user_login;
    }

    public String getUser_server() {
        return user_server;
    }

    public void setUser_server(String user_server) {
        this.user_server = user_server;
    }

    public String getApi_server() {
        return api_server;
    }

    public void setApi_server(String api_server) {
        this.api_server = api_server;
    }

    public String getCloud_server() {
        return cloud_server;
    }

    public void setCloud_server(String cloud_server) {
        this.cloud_server = cloud_server;
    }

    public String getYuntu_server() {
        return yuntu_server;
    }

    public void setYuntu_server(String yuntu_server) {
        this.yuntu_server = yuntu_server;
    }

    public long getLocalCacheTime() {
        return localCacheTime;
    }

    public void setLocalCacheTime(long localCacheTime) {
        this.localCacheTime = localCacheTime;
    }
}
