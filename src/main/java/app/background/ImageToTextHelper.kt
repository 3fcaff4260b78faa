package app.background

import ai.effect.ImageToTextTask
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import com.torletro.videoaddesigner.App
import java.io.File
import java.io.FileOutputStream

object ImageToTextHelper {
    data class ImageToTextProgressResult(
        val progress : Float,
        val resultText : String? = null

    )

    internal val imageLock = ImageToTextTask()

    val cacheDir = File(App.instance.applicationContext.externalCacheDir, "ImageToTextHelper")

    /**
     * Decodes the image, applies its EXIF rotation, scales it to fit 1024 by 1024, and writes it
     * out; returns the bitmap with the written file size in bytes.
     */
    fun compressImageFile(imageFile: File, processedImageFile: File): Pair<Bitmap, Long> {
        // Default image size
        val maxWidth = 1024
        val maxHeight = 1024

        val originalFile = imageFile

        // Decode the original image file
        val bitmap = BitmapFactory.decodeFile(originalFile.absolutePath)

        // Get the EXIF orientation
        val exif = ExifInterface(originalFile.absolutePath)
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        // Determine the rotation angle
        val rotationAngle: Int = BitmapUtils2.exifToDegrees(orientation)

        // Rotate the bitmap if necessary
        val resultBitmap = if (rotationAngle != 0) {
            val rotatedBitmap = BitmapUtils2.rotate(rotationAngle, bitmap)
            // A failed rotation is reported as out of memory so callers handle one error type.
            if (rotatedBitmap == null) {
                // Failed to rotate image
                throw OutOfMemoryError()
            }
            // The source bitmap is recycled only when a new one was produced; recycling a returned
            // original would break the result.
            if (bitmap != rotatedBitmap) {
                // Recycle the original bitmap
                bitmap.recycle()
            }
            rotatedBitmap
        } else {
            bitmap
        }

        // Resize the bitmap
        val scaledBitmap = BitmapUtils2.scaleToFit(maxWidth, maxHeight, resultBitmap)
        /**
         * Recycled only if scaling produced a new bitmap; when scaling failed with null, the
         * rotated bitmap is still recycled before the throw.
         */
        if (resultBitmap != scaledBitmap) {
            // Recycle the bitmap after resizing if it's different
            resultBitmap.recycle()
        }

        if (scaledBitmap == null) {
            // Throw an OutOfMemoryError if resizing failed
            throw OutOfMemoryError("Failed to resize image")
        } else {
            FileOutputStream(processedImageFile)
                .use { out ->
                    // Determine the compression format and save the bitmap to the file
                    val compressFormat = if (processedImageFile.extension.compareTo("png", ignoreCase = true) == 0) {
                        Bitmap.CompressFormat.PNG
                    } else {
                        Bitmap.CompressFormat.JPEG
                    }
                    scaledBitmap.compress(compressFormat, 100, out)
                }
            // The length is read after the stream is closed so the size covers all written bytes.
            return Pair(scaledBitmap,processedImageFile.length())
        }
    }
}
