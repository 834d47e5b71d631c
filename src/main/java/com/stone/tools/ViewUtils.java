/*
 * Static helpers for Android views: typed lookups by id from an Activity or a root View, lookups
 * that also configure a SwipeRefreshLayout or WebView before returning it, cursor-based editing of
 * an EditText, and width measurement of views and TextViews. No state is shared, and each method
 * works only on the arguments it receives. Most helpers that edit or measure catch any exception,
 * print its stack trace and return a fallback such as 0. The plain and configuring lookups catch
 * nothing, so a null or wrongly typed view fails in the caller.
 */
package com.stone.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils {
	//获取Button控件ByID
	// ------------------------------------findView||ViewByID-------------------------------------
	private static final String TAG = ViewUtils.class.getSimpleName();

	/**
	 * The cast throws ClassCastException if the id belongs to another view type, and a missing id
	 * returns null rather than failing here.
	 */
	public static final Button findButtonById(Activity activity, int buttonID) {
		return (Button) activity.findViewById(buttonID);
	}

	//获取TextView控件ByID
	public static final TextView findTextViewById(Activity activity, int textViewID) {
		return (TextView) activity.findViewById(textViewID);
	}

	//获取EditText控件ByID
	public static final EditText findEditTextById(Activity activity, int editTextID) {
		return (EditText) activity.findViewById(editTextID);
	}

	//获取ImageView控件ByID
	public static final ImageView findImageViewById(Activity activity, int imageViewID) {
		return (ImageView) activity.findViewById(imageViewID);
	}

	//获取View控件ByID
	public static final View findViewById(Activity activity, int viewID) {
		return activity.findViewById(viewID);
	}
	
	/**
	 * android.support.v4.widget.SwipeRefreshLayout 找到控件 并且禁用刷新 功能
	 * @param activity
	 * @param resourceId
	 * @return
	 */
    public static final SwipeRefreshLayout findSwipeRefreshLayoutById(Activity activity, int resourceId){
    	// A missing id yields null, and the next call then throws NullPointerException to the
    	// caller, since nothing here is caught.
    	SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) activity.findViewById(resourceId);
    	mSwipeRefreshLayout.setSize(0); // 这里SIZE_DEFAULT(0)和SIZE_LARGE(1)都有加载动画
		// Disabling the layout turns off the pull-to-refresh gesture, so a caller that wants it
		// must call setEnabled(true) itself.
		mSwipeRefreshLayout.setEnabled(false);//这个不加禁用后不会显示进度条
		return mSwipeRefreshLayout;
    }
    
    /**
     * android.support.v4.widget.SwipeRefreshLayout 找到控件 并且禁用刷新 功能
     * @param view 布局视图
     * @param resourceId
     * @return
     */
    public static final SwipeRefreshLayout findSwipeRefreshLayoutById(View view, int resourceId){
    	// Same setup as the Activity overload, but the search runs only below the given view, so
    	// it works on an inflated layout that is not an Activity's content.
    	SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(resourceId);
    	mSwipeRefreshLayout.setSize(0); // 这里SIZE_DEFAULT(0)和SIZE_LARGE(1)都有加载动画
		mSwipeRefreshLayout.setEnabled(false);//这个不加禁用后不会显示进度条
		return mSwipeRefreshLayout;
    }
    
	@SuppressLint("SetJavaScriptEnabled") 
	public static final WebView findWebViewById(Activity activity, int webViewID) {
		// Both WebView overloads apply the same settings, so a change to one should be mirrored in
		// the other.
		WebView mWebView = (WebView) activity.findViewById(webViewID);
        WebSettings ws = mWebView.getSettings();
        ws.setUseWideViewPort(true);       //设置此属性，可任意比例缩放。
        ws.setLoadWithOverviewMode(true);  //缩放至屏幕的大小
        ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);//屏幕自适应网页,如果没有这个语句，则wap页面会显示比屏幕大的多的问题。
        ws.setDisplayZoomControls(false);//不显示原生的缩放控件
        ws.setSupportZoom(false);//不支持缩放
        ws.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        ws.setLoadsImagesAutomatically(true);//支持自动加载图片
        ws.setJavaScriptEnabled(true);//支持javascript
        ws.setDefaultTextEncodingName("utf-8");//设置编码方式
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);//有缓存取缓存，没缓存取网络
        ws.setDomStorageEnabled(true);//是否开启本地DOM存储  鉴于它的内部机制，这样也要开启
        // setMixedContentMode exists only from API 21, so older devices keep the platform's
        // default mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条覆盖在内容上显示
        return mWebView;
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	public static final WebView findWebViewById(View view, int webViewID) {
		WebView mWebView = (WebView) view.findViewById(webViewID);
        WebSettings ws = mWebView.getSettings();
        ws.setUseWideViewPort(true);       //设置此属性，可任意比例缩放。
        ws.setLoadWithOverviewMode(true);  //缩放至屏幕的大小
        ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);//屏幕自适应网页,如果没有这个语句，则wap页面会显示比屏幕大的多的问题。
        ws.setDisplayZoomControls(false);//不显示原生的缩放控件
        ws.setSupportZoom(false);//不支持缩放
        ws.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        ws.setLoadsImagesAutomatically(true);//支持自动加载图片
        ws.setJavaScriptEnabled(true);//支持javascript
        ws.setDefaultTextEncodingName("utf-8");//设置编码方式
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);//有缓存取缓存，没缓存取网络
        ws.setDomStorageEnabled(true);//是否开启本地DOM存储  鉴于它的内部机制，这样也要开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条覆盖在内容上显示
        return mWebView;
	}
	
	
	/**
	 * 获取光标所在位置，出错时取文字长度
	 * @param mEditText
	 * @return
	 */
	public static int getEditTextCursorIndex(EditText mEditText) {
		// Stays 0 when the EditText is null, and getSelectionStart can return -1 when the field
		// has no cursor, which is passed on unchanged.
		int index = 0;
		try {
			if(mEditText!=null){
				index = mEditText.getSelectionStart();
			}
		} catch (Exception e) {
			// If reading the selection throws, the index becomes the text length, e.g. 3 for
			// "abc", while empty text keeps 0.
			if(mEditText!=null && mEditText.getText().toString().length() > 0){
				index = mEditText.getText().toString().length(); 
			}
		}
		return index;
	}
	
	/**
	 * 在光标当前位置插入描述符
	 * @param mEditText 
	 * @param mText 要插入文字
	 */
	public static void insertText(EditText mEditText,String mText){
		try{
			if (mEditText != null) {
				Editable edit = mEditText.getText();//获取EditText的文字 
				// Editable.insert adds without replacing, so with a range selected the selected
				// text stays and the new text goes before it.
				int start = getEditTextCursorIndex(mEditText);//获取光标所在位置 
				edit.insert(start, mText);// 光标所在位置插入文字
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 删除光标前一个文字
	 * @param mEditText
	 */
    public static void deleteText(EditText mEditText) {
    	try{
			// Empty text is skipped, so no range is computed and nothing is deleted.
			if (mEditText != null && !TextUtils.isEmpty(mEditText.getText().toString())) {
			    // Removes the single character just before the cursor: with the cursor at 4, range
			    // 3 to 4 is deleted. Any exception from the range is caught below.
			    mEditText.getText().delete(getEditTextCursorIndex(mEditText)-1, getEditTextCursorIndex(mEditText));
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
    
    /**
	 * 光标移到EditText的最后一个文字，并全选获取焦点
	 * @param mEditText
	 */
    public static void setEditTextCursorToLast(EditText mEditText){
    	try{
			if (mEditText != null) {
	            CharSequence text = mEditText.getText();
	            if (text instanceof Spannable) {
	                Spannable spanText = (Spannable)text;
	                // Puts the cursor at the end, e.g. index 5 for "hello". selectAll then widens
	                // this to the whole text, so the text ends up selected rather than only the
	                // cursor being placed.
	                Selection.setSelection(spanText, text.length());
	            }
	            mEditText.selectAll();
	            mEditText.requestFocus();//获取焦点 
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
	 * 控件 透明度
	 * @param view
	 * @param alpha
	 */
    public static void setViewAlpha(View view, float alpha){
    	try{
    		// View.setAlpha exists only from API 11, so on older versions the call is skipped and
    		// the view keeps its current alpha.
    		if (view != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
    			view.setAlpha(alpha);
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

	/**
	 * 获得颜色
	 */
	public static int getColor(Context context, int resId){
		int color = 0;
		try{
			// On failure, such as an unknown resource id, 0 is returned, which equals fully
			// transparent black and cannot be told apart from a real transparent color.
			color = ContextCompat.getColor(context, resId);
		}catch (Exception e){
			e.printStackTrace();
		}
		return color;
	}

	/**
	 * 自定义控件 对控件宽度测量
	 * @param view
	 * @return
	 */
	public static int countViewWidth(View view){
		int countViewWidth=0;
		try {
			// UNSPECIFIED with size 0 lets the view report its natural size with no parent limit,
			// so the width comes from its content and padding, not from the layout.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			view.measure(w, h);
			countViewWidth = view.getMeasuredWidth();
		}catch (Exception e){
			e.printStackTrace();
		}
		return countViewWidth;
	}

	/**
	 * 自定义控件 对TextView左右内边距之和测量
	 * 注：这里设置属性时一般设置textView文字两边方对称
	 * @param textView
	 * @return
	 */
	public static int countTextViewWidthPadding(TextView textView){
		int countViewWidth=0;
		try {
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			textView.measure(w, h);
			textView.getMeasuredWidth();
			// The returned value is the padding sum alone, e.g. 8 left and 8 right give 16.
			countViewWidth = textView.getPaddingLeft()+textView.getPaddingRight();//只返回左右内边距之和
		}catch (Exception e){
			e.printStackTrace();
		}
		return countViewWidth;
	}

	/**
	 * 获取TextView显示文字的宽度
	 * 注：这里设置属性时一般设置textView文字两边方对称
	 * @param textView
	 * @return
	 */
	public static int countTextViewWidthUseful(TextView textView){
		int countViewWidth=0;
		try{
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			textView.measure(w, h);
			// Natural width minus horizontal padding, e.g. measured 120 with 10 left and 10 right
			// gives 100, the width of the text area.
			countViewWidth = textView.getMeasuredWidth()-(textView.getPaddingLeft()+textView.getPaddingRight());
		}catch (Exception e){
			e.printStackTrace();
		}
		return countViewWidth;
	}

	/**
	 * 获得TextView中文字的实际宽度
	 * 根据包含所有内容的文本字符串分析，受字体大小影响
	 * @param textView
	 * @param textViewText
	 * @return
	 */
	public static int countTextViewWidthString(TextView textView, String textViewText){
		int countViewWidth=0;
		try{
			// Replaces the view's text when its trimmed content differs from the argument,
			// ignoring case, so calling this can change what the TextView shows.
			if(!textView.getText().toString().trim().equalsIgnoreCase(textViewText)){
				textView.setText(textViewText);
			}
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			textView.measure(w, h);
			//取textView属性paint 属性
			TextPaint paint = textView.getPaint();
			// The width comes from the view's paint, so font size and typeface affect it, and the
			// float is truncated, e.g. 57.8 becomes 57.
			float textViewWidth = paint.measureText(textViewText);
			countViewWidth = (int)textViewWidth;//按像素计算文字的实际长度
		}catch (Exception e){
			e.printStackTrace();
		}
		return countViewWidth;
	}
	
	
}
