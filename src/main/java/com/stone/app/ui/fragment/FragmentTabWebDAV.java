/*
 * Hosts a two-page pager of child fragments under a top bar with a menu button, a manage button
 * and two radio tabs. Clicks, tab changes and event-bus events become Messages on
 * handlerFragmentTabWebDAV. That handler either flips edit mode and sends message 1 to the current
 * child, or moves the pager to the chosen tab. The handler is handed to the hosting activity in
 * onAttach, so that activity must be a MainActivityQQ6. initViewFragment must run before
 * refreshMessageCount, showWebDAVLogin, setUserVisibleHint or onActivityResult touch the views and
 * children.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.LoginWebDAVActivity;
import com.stone.app.ui.activity.MainActivityQQ6;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.app.ui.widget.StoneViewPaper;
import com.stone.util.NetdiskWebDAVUtils;

import java.util.ArrayList;

public class FragmentTabWebDAV extends BaseFragment {
	
	private View buttonTopMyManage;
	private View buttonTopMyCenter;
	private boolean isGridView = false;
	private boolean boolEditMode = false; //false 取消管理 true 进入管理

	/**
	 * WebDAV
	 */
	NoDataTipsWidget noDataTipsView;//没有设备显示
	
	private Context mContext;
	
	/**
	 * 顶部切换RadioGroup
	 */
	private RadioGroup radioGroupTopBar;
	private RadioButton radioButton0;
	private RadioButton radioButton1;
	/**
	 * Holds the checked button's view id, not a 0/1 index; the tab index is kept in
	 * intRadioGroupTopBarCurrentIndex.
	 */
	private int intRadioGroupTopBarSelected;//radioGroupTopBar 切换前选择
	
	private TextView textViewMessageCount2;
	
	/**
	 * Viewpager control
	 **/
	FragmentTabWebDAV_0 mFragmentTabWebDAV_0;
	FragmentTabWebDAV_1 mFragmentTabWebDAV_1;
	private StoneViewPaper mPager;
	private ArrayList<Fragment> fragmentsList;
	/**
	 * Set only by onPageSelected, so it follows the pager, not the tabs; it decides which child
	 * gets setUserVisibleHint and can lag the tab index until message 23 moves the pager.
	 */
	private int currIndex = 0;// 当前页卡编号
	
	private MainActivityQQ6 mainActivity;
	/**
	 * 子页面传递到主页面handler
	 */
	public Handler handlerFragmentTabWebDAV = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 13: //管理
				// Each message 13 flips the flag, so two manage events in a row return to the
				// starting mode; the child is then asked to refresh through its own handler with
				// message 1.
				boolEditMode = !boolEditMode;
				// The tab index, not currIndex, picks the child: 0 goes to the first child and any
				// other value to the second.
				if (intRadioGroupTopBarCurrentIndex == 0) {
					if (mFragmentTabWebDAV_0 != null) {
						mFragmentTabWebDAV_0.handlerFragmentChild.sendEmptyMessage(1);//刷新管理模式
					}
				} else {
					if (mFragmentTabWebDAV_1 != null) {
						mFragmentTabWebDAV_1.handlerFragmentChild.sendEmptyMessage(1);//刷新管理模式
					}
				}
				break;
			case 23://切换顶部的RadioGroup
				// arg1 carries the index chosen by the radio listener; when the page actually
				// changes, the pager reports it through onPageSelected, which updates currIndex.
				intRadioGroupTopBarCurrentIndex = msg.arg1;
				mPager.setCurrentItem(intRadioGroupTopBarCurrentIndex);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Index of the selected top tab, 0 or 1, written by the radio listener and by message 23 and
	 * read when message 13 picks a child.
	 */
	private int intRadioGroupTopBarCurrentIndex = 0;
	
	//消息定义角标
	public void refreshMessageCount(int intCountRedPoint) {
		// A count of 5 shows "5"; zero or a negative count hides the badge but resets its text to
		// "0", and INVISIBLE keeps the badge's space in the layout.
		if (intCountRedPoint > 0) {
			textViewMessageCount2.setText(intCountRedPoint+ "");
			textViewMessageCount2.setVisibility(View.VISIBLE);
		} else {
			textViewMessageCount2.setText("0");
			textViewMessageCount2.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected int getLayoutIdFragment() {
		return R.layout.activity_main_fragment_tabdrive;
	}

	@Override
	protected void initViewFragment(View view, Bundle savedInstanceState) {
		// Used for the string lookups here and in initTopBar, and as the Intent context for the
		// login screen.
		mContext = this.getHoldingActivity();
		
		/**
		 * WebDAV
		 */
		noDataTipsView = (NoDataTipsWidget) view.findViewById(R.id.nodata_tipsview);
		noDataTipsView.setText(mContext.getString(R.string.nodata_cloud));
		noDataTipsView.setImage(R.drawable.nodata_cloud);
		noDataTipsView.setButtonVisible(true);
		noDataTipsView.setButtonClickListener(new NoDataTipsWidget.ButtonOnClickListener() {

			@Override
			public void OnClick() {
				Intent intent = new Intent(mContext, LoginWebDAVActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
				// Request code 153 comes back through onActivityResult, which passes it on to both
				// children.
				startActivityForResult(intent, 153);
			}
		});
		
		// The badge view is found inside initView, so the badge refresh has to come after it or
		// textViewMessageCount2 is still null.
		initView(view);
		refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
	}

	@Override
	protected void initDataFragment(View view) {
		
	}

	/**
	 * Packs the two values into the arguments Bundle that onCreate reads back.
	 */
	public static FragmentTabWebDAV newInstance(String param1, int param2) {
		FragmentTabWebDAV fragment = new FragmentTabWebDAV();
		Bundle args = new Bundle();
		args.putSerializable("param1", param1);
		args.putSerializable("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them; arguments
	 * travel through newInstance instead.
	 */
	public FragmentTabWebDAV() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			String mParam1 = (String) getArguments().getSerializable("param1");
			int mParam2 = getArguments().getInt("param2");
		}
	}

	/**
	 * Forwards the hint only to the page currIndex says is shown; both child fields must already
	 * be assigned by InitViewPager.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (currIndex == 0) {
			mFragmentTabWebDAV_0.setUserVisibleHint(isVisibleToUser);
		} else {
			mFragmentTabWebDAV_1.setUserVisibleHint(isVisibleToUser);
		}
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is any other activity; after it, the
		// activity holds this fragment's handler and can send it messages.
		this.mainActivity = (MainActivityQQ6) activity;
        mainActivity.setHandlerTab0(handlerFragmentTabWebDAV);//设置本类handler给mainActivity
	}
	
	/**
	 * Init view
	 */
	private void initView(View view) {
		initTopBar(view);
		InitViewPager(view);
	}
	
	private void initTopBar(View view) {
		textViewMessageCount2 = (TextView) view.findViewById(R.id.textViewMessageCount2);
		
		buttonTopMyCenter = view.findViewById(R.id.buttonTopMyCenter);
		buttonTopMyCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.openLeftMenus();
			}
		});
		
		buttonTopMyManage = view.findViewById(R.id.buttonTopMyManage);
		buttonTopMyManage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// arg1 is filled in, but case 13 in the handler reads
				// intRadioGroupTopBarCurrentIndex directly.
				msg.arg1 = intRadioGroupTopBarCurrentIndex;
				msg.what = 13;
				handlerFragmentTabWebDAV.sendMessage(msg);
			}
		});
		
		//顶部切换
		radioGroupTopBar = (RadioGroup) view.findViewById(R.id.radioGroupTopBar);
		//第一次的时候intRadioGroupTopBarSelected为默认显示RadioButton为radioButton0
		radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedid) {
				intRadioGroupTopBarSelected = checkedid;
				
				// Any checked id other than radioButton0, including -1 when the group is cleared,
				// maps to tab 1.
				if (group.getCheckedRadioButtonId() == R.id.radioButton0) {
					intRadioGroupTopBarCurrentIndex = 0;
				} else {
					intRadioGroupTopBarCurrentIndex = 1;
				}
				
	        	// The pager moves only when the handler processes message 23, after this listener
	        	// has returned.
	        	Message msg = new Message();
	        	msg.arg1 = intRadioGroupTopBarCurrentIndex;
	        	msg.what = 23;
	        	handlerFragmentTabWebDAV.sendMessage(msg);
			}
		});
		
		//默认选择radioButton0
		intRadioGroupTopBarSelected = R.id.radioButton0;
		radioButton0 = (RadioButton) view.findViewById(R.id.radioButton0);
		radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
		radioButton0.setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab0));
		radioButton1.setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab_download));
	}
	
	/**
	 * 初始化Viewpager
	 */
	private void InitViewPager(View parentView) {
		mPager = (StoneViewPaper) parentView.findViewById(R.id.vPager);
		mPager.setScrollable(false);
		fragmentsList = new ArrayList<Fragment>();
		
		// Both children come from heldPage with the child fragment manager and pager id; the list
		// order below, first child then second, is what pager positions 0 and 1 map to.
		mFragmentTabWebDAV_0 = (FragmentTabWebDAV_0) MyFragmentPagerAdapter.heldPage(getChildFragmentManager(), R.id.vPager, 0, new FragmentTabWebDAV_0());
		mFragmentTabWebDAV_1 = (FragmentTabWebDAV_1) MyFragmentPagerAdapter.heldPage(getChildFragmentManager(), R.id.vPager, 1, new FragmentTabWebDAV_1());
		
		fragmentsList.add(mFragmentTabWebDAV_0);
		fragmentsList.add(mFragmentTabWebDAV_1);
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Page 0 matches the initial value 0 of both currIndex and the tab index.
		mPager.setCurrentItem(0);// 初始化显示第一个页面

	};

	/**
	 * Viewpager
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			currIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	// 显示WebDAV登录面板与隐藏
	public void showWebDAVLogin() {
		// When this returns true the tabs and manage button are enabled and the prompt is hidden;
		// otherwise they are disabled and the prompt with its login button shows. The menu button
		// stays enabled in both branches.
		if (NetdiskWebDAVUtils.getNetDiskWebDAVLogin()) {
			radioGroupTopBar.setEnabled(true);
			
			buttonTopMyManage.setEnabled(true);
			
			radioButton0.setEnabled(true);
			radioButton1.setEnabled(true);

			if (noDataTipsView.getVisibility() == View.VISIBLE) {
				noDataTipsView.setVisibility(View.GONE);
			}
			
		} else {
			
			radioGroupTopBar.setEnabled(false);
			
			radioButton0.setEnabled(false);
			radioButton1.setEnabled(false);
			
			buttonTopMyManage.setEnabled(false);
			
			if (noDataTipsView.getVisibility() != View.VISIBLE) {
				noDataTipsView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result goes to both children whatever the request code, so each one has to check
		// requestCode itself.
		mFragmentTabWebDAV_0.onActivityResult(requestCode, resultCode, data);
		mFragmentTabWebDAV_1.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * EventBus
	 */
	@Override
	protected boolean isRegisterEventBus() {
		// Answers true to BaseFragment's hook; the event codes are handled in onReceiveEvent
		// below.
		return true;
	}

	@Override
	protected void onReceiveEvent(EventBusData event) {
		switch (event.getCode()) {
		//更新消息红点角标
		case 3355443:
			// The data is turned into text and parsed, so text that is not a whole number throws
			// NumberFormatException.
			refreshMessageCount(Integer.parseInt(event.getData().toString()));
			break;
		//管理
		case 4473924:
        	// Takes the same path as the manage button: message 13 toggles edit mode once per
        	// event.
        	Message msg = new Message();
        	msg.arg1 = intRadioGroupTopBarCurrentIndex;
        	msg.what = 13;
        	handlerFragmentTabWebDAV.sendMessage(msg);
			break;
		default:
			break;
		}
	}
}
