/*
 * Wraps AlertDialog.Builder for a dialog with an optional title, message and up to two buttons, or
 * for an inflated custom layout. The AlertDialog is built on the first showDialog and reused
 * afterwards, so its title, buttons and cancel behaviour are fixed at that point. Button clicks
 * are forwarded to the listener together with the custom view, so callers can read its inputs.
 */
package com.stone.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 通用对话框：标题、内容和确定/取消两个按钮，或者一个自定义布局。
 * 自定义布局在构造时已经加载，所以 getDialogView() 在 showDialog() 之前即可使用。
 */
public class MikyouCommonDialog {

    /**
     * Both callbacks get the custom view, which is null for the text dialog, along with the dialog
     * and the clicked button's id.
     */
    public interface OnDialogListener {
        void dialogPositiveListener(View customView, DialogInterface dialogInterface, int which);

        void dialogNegativeListener(View customView, DialogInterface dialogInterface, int which);
    }

    private final Context context;
    private final String title;
    private final String message;
    private final String positiveText;
    private final String negativeText;
    private final boolean cancelable;
    /**
     * Set only by the layout constructor; when it stays null, no view is added to the builder.
     */
    private View customView;
    private OnDialogListener listener;
    private AlertDialog dialog;

    /**
     * @param cancelable 点返回键或对话框外时是否关闭
     */
    public MikyouCommonDialog(Context context, String title, String message, String positiveText, String negativeText, boolean cancelable) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.cancelable = cancelable;
    }

    /**
     * 自定义布局的对话框，没有按钮。
     *
     * @param cancelable 点返回键或对话框外时是否关闭
     */
    public MikyouCommonDialog(Context context, int customLayoutId, String title, boolean cancelable) {
        this(context, title, null, null, null, cancelable);
        // Inflated with no parent, so the layout file's root layout params are dropped.
        this.customView = LayoutInflater.from(context).inflate(customLayoutId, null);
    }

    /**
     * Returns this for chaining; the listener is read at click time, so setting it after
     * showDialog still takes effect.
     */
    public MikyouCommonDialog setOnDiaLogListener(OnDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public View getDialogView() {
        return customView;
    }

    public void showDialog() {
        // Built only once; later calls show the same instance again.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }
            if (customView != null) {
                builder.setView(customView);
            }
            // A null or empty label leaves that button out; the layout constructor passes null for
            // both labels, so that dialog has no buttons.
            if (!TextUtils.isEmpty(positiveText)) {
                builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null) {
                            listener.dialogPositiveListener(customView, dialogInterface, which);
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(negativeText)) {
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null) {
                            listener.dialogNegativeListener(customView, dialogInterface, which);
                        }
                    }
                });
            }
            // One flag drives both back-key cancelling and closing on a touch outside.
            builder.setCancelable(cancelable);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelable);
        }
        dialog.show();
    }

    public void dismissDialog() {
        // Does nothing before the first show or when the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
