/*
 * Connects the prompt editor page's callbacks to the description fragment. Finishing an edit
 * closes the editor on the main thread. Title text goes to the hosting activity when it is an
 * AIImageActivity, and the clear-button callbacks toggle the fragment's clear button. Local
 * suggestion groups are read as JSON from private shared preferences and parsed with Gson. Both
 * height queries answer with the constant 500.
 */
package aiimage

import android.content.Context
import android.content.SharedPreferences
import android.text.SpannableString
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.aiImage.AIImageActivity
import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.log.LogHelper

class DescriptionEditListener(private val fragment: AIImageDescriptionFragment) : AIImagePromptEditorPage.EditDownListener {
    override fun onEditDown(positivePrompt: String, negativePrompt: String) {
        LogHelper.debug("AIImageDescriptionFragment", "[TTI][AIImageDescriptionFragment] onEditDown - in")
        // Closing is handed to App.runOnMainThread rather than called inline.
        App.runOnMainThread { fragment.closePromptEditor() }
    }

    override fun updateTitleErrorText(errorMessage: String) {
    }

    /**
     * The as? cast yields null when the fragment has no activity or a different one hosts it, and
     * then nothing happens.
     */
    override fun updateTitleText(title: SpannableString) {
        (fragment.activity as? AIImageActivity)?.setTitleText(title, true)
    }

    override fun updateTitleTextColor(colorId: Int) {
    }

    override fun onGetLocalPromptSuggestions(): List<AIImagePromptEditorPage.PromptSuggestionGroup> {
        val suggestions = mutableListOf<AIImagePromptEditorPage.PromptSuggestionGroup>()
        val pref: SharedPreferences? =
            App.instance.applicationContext.getSharedPreferences(fragment.suggestionsPrefsName, Context.MODE_PRIVATE)
        // The fragment's suggestionsPrefsName is both the preferences file name and the key inside
        // it. A missing key falls back to an empty string, which skips parsing and returns an
        // empty list.
        val suggestionsJsonString = pref?.getString(fragment.suggestionsPrefsName, "") ?: ""
        if (suggestionsJsonString.isNotEmpty()) {
            try {
                // Any exception from parsing or adding is caught, so a malformed stored string
                // yields an empty list instead of propagating.
                suggestions.addAll(Gson().fromJson<List<AIImagePromptEditorPage.PromptSuggestionGroup>>(suggestionsJsonString, object : TypeToken<List<AIImagePromptEditorPage.PromptSuggestionGroup>>() {}.type))
            } catch (e: Exception) {
            }
        }
        return suggestions
    }

    override fun onGetFreeAreaHeight(): Int? {
        LogHelper.debug("AIImageDescriptionFragment", "[TTI][AIImageDescriptionFragment] onGetFreeAreaHeight - in")
        return 500
    }

    override fun onGetTopBarHeight(): Int? {
        LogHelper.debug("AIImageDescriptionFragment", "[TTI][AIImageDescriptionFragment] onGetTopBarHeight - in")
        return 500
    }

    override fun showClearBtn() {
        fragment.setClearButtonVisible(true)
    }

    override fun hideClearBtn() {
        fragment.setClearButtonVisible(false)
    }
}
