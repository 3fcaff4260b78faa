/*
 * Holds app-wide design state: fixed promotion and adjective word lists, a cache directory, the
 * current TemplateConfig, a history list and the generated results. setCurrentImage swaps in a new
 * image file and clears the processed and thumbnail paths and URIs derived from the old one, so
 * they are rebuilt for the new file.
 */
package app.background

import android.net.Uri
import com.torletro.videoaddesigner.App
import java.io.File
import model.TemplateConfig

object AldeRixManager {

    val promotions = listOf("25% off", "50% off", "anniversary sale", "Best Price Guaranteed", "new product")

    val adjectives = listOf(
        "Unique",
        "High quality",
        "Sophisticated",
        "Modern",
        "Elegant",
        "Trendy",
        "Reliable",
        "Affordable",
        "Stylish",
        "Durable",
        "Efficient",
        "Innovative",
        "Functional",
        "Advanced"
    )

    val cacheDir = File(App.instance.applicationContext.externalCacheDir, "AldeRixManager")

    var currentImage: TemplateConfig = TemplateConfig()
    val history = ArrayList<@JvmSuppressWildcards TemplateConfig>()

    /** The image states the result screen generated designs from; cleared when it closes. */
    val generatedResults = ArrayList<TemplateConfig>()
    /**
     * Returns true only when the image was replaced. With force false, a file with the same
     * absolute path is a no-op that returns false. For example, setting /a.jpg twice yields true,
     * then false.
     */
    fun setCurrentImage(imageFile: File, force: Boolean): Boolean {
        if (force || imageFile.absolutePath != currentImage.imageFile?.absolutePath) {
            currentImage.imageFile = imageFile
            currentImage.imageUri = Uri.fromFile(imageFile)
            currentImage.processedPath = null
            currentImage.processedUri = null
            currentImage.thumbnailPath = null
            currentImage.thumbnailUri = null
            return true
        }
        return false
    }

}
