package eltetia.model

import app.telrenor.AspectRatio
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaColorStyleAdapter

/**
 * All defaults are empty or neutral values, so callers fill in only what they know; language and
 * aspectRatio stay mutable and can be set afterwards, with AspectRatio.UNKNOWN meaning none has
 * been chosen yet.
 */
data class ElteTiaResultInfo(
    /**
     * The information to be used for generating design images.
     */
    val information: String = "",
    /**
     * The keyword to be used for generating design images.
     */
    val keyword: String = "",
    /**
     * The language of the project
     */
    var language: String = "",
    /**
     * Whether the project is using an image without a background.
     */
    val isCutout: Boolean = false,

    /**
     * Original image
     */
    val image: String = "",

    /**
     * The image with background removed.
     */
    val cutoutImage: String = "",

    /**
     * One-to-one image with background removed.
     */
    val cropCutoutImage: String = "",

    /**
     * The bgStyle(feel) to be used when creating a background.
     */
    val productBgStyleCategoryGuid: String = "",

    /**
     * The product background keywords which are used on generating the background image.
     */
    val productBgKeywordsPrompt: List<String> = emptyList(),

    /**
     * The color style to be used when creating a design.
     */
    val colorStyleItem: ElteTiaColorStyleAdapter.ColorStyleItem? = null,

    var aspectRatio: AspectRatio = AspectRatio.UNKNOWN,

    val batchSize: Int = 2,
)
