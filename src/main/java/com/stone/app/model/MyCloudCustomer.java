/*
 * Two strings, id and token, filled by property name through the setters; either stays null when
 * absent.
 */
package com.stone.app.model;

/**
 * Customer info answer: id and token.
 */
public class MyCloudCustomer {
    private String id;
    private String token;

    public MyCloudCustomer() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
