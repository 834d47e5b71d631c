/*
 * Shows an advertisement's landing page in a WebView. The ad comes from the serializable intent
 * extra stored under AD_DETAIL, and the title and link come from its first entry. onCreate reads
 * the intent, builds the header and WebView, loads the link, and then requests every exposure URL
 * of the first ad through BaseAPI. Page progress posts to a handler that toggles the loading
 * overlay and fills in the page title when the ad gave none. Back steps through WebView history,
 * while the close button and leaving the ad page go through redirectMainActivity.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvoto.android.R;
import com.debugTools.debugTool;
import com.rensabex.JNIMethodCall;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.AppAdOther;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialog;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.NetworkUtils;
import com.stone.tools.ViewUtils;

import java.net.URISyntaxException;
import java.util.List;

/**
 * 广告详情
 */
public class AppAdDetailActivity extends BaseActivity {

    /**
     * This is the intent extra key under which callers put the AppAdOther ad model.
     */
    public static final String AD_DETAIL = "ad_detail";

    private Context mContext;
    private String strTitle;
    /**
     * strURL starts empty so that loadData2WebView and goBack get a non-null string when the
     * intent has no usable ad. An empty link takes the inline-content branch of loadData2WebView.
     */
    private String strURL = "";
    private View linearLayoutDialog;
    private WebView mWebView;
    private TextView textView;
    /**
     * When isBackToFore is true, closing only finishes this activity and starts no other screen.
     */
    private boolean isBackToFore = false;
    private AppAdOther m_AdModel;
    private PopupWindow popupWindowTopMenus = null;

    private static final int MSG_FINISH = 0;
    private static final int MSG_LOAD = 1;
    private static final int MSG_ERROR = 2;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * WebView callbacks post here to change views on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH:
                    linearLayoutDialog.setVisibility(View.GONE);
                    // The page's own title is used only when the ad supplied no title.
                    if (TextUtils.isEmpty(strTitle)) {
                        getHeaderTextViewTitle().setText(mWebView.getTitle());
                    }
                    break;
                case MSG_LOAD:
                    linearLayoutDialog.setVisibility(View.VISIBLE);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_app_ad_detail);

        mContext = this;
        // The order matters: the intent values must be read before initViews sets the title, and
        // initViews must create mWebView and textView before loadData2WebView uses them.
        getIntentValue();
        initViews();
        loadData2WebView(strURL);

        // Exposure requests are sent once per creation of the activity, whether or not the page
        // loads.
        showAdRequest();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is forwarded these lifecycle calls so that it pauses and resumes its own
        // work along with the activity.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // When the activity is going away, the WebView is hidden, its child views are removed, and
        // it is destroyed.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    private void getIntentValue() {
        if (this.getIntent() != null) {
            isBackToFore = this.getIntent().getBooleanExtra("isBackToFore", false);
            m_AdModel = (AppAdOther) this.getIntent().getSerializableExtra(AD_DETAIL);
            // Only a model whose res equals 1 supplies a title and URL, and only its first ad
            // entry is used. In every other case strTitle stays null and strURL stays empty.
            if (m_AdModel != null && m_AdModel.getRes() == 1) {
                strTitle = ((AppAdOther.AdDetail) m_AdModel.getAd().get(0)).getAti();
                strURL = m_AdModel.getAd().get(0).getAl();
            }
        }
    }

    private void initViews() {
        showBaseHeader();
        this.hideHeaderButtonLeft(false);
        this.getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goBack();
            }
        });
        // The text button stays hidden, and the two image buttons carry the close and menu
        // actions.
        this.getHeaderButtonRight().setVisibility(View.GONE);

        this.hideHeaderImageButtonRight1(false);
        this.getHeaderImageButtonRight1().setImageResource(R.drawable.icon_close_white);
        // Close ignores web history and leaves directly through redirectMainActivity.
        this.getHeaderImageButtonRight1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                redirectMainActivity();
            }
        });

        this.hideHeaderImageButtonRight2(false);
        this.getHeaderImageButtonRight2().setImageResource(R.drawable.cad_top_btn_menus);
        this.getHeaderImageButtonRight2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showTopMenusPopupWindow(arg0);
            }
        });

        //title set
        if (!TextUtils.isEmpty(strTitle)) {
            this.getHeaderTextViewTitle().setText(strTitle);
        }

        linearLayoutDialog = findViewById(R.id.linearLayoutDialog);
        mWebView = ViewUtils.findWebViewById(this, R.id.webview);
        textView = (TextView) findViewById(R.id.textView);
        textView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setDownloadListener(new MyWebViewDownLoadListener(mContext));
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress counts as finished, so the loading overlay stays visible
                // through partial updates.
                if (100 == newProgress) {
                    mHandler.sendEmptyMessage(MSG_FINISH);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void showTopMenusPopupWindow(View viewParent) {
        try {
            JNIMethodCall.setUmengDataAnalysis("CALL_MORE");

            // The popup is built on the first tap and then reused, so later taps only show it
            // again below the tapped button.
            if (popupWindowTopMenus == null) {
                View.inflate(mContext, R.layout.cadmain_popupwindow_top_menus, null);

                getHeaderButtonRight().setText(null);
                getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.cad_top_btn_menus, 0);

                final TextView textViewToast = new TextView(mContext);
                textViewToast.setBackgroundColor(ContextCompat.getColor(mContext,R.color.transparent_half_black));
                int intSet = 30;
                textViewToast.setPadding(intSet, 20, intSet, 20);
                textViewToast.setCompoundDrawablePadding(10);
                textViewToast.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textViewToast.setGravity(Gravity.CENTER);
                textViewToast.setTextSize(16);
                textViewToast.setTextColor(Color.WHITE);
                textViewToast.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_browser,
                        0, 0, 0);
                textViewToast.setText("在浏览器打开");

                // The popup holds a single text row that opens the ad link in the system browser
                // through FileUtils.
                popupWindowTopMenus = new PopupWindow(textViewToast);
                popupWindowTopMenus.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindowTopMenus.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindowTopMenus.setFocusable(true);
                popupWindowTopMenus.setTouchable(true); // 设置PopupWindow可触摸
                popupWindowTopMenus.setOutsideTouchable(false);
                //设置了此属性。点击外部区域，pop消失
                popupWindowTopMenus.setBackgroundDrawable(new BitmapDrawable());
                popupWindowTopMenus.setAnimationStyle(android.R.style.Animation_Toast); // * 动画效果

                popupWindowTopMenus.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWindowTopMenus.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                textViewToast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed first, and then the original ad link is handed to
                        // the browser, not whatever page the WebView has navigated to.
                        popupWindowTopMenus.dismiss();
                        FileUtils.openSystemWebView(mContext, strURL);
                    }
                });

            }
            popupWindowTopMenus.showAsDropDown(viewParent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redirectMainActivity() {
        try {
            // When isBackToFore is set, no new screen starts. Otherwise the guide flag chooses
            // MainActivityQQ6 when true and AppBeginnerGuideActivity when false, and finish runs
            // in both cases.
            if (!isBackToFore) {
                if (AppSharedPreferences.getInstance().getGuideShow()) {
                    final Intent intent = new Intent(mContext, MainActivityQQ6.class);
                    startActivity(intent);
                } else {
                    final Intent in = new Intent(mContext, AppBeginnerGuideActivity.class);
                    startActivity(in);
                }
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData2WebView(String url) {
        LogUtils.d(getTAG(), "webview url=" + url);

        // The overlay is shown before loading starts. MSG_FINISH hides it later from
        // onProgressChanged, or right away in the inline branch.
        mHandler.sendEmptyMessage(MSG_LOAD);

        // Links starting with http, which includes https, or pointing into the app's assets load
        // as URLs. Anything else, such as an empty link or raw HTML, is loaded as page content
        // into the hidden WebView and shown as plain text in textView.
        if (url.startsWith("http") || url.startsWith("file:///android_asset")) {
            textView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(url);
        } else {
            textView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mWebView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
            textView.setText(url);
            mHandler.sendEmptyMessage(MSG_FINISH);
        }
    }

    /**
     * The failed load is stopped, the WebView's content is cleared, and MSG_ERROR is posted to the
     * handler.
     */
    private void handleLoadError(WebView view) {
        view.stopLoading();
        view.clearView();
        mHandler.obtainMessage(MSG_ERROR).sendToTarget();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // History is followed only when there is history and a network connection. Otherwise, or
        // when the WebView is back on the ad link itself, the screen is left through
        // redirectMainActivity. For example, after one click from the ad page, back returns to the
        // ad page, and pressing back again leaves.
        if (mWebView.canGoBack() && NetworkUtils.isNetworkAvailable(mContext)) {
            if (strURL.equalsIgnoreCase(mWebView.getUrl())) {
                redirectMainActivity();
            } else {
                mWebView.goBack();
            }
        } else {
            redirectMainActivity();
        }
    }

    /**
     * Any download the page starts is handed to whatever app handles ACTION_VIEW for that URL,
     * instead of being downloaded inside the WebView.
     */
    public class MyWebViewDownLoadListener implements DownloadListener {
        private Context context;

        public MyWebViewDownLoadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // The parsed intent is limited to browsable targets, and its explicit
                        // component is removed; the selector is also cleared, since setSelector
                        // exists only from API 15.
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= 15) {
                            intent.setSelector(null);
                        }
                        List<ResolveInfo> resolves = mContext.getPackageManager().queryIntentActivities(intent, 0);
                        // The intent starts only when the package query finds an activity for it,
                        // but the link is consumed either way. A malformed intent URI falls
                        // through to the final return true, so the WebView never loads it.
                        if (resolves.size() > 0) {
                            startActivityIfNeeded(intent, -1);
                        }
                        return true;
                    } catch (URISyntaxException e) {

                    }
                } else {
                    // Other schemes go to any app that views them, with NEW_TASK and SINGLE_TOP
                    // set. If starting fails, the link is still consumed by the final return true.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {

                    }
                }
            } else {
                view.loadUrl(url);
                return false;
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            handleLoadError(view);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled instead of proceeding past the certificate problem, and the
            // error text appears in a dialog that cannot be cancelled or closed by touching
            // outside it.
            handler.cancel();
            final CustomDialog dialog = new CustomDialog
                    .Builder(mContext)
                    .setMessage(error.toString())
                    .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void showAdRequest() {
        // The check requires res equal to 1 and a non-empty ec list on the first ad. Each ec entry
        // is an exposure URL that is requested once.
        if (m_AdModel != null && m_AdModel.getRes() == 1
                && m_AdModel.getAd().get(0).getEc() != null
                && m_AdModel.getAd().get(0).getEc().size() > 0) {
            List<String> ec = m_AdModel.getAd().get(0).getEc();
            if (ec != null && ec.size() > 0) {
                for (String url : ec) {
                    debugTool.i("getAdCount", "getAdCount ec:" + url);
                    getAdCount(mContext, url);
                }
            }

        }
    }

    /**
     * 广告曝光
     */
    private void getAdCount(Context context, final String strUrl) {

        // A successful result is ignored, and a failure is only logged together with the URL and
        // the error message.
        BaseAPI.getAdCount(mContext, strUrl, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable arg0, boolean isOnCallback) {
                debugTool.e("getAdCount", "getAdCount:" + strUrl + ":" + arg0.getMessage());
            }
        });

    }
}
