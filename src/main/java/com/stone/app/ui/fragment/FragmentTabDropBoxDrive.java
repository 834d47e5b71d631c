package com.stone.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.LoginDropBoxDriveActivity;
import com.stone.app.ui.activity.MainActivityQQ6;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.app.ui.widget.StoneViewPaper;

import java.util.ArrayList;

/**
 * The Dropbox page that FragmentTab3 shows in its drive container: the top bar (side menu, manage)
 * over the Dropbox files page FragmentTabDropBoxDrive_0, as FragmentTabWebDAV is for WebDAV.
 */
public class FragmentTabDropBoxDrive extends BaseFragment {
	
	private View buttonTopMyManage;
	private View buttonTopMyCenter;

	/**
	 * DropBox
	 */
	NoDataTipsWidget noDataTipsView;//没有设备显示
	
	private Context mContext;
	
	/**
	 * 顶部切换RadioGroup
	 */
	private RadioGroup radioGroupTopBar;
	private RadioButton radioButton0;
	private RadioButton radioButton1;
	
	private TextView textViewMessageCount2;
	
	/**
	 * Viewpager control
	 **/
	FragmentTabDropBoxDrive_0 mFragmentTabDropBoxDrive_0;
	private StoneViewPaper mPager;
	private ArrayList<Fragment> fragmentsList;
	
	private MainActivityQQ6 mainActivity;
	/**
	 * 子页面传递到主页面handler
	 */
	public Handler handlerFragmentTabDropBoxDrive = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 13: //管理
				if (mFragmentTabDropBoxDrive_0 != null) {
					mFragmentTabDropBoxDrive_0.handlerFragmentChild.sendEmptyMessage(1);//刷新管理模式
				}
				break;
			case 23://切换顶部的RadioGroup
				intRadioGroupTopBarCurrentIndex = msg.arg1;
				mPager.setCurrentItem(intRadioGroupTopBarCurrentIndex);
				break;
			default:
				break;
			}
		};
	};
	private int intRadioGroupTopBarCurrentIndex = 0;
	
	//消息定义角标
	public void refreshMessageCount(int intCountRedPoint) {
		// A count of zero or less hides the badge; a count of 5 shows "5". INVISIBLE rather than
		// GONE keeps the badge's space in the top bar layout.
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
		// mContext is set first because the no-data tips text and the radio button labels both
		// read from it.
		mContext = this.getHoldingActivity();
		
		/**
		 * DropBox
		 */
		noDataTipsView = (NoDataTipsWidget) view.findViewById(R.id.nodata_tipsview);
		noDataTipsView.setText(mContext.getString(R.string.nodata_cloud));
		noDataTipsView.setImage(R.drawable.nodata_cloud);
		noDataTipsView.setButtonVisible(true);
		noDataTipsView.setButtonClickListener(new NoDataTipsWidget.ButtonOnClickListener() {

			@Override
			public void OnClick() {
				Intent intent = new Intent(mContext, LoginDropBoxDriveActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
				// The result comes back through onActivityResult below and is passed to both child
				// pages.
				startActivityForResult(intent, 152);
			}
		});
		
		// initView must run before refreshMessageCount, because initTopBar is what assigns
		// textViewMessageCount2.
		initView(view);
		refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
	}

	@Override
	protected void initDataFragment(View view) {
		
	}

	public static FragmentTabDropBoxDrive newInstance(String param1, int param2) {
		FragmentTabDropBoxDrive fragment = new FragmentTabDropBoxDrive();
		Bundle args = new Bundle();
		// param2 is boxed to an Integer by putSerializable, and Bundle.getInt can still read it
		// back.
		args.putSerializable("param1", param1);
		args.putSerializable("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	public FragmentTabDropBoxDrive() {
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (mFragmentTabDropBoxDrive_0 != null) {
			mFragmentTabDropBoxDrive_0.setUserVisibleHint(true);
		}
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be MainActivityQQ6, or this cast throws ClassCastException. The activity
		// then sends its messages to this fragment through the handler set below.
		this.mainActivity = (MainActivityQQ6) activity;
        mainActivity.setHandlerTab0(handlerFragmentTabDropBoxDrive);//设置本类handler给mainActivity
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
				// arg1 is filled in, but case 13 reads intRadioGroupTopBarCurrentIndex directly,
				// so the field decides which child refreshes.
				Message msg = new Message();
				msg.arg1 = intRadioGroupTopBarCurrentIndex;
				msg.what = 13;
				handlerFragmentTabDropBoxDrive.sendMessage(msg);
			}
		});
		
		//顶部切换
		radioGroupTopBar = (RadioGroup) view.findViewById(R.id.radioGroupTopBar);
		radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedid) {
				// Any checked id other than radioButton0 maps to page 1, so only pages 0 and 1 can
				// be reached.
				if (group.getCheckedRadioButtonId() == R.id.radioButton0) {
					intRadioGroupTopBarCurrentIndex = 0;
				} else {
					intRadioGroupTopBarCurrentIndex = 1;
				}
				
	        	Message msg = new Message();
	        	msg.arg1 = intRadioGroupTopBarCurrentIndex;
	        	msg.what = 23;
	        	// The pager moves when the handler runs message 23, after this callback has
	        	// returned.
	        	handlerFragmentTabDropBoxDrive.sendMessage(msg);
			}
		});
		
		radioButton0 = (RadioButton) view.findViewById(R.id.radioButton0);
		radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
		radioButton0.setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab0));
		// Dropbox has no downloaded page: only its files page is shown.
		radioButton1.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化Viewpager
	 */
	private void InitViewPager(View parentView) {
		mPager = (StoneViewPaper) parentView.findViewById(R.id.vPager);
		mPager.setScrollable(false);
		fragmentsList = new ArrayList<Fragment>();
		
		mFragmentTabDropBoxDrive_0 = new FragmentTabDropBoxDrive_0();
		
		// The only page, index 0, is FragmentTabDropBoxDrive_0.
		fragmentsList.add(mFragmentTabDropBoxDrive_0);
		// The pages are nested inside this fragment, so they go through the child fragment
		// manager.
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));

		mPager.setCurrentItem(0);// 初始化显示第一个页面

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results come here because the login activity was started from this fragment. The child
		// page gets every result, whatever its request code.
		mFragmentTabDropBoxDrive_0.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * EventBus
	 */
	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	@Override
	protected void onReceiveEvent(EventBusData event) {
		switch (event.getCode()) {
		//更新消息红点角标
		case 3355443:
			// The event data must be a decimal integer string, or Integer.parseInt throws
			// NumberFormatException.
			refreshMessageCount(Integer.parseInt(event.getData().toString()));
			break;
		//管理
		case 4473924:
        	// This builds the same message as the manage button, so both paths toggle manage mode
        	// the same way.
        	Message msg = new Message();
        	msg.arg1 = intRadioGroupTopBarCurrentIndex;
        	msg.what = 13;
        	handlerFragmentTabDropBoxDrive.sendMessage(msg);
			break;
		default:
			break;
		}
	}
}
