/*
 * Hosts two child list fragments in a pager that the user cannot swipe, switched by a two-button
 * radio group in a top bar that also has a message-count badge. Clicks, radio changes and
 * event-bus events become Message codes on handlerFragmentTab1, which moves the pager or forwards
 * a command code to the current child's handler. onAttach hands this handler to the host activity,
 * and initViewFragment then builds the top bar, the pager and the badge, in that order. Two index
 * fields are kept apart: the radio group sets intRadioGroupTopBarCurrentIndex, and page selection
 * sets currIndex, which routes visibility hints and activity results.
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
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.newbieguide.NewbieGuideManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.MainActivityQQ6;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.widget.StoneViewPaper;

import java.util.ArrayList;

public class FragmentTab1 extends BaseFragment {
	/**
	 * Static, so it is shared by every instance; onDestroyView clears it only while it still
	 * points at this fragment's view.
	 */
	public static View homeView;
	FragmentTab1_0 mFragmentTab1_0;
	FragmentTab1_1 mFragmentTab1_1;
	private MainActivityQQ6 mainActivity;
	private TextView textViewMessageCount2;
	private RadioGroup radioGroupTopBar;
	private NewbieGuideManager mNewbieGuideManager;
	private StoneViewPaper mPager;
	private Context mContext;
	private boolean isGridView = false;
	/**
	 * Flipped on every command 11, whichever child receives it.
	 */
	private boolean boolEditMode = false;

	/**
	 * 刷新消息条数
	 */
	private void refreshMessageCount(int intCountRedPoint) {
		// A count of 5 shows "5"; zero or a negative count resets the text to "0" and hides it
		// with INVISIBLE, so the layout keeps its space.
		if (intCountRedPoint > 0) {
			textViewMessageCount2.setText(intCountRedPoint + "");
			textViewMessageCount2.setVisibility(View.VISIBLE);
		} else {
			textViewMessageCount2.setText("0");
			textViewMessageCount2.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected int getLayoutIdFragment() {
		return R.layout.activity_main_fragment_tab1;
	}

	@Override
	protected void initViewFragment(View view, Bundle savedInstanceState) {
		// Must be set before initView, because initTopBar reads the tab labels through mContext.
		mContext = getHoldingActivity();
		homeView = view;
		initView(view);
		// Seeds the badge from the application-wide count; later updates arrive through
		// onReceiveEvent.
		refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
	}

	@Override
	protected void initDataFragment(View view) {
		homeView = view;
	}

	@Override
	public void onDestroyView() {
		// Stops a view that a newer instance has already stored from being wiped.
		if (homeView == getView()) {
			homeView = null;
		}
		super.onDestroyView();
	}

	public void showGuidePage1() {
	}

	private ArrayList<Fragment> fragmentsList;
	private int currIndex = 0;

	/**
	 * handler
	 * 3：全选，11：编辑，21：TAB切换，99：引导页。
	 */
	public Handler handlerFragmentTab1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int intCommand = msg.what;
			switch (intCommand) {
				case 3:// 全选
					// Select-all goes only to page 0 and reaches the child as code 3; edit reaches
					// whichever child is current as code 1.
					if (intRadioGroupTopBarCurrentIndex == 0 && mFragmentTab1_0 != null) {
						mFragmentTab1_0.handlerFragmentChild.sendEmptyMessage(3);
					}
					break;
				case 11: // 编辑
					boolEditMode = !boolEditMode;
					if (intRadioGroupTopBarCurrentIndex == 0) {
						if (mFragmentTab1_0 != null) {
							mFragmentTab1_0.handlerFragmentChild.sendEmptyMessage(1);
						}
					} else {
						if (mFragmentTab1_1 != null) {
							mFragmentTab1_1.handlerFragmentChild.sendEmptyMessage(1);
						}
					}
					break;
				case 21:
					// arg1 carries the index chosen in the radio listener, so the pager follows
					// the top bar.
					intRadioGroupTopBarCurrentIndex = msg.arg1;
					mPager.setCurrentItem(intRadioGroupTopBarCurrentIndex);
					Log.w("System.err", "出错返回 mFragmentTab1处理后+" + intRadioGroupTopBarCurrentIndex);
					break;
				case 99:
					showGuidePage1();
					break;
			}
		}
	};

	/**
	 * Both values go in as Serializable; onCreate reads them back only into locals.
	 */
	public static FragmentTab1 newInstance(String param1, int param2) {
		FragmentTab1 fragment = new FragmentTab1();
		Bundle bundle = new Bundle();
		bundle.putSerializable("param1", param1);
		bundle.putSerializable("param2", param2);
		fragment.setArguments(bundle);
		return fragment;
	}

	public FragmentTab1() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			String mParam1 = (String) getArguments().getSerializable("param1");
			int mParam2 = getArguments().getInt("param2");
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Coming back into view re-sends the hint to whichever child the pager last selected.
			if (currIndex == 0) {
				mFragmentTab1_0.setUserVisibleHint(true);
			} else {
				mFragmentTab1_1.setUserVisibleHint(true);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (currIndex == 0) {
			mFragmentTab1_0.setUserVisibleHint(isVisibleToUser);
		} else {
			mFragmentTab1_1.setUserVisibleHint(isVisibleToUser);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivityQQ6 or this cast throws ClassCastException; registering
		// the handler lets the activity post these same codes.
		mainActivity = (MainActivityQQ6) activity;
		mainActivity.setHandlerTab1(handlerFragmentTab1);
	}

	/**
	 * 初始化view
	 */
	private void initView(View view) {
		initTopBar(view);
		InitViewPager(view);
	}

	/**
	 * 初始化TopBar
	 */
	private void initTopBar(View view) {
		textViewMessageCount2 = (TextView) view.findViewById(R.id.textViewMessageCount2);
		view.findViewById(R.id.buttonTopMyCenter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainActivity.openLeftMenus();
			}
		});
		// 右侧
		view.findViewById(R.id.buttonTopMyManage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT");
				Message msg = new Message();
				// The edit case reads the field rather than arg1, so this value only travels with
				// the message.
				msg.arg1 = intRadioGroupTopBarCurrentIndex;
				msg.what = 11; // 发消息进入编辑状态。
				handlerFragmentTab1.sendMessage(msg);
			}
		});
		radioGroupTopBar = (RadioGroup) view.findViewById(R.id.radioGroupTopBar);
		radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int radioButtonId) {
				intRadioGroupTopBarSelected = radioButtonId;
				// Any checked id other than radioButton0 maps to index 1, so the bar has exactly
				// two states.
				if (arg0.getCheckedRadioButtonId() == R.id.radioButton0) {
					intRadioGroupTopBarCurrentIndex = 0;
					JNIMethodCall.setUmengDataAnalysis("OPEN_LOCAL_FILELIST");
				} else {
					intRadioGroupTopBarCurrentIndex = 1;
					JNIMethodCall.setUmengDataAnalysis("CALL_LOCAL_ALLFILES");
				}
				Log.w("System.err", "出错返回 mFragmentTab1发送后+" + intRadioGroupTopBarCurrentIndex);
				Message msg = new Message();
				msg.arg1 = intRadioGroupTopBarCurrentIndex;
				msg.what = 21;
				// Posting code 21 instead of calling mPager directly defers the page switch to a
				// later pass of the message loop.
				handlerFragmentTab1.sendMessage(msg);
			}
		});
		// Matches page 0, which InitViewPager selects at start.
		intRadioGroupTopBarSelected = R.id.radioButton0;
		((RadioButton) radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_local_tab0));
		((RadioButton) radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_local_tab1));
	}

	private int intRadioGroupTopBarSelected;
	private int intRadioGroupTopBarCurrentIndex = 0;

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager(View parentView) {
		mPager = (StoneViewPaper) parentView.findViewById(R.id.vPager);
		mPager.setScrollable(false);
		fragmentsList = new ArrayList<Fragment>();
		// List order must match the indexes 0 and 1 that the handler and currIndex use to route to
		// children.
		mFragmentTab1_0 = (FragmentTab1_0) MyFragmentPagerAdapter.heldPage(getChildFragmentManager(), R.id.vPager, 0, new FragmentTab1_0());
		mFragmentTab1_1 = (FragmentTab1_1) MyFragmentPagerAdapter.heldPage(getChildFragmentManager(), R.id.vPager, 1, new FragmentTab1_1());
		fragmentsList.add(mFragmentTab1_0);
		fragmentsList.add(mFragmentTab1_1);
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Only pager changes update currIndex; the radio index is tracked on its own.
			currIndex = index;
		}
	}

	/**
	 * 转交给当前显示的子页面处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currIndex == 0) {
			mFragmentTab1_0.onActivityResult(requestCode, resultCode, data);
		} else {
			mFragmentTab1_1.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	@Override
	protected void onReceiveEvent(EventBusData event) {
		switch (event.getCode()) {
			// The payload is parsed from its string form, so a non-numeric value throws
			// NumberFormatException.
			case 3355443:
				refreshMessageCount(Integer.parseInt(event.getData().toString()));
				break;
			case 4473924:
			{
				Message msg = new Message();
				msg.arg1 = intRadioGroupTopBarCurrentIndex;
				msg.what = 11; // 发消息进入编辑状态。
				handlerFragmentTab1.sendMessage(msg);
				break;
			}
			case 2236962:
				// The guide command runs 400 ms later.
				handlerFragmentTab1.sendEmptyMessageDelayed(99, 400);
				break;
		}
	}
}
