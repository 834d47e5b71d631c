/*
 * Each Box operation builds RequestParams carrying a bearer token read from preferences, sends it
 * through BaseAPI, and its callback posts one Message to mHandler. That Message's what is a
 * success or error code from the table below, and its obj is a model, a list or error text.
 * Sign-in runs from the authorize link to a code, then getAccess_token, after which TokenCallBack
 * stores the tokens that every later request reads. Rename and delete try the id as a file first
 * and then as a folder. Static helpers keep the login flag, tokens, cached listings and per-file
 * models in one preferences file. getBoxDriveFileState compares those models with the local file
 * and the server size.
 */
package com.stone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.http.xUtilsCallBackProgress;
import com.stone.app.model.BoxDriveFileModel;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Box (REST API 2.0) for the drive screens: sign-in, listing, upload, download, update, move,
 * delete, new folder and rename, each answered to the handler with the codes below. Box names
 * items by id; the root folder is "0", which the screens pass as "".
 */
public class NetdiskBoxDriveUtils {

    /**
     * Sent with every token request and with revoke.
     */
    public static String CLIENT_ID = "YOUR_BOX_CLIENT_ID";
    public static String CLIENT_SECRET = "YOUR_BOX_CLIENT_SECRET";
    /**
     * The base ends with "?", so getAuthorizationURL appends its parameters directly.
     */
    public static String OAUTH_URL = "https://account.box.com/api/oauth2/authorize?";
    /**
     * The same redirect URI goes into the authorize link and the code exchange, where OAuth
     * requires the two to match.
     */
    public static String REDIRECT_URI = "http://localhost:5001";
    public static String TOKEN_URL = "https://api.box.com/oauth2/token";
    public static String REVOKE_URL = "https://api.box.com/oauth2/revoke";
    public static String GRANT_TYPE_Token = "authorization_code";
    public static String GRANT_TYPE_Refresh = "refresh_token";
    /**
     * Uploads and new versions go to the upload host; listing, download, move, rename, delete and
     * new folder use this API host.
     */
    public static String API_URL = "https://api.box.com/2.0/";
    public static String UPLOAD_URL = "https://upload.box.com/api/2.0/";

    /**
     * Box leaves modified_at, size and parent out of a folder listing unless they are asked for.
     */
    public String SHOW_FIELDS = "id,name,created_at,modified_at,size,extension,owned_by,parent,item_status,type";

    private Context mContext;
    /**
     * Receives every result as a Message; with no handler given, the constructor puts in one that
     * ignores them.
     */
    private Handler mHandler;

    public NetdiskBoxDriveUtils(Context context, Handler handler) {
        mContext = context;
        if (mContext == null) {
            // A null context falls back to the application instance.
            mContext = ApplicationStone.getInstance();
        }
        mHandler = handler;
        if (mHandler == null) {
            // Drops every message: the results are only stored.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            };
        }
    }

    /**
     * The user opens this link; the code Box sends to the redirect is then passed to
     * getAccess_token. The state value is the current time in milliseconds.
     */
    public static String getAuthorizationURL() {
        return OAUTH_URL + "response_type=code"
                + "&client_id=" + CLIENT_ID
                + "&redirect_uri=" + Uri.encode(REDIRECT_URI)
                + "&state=" + System.currentTimeMillis();
    }

    /** Box's id of a folder: "" stands for the root, "0". */
    private static String getFolderId(String folderId) {
        // For example, null or "" gives "0", while "12345" stays as it is.
        return TextUtils.isEmpty(folderId) ? "0" : folderId;
    }

    private RequestParams getRequestParams(String url) {
        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        // The token is read from preferences for each request, so a token refreshed between
        // requests is picked up.
        params.addHeader("Authorization", "Bearer " + getNetDiskBoxDriveAccessToken());
        return params;
    }

    private void sendMessage(int what, Object obj) {
        // The message is taken from the handler's pool and delivered on the handler's thread.
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    public void getAccess_token(String auth_code) {
        RequestParams params = xUtilsAPI.getRequestParamsCommon(TOKEN_URL);
        // Box's token endpoint takes form fields, not a JSON body.
        params.setHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addBodyParameter("grant_type", GRANT_TYPE_Token);
        params.addBodyParameter("code", auth_code);
        params.addBodyParameter("client_id", CLIENT_ID);
        params.addBodyParameter("client_secret", CLIENT_SECRET);
        params.addBodyParameter("redirect_uri", REDIRECT_URI);
        BaseAPI.httpPOST(TOKEN_URL, params, new TokenCallBack("Failed to get access_token."));
    }

    /**
     * Box's refresh tokens are used once: the answer carries the next one, which replaces it.
     * Nothing is sent without a stored refresh token.
     */
    public void getRefreshToken() {
        String refresh_token = getNetDiskBoxDriveRefreshToken();
        // Without a stored refresh token, no request, message or event goes out, so a caller
        // waiting for an ACCESS_TOKEN code hears nothing.
        if (!TextUtils.isEmpty(refresh_token)) {
            RequestParams params = xUtilsAPI.getRequestParamsCommon(TOKEN_URL);
            params.setHeader("Content-Type", "application/x-www-form-urlencoded");
            params.addBodyParameter("grant_type", GRANT_TYPE_Refresh);
            params.addBodyParameter("refresh_token", refresh_token);
            params.addBodyParameter("client_id", CLIENT_ID);
            params.addBodyParameter("client_secret", CLIENT_SECRET);
            BaseAPI.httpPOST(TOKEN_URL, params, new TokenCallBack("Failed to get refresh_token."));
        }
    }

    /**
     * Handles the answer for both code exchange and refresh. On success it sets the login flag,
     * stores both tokens, posts ACCESS_TOKEN_SUCCESS with the raw answer and sends event 7829367
     * with true. On failure it clears the tokens, posts ACCESS_TOKEN_ERROR and sends the same
     * event with false.
     */
    private class TokenCallBack extends xUtilsCallBackCommon<String> {
        private final String errorText;

        TokenCallBack(String errorText) {
            this.errorText = errorText;
        }

        @Override
        public void onSuccess(String result) {
            com.alibaba.fastjson.JSONObject resp = JSON.parseObject(result);
            if (resp != null) {
                // Login is set as soon as the answer parses to an object; the setters skip empty
                // values, so a missing token keeps the one already stored.
                setNetDiskBoxDriveLogin(true);
                setNetDiskBoxDriveAccessToken(resp.getString("access_token"));
                setNetDiskBoxDriveRefreshToken(resp.getString("refresh_token"));
                sendMessage(ACCESS_TOKEN_SUCCESS, result);
                EventBusUtils.sendEvent(new EventBusData<Boolean>(7829367, true));
            } else {
                onFailed(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The error text ends with a period and the exception message is appended straight
            // after it.
            onFailed(errorText + ex.getMessage());
        }

        private void onFailed(String text) {
            setNetDiskBoxDriveLogin(false);
            // Both tokens are removed at once with commit, so getRefreshToken sends nothing until
            // the next sign-in.
            getBoxDriveSharedPreferences().edit().remove("netdisk_BoxDrive_access_token")
                    .remove("netdisk_BoxDrive_refresh_token").commit();
            sendMessage(ACCESS_TOKEN_ERROR, text);
            EventBusUtils.sendEvent(new EventBusData<Boolean>(7829367, false));
        }
    }

    /**
     * The token is read now, so a caller may clear the preferences right after this returns.
     */
    public void getRevoke() {
        String access_token = getNetDiskBoxDriveAccessToken();
        RequestParams params = xUtilsAPI.getRequestParamsCommon(REVOKE_URL);
        params.setHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addBodyParameter("client_id", CLIENT_ID);
        params.addBodyParameter("client_secret", CLIENT_SECRET);
        params.addBodyParameter("token", access_token);
        BaseAPI.httpPOST(REVOKE_URL, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                setNetDiskBoxDriveLogin(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                setNetDiskBoxDriveLogin(false);
            }
        });
        // The flag is cleared at once, without waiting for Box; both callbacks clear it again.
        setNetDiskBoxDriveLogin(false);
    }

    public void getFileList(String parentId) {
        // One page of at most 1000 entries is requested; no further page is asked for.
        String url = API_URL + "folders/" + getFolderId(parentId) + "/items";
        RequestParams params = getRequestParams(url);
        params.addQueryStringParameter("fields", SHOW_FIELDS);
        params.addQueryStringParameter("limit", "1000");
        BaseAPI.httpGET(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                com.alibaba.fastjson.JSONObject resp = JSON.parseObject(result);
                // An answer without an entries list is reported as FILE_LIST_ERROR with its text.
                if (resp != null && resp.getJSONArray("entries") != null) {
                    // fastjson maps each entry onto BoxDriveFileModel; the screen gets the list as
                    // the message object.
                    sendMessage(FILE_LIST_SUCCESS, resp.getJSONArray("entries").toJavaList(BoxDriveFileModel.class));
                } else {
                    sendMessage(FILE_LIST_ERROR, result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sendMessage(FILE_LIST_ERROR, "Failed to get file list." + ex.getMessage());
            }
        });
    }

    /** The first item of Box's upload answer {"total_count":1,"entries":[...]}. */
    private static BoxDriveFileModel getUploadedItem(String result) {
        // Box's upload answer lists the new item as the only entry, so index 0 is taken.
        return JSON.parseObject(result).getJSONArray("entries").getObject(0, BoxDriveFileModel.class);
    }

    /**
     * Box reads the attributes part (name and parent folder) before the file part.
     */
    public void getFileUpload(String parentId, final File file) {
        String url = UPLOAD_URL + "files/content";
        RequestParams params = getRequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("name", file.getName());
            // The parent id is "0" when parentId is empty, which uploads into the root.
            json.put("parent", new JSONObject().put("id", getFolderId(parentId)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setMultipart(true);
        // Added before the file part, keeping the order Box needs.
        params.addBodyParameter("attributes", json.toString(), "application/json");
        params.addBodyParameter("file", file, FileUtils.getFileMimeTypeFromFile(file));
        BaseAPI.httpPOST(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                BoxDriveFileModel boxDriveFileModel = getUploadedItem(result);
                // The local path goes on the model so the screen can link the uploaded item to its
                // file.
                boxDriveFileModel.setFilePathLocal(file.getPath());
                sendMessage(UPLOAD_FILE_SUCCESS, boxDriveFileModel);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sendMessage(UPLOAD_FILE_ERROR, "Failed to upload file." + ex.getMessage());
            }
        });
    }

    /**
     * Saves to <download folder of the user>/<MD5 of the id>/<name>; arg1 of the answer is 100 when
     * the file is to be opened, -100 when only saved.
     */
    public void getFileDownload(final FileModel_NetworkDisk fileModel, final boolean boolDownloadAndOpen) {
        String fileID = fileModel.getFileId();
        String url = API_URL + "files/" + fileID + "/content";
        String saveLocalFolder = ApplicationStone.getInstance().getAppBoxDrivePathDownload(getNetDiskBoxDriveUserID())
                + File.separator + StringUtils.getMD5String(fileID);
        String saveLocalPath = saveLocalFolder + File.separator + fileModel.getFileName();
        // A name from the server that leads out of the file's folder is refused before anything
        // is touched.
        if (!isPathInsideFolder(saveLocalFolder, saveLocalPath)) {
            sendMessage(DOWNLOAD_FILE_ERROR, "Failed to download file." + "Invalid file name.");
            return;
        }
        if (FileUtils.isFileExist(saveLocalPath)) {
            // An old copy is deleted first so the new download does not build on it.
            FileUtils.deleteFile(saveLocalPath);
        }
        RequestParams params = getRequestParams(url);
        params.setAutoResume(true);
        // The saved name may differ from saveLocalPath, which is why the success path is read from
        // the result.
        params.setAutoRename(true);
        params.setSaveFilePath(saveLocalPath);
        BaseAPI.downloadFile(url, params, new xUtilsCallBackProgress<File>() {
            @Override
            public void onSuccess(File result) {
                fileModel.setFilePath(result.getPath());
                fileModel.setFileSize(result.length());
                Message message = mHandler.obtainMessage();
                message.what = DOWNLOAD_FILE_SUCCESS;
                // The flag tells the screen to open the file (100) or only save it (-100).
                message.arg1 = boolDownloadAndOpen ? 100 : -100;
                message.obj = fileModel;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sendMessage(DOWNLOAD_FILE_ERROR, "Failed to download file." + ex.getMessage());
            }
        });
    }

    /**
     * Canonical paths resolve "..", so a name such as "../../x" lands outside the folder; the
     * added separator stops "/dl/ab" from matching "/dl/abc/x", and the folder itself also fails.
     */
    private static boolean isPathInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * Uploads the local file as the item's new version; the id stays the same.
     */
    public void getFileUpdate(final FileModel_NetworkDisk fileModel, final File file) {
        String url = UPLOAD_URL + "files/" + fileModel.getFileId() + "/content";
        RequestParams params = getRequestParams(url);
        params.setMultipart(true);
        // No attributes part is sent, so the item keeps its name and folder.
        params.addBodyParameter("file", file, FileUtils.getFileMimeTypeFromFile(file));
        BaseAPI.httpPOST(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                BoxDriveFileModel boxDriveFileModel = getUploadedItem(result);
                // The id, the server size and the MD5 of the uploaded local file are kept, so
                // getBoxDriveFileState reads 1 until the file or the server copy changes.
                fileModel.setFileId(boxDriveFileModel.getId());
                fileModel.setFileSize(boxDriveFileModel.getSize());
                fileModel.setFilePath(file.getPath());
                fileModel.setFileMD5_Old(FileUtils.getFileMD5(file));
                sendMessage(UPDATE_FILE_SUCCESS, fileModel);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sendMessage(UPDATE_FILE_ERROR, "Failed to update file." + ex.getMessage());
            }
        });
    }

    /** Box keeps files and folders under separate paths. */
    private static String getItemURL(boolean isDir, String id) {
        // For example, true with "5" gives the API URL plus "folders/5".
        return API_URL + (isDir ? "folders/" : "files/") + id;
    }

    public void getFileMove(FileModel_NetworkDisk fileModel, String toParentId) {
        JSONObject json = new JSONObject();
        try {
            json.put("parent", new JSONObject().put("id", getFolderId(toParentId)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The model knows whether the item is a folder, so only one URL is tried.
        putItem(getItemURL(fileModel.isDir(), fileModel.getFileId()), null, json.toString(),
                MOVE_FILE_SUCCESS, MOVE_FILE_ERROR, "Failed to move file.");
    }

    /**
     * Only the id is known here: a file is tried first and, when Box does not know it as a
     * file, the folder of that id (with its contents).
     */
    public void getFileDelete(final String fileID) {
        String url = getItemURL(false, fileID);
        // Any error from the file attempt, including a network failure, leads to the folder
        // attempt, and only that attempt's error is reported.
        BaseAPI.httpDELETE(url, getRequestParams(url), new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                // A delete answer may have no body, so null is passed on as "".
                sendMessage(DELETE_FILE_SUCCESS, result == null ? "" : result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String url = getItemURL(true, fileID);
                RequestParams params = getRequestParams(url);
                // recursive=true lets Box delete a folder that is not empty.
                params.addQueryStringParameter("recursive", "true");
                BaseAPI.httpDELETE(url, params, new xUtilsCallBackCommon<String>() {
                    @Override
                    public void onSuccess(String result) {
                        sendMessage(DELETE_FILE_SUCCESS, result == null ? "" : result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        sendMessage(DELETE_FILE_ERROR, "Failed to delete file." + ex.getMessage());
                    }
                });
            }
        });
    }

    public void getCreteFolder(String parentId, String strFolderName) {
        String url = API_URL + "folders";
        RequestParams params = getRequestParams(url);
        // The body goes out as a JSON content type; the success message carries Box's raw answer
        // text.
        params.setAsJsonContent(true);
        JSONObject json = new JSONObject();
        try {
            json.put("name", strFolderName);
            json.put("parent", new JSONObject().put("id", getFolderId(parentId)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(json.toString());
        BaseAPI.httpPOST(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                sendMessage(CREATE_FOLDER_SUCCESS, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sendMessage(CREATE_FOLDER_ERROR, "Failed to create folder." + ex.getMessage());
            }
        });
    }

    /** Like delete, a file first, then a folder of that id. */
    public void getFileRename(String fileId, String newFileName) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", newFileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body holds only the new name, which is the same for a file and a folder.
        putItem(getItemURL(false, fileId), getItemURL(true, fileId), json.toString(),
                RENAME_FILE_SUCCESS, RENAME_FILE_ERROR, "Failed to rename file.");
    }

    /** PUTs the JSON to url; on failure to urlNext when given. */
    private void putItem(String url, final String urlNext, final String json,
            final int whatSuccess, final int whatError, final String errorText) {
        RequestParams params = getRequestParams(url);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        BaseAPI.httpPUT(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                sendMessage(whatSuccess, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The second attempt runs with urlNext null, so at most two requests go out and
                // the error posted is that of the last.
                if (urlNext != null) {
                    putItem(urlNext, null, json, whatSuccess, whatError, errorText);
                } else {
                    sendMessage(whatError, errorText + ex.getMessage());
                }
            }
        });
    }

    /**
     * Success codes step by 10 from 100, and error codes from 400 follow the same operation order,
     * so each operation has one code of each kind.
     */
    public static final int ACCESS_TOKEN_SUCCESS = 100;
    public static final int FILE_LIST_SUCCESS = 110;
    public static final int UPLOAD_FILE_SUCCESS = 120;
    public static final int DOWNLOAD_FILE_SUCCESS = 130;
    public static final int UPDATE_FILE_SUCCESS = 140;
    public static final int MOVE_FILE_SUCCESS = 150;
    public static final int DELETE_FILE_SUCCESS = 160;
    public static final int CREATE_FOLDER_SUCCESS = 170;
    public static final int RENAME_FILE_SUCCESS = 180;

    public static final int ACCESS_TOKEN_ERROR = 400;
    public static final int FILE_LIST_ERROR = 401;
    public static final int UPLOAD_FILE_ERROR = 402;
    public static final int DOWNLOAD_FILE_ERROR = 403;
    public static final int UPDATE_FILE_ERROR = 404;
    public static final int MOVE_FILE_ERROR = 405;
    public static final int DELETE_FILE_ERROR = 406;
    public static final int CREATE_FOLDER_ERROR = 407;
    public static final int RENAME_FILE_ERROR = 408;

    /**
     * One preferences file holds the login flag, tokens, user id, listings under the folder ids
     * and the per-file models under the file ids.
     */
    public static SharedPreferences getBoxDriveSharedPreferences() {
        // Uses the application instance, so these static helpers work without a helper object.
        return ApplicationStone.getInstance().getSharedPreferences(
                "CacheKeyBoxDriveDataLocal_Netdisk_BoxDrive_Name", Context.MODE_PRIVATE);
    }

    /**
     * Revoke reads the token before the preferences are wiped.
     */
    public static void clearBoxDriveCacheData() {
        // A helper built with no handler drops the revoke result; the token is read before the
        // clear below.
        new NetdiskBoxDriveUtils(ApplicationStone.getInstance(), null).getRevoke();
        // commit writes at once, so the login flag reads false and both tokens are gone right
        // after.
        getBoxDriveSharedPreferences().edit().clear().commit();
        // The same event code and false value that a failed sign-in sends.
        EventBusUtils.sendEvent(new EventBusData<Boolean>(7829367, false));
    }

    public static String getNetDiskBoxDriveUserID() {
        // Falls back to a fixed id when none is stored, and downloads then go under that id's
        // folder.
        return getBoxDriveSharedPreferences().getString("netdisk_BoxDrive_UserID", "BoxDrive_UserID_0");
    }

    public static boolean getNetDiskBoxDriveLogin() {
        return getBoxDriveSharedPreferences().getBoolean("netdisk_BoxDrive_login", false);
    }

    public static void setNetDiskBoxDriveLogin(boolean boolLogin) {
        getBoxDriveSharedPreferences().edit().putBoolean("netdisk_BoxDrive_login", boolLogin).commit();
    }

    public static String getNetDiskBoxDriveAccessToken() {
        return getBoxDriveSharedPreferences().getString("netdisk_BoxDrive_access_token", "");
    }

    /** An empty value is not stored: the token kept so far stays. */
    public static void setNetDiskBoxDriveAccessToken(String access_token) {
        if (!TextUtils.isEmpty(access_token)) {
            getBoxDriveSharedPreferences().edit().putString("netdisk_BoxDrive_access_token", access_token).commit();
        }
    }

    public static String getNetDiskBoxDriveRefreshToken() {
        return getBoxDriveSharedPreferences().getString("netdisk_BoxDrive_refresh_token", "");
    }

    /** An empty value is not stored: the token kept so far stays. */
    public static void setNetDiskBoxDriveRefreshToken(String refresh_token) {
        if (!TextUtils.isEmpty(refresh_token)) {
            getBoxDriveSharedPreferences().edit().putString("netdisk_BoxDrive_refresh_token", refresh_token).commit();
        }
    }

    /** A stored value without braces (nothing, "[]") gives a new empty list. */
    public static List<BoxDriveFileModel> getCacheBoxDriveDataToLocal(String cacheKey) {
        String json = getBoxDriveSharedPreferences().getString(cacheKey, "");
        // For example, nothing stored or "[]" holds no braces and yields a new empty list instead
        // of being parsed.
        if (TextUtils.isEmpty(json) || (!json.contains("{")) || (!json.contains("}"))) {
            return new ArrayList<BoxDriveFileModel>();
        }
        return JSON.parseObject(json, new TypeReference<List<BoxDriveFileModel>>() {
        });
    }

    public static void setCacheBoxDriveDataToLocal(String cacheKey, List<BoxDriveFileModel> listBoxDriveInfo) {
        if (listBoxDriveInfo == null) {
            listBoxDriveInfo = new ArrayList<BoxDriveFileModel>();
        }
        // A null list is stored as an empty JSON array.
        getBoxDriveSharedPreferences().edit().putString(cacheKey, JSON.toJSONString(listBoxDriveInfo)).commit();
    }

    /** A null model writes nothing. */
    public static void setCacheBoxDriveNetworkModelOne(String fileId, FileModel_NetworkDisk fileData) {
        if (fileData != null) {
            try {
                // Stored under the bare file id, in the same preferences file as the listings.
                getBoxDriveSharedPreferences().edit().putString(fileId, JSON.toJSONString(fileData)).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** null when nothing (or nothing readable) is stored for the id. */
    public static FileModel_NetworkDisk getCacheBoxDriveNetworkModelOne(String fileId) {
        try {
            String json = getBoxDriveSharedPreferences().getString(fileId, "");
            // A value without braces gives null without attempting a parse.
            if (TextUtils.isEmpty(json) || (!json.contains("{")) || (!json.contains("}"))) {
                return null;
            }
            return JSON.parseObject(json, FileModel_NetworkDisk.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getCacheBoxDriveFilePathOne(String fileId) {
        try {
            FileModel_NetworkDisk fileModel_NetworkDisk_Old = getCacheBoxDriveNetworkModelOne(fileId);
            if (fileModel_NetworkDisk_Old != null) {
                // The path is the one kept in the cached model; with no model the result is "".
                return fileModel_NetworkDisk_Old.getFilePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 0 no local copy, 1 in step, 2 local MD5 changed, 3 server size differs, 4 both. The MD5 is
     * that of the local file now against the one kept at download or upload.
     */
    public static int getBoxDriveFileState(String fileId, long fileSize) {
        // For example, with stored MD5 "a1" and size 10: a local MD5 of "b2" with server size 12
        // gives 4, "a1" with 12 gives 3, "b2" with 10 gives 2, and "a1" with 10 gives 1.
        int intStatus = 0;
        try {
            FileModel_NetworkDisk fileModel_NetworkDisk_Old = getCacheBoxDriveNetworkModelOne(fileId);
            if (fileModel_NetworkDisk_Old != null) {
                String filePath = fileModel_NetworkDisk_Old.getFilePath();
                if (FileUtils.isFileExist(filePath)) {
                    String strFileMD5_Old = fileModel_NetworkDisk_Old.getFileMD5_Old();
                    String strFileMD5_Now = FileUtils.getFileMD5(filePath);
                    long fileSize_Old = fileModel_NetworkDisk_Old.getFileSize();
                    if ((!strFileMD5_Old.equalsIgnoreCase(strFileMD5_Now)) && (fileSize_Old != fileSize)) {
                        intStatus = 4;
                    } else if (fileSize_Old != fileSize) {
                        intStatus = 3;
                    } else if (!strFileMD5_Old.equalsIgnoreCase(strFileMD5_Now)) {
                        intStatus = 2;
                    } else {
                        intStatus = 1;
                    }
                    fileModel_NetworkDisk_Old.setFilePath(filePath);
                    // The model is written back with its path unchanged, so the cache entry stays
                    // in place.
                    setCacheBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk_Old);
                } else {
                    // The cached model of a file no longer on disk is removed, so later calls for
                    // it return 0 straight away.
                    getBoxDriveSharedPreferences().edit().remove(fileId).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intStatus;
    }
}
