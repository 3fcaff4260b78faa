/*
 * Loads style content on the IO dispatcher, builds an AIImageStyle for each entry and caches the
 * list. It then splits the styles by is_premium between two adapters that become pages of the
 * fragment's style pager. Each style gets one locale from the current language code and the
 * content name, and a selection in either adapter is passed to fragment.selectStyle. The
 * fragment's styleListAdapters list is shared state: the adapters are registered in it once, the
 * pager items are replaced by it, and refreshStyleViews then runs.
 */
package aiimage

import app.adapters.StyleListAdapter
import app.zalrito.SmallModelQuery
import app.zalrito.StyleContentFetcher
import app.background.LocaleUtils
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.LogHelper
import aiimage.server.AIImageManager
import ai.style.AIImageStyle
import ai.style.Locale
import java.util.stream.Collectors

class StyleListLoader(private val firstAdapter: StyleListAdapter,
                      private val secondAdapter: StyleListAdapter,
                      private val fragment: AIImageDescriptionFragment) {
    suspend fun load() {
        val modelQueryRequest = SmallModelQuery("TTI_Styles")
        val modelQueryResponse = withContext(Dispatchers.IO) {
            StyleContentFetcher(modelQueryRequest).fetch()
        }

        val newStyles = mutableListOf<AIImageStyle>()
        // With no response or no content list, both adapters receive empty lists.
        if (modelQueryResponse != null) {
            val contentList = modelQueryResponse.contentList
            if (contentList != null) {
                for (content in contentList) {
                    val sampleLocale = Locale(LocaleUtils.getLanguageCode(), content.name)
                    // Only the exact string "purchase" sets the flag; any other usageType leaves
                    // it false.
                    val isPurchaseRequired = content.usageType == "purchase"
                    newStyles.add(
                        AIImageStyle(
                            false, content.thumbnail,
                            listOf(sampleLocale),
                            listOf(),
                            content.guid,
                            isPurchaseRequired
                        )
                    )
                }
            }
        }
        val gson = Gson()
        // A non-empty fetch replaces the cached style list; an empty one leaves it as it is.
        val stylesJson: JsonArray? = gson.toJsonTree(newStyles, object : TypeToken<List<AIImageStyle>>() {}.type).asJsonArray
        if (stylesJson != null && newStyles.isNotEmpty()) {
            AIImageManager.saveJsonArray("AIImageStyleList", stylesJson)
            LogHelper.debug(AIImageManager.TAG, "[TTI][AIImageManager] StyleList saved")
        }

        // Each style falls into exactly one list, e.g. premium A and non-premium B give free [B]
        // and pro [A]. The !! only satisfies the nullable lambda parameter, since newStyles holds
        // no nulls.
        val free: MutableList<AIImageStyle> = newStyles.stream()
            .filter { s: AIImageStyle? -> !s!!.is_premium }
            .collect(Collectors.toList())
        val pro: MutableList<AIImageStyle> = newStyles.stream()
            .filter { s: AIImageStyle? -> s!!.is_premium }
            .collect(Collectors.toList())

        // Each adapter gets a copy of its list, and the selection callbacks are reassigned on
        // every load.
        firstAdapter.styles = free.toMutableList()
        firstAdapter.onStyleSelected = { s: AIImageStyle? ->
            fragment.selectStyle(
                s
            )
        }
        secondAdapter.styles = pro.toMutableList()
        secondAdapter.onStyleSelected = { s: AIImageStyle? ->
            fragment.selectStyle(
                s
            )
        }
        // The cached styles may have put these two adapters in already; they are not added twice.
        if (!fragment.styleListAdapters.contains(firstAdapter)) {
            // Only firstAdapter is checked, because both adapters are added together, with the
            // free one before the pro one in pager order.
            fragment.styleListAdapters.add(firstAdapter)
            fragment.styleListAdapters.add(secondAdapter)
        }

        // Skipped silently when the pager adapter or its items are null, but the views are still
        // refreshed. The pages are set anew, one a tab.
        fragment.stylePagerAdapter?.items?.run {
            clear()
            addAll(fragment.styleListAdapters)
        }

        // The refresh comes last, after the adapters and pager items hold the new lists.
        fragment.refreshStyleViews()
    }
}
