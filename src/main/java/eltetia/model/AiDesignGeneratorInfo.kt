/*
 * Holds Gson-parsed settings for a generated design: the font style and index string for the main
 * title and body text, the main and optional background image indexes, and flags for cutout use
 * and a fixed background image. Its one method turns the serialized category tag into a
 * color-style view id, so callers get a resource id instead of the raw tag.
 */
package eltetia.model

import com.torletro.videoaddesigner.R
import com.google.gson.annotations.SerializedName

data class AiDesignGeneratorInfo(
    @SerializedName("bodyTextFontStyle")
    val bodyTextFontStyle: String,

    @SerializedName("bodyTextIdx")
    val bodyTextIdx: String,

    @SerializedName("catgoryTag")
    private val catgoryTag: String?,

    @SerializedName("isBGImageFixed")
    val isBGImageFixed: Boolean?,

    @SerializedName("isForCutout")
    val isForCutout: Boolean,

    @SerializedName("mainImageIdx")
    val mainImageIdx: String,

    @SerializedName("mainTitleFontStyle")
    val mainTitleFontStyle: String,

    @SerializedName("mainTitleIdx")
    val mainTitleIdx: String,

    @SerializedName("bgImageIdx")
    val bgImageIdx: String?,
) {

    /**
     * The tag is lowercased before matching, so "BlackFriday" becomes "blackfriday" and returns
     * R.id.colorStyleBlackFriday. A null tag or any value not listed returns null, so callers must
     * handle the no-style case.
     */
    fun getColorStyleResId(): Int? {
        return when (catgoryTag?.lowercase()) {
            "blackfriday" -> R.id.colorStyleBlackFriday
            "christmas" -> R.id.colorStyleChristmas
            "calm" -> R.id.colorStyleCalm
            "cold" -> R.id.colorStyleCold
            "cybermonday" -> R.id.colorStyleCyberMonday
            "dark" -> R.id.colorStyleDark
            "easterday" -> R.id.colorStyleEasterDay
            "halloween" -> R.id.colorStyleHalloween
            "highcontrast" -> R.id.colorStyleHighContrast
            "monochrome" -> R.id.colorStyleMonochrome
            "softpastel" -> R.id.colorStyleSoftPastel
            "thanksgiving" -> R.id.colorStyleThanksgiving
            "valentinesday" -> R.id.colorStyleValentineDay
            "vibrant" -> R.id.colorStyleVibrant
            "warm" -> R.id.colorStyleWarm
            "analogous" -> R.id.colorStyleAnalogous
            else -> null
        }
    }
}
