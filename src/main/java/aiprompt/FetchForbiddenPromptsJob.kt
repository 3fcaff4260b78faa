package aiprompt

import androidx.preference.PreferenceManager
import app.log.LogHelper
import com.google.gson.Gson
import com.torletro.videoaddesigner.App
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Refreshes the forbidden-prompt list (run on IO): asks for it with the cached eTag, and on a new
 * version (HTTP 200) keeps the answer in the cache file and posts its prompts; 304 keeps the list.
 * The list's address is the KEY_LIST_URL preference; without one nothing is fetched.
 */
class FetchForbiddenPromptsJob(private val cache: ForbiddenPromptCache) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val url = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
            .getString(ForbiddenPromptCache.KEY_LIST_URL, "").orEmpty()
        if (url.isEmpty()) return
        val builder = Request.Builder().url(url)
        cache.eTag?.let { builder.header("If-None-Match", it) }
        try {
            OkHttpClient().newCall(builder.build()).execute().use { response ->
                if (response.code != 200) return
                val body = response.body?.string() ?: return
                val answer = Gson().fromJson(body, ForbiddenPromptCache.ForbiddenResponse::class.java) ?: return
                answer.eTag = response.header("ETag") ?: answer.eTag
                val cacheFile = ForbiddenPromptCache.cacheFile
                cacheFile.parentFile?.mkdirs()
                cacheFile.writeText(Gson().toJson(answer))
                cache.forbiddenResponse = answer
                cache.eTag = answer.eTag
                synchronized(cache.forbiddenPrompts) {
                    cache.forbiddenPrompts.clear()
                    cache.forbiddenPrompts.addAll(answer.prompts)
                }
                cache.promptsLiveData.postValue(ArrayList(answer.prompts))
            }
        } catch (e: Exception) {
            LogHelper.error("FetchForbiddenPromptsJob", "fetch failed " + e.localizedMessage)
        }
    }
}
