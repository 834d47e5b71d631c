/*
 * Creates and immediately shows a full-width loading dialog, but only when the builder's context
 * has the same class as the activity on top of AppManager's stack. Otherwise create() cancels and
 * dismisses the dialog it just built. The Builder sets the cancel behaviour and an optional
 * no-argument cancel callback. When cancelling is allowed, a cancel runs that callback, marks the
 * dialog through setCanceled and dismisses it, so callers can check isCanceled() afterwards.
 */
package com.stone.app.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.tools.LogUtils;

public class CustomDialogLoadData extends AlertDialog {

    /**
     * Written only by the cancel listener installed in create(), so it stays false for dialogs
     * built with setCanCancel(false).
     */
    private boolean mIsCanceled;

    public CustomDialogLoadData(Context context, int theme)
    {
        super(context, theme);
    }

    private CustomDialogLoadData(Context context) 
    {
        super(context);
    }

    private void setCanceled(boolean isCanceled)
    {
        mIsCanceled = isCanceled;
    }
    
    /**
     * Accepts null so callers can dismiss a field that may never have been assigned.
     */
    public static void dismiss(CustomDialogLoadData customLoadDataDialog)
    {
        if(customLoadDataDialog != null)
        {
            customLoadDataDialog.dismiss();
        }
    }

    public boolean isCanceled()
    {
        return mIsCanceled;
    }

    public static interface OnCancelListener
    {
        public void onCancel();
    }

    public static class Builder
    {
        private Context context;
        private String title;
        private boolean canCancel;
        private boolean canceledOnTouchOutside;
        private OnCancelListener cancelListener;

        public Builder(Context context)
        {
            // Defaults: the back key cancels the dialog, touching outside does not.
            canCancel = true;
            canceledOnTouchOutside = false;
            this.context = context;
        }

        public Builder setMessage(String title)
        {
            this.title = title;
            this.title = "";
            return this;
        }

        public Builder setCanCancel(boolean canCancel)
        {
            this.canCancel = canCancel;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
        {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener)
        {
            this.cancelListener = listener;
            return this;
        }

        public CustomDialogLoadData create()
        {
            //此处进行一下逻辑判断，如果本控件所显示的界面不在界面栈最上面，取消加载动画
            LogUtils.d("hwp", "==context==" + (context.getClass()));
            final CustomDialogLoadData progressDialog = new CustomDialogLoadData(context, R.style.MyDialogLoading);
            progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            
            progressDialog.setCancelable(canCancel);
            if(canCancel)
            {
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                    public void onCancel(DialogInterface dialog)
                    {
                        if(Builder.this.cancelListener != null)
                            cancelListener.onCancel();
                        progressDialog.setCanceled(true);
                        progressDialog.dismiss();
                    }
                });
            }

            // Compares classes rather than instances, so a different instance of the same activity
            // class on top still counts as a match.
            if (!AppManager.getInstance().currentActivity().getClass().equals(context.getClass())) {
                LogUtils.d("hwp", "==dialog clean==");
                // When canCancel is true, cancel() goes through the listener installed above, so
                // the caller's onCancel runs even though nothing was shown.
                progressDialog.cancel();
                progressDialog.dismiss();

            }else{
                // show() runs before setContentView because AlertDialog installs its own layout
                // when it is first created during show(), which would replace any content set
                // earlier.
                progressDialog.show();
                progressDialog.setContentView(R.layout.dialog_with_progress);
                WindowManager manager = (WindowManager) ApplicationStone.getInstance().getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
                // Uses the full display width in pixels and leaves the height to the
                // MyDialogLoading style.
                lp.width = display.getWidth();
                progressDialog.getWindow().setAttributes(lp);


                // The message view is made visible only for a non-empty title. Otherwise it keeps
                // the layout's own visibility.
                if (!TextUtils.isEmpty(title)) {
                    progressDialog.findViewById(R.id.text_dialog_progress_msg).setVisibility(View.VISIBLE);
                    TextView load = (TextView) progressDialog.findViewById(R.id.text_dialog_progress_msg);
                    load.setText(title);
                }
            }
            return progressDialog;
        }
    }
}
