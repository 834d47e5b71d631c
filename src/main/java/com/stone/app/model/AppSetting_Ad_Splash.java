/*
 * Holds the splash ad's timing and status numbers, parsed by property name as AppSetting's
 * ad_setting and written back out in AppSetting's toString JSON.
 */
package com.stone.app.model;

/**
 * Splash ad settings from the app-settings server.
 */
public class AppSetting_Ad_Splash {
    /**
     * Each of the four int fields reads 0 when the JSON lacks it.
     */
    private int maxWaitTime;
    private int coolingTime;
    private int showTime;
    private int status;
    /**
     * Declared long, unlike the four int fields, and serialized with them, so a value set here is
     * kept in the cached settings text.
     */
    private long localCacheTime;

    public AppSetting_Ad_Splash() {
    }

    public int getMaxWaitTime() {
        return maxWaitTime;
    }

    public void setMaxWaitTime(int maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }

    public int getCoolingTime() {
        return coolingTime;
    }

    public void setCoolingTime(int coolingTime) {
        this.coolingTime = coolingTime;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLocalCacheTime() {
        return localCacheTime;
    }

    public void setLocalCacheTime(long localCacheTime) {
        this.localCacheTime = localCacheTime;
    }
}
