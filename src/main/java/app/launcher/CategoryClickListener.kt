/*
 * Handles taps and long presses on template categories of the launcher home fragment. A tap
 * selects the category, scrolls to its tab and then calls selectAdjacentCategory. A long press
 * toggles the category in the preferred list, copies that toggle into the personalized list when
 * the fragment has pending templates for it, saves, rebuilds the template list and then sets the
 * selection.
 */
package app.launcher

import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.ui.templateSearch.TemplateCategoryAdapter
import app.settings.SettingsPrefs
import app.shareable.ShareableCategoryMetaData

class CategoryClickListener(private val fragment: LauncherHomeTemplateFragment) : TemplateCategoryAdapter.ItemClickListener {

    override fun onItemSelected(position: Int, category: ShareableCategoryMetaData) {
        // The "All" entry has no metadata: its guid is "special_All", as the category index keys it.
        val guid = category.metadata?.guid ?: "special_All"
        val isFavorite = guid == "special_Favorite"
        // Favorite while logged out starts a sign-in request, but the category is still selected
        // below either way.
        if (isFavorite && !App.isLoggedIn()) {
            ShareableManager.requestSignIn(fragment.requireActivity(), fragment.resultLauncher)
        }
        fragment.selectCategory(guid, true)
        fragment.scrollToCategoryTab(guid)
        fragment.selectAdjacentCategory()
    }

    override fun onItemLongClicked(position: Int, category: ShareableCategoryMetaData) {
        val guid = category.metadata?.guid
        if (guid != null) {
            val preferredCategories = SettingsPrefs.getUserPreferenceCategories()
            // Toggle, e.g. preferred [a, b] long-pressed on b becomes [a] with isSelected false;
            // on c it becomes [a, b, c] with isSelected true.
            val isSelected = if (preferredCategories.contains(guid)) {
                preferredCategories.remove(guid)
                false
            } else {
                preferredCategories.add(guid)
                true
            }

            if (fragment.pendingTemplates.contains(guid)) {
                val personalizedCategories = SettingsPrefs.getPersonalizedCategories()
                if (isSelected) {
                    personalizedCategories.add(guid)
                } else {
                    personalizedCategories.remove(guid)
                }
                // Saved as one comma-joined string, e.g. [x, y] becomes "x,y".
                PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext).edit {
                    putString(
                        "personalized_categories", personalizedCategories.joinToString(",")
                    )
                }
            }

            SettingsPrefs.saveUserPreferenceCategories(preferredCategories)
            fragment.rebuildTemplateList()

            // An added guid is selected and scrolled to; after a removal the selection goes back
            // to the fragment's selectedGuid, with false instead of true.
            if (isSelected) {
                fragment.selectCategory(guid, true)
                fragment.scrollToCategoryTab(guid)
            } else {
                fragment.selectCategory(fragment.selectedGuid, false)
                fragment.scrollToCategoryTab(fragment.selectedGuid)
            }
        }
        // Set even when the category has no guid and nothing else changed.
        fragment.pendingRefresh = true
    }
}
