package pixabay

/**
 * Pixabay video search: the shared fetcher sent to the video path of the others service.
 */
class PixabayClipFetcher : PixabayVideoFetcher() {
    override fun getOthersUrl(): String {
        return super.getOthersUrl() + videoPath
    }
}
