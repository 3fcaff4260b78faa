/*
 * Photo NSFW-check session: the form carries the media id, and queryNsfwResult polls the effect
 * status URL, parses the JSON and caches the outcome in nsfwResult. The poll returns null without
 * sKey or when the body is empty, and throws with the HTTP message on a non-success response.
 */
package ai.effect

import org.json.JSONObject

internal class ImgNsfwCheckerTask : ImageSession(ImageSession.Endpoint.PHOTO, ImageSession.Feature.ImgNsfwChecker) {
    /**
     * The last parsed result; it stays null until a successful poll with a body and is overwritten
     * by each such poll.
     */
    var nsfwResult: ImgNsfwCheckerServerResponse? = null

    override fun addFormParts(requestBody: okhttp3.MultipartBody.Builder) {
        requestBody.addFormDataPart("source", this.session.mediaId.toString())
    }

    @Throws(Exception::class)
    fun queryNsfwResult(): ImgNsfwCheckerServerResponse? {
        if (this.session.sKey == null) return null
        val currentTimeMillis = System.currentTimeMillis()
        val requestUrl = String.format(apiPrefix + "/effect/%s-%s-%s", requestKey(currentTimeMillis), this.session.sId, currentTimeMillis)
        val requestUrl2 = baseUrl() + requestUrl + "/"
        val requestBuilder = okhttp3.Request.Builder()
        requestBuilder.url(requestUrl2)
        val response = requestBuilder.build().let { request ->
            client?.newCall(request)?.execute() ?: throw Exception("Client is null")
        }
        if (response.isSuccessful) {
            val responseBody = response.body?.string()
            if (responseBody != null) {
                val json = JSONObject(responseBody)
                val status = json.getString("status")
                if (json.has("results")) {
                    // Reads results[0]["1"]["nsfw"]; a missing status or a missing or mistyped
                    // step in this path throws JSONException to the caller, while a body with no
                    // results gives isNsfw null.
                    val isNsfw = json.getJSONArray("results").getJSONObject(0).getJSONObject("1").getBoolean("nsfw")
                    this.nsfwResult = ImgNsfwCheckerServerResponse(status, isNsfw)
                } else {
                    this.nsfwResult = ImgNsfwCheckerServerResponse(status, null)
                }
                return this.nsfwResult
            }
        } else {
            response.close()
            throw Exception(response.message)
        }
        return null
    }
}
