package com.stone.app.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.stone.app.AppConstants;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;

/**
 * Saves the open drawing to the given path through the engine, in the drawing version chosen in
 * the settings, then posts 200 (saved) or 201 (failed) to the handler. With showProgress the screen's
 * mSaveDialog shows the message meanwhile; the handler closes it.
 */
public class SaveFileAsyncTask extends AsyncTask<String, Void, Integer> {

    private Context mContext;
    private String strMessage;
    private Handler mHandler;
    private boolean boolShowProgress;

    public SaveFileAsyncTask(Context context, String message, Handler handler, boolean showProgress) {
        this.mContext = context;
        this.strMessage = message;
        this.mHandler = handler;
        this.boolShowProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (boolShowProgress && mContext instanceof BaseActivity) {
            ProgressDialog dialog = new ProgressDialog(mContext);
            dialog.setMessage(strMessage);
            dialog.setCancelable(false);
            dialog.show();
            ((BaseActivity) mContext).mSaveDialog = dialog;
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // The settings keep an index into the version list; the engine takes the version (2010, ...).
            int version = Integer.parseInt(AppConstants.getDrawingVersionData(mContext).get(ApplicationStone.getInstance().getVersions()));
            return ApplicationStone.getInstance().getJNIMethodCall().JavaSaveDocument(params[0], version);
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(result != null && result == 0 ? 200 : 201);
        }
    }
}
