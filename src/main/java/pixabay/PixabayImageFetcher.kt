package pixabay

/**
 * Pixabay photo search: the shared fetcher sent to the image path of the others service.
 */
class PixabayImageFetcher : PixabayVideoFetcher() {
    override fun getOthersUrl(): String {
        return super.getOthersUrl() + imagePath
    }
}
