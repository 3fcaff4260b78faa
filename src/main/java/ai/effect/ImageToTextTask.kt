/*
 * Photo image-to-text session: the form sends the media id as "source", and queryImageToText polls
 * the effect status with a GET request. The poll returns null when sKey is unset or the body is
 * empty, parses a JSON body into ImageToTextQueryStatusResponse, and throws with the HTTP message
 * on a non-success code.
 */
package ai.effect

import com.google.gson.Gson

internal class ImageToTextTask : ImageSession(ImageSession.Endpoint.PHOTO, ImageSession.Feature.ImageToText) {
    override fun addFormParts(requestBody: okhttp3.MultipartBody.Builder) {
        requestBody.addFormDataPart("source", this.session.mediaId.toString())
    }

    @Throws(Exception::class)
    fun queryImageToText(): ImageToTextQueryStatusResponse? {
        if (this.session.sKey == null) return null
        val currentTimeMillis = System.currentTimeMillis()
        // requestKey and the end of the path use the same millisecond value, e.g.
        // <requestKey(1000)>-<sId>-1000, and a trailing slash follows after baseUrl.
        val requestUrl = String.format(apiPrefix + "/effect/%s-%s-%s", requestKey(currentTimeMillis), this.session.sId, currentTimeMillis)
        val requestUrl2 = baseUrl() + requestUrl + "/"
        val requestBuilder = okhttp3.Request.Builder()
        requestBuilder.url(requestUrl2)
        val response = requestBuilder.build().let { request ->
            client?.newCall(request)?.execute() ?: throw Exception("Client is null")
        }
        if (response.isSuccessful) {
            val responseBody = response.body?.string()
            return if (responseBody != null) {
                Gson().fromJson(responseBody, ImageToTextQueryStatusResponse::class.java)
            } else {
                null
            }
        }
        response.close()
        throw Exception(response.message)
    }
}
