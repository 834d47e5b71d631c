/*
 * Wraps the Dropbox HTTP API for the app's network-disk feature: it builds the OAuth authorize
 * URL, exchanges or refreshes tokens, lists, uploads, downloads, overwrites, moves, renames and
 * deletes files, and creates folders. Request methods read the access token from one
 * SharedPreferences file and send an asynchronous request through BaseAPI. They report back by
 * posting a Message to mHandler whose what is one of the success or error codes at the end of the
 * class. Token calls also store the login flag and tokens and post a login event through
 * EventBusUtils. The same preferences file holds the user ID, cached file lists and per-file
 * cached models, which getDropBoxDriveFileState compares against local files. File calls send
 * whatever access token is stored, so a token exchange or refresh must have succeeded first.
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
import com.rensabex.JNIMethodCall;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.http.xUtilsCallBackProgress;
import com.stone.app.model.DropBoxDriveAccessToken;
import com.stone.app.model.DropBoxDriveFileModel;
import com.stone.app.model.DropBoxDriveFileModel_Response;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.view.CustomDialogProgressLoading;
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

public class NetdiskDropBoxDriveUtils
{
	
	/**
	 * Client credentials sent as body fields in the token exchange, the refresh and the revoke
	 * request, and also placed in the revoke URL.
	 */
	public static String CLIENT_ID = "YOUR_DROPBOX_CLIENT_ID";
	public static String CLIENT_SECRET = "YOUR_DROPBOX_CLIENT_SECRET";
	public static String OAUTH_URL = "https://www.dropbox.com/oauth2/authorize?";
	/**
	 * The same redirect URI goes into the authorize URL and the token-exchange body, and the two
	 * must match for the code exchange to be accepted.
	 */
	public static String REDIRECT_URI = "http://localhost:5000";
	public static String OAUTH_SCOPE = "";
	public static String TOKEN_URL = "https://api.dropboxapi.com/oauth2/token?";
	public static String GRANT_TYPE_Token = "authorization_code";
	public static String GRANT_TYPE_Refresh = "refresh_token";
	public static String USER_INFO_URL = "https://api.dropboxapi.com/2/users/get_account?";
	public static String REVOKE_URL = "https://api.dropboxapi.com/2/auth/token/revoke?";  // 获取 DropboxDrive 撤销 AccessToken地址
	public static final boolean boolAuthType_OOB = false;
	
	public String SHOW_FIELDS = "id,name,created_at,modified_at,size,extension,owned_by,parent,item_status,type";
	
	private Context mContext;
	/**
	 * Receives every result Message, and callbacks read it when they fire, so it must outlive the
	 * asynchronous requests started through this instance.
	 */
	private Handler mHandler;
	
	public NetdiskDropBoxDriveUtils(Context context_, Handler handler_)
	{
		// A null context falls back to the application instance, so the preferences and dialog
		// code always have a Context.
		this.mContext = context_;
		if(this.mContext == null)
		{
			this.mContext = ApplicationStone.getInstance();
		}
		this.mHandler = handler_;
		if(this.mHandler == null)
		{
			// The fallback Handler binds to the constructing thread's Looper, and its
			// handleMessage only calls the base method, so results posted to it are dropped.
			this.mHandler = new Handler()
			{

				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
				}
				
			};
		}
	}
	
	/**
	 * Built lazily on first show and reused afterwards; its cancel button only dismisses it and
	 * does not stop a running request.
	 */
	private CustomDialogProgressLoading mCustomDialogLoading;  // 正在加载...这个dialog
	private void showDataLoadingProgress()
	{
		try
		{
			// Created once, so a later show reuses the same dialog and its listener.
			if(mCustomDialogLoading == null)
			{
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						hideDataLoadingProgress();
					}
				});
			}
			mCustomDialogLoading.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
//-----------------------------------------------------------自定义方法------------------------------------------------------------∀∀∀
	
	/**
	 * 获取 DropBox 网盘 网盘 授权地址(oauth)
	 */
	public static String getAuthorizationURL()
	{
		// The state parameter is OAUTH_SCOPE followed by the current time in milliseconds, so each
		// generated URL carries a different state value.
		return OAUTH_URL + "response_type=code&redirect_uri=" + REDIRECT_URI + "&client_id=" + CLIENT_ID + "&state=" + OAUTH_SCOPE + System.currentTimeMillis();
	}
	
	/**
	 * 隐藏加载中...这个dialog
	 */
	private void hideDataLoadingProgress()
	{
		try
		{
			if(mCustomDialogLoading != null)
			{
				mCustomDialogLoading.dismiss();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 根据获取到的 授权码 再次获取 Access Token(访问委托令牌)
	 */
	public void getAccess_token(String auth_code)
	{
		// Form-encoded POST that trades the one-time authorization code for tokens; redirect_uri
		// must equal the one used in getAuthorizationURL.
		RequestParams params = xUtilsAPI.getRequestParamsCommon(TOKEN_URL);
		params.setHeader("Content-Type", "application/x-www-form-urlencoded");
		params.addBodyParameter("client_id", CLIENT_ID);
		params.addBodyParameter("client_secret", CLIENT_SECRET);
		params.addBodyParameter("grant_type", GRANT_TYPE_Token);
		params.addBodyParameter("redirect_uri", REDIRECT_URI);
		params.addBodyParameter("code", auth_code);
		
		BaseAPI.httpPOST(TOKEN_URL, params, new xUtilsCallBackCommon<String>()
		{
			@Override
			public void onSuccess(String result)
			{
				// A parsed token object, even one with missing fields, counts as success; only a
				// null parse result takes the failure branch.
				DropBoxDriveAccessToken accessToken = JSON.parseObject(result, DropBoxDriveAccessToken.class);
				if(accessToken != null)
				{
					setNetDiskDropBoxDriveLogin(true);
					// The setters skip empty values, so a response without a refresh token keeps
					// the previously stored one instead of erasing it.
					setNetDiskDropBoxDriveAccessToken(accessToken.getAccess_token());
					setNetDiskDropBoxDriveRefreshToken(accessToken.getRefresh_token());
					
					// The handler gets the raw response text rather than the parsed object.
					Message message = mHandler.obtainMessage();
					message.what = ACCESS_TOKEN_SUCCESS;
					message.obj = result;
					mHandler.sendMessage(message);
					
					//  发送登录成功的 EventBUS 消息
					EventBusUtils.sendEvent(new EventBusData<Boolean>(8947848, true));
					// Only the code-exchange path reports this success tag; a refresh that
					// succeeds does not.
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_DROPBOXLOGINSUCCESS");
				}
				else
				{
					// Failure clears the login flag and removes both tokens directly, because the
					// setters cannot store empty values.
					setNetDiskDropBoxDriveLogin(false);
					removeNetDiskDropBoxDriveTokens();
					
					Message message = mHandler.obtainMessage();
					message.what = ACCESS_TOKEN_ERROR;
					message.obj = result;
					mHandler.sendMessage(message);
					
					//  发送登录失败的 EventBUS 消息
					EventBusUtils.sendEvent(new EventBusData<Boolean>(8947848, false));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				// Network or HTTP failure is handled the same as an unparsable response: logged
				// out, tokens removed, ACCESS_TOKEN_ERROR plus a false login event.
				setNetDiskDropBoxDriveLogin(false);
				removeNetDiskDropBoxDriveTokens();
				
				Message message = mHandler.obtainMessage();
				message.what = ACCESS_TOKEN_ERROR;
				message.obj = "Failed to get access_token." + ex.getMessage();
				mHandler.sendMessage(message);
				
				//  发送登录失败的 EventBUS 消息
				EventBusUtils.sendEvent(new EventBusData<Boolean>(8947848, false));
			}
		});
	}
	
	
	/**
	 * 获取 RefreshToken(访问刷新委托令牌)
	 */
	public void getRefreshToken()
	{
		// Without a stored refresh token the method returns at once and posts nothing, so callers
		// waiting on mHandler get no message in that case.
		String refresh_token = getNetDiskDropBoxDriveRefreshToken();
		if(!TextUtils.isEmpty(refresh_token))
		{
			RequestParams params = xUtilsAPI.getRequestParamsCommon(TOKEN_URL);
			params.setHeader("Content-Type", "application/x-www-form-urlencoded");
			params.addBodyParameter("client_id", CLIENT_ID);
			params.addBodyParameter("client_secret", CLIENT_SECRET);
			params.addBodyParameter("grant_type", GRANT_TYPE_Refresh);
			params.addBodyParameter("refresh_token", refresh_token);
			
			BaseAPI.httpPOST(TOKEN_URL, params, new xUtilsCallBackCommon<String>()
			{

				@Override
				public void onSuccess(String result)
				{
					// Success and failure handling mirror getAccess_token: store tokens, post
					// ACCESS_TOKEN_SUCCESS and a true login event, or log out and remove tokens.
					DropBoxDriveAccessToken accessToken = JSON.parseObject(result, DropBoxDriveAccessToken.class);
					if(accessToken != null)
					{
						setNetDiskDropBoxDriveLogin(true);
						setNetDiskDropBoxDriveAccessToken(accessToken.getAccess_token());
						setNetDiskDropBoxDriveRefreshToken(accessToken.getRefresh_token());
						
						Message message = mHandler.obtainMessage();
						message.what = ACCESS_TOKEN_SUCCESS;
						message.obj = result;
						mHandler.sendMessage(message);
						
						//  发送登录成功的 EventBUS 消息
						EventBusUtils.sendEvent(new EventBusData<Boolean>(8947848, true));
					}
					else
					{
						setNetDiskDropBoxDriveLogin(false);
						removeNetDiskDropBoxDriveTokens();
						
						Message message = mHandler.obtainMessage();
						message.what = ACCESS_TOKEN_ERROR;
						message.obj = result;
						mHandler.sendMessage(message);
						
						//  发送登录失败的 EventBUS 消息
						EventBusUtils.sendEvent(new EventBusData<Boolean>(8947848, false));
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback)
				{
					setNetDiskDropBoxDriveLogin(false);
					removeNetDiskDropBoxDriveTokens();
					
					Message message = mHandler.obtainMessage();
					message.what = ACCESS_TOKEN_ERROR;
					message.obj =  "Failed to get refresh_token." + ex.getMessage();
					mHandler.sendMessage(message);
					
					//  发送登录失败的 EventBUS 消息
					EventBusUtils.sendEvent(new EventBusData<Boolean>(8947848, false));
				}
			});
		}
	}
	
	
	/**
	 * 撤销 DropboxDrive 网盘 AccessToken, 并清除本地登录状态
	 */
	public void getRevoke()
	{
		// The token is read before any reset below, so the revoke request still carries it even
		// though local state is cleared straight after sending.
		String access_token = getNetDiskDropBoxDriveAccessToken();
		// The token and client credentials are sent both in the URL query and as form body fields.
		String url = REVOKE_URL + "authorization=" + access_token + "&token=" + access_token + "&client_id=" + CLIENT_ID + "&client_secret=" + CLIENT_SECRET;
		
		RequestParams params = xUtilsAPI.getRequestParamsCommon(url);
		params.setHeader("Content-Type", "application/x-www-form-urlencoded");
		params.addBodyParameter("client_id", CLIENT_ID);
		params.addBodyParameter("client_secret", CLIENT_SECRET);
		params.addBodyParameter("token", access_token);
		params.addBodyParameter("authorization", access_token);
		
		BaseAPI.httpPOST(url, params, new xUtilsCallBackCommon<String>()
		{

			@Override
			public void onSuccess(String result)
			{
				// These setters skip empty strings, so here only the login flag actually changes;
				// the tokens were already removed when the request was sent.
				setNetDiskDropBoxDriveLogin(false);
				setNetDiskDropBoxDriveAccessToken("");
				setNetDiskDropBoxDriveRefreshToken("");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				setNetDiskDropBoxDriveLogin(false);
				setNetDiskDropBoxDriveAccessToken("");
				setNetDiskDropBoxDriveRefreshToken("");
			}
		});
		// Local state is reset at once, without waiting for the revoke response. The two callbacks
		// repeat the reset through the setters, which skip empty values, so there only the login
		// flag changes.
		setNetDiskDropBoxDriveLogin(false);
		removeNetDiskDropBoxDriveTokens();
	}
	
	
	/**
	 * 获取 DropboxDrive 网盘列表文件
	 * 
	 * @param parentId  父文件夹路径，如果为空，则默认为根目录
	 */
	public void getFileList(String parentId)
	{
		// Listing endpoint; the request body asks for one non-recursive page of at most 1000
		// entries.
		String target_id = "https://api.dropboxapi.com/2/files/list_folder";
		if(TextUtils.isEmpty(parentId))
		{
			// An empty path is Dropbox's root, so a null parent lists the root folder.
			parentId = "";
		}
		
		String access_token = getNetDiskDropBoxDriveAccessToken();

		RequestParams params = xUtilsAPI.getRequestParamsCommon(target_id);
		// The bearer token travels as an "authorization" query parameter rather than a header.
		params.addQueryStringParameter("authorization", "Bearer " + access_token);
		JSONObject json = new JSONObject();
		try
		{
			json.put("path", parentId);
			json.put("recursive", false);
			json.put("include_media_info", false);
			json.put("include_deleted", false);
			json.put("include_has_explicit_shared_members", false);
			json.put("include_mounted_folders", true);
			json.put("limit", 1000);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The JSON arguments go as a body part named "data" with an application/json content type.
		params.addBodyParameter("data", json.toString(), "application/json");

		BaseAPI.httpPOST(target_id, params, new xUtilsCallBackCommon<String>()
		{

			@Override
			public void onSuccess(String result)
			{
				// Sets fastjson's global date pattern to the ISO form with a literal Z before
				// parsing, so the entries' timestamps parse; the finally block restores it.
				JSON.DEFFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
				try
				{
				DropBoxDriveFileModel_Response resp = JSON.parseObject(result, DropBoxDriveFileModel_Response.class);
				// Only the entries of this one response are passed on; no continuation request is
				// made for folders holding more than the limit.
				if(resp != null && resp.getEntries() != null)
				{
					Message message = mHandler.obtainMessage();
					message.what = FILE_LIST_SUCCESS;
					// On success the handler receives the parsed entry list, while on failure it
					// receives the raw response text.
					message.obj = resp.getEntries();
					mHandler.sendMessage(message);
				}
				else
				{
					Message message = mHandler.obtainMessage();
					message.what = FILE_LIST_ERROR;
					message.obj = result;
					mHandler.sendMessage(message);
				}
				}
				finally
				{
				// This puts back the format the rest of the app parses with. It runs even when
				// parseObject throws.
				JSON.DEFFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				Message message = mHandler.obtainMessage();
				message.what = FILE_LIST_ERROR;
				message.obj = "Failed to get file list." + ex.getMessage();
				mHandler.sendMessage(message);
			}
		});
	}
	
	
	/**
	 * 上传 文件 到 指定 的 父文件夹
	 * 
	 * @param parentId  父文件夹路径，如果为空，则默认为根目录
	 * @param file   要上传的文件
	 */
	public void getFileUpload(String parentId, final File file)
	{
		// Uploads to Dropbox's content host; the file bytes are the body, and the JSON arguments
		// travel as the "arg" query parameter.
		String access_token = getNetDiskDropBoxDriveAccessToken();
		
		String target_id = "https://content.dropboxapi.com/2/files/upload";
		if(TextUtils.isEmpty(parentId))
		{
			parentId = "";
		}
		// The remote path is the parent path plus "/" plus the local file's name, for example
		// parent "" and "a.dwg" give "/a.dwg", and "/Docs" gives "/Docs/a.dwg".
		parentId = parentId + "/" + file.getName();
		RequestParams params = xUtilsAPI.getRequestParamsCommon(target_id);
		params.addQueryStringParameter("authorization", "Bearer " + access_token);
		JSONObject json = new JSONObject();
		try
		{
			json.put("path", parentId);
			JSONObject jsonMode = new JSONObject();
			// Mode "add" with autorename true makes the server pick a new name when the path is
			// taken, instead of overwriting.
			jsonMode.put(".tag", "add");
			json.put("mode", jsonMode);
			json.put("autorename", true);
			json.put("mute", false);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		params.addQueryStringParameter("arg", json.toString());
		
		params.addBodyParameter("file", file, "application/octet-stream");

		BaseAPI.httpPOST(target_id, params, new xUtilsCallBackCommon<String>()
		{
			@Override
			public void onSuccess(String result)
			{
				DropBoxDriveFileModel dropBoxDriveFileModel = JSON.parseObject(result, DropBoxDriveFileModel.class);
				
				// The local path is attached to the returned metadata so the handler can tie the
				// remote file back to the uploaded copy.
				dropBoxDriveFileModel.setFilePathLocal(file.getPath());
				
				Message message = mHandler.obtainMessage();
				message.what = UPLOAD_FILE_SUCCESS;
				message.obj = dropBoxDriveFileModel;
				mHandler.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				Message message = mHandler.obtainMessage();
				message.what = UPLOAD_FILE_ERROR;
				message.obj = "Failed to upload file." + ex.getMessage();
				mHandler.sendMessage(message);
			}
		});
	}
	
	
	/**
	 * 下载 文件 到本地设备
	 * 
	 * @param fileModel  要下载的网盘文件信息
	 * @param boolDownloadAndOpen  下载成功后是否直接打开文件
	 */
	public void getFileDownload(final FileModel_NetworkDisk fileModel, final boolean boolDownloadAndOpen)
	{
		// The file ID only chooses the local folder name through its MD5 hash, while the request
		// itself uses the network path.
		final String fileID = fileModel.getFileId();
		final String fileName = fileModel.getFileName();
		
		String access_token = getNetDiskDropBoxDriveAccessToken();

		String target_id = "https://content.dropboxapi.com/2/files/download";
		// Downloads go under the current user's download folder in a subfolder named by the MD5 of
		// the file ID, so two files with the same name but different IDs do not collide.
		String saveLocalFolder = ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveUserID()) + File.separator + StringUtils.getMD5String(fileID);
		String saveLocalPath = saveLocalFolder + File.separator + fileModel.getFileName();
		// A file name whose canonical path lands outside that subfolder, for example one with ".."
		// segments or separators, is refused with DOWNLOAD_FILE_ERROR and no request is sent.
		if(!isInsideFolder(new File(saveLocalFolder), new File(saveLocalPath)))
		{
			Message message = mHandler.obtainMessage();
			message.what = DOWNLOAD_FILE_ERROR;
			message.obj = "Failed to download file. Invalid file name.";
			mHandler.sendMessage(message);
			return;
		}
		// Any previous copy at the target path is deleted first, so the download writes a fresh
		// file.
		if(FileUtils.isFileExist(saveLocalPath))
		{
			FileUtils.deleteFile(saveLocalPath);
		}

		RequestParams params = xUtilsAPI.getRequestParamsCommon(target_id);
		// Unlike the other calls, this one sends the token as a real Authorization header.
		params.addHeader("Authorization", "Bearer " + access_token);
		JSONObject json = new JSONObject();
		try
		{
			json.put("path", fileModel.getFilePath_network());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		params.addQueryStringParameter("arg", json.toString());
		params.setAutoResume(true);
		params.setAutoRename(true);
		params.setSaveFilePath(saveLocalPath);

		BaseAPI.downloadFile(target_id, params, new xUtilsCallBackProgress<File>()
		{

			@Override
			public void onSuccess(File result)
			{
				// The finished file is renamed to the model's file name, and the returned path
				// becomes the model's local path and the source of its size.
				String newPath = FileUtils.renameFile(result, fileName);
				fileModel.setFilePath(newPath);
				fileModel.setFileSize(FileUtils.getFileSize(newPath, false));
				Message message = mHandler.obtainMessage();
				message.what = DOWNLOAD_FILE_SUCCESS;
				// arg1 tells the handler what to do next: 100 means open the file after download,
				// -100 means only save it.
				if(boolDownloadAndOpen)
					message.arg1 = 100;
				else
					message.arg1 = -100;
				message.obj = fileModel;
				mHandler.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				Message message = mHandler.obtainMessage();
				message.what = DOWNLOAD_FILE_ERROR;
				message.obj = "Failed to download file." + ex.getMessage();
				mHandler.sendMessage(message);
			}

		});
	}
	
	
	/**
	 * 判断文件是否位于指定文件夹之内
	 */
	private static boolean isInsideFolder(File folder, File file)
	{
		try
		{
			// Canonical paths resolve "..", "." and symbolic links before comparing, so the check
			// applies to where the file really lands.
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			// A separator is appended to the base, so folder "/d/ab" does not accept "/d/abc/x";
			// the folder path itself also fails, because it lacks the trailing separator.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch (IOException e)
		{
			// A path that cannot be resolved counts as outside, which makes the download fail
			// instead of proceeding.
			return false;
		}
	}
	
	
	/**
	 * 用本地文件 覆盖更新 网盘上的 指定文件
	 * 
	 * @param fileModel  需要更新的网盘文件信息
	 * @param file   要更新的文件内容
	 */
	public void getFileUpdate(final FileModel_NetworkDisk fileModel, final File file)
	{
		// Overwrites the existing remote path in place, so the file keeps its location.
		String filePath_Network = fileModel.getFilePath_network();
		
		String access_token = getNetDiskDropBoxDriveAccessToken();
		
		String target_id = "https://content.dropboxapi.com/2/files/upload";
		
		RequestParams params = xUtilsAPI.getRequestParamsCommon(target_id);
		params.addQueryStringParameter("authorization", "Bearer " + access_token);
		JSONObject json = new JSONObject();
		try
		{
			json.put("path", filePath_Network);
			JSONObject jsonMode = new JSONObject();
			jsonMode.put(".tag", "overwrite");
			json.put("mode", jsonMode);
			// Mode "overwrite" with autorename false replaces the content at the same path rather
			// than creating a renamed copy.
			json.put("autorename", false);
			json.put("mute", false);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		params.addQueryStringParameter("arg", json.toString());
		
		params.addBodyParameter("file", file, "application/octet-stream");

		BaseAPI.httpPOST(target_id, params, new xUtilsCallBackCommon<String>()
		{

			@Override
			public void onSuccess(String result)
			{
				DropBoxDriveFileModel dropBoxDriveFileModel = JSON.parseObject(result, DropBoxDriveFileModel.class);
				
				// The model takes the server's ID and size plus the local path and the local
				// file's MD5, which getDropBoxDriveFileState later compares against when the model
				// is cached.
				fileModel.setFileId(dropBoxDriveFileModel.getId());
				fileModel.setFileSize(dropBoxDriveFileModel.getSize());
				fileModel.setFilePath(file.getPath());
				fileModel.setFileMD5_Old(FileUtils.getFileMD5(file));
				
				Message message = mHandler.obtainMessage();
				message.what = UPDATE_FILE_SUCCESS;
				message.obj = fileModel;
				mHandler.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				Message message = mHandler.obtainMessage();
				message.what = UPDATE_FILE_ERROR;
				message.obj = "Failed to update file." + ex.getMessage();
				mHandler.sendMessage(message);
			}
		});
	}
	
	
	/**
	 * 移动 文件 到 指定 的 父文件夹
	 * 
	 * @param fileModel  需要移动文件的 文件信息
	 * @param targetParentId  目标父文件夹路径
	 */
	public void getFileMove(final FileModel_NetworkDisk fileModel, String targetParentId)
	{
		String access_token = getNetDiskDropBoxDriveAccessToken();
		
		String target_id = "https://api.dropboxapi.com/2/files/move_v2";
		
		RequestParams params = xUtilsAPI.getRequestParamsCommon(target_id);
		params.addQueryStringParameter("authorization", "Bearer " + access_token);
		// Move, delete, create-folder and rename send their arguments as a plain JSON request body
		// instead of a form part.
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try
		{
			json.put("from_path", fileModel.getFilePath_network());
			// The destination is the target folder path plus "/" plus the current name, so the
			// file keeps its name; an empty target gives a root path such as "/a.dwg".
			json.put("to_path", targetParentId + "/" + fileModel.getFileName());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		params.setBodyContent(json.toString());

		BaseAPI.httpPOST(target_id, params, new xUtilsCallBackCommon<String>()
		{

			@Override
			public void onSuccess(String result)
			{
				// The handler receives the raw server response; no local cache is updated here.
				Message message = mHandler.obtainMessage();
				message.what = MOVE_FILE_SUCCESS;
				message.obj = result;
				mHandler.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				Message message = mHandler.obtainMessage();
				message.what = MOVE_FILE_ERROR;
				message.obj = "Failed to move file." + ex.getMessage();
				mHandler.sendMessage(message);
			}
		});
	}
	
	
	/**
	 * 删除 指定 的 网盘文件
	 * 
	 * @param fileID  需要删除文件的 路径
	 */
	public void getFileDelete(String fileID)
	{
		String access_token = getNetDiskDropBoxDriveAccessToken();
		
		// Dropbox addresses items by path here, so the fileID argument must be a path such as
		// "/Docs/a.dwg".
		String target_id = "https://api.dropboxapi.com/2/files/delete_v2";
		
		RequestParams params = xUtilsAPI.getRequestParamsCommon(target_id);
		params.addQueryStringParameter("authorization", "Bearer " + access_token);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try
		{
			json.put("path", fileID);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		params.setBodyContent(json.toString());

		BaseAPI.httpPOST(target_id, params, new xUtilsCallBackCommon<String>()
		{

			@Override
			public void onSuccess(String result)
			{
				Message message = mHandler.obtainMessage();
				message.what = DELETE_FILE_SUCCESS;
				message.obj = result;
				mHandler.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				Message message = mHandler.obtainMessage();
				message.what = DELETE_FILE_ERROR;
				message.obj = "Failed to delete file." + ex.getMessage();
				mHandler.sendMessage(message);
			}
		});
	}
	
	
	/**
	 * 在指定 的 父文件夹 下新建 文件夹
	 * 
	 * @param parentId  父文件夹路径，如果为空，则默认为根目录
	 * @param strFolderName  要新建文件夹的 文件夹名称
	 */
	public void getCreteFolder(String parentId, String strFolderName)
	{
		String access_token = getNetDiskDropBoxDriveAccessToken();
		
		String target_id = "https://api.dropboxapi.com/2/files/create_folder_v2";
		if(TextUtils.isEmpty(parentId))
		{
			parentId = "";
		}
		
		RequestParams params = xUtilsAPI.getRequestParamsCommon(target_id);
		params.addQueryStringParameter("authorization", "Bearer " + access_token);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try
		{
			// The new folder path is the parent plus "/" plus the name, for example "" and "New"
			// give "/New".
			json.put("path", parentId + "/" + strFolderName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		params.setBodyContent(json.toString());

		BaseAPI.httpPOST(target_id, params, new xUtilsCallBackCommon<String>()
		{

			@Override
			public void onSuccess(String result)
			{
				Message message = mHandler.obtainMessage();
				message.what = CREATE_FOLDER_SUCCESS;
				message.obj = result;
				mHandler.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				Message message = mHandler.obtainMessage();
				message.what = CREATE_FOLDER_ERROR;
				message.obj = "Failed to create folder." + ex.getMessage();
				mHandler.sendMessage(message);
			}
		});
	}
	
	
	/**
	 * 对 指定 的 网盘文件 进行重命名
	 * 
	 * @param fileModel  要进行重命名的 文件信息
	 * @param newFileName  新的 文件名名称
	 */
	public void getFileRename(FileModel_NetworkDisk fileModel, String newFileName)
	{
		String access_token = getNetDiskDropBoxDriveAccessToken();
		
		String target_id = "https://api.dropboxapi.com/2/files/move_v2";	// Dropbox renames by moving the item to the new name in its own folder
		
		RequestParams params = xUtilsAPI.getRequestParamsCommon(target_id);
		params.addQueryStringParameter("authorization", "Bearer " + access_token);
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try
		{
			json.put("from_path", fileModel.getFilePath_network());
			// The destination is the item's parent path plus "/" plus the new name, so the item
			// stays in its folder; this needs getParentId to hold a path rather than an ID.
			json.put("to_path", fileModel.getParentId() + "/" + newFileName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		params.setBodyContent(json.toString());

		BaseAPI.httpPOST(target_id, params, new xUtilsCallBackCommon<String>()
		{

			@Override
			public void onSuccess(String result)
			{
				Message message = mHandler.obtainMessage();
				message.what = RENAME_FILE_SUCCESS;
				message.obj = result;
				mHandler.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				Message message = mHandler.obtainMessage();
				message.what = RENAME_FILE_ERROR;
				message.obj = "Failed to rename file." + ex.getMessage();
				mHandler.sendMessage(message);
			}
		});
	}
	
	
	
	/**
	 * 获取 DropBox DriveSharedPreferences 对象
	 * 
	 */
	public static SharedPreferences getDropBoxDriveSharedPreferences()
	{
		// Tokens, login flag, user ID, cached lists and per-file models all live in this one
		// private file, whose name ends with the app's NETDISK_DROPBOX_NAME.
		return ApplicationStone.getInstance().getSharedPreferences(("CacheKeyDropBoxDriveDataLocal_" + ApplicationStone.getInstance().NETDISK_DROPBOX_NAME), Context.MODE_PRIVATE);
	}
	
	/**
	 * 清除 DropBox DriveSharedPreferences 对象 数据
	 * 
	 */
	public static void clearDropBoxDriveCacheData()
	{
		NetdiskDropBoxDriveUtils netdiskDropBoxDriveUtil = new NetdiskDropBoxDriveUtils(ApplicationStone.getInstance(), null);
		// Revoke runs first because it reads the stored access token when called; clearing before
		// it would send an empty token.
		netdiskDropBoxDriveUtil.getRevoke();
		// Clearing the whole file also drops every cached list and per-file model, not just the
		// login data.
		getDropBoxDriveSharedPreferences().edit().clear().commit();
		EventBusUtils.sendEvent(new EventBusData<Boolean>(8947848, false));
	}
	
	/**
	 * 获取NetDisk 网盘 DropBoxDrive UserID
	 * 
	 */
	public static String getNetDiskDropBoxDriveUserID()
	{
		// Falls back to a fixed default ID when none was stored, so the download folder path can
		// always be built.
		return getDropBoxDriveSharedPreferences().getString("netdisk_DropBoxDrive_UserID", "DropBoxDrive_UserID_0");
	}

	/**
	 * 设置NetDisk 网盘 DropBoxDrive UserID
	 * 
	 * @param userID
	 */
	public static void setNetDiskDropBoxDriveUserID(String userID )
	{
		getDropBoxDriveSharedPreferences().edit().putString("netdisk_DropBoxDrive_UserID", userID).commit();
	}

	/**
	 * 获取NetDisk 网盘 DropBoxDrive Login
	 * 
	 */
	public static boolean getNetDiskDropBoxDriveLogin()
	{
		return getDropBoxDriveSharedPreferences().getBoolean("netdisk_DropBoxDrive_login", false);  // 默认没有登录网盘
	}

	/**
	 * 设置NetDisk 网盘 DropBoxDrive Login
	 * 
	 * @param boolLogin 是否已经登录
	 */
	public static void setNetDiskDropBoxDriveLogin(boolean boolLogin )
	{
		getDropBoxDriveSharedPreferences().edit().putBoolean("netdisk_DropBoxDrive_login", boolLogin).commit();
	}

	/**
	 * 获取NetDisk 网盘 DropBoxDrive AccessToken
	 * 
	 */
	public static String getNetDiskDropBoxDriveAccessToken()
	{
		return getDropBoxDriveSharedPreferences().getString("netdisk_DropBoxDrive_access_token", "");  // 默认access_token 为空
	}

	/**
	 * Removes the stored access and refresh tokens; the setters keep a stored token when given
	 * an empty one.
	 */
	private static void removeNetDiskDropBoxDriveTokens()
	{
		// One edit removes both keys, so the access and refresh tokens are cleared together.
		getDropBoxDriveSharedPreferences().edit().remove("netdisk_DropBoxDrive_access_token")
				.remove("netdisk_DropBoxDrive_refresh_token").commit();
	}

	/**
	 * 设置NetDisk 网盘 DropBoxDrive AccessToken
	 * 
	 * @param access_token 访问委托令牌, 为空时不保存
	 */
	public static void setNetDiskDropBoxDriveAccessToken(String access_token)
	{
		if(!TextUtils.isEmpty(access_token))
		{
			getDropBoxDriveSharedPreferences().edit().putString("netdisk_DropBoxDrive_access_token", access_token).commit();  // 如果已有accessToken访问委托令牌, 则进行保存覆盖操作
		}
	}

	/**
	 * 获取NetDisk 网盘 DropBoxDrive RefreshToken
	 * 
	 */
	public static String getNetDiskDropBoxDriveRefreshToken()
	{
		return getDropBoxDriveSharedPreferences().getString("netdisk_DropBoxDrive_refresh_token", "");  // 默认刷新access_token 为空
	}

	/**
	 * 设置NetDisk 网盘 DropBoxDrive RefreshToken
	 * 
	 * @param refresh_token 访问刷新委托令牌, 为空时不保存
	 */
	public static void setNetDiskDropBoxDriveRefreshToken(String refresh_token)
	{
		if(!TextUtils.isEmpty(refresh_token))
		{
			getDropBoxDriveSharedPreferences().edit().putString("netdisk_DropBoxDrive_refresh_token", refresh_token).commit();  // 如果已有RefreshToken访问刷新委托令牌, 则进行保存覆盖操作
		}
	}

	/**
	 * 获取缓存 从 DropBoxDrive列表中的 DropBoxDrive 列表文件信息(LIST表 类型)
	 *
	 * @return    缓存的文件列表, 没有缓存时返回空列表
	 */
	public static List<DropBoxDriveFileModel> getCacheDropBoxDriveDataToLocal(String CACHE_KEY_DROPBOX_DRIVE_DATA_SHARED_PREFERENCES_NAME_TEMP)
	{
		List<DropBoxDriveFileModel> listDropBoxDriveInfo = null;
		// The key is chosen by the caller, so several lists can be cached side by side in the same
		// preferences file.
		String json = NetdiskDropBoxDriveUtils.getDropBoxDriveSharedPreferences().getString(CACHE_KEY_DROPBOX_DRIVE_DATA_SHARED_PREFERENCES_NAME_TEMP, "");
		// Text without braces, including the stored empty list "[]", yields a new empty list
		// instead of a parse, so the caller never receives null from this branch.
		if(!TextUtils.isEmpty(json) && json.contains("{") && json.contains("}"))
		{
			listDropBoxDriveInfo = JSON.parseObject(json, new TypeReference<List<DropBoxDriveFileModel>>()
			{
			});
		}
		else
		{
			listDropBoxDriveInfo = new ArrayList<DropBoxDriveFileModel>();
		}
		
		return listDropBoxDriveInfo;
	}

	/**
	 * 设置缓存 从 DropBoxDrive列表中的 列表文件信息(LIST表 类型)
	 */
	public static void setCacheDropBoxDriveDataToLocal(String CACHE_KEY_DROPBOX_DRIVE_DATA_SHARED_PREFERENCES_NAME_TEMP, List<DropBoxDriveFileModel> listDropBoxDriveInfo)
	{
		// A null list is stored as "[]", which the getter above turns back into an empty list.
		String json = JSON.toJSONString(listDropBoxDriveInfo == null ? new ArrayList() : listDropBoxDriveInfo);
		NetdiskDropBoxDriveUtils.getDropBoxDriveSharedPreferences().edit().putString(CACHE_KEY_DROPBOX_DRIVE_DATA_SHARED_PREFERENCES_NAME_TEMP, json).commit();
	}

	/**
	 * 设置缓存 从 DropBoxDrive列表中选中的 网盘文件信息, 为空时不保存
	 */
	public static void setCacheDropBoxDriveNetworkModelOne(String fileID, FileModel_NetworkDisk fileData)
	{
		if(fileData != null)
		{
			try
			{
				String json = JSON.toJSONString(fileData);
				// Each model is stored under its own file ID as the key, in the same file as the
				// tokens and lists.
				NetdiskDropBoxDriveUtils.getDropBoxDriveSharedPreferences().edit().putString(fileID, json).commit();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取缓存 从 DropBoxDrive列表中选中的 网盘文件信息
	 * 
	 * @return 缓存的文件信息, 没有缓存时返回 null
	 */
	public static FileModel_NetworkDisk getCacheDropBoxDriveNetworkModelOne(String fileID)
	{
		try
		{
			String json = NetdiskDropBoxDriveUtils.getDropBoxDriveSharedPreferences().getString(fileID, "");
			if(!TextUtils.isEmpty(json) && json.contains("{") && json.contains("}"))
			{
				// Parse errors are caught below, so a damaged entry reads as no cache and returns
				// null.
				return JSON.parseObject(json, FileModel_NetworkDisk.class);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取缓存 从 DropBoxDrive列表中选中的 网盘文件信息 - 根据id, 只获取其保存的 本地文件路径
	 * 
	 * @return 本地文件路径, 没有缓存时返回空字符串
	 */
	public static String getCacheDropBoxDriveFilePathOne(String fileID)
	{
		try
		{
			FileModel_NetworkDisk fileModel_NetworkDisk_Old = getCacheDropBoxDriveNetworkModelOne(fileID);
			if(fileModel_NetworkDisk_Old != null)
			{
				// A cached model with no path returns whatever its getter holds; only a missing or
				// unreadable entry gives "".
				return fileModel_NetworkDisk_Old.getFilePath();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 根据文件id, 到本地的缓存中去寻找本地是否存在与之对应的文件, 返回文件在本地的状态
	 * 
	 * @return  0   没有缓存或本地文件不存在
	 *          1   MD5 和 大小 都相同
	 *          2   大小相同, MD5 不同
	 *          3   MD5 相同, 大小不同
	 *          4   MD5 和 大小 都不同
	 */
	public static int getDropBoxDriveFileState(String fileID, long fileSize)
	{
		// Stays 0 when nothing is cached, the cached local file is gone, or any step throws,
		// including a cached model with no stored MD5.
		int intStatus = 0;
		try
		{
			FileModel_NetworkDisk fileModel_NetworkDisk_Old = getCacheDropBoxDriveNetworkModelOne(fileID);
			if(fileModel_NetworkDisk_Old != null)
			{
				String filePath = fileModel_NetworkDisk_Old.getFilePath();
				if(FileUtils.isFileExist(filePath))
				{
					String strFileMD5_Old = fileModel_NetworkDisk_Old.getFileMD5_Old();
					String strFileMD5_Now = FileUtils.getFileMD5(filePath);
					long fileSize_Old = fileModel_NetworkDisk_Old.getFileSize();
					
					// The nesting yields the four cases: same MD5 and size gives 1, same size only
					// gives 2, same MD5 only gives 3, and neither gives 4; for example old size
					// 2048, passed size 2048 and different hashes give 2.
					if(strFileMD5_Old.equalsIgnoreCase(strFileMD5_Now) || fileSize_Old == fileSize)
					{
						if(fileSize_Old == fileSize)
						{
							if(!strFileMD5_Old.equalsIgnoreCase(strFileMD5_Now))
							{
								intStatus = 2;   // 大小相同, 内容不同
							}
							else
							{
								intStatus = 1;    // 本地 和 服务器上 是同一个文件
							}
						}
						else
						{
							intStatus = 3;    // 内容相同, 大小不同
						}
					}
					else
					{
						intStatus = 4;   // 内容 和 大小 都不同
					}
					// Writes the cached model back under the same key; the stored path is
					// unchanged, since it is the value just read.
					fileModel_NetworkDisk_Old.setFilePath(filePath);
					NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileID, fileModel_NetworkDisk_Old);
				}
				else  // 本地文件不存在
				{
					// A cache entry whose local file no longer exists is deleted, so later lookups
					// for this ID return null and status 0.
					NetdiskDropBoxDriveUtils.getDropBoxDriveSharedPreferences().edit().remove(fileID).commit();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return intStatus;
	}
	
	/**
	 * Values of Message.what posted to mHandler: success codes step by 10 from 100, and failure
	 * codes count up from 400 in the same operation order, so each operation's pair lines up.
	 */
	public static final int ACCESS_TOKEN_SUCCESS = 100;  // 获取 网盘 access_token 成功
	public static final int FILE_LIST_SUCCESS = 110;  // 获取 网盘 文件列表文件 成功
	public static final int UPLOAD_FILE_SUCCESS = 120;  // 上传 文件 网盘 成功
	public static final int DOWNLOAD_FILE_SUCCESS = 130;  // 下载 文件 网盘 成功
	public static final int UPDATE_FILE_SUCCESS = 140;   // 更新 文件 网盘 成功
	public static final int MOVE_FILE_SUCCESS = 150;   // 移动 文件 网盘 成功
	public static final int DELETE_FILE_SUCCESS = 160;   // 删除 文件 网盘 成功
	public static final int CREATE_FOLDER_SUCCESS = 170;   // 新建 文件夹(父文件夹id + 文件夹名)  成功
	public static final int RENAME_FILE_SUCCESS = 180;  // 修改 文件名称  成功
	
	public static final int ACCESS_TOKEN_ERROR = 400;   // 获取 网盘 access_token 失败
	public static final int FILE_LIST_ERROR = 401;   // 获取 网盘 文件列表文件 失败
	public static final int UPLOAD_FILE_ERROR = 402;   // 上传 文件 网盘 失败
	public static final int DOWNLOAD_FILE_ERROR = 403;   // 下载 文件 网盘 失败
	public static final int UPDATE_FILE_ERROR = 404;   // 更新 文件 网盘 失败
	public static final int MOVE_FILE_ERROR = 405;   // 移动 文件 网盘 失败
	public static final int DELETE_FILE_ERROR = 406;   // 删除 文件 网盘 失败
	public static final int CREATE_FOLDER_ERROR = 407;   // 新建 文件夹(父文件夹id + 文件夹名)  失败
	public static final int RENAME_FILE_ERROR = 408;   // 修改 文件名称  失败
	
}
