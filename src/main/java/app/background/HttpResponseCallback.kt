package app.background

import com.torletro.videoaddesigner.templatexml.network.NetworkException
import com.torletro.videoaddesigner.util.HttpRequestCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import java.util.Locale

/**
 * Ends a [CachedHttpRequest]: a new body is written to the cache file with its ETag and the time
 * and locale of the query, then read back through the request's serializer; a 304 serves the
 * cached body; a failure or another code serves the cache when there is one and reports the error
 * when there is none.
 */
class HttpResponseCallback(
    private val request: CachedHttpRequest,
    private val callback: HttpRequestCallback<Any>,
    private val expectResType: ResponseType,
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        serveCacheOr(NetworkException("request failed: ${e.message}", -1, e))
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            val cacheFiles = request.cacheFiles
            when {
                it.code == 304 -> {
                    callback.onDeserialize(request.serializer.deserialize(cacheFiles.httpCacheFile, true), true)
                }
                it.isSuccessful -> {
                    val cacheFile = cacheFiles.ensureCacheFile
                    val body = it.body
                    if (cacheFile == null || body == null) {
                        callback.onError(NetworkException("no response body or cache file", it.code))
                        return
                    }
                    when (expectResType) {
                        ResponseType.STR -> cacheFile.writeText(body.string())
                    }
                    cacheFiles.writeETag(it.header("ETag") ?: "")
                    cacheFiles.lastQueryTimeFile?.writeText("${System.currentTimeMillis()},${Locale.getDefault()}")
                    callback.onDeserialize(request.serializer.deserialize(cacheFile, false), false)
                }
                else -> serveCacheOr(NetworkException("response code ${it.code}", it.code))
            }
        }
    }

    private fun serveCacheOr(error: NetworkException) {
        val cacheFile = request.cacheFiles.httpCacheFile
        val cache = if (cacheFile.exists()) request.serializer.deserialize(cacheFile, true) else null
        if (cache != null) {
            callback.onDeserialize(cache, true)
        } else {
            callback.onError(error)
        }
    }
}
