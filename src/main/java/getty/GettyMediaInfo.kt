package getty

import com.google.gson.annotations.SerializedName

/**
 * One GettyImages search result, photo or video, as the search request's JSON gives it: video
 * results carry a clip length, photos don't.
 */
class GettyMediaInfo {
    var id: String? = null

    @SerializedName("clip_length")
    var clipLength: String? = null

    @SerializedName("display_sizes")
    var displaySizes: List<DisplaySize>? = null

    @SerializedName("max_dimensions")
    var maxDimensions: Dimensions? = null

    @SerializedName("download_sizes")
    var downloadSizes: List<DownloadSize>? = null

    class DisplaySize {
        var name: String? = null
        var uri: String? = null
    }

    class Dimensions {
        var width = 0
        var height = 0
    }

    class DownloadSize {
        var width = 0
        var height = 0
    }

    /** Image download sizes: LARGE is the tallest size offered. */
    enum class ImageSize {
        LARGE
    }

    /** Video download sizes, with the value the download request sends. */
    enum class VideoSize(val value: String) {
        HD("hd1")
    }

    fun isVideo(): Boolean = clipLength != null

    fun isPhoto(): Boolean = clipLength == null

    /** True for photos: the download callback takes it as its isPhoto flag. */
    fun getDownloadKey(): Boolean = isPhoto()

    fun thumbnail(): String? = displaySizes?.firstOrNull { it.name == "thumb" }?.uri

    fun hasThumbnail(): Boolean = thumbnail() != null

    fun previewWidth(): Int = maxDimensions?.width ?: 0

    fun previewHeight(): Int = maxDimensions?.height ?: 0

    /** Width over height; 1 when the size is unknown. */
    fun whRatio(): Float {
        val height = previewHeight()
        return if (height == 0) 1f else previewWidth().toFloat() / height
    }

    /** Clip length in milliseconds, read from "hh:mm:ss:ff"; 0 for photos. */
    fun duration(): Long {
        val parts = clipLength?.split(":") ?: return 0L
        if (parts.size < 3) return 0L
        val seconds = parts[0].toLong() * 3600 + parts[1].toLong() * 60 + parts[2].toLong()
        return seconds * 1000L
    }

    /** The height to request for the given image size. */
    fun sizeValue(size: ImageSize): Int {
        return when (size) {
            ImageSize.LARGE -> downloadSizes?.maxOfOrNull { it.height } ?: previewHeight()
        }
    }
}
