package app.background

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealResponseBody
import okio.GzipSource
import okio.buffer

class GzipInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Setting Accept-Encoding by hand means OkHttp no longer unzips responses itself, so this
        // class has to do it.
        val compressedRequest = originalRequest.newGzipRequest()
        val originalResponse = chain.proceed(compressedRequest.build())
        return originalResponse.withGzippedResponseBody()
    }

    private fun Request.newGzipRequest() = this.newBuilder().header("Accept-Encoding", "gzip")

    // Replaces a gzip-encoded body with one that unzips it while being read.
    private fun Response.withGzippedResponseBody(): Response {
        val responseBody = body
        @Suppress("NAME_SHADOWING")
        var response = this
        // Only the exact header values "gzip" and "gzip, deflate" are unzipped; any other encoding
        // passes through untouched.
        return if (responseBody == null || response.header("Content-Encoding") == null || !(response.header("Content-Encoding") == "gzip" || response.header("Content-Encoding") == "gzip, deflate")) {
            response
        } else {
            // The decoded size is not known in advance, so the length is left unknown.
            val length = -1L
            val source = responseBody.source()
            val decodedSource = GzipSource(source)
            // The headers are copied without Content-Encoding and Content-Length, which describe
            // the compressed body.
            val decodedHeaders = response.headers.newBuilder().removeAll("Content-Encoding").removeAll("Content-Length").build()
            response =
                response.newBuilder()
                    .headers(decodedHeaders)
                    .body(
                        RealResponseBody(
                            responseBody.contentType().toString(),
                            length,
                            decodedSource.buffer(),
                        ),
                    )
                    .build()
            response
        }
    }
}
