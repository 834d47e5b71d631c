/*
 * Groups the splash ad block, the home-top banner list with its interval and status, and two
 * setting strings. All of them are filled by property name through the no-argument constructor and
 * the setters. toString serializes the whole tree, the nested splash object and the banner list
 * included.
 */
package com.stone.app.model;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * App settings from the app-settings server (E3), cached as JSON.
 */
public class AppSetting {
    private AppSetting_Ad_Splash ad_setting;
    /**
     * Null when the source JSON has no such array, so code that iterates it has to check first.
     */
    private List<AppSetting_Ad_Home> ad_setting_hometop;
    private int ad_setting_hometop_interval;
    private int ad_setting_hometop_status;
    private String guide_setting;
    private String splash_setting;

    public AppSetting() {
    }

    public AppSetting_Ad_Splash getAd_setting() {
        return ad_setting;
    }

    public void setAd_setting(AppSetting_Ad_Splash ad_setting) {
        this.ad_setting = ad_setting;
    }

    public List<AppSetting_Ad_Home> getAd_setting_hometop() {
        return ad_setting_hometop;
    }

    public void setAd_setting_hometop(List<AppSetting_Ad_Home> ad_setting_hometop) {
        this.ad_setting_hometop = ad_setting_hometop;
    }

    public int getAd_setting_hometop_interval() {
        return ad_setting_hometop_interval;
    }

    public void setAd_setting_hometop_interval(int ad_setting_hometop_interval) {
        this.ad_setting_hometop_interval = ad_setting_hometop_interval;
    }

    public int getAd_setting_hometop_status() {
        return ad_setting_hometop_status;
    }

    public void setAd_setting_hometop_status(int ad_setting_hometop_status) {
        this.ad_setting_hometop_status = ad_setting_hometop_status;
    }

    public String getGuide_setting() {
        return guide_setting;
    }

    public void setGuide_setting(String guide_setting) {
        this.guide_setting = guide_setting;
    }

    public String getSplash_setting() {
        return splash_setting;
    }

    public void setSplash_setting(String splash_setting) {
        this.splash_setting = splash_setting;
    }

    /** The stored form: AppSharedPreferences keeps this JSON and parses it back. */
    @Override
    public String toString() {
        // fastjson writes one property per getter. By its default settings it leaves null fields
        // out, so an unset list or string is absent from the stored text rather than written as
        // null.
        return JSON.toJSONString(this);
    }
}
