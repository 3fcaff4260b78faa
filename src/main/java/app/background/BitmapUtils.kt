/*
 * Loads, resizes, crops, splits and saves bitmaps for the cutout screens, and brings source images
 * in from a path, a content URI or an HTTP URL. Images come in through resolveFile or
 * downloadFile, are loaded and bounded by loadBitmap, and are then cropped by cropToContour or
 * extractBitmap or split by separateMask. Results are written to one of two cache folders. Most
 * methods hand back new bitmaps and recycle only intermediates they created themselves, so the
 * caller owns each returned bitmap.
 */
package app.background

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.torletro.videoaddesigner.jniproxy.CImageBuffer
import com.torletro.videoaddesigner.jniproxy.ClairObject
import com.torletro.videoaddesigner.App
import ai.effect.BackgroundRemovalTask
import app.background.FileUtils
import app.imaging.ClairSession
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import okhttp3.OkHttpClient
import okhttp3.Request

object BitmapUtils {

    /**
     * Both folders use the external cache when it exists and fall back to the internal cache. They
     * are resolved once, when the object is first touched.
     */
    val cutoutDir = File(App.instance.applicationContext.externalCacheDir ?: App.instance.applicationContext.cacheDir, "CutoutHelper")
    val sourceDir = File(App.instance.applicationContext.externalCacheDir ?: App.instance.applicationContext.cacheDir, "CutoutSource")

    /**
     * Returns the loaded bitmap and the saved file's size in bytes. An empty or "png" extension
     * (any case) gives lossless PNG; any other extension gives JPEG at quality 100.
     */
    fun resizeAndSave(sourceFile: File, saveFile: File): Pair<Bitmap, Long> {
        // A null from loadBitmap, such as a failed scale, is turned into an OutOfMemoryError.
        val outBitmap = loadBitmap(sourceFile.absolutePath) ?: throw OutOfMemoryError("Failed to resize image")
        FileUtils.ensureDirectory(saveFile.parentFile)
        saveFile.outputStream().use { output ->
            outBitmap.compress(if (saveFile.extension.isNullOrEmpty() || saveFile.extension.equals("png", ignoreCase = true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, output)
        }
        return Pair(outBitmap, saveFile.length())
    }

    /**
     * Decodes the file, turns it upright from its EXIF orientation, then bounds it to 1920x1920.
     * Each intermediate bitmap is recycled only when the next step returned a different object, so
     * a step that returns its input does not free the result.
     */
    fun loadBitmap(filePath: String): Bitmap? {
        val originalBitmap = BitmapFactory.decodeFile(filePath)
        val rotation = BitmapUtils2.exifToDegrees(androidx.exifinterface.media.ExifInterface(filePath).getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL))
        val rotatedBitmap = if (rotation != 0) {
            val rotatedBitmap = BitmapUtils2.rotate(rotation, originalBitmap)
            if (rotatedBitmap == null) throw OutOfMemoryError()
            if (originalBitmap != rotatedBitmap) originalBitmap.recycle()
            rotatedBitmap
        } else {
            originalBitmap
        }
        val scaledBitmap = BitmapUtils2.scaleToFit(1920, 1920, rotatedBitmap)
        // When scaleToFit returns null, the two differ and the rotated bitmap is recycled, so null
        // is returned.
        if (rotatedBitmap != scaledBitmap) rotatedBitmap.recycle()
        return scaledBitmap
    }

    internal val helper = BackgroundRemovalTask()

    /** The cut-out server session CutoutFlow uploads to (a stand-in, see CutoutSession). */
    val session = CutoutSession()

    /** Scales a bitmap down to fit 1920x1920, as loadBitmap does; the same bitmap when it fits. */
    fun downscale(bitmap: Bitmap): Bitmap = BitmapUtils2.scaleToFit(1920, 1920, bitmap) ?: throw OutOfMemoryError()

    // Finds the object contours in the mask and crops a copy of it to their bounding rect.
    fun cropToContour(bitmap: Bitmap): Pair<Bitmap, Rect?> {
        SalientObjectMask
        SalientObjectMask.copyModelAssets()
        var contourPoints = emptyList<List<Point>>()
        val mainSession = ClairSession().also {
            it.clairObject = ClairObject(it.nativeLibraryDir).also { it.InitObjectSeg() }
        }
        val startTime = System.currentTimeMillis()
        val width = bitmap.width
        val height = bitmap.height
        val cImage = CImageBuffer()
        if (cImage.attachAndroidBitmap(bitmap)) {
            // SetSource must run before GetContourPoints. The buffer is detached and deleted
            // afterwards on both branches.
            mainSession.clairObject!!.SetSource(cImage, width, height, false)
            val ret = mainSession.clairObject!!.GetContourPoints(64f)
            cImage.detach()
            cImage.delete()
            @Suppress("UNCHECKED_CAST")
            contourPoints = (ret as? List<List<Point>>) ?: emptyList()
            System.currentTimeMillis()
        } else {
            cImage.delete()
        }

        // The native object is released before the rects are built; the points are already plain
        // Kotlin lists.
        mainSession.clairObject!!.UnInit()
        // Each contour's rect spans its minimum and maximum x and y coordinates; an empty
        // contour gives Rect(0, 0, 0, 0), which still joins the union.
        val rects = contourPoints.map { it ->
            val xArr = it.map { it.x }
            val yArr = it.map { it.y }
            Rect(
                xArr.minOrNull() ?: 0,
                yArr.minOrNull() ?: 0,
                xArr.maxOrNull() ?: 0,
                yArr.maxOrNull() ?: 0
            )
        }
        // Example: rects (10,20,50,60) and (40,5,90,30) give (10,5,90,60).
        val unionRect = rects.reduceOrNull { acc, rect ->
            Rect(
                minOf(acc.left, rect.left),
                minOf(acc.top, rect.top),
                maxOf(acc.right, rect.right),
                maxOf(acc.bottom, rect.bottom)
            )
        }
        // The copy is mutable. A bitmap with no reported config is copied as ARGB_8888.
        val outBitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        if (unionRect != null) {
            return Pair(BitmapUtils2.crop(outBitmap, unionRect), unionRect)
        }
        return Pair(outBitmap, unionRect)
    }

    @Throws(IOException::class)
    fun downloadFile(destinationFile: File, url: String) {
        val httpClient = OkHttpClient()

        val request = Request.Builder().url(url).build()
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("Failed to download file: ${response.code}")
            }

            response.body?.let { responseBody ->
                FileUtils.ensureDirectory(destinationFile.parentFile)
                destinationFile.outputStream().use { outputStream ->
                    responseBody.source().use { source ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        while (source.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                        }
                    }
                }
            } ?: throw IOException("Response body is null")
        }
    }

    /**
     * A readable local path wins. Otherwise the URI's content is copied into sourceDir, and the
     * copy is returned. Null means no URI or a failed copy.
     */
    fun resolveFile(sourceUri: Uri?, sourceFilePath: String?): File? {
        if (!sourceFilePath.isNullOrEmpty()) {
            val file = File(sourceFilePath).takeIf { it.exists() && it.canRead() }
            if (file != null) return file
        }
        if (sourceUri == null) return null
        if (!sourceDir.exists()) sourceDir.mkdirs()
        var name: String? = null
        App.instance.applicationContext?.let {
            try {
                it.contentResolver.query(sourceUri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        // Only the last path segment of the display name is kept, and "." and ".."
                        // are rejected, so the name stays a single file inside sourceDir.
                        name = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { index -> index >= 0 }?.let { index -> cursor.getString(index) }
                            ?.substringAfterLast('/')
                            ?.takeIf { displayName -> displayName.isNotEmpty() && displayName != "." && displayName != ".." }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Fallback name example: last segment "image:42" with MIME type image/jpeg becomes
        // "image:42.jpg". Without a segment the name is "source_" plus the current millis.
        val targetFile = File(sourceDir, name ?: run {
            val extension =
                App.instance.applicationContext.contentResolver.getType(sourceUri)?.let { mimeType ->
                    MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                }
            var name = sourceUri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotEmpty() }
                ?: "source_${System.currentTimeMillis()}"
            extension?.let {
                if (!name.endsWith(".$it", ignoreCase = true)) {
                    name = "$name.$it"
                }
            }
            name
        })

        App.instance.applicationContext?.let { context ->
            if (!targetFile.canonicalFile.toPath().startsWith(sourceDir.canonicalFile.toPath())) {
                return null
            }
            targetFile.parentFile?.let {
                if (it.exists().not() && it.mkdirs().not()) {
                    return null
                }
            }

            try {
                // An existing file of the same name is overwritten. Any exception during the copy
                // is printed and gives null.
                context.contentResolver.openInputStream(sourceUri).use { input ->
                    targetFile.outputStream().use { output ->
                        if (input == null) return null
                        val buffer = ByteArray(1024 * 64)
                        var readBytes: Int
                        while (input.read(buffer).also { readBytes = it } > 0) {
                            output.write(buffer, 0, readBytes)
                        }
                        output.flush()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        } ?: return null

        return targetFile
    }

    /**
     * Builds an ALPHA_8 bitmap whose alpha is the luma of each source pixel; the source alpha is
     * ignored. Example: pure red (255,0,0) gives 76.245, which truncates to 76.
     */
    fun toAlpha8(sourceBitmap: Bitmap): Bitmap {
        val width = sourceBitmap.width
        val height = sourceBitmap.height
        val numPixels = width * height
        val pixels = IntArray(numPixels)
        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val alphaBuffer = ByteArray(numPixels)
        for (index in alphaBuffer.indices) {
            val color = pixels[index]
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            val gray = (red * 0.299f + green * 0.587f + blue * 0.114f).toInt()
            // Values above 127 wrap to negative bytes, but the bit pattern is the unsigned 0–255
            // value.
            alphaBuffer[index] = gray.toByte()
        }
        val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        val byteBuffer = ByteBuffer.wrap(alphaBuffer)
        newBitmap.copyPixelsFromBuffer(byteBuffer)
        return newBitmap
    }

    @JvmStatic
    fun saveToCache(bitmap: Bitmap, filename: String): File {
        if (cutoutDir.exists().not()) cutoutDir.mkdirs()
        val file = File(cutoutDir, filename)
        FileUtils.ensureDirectory(cutoutDir)
        file.outputStream().use {
            bitmap.compress(
                if (file.extension.isNullOrEmpty() || file.extension == "png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it
            )
        }
        return file
    }

    /** A finished result (progress 1) holding just the bitmap. */
    fun toCutoutResult(bitmap: Bitmap): CutoutResult = CutoutResult(1f, bitmap)

    /**
     * Crops a cutout to the bounds of its visible (non-transparent) pixels: the bounds and the
     * cropped copy; a cutout with no visible pixel comes back whole.
     */
    fun extractBitmap(cutoutBitmap: Bitmap): Pair<Rect, Bitmap> {
        // Scans every pixel for non-zero alpha and tracks the min and max x and y. The right and
        // bottom edges are exclusive, so a single visible pixel at (3,5) gives Rect(3,5,4,6).
        val width = cutoutBitmap.width
        val height = cutoutBitmap.height
        val pixels = IntArray(width * height)
        cutoutBitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        var left = width
        var top = height
        var right = -1
        var bottom = -1
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }
        // A right edge still at -1 means no visible pixel was found.
        if (right < 0) return Pair(Rect(0, 0, width, height), cutoutBitmap)
        val rect = Rect(left, top, right + 1, bottom + 1)
        return Pair(rect, BitmapUtils2.crop(cutoutBitmap, rect))
    }

    /**
     * Splits a cutout into its colours (fully opaque) and its mask (white where the cutout is
     * visible, black where it is transparent, grey between).
     */
    fun separateMask(cutoutBitmap: Bitmap): Pair<Bitmap, Bitmap> {
        val width = cutoutBitmap.width
        val height = cutoutBitmap.height
        val pixels = IntArray(width * height)
        cutoutBitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val colors = IntArray(pixels.size)
        val mask = IntArray(pixels.size)
        for (index in pixels.indices) {
            val alpha = Color.alpha(pixels[index])
            colors[index] = pixels[index] or (0xFF shl 24)
            mask[index] = Color.rgb(alpha, alpha, alpha)
        }
        return Pair(
            Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888),
            Bitmap.createBitmap(mask, width, height, Bitmap.Config.ARGB_8888)
        )
    }

    /**
     * Holds the state of a cutout run. progress is a fraction, and toCutoutResult uses 1 for
     * finished. All other fields default to null, so a partial result can carry only the parts it
     * has.
     */
    data class CutoutResult(
        val progress: Float,
        val bitmap: Bitmap? = null,
        val cropRect: Rect? = null,
        val sourceFile: File? = null,
        val sourceResizeFile: File? = null,
        val maskFile: File? = null,
        val cutoutFile: File? = null,
    )
}
