/*
 * Shows the list of activity messages, first from the copy held by ApplicationStone and later from
 * the server through BaseAPI when the user pulls to refresh or taps the empty-list tip. Every
 * result reaches the UI through handlerFragmentChild. Code 100 replaces the adapter's list and
 * republishes the unread count, and code 400 only hides the progress indicators. Tapping a row
 * marks that message read through ApplicationStone, then reloads the list through the same handler
 * path. The header's right button does the same with an empty id.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.belvoto.android.R;
import com.debugTools.debugTool;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.ActivityMessageModel;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AppMessageActivity extends BaseActivity {

	/** 上下文引用 */
	private Context mContext;
	/** 兼容swipe-refresh-layout v4 */
	private SwipeRefreshLayout swipeRefreshLayoutList;
	/** MessageList Message Data */
	private List<ActivityMessageModel> m_ListActivityMessageModels;
	/**
	 * Built lazily on first use in showActivityDataProgress and reused afterwards.
	 */
	private CustomDialogProgressLoading mCustomDialogLoading;
	private ListView appDataShow_ListView;
	/**
	 * Created in setDataAdapter while m_ListActivityMessageModels is still null; the list only
	 * arrives later through replaceAll in the code 100 branch.
	 */
	private QuickAdapter<ActivityMessageModel> mQuickAdapter;

	/** 监听ListView子元素单击事件 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener()
	{
		// Position indexes m_ListActivityMessageModels, which matches the adapter because both are
		// set together in the code 100 branch.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_MESSAGE_SINGLE");

			m_ListActivityMessageModels.get(position).getColumn_name();
			String strLink = m_ListActivityMessageModels.get(position).getColumn_link();
			String strID = m_ListActivityMessageModels.get(position).getId();
			
			clearActivityMessageNew(strID);

			// clearActivityMessageNew only queues a handler message, so the field still holds the
			// list the user tapped when it is read again here.
			if (m_ListActivityMessageModels.get(position).getColumn_flag() == 1)// 直接跳转
			{
				if (showNetworkState())//判断是否有网络
				{
					if (!TextUtils.isEmpty(strLink))
					{
						FileUtils.openSystemWebView(mContext, strLink);
					}
				}
			}
		}
	};

	/** 监听ListView子元素长按事件 */
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener()
	{
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			return true; /** 返回true 不再执行单击事件, 返回fasle,会继续执行单击事件 */
		}
	};

	/** 消息列表 Handler */
	public Handler handlerFragmentChild = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Replaces the whole list, so the row read flags and the header count come from the
			// latest ApplicationStone data.
			case 100:
			{
				try
				{
					hideActivityDataProgress();

					List<ActivityMessageModel> tempListMessages = new ArrayList<ActivityMessageModel>();
					// A null payload becomes an empty list, which clears the adapter and lets the
					// ListView show its empty view.
					if (msg.obj != null)
					{
						tempListMessages = (List<ActivityMessageModel>) msg.obj;
					}

					m_ListActivityMessageModels = tempListMessages;
					mQuickAdapter.replaceAll(m_ListActivityMessageModels);
					mQuickAdapter.notifyDataSetChanged();
					
					showMessageNewCount();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
				break;
			// Falls through into default, which only breaks, so nothing more runs for a failure.
			case 400:/** failure */
			{
				try
				{
					hideActivityDataProgress();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_app_message);
		
		mContext = AppMessageActivity.this;

		initViews();
		setDataAdapter();

		/** 获取APP Message */
		Message msg = handlerFragmentChild.obtainMessage();
		// The list is applied through the handler instead of directly, so it is bound on a later
		// pass of the main looper, after onCreate has returned.
		msg.what = 100;
		msg.obj = ApplicationStone.getInstance().getActivityMessage(getLanguageNow());
		handlerFragmentChild.sendMessage(msg);
	}

	@Override
	public void onBackPressed()
	{
		goBack();
	}

	@Override
	protected void onDestroy()
	{
		hideActivityDataProgress();
		// Drops queued 100/400 messages so a late network callback cannot touch views after the
		// activity is destroyed.
		handlerFragmentChild.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** BackGo */
	private void goBack()
	{
		AppManager.getInstance().finishActivity();
	}

	/** 清除消息提示 **/
	private void clearActivityMessageNew(String strActivityId)
	{
		try
		{
			JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_MESSAGE_ALLREAD");
			// With no list loaded there is nothing to mark, so neither the status change nor the
			// reload happens.
			if (m_ListActivityMessageModels != null && m_ListActivityMessageModels.size() >= 1)
			{
				// Updates the stored read status first, so the list read back on the next line
				// already reflects it.
				ApplicationStone.getInstance().changeActivityMessageStatus(getLanguageNow(),strActivityId);
				Message msg = handlerFragmentChild.obtainMessage();
				msg.what = 100;
				msg.obj = ApplicationStone.getInstance().getActivityMessage(getLanguageNow());
				handlerFragmentChild.sendMessage(msg);
			}

		} catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/** initViews */
	private void initViews()
	{
		/** Header状态栏 */
		showBaseHeader();
		getHeaderTextViewTitle().setText(mContext.getString(R.string.menu_left_message));
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});
		hideHeaderButtonRight(false);
		getHeaderButtonRight().setText(mContext.getString(R.string.read_all));
		getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearActivityMessageNew("");
			}
		});

		/** ListView Init */
		NoDataTipsWidget noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
		noDataTipsView.setText(mContext.getString(R.string.nodata_public));
		noDataTipsView.setImage(R.drawable.nodata_default);
		noDataTipsView.setTipsClickListener(new NoDataTipsWidget.TipsOnClickListener() {
			public void OnClick() {
				getAppMessage(mContext,getLanguageNow());
			}
		});

		appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
		appDataShow_ListView.setEmptyView(noDataTipsView);
		appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
		appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

		/** ListView Swipe-Refresh */
		swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
		// Starts disabled; onScroll below enables it only while the first visible item is row 0.
		swipeRefreshLayoutList.setEnabled(false);
		swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Cleared again by hideActivityDataProgress when either code 100 or code 400
				// arrives.
				swipeRefreshLayoutList.setRefreshing(true);
				getAppMessage(mContext,getLanguageNow());
			}
		});

		/** 仅在列表顶部时允许下拉刷新 */
		appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				
			}
			
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, with row 3 at the top, firstVisibleItem is 3 and pulling down does
				// not start a refresh.
				if (firstVisibleItem == 0) {
					swipeRefreshLayoutList.setEnabled(true);
				} else {
					swipeRefreshLayoutList.setEnabled(false);
				}
			}
		});
	}

	/** 显示Getting APP数据 */
	private void showActivityDataProgress()
	{
		try
		{
			if (mCustomDialogLoading == null)
			{
				// Cancelable, so the user can close the dialog before the request finishes.
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(true).create();
			}
			mCustomDialogLoading.show();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 隐藏Getting APP数据 */
	private void hideActivityDataProgress()
	{
		if (mCustomDialogLoading != null)
		{
			mCustomDialogLoading.dismiss();
		}

		// Relies on initViews having set swipeRefreshLayoutList; this method is also called from
		// onDestroy and from both handler branches.
		swipeRefreshLayoutList.setRefreshing(false);
	}

	/** 显示消息提示 **/
	private void showMessageNewCount()
	{
		// 检测是否有Activity消息过来
		int intCountRedPoint = ApplicationStone.getInstance().getActivityMessageNewCount();
		try
		{
			// Posts the unread count under event code 3355443 so other subscribers can update
			// their badges.
			EventBusUtils.sendEvent(new EventBusData<Object>(3355443,  intCountRedPoint));
		} catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void setDataAdapter(){
		mQuickAdapter = getQuickAdapter();
		appDataShow_ListView.setAdapter(mQuickAdapter);
		swipeRefreshLayoutList.setVisibility(View.VISIBLE);
	}
	
	private QuickAdapter<ActivityMessageModel> getQuickAdapter(){
		// Binding of each row is delegated to HelperHolderView.
		QuickAdapter<ActivityMessageModel> quickAdapter = new QuickAdapter<ActivityMessageModel>(mContext, R.layout.public_item_list_message, m_ListActivityMessageModels) {
			@Override
			protected void convert(BaseAdapterHelper helper, ActivityMessageModel item) {
				HelperHolderView(helper, item);
			}

			@Override
			public CharSequence[] getAutofillOptions() {
				// Returns null to report that this adapter offers no autofill options.
				return null;
			}
		};
		return quickAdapter;
	}

	/**Adapter-Helper-View**/
	private void HelperHolderView(BaseAdapterHelper helper, ActivityMessageModel item) {
		try {
			if (item != null) {
				
				String strTitle = item.getColumn_name();
				String strContent = item.getColumn_content();
				String type = item.getType();
				String pic_url = item.getPic_url();
				
				// For example, a status of 0 shows the indicator, and 1 or more hides it.
				int intActivityNewStatus = item.getActivityNewStatus();
				/** 为0的条目显示为未阅读状态 */
				if (intActivityNewStatus < 1) 
				{
					helper.setVisible(R.id.imageViewIndicatorActivity, true);
				} else 
				{
					helper.setVisible(R.id.imageViewIndicatorActivity, false);
				}
				
				helper.setText(R.id.textViewMessageTitle, strTitle);
				helper.setText(R.id.textViewMessageContent, strContent);
				// The comparison ignores case, and a type of "1" with an empty pic_url still hides
				// the icon.
				if("1".equalsIgnoreCase(type) && !TextUtils.isEmpty(pic_url)){//图片消息
					helper.setVisible(R.id.imageViewMessageIcon, true);
					helper.setImageUrl(R.id.imageViewMessageIcon, pic_url);
				}else{//文字消息
					helper.setVisible(R.id.imageViewMessageIcon, false);
				}
				// The same column_flag value of 1 also decides in onItemClick whether the message
				// link is opened.
				if(item.getColumn_flag()==1){//永久有效
					helper.setVisible(R.id.textViewMessageExpireTips, false);
					helper.setText(R.id.textViewMessageExpireTips, "");
				}else{//指定了有效期
					helper.setVisible(R.id.textViewMessageExpireTips, true);
					// The expiry tip shows column_buffer as it is, with no formatting.
					helper.setText(R.id.textViewMessageExpireTips, item.getColumn_buffer());
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the network fetch behind a progress dialog; both callbacks end by posting to
	 * handlerFragmentChild, which hides the dialog and the refresh spinner.
	 */
	public void getAppMessage(Context context,final String language) {
		showActivityDataProgress();
		BaseAPI.getAppMessage(context, new xUtilsCallBackCommon<String>() {

			@Override
			public void onSuccess(String result) {
				// Parses the response as a JSON array of ActivityMessageModel with fastjson; a
				// null result is replaced by an empty list before it is passed on.
				List<ActivityMessageModel> listTemp= JSON.parseArray(result, ActivityMessageModel.class);
				if(listTemp==null){
					listTemp=new ArrayList<ActivityMessageModel>();
				}
				// The parsed list is handed to ApplicationStone with the language, and the list
				// displayed is the one read back from ApplicationStone, not the parsed one.
				ApplicationStone.getInstance().checkActivityMessageStatus(language, listTemp);
				
				listTemp=ApplicationStone.getInstance().getActivityMessage(language);
				// An empty result goes to code 400, which leaves the list already on screen
				// unchanged.
				if (listTemp != null && listTemp.size() > 0)
				{
					Message mMessage = handlerFragmentChild.obtainMessage();
					mMessage.what = 100;
					mMessage.obj = listTemp;
					handlerFragmentChild.sendMessage(mMessage);
				} else 
				{
					/** 失败请求 */
					Message mMessage = handlerFragmentChild.obtainMessage();
					mMessage.what = 400;
					handlerFragmentChild.sendMessage(mMessage);
				}
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// Network errors only hide the progress indicators; the current list stays on
				// screen.
				debugTool.e("getMessageList", throwable.getMessage());
				Message mMessage = handlerFragmentChild.obtainMessage();
				mMessage.what = 400;
				handlerFragmentChild.sendMessage(mMessage);
			}
		});
	}


	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            default:
                break;
            }
        }
    }
}
