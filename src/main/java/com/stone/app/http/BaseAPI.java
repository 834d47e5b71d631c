/*
 * Builds and sends this app's HTTP calls through the xUtils library, and also composes a few URL
 * strings that carry the user's tokens. Most request methods start from
 * xUtilsAPI.getRequestParamsCommon, either directly or through getRequestParamsOld or
 * getRequestParamsNew. Those two builders also attach the stored user token and id, plus client
 * and device fields. Each endpoint then adds its own body fields and dispatches with x.http().get,
 * post or request. Results reach the caller's callback asynchronously. The only shared state is
 * read from the AppSharedPreferences singleton at call time: user token and id, customer token,
 * the default server list and the server debug flag. Methods that return Callback.Cancelable let
 * the caller stop a running upload or download.
 */
package com.stone.app.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.stone.app.ApplicationStone;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.tools.DateUtils;
import com.stone.tools.DeviceUtils;
import com.stone.tools.EncodeUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.NetworkUtils;
import com.stone.tools.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every member is static and the class keeps no fields. The same call can send different values
 * over time, because each method reads preferences and device data at the moment it runs.
 */
public class BaseAPI {

	// 获取参数公共 old
	public static RequestParams getRequestParamsOld(String url) {
		// Every field below is added on top of whatever getRequestParamsCommon already put into
		// the params for this url.
		RequestParams params = xUtilsAPI.getRequestParamsCommon(url);

		// The token is sent only when non-empty, so a logged-out user sends no utoken key at all
		// rather than an empty one. The singleton is read again for the value, so the check and
		// the sent value both reflect the current stored state.
		if (!TextUtils.isEmpty(AppSharedPreferences.getInstance()
				.getUserToken())) {
			params.addBodyParameter("utoken", AppSharedPreferences
					.getInstance().getUserToken());
		}
		// Same rule as the token: uid is omitted entirely when the stored user id is null or
		// empty.
		if (!TextUtils.isEmpty(AppSharedPreferences.getInstance()
				.getUserId())) {
			params.addBodyParameter("uid", AppSharedPreferences.getInstance()
					.getUserId());
		}
		// This builder's clientType differs from the one getRequestParamsNew sends. Endpoints
		// built on it (update check, support data, login binding, folders and drawings) keep
		// getting this value.
		params.addBodyParameter("clientType", "DF_Android_Mate");
		params.addBodyParameter("clientVersion",
				DeviceUtils.getAppVersionName(ApplicationStone.getInstance()));
		params.addBodyParameter("fromAndroid", "1");
		// The device field is the "Android-model-release-country" string built by getDeviceInfo.
		params.addBodyParameter("device", getDeviceInfo());
		params.addBodyParameter("deviceName", DeviceUtils.getDeviceProduct());
		params.addBodyParameter("deviceModel", DeviceUtils.getDeviceModel());

		return params;
	}

	// 获取参数公共 new
	public static RequestParams getRequestParamsNew(String url) {
		// Same auth handling as getRequestParamsOld, plus language, uuid, mac, ip, source and ver.
		// The /api/v2 user, product and order endpoints build on this.
		RequestParams params = xUtilsAPI.getRequestParamsCommon(url);

		if (!TextUtils.isEmpty(AppSharedPreferences.getInstance()
				.getUserToken())) {
			params.addBodyParameter("utoken", AppSharedPreferences
					.getInstance().getUserToken());
		}
		if (!TextUtils.isEmpty(AppSharedPreferences.getInstance()
				.getUserId())) {
			params.addBodyParameter("uid", AppSharedPreferences.getInstance()
					.getUserId());
		}

		params.addBodyParameter("language", DeviceUtils.getLanguage());
		params.addBodyParameter("clientType", "DF_Android");
		params.addBodyParameter("clientVersion",
				DeviceUtils.getAppVersionName(ApplicationStone.getInstance()));
		params.addBodyParameter("fromAndroid", "1");
		params.addBodyParameter("device", getDeviceInfo());
		params.addBodyParameter("deviceName", DeviceUtils.getDeviceProduct());
		params.addBodyParameter("deviceModel", DeviceUtils.getDeviceModel());
		// uuid, mac and ip are looked up through the application instance rather than a caller's
		// Context, so this builder needs no Context argument.
		params.addBodyParameter("uuid",
				DeviceUtils.getUUID(ApplicationStone.getInstance()));
		params.addBodyParameter("mac",
				DeviceUtils.getMacAddress(ApplicationStone.getInstance()));
		params.addBodyParameter("ip",
				DeviceUtils.getIPAddress(ApplicationStone.getInstance()));
		params.addBodyParameter("source", "android");
		// Every request built here carries ver "2". getAppSetting sends the same key and value
		// itself, because it skips this builder.
		params.addBodyParameter("ver", "2");

		return params;
	}

	/*
	 * ==========================================================================
	 * ============= token 获取 = 获取token
	 * ========================================
	 * ======================
	 */
	public static String getToken() {
		// Returns the empty string on every call and reads no state.
		return "";
	}

	/**
	 * 当前的设备信息
	 * 
	 * @return
	 */
	public static String getDeviceInfo() {
		// strDeviceID holds the OS release version string, not an identifier.
		String strModel = android.os.Build.MODEL;
		String strDeviceID = android.os.Build.VERSION.RELEASE;
		String nationCode = Locale.getDefault().getCountry();

		// Example: model "Pixel 7", release "14" and country "US" give "Android-Pixel 7-14-US". If
		// the default locale has no country, getCountry returns "" and the result ends with a bare
		// "-".
		String result = String.format("Android-%s-%s-%s", strModel,
				strDeviceID, nationCode);

		return result;
	}

	public static String getAuthToken() {

		// The DES key comes from this local constant; EncodeUtils.encodeByDES does the encoding.
		String passwd = "YOUR_DES_KEY";
		String mobielInfo_prefix = "@@";
		// The plaintext is "@@" followed by the current epoch milliseconds. At 1700000000000 it is
		// "@@1700000000000", so every call yields a different token.
		String mobielInfo_plus = mobielInfo_prefix + System.currentTimeMillis();

		String mAuthToken = EncodeUtils.encodeByDES(passwd, mobielInfo_plus);

		return mAuthToken;
	}

	// -----------------------------------------------------------------------

	/**
	 * 下载文件
	 */
	public static void downloadFile(String url, RequestParams params,
			xUtilsCallBackProgress<File> callBack) {
		// With null params, a bare common request is built for url. When params are given, url is
		// not read, since the params already carry their own address.
		if (params == null) {
			params = xUtilsAPI.getRequestParamsCommon(url);
		}

		// The progress callback receives a File. The method returns nothing, so this request
		// cannot be cancelled through the return value, unlike getDrawingDownload.
		x.http().get(params, callBack);
	}

	/*
	 * ==========================================================================
	 * ============= xutils 相关
	 * ========================================================
	 */

	/**
	 * GET
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public static void httpGET(String url, RequestParams params,
			xUtilsCallBackCommon<String> callBack) {

		// Null params fall back to common params for url. Given params are used as they are and
		// url is ignored.
		if (params == null) {
			params = xUtilsAPI.getRequestParamsCommon(url);
		}

		// Plain GET with a String callback. Any user or device fields must already be in params,
		// because this method adds none.
		x.http().get(params, callBack);
	}

	/**
	 * POST
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public static void httpPOST(String url, RequestParams params,
			xUtilsCallBackCommon<String> callBack) {

		// Same null fallback as httpGET. For non-null params, url plays no part.
		if (params == null) {
			params = xUtilsAPI.getRequestParamsCommon(url);
		}

		// POST body fields come entirely from params; nothing is appended here.
		x.http().post(params, callBack);
	}

	/**
	 * PUT
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public static void httpPUT(String url, RequestParams params,
			xUtilsCallBackCommon<String> callBack) {

		// Same null fallback as the other verb helpers.
		if (params == null) {
			params = xUtilsAPI.getRequestParamsCommon(url);
		}

		// PUT has no shortcut on x.http(), so the generic request call is used with an explicit
		// HttpMethod.
		x.http().request(HttpMethod.PUT, params, callBack);
	}

	/**
	 * PATCH
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public static void httpPATCH(String url, RequestParams params,
			xUtilsCallBackCommon<String> callBack) {

		// Null params mean common params for url only.
		if (params == null) {
			params = xUtilsAPI.getRequestParamsCommon(url);
		}

		// PATCH is dispatched through the generic request call.
		x.http().request(HttpMethod.PATCH, params, callBack);
	}

	/**
	 * MOVE
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public static void httpMOVE(String url, RequestParams params,
			xUtilsCallBackCommon<String> callBack) {

		// Same null fallback; the caller supplies every field for this verb.
		if (params == null) {
			params = xUtilsAPI.getRequestParamsCommon(url);
		}

		// MOVE is a WebDAV method, sent through the generic request call like PUT and PATCH.
		x.http().request(HttpMethod.MOVE, params, callBack);
	}

	/**
	 * COPY
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public static void httpCOPY(String url, RequestParams params,
			xUtilsCallBackCommon<String> callBack) {

		// Null params fall back to common params for url.
		if (params == null) {
			params = xUtilsAPI.getRequestParamsCommon(url);
		}

		// COPY, also a WebDAV method, goes through the generic request call.
		x.http().request(HttpMethod.COPY, params, callBack);
	}

	/**
	 * DELETE
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public static void httpDELETE(String url, RequestParams params,
			xUtilsCallBackCommon<String> callBack) {

		// Same null fallback as the other verb helpers.
		if (params == null) {
			params = xUtilsAPI.getRequestParamsCommon(url);
		}

		// DELETE uses the generic request call with HttpMethod.DELETE.
		x.http().request(HttpMethod.DELETE, params, callBack);
	}

	// -----------------------------------------------------------------------
	/*
	 * ==========================================================================
	 * ============= 广告相关
	 * ===================================================================
	 */
	public static void getAdList(Context context, String strUrl,
			xUtilsCallBackCommon<String> callBack) {
		// The ad request goes to a fixed endpoint. It starts from common params only, so no user
		// token or id is attached.
		String url = "http://ads.example/ad/recyclable";
		RequestParams params = xUtilsAPI.getRequestParamsCommon(url);

		// The user agent is sent as a body field here, while getAdCount sends it as an HTTP
		// header.
		params.addBodyParameter("useragent",
				DeviceUtils.getCurrentUserAgent(context));
		params.addBodyParameter("deep_link", "1");
		params.addBodyParameter("platform", "2");
		params.addBodyParameter("app_name", "dwgfastview");
		params.addBodyParameter("app_version",
				DeviceUtils.getAppVersionName(context));
		params.addBodyParameter("device_type", "1");
		params.addBodyParameter("device_brand", DeviceUtils.getDeviceBrand());
		params.addBodyParameter("device_model", DeviceUtils.getDeviceModel());
		params.addBodyParameter("device_os", "Android");
		params.addBodyParameter("device_osv", DeviceUtils.getOSVersion());
		// Ints become strings by concatenation with "". A 1080-pixel width is sent as "1080".
		params.addBodyParameter("width",
				"" + DeviceUtils.getScreenSizeWidth(context));
		params.addBodyParameter("height",
				"" + DeviceUtils.getScreenSizeHeight(context));
		params.addBodyParameter("pixel_ratio",
				"" + DeviceUtils.getDensityDpi(context));
		params.addBodyParameter("orientation",
				DeviceUtils.isScreenOriatationPortrait(context) ? "1" : "2");

		// The imei value falls back in order: the device IMEI, then ANDROID_ID, then the literal
		// "Android Pad". The field is therefore never empty.
		String IMEI = DeviceUtils.getIMEI(context);

		if (TextUtils.isEmpty(IMEI)) {
			IMEI = DeviceUtils.getANDROID_ID(context);
		}

		if (TextUtils.isEmpty(IMEI)) {
			IMEI = "Android Pad";
		}

		params.addBodyParameter("imei", IMEI);
		params.addBodyParameter("mac", DeviceUtils.getMacAddress(context));
		// android_id is sent separately as well, so when the fallback was used, imei and
		// android_id carry the same value.
		params.addBodyParameter("android_id",
				DeviceUtils.getANDROID_ID(context));
		params.addBodyParameter("idfa", "");
		params.addBodyParameter("ipv4", DeviceUtils.getIPAddress(context));

		NetworkUtils.SelfNetState selfNet = NetworkUtils
				.getNetworkType_Self(context);
		// Starts at 0 so any state the switch does not set leaves the "no network" code.
		int connectionType = 0;
		// Maps the network state to a numeric code. The cellular generations map to their digit
		// (4G gives 4); WIFI gives 100 and UNKNOWN gives 999.
		switch (selfNet) {
		case NET_NO:
			connectionType = 0;
			break;
		case NET_2G:
			connectionType = 2;
			break;
		case NET_3G:
			connectionType = 3;
			break;
		case NET_4G:
			connectionType = 4;
			break;
		case NET_5G:
			connectionType = 5;
			break;
		case NET_WIFI:
			connectionType = 100;
			break;
		case NET_UNKNOWN:
			connectionType = 999;
			break;

		// Any enum value not listed keeps 0, the same code NET_NO sends.
		default:
			break;
		}

		params.addBodyParameter("connection_type", "" + connectionType);
		params.addBodyParameter("operator_type",
				DeviceUtils.getSIMCardOperators(context));
		params.addBodyParameter("cellular_id", "");

		// ad_size
		int ad_size = 1;

		// ad_size is always sent as "1".
		params.addBodyParameter("ad_size", "" + ad_size);

		x.http().post(params, callBack);
	}

	public static void getAdCount(Context context, String strUrl,
			xUtilsCallBackCommon<String> callBack) {
		// Uses the caller's full URL with common params only; no body fields are added.
		RequestParams params = xUtilsAPI.getRequestParamsCommon(strUrl);

		// The user agent goes in the User-Agent header of this GET rather than in the body.
		params.addHeader("User-Agent", DeviceUtils.getCurrentUserAgent(context));

		x.http().get(params, callBack);
	}

	// ----------------------------------------------------------------------
	/*
	 * ==========================================================================
	 * ============= 检查更新
	 * ================================================================
	 */
	/**
	 * 获取更新信息
	 * 
	 * @param context
	 * @param language
	 * @param strAppstore
	 * @param strPackage
	 * @param strVersion_code
	 * @param callBack
	 */
	public static void getUpdateInfo(Context context, String language,
			String strAppstore, String strPackage, String strVersion_code,
			xUtilsCallBackCommon<String> callBack) {
		String url = null;

		// The language string picks between two update hosts: simplified Chinese uses one, every
		// other language the other.
		if (DeviceUtils.checkSimplifiedChinese(language)) {
			url = "http://update-cn.example/Apk/?action=index";
		} else {
			url = "http://update-intl.example/Apk/?action=index";
		}

		// The Old builder is used, so the token, uid and device fields go along with the update
		// query.
		RequestParams params = getRequestParamsOld(url);

		// These three are added as query-string parameters, so they become part of the GET URL.
		params.addQueryStringParameter("appstore", strAppstore);
		params.addQueryStringParameter("package", strPackage);
		params.addQueryStringParameter("version_code", strVersion_code);

		// 10 * 60 * 1000 = 600000 ms, ten minutes, for both connect and read.
		params.setConnectTimeout(10 * 60 * 1000);
		params.setReadTimeout(10 * 60 * 1000);

		x.http().get(params, callBack);
	}

	// ----------------------------------------------------------------------
	/*
	 * ==========================================================================
	 * ============= APP相关信息
	 * ====================================================
	 */

	public static void getAppMessage(Context context,
			xUtilsCallBackCommon<String> callBack) {
		String url = "http://support.example/SupportData.php";

		// Built on the Old builder, so the c_ fields below are sent alongside its token, uid and
		// device fields.
		RequestParams params = getRequestParamsOld(url);

		params.addBodyParameter("c_timezone", DeviceUtils.getTimeZoneName());
		params.addBodyParameter("c_version",
				DeviceUtils.getAppVersionName(context));
		params.addBodyParameter("c_ip", DeviceUtils.getIPAddress(context));
		params.addBodyParameter("c_country", DeviceUtils.getCountry());
		// Language comes from getLanguageGstar here, not the getLanguage used by the v2 builders.
		params.addBodyParameter("c_language", DeviceUtils.getLanguageGstar());
		params.addBodyParameter("c_device", "Android");

		params.addBodyParameter("is_index", "2");

		// 30 * 1000 = 30000 ms for both connect and read.
		params.setConnectTimeout(30 * 1000);
		params.setReadTimeout(30 * 1000);

		x.http().post(params, callBack);
	}

	// ----------------------------------------------------------------------
	/*
	 * ==========================================================================
	 * ============= 账号相关
	 * ======================================================
	 */

	/** 根据用户id 生成验证签名 */
	public static String getSignature(String userId, String uuid) {
		// The signature is the MD5 of "userId=U&uuid=D&date=T", where T is today's date as
		// formatted by DateUtils. The same user and uuid therefore give a new signature whenever
		// the formatted date changes.
		String temp = String.format("userId=%s&uuid=%s&date=%s", userId, uuid,
				DateUtils.getDateToString_YYYY_MM_DD_EN(new Date()));
		return StringUtils.getMD5String(temp);
	}

	/**
	 * 获取服务器列表
	 * 
	 * @param callBack
	 */
	public static void getServerList(Context context, String strCode,
			String strAuthUrl, xUtilsCallBackCommon<String> callBack) {
		// The path is appended to strAuthUrl as given, with a trailing "?". Fields are still sent
		// as POST body parameters.
		String url = strAuthUrl + "/v1/serverList?";

		RequestParams params = xUtilsAPI.getRequestParamsCommon(url);

		params.addBodyParameter("code", strCode);

		params.addBodyParameter("clientType", "DF_Android");
		params.addBodyParameter("clientVersion",
				DeviceUtils.getAppVersionName(context));
		// A fresh auth token, built from the current time, is made for every server-list call.
		params.addBodyParameter("authtoken", BaseAPI.getAuthToken());

		params.addBodyParameter("ip", DeviceUtils.getIPAddress(context));

		params.addBodyParameter("deviceName", DeviceUtils.getDeviceProduct());
		params.addBodyParameter("deviceModel", DeviceUtils.getDeviceModel());
		// The uuid field here carries the IMEI, while getRequestParamsNew fills uuid from getUUID.
		params.addBodyParameter("uuid", DeviceUtils.getIMEI(context));
		params.addBodyParameter("mac", DeviceUtils.getMacAddress(context));

		params.addBodyParameter("country", DeviceUtils.getCountry());
		params.addBodyParameter("language", DeviceUtils.getLanguage());

		// The stored debug flag is sent as "1" when set and "0" otherwise.
		params.addBodyParameter("debug", AppSharedPreferences.getInstance()
				.getAppServerDebug() ? "1" : "0");

		// Only the connect timeout is set, to 10000 ms; the read timeout stays at the library
		// default.
		params.setConnectTimeout(10 * 1000);

		x.http().post(params, callBack);
	}

	/**
	 * 获取真实的服务器真实地址
	 * 
	 * @param callBack
	 */
	public static void getServerLink(Context context,
			xUtilsCallBackCommon<String> callBack) {
		// Starts empty and is replaced by the default server's cloud URL only when a default
		// server list is stored.
		String strUrl = "";
		if (AppSharedPreferences.getInstance().getServerListDefault() != null) {
			strUrl = AppSharedPreferences.getInstance().getServerListDefault()
					.getCloudSever();
		}

		RequestParams params = xUtilsAPI.getRequestParamsCommon(strUrl);

		// Only clientType is added; no user token or id goes with this GET.
		params.addBodyParameter("clientType", "DF_Android");

		x.http().get(params, callBack);
	}

	/**
	 * 获取登录信息
	 * 
	 * @param callBack
	 */
	public static void getLoginInfo(Context context, String userId,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v1/mobileBind");

		// The uuid is read once and reused for both the uuid field and the signature, so the two
		// always agree.
		String uuid = DeviceUtils.getUUID(context);

		RequestParams params = getRequestParamsOld(url);

		params.addBodyParameter("userId", userId);
		params.addBodyParameter("uuid", uuid);

		// The date field is formatted the same way as the date inside getSignature, so the server
		// can rebuild the signed string.
		params.addBodyParameter("date",
				DateUtils.getDateToString_YYYY_MM_DD_EN(new Date()));
		params.addBodyParameter("signature", getSignature(userId, uuid));

		x.http().post(params, callBack);
	}

	/**
	 * 获取客户信息
	 * 
	 * @param callBack
	 */
	public static void getCustomerInfo(Context context,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_File("/customer/getinfo.do");

		// Built on the Old builder with fixed name and pwd values, rather than anything stored for
		// the user.
		RequestParams params = getRequestParamsOld(url);

		params.addBodyParameter("name", "demo_customer");
		params.addBodyParameter("pwd", "YOUR_CUSTOMER_PASSWORD");
		// updatetoken is sent as the string "false".
		params.addBodyParameter("updatetoken", "false");

		x.http().post(params, callBack);
	}

	/**
	 * 获取 App 的 Setting
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getAppSetting(Context context,
			xUtilsCallBackCommon<String> callBack) {
		String url = "http://settings.example//api/v2/AppSetting";

		// Common params only, so no user token or id is sent; the client fields and ver are added
		// by hand.
		RequestParams params = xUtilsAPI.getRequestParamsCommon(url);

		params.addBodyParameter("country", DeviceUtils.getCountry());
		params.addBodyParameter("language", DeviceUtils.getLanguage());

		params.addBodyParameter("clientType", "DF_Android");
		params.addBodyParameter("clientVersion",
				DeviceUtils.getAppVersionName(context));
		params.addBodyParameter("ver", "2");

		x.http().post(params, callBack);
	}

	/**
	 * 登录
	 * 
	 * @param context
	 * @param loginName
	 * @param password
	 * @param callBack
	 */
	public static void userLogin(Context context, String loginName,
			String password, xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/login");

		// The New builder supplies utoken and uid when stored, even on login; loginName and
		// password are added on top.
		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("loginName", loginName);
		params.addBodyParameter("password", password);

		x.http().post(params, callBack);
	}

	/**
	 * 查找密码 忘记密码
	 * 
	 * @param context
	 * @param mobile
	 * @param password
	 * @param callBack
	 */
	public static void userPasswordFind(Context context, String mobile,
			String password, xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/update4Findpwd");

		// The mobile and new password are sent together; the server must accept this pair without
		// the old password.
		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("password", password);

		x.http().post(params, callBack);
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param password
	 * @param oldPassword
	 * @param callBack
	 */
	public static void userPasswordEdit(Context context, String password,
			String oldPassword, xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/updatePassword");

		// Both the new and the old password go in the same POST body.
		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("password", password);
		params.addBodyParameter("oldPassword", oldPassword);

		x.http().post(params, callBack);
	}

	/**
	 * 第三方登录
	 * 
	 * @param context
	 * @param type
	 * @param openId
	 * @param callBack
	 */
	public static void userLoginThird(Context context, String type,
			String openId, xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/loginByThirdParty");

		// The provider type and its openId identify the third-party account.
		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("type", type);
		params.addBodyParameter("openId", openId);

		x.http().post(params, callBack);
	}

	/**
	 * 第三方登录 注册
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void userLoginThirdRegister(Context context, String type,
			String openId, String nickName, String favicon, String unionid,
			String userName, String password, String mobile,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL
				.getRequestURL_User("/api/v2/createUserByThirdParty");

		// Every field is added even when null or empty. Unlike userRegister, nothing here checks
		// for empty values first.
		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("type", type);
		params.addBodyParameter("openId", openId);
		params.addBodyParameter("nickName", nickName);
		params.addBodyParameter("favicon", favicon);
		params.addBodyParameter("unionid", unionid);
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("password", password);
		params.addBodyParameter("mobile", mobile);

		x.http().post(params, callBack);
	}

	/**
	 * 第三方登录 注册 Foreign
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void userLoginThirdRegisterForeign(Context context,
			String type, String openId, String nickName, String favicon,
			String userName, String password, String email, String givenName,
			String familyName, String regCountry, String isReWirteEmail,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL
				.getRequestURL_User("/api/v2/createUserByThirdParty");

		// The foreign variant posts to the same createUserByThirdParty path. It swaps unionid and
		// mobile for email, given/family names, regCountry and isReWirteEmail.
		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("type", type);
		params.addBodyParameter("openId", openId);
		params.addBodyParameter("nickName", nickName);
		params.addBodyParameter("favicon", favicon);
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("password", password);
		params.addBodyParameter("email", email);
		params.addBodyParameter("givenName", givenName);
		params.addBodyParameter("familyName", familyName);
		params.addBodyParameter("regCountry", regCountry);
		params.addBodyParameter("isReWirteEmail", isReWirteEmail);

		x.http().post(params, callBack);
	}

	/**
	 * 第三方登录 绑定
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void userLoginThirdBindLogin(Context context, String type,
			String openId, String nickName, String favicon, String unionid,
			String loginName, String password,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL
				.getRequestURL_User("/api/v2/bindThirdPartyByLogin");

		// Binds a third-party identity to an account identified by loginName and password in the
		// same request.
		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("type", type);
		params.addBodyParameter("openId", openId);
		params.addBodyParameter("nickName", nickName);
		params.addBodyParameter("favicon", favicon);
		params.addBodyParameter("unionid", unionid);
		params.addBodyParameter("loginName", loginName);
		params.addBodyParameter("password", password);

		x.http().post(params, callBack);
	}

	/**
	 * 第三方登录 绑定列表
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void userLoginThirdBindList(Context context,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/bindThirdPartyList");

		// Only the New builder's fields are sent; the server identifies the user from utoken and
		// uid.
		RequestParams params = getRequestParamsNew(url);

		x.http().post(params, callBack);
	}

	/**
	 * 第三方登录 绑定
	 * 
	 * @param context
	 * @param type
	 * @param openId
	 * @param nickName
	 * @param favicon
	 * @param unionid
	 * @param callBack
	 */
	public static void userLoginThird_Bind(Context context, String type,
			String openId, String nickName, String favicon, String unionid,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/bindThirdParty");

		// Unlike userLoginThirdBindLogin, no login credentials are sent here. The already
		// signed-in user from utoken and uid is the one bound.
		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("type", type);
		params.addBodyParameter("openId", openId);
		params.addBodyParameter("nickName", nickName);
		params.addBodyParameter("favicon", favicon);
		params.addBodyParameter("unionid", unionid);

		x.http().post(params, callBack);
	}

	/**
	 * 第三方登录 解绑
	 * 
	 * @param context
	 * @param type
	 * @param openId
	 * @param callBack
	 */
	public static void userLoginThird_unBind(Context context, String type,
			String openId, xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/unBindThirdParty");

		// Unbinding needs only the type and openId besides the New builder's auth fields.
		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("type", type);
		params.addBodyParameter("openId", openId);

		x.http().post(params, callBack);
	}

	/**
	 * 注册
	 * 
	 * @param context
	 * @param userName
	 * @param password
	 * @param mobile
	 * @param email
	 * @param callBack
	 */
	public static void userRegister(Context context, String userName,
			String password, String mobile, String email,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/register");

		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("userName", userName);
		params.addBodyParameter("password", password);
		// mobile and email are each sent only when non-empty. A caller may supply either or both;
		// nothing here requires one of them.
		params.addBodyParameter("regCountry", "China"); // 中国注册
		if (!TextUtils.isEmpty(mobile)) {
			params.addBodyParameter("mobile", mobile);
		}
		if (!TextUtils.isEmpty(email)) {
			params.addBodyParameter("email", email);
		}

		x.http().post(params, callBack);
	}

	public static void userRegisterForeign(Context context, String givenName,
			String familyName, String email, String password,
			String regCountry, xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/register");

		RequestParams params = getRequestParamsNew(url);

		// The user name joins the two parts with one space: "Ann" and "Lee" give "Ann Lee". A null
		// part appears as the text "null".
		String userName = "" + givenName + " " + familyName;

		params.addBodyParameter("userName", userName);
		params.addBodyParameter("password", password);
		params.addBodyParameter("regCountry", regCountry);
		params.addBodyParameter("givenName", givenName);
		params.addBodyParameter("familyName", familyName);
		params.addBodyParameter("email", email);

		x.http().post(params, callBack);
	}

	/**
	 * 发送验证码 手机
	 * 
	 * @param context
	 * @param mobile
	 * @param callBack
	 */
	public static void userSendSMS_Mobile(Context context, String mobile,
			String type, xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/sendVerificationCode");

		// type is passed through unchanged to tell the server what the code is for.
		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("type", type);

		x.http().post(params, callBack);
	}

	/**
	 * 发送验证码 Email
	 * 
	 * @param context
	 * @param email
	 * @param callBack
	 */
	public static void userSendSMS_Email(Context context, String email,
			String type, xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL
				.getRequestURL_User("/api/v2/sendVerificationCodeEmail");

		// Mirrors userSendSMS_Mobile with an email address in place of the mobile number.
		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("email", email);
		params.addBodyParameter("type", type);

		x.http().post(params, callBack);
	}

	/**
	 * 手机号或邮箱 检查
	 * 
	 * @param context
	 * @param loginName
	 * @param callBack
	 */
	public static void userCheckMobileOrEmail(Context context,
			String loginName, xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/checkLoginNameExist");

		RequestParams params = getRequestParamsNew(url);

		// The single loginName field is checked server-side as either a mobile number or an email
		// address.
		params.addBodyParameter("loginName", loginName);

		x.http().post(params, callBack);
	}

	/**
	 * 验证 验证码
	 * 
	 * @param context
	 * @param loginName
	 * @param code
	 * @param callBack
	 */
	public static void userCheckSMS(Context context, String loginName,
			String code, xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/checkVerificationCode");

		RequestParams params = getRequestParamsNew(url);

		// The code is checked against loginName, the same identifier the code was sent to.
		params.addBodyParameter("loginName", loginName);
		params.addBodyParameter("code", code);

		x.http().post(params, callBack);
	}

	/**
	 * 检查密码
	 * 
	 * @param context
	 * @param password
	 * @param callBack
	 */
	public static void userCheckPassword(Context context, String password,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL
				.getRequestURL_User("/api/v2/checkVerificationPwd");

		RequestParams params = getRequestParamsNew(url);

		// Only the password is posted; the account comes from the builder's utoken and uid.
		params.addBodyParameter("password", password);

		x.http().post(params, callBack);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void userInfo(Context context,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/userInfo");

		// No extra fields; the profile returned is the one for the stored utoken and uid.
		RequestParams params = getRequestParamsNew(url);

		x.http().post(params, callBack);
	}

	/**
	 * 编辑用户信息 字符串
	 * 
	 * @param context
	 * @param nickName
	 * @param callBack
	 */
	public static void userInfoEdit(Context context, String nickName,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/editSimpleInfo");

		RequestParams params = getRequestParamsNew(url);

		// Hand-built JSON array with one property. JSONObject.quote adds the quotes and escapes
		// the value, so "Tom" gives [{"proName":"nickName","proValue":"Tom"}] and embedded quotes
		// stay valid.
		String json = "[{\"proName\":\"nickName\",\"proValue\":"
				+ JSONObject.quote(nickName) + "}]";

		params.addBodyParameter("properties", json);

		x.http().post(params, callBack);
	}

	/**
	 * 编辑用户信息 头像
	 * 
	 * @param context
	 * @param filePath
	 * @param callBack
	 */
	public static void userInfoHead(Context context, String filePath,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/uploadFavicon");

		RequestParams params = getRequestParamsNew(url);

		// The file part requires multipart. Both timeouts are raised to 60000 ms for the upload.
		params.setMultipart(true);
		params.setConnectTimeout(60 * 1000);
		params.setReadTimeout(60 * 1000);

		// filePath is wrapped in a File as given; the path is not checked for existence here.
		params.addBodyParameter("favicon", new File(filePath));

		x.http().post(params, callBack);
	}

	/**
	 * 编辑用户信息 其它 (邮箱 手机)
	 * 
	 * @param context
	 * @param type
	 * @param value
	 * @param callBack
	 */
	public static void userInfoMobileOrEmail(Context context, String type,
			String value, xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL
				.getRequestURL_User("/api/v2/updateMobileOrEmail");

		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("type", type); // email phone
		params.addBodyParameter("value", value); // email phone

		x.http().post(params, callBack);
	}

	/**
	 * 用户协议
	 * 
	 * @param context
	 */
	public static String userAgreement(Context context) {
		String url = BaseURL.getRequestURL_User("/api/v2/getUserAgreement");

		// Sends nothing. It returns the agreement URL with the current language appended as a
		// final path segment.
		return url + "/" + DeviceUtils.getLanguage();
	}

	/**
	 * 获取用户权限
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void userPermissionList(Context context,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/getUserPrivilegeList");
		// Only the builder's auth and device fields are sent; the list is for the stored user.
		RequestParams params = getRequestParamsNew(url);
		x.http().post(params, callBack);
	}

	/**
	 * 获取用户测量列表
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getMeasuringRulerList(Context context, String addjson,
			String deljson, xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL
				.getRequestURL_User("/api/v2/getMeasuringRulerList");
		RequestParams params = getRequestParamsNew(url);
		// Both JSON strings are passed through as given, so the caller formats them.
		params.addBodyParameter("addjson", addjson);
		params.addBodyParameter("deljson", deljson);
		x.http().post(params, callBack);
	}

	// ----------------------------------------------------------------------
	/*
	 * ==========================================================================
	 * ============= 支付 产品相关
	 * =====================================================
	 */
	public static String getProductPay(Context context) {
		// The base path already holds "?utm_medium=...", so every following parameter starts with
		// "&". Values are appended exactly as returned, without encoding.
		String strUrl = BaseURL.getRequestURL_H5("/h5/pricing?utm_medium=app_buy");

		strUrl = strUrl + "&language=" + DeviceUtils.getLanguage();
		// The user id and token are read at call time; a URL built before login keeps whatever was
		// stored then.
		strUrl = strUrl + "&uid="
				+ AppSharedPreferences.getInstance().getUserId();
		strUrl = strUrl + "&utoken="
				+ AppSharedPreferences.getInstance().getUserToken();
		strUrl = strUrl + "&clientType=DF_Android";

		return strUrl;
	}

	public static String getProductShow(Context context, String strUserTypeId) {
		// Same layout as getProductPay with a different utm_medium, plus the showid parameter.
		String strUrl = BaseURL.getRequestURL_H5("/h5/pricing?utm_medium=app_setting");

		strUrl = strUrl + "&language=" + DeviceUtils.getLanguage();
		strUrl = strUrl + "&uid="
				+ AppSharedPreferences.getInstance().getUserId();
		strUrl = strUrl + "&utoken="
				+ AppSharedPreferences.getInstance().getUserToken();
		// showid comes last before clientType and takes strUserTypeId as given.
		strUrl = strUrl + "&showid=" + strUserTypeId;
		strUrl = strUrl + "&clientType=DF_Android";

		return strUrl;
	}

	public static String getProductPayExplain(Context context) {
		// Same query layout as getProductPay, pointing at the paid-description page.
		String strUrl = BaseURL.getRequestURL_H5("/h5/paid/descp?utm_medium=app_pricing");

		strUrl = strUrl + "&language=" + DeviceUtils.getLanguage();
		strUrl = strUrl + "&uid="
				+ AppSharedPreferences.getInstance().getUserId();
		strUrl = strUrl + "&utoken="
				+ AppSharedPreferences.getInstance().getUserToken();
		strUrl = strUrl + "&clientType=DF_Android";

		return strUrl;
	}

	public static String getProductUpgradeExplain(Context context) {
		// Same query layout, pointing at the upgrade-description page.
		String strUrl = BaseURL.getRequestURL_H5("/h5/upgrade/descp?utm_medium=app_setting");

		strUrl = strUrl + "&language=" + DeviceUtils.getLanguage();
		strUrl = strUrl + "&uid="
				+ AppSharedPreferences.getInstance().getUserId();
		strUrl = strUrl + "&utoken="
				+ AppSharedPreferences.getInstance().getUserToken();
		strUrl = strUrl + "&clientType=DF_Android";

		return strUrl;
	}

	public static String getProductUpgrade(Context context) {
		// Same query layout, pointing at the upgrade page.
		String strUrl = BaseURL.getRequestURL_H5("/h5/upgrade?utm_medium=app_setting");

		strUrl = strUrl + "&language=" + DeviceUtils.getLanguage();
		strUrl = strUrl + "&uid="
				+ AppSharedPreferences.getInstance().getUserId();
		strUrl = strUrl + "&utoken="
				+ AppSharedPreferences.getInstance().getUserToken();
		strUrl = strUrl + "&clientType=DF_Android";

		return strUrl;
	}

	/**
	 * 产品列表
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getProductList(Context context, String type,
			String openId, String uid, xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/getProductList");

		RequestParams params = getRequestParamsNew(url);

		// Only categoryId "1" is sent besides the builder's fields.
		params.addBodyParameter("categoryId", "1");

		x.http().post(params, callBack);
	}

	/**
	 * 产品列表 价格列表
	 * 
	 * @param itemId
	 * @param callBack
	 */
	public static void getProductPriceList(Context context, String itemId,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/getProductItemById");

		RequestParams params = getRequestParamsNew(url);

		// The item id selects the product item whose prices are returned.
		params.addBodyParameter("itemId", itemId);

		x.http().post(params, callBack);
	}

	/**
	 * 产品详情 功能列表
	 * 
	 * @param itemId
	 * @param callBack
	 */
	public static void getProductFunctionList(Context context, String itemId,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL
				.getRequestURL_User("/api/v2/getProductDetailByItemId");

		RequestParams params = getRequestParamsNew(url);

		// Same itemId field as getProductPriceList, sent to a different path.
		params.addBodyParameter("itemId", itemId);

		x.http().post(params, callBack);
	}

	/**
	 * 产品详情
	 * 
	 * @param itemId
	 * @param callBack
	 */
	public static void getProductDetail(Context context, String itemId,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/getProductById");

		RequestParams params = getRequestParamsNew(url);

		// Only the item id is added to the builder's fields.
		params.addBodyParameter("itemId", itemId);

		x.http().post(params, callBack);
	}

	/**
	 * 产品价格详情
	 * 
	 * @param priceId
	 * @param callBack
	 */
	public static void getProductPriceDetail(Context context, String priceId,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/getPriceById");

		RequestParams params = getRequestParamsNew(url);

		// The price id identifies a single price entry.
		params.addBodyParameter("priceId", priceId);

		x.http().post(params, callBack);
	}

	// ---------------------------------------------------------------

	/**
	 * 创建订单
	 * 
	 * @param productCode
	 * @param orderMoney
	 * @param payment
	 * @param currency
	 * @param callBack
	 */
	public static void getOrderCreate(Context context, String productCode,
			double orderMoney, String payment, String currency,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/createOrder");

		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("productCode", productCode);
		// The double becomes a string by concatenation: 12.5 gives "12.5" and 10 gives "10.0".
		params.addBodyParameter("orderMoney", "" + orderMoney);
		params.addBodyParameter("currency", currency);
		params.addBodyParameter("payment", payment);

		x.http().post(params, callBack);
	}

	/**
	 * 提交订单
	 * 
	 * @param orderId
	 * @param outsideOrder
	 * @param paymentTime
	 * @param voucher
	 * @param callBack
	 */

	public static void getOrderSubmit(Context context, String orderId,
			String outsideOrder, long paymentTime, String voucher,
			xUtilsCallBackCommon<String> callBack) {

		String url = BaseURL.getRequestURL_User("/api/v2/submitOrder");

		RequestParams params = getRequestParamsNew(url);

		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("outsideOrder", outsideOrder);
		// paymentTime is a long sent as its decimal digits, with no formatting.
		params.addBodyParameter("paymentTime", "" + paymentTime);
		params.addBodyParameter("voucher", voucher);

		x.http().post(params, callBack);
	}

	/**
	 * 获取订单列表
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getOrderList(Context context,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/getUserOrderList");

		RequestParams params = getRequestParamsNew(url);

		// Page 1 with a page size of 10000 fetches the whole list in one response.
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "10000");

		x.http().post(params, callBack);
	}

	/**
	 * 获取订单详情
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getOrderDetail(Context context,
			String orderId, String orderNum,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL.getRequestURL_User("/api/v2/getUserOrderDetail");

		RequestParams params = getRequestParamsNew(url);

		// Both orderId and orderNum are sent; either may identify the order server-side.
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("orderNum", orderNum);

		x.http().post(params, callBack);
	}

	/**
	 * 获取订单支付方式
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getOrderPaymentLast(Context context,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL
				.getRequestURL_User("api/v2/getActiveOrderPayment");

		// Only the builder's fields are sent for this lookup.
		RequestParams params = getRequestParamsNew(url);

		x.http().post(params, callBack);
	}
	
	/**
	 * 获取订单兑换码
	 * 
	 * @param context
	 * @param exchangeCode
	 * @param callBack
	 */
	public static void getOrderExchangeCode(Context context, String exchangeCode,
			xUtilsCallBackCommon<String> callBack) {
		String url = BaseURL
				.getRequestURL_User("/api/v2/exchange");

		RequestParams params = getRequestParamsNew(url);

		// The exchange code is passed through unchanged.
		params.addBodyParameter("exchangeCode", exchangeCode);
		
		x.http().post(params, callBack);
	}

	// ----------------------------------------------------------------------
	/*
	 * ==========================================================================
	 * ============= = 文件夹
	 * ===========================================================
	 */
	/**
	 * 文件夹 列表
	 * 
	 * @param parentId
	 * @param callBack
	 */
	public static void getFolderList(String parentId,
			xUtilsCallBackCommon<String> callBack) {
		// Folder calls use the Old builder plus the customer token from preferences as ctoken, so
		// the token must be stored before these run.
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/folder/list.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		// Paging here starts at "0", unlike the order list's "1". A page size of 10000 returns
		// everything in one response.
		params.addBodyParameter("page", "0");
		params.addBodyParameter("pageSize", "10000");
		params.addBodyParameter("parentId", parentId);
		// sub is always "false" for this call.
		params.addBodyParameter("sub", "false");

		x.http().post(params, callBack);
	}

	/**
	 * 文件夹 新建
	 * 
	 * @param parentId
	 * @param callBack
	 */
	public static void getFolderNew(String parentId, String name,
			String descp, xUtilsCallBackCommon<String> callBack) {
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/folder/new.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		// parentId places the new folder; name and descp are sent as given, even when empty.
		params.addBodyParameter("parentId", parentId);
		params.addBodyParameter("name", name);
		params.addBodyParameter("descp", descp);

		x.http().post(params, callBack);
	}

	/**
	 * 文件夹 编辑
	 * 
	 * @param folderId
	 * @param callBack
	 */
	public static void getFolderEdit(String folderId, String name,
			String descp, xUtilsCallBackCommon<String> callBack) {
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/folder/edit.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		// The folder is addressed by folderId; name and descp replace its current values.
		params.addBodyParameter("folderId", folderId);
		params.addBodyParameter("name", name);
		params.addBodyParameter("descp", descp);

		x.http().post(params, callBack);
	}

	/**
	 * 文件夹 移动
	 * 
	 * @param folderId
	 * @param movetoId
	 * @param callBack
	 */
	public static void getFolderMove(String folderId, String movetoId,
			xUtilsCallBackCommon<String> callBack) {
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/folder/move.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		params.addBodyParameter("folderId", folderId);
		// movetoId names the destination folder.
		params.addBodyParameter("movetoId", movetoId);

		x.http().post(params, callBack);
	}

	/**
	 * 文件夹 删除
	 * 
	 * @param folderId
	 * @param callBack
	 */
	public static void getFolderDelete(String folderId,
			xUtilsCallBackCommon<String> callBack) {
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/folder/delete.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		params.addBodyParameter("folderId", folderId);
		// delete is always sent as "2".
		params.addBodyParameter("delete", "2");

		x.http().post(params, callBack);
	}

	/**
	 * 文件夹 信息
	 * 
	 * @param folderId
	 * @param callBack
	 */
	public static void getFolderInfo(String folderId,
			xUtilsCallBackCommon<String> callBack) {
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/folder/getinfo.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		// Only ctoken and folderId are added to the Old builder's fields.
		params.addBodyParameter("folderId", folderId);

		x.http().post(params, callBack);
	}

	// ----------------------------------------------------------------------
	/*
	 * ==========================================================================
	 * ============= = 图纸
	 * ==============================================================
	 */

	/**
	 * 图纸 列表
	 * 
	 * @param folderId
	 * @param callBack
	 */
	public static void getDrawingList(String folderId,
			xUtilsCallBackCommon<String> callBack) {
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/file/list.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		// Same single-page fetch as the folder list: page "0" with size 10000.
		params.addBodyParameter("page", "0");
		params.addBodyParameter("pageSize", "10000");
		params.addBodyParameter("folderId", folderId);

		x.http().post(params, callBack);
	}

	/**
	 * 图纸 新建
	 * 
	 * @param parentId
	 * @param name
	 * @param filePath
	 * @param callBack
	 */
	public static Callback.Cancelable getDrawingNew(String parentId, String name,
			String filePath, xUtilsCallBackProgress<String> callBack) {
		// Creates a drawing and uploads its content in one multipart POST. The Cancelable return
		// lets the caller stop the upload.
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/file/new.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		params.addBodyParameter("parentId", parentId);
		params.addBodyParameter("name", name);
		params.addBodyParameter("descp", name);
		// refid is fixed at "0" here; getDrawingUpload2 takes it from the caller instead.
		params.addBodyParameter("refid", "0");
		// autorename "true" is sent so a name clash can be resolved server-side rather than
		// rejected.
		params.addBodyParameter("autorename", "true");

		// Both timeouts are raised to 60000 ms for the file transfer.
		params.setConnectTimeout(60 * 1000);
		params.setReadTimeout(60 * 1000);

		// The file part is sent with the content type "binary/octet-stream".
		params.addBodyParameter("filedata", new File(filePath),
				"binary/octet-stream");
		// The MD5 of the local file is computed when this method runs, before the request is
		// dispatched.
		params.addBodyParameter("fileMD5", FileUtils.getFileMD5(filePath));
		params.setMultipart(true);

		return x.http().post(params, callBack);
	}

	/**
	 * 图纸 编辑
	 * 
	 * @param fileId
	 * @param name
	 * @param filePath
	 * @param callBack
	 */
	public static Callback.Cancelable getDrawingEdit(String fileId, String name,
			String filePath, xUtilsCallBackProgress<String> callBack) {
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/file/edit.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		params.addBodyParameter("fileId", fileId);
		params.addBodyParameter("name", name);
		params.addBodyParameter("descp", name);
		// checkref is always "true" for edits.
		params.addBodyParameter("checkref", "true");

		// The file part, and the longer 60000 ms timeouts, are added only when the path is
		// non-empty and the file exists. Otherwise only the name and description change, with
		// default timeouts.
		if (!TextUtils.isEmpty(filePath) && FileUtils.isFileExist(filePath)) {
			params.setConnectTimeout(60 * 1000);
			params.setReadTimeout(60 * 1000);
			params.addBodyParameter("filedata", new File(filePath),
					"binary/octet-stream");
		}
		params.addBodyParameter("fileMD5", FileUtils.getFileMD5(filePath));
		// Multipart is set in both cases, even when no file part was added.
		params.setMultipart(true);

		return x.http().post(params, callBack);
	}

	/**
	 * 图纸 编辑
	 * 
	 * @param fileId
	 * @param name
	 * @param callBack
	 */
	public static Callback.Cancelable getDrawingEdit2(String fileId, String name,
			xUtilsCallBackProgress<String> callBack) {
		// Metadata-only edit: the same fields as getDrawingEdit with no file part and no MD5.
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/file/edit.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		params.addBodyParameter("fileId", fileId);
		params.addBodyParameter("name", name);
		params.addBodyParameter("descp", name);
		params.addBodyParameter("checkref", "true");

		params.setMultipart(true);

		return x.http().post(params, callBack);
	}

	/**
	 * 图纸 拷贝
	 * 
	 * @param fileId
	 * @param copytoId
	 * @param callBack
	 */
	public static void getDrawingCopy(String fileId, String copytoId,
			xUtilsCallBackCommon<String> callBack) {
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/file/move.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		// The same target id is sent as both copytoId and movetoId.
		params.addBodyParameter("fileId", fileId);
		params.addBodyParameter("copytoId", copytoId);
		params.addBodyParameter("movetoId", copytoId);

		x.http().post(params, callBack);
	}

	/**
	 * 图纸 移动
	 * 
	 * @param fileId
	 * @param movetoId
	 * @param callBack
	 */
	public static void getDrawingMove(String fileId, String movetoId,
			xUtilsCallBackCommon<String> callBack) {
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/file/move.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		params.addBodyParameter("fileId", fileId);
		// Only movetoId is sent, unlike getDrawingCopy, which adds copytoId as well.
		params.addBodyParameter("movetoId", movetoId);

		x.http().post(params, callBack);
	}

	/**
	 * 图纸 删除
	 * 
	 * @param fileId
	 * @param callBack
	 */
	public static Callback.Cancelable getDrawingDelete(String fileId,
			xUtilsCallBackCommon<String> callBack) {
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/file/delete.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		params.addBodyParameter("fileId", fileId);
		// Same fixed delete value "2" as getFolderDelete. The Cancelable is returned so the caller
		// can stop the call.
		params.addBodyParameter("delete", "2");

		return x.http().post(params, callBack);
	}

	/**
	 * 图纸 信息
	 * 
	 * @param fileId
	 * @param callBack
	 */
	public static void getDrawingInfo(String fileId,
			xUtilsCallBackCommon<String> callBack) {
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/file/getinfo.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		// Only ctoken and fileId are added.
		params.addBodyParameter("fileId", fileId);

		x.http().post(params, callBack);
	}

	/**
	 * 图纸 上传 检测
	 * 
	 * @param filePath
	 * @param fileId
	 * @param callBack
	 */
	public static void getDrawingUploadCheck(String filePath, String fileId,
			xUtilsCallBackCommon<String> callBack) {
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/file/detectUpload.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());
		// privateType is always "1".
		params.addBodyParameter("privateType", "1");
		// fileId is sent only when non-empty, so a new upload omits the key entirely.
		if (!TextUtils.isEmpty(fileId)) {
			params.addBodyParameter("fileId", fileId);
		}
		// The size comes from FileUtils.getFileSize with false as its second argument and is sent
		// as a decimal string.
		params.addBodyParameter("fileSize",
				"" + FileUtils.getFileSize(filePath, false));

		x.http().post(params, callBack);
	}

	/**
	 * 图纸 上传 文件
	 * 
	 * @param fileId
	 * @param filePath
	 * @param callBack
	 */
	public static Callback.Cancelable getDrawingUpload1(String fileId, String filePath,
			xUtilsCallBackProgress<String> callBack) {
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_File("/upload.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());

		// An empty or null fileId is sent as "0" rather than omitted, unlike
		// getDrawingUploadCheck.
		if (!TextUtils.isEmpty(fileId)) {
			params.addBodyParameter("fileId", "" + fileId);
		} else {
			params.addBodyParameter("fileId", "0");
		}
		// filePath is wrapped in a File without an existence check; the MD5 below reads the same
		// path.
		params.addBodyParameter("filedata", new File(filePath),
				"binary/octet-stream");

		params.addBodyParameter("fileMD5", FileUtils.getFileMD5(filePath));

		// Only the connect timeout is raised, to 120000 ms; the read timeout stays at the library
		// default.
		params.setConnectTimeout(120 * 1000);

		params.setMultipart(true);

		return x.http().post(params, callBack);
	}

	/**
	 * 图纸 上传 初始化数据
	 * 
	 * @param parentId
	 * @param name
	 * @param refid
	 * @param callBack
	 */
	public static Callback.Cancelable getDrawingUpload2(String parentId, String name,
			String refid, xUtilsCallBackCommon<String> callBack) {
		// Posts the same create call as getDrawingNew but without file data or an MD5. The
		// caller's refid replaces the fixed "0".
		RequestParams params = getRequestParamsOld(BaseURL
				.getRequestURL_Folder("/file/new.do"));

		params.addBodyParameter("ctoken",
				AppSharedPreferences.getInstance().getCustomerToken());

		params.addBodyParameter("parentId", parentId);
		params.addBodyParameter("name", name);
		params.addBodyParameter("descp", name);
		params.addBodyParameter("refid", refid);
		params.addBodyParameter("autorename", "true");
		// Multipart is set even though every field here is a plain string.
		params.setMultipart(true);

		return x.http().post(params, callBack);
	}

	/**
	 * 图纸 下载
	 * 
	 * @param fileId
	 * @param saveLocalPath
	 * @param callBack
	 */
	public static Callback.Cancelable getDrawingDownload(String fileId,
			String saveLocalPath, xUtilsCallBackProgress<File> callBack) {

		// The token and file id go in the query string. A "?" is added first only when the base
		// URL does not already end with one.
		String url = BaseURL.getRequestURL_File("/download.do");
		if (!url.endsWith("?")) {
			url = url + "?";
		}

		// Example: base ".../download.do" with token T and file 42 becomes
		// ".../download.do?ctoken=T&fileId=42".
		url = url
				+ "ctoken="
				+ AppSharedPreferences.getInstance().getCustomerToken()
				+ "&";
		url = url + "fileId=" + fileId;

		// the URL carries the customer token, so only the file id is logged
		LogUtils.d("stone", "download fileId=" + fileId);

		// The Old builder adds its token, uid and device fields on top of the query-string values.
		RequestParams params = getRequestParamsOld(url);

		// 设置断点续传
		params.setAutoResume(true);
		// 自动识别文件名
		params.setAutoRename(true);

		// The response body is written to saveLocalPath.
		params.setSaveFilePath(saveLocalPath);

		return x.http().get(params, callBack);
	}

	/**
	 * 图纸 缩略图
	 * 
	 * @param fileId
	 */
	public static String getDrawingThumbUrl(String fileId) {

		// Sends nothing; it only composes the thumbnail URL for a file, in the same way as the
		// download URL.
		String url = BaseURL.getRequestURL_File("/getthumb.do");
		if (!url.endsWith("?")) {
			url = url + "?";
		}

		url = url + "ctoken="
				+ AppSharedPreferences.getInstance().getCustomerToken();
		// Example: token T and file 42 give ".../getthumb.do?ctoken=T&fileId=42".
		url = url + "&fileId=" + fileId;

		return url;
	}

}
