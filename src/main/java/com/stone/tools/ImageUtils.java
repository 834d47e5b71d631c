/*
 * Decodes bitmaps from app resources or files, writes a bitmap to a file as PNG or JPEG according
 * to its extension, and shrinks photos for upload. compressUploadPhoto first reads only the image
 * bounds and picks a power-of-two sample size. It then decodes once at that size and writes the
 * result into the cache directory through bitmapToFile. Whenever a step yields nothing, it falls
 * back to the original path.
 */
package com.stone.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具类
 */
public class ImageUtils {

    /** 上传图片压缩后的最长边 */
    private static final int UPLOAD_MAX_SIDE = 1280;

    public static Bitmap getBitmapFromResID(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** 解码文件，失败或文件不存在时返回 null */
    public static Bitmap getBitmapFromFile(String filePath) {
        // An empty path, a path that does not exist or a directory returns null without ever
        // calling the decoder.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(filePath);
    }

    /** 保存为 JPEG（质量 100），路径为 png 后缀时保存为 PNG；父目录不存在时创建 */
    public static boolean SaveBitmapToSD(Context context, Bitmap bitmap, String filePath) {
        // The context is not used; quality 100 matters only for JPEG, because PNG is lossless and
        // the encoder ignores the quality value.
        return bitmapToFile(bitmap, filePath, 100);
    }

    public static boolean bitmapToFile(Bitmap bitmap, String filePath, int quality) {
        if (bitmap == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // throws and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Only a ".png" ending, in any letter case, gives PNG; every other name, including one
        // with no extension, is written as JPEG.
        Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 把图片缩小到最长边不超过 1280 像素，另存到缓存目录并返回新路径；无需缩小或解码失败时返回原路径。
     */
    public static String compressUploadPhoto(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In bounds-only mode just outWidth and outHeight are filled; an unreadable file sets them
        // to -1, so maxSide is below the limit and the original path comes back.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int maxSide = Math.max(options.outWidth, options.outHeight);
        if (maxSide <= UPLOAD_MAX_SIDE) {
            return filePath;
        }
        int sample = 1;
        // The sample doubles until the rounded-up side fits: for a 4000-pixel side, 4000 and then
        // 2000 are too large, 1000 fits, so sample is 4.
        while ((maxSide + sample - 1) / sample > UPLOAD_MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options turn the bounds-only flag off again, so this decode returns real pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return filePath;
        }
        // The cache name is the source name with an "upload_" prefix, so two sources with the same
        // name share one cache file and the later overwrites it.
        String outPath = new File(context.getCacheDir(), "upload_" + new File(filePath).getName()).getPath();
        boolean ok = bitmapToFile(bitmap, outPath, 90);
        bitmap.recycle();
        return ok ? outPath : filePath;
    }
}
