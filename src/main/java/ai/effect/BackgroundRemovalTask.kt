/*
 * Photo background-removal session whose form sends only the session's media id as "source".
 */
package ai.effect

internal class BackgroundRemovalTask : ImageSession(ImageSession.Endpoint.PHOTO, ImageSession.Feature.BackgroundRemoval) {
    override fun addFormParts(requestBody: okhttp3.MultipartBody.Builder) {
        requestBody.addFormDataPart("source", session.mediaId.toString())
    }
}
