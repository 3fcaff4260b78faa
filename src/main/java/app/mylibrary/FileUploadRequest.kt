/*
 * Builds a PUT that streams a local file as its body and sets only the caller's Content-Type. It
 * adds no Authorization or subscription header, unlike the other request builders.
 */
package app.mylibrary

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

internal suspend fun fileUploadRequest(
    url: String,
    file: File,
    mediaType: MediaType,
    contentType: String
): Request {
    return Request.Builder().run {
        url(url)
        // request body streamed from the file
        put(file.asRequestBody(mediaType))
        addHeader("Content-Type", contentType)
        build()
    }
}
