/*
 * Blurs a bitmap by first drawing it, scaled down by sampling, into a pooled ARGB_8888 bitmap and
 * then blurring that copy with the given radius. equals, hashCode and updateDiskCacheKey all
 * depend on the same two fields, so Glide's memory and disk caches treat equal settings as one
 * entry.
 */
package app.blur;


public class BlurTransformation extends BitmapTransform {
    public final int radius;
    public final int sampling;

    public BlurTransformation() {
        // Defaults are radius 25 and sampling 1, which means no downscale.
        this(25, 1);
    }

    public BlurTransformation(int radius) {
        this(radius, 1);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public android.graphics.Bitmap transformBitmap(android.content.Context context, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, android.graphics.Bitmap toTransform) {
        int radius = this.radius;
        // This is integer division, so a 1080x720 source with sampling 4 gives 270x180; sampling 0
        // throws ArithmeticException.
        int scaledWidth = toTransform.getWidth() / this.sampling;
        int scaledHeight = toTransform.getHeight() / this.sampling;
        android.graphics.Bitmap bitmap = pool.get(scaledWidth, scaledHeight, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.setDensity(toTransform.getDensity());
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // Scaling the canvas by 1/sampling (0.25 for sampling 4) makes the full-size source
        // exactly fill the smaller target when drawn at the origin.
        float scale = 1.0f / this.sampling;
        canvas.scale(scale, scale);
        android.graphics.Paint paint = new android.graphics.Paint();
        // FILTER_BITMAP_FLAG smooths the downscale.
        paint.setFlags(android.graphics.Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0.0f, 0.0f, paint);

        // Fall back to the software blur when RenderScript is unavailable
        try {
            RenderScriptBlur.blur(context, bitmap, radius);
        } catch (android.renderscript.RSRuntimeException e) {
            // The bitmap returned by the fallback replaces the pooled one as the result.
            bitmap = FastBlur.blur(radius, bitmap);
        }

        return bitmap;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof BlurTransformation)) {
            return false;
        }

        BlurTransformation blurTransformation = (BlurTransformation) other;
        return blurTransformation.radius == radius && blurTransformation.sampling == sampling;
    }

    @Override
    public final int hashCode() {
        // For radius 25 and sampling 1 this is 737513610 + 25000 + 10 = 737538620; equal objects
        // always get equal hashes.
        return 737513610 + 1000 * radius + 10 * sampling;
    }

    @Override
    public final String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    public final void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
        // This key has to change whenever output-affecting fields change, or stale disk-cached
        // blurs are reused. Labelled, separated fields keep radius 1, sampling 12 and radius 11,
        // sampling 2 apart.
        String id = "jp.wasabeef.glide.transformations.BlurTransformation.1" + "(radius=" + radius + ", sampling=" + sampling + ")";
        messageDigest.update(id.getBytes(com.bumptech.glide.load.Key.CHARSET));
    }
}
