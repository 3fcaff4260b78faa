/*
 * Handles a keyword passed back from the search lists, picked by an action number fixed at
 * construction. Picking a recent or suggested keyword fills the search box and runs whichever
 * search mode is active. Removing a recent keyword updates the list, the adapter and the saved
 * copy. Any other number treats the keyword as an aspect ratio and starts TemplatePreviewActivity
 * for a blank project, then logs the creation.
 */
package com.torletro.videoaddesigner.activity

import android.content.Intent
import android.view.View

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.util.ProjectManager

import kotlin.collections.emptyList

import selection.SelectedKeywordHolder
import app.analytics2.AnalyticsTracker

class SearchKeywordHandler(val owner: ShareableSearchFragment, val actionId: Int
) : Function1<@ParameterName(name = "keyword") String, Unit> {

    override fun invoke(keyword: String) {
        with(owner) {
            when (actionId) {
                0 -> {
                    // A recent search keyword was picked
                    binding.searchInput.setText(keyword)
                    // Placing the cursor after the last character lets the user keep typing. A
                    // running search searches the keyword directly; otherwise a filtered search is
                    // run, or a fresh search is started.
                    binding.searchInput.setSelection(keyword.length)
                    if (isSearching) search(keyword)
                    else if (isFiltering) searchWithFilter() else startSearch()
                }
                1 -> {
                    // A recent search keyword was removed
                    recentSearches.remove(keyword)
                    // The adapter is refreshed before the list is saved. When the last keyword is
                    // removed, the history list is hidden rather than left empty.
                    recentSearchAdapter.setSearchList(recentSearches)
                    saveRecentSearches()
                    if (recentSearches.isEmpty()) {
                        binding.historyList.visibility = View.GONE
                    }
                }
                2 -> {
                    // A keyword was picked from the search suggestions
                    binding.searchInput.setText(keyword)
                    binding.searchInput.setSelection(keyword.length)
                    if (isSearching) search(keyword) else if (isFiltering) searchWithFilter() else startSearch()
                }
                else -> {
                    // Opens the template preview for a blank project with the chosen aspect ratio
                    val selectionIntent = Intent(activity, TemplatePreviewActivity::class.java)
                    val templatePath = App.getDefaultTemplate0002Dir()
                    // Unrecognized ratio strings fall back to 1:1, the same as "1:1" itself, so
                    // for example "4:5" opens a square project.
                    val aspectRatio = when (keyword) {
                        "1:1" -> APPTemplateParser.AspectRatio.TAR_1_1
                        "16:9" -> APPTemplateParser.AspectRatio.TAR_16_9
                        "9:16" -> APPTemplateParser.AspectRatio.TAR_9_16
                        else -> APPTemplateParser.AspectRatio.TAR_1_1
                    }
                    // The event is built only when entry log data exists. Its category is set on
                    // that object before tracking, and the event returned by createTemplateEvent
                    // is attached to the intent only when it is non-null.
                    val umaEvent = entryLogData?.let {
                        it.category = AnalyticsTracker.EntryCategory.SCRATCH_FORMAT.value
                        val entryKey = AnalyticsTracker.EntryType.VIDEO_PHOTO
                        AnalyticsTracker.trackEntry(entryKey, it)
                        AnalyticsTracker.createTemplateEvent(entryKey, "", "", keyword, it)
                    }
                    // The selected formats are stored before the intent is built because the reels
                    // flag below is read from this stored list.
                    ShareableManager.selectedFormats = viewModel.getSelectedFormatKeys()
                    with(selectionIntent) {
                        putExtra("com.torletro.vad.TEMPLATE_PATH", templatePath)
                        putExtra("com.torletro.vad.INTENT_TEMPLATE_ID", "default_template")
                        putExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO", aspectRatio)
                        putExtra("com.torletro.vad.PREVIEW_ASPECT_RATIO", APPTemplateParser.AspectRatio.toRatioString(aspectRatio))
                        // A new unique name is generated each time this runs and becomes the blank
                        // project's display name.
                        putExtra("project_display_name", ProjectManager.instance.generateUniqueName())
                        putExtra("com.torletro.vad.FROM_CREATE_BLANK", true)
                        putExtra("com.torletro.vad.FROM_REELS_ADS", ShareableManager.selectedFormats.contains("format_instagram_reel_ad"))
                        putExtra("smbType", "video")
                        umaEvent?.let { putExtra("umaEventObj", it) }
                    }
                    // The selected category keys are stored in the shared holder before the
                    // activity starts.
                    SelectedKeywordHolder.userSelectedKeywordNameList = viewModel.getSelectedCategoryKeys()
                    startActivity(selectionIntent)

                    val pageId = "from_choose_design"
                    // Logging follows the launch request and records the chosen ratio and the
                    // entry format's log name, or null when there is no entry format.
                    LogAgentUtils.logCreateBlankProject(pageId, aspectRatio, entryFormat?.logName)
                }
            }
        }
    }
}
