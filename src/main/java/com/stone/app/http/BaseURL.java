/*
 * Holds the relative paths of the server endpoints and builds full request URLs from them. Base
 * addresses come from a server-link object kept in AppSharedPreferences, which each getter reads
 * at call time, so any change to the stored links is picked up. Every getRequestURL_* method
 * returns an empty string while no server link is stored. The ones taking an action join a base
 * address to the action, adding a single slash when the base lacks one. The response code
 * constants let callers recognise replies that call for a server switch or a new login.
 */
package com.stone.app.http;

import android.text.TextUtils;

import com.stone.app.sharedpreferences.AppSharedPreferences;

/**
 * BaseURL:网络接口地址管理
 *
 */

public class BaseURL {
    /**
     * Name of the character encoding, utf-8, as text for APIs that take a charset name.
     */
    public static String CHAR_SET = "utf-8";

    /**
     * H5界面
     */
    public static final String H5_PRODUCT_SHOW = "/h5/pricing?utm_medium=app_setting";
    /**
     * These H5 paths carry a utm_medium query value that differs by the screen they open from;
     * getRequestURL_H5 puts the Yuntu base in front of them.
     */
    public static final String H5_PRODUCT_PAY = "/h5/pricing?utm_medium=app_buy";
    public static final String H5_PRODUCT_PAY_EXPLAIN = "/h5/paid/descp?utm_medium=app_pricing";

    /**
     * The upgrade page and its explanation page both carry the app_setting medium value.
     */
    public static final String H5_PRODUCT_UPGRADE = "/h5/upgrade?utm_medium=app_setting";
    public static final String H5_PRODUCT_UPGRADE_EXPLAIN = "/h5/upgrade/descp?utm_medium=app_setting";

    /**
     * 用户信息
     */
    //用户登录
    public static final String ACTION_ACCOUNT_LOGIN = "/api/v2/login";
    //删除用户
    public static final String ACTION_ACCOUNT_DELETE_USER = "/api/v2/login";
    //图纸测量功能列表
    public static final String ACTION_ACCOUNT_MEASURING_RULER = "/api/v2/getMeasuringRulerList";
    //权限列表
    public static final String ACTION_ACCOUNT_PERMISSIONS_LIST = "/api/v2/getUserPrivilegeList";
    //用户注册
    public static final String ACTION_ACCOUNT_REGISTER = "/api/v2/register";
    //找回密码
    public static final String ACTION_ACCOUNT_PASSWORD_FIND = "/api/v2/update4Findpwd";
    //修改密码
    public static final String ACTION_ACCOUNT_PASSWORD_EDIT = "/api/v2/updatePassword";
    //验证密码
    public static final String ACTION_ACCOUNT_VERIFICATION_PASSWORD = "/api/v2/checkVerificationPwd";
    //校验邮箱或手机号是否已存在
    public static final String ACTION_ACCOUNT_MOBILE_EMAIL_CHECK = "/api/v2/checkLoginNameExist";
    //校验邮箱（手机）验证码
    public static final String ACTION_ACCOUNT_VERIFICATION_CHECK = "/api/v2/checkVerificationCode";
    //发送邮箱验证码
    public static final String ACTION_ACCOUNT_VERIFICATION_EMAIL = "/api/v2/sendVerificationCodeEmail";

    //发送短信验证码
    public static final String ACTION_ACCOUNT_VERIFICATION_MOBILE = "/api/v2/sendVerificationCode";
    //获取用户协议
    public static final String ACTION_ACCOUNT_USER_AGREEMENT = "/api/v2/getUserAgreement";


    //用户信息
    public static final String ACTION_ACCOUNT_USERINFO_GET = "/api/v2/userInfo";
    //修改用户信息
    public static final String ACTION_ACCOUNT_USERINFO_EDIT = "/api/v2/editSimpleInfo";
    //修改用户头像
    public static final String ACTION_ACCOUNT_USERINFO_HEAD = "/api/v2/uploadFavicon";
    //修改手机号或邮箱
    public static final String ACTION_ACCOUNT_USERINFO_MOBILEOREMAIL = "/api/v2/updateMobileOrEmail";


    //查询云图用户绑定信息
    public static final String MY_CLOUD_USERINFO = "/api/v1/mobileBind";

    /**
     * 第三方
     */
    public static final String ACTION_ACCOUNT_THIRD_BIND = "/api/v2/bindThirdParty";
    /**
     * Third-party account endpoints share the /api/v2 prefix with the account endpoints above, so
     * they join to a base the same way.
     */
    public static final String ACTION_ACCOUNT_THIRD_BIND_LOGIN = "/api/v2/bindThirdPartyByLogin";
    public static final String ACTION_ACCOUNT_THIRD_BIND_LIST = "/api/v2/bindThirdPartyList";
    public static final String ACTION_ACCOUNT_THIRD_REGISTER = "/api/v2/createUserByThirdParty";
    public static final String ACTION_ACCOUNT_THIRD_LOGIN = "/api/v2/loginByThirdParty";
    public static final String ACTION_ACCOUNT_THIRD_UNBIND = "/api/v2/unBindThirdParty";


    /**
     * 订单信息
     */
    //创建订单
    public static final String ACTION_ORDER_CREATE = "/api/v2/createOrder";
    //提交&支付订单
    public static final String ACTION_ORDER_SUBMIT = "/api/v2/submitOrder";
    //兑换码兑换
    public static final String ACTION_ORDER_EXCHANGE_CODE = "/api/v2/exchange";
    //订单信息
    public static final String ACTION_ORDER_LIST = "/api/v2/getUserOrderList";
    //订单详情
    public static final String ACTION_ORDER_DETAIL = "/api/v2/getUserOrderDetail";
    //最后一次提交成功的订单支付详情
    public static final String ACTION_ORDER_PAYMENT_LAST = "api/v2/getActiveOrderPayment";

    /**
     * 产品信息
     */
    //产品列表
    public static final String ACTION_ORDER_PRODUCT_LIST = "/api/v2/getProductList";
    //产品详情
    public static final String ACTION_ORDER_PRODUCT_DETAIL = "/api/v2/getProductById";
    //产品明细列表
    public static final String ACTION_ORDER_PRODUCT_PRICE_LIST = "/api/v2/getProductItemById";
    //产品明细详情
    public static final String ACTION_ORDER_PRODUCT_PRICE_DETAIL = "/api/v2/getPriceById";

    //产品同步数据
    public static final String ACTION_ORDER_SYNC = "/api/v2/synProductOrder";

    /**
     * 产品特权
     */
    //获取产品下属功能列表信息
    public static final String ACTION_ORDER_PRODUCT_FUNCTION_LIST = "/api/v2/getProductDetailByItemId";

    /**
     * 我的云图
     */
    public static final String MY_CLOUD_CUSTOMER = "/customer/getinfo.do";
    /**
     * Cloud file and folder paths end in .do; the paths for upload, drawing download and
     * thumbnails sit at the root, not under /file.
     */
    public static final String MY_CLOUD_FILE_DELETE = "/file/delete.do";
    public static final String MY_CLOUD_FILE_DOWNLOAD_DRAWING = "/download.do";
    public static final String MY_CLOUD_FILE_DOWNLOAD_THUMB = "/getthumb.do";
    public static final String MY_CLOUD_FILE_EDIT = "/file/edit.do";
    public static final String MY_CLOUD_FILE_INFO = "/file/getinfo.do";
    public static final String MY_CLOUD_FILE_LIST = "/file/list.do";
    public static final String MY_CLOUD_FILE_MOVE = "/file/move.do";
    public static final String MY_CLOUD_FILE_NEW = "/file/new.do";
    public static final String MY_CLOUD_FILE_UPLOAD_CHECK = "/file/detectUpload.do";
    public static final String MY_CLOUD_FILE_UPLOAD_DRAWING = "/upload.do";
    /**
     * Folder paths repeat the delete, edit, getinfo, list, move and new actions of the file paths
     * above, with the folder prefix.
     */
    public static final String MY_CLOUD_FOLDER_DELETE = "/folder/delete.do";
    public static final String MY_CLOUD_FOLDER_EDIT = "/folder/edit.do";
    public static final String MY_CLOUD_FOLDER_INFO = "/folder/getinfo.do";
    public static final String MY_CLOUD_FOLDER_LIST = "/folder/list.do";
    public static final String MY_CLOUD_FOLDER_MOVE = "/folder/move.do";
    public static final String MY_CLOUD_FOLDER_NEW = "/folder/new.do";

    /**
     * 请求响应码
     */
    //跳转服务器响应码
    public static final String RESPONSE_CODE_SERVER_JUMP = "980001";
    //重新登录响应码
    public static final String[] RESPONSE_CODE_RELOGIN = {"104", "105", "106", "108",
            "110", "111", "112", "10001", "980002"};

    /*************服务器地址***********/
    public static String getRequestURL_User_Login() {
        // The login address is used whole, with no action appended; a missing server link or an
        // empty address yields an empty string.
        String strURL = "";
        if (AppSharedPreferences.getInstance().getServerLink() != null) {
            strURL = AppSharedPreferences.getInstance().getServerLink().getUser_login();
            // TextUtils.isEmpty also catches null, so a missing address becomes an empty string
            // rather than null.
            if (TextUtils.isEmpty(strURL)) {
                strURL = "";
            }
        }
        return strURL;
    }

    /**
     * Builds a URL on the user server. For example, a base B and ACTION_ORDER_PAYMENT_LAST give B/
     * and then B/api/v2/getActiveOrderPayment; a base that already ends in a slash gets none
     * added.
     */
    public static String getRequestURL_User(String strAction) {
        String strURL = "";
        if (AppSharedPreferences.getInstance().getServerLink() != null) {
            strURL = AppSharedPreferences.getInstance().getServerLink().getUser_server();
            if (TextUtils.isEmpty(strURL)) {
                strURL = "";
            }
            // With an empty base this yields a lone slash, so the result becomes a path starting
            // with / rather than an empty string.
            if (!strURL.endsWith("/")) {
                strURL += "/";
            }
            strURL += strAction;
        }
        return strURL;
    }

    /**
     * Same joining rule, using the API server address as the base.
     */
    public static String getRequestURL_Folder(String strAction) {
        String strURL = "";
        if (AppSharedPreferences.getInstance().getServerLink() != null) {
            strURL = AppSharedPreferences.getInstance().getServerLink().getApi_server();
            if (TextUtils.isEmpty(strURL)) {
                strURL = "";
            }
            if (!strURL.endsWith("/")) {
                strURL += "/";
            }
            strURL += strAction;
        }
        return strURL;
    }

    /**
     * Same joining rule, using the cloud server address as the base.
     */
    public static String getRequestURL_File(String strAction) {
        String strURL = "";
        if (AppSharedPreferences.getInstance().getServerLink() != null) {
            strURL = AppSharedPreferences.getInstance().getServerLink().getCloud_server();
            if (TextUtils.isEmpty(strURL)) {
                strURL = "";
            }
            if (!strURL.endsWith("/")) {
                strURL += "/";
            }
            strURL += strAction;
        }
        return strURL;
    }

    /**
     * Same joining rule, using the Yuntu server address as the base.
     */
    public static String getRequestURL_Yuntu(String strAction) {
        String strURL = "";

        if (AppSharedPreferences.getInstance().getServerLink() != null) {
            strURL = AppSharedPreferences.getInstance().getServerLink().getYuntu_server();
            if (TextUtils.isEmpty(strURL)) {
                strURL = "";
            }
            if (!strURL.endsWith("/")) {
                strURL += "/";
            }
            strURL += strAction;
        }
        return strURL;
    }

    /**
     * Reads the same Yuntu base as getRequestURL_Yuntu, so both return the same URL for the same
     * action; with H5_PRODUCT_PAY the query string stays as part of the appended path.
     */
    public static String getRequestURL_H5(String strAction) {
        String strURL = "";
        if (AppSharedPreferences.getInstance().getServerLink() != null) {
            strURL = AppSharedPreferences.getInstance().getServerLink().getYuntu_server();
            if (TextUtils.isEmpty(strURL)) {
                strURL = "";
            }
            if (!strURL.endsWith("/")) {
                strURL += "/";
            }
            strURL += strAction;
        }
        return strURL;
    }

}
