/*
 * Fetches prompt suggestions on the IO dispatcher and regroups them into one PromptSuggestionGroup
 * whose items are tabs keyed by category guid. Each fetched item lands in the tab of its first
 * category, or in a shared tab titled with an empty string. Within a tab, items are merged by
 * styleDescribe. The tabs are sorted with AIPromptOrderComparator, and the group is posted to the
 * main thread in a UiActionRunnable together with the editor page.
 */
package aiimage

import app.zalrito.PromptSuggestionDefault
import app.zalrito.SuggestionFetchTask
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.launcher.UiActionRunnable
import app.aiimage.listeners.AIPromptOrderComparator

class PromptSuggestionLoader(private val fragment: AIImageDescriptionFragment) {
    suspend fun load() {
        PromptSuggestionDefault("prompt_suggestion", size = 50L)
        val promptSuggestionResponse = withContext(Dispatchers.IO) {
            SuggestionFetchTask().fetch()
        }
        if (promptSuggestionResponse != null) {
            val contentList = promptSuggestionResponse.contentList
            if (contentList != null) {
                // The page is read only once content has arrived, and a null promptEditorPage then
                // throws a NullPointerException.
                val page = fragment.promptEditorPage!!
                val newPromptsContent = AIImagePromptEditorPage.PromptSuggestionGroup().apply {
                    items = ArrayList()
                }
                for (item in contentList) {
                    // Items without categories all fall into one group whose title is stored and
                    // compared as an empty string.
                    val category = if (item.categories.isNotEmpty()) item.categories.first() else null
                    var newPromptGroup = newPromptsContent.items.find { it.title == (category?.getGuid() ?: "") }
                    val strCategory = category?.getName() ?: ""
                    if (newPromptGroup == null) {
                        newPromptGroup = AIImagePromptEditorPage.PromptTabData().apply {
                            title = category?.getGuid() ?: ""
                            label = strCategory
                            // Tabs without a category get sequence -1.
                            sequence = category?.id ?: -1
                            items = ArrayList()
                        }
                        newPromptsContent.items.add(newPromptGroup)
                    } else {
                        // An existing tab takes the label of the latest item placed in it, so when
                        // names differ the last one wins.
                        newPromptGroup.label = strCategory
                    }
                    var newPromptItem = newPromptGroup.items.find { it.translation == item.styleDescribe }
                    if (newPromptItem == null) {
                        newPromptItem = AIImagePromptEditorPage.PromptSuggestionItem().apply {
                            translation = item.styleDescribe
                        }
                        newPromptGroup.items.add(newPromptItem)
                    }
                    // The text is set on both new and matched entries. For two items sharing
                    // styleDescribe "x", the tab keeps a single entry whose text is the second
                    // item's name.
                    newPromptItem.text = item.name
                }

                // The tabs are sorted into a new list and copied back, so the group keeps its
                // original items list object.
                val sortedItems = newPromptsContent.items.sortedWith(AIPromptOrderComparator())
                newPromptsContent.items.clear()
                newPromptsContent.items.addAll(sortedItems)

                val groupList = ArrayList<AIImagePromptEditorPage.PromptSuggestionGroup>()
                groupList.add(newPromptsContent)

                // The group reaches the page only through this runnable on the main thread.
                App.runOnMainThread(UiActionRunnable(9, page, newPromptsContent))
            }
        }
    }

}
