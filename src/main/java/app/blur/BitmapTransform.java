/*
 * Adapts a bitmap-only transformation to Glide's Transformation contract. transform checks the
 * requested size, takes the pool from Glide and unwraps the Bitmap, then hands it to the
 * subclass's transformBitmap. Only a new bitmap is rewrapped, so the pool can reclaim it later.
 */
package app.blur;

import com.bumptech.glide.util.Util;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import sytevo.ui.CommonUtils;

public abstract class BitmapTransform implements com.bumptech.glide.load.Transformation {
    public abstract android.graphics.Bitmap transformBitmap(android.content.Context context, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, android.graphics.Bitmap bitmap);

    @Override
    public final com.bumptech.glide.load.engine.Resource transform(android.content.Context context, com.bumptech.glide.load.engine.Resource resource, int outWidth, int outHeight) {
        // Accepts positive sizes or Target.SIZE_ORIGINAL; zero or any other negative throws before
        // any bitmap work.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException(CommonUtils.concatIntsAndStrings(outWidth, outHeight, "Cannot apply transformation on width: ", " or height: ", " less than or equal to zero and not Target.SIZE_ORIGINAL"));
        }

        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap bitmap = (Bitmap) resource.get();
        if (outWidth == Integer.MIN_VALUE) {
            bitmap.getWidth();
        }

        if (outHeight == Integer.MIN_VALUE) {
            bitmap.getHeight();
        }

        Bitmap transformedBitmap = this.transformBitmap(context.getApplicationContext(), bitmapPool, bitmap);
        // Getting the same instance back means nothing changed, so the caller's resource is reused
        // instead of being wrapped a second time.
        return !bitmap.equals(transformedBitmap) ? BitmapResource.obtain(transformedBitmap, bitmapPool) : resource;
    }
}
