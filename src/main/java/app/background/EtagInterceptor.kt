package app.background

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the stored ETag as If-None-Match, so the server can answer 304 when the cached body is
 * still current. A null or empty tag sends the request unchanged.
 */
class EtagInterceptor(private val etag: String?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (etag.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("If-None-Match", etag).build())
    }
}
