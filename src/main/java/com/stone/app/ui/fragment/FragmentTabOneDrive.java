package com.stone.app.ui.fragment;

import android.os.Handler;

import com.stone.app.ui.activity.LoginOneDriveActivity;
import com.stone.app.ui.base.BaseFragment;

/**
 * The OneDrive page that FragmentTab3 places: the top bar over one pager page,
 * FragmentTabOneDrive_0, the drive's folders.
 */
public class FragmentTabOneDrive extends FragmentTabCloudDrive {

	public static FragmentTabOneDrive newInstance(String param1, int param2) {
		return withArguments(new FragmentTabOneDrive(), param1, param2);
	}

	public FragmentTabOneDrive() {
		super(LoginOneDriveActivity.class, 140);
	}

	@Override
	protected BaseFragment newPage() {
		return new FragmentTabOneDrive_0();
	}

	@Override
	protected Handler getPageHandler(BaseFragment page) {
		return ((FragmentTabOneDrive_0) page).handlerFragmentChild;
	}
}
