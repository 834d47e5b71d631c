/*
 * Wraps Glide image loading in static helpers that keep no state between calls. Every options
 * builder starts from getRequestOptionsBase and adds one of: placeholder and error drawables, a
 * fixed size, a rounded-corner transform, a circle transform, or a time-based signature. Each
 * display method pairs a source (a File, a URL string or a resource id) with one of these option
 * sets and loads it into an ImageView. The ForceRefresh variants also add a signature of the
 * current time, so each call gets its own cache key. Clearing the caches and saving a downloaded
 * image to a file are separate entry points.
 */
package com.stone.app.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.stone.app.ApplicationStone;
import com.stone.tools.FileUtils;
import com.stone.tools.ImageUtils;
import com.stone.tools.ToastUtils;

import java.io.File;

/**
 * 框   架 : Glide
 */

public class GlideUtils {

    //--------------------------------------------清除缓存--------------------------------------------
    public static void clearImageDiskCache(final Context context) {
        try {
            // Glide refuses to clear its disk cache on the main thread. So a call from the main
            // thread starts a new thread and returns at once, without waiting for the clear to
            // finish.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                // The caller is already off the main thread, so the clear runs here and the method
                // returns only after it completes.
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            // Any exception is printed and not passed on, so the caller never learns that clearing
            // failed.
            e.printStackTrace();
        }
    }

    public static void clearImageMemoryCache(Context context) {
        try {
            // Glide only clears its memory cache on the main thread, so a call from any other
            // thread does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------------生成参数对象--------------------------------------------
    /**
     * 基本属性设置-配置优先级\缓存策略
     */
    public static RequestOptions getRequestOptionsBase() {
        // Priority is NORMAL. DiskCacheStrategy.RESOURCE stores the decoded and transformed result
        // on disk, not the raw source. The cache key includes size and transformation, so a round
        // version and a circle version of one URL are cached as separate entries.
        RequestOptions mRequestOptions = new RequestOptions().
                priority(Priority.NORMAL).
                diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        return mRequestOptions;
    }

    /**
     * 默认的属性配置,只有基本属性
     */
    public static RequestOptions getOptions() {
        // Returns the base options unchanged. It is the starting point for the plain display
        // methods and their force-refresh versions.
        RequestOptions mRequestOptions = getRequestOptionsBase();
        return mRequestOptions;
    }

    /**
     * 默认的属性配置,添加了占位初始化、错误占位图
     *
     * @param placeholder 预初始化占位
     * @param error       错误占位图
     */
    public static RequestOptions getOptions(int placeholder, int error) {
        // Both arguments are drawable resource ids. The placeholder shows while the load runs; the
        // error drawable replaces it if the load fails.
        RequestOptions mRequestOptions = getRequestOptionsBase()
                .placeholder(placeholder).
                        error(error);
        return mRequestOptions;
    }

    /**
     * 给定大小
     */
    public static RequestOptions getOptionsSize(int width, int hight) {
        // override fixes the decoded size in pixels instead of the ImageView's size. For example,
        // 200 and 100 decode the image to fit 200×100 before it is shown.
        RequestOptions myOptions = getRequestOptionsBase()
                .override(width, hight);
        return myOptions;
    }

    /**
     * 给定圆角，带占位图、错误占位图
     */
    public static RequestOptions getOptionsRound(int radian, int placeholder, int error) {
        // The transform is built with the application instance, not a caller's Context, so these
        // options need nothing from the caller besides radian and the two drawable ids.
        RequestOptions myOptions = getRequestOptionsBase()
                .transform(new GlideRoundTransform(ApplicationStone.getInstance(),
                        radian))
                .placeholder(placeholder).
                        error(error);
        return myOptions;
    }

    /**
     * 给定圆角
     */
    public static RequestOptions getOptionsRound(int radian) {
        // Same rounded transform as above, but with no placeholder or error drawable.
        RequestOptions myOptions = getRequestOptionsBase()
                .transform(new GlideRoundTransform(ApplicationStone.getInstance(),
                        radian));
        return myOptions;
    }

    /**
     * 给定圆，带占位图、错误占位图
     */
    public static RequestOptions getOptionsCircle(int placeholder, int error) {
        // The circle transform is also built from the application instance, then placeholder and
        // error are added.
        RequestOptions myOptions = getRequestOptionsBase()
                .transform(new GlideCircleTransform(ApplicationStone.getInstance())).placeholder(placeholder).
                        error(error);
        return myOptions;
    }

    /**
     * 给定圆
     */
    public static RequestOptions getOptionsCircle() {
        // Circle transform only, with no placeholder or error drawable.
        RequestOptions myOptions = getRequestOptionsBase()
                .transform(new GlideCircleTransform(ApplicationStone.getInstance()));
        return myOptions;
    }

    /**
     * 强制刷新，如果图片地址一致的话
     * 给定原始计时器当前系统时间
     */
    public static RequestOptions getOptionsRefresh(int placeholder, int error) {
        // A new ObjectKey of the current milliseconds enters the cache key, so a request for the
        // same address misses the cached copy and is loaded again. For example, calls at 1000 ms
        // and 1005 ms use two different keys.
        RequestOptions options = getRequestOptionsBase().
                        signature(new ObjectKey(System.currentTimeMillis())).
                        placeholder(placeholder).
                        error(error);
        return options;
    }


    //--------------------------------------------方式加载---------------------------------------

    /**
     * 下载图片保存到文件
     *
     * @param strUrl
     * @param strSavePath
     */
    public static void downloadImageSave(final Context context,
                                         String strUrl, final String strSavePath) {
        // No RequestOptions are applied, so Glide's defaults decide caching and size. The bitmap
        // arrives in the target's callback on the main thread.
        Glide.with(context)
                .asBitmap()
                .load(strUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The steps run in order: write the bitmap to strSavePath, show a toast
                        // ending in that path, then ask the media scanner to index the file so
                        // other apps can list it.
                        ImageUtils.SaveBitmapToSD(context, resource, strSavePath);
                        ToastUtils.toastLong(context, context.getString(com.belvoto.android.R.string.toast_picture_save_pre) + strSavePath);
                        FileUtils.scanMediaFileDataBase(context, strSavePath);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A failed load shows only a toast. No file is written.
                        ToastUtils.showToastPublic(context.getString(com.belvoto.android.R.string.toast_savefailed));
                    }

                });
    }

    /**
     * 只有策略、不添加占位图和错误占位图
     *
     * @param context
     * @param imageView
     * @param file
     */
    public static void display(Context context, ImageView imageView, File file) {
        // Loads a File with the base options only. The other display overloads follow the same
        // load, apply, into chain and differ only in the source type and the options.
        Glide.with(context).load(file).apply(getOptions()).into(imageView);
    }

    /**
     * 添加占位图和错误占位图
     *
     * @param context
     * @param imageView
     * @param file
     */
    public static void display(Context context, ImageView imageView, File file,
                               int placeholder, int error) {
        // Like the File overload above, but the placeholder and error drawable ids come from the
        // caller.
        Glide.with(context).load(file).apply(getOptions(placeholder, error)).into(imageView);
    }

    /**
     * 只有策略、不添加占位图和错误占位图
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void display(Context context, ImageView imageView, String url) {
        // Same chain with a URL string as the source.
        Glide.with(context).load(url).apply(getOptions()).into(imageView);
    }

    /**
     * 添加占位图和错误占位图
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void display(Context context, ImageView imageView, String url,
                               int placeholder, int error) {
        // URL source with caller-given placeholder and error drawables.
        Glide.with(context).load(url).apply(getOptions(placeholder, error)).into(imageView);
    }

    /**
     * 只有策略、不添加占位图和错误占位图
     *
     * @param context
     * @param imageView
     * @param resID
     */
    public static void display(Context context, ImageView imageView, int resID) {
        // A drawable resource id as the source, with the base options.
        Glide.with(context).load(resID).apply(getOptions()).into(imageView);
    }

    //--------------------------------给定大小图片--------------------------------------------

    public static void displayWithSize(Context context, ImageView imageView, File file,
                                       int width, int hight) {
        // Decodes the file at the given width and height rather than at the ImageView's measured
        // size.
        Glide.with(context).load(file).apply(getOptionsSize(width, hight)).into(imageView);
    }

    public static void displayWithSize(Context context, ImageView imageView, String url,
                                       int width, int hight) {
        // URL source with a fixed decode size.
        Glide.with(context).load(url).apply(getOptionsSize(width, hight)).into(imageView);
    }

    public static void displayWithSize(Context context, ImageView imageView, int resID,
                                       int width, int hight) {
        // Resource-id source with a fixed decode size.
        Glide.with(context).load(resID).apply(getOptionsSize(width, hight)).into(imageView);
    }


    //--------------------------------圆角图片--------------------------------------------

    /**
     * 圆角图片
     *
     * @param context
     * @param imageView
     * @param file
     * @param radian
     */
    public static void displayWithRound(Context context, ImageView imageView, File file, int radian) {
        // Rounded corners using the caller's radian, with no placeholder or error drawable.
        Glide.with(context).load(file).apply(getOptionsRound(radian)).into(imageView);
    }

    /**
     * 圆角图片
     *
     * @param context
     * @param imageView
     * @param url
     * @param radian
     */
    public static void displayWithRound(Context context, ImageView imageView, String url, int radian) {
        // URL source with rounded corners.
        Glide.with(context).load(url).apply(getOptionsRound(radian)).into(imageView);
    }

    /**
     * 圆角图片
     *
     * @param context
     * @param imageView
     * @param resID
     * @param radian
     */
    public static void displayWithRound(Context context, ImageView imageView, int resID, int radian) {
        // Resource-id source with rounded corners.
        Glide.with(context).load(resID).apply(getOptionsRound(radian)).into(imageView);
    }

    //-----------------------------------圆形图片-----------------------------------------

    public static void displayWithCircle(Context context, ImageView imageView, File file) {
        // File source cropped by the circle transform.
        Glide.with(context).load(file).apply(getOptionsCircle()).into(imageView);
    }

    public static void displayWithCircle(Context context, ImageView imageView, String url) {
        // URL source with the circle transform.
        Glide.with(context).load(url).apply(getOptionsCircle()).into(imageView);
    }

    public static void displayWithCircle(Context context, ImageView imageView, int resID) {
        // Resource-id source with the circle transform.
        Glide.with(context).load(resID).apply(getOptionsCircle()).into(imageView);
    }

    //--------------------------------------------强制刷新方式加载---------------------------------------

    /**
     * 只有策略、不添加占位图和错误占位图
     *
     * @param context
     * @param imageView
     * @param file
     */
    public static void displayForceRefresh(Context context, ImageView imageView, File file) {
        // signature() is called on the options object just returned by getOptions. The time-based
        // key makes each call skip cached entries, even for the same file.
        Glide.with(context).load(file).apply(getOptions().signature(new ObjectKey(System.currentTimeMillis()))).into(imageView);
    }

    /**
     * 添加占位图和错误占位图
     *
     * @param context
     * @param imageView
     * @param file
     */
    public static void displayForceRefresh(Context context, ImageView imageView, File file,
                                           int placeholder, int error) {
        // Same refresh key, added on top of the placeholder and error options.
        Glide.with(context).load(file).apply(getOptions(placeholder, error).signature(new ObjectKey(System.currentTimeMillis()))).into(imageView);
    }

    /**
     * 只有策略、不添加占位图和错误占位图
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void displayForceRefresh(Context context, ImageView imageView, String url) {
        // URL version; the image is loaded again even if the address has not changed.
        Glide.with(context).load(url).apply(getOptions().signature(new ObjectKey(System.currentTimeMillis()))).into(imageView);
    }

    /**
     * 添加占位图和错误占位图
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void displayForceRefresh(Context context, ImageView imageView, String url,
                                           int placeholder, int error) {
        // URL refresh with placeholder and error drawables.
        Glide.with(context).load(url).apply(getOptions(placeholder, error).signature(new ObjectKey(System.currentTimeMillis()))).into(imageView);
    }

    /**
     * 只有策略、不添加占位图和错误占位图
     *
     * @param context
     * @param imageView
     * @param resID
     */
    public static void displayForceRefresh(Context context, ImageView imageView, int resID) {
        // Resource-id refresh; a new key is made each call, so nothing cached earlier is reused.
        Glide.with(context).load(resID).apply(getOptions().signature(new ObjectKey(System.currentTimeMillis()))).into(imageView);
    }

    //--------------------------------给定大小图片--------------------------------------------

    public static void displayWithSizeForceRefresh(Context context, ImageView imageView, File file,
                                                   int width, int hight) {
        // A fixed size combined with a time-based key, so each call decodes again at width×hight.
        Glide.with(context).load(file).apply(getOptionsSize(width, hight).signature(new ObjectKey(System.currentTimeMillis()))).into(imageView);
    }

    public static void displayWithSizeForceRefresh(Context context, ImageView imageView, String url,
                                                   int width, int hight) {
        // URL source with a fixed size and a refresh key.
        Glide.with(context).load(url).apply(getOptionsSize(width, hight).signature(new ObjectKey(System.currentTimeMillis()))).into(imageView);
    }

    public static void displayWithSizeForceRefresh(Context context, ImageView imageView, int resID,
                                                   int width, int hight) {
        // Resource-id source with a fixed size and a refresh key.
        Glide.with(context).load(resID).apply(getOptionsSize(width, hight).signature(new ObjectKey(System.currentTimeMillis()))).into(imageView);
    }

    //--------------------------------圆角图片--------------------------------------------

    /**
     * 圆角图片
     *
     * @param context
     * @param imageView
     * @param file
     * @param radian
     */
    public static void displayWithRoundForceRefresh(Context context, ImageView imageView, File file, int radian) {
        // Rounded corners plus a refresh key. The transformed result is cached under a key that
        // later calls do not repeat.
        Glide.with(context).load(file).apply(getOptionsRound(radian).signature(new ObjectKey(System.currentTimeMillis()))).into(imageView);
    }

    /**
     * 圆角图片
     *
     * @param context
     * @param imageView
     * @param url
     * @param radian
     */
    public static void displayWithRoundForceRefresh(Context context, ImageView imageView, String url, int radian) {
        // URL source with rounded corners and a refresh key.
        Glide.with(context).load(url).apply(getOptionsRound(radian).signature(new ObjectKey(System.currentTimeMillis()))).into(imageView);
    }

    /**
     * 圆角图片
     *
     * @param context
     * @param imageView
     * @param resID
     * @param radian
     */
    public static void displayWithRoundForceRefresh(Context context, ImageView imageView, int resID, int radian) {
        // Resource-id source with rounded corners and a refresh key.
        Glide.with(context).load(resID).apply(getOptionsRound(radian).signature(new ObjectKey(System.currentTimeMillis()))).into(imageView);
    }

    //-----------------------------------圆形图片-----------------------------------------

    public static void displayWithCircleForceRefresh(Context context, ImageView imageView, File file) {
        // Circle transform plus a refresh key for a File source.
        Glide.with(context).load(file).apply(getOptionsCircle().signature(new ObjectKey(System.currentTimeMillis()))).into(imageView);
    }

    public static void displayWithCircleForceRefresh(Context context, ImageView imageView, String url) {
        // URL source with the circle transform and a refresh key.
        Glide.with(context).load(url).apply(getOptionsCircle().signature(new ObjectKey(System.currentTimeMillis()))).into(imageView);
    }

    public static void displayWithCircleForceRefresh(Context context, ImageView imageView, int resID) {
        // Resource-id source with the circle transform and a refresh key.
        Glide.with(context).load(resID).apply(getOptionsCircle().signature(new ObjectKey(System.currentTimeMillis()))).into(imageView);
    }

}
