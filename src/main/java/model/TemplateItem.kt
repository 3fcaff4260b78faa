package model

/**
 * One template of a home category, as its cards show it: the thumbnail and cover of each aspect
 * ratio, the media type ("video", "image" or "still") and the tags the favorites filter reads.
 */
class TemplateItem(val info: Info) {

    class Info(
        val type: String = "",
        val tags: List<String>? = null,
        val verticalThumbnail: String? = null,
        val verticalCover: String? = null,
        val horizontalThumbnail: String? = null,
        val horizontalCover: String? = null,
        val squareThumbnail: String? = null,
        val squareCover: String? = null,
    )

    /** The picture of the card for an aspect ratio: the thumbnail, else the cover. */
    fun thumbnail(ratio: String?): String? = when (ratio) {
        "16:9" -> info.horizontalThumbnail ?: info.horizontalCover
        "1:1" -> info.squareThumbnail ?: info.squareCover
        else -> info.verticalThumbnail ?: info.verticalCover
    }
}
