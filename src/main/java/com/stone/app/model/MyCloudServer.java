/*
 * Plain holder for one server-list entry: a code, a default flag, a server string, the
 * MyCloudLookup with that server's addresses and a list of MyCloudAuthPath entries, all set and
 * read through accessors with no checks.
 */
package com.stone.app.model;

import java.util.List;

/**
 * One entry of the server list.
 */
public class MyCloudServer {
    private String code;
    private boolean serverDefault;
    private String cloudSever;
    /**
     * Keeps the reference it is given, so later changes to that MyCloudLookup, or to the list
     * below, show through this entry.
     */
    private MyCloudLookup serverLink;
    private List<MyCloudAuthPath> authPathList;

    public MyCloudServer() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isServerDefault() {
        return serverDefault;
    }

    public void setServerDefault(boolean serverDefault) {
        this.serverDefault = serverDefault;
    }

    public String getCloudSever() {
        return cloudSever;
    }

    public void setCloudSever(String cloudSever) {
        this.cloudSever = cloudSever;
    }

    public MyCloudLookup getServerLink() {
        return serverLink;
    }

    public void setServerLink(MyCloudLookup serverLink) {
        this.serverLink = serverLink;
    }

    public List<MyCloudAuthPath> getAuthPathList() {
        return authPathList;
    }

    public void setAuthPathList(List<MyCloudAuthPath> authPathList) {
        this.authPathList = authPathList;
    }
}
