package com.stone.app.ui.fragment;

import android.os.Handler;

import com.stone.app.ui.activity.LoginGoogleDriveActivity;
import com.stone.app.ui.base.BaseFragment;

/**
 * The Google Drive page that FragmentTab3 places: the top bar over one pager page,
 * FragmentTabGoogleDrive_0, the drive's folders.
 */
public class FragmentTabGoogleDrive extends FragmentTabCloudDrive {

	public static FragmentTabGoogleDrive newInstance(String param1, int param2) {
		return withArguments(new FragmentTabGoogleDrive(), param1, param2);
	}

	public FragmentTabGoogleDrive() {
		super(LoginGoogleDriveActivity.class, 150);
	}

	@Override
	protected BaseFragment newPage() {
		return new FragmentTabGoogleDrive_0();
	}

	@Override
	protected Handler getPageHandler(BaseFragment page) {
		return ((FragmentTabGoogleDrive_0) page).handlerFragmentChild;
	}
}
