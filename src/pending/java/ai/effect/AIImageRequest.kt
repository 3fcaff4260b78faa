package ai.effect

import okhttp3.MultipartBody

/**
 * AI Image Request
 */
class AIImageRequest : ImageSession(Endpoint.TTI, Feature.AIImage) {
    /**
     * Insertion order of the map is kept, so form parts go out in the order they were added.
     */
    val formFields: MutableMap<String, String> = LinkedHashMap()

    override fun addFormParts(requestBody: MultipartBody.Builder) {
        for ((k, v) in formFields)
            requestBody.addFormDataPart(k, v)
    }
}
