/*
 * Rounds bitmap corners by a pixel radius fixed at construction; equality, hash and disk cache key
 * all come from that radius, so Glide reuses a cached result only for the same radius.
 */
package com.lorrilio.app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds all four corners of a loaded image. The radius is in dp and is converted with the
 * density of the system display.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.lorrilio.app.util.GlideRoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final int radius;

    public GlideRoundTransform(int radius) {
        this(Resources.getSystem().getDisplayMetrics().density, radius);
    }

    /**
     * Package-private so a subclass here can pass its own density; 2.0 × 8 dp gives 16 px, and the
     * cast truncates, so 1.5 × 5 gives 7.
     */
    GlideRoundTransform(float density, int radius) {
        this.radius = (int) (density * radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses, so a GlideRoundTransform4 with the same pixel radius
        // counts as equal.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Writes the radius as four bytes after the id, so different radii give different cache
        // keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
