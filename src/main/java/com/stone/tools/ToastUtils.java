/*
 * Shows short text messages to the user through two independent paths. The toastShort, toastLong
 * and toast overloads hand off to the ToastShowManager singleton, which uses stock Toast.makeText
 * and suppresses repeats of the same text in quick succession. showToastPublic and showToastImage
 * instead reuse one static Toast and one static white-on-black TextView, creating them lazily on
 * first use and afterwards changing only the text. hideToastImage cancels that Toast and drops
 * both objects so the next call rebuilds them. Both paths show nothing while
 * AppManager.isAppForBackground() returns true.
 */
package com.stone.tools;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvoto.android.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;

import java.lang.ref.WeakReference;

public class ToastUtils {

    /**
     * Built once and shared by showToastPublic and showToastImage; its style and icon are fixed at
     * creation, and only the text changes on later calls until hideToastImage clears it.
     */
    private static TextView textViewToast;
    /**
     * Shared Toast reused across calls to the custom-view methods; null again after
     * hideToastImage.
     */
    private static Toast toastPublic;

    public static void toastShort(Context context, String text) {
        ToastShowManager.getInstance().showToastShort(context, text);
    }

    public static void toastShort(Context context, int resId) {
        ToastShowManager.getInstance().showToastShort(context, resId);
    }

    public static void toastLong(Context context, String text) {
        ToastShowManager.getInstance().showToastLong(context, text);
    }

    public static void toastLong(Context context, int resId) {
        ToastShowManager.getInstance().showToastLong(context, resId);
    }

    public static void toast(Context context, String text, int duration) {
        ToastShowManager.getInstance().showToast(context, text, duration);
    }

    /**
     * Resolves the resource here and passes the string on, so a null context skips the toast
     * instead of failing.
     */
    public static void toast(Context context, int resId, int duration) {
        if (context != null) {
            String text = context.getResources().getString(resId);
            ToastShowManager.getInstance().showToast(context, text, duration);
        }
    }

    /**
     * @param strMessage 提示消息
     */
    public static void showToastPublicBottom(String strMessage) {
        // Uses the same 2000 duration and center gravity as the one-argument showToastPublic.
        showToastPublic(strMessage, 2000, Gravity.CENTER);
    }

    public static void showToastPublic(String strMessage) {
        showToastPublic(strMessage, 2000, Gravity.CENTER);
    }

    public static void showToastPublic(String strMessage, int intDuration) {
        showToastPublic(strMessage, intDuration, Gravity.CENTER);
    }

    /**
     * Takes the application context from ApplicationStone, so no caller context is needed;
     * intDuration goes to setDuration as given, and gravity and duration are applied on every
     * call, unlike in showToastImage. Exceptions are printed and swallowed.
     */
    public static void showToastPublic(String strMessage, int intDuration, int gravity) {
        try {
            Context context = ApplicationStone.getInstance();
            if (!AppManager.isAppForBackground()) {
                if (textViewToast == null) {
                    textViewToast = new TextView(context);
                    textViewToast.setBackgroundResource(R.drawable.roundcorner_color_black);
                    int intSet = 50;
                    textViewToast.setPadding(intSet, 20, intSet, 20);
                    textViewToast.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtils.dip2px(context, 100), ViewGroup.LayoutParams.WRAP_CONTENT));// 设置弹框view大小
                    textViewToast.setGravity(Gravity.CENTER);// 文字居中
                    textViewToast.setTextSize(18);// 文字大小
                    textViewToast.setTextColor(Color.WHITE);// 文字颜色
                    textViewToast.setLineSpacing(1f, 1f); // 设置行间距
    				// Resource ID 0 sets no top drawable, so this view is text-only.
    				int resid = 0;
    				textViewToast.setCompoundDrawablesWithIntrinsicBounds(0, resid, 0, 0);// 设置图片
                }
                textViewToast.setText(strMessage);
                if (toastPublic == null) {
                    toastPublic = new Toast(context);
                }
                toastPublic.setDuration(intDuration);
                toastPublic.setGravity(gravity, 0, 0);
                toastPublic.setView(textViewToast);
                toastPublic.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelToastPublic() {
        hideToastImage();
    }

    /**
     * Clearing both fields forces the next showToastPublic or showToastImage call to build a new
     * view, which is the only way a different icon or context takes effect.
     */
    public static void hideToastImage() {
        if (toastPublic != null)
            toastPublic.cancel();
        toastPublic = null;
        textViewToast = null;
    }

    /**
     * 用来显示带图标的提示消息
     *
     * @param context    Context
     * @param strMessage 说明内容
     */
    public static void showToastImage(Context context, String strMessage) {
        showToastImage(context, strMessage, 0);
    }

    /**
     * 用来显示带图标的提示消息
     * @param context    Context
     * @param strMessage 说明内容
     * @param resid     要显示的图片
     */
    public static void showToastImage(Context context, String strMessage, int resid) {
        // Any icon other than R.drawable.ic_launcher becomes 0, so the toast shows either that
        // icon or none; the two-argument overload passes 0 and therefore gets no icon.
        if(resid != R.drawable.ic_launcher)
            resid = 0;
        try {
            if (!AppManager.isAppForBackground()) {
                if (textViewToast == null) {
                    textViewToast = new TextView(context);
                    textViewToast.setBackgroundResource(R.drawable.roundcorner_color_black);
                    int intSet = 50;
                    textViewToast.setPadding(intSet, 20, intSet, 20);
                    textViewToast.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtils.dip2px(context, 100), ViewGroup.LayoutParams.WRAP_CONTENT));// 设置弹框view大小
                    textViewToast.setGravity(Gravity.CENTER);// 文字居中
                    textViewToast.setTextSize(18);// 文字大小
                    textViewToast.setTextColor(Color.WHITE);// 文字颜色
                    textViewToast.setLineSpacing(1f, 1f); // 设置行间距
                    // The icon is set only while creating the view, so a later call with another
                    // resid keeps the first icon unless hideToastImage ran in between.
                    textViewToast.setCompoundDrawablesWithIntrinsicBounds(0, resid, 0, 0);// 设置图片
                }
                textViewToast.setText(strMessage);
                if (toastPublic == null) {
                    toastPublic = new Toast(context);
                    // Gravity and duration are set only when the Toast is created here; if
                    // showToastPublic created it or changed them, this method keeps those values.
                    toastPublic.setGravity(Gravity.CENTER, 0, 0);
                    toastPublic.setDuration(Toast.LENGTH_SHORT);
                }
                toastPublic.setView(textViewToast);
                toastPublic.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class ToastShowManager{

        private static final String TAG = ToastShowManager.class.getSimpleName();

        /**
         * Record of the last shown toast: its text, when it was last shown or suppressed, and its
         * context held through a WeakReference so the singleton does not keep that context
         * reachable.
         */
        private static class ToastInfo{
            String text;
            long showTime;
            WeakReference<Context> contextRef;
        }

        /**
         * Null until the first toast is shown; after that only its fields are updated.
         */
        private ToastInfo mPreShowToastInfo;

        private static volatile ToastShowManager mInstance = null;
        /**
         * Double-checked locking: the volatile field read into a local lets later calls return
         * without locking, and the second check inside the lock stops two threads from both
         * creating an instance.
         */
        public static ToastShowManager getInstance(){
            ToastShowManager instance = mInstance;
            if (instance == null) {
                synchronized (ToastShowManager.class) {
                    instance = mInstance;
                    if (instance == null) {
                        instance = mInstance = new ToastShowManager();
                    }
                }
            }
            return instance;
        }

        /**
         * Milliseconds within which the same text for the same context is suppressed.
         */
        private final long mShowSameToastInterval = 2500;

        public void showToastShort(Context context, int resId){
            if (context != null) {
                String text = context.getString(resId);
                showToastShort(context, text);
            }
        }

        public void showToastLong(Context context, int resId){
            if (context != null) {
                String text = context.getString(resId);
                showToastLong(context, text);
            }
        }

        public void showToastShort(Context context, String text){
            showToast(context, text, Toast.LENGTH_SHORT);
        }

        public void showToastLong(Context context, String text){
            showToast(context, text, Toast.LENGTH_LONG);
        }

        /**
         * New or different text shows at once; the same text shows again only if more than 2500 ms
         * passed since showTime or the context differs. Example with one context: text A at t=0
         * shows, at t=2000 it is suppressed and showTime becomes 2000, at t=4000 it is suppressed
         * again because 4000-2000=2000 is not over 2500, and at t=7000 it shows, so steady repeats
         * keep extending the quiet window.
         */
        public void showToast(Context context, String text, int duration){
            if (!AppManager.isAppForBackground()) {
                if (mPreShowToastInfo == null) {
                    updateToastInfoAndShowToast(context, text, duration);
                } else {
                    // An empty or null stored text never counts as a match, so it always leads to
                    // a new toast.
                    if (TextUtils.isEmpty(mPreShowToastInfo.text) || !mPreShowToastInfo.text.equals(text)) {
                        updateToastInfoAndShowToast(context, text, duration);
                    } else {
                        // 同一内容在间隔内重复时只刷新时间，不重复弹出
                        Context preToastContext = mPreShowToastInfo.contextRef.get();
                        // If the stored context was collected, get() returns null, which differs
                        // from any non-null context and lets the toast show.
                        if ((System.currentTimeMillis() - mPreShowToastInfo.showTime) > mShowSameToastInterval || preToastContext != context) {
                            // Null text keeps the stored text, which already equals the requested
                            // one here.
                            updateToastInfoAndShowToast(context, null, duration);
                        } else {
                            mPreShowToastInfo.showTime = System.currentTimeMillis();
                            LogUtils.d(TAG, "update show time: " + mPreShowToastInfo.showTime);
                        }
                    }
                }
            }
        }

        /**
         * Updates only the non-null fields of the stored record, shows a stock Toast with the
         * stored text, then stamps showTime so the suppression window starts from this show.
         */
        private void updateToastInfoAndShowToast(Context newContext, String newText, int duration) {
            if (mPreShowToastInfo == null) {
                mPreShowToastInfo = new ToastInfo();
            }

            if (newText != null) {
                mPreShowToastInfo.text = newText;
            }
            if (newContext != null) {
                mPreShowToastInfo.contextRef = new WeakReference<>(newContext);
            }

            Toast.makeText(newContext, mPreShowToastInfo.text, duration).show();
            mPreShowToastInfo.showTime = System.currentTimeMillis();
            LogUtils.d(TAG, "update show time: " + mPreShowToastInfo.showTime);
        }
    }

}
