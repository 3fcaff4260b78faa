package app.background

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.util.Rational
import android.util.Size

/**
 * Bitmap helpers shared by the editor and the AI features: sampled decoding, image size, EXIF
 * orientation, rotation, flipping, cropping and scaling. The transforming helpers hand back the
 * source bitmap itself when there is nothing to do, so callers recycle the source only when the
 * result differs from it.
 */
object BitmapUtils2 {

    /** Decodes a file sampled down by powers of two to about width x height; null if it fails. */
    @JvmStatic
    fun decodeSampled(filePath: String, width: Int, height: Int, config: Bitmap.Config): Bitmap? {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, bounds)
        val options = BitmapFactory.Options()
        options.inPreferredConfig = config
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, width, height)
        return BitmapFactory.decodeFile(filePath, options)
    }

    /** Decodes a file so that its longer side is about maxSide pixels. */
    @JvmStatic
    fun decodeScaledBitmap(maxSide: Int, filePath: String): Bitmap? {
        val decoded = decodeSampled(filePath, maxSide, maxSide, Bitmap.Config.ARGB_8888) ?: return null
        return scaleToFit(maxSide, maxSide, decoded)
    }

    private fun sampleSize(srcWidth: Int, srcHeight: Int, width: Int, height: Int): Int {
        var sample = 1
        if (width <= 0 || height <= 0) return sample
        while (srcWidth / (sample * 2) >= width && srcHeight / (sample * 2) >= height) {
            sample *= 2
        }
        return sample
    }

    /** Width over height of the image file, read from its header. */
    @JvmStatic
    fun getImageSize(filePath: String?): Rational {
        val size = decodeImageSize(filePath)
        return Rational(size.width, size.height)
    }

    /** Pixel size of the image file, read from its header. */
    @JvmStatic
    fun decodeImageSize(filePath: String?): Size {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        return Size(options.outWidth, options.outHeight)
    }

    /** Degrees of an EXIF orientation value (3, 6 and 8 are 180, 90 and 270). */
    @JvmStatic
    fun exifToDegrees(orientation: Int): Int = when (orientation) {
        3 -> 180
        6 -> 90
        8 -> 270
        else -> 0
    }

    /** EXIF orientation value of a rotation in degrees. */
    @JvmStatic
    fun degreesToExif(degrees: Int): Int = when ((degrees % 360 + 360) % 360) {
        90 -> 6
        180 -> 3
        270 -> 8
        else -> 1
    }

    /** Rotation matrix of an EXIF orientation value. */
    @JvmStatic
    fun exifMatrix(orientation: Int): Matrix {
        val matrix = Matrix()
        matrix.postRotate(exifToDegrees(orientation).toFloat())
        return matrix
    }

    /** Rotates by degrees; the source itself when degrees is 0, null when out of memory. */
    @JvmStatic
    fun rotate(degrees: Int, bitmap: Bitmap): Bitmap? {
        if (degrees % 360 == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        return transform(bitmap, matrix)
    }

    /** Mirrors horizontally and/or vertically. */
    @JvmStatic
    fun flip(bitmap: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        if (!horizontal && !vertical) return bitmap
        val matrix = Matrix()
        matrix.postScale(if (horizontal) -1f else 1f, if (vertical) -1f else 1f)
        return transform(bitmap, matrix) ?: bitmap
    }

    /** Applies a matrix to the whole bitmap; null when out of memory. */
    @JvmStatic
    fun transform(bitmap: Bitmap, matrix: Matrix): Bitmap? {
        return try {
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    /** The part of the bitmap inside rect, clipped to the bitmap. */
    @JvmStatic
    fun crop(bitmap: Bitmap, rect: Rect): Bitmap {
        val clipped = Rect(rect)
        if (!clipped.intersect(0, 0, bitmap.width, bitmap.height)) return bitmap
        if (clipped.width() == bitmap.width && clipped.height() == bitmap.height) return bitmap
        return Bitmap.createBitmap(bitmap, clipped.left, clipped.top, clipped.width(), clipped.height())
    }

    /**
     * Scales down, keeping the aspect ratio, to fit within maxWidth x maxHeight; the source itself
     * when it already fits, null when out of memory.
     */
    @JvmStatic
    fun scaleToFit(maxWidth: Int, maxHeight: Int, bitmap: Bitmap): Bitmap? {
        val width = bitmap.width
        val height = bitmap.height
        if (width <= maxWidth && height <= maxHeight) return bitmap
        val scale = Math.min(maxWidth / width.toFloat(), maxHeight / height.toFloat())
        return try {
            Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true)
        } catch (e: OutOfMemoryError) {
            null
        }
    }
}
