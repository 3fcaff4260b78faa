/*
 * Fetches the prompt map over HTTP, keeps only the items the filter accepts, and maps each guid to
 * its prompt. The result goes into the volatile in-memory cache and is also saved as JSON in
 * shared preferences, which GetPromptContinuation reads as fallbacks. A mutex lets only one fetch
 * run at a time. A bad URL, a non-success response or any thrown exception makes the fetch return
 * null and leaves both caches untouched.
 */
package app.sync

import android.content.Context
import app.background.LocaleUtils
import app.background.DomainConfig
import app.quaverio.MiscFunctionLambda
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.google.gson.Gson
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

object PromptCmsAgent {
    /**
     * Volatile so that a map written on one thread, by fetchPrompts or GetPromptContinuation, is
     * seen by readers on other threads.
     */
    @Volatile
    var cache: Map<String, String>? = null

    private val mutex = Mutex()

    /**
     * A body that is empty or has no contentList gives an empty map, not null. For example, an
     * empty body parses to null, then orEmpty turns it into an empty map, and that empty map still
     * replaces both caches.
     */
    suspend fun fetchPrompts(): Map<String, String>? =
        mutex.withLock {
            runCatching {
                val url =
                    DomainConfig()
                        .serviceUrl
                        .plus("gai_prompt_promeo/contents")
                        .toHttpUrlOrNull() ?: return null

                // The query fixes sindex=0, eindex=2048 and contentVer=1.0, and adds the current
                // language code.
                val req =
                    Request.Builder()
                        .url(
                            url.newBuilder()
                                .addQueryParameter("sindex", "0")
                                .addQueryParameter("eindex", "2048")
                                .addQueryParameter("lang", LocaleUtils.getLanguageCode())
                                .addQueryParameter("contentVer", "1.0")
                                .build()
                        ).build()

                // use closes the response even on the early return below. execute blocks the
                // calling thread while the mutex is held.
                OkHttpClient.Builder().build().newCall(req).execute().use { resp ->
                    if (!resp.isSuccessful) {
                        LogHelper.warn("GaiPromptCmsAgent", "fetch failed code=${resp.code}")
                        return null
                    }

                    // An item is kept only if the MiscFunctionLambda predicate accepts it. If two
                    // items share an id, associate keeps the prompt of the later one.
                    Gson().fromJson(resp.body?.string().orEmpty(), PromptResponse::class.java)
                        ?.contentList
                        ?.asSequence()
                        ?.filter(
                            MiscFunctionLambda(
                                11
                            ) as (PromptItem) -> Boolean
                        )
                        ?.associate { it.id to it.prompt }
                        .orEmpty()
                        .also {
                            cache = it
                            // apply writes the preferences asynchronously, so the in-memory cache
                            // is already current before the disk copy lands.
                            App.instance.applicationContext.getSharedPreferences(
                                "gai_prompt_cms",
                                Context.MODE_PRIVATE
                            )
                                .edit().putString("prompts_json", Gson().toJson(it)).apply()
                        }
                }
            }.onFailure {
                // Exceptions are logged here and turned into a null result; this includes a JSON
                // parse failure.
                LogHelper.error("GaiPromptCmsAgent", "fetch exception: ${it.message}")
            }.getOrNull()
        }
}
