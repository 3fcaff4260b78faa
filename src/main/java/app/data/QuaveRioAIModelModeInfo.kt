/*
 * Describes one generation mode of a model: server-side identifiers, the allowed durations, input
 * limits, output aspect ratios and resolutions, and an upload size bound. Ratio strings are parsed
 * on demand in the form "w:h". parseSize turns one such string into an android.util.Size.
 * findClosestAspectRatio picks the listed output ratio nearest to a given width and height.
 * Equality and hashing cover all nine properties, and the lists are compared by content.
 */
package app.data

import android.util.Size
import kotlin.math.abs

/**
 * The four list properties default to empty lists. Only inputUpperBound among the string
 * properties is documented, and it has no default.
 */
class QuaveRioAIModelModeInfo(
    val mode: String,
    val nameGuid: String,
    val actionIDAttr: String,
    val modelServerName: String,
    /**
     * 生成视频的时长
     */
    val duration: List<String> = emptyList(),
    /**
     * 可接受的输入图片的大小限制
     */
    val inputLimit: List<String> = emptyList(),
    /**
     * 视频输出的宽高比
     */
    val outputAspectRatio: List<String> = emptyList(),
    /**
     * 视频输出的分辨率
     */
    val outputResolution: List<String> = emptyList(),
    /**
     * 上传图片输入尺寸上限
     */
    val inputUpperBound: String
) {
    companion object {
        /**
         * Returns null for null input, for any text that does not split into exactly two parts on
         * ":", or when either part is not a plain integer. For example, "16:9" gives Size(16, 9),
         * while "16:9:1" and " 16:9" both give null.
         */
        fun parseSize(text: String?): Size? {
            if (text == null) return null
            val parts = text.split(":")
            if (parts.size != 2) return null
            val w = parts[0].toIntOrNull()
            val h = parts[1].toIntOrNull()
            return if (w != null && h != null) Size(w, h) else null
        }
    }

    /**
     * Compares width divided by height for the target and for each parseable entry of
     * outputAspectRatio, and returns the entry string with the smallest absolute difference.
     * Example: a target of 1920x1080 (about 1.778) against ["1:1", "16:9"] gives diffs of about
     * 0.778 and 0, so the result is "16:9".
     */
    fun findClosestAspectRatio(targetWidth: Int, targetHeight: Int): String? {
        // A targetHeight of 0 makes this ratio infinite or NaN. No difference is then below
        // Float.MAX_VALUE, so the method returns null.
        val targetRatio = targetWidth.toFloat() / targetHeight.toFloat()
        var bestMatch: String? = null
        var minDiff = Float.MAX_VALUE
        for (ratioStr in outputAspectRatio) {
            val parts = ratioStr.split(":")
            // Malformed entries are skipped rather than failing the search. An empty list, or one
            // where no entry parses, yields null.
            if (parts.size != 2) continue

            val w = parts[0].toFloatOrNull()
            val h = parts[1].toFloatOrNull()
            if (w == null || h == null) continue

            val ratio = w / h
            val diff = abs(ratio - targetRatio)
            // The comparison is strict, so on a tie the earlier entry in the list wins.
            if (diff < minDiff) {
                minDiff = diff
                bestMatch = ratioStr
            }
        }
        return bestMatch
    }

    /**
     * Uses List equality for the four lists, so order and element values matter and identity does
     * not.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuaveRioAIModelModeInfo) return false

        if (mode != other.mode) return false
        if (nameGuid != other.nameGuid) return false
        if (actionIDAttr != other.actionIDAttr) return false
        if (modelServerName != other.modelServerName) return false
        if (duration != other.duration) return false
        if (inputLimit != other.inputLimit) return false
        if (outputAspectRatio != other.outputAspectRatio) return false
        if (outputResolution != other.outputResolution) return false
        if (inputUpperBound != other.inputUpperBound) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mode.hashCode()
        result = 31 * result + nameGuid.hashCode()
        result = 31 * result + actionIDAttr.hashCode()
        result = 31 * result + modelServerName.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + inputLimit.hashCode()
        result = 31 * result + outputAspectRatio.hashCode()
        result = 31 * result + outputResolution.hashCode()
        result = 31 * result + inputUpperBound.hashCode()
        return result
    }

    override fun toString(): String {
        return "QuaveRioAIModelModeInfo(mode=$mode, nameGuid=$nameGuid, actionIDAttr=$actionIDAttr, modelServerName=$modelServerName, duration=$duration, inputLimit=$inputLimit, outputAspectRatio=$outputAspectRatio, outputResolution=$outputResolution, inputUpperBound=$inputUpperBound)"
    }
}
