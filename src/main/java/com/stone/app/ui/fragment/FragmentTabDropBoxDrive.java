package com.stone.app.ui.fragment;

import android.os.Handler;

import com.stone.app.ui.activity.LoginDropBoxDriveActivity;
import com.stone.app.ui.base.BaseFragment;

/**
 * The Dropbox page that FragmentTab3 places: the top bar over one pager page,
 * FragmentTabDropBoxDrive_0, the drive's files.
 */
public class FragmentTabDropBoxDrive extends FragmentTabCloudDrive {

	public static FragmentTabDropBoxDrive newInstance(String param1, int param2) {
		return withArguments(new FragmentTabDropBoxDrive(), param1, param2);
	}

	public FragmentTabDropBoxDrive() {
		super(LoginDropBoxDriveActivity.class, 152);
	}

	@Override
	protected BaseFragment newPage() {
		return new FragmentTabDropBoxDrive_0();
	}

	@Override
	protected Handler getPageHandler(BaseFragment page) {
		return ((FragmentTabDropBoxDrive_0) page).handlerFragmentChild;
	}
}
