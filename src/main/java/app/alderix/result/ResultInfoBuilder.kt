/*
 * Fills each result slot with an ElteTiaResultInfo built from the current image in AldeRixManager:
 * its description, language, image, cutout and cropped cutout paths, and aspect ratio, plus
 * randomly drawn keywords. Null file paths become empty strings. Each call draws new keywords, so
 * calling build again can give the slots different prompts.
 */
package app.alderix.result

import eltetia.model.ElteTiaResultInfo
import app.background.AldeRixManager
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

class ResultInfoBuilder(
    private val fragment: AldeRixResultFragment,
) {

    fun build() {
        // Indices run from 0 to sizes.size inclusive, but the loop stops at the first index past
        // the end of slots; for example, 3 sizes and 2 slots fill slots 0 and 1.
        for (i in 0..fragment.sizes.size) {
            if (i >= fragment.slots.size) {
                break
            }
            val information = AldeRixManager.currentImage.information ?: ""
            // The first slot uses one promotion keyword, the others three adjectives
            val keyword = when (i) {
                // shuffled().take returns distinct list entries, and fewer than asked for when the
                // list is shorter.
                0 -> AldeRixManager
                    .promotions
                    .shuffled()
                    .take(1)
                    .joinToString(separator = ", ")
                else -> AldeRixManager
                    .adjectives
                    .shuffled()
                    .take(3)
                    .joinToString(separator = ", ")
            }
            val language =
                AldeRixManager.currentImage.language.code
            val imagePath = AldeRixManager.currentImage.imageFile?.path ?: ""
            val cutoutImagePath = AldeRixManager.currentImage.cutoutImageFile?.path ?: ""
            val cropCutoutImagePath = AldeRixManager.currentImage.cropCutoutImageFile?.path ?: ""
            val productBgKeywordsPrompt = listOf<String>()
            // Any aspect ratio other than these three maps to PORTRAIT.
            val aspectRatio = when (AldeRixManager.currentImage.aspectRatio) {
                AspectRatio.PORTRAIT -> app.telrenor.AspectRatio.PORTRAIT
                AspectRatio.SQUARE -> app.telrenor.AspectRatio.SQUARE
                AspectRatio.LANDSCAPE -> app.telrenor.AspectRatio.LANDSCAPE
                else -> app.telrenor.AspectRatio.PORTRAIT
            }
            val info = ElteTiaResultInfo(
                information,
                keyword,
                language,
                true,
                imagePath,
                cutoutImagePath,
                cropCutoutImagePath,
                "",
                productBgKeywordsPrompt,
                null,
                aspectRatio,
                4
            )
            fragment.slots[i].settings = info
        }
    }
}
