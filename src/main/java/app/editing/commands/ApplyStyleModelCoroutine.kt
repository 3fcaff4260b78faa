/*
 * Produces a styled copy of an image by running each of a catalog item's styles in turn through an
 * AnimeFaceProcessor. The source is decoded down to the thumbnail size, and each style's output
 * feeds the next. After every pass the result is scaled back to the source's full size, written
 * over the same file in the project's "style" folder, and given the source's EXIF tags.
 */
package app.editing.commands

import android.graphics.Bitmap
import app.background.BitmapUtils
import app.background.BitmapUtils2
import app.background.FileUtils
import catalog.PremiumCatalog.CatalogItem
import app.editing.commands.StyleToolListenerImpl.Companion.getStyleCachePath
import app.editing.commands.StyleToolListenerImpl.Companion.thumbnailHeight
import app.editing.commands.StyleToolListenerImpl.Companion.thumbnailWidth
import app.imaging.AnimeFaceProcessor
import app.log.LogHelper
import java.io.File
import java.io.FileOutputStream

private const val TAG = "StyleToolListenerImp"

internal suspend fun applyStyleModel(imagePath: String?, style: CatalogItem): String? {
    if (imagePath != null && style.styles.isNotEmpty()) {
        try {
            val styledPath = getStyleCachePath(imagePath, style)

            val file = File(styledPath)
            // A result already saved for this source name and style guid is reused without
            // reprocessing.
            if (file.exists()) {
                return styledPath
            }

            // If decoding returns null, the !! throws and the catch below turns that into a null
            // return.
            var bmp = BitmapUtils2.decodeSampled(imagePath, thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888)!!
            val originSize = BitmapUtils2.decodeImageSize(imagePath)
            val styles = style.styles
            for (i in 0 until styles.size) {
                val styleName = styles[i]
                val fileName = styleName.fileName(bmp.width, bmp.height)

                // Each style gets a fresh processor, and release runs in finally so the processor
                // is freed even when applying throws.
                val processor = AnimeFaceProcessor()
                processor.initAnimeFace()
                val resultBmp = try {
                    processor.applyAnimeFace(
                        bmp,
                        CatalogItem.folderFile(styleName.folderName).absolutePath + File.separator + fileName
                    ).bitmap
                } finally {
                    processor.release()
                }

                bmp.recycle()

                if (resultBmp == null) {
                    file.delete()
                    return null
                }

                val os = FileOutputStream(styledPath)
                var compressFormat =  Bitmap.CompressFormat.JPEG
                if ("png".equals(File(imagePath).extension, ignoreCase = true)) {
                    compressFormat =  Bitmap.CompressFormat.PNG
                }

                // Upscales to the source image's dimensions. The stream is closed even if scaling
                // or compressing fails.
                val scaledBmp = os.use {
                    Bitmap.createScaledBitmap(resultBmp, originSize.width, originSize.height, true).also { it.compress(compressFormat, 100, os) }
                }

                // createScaledBitmap returns the source itself when the size already matches, so
                // only a separate copy is recycled here.
                if (scaledBmp != resultBmp) {
                    scaledBmp.recycle()
                }

                FileUtils.copyExifTags(imagePath, styledPath)

                // With two styles, the first result becomes the next input and is recycled at the
                // top of the next pass, while the last result is recycled here. The file keeps
                // only the final pass.
                if (i < styles.size - 1) {
                    bmp = resultBmp
                } else {
                    resultBmp.recycle()
                }
            }

            return styledPath
        } catch (ex: java.lang.Exception) {
            LogHelper.error(TAG, "applyModel: $ex")
            return null
        }
    }
    // With no path, or an item without styles, the input path comes back unchanged, so a null path
    // stays null.
    return imagePath
}
