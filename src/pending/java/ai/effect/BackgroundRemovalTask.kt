package ai.effect

internal class BackgroundRemovalTask : ImageSession(ImageSession.Endpoint.PHOTO, ImageSession.Feature.BackgroundRemoval) {
    override fun addSourceParam(requestBody: W7.t_2.a_2) {
        requestBody.a("source", session.mediaId.toString())
    }
}
