package magicdesigner

import app.alderix.result.AspectRatio
import app.background.AldeRixManager
import eltetia.model.ElteTiaResultInfo

/**
 * The design settings of the image being made into templates (AldeRixManager's current image):
 * its information text, language and aspect ratio, as the result page reads them.
 */
object MagicDesignerState {

    val currentStyle: ElteTiaResultInfo
        get() {
            val image = AldeRixManager.currentImage
            val aspectRatio = when (image.aspectRatio) {
                AspectRatio.SQUARE -> app.telrenor.AspectRatio.SQUARE
                AspectRatio.LANDSCAPE -> app.telrenor.AspectRatio.LANDSCAPE
                else -> app.telrenor.AspectRatio.PORTRAIT
            }
            return ElteTiaResultInfo(
                information = image.information ?: "",
                language = image.language.code,
                image = image.imageFile?.path ?: "",
                aspectRatio = aspectRatio
            )
        }
}
