/*
 * Three strings of one banner, each with a getter and setter, plus a no-argument constructor, so
 * fastjson can build each element of AppSetting's ad_setting_hometop list from JSON. Any field
 * missing from the source stays null.
 */
package com.stone.app.model;

/**
 * One banner of the home-top ad rotation.
 */
public class AppSetting_Ad_Home {
    private String ad_icon;
    private String ad_url;
    private String target_url;

    public AppSetting_Ad_Home() {
    }

    public String getAd_icon() {
        return ad_icon;
    }

    public void setAd_icon(String ad_icon) {
        this.ad_icon = ad_icon;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }
}
