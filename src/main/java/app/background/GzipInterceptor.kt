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

    private fun Request.newGzipRequest() = this.newBuilder().header("Accept-Encoding", "gzip, deflate")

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
            // This is the compressed length, yet it is reused for the decoded body, whose real
            // size is larger.
            val length = responseBody.contentLength()
            val source = responseBody.source()
            val decodedSource = GzipSource(source)
            // The headers are copied unchanged, so Content-Encoding still says gzip on a body that
            // is already unzipped.
            val decodedHeaders = response.headers.newBuilder().build()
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
