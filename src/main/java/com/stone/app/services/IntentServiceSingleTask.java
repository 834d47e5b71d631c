/*
 * Runs one of three background jobs picked by PARAM_TASK_TYPE: refreshing cached app settings at
 * most once per day, refreshing the server node list by trying auth hosts one after another, or
 * resolving a server link. Network calls go through BaseAPI with callbacks that write results to
 * AppSharedPreferences and post a code to handlerSingleTask. The handler chains the next step
 * (next host, separate link lookup, customer info fetch) and reports outcomes through
 * EventBusUtils, event 4473935 for the node list and 5592415 for the link. strCode, curentAuthList
 * and curentIndex hold the retry state, so startAuthPathTask must run before getServerListCheck.
 */
package com.stone.app.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.AppSetting;
import com.stone.app.model.EventBusData;
import com.stone.app.model.MyCloudAuthPath;
import com.stone.app.model.MyCloudCustomer;
import com.stone.app.model.MyCloudLookup;
import com.stone.app.model.MyCloudServer;
import com.stone.app.model.PublicResponse;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.tools.DateUtils;
import com.stone.tools.DeviceUtils;
import com.stone.tools.EventBusUtils;
import com.stone.tools.LogUtils;

import java.util.Iterator;
import java.util.List;

public class IntentServiceSingleTask extends IntentService {

	public final String TAG = IntentServiceSingleTask.class.getSimpleName();

	/** 任务类型 **/
	public static final String PARAM_TASK_TYPE = "param_task_type";
	/** 任务值 **/
	public static final String PARAM_TASK_VALUE = "param_task_value";
	/** App配置信息数据 **/
	public final static int TASK_TYPE_SETTING = 0x001;
	/** 获取服务器节点数据 **/
	public final static int TASK_TYPE_SERVER_LIST = 0x002;
	/** 获取服务器连接地址数据 **/
	public final static int TASK_TYPE_SERVER_LINK = 0x003;
	public final static String PARAM_DOWNLOADLOCAL = "param_downloadlocal";

	/**
	 * Hosts from the entry whose country is "all"; used when no entry matches the device country.
	 */
	private List<String> defaultAuthList;
	/**
	 * Hosts tried in order for the node list request; curentIndex points at the one in use.
	 */
	private List<String> curentAuthList;
	private int curentIndex;
	private boolean checkAuthSuccess = true;
	/**
	 * Kept so every fallback host receives the same code as the first attempt.
	 */
	private String strCode = "";

	public IntentServiceSingleTask() {
		super("IntentServiceSingleTask");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		LogUtils.d(TAG, "onBind");
		return super.onBind(arg0);
	}

	@Override
	public void onCreate() {
		LogUtils.d(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtils.d(TAG, "onStart");
		super.onStart(intent, startId);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.d(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
		LogUtils.d(TAG, "setIntentRedelivery");
	}

	@Override
	public void onDestroy() {
		LogUtils.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// A missing type reads as 0, which matches no case, so the intent does nothing.
		int type = intent.getExtras().getInt(PARAM_TASK_TYPE);
		LogUtils.d(TAG, "onHandleIntent=" + type);
		switch (type) {
			case TASK_TYPE_SETTING: {
				// App配置信息数据。
				if (checkAppSettingRun()) {
					getAppSetting(this);
				}
				break;
			}
			case TASK_TYPE_SERVER_LIST: {
				// 获取服务器节点数据。
				if (checkServerListRun()) {
					LogUtils.d(TAG, "getServerList start......Time to maturity");
					String code = intent.getExtras().getString(PARAM_TASK_VALUE);
					startAuthPathTask(code);
				} else {
					LogUtils.d(TAG, "getServerList end......Time is up");
					if (TextUtils.isEmpty(AppSharedPreferences.getInstance().getCustomerToken())) {
						getCustomerInfo();
					}
					EventBusUtils.sendEvent(new EventBusData<Boolean>(4473935, true));

				}

				break;
			}
			case TASK_TYPE_SERVER_LINK: {
				// 获取服务器连接地址数据。
				LogUtils.d(TAG, "getServerLink run......");
				// A code matching a cached server reuses its link; an empty or unknown code falls
				// back to the network lookup.
				String provider = intent.getExtras().getString(PARAM_TASK_VALUE);
				getServerLink(provider);
				break;
			}
		}

	}

	/**
	 * 检查App配置信息是否需要更新。
	 * 
	 * @return
	 */
	private boolean checkAppSettingRun() {
		AppSetting m_AppSetting = AppSharedPreferences.getInstance().getAppSetting();
		// A refresh is needed when nothing is cached, the ad setting is absent, or the day
		// difference between now and the cached time is non-zero; a difference of 0 keeps the
		// cache.
		if (m_AppSetting == null || m_AppSetting.getAd_setting() == null || DateUtils.getDateDifferenceDays(DateUtils.getDateNow(),
				DateUtils.getTimeStampToDate(m_AppSetting.getAd_setting().getLocalCacheTime())) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取App配置信息。
	 * 
	 * @param context
	 */
	private void getAppSetting(Context context) {
		BaseAPI.getAppSetting(context, new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getAppSetting Success=" + result);

				PublicResponse myRes = JSON.parseObject(result, PublicResponse.class);
				// A failed or unparsable response leaves the previously cached settings untouched.
				if (null != myRes && myRes.isSuccess()) {

					AppSetting m_AppSetting = JSON.parseObject(myRes.getRs(), AppSetting.class);
					if (m_AppSetting != null) {
						if (m_AppSetting.getAd_setting() != null) {
							// Stamping the fetch time here is what checkAppSettingRun compares on
							// the next run.
							m_AppSetting.getAd_setting().setLocalCacheTime(System.currentTimeMillis());
						}
						AppSharedPreferences.getInstance().setAppSetting(m_AppSetting);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d(TAG, "getAppSetting Error=" + ex.getMessage());
			}
		});
	}

	/**
	 * 检查服务器节点信息是否需要更新。
	 * 
	 * @return
	 */
	private boolean checkServerListRun() {
		// Same daily rule as the settings check, but all three cached entries must exist and the
		// age is taken from the server link.
		if (AppSharedPreferences.getInstance().getServerList() == null || AppSharedPreferences.getInstance().getServerListDefault() == null || AppSharedPreferences.getInstance().getServerLink() == null
				|| DateUtils.getDateDifferenceDays(DateUtils.getDateNow(),
						DateUtils.getTimeStampToDate(AppSharedPreferences.getInstance().getServerLink().getLocalCacheTime())) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 启动获取服务器节点数据前的线路取样。
	 */
	private void startAuthPathTask(String code) {

		strCode = code;
		// 首先获取当前国家，根据国家设置获得轮询顺序。
		String strCountry = DeviceUtils.getCountry();
		List<MyCloudAuthPath> mAuthPathList = AppSharedPreferences.getInstance().getServerAuthPathList();
		// The loop stops at the first country match; an "all" entry is remembered only if it is
		// reached before that match or no match exists.
		for (MyCloudAuthPath item : mAuthPathList) {
			if (item.getCountry().equalsIgnoreCase(strCountry)) {
				curentAuthList = item.getAuthPath();
				break;
			} else if (item.getCountry().equalsIgnoreCase("all")) {
				defaultAuthList = item.getAuthPath();
			}
		}
		// 未能找到与当前国家相同的线路轮询顺序，则使用默认。
		if (curentAuthList == null) {
			curentAuthList = defaultAuthList;
		}
		// 当前指针。
		curentIndex = 0;
		// 开始请求服务器。
		getServerList(strCode, curentAuthList.get(curentIndex));
	}

	/**
	 * 请求服务器节点异常信息。
	 */
	private void getServerListCheck() {
		// Incremented before the bounds check, so with three hosts the failures move the index
		// 0→1→2, and the third failure makes it 3, which ends the retries with a failure event.
		curentIndex++;
		// 当前线路请求失败，检查是否还有其它备线可以尝试。
		if (curentAuthList != null && curentAuthList.size() > 0 && curentIndex > 0 && curentIndex < curentAuthList.size()) {
			// 尝试使用其它线路获取服务器节点数据。
			getServerList(strCode, curentAuthList.get(curentIndex));
		} else {
			EventBusUtils.sendEvent(new EventBusData<Boolean>(4473935, false));
		}
	}

	/**
	 * 获取服务器节点。
	 * 
	 * @param code
	 * @param host
	 */
	private void getServerList(final String code, final String host) {

		BaseAPI.getServerList(ApplicationStone.getInstance(), code, host, new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getServerList Success url=" + host);
				LogUtils.d(TAG, "getServerList Success=" + result);

				PublicResponse myRes = JSON.parseObject(result, PublicResponse.class);

				// 当前服务器节点请求成功。
				if (myRes.getCode().equalsIgnoreCase("0")) {
					List<MyCloudServer> list = JSON.parseArray(myRes.getRs(), MyCloudServer.class);
					if (list != null && list.size() > 0) {
						AppSharedPreferences.getInstance().setServerList(list);
						// The first server is the default until one flagged as default is found,
						// which then overrides the default, its auth path list and its link.
						AppSharedPreferences.getInstance().setServerListDefault(list.get(0));
						if (list.get(0).getServerLink() != null) {
							AppSharedPreferences.getInstance().setServerLink(list.get(0).getServerLink());
						}

						for (MyCloudServer item : list) {
							if (item.isServerDefault()) {
								if (item.getAuthPathList() != null) {
									AppSharedPreferences.getInstance().setServerAuthPathList(item.getAuthPathList());
								}
								AppSharedPreferences.getInstance().setServerListDefault(item);
								if (item.getServerLink() != null) {
									AppSharedPreferences.getInstance().setServerLink(item.getServerLink());
								}
								break;
							}
						}
					}
				}

				// The decision uses whatever link is stored, which may come from an earlier run
				// rather than this response.
				if (AppSharedPreferences.getInstance().getServerLink() != null) {
					Message msg = handlerSingleTask.obtainMessage();
					msg.what = TaskType_ServerList_Update_Success;
					handlerSingleTask.sendMessage(msg);
					return;
				} else {
					Message msg = handlerSingleTask.obtainMessage();
					msg.what = TaskType_ServerList_Update_Fail;
					handlerSingleTask.sendMessage(msg);
					return;
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d(TAG, "getServerList Error url=" + host);
				LogUtils.e(TAG, "getServerList Error=" + ex.getMessage());
				// A transport error moves on to the next host via getServerListCheck instead of
				// failing outright.
				Message msg = handlerSingleTask.obtainMessage();
				msg.what = TaskType_ServerList_LineCheck;
				handlerSingleTask.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取动态域名服务器连接地址。
	 */
	public void getServerLink(String code) {

		// Set only when a cached server supplies a link, which makes the network lookup
		// unnecessary.
		boolean cacheServerLink = false;
		if (!TextUtils.isEmpty(code)) {
			List<MyCloudServer> list = AppSharedPreferences.getInstance().getServerList();
			for (MyCloudServer item : list) {
				if (item.getCode().equalsIgnoreCase(code)) {
					if (item.getAuthPathList() != null) {
						AppSharedPreferences.getInstance().setServerAuthPathList(item.getAuthPathList());
					}
					AppSharedPreferences.getInstance().setServerListDefault(item);
					if (item.getServerLink() != null) {
						AppSharedPreferences.getInstance().setServerLink(item.getServerLink());
						cacheServerLink = true;
						EventBusUtils.sendEvent(new EventBusData<Boolean>(5592415, true));
					}
					break;
				}
			}
		}

		if (!cacheServerLink) {
			BaseAPI.getServerLink(ApplicationStone.getInstance(), new xUtilsCallBackCommon<String>() {
				@Override
				public void onSuccess(String result) {
					LogUtils.d(TAG, "getServerLink Success=" + result);

					PublicResponse myRes = JSON.parseObject(result, PublicResponse.class);
					// The lookup is stored only for code "0", yet the success message is posted
					// for any parsed response, so a non-zero code still leads to getCustomerInfo
					// and a true event.
					if (myRes.getCode().equalsIgnoreCase("0")) {
						MyCloudLookup myCloudLookup = JSON.parseObject(myRes.getRs(), MyCloudLookup.class);
						if (myCloudLookup != null) {
							AppSharedPreferences.getInstance().setServerLink(myCloudLookup);
						}
					}

					Message msg = handlerSingleTask.obtainMessage();
					msg.what = TaskType_ServerLink_Update_Success;
					handlerSingleTask.sendMessage(msg);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					LogUtils.e(TAG, "getServerLink Error=" + ex.getMessage());
					Message msg = handlerSingleTask.obtainMessage();
					msg.what = TaskType_ServerLink_Update_Fail;
					handlerSingleTask.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * 获取后台用户ID及用户后台登录凭证。
	 */
	public void getCustomerInfo() {
		BaseAPI.getCustomerInfo(ApplicationStone.getInstance(), new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getServerCustomerInfo Success=" + result);
				PublicResponse myRes = JSON.parseObject(result, PublicResponse.class);
				if (myRes.getCode().equalsIgnoreCase("0")) {
					MyCloudCustomer myCloudCustomer = JSON.parseObject(myRes.getRs(), MyCloudCustomer.class);
					if (myCloudCustomer != null) {
						AppSharedPreferences.getInstance().setCustomerId(myCloudCustomer.getId());
						// Stored as token, "@" and id; for example token "abc" and id 7 give
						// "abc@7".
						AppSharedPreferences.getInstance().setCustomerToken(myCloudCustomer.getToken() + "@" + myCloudCustomer.getId());
					}
				}
				// The handler has no case for the customer info codes, so both outcomes end the
				// chain here.
				Message msg = handlerSingleTask.obtainMessage();
				msg.what = TaskType_Customer_Info_Success;
				handlerSingleTask.sendMessage(msg);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e(TAG, "getServerCustomerInfo Error=" + ex.getMessage());
				Message msg = handlerSingleTask.obtainMessage();
				msg.what = TaskType_Customer_Info_Fail;
				handlerSingleTask.sendMessage(msg);
			}
		});
	}

	/** 节点已更新，但未获得连接地址。 **/
	private static final int TaskType_ServerList_Update_Fail = 102;
	/** 节点更新成功。 **/
	private static final int TaskType_ServerList_Update_Success = 100;
	/** 请求线路异常。 **/
	private static final int TaskType_ServerList_LineCheck = 104;

	/** 域名线路更新失败。 **/
	private static final int TaskType_ServerLink_Update_Fail = 204;
	/** 域名线路更新成功。 **/
	private static final int TaskType_ServerLink_Update_Success = 200;

	/** 获取用户信息失败。 **/
	private static final int TaskType_Customer_Info_Fail = 304;
	/** 获取用户信息成功。 **/
	private static final int TaskType_Customer_Info_Success = 300;
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the service and
	 * the follow-up steps run there, not on the IntentService worker. Codes are grouped as 10x for
	 * the node list, 20x for the link lookup and 30x for customer info.
	 */
	private Handler handlerSingleTask = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case TaskType_ServerList_Update_Fail: {
					// 未能获得服务器连接地址，单独获取。
					LogUtils.d(TAG, "getServerLink success.开始获取getServerLink数据。。。。。。");
					// Passing an empty code skips the cached-server match and forces the network
					// lookup.
					getServerLink("");
					break;
				}
				case TaskType_ServerList_Update_Success: {
					// 获取服务器节点数据成功。
					LogUtils.d(TAG, "getServerList success.当前所有任务结束");
					// Customer info is requested and node-list success is announced in the same
					// step.
					getCustomerInfo();
					EventBusUtils.sendEvent(new EventBusData<Boolean>(4473935, true));
					break;
				}
				case TaskType_ServerList_LineCheck: {
					// 获取服务器节点线路测试。
					getServerListCheck();
					break;
				}
				case TaskType_ServerLink_Update_Fail: {
					// 获取服务器域名动态地址失败。
					EventBusUtils.sendEvent(new EventBusData<Boolean>(5592415, false));
					break;
				}
				case TaskType_ServerLink_Update_Success: {
					// 获取服务器域名动态地址成功。
					getCustomerInfo();
					// Customer info is requested before the link success event is sent, matching
					// the node-list success path.
					EventBusUtils.sendEvent(new EventBusData<Boolean>(5592415, true));
					break;
				}

			}

		}
	};

}
