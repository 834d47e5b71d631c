/*
 * Carries the update server's answer: two flags, the version as a code string and as a display
 * string, the size, a change log and a download path. All are filled by property name through the
 * setters.
 */
package com.stone.app.model;

/**
 * Answer of the update server. target_size is in KB.
 */
public class AppUpdateInfo {
    /**
     * A missing flag reads false. fastjson maps the isUpdate_status getter to the property
     * update_status, so the JSON key matches the field name.
     */
    private boolean update_status;
    private boolean test_status;
    private String version_code;
    private String version_show;
    /**
     * Kept as text, so any arithmetic needs parsing first; for example "2048" means 2048 KB, which
     * is 2 MB.
     */
    private String target_size;
    private String update_log;
    private String update_path;

    public AppUpdateInfo() {
    }

    public boolean isUpdate_status() {
        return update_status;
    }

    public void setUpdate_status(boolean update_status) {
        this.update_status = update_status;
    }

    public boolean isTest_status() {
        return test_status;
    }

    public void setTest_status(boolean test_status) {
        this.test_status = test_status;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getVersion_show() {
        return version_show;
    }

    public void setVersion_show(String version_show) {
        this.version_show = version_show;
    }

    public String getTarget_size() {
        return target_size;
    }

    public void setTarget_size(String target_size) {
        this.target_size = target_size;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

    public String getUpdate_path() {
        return update_path;
    }

    public void setUpdate_path(String update_path) {
        this.update_path = update_path;
    }
}
