/*
 * Parsed NSFW check; isNsfw is null when no results were returned.
 */
package ai.effect

internal data class ImgNsfwCheckerServerResponse(val status: String?, val isNsfw: Boolean?)
