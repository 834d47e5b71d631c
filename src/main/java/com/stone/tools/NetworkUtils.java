/*
 * Reports whether the active network is connected and sorts it into the SelfNetState values. Both
 * public methods go through getActiveNetworkInfo, which catches any exception and returns null, so
 * a failure reads as no network. Mobile subtypes are grouped by generation, and anything not
 * listed falls to NET_UNKNOWN.
 */
package com.stone.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络工具类
 */
public class NetworkUtils {

    /** 自定义的网络类型 */
    public enum SelfNetState {
        /**
         * NET_NO means no connected active network; NET_UNKNOWN covers connected types that are
         * not wifi, ethernet or mobile, plus mobile subtypes missing from the table.
         */
        NET_NO, NET_2G, NET_3G, NET_4G, NET_5G, NET_WIFI, NET_UNKNOWN
    }

    /** 当前是否有已连接的网络 */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network can be active while still connecting; only a connected one counts.
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 当前网络类型：无网络、2G/3G/4G/5G、WIFI 或未知 */
    public static SelfNetState getNetworkType_Self(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return SelfNetState.NET_NO;
        }
        // Ethernet is reported as NET_WIFI, so callers cannot tell the two apart.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return SelfNetState.NET_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return SelfNetState.NET_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return SelfNetState.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return SelfNetState.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, mobile traffic carried over a wireless LAN, is grouped with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return SelfNetState.NET_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return SelfNetState.NET_5G;
            default:
                return SelfNetState.NET_UNKNOWN;
        }
    }
}
