/*
 * Looks up facts about the app, locale, device, network and screen, asking the platform again on
 * every call. The only stored state is the generated UUID, kept in a private SharedPreferences
 * file. Many lookups turn a missing value or a failure into "" (or 0 for the version code) instead
 * of throwing.
 */
package com.stone.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 设备与应用信息
 */
public class DeviceUtils {

    /**
     * The file name and key under which getUUID keeps its generated value.
     */
    private static final String PREF_DEVICE = "device_info";
    private static final String KEY_UUID = "device_uuid";

    // ---------- 应用 ----------

    /** 平板：最小宽度 600dp 及以上 */
    public static boolean isTabletOrPad(Context context) {
        // smallestScreenWidthDp does not depend on orientation, so the answer stays the same when
        // the device rotates.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    private static PackageInfo getPackageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }

    public static int getAppVersionCode(Context context) {
        try {
            // Any failure yields 0.
            return getPackageInfo(context, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = getPackageInfo(context, 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** application 节点下的 meta-data 值，没有时返回 "" */
    public static String getAppMetaData_Application(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns meta-data that is not a string, such as an integer or boolean,
            // into text, so 123 comes back as "123".
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isApkDebug(Context context) {
        // Reports whether the installed package is marked debuggable, read from its
        // ApplicationInfo flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** 签名的 SHA 摘要（Base64），即 Facebook 的 key hash */
    @SuppressWarnings("deprecation")
    public static String printKeyHash(Context context) {
        try {
            // Only the first signing certificate is hashed. No signatures gives "".
            Signature[] signatures = getPackageInfo(context, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // "SHA" is the JCA name for SHA-1. The digest is returned as single-line Base64.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signatures[0].toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // ---------- 语言与区域 ----------

    /** 系统语言是否为简体中文 */
    public static boolean checkSimplifiedChinese() {
        return checkSimplifiedChinese(getLanguage());
    }

    /** 语言标识（如 "zh-CN"、"zh_CN"、"zh-Hans"）是否为简体中文 */
    public static boolean checkSimplifiedChinese(String language) {
        if (language == null) {
            return false;
        }
        // Turning underscores into hyphens and lowering the case lets "zh_CN", "ZH-cn" and
        // "zh-Hans-CN" all match, while "zh-TW" and "zh-HK" do not.
        String lang = language.replace('_', '-').toLowerCase(Locale.ENGLISH);
        return lang.equals("zh-cn") || lang.equals("zh-sg") || lang.startsWith("zh-hans");
    }

    /** 语言-国家，如 "zh-CN"、"en-US"；没有国家时只有语言 */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // A locale with no country, such as plain English, gives just "en".
        return country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /** 语言-国家，下划线分隔，如 "zh_CN" */
    public static String getLanguageGstar() {
        // The same text as getLanguage with the hyphen replaced by an underscore: "en-US" becomes
        // "en_US", and "en" stays "en".
        return getLanguage().replace('-', '_');
    }

    /** 国家代码，如 "CN" */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /** 时区 ID，如 "Asia/Shanghai" */
    public static String getTimeZoneName() {
        return TimeZone.getDefault().getID();
    }

    // ---------- 设备 ----------

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceProduct() {
        return Build.PRODUCT;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 设备 IMEI；Android 10 起应用无法读取，或无权限时返回 "" */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        // From API level 29 the call is not attempted at all. Below that level, a missing
        // phone-state permission raises an exception that the catch turns into "".
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getANDROID_ID(Context context) {
        // A null result from Settings.Secure is normalised to "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** 本应用安装后生成一次并保存的 UUID */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_DEVICE, Context.MODE_PRIVATE);
        // An empty stored value means no UUID has been generated yet. Clearing the app's data
        // removes the file, so a new UUID is generated on the next call.
        String uuid = sp.getString(KEY_UUID, "");
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background, but the same value is returned at once, and later
            // reads through the same preferences see it.
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /** WIFI 的 MAC 地址；Android 6 起系统只返回固定值，取不到时返回 "" */
    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** 第一个非回环的 IPv4 地址，没有时返回 "" */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address is IPv4, so IPv6 addresses are skipped. The first match
                    // in the order the interfaces are enumerated is returned.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** SIM 卡运营商代码（MCC+MNC），没有 SIM 卡时返回 "" */
    public static String getSIMCardOperators(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getSimOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCurrentUserAgent(Context context) {
        // The http.agent system property holds the runtime's default HTTP user agent. A missing
        // property gives "".
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    // ---------- 屏幕 ----------

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenSizeWidth(Context context) {
        // Pixel sizes follow the current orientation, so width and height swap when the device
        // rotates. getScreenSizeMin gives the short side, which does not depend on orientation.
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenSizeHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenSizeMin(Context context) {
        return Math.min(getScreenSizeWidth(context), getScreenSizeHeight(context));
    }

    public static int getDensityDpi(Context context) {
        return getDisplayMetrics(context).densityDpi;
    }

    public static float getDensity(Context context) {
        // getDensity and getScreenDensity return the same DisplayMetrics scale factor, which is
        // 1.0 at 160 dpi.
        return getDisplayMetrics(context).density;
    }

    public static float getScreenDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    /** "宽x高" 像素 */
    public static String getResolution_px(Context context) {
        return getScreenSizeWidth(context) + "x" + getScreenSizeHeight(context);
    }

    public static boolean isScreenOriatationPortrait(Context context) {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.0, 10.3 dp gives
        // 20.6 + 0.5 = 21.1, which becomes 21.
        return (int) (dpValue * getDensity(context) + 0.5f);
    }
}
