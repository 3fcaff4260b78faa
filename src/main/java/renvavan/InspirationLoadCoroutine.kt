/*
 * Requests inspiration entries 1 to 200 for the current language as a conditional GET, and
 * refreshes the owning CacheViewModel's items. On success the body is parsed with Gson, the ETag
 * is stored on the parsed object, entries with no tags are dropped, the full response is written
 * to the cache file, and ClearPagesStep runs on the main thread. On a 304, items are rebuilt from
 * owner.cachedResponse and ClearCacheStep runs on the main thread. execute() blocks, so callers
 * should run this off the main thread.
 */
package renvavan

import android.net.Uri
import app.background.DomainConfig
import app.background.LocaleUtils
import app.invitation.model.RenroZoInspirationResponse
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.PrintWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InspirationLoadCoroutine(private val owner: CacheViewModel) {

    suspend operator fun invoke() {
        val uri = Uri.parse(DomainConfig().getServiceUrl() + "Magic_Designer_Inspiration/contents")
                .buildUpon()
                .appendQueryParameter("lang", LocaleUtils.getLanguageCode())
                .appendQueryParameter("contentVer", "2.0")
                .appendQueryParameter("sindex", "1")
                .appendQueryParameter("eindex", "200")
                .build()
        // The owner's etag lets the server answer 304 when nothing has changed.
        val request = Request.Builder().url(uri.toString())
                .header("If-None-Match", owner.etag).build()

        val response: Response
        try {
            // A network failure ends the load with items left untouched.
            response = OkHttpClient().newCall(request).execute()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        val items = owner.items
        try {
            if (response.isSuccessful) {
                // get response string
                val content = response.body?.string()
                if (content != null) {
                    val inspirationResp = Gson().fromJson(content, RenroZoInspirationResponse::class.java)
                    // If the header is missing, header() returns null and toString() stores the
                    // text "null".
                    inspirationResp.eTag = response.header("ETag").toString()
                    // For example, three entries where one has an empty tag list leave two in
                    // items.
                    val filteredList = inspirationResp.contentList.filter { it.tags.isNotEmpty() }
                    items.clear()
                    items.addAll(filteredList)
                    // update disk cache
                    val json = PrintWriter(CacheViewModel.cacheFile, "UTF-8")
                    json.println(Gson().toJson(inspirationResp))
                    json.flush()
                    json.close()

                    @Suppress("UNCHECKED_CAST")
                    withContext(Dispatchers.Main, ClearPagesStep(owner, null) as suspend CoroutineScope.() -> Any?)
                }
            } else {
                // The body is not read on this path, so the response is closed here; any code
                // other than 304 changes nothing.
                response.close()
                if (response.code == 304) {
                    // use cached data
                    owner.cachedResponse?.run {
                        items.clear()
                        val filteredList = contentList.filter { it.tags.isNotEmpty() }
                        items.addAll(filteredList)
                    }

                    @Suppress("UNCHECKED_CAST")
                    withContext(Dispatchers.Main, ClearCacheStep(owner, null) as suspend CoroutineScope.() -> Any?)
                }
            }
        } catch (e: Exception) {
            // Catches parse, file and main-thread step failures; if the file write fails, items
            // has already been replaced.
            e.printStackTrace()
        }
    }
}
