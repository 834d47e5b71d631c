package com.stone.app.ui.activity;

import com.alibaba.fastjson.JSON;
import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.PublicResponse;
import com.stone.tools.ToastUtils;

/**
 * Answer of an account request: toasts the server's message when it refuses, or toast_error when
 * it is not reached, else goes on with onResponse.
 */
abstract class AccountResponseCallBack extends xUtilsCallBackCommon<String> {
	abstract void onResponse(PublicResponse myRes);

	@Override
	public void onSuccess(String result) {
		PublicResponse myRes = JSON.parseObject(result, PublicResponse.class);
		if (myRes != null && myRes.isSuccess()) {
			onResponse(myRes);
		} else {
			ToastUtils.showToastPublic(myRes == null ? ApplicationStone.getInstance().getString(R.string.toast_error) : myRes.getMsg());
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		ToastUtils.showToastPublic(ApplicationStone.getInstance().getString(R.string.toast_error));
	}
}
