/*
 * Holds the app's shared constants: integer codes for account actions, cloud-drive logins and file
 * actions, menu arrays of string resource ids, and helpers that build option lists. The menu
 * arrays keep R.string ids rather than text, so whoever shows a menu resolves the labels. The get*
 * helpers resolve text through the Context passed in and build a new list on each call.
 * getFileFromString turns one of the FILE_FROM_TYPE_* keys into a localized source label.
 * EventCode is a second, separate set of int codes, and FILE_OPEN_BACK exists in both with
 * different values. The private constructor stops the class from being instantiated from outside.
 */
package com.stone.app;

import android.content.Context;

import com.belvoto.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常量定义类
 */
public final class AppConstants {

    /**
     * Both flags are compile-time constants set to true, so the compiler copies their values into
     * every class that reads them; after a change, those classes must be recompiled before the new
     * value takes effect.
     */
    public static final boolean REFRESH_FOR_BACK_OPEN_FILE = true;

    public static final boolean isFileUploadStep2 = true;

    public static final String DROPBOX_APP_KEY = "YOUR_DROPBOX_APP_KEY";
    public static final String DROPBOX_APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
    public static final String DROPBOX_APP_ROOT_PATH = "/";

    /**
     * 单位：ms
     */
    public static final int NEWGUIDE_DELAYTIME = 400;

    /**
     * The integer codes in this outer class fall in 109–114, 119–123, 140 and 150–153, and no two
     * are equal, so any of them can be tested in one switch without a clash.
     */
    public static final int ACCOUNT_REGISTER = 119;
    public static final int ACCOUNT_LOGIN = 120;

    /**
     * One login code per cloud service; EventCode keeps its own codes for the same five services,
     * and the two sets have different values.
     */
    public static final int LOGIN_ONE_DRIVE = 140; // ONE DRIVE登录
    public static final int LOGIN_GOOGLE_DRIVE = 150; // GOOGLE DRIVE登录
    public static final int LOGIN_BOX_DRIVE = 151; // BOX DRIVE登录
    public static final int LOGIN_DROPBOX_DRIVE = 152; // DROPBOX DRIVE登录
    public static final int LOGIN_WEBDAV = 153; // WEBDAV登录

    /**
     * FILE_OPEN_BACK here is 110, while EventCode.FILE_OPEN_BACK has another value, so a
     * comparison must use the qualified name it actually means.
     */
    public static final int FILE_DETAIL = 109;
    public static final int FILE_OPEN_BACK = 110;
    public static final int FILE_COPY = 111;
    public static final int FILE_COPY_OR_MOVE_LOCAL = 112;
    public static final int FONTS_MANAGE_SELECT_PATH = 113;
    public static final int FONTS_MANAGE_ADD = 114;
    public static final int FILE_COPY_OR_MOVE_NETDISK = 121;
    public static final int FILE_SEARCH_NETDISK = 122;
    public static final int FILE_SEARCH_LOCAL = 123;

    /**
     * Each menu array lists R.string ids in display order, and every array in this class ends with
     * cancel. The fields are static and not final, and one array is shared by all readers, so
     * writing an element or reassigning a field changes that menu everywhere.
     */
    public static int[] MENUS_TAB0_RECENT1 = new int[]{
            R.string.share,
            R.string.unfavorite,
            R.string.clear,
            R.string.detail,
            R.string.cancel
    };
    /**
     * Identical to MENUS_TAB0_RECENT1 except at index 1, which holds favorite instead of
     * unfavorite; choosing 1 or 2 decides which of the two labels fills that slot.
     */
    public static int[] MENUS_TAB0_RECENT2 = new int[]{
            R.string.share,
            R.string.favorite,
            R.string.clear,
            R.string.detail,
            R.string.cancel
    };
    /**
     * The favorite-tab pair matches the recent-tab pair without clear, and again differs only at
     * index 1.
     */
    public static int[] MENUS_TAB0_FAVORITE1 = new int[]{
            R.string.share,
            R.string.unfavorite,
            R.string.detail,
            R.string.cancel
    };
    public static int[] MENUS_TAB0_FAVORITE2 = new int[]{
            R.string.share,
            R.string.favorite,
            R.string.detail,
            R.string.cancel
    };

    /**
     * Nine entries; MENUS_TAB1_FILE2 differs from this one only at index 2, unfavorite versus
     * favorite.
     */
    public static int[] MENUS_TAB1_FILE1 = new int[]{
            R.string.share,
            R.string.upload,
            R.string.unfavorite,
            R.string.rename,
            R.string.copy,
            R.string.move,
            R.string.delete,
            R.string.detail,
            R.string.cancel
    };
    public static int[] MENUS_TAB1_FILE2 = new int[]{
            R.string.share,
            R.string.upload,
            R.string.favorite,
            R.string.rename,
            R.string.copy,
            R.string.move,
            R.string.delete,
            R.string.detail,
            R.string.cancel
    };
    /**
     * The folder menu has no share, upload or favorite entries; from rename onward it matches the
     * file menus.
     */
    public static int[] MENUS_TAB1_FOLDER = new int[]{
            R.string.rename,
            R.string.copy,
            R.string.move,
            R.string.delete,
            R.string.detail,
            R.string.cancel
    };

    /**
     * Same as MENUS_TAB_NETDISK_ALL plus rename at index 1.
     */
    public static int[] MENUS_TAB2_CLOUD_ALL = new int[]{
            R.string.sync,
            R.string.rename,
            R.string.move,
            R.string.delete,
            R.string.detail,
            R.string.cancel
    };

    public static int[] MENUS_TAB_NETDISK_ALL = new int[]{
            R.string.sync,
            R.string.move,
            R.string.delete,
            R.string.detail,
            R.string.cancel
    };


    /**
     * MENUS_TAB_NETDISK_DONWLOAD1 and MENUS_TAB_NETDISK_DONWLOAD2 differ only at index 1,
     * unfavorite versus favorite.
     */
    public static int[] MENUS_TAB_NETDISK_DONWLOAD1 = new int[]{
            R.string.share,
            R.string.unfavorite,
            R.string.copy,
            R.string.delete,
            R.string.detail,
            R.string.cancel
    };

    public static int[] MENUS_TAB_NETDISK_DONWLOAD2 = new int[]{
            R.string.share,
            R.string.favorite,
            R.string.copy,
            R.string.delete,
            R.string.detail,
            R.string.cancel
    };

    /**
     * Index 0 is the localized "all" label and indexes 1–4 are fixed extension labels that are not
     * translated; for example index 2 is "OCF". Because a fresh list is built per call, a caller
     * may change it without affecting later calls.
     */
    public static List<String> getFileFilterData(Context ctx) {
        List<String> listData = new ArrayList<String>();
        listData.add(ctx.getString(R.string.filter_all));
        listData.add("DWG");
        listData.add("OCF");
        listData.add("DXF");
        listData.add("DWS");

        return listData;
    }

    public static List<String> getFileSortData(Context ctx) {
        List<String> listData = new ArrayList<String>();
        listData.add(ctx.getString(R.string.sort_name));
        listData.add(ctx.getString(R.string.sort_time));
        listData.add(ctx.getString(R.string.sort_size));
        listData.add(ctx.getString(R.string.sort_type));

        return listData;
    }

    public static List<String> getOpenModeData(Context ctx) {
        List<String> listData = new ArrayList<String>();
        listData.add(ctx.getString(R.string.open_mode_look));
        listData.add(ctx.getString(R.string.open_mode_edit));

        return listData;
    }

    /**
     * Returns six fixed labels in ascending order, 2000 through 2018; none is translated.
     */
    public static List<String> getDrawingVersionData(Context ctx) {
        List<String> listData = new ArrayList<String>();
        listData.add("2000");
        listData.add("2004");
        listData.add("2007");
        listData.add("2010");
        listData.add("2013");
        listData.add("2018");

        return listData;
    }

    /**
     * Entries come in the order small, middle, big, so a caller that uses a list position as a
     * setting value depends on this order.
     */
    public static List<String> getZoomSizeData(Context ctx) {
        List<String> listData = new ArrayList<String>();
        listData.add(ctx.getString(R.string.setting_zoomsize_small));
        listData.add(ctx.getString(R.string.setting_zoomsize_middle));
        listData.add(ctx.getString(R.string.setting_zoomsize_big));

        return listData;
    }

    /**
     * Order is left, right, follow.
     */
    public static List<String> getZoomPositionData(Context ctx) {
        List<String> listData = new ArrayList<String>();
        listData.add(ctx.getString(R.string.setting_zoomposition_left));
        listData.add(ctx.getString(R.string.setting_zoomposition_right));
        listData.add(ctx.getString(R.string.setting_zoomposition_follow));

        return listData;
    }

    /**
     * The four FILE_FROM_TYPE_* values are the keys that getFileFromString recognizes.
     */
    public static final String EXTRA_FILE_FROM_KEY = "extra_file_from_key";
    public static final String FILE_FROM_TYPE_LOCAL = "local";
    public static final String FILE_FROM_TYPE_CLOUD = "cloud";
    public static final String FILE_FROM_TYPE_NETDISK = "netdisk";
    public static final String FILE_FROM_TYPE_OTHER = "other";

    /**
     * Compares the key with each FILE_FROM_TYPE_* value, ignoring case, and returns the matching
     * localized label. Any other key, including null (equalsIgnoreCase returns false for null),
     * takes the else branch and gets file_from_local. Example: "Cloud" matches
     * FILE_FROM_TYPE_CLOUD and yields file_from_cloud, while "usb" yields file_from_local.
     */
    public static String getFileFromString(Context ctx, String strFileFromKey) {
        String strFileFrom = ctx.getString(R.string.menu_bottom_local);
        if (FILE_FROM_TYPE_LOCAL.equalsIgnoreCase(strFileFromKey)) {
            strFileFrom = ctx.getString(R.string.file_from_local);
        } else if (FILE_FROM_TYPE_CLOUD.equalsIgnoreCase(strFileFromKey)) {
            strFileFrom = ctx.getString(R.string.file_from_cloud);
        } else if (FILE_FROM_TYPE_NETDISK.equalsIgnoreCase(strFileFromKey)) {
            strFileFrom = ctx.getString(R.string.file_from_netdisk);
        } else if (FILE_FROM_TYPE_OTHER.equalsIgnoreCase(strFileFromKey)) {
            strFileFrom = ctx.getString(R.string.file_from_others);
        } else {
            strFileFrom = ctx.getString(R.string.file_from_local);
        }

        return strFileFrom;
    }

    /**
     * 触发事件类型
     */
    public static final class EventCode {
        /**
         * These fourteen hex codes are pairwise distinct, so each can serve as its own case label.
         */
        public static final int KEY_BACK_PRESS = 0x444444;
        public static final int MESSAGE_REFRESH = 0x333333;
        public static final int USER_LOIGN_STATUS = 0x33333f;
        public static final int ORDER_PAY_WEIXIN = 0x11111f;
        public static final int SCREEN_CHANGE = 0x222222;
        public static final int USER_INFO_UPDATE = 0x22222f;
        public static final int FILE_OPEN_BACK = 0x111111;

        /**
         * 与服务器关联操作
         */
        public static final int AUTH_SERVER_LIST = 0x44444f;

        public static final int AUTH_SERVER_LINK = 0x55555f;

        /**
         * The drive codes below are separate from the LOGIN_* codes in the outer class, and none
         * of their values match.
         */
        public static final int GOOGLE_DRIVE = 0x555555; // GOOGLE DRIVE登录

        public static final int BOX_DRIVE = 0x777777; // BOX DRIVE登录

        public static final int DROPBOX_DRIVE = 0x888888; // DROPBOX DRIVE登录

        public static final int ONE_DRIVE = 0x666666; // ONEDRIVE登录

        public static final int WEBDAV = 0x999999; // WEBDAV登录


    }

    /**
     * The private constructor keeps the class from being created from outside, so it is used only
     * through its static members.
     */
    private AppConstants() {
    }
}
