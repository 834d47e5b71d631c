/*
 * Builds Universal-Image-Loader display options from one shared base of memory and disk caching,
 * EXIF-aware orientation and RGB_565 bitmaps, optionally adding one placeholder resource and a
 * rounded-corner displayer.
 */
package com.stone.tools;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal-Image-Loader 的显示参数
 */
public class ImageLoaderUtil {

    /** 内存和磁盘缓存，无占位图 */
    public static DisplayImageOptions initDisplayImageOptions() {
        return getBuilder().build();
    }

    /** 加载中、空地址、失败都显示 defaultRes */
    public static DisplayImageOptions initDisplayImageOptions(int defaultRes) {
        return getBuilder(defaultRes).build();
    }

    /** 同上，并把图片切成 roundPx 圆角（很大时即为圆形） */
    public static DisplayImageOptions initDisplayImageOptions(int defaultRes, int roundPx) {
        return getBuilder(defaultRes).displayer(new RoundedBitmapDisplayer(roundPx)).build();
    }

    private static DisplayImageOptions.Builder getBuilder(int defaultRes) {
        // One resource covers loading, empty URI and failure, so a failed load looks the same as
        // one still in progress.
        return getBuilder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
    }

    private static DisplayImageOptions.Builder getBuilder() {
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory but dropping
        // alpha, so transparent areas are not kept.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
