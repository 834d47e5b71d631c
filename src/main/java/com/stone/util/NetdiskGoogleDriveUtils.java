/*
 * Wraps the Google Drive REST calls the app needs: exchanging an OAuth code or refresh token,
 * revoking, paged listing, upload, download, replace, move, delete, folder creation and rename.
 * Each network method builds xUtils RequestParams with the stored access token and starts an
 * asynchronous call through BaseAPI. It reports back only by posting a Message to the handler
 * given at construction, with what set to a *_SUCCESS or *_ERROR code and obj holding a parsed
 * model, the raw response or an error text. The login flag, tokens, list caches and per-file
 * download records all live in one SharedPreferences file behind the static helpers, so a token
 * call must have stored a token before the file calls can authorize. Replacing a file runs as a
 * delete chained to an upload, and listing follows page tokens until the last page before it
 * reports.
 */
package com.stone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.http.xUtilsCallBackProgress;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.GoogleDriveAccessToken;
import com.stone.app.model.GoogleDriveFileModel;
import com.stone.app.model.GoogleDriveFileModel_Response;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class NetdiskGoogleDriveUtils {
    /**
     * Chooses the redirect mode read by getRedirect_URI; as false, the loopback address is sent
     * both in the authorization URL and in the code exchange, where the two must match.
     */
    public static final boolean boolAuthType_OOB = false;
    public static String CLIENT_ID = "YOUR_CLIENT_ID.apps.googleusercontent.com";
    public static String OAUTH_URL = "https://accounts.google.com/o/oauth2/auth?";

    public static String REDIRECT_URI_GOOGLE = "http://127.0.0.1:8004";
    public static String REDIRECT_URI_OTHER = "urn:ietf:wg:oauth:2.0:oob";

    /**
     * The two scopes are joined with '+', which stands for a space once placed in the query string
     * of getAuthorizationURL, asking for Drive access plus basic profile data.
     */
    public static String OAUTH_SCOPE = "https://www.googleapis.com/auth/drive"
            + "+https://www.googleapis.com/auth/userinfo.profile";
    public static String TOKEN_URL = "https://accounts.google.com/o/oauth2/token?";
    public static String GRANT_TYPE_Token = "authorization_code";
    public static String GRANT_TYPE_Refresh = "refresh_token";

    public static String REVOKE_URL = "https://accounts.google.com/o/oauth2/revoke?";


    /**
     * Includes md5Checksum and size, which getFileUpdateStep2 copies into the local file model
     * after an upload.
     */
    public String SHOW_FIELDS = "id,name,iconLink,mimeType,trashed,explicitlyTrashed,"
            + "parents,version,createdTime,modifiedTime,owners,originalFilename,"
            + "fileExtension,md5Checksum,size";

    /**
     * No code here assigns it, so unless another class sets it, a move with no target sends an
     * empty addParents value.
     */
    public static String RootID = "";

    private Context mContext;
    private Handler mHandler;

    /**
     * Falls back to the application context and an empty handler so that every callback below has
     * somewhere to post; new Handler() binds to the calling thread's Looper, so passing null
     * requires a thread that has one.
     */
    public NetdiskGoogleDriveUtils(Context context, Handler handler) {
        mContext = context;
        if (mContext == null) {
            mContext = ApplicationStone.getInstance();
        }
        mHandler = handler;
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            };
        }
    }

    /**
     * Created on the first show and reused afterwards; its cancel button only dismisses the dialog
     * and does not stop any request.
     */
    private CustomDialogProgressLoading mCustomDialogLoading;

    /**
     * Any exception from building or showing the dialog is printed and swallowed, so a failure
     * here never stops the caller.
     */
    private void showDataLoadingProgress() {
        try {
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
                        .setTitle("").setCancelable(false).create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideDataLoadingProgress();
                    }
                });
            }
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAuthorizationURL() {
        return OAUTH_URL + "response_type=code"
                + "&redirect_uri=" + getRedirect_URI()
                + "&client_id=" + CLIENT_ID
                + "&scope=" + OAUTH_SCOPE
                + "&suppress_webview_warning=true";
    }

    public static String getRedirect_URI() {
        if (boolAuthType_OOB) {
            return REDIRECT_URI_OTHER;
        } else {
            return REDIRECT_URI_GOOGLE;
        }
    }

    /**
     * Does nothing when the dialog was never created; an exception on dismiss is printed and
     * ignored.
     */
    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Exchanges the authorization code from the consent redirect for tokens; the redirect_uri sent
     * here comes from the same getRedirect_URI used to build the authorization URL.
     */
    public void getAccess_token(String auth_code) {
        String url = TOKEN_URL;
        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        params.setHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addBodyParameter("client_id", CLIENT_ID);
        params.addBodyParameter("grant_type", GRANT_TYPE_Token);
        params.addBodyParameter("redirect_uri", getRedirect_URI());
        params.addBodyParameter("code", auth_code);
        BaseAPI.httpPOST(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                // Any parsed object counts as success, even one with empty token fields. The
                // setters then keep whatever token was stored before, so a response without
                // refresh_token leaves the previous refresh token in place.
                GoogleDriveAccessToken resp = JSON.parseObject(result, GoogleDriveAccessToken.class);
                if (resp != null) {
                    // The flag and tokens are committed before the message is posted, so a
                    // receiver that reads preferences on ACCESS_TOKEN_SUCCESS already sees the new
                    // tokens.
                    setNetDiskGoogleDriveLogin(true);
                    setNetDiskGoogleDriveAccessToken(resp.getAccess_token());
                    setNetDiskGoogleDriveRefreshToken(resp.getRefresh_token());
                    Message message = mHandler.obtainMessage();
                    message.what = ACCESS_TOKEN_SUCCESS;
                    message.obj = result;
                    mHandler.sendMessage(message);
                    // Besides the handler message, the outcome is broadcast on the event bus under
                    // code 5592405 with true or false, so listeners without the handler also learn
                    // the login state.
                    EventBusUtils.sendEvent(new EventBusData<Object>(
                            5592405, true));
                } else {
                    // A null parse result is handled like a failed request: the login flag is
                    // cleared and both tokens are removed.
                    setNetDiskGoogleDriveLogin(false);
                    removeNetDiskGoogleDriveTokens();
                    Message message = mHandler.obtainMessage();
                    message.what = ACCESS_TOKEN_ERROR;
                    message.obj = result;
                    mHandler.sendMessage(message);
                    EventBusUtils.sendEvent(new EventBusData<Object>(
                            5592405, false));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request failure logs the account out and drops both tokens, so the user has
                // to authorize again.
                setNetDiskGoogleDriveLogin(false);
                removeNetDiskGoogleDriveTokens();
                Message message = mHandler.obtainMessage();
                message.what = ACCESS_TOKEN_ERROR;
                message.obj = ("Failed to get access_token." + ex.getMessage());
                mHandler.sendMessage(message);
                EventBusUtils.sendEvent(new EventBusData<Object>(
                        5592405, false));
            }
        });
    }

    /**
     * Trades the stored refresh token for a new access token, with the same success and failure
     * handling as getAccess_token; when no refresh token is stored, an empty value is sent.
     */
    public void getRefreshToken() {
        String refresh_token = getNetDiskGoogleDriveRefreshToken();

        String url = TOKEN_URL;
        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        params.setHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addBodyParameter("client_id", CLIENT_ID);
        params.addBodyParameter("grant_type", GRANT_TYPE_Refresh);
        params.addBodyParameter("refresh_token", refresh_token);
        BaseAPI.httpPOST(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                GoogleDriveAccessToken resp = JSON.parseObject(result, GoogleDriveAccessToken.class);
                if (resp != null) {
                    setNetDiskGoogleDriveLogin(true);
                    setNetDiskGoogleDriveAccessToken(resp.getAccess_token());
                    setNetDiskGoogleDriveRefreshToken(resp.getRefresh_token());
                    Message message = mHandler.obtainMessage();
                    message.what = ACCESS_TOKEN_SUCCESS;
                    message.obj = result;
                    mHandler.sendMessage(message);
                    EventBusUtils.sendEvent(new EventBusData<Object>(
                            5592405, true));
                } else {
                    setNetDiskGoogleDriveLogin(false);
                    removeNetDiskGoogleDriveTokens();
                    Message message = mHandler.obtainMessage();
                    message.what = ACCESS_TOKEN_ERROR;
                    message.obj = result;
                    mHandler.sendMessage(message);
                    EventBusUtils.sendEvent(new EventBusData<Object>(
                            5592405, false));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed refresh also removes the refresh token, so later refresh calls send an
                // empty token until getAccess_token runs again.
                setNetDiskGoogleDriveLogin(false);
                removeNetDiskGoogleDriveTokens();
                Message message = mHandler.obtainMessage();
                message.what = ACCESS_TOKEN_ERROR;
                message.obj = ("Failed to get refresh_token." + ex.getMessage());
                mHandler.sendMessage(message);
                EventBusUtils.sendEvent(new EventBusData<Object>(
                        5592405, false));
            }
        });
    }

    /**
     * Asks the revoke endpoint to invalidate the current access token, passing the token both in
     * the URL and in the form body.
     */
    public void getRevoke() {
        String access_token = getNetDiskGoogleDriveAccessToken();
        String url=REVOKE_URL
                +"authorization="+access_token
                +"&token="+access_token
                +"&client_id="+CLIENT_ID;
        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        params.setHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addBodyParameter("client_id", CLIENT_ID);
        params.addBodyParameter("token", access_token);
        params.addBodyParameter("authorization", access_token);
        BaseAPI.httpPOST(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                // These callbacks run after the local logout below. The empty-string setters store
                // nothing, so it is removeNetDiskGoogleDriveTokens that actually clears the
                // tokens.
                setNetDiskGoogleDriveLogin(false);
                setNetDiskGoogleDriveAccessToken("");
                setNetDiskGoogleDriveRefreshToken("");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                setNetDiskGoogleDriveLogin(false);
                setNetDiskGoogleDriveAccessToken("");
                setNetDiskGoogleDriveRefreshToken("");
            }
        });
        // Runs as soon as the request is queued, not when it answers, so the app is logged out
        // locally whether or not the revoke succeeds.
        setNetDiskGoogleDriveLogin(false);
        removeNetDiskGoogleDriveTokens();
    }

    /**
     * Starts with no page token and a fresh list, so each call collects its own result.
     */
    public void getFileList(String parentId) {
        getFileList(parentId, "", new ArrayList<GoogleDriveFileModel>());
    }

    /**
     * Drive answers a listing in pages. Each page's files are added to listFiles, and the next
     * page is asked for with its token, so FILE_LIST_SUCCESS carries the files of every page.
     */
    private void getFileList(final String parentId, String pageToken, final List<GoogleDriveFileModel> listFiles) {
        String url = "https://www.googleapis.com/drive/v3/files";
        // Excludes trashed items; explicitlyTrashed is tested as well as trashed, covering items
        // trashed directly as well as those trashed along with a parent folder.
        String qString = "trashed=false and explicitlyTrashed=false";
        if (TextUtils.isEmpty(parentId)) {
            qString += " and 'root' in parents";
        } else {
            // Example: parentId abc gives q = trashed=false and explicitlyTrashed=false and 'abc'
            // in parents.
            qString += (" and '" + parentId + "' in parents");
        }

        String access_token = getNetDiskGoogleDriveAccessToken();
        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        // Every Drive call here except the download passes access_token as a query parameter; an
        // expired token is not refreshed here, and the request simply fails with its error text.
        params.addQueryStringParameter("access_token", access_token);
        // The list response nests its items under "files", so the field list is wrapped as
        // files(...), beside the next page's token. Upload requests use SHOW_FIELDS bare because
        // they return a single file resource.
        params.addQueryStringParameter("fields",
                String.format("nextPageToken,files(%s)", SHOW_FIELDS));
        params.addQueryStringParameter("q", qString);
        // Left out on the first page; each later page passes the token taken from the previous
        // response.
        if (!TextUtils.isEmpty(pageToken)) {
            params.addQueryStringParameter("pageToken", pageToken);
        }
        BaseAPI.httpGET(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                GoogleDriveFileModel_Response resp = JSON.parseObject(
                        result, GoogleDriveFileModel_Response.class);
                if ((resp == null) || (resp.getFiles() == null)) {
                    Message message = mHandler.obtainMessage();
                    message.what = FILE_LIST_ERROR;
                    message.obj = result;
                    mHandler.sendMessage(message);
                } else if (!TextUtils.isEmpty(resp.getNextPageToken())) {
                    listFiles.addAll(resp.getFiles());
                    getFileList(parentId, resp.getNextPageToken(), listFiles);
                } else {
                    listFiles.addAll(resp.getFiles());
                    Message message = mHandler.obtainMessage();
                    message.what = FILE_LIST_SUCCESS;
                    message.obj = listFiles;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure on any page reports only the error text; files gathered from earlier
                // pages are dropped.
                Message message = mHandler.obtainMessage();
                message.what = FILE_LIST_ERROR;
                message.obj = ("Failed to get file list." + ex.getMessage());
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Uploads a local file as a new Drive file in one multipart request. A JSON metadata part
     * carries the name and, when given, the parent id; it is followed by the file bytes with a
     * MIME type from FileUtils. With an empty parentId no parents field is sent, and Drive places
     * the file in the root of My Drive.
     */
    public void getFileUpload(String parentId, final File file) {
        String access_token = getNetDiskGoogleDriveAccessToken();

        String url = "https://www.googleapis.com/upload/drive/v3/files";
        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        params.addQueryStringParameter("uploadType", "multipart");
        params.addQueryStringParameter("access_token", access_token);
        params.addQueryStringParameter("fields", SHOW_FIELDS);
        JSONObject json = new JSONObject();
        try {
            json.put("name", file.getName());
            if (!TextUtils.isEmpty(parentId)) {
                json.put("parents", new JSONArray(Arrays.asList(new String[]{parentId})));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The metadata part is added before the file part because Drive reads the first part of a
        // related multipart body as the file's metadata.
        params.addBodyParameter("attributes", json.toString(), "application/json");
        params.addBodyParameter("file", file, FileUtils.getFileMimeTypeFromFile(file));
        try {
            // Marks the body as multipart/related, the type Drive's multipart upload expects.
            params.getRequestBody().setContentType("related");
        } catch (IOException e) {
            e.printStackTrace();
        }
        BaseAPI.httpPOST(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                // The response holds the SHOW_FIELDS of the new file; the local path is attached
                // so the receiver can link the new Drive id to the file just sent.
                GoogleDriveFileModel fileModel = JSON.parseObject(result, GoogleDriveFileModel.class);
                fileModel.setFilePathLocal(file.getPath());
                Message message = mHandler.obtainMessage();
                message.what = UPLOAD_FILE_SUCCESS;
                message.obj = fileModel;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message message = mHandler.obtainMessage();
                message.what = UPLOAD_FILE_ERROR;
                message.obj = ("Failed to upload file." + ex.getMessage());
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Downloads a Drive file's content (alt=media) into a per-file folder under the app's download
     * folder for the stored user id, then posts the updated model.
     */
    public void getFileDownload(final FileModel_NetworkDisk fileModel,
            final boolean boolDownloadAndOpen) {
        String fileID = fileModel.getFileId();
        String access_token = getNetDiskGoogleDriveAccessToken();
        String url = "https://www.googleapis.com/drive/v3/files/%s?alt=media";
        url = String.format(url, fileID);
        String saveLocalFolder = ApplicationStone.getInstance()
                .getAppGoogleDrivePathDownload(getNetDiskGoogleDriveUserID())
                + File.separator + StringUtils.getMD5String(fileID);
        String saveLocalPath = saveLocalFolder
                + File.separator + fileModel.getFileName();
        // A file name such as ../x resolves outside the per-file folder; such a path is refused
        // with DOWNLOAD_FILE_ERROR before anything is deleted or fetched.
        if (!isPathInsideFolder(saveLocalFolder, saveLocalPath)) {
            Message message = mHandler.obtainMessage();
            message.what = DOWNLOAD_FILE_ERROR;
            message.obj = ("Failed to download file." + "Invalid file name.");
            mHandler.sendMessage(message);
            return;
        }
        // Any earlier copy at the target path is removed first, so the download writes a new file.
        if (FileUtils.isFileExist(saveLocalPath)) {
            FileUtils.deleteFile(saveLocalPath);
        }

        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        // Here the token goes in a Bearer header, while the other calls pass access_token as a
        // query parameter.
        params.addHeader("Authorization", "Bearer " + access_token);
        params.setAutoResume(true);
        params.setAutoRename(true);
        params.setSaveFilePath(saveLocalPath);
        BaseAPI.downloadFile(url, params, new xUtilsCallBackProgress<File>() {
            @Override
            public void onSuccess(File result) {
                // The caller's model is updated in place from the saved file, so it carries the
                // local path and the actual byte count.
                fileModel.setFilePath(result.getPath());
                fileModel.setFileSize(result.length());
                Message message = mHandler.obtainMessage();
                message.what = DOWNLOAD_FILE_SUCCESS;
                // arg1 tells the receiver what to do next: 100 when the file is to be opened after
                // the download, -100 when it is only saved.
                if (boolDownloadAndOpen) {
                    message.arg1 = 100;
                } else {
                    message.arg1 = -100;
                }
                message.obj = fileModel;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message message = mHandler.obtainMessage();
                message.what = DOWNLOAD_FILE_ERROR;
                message.obj = ("Failed to download file." + ex.getMessage());
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes . and .. segments and follows
     * symbolic links where they exist. It then requires the target to start with the folder plus a
     * separator. Example: folder /d/abc and path /d/abc/../x resolve to /d/abc and /d/x, giving
     * false, while /d/abc/f.txt gives true. The separator stops /d/abcd/f from matching, and an
     * IOException counts as outside.
     */
    private static boolean isPathInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sends a PATCH to the upload endpoint for the file id, with uploadType=multipart and
     * addParents set to the model's parent id as query parameters; the raw response is posted as
     * UPDATE_FILE_SUCCESS.
     */
    public void getFileUpdate002(FileModel_NetworkDisk fileModel, final File file) {
        String parentId = fileModel.getParentId();
        String fileID = fileModel.getFileId();
        fileModel.getFileName();
        String access_token = getNetDiskGoogleDriveAccessToken();
        String url = "https://www.googleapis.com/upload/drive/v3/files/" + fileID;
        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        params.addQueryStringParameter("access_token", access_token);
        params.addQueryStringParameter("uploadType", "multipart");
        params.addQueryStringParameter("addParents", parentId);
        BaseAPI.httpPATCH(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                Message message = mHandler.obtainMessage();
                message.what = UPDATE_FILE_SUCCESS;
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message message = mHandler.obtainMessage();
                message.what = UPDATE_FILE_ERROR;
                message.obj = ("Failed to update file." + ex.getMessage());
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Replaces a Drive file with a local one in two steps. The existing file is deleted first, and
     * only then is the local file uploaded as a new file, so the Drive id changes.
     */
    public void getFileUpdate(FileModel_NetworkDisk fileModel, final File file) {
        getFileUpdateStep1(fileModel, file);
    }

    public void getFileUpdateStep1(final FileModel_NetworkDisk fileModel, final File file) {
        String fileID = fileModel.getFileId();
        String access_token = getNetDiskGoogleDriveAccessToken();
        String url = "https://www.googleapis.com/drive/v3/files/" + fileID;
        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        params.addQueryStringParameter("access_token", access_token);
        BaseAPI.httpDELETE(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                // The upload starts only from the delete's success callback; if the delete fails,
                // UPDATE_FILE_ERROR is posted and nothing is uploaded. If the upload then fails,
                // the old file is already gone.
                getFileUpdateStep2(fileModel, file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message message = mHandler.obtainMessage();
                message.what = UPDATE_FILE_ERROR;
                message.obj = ("Failed to update file." + ex.getMessage());
                mHandler.sendMessage(message);
            }
        });
    }

    public void getFileUpdateStep2(final FileModel_NetworkDisk fileModel, final File file) {
        // The stored parent id may hold several ids joined by commas, and only the first is used,
        // so a,b gives a; getParentId must not return null here.
        String parentId = fileModel.getParentId().split(",")[0];
        String access_token = getNetDiskGoogleDriveAccessToken();

        String url = "https://www.googleapis.com/upload/drive/v3/files";
        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        params.addQueryStringParameter("uploadType", "multipart");
        params.addQueryStringParameter("access_token", access_token);
        params.addQueryStringParameter("fields", SHOW_FIELDS);
        JSONObject json = new JSONObject();
        try {
            json.put("name", file.getName());
            if (!TextUtils.isEmpty(parentId)) {
                json.put("parents", new JSONArray(Arrays.asList(new String[]{parentId})));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("attributes", json.toString(), "application/json");
        params.addBodyParameter("file", file, FileUtils.getFileMimeTypeFromFile(file));
        try {
            params.getRequestBody().setContentType("related");
        } catch (IOException e) {
            e.printStackTrace();
        }
        BaseAPI.httpPOST(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                // Size, new id and md5Checksum come from the SHOW_FIELDS response. Storing the
                // checksum as the old MD5 lets getGoogleDriveFileState compare the local copy
                // later against what was uploaded.
                GoogleDriveFileModel googleDriveFileModel = JSON.parseObject(result,
                        GoogleDriveFileModel.class);
                fileModel.setFilePath(file.getPath());
                fileModel.setFileSize(googleDriveFileModel.getSize());
                // The id is replaced because the upload created a new file; anything keyed by the
                // old id has to move to this one.
                fileModel.setFileId(googleDriveFileModel.getId());
                fileModel.setFileMD5_Old(googleDriveFileModel.getMd5Checksum());
                Message message = mHandler.obtainMessage();
                message.what = UPDATE_FILE_SUCCESS;
                message.obj = fileModel;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message message = mHandler.obtainMessage();
                message.what = UPDATE_FILE_ERROR;
                message.obj = ("Failed to update file." + ex.getMessage());
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Moves a file by PATCHing its parents. removeParents gets the model's whole parent id string,
     * so a comma-joined list of ids is removed at once, and addParents gets the target, or RootID
     * when the target is empty.
     */
    public void getFileMove(FileModel_NetworkDisk fileModel_oldFile, final String toParentId) {
        String access_token = getNetDiskGoogleDriveAccessToken();
        String url = "https://www.googleapis.com/drive/v3/files/" + fileModel_oldFile.getFileId();
        String toParentId2 = toParentId;
        if (TextUtils.isEmpty(toParentId)) {
            toParentId2 = NetdiskGoogleDriveUtils.RootID;
        }
        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        params.addQueryStringParameter("access_token", access_token);
        params.addQueryStringParameter("removeParents", fileModel_oldFile.getParentId());
        params.addQueryStringParameter("addParents", toParentId2);
        BaseAPI.httpPATCH(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                Message message = mHandler.obtainMessage();
                message.what = MOVE_FILE_SUCCESS;
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message message = mHandler.obtainMessage();
                message.what = MOVE_FILE_ERROR;
                message.obj = ("Failed to move file." + ex.getMessage());
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Deletes the file by id outright rather than moving it to the trash; the raw response is
     * posted on success.
     */
    public void getFileDelete(final String fileID) {
        String access_token = getNetDiskGoogleDriveAccessToken();
        String url = "https://www.googleapis.com/drive/v3/files/" + fileID;
        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        params.addQueryStringParameter("access_token", access_token);
        BaseAPI.httpDELETE(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                Message message = mHandler.obtainMessage();
                message.what = DELETE_FILE_SUCCESS;
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message message = mHandler.obtainMessage();
                message.what = DELETE_FILE_ERROR;
                message.obj = ("Failed to delete file." + ex.getMessage());
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Creates a folder by posting only JSON metadata with the Drive folder MIME type; with an
     * empty parentId no parents are sent, so the folder goes to the root.
     */
    public void getCreteFolder(String parentId, String strFolderName) {
        String access_token = getNetDiskGoogleDriveAccessToken();

        String url = "https://www.googleapis.com/drive/v3/files";
        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        params.addQueryStringParameter("access_token", access_token);
        // A plain JSON body is used here in place of the multipart body the uploads use; the raw
        // created resource is posted as CREATE_FOLDER_SUCCESS.
        params.setAsJsonContent(true);
        JSONObject json = new JSONObject();
        try {
            json.put("name", strFolderName);
            json.put("mimeType", "application/vnd.google-apps.folder");
            if (!TextUtils.isEmpty(parentId)) {
                json.put("parents", new JSONArray(Arrays.asList(new String[]{parentId})));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(json.toString());
        BaseAPI.httpPOST(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                Message message = mHandler.obtainMessage();
                message.what = CREATE_FOLDER_SUCCESS;
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message message = mHandler.obtainMessage();
                message.what = CREATE_FOLDER_ERROR;
                message.obj = ("Failed to create folder." + ex.getMessage());
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Renames by PATCHing only the name field, which leaves content and parents unchanged.
     */
    public void getFileRename(String fileId, String newFileName) {
        String access_token = getNetDiskGoogleDriveAccessToken();
        String url = "https://www.googleapis.com/drive/v3/files/" + fileId;
        RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
        params.addQueryStringParameter("access_token", access_token);
        params.setAsJsonContent(true);
        JSONObject json = new JSONObject();
        try {
            json.put("name", newFileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(json.toString());
        BaseAPI.httpPATCH(url, params, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                Message message = mHandler.obtainMessage();
                message.what = RENAME_FILE_SUCCESS;
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message message = mHandler.obtainMessage();
                message.what = RENAME_FILE_ERROR;
                message.obj = ("Failed to rename file." + ex.getMessage());
                mHandler.sendMessage(message);
            }
        });
    }





    /**
     * Values for Message.what. Successes run from 100 to 180 in steps of ten and errors from 400
     * to 408, each error paired with the success of the same operation.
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
     * One preferences file, named after the app's Google Drive name, holds the login flag, tokens,
     * user id, list caches and per-file models. Cache keys and file ids therefore share a
     * namespace with the fixed netdisk_GoogleDrive_ keys.
     */
    public static SharedPreferences getGoogleDriveSharedPreferences() {
        return ApplicationStone.getInstance().getSharedPreferences(
                "CacheKeyGoogleDriveDataLocal_" + ApplicationStone.getInstance()
                        .NETDISK_GOOGLEDRIVE_NAME, Context.MODE_PRIVATE);
    }


    /**
     * Logs out and wipes the whole preferences file. getRevoke reads the access token before the
     * clear, so the revoke request still carries it; its callbacks may arrive later and write the
     * login flag back as false.
     */
    public static void clearGoogleDriveCacheData() {
        NetdiskGoogleDriveUtils mDropboxUtils = new NetdiskGoogleDriveUtils(
                ApplicationStone.getInstance(), null);
        mDropboxUtils.getRevoke();
        getGoogleDriveSharedPreferences().edit().clear().commit();
        EventBusUtils.sendEvent(new EventBusData<Object>(
                5592405, false));
    }

    /**
     * Defaults to GoogleDrive_UserID_0 when no id was stored; getFileDownload uses it to pick the
     * download folder.
     */
    public static String getNetDiskGoogleDriveUserID() {
        return getGoogleDriveSharedPreferences().getString(
                "netdisk_GoogleDrive_UserID", "GoogleDrive_UserID_0");
    }

    public static void setNetDiskGoogleDriveUserID(String userID) {
        getGoogleDriveSharedPreferences().edit().putString(
                "netdisk_GoogleDrive_UserID", userID).commit();
    }

    public static boolean getNetDiskGoogleDriveLogin() {
        return getGoogleDriveSharedPreferences().getBoolean(
                "netdisk_GoogleDrive_login", false);
    }

    public static void setNetDiskGoogleDriveLogin(boolean boolLogin) {
        getGoogleDriveSharedPreferences().edit().putBoolean(
                "netdisk_GoogleDrive_login", boolLogin).commit();
    }

    public static String getNetDiskGoogleDriveAccessToken() {
        return getGoogleDriveSharedPreferences().getString(
                "netdisk_GoogleDrive_access_token", "");
    }

    /**
     * Removes the stored access and refresh tokens; the setters keep a stored token when given
     * an empty one.
     */
    private static void removeNetDiskGoogleDriveTokens() {
        getGoogleDriveSharedPreferences().edit().remove("netdisk_GoogleDrive_access_token")
                .remove("netdisk_GoogleDrive_refresh_token").commit();
    }

    /**
     * A null or empty token is ignored rather than stored, so clearing a token needs
     * removeNetDiskGoogleDriveTokens.
     */
    public static void setNetDiskGoogleDriveAccessToken(String access_token) {
        if (!TextUtils.isEmpty(access_token)) {
            getGoogleDriveSharedPreferences().edit().putString(
                    "netdisk_GoogleDrive_access_token", access_token).commit();
        }
    }

    public static String getNetDiskGoogleDriveRefreshToken() {
        return getGoogleDriveSharedPreferences().getString(
                "netdisk_GoogleDrive_refresh_token", "");
    }

    public static void setNetDiskGoogleDriveRefreshToken(String refresh_token) {
        if (!TextUtils.isEmpty(refresh_token)) {
            getGoogleDriveSharedPreferences().edit().putString(
                    "netdisk_GoogleDrive_refresh_token", refresh_token).commit();
        }
    }

    /**
     * Returns a new empty list when nothing is cached or the stored text has no braces; an empty
     * list saved as [] comes back here without being parsed.
     */
    public static List<GoogleDriveFileModel> getCacheGoogleDriveDataToLocal(String cacheKey) {
        String json = getGoogleDriveSharedPreferences().getString(cacheKey, "");
        if (TextUtils.isEmpty(json) || (!json.contains("{")) || (!json.contains("}"))) {
            return new ArrayList<GoogleDriveFileModel>();
        }
        return JSON.parseObject(json, new TypeReference<List<GoogleDriveFileModel>>() {
        });
    }

    /**
     * A null list is saved as [], which the reader above returns as an empty list.
     */
    public static void setCacheGoogleDriveDataToLocal(String cacheKey,
            List<GoogleDriveFileModel> listGoogleDriveInfo) {
        if (listGoogleDriveInfo == null) {
            listGoogleDriveInfo = new ArrayList<GoogleDriveFileModel>();
        }
        String json = JSON.toJSONString(listGoogleDriveInfo);
        getGoogleDriveSharedPreferences().edit().putString(cacheKey, json).commit();
    }

    /**
     * Stores the model as JSON under the bare file id; a null model is ignored and serialization
     * errors are printed.
     */
    public static void setCacheGoogleDriveNetworkModelOne(String fileId, FileModel_NetworkDisk fileData) {
        if (fileData != null) {
            try {
                String json = JSON.toJSONString(fileData);
                getGoogleDriveSharedPreferences().edit().putString(fileId, json).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the id has no entry, the entry lacks braces, or parsing throws.
     */
    public static FileModel_NetworkDisk getCacheGoogleDriveNetworkModelOne(String fileId) {
        try {
            String json = getGoogleDriveSharedPreferences().getString(fileId, "");
            if (TextUtils.isEmpty(json)
                    || (!json.contains("{")) || (!json.contains("}"))) {
                return null;
            }
            return JSON.parseObject(json, FileModel_NetworkDisk.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty string when no model is cached for the id or reading it throws.
     */
    public static String getCacheGoogleDriveFilePathOne(String fileId) {
        try {
            FileModel_NetworkDisk fileModel_NetworkDisk_Old = getCacheGoogleDriveNetworkModelOne(fileId);
            if (fileModel_NetworkDisk_Old != null) {
                return fileModel_NetworkDisk_Old.getFilePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Compares the cached record of a downloaded file with the file now on disk and with a size
     * supplied by the caller. It returns 1 when MD5 and size both match, 2 when only the MD5
     * differs, 3 when only the size differs and 4 when both differ. It returns 0 when there is no
     * record, when the local file is gone, or when an exception is caught.
     */
    public static int getGoogleDriveFileState(String fileId, long fileSize) {
        int intStatus = 0;
        try {
            FileModel_NetworkDisk fileModel_NetworkDisk_Old = getCacheGoogleDriveNetworkModelOne(
                    fileId);
            if (fileModel_NetworkDisk_Old != null) {
                String filePath = fileModel_NetworkDisk_Old.getFilePath();
                if (FileUtils.isFileExist(filePath)) {
                    String strFileMD5_Old = fileModel_NetworkDisk_Old
                            .getFileMD5_Old();
                    String strFileMD5_Now = FileUtils.getFileMD5(filePath);
                    long fileSize_Old = fileModel_NetworkDisk_Old.getFileSize();
                    // Example: a record with size 1000 and MD5 A, and a local file that now hashes
                    // to B, gives 2 with fileSize 1000 and 4 with fileSize 1200. A record without
                    // an MD5 throws here, and the catch returns 0.
                    if ((!strFileMD5_Old.equalsIgnoreCase(strFileMD5_Now))
                            && (fileSize_Old != fileSize)) {
                        intStatus = 4;

                    } else if (fileSize_Old != fileSize) {
                        intStatus = 3;

                    } else if (!strFileMD5_Old.equalsIgnoreCase(strFileMD5_Now)) {
                        intStatus = 2;

                    } else {
                        intStatus = 1;
                    }
                    fileModel_NetworkDisk_Old.setFilePath(filePath);
                    setCacheGoogleDriveNetworkModelOne(fileId, fileModel_NetworkDisk_Old);
                } else {
                    // The local copy no longer exists, so its record is removed and 0 is returned.
                    getGoogleDriveSharedPreferences().edit().remove(fileId).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intStatus;
    }


}
