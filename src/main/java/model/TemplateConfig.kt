package model

import android.net.Uri
import app.alderix.result.AspectRatio
import app.zenvino.api.LanguageCode
import java.io.File

/**
 * The input of one image-to-template run: the picked image, its processed (cut out) copy and
 * thumbnail, the cut-out copies, the product information, and the aspect ratio and language chosen for the templates.
 */
class TemplateConfig {
    var imageFile: File? = null
    var imageUri: Uri? = null
    var processedPath: String? = null
    var processedUri: Uri? = null
    var thumbnailPath: String? = null
    var thumbnailUri: Uri? = null
    var cutoutImageFile: File? = null
    var cropCutoutImageFile: File? = null
    var information: String? = null
    var aspectRatio: AspectRatio = AspectRatio.UNKNOWN
    var language: LanguageCode = LanguageCode.unknown

    constructor()

    /** A copy of [other], as the history keeps each run's input. */
    constructor(other: TemplateConfig) {
        imageFile = other.imageFile
        imageUri = other.imageUri
        processedPath = other.processedPath
        processedUri = other.processedUri
        thumbnailPath = other.thumbnailPath
        thumbnailUri = other.thumbnailUri
        cutoutImageFile = other.cutoutImageFile
        cropCutoutImageFile = other.cropCutoutImageFile
        information = other.information
        aspectRatio = other.aspectRatio
        language = other.language
    }
}
