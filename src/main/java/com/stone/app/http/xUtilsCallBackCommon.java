package com.stone.app.http;

import org.xutils.common.Callback;

/**
 * xUtils callback of a request: callers write onSuccess and onError; the others are optional.
 */
public abstract class xUtilsCallBackCommon<T> implements Callback.CommonCallback<T> {

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
