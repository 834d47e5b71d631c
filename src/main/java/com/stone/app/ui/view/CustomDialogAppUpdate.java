/*
 * Builds and shows a dialog that cannot be cancelled and that presents an app update's version,
 * download size and change log, with confirm and cancel buttons. Callers set button listeners on
 * the nested Builder, call create() to inflate the layout and bind the AppUpdateInfo values into
 * it, then call show(), which first sizes the window to 80% of the shorter screen side. The
 * confirm button only forwards to its listener. The cancel button forwards and then dismisses, so
 * closing the dialog after a confirm is left to the listener.
 */
package com.stone.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.model.AppUpdateInfo;

import java.text.DecimalFormat;

public class CustomDialogAppUpdate extends Dialog {


    public CustomDialogAppUpdate(Context context, int theme) {
        super(context, theme);
    }

    private CustomDialogAppUpdate(Context context) {
        super(context);
    }


    @Override
    public void show() {
        setDialogWidth(this);
        super.show();
    }

    public static void setDialogWidth(Dialog dialog) {
        setDialogWidth(dialog, 0.8f);
    }

    /**
     * Takes the shorter of the display's width and height, so the dialog is equally wide in
     * portrait and landscape: on a 1080x1920 display at 0.8 the width is (int)(1080 * 0.8) = 864
     * in either orientation. Only the width attribute changes; height keeps whatever the window
     * attributes already hold.
     */
    public static void setDialogWidth(Dialog dialog, float percent) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
        int dialogWidth = d.widthPixels > d.heightPixels ? d.heightPixels : d.widthPixels;
        p.width = (int) (dialogWidth * percent);
        dialogWindow.setAttributes(p);
    }


    /**
     * Holds button texts, listeners and the update info, and inflates nothing until create(). Only
     * setPositiveButton and setNegativeButton return this for chaining; the BtContent setters
     * return void.
     */
    public static class Builder {
        private Context mContext;
        private String positiveBtContent;
        private String negativeBtContent;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;


        /**
         * May be null, in which case create() leaves the version, size and log views showing
         * whatever the layout defines.
         */
        private AppUpdateInfo mAppUpdateInfo;

        public Builder(Context context, AppUpdateInfo appUpdateInfo) {
            this.mContext = context;
            this.mAppUpdateInfo = appUpdateInfo;
        }

        public String getPositiveBtContent() {
            return positiveBtContent;
        }

        public void setPositiveBtContent(String positiveBtContent) {
            this.positiveBtContent = positiveBtContent;
        }

        public void setPositiveBtContent(int positiveBtContent) {
            this.positiveBtContent = mContext.getString(positiveBtContent);
        }

        public String getNegativeBtContent() {
            return negativeBtContent;
        }

        public void setNegativeBtContent(String negativeBtContent) {
            this.negativeBtContent = negativeBtContent;
        }

        public void setNegativeBtContent(int negativeBtContent) {
            this.negativeBtContent = mContext.getString(negativeBtContent);
        }

        public Builder setNegativeButton(int negativeButtonText, final DialogInterface.OnClickListener listener) {
            this.negativeBtContent = mContext.getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, final DialogInterface.OnClickListener listener) {
            this.negativeBtContent = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveBtContent, final DialogInterface.OnClickListener listener) {
            this.positiveBtContent = mContext.getString(positiveBtContent);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveBtContent, final DialogInterface.OnClickListener listener) {
            this.positiveBtContent = positiveBtContent;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog with the MyDialog style and new click handlers that
         * capture that dialog, so one Builder can produce several independent dialogs.
         */
        public CustomDialogAppUpdate create() {
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialogAppUpdate dialog = new CustomDialogAppUpdate(mContext, R.style.MyDialog);
            View layout = inflater.inflate(R.layout.dialog_app_update, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            if (mAppUpdateInfo != null) {
                // The leading "0" keeps a digit string's value unchanged, e.g. "2048" becomes
                // "02048" and parses to 2048.
                long target_size = Long.parseLong("0" + mAppUpdateInfo.getTarget_size());

                // Dividing by 1024.0 and appending MB treats the size as kilobytes: 1536 gives
                // "1.50MB". Because "#.00" has no mandatory integer digit, 512 gives ".50MB".
                String mSize = new DecimalFormat("#.00").format(target_size / 1024.0) + "MB";    //format 返回的是字符串
                String update_log = mAppUpdateInfo.getUpdate_log();

                String version_show = String.format("%s %s", mContext.getString(R.string.app_update_version), mAppUpdateInfo.getVersion_show());
                String version_size = String.format("%s %s", mContext.getString(R.string.app_update_size), mSize);

                ((TextView) layout.findViewById(R.id.textViewAppVersion)).setText(version_show);
                ((TextView) layout.findViewById(R.id.textViewAppSize)).setText(version_size);
                ((TextView) layout.findViewById(R.id.textViewAppIntro)).setText(update_log);
            }


            layout.findViewById(R.id.buttonDialogOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        // Passes the dialog itself and BUTTON_POSITIVE, so one shared
                        // DialogInterface.OnClickListener can tell which button fired. The dialog
                        // stays open unless the listener dismisses it.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }

            });


            layout.findViewById(R.id.buttonDialogCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    // Dismissal comes after the listener, so the listener runs while the dialog is
                    // still showing.
                    dialog.dismiss();
                }

            });
            dialog.setContentView(layout);
            // The back key and outside touches cannot close the dialog. The cancel button, or a
            // confirm listener that dismisses, is the only way out.
            dialog.setCancelable(false);
            return dialog;
        }

    }

}
