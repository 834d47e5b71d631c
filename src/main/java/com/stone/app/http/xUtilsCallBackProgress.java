package com.stone.app.http;

import org.xutils.common.Callback;

/**
 * xUtils callback of a request with progress (downloads, uploads): callers write onSuccess and
 * onError; the others are optional.
 */
public abstract class xUtilsCallBackProgress<T> implements Callback.ProgressCallback<T> {

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
