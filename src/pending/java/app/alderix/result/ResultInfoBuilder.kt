package app.alderix.result

import eltetia.constant.TemplateAspectRatio
import eltetia.model.ResultInfo
import app.background.AldeRixManager
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

class ResultInfoBuilder(
    private val fragment: AldeRixResultFragment,
) {

    fun build() {
        for (i in 0..fragment.sizes.size) {
            // Stops at the number of slots, so no slot index is accessed beyond the list.
            if (i >= fragment.slots.size) {
                break
            }
            val information = AldeRixManager.currentImage.information ?: ""
            // The first slot uses one promotion keyword, the others three adjectives
            val keyword = when (i) {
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
            // Missing image files become empty paths rather than null.
            val imagePath = AldeRixManager.currentImage.imageFile?.path ?: ""
            val cutoutImagePath = AldeRixManager.currentImage.cutoutImageFile?.path ?: ""
            val cropCutoutImagePath = AldeRixManager.currentImage.cropCutoutImageFile?.path ?: ""
            val productBgKeywordsPrompt = listOf<String>()
            // Any other aspect ratio value falls back to portrait.
            val aspectRatio = when (AldeRixManager.currentImage.aspectRatio) {
                AspectRatio.PORTRAIT -> TemplateAspectRatio.PORTRAIT
                AspectRatio.SQUARE -> TemplateAspectRatio.SQUARE
                AspectRatio.LANDSCAPE -> TemplateAspectRatio.LANDSCAPE
                else -> TemplateAspectRatio.PORTRAIT
            }
            val info = ResultInfo(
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
            // Each slot gets its own ResultInfo, so the keywords can differ per slot.
            fragment.slots[i].setResultInfo(info)
        }
    }
}
