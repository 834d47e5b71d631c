/*
 * Pairs a country code with its list of auth server addresses, filled by property name. The list
 * stays null when the JSON has none.
 */
package com.stone.app.model;

import java.util.List;

/**
 * Auth server addresses for one country ("all" for any other).
 */
public class MyCloudAuthPath {
    private String country;
    private List<String> authPath;

    public MyCloudAuthPath() {
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<String> getAuthPath() {
        return authPath;
    }

    public void setAuthPath(List<String> authPath) {
        this.authPath = authPath;
    }
}
