/*
 * Each subclass supplies a login screen and request code, a page fragment and that page's handler;
 * this class builds the shared screen around them. When attached, it hands its handler to the main
 * activity. While creating its view it wires the empty-state button to start the login screen for
 * a result, fills a one-item pager with the page, and sets the badge. Manage taps and bus event
 * 4473924 both post 13, which becomes message 1 on the page's handler. Visibility hints and
 * activity results pass through to the page, and bus event 3355443 carries a new badge count.
 */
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
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.MainActivityQQ6;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.app.ui.widget.StoneViewPaper;

import java.util.ArrayList;

/**
 * What the Dropbox, Google Drive, Box and OneDrive pages that FragmentTab3 places share: the top bar (left
 * menu, manage) over one pager page, the drive's folders. These drives have no downloads page.
 */
public abstract class FragmentTabCloudDrive extends BaseFragment {

	/**
	 * Set in initViewFragment; null before the view is created.
	 */
	private Context mContext;
	/**
	 * Set in onAttach; the cast fails if the host is not MainActivityQQ6.
	 */
	private MainActivityQQ6 mainActivity;
	private NoDataTipsWidget noDataTipsView;
	private TextView textViewMessageCount2;
	/**
	 * Null until initViewFragment runs, so every forwarding path checks it first.
	 */
	private BaseFragment mPage;
	private final Class<?> loginActivity;
	/**
	 * Per-drive request code, e.g. 151 for Box, used when starting the login screen.
	 */
	private final int loginRequestCode;
	private StoneViewPaper mPager;

	/**
	 * 13 (manage button, or EventBus 4473924) toggles the page's edit mode.
	 */
	public Handler handlerFragmentTabDrive = new Handler() {
		// Messages other than 13 are ignored, and a 13 that arrives before the page exists is
		// dropped.
		public void handleMessage(Message msg) {
			if (msg.what == 13 && mPage != null) {
				getPageHandler(mPage).sendEmptyMessage(1);
			}
		}
	};

	protected FragmentTabCloudDrive(Class<?> loginActivity, int loginRequestCode) {
		this.loginActivity = loginActivity;
		this.loginRequestCode = loginRequestCode;
	}

	/** The drive's folders page. */
	protected abstract BaseFragment newPage();

	/** The page's handler, which takes 1 to toggle its edit mode. */
	protected abstract Handler getPageHandler(BaseFragment page);

	/**
	 * Both values go in with putSerializable, the int boxed as an Integer; the generic type lets
	 * each subclass's newInstance return its own class.
	 */
	protected static <T extends FragmentTabCloudDrive> T withArguments(T fragment, String param1, int param2) {
		Bundle args = new Bundle();
		args.putSerializable("param1", param1);
		args.putSerializable("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutIdFragment() {
		return R.layout.activity_main_fragment_tabdrive;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mainActivity = (MainActivityQQ6) activity;
		// The handler is given to the activity on every attach, replacing whatever was set before.
		mainActivity.setHandlerTab0(handlerFragmentTabDrive);
	}

	@Override
	protected void initViewFragment(View view, Bundle savedInstanceState) {
		mContext = this.getHoldingActivity();

		noDataTipsView = (NoDataTipsWidget) view.findViewById(R.id.nodata_tipsview);
		noDataTipsView.setText(mContext.getString(R.string.nodata_cloud));
		noDataTipsView.setImage(R.drawable.nodata_cloud);
		noDataTipsView.setButtonVisible(true);
		noDataTipsView.setButtonClickListener(new NoDataTipsWidget.ButtonOnClickListener() {
			@Override
			public void OnClick() {
				Intent intent = new Intent(mContext, loginActivity);
				// REORDER_TO_FRONT brings an existing login screen forward instead of stacking a
				// new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
				// Started from the fragment, so the result comes back to this onActivityResult and
				// then to the page.
				startActivityForResult(intent, loginRequestCode);
			}
		});

		textViewMessageCount2 = (TextView) view.findViewById(R.id.textViewMessageCount2);
		view.findViewById(R.id.buttonTopMyCenter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.openLeftMenus();
			}
		});
		view.findViewById(R.id.buttonTopMyManage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handlerFragmentTabDrive.sendEmptyMessage(13);
			}
		});
		// One page only: the drive's folders.
		((RadioButton) view.findViewById(R.id.radioButton0)).setText(mContext.getString(R.string.menu_bottom_netdisk_tab0));
		view.findViewById(R.id.radioButton1).setVisibility(View.GONE);

		mPager = (StoneViewPaper) view.findViewById(R.id.vPager);
		mPager.setScrollable(false);
		// newPage() builds a candidate page that is passed to heldPage; the fragment returned is
		// kept as mPage.
		mPage = (BaseFragment) MyFragmentPagerAdapter.heldPage(getChildFragmentManager(), R.id.vPager, 0, newPage());
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(mPage);
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
		mPager.setCurrentItem(0);

		// The badge starts from the application's count; later changes arrive as event 3355443.
		refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
	}

	@Override
	protected void initDataFragment(View view) {
	}

	public void refreshMessageCount(int intCountRedPoint) {
		// Zero or negative hides the badge; e.g. 5 shows "5", while 0 writes "0" and turns it
		// INVISIBLE, which keeps its layout space.
		if (intCountRedPoint > 0) {
			textViewMessageCount2.setText(intCountRedPoint + "");
			textViewMessageCount2.setVisibility(View.VISIBLE);
		} else {
			textViewMessageCount2.setText("0");
			textViewMessageCount2.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A hint can arrive before the view exists, when mPage is still null.
		if (mPage != null) {
			mPage.setUserVisibleHint(isVisibleToUser);
		}
	}

	/** Results (login, detail, move, search) go on to the page. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mPage != null) {
			// Every result is forwarded whatever its request code; the page decides what to do
			// with it.
			mPage.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	@Override
	protected void onReceiveEvent(EventBusData event) {
		switch (event.getCode()) {
		case 3355443:
			// Parses the data's string form; data that is not numeric throws
			// NumberFormatException.
			refreshMessageCount(Integer.parseInt(event.getData().toString()));
			break;
		case 4473924:
			// Goes through the same handler as the manage button, so both paths act the same.
			handlerFragmentTabDrive.sendEmptyMessage(13);
			break;
		default:
			break;
		}
	}
}
