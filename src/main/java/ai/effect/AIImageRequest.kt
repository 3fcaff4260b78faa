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

    /** Replaces the form fields with [fields], dropping those of an earlier request. */
    fun resetFormFields(fields: Map<String, String>) {
        formFields.clear()
        formFields.putAll(fields)
    }

    override fun addFormParts(requestBody: MultipartBody.Builder) {
        for ((k, v) in formFields)
            requestBody.addFormDataPart(k, v)
    }
}
