/*
 * Holds the filter state behind a template search screen: a fixed list of format filters and a
 * list of category filters built from category metadata. `formats` and `categories` are the master
 * lists that the query helpers read. `formatItems` and `visibleCategories` are copies that are
 * published through LiveData. Selection changes made on the copies reach the master lists only
 * through `updateFormat`, `updateCategory` or `refreshSelections`, and `selectFormat` sets both
 * lists at once. `reset` drops the cached lists so the next `getFormatLiveData` and
 * `refreshVisibleCategories` calls rebuild them.
 */
package app.templatesearch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background.LocaleUtils
import app.shareable.ShareableCategoryMetaData
import app.template.FormatAdapter
import app.templatesearch.SelectionMediaType.SMB_GRAPHIC
import app.templatesearch.SelectionMediaType.SMB_VIDEO
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateViewModel
import kotlinx.coroutines.launch
import java.util.EnumSet

/**
 * Shared between the search screen's parts as a lifecycle-scoped ViewModel, so its state survives
 * configuration changes but not the ViewModel being cleared.
 */
class TemplateSearchViewModel : ViewModel() {
    /**
     * Copies of `formats` given to the UI. This is null until `getFormatLiveData` builds it and
     * null again after `reset`.
     */
    var formatItems: ArrayList<TemplateFilterItem>? = null
    /**
     * Copies of the categories under `selectedCategoryId`. `refreshVisibleCategories` builds this
     * once and reuses it until `reset` sets it back to null.
     */
    var visibleCategories: ArrayList<TemplateFilterItem>? = null
    /**
     * When set, `buildCategories` picks the category whose guid matches this template's guid and
     * keeps only that category's children.
     */
    var currentTemplate: FormatAdapter.FormatData? = null
    /**
     * When non-null, `selectedFormatRatios` reports only this format's ratio and ignores the
     * selection flags. It must hold a `TemplateFilterFormat`, because the getter casts it.
     */
    var selectedFormat: TemplateFilterItem? = null
    /**
     * Narrows `mediaTypeLabel`: a value starting with "still" keeps only the graphic part, and one
     * starting with "video" keeps only the video part.
     */
    var mediaType: String? = null

    /**
     * Parent id that `refreshVisibleCategories` filters on, and the fallback result of
     * `getSelectedCategoryIds`. A value of 0 means no category was found.
     */
    var selectedCategoryId = 0L
    /**
     * Set by `selectFormat` and read by `mediaTypeLabel`. It is cast to `TemplateFilterFormat`, so
     * it must hold a format, not a category.
     */
    var selectedFilter: TemplateFilterItem? = null

    /**
     * Private, so callers reach it only through `getFormatLiveData`, which fills it first.
     */
    private val formatLiveData = MutableLiveData<ArrayList<TemplateFilterItem>?>()
    /**
     * Master format list, filled once by `populateFormats`. Every reader casts its entries to
     * `TemplateFilterFormat`.
     */
    var formats = ArrayList<TemplateFilterItem>()

    /**
     * Receives either the trimmed list from `refreshVisibleCategories` or the full
     * `visibleCategories` from `deselectCategories`.
     */
    val categoryLiveData = MutableLiveData<ArrayList<TemplateFilterItem>?>()
    /**
     * Master category list; every reader casts its entries to `TemplateFilterCategory`, so any
     * other subtype here would throw ClassCastException.
     */
    var categories = ArrayList<TemplateFilterItem>()

    // Set key used to pick the default category.
    var defaultSetKey = "special_set_general"

    /**
     * Within this class it is only written, restored to (-1, -1) by `reset`.
     */
    var pendingIds: Pair<Int, Int> = Pair(-1, -1)

    /**
     * Only enabled entries are cleared, so disabled entries keep their selection. The list is
     * republished even when it is null.
     */
    fun deselectCategories() {
        visibleCategories?.forEach { category ->
            if(category.enabled) {
                category.selected = false
            }
        }
        categoryLiveData.value = visibleCategories
    }

    /**
     * Clearing the formats also clears the categories.
     */
    fun deselectFormats() {
        formatItems?.forEach { format ->
            if(format.enabled) {
                format.selected = false
            }
        }
        formatLiveData.value = formatItems
        deselectCategories()
    }

    /**
     * Runs on `viewModelScope`, which dispatches on the main thread and is cancelled when the
     * ViewModel is cleared. `loadFnc` is not a suspend function, so it runs to completion on that
     * thread, and a null `loadFnc` makes the coroutine do nothing.
     */
    fun loadAsync(loadFnc: (() -> Unit)?) {
        viewModelScope.launch { loadFnc?.invoke() }
    }

    /**
     * Builds lazily: `formats` is filled once, and `formatItems` is created as copies so UI edits
     * do not touch the master entries until they are copied back. Each call republishes the same
     * `formatItems` instance.
     */
    fun getFormatLiveData(): MutableLiveData<ArrayList<TemplateFilterItem>?> {
        if (formats.isEmpty()) {
            populateFormats()
        }
        if (formatItems == null) {
            formatItems = ArrayList()
            formats.forEach { format ->
                formatItems?.add((format as TemplateFilterFormat).copy())
            }
        }
        formatLiveData.value = formatItems
        return formatLiveData
    }

    /**
     * Appends 16 fixed formats; the `isEmpty` guard in `getFormatLiveData` keeps them from being
     * added twice.
     */
    private fun populateFormats() {
        // Each EnumSet instance is shared by several entries, so mutating one entry's
        // `templateFormat` would change every entry that uses the same set.
        val modalityWithBoth = EnumSet.of(SMB_GRAPHIC, SMB_VIDEO)
        val modalityVideo = EnumSet.of(SMB_VIDEO)
        val modalityGraphic = EnumSet.of(SMB_GRAPHIC)
        // Several entries share the guid "special_set_general", so guid does not identify a
        // format. The `updateFormat` and `selectFormat` methods match entries by `name`.
        formats.addAll(
            listOf(
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_instagram_post_1),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityWithBoth,
                    aspectRatio = "1:1",
                    logName = "format_instagram_post",
                    guid = "special_set_general", // Note: corresponds to general set, which is the default
                    icon = R.drawable.svg_insta_post_icon
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_instagram_storyreel_2),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityWithBoth,
                    aspectRatio = "9:16",
                    logName = "format_instagram_storyreel",
                    guid = "special_set_general",
                    icon = R.drawable.svg_insta_post_icon
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_instagram_reel_ad_3),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityVideo,
                    aspectRatio = "9:16",
                    logName = "format_instagram_reel_ad",
                    guid = "special_set_reel_ad",
                    icon = R.drawable.svg_reel_icon
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_collage_4),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityGraphic,
                    aspectRatio = "9:16",
                    logName = "format_collage",
                    guid = "special_set_collage",
                    icon = R.drawable.svg_collage
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_youtube_thumbnail_5),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityGraphic,
                    aspectRatio = "16:9",
                    logName = "format_youtube_thumbnail",
                    guid = "special_set_yt_thumbnail",
                    icon = R.drawable.svg_youtube_post_icon
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_youtube_video_6),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityVideo,
                    aspectRatio = "16:9",
                    logName = "format_youtube_video",
                    guid = "special_set_general",
                    icon = R.drawable.svg_youtube_post_icon
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_tiktok_video_7),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityVideo,
                    aspectRatio = "9:16",
                    logName = "format_tiktok_video",
                    guid = "special_set_general",
                    icon = R.drawable.svg_tiktok_icon
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_facebook_post_8),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityWithBoth,
                    aspectRatio = "16:9",
                    logName = "format_facebook_post",
                    guid = "special_set_general",
                    icon = R.drawable.svg_fb_post_icon
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_twitter_video_9),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityVideo,
                    aspectRatio = "1:1",
                    logName = "format_twitter_video",
                    guid = "special_set_general",
                    icon = R.drawable.svg_twitter_icon
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_twitter_tweet_10),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityWithBoth,
                    aspectRatio = "16:9",
                    logName = "format_twitter_tweet",
                    guid = "special_set_general",
                    icon = R.drawable.svg_twitter_icon
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_whatsapp_11),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityWithBoth,
                    aspectRatio = "9:16",
                    logName = "format_whatsapp",
                    guid = "special_set_whatsapp", // Note: this is a special set
                    icon = R.drawable.svg_whatsapp_icon
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_magazine_12),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityGraphic,
                    aspectRatio = "9:16",
                    logName = "format_magazine",
                    guid = "special_set_magazine", // Note: this is a special set
                    icon = R.drawable.svg_magazine
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_poster_13),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityGraphic,
                    aspectRatio = "9:16",
                    logName = "format_poster",
                    guid = "special_set_poster", // Note: this is a special set
                    icon = R.drawable.svg_poster
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_profile_pic_14),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityGraphic,
                    aspectRatio = "1:1",
                    logName = "format_profile_pic",
                    guid = "special_set_profile_pic", // Note: this is a special set
                    icon = R.drawable.svg_profile_pic
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_flyer_15),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityGraphic,
                    aspectRatio = "9:16",
                    logName = "format_flyer",
                    guid = "special_set_flyer", // Note: this is a special set
                    icon = R.drawable.svg_flyer
                ),
                TemplateFilterFormat(
                    App.getResString(R.string.template_format_portrait_16),
                    selected = false,
                    enabled = true,
                    templateFormat = modalityWithBoth,
                    aspectRatio = "9:16",
                    logName = "format_portrait",
                    guid = "special_set_general",
                    icon = R.drawable.svg_portrait
                )
            )
        )
    }

    /**
     * Collects the ids of selected master categories. If none is selected, it falls back to
     * `selectedCategoryId`; for example, with nothing selected and `selectedCategoryId` 42 it
     * returns [42], and with 0 it returns an empty list.
     */
    fun getSelectedCategoryIds(): ArrayList<Long> {
        val selectedCategoryIds = ArrayList<Long>()
        categories.forEach {
            val category = it as TemplateFilterCategory
            if (category.selected) {
                selectedCategoryIds.add(category.id)
            }
        }
        if (selectedCategoryIds.isEmpty() && selectedCategoryId != 0L) {
            selectedCategoryIds.add(selectedCategoryId)
        }
        return selectedCategoryIds
    }

    /**
     * Unlike `getSelectedCategoryIds`, this has no fallback, so with nothing selected it returns
     * an empty list.
     */
    fun getSelectedCategoryKeys(): ArrayList<String> {
        val selectedCategoryKeys = ArrayList<String>()
        categories.forEach {
            val category = it as TemplateFilterCategory
            if (category.selected) {
                selectedCategoryKeys.add(category.guid)
            }
        }
        return selectedCategoryKeys
    }

    /**
     * Returns each selected format's `logName`, not an icon resource.
     */
    fun getSelectedFormatIcons(): ArrayList<String> {
        val selectedFormatIcons = ArrayList<String>()
        formats.forEach {
            val format = it as TemplateFilterFormat
            if (format.selected) {
                selectedFormatIcons.add(format.logName)
            }
        }
        return selectedFormatIcons
    }

    /**
     * With `selectedFormat` set to the "16:9" YouTube thumbnail, the result is ["16:9"] whatever
     * the flags say. Otherwise it lists the ratio of each selected master format in list order,
     * duplicates included.
     */
    val selectedFormatRatios: ArrayList<String> get() {
        val selectedFormatRatios = ArrayList<String>()
        if (selectedFormat != null) {
            (selectedFormat as TemplateFilterFormat).aspectRatio.let {
                selectedFormatRatios.add(it)
            }
        } else {
            formats.forEach {
                val format = it as TemplateFilterFormat
                if (format.selected) {
                    selectedFormatRatios.add(format.aspectRatio)
                }
            }
        }
        return selectedFormatRatios
    }

    /**
     * Keys are the display names read from string resources, so they change with the app language.
     */
    fun getSelectedFormatKeys(): ArrayList<String> {
        val selectedFormatKeys = ArrayList<String>()
        formats.forEach {
            val format = it as TemplateFilterFormat
            if (format.selected) {
                selectedFormatKeys.add(format.name)
            }
        }

        return selectedFormatKeys
    }

    /**
     * Traced for a format with both modalities and `mediaType` null: "video" and "image" are
     * inserted at positions 0 and 1, and "still" ends up last, giving "video, image, still" in
     * either EnumSet order. With `mediaType` "video…" the result is "video, image". A `mediaType`
     * matching neither prefix gives "". With no `selectedFilter`, it returns `mediaType` or the
     * full default.
     */
    val mediaTypeLabel: String get() {
        if (selectedFilter != null) {
            val mediaTypes = ArrayList<String>()
            (selectedFilter as TemplateFilterFormat).templateFormat.forEach {
                if (it == SMB_GRAPHIC) {
                    if (mediaType == null || mediaType!!.startsWith("still")) {
                        mediaTypes.add("still")
                    }
                } else if (it == SMB_VIDEO) {
                    if (mediaType == null || mediaType!!.startsWith("video")) {
                        // Inserting by index keeps "video, image" ahead of "still" even when the
                        // graphic entry was added first.
                        mediaTypes.add(0, "video")
                        mediaTypes.add(1, "image")
                    }
                }
            }
            return mediaTypes.joinToString(", ")
        }

        return mediaType ?: "video, image, still"
    }

    fun refreshVisibleCategories() {
        // Note: only compute what we need vs. what we have in memory.
        if (visibleCategories == null) {
            // Only children of `selectedCategoryId` are examined, and each listed entry is a copy
            // of the master entry.
            visibleCategories = ArrayList()
            for (category in categories) {
                val c = category as TemplateFilterCategory

                if (c.parentId == selectedCategoryId) {
                    val guid = c.guid
                    // Entries created by `buildCategories` start enabled, so the later branches
                    // for disabled special or theme categories only see entries that
                    // `updateCategory` has disabled.
                    if (guid == "shareable_youtube_thumbnail") {
                        // This category is never listed.
                    }
                    else {
                        // Regular categories are listed directly; "special_" and "theme_" ones need extra handling.
                        if (!(guid.startsWith("special_") || guid.startsWith("theme_") || guid == "special_set_yt_thumbnail")) {
                            // Because this is a copy, toggling it changes `categories` only after
                            // `updateCategory` or `refreshSelections`.
                            visibleCategories?.add(c.copy())
                        }
                        else if(c.enabled) {
                            // Enabled special categories are not listed.
                        }
                        else if(guid == "special_ForYou")
                        {
                            // Select every category whose ID is among the favorites.
                            val favoriteCategoryIds = ShareableTemplateViewModel.queryFavoriteIds()
                            // Favorite ids are compared with each category id as a string. Matches
                            // are marked selected and disabled in `categories` itself, not added
                            // to the visible list, so `getSelectedCategoryIds` picks them up.
                            favoriteCategoryIds.forEach { favoriteId ->
                                val relevantCategory = categories.find {
                                                          ((it as TemplateFilterCategory).id.toString() == favoriteId)
                                                      }
                                relevantCategory?.let {
                                    val tfc = it as TemplateFilterCategory
                                    // `updateCategory` matches by guid and copies only `selected`
                                    // and `enabled`, so this new object is used just as a carrier
                                    // for those two values.
                                    updateCategory(TemplateFilterCategory(name = tfc.name,
                                        selected = true,
                                        enabled = false,
                                        id = it.id,
                                        guid = it.guid))
                                }
                            }
                        }
                        else {
                            // The first disabled special or theme category other than
                            // "special_ForYou" is listed, and the loop stops there, so categories
                            // after it in `categories` are not examined.
                            visibleCategories?.add(c.copy())
                            break
                        }
                    }
                }
            }
        }
        // Selected categories first, then fill up to four with the others.
        val selected = ArrayList<TemplateFilterItem>()
        // Example: with six visible entries and one selected, the post holds that one followed by
        // the first three unselected ones. With five selected, all five are posted and no
        // unselected ones are added.
        val nonSelected = ArrayList<TemplateFilterItem>()
        visibleCategories?.let {
            it.forEach { category ->
                if (category.selected) {
                    selected.add(category)
                }
                else {
                    nonSelected.add(category)
                }
            }
            nonSelected.forEach { category ->
                if(selected.size < 4) {
                    selected.add(category)
                }
            }
            // A new list is posted, so the trimming never changes `visibleCategories` itself.
            categoryLiveData.value = selected
        }
    }

    /**
     * `selectedCategoryId`, `mediaType`, `currentTemplate` and `defaultSetKey` survive a reset.
     * `categories` is left empty until it is assigned again, so `refreshVisibleCategories` lists
     * nothing before that.
     */
    fun reset() {
        formats = ArrayList()
        categories = ArrayList()
        selectedFormat = null
        formatItems = null
        visibleCategories = null

        pendingIds = Pair(-1, -1)

        selectedFilter = null
    }

    /**
     * Every master entry with the same guid is updated; only `selected` and `enabled` are copied.
     * The argument must be a `TemplateFilterCategory`, or the cast throws.
     */
    fun updateCategory(filterItem: TemplateFilterItem) {
        categories.forEach {
            val cat = it as TemplateFilterCategory
            if (cat.guid == (filterItem as TemplateFilterCategory).guid) {
                cat.selected = filterItem.selected
                cat.enabled = filterItem.enabled
            }
        }
    }

    /**
     * Matches by display name, so every master format sharing a name receives the same flags.
     */
    fun updateFormat(filterItem: TemplateFilterItem) {
        formats.forEach {
            if (it.name == filterItem.name) {
                it.selected = filterItem.selected
                it.enabled = filterItem.enabled
            }
        }
    }

    /**
     * Single selection: the entry whose name matches becomes the only selected format in both
     * lists, and null clears them all. This sets `selectedFilter` but leaves `selectedFormat`
     * unchanged.
     */
    fun selectFormat(filterItem: TemplateFilterItem?) {
        selectedFilter = filterItem
        formatItems?.forEach {
            val item = it as TemplateFilterFormat
            if (filterItem == null) {
                item.selected = false
            } else {
                item.selected = item.name == filterItem.name
            }
        }
        formats.forEach {
            if (filterItem == null) {
                it.selected = false
            } else {
                it.selected = it.name == filterItem.name
            }
        }
    }

    /**
     * Copies the flags from the UI copies back into the master lists that the selected-id, key and
     * ratio helpers read.
     */
    fun refreshSelections() {
        formatItems?.forEach { updateFormat(it) }
        visibleCategories?.forEach { updateCategory(it) }
    }

    /**
     * Only the first visible entry with a matching name is changed, and only its `selected` flag.
     * The master `categories` list is untouched.
     */
    fun updateVisibleFilter(filterItem: TemplateFilterItem) {
        val foundCategory = visibleCategories?.find { it.name == filterItem.name }
        foundCategory?.let {
            foundCategory.selected = filterItem.selected
        }
    }

    companion object {
        const val DEFAULT_ID = 0

        /**
         * Sets `selectedCategoryId` and mirrors it into `ShareableManager`, then builds enabled,
         * unselected category entries with localized names where available. Entries without
         * metadata, and the "special_Personal_Use" set, are always skipped.
         */
        fun buildCategories(
            viewModel: TemplateSearchViewModel,
            categoryList: List<ShareableCategoryMetaData>
        ): ArrayList<TemplateFilterCategory> {
            // Example: if the template's guid matches a category with id 7, the result is 7. With
            // no template or no match, it uses the category whose guid equals `defaultSetKey`.
            // Failing that, it uses 0L.
            viewModel.selectedCategoryId = viewModel.currentTemplate?.let { template ->
                categoryList.firstOrNull {
                    it.metadata?.guid == template.guid
                }?.id
            } ?: categoryList.firstOrNull { it.metadata?.guid == viewModel.defaultSetKey }?.id
                    ?: 0L

            ShareableManager.selectedFilterCategory = viewModel.selectedCategoryId
            // Keyed by category id as text. A locale tag outside this list adds no entry, so that
            // category keeps its own `name`.
            val localizedCategoryNames = LinkedHashMap<String, String>()
            categoryList.forEach {
                it.i18n?.let { localization ->
                    when (LocaleUtils.localeTag()) {
                        "es_ES" -> localizedCategoryNames[it.id.toString()] = localization.es_ES
                        "pt_PT" -> localizedCategoryNames[it.id.toString()] = localization.pt_PT
                        "fr_FR" -> localizedCategoryNames[it.id.toString()] = localization.fr_FR
                        "it_IT" -> localizedCategoryNames[it.id.toString()] = localization.it_IT
                        "ru_RU" -> localizedCategoryNames[it.id.toString()] = localization.ru_RU
                        "en_US" -> localizedCategoryNames[it.id.toString()] = localization.en_US
                        "de_DE" -> localizedCategoryNames[it.id.toString()] = localization.de_DE
                        "th_TH" -> localizedCategoryNames[it.id.toString()] = localization.th_TH
                        "ko_KR" -> localizedCategoryNames[it.id.toString()] = localization.ko_KR
                        "ja_JP" -> localizedCategoryNames[it.id.toString()] = localization.ja_JP
                        "zh_CN" -> localizedCategoryNames[it.id.toString()] = localization.zh_CN
                        "zh_TW" -> localizedCategoryNames[it.id.toString()] = localization.zh_TW
                        "ms_MY" -> localizedCategoryNames[it.id.toString()] = localization.ms_MY
                        "id_ID" -> localizedCategoryNames[it.id.toString()] = localization.id_ID
                        "hi_IN" -> localizedCategoryNames[it.id.toString()] = localization.hi_IN
                    }
                }
            }

            val updatedCategories = ArrayList<TemplateFilterCategory>()
            categoryList.forEach {
                // With no current template every category is kept, parents included; with a
                // template, only children of the chosen category are kept.
                if((viewModel.currentTemplate == null || it.metadata?.parentId == viewModel.selectedCategoryId) && (it.metadata?.guid != "special_Personal_Use")) {
                    // A translation takes precedence over the category's own name.
                    val name = localizedCategoryNames[it.id.toString()] ?: it.name
                    it.metadata?.let { md ->
                        updatedCategories.add(
                            TemplateFilterCategory(
                                name = name!!,
                                enabled = true,
                                selected = false,
                                id = it.id,
                                guid = it.metadata!!.guid,
                                parentId = md.parentId
                            )
                        )
                    }
                }
            }
            return updatedCategories
        }
    }
}
