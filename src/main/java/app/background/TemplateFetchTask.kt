/*
 * Loads the template list into RenvaVanCache.templates. Any cached list file is read first, and
 * its ETag is sent with a request for items 1–250 at content version 4.0. A successful response is
 * saved with its ETag and filtered into the cache. A 304 reuses the cached list instead. The
 * continuation gets true on success or 304, false on other statuses or a missing body, and the
 * exception if the request fails.
 */
package app.background

import android.net.Uri
import okhttp3.OkHttpClient
import okhttp3.Request
import com.torletro.videoaddesigner.templatexml.network.ElteTiaContentResponse
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.PrintWriter
import java.io.UnsupportedEncodingException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Refreshes RenvaVanCache from the server and uses the cached list file's ETag so an unchanged
 * list is not downloaded again; the outcome is reported through the continuation.
 */
class TemplateFetchTask(private val continuation: Continuation<Boolean>) {
    // Keeps only the templates of content versions 3.0 and 4.0.
    private fun updateTemplates(content: ElteTiaContentResponse) {
        // The comparison is exact: a version of 3.0 is kept, while 3.5 or 5.0 is dropped.
        RenvaVanCache.templates = content.contentList.filter { item -> item.contentVer == 3.0 || item.contentVer == 4.0 }.toMutableList()
    }

    suspend fun run() {
        var contentResponse: ElteTiaContentResponse? = null
        if (RenvaVanCache.templateListFile.exists()) {
            val bufferedReader = BufferedReader(FileReader(RenvaVanCache.templateListFile))
            // Reading and parsing happen outside the try, so a failure here escapes run without
            // resuming the continuation.
            contentResponse = bufferedReader.use { Gson().fromJson(it, ElteTiaContentResponse::class.java) }
        }

        val builder = Uri.parse(DomainConfig().serviceUrl + "Magic_Designer/contents").buildUpon()
        builder.appendQueryParameter("lang", LocaleUtils.getLanguageCode())
            .appendQueryParameter("contentVer", "4.0")
            .appendQueryParameter("sindex", "1")
            .appendQueryParameter("eindex", "250")
        val urlString = builder.build()

        val req = Request.Builder()
            .url(urlString.toString())
            .header("If-None-Match", contentResponse?.eTag ?: "")
            .build()

        try {
            val call = OkHttpClient().newCall(req)
            // execute blocks the calling thread until the response arrives.
            val resp = call.execute()
            if (resp.isSuccessful) {
                val bodyString = resp.body?.string()

                if (bodyString != null) {
                    val newContent = Gson().fromJson(bodyString, ElteTiaContentResponse::class.java)
                    // The new ETag is stored inside the saved JSON, so the next run sends it back.
                    newContent.eTag = resp.header("ETag")

                    // A write failure is only logged; the templates are still updated and true is
                    // reported.
                    try {
                        val writer = PrintWriter(RenvaVanCache.templateListFile, "UTF-8")
                        writer.println(Gson().toJson(newContent))
                        writer.flush()
                        writer.close()
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                    updateTemplates(newContent)
                    continuation.resume(true)
                } else {
                    continuation.resume(false)
                }
			} else if (resp.code == 304) {
                // Not modified: the cached list is still current
                if (contentResponse != null) {
                    // Without a cached list, the templates are left unchanged, but true is still
                    // reported.
                    updateTemplates(contentResponse)
                }
                continuation.resume(true)
            } else {
                continuation.resume(false)
            }
            // The response is closed after the continuation is resumed on each status branch.
            resp.close()
        } catch (e: Exception) {
            e.printStackTrace()
            // The awaiting caller receives this exception instead of a Boolean.
            continuation.resumeWith(Result.failure(e))
        }
    }
}
