/*
 * Fetches the inspiration sample content on the IO dispatcher, turns entries into AIImageSample
 * objects, caches them and hands them to the fragment's sample adapter. Each sample gets one
 * locale built from the current language code and the content name, plus its first category's
 * guid. Its purchase flag is set only when usageType equals "purchase". Being a suspend function,
 * it must run in a coroutine, and after the fetch it resumes on the caller's context for the
 * caching and adapter update.
 */
package aiimage

import app.zalrito.fetchContent
import app.zalrito.SampleQueryResponse
import app.zalrito.SmallContentRequest
import app.background.LocaleUtils
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.LogHelper
import aiimage.server.AIImageManager
import ai.style.AIImageSample
import ai.style.Locale

class InspirationSampleLoader(private val fragment: AIImageDescriptionFragment) {
    suspend fun load() {
        val requestParams = SmallContentRequest("TTI_Inspiration")
        val sampleResponse = withContext(Dispatchers.IO) {
            fetchContent(requestParams)
        }

        val newSamples = mutableListOf<AIImageSample>()
        // A null response or content list leaves newSamples empty, and that empty list is still
        // passed to the adapter below.
        if (sampleResponse != null) {
            val contentList = sampleResponse.contentList
            if (contentList != null) {
                for (content in contentList) {
                    val sampleLocale = Locale(LocaleUtils.getLanguageCode(), content.name)
                    val isPurchaseRequired = content.usageType == "purchase"

                    // Entries whose categories list is empty are skipped entirely; for the rest,
                    // only the first category is used.
                    if (content.categories.isNotEmpty()) {
                        newSamples.add(
                            AIImageSample(
                                content.styleDescribe, content.guid,
                                content.thumbnail,
                                listOf(sampleLocale),
                                listOf(),
                                content.categories.first().guid,
                                isPurchaseRequired
                            )
                        )
                    }
                }
            }
        }
        // save samples to disk
        val gson = Gson()
        // An empty list is not saved, so a failed or empty fetch keeps the cached sample list.
        val samplesJson: JsonArray? = gson.toJsonTree(newSamples, object : TypeToken<List<AIImageSample>>() {}.type).asJsonArray
        if (samplesJson != null && newSamples.isNotEmpty()) {
            AIImageManager.saveJsonArray("AIImageSampleList", samplesJson)
            LogHelper.debug(AIImageManager.TAG, "[TTI][AIImageManager] SampleList saved")
        }

        // toMutableList gives the adapter its own copy of the list.
        fragment.sampleAdapter.setSamples(newSamples.toMutableList())


    }
}
