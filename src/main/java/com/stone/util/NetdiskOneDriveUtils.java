/*
 * Talks to the OneDrive drive over Graph HTTP calls for a screen that passes in a Handler. Each
 * public operation builds RequestParams, sends them through BaseAPI and answers later with a
 * Message whose what is one of the SUCCESS or ERROR codes and whose obj is a parsed model, raw
 * JSON text or an error text. Tokens, the login flag, the user id, cached listings and per-file
 * models share one SharedPreferences file behind static helpers. Every authorized request reads
 * the stored access token when its params are built, so a token call must have succeeded first.
 * getOneDriveFileState compares a stored per-file model with the local copy to classify sync
 * state.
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
import com.stone.app.model.OneDriveFileModel;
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
 * OneDrive (Microsoft Graph v1.0) for the drive screens: sign-in, listing, upload, download,
 * update, move, delete, new folder and rename, each answered to the handler with the codes below.
 * Items are named by id; "" stands for the drive's root.
 */
public class NetdiskOneDriveUtils {

    /**
     * Sent both in the authorization URL and in every token request body.
     */
    public static String CLIENT_ID = "YOUR_ONEDRIVE_CLIENT_ID";
    public static String OAUTH_URL = "https://login.microsoftonline.com/common/oauth2/v2.0/authorize?";
    /**
     * Goes encoded into the authorization URL and raw into the token body; OAuth 2.0 requires the
     * same redirect URI in both for the code exchange.
     */
    public static String REDIRECT_URI = "https://login.microsoftonline.com/common/oauth2/nativeclient";
    /** offline_access is what brings a refresh token. */
    public static String OAUTH_SCOPE = "files.readwrite offline_access";
    public static String TOKEN_URL = "https://login.microsoftonline.com/common/oauth2/v2.0/token";
    public static String GRANT_TYPE_Token = "authorization_code";
    public static String GRANT_TYPE_Refresh = "refresh_token";
    /**
     * Ends in a slash, so getItemURL appends "root" or "items/<id>" directly.
     */
    public static String API_URL = "https://graph.microsoft.com/v1.0/me/drive/";

    private Context mContext;
    private Handler mHandler;

    /**
     * Either argument may be null; the context falls back to the application instance and the
     * handler to a local one.
     */
    public NetdiskOneDriveUtils(Context context, Handler handler) {
        mContext = context;
        if (mContext == null) {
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
     * The client id is appended without encoding while the redirect URI and scope are encoded, so
     * the space in the scope becomes %20; response_mode=query makes the code come back as a query
     * parameter on REDIRECT_URI, which the caller passes to getAccess_token.
     */
    public static String getAuthorizationURL() {
        return OAUTH_URL + "client_id=" + CLIENT_ID
                + "&response_type=code"
                + "&redirect_uri=" + Uri.encode(REDIRECT_URI)
                + "&scope=" + Uri.encode(OAUTH_SCOPE)
                + "&response_mode=query";
    }

    /** The URL of an item: "" is the root. */
    private static String getItemURL(String id) {
        // The id is inserted as is: "" gives ".../me/drive/root" and "A1" gives
        // ".../me/drive/items/A1".
        return API_URL + (TextUtils.isEmpty(id) ? "root" : "items/" + id);
    }

    private RequestParams getRequestParams(String url) {
        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        // The token is read from preferences each time params are built, so a refreshed token
        // applies to the next request without a new instance.
        params.addHeader("Authorization", "Bearer " + getNetDiskOneDriveAccessToken());
        return params;
    }

    private void sendMessage(int what, Object obj) {
        // obtainMessage takes a pooled Message already targeted at mHandler.
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    /**
     * Exchanges the code from the authorization redirect for tokens; the outcome is handled by
     * TokenCallBack like a refresh.
     */
    public void getAccess_token(String auth_code) {
        RequestParams params = xUtilsAPI.getRequestParamsCommon(TOKEN_URL);
        // The token endpoint takes form fields, not JSON; setHeader replaces any Content-Type set
        // by the common params.
        params.setHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addBodyParameter("client_id", CLIENT_ID);
        params.addBodyParameter("scope", OAUTH_SCOPE);
        params.addBodyParameter("code", auth_code);
        params.addBodyParameter("redirect_uri", REDIRECT_URI);
        params.addBodyParameter("grant_type", GRANT_TYPE_Token);
        BaseAPI.httpPOST(TOKEN_URL, params, new TokenCallBack("Failed to get access_token."));
    }

    /**
     * The answer may carry a new refresh token, which then replaces the stored one. Nothing is
     * sent without a stored refresh token.
     */
    public void getRefreshToken() {
        // With no stored refresh token nothing is sent and no message is ever delivered, so a
        // caller must not wait for an answer in that case.
        String refresh_token = getNetDiskOneDriveRefreshToken();
        if (!TextUtils.isEmpty(refresh_token)) {
            RequestParams params = xUtilsAPI.getRequestParamsCommon(TOKEN_URL);
            params.setHeader("Content-Type", "application/x-www-form-urlencoded");
            params.addBodyParameter("client_id", CLIENT_ID);
            params.addBodyParameter("scope", OAUTH_SCOPE);
            params.addBodyParameter("refresh_token", refresh_token);
            params.addBodyParameter("grant_type", GRANT_TYPE_Refresh);
            BaseAPI.httpPOST(TOKEN_URL, params, new TokenCallBack("Failed to get refresh_token."));
        }
    }

    /**
     * Shared by both grant types, which differ only in the error text prefix; both success and
     * failure also post a login event.
     */
    private class TokenCallBack extends xUtilsCallBackCommon<String> {
        private final String errorText;

        TokenCallBack(String errorText) {
            this.errorText = errorText;
        }

        @Override
        public void onSuccess(String result) {
            com.alibaba.fastjson.JSONObject resp = JSON.parseObject(result);
            // Success is judged only by the body parsing to an object; the token setters skip
            // missing fields, so the stored values stay for any field the answer lacks.
            if (resp != null) {
                setNetDiskOneDriveLogin(true);
                setNetDiskOneDriveAccessToken(resp.getString("access_token"));
                setNetDiskOneDriveRefreshToken(resp.getString("refresh_token"));
                sendMessage(ACCESS_TOKEN_SUCCESS, result);
                // The failure path and clearOneDriveCacheData post the same event code with false,
                // so listeners read the login state from the boolean.
                EventBusUtils.sendEvent(new EventBusData<Boolean>(6710886, true));
            } else {
                onFailed(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The exception message is appended to the prefix with no separator.
            onFailed(errorText + ex.getMessage());
        }

        /**
         * Drops only the login flag and both tokens; the user id, listings and file models stay,
         * unlike clearOneDriveCacheData, which empties the whole file.
         */
        private void onFailed(String text) {
            setNetDiskOneDriveLogin(false);
            getOneDriveSharedPreferences().edit().remove("netdisk_OneDrive_access_token")
                    .remove("netdisk_OneDrive_refresh_token").commit();
            sendMessage(ACCESS_TOKEN_ERROR, text);
            EventBusUtils.sendEvent(new EventBusData<Boolean>(6710886, false));
        }
    }

    /**
     * Lists the direct children of a folder; "" lists the root.
     */
    public void getFileList(String parentId) {
        String url = getItemURL(parentId) + "/children";
        RequestParams params = getRequestParams(url);
        // Asks the server for up to 1000 items; only the value array of this one answer is used.
        params.addQueryStringParameter("$top", "1000");
        BaseAPI.httpGET(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                com.alibaba.fastjson.JSONObject resp = JSON.parseObject(result);
                // An answer without a value list is reported as FILE_LIST_ERROR with its text.
                if (resp != null && resp.getJSONArray("value") != null) {
                    // On success obj is a List<OneDriveFileModel>, on error a String, so receivers
                    // must check what before casting.
                    sendMessage(FILE_LIST_SUCCESS, resp.getJSONArray("value").toJavaList(OneDriveFileModel.class));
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

    /**
     * The file's bytes are the body; a name already in the folder gets a new name instead of
     * being overwritten.
     */
    public void getFileUpload(String parentId, final File file) {
        // Addresses the new file by path under the parent: parent "" and name "a b.txt" give
        // ".../root:/a%20b.txt:/content".
        String url = getItemURL(parentId) + ":/" + Uri.encode(file.getName()) + ":/content";
        RequestParams params = getRequestParams(url);
        params.addQueryStringParameter("@microsoft.graph.conflictBehavior", "rename");
        params.addBodyParameter("file", file, "application/octet-stream");
        BaseAPI.httpPUT(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                OneDriveFileModel oneDriveFileModel = JSON.parseObject(result, OneDriveFileModel.class);
                // Links the returned item to the local file that was uploaded.
                oneDriveFileModel.setFilePathLocal(file.getPath());
                sendMessage(UPLOAD_FILE_SUCCESS, oneDriveFileModel);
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
        // The local folder is named by the MD5 of the id, so two files with the same name in
        // different folders get separate local copies.
        String fileID = fileModel.getFileId();
        String url = getItemURL(fileID) + "/content";
        // With no user id stored, the default "OneDrive_UserID_0" names the user's download
        // folder.
        String saveLocalFolder = ApplicationStone.getInstance().getAppOneDrivePathDownload(getNetDiskOneDriveUserID())
                + File.separator + StringUtils.getMD5String(fileID);
        String saveLocalPath = saveLocalFolder + File.separator + fileModel.getFileName();
        // A name from the server that leads out of the file's folder is refused before anything
        // is touched.
        if (!isPathInsideFolder(saveLocalFolder, saveLocalPath)) {
            sendMessage(DOWNLOAD_FILE_ERROR, "Failed to download file." + "Invalid file name.");
            return;
        }
        // Removes an earlier copy at the same path first, so the saved file holds only this
        // download.
        if (FileUtils.isFileExist(saveLocalPath)) {
            FileUtils.deleteFile(saveLocalPath);
        }
        RequestParams params = getRequestParams(url);
        params.setAutoResume(true);
        // The saved file may end up under another name, which is why onSuccess takes the path from
        // the returned File rather than saveLocalPath.
        params.setAutoRename(true);
        params.setSaveFilePath(saveLocalPath);
        BaseAPI.downloadFile(url, params, new xUtilsCallBackProgress<File>() {
            @Override
            public void onSuccess(File result) {
                // Updates the caller's model in place; the handler receives that same object with
                // the path and size on disk.
                fileModel.setFilePath(result.getPath());
                fileModel.setFileSize(result.length());
                Message message = mHandler.obtainMessage();
                message.what = DOWNLOAD_FILE_SUCCESS;
                // This answer is built by hand because it also sets arg1, which sendMessage does
                // not.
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
     * Canonical paths resolve "..", so folder "/d/x" with path "/d/x/../y" gives "/d/y", which
     * fails the test. The added separator keeps "/d/x2/f" from matching "/d/x", and a path equal
     * to the folder itself, as with an empty name, is refused too.
     */
    private static boolean isPathInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the folder.
            return false;
        }
    }

    /**
     * Replaces the item's content with the local file; the id stays the same.
     */
    public void getFileUpdate(final FileModel_NetworkDisk fileModel, final File file) {
        // Writes to the item by id, so its name and parent folder stay as they are.
        String url = getItemURL(fileModel.getFileId()) + "/content";
        RequestParams params = getRequestParams(url);
        params.addBodyParameter("file", file, "application/octet-stream");
        BaseAPI.httpPUT(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                OneDriveFileModel oneDriveFileModel = JSON.parseObject(result, OneDriveFileModel.class);
                // Records the server size and the MD5 of the uploaded file; once this model is
                // stored with setCacheOneDriveNetworkModelOne, getOneDriveFileState reports state
                // 1 until either side changes.
                fileModel.setFileId(oneDriveFileModel.getId());
                fileModel.setFileSize(oneDriveFileModel.getSize());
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

    /** The root ("") is named by its path, any other folder by its id. */
    public void getFileMove(FileModel_NetworkDisk fileModel, String toParentId) {
        JSONObject json = new JSONObject();
        try {
            JSONObject parentReference = new JSONObject();
            if (TextUtils.isEmpty(toParentId)) {
                // The root is given by its path because "" is not an item id.
                parentReference.put("path", "/drive/root:");
            } else {
                parentReference.put("id", toParentId);
            }
            json.put("parentReference", parentReference);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A move is a PATCH that sets only parentReference.
        patchItem(fileModel.getFileId(), json.toString(), MOVE_FILE_SUCCESS, MOVE_FILE_ERROR, "Failed to move file.");
    }

    /**
     * Deletes the item by id; a delete answer may have no body, hence the null check below.
     */
    public void getFileDelete(String fileID) {
        String url = getItemURL(fileID);
        BaseAPI.httpDELETE(url, getRequestParams(url), new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                // Receivers always get a String here, "" when the server sent no body.
                sendMessage(DELETE_FILE_SUCCESS, result == null ? "" : result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sendMessage(DELETE_FILE_ERROR, "Failed to delete file." + ex.getMessage());
            }
        });
    }

    /**
     * Creates a folder under the parent, "" being the root; with conflictBehavior "fail" an
     * existing name ends in CREATE_FOLDER_ERROR instead of a renamed folder.
     */
    public void getCreteFolder(String parentId, String strFolderName) {
        String url = getItemURL(parentId) + "/children";
        RequestParams params = getRequestParams(url);
        // Makes the body go out as JSON rather than form fields.
        params.setAsJsonContent(true);
        JSONObject json = new JSONObject();
        try {
            json.put("name", strFolderName);
            json.put("folder", new JSONObject());
            json.put("@microsoft.graph.conflictBehavior", "fail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(json.toString());
        BaseAPI.httpPOST(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                // obj is the raw JSON text of the new folder, not a parsed model.
                sendMessage(CREATE_FOLDER_SUCCESS, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sendMessage(CREATE_FOLDER_ERROR, "Failed to create folder." + ex.getMessage());
            }
        });
    }

    /**
     * A rename is a PATCH that sets only the name; the id and parent stay.
     */
    public void getFileRename(String fileId, String newFileName) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", newFileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        patchItem(fileId, json.toString(), RENAME_FILE_SUCCESS, RENAME_FILE_ERROR, "Failed to rename file.");
    }

    /**
     * Shared by move and rename: a PATCH of the item with a JSON body, answering with the raw JSON
     * text or the error prefix plus the exception message.
     */
    private void patchItem(String id, String json, final int whatSuccess, final int whatError, final String errorText) {
        String url = getItemURL(id);
        RequestParams params = getRequestParams(url);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        BaseAPI.httpPATCH(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                sendMessage(whatSuccess, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sendMessage(whatError, errorText + ex.getMessage());
            }
        });
    }

    /**
     * Success codes run 100 to 180 in steps of 10 and error codes 400 to 408 in the same order, so
     * no two operations share a code.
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
    public static SharedPreferences getOneDriveSharedPreferences() {
        // Static and tied to the application instance rather than mContext, so the cache can be
        // read without an instance of this class.
        return ApplicationStone.getInstance().getSharedPreferences(
                "CacheKeyOneDriveDataLocal_Netdisk_OneDrive_Name", Context.MODE_PRIVATE);
    }

    /**
     * Graph has no call that revokes a token: signing out forgets it here.
     */
    public static void clearOneDriveCacheData() {
        // commit writes synchronously, so the tokens, listings and file models are gone before the
        // logged-out event is posted.
        getOneDriveSharedPreferences().edit().clear().commit();
        EventBusUtils.sendEvent(new EventBusData<Boolean>(6710886, false));
    }

    public static String getNetDiskOneDriveUserID() {
        // The default keeps a folder name available for downloads when no id is stored.
        return getOneDriveSharedPreferences().getString("netdisk_OneDrive_UserID", "OneDrive_UserID_0");
    }

    public static boolean getNetDiskOneDriveLogin() {
        return getOneDriveSharedPreferences().getBoolean("netdisk_OneDrive_login", false);
    }

    public static void setNetDiskOneDriveLogin(boolean boolLogin) {
        getOneDriveSharedPreferences().edit().putBoolean("netdisk_OneDrive_login", boolLogin).commit();
    }

    public static String getNetDiskOneDriveAccessToken() {
        // "" when no token is stored.
        return getOneDriveSharedPreferences().getString("netdisk_OneDrive_access_token", "");
    }

    /** An empty value is not stored: the token kept so far stays. */
    public static void setNetDiskOneDriveAccessToken(String access_token) {
        if (!TextUtils.isEmpty(access_token)) {
            getOneDriveSharedPreferences().edit().putString("netdisk_OneDrive_access_token", access_token).commit();
        }
    }

    public static String getNetDiskOneDriveRefreshToken() {
        return getOneDriveSharedPreferences().getString("netdisk_OneDrive_refresh_token", "");
    }

    /** An empty value is not stored: the token kept so far stays. */
    public static void setNetDiskOneDriveRefreshToken(String refresh_token) {
        if (!TextUtils.isEmpty(refresh_token)) {
            getOneDriveSharedPreferences().edit().putString("netdisk_OneDrive_refresh_token", refresh_token).commit();
        }
    }

    /** A stored value without braces (nothing, "[]") gives a new empty list. */
    public static List<OneDriveFileModel> getCacheOneDriveDataToLocal(String cacheKey) {
        String json = getOneDriveSharedPreferences().getString(cacheKey, "");
        // The brace test also rejects "[]", which setCacheOneDriveDataToLocal writes for an empty
        // or null list, so both read back as a new empty list.
        if (TextUtils.isEmpty(json) || (!json.contains("{")) || (!json.contains("}"))) {
            return new ArrayList<OneDriveFileModel>();
        }
        return JSON.parseObject(json, new TypeReference<List<OneDriveFileModel>>() {
        });
    }

    public static void setCacheOneDriveDataToLocal(String cacheKey, List<OneDriveFileModel> listOneDriveInfo) {
        if (listOneDriveInfo == null) {
            listOneDriveInfo = new ArrayList<OneDriveFileModel>();
        }
        // A null list is stored as "[]".
        getOneDriveSharedPreferences().edit().putString(cacheKey, JSON.toJSONString(listOneDriveInfo)).commit();
    }

    /** A null model writes nothing. */
    public static void setCacheOneDriveNetworkModelOne(String fileId, FileModel_NetworkDisk fileData) {
        if (fileData != null) {
            try {
                // The key is the bare file id, in the same preferences file as the listings and
                // the fixed keys.
                getOneDriveSharedPreferences().edit().putString(fileId, JSON.toJSONString(fileData)).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** null when nothing (or nothing readable) is stored for the id. */
    public static FileModel_NetworkDisk getCacheOneDriveNetworkModelOne(String fileId) {
        // Any failure to read or parse gives null, like a missing entry.
        try {
            String json = getOneDriveSharedPreferences().getString(fileId, "");
            if (TextUtils.isEmpty(json) || (!json.contains("{")) || (!json.contains("}"))) {
                return null;
            }
            return JSON.parseObject(json, FileModel_NetworkDisk.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The local path from the stored model, or "" when there is none.
     */
    public static String getCacheOneDriveFilePathOne(String fileId) {
        try {
            FileModel_NetworkDisk fileModel_NetworkDisk_Old = getCacheOneDriveNetworkModelOne(fileId);
            if (fileModel_NetworkDisk_Old != null) {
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
    public static int getOneDriveFileState(String fileId, long fileSize) {
        int intStatus = 0;
        try {
            FileModel_NetworkDisk fileModel_NetworkDisk_Old = getCacheOneDriveNetworkModelOne(fileId);
            if (fileModel_NetworkDisk_Old != null) {
                String filePath = fileModel_NetworkDisk_Old.getFilePath();
                if (FileUtils.isFileExist(filePath)) {
                    String strFileMD5_Old = fileModel_NetworkDisk_Old.getFileMD5_Old();
                    String strFileMD5_Now = FileUtils.getFileMD5(filePath);
                    long fileSize_Old = fileModel_NetworkDisk_Old.getFileSize();
                    // Example: stored size 1000, server size 1200 and an unchanged MD5 give 3; an
                    // MD5 change as well gives 4.
                    if ((!strFileMD5_Old.equalsIgnoreCase(strFileMD5_Now)) && (fileSize_Old != fileSize)) {
                        intStatus = 4;
                    } else if (fileSize_Old != fileSize) {
                        intStatus = 3;
                    } else if (!strFileMD5_Old.equalsIgnoreCase(strFileMD5_Now)) {
                        intStatus = 2;
                    } else {
                        intStatus = 1;
                    }
                    // Writes the model back with its own path; no field is changed.
                    fileModel_NetworkDisk_Old.setFilePath(filePath);
                    setCacheOneDriveNetworkModelOne(fileId, fileModel_NetworkDisk_Old);
                } else {
                    // With the local file gone the stored model is dropped, so this and later
                    // calls return 0.
                    getOneDriveSharedPreferences().edit().remove(fileId).commit();
                }
            }
        } catch (Exception e) {
            // Any exception, such as an unreadable file, returns the state reached so far, 0 if
            // none was set.
            e.printStackTrace();
        }
        return intStatus;
    }
}
