/*
 * Paints the whole source through a clamped shader onto a rounded rectangle of the same size,
 * leaving the corners outside the arcs unpainted. The radius is part of the transformation's
 * identity: it goes into the disk cache key, equals and hashCode, so two radii are cached apart
 * while equal radii share entries.
 */
package com.stone.app.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation: the picture with corners rounded by the given radius (in pixels).
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.stone.app.ui.base.GlideRoundTransform";
    /**
     * Corner radius in pixels, used for both the x and y radius.
     */
    private final int radius;

    public GlideRoundTransform(Context context, int radius) {
        super();
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Output matches the source size; outWidth and outHeight are not used.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP does not matter here because the rectangle covers exactly the bitmap's bounds.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The radius is written as 4 big-endian bytes, so radius 8 and radius 16 give different
        // keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        // Compares the radius as well as the type, keeping equals consistent with hashCode and the
        // cache key.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Example: radius 10 gives ID.hashCode() + 10.
        return ID.hashCode() + radius;
    }
}
