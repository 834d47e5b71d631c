/*
 * Wraps a WebDAV server, through the Sardine client, for a network-disk screen. Each public
 * operation runs on a background thread from AppThreadManager and opens a new Sardine session with
 * the static credentials. It reports back to the caller's Handler as a Message whose what is one
 * of the codes below, with obj carrying a model, a path or error text. Server, user name and
 * password sit in static fields shared by all instances: the constructor loads them from
 * SharedPreferences and a successful getLogin writes them back. getWebDAV_URL turns app paths into
 * encoded server URLs for every call, and the static helpers at the end keep listings and per-file
 * download records as JSON in the same preferences file.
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
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.WebDAVFileModel;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.StringUtils;

import de.ralrenor.sardine.DavResource;
import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络云盘管理工具类 - WebDav
 * 	使用WebDAv协议
 */
public class NetdiskWebDAVUtils {

	/**
	 * Success codes sent in Message.what, each paired with an error code in the 400s; the handler
	 * tells operations apart only by this value.
	 */
	public static final int ACCESS_TOKEN_SUCCESS = 100;	//Token 成功
	public static final int FILE_LIST_SUCCESS = 110;	//文件列表成功
	public static final int UPLOAD_FILE_SUCCESS = 120;	//文件上传成功
	public static final int DOWNLOAD_FILE_SUCCESS = 130;//文件下载成功
	public static final int UPDATE_FILE_SUCCESS = 140;	//文件更新成功
	public static final int MOVE_FILE_SUCCESS = 150;	//文件移动成功
	public static final int DELETE_FILE_SUCCESS = 160;	//文件删除成功
	public static final int CREATE_FOLDER_SUCCESS = 170;//创建文件文件夹
	public static final int RENAME_FILE_SUCCESS = 180;	//文件重命名
	
	/**
	 * Error codes. For upload, download, update, move, delete, create-folder and rename, obj holds
	 * "Failed to ..." followed directly by the exception message. For FILE_LIST_ERROR it holds the
	 * list built so far, and for ACCESS_TOKEN_ERROR it holds nothing.
	 */
	public static final int ACCESS_TOKEN_ERROR = 400;	//Token 错误
	public static final int FILE_LIST_ERROR = 401;		//文件列表错误
	public static final int UPLOAD_FILE_ERROR = 402;	//文件上传错误
	public static final int DOWNLOAD_FILE_ERROR = 403;	//文件下载失败
	public static final int UPDATE_FILE_ERROR = 404;	//文件更新失败
	public static final int MOVE_FILE_ERROR = 405;		//文件移动失败
	public static final int DELETE_FILE_ERROR = 406;	//文件删除失败
	public static final int CREATE_FOLDER_ERROR = 407;	//文件文件夹创建失败
	public static final int RENAME_FILE_ERROR = 408;	//文件重命名失败
	
	//默认登录的服务器设置
	public static String WebDAV_Server_default = "https://dav.jianguoyun.com/";	//网址地址
	/**
	 * Fallbacks returned by the preference getters when no value has been stored yet.
	 */
	public static String WebDAV_UserName_default = "";	//登录账户名称
	public static String WebDAV_Password_default = "";	//登录账户密码
	//实际登录的服务器设置
	public static String WebDAV_Server = WebDAV_Server_default;	//网址地址
	/**
	 * Static, so every instance shares them and each constructor call overwrites them. The
	 * background tasks read them when they run, not when they are submitted.
	 */
	public static String WebDAV_UserName = WebDAV_UserName_default;	//登录账户名称
	public static String WebDAV_Password = WebDAV_Password_default;	//登录账户密码
	
	/**
	 * Receives every result message; never null once the constructor has run.
	 */
	private Handler mHandler;
	private Context mContext;
	/**
	 * Built lazily on the first show and reused afterwards.
	 */
	private CustomDialogProgressLoading mCustomDialogLoading;
	
	/**
	 * 初始化WebDAV
	 * @param context
	 * @param handler
	 */
	public NetdiskWebDAVUtils(Context context, Handler handler) {
		// A null context falls back to the application instance, which the loading dialog then
		// uses.
		mContext = context;
		if(mContext == null) {
			mContext = ApplicationStone.getInstance();
		}
		// Loads the persisted settings into the static fields, replacing whatever another instance
		// or getLogin put there.
		WebDAV_Server = getNetDiskWebDAV_Server();
		WebDAV_UserName = getNetDiskWebDAV_UserName();
		WebDAV_Password = getNetDiskWebDAV_Password();
		mHandler = handler;
		// The fallback handler just drops messages, so the tasks can send without null checks. new
		// Handler() binds to the calling thread's Looper, so a null handler requires construction
		// on a thread that has one.
		if(mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
				}
			};
		}
	}
	
	/**
	 * 获取文件在WebDAV服务器上的完整地址
	 * @param strFilePath
	 * @return
	 */
	private String getWebDAV_URL(String strFilePath) {
		// Mutates the shared static field, so later calls and other instances also see the
		// trailing slash.
		if(!WebDAV_Server.endsWith("/")) {
			WebDAV_Server += "/";
		}
		
		//获取文件所在的根目录
		String fileParentNode = "";
		// The first segment is taken only for paths of the form "/x/...". For example
		// "/dav/a/b.txt" becomes "dav/a/b.txt" with parent node "dav". "/b.txt" loses its leading
		// slash but keeps an empty parent node.
		if(!TextUtils.isEmpty(strFilePath) && strFilePath.startsWith("/")) {
			strFilePath = strFilePath.substring(1);
			if(strFilePath.contains("/")) {
				String[] filePath = strFilePath.split("/");
				if(filePath != null && filePath.length > 0) {
					fileParentNode = filePath[0];
				}
			}
		}
		
		//获取WebDAV服务器地址在的根目录
		String[] rootPath = this.WebDAV_Server.split("/");
		String rootNode = "";
		if(rootPath != null && rootPath.length > 0) {
			rootNode = rootPath[rootPath.length - 1];
		}
		
		//去除在已有跟目录的情况下，再创建根目录的问题
		if(!TextUtils.isEmpty(fileParentNode) && !TextUtils.isEmpty(rootNode) && fileParentNode.equalsIgnoreCase(rootNode)) {
			strFilePath = strFilePath.substring(strFilePath.indexOf("/") + 1);
		}
		
		if(!TextUtils.isEmpty(strFilePath)) {
			try {
				// URLEncoder does form encoding, so a space becomes "+" and "/" becomes "%2F". The
				// next line turns those back: "a b/c.txt" gives "a+b%2Fc.txt" and then
				// "a%20b/c.txt". A literal "+" in a name was already encoded as "%2B", so it is
				// not affected.
				strFilePath = URLEncoder.encode(strFilePath, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			//空格：+  |  /：%2F、%2f
			strFilePath = strFilePath.replace("+", "%20").replace("%2F", "/").replace("%2f", "/");
		}
		
		// An empty or "/" path yields the server root itself, which getLogin lists to test the
		// credentials.
		return this.WebDAV_Server + strFilePath;
	}
	
	/**
	 * 显示数据加载的进度条
	 */
	private void showDataLoadingProgress() {
		// Any failure while building or showing the dialog is printed and ignored.
		try {
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(
						mContext).setTitle("").setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The cancel button only dismisses the dialog; nothing here stops
								// a background task.
								hideDataLoadingProgress();
							}
						});
			}
			mCustomDialogLoading.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏数据加载的进度条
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
	 * 登录操作
	 */
	public void getLogin(final String strServer, final String strUserName, final String strPassword) {
		// Sets the static fields before submitting the task, so the session and getWebDAV_URL
		// inside it use the values being tested.
		WebDAV_Server = strServer;
		WebDAV_UserName = strUserName;
		WebDAV_Password = strPassword;
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				boolean boolSuccess = false;
				try {
					Sardine sardine = SardineFactory.begin(WebDAV_UserName, WebDAV_Password);
					List<DavResource> list = sardine.list(getWebDAV_URL(""));
					
					// Login counts as successful only when the server root lists at least one
					// resource. An empty listing or any exception counts as failure.
					if(list != null && list.size() > 0) {
						boolSuccess = true;
					} else {
						boolSuccess = false;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				if(boolSuccess) {
					// Persists the values and then reloads the statics from preferences. The
					// setters skip empty strings, so an empty user name or password is not stored,
					// and the reload brings back the previously stored value or the default.
					setNetDiskWebDAVLogin(true);
					setNetDiskWebDAV_Server(strServer);
					setNetDiskWebDAV_UserName(strUserName);
					setNetDiskWebDAV_Password(strPassword);
					
					WebDAV_Server = getNetDiskWebDAV_Server();
					WebDAV_UserName = getNetDiskWebDAV_UserName();
					WebDAV_Password = getNetDiskWebDAV_Password();
					
					android.os.Message message = mHandler.obtainMessage() ;
					message.what = ACCESS_TOKEN_SUCCESS ;
					mHandler.sendMessage(message) ;
					// Posts a boolean event with the same code that clearWebDAVCacheData uses,
					// true here and false on failure.
					EventBusUtils.sendEvent(new EventBusData<Boolean>(10066329, true));
				} else {
					// Only the login flag reliably changes here, because the setters ignore empty
					// strings. The stored server, user and password stay as they were, and the
					// statics keep the rejected values.
					setNetDiskWebDAVLogin(false);
					setNetDiskWebDAV_Server("");
					setNetDiskWebDAV_UserName("");
					setNetDiskWebDAV_Password("");
					
					android.os.Message message = mHandler.obtainMessage() ;
					message.what = ACCESS_TOKEN_ERROR ;
					mHandler.sendMessage(message) ;
					EventBusUtils.sendEvent(new EventBusData<Boolean>(10066329, false));
				}
				
			}
		});
	}
	
	/**
	 * 退出
	 */
	public void getRevoke() {
		// As in getLogin's failure branch, only the login flag is changed. The stored strings are
		// removed only by clearWebDAVCacheData's clear().
		setNetDiskWebDAVLogin(false);
		setNetDiskWebDAV_Server("");
		setNetDiskWebDAV_UserName("");
		setNetDiskWebDAV_Password("");
	}
	
	/**
	 * 获取指定路径下的文件列表
	 * @param parentPath 文件夹路径
	 */
	public void getFileList(final String parentPath) {
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				// Created outside the try so the error message can carry whatever entries were
				// added before a failure.
				List<WebDAVFileModel> listWebDAV = new ArrayList<WebDAVFileModel>();
				try {
					Sardine sardine = SardineFactory.begin(WebDAV_UserName, WebDAV_Password);
					List<DavResource> list = sardine.list(getWebDAV_URL(parentPath));
					// A folder with no children lists one resource, so it falls through and is
					// reported as FILE_LIST_SUCCESS with an empty list.
					if(list != null && list.size() > 1) {
						//第一项为当前文件夹本身
						String strParentPath = list.get(0).getPath();
						
						for (int i = 1; i < list.size(); i++) {
							WebDAVFileModel itemWebDAV = new WebDAVFileModel();
							DavResource item = list.get(i);
							itemWebDAV.setContentLength(item.getContentLength());
							itemWebDAV.setContentType(item.getContentType());
							itemWebDAV.setCreation(item.getCreation());
							itemWebDAV.setDirectory(item.isDirectory());
							itemWebDAV.setEtag(item.getEtag());
							// Id and href are both the href's path, so a child's id is its server
							// path, which later calls pass back in as the network path.
							itemWebDAV.setHref(item.getHref().getPath());
							itemWebDAV.setId(item.getHref().getPath());
							itemWebDAV.setModified(item.getModified());
							itemWebDAV.setName(item.getName());
							itemWebDAV.setPath(item.getPath());
							// Every child records the listed folder's own path as its parent.
							itemWebDAV.setParentPath(strParentPath);
							
							listWebDAV.add(itemWebDAV);
						}
					}
					
					android.os.Message message = mHandler.obtainMessage();
					message.what = FILE_LIST_SUCCESS;
					message.obj = listWebDAV;
					mHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					
					android.os.Message message = mHandler.obtainMessage();
					// obj may hold a partial list if an exception was thrown partway through the
					// loop.
					message.what = FILE_LIST_ERROR;
					message.obj = listWebDAV;
					mHandler.sendMessage(message);
				} catch(Exception e) {
					e.printStackTrace();
					android.os.Message message = mHandler.obtainMessage();
					message.what = FILE_LIST_ERROR;
					message.obj = listWebDAV;
					mHandler.sendMessage(message);
				}
			}
		});
	}
	
	/**
	 * 网络云盘的文件上传服务
	 * @param parentPath 文件将要准备上传的网络目录地址
	 * @param file 本地要上传的文件
	 */
	public void getFileUpload(final String parentPath, final File file) {
		//上传服务
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					final String fileName = file.getName();
					// No separator is inserted, so parentPath must end in "/". For example
					// "/docs/" and "a.dwg" give "/docs/a.dwg", while "/docs" would give
					// "/docsa.dwg".
					final String filePath = parentPath + fileName;
					Sardine sardine = SardineFactory.begin(WebDAV_UserName, WebDAV_Password);
					// HTTP PUT, which replaces any existing server file at that URL.
					sardine.put(getWebDAV_URL(filePath), file);
					
					// Built only after the put returns; id and path are both the server path, and
					// the local path points at the uploaded source file.
					WebDAVFileModel webDAVFileModel = new WebDAVFileModel();
					webDAVFileModel.setId(filePath);
					webDAVFileModel.setName(file.getName());
					webDAVFileModel.setPath(filePath);
					webDAVFileModel.setParentPath(parentPath);
					webDAVFileModel.setFilePathLocal(file.getPath());
					
					android.os.Message message = mHandler.obtainMessage();
					message.what = UPLOAD_FILE_SUCCESS;
					message.obj = webDAVFileModel;
					mHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					android.os.Message message = mHandler.obtainMessage();
					message.what = UPLOAD_FILE_ERROR;
					message.obj = "Failed to upload file." + e.getMessage();
					mHandler.sendMessage(message);
				} catch(Exception e) {
					e.printStackTrace();
					android.os.Message message = mHandler.obtainMessage();
					message.what = UPLOAD_FILE_ERROR;
					message.obj = "Failed to upload file." + e.getMessage();
					mHandler.sendMessage(message);
				}
			};
		});
	}
	
	/**
	 * 网络云盘的文件下载服务
	 * @param fileModel 表示当前网络文件的相关数据信息。
	 * @param boolDownloadAndOpen 控制下载文件的消息回调。True 为下载文件后再打开文件 | False 为仅仅下载文件
	 */
	public void getFileDownload(final FileModel_NetworkDisk fileModel, final boolean boolDownloadAndOpen) {
		//下载服务
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				try {
					Sardine sardine = SardineFactory.begin(WebDAV_UserName, WebDAV_Password);
					is = sardine.get(getWebDAV_URL(fileModel.getFilePath_network()));
					// Downloads go to the per-user download directory, in a subfolder named by the
					// MD5 of the file id. The same server file always lands in the same place, and
					// same-named files from different folders do not collide.
					String saveLocalFolder = ApplicationStone.getInstance().getAppWebDAVPathDownload(getNetDiskWebDAVUserID()) + File.separator + StringUtils.getMD5String(fileModel.getFileId());
					String saveLocalPath = saveLocalFolder + File.separator + fileModel.getFileName();
					// Throws IOException when the server-supplied file name would resolve outside
					// that subfolder, for example one containing "..". This is reported as
					// DOWNLOAD_FILE_ERROR before anything is written.
					checkPathInsideFolder(saveLocalFolder, saveLocalPath);
					// An earlier copy is deleted first, so the new stream fully replaces it.
					if(FileUtils.isFileExist(saveLocalPath)) {
						FileUtils.deleteFile(saveLocalPath);
					}
					FileUtils.writeFileFromStream(saveLocalPath, is);
					
					fileModel.setFilePath(saveLocalPath);
					fileModel.setFileSize(FileUtils.getFileSize(saveLocalPath, false));
					android.os.Message message = mHandler.obtainMessage();
					message.what = DOWNLOAD_FILE_SUCCESS;
					// arg1 tells the handler whether to open the file after download (100) or only
					// store it (-100).
					if(boolDownloadAndOpen) {
						message.arg1 = 100;
					} else {
						message.arg1 = -100;
					}
					
					message.obj = fileModel;
					mHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					
					android.os.Message message = mHandler.obtainMessage();
					message.what = DOWNLOAD_FILE_ERROR;
					message.obj = "Failed to download file." + e.getMessage();
					mHandler.sendMessage(message);
				} catch(Exception e) {
					e.printStackTrace();
					android.os.Message message = mHandler.obtainMessage();
					message.what = DOWNLOAD_FILE_ERROR;
					message.obj = "Failed to download file." + e.getMessage();
					mHandler.sendMessage(message);
				} finally {
					// Closes the network stream on success and on both failure paths.
					if(is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 确认本地文件路径位于指定的文件夹之内
	 * @param folderPath 文件夹路径
	 * @param filePath 文件路径
	 * @throws IOException 文件路径不在文件夹之内
	 */
	private static void checkPathInsideFolder(String folderPath, String filePath) throws IOException {
		// Canonical paths resolve "." and ".." before the comparison.
		String folder = new File(folderPath).getCanonicalPath();
		String target = new File(filePath).getCanonicalPath();
		// The separator is appended so that a sibling such as "/d/fx/a" is not accepted for folder
		// "/d/f". A target equal to the folder itself also fails, since "/d/f" does not start with
		// "/d/f/".
		if(!target.startsWith(folder.endsWith(File.separator) ? folder : folder + File.separator)) {
			throw new IOException("Invalid file path: " + filePath);
		}
	}
	
	/**
	 * 文件更新的操作 - 将提供的文件进行覆盖式保存
	 * @param fileModel 文件的相关数据信息
	 * @param file 更新后的新文件。 
	 */
	public void getFileUpdate(final FileModel_NetworkDisk fileModel, final File file) {
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					Sardine sardine = SardineFactory.begin(WebDAV_UserName, WebDAV_Password);
					// Overwrites the server file at the model's network path with the local file.
					sardine.put(getWebDAV_URL(fileModel.getFilePath_network()), file);
					fileModel.setFileSize(FileUtils.getFileSize(file, false));
					fileModel.setFilePath(file.getPath());
					// Size, path and MD5 are taken from the uploaded file, so getWebDAVFileState
					// will later compare against this new baseline rather than the original
					// download.
					fileModel.setFileMD5_Old(FileUtils.getFileMD5(file));	//更新本地文件的MD5
					android.os.Message message = mHandler.obtainMessage();
					message.what = UPDATE_FILE_SUCCESS;
					message.obj = fileModel;
					mHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					android.os.Message message = mHandler.obtainMessage();
					message.what = UPDATE_FILE_ERROR;
					message.obj = "Failed to update file." + e.getMessage();
					mHandler.sendMessage(message);
				} catch(Exception e) {
					e.printStackTrace();
					android.os.Message message = mHandler.obtainMessage();
					message.what = UPDATE_FILE_ERROR;
					message.obj = "Failed to update file." + e.getMessage();
					mHandler.sendMessage(message);
				}
			}
		});
	}
	
	/**
	 * 文件移动操作
	 * @param fileModel 文件的相关数据信息
	 * @param toParentPath 准备将文件移动到的保存路径
	 */
	public void getFileMove(final FileModel_NetworkDisk fileModel, final String toParentPath) {
		//移动服务
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					Sardine sardine = SardineFactory.begin(WebDAV_UserName, WebDAV_Password);
					String fromFilePath = getWebDAV_URL(fileModel.getFilePath_network());
					// File.separator is "/" on Android, so it also serves as the server path
					// separator. Folder ids end in "/", so the doubled separator is collapsed.
					String toFilePath = getWebDAV_URL((toParentPath + File.separator + fileModel.getFileName()).replace("//", "/"));
					// Example: toParentPath "/a/" and name "x.txt" give "/a//x.txt", which is
					// collapsed to "/a/x.txt". On success obj is an empty string, so the handler
					// learns no new path from the message.
					sardine.move(fromFilePath, toFilePath);
					
					android.os.Message message = mHandler.obtainMessage();
					message.what = MOVE_FILE_SUCCESS;
					message.obj = "";
					mHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					android.os.Message message = mHandler.obtainMessage();
					message.what = MOVE_FILE_ERROR;
					message.obj = "Failed to move file." + e.getMessage();
					mHandler.sendMessage(message);
				} catch(Exception e) {
					e.printStackTrace();
					android.os.Message message = mHandler.obtainMessage();
					message.what = MOVE_FILE_ERROR;
					message.obj = "Failed to move file." + e.getMessage();
					mHandler.sendMessage(message);
				}
			}
		});
	}
	
	/**
	 * 文件删除操作
	 * @param filePath_network 文件的网络路径
	 */
	public void getFileDelete(final String filePath_network) {
		//删除服务
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					Sardine sardine = SardineFactory.begin(WebDAV_UserName, WebDAV_Password);
					// A DELETE on the encoded URL. On success obj carries the original network
					// path, so the handler can tell which entry was removed.
					sardine.delete(getWebDAV_URL(filePath_network));
					android.os.Message message = mHandler.obtainMessage();
					message.what = DELETE_FILE_SUCCESS;
					message.obj = filePath_network;
					mHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					android.os.Message message = mHandler.obtainMessage();
					message.what = DELETE_FILE_ERROR;
					message.obj = "Failed to delete file." + e.getMessage();
					mHandler.sendMessage(message);
				} catch(Exception e) {
					e.printStackTrace();
					android.os.Message message = mHandler.obtainMessage();
					message.what = DELETE_FILE_ERROR;
					message.obj = "Failed to delete file." + e.getMessage();
					mHandler.sendMessage(message);
				}
			}
		});
	}
	
	/**
	 * 创建文件夹功能
	 * @param parentPath 准备创建新文件夹的存放路径
	 * @param strFolderName 文件夹名称
	 */
	public void getCreteFolder(final String parentPath, final String strFolderName) {
		//创建文件夹 服务
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					Sardine sardine = SardineFactory.begin(WebDAV_UserName, WebDAV_Password);
					// Joined and collapsed like the move target: "/docs/" and "New" give
					// "/docs/New". On success obj carries only the folder name.
					String strFolderPath = (parentPath + File.separator + strFolderName).replace("//", "/");
					sardine.createDirectory(getWebDAV_URL(strFolderPath));
					android.os.Message message = mHandler.obtainMessage();
					message.what = CREATE_FOLDER_SUCCESS;
					message.obj = strFolderName;
					mHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					android.os.Message message = mHandler.obtainMessage();
					message.what = CREATE_FOLDER_ERROR;
					message.obj = "Failed to create folder." + e.getMessage();
					mHandler.sendMessage(message);
				} catch(Exception e) {
					e.printStackTrace();
					android.os.Message message = mHandler.obtainMessage();
					message.what = CREATE_FOLDER_ERROR;
					message.obj = "Failed to create folder." + e.getMessage();
					mHandler.sendMessage(message);
				}
			}
		});
	}
	
	/**
	 * 文件重命名操作
	 * @param fileModel 文件的相关数据信息
	 * @param newFileName 新文件名称
	 */
	public void getFileRename(final FileModel_NetworkDisk fileModel, final String newFileName) {
		//重命名服务
		AppThreadManager.getInstance().start(new Runnable() {
			
			@Override
			public void run() {
				try {
					Sardine sardine = SardineFactory.begin(WebDAV_UserName, WebDAV_Password);
					String oldFilePath = getWebDAV_URL(fileModel.getFilePath_network());
					// A rename is a MOVE within the same parent. For example parent id "/docs/"
					// and "b.txt" give "/docs/b.txt"; as with move, the success obj is an empty
					// string.
					String newFilePath = getWebDAV_URL((fileModel.getParentId() + File.separator + newFileName).replace("//", "/"));
					sardine.move(oldFilePath, newFilePath);
					
					android.os.Message message = mHandler.obtainMessage();
					message.what = RENAME_FILE_SUCCESS;
					message.obj = "";
					mHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					android.os.Message message = mHandler.obtainMessage();
					message.what = RENAME_FILE_ERROR;
					message.obj = "Failed to rename file." + e.getMessage();
					mHandler.sendMessage(message);
				} catch(Exception e) {
					e.printStackTrace();
					android.os.Message message = mHandler.obtainMessage();
					message.what = RENAME_FILE_ERROR;
					message.obj = "Failed to rename file." + e.getMessage();
					mHandler.sendMessage(message);
				}
			}
		});
	}
	
	//WebDAV_Name 模块数据储存
	
	/**
	 * 获取当前程序的本地SharePreferences
	 * @return
	 */
	public static SharedPreferences getWebDAVSharedPreferences() {
		// One private preferences file holds the login flag, the credentials, folder caches and
		// per-file records, all under plain string keys. A clear() on it therefore removes every
		// one of them.
		return ApplicationStone.getInstance().getSharedPreferences("CacheKeyWebDAVDataLocal_Netdisk_WebDAV_Name", Context.MODE_PRIVATE);
	}
	
	/**
	 * 清除本地WebDAV相关的缓存数据
	 */
	public static void clearWebDAVCacheData() {
		// An instance is built only to call getRevoke. With a null handler, the constructor needs
		// a thread with a Looper. The clear() that follows then removes the stored server, user
		// name and password that getRevoke left in place.
		new NetdiskWebDAVUtils(ApplicationStone.getInstance(), null).getRevoke();
		getWebDAVSharedPreferences().edit().clear().commit();
		EventBusUtils.sendEvent(new EventBusData<Boolean>(10066329, false));
	}
	
	//网络云盘的模块数据缓存储存： 缓存格式json
	
	/**
	 * 获取登录用户的相关唯一ID
	 * @return
	 */
	public static String getNetDiskWebDAVUserID() {
		// The user name doubles as the user id, so it selects the per-user download directory.
		return getNetDiskWebDAV_UserName();
	}
	
	/**
	 * 设置用户的唯一性ID
	 * @param userID
	 */
	public static void setNetDiskWebDAVUserID(String userID) {
		setNetDiskWebDAV_UserName(userID);
	}
	
	/**
	 * 网络云盘的WebDAV：获取登录状态
	 * @return
	 */
	public static boolean getNetDiskWebDAVLogin() {
		// False when no login has ever been stored.
		return getWebDAVSharedPreferences().getBoolean("netdisk_WebDAV_login", false);
	}
	
	/**
	 * 网络云盘的WebDAV：缓存设置登录状态
	 * @param boolLogin 传入要设置的数据
	 */
	public static void setNetDiskWebDAVLogin(boolean boolLogin) {
		getWebDAVSharedPreferences().edit().putBoolean("netdisk_WebDAV_login", boolLogin).commit();
	}
	
	public static String getNetDiskWebDAV_Server() {
		// Returns the default server when nothing is stored, which is also the state after
		// clearWebDAVCacheData.
		return getWebDAVSharedPreferences().getString("netdisk_WebDAV_Server", WebDAV_Server_default);
	}
	
	public static void setNetDiskWebDAV_Server(String strServer) {
		// Null or empty input leaves the stored value unchanged; the same rule holds for the user
		// name and password setters.
		if(!TextUtils.isEmpty(strServer)) {
			getWebDAVSharedPreferences().edit().putString("netdisk_WebDAV_Server", strServer).commit();
		}
	}
	
	public static String getNetDiskWebDAV_UserName() {
		return getWebDAVSharedPreferences().getString("netdisk_WebDAV_UserName", WebDAV_UserName_default);
	}
	
	public static void setNetDiskWebDAV_UserName(String strUserName) {
		if(!TextUtils.isEmpty(strUserName)) {
			getWebDAVSharedPreferences().edit().putString("netdisk_WebDAV_UserName", strUserName).commit();
		}
	}
	
	public static String getNetDiskWebDAV_Password() {
		return getWebDAVSharedPreferences().getString("netdisk_WebDAV_Password", WebDAV_Password_default);
	}
	
	public static void setNetDiskWebDAV_Password(String strPassword) {
		if(!TextUtils.isEmpty(strPassword)) {
			getWebDAVSharedPreferences().edit().putString("netdisk_WebDAV_Password", strPassword).commit();
		}
	}
	
	/**
	 * 获取指定（本地或者网络路径）的数据缓存
	 * @param cacheKey 当前要获取的本地缓存文件名称
	 */
	public static List<WebDAVFileModel> getCacheWebDAVDataToLocal(String cacheKey) {
		String json = getWebDAVSharedPreferences().getString(cacheKey, "");
		// The brace check sends values that are not object lists to the else branch. An empty list
		// saved as "[]" comes back as a new empty list that way. A value that contains braces but
		// is not valid JSON makes parseObject throw to the caller.
		if(!TextUtils.isEmpty(json) && json.contains("{") && json.contains("}")) {
			return JSON.parseObject(json, new TypeReference<List<WebDAVFileModel>>(){});
		} else {
			return new ArrayList<WebDAVFileModel>();
		}
	}

	/**
	 * 缓存本地的WebDAV相关数据
	 * @param cacheKey 要设置的Key值，也可以理解为一个文件夹
	 * @param listWebDAVInfo 要设置的Value值
	 */
	public static void setCacheWebDAVDataToLocal(String cacheKey, List<WebDAVFileModel> listWebDAVInfo) {
		// A null list is stored as "[]", so the getter returns an empty list for it.
		String json = JSON.toJSONString(listWebDAVInfo == null ? new ArrayList<WebDAVFileModel>() : listWebDAVInfo);
		getWebDAVSharedPreferences().edit().putString(cacheKey, json).commit();
	}
	
	/**
	 * 设置：单个网络文件对象的本地当前缓存数据
	 * @param fileId
	 * @param fileData
	 */
	public static void setCacheWebDAVNetworkModelOne(String fileId, FileModel_NetworkDisk fileData) {
		// A null model is ignored. The record is stored under the file id itself as the key, in
		// the same namespace as the settings and folder caches.
		if(fileData != null) {
			try {
				String json = JSON.toJSONString(fileData);
				getWebDAVSharedPreferences().edit().putString(fileId, json).commit();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 网路文件：根据网络文件路径ID，获取其对应的缓存路径信息
	 * @param fileId
	 * @return
	 */
	public static FileModel_NetworkDisk getCacheWebDAVNetworkModelOne(String fileId) {
		// Returns null when there is no record, when the value does not look like a JSON object,
		// or when parsing throws.
		try {
			String json = getWebDAVSharedPreferences().getString(fileId, "");
			if(!TextUtils.isEmpty(json) && json.contains("{") && json.contains("}")) {
				return JSON.parseObject(json, FileModel_NetworkDisk.class);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据网路文件ID，获取当前本地缓存文件路径
	 * @param fileId
	 * @return
	 */
	public static String getCacheWebDAVFilePathOne(String fileId) {
		// An empty string means there is no cached record for this id.
		try {
			FileModel_NetworkDisk fileModel_NetworkDisk_Old = getCacheWebDAVNetworkModelOne(fileId);
			if(fileModel_NetworkDisk_Old != null) {
				return fileModel_NetworkDisk_Old.getFilePath();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 根据网络云盘文件在本地的数据缓存，判断其当前需要显示的状态
	 * @param fileId
	 * @param fileSize
	 * @return
	 */
	public static int getWebDAVFileState(String fileId, long fileSize) {
		// Result: 0 means no record, no local file, or an error. 1 means unchanged, 2 means only
		// the local MD5 differs from the stored one, 3 means only the stored size differs from the
		// given size, and 4 means both differ. For example, stored size 2048, given 4096 and equal
		// MD5s give 3.
		int intStatus = 0;
		try {
			FileModel_NetworkDisk fileModel_NetworkDisk_Old = getCacheWebDAVNetworkModelOne(fileId);
			if(fileModel_NetworkDisk_Old != null) {
				String filePath = fileModel_NetworkDisk_Old.getFilePath();
				if(FileUtils.isFileExist(filePath)) {
					String strFileMD5_Old = fileModel_NetworkDisk_Old.getFileMD5_Old();
					String strFileMD5_Now = FileUtils.getFileMD5(filePath);
					long fileSize_Old = fileModel_NetworkDisk_Old.getFileSize();
					// A record without a stored MD5 throws a NullPointerException here, which is
					// caught below, so the method returns 0.
					if(!strFileMD5_Old.equalsIgnoreCase(strFileMD5_Now) && fileSize_Old != fileSize) {
						intStatus = 4;
					} else if(fileSize_Old != fileSize) {
						intStatus = 3;
					} else if(!strFileMD5_Old.equalsIgnoreCase(strFileMD5_Now)) {
						intStatus = 2;
					} else {
						intStatus = 1;
					}
					// Writes the record back unchanged except for re-setting its existing path.
					fileModel_NetworkDisk_Old.setFilePath(filePath);
					setCacheWebDAVNetworkModelOne(fileId, fileModel_NetworkDisk_Old);
				} else {
					// A record whose local file has vanished is removed, so later calls for this
					// id go straight to 0.
					getWebDAVSharedPreferences().edit().remove(fileId).commit();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return intStatus;
	}
	
}
