/*
 * Persists app settings and session data in one private SharedPreferences file, which the
 * constructor opens from the application context and a lazily created singleton shares. Getters
 * and setters map each value to a fixed key, mostly taken from the inherited constants. Every
 * write opens a new editor and commits synchronously, and getters fall back to a default when the
 * key is missing. Server lists, lookups and settings are stored as fastjson strings, where an
 * empty string means no value. Some getters build in-memory defaults when nothing is cached, and
 * clearData wipes every key at once.
 */
package com.stone.app.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.stone.app.ApplicationStone;
import com.stone.app.model.AppSetting;
import com.stone.app.model.AppSetting_Ad_Splash;
import com.stone.app.model.MyCloudAuthPath;
import com.stone.app.model.MyCloudLookup;
import com.stone.app.model.MyCloudServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Inherits the key-name constants so they can be used unqualified in every accessor below.
 */
public class AppSharedPreferences extends ConstantSharedPreferences {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static AppSharedPreferences instance = null;
    private SharedPreferences app = null;

    /**
     * Opens the file through the application singleton, so ApplicationStone must already be
     * initialised before the first call.
     */
    public AppSharedPreferences() {
        app = ApplicationStone.getInstance().getSharedPreferences("app_gstar_data", Context.MODE_PRIVATE);
    }

    public static AppSharedPreferences getInstance() {
        if (instance == null) {
            instance = new AppSharedPreferences();
        }
        return instance;
    }

    public void clearData() {
        // Removes every key in the file, including login data, tokens and cached server data;
        // later reads return their defaults, and getServerAuthPathList and getAppSetting rebuild
        // their built-in defaults.
        app.edit().clear().commit();
    }

    public boolean setStringValue(String key, String Value) {
        // Returns the result of commit, so the caller can tell whether the write succeeded; most
        // other setters discard it.
        return app.edit().putString(key, Value).commit();
    }

    public String getStringValue(String key, String defaultString) {
        return app.getString(key, defaultString);
    }

    public void setBooleanValue(String key, boolean value) {
        app.edit().putBoolean(key, value).commit();
    }

    public boolean getBooleanValue(String key, boolean defaultBoolean) {
        return app.getBoolean(key, defaultBoolean);
    }

    /**
     * The boxed Float is unboxed when passed to the editor, so a null value throws instead of
     * being stored.
     */
    public void setFloatValue(String key, Float value) {
        app.edit().putFloat(key, value).commit();
    }

    public Float getFloatValue(String key, Float defaultFloat) {
        return app.getFloat(key, defaultFloat);
    }

    /**
     * Same unboxing rule as setFloatValue: a null Long throws.
     */
    public void setLongValue(String key, Long value) {
        app.edit().putLong(key, value).commit();
    }

    public Long getLongValue(String key, long defaultLong) {
        return app.getLong(key, defaultLong);
    }

    public void setIntValue(String key, int value) {
        app.edit().putInt(key, value).commit();
    }

    public int getIntValue(String key, int defaultInt) {
        return app.getInt(key, defaultInt);
    }

    /**
     * Reads, adds one and writes back under a per-version key. For version code 25 the key is
     * AppStartCount_25, and the first call turns 0 into 1, so each new version code starts
     * counting from zero.
     */
    public void setAppStartCount(int VersionCode) {
        int count = app.getInt("AppStartCount_" + VersionCode, 0);
        count = count + 1;
        app.edit().putInt("AppStartCount_" + VersionCode, count).commit();
    }

    public int getAppStartCount(int VersionCode) {
        // Reads the same per-version key that setAppStartCount increments; a version code never
        // counted gives 0.
        return app.getInt("AppStartCount_" + VersionCode, 0);
    }


    public void setGuideShow(boolean b) {
        app.edit().putBoolean("GuideShow", b).commit();
    }

    public boolean getGuideShow() {
        return app.getBoolean("GuideShow", false);
    }


    public boolean getAppRunFirst() {
        return app.getBoolean("AppRunFirst", false);
    }

    /**
     * Returns the commit result, like setStringValue.
     */
    public boolean setAppRunFirst(boolean boolAppRunFirst) {
        return app.edit().putBoolean("AppRunFirst", boolAppRunFirst).commit();
    }


    public void setLoginName(String loginName) {
        app.edit().putString(LOGIN_NAME, loginName).commit();
    }

    public String getLoginName() {
        return app.getString(LOGIN_NAME, "");
    }

    public void setLoginPwd(String loginPwd) {
        app.edit().putString(LOGIN_PWD, loginPwd).commit();
    }

    public String getLoginPwd() {
        return app.getString(LOGIN_PWD, "");
    }


    public void setUserToken(String token) {
        app.edit().putString(USER_TOKEN, token).commit();
    }

    public String getUserToken() {
        // The account and customer getters default to an empty string when the key is absent, so
        // callers test for emptiness rather than null.
        return app.getString(USER_TOKEN, "");
    }

    public void setUserId(String userId) {
        app.edit().putString(USER_ID, userId).commit();
    }

    public String getUserId() {
        return app.getString(USER_ID, "");
    }

    public void setUserName(String userName) {
        app.edit().putString(USER_NAME, userName).commit();
    }

    public String getUserName() {
        return app.getString(USER_NAME, "");
    }

    public void setUserIcon(String userIcon) {
        app.edit().putString(USER_ICON, userIcon).commit();
    }

    public String getUserIcon() {
        return app.getString(USER_ICON, "");
    }

    public void setNickName(String nickName) {
        app.edit().putString(USER_NAME_NICK, nickName).commit();
    }

    public String getNickName() {
        return app.getString(USER_NAME_NICK, "");
    }


    public void setCustomerToken(String token) {
        app.edit().putString(CUSTOMER_TOKEN, token).commit();
    }

    public String getCustomerToken() {
        return app.getString(CUSTOMER_TOKEN, "");
    }

    public void setCustomerId(String customerId) {
        app.edit().putString(CUSTOMER_ID, customerId).commit();
    }

    public String getCustomerId() {
        return app.getString(CUSTOMER_ID, "");
    }

    public long getServerTimeStampNow() {
        // When no server time has been stored, this returns the device's current time, so callers
        // always get a usable timestamp.
        return app.getLong(SERVER_TIME, System.currentTimeMillis());
    }

    public void setServerTimeStampNow(long lngTimeStamp) {
        app.edit().putLong(SERVER_TIME, lngTimeStamp).commit();
    }


    public boolean getAppBackgroundToForeground() {
        return app.getBoolean(APP_FOREGROUND, false);
    }

    public void setAppBackgroundToForeground(boolean boolStatus) {
        app.edit().putBoolean(APP_FOREGROUND, boolStatus).commit();
    }

    public int getVersionFlag() {
        int intVersionFlag = app.getInt(VERSION_FLAG, 0);
        return intVersionFlag;
    }

    public void setVersionFlag(int intVersionFlag) {
        app.edit().putInt(VERSION_FLAG, intVersionFlag).commit();
    }


    public int getAppVersionCode() {
        return app.getInt(APP_VERSION_CODE, 0);
    }

    public void setAppVersionCode(int intAppVersionCode) {
        app.edit().putInt(APP_VERSION_CODE, intAppVersionCode).commit();
    }


    public boolean getVersionUpgrade() {
        return app.getBoolean(VERSION_UPGRADE, false);
    }

    public void setVersionUpgrade(boolean boolUpgrade) {
        app.edit().putBoolean(VERSION_UPGRADE, boolUpgrade).commit();
    }

    //快捷方式
    public void saveIsCreateShortCut(String version, boolean isCreate) {
        // Version and flag are written in two separate commits; getIsCreateShortCut honours the
        // flag only when the stored version matches.
        app.edit().putString("IS_CREATE_SHORTCUT_VERSION", version).commit();
        app.edit().putBoolean("IS_CREATE_SHORTCUT", isCreate).commit();
    }

    public boolean getIsCreateShortCut(String version) {
        // The stored version is compared case-insensitively. After saving 1.2.0 with true, asking
        // for 1.2.0 gives true, while asking for 1.3.0 gives false whatever the flag says. The
        // argument is dereferenced, so it must not be null.
        if (version.equalsIgnoreCase(app.getString("IS_CREATE_SHORTCUT_VERSION", ""))) {
            return app.getBoolean("IS_CREATE_SHORTCUT", false);
        } else {
            return false;
        }
    }

    public boolean getAutoLogin() {
        return app.getBoolean("AutoLogin", false);
    }

    public void setAutoLogin(boolean boolAutoLogin) {
        app.edit().putBoolean("AutoLogin", boolAutoLogin).commit();
    }

    public boolean getOpenFileModeDialog() {
        return app.getBoolean("OpenModeShow", false);
    }

    public void setOpenFileModeDialog(boolean boolOpenModeShow) {
        app.edit().putBoolean("OpenModeShow", boolOpenModeShow).commit();
    }

    public int getOpenFileMode() {
        return app.getInt("OpenMode", 0);
    }

    public void setOpenFileMode(int intOpenMode) {
        app.edit().putInt("OpenMode", intOpenMode).commit();
    }

    public int getCloudDrawingThumbnail() {
        return app.getInt("CloudDrawingThumbnail", 0);
    }

    public void setCloudDrawingThumbnail(int intCloudDrawingThumbnail) {
        app.edit().putInt("CloudDrawingThumbnail", intCloudDrawingThumbnail).commit();
    }


    public void setCloudLoginStatus(String language, boolean loginStatus) {
        // The suffix is fixed, so every language value reads and writes the same
        // login_status_Domestic key.
        String mark = "_Domestic";
        app.edit().putBoolean("login_status" + mark, loginStatus).commit();
    }

    public boolean getCloudLoginStatus(String language) {
        String mark = "_Domestic";
        return app.getBoolean("login_status" + mark, false);
    }

    public boolean getNetDiskOneDriveLogin() {
        return app.getBoolean("netdisk_OneDrive_login", false);
    }

    public void setNetDiskOneDriveLogin(boolean boolLogin) {
        app.edit().putBoolean("netdisk_OneDrive_login", boolLogin).commit();
    }

    public String getNetDiskOneDriveAccessToken() {
        return app.getString("netdisk_OneDrive_access_token", "");
    }

    public void setNetDiskOneDriveAccessToken(String access_token) {
        // Null or empty tokens are ignored, so a stored token can only be replaced by a non-empty
        // one or removed by clearData.
        if (!TextUtils.isEmpty(access_token)) {
            app.edit().putString("netdisk_OneDrive_access_token", access_token).commit();
        }
    }

    public String getNetDiskOneDriveRefreshToken() {
        return app.getString("netdisk_OneDrive_refresh_token", "");
    }

    public void setNetDiskOneDriveRefreshToken(String refresh_token) {
        // Same rule as the access token: empty input leaves the stored refresh token unchanged.
        if (!TextUtils.isEmpty(refresh_token)) {
            app.edit().putString("netdisk_OneDrive_refresh_token", refresh_token).commit();
        }
    }


    public boolean getNetDiskGoogleDriveLogin() {
        return app.getBoolean("netdisk_GoogleDrive_login", false);
    }

    public void setNetDiskGoogleDriveLogin(boolean boolLogin) {
        app.edit().putBoolean("netdisk_GoogleDrive_login", boolLogin).commit();
    }

    public String getNetDiskGoogleDriveAccessToken() {
        return app.getString("netdisk_GoogleDrive_access_token", "");
    }

    public void setNetDiskGoogleDriveAccessToken(String access_token) {
        // Null or empty input is skipped, so this cannot clear a stored token.
        if (!TextUtils.isEmpty(access_token)) {
            app.edit().putString("netdisk_GoogleDrive_access_token", access_token).commit();
        }
    }

    public String getNetDiskGoogleDriveRefreshToken() {
        return app.getString("netdisk_GoogleDrive_refresh_token", "");
    }

    public void setNetDiskGoogleDriveRefreshToken(String refresh_token) {
        // Empty input is skipped, as with the other token setters.
        if (!TextUtils.isEmpty(refresh_token)) {
            app.edit().putString("netdisk_GoogleDrive_refresh_token", refresh_token).commit();
        }
    }


    public void setAppListDataEditMode(boolean bool) {
        app.edit().putBoolean("AppListDataEditMode", bool).commit();
    }

    public boolean getAppListDataEditMode() {
        return app.getBoolean("AppListDataEditMode", false);
    }

    public void setAppSimulatedMouseFirstUser(boolean bool) {
        app.edit().putBoolean("AppSimulatedMouseFirstUser", bool).commit();
    }

    public boolean getAppSimulatedMouseFirstUser() {
        return app.getBoolean("AppSimulatedMouseFirstUser", false);
    }


    public boolean getAppServerDebug() {
        return app.getBoolean("AppServerDebug", false);
    }

    public boolean setAppServerDebug(boolean boolDebugServer) {
        return app.edit().putBoolean("AppServerDebug", boolDebugServer).commit();
    }

    /**
     * 功能：BaseURL地址定制，优先从缓存获取，缓存为空时返回默认的AuthPath列表
     *
     * @return AuthPath列表，不为null。
     */
    public List<MyCloudAuthPath> getServerAuthPathList() {
        // Stays null if nothing is cached or parsing fails, and null selects the built-in defaults
        // below.
        List<MyCloudAuthPath> listAuthPathData = null;
        try {
            String json = app.getString("BaseURL_getServerAuthPathList", "");
            if (!TextUtils.isEmpty(json)) {
                listAuthPathData = JSON.parseArray(json, MyCloudAuthPath.class);
            }
        } catch (Exception e) {
            // A malformed cached string is caught here instead of being propagated, so callers
            // still receive a list.
            e.printStackTrace();
        }
        // An empty cached array counts the same as no cache, so a stored [] still yields the four
        // default entries.
        if (null == listAuthPathData || 1 > listAuthPathData.size()) {
            //缓存为空，使用默认数据
            listAuthPathData = new ArrayList<MyCloudAuthPath>();
            String[] AUTH_CN = {
                    "https://cnauth.alpha-one.example",
                    "https://cnauth.beta-one.example",
                    "https://cnauth.gamma-one.example",
                    "https://cnauth.delta.example",
                    "https://cnauth.epsilon-one.example"
            };
            String[] AUTH_US = {
                    "https://auth.alpha-two.example",
                    "https://usauth.alpha-two.example",
                    "https://usauth.beta-one.example",
                    "https://usauth.gamma-two.example",
                    "https://usauth.epsilon-two.example"
            };
            String[] AUTH_KR = {
                    "https://krauth.beta-one.example",
                    "https://krauth.alpha-one.example",
                    "https://krauth.alpha-two.example",
                    "https://krauth.gamma-two.example",
                    "https://krauth.epsilon-two.example"
            };
            String[] AUTH_All = {
                    "https://auth.alpha-two.example",
                    "https://auth.beta-one.example",
                    "https://cnauth.alpha-one.example",
                    "https://auth.gamma-one.example"
            };
            // Builds four entries in the order CN, US, KR, all. Each holds a fixed-size list from
            // Arrays.asList, so callers cannot add or remove URLs in it. The defaults are returned
            // but not written back to the cache.
            MyCloudAuthPath CN = new MyCloudAuthPath();
            CN.setCountry("CN");
            CN.setAuthPath(Arrays.asList(AUTH_CN));
            listAuthPathData.add(CN);
            MyCloudAuthPath US = new MyCloudAuthPath();
            US.setCountry("US");
            US.setAuthPath(Arrays.asList(AUTH_US));
            listAuthPathData.add(US);
            MyCloudAuthPath KR = new MyCloudAuthPath();
            KR.setCountry("KR");
            KR.setAuthPath(Arrays.asList(AUTH_KR));
            listAuthPathData.add(KR);
            MyCloudAuthPath all = new MyCloudAuthPath();
            all.setCountry("all");
            all.setAuthPath(Arrays.asList(AUTH_All));
            listAuthPathData.add(all);
        }
        return listAuthPathData;
    }

    /**
     * 功能：BaseURL地址定制，写入缓存；传入null时清空缓存
     *
     * @param list AuthPath列表或为null。
     */
    public void setServerAuthPathList(List<MyCloudAuthPath> list) {
        if (null != list) {
            String json = JSON.toJSONString(list);
            app.edit().putString("BaseURL_getServerAuthPathList", json).commit();
        } else {
            // Writing an empty string makes the getter's emptiness check treat the key as absent,
            // which brings back the defaults.
            app.edit().putString("BaseURL_getServerAuthPathList", "").commit();
        }
    }

    /**
     * 功能：BaseURL地址定制，从缓存获取
     *
     * @return 服务器列表，缓存为空时为null。
     */
    public List<MyCloudServer> getServerList() {
        List<MyCloudServer> listResult = null;
        String json = app.getString("BaseURL_getServerList", "");
        if (!TextUtils.isEmpty(json)) {
            // Unlike getServerAuthPathList, a parse exception here reaches the caller, and there
            // is no default list, so callers must handle null.
            listResult = JSON.parseArray(json, MyCloudServer.class);
        }
        return listResult;
    }

    /**
     * 功能：BaseURL地址定制，写入缓存；传入null时清空缓存
     *
     * @param list 服务器列表或为null。
     */
    public void setServerList(List<MyCloudServer> list) {
        if (null != list) {
            String json = JSON.toJSONString(list);
            app.edit().putString("BaseURL_getServerList", json).commit();
        } else {
            app.edit().putString("BaseURL_getServerList", "").commit();
        }
    }

    /**
     * 功能：BaseURL地址定制，从缓存获取默认服务器
     *
     * @return MyCloudServer值对象或为null。
     */
    public MyCloudServer getServerListDefault() {
        MyCloudServer value = null;
        String json = app.getString("BaseURL_getServerListDefault", "");
        if (!TextUtils.isEmpty(json)) {
            // A null return means either nothing was stored or setServerListDefault was called
            // with null.
            value = JSON.parseObject(json, MyCloudServer.class);
        }
        return value;
    }

    /**
     * 功能：BaseURL地址定制，写入缓存；传入null时清空缓存
     *
     * @param value MyCloudServer值对象或为null。
     */
    public void setServerListDefault(MyCloudServer value) {
        if (null != value) {
            String json = JSON.toJSONString(value);
            app.edit().putString("BaseURL_getServerListDefault", json).commit();
        } else {
            app.edit().putString("BaseURL_getServerListDefault", "").commit();
        }
    }

    /**
     * 功能：从缓存获取服务器地址映射
     *
     * @return 地址映射或为null。
     */
    public MyCloudLookup getServerLink() {
        MyCloudLookup value = null;
        String json = app.getString("BaseURL_getServerLink", "");
        if (!TextUtils.isEmpty(json)) {
            value = JSON.parseObject(json, MyCloudLookup.class);
        }
        return value;
    }

    /**
     * 功能：写入服务器地址映射缓存并记录缓存时间；传入null时清空缓存
     *
     * @param value 地址映射
     */
    public void setServerLink(MyCloudLookup value) {
        if (null != value) {
            // Stamps the caller's own object with the current time before serialising. The
            // caller's instance therefore carries the same cache time as the stored copy, which
            // later readers can use to judge the cache's age.
            value.setLocalCacheTime(System.currentTimeMillis());
            String json = JSON.toJSONString(value);
            app.edit().putString("BaseURL_getServerLink", json).commit();
        } else {
            app.edit().putString("BaseURL_getServerLink", "").commit();
        }
    }


    /**
     * 功能：APP设置需要缓存的数据
     */
    public void setAppSetting(AppSetting appSetting) {
        if (appSetting != null) {
            // Stored through toString, while getAppSetting reads it back with JSON.parseObject, so
            // AppSetting.toString must produce JSON that fastjson can map back. A null argument
            // leaves the previous value in place.
            app.edit().putString("AppSetting", appSetting.toString()).commit();
        }
    }

    public AppSetting getAppSetting() {
        AppSetting appSetting = null;
        String json = app.getString("AppSetting", "");
        if (!TextUtils.isEmpty(json)) {
            // A parse exception is not caught here and reaches the caller.
            appSetting = JSON.parseObject(json, AppSetting.class);
        } else {
            //写系统默认的配置
            appSetting = new AppSetting();
            AppSetting_Ad_Splash ad_setting = new AppSetting_Ad_Splash();
            ad_setting.setMaxWaitTime(2);
            ad_setting.setCoolingTime(120);
            ad_setting.setShowTime(4);
            ad_setting.setStatus(1);
            ad_setting.setLocalCacheTime(1262278861000L);
            appSetting.setAd_setting(ad_setting);
            appSetting.setAd_setting_hometop(new ArrayList<>());
            appSetting.setAd_setting_hometop_interval(1);
            appSetting.setAd_setting_hometop_status(0);

            appSetting.setGuide_setting("");
            appSetting.setSplash_setting("");

        }
        return appSetting;
    }

}
