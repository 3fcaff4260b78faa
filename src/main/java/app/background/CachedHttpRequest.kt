/*
 * Fetches a URL through OkHttp while keeping the response body and its ETag on disk, in a
 * directory chosen by the serializer. fetch first discards a cache made under another locale and
 * any ETag left without a body. It then either returns a valid cache directly or enqueues a
 * request whose response goes to HttpResponseCallback. Cached data reaches the caller through
 * onDeserialize with true as its second argument, both when answering from the cache and when
 * offline.
 */
package app.background

import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.util.HttpRequestCallback
import com.torletro.videoaddesigner.util.HttpRequestSerializer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Low-level HttpRequest util.
 * Must specify response file directory for caching response.
 */
class CachedHttpRequest(val serializer: HttpRequestSerializer<Any>) {
    val cacheFiles = HttpCacheFiles()
    /**
     * The cache directory is recorded even if mkdirs fails. Only a null directory from the
     * serializer leaves it unset, and either failure is only logged.
     */
    init {
        val fileDir = serializer.serializeFileDir()
        val dirOK = if (fileDir == null) false else {
            val ok = if (fileDir.exists()) true else fileDir.mkdirs()
            cacheFiles.directory = fileDir
            ok
        }
        if (!dirOK) {
            LogHelper.debug("HttpRequest", "Something went wrong while creating response files...")
        }
    }

    fun fetch(
        url: String?,
        method: HttpMethod,
        expectResType: ResponseType,
        allowCache: Boolean,
        formBody: FormBody? = null,
        headers: List<Pair<String, String>>? = null,
        callback: HttpRequestCallback<Any>,
        cacheValidDuration: Long = 0L,
        checkIfLocaleChanged: Boolean = false,
    ) {
        // A null url never touches the network. The cache file is read and handed to the callback
        // without checking that it exists.
        if (url == null) {
            val cache = serializer.deserialize(cacheFiles.httpCacheFile, true)
            callback.onDeserialize(cache, true)
        } else {
            if (checkIfLocaleChanged) {
                val queryFile = cacheFiles.lastQueryTimeFile
                // The stored locale is the second comma-separated field of the last-query file. A
                // missing file, a missing field or a different locale all cause an existing cache
                // and its ETag to be dropped.
                val locale = queryFile?.readText()?.split(",")?.getOrNull(1)
                if (locale != Locale.getDefault().toString() && cacheFiles.httpCacheFile.exists()) {
                    cacheFiles.httpCacheFile.delete()
                    cacheFiles.writeETag("")
                }
            }
            val cacheFile = cacheFiles.httpCacheFile
            val useCache = cacheFile.exists()
            // An ETag whose cache file is gone is cleared, so the request is not sent with a tag
            // for a body that is no longer stored.
            if (!useCache) {
                val etag = cacheFiles.eTagFile?.readText()
                if (etag != null && etag.isNotEmpty()) {
                    cacheFiles.writeETag("")
                }
            }
            val needValidate = allowCache
            // When allowCache is true, a valid cache is returned directly and no request is made; a bad
            // checksum or an unreadable cache is deleted along with its ETag.
            if (needValidate) {
                if (useCache && !serializer.checksumValid()) {
                    cacheFile.delete()
                    cacheFiles.writeETag("")
                } else if (useCache && !cacheFile.isDirectory) {
                    val cache = serializer.deserialize(cacheFile, true)
                    if (cache != null) {
                        callback.onDeserialize(cache, true)
                        return
                    } else {
                        cacheFile.delete()
                        cacheFiles.writeETag("")
                    }
                }
            }
            val etagFile = cacheFiles.eTagFile
            // A freshly created ETag file reads as an empty string.
            val etag = etagFile?.readText()
            val etagInterceptor = EtagInterceptor(etag)
            val gzipInterceptor = GzipInterceptor()
            val clientBuilder = OkHttpClient().newBuilder().apply {
                connectTimeout(60L, TimeUnit.SECONDS)
                writeTimeout(60L, TimeUnit.SECONDS)
                interceptors().add(etagInterceptor)
                interceptors().add(gzipInterceptor)
            }
            val client = clientBuilder.build()
            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            if (headers != null) {
                for (header in headers) {
                    requestBuilder.addHeader(header.first, header.second)
                }
            }
            if (method == HttpMethod.GET) {
                requestBuilder.get()
            } else {
                // POST requires a non-null formBody; a null one throws NullPointerException here.
                formBody!!
                requestBuilder.post(formBody)
            }
            val request = requestBuilder.build()
            // Offline, the cache is read the same way as for a null url. Online, the call is
            // enqueued asynchronously, so fetch returns before the callback fires.
            if (App.hasInternetConnection()) {
                val call = client.newCall(request)
                call.enqueue(HttpResponseCallback(this, callback, expectResType))
            } else {
                val cache = serializer.deserialize(cacheFiles.httpCacheFile, true)
                callback.onDeserialize(cache, true)
            }
        }
    }
}
