/*
 * Pairs a nullable NSFW verdict with whether the check succeeded.
 */
package app.quaverio

data class ImageNsfwCheckerResult(val isNsfw: Boolean?, val isSuccess: Boolean) {
    override fun toString(): String = "ImgNsfwCheckerResult(isNsfw=$isNsfw, isSuccess=$isSuccess)"
}
