package com.stone.app.ui.fragment;

import android.os.Handler;

import com.stone.app.ui.activity.LoginBoxDriveActivity;
import com.stone.app.ui.base.BaseFragment;

/**
 * The Box page that FragmentTab3 places: the top bar over one pager page,
 * FragmentTabBoxDrive_0, the drive's folders.
 */
public class FragmentTabBoxDrive extends FragmentTabCloudDrive {

	public static FragmentTabBoxDrive newInstance(String param1, int param2) {
		return withArguments(new FragmentTabBoxDrive(), param1, param2);
	}

	public FragmentTabBoxDrive() {
		super(LoginBoxDriveActivity.class, 151);
	}

	@Override
	protected BaseFragment newPage() {
		return new FragmentTabBoxDrive_0();
	}

	@Override
	protected Handler getPageHandler(BaseFragment page) {
		return ((FragmentTabBoxDrive_0) page).handlerFragmentChild;
	}
}
