/*
 * Looks up one prompt string by the key's guid. It tries a fresh network fetch first, then the
 * in-memory cache, then the JSON saved in shared preferences. When that saved JSON is parsed, the
 * resulting map also refills the in-memory cache for later calls.
 */
package app.sync

import android.content.Context
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class GetPromptContinuation(
    private val agent: PromptKey
) {
    suspend fun getPrompt(): String? {
        val map =
            PromptCmsAgent.fetchPrompts()
                ?: PromptCmsAgent.cache
                ?: App.instance.applicationContext
                    .getSharedPreferences("gai_prompt_cms", Context.MODE_PRIVATE)
                    .getString("prompts_json", null)
                    ?.let { json ->
                        LogHelper.debug("GaiPromptCmsAgent", "Prompt from local cache: $json")
                        // If the stored JSON is malformed, this yields null instead of throwing,
                        // so getPrompt returns null and the cache is left as it was.
                        runCatching {
                            Gson().fromJson<Map<String, String>>(
                                json,
                                object : TypeToken<Map<String, String>>() {}.type
                            )
                        }.getOrNull()?.also { PromptCmsAgent.cache = it }
                    }

        // This is null when every source fails, or when the map that was found has no entry for
        // this guid.
        return map?.get(agent.guid)
    }
}
